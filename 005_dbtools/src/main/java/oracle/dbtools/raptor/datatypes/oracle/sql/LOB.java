/*
 * Abstract root for large-object types, placing them under DatumWithConnection without adding any
 * members.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;

public abstract class LOB extends DatumWithConnection {

	protected LOB(DataTypeContext context, TypeMetadata metadata) {
		super(context, metadata);
	}

}
