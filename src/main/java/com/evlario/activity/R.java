package com.evlario.activity;

/**
 * The Class R.
 */
public final class R {
    
    /**
     * The Class anim.
     */
    public static final class anim {
        
        /** The cycle_7. */
        public static final int cycle_7=0x7f040002;
        
        /** The shake. */
        public static final int shake=0x7f040003;
        
        /** The translate animation in. */
        public static final int translate_animation_in=0x7f040004;
        
        /** The translate animation out. */
        public static final int translate_animation_out=0x7f040005;
        
        /** The cancel_rc. */
        public static final int cancel_rc=0x7f040000;
        
        /** The cancel_rc2. */
        public static final int cancel_rc2=0x7f040001;
    }
    
    /**
     * The Class array.
     */
    public static final class array {
        
        /** The average. */
        public static final int average=0x7f090003;
        
        /** The comment. */
        public static final int comment=0x7f090005;
        
        /** The cuisine. */
        public static final int cuisine=0x7f090002;
        
        /** The evaluate. */
        public static final int evaluate=0x7f090004;
        
        /** The image. */
        public static final int image=0x7f090006;
        
        /** The orders_history. */
        public static final int orders_history=0x7f090001;
        
        /** The sex. */
        public static final int sex=0x7f090000;
        
        /** The upload_unit_array. */
        public static final int upload_unit_array=0x7f090007;
    }
    
    /**
     * The Class attr.
     */
    public static final class attr {
        
        /** The border thickness. */
        public static final int border_thickness=0x7f010000;
        
        /** The border_inside_color. */
        public static final int border_inside_color=0x7f010001;
        
        /** The border_outside_color. */
        public static final int border_outside_color=0x7f010002;
        
        /** The sidebuffer. */
        public static final int sidebuffer=0x7f010003;
        
        /** The activeColor. */
        public static final int activeColor=0x7f010004;
        
        /** The inactiveColor. */
        public static final int inactiveColor=0x7f010005;
        
        /** The radius. */
        public static final int radius=0x7f010006;
        
        /** The centered. */
        public static final int centered=0x7f010007;
        
        /** The fadeOut. */
        public static final int fadeOut=0x7f010008;
        
        /** The inactiveType. */
        public static final int inactiveType=0x7f010009;
        
        /** The activeType. */
        public static final int activeType=0x7f01000a;
        
        /** The circleSeparation. */
        public static final int circleSeparation=0x7f01000b;
        
        /** The activeRadius. */
        public static final int activeRadius=0x7f01000c;
    } 
    
    /**
     * The Class color.
     */
    public static final class color {
        
        /** The transparent. */
        public static final int transparent=0x7f070048;
        
        /** The txt_white_gray. */
        public static final int txt_white_gray=0x7f07002e;
        
        /** The txt_dark_blue. */
        public static final int txt_dark_blue=0x7f07002f;
        
        /** The dividing_line. */
        public static final int dividing_line=0x7f070030;
        
        /** The bg_alphabar. */
        public static final int bg_alphabar=0x7f070032;
        
        /** The bg_searchbar. */
        public static final int bg_searchbar=0x7f070031;
        
        /** The bg_titlebar. */
        public static final int bg_titlebar=0x7f07002b;
        
        /** The txt_light_blue. */
        public static final int txt_light_blue=0x7f070029;
        
        /** The txt_blue. */
        public static final int txt_blue=0x7f070028;
        
        /** The txt_dark_gray. */
        public static final int txt_dark_gray=0x7f070027;
        
        /** The txt_green. */
        public static final int txt_green=0x7f070026;
        
        /** The txt_gray_black. */
        public static final int txt_gray_black=0x7f070025;
        
        /** The txt_gray1. */
        public static final int txt_gray1=0x7f070024;
        
        /** The dark_yellow. */
        public static final int dark_yellow=0x7f070021;
        
        /** The light_yellow. */
        public static final int light_yellow=0x7f070022;
        
        /** The txt_red. */
        public static final int txt_red=0x7f070023;
        
        /** The bg_color. */
        public static final int bg_color=0x7f070033;
        
        /** The contents_text. */
        public static final int contents_text=0x7f070034;
        
        /** The encode_view. */
        public static final int encode_view=0x7f070035;
        
        /** The help_button_view. */
        public static final int help_button_view=0x7f070036;
        
        /** The help_view. */
        public static final int help_view=0x7f070037;
        
        /** The possible_result_points. */
        public static final int possible_result_points=0x7f070038;
        
        /** The result_image_border. */
        public static final int result_image_border=0x7f070039;
        
        /** The result_minor_text. */
        public static final int result_minor_text=0x7f07003a;
        
        /** The result_points. */
        public static final int result_points=0x7f07003b;
        
        /** The result_text. */
        public static final int result_text=0x7f07003c;
        
        /** The result_view. */
        public static final int result_view=0x7f07003d;
        
        /** The sbc_header_text. */
        public static final int sbc_header_text=0x7f07003e;
        
        /** The sbc_header_view. */
        public static final int sbc_header_view=0x7f07003f;
        
