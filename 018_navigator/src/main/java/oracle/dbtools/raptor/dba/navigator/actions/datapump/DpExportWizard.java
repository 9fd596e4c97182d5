package oracle.dbtools.raptor.dba.navigator.actions.datapump;

import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.exp.DpExpWizMain;
import oracle.dbtools.raptor.ui.actions.AbstractWizardAction;

/**
 * Launches the on-premise Data Pump export wizard (DpExpWizMain) as a Raptor Action.
 */
public class DpExportWizard extends AbstractWizardAction {

  public DpExportWizard() {
    super();
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void launch() {
    // Same launch path as the cloud action, but this DpExpWizMain is the on-premise wizard from
    // the datapump.exp package.
    DpExpWizMain.getInstance().launchWizard(getDBObject());
  }

}
