/*
 * Shows a resizable dialog with a ROCDetailPanel over a list of ROC data rows, titled with the
 * localized dialog name followed by the test result. invoke checks the list and builds the dialog
 * parented to the IDE main window. It then runs the dialog through WizardLauncher and returns
 * whether it succeeded. Whenever an exception occurs or the dialog does not succeed, the cancel
 * hook runs.
 */
package oracle.dmt.dataminer.tviewer.roc;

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

public class ROCDetailDialog
{

  private static final String _WIZARD_NAME =
      TestViewerLrb.get( "ROC_DETAIL_DIALOG" );

  private static final String _DIALOG_TITLE =
      TestViewerLrb.get( "ROC_DETAIL_DIALOG" );

  protected JEWTDialog _dlg = null;
  private List<ROCTabPanelState.ROCData> _data = null;
  private String _testResult;

  public ROCDetailDialog( String testResult, List<ROCTabPanelState.ROCData> list )
  {
    _testResult = testResult;
    _data = list;
  }

  protected JEWTDialog buildDialog()
  {
    ROCDetailPanel rdp = buildPanel();

    IdeMainWindow mw = Ide.getMainWindow();
    JEWTDialog dlg = new JEWTDialog( mw, _WIZARD_NAME, 5 );
    dlg.setContent( rdp );
    dlg.setTitle( getDialogTitle() );
    DialogHeader dh = new DialogHeader();
    dlg.setDialogHeader( dh );

    return dlg;
  }

  protected String getDialogTitle()
  {
    // Joined without a separator.
    return _DIALOG_TITLE + _testResult;
  }

  public boolean invoke()
  {
    boolean ok = false;
    // A null list returns false before any dialog is built, and cancel is not called on this path.
    if( _data == null )
    {
      Assert.println( "Failed to create a valid BaliWizardState for wizard "
          + this );
      return ok;
    }
    try
    {
      JEWTDialog delegate = buildDialog();
      delegate.setResizable( true );
      _dlg = delegate;
      if( _dlg != null )
      {
        ok = WizardLauncher.runDialog( _dlg );
      }
    }
    catch( Exception x )
    {
      // Exceptions from building or running the dialog are logged and leave ok false, so the
      // finally block calls cancel.
      Assert.printStackTrace( x );
    }
    finally
    {
      if( !ok )
        cancel();
    }

    return ok;
  }

  protected void cancel()
  {
  }

  protected ROCDetailPanel buildPanel()
  {
    return new ROCDetailPanel( _data );
  }

  protected Image getHeaderImage()
  {
    return (Image) OracleIcons.getIcon( "warning.png" );
  }

}
