/*
 * Runs the registration form as a single shared screen: the user enters a code twice, may enter a
 * number and, before the first registration, an agreement with company and tax fields, while
 * non-test mode embeds an ActivationPage panel. onSoftCommandPressed validates the input and
 * either shows an error list or calls submitRegistration, which queues operation 9 with the
 * transformed code, a timestamp or "NULL", the number, the key name and the OS version. onResult
 * turns the reply into a dialog and marks settings registered on success. callBack routes dialog
 * choices and the CallBacker post to reset, finish or authentication.
 */
package hu.calneno.payment;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import hu.calneno.config.SessionProxy;
import hu.calneno.consent2.EmailForm;
import hu.calneno.consent2.PaymentServicesMenu;
import hu.calneno.session.Database;
import hu.calneno.ui.CheckBoxRow;
import hu.calneno.ui.ChangeListener;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.EditField;
import hu.calneno.ui.FixedSizeSpacer;
import hu.calneno.ui.FontStyle;
import hu.calneno.ui.InfoItem;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.CallBacker;
import hu.calneno.util.Clock;
import hu.calneno.util.Crypto;
import hu.calneno.util.DateUtils;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.MathUtils;
import hu.calneno.util.StringUtils;

public final class RegistrationScreen extends ContentPage implements CallBack, ResultListener, ChangeListener
{
	private static final LogTag log = CheckBase.createTag(RegistrationScreen.class, -748377795);

	private static final RegistrationScreen instance = new RegistrationScreen();

	public static final RegistrationScreen getInstance()
	{
		return instance;
	}

	private EditField codeField;
	private EditField confirmField;
	private EditField numberField;
	private CheckBoxRow agreeCheck;
	private EditField companyField;
	private EditField taxNumberField;

	/**
	 * Kept from onContentAttached because resetForm later adds or removes the number field in this
	 * layout.
	 */
	private LinearLayout contentLayout2;
	private LinearLayout detailsLayout;
	/**
	 * Null in test mode until a non-test resetForm creates it.
	 */
	private FrameLayout panelContainer;

	/**
	 * Third request value: the trimmed number field, a freshly generated three-digit value, or
	 * "NULL" for authenticated sessions.
	 */
	private String lastCode;
	/**
	 * Set by resetForm; submitRegistration sends a formatted timestamp when true and "NULL" when
	 * false, and callBack passes it back in when the form is reset.
	 */
	private boolean cardEnabled;

	private RegistrationScreen()
	{
		super(74);

		// OK sends command 1, which runs validation; KO sends 11, which finishes with a false
		// result.
		setLeftCommand(Icons.BUTTON_ICON_OK, 1);

		setRightCommand(Icons.BUTTON_ICON_KO, 11);
	}

	protected void onContentAttached(LinearLayout contentLayout)
	{
		this.contentLayout2 = contentLayout;

		contentLayout.addView(new FixedSizeSpacer(0, 10));
		contentLayout.addView((new InfoItem(101)).getView());
		contentLayout.addView(new FixedSizeSpacer(0, 5));
		codeField = new EditField(37, "", 4, true, true, true, this);
		contentLayout.addView(codeField);

		contentLayout.addView(new FixedSizeSpacer(0, 5));
		confirmField = new EditField(106, "", 4, true, true, false, this);
		contentLayout.addView(confirmField);

		contentLayout.addView((new InfoItem(102)).getView());
		contentLayout.addView(new FixedSizeSpacer(0, (int)FontStyle.getSize()));
		// the number field is placed into the layout by resetForm
		numberField = new EditField(163, "", 10, false, false, true, this);
		contentLayout.addView(new FixedSizeSpacer(0, 5));
		agreeCheck = new CheckBoxRow(202, true);
		agreeCheck.setValueChangedListener(this);
		contentLayout.addView(agreeCheck);
		detailsLayout = new LinearLayout(contentLayout.getContext());
		detailsLayout.setOrientation(LinearLayout.VERTICAL);
		companyField = new EditField(190, "", 50, false, false, true, this);
		detailsLayout.addView(companyField);
		taxNumberField = new EditField(193, "", 50, false, false, true, this);
		detailsLayout.addView(taxNumberField);
		detailsLayout.addView((new InfoItem(203)).getView());
		contentLayout.addView(detailsLayout);
		contentLayout.addView(new FixedSizeSpacer(0, 5));

		// Test mode never shows the agreement block, and its hidden number field is prefilled with
		// three random digits.
		if (SessionProxy.getInstance().isTestMode())
		{
			agreeCheck.setChecked(false);
			agreeCheck.setVisibility(CheckBoxRow.GONE);
			detailsLayout.setVisibility(LinearLayout.GONE);

			numberField.setText(generateRandomCode(3));
			numberField.setVisibility(View.GONE);
		}
		else
		{
			panelContainer = new FrameLayout(contentLayout.getContext());
			panelContainer.addView(ActivationPage.getInstance().createView(this, true));

			contentLayout.addView(panelContainer);
			contentLayout.addView(new FixedSizeSpacer(0, 5));
		}
	}

