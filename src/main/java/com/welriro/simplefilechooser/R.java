package com.welriro.simplefilechooser;

public final class R {
    public static final class drawable {
        public static int _blank=0x7f020000;
        public static int aac=0x7f020001;
        public static int apk=0x7f02000c;
        public static int avi=0x7f02000d;
        public static int back=0x7f02000e;
        public static int blank=0x7f02000f;
        public static int doc=0x7f020014;
        public static int folder=0x7f020016;
        public static int gif=0x7f020018;
        public static int ic_launcher=0x7f02001d;
        public static int jpg=0x7f020020;
        public static int mp3=0x7f02003d;
        public static int mp4=0x7f02003e;
        public static int pdf=0x7f020040;
        public static int png=0x7f020041;
        public static int ppt=0x7f020042;
        public static int rar=0x7f020043;
        public static int rtf=0x7f02004e;
        public static int txt=0x7f02008a;
        public static int xls=0x7f02008c;
        public static int zip=0x7f02008d;
    }
    public static final class id {
        public static int details=0x7f0b009d;
        public static int name=0x7f0b009c;
    }
    public static final class layout {
        public static int file_row=0x7f030019;
    }
    public static final class string {
        public static int app_name=0x7f050000;
        public static int currentDir=0x7f050002;
        public static int fileSize=0x7f050001;
    }
    public static final class style {
        public static int AppBaseTheme=0x7f060000;
        public static int AppTheme=0x7f060001;
    }
}
