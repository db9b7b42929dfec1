package com.gi.pushlibrary;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f0200a3;
    }
    public static final class id {
        public static final int image=0x7f0d0055;
        public static final int layout=0x7f0d00c6;
        public static final int linearLayout1=0x7f0d00c8;
        public static final int text=0x7f0d00c9;
        public static final int title=0x7f0d0059;
    }
    public static final class layout {
        public static final int custom_notification=0x7f030031;
        public static final int main=0x7f030054;
    }
    public static final class raw {
        public static final int time_zones=0x7f060001;
    }
    public static final class string {
        public static final int hello=0x7f0700eb;
    }
    public static final class style {
        public static final int NotificationText=0x7f09009b;
        public static final int NotificationTitle=0x7f09009c;
    }
}