        /** The sbc_list_item. */
        public static final int sbc_list_item=0x7f070040;
        
        /** The sbc_layout_view. */
        public static final int sbc_layout_view=0x7f070041;
        
        /** The sbc_page_number_text. */
        public static final int sbc_page_number_text=0x7f070042;
        
        /** The sbc_snippet_text. */
        public static final int sbc_snippet_text=0x7f070043;
        
        /** The share_text. */
        public static final int share_text=0x7f070044;
        
        /** The share_view. */
        public static final int share_view=0x7f070045;
        
        /** The status_text. */
        public static final int status_text=0x7f070047;
        
        /** The status_view. */
        public static final int status_view=0x7f070046;
        
        /** The viewfinder_frame. */
        public static final int viewfinder_frame=0x7f070049;
        
        /** The viewfinder_laser. */
        public static final int viewfinder_laser=0x7f07004a;
        
        /** The viewfinder_mask. */
        public static final int viewfinder_mask=0x7f07004b;
        
        /** The header. */
        public static final int header=0x7f07004c;
        
        /** The grgray. */
        public static final int grgray=0x7f07004d;
        
        /** The bg_add_new_party. */
        public static final int bg_add_new_party=0x7f07004e;
        
        /** The bg_main_top_radio_button. */
        public static final int bg_main_top_radio_button=0x7f07004f;
        
        /** The bg_main_top_radio_button_one. */
        public static final int bg_main_top_radio_button_one=0x7f070050;
        
        /** The bg_user_setting. */
        public static final int bg_user_setting=0x7f070051;
        
        /** The bg_main. */
        public static final int bg_main=0x7f07002c;
        
        /** The txt_light_gray. */
        public static final int txt_light_gray=0x7f07002d;
        
        /** The white. */
        public static final int white=0x7f070004;
        
        /** The black. */
        public static final int black=0x7f070005;
        
        /** The light_gray. */
        public static final int light_gray=0x7f070012;
        
        /** The orange_red. */
        public static final int orange_red=0x7f070013;
        
        /** The whiteGray. */
        public static final int whiteGray=0x7f070014;
        
        /** The lightorange. */
        public static final int lightorange=0x7f07000b;
        
        /** The nomalGray. */
        public static final int nomalGray=0x7f070015;
        
        /** The blue. */
        public static final int blue=0x7f070016;
        
        /** The trans_light_blue. */
        public static final int trans_light_blue=0x7f07002a;
        
        /** The black2. */
        public static final int black2=0x7f070019;
        
        /** The click_color. */
        public static final int click_color=0x7f07001a;
        
        /** The buttom_top. */
        public static final int buttom_top=0x7f07001b;
        
        /** The buttom_centre. */
        public static final int buttom_centre=0x7f07001c;
        
        /** The buttom_buttom. */
        public static final int buttom_buttom=0x7f07001d;
        
        /** The coffee. */
        public static final int coffee=0x7f070018;
        
        /** The light_orange. */
        public static final int light_orange=0x7f070017;
        
        /** The forestgreen. */
        public static final int forestgreen=0x7f07001e;
        
        /** The darkgreen. */
        public static final int darkgreen=0x7f07001f;
        
        /** The goldenrod. */
        public static final int goldenrod=0x7f070020;
        
        /** The bg_gray. */
        public static final int bg_gray=0x7f070007;
        
        /** The txt_orange. */
        public static final int txt_orange=0x7f070006;

        /** The gray. */
        public static final int gray=0x7f070010;

        /** The yellow. */
        public static final int yellow=0x7f07000f;

        /** The orange. */
        public static final int orange=0x7f070008;

        /** The red. */
        public static final int red=0x7f07000c;

        /** The transparentgray. */
        public static final int transparentgray=0x7f07000e;

        /** The transparentdarkgray. */
        public static final int transparentdarkgray=0x7f07000d;
        
        /** The light_blue. */
        public static final int light_blue=0x7f070011;
        
        /** The window_bg. */
        public static final int window_bg=0x7f070003;
        
        /** The textColor. */
        public static final int textColor=0x7f070002;
        
        /** The button_selected. */
        public static final int button_selected=0x7f070000;
        
        /** The shape_line. */
        public static final int shape_line=0x7f070001;
        
        /** The bg. */
        public static final int bg=0x7f070009;
        
        /** The lightblue. */
        public static final int lightblue=0x7f07000a;
    }
    
    /**
     * The Class dimen.
     */
    public static final class dimen {
        
        /** The divider_height. */
        public static final int divider_height=0x7f08000e;
        
        /** The height_setting_item. */
        public static final int height_setting_item=0x7f080013;
        
        /** The image_height. */
        public static final int image_height=0x7f08000d;
        
        /** The image_width. */
        public static final int image_width=0x7f08000c;
        
        /** The text_size_infobig. */
        public static final int text_size_infobig=0x7f080010;
        
        /** The text_size_infosmall. */
        public static final int text_size_infosmall=0x7f080011;
        
