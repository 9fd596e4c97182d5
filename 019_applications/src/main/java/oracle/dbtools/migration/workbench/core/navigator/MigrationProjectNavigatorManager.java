/*
 * Runs the migration projects navigator as one shared manager, made on first use. initialize puts
 * the show action into the View menu, and each window is created with a Projects root. Projects,
 * MigrationProjectNode, CapturedConnectionNode and the folder nodes form the tree, and each level
 * reads its rows from the repository connection of MigrationAddin's persistence manager when asked
 * for children. refresh and refreshElement only work on a tree that is already shown, so they do
 * nothing before the window exists.
 */
package oracle.dbtools.migration.workbench.core.navigator;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.navigator.nodes.MigrationProjectNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.layout.ViewId;
import oracle.ide.model.DefaultElement;
import oracle.ide.model.Element;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ideri.navigator.DefaultNavigatorManager;
import oracle.ideri.navigator.DefaultNavigatorWindow;

/**
 * The manager of the migration projects navigator: its window shows the projects of the migration
 * repository, the source connections captured into each and the applications scanned for them.
 */
public class MigrationProjectNavigatorManager extends DefaultNavigatorManager
{
  /**
   * The view category that getViewCategory reports for this navigator's window.
   */
  private static final String NAVIGATOR_WINDOW_ID = "MigrationProjectNavigatorWindow"; //$NON-NLS-1$
  /**
   * The command ID that createShowNavigatorAction binds the show action to.
   */
  private static final int SHOW_NAVIGATOR_CMD_ID = Ide.findOrCreateCmdID( "MigrationProjectNavigator.SHOW_NAVIGATOR" ); //$NON-NLS-1$

  /**
   * Made on first use by getInstance, which is synchronized so two threads asking at once get the
   * same manager.
   */
  private static MigrationProjectNavigatorManager s_instance;

  public static synchronized NavigatorManager getInstance()
  {
    if ( s_instance == null )
    {
      s_instance = new MigrationProjectNavigatorManager();
    }
    return s_instance;
  }

  /**
   * Makes the action showing the navigator and puts it in the View menu.
   */
  public void initialize()
  {
    super.initialize();
    Menubar menubar = Ide.getMenubar();
    // The item wraps getShowAction and takes the connection navigator's weight, placed in the
    // addins section of the View menu.
    JMenuItem item = menubar.createMenuItem( getShowAction(), MenuConstants.WEIGHT_VIEW_CONNECTION_NAVIGATOR );
    menubar.add( item, MenuManager.getJMenu( "View" ), MenuConstants.SECTION_VIEW_ADDINS ); //$NON-NLS-1$
  }

  /**
   * Reads the element's children from the repository again, when the navigator shows it.
   */
  public void refreshElement( Element element )
  {
    NavigatorWindow window = getNavigatorWindow();
    // No window means the navigator was never opened, so there is no tree to refresh.
    if ( window == null )
    {
      return;
    }
    TreeExplorer explorer = window.getTreeExplorer();
    // An empty tree has no root to search from; when the element's node isn't found, nothing is
    // refreshed.
    TNode node = explorer.getRoot() == null ? null : explorer.findTNode( element, explorer.getRoot() );
    if ( node != null )
    {
      explorer.refresh( node );
    }
  }

  /**
   * Reads the projects from the repository again, when the navigator is shown (after the
   * repository the workbench uses has changed).
   */
  public void refresh()
  {
    NavigatorWindow window = getNavigatorWindow();
    // Both checks are needed: there is no window before the navigator is opened, and no root
    // before its tree is filled.
    if ( window != null && window.getTreeExplorer().getRoot() != null )
    {
      window.getTreeExplorer().refresh( window.getTreeExplorer().getRoot() );
    }
  }

  protected DefaultNavigatorWindow createNavigatorWindow( Context context, ViewId id )
  {
    // Windows restored by view ID are also made as MigrationProjectNavigatorWindow, so they keep
    // the bundle's title.
    return new MigrationProjectNavigatorWindow( context, id.getId() );
  }

  protected NavigatorWindow createNavigatorWindow()
  {
    // Each new window gets its own Projects root, which holds no state, so every window reads the
    // same repository.
    return createNavigatorWindow( new Projects(), false, 1 );
  }

  protected IdeAction createShowNavigatorAction()
  {
    // The action's name is the navigator title from the bundle, filed in the View action category.
    return IdeAction.get( SHOW_NAVIGATOR_CMD_ID, null, MigrationProjectNavigatorArb.getString( "NAVIGATOR_TITLE" ), IdeMainWindow.ACTION_CATEGORY_VIEW, null, null, null, true ); //$NON-NLS-1$
  }

  protected String getDefaultName()
  {
    return "MigrationProjectNavigatorName"; //$NON-NLS-1$
  }

  protected String getViewCategory()
  {
    return NAVIGATOR_WINDOW_ID;
  }

  /**
   * The root: the projects of the repository the workbench uses.
   */
  private static class Projects extends DefaultElement
  {
    public String getShortLabel()
    {
      // With no default repository the label shows the NO_REPOSITORY message; otherwise
      // Connections gives the repository's connection name.
      String repo = MigrationAddin.getDefaultMigrationRepository();
      return repo != null ? Connections.getConnectionName( repo ) : MigrationProjectNavigatorArb.getString( "NO_REPOSITORY" ); //$NON-NLS-1$
    }

    public boolean mayHaveChildren()
    {
      return true;
    }

    public Iterator<Element> getChildren()
    {
      List<Element> children = new ArrayList<Element>();
      PersistenceManager pm = MigrationAddin.getPersistenceManager();
      // With no persistence manager, or no repository tables present, the root shows no projects
      // instead of failing on a missing MD_PROJECTS.
      if ( pm != null && pm.isRepositoryPresent() )
      {
        // Statement and result set are closed by try-with-resources on every path, and rows come
        // in ID order.
        try ( Statement stmt = pm.getConn().createStatement(); ResultSet rs = stmt.executeQuery( "SELECT ID, PROJECT_NAME FROM MD_PROJECTS ORDER BY ID" ) ) //$NON-NLS-1$
        {
          while ( rs.next() )
          {
            // Each node keeps only the project's ID and name; its children are queried later by
            // that ID.
            children.add( new MigrationProjectNode( rs.getLong( 1 ), rs.getString( 2 ) ) );
          }
        }
        catch ( SQLException e )
        {
          // A failed query is logged, and the projects read before it are still returned, so the
          // tree shows a partial or empty list instead of an error.
          Logger.getLogger( MigrationProjectNavigatorManager.class.getName() ).log( Level.WARNING, e.getMessage(), e );
        }
      }
      return children.iterator();
    }
  }
}
