package com.alromex.google.runwayGirl;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