        /** The text_size_little. */
        public static final int text_size_little=0x7f08000a;
        
        /** The text_size_new_made. */
        public static final int text_size_new_made=0x7f080006;
        
        /** The text_size_normal. */
        public static final int text_size_normal=0x7f080000;
        
        /** The text_size_normal_small. */
        public static final int text_size_normal_small=0x7f080005;
        
        /** The text_size_radiobutton. */
        public static final int text_size_radiobutton=0x7f08000b;
        
        /** The text_size_recommend. */
        public static final int text_size_recommend=0x7f080007;
        
        /** The text_size_simple. */
        public static final int text_size_simple=0x7f080004;
        
        /** The text_size_simple_item_tvsize. */
        public static final int text_size_simple_item_tvsize=0x7f080003;
        
        /** The text_size_small. */
        public static final int text_size_small=0x7f080008;
        
        /** The text_size_small_big. */
        public static final int text_size_small_big=0x7f080009;
        
        /** The text_size_title. */
        public static final int text_size_title=0x7f080001;
        
        /** The text_size_title_rg. */
        public static final int text_size_title_rg=0x7f080012;
        
        /** The text_size_userinfo. */
        public static final int text_size_userinfo=0x7f08000f;
        
        /** The text_size_usersetting. */
        public static final int text_size_usersetting=0x7f080002;
    }
    
    /**
     * The Class drawable.
     */
    public static final class drawable {
        
        /** The backbt. */
        public static final int backbt=0x7f02002e;
        
        /** The activitiesbt. */
        public static final int activitiesbt=0x7f020006;
        
        /** The box_up. */
        public static final int box_up=0x7f0200c8;
        
        /** The box_down. */
        public static final int box_down=0x7f0200c7;
        
        /** The blank. */
        public static final int blank=0x7f0200c1;
        
        /** The big_button_up. */
        public static final int big_button_up=0x7f0200c0;
        
        /** The average. */
        public static final int average=0x7f020029;
        
        /** The alert. */
        public static final int alert=0x7f02000c;
        
        /** The back. */
        public static final int back=0x7f02002a;
        
        /** The back_down. */
        public static final int back_down=0x7f02002b;
        
        /** The bottom1. */
        public static final int bottom1=0x7f0200c6;
        
        /** The add_panel_card. */
        public static final int add_panel_card=0x7f020007;
        
        /** The add_panel_expression. */
        public static final int add_panel_expression=0x7f020008;
        
        /** The add_panel_icon. */
        public static final int add_panel_icon=0x7f020009;
        
        /** The add_panel_image. */
        public static final int add_panel_image=0x7f02000a;
        
        /** The add_panel_location. */
        public static final int add_panel_location=0x7f02000b;
        
        /** The amp1. */
        public static final int amp1=0x7f02000d;
        
        /** The amp2. */
        public static final int amp2=0x7f02000e;
        
        /** The amp3. */
        public static final int amp3=0x7f02000f;
        
        /** The amp4. */
        public static final int amp4=0x7f020010;
        
        /** The amp5. */
        public static final int amp5=0x7f020011;
        
        /** The amp6. */
        public static final int amp6=0x7f020012;
        
        /** The amp7. */
        public static final int amp7=0x7f020013;
        
        /** The ap_background_list. */
        public static final int ap_background_list=0x7f020014;
        
        /** The app_code. */
        public static final int app_code=0x7f020015;
        
        /** The app_list_corner_round. */
        public static final int app_list_corner_round=0x7f020016;
        
        /** The app_list_corner_round_bottom. */
        public static final int app_list_corner_round_bottom=0x7f020017;
        
        /** The app_list_corner_round_top. */
        public static final int app_list_corner_round_top=0x7f020018;
        
        /** The app_list_corner_shape. */
        public static final int app_list_corner_shape=0x7f020019;
        
        /** The app_panel_bg. */
        public static final int app_panel_bg=0x7f02001a;
        
        /** The app_panel_expression_icon. */
        public static final int app_panel_expression_icon=0x7f02001b;
        
        /** The app_panel_shade_normal. */
        public static final int app_panel_shade_normal=0x7f02001c;
        
        /** The app_panel_shade_pressed. */
        public static final int app_panel_shade_pressed=0x7f02001d;
        
        /** The appitem_del_btn_normal. */
        public static final int appitem_del_btn_normal=0x7f02001e;
        
        /** The appitem_del_btn_pressed. */
        public static final int appitem_del_btn_pressed=0x7f02001f;
        
        /** The arrow. */
        public static final int arrow=0x7f020020;
        
        /** The arrow_pressed. */
        public static final int arrow_pressed=0x7f020021;
        
        /** The as_alias. */
        public static final int as_alias=0x7f020022;
        
        /** The as_block. */
        public static final int as_block=0x7f020023;
        
        /** The as_cancel. */
        public static final int as_cancel=0x7f020024;
        
        /** The as_delete. */
        public static final int as_delete=0x7f020025;
        
        /** The as_frame_button_normal. */
        public static final int as_frame_button_normal=0x7f020026;
        
