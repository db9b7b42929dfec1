package com.gi.webservicelibrary;

public final class R {
    public static final class anim {
        public static final int hide_menu=0x7f040011;
        public static final int show_menu=0x7f040012;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200a3;
    }
    public static final class id {
        public static final int progress_async_task_bar_container=0x7f0d015f;
    }
    public static final class layout {
        public static final int progress_async_task=0x7f030075;
        public static final int progress_async_task_locked=0x7f030076;
    }
    public static final class string {
        public static final int dialog_export_image_to_file_mesagge=0x7f070041;
        public static final int dialog_export_image_to_file_title=0x7f070042;
    }
}
