package com.zalsaza.mediarecord;

public final class R {
    public static final class raw {
        public static final int background_segment_frag = 2131230720;
        public static final int background_segment_vert = 2131230721;
        public static final int background_subtract_frag = 2131230722;
        public static final int background_subtract_vert = 2131230723;
        public static final int bg_frag = 2131230724;
        public static final int bg_vert = 2131230725;
        public static final int dilate_frag = 2131230726;
        public static final int dilate_vert = 2131230727;
        public static final int erode_frag = 2131230728;
        public static final int erode_vert = 2131230729;
        public static final int pyrdown_frag = 2131230741;
        public static final int pyrdown_vert = 2131230742;
    }
}