        /** The as_share. */
        public static final int as_share=0x7f020027;
        
        /** The avatar_default. */
        public static final int avatar_default=0x7f020028;
        
        /** The background_01. */
        public static final int background_01=0x7f02002f;
        
        /** The background_02. */
        public static final int background_02=0x7f020030;
        
        /** The background_03. */
        public static final int background_03=0x7f020031;
        
        /** The background_04. */
        public static final int background_04=0x7f020032;
        
        /** The background_05. */
        public static final int background_05=0x7f020033;
        
        /** The background_06. */
        public static final int background_06=0x7f020034;
        
        /** The background_07. */
        public static final int background_07=0x7f020035;
        
        /** The background_08. */
        public static final int background_08=0x7f020036;
        
        /** The background_09. */
        public static final int background_09=0x7f020037;
        
        /** The background_10. */
        public static final int background_10=0x7f020038;
        
        /** The background_11. */
        public static final int background_11=0x7f020039;
        
        /** The background_12. */
        public static final int background_12=0x7f02003a;
        
        /** The background_13. */
        public static final int background_13=0x7f02003b;
        
        /** The background_14. */
        public static final int background_14=0x7f02003c;
        
        /** The background_15. */
        public static final int background_15=0x7f02003d;
        
        /** The background_16. */
        public static final int background_16=0x7f02003e;
        
        /** The background_17. */
        public static final int background_17=0x7f02003f;
        
        /** The background_18. */
        public static final int background_18=0x7f020040;
        
        /** The background_19. */
        public static final int background_19=0x7f020041;
        
        /** The background_20. */
        public static final int background_20=0x7f020042;
        
        /** The background_21. */
        public static final int background_21=0x7f020043;
        
        /** The background_22. */
        public static final int background_22=0x7f020044;
        
        /** The background_23. */
        public static final int background_23=0x7f020045;
        
        /** The background_24. */
        public static final int background_24=0x7f020046;
        
        /** The background_25. */
        public static final int background_25=0x7f020047;
        
        /** The background_26. */
        public static final int background_26=0x7f020048;
        
        /** The background_27. */
        public static final int background_27=0x7f020049;
        
        /** The background_28. */
        public static final int background_28=0x7f02004a;
        
        /** The background_29. */
        public static final int background_29=0x7f02004b;
        
        /** The background_30. */
        public static final int background_30=0x7f02004c;
        
        /** The background_31. */
        public static final int background_31=0x7f02004d;
        
        /** The background_32. */
        public static final int background_32=0x7f02004e;
        
        /** The background_33. */
        public static final int background_33=0x7f02004f;
        
        /** The background_34. */
        public static final int background_34=0x7f020050;
        
        /** The background_35. */
        public static final int background_35=0x7f020051;
        
        /** The background_36. */
        public static final int background_36=0x7f020052;
        
        /** The background_37. */
        public static final int background_37=0x7f020053;
        
        /** The background_38. */
        public static final int background_38=0x7f020054;
        
        /** The background_39. */
        public static final int background_39=0x7f020055;
        
        /** The background_40. */
        public static final int background_40=0x7f020056;
        
        /** The background_41. */
        public static final int background_41=0x7f020057;
        
        /** The background_42. */
        public static final int background_42=0x7f020058;
        
        /** The background_43. */
        public static final int background_43=0x7f020059;
        
        /** The background_44. */
        public static final int background_44=0x7f02005a;
        
        /** The background_45. */
        public static final int background_45=0x7f02005b;
        
        /** The background_46. */
        public static final int background_46=0x7f02005c;
        
        /** The blue_rectangle. */
        public static final int blue_rectangle=0x7f0200c2;
        
        /** The blue_rectangle_solid. */
        public static final int blue_rectangle_solid=0x7f0200c3;
        
        /** The border_3. */
        public static final int border_3=0x7f0200c4;
        
        /** The border_4. */
        public static final int border_4=0x7f0200c5;
        
        /** The ab_background. */
        public static final int ab_background=0x7f020000;
        
        /** The act_add_et_background. */
        public static final int act_add_et_background=0x7f020001;
        
        /** The act_add_tv_background. */
        public static final int act_add_tv_background=0x7f020002;
        
        /** The act_time_brfore. */
        public static final int act_time_brfore=0x7f020003;
        
        /** The act_time_in. */
        public static final int act_time_in=0x7f020004;
        
        /** The act_time_out. */
        public static final int act_time_out=0x7f020005;
        
        /** The back_home_normal. */
        public static final int back_home_normal=0x7f02002c;
        
        /** The back_home_pressed. */
        public static final int back_home_pressed=0x7f02002d;
        
        /** The bg_1. */
        public static final int bg_1=0x7f02005d;
        
        /** The bg_10. */
        public static final int bg_10=0x7f02005e;
        
        /** The bg_11. */
        public static final int bg_11=0x7f02005f;
        
        /** The bg_12. */
        public static final int bg_12=0x7f020060;
        
        /** The bg_13. */
        public static final int bg_13=0x7f020061;
        
