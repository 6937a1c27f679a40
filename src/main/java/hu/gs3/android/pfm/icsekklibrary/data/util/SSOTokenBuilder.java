/*
 * Produces a Base64 RSA signature over a customer id, a tenant id and a timestamp. The constructor
 * loads a PKCS#8 private key from the app's bundled assets and sets up one SHA256withRSA Signature
 * for signing. The setters fill the three fields and return the builder so calls can be chained,
 * and generateToken signs whatever values the fields hold at that moment. Any key-loading or
 * signing failure is logged and rethrown as an unchecked RuntimeException, so construction either
 * gives a ready signer or fails outright.
 */
package hu.gs3.android.pfm.icsekklibrary.data.util;

import android.content.Context;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSOTokenBuilder {

    private static final Logger logger = LoggerFactory.getLogger(SSOTokenBuilder.class);

    /**
     * Set up for signing once, in the constructor. After each sign() a JCA Signature returns to
     * that ready state, so generateToken can be called again without calling initSign again.
     */
    private Signature signSignature;
    private String customerId;
    private String tenantId;
    private long timestamp;

    public SSOTokenBuilder(Context context) {
        try {
            signSignature = Signature.getInstance("SHA256withRSA");
            signSignature.initSign(readPrivateKey(context));

        } catch (NoSuchAlgorithmException e) {
            logger.error("No such algorithm: {}", e.getMessage());
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            logger.error("Invalid key spec: {}", e.getMessage());
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            logger.error("Invalid key: {}", e.getMessage());
            throw new RuntimeException(e);
        } catch (IOException e) {
            logger.error("IO: {}", e.getMessage());
            throw new RuntimeException(e);
        }
    }

    private PrivateKey readPrivateKey(Context context) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        // The whole asset is read into memory, and the finally block closes the stream even when
        // reading throws.
        DataInputStream dis = new DataInputStream(context.getAssets().open("gs3fe1_private.der"));
        byte[] keyBytes;
        try {
            keyBytes = new byte[dis.available()];
            dis.readFully(keyBytes);
        } finally {
            dis.close();
        }

        // The bytes must be an unencrypted PKCS#8 DER encoding of an RSA key; any other format
        // makes generatePrivate throw InvalidKeySpecException.
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePrivate(spec);
    }

    public SSOTokenBuilder setCustomerId(String customerId) {
        this.customerId = customerId;
        return this;
    }

    public SSOTokenBuilder setTenantId(String tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    public SSOTokenBuilder setTimestampId(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String generateToken() {
        try {
            // The fields are joined with '#'. For example, customerId "42", tenantId "7" and
            // timestamp 1000 give "42#7#1000". A string that was never set appears as "null", and
            // a timestamp that was never set appears as 0.
            final String sourceString = customerId + "#" + tenantId + "#" + timestamp;

            byte[] pocket = sourceString.getBytes();

            signSignature.update(pocket);

            // NO_WRAP keeps the Base64 output on one line with no trailing newline.
            return Base64.encodeToString(signSignature.sign(), Base64.NO_WRAP);
        } catch (SignatureException e) {
            logger.error("Signature: {}", e.getMessage());
            throw new RuntimeException(e);
        }
    }
}
