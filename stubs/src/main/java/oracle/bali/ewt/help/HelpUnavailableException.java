// Stand-in for the host IDE's UI toolkit: the help of a component cannot be shown.
package oracle.bali.ewt.help;

public class HelpUnavailableException extends Exception
{
  public HelpUnavailableException()
  {
  }

  public HelpUnavailableException(String message)
  {
    super(message);
  }
}
