package activities;

import static activities.AppHost.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import hu.calneno.payment.InvoiceForm;
import hu.calneno.payment.Strings;
import hu.calneno.ui.IconButton;
import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.PastPaidActivity;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;

/** The partner's past payments from an invoice: MainActivity, login, the pending list, the invoice, against both stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PfmPastPaidTest {

	private PfmHost run;

	@Before
	public void start() throws Exception {
		run = new PfmHost();
	}

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void pastPaidChartShowsThePartnersMonths() throws Exception {
		InvoiceForm form = invoice("12500");
		IconButton button = (IconButton) field(form, "pastPaidButton");
		button.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		PastPaidActivity past = run.started(run.host.controller.get(), PastPaidActivity.class);
		ColumnChartView chart = past.findViewById(R.id.past_paid_column_chart);
		TextView average = past.findViewById(R.id.past_paid_average_amount);
		run.host.waitUntil(() -> average.length() > 0); // the chart's data comes with it
		List<Column> columns = chart.getColumnChartData().getColumns();
		// the last six months and this one, each paid once, then the invoice's amount
		assertEquals(8, columns.size());
		for (int m = 1; m < 7; m++) {
			float paid = columns.get(m).getValues().get(0).getValue();
			assertTrue(String.valueOf(paid), paid >= 12000 && paid <= 13000);
		}
		assertEquals(12500f, columns.get(7).getValues().get(0).getValue(), 0);
		assertEquals("Áramszolgáltató Zrt.", ((TextView) past.findViewById(R.id.past_paid_partner)).getText().toString());
	}

	@Test
	public void anAmountFarFromThePartnersAverageShowsTheAlert() throws Exception {
		InvoiceForm form = invoice("30000");
		run.host.waitUntil(() -> alert(form).getVisibility() == View.VISIBLE);

		// a usual amount: the partner's next invoice, after the app is started again
		run.host.server.invoices.get(0).put("Type", "PAID");
		int asked = count();
		InvoiceForm usual = invoice("12500");
		run.host.waitUntil(() -> count() > asked);
		Thread.sleep(300); // the reply's way back
		run.host.waitUntil(() -> true);
		assertEquals(View.GONE, alert(usual).getVisibility());
	}

	private int count() {
		return (int) run.pfm.requests.stream().filter(p -> p.endsWith("transaction/past")).count();
	}

	/** A pending invoice of the electricity partner (paid monthly, about 12500 on average), opened from the pending list. */
	private InvoiceForm invoice(String amount) throws Exception {
		Map<String, String> inv = new HashMap<>();
		inv.put("UserID", "DC100001");
		inv.put("Type", "PENDING");
		inv.put("TransactionID", "T" + amount);
		inv.put("InvoiceId", "INV-" + amount);
		inv.put("Szamlakibocsato", "Áramszolgáltató Zrt.");
		inv.put("Osszeg", amount);
		inv.put("Currency", "HUF");
		inv.put("FizetesHatarideje", "20261231");
		inv.put("StatusDate", "20261201");
		inv.put("QR", "HCT1" + amount);
		inv.put("NotifyMailCtr", "0");
		run.host.server.invoices.add(inv);
		if (run.host.controller == null) {
			run.login("NAGY_ELTERES");
		} else {
			run.host.restart();
		}
		run.tap("pendingItem"); // its one row opens at once
		return run.host.waitFor(InvoiceForm.class);
	}

	/** The invoice's alert line. */
	private static View alert(View v) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(Strings.text(268).toUpperCase())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = alert(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
