package com.dralatec.xunhe.client;

public final class R {
    public static final class anim {
        public static final int activity_close = 0x7f040000;
        public static final int activity_open = 0x7f040001;
        public static final int loading = 0x7f040002;
        public static final int slide_in_from_bottom = 0x7f040003;
        public static final int slide_in_from_top = 0x7f040004;
        public static final int slide_left_in = 0x7f040005;
        public static final int slide_left_out = 0x7f040006;
        public static final int slide_out_to_bottom = 0x7f040007;
        public static final int slide_out_to_top = 0x7f040008;
        public static final int slide_right_in = 0x7f040009;
        public static final int slide_right_out = 0x7f04000a;
    }
    public static final class attr {
        public static final int dividerWidth = 0x7f01002b;
        public static final int length = 0x7f010015;
        /** For ReferenceBarBloodSugar
         */
        public static final int mark1 = 0x7f010013;
        public static final int mark2 = 0x7f010014;
        /** For RoundProgressBar
         */
        public static final int max = 0x7f01001b;
        public static final int ptrAdapterViewBackground = 0x7f010010;
        public static final int ptrAnimationStyle = 0x7f01000c;
        public static final int ptrDrawable = 0x7f010006;
        public static final int ptrDrawableBottom = 0x7f010012;
        public static final int ptrDrawableEnd = 0x7f010008;
        public static final int ptrDrawableStart = 0x7f010007;
        public static final int ptrDrawableTop = 0x7f010011;
        public static final int ptrHeaderBackground = 0x7f010001;
        public static final int ptrHeaderSubTextColor = 0x7f010003;
        public static final int ptrHeaderTextAppearance = 0x7f01000a;
        public static final int ptrHeaderTextColor = 0x7f010002;
        public static final int ptrListViewExtrasEnabled = 0x7f01000e;
        public static final int ptrMode = 0x7f010004;
        public static final int ptrOverScroll = 0x7f010009;
        public static final int ptrRefreshableViewBackground = 0x7f010000;
        public static final int ptrRotateDrawableWhilePulling = 0x7f01000f;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01000d;
        public static final int ptrShowIndicator = 0x7f010005;
        public static final int ptrSubHeaderTextAppearance = 0x7f01000b;
        public static final int riv_border_color = 0x7f010024;
        public static final int riv_border_width = 0x7f010023;
        public static final int riv_corner_radius = 0x7f01001e;
        public static final int riv_corner_radius_bottom_left = 0x7f010021;
        public static final int riv_corner_radius_bottom_right = 0x7f010022;
        public static final int riv_corner_radius_top_left = 0x7f01001f;
        public static final int riv_corner_radius_top_right = 0x7f010020;
        public static final int riv_mutate_background = 0x7f010025;
        public static final int riv_oval = 0x7f010026;
        public static final int riv_tile_mode = 0x7f010027;
        public static final int riv_tile_mode_x = 0x7f010028;
        public static final int riv_tile_mode_y = 0x7f010029;
        public static final int roundColor = 0x7f010016;
        public static final int roundProgressColor = 0x7f010017;
        public static final int roundWidth = 0x7f010018;
        public static final int selected = 0x7f01002a;
        public static final int style = 0x7f01001d;
        public static final int textColor = 0x7f010019;
        public static final int textIsDisplayable = 0x7f01001c;
        public static final int textSize = 0x7f01001a;
    }
    public static final class color {
        public static final int Color_Gray = 0x7f090011;
        public static final int TabBarItem_Checked = 0x7f090001;
        public static final int TabBarItem_Uncheck = 0x7f090000;
        public static final int alpha = 0x7f090034;
        public static final int background = 0x7f090017;
        public static final int backgroundcolor = 0x7f090009;
        public static final int bg_light = 0x7f090025;
        public static final int black = 0x7f090022;
        public static final int blank = 0x7f09001f;
        public static final int blue = 0x7f090020;
        public static final int blur_bg = 0x7f090021;
        public static final int c1 = 0x7f09002f;
        public static final int catagorydivider = 0x7f09000f;
        public static final int chat_myself = 0x7f090035;
        public static final int chat_other = 0x7f090036;
        public static final int cloud_home_picture1 = 0x7f090006;
        public static final int cloud_home_picture2 = 0x7f090007;
        public static final int cloud_sd_color_is = 0x7f090019;
        public static final int cloud_sd_color_no = 0x7f09001a;
        public static final int color_hei_8 = 0x7f09001e;
        public static final int commo_text_color = 0x7f090044;
        public static final int dark_slate_gray = 0x7f09003e;
        public static final int darkgray = 0x7f090031;
        public static final int deepcolor = 0x7f090013;
        public static final int deepskyblue = 0x7f090033;
        public static final int del_btn_bg = 0x7f09002d;
        public static final int del_btn_txt = 0x7f09002e;
        public static final int del_layout_bg = 0x7f09002c;
        public static final int file_title_backgroud = 0x7f090005;
        public static final int full_transparent = 0x7f090002;
        public static final int gesture_background = 0x7f09001d;
        public static final int gray = 0x7f09000e;
        public static final int gray_1 = 0x7f090040;
        public static final int gray_2 = 0x7f09003f;
        public static final int gray_bg = 0x7f090037;
        public static final int gray_blue = 0x7f090030;
        public static final int gray_deep = 0x7f090047;
        public static final int gray_line = 0x7f090038;
        public static final int gray_normar = 0x7f090046;
        public static final int gray_text = 0x7f090039;
        public static final int grey = 0x7f090023;
        public static final int griditems_bg = 0x7f090043;
        public static final int half_gray = 0x7f090010;
        public static final int half_transparent = 0x7f090003;
        public static final int home_top_divider = 0x7f090041;
        public static final int homepage_background_lightblue = 0x7f090004;
        public static final int lightblue = 0x7f090032;
        public static final int lightwhite = 0x7f09000b;
        public static final int line = 0x7f090045;
        public static final int list_driver = 0x7f090029;
        public static final int medical_bloodsugar = 0x7f09003b;
        public static final int medical_progress_bg = 0x7f09003c;
        public static final int medical_temperature = 0x7f09003d;
        public static final int medical_yellow = 0x7f09003a;
        public static final int naming = 0x7f090015;
        public static final int orange = 0x7f090012;
        public static final int orange_yellow = 0x7f090018;
        public static final int progress_label = 0x7f09002a;
        public static final int progress_label_error = 0x7f09002b;
        public static final int red = 0x7f090016;
        public static final int remote_connect_text = 0x7f09001b;
        public static final int remote_disconnect_text = 0x7f09001c;
        public static final int right_bg = 0x7f090024;
        public static final int shadowcolor = 0x7f090014;
        public static final int slide_adv_normal = 0x7f090028;
        public static final int slide_adv_selected = 0x7f090027;
        public static final int tab_selected_bg = 0x7f09000a;
        public static final int textcolor = 0x7f090008;
        public static final int toolbar_everywhere_divider = 0x7f090042;
        public static final int transparent = 0x7f090026;
        public static final int white = 0x7f09000c;
        public static final int yellow = 0x7f09000d;
    }
    public static final class dimen {
        public static final int HeaderSize = 0x7f050005;
        public static final int activity_horizontal_margin = 0x7f050006;
        public static final int activity_vertical_margin = 0x7f050007;
        public static final int common_btn_height = 0x7f050027;
        public static final int common_header_height = 0x7f05000c;
        public static final int common_item_padding = 0x7f05000d;
        public static final int common_item_padding_top = 0x7f050010;
        public static final int common_padding_catagory = 0x7f05000b;
        public static final int common_padding_inner = 0x7f05000e;
        public static final int common_padding_inner_small = 0x7f05000f;
        public static final int common_padding_left = 0x7f050009;
        public static final int common_padding_rihgt = 0x7f05000a;
        public static final int common_padding_vertical = 0x7f050008;
        public static final int dialog_title_padding = 0x7f05001b;
        public static final int dialog_width = 0x7f05001a;
        public static final int header_footer_left_right_padding = 0x7f050003;
        public static final int header_footer_top_bottom_padding = 0x7f050004;
        public static final int home_grid_item_height = 0x7f050011;
        public static final int img_ad_height = 0x7f050024;
        public static final int img_ad_width = 0x7f050023;
        public static final int img_discount_height = 0x7f050021;
        public static final int img_discount_width = 0x7f050020;
        public static final int img_head_height = 0x7f050029;
        public static final int img_head_width = 0x7f050028;
        public static final int img_product_height = 0x7f05001d;
        public static final int img_product_height_small = 0x7f05001f;
        public static final int img_product_width = 0x7f05001c;
        public static final int img_product_width_small = 0x7f05001e;
        public static final int indicator_corner_radius = 0x7f050001;
        public static final int indicator_internal_padding = 0x7f050002;
        public static final int indicator_right_padding = 0x7f050000;
        public static final int item_spacing = 0x7f05002a;
        public static final int list_padding_bottom = 0x7f050022;
        public static final int medical_test_heigh = 0x7f050019;
        public static final int table_row_height = 0x7f050017;
        public static final int table_row_icon_height = 0x7f050018;
        public static final int temperature_line_h_width = 0x7f050025;
        public static final int temperature_line_v_width = 0x7f050026;
        public static final int txtsize_level_1 = 0x7f050012;
        public static final int txtsize_level_1_5 = 0x7f050013;
        public static final int txtsize_level_2 = 0x7f050014;
        public static final int txtsize_level_2_5 = 0x7f050015;
        public static final int txtsize_level_3 = 0x7f050016;
    }
    public static final class drawable {
        public static final int add_normal = 0x7f020000;
        public static final int add_selected = 0x7f020001;
        public static final int arrow_down = 0x7f020002;
        public static final int arrow_right = 0x7f020003;
        public static final int arrow_up = 0x7f020004;
        public static final int backcolor1 = 0x7f0200bb;
        public static final int backcolor2 = 0x7f0200bc;
        public static final int bg_gv = 0x7f020005;
        public static final int bloodpressure_reference_bar = 0x7f020006;
        public static final int bloodpressure_reference_bar_mark = 0x7f020007;
        public static final int bloodpressure_reference_short_bar = 0x7f020008;
        public static final int bloodpressure_result_bg = 0x7f020009;
        public static final int bloodpressure_test_bg = 0x7f02000a;
        public static final int bloodpressure_testing_bg = 0x7f02000b;
        public static final int bloodsugar_test_bg = 0x7f02000c;
        public static final int child_bg = 0x7f02000d;
        public static final int circle_panic = 0x7f02000e;
        public static final int cloud_home_background = 0x7f0200b2;
        public static final int coming_soon = 0x7f02000f;
        public static final int common_back = 0x7f020010;
        public static final int common_btn_bg = 0x7f020011;
        public static final int common_edit_bg = 0x7f020012;
        public static final int common_footer_bg = 0x7f020013;
        public static final int common_header_bg = 0x7f020014;
        public static final int common_loading_0 = 0x7f020015;
        public static final int common_loading_1 = 0x7f020016;
        public static final int common_loading_10 = 0x7f020017;
        public static final int common_loading_11 = 0x7f020018;
        public static final int common_loading_2 = 0x7f020019;
        public static final int common_loading_3 = 0x7f02001a;
        public static final int common_loading_4 = 0x7f02001b;
        public static final int common_loading_5 = 0x7f02001c;
        public static final int common_loading_6 = 0x7f02001d;
        public static final int common_loading_7 = 0x7f02001e;
        public static final int common_loading_8 = 0x7f02001f;
        public static final int common_loading_9 = 0x7f020020;
        public static final int common_menu = 0x7f020021;
        public static final int common_selected = 0x7f020022;
        public static final int common_unselected = 0x7f020023;
        public static final int common_white_bg = 0x7f020024;
        public static final int costum_progress_bar = 0x7f020025;
        public static final int default_ptr_flip = 0x7f020026;
        public static final int default_ptr_flip2 = 0x7f020027;
        public static final int default_ptr_rotate = 0x7f020028;
        public static final int dialog_btn_red = 0x7f020029;
        public static final int dialog_btn_white = 0x7f02002a;
        public static final int discount_item_bg = 0x7f02002b;
        public static final int goods_add = 0x7f02002c;
        public static final int gray = 0x7f0200b5;
        public static final int grid_bg_default = 0x7f0200b7;
        public static final int grid_bg_selected = 0x7f0200b8;
        public static final int health_result_bg = 0x7f02002d;
        public static final int home2_bg_area = 0x7f02002e;
        public static final int home2_bg_footer = 0x7f02002f;
        public static final int home2_bg_footer2 = 0x7f020030;
        public static final int home2_divider_bottom = 0x7f020031;
        public static final int home2_divider_top = 0x7f020032;
        public static final int home2_header_bg = 0x7f020033;
        public static final int home2_icon_area = 0x7f020034;
        public static final int home2_icon_discount = 0x7f020035;
        public static final int home2_icon_doc = 0x7f020036;
        public static final int home2_icon_doc1 = 0x7f020037;
        public static final int home2_icon_home = 0x7f020038;
        public static final int home2_icon_medical = 0x7f020039;
        public static final int home2_icon_medical1 = 0x7f02003a;
        public static final int home2_icon_mycenter = 0x7f02003b;
        public static final int home2_icon_nearby = 0x7f02003c;
        public static final int home2_icon_shoppingcart = 0x7f02003d;
        public static final int home2_icon_treatment = 0x7f02003e;
        public static final int home2_icon_treatment1 = 0x7f02003f;
        public static final int home_ad_dot = 0x7f020040;
        public static final int home_ad_dot_selected = 0x7f020041;
        public static final int home_grid_item_blue = 0x7f020042;
        public static final int home_grid_item_green = 0x7f020043;
        public static final int home_grid_item_orange = 0x7f020044;
        public static final int home_grid_item_red = 0x7f020045;
        public static final int home_item_bg_blue = 0x7f020046;
        public static final int home_item_bg_indigo = 0x7f020047;
        public static final int home_item_icon_discount = 0x7f020048;
        public static final int home_item_icon_doctor = 0x7f020049;
        public static final int home_item_icon_echometer = 0x7f02004a;
        public static final int home_item_icon_medicine = 0x7f02004b;
        public static final int home_tab_home = 0x7f02004c;
        public static final int home_tab_home_selected = 0x7f02004d;
        public static final int home_tab_mycenter = 0x7f02004e;
        public static final int home_tab_mycenter_selected = 0x7f02004f;
        public static final int home_tab_shoppingcart = 0x7f020050;
        public static final int home_tab_shoppingcart_selected = 0x7f020051;
        public static final int horizontal_line = 0x7f020052;
        public static final int ic_launcher = 0x7f020053;
        public static final int ic_pulltorefresh_arrow = 0x7f020054;
        public static final int ic_pulltorefresh_arrow_up = 0x7f020055;
        public static final int icon_add = 0x7f020056;
        public static final int icon_close = 0x7f020057;
        public static final int icon_complaint = 0x7f020058;
        public static final int icon_discount = 0x7f020059;
        public static final int icon_favorite = 0x7f02005a;
        public static final int icon_light = 0x7f02005b;
        public static final int icon_loading = 0x7f02005c;
        public static final int icon_lock = 0x7f02005d;
        public static final int icon_phone = 0x7f02005e;
        public static final int icon_price_off = 0x7f02005f;
        public static final int icon_product_add = 0x7f020060;
        public static final int icon_product_add_pressed = 0x7f020061;
        public static final int icon_product_minus = 0x7f020062;
        public static final int icon_product_minus_pressed = 0x7f020063;
        public static final int icon_recommend = 0x7f020064;
        public static final int icon_search_gray = 0x7f020065;
        public static final int icon_search_red = 0x7f020066;
        public static final int icon_share = 0x7f020067;
        public static final int icon_warn = 0x7f020068;
        public static final int indicator_arrow = 0x7f020069;
        public static final int indicator_arrow2 = 0x7f02006a;
        public static final int indicator_bg_bottom = 0x7f02006b;
        public static final int indicator_bg_top = 0x7f02006c;
        public static final int loading = 0x7f02006d;
        public static final int loading_bg = 0x7f02006e;
        public static final int location_logo = 0x7f02006f;
        public static final int medical_back = 0x7f020070;
        public static final int medical_border = 0x7f020071;
        public static final int medical_btn_gray = 0x7f020072;
        public static final int medical_btn_white = 0x7f020073;
        public static final int medical_home_bloodpressure = 0x7f020074;
        public static final int medical_home_glucometer = 0x7f020075;
        public static final int medical_home_more = 0x7f020076;
        public static final int medical_home_thermometer = 0x7f020077;
        public static final int medical_oval_fade = 0x7f020078;
        public static final int medical_oval_white = 0x7f020079;
        public static final int medical_reference_bar = 0x7f02007a;
        public static final int merchant_default_bg = 0x7f02007b;
        public static final int message_readed = 0x7f02007c;
        public static final int message_unread = 0x7f02007d;
        public static final int minus_normal = 0x7f02007e;
        public static final int minus_selected = 0x7f02007f;
        public static final int mycenter_icon_about = 0x7f020080;
        public static final int mycenter_icon_address = 0x7f020081;
        public static final int mycenter_icon_cache = 0x7f020082;
        public static final int mycenter_icon_comment = 0x7f020083;
        public static final int mycenter_icon_favorite = 0x7f020084;
        public static final int mycenter_icon_health = 0x7f020085;
        public static final int mycenter_icon_message = 0x7f020086;
        public static final int mycenter_icon_order = 0x7f020087;
        public static final int mycenter_icon_suggestion = 0x7f020088;
        public static final int mycenter_person_icon = 0x7f020089;
        public static final int onepanic = 0x7f02008a;
        public static final int onermbshoping = 0x7f02008b;
        public static final int optextcolorstar = 0x7f0200ba;
        public static final int order_btn_cancled = 0x7f02008c;
        public static final int order_btn_info = 0x7f02008d;
        public static final int order_btn_pay = 0x7f02008e;
        public static final int order_btn_rebuy = 0x7f02008f;
        public static final int page1 = 0x7f020090;
        public static final int page2 = 0x7f020091;
        public static final int page3 = 0x7f020092;
        public static final int register_btn_default = 0x7f020093;
        public static final int register_btn_selected = 0x7f020094;
        public static final int roundcolorrectangularbackground = 0x7f020095;
        public static final int roundcorner_border = 0x7f020096;
        public static final int roundrectangularbackground = 0x7f020097;
        public static final int search_edit_bg = 0x7f020098;
        public static final int search_editing_bg = 0x7f020099;
        public static final int selector_account_btn = 0x7f02009a;
        public static final int selector_dialog_btn = 0x7f02009b;
        public static final int selector_dialog_color = 0x7f02009c;
        public static final int selector_img_add = 0x7f02009d;
        public static final int selector_img_add_circle = 0x7f02009e;
        public static final int selector_img_minus = 0x7f02009f;
        public static final int selector_img_minus_circle = 0x7f0200a0;
        public static final int selector_medical_btn = 0x7f0200a1;
        public static final int selector_register_btn = 0x7f0200a2;
        public static final int semi_black = 0x7f0200b3;
        public static final int shoppingcart_addminus_bg = 0x7f0200a3;
        public static final int shoppingcart_bg_black = 0x7f0200a4;
        public static final int shoppingcart_bg_red = 0x7f0200a5;
        public static final int shoppingcart_count_bg = 0x7f0200a6;
        public static final int shoppingcart_selected = 0x7f0200a7;
        public static final int shoppingcart_unselected = 0x7f0200a8;
        public static final int silver = 0x7f0200bf;
        public static final int splash_bg = 0x7f0200a9;
        public static final int tab_left_red = 0x7f0200aa;
        public static final int tab_left_white = 0x7f0200ab;
        public static final int tab_right_red = 0x7f0200ac;
        public static final int tab_right_white = 0x7f0200ad;
        public static final int temperature_bg = 0x7f0200ae;
        public static final int temperature_test_bg = 0x7f0200af;
        public static final int test_img_discount = 0x7f0200b0;
        public static final int toast_bg = 0x7f0200b1;
        public static final int trans = 0x7f0200b6;
        public static final int tv_normal = 0x7f0200b4;
        public static final int upcolor1 = 0x7f0200bd;
        public static final int upcolor2 = 0x7f0200be;
        public static final int white = 0x7f0200b9;
    }
    public static final class id {
        public static final int DeliverCash = 0x7f060139;
        public static final int FILL = 0x7f06000c;
        public static final int STROKE = 0x7f06000d;
        public static final int account_btn_commit = 0x7f0600b9;
        public static final int account_btn_register = 0x7f0600bb;
        public static final int account_btn_verifycode = 0x7f0600b3;
        public static final int account_edt_password = 0x7f060043;
        public static final int account_edt_password_confirm = 0x7f0600b8;
        public static final int account_edt_username = 0x7f060125;
        public static final int account_etx_mobile = 0x7f060042;
        public static final int account_etx_verifycode = 0x7f0600b5;
        public static final int account_login_btn_login = 0x7f060044;
        public static final int account_register_txt_agree = 0x7f0600bc;
        public static final int account_register_txt_agreement = 0x7f0600bd;
        public static final int action_settings = 0x7f06013e;
        public static final int address = 0x7f0600f4;
        public static final int address_item_img_select = 0x7f0600ed;
        public static final int address_item_txt_addr = 0x7f0600f0;
        public static final int address_item_txt_mobile = 0x7f0600ef;
        public static final int address_item_txt_name = 0x7f0600ee;
        public static final int addressedit_btn_commit = 0x7f06003a;
        public static final int addressedit_etx_address = 0x7f060039;
        public static final int addressedit_etx_mobile = 0x7f060038;
        public static final int addressedit_etx_name = 0x7f060037;
        public static final int addressid = 0x7f0600f2;
        public static final int adlist = 0x7f0600ec;
        public static final int bloodpressure_layout_result = 0x7f060025;
        public static final int bloodpressure_mark_dbp = 0x7f06002a;
        public static final int bloodpressure_mark_sbp = 0x7f060029;
        public static final int bloodpressure_test_layout = 0x7f060022;
        public static final int bloodpressure_test_status = 0x7f060024;
        public static final int bloodpressure_txt_dbp = 0x7f060027;
        public static final int bloodpressure_txt_heartrate = 0x7f060028;
        public static final int bloodpressure_txt_sbp = 0x7f060026;
        public static final int bloodsugar_mark = 0x7f06002e;
        public static final int bloodsugar_test_layout = 0x7f06002b;
        public static final int bloodsugar_test_status = 0x7f06002c;
        public static final int bmapView = 0x7f06004d;
        public static final int body = 0x7f060011;
        public static final int both = 0x7f060003;
        public static final int btnTiyan = 0x7f0600ce;
        public static final int businesshour = 0x7f0600f6;
        public static final int cancle = 0x7f060121;
        public static final int category_group_item_icon = 0x7f0600fc;
        public static final int category_group_item_name = 0x7f0600fb;
        public static final int category_item_name = 0x7f0600fa;
        public static final int categorylist = 0x7f0600ea;
        public static final int chart = 0x7f06001a;
        public static final int clamp = 0x7f06000e;
        public static final int content = 0x7f060124;
        public static final int date_picker = 0x7f060123;
        public static final int dilivercash = 0x7f0600f7;
        public static final int disabled = 0x7f060004;
        public static final int discount_gird_list = 0x7f060035;
        public static final int discount_item_add = 0x7f060101;
        public static final int discount_item_desc = 0x7f0600ff;
        public static final int discount_item_pic = 0x7f0600fe;
        public static final int discount_item_price = 0x7f060100;
        public static final int discount_item_tagprice = 0x7f060102;
        public static final int discount_layout_merchant = 0x7f060031;
        public static final int discount_txt_merchant = 0x7f060032;
        public static final int discount_txt_merchant1 = 0x7f060033;
        public static final int favorite_btn_delete = 0x7f0600d8;
        public static final int favorite_list = 0x7f0600d7;
        public static final int favorites_btn_tab_left = 0x7f06003c;
        public static final int favorites_btn_tab_right = 0x7f06003d;
        public static final int fl_inner = 0x7f06012f;
        public static final int flip = 0x7f06000a;
        public static final int gridview = 0x7f060000;
        public static final int guide_viewpager = 0x7f0600ca;
        public static final int header_imgbtn_add = 0x7f06003b;
        public static final int header_imgbtn_left = 0x7f060014;
        public static final int header_txt_center = 0x7f060015;
        public static final int header_txt_right = 0x7f060023;
        public static final int health_layout_result = 0x7f06001b;
        public static final int health_record_download = 0x7f060021;
        public static final int health_record_nextpage = 0x7f060019;
        public static final int health_record_prepage = 0x7f060017;
        public static final int health_record_range_select = 0x7f060020;
        public static final int health_record_share_record = 0x7f06001f;
        public static final int health_record_txt_data = 0x7f060018;
        public static final int health_test_layout = 0x7f060012;
        public static final int health_txt_dbp = 0x7f06001d;
        public static final int health_txt_heartrate = 0x7f06001e;
        public static final int health_txt_sbp = 0x7f06001c;
        public static final int healthrecord_layout_bloodpressure = 0x7f06003f;
        public static final int healthrecord_layout_bloodsugar = 0x7f060040;
        public static final int healthrecord_layout_body_temperature = 0x7f060041;
        public static final int home_layout_area_shop = 0x7f0600dc;
        public static final int home_layout_nearest_shop = 0x7f0600da;
        public static final int home_net_market = 0x7f0600e3;
        public static final int home_txt_discount = 0x7f0600d9;
        public static final int home_txt_doctor = 0x7f0600df;
        public static final int home_txt_medicine = 0x7f0600e0;
        public static final int home_txt_treatment = 0x7f0600de;
        public static final int home_wireless_medical = 0x7f0600e4;
        public static final int imgPisenLogo = 0x7f0600cc;
        public static final int imgSkip = 0x7f0600cb;
        public static final int img_add = 0x7f06013d;
        public static final int img_minus = 0x7f06013b;
        public static final int item2 = 0x7f0600f8;
        public static final int item_ad_img = 0x7f0600f1;
        public static final int item_img_select = 0x7f060107;
        public static final int item_myorder_btn_action = 0x7f060115;
        public static final int item_myorder_layout_productlist = 0x7f06010f;
        public static final int item_myorder_merchant = 0x7f06010d;
        public static final int item_myorder_productlist = 0x7f060110;
        public static final int item_myorder_products_count = 0x7f060111;
        public static final int item_myorder_products_money = 0x7f060114;
        public static final int item_myorder_status = 0x7f06010e;
        public static final int layout_search = 0x7f0600c0;
        public static final int left = 0x7f0600aa;
        public static final int left1 = 0x7f0600b0;
        public static final int left2 = 0x7f0600ad;
        public static final int line = 0x7f060112;
        public static final int line1 = 0x7f0600a5;
        public static final int line2 = 0x7f0600a7;
        public static final int list_shoppingcart = 0x7f0600c3;
        public static final int listview = 0x7f0600d6;
        public static final int listview_search = 0x7f0600c2;
        public static final int load_more_footer = 0x7f060127;
        public static final int load_more_progressBar = 0x7f060129;
        public static final int login_txt_retrieve_pwd = 0x7f060045;
        public static final int main_cus_advIndicatorLayout = 0x7f060030;
        public static final int main_cus_advViewPager = 0x7f06002f;
        public static final int main_frmContent = 0x7f060046;
        public static final int main_pull_refresh_view = 0x7f060034;
        public static final int main_rdg_menu = 0x7f060047;
        public static final int main_rdo_home = 0x7f060048;
        public static final int main_rdo_mycenter = 0x7f060049;
        public static final int main_rdo_shoppingcart = 0x7f06004b;
        public static final int main_shoppingcart = 0x7f06004a;
        public static final int main_txt_remind = 0x7f06004c;
        public static final int manualOnly = 0x7f060005;
        public static final int map_location_logo = 0x7f06004f;
        public static final int medical_home_txt_bloodpressure = 0x7f0600e6;
        public static final int medical_home_txt_bloodsugar = 0x7f0600e8;
        public static final int medical_home_txt_temperature = 0x7f0600e7;
        public static final int medical_record_opt = 0x7f060016;
        public static final int merchant_item_img_icon = 0x7f060104;
        public static final int merchant_item_layout_myinfo = 0x7f060103;
        public static final int merchant_item_txt_goods_count = 0x7f060106;
        public static final int merchant_item_txt_name = 0x7f060105;
        public static final int merchantshead = 0x7f0600f3;
        public static final int message = 0x7f060126;
        public static final int message_btn_delete = 0x7f060052;
        public static final int message_detail_content = 0x7f060050;
        public static final int message_item_img_readed = 0x7f060109;
        public static final int message_item_img_select = 0x7f060108;
        public static final int message_item_txt_content = 0x7f06010b;
        public static final int message_item_txt_time = 0x7f06010c;
        public static final int message_item_txt_title = 0x7f06010a;
        public static final int message_list = 0x7f060051;
        public static final int mirror = 0x7f06000f;
        public static final int moretip = 0x7f0600f9;
        public static final int myaddress_btn_submit = 0x7f060054;
        public static final int myaddress_list = 0x7f060053;
        public static final int mycenter_img_person_icon = 0x7f060056;
        public static final int mycenter_layout_about = 0x7f06005f;
        public static final int mycenter_layout_address = 0x7f06005d;
        public static final int mycenter_layout_cleancache = 0x7f060061;
        public static final int mycenter_layout_comment = 0x7f06005e;
        public static final int mycenter_layout_favorite = 0x7f06005a;
        public static final int mycenter_layout_healthinfo = 0x7f06005c;
        public static final int mycenter_layout_message = 0x7f06005b;
        public static final int mycenter_layout_myinfo = 0x7f060055;
        public static final int mycenter_layout_order = 0x7f060059;
        public static final int mycenter_layout_suggestion = 0x7f060060;
        public static final int mycenter_txt_cleancache = 0x7f060062;
        public static final int mycenter_txt_name = 0x7f060057;
        public static final int mycenter_txt_phone = 0x7f060058;
        public static final int myinfo_btn_logout = 0x7f060071;
        public static final int myinfo_img_person_icon = 0x7f060064;
        public static final int myinfo_layout_birthday = 0x7f06006c;
        public static final int myinfo_layout_change_password = 0x7f060070;
        public static final int myinfo_layout_icon = 0x7f060063;
        public static final int myinfo_layout_mobile = 0x7f06006a;
        public static final int myinfo_layout_name = 0x7f060066;
        public static final int myinfo_layout_pathography = 0x7f06006e;
        public static final int myinfo_layout_select_doctor = 0x7f06006f;
        public static final int myinfo_layout_sex = 0x7f060068;
        public static final int myinfo_txt_birthday = 0x7f06006d;
        public static final int myinfo_txt_icon = 0x7f060065;
        public static final int myinfo_txt_mobile = 0x7f06006b;
        public static final int myinfo_txt_name = 0x7f060067;
        public static final int myinfo_txt_sex = 0x7f060069;
        public static final int myorders_list = 0x7f060072;
        public static final int navigationBar = 0x7f060013;
        public static final int number = 0x7f060073;
        public static final int number1 = 0x7f0600b6;
        public static final int number2 = 0x7f0600b7;
        public static final int number3 = 0x7f0600ba;
        public static final int number4 = 0x7f0600b4;
        public static final int ok = 0x7f060122;
        public static final int oneRMBShoping = 0x7f0600e5;
        public static final int order_detail_address_addr = 0x7f060080;
        public static final int order_detail_address_info = 0x7f06007d;
        public static final int order_detail_address_layout = 0x7f06007c;
        public static final int order_detail_address_mobile = 0x7f06007f;
        public static final int order_detail_address_name = 0x7f06007e;
        public static final int order_detail_btn_cancle = 0x7f060084;
        public static final int order_detail_btn_pay = 0x7f060086;
        public static final int order_detail_complain = 0x7f060085;
        public static final int order_detail_contact_merchant = 0x7f060082;
        public static final int order_detail_edt_verifycode = 0x7f060074;
        public static final int order_detail_merchant_name = 0x7f060081;
        public static final int order_detail_product_list = 0x7f060083;
        public static final int order_detail_txt_freight = 0x7f060079;
        public static final int order_detail_txt_freight_time = 0x7f060078;
        public static final int order_detail_txt_number = 0x7f060076;
        public static final int order_detail_txt_paytype = 0x7f06007a;
        public static final int order_detail_txt_status = 0x7f060075;
        public static final int order_detail_txt_time = 0x7f060077;
        public static final int order_detail_txt_totalmoney = 0x7f06007b;
        public static final int order_product_item_img_pic = 0x7f060098;
        public static final int order_product_item_number = 0x7f06009b;
        public static final int order_product_item_txt_name = 0x7f060099;
        public static final int order_product_item_txt_price = 0x7f06009a;
        public static final int order_submit = 0x7f060097;
        public static final int order_submit_address_addr = 0x7f06008c;
        public static final int order_submit_address_info = 0x7f060089;
        public static final int order_submit_address_layout = 0x7f060087;
        public static final int order_submit_address_mobile = 0x7f06008b;
        public static final int order_submit_address_name = 0x7f06008a;
        public static final int order_submit_address_pick = 0x7f060088;
        public static final int order_submit_delivery_selected = 0x7f060091;
        public static final int order_submit_layout_unionpay = 0x7f06008f;
        public static final int order_submit_layout_weixinpay = 0x7f060092;
        public static final int order_submit_product_list = 0x7f06008d;
        public static final int order_submit_remark = 0x7f06008e;
        public static final int order_submit_total_money = 0x7f060096;
        public static final int order_submit_unionpay_selected = 0x7f060090;
        public static final int order_submit_wechat_selected = 0x7f060093;
        public static final int panicSelect = 0x7f0600d4;
        public static final int paniccomplain = 0x7f0600d2;
        public static final int panicrule = 0x7f0600d1;
        public static final int panictime = 0x7f0600cf;
        public static final int product_image = 0x7f06009c;
        public static final int product_info_addminus = 0x7f0600a3;
        public static final int product_info_btn_confirm = 0x7f06009e;
        public static final int product_info_edt_desc = 0x7f0600b2;
        public static final int product_info_img_close = 0x7f06009d;
        public static final int product_info_img_favorite = 0x7f0600a6;
        public static final int product_info_img_pic = 0x7f06009f;
        public static final int product_info_img_share = 0x7f0600a8;
        public static final int product_info_layout_brand = 0x7f0600a9;
        public static final int product_info_layout_merchant = 0x7f0600af;
        public static final int product_info_layout_spec = 0x7f0600ac;
        public static final int product_info_txt_brand = 0x7f0600ab;
        public static final int product_info_txt_merchant = 0x7f0600b1;
        public static final int product_info_txt_name = 0x7f0600a0;
        public static final int product_info_txt_price = 0x7f0600a1;
        public static final int product_info_txt_rapid = 0x7f0600a4;
        public static final int product_info_txt_spec = 0x7f0600ae;
        public static final int product_info_txt_tagprice = 0x7f0600a2;
        public static final int product_item_add = 0x7f060119;
        public static final int product_item_desc = 0x7f060117;
        public static final int product_item_img_select = 0x7f06011a;
        public static final int product_item_layout = 0x7f0600fd;
        public static final int product_item_pic = 0x7f060116;
        public static final int product_item_price = 0x7f060118;
        public static final int product_list_header = 0x7f0600e9;
        public static final int productlist = 0x7f0600eb;
        public static final int pullDownFromTop = 0x7f060006;
        public static final int pullFromEnd = 0x7f060007;
        public static final int pullFromStart = 0x7f060008;
        public static final int pullUpFromBottom = 0x7f060009;
        public static final int pull_to_load_image = 0x7f060134;
        public static final int pull_to_load_progress = 0x7f060133;
        public static final int pull_to_load_text = 0x7f060135;
        public static final int pull_to_refresh_header = 0x7f06012a;
        public static final int pull_to_refresh_image = 0x7f06012c;
        public static final int pull_to_refresh_line = 0x7f060130;
        public static final int pull_to_refresh_progress = 0x7f06012b;
        public static final int pull_to_refresh_progress2 = 0x7f060131;
        public static final int pull_to_refresh_sub_text = 0x7f060132;
        public static final int pull_to_refresh_text = 0x7f06012d;
        public static final int pull_to_refresh_updated_at = 0x7f06012e;
        public static final int realprice = 0x7f060113;
        public static final int repeat = 0x7f060010;
        public static final int rotate = 0x7f06000b;
        public static final int roundProgressBar = 0x7f06002d;
        public static final int scrollbanner = 0x7f0600e1;
        public static final int scrollview = 0x7f060002;
        public static final int search_count = 0x7f0600c1;
        public static final int search_edt_search = 0x7f0600bf;
        public static final int search_img_back = 0x7f0600be;
        public static final int sendtime = 0x7f0600d0;
        public static final int shopinglayout = 0x7f0600e2;
        public static final int shoppingcartBar = 0x7f060094;
        public static final int shoppingcart_item_addminus = 0x7f06011f;
        public static final int shoppingcart_item_img_pic = 0x7f06011c;
        public static final int shoppingcart_item_img_select = 0x7f06011b;
        public static final int shoppingcart_item_txt_desc = 0x7f06011d;
        public static final int shoppingcart_item_txt_price = 0x7f06011e;
        public static final int shops_catagory_grd = 0x7f0600d5;
        public static final int shops_list = 0x7f060036;
        public static final int shops_list1 = 0x7f0600d3;
        public static final int suggestion_btn_commit = 0x7f0600c5;
        public static final int suggestion_edt_content = 0x7f0600c4;
        public static final int temperature_mark = 0x7f0600c9;
        public static final int temperature_test_layout = 0x7f0600c6;
        public static final int temperature_test_result_layout = 0x7f0600c7;
        public static final int temperature_test_status = 0x7f0600c8;
        public static final int time = 0x7f0600f5;
        public static final int title = 0x7f060120;
        public static final int top_line = 0x7f060128;
        public static final int txtPublishVer = 0x7f0600cd;
        public static final int txt_address = 0x7f06004e;
        public static final int txt_areashop_time = 0x7f0600dd;
        public static final int txt_goods_count = 0x7f06013a;
        public static final int txt_nearestshop_time = 0x7f0600db;
        public static final int txt_number = 0x7f06013c;
        public static final int txt_price = 0x7f060095;
        public static final int txt_select_all = 0x7f060136;
        public static final int txt_summation = 0x7f060137;
        public static final int txt_summation_price = 0x7f060138;
        public static final int viewpager = 0x7f06003e;
        public static final int webview = 0x7f060001;
    }
    public static final class layout {
        public static final int activity_aboutus = 0x7f030000;
        public static final int activity_bloodpressure_records = 0x7f030001;
        public static final int activity_bloodpressure_test = 0x7f030002;
        public static final int activity_bloodsugar_records = 0x7f030003;
        public static final int activity_bloodsugar_test = 0x7f030004;
        public static final int activity_coming_soon = 0x7f030005;
        public static final int activity_discount = 0x7f030006;
        public static final int activity_discount_shops = 0x7f030007;
        public static final int activity_editaddress = 0x7f030008;
        public static final int activity_favorites_list = 0x7f030009;
        public static final int activity_healthrecord = 0x7f03000a;
        public static final int activity_login = 0x7f03000b;
        public static final int activity_main = 0x7f03000c;
        public static final int activity_main_new = 0x7f03000d;
        public static final int activity_map = 0x7f03000e;
        public static final int activity_message_detail = 0x7f03000f;
        public static final int activity_messages = 0x7f030010;
        public static final int activity_myaddress = 0x7f030011;
        public static final int activity_mycenter = 0x7f030012;
        public static final int activity_myinfo = 0x7f030013;
        public static final int activity_myorders = 0x7f030014;
        public static final int activity_order_detail = 0x7f030015;
        public static final int activity_order_submit = 0x7f030016;
        public static final int activity_order_submitpanic = 0x7f030017;
        public static final int activity_panicorder_detail = 0x7f030018;
        public static final int activity_product_img = 0x7f030019;
        public static final int activity_product_info = 0x7f03001a;
        public static final int activity_pwd_retrieve = 0x7f03001b;
        public static final int activity_pwd_update = 0x7f03001c;
        public static final int activity_register = 0x7f03001d;
        public static final int activity_search = 0x7f03001e;
        public static final int activity_shoppingcart_detail = 0x7f03001f;
        public static final int activity_shoppingcart_merchants = 0x7f030020;
        public static final int activity_splash = 0x7f030021;
        public static final int activity_suggestion = 0x7f030022;
        public static final int activity_temperature_records = 0x7f030023;
        public static final int activity_temperature_test = 0x7f030024;
        public static final int cloud_welcome_guide = 0x7f030025;
        public static final int cloud_welcome_guide_view01 = 0x7f030026;
        public static final int cloud_welcome_guide_view02 = 0x7f030027;
        public static final int cloud_welcome_guide_view03 = 0x7f030028;
        public static final int cloud_welcome_guide_view04 = 0x7f030029;
        public static final int common_gap = 0x7f03002a;
        public static final int common_header = 0x7f03002b;
        public static final int fragment_area_panicshops = 0x7f03002c;
        public static final int fragment_area_shops = 0x7f03002d;
        public static final int fragment_areacatagory_shops = 0x7f03002e;
        public static final int fragment_areasecondcatagory_shops = 0x7f03002f;
        public static final int fragment_favorite_merchants = 0x7f030030;
        public static final int fragment_favorite_products = 0x7f030031;
        public static final int fragment_home = 0x7f030032;
        public static final int fragment_home_new = 0x7f030033;
        public static final int fragment_medical = 0x7f030034;
        public static final int fragment_product_list = 0x7f030035;
        public static final int item_address = 0x7f030036;
        public static final int item_advertise = 0x7f030037;
        public static final int item_catagory_merchants = 0x7f030038;
        public static final int item_catagory_merchatshead = 0x7f030039;
        public static final int item_categroy = 0x7f03003a;
        public static final int item_categroy_group = 0x7f03003b;
        public static final int item_discount = 0x7f03003c;
        public static final int item_merchant = 0x7f03003d;
        public static final int item_merchant_edit = 0x7f03003e;
        public static final int item_merchantscategroy_group = 0x7f03003f;
        public static final int item_message = 0x7f030040;
        public static final int item_myorder = 0x7f030041;
        public static final int item_myorder_product = 0x7f030042;
        public static final int item_order_submit = 0x7f030043;
        public static final int item_product = 0x7f030044;
        public static final int item_product_edit = 0x7f030045;
        public static final int item_product_panic = 0x7f030046;
        public static final int item_shoppingcart = 0x7f030047;
        public static final int item_shoppingcart_merchant = 0x7f030048;
        public static final int item_simple_spinner = 0x7f030049;
        public static final int layout_confirm_dialog = 0x7f03004a;
        public static final int layout_datepicker_dialog = 0x7f03004b;
        public static final int layout_edit_dialog = 0x7f03004c;
        public static final int layout_edit_mobile = 0x7f03004d;
        public static final int layout_goods_info = 0x7f03004e;
        public static final int layout_loading_dialog = 0x7f03004f;
        public static final int layout_panicfail_dialog = 0x7f030050;
        public static final int layout_register = 0x7f030051;
        public static final int layout_toast = 0x7f030052;
        public static final int layout_upgrade_dialog = 0x7f030053;
        public static final int load_more_footer = 0x7f030054;
        public static final int pull_to_refresh_header = 0x7f030055;
        public static final int pull_to_refresh_header_horizontal = 0x7f030056;
        public static final int pull_to_refresh_header_vertical = 0x7f030057;
        public static final int refresh_footer = 0x7f030058;
        public static final int refresh_header = 0x7f030059;
        public static final int shoppingcart_bar = 0x7f03005a;
        public static final int widget_add_remove = 0x7f03005b;
        public static final int widget_add_remove_nobg = 0x7f03005c;
    }
    public static final class menu {
        public static final int main = 0x7f0a0000;
    }
    public static final class string {
        public static final int about_us = 0x7f070027;
        public static final int action_settings = 0x7f070008;
        public static final int app_name = 0x7f070006;
        public static final int areamerchants = 0x7f070022;
        public static final int catagoryitem = 0x7f070023;
        public static final int deliver_cash = 0x7f070019;
        public static final int discountmerchats = 0x7f070020;
        public static final int format_money = 0x7f07000b;
        public static final int hello_world = 0x7f070007;
        public static final int merchant_goods_count = 0x7f07000f;
        public static final int merchant_shoppincart_count = 0x7f070012;
        public static final int moreitem = 0x7f070024;
        public static final int nearmerchants = 0x7f070021;
        public static final int nolimithospital = 0x7f07001f;
        public static final int order_money = 0x7f07000c;
        public static final int order_submit_delivser = 0x7f070015;
        public static final int order_submit_delivsernozero = 0x7f070016;
        public static final int order_submit_tip = 0x7f070014;
        public static final int order_tip = 0x7f070018;
        public static final int panicfail = 0x7f070026;
        public static final int panicrule = 0x7f070025;
        public static final int product_count = 0x7f07000d;
        public static final int product_count_all = 0x7f070010;
        public static final int product_info_time = 0x7f070013;
        public static final int product_list_header = 0x7f07001d;
        public static final int pull_to_refresh_footer_pull_label = 0x7f07001b;
        public static final int pull_to_refresh_footer_refreshing_label = 0x7f07001c;
        public static final int pull_to_refresh_footer_release_label = 0x7f07001a;
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f070003;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f070005;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f070004;
        public static final int pull_to_refresh_pull_label = 0x7f070000;
        public static final int pull_to_refresh_refreshing_label = 0x7f070002;
        public static final int pull_to_refresh_release_label = 0x7f070001;
        public static final int pull_to_refresh_tap_label = 0x7f070017;
        public static final int search_count = 0x7f070011;
        public static final int shopping_cart_settle_account = 0x7f070009;
        public static final int shopping_cart_title = 0x7f07000e;
        public static final int shopping_cart_total_money = 0x7f07000a;
        public static final int supermarkttitle = 0x7f07001e;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppButton = 0x7f080019;
        public static final int AppButton_Dialog = 0x7f08001c;
        public static final int AppButton_FullLine = 0x7f08001a;
        public static final int AppButton_WhiteBg = 0x7f08001b;
        public static final int AppLine = 0x7f080016;
        public static final int AppLine_PaddingLeft = 0x7f080018;
        public static final int AppLine_Vertical = 0x7f080017;
        public static final int AppTheme = 0x7f080001;
        public static final int AppTxt = 0x7f080008;
        public static final int AppTxtNotCenter = 0x7f080009;
        public static final int AppTxt_Middle = 0x7f08000d;
        public static final int AppTxt_Small = 0x7f08000c;
        public static final int AppTxt_Small_Middle = 0x7f08000f;
        public static final int AppTxt_Smaller = 0x7f08000e;
        public static final int AppTxt_TableRowRight = 0x7f080015;
        public static final int AppTxt_Withe = 0x7f08000a;
        public static final int AppTxt_Yellow = 0x7f08000b;
        public static final int EditDialog = 0x7f08001d;
        public static final int EditDialog_Alert = 0x7f08001e;
        public static final int EditText_MultiLine = 0x7f080011;
        public static final int EditText_OneLine = 0x7f080012;
        public static final int EditText_OneLine_Common = 0x7f080013;
        public static final int HalfTransparent = 0x7f080003;
        public static final int LayoutTableRow = 0x7f080014;
        public static final int TabBarItem = 0x7f080005;
        public static final int TabBarItem2 = 0x7f080006;
        public static final int TabBarItem3 = 0x7f080007;
        public static final int Transparent = 0x7f080002;
        public static final int WhiteBg = 0x7f080010;
        public static final int activityAnimation = 0x7f080004;
        public static final int textviewShow = 0x7f08001f;
    }
    public static final class styleable {
        /** Attributes that can be used with a HorizontalListView.
            @see #HorizontalListView_android_divider
            @see #HorizontalListView_android_fadingEdgeLength
            @see #HorizontalListView_android_requiresFadingEdge
            @see #HorizontalListView_dividerWidth
         */
        public static final int[] HorizontalListView = {
            0x010100e0, 0x01010129, 0x010103a5, 0x7f01002b
        };
        /** <p>This symbol is the offset where the {@link android.R.attr#divider}
          attribute's value can be found in the {@link #HorizontalListView} array.

        @attr name android:divider
        */
        public static final int HorizontalListView_android_divider = 1;
        /** <p>This symbol is the offset where the {@link android.R.attr#requiresFadingEdge}
          attribute's value can be found in the {@link #HorizontalListView} array.

        @attr name android:requiresFadingEdge
        */
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        /** <p>This symbol is the offset where the {@link android.R.attr#fadingEdgeLength}
          attribute's value can be found in the {@link #HorizontalListView} array.

        @attr name android:fadingEdgeLength
        */
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#dividerWidth}
          attribute's value can be found in the {@link #HorizontalListView} array.

