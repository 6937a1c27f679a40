/*
 * Column type for Long values, each stored as eight big-endian bytes via writeLong; Table puts
 * Long values in its id column, and isValid rejects any other Number.
 */
package hu.calneno.store;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class LongType extends ColumnType
{
    LongType()
    {
        super("long");
    }

    @Override
    protected Object readValue(DataInputStream in) throws IOException
    {
        return new Long(in.readLong());
    }

    @Override
    protected void writeValue(Object value, DataOutputStream out) throws IOException
    {
        out.writeLong(((Long) value).longValue());
    }

    @Override
    protected boolean isValid(Object value)
    {
        return (value instanceof Long);
    }
}
