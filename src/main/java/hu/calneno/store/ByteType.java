/*
 * Column type holding one signed byte per value, written with writeByte and read back boxed as a
 * Byte; isValid accepts only Byte objects, which writeValue casts.
 */
package hu.calneno.store;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class ByteType extends ColumnType
{
    ByteType()
    {
        super("byte");
    }

    @Override
    protected Object readValue(DataInputStream in) throws IOException
    {
        return new Byte(in.readByte());
    }

    @Override
    protected void writeValue(Object value, DataOutputStream out) throws IOException
    {
        out.writeByte(((Byte) value).byteValue());
    }

    @Override
    protected boolean isValid(Object value)
    {
        return (value instanceof Byte);
    }
}
