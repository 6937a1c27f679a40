package hu.calneno.xml;

import java.util.Vector;

/**
 * One node of the tree XmlDocumentParser builds: an element with attributes and children, or,
 * with an empty name, a text. toString gives the node back as XML.
 */
public final class XmlNode {
	private final String name;
	private final Vector attributes = new Vector();
	private final Vector children = new Vector();
	private String text;
	private int type = XmlTokenizer.START_TAG;
	private XmlDocumentParser document;

	public XmlNode(final String name) {
		this.name = name;
	}

	public void setDocument(final XmlDocumentParser document) {
		this.document = document;
	}

	public void addChild(final XmlNode child) {
		children.addElement(child);
	}

	public void addAttribute(final String name, final String value) {
		attributes.addElement(new String[] { name, value });
	}

	public String getName() {
		return name;
	}

	public Vector getChildren() {
		return children;
	}

	public Vector toVector() {
		return children;
	}

	public String getText() {
		return text;
	}

	public void setText(final String text) {
		this.text = text;
	}

	public void setType(final int type) {
		this.type = type;
	}

	public void removeChildren() {
		children.removeAllElements();
	}

	@Override
	public String toString() {
		// Only '&' is escaped, the one entity the parser reads back.
		final String body = text == null ? "" : text.replace("&", "&amp;");
		if (name.length() == 0) {
			return body;
		}
		final StringBuffer sb = new StringBuffer("<").append(name);
		for (int i = 0; i < attributes.size(); i++) {
			final String[] attribute = (String[]) attributes.elementAt(i);
			sb.append(' ').append(attribute[0]).append("=\"").append(attribute[1].replace("&", "&amp;")).append('"');
		}
		sb.append('>').append(body);
		for (int i = 0; i < children.size(); i++) {
			sb.append(children.elementAt(i));
		}
		return sb.append("</").append(name).append('>').toString();
	}
}
