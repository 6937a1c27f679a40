/*
 * Shows one row per monthly budget: category, planned amount, amount left, amount spent, and a
 * progress bar filled to the spent share of the plan. Each row is coloured by one of three cases:
 * over or at plan (orange), partly spent (green), or not spent (black/default). For the current
 * month only, a day marker sits along the bar at today's share of the month. The constructor and
 * setItems compute the month's last day, today's percentage and the current-month flag, and
 * getView reads those shared fields for every row.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.budget.Budget;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.CurrencyFormatter;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.YearMonth;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The annotation covers the setBackground call. getView still checks the runtime SDK and uses the
 * older call below Jelly Bean.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BudgetListAdapter extends BaseAdapter {

	private static final Logger logger = LoggerFactory.getLogger(BudgetListAdapter.class);

	private final Context context;
	private final LayoutInflater layoutInflater;
	private final int sdkVersion;
	/**
	 * Today's day as a percentage of lastDayOfMonth. For example, day 15 of a 30-day month gives
	 * 50.
	 */
	float dayOfMonthPercent;
	/**
	 * Computed as ((height - size) / 2) + size / 2 with integer division. For example, height 20
	 * and marker 8 give 6 + 4 = 10, about half the bar height.
	 */
	int dayMarkerMarginTop;
	private List<Budget> budgetList;
	/**
	 * Read by isEnabled, so when it is set every row is disabled at once.
	 */
	private boolean ignoreClick;
	private int lastDayOfMonth;
	/**
	 * Taken from the first amountLeftTextView inflated, before any case colours it. Cases 1 and 2
	 * use it to reset recycled rows that were orange.
	 */
	private int defaultTextColor;
	private boolean isActualMonth;
	private final int positiveColor;
	private final int negativeColor;
	private final int greenColor;
	private final int orangeColor;

	public BudgetListAdapter(final Context context, final List<Budget> budgetList, final YearMonth budgetMonth) {
		sdkVersion = Build.VERSION.SDK_INT;
		ignoreClick = false;
		this.budgetList = budgetList;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// lastDayOfMonth must be set before getDayOfMonthPercent runs, because that method divides
		// by it.
		lastDayOfMonth = getMonthLastDay(budgetMonth);
		dayOfMonthPercent = getDayOfMonthPercent();
		isActualMonth = budgetMonth.isEqual(YearMonth.now());

		final int height = context.getResources().getDimensionPixelSize(R.dimen.budget_list_item_progress_height);
		final int dayMarkerSize = context.getResources().getDimensionPixelSize(R.dimen.budget_list_item_progress_day_marker);
		this.dayMarkerMarginTop = (((height - dayMarkerSize) / 2) + (dayMarkerSize / 2));

		// Alpha 120 of 255 makes these bar fills semi-transparent, unlike the opaque green and
		// orange resource colours.
		this.positiveColor = Color.argb(120, 112, 170, 0);
		this.negativeColor = Color.argb(120, 232, 94, 0);
		this.greenColor = ContextCompat.getColor(context, R.color.pfm_green);
		this.orangeColor = ContextCompat.getColor(context, R.color.pfm_orange);
	}

	@Override
	public int getCount() {
		return budgetList.size();
	}

	@Override
	public Budget getItem(final int i) {
		return budgetList.get(i);
	}

	@Override
	public long getItemId(final int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.activity_budget_list_item, null);

			holder.categoryTextView = (AppCompatTextView) convertView.findViewById(R.id.budget_list_item_category_name);
			holder.plannedAmountTextView = (AppCompatTextView) convertView.findViewById(R.id.budget_list_item_planned_amount);
			holder.amountLeftTextView = (AppCompatTextView) convertView.findViewById(R.id.budget_list_item_amount_left);
			holder.spentTextView = (AppCompatTextView) convertView.findViewById(R.id.budget_list_item_spent_amount);
			holder.monthFirstDayTextView = (AppCompatTextView) convertView.findViewById(R.id.budget_list_item_first_day);
			holder.monthLastDayTextView = (AppCompatTextView) convertView.findViewById(R.id.budget_list_item_month_last_day);
			holder.roundCornerProgressBar = (RoundCornerProgressBar) convertView.findViewById(R.id.budget_list_item_progress);
			holder.dayMarker = (ImageView) convertView.findViewById(R.id.budget_list_item_day_marker);
			// Reassigned on every new inflation, each time before the row is coloured, so it keeps
			// the layout's own text colour.
			defaultTextColor = holder.amountLeftTextView.getCurrentTextColor();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Budget budget = getItem(position);

		final String hufString = context.getString(R.string.huf);
		/*
		 * If spent amount higher than planned, we show 0 as "left amount", else
		 * we show amount of money left to spend
		 */
		final long planned = budget.getAmount();
		final long spent = budget.getSpentAmount();
		// Floors the amount left at zero. Planned 10000 and spent 12500 show 0, not -2500.
		final long amountLeft = planned - spent < 0 ? 0 : planned - spent;

		holder.categoryTextView.setText(getItem(position).getCategory().getCategoryName());
		holder.plannedAmountTextView.setText(CurrencyFormatter.format(getItem(position).getAmount(), hufString, true));
		holder.amountLeftTextView.setText(CurrencyFormatter.format(amountLeft, hufString, true));

		final Drawable progressDrawable = ContextCompat.getDrawable(context, R.drawable.budget_progress_border);
		final Drawable dayMarkerDrawable = ContextCompat.getDrawable(context, R.drawable.budget_day_marker);
		// The gray stays only in case 1; the other two cases overwrite it.
		int progressColor = ContextCompat.getColor(context, R.color.pfm_material_gray);

		/* BUDGET CASE 3: If spent amount is more than or equal to planned amount */
		if (budget.getSpentAmount() >= budget.getAmount()) {
			progressDrawable.setColorFilter(orangeColor, PorterDuff.Mode.SRC);
			dayMarkerDrawable.setColorFilter(orangeColor, PorterDuff.Mode.SRC);
			holder.amountLeftTextView.setTextColor(orangeColor);
			holder.monthFirstDayTextView.setTextColor(orangeColor);
			holder.monthLastDayTextView.setTextColor(orangeColor);
			progressColor = negativeColor;

		/* BUDGET CASE 2: If budget is spent, but not over amount */
		} else if (budget.getSpentAmount() < budget.getAmount() && budget.getSpentAmount() > 0) {
			progressDrawable.setColorFilter(greenColor, PorterDuff.Mode.SRC);
			dayMarkerDrawable.setColorFilter(greenColor, PorterDuff.Mode.SRC);
			// Recycled rows may still carry orange from an earlier binding, so every case sets all
			// three text colours.
			holder.amountLeftTextView.setTextColor(defaultTextColor);
			holder.monthFirstDayTextView.setTextColor(greenColor);
			holder.monthLastDayTextView.setTextColor(greenColor);
			progressColor = positiveColor;

		/* BUDGET CASE 1: Budget is not spent yet */
		} else {
			progressDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC);
			dayMarkerDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC);
			holder.amountLeftTextView.setTextColor(defaultTextColor);
			holder.monthFirstDayTextView.setTextColor(defaultTextColor);
			holder.monthLastDayTextView.setTextColor(defaultTextColor);
		}

		//apply day marker style
		holder.dayMarker.setImageDrawable(dayMarkerDrawable);

		//apply progressbar style
		holder.roundCornerProgressBar.setProgressColor(progressColor);
		// Below API 16 only setBackgroundDrawable exists, so the runtime SDK picks the call.
		if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
			holder.roundCornerProgressBar.setBackgroundDrawable(progressDrawable);
		} else {
			holder.roundCornerProgressBar.setBackground(progressDrawable);
		}

		holder.spentTextView.setText(CurrencyFormatter.format(budget.getSpentAmount(), hufString, true));
		// Shows the last day with a trailing dot, for example "31.".
		holder.monthLastDayTextView.setText(lastDayOfMonth + ".");

		/*
		 * Calculate percent of spent amount
		 */
		double spentPercent = 0;
		// The division runs only when both amounts are positive, so in every other case the bar
		// stays at 0.
		try {
			if ((budget.getSpentAmount() > 0) && (budget.getAmount() > 0)) {
				// Spent divided by one percent of planned. For example, 7500 / (10000 / 100.0) =
				// 75.0.
				spentPercent = (double) budget.getSpentAmount() / (budget.getAmount() / 100.0);
			}
		} catch (final ArithmeticException e) {
			logger.warn("Divide by zero set progress 0");
			spentPercent = 0;
		}

		// Caps the bar full, so spending 12500 of 10000 (125%) shows 100.
		if (spentPercent > 100) {
			spentPercent = 100;
		}

		// The double becomes a float by way of its decimal string, as setProgress takes a float.
		holder.roundCornerProgressBar.setProgress(Float.valueOf(Double.toString(spentPercent)));
		/* if it is the actual month, set day marker */
		if (isActualMonth) {
			holder.dayMarker.setVisibility(View.VISIBLE);
			// Posted so it runs after layout, when getMeasuredWidth is known. A bar 600 px wide at
			// 50% puts the marker 300 px from the left.
			holder.roundCornerProgressBar.post(new Runnable() {
				@Override
				public void run() {
					final ViewGroup.MarginLayoutParams layoutParams =
							(ViewGroup.MarginLayoutParams) holder.dayMarker.getLayoutParams();
					layoutParams.setMargins((int) (holder.roundCornerProgressBar.getMeasuredWidth() * (dayOfMonthPercent / 100)),
							dayMarkerMarginTop, 0, 0);
					holder.dayMarker.setLayoutParams(layoutParams);
				}
			});
		} else {
			// GONE also hides a marker left visible on a recycled row from a current-month
			// binding.
			holder.dayMarker.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public boolean isEnabled(final int position) {
		return !ignoreClick;
	}

	public void setIgnoreClick(final boolean ignore) {
		ignoreClick = ignore;
	}

	/**
	 * This recomputes the last day, the day percent and the current-month flag for the new month,
	 * then redraws.
	 */
	public void setItems(final List<Budget> budgetList, final YearMonth month) {
		this.budgetList = budgetList;
		this.lastDayOfMonth = getMonthLastDay(month);
		// getDayOfMonthPercent reads the lastDayOfMonth set just above, so these two lines cannot
		// swap.
		this.dayOfMonthPercent = getDayOfMonthPercent();
		this.isActualMonth = month.isEqual(YearMonth.now());
		notifyDataSetChanged();
	}

	public List<Budget> getBudgetList() {
		// Returns the same list object last passed in, not a copy.
		return budgetList;
	}

	private int getMonthLastDay(final YearMonth date) {
		// Starts from now, sets the month and then the year, then moves to the maximum day of that
		// month. A February in a leap year gives 29.
		final DateTime dateTime = new DateTime().withMonthOfYear(date.getMonthOfYear()).withYear(date.getYear())
				.dayOfMonth().withMaximumValue();
		return dateTime.getDayOfMonth();
	}

	private float getDayOfMonthPercent() {
		// Always uses today's day, whatever the budget month. The result is drawn only when
		// isActualMonth holds. For example, day 10 of 31 gives 10 / 0.31 ≈ 32.26.
		final DateTime currentDate = DateTime.now();
		final float day = currentDate.getDayOfMonth();
		final float dayPercent = day / (lastDayOfMonth / 100f);
		return dayPercent;
	}

	/*
	 * ViewHolder design pattern
	 */
	protected class ViewHolder {
		protected AppCompatTextView categoryTextView;
		protected AppCompatTextView plannedAmountTextView;
		protected AppCompatTextView amountLeftTextView;
		protected AppCompatTextView spentTextView;
		protected AppCompatTextView monthLastDayTextView;
		protected AppCompatTextView monthFirstDayTextView;
		protected RoundCornerProgressBar roundCornerProgressBar;
		protected ImageView dayMarker;
	}
}
