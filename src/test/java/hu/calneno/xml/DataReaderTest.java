/*
 * Parses a fixed top-up products reply with XmlDocumentParser and reads it through DataReader. It
 * checks present values, "" from getValue for an absent element, a caller's default from
 * getString, and the second item of a list. defaultMessage returns an error reply's StatusMessage,
 * and for text that is not the expected XML it returns the request's own Strings.getMessage(4).
 */
package hu.calneno.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hu.calneno.payment.Strings;

/** A server reply parsed by XmlDocumentParser and read through DataReader. */
@RunWith(RobolectricTestRunner.class)
public class DataReaderTest {

	/**
	 * The &amp; entity checks that reading decodes entities, also when a node is read again from
	 * its text.
	 */
	private static final String REPLY = "<DC_GETTOPUPPRODUCTSREP><StatusCode>0</StatusCode>"
			+ "<StatusMessage>Fish &amp; chips</StatusMessage><ProviderList>"
			+ "<Provider><Id>1</Id><Name>A</Name></Provider><Provider><Id>2</Id><Name>B</Name></Provider>"
			+ "</ProviderList></DC_GETTOPUPPRODUCTSREP>";

	@Test
	public void replyValuesAndMissingElementDefaults() {
		XmlDocumentParser document = new XmlDocumentParser();
		assertTrue(document.parse(REPLY));
		XmlNode root = document.getRoot();
		DataReader reader = DataReader.getInstance();

		assertEquals("0", reader.getValue(root, "StatusCode"));
		assertEquals("", reader.getValue(root, "URL"));
		assertEquals("-1", reader.getString(root, "Missing", "-1"));
		// elementAt(1) is the second Provider, so its Name is B.
		XmlNode second = (XmlNode) reader.findChildList(root, "ProviderList").toVector().elementAt(1);
		assertEquals("B", reader.getString(second, "Name"));
		// A node given back as text reads the same, '&' included.
		assertEquals("Fish & chips", reader.getString(root.toString(), "StatusMessage"));
	}

	@Test
	public void replyOfAnotherKindGivesItsMessageOrTheRequestsOwn() {
		DataReader reader = DataReader.getInstance();
		assertEquals("Busy", reader.defaultMessage("<DC_ERRORREP><StatusMessage>Busy</StatusMessage></DC_ERRORREP>".getBytes(), 4));
		assertEquals(Strings.getMessage(4), reader.defaultMessage("<html>".getBytes(), 4));
	}
}