        /** The bg_14. */
        public static final int bg_14=0x7f020062;
        
        /** The bg_15. */
        public static final int bg_15=0x7f020063;
        
        /** The bg_16. */
        public static final int bg_16=0x7f020064;
        
        /** The bg_17. */
        public static final int bg_17=0x7f020065;
        
        /** The bg_18. */
        public static final int bg_18=0x7f020066;
        
        /** The bg_19. */
        public static final int bg_19=0x7f020067;
        
        /** The bg_2. */
        public static final int bg_2=0x7f020068;
        
        /** The bg_20. */
        public static final int bg_20=0x7f020069;
        
        /** The bg_21. */
        public static final int bg_21=0x7f02006a;
        
        /** The bg_22. */
        public static final int bg_22=0x7f02006b;
        
        /** The bg_23. */
        public static final int bg_23=0x7f02006c;
        
        /** The bg_24. */
        public static final int bg_24=0x7f02006d;
        
        /** The bg_25. */
        public static final int bg_25=0x7f02006e;
        
        /** The bg_26. */
        public static final int bg_26=0x7f02006f;
        
        /** The bg_27. */
        public static final int bg_27=0x7f020070;
        
        /** The bg_28. */
        public static final int bg_28=0x7f020071;
        
        /** The bg_29. */
        public static final int bg_29=0x7f020072;
        
        /** The bg_3. */
        public static final int bg_3=0x7f020073;
        
        /** The bg_30. */
        public static final int bg_30=0x7f020074;
        
        /** The bg_31. */
        public static final int bg_31=0x7f020075;
        
        /** The bg_32. */
        public static final int bg_32=0x7f020076;
        
        /** The bg_33. */
        public static final int bg_33=0x7f020077;
        
        /** The bg_34. */
        public static final int bg_34=0x7f020078;
        
        /** The bg_35. */
        public static final int bg_35=0x7f020079;
        
        /** The bg_36. */
        public static final int bg_36=0x7f02007a;
        
        /** The bg_37. */
        public static final int bg_37=0x7f02007b;
        
        /** The bg_38. */
        public static final int bg_38=0x7f02007c;
        
        /** The bg_39. */
        public static final int bg_39=0x7f02007d;
        
        /** The bg_4. */
        public static final int bg_4=0x7f02007e;
        
        /** The bg_40. */
        public static final int bg_40=0x7f02007f;
        
        /** The bg_41. */
        public static final int bg_41=0x7f020080;
        
        /** The bg_42. */
        public static final int bg_42=0x7f020081;
        
        /** The bg_43. */
        public static final int bg_43=0x7f020082;
        
        /** The bg_44. */
        public static final int bg_44=0x7f020083;
        
        /** The bg_45. */
        public static final int bg_45=0x7f020084;
        
        /** The bg_46. */
        public static final int bg_46=0x7f020085;
        
        /** The bg_5. */
        public static final int bg_5=0x7f020086;
        
        /** The bg_6. */
        public static final int bg_6=0x7f020087;
        
        /** The bg_7. */
        public static final int bg_7=0x7f020088;
        
        /** The bg_8. */
        public static final int bg_8=0x7f020089;
        
        /** The bg_9. */
        public static final int bg_9=0x7f02008a;
        
        /** The bg_add_new. */
        public static final int bg_add_new=0x7f02008b;
        
        /** The bg_arrow. */
        public static final int bg_arrow=0x7f02008c;
        
        /** The bg_back_home. */
        public static final int bg_back_home=0x7f02008d;
        
        /** The bg_btn_back. */
        public static final int bg_btn_back=0x7f02008e;
        
        /** The bg_btn_change. */
        public static final int bg_btn_change=0x7f02008f;
        
        /** The bg_btn_complete. */
        public static final int bg_btn_complete=0x7f020090;
        
        /** The bg_btn_like. */
        public static final int bg_btn_like=0x7f020091;
        
        /** The bg_btn_ok. */
        public static final int bg_btn_ok=0x7f020092;
        
        /** The bg_btn_refresh. */
        public static final int bg_btn_refresh=0x7f020093;
        
        /** The bg_btn_send. */
        public static final int bg_btn_send=0x7f020094;
        
        /** The bg_btn_send_mms. */
        public static final int bg_btn_send_mms=0x7f020095;
        
        /** The bg_checkbox_icon_menu_0. */
        public static final int bg_checkbox_icon_menu_0=0x7f020096;
        
        /** The bg_checkbox_icon_menu_1. */
        public static final int bg_checkbox_icon_menu_1=0x7f020097;
        
        /** The bg_checkbox_icon_menu_3. */
        public static final int bg_checkbox_icon_menu_3=0x7f020098;
        
        /** The bg_checkbox_icon_menu_find. */
        public static final int bg_checkbox_icon_menu_find=0x7f020099;
        
        /** The bg_checked. */
        public static final int bg_checked=0x7f02009a;
        
        /** The bg_comments_button. */
        public static final int bg_comments_button=0x7f02009b;
        
