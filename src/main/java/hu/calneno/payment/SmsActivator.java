/*
 * Runs activation by SMS, handing over to the provider screen when phone activation is chosen or
 * SMS is unavailable. startActivation picks one of three paths: show a new activation code, poll
 * the server about a recent SMS, or send a fresh one. Deferred work is posted through CallBacker
 * back into callBack. A null argument sends the SMS if needed and then polls with command 16; a
 * non-null argument requests authentication. Server replies reach onResult, which saves
 * credentials, retries under a fail limit, or shows a message whose answer returns to callBack.
 * guid, forceNew and failCounter are shared across these calls.
 */
package hu.calneno.payment;

import android.graphics.Bitmap;

import hu.calneno.config.SessionProxy;
import hu.calneno.session.Database;
import hu.calneno.session.SettingsTable;
import hu.calneno.sms.SmsSender;
import hu.calneno.util.Clock;

/**
 * Singleton that drives SMS-based activation. It receives dialog choices and CallBacker posts
 * through callBack, and replies to request queue commands 16 and 17 through onResult.
 */
public final class SmsActivator implements hu.calneno.util.CallBack, ResultListener {
    private static final hu.calneno.util.LogTag LOG = hu.calneno.util.CheckBase.createTag(SmsActivator.class, 1107321192);

    private static final long REQUEST_DELAY_MS = 3000L;
    private static final String PHONE_NUMBER = "+36105550100";
    private static final String TIMEOUT_MESSAGE = "sendSMS time-out";
    private static final SmsActivator INSTANCE = new SmsActivator();
    /**
     * Activation id carried in the SMS and in every request; buildActivationCode sets it, and
     * startActivation clears it when the saved one has expired.
     */
    private String guid;
    /**
     * True only when the last command 17 request was made for the string 33 answer; it decides
     * whether the 17 reply saves settings and which button that reply offers.
     */
    private boolean forceNew;
    /**
     * Failed polls so far; values 0 and 1 also decide in callBack whether an SMS is sent before
     * polling.
     */
    private int failCounter;

    public static final SmsActivator getInstance() {
        return INSTANCE;
    }

    private SmsActivator() {
    }

    /**
     * Entry point. With phone activation or without SMS it shows the provider screen. Otherwise
     * the saved guid and the last SMS time choose the path, and failCounter is reset.
     */
    public void startActivation() {
        if (Database.getInstance().getSettings().isActivationByPhone()) {
            hu.calneno.ui.ScreenManager.getInstance().show(ProviderScreen.getInstance().refresh());
        } else {
            this.failCounter = 0;
            if (SmsSender.getInstance().isSmsAvailable()) {
                String savedGuid = Database.getInstance().getSettings().getGuid((String) null);
                long lastSms = Database.getInstance().getSettings().getLastSmsTime();
                long now = System.currentTimeMillis();
                // No saved guid, or no SMS time stored: show the activation code for confirmation
                // instead of sending or polling.
                if (savedGuid == null || lastSms <= 0L) {
                    String prefix = Strings.get(167);
                    StringBuffer buffer = new StringBuffer(this.buildActivationCode(savedGuid));
                    // Inserts a newline at each index divisible by 19, checked against the growing
                    // buffer. Newlines land at 0, 19, 38 and so on, so each full line holds 18
                    // code characters. For a 40-character code the lines hold 18, 18 and 4
                    // characters.
                    for (int i = 0; i < buffer.length(); ++i) {
                        if (i % 19 == 0) {
                            buffer.insert(i, '\n');
                        }
                    }

                    // The newline placed at index 0 starts the code on a line of its own below the
                    // prefix text.
                    String displayMessage = prefix + buffer.toString();
                    String[] lines = hu.calneno.util.StringUtils.split(displayMessage, "\n", false);
                    // OK uses role 1 and KO uses role 3; the answer goes to a DialogCallback built
                    // on this instance.
                    hu.calneno.ui.ScreenManager.getInstance().showListWithIcons(PaymentConfig.getDebugCode(), lines, hu.calneno.util.Icons.BUTTON_ICON_OK, 1, hu.calneno.util.Icons.BUTTON_ICON_KO, 3, new DialogCallback(this));
                } else if (now - lastSms < 7200000L) {
                    this.guid = savedGuid;
                    hu.calneno.ui.ScreenManager.getInstance().show(WaitScreen.getInstance().setLines(new String[]{Strings.get(122)}));
                    String[] args = new String[]{this.guid};
                    Font.getInstance().enqueue(16, args, this);
                } else {
                    // The saved SMS is too old. Clearing the guid makes sendActivationCode read
                    // null, so callBack generates and sends a new code.
                    Database.getInstance().getSettings().setGuid((String) null);
                    this.guid = null;
                    this.sendActivationCode();
                }
            } else {
                hu.calneno.ui.ScreenManager.getInstance().show(ProviderScreen.getInstance().refresh());
            }
        }

    }

