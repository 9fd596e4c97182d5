/*
 * Base class for apply wizard pages, giving subclasses the shared ApplyWizardModel stored under
 * the context's wizardModel key.
 */
package oracle.dmt.dataminer.workflow.dialog.apply;

import oracle.dmt.dataminer.wizard.AbstractWizardPage;
import oracle.ide.panels.TraversableContext;

abstract class ApplyWizardPage extends AbstractWizardPage
{
  public ApplyWizardPage()
  {
  }

  protected final ApplyWizardModel getModel(TraversableContext traversableContext)
  {
    return (ApplyWizardModel)traversableContext.get("wizardModel");
  }
}
