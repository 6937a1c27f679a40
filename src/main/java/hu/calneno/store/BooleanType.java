/*
 * Column type for boolean values: each value is stored as one byte via writeBoolean and read back
 * boxed as a Boolean. Only Boolean instances pass isValid, and writeValue casts to Boolean.
 */
package hu.calneno.store;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class BooleanType extends ColumnType
{
    BooleanType()
    {
        super("boolean");
    }

    @Override
    protected Object readValue(DataInputStream in) throws IOException
    {
        return new Boolean(in.readBoolean());
    }

    @Override
    protected void writeValue(Object value, DataOutputStream out) throws IOException
    {
        out.writeBoolean(((Boolean) value).booleanValue());
    }

    @Override
    protected boolean isValid(Object value)
    {
        return (value instanceof Boolean);
    }
}