        /** The bg_corners_darkgreen. */
        public static final int bg_corners_darkgreen=0x7f02009c;
        
        /** The bg_corners_goldenrod. */
        public static final int bg_corners_goldenrod=0x7f02009d;
        
        /** The bg_cross. */
        public static final int bg_cross=0x7f02009e;
        
        /** The bg_load. */
        public static final int bg_load=0x7f02009f;
        
        /** The bg_login_back. */
        public static final int bg_login_back=0x7f0200a0;
        
        /** The bg_login_cancel. */
        public static final int bg_login_cancel=0x7f0200a1;
        
        /** The bg_login_ok. */
        public static final int bg_login_ok=0x7f0200a2;
        
        /** The bg_login_register. */
        public static final int bg_login_register=0x7f0200a3;
        
        /** The bg_main_top_radio_button_xiao. */
        public static final int bg_main_top_radio_button_xiao=0x7f0200a4;
        
        /** The bg_map_checkbox_icon_3. */
        public static final int bg_map_checkbox_icon_3=0x7f0200a5;
        
        /** The bg_order_button. */
        public static final int bg_order_button=0x7f0200a6;
        
        /** The bg_order_button_top. */
        public static final int bg_order_button_top=0x7f0200a7;
        
        /** The bg_party_button. */
        public static final int bg_party_button=0x7f0200a8;
        
        /** The bg_party_detail_top. */
        public static final int bg_party_detail_top=0x7f0200a9;
        
        /** The bg_plan_date. */
        public static final int bg_plan_date=0x7f0200aa;
        
        /** The bg_plan_date_normal. */
        public static final int bg_plan_date_normal=0x7f0200ab;
        
        /** The bg_plan_date_pressed. */
        public static final int bg_plan_date_pressed=0x7f0200ac;
        
        /** The bg_plan_date_time. */
        public static final int bg_plan_date_time=0x7f0200ad;
        
        /** The bg_radio_button. */
        public static final int bg_radio_button=0x7f0200ae;
        
        /** The bg_radio_invite_agree. */
        public static final int bg_radio_invite_agree=0x7f0200af;
        
        /** The bg_radio_invite_indeterminate. */
        public static final int bg_radio_invite_indeterminate=0x7f0200b0;
        
        /** The bg_radio_invite_refuse. */
        public static final int bg_radio_invite_refuse=0x7f0200b1;
        
        /** The bg_regist_button. */
        public static final int bg_regist_button=0x7f0200b2;
        
        /** The bg_restaurant_image_button. */
        public static final int bg_restaurant_image_button=0x7f0200b3;
        
        /** The bg_route_normal. */
        public static final int bg_route_normal=0x7f0200b4;
        
        /** The bg_route_pressed. */
        public static final int bg_route_pressed=0x7f0200b5;
        
        /** The bg_setting_radiobutton. */
        public static final int bg_setting_radiobutton=0x7f0200b6;
        
        /** The bg_simple_blue_button. */
        public static final int bg_simple_blue_button=0x7f0200b7;
        
        /** The bg_simple_button. */
        public static final int bg_simple_button=0x7f0200b8;
        
        /** The bg_start_seach. */
        public static final int bg_start_seach=0x7f0200b9;
        
        /** The bg_start_seach_random. */
        public static final int bg_start_seach_random=0x7f0200ba;
        
        /** The bg_submit_comment. */
        public static final int bg_submit_comment=0x7f0200bb;
        
        /** The bg_submit_order. */
        public static final int bg_submit_order=0x7f0200bc;
        
        /** The bg_top_add_new. */
        public static final int bg_top_add_new=0x7f0200bd;
        
        /** The bg_user_history_mycollect. */
        public static final int bg_user_history_mycollect=0x7f0200be;
        
        /** The bg_userinfo. */
        public static final int bg_userinfo=0x7f0200bf;
        
        /** The btn_actdetail_clock_normal. */
        public static final int btn_actdetail_clock_normal=0x7f0200c9;
        
        /** The btn_actdetail_clock_press. */
        public static final int btn_actdetail_clock_press=0x7f0200ca;
        
        /** The btn_actdetail_clock_selector. */
        public static final int btn_actdetail_clock_selector=0x7f0200cb;
        
        /** The btn_actdetail_comment_normal. */
        public static final int btn_actdetail_comment_normal=0x7f0200cc;
        
        /** The btn_actdetail_comment_press. */
        public static final int btn_actdetail_comment_press=0x7f0200cd;
        
        /** The btn_actdetail_comment_selector. */
        public static final int btn_actdetail_comment_selector=0x7f0200ce;
        
        /** The btn_actdetail_edit_normal. */
        public static final int btn_actdetail_edit_normal=0x7f0200cf;
        
        /** The btn_actdetail_edit_press. */
        public static final int btn_actdetail_edit_press=0x7f0200d0;
        
        /** The btn_actdetail_edit_selector. */
        public static final int btn_actdetail_edit_selector=0x7f0200d1;
        
        /** The btn_actdetail_gps_normal. */
        public static final int btn_actdetail_gps_normal=0x7f0200d2;
        
