/*
 * Turns a CREATE TYPE or CREATE OR REPLACE TYPE statement that declares a VARRAY, VARYING ARRAY or
 * TABLE OF collection into a collection type in the design, and passes any other statement to the
 * next handler. handle sets the shared statement text and the storage design of the selected RDBMS
 * site, then parseType reads the type name and optional schema and sets the owner. It then calls
 * initCollectionType and initDataType, which fill in the collection kind, its maximum size and the
 * element type. A parse failure is logged and the statement is recorded as failed.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v9i;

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
import oracle.dbtools.crest.model.design.storage.oracle.v9i.CollectionTypeProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UserOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateCollectionTypeOraclev9i extends DDLStatementHandler {

	private final static Logger LOGGER = new Logger(SHCreateCollectionTypeOraclev9i.class);
	private StorageDesignOracle storageDesign;

	public SHCreateCollectionTypeOraclev9i(Design design) {
		super(design);
	}

	@Override
	public void handle(String sql) {
		// The inherited statement field is read by parseType, initCollectionType and initDataType,
		// so it must be set before they run.
		statement = clearCR(sql);
		// Because && binds tighter than ||, either prefix is accepted, and each excludes its BODY
		// form.
		if (Token.startsWithString(statement, "CREATE TYPE")
				&& !Token.startsWithString(statement, "CREATE TYPE BODY")
				|| 
			Token.startsWithString(statement, "CREATE OR REPLACE TYPE")
					&& !Token.startsWithString(statement, "CREATE OR REPLACE TYPE BODY")) {

			// The markers are matched with a leading space on uppercased text, so "IS VARRAY(10)
			// OF NUMBER" matches " VARRAY(". Object types without these markers fall through to
			// the next handler.
			if (Token.hasString(statement.toUpperCase(), " VARRAY ")
					|| Token.hasString(statement.toUpperCase(), " VARRAY(")
					|| Token.hasString(statement.toUpperCase(), " VARYING ARRAY")
					|| Token.hasString(statement.toUpperCase(), " TABLE OF ")) {
				try {
					RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
					// parseType does nothing when this cast storage design is null.
					storageDesign = (StorageDesignOracle) design.getStorageDesign(selectedRDBMSSite);
					parseType(statement.replaceAll("\"", ""));
					importLog.incrementImportedStatements();
				} catch (Exception e) {
					LOGGER.error(" Parsing " + statement + " for Oracle failed!", e);
					importLog.addFailedStatement(FormatCR(sql, "\n"));
				}

			} else {
				nextHandler(sql);
			}
		} else {
			nextHandler(sql);
		}
	}
	
	/*
	 * Parse from statement TypeName
	 */
	private void parseType(final String unquoted){
		if (storageDesign != null) {
			// The name is read from the statement field, not the quote-stripped copy. For "CREATE
			// TYPE HR.NUMS AS VARRAY(5) OF NUMBER" it gives "HR.NUMS", which is split into schema
			// HR and name NUMS; indexDot > 0 keeps a leading dot from acting as a separator.
			String typeName = Token.getNameAfterToken(statement, "TYPE", '"', '"').trim();
			int indexDot = typeName.indexOf('.');
			String schemaName = null;
			if (indexDot > 0) {
				schemaName = Token.getValBeforeCharacter(typeName, '.');
				typeName = Token.getValAfterCharacter(typeName, '.');
			}
			CollectionType collectionType = design.getDataTypesDesign().createCollectionType();
			
			// The proxy is looked up by the new type's object ID, so the type must be created
			// first; the owner is set only when both a schema and a proxy exist.
			CollectionTypeProxyOraclev9i collectionTypeProxy = (CollectionTypeProxyOraclev9i) storageDesign
					.getCollectionTypeProxySet().getProxy(collectionType.getObjectID());
			if (schemaName != null && collectionTypeProxy != null) {
		        UserOraclev9i schema = (UserOraclev9i) storageDesign.getUserSet().getByName(schemaName);
		        // A schema not yet in the user set becomes a new user with that name.
		        if (schema == null) {
		            schema = (UserOraclev9i) storageDesign.getUserSet().createUser();
		            schema.setName(schemaName);
		            design.getRelationalDesign().stampModelObjectDDL(schema);
		        }
		        collectionTypeProxy.setOwner(schema);
		    }

			collectionType.setName(typeName);
			design.getRelationalDesign().stampModelObjectDDL(collectionType);
			// Element details are filled in only when some token follows the type name in the
			// quote-stripped text.
			if (Token.getTokenAfter(unquoted, typeName) != null) {
				initCollectionType(collectionType);
				initDataType(collectionType);
			}
		}
	}
	
	/*
	 * Try to find VARRAY(6) or TABLE token. 
	 * !!!Note handle() already has done it by Token.hasString() !!!
	 */
	private void initCollectionType(CollectionType ct) {
		String upperString = statement.toUpperCase();
		if (Token.hasString(upperString, " VARRAY ")
				|| Token.hasString(upperString, " VARRAY(")
				|| Token.hasString(upperString, " VARYING ARRAY")) {
			ct.setArrayType();
			// The first bracketed value is taken, so VARRAY(6) gives 6; text that does not parse
			// as an integer leaves the maximum unset.
			String maxElementStr = Token.getValBetweenBrackets(statement, 1).trim();
			if (!"".equalsIgnoreCase(maxElementStr)) {
				try {
					ct.setMaxElement(Integer.parseInt(maxElementStr));
				} catch (Exception e) {}
			}
		} else {
			// Any statement without a VARRAY marker here is the TABLE OF form, kept as a plain
			// collection.
			ct.setCollectionType();
		}
	}

	/*
	 * Process TYPE name IS VARRAY(6) OF NUMBER TYPE name IS VARRAY(6) OF EMP;
	 * TYPE name IS TABLE OF id%TYPE
	 */
	private void initDataType(CollectionType collectionType) {
		// according grammar if there is VARRAY then it must has OF token
		if (Token.hasToken(statement,  "OF")) {
			// This is the text after OF, such as "NUMBER(10,2)" or "REF EMP_T".
			String typeStrinAfterOf = Token.getStringAfterToken(statement,  "OF");
			boolean isRef = false;
			// A leading REF is removed and remembered, but it is applied only when the element
			// resolves to a structured or collection type.
			if (Token.getFirstToken(typeStrinAfterOf).equalsIgnoreCase("REF")) {
				isRef = true;
				typeStrinAfterOf = Token.cutFirstToken(typeStrinAfterOf);
			}
			TypeElement eltype = new TypeElement(collectionType.getDesignPart(), null);
			eltype.setDesign(collectionType.getDesign());
			eltype.setParent(collectionType);
			
			// With a comma, "(10,2)" gives precision 10, scale 2 and an empty size. Without one,
			// NUMBER(8) or DECIMAL(8) gives precision 8 and scale 0, while VARCHAR2(30) gives size
			// "30".
			if (Token.hasCloseAndOpenBrackets(typeStrinAfterOf)) {
				String strInBrackets = Token.getValBetweenBrackets(typeStrinAfterOf);
				// The bracket part is dropped so the name lookup below sees only the type name.
				typeStrinAfterOf = Token.getStringBefore(typeStrinAfterOf, "(");
				int indexOfPointSeparator = strInBrackets.indexOf(",");
				if (indexOfPointSeparator != -1) {
					eltype.setSize("");
					eltype.setPrecision(Integer.valueOf(strInBrackets.substring(0, indexOfPointSeparator).trim()));
					eltype.setScale(Integer.valueOf(strInBrackets.substring(indexOfPointSeparator + 1).trim()));
				} else {
					if (typeStrinAfterOf.equalsIgnoreCase("NUMBER")
							|| typeStrinAfterOf.equalsIgnoreCase("DECIMAL")) {
						eltype.setSize("");
						eltype.setScale(0);
						eltype.setPrecision(Integer.valueOf(strInBrackets.trim()));
					} else {
						eltype.setScale(0);
						eltype.setPrecision(0);
						eltype.setSize(strInBrackets.trim());
					}
				}
			}
			
			collectionType.setElementType(eltype);

			String typeName = Token.getFirstName(typeStrinAfterOf, '"', '"');
			// A built-in name maps to a logical datatype for this RDBMS type; a missing mapping or
			// UNKNOWN means the element is treated as a user-defined type.
			String strDatatypeName = StandardDatatypeNames.getUsedDatatypeName(typeName);
			LogicalDatatype datatype = MappingDatatypeNameLogicalDataType
					.getLogicalDatatype(getStorageDesign().getRDBMSType(), strDatatypeName);
			if (datatype != null && !strDatatypeName.equalsIgnoreCase("UNKNOWN")) {
				eltype.setType(datatype);
			} else {
				String schemaName = "";
				int indexDot = typeName.indexOf('.');
				// A schema-qualified name is searched first among structured types, then among
				// collection types, and then by bare name. If nothing is found, the element is
				// left without a type.
				if (indexDot > 0) {
					schemaName = typeName.substring(0, indexDot);
					typeName = typeName.substring(indexDot + 1);
				}
				DesignObject structuredTypeRef = null;
				if (!schemaName.equals("")) {
					structuredTypeRef = eltype.getDesign().getDataTypesDesign().getStructuredTypeSet()
							.getBySchemaAndName(schemaName, typeName);
					if (structuredTypeRef == null) {
						structuredTypeRef = eltype.getDesign().getDataTypesDesign().getCollectionTypeSet()
								.getBySchemaAndName(schemaName, typeName);
					}

				}
				if (structuredTypeRef == null) {
					structuredTypeRef = eltype.getDesign().getDataTypesDesign().getStructuredTypeSet()
							.getByName(typeName);
					if (structuredTypeRef == null) {
						structuredTypeRef = eltype.getDesign().getDataTypesDesign().getCollectionTypeSet()
								.getByName(typeName);
					}
				}

				if (structuredTypeRef != null) {
					eltype.setType(structuredTypeRef);
					if (isRef) {
						eltype.setReference(true);
					}
				}
			}
		}
	}
}
