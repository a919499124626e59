package com.evvator.apkmanager;

public final class R {
    public static final class array {
        public static final int list_choice = 2131034112;
        public static final int list_share = 2131034113;
    }
    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int cameraBearing = 2130771972;
        public static final int cameraTargetLat = 2130771973;
        public static final int cameraTargetLng = 2130771974;
        public static final int cameraTilt = 2130771975;
        public static final int cameraZoom = 2130771976;
        public static final int mapType = 2130771971;
        public static final int uiCompass = 2130771977;
        public static final int uiRotateGestures = 2130771978;
        public static final int uiScrollGestures = 2130771979;
        public static final int uiTiltGestures = 2130771980;
        public static final int uiZoomControls = 2130771981;
        public static final int uiZoomGestures = 2130771982;
        public static final int useViewLifecycle = 2130771983;
        public static final int zOrderOnTop = 2130771984;
    }
    public static final class color {
        public static final int common_action_bar_splitter = 2131099648;
        public static final int common_signin_btn_dark_text_default = 2131099649;
        public static final int common_signin_btn_dark_text_disabled = 2131099650;
        public static final int common_signin_btn_dark_text_focused = 2131099651;
        public static final int common_signin_btn_dark_text_pressed = 2131099652;
        public static final int common_signin_btn_default_background = 2131099653;
        public static final int common_signin_btn_light_text_default = 2131099654;
        public static final int common_signin_btn_light_text_disabled = 2131099655;
        public static final int common_signin_btn_light_text_focused = 2131099656;
        public static final int common_signin_btn_light_text_pressed = 2131099657;
        public static final int common_signin_btn_text_dark = 2131099658;
        public static final int common_signin_btn_text_light = 2131099659;
    }
    public static final class drawable {
        public static final int common_signin_btn_icon_dark = 2130837504;
        public static final int common_signin_btn_icon_disabled_dark = 2130837505;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837506;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837507;
        public static final int common_signin_btn_icon_disabled_light = 2130837508;
        public static final int common_signin_btn_icon_focus_dark = 2130837509;
        public static final int common_signin_btn_icon_focus_light = 2130837510;
        public static final int common_signin_btn_icon_light = 2130837511;
        public static final int common_signin_btn_icon_normal_dark = 2130837512;
        public static final int common_signin_btn_icon_normal_light = 2130837513;
        public static final int common_signin_btn_icon_pressed_dark = 2130837514;
        public static final int common_signin_btn_icon_pressed_light = 2130837515;
        public static final int common_signin_btn_text_dark = 2130837516;
        public static final int common_signin_btn_text_disabled_dark = 2130837517;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837518;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837519;
        public static final int common_signin_btn_text_disabled_light = 2130837520;
        public static final int common_signin_btn_text_focus_dark = 2130837521;
        public static final int common_signin_btn_text_focus_light = 2130837522;
        public static final int common_signin_btn_text_light = 2130837523;
        public static final int common_signin_btn_text_normal_dark = 2130837524;
        public static final int common_signin_btn_text_normal_light = 2130837525;
        public static final int common_signin_btn_text_pressed_dark = 2130837526;
        public static final int common_signin_btn_text_pressed_light = 2130837527;
        public static final int debug = 2130837528;
        public static final int ic_launcher = 2130837529;
        public static final int ic_plusone_medium_off_client = 2130837530;
        public static final int ic_plusone_small_off_client = 2130837531;
        public static final int ic_plusone_standard_off_client = 2130837532;
        public static final int ic_plusone_tall_off_client = 2130837533;
    }
    public static final class id {
        public static final int action_buttons = 2131165207;
        public static final int adView = 2131165196;
        public static final int alert = 2131165194;
        public static final int app_data = 2131165211;
        public static final int app_date = 2131165213;
        public static final int app_date_sep = 2131165212;
        public static final int app_size = 2131165218;
        public static final int app_version = 2131165219;
        public static final int buttons = 2131165197;
        public static final int buttons_separador = 2131165200;
        public static final int description = 2131165220;
        public static final int do_not_show = 2131165222;
        public static final int hybrid = 2131165188;
        public static final int icon = 2131165201;
        public static final int img = 2131165216;
        public static final int info = 2131165198;
        public static final int loading_progress = 2131165190;
        public static final int loadlayout = 2131165189;
        public static final int menu_about = 2131165227;
        public static final int menu_export = 2131165226;
        public static final int menu_pref = 2131165224;
        public static final int menu_sort = 2131165225;
        public static final int menu_update = 2131165223;
        public static final int message = 2131165221;
        public static final int none = 2131165184;
        public static final int normal = 2131165185;
        public static final int package_name = 2131165202;
        public static final int packname = 2131165193;
        public static final int permissions = 2131165215;
        public static final int permissions_title = 2131165214;
        public static final int play = 2131165199;
        public static final int play_linked = 2131165206;
        public static final int satellite = 2131165186;
        public static final int search = 2131165192;
        public static final int start_application = 2131165208;
        public static final int status = 2131165205;
        public static final int stop_application = 2131165210;
        public static final int submit = 2131165195;
        public static final int terrain = 2131165187;
        public static final int title = 2131165191;
        public static final int title_separador = 2131165204;
        public static final int titre = 2131165217;
        public static final int uninstall_application = 2131165209;
        public static final int version = 2131165203;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131230720;
    }
    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int add = 2130903041;
        public static final int admob = 2130903042;
        public static final int app_info = 2130903043;
        public static final int list_item = 2130903044;
        public static final int rate_dialog = 2130903045;
        public static final int settings_ads = 2130903046;
    }
    public static final class menu {
        public static final int activity_main = 2131427328;
    }
    public static final class string {
        public static final int about_msg = 2131296256;
        public static final int all_apps = 2131296257;
        public static final int all_apps_txt = 2131296258;
        public static final int app_name = 2131296259;
        public static final int auth_client_needs_enabling_title = 2131296260;
        public static final int auth_client_needs_installation_title = 2131296261;
        public static final int auth_client_needs_update_title = 2131296262;
        public static final int auth_client_play_services_err_notification_msg = 2131296263;
        public static final int auth_client_requested_by_msg = 2131296264;
        public static final int auth_client_using_bad_version_title = 2131296265;
        public static final int backup = 2131296266;
        public static final int backup_auto = 2131296267;
        public static final int backup_auto_alert = 2131296268;
        public static final int backup_auto_txt = 2131296269;
        public static final int backup_del = 2131296270;
        public static final int backup_del_txt = 2131296271;
        public static final int backup_man = 2131296272;
        public static final int backup_man_txt = 2131296273;
        public static final int backup_ok = 2131296274;
        public static final int backup_pref = 2131296275;
        public static final int backup_sd = 2131296276;
        public static final int common_google_play_services_enable_button = 2131296277;
        public static final int common_google_play_services_enable_text = 2131296278;
        public static final int common_google_play_services_enable_title = 2131296279;
        public static final int common_google_play_services_install_button = 2131296280;
        public static final int common_google_play_services_install_text_phone = 2131296281;
        public static final int common_google_play_services_install_text_tablet = 2131296282;
        public static final int common_google_play_services_install_title = 2131296283;
        public static final int common_google_play_services_invalid_account_text = 2131296284;
        public static final int common_google_play_services_invalid_account_title = 2131296285;
        public static final int common_google_play_services_network_error_text = 2131296286;
        public static final int common_google_play_services_network_error_title = 2131296287;
        public static final int common_google_play_services_unknown_issue = 2131296288;
        public static final int common_google_play_services_unsupported_date_text = 2131296289;
        public static final int common_google_play_services_unsupported_text = 2131296290;
        public static final int common_google_play_services_unsupported_title = 2131296291;
        public static final int common_google_play_services_update_button = 2131296292;
        public static final int common_google_play_services_update_text = 2131296293;
        public static final int common_google_play_services_update_title = 2131296294;
        public static final int common_signin_button_text = 2131296295;
        public static final int common_signin_button_text_long = 2131296296;
        public static final int hint_search = 2131296297;
        public static final int launch = 2131296298;
        public static final int loading = 2131296299;
        public static final int location_client_powered_by_google = 2131296300;
        public static final int menu_about = 2131296301;
        public static final int menu_export = 2131296302;
        public static final int menu_pref = 2131296303;
        public static final int menu_refresh = 2131296304;
        public static final int menu_sort = 2131296305;
        public static final int monitoring = 2131296306;
        public static final int more_apps = 2131296307;
        public static final int more_info = 2131296308;
        public static final int notif_clic = 2131296309;
        public static final int notif_icon = 2131296310;
        public static final int notif_icon_txt = 2131296311;
        public static final int play_link = 2131296312;
        public static final int presentation = 2131296313;
        public static final int rate_message = 2131296314;
        public static final int rate_notask = 2131296315;
        public static final int rateus = 2131296316;
        public static final int share = 2131296317;
        public static final int shareus = 2131296318;
        public static final int sharing_footer = 2131296319;
        public static final int sharing_msg = 2131296320;
        public static final int stop = 2131296321;
        public static final int uninstall = 2131296322;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361793;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = {R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int AdsAttrs_adSize = 0x00000000;
        public static final int AdsAttrs_adSizes = 0x00000001;
        public static final int AdsAttrs_adUnitId = 0x00000002;
        public static final int[] MapAttrs = {R.attr.mapType, R.attr.cameraBearing, R.attr.cameraTargetLat, R.attr.cameraTargetLng, R.attr.cameraTilt, R.attr.cameraZoom, R.attr.uiCompass, R.attr.uiRotateGestures, R.attr.uiScrollGestures, R.attr.uiTiltGestures, R.attr.uiZoomControls, R.attr.uiZoomGestures, R.attr.useViewLifecycle, R.attr.zOrderOnTop};
        public static final int MapAttrs_cameraBearing = 0x00000001;
        public static final int MapAttrs_cameraTargetLat = 0x00000002;
        public static final int MapAttrs_cameraTargetLng = 0x00000003;
        public static final int MapAttrs_cameraTilt = 0x00000004;
        public static final int MapAttrs_cameraZoom = 0x00000005;
        public static final int MapAttrs_mapType = 0x00000000;
        public static final int MapAttrs_uiCompass = 0x00000006;
        public static final int MapAttrs_uiRotateGestures = 0x00000007;
        public static final int MapAttrs_uiScrollGestures = 0x00000008;
        public static final int MapAttrs_uiTiltGestures = 0x00000009;
        public static final int MapAttrs_uiZoomControls = 0x0000000a;
        public static final int MapAttrs_uiZoomGestures = 0x0000000b;
        public static final int MapAttrs_useViewLifecycle = 0x0000000c;
        public static final int MapAttrs_zOrderOnTop = 0x0000000d;
    }
    public static final class xml {
        public static final int prefs = 2130968576;
    }
}
