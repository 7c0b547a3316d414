package com.alvenix.rainbow.application;

import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric, which gives no native library folder: Fresco's SoLoader runs in its
 * test mode. Robolectric picks this class up by its name.
 */
public class TestRBBaseApplication extends RBBaseApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