	public void onShow()
	{
		super.onShow();

		if (SessionProxy.getInstance().isTestMode())
		{
			codeField.requestFocus();
		}
	}

	/**
	 * Reached through the agreement checkbox listener; each change re-evaluates the visibility of
	 * the agreement block.
	 */
	public void onValueChanged(Object source)
	{
		updateSoftCommands();
	}

	/**
	 * Only adjusts the agreement block; the soft commands themselves are left unchanged.
	 */
	private void updateSoftCommands()
	{
		// Once settings say registered, or in test mode, the checkbox and the company and tax
		// fields are cleared and hidden.
		boolean alreadyAgreed = Database.getInstance().getSettings().isRegistered();

		if (SessionProxy.getInstance().isTestMode() || alreadyAgreed)
		{
			agreeCheck.setChecked(false);
			companyField.setText("");
			taxNumberField.setText("");
			agreeCheck.setVisibility(CheckBoxRow.GONE);
			detailsLayout.setVisibility(CheckBoxRow.GONE);
		}
		else
		{
			agreeCheck.setVisibility(CheckBoxRow.VISIBLE);
			// Checked shows the company and tax fields, unchecked hides them.
			detailsLayout.setVisibility(agreeCheck.isChecked() ? CheckBoxRow.VISIBLE : CheckBoxRow.GONE);
		}
	}

	/**
	 * Must run after onContentAttached, because it uses the fields and contentLayout2 created
	 * there.
	 */
	public void resetForm(boolean cardEnabled)
	{
		this.cardEnabled = cardEnabled;

		if (SessionProxy.getInstance().isTestMode())
		{
			numberField.setText(generateRandomCode(3));
		}
		else
		{
			numberField.setText("");
		}

		codeField.setText("");
		confirmField.setText("");

		// Authenticated sessions send no number, so the field leaves the layout; otherwise it goes
		// back at index 0. The getParent checks stop a second addView, which Android rejects for a
		// view that already has a parent.
		if (SessionProxy.getInstance().isAuthenticated())
		{
			if (numberField.getParent() != null)
			{
				contentLayout2.removeView(numberField);
			}
		}
		else
		{
			if (numberField.getParent() == null)
			{
				contentLayout2.addView(numberField, 0);
			}
		}

		// Rechecked first; updateSoftCommands then clears it again when already registered or in
		// test mode.
		agreeCheck.setChecked(true);
		updateSoftCommands();

		if (!SessionProxy.getInstance().isTestMode())
		{
			// the form was built in a partner's (test mode) start of this process, without the panel
			if (panelContainer == null)
			{
				panelContainer = new FrameLayout(contentLayout2.getContext());
				contentLayout2.addView(panelContainer);
			}
			// Each reset replaces the panel content with a newly created activation view.
			panelContainer.removeAllViews();
			panelContainer.addView(ActivationPage.getInstance().createView(this, true));
		}
	}

	/**
	 * Each draw indexes the ten-digit charset, so length 3 gives a string such as "407", leading
	 * zeros kept.
	 */
	private String generateRandomCode(int length)
	{
		String charset = "0123456789";
		StringBuffer buffer = new StringBuffer(length);

		for (int i = 0; i < length; i++)
		{
			int n = MathUtils.randomBelow(charset.length());

			buffer.append(charset.charAt(n));
		}

		return buffer.toString();
	}