    /**
     * Posting a null argument to CallBacker runs the send-and-poll branch of callBack.
     */
    final void sendActivationCode() {
        // Re-reads the stored guid; when it is null, callBack builds a new one before sending.
        this.guid = Database.getInstance().getSettings().getGuid((String) null);
        this.failCounter = 0;
        String sendSms = Strings.get(162);
        // Fills the ${number} placeholder in wait text 162 with the number the SMS is sent to.
        sendSms = hu.calneno.util.StringUtils.replaceAll(sendSms, "${number}", "+36105550100");
        String[] lines = hu.calneno.util.StringUtils.split(sendSms, "\n", true);
        hu.calneno.ui.ScreenManager.getInstance().show(WaitScreen.getInstance().setLines(lines));
        hu.calneno.util.CallBacker.getInstance().post(this, (Object) null);
    }

    /**
     * Handles replies to commands 16 and 17. A plain String is shown as a list with a KO button. A
     * String array carries a status and account fields at fixed positions.
     */
    @Override
    public void onResult(int requestCode, Object result) {
        if (result instanceof String) {
            String[] lines = hu.calneno.util.StringUtils.split((String) result, "\n", true);
            hu.calneno.ui.ScreenManager.getInstance().showListWithIcons(43, lines, (Bitmap) null, -1, hu.calneno.util.Icons.BUTTON_ICON_KO, 3, this);
        } else {
            // Index 6 is never read, and the array must hold at least 16 elements or an index
            // exception is thrown below.
            String[] arr = (String[]) ((String[]) result);
            String response = arr[0];
            String smsMessage = arr[1];
            String userId = arr[2];
            String bankId = arr[3];
            String phoneNumber = arr[4];
            String password = arr[5];
            String digiagent = arr[7];
            String digiagentIssuerId = arr[8];
            String digiagentIssuerName = arr[9];
            String mrId = arr[10];
            String mmid = arr[11];
            String agentNotifyEnabled = arr[12];
            String url = arr[13];
            String title = arr[14];
            String text = arr[15];
            ActivationPage.getInstance().setTexts(title, text);
            // A non-blank URL takes priority over the status: the URL is opened and nothing else
            // is done.
            if (url != null && url.trim().length() > 0) {
                CsekkApplication.getInstance().openUrl(url);
            } else if (response != null && response.equals("0")) {
                WaitScreen.getInstance().setLines((String[]) null);
                boolean saveSettings = true;
                // For command 17, forceNew picks the single button: OK with role 1 when true, KO
                // with role 3 when false. Settings are saved only when forceNew is true; command
                // 16 always saves them.
                if (requestCode == 17) {
                    Bitmap okIcon = hu.calneno.util.Icons.BUTTON_ICON_OK;
                    int okRole = 1;
                    Bitmap koIcon = null;
                    int koRole = -1;
                    if (!this.forceNew) {
                        okIcon = null;
                        okRole = -1;
                        koIcon = hu.calneno.util.Icons.BUTTON_ICON_KO;
                        koRole = 3;
                    }

                    hu.calneno.ui.ScreenManager.getInstance().showMessage(PaymentConfig.getDebugCode(), smsMessage, okIcon, okRole, koIcon, koRole, this);
                    saveSettings = this.forceNew;
                }

                if (saveSettings) {
                    SettingsTable table = Database.getInstance().getSettings();
                    table.setUserId(userId);
                    table.setBankId(bankId);
                    table.setPhoneNo(phoneNumber);
                    table.setPassword(password);
                    // Flags arrive as text, and only the exact string true counts; a null field
                    // makes equals throw.
                    table.setDigiagent(digiagent.equals("true"));
                    table.setDigiagentIssuerId(digiagentIssuerId);
                    table.setDigiagentIssuerName(digiagentIssuerName);
                    table.setMrId(mrId);
                    table.setMmid(mmid);
                    table.setAgentNotifyMobileEnabled(agentNotifyEnabled.equals("true"));
                    Database.getInstance().isCreated();
                }

                // A non-null post makes callBack request authentication.
                if (requestCode == 16) {
                    hu.calneno.util.CallBacker.getInstance().post(this, response);
                }
            } else if (response == null || !response.equals("170") && !response.equals("1")) {
                // Reached for any status other than 0, 170 and 1, including null. Status 160
                // counts up to the fail limit, then shows the message with string 199 as default,
                // an OK button with role 200 and a KO button with role 3.
                if (response != null && response.equals("160")) {
                    if (this.failCounter > getMaxFailures()) {
                        if (smsMessage == null || smsMessage.trim().length() == 0) {
                            smsMessage = Strings.get(199);
                        }

                        hu.calneno.ui.ScreenManager.getInstance().showMessage(43, smsMessage, hu.calneno.util.Icons.BUTTON_ICON_OK, 200, hu.calneno.util.Icons.BUTTON_ICON_KO, 3, this);
                    } else {
                        this.incrementFailCounter();
                    }
                } else if (response != null && response.equals("100")) {
                    // Status 100 hands the reply text to resendWithMessage, which offers answers
                    // 33 and 32.
                    this.resendWithMessage(smsMessage);
                } else if (this.failCounter > getMaxFailures()) {
                    if (smsMessage == null || smsMessage.trim().length() == 0) {
                        smsMessage = Strings.get(51);
                    }

                    hu.calneno.ui.ScreenManager.getInstance().showMessage(43, smsMessage, (Bitmap) null, -1, hu.calneno.util.Icons.BUTTON_ICON_KO, 3, this);
                } else {
                    this.incrementFailCounter();
                }
            } else {
                // Status 170 or 1 shows the message at once, defaulting to string 51, without
                // counting a failure.
                if (smsMessage == null || smsMessage.trim().length() == 0) {
                    smsMessage = Strings.get(51);
                }

                hu.calneno.ui.ScreenManager.getInstance().showMessage(43, smsMessage, (Bitmap) null, -1, hu.calneno.util.Icons.BUTTON_ICON_KO, 3, this);
            }
        }

    }

