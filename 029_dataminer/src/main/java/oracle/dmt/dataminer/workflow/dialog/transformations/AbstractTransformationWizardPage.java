/*
 * Base for transformation wizard pages that runs page validation through
 * ApplyTransformWizardValidateThreadAdapter, taking its title and messages from the subclass, and
 * reads the shared ApplyTransformWizardModel from the traversable context under "wizardModel".
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import oracle.dmt.dataminer.wizard.AbstractWizardPage;
import oracle.ide.Ide;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Abstract transformations wizard page.
 */
public abstract class AbstractTransformationWizardPage 
  extends AbstractWizardPage 
{
  protected abstract String getValidationMessage();
  protected abstract String getValidationTitle();
  protected abstract String getValidationFailedMessage();
  
  @Override
  protected final ApplyTransformWizardModel getModel(TraversableContext tCtx) {
    return (ApplyTransformWizardModel)tCtx.get("wizardModel");
  }

  @Override
  public abstract String getPageDirtyKey();
  
  @Override
  protected boolean doValidation(TraversableContext tCtx) {
    ApplyTransformWizardValidateThreadAdapter adapter =
      new ApplyTransformWizardValidateThreadAdapter(this, tCtx);
    adapter.setTitle(getValidationTitle());
    adapter.setMessage(getValidationMessage());
    // Wait for thread adapter.
    try {
      // start(true) waits for the adapter to finish, so the result is ready below.
      adapter.start(true);
    }
    catch (Exception ex) {
      // After an error dialog the page still returns the adapter's own result.
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, getValidationTitle(),
                                          getValidationFailedMessage(), null);
    }
    // A cancelled validation always blocks the page.
    return adapter.isCanceled() ? false : adapter.getValidation();
  }

}
