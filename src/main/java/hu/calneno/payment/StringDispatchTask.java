/*
 * Wraps a text so that running it passes the text to RegistrationScreen.showServerMessage, letting
 * that call be scheduled as a Runnable.
 */
package hu.calneno.payment;

class StringDispatchTask implements Runnable
{
    
    final Font owner;
    final String text;
    
    StringDispatchTask(Font house, String answer)
    {
        super();
        owner = house;
        text = answer;
    }
    
    @Override
    public void run()
    {
        RegistrationScreen.getInstance().showServerMessage(text);
    }
}
