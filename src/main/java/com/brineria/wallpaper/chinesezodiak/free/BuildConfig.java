package com.brineria.wallpaper.chinesezodiak.free;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