    /**
     * Re-enters callBack. At failCounter 1 the SMS is resent once; after that it only polls.
     */
    private void incrementFailCounter() {
        ++this.failCounter;
        hu.calneno.util.CallBacker.getInstance().post(this, (Object) null);
    }

    /**
     * With SMS available the limit is 20, so the message appears once failCounter reaches 21.
     * Without SMS it is -1, so any count, even 0, shows the message immediately.
     */
    private static int getMaxFailures() {
        return SmsSender.getInstance().isSmsAvailable() ? 20 : -1;
    }

    /**
     * Serves two kinds of caller. CallBacker posts are recognised by their source. Dialog answers
     * are recognised by comparing arg by identity against entries from Strings.
     */
    @Override
    public void callBack(Object callSource, Object arg) {
        if (callSource == hu.calneno.util.CallBacker.getInstance()) {
            // Waits for the request queue to go idle before sending or polling.
            Font.getInstance().waitUntilIdle();
            if (arg != null) {
                CsekkApplication.getInstance().requestAuthentication();
            } else {
                // Records that an SMS was just sent, so the wait text switches to string 122
                // before the poll.
                boolean waiting = false;
                // With failCounter 0, a missing guid means a new code is built and sent. A stored
                // SMS time of 0 also leads to a send with the current guid.
                if (this.failCounter == 0) {
                    long lastSms = Database.getInstance().getSettings().getLastSmsTime();
                    if (this.guid == null) {
                        if (!this.sendSmsAndWait((String) null, "failCounter 0 && GUID == null")) {
                            this.showHomeScreen();
                            return;
                        }

                        waiting = true;
                    }

                    if (lastSms == 0L && !this.sendSmsAndWait(this.guid, "failCounter == 0 && GUID != null")) {
                        this.showHomeScreen();
                        return;
                    }
                } else if (this.failCounter == 1 && this.guid != null) {
                    if (!this.sendSmsAndWait(this.guid, "failCounter == 1 && GUID != null")) {
                        this.showHomeScreen();
                        return;
                    }

                    waiting = true;
                }

                // Fixed 3000 ms pause before each command 16 poll.
                Clock.sleep(3000L);
                if (waiting) {
                    WaitScreen.getInstance().setLines(new String[]{Strings.get(122)});
                }

                String[] args = new String[]{this.guid};
                Font.getInstance().enqueue(16, args, this);
            }
        } else if (Strings.get(3) == arg) {
            CsekkApplication.getInstance().finishWithResult(false);
        } else if (Strings.get(200) == arg) {
            String dialogMessage = Strings.get(201);
            String[] lines = hu.calneno.util.StringUtils.split(dialogMessage, "\n", true);
            hu.calneno.ui.ScreenManager.getInstance().showListWithIcons(200, lines, hu.calneno.util.Icons.BUTTON_ICON_OK, 33, hu.calneno.util.Icons.BUTTON_ICON_KO, 32, this);
        } else if (Strings.get(33) == arg) {
            Database.getInstance().getSettings().setActivationByPhone(true);
            Database.getInstance().isCreated();
            this.startActivation();
        } else if (Strings.get(32) == arg) {
            this.startActivation();
        } else if (Strings.get(1) == arg) {
            if (this.forceNew) {
                hu.calneno.util.CallBacker.getInstance().post(this, new Object());
            } else {
                this.startActivation();
            }
        } else {
            // Any other answer requests command 17 with the guid and forceNew; forceNew is true
            // only when arg is the string 33 object itself.
            this.forceNew = Strings.get(33) == arg;
            String[] args = new String[]{this.guid, Boolean.toString(this.forceNew)};
            hu.calneno.ui.ScreenManager.getInstance().show(WaitScreen.getInstance().setLines(new String[]{Strings.get(122)}));
            Font.getInstance().enqueue(17, args, this);
        }

    }

