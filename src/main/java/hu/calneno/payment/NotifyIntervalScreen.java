/*
 * Singleton page offering three exclusive choices for a notification interval, where row i stands
 * for values[i]. setNotifyInterval records a value and ticks its row. OK shows the wait screen and
 * queues request 18 on Font with the chosen value. Back returns to MainScreen and restores the
 * ticks to the last recorded value. setNotifyInterval needs the rows, which exist only after
 * onContentAttached has run.
 */
package hu.calneno.payment;

import android.widget.LinearLayout;

import hu.calneno.consent2.MainScreen;
import hu.calneno.ui.ChangeListener;
import hu.calneno.ui.CheckBoxRow;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;

public final class NotifyIntervalScreen extends ContentPage implements CallBack, ResultListener, ChangeListener {

  private static final LogTag log = CheckBase.createTag(NotifyIntervalScreen.class, -393753799);

  private static final NotifyIntervalScreen instance = new NotifyIntervalScreen();

  /**
   * Indexed like checkBoxes: row 0 sends 0, row 1 sends 2, and row 2 sends the literal NULL.
   */
  private final String[] values = new String[] { "0", "2", "NULL" };

  private CheckBoxRow[] checkBoxes;

  private String notifyValue;

  public static final NotifyIntervalScreen getInstance() {
    return instance;
  }

  private NotifyIntervalScreen() {
    super(149);

    setLeftCommand(Icons.BUTTON_ICON_OK, 1);
    setRightCommand(Icons.BUTTON_ICON_BACK, 2);
  }


  protected void onContentAttached(final LinearLayout layout) {
    super.onContentAttached(layout);

    // The rows are built, and get this as their listener, only on the first attachment.
    if (checkBoxes == null) {
      checkBoxes = getCheckBoxes();
      for (int i = 0, n = checkBoxes.length; i < n; i++) {
        layout.addView(checkBoxes[i]);
        checkBoxes[i].setValueChangedListener(this);
      }
    }
  }


  private CheckBoxRow[] getCheckBoxes() {
    return new CheckBoxRow[] {
      new CheckBoxRow(142, false),
      new CheckBoxRow(143, false),
      new CheckBoxRow(144, false)
    };
  }


  public void setNotifyInterval(String value) {
    this.notifyValue = value;
    final int index = indexOfValue(value);
    setChecked(index);
  }


  /**
   * An unknown or null value, such as 5, falls back to index 0, so the first row is ticked.
   */
  private int indexOfValue(final String value) {
    for (int i = 0; i < values.length; i++) {
      if (values[i].equals(value)) {
        return i;
      }
    }
    // return the first index as a "default"
    // value if not found in values matrix
    return 0;
  }


  private void setChecked(final int index) {
    for (int i = 0; i < checkBoxes.length; i++) {
      checkBoxes[i].setChecked(i == index);
    }
  }


  public void onSoftCommandPressed(int command) {
    super.onSoftCommandPressed(command);

    if (command == 2) {
      ScreenManager.getInstance().show(MainScreen.getInstance());
      // Unsent ticks are discarded: with 2 recorded and the third row ticked, back ticks the
      // second row again.
      setNotifyInterval(this.notifyValue);
    } else {
      updateSoftCommands();
    }
  }


  private void updateSoftCommands() {
    ScreenManager.getInstance().show(WaitScreen.getInstance());

    final int currentValue = getChecked();
    // notifyValue changes before any reply arrives, so a later back restores this new value.
    notifyValue = values[currentValue];

    Font.getInstance().enqueue(
        18,
        notifyValue,
        this);
  }


  private int getChecked() {
    for (int i = 0; i < checkBoxes.length; i++) {
      if (checkBoxes[i].isChecked()) {
        return i;
      }
    }
    // return first item as "default" 
    return 0;
  }


  public void onResult(int type, Object result) {
    ScreenManager.getInstance().show(MainScreen.getInstance());
  }


  public void callBack(Object param1, Object message) {
    ScreenManager.getInstance().show(MainScreen.getInstance());
  }


  /**
   * Keeps at most one row ticked: ticking a row unticks the others, while unticking is ignored.
   * The only ticked row can therefore be cleared, and getChecked then falls back to index 0.
   */
  public void onValueChanged(Object checkBoxRow) {
    final CheckBoxRow row = (CheckBoxRow) checkBoxRow;
    if (!row.isChecked()) {
      return;
    }

    for (int i = 0; i < checkBoxes.length; i++) {
      if (checkBoxes[i] == row) {
        setChecked(i);
        break;
      }
    }
  }
  
}