        /** The btn_actdetail_gps_press. */
        public static final int btn_actdetail_gps_press=0x7f0200d3;
        
        /** The btn_actdetail_gps_selector. */
        public static final int btn_actdetail_gps_selector=0x7f0200d4;
        
        /** The btn_actdetail_members_normal. */
        public static final int btn_actdetail_members_normal=0x7f0200d5;
        
        /** The btn_actdetail_members_press. */
        public static final int btn_actdetail_members_press=0x7f0200d6;
        
        /** The btn_actdetail_members_selector. */
        public static final int btn_actdetail_members_selector=0x7f0200d7;
        
        /** The btn_actdetail_note_normal. */
        public static final int btn_actdetail_note_normal=0x7f0200d8;
        
        /** The btn_actdetail_note_press. */
        public static final int btn_actdetail_note_press=0x7f0200d9;
        
        /** The btn_actdetail_note_selector. */
        public static final int btn_actdetail_note_selector=0x7f0200da;
        
        /** The btn_actdetail_photo_normal. */
        public static final int btn_actdetail_photo_normal=0x7f0200db;
        
        /** The btn_actdetail_photo_press. */
        public static final int btn_actdetail_photo_press=0x7f0200dc;
        
        /** The btn_actdetail_photo_selector. */
        public static final int btn_actdetail_photo_selector=0x7f0200dd;
        
        /** The btn_actdetail_sms_normal. */
        public static final int btn_actdetail_sms_normal=0x7f0200de;
        
        /** The btn_actdetail_sms_press. */
        public static final int btn_actdetail_sms_press=0x7f0200df;
        
        /** The btn_actdetail_sms_selector. */
        public static final int btn_actdetail_sms_selector=0x7f0200e0;
        
        /** The btn_add. */
        public static final int btn_add=0x7f0200e1;
        
        /** The btn_add_friend_normal. */
        public static final int btn_add_friend_normal=0x7f0200e2;
        
        /** The btn_add_friend_pressed. */
        public static final int btn_add_friend_pressed=0x7f0200e3;
        
        /** The btn_add_normal. */
        public static final int btn_add_normal=0x7f0200e4;
        
        /** The btn_add_pressed. */
        public static final int btn_add_pressed=0x7f0200e5;
        
        /** The btn_alumnus. */
        public static final int btn_alumnus=0x7f0200e6;
        
        /** The btn_appendix. */
        public static final int btn_appendix=0x7f0200e7;
        
        /** The btn_appendix_down. */
        public static final int btn_appendix_down=0x7f0200e8;
        
        /** The btn_appendix_normal. */
        public static final int btn_appendix_normal=0x7f0200e9;
        
        /** The btn_association. */
        public static final int btn_association=0x7f0200ea;
        
        /** The btn_back_home_normal. */
        public static final int btn_back_home_normal=0x7f0200eb;
        
        /** The btn_back_home_pressed. */
        public static final int btn_back_home_pressed=0x7f0200ec;
        
        /** The btn_book. */
        public static final int btn_book=0x7f0200ed;
        
        /** The btn_brand. */
        public static final int btn_brand=0x7f0200ee;
        
        /** The btn_brand_check. */
        public static final int btn_brand_check=0x7f0200ef;
        
        /** The btn_brand_normal. */
        public static final int btn_brand_normal=0x7f0200f0;
        
        /** The btn_btn_alumnus_check. */
        public static final int btn_btn_alumnus_check=0x7f0200f1;
        
        /** The btn_btn_alumnus_normal. */
        public static final int btn_btn_alumnus_normal=0x7f0200f2;
        
        /** The btn_btn_association_check. */
        public static final int btn_btn_association_check=0x7f0200f3;
        
        /** The btn_btn_association_normal. */
        public static final int btn_btn_association_normal=0x7f0200f4;
        
        /** The btn_btn_interest_check. */
        public static final int btn_btn_interest_check=0x7f0200f5;
        
        /** The btn_btn_interest_normal. */
        public static final int btn_btn_interest_normal=0x7f0200f6;
        
        /** The btn_cancel. */
        public static final int btn_cancel=0x7f0200f7;
        
        /** The btn_cancel_normal. */
        public static final int btn_cancel_normal=0x7f0200f8;
        
        /** The btn_cancel_pressed. */
        public static final int btn_cancel_pressed=0x7f0200f9;
        
        /** The btn_chatgroup_add_member. */
        public static final int btn_chatgroup_add_member=0x7f0200fa;
        
        /** The btn_check_buttonless_on. */
        public static final int btn_check_buttonless_on=0x7f0200fb;
        
        /** The btn_chocie_normal. */
        public static final int btn_chocie_normal=0x7f0200fc;
        
        /** The btn_chocie_pressed. */
        public static final int btn_chocie_pressed=0x7f0200fd;
        
        /** The btn_clear_normal. */
        public static final int btn_clear_normal=0x7f0200fe;
        
        /** The btn_clear_pressed. */
        public static final int btn_clear_pressed=0x7f0200ff;
        
