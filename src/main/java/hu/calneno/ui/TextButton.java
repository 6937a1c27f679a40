/*
 * Standard platform button labelled from a string id; each click calls the CallBack with the
 * button as sender and null as parameter. UiThreadHelper's context must exist at construction.
 */
package hu.calneno.ui;

import android.view.View;
import hu.calneno.app.UiThreadHelper;
import hu.calneno.payment.Strings;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.LogTag;

public final class TextButton extends android.widget.Button implements View.OnClickListener {

	private static final LogTag log = CheckBase.createTag(TextButton.class,-1600766495);
	
	private final CallBack listener; 
	
	public TextButton(int labelResId, CallBack listener) {
		super(UiThreadHelper.getInstance().getContext());
		
		this.listener = listener;
		
		this.setText(Strings.get(labelResId));
		this.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		listener.callBack(this, null);
	}

}
