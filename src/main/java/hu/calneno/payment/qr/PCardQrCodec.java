/*
 * Bridges the ZXing scanner and the payment flow: it reads the scanner's last result, hands it to
 * a CallBack with this singleton as the source, and turns a scan into strings the rest of the code
 * can send. decodeWithMode tags the content with its QR encoding mode and base64-encodes binary
 * payloads. parsePCard takes a hex payload that follows a fixed prefix, decrypts it and expects
 * four colon-separated fields. encodeQrBitmap draws text as a QR code bitmap. The text field is
 * the only non-final instance field, and it is cleared after each delivered scan.
 */
package hu.calneno.payment.qr;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.BitSource;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.Mode;

import hu.calneno.sound.SoundPlayer;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.Painter;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Crypto;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

public final class PCardQrCodec {

    private static final LogTag LOG = CheckBase.createTag(PCardQrCodec.class, 1110604912);

    private static final PCardQrCodec INSTANCE = new PCardQrCodec();

    public static final int SCAN_REQUEST_CODE = 6521;
    public static final String AUTOFOCUS_TEXT = "autofocus_text";

    /**
     * Searched for anywhere in the scanned text; everything after it is treated as the hex-encoded
     * encrypted payload.
     */
    private static final String PCARD_PREFIX = "PCARD:V2.0:";

    public static final PCardQrCodec getInstance() {
        return INSTANCE;
    }

    private PCardQrCodec() { }

    /**
     * Always true here, since getScannerClass returns a class literal.
     */
    public boolean hasScanner() {
        return getScannerClass() != null;
    }

    public Class getScannerClass() {
        return CaptureActivity.class;
    }

    /**
     * Returns null for anything that is not a ZXing Result, including a plain String.
     */
    public String extractText(Object lastResult) {
        return lastResult instanceof Result ? ((Result) lastResult).getText() : null;
    }

    private Object getLastResult() {
        return CaptureActivity.getLastResult();
    }

    /**
     * Unlike extractText, this passes a String through; any other non-Result type fails the cast
     * with ClassCastException.
     */
    private String toText(Object result) {
        return result instanceof Result ? ((Result) result).getText() : (String) result;
    }

    /**
     * The scale factors use integer division, so the bitmap can come out smaller than requested.
     * For a 200x200 request whose first dark module is at (16,16), the trimmed side is 200-32 =
     * 168 and the scale is 200/168 = 1, which gives a 168x168 bitmap.
     */
    public Bitmap encodeQrBitmap(String contents, int width, int height) throws WriterException {
        QRCodeWriter writer = new QRCodeWriter();
        BitMatrix matrix = writer.encode(contents, BarcodeFormat.QR_CODE, width, height);
        // Offset of the first dark module, that is, the quiet-zone margin; doubling it trims both
        // sides.
        int[] topLeft = matrix.getTopLeftOnBit();
        int matrixWidth = matrix.getWidth() - topLeft[0] * 2;
        int matrixHeight = matrix.getHeight() - topLeft[1] * 2;
        int xScale = width / matrixWidth;
        int yScale = height / matrixHeight;
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth * xScale, matrixHeight * yScale, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Fills the bitmap with white first (-1 is opaque white in ARGB); -16777216 below is
        // opaque black.
        Painter.fillRect(canvas, 0, 0, bitmap.getWidth(), bitmap.getHeight(), -1);
        int py = 0;
        int row = topLeft[0];
        while (row < matrix.getWidth()) {
            int px = 0;
            int col = topLeft[1];
            while (col < matrix.getHeight()) {
                Painter.fillRect(canvas, px, py, xScale, yScale, matrix.get(col, row) ? -16777216 : -1);
                ++col;
                px += xScale;
            }
            ++row;
            py += yScale;
        }
        return bitmap;
    }

