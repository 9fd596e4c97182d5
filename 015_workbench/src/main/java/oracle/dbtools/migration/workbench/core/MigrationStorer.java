package oracle.dbtools.migration.workbench.core;

import oracle.dbtools.metadata.persistence.PersistableObject;
import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.metadata.persistence.PersistenceUtility;

/**
 * Where a capture puts the objects it reads from the source.
 */
public interface MigrationStorer
{
  /**
   * Stores the object and returns it with its key set.
   */
  PersistableObject storeObject( PersistableObject obj ) throws PersistenceException;

  /**
   * The persistence utility of the repository this storer writes to.
   */
  PersistenceUtility getPersistenceUtility();
}
