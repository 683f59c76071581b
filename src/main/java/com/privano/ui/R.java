package com.privano.ui;

public final class R {

	public static final class attr {
		public static final int animationDuration = 0x7f010176;
		public static final int border_color = 0x7f010198;
		public static final int corner_radius = 0x7f010196;
		public static final int position = 0x7f010177;
		public static final int headerDividersEnabled = 0x7f01013e;
		public static final int footerDividersEnabled = 0x7f01013f;
		public static final int overScrollHeader = 0x7f010140;
		public static final int overScrollFooter = 0x7f010141;
		public static final int rv_centered = 0x7f01018f;
		public static final int rv_alpha = 0x7f01018a;
		public static final int rv_color = 0x7f01018e;
		public static final int rv_framerate = 0x7f01018b;
		public static final int rv_rippleDuration = 0x7f01018c;
		public static final int rv_ripplePadding = 0x7f010191;
		public static final int rv_type = 0x7f010190;
		public static final int rv_zoom = 0x7f010192;
		public static final int rv_zoomDuration = 0x7f01018d;
		public static final int rv_zoomScale = 0x7f010193;
		public static final int roundHeight = 0x7f010195;
		public static final int roundWidth = 0x7f010194;
		public static final int border_width = 0x7f010197;
		public static final int dividerHeight = 0x7f01013d;
		public static final int g_borderWidth = 0x7f010003;
		public static final int g_fieldStyle = 0x7f01012f;
		public static final int g_fontExtension = 0x7f010009;
		public static final int g_fontFamily = 0x7f01000a;
		public static final int g_fontWeight = 0x7f01000b;
		public static final int g_textAppearance = 0x7f01000c;
		public static final int g_theme = 0x7f01000d;
		public static final int g_cornerRadii_A = 0x7f010004;
		public static final int g_cornerRadii_B = 0x7f010005;
		public static final int g_cornerRadii_C = 0x7f010006;
		public static final int g_cornerRadii_D = 0x7f010007;
		public static final int g_cornerRadius = 0x7f010008;
		public static final int g_showTitle = 0x7f010130;
		public static final int g_titleTextColor = 0x7f010131;
		public static final int g_titleTextSize = 0x7f010132;
		public static final int g_titlePaddingLeft = 0x7f010134;
		public static final int g_titlePaddingTop = 0x7f010133;
		public static final int listViewStyle = 0x7f01003b;
		public static final int absListViewStyle = 0x7f010000;
		public static final int content = 0x7f010179;
		public static final int handle = 0x7f010178;
		public static final int weight = 0x7f01017b;
		public static final int linearFlying = 0x7f01017a;
		public static final int openedHandle = 0x7f01017c;
		public static final int closedHandle = 0x7f01017d;
		public static final int plaColumnNumber = 0x7f01017e;
		public static final int plaLandscapeColumnNumber = 0x7f01017f;
		public static final int plaColumnPaddingLeft = 0x7f010180;
		public static final int plaColumnPaddingRight = 0x7f010181;
		public static final int is_oval = 0x7f01019a;
		public static final int round_background = 0x7f010199;
		public static final int border_inside_color = 0x7f010213;
		public static final int border_outside_color = 0x7f010214;

		public static final int title_action = 0x7f01005e;
		public static final int border_thickness = 0x7f010212;
	}

