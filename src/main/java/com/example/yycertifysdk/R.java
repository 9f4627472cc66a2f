package com.example.yycertifysdk;

public final class R {
    public static final class anim {
        public static final int mg_liveness_leftout=2131034143;
        public static final int mg_liveness_rightin=2131034144;
        public static final int mg_slide_in_left=2131034145;
        public static final int mg_slide_in_right=2131034146;
        public static final int mg_slide_out_left=2131034147;
        public static final int mg_slide_out_right=2131034148;
    }
    public static final class attr {
        public static final int wbcf_bar_title=2130772696;
        public static final int wbcf_left_image=2130772697;
        public static final int wbcf_left_image_visible=2130772698;
        public static final int wbcf_left_text=2130772694;
        public static final int wbcf_right_image_visible=2130772699;
        public static final int wbcf_right_text=2130772695;
    }
    public static final class color {
        public static final int wbcf_black_text=2131624303;
        public static final int wbcf_button_color_press=2131624304;
        public static final int wbcf_gray_gap=2131624305;
        public static final int wbcf_grey_text=2131624306;
        public static final int wbcf_guide_text=2131624307;
        public static final int wbcf_red=2131624308;
        public static final int wbcf_result_text=2131624309;
        public static final int wbcf_sdk_base_blue=2131624310;
        public static final int wbcf_sdk_guide_bg=2131624311;
        public static final int wbcf_sdk_verify_bg=2131624312;
        public static final int wbcf_title_bar_bg=2131624313;
        public static final int wbcf_translucent_background=2131624314;
        public static final int wbcf_upload_bg=2131624315;
        public static final int wbcf_white=2131624316;
    }
    public static final class dimen {
        public static final int detection_step_image_width=2131296256;
        public static final int liveness_layout_num_image_width=2131296257;
        public static final int liveness_layout_num_text_size=2131296258;
        public static final int liveness_layout_timeoutRel_width=2131296259;
        public static final int liveness_layout_timeout_garden_size=2131296260;
        public static final int wbcf_size1=2131296641;
        public static final int wbcf_size2=2131296642;
    }
    public static final class drawable {
        public static final int liveness_eye=2130838051;
        public static final int liveness_head=2130838052;
        public static final int liveness_head_down=2130838053;
        public static final int liveness_head_left=2130838054;
        public static final int liveness_head_right=2130838055;
        public static final int liveness_head_up=2130838056;
        public static final int liveness_layout_bottom_tips=2130838057;
        public static final int liveness_layout_camera_mask=2130838058;
        public static final int liveness_layout_head_mask=2130838059;
        public static final int liveness_left=2130838060;
        public static final int liveness_mouth=2130838061;
        public static final int liveness_phoneimage=2130838062;
        public static final int liveness_right=2130838063;
        public static final int mg_bg_return_n=2130838124;
        public static final int mg_bg_return_p=2130838125;
        public static final int mg_bg_return_select=2130838126;
        public static final int mg_liveness_cancel=2130838127;
        public static final int mg_liveness_circle=2130838128;
        public static final int mg_liveness_eye_open_closed=2130838129;
        public static final int mg_liveness_head_pitch=2130838130;
        public static final int mg_liveness_head_yaw=2130838131;
        public static final int mg_liveness_logo=2130838132;
        public static final int mg_liveness_mouth_open_closed=2130838133;
        public static final int mg_liveness_num_green=2130838134;
        public static final int mg_liveness_num_gry=2130838135;
        public static final int mg_liveness_surfacemask=2130838136;
        public static final int mg_returnimage=2130838137;
        public static final int progressbar=2130838236;
        public static final int wbcf_arc_progress_bg=2130838481;
        public static final int wbcf_button_bg=2130838482;
        public static final int wbcf_button_bg_cancle=2130838483;
        public static final int wbcf_live_gif=2130838484;
        public static final int wbcf_round_corner_bg=2130838485;
        public static final int wbcf_round_corner_bg_cancel=2130838486;
        public static final int wbcf_round_corner_bg_press=2130838487;
    }
    public static final class id {
        public static final int background_main=2131756555;
        public static final int cloud_face_verify_ll=2131756550;
        public static final int complete_button=2131756583;
        public static final int detection_step_image=2131756363;
        public static final int detection_step_linear=2131756362;
        public static final int detection_step_name=2131756364;
        public static final int exit_button=2131756585;
        public static final int fail_info=2131756577;
        public static final int liveness_layout_bottom_tips_head=2131756382;
        public static final int liveness_layout_cancle=2131756384;
        public static final int liveness_layout_first_layout=2131756380;
        public static final int liveness_layout_head_mask=2131756370;
        public static final int liveness_layout_num_0=2131756372;
        public static final int liveness_layout_num_1=2131756374;
        public static final int liveness_layout_num_2=2131756376;
        public static final int liveness_layout_num_3=2131756378;
        public static final int liveness_layout_num_image0=2131756373;
        public static final int liveness_layout_num_image1=2131756375;
        public static final int liveness_layout_num_image2=2131756377;
        public static final int liveness_layout_num_image3=2131756379;
        public static final int liveness_layout_pageNumLinear=2131756371;
        public static final int liveness_layout_progressbar=2131756385;
        public static final int liveness_layout_promptText=2131756383;
        public static final int liveness_layout_rootRel=2131756368;
        public static final int liveness_layout_second_layout=2131756381;
        public static final int liveness_layout_textureview=2131756369;
        public static final int liveness_layout_timeoutRel=2131756365;
        public static final int liveness_layout_timeout_garden=2131756366;
        public static final int liveness_layout_timeout_progressBar=2131756367;
        public static final int luxTv=2131756559;
        public static final int main_pos_layout=2131756361;
        public static final int mg_title_layout_leftText=2131756389;
        public static final int mg_title_layout_returnImage=2131756388;
        public static final int mg_title_layout_returnRel=2131756387;
        public static final int mg_title_layout_titleText=2131756390;
        public static final int mg_webview_layout_barRel=2131756393;
        public static final int mg_webview_layout_title=2131756391;
        public static final int mg_webview_layout_webView=2131756392;
        public static final int pyrTv=2131756560;
        public static final int reason=2131756580;
        public static final int reason2=2131756581;
        public static final int reason3=2131756582;
        public static final int reasonLl=2131756579;
        public static final int result_Ll=2131756574;
        public static final int retry_button=2131756584;
        public static final int tip_type=2131756578;
        public static final int title_bar_rl=2131756566;
        public static final int title_layout_rootRel=2131756386;
        public static final int verify_result_fail=2131756575;
        public static final int verify_result_sucess=2131756576;
        public static final int wbcf_back_rl=2131756558;
        public static final int wbcf_bar_title=2131756570;
        public static final int wbcf_blur_photo_iv=2131756553;
        public static final int wbcf_button_no=2131756544;
        public static final int wbcf_button_yes=2131756545;
        public static final int wbcf_contain=2131756539;
        public static final int wbcf_dialog_tip=2131756543;
        public static final int wbcf_dialog_title=2131756542;
        public static final int wbcf_fragment_container=2131756549;
        public static final int wbcf_left_button=2131756567;
        public static final int wbcf_left_image=2131756568;
        public static final int wbcf_left_text=2131756569;
        public static final int wbcf_live_detection_preview=2131756552;
        public static final int wbcf_live_face_detect_background=2131756556;
        public static final int wbcf_live_frame_iv=2131756557;
        public static final int wbcf_live_loading_view=2131756564;
        public static final int wbcf_live_preview_layout=2131756551;
        public static final int wbcf_live_preview_mask=2131756565;
        public static final int wbcf_live_tip_tv=2131756563;
        public static final int wbcf_origin_photo_iv=2131756554;
        public static final int wbcf_protocal_title_bar=2131756546;
        public static final int wbcf_protocol_left_button=2131756547;
        public static final int wbcf_protocol_webview=2131756548;
        public static final int wbcf_right_button=2131756571;
        public static final int wbcf_right_image=2131756572;
        public static final int wbcf_right_text=2131756573;
        public static final int wbcf_root_view=2131756541;
        public static final int wbcf_show_action_iv=2131756562;
        public static final int wbcf_statusbar_view=2131755077;
        public static final int wbcf_tip_bg=2131756561;
        public static final int wbcf_title_bar=2131756540;
        public static final int wbcf_translucent_view=2131755078;
    }
    public static final class layout {
        public static final int mg_liveness_detection_step=2130968940;
        public static final int mg_livenessdetect_layout=2130968941;
        public static final int mg_network_layout=2130968942;
        public static final int mg_title_layout=2130968943;
        public static final int mg_webview_layout=2130968944;
        public static final int wbcf_base_fragment_layout=2130969006;
        public static final int wbcf_dialog_layout=2130969007;
        public static final int wbcf_face_protocol_layout=2130969008;
        public static final int wbcf_face_verify_layout=2130969009;
        public static final int wbcf_fragment_face_live=2130969010;
        public static final int wbcf_title_bar_layout=2130969011;
        public static final int wbcf_verify_result_layout=2130969012;
    }
    public static final class mipmap {
        public static final int wbcf_back=2130903041;
        public static final int wbcf_face_detect=2130903042;
        public static final int wbcf_face_detect_outline=2130903043;
        public static final int wbcf_human=2130903044;
        public static final int wbcf_live_blue=2130903045;
        public static final int wbcf_live_green=2130903046;
        public static final int wbcf_live_red=2130903047;
        public static final int wbcf_live_yellow=2130903048;
        public static final int wbcf_no_human=2130903049;
        public static final int wbcf_tip_bg=2130903050;
        public static final int wbcf_verify_fail=2130903051;
        public static final int wbcf_verify_success=2130903052;
    }
    public static final class raw {
        public static final int livenessmodel=2131230730;
        public static final int meglive_eye_blink=2131230731;
        public static final int meglive_failed=2131230732;
        public static final int meglive_mouth_open=2131230733;
        public static final int meglive_pitch_down=2131230734;
        public static final int meglive_success=2131230735;
        public static final int meglive_well_done=2131230736;
        public static final int meglive_yaw=2131230737;
        public static final int wbcf_keep_face_in=2131230743;
    }
    public static final class string {
        public static final int app_name=2131361867;
        public static final int wbcf_cancle=2131362396;
        public static final int wbcf_complete_verify=2131362397;
        public static final int wbcf_error_msg=2131362398;
        public static final int wbcf_face_check_ok=2131362399;
        public static final int wbcf_face_verify=2131362400;
        public static final int wbcf_faraway=2131362401;
        public static final int wbcf_get_pic_failed=2131362402;
        public static final int wbcf_giveup_verify=2131362403;
        public static final int wbcf_giveup_verify_tips=2131362404;
        public static final int wbcf_go_set=2131362405;
        public static final int wbcf_high_light=2131362406;
        public static final int wbcf_in_verify=2131362407;
        public static final int wbcf_keep_face_in=2131362408;
        public static final int wbcf_lips_fail=2131362409;
        public static final int wbcf_low_light=2131362410;
        public static final int wbcf_near=2131362411;
        public static final int wbcf_network_error=2131362412;
        public static final int wbcf_network_fail=2131362413;
        public static final int wbcf_network_not_surport=2131362414;
        public static final int wbcf_no_face=2131362415;
        public static final int wbcf_no_head_askew=2131362416;
        public static final int wbcf_no_head_down=2131362417;
        public static final int wbcf_no_head_side=2131362418;
        public static final int wbcf_no_head_up=2131362419;
        public static final int wbcf_no_try=2131362420;
        public static final int wbcf_open_audio_permission=2131362421;
        public static final int wbcf_open_camera_permission=2131362422;
        public static final int wbcf_out_box=2131362423;
        public static final int wbcf_quit_verify=2131362424;
        public static final int wbcf_reconncet_camera_failed=2131362425;
        public static final int wbcf_request_fail=2131362426;
        public static final int wbcf_sure=2131362427;
        public static final int wbcf_tips=2131362428;
        public static final int wbcf_tips_open_permission=2131362429;
        public static final int wbcf_try_again=2131362430;
        public static final int wbcf_verify=2131362431;
        public static final int wbcf_verify_error=2131362432;
        public static final int wbcf_verify_failed=2131362433;
        public static final int wbcf_verify_success=2131362434;
        public static final int wbcf_verify_timeout=2131362435;
        public static final int wbcf_verify_timeout_tips_active_detect=2131362436;
        public static final int wbcf_verify_timeout_tips_normal=2131362437;
        public static final int wbcf_verify_tips_active_detect_noface=2131362438;
        public static final int wbcf_video_record_failed=2131362439;
    }
    public static final class style {
        public static final int WbcfAlertButton=2131427694;
        public static final int wbcf_white_text_16sp_style=2131427810;
    }
    public static final class styleable {
        public static final int[] WbcfTitleBarAttr = { 2130772694, 2130772695, 2130772696, 2130772697, 2130772698, 2130772699 };
        public static final int WbcfTitleBarAttr_wbcf_bar_title = 2;
        public static final int WbcfTitleBarAttr_wbcf_left_image = 3;
        public static final int WbcfTitleBarAttr_wbcf_left_image_visible = 4;
        public static final int WbcfTitleBarAttr_wbcf_left_text = 0;
        public static final int WbcfTitleBarAttr_wbcf_right_image_visible = 5;
        public static final int WbcfTitleBarAttr_wbcf_right_text = 1;
    }
}
