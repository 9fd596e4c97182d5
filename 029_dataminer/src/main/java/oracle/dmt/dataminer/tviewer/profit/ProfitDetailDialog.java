/*
 * Wraps a ProfitDetailPanel, built from the given tab state and profit rows, in a JEWT dialog over
 * the IDE main window and runs it. Callers construct it with a test result label, state and data,
 * then call invoke, which builds the dialog, makes it resizable and returns true only when
 * WizardLauncher does.
 */
package oracle.dmt.dataminer.tviewer.profit;

import java.awt.Image;
import java.util.List;

import oracle.bali.ewt.dialog.DialogHeader;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.util.Assert;
import oracle.javatools.icons.OracleIcons;

public class ProfitDetailDialog
{
  private static final String _WIZARD_NAME    = TestViewerLrb.get("PROFIT_DETAIL_DIALOG");
  private static final String _DIALOG_TITLE   = TestViewerLrb.get("PROFIT_DETAIL_DIALOG");

  protected JEWTDialog _dlg;

  private List<ProfitTabState.ProfitData> _data = null;

  private ProfitTabState _state;

  private String _testResult;

  public ProfitDetailDialog(String testResult, ProfitTabState state, 
                            List<ProfitTabState.ProfitData> data)
  { 
    _testResult = testResult;
    _state = state;
    _data = data;
  } 

  protected JEWTDialog buildDialog()
  {
    ProfitDetailPanel panel = buildPanel();
    IdeMainWindow mainW = Ide.getMainWindow();

    JEWTDialog dialog = new JEWTDialog(mainW, _WIZARD_NAME, 5);

    dialog.setContent(panel);
    dialog.setTitle(getDialogTitle());
    dialog.setDialogHeader(new DialogHeader());
    return dialog;
  }

  protected String getDialogTitle()
  {
    // The test result is appended directly to the resource text with no separator, so a result
    // named X gives the title text immediately followed by X.
    return _DIALOG_TITLE + _testResult;
  }

  public boolean invoke()
  {
    boolean ret = false;
    
    // With no profit rows there is nothing to build a panel from, so invoke returns false here
    // without building a dialog or calling cancel.
    if (_data == null)
    {
      Assert.println("Failed to create a valid BaliWizardState for wizard " + this);
      return ret;
    }

    try
    {
      JEWTDialog dlg = buildDialog();
      dlg.setResizable(true);
      _dlg = dlg;
      if (dlg != null)
          ret = WizardLauncher.runDialog(dlg);

    }
    catch (Exception ex)
    {
      Assert.printStackTrace(ex);
    }
    finally
    {
      // Reached after an exception or a false dialog result, so cancel runs for every failed or
      // dismissed attempt that got past the null-data check.
      if (!ret)
        cancel();
    }
    return ret;
  }

  protected void cancel()
  {
    // @todo Clean up dialog
  }

  protected ProfitDetailPanel buildPanel()
  {
    return new ProfitDetailPanel(_state, _data);
  }

  protected Image getHeaderImage()
  {
      return (Image) OracleIcons.getIcon("warning.png");
  }
}
