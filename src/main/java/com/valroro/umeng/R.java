package com.valroro.umeng;

public final class R {
    private R() {}

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099723;
        public static final int activity_vertical_margin = 2131099724;
        public static final int alphabet_size = 2131099726;
        public static final int umeng_socialize_pad_window_height = 2131100676;
        public static final int umeng_socialize_pad_window_width = 2131100677;

        private dimen() {}
    }

    public static final class string {
        public static final int app_name = 2131689536;
        public static final int umeng_example_home_btn_plus = 2131689995;
        public static final int umeng_socialize_cancel_btn_str = 2131689996;
        public static final int umeng_socialize_content_hint = 2131689997;
        public static final int umeng_socialize_female = 2131689998;
        public static final int umeng_socialize_mail = 2131689999;
        public static final int umeng_socialize_male = 2131690000;
        public static final int umeng_socialize_send_btn_str = 2131690001;
        public static final int umeng_socialize_share = 2131690002;
        public static final int umeng_socialize_sharetodouban = 2131690003;
        public static final int umeng_socialize_sharetolinkin = 2131690004;
        public static final int umeng_socialize_sharetorenren = 2131690005;
        public static final int umeng_socialize_sharetosina = 2131690006;
        public static final int umeng_socialize_sharetotencent = 2131690007;
        public static final int umeng_socialize_sharetotwitter = 2131690008;
        public static final int umeng_socialize_sina = 2131690009;
        public static final int umeng_socialize_sms = 2131690010;
        public static final int umeng_socialize_text_add_custom_platform = 2131690011;
        public static final int umeng_socialize_text_alipay_key = 2131690012;
        public static final int umeng_socialize_text_dingding_key = 2131690013;
        public static final int umeng_socialize_text_douban_key = 2131690014;
        public static final int umeng_socialize_text_dropbox_key = 2131690015;
        public static final int umeng_socialize_text_evernote_key = 2131690016;
        public static final int umeng_socialize_text_facebook_key = 2131690017;
        public static final int umeng_socialize_text_facebookmessager_key = 2131690018;
        public static final int umeng_socialize_text_flickr_key = 2131690019;
        public static final int umeng_socialize_text_foursquare_key = 2131690020;
        public static final int umeng_socialize_text_googleplus_key = 2131690021;
        public static final int umeng_socialize_text_instagram_key = 2131690022;
        public static final int umeng_socialize_text_kakao_key = 2131690023;
        public static final int umeng_socialize_text_laiwangdynamic_key = 2131690024;
        public static final int umeng_socialize_text_line_key = 2131690025;
        public static final int umeng_socialize_text_linkedin_key = 2131690026;
        public static final int umeng_socialize_text_more_key = 2131690027;
        public static final int umeng_socialize_text_pinterest_key = 2131690028;
        public static final int umeng_socialize_text_pocket_key = 2131690029;
        public static final int umeng_socialize_text_qq_key = 2131690030;
        public static final int umeng_socialize_text_qq_zone_key = 2131690031;
        public static final int umeng_socialize_text_renren_key = 2131690032;
        public static final int umeng_socialize_text_sina_key = 2131690033;
        public static final int umeng_socialize_text_tencent_key = 2131690034;
        public static final int umeng_socialize_text_tumblr_key = 2131690035;
        public static final int umeng_socialize_text_twitter_key = 2131690036;
        public static final int umeng_socialize_text_vkontakte_key = 2131690037;
        public static final int umeng_socialize_text_waitting_share = 2131690038;
        public static final int umeng_socialize_text_weixin_circle_key = 2131690039;
        public static final int umeng_socialize_text_weixin_fav_key = 2131690040;
        public static final int umeng_socialize_text_weixin_key = 2131690041;
        public static final int umeng_socialize_text_wenxin_fav = 2131690042;
        public static final int umeng_socialize_text_whatsapp_key = 2131690043;
        public static final int umeng_socialize_text_ydnote_key = 2131690044;
        public static final int umeng_socialize_text_yixin_key = 2131690045;
        public static final int umeng_socialize_text_yixincircle_key = 2131690046;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2131755024;
        public static final int Theme_UMDefault = 2131755442;
        public static final int umeng_socialize_popup_dialog = 2131755646;

        private style() {}
    }

    public static final class color {
        public static final int colorAccent = 2131034185;
        public static final int colorPrimary = 2131034187;
        public static final int colorPrimaryDark = 2131034188;
        public static final int umeng_socialize_color_group = 2131034439;
        public static final int umeng_socialize_comments_bg = 2131034440;
        public static final int umeng_socialize_divider = 2131034441;
        public static final int umeng_socialize_edit_bg = 2131034442;
        public static final int umeng_socialize_grid_divider_line = 2131034443;
        public static final int umeng_socialize_list_item_bgcolor = 2131034444;
        public static final int umeng_socialize_list_item_textcolor = 2131034445;
        public static final int umeng_socialize_shareactivity = 2131034446;
        public static final int umeng_socialize_shareactivitydefault = 2131034447;
        public static final int umeng_socialize_text_friends_list = 2131034448;
        public static final int umeng_socialize_text_share_content = 2131034449;
        public static final int umeng_socialize_text_time = 2131034450;
        public static final int umeng_socialize_text_title = 2131034451;
        public static final int umeng_socialize_text_ucenter = 2131034452;
        public static final int umeng_socialize_ucenter_bg = 2131034453;
        public static final int umeng_socialize_web_bg = 2131034454;

        private color() {}
    }

    public static final class drawable {
        public static final int thumb = 2131165922;
        public static final int umeng_socialize_back_icon = 2131165949;
        public static final int umeng_socialize_btn_bg = 2131165950;
        public static final int umeng_socialize_copy = 2131165951;
        public static final int umeng_socialize_copyurl = 2131165952;
        public static final int umeng_socialize_delete = 2131165953;
        public static final int umeng_socialize_edit_bg = 2131165954;
        public static final int umeng_socialize_fav = 2131165955;
        public static final int umeng_socialize_menu_default = 2131165956;
        public static final int umeng_socialize_more = 2131165957;
        public static final int umeng_socialize_qq = 2131165958;
        public static final int umeng_socialize_qzone = 2131165959;
        public static final int umeng_socialize_share_music = 2131165960;
        public static final int umeng_socialize_share_video = 2131165961;
        public static final int umeng_socialize_share_web = 2131165962;
        public static final int umeng_socialize_sina = 2131165963;
        public static final int umeng_socialize_wechat = 2131165964;
        public static final int umeng_socialize_wxcircle = 2131165965;

        private drawable() {}
    }

    public static final class id {
        public static final int progress_bar_parent = 2131231785;
        public static final int root = 2131231917;
        public static final int socialize_image_view = 2131232035;
        public static final int socialize_text_view = 2131232036;
        public static final int umeng_back = 2131232459;
        public static final int umeng_del = 2131232460;
        public static final int umeng_image_edge = 2131232461;
        public static final int umeng_share_btn = 2131232462;
        public static final int umeng_share_icon = 2131232463;
        public static final int umeng_socialize_follow = 2131232464;
        public static final int umeng_socialize_follow_check = 2131232465;
        public static final int umeng_socialize_share_bottom_area = 2131232466;
        public static final int umeng_socialize_share_edittext = 2131232467;
        public static final int umeng_socialize_share_titlebar = 2131232468;
        public static final int umeng_socialize_share_word_num = 2131232469;
        public static final int umeng_socialize_titlebar = 2131232470;
        public static final int umeng_title = 2131232471;
        public static final int umeng_web_title = 2131232472;
        public static final int webView = 2131232529;

        private id() {}
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 2131427842;
        public static final int umeng_socialize_oauth_dialog = 2131427860;
        public static final int umeng_socialize_share = 2131427861;

        private layout() {}
    }

    public static final class mipmap {
        public static final int icon = 2131558430;

        private mipmap() {}
    }
}