    private void showHomeScreen() {
        hu.calneno.ui.ScreenManager.getInstance().show(ProviderScreen.getInstance().refresh());
    }

    /**
     * Shows the server text with OK as role 33 and KO as role 32; the answer returns to callBack.
     */
    public void resendWithMessage(String smsMessage) {
        hu.calneno.ui.ScreenManager.getInstance().showMessage(PaymentConfig.getDebugCode(), smsMessage, hu.calneno.util.Icons.BUTTON_ICON_OK, 33, hu.calneno.util.Icons.BUTTON_ICON_KO, 32, this);
    }

    /**
     * Returns customer code + environment tag + guid, and sets this.guid. When guid is null it
     * first creates a random hex guid and stores it. For guid abc in dev, the result is the
     * customer code followed by ACTDEV-abc.
     */
    private String buildActivationCode(String guid) {
        if (guid == null) {
            guid = Font.getInstance().randomHexString();
            Database.getInstance().getSettings().setGuid(guid);
            Database.getInstance().isCreated();
        }

        this.guid = guid;
        String environment = "ACTPROD-";
        // Dev is checked before demo; when neither holds, the production tag is used.
        if (SessionProxy.getInstance().isDev()) {
            environment = "ACTDEV-";
        } else if (SessionProxy.getInstance().isDemo()) {
            environment = "ACTDEMO-";
        }

        String message = SessionProxy.getInstance().getCustomerCode() + environment + guid;
        return message;
    }

    /**
     * Sends the activation code by SMS and blocks, checking once a second, until the callback
     * clears waiting[0] or 300000 ms (five minutes) pass. Returns true, and stores the send time,
     * only when error[0] ends up null.
     */
    private boolean sendSmsAndWait(String guid, String reason) {
        boolean result = false;
        String smsMessage = this.buildActivationCode(guid);
        // The callback must set waiting[0] to false to end the wait. The error starts as the
        // timeout text, so a timeout reports it.
        boolean[] waiting = new boolean[]{true};
        String[] error = new String[]{"sendSMS time-out"};
        SmsSender.getInstance().sendSms("+36105550100", smsMessage, new ResultCallback2(this, error, waiting));
        long waitStarted = System.currentTimeMillis();

        while(waiting[0]) {
            if (System.currentTimeMillis() - waitStarted >= 300000L) {
                break;
            }

            try {
                Thread.sleep(999L);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and error[0] keeps whatever value it held at
                // that moment.
                break;
            }
        }

        if (error[0] != null) {
            // The generic failure code is logged as a warning, any other error as an error.
            if (hu.calneno.util.StringUtils.equalsOrBothNull(error[0], "RESULT_ERROR_GENERIC_FAILURE")) {
                hu.calneno.util.CheckBase.warning(LOG, "Unable to send SMS: " + error[0]);
            } else {
                hu.calneno.util.CheckBase.error(LOG, "Unable to send SMS: " + error[0]);
            }
        } else {
            // Recording the send time lets a later startActivation poll instead of resending, as
            // long as less than two hours have passed.
            Database.getInstance().getSettings().setLastSmsTime(System.currentTimeMillis());
            Database.getInstance().isCreated();
            result = true;
        }

        return result;
    }

    /**
     * Shows the wait screen, then polls with command 16, passing the guid and the given SMS text
     * as its two arguments.
     */
    public void resendWith(String sms, String guid) {
        hu.calneno.ui.ScreenManager.getInstance().show(WaitScreen.getInstance().setLines(new String[]{Strings.get(122)}));
        String[] args = new String[]{guid, sms};
        Font.getInstance().enqueue(16, args, this);
    }
}
