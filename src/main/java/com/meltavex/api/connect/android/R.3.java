package com.meltavex.api.connect.android;

public final class R {
    public static final class raw {
        public static int androidpn=0x7f060000;
        public static int data__default__keymap_xml=0x7f060001;
        public static int data__default__menubar_xml=0x7f060002;
        public static int data__default__styles_xml=0x7f060003;
        public static int data__encodings__encodings_xml=0x7f060004;
        public static int data__formats__fb2__fb2genres_xml=0x7f060005;
        public static int data__formats__xhtml__xhtml_lat1_ent=0x7f060006;
        public static int data__formats__xhtml__xhtml_special_ent=0x7f060007;
        public static int data__formats__xhtml__xhtml_symbol_ent=0x7f060008;
        public static int data__help__minihelp_en_fb2=0x7f060009;
        public static int data__help__minihelp_zh_fb2=0x7f06000a;
        public static int data__hyphenationpatterns__changes=0x7f06000b;
        public static int data__hyphenationpatterns__en_pattern=0x7f06000c;
        public static int data__hyphenationpatterns__licenses=0x7f06000d;
        public static int data__languagepatterns_tar=0x7f06000e;
        public static int data__network__catalogs_txt=0x7f06000f;
        public static int data__network__feedbooks_com_xml=0x7f060010;
        public static int data__network__litres_ru_crt=0x7f060011;
        public static int data__network__litres_ru_xml=0x7f060012;
        public static int data__resources__application__en_xml=0x7f060013;
        public static int data__resources__application__zh_xml=0x7f060014;
        public static int data__resources__zlibrary__en_xml=0x7f060015;
        public static int data__resources__zlibrary__zh_xml=0x7f060016;
        public static int data__searchresult_png=0x7f060017;

        public static int upomp_lthj_keyclick_sound=0x7f060018;
        public static int upomp_lthj_register_protocol=0x7f060019;
        public static int upomp_lthj_resource_key=0x7f06001a;
    }

    public static final class string {

        public static int upomp_lthj_validatePan_Empty_prompt = 2131296404;
        public static int upomp_lthj_validatePanPassword_Empty_prompt = 2131296405;
        public static int upomp_lthj_validatePanPassword_Length_prompt = 2131296406;
        public static int upomp_lthj_validateCardPan_Empty_prompt = 2131296407;
        public static int upomp_lthj_validateCardPanPassword_Empty_prompt = 2131296408;

        public static int upomp_lthj_validateNewPassWord_Empty_prompt = 2131296390;
        public static int upomp_lthj_validateNewPassWord_Length_prompt = 2131296391;

        public static int viewbookmark = 2131296838;
        public static int viewfont = 2131296827;
        public static int warn = 2131296815;
        public static int upomp_lthj_wecome_color = 2131296368;
        public static int upomp_lthj_wecome_fix = 2131296367;

        public static int upomp_lthj_welcome_word = 2131296281;
        public static int upomp_lthj_welcome_wordError_Length_prompt = 2131296434;

        public static int upomp_lthj_verify_new_password = 2131296290;
        public static int upomp_lthj_verify_change = 2131296295;
        public static int upomp_lthj_verify = 2131296297;
        public static int upomp_lthj_validateCode = 2131296325;

