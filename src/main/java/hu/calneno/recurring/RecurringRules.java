/*
 * Holds the rules and entry points for recurring payments. The flag helpers read invoice fields,
 * and each flag counts as set only when the field is exactly "true". A static list of registered
 * transaction ids makes isRecurringOn report those transactions as off. showRecurringSetup and
 * showRecurringOnPaid both show WaitScreen, enqueue a request through Font and hand the reply to a
 * listener. The on-paid path ends in handleRecurringResult, which parses the reply into
 * InvoiceList and picks the next screen.
 */
package hu.calneno.recurring;

import hu.calneno.session.Database;
import hu.calneno.payment.MainMenu;
import hu.calneno.payment.Font;
import hu.calneno.payment.Strings;
import hu.calneno.payment.WaitScreen;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.MessageBox;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;
import hu.calneno.xml.XmlDocumentParser;
import hu.calneno.xml.XmlNode;

import java.util.ArrayList;

public final class RecurringRules {
	private static final LogTag logger = CheckBase.createTag(RecurringRules.class, 1385275041);
	
	protected static final int[] frequencyLabelIds = {
				229,
				230,
				231,
				232
			};
	
	protected static final int[] frequencyValueIds = {
				233,
				234,
				235,
				236
			};
	
	protected static final String[] recurringKeys = {
				RecurringRules.OCCASION_LIMIT_KEY,
				RecurringRules.DATE_LIMIT_KEY,
				RecurringRules.MAX_AMOUNT_KEY,
				RecurringRules.FREQUENCY_CODE_KEY
			};
	
	public static final String OCCASION_LIMIT_KEY = "RecurringOcassionLimit";
	public static final String DATE_LIMIT_KEY = "RecurringDateLimit";
	public static final String MAX_AMOUNT_KEY = "RecurringMaxAmount";
	public static final String FREQUENCY_CODE_KEY = "RecurringFrequencyCode";
	
	/**
	 * Returns the position of name in recurringKeys, or 0 when no key matches. For example,
	 * "RecurringMaxAmount" gives 2, and an unknown key gives the same 0 as the occasion limit key.
	 */
	public static int frequencyIndex(String name) {
		int result = 0;
		for (int i=0; i<recurringKeys.length; i++) {
			if (StringUtils.equalsOrBothNull(recurringKeys[i], name)) {
				result = i;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Adding an id here makes isRecurringOn false for that transaction, so
	 * InvoiceList.parseResponse drops it from later lists.
	 */
	private static final ArrayList<String> registeredTransactionIds = new ArrayList<String>();
	
	public static void addTransactionId(String id) {
		if (!registeredTransactionIds.contains(id)) {
			registeredTransactionIds.add(id);
		}
	}
	
	protected static boolean isRegisteredTransaction(XmlNode request) {
		String id = XmlDocumentParser.getString(request, "TransactionID");
		return containsTransactionId(id);
	}
	
	protected static boolean containsTransactionId(String id) {
		return registeredTransactionIds.contains(id);
	}
	
	private RecurringRules() {}
	
	public static boolean isRecurring(XmlNode invoice) {
		// With the default "", a missing field counts as not recurring; only the exact text "true"
		// passes.
		return StringUtils.equalsOrBothNull(XmlDocumentParser.getString(invoice, "IsRecurring", ""), "true");
	}
	
	public static boolean isRecurringOn(XmlNode invoice) {
		// A registered transaction id overrides the field, so such an invoice is reported as off
		// even when IsRecurringOn is "true".
		return !isRegisteredTransaction(invoice) && StringUtils.equalsOrBothNull(XmlDocumentParser.getString(invoice, "IsRecurringOn", ""), "true");
	}
	
	public static boolean isRecurringRequired(XmlNode invoice) {
		return StringUtils.equalsOrBothNull(XmlDocumentParser.getString(invoice, "RecurringIsRequired", ""), "true");
	}
	
	public static boolean areConditionsModifiable(XmlNode invoice) {
		return StringUtils.equalsOrBothNull(XmlDocumentParser.getString(invoice, "RecurringConditionsModifiable", ""), "true");
	}
	
	public static String getRecurringValue(String key, XmlNode invoice) {
		return XmlDocumentParser.getString(invoice, key, "");
	}
	
	protected static String getSeqNo(XmlNode invoice) {
		return XmlDocumentParser.getString(invoice, "RecurringSeqNo", "0");
	}
	
	public static void showRecurringSetup(int titleId, XmlNode transaction, int isRecurring, int isNotRecurring, BaseScreen callback) {
		ScreenManager.getInstance().show(WaitScreen.getInstance());
		
		// isRecurring and isNotRecurring travel through ServerResponseHandler to WebPageScreen,
		// where they become the top and bottom button labels.
		Font.getInstance().enqueue(8, "REC_EULA",
				new ServerResponseHandler(callback, titleId, isRecurring, isNotRecurring, transaction));
	}
	
	public static void showRecurringOnPaid(BaseScreen callback) {
		ScreenManager.getInstance().show(WaitScreen.getInstance());
		
		// The second parameter is the configured maximum result count, passed as text.
		String[] params = {"RECURRING_ON_PAID", Integer.toString(Database.getInstance().getSettings().getMaxResults())};
		Font.getInstance().enqueue(5, params, new OnPaidCallback(callback));
	}
	
	static void handleRecurringResult(Object obj, BaseScreen returnScreen) {
		BaseScreen nextScreen;
		// obj is cast to String. "OK" leads to reading the response bytes taken from Font; any
		// other text is shown as the error message.
		String err = (String)obj;
		if (err.equals("OK")) {
			err = InvoiceList.getInstance().parseResponse(Font.getInstance().takeResponseBytes());
			
			if (err == null) {

				// InvoiceList is given to MainMenu as the list model, with
				// ShowRecurringDetailCallback to open a picked invoice. When bind returns 0, a
				// message box with text 46 is shown instead of the menu.
				int result = MainMenu.getInstance().bind(InvoiceList.getInstance(), 
						returnScreen,
						new ShowRecurringDetailCallback(),
						0,
						-1,
						3,
						1,
						2);
				if (result == 0) {
					String[] messages = StringUtils.split(Strings.getText(46), "\n", true);
					nextScreen = new MessageBox(242, messages, Icons.BUTTON_ICON_OK, 2, null, -1, 
							new OkScreenCallback(returnScreen));
					
				} else {
					nextScreen = MainMenu.getInstance();
				}
			} else {
				String[] messages = StringUtils.split(err, "\n", true);
				nextScreen = new MessageBox(242, messages, Icons.BUTTON_ICON_OK, 2, null, -1, 
						new InfoScreenCallback(returnScreen));
			}
		} else {
			// Every message box path returns to returnScreen when dismissed, through the Ok, Info
			// or Error callback.
			String[] messages = StringUtils.split(err, "\n", true);
			nextScreen = new MessageBox(242, messages, Icons.BUTTON_ICON_OK, 2, null, -1, 
					new ErrorScreenCallback(returnScreen));
		}
		
		ScreenManager.getInstance().show(nextScreen);
	}
}
