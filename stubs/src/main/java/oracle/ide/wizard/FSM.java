// Stand-in for the host IDE framework: a wizard's state machine. Each state shows a step; the page's
// exit transition picks the next state, a state's default transition being taken otherwise.
package oracle.ide.wizard;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FSM
{
  static class State
  {
    final String _name;
    final Step _step;
    String _defaultNext;
    final boolean _final;
    final Map<Object, String> _transitions = new HashMap<Object, String>();

    State(String name, Step step, String defaultNext, boolean isFinal)
    {
      _name = name;
      _step = step;
      _defaultNext = defaultNext;
      _final = isFinal;
    }
  }

  private final Map<String, State> _states;
  private final String _start;

  FSM(Map<String, State> states, String start)
  {
    _states = new LinkedHashMap<String, State>(states);
    _start = start;
  }

  public String getStartState()
  {
    return _start;
  }

  public Step getStep(String state)
  {
    return _states.get(state)._step;
  }

  public boolean isFinalState(String state)
  {
    return _states.get(state)._final;
  }

  /** The state after the given one when its page left with the given exit transition; null if none. */
  public String nextState(String state, Object transition)
  {
    State s = _states.get(state);
    if (s._final)
      return null;
    String next = transition != null ? s._transitions.get(transition) : null;
    return next != null ? next : s._defaultNext;
  }
}
