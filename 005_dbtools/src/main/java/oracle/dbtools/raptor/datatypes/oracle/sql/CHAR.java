/*
 * A character datum type whose one addition to its base class is its binding: getBind hands out a
 * CallableBindingCHAR for the given bind context and parent.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.CallableBinding;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.strategies.callablestatement.CallableBindingCHAR;

public class CHAR extends CharacterDatum   {

  /**
   * Construct.
   * 
   * @param dataTypeContext
   * @param typeMetadata
   */
  protected CHAR(DataTypeContext dataTypeContext, TypeMetadata typeMetadata) {
    super(dataTypeContext, typeMetadata);
  }
  
  @Override
  public <P extends DataBinding> CallableBinding<P> getBind(BindContext bindContext, P parent) {
    // Each call creates a new binding; nothing is cached or shared between calls.
    return new CallableBindingCHAR<P>(bindContext, parent);
  }
  
}
