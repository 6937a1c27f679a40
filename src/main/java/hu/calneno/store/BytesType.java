/*
 * Column type for raw byte arrays, framed as a four-byte big-endian length followed by the bytes
 * themselves, so a 3-byte array takes 7 bytes in the stream.
 */
package hu.calneno.store;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class BytesType extends ColumnType
{
    BytesType()
    {
        super("bytes");
    }

    @Override
    protected Object readValue(DataInputStream in) throws IOException
    {
        int l = in.readInt();
        byte[] buf = new byte[l];
        // readFully blocks until all l bytes are read, or throws EOFException if the stream ends
        // first.
        in.readFully(buf);
        return buf;
    }

    @Override
    protected void writeValue(Object value, DataOutputStream out) throws IOException
    {
        byte[] buf = (byte[]) value;
        out.writeInt(buf.length);
        out.write(buf);
    }

    @Override
    protected boolean isValid(Object value)
    {
        return (value instanceof byte[]);
    }
}
