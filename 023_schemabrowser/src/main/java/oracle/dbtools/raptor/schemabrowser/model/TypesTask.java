/*
 * Returns a schema's type list; doWork calls getTypes, so the first run builds and caches the list
 * and later runs return that cache.
 */
package oracle.dbtools.raptor.schemabrowser.model;

import java.util.List;

import oracle.dbtools.raptor.backgroundTask.TaskException;

public class TypesTask extends Task<SBType> {
  private SBSchema m_schema;

  public TypesTask(SBSchema schema, String connName) {
    super("Types", connName);
    m_schema = schema;
  }

  protected List<SBType> doWork() throws TaskException {
    return m_schema.getTypes();
  }
}
