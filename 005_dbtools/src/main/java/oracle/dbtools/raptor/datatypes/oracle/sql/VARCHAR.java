/*
 * A character datum type whose only change from CharacterDatum is its callable-statement binding,
 * which uses CallableBindingVARCHAR.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.CallableBinding;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.strategies.callablestatement.CallableBindingVARCHAR;

public class VARCHAR extends CharacterDatum {

	protected VARCHAR(DataTypeContext dataTypeContext,
			TypeMetadata typeMetadata) {
		super(dataTypeContext, typeMetadata);
	}

	@Override
	public <P extends DataBinding> CallableBinding<P> getBind(
			BindContext bindContext, P dataBinding) {
		// Each call builds a new binding from the given context and data binding; nothing is
		// cached.
		return new CallableBindingVARCHAR<>(bindContext, dataBinding);
	}
}
