package com.minolor.dropdownspinner;

public final class R {
    public static final class drawable {
        public static int ic_launcher=0x7f02001d;
    }
    public static final class id {
        public static int menu_settings=0x7f0b00ef;
    }
    public static final class layout {
        public static int activity_main=0x7f030001;
    }
    public static final class menu {
        public static int activity_main=0x7f0a0000;
    }
    public static final class string {
        public static int app_name=0x7f050000;
        public static int hello_world=0x7f050003;
        public static int menu_settings=0x7f050004;
    }
    public static final class style {
        public static int AppBaseTheme=0x7f060000;
        public static int AppTheme=0x7f060001;
    }
}
