package com.google.a;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;

public final class d
{
    private static final d a = new d();

    private d() {
    }
    
    private static int a(int a, int n) {
        while (a < 0)
            a += n;
        return a % n;
    }
    
	private static long a(final String key) {
		final byte[] data = key.getBytes();

		long seed = 1979;

		for (int i = 0; i < data.length; i++)
			seed *= data[i];

		return seed;
	}
	
    public static final d a() {
        return a;
    }

    private static boolean a(final InputStream in, final String key, final OutputStream out, final boolean crypt) {
    	final byte[] keyBytes = key.getBytes();

    	try { 
    		int idx = 0, make; long c = 0;
    		while ((make = in.read()) != -1) {
    			++c;
    			
    			make = (crypt) 
				? (int)(make + keyBytes[idx] + c)
				: (int)(make - keyBytes[idx] - c);
    			
    			if (++idx >= keyBytes.length)
    				idx = 0;
    	
    			out.write(make);
    		}
    	} catch (Exception e) {
    		return false;
        }
    	
    	return true;
    }

    public final byte[] a(final byte[] data, final String key) {
        // byte substitution table shuffled by a key-derived seed
        final Vector v = new Vector(256);
        for (int i = 0; i < 256; ++i)
            v.addElement(new Byte((byte)(i - 128)));

        final Random rnd = new Random(a(key));

        final byte[] charset = new byte[256];
        for (int i = 0; i < 256; ++i ) {
        	final int n = v.size();
        	final int newIndex = Math.abs(rnd.nextInt() % n);
        	final Byte b = (Byte)v.elementAt(newIndex);
        	v.removeElementAt(newIndex);
        	charset[i] = b.byteValue();
        }

        final byte[] unscrambled = new byte[data.length];
        int cw = 0;
        
        for (int i = 0; i < unscrambled.length; ++i) {
        	cw += data[i];
        	cw = d.a(cw, charset.length);
        	
        	unscrambled[i] = charset[cw];
        }
        
        InputStream bis = new ByteArrayInputStream(unscrambled);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        
        return (a(bis, key, bos, false)) ? bos.toByteArray() : null;
    }

}