        @attr name com.dralatec.xunhe.client:dividerWidth
        */
        public static final int HorizontalListView_dividerWidth = 3;
        /** Attributes that can be used with a PullToRefresh.
            @see #PullToRefresh_ptrAdapterViewBackground
            @see #PullToRefresh_ptrAnimationStyle
            @see #PullToRefresh_ptrDrawable
            @see #PullToRefresh_ptrDrawableBottom
            @see #PullToRefresh_ptrDrawableEnd
            @see #PullToRefresh_ptrDrawableStart
            @see #PullToRefresh_ptrDrawableTop
            @see #PullToRefresh_ptrHeaderBackground
            @see #PullToRefresh_ptrHeaderSubTextColor
            @see #PullToRefresh_ptrHeaderTextColor
            @see #PullToRefresh_ptrHeaderTextAppearance
            @see #PullToRefresh_ptrListViewExtrasEnabled
            @see #PullToRefresh_ptrMode
            @see #PullToRefresh_ptrOverScroll
            @see #PullToRefresh_ptrRefreshableViewBackground
            @see #PullToRefresh_ptrRotateDrawableWhilePulling
            @see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
            @see #PullToRefresh_ptrShowIndicator
            @see #PullToRefresh_ptrSubHeaderTextAppearance
         */
        public static final int[] PullToRefresh = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 
            0x7f010010, 0x7f010011, 0x7f010012
        };
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#ptrAdapterViewBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.

