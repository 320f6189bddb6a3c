package com.ixnelio.android.ruijin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
