package hu.calneno.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Utility methods for network I/O and resource loading.
 */
public final class NetworkIo {
   private static final int TIMEOUT_MS = 30_000;
   private static final LogTag LOG = CheckBase.createTag(NetworkIo.class, 0x41C7_15F0);

   private NetworkIo() {
   }

   /**
    * Reads all bytes from an {@link InputStream}.
    *
    * @param inputStream
    *           the input stream (may be <code>null</code>)
    * @return the bytes read, or <code>null</code> for null input or on read error
    */
   public static byte[] readAll(InputStream inputStream) {
      byte[] result;
      if (inputStream == null) {
         result = null;
      } else {
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         if (copyStream(inputStream, output, -1) < 0) {
            result = null;
         } else {
            result = output.toByteArray();
         }
      }
      return result;
   }

   /**
    * Copies bytes from an {@link InputStream} to an {@link OutputStream}.
    *
    * @param input
    *           the input stream
    * @param output
    *           the output stream
    * @param maxBytes
    *           maximum bytes to copy; {@code -1} for no limit
    * @return the number of bytes copied, or {@code -1} on error
    */
   private static int copyStream(InputStream input, OutputStream output, int maxBytes) {
      int bytesRead = 0;
      byte[] buffer = new byte[maxBytes <= 0 ? 2048 : maxBytes];
      do {
         int remaining = buffer.length;
         if (maxBytes > 0 && bytesRead + remaining > maxBytes) {
            remaining = maxBytes - bytesRead;
         }
         try {
            int n = input.read(buffer, 0, remaining);
            if (n == -1) {
               break;
            }
            output.write(buffer, 0, n);
            bytesRead += n;
         } catch (IOException exception) {
            bytesRead = -1;
            break;
         }
      } while (maxBytes <= 0 || bytesRead < maxBytes);
      try {
         output.flush();
      } catch (IOException exception) {
         bytesRead = -1;
      }
      return bytesRead;
   }

   /**
    * Sends an HTTP POST request and returns the response body.
    *
    * @param url
    *           the target URL
    * @param body
    *           the request body
    * @param headers
    *           additional headers as pairs {@code {name, value}}; may be {@code null}
    * @return the response body bytes, or {@code null} on error or empty response
    */
   public static byte[] httpPost(String url, String body, String[][] headers) {
      if (url.startsWith("https://null.null/")) {
         return null; // dummy address: nothing is sent
      }

      byte[] response = null;
      HttpURLConnection connection = null;
      OutputStream output = null;
      InputStream input = null;
      try {
         connection = (HttpURLConnection) new URL(url).openConnection();
         connection.setRequestMethod("POST");
         connection.setDoOutput(true);
         connection.setDoInput(true);
         connection.setConnectTimeout(TIMEOUT_MS);
         connection.setReadTimeout(TIMEOUT_MS);

         if (headers != null) {
            for (int i = 0; i < headers.length; i++) {
               connection.addRequestProperty(headers[i][0], headers[i][1]);
            }
         }

         byte[] bodyBytes = body.getBytes();
         connection.addRequestProperty("Content-Length", Integer.toString(bodyBytes.length));
         connection.addRequestProperty("Content-Type", "application/soap+xml");

         output = connection.getOutputStream();
         output.write(bodyBytes);
         output.flush();
         output.close();
         output = null;

         connection.getResponseCode();
         input = connection.getInputStream();

         response = readAll(input);
         if (response != null && response.length == 0) {
            response = null;
         }
      } catch (UnknownHostException e) {
         CheckBase.warningWithCause(LOG, "UnknownHostException: " + url, e);
      } catch (Throwable throwable) {
         CheckBase.warningWithCause(LOG, "http post failed", throwable);
      } finally {
         if (output != null) {
            try {
               output.close();
            } catch (IOException e) {
            }
         }
         if (input != null) {
            try {
               input.close();
            } catch (IOException e) {
            }
         }
         if (connection != null) {
            try {
               connection.disconnect();
            } catch (Exception e) {
            }
         }
      }
      return response;
   }

   /**
    * Reads a raw resource by name.
    *
    * @param context
    *           the current context
    * @param resourceName
    *           the raw resource name (with or without extension)
    * @return the resource bytes, or {@code null} if not found
    */
   public static byte[] readRawResource(Context context, String resourceName) {
      return readAndClose(openRawByName(context, resourceName));
   }

   private static byte[] readAndClose(InputStream inputStream) {
      try {
         return readAll(inputStream);
      } finally {
         if (inputStream != null) {
            try {
               inputStream.close();
            } catch (IOException e) {
            }
         }
      }
   }

   /**
    * Reads a raw resource by resource ID.
    *
    * @param context
    *           the current context
    * @param resourceId
    *           the Android resource ID
    * @return the resource bytes, or {@code null} if not found
    */
   public static byte[] readRawResourceById(Context context, int resourceId) {
      return readAndClose(openRawById(context, resourceId));
   }

   /**
    * Opens a raw resource by name (with or without extension).
    *
    * @param context
    *           the current context
    * @param resourceName
    *           the raw resource name (with or without extension)
    * @return the input stream, or {@code null} if not found
    */
   private static InputStream openRawByName(Context context, String resourceName) {
      InputStream stream;
      int dotIndex = resourceName.lastIndexOf('.');
      String baseName = resourceName;
      if (dotIndex > 0) {
         baseName = resourceName.substring(0, dotIndex);
      }
      int resourceId = context.getResources()
            .getIdentifier(baseName, "raw", context.getPackageName());
      if (resourceId == 0) {
         CheckBase.warning(LOG, "File not found res/raw/" + resourceName);
         stream = null;
      } else {
         stream = openRawById(context, resourceId);
      }
      return stream;
   }

   /**
    * Opens a raw resource by its Android resource ID.
    *
    * @param context
    *           the current context
    * @param resourceId
    *           the Android resource ID
    * @return the input stream, or {@code null} on error
    */
   private static InputStream openRawById(Context context, int resourceId) {
      InputStream stream = null;
      try {
         stream = context.getResources().openRawResource(resourceId);
      } catch (Exception exception) {
         exception.printStackTrace();
      }
      return stream;
   }

}