	public void onSoftCommandPressed(int command)
	{
		super.onSoftCommandPressed(command);

		// -1 and 11 finish with a false result, 2 shows the main screen, and any other command,
		// including OK's 1, runs validation.
		if (command == -1)
		{
			CsekkApplication.getInstance().finishWithResult(false);
		}
		else if (command == 2)
		{
			ScreenManager.getInstance().show(MainScreen.getInstance().getScreen());
		}
		else if (command == 11)
		{
			CsekkApplication.getInstance().finishWithResult(false);
		}
		else
		{
			boolean emailValid = true;

			// The agreement fields are checked only before the first registration, with company
			// and tax values trimmed.
			if (!Database.getInstance().getSettings().isRegistered())
			{
				emailValid = EmailForm.validate(agreeCheck.isChecked(), companyField.getText().trim(), taxNumberField.getText().trim(), this);
			}

			if (emailValid)
			{
				lastCode = numberField.getText().trim();

				String code = codeField.getText().trim();

				// Codes under 4 characters after trimming show text 78 as a list; e.g. "12 " trims
				// to "12" and is rejected.
				if (code.length() < 4)
				{
					String text = Strings.getText(78);
					String[] items = StringUtils.split(text, "\n", true);

					ScreenManager.getInstance().showList(getTitle(), items, this);
				}
				else if (!code.equals(confirmField.getText()))
				{
					// The confirmation is compared untrimmed, so a code "1234" against a
					// confirmation "1234 " lands here.
					String text = Strings.getText(55);
					String[] items = StringUtils.split(text, "\n", true);

					ScreenManager.getInstance().showList(getTitle(), items, this);
				}
				else
				{
					// An unauthenticated user with an empty number gets a generated one inserted
					// for ${number}; submission then waits for the dialog and goes through
					// RegistrationCallback.
					if (SessionProxy.getInstance().isAuthenticated() == false && lastCode.length() == 0)
					{
						lastCode = generateRandomCode(3);

						String msgText = Strings.getText(164);
						String text = PaymentConfig.isDebug() ? Strings.getText(137) : msgText;

						text = StringUtils.replaceAll(text, "${number}", lastCode);

						String[] items = StringUtils.split(text, "\n", true);

						ScreenManager.getInstance().showListWithIcons(-1, items, Icons.BUTTON_ICON_OK, 1, null, -1,
								new RegistrationCallback(this, code));
					}
					else if (SessionProxy.getInstance().isTestMode() || ActivationPage.getInstance().validateCode(this))
					{
						// Reached only in test mode or after ActivationPage.validateCode passed;
						// when it fails, nothing further happens here.
						if (SessionProxy.getInstance().isAuthenticated())
						{
							lastCode = "NULL";
						}

						submitRegistration(code);
					}
				}
			}
		}
	}

	/**
	 * Called both from the OK handler and from RegistrationCallback; the wait screen is shown
	 * before the request is queued.
	 */
	void submitRegistration(String code)
	{
		ScreenManager.getInstance().show(WaitScreen.getInstance());

		String rsaKey = RsaKeyStore.getInstance().getPmpwKeyName();
		// The key name from RsaKeyStore is used for the code bytes and is also sent as the fourth
		// value.
		String encr = Crypto.getInstance().rsaDecryptToString(code.getBytes(), rsaKey);
		String number = "NULL";
		String osVersion = Build.VERSION.RELEASE;

		// The OS version is stored in settings and also sent as the fifth value.
		Database.getInstance().getSettings().setOsVersion(osVersion);

		if (cardEnabled)
		{
			number = DateUtils.formatTimestamp(Clock.currentTimeMillis(), false);
		}

		// Values in order: transformed code, timestamp or "NULL", lastCode, key name, OS version;
		// this screen is passed as the listener whose onResult handles the reply.
		Font.getInstance().enqueue(9,
				new String[] { encr, number, lastCode, rsaKey, osVersion }, this);
	}