	public static final class color {
		public static final int Aquamarine_Dark = 0x7f0c0001;
		public static final int Aquamarine_Darker = 0x7f0c0002;
		public static final int Aquamarine_Light = 0x7f0c0003;
		public static final int Aquamarine_Primary = 0x7f0c0004;
		public static final int Aquamarine_Translucence = 0x7f0c0005;
		public static final int Aquamarine_Transparent = 0x7f0c0006;
		public static final int ClassicBlue_Dark = 0x7f0c0007;
		public static final int ClassicBlue_Darker = 0x7f0c0008;
		public static final int ClassicBlue_Light = 0x7f0c0009;
		public static final int ClassicBlue_Primary = 0x7f0c000a;
		public static final int ClassicBlue_Translucence = 0x7f0c000b;
		public static final int ClassicBlue_Transparent = 0x7f0c000c;
		public static final int Custard_Dark = 0x7f0c000d;
		public static final int Custard_Darker = 0x7f0c000e;
		public static final int Custard_Light = 0x7f0c000f;
		public static final int Custard_Primary = 0x7f0c0010;
		public static final int Custard_Translucence = 0x7f0c0011;
		public static final int Custard_Transparent = 0x7f0c0012;
		public static final int Dark_Dark = 0x7f0c0013;
		public static final int Dark_Darker = 0x7f0c0014;
		public static final int Dark_Light = 0x7f0c0015;
		public static final int Dark_Primary = 0x7f0c0016;
		public static final int Dark_Translucence = 0x7f0c0017;
		public static final int Dark_Transparent = 0x7f0c0018;
		public static final int DuskBlue_Dark = 0x7f0c0019;
		public static final int DuskBlue_Darker = 0x7f0c001a;
		public static final int DuskBlue_Light = 0x7f0c001b;
		public static final int DuskBlue_Primary = 0x7f0c001c;
		public static final int DuskBlue_Translucence = 0x7f0c001d;
		public static final int DuskBlue_Transparent = 0x7f0c001e;
		public static final int GlacierGray_Dark = 0x7f0c001f;
		public static final int GlacierGray_Darker = 0x7f0c0020;
		public static final int GlacierGray_Light = 0x7f0c0021;
		public static final int GlacierGray_Primary = 0x7f0c0022;
		public static final int GlacierGray_Translucence = 0x7f0c0023;
		public static final int GlacierGray_Transparent = 0x7f0c0024;
		public static final int LavenderHerb_Dark = 0x7f0c0025;
		public static final int LavenderHerb_Darker = 0x7f0c0026;
		public static final int LavenderHerb_Light = 0x7f0c0027;
		public static final int LavenderHerb_Primary = 0x7f0c0028;
		public static final int LavenderHerb_Translucence = 0x7f0c0029;
		public static final int LavenderHerb_Transparent = 0x7f0c002a;
		public static final int LuciteGreen_Dark = 0x7f0c002b;
		public static final int LuciteGreen_Darker = 0x7f0c002c;
		public static final int LuciteGreen_Light = 0x7f0c002d;
		public static final int LuciteGreen_Primary = 0x7f0c002e;
		public static final int LuciteGreen_Translucence = 0x7f0c002f;
		public static final int LuciteGreen_Transparent = 0x7f0c0030;
		public static final int Marsala_Dark = 0x7f0c0031;
		public static final int Marsala_Darker = 0x7f0c0032;
		public static final int Marsala_Light = 0x7f0c0033;
		public static final int Marsala_Primary = 0x7f0c0034;
		public static final int Marsala_Translucence = 0x7f0c0035;
		public static final int Marsala_Transparent = 0x7f0c0036;
		public static final int Sandstone_Dark = 0x7f0c0037;
		public static final int Sandstone_Darker = 0x7f0c0038;
		public static final int Sandstone_Light = 0x7f0c0039;
		public static final int Sandstone_Primary = 0x7f0c003a;
		public static final int Sandstone_Translucence = 0x7f0c003b;
		public static final int Sandstone_Transparent = 0x7f0c003c;
		public static final int ScubaBlue_Dark = 0x7f0c003d;
		public static final int ScubaBlue_Darker = 0x7f0c003e;
		public static final int ScubaBlue_Light = 0x7f0c003f;
		public static final int ScubaBlue_Primary = 0x7f0c0040;
		public static final int ScubaBlue_Translucence = 0x7f0c0041;
		public static final int ScubaBlue_Transparent = 0x7f0c0042;
		public static final int StrawberryIce_Dark = 0x7f0c0043;
		public static final int StrawberryIce_Darker = 0x7f0c0044;
		public static final int StrawberryIce_Light = 0x7f0c0045;
		public static final int StrawberryIce_Primary = 0x7f0c0046;
		public static final int StrawberryIce_Translucence = 0x7f0c0047;
		public static final int StrawberryIce_Transparent = 0x7f0c0048;
		public static final int Tangerine_Dark = 0x7f0c0049;
		public static final int Tangerine_Darker = 0x7f0c004a;
		public static final int Tangerine_Light = 0x7f0c004b;
		public static final int Tangerine_Primary = 0x7f0c004c;
		public static final int Tangerine_Translucence = 0x7f0c004d;
		public static final int Tangerine_Transparent = 0x7f0c004e;
		public static final int Titanium_Dark = 0x7f0c004f;
		public static final int Titanium_Darker = 0x7f0c0050;
		public static final int Titanium_Light = 0x7f0c0051;
		public static final int Titanium_Primary = 0x7f0c0052;
		public static final int Titanium_Translucence = 0x7f0c0053;
		public static final int Titanium_Transparent = 0x7f0c0054;
		public static final int ToastedAlmond_Dark = 0x7f0c0055;
		public static final int ToastedAlmond_Darker = 0x7f0c0056;
		public static final int ToastedAlmond_Light = 0x7f0c0057;
		public static final int ToastedAlmond_Primary = 0x7f0c0058;
		public static final int ToastedAlmond_Translucence = 0x7f0c0059;
		public static final int ToastedAlmond_Transparent = 0x7f0c005a;
		public static final int Treetop_Dark = 0x7f0c005b;
		public static final int Treetop_Darker = 0x7f0c005c;
		public static final int Treetop_Light = 0x7f0c005d;
		public static final int Treetop_Primary = 0x7f0c005e;
		public static final int Treetop_Translucence = 0x7f0c005f;
		public static final int Treetop_Transparent = 0x7f0c0060;
		public static final int Woodbine_Dark = 0x7f0c0061;
		public static final int Woodbine_Darker = 0x7f0c0062;
		public static final int Woodbine_Light = 0x7f0c0063;
		public static final int Woodbine_Primary = 0x7f0c0064;
		public static final int Woodbine_Translucence = 0x7f0c0065;
		public static final int Woodbine_Transparent = 0x7f0c0066;
		public static final int holo_blue_bright = 0x7f0c00f2;
		public static final int actionbar_title = 0x7f0c0070;
		public static final int rippelColor = 0x7f0c0128;
		public static final int actionbar_background_end = 0x7f0c006d;
		public static final int actionbar_background_item_pressed_end = 0x7f0c006e;
		public static final int actionbar_background_item_pressed_start = 0x7f0c006f;
	}

