package com.aldavan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
