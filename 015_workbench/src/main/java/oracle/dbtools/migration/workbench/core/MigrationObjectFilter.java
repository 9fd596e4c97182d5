package oracle.dbtools.migration.workbench.core;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The objects of one kind (a repository table such as MD_TABLES) a capture is limited to: the
 * selected databases (SELECTED_DATABASES), a list of names (NAME_LIST) or a condition on the name
 * (WHERE_CLAUSE, e.g. LIKE 'A%'). A filter with nothing set lets everything through.
 */
public class MigrationObjectFilter
{
  /**
   * Any other filter type is treated like SELECTED_DATABASES in toWhereClause.
   */
  public static final int SELECTED_DATABASES = 0;
  public static final int NAME_LIST = 1;
  public static final int WHERE_CLAUSE = 2;

  private String m_objectType;
  private int m_filterType = SELECTED_DATABASES;
  /**
   * Keeps names in the order they were added and drops duplicates.
   */
  private Set<String> m_names = new LinkedHashSet<String>();
  private String m_whereClause;
  private String m_selectedDatabaseListString;

  public MigrationObjectFilter()
  {
  }

  public MigrationObjectFilter( String objectType, int filterType )
  {
    m_objectType = objectType;
    m_filterType = filterType;
  }

  public String getObjectType()
  {
    return m_objectType;
  }

  public int getFilterType()
  {
    return m_filterType;
  }

  public void addObject( String name )
  {
    m_names.add( name );
  }

  public String[] getObjectNames()
  {
    return m_names.toArray( new String[ m_names.size() ] );
  }

  public void setWhereClause( String whereClause )
  {
    m_whereClause = whereClause;
  }

  public String getWhereClause()
  {
    return m_whereClause;
  }

  /**
   * @param databases the databases as a list of quoted literals, e.g. 'db1','db2'
   */
  public void setSelectedDatabaseListString( String databases )
  {
    m_selectedDatabaseListString = databases;
  }

  public String getSelectedDatabaseListString()
  {
    return m_selectedDatabaseListString;
  }

  /**
   * @return the condition of the filter on the column, as "WHERE column …", or "" when it has none
   */
  public String toWhereClause( String column )
  {
    switch ( m_filterType )
    {
      case NAME_LIST:
        StringBuilder list = new StringBuilder();
        for ( String name : m_names )
        {
          // Quotes are doubled: names A and O'B give 'A', 'O''B'.
          list.append( list.length() == 0 ? "" : ", " ).append( '\'' ).append( name.replace( "'", "''" ) ).append( '\'' ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
        // An empty list gives "", which lets everything through.
        return list.length() == 0 ? "" : "WHERE " + column + " IN (" + list + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
      case WHERE_CLAUSE:
        // The condition is appended as it stands: "LIKE 'A%'" on OBJ_NAME gives "WHERE OBJ_NAME
        // LIKE 'A%'".
        return m_whereClause == null ? "" : "WHERE " + column + " " + m_whereClause; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      default:
        // The list string is used verbatim inside IN ( ).
        return m_selectedDatabaseListString == null ? "" : "WHERE " + column + " IN (" + m_selectedDatabaseListString + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
  }
}
