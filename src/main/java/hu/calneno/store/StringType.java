package hu.calneno.store;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Column type for String values, written with writeUTF as a two-byte length plus modified UTF-8,
 * so a value encoding to more than 65535 bytes makes writeUTF throw.
 */
final class StringType extends ColumnType
{
    StringType()
    {
        super("string");
    }

    @Override
    protected Object readValue(DataInputStream in) throws IOException
    {
        return in.readUTF();
    }

    @Override
    protected void writeValue(Object value, DataOutputStream out) throws IOException
    {
        out.writeUTF((String) value);
    }

    @Override
    protected boolean isValid(Object value)
    {
        return (value instanceof String);
    }
}
