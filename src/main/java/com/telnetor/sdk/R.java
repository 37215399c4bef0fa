package com.telnetor.sdk;

public final class R {
	private R() {}

	/**
	 * Wrapper class for animation's {@code id}.
	 */
	public static final class anim {
		public static final int loginsdk_activity_close_enter = 2130772032;
		public static final int loginsdk_activity_close_exit = 2130772033;
		public static final int loginsdk_activity_open_enter = 2130772034;
		public static final int loginsdk_activity_open_exit = 2130772035;
		public static final int loginsdk_area_refresh_rotate = 2130772036;
		public static final int loginsdk_cycle_7 = 2130772037;
		public static final int loginsdk_dialog_activity_close_exit = 2130772038;
		public static final int loginsdk_dialog_enter = 2130772039;
		public static final int loginsdk_dialog_out = 2130772040;
		public static final int loginsdk_dialog_overshoot_interpolator = 2130772041;
		public static final int loginsdk_fade_in = 2130772042;
		public static final int loginsdk_fade_out = 2130772043;
		public static final int loginsdk_push_left_in = 2130772044;
		public static final int loginsdk_push_left_out = 2130772045;
		public static final int loginsdk_push_right_in = 2130772046;
		public static final int loginsdk_push_right_out = 2130772047;
		public static final int loginsdk_shake = 2130772048;
		public static final int loginsdk_slide_in_bottom = 2130772049;
		public static final int loginsdk_slide_out_bottom = 2130772050;
		public static final int msp_alpha_out = 2130772051;
		public static final int msp_left_in = 2130772052;
		public static final int msp_left_out = 2130772053;
		public static final int msp_right_in = 2130772054;
		public static final int msp_right_out = 2130772055;

		private anim() {}

	}

	/**
	 * Wrapper class for array's {@code id} .
	 */
	public static final class array {
		public static final int channel_value = 2130903043;
		public static final int port = 2130903055;
		public static final int status_key = 2130903059;
		public static final int value = 2130903063;

		private array() {}

	}

	/**
	 * attr 属性 ID
	 */
	public static final class attr {
		public static final int aspectRatioX = 2130968638;
		public static final int aspectRatioY = 2130968639;

		/**
		 * @attr description 大圆颜色
		 */
		public static final int big_circle_color = 2130968716;

		/**
		 * @attr description 大圆半径
		 */
		public static final int big_circle_radio = 2130968717;

		/**
		 * @attr description 大圆线条宽度
		 */
		public static final int big_circle_width = 2130968718;

		/**
		 * @attr description 描边颜色
		 */
		public static final int border_color = 2130968723;

		/**
		 * @attr description 描边宽度
		 */
		public static final int border_width = 2130968724;
		public static final int circle_time = 2130968820;
		public static final int cover = 2130968914;
		public static final int fixAspectRatio = 2130969073;
		public static final int grid_item = 2130969114;
		public static final int guidelines = 2130969124;
		public static final int identifier = 2130969162;
		public static final int imageResource = 2130969164;
		public static final int layoutManager = 2130969230;
		public static final int noClearButton = 2130969459;
		public static final int num_column = 2130969462;
		public static final int panningDurationInMs = 2130969487;
		public static final int reverseLayout = 2130969561;

		/**
		 * @attr description 列表每行高度
		 */
		public static final int row_height = 2130969567;
		public static final int second_bg = 2130969604;
		public static final int second_item_height = 2130969605;
		public static final int second_item_row = 2130969606;
		public static final int small_circle_color = 2130969663;
		public static final int small_circle_radio = 2130969664;
		public static final int small_circle_width = 2130969665;
		public static final int spanCount = 2130969669;
		public static final int src = 2130969674;
		public static final int stackFromEnd = 2130969719;

		/**
		 * @attr description 三角形偏移量
		 */
		public static final int triangle_offset = 2130969917;

		private attr() {}

	}

	/**
	 * Wrapper class for color's {@code id}.
	 */
	public static final class color {
		public static final int activity_main_bg = 2131099683;
		public static final int backgroud_white = 2131099689;
		public static final int black = 2131099723;
		public static final int blue = 2131099725;
		public static final int colorAccent = 2131099772;
		public static final int colorPrimary = 2131099773;
		public static final int colorPrimaryDark = 2131099774;
		public static final int dialog_button_text_color = 2131100002;
		public static final int dialog_button_text_hint = 2131100003;
		public static final int dialog_content_color = 2131100006;
		public static final int dialog_title_color = 2131100010;
		public static final int dynamic_login_verify_color = 2131100045;
		public static final int dynamic_unlog_verify_color = 2131100046;
		public static final int img_verified_unable = 2131100120;
		public static final int login_bottom_text_hint_color = 2131100135;
		public static final int login_forget_password_color = 2131100136;
		public static final int loginsdk_account_bindregister_text = 2131100137;
		public static final int loginsdk_account_default_background = 2131100138;
		public static final int loginsdk_account_newlogin_edittext = 2131100139;
		public static final int loginsdk_account_newlogin_line = 2131100140;
		public static final int loginsdk_account_newlogin_text = 2131100141;
		public static final int loginsdk_phonebind_tipe_bg = 2131100156;
		public static final int loginsdk_register_button_text_selector = 2131100159;
		public static final int loginsdk_sms_code_button_selector = 2131100161;
		public static final int orange = 2131100285;

		/**
		 * 公用文本颜色 444444
		 */
		public static final int pay58sdk_color_444444 = 2131100286;

		/**
		 * 公用文本颜色 666666
		 */
		public static final int pay58sdk_color_666666 = 2131100287;

		/**
		 * 公用文本颜色 999999
		 */
		public static final int pay58sdk_color_999999 = 2131100288;

		/**
		 * 公用文本颜色 b3b1b1
		 */
		public static final int pay58sdk_color_b3b1b1 = 2131100289;

		/**
		 * 公用背景颜色
		 */
		public static final int pay58sdk_color_bg = 2131100290;
		public static final int pay58sdk_color_black = 2131100291;

		/**
		 * 公用文本颜色 cccccc
		 */
		public static final int pay58sdk_color_cccccc = 2131100292;
		public static final int pay58sdk_color_divider = 2131100293;

		/**
		 * 公用文本颜色 ebebeb
		 */
		public static final int pay58sdk_color_ebebeb = 2131100294;

		/**
		 * 公用文本颜色 ff4a02
		 */
		public static final int pay58sdk_color_ff4a02 = 2131100295;

		/**
		 * 公用文本颜色 ff552e
		 */
		public static final int pay58sdk_color_ff552e = 2131100296;
		public static final int pay58sdk_common_bg = 2131100297;
		public static final int pay58sdk_dark_gray = 2131100298;

		/**
		 * 标题栏返回按钮点击时的背景
		 */
		public static final int pay58sdk_return_bg_press = 2131100299;

		/**
		 * 公用透明背景色
		 */
		public static final int pay58sdk_transparent = 2131100300;

		/**
		 * 公用的白色
		 */
		public static final int pay58sdk_white = 2131100301;
		public static final int reflection_default_to = 2131100349;
		public static final int register_btn_normal_color = 2131100350;
		public static final int text_color_main = 2131100423;
		public static final int text_gray = 2131100430;
		public static final int transparent = 2131100462;
		public static final int unlogin_bg_grey = 2131100489;
		public static final int unlogin_text_grey = 2131100490;

		/**
		 * 公用背景色
		 */
		public static final int wb_background = 2131100495;

		/**
		 * dialog列表项正常背景
		 */
		public static final int wb_dialog_listview_item_normal = 2131100496;

