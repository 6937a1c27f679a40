/*
 * Turns the server's transaction list into the recurring invoices shown by MainMenu, and answers
 * that menu's view queries. parseResponse either replaces the invoice vector with the recurring,
 * switched-on transactions or returns an error text. The label methods then read fields from those
 * nodes through four parallel arrays that fix each field's order, key and format. setSelectedIndex
 * reorders the same vector by a sort mode, while getInvoice and toPaymentRecord read single
 * invoices; toPaymentRecord turns one into a templates row.
 */
package hu.calneno.recurring;

import hu.calneno.session.Database;
import hu.calneno.store.Row;
import hu.calneno.payment.Font;
import hu.calneno.payment.Strings;
import hu.calneno.payment.SuffixedLabel;
import hu.calneno.payment.TopupMessages;
import hu.calneno.ui.ViewState;
import hu.calneno.util.CheckBase;
import hu.calneno.util.DateUtils;
import hu.calneno.util.LogTag;
import hu.calneno.util.MathUtils;
import hu.calneno.util.StringUtils;
import hu.calneno.xml.DataReader;
import hu.calneno.xml.XmlDocumentParser;
import hu.calneno.xml.XmlNode;

import java.util.Collections;
import java.util.Vector;

public final class InvoiceList implements ViewState {
	private static final LogTag logger = CheckBase.createTag(InvoiceList.class, -565371308);
	private static final InvoiceList instance = new InvoiceList();
	
	public static final InvoiceList getInstance() {
		return instance;
	}
	
	private InvoiceList() {}
	
	/**
	 * columnTitleIds, columnKeys, columnFormats and columnTypes are parallel arrays: index i
	 * describes the same field in each, so all four must keep the same length and order.
	 */
	private static final int[] columnTitleIds = {
		19, // issuer
		21, // amount
		39, // status date
		20 // due date
	};
	
	private static final String issuerKey = "Szamlakibocsato";
	private static final String statusDateKey = "StatusDate";
	private static final String dueDateKey = "FizetesHatarideje";
	
	private static final String[] columnKeys = {
		issuerKey,
		"Osszeg",
		statusDateKey,
		dueDateKey
	};
	
	private static final int[] columnFormats = {
	  0, 		  // issuer:			free text
	  2,          // amount:          currency
	  1,    	  // statusDate:      date
	  1    		  // fizetesHatarideje: date
	};
	
	private static final int[] columnTypes = {
	  0, // issuer
	  2, // amount
	  1, // statusDate
	  1, // fizetesHatarideje
	};
	
	/**
	 * Replaced as a whole by parseResponse and reordered in place by setSelectedIndex; it starts
	 * empty.
	 */
	private Vector invoices = new Vector();
	
	public String parseResponse(byte[] response) {
		String errDesc = null;
		
		// Reset first, so any failure below leaves an empty list instead of the previous invoices.
		invoices = new Vector();
		XmlDocumentParser xdp = new XmlDocumentParser();
		if (xdp.parse(response)) {
			XmlNode root = xdp.getRoot();
			// A non-null description is returned as is, and the list then stays empty.
			errDesc = Font.getInstance().extractErrorDescription(root);
			
			if (errDesc == null) {
				XmlNode transactionList = XmlDocumentParser.findChild(root, "TransactionList");
				if (transactionList == null) {
					errDesc = DataReader.getInstance().defaultMessage(response, 4);
				} else {
					Vector list = transactionList.getChildren();
					
					// keep only the recurring transactions that are switched on
					for (int i=0; i<list.size(); i++) {
						XmlNode node = (XmlNode)list.get(i);
						// Removing a node shifts the next one into slot i, so i is stepped back to
						// test that node. For example, with A, B, C and B removed at i=1, C moves
						// to slot 1 and is tested next.
						if (!RecurringRules.isRecurring(node) || !RecurringRules.isRecurringOn(node)) {
							list.remove(node);
							i--;
						}
					}
		
					invoices = list;
				}
			}
		} else {
			errDesc = DataReader.getInstance().defaultMessage(response, 4);
		}
			
		return errDesc;
	}
	
	@Override
	public int getSpanFor(int row) {
		// Returns the type code of the field at position row; for each field it equals the
		// matching columnFormats entry.
		return columnTypes[row];
	}
	
	@Override
	public int getRowCount() {
		return columnTitleIds.length;
	}
	
