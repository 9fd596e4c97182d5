/*
 * Imports Oracle CREATE TYPE and CREATE TYPE BODY statements into the design model as structured
 * types, each with attributes, methods and Oracle storage proxies. handle cleans the SQL into the
 * inherited statement field. It sends bodies to parseTypeBody and specifications to parseType, and
 * passes every other statement to the next handler. parseType finds or creates the type, sets its
 * owner and AUTHID rights, and then initElementList splits the bracketed list into attributes,
 * read by initDatatype, and method specs, each read by initMethod. parseTypeBody hands the
 * implementation text to initMethods, which uses getMethodParams to match each implementation to a
 * method proxy and stores its body. handle sets storageDesign before either parser runs, and the
 * private helpers rely on it.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v9i;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DataTypeObject;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.MethodParamProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.MethodProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.MethodProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StructuredTypeProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TypeElementProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UserOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handler for CREATE [OR REPLACE] TYPE statements in the DDL handler chain; statement, design and
 * importLog are inherited from DDLStatementHandler.
 */
public class SHCreateTypeOraclev9i extends DDLStatementHandler {
    
    private static final Logger LOGGER = new Logger(SHCreateTypeOraclev9i.class);
    /**
     * Oracle storage design of the selected RDBMS site, fetched again for each handled statement;
     * parseType and parseTypeBody do nothing while it is null.
     */
    private StorageDesignOracle storageDesign;
    
