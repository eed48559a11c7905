package com.example.playercontroller;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
        public static final class dimen {
                public static final int activity_horizontal_margin=0x7f050005;
                public static final int activity_vertical_margin=0x7f050006;
        }
        public static final class drawable {
                public static final int ic_launcher=0x7f02007f;
        }
        public static final class string {
                public static final int action_live_used_time=0x7f0700bd;
                public static final int action_settings=0x7f0700bc;
                public static final int app_name=0x7f0700ba;
                public static final int hello_world=0x7f0700bb;
        }
        public static final class style {
                public static final int AppBaseTheme=0x7f090000;
                public static final int AppTheme=0x7f090001;
        }
}
