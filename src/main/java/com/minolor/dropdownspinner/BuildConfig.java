package com.minolor.dropdownspinner;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
