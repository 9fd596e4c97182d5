/*
 * Holds and creates the temporary tablespaces of a storage design. The create methods cast what
 * createElement builds to TemporaryTablespaceOracle, and getProtoTypeArray returns a shared
 * zero-length array of that type.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/*
* class extending StorageObjectSet
*/
public abstract class TemporaryTablespaceSetOracle extends StorageObjectSet
{
  private static final Object[] PROTO_ARRAY = new TemporaryTablespaceOracle[0];

  public Object[] getProtoTypeArray()
  {
    return PROTO_ARRAY;
  }

  public TemporaryTablespaceOracle createTemporaryTablespace() {
    return createTemporaryTablespace((String)null);
  }

  public TemporaryTablespaceOracle createTemporaryTablespace(String name) {
    return (TemporaryTablespaceOracle)createElement(name);
  }

  public String getDefaultNamePrefix() {
    return "TemporaryTablespace";
  }

  public Icon getIcon() {
    return GUIConfiguration.getInstance().getIcon("TABLESPACE_ICON", 16);
  }
}
