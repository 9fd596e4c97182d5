/*
 * Supplies the Function type name and an element factory to the generic PL/SQL object import, so
 * that matching CREATE statements become function objects whose owner, name and source are filled
 * in by the base class.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.oracle.FunctionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PlSqlSourceStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateFunctionOracle extends SHCreateObjectOracle{
	
	protected static final Logger LOGGER = new Logger(SHCreateFunctionOracle.class);
	
	
	public SHCreateFunctionOracle(Design design){
		super(design);
	}


	protected String getTypeName(){
		return "Function";
	}

	protected PlSqlSourceStorageObjectOracle createElement(StorageDesignOracle storageDesign){
		// The new function is created in the storage design's function set and stamped here,
		// before the base class sets its name and source.
		FunctionOracle f = (FunctionOracle)storageDesign.getFunctionSet().createElement(null);
		
		design.getRelationalDesign().stampModelObjectDDL(f);
		
		return f;
	}
}
