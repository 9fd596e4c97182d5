/*
 * Holds levels: both createLevel forms go through createElement and cast the result to
 * LevelOracle, while the typed empty array and the "Level" prefix give the superclass its element
 * type and default names.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class LevelSetOracle extends StorageObjectSet {

	private static final Object PROTO_ARRAY[] = new LevelOracle[0];

	public LevelSetOracle() {
	}

	public LevelOracle createLevel() {
		return createLevel(null);
	}

	public LevelOracle createLevel(String s) {
		return (LevelOracle) createElement(s);
	}

	public String getDefaultNamePrefix() {
		return "Level";
	}

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

}
