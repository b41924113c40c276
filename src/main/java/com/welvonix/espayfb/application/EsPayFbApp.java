/*
 * Runs once when the process starts. It gives SPHelper the application, stores one set of image
 * display options with memory and disk caching in a static field for shared use, and sets up the
 * global ImageLoader with its default configuration.
 */
package com.welvonix.espayfb.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvonix.espayfb.utils.SPHelper;

public class EsPayFbApp extends Application {

    public static DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();
        SPHelper.init(this);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
