package oracle.dbtools.migration.workbench.core;

import java.util.HashSet;
import java.util.Set;

/**
 * The objects a capture is limited to, by name; an empty filter lets everything through.
 */
public class MigrationObjectFilter
{
  private Set<String> m_names = new HashSet<String>();

  public void addObject( String name )
  {
    m_names.add( name );
  }

  public boolean accept( String name )
  {
    return m_names.isEmpty() || m_names.contains( name );
  }
}
