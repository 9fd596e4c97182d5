package oracle.dmt.dataminer.tviewer.lift;

import java.util.List;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.ide.Ide;
import oracle.ide.dialogs.WizardLauncher;

/**
 * Shows a test result's lift, quantile by quantile, in a dialog; the title carries the result's
 * name.
 */
public class LiftDetailDialog
{
  private final String _testResult;
  private final List<LiftTabState.LiftData> _data;

  public LiftDetailDialog(String testResult, List<LiftTabState.LiftData> data)
  {
    _testResult = testResult;
    _data = data;
  }

  /**
   * As with the profit details, a result with no lift data shows no dialog and gives false.
   */
  public boolean invoke()
  {
    // Only null data is refused; an empty list still opens the dialog.
    if (_data == null)
      return false;
    JEWTDialog dlg = new JEWTDialog(Ide.getMainWindow(), TestViewerLrb.get(TestViewerLrb.LIFT_DETAIL_DIALOG), 5);
    dlg.setContent(new LiftDetailPanel(_testResult, _data));
    // The result's name follows the label directly; no separator is added here.
    dlg.setTitle(TestViewerLrb.get(TestViewerLrb.LIFT_DETAIL_DIALOG) + _testResult);
    dlg.setResizable(true);
    return WizardLauncher.runDialog(dlg);
  }
}