        public static int upomp_lthj_validateChars_Format_prompt = 2131296427;
        public static int upomp_lthj_validateChars_Format_prompt2 = 2131296428;
        public static int upomp_lthj_validateMobileMac_Empty_prompt = 2131296379;
        public static int upomp_lthj_validateMobileMac_Length_prompt = 2131296380;
        public static int upomp_lthj_validateMobileMac_Same_prompt = 2131296381;
        public static int upomp_lthj_validateNum_Length_prompt = 2131296431;
        public static int upomp_lthj_validateMobileNum_LengthEmpty_prompt = 2131296382;
        public static int upomp_lthj_validateUserName_Empty_prompt = 2131296383;
        public static int upomp_lthj_validateUserName_Length_prompt = 2131296384;
        public static int upomp_lthj_validatePassWord_Empty_prompt = 2131296385;
        public static int upomp_lthj_validatePassWord_Length_prompt = 2131296386;
        public static int upomp_lthj_validatePassword_complex_prompt = 2131296429;
        public static int upomp_lthj_validatePassword_complex_prompt_kind = 2131296492;
        public static int upomp_lthj_validateNewPassword_Same_prompt = 2131296430;
        public static int upomp_lthj_validateNewMobileNum_Empty_prompt = 2131296426;
        public static int upomp_lthj_validateOldMobileNum_Empty_prompt = 2131296425;
        public static int upomp_lthj_validateOldPassWord_Empty_prompt = 2131296388;
        public static int upomp_lthj_validateOldPassWord_Length_prompt = 2131296389;
        public static int upomp_lthj_validatePassWord_Same_prompt = 2131296392;
        public static int upomp_lthj_validateEmail_Empty_prompt = 2131296394;
        public static int upomp_lthj_validateEmail_Format_prompt = 2131296395;
        public static int upomp_lthj_validateWelcomeWord_Empty_prompt = 2131296396;
        public static int upomp_lthj_validateSafeQuestion_Empty_prompt = 2131296397;
        public static int upomp_lthj_validateSafeAnswer_Empty_prompt = 2131296398;
        public static int upomp_lthj_validateImageCode_Empty_prompt = 2131296393;

        public static int upomp_lthj_version = 2131296271;
        public static int upomp_lthj_validateUserConcert_Empty_prompt = 2131296399;
        public static int upomp_lthj_validateExpiryMonth_Empty_prompt = 2131296400;
        public static int upomp_lthj_validateExpiryYear_Empty_prompt = 2131296401;

        public static int wb_register_step1 = 2131296792;
        public static int wb_register_error = 2131296793;
        public static int wb_register_success = 2131296794;
        public static int wb_register_passwordconsistent = 2131296795;
        public static int wb_register_not_null = 2131296796;
        public static int wb_login_not_null = 2131296797;
        public static int wb_nosign = 2131296798;

        public static int zuixinjiameng = 2131296778;

        public static int zhengzaibangding = 2131296755;
        public static int zhengzaidenglu = 2131296754;
        public static int weizhaodaoyuanwenjian=2131296892;
        public static int yixiazai=2131296891;
        public static int yixiazaiwancheng=2131296890;
        public static int zhengzaishuaxin=2131296895;

        public static int weiba_name=2131296906;
        public static int weiba_name_prompt=2131296907;

        public static int welcome_howto_quit=2131296992;
    }

