package hu.calneno.xml;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

/**
 * Pull tokenizer that yields one token per nextToken call. The tag name, text and attributes
 * describe only the most recent token.
 */
public final class XmlTokenizer {
	private final static LogTag logTag = CheckBase.createTag(XmlTokenizer.class,
			-1428213524);

	/**
	 * Value returned by {@link #readRaw(Reader)} at the end of the input
	 */
	private final static char END_OF_INPUT = (char) -1;

	private static final char[] COMMENT_START = "<!--".toCharArray();
	private static final char[] COMMENT_END = "-->".toCharArray();

	public static final int END_DOCUMENT = 0x01;
	public static final int START_TAG = 0x02;
	public static final int END_TAG = 0x03;
	public static final int TEXT = 0x04;
	public static final int EMPTY_TEXT = 0x05;
	/**
	 * Returned only when a comment reaches end of input without being closed.
	 */
	public static final int ERROR = 0x80000000;

	private static final char[] QUOTE_CHARS = "\"'".toCharArray();

	private static final char[] WHITESPACE_CHARS = " \t\n\r".toCharArray();

	/**
	 * Read-ahead window. The chars from bufferOffset up to bufferLength are read but not yet
	 * consumed.
	 */
	private final char[] readBuffer = new char[256];
	private int bufferLength;
	private int bufferOffset;
	private final boolean collectAttributes;
	private final boolean skipComments;
	private InputStreamReader reader;
	private final CharBuffer charBuffer;
	private String tagName;
	private String text;
	private boolean selfClosing = false;
	private final Vector attributes = new Vector();

	public void setReader(InputStreamReader reader) {
		this.reader = reader;
	}

	public XmlTokenizer(boolean collectAttributes, boolean skipComments,
			int bufferSize) {
		this.collectAttributes = collectAttributes;
		this.skipComments = skipComments;
		bufferLength = 0;
		bufferOffset = 0;
		selfClosing = false;
		// A size of zero or less falls back to 64K chars.
		if (bufferSize > 0) {
			charBuffer = new CharBuffer(bufferSize);
		} else {
			charBuffer = new CharBuffer(64 * 1024);
			charBuffer.setPosition(0);
		}
	}

	/**
	 * Returns one of the token constants. Comments, "<?...>" and "<!...>" are skipped by recursing
	 * to the next token.
	 */
	public int nextToken(boolean parsingComment) {

		int result = END_DOCUMENT;
		if (selfClosing) {
			// a self-closing tag is reported as its own end tag next
			selfClosing = false;
			return END_TAG;
		}

		// After a text token the buffer still ends with the '<' that stopped it. readChar takes
		// that char and empties the buffer.
		char current = skipWhitespace(reader, charBuffer);
		if (current == END_OF_INPUT) {
			return END_DOCUMENT;
		}

		// For a tag, charAt(0) is therefore always '<'.
		charBuffer.append(current);

		if (current == '<') {
			// look for an ending tag
			readUntil(reader, '>', charBuffer);
			if (skipComments && startsWithComment(charBuffer)) {
				while (true) {
					if (endsWithComment(charBuffer)) {
						// The comment is discarded and tokenizing continues with the following
						// token.
						charBuffer.setPosition(0);
						return nextToken(true);
					} else {
						if (readRaw(reader) == END_OF_INPUT) {
							// fail-early
							return ERROR;
						}
						continue;
					}
				}
			}

			if (charBuffer.charAt(1) == '/') {
				result = END_TAG;
				final String value = charBuffer.toString();
				// Drops "</" and ">"; for example, "</a>" has position 4 and gives "a". Inner
				// whitespace is kept.
				tagName = value.substring(2, charBuffer.getPosition() - 1);
			} else if (charBuffer.charAt(1) == '?') {
				return nextToken(true);
			} else if (charBuffer.charAt(1) == '!') {
				return nextToken(true);
			} else {
				// Only the char just before '>' is checked. "<a/>" sets selfClosing, so the next
				// call reports END_TAG.
				if (charBuffer.charAt(charBuffer.getPosition() - 2) == '/') {
					selfClosing = true;
				}

				parseTag(charBuffer);
				result = START_TAG;
			}
		} else {// not a tag
			text = null;

			// Text is collected from an empty buffer up to and including the next '<'. That '<' is
			// later reused by readChar.
			charBuffer.setPosition(0);
			readUntil(reader, '<', charBuffer);
			if (charBuffer.getPosition() < 1) {
				return END_DOCUMENT;
			}

			final String value = charBuffer.toString();

			text = value.trim();

			if (text.startsWith(">")) {
				text = text.substring(1).trim();
			}
			if (text.endsWith("<")) {
				text = text.substring(0, text.length() - 1).trim();
			}

			// Whitespace-only text becomes EMPTY_TEXT.
			result = text.length() < 1 ? EMPTY_TEXT : TEXT;

		}

		return result;
	}

