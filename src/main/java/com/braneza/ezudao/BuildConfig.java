package com.braneza.ezudao;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
