package com.evlario.activity;

/** 应用程序资源清单。*/
public final class R {

	/** 视图ID集合*/
	public static final class id {

		public static final int tv_cancel_scan                        =0x7f0600f8;

		public static final int tv_chat_list_item_left_location       =0x7f060144;

		public static final int tv_chat_list_item_right_location      =0x7f060155;

		public static final int tv_collect_login                      =0x7f060171;

		public static final int tv_count                              =0x7f060281;

		public static final int tv_item                               =0x7f060280;

		public static final int tv_orgid                              =0x7f060282;

		public static final int tv_preview                            =0x7f060269;

		public static final int tv_manager_visit                      =0x7f0602b0;

		public static final int tvtitle_iv_righttop                   =0x7f0600ef;

		public static final int tvtitle_layout                        =0x7f060091;

		public static final int tvtitle_tv_head                       =0x7f060094;

		public static final int tvtitle_tv_lefttop                    =0x7f060092;

		public static final int tvtitle_tv_righttop                   =0x7f060093;

		public static final int user                                  =0x7f0601dc;

		public static final int userName                              =0x7f06027c;

		public static final int user_bg                               =0x7f0606e2;

		public static final int user_icon                             =0x7f060023;

		public static final int user_id                               =0x7f0600bb;

		public static final int user_name                             =0x7f060027;

		public static final int user_reason                           =0x7f060028;

		public static final int user_top_container                    =0x7f0606ad;

		public static final int user_type                             =0x7f06026a;

		public static final int useragreement_btn_agree               =0x7f0606b0;

		public static final int useragreement_head                    =0x7f0606ae;

		public static final int useragreement_tv_content              =0x7f0606af;

		public static final int userid                                =0x7f0605cd;

		public static final int userimage                             =0x7f0601da;

		public static final int username_editText                     =0x7f06028c;

		public static final int version_linearlayout                  =0x7f060012;

		public static final int view_des                              =0x7f06057e;

		public static final int view_dong                             =0x7f060583;

		public static final int view_hang                             =0x7f060575;

		public static final int view_join                             =0x7f060586;

		public static final int view_split_1                          =0x7f06029c;

		public static final int view_split_2                          =0x7f06029f;

		public static final int view_split_3                          =0x7f0602a2;

		public static final int view_tj                               =0x7f060589;

		public static final int view_tjgr                             =0x7f06058c;

		public static final int view_xing                             =0x7f06057b;

		public static final int view_zhi                              =0x7f060578;

		public static final int viewfinder_view                       =0x7f0600f7;

		public static final int viewpage_item                         =0x7f0606bb;

		public static final int vip                                   =0x7f0601cb;

		public static final int voice_rcd_hint_loading                =0x7f0606c1;

		public static final int voice_rcd_hint_rcding                 =0x7f0606bc;

		public static final int voice_rcd_hint_tooshort               =0x7f0606c2;

		public static final int volume                                =0x7f0606be;

		public static final int voteitem_btn_add                      =0x7f060277;

		public static final int voteitem_btn_del                      =0x7f060276;

		public static final int voteitem_tv_content                   =0x7f060275;

		public static final int votelist_item_checkbox                =0x7f0606c6;

		public static final int votelist_item_content                 =0x7f0606c4;

		public static final int votelist_item_count_textview          =0x7f0606c7;

		public static final int votelist_item_linear                  =0x7f0606c5;

		public static final int votelist_item_sequence                =0x7f0606c3;

		public static final int votelist_linear                       =0x7f0601d1;

		public static final int vp_panel_expression                   =0x7f0601c5;

		public static final int w_log                                 =0x7f06073a;

		public static final int w_view                                =0x7f06073f;

		public static final int websiteleft                           =0x7f0601aa;

		public static final int webup                                 =0x7f0600f1;

		public static final int webview                               =0x7f060381;

		public static final int webview_player                        =0x7f0606cb;

		public static final int wei                                   =0x7f060354;

		public static final int weiboleft                             =0x7f0601ae;

		public static final int weixin_set                            =0x7f0600fd;

		public static final int weixin_setr                           =0x7f0600fc;

		public static final int weixinleft                            =0x7f0601ac;

		public static final int welcome_btn                           =0x7f0606cd;

		public static final int welcome_vp                            =0x7f0606cc;

		public static final int wo_iv_logo                            =0x7f0606d0;

