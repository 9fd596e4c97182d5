// Stand-in for the host IDE framework: a message the user sends to the makers of the program.
package oracle.ide.feedback.shared;

public class Feedback
{
  private final String _message;

  public Feedback(String message)
  {
    _message = message;
  }

  public String getMessage()
  {
    return _message;
  }
}
