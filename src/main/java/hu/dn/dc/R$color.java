/*
 * Maps each color name to a fixed int ID in the Android resource-ID layout 0xPPTTEEEE: the package
 * byte 0x7f, the type byte 0x08 shared by every constant here, and a 16-bit entry index. The class
 * holds no state and no methods and is only a table of public static final int constants. As
 * compile-time constants they are copied by the Java compiler into each class that uses them, so a
 * changed value reaches those classes only after they are recompiled. Fields are listed by name,
 * not by value.
 */
package hu.dn.dc;

/**
 * Final, so it cannot be subclassed; its 139 fields run from 0x7f080000
 * (abc_search_url_text_normal) up to 0x7f08008a (switch_thumb_material_light).
 */
public final class R$color {
    /**
     * This pair takes 0x7b and 0x7c and opens a block of sixteen IDs, 0x7b to 0x8a, that are
     * numbered in name order through to switch_thumb_material_light.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f08007b;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f08007c;
    public static final int abc_color_highlight_material = 0x7f08007d;
    /**
     * Declaration order does not follow the IDs: this field is listed between 0x7f08007d and
     * 0x7f08007e yet holds 0x7f080003, so no value can be inferred from its neighbours.
     */
    public static final int abc_input_method_navigation_guard = 0x7f080003;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f08007e;
    public static final int abc_primary_text_disable_only_material_light = 0x7f08007f;
    public static final int abc_primary_text_material_dark = 0x7f080080;
    public static final int abc_primary_text_material_light = 0x7f080081;
    /**
     * abc_search_url_text (0x82) is far from its three suffixed siblings, which take 0x00
     * (_normal), 0x01 (_selected) and 0x02 (_pressed), a value order that differs from the name
     * order shown.
     */
    public static final int abc_search_url_text = 0x7f080082;
    public static final int abc_search_url_text_normal = 0x7f080000;
    public static final int abc_search_url_text_pressed = 0x7f080002;
    public static final int abc_search_url_text_selected = 0x7f080001;
    public static final int abc_secondary_text_material_dark = 0x7f080083;
    public static final int abc_secondary_text_material_light = 0x7f080084;
    /**
     * Dark and light variants are adjacent but not in a fixed order: here dark is 0x11 and light
     * 0x10, while button_material_dark is 0x12 and light 0x13, so one variant cannot be reached by
     * adding or subtracting 1 from the other.
     */
    public static final int accent_material_dark = 0x7f080011;
    public static final int accent_material_light = 0x7f080010;
    /**
     * With colorPrimary (0x73) and the seven pfm_ entries (0x74 to 0x7a), this field starts a run
     * of nine consecutive IDs in name order.
     */
    public static final int analysis_sliding_view_bg = 0x7f080072;
    public static final int background_floating_material_dark = 0x7f080008;
    public static final int background_floating_material_light = 0x7f080009;
    public static final int background_material_dark = 0x7f080006;
    public static final int background_material_light = 0x7f080007;
    public static final int bright_foreground_disabled_material_dark = 0x7f08001a;
    public static final int bright_foreground_disabled_material_light = 0x7f08001b;
    public static final int bright_foreground_inverse_material_dark = 0x7f08001c;
    public static final int bright_foreground_inverse_material_light = 0x7f08001d;
    public static final int bright_foreground_material_dark = 0x7f080018;
    public static final int bright_foreground_material_light = 0x7f080019;
    public static final int button_material_dark = 0x7f080012;
    public static final int button_material_light = 0x7f080013;
    public static final int colorPrimary = 0x7f080073;
    /**
     * The seven design_fab_ shadow and stroke IDs fall as the names rise, from shadow_end_color at
     * 0x40 down to stroke_top_outer_color at 0x3a.
     */
    public static final int design_fab_shadow_end_color = 0x7f080040;
    public static final int design_fab_shadow_mid_color = 0x7f08003f;
    public static final int design_fab_shadow_start_color = 0x7f08003e;
    public static final int design_fab_stroke_end_inner_color = 0x7f08003d;
    public static final int design_fab_stroke_end_outer_color = 0x7f08003c;
    public static final int design_fab_stroke_top_inner_color = 0x7f08003b;
    public static final int design_fab_stroke_top_outer_color = 0x7f08003a;
    public static final int design_snackbar_background_color = 0x7f080042;
    public static final int design_textinput_error_color = 0x7f080041;
    public static final int dim_foreground_disabled_material_dark = 0x7f080020;
    public static final int dim_foreground_disabled_material_light = 0x7f080021;
    public static final int dim_foreground_material_dark = 0x7f08001e;
    public static final int dim_foreground_material_light = 0x7f08001f;
    /**
     * 0x7f080004 is 2131230724 in decimal (0x7f080000 is 2131230720); the high bit is clear, so
     * every ID here is a positive int.
     */
    public static final int foreground_material_dark = 0x7f080004;
    public static final int foreground_material_light = 0x7f080005;
    public static final int highlighted_text_material_dark = 0x7f080024;
    public static final int highlighted_text_material_light = 0x7f080025;
    public static final int hint_foreground_material_dark = 0x7f080022;
    public static final int hint_foreground_material_light = 0x7f080023;
    /**
     * The blue_grey and deep_teal IDs rise with the name (0x37 to 0x39, 0x35 and 0x36), while the
     * grey IDs fall from grey_100 at 0x33 to grey_900 at 0x2e; grey_50 holds 0x34 and is listed
     * after grey_300 because names sort as text.
     */
    public static final int material_blue_grey_800 = 0x7f080037;
    public static final int material_blue_grey_900 = 0x7f080038;
    public static final int material_blue_grey_950 = 0x7f080039;
    public static final int material_deep_teal_200 = 0x7f080035;
    public static final int material_deep_teal_500 = 0x7f080036;
    public static final int material_grey_100 = 0x7f080033;
    public static final int material_grey_300 = 0x7f080032;
    public static final int material_grey_50 = 0x7f080034;
    public static final int material_grey_600 = 0x7f080031;
    public static final int material_grey_800 = 0x7f080030;
    public static final int material_grey_850 = 0x7f08002f;
    public static final int material_grey_900 = 0x7f08002e;
    /**
     * The md_ colors occupy 0x43 to 0x49; md_edittext_error (0x49) is listed before
     * md_material_blue_600 (0x47) only because of name order.
     */
    public static final int md_btn_selected = 0x7f080043;
    public static final int md_btn_selected_dark = 0x7f080044;
    public static final int md_divider_black = 0x7f080045;
    public static final int md_divider_white = 0x7f080046;
    public static final int md_edittext_error = 0x7f080049;
    public static final int md_material_blue_600 = 0x7f080047;
    public static final int md_material_blue_800 = 0x7f080048;
    /**
     * The mdtp_ colors lie mostly between 0x4a (mdtp_white) and 0x6e (mdtp_done_disabled_dark),
     * with four more at 0x85 to 0x88 in the late name-ordered block, so a single ID range does not
     * cover them.
     */
    public static final int mdtp_accent_color = 0x7f080054;
    public static final int mdtp_accent_color_dark = 0x7f080057;
    public static final int mdtp_accent_color_focused = 0x7f080055;
    public static final int mdtp_ampm_text_color = 0x7f08004f;
    public static final int mdtp_background_color = 0x7f08004b;
    public static final int mdtp_button_color = 0x7f080064;
    public static final int mdtp_button_selected = 0x7f080065;
    public static final int mdtp_calendar_header = 0x7f080061;
    public static final int mdtp_calendar_selected_date_text = 0x7f080063;
    public static final int mdtp_circle_background = 0x7f08004c;
    public static final int mdtp_circle_background_dark_theme = 0x7f080066;
    public static final int mdtp_circle_color = 0x7f08004d;
    public static final int mdtp_dark_gray = 0x7f08006a;
    public static final int mdtp_date_picker_month_day = 0x7f08005b;
    public static final int mdtp_date_picker_month_day_dark_theme = 0x7f08005e;
    public static final int mdtp_date_picker_selector = 0x7f080085;
    public static final int mdtp_date_picker_text_disabled = 0x7f08005a;
    public static final int mdtp_date_picker_text_disabled_dark_theme = 0x7f08005f;
    public static final int mdtp_date_picker_text_highlighted = 0x7f080059;
    public static final int mdtp_date_picker_text_highlighted_dark_theme = 0x7f080060;
    public static final int mdtp_date_picker_text_normal = 0x7f080058;
    public static final int mdtp_date_picker_text_normal_dark_theme = 0x7f08005d;
    public static final int mdtp_date_picker_view_animator = 0x7f080062;
    public static final int mdtp_date_picker_view_animator_dark_theme = 0x7f08005c;
    public static final int mdtp_date_picker_year_selector = 0x7f080086;
    public static final int mdtp_done_disabled_dark = 0x7f08006e;
    /**
     * These two take 0x87 and 0x88, while their _normal, _disabled and dark-state variants sit at
     * 0x50, 0x51, 0x6c and 0x6d, so related names do not imply nearby IDs.
     */
    public static final int mdtp_done_text_color = 0x7f080087;
    public static final int mdtp_done_text_color_dark = 0x7f080088;
    public static final int mdtp_done_text_color_dark_disabled = 0x7f08006d;
    public static final int mdtp_done_text_color_dark_normal = 0x7f08006c;
    public static final int mdtp_done_text_color_disabled = 0x7f080051;
    public static final int mdtp_done_text_color_normal = 0x7f080050;
    public static final int mdtp_light_gray = 0x7f080069;
    public static final int mdtp_line_background = 0x7f08004e;
    public static final int mdtp_line_dark = 0x7f08006b;
    public static final int mdtp_neutral_pressed = 0x7f080056;
    public static final int mdtp_numbers_text_color = 0x7f080052;
    public static final int mdtp_red = 0x7f080067;
    public static final int mdtp_red_focused = 0x7f080068;
    public static final int mdtp_transparent_black = 0x7f080053;
    public static final int mdtp_white = 0x7f08004a;
    public static final int pfm_dark_gray = 0x7f080074;
    public static final int pfm_gray = 0x7f080075;
    public static final int pfm_green = 0x7f080076;
    public static final int pfm_light_gray = 0x7f080077;
    public static final int pfm_light_orange = 0x7f080078;
    public static final int pfm_material_gray = 0x7f080079;
    public static final int pfm_orange = 0x7f08007a;
    public static final int primary_dark_material_dark = 0x7f08000c;
    public static final int primary_dark_material_light = 0x7f08000d;
    public static final int primary_material_dark = 0x7f08000a;
    public static final int primary_material_light = 0x7f08000b;
    public static final int primary_text_default_material_dark = 0x7f080028;
    public static final int primary_text_default_material_light = 0x7f080026;
    public static final int primary_text_disabled_material_dark = 0x7f08002c;
    public static final int primary_text_disabled_material_light = 0x7f08002a;
    public static final int ripple_material_dark = 0x7f08000e;
    public static final int ripple_material_light = 0x7f08000f;
    /**
     * The three progress bar defaults are consecutive, 0x6f, 0x70 and 0x71, in listing order.
     */
    public static final int round_corner_progress_bar_background_default = 0x7f08006f;
    public static final int round_corner_progress_bar_progress_default = 0x7f080070;
    public static final int round_corner_progress_bar_secondary_progress_default = 0x7f080071;
    public static final int secondary_text_default_material_dark = 0x7f080029;
    public static final int secondary_text_default_material_light = 0x7f080027;
    public static final int secondary_text_disabled_material_dark = 0x7f08002d;
    public static final int secondary_text_disabled_material_light = 0x7f08002b;
    public static final int switch_thumb_disabled_material_dark = 0x7f080016;
    public static final int switch_thumb_disabled_material_light = 0x7f080017;
    /**
     * These two hold the highest color IDs, 0x89 and 0x8a, while the disabled and normal thumb
     * variants listed around them use 0x14 to 0x17.
     */
    public static final int switch_thumb_material_dark = 0x7f080089;
    public static final int switch_thumb_material_light = 0x7f08008a;
    public static final int switch_thumb_normal_material_dark = 0x7f080014;
    public static final int switch_thumb_normal_material_light = 0x7f080015;
}
