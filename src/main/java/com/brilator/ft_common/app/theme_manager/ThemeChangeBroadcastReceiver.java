/*
 * Reacts to system configuration-change broadcasts by checking whether the preferred locale
 * changed since the last check, using a language tag cached on the application object as the
 * reference point, so repeated broadcasts without a locale change do nothing.
 */
package com.brilator.ft_common.app.theme_manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilator.ft_common.app.LangUtils;
import com.brilator.ft_common.app.LanguageTool;
import com.brilator.ft_common.app.MainApplication;

//本地语言检测
public class ThemeChangeBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
       String action = intent.getAction();
        if (action != null) {
            if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)){
                //检查语言变化
                checkLocaleChange(context);
            }
        }
    }

    private void checkLocaleChange(Context context) {
        MainApplication app = (MainApplication) context.getApplicationContext();
        String localString = LangUtils.getPreferLocale().toLanguageTag();
        // Tags are compared as full language tags, so en-US to en-GB counts as a change; the
        // cached tag is updated whether or not the "fs" branch ran.
        if (!localString.equals(app.currentLocaleString)) {
            //存在改变,直接语言发生改变
            if (LangUtils.getCurrentLangConfig().equals("fs")){
                LanguageTool.setAliSdkLanguage();
            }
            app.currentLocaleString = localString;
        }



    }
}
