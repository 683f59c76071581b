package com.privano.frame;

/**
 * 预防R文件的不存在,里面只是放置了必输的res.....
 */
public final class R {
    public static final class id {
        public static final int content = 0x7f0e00c9;
		public static final int layout_frame_back = 0x7f0e00c8;
    }
    public static final class layout {
		public static final int act_fragment_frame = 0x7f030020;
    }
    public static final class anim {
        public static final int push_left_in = 0x7f04002e;
        public static final int push_left_out = 0x7f04002f;
        public static final int push_right_in = 0x7f040030;
        public static final int push_right_out = 0x7f040031;
	}
}
