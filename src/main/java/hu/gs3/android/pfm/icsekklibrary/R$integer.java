/*
 * Holds static int constants naming the library's integer resources, so code can refer to each one
 * by a fixed identifier.
 */
package hu.gs3.android.pfm.icsekklibrary;

public final class R$integer {
    /**
     * Each value is a resource identifier, not the integer itself; the real number is read through
     * the platform's resource lookup.
     */
    public static final int abc_config_activityDefaultDur = 2131361793;
    public static final int abc_config_activityShortDur = 2131361792;
    public static final int abc_max_action_buttons = 2131361796;
    public static final int cancel_button_image_alpha = 2131361795;
    public static final int design_snackbar_text_max_lines = 2131361797;
    public static final int past_paid_chart_value_stairs = 2131361798;
    public static final int status_bar_notification_info_maxnum = 2131361794;
}
