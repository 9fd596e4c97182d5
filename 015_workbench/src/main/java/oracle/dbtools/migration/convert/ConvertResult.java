package oracle.dbtools.migration.convert;

import oracle.dbtools.metadata.persistence.PersistableObject;

/**
 * A converted object and the objects derived from it (e.g. the triggers a column needs).
 */
public interface ConvertResult
{
  /**
   * The object the derived objects were made from.
   */
  PersistableObject getOriginal();

  /**
   * The caller persists these; they may be empty.
   */
  PersistableObject[] getDerivedObjects();

  /**
   * Whether the derived objects must be made in the order given.
   */
  boolean maintainOrder();
}
