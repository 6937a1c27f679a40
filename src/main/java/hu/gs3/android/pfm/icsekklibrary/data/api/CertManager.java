package hu.gs3.android.pfm.icsekklibrary.data.api;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/*
    SSL socket factory for the PFM server: TLS checked against the platform's trusted certificates.
 */
public class CertManager {

    public SSLSocketFactory getSslSocketFactory() throws GeneralSecurityException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, null);
        return sslContext.getSocketFactory();
    }
}
