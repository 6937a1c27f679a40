package hu.calneno.payment;

import hu.calneno.ui.ViewState;
import hu.calneno.util.DateUtils;
import hu.calneno.util.StringUtils;
import hu.calneno.xml.DataReader;
import hu.calneno.xml.XmlDocumentParser;
import hu.calneno.xml.XmlNode;

import java.util.Vector;

/**
 * Singleton table model of the pending invoices (request 2). Rows are the fields in columnKeys and
 * columns are the invoices of the last reply. InvoiceTableModel is the same for the paid list.
 */
public class PaymentTableModel implements ViewState {
	private static final PaymentTableModel instance = new PaymentTableModel(4,
			new String[] {"Szamlakibocsato", "Osszeg", "FizetesHatarideje"}, new int[] {19, 21, 20});

	public static PaymentTableModel getInstance() {
		return instance;
	}

	/** 0 free text, 2 amount with currency, 1 dotted date. */
	private static final int[] columnTypes = {0, 2, 1, 1};

	private final int titleId;
	private final String[] columnKeys;
	private final int[] columnTitleIds;
	private Vector invoices = new Vector();

	PaymentTableModel(int titleId, String[] columnKeys, int[] columnTitleIds) {
		this.titleId = titleId;
		this.columnKeys = columnKeys;
		this.columnTitleIds = columnTitleIds;
	}

	/**
	 * Replaces the rows with the TransactionList children of the reply. Returns null on success,
	 * otherwise the error text to show.
	 */
	public String parseResponse(byte[] response) {
		String errDesc = null;
		invoices = new Vector();
		XmlDocumentParser xdp = new XmlDocumentParser();
		if (xdp.parse(response)) {
			XmlNode root = xdp.getRoot();
			errDesc = Font.getInstance().extractErrorDescription(root);
			if (errDesc == null) {
				XmlNode transactionList = XmlDocumentParser.findChild(root, "TransactionList");
				if (transactionList == null) {
					errDesc = DataReader.getInstance().defaultMessage(response, 4);
				} else {
					invoices = transactionList.getChildren();
				}
			}
		} else {
			errDesc = DataReader.getInstance().defaultMessage(response, 4);
		}
		return errDesc;
	}

	public XmlNode getRow(int index) {
		return (XmlNode)invoices.elementAt(index);
	}

	/** The first row whose key holds the value, -1 if none or the value is null. */
	public int indexOfValue(String key, String value) {
		for (int i = 0; value != null && i < invoices.size(); i++) {
			if (value.equals(XmlDocumentParser.getString(getRow(i), key))) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public String getLabelForRange(int column, int row) {
		// The row argument picks the invoice and the column argument the field.
		XmlNode invoice = getRow(row);
		String str = XmlDocumentParser.getString(invoice, columnKeys[column]);
		if (column == 0 && TopupMessages.isMtopTranType(invoice)) {
			str = TopupMessages.getTopupProvName(invoice, str);
		}
		if (columnTypes[column] == 1) {
			str = DateUtils.formatDottedDate(str);
			if (StringUtils.isBlank(str)) {
				str = "-";
			}
		}
		return (str == null) ? "" : (columnTypes[column] == 2)
				? (SuffixedLabel.localize(str) + " " + XmlDocumentParser.getString(invoice, "Currency")) : str;
	}

	@Override
	public int getRowCount() {
		return columnKeys.length;
	}

	@Override
	public String getLabelAt(int row) {
		return Strings.getText(columnTitleIds[row]);
	}

	@Override
	public int getSpanFor(int row) {
		return columnTypes[row];
	}

	@Override
	public int getColumnCount() {
		return invoices.size();
	}

	/** The list's title. */
	@Override
	public int getItemCount() {
		return titleId;
	}

	@Override
	public int getSelectedIndex() {
		return -1;
	}

	@Override
	public void setSelectedIndex(int index) {
	}

	@Override
	public boolean isEnabledAt(int index) {
		return true;
	}

	@Override
	public float getScale() {
		return 0.0F;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public int[] getBounds() {
		return null;
	}

	@Override
	public int getMode() {
		return 0;
	}
}
