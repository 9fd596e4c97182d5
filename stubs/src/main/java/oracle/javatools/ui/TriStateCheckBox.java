// Stand-in for the host IDE's UI toolkit: a check box whose state can also be partial; clicking moves through the states the user may set.
package oracle.javatools.ui;

import javax.swing.JCheckBox;

public class TriStateCheckBox extends JCheckBox
{
  public enum State
  {
    TRUE, FALSE, PARTIAL
  }

  private State _state = State.FALSE;
  private boolean _canUserSetPartial;

  public TriStateCheckBox()
  {
    addActionListener(e -> {
      State next = _state == State.FALSE ? State.TRUE
        : _state == State.TRUE && _canUserSetPartial ? State.PARTIAL : State.FALSE;
      setState(next);
    });
  }

  public State getState()
  {
    return _state;
  }

  public void setState(State state)
  {
    _state = state != null ? state : State.FALSE;
    setSelected(_state != State.FALSE);
    setText(_state == State.PARTIAL ? "-" : "");
  }

  public void setCanUserSetPartial(boolean canSetPartial)
  {
    _canUserSetPartial = canSetPartial;
  }
}
