package com.gi.customviewslibrary;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int colorLink=0x7f010158;
        public static final int isTextHtml=0x7f010157;
        public static final int maxLines=0x7f010156;
        public static final int typeText=0x7f010159;
        public static final int typeface=0x7f010155;
    }
    public static final class drawable {
        public static final int transparent_bg_selector=0x7f02011a;
    }
    public static final class layout {
        public static final int featured_list_fragment=0x7f030044;
    }
    public static final class string {
        public static final int app_name=0x7f0700e3;
    }
    public static final class styleable {
        /** Attributes that can be used with a TextViewTypeface.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #TextViewTypeface_colorLink com.gi.customviewslibrary:colorLink}</code></td><td></td></tr>
           <tr><td><code>{@link #TextViewTypeface_isTextHtml com.gi.customviewslibrary:isTextHtml}</code></td><td></td></tr>
           <tr><td><code>{@link #TextViewTypeface_maxLines com.gi.customviewslibrary:maxLines}</code></td><td></td></tr>
           <tr><td><code>{@link #TextViewTypeface_typeText com.gi.customviewslibrary:typeText}</code></td><td></td></tr>
           <tr><td><code>{@link #TextViewTypeface_typeface com.gi.customviewslibrary:typeface}</code></td><td></td></tr>
           </table>
           @see #TextViewTypeface_colorLink
           @see #TextViewTypeface_isTextHtml
           @see #TextViewTypeface_maxLines
           @see #TextViewTypeface_typeText
           @see #TextViewTypeface_typeface
         */
        public static final int[] TextViewTypeface = {
            0x7f010155, 0x7f010156, 0x7f010157, 0x7f010158,
            0x7f010159
        };
        /**
          <p>This symbol is the offset where the {@link com.gi.customviewslibrary.R.attr#colorLink}
          attribute's value can be found in the {@link #TextViewTypeface} array.

          @attr name com.gi.customviewslibrary:colorLink
        */
        public static final int TextViewTypeface_colorLink = 3;
        /**
          <p>This symbol is the offset where the {@link com.gi.customviewslibrary.R.attr#isTextHtml}
          attribute's value can be found in the {@link #TextViewTypeface} array.

          @attr name com.gi.customviewslibrary:isTextHtml
        */
        public static final int TextViewTypeface_isTextHtml = 2;
        /**
          <p>This symbol is the offset where the {@link com.gi.customviewslibrary.R.attr#maxLines}
          attribute's value can be found in the {@link #TextViewTypeface} array.

          @attr name com.gi.customviewslibrary:maxLines
        */
        public static final int TextViewTypeface_maxLines = 1;
        /**
          <p>This symbol is the offset where the {@link com.gi.customviewslibrary.R.attr#typeText}
          attribute's value can be found in the {@link #TextViewTypeface} array.

          @attr name com.gi.customviewslibrary:typeText
        */
        public static final int TextViewTypeface_typeText = 4;
        /**
          <p>This symbol is the offset where the {@link com.gi.customviewslibrary.R.attr#typeface}
          attribute's value can be found in the {@link #TextViewTypeface} array.

          @attr name com.gi.customviewslibrary:typeface
        */
        public static final int TextViewTypeface_typeface = 0;
    };
}
