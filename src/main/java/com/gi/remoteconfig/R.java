package com.gi.remoteconfig;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f0200a3;
    }
    public static final class layout {
        public static final int main=0x7f030054;
    }
    public static final class string {
        public static final int rate_app_dialog_message=0x7f070085;
        public static final int rate_app_dialog_negative_button=0x7f070030;
        public static final int rate_app_dialog_neutral_button=0x7f070031;
        public static final int rate_app_dialog_positive_button=0x7f070032;
        public static final int rate_app_dialog_title=0x7f070086;
    }
}
