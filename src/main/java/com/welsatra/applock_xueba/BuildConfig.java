package com.welsatra.applock_xueba;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
