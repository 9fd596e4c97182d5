/*
 * Container of external table columns. createExternalColumn casts what the inherited createElement
 * returns, so elements must be ExternalTableColumnOracle instances; new names default to the
 * "ExternCol" prefix.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class ExternalTableColumnSetOracle extends StorageObjectSet {

	private final static Object[] PROTO_ARRAY = new ExternalTableColumnOracle[0];

	@Override
	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public ExternalTableColumnOracle createExternalColumn() {
		return createExternalColumn(null);
	}

	public ExternalTableColumnOracle createExternalColumn(String name) {
		return (ExternalTableColumnOracle) createElement(name);
	}

	@Override
	public String getDefaultNamePrefix() {
		return "ExternCol";
	}
}