	public void onResult(int operation, Object result)
	{
		// A String reply shows text 99 with a KO button sending 3; any reply that is neither
		// String nor String[] returns to this form.
		if (result instanceof String)
		{
			String text = Strings.getText(99);
			String[] items = StringUtils.split(text, "\n", true);

			ScreenManager.getInstance().showListWithIcons(43, items, null, -1, Icons.BUTTON_ICON_KO, 3, this);
		}
		else if (result instanceof String[])
		{
			// Needs at least six entries, and index 2 is not read; the menu codes at 3, 4 and 5
			// are applied before the outcome is checked, so they take effect whatever the reply
			// code.
			String[] data = (String[])result;
			String code = data[0];
			String msg = data[1];
			String menu = data[3];
			String car2menu = data[4];
			String car2menu2 = data[5];
			// Stays 43 on failure, and the check below uses 43 as the failure marker.
			int text = 43;

			PaymentServicesMenu.getInstance().applySelection(car2menu, menu);
			MainScreen.getInstance().setMenuCodes(menu, car2menu2);

			Bitmap r = Icons.BUTTON_ICON_KO;
			Bitmap l = null;
			int f = 3;
			int fok = -1;

			// "0": success, "-1": registered with a message, anything else: failure
			if (code.equals("0"))
			{
				l = Icons.BUTTON_ICON_OK;
				text = 74;
				f = -1;
				r = null;
				fok = 1;
			}
			else if (code.equals("-1"))
			{
				text = 74;
			}

			// Both "0" and "-1" set text to 74, so both mark settings registered.
			if (text != 43)
			{
				Database.getInstance().getSettings().setRegistered(true);
				Database.getInstance().isCreated();

				// Success with an empty message skips the dialog; CallBacker then leads to
				// callBack, which requests authentication.
				if (fok == 1 && msg.length() == 0)
				{
					CallBacker.getInstance().post(this, null);

					return;
				}
			}

			// In the coupon app the dialog body is replaced by a fixed English line, whatever the
			// server sent.
			if (CsekkApplication.getInstance().isCouponApp())
			{
				msg = "Registration successful";
			}

			String[] items = StringUtils.split(msg, "\n", true);

			// E.g. code "-1" gives title 74, no left button and KO with command 3, while "0" gives
			// OK with command 1 and no right button.
			ScreenManager.getInstance().showListWithIcons(text, items, l, fok, r, f, this);
		}
		else
		{
			ScreenManager.getInstance().show(this);
		}
	}

	/**
	 * Other sources are ignored; the CallBacker source comes only from the silent-success post in
	 * onResult.
	 */
	public void callBack(Object source, Object data)
	{
		if (source == CallBacker.getInstance())
		{
			// Pauses 666 ms before requesting authentication.
			Clock.sleep(666L);

			CsekkApplication.getInstance().requestAuthentication();
		}
		else if (source == ScreenManager.getInstance().getMenu())
		{
			// Text 2 resets the form with the same cardEnabled value and shows it again, text 3
			// finishes with a false result, and any other option requests authentication.
			if (data == Strings.getText(2))
			{
				resetForm(cardEnabled);
				ScreenManager.getInstance().show(this);
			}
			else if (data == Strings.getText(3))
			{
				CsekkApplication.getInstance().finishWithResult(false);
			}
			else
			{
				CsekkApplication.getInstance().requestAuthentication();
			}
		}
	}

	public void showServerMessage(String message)
	{
		// The database is closed before the current language index is stored in settings.
		Database.getInstance().close();
		Database.getInstance().getSettings().setLanguage(Strings.currentLanguageIndex());
		Database.getInstance().isCreated();

		String[] lines = StringUtils.split(message, "\n", true);

		// OK sends 1 and KO sends 3, and ConfirmCallback decides between finishing and SMS
		// activation.
		ScreenManager.getInstance().showListWithIcons(43, lines, Icons.BUTTON_ICON_OK, 1, Icons.BUTTON_ICON_KO, 3,
				new ConfirmCallback(this));
	}

	protected void onChildAdded(View view)
	{
		super.onChildAdded(view);

		// When the added view is the code field and it already holds more than 3 characters, focus
		// moves to the confirmation field.
		if (view == codeField && codeField.getText().length() > 3)
		{
			confirmField.requestFocus();
		}

		// Forwarded only outside test mode, where the activation panel is part of the form.
		if (!SessionProxy.getInstance().isTestMode())
		{
			ActivationPage.getInstance().onChildAdded(view);
		}
	}
}