    public SHCreateTypeOraclev9i(Design aDesign) {
        super(aDesign);
    }
    
    
    @Override
    public void handle(String aSql) {
        // The cleaned text goes into the inherited statement field that every parse helper reads,
        // while the raw aSql is what gets passed down the chain or written to the failure log.
        statement = clearCR(aSql);
        if (Token.startsWithString(statement, "create type") ||
            Token.startsWithString(statement, "create or replace type")) {            
            // Any exception from parsing is caught, so one bad statement is logged and recorded as
            // failed while the import goes on; a statement counts as imported only when parsing
            // returns normally.
            try {
                // The storage design comes from whichever RDBMS site is currently selected in the
                // design.
                RDBMSSite rdbmsSite = design.getSelectedRDBMSSite();
                // The cast needs an Oracle storage design; any other class throws
                // ClassCastException, which the catch below records as a failed statement.
                storageDesign = (StorageDesignOracle)design.getStorageDesign(rdbmsSite);
                // This check must come before falling through to parseType, because a body
                // statement also matches the plain "create type" prefix tested above.
                if (Token.startsWithString(statement, "create type body") ||
                    Token.startsWithString(statement, "create or replace type body")) {
                    parseTypeBody();
                                        
                } else {
                    parseType();
                }
                importLog.incrementImportedStatements();
            } catch(Exception error) {     
                LOGGER.error(" Parsing " + statement + " for Oracle failed!", error);
                importLog.addFailedStatement(FormatCR(aSql, "\n"));
            }
        } else {
            // Statements that start with neither CREATE TYPE form are handed on unchanged.
            nextHandler(aSql);
        }
    }
    
    
    /**
     * Reads the name after TYPE and splits off an owner prefix, so "create type hr.emp_t as object
     * (...)" gives owner hr and type emp_t. A name that starts with a dot keeps the whole string,
     * because only a dot at an index above zero splits it.
     */
    private void parseType() {
        StructuredTypeProxyOraclev9i structuredTypeProxy = null;
        if (storageDesign != null) {
            // The name reader is given double quotes as delimiters so a quoted type name is read
            // as one name.
            String str = Token.getNameAfterToken(statement, "TYPE", '\"', '\"').trim();
            String ownerName = null;
            String structuredTypeName = str;
            if (structuredTypeName.indexOf('.') > 0) {
                ownerName = Token.getValBeforeCharacter(str, '.');
                structuredTypeName = Token.getValAfterCharacter(str, '.');
            }
            StructuredType structuredType;
            // An existing type with the same name is reused, so a replace statement or a repeated
            // import updates that model object; it is added to the proxy set before its proxy is
            // looked up by object ID.
            if (design.getDataTypesDesign().getStructuredTypeSet().getByName(structuredTypeName) != null) {
                structuredType = (StructuredType)design.getDataTypesDesign().getStructuredTypeSet().getByName(structuredTypeName);
                storageDesign.getStructuredTypeProxySet().add(structuredType);
                structuredTypeProxy = 
                        (StructuredTypeProxyOraclev9i)storageDesign.getStructuredTypeProxySet().getProxy(structuredType.getObjectID());
            } else {
                // A type not yet in the model is created, stamped as coming from DDL, and gets its
                // proxy straight from the storage design.
                structuredType = design.getDataTypesDesign().createStructuredType();                
                structuredType.setName(structuredTypeName);                
                design.getRelationalDesign().stampModelObjectDDL(structuredType);
                structuredTypeProxy = (StructuredTypeProxyOraclev9i)storageDesign.getProxy(structuredType);                
            } 
            // Owner handling runs only for qualified names; an owner name unknown to the user set
            // is created as a new, DDL-stamped user before being set on the proxy.
            if (structuredTypeProxy != null && ownerName != null) {
                UserOraclev9i userOracle =  
                    (UserOraclev9i)storageDesign.getUserSet().getByName(ownerName);
                if (userOracle == null) {
                    userOracle = (UserOraclev9i)storageDesign.getUserSet().createUser();
                    userOracle.setName(ownerName);
                    design.getRelationalDesign().stampModelObjectDDL(userOracle);
                }
                structuredTypeProxy.setOwner(userOracle);                
            }
            // Invoker rights and the attribute and method list are read only when a v9i proxy was
            // obtained.
            if (structuredTypeProxy != null) {
                initInvokerRights(structuredTypeProxy);
                initElementList(structuredType, structuredTypeProxy);            
            }
        }
    }
    
         
    /**
     * Only CURRENT_USER or DEFINER after AUTHID, in any case, is stored; a missing or different
     * word leaves the proxy's setting as it was.
     */
    private void initInvokerRights(StructuredTypeProxyOracle aStructuredTypeProxy) {
        if (Token.hasToken(statement, "AUTHID")) {
            String str = Token.getTokenAfter(statement, "AUTHID");
            if (!"".equalsIgnoreCase(str)) {
                if (str.equalsIgnoreCase("CURRENT_USER")) {
                    aStructuredTypeProxy.setInvokerRights("CURRENT_USER");
                } else if (str.equalsIgnoreCase("DEFINER")) {
                    aStructuredTypeProxy.setInvokerRights("DEFINER");
                }
            }                              
        }        
    }
    
    
    /**
     * Parses one method spec from the front of aMethodDef into a Method with parameters, return
     * value and Oracle proxy flags, and returns the remaining text so initElementList can loop
     * until no method keyword is left. aTokenArray lists the keywords that start a spec; the text
     * before the next one belongs to this method.
     */
    private String initMethod(StructuredType aStructure, String aMethodDef, String[] aTokenArray) {
        // YES/NO flags for the method proxy; each starts at the value of the unqualified form: not
        // overriding, not final, instantiable.
        String Overriding = "NO", Final = "NO", instatiable = "YES", 
            contructor = "NO";
        boolean methodContainingMapOrder = false;
        String str2 = null;
        // str3 holds the YES/NO value later passed to setIsStatic.
        String str3 = "NO";
        StructuredTypeProxyOraclev9i structuredTypeProxy = 
            (StructuredTypeProxyOraclev9i)storageDesign.getStructuredTypeProxySet().getProxy(aStructure.getObjectID());
        
        //init method type
        boolean boolvalue = true;
        // Consumes leading modifiers in any order, with a NOT flipping the next one: "NOT FINAL
        // INSTANTIABLE MEMBER FUNCTION" gives Final NO and instantiable YES, then stops at MEMBER.
        while (boolvalue) {
            String str1 = "YES";
            if (aMethodDef.toUpperCase().startsWith("NOT")) {
                aMethodDef = Token.cutFirstToken2(aMethodDef);
                str1 = "NO";
            }        
            // str2 is an upper-cased copy used only for the prefix tests, so modifiers in any case
            // are recognised.
            str2 = aMethodDef.toUpperCase(); 
            if (str2.startsWith("OVERRIDING")) {
                aMethodDef = Token.cutFirstToken2(aMethodDef);
                Overriding = str1;       
            } else if (str2.startsWith("FINAL")) {
                aMethodDef = Token.cutFirstToken2(aMethodDef);
                Final = str1;
            } else if (str2.startsWith("INSTANTIABLE")) {
                aMethodDef = Token.cutFirstToken2(aMethodDef);
                instatiable = str1;                                            
            } else {
                boolvalue = false;
            }                   
        }
        
        // A STATIC method skips the MAP/ORDER and MEMBER handling. Otherwise a MAP or ORDER prefix
        // sets the type's comparison kind at once, and this method is linked as the map/order
        // function once its proxy exists.
        if (Token.startsWithString(aMethodDef, "STATIC")) {
            str3 = "YES";
            aMethodDef = Token.cutFirstToken2(aMethodDef);
        } else {
            if (aMethodDef.toUpperCase().startsWith("MAP")) {
                structuredTypeProxy.setMapOrderType("MAP");
                methodContainingMapOrder = true;
                aMethodDef = Token.cutFirstToken2(aMethodDef);
            } else if (aMethodDef.toUpperCase().startsWith("ORDER")) {
                structuredTypeProxy.setMapOrderType("ORDER");
                methodContainingMapOrder = true;
                aMethodDef = Token.cutFirstToken2(aMethodDef);
            }
            if (Token.startsWithString(aMethodDef, "MEMBER")) {//optional
                aMethodDef = Token.cutFirstToken2(aMethodDef);
            } 
            
        }
            
        // CONSTRUCTOR, then PROCEDURE or FUNCTION, are removed so that the method name becomes the
        // first token.
        if (Token.getFirstToken(aMethodDef).equalsIgnoreCase("CONSTRUCTOR")) {
            contructor = "YES";
            aMethodDef = Token.cutFirstToken(aMethodDef);
        }
        
        // The same reduction is applied whether the method is a procedure or a function; this
        // function itself records no difference between them.
        String str = Token.getFirstToken(aMethodDef);
        if (str.equalsIgnoreCase("PROCEDURE")) {
            aMethodDef = Token.cutFirstToken(aMethodDef);
        } else if (str.equalsIgnoreCase("FUNCTION")) {
            aMethodDef = Token.cutFirstToken(aMethodDef);
        } 
        
        // The spec is cut at the next keyword from aTokenArray: str keeps this method's text and
        // str6 the remainder returned to the caller. When str comes back empty, aMethodDef keeps
        // the whole remaining text.
        str = Token.getStringToFirstMatch(aMethodDef, aTokenArray);
        String str6 = Token.getStringAfter(aMethodDef, str);
        if (!str.equals("")) {
            aMethodDef = str;
        }
        
        //init method name
        String str4 = Token.getFirstName(aMethodDef, '\"', '\"');          
        // When the name token still carries the opening bracket of its parameter list, as in
        // "get_sal(p", only the part before the bracket is kept.
        if (Token.hasString(str4, "(")) {
            str4 = Token.getStringBefore(str4, "(");
        }
        
        // The method is attached to the structure before its proxy is requested, and the flags
        // gathered above are then copied onto the v9i method proxy.
        Method method = new Method(aStructure.getDesignPart(), aStructure);
        method.setName(str4);
        method.setDesign(aStructure.getDesign());
        aStructure.addMethod(method);
        
        method.setConstructor("YES".equalsIgnoreCase(contructor));        
        MethodProxyOraclev9i methodProxyOracle =  
            (MethodProxyOraclev9i)storageDesign.getProxy(method);
        methodProxyOracle.setIsStatic(str3);
        methodProxyOracle.setOverriding(Overriding);
        methodProxyOracle.setIsFinal(Final);
        methodProxyOracle.setInstantiable(instatiable);
        // The type proxy is linked to this method only when a MAP or ORDER prefix was seen above.
        if (methodContainingMapOrder) {
            structuredTypeProxy.setMapOrderFunction(methodProxyOracle);
        }
        
        String str5 = "";        
        // Skips past the name; a leftover closing quote from a quoted name is removed so that the
        // parameter bracket comes first.
        aMethodDef = Token.getStringAfter(aMethodDef, str4);
        if (aMethodDef.startsWith("\"")) {
            aMethodDef = aMethodDef.substring(1).trim();
        }
        if (aMethodDef.startsWith("(")) {
            // str7 is the text inside the first bracket pair and str5 the text after it, which
            // carries RETURN and the other method clauses.
            String str7 = Token.getValBetweenBrackets(aMethodDef, 1).trim();
            str5 = Token.getValAfterBrackets(aMethodDef, 1);            
            StringTokenizer tokenizer1 = new StringTokenizer(str7, ",");            
            String str8 = null;          
            // Splitting on commas breaks types such as NUMBER(10,2), so pieces are rejoined while
            // there are more open than close brackets: "p NUMBER(10" and "2)" become "p
            // NUMBER(10,2)".
            while (tokenizer1.hasMoreTokens()) {
                str8 = tokenizer1.nextToken().trim();
                StringBuffer localObject = new StringBuffer(str8);                
                while ((Token.tokenNumber(str8, "(") > Token.tokenNumber(str8, ")")) && tokenizer1.hasMoreTokens()) {
                    localObject.append(",").append(tokenizer1.nextToken().trim());
                    str8 = localObject.toString().trim();                    
                }
                // The parameter name may be quoted; the datatype text that follows it is read
                // further down.
                String parameterName = Token.getFirstName(str8, '\"', '\"');
                // SELF gets no MethodParam; only a NOCOPY on it is kept, as copySelf NO on the
                // method proxy.
                if (parameterName.equalsIgnoreCase("SELF")) {//self is not included to get types
                    if (Token.hasToken(str8, "NOCOPY")) {
                        methodProxyOracle.setCopySelf("NO");                        
                    }
                    continue;
                } 
                // A quoted name leaves its closing quote at the front of the remainder, and that
                // quote is stripped here.
                str8 = Token.getStringAfter(str8, parameterName);
                if (str8.startsWith("\"")) {
                    str8 = str8.substring(1).trim();
                }
                
                //In, OUT, In out, default IN
                String directionType = "IN";
                // "IN OUT " is tested before IN so it is not read as plain IN; the trailing space
                // means a type must follow.
                if (str8.toUpperCase().startsWith("IN OUT ")) {
                    directionType = "IN OUT";
                    str8 = Token.cutTokenFromFront(str8, directionType);
                } else if (Token.getFirstToken(str8).equalsIgnoreCase("IN")) {
                    directionType = "IN";
                    str8 = Token.cutFirstToken(str8);
                } else if (Token.getFirstToken(str8).equalsIgnoreCase("OUT")) {
                    directionType = "OUT";
                    str8 = Token.cutFirstToken(str8);
                } 
                // msSaver becomes the copyArgument flag: YES unless NOCOPY comes before the type.
                String msSaver = "YES";
                if (Token.getFirstToken(str8).equalsIgnoreCase("NOCOPY")) {
                    msSaver = "NO";
                    str8 = Token.cutFirstToken(str8);
                }
                
                // The parameter is added to the method before initDatatype runs; direction and
                // copy flags go onto its proxy only when the storage design returns one.
                MethodParam methodParam = new MethodParam(method.getDesignPart());
                methodParam.setName(parameterName);
                methodParam.setDesign(method.getDesign());
                method.addParameter(methodParam);
                initDatatype(str8, methodParam);
                
                if (storageDesign.getProxy(methodParam) != null) {
                    MethodParamProxyOracle methodParamProxyOracle = 
                        (MethodParamProxyOracle)storageDesign.getProxy(methodParam);
                    methodParamProxyOracle.setDirectionType(directionType);
                    methodParamProxyOracle.setCopyArgument(msSaver);
                }
                
            }            
        } else {
            str5 = aMethodDef;
        }          
        
        //return value
        if (str5.toUpperCase().startsWith("RETURN")) {
            // For "RETURN NUMBER IS ..." limit is "RETURN NUMBER". The token after RETURN, NUMBER,
            // names the return MethodParam, and the text after the first token gives its datatype.
            String valueDef = str5;
            String pragma = null;
            String limit = null;
            if (Token.hasToken(valueDef, "IS")) {
                limit = Token.getStringBeforeToken(str5, "IS");
                pragma = Token.getStringAfterToken(limit, "IS");
            } else if (Token.hasToken(valueDef, "AS")) {
                limit = Token.getStringBeforeToken(str5, "AS");
                pragma = Token.getStringAfterToken(str5, "AS");
            } else {
                limit = str5;
            }
            // An empty return part creates no return value.
            if (!"".equalsIgnoreCase(limit)) {
                String typeName = Token.getTokenAfter(limit, "RETURN");
                MethodParam methodParam = new MethodParam(method.getDesignPart());
                methodParam.setName(typeName);
                methodParam.setDesign(method.getDesign());
                //init returnValue datatype here
                valueDef = Token.cutFirstToken(limit);                
                initDatatype(valueDef, methodParam);
                method.setReturnValue(methodParam);
            }
        }
        
        //main body -- method attributes                    
        //PARALLEL_ENABLE, DETERMINISTIC, AGGREGATE USING, PIPELINED USING, PIPELINED, PRAGMA
        if (Token.hasToken(aMethodDef, "PARALLEL_ENABLE")) {
            // PARALLEL_ENABLE sets parallel YES and stores the clause text after it, cut before
            // any AGGREGATE or PIPELINED part, as the partitioning and streaming setting.
            methodProxyOracle.setParallel("YES");
            String str7 = Token.getStringAfter(aMethodDef, "PARALLEL_ENABLE");
            if (Token.hasToken(str7, "AGGREGATE")) {
                str7 = Token.getStringBeforeToken(str7, "AGGREGATE");
            } else if (Token.hasToken(str7, "PIPELINED")) {
                str7 = Token.getStringBeforeToken(str7, "PIPELINED");
            }
            methodProxyOracle.setPartitioningAndStreaming(str7);
        }
        if (Token.hasToken(aMethodDef, "DETERMINISTIC")) {
            methodProxyOracle.setDeterministic("YES");
        }
        // The USING forms are tested before bare PIPELINED because "PIPELINED USING" also contains
        // PIPELINED.
        if (Token.hasString(aMethodDef, "AGGREGATE USING")) {
            methodProxyOracle.setPipeliningAndAggregation("Aggregate Using");
        } else if (Token.hasString(aMethodDef, "PIPELINED USING")) {
            methodProxyOracle.setPipeliningAndAggregation("Pipelined Using");
        } else if (Token.hasString(aMethodDef, "PIPELINED")) {
            methodProxyOracle.setPipeliningAndAggregation("Pipelined");
            //language clause after PIPELINED
            String str7 = Token.getStringAfter(aMethodDef, "PIPELINED");            
            // For bare PIPELINED, the text after it up to AS is stored as the implementation, and
            // the text two tokens further on is checked for a LANGUAGE clause.
            String localObject1 = Token.cutFirstToken(Token.cutFirstToken(str7));
            methodProxyOracle.setPipeliningAndAggregationImpl(Token.getStringBefore(str7, "AS"));
            
            // Only an upper-case LANGUAGE is recognised here, because startsWith is
            // case-sensitive.
            if (!"".equalsIgnoreCase(localObject1) && localObject1.startsWith("LANGUAGE")) {                
                localObject1 = Token.cutFirstToken(localObject1);
                //token is language type name
                str7 = Token.getFirstToken(localObject1);
                // JAVA stores the quoted name that follows the next token. C reads an optional
                // NAME, then LIBRARY, AGENT IN, WITH CONTEXT and PARAMETERS, and each is set only
                // when present.
                if (str7.equalsIgnoreCase("JAVA")) {
                    methodProxyOracle.setImplLanguage("Java");
                    methodProxyOracle.setJavaName(Token.getValBetweenQuotes(Token.cutFirstToken(localObject1)));
                } else if (str7.equalsIgnoreCase("C")) {
                    methodProxyOracle.setImplLanguage("C");
                    String str8 = Token.cutFirstToken(localObject1);
                    if (Token.getFirstToken(str8).equalsIgnoreCase("NAME")) {
                        str8 = Token.cutFirstToken(str8);  
                        str7 = Token.getFirstToken(str8);
                        methodProxyOracle.setCName(str7);
                        str8 = Token.cutFirstToken(str8);
                    }
                    str7 = Token.getTokenAfter(str8, "LIBRARY");
                    if (!"".equalsIgnoreCase(str7)) {
                        methodProxyOracle.setCLibrary(str7);
                    } 
                    if (Token.hasString(str8, "AGENT IN")) {                                        
                        str7 = Token.getStringAfter(str8, "AGENT IN");
                        methodProxyOracle.setAgentArguments(Token.getValBetweenBrackets(str7, 1));
                    }
                    if (Token.hasString(str8, "WITH CONTEXT")) {
                        methodProxyOracle.setWithContext("YES");
                    }
                    if (Token.hasString(str8, "PARAMETERS")) {
                        str7 = Token.cutFirstToken(str8);
                        methodProxyOracle.setCPartemeters(Token.getValBetweenBrackets(str7, 1));
                    }
                }                
            }  
        }
        
        //pragma
        initPragma(methodProxyOracle, aMethodDef);
              
        // Returning the rest of the list lets the caller's loop parse the next method spec.
        return str6;
    }
    
    
    private String initPragma(MethodProxyOracle aMethodProxyOracle, String aDef) {        
        if (Token.hasString(aDef, "PRAGMA RESTRICT_REFERENCES")) {
            aDef = Token.getStringAfter(aDef, "RESTRICT_REFERENCES").trim();
            if (Token.hasCloseAndOpenBrackets(aDef)) {
                StringBuffer str2 = new StringBuffer("PRAGMA RESTRICT_REFERENCES (");
                str2.append(Token.getValBetweenBrackets(aDef));
                str2.append(")");
                aMethodProxyOracle.setPragmaClause(str2.toString());
                aDef = Token.getValAfterBrackets(aDef, 1);
            }               
        }
        return aDef;
    }
    
