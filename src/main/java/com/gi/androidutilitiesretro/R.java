package com.gi.androidutilitiesretro;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int icon=0x7f0200bf;
    }
}
