/*
 * Builds a tree of XmlNode objects from XML text and holds its root. String input is encoded as
 * UTF-8 bytes and read back through an InputStreamReader by an XmlTokenizer, whose tokens drive a
 * stack of open elements: start tags attach new nodes under the top of the stack, text becomes
 * unnamed child nodes, and end tags pop the stack. The static helpers then read text values from
 * the tree by following element names one level at a time.
 */
package hu.calneno.xml;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

public final class XmlDocumentParser {
	private static final LogTag logTag = CheckBase.createTag(XmlDocumentParser.class,
			1103571336);

	private XmlNode root;

	/**
	 * The first element added becomes the root, and every later one becomes a direct child of that
	 * root. Because of this, a second parse on the same instance attaches its top element beneath
	 * the existing root.
	 */
	public void addChild(final XmlNode element) {
		element.setDocument(this);
		if (root == null) {
			root = element;
		} else {
			root.addChild(element);
		}
	}

	public XmlNode getRoot() {
		return root;
	}

	@Override
	public String toString() {
		return root != null ? root.toString() : "";
	}

	/*************************************************************************
	 * @param data
	 *            the xml document as a string
	 * @return true if parsing was succesful, false otherwise
	 ************************************************************************/
	public boolean parse(String data) {
		byte[] bytes = null;
		try {
			bytes = data.getBytes("UTF-8");
		} catch (final Throwable t) {
			// If encoding as UTF-8 throws, the platform default charset is used instead.
			bytes = data.getBytes();
		}
		return parse(bytes);
	}

	/**
	 * 
	 * @param data
	 *            the xml document as a byte array
	 * @return true if parsing was succesful, false otherwise
	 */
	public boolean parse(byte[] data) {
		// Null or empty input returns false and leaves root unchanged.
		final boolean result = data != null && data.length != 0 ? parse(
				new ByteArrayInputStream(data), data.length) : false;

		return result;
	}

	/**
	 * 
	 * @param inputStream
	 *            the data source
	 * @param dataLength
	 *            length of the data in bytes
	 * @return true if parsing was successful, false otherwise
	 */
	private boolean parse(InputStream inputStream, int dataLength) {
		try {

			final XmlTokenizer tokenizer = new XmlTokenizer(true, true,
					dataLength);

			tokenizer.setReader(new InputStreamReader(inputStream, "UTF-8"));
			// Holds the currently open XmlNode elements, with the innermost one last.
			final Vector stack = new Vector();

			// Counts tokens. At 10000 the loop stops, and the method returns true if any root was
			// built, even though the tree may be incomplete.
			long runs = 0;

			while (true) {
				String tagName;
				boolean proceed = true;
				switch (tokenizer.nextToken(false)) {
				case XmlTokenizer.END_DOCUMENT:
					proceed = false;
					break;

				case XmlTokenizer.START_TAG:

					tagName = tokenizer.getTagName();
					XmlNode me = new XmlNode(tagName);
					final int attributeCount = tokenizer.attributeCount();
					for (int n = 0; n < attributeCount; n++) {
						me.addAttribute(tokenizer.attributeName(n),
								tokenizer.attributeValue(n));
					}
					// An element that opens with no element still open is passed to addChild,
					// which makes it the root or a child of the root.
					if (stack.size() == 0) {
						addChild(me);
						stack.addElement(me);
						break;
					}
					XmlNode top = null;
					try {
						top = (XmlNode) stack.lastElement();
					} catch (Exception e) {
					}
					if (top == null) {
						addChild(me);
						stack.addElement(me);
					} else {
						top.addChild(me);
						stack.addElement(me);
					}

					break;
				case XmlTokenizer.END_TAG:
					tagName = tokenizer.getTagName();
					// A closing tag that arrives when no element is open is ignored.
					if (stack.size() > 0) {
						final XmlNode last = (XmlNode) stack.lastElement();

						// a closing tag that does not match the open element stops parsing
						proceed = last.getName().equals(tagName);

						/** single leaf fix */
						if (last.getChildren().size() == 1) {
							XmlNode child = (XmlNode) last.getChildren().firstElement();
							if (child.getName() == "") {
								last.setText(child.getText());
								last.setType(XmlTokenizer.END_TAG);
								last.removeChildren();
							}
						}

						stack.removeElement(stack.lastElement());
					}
					break;

				case XmlTokenizer.TEXT:
					if (tokenizer.isEmptyTag())
						break;
					// Only "&amp;" is unescaped; other entities stay literal.
					final java.lang.String text = StringUtils.replaceAll(
							tokenizer.getText(), "&amp;", "&");

					// Text nodes have the empty name and the END_TAG type, which is how the
					// single-leaf merge recognises them.
					final XmlNode textNode = new XmlNode("");

					textNode.setType(XmlTokenizer.END_TAG);
					textNode.setText(text);
					// Text that appears outside any open element is dropped.
					if (stack.size() > 0) {
						((XmlNode) stack.lastElement()).addChild(textNode);
					}
					break;
				case XmlTokenizer.EMPTY_TEXT:
					break;
				default:
					// Any token type not handled here stops parsing, and the tree built so far is
					// kept.
					proceed = false;
					break;
				}
				if (!proceed) {
					break;
				}
				if (++runs >= 10000) {
					break;
				}
			}
		} catch (Throwable t) {
			CheckBase.errorWithCause(logTag, "parse failed", t);
			// After a failure the tree is cleared, so getRoot returns null and the method returns
			// false.
			if (root != null) {
				root.removeChildren();
				root = null;
			}
			return false;
		}
		return getRoot() != null;
	}

