/*
 * Describes one table column by a name and a type code, and reads, writes, checks and defaults
 * cell values by switching on that code. writeTo and readFrom carry only the column's name and
 * type, while writeValue and readValue carry a single cell. A table writes its columns before its
 * rows, so cells can later be read back with the right types. An unknown type code makes cell
 * reads and writes throw IOException, gives a null default, fails every type check and prints as
 * "null".
 */
package app.store;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Represents a table column. May store Integer, String, Boolean, Byte
 * and Long type values.
 */
public final class Column2 implements Persistable {
	/**
	 * These codes are stored by writeTo, so renumbering one makes saved columns read back as a
	 * different type.
	 */
	protected static final int TYPE_INT = 0;
	protected static final int TYPE_STRING = 1;
	protected static final int TYPE_BOOLEAN = 2;
	protected static final int TYPE_BYTE = 3;
	protected static final int TYPE_LONG = 4;

	/**
	 * Default for string cells, so a new row's string columns hold this four-letter text rather
	 * than null.
	 */
	public static final String NULL_STRING = "null";

	private static final LogTag LOG = CheckBase.createTag(Column2.class, -1014344231);

	/**
	 * Table.addRow compares an ID with this value using equals, so -1 marks a row that still needs
	 * an ID.
	 */
	protected static final Integer DEFAULT_INT = new Integer(-1);
	protected static final Boolean DEFAULT_BOOLEAN = new Boolean(false);
	protected static final Byte DEFAULT_BYTE = new Byte((byte) 0);
	protected static final Long DEFAULT_LONG = new Long(0L);

	private String name;
	private int type;

	public String getName() {
		return this.name;
	}

	/**
	 * Used when a table reads its columns back; name and type stay unset until readFrom fills
	 * them.
	 */
	protected Column2() {}

	protected Column2(String name, int type) {
		this.name = name;
		this.type = type;
	}

	@Override
	public void writeTo(DataOutputStream stream) throws IOException {
		stream.writeUTF(name);
		stream.writeInt(type);
	}
	
	/**
	 * The value must have the class that matches the column type; any other class fails the cast
	 * with ClassCastException. Strings go through writeUTF, which adds a two-byte length prefix.
	 */
	protected void writeValue(DataOutputStream stream, Object value) throws IOException {
		switch(type) {
			case TYPE_INT:
				stream.writeInt(((Integer) value).intValue());
				break;
			case TYPE_STRING:
				stream.writeUTF((String) value);
				break;
			case TYPE_BOOLEAN:
				stream.writeBoolean(((Boolean) value).booleanValue());
				break;
			case TYPE_BYTE:
				stream.writeByte(((Byte)value).byteValue());
				break;
			case TYPE_LONG:
				stream.writeLong(((Long) value).longValue());
				break;
			default:
				throw new IOException();
		}
	}

	@Override
	public void readFrom(DataInputStream stream) throws IOException {
		this.name = stream.readUTF();
		this.type = stream.readInt();
	}

	/**
	 * Returns boxed values of the same classes that matchesType accepts, so cells that are read
	 * back pass later type checks.
	 */
	protected Object readValue(DataInputStream stream) throws IOException {
		Object value;

		switch (type) {
			case TYPE_INT:
				value = new Integer(stream.readInt());
				break;
			case TYPE_STRING:
				value = stream.readUTF();
				break;
			case TYPE_BOOLEAN:
				value = new Boolean(stream.readBoolean());
				break;
			case TYPE_BYTE:
				value = new Byte(stream.readByte());
				break;				
			case TYPE_LONG:
				value = new Long(stream.readLong());
				break;
			default:
				throw new IOException();
		}

		return value;
	}

   /** Returns a default value for this column (type). */
	protected Object defaultValue() {
		Object value;

		switch (type) {
			case TYPE_INT:
				value = DEFAULT_INT;
				break;
			case TYPE_STRING:
				value = NULL_STRING;
				break;
			case TYPE_BOOLEAN:
				value = DEFAULT_BOOLEAN;
				break;
			case TYPE_BYTE:
				value = DEFAULT_BYTE;
				break;
			case TYPE_LONG:
				value = DEFAULT_LONG;
				break;
			default:
				value = null;
		}

		return value;
	}

	/**
	 * instanceof is false for null, so a null value never matches and Row.setValue ignores it.
	 */
	protected boolean matchesType(Object value) {
		boolean result;

		switch (type) {
			case TYPE_INT:
				result = value instanceof Integer;
				break;
			case TYPE_STRING:
				result = value instanceof String;
				break;
			case TYPE_BOOLEAN:
				result = value instanceof Boolean;
				break;
			case TYPE_BYTE:
				result = value instanceof Byte;
				break;
			case TYPE_LONG:
				result = value instanceof Long;
				break;
			default:
				result = false;
				break;
		}

		return result;
	}

	protected String typeName() {
		String typeName;

		switch (type) {
			case TYPE_INT:
				typeName = "Integer";
				break;
			case TYPE_STRING:
				typeName = "String";
				break;
			case TYPE_BOOLEAN:
				typeName = "Boolean";
				break;
			case TYPE_BYTE:
				typeName = "Byte";
				break;
			case TYPE_LONG:
				typeName = "Long";
				break;				
			default:
				typeName = NULL_STRING;
				break;
		}

		return typeName;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();

		// Gives labels such as ID(Integer), which Table.formatRows uses in its header line.
		buf.append(name).append("(" + typeName() + ")");
		return buf.toString();
	}

}
