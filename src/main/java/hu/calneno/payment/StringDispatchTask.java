package hu.calneno.payment;

class StringDispatchTask implements Runnable
{
    
    final RequestQueue owner;
    final String text;
    
    StringDispatchTask(RequestQueue house, String answer)
    {
        super();
        owner = house;
        text = answer;
    }
    
    @Override
    public void run()
    {
        // Hands the server text to the registration screen.
        RegistrationScreen.getInstance().showServerMessage(text);
    }
}
