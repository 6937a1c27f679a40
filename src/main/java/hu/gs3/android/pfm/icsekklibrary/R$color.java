/*
 * Holds fixed integer ids for color resources, one public static final int per color name. Code
 * passes these ids to Android resource lookups such as Resources.getColor or
 * ContextCompat.getColor, which resolve them to the color the resources define. The int stored
 * here is an id, not an ARGB value. Nothing is computed or shared at run time and there is no call
 * order to keep. The 139 fields hold values from 2131230720 to 2131230858.
 */
package hu.gs3.android.pfm.icsekklibrary;

/**
 * The `$` is an ordinary identifier character in Java, so R$color is a top-level final class. It
 * declares no constructor and so gets the implicit public one, but an instance would have no state
 * of its own and every member is read statically.
 */
public final class R$color {
    /**
     * Fields are ordered alphabetically by name, not by value. This first one is 2131230843, while
     * abc_input_method_navigation_guard three lines down is 2131230723. The position of a field
     * therefore says nothing about its id, and the number for a new entry cannot be inferred from
     * its neighbours.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131230843;
    public static final int abc_background_cache_hint_selector_material_light = 2131230844;
    public static final int abc_color_highlight_material = 2131230845;
    public static final int abc_input_method_navigation_guard = 2131230723;
    public static final int abc_primary_text_disable_only_material_dark = 2131230846;
    public static final int abc_primary_text_disable_only_material_light = 2131230847;
    public static final int abc_primary_text_material_dark = 2131230848;
    public static final int abc_primary_text_material_light = 2131230849;
    public static final int abc_search_url_text = 2131230850;
    /**
     * abc_search_url_text_normal holds 2131230720, the smallest id in this class.
     * abc_search_url_text, just above it, is 2131230850, so a name and its suffixed variants are
     * not numbered together and no variant can be reached by adding to a base id.
     */
    public static final int abc_search_url_text_normal = 2131230720;
    public static final int abc_search_url_text_pressed = 2131230722;
    public static final int abc_search_url_text_selected = 2131230721;
    public static final int abc_secondary_text_material_dark = 2131230851;
    public static final int abc_secondary_text_material_light = 2131230852;
    /**
     * Every static final int initialised with a literal is a compile-time constant, so javac
     * copies the number into each class that reads it. If an id here changes, classes compiled
     * against the old value keep the old number until they are recompiled as well.
     */
    public static final int accent_material_dark = 2131230737;
    /**
     * Many colors come in _dark and _light pairs with distinct ids, for example
     * accent_material_dark 2131230737 and accent_material_light 2131230736. A caller choosing by
     * theme must pick the matching name, because swapping them quietly yields the other resource
     * rather than an error.
     */
    public static final int accent_material_light = 2131230736;
    public static final int analysis_sliding_view_bg = 2131230834;
    public static final int background_floating_material_dark = 2131230728;
    public static final int background_floating_material_light = 2131230729;
    public static final int background_material_dark = 2131230726;
    public static final int background_material_light = 2131230727;
    public static final int bright_foreground_disabled_material_dark = 2131230746;
    public static final int bright_foreground_disabled_material_light = 2131230747;
    public static final int bright_foreground_inverse_material_dark = 2131230748;
    public static final int bright_foreground_inverse_material_light = 2131230749;
    public static final int bright_foreground_material_dark = 2131230744;
    public static final int bright_foreground_material_light = 2131230745;
    public static final int button_material_dark = 2131230738;
    public static final int button_material_light = 2131230739;
    /**
     * An id such as colorPrimary = 2131230835 must go through a lookup like getColor first.
     * Passing 2131230835 straight to a method that expects a color int would be read as some ARGB
     * value unrelated to the resource, and no error would be raised.
     */
    public static final int colorPrimary = 2131230835;
    public static final int design_fab_shadow_end_color = 2131230784;
    public static final int design_fab_shadow_mid_color = 2131230783;
    public static final int design_fab_shadow_start_color = 2131230782;
    public static final int design_fab_stroke_end_inner_color = 2131230781;
    public static final int design_fab_stroke_end_outer_color = 2131230780;
    public static final int design_fab_stroke_top_inner_color = 2131230779;
    public static final int design_fab_stroke_top_outer_color = 2131230778;
    public static final int design_snackbar_background_color = 2131230786;
    public static final int design_textinput_error_color = 2131230785;
    public static final int dim_foreground_disabled_material_dark = 2131230752;
    public static final int dim_foreground_disabled_material_light = 2131230753;
    public static final int dim_foreground_material_dark = 2131230750;
    public static final int dim_foreground_material_light = 2131230751;
    public static final int foreground_material_dark = 2131230724;
    public static final int foreground_material_light = 2131230725;
    public static final int highlighted_text_material_dark = 2131230756;
    public static final int highlighted_text_material_light = 2131230757;
    public static final int hint_foreground_material_dark = 2131230754;
    public static final int hint_foreground_material_light = 2131230755;
    public static final int material_blue_grey_800 = 2131230775;
    public static final int material_blue_grey_900 = 2131230776;
    public static final int material_blue_grey_950 = 2131230777;
    public static final int material_deep_teal_200 = 2131230773;
    public static final int material_deep_teal_500 = 2131230774;
    public static final int material_grey_100 = 2131230771;
    public static final int material_grey_300 = 2131230770;
    public static final int material_grey_50 = 2131230772;
    public static final int material_grey_600 = 2131230769;
    public static final int material_grey_800 = 2131230768;
    public static final int material_grey_850 = 2131230767;
    public static final int material_grey_900 = 2131230766;
    public static final int md_btn_selected = 2131230787;
    public static final int md_btn_selected_dark = 2131230788;
    public static final int md_divider_black = 2131230789;
    public static final int md_divider_white = 2131230790;
    public static final int md_edittext_error = 2131230793;
    public static final int md_material_blue_600 = 2131230791;
    public static final int md_material_blue_800 = 2131230792;
    /**
     * The mdtp_ entries give a normal and a _dark_theme variant separate, non-adjacent ids. For
     * example, mdtp_date_picker_month_day is 2131230811 and mdtp_date_picker_month_day_dark_theme
     * is 2131230814. A theme switch is therefore made by reading the other field, never by
     * offsetting an id.
     */
    public static final int mdtp_accent_color = 2131230804;
    public static final int mdtp_accent_color_dark = 2131230807;
    public static final int mdtp_accent_color_focused = 2131230805;
    public static final int mdtp_ampm_text_color = 2131230799;
    public static final int mdtp_background_color = 2131230795;
    public static final int mdtp_button_color = 2131230820;
    public static final int mdtp_button_selected = 2131230821;
    public static final int mdtp_calendar_header = 2131230817;
    public static final int mdtp_calendar_selected_date_text = 2131230819;
    public static final int mdtp_circle_background = 2131230796;
    public static final int mdtp_circle_background_dark_theme = 2131230822;
    public static final int mdtp_circle_color = 2131230797;
    public static final int mdtp_dark_gray = 2131230826;
    public static final int mdtp_date_picker_month_day = 2131230811;
    public static final int mdtp_date_picker_month_day_dark_theme = 2131230814;
    public static final int mdtp_date_picker_selector = 2131230853;
    public static final int mdtp_date_picker_text_disabled = 2131230810;
    public static final int mdtp_date_picker_text_disabled_dark_theme = 2131230815;
    public static final int mdtp_date_picker_text_highlighted = 2131230809;
    public static final int mdtp_date_picker_text_highlighted_dark_theme = 2131230816;
    public static final int mdtp_date_picker_text_normal = 2131230808;
    public static final int mdtp_date_picker_text_normal_dark_theme = 2131230813;
    public static final int mdtp_date_picker_view_animator = 2131230818;
    public static final int mdtp_date_picker_view_animator_dark_theme = 2131230812;
    public static final int mdtp_date_picker_year_selector = 2131230854;
    public static final int mdtp_done_disabled_dark = 2131230830;
    public static final int mdtp_done_text_color = 2131230855;
    public static final int mdtp_done_text_color_dark = 2131230856;
    public static final int mdtp_done_text_color_dark_disabled = 2131230829;
    public static final int mdtp_done_text_color_dark_normal = 2131230828;
    public static final int mdtp_done_text_color_disabled = 2131230801;
    public static final int mdtp_done_text_color_normal = 2131230800;
    public static final int mdtp_light_gray = 2131230825;
    public static final int mdtp_line_background = 2131230798;
    public static final int mdtp_line_dark = 2131230827;
    public static final int mdtp_neutral_pressed = 2131230806;
    public static final int mdtp_numbers_text_color = 2131230802;
    public static final int mdtp_red = 2131230823;
    public static final int mdtp_red_focused = 2131230824;
    public static final int mdtp_transparent_black = 2131230803;
    public static final int mdtp_white = 2131230794;
    /**
     * The pfm_ colors run from 2131230836 to 2131230842 in name order, from pfm_dark_gray to
     * pfm_orange. This is one of the few runs here where alphabetical and numeric order agree.
     */
    public static final int pfm_dark_gray = 2131230836;
    public static final int pfm_gray = 2131230837;
    public static final int pfm_green = 2131230838;
    public static final int pfm_light_gray = 2131230839;
    public static final int pfm_light_orange = 2131230840;
    public static final int pfm_material_gray = 2131230841;
    public static final int pfm_orange = 2131230842;
    public static final int primary_dark_material_dark = 2131230732;
    public static final int primary_dark_material_light = 2131230733;
    public static final int primary_material_dark = 2131230730;
    public static final int primary_material_light = 2131230731;
    public static final int primary_text_default_material_dark = 2131230760;
    public static final int primary_text_default_material_light = 2131230758;
    public static final int primary_text_disabled_material_dark = 2131230764;
    public static final int primary_text_disabled_material_light = 2131230762;
    public static final int ripple_material_dark = 2131230734;
    public static final int ripple_material_light = 2131230735;
    public static final int round_corner_progress_bar_background_default = 2131230831;
    public static final int round_corner_progress_bar_progress_default = 2131230832;
    public static final int round_corner_progress_bar_secondary_progress_default = 2131230833;
    public static final int secondary_text_default_material_dark = 2131230761;
    public static final int secondary_text_default_material_light = 2131230759;
    public static final int secondary_text_disabled_material_dark = 2131230765;
    public static final int secondary_text_disabled_material_light = 2131230763;
    public static final int switch_thumb_disabled_material_dark = 2131230742;
    public static final int switch_thumb_disabled_material_light = 2131230743;
    public static final int switch_thumb_material_dark = 2131230857;
    public static final int switch_thumb_material_light = 2131230858;
    public static final int switch_thumb_normal_material_dark = 2131230740;
    /**
     * Renumbering any field by hand breaks its link to the packaged resource table. A lookup with
     * the changed number then fails with Resources.NotFoundException or returns whichever resource
     * owns that number.
     */
    public static final int switch_thumb_normal_material_light = 2131230741;
}
