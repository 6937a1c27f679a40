package app.store;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A data object that is to be stored persistently.
 * Provides binary serialization and deserialization of data.
 */
public interface Persistable {
	
	public void writeTo (DataOutputStream stream) throws IOException;
	public void readFrom(DataInputStream stream) throws IOException;	
}