		/**
		 * dialog列表项按下状态背景色
		 */
		public static final int wb_dialog_listview_item_press = 2131100497;
		public static final int wb_login_text = 2131100498;
		public static final int wb_separator_line = 2131100499;
		public static final int wb_textedit_hit = 2131100500;

		/**
		 * 标题字体色
		 */
		public static final int wb_title_text_color = 2131100501;
		public static final int white = 2131100508;

		private color() {}

	}

	/**
	 * Wrapper class for dimension's {@code id}.
	 */
	public static final class dimen {
		public static final int activity_horizontal_margin = 2131165267;
		public static final int activity_vertical_margin = 2131165268;
		public static final int customdialog_message_textwidth = 2131165401;
		public static final int dynamic_login_account_width = 2131165455;
		public static final int fontsize28 = 2131165460;
		public static final int fontsize34 = 2131165461;
		public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165496;
		public static final int item_touch_helper_swipe_escape_max_velocity = 2131165497;
		public static final int item_touch_helper_swipe_escape_velocity = 2131165498;
		public static final int keyboard_item_height = 2131165499;
		public static final int login_text_margin_border_dimen = 2131165505;
		public static final int manager_account_margin = 2131165508;
		public static final int manager_account_margin_right = 2131165509;
		public static final int manager_account_row_height = 2131165510;
		public static final int px1 = 2131165753;
		public static final int px100 = 2131165754;
		public static final int px110 = 2131165755;
		public static final int px118 = 2131165756;
		public static final int px120 = 2131165757;
		public static final int px20 = 2131165759;
		public static final int px24 = 2131165760;
		public static final int px240 = 2131165761;
		public static final int px26 = 2131165762;
		public static final int px30 = 2131165763;
		public static final int px34 = 2131165764;
		public static final int px36 = 2131165765;
		public static final int px38 = 2131165766;
		public static final int px40 = 2131165767;
		public static final int px42 = 2131165768;
		public static final int px5 = 2131165769;
		public static final int px50 = 2131165770;
		public static final int px58 = 2131165771;
		public static final int px60 = 2131165772;
		public static final int px70 = 2131165773;
		public static final int px72 = 2131165774;
		public static final int px80 = 2131165775;
		public static final int px88 = 2131165776;
		public static final int px90 = 2131165777;
		public static final int sdk_custom_height = 2131165785;
		public static final int template_frame_item_maintextsize = 2131165824;
		public static final int template_frame_item_secondtextsize = 2131165825;

		/**
		 * 内容字体大小
		 */
		public static final int wb_dialog_content_size = 2131165894;

		/**
		 * 列表分割线高度
		 */
		public static final int wb_dialog_listview_divider_height = 2131165895;

		/**
		 * 列表dialog的最大高度
		 */
		public static final int wb_dialog_listview_max_height = 2131165896;

		/**
		 * 弹出对话框中标题字体大小
		 */
		public static final int wb_dialog_title_size = 2131165897;
		public static final int wb_home_title_btn_height = 2131165898;
		public static final int wb_home_title_textsize_26 = 2131165899;
		public static final int wb_title_full_height = 2131165900;

		private dimen() {}

	}

	/**
	 * Wrapper class for drawable's {@code id}.
	 */
	public static final class drawable {
		public static final int login_fill_default_avatar = 2131233055;
		public static final int loginsdk_account_downarrow = 2131233058;
		public static final int loginsdk_account_newlogin_ipwd = 2131233061;
		public static final int loginsdk_account_newlogin_logo = 2131233062;
		public static final int loginsdk_account_newlogin_qq = 2131233063;
		public static final int loginsdk_account_newlogin_vpwd = 2131233064;
		public static final int loginsdk_account_newlogin_wb = 2131233065;
		public static final int loginsdk_account_newlogin_wx = 2131233066;
		public static final int loginsdk_account_uparrow = 2131233067;
		public static final int loginsdk_account_userlist_close = 2131233068;
		public static final int loginsdk_account_weberror = 2131233069;
		public static final int loginsdk_auto_clear_edit_icon = 2131233071;
		public static final int loginsdk_city_switch_pressed = 2131233073;
		public static final int loginsdk_finance_login_pic = 2131233086;
		public static final int loginsdk_loginpassword_visiable = 2131233095;
		public static final int loginsdk_loginuserlist_visiable = 2131233096;
		public static final int loginsdk_passport_tip = 2131233097;
		public static final int loginsdk_phone_bind_tips = 2131233098;
		public static final int loginsdk_publish_bottom_btn_nomal = 2131233099;
		public static final int loginsdk_publish_bottom_btn_pressed = 2131233100;
		public static final int loginsdk_publish_bottom_btn_selector = 2131233101;
		public static final int loginsdk_publish_bottom_cancel_btn_normal = 2131233102;
		public static final int loginsdk_publish_bottom_cancel_btn_pressed = 2131233103;
		public static final int loginsdk_publish_bottom_cancel_btn_selector = 2131233104;
		public static final int loginsdk_publish_bottom_panel_bg = 2131233105;
		public static final int loginsdk_qq_login_btn_bg = 2131233106;
		public static final int loginsdk_qq_login_btn_img = 2131233107;
		public static final int loginsdk_qq_login_btn_normal = 2131233108;
		public static final int loginsdk_qq_login_btn_pressed = 2131233109;
		public static final int loginsdk_register_button_selector = 2131233111;
		public static final int loginsdk_request_dialog_bg = 2131233112;
		public static final int loginsdk_request_loading_dialog_bg = 2131233113;
		public static final int loginsdk_wb_autologin_checkbox = 2131233119;
		public static final int loginsdk_wb_back_btn = 2131233120;
		public static final int loginsdk_wb_back_btn_normal = 2131233121;
		public static final int loginsdk_wb_back_btn_pressed = 2131233122;
		public static final int loginsdk_wb_change_city_click = 2131233123;
		public static final int loginsdk_wb_checkbox = 2131233124;
		public static final int loginsdk_wb_checkbox_select = 2131233125;
		public static final int loginsdk_wb_dialog_listview_bg = 2131233126;
		public static final int loginsdk_wb_login_btn_xml = 2131233127;
		public static final int loginsdk_wb_personal_item_full_normal = 2131233128;
		public static final int loginsdk_wb_suggest_loading = 2131233129;
		public static final int loginsdk_wb_unlogin_btn_xml = 2131233130;
		public static final int loginsdk_weberror_bg = 2131233131;
		public static final int loginsdk_wx_login_btn_bg = 2131233132;
		public static final int loginsdk_wx_login_btn_img = 2131233133;
		public static final int loginsdk_wx_login_btn_normal = 2131233134;
		public static final int loginsdk_wx_login_btn_pressed = 2131233135;

		/**
		 * 公用支付方式右侧箭头icon
		 */
		public static final int pay58_sdk_payment_way_right_arrow = 2131233217;

		/**
		 * 公用支付宝icon
		 */
		public static final int pay58sdk_alipay_icon = 2131233218;

		/**
		 * 公用余额icon
		 */
		public static final int pay58sdk_balance = 2131233219;
		public static final int pay58sdk_bg = 2131233220;

		/**
		 * 标题栏返回按钮正常时的背景图片
		 */
		public static final int pay58sdk_bt_return_nor = 2131233221;

		/**
		 * 标题栏返回按钮点击时的背景图片
		 */
		public static final int pay58sdk_bt_return_press = 2131233222;

		/**
		 * 公用按钮，蓝色边框
		 */
		public static final int pay58sdk_btn_blue_border = 2131233223;