	public static final class string {
		public static final int xlistview_footer_hint_normal = 0x7f0704a9;
		public static final int xlistview_footer_hint_ready = 0x7f0704aa;
		public static final int xlistview_header_hint_loading = 0x7f0704ab;
		public static final int xlistview_header_hint_normal = 0x7f0704ac;
		public static final int xlistview_header_hint_ready = 0x7f0704ad;
		public static final int xlistview_header_last_time = 0x7f0704ae;
	}

	public static final class layout {
		public static final int actionbar_item = 0x7f030025;
		public static final int privano_list = 0x7f03007a;
		public static final int privano_shadow = 0x7f03007b;
		public static final int privano_xlistview_footer = 0x7f03007c;
		public static final int privano_xlistview_header = 0x7f03007d;
	}

	public static final class id {
		public static final int xlistview_header_text = 0x7f0e0295;
		public static final int xlistview_header_progressbar = 0x7f0e0299;
		public static final int xlistview_header_arrow = 0x7f0e0298;
		public static final int xlistview_header_hint_textview = 0x7f0e0296;
		public static final int xlistview_header_content = 0x7f0e0294;
		public static final int xlistview_header_time = 0x7f0e0297;
		public static final int xlistview_footer_progressbar = 0x7f0e0292;
		public static final int xlistview_footer_hint_textview = 0x7f0e0293;
		public static final int xlistview_footer_content = 0x7f0e0291;
		public static final int top = 0x7f0e0065;
		public static final int bottom = 0x7f0e005c;
		public static final int left = 0x7f0e0062;
		public static final int right = 0x7f0e0063;
		public static final int bold = 0x7f0e0037;
		public static final int regular = 0x7f0e003b;
		public static final int transparent = 0x7f0e006e;
		public static final int fill = 0x7f0e006a;
		public static final int box = 0x7f0e006d;
		public static final int none = 0x7f0e003d;
		public static final int dark = 0x7f0e003c;
		public static final int simpleRipple = 0x7f0e007a;
		public static final int doubleRipple = 0x7f0e0078;
		public static final int opensans = 0x7f0e0035;
		public static final int roboto = 0x7f0e0036;
		public static final int extrabold = 0x7f0e0038;
		public static final int extralight = 0x7f0e0039;
		public static final int light = 0x7f0e003a;
		public static final int actionbar_item = 0x7f0e00d1;
		public static final int rectangle = 0x7f0e0079;
	}

	public static final class drawable {
		public static final int privano_xlistview_arrow = 0x7f02013e;
		public static final int actionbar_back_indicator = 0x7f020056;
		public static final int actionbar_btn_pressed = 0x7f020058;
		public static final int actionbar_btn = 0x7f020057;
		public static final int privano_defaultshadow = 0x7f020139;
		public static final int privano_header_background = 0x7f02013a;
		public static final int privano_list_section_divider_holo_custom = 0x7f02013b;
		public static final int privano_wheel_bg = 0x7f02013c;
		public static final int privano_wheel_val = 0x7f02013d;
	}

	public static final class style {
		public static final int ActionBar = 0x7f0900a9;
		public static final int ActionBarHomeItem = 0x7f0900aa;
		public static final int ActionBarHomeLogo = 0x7f0900ab;
		public static final int ActionBarProgressBar = 0x7f0900ad;
		public static final int ActionBarItem = 0x7f0900ac;
	}

