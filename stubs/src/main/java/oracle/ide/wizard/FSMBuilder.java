// Stand-in for the host IDE framework: builds a wizard's state machine state by state; transitions added
// belong to the state declared last.
package oracle.ide.wizard;

import java.util.LinkedHashMap;
import java.util.Map;

public class FSMBuilder
{
  private final Map<String, FSM.State> _states = new LinkedHashMap<String, FSM.State>();
  private String _start;
  private FSM.State _current;

  public FSMBuilder()
  {
  }

  /** A builder whose steps follow each other in the given order, the last being final. */
  public FSMBuilder(Step[] steps)
  {
    for (int i = 0; i < steps.length; i++)
    {
      String name = steps[i].getTraversableClass().getName();
      String next = i + 1 < steps.length ? steps[i + 1].getTraversableClass().getName() : null;
      if (i == 0)
        _start = name;
      if (next != null)
        newState(name, steps[i], next);
      else
        newFinalState(name, steps[i]);
    }
  }

  public void newStartState(Step step, String defaultNext)
  {
    _start = step.getTraversableClass().getName();
    newState(_start, step, defaultNext);
  }

  public void newState(String name, Step step, String defaultNext)
  {
    _current = new FSM.State(name, step, defaultNext, false);
    _states.put(name, _current);
  }

  public void newFinalState(String name, Step step)
  {
    _current = new FSM.State(name, step, null, true);
    _states.put(name, _current);
  }

  public void setDefaultTrans(String next)
  {
    _current._defaultNext = next;
  }

  public void addStateTrans(Object transition, String next)
  {
    _current._transitions.put(transition, next);
  }

  public FSM getFSM() throws FSMInvalidException
  {
    if (_start == null)
      throw new FSMInvalidException("No start state");
    boolean hasFinal = false;
    for (FSM.State s : _states.values())
    {
      hasFinal |= s._final;
      if (s._defaultNext != null && !_states.containsKey(s._defaultNext))
        throw new FSMInvalidException("State " + s._name + " leads to unknown state " + s._defaultNext);
      for (String next : s._transitions.values())
      {
        if (!_states.containsKey(next))
          throw new FSMInvalidException("State " + s._name + " leads to unknown state " + next);
      }
    }
    if (!hasFinal)
      throw new FSMInvalidException("No final state");
    return new FSM(_states, _start);
  }
}