		public static final int wo_layout_loginhint                   =0x7f0606ce;

		public static final int wo_revise_address                     =0x7f0606e8;

		public static final int wo_revise_age                         =0x7f06009e;

		public static final int wo_revise_birthdate                   =0x7f06009f;

		public static final int wo_revise_company                     =0x7f0606e9;

		public static final int wo_revise_description                 =0x7f060714;

		public static final int wo_revise_homepage                    =0x7f0606ec;

		public static final int wo_revise_hometown                    =0x7f0606ed;

		public static final int wo_revise_industry                    =0x7f0606ef;

		public static final int wo_revise_industry_listview           =0x7f0606ee;

		public static final int wo_revise_middle_school               =0x7f0606f1;

		public static final int wo_revise_name                        =0x7f0606f2;

		public static final int wo_revise_nickname                    =0x7f0606f3;

		public static final int wo_revise_password_confirmation       =0x7f0606f7;

		public static final int wo_revise_password_new                =0x7f0606f6;

		public static final int wo_revise_password_old                =0x7f0606f5;

		public static final int wo_revise_primary_school              =0x7f060705;

		public static final int wo_revise_profession                  =0x7f060707;

		public static final int wo_revise_profession_listview         =0x7f060706;

		public static final int wo_revise_signature                   =0x7f060712;

		public static final int wo_revise_university                  =0x7f0606f0;

		public static final int wo_tv_sex                             =0x7f0606d3;

		public static final int wo_tv_user_orgid                      =0x7f0606d4;

		public static final int wo_tv_user_signature                  =0x7f0606d5;

		public static final int wo_tv_username                        =0x7f0606d2;

		public static final int woper                                 =0x7f0606d1;

		public static final int wosetting_ll_update_friendlist        =0x7f060715;

		public static final int write_restaurant                      =0x7f0602b7;

		public static final int xiaoxue_set                           =0x7f060107;

		public static final int xiaoxue_setr                          =0x7f060106;

		public static final int you_reg                               =0x7f060605;

		public static final int yzm                                   =0x7f0605d3;

		public static final int zhiye_set                             =0x7f060103;

		public static final int zhiye_setr                            =0x7f060102;

		public static final int zhongxue_set                          =0x7f060109;

		public static final int zhongxue_setr                         =0x7f060108;

		public static final int zixun_list                            =0x7f060495;

		public static final int zuzhihao                              =0x7f060424;

	}

	/** 布局ID集合*/
	public static final class layout {

		public static final int about_layout                             =0x7f030000;

		public static final int account_layout                           =0x7f030001;

		public static final int act_apply_item                           =0x7f030002;

		public static final int act_detail_layout                        =0x7f030003;

		public static final int act_icon_list_item                       =0x7f030004;

		public static final int act_item                                 =0x7f030005;

		public static final int act_item_one                             =0x7f030006;

		public static final int act_sign_up_item                         =0x7f030007;

		public static final int active_person_list                       =0x7f030008;

		public static final int activity_login_hint                      =0x7f030009;

		public static final int activity_myact                           =0x7f03000a;

		public static final int activity_myorg                           =0x7f03000b;

		public static final int add_act_cosetype_layout                  =0x7f03000c;

		public static final int add_friend_layout                        =0x7f03000d;

		public static final int add_friendcircle_dialog                  =0x7f03000e;

		public static final int add_group_member_layout                  =0x7f03000f;

		public static final int add_sina_friend                          =0x7f030010;

		public static final int addnewdr                                 =0x7f030011;

		public static final int addnewmem                                =0x7f030012;

		public static final int admin_and_member_iten                    =0x7f030013;

		public static final int admin_and_member_layout                  =0x7f030014;

		public static final int adminitems                               =0x7f030015;

		public static final int alarm_dialog                             =0x7f030016;

		public static final int alarm_ring_dialog_activity               =0x7f030017;

		public static final int ann_act_discuss_imagelist_item           =0x7f030018;

		public static final int ann_act_discuss_layout                   =0x7f030019;

		public static final int ann_and_act                              =0x7f03001a;

		public static final int ann_create_list_item                     =0x7f03001b;

		public static final int ann_edit_icon_content_layout             =0x7f03001c;

		public static final int ann_item                                 =0x7f03001d;

		public static final int announcement                             =0x7f03001e;

