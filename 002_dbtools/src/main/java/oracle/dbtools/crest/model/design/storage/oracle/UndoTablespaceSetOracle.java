/*
 * Collection type for Oracle undo tablespaces, giving typed factory methods over createElement,
 * the "UndoTS" default name prefix and the shared tablespace icon.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class UndoTablespaceSetOracle
    extends StorageObjectSet
{
  /**
   * An empty array with UndoTablespaceOracle as its element type, shared by all instances.
   */
  private static final Object[] PROTO_ARRAY = new UndoTablespaceOracle[0];

  public Object[] getProtoTypeArray()
  {
    return PROTO_ARRAY;
  }                                  // getProtoTypeArray

  public UndoTablespaceOracle createTablespace()
  {
    // Passes a null name on to the named overload.
    return createTablespace(null);
  }                                  // createTablespace

  public UndoTablespaceOracle createTablespace(final String name)
  {
    // The cast assumes createElement returns an UndoTablespaceOracle.
    return (UndoTablespaceOracle)createElement(name);
  }                                  // createTablespace

  public String getDefaultNamePrefix()
  {
    return "UndoTS";
  }                                  // getDefaultNamePrefix
  
  public Icon getIcon()
  {
    return GUIConfiguration.getInstance().getIcon("TABLESPACE_ICON",16);
  }                                  // getIcon

}                                      // class UndoTablespaceSetOracle
