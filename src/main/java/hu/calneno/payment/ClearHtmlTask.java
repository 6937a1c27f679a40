/*
 * Runnable that empties the page's WebView by loading empty text.
 */
package hu.calneno.payment;

class ClearHtmlTask
	implements Runnable
{

	final HtmlPage page;

	ClearHtmlTask(HtmlPage page)
	{
		this.page = page;
	}

	@Override
	public void run()
	{
		page.webView.loadData("", "text/plain", null);
	}
}