        @attr name com.dralatec.xunhe.client:ptrAdapterViewBackground
        */
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#ptrAnimationStyle}
          attribute's value can be found in the {@link #PullToRefresh} array.

        @attr name com.dralatec.xunhe.client:ptrAnimationStyle
        */
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#ptrScrollingWhileRefreshingEnabled}
          attribute's value can be found in the {@link #PullToRefresh} array.

        @attr name com.dralatec.xunhe.client:ptrScrollingWhileRefreshingEnabled
        */
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#ptrListViewExtrasEnabled}
          attribute's value can be found in the {@link #PullToRefresh} array.

        @attr name com.dralatec.xunhe.client:ptrListViewExtrasEnabled
        */
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#ptrRotateDrawableWhilePulling}
          attribute's value can be found in the {@link #PullToRefresh} array.

        @attr name com.dralatec.xunhe.client:ptrRotateDrawableWhilePulling
        */
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#ptrDrawable}
          attribute's value can be found in the {@link #PullToRefresh} array.

        @attr name com.dralatec.xunhe.client:ptrDrawable
        */
        public static final int PullToRefresh_ptrDrawable = 6;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#ptrDrawableStart}
          attribute's value can be found in the {@link #PullToRefresh} array.

        @attr name com.dralatec.xunhe.client:ptrDrawableStart
        */
        public static final int PullToRefresh_ptrDrawableStart = 7;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#ptrDrawableEnd}
          attribute's value can be found in the {@link #PullToRefresh} array.