	private boolean startsWithComment(CharBuffer buffer) {
		boolean result = false;
		// Compares only as many chars as the buffer holds.
		for (int i = 0; i < COMMENT_START.length && i < buffer.getPosition(); ++i) {
			if (COMMENT_START[i] != buffer.charAt(i)) {
				return result;
			}
		}
		result = true;
		return result;
	}

	private boolean endsWithComment(CharBuffer buffer) {
		boolean result = false;
		// Indexes back three chars, so the buffer must hold at least three.
		final int start = buffer.getPosition() - COMMENT_END.length;
		for (int i = COMMENT_END.length - 1; i >= 0; --i) {
			if (COMMENT_END[i] != buffer.charAt(start + i)) {
				return result;
			}
		}
		result = true;
		return result;
	}

	/**
	 * Returns the name of the tag in the current token
	 * 
	 * @return name of the tag in the current token or null not applicable
	 */
	public String getTagName() {
		return tagName;
	}

	/**
	 * Returns the text in the current token
	 * 
	 * @return text in the current token or null not applicable
	 */
	public String getText() {
		return text;
	}

	/**
	 * @return always false; self-closing tags are reported as a start tag
	 *         followed by an end tag
	 */
	public boolean isEmptyTag() {
		return false;
	}

	/**
	 * The name ends at the first whitespace. Without whitespace, the whole tag minus its
	 * delimiters is the name, so "<a/>" gives "a". Attributes are cleared on every start tag.
	 */
	private void parseTag(CharBuffer buffer) {
		final String tag = buffer.toString();
		final int nameEnd = indexOfWhitespace(tag);
		tagName = null;
		attributes.removeAllElements();
		if (nameEnd < 0) {
			tagName = stripTagDelimiters(tag);
			return;
		}
		tagName = tag.substring(1, nameEnd);
		if (!collectAttributes) {
			return;
		}

		final String attributesOnly = stripTagDelimiters(tag
				.substring(nameEnd));
		if (attributesOnly.length() > 0) {
			parseAttributes(attributesOnly, attributes);
		}
	}

	/**
	 * Consumes name="value" pairs from left to right; for example, x="1" y='2' yields {x,1} and
	 * {y,2}. Either quote char opens or closes a value. Parsing stops at the first pair lacking
	 * '=' or an opening quote.
	 */
	private void parseAttributes(String attributesOnly, Vector attrs) {
		while (true) {
			final int nameStart = indexOfNonWhitespace(attributesOnly);
			if (nameStart < 0) {
				break;
			}
			final int eqIndex = attributesOnly.indexOf('=', nameStart);
			if (eqIndex < 0) {
				break;
			}
			final String name = attributesOnly.substring(nameStart, eqIndex);
			String remaining = attributesOnly.substring(eqIndex);
			final int quoteStart = indexOfAny(remaining, 0, QUOTE_CHARS);
			if (quoteStart < 0) {
				break;
			}
			final int quoteEnd = indexOfAny(remaining, quoteStart + 1,
					QUOTE_CHARS);
			final String value = remaining.substring(quoteStart + 1, quoteEnd);
			attrs.addElement(new String[] { name, value });
			remaining = remaining.substring(quoteEnd + 1);
			attributesOnly = remaining;
		}
	}

