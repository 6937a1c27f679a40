/*
 * Column type for Integer values, stored as four big-endian bytes with writeInt and read with
 * readInt; only Integer objects validate, so a Long or Short value is rejected.
 */
package hu.calneno.store;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class IntegerType extends ColumnType
{
    IntegerType()
    {
        super("integer");
    }

    @Override
    protected Object readValue(DataInputStream in) throws IOException
    {
        return new Integer(in.readInt());
    }

    @Override
    protected void writeValue(Object value, DataOutputStream out) throws IOException
    {
        out.writeInt(((Integer) value).intValue());
    }

    @Override
    protected boolean isValid(Object value)
    {
        return (value instanceof Integer);
    }
}