        @attr name com.dralatec.xunhe.client:ptrDrawableEnd
        */
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#ptrOverScroll}
          attribute's value can be found in the {@link #PullToRefresh} array.

        @attr name com.dralatec.xunhe.client:ptrOverScroll
        */
        public static final int PullToRefresh_ptrOverScroll = 9;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#ptrHeaderTextAppearance}
          attribute's value can be found in the {@link #PullToRefresh} array.

        @attr name com.dralatec.xunhe.client:ptrHeaderTextAppearance
        */
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#ptrSubHeaderTextAppearance}
          attribute's value can be found in the {@link #PullToRefresh} array.

        @attr name com.dralatec.xunhe.client:ptrSubHeaderTextAppearance
        */
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#ptrMode}
          attribute's value can be found in the {@link #PullToRefresh} array.

        @attr name com.dralatec.xunhe.client:ptrMode
        */
        public static final int PullToRefresh_ptrMode = 4;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#ptrShowIndicator}
          attribute's value can be found in the {@link #PullToRefresh} array.

        @attr name com.dralatec.xunhe.client:ptrShowIndicator
        */
        public static final int PullToRefresh_ptrShowIndicator = 5;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#ptrDrawableTop}
          attribute's value can be found in the {@link #PullToRefresh} array.

        @attr name com.dralatec.xunhe.client:ptrDrawableTop
        */
        public static final int PullToRefresh_ptrDrawableTop = 17;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#ptrDrawableBottom}
          attribute's value can be found in the {@link #PullToRefresh} array.

