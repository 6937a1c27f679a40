/*
 * Plain list row showing one localized text, vertically centred, in a darker color while selected
 * and a lighter one after a menu deselects it; toString returns the same text.
 */
package hu.calneno.consent2;

import android.graphics.Canvas;

import hu.calneno.payment.Strings;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

public final class TextRow extends ListItem
{
  private final int textId;
  /**
   * Starts true, so rows are active unless a menu turns them off.
   */
  private boolean selected = true;

  public TextRow(int textId)
  {
    this.textId = textId;
  }

  protected void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  protected boolean isSelected()
  {
    return selected;
  }

  @Override
  public void draw(Canvas canvas, int x, int y)
  {
    int deltaY = (getHeight() - getMetrics().lineHeight) / 2;
    getMetrics().drawTextWithColor(canvas, Strings.getText(textId), x, y + deltaY, (selected ? 0xff555555 : 0xff7d7d7d));
  }

  @Override
  public String toString()
  {
    String result = Strings.getText(textId);
    return result;
  }

  private static final LogTag logger = CheckBase.createTag(TextRow.class, 1379843742);
}
