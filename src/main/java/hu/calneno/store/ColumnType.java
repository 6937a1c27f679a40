/*
 * Defines the base for column value codecs and a registry of them: each subclass pairs a type name
 * with methods that validate, write and read one value on data streams. Table stores a column's
 * type as this name and resolves it back through byName, so the name strings are part of the
 * stored format.
 */
package hu.calneno.store;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public abstract class ColumnType
{
    private static final LogTag LOG = CheckBase.createTag(ColumnType.class, 2622298);

    public static final ColumnType BYTE = new ByteType();
    public static final ColumnType INTEGER = new IntegerType();
    public static final ColumnType LONG = new LongType();
    public static final ColumnType STRING = new StringType();
    public static final ColumnType BYTE_ARRAY = new BytesType();

    public static final ColumnType BOOLEAN = new BooleanType();

    /**
     * Shares the name "boolean" with BOOLEAN but is not added to the registry, so after a save and
     * load its columns resolve to BOOLEAN.
     */
    public static final ColumnType BOOLEAN_ALT = new BooleanType();

    private static final Vector types;

    private final String typeName;

    static {
        // Static initializers run in textual order, so the type instances above already exist when
        // they are added here.
        types = new Vector();
        types.addElement(BYTE);
        types.addElement(INTEGER);
        types.addElement(LONG);
        types.addElement(STRING);
        types.addElement(BOOLEAN);
        types.addElement(BYTE_ARRAY);
    }

    protected ColumnType(String typeName)
    {
        this.typeName = typeName;
    }

    protected final String getName()
    {
        return typeName;
    }

    /**
     * Linear search by exact name; returns null for any name not registered.
     */
    protected static ColumnType byName(String name)
    {
        ColumnType type;
        for (int i = 0; i < types.size(); i++) {
            type = (ColumnType) types.elementAt(i);
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }

    protected abstract Object readValue(DataInputStream in) throws IOException;

    protected abstract void writeValue(Object value, DataOutputStream out) throws IOException;

    protected abstract boolean isValid(Object value);
}
