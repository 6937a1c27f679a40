/*
 * Reads named byte blocks from one packed stream supplied by openStream. The stream begins with a
 * length, then an index mapping each name to an offset and size within the data that follows. The
 * index is parsed on the first loadEntry call and kept in memory; each later read opens a fresh
 * stream and skips to its entry.
 */
package hu.calneno.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

abstract public class ResourceIndexStore
{

    private static final LogTag tag = CheckBase.createTag(ResourceIndexStore.class, -1247745567);
    /**
     * Maps each name to {offset, size}; a repeated name keeps the last entry read.
     */
    private final Hashtable index = new Hashtable();
    /**
     * Where entry offsets start: the 4-byte length field plus the index length, e.g. 24 for a
     * 20-byte index.
     */
    private int dataOffset;
    private boolean loaded;

    public ResourceIndexStore() {}

    // The stream starts with the index length, then entries of name, offset and size until the index ends.
    private boolean loadIndex()
    {
        boolean flag = true;
        InputStream stream = null;
        index.clear();
        try
        {
            stream = openStream();
            DataInputStream dataStream = new DataInputStream(stream);
            int i = 4 + dataStream.readInt();
            dataOffset = i;
            byte bytes[] = new byte[i];
            dataStream.read(bytes);
            DataInputStream indexStream = new DataInputStream(new ByteArrayInputStream(bytes));
            // The loop has no exit of its own: reading past the end of the index buffer throws
            // EOFException, which is the normal way the load finishes.
            do
            {
                index.put(indexStream.readUTF(), (new int[] {
                    indexStream.readInt(), indexStream.readInt()
                }));
            } while (true);
        }
        catch (EOFException eofexception)
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
            }
            // Only this path marks the store as loaded; any other failure returns false and the
            // next loadEntry tries again.
            loaded = true;
        }
        catch (Throwable throwable)
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
            }
            flag = false;
        }
        return flag;
    }

    public byte[] loadWithFallback(String s, String s1)
    {
        byte bytes[];
        // Tries the prefixed name first, then the plain one: ("hu", "title") looks up "hu_title",
        // then "title".
        bytes = loadEntry((new StringBuilder()).append(s).append("_").append(s1).toString());
        if (bytes == null)
            bytes = loadEntry(s1);
        return bytes;
    }

    public byte[] loadEntry(String s)
    {
        if (loaded)
        {
            InputStream stream = null;
            try
            {
                int ai[] = (int[])index.get(s);
                if (ai == null)
                {
                    return null;
                }
                int i = ai[0];
                int j = ai[1];
                stream = openStream();
                // With dataOffset 24 and an entry at offset 10 of size 5, skips 34 bytes and reads
                // 5.
                stream.skip(i + dataOffset);
                byte bytes[] = new byte[j];
                stream.read(bytes);
                return bytes;
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                return null;
            }
            finally
            {
                if (stream != null)
                {
                    try
                    {
                        stream.close();
                    }
                    catch (IOException ioexception)
                    {
                        ioexception.printStackTrace();
                    }
                }
            }
        }
        // Not loaded yet: load the index and retry once; success sets loaded, so the recursive
        // call takes the branch above.
        if (loadIndex())
        {
            return loadEntry(s);
        }
        return null;
    }

    public abstract InputStream openStream();
}
