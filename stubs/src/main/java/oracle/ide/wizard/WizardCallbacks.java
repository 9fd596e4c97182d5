// Stand-in for the host IDE framework: what a page may ask of the wizard it sits in.
package oracle.ide.wizard;

import java.awt.Component;

public interface WizardCallbacks
{
  void wizardEnableButtons(Boolean back, Boolean next, Boolean finish);

  void wizardSetInitialFocus(Component component);
}