		public static final int announcement_item                        =0x7f03001f;

		public static final int baidu_map_layout                         =0x7f030020;

		public static final int bianji                                   =0x7f030021;

		public static final int camera                                   =0x7f030022;

		public static final int cardset                                  =0x7f030023;

		public static final int change_group_name_layout                 =0x7f030024;

		public static final int chat_add_org_number_layout               =0x7f030025;

		public static final int chat_attachment_item                     =0x7f030026;

		public static final int chat_info                                =0x7f030027;

		public static final int chat_layout                              =0x7f030028;

		public static final int chat_list_item                           =0x7f030029;

		public static final int chatgroup_item                           =0x7f03002a;

		public static final int chatgroup_member_item                    =0x7f03002b;

		public static final int choose_room_layout                       =0x7f03002c;

		public static final int city_list_item                           =0x7f03002d;

		public static final int city_list_layout                         =0x7f03002e;

		public static final int collect                                  =0x7f03002f;

		public static final int collection_address_item                  =0x7f030030;

		public static final int collection_rest_fav_item                 =0x7f030031;

		public static final int collection_rest_item                     =0x7f030032;

		public static final int comment_item                             =0x7f030033;

		public static final int comment_layout                           =0x7f030034;

		public static final int comment_no_data_layout                   =0x7f030035;

		public static final int common_friend_item                       =0x7f030036;

		public static final int common_org_item                          =0x7f030037;

		public static final int contacts_and_invates_item                =0x7f030038;

		public static final int create_friendcircle                      =0x7f030039;

		public static final int create_org_layout                        =0x7f03003a;

		public static final int createorg_description                    =0x7f03003b;

		public static final int daren                                    =0x7f03003c;

		public static final int delete_act_have_jion_layout              =0x7f03003d;

		public static final int delete_act_join_user_item                =0x7f03003e;

		public static final int detail_dialog_layout                     =0x7f03003f;

		public static final int detatil_demo                             =0x7f030040;

		public static final int dialog_item                              =0x7f030041;

		public static final int dialog_item2                             =0x7f030042;

		public static final int discuss_item                             =0x7f030043;

		public static final int edit_act_icon_layout                     =0x7f030044;

		public static final int edit_org_group_layout                    =0x7f030045;

		public static final int expande_list_group                       =0x7f030046;

		public static final int expression_gv                            =0x7f030047;

		public static final int expression_gv_item                       =0x7f030048;

		public static final int feedback_layout                          =0x7f030049;

		public static final int fensi                                    =0x7f03004a;

		public static final int fensimana                                =0x7f03004b;

		public static final int fentest                                  =0x7f03004c;

		public static final int find_ann_layout                          =0x7f03004d;

		public static final int find_friend_age_layout                   =0x7f03004e;

		public static final int find_friend_layout                       =0x7f03004f;

		public static final int find_org                                 =0x7f030050;

		public static final int find_org_act_layout                      =0x7f030051;

		public static final int findorg_org                              =0x7f030052;

		public static final int findorg_recommend_item                   =0x7f030053;

		public static final int findorg_searchresult                     =0x7f030054;

		public static final int friend_circle_item                       =0x7f030055;

		public static final int friend_list_item                         =0x7f030056;

		public static final int friendadd_byname                         =0x7f030057;

		public static final int friendadd_fromorg                        =0x7f030058;

		public static final int friendgroup_group_item                   =0x7f030059;

		public static final int friendinfo                               =0x7f03005a;

		public static final int function_menu_dialog                     =0x7f03005b;

		public static final int function_menu_dialogs                    =0x7f03005c;

		public static final int grid_loadmore_pulltorefresh              =0x7f03005d;

		public static final int gridcontent_layout                       =0x7f03005e;

		public static final int handler_discuss_layout                   =0x7f03005f;

		public static final int head                                     =0x7f030060;

		public static final int head2                                    =0x7f030061;

		public static final int hecard                                   =0x7f030062;

		public static final int home                                     =0x7f030063;

		public static final int image_preview                            =0x7f030064;

		public static final int imageadmin                               =0x7f030065;

		public static final int imagelb                                  =0x7f030066;

		public static final int imagetj                                  =0x7f030067;

		public static final int imagetj2                                 =0x7f030068;

		public static final int imagetj_tj                               =0x7f030069;

		public static final int index_grid_item                          =0x7f03006a;

