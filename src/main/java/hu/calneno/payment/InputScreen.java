/*
 * Singleton content page that asks the user for a typed value. requestInput stores a callback,
 * sets the title and subtitle from strings 160 and 161, empties the field, and refreshes. Pressing
 * any soft command hands the typed text to that callback. The views are only created in
 * onContentAttached, so requestInput must run after the content is attached. The callback must
 * also be set before any command is pressed, or callBack is invoked on null.
 */
package hu.calneno.payment;

import android.widget.LinearLayout;
import android.widget.TextView;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.EditField;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;

public final class InputScreen extends ContentPage {
   private static final LogTag LOG = CheckBase.createTag(InputScreen.class, 1370566455);
   private static final InputScreen INSTANCE = new InputScreen();
   private TextView titleView;
   private EditField input;
   private TextView subtitleView;
   private CallBack callback;

   public static final InputScreen getInstance() {
      return INSTANCE;
   }

   private InputScreen() {
      super(153);
      this.setLeftCommand(Icons.BUTTON_ICON_OK, 1);
   }

   @Override
   protected void onContentAttached(LinearLayout content) {
      super.onContentAttached(content);
      this.titleView = new TextView(UiThreadHelper.getInstance().getContext());
      content.addView(this.titleView);
      // The field is created before the subtitle view but added after it, so it sits below the
      // subtitle.
      this.input = new EditField(153, "", 14, false, true, true, this);
      this.subtitleView = new TextView(UiThreadHelper.getInstance().getContext());
      content.addView(this.subtitleView);
      content.addView(this.input);
   }

   public BaseScreen requestInput(CallBack callback) {
      this.callback = callback;
      this.titleView.setText(Strings.get(160));
      this.input.setText("");
      this.subtitleView.setText(Strings.get(161));
      return super.refresh();
   }

   @Override
   protected void onSoftCommandPressed(int command) {
      super.onSoftCommandPressed(command);
      this.callback.callBack(this, this.input.getText());
   }
}
