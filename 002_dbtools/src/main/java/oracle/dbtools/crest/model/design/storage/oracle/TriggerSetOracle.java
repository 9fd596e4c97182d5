/*
 * Collection type for Oracle triggers in a storage design, giving typed factory methods over the
 * generic createElement and the "Trg" default name prefix.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class TriggerSetOracle
    extends StorageObjectSet
{
  /**
   * An empty array with TriggerOracle as its element type, shared by all instances.
   */
  private static final Object[] PROTO_ARRAY = new TriggerOracle[0];

  public Object[] getProtoTypeArray()
  {
    return PROTO_ARRAY;
  }                                    // getProtoTypeArray

  public TriggerOracle createTrigger()
  {
    return createTrigger(null);
  }                                    // createTrigger
  
  public TriggerOracle createTrigger(final String name)
  {
    // The cast assumes createElement returns a TriggerOracle.
    return (TriggerOracle) createElement(name);
  }                                    // createTrigger

  public String getDefaultNamePrefix()
  {
    return "Trg";
  }                                    // getDefaultNamePrefix
}                                      // class TriggerSetOracle
