/*
 * Holds fixed integer ids for dimension resources (sizes, margins, paddings, text sizes, radii and
 * heights) that layouts and code refer to by name. Code turns an id into a measurement through
 * Resources.getDimension, getDimensionPixelSize or getDimensionPixelOffset, which apply the
 * current display metrics. The int stored here is never itself a length. Nothing is shared at run
 * time and there is no call order to keep. The 228 fields run from 2131296256 to 2131296483 and
 * are listed by name, not by value.
 */
package hu.gs3.android.pfm.icsekklibrary;

/**
 * A final class holding only static constants, it serves purely as a namespace for ids. Each value
 * is a compile-time constant that javac inlines into the classes reading it, so a change here is
 * only seen by classes recompiled against it.
 */
public final class R$dimen {
    /**
     * abc_action_bar_content_inset_material is 2131296299, while the next field,
     * abc_action_bar_default_height_material, is 2131296298. The order of fields carries no
     * numeric meaning, so ids must be reached by field name, never by position or by arithmetic on
     * a neighbouring id.
     */
    public static final int abc_action_bar_content_inset_material = 2131296299;
    public static final int abc_action_bar_default_height_material = 2131296298;
    public static final int abc_action_bar_default_padding_end_material = 2131296301;
    public static final int abc_action_bar_default_padding_start_material = 2131296300;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131296302;
    public static final int abc_action_bar_overflow_padding_end_material = 2131296307;
    public static final int abc_action_bar_overflow_padding_start_material = 2131296306;
    public static final int abc_action_bar_progress_bar_size = 2131296264;
    public static final int abc_action_bar_stacked_max_height = 2131296263;
    public static final int abc_action_bar_stacked_tab_max_width = 2131296262;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131296304;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131296303;
    public static final int abc_action_button_min_height_material = 2131296310;
    public static final int abc_action_button_min_width_material = 2131296309;
    public static final int abc_action_button_min_width_overflow_material = 2131296308;
    public static final int abc_alert_dialog_button_bar_height = 2131296288;
    public static final int abc_button_inset_horizontal_material = 2131296276;
    public static final int abc_button_inset_vertical_material = 2131296275;
    public static final int abc_button_padding_horizontal_material = 2131296278;
    public static final int abc_button_padding_vertical_material = 2131296277;
    public static final int abc_config_prefDialogWidth = 2131296261;
    public static final int abc_control_corner_material = 2131296281;
    public static final int abc_control_inset_material = 2131296279;
    public static final int abc_control_padding_material = 2131296280;
    public static final int abc_dialog_fixed_height_major = 2131296273;
    public static final int abc_dialog_fixed_height_minor = 2131296274;
    public static final int abc_dialog_fixed_width_major = 2131296271;
    public static final int abc_dialog_fixed_width_minor = 2131296272;
    public static final int abc_dialog_list_padding_vertical_material = 2131296289;
    public static final int abc_dialog_min_width_major = 2131296291;
    public static final int abc_dialog_min_width_minor = 2131296292;
    public static final int abc_dialog_padding_material = 2131296286;
    public static final int abc_dialog_padding_top_material = 2131296287;
    /**
     * Some names here describe alphas rather than lengths, for example
     * abc_disabled_alpha_material_dark = 2131296328 and its _light partner 2131296327. The field
     * type is still int because each entry is only an id. What the resolved value means depends on
     * the resource entry, not on this declaration.
     */
    public static final int abc_disabled_alpha_material_dark = 2131296328;
    public static final int abc_disabled_alpha_material_light = 2131296327;
    public static final int abc_dropdownitem_icon_width = 2131296270;
    public static final int abc_dropdownitem_text_padding_left = 2131296268;
    public static final int abc_dropdownitem_text_padding_right = 2131296269;
    public static final int abc_edit_text_inset_bottom_material = 2131296284;
    public static final int abc_edit_text_inset_horizontal_material = 2131296282;
    public static final int abc_edit_text_inset_top_material = 2131296283;
    public static final int abc_floating_window_z = 2131296326;
    public static final int abc_list_item_padding_horizontal_material = 2131296305;
    public static final int abc_panel_menu_list_width = 2131296265;
    public static final int abc_search_view_preferred_width = 2131296267;
    public static final int abc_search_view_text_min_width = 2131296266;
    public static final int abc_seekbar_track_background_height_material = 2131296329;
    public static final int abc_seekbar_track_progress_height_material = 2131296330;
    public static final int abc_select_dialog_padding_start_material = 2131296290;
    public static final int abc_switch_padding = 2131296285;
    public static final int abc_text_size_body_1_material = 2131296320;
    public static final int abc_text_size_body_2_material = 2131296319;
    public static final int abc_text_size_button_material = 2131296322;
    public static final int abc_text_size_caption_material = 2131296321;
    public static final int abc_text_size_display_1_material = 2131296314;
    public static final int abc_text_size_display_2_material = 2131296313;
    public static final int abc_text_size_display_3_material = 2131296312;
    public static final int abc_text_size_display_4_material = 2131296311;
    public static final int abc_text_size_headline_material = 2131296315;
    public static final int abc_text_size_large_material = 2131296323;
    public static final int abc_text_size_medium_material = 2131296324;
    public static final int abc_text_size_menu_material = 2131296318;
    public static final int abc_text_size_small_material = 2131296325;
    public static final int abc_text_size_subhead_material = 2131296317;
    public static final int abc_text_size_subtitle_material_toolbar = 2131296297;
    public static final int abc_text_size_title_material = 2131296316;
    public static final int abc_text_size_title_material_toolbar = 2131296296;
    /**
     * The analysis_ ids form one contiguous block in name order. It runs from 2131296443
     * (analysis_fab_margin) to 2131296452 (analysis_sliding_view_shadow_height), ten entries in
     * all.
     */
    public static final int analysis_fab_margin = 2131296443;
    public static final int analysis_pie_chart_legend_divider_height = 2131296444;
    public static final int analysis_pie_chart_legend_margin_bottom = 2131296445;
    public static final int analysis_pie_chart_legend_margin_left = 2131296446;
    public static final int analysis_pie_chart_legend_margin_top = 2131296447;
    /**
     * analysis_pie_chart_size = 2131296448 names a size resource, not a size. Using the number
     * itself as pixels would ask for a view more than two billion pixels wide, so it must be
     * resolved through Resources before it reaches a layout parameter.
     */
    public static final int analysis_pie_chart_size = 2131296448;
    public static final int analysis_sliding_panel_anchor = 2131296449;
    public static final int analysis_sliding_view_height = 2131296450;
    public static final int analysis_sliding_view_max_height = 2131296451;
    public static final int analysis_sliding_view_shadow_height = 2131296452;
    /**
     * The budget_ entries continue the numbering directly after the analysis_ block, from
     * 2131296453 through 2131296463, again in name order. The budget_sliding_* names mirror
     * analysis_sliding_* but have their own ids, so the two sets of values are independent
     * resources.
     */
    public static final int budget_amount_margin_top = 2131296453;
    public static final int budget_category_margin_top = 2131296454;
    public static final int budget_list_item_progress_day_marker = 2131296455;
    public static final int budget_list_item_progress_height = 2131296456;
    public static final int budget_list_item_progress_max = 2131296457;
    public static final int budget_list_item_progress_padding = 2131296458;
    public static final int budget_list_item_progress_radius = 2131296459;
    public static final int budget_sliding_panel_anchor = 2131296460;
    public static final int budget_sliding_view_height = 2131296461;
    public static final int budget_sliding_view_max_height = 2131296462;
    public static final int budget_sliding_view_shadow_height = 2131296463;
    public static final int circular_progress_border = 2131296392;
    /**
     * The design_ ids span 2131296331 (design_fab_elevation) to 2131296358
     * (design_appbar_elevation). design_fab_size_normal (2131296334) and design_fab_size_mini
     * (2131296335) are separate resources, so each size is read on its own and neither is derived
     * from the other.
     */
    public static final int design_appbar_elevation = 2131296358;
    public static final int design_fab_border_width = 2131296336;
    public static final int design_fab_content_size = 2131296333;
    public static final int design_fab_elevation = 2131296331;
    public static final int design_fab_size_mini = 2131296335;
    public static final int design_fab_size_normal = 2131296334;
    public static final int design_fab_translation_z_pressed = 2131296332;
    public static final int design_navigation_elevation = 2131296338;
    public static final int design_navigation_icon_padding = 2131296339;
    public static final int design_navigation_icon_size = 2131296340;
    public static final int design_navigation_max_width = 2131296337;
    public static final int design_navigation_padding_bottom = 2131296343;
    public static final int design_navigation_padding_top_default = 2131296342;
    public static final int design_navigation_separator_vertical_padding = 2131296341;
    public static final int design_snackbar_action_inline_max_width = 2131296356;
    public static final int design_snackbar_background_corner_radius = 2131296351;
    public static final int design_snackbar_elevation = 2131296350;
    public static final int design_snackbar_extra_spacing_horizontal = 2131296355;
    public static final int design_snackbar_max_width = 2131296349;
    public static final int design_snackbar_min_width = 2131296348;
    public static final int design_snackbar_padding_horizontal = 2131296352;
    public static final int design_snackbar_padding_vertical = 2131296353;
    public static final int design_snackbar_padding_vertical_2lines = 2131296354;
    public static final int design_snackbar_text_size = 2131296357;
    public static final int design_tab_max_width = 2131296345;
    public static final int design_tab_scrollable_min_width = 2131296344;
    public static final int design_tab_text_size = 2131296346;
    public static final int design_tab_text_size_2line = 2131296347;
    /**
     * disabled_alpha_material_light (2131296256) is the smallest id in the class, and this _dark
     * partner is 2131296257. Like the abc_disabled_alpha_* pair, they are distinct entries whose
     * resolved values may differ per theme variant.
     */
    public static final int disabled_alpha_material_dark = 2131296257;
    public static final int disabled_alpha_material_light = 2131296256;
    /**
     * getDimensionPixelSize rounds the resolved size to whole pixels and keeps any non-zero size
     * at least one pixel. getDimensionPixelOffset truncates instead. So the method chosen for ids
     * such as filter_item_width here, or manual_transaction_margin (2131296472) below, can change
     * the result by one pixel.
     */
    public static final int filter_amount_item_width = 2131296464;
    public static final int filter_date_item_width = 2131296465;
    public static final int filter_item_margin_top = 2131296466;
    public static final int filter_item_width = 2131296467;
    public static final int highlight_alpha_material_colored = 2131296260;
    public static final int highlight_alpha_material_dark = 2131296259;
    public static final int highlight_alpha_material_light = 2131296258;
    /**
     * icsekk_app_bar_height (2131296468) and icsekk_toolbar_height (2131296469) are two separate
     * entries. Code that needs both heights must resolve each id; one cannot be inferred from the
     * other.
     */
    public static final int icsekk_app_bar_height = 2131296468;
    public static final int icsekk_toolbar_height = 2131296469;
    /**
     * The item_touch_helper_ ids do not follow their names either. swipe_escape_max_velocity is
     * 2131296361 and swipe_escape_velocity is 2131296360. Both are still dimension resources, so
     * they resolve through the same Resources calls as any length.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296359;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131296361;
    public static final int item_touch_helper_swipe_escape_velocity = 2131296360;
    public static final int manual_transaction_amount_width = 2131296470;
    public static final int manual_transaction_field_margin = 2131296471;
    public static final int manual_transaction_margin = 2131296472;
    /**
     * margin_left (2131296473) and margin_right (2131296474) carry no group prefix. A change to
     * either underlying resource reaches every layout or call that resolves that id at once.
     */
    public static final int margin_left = 2131296473;
    public static final int margin_right = 2131296474;
    /**
     * The md_ ids span 2131296362 (md_dialog_frame_margin) to 2131296400
     * (md_colorchooser_circlesize), with circular_progress_border (2131296392) interleaved among
     * them. The numbering follows no name order inside the group.
     */
    public static final int md_action_corner_radius = 2131296389;
    public static final int md_bg_corner_radius = 2131296391;
    public static final int md_button_frame_vertical_padding = 2131296378;
    public static final int md_button_height = 2131296379;
    public static final int md_button_inset_horizontal = 2131296370;
    public static final int md_button_inset_vertical = 2131296369;
    public static final int md_button_min_width = 2131296368;
    public static final int md_button_padding_frame_side = 2131296375;
    public static final int md_button_padding_horizontal = 2131296372;
    public static final int md_button_padding_horizontal_internalexternal = 2131296374;
    public static final int md_button_padding_vertical = 2131296373;
    public static final int md_button_textpadding_horizontal = 2131296371;
    public static final int md_button_textsize = 2131296382;
    public static final int md_colorchooser_circlesize = 2131296400;
    public static final int md_content_padding_bottom = 2131296377;
    public static final int md_content_padding_top = 2131296366;
    public static final int md_content_textsize = 2131296381;
    public static final int md_dialog_frame_margin = 2131296362;
    public static final int md_divider_height = 2131296390;
    public static final int md_icon_margin = 2131296386;
    public static final int md_icon_max_size = 2131296387;
    public static final int md_listitem_control_margin = 2131296385;
    public static final int md_listitem_height = 2131296384;
    public static final int md_listitem_margin_left = 2131296388;
    public static final int md_listitem_textsize = 2131296383;
    public static final int md_listitem_vertical_margin = 2131296393;
    public static final int md_listitem_vertical_margin_choice = 2131296394;
    public static final int md_neutral_button_margin = 2131296376;
    public static final int md_notitle_vertical_padding = 2131296365;
    public static final int md_preference_content_inset = 2131296399;
    public static final int md_simpleitem_height = 2131296395;
    public static final int md_simplelist_icon = 2131296396;
    public static final int md_simplelist_icon_margin = 2131296397;
    public static final int md_simplelist_textsize = 2131296398;
    public static final int md_simplelistitem_padding_top = 2131296367;
    public static final int md_title_frame_margin_bottom = 2131296363;
    public static final int md_title_frame_margin_bottom_less = 2131296364;
    public static final int md_title_textsize = 2131296380;
    /**
     * The mdtp_ ids span 2131296401 (mdtp_time_label_size) to 2131296442
     * (mdtp_time_label_right_padding). The selected-date year, day and month sizes are three
     * separate resources (2131296425, 2131296426, 2131296427), so each label's size resolves
     * independently.
     */
    public static final int mdtp_ampm_label_size = 2131296405;
    public static final int mdtp_ampm_left_padding = 2131296407;
    public static final int mdtp_date_picker_component_width = 2131296415;
    public static final int mdtp_date_picker_header_height = 2131296416;
    public static final int mdtp_date_picker_header_text_size = 2131296428;
    public static final int mdtp_date_picker_view_animator_height = 2131296419;
    public static final int mdtp_day_number_select_circle_radius = 2131296423;
    public static final int mdtp_day_number_size = 2131296431;
    public static final int mdtp_dialog_height = 2131296438;
    public static final int mdtp_done_button_height = 2131296420;
    public static final int mdtp_done_label_size = 2131296406;
    public static final int mdtp_extra_time_label_margin = 2131296404;
    public static final int mdtp_footer_height = 2131296410;
    public static final int mdtp_header_height = 2131296409;
    public static final int mdtp_left_side_width = 2131296439;
    public static final int mdtp_material_button_height = 2131296434;
    public static final int mdtp_material_button_minwidth = 2131296436;
    public static final int mdtp_material_button_textpadding_horizontal = 2131296437;
    public static final int mdtp_material_button_textsize = 2131296435;
    public static final int mdtp_minimum_margin_sides = 2131296411;
    public static final int mdtp_minimum_margin_top_bottom = 2131296412;
    public static final int mdtp_month_day_label_text_size = 2131296422;
    public static final int mdtp_month_label_size = 2131296430;
    public static final int mdtp_month_list_item_header_height = 2131296421;
    public static final int mdtp_month_list_item_padding = 2131296440;
    public static final int mdtp_month_list_item_size = 2131296441;
    public static final int mdtp_month_select_circle_radius = 2131296424;
    public static final int mdtp_picker_dimen = 2131296413;
    public static final int mdtp_selected_calendar_layout_height = 2131296417;
    public static final int mdtp_selected_date_day_size = 2131296426;
    public static final int mdtp_selected_date_height = 2131296418;
    public static final int mdtp_selected_date_month_size = 2131296427;
    public static final int mdtp_selected_date_year_size = 2131296425;
    public static final int mdtp_separator_padding = 2131296408;
    public static final int mdtp_time_label_right_padding = 2131296442;
    public static final int mdtp_time_label_shift = 2131296403;
    public static final int mdtp_time_label_size = 2131296401;
    public static final int mdtp_time_label_subscript_size = 2131296402;
    public static final int mdtp_time_picker_header_text_size = 2131296429;
    public static final int mdtp_time_picker_height = 2131296414;
    public static final int mdtp_year_label_height = 2131296432;
    public static final int mdtp_year_label_text_size = 2131296433;
    /**
     * notification_large_icon_height is 2131296294 and the width just below it is 2131296293.
     * Width and height are distinct resources, so each must be resolved on its own.
     */
    public static final int notification_large_icon_height = 2131296294;
    public static final int notification_large_icon_width = 2131296293;
    public static final int notification_subtext_size = 2131296295;
    public static final int past_paid_bullet_size = 2131296475;
    public static final int search_dialog_item_left_margin = 2131296476;
    public static final int search_dialog_item_text_size = 2131296477;
    public static final int search_dialog_margin = 2131296478;
    /**
     * The four tag_name_padding_ ids (2131296479 to 2131296482) are listed bottom, left, right,
     * top. If they are applied through View.setPadding, the resolved values must be passed as
     * left, top, right, bottom, not in the order they appear here.
     */
    public static final int tag_name_padding_bottom = 2131296479;
    public static final int tag_name_padding_left = 2131296480;
    public static final int tag_name_padding_right = 2131296481;
    public static final int tag_name_padding_top = 2131296482;
    /**
     * tag_selector_list_item_height holds 2131296483, the largest id here. A number hand-edited
     * anywhere in this class no longer matches the packaged resource table. Lookups with it then
     * throw Resources.NotFoundException or resolve a different resource.
     */
    public static final int tag_selector_list_item_height = 2131296483;
}
