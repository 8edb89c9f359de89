package com.quaviro.stage;

/**
 * 资源引用
 */
public final class R {

	/**
		保存所有自定义属性的Id
	 *
	 */
	public static final class styleable {
		public static final int[] BlurView = { 0x7f010006 };
		public static final int BlurView_radius = 0;
		public static final int[] CircleImageView = { 0x7f010004, 0x7f010005 };
		public static final int CircleImageView_border_width = 0;
		public static final int CircleImageView_border_color = 1;
		public static final int[] PagerSlidingTabStrip = { 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
				0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011 };
		public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
		public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
		public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
		public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
		public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
		public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
		public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
		public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
		public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
		public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
		public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
		public static final int[] PullToRefresh = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003 };
		public static final int PullToRefresh_adapterViewBackground = 0;
		public static final int PullToRefresh_headerBackground = 1;
		public static final int PullToRefresh_headerTextColor = 2;
		public static final int PullToRefresh_mode = 3;
	}

	/**
		保存所有主题Id
	 *
	 */
	public static final class style {

		public static final int InputDialogStyle = 0x7f0c0001;
		public static final int EditDialogStyle = 0x7f0c0002;
		public static final int title_text = 0x7f0c0003;
		public static final int title_btn = 0x7f0c0004;
		public static final int textview_shadow = 0x7f0c0005;
		public static final int pull_textview = 0x7f0c0000;
		public static final int edit_text = 0x7f0c0007;
		public static final int hint_text = 0x7f0c0008;
		public static final int title_shadow_black = 0x7f0c0006;
		public static final int audio_progressBar = 0x7f0c0009;
		public static final int AnimationUpDown = 0x7f0c000b;
		public static final int AppBaseTheme = 0x7f0c000c;
		public static final int customDialogStyle = 0x7f0c0010;
		public static final int Activity_Theme = 0x7f0c000e;
		public static final int Animation_Activity = 0x7f0c000f;
		public static final int VideoPlay_Theme = 0x7f0c0011;
		public static final int Image_Fullscreen = 0x7f0c0012;
		public static final int Fading_Anim = 0x7f0c0013;
		public static final int msg_together_img = 0x7f0c0014;
		public static final int msg_together_text = 0x7f0c0015;
		public static final int stage_set_view = 0x7f0c0016;
		public static final int layout_fill_wrap = 0x7f0c001a;
		public static final int layout_fill_wrap_h = 0x7f0c001b;
		public static final int layout_fill_fill = 0x7f0c0017;
		public static final int layout_fill_fill_gravity = 0x7f0c0018;
		public static final int layout_wrap_wrap = 0x7f0c001e;
		public static final int layout_wrap_fill = 0x7f0c001d;
		public static final int layout_wrap_fill_h = 0x7f0c001f;
		public static final int layout_fill_fill_h = 0x7f0c001c;
		public static final int layout_fill_fill_v = 0x7f0c0020;
		public static final int layout_fill_wrap_v = 0x7f0c0021;
		public static final int layout_wrap_fill_v = 0x7f0c0022;
		public static final int layout_wrap_wrap_v = 0x7f0c0023;
		public static final int layout_wrap_wrap_h = 0x7f0c0024;
		public static final int layout_title = 0x7f0c0025;
		public static final int layout_line_white_22 = 0x7f0c0026;
		public static final int layout_line_red = 0x7f0c0027;
		public static final int personal_item_text_layout = 0x7f0c0028;
		public static final int follow_item_text_layout = 0x7f0c0029;
		public static final int follow_item_text_num_layout = 0x7f0c002a;
		public static final int follow_item_arrow_layout = 0x7f0c002b;
		public static final int personal_center_item_text_layout = 0x7f0c002c;
		public static final int personal_center_lin = 0x7f0c002d;
		public static final int report_tv = 0x7f0c002e;
		public static final int report_lin = 0x7f0c002f;
		public static final int personal_center_text_num = 0x7f0c0030;
		public static final int personal_center_text_top_star = 0x7f0c0031;
		public static final int personal_item_arrow_layout = 0x7f0c0032;
		public static final int personal_item_icon_layout = 0x7f0c0033;
		public static final int events_video_seekbar = 0x7f0c0035;
		public static final int works_detail_video_seekbar = 0x7f0c0034;
		public static final int login_reg_input = 0x7f0c0037;
		public static final int reg_input = 0x7f0c0038;
		public static final int login_reg_input_bg = 0x7f0c0039;
		public static final int Dialog_loading_noDim = 0x7f0c0036;
		public static final int reg_text = 0x7f0c003a;
		public static final int personal_level_progressBar = 0x7f0c003b;


		public static final int popupAnimation = 0x7f0c000a;
		public static final int timepopwindow_anim_style = 0x7f0c000d;
	}
}