        @attr name com.dralatec.xunhe.client:ptrDrawableBottom
        */
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#ptrHeaderBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.

        @attr name com.dralatec.xunhe.client:ptrHeaderBackground
        */
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#ptrHeaderTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.

        @attr name com.dralatec.xunhe.client:ptrHeaderTextColor
        */
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#ptrHeaderSubTextColor}
          attribute's value can be found in the {@link #PullToRefresh} array.

        @attr name com.dralatec.xunhe.client:ptrHeaderSubTextColor
        */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#ptrRefreshableViewBackground}
          attribute's value can be found in the {@link #PullToRefresh} array.

        @attr name com.dralatec.xunhe.client:ptrRefreshableViewBackground */
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        /** Attributes that can be used with a ReferenceBarBloodSugar.
            @see #ReferenceBarBloodSugar_length
            @see #ReferenceBarBloodSugar_mark1
            @see #ReferenceBarBloodSugar_mark2
         */
        public static final int[] ReferenceBarBloodSugar = {
            0x7f010013, 0x7f010014, 0x7f010015
        };
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#length}
          attribute's value can be found in the {@link #ReferenceBarBloodSugar} array.

        @attr name com.dralatec.xunhe.client:length
        */
        public static final int ReferenceBarBloodSugar_length = 2;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#mark1}
          attribute's value can be found in the {@link #ReferenceBarBloodSugar} array.

