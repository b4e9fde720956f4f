package com.valrarex.slots;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