		/**
		 * 公用按钮，灰色背景
		 */
		public static final int pay58sdk_btn_gray = 2131233224;
		public static final int pay58sdk_btn_gray_bg_nor = 2131233225;
		public static final int pay58sdk_btn_gray_bg_pre = 2131233226;
		public static final int pay58sdk_cash_gray_icon = 2131233227;
		public static final int pay58sdk_cash_icon = 2131233228;
		public static final int pay58sdk_checkbox = 2131233229;
		public static final int pay58sdk_checkbox_l = 2131233230;
		public static final int pay58sdk_checkedbox_l = 2131233231;
		public static final int pay58sdk_chose_btn_down = 2131233232;
		public static final int pay58sdk_chose_btn_up = 2131233233;
		public static final int pay58sdk_close_btn = 2131233234;
		public static final int pay58sdk_close_btn_down = 2131233235;
		public static final int pay58sdk_dialog_bg = 2131233236;
		public static final int pay58sdk_dialog_btn = 2131233237;
		public static final int pay58sdk_dialog_btn_down = 2131233238;
		public static final int pay58sdk_dialog_btn_up = 2131233239;
		public static final int pay58sdk_dialog_title = 2131233240;

		/**
		 * 数字货币背景
		 */
		public static final int pay58sdk_digital_currency_background = 2131233241;

		/**
		 * 数字货币icon
		 */
		public static final int pay58sdk_ermb_icon = 2131233242;

		/**
		 * 数字货币icon
		 */
		public static final int pay58sdk_ermb_icon1 = 2131233243;

		/**
		 * 异常icon
		 */
		public static final int pay58sdk_error_icon = 2131233244;

		/**
		 * 异常icon
		 */
		public static final int pay58sdk_fail_icon = 2131233245;

		/**
		 * 异常小icon
		 */
		public static final int pay58sdk_fail_icon_small = 2131233246;
		public static final int pay58sdk_icon_coin = 2131233247;

		/**
		 * 公用加载中icon
		 */
		public static final int pay58sdk_icon_loading = 2131233248;

		/**
		 * 公用加载中小icon
		 */
		public static final int pay58sdk_icon_loading_small = 2131233249;

		/**
		 * 键盘numBg
		 */
		public static final int pay58sdk_key_num_bg = 2131233250;

		/**
		 * 键盘del
		 */
		public static final int pay58sdk_keyborad_del = 2131233251;

		/**
		 * 键盘完成
		 */
		public static final int pay58sdk_keyborad_enter_button = 2131233252;
		public static final int pay58sdk_line = 2131233253;
		public static final int pay58sdk_loading_dialog_bg = 2131233254;
		public static final int pay58sdk_long_cancel_button = 2131233255;

		/**
		 * 异常icon
		 */
		public static final int pay58sdk_net_error_icon = 2131233256;

		/**
		 * 支付订单详情dialog背景
		 */
		public static final int pay58sdk_order_detail_dialog_bottom_bg = 2131233257;

		/**
		 * 支付订单详情dialogicon
		 */
		public static final int pay58sdk_order_detail_dialog_close_icon = 2131233258;

		/**
		 * 支付订单详情dialog背景
		 */
		public static final int pay58sdk_order_detail_dialog_top_bg = 2131233259;
		public static final int pay58sdk_pay_button = 2131233260;
		public static final int pay58sdk_pay_button_down = 2131233261;
		public static final int pay58sdk_pay_button_loading_bar = 2131233262;
		public static final int pay58sdk_pay_button_loading_icon = 2131233263;
		public static final int pay58sdk_pay_button_unable = 2131233264;
		public static final int pay58sdk_pay_button_up = 2131233265;
		public static final int pay58sdk_pay_cancel_button = 2131233266;
		public static final int pay58sdk_pay_cancel_button_down = 2131233267;
		public static final int pay58sdk_pay_cancel_button_up = 2131233268;
		public static final int pay58sdk_payment_figure = 2131233269;
		public static final int pay58sdk_payment_gray_track = 2131233270;
		public static final int pay58sdk_payment_orange_track = 2131233271;
		public static final int pay58sdk_payment_thumb = 2131233272;
		public static final int pay58sdk_payment_track = 2131233273;

		/**
		 * 支付方式menu的关闭icon
		 */
		public static final int pay58sdk_payment_way_close_icon = 2131233274;

		/**
		 * 支付方式menu右侧选择标记
		 */
		public static final int pay58sdk_payment_way_selected_icon = 2131233275;

		/**
		 * question mark
		 */
		public static final int pay58sdk_question_mark = 2131233276;
		public static final int pay58sdk_radiobutton = 2131233277;
		public static final int pay58sdk_radiobuttonbg = 2131233278;

		/**
		 * 加载中
		 */
		public static final int pay58sdk_recharge_loading_bar = 2131233279;

		/**
		 * 加载中 小
		 */
		public static final int pay58sdk_recharge_loading_bar_small = 2131233280;

		/**
		 * 充值公用icon
		 */
		public static final int pay58sdk_recharge_money_clear_icon = 2131233281;

		/**
		 * 充值标题卡片icon
		 */
		public static final int pay58sdk_recharge_title = 2131233282;
		public static final int pay58sdk_refresh_icon = 2131233283;

		/**
		 * 公用标题栏返回按钮
		 */
		public static final int pay58sdk_return_btn = 2131233284;
		public static final int pay58sdk_selected_l = 2131233285;
		public static final int pay58sdk_short_cancel_button = 2131233286;
		public static final int pay58sdk_show_more_arrow = 2131233287;

		/**
		 * 公用支付结果页对勾icon
		 */
		public static final int pay58sdk_success_icon = 2131233288;

		/**
		 * 公用标题栏背景
		 */
		public static final int pay58sdk_title_background = 2131233289;
		public static final int pay58sdk_title_view = 2131233290;
		public static final int pay58sdk_translucence_board = 2131233291;
		public static final int pay58sdk_unselected_l = 2131233292;
		public static final int pay58sdk_view_divider = 2131233293;
		public static final int pay58sdk_view_horizontal_divider = 2131233294;

		/**
		 * 提示icon
		 */
		public static final int pay58sdk_warning_icon = 2131233295;
		public static final int pay58sdk_way_tag_bg = 2131233296;

		/**
		 * 公用微信icon
		 */
		public static final int pay58sdk_wechat_icon = 2131233297;

		/**
		 * 公用白色、灰色边框背景
		 */
		public static final int pay58sdk_white_bg_gray_borad = 2131233298;

		/**
		 * 公用默认头像
		 */
		public static final int personal_user_default_head = 2131233299;

		private drawable() {}

	}

	/**
	 * Wrapper class for view's {@code id}.
	 */
	public static final class id {
		public static final int TransitionDialogBackground = 2131296286;
		public static final int abroad_view_holder = 2131296289;
		public static final int account_login_bind = 2131296331;
		public static final int account_login_singlebind = 2131296332;
		public static final int affirm_retrieve_phone = 2131296386;
		public static final int btn_bind = 2131296554;

		/**
		 * 公用取消按钮
		 */
		public static final int btn_cancel = 2131296558;

		/**
		 * 公用弹框按钮左边 id
		 */
		public static final int btn_common_cancel = 2131296563;

		/**
		 * 公用弹框按钮右边 id
		 */
		public static final int btn_common_enter = 2131296564;

		/**
		 * 公用弹框按钮中间分隔线 id
		 */
		public static final int btn_common_line = 2131296565;
		public static final int btn_continue_recharge = 2131296568;
		public static final int btn_croper_cancel = 2131296569;
		public static final int btn_croper_save = 2131296570;
		public static final int btn_enter = 2131296577;

