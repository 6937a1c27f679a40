/*
 * Singleton page where the user enters and confirms an address for payment verification and
 * chooses whether to subscribe. onContentAttached creates the hint rows, checkbox and both fields,
 * so it must run before open, which fills them from the stored settings and remembers where to
 * return. The right command runs validate, which either saves the address and flag or shows a
 * warning list. On success, or on any other command, the return screen is shown and then the
 * optional callback runs.
 */
package hu.calneno.consent2;

import android.view.View;
import android.widget.LinearLayout;

import hu.calneno.payment.Strings;
import hu.calneno.session.Database;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.CheckBoxRow;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.EditField;
import hu.calneno.ui.InfoItem;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

import java.util.regex.Pattern;

public final class EmailForm extends ContentPage
{
  private final static EmailForm INSTANCE = new EmailForm();
  private final static Pattern EMAIL_PATTERN = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

  private EditField emailField;
  private EditField confirmEmailField;
  private InfoItem emailHintRow;
  private InfoItem confirmHintRow;
  private CheckBoxRow subscribeCheckbox;

  private BaseScreen returnTarget;
  private CallBack callback;

  public static final EmailForm getInstance()
  {
    return INSTANCE;
  }

  private EmailForm()
  {
    super(189);
    // Only command id 1, on the right, triggers validation in onSoftCommandPressed; the left
    // command, 11, leaves without saving.
    setRightCommand(Icons.BUTTON_ICON_OK, 1);
    setLeftCommand(Icons.BUTTON_ICON_KO, 11);
  }

  @Override
  protected void onContentAttached(LinearLayout layout)
  {
    super.onContentAttached(layout);
    emailHintRow = new InfoItem(204);
    layout.addView(emailHintRow.getView());
    subscribeCheckbox = new CheckBoxRow(189, false);
    layout.addView(subscribeCheckbox);
    emailField = new EditField(190, "", 50, false, false, true, this);
    layout.addView(emailField);
    confirmEmailField = new EditField(193, "", 50, false, false, true, this);
    layout.addView(confirmEmailField);
    confirmHintRow = new InfoItem(203);
    layout.addView(confirmHintRow.getView());
  }

  public BaseScreen open(BaseScreen next, CallBack onReturn, boolean showValidationMessage)
  {
    returnTarget = next;
    callback = onReturn;

    final String email = Database.getInstance().getSettings().getPaymentVerificationEmail("");
    emailField.setText(email);
    confirmEmailField.setText(email);

    final boolean isSubscribed = Database.getInstance().getSettings().isPaymentVerificationChecked();
    subscribeCheckbox.setChecked(isSubscribed);

    emailHintRow.getView().setVisibility(subscribeCheckbox.isChecked() ? View.GONE : View.VISIBLE);
    // The second hint is shown only when the caller asks for a validation message.
    confirmHintRow.getView().setVisibility(showValidationMessage ? View.VISIBLE : View.GONE);
    return super.refresh();
  }

  @Override
  protected void onSoftCommandPressed(int selectedCommandTitleId)
  {
    super.onSoftCommandPressed(selectedCommandTitleId);
    if (selectedCommandTitleId == 1)
    {
      // Both entries are trimmed first, so surrounding spaces neither cause a mismatch nor get
      // stored. On failure the method returns while the warning list is up, and neither
      // returnTarget nor callback is used.
      if (!validate(subscribeCheckbox.isChecked(), emailField.getText().trim(), confirmEmailField.getText().trim(), this))
      {
        return;
      }
    }
    // The return screen is shown before the callback runs, so any screen the callback shows is the
    // last one shown.
    ScreenManager.getInstance().show(returnTarget);
    if (callback != null)
    {
      callback.callBack(EmailForm.this, null);
    }
  }

  public static boolean validate(final boolean isSubscribe, final String email, final String confirmEmail, BaseScreen action)
  {
    boolean result = false;
    ActionCallback callback = new ActionCallback(action);
    if (!email.equals(confirmEmail))
    {
      final String warning = Strings.getText(194);
      final String[] lines = StringUtils.split(warning, "\n", true);
      ScreenManager.getInstance().showList(189, lines, callback);
    }
    else if  (StringUtils.isBlank(email) && !isSubscribe)
    {
      saveEmail(email, isSubscribe);
      result = true;
    }
    else if (!isValidEmail(email))
    {
      final String warning = Strings.getText(192);
      final String[] lines = StringUtils.split(warning, "\n", true);
      ScreenManager.getInstance().showList(189, lines, callback);
    }
    else
    {
      saveEmail(email, isSubscribe);
      result = true;
    }
    return result;
  }

  private static void saveEmail(final String email, final boolean isSubscribe)
  {
    Database.getInstance().getSettings().setPaymentVerificationEmail(email);
    Database.getInstance().getSettings().setPaymentVerificationChecked(isSubscribe);
    // Runs after both writes, the same step the other menus take after changing settings.
    Database.getInstance().isCreated();
  }

  private static boolean isValidEmail(final String email)
  {
    return EMAIL_PATTERN.matcher(email).matches();
  }

  @Override
  protected void onChildAdded(View child)
  {
    super.onChildAdded(child);
    if (child == emailField)
    {
      // When the email field is added with text already in it, the subscription box is ticked, so
      // a prefilled address turns the subscription on.
      final boolean emailFilled = emailField.getText().length() > 0;
      if (emailFilled && !subscribeCheckbox.isChecked())
      {
        subscribeCheckbox.setChecked(true);
      }
    }
  }

  private static final LogTag LOG = CheckBase.createTag(EmailForm.class, 1113882488);
}