        @attr name com.dralatec.xunhe.client:mark1
        */
        public static final int ReferenceBarBloodSugar_mark1 = 0;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#mark2}
          attribute's value can be found in the {@link #ReferenceBarBloodSugar} array.

        @attr name com.dralatec.xunhe.client:mark2
        */
        public static final int ReferenceBarBloodSugar_mark2 = 1;
        /** Attributes that can be used with a RoundProgressBar.
            @see #RoundProgressBar_max
            @see #RoundProgressBar_roundColor
            @see #RoundProgressBar_roundProgressColor
            @see #RoundProgressBar_roundWidth
            @see #RoundProgressBar_style
            @see #RoundProgressBar_textColor
            @see #RoundProgressBar_textIsDisplayable
            @see #RoundProgressBar_textSize
         */
        public static final int[] RoundProgressBar = {
            0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 
            0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d
        };
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#max}
          attribute's value can be found in the {@link #RoundProgressBar} array.

        @attr name com.dralatec.xunhe.client:max
        */
        public static final int RoundProgressBar_max = 5;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#roundColor}
          attribute's value can be found in the {@link #RoundProgressBar} array.

        @attr name com.dralatec.xunhe.client:roundColor
        */
        public static final int RoundProgressBar_roundColor = 0;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#roundProgressColor}
          attribute's value can be found in the {@link #RoundProgressBar} array.