		/**
		 * 公用取消按钮
		 */
		public static final int btn_rec_gift_cancel = 2131296601;
		public static final int btn_rec_gift_continue = 2131296602;
		public static final int btn_register = 2131296605;

		/**
		 * 公用提示按钮左边 id
		 */
		public static final int btn_simple_cancel = 2131296620;

		/**
		 * 公用提示按钮右边 id
		 */
		public static final int btn_simple_enter = 2131296621;

		/**
		 * 公用提示按钮分隔线 id
		 */
		public static final int btn_simple_line = 2131296622;
		public static final int btn_sms_code = 2131296624;
		public static final int buttonPanel = 2131296636;
		public static final int container = 2131296832;
		public static final int contentPanel = 2131296836;
		public static final int content_layout = 2131296838;
		public static final int content_wrap = 2131296842;
		public static final int cv_croper_image = 2131296890;
		public static final int dialog_btn_divider = 2131296969;
		public static final int dialog_layout = 2131296977;
		public static final int dialog_result = 2131296981;
		public static final int dynamic_layout = 2131297025;
		public static final int edt_password = 2131297058;
		public static final int edt_phone = 2131297059;
		public static final int edt_sms_code = 2131297060;
		public static final int edt_user_name = 2131297061;
		public static final int findpass_toggle = 2131297134;
		public static final int forget_password = 2131297157;
		public static final int get_affirm_button = 2131297205;
		public static final int get_affirm_view = 2131297206;
		public static final int imageView = 2131297346;
		public static final int item_touch_helper_previous_elevation = 2131297476;
		public static final int iv_common_icon = 2131297501;
		public static final int iv_logo = 2131297522;
		public static final int iv_simple_icon = 2131297570;
		public static final int key_0 = 2131297590;
		public static final int key_1 = 2131297591;
		public static final int key_2 = 2131297592;
		public static final int key_3 = 2131297593;
		public static final int key_4 = 2131297594;
		public static final int key_5 = 2131297595;
		public static final int key_6 = 2131297596;
		public static final int key_7 = 2131297597;
		public static final int key_8 = 2131297598;
		public static final int key_9 = 2131297599;
		public static final int key_del = 2131297600;
		public static final int key_dot = 2131297601;
		public static final int key_enter = 2131297602;
		public static final int layout_extra_user_name = 2131297632;
		public static final int leftSpacer = 2131297681;
		public static final int list_layout = 2131297702;
		public static final int listview = 2131297705;
		public static final int loading_dialog_content_layout = 2131297747;

		/**
		 * loading弹框消息ID
		 */
		public static final int loading_message = 2131297748;
		public static final int login_input_pwd = 2131297774;
		public static final int login_login_button = 2131297777;
		public static final int login_pass_toggle = 2131297779;
		public static final int login_password = 2131297780;
		public static final int login_sdk_logo = 2131297781;
		public static final int login_title_layout = 2131297782;
		public static final int login_user_toggle = 2131297783;
		public static final int login_username = 2131297784;
		public static final int loginsdk_protocol = 2131297788;
		public static final int loginsdk_request_loading = 2131297789;
		public static final int loginsdk_user_head = 2131297790;
		public static final int loginsdk_user_name = 2131297792;
		public static final int loginsdk_wb_retry = 2131297793;
		public static final int loginsdk_weberror = 2131297794;
		public static final int loginsdk_webview = 2131297795;
		public static final int message = 2131297875;
		public static final int message_hint = 2131297876;
		public static final int message_layout = 2131297877;
		public static final int negativeButton = 2131297960;
		public static final int new_password_layout = 2131297964;
		public static final int nickname_edit_text = 2131297965;
		public static final int off = 2131297984;
		public static final int on = 2131297985;
		public static final int onTouch = 2131297988;
		public static final int passport_get_affirm_button = 2131298013;
		public static final int passport_input_telephone = 2131298014;
		public static final int passport_line_five = 2131298015;
		public static final int passport_line_four = 2131298016;
		public static final int passport_line_one = 2131298017;
		public static final int passport_line_two = 2131298018;
		public static final int passport_login_button = 2131298019;
		public static final int passport_request_loading = 2131298020;
		public static final int passport_telephone = 2131298021;
		public static final int passport_title_layout = 2131298022;
		public static final int pay58sdk_digital_currency_dialog_bank_name = 2131298028;
		public static final int pay58sdk_digital_currency_dialog_icon = 2131298029;
		public static final int pay58sdk_digital_currency_dialog_item = 2131298030;
		public static final int pay58sdk_digital_currency_selected_icon = 2131298031;

		/**
		 * 支付错误页layout的id
		 */
		public static final int pay58sdk_err_dialog_layout = 2131298032;
		public static final int pay58sdk_err_msg_layout = 2131298033;

		/**
		 * 确定按钮的id
		 */
		public static final int pay58sdk_fail_finish = 2131298034;
		public static final int pay58sdk_fail_progress_bar = 2131298035;

		/**
		 * 支付结果页面--失败页面的内容
		 */
		public static final int pay58sdk_fail_result_content = 2131298036;

		/**
		 * 支付结果页面的图标控件的id
		 */
		public static final int pay58sdk_fail_result_icon = 2131298037;

		/**
		 * 支付结果页面标题控件的id
		 */
		public static final int pay58sdk_fail_result_title = 2131298038;

		/**
		 * 支付失败页的标题
		 */
		public static final int pay58sdk_fail_title = 2131298039;
		public static final int pay58sdk_get_gift_info_progress = 2131298040;

		/**
		 * 订单详情关闭按钮 id
		 */
		public static final int pay58sdk_order_detail_dialog_close = 2131298041;

		/**
		 * 订单详情内容区
		 */
		public static final int pay58sdk_order_detail_dialog_content = 2131298042;

		/**
		 * 订单详情key id
		 */
		public static final int pay58sdk_order_detail_dialog_content_key = 2131298043;
		public static final int pay58sdk_order_detail_dialog_content_value = 2131298044;

		/**
		 * 订单详情dialog标题
		 */
		public static final int pay58sdk_order_detail_dialog_title = 2131298045;

		/**
		 * 帮助
		 */
		public static final int pay58sdk_pay_help = 2131298046;

		/**
		 * 支付方式账户余额 id
		 */
		public static final int pay58sdk_payment_account_balance = 2131298047;

		/**
		 * 支付方式账户信息 id
		 */
		public static final int pay58sdk_payment_account_info_layout = 2131298048;

		/**
		 * 支付方式账户名称 id
		 */
		public static final int pay58sdk_payment_account_name = 2131298049;

		/**
		 * 支付方式关闭图标 id
		 */
		public static final int pay58sdk_payment_close_text = 2131298050;

		/**
		 * 数字货币订单金额 id
		 */
		public static final int pay58sdk_payment_digital_currency_order_money = 2131298051;

		/**
		 * 支付页面最外侧布局根标签的id
		 */
		public static final int pay58sdk_payment_layout = 2131298052;

		/**
		 * 需要支付 id
		 */
		public static final int pay58sdk_payment_need_to_pay = 2131298053;

		/**
		 * 支付方式订单详情 id
		 */
		public static final int pay58sdk_payment_order_detail_btn = 2131298054;

		/**
		 * 支付方式订单金额 id
		 */
		public static final int pay58sdk_payment_order_money = 2131298055;

		/**
		 * 支付方式订单标题 id
		 */
		public static final int pay58sdk_payment_order_title = 2131298056;

		/**
		 * 支付方式recycler view的id
		 */
		public static final int pay58sdk_payment_recycler_view = 2131298057;

