package hu.calneno.xml;

import hu.calneno.payment.Strings;

/**
 * Reads values from server replies: the children of a reply node, or of an XML text.
 */
public final class DataReader {
	private static final DataReader instance = new DataReader();

	private DataReader() {
	}

	public static DataReader getInstance() {
		return instance;
	}

	public String getString(final XmlNode node, final String name) {
		return XmlDocumentParser.getString(node, name);
	}

	public String getString(final XmlNode node, final String name, final String defaultValue) {
		return XmlDocumentParser.getString(node, name, defaultValue);
	}

	/**
	 * Null where the text does not parse or has no such child.
	 */
	public String getString(final String xml, final String name) {
		final XmlDocumentParser document = new XmlDocumentParser();
		return document.parse(xml) ? getString(document.getRoot(), name) : null;
	}

	/**
	 * A missing element gives "".
	 */
	public String getValue(final XmlNode node, final String name) {
		return getString(node, name, "");
	}

	public XmlNode findChild(final XmlNode parent, final String name) {
		return XmlDocumentParser.findChild(parent, name);
	}

	/**
	 * The list element's node; its items are its children (XmlNode.toVector).
	 */
	public XmlNode findChildList(final XmlNode parent, final String name) {
		return findChild(parent, name);
	}

	public String findValue(final XmlNode root, final String[] nameHierarchy) {
		return XmlDocumentParser.findValue(root, nameHierarchy);
	}

	/**
	 * For a reply of another kind than the request expected: its StatusMessage, or where it has
	 * none, the request's own message.
	 */
	public String defaultMessage(final byte[] reply, final int request) {
		final XmlDocumentParser document = new XmlDocumentParser();
		final String message = document.parse(reply) ? getString(document.getRoot(), "StatusMessage") : null;
		return message != null && message.length() > 0 ? message : Strings.getMessage(request);
	}
}