        @attr name com.dralatec.xunhe.client:roundProgressColor
        */
        public static final int RoundProgressBar_roundProgressColor = 1;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#roundWidth}
          attribute's value can be found in the {@link #RoundProgressBar} array.

        @attr name com.dralatec.xunhe.client:roundWidth
        */
        public static final int RoundProgressBar_roundWidth = 2;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#style}
          attribute's value can be found in the {@link #RoundProgressBar} array.

        @attr name com.dralatec.xunhe.client:style
        */
        public static final int RoundProgressBar_style = 7;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#textColor}
          attribute's value can be found in the {@link #RoundProgressBar} array.

        @attr name com.dralatec.xunhe.client:textColor
        */
        public static final int RoundProgressBar_textColor = 3;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#textIsDisplayable}
          attribute's value can be found in the {@link #RoundProgressBar} array.

        @attr name com.dralatec.xunhe.client:textIsDisplayable
        */
        public static final int RoundProgressBar_textIsDisplayable = 6;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#textSize}
          attribute's value can be found in the {@link #RoundProgressBar} array.

        @attr name com.dralatec.xunhe.client:textSize
        */
        public static final int RoundProgressBar_textSize = 4;
        /** Attributes that can be used with a RoundedImageView.
            @see #RoundedImageView_android_scaleType
            @see #RoundedImageView_riv_border_color
            @see #RoundedImageView_riv_border_width
            @see #RoundedImageView_riv_corner_radius
            @see #RoundedImageView_riv_corner_radius_bottom_left
            @see #RoundedImageView_riv_corner_radius_bottom_right
            @see #RoundedImageView_riv_corner_radius_top_left
            @see #RoundedImageView_riv_corner_radius_top_right
            @see #RoundedImageView_riv_mutate_background
            @see #RoundedImageView_riv_oval
            @see #RoundedImageView_riv_tile_mode
            @see #RoundedImageView_riv_tile_mode_x
            @see #RoundedImageView_riv_tile_mode_y
         */
        public static final int[] RoundedImageView = {
            0x0101011d, 0x7f01001e, 0x7f01001f, 0x7f010020, 
            0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 
            0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 
            0x7f010029
        };
        /** <p>This symbol is the offset where the {@link android.R.attr#scaleType}
          attribute's value can be found in the {@link #RoundedImageView} array.

        @attr name android:scaleType
        */
        public static final int RoundedImageView_android_scaleType = 0;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#riv_corner_radius}
          attribute's value can be found in the {@link #RoundedImageView} array.

