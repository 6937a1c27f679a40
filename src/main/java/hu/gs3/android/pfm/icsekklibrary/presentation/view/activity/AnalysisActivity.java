/*
 * Hosts the analysis screen: a two-page pager with a pie chart and a transaction list under a
 * sliding filter panel, backed by an AnalysisPresenter. Filter data from the FilterActivity base
 * goes to the presenter on create, on filter-button submit and when a result with request code 100
 * comes back. Transaction lists come back separately over the event bus into
 * changeTransactionList, which fills the expense and income header lines. Panel state changes
 * toggle the filter header, the clear button, pager swiping and the keyboard, so the pager swipes
 * only while the panel is collapsed. Bus registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;

import com.sothree.slidinguppanel.ScrollableViewHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.otto.Subscribe;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.category.CategoryRootEnum;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.AnalysisParameter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.Transaction;
import hu.gs3.android.pfm.icsekklibrary.domain.presenter.AnalysisPresenterImpl;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.AnalysisPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.AnalysisView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.base.FilterActivity;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter.AnalysisPagerAdapter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.fragment.AnalysisPieChartFragment;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.fragment.AnalysisTransactionListFragment;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.CurrencyFormatter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.HandlerWrapper;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.DeactivateAbleViewPager;
import hu.gs3.android.pfm.icsekklibrary.util.EventBusProvider;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AnalysisActivity extends FilterActivity<AnalysisParameter, AnalysisPresenter> implements Toolbar.OnMenuItemClickListener, View.OnClickListener, SlidingUpPanelLayout.PanelSlideListener, AnalysisView, DeactivateAbleViewPager.DeactivateAbleViewPagerListener {

    /**
     * Looked up in onCreate; the panel holds the filter, and the two buttons open or submit it and
     * clear it.
     */
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private DeactivateAbleViewPager viewPager;
    private FloatingActionButton filterFloatingActionButton;
    private FloatingActionButton filterClearFloatingActionButton;

    /**
     * Fetched in onCreate and used to hide the keyboard on collapse, on anchor and on filter
     * submit; it is null before onCreate.
     */
    private InputMethodManager inputMethodManager;

    @Override
    protected AnalysisParameter initParameter() {
        return getIntent().getParcelableExtra("analysis_param");
    }

    @Override
    protected AnalysisPresenter initPresenter() {
        // The activity itself is passed as the AnalysisView; getParameter() must already be
        // non-null here because its customer id is read at once.
        return new AnalysisPresenterImpl(getApplicationContext(), this, getParameter().getCustomerId());
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_analysis;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.title_activity_analysis);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered right after super.onCreate so the bus can deliver transaction lists to
        // changeTransactionList; without the matching unregister in onDestroy the bus would keep a
        // reference to the destroyed activity.
        EventBusProvider.getEventBus().register(this);
        // Needs getParameter() for the customer id and language code, so the parameter must be
        // available by this point.
        final AnalysisPagerAdapter pagerAdapter = getPagerAdapter();

        toolbar.inflateMenu(R.menu.analysis_menu);
        toolbar.setOnMenuItemClickListener(this);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.analysis_sliding_layout);
        viewPager = (DeactivateAbleViewPager) findViewById(R.id.analysis_view_pager);
        filterFloatingActionButton = (FloatingActionButton) findViewById(R.id.analysis_filter_fab);
        filterClearFloatingActionButton = (FloatingActionButton) findViewById(R.id.analysis_filter_clear_fab);

        slidingUpPanelLayout.addPanelSlideListener(this);
        // Makes the panel read scroll positions from NestedScrollView content, through the helper
        // class below, when deciding whether to drag.
        slidingUpPanelLayout.setScrollableViewHelper(new NestedScrollableViewHelper());

        viewPager.setAdapter(pagerAdapter);
        // Makes this activity the pager's listener; onInterceptTouchEvent below is where an open
        // panel gets collapsed on touch.
        viewPager.setListener(this);

        filterFloatingActionButton.setOnClickListener(this);
        filterClearFloatingActionButton.setOnClickListener(this);

        // Initial load with whatever filter the base class holds at creation.
        getPresenter().getTransactionList(getFilterData());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 with RESULT_OK is handled: the list reloads with the current
        // filter and the pager returns to the pie chart page, and any other result is ignored.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            getPresenter().getTransactionList(getFilterData());
            viewPager.setCurrentItem(0, true);
        }
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        // Items map to pager pages by the order built in getPagerAdapter; unknown items return
        // false, so the click is not consumed here.
        final int itemId = menuItem.getItemId();
        if (itemId == R.id.analysis_menu_transaction_list) {
            viewPager.setCurrentItem(1, true);
            return true;
        } else if (itemId == R.id.analysis_menu_pie_chart) {
            viewPager.setCurrentItem(0, true);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in onCreate.
        EventBusProvider.getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes any non-collapsed panel state, such as expanded, anchored or dragging,
        // and only leaves the screen once the panel is already collapsed.
        if (slidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    /**
     * The served panel reports state changes here; each goes on to the callback for the new state.
     */
    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        // Only COLLAPSED, EXPANDED and ANCHORED are acted on; other states such as DRAGGING leave
        // the UI as it is.
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            onPanelCollapsed(panel);
        } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            onPanelExpanded(panel);
        } else if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
            onPanelAnchored(panel);
        }
    }

    /**
     * Restores the filter header, hides the clear button, re-enables pager swiping and closes the
     * keyboard, undoing what the expanded and anchored callbacks set.
     */
    public void onPanelCollapsed(View panel) {
        setFilterHeaderVisibility(true);

        filterClearFloatingActionButton.setVisibility(View.GONE);
        viewPager.setEnabled(true);

        hideSoftInput(inputMethodManager);
    }

    /**
     * Hides the header, shows the clear button and blocks pager swiping; unlike the anchored
     * state, it leaves the keyboard open.
     */
    public void onPanelExpanded(View panel) {
        setFilterHeaderVisibility(false);

        filterClearFloatingActionButton.setVisibility(View.VISIBLE);
        viewPager.setEnabled(false);
    }

    /**
     * Same as the expanded state, but also hides the keyboard.
     */
    public void onPanelAnchored(View panel) {
        setFilterHeaderVisibility(false);

        filterClearFloatingActionButton.setVisibility(View.VISIBLE);
        viewPager.setEnabled(false);
        hideSoftInput(inputMethodManager);
    }

    public void onPanelHidden(View panel) {
    }

    public void onPanelHiddenExecuted(View panel, Interpolator animation, int padding) {
    }

    public void onPanelShownExecuted(View panel, Interpolator animation, int padding) {
    }

    public void onPanelExpandedStateY(View panel, boolean visible) {
    }

    public void onPanelCollapsedStateY(View panel, boolean visible) {
    }

    public void onPanelLayout(View panel, SlidingUpPanelLayout.PanelState state) {
    }

    @Override
    public void onClick(final View view) {
        // The base handler runs first so FilterActivity still sees every click, and the two filter
        // buttons are then dispatched by id.
        super.onClick(view);
        final int viewId = view.getId();
        if (viewId == R.id.analysis_filter_fab) {
            filterFabClick();
        } else if (viewId == R.id.analysis_filter_clear_fab) {
            filterClearFabClick();
        }
    }

    @Override
    public void onInterceptTouchEvent(final MotionEvent motionEvent) {
        // Any non-collapsed panel is closed when the pager reports an intercepted touch; the
        // handler instance is not kept, so whatever it does starts in its constructor.
        if (slidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            new HandlerWrapper.SlidingPanelCollapseHandler(slidingUpPanelLayout);
        }
    }

    private void filterFabClick() {
        // One button with two roles: with the panel collapsed it opens the panel to its anchor
        // point, otherwise it submits the filter.
        if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        } else if (validateFilter()) {
            getPresenter().getTransactionList(getFilterData());
            // When the keyboard is up it is hidden first and the collapse goes through
            // SlidingPanelCollapseHandler rather than an immediate state change; with no keyboard
            // the panel collapses at once.
            if (inputMethodManager.isAcceptingText()) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                new HandlerWrapper.SlidingPanelCollapseHandler(slidingUpPanelLayout);
            } else {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }
    }

    private void filterClearFabClick() {
        // The panel callbacks show this button only in the expanded and anchored states, where
        // filterFabClick takes its submit branch: the cleared filter is validated, sent to the
        // presenter and the panel collapses.
        clearFilter();
        filterFabClick();
    }

    /**
     * Otto delivers any ArrayList<Transaction> posted on the shared bus here while the activity is
     * registered, which is between onCreate and onDestroy.
     */
    @Subscribe
    public void changeTransactionList(ArrayList<Transaction> list) {
        long sumExpense = 0l;
        long sumIncome = 0l;

        // Roots equal to EXPENSE add to the expense sum and every other root adds to income, and
        // each transaction needs a non-null category root id. Example: amounts 1500 and 2000 under
        // EXPENSE plus 30000 under another root give sumExpense 3500 and sumIncome 30000.
        for (Transaction transaction : list) {
            int categoryRootId = transaction.getCategoryRootId().intValue();
            if (categoryRootId == CategoryRootEnum.EXPENSE.getId()) {
                sumExpense += transaction.getAmount();
            } else {
                sumIncome += transaction.getAmount();
            }
        }

        // A sum of exactly 0, as with an empty list or amounts that cancel out, hides its header
        // line instead of showing a zero amount.
        if (sumExpense == 0l) {
            filterHeaderTitleContainer.setVisibility(View.GONE);
        } else {
            filterHeaderTitleAmount.setText(CurrencyFormatter.format(sumExpense, getString(R.string.huf), true));
            filterHeaderTitleContainer.setVisibility(View.VISIBLE);
        }
        if (sumIncome == 0l) {
            filterHeaderSubTitleContainer.setVisibility(View.GONE);
        } else {
            filterHeaderSubTitleAmount.setText(CurrencyFormatter.format(sumIncome, getString(R.string.huf), true));
            filterHeaderSubTitleContainer.setVisibility(View.VISIBLE);
        }

        // Redraws the header with the new amounts and visibilities.
        filterHeader.invalidate();
    }

    private AnalysisPagerAdapter getPagerAdapter() {
        // Page order fixes the indices used by the menu and by onActivityResult: 0 is the pie
        // chart and 1 is the transaction list.
        final List<Fragment> fragments = new LinkedList<>();
        fragments.add(AnalysisPieChartFragment.newInstance());
        fragments.add(AnalysisTransactionListFragment.newInstance(getParameter().getCustomerId(), getParameter().getLangCode()));
        return new AnalysisPagerAdapter(getSupportFragmentManager(), fragments);
    }

    /**
     * Reports the scroll position of a NestedScrollView to the sliding panel.
     */
    private class NestedScrollableViewHelper extends ScrollableViewHelper {

        /**
         * For upward slides it returns how far the content is scrolled from its top; otherwise it
         * returns how much content remains below the visible area, which needs a first child.
         * Example: child bottom 1200, view height 800 and scrollY 300 give 1200 - (800 + 300) =
         * 100. Views other than NestedScrollView report 0.
         */
        @Override
        public int getScrollableViewScrollPosition(final View scrollableView, final boolean isSlidingUp) {
            int result = 0;

            if (scrollableView instanceof NestedScrollView) {
                if (isSlidingUp) {
                    result = scrollableView.getScrollY();
                } else {
                    NestedScrollView scrollView = (NestedScrollView) scrollableView;
                    View child = scrollView.getChildAt(0);
                    result = (child.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
                }
            }

            return result;
        }
    }

}