    public static final class menu {
        public static int doc_menu=0x7f0e0000;
        public static int save_menu=0x7f0e0001;
    }
    public static final class layout {
        public static int about_main=0x7f030000;
        /**
         * 账户信息列表
         */
        public static int accountactivity=0x7f030001;
        public static int act_ads_gallery_item=0x7f030002;
        public static int act_china_teacher=0x7f030003;
        public static int act_course_list=0x7f030004;
        public static int act_course_schedule=0x7f030005;
        public static int act_course_sranking=0x7f030006;
        public static int act_list_header=0x7f030007;
        public static int act_most_heat=0x7f030008;
        public static int act_open_eyes=0x7f030009;
        public static int actadsgallery=0x7f03000a;
        /**
         * 赛课活动
         */
        public static int actdetail=0x7f03000b;
        public static int activedetail=0x7f03000c;
        public static int actlist=0x7f03000d;
        public static int actlistitem=0x7f03000e;
        public static int add_address_activity=0x7f03000f;
        public static int add_custom_catalog=0x7f030010;
        public static int adsgallery=0x7f030011;
        public static int alert_dialog=0x7f030012;
        public static int animation_speed_dialog=0x7f030013;
        public static int app_item=0x7f030014;
        public static int attentionlistitem=0x7f030015;
        public static int audio_controler=0x7f030016;
        public static int audio_player=0x7f030017;
        public static int blacklistitem=0x7f030018;
        public static int bm_dialog=0x7f030019;
        public static int bm_item=0x7f03001a;
        public static int bm_main=0x7f03001b;
        public static int bm_ot_item=0x7f03001c;
        public static int book_info=0x7f03001d;
        public static int book_info_pair=0x7f03001e;
        public static int booklistitem=0x7f03001f;
        public static int bookmark_delete_item=0x7f030020;
        public static int bookmark_dialog=0x7f030021;
        public static int bookmark_edit_item=0x7f030022;
        public static int bookmark_item=0x7f030023;
        public static int bookmark_listitem=0x7f030024;
        public static int bookmarklist=0x7f030025;
        public static int bookmarks=0x7f030026;
        public static int books_directory_fix=0x7f030027;
        public static int brightness_dialog=0x7f030028;
        public static int browser=0x7f030029;
        public static int browser_spinner=0x7f03002a;
        public static int browser_spinner_thin=0x7f03002b;
        public static int browseritem=0x7f03002c;
        public static int bshare_browser=0x7f03002d;
        public static int bshare_editor=0x7f03002e;
        public static int bug_report_view=0x7f03002f;
        public static int cancel_item=0x7f030030;
        public static int chatlistitem=0x7f030031;
        public static int china_teacher_list=0x7f030032;
        public static int city_list=0x7f030033;
        public static int collect_list_item=0x7f030034;
        public static int collect_view=0x7f030035;
        public static int color=0x7f030036;
        public static int color_dialog=0x7f030037;
        public static int control_panel=0x7f030038;
        public static int control_panel2=0x7f030039;
        public static int control_panel_bottom=0x7f03003a;
        public static int control_panel_floating=0x7f03003b;
        public static int controler=0x7f03003c;
        public static int course_classification_list=0x7f03003d;
        public static int courseware=0x7f03003e;
        public static int doc_land_gotopage=0x7f03003f;
        public static int doc_land_readerlayout=0x7f030040;
        public static int doc_pencil_setting_buttons=0x7f030041;
        public static int doc_port_gotopage=0x7f030042;
        public static int doc_port_readerlayout=0x7f030043;
        public static int doc_quickbutton=0x7f030044;
        public static int doc_search=0x7f030045;
        public static int download_notification=0x7f030046;
        public static int dynamic=0x7f030047;
        public static int dynamiclistitem=0x7f030048;
        public static int editpersionalinfo=0x7f030049;
        public static int edu_information_activity=0x7f03004a;
        public static int extra_link_item=0x7f03004b;
        /**
         * 名师活动页面
         */
        public static int famous=0x7f03004c;
        public static int famous_area=0x7f03004d;
        public static int famous_person_item=0x7f03004e;
        public static int famous_school=0x7f03004f;
        public static int famous_teacher=0x7f030050;
        public static int famous_teacher_sort=0x7f030051;
        public static int famousshop_ad_item=0x7f030052;
        public static int fanslistitem=0x7f030053;
        public static int file_row=0x7f030054;
        public static int filemanager_listitem=0x7f030055;
        public static int findbackpassword=0x7f030056;
        public static int fontset=0x7f030057;
        public static int frireqlistitem=0x7f030058;
        public static int goodsdetail=0x7f030059;
        public static int goodsshow=0x7f03005a;
        public static int goodsshowitem=0x7f03005b;
        public static int gotopage=0x7f03005c;
        public static int headview=0x7f03005d;
        public static int headview_recommend=0x7f03005e;
        public static int headview_square=0x7f03005f;
        public static int history_listitem=0x7f030060;
        public static int homedetail=0x7f030061;
        public static int homedetailheader=0x7f030062;
        public static int homedetailitem=0x7f030063;
        public static int homeheadview=0x7f030064;
        public static int homelistitem=0x7f030065;
        public static int hot_point_ad_item=0x7f030066;
        public static int hot_point_ads_item=0x7f030067;
        public static int hotpoint=0x7f030068;
        public static int hp_item_filescan=0x7f030069;
        public static int hp_item_history=0x7f03006a;
        public static int hp_item_hobby=0x7f03006b;
        public static int hp_main=0x7f03006c;
        public static int htmlbrowser = 0x7f03006d;
        public static int imageindex=0x7f03006e;
        /**
         * 教育资讯
         */
        public static int informationcentre=0x7f03006f;
        public static int item_address=0x7f030070;
        public static int item_ads_gallery=0x7f030071;
        public static int item_couorse_schedule=0x7f030072;
        public static int item_course=0x7f030073;
        public static int item_edu_infor=0x7f030074;
        public static int item_famous_gvbutton=0x7f030075;
        public static int item_famous_gvimage=0x7f030076;
        public static int item_famous_listview=0x7f030077;
        public static int item_liweiting=0x7f030078;
        public static int item_lv_techarea=0x7f030079;
        public static int item_mostheat=0x7f03007a;
        public static int item_news=0x7f03007b;
        public static int item_open_eyes=0x7f03007c;
        public static int item_ranking=0x7f03007d;
        public static int item_rec_banner=0x7f03007e;
        public static int item_sortdetails=0x7f03007f;
        public static int item_study_sort=0x7f030080;
        public static int item_teacher=0x7f030081;
        public static int item_teacher_sort=0x7f030082;
        public static int itemproductdetails=0x7f030083;
        public static int jinpinfenlei_item=0x7f030084;
        public static int library=0x7f030085;
        public static int library_tree_item=0x7f030086;
        public static int list_item=0x7f030087;
        public static int listactivity=0x7f030088;
        public static int listview_footer=0x7f030089;
        public static int listview_header=0x7f03008a;
        public static int localbottomview=0x7f03008b;
        public static int localsearch=0x7f03008c;
        public static int localsearch_result=0x7f03008d;
        public static int login_yinsi=0x7f03008e;
        public static int main=0x7f03008f;
        public static int main1=0x7f030090;
        public static int main22=0x7f030091;
        public static int mine=0x7f030092;
        public static int mine_dynamic=0x7f030093;
        public static int more=0x7f030094;
        public static int more_about=0x7f030095;
        public static int more_bind2=0x7f030096;
        public static int morelistitem=0x7f030097;
        public static int myspinner=0x7f030098;
        public static int mywebactivity=0x7f030099;
        public static int navigate=0x7f03009a;
        public static int network_authentication_dialog=0x7f03009b;
        public static int network_book=0x7f03009c;
        public static int network_register_user_dialog=0x7f03009d;
        public static int network_tree_item=0x7f03009e;
        public static int newfunctions=0x7f03009f;
        public static int nofansphoneactivity=0x7f0300a0;
        public static int notify_set_activity=0x7f0300a1;
        public static int opbg=0x7f0300a2;
        public static int openfile=0x7f0300a3;
        public static int openness_dialog=0x7f0300a4;
        public static int opennet=0x7f0300a5;
        public static int page_picker_dialog=0x7f0300a6;
        public static int page_text=0x7f0300a7;
        public static int pdf_main=0x7f0300a8;
        public static int persionalinfo=0x7f0300a9;
        public static int picturebrowser=0x7f0300aa;
        public static int platform_grid_item=0x7f0300ab;
        public static int player=0x7f0300ac;
        public static int playlist=0x7f0300ad;
        public static int plugin_dialog=0x7f0300ae;
        public static int productdetails=0x7f0300af;
        public static int ranking_item=0x7f0300b0;
        public static int reader=0x7f0300b1;
        public static int reader_annotation=0x7f0300b2;
        public static int reader_autospeed=0x7f0300b3;
        public static int reader_bright=0x7f0300b4;
        public static int reader_changebg=0x7f0300b5;
        public static int reader_changefont=0x7f0300b6;
        public static int recent=0x7f0300b7;
        /**
         * 推荐页面
         */
        public static int recommend=0x7f0300b8;
        public static int refresh_footer=0x7f0300b9;
        public static int refresh_header=0x7f0300ba;
        public static int register_by_email_phonel=0x7f0300bb;
        public static int renren_oauth=0x7f0300bc;
        public static int renren_sdk_create_album=0x7f0300bd;
        public static int renren_sdk_login_entry=0x7f0300be;
        public static int renren_sdk_pay_repair=0x7f0300bf;
        public static int renren_sdk_pay_repair_item=0x7f0300c0;
        public static int renren_sdk_status_pub=0x7f0300c1;
        public static int renren_sdk_upload_photo=0x7f0300c2;
        public static int reply_share_more_pop=0x7f0300c3;
        public static int search=0x7f0300c4;
        public static int search_result=0x7f0300c5;
        public static int search_result_listview=0x7f0300c6;
        public static int searchheader=0x7f0300c7;
        public static int searchtype=0x7f0300c8;
        public static int session=0x7f0300c9;
        public static int sessionilistitem=0x7f0300ca;
        public static int sessionulistitem=0x7f0300cb;
        public static int set=0x7f0300cc;
        public static int share2=0x7f0300cd;
        public static int share2item=0x7f0300ce;
        public static int share_mblog_view=0x7f0300cf;
        public static int share_more_pop=0x7f0300d0;
        public static int share_set_activity=0x7f0300d1;
        public static int showlargeimage=0x7f0300d2;
        public static int simple_file=0x7f0300d3;
        public static int sinaweibo=0x7f0300d4;
        public static int sinaweiboauth=0x7f0300d5;
        public static int songsinforow=0x7f0300d6;
        public static int songsinforowt=0x7f0300d7;
        public static int songslist=0x7f0300d8;
        public static int songssdlist=0x7f0300d9;
        public static int sortdetails=0x7f0300da;
        public static int splash=0x7f0300db;
        /**
         * 广场
         */
        public static int square_barfriend=0x7f0300dc;
        public static int square_famousshop=0x7f0300dd;
        public static int square_guangchang=0x7f0300de;
        public static int square_jinpin=0x7f0300df;
        public static int square_ranking=0x7f0300e0;
        public static int startsession=0x7f0300e1;
        public static int startsessionlistitem=0x7f0300e2;
        public static int stillmore=0x7f0300e3;
        public static int study=0x7f0300e4;
        public static int study_sort=0x7f0300e5;
        public static int tadecourseware=0x7f0300e6;
        public static int tencentweibo=0x7f0300e7;
        public static int test_activity=0x7f0300e8;
        public static int tixing_listitem=0x7f0300e9;
        public static int tmpweiba=0x7f0300ea;
        public static int toc_tree=0x7f0300eb;
        public static int toc_tree_item=0x7f0300ec;
        public static int top_browser_bottom=0x7f0300ed;
        public static int update_push_list_item_layout=0x7f0300ee;
        public static int uploadmessage=0x7f0300ef;
        public static int upmessage_dialog=0x7f0300f0;
        public static int upomp_lthj_account=0x7f0300f1;
        public static int upomp_lthj_addbankcard=0x7f0300f2;
        public static int upomp_lthj_bankinfo=0x7f0300f3;
        public static int upomp_lthj_bankitem=0x7f0300f4;
        public static int upomp_lthj_bankleftsearch=0x7f0300f5;
        public static int upomp_lthj_bankleftsearchresult=0x7f0300f6;
        public static int upomp_lthj_bankmanagernew=0x7f0300f7;
        public static int upomp_lthj_bankmessagelist=0x7f0300f8;
        public static int upomp_lthj_beforelogin=0x7f0300f9;
        public static int upomp_lthj_bind_fail=0x7f0300fa;
        public static int upomp_lthj_bind_success=0x7f0300fb;
        public static int upomp_lthj_bindbankcard=0x7f0300fc;
        public static int upomp_lthj_card_pay=0x7f0300fd;
        public static int upomp_lthj_cardinfo_tip=0x7f0300fe;
        public static int upomp_lthj_changepassword=0x7f0300ff;
        public static int upomp_lthj_changephonenum=0x7f030100;
        public static int upomp_lthj_common_pay=0x7f030101;
        public static int upomp_lthj_common_pay_confirm=0x7f030102;
        public static int upomp_lthj_common_progress=0x7f030103;
        public static int upomp_lthj_common_progressonebtn=0x7f030104;
        public static int upomp_lthj_common_progresstwobtn=0x7f030105;
        public static int upomp_lthj_dialogtextview=0x7f030106;
        public static int upomp_lthj_firstsplashland=0x7f030107;
        public static int upomp_lthj_init_progress=0x7f030108;
        public static int upomp_lthj_item=0x7f030109;
        public static int upomp_lthj_keyboard=0x7f03010a;
        public static int upomp_lthj_keyboard_letter=0x7f03010b;
        public static int upomp_lthj_keyboard_num=0x7f03010c;
        public static int upomp_lthj_keyboard_sign=0x7f03010d;
        public static int upomp_lthj_login=0x7f03010e;
        public static int upomp_lthj_main=0x7f03010f;
        public static int upomp_lthj_main_menu=0x7f030110;
        public static int upomp_lthj_main_pay=0x7f030111;
        public static int upomp_lthj_mobilenum_tip=0x7f030112;
        public static int upomp_lthj_month=0x7f030113;
        public static int upomp_lthj_myspinner=0x7f030114;
        public static int upomp_lthj_passwordloginin=0x7f030115;
        public static int upomp_lthj_passwordreset=0x7f030116;
        public static int upomp_lthj_pay_index=0x7f030117;
        public static int upomp_lthj_protocol_info=0x7f030118;
        public static int upomp_lthj_quick_pay_confirm=0x7f030119;
        public static int upomp_lthj_quick_pay_login=0x7f03011a;
        public static int upomp_lthj_quick_pay_nocard=0x7f03011b;
        public static int upomp_lthj_quick_pay_nocard_confirm=0x7f03011c;
        public static int upomp_lthj_register=0x7f03011d;
        public static int upomp_lthj_registermessage=0x7f03011e;
        public static int upomp_lthj_time_layout=0x7f03011f;
        public static int upomp_lthj_trade_main=0x7f030120;
        public static int upomp_lthj_trade_result=0x7f030121;
        public static int upomp_lthj_userprotocal=0x7f030122;
        public static int upomp_lthj_userprotocal_item=0x7f030123;
        public static int usertypeitem=0x7f030124;
        public static int vote_ib_view=0x7f030125;
        public static int vote_list_item=0x7f030126;
        public static int vote_list_radio_item=0x7f030127;
        public static int vote_re_item=0x7f030128;
        public static int vote_view=0x7f030129;
        public static int watermark_view=0x7f03012a;
        public static int wb_face=0x7f03012b;
        public static int wb_face_gridview=0x7f03012c;
        public static int wb_login=0x7f03012d;
        public static int wb_mylistview_footer=0x7f03012e;
        public static int wb_mylistview_header=0x7f03012f;
        public static int wb_register_by_email=0x7f030130;
        public static int wb_register_by_phone=0x7f030131;
        public static int wb_register_get_present_success=0x7f030132;
        public static int wb_register_give_present_ready=0x7f030133;
        public static int wb_register_give_present_select_contacts=0x7f030134;
        public static int wb_register_give_present_success=0x7f030135;
        public static int wb_register_give_present_sure=0x7f030136;
        public static int wb_register_gpsuccess=0x7f030137;
        public static int wb_register_present_listitem=0x7f030138;
        public static int wb_register_present_listitem_foot = 0x7f030139;
        public static int wb_register_present_listitem_head = 0x7f03013a;
        public static int wb_register_success=0x7f03013b;
        public static int web_layout=0x7f03013c;
        public static int welcome_image=0x7f03013d;
        public static int welcomelayout=0x7f03013e;
        public static int zzz_test=0x7f03013f;
    }

    public static final class integer {

        public static int upomp_lthj_widget_content_max_lines = 2131492864;
        public static int upomp_lthj_emotion_colnum = 2131492865;
        public static int upomp_lthj_check_version_interval = 2131492866;
        public static int upomp_lthj_speed_test_interval = 2131492867;
        public static int upomp_lthj_title_bar_pb_w = 2131492868;
        public static int upomp_lthj_title_bar_pb_h = 2131492869;
    }
}
