/*
 * Screen where the user enters an activation code twice, or fills it from a QR scan, and saves it
 * to settings when the checkbox is ticked. createView builds the checkbox, the code field with a
 * camera icon, the confirm field and an optional hint, prefilled from the stored code. The label
 * and hint ids set by setTexts are read only when createView runs. Pressing command 1 runs
 * validateCode, which shows an error list and returns false on the first failed check. callBack
 * handles both the scanner result and the dismissal of that error list.
 */
package hu.calneno.payment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.consent2.MainScreen;
import hu.calneno.payment.qr.PCardQrCodec;
import hu.calneno.session.Database;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.CheckBoxRow;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.EditField;
import hu.calneno.ui.InfoItem;
import hu.calneno.ui.Painter;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

public final class ActivationPage extends ContentPage
	implements View.OnClickListener, CallBack
{
	private final static LogTag LOG = CheckBase.createTag(ActivationPage.class, 0x426C61C8);

	private EditField codeField, confirmField;
	private CheckBoxRow checkBox;
	private LinearLayout container;
	private BaseScreen page;
	private boolean updating;
	/**
	 * Text ids for the checkbox label and the hint, replaced by setTexts or setCheckboxText and
	 * read when createView builds the views.
	 */
	private int checkboxTextId = 0xD1, hintTextId = 0xD4;

	public final static ActivationPage getInstance()
	{
		return instance;
	}

	private ActivationPage()
	{
		super(0xD9);
		setLeftCommand(Icons.BUTTON_ICON_OK, 1);
		setRightCommand(Icons.BUTTON_ICON_BACK, 2);
	}

	@Override
	public BaseScreen refresh()
	{
		// Clearing first stops a second copy of the form from being appended, and the rebuilt
		// fields pick up the current stored code and label ids.
		container.removeAllViews();
		onContentAttached(container);
		return super.refresh();
	}

	@Override
	protected void onContentAttached(LinearLayout container)
	{
		this.container = container;
		super.onContentAttached(container);
		// The hint is left out on this page; it only appears when a caller passes showHint as
		// true.
		View contentView = createView(this, false);
		container.addView(contentView);
	}

	public void setCheckboxText(String text)
	{
		int textId;
		if(StringUtils.isBlank(text))
			textId = 0xD1;
		else
		{
			// Only the first space at or after index 20 is looked at, and it becomes a newline
			// only if it lies beyond index 20. A space exactly at index 20 leaves the label
			// unbroken.
			if(text.length() > 20)
			{
				int spaceIndex = text.indexOf(' ', 20);
				if(spaceIndex > 20)
				{
					StringBuffer sb = new StringBuffer(text);
					sb.setCharAt(spaceIndex, '\n');
					text = sb.toString();
				}
			}
			textId = Strings.translate(text);
		}
		checkboxTextId = textId;
	}

	public void setTexts(String checkboxText, String hintText)
	{
		// Unescaped first, so the blank checks and the translated ids work on the decoded text.
		checkboxText = StringUtils.unescapeXml(checkboxText);
		hintText = StringUtils.unescapeXml(hintText);
		setCheckboxText(checkboxText);
		this.hintTextId = StringUtils.isBlank(hintText) ? 0xD4 : Strings.translate(hintText);
	}

	public View createView(BaseScreen page, boolean showHint)
	{
		this.page = page;
		// While this is set, onChildAdded ignores field events, so building the fields cannot
		// change the checkbox.
		updating = true;
		Context context = UiThreadHelper.getInstance().getContext();
		LinearLayout v = new LinearLayout(context);
		v.setOrientation(LinearLayout.VERTICAL);

		String code = Database.getInstance().getSettings().getActivationCode(null);
		// A missing stored code, or one shorter than CODE_LENGTH, counts as none, so both fields
		// start empty and the box starts unchecked.
		if(code == null || code.length() < CODE_LENGTH)
			code = "";
		boolean checked = !StringUtils.isBlank(code);
		checkBox = new CheckBoxRow(checkboxTextId, checked);

		v.addView(checkBox);

		LinearLayout h = new LinearLayout(context);
		h.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout v2 = new LinearLayout(context);
		v2.setOrientation(LinearLayout.VERTICAL);
		// Both fields are 33 dp narrower than the page, which leaves room for the camera icon in
		// the same row.
		int editWidth = ContentPage.getAvailableWidth() - (int) Painter.dpToPx(33);
		v2.addView(codeField = new EditField(0xD2, code, CODE_LENGTH, false, true, true, false, this, true, editWidth));
		h.addView(v2);

		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(Icons.CAMERA);
		imageView.setScaleType(ImageView.ScaleType.FIT_END);
		h.addView(imageView);
		LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		layoutparams.gravity = Gravity.BOTTOM;
		imageView.setPadding((int) Painter.dpToPx(6), 0, 0, (int) Painter.dpToPx(6));

		// Without a scanner the icon is GONE, so it takes no space and cannot be clicked.
		if(PCardQrCodec.getInstance().hasScanner())
			imageView.setOnClickListener(this);
		else
			imageView.setVisibility(View.GONE);
		v.addView(h);
		v.addView(confirmField = new EditField(0xD3, code, CODE_LENGTH, false, true, false, false, this, true, editWidth));
		if(showHint)
			v.addView(new InfoItem(hintTextId).getView());
		checkBox.setChecked(checked);
		updating = false;
		return v;
	}

	@Override
	public void onClick(View widget)
	{
		CsekkApplication.getInstance().startQrScan(this, page);
	}

	@Override
	protected void onSoftCommandPressed(int code)
	{
		super.onSoftCommandPressed(code);
		// Command 2 goes straight to the main screen. Command 1 goes there only if validation
		// passes; otherwise the error list stays up.
		if(code != 1 || validateCode(this))
			ScreenManager.getInstance().show(MainScreen.getInstance());
	}

	protected boolean validateCode(BaseScreen retPage)
	{
		// Remembered so that dismissing an error list through callBack returns to the page that
		// asked for validation.
		returnPage = retPage;
		String code = codeField.getText(), confirm = confirmField.getText();
		// When ticked, the checks run in this order: code length, confirm length, equality, first
		// digit '2'. For example, "12345678" entered twice fails only the last check. When
		// unticked, the stored code is reset to "".
		if(checkBox.isChecked())
		{
			if(code.length() != CODE_LENGTH)
				return showError(0xD5);
			if(confirm.length() != CODE_LENGTH)
				return showError(0xD6);
			if(!code.equals(confirm))
				return showError(0xD7);
			if(code.charAt(0) != '2')
				return showError(0xD8);
			Database.getInstance().getSettings().setActivationCode(code);
			Database.getInstance().isCreated();
		} else
		{
			Database.getInstance().getSettings().setActivationCode("");
			Database.getInstance().isCreated();
		}
		return true;
	}

	@Override
	protected void onChildAdded(View child)
	{
		// The fields can only tick the box, never untick it: it becomes checked once the code has
		// 8 characters and the confirmation matches it.
		if(!updating && (child == codeField || child == confirmField) && !checkBox.isChecked())
		{
			String code = codeField.getText(), confirm = confirmField.getText();
			boolean chk = code.length() == CODE_LENGTH && code.equals(confirm);
			checkBox.setChecked(chk);
		}
	}

	private boolean showError(int textId)
	{
		// Each line of the error text becomes a list row, and this page is the callback, so
		// dismissing the list lands in callBack.
		String texts[] = StringUtils.split(Strings.getText(textId), "\n", true);
		ScreenManager.getInstance().showList(0xD2, texts, this);
		return false;
	}

	private BaseScreen returnPage;
	@Override
	public void callBack(Object caller, Object data)
	{
		// The caller's identity tells a scanner result apart from the dismissal of an error list.
		if(caller == PCardQrCodec.getInstance())
		{
			String code = PCardQrCodec.getInstance().extractText(data);
			// scanned payload: "LUA" prefix followed by the activation code
			if(!StringUtils.isBlank(code) && code.length() == "LUA".length() + CODE_LENGTH && code.startsWith("LUA"))
			{
				code = code.substring("LUA".length());
				codeField.setText(code);
				confirmField.setText(code);
				checkBox.setChecked(true);
			}
			// The page is shown again even when the payload is rejected; in that case the fields
			// keep their previous contents.
			ScreenManager.getInstance().show(page);
			codeField.requestFocus();
		} else
			ScreenManager.getInstance().show(returnPage);

	}

	private static final int CODE_LENGTH = 8;
	private static final ActivationPage instance = new ActivationPage();
}
