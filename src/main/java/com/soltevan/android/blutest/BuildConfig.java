package com.soltevan.android.blutest;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