	public static final class dimen {
		public static final int actionbar_height = 0x7f080058;
		public static final int actionbar_item_width = 0x7f08005a;
		public static final int menu_header_line = 0x7f0800a4;
		public static final int menu_header_padding_top = 0x7f0800a5;
		public static final int menu_icon_side = 0x7f0800a6;
		public static final int menu_item_padding = 0x7f0800a7;
		public static final int actionbar_item_height = 0x7f080059;
	}

	public static final class array {
		public static final int Aquamarine = 0x7f0d0000;
		public static final int ClassicBlue = 0x7f0d0001;
		public static final int Custard = 0x7f0d0002;
		public static final int Dark = 0x7f0d0003;
		public static final int DuskBlue = 0x7f0d0004;
		public static final int GlacierGray = 0x7f0d0005;
		public static final int LavenderHerb = 0x7f0d0006;
		public static final int LuciteGreen = 0x7f0d0007;
		public static final int Marsala = 0x7f0d0008;
		public static final int Sandstone = 0x7f0d0009;
		public static final int ScubaBlue = 0x7f0d000a;
		public static final int StrawberryIce = 0x7f0d000b;
		public static final int Tangerine = 0x7f0d000c;
		public static final int Titanium = 0x7f0d000d;
		public static final int ToastedAlmond = 0x7f0d000e;
		public static final int Treetop = 0x7f0d000f;
		public static final int Woodbine = 0x7f0d0010;
	}

	public static final class styleable {
		public static final int[] GeniusEditText = { R.attr.g_borderWidth,
				R.attr.g_cornerRadii_A, R.attr.g_cornerRadii_B,
				R.attr.g_cornerRadii_C, R.attr.g_cornerRadii_D,
				R.attr.g_cornerRadius, R.attr.g_fontExtension,
				R.attr.g_fontFamily, R.attr.g_fontWeight,
				R.attr.g_textAppearance, R.attr.g_theme, R.attr.g_fieldStyle,
				R.attr.g_showTitle, R.attr.g_titleTextColor,
				R.attr.g_titleTextSize, R.attr.g_titlePaddingTop,
				R.attr.g_titlePaddingLeft };

		public static final int[] roundedimageview = { R.attr.border_thickness,
				R.attr.border_inside_color, R.attr.border_outside_color };

