/*
 * Dockable window that hosts the shared DBMS Output pane, supplies its tab and title text, icon,
 * context menu and help topic, and routes commands to a DbmsOutputController.
 */
package oracle.dbtools.worksheet.commands.dbmsoutput;

import java.awt.Component;

import javax.swing.Icon;

import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.worksheet.Messages;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.docking.DockableWindow;
import oracle.ide.help.HelpInfo;

@SuppressWarnings("serial")
public class DbmsOutputDockable extends DockableWindow
{
  public static final String VIEW_TYPE  = "DBMS_OUTPUT_DOCKABLE_VIEW_TYPE";     //$NON-NLS-1$
  public static final String VIEW_ID    = "DBMS_OUTPUT_DOCKABLE_VIEW_ID";       //$NON-NLS-1$
  public static final String COMMAND_ID = "DbmsOutputDockableCmdId";            //$NON-NLS-1$

  private AbstractOutputPane _dbmsOutputPane;

  /**
   * Each window owns its own controller, which reaches the pane through this window's getPane.
   */
  private DbmsOutputController _dbmsController = new DbmsOutputController();

  DbmsOutputDockable()
  {
    super(getViewId());
  }

  public String getTabName()
  {
    return Messages.getString("DbmsOutputDockable.2");
  }

  public String getTitleName()
  {
    return Messages.getString("DbmsOutputDockable.3");
  }

  private static String getViewId()
  {
    // Yields "DBMS_OUTPUT_DOCKABLE_VIEW_TYPE.DBMS_OUTPUT_DOCKABLE_VIEW_ID"; the addin builds the
    // same string to look this window up in its factory.
    return VIEW_TYPE + "." + VIEW_ID; //$NON-NLS-1$
  }

  public Component getGUI()
  {
    // getInstance creates the pane only on its first call, bound to the view passed then, and
    // later calls return that same pane. init therefore runs on the shared instance every time
    // getGUI is called.
    DbmsOutputPane.getInstance(this).init();
    _dbmsOutputPane = DbmsOutputPane.getInstance(this);
    return _dbmsOutputPane;
  }

  public ContextMenu getContextMenu()
  {

    return DbmsOutputPane.getInstance(this).getContextMenu();

  }

  @Override
  public Icon getTabIcon()
  {
    return RaptorImagesArb.getIcon("DBMS_OUTPUT");
  }

  public Toolbar getToolbar()
  {
    return null;
  }

  public Controller getController()
  {
    return _dbmsController;
  }

  static class SController implements Controller
  {
    /**
     * Declines every action, since both methods return false.
     */
    public boolean handleEvent(IdeAction action, Context context)
    {
      return false;
    }

    public boolean update(IdeAction action, Context context)
    {
      return false;
    }
  }

  /**
   * Null until getGUI has run, so DbmsOutputController.getPane also yields null before then.
   */
  public AbstractOutputPane getPane()
  {
    return _dbmsOutputPane;
  }

  public HelpInfo getHelpInfo()
  {
    return new HelpInfo("f1_dbdbmsoutputwindow_html"); //$NON-NLS-1$
  }
}
