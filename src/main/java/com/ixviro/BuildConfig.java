package com.ixviro;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
