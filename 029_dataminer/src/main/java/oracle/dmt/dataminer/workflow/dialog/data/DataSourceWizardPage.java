package oracle.dmt.dataminer.workflow.dialog.data;

import oracle.dmt.dataminer.wizard.AbstractWizardPage;
import oracle.ide.panels.TraversableContext;

/**
 * Base class for all pages in the DataSource Wizard.
 *
 */
public abstract class DataSourceWizardPage extends AbstractWizardPage
{
  @Override
  protected final DataSourceWizardModel getModel(TraversableContext tctx)
  {
    // The model is looked up under the "wizardModel" key the wizard puts in its namespace.
    return (DataSourceWizardModel)tctx.get("wizardModel");
  }
}