        /** The btn_comment_normal. */
        public static final int btn_comment_normal=0x7f020100;
        
        /** The btn_comment_pressed. */
        public static final int btn_comment_pressed=0x7f020101;
        
        /** The btn_community. */
        public static final int btn_community=0x7f020102;
        
        /** The btn_community_check. */
        public static final int btn_community_check=0x7f020103;
        
        /** The btn_community_normal. */
        public static final int btn_community_normal=0x7f020104;
        
        /** The btn_del_attachment. */
        public static final int btn_del_attachment=0x7f020105;
        
        /** The btn_delete. */
        public static final int btn_delete=0x7f020106;
        
        /** The btn_delete_organn. */
        public static final int btn_delete_organn=0x7f020107;
        
        /** The btn_delete_pressed. */
        public static final int btn_delete_pressed=0x7f020108;
        
        /** The btn_delete_small. */
        public static final int btn_delete_small=0x7f020109;
        
        /** The btn_discuss. */
        public static final int btn_discuss=0x7f02010a;
        
        /** The btn_discuss_down. */
        public static final int btn_discuss_down=0x7f02010b;
        
        /** The btn_discuss_normal. */
        public static final int btn_discuss_normal=0x7f02010c;
        
        /** The btn_editcomment_normal. */
        public static final int btn_editcomment_normal=0x7f02010d;
        
        /** The btn_editcomment_ok. */
        public static final int btn_editcomment_ok=0x7f02010e;
        
        /** The btn_editcomment_ok_normal. */
        public static final int btn_editcomment_ok_normal=0x7f02010f;
        
        /** The btn_editcomment_ok_pressed. */
        public static final int btn_editcomment_ok_pressed=0x7f020110;
        
        /** The btn_editcomment_pressed. */
        public static final int btn_editcomment_pressed=0x7f020111;
        
        /** The btn_enter_app. */
        public static final int btn_enter_app=0x7f020112;
        
        /** The btn_evaluate_normal. */
        public static final int btn_evaluate_normal=0x7f020113;
        
        /** The btn_evaluate_pressed. */
        public static final int btn_evaluate_pressed=0x7f020114;
        
        /** The btn_favorite. */
        public static final int btn_favorite=0x7f020115;
        
        /** The btn_favorite_normal. */
        public static final int btn_favorite_normal=0x7f020116;
        
        /** The btn_favorite_pressed. */
        public static final int btn_favorite_pressed=0x7f020117;
        
        /** The btn_government. */
        public static final int btn_government=0x7f020118;
        
        /** The btn_government_check. */
        public static final int btn_government_check=0x7f020119;
        
        /** The btn_government_normal. */
        public static final int btn_government_normal=0x7f02011a;
        
        /** The btn_gps_normal. */
        public static final int btn_gps_normal=0x7f02011b;
        
        /** The btn_gps_pressed. */
        public static final int btn_gps_pressed=0x7f02011c;
        
        /** The btn_guide_normal. */
        public static final int btn_guide_normal=0x7f02011d;
        
        /** The btn_guide_pressed. */
        public static final int btn_guide_pressed=0x7f02011e;
        
        /** The btn_image_normal. */
        public static final int btn_image_normal=0x7f02011f;
        
        /** The btn_image_pressed. */
        public static final int btn_image_pressed=0x7f020120;
        
        /** The btn_industry_communication. */
        public static final int btn_industry_communication=0x7f020121;
        
        /** The btn_industry_communication_check. */
        public static final int btn_industry_communication_check=0x7f020122;
        
        /** The btn_industry_communication_normal. */
        public static final int btn_industry_communication_normal=0x7f020123;
        
        /** The btn_interest. */
        public static final int btn_interest=0x7f020124;
        
        /** The btn_internal. */
        public static final int btn_internal=0x7f020125;
        
        /** The btn_internal_check. */
        public static final int btn_internal_check=0x7f020126;
        
        /** The btn_internal_normal. */
        public static final int btn_internal_normal=0x7f020127;
        
        /** The btn_left_arrow. */
        public static final int btn_left_arrow=0x7f020128;
        
        /** The btn_like_normal. */
        public static final int btn_like_normal=0x7f020129;
        
        /** The btn_like_pressed. */
        public static final int btn_like_pressed=0x7f02012a;
        
        /** The btn_little_note. */
        public static final int btn_little_note=0x7f02012b;
        
        /** The btn_load_normal. */
        public static final int btn_load_normal=0x7f02012c;
        
        /** The btn_load_pressed. */
        public static final int btn_load_pressed=0x7f02012d;
        
        /** The btn_location_normal. */
        public static final int btn_location_normal=0x7f02012e;
        
        /** The btn_location_pressed. */
        public static final int btn_location_pressed=0x7f02012f;
        
        /** The btn_location_small. */
        public static final int btn_location_small=0x7f020130;
        
        /** The btn_login_normal. */
        public static final int btn_login_normal=0x7f020131;
        
        /** The btn_login_pressed. */
        public static final int btn_login_pressed=0x7f020132;
    }

}
