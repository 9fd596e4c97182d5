/*
 * Tablespace set for Oracle 9i designs. Its factory builds a TableSpaceOraclev9i bound to the
 * storage design, with the given ID, a generated name and the design, and adds it to the set.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceSetOracle;

public class TableSpaceSetOraclev9i extends TableSpaceSetOracle
{
  public TableSpaceSetOraclev9i()
  {
    super();
  }
  
  public ModelIDObject createElement(String objID)
  {
    TableSpaceOraclev9i tableSpaceOracle = new TableSpaceOraclev9i(getStorageDesign());
    tableSpaceOracle.setObjectID(objID);
    tableSpaceOracle.setName(createName());
    tableSpaceOracle.setDesign(getDesign());
    add(tableSpaceOracle);
    return tableSpaceOracle;
  }
}