    /**
     * Returns a two-element array {mode, content}, where mode is NUMERIC, ALPHANUMERIC or BINARY.
     */
    public String[] decodeWithMode(Object result) {
        String mode = "ALPHANUMERIC";
        String content = null;
        // A String is taken as alphanumeric text unchanged; any other type must be a Result or the
        // cast fails.
        if (result instanceof String) {
            mode = "ALPHANUMERIC";
            content = (String) result;
        } else {
            Result qr = (Result) result;
            qr.getRawBytes();
            BitSource bits = new BitSource(qr.getRawBytes());
            Mode encMode = Mode.ALPHANUMERIC;
            try {
                // The first four bits of the raw QR data are the mode indicator. An unknown
                // indicator makes forBits throw, which leaves the default ALPHANUMERIC.
                encMode = Mode.forBits(bits.readBits(4));
            } catch (Exception modeException) {
                // ignore
            }
            content = qr.getText();
            if (encMode == Mode.NUMERIC) {
                mode = "NUMERIC";
            } else if (encMode == Mode.ALPHANUMERIC) {
                mode = "ALPHANUMERIC";
            } else {
                // Byte and other modes are sent as base64 of the normalized bytes instead of the
                // decoded text, so callers receive ASCII content.
                mode = "BINARY";
                byte[] rawBytes = normalizeBinary(qr);
                byte[] encoded = Crypto.getInstance().base64Encode(rawBytes);
                content = new String(encoded);
            }
        }
        return new String[]{ mode, content };
    }

    private byte[] getRawBytes(Object result) {
        return ((Result) result).getRawBytes();
    }

    private String getText(Object result) {
        return ((Result) result).getText();
    }

    // Uses the text's UTF-8 bytes if they survive an encode/decode round trip, else the raw bytes.
    private byte[] normalizeBinary(Object result) {
        byte[] raw, encoded;
        byte[] encoded2;
        byte[] rawBytes = getRawBytes(result);
        String text = getText(result);
        // Without decoded text there is nothing to compare, so the raw bytes are used.
        if (text == null) {
            encoded2 = rawBytes;
        } else {
            try {
                encoded2 = text.getBytes("UTF-8");
            } catch (Exception e) {
                encoded2 = text.getBytes();
            }
            encoded = Crypto.getInstance().base64Encode(encoded2);
            raw = Crypto.getInstance().base64Decode(encoded);
            String text2;
            try {
                text2 = new String(raw, "UTF-8");
            } catch (Exception e) {
                text2 = new String(raw);
            }
            // A mismatch, such as text that does not survive the UTF-8 conversion, logs a warning
            // and falls back to the raw bytes.
            if (!text2.equals(text)) {
                CheckBase.warning(LOG, "Invalid binary data: " + text);
                encoded2 = rawBytes;
            }
        }
        return encoded2;
    }

    private String text;

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Consumes the scanner's last result. With none, informView is shown; otherwise a sound plays
     * and callBack receives this instance as source, which is how PaymentController.callBack
     * recognises a scan.
     */
    public void scan(CallBack callBack, BaseScreen informView) {
        Object lastResult = getLastResult();
        if (lastResult == null) {
            ScreenManager.getInstance().show(informView);
        } else {
            SoundPlayer.getInstance().play(0);
            callBack.callBack(this, lastResult);
            this.text = null;
        }
    }

    /**
     * Returns null when the input is null, has no prefix, fails decryption or does not split into
     * exactly four fields. For "abcPCARD:V2.0:1F2E" the prefix is found at index 3 and "1F2E" is
     * passed on as hex.
     */
    public String[] parsePCard(Object result) {
        String[] fields;
        String[] fields2 = null;
        if (result != null) {
            String text = toText(result);
            int pcardPos = text.indexOf(PCARD_PREFIX);
            if (pcardPos >= 0) {
                String encrypted = text.substring(pcardPos).substring(PCARD_PREFIX.length());
                String decrypted = decryptPayload(encrypted);
                if (decrypted != null && (fields = StringUtils.split(decrypted, ":", true)).length == 4) {
                    fields2 = new String[]{ fields[0], fields[1], fields[2], fields[3] };
                }
            }
        }
        return fields2;
    }

    /**
     * Hex-decodes the payload and AES-decrypts it in ECB mode with a key given in hex inside this
     * method. The bytes become text in the platform default charset, and a null decryption result
     * yields null.
     */
    private String decryptPayload(String hex) {
        byte[] encrypted = Crypto.getInstance().hexToBytes(hex);
        byte[] key = Crypto.getInstance().hexToBytes("4ce6664809f38681dab7cfccd5e527a9");
        byte[] decrypted = Crypto.getInstance().aesDecryptEcb(encrypted, key);
        return decrypted != null ? new String(decrypted) : null;
    }

}
