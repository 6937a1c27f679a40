/*
 * Handles the reply to the REC_EULA request. A String array with content in its second element
 * opens WebPageScreen, using the two stored values as button labels; anything else shows an error
 * list. The final fields are shared with ConfirmActionCallback and ShowScreenCallback, which read
 * screen, titleId and transaction to decide where to go next.
 */
package hu.calneno.recurring;

import hu.calneno.payment.ResultListener;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.Icons;
import hu.calneno.util.StringUtils;
import hu.calneno.xml.XmlNode;

final class ServerResponseHandler implements ResultListener {
	final BaseScreen screen;
	final int titleId;
	final int firstValue;
	final int secondValue;
	final XmlNode transaction;

	ServerResponseHandler(BaseScreen screen,
			int titleId,
			int firstValue,
			int secondValue,
			XmlNode transaction) {
		this.screen = screen;
		this.titleId = titleId;
		this.firstValue = firstValue;
		this.secondValue = secondValue;
		this.transaction = transaction;
	}
	
	@Override
	public void onResult(int requestId, Object obj) {
		String contentUrl = null;
		// For example, {"a", "b"} gives contentUrl "b". A one-element array or a plain String
		// leaves it null and takes the error path.
		if ((obj instanceof String[]) && (((String[])obj) != null) && (((String[])obj).length > 1)) {
			contentUrl = ((String[])obj)[1];
		}
		
		if (StringUtils.isBlank(contentUrl)) {
			String resultArg = (obj instanceof String) ? (String)obj : null;
			
			resultArg = StringUtils.isBlank(resultArg) ? 
					"Invalid response from server (DC_INFOREQ / REC_EULA)" :
						resultArg;
			
			String[] messages = StringUtils.split(resultArg, "\n", true);
			ScreenManager.getInstance().showListWithIcons(43, messages, null, -1,
					Icons.BUTTON_ICON_KO, 3, new ShowScreenCallback(this));
		} else {
			WebPageScreen.getInstance().showContent(this.titleId, contentUrl,
					screen,
					firstValue,
					secondValue,
					new ConfirmActionCallback(this));
		}
	}
};
