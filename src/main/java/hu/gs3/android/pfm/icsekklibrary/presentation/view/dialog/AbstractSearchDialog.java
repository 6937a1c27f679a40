/*
 * Base for full-screen search dialogs. onCreate picks a frameless style, and onCreateView inflates
 * the subclass layout, sets the toolbar title and then calls the subclass hook with the view.
 * onStart stretches the window to the full screen and shows the keyboard, and onPause hides it
 * again. Subclasses supply the layout, title and view setup through the three abstract methods.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import hu.gs3.android.pfm.icsekklibrary.R;

public abstract class AbstractSearchDialog extends DialogFragment {

    /**
     * Bundle keys that subclasses share for the customer value and the toolbar title.
     */
    protected static final String CUSTOMER_PARAM = "CUSTOMER_PARAM";
    protected static final String TITLE_PARAM = "TITLE_PARAM";

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);

        // The subclass layout must contain a TextView with the id toolbar_title; its text comes
        // from getTitle.
        final TextView titleView = (TextView) view.findViewById(R.id.toolbar_title);
        titleView.setText(getTitle());

        onCreateView(view);

        return view;
    }


    protected abstract int getLayout();

    protected abstract void onCreateView(@Nullable View view);

    protected abstract String getTitle();

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard on the host activity's window when the dialog pauses, undoing the
        // always-visible mode set in onStart.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


}