		public static final int GeniusEditText_g_showTitle = 12;
		public static final int GeniusEditText_g_titleTextColor = 13;
		public static final int GeniusEditText_g_titleTextSize = 14;
		public static final int GeniusEditText_g_titlePaddingTop = 15;
		public static final int GeniusEditText_g_titlePaddingLeft = 16;
		public static final int GeniusEditText_g_borderWidth = 0;
		public static final int GeniusEditText_g_fontExtension = 6;
		public static final int GeniusEditText_g_fontFamily = 7;
		public static final int GeniusEditText_g_fontWeight = 8;
		public static final int GeniusEditText_g_textAppearance = 9;
		public static final int GeniusEditText_g_theme = 10;
		public static final int GeniusEditText_g_fieldStyle = 11;
		public static final int GeniusEditText_g_cornerRadii_A = 1;
		public static final int GeniusEditText_g_cornerRadii_B = 2;
		public static final int GeniusEditText_g_cornerRadii_C = 3;
		public static final int GeniusEditText_g_cornerRadii_D = 4;
		public static final int GeniusEditText_g_cornerRadius = 5;
		public static final int[] RippleView = { R.attr.rv_alpha,
				R.attr.rv_framerate, R.attr.rv_rippleDuration,
				R.attr.rv_zoomDuration, R.attr.rv_color, R.attr.rv_centered,
				R.attr.rv_type, R.attr.rv_ripplePadding, R.attr.rv_zoom,
				R.attr.rv_zoomScale };
		public static final int ListView_dividerHeight = 0;
		public static final int ListView_headerDividersEnabled = 1;
		public static final int ListView_footerDividersEnabled = 2;
		public static final int ListView_overScrollHeader = 3;
		public static final int ListView_overScrollFooter = 4;
		public static final int[] RoundAngleImageView = { R.attr.roundWidth,
				R.attr.roundHeight };
		public static final int ActionBar_progressBarPadding = 17;
		public static final int ActionBar_title_action = 28;
		public static final int[] RoundedImageView = { android.R.attr.scaleType,
				R.attr.corner_radius, R.attr.border_width, R.attr.border_color,
				R.attr.round_background, R.attr.is_oval, };
		public static final int ActionBar_icon = 7;
		public static final int RippleView_rv_framerate = 1;
		public final static int[] ListView = { R.attr.dividerHeight,
				R.attr.headerDividersEnabled, R.attr.footerDividersEnabled,
				R.attr.overScrollHeader, R.attr.overScrollFooter };
		public static final int ActionBar_hideOnContentScroll = 19;
		public static final int ActionBar_backgroundSplit = 12;
		public static final int RippleView_rv_rippleDuration = 2;
		public static final int ActionBar_contentInsetEnd = 21;
		public static final int RoundedImageView_corner_radius = 1;
		public static final int PinterestLikeAdapterView_plaColumnNumber = 0;
		public static final int RippleView_rv_ripplePadding = 7;
		public static final int RoundedImageView_border_color = 3;
		public static final int[] PinterestLikeAdapterView = {
				R.attr.plaColumnNumber, R.attr.plaLandscapeColumnNumber,
				R.attr.plaColumnPaddingLeft, R.attr.plaColumnPaddingRight, };
		public final static int[] Panel = { R.attr.animationDuration,
				R.attr.position, R.attr.handle, R.attr.content,
				R.attr.linearFlying, R.attr.weight, R.attr.openedHandle,
				R.attr.closedHandle };
		public static final int ActionBar_customNavigationLayout = 13;
		public static final int ActionBar_progressBarStyle = 15;
		public static final int RoundedImageView_border_width = 2;
		public static final int ActionBar_itemPadding = 18;
		public static final int roundedimageview_border_inside_color = 1;
		public static final int ActionBar_contentInsetStart = 20;
		public static final int[] ActionBar = { 0x7f01000e,
				0x7f01003d,
				0x7f010044, 0x7f010045,
				0x7f010046, 0x7f010047, 0x7f010048,
				0x7f010049, 0x7f01004a, 0x7f01004b,
				0x7f01004c, 0x7f01004d,
				0x7f01004e, 0x7f01004f,
				0x7f010050, 0x7f010051,
				0x7f010052,
				0x7f010053, 0x7f010054,
				0x7f010055, 0x7f010056,
				0x7f010057, 0x7f010058,
				0x7f010059,
				0x7f01005a,
				0x7f01005b, 0x7f01005c,
				0x7f01005d, R.attr.title_action, 0x7f0100a1 };
		public static final int ActionBar_height = 0;
		public static final int ActionBar_subtitleTextStyle = 6;
		public static final int roundedimageview_border_outside_color = 2;
		public static final int ActionBar_indeterminateProgressStyle = 16;
		public static final int ActionBar_subtitle = 4;
		public static final int ActionBar_backgroundStacked = 11;
		public static final int RippleView_rv_color = 4;
		public static final int ActionBar_contentInsetStartWithNavigation = 24;
		public static final int RippleView_rv_zoom = 8;
		public static final int RippleView_rv_zoomScale = 9;
		public static final int ActionBar_popupTheme = 27;
		public static final int RoundedImageView_round_background = 4;
		public static final int ActionBar_divider = 9;
		public static final int roundedimageview_border_thickness = 0;
		public static final int ActionBar_contentInsetEndWithActions = 25;
		public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;
		public static final int RoundAngleImageView_roundWidth = 0;
		public static final int ActionBar_contentInsetLeft = 22;
		public static final int Panel_handle = 2;
		public static final int Panel_weight = 5;
		public static final int RoundedImageView_android_scaleType = 0;
		public static final int ActionBar_background = 10;
		public static final int ActionBar_homeLayout = 14;
		public static final int ActionBar_homeAsUpIndicator = 29;
		public static final int Panel_openedHandle = 6;
		public static final int ActionBar_navigationMode = 2;
		public static final int RippleView_rv_centered = 5;
		public static final int ActionBar_contentInsetRight = 23;
		public static final int RoundedImageView_is_oval = 5;
		public static final int RoundAngleImageView_roundHeight = 1;
		public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;
		public static final int Panel_position = 1;
		public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;
		public static final int Panel_closedHandle = 7;
		public static final int Panel_animationDuration = 0;
		public static final int RippleView_rv_type = 6;
		public static final int RippleView_rv_alpha = 0;
		public static final int RippleView_rv_zoomDuration = 3;
		public static final int Panel_content = 3;
		public static final int Panel_linearFlying = 4;
		public static final int ActionBar_title = 1;
		public static final int ActionBar_elevation = 26;
		public static final int ActionBar_displayOptions = 3;
		public static final int ActionBar_logo = 8;
		public static final int ActionBar_titleTextStyle = 5;
	}
}
