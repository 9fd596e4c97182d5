// Stand-in for the host IDE's utility library: work run on the Swing event thread, waited for, its failure handed back to the caller.
package oracle.javatools.util;

import java.awt.EventQueue;

public abstract class SwingClosure
{
  protected abstract void runImpl() throws Exception;

  public void run() throws ClosureException
  {
    final Exception[] failure = new Exception[1];
    Runnable r = new Runnable()
    {
      public void run()
      {
        try
        {
          runImpl();
        }
        catch (Exception e)
        {
          failure[0] = e;
        }
      }
    };
    try
    {
      if (EventQueue.isDispatchThread())
        r.run();
      else
        EventQueue.invokeAndWait(r);
    }
    catch (Exception e)
    {
      throw new ClosureException(e);
    }
    if (failure[0] != null)
      throw new ClosureException(failure[0]);
  }
}
