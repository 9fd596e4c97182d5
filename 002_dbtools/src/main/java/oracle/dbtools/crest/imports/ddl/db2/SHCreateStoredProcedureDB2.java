package oracle.dbtools.crest.imports.ddl.db2;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StoredProcedureDB2;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handles the import of Create statements, e.g. 
 * <ul><li>CREATE PROCEDURE <option></li></ul>
 *          
 */
public class SHCreateStoredProcedureDB2 extends DDLStatementHandler {
     private static final Logger LOGGER = new Logger(SHCreateStoredProcedureDB2.class);
    
    /**
     * Creates the handler for the given design.
     * @param design
     */
    public SHCreateStoredProcedureDB2(Design design) {
        super(design);
    }

    /**
     * <p>
     * Handle the import of Create statements.
     * Once identified, the procedure name, owner and body are parsed out of 
     * the statement and passed on to internal method to do the import.
     * 
     * </p>
     */
    public void handle(String statement) {
    	String cleanStatement = this.clearCR(statement);
        if (Token.startsWithString(cleanStatement, "create procedure" )) {
        try {
                // Double quotes are stripped for name parsing, while the original statement is
                // kept so the body text stays unchanged.
                parseStoredProcedure(cleanStatement.replaceAll("\"", ""), statement);
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                // Unlike the storage-group handler, a failure is sent to the logger instead of
                // being added to the import log errors.
                LOGGER.error("Parsing " + cleanStatement + " for DB2 failed!", e);
                importLog.addFailedStatement(this.FormatCR(statement, "\n"));
            }
        } else {
            nextHandler(statement);
        }
    }
    
    /** Parse the Script and create the appropriate Model objects 
     *
     */
    private void parseStoredProcedure(String statement_nameless, String statement) {
		RDBMSSite selectedRDBMSSite = this.design.getSelectedRDBMSSite();
		AbstractStorageDesignDB2 storageDesign = (AbstractStorageDesignDB2) design.getStorageDesign(selectedRDBMSSite);
		if (storageDesign != null) {
			  // The procedure is only named, given a body and stamped with DDL when a storage
			  // design exists and creation returns an object.
			  StoredProcedureDB2 sp = storageDesign.getStoredProcedureSet().createStoredProcedure();
			  
			  if(sp != null){
				// Get Procedure name 			  
				  initStoredProcedureName(storageDesign, sp, statement_nameless);

				// Get Body DDL
				  initBody(sp, statement, statement_nameless);

				  // register the text with model object
				  design.getRelationalDesign().stampModelObjectDDL(sp);
			  }
		}
    }
       
    private void initStoredProcedureName(AbstractStorageDesignDB2 design,  StoredProcedureDB2 sp, String statement) {
		String name = Token.getTokenAfter(statement, "PROCEDURE");
		 
		// Contains owner
		int idx = name.indexOf('.');
		if (idx > -1) {
		    // The owner is read from the part before the first dot, with any square brackets
		    // removed.
		    String oName = Token.getValBetweenSquareBrackets(name.substring(0, name.indexOf('.')));
		    // Check the owner is already registered
		    Object o = design.getOwnerSet().getByName(oName);
		    if (o != null) {
			     // and assign the owner to the object
			    sp.setOwner((Owner) o);
			}
			else
			{
				// An owner that is not registered falls back to the default owner; a name with no
				// dot leaves the owner unset.
				sp.setOwner(design.getOwnerSet().getDefaultOwner());
			}
		    name = name.substring(idx + 1);
		}
	    sp.setName(name);
    }
    
    private void initBody(StoredProcedureDB2 SPObj, String statement, String statement_nameless) {
    	// The body is everything in the raw statement after the procedure-name token, which is
    	// taken from the raw text with comments removed and blanks collapsed, quotes kept.
    	String body = Token.getStringAfter(statement, Token.getTokenAfter(clearCR(statement), "PROCEDURE"));
    	SPObj.setBody(body);
    	
    }
  
    
} // class SHCreateStoredProcedureDB2
