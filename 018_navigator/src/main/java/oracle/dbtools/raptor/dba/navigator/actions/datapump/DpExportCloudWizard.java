/*
 * Menu action that opens the Data Pump export wizard from the datapumpCloud package: launch()
 * passes the currently selected database object to the shared DpExpWizMain instance's
 * launchWizard.
 */
package oracle.dbtools.raptor.dba.navigator.actions.datapump;

import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.exp.DpExpWizMain;
import oracle.dbtools.raptor.ui.actions.AbstractWizardAction;

/**
 * Implementation of DpExportCloudWizard as a Raptor Action.
 */
@SuppressWarnings("serial")
public class DpExportCloudWizard extends AbstractWizardAction {

  public DpExportCloudWizard() {
    super();
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void launch() {
    DpExpWizMain.getInstance().launchWizard(getDBObject());
  }

}
