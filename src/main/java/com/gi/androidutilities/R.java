package com.gi.androidutilities;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int hide_menu=0x7f040011;
        public static final int show_menu=0x7f040012;
    }
    public static final class attr {
        public static final int adSize=0x7f010027;
        public static final int adSizes=0x7f010028;
        public static final int adUnitId=0x7f010029;
        public static final int imageAspectRatioAdjust=0x7f0100e8;
        public static final int imageAspectRatio=0x7f0100e9;
        public static final int circleCrop=0x7f0100ea;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone=0x7f020070;
    }
    public static final class id {
        public static final int adjust_height=0x7f0d0038;
        public static final int adjust_width=0x7f0d0039;
        public static final int none=0x7f0d001e;
        public static final int normal=0x7f0d001a;
        public static final int wrap_content=0x7f0d002e;
        public static final int progress_async_task_bar_container=0x7f0d015f;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f0b000c;
    }
    public static final class layout {
        /**
        Progress bar layout
             */
        public static final int progress_async_task=0x7f030075;
        public static final int progress_async_task_locked=0x7f030076;
    }
    public static final class raw {
        public static final int gtm_analytics=0x7f060000;
    }
    public static final class string {
        public static final int accept=0x7f070013;
        public static final int common_google_play_services_enable_button=0x7f070014;
        public static final int common_google_play_services_enable_text=0x7f070015;
        public static final int common_google_play_services_enable_title=0x7f070016;
        public static final int common_google_play_services_install_button=0x7f070017;
        public static final int common_google_play_services_install_title=0x7f070019;
        public static final int common_google_play_services_notification_ticker=0x7f07001a;
        public static final int common_google_play_services_unknown_issue=0x7f07001b;
        public static final int common_google_play_services_unsupported_text=0x7f07001c;
        public static final int common_google_play_services_update_button=0x7f07001d;
        public static final int common_google_play_services_update_text=0x7f07001e;
        public static final int common_google_play_services_update_title=0x7f07001f;
        public static final int common_open_on_phone=0x7f070022;
        public static final int common_signin_button_text=0x7f070023;
        public static final int common_signin_button_text_long=0x7f070024;
        public static final int create_calendar_message=0x7f070025;
        public static final int create_calendar_title=0x7f070026;
        public static final int decline=0x7f07002b;
        public static final int dialog_export_image_to_file_mesagge=0x7f070041;
        public static final int dialog_export_image_to_file_title=0x7f070042;
        public static final int store_picture_message=0x7f07002e;
        public static final int store_picture_title=0x7f07002f;
    }
    public static final class style {
        public static final int Theme_IAPTheme=0x7f09016e;
    }
    public static final class styleable {
        /** Attributes that can be used with a AdsAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AdsAttrs_adSize com.gi.androidutilities:adSize}</code></td><td></td></tr>
           <tr><td><code>{@link #AdsAttrs_adSizes com.gi.androidutilities:adSizes}</code></td><td></td></tr>
           <tr><td><code>{@link #AdsAttrs_adUnitId com.gi.androidutilities:adUnitId}</code></td><td></td></tr>
           </table>
           @see #AdsAttrs_adSize
           @see #AdsAttrs_adSizes
           @see #AdsAttrs_adUnitId
         */
        public static final int[] AdsAttrs = {
            0x7f010027, 0x7f010028, 0x7f010029
        };
        /**
          <p>This symbol is the offset where the {@link com.gi.androidutilities.R.attr#adSize}
          attribute's value can be found in the {@link #AdsAttrs} array.

          @attr name com.gi.androidutilities:adSize
        */
        public static final int AdsAttrs_adSize = 0;
        /**
          <p>This symbol is the offset where the {@link com.gi.androidutilities.R.attr#adSizes}
          attribute's value can be found in the {@link #AdsAttrs} array.

          @attr name com.gi.androidutilities:adSizes
        */
        public static final int AdsAttrs_adSizes = 1;
        /**
          <p>This symbol is the offset where the {@link com.gi.androidutilities.R.attr#adUnitId}
          attribute's value can be found in the {@link #AdsAttrs} array.

          @attr name com.gi.androidutilities:adUnitId
        */
        public static final int AdsAttrs_adUnitId = 2;
        /** Attributes that can be used with a LoadingImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #LoadingImageView_circleCrop com.gi.androidutilities:circleCrop}</code></td><td></td></tr>
           <tr><td><code>{@link #LoadingImageView_imageAspectRatio com.gi.androidutilities:imageAspectRatio}</code></td><td></td></tr>
           <tr><td><code>{@link #LoadingImageView_imageAspectRatioAdjust com.gi.androidutilities:imageAspectRatioAdjust}</code></td><td></td></tr>
           </table>
           @see #LoadingImageView_circleCrop
           @see #LoadingImageView_imageAspectRatio
           @see #LoadingImageView_imageAspectRatioAdjust
         */
        public static final int[] LoadingImageView = {
            0x7f0100e8, 0x7f0100e9, 0x7f0100ea
        };
        /**
          <p>This symbol is the offset where the {@link com.gi.androidutilities.R.attr#circleCrop}
          attribute's value can be found in the {@link #LoadingImageView} array.

          @attr name com.gi.androidutilities:circleCrop
        */
        public static final int LoadingImageView_circleCrop = 2;
        /**
          <p>This symbol is the offset where the {@link com.gi.androidutilities.R.attr#imageAspectRatio}
          attribute's value can be found in the {@link #LoadingImageView} array.

          @attr name com.gi.androidutilities:imageAspectRatio
        */
        public static final int LoadingImageView_imageAspectRatio = 1;
        /**
          <p>This symbol is the offset where the {@link com.gi.androidutilities.R.attr#imageAspectRatioAdjust}
          attribute's value can be found in the {@link #LoadingImageView} array.

          @attr name com.gi.androidutilities:imageAspectRatioAdjust
        */
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    };
}
