/*
 * Singleton resource manager for images; intImageResource passes the Application to the shared
 * init, and get() returns the instance created by the nested holder class.
 */
package com.brilator.magic.resource_manager;

import android.app.Application;

/**
 * @Description: 能够完成加载不同配色的图片
 */
public class ImageResManager extends BaseResourceManager {

    private ImageResManager() {
    }

    public static ImageResManager get() {
        return TextResourceHolder.instance;
    }

    public void intImageResource(Application application) {
        super.init(application);
    }

    private static class TextResourceHolder {
        final static ImageResManager instance = new ImageResManager();
    }
}
