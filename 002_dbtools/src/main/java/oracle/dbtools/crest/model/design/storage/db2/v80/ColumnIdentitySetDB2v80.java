/*
 * Builds this set's v80 identity elements: each one gets the set's storage design and design, the
 * given ID and a generated name, and is added to the set before being returned.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.db2.ColumnIdentitySetDB2;

public class ColumnIdentitySetDB2v80 extends ColumnIdentitySetDB2
{
  public ModelIDObject createElement(String id)
  {
    ColumnIdentityDB2v80 elem = new ColumnIdentityDB2v80();

    elem.setStorageDesign(getStorageDesign());
    elem.setObjectID(id);
    elem.setName(createName());
    elem.setDesign(getDesign());

    add(elem);

    return elem;
  }
}
