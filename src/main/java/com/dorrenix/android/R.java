package com.dorrenix.android;

public final class R {
    public static final class anim {
        public static final int bottom_to_top=0x7f040000;
        public static final int left_to_right=0x7f040001;
        public static final int right_to_left=0x7f040002;
        public static final int top_in=0x7f040003;
        public static final int top_out=0x7f040004;
        public static final int top_to_bottom=0x7f040005;
    }
    public static final class attr {
        /**  Google Mobile Ads attributes 
         **/
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        /**  Google Maps attributes 
         **/
        public static final int cameraBearing=0x7f010004;
        public static final int cameraTargetLat=0x7f010005;
        public static final int cameraTargetLng=0x7f010006;
        public static final int cameraTilt=0x7f010007;
        public static final int cameraZoom=0x7f010008;
        public static final int mapType=0x7f010003;
        public static final int uiCompass=0x7f010009;
        public static final int uiRotateGestures=0x7f01000a;
        public static final int uiScrollGestures=0x7f01000b;
        public static final int uiTiltGestures=0x7f01000c;
        public static final int uiZoomControls=0x7f01000d;
        public static final int uiZoomGestures=0x7f01000e;
        public static final int useViewLifecycle=0x7f01000f;
        public static final int zOrderOnTop=0x7f010010;
        /**  WalletFragmentOptions and WalletFragmentStyle attributes 
         **/
        public static final int theme=0x7f010011;
        public static final int environment=0x7f010012;
        public static final int fragmentStyle=0x7f010013;
        public static final int fragmentMode=0x7f010014;
        public static final int buyButtonHeight=0x7f010015;
        public static final int buyButtonWidth=0x7f010016;
        public static final int buyButtonText=0x7f010017;
        public static final int buyButtonAppearance=0x7f010018;
        public static final int maskedWalletDetailsTextAppearance=0x7f010019;
        public static final int maskedWalletDetailsHeaderTextAppearance=0x7f01001a;
        public static final int maskedWalletDetailsBackground=0x7f01001b;
        public static final int maskedWalletDetailsButtonTextAppearance=0x7f01001c;
        public static final int maskedWalletDetailsButtonBackground=0x7f01001d;
        public static final int maskedWalletDetailsLogoTextColor=0x7f01001e;
        public static final int maskedWalletDetailsLogoImageType=0x7f01001f;
        /**  ParallaxScrollView attributes 
         **/
        public static final int backgroundView=0x7f010020;
        public static final int scrollFactor=0x7f010021;
    }
    public static final class bool {
        public static final int admob_ads=0x7f0a0003;
        public static final int bottom_ads=0x7f0a0004;
        public static final int config_show_tabs=0x7f0a0005;
        public static final int enable_featured_images=0x7f0a0012;
        public static final int extended_view_by_default=0x7f0a0011;
        public static final int is_dual=0x7f0a0013;
        public static final int limited_sharing=0x7f0a000c;
        public static final int preload_children=0x7f0a000e;
        public static final int preload_pages=0x7f0a000d;
        public static final int show_about=0x7f0a0010;
        public static final int show_ads=0x7f0a0002;
        public static final int show_comments=0x7f0a0008;
        public static final int show_discus=0x7f0a0006;
        public static final int show_facebook=0x7f0a0007;
        public static final int show_page_titles=0x7f0a000f;
        public static final int show_search=0x7f0a0009;
        public static final int show_settings=0x7f0a000a;
        public static final int show_share=0x7f0a000b;
        public static final int subscriptions=0x7f0a0001;
        public static final int use_external_browser=0x7f0a0000;
    }
    public static final class color {
        public static final int actionbar_dropdown_text=0x7f06002f;
        public static final int actionbar_tab_text=0x7f06002e;
        public static final int actionbar_text=0x7f06002d;
        public static final int bg_action_bar=0x7f060022;
        public static final int bg_add_comment=0x7f06002a;
        public static final int bg_list=0x7f060027;
        public static final int bg_menu_pages=0x7f060023;
        public static final int bg_settings=0x7f060028;
        public static final int bg_tabs=0x7f060026;
        public static final int bg_title_square=0x7f06002b;
        public static final int bg_view=0x7f060020;
        public static final int bg_web_view=0x7f060021;
        public static final int common_action_bar_splitter=0x7f060009;
        public static final int common_signin_btn_dark_text_default=0x7f060000;
        public static final int common_signin_btn_dark_text_disabled=0x7f060002;
        public static final int common_signin_btn_dark_text_focused=0x7f060003;
        public static final int common_signin_btn_dark_text_pressed=0x7f060001;
        public static final int common_signin_btn_default_background=0x7f060008;
        public static final int common_signin_btn_light_text_default=0x7f060004;
        public static final int common_signin_btn_light_text_disabled=0x7f060006;
        public static final int common_signin_btn_light_text_focused=0x7f060007;
        public static final int common_signin_btn_light_text_pressed=0x7f060005;
        public static final int common_signin_btn_text_dark=0x7f060038;
        public static final int common_signin_btn_text_light=0x7f060039;
        public static final int date_post=0x7f06001b;
        public static final int line_action_bar=0x7f060024;
        public static final int menu_list_divider=0x7f06001f;
        public static final int menu_title_page=0x7f06001a;
        public static final int overlay_button=0x7f060025;
        public static final int page_child_bg=0x7f060034;
        public static final int page_child_bg_pressed=0x7f060035;
        public static final int page_child_separator=0x7f060037;
        public static final int page_child_text=0x7f060036;
        public static final int page_separator=0x7f060018;
        public static final int pressed_zalverel=0x7f06002c;
        public static final int separator_color=0x7f060029;
        public static final int standard_text=0x7f060019;
        public static final int swipe1=0x7f060030;
        public static final int swipe2=0x7f060031;
        public static final int swipe3=0x7f060032;
        public static final int swipe4=0x7f060033;
        public static final int title_separator=0x7f060017;
        public static final int txt_add_comment=0x7f06001c;
        public static final int txt_title=0x7f06001e;
        public static final int txt_write_comment=0x7f06001d;
        public static final int wallet_bright_foreground_disabled_holo_light=0x7f06000f;
        public static final int wallet_bright_foreground_holo_dark=0x7f06000a;
        public static final int wallet_bright_foreground_holo_light=0x7f060010;
        public static final int wallet_dim_foreground_disabled_holo_dark=0x7f06000c;
        public static final int wallet_dim_foreground_holo_dark=0x7f06000b;
        public static final int wallet_dim_foreground_inverse_disabled_holo_dark=0x7f06000e;
        public static final int wallet_dim_foreground_inverse_holo_dark=0x7f06000d;
        public static final int wallet_highlighted_text_holo_dark=0x7f060014;
        public static final int wallet_highlighted_text_holo_light=0x7f060013;
        public static final int wallet_hint_foreground_holo_dark=0x7f060012;
        public static final int wallet_hint_foreground_holo_light=0x7f060011;
        public static final int wallet_holo_blue_light=0x7f060015;
        public static final int wallet_link_text_light=0x7f060016;
        public static final int wallet_primary_text_holo_light=0x7f06003a;
        public static final int wallet_secondary_text_holo_dark=0x7f06003b;
    }
    public static final class dimen {
        public static final int header_img_height=0x7f0b0002;
        public static final int img_height=0x7f0b0001;
        public static final int img_width=0x7f0b0000;
        public static final int loading_progressbar_height=0x7f0b0010;
        public static final int margin_list_posts=0x7f0b000f;
        public static final int menu_padding_left=0x7f0b000d;
        public static final int menu_padding_right=0x7f0b000e;
        public static final int menu_width_height=0x7f0b000c;
        public static final int square_height=0x7f0b0004;
        public static final int square_margin=0x7f0b0005;
        public static final int square_width=0x7f0b0003;
        public static final int txt_add_com=0x7f0b0006;
        public static final int txt_comment=0x7f0b0008;
        public static final int txt_menu_item=0x7f0b0009;
        public static final int txt_post_list_date=0x7f0b000b;
        public static final int txt_post_list_title=0x7f0b000a;
        public static final int txt_title_view=0x7f0b0007;
    }
    public static final class drawable {
        public static final int ab_background_textured_zalverel=0x7f020000;
        public static final int ab_bottom_solid_zalverel=0x7f020001;
        public static final int ab_solid_zalverel=0x7f020002;
        public static final int ab_stacked_solid_zalverel=0x7f020003;
        public static final int ab_texture_tile_zalverel=0x7f020004;
        public static final int ab_transparent_zalverel=0x7f020005;
        public static final int abc_ic_menu_share_holo_dark=0x7f020006;
        public static final int btn_cab_done_default_zalverel=0x7f020007;
        public static final int btn_cab_done_focused_zalverel=0x7f020008;
        public static final int btn_cab_done_zalverel=0x7f020009;
        public static final int btn_cab_done_pressed_zalverel=0x7f02000a;
        public static final int button_pressed=0x7f02000b;
        public static final int cab_background_bottom_zalverel=0x7f02000c;
        public static final int cab_background_top_zalverel=0x7f02000d;
        public static final int cineguru_bg_menu=0x7f02000e;
        public static final int common_signin_btn_icon_dark=0x7f02000f;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020010;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020011;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020012;
        public static final int common_signin_btn_icon_disabled_light=0x7f020013;
        public static final int common_signin_btn_icon_focus_dark=0x7f020014;
        public static final int common_signin_btn_icon_focus_light=0x7f020015;
        public static final int common_signin_btn_icon_light=0x7f020016;
        public static final int common_signin_btn_icon_normal_dark=0x7f020017;
        public static final int common_signin_btn_icon_normal_light=0x7f020018;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020019;
        public static final int common_signin_btn_icon_pressed_light=0x7f02001a;
        public static final int common_signin_btn_text_dark=0x7f02001b;
        public static final int common_signin_btn_text_disabled_dark=0x7f02001c;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f02001d;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f02001e;
        public static final int common_signin_btn_text_disabled_light=0x7f02001f;
        public static final int common_signin_btn_text_focus_dark=0x7f020020;
        public static final int common_signin_btn_text_focus_light=0x7f020021;
        public static final int common_signin_btn_text_light=0x7f020022;
        public static final int common_signin_btn_text_normal_dark=0x7f020023;
        public static final int common_signin_btn_text_normal_light=0x7f020024;
        public static final int common_signin_btn_text_pressed_dark=0x7f020025;
        public static final int common_signin_btn_text_pressed_light=0x7f020026;
        public static final int custom_back=0x7f020027;
        public static final int drawer_shadow=0x7f020028;
        public static final int gallery_back=0x7f020029;
        public static final int gallery_forward=0x7f02002a;
        public static final int ic_arrowright=0x7f02002b;
        public static final int ic_article=0x7f02002c;
        public static final int ic_cancel=0x7f02002d;
        public static final int ic_categories=0x7f02002e;
        public static final int ic_category=0x7f02002f;
        public static final int ic_comment=0x7f020030;
        public static final int ic_drawer=0x7f020031;
        public static final int ic_empty=0x7f020032;
        public static final int ic_error=0x7f020033;
        public static final int ic_facebook=0x7f020034;
        public static final int ic_favourite=0x7f020035;
        public static final int ic_launcher=0x7f020036;
        public static final int ic_logout=0x7f020037;
        public static final int ic_mail=0x7f020038;
        public static final int ic_menu_archive=0x7f020039;
        public static final int ic_menu_back=0x7f02003a;
        public static final int ic_menu_comment=0x7f02003b;
        public static final int ic_menu_forward=0x7f02003c;
        public static final int ic_menu_gallery=0x7f02003d;
        public static final int ic_menu_home=0x7f02003e;
        public static final int ic_menu_mail=0x7f02003f;
        public static final int ic_menu_menu=0x7f020040;
        public static final int ic_menu_share=0x7f020041;
        public static final int ic_menu_star=0x7f020042;
        public static final int ic_pages=0x7f020043;
        public static final int ic_play=0x7f020044;
        public static final int ic_plusone_medium_off_client=0x7f020045;
        public static final int ic_plusone_small_off_client=0x7f020046;
        public static final int ic_plusone_standard_off_client=0x7f020047;
        public static final int ic_plusone_tall_off_client=0x7f020048;
        public static final int ic_refresh=0x7f020049;
        public static final int ic_search=0x7f02004a;
        public static final int ic_settings=0x7f02004b;
        public static final int ic_share=0x7f02004c;
        public static final int ic_star=0x7f02004d;
        public static final int ic_star_on=0x7f02004e;
        public static final int ic_twitter=0x7f02004f;
        public static final int list_element_bg=0x7f020050;
        public static final int list_focused_zalverel=0x7f020051;
        public static final int list_pressed_zalverel=0x7f020052;
        public static final int logo=0x7f020053;
        public static final int menu_dropdown_panel_zalverel=0x7f020054;
        public static final int page_child=0x7f020055;
        public static final int page_child_pressed=0x7f020056;
        public static final int powered_by_google_dark=0x7f020057;
        public static final int powered_by_google_light=0x7f020058;
        public static final int pressed_background_zalverel=0x7f020059;
        public static final int progress_bg_zalverel=0x7f02005a;
        public static final int progress_horizontal_zalverel=0x7f02005b;
        public static final int progress_primary_zalverel=0x7f02005c;
        public static final int progress_secondary_zalverel=0x7f02005d;
        public static final int selectable_background_zalverel=0x7f02005e;
        public static final int selectable_background_page=0x7f02005f;
        public static final int selectable_post=0x7f020060;
        public static final int spinner_ab_default_zalverel=0x7f020061;
        public static final int spinner_ab_disabled_zalverel=0x7f020062;
        public static final int spinner_ab_focused_zalverel=0x7f020063;
        public static final int spinner_ab_pressed_zalverel=0x7f020064;
        public static final int spinner_background_ab_zalverel=0x7f020065;
        public static final int splash=0x7f020066;
        public static final int tab_indicator_ab_zalverel=0x7f020067;
        public static final int tab_selected_focused_zalverel=0x7f020068;
        public static final int tab_selected_zalverel=0x7f020069;
        public static final int tab_selected_pressed_zalverel=0x7f02006a;
        public static final int tab_unselected_focused_zalverel=0x7f02006b;
        public static final int tab_unselected_zalverel=0x7f02006c;
        public static final int tab_unselected_pressed_zalverel=0x7f02006d;
    }
    public static final class id {
        public static final int action_back=0x7f070066;
        public static final int action_comment=0x7f070065;
        public static final int action_favorite=0x7f070064;
        public static final int action_forward=0x7f070067;
        public static final int action_refresh=0x7f070068;
        public static final int action_share=0x7f070063;
        public static final int article_img=0x7f070049;
        public static final int back=0x7f070024;
        public static final int backGallery=0x7f070027;
        public static final int back_button=0x7f07001f;
        public static final int book_now=0x7f070010;
        public static final int bottom_ad=0x7f07002a;
        public static final int browser=0x7f07002f;
        public static final int btn_all=0x7f07003f;
        public static final int btn_extended_view=0x7f070019;
        public static final int btn_push_notifications=0x7f07001a;
        public static final int btn_retry_connection=0x7f070036;
        public static final int btn_send=0x7f070034;
        public static final int button=0x7f070061;
        public static final int buttonBar=0x7f07001d;
        public static final int button_about=0x7f070046;
        public static final int button_copyright=0x7f070047;
        public static final int button_push=0x7f070042;
        public static final int buyButton=0x7f07000a;
        public static final int buy_now=0x7f07000f;
        public static final int buy_with_google=0x7f07000e;
        public static final int childList=0x7f07003d;
        public static final int classic=0x7f070011;
        public static final int comments=0x7f070055;
        public static final int content_frame=0x7f070014;
        public static final int drawer_layout=0x7f070015;
        public static final int forward_button=0x7f070020;
        public static final int gallery_button=0x7f070021;
        public static final int gallery_layout=0x7f070025;
        public static final int grayscale=0x7f070012;
        public static final int gridViewArticles=0x7f070051;
        public static final int gridview=0x7f070028;
        public static final int headlines=0x7f07003b;
        public static final int holo_dark=0x7f070005;
        public static final int holo_light=0x7f070006;
        public static final int home_webview=0x7f070039;
        public static final int hybrid=0x7f070004;
        public static final int image=0x7f070059;
        public static final int image_count=0x7f07001e;
        public static final int image_layout=0x7f07001b;
        public static final int imgIcon=0x7f07005e;
        public static final int img_art=0x7f070054;
        public static final int img_page=0x7f07005b;
        public static final int layout_about=0x7f070045;
        public static final int layout_comments=0x7f070060;
        public static final int layout_content=0x7f07002b;
        public static final int layout_error=0x7f070035;
        public static final int layout_loading=0x7f07002c;
        public static final int layout_page=0x7f07003a;
        public static final int layout_push=0x7f070041;
        public static final int layout_static_home=0x7f070038;
        public static final int left_drawer=0x7f070016;
        public static final int left_drawer_child=0x7f070017;
        public static final int line=0x7f070044;
        public static final int loading=0x7f07005f;
        public static final int loading_more=0x7f070052;
        public static final int loading_progressbar=0x7f07002d;
        public static final int login_password=0x7f07004e;
        public static final int login_username=0x7f07004d;
        public static final int match_parent=0x7f07000c;
        public static final int monochrome=0x7f070013;
        public static final int none=0x7f070000;
        public static final int normal=0x7f070001;
        public static final int pager=0x7f07001c;
        public static final int production=0x7f070007;
        public static final int progress=0x7f07005a;
        public static final int sandbox=0x7f070008;
        public static final int satellite=0x7f070002;
        public static final int scroll=0x7f070030;
        public static final int scroll_view=0x7f070048;
        public static final int selectionDetails=0x7f07000b;
        public static final int share_button=0x7f070022;
        public static final int splash_progress=0x7f070062;
        public static final int strict_sandbox=0x7f070009;
        public static final int swipe_container=0x7f070037;
        public static final int tag_list=0x7f070040;
        public static final int terrain=0x7f070003;
        public static final int textView1=0x7f07003e;
        public static final int text_about=0x7f070043;
        public static final int text_comments=0x7f070056;
        public static final int title_comment=0x7f070031;
        public static final int title_page=0x7f07005c;
        public static final int topBar=0x7f070023;
        public static final int topBarGallery=0x7f070026;
        public static final int top_ad=0x7f070029;
        public static final int txtTitle=0x7f07005d;
        public static final int txt_article=0x7f07004a;
        public static final int txt_comment=0x7f070033;
        public static final int txt_date_art=0x7f070058;
        public static final int txt_descr_art=0x7f07004f;
        public static final int txt_email=0x7f07004c;
        public static final int txt_name=0x7f07004b;
        public static final int txt_no_result=0x7f070053;
        public static final int txt_nothing=0x7f07002e;
        public static final int txt_page=0x7f07003c;
        public static final int txt_search=0x7f070018;
        public static final int txt_title=0x7f070050;
        public static final int txt_title_art=0x7f070057;
        public static final int webview_comments=0x7f070032;
        public static final int wrap_content=0x7f07000d;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
        public static final int html_ad_refresh_rate=0x7f080001;
        public static final int rateme_days_after=0x7f080005;
        public static final int rateme_days_initial=0x7f080003;
        public static final int rateme_launches_after=0x7f080004;
        public static final int rateme_launches_initial=0x7f080002;
    }
    public static final class layout {
        public static final int ac_image_pager=0x7f030000;
        public static final int actionbar_progress=0x7f030001;
        public static final int actionbar_spinner=0x7f030002;
        public static final int actionbar_spinner_dropdown=0x7f030003;
        public static final int activity_article=0x7f030004;
        public static final int activity_browser=0x7f030005;
        public static final int activity_comments=0x7f030006;
        public static final int activity_homepage=0x7f030007;
        public static final int activity_list_posts=0x7f030008;
        public static final int activity_page=0x7f030009;
        public static final int activity_push_settings=0x7f03000a;
        public static final int activity_settings=0x7f03000b;
        public static final int activity_single_article=0x7f03000c;
        public static final int dialog_comment=0x7f03000d;
        public static final int dialog_login=0x7f03000e;
        public static final int fragment_article=0x7f03000f;
        public static final int fragment_grid2_posts=0x7f030010;
        public static final int fragment_grid_posts=0x7f030011;
        public static final int item_article=0x7f030012;
        public static final int item_article_extended=0x7f030013;
        public static final int item_comments=0x7f030014;
        public static final int item_grid_image=0x7f030015;
        public static final int item_page=0x7f030016;
        public static final int item_page_child=0x7f030017;
        public static final int item_pager_image=0x7f030018;
        public static final int item_square=0x7f030019;
        public static final int layout_comments=0x7f03001a;
        public static final int layout_share=0x7f03001b;
        public static final int layout_web=0x7f03001c;
        public static final int layout_web_custom=0x7f03001d;
        public static final int splashscreen=0x7f03001e;
    }
    public static final class menu {
        public static final int menu_article=0x7f0d0000;
        public static final int menu_browser=0x7f0d0001;
        public static final int menu_list_posts=0x7f0d0002;
    }
    public static final class plurals {
        public static final int date_day=0x7f0c0000;
    }
    public static final class string {
        public static final int action_back=0x7f05003e;
        public static final int action_close=0x7f050044;
        public static final int action_comment=0x7f050041;
        public static final int action_favorite=0x7f050040;
        public static final int action_forward=0x7f05003f;
        public static final int action_home=0x7f05003a;
        public static final int action_open=0x7f050043;
        public static final int action_refresh=0x7f050042;
        public static final int action_search=0x7f05003c;
        public static final int action_settings=0x7f05003b;
        public static final int action_share=0x7f05003d;
        public static final int admob_id=0x7f05002f;
        public static final int app_name=0x7f050021;
        public static final int auth_client_needs_enabling_title=0x7f050001;
        public static final int auth_client_needs_installation_title=0x7f050002;
        public static final int auth_client_needs_update_title=0x7f050003;
        public static final int auth_client_play_services_err_notification_msg=0x7f050004;
        public static final int auth_client_requested_by_msg=0x7f050005;
        public static final int auth_client_using_bad_version_title=0x7f050000;
        public static final int btn_cancel=0x7f050065;
        public static final int btn_ok=0x7f050064;
        public static final int btn_retry=0x7f050063;
        public static final int btn_send=0x7f050066;
        public static final int built_with_zalverel=0x7f050067;
        public static final int cat_title_all_posts=0x7f05004b;
        public static final int category_filter=0x7f050038;
        public static final int com_crashlytics_android_build_id=0x7f050020;
        public static final int common_google_play_services_enable_button=0x7f050011;
        public static final int common_google_play_services_enable_text=0x7f050010;
        public static final int common_google_play_services_enable_title=0x7f05000f;
        public static final int common_google_play_services_error_notification_requested_by_msg=0x7f05000a;
        public static final int common_google_play_services_install_button=0x7f05000e;
        public static final int common_google_play_services_install_text_phone=0x7f05000c;
        public static final int common_google_play_services_install_text_tablet=0x7f05000d;
        public static final int common_google_play_services_install_title=0x7f05000b;
        public static final int common_google_play_services_invalid_account_text=0x7f050017;
        public static final int common_google_play_services_invalid_account_title=0x7f050016;
        public static final int common_google_play_services_needs_enabling_title=0x7f050009;
        public static final int common_google_play_services_network_error_text=0x7f050015;
        public static final int common_google_play_services_network_error_title=0x7f050014;
        public static final int common_google_play_services_notification_needs_installation_title=0x7f050007;
        public static final int common_google_play_services_notification_needs_update_title=0x7f050008;
        public static final int common_google_play_services_notification_ticker=0x7f050006;
        public static final int common_google_play_services_unknown_issue=0x7f050018;
        public static final int common_google_play_services_unsupported_date_text=0x7f05001b;
        public static final int common_google_play_services_unsupported_text=0x7f05001a;
        public static final int common_google_play_services_unsupported_title=0x7f050019;
        public static final int common_google_play_services_update_button=0x7f05001c;
        public static final int common_google_play_services_update_text=0x7f050013;
        public static final int common_google_play_services_update_title=0x7f050012;
        public static final int common_signin_button_text=0x7f05001d;
        public static final int common_signin_button_text_long=0x7f05001e;
        public static final int copyright=0x7f05002d;
        public static final int date_today=0x7f050062;
        public static final int device_id=0x7f050031;
        public static final int discus_url=0x7f050032;
        public static final int downloading=0x7f05006c;
        public static final int email=0x7f05002c;
        public static final int error_internet=0x7f05004e;
        public static final int future_date=0x7f050061;
        public static final int gcm_sender_id=0x7f050035;
        public static final int google_analytics_id=0x7f05002b;
        public static final int image_menu=0x7f05006d;
        public static final int image_not_saved=0x7f050070;
        public static final int image_saved=0x7f05006f;
        public static final int learn_more_about=0x7f05006b;
        public static final int menu_email=0x7f05004d;
        public static final int zalverel_api_key=0x7f050034;
        public static final int msg_comment=0x7f050052;
        public static final int msg_comment_moderation=0x7f050055;
        public static final int msg_comment_sent=0x7f050059;
        public static final int msg_no_comment=0x7f050051;
        public static final int msg_no_favorite=0x7f05004f;
        public static final int msg_no_post=0x7f050056;
        public static final int msg_not_available=0x7f050054;
        public static final int msg_nothing_display=0x7f050057;
        public static final int msg_nothing_found=0x7f050050;
        public static final int msg_search=0x7f050058;
        public static final int msg_share_via=0x7f050053;
        public static final int of=0x7f050076;
        public static final int page_title_favorites=0x7f05004c;
        public static final int plugin_url=0x7f050023;
        public static final int push_all=0x7f05006a;
        public static final int push_settings=0x7f050068;
        public static final int push_settings_title=0x7f050069;
        public static final int pushbots_app_id=0x7f050036;
        public static final int pushbots_url=0x7f050077;
        public static final int pushbots_secret=0x7f050037;
        public static final int rate_me_message=0x7f050072;
        public static final int rate_me_negative=0x7f050075;
        public static final int rate_me_neutral=0x7f050074;
        public static final int rate_me_positive=0x7f050073;
        public static final int rate_me_title=0x7f050071;
        public static final int root_url=0x7f050022;
        public static final int save_image=0x7f05006e;
        public static final int subscription_login=0x7f05002e;
        public static final int testflight=0x7f050039;
        public static final int title_comments=0x7f050048;
        public static final int title_extended=0x7f050049;
        public static final int title_favorites=0x7f050047;
        public static final int title_menu=0x7f050045;
        public static final int title_search=0x7f050046;
        public static final int title_push=0x7f05004a;
        public static final int txt_about=0x7f05005e;
        public static final int txt_subscriptions_password=0x7f050060;
        public static final int txt_subscriptions_username=0x7f05005f;
        public static final int txt_email=0x7f05005c;
        public static final int txt_name=0x7f05005b;
        public static final int txt_preferences=0x7f05005d;
        public static final int txt_comment=0x7f05005a;
        public static final int url_about=0x7f050033;
        public static final int url_add_comment=0x7f05002a;
        public static final int url_categories=0x7f050026;
        public static final int url_comments=0x7f050027;
        public static final int url_config=0x7f050029;
        public static final int url_full_article=0x7f050025;
        public static final int url_html_ads=0x7f050030;
        public static final int url_page=0x7f050028;
        public static final int url_posts=0x7f050024;
        public static final int wallet_buy_button_place_holder=0x7f05001f;
    }
    public static final class style {
        public static final int ActionBarTabStyle_Zalverel=0x7f09000d;
        public static final int ActionBar_Solid_Zalverel=0x7f090007;
        public static final int ActionBar_Text_Zalverel=0x7f090008;
        public static final int ActionBar_Transparent_Zalverel=0x7f09000a;
        public static final int ActionButton_CloseMode_Zalverel=0x7f090010;
        public static final int ArticlesSeparator=0x7f090015;
        public static final int DropDownListView_Zalverel=0x7f09000c;
        public static final int DropDownNav_Zalverel=0x7f09000e;
        public static final int HomepageArticleDate=0x7f090014;
        public static final int HomepageArticleTitle=0x7f090012;
        public static final int HomepageArticleTitleExt=0x7f090013;
        public static final int HomepageSquareTitle=0x7f090019;
        public static final int MenuPageTitle=0x7f090016;
        public static final int TextStandard=0x7f090017;
        public static final int TitleList=0x7f090018;
        public static final int MyActionBarTabText=0x7f090009;
        public static final int PopupMenu_Zalverel=0x7f09000b;
        public static final int ProgressBar_Zalverel=0x7f09000f;
        public static final int Theme_Zalverel=0x7f090006;
        public static final int Theme_Zalverel_Widget=0x7f090011;
        public static final int Theme_Mobilout_CustomBack=0x7f090005;
        public static final int Theme_Mobilout_CustomHomeUp=0x7f090004;
        public static final int WalletFragmentDefaultButtonTextAppearance=0x7f090002;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance=0x7f090001;
        public static final int WalletFragmentDefaultDetailsTextAppearance=0x7f090000;
        public static final int WalletFragmentDefaultStyle=0x7f090003;
    }
    public static final class styleable {
        /**  Attributes that can be used with a AdsAttrs.
           @see #AdsAttrs_adSize
           @see #AdsAttrs_adSizes
           @see #AdsAttrs_adUnitId
         */
        public static final int[] AdsAttrs={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#adSize}
          attribute's value can be found in the {@link #AdsAttrs} array.
          <p>Constant value: 0 (0x00000000)

          @attr name com.dorrenix.android:adSize
        */
        public static final int AdsAttrs_adSize=0;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#adSizes}
          attribute's value can be found in the {@link #AdsAttrs} array.
          <p>Constant value: 1 (0x00000001)

          @attr name com.dorrenix.android:adSizes
        */
        public static final int AdsAttrs_adSizes=1;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#adUnitId}
          attribute's value can be found in the {@link #AdsAttrs} array.
          <p>Constant value: 2 (0x00000002)

          @attr name com.dorrenix.android:adUnitId
        */
        public static final int AdsAttrs_adUnitId=2;
        /**  Attributes that can be used with a MapAttrs.
           @see #MapAttrs_cameraBearing
           @see #MapAttrs_cameraTargetLat
           @see #MapAttrs_cameraTargetLng
           @see #MapAttrs_cameraTilt
           @see #MapAttrs_cameraZoom
           @see #MapAttrs_mapType
           @see #MapAttrs_uiCompass
           @see #MapAttrs_uiRotateGestures
           @see #MapAttrs_uiScrollGestures
           @see #MapAttrs_uiTiltGestures
           @see #MapAttrs_uiZoomControls
           @see #MapAttrs_uiZoomGestures
           @see #MapAttrs_useViewLifecycle
           @see #MapAttrs_zOrderOnTop
         */
        public static final int[] MapAttrs={
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f, 0x7f010010
        };
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#cameraBearing}
          attribute's value can be found in the {@link #MapAttrs} array.
          <p>Constant value: 1 (0x00000001)

          @attr name com.dorrenix.android:cameraBearing
        */
        public static final int MapAttrs_cameraBearing=1;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#cameraTargetLat}
          attribute's value can be found in the {@link #MapAttrs} array.
          <p>Constant value: 2 (0x00000002)

          @attr name com.dorrenix.android:cameraTargetLat
        */
        public static final int MapAttrs_cameraTargetLat=2;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#cameraTargetLng}
          attribute's value can be found in the {@link #MapAttrs} array.
          <p>Constant value: 3 (0x00000003)

          @attr name com.dorrenix.android:cameraTargetLng
        */
        public static final int MapAttrs_cameraTargetLng=3;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#cameraTilt}
          attribute's value can be found in the {@link #MapAttrs} array.
          <p>Constant value: 4 (0x00000004)

          @attr name com.dorrenix.android:cameraTilt
        */
        public static final int MapAttrs_cameraTilt=4;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#cameraZoom}
          attribute's value can be found in the {@link #MapAttrs} array.
          <p>Constant value: 5 (0x00000005)

          @attr name com.dorrenix.android:cameraZoom
        */
        public static final int MapAttrs_cameraZoom=5;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#mapType}
          attribute's value can be found in the {@link #MapAttrs} array.
          <p>Constant value: 0 (0x00000000)

          @attr name com.dorrenix.android:mapType
        */
        public static final int MapAttrs_mapType=0;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#uiCompass}
          attribute's value can be found in the {@link #MapAttrs} array.
          <p>Constant value: 6 (0x00000006)

          @attr name com.dorrenix.android:uiCompass
        */
        public static final int MapAttrs_uiCompass=6;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#uiRotateGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
          <p>Constant value: 7 (0x00000007)

          @attr name com.dorrenix.android:uiRotateGestures
        */
        public static final int MapAttrs_uiRotateGestures=7;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#uiScrollGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
          <p>Constant value: 8 (0x00000008)

          @attr name com.dorrenix.android:uiScrollGestures
        */
        public static final int MapAttrs_uiScrollGestures=8;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#uiTiltGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
          <p>Constant value: 9 (0x00000009)

          @attr name com.dorrenix.android:uiTiltGestures
        */
        public static final int MapAttrs_uiTiltGestures=9;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#uiZoomControls}
          attribute's value can be found in the {@link #MapAttrs} array.
          <p>Constant value: 10 (0x0000000a)

          @attr name com.dorrenix.android:uiZoomControls
        */
        public static final int MapAttrs_uiZoomControls=10;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#uiZoomGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
          <p>Constant value: 11 (0x0000000b)

          @attr name com.dorrenix.android:uiZoomGestures
        */
        public static final int MapAttrs_uiZoomGestures=11;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#useViewLifecycle}
          attribute's value can be found in the {@link #MapAttrs} array.
          <p>Constant value: 12 (0x0000000c)

          @attr name com.dorrenix.android:useViewLifecycle
        */
        public static final int MapAttrs_useViewLifecycle=12;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#zOrderOnTop}
          attribute's value can be found in the {@link #MapAttrs} array.
          <p>Constant value: 13 (0x0000000d)

          @attr name com.dorrenix.android:zOrderOnTop
        */
        public static final int MapAttrs_zOrderOnTop=13;
        /**  Attributes that can be used with a ParallaxScrollView.
           @see #ParallaxScrollView_backgroundView
           @see #ParallaxScrollView_scrollFactor
         */
        public static final int[] ParallaxScrollView={
            0x7f010020, 0x7f010021
        };
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#backgroundView}
          attribute's value can be found in the {@link #ParallaxScrollView} array.

          @attr name com.dorrenix.android:backgroundView
        */
        public static final int ParallaxScrollView_backgroundView=0;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#scrollFactor}
          attribute's value can be found in the {@link #ParallaxScrollView} array.

          @attr name com.dorrenix.android:scrollFactor
        */
        public static final int ParallaxScrollView_scrollFactor=1;
        /**  Attributes that can be used with a WalletFragmentOptions.
           @see #WalletFragmentOptions_environment
           @see #WalletFragmentOptions_fragmentMode
           @see #WalletFragmentOptions_fragmentStyle
           @see #WalletFragmentOptions_theme
         */
        public static final int[] WalletFragmentOptions={
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014
        };
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#environment}
          attribute's value can be found in the {@link #WalletFragmentOptions} array.
          <p>Constant value: 1 (0x00000001)

          @attr name com.dorrenix.android:environment
        */
        public static final int WalletFragmentOptions_environment=1;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#fragmentMode}
          attribute's value can be found in the {@link #WalletFragmentOptions} array.
          <p>Constant value: 3 (0x00000003)

          @attr name com.dorrenix.android:fragmentMode
        */
        public static final int WalletFragmentOptions_fragmentMode=3;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#fragmentStyle}
          attribute's value can be found in the {@link #WalletFragmentOptions} array.
          <p>Constant value: 2 (0x00000002)

          @attr name com.dorrenix.android:fragmentStyle
        */
        public static final int WalletFragmentOptions_fragmentStyle=2;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#theme}
          attribute's value can be found in the {@link #WalletFragmentOptions} array.
          <p>Constant value: 0 (0x00000000)

          @attr name com.dorrenix.android:theme
        */
        public static final int WalletFragmentOptions_theme=0;
        /**  Attributes that can be used with a WalletFragmentStyle.
           @see #WalletFragmentStyle_buyButtonAppearance
           @see #WalletFragmentStyle_buyButtonHeight
           @see #WalletFragmentStyle_buyButtonText
           @see #WalletFragmentStyle_buyButtonWidth
           @see #WalletFragmentStyle_maskedWalletDetailsBackground
           @see #WalletFragmentStyle_maskedWalletDetailsButtonBackground
           @see #WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance
           @see #WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance
           @see #WalletFragmentStyle_maskedWalletDetailsLogoImageType
           @see #WalletFragmentStyle_maskedWalletDetailsLogoTextColor
           @see #WalletFragmentStyle_maskedWalletDetailsTextAppearance
         */
        public static final int[] WalletFragmentStyle={
            0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
            0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f
        };
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#buyButtonAppearance}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.
          <p>Constant value: 3 (0x00000003)

          @attr name com.dorrenix.android:buyButtonAppearance
        */
        public static final int WalletFragmentStyle_buyButtonAppearance=3;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#buyButtonHeight}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.
          <p>Constant value: 0 (0x00000000)

          @attr name com.dorrenix.android:buyButtonHeight
        */
        public static final int WalletFragmentStyle_buyButtonHeight=0;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#buyButtonText}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.
          <p>Constant value: 2 (0x00000002)

          @attr name com.dorrenix.android:buyButtonText
        */
        public static final int WalletFragmentStyle_buyButtonText=2;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#buyButtonWidth}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.
          <p>Constant value: 1 (0x00000001)

          @attr name com.dorrenix.android:buyButtonWidth
        */
        public static final int WalletFragmentStyle_buyButtonWidth=1;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#maskedWalletDetailsBackground}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.
          <p>Constant value: 6 (0x00000006)

          @attr name com.dorrenix.android:maskedWalletDetailsBackground
        */
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground=6;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#maskedWalletDetailsButtonBackground}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.
          <p>Constant value: 8 (0x00000008)

          @attr name com.dorrenix.android:maskedWalletDetailsButtonBackground
        */
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground=8;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#maskedWalletDetailsButtonTextAppearance}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.

          @attr name com.dorrenix.android:maskedWalletDetailsButtonTextAppearance
        */
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance=7;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#maskedWalletDetailsHeaderTextAppearance}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.

          @attr name com.dorrenix.android:maskedWalletDetailsHeaderTextAppearance
        */
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance=5;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#maskedWalletDetailsLogoImageType}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.

          @attr name com.dorrenix.android:maskedWalletDetailsLogoImageType
        */
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType=10;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#maskedWalletDetailsLogoTextColor}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.
          <p>Constant value: 9 (0x00000009)

          @attr name com.dorrenix.android:maskedWalletDetailsLogoTextColor
        */
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor=9;
        /**
          <p>This symbol is the offset where the {@link com.dorrenix.android.R.attr#maskedWalletDetailsTextAppearance}
          attribute's value can be found in the {@link #WalletFragmentStyle} array.

          @attr name com.dorrenix.android:maskedWalletDetailsTextAppearance
        */
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance=4;
    }
}
