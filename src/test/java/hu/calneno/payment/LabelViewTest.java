/*
 * Builds activation, registration and login requests with LabelView and passes them directly to
 * PaymentServer.handle, reading each XML reply with the server's parse and text helpers. The user
 * id, bank id and key from the activation reply are carried into the next two requests. The login
 * reply must come back as DC_LOGINREP with status 0 and accepted EULA version 001.
 */
package hu.calneno.payment;

import static org.junit.Assert.assertEquals;
import static paymentserver.PaymentServer.parse;
import static paymentserver.PaymentServer.text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import paymentserver.PaymentServer;

/** The request builder's XML read back by the payment server stand-in: activation, registration, login. */
@RunWith(RobolectricTestRunner.class)
public class LabelViewTest {

    private static final String PATH = "/MobilHttpProcessor/mobilHttpProcessor";

    @Test
    public void activatedUserRegistersAndLogsIn() {
        PaymentServer server = new PaymentServer(0);
        LabelView requests = LabelView.getInstance();
        // The customer data request below sends 0123abcd, the same code that follows the dash in
        // this SMS.
        server.receiveSms("DCACTDEMO-0123abcd");
        Element user = parse(server.handle(PATH, requests.buildCustomerDataRequest("DC03", "DC0", "0123abcd",
                "imei", "model", "35", "1.0", "HU", null)));
        assertEquals("0", text(user, "StatusCode"));
        String id = text(user, "UserID");
        String bank = text(user, "BankID");
        String key = text(user, "ApplicationKey");
        // The registration reply is not checked; the login after it is what shows that
        // registration took place.
        server.handle(PATH, requests.buildDeviceRegistrationRequest("DC03", id, bank, key, "12345678", "pin",
                "KEY", "14", "NULL", "imei", "model", "35", "1.0", "HU"));
        Element login = parse(server.handle(PATH, requests.buildLoginRequest("DC03", id, bank, key,
                "imei", "model", "35", "1.0", "HU")));
        assertEquals("DC_LOGINREP", login.getTagName());
        assertEquals("0", text(login, "StatusCode"));
        assertEquals("001", text(login, "EulaAcceptedVersion"));
    }
}