		public static final int industry_list_item                       =0x7f03006b;

		public static final int industry_list_layout                     =0x7f03006c;

		public static final int interest_list_item                       =0x7f03006d;

		public static final int item_single_layout                       =0x7f03006e;

		public static final int item_vote                                =0x7f03006f;

		public static final int itme_co                                  =0x7f030070;

		public static final int join_apply_item                          =0x7f030071;

		public static final int join_org_apply_layout                    =0x7f030072;

		public static final int lablack                                  =0x7f030073;

		public static final int linear_member_item_layout                =0x7f030074;

		public static final int list_foot_view                           =0x7f030075;

		public static final int list_loadmore_pulltorefresh              =0x7f030076;

		public static final int load_more_layout                         =0x7f030077;

		public static final int loadatagridview_layout                   =0x7f030078;

		public static final int loadmore                                 =0x7f030079;

		public static final int loadmoreaction                           =0x7f03007a;

		public static final int login                                    =0x7f03007b;

		public static final int login_and_regist_layout                  =0x7f03007c;

		public static final int mainlayout                               =0x7f03007d;

		public static final int manager                                  =0x7f03007e;

		public static final int manager_act_choose_address_layout        =0x7f03007f;

		public static final int manager_act_icon_layout                  =0x7f030080;

		public static final int manager_add_act_layout                   =0x7f030081;

		public static final int manager_ann_act_discuss_layout           =0x7f030082;

		public static final int manager_have_add_people_layout           =0x7f030083;

		public static final int manager_join_apply_layout                =0x7f030084;

		public static final int manager_leave_message_item               =0x7f030085;

		public static final int manager_leave_message_layout             =0x7f030086;

		public static final int manager_modifity_act_icon_layout         =0x7f030087;

		public static final int manager_modify_act_layout                =0x7f030088;

		public static final int manager_report_layout                    =0x7f030089;

		public static final int manager_update                           =0x7f03008a;

		public static final int map_dialog                                =0x7f03008b;

		public static final int mem_images                                =0x7f03008c;

		public static final int moban                                     =0x7f03008d;

		public static final int modify_act_layout                         =0x7f03008e;

		public static final int my2dcode                                  =0x7f03008f;

		public static final int my_ann_act_and_discuss_collection_layout  =0x7f030090;

		public static final int my_card_layout                            =0x7f030091;

		public static final int my_collection_item                        =0x7f030092;

		public static final int my_collection_layout                      =0x7f030093;

		public static final int my_dialog                                 =0x7f030094;

		public static final int my_dynamic_detail_layout                  =0x7f030095;

		public static final int my_dynamic_item                           =0x7f030096;

		public static final int my_homepage_layout                        =0x7f030097;

		public static final int my_image                                  =0x7f030098;

		public static final int my_inactive_friend_layout                 =0x7f030099;

		public static final int my_join_org_list_layout                   =0x7f03009a;

		public static final int my_new_friend                             =0x7f03009b;

		public static final int my_org_layout                             =0x7f03009c;

		public static final int my_org_new_act                            =0x7f03009d;

		public static final int my_private_status_layout                  =0x7f03009e;

		public static final int mycontact                                 =0x7f03009f;

		public static final int mycontact_item                            =0x7f0300a0;

		public static final int myfriend                                  =0x7f0300a1;

		public static final int myfriend_add                              =0x7f0300a2;

		public static final int myfriend_headview                         =0x7f0300a3;

		public static final int myorgouttime                              =0x7f0300a4;

		public static final int nearly_restaurant_layout                  =0x7f0300a5;

		public static final int new_act                                   =0x7f0300a6;

		public static final int new_chat_from_friend_layout               =0x7f0300a7;

		public static final int new_friend_item                           =0x7f0300a8;

		public static final int newact_choose_restuarant_layout           =0x7f0300a9;

		public static final int newact_collect_restaurant_layout          =0x7f0300aa;

		public static final int newact_write_address                      =0x7f0300ab;

		public static final int news_grid_item                            =0x7f0300ac;

		public static final int note                                      =0x7f0300ad;

		public static final int note_item                                 =0x7f0300ae;

		public static final int note_name_setting                         =0x7f0300af;

		public static final int order_information_layout                  =0x7f0300b0;

		public static final int order_list_item_layout                    =0x7f0300b1;