	@Override
	public String getLabelAt(int row) {
		return Strings.getText(columnTitleIds[row]);
	}
	
	@Override
	public int getColumnCount() {
		// Each invoice is one column of the view, and the four fields are its rows.
		return invoices.size();
	}
	
	protected XmlNode getInvoice(int column) {
		// The index is reduced with MathUtils.mod against the current invoice count before the
		// lookup.
		column = MathUtils.mod(column, invoices.size());
		return (XmlNode)invoices.elementAt(column);
	}
	
	@Override
	public int getItemCount() {
		return 5;
	}
	
	@Override
	public int getSelectedIndex() {
		return 243;
	}
	
	@Override
	public String getLabelForRange(int column, int row) {
		// Here the first argument indexes the field arrays, and the second selects the invoice
		// after the same MathUtils.mod reduction as getInvoice.
		row = MathUtils.mod(row, invoices.size());
		XmlNode invoice = (XmlNode)invoices.elementAt(row);
		String str = XmlDocumentParser.getString(invoice, columnKeys[column]);
		
		// For top-up transactions, the issuer cell shows the provider name from TopupMessages,
		// which receives the raw issuer text.
		if ((column == 0) && TopupMessages.isMtopTranType(invoice)) {
			str = TopupMessages.getTopupProvName(invoice, str);
		}
		
		// Date fields are reformatted with dots, and a blank result is shown as "-".
		if (columnFormats[column] == 1) {
			str = DateUtils.formatDottedDate(str);
			if (StringUtils.isBlank(str)) {
				str = "-";
			}
		}
		
		// A null value becomes "". Format 2, the amount, gives the localized amount followed by a
		// space and the invoice's Currency value.
		return (str == null) ? "" :
			(columnFormats[column] == 2) ? 
					(SuffixedLabel.localize(str) + " " + XmlDocumentParser.getString(invoice, "Currency")) :
					str;
	}
	
	/**
	 * Copies one invoice's fields into a new templates row. Dates are reformatted with dots first.
	 * Missing limit fields fall back to these defaults: fixed value and zero-value-only true,
	 * minimum 0, maximum -1, divisor 1, and an empty expiration.
	 */
	protected Row toPaymentRecord(XmlNode invoice) {
		String amount    = XmlDocumentParser.getString(invoice, "Osszeg");
		// billNo reads the same Szamlakibocsato key as the issuer column.
		String billNo    = XmlDocumentParser.getString(invoice, "Szamlakibocsato");
		String currency  = XmlDocumentParser.getString(invoice, "Currency");
		String issuerId  = XmlDocumentParser.getString(invoice, "IssuerID");
		String notes     = XmlDocumentParser.getString(invoice, "Notes", "");
		String notes2    = XmlDocumentParser.getString(invoice, "Notes2", "");
		String notes3    = XmlDocumentParser.getString(invoice, "Notes3", "");
		String trId      = XmlDocumentParser.getString(invoice, "TransactionID");
		String merchId   = XmlDocumentParser.getString(invoice, "MerchantId");
		String merchModId = XmlDocumentParser.getString(invoice, "MerchantModuleId");
		String issueDate = XmlDocumentParser.getString(invoice, "KiallitasDatuma");
		String dueDate   = XmlDocumentParser.getString(invoice, "FizetesHatarideje");
		String bankId    = XmlDocumentParser.getString(invoice, "BankID");
		
		issueDate = DateUtils.formatDottedDate(issueDate);
		dueDate   = DateUtils.formatDottedDate(dueDate);
		
		boolean fixedValue 						= XmlDocumentParser.getString(invoice, "FixedValue", "true").equals("true");
		boolean onlyZeroValueTemplatesAllowed 	= XmlDocumentParser.getString(invoice, "Only0ValueTemplatesAllowed", "true").equals("true");
		int minAmount 							= XmlDocumentParser.getInt(invoice, "ValueMin", 0);
		long maxAmount 							= XmlDocumentParser.getLong(invoice, "ValueMax", -1L);
		int divisor 							= XmlDocumentParser.getInt(invoice, "ValueDivisor", 1);
		String expirationDate					= XmlDocumentParser.getString(invoice, "TemplateExpirationDate", "");
		
		String type = XmlDocumentParser.getString(invoice, "TranType");
		
		String notesLabel  = XmlDocumentParser.getString(invoice, "NotesLabel");
		String notes2Label = XmlDocumentParser.getString(invoice, "Notes2Label");
		String notes3Label = XmlDocumentParser.getString(invoice, "Notes3Label");

		// topup
		String topupProvId   = XmlDocumentParser.getString(invoice, "TopupProvId");
		String topupProvName = XmlDocumentParser.getString(invoice, "TopupProvName");
		String topupProdId   = XmlDocumentParser.getString(invoice, "TopupProdId");
		String topupProdName = XmlDocumentParser.getString(invoice, "TopupProdName");
		String topupPhoneNo  = XmlDocumentParser.getString(invoice, "TopupPhoneNo");
		
		String befAzon = XmlDocumentParser.getString(invoice, "BefAzon");

		Row templatesRow = Database.getInstance().getTemplates().newRecord(type, "",
					billNo, amount, currency, notes, notes2, notes3,
					notesLabel, notes2Label, notes3Label, issuerId, trId, merchId, merchModId,
					issueDate, dueDate, bankId, 
					fixedValue, onlyZeroValueTemplatesAllowed, minAmount, maxAmount, divisor, expirationDate,
					topupProvId, topupProvName, topupProdId,
					topupProdName, topupPhoneNo, befAzon);
		
		return templatesRow;
	}

