/*
 * Stores each captured object by passing it to the persistence manager given at construction,
 * returning whatever its persist call returns, and hands out the persistence utility for that same
 * manager.
 */
package oracle.dbtools.migration.workbench.core;

import oracle.dbtools.metadata.persistence.PersistableObject;
import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.metadata.persistence.PersistenceUtility;

/**
 * Stores captured objects straight into the repository of a persistence manager.
 */
public class BasicMigrationStorer implements MigrationStorer
{
  private PersistenceManager m_pm;

  public BasicMigrationStorer( PersistenceManager pm )
  {
    m_pm = pm;
  }

  public PersistableObject storeObject( PersistableObject obj ) throws PersistenceException
  {
    return m_pm.persist( obj );
  }

  public PersistenceUtility getPersistenceUtility()
  {
    // Taken from the same manager that stores the objects, so both work on one repository.
    return PersistenceUtility.getInstance( m_pm );
  }
}
