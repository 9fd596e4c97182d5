// Stand-in for the host IDE framework: a wizard's state machine is incomplete or inconsistent.
package oracle.ide.wizard;

public class FSMInvalidException extends Exception
{
  public FSMInvalidException(String message)
  {
    super(message);
  }
}
