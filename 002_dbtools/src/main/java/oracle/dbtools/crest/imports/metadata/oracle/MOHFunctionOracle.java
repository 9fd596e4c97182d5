/*
 * Handles FUNCTION objects on the PL/SQL import path shared through MOHPlSqlStorageObjectOracle.
 * It supplies the type name, the logger, and the way a function model object is built from source
 * text. The generate override delegates to the base class and stamps the function that comes back,
 * skipping null.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.PreparedStatement;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.oracle.FunctionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHFunctionOracle extends MOHPlSqlStorageObjectOracle<FunctionOracle> {
  public static final String OBJECT_TYPE = "FUNCTION";
  
	private static final Logger LOGGER = new Logger(MOHFunctionOracle.class);

  public MOHFunctionOracle(AbstractDBMExtractionHandler extractionHandler,
      ApplicationView applicationView) {
    super(extractionHandler, applicationView);
  }

  public MOHFunctionOracle(AbstractDBMExtractionHandler extractionHandler,
      ApplicationView applicationView, boolean dbaUser) {
    super(extractionHandler, applicationView, dbaUser);
  }

	@Override
	public Logger getLogger() {
		return LOGGER;
	}
  
  @Override
  public String getType() {
    return OBJECT_TYPE;
  }
  
	@Override
	protected FunctionOracle
    generate(PreparedStatement pPreparedStatement, DBObject pDBMObject,
			     ImportLogger importLogger) throws Exception 
  {
    FunctionOracle function = super.generate(pPreparedStatement, pDBMObject, importLogger);
	  if (function != null) {
	    stampModelObject(function,  pDBMObject);
	  }
		return function;
  }

	/**
	 * Creates a function named after the entry and stores its source with "CREATE OR REPLACE "
	 * added in front. For example, the text "FUNCTION f RETURN NUMBER ..." becomes "CREATE OR
	 * REPLACE FUNCTION f RETURN NUMBER ...". The owner is whatever the user set returns for the
	 * entry's schema name; no user is created here.
	 */
	@Override
	public FunctionOracle generateObject(
			StorageDesignOracle storageDesign,
			DBObject pDBMObject, String pText) {
    FunctionOracle function = 
    	(FunctionOracle) 
        storageDesign.getFunctionSet().createElement(null);
    UserOracle owner = 
    	(UserOracle) storageDesign.getUserSet().getByName(pDBMObject.getSchema());
    function.setName(pDBMObject.getName());
   	function.setSource("CREATE OR REPLACE " + pText);
    function.setOwner(owner);
    stampModelObject(function, pDBMObject);
    return function;
	}
}
