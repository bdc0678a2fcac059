package com.zcw.togglebuttonlib;

public final class R {
    public static final class attr {
        public static int borderWidth=0x7f010000;
        public static int offBorderColor=0x7f010001;
        public static int offColor=0x7f010002;
        public static int onColor=0x7f010003;
        public static int spotColor=0x7f010004;
        public static int animate=0x7f010005;
    }
    public static final class dimen {
        public static int activity_horizontal_margin=0x7f040000;
        public static int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static int ic_launcher=0x7f020000;
    }
    public static final class layout {
        public static int activity_main=0x7f030000;
    }
    public static final class string {
        public static int action_settings=0x7f050002;
        public static int app_name=0x7f050000;
        public static int hello_world=0x7f050001;
    }

    public static final class styleable {
        public static final int[] ToggleButton = {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005
        };
        public static int ToggleButton_borderWidth = 0;
        public static int ToggleButton_offBorderColor = 1;
        public static int ToggleButton_offColor = 2;
        public static int ToggleButton_onColor = 3;
        public static int ToggleButton_spotColor = 4;
        public static int ToggleButton_animate = 5;
    }
}