	@Override
	public boolean isEnabledAt(int row) {
		return true;
	}

	@Override
	public float getScale() {
		return 0.0F;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public int[] getBounds() {
		return new int[] {25, 58, 19};
	}

	private static final int lessResult = -1;
	private static final int greaterResult = 1;
	private static final int equalResult = 0;
	
	private String getSortKeyName(int columnIndex) {
		// Maps the sort mode to a key: 0 sorts by due date, 1 by status date, and any other value
		// by issuer.
		return columnIndex==0? 
				dueDateKey:
					columnIndex==1?
							statusDateKey:
							issuerKey;

	}
	
	/**
	 * Compares the chosen key as plain strings. Two missing values are equal, and a single missing
	 * value ranks after a present one. Otherwise the String.compareTo result is reduced to -1 or
	 * 1.
	 */
	private int compareInvoices(XmlNode invoice1, XmlNode invoice2, int columnIndex) {
		int result = equalResult;
		
		String key = getSortKeyName(columnIndex);
		String inv1 = XmlDocumentParser.getString(invoice1, key);
		String inv2 = XmlDocumentParser.getString(invoice2, key);
		
		// missing values are sorted to the end
		if (inv1!=inv2) {
			if (inv1==null) {
				result = greaterResult;
			} else if (inv2==null) {
				result = lessResult;
			} else if (!inv1.equals(inv2)) {
				int comp = inv1.compareTo(inv2);
				if (comp != equalResult) {
					result = (comp < 0) ? lessResult : greaterResult;
				}
			}
		}
		
		return result;
	}

	/**
	 * Returns the slot before the first element that ranks after invoice, so invoices with equal
	 * keys keep their arrival order. For existing keys a and c and a new key b, it returns 1.
	 */
	private int findInsertIndex(Vector list, XmlNode invoice, int columnIndex) {
		for (int i=0; i<list.size(); i++) {
			if (compareInvoices(invoice,(XmlNode)list.get(i), columnIndex) == lessResult) {
				return i;
			}
		}
		return list.size();
	}

	@Override
	public int getMode() {
		return 0;
	}

	@Override
	public void setSelectedIndex(int mode) {
		
		// Insertion sort: each invoice is taken from the front of invoices and placed into
		// sortedInvoices. This leaves invoices empty until it is refilled, so the same Vector
		// object ends up holding the result.
		Vector sortedInvoices = new Vector(invoices.size());
		while (0 < invoices.size()) {
			XmlNode invoice = (XmlNode)invoices.remove(0);
			// insert into sorted
			int index = findInsertIndex(sortedInvoices, invoice, mode);
			if (index >= sortedInvoices.size()) {
				sortedInvoices.add(invoice);
			} else {
				sortedInvoices.insertElementAt(invoice, index);
			}
		}
		
		// Example for mode 0 with due-date keys x, y, z arriving as y, z, x: they are sorted to x,
		// y, z, then reversed to z, y, x. After the reversal, invoices missing the key come first.
		if (mode < 2) {	// descending order for modes below 2
			Collections.reverse(sortedInvoices);
		}
		
		invoices.addAll(sortedInvoices);
	
	}

}