		public static final int org_announcement                          =0x7f0300b2;

		public static final int org_background_big_item                   =0x7f0300b3;

		public static final int org_card                                  =0x7f0300b4;

		public static final int org_category_big_item                     =0x7f0300b5;

		public static final int org_category_item                         =0x7f0300b6;

		public static final int org_description                           =0x7f0300b7;

		public static final int org_discuss                               =0x7f0300b8;

		public static final int org_discuss_item                          =0x7f0300b9;

		public static final int org_grid_item                             =0x7f0300ba;

		public static final int org_home                                  =0x7f0300bb;

		public static final int org_item                                  =0x7f0300bc;

		public static final int org_main_one                              =0x7f0300bd;

		public static final int org_main_one2                             =0x7f0300be;

		public static final int org_main_one3                             =0x7f0300bf;

		public static final int org_manager_list                          =0x7f0300c0;

		public static final int org_members                               =0x7f0300c1;

		public static final int org_mems                                  =0x7f0300c2;

		public static final int org_message                               =0x7f0300c3;

		public static final int org_morerec                               =0x7f0300c4;

		public static final int org_recommend                             =0x7f0300c5;

		public static final int org_recommend_item                        =0x7f0300c6;

		public static final int orgcardset                                =0x7f0300c7;

		public static final int orgmem_msgdetail                          =0x7f0300c8;

		public static final int orgnization                               =0x7f0300c9;

		public static final int orgperson_item                            =0x7f0300ca;

		public static final int orgweb                                    =0x7f0300cb;

		public static final int party_comment                             =0x7f0300cc;

		public static final int party_image_download_layout               =0x7f0300cd;

		public static final int party_image_item                          =0x7f0300ce;

		public static final int party_image_layout                        =0x7f0300cf;

		public static final int party_member_dialog                       =0x7f0300d0;

		public static final int party_new_layout                          =0x7f0300d1;

		public static final int party_plan_item                           =0x7f0300d2;

		public static final int people_edit_item                          =0x7f0300d3;

		public static final int people_item                               =0x7f0300d4;

		public static final int person_orglist3                           =0x7f0300d5;

		public static final int personal_data_layout                      =0x7f0300d6;

		public static final int personal_info_layout                      =0x7f0300d7;

		public static final int personal_org_list                         =0x7f0300d8;

		public static final int personal_org_list2                        =0x7f0300d9;

		public static final int personal_ownness_item                     =0x7f0300da;

		public static final int phone_reg                                 =0x7f0300db;

		public static final int phone_reg2                                =0x7f0300dc;

		public static final int pop_setting                               =0x7f0300dd;

		public static final int pop_setting2                              =0x7f0300de;

		public static final int popsetting_item                           =0x7f0300df;

		public static final int popupwindow_layout                        =0x7f0300e0;

		public static final int popupwindow_one_layout                    =0x7f0300e1;

		public static final int popupwindow_upload_act_icon_layout        =0x7f0300e2;

		public static final int progress                                  =0x7f0300e3;

		public static final int pushactivity                              =0x7f0300e4;

		public static final int r_okcanceldialogview                      =0x7f0300e5;

		public static final int r_okdialogview                            =0x7f0300e6;

		public static final int radiogroup_title                          =0x7f0300e7;

		public static final int reataurant_result_layout                  =0x7f0300e8;

		public static final int refresh_footer                            =0x7f0300e9;

		public static final int refresh_footer1                           =0x7f0300ea;

		public static final int refresh_header                            =0x7f0300eb;

		public static final int refresh_header1                           =0x7f0300ec;

		public static final int reg                                       =0x7f0300ed;

		public static final int regist_phone_layout                       =0x7f0300ee;

		public static final int relase_range_layout                       =0x7f0300ef;

		public static final int relation                                  =0x7f0300f0;

		public static final int release_range_item                        =0x7f0300f1;

		public static final int report_item                               =0x7f0300f2;

		public static final int report_layout                             =0x7f0300f3;

		public static final int rest_list_item                            =0x7f0300f4;

		public static final int restaurant_images_layout                  =0x7f0300f5;

		public static final int restaurant_layout                         =0x7f0300f6;

		public static final int restaurant_list                           =0x7f0300f7;

		public static final int restaurant_list_item                      =0x7f0300f8;

		public static final int revise_dialog_layout                      =0x7f0300f9;

