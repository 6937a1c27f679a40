package activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Method;

import hu.calneno.session.Database;
import hu.calneno.ui.BaseScreen;
import paymentserver.PaymentServer;

/** Test helper: the payment-server stand-in, a device with a SIM, and MainActivity started under Robolectric. */
public final class AppHost {

	public final PaymentServer server;
	public ActivityController<MainActivity> controller;

	public AppHost() throws Exception {
		server = new PaymentServer(0);
		server.start();
		Context context = RuntimeEnvironment.getApplication();
		// the app's singletons outlive a test: start each from an empty store, as a new install does
		hu.calneno.storage.FileStorage.getInstance().setContext(context);
		Database.getInstance().close();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator("21630");
		shadowOf(tm).setSimCountryIso("hu");
		shadowOf(tm).setSubscriberId("216300000000001");
		shadowOf(tm).setNetworkOperator("21630");
		shadowOf(tm).setNetworkOperatorName("Operator");
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSimSerialNumber("8936300000000000001");
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
	}

	public MainActivity start(Intent intent) {
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		return controller.get();
	}

	/** The app closed and started again: the login with the stored user, then the main menu. */
	public void restart() throws Exception {
		controller.pause().stop().destroy();
		start(new Intent());
		waitUntil(() -> screen() == hu.calneno.payment.MainScreen.getInstance().getScreen());
	}

	/** The Settings url: the app's requests go to the stand-in. */
	public void pointAtServer() {
		Database.getInstance().getSettings().setUrl("localhost:" + server.getPort());
		Database.getInstance().isCreated();
	}

	public BaseScreen screen() {
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		View v = content.getChildAt(0);
		while (v instanceof ViewGroup && !(v instanceof BaseScreen) && ((ViewGroup) v).getChildCount() > 0) {
			v = ((ViewGroup) v).getChildAt(0);
		}
		return v instanceof BaseScreen ? (BaseScreen) v : null;
	}

	/** Runs the UI thread until the shown screen is of the given class (the app's timers and request thread run meanwhile). */
	@SuppressWarnings("unchecked")
	public <T> T waitFor(Class<T> screenClass) throws InterruptedException {
		for (int i = 0; i < 1200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (screenClass.isInstance(screen())) {
				return (T) screen();
			}
			Thread.sleep(25);
		}
		throw new AssertionError("waited for " + screenClass.getSimpleName() + ", shows " + screen());
	}

	/** Runs the UI thread until the condition holds. */
	public void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("waited in vain; shows " + screen());
	}

	/** A soft command (OK, KO, back...) of the shown screen, as its button gives it. */
	public void press(int command) throws Exception {
		Method m = BaseScreen.class.getDeclaredMethod("onSoftCommandPressed", int.class);
		m.setAccessible(true);
		m.invoke(screen(), command);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into a field of the shown screen (its private field, as the user's typing fills it). */
	public void type(String fieldName, String text) throws Exception {
		java.lang.reflect.Field f = screen().getClass().getDeclaredField(fieldName);
		f.setAccessible(true);
		((hu.calneno.ui.EditField) f.get(screen())).setText(text);
	}

	/** The SMS the app sent: the network reports it sent, and it reaches the stand-in. */
	public String deliverSms() throws Exception {
		waitUntil(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		server.receiveSms(sms.getText());
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null,
				android.app.Activity.RESULT_OK, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		return sms.getText();
	}

	/** First start: confirm the activation SMS, the network sends it, accept the EULA, register the PIN. */
	public void firstStart(String pin) throws Exception {
		start(new Intent());
		waitFor(hu.calneno.ui.MessageBox.class);
		pointAtServer();
		press(1);
		deliverSms();
		waitFor(hu.calneno.payment.HtmlPage.class);
		press(72);
		waitFor(hu.calneno.payment.RegistrationScreen.class);
		type("codeField", pin);
		type("confirmField", pin);
		type("companyField", "user@example.com");
		type("taxNumberField", "user@example.com");
		press(1);
		waitFor(hu.calneno.ui.MessageBox.class);
		press(1);
		waitUntil(() -> screen() == hu.calneno.payment.MainScreen.getInstance().getScreen());
	}

	/** The lines a message box shows. */
	public String text(hu.calneno.ui.MessageBox box) throws Exception {
		java.lang.reflect.Field f = hu.calneno.ui.MessageBox.class.getDeclaredField("lines");
		f.setAccessible(true);
		return String.join("\n", (String[]) f.get(box));
	}

	/** The user's tap on an item of a menu (a menu takes one tap a second). */
	public void tap(hu.calneno.ui.SelectionMenu menu, hu.calneno.ui.Item item) throws Exception {
		while (System.currentTimeMillis() - (long) field(menu, "lastSelectTime") < 1000) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		}
		menu.onItemHide(item);
	}

	/** Waits for a message box saying text. */
	public void message(String text) throws Exception {
		waitUntil(() -> screen() instanceof hu.calneno.ui.MessageBox && text((hu.calneno.ui.MessageBox) screen()).contains(text));
	}

	public static hu.calneno.ui.Item item(hu.calneno.ui.SelectionMenu menu, int index) throws Exception {
		Method item = hu.calneno.ui.ItemList.class.getDeclaredMethod("getItem", int.class);
		item.setAccessible(true);
		return (hu.calneno.ui.Item) item.invoke(menu, index);
	}

	/** A private field of the app's object (in its class or a superclass). */
	public static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = null;
		for (Class<?> c = owner.getClass(); f == null; c = c.getSuperclass()) {
			try {
				f = c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// in the superclass
			}
		}
		f.setAccessible(true);
		return f.get(owner);
	}

	public void stop() {
		server.stop();
	}
}
