/*
 * Shows a dialog for renaming a cluster and reports whether a new name was accepted. invoke builds
 * a RenameClusterPanel and a JEWTDialog around it, then listens for the dialog's close so the
 * panel can validate the name and refuse the close when validation fails. getCurrentName reads the
 * panel that buildPanel stores, so it works only after invoke has built it, and returns the
 * accepted name after a successful run.
 */
package oracle.dmt.dataminer.mviewer.clustering.compare;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpSystem;
import oracle.javatools.dialogs.ExceptionDialog;

public class RenameClusterDialog
{
  protected JEWTDialog _dlg;


  protected String wizName = "renameCluster";
  private RenameClusterPanel panel;



  /**
   * Also links the panel back to the dialog, so the panel's error messages use the dialog as
   * owner, and registers the help topic on the panel.
   */
  protected JEWTDialog buildDialog( Context ctxt,CompareClusterViewerState state,
                                    String currentName )
  {
    panel = buildPanel(ctxt,state,currentName);
    IdeMainWindow owner = Ide.getMainWindow();
    JEWTDialog dlg = new JEWTDialog(owner, wizName, 7);
    dlg.setContent(panel);
    dlg.setTitle(getDialogTitle(currentName));
    HelpSystem.getHelpSystem().registerTopic((JComponent)dlg.getContent(),
                                             "renameCluster.htm");
    panel.setParentDlg(dlg);
    return dlg;
  }

  /**
   * Return the dialog's title.
   *
   * @return the dialog's title.
   */
  protected String getDialogTitle(String currentName)
  {
    // For example, if the bundle text is "Rename Cluster" and currentName is "Cluster 4", the
    // title is "Rename Cluster: Cluster 4".
    StringBuilder title =
      new StringBuilder(CompareClustersLrb.get(CompareClustersLrb.COMPARE_CLUSTERS_RENAME_CLUSTER));
    title.append(": ");
    title.append(currentName);
    return title.toString();
  }


  public boolean invoke( Context ctx,CompareClusterViewerState state,String currentName )
  {
    boolean result = false;
    try
    {
      JEWTDialog dlg = buildDialog(ctx, state,currentName);
      dlg.setResizable(true);
      final RenameClusterPanel panel = (RenameClusterPanel) dlg.getContent();
      dlg.addVetoableChangeListener(new VetoableChangeListener()
      {
        @Override
        public void vetoableChange( PropertyChangeEvent e ) throws PropertyVetoException
        {
          String name = e.getPropertyName();
          Object value = e.getNewValue();

          // Only a "closed" change to TRUE triggers validation; when doWork returns false, the
          // PropertyVetoException vetoes the close so the user can correct the name.
          if (name.equals("closed"))
          {
            if (Boolean.TRUE.equals(value))
            {
              if (false == panel.doWork())
                throw new PropertyVetoException("panel", e);
            }
          }
        }
      });
      this._dlg = dlg;
      // result is true only when the dialog was built and runDialog reported success.
      result = _dlg != null && WizardLauncher.runDialog(_dlg);
    }
    catch ( Exception e )
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                          CompareClustersLrb.get(CompareClustersLrb.COMPARE_CLUSTERS_ERROR_TITLE),
                                          CompareClustersLrb.get(CompareClustersLrb.COMPARE_CLUSTERS_FAILURE_MESG),
                                          null);
    }
    finally
    {
      // cancel, an empty hook here, runs when the dialog was not accepted or an exception was
      // caught; _dlg is cleared in every case.
      if (!result)
      {
        cancel();
      }
      _dlg = null;
    }
    return result;
  }

  protected void cancel()
  {
  }
  
  protected RenameClusterPanel buildPanel(Context context,CompareClusterViewerState state,String currentName)
  {
    this.panel = new RenameClusterPanel(context,state,currentName);
    return this.panel;
  }
  public String getCurrentName()
  {
    return panel.getCurrentName();
  }
}