		public static final int search_ann_act_discuss_layout             =0x7f0300fa;

		public static final int search_bar                                =0x7f0300fb;

		public static final int search_hischat                            =0x7f0300fc;

		public static final int search_layout                             =0x7f0300fd;

		public static final int search_org_member_result_layout           =0x7f0300fe;

		public static final int searchbar_without_button                  =0x7f0300ff;

		public static final int select_background_layout                  =0x7f030100;

		public static final int select_org_layout                         =0x7f030101;

		public static final int sendcardtomsg                             =0x7f030102;

		public static final int share_dialog_item                         =0x7f030103;

		public static final int shoufind                                  =0x7f030104;

		public static final int sign_up_user_grid_item                    =0x7f030105;

		public static final int sign_up_user_layout                       =0x7f030106;

		public static final int simple_list                               =0x7f030107;

		public static final int simple_spinner_dropdown_item              =0x7f030108;

		public static final int simple_spinner_item                       =0x7f030109;

		public static final int simpleadapter_search_layout               =0x7f03010a;

		public static final int srd_info_item                             =0x7f03010b;

		public static final int sub_org_item                              =0x7f03010c;

		public static final int sub_org_item_one                          =0x7f03010d;

		public static final int submit_comment                            =0x7f03010e;

		public static final int submit_order_dialog                       =0x7f03010f;

		public static final int super_menbers                             =0x7f030110;

		public static final int tjmb                                      =0x7f030111;

		public static final int tjper                                     =0x7f030112;

		public static final int to_sub_org_layout                         =0x7f030113;

		public static final int top_photo_background                      =0x7f030114;

		public static final int tv_title                                  =0x7f030115;

		public static final int update_new_infomation                     =0x7f030116;

		public static final int updateprogressbar                         =0x7f030117;

		public static final int upload_image_layout                       =0x7f030118;

		public static final int user                                      =0x7f030119;

		public static final int user_agreement                            =0x7f03011a;

		public static final int user_in_subgroup_list_layout              =0x7f03011b;

		public static final int user_login_layout                         =0x7f03011c;

		public static final int userhis_item                              =0x7f03011d;

		public static final int userlogin                                 =0x7f03011e;

		public static final int viewpageitem                              =0x7f03011f;

		public static final int voice_rcd_hint_window                     =0x7f030120;

		public static final int votelist_item                             =0x7f030121;

		public static final int want_sign_up_layout                       =0x7f030122;

		public static final int webview                                   =0x7f030123;

		public static final int welcome                                   =0x7f030124;

		public static final int welcome1                                  =0x7f030125;

		public static final int welcome2                                  =0x7f030126;

		public static final int welcome3                                  =0x7f030127;

		public static final int welcome4                                  =0x7f030128;

		public static final int wo                                        =0x7f030129;

		public static final int wo_photo_layout                           =0x7f03012a;

		public static final int wo_revise_address_layout                  =0x7f03012b;

		public static final int wo_revise_age_layout                      =0x7f03012c;

		public static final int wo_revise_company_layout                  =0x7f03012d;

		public static final int wo_revise_email_layout                    =0x7f03012e;

		public static final int wo_revise_homepage_layout                 =0x7f03012f;

		public static final int wo_revise_hometown_layout                 =0x7f030130;

		public static final int wo_revise_industry_layout                 =0x7f030131;

		public static final int wo_revise_maste                           =0x7f030132;

		public static final int wo_revise_master_layout                   =0x7f030133;

		public static final int wo_revise_middle_school_layout            =0x7f030134;

		public static final int wo_revise_name_layout                     =0x7f030135;

		public static final int wo_revise_nickname_layout                 =0x7f030136;

		public static final int wo_revise_password_layout                 =0x7f030137;

		public static final int wo_revise_phone_layout                    =0x7f030138;

		public static final int wo_revise_primary_school_layout           =0x7f030139;

		public static final int wo_revise_profession_layout               =0x7f03013a;

		public static final int wo_revise_qq_layout                       =0x7f03013b;

		public static final int wo_revise_sex_layout                      =0x7f03013c;

		public static final int wo_revise_signature_layout                =0x7f03013d;

		public static final int wo_revise_university_layout               =0x7f03013e;

		public static final int wo_setting_layout                         =0x7f03013f;

		public static final int woschools                                 =0x7f030140;

	}

}
