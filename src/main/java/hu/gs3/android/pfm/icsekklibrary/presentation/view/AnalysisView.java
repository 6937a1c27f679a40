/*
 * Marker view for the analysis screen, adding nothing to BaseView.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view;

public interface AnalysisView extends BaseView {
}
