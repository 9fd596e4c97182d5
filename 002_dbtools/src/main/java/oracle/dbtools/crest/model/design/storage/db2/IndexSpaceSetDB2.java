/*
 * Holds DB2 index spaces: each new element is an IndexSpaceDB2, and default names use the prefix
 * "IS".
 */
package oracle.dbtools.crest.model.design.storage.db2;

public class IndexSpaceSetDB2 extends AbstractSpaceSetDB2 {
	@Override
	public String getDefaultNamePrefix() {
		return "IS";
	}

	public static final Object[] PROTO_ARRAY = new IndexSpaceDB2[0];

	@Override
	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	@Override
	protected DataBaseSpaceDB2 instantiateElement() {
		return new IndexSpaceDB2();
	}

}