		/**
		 * 支付页面刷新布局容器的id
		 */
		public static final int pay58sdk_payment_refresh_view = 2131298058;

		/**
		 * 剩余支付时间布局 id
		 */
		public static final int pay58sdk_payment_surplus_time_layout = 2131298059;

		/**
		 * 剩余支付分钟数 id
		 */
		public static final int pay58sdk_payment_surplus_time_minute_1 = 2131298060;

		/**
		 * 剩余支付分钟数 id
		 */
		public static final int pay58sdk_payment_surplus_time_minute_2 = 2131298061;

		/**
		 * 剩余支付秒数 id
		 */
		public static final int pay58sdk_payment_surplus_time_second_1 = 2131298062;

		/**
		 * 剩余支付秒数 id
		 */
		public static final int pay58sdk_payment_surplus_time_second_2 = 2131298063;

		/**
		 * 支付方式选择开关
		 */
		public static final int pay58sdk_payment_switch = 2131298064;

		/**
		 * 确认支付 id
		 */
		public static final int pay58sdk_payment_to_pay = 2131298065;

		/**
		 * 确认支付加载中 id
		 */
		public static final int pay58sdk_payment_to_pay_progress = 2131298066;

		/**
		 * 确认支付  id
		 */
		public static final int pay58sdk_payment_to_pay_text = 2131298067;
		public static final int pay58sdk_payment_tuiguang_bi_balance = 2131298068;

		/**
		 * 推广币帮助提示信息 id
		 */
		public static final int pay58sdk_payment_tuiguang_bi_detail_imageview = 2131298069;

		/**
		 * 推广币帮助提示   id
		 */
		public static final int pay58sdk_payment_tuiguang_bi_detail_layout = 2131298070;
		public static final int pay58sdk_payment_tuiguang_bi_name = 2131298071;

		/**
		 * 支付宝支付方式布局的id
		 */
		public static final int pay58sdk_payment_way_alipay_layout = 2131298072;

		/**
		 * 支付页所有支付方式区域id
		 */
		public static final int pay58sdk_payment_way_all_layout = 2131298073;

		/**
		 * 現金支付方式图片id
		 */
		public static final int pay58sdk_payment_way_cash_icon = 2131298074;

		/**
		 * 现金支付布局id
		 */
		public static final int pay58sdk_payment_way_cash_layout = 2131298075;

		/**
		 * 現金支付方式金额id
		 */
		public static final int pay58sdk_payment_way_cash_money = 2131298076;

		/**
		 * 現金支付方式金额单位id
		 */
		public static final int pay58sdk_payment_way_cash_money_text = 2131298077;

		/**
		 * 現金支付方式名称id
		 */
		public static final int pay58sdk_payment_way_cash_name = 2131298078;

		/**
		 * 支付界面的数字货币区域
		 */
		public static final int pay58sdk_payment_way_digital_currency_layout = 2131298079;

		/**
		 * 数字货币关闭的id
		 */
		public static final int pay58sdk_payment_way_digital_currency_layout_close = 2131298080;

		/**
		 * 数字货币recycler view的id
		 */
		public static final int pay58sdk_payment_way_digital_currency_recycler_view = 2131298081;

		/**
		 * 确认支付 id
		 */
		public static final int pay58sdk_payment_way_digital_currency_to_pay = 2131298082;

		/**
		 * 确认支付加载中 id
		 */
		public static final int pay58sdk_payment_way_digital_currency_to_pay_progress = 2131298083;

		/**
		 * 确认支付  id
		 */
		public static final int pay58sdk_payment_way_digital_currency_to_pay_text = 2131298084;

		/**
		 * 支付方式menu的关闭图标
		 */
		public static final int pay58sdk_payment_way_layout_close = 2131298085;

		/**
		 * 支付方式recycler view的id
		 */
		public static final int pay58sdk_payment_way_recycler_view = 2131298086;

		/**
		 * 支付方式menu右侧选择标记
		 */
		public static final int pay58sdk_payment_way_selected_icon = 2131298087;

		/**
		 * 微信支付方式布局的id
		 */
		public static final int pay58sdk_payment_way_wechat_layout = 2131298088;

		/**
		 * 充值金额清除按钮
		 */
		public static final int pay58sdk_recharge_clear_money_icon = 2131298089;

		/**
		 * 充值页关闭图标 id
		 */
		public static final int pay58sdk_recharge_close_text = 2131298090;

		/**
		 * 充值失败页面
		 */
		public static final int pay58sdk_recharge_fail_view = 2131298091;

		/**
		 * 赠送详情页 礼物数量 id
		 */
		public static final int pay58sdk_recharge_gift_count = 2131298092;

		/**
		 * 赠送详情加载失败 id
		 */
		public static final int pay58sdk_recharge_gift_error = 2131298093;

		/**
		 * 赠送详情布局热区 id
		 */
		public static final int pay58sdk_recharge_gift_layout = 2131298094;

		/**
		 * 刷新按钮 id
		 */
		public static final int pay58sdk_recharge_gift_refresh = 2131298095;

		/**
		 * 赠送礼物赠送说明 id
		 */
		public static final int pay58sdk_recharge_gift_text = 2131298096;

		/**
		 * 充值布局 id
		 */
		public static final int pay58sdk_recharge_layout = 2131298097;

		/**
		 * 充值金额 id
		 */
		public static final int pay58sdk_recharge_money = 2131298098;

		/**
		 * 充值支付方式布局 id
		 */
		public static final int pay58sdk_recharge_payment_way_layout = 2131298099;

		/**
		 * 充值支付方式 id
		 */
		public static final int pay58sdk_recharge_payment_way_text = 2131298100;

		/**
		 * 充值刷新按钮
		 */
		public static final int pay58sdk_recharge_refresh_view = 2131298101;

		/**
		 * 充值标题  id
		 */
		public static final int pay58sdk_recharge_title_text = 2131298102;

		/**
		 * 确认充值 id
		 */
		public static final int pay58sdk_recharge_to_pay = 2131298103;

		/**
		 * 确认充值金额 id
		 */
		public static final int pay58sdk_recharge_to_pay_money = 2131298104;

		/**
		 * 确认充值  id
		 */
		public static final int pay58sdk_recharge_to_pay_text = 2131298105;

		/**
		 * 充值方式 id
		 */
		public static final int pay58sdk_recharge_type_text = 2131298106;

		/**
		 * 公用刷新按鈕 id
		 */
		public static final int pay58sdk_refresh_refresh = 2131298107;
		public static final int pay58sdk_refresh_return = 2131298108;
		public static final int pay58sdk_success_account_balance_all = 2131298109;

		/**
		 * 充值完成余额布局
		 */
		public static final int pay58sdk_success_account_balance_all_layout = 2131298110;
		public static final int pay58sdk_success_account_balance_all_text = 2131298111;

		/**
		 * 充值完成账户类型
		 */
		public static final int pay58sdk_success_account_type = 2131298112;

		/**
		 * 充值完成账户类型 id
		 */
		public static final int pay58sdk_success_account_type_name = 2131298113;
		public static final int pay58sdk_success_finish = 2131298114;

		/**
		 * 充值余额 id
		 */
		public static final int pay58sdk_success_money = 2131298115;

		/**
		 * 充值余额单位 id
		 */
		public static final int pay58sdk_success_money_unit = 2131298116;

		/**
		 * 充值交易时间
		 */
		public static final int pay58sdk_success_pay_time = 2131298117;

		/**
		 * 充值交易时间
		 */
		public static final int pay58sdk_success_pay_time_layout = 2131298118;

