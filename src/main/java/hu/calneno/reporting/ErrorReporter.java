/*
 * Builds error reports with application, device and OS details and a filtered stack trace, drops
 * repeats seen earlier in the same process, and sends the rest from a background thread. report
 * queues the text and starts a QueueDrainer, which takes reports from reportQueue, calls
 * sendReport for each and calls onWorkerStopped when it ends. The worker field is the flag the
 * drainer checks to keep running. sendReport writes address, subject and body with writeUTF,
 * encodes them with KeyedScrambler, adds a length and flag prefix in frame, and sends the bytes by
 * HTTP POST.
 */
package hu.calneno.reporting;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import com.google.a.e;
import hu.calneno.util.KeyedScrambler;

public final class ErrorReporter {
    /**
     * sendReport takes its server, key, address and subject strings from this object.
     */
    private static final e config = new e(
            "Ddx+0eiZsw20g/bWDkMmKuJb5Q63FsfvPhOaCbk/PDnZzbPRrco539P8NvTjEbVNRLySk8cSVpndrB6R7jJSShHCYCqVFXamllPSjGcLpuG8ur/EnaJ6deWd/3/T/ydldTNJSIZI8Nouk5cPcOmB6y+8sdoDCA5FeIJ7TDXnGb9LKXhxOOwIQh7gPX7ut90zmR6bHfQdbV/a/8hnaNNmIsJh69CveZ1kvvH2ALL4BwmFwzF3S3g9edhK/gtbaDmC8DTTRWjCui4IJWc1QjFLuoV1rK4WMH7vjnJq3GYcWaIKAN/CxaF8/m8EnaLodHO2dvbO9ggEb7BUYmTrrKGTlMIzmB2YHePuG1OkRWmuaP9Ny6b+3CjRjOPGleSxEKq26xWf/05gUJ1jxIXQ0mJh/8gRKCuckL6Og3T9lYL/QI+D2JMSGn+ISMyt");

    /**
     * Holds the hashes of reports already queued; it is never cleared, so a given error is queued
     * at most once per process.
     */
    private final Vector seenHashes = new Vector();
    
    /**
     * Filled by report and emptied from the front by QueueDrainer; as a Vector, each add and
     * remove is synchronized on its own.
     */
    final Vector reportQueue = new Vector();

    /**
     * Non-null while a drainer thread is expected to run; QueueDrainer stops once it reads null
     * here.
     */
    Thread worker = null;

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Copies from ins to outs and returns the byte count, or -1 if the final flush fails. A
     * bufferLen of 0 or less means no limit and a 2048-byte buffer; a positive bufferLen is both
     * the buffer size and the total limit.
     */
    private int copyStream(final InputStream ins, final OutputStream outs, final int bufferLen) {
        byte[] buffer;
        if (bufferLen <= 0) {
            buffer = new byte[2048];
        } else {
            buffer = new byte[bufferLen];
        }
        int maxread;
        int r;
        int total = 0;
        while (true) {
            maxread = buffer.length;
            // Worked case with bufferLen 100: after a first read of 60 bytes, 60 + 100 exceeds
            // 100, so the next read asks for at most 40.
            if (bufferLen > 0 && total + maxread > bufferLen) {
                // do not read more from the input stream
                // than is allowed
                maxread = bufferLen - total;
            }
            try {
                r = ins.read(buffer, 0, maxread);
                // EOF ?
                if (r == -1) {
                    break;
                }
                outs.write(buffer, 0, r);
                total += r;
                if (bufferLen > 0 && total >= bufferLen) {
                    break;
                }
            } catch (final IOException e) {
                // A read error ends the copy silently, and the bytes already written still count
                // in total.
                break;
            }
        }
        try {
            outs.flush();
        } catch (final IOException e) {
            total = -1;
        }
        return total;
    }