	private int indexOfAny(String input, int start, char[] searchedChars) {
		for (int i = start; i < input.length(); ++i) {
			final char c = input.charAt(i);
			for (int n = 0; n < searchedChars.length; ++n) {
				if (c == searchedChars[n]) {
					return i;
				}
			}
		}
		return -1;
	}

	private String stripTagDelimiters(String tag) {
		String result = tag.trim();
		if (result.startsWith("<")) {
			result = result.substring(1).trim();
		}
		if (result.endsWith("/>")) {
			result = result.substring(0, result.length() - 2).trim();
		}
		if (result.endsWith(">")) {
			result = result.substring(0, result.length() - 1).trim();
		}
		return result;
	}

	/**
	 * Returns the index of the first whitespace character in the input string
	 * 
	 * @param input
	 * @return the index of the first whitespace character or -1 if not found
	 */
	private int indexOfWhitespace(String input) {
		final int count = input.length();
		for (int i = 0; i < count; ++i) {
			if (isWhitespace(input.charAt(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the index of the first non-whitespace character in the input
	 * string
	 * 
	 * @param input
	 * @return the index of the first non-whitespace character or -1 if all only
	 *         contains whitespace
	 */
	private int indexOfNonWhitespace(String input) {
		final int count = input.length();
		for (int i = 0; i < count; ++i) {
			if (!isWhitespace(input.charAt(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Only the first char may come from the buffer; the following chars are read raw.
	 */
	private char skipWhitespace(InputStreamReader reader, CharBuffer buffer) {
		char current = readChar(reader, buffer);
		while (isWhitespace(current)) {
			current = readRaw(reader);
		}
		return current;
	}

	private boolean isWhitespace(char c) {
		boolean whitespaceChar = false;
		for (int n = 0; n < WHITESPACE_CHARS.length; ++n) {
			if (WHITESPACE_CHARS[n] == c) {
				whitespaceChar = true;
				break;
			}
		}
		return whitespaceChar;
	}

	/**
	 * Reuses the last buffered char and resets the buffer, or reads a fresh char when the buffer
	 * is empty.
	 */
	private char readChar(Reader reader, CharBuffer buffer) {
		char current;
		if (buffer.getPosition() > 0) {
			current = buffer.charAt(buffer.getPosition() - 1);
			buffer.setPosition(0);
		} else {
			current = readRaw(reader);
		}
		return current;
	}

	/**
	 * Appends the terminator too. End of input stops the loop without any signal.
	 */
	private void readUntil(Reader reader, char c, CharBuffer buffer) {
		char current;
		while (true) {
			current = readRaw(reader);
			if (current == END_OF_INPUT) {
				break;
			}
			buffer.append(current);
			if (current == c) {
				break;
			}
		}
	}

	/**
	 * 
	 * @param reader
	 * @return the next char, {@link XmlTokenizer#END_OF_INPUT} for end of input
	 */
	private char readRaw(Reader reader) {
		// Refills the window when it is exhausted. An IOException or an empty read counts as end
		// of input.
		if (bufferOffset >= bufferLength) {
			bufferOffset = 0;
			try {
				bufferLength = reader.read(readBuffer, 0, readBuffer.length);
			} catch (IOException e) {
				bufferLength = 0;
			}
			if (bufferLength < 1) {
				return END_OF_INPUT;
			}
		}
		return readBuffer[bufferOffset++];
	}

	public int attributeCount() {
		return attributes.size();
	}

	public String attributeName(int index) {
		final String[] nameValue = (String[]) attributes.elementAt(index);
		return nameValue[0];
	}

	public String attributeValue(int index) {
		final String[] nameValue = (String[]) attributes.elementAt(index);
		return nameValue[1];
	}

	/**
	 * Consumes tokens until an end tag with the current tag name arrives at depth zero or below,
	 * or until END_DOCUMENT or ERROR.
	 */
	public void skipElement() {
		final String name = tagName;
		int level = 0;
		while (true) {
			final int type = nextToken(false);
			if (type == START_TAG) {
				++level;
			} else if (type == END_TAG) {
				--level;
				if (level < 1 && tagName.equals(name)) {
					break;
				}
			} else if (type == END_DOCUMENT || type == ERROR) {
				break;
			}
		}
	}
}
