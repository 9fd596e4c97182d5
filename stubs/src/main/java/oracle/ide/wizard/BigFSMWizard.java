// Stand-in for the host IDE framework: a state-machine wizard in a larger dialog.
package oracle.ide.wizard;

import oracle.ide.util.Namespace;

public class BigFSMWizard extends FSMWizard
{
  public BigFSMWizard(FSM fsm, Namespace data)
  {
    super(fsm, data);
    setUseBigSize(true);
  }
}
