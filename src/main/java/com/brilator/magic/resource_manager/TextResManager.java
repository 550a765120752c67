/*
 * Singleton resource manager for text that can change the locale of the Resources it holds.
 * intTextResource forwards the Application to the shared init; setLocale updates otherResource
 * when it is set, otherwise appResource.
 */
package com.brilator.magic.resource_manager;

import android.app.Application;
import android.content.res.Configuration;

import java.util.Locale;

public class TextResManager extends BaseResourceManager {
    private TextResManager() {
    }

    public static TextResManager get() {
        return TextResourceHolder.instance;
    }

    public void intTextResource(Application application) {
        super.init(application);
    }

    // 设置语言
    public void setLocale(Locale locale) {
        new Thread(){
            @Override
            public void run() {
                super.run();
                // otherResource takes priority over appResource; when both are null the locale
                // change does nothing.
                if (otherResource != null) {
                    Configuration conf = otherResource.getConfiguration();
                    conf.setLocale(locale);
                    // updateConfiguration applies the changed locale to this same Resources
                    // object, so later string lookups through it use the new language.
                    otherResource.updateConfiguration(conf, otherResource.getDisplayMetrics());
                } else if (appResource != null) {
                    Configuration conf = appResource.getConfiguration();
                    conf.setLocale(locale);
                    appResource.updateConfiguration(conf, appResource.getDisplayMetrics());
                }
            }
        }.run();
    }

    private static class TextResourceHolder {
        final static TextResManager instance = new TextResManager();
    }
}
