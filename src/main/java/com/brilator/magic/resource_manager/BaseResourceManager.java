package com.brilator.magic.resource_manager;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Holds the application's resources (appResource). Once a day or night mode is chosen with
 * setThemeMode, lookups use the same package's resources under that mode (otherResource), so
 * the -night qualified colors and drawables are picked whatever the system mode is.
 */
public class BaseResourceManager {
    protected Resources appResource;
    protected Resources otherResource;
    private Context appContext;
    private Context modeContext;
    private String pkgName;
    // null until setThemeMode is called: the app's own configuration decides.
    private Boolean nightMode;
    private ResourceWrapper resWrapper;

    /**
     * A mode chosen before init is applied here.
     */
    protected void init(Application application) {
        appContext = application;
        appResource = application.getResources();
        pkgName = application.getPackageName();
        resWrapper = null;
        if (nightMode != null) {
            setThemeMode(nightMode);
        }
    }

    public void setThemeMode(boolean night) {
        nightMode = night;
        if (appContext == null) {
            return;
        }
        Configuration conf = new Configuration(appResource.getConfiguration());
        conf.uiMode = (conf.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                | (night ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        modeContext = appContext.createConfigurationContext(conf);
        otherResource = modeContext.getResources();
        resWrapper = null;
    }

    public boolean isNightMode() {
        return Boolean.TRUE.equals(nightMode);
    }

    public Resources getRes() {
        return otherResource != null ? otherResource : appResource;
    }

    public String getPkgName() {
        return pkgName;
    }

    public ResourceWrapper getResWrapper() {
        if (resWrapper == null) {
            resWrapper = new ResourceWrapper(modeContext != null ? modeContext : appContext);
        }
        return resWrapper;
    }
}
