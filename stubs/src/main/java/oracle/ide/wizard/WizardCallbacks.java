// Stand-in for the host IDE framework: what a page may ask of the wizard it sits in.
package oracle.ide.wizard;

import java.awt.Component;

public interface WizardCallbacks
{
  void wizardEnableButtons(Boolean back, Boolean next, Boolean finish);

  void wizardSetInitialFocus(Component component);

  /** Moves on to the next page, once the page being entered is shown. */
  void nextPage();

  void addCommitListener(oracle.ide.panels.CommitListener listener);
}
