/*
 * Runs once when the process starts and before any activity, so AppConfigUtils.getInstance and the
 * shared ImageLoader are ready for every screen.
 */
package com.ralravio.www.guangxilijiangketang;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralravio.www.guangxilijiangketang.utils.AppConfigUtils;

public class ClassroomApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfigUtils.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
