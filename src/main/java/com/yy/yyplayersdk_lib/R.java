package com.yy.yyplayersdk_lib;

public final class R {

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f090028;
		public static final int activity_vertical_margin = 0x7f090066;

	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f0201a3;
	}

	/**
	 * string 表示字符串
	 */
	public static final class string {
		public static final int app_name = 0x7f0a004b;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0b000c;

		public static final int AppTheme = 0x7f0b00c4;
	}

	public static final class raw {

		public static final int per_pixel_fragment_shader = 0x7f080012;
		public static final int per_pixel_fragment_shader_bitmap = 0x7f080013;
		public static final int per_pixel_vertex_shader = 0x7f080014;
	}

}
