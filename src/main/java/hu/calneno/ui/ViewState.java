/*
 * The model a grid-like view reads: item labels, spans, enabled state, selection, scale,
 * visibility, bounds and mode. The size and position constants each reuse the values 0 to 2.
 */
package hu.calneno.ui;

public interface ViewState {
int	SIZE_SMALL=0,
		SIZE_MEDIUM=1,
		SIZE_LARGE=2,
		POSITION_FIRST=0,
		POSITION_MIDDLE=1,
		POSITION_LAST=2
    ;

int getRowCount();
String getLabelForRange(int fromIndex, int count);
int getSpanFor(int index);
int getColumnCount();
String getLabelAt(int index);
int getItemCount();
boolean isEnabledAt(int index);
int getSelectedIndex();
void setSelectedIndex(int index);
float getScale();
boolean isVisible();

int[] getBounds();
int getMode();

}
