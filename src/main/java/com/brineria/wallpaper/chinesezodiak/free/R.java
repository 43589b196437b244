package com.brineria.wallpaper.chinesezodiak.free;

public final class R {
    public static final class array {
        public static final int backgroundArray=0x7f050000;
        public static final int rotationSpeed=0x7f050001;
        public static final int signList=0x7f050002;
        public static final int animationFrameRate=0x7f050003;
        public static final int animationFrameRateValues=0x7f050004;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int facebook=0x7f020001;
        public static final int floorislavamini=0x7f020002;
        public static final int galaxybowlmini=0x7f020003;
        public static final int gloss=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int icons=0x7f020006;
        public static final int nightfallmini=0x7f020007;
        public static final int sign=0x7f020008;
        public static final int sign_dog=0x7f020009;
        public static final int sign_dragon=0x7f02000a;
        public static final int sign_goat=0x7f02000b;
        public static final int sign_horse=0x7f02000c;
        public static final int sign_monkey=0x7f02000d;
        public static final int sign_ox=0x7f02000e;
        public static final int sign_pig=0x7f02000f;
        public static final int sign_rabbit=0x7f020010;
        public static final int sign_rat=0x7f020011;
        public static final int sign_rooster=0x7f020012;
        public static final int sign_snake=0x7f020013;
        public static final int sign_tiger=0x7f020014;
        public static final int starlightmini=0x7f020015;
        public static final int twitter=0x7f020016;
        public static final int wheel=0x7f020017;
    }
    public static final class id {
        public static final int TextView01=0x7f070001;
        public static final int adView=0x7f070000;
        public static final int facebookButton=0x7f070004;
        public static final int linearLayout1=0x7f070002;
        public static final int twitterButton=0x7f070003;
    }
    public static final class layout {
        public static final int additional_preferences=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int description=0x7f060001;
        public static final int startapp_appid=0x7f060003;
        public static final int startapp_devid=0x7f060002;
    }
    public static final class xml {
        public static final int wallpaper=0x7f040000;
        public static final int wallpaper_settings=0x7f040001;
    }
}