    private String getVersionCode(final Context context) {
        int version = 0;
        try {
            final PackageManager manager = context.getPackageManager();
            version = manager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Integer.toString(version);
    }


    private String formatStackTrace(final Throwable e) {
        final StringBuffer sb = new StringBuffer();

        final StackTraceElement[] stackTrace = e.getStackTrace();
        for (int i = 0; i < stackTrace.length; i++) {
            final StackTraceElement element = stackTrace[i];
            final String className = element.getClassName();
            
            if (className.startsWith("android.")) {
                continue;
            }
            
            if (className.startsWith("java.")) {
                continue;
            }
            
            if (className.startsWith("com.android.")) {
                continue;
            }

            if (className.startsWith("dalvik.")) {
                continue;
            }
            
            final String elementText = className + "." //$NON-NLS-1$
                    + element.getMethodName() + "(" //$NON-NLS-1$
                    + element.getLineNumber() + ")"; //$NON-NLS-1$

            sb.append('\n');
            sb.append(elementText);
            
            final String methodName = ClassTracker.lookup(className);
            if (methodName != null) {
                sb.append("[" + methodName + "]");
            }
        }
        // Each cause adds a blank line, its class name and its message, then its own frames
        // through recursion, so nested causes are listed in chain order.
        final Throwable cause = e.getCause();
        if (cause != null) {
            sb.append('\n');
            sb.append('\n');
            sb.append("Caused by: " + cause.getClass().getName());
            sb.append('\n');
            sb.append(cause.getMessage());
            sb.append('\n');
            sb.append(formatStackTrace(cause));
        }

        return sb.toString();
    }


    /**
     * Only called from the synchronized report method, so the null check and the start happen
     * under the same lock that onWorkerStopped uses.
     */
    private void startWorker() {
        if (worker == null) {
            worker = new Thread(new QueueDrainer(this));
            worker.start();
        }
    }

    
    void sendReport(final String report) {
        final String server = config.a("SERVER");
        final String key = config.a("API_KEY");

        final String address = config.a("address");
        final String subject = config.a("subject");

        final byte[] header = buildHeader(address, subject, report);
        // If the header could not be written, for example because the body's encoding exceeds the
        // writeUTF limit, the report is dropped without being sent.
        if (header == null) {
            return;
        }

        final KeyedScrambler crypto = KeyedScrambler.getInstance();
        final byte[] encryptedHeader = crypto.encode(header, key);

        final byte[] data = frame(encryptedHeader);
        post(server, data);
    }

    
    /**
     * Synchronized so that clearing the flag cannot interleave with report starting a new worker.
     */
    final synchronized void onWorkerStopped() {
        worker = null;
    }
    
    
    /**
     * A negative limit makes copyStream read to the end of the stream or to the first read error.
     */
    private byte[] readAll(final InputStream ins) {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        copyStream(ins, bos, -1);
        return bos.toByteArray();
    }

    
    private String getVersionName(final Context context) {
        String version = "";
        try {
            final PackageManager manager = context.getPackageManager();
            version = manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * Each string is written as a two-byte length followed by its modified UTF-8 bytes; a string
     * longer than 65535 encoded bytes throws, and the method then returns null.
     */
    private byte[] buildHeader(final String address, final String subject, final String body) {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeUTF(address); // address        
            dos.writeUTF(subject); // subject
            dos.writeUTF(body); // body
            dos.flush();
        } catch (final IOException e) {
            return null;
        }
        return bos.toByteArray();
    }

    
    /**
     * Returns the response body only for HTTP 200. Any other status leaves null, and any Throwable
     * during the exchange also returns null once the finally block has closed the streams and
     * disconnected.
     */
    private byte[] post(final String server, final byte[] data) {
        HttpURLConnection c = null;
        OutputStream os = null;
        InputStream is = null;
        byte[] result = null;

        // Open a HTTPURLConnection for url
        // and read the response on success
        try {
            c = (HttpURLConnection) new URL(server).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setDoInput(true);

            // 30sec
            c.setConnectTimeout(30000);
            c.setReadTimeout(30000);
            
            c.addRequestProperty("Content-Length", Integer.toString(data.length));
            c.addRequestProperty("Content-Type", "application/octet-stream");

            os = c.getOutputStream();
            os.write(data);
            os.flush();

            final int rc = c.getResponseCode();
            if (rc == HttpURLConnection.HTTP_OK) {
                is = c.getInputStream();
                result = readAll(is);
                if (result == null) {
                    return null;
                }
            }
        } catch (final Throwable e) {
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (final IOException e) {
                    // ignore
                }
            }
            
            if (is != null) {
                try {
                    is.close();
                } catch (final IOException e) {
                    // ignore
                }
            }
            
            if (c != null) {
                try {
                    c.disconnect();
                } catch (final Exception e) {
                    // ignore
                }
            }
        }
        
        return result;
    }


    /**
     * Frames up the request packet as binary data with a 32 bit int
     * representing the length of the data payload and a single byte
     * of flags at the front of the frame and the call data buffer as
     * a payload
     * 
     * @param callData The callData to frame up as a request packet
     * @return The call data frames as a binary message
     */
    private byte[] frame(final byte[] callData) {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(bos);

        final int payloadLength = callData.length;
        try {
            // Worked case: a 300-byte payload gives 305 bytes, made up of the big-endian length 00
            // 00 01 2C, the flag byte 2, then the payload.
            dos.writeInt(payloadLength);                // length
            dos.writeByte(2);                           // flags
            dos.write(callData);
            dos.flush();
        } catch (final Exception e) {
            // should never happen
        }
        return bos.toByteArray();
    }


    /**
     * Synchronized so that the duplicate check, the queue add and the worker start happen as one
     * step across calling threads.
     */
    public synchronized void report(final Context context, final String message, final Throwable exception, final String info) {
        // check if error has been seen before
        // from hashcode of the message and the exception's class, message and trace
        int hashCode = message.hashCode();
        // The duplicate key is the message hash, plus the hash of the exception's class, message
        // and filtered trace when an exception is given; unrelated errors whose keys happen to
        // match are skipped too.
        if (exception != null) {
            hashCode = hashCode + (exception.getClass().getName() + "\n" + exception.getMessage()
                    + formatStackTrace(exception)).hashCode();
        }

        // hashCode is boxed to Integer for the Vector lookup, which is a linear search over all
        // earlier hashes.
        if (!seenHashes.contains(hashCode)) {
            // make sure not to report the same
            // error again without disrupting
            // the execution too heavily
            seenHashes.add(hashCode);
        } else {
            // skip error if we've reported the same
            // error in this execution of the app
            return;
        }

        // The first line holds the package name, version code and version name, separated by
        // spaces.
        final String applicationInfo = context.getPackageName() + " " + getVersionCode(context) + " " + getVersionName(context);
        final String deviceInfo = Build.MANUFACTURER + " " + Build.MODEL;
        final String versionInfo = Build.VERSION.RELEASE + " " + Build.VERSION.SDK_INT;

        // build message as a convenient singular string payload
        final StringBuffer sb = new StringBuffer();
        sb.append(applicationInfo);

        if (info != null) {
            sb.append('\n');
            sb.append(info);
        }
        
        sb.append('\n');
        sb.append(deviceInfo);
        
        sb.append('\n');
        sb.append(versionInfo);

        sb.append('\n');
        sb.append('\n');
        sb.append(message);
        
        if (exception != null) {
            sb.append('\n');
            sb.append(exception.getClass().getName());
            sb.append('\n');
            sb.append(exception.getMessage());
            sb.append('\n');
            sb.append(formatStackTrace(exception));
        }

        final String report = sb.toString();
        
        // put report in queue and let the worker
        // thread pick up errors to be sent
        reportQueue.add(report);
        startWorker();
    }
    
}
