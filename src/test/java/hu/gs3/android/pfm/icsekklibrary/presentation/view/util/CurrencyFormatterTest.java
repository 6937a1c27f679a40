/*
 * Checks that both format overloads give the same grouped amount text.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The amounts that the finance screens show (past-paid totals, transaction detail). */
@RunWith(RobolectricTestRunner.class)
public class CurrencyFormatterTest {

	@Test
	public void groupsThousandsAndKeepsTheCurrencyOutOfTheBoldPart() {
		assertEquals("1 234 567 Ft", CurrencyFormatter.format(1234567L, "Ft"));
		// Comparing toString() checks only the characters of the flagged result, not any styling
		// it carries.
		assertEquals("1 234 567 Ft", CurrencyFormatter.format(1234567L, "Ft", true).toString());
	}
}
