/*
 * List row that draws a localized label and, when checked, a check mark near the right edge. Both
 * are drawn in a darker color while the row is selected and a lighter one otherwise; menus clear
 * the selected flag, which starts true, to grey out rows that should not react.
 */
package hu.calneno.consent2;

import android.graphics.Canvas;

import hu.calneno.payment.Strings;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.FontStyle;
import hu.calneno.ui.Painter;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

public final class CheckRow extends ListItem
{
  private int labelId;

  private boolean selected = true;
  private boolean checked;

  public CheckRow(int textId, boolean isChecked)
  {
    setLabelId(textId);
    checked = isChecked;
  }

  protected void setLabelId(int textId)
  {
    this.labelId = textId;
  }

  protected void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  protected boolean isSelected()
  {
    return selected;
  }

  protected void setChecked(boolean isChecked)
  {
    checked = isChecked;
  }

  protected boolean isChecked()
  {
    return checked;
  }

  @Override
  public void draw(Canvas canvas, int x, int y)
  {
    // Centres the text line vertically in the row; for example, a 48 px row with a 20 px line
    // height gives an offset of 14.
    int deltaY = (getHeight() - getMetrics().lineHeight) / 2;
    FontStyle metrics = getMetrics();
    metrics.drawTextWithColor(canvas, Strings.getText(labelId), x, y + deltaY, (selected ? 0xff555555 : 0xff7d7d7d));
    if (checked)
    {
      final String CHECK_MARK = "\u2713";
      final float TOGGLE_RIGHT_PADDING = 16.33f;
      // The mark's x is measured from the page's available width rather than from x, so it sits
      // 16.33 dp, converted to pixels, in from the right.
      metrics.drawTextWithColor(canvas, CHECK_MARK, ContentPage.getAvailableWidth() - (int)Painter.dpToPx(TOGGLE_RIGHT_PADDING), y + deltaY, (selected ? 0xff555555 : 0xff7d7d7d));
    }
  }

  public int getLabelId()
  {
    final int result = this.labelId;
    return result;
  }

  @Override
  public String toString()
  {
    String result = Strings.getText(labelId);
    return result;
  }

  private static final LogTag logger = CheckBase.createTag(CheckRow.class, -2094240993);
}
