/*
 * Imports a CREATE XML SCHEMA COLLECTION statement as an XML schema collection in the storage
 * design of the selected RDBMS site. handle matches the statement prefix and passes any other
 * statement to nextHandler. parseXmlCollection resets schemaName, reads the name through initName
 * (which may fill schemaName), creates the collection, gives it the current database and looks up
 * the schema inside that database. Any exception is logged and the statement is recorded as failed
 * instead of imported.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.sqlserver.DDLStatementHandlerSqlServer;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.XMLSchemaCollectionSqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * SQL Server 2005 XML Collection Handler
*/
public class SHCreateXMLCollectionSqlServerv2k5 extends DDLStatementHandlerSqlServer {

	private static final Logger LOGGER = new Logger(SHCreateXMLCollectionSqlServerv2k5.class);
	private RDBMSSite site;	
	private StorageDesignSqlServerv2k5 stoDesign;	
	private String schemaName = "";
	private String line = "";

	public SHCreateXMLCollectionSqlServerv2k5(Design design) {
		super(design);
	}

	/**
	 * handle the CREATE XML SCHEMA COLLECTION statement
	 */
	public void handle(String s1) {
		// Keeps the unaltered statement so the schema definition can later be cut from it rather
		// than from the cleared text.
		line = s1;
		String create = clearCR(s1);
		if (Token.startsWithString(create, "create xml schema collection")) {
			try {
				parseXmlCollection(create);
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error(e);
				// if the parsing failed, add to the list and leave
				importLog.addFailedStatement(FormatCR(s1, "\n"));
			}
		}
		else {
			nextHandler(s1);
		}
	}
	
	/**
	 * parse the XML collection
	 */
	private void parseXmlCollection(String s1) {
		statement = s1;

		// get the storage design of the currently selected RDBMS site
		site = design.getSelectedRDBMSSite();
		stoDesign = (StorageDesignSqlServerv2k5) design.getStorageDesign(site);
		
		// Reset per statement so a schema from an earlier statement never carries over; only
		// initName sets it.
		schemaName = "";
		
		String name = initName();
		XMLSchemaCollectionSqlServerv2k5 xmlType = (XMLSchemaCollectionSqlServerv2k5)stoDesign.getXmlSchemaCollectionSet().createType();
				
		// If no collection is created, nothing is set, yet handle still counts the statement as
		// imported.
		if (xmlType != null) {
			xmlType.setName(name);
			xmlType.setDatabase(getCurrentDB());
			// stamp the DDL
			design.getRelationalDesign().stampModelObjectDDL(xmlType);
		    
			// An unknown schema name is ignored and the collection keeps no schema.
			if (!schemaName.equals("")) {
			    SchemaSqlServerv2k5 schema = (SchemaSqlServerv2k5) xmlType.getDatabase().getSchemas().getByName(schemaName);
				if (schema != null)
					xmlType.setSchema(schema);
			}

			xmlType.setSchemaDefinition(FormatCR(Token.getStringAfterToken(line, "AS"), "\n"));			
		}
	}
	
	private String initName() {
		String name;
		
		// name enclosed in square brackets
		if (Token.getTokenAfter(statement, "COLLECTION").trim().startsWith("[")) 
			name = Token.getNameAfterToken(statement, "COLLECTION", '[', ']').trim();
		// name enclosed in double quotes
		else
			name = Token.getNameAfterToken(statement, "COLLECTION", '"', '"').trim();
	
		
		// get the schema name
		if (name.indexOf('.') > 0) {
			// The index must be above zero, so a name beginning with a dot is not split.
			schemaName = Token.getValBeforeCharacter(name, '.');
			name =  Token.getValAfterCharacter(Token.getTokenAfter(statement, "COLLECTION"), '.');
		}
		
		return name;
	}
}
