package com.welriro.simplefilechooser;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
