/*
 * Marks datum types whose values need a database connection, by reporting true where Datum reports
 * false.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;

public abstract class DatumWithConnection extends Datum {

	protected DatumWithConnection(DataTypeContext context, TypeMetadata typeMetadata) {
		super(context, typeMetadata);
	}

	@Override
	protected boolean customRequiresConnection() {
		// these data types require a connection
		return true;
	}

}