		/**
		 * 充值流水号
		 */
		public static final int pay58sdk_success_serial_number = 2131298119;

		/**
		 * 支付完成后 订单流水号复制按钮id
		 */
		public static final int pay58sdk_success_serial_number_copy = 2131298120;
		public static final int pay58sdk_success_title = 2131298121;

		/**
		 * 支付网关，支付方式描述
		 */
		public static final int pay58sdk_way_desc = 2131298122;
		public static final int phone_affirm_view = 2131298141;
		public static final int phone_bind_title = 2131298143;
		public static final int phone_dynamic_login_layout = 2131298144;
		public static final int phone_hasbind_hint = 2131298145;
		public static final int phone_relogin_layout = 2131298150;
		public static final int phone_retrieve_password_button = 2131298151;
		public static final int positiveButton = 2131298172;
		public static final int publish_cancel = 2131298195;
		public static final int publish_select_pictrue = 2131298196;
		public static final int publish_take_pictrue = 2131298197;
		public static final int qq_login_btn = 2131298200;
		public static final int qq_login_btn_img = 2131298201;
		public static final int quick_register_title = 2131298212;
		public static final int rec_gift_count_msg = 2131298235;
		public static final int rec_gift_gift_count_msg = 2131298236;
		public static final int rec_gift_vip_msg = 2131298237;
		public static final int rec_gift_vip_tip = 2131298238;
		public static final int recycleImageView = 2131298249;
		public static final int refresh_affirm_view = 2131298293;

		/**
		 * loading 弹框
		 */
		public static final int request_loading = 2131298328;
		public static final int reset_nick_name_divider_bottom = 2131298331;
		public static final int reset_nick_name_divider_up = 2131298332;
		public static final int reset_nick_name_edit_layout = 2131298333;
		public static final int reset_nickname_title_layout = 2131298334;
		public static final int reset_passport_password = 2131298335;
		public static final int reset_resetpwd_password = 2131298336;
		public static final int resetpwd_line_one = 2131298337;
		public static final int resetpwd_line_two = 2131298338;
		public static final int resetpwd_login_button = 2131298339;
		public static final int resetpwd_request_loading = 2131298340;
		public static final int resetpwd_title_layout = 2131298341;
		public static final int resure_passport_vericode = 2131298349;
		public static final int resure_telverify_vericode = 2131298350;
		public static final int retrieve_phone = 2131298351;
		public static final int rightSpacer = 2131298359;
		public static final int rl_content = 2131298370;
		public static final int rotate_view = 2131298414;
		public static final int separator_one = 2131298708;
		public static final int separator_three = 2131298709;
		public static final int set_new_password = 2131298723;
		public static final int telverify_get_affirm_button = 2131298916;
		public static final int telverify_hasbind_hint = 2131298917;
		public static final int telverify_input_telephone = 2131298918;
		public static final int telverify_line_one = 2131298919;
		public static final int telverify_line_three = 2131298920;
		public static final int telverify_line_two = 2131298921;
		public static final int telverify_login_button = 2131298922;
		public static final int telverify_request_loading = 2131298923;
		public static final int telverify_telephone = 2131298924;
		public static final int telverify_three = 2131298925;
		public static final int telverify_title_layout = 2131298926;
		public static final int text = 2131298935;
		public static final int title = 2131299132;

		/**
		 * 标题栏左侧按钮
		 */
		public static final int title_left_btn = 2131299142;

		/**
		 * 标题栏右侧按钮
		 */
		public static final int title_right_btn = 2131299144;

		/**
		 * 标题栏右侧多个按钮
		 */
		public static final int title_right_btns_layout = 2131299145;

		/**
		 * 标题栏右侧文本按钮
		 */
		public static final int title_right_txt_btn = 2131299146;
		public static final int topPanel = 2131299210;
		public static final int tv_agents_name = 2131299256;
		public static final int tv_cell_phone = 2131299275;
		public static final int tv_common_message = 2131299286;
		public static final int tv_contacts = 2131299288;
		public static final int tv_landlines = 2131299341;
		public static final int tv_message = 2131299347;
		public static final int tv_rec_gift = 2131299383;
		public static final int tv_rec_money = 2131299384;
		public static final int tv_recharge_amount = 2131299385;
		public static final int tv_recharge_gift_amount = 2131299386;
		public static final int tv_recharge_preferential_message = 2131299387;
		public static final int tv_simple_message = 2131299440;
		public static final int user_account = 2131299554;
		public static final int user_close = 2131299555;
		public static final int user_list = 2131299570;
		public static final int user_password_layout = 2131299572;
		public static final int useraccount_listview = 2131299575;
		public static final int username_layout = 2131299576;
		public static final int verified_img_unable = 2131299579;
		public static final int verify_tip = 2131299582;
		public static final int view_holder = 2131299603;
		public static final int weberror_text1 = 2131299681;
		public static final int weberror_text2 = 2131299682;
		public static final int wx_login_btn = 2131299697;
		public static final int wx_login_btn_img = 2131299698;

		private id() {}

	}

	/**
	 * Wrapper class for layout's {@code id}.
	 */
	public static final class layout {

		/**
		 * dangerous page
		 */
		public static final int loginsdk_account_dangerlogin_webview = 2131493330;
		public static final int loginsdk_account_fragment_group = 2131493331;
		public static final int loginsdk_account_login_bind_type = 2131493334;
		public static final int loginsdk_account_login_passport_safeguard = 2131493335;
		public static final int loginsdk_account_login_resetpwd_safeguard = 2131493336;
		public static final int loginsdk_account_login_telverify_safeguard = 2131493337;
		public static final int loginsdk_account_login_weberror = 2131493338;
		public static final int loginsdk_account_newlogin_view = 2131493339;
		public static final int loginsdk_account_protocal_view = 2131493340;
		public static final int loginsdk_account_userlist = 2131493345;
		public static final int loginsdk_account_userlist_item = 2131493346;
		public static final int loginsdk_activity_crop_image = 2131493351;
		public static final int loginsdk_activity_reset_nick_name = 2131493356;
		public static final int loginsdk_authentication_dialog = 2131493358;
		public static final int loginsdk_fragment_crop_image = 2131493372;
		public static final int loginsdk_fragment_nickname_reset = 2131493373;
		public static final int loginsdk_native_loading_view = 2131493375;
		public static final int loginsdk_phone_dynamic_login_view = 2131493376;
		public static final int loginsdk_phone_register_layout = 2131493377;
		public static final int loginsdk_phone_retrieve_pwd_view = 2131493378;
		public static final int loginsdk_phonebind_layout = 2131493379;
		public static final int loginsdk_public_title = 2131493381;
		public static final int loginsdk_publish_select_main_view = 2131493382;
		public static final int loginsdk_request_dialog = 2131493383;
		public static final int loginsdk_request_dialog_listview = 2131493384;
		public static final int loginsdk_wechat_register_guide = 2131493388;
		public static final int pay58sdk_agents_pay_dialog = 2131493458;

		/**
		 * 公用弹框布局
		 */
		public static final int pay58sdk_common_dialog = 2131493459;

		/**
		 * 支付页签约代收布局的id
		 */
		public static final int pay58sdk_contract_layout = 2131493460;
		public static final int pay58sdk_digital_currency_dialog_item = 2131493461;

		/**
		 * 支付错误页信息布局
		 */
		public static final int pay58sdk_error_message_layout = 2131493462;

		/**
		 * 支付结果失败页的布局
		 */
		public static final int pay58sdk_fail_layout = 2131493463;

