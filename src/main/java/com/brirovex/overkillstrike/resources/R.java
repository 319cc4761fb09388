package com.brirovex.overkillstrike.resources;

public final class R {
    public static final class drawable {
        public static final int gameicon = 2130837525;
    }
}
