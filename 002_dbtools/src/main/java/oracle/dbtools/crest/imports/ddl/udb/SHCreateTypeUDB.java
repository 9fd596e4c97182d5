/*
 * Imports UDB "create type" and "alter type" DDL statements into the design model as structured
 * types and their UDB storage proxies, passing any other statement to the next handler in the
 * chain. Each parse method stores the statement, with double quotes removed, in the inherited
 * statement field, and every init helper then searches that whole text for its own keywords. A
 * create finds or creates the structured type by name and fills in its owner schema, attributes,
 * flags, reference type and cast functions. An alter adds one attribute or one method to a type
 * that already exists. Success or failure of each statement is counted in importLog.
 */
package oracle.dbtools.crest.imports.ddl.udb;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.LogicalDatatypeFactory;
import oracle.dbtools.crest.model.design.datatypes.DataTypeObject;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.MethodParamProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.MethodProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxyUDB;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateTypeUDB extends DDLStatementHandler {
	/**
	 * Schema qualifier taken from an "owner.name" type name. Only initOwner reads it, so it must
	 * be set before that call.
	 */
	private String ownerName = null;
    /**
     * Used only by initDatatype to find the logical datatype for a standard type name.
     */
    private LogicalDatatypeFactory factoryLogicalDatatype = new LogicalDatatypeFactory();
    private static final Logger LOGGER = new Logger(SHCreateTypeUDB.class);
    
    public SHCreateTypeUDB(Design _design) {
        super(_design);
    }

    /**
     * The keyword test runs on the text after clearCR. Any exception from parsing is logged and
     * the statement is recorded as failed, so one bad statement does not stop the import.
     */
    public void handle(String s) {
        String cleared = clearCR(s);

        if (Token.startsWithString(cleared, "create type")) {

            try {
                // Quotes are removed before parsing, so names are stored and compared without
                // them.
                this.parseCreateType(cleared.replaceAll("\"",""));
                // This is reached whenever parsing throws nothing, even when parsing stored
                // nothing because there was no storage design or no type.
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                SHCreateTypeUDB.LOGGER.error(" Parsing " + cleared + " for UDB failed!",e);
                // The failed statement is recorded from the raw input s, not the cleared text.
                importLog.addFailedStatement(FormatCR(s, "\n"));
            }
        } else if (Token.startsWithString(cleared, "alter type")) {
            try {
                this.parseAlterType(cleared.replaceAll("\"",""));
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                SHCreateTypeUDB.LOGGER.error(" Parsing " + cleared + " for UDB failed!",e);
                importLog.addFailedStatement(FormatCR(s, "\n"));
            }
        } else {
            this.nextHandler(s);
        }
    }
 
    private void parseCreateType(String _statement) {
        // Every init helper reads this field, so it has to be set before any of them runs.
        this.statement = _statement;
        RDBMSSite site = this.design.getSelectedRDBMSSite();
        // If the selected site has no UDB storage design, the statement is skipped without error.
        StorageDesignUDB storage = (StorageDesignUDB)this.design.getStorageDesign(site);
        if (storage != null) {
            // For "create type s1.addr as (...)" the name is "s1.addr", which splits into owner
            // "s1" and name "addr". A leading dot (index 0) does not count as a qualifier.
            String name = Token.getNameAfterToken(this.statement, "TYPE", '\"', '\"').trim();
    		// Reset so that a qualifier from an earlier statement is not applied to an unqualified
    		// name.
    		ownerName = null;
    		if (name.indexOf('.')>0) {
    			ownerName = Token.getValBeforeCharacter(name, '.');
    			name = Token.getValAfterCharacter(name, '.');
    		}
            StructuredType type = null;
            StructuredTypeProxyUDB proxyType = null;
            // An existing type of the same name is reused, and its proxy is found by object id.
            // The supertype is only set when a new type is created.
            if (this.design.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(name) != null) {
                type = (StructuredType)this.design.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(name);
                proxyType = (StructuredTypeProxyUDB)storage.getStructuredTypeProxySet().getProxy(type.getObjectID());
            }
            else {
                // A new type is stamped as imported from DDL before its proxy is fetched. That
                // proxy is also looked up by the type's object id.
                type = this.design.getDesign().getDataTypesDesign().createStructuredType();
                type.setName(name);
                this.design.getRelationalDesign().stampModelObjectDDL(type);
                this.initSuperType(type);
                proxyType = (StructuredTypeProxyUDB)storage.getProxy(type.getObjectID());
            }
            // Without a proxy the type stays in the model, but none of the clauses below are
            // applied.
            if (proxyType != null) {
                this.initOwner(proxyType);
                this.initElements(type, proxyType);
				this.initInstantiable(type);
                this.initInlineLength(proxyType);
				this.initFinal(type);
                this.initWithFunctionAccess(proxyType);
                this.initRefUsingType(proxyType);
                this.initCastFunctions(proxyType);
                this.initMethods(type, proxyType);
            }
        }
    }

    /**
     * Finds the schema by name in the proxy's storage design, creates it if missing, and assigns
     * it to the proxy.
     */
    private void initOwner(StructuredTypeProxyUDB proxyType) {
		if (ownerName != null) {
			SchemaUDB schema = (SchemaUDB) ((StorageDesignUDB) proxyType.getStorageDesign()).getSchemaSet().getByName(ownerName);
		    if (schema == null) {
		    	schema = ((StorageDesignUDB) proxyType.getStorageDesign()).getSchemaSet().createSchema();
		    	schema.setName(ownerName);
		    	this.design.getRelationalDesign().stampModelObjectDDL(schema);
		    }
		    proxyType.setSchema(schema);
		}
	}

	/**
	 * For "UNDER person" the parent type "person" is looked up by name. If it is not found, an
	 * empty type with that name is created and stamped, and it then acts as the parent.
	 */
	private void initSuperType(StructuredType type) {
        if (Token.hasToken(this.statement, "UNDER")) {
            String name = Token.getTokenAfter(this.statement, "UNDER");
            StructuredType parentType = null;
            if (this.design.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(name) != null) {
                parentType = (StructuredType)this.design.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(name);
            }
            else {
                parentType = this.design.getDesign().getDataTypesDesign().createStructuredType();
                parentType.setName(name);
                this.design.getRelationalDesign().stampModelObjectDDL(parentType);
            }
            type.setParentType(parentType, false);
        }
    }

    private void initElements(StructuredType type, StructuredTypeProxyUDB proxyType) {
        // Attributes are read only when the text after AS begins with a bracket. They come from
        // the first bracketed group of the statement.
        if (Token.hasToken(this.statement, "AS") && Token.getStringAfter(this.statement, "AS").trim().startsWith("(")) {
            String s = Token.getValBetweenBrackets(this.statement, 1).trim();
            // The list is split only on commas outside brackets, so a type argument that itself
            // contains a comma, such as DECIMAL(10,2), stays in one entry.
            for (String attrs : s.split(",(?![^(]*\\))")) {
                // For the entry "street VARCHAR(30)" the name is "street" and "VARCHAR(30)" is
                // passed on to initDatatype.
                String name = Token.getFirstToken(attrs);
                String datatype = Token.cutFirstToken(attrs);
                TypeElement attribute = new TypeElement(type.getDesignPart(), type);
                attribute.setName(name);
                attribute.setDesign(type.getDesign());
                this.initDatatype(datatype, (DataTypeObject)attribute);
                type.add(attribute);
            }
        }
    }
    
    /**
     * "NOT INSTANTIABLE" is tested first because the INSTANTIABLE token also occurs inside it. If
     * neither phrase is present, the flag is left as it was.
     */
    private void initInstantiable(StructuredType type) {
		if (Token.hasString(this.statement, "NOT INSTANTIABLE")) {
			type.setInstantiable(false);
		} else if (Token.hasToken(this.statement, "INSTANTIABLE")) {
			type.setInstantiable(true);
		}
	}
    
    private void initInlineLength(StructuredTypeProxyUDB proxyType) {
		if (Token.hasString(this.statement, "INLINE LENGTH")) {
			// For "INLINE LENGTH 200" the value "200" is stored as a string, with no numeric
			// check.
			String value = Token.getStringAfter(this.statement, "INLINE LENGTH").trim();
	        value = Token.getFirstToken(value).trim();
			proxyType.setInlineLength(value);
		}
	}
    
    /**
     * A type counts as final unless "NOT FINAL" appears anywhere in the statement.
     */
    private void initFinal(StructuredType type) {
        if (Token.hasString(this.statement, "NOT FINAL")) {
            type.setFinal(false);
        }
        else {
            type.setFinal(true);
        }
    }

    /**
     * Only sets "YES". If the clause is absent, the value is left unchanged.
     */
    private void initWithFunctionAccess(StructuredTypeProxyUDB type) {
        if (Token.hasString(this.statement, "FUNCTION ACCESS")) {
            type.setWithFunctionAccess("YES");
        }
    }

    private void initRefUsingType(StructuredTypeProxyUDB type) {
        if (Token.hasString(this.statement, "REF USING")) {
            // For "REF USING INTEGER" the type name is passed to initDatatype with the proxy
            // itself as the DataTypeObject, so the proxy receives the datatype.
            String tmp = Token.getStringAfter(this.statement, "REF USING").trim();
            tmp = Token.getFirstToken(tmp).trim();
            this.initDatatype(tmp, type);
        }
    }

    private void initCastFunctions(StructuredTypeProxyUDB type) {
        // Only the text after the first CAST is examined. It takes the function name from a fixed
        // token position after the "(SOURCE AS REF)" or "(REF AS SOURCE)" prefix, so at most one
        // of the two cast functions is set per statement.
        if (Token.hasToken(this.statement, "CAST")) {
            String tmp = Token.getStringAfterToken(this.statement, "CAST").trim();
            if (tmp.startsWith("(SOURCE AS REF)")) {
                type.setRefType2RefCastFunction(Token.getToken(tmp, 5).trim());
            }
            else if (tmp.startsWith("(REF AS SOURCE)")) {
                type.setRef2RefTypeCastFunction(Token.getToken(tmp, 5).trim());
            }
        }
    }

    private void initMethods(StructuredType type, StructuredTypeProxyUDB proxyType) {
    }

    /**
     * Splits a declaration such as "DECIMAL(10,2)" into its base name and bracket values. With a
     * comma the values give precision 10 and scale 2. A single value is the precision for DECIMAL
     * or NUMERIC, so "DECIMAL(5)" gives precision 5. For any other type, such as "VARCHAR(30)", it
     * becomes the size "30". A number that fails to parse becomes 0.
     */
    private void initDatatype(String type, DataTypeObject dt) {
        int scale = 0;
        int precision = 0;
        String size = "";
        String datatype = type;
        if (Token.hasCloseAndOpenBrackets(type)) {
            datatype = type.substring(0, type.indexOf("(")).trim();
            String scal_prec = Token.getValBetweenBrackets(type, 1);
            // Character code 44 is the comma.
            int comma = scal_prec.indexOf(44);
            if (comma > -1) {
                size = "";
                try {
                    precision = Integer.parseInt(scal_prec.substring(0, comma).trim());
                }
                catch (NumberFormatException nfe) {
                    precision = 0;
                }
                try {
                    scale = Integer.parseInt(scal_prec.substring(comma + 1).trim());
                }
                catch (NumberFormatException nfe) {
                    scale = 0;
                }
            }
            else if (datatype.equalsIgnoreCase("DECIMAL") || datatype.equalsIgnoreCase("NUMERIC")) {
                size = "";
                scale = 0;
                try {
                    precision = Integer.parseInt(scal_prec.trim());
                }
                catch (NumberFormatException nfe) {
                    precision = 0;
                }
            }
            else {
                precision = (scale = 0);
                size = scal_prec.trim();
            }
        }
        // A name that is not a standard datatype is looked up as a structured type. If there is no
        // such type, dt gets no type at all.
        String usedName = StandardDatatypeNames.getUsedDatatypeName(datatype);
        if ("UNKNOWN".equalsIgnoreCase(usedName)) {
            // not a standard datatype: look for a structured type with this name
            StructuredType userType = (StructuredType)dt.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(datatype);
            if (userType != null) {
                dt.setType(userType);
            }
        }
        else {
            // Size, precision and scale are applied only to standard types, and only when the
            // factory finds a logical datatype for them.
            LogicalDatatype ld = this.factoryLogicalDatatype.searchLogicalDatatype(this.design, usedName);
            if (ld != null) {
                dt.setType(ld);
                dt.setSize(size);
                dt.setScale(scale);
                dt.setPrecision(precision);
            }
        }
    }

    /**
     * Unlike a create, an alter looks up the proxy by type name, not by object id. It also leaves
     * ownerName unchanged when the name is unqualified.
     */
    private void parseAlterType(String _statement) {
        this.statement = _statement;
        RDBMSSite site = this.design.getSelectedRDBMSSite();
        StorageDesignUDB storage = (StorageDesignUDB)this.design.getStorageDesign(site);
        if (storage != null) {
            String name = Token.getNameAfterToken(this.statement, "TYPE", '\"', '\"').trim();
    		if (name.indexOf('.')>0) {
    			ownerName = Token.getValBeforeCharacter(name, '.');
    			name = Token.getValAfterCharacter(name, '.');
    		}
            if (this.design.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(name) != null) {
                StructuredType type = (StructuredType)this.design.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(name);
                StructuredTypeProxyUDB proxyType = (StructuredTypeProxyUDB)storage.getStructuredTypeProxySet().getByName(name);
                if (proxyType != null) {
                    this.initDefinition(type, proxyType);
                }
            }
            else {
                // Only a log entry is written. handle still counts the statement as imported
                // because nothing is thrown.
                SHCreateTypeUDB.LOGGER.error("Unable to find required Structured Type: " + name);
            }
        }
    }

    private void initDefinition(StructuredType type, StructuredTypeProxyUDB proxyType) {
        // Only the ADD ATTRIBUTE and ADD METHOD forms change the model. Any other alter form is
        // accepted with no effect.
        if (Token.hasToken(this.statement, "ADD")) {
            String tmp = Token.getTokenAfter(this.statement, "ADD").trim();
            if ("ATTRIBUTE".equalsIgnoreCase(tmp)) {
                this.initAttribute(type, proxyType);
            }
            else if ("METHOD".equalsIgnoreCase(tmp)) {
                this.initMethod(type, proxyType);
            }
        }
    }

    private void initAttribute(StructuredType type, StructuredTypeProxyUDB proxyType) {
        // For "alter type addr add attribute zip CHAR(5)" the name is "zip" and the datatype is
        // "CHAR(5)".
        String s = Token.getStringAfterToken(this.statement, "ATTRIBUTE");
        String name = Token.getFirstToken(s);
        String datatype = Token.cutFirstToken(s);
        TypeElement attribute = new TypeElement(type.getDesignPart(), type);
        attribute.setName(name);
        attribute.setDesign(type.getDesign());
        this.initDatatype(datatype, (DataTypeObject)attribute);
        type.add(attribute);
    }

    private void initMethod(StructuredType type, StructuredTypeProxyUDB proxyType) {
        String methodName = Token.getTokenAfter(this.statement, "METHOD").trim();
        Method method = new Method(type.getDesignPart(), type);
        method.setName(methodName);
        method.setDesign(type.getDesign());
        // The method is attached to the type before its parameters are parsed, so each parameter
        // is added to a method that is already registered.
        type.addMethod(method);
        // Parameters are read only when a bracket follows the method name. They come from the
        // first bracketed group of the whole statement.
        if (Token.getStringAfter(this.statement, methodName).trim().startsWith("(")) {
            String param = Token.getValBetweenBrackets(this.statement, 1).trim();
            // A list with brackets inside, such as "a VARCHAR(10), b INTEGER, c DECIMAL(5,2)", is
            // split into the entries "a VARCHAR(10)", " b INTEGER" and " c DECIMAL(5,2)". The
            // first entry ends at the first closing bracket and the loop splits the rest.
            if (Token.hasCloseAndOpenBrackets(param)) {
                int index = Token.getCloseBracketIndex(param);
                String first = param.substring(0, index + 1);
                String last = param.substring(index + 1);
                this.initMethodParam(type, proxyType, method, first);
                // Each pass takes the text after the next comma. It reads up to a closing bracket
                // if a bracket opens before the following comma, and otherwise up to the following
                // comma or the end of the text.
                while (last != null && !last.equalsIgnoreCase("")) {
                    String tmp = Token.getStringAfter(last, ",");
                    index = Token.getCloseBracketIndex(tmp);
                    if (index != -1 && (tmp.indexOf(',') == -1 || tmp.indexOf(',') > tmp.indexOf('('))) {
                        first = tmp.substring(0, index + 1);
                        last = tmp.substring(index + 1);
                        this.initMethodParam(type, proxyType, method, first);
                    }
                    else {
                        first = Token.getStringBefore(tmp, ",");
                        if (!first.equalsIgnoreCase("")) {
                            this.initMethodParam(type, proxyType, method, first);
                        }
                        else {
                            this.initMethodParam(type, proxyType, method, tmp);
                        }
                        last = Token.getStringAfter(tmp, first);
                    }
                }
            }
            else {
                // Without inner brackets the whole list goes to initMethodParam in one call, and
                // that method reads only its first two tokens.
                this.initMethodParam(type, proxyType, method, param);
            }
        }
        this.initReturns(method);
        // The storage-side method proxy is found by method name. If none exists, the method is
        // kept but none of the clauses below are stored.
        MethodProxyUDB methodProxy = (MethodProxyUDB)proxyType.getStorageDesign().getMethodProxySet().getByName(method.getName());
        if (methodProxy != null) {
            this.initSpecific(methodProxy);
            this.initSelfAsResult(methodProxy);
            this.initLanguage(methodProxy);
            this.initParameterStyle(methodProxy);
            this.initDeterministic(methodProxy);
            this.initExternalAction(methodProxy);
            this.initSqlStatementType(methodProxy);
            this.initNullParametersTreatment(methodProxy);
            this.initFederated(methodProxy);
            this.initFenced(methodProxy);
            this.initScratchpad(methodProxy);
            this.initFinalCall(methodProxy);
            this.initParallelInvocation(methodProxy);
            this.initDBInfo(methodProxy);
        }
    }

    private void initReturns(Method method) {
        // The word right after the first RETURNS token becomes the return datatype. For "RETURNS
        // INTEGER" that is "INTEGER".
        if (Token.hasToken(this.statement, "RETURNS")) {
            String val = Token.getTokenAfter(this.statement, "RETURNS").trim();
            MethodParam returnValue = new MethodParam(method.getDesignPart());
            returnValue.setDesign(method.getDesign());
            this.initDatatype(val, (DataTypeObject)returnValue);
            method.setReturnValue(returnValue);
        }
    }

    private void initSpecific(MethodProxyUDB method) {
        // The token after SPECIFIC is stored as the specific name.
        if (Token.hasToken(this.statement, "SPECIFIC")) {
            method.setSpecificName(Token.getTokenAfter(this.statement, "SPECIFIC").trim());
        }
    }

    private void initSelfAsResult(MethodProxyUDB method) {
        if (Token.hasString(this.statement, "SELF AS RESULT")) {
            method.setReturnSelfAsResult("YES");
        }
    }

    private void initLanguage(MethodProxyUDB method) {
        // The language name is stored in upper case, so "language sql" becomes "SQL".
        if (Token.hasToken(this.statement, "LANGUAGE")) {
            method.setLanguage(Token.getTokenAfter(this.statement, "LANGUAGE").trim().toUpperCase());
        }
    }

    private void initParameterStyle(MethodProxyUDB method) {
        // Only the single token after STYLE is stored, in upper case.
        if (Token.hasToken(this.statement, "STYLE")) {
            method.setExt_R_ParameterStyle(Token.getTokenAfter(this.statement, "STYLE").trim().toUpperCase());
        }
    }

    private void initDeterministic(MethodProxyUDB method) {
        if (Token.hasToken(this.statement, "DETERMINISTIC")) {
            // The word before the keyword decides the value: "NOT DETERMINISTIC" gives "NO" and
            // any other preceding word gives "YES".
            String not = Token.getTokenBefore(this.statement, "DETERMINISTIC").trim();
            if (not.equalsIgnoreCase("NOT")) {
                method.setDeterministic("NO");
            }
            else {
                method.setDeterministic("YES");
            }
        }
    }

    private void initExternalAction(MethodProxyUDB method) {
        if (Token.hasToken(this.statement, "EXTERNAL")) {
            // "NO EXTERNAL ACTION" gives "NO". Any other word before EXTERNAL gives "YES".
            String not = Token.getTokenBefore(this.statement, "EXTERNAL").trim();
            if (not.equalsIgnoreCase("NO")) {
                method.setExternalAction("NO");
            }
            else {
                method.setExternalAction("YES");
            }
        }
    }

    protected void initSqlStatementType(MethodProxyUDB method) {
        // "READS SQL DATA" takes priority. If neither phrase is present, the value is left unset.
        if (Token.hasString(this.statement, "READS SQL DATA")) {
            method.setSqlStatementType("READS SQL DATA");
        }
        else if (Token.hasString(this.statement, "CONTAINS SQL")) {
            method.setSqlStatementType("CONTAINS SQL");
        }
    }

    private void initNullParametersTreatment(MethodProxyUDB method) {
        // Only this one phrase is recorded. Other null-input clauses leave the value unchanged.
        if (Token.hasString(this.statement, "RETURNS NULL ON NULL INPUT")) {
            method.setNullParametersTreatment("RETURNS NULL ON NULL INPUT");
        }
    }

    private void initFederated(MethodProxyUDB method) {
        // The FEDERATED string alone sets "YES". An absent clause leaves the value unchanged.
        if (Token.hasString(this.statement, "FEDERATED")) {
            method.setFederated("YES");
        }
    }

    protected void initFenced(MethodProxyUDB method) {
        if (Token.hasToken(this.statement, "FENCED")) {
            // "NOT FENCED" and "FENCED" are stored as those literal strings.
            String not = Token.getTokenBefore(this.statement, "FENCED").trim();
            if (not.equalsIgnoreCase("NOT")) {
                method.setExt_R_Safeness("NOT FENCED");
            }
            else {
                method.setExt_R_Safeness("FENCED");
            }
        }
    }

    private void initScratchpad(MethodProxyUDB method) {
        if (Token.hasToken(this.statement, "SCRATCHPAD")) {
            // For "SCRATCHPAD 100" the value "100" is stored. "NO SCRATCHPAD" leaves the value
            // unset.
            String not = Token.getTokenBefore(this.statement, "SCRATCHPAD").trim();
            if (!not.equalsIgnoreCase("NO")) {
                method.setExt_R_Scratchpad(Token.getTokenAfter(this.statement, "SCRATCHPAD").trim());
            }
        }
    }

    private void initFinalCall(MethodProxyUDB method) {
        // "NO FINAL CALL" is tested first because "FINAL CALL" occurs inside it.
        if (Token.hasString(this.statement, "NO FINAL CALL")) {
            method.setExt_R_FinalCall("NO");
        }
        else if (Token.hasString(this.statement, "FINAL CALL")) {
            method.setExt_R_FinalCall("YES");
        }
    }

    private void initParallelInvocation(MethodProxyUDB method) {
        // Only DISALLOW is recorded. Other parallel settings leave the value unchanged.
        if (Token.hasToken(this.statement, "DISALLOW")) {
            method.setExt_R_ParallelInvocation("DISALLOW");
        }
    }

    private void initDBInfo(MethodProxyUDB method) {
        // The DBINFO token alone sets "YES".
        if (Token.hasToken(this.statement, "DBINFO")) {
            method.setExt_R_DBInfo("YES");
        }
    }

    private void initMethodParam(StructuredType type, StructuredTypeProxyUDB proxyType, Method method, String param) {
        // For " doc CLOB(1M) AS LOCATOR" the name is "doc" and the type is the first token after
        // it. Any text after the type affects only the LOCATOR check.
        String paramName = Token.getFirstToken(param).trim();
        String paramType = Token.getFirstToken(Token.cutFirstToken(param));
        MethodParam methodPrm = new MethodParam(type.getDesignPart());
        methodPrm.setName(paramName);
        methodPrm.setDesign(type.getDesign());
        this.initDatatype(paramType, (DataTypeObject)methodPrm);
        method.addParameter(methodPrm);
        if (Token.hasToken(param, "LOCATOR")) {
            // The parameter proxy is looked up by parameter name across the whole storage design,
            // not only within this method.
            MethodParamProxyUDB paramProxy = (MethodParamProxyUDB)proxyType.getStorageDesign().getMethodParamProxySet().getByName(paramName);
            if (paramProxy != null) {
                paramProxy.setAsLocator(true);
            }
        }
    }

}
