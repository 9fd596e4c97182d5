package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.CollectionTypeProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UserOraclev10g;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateCollectionTypeOraclev10g extends DDLStatementHandler{
	private static final Logger LOGGER = new Logger(SHCreateCollectionTypeOraclev10g.class);
	private StorageDesignOracle storageDesign;
	
	/**
	 * Class constructor
	 * @param design
	 */
	public SHCreateCollectionTypeOraclev10g(Design design) {
		super(design);
	}
	
	/**
     * Method that handles the sql statement. Creates a declaration for a collection type if
     * that is the type of the sql statement. If it is not, the sql statement is passed to the next
     * inner handler for parsing
     * 
     * @param sql object
	 */
	@Override
	public void handle(String sql) {
		statement = clearCR(sql);
		
		// Only type specifications whose body declares a VARRAY, VARYING ARRAY or TABLE OF are
		// handled here; TYPE BODY statements and object types go to the next handler.
		if((Token.startsWithString(statement, "CREATE TYPE") && !Token.startsWithString(statement, "CREATE TYPE BODY" ) ||
				(Token.startsWithString(statement, "CREATE OR REPLACE TYPE")) && !Token.startsWithString(statement, "CREATE OR REPLACE TYPE BODY")) && 
				(Token.hasString(statement.toUpperCase(), " VARRAY ") || 
						Token.hasString(statement.toUpperCase(), " VARRAY(") ||
						Token.hasString(statement.toUpperCase(), " VARYING ARRAY") ||
						Token.hasString(statement.toUpperCase(), " TABLE OF "))) {
			
			try {
				RDBMSSite poRDBMSSite = design.getSelectedRDBMSSite();
				
				storageDesign = (StorageDesignOracle) design.getStorageDesign(poRDBMSSite);
				
				// Double quotes are stripped only from this copy; the helpers below read the field
				// statement, which still has its quotes, so their name lookups must handle quoted
				// identifiers themselves.
				parseType(statement.replaceAll("\"", ""));
				importLog.incrementImportedStatements();
			} catch(Exception e) {
				// Any failure is logged and recorded so that one bad statement does not stop the
				// rest of the import.
				LOGGER.error(" Parsing " + statement + " for Oracle failed!", e);
				
				String s = FormatCR(sql, "\n");
				
				importLog.addFailedStatement(s);
			}
		} else {
			nextHandler(sql);
		}
	}
	
	/**
     * Method that creates the collection type object with the fields
     * set from a create type sql statement for an Oracle database
     * @param sql statement
     */
	private void parseType(String sql) {
		if (storageDesign != null) {
			String s = Token.getNameAfterToken(statement, "TYPE", '"', '"');
			
			s = s.trim();
			
			String ownerName = null;
			String typeName = s;
			int index = s.indexOf('.');
			
			// Index 0 is excluded so a leading dot is not split into an empty owner; the name is
			// then kept whole.
			if (index > 0) {
				ownerName = Token.getValBeforeCharacter(s, '.');
				typeName = Token.getValAfterCharacter(s, '.');
			}
			
			CollectionType collectionType = design.getDataTypesDesign().createCollectionType();
			
			// Getting the storage child
			CollectionTypeProxyOraclev10g collectionTypeOraclev10g = (CollectionTypeProxyOraclev10g) storageDesign.getCollectionTypeProxySet().getProxy(collectionType.getObjectID());
			
			if (ownerName != null && collectionTypeOraclev10g != null) {
				UserOraclev10g user = (UserOraclev10g) storageDesign.getUserSet().getByName(ownerName);
				
				if (user == null) {
					user = (UserOraclev10g) storageDesign.getUserSet().createUser();
					user.setName(ownerName);
					design.getRelationalDesign().stampModelObjectDDL(user);
				} 
				
				collectionTypeOraclev10g.setOwner(user);
			}
			
			collectionType.setName(typeName);
			design.getRelationalDesign().stampModelObjectDDL(collectionType);
			
			// The element type, array bound and OID are read only when something follows the type
			// name; a bare CREATE TYPE name leaves the new collection type unnamed beyond its
			// name.
			s = Token.getTokenAfter(sql, typeName);
			
			if (s != null) {
				initCollectionType(collectionType);
				initDataType(collectionType);
				// Uses the proxy looked up earlier; it may be null here when the storage design
				// has no proxy for the new type, so initOid dereferences it only when the
				// statement has an OID token.
				initOid(collectionTypeOraclev10g);
			}
		}
	}
	
	/**
     * Method that set the CollectionType datatype object type field
     * from a create type sql statements for an Oracle database
     * @param collectionType object
     */
	private void initCollectionType(CollectionType collectionType) {
		String uStatement = statement.toUpperCase();
		
		if (Token.hasString(uStatement, " VARRAY ") || 
				Token.hasString(uStatement, " VARRAY(") ||
				Token.hasString(uStatement, " VARYING ARRAY")) {
			collectionType.setArrayType();
			
			// Bracket group 1 is the VARRAY bound, e.g. "VARRAY(10) OF NUMBER" gives 10 for the
			// maximum element count.
			String s = Token.getValBetweenBrackets(statement, 1);
			
			s = s.trim();
			
			if (!"".equalsIgnoreCase(s)) {
				try {
					// A bound that is not a plain integer is ignored and the maximum element count
					// is left unset rather than failing the import.
					collectionType.setMaxElement(Integer.parseInt(s));
				} catch(Exception e) {
				}
			}
		} else {
			collectionType.setCollectionType();
		}
	}
	
	/**
     * Method that set the TypeElement datatype object type field
     * from a create type sql statements for an Oracle database
     * @param collectionType object
     */
	private void initDataType(CollectionType collectionType) {
		if (Token.hasToken(statement, "OF")) {
			String s = Token.getStringAfterToken(statement, "OF");
			// A REF element is recorded on the type element only when it resolves to a structured
			// or collection type; REF on a logical datatype has no effect.
			boolean ref = Token.getFirstToken(s).equalsIgnoreCase("REF");
			
			if (ref) {
				s = Token.cutFirstToken(s);
			}
			
			TypeElement typeElement = new TypeElement(collectionType.getDesignPart(), null);
			
			typeElement.setDesign(collectionType.getDesign());
			typeElement.setParent(collectionType);
			
			String precision;
			String d;
			
			// The bracket text is split three ways: "NUMBER(10,2)" gives precision 10 and scale 2,
			// "NUMBER(10)" gives precision 10 and scale 0, and "VARCHAR2(30)" gives size 30 with
			// zero precision and scale.
			if (Token.hasCloseAndOpenBrackets(s)){
				precision = Token.getValBetweenBrackets(s);				
				s = Token.getStringBefore(s, "(");
				
				String comma = ",";
				int index = precision.indexOf(comma);

				if (index != -1) {
					typeElement.setSize("");
					// A non-numeric precision or scale throws here and the whole statement is
					// logged as failed in handle.
					typeElement.setPrecision(Integer.valueOf( precision.substring(0, index).trim() ) );
					typeElement.setScale(Integer.valueOf( precision.substring(index + 1).trim() ) );
				} else if ( s.equalsIgnoreCase("NUMBER") || s.equalsIgnoreCase("DECIMAL") ) {
					typeElement.setSize("");
					typeElement.setScale(0);
					typeElement.setPrecision(Integer.valueOf( precision.trim() ) );
				} else {
					typeElement.setScale(0);
					typeElement.setPrecision(0);
					typeElement.setSize(precision.trim());
				}
			}
			

	        collectionType.setElementType(typeElement);
			
	        // Trying to determine the data type
			d = Token.getFirstName(s, '"', '"');
			
	        String usedName = StandardDatatypeNames.getUsedDatatypeName(d);

	        LogicalDatatype logicalDatatype = MappingDatatypeNameLogicalDataType.getLogicalDatatype( getStorageDesign().getRDBMSType(),  usedName);
	        // UNKNOWN means the name is not a standard datatype, so it falls through to the
	        // user-defined type lookup even if a mapping exists.
	        if (null != logicalDatatype && !usedName.equalsIgnoreCase("UNKNOWN")) {
				typeElement.setType(logicalDatatype);
	        } else {
				// Not a logical datatype: look up a structured or collection type, optionally schema-qualified
				String typeName;
				String ownerName = "";
				int index = d.indexOf('.');
				
				typeName = d;
				
				if (index > 0) {
					ownerName = d.substring(0, index);
					typeName = d.substring(index + 1);
				}
				
				DesignObject dataType = null;
				
				if (!ownerName.equals("")) {
					// A schema-qualified name is tried by schema first, structured types before
					// collection types; if neither matches, the plain name is tried across all
					// schemas.
					dataType = typeElement.getDesign().getDataTypesDesign().getStructuredTypeSet().getBySchemaAndName(ownerName, typeName);
					
					if (dataType == null) {
						dataType = typeElement.getDesign().getDataTypesDesign().getCollectionTypeSet().getBySchemaAndName(ownerName, typeName);
					}
					
				}
				
				if (dataType == null) {
					dataType = typeElement.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(typeName);
					
					if (dataType == null) {
						dataType = typeElement.getDesign().getDataTypesDesign().getCollectionTypeSet().getByName(typeName);
					}
				}
				
				// When no type matches, the element keeps no type but stays attached to the
				// collection.
				if (dataType != null) {
	        		typeElement.setType(dataType);
	        		
	        		if (ref) {
	        			typeElement.setReference(true);
	        		}
	        	}
	        }
		}
	}

	/**
     * Method that sets the global object identifier field
     * from a create type sql statements for an Oracle database
     * @param collectionTypeOraclev10g object
     */
	private void initOid(CollectionTypeProxyOraclev10g collectionTypeOraclev10g) {
		if (Token.hasToken(statement, "OID")) {
			collectionTypeOraclev10g.setGlobalOid(Token.getValBetweenQuotes(Token.getStringAfterToken(statement, "OID")));
		}
	}
}
