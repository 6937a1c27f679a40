/*
 * Answers the message shown by ShowErrorTask by finishing the application with a false result,
 * whatever the reply.
 */
package hu.calneno.payment;

import hu.calneno.util.CallBack;

class DismissCallback implements CallBack
{
    
    final ShowErrorTask parent;
    
    DismissCallback(ShowErrorTask task)
    {
        parent = task;
    }
    
    @Override
    public void callBack(Object source, Object param)
    {
        CsekkApplication.getInstance().finishWithResult(false);
    }
}
