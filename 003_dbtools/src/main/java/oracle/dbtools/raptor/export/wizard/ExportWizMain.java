package oracle.dbtools.raptor.export.wizard;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.dbtools.raptor.ddl.TargetFormat;
import oracle.dbtools.raptor.export.ExportAPI;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.FSMBuilder;
import oracle.ide.wizard.FSMInvalidException;
import oracle.ide.wizard.FSMWizard;
import oracle.ide.wizard.Step;

/**
 * The export wizard: the source and destination page, then the summary; finishing runs the
 * export. A page takes the source connection's lock to check that no other task is using it, and
 * frees it again.
 */
public class ExportWizMain {

  private static final String SUMMARY = "Fin";

  /**
   * At most one connection is locked at a time. It is read and changed only under the class lock.
   */
  private static String s_lockedConnName = null;

  /**
   * Runs the wizard on the model.
   * @param connName the source connection; empty to let the user choose it
   * @param wizardType "2" DDL only, "3" data only, "4" both, any other both with the choice left
   *          to the user
   * @return true when the export was started
   */
  public static boolean runWizard(ExtractListModel listModel, String connName, String wizardType) {
    Namespace data = new Namespace();
    // The pages read these keys from the shared namespace and put TARGETFORMAT into it. The export
    // below reads the target from there.
    data.put("EXTRACT_LIST_MODEL", listModel);
    data.put("CONNECTION_NAME", connName);
    data.put("WIZARD_TYPE", wizardType);
    FSMWizard wizard;
    try {
      FSMBuilder builder = new FSMBuilder();
      builder.newStartState(new Step(ExportWizArb.getString("STEP1"), ExportWizDestinstaionPanel.class), SUMMARY);
      builder.addStateTrans("A", SUMMARY);
      builder.addStateTrans(SUMMARY, SUMMARY);
      builder.newFinalState(SUMMARY, new Step(ExportWizArb.getString("STEP5"), ExportWizSummaryPanel.class));
      wizard = new FSMWizard(builder.getFSM(), data);
    } catch (FSMInvalidException e) {
      // A wizard that cannot be built is logged, and nothing is exported.
      Logger.getLogger(ExportWizMain.class.getName()).log(Level.WARNING, e.getMessage(), e);
      return false;
    }
    wizard.setWizardTitle(ExportWizArb.getString("MAIN_TITLE"));
    wizard.setShowStepNumber(true);
    WizardDialog dlg = wizard.getDialog(Ide.getMainWindow());
    // Cancelling starts no export.
    if (!WizardLauncher.runDialog(dlg)) {
      return false;
    }
    ExportAPI api = new ExportAPI();
    api.setExtractListModel(listModel);
    api.setTargetFormat((TargetFormat)data.get("TARGETFORMAT"));
    api.writeExportWithDialog();
    return true;
  }

  /**
   * @return true when the connection's lock was taken; it is held until freeLock
   */
  public static synchronized boolean acquireLock(String connName) {
    // Any earlier lock is freed first, so a failed acquire leaves no connection locked.
    freeLock();
    // A null name is never locked.
    if (connName != null && Connections.getInstance().lock(connName)) {
      s_lockedConnName = connName;
      return true;
    }
    return false;
  }

  public static synchronized void freeLock() {
    if (s_lockedConnName != null) {
      Connections.getInstance().unlock(s_lockedConnName);
      s_lockedConnName = null;
    }
  }
}