        @attr name com.dralatec.xunhe.client:riv_corner_radius
        */
        public static final int RoundedImageView_riv_corner_radius = 1;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#riv_corner_radius_top_left}
          attribute's value can be found in the {@link #RoundedImageView} array.

        @attr name com.dralatec.xunhe.client:riv_corner_radius_top_left
        */
        public static final int RoundedImageView_riv_corner_radius_top_left = 2;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#riv_corner_radius_top_right}
          attribute's value can be found in the {@link #RoundedImageView} array.

        @attr name com.dralatec.xunhe.client:riv_corner_radius_top_right
        */
        public static final int RoundedImageView_riv_corner_radius_top_right = 3;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#riv_corner_radius_bottom_left}
          attribute's value can be found in the {@link #RoundedImageView} array.

        @attr name com.dralatec.xunhe.client:riv_corner_radius_bottom_left
        */
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#riv_corner_radius_bottom_right}
          attribute's value can be found in the {@link #RoundedImageView} array.

        @attr name com.dralatec.xunhe.client:riv_corner_radius_bottom_right
        */
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#riv_border_width}
          attribute's value can be found in the {@link #RoundedImageView} array.

        @attr name com.dralatec.xunhe.client:riv_border_width
        */
        public static final int RoundedImageView_riv_border_width = 6;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#riv_border_color}
          attribute's value can be found in the {@link #RoundedImageView} array.

        @attr name com.dralatec.xunhe.client:riv_border_color
        */
        public static final int RoundedImageView_riv_border_color = 7;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#riv_mutate_background}
          attribute's value can be found in the {@link #RoundedImageView} array.

        @attr name com.dralatec.xunhe.client:riv_mutate_background
        */
        public static final int RoundedImageView_riv_mutate_background = 8;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#riv_oval}
          attribute's value can be found in the {@link #RoundedImageView} array.

        @attr name com.dralatec.xunhe.client:riv_oval
        */
        public static final int RoundedImageView_riv_oval = 9;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#riv_tile_mode}
          attribute's value can be found in the {@link #RoundedImageView} array.

        @attr name com.dralatec.xunhe.client:riv_tile_mode
        */
        public static final int RoundedImageView_riv_tile_mode = 10;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#riv_tile_mode_x}
          attribute's value can be found in the {@link #RoundedImageView} array.

        @attr name com.dralatec.xunhe.client:riv_tile_mode_x
        */
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#riv_tile_mode_y}
          attribute's value can be found in the {@link #RoundedImageView} array.

        @attr name com.dralatec.xunhe.client:riv_tile_mode_y
        */
        public static final int RoundedImageView_riv_tile_mode_y = 12;
        /** Attributes that can be used with a SelectImageView.
            @see #SelectImageView_selected
         */
        public static final int[] SelectImageView = {
            0x7f01002a
        };
        /** <p>This symbol is the offset where the {@link com.dralatec.xunhe.client.R.attr#selected}
          attribute's value can be found in the {@link #SelectImageView} array.

        @attr name com.dralatec.xunhe.client:selected
        */
        public static final int SelectImageView_selected = 0;
    }
}