	/**
	 * A single name is searched as a path of one step among the direct children of root.
	 */
	public static String getString(XmlNode root, String name,
			String defaultValueIfNotFound) {
		return getString(root, new String[] { name }, defaultValueIfNotFound);
	}

	public static String getString(XmlNode root, String name) {
		return getString(root, name, null);
	}

	public static int getInt(XmlNode root, String name,
			int defaultValueIfNotFound) {
		// The default is turned into a string so it goes through the same parseFixedPoint path as
		// a value that was found.
		long[] pow = StringUtils.parseFixedPoint(getString(root,
				new String[] { name }, Integer.toString(defaultValueIfNotFound)));
		// The int cast keeps only the low 32 bits of the parsed long.
		int result = (int) pow[0];
		if (((int) pow[1]) == 0) {
			result *= 100;
		}
		return result;
	}

	public static long getLong(XmlNode root, String name,
			long defaultValueIfNotFound) {
		long[] pow = StringUtils.parseFixedPoint(getString(root,
				new String[] { name }, Long.toString(defaultValueIfNotFound)));
		long result = pow[0];
		if (pow[1] == 0) {
			result *= 100;
		}
		return result;
	}

	public static String getString(final XmlNode root,
			final String[] nameHierarchy, final String defaultValueIfNotFound) {
		final String value = findValue(root, nameHierarchy);
		return value != null ? value : defaultValueIfNotFound;
	}

	/**
	 * nameHierarchy must have at least one element. At each level only the first child with the
	 * matching name is followed, and later siblings with the same name are not tried. For example,
	 * ["a","b"] returns the text of the first b under the first a, or null when that a has no b
	 * child. The text comes from getText, so an element holding only child elements may return
	 * whatever text that node has.
	 */
	public static String findValue(XmlNode root, String[] nameHierarchy) {
		String name = nameHierarchy[0];
		String value = null;
		Enumeration elements = root.getChildren().elements();
		while (elements.hasMoreElements()) {
			XmlNode node = (XmlNode) elements.nextElement();
			if (node.getName().equals(name)) {
				if (nameHierarchy.length == 1) {
					value = node.getText();
				} else {
					String[] nh = new String[nameHierarchy.length - 1];
					System.arraycopy(nameHierarchy, 1, nh, 0, nh.length);
					final String vs = findValue(node, nh);
					value = vs;
				}
				break;
			}
		}
		return value;
	}

	/**
	 * Searches only the direct children of parent and returns the first match, or null when none
	 * has the name.
	 */
	public static XmlNode findChild(XmlNode parent, String name) {
		XmlNode result = null;
		Enumeration elements = parent.getChildren().elements();
		while (elements.hasMoreElements()) {
			XmlNode node = (XmlNode) elements.nextElement();
			if (node.getName().equals(name)) {
				result = node;
				break;
			}
		}
		return result;
	}
}
