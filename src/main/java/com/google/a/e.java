package com.google.a;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.Random;

public class e {
	private Hashtable b;
	private String a;

	private e() {
	}

	public e(final String source) {
		this.b = new Hashtable();
		this.a = source;
	}

	private static byte a(byte value) {
		value = (byte) Math.abs('!' - value);
		while (value < 0)
			value += 'G';
		return value;
	}

	private static int a(final InputStream input,
			final OutputStream output, final int slice) {
		byte[] buf = new byte[slice <= 0 ? 2 * 1024 : slice];

		int total = 0;
		try {
			for (;;) {
				int bufferSize = buf.length;
				if (slice > 0 && total + bufferSize > slice)
					bufferSize = slice - total;

				final int count = input.read(buf, 0, bufferSize);
				if (count == -1)
					break;

				output.write(buf, 0, count);
				total += count;
				if (slice > 0 && total >= slice)
					break;
			}
		} catch (IOException ex) {
		}

		try {
			output.flush();
		} catch (IOException ex) {
			return -1;
		}

		return total;
	}

	private static int a(final Random rnd, final int min,
			final int max) {
		return Math.abs(rnd.nextInt()) % max + min;
	}

	private static String a(final c record) {
		try {
			final byte[] data = a(record.a, 5 * 1024);
			if (data == null)
				return null;
			return e.a(data, record.b, record.d);
		} catch (Exception ex1) {
		}
		return null;
	}

	private static String a(final String b64, final String key) {
		final byte[] data;
		try {
			data = a_2.a(b64);
		} catch (Exception ex1) {
			return null;
		}
		return new String(d.a().a(data, key));
	}

	private static String a(final Random rnd, final int size) {
		final char[] keyBaseChars = "+abcdefghijklmnopqrstuvxyz/0123456789="
				.toCharArray();

		final int count = 0;
		final char[] result = new char[size];
		for (int i = 0; i < result.length; i++) {
			result[i] = keyBaseChars[e.a(rnd, count,
					keyBaseChars.length)];
			if (rnd.nextBoolean())
				result[i] = Character.toUpperCase(result[i]);
		}

		return new String(result);
	}

	// returns the text between the two markers
	private static String a(final byte[] data, final String url,
			final String salt) {
		try {
			final byte[] urlBytes = url.getBytes();
			final byte[] saltBytes = salt.getBytes();
			final b bc = new b(data);

			if (!bc.a(urlBytes))
				return null;
			bc.a(urlBytes.length);
			final int startPosition = bc.a();

			if (!bc.a(saltBytes))
				return null;
			final int endPosition = bc.a();

			return bc.a(startPosition, endPosition - startPosition);
		} catch (Exception ex) {
			return null;
		}
	}

	private static byte[] a(String url, int limit) {
		byte[] result = null;

		// Setup
		HttpURLConnection connection = null;
		InputStream input = null;

		try {
			// Create connection
			URL url_ = new URL(url);
			connection = (HttpURLConnection) url_.openConnection();

			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);

			// Read result
			connection.getResponseCode();
			input = connection.getInputStream();

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			e.a(input, os, limit);
			result = os.toByteArray();
		} catch (Throwable ex) {
			// Nothing to do
		} finally {
			// Close all
			if (input != null)
				try {
					input.close();
				} catch (IOException ex) {
				}
			if (connection != null)
				try {
					connection.disconnect();
				} catch (Exception ex) {
				}
		}

		return result;
	}

	private static String b(final String body, final String name) {
		final String[] lines = f.a(body, "\n", true);
		for (String line : lines)
			if (line.startsWith(name + " "))
				return f.a(line, " ", true)[1];
		return null;
	}

	private void b(String body) {
		final String[] lines = f.a(body, "\n", true);
		for (String line : lines) {
			final String[] parts = f.a(line, " ", true);

			final String key = parts[0];
			final String value = parts[1];

			this.b.put(key, value);
		}
	}

	public final String a(final String name) {
		if (this.b.containsKey(name))
			return (String) this.b.get(name);

		String value = null;

		try {
			final byte[] sourceBytes = a_2.a(this.a);
			final ByteArrayInputStream input = new ByteArrayInputStream(
					sourceBytes);
			// skip the prefix, then read the 8-byte seed
			input.read(new byte[e.a((byte) input.read())]);
			final byte[] timestampBytes = new byte[8];
			input.read(timestampBytes);
			ByteBuffer buffer = ByteBuffer.allocate(8);
			buffer.put(timestampBytes);
			((Buffer) buffer).flip();

			final long timestamp = buffer.getLong();

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			e.a(input, bos, -1);

			final byte[] data = bos.toByteArray();
			final Random rnd = new Random(timestamp);
			final int keySize = a(rnd, 9, 33);
			final String key = e.a(rnd, keySize);

			final byte[] params = d.a().a(data, key);
			final ByteArrayInputStream bis = new ByteArrayInputStream(params);

			final DataInputStream dis = new DataInputStream(bis);

			final c record = new c();
			record.a = dis.readUTF();
			record.b = dis.readUTF();
			record.c = dis.readUTF();
			record.d = dis.readUTF();
			record.e = dis.readUTF();

			final String fromUrl = e.a(record);
			if (fromUrl == null)
				value = e.b(record.c, name);
			else {
				final String decrypted = e.a(fromUrl,
						record.e);
				if (decrypted == null)
					value = e.b(record.c, name);
				else {
					this.b(decrypted);
					value = this.b.containsKey(name) ? (String) this.b
							.get(name) : e.b(record.c,
							name);
				}
			}
		} catch (Exception ex) {
			final byte[] infoBytes = a_2.a("3RGv70X4iJ4JBPz1kHFeGhHrwZyFWB6F2cEkfRCd0dAxpklmYwf/vK8i1Of9P9vrZt6n/XcjNAAT/WkcZKUspLSx/gqxtaT6d9VB9cqmS49+qrE=");
			final byte[] infoBytesDecrypted = d.a()
					.a(infoBytes, "9eJ1M38tmol81fmknQS7mGDslzIMl5MPA/7RDbF9+yqSmoYx");
			e.a(new String(infoBytesDecrypted), 1);
		}

		return value;
	}
}
