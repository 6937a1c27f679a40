/*
 * Maps each dimension name to a fixed int ID in the Android resource-ID layout 0xPPTTEEEE: the
 * package byte 0x7f, the type byte 0x09 shared by every constant here, and a 16-bit entry index.
 * Because the color constants use type byte 0x08, no dimension ID can equal a color ID. The class
 * holds no state and no methods and is only a table of public static final int constants. As
 * compile-time constants they are copied by the Java compiler into each class that uses them, so a
 * changed value takes effect there only after recompilation. Fields are ordered by name, while the
 * IDs follow their own order.
 */
package hu.dn.dc;

/**
 * Final, so it cannot be subclassed; its 228 fields run from 0x7f090000
 * (disabled_alpha_material_light) to 0x7f0900e3 (tag_selector_list_item_height), and 0x7f090000 is
 * 2131296256 in decimal, so every value is a positive int.
 */
public final class R$dimen {
    /**
     * Values do not follow the listing: content_inset is 0x2b, the next field, default_height, is
     * 0x2a, and progress_bar_size further down drops to 0x08, so each ID has to be read field by
     * field.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f09002b;
    public static final int abc_action_bar_default_height_material = 0x7f09002a;
    public static final int abc_action_bar_default_padding_end_material = 0x7f09002d;
    public static final int abc_action_bar_default_padding_start_material = 0x7f09002c;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f09002e;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f090033;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f090032;
    public static final int abc_action_bar_progress_bar_size = 0x7f090008;
    public static final int abc_action_bar_stacked_max_height = 0x7f090007;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f090006;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f090030;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f09002f;
    public static final int abc_action_button_min_height_material = 0x7f090036;
    public static final int abc_action_button_min_width_material = 0x7f090035;
    public static final int abc_action_button_min_width_overflow_material = 0x7f090034;
    public static final int abc_alert_dialog_button_bar_height = 0x7f090020;
    public static final int abc_button_inset_horizontal_material = 0x7f090014;
    public static final int abc_button_inset_vertical_material = 0x7f090013;
    public static final int abc_button_padding_horizontal_material = 0x7f090016;
    public static final int abc_button_padding_vertical_material = 0x7f090015;
    public static final int abc_config_prefDialogWidth = 0x7f090005;
    public static final int abc_control_corner_material = 0x7f090019;
    public static final int abc_control_inset_material = 0x7f090017;
    public static final int abc_control_padding_material = 0x7f090018;
    /**
     * The fixed dialog heights (0x11, 0x12) are numbered above the fixed widths (0x0f, 0x10) even
     * though they are listed first, and in each pair major comes before minor.
     */
    public static final int abc_dialog_fixed_height_major = 0x7f090011;
    public static final int abc_dialog_fixed_height_minor = 0x7f090012;
    public static final int abc_dialog_fixed_width_major = 0x7f09000f;
    public static final int abc_dialog_fixed_width_minor = 0x7f090010;
    public static final int abc_dialog_list_padding_vertical_material = 0x7f090021;
    public static final int abc_dialog_min_width_major = 0x7f090023;
    public static final int abc_dialog_min_width_minor = 0x7f090024;
    public static final int abc_dialog_padding_material = 0x7f09001e;
    public static final int abc_dialog_padding_top_material = 0x7f09001f;
    /**
     * This alpha pair puts light below dark (0x47 and 0x48), the same light-first order as the
     * top-level disabled_alpha_material pair at 0x00 and 0x01.
     */
    public static final int abc_disabled_alpha_material_dark = 0x7f090048;
    public static final int abc_disabled_alpha_material_light = 0x7f090047;
    public static final int abc_dropdownitem_icon_width = 0x7f09000e;
    /**
     * The left (0x0c) and right (0x0d) paddings come before abc_dropdownitem_icon_width (0x0e) by
     * number, though the icon width is listed first.
     */
    public static final int abc_dropdownitem_text_padding_left = 0x7f09000c;
    public static final int abc_dropdownitem_text_padding_right = 0x7f09000d;
    public static final int abc_edit_text_inset_bottom_material = 0x7f09001c;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f09001a;
    public static final int abc_edit_text_inset_top_material = 0x7f09001b;
    public static final int abc_floating_window_z = 0x7f090046;
    public static final int abc_list_item_padding_horizontal_material = 0x7f090031;
    public static final int abc_panel_menu_list_width = 0x7f090009;
    public static final int abc_search_view_preferred_width = 0x7f09000b;
    public static final int abc_search_view_text_min_width = 0x7f09000a;
    public static final int abc_seekbar_track_background_height_material = 0x7f090049;
    public static final int abc_seekbar_track_progress_height_material = 0x7f09004a;
    public static final int abc_select_dialog_padding_start_material = 0x7f090022;
    public static final int abc_switch_padding = 0x7f09001d;
    /**
     * The display_1 to display_4 sizes count down from 0x3a to 0x37, so a higher digit in the name
     * means a lower ID, and the two toolbar text sizes sit apart from the rest at 0x28 and 0x29.
     */
    public static final int abc_text_size_body_1_material = 0x7f090040;
    public static final int abc_text_size_body_2_material = 0x7f09003f;
    public static final int abc_text_size_button_material = 0x7f090042;
    public static final int abc_text_size_caption_material = 0x7f090041;
    public static final int abc_text_size_display_1_material = 0x7f09003a;
    public static final int abc_text_size_display_2_material = 0x7f090039;
    public static final int abc_text_size_display_3_material = 0x7f090038;
    public static final int abc_text_size_display_4_material = 0x7f090037;
    public static final int abc_text_size_headline_material = 0x7f09003b;
    public static final int abc_text_size_large_material = 0x7f090043;
    public static final int abc_text_size_medium_material = 0x7f090044;
    public static final int abc_text_size_menu_material = 0x7f09003e;
    public static final int abc_text_size_small_material = 0x7f090045;
    public static final int abc_text_size_subhead_material = 0x7f09003d;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f090029;
    public static final int abc_text_size_title_material = 0x7f09003c;
    public static final int abc_text_size_title_material_toolbar = 0x7f090028;
    /**
     * Opens a run of 41 IDs, 0xbb to 0xe3, that rise by one in listing order across the analysis_,
     * budget_, filter_, icsekk_, manual_transaction_, margin_, past_paid_, search_dialog_ and tag_
     * fields, even where other prefixes are listed between them; e.g.
     * budget_sliding_view_shadow_height is 0xcf and filter_amount_item_width, many fields later,
     * is 0xd0.
     */
    public static final int analysis_fab_margin = 0x7f0900bb;
    public static final int analysis_pie_chart_legend_divider_height = 0x7f0900bc;
    public static final int analysis_pie_chart_legend_margin_bottom = 0x7f0900bd;
    public static final int analysis_pie_chart_legend_margin_left = 0x7f0900be;
    public static final int analysis_pie_chart_legend_margin_top = 0x7f0900bf;
    public static final int analysis_pie_chart_size = 0x7f0900c0;
    public static final int analysis_sliding_panel_anchor = 0x7f0900c1;
    public static final int analysis_sliding_view_height = 0x7f0900c2;
    public static final int analysis_sliding_view_max_height = 0x7f0900c3;
    public static final int analysis_sliding_view_shadow_height = 0x7f0900c4;
    /**
     * The eleven budget_ constants fill 0xc5 to 0xcf with no gaps.
     */
    public static final int budget_amount_margin_top = 0x7f0900c5;
    public static final int budget_category_margin_top = 0x7f0900c6;
    public static final int budget_list_item_progress_day_marker = 0x7f0900c7;
    public static final int budget_list_item_progress_height = 0x7f0900c8;
    public static final int budget_list_item_progress_max = 0x7f0900c9;
    public static final int budget_list_item_progress_padding = 0x7f0900ca;
    public static final int budget_list_item_progress_radius = 0x7f0900cb;
    public static final int budget_sliding_panel_anchor = 0x7f0900cc;
    public static final int budget_sliding_view_height = 0x7f0900cd;
    public static final int budget_sliding_view_max_height = 0x7f0900ce;
    public static final int budget_sliding_view_shadow_height = 0x7f0900cf;
    /**
     * Listed among the budget_ and design_ fields, this value 0x88 is the only number from 0x6a to
     * 0x90 that no md_ constant takes, so grouping by prefix does not match grouping by ID.
     */
    public static final int circular_progress_border = 0x7f090088;
    /**
     * Listed first among the design_ constants, this field holds their highest ID, 0x66; the
     * others occupy 0x4b to 0x65.
     */
    public static final int design_appbar_elevation = 0x7f090066;
    /**
     * The six fab dimensions fill 0x4b to 0x50, and size_mini (0x4f) is one above size_normal
     * (0x4e) though listed before it.
     */
    public static final int design_fab_border_width = 0x7f090050;
    public static final int design_fab_content_size = 0x7f09004d;
    public static final int design_fab_elevation = 0x7f09004b;
    public static final int design_fab_size_mini = 0x7f09004f;
    public static final int design_fab_size_normal = 0x7f09004e;
    public static final int design_fab_translation_z_pressed = 0x7f09004c;
    public static final int design_navigation_elevation = 0x7f090052;
    public static final int design_navigation_icon_padding = 0x7f090053;
    public static final int design_navigation_icon_size = 0x7f090054;
    public static final int design_navigation_max_width = 0x7f090051;
    public static final int design_navigation_padding_bottom = 0x7f090057;
    public static final int design_navigation_padding_top_default = 0x7f090056;
    public static final int design_navigation_separator_vertical_padding = 0x7f090055;
    /**
     * The ten snackbar dimensions fill 0x5c to 0x65, with min_width lowest and text_size highest.
     */
    public static final int design_snackbar_action_inline_max_width = 0x7f090064;
    public static final int design_snackbar_background_corner_radius = 0x7f09005f;
    public static final int design_snackbar_elevation = 0x7f09005e;
    public static final int design_snackbar_extra_spacing_horizontal = 0x7f090063;
    public static final int design_snackbar_max_width = 0x7f09005d;
    public static final int design_snackbar_min_width = 0x7f09005c;
    public static final int design_snackbar_padding_horizontal = 0x7f090060;
    public static final int design_snackbar_padding_vertical = 0x7f090061;
    public static final int design_snackbar_padding_vertical_2lines = 0x7f090062;
    public static final int design_snackbar_text_size = 0x7f090065;
    public static final int design_tab_max_width = 0x7f090059;
    public static final int design_tab_scrollable_min_width = 0x7f090058;
    public static final int design_tab_text_size = 0x7f09005a;
    public static final int design_tab_text_size_2line = 0x7f09005b;
    public static final int disabled_alpha_material_dark = 0x7f090001;
    public static final int disabled_alpha_material_light = 0x7f090000;
    public static final int filter_amount_item_width = 0x7f0900d0;
    public static final int filter_date_item_width = 0x7f0900d1;
    public static final int filter_item_margin_top = 0x7f0900d2;
    public static final int filter_item_width = 0x7f0900d3;
    /**
     * Together with the two disabled_alpha fields above, the highlight alphas hold the five lowest
     * IDs, 0x00 to 0x04; among the highlight ones the order is light, dark, colored.
     */
    public static final int highlight_alpha_material_colored = 0x7f090004;
    public static final int highlight_alpha_material_dark = 0x7f090003;
    public static final int highlight_alpha_material_light = 0x7f090002;
    public static final int icsekk_app_bar_height = 0x7f0900d4;
    public static final int icsekk_toolbar_height = 0x7f0900d5;
    /**
     * max_drag_scroll_per_frame takes 0x67, right after design_appbar_elevation at 0x66, and
     * swipe_escape_max_velocity (0x69) is one above swipe_escape_velocity (0x68) though listed
     * before it.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f090067;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f090069;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f090068;
    public static final int manual_transaction_amount_width = 0x7f0900d6;
    public static final int manual_transaction_field_margin = 0x7f0900d7;
    public static final int manual_transaction_margin = 0x7f0900d8;
    public static final int margin_left = 0x7f0900d9;
    public static final int margin_right = 0x7f0900da;
    /**
     * The 38 md_ constants lie between 0x6a (md_dialog_frame_margin) and 0x90
     * (md_colorchooser_circlesize), leaving 0x88 to circular_progress_border.
     */
    public static final int md_action_corner_radius = 0x7f090085;
    public static final int md_bg_corner_radius = 0x7f090087;
    public static final int md_button_frame_vertical_padding = 0x7f09007a;
    public static final int md_button_height = 0x7f09007b;
    public static final int md_button_inset_horizontal = 0x7f090072;
    public static final int md_button_inset_vertical = 0x7f090071;
    public static final int md_button_min_width = 0x7f090070;
    public static final int md_button_padding_frame_side = 0x7f090077;
    public static final int md_button_padding_horizontal = 0x7f090074;
    public static final int md_button_padding_horizontal_internalexternal = 0x7f090076;
    public static final int md_button_padding_vertical = 0x7f090075;
    public static final int md_button_textpadding_horizontal = 0x7f090073;
    public static final int md_button_textsize = 0x7f09007e;
    public static final int md_colorchooser_circlesize = 0x7f090090;
    public static final int md_content_padding_bottom = 0x7f090079;
    public static final int md_content_padding_top = 0x7f09006e;
    public static final int md_content_textsize = 0x7f09007d;
    public static final int md_dialog_frame_margin = 0x7f09006a;
    public static final int md_divider_height = 0x7f090086;
    public static final int md_icon_margin = 0x7f090082;
    public static final int md_icon_max_size = 0x7f090083;
    public static final int md_listitem_control_margin = 0x7f090081;
    public static final int md_listitem_height = 0x7f090080;
    public static final int md_listitem_margin_left = 0x7f090084;
    public static final int md_listitem_textsize = 0x7f09007f;
    public static final int md_listitem_vertical_margin = 0x7f090089;
    public static final int md_listitem_vertical_margin_choice = 0x7f09008a;
    public static final int md_neutral_button_margin = 0x7f090078;
    public static final int md_notitle_vertical_padding = 0x7f09006d;
    public static final int md_preference_content_inset = 0x7f09008f;
    public static final int md_simpleitem_height = 0x7f09008b;
    public static final int md_simplelist_icon = 0x7f09008c;
    public static final int md_simplelist_icon_margin = 0x7f09008d;
    public static final int md_simplelist_textsize = 0x7f09008e;
    public static final int md_simplelistitem_padding_top = 0x7f09006f;
    public static final int md_title_frame_margin_bottom = 0x7f09006b;
    public static final int md_title_frame_margin_bottom_less = 0x7f09006c;
    public static final int md_title_textsize = 0x7f09007c;
    /**
     * The 42 mdtp_ dimensions span 0x91 (mdtp_time_label_size) to 0xba
     * (mdtp_time_label_right_padding), ending just below analysis_fab_margin at 0xbb.
     */
    public static final int mdtp_ampm_label_size = 0x7f090095;
    public static final int mdtp_ampm_left_padding = 0x7f090097;
    public static final int mdtp_date_picker_component_width = 0x7f09009f;
    public static final int mdtp_date_picker_header_height = 0x7f0900a0;
    public static final int mdtp_date_picker_header_text_size = 0x7f0900ac;
    public static final int mdtp_date_picker_view_animator_height = 0x7f0900a3;
    public static final int mdtp_day_number_select_circle_radius = 0x7f0900a7;
    public static final int mdtp_day_number_size = 0x7f0900af;
    public static final int mdtp_dialog_height = 0x7f0900b6;
    public static final int mdtp_done_button_height = 0x7f0900a4;
    public static final int mdtp_done_label_size = 0x7f090096;
    public static final int mdtp_extra_time_label_margin = 0x7f090094;
    public static final int mdtp_footer_height = 0x7f09009a;
    public static final int mdtp_header_height = 0x7f090099;
    public static final int mdtp_left_side_width = 0x7f0900b7;
    public static final int mdtp_material_button_height = 0x7f0900b2;
    public static final int mdtp_material_button_minwidth = 0x7f0900b4;
    public static final int mdtp_material_button_textpadding_horizontal = 0x7f0900b5;
    public static final int mdtp_material_button_textsize = 0x7f0900b3;
    public static final int mdtp_minimum_margin_sides = 0x7f09009b;
    public static final int mdtp_minimum_margin_top_bottom = 0x7f09009c;
    public static final int mdtp_month_day_label_text_size = 0x7f0900a6;
    public static final int mdtp_month_label_size = 0x7f0900ae;
    public static final int mdtp_month_list_item_header_height = 0x7f0900a5;
    public static final int mdtp_month_list_item_padding = 0x7f0900b8;
    public static final int mdtp_month_list_item_size = 0x7f0900b9;
    public static final int mdtp_month_select_circle_radius = 0x7f0900a8;
    public static final int mdtp_picker_dimen = 0x7f09009d;
    public static final int mdtp_selected_calendar_layout_height = 0x7f0900a1;
    public static final int mdtp_selected_date_day_size = 0x7f0900aa;
    public static final int mdtp_selected_date_height = 0x7f0900a2;
    public static final int mdtp_selected_date_month_size = 0x7f0900ab;
    public static final int mdtp_selected_date_year_size = 0x7f0900a9;
    public static final int mdtp_separator_padding = 0x7f090098;
    public static final int mdtp_time_label_right_padding = 0x7f0900ba;
    public static final int mdtp_time_label_shift = 0x7f090093;
    public static final int mdtp_time_label_size = 0x7f090091;
    public static final int mdtp_time_label_subscript_size = 0x7f090092;
    public static final int mdtp_time_picker_header_text_size = 0x7f0900ad;
    public static final int mdtp_time_picker_height = 0x7f09009e;
    public static final int mdtp_year_label_height = 0x7f0900b0;
    public static final int mdtp_year_label_text_size = 0x7f0900b1;
    /**
     * Width (0x25) is numbered before height (0x26) though listed after it, and subtext_size
     * follows at 0x27, just below the toolbar text sizes at 0x28 and 0x29.
     */
    public static final int notification_large_icon_height = 0x7f090026;
    public static final int notification_large_icon_width = 0x7f090025;
    public static final int notification_subtext_size = 0x7f090027;
    public static final int past_paid_bullet_size = 0x7f0900db;
    public static final int search_dialog_item_left_margin = 0x7f0900dc;
    public static final int search_dialog_item_text_size = 0x7f0900dd;
    public static final int search_dialog_margin = 0x7f0900de;
    /**
     * The five tag_ constants close the name-ordered run at 0xdf to 0xe3, and the last,
     * tag_selector_list_item_height, holds the highest ID in the class.
     */
    public static final int tag_name_padding_bottom = 0x7f0900df;
    public static final int tag_name_padding_left = 0x7f0900e0;
    public static final int tag_name_padding_right = 0x7f0900e1;
    public static final int tag_name_padding_top = 0x7f0900e2;
    public static final int tag_selector_list_item_height = 0x7f0900e3;
}
