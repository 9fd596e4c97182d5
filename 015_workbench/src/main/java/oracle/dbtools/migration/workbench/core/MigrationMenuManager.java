package oracle.dbtools.migration.workbench.core;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.ide.controller.MenuManager;

/**
 * The Migration menu (under Tools in the main window) the migration tools add their items to,
 * each placed by its weight.
 */
public class MigrationMenuManager
{
  private static final String WEIGHT = "migration.menu.weight"; //$NON-NLS-1$

  private JMenu m_menu;

  /**
   * @param separator whether a separator goes before the item
   */
  public synchronized void addMenuItem( JMenuItem item, boolean separator, int weight )
  {
    // The menu is made and added under Tools with its first item, so an empty Migration menu never
    // shows.
    if ( m_menu == null )
    {
      m_menu = new JMenu( MigrationAddinArb.getString( "MIGRATION_MENU" ) ); //$NON-NLS-1$
      MenuManager.getJMenu( "Tools" ).add( m_menu ); //$NON-NLS-1$
    }
    item.putClientProperty( WEIGHT, weight );
    int at = 0;
    // getItem is null for separators, which are passed over. The item goes after every item of
    // equal or lower weight, so a second 20 lands after the first.
    while ( at < m_menu.getItemCount() && ( m_menu.getItem( at ) == null || ( Integer ) ( ( JComponent ) m_menu.getItem( at ) ).getClientProperty( WEIGHT ) <= weight ) )
    {
      at++;
    }
    m_menu.insert( item, at );
    if ( separator )
    {
      // Inserted at the same index, the separator pushes the item down one place and sits right
      // above it.
      m_menu.insertSeparator( at );
    }
  }
}
