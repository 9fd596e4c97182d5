package oracle.dmt.dataminer.workflow.dialog.aggregate;

import oracle.dmt.dataminer.wizard.AbstractWizardPage;
import oracle.ide.Ide;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Base for aggregation wizard pages. Validation runs through an
 * AggregationWizardValidateThreadAdapter, which shows the title and message that each subclass
 * supplies.
 */
public abstract class AbstractAggregationWizardPage extends AbstractWizardPage
{

  public AbstractAggregationWizardPage()
  {
    super();
  }

  /**
   * Get the model stored in the TraversableContext.
   */
  @Override
  protected final AggregationWizardModel getModel(TraversableContext context)
  {
    // Assumes the wizard stored an AggregationWizardModel under "wizardModel". Any other type
    // there causes a ClassCastException.
    return (AggregationWizardModel) context.get("wizardModel");
  }

  @Override
  abstract public String getPageDirtyKey();

  // Used as a message to display while the wizard page validation is
  // occurring.
  protected abstract String getValidationMessage();

  // Used to provide the title of the window when the wizard page
  // validation is occurring.
  protected abstract String getValidationTitle();

  // Used as a message if there is an exception during the validation.
  protected abstract String getValidationFailedMessage();

  @Override
  protected boolean doValidation(TraversableContext context)
  {
    AggregationWizardValidateThreadAdapter validateATA =
      new AggregationWizardValidateThreadAdapter(this, context);
    validateATA.setTitle(getValidationTitle());
    validateATA.setMessage(getValidationMessage());
    try
    {
      validateATA.start(true);
    }
    catch (Exception e)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                          getValidationTitle(),
                                          getValidationFailedMessage(), null);
    }
    // A cancelled run always counts as failed validation. If start threw, the result is whatever
    // getValidation reports after the error dialog.
    return validateATA.isCanceled() ? false : validateATA.getValidation();
  }

}
