// Stand-in for the host IDE framework: starts wizards.
package oracle.ide.wizard;

import oracle.ide.Context;

public class WizardManager
{
  private static final WizardManager s_instance = new WizardManager();

  public static WizardManager getInstance()
  {
    return s_instance;
  }

  /** Runs the wizard in the context if it is available there; true if it did its work. */
  public boolean invokeWizard(Wizard wizard, Context context, String[] params, Object data)
  {
    return wizard.isAvailable(context) && wizard.invoke(context);
  }
}