    /**
     * Reads a datatype spec such as "NUMBER(10,2)", "REF emp_t" or "INTERVAL DAY(3) TO SECOND(2)"
     * into anObject. A built-in name becomes a logical datatype with size, precision and scale;
     * any other name is looked up as a structured or collection type. The spec is upper-cased
     * first, so lookups use upper-case names.
     */
    private void initDatatype(String statementhypothesis, DataTypeObject anObject) {
        statementhypothesis = statementhypothesis.toUpperCase();
        String name = null;
        int p = 0, size = 0;
        // A leading REF is dropped for the lookup and applied at the end as the reference flag.
        boolean isREF = Token.getFirstToken(statementhypothesis).equalsIgnoreCase("REF");
        if (isREF) {
            statementhypothesis = Token.cutFirstToken(statementhypothesis);
        }
                
        // Only the first token names the type, with any bracket glued to it cut off, so
        // "VARCHAR2(30)" gives VARCHAR2.
        name = Token.getFirstToken(statementhypothesis); 
        int tmpNum = name.indexOf("(");
        if (tmpNum >= 0) {
            name = name.substring(0, tmpNum);
        }
        // Multi-word names are rebuilt from the first token and given defaults before any bracket
        // values: TIMESTAMP gets precision 6, YEAR TO MONTH precision 2, and DAY TO SECOND
        // precision 2 with scale 6.
        if (name.equals("TIMESTAMP")) {
            if (statementhypothesis.indexOf("WITH") >= 0) {
                if (statementhypothesis.indexOf("LOCAL") >= 0) {
                    name = "TIMESTAMP WITH LOCAL TIME ZONE";
                } else {
                    name = "TIMESTAMP WITH TIME ZONE";
                }            
            } 
            p = 6;
        } else if (name.equals("INTERVAL")) {
            if (statementhypothesis.indexOf("YEAR") >= 0) {
                name = "INTERVAL YEAR TO MONTH";
                p = 2; 
            } else if (statementhypothesis.indexOf("DAY") >= 0) {
                name = "INTERVAL DAY TO SECOND";
                p = 2; size = 6;
            }
        } else if (name.equals("DOUBLE")) {
            name = "DOUBLE PRECISION";
        }
        
        // Values in brackets override the defaults set above.
        if (Token.hasCloseAndOpenBrackets(statementhypothesis)) {            
            // DAY TO SECOND has two bracketed values: "INTERVAL DAY(3) TO SECOND(2)" gives p 3
            // from the DAY part and size 2 from the SECOND part, and a part without a bracket
            // keeps its default.
            if (name.equals("INTERVAL DAY TO SECOND")) {
                String str3 = Token.cutTokenFromFront(statementhypothesis, "INTERVAL");
                String dayPart = Token.cutTokenFromFront(str3, "DAY");
                if (dayPart.startsWith("(")) {                    
                    String str4 = Token.getValBetweenBrackets(dayPart, 1).trim();
                    try {
                        p = Integer.parseInt(str4);
                    } catch (NumberFormatException localNumberFormatException) {
                        LOGGER.error("Wrong precision format " + str4);
                        importLog.addWarning("Wrong precision format in statement " + statement);
                    }
                }
                String secondPart = Token.cutTokenFromFront(Token.getStringAfterToken(str3, "TO"), "SECOND");
                if (secondPart.startsWith("(")) {
                    String str4 = Token.getValBetweenBrackets(secondPart, 1).trim();
                    try {
                        size = Integer.parseInt(str4);
                    } catch (NumberFormatException localNumberFormatException) {
                        LOGGER.error("Wrong precision format " + str4);
                        importLog.addWarning("Wrong precision format in statement " + statement);
                    }
                }
            } else {
                //Precision, scale or size could contain dot, so can't call getStringBetween directly
                String str1 = Token.getValBetweenBrackets(statementhypothesis, 1);
                // With a comma, "NUMBER(10,2)" gives p 10 and size 2; without one, "VARCHAR2(30)"
                // gives p 30. A value that fails to parse is logged and added as an import
                // warning.
                int num = str1.indexOf(',');
                if (num > -1) {
                   try {
                       p = Integer.parseInt(str1.substring(0, num).trim());
                       size = Integer.parseInt(str1.substring(num + 1).trim());
                       
                   } catch (NumberFormatException error1) {
                       LOGGER.error("wrong format in SHCreateTypeOracle.initDatatype : "
                               + error1.getMessage());
                       importLog.addWarning("Wrong Precision/Scale value in statement " + statement);
                   }
                } else {
                    try {
                        p = Integer.parseInt(str1.trim());
                    } catch (NumberFormatException error2) {
                        LOGGER.error("wrong format in SHCreateTypeOracle.initDatatype : "
                               + error2.getMessage());
                        importLog.addWarning("Wrong Size value in statement " + statement);
                    }
                }
            }              
        }
        
        // The name is normalised and transformed for the site's RDBMS type before it is mapped to
        // a logical datatype.
        String str2 = StandardDatatypeNames.getUsedDatatypeName(name);
        str2 = StandardDatatypeNames.getTransformedDatatypeName(str2, getStorageDesign().getRDBMSType());
        LogicalDatatype logicalDatatype = 
            MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(), str2);
        // A name that maps to UNKNOWN, or to no logical datatype, falls through to the
        // user-defined type lookup below.
        if (logicalDatatype != null && !str2.equalsIgnoreCase("UNKNOWN")) {
            anObject.setType(logicalDatatype);            
            // p becomes the size for CHAR-family and RAW types and the precision otherwise, so
            // VARCHAR2(30) gets size 30 while NUMBER(10,2) gets precision 10 and scale 2; zero
            // leaves both unset.
            if (p > 0) {
                if (str2.indexOf("CHAR") >= 0 || str2.equalsIgnoreCase("RAW")) {            
                    anObject.setSize(Integer.toString(p));
                } else {
                    anObject.setPrecision(p);
                }
            }
            if (size != 0) {
                anObject.setScale(size);
            }
        } else {
            // Structured types are searched before collection types; a name found in neither
            // leaves the type unset.
            StructuredType structuredType = (StructuredType)anObject.getDesign().
                                            getDataTypesDesign().getStructuredTypeSet().getByName(name);
            if (structuredType != null) {
                anObject.setType(structuredType);
            } else {
                CollectionType collectionType = (CollectionType)anObject.getDesign().
                            getDataTypesDesign().getCollectionTypeSet().getByName(name);
                if (collectionType != null) {
                    anObject.setType(collectionType);                    
                } 
            }            
        }
        // The reference flag is applied whichever branch set the type.
        if (isREF) {
            anObject.setReference(true);
        }
    }
    
    /**
     * Finds the type named after BODY, creating it with a logged error when it is absent, then
     * passes the text after the first IS or AS token to initMethods.
     */
    private void parseTypeBody() {
        StructuredTypeProxyOracle structuredTypeProxy = null;
        if (storageDesign != null) {
            String str = Token.getNameAfterToken(statement, "BODY", '\"', '\"').trim();
            String schemaName = null;
            String structuredTypeName = str;
            StructuredType structuredType;
            // The owner prefix is split as in parseType, but an owner is set only on a type
            // created here.
            if (structuredTypeName.indexOf('.') > 0) {
                schemaName = Token.getValBeforeCharacter(str, '.');
                structuredTypeName = Token.getValAfterCharacter(str, '.');
            } 
            if (design.getDataTypesDesign().getStructuredTypeSet().getByName(structuredTypeName) != null) {
                structuredType = 
                    (StructuredType)design.getDataTypesDesign().getStructuredTypeSet().getByName(structuredTypeName);
                storageDesign.getStructuredTypeProxySet().add(structuredType);
                structuredTypeProxy = 
                    (StructuredTypeProxyOracle)storageDesign.getStructuredTypeProxySet().getProxy(structuredType.getObjectID());
            } else {
                LOGGER.error("Type " + structuredTypeName + " does not exist!");
                structuredType = design.getDataTypesDesign().createStructuredType();                
                structuredType.setName(structuredTypeName);                
                design.getRelationalDesign().stampModelObjectDDL(structuredType);
                structuredTypeProxy = (StructuredTypeProxyOracle)storageDesign.getProxy(structuredType);
                if (structuredTypeProxy != null && schemaName != null) {
                    UserOraclev9i userOracle =  
                        (UserOraclev9i)storageDesign.getUserSet().getByName(schemaName);
                    if (userOracle == null) {
                        userOracle = (UserOraclev9i)storageDesign.getUserSet().createUser();
                        userOracle.setName(schemaName);
                        design.getRelationalDesign().stampModelObjectDDL(userOracle);
                    }
                    structuredTypeProxy.setOwner(userOracle);                
                }
            }
            // Tokens are dropped one at a time until IS or AS is reached; if neither appears, the
            // loop ends when the text runs out and no methods are read.
            str = statement;
            while (str.length() > 0) {
                String firstToken = Token.getFirstToken(str);
                str = Token.cutTokenFromFront(str, firstToken);
                // Returning straight after initMethods means only the first IS or AS starts the
                // method list.
                if (firstToken.equalsIgnoreCase("IS") || firstToken.equalsIgnoreCase("AS")) {
                    initMethods(str, structuredTypeProxy);                    
                    return;
                }
            }              
        }
    }
    
    /**
     * Handles one implementation per pass while a method keyword remains: strips modifiers and
     * prefixes, reads the name, and cuts the text at the next keyword in keyWords. The parameters
     * find the proxy created from the spec, and the text after its IS or AS becomes the body.
     */
    private void initMethods(String aStrTokens, StructuredTypeProxyOracle aStructTypeProxyOracle) {
        if (aStrTokens == null) return;
        String lastProcedure = "";
        String[] keyWords = {"OVERRIDING", "FINAL", "INSTANTIABLE", "MEMBER", "STATIC", "PROCEDURE", "CONSTRUCTOR", "FUNCTION"};            
        // A leading IS or AS left over from the caller is removed before the loop.
        if (Token.startsWithString(aStrTokens.toUpperCase(), "IS") || Token.startsWithString(aStrTokens.toUpperCase(), "AS")) {
            aStrTokens = Token.cutFirstToken2(aStrTokens);
        }
        while (Token.hasToken(aStrTokens, "MEMBER") || Token.hasToken(aStrTokens, "STATIC") || 
               Token.hasToken(aStrTokens, "CONSTRUCTOR") || Token.hasToken(aStrTokens, "PROCEDURE") ||
               Token.hasToken(aStrTokens, "FUNCTION")) {
            String str = aStrTokens.trim();
            
            // These checks ignore case, as in initMethod, so lowercase modifiers are also
            // removed here.
            if (str.toUpperCase().startsWith("OVERRIDING")) {
                str = Token.cutFirstToken2(str);                
            } 
            if (str.toUpperCase().startsWith("FINAL")) {
                str = Token.cutFirstToken2(str);
            } 
            if (str.toUpperCase().startsWith("INSTANTIABLE")) {
                str = Token.cutFirstToken2(str);
            }
            
            //Method
            if (str.toUpperCase().startsWith("MAP") || str.toUpperCase().startsWith("ORDER")) {                            
                str = Token.cutFirstToken2(str);
            }
            // MAP or ORDER is removed before this test, so "MAP MEMBER FUNCTION" is reduced step
            // by step.
            if (str.toUpperCase().startsWith("STATIC") || str.toUpperCase().startsWith("MEMBER")) {
                str = Token.cutFirstToken2(str);
            }
            if (str.toUpperCase().startsWith("CONSTRUCTOR")) {
                str = Token.cutFirstToken2(str);
            } 
            
            // Drops the next token, PROCEDURE or FUNCTION in a well-formed body, so that the
            // method name comes first.
            aStrTokens = Token.cutFirstToken2(str);
            // As in initMethod, a name with its bracket still attached is cut at the bracket.
            String str2 = Token.getFirstName(aStrTokens, '"', '"');
            if (Token.hasString(str2, "(")) {
                str2 = Token.getStringBefore(str2, "(");
            } 
            // Matching starts after the name, so this method's own keywords are gone and only the
            // next implementation's keyword ends the text.
            str = Token.getStringToFirstMatch(aStrTokens, keyWords);   
            if (str.equals("")) {
                str = aStrTokens;
            } 
            // What follows this method feeds the next pass. For the last method the trailing
            // semicolon and the END of the type body are trimmed, so "IS BEGIN NULL; END; END;"
            // keeps "IS BEGIN NULL; END;".
            aStrTokens = aStrTokens.substring(str.length());
            if (aStrTokens.length() == 0) {
                str = Token.trimRight(str);
                if (str.endsWith(";")) {
                    str = str.substring(0, str.length() - 1).trim();
                }
                if (str.toUpperCase().endsWith(" END")) {
                    str = str.substring(0, str.length() - 4);
                }
            }
            //After getting the method name and parameter, match with the method defined 
            ArrayList list1 = new ArrayList();
            ArrayList list2 = new ArrayList();
            // Parameter names and types from the header are matched against the type's existing
            // method proxies; an implementation with no matching spec is skipped.
            getMethodParams(str, list1, list2);
            MethodProxyOracle methodProxyOracle = 
                (MethodProxyOraclev9i)storageDesign.getMethodProxySet().getMethodByNameAndParams(aStructTypeProxyOracle, str2, list1, list2);             
            if (methodProxyOracle != null) {
                // A constructor's RETURN SELF AS RESULT is removed first, so its AS is not taken
                // as the start of the body.
                if (Token.hasString(str.toUpperCase(), "RETURN SELF AS RESULT")) {
                    str = Token.getStringAfter(str, "RETURN SELF AS RESULT");
                }
                // The body stored on both the method and its proxy is the text after the first IS
                // or AS token.
                while (str.length() > 0) {
                    str2 = Token.getFirstToken(str);
                    str = Token.cutTokenFromFront(str, str2);
                    if (str2.equalsIgnoreCase("IS") || str2.equalsIgnoreCase("AS")) {
                        methodProxyOracle.getMethod().setBody(str);
                        methodProxyOracle.setPLSQLBody(str);
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Fills the two lists in step with each parameter's name and type text from the first bracket
     * pair of the header. IN OUT, IN, OUT and NOCOPY prefixes are removed from the type, so "p_sal
     * IN NUMBER" adds p_sal and the NUMBER text.
     */
    private void getMethodParams(String aMethodHeader, List aParamNameList, List aParamTypeList) {
        if (Token.hasCloseAndOpenBrackets(aMethodHeader)) {
            String params = Token.getValBetweenBrackets(aMethodHeader, 1);
            // An empty bracket pair, as in a method with no parameters, adds nothing to either
            // list.
            if (params.trim().equals("")) {
                return;  
            }
            StringTokenizer tokenz = new StringTokenizer(params, ",");
            String name = "";
            String datatypeName;
            while (tokenz.hasMoreTokens()) {
                datatypeName = tokenz.nextToken();
                // A SELF IN OUT parameter is left out, as initMethod leaves SELF out of the spec's
                // parameters, so that the two lists can line up.
                if (Token.startsWithString(datatypeName.toUpperCase(), "SELF IN OUT")) {
                    continue;
                }
                name = Token.getFirstName(datatypeName, '"', '"');
                //get name and datatype
                datatypeName = Token.getStringAfter(datatypeName, name);               
                if (datatypeName.startsWith("\"")) {
                    datatypeName = datatypeName.substring(1).trim();
                }
                // IN OUT is checked first so the IN check does not leave OUT in front of the type.
                if (Token.hasString(datatypeName.toUpperCase(), "IN OUT ")) {
                    datatypeName = Token.getStringAfter(datatypeName, "IN OUT");
                } else if (Token.hasToken(datatypeName, "IN")) {
                    datatypeName = Token.getStringAfterToken(datatypeName, "IN");
                } else if (Token.hasToken(datatypeName, "OUT")) {
                    datatypeName = Token.getStringAfterToken(datatypeName, "OUT");
                }
                //NO COPY
                if (Token.hasToken(datatypeName, "NOCOPY")) {
                    // Everything after NOCOPY is kept as the type text.
                    datatypeName = Token.getStringAfterToken(datatypeName, "NOCOPY");   
                }
                aParamNameList.add(name);
                aParamTypeList.add(datatypeName);
            }
        }
    }
    
    
    /**
     * Reads an object type spec: the text after IS OBJECT, AS OBJECT or UNDER parent, an optional
     * SQLJ Java mapping, the attributes and method specs inside the first bracket pair, and the
     * FINAL and INSTANTIABLE modifiers after it.
     */
    private void initElementList(StructuredType aStructuredType, StructuredTypeProxyOraclev9i aStructuredTypeProxy) {
        TypeElement typeElement = null;
        String parentName = null;
        String tokenz = "";        
        // These two tests match against the upper-cased statement, so lower-case "as object" is
        // also found.
        if (Token.hasString(statement.toUpperCase(), "IS OBJECT")) {
            tokenz = Token.getStringAfter(statement, "IS OBJECT");
        } else if (Token.hasString(statement.toUpperCase(), "AS OBJECT")) {
            tokenz = Token.getStringAfter(statement, "AS OBJECT");
        } else if (Token.hasToken(statement, "UNDER")) {
            tokenz = Token.getStringAfterToken(statement, "UNDER");
            parentName = Token.getFirstName(tokenz, '"', '"');
            if (parentName.indexOf('.') > 0) {
                parentName = Token.getValAfterCharacter(parentName, '.').trim();
            } 
            tokenz = Token.getStringAfter(tokenz, parentName);
            if (!"".equalsIgnoreCase(parentName) && 
                design.getDataTypesDesign().getStructuredTypeSet().getByName(parentName) != null) {
                aStructuredType.setParentType(
                    (StructuredType)design.getDataTypesDesign().getStructuredTypeSet().getByName(parentName), false
                );
            }
        }
        // For a SQLJ type, the token after EXTERNAL NAME becomes the Java class and the token
        // after LANGUAGE JAVA USING the instance mechanism; parsing then resumes after that token
        // in the full statement.
        if (Token.hasString(tokenz, "LANGUAGE JAVA USING")) {
            parentName = Token.getFirstToken(Token.getStringAfter(tokenz, "EXTERNAL NAME"));
            aStructuredTypeProxy.setJavaClass(parentName);
            aStructuredTypeProxy.setMapToJavaClass("YES");
            parentName = Token.getFirstToken(Token.getStringAfter(tokenz, "LANGUAGE JAVA USING"));
            aStructuredTypeProxy.setJavaInstanceUsing(parentName);
            tokenz = Token.getStringAfterToken(statement, parentName);            
        }
        
        // When no object form is recognised tokenz stays empty, and no attributes, methods or
        // modifiers are read.
        if (tokenz.equals("")) {            
            return;
        }        
        //type modifiers following the attribute and method list
        String attributes = Token.getValAfterBrackets(tokenz, 1).toUpperCase();
        
        // str3 is everything inside the first bracket pair; the text after that pair, upper-cased
        // in attributes above, holds the type-level modifiers.
        String str3 = Token.getValBetweenBrackets(tokenz, 1);        
        //Methods are defined in the last part, so get the attributes before them
        //methods: MEMBER/STATIC/PROCEDURE/FUNCTION/CONSTRUCTOR
        String tmpStr = str3;
        // The NOT forms are listed before their plain forms, so the split stops at the NOT and
        // initMethod sees the negation.
        String[] KeyWords = {"NOT OVERRIDING", "OVERRIDING", "NOT FINAL", "FINAL", "NOT INSTANTIABLE", 
                                 "INSTANTIABLE", "MEMBER", "STATIC", "PROCEDURE", "CONSTRUCTOR", "FUNCTION", "MAP", "ORDER"};            
        // Everything before the first method keyword counts as attributes. If no method keyword
        // is found, the whole list is taken as attributes.
        tokenz = Token.getStringToFirstMatch(str3, KeyWords).trim();
        // tmpStr starts as the whole list and becomes the text after the attribute part when one
        // is found.
        if (!"".equalsIgnoreCase(tokenz)) {
            //methods section
            tmpStr = Token.getStringAfter(str3, tokenz);
            //attributes section
            StringTokenizer tokenizer = new StringTokenizer(tokenz, ",");
            String str5 = "";
            // Attributes are comma-separated, and pieces are rejoined while a bracket is open, so
            // "amount NUMBER(10, 2)" stays one attribute.
            while (tokenizer.hasMoreTokens()) {
                String str1 = tokenizer.nextToken();
                while (Token.hasOpenBracketNoClose(str1) 
                        && tokenizer.hasMoreTokens()) {
                    str1 += ", " + tokenizer.nextToken();
                }                
                String str2 = Token.getFirstName(str1, '"', '"');
                String str4 = Token.getStringAfter(str1, str2);
                if (str4.startsWith("\"")) {
                    str4 = str4.substring(1).trim();
                }
                // An EXTERNAL NAME clause supplies the SQLJ attribute name that is stored on the
                // element proxy.
                if (Token.hasString(str4, "EXTERNAL NAME")) {
                    str5 = Token.getValBetweenQuotes(Token.getStringAfter(str4, "EXTERNAL NAME"));
                }
                typeElement = null;
                Object object = null;
                // An element that already exists under this name is reused, so a replace statement
                // updates it instead of adding a duplicate.
                typeElement = aStructuredType.getElementByName(str2);
                if (typeElement == null) {
                    typeElement = new TypeElement(aStructuredType.getDesignPart(), aStructuredType);
                    typeElement.setName(str2);
                    typeElement.setDesign(aStructuredType.getDesign());
                    aStructuredType.add(typeElement);
                }
                typeElement.setDesign(aStructuredType.getDesign());
                initDatatype(str4, typeElement);
                
                // The SQLJ name is set only when the storage design has a proxy for the element.
                TypeElementProxyOraclev9i typeElementProxyOracle = 
                    (TypeElementProxyOraclev9i)storageDesign.getProxy(typeElement);
                if (typeElementProxyOracle != null) {
                    typeElementProxyOracle.setSqlJAttr(str5);
                }
            }
        }
        // Each initMethod call consumes one method spec and returns the rest; the loop stops when
        // no MEMBER, STATIC, CONSTRUCTOR, PROCEDURE or FUNCTION token remains.
        if (!tmpStr.equals("")) {            
            while (Token.hasToken(tmpStr, "MEMBER") || Token.hasToken(tmpStr, "STATIC") || 
                Token.hasToken(tmpStr, "CONSTRUCTOR") || Token.hasToken(tmpStr, "PROCEDURE") ||
                Token.hasToken(tmpStr, "FUNCTION")) {
                
                tmpStr = initMethod(aStructuredType, tmpStr.trim(), KeyWords);
            }
        }
        
        // Reads type-level modifiers in any order, each optionally negated: "NOT FINAL NOT
        // INSTANTIABLE" sets both final and instantiable to false, and any other leading word ends
        // the loop.
        boolean boolvalue = true;        
        while (boolvalue) {
            boolean boolValue = true;
            if (attributes.startsWith("NOT")) {
                boolValue = false;
                attributes = Token.cutFirstToken2(attributes);                
            } 
            if (attributes.startsWith("FINAL")) {
                aStructuredType.setFinal(boolValue);
                attributes = Token.cutFirstToken2(attributes);
            } else if (attributes.startsWith("INSTANTIABLE")) {
                aStructuredType.setInstantiable(boolValue);                
                attributes = Token.cutFirstToken2(attributes);                                            
            } else {
                boolvalue = false;
            } 
        }
        
    }
}