		/**
		 * 支付失败视图
		 */
		public static final int pay58sdk_fail_view = 2131493464;
		public static final int pay58sdk_key_layout = 2131493465;

		/**
		 * loading 弹框
		 */
		public static final int pay58sdk_loading_dialog = 2131493466;

		/**
		 * 网络异常弹框
		 */
		public static final int pay58sdk_net_error_dialog = 2131493467;

		/**
		 * 支付订单详情 dialog
		 */
		public static final int pay58sdk_order_detail_dialog = 2131493468;

		/**
		 * 支付订单详情 dialog view
		 */
		public static final int pay58sdk_order_detail_dialog_item = 2131493469;

		/**
		 * 支付页面最外侧布局
		 */
		public static final int pay58sdk_payment_layout = 2131493470;
		public static final int pay58sdk_payment_tuiguang_bi_item = 2131493471;

		/**
		 * 支付方式alipay item
		 */
		public static final int pay58sdk_payment_way_alipay_item = 2131493472;

		/**
		 * 支付方式cash item
		 */
		public static final int pay58sdk_payment_way_cash_item = 2131493473;

		/**
		 * 支付方式digital currency item
		 */
		public static final int pay58sdk_payment_way_digital_currency_item = 2131493474;

		/**
		 * 支付界面的数字货币区域
		 */
		public static final int pay58sdk_payment_way_digital_currency_layout = 2131493475;

		/**
		 * 支付页面的支付方式区域
		 */
		public static final int pay58sdk_payment_way_layout = 2131493476;

		/**
		 * 支付方式wechat item
		 */
		public static final int pay58sdk_payment_way_wechat_item = 2131493477;

		/**
		 * 赠送礼物详情页布局
		 */
		public static final int pay58sdk_rec_gift_dialog = 2131493478;

		/**
		 * 限额说明弹框
		 */
		public static final int pay58sdk_rec_limit_dialog = 2131493479;

		/**
		 * 充值页面布局
		 */
		public static final int pay58sdk_recharge_layout = 2131493480;
		public static final int pay58sdk_recharge_preferential_dialog = 2131493481;
		public static final int pay58sdk_refresh_view = 2131493482;
		public static final int pay58sdk_request_fail_dialog = 2131493483;

		/**
		 * 支付完成页面
		 */
		public static final int pay58sdk_success_layout = 2131493484;

		private layout() {}

	}

	/**
	 * Wrapper class for string's {@code id}.
	 */
	public static final class string {
		public static final int WXApp_not_install = 2131820573;
		public static final int WXApp_not_supported_pay = 2131820574;
		public static final int account_information = 2131820604;
		public static final int action_settings = 2131820609;
		public static final int agents_name = 2131820649;
		public static final int app_name = 2131820665;
		public static final int app_tip = 2131820666;
		public static final int assistant_upload_dialog_title = 2131820670;
		public static final int bind_wait_alert = 2131820696;
		public static final int cancel = 2131820721;
		public static final int cell_phone = 2131820725;
		public static final int check_limit_err = 2131820763;
		public static final int close = 2131820773;
		public static final int contacts = 2131820816;
		public static final int continue1 = 2131820817;
		public static final int continue_to_recharge = 2131820818;
		public static final int dialog_challenge_cancel = 2131820871;
		public static final int dialog_challenge_fail = 2131820872;
		public static final int dialog_challenge_success = 2131820873;
		public static final int dialog_pay_fail = 2131820891;
		public static final int dialog_pay_home_order_in_progress = 2131820892;
		public static final int dialog_pay_loading = 2131820893;
		public static final int dialog_pay_order_in_progress = 2131820894;
		public static final int dialog_pay_success = 2131820895;
		public static final int dialog_recharge_fail = 2131820896;
		public static final int dialog_recharge_success = 2131820897;
		public static final int dynamic_login_text = 2131820908;
		public static final int dynamic_login_verify = 2131820909;
		public static final int dynamic_relogin_text = 2131820910;
		public static final int entrust_cancel = 2131820913;
		public static final int entrust_fail = 2131820914;
		public static final int entrust_success = 2131820915;
		public static final int financelogin_username_hint = 2131820984;
		public static final int get_access_token = 2131821025;
		public static final int get_access_token_fail = 2131821026;
		public static final int get_access_token_succ = 2131821027;
		public static final int get_prepayid_fail = 2131821030;
		public static final int get_prepayid_succ = 2131821031;
		public static final int getting_prepayid = 2131821033;
		public static final int hello_world = 2131821080;
		public static final int image = 2131821144;
		public static final int input_nickname = 2131821177;
		public static final int landlines = 2131821193;
		public static final int loading_check_order_info = 2131821200;
		public static final int loading_check_order_status = 2131821201;
		public static final int loading_create_pay_order = 2131821202;
		public static final int loading_create_reacher_order = 2131821203;
		public static final int login_account_name = 2131821208;
		public static final int login_bind_type = 2131821209;
		public static final int login_check_1 = 2131821213;
		public static final int login_check_2 = 2131821214;
		public static final int login_check_3 = 2131821215;
		public static final int login_check_4 = 2131821216;
		public static final int login_check_fail = 2131821217;
		public static final int login_check_format_5 = 2131821218;
		public static final int login_forget_password = 2131821222;
		public static final int login_isauto_checkbox = 2131821224;
		public static final int login_manager_btn_text = 2131821225;
		public static final int login_pass_hint = 2131821227;
		public static final int login_phone_get_verify_num = 2131821228;
		public static final int login_phone_num = 2131821229;
		public static final int login_phone_num_input = 2131821230;
		public static final int login_phone_verify_num = 2131821232;
		public static final int login_phone_verify_num_input = 2131821233;
		public static final int login_phone_verify_title = 2131821234;
		public static final int login_reset_affirm = 2131821236;
		public static final int login_retrieve_reset_hint = 2131821237;
		public static final int login_text = 2131821239;
		public static final int login_tobind = 2131821240;
		public static final int login_user_name = 2131821241;
		public static final int login_user_pass = 2131821242;
		public static final int login_user_title = 2131821243;
		public static final int login_useraccount_list = 2131821244;
		public static final int login_username_hint = 2131821245;
		public static final int login_wait_alert = 2131821248;
		public static final int loginsdk_abroad_register = 2131821249;
		public static final int loginsdk_abroad_wechat_invoke_failed = 2131821250;
		public static final int loginsdk_abroad_wechat_register = 2131821251;
		public static final int loginsdk_abroad_wechat_tips = 2131821252;
		public static final int need_to_pay = 2131821371;
		public static final int net_unavailable_exception_msg = 2131821374;
		public static final int network_conn_unable = 2131821375;
		public static final int network_error = 2131821376;
		public static final int network_error_description = 2131821377;
		public static final int network_login_unuseable = 2131821378;
		public static final int not_payment_online = 2131821400;
		public static final int not_recharge_online = 2131821401;
		public static final int ok = 2131821414;
		public static final int order_data = 2131821421;
		public static final int order_details = 2131821422;
		public static final int order_error = 2131821423;
		public static final int order_query_fail = 2131821424;
		public static final int parameter_error = 2131821427;
		public static final int parse_error = 2131821428;
		public static final int pay58sdk_loading = 2131821436;
		public static final int pay58sdk_rec_cancel = 2131821437;
		public static final int pay58sdk_refresh = 2131821438;
		public static final int pay58sdk_return = 2131821439;
		public static final int pay_money_error = 2131821440;
		public static final int pay_result_callback_msg = 2131821441;
		public static final int pay_result_query_fail = 2131821442;
		public static final int pay_result_query_fail_content = 2131821443;
		public static final int pay_result_querying = 2131821444;
		public static final int pay_result_querying_content = 2131821445;
		public static final int payment = 2131821446;
		public static final int payment_dialog_title = 2131821448;
		public static final int payment_title = 2131821449;
		public static final int promotion_surplus = 2131821495;
		public static final int publish_select_pictrue = 2131821496;
		public static final int publish_take_pictrue = 2131821497;
		public static final int query_signing_results = 2131821501;
		public static final int quick_reg = 2131821503;

		/**
		 * 取消
		 */
		public static final int quit_dialog_cancel = 2131821504;
		public static final int quit_dialog_ok = 2131821505;
		public static final int recharge = 2131821513;
		public static final int recharge_amount = 2131821514;
		public static final int recharge_amount_hint = 2131821515;
		public static final int recharge_dialog_title = 2131821516;
		public static final int recharge_money_beyond = 2131821517;
		public static final int recharge_money_error = 2131821518;
		public static final int recharge_money_null = 2131821519;
		public static final int recharge_preferential_amount = 2131821520;
		public static final int recharge_preferential_gift_amount = 2131821521;
		public static final int recharge_preferential_info1 = 2131821522;
		public static final int recharge_preferential_info2 = 2131821523;
		public static final int recharge_preferential_title = 2131821524;
		public static final int reg_authcode_hint = 2131821561;
		public static final int reg_check_format_6 = 2131821562;
		public static final int reg_check_pass = 2131821563;
		public static final int reg_pass_hint = 2131821564;
		public static final int reg_wait_alert = 2131821565;
		public static final int register_jump_dynlogin = 2131821566;
		public static final int register_text = 2131821567;
		public static final int register_user_pass = 2131821568;
		public static final int request_error = 2131821574;
		public static final int request_error1 = 2131821575;
		public static final int request_error2 = 2131821576;
		public static final int request_error3 = 2131821577;
		public static final int request_fail = 2131821578;
		public static final int request_fail_title = 2131821579;
		public static final int request_loading_info = 2131821580;
		public static final int requestloading_cancel = 2131821583;
		public static final int requestloading_retry = 2131821584;
		public static final int retry = 2131821592;
		public static final int sdk_way = 2131821699;
		public static final int search_title = 2131821719;
		public static final int setting = 2131821739;
		public static final int signing_contract = 2131821765;
		public static final int sms_request_counting = 2131821769;
		public static final int sms_request_retry = 2131821770;
		public static final int third_title_close = 2131821887;
		public static final int to_pay = 2131821904;
		public static final int to_recharge = 2131821906;

		/**
		 * 总计
		 */
		public static final int total = 2131821958;
		public static final int useable_balance = 2131822003;
		public static final int verified_img_unable = 2131822013;
		public static final int verrify_tip = 2131822023;
		public static final int warning_info = 2131822033;
		public static final int ways_to_pay = 2131822035;
		public static final int weixin_pay = 2131822042;
		public static final int weixin_pay_explain = 2131822043;
		public static final int zhifubao_app = 2131822092;
		public static final int zhifubao_app_explain = 2131822093;
		public static final int zhifubao_web = 2131822094;
		public static final int zhifubao_web_explain = 2131822095;

		private string() {}

	}

	/**
	 * Wrapper class for style's {@code id}.
	 */
	public static final class style {
		public static final int BaseDialog = 2131886330;
		public static final int LoginSDK = 2131886385;
		public static final int LoginSDK_InputRowEditStyle = 2131886393;
		public static final int LoginSDK_InputRowStyle = 2131886394;
		public static final int LoginSDK_InputRowStyle_DividerLine = 2131886395;
		public static final int LoginSDK_PwdToggleStyle = 2131886402;
		public static final int LoginSDK_RegButtonStyle = 2131886403;
		public static final int RequestDialog = 2131886476;

		private style() {}

	}

	public static final class styleable {
		public static final int[] CircleImageView = {R.attr.border_color, R.attr.border_width, 2130968822,
				2130968823, 2130968824, 2130968825};
		public static final int CircleImageView_border_color = 0;
		public static final int CircleImageView_border_width = 1;
		public static final int CircleImageView_civ_border_color = 2;
		public static final int CircleImageView_civ_border_overlay = 3;
		public static final int CircleImageView_civ_border_width = 4;
		public static final int CircleImageView_civ_circle_background_color = 5;
		public static final int[] Cling = {R.attr.identifier};
		public static final int Cling_identifier = 0;
		public static final int[] CropImageView = {R.attr.aspectRatioX, R.attr.aspectRatioY, R.attr.fixAspectRatio,
				R.attr.guidelines, 2130969139, R.attr.imageResource, 2130969631, 2130969637,
				2130969641};
		public static final int CropImageView_aspectRatioX = 0;
		public static final int CropImageView_aspectRatioY = 1;
		public static final int CropImageView_fixAspectRatio = 2;
		public static final int CropImageView_guidelines = 3;
		public static final int CropImageView_highlightColor = 4;
		public static final int CropImageView_imageResource = 5;
		public static final int CropImageView_showCircle = 6;
		public static final int CropImageView_showHandles = 7;
		public static final int CropImageView_showThirds = 8;
		public static final int[] GridCustomView = {R.attr.grid_item, R.attr.num_column, R.attr.row_height,
				R.attr.second_bg, R.attr.second_item_height, R.attr.second_item_row, R.attr.triangle_offset};
		public static final int GridCustomView_grid_item = 0;
		public static final int GridCustomView_num_column = 1;
		public static final int GridCustomView_row_height = 2;
		public static final int GridCustomView_second_bg = 3;
		public static final int GridCustomView_second_item_height = 4;
		public static final int GridCustomView_second_item_row = 5;
		public static final int GridCustomView_triangle_offset = 6;
		public static final int[] PanningView = {R.attr.panningDurationInMs};
		public static final int PanningView_panningDurationInMs = 0;
		public static final int[] RecyclerView = {android.R.attr.orientation, android.R.attr.clipToPadding,
				android.R.attr.descendantFocusability, 2130969066, 2130969067,
				2130969068, 2130969069,
				2130969070, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount,
				R.attr.stackFromEnd};
		public static final int RecyclerView_android_clipToPadding = 1;
		public static final int RecyclerView_android_descendantFocusability = 2;
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_fastScrollEnabled = 3;
		public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
		public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
		public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
		public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
		public static final int RecyclerView_layoutManager = 8;
		public static final int RecyclerView_reverseLayout = 9;
		public static final int RecyclerView_spanCount = 10;
		public static final int RecyclerView_stackFromEnd = 11;
		public static final int[] SpeedEditor = {R.attr.noClearButton};
		public static final int SpeedEditor_noClearButton = 0;
		public static final int[] Voice = {R.attr.cover, R.attr.src};
		public static final int Voice_cover = 0;
		public static final int Voice_src = 1;
		public static final int[] rotate_view_styleable = {R.attr.big_circle_color, R.attr.big_circle_radio,
				R.attr.big_circle_width, R.attr.circle_time, R.attr.small_circle_color, R.attr.small_circle_radio,
				R.attr.small_circle_width};
		public static final int rotate_view_styleable_big_circle_color = 0;
		public static final int rotate_view_styleable_big_circle_radio = 1;
		public static final int rotate_view_styleable_big_circle_width = 2;
		public static final int rotate_view_styleable_circle_time = 3;
		public static final int rotate_view_styleable_small_circle_color = 4;
		public static final int rotate_view_styleable_small_circle_radio = 5;
		public static final int rotate_view_styleable_small_circle_width = 6;

		private styleable() {}

	}

}
