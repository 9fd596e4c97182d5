/*
 * Imports Oracle CREATE TYPE and CREATE TYPE BODY statements into the design model, creating or
 * reusing structured types and filling in their Oracle storage proxies. handle normalizes the
 * text, keeps it in the statement field, picks the Oracle storage design for the selected site,
 * and sends the statement to either the specification parser or the body parser. The specification
 * path reads owner, invoker rights, OID, attributes, methods and type-level FINAL/INSTANTIABLE
 * flags, and uses initDatatype to turn each type text into a built-in logical type or a known user
 * type. The body path finds each declared method by name and parameter list and stores its PL/SQL
 * body. Because the helpers read the statement and storageDesign fields, they only work after
 * handle has set both.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v10g;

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
import oracle.dbtools.crest.model.design.storage.oracle.v10g.MethodProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StructuredTypeProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TypeElementProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UserOraclev10g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Link in the DDL handler chain for Oracle object types; any statement that does not start with
 * one of the CREATE TYPE forms is passed to the next handler unchanged.
 */
public class SHCreateTypeOraclev10g extends DDLStatementHandler {

    /**
     * Shared by all instances; records failed statements and precision or size values that could
     * not be parsed as numbers.
     */
    private static final Logger LOGGER = new Logger(SHCreateTypeOraclev10g.class);
    /**
     * Set again for each accepted statement from the design's selected RDBMS site. Both parse
     * methods do nothing while it is null. The cast means a storage design that is not Oracle
     * throws, and handle then records the statement as failed.
     */
    private StorageDesignOracle storageDesign;

 /**
  * Only passes the design to the base handler; storageDesign stays null until handle accepts a
  * statement.
  */
 public SHCreateTypeOraclev10g(Design design) {
        super(design);
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.imports.ddl.DDLStatementHandler#handle(java.lang.String)
     */
    @Override
    public void handle(String statement) {
        // Every helper reads the cleaned text from the field, while the raw parameter is still
        // what gets logged as failed or forwarded to the next handler.
        this.statement = clearCR(statement);

        
        // The prefix test covers both plain and OR REPLACE forms. A body statement also passes
        // this test and is separated out further down.
        if (Token.startsWithString(this.statement, "create type") || 
                Token.startsWithString(this.statement, "create or replace type")) {
            
            // Any exception in either parser is caught here. The statement is logged and added to
            // the failed list, so one bad statement does not stop the rest of the import.
            try {
              RDBMSSite site = design.getSelectedRDBMSSite();
              storageDesign = (StorageDesignOracle) design.getStorageDesign(site);

              // The body prefixes must be tested first, since "create type body" would otherwise
              // be read as a type named BODY by parseType.
              if (Token.startsWithString(this.statement, "create type body") || 
                  Token.startsWithString(this.statement, "create or replace type body")) {
                parseTypeBody();
              } else {
                parseType();
              }              
              
              // Reached only when parsing returned normally. Warnings added by initDatatype still
              // count the statement as imported.
              importLog.incrementImportedStatements();
            } catch (Exception e) {
                LOGGER.error(" Parsing " + this.statement + " for Oracle failed!", e);
                // The original, uncleaned statement text is stored, with its line breaks formatted
                // as newlines.
                importLog.addFailedStatement(FormatCR(statement, "\n"));
            }
        } else {
            // Leaves statements that are not type definitions to the rest of the chain.
            nextHandler(statement);
        }

    }
    
    /**
     * Resolves the target structured type from the name after TYPE, creating it and its owner when
     * needed, then fills the proxy from the rest of the statement.
     */
    private void parseType() {
        if (storageDesign != null) {
            // The name may be quoted and schema-qualified. For example, "CREATE TYPE hr.addr_t AS
            // OBJECT (...)" gives typeName "hr.addr_t", ownerName "hr" and schemaSrt "addr_t".
            String typeName = Token.getNameAfterToken(this.statement, "TYPE", '"', '"').trim();
            String ownerName = null;
            String schemaSrt = typeName;
            // The test is "> 0" rather than ">= 0", so a leading dot is not taken as an owner
            // separator.
            if(schemaSrt.indexOf('.') > 0) {
                ownerName = Token.getValBeforeCharacter(typeName, '.');
                schemaSrt = Token.getValAfterCharacter(typeName, '.');
            }
            
            StructuredType structuredType = null;
            StructuredTypeProxyOraclev10g stProxyOracle = null;
            // An existing type with the same unqualified name is reused and its proxy is made sure
            // to exist. Its owner is not changed on this path, even when the statement names one.
            if ((StructuredType) design.getDataTypesDesign().getStructuredTypeSet().getByName(schemaSrt) != null) {
                structuredType = (StructuredType) design.getDataTypesDesign().getStructuredTypeSet()
                        .getByName(schemaSrt);
                storageDesign.getStructuredTypeProxySet().add(structuredType);
                stProxyOracle = (StructuredTypeProxyOraclev10g) storageDesign.getStructuredTypeProxySet()
                        .getProxy(structuredType.getObjectID());
            } else {
                // A new type is named and stamped before its proxy is fetched. The owner is
                // attached only for qualified names; a missing user is created and stamped the
                // same way.
                structuredType = design.getDataTypesDesign().createStructuredType();
                structuredType.setName(schemaSrt);
                design.getRelationalDesign().stampModelObjectDDL(structuredType);
                stProxyOracle = (StructuredTypeProxyOraclev10g) storageDesign.getProxy(structuredType);
                if (stProxyOracle != null && ownerName != null) {
                    UserOraclev10g user = (UserOraclev10g) storageDesign.getUserSet().getByName(ownerName);
                    if(user == null) {
                        user = (UserOraclev10g)storageDesign.getUserSet().createUser();
                        user.setName(ownerName);
                        design.getRelationalDesign().stampModelObjectDDL(user);
                    }
                    stProxyOracle.setOwner(user);
                }
            }
            // The rest of the parsing needs the v10g proxy. When no proxy comes back, the type
            // keeps only its name.
            if (stProxyOracle != null) {
                initInvokerRights(stProxyOracle);
                initOid(stProxyOracle);
                initElementList(structuredType, stProxyOracle);
            }
        }
    }
    
    /**
     * Only CURRENT_USER and DEFINER, matched without regard to case, are stored, and they are
     * always stored in upper case. An empty or other value leaves the invoker rights untouched.
     */
    private void initInvokerRights(StructuredTypeProxyOracle proxyOracle) {
        if (Token.hasToken(this.statement, "AUTHID")) {
            String invokerRights = Token.getTokenAfter(this.statement, "AUTHID");

            if (!"".equalsIgnoreCase(invokerRights)) {
                if (invokerRights.equalsIgnoreCase("CURRENT_USER")) {
                    proxyOracle.setInvokerRights("CURRENT_USER");
                } else if (invokerRights.equalsIgnoreCase("DEFINER")) {
                    proxyOracle.setInvokerRights("DEFINER");
                }
            }
        }
    }

    /**
     * Stores the quoted value that follows the OID keyword as the global OID. Without an OID token
     * the proxy is not touched.
     */
    private void initOid(StructuredTypeProxyOraclev10g proxyOracle) {
        if(Token.hasToken(this.statement, "OID")) {
            proxyOracle.setGlobalOid(Token.getValBetweenQuotes(Token.getStringAfterToken(this.statement, "OID")));
        }
    }

    /**
     * Parses the first method specification at the start of decl, adds a Method with its
     * parameters and return value to the type, and sets flags on the method proxy. It returns the
     * text that follows this specification, so initElementList can call it again until no method
     * keyword is left. keywords marks where the next specification begins.
     */
    private String initMethod(StructuredType type, String decl, String[] keywords) {
        // Flags are kept as the YES/NO strings that the proxy setters take. Instantiable defaults
        // to YES and the others to NO, matching a method that has no modifiers.
        String isOverriding = "NO";
        String isFinal = "NO";
        String isInstantiable = "YES";
        boolean isConstructor = false;
        int isMapOrder = 0; // MAP = 1, ORDER = 2
        String isStatic = "NO";
        
        // Type-level MAP/ORDER data lives on the type proxy, so the proxy is fetched before any
        // keywords are consumed.
        StructuredTypeProxyOraclev10g proxy = (StructuredTypeProxyOraclev10g)storageDesign.
                getStructuredTypeProxySet().getProxy(type.getObjectID());
        
        // Reads any number of OVERRIDING, FINAL and INSTANTIABLE modifiers in any order, each
        // optionally preceded by NOT, which makes that one modifier NO. For example, "NOT FINAL
        // OVERRIDING MEMBER FUNCTION f" sets isFinal NO and isOverriding YES, and the loop stops
        // at MEMBER.
        boolean fnc = true;
        while (fnc) {
            String value = "YES";
            if (decl.toUpperCase().startsWith("NOT")) {
                decl = Token.cutFirstToken2(decl);
                value = "NO";
            }
            String token = decl.toUpperCase();
            if (token.startsWith("OVERRIDING")) {
                decl = Token.cutFirstToken2(decl);
                isOverriding = value;
            } else if (token.startsWith("FINAL")) {
                decl = Token.cutFirstToken2(decl);
                isFinal = value;
            } else if (token.startsWith("INSTANTIABLE")) {
                decl = Token.cutFirstToken2(decl);
                isInstantiable = value;
            } else {
                fnc = false;
            }
        }
        // STATIC and MEMBER cannot both be present, so MAP/ORDER and MEMBER are only looked for
        // when STATIC is absent.
        if (Token.startsWithString(decl, "STATIC")) {
            isStatic = "YES";
            decl = Token.cutFirstToken2(decl);
        } else {
            // MAP or ORDER is recorded on the type proxy right away. The method itself is linked
            // as the map/order function once its proxy exists.
            if (decl.toUpperCase().startsWith("MAP")) {
                proxy.setMapOrderType("MAP");
                isMapOrder = 1;
                decl = Token.cutFirstToken2(decl);
            } else if (decl.toUpperCase().startsWith("ORDER")) {
                proxy.setMapOrderType("ORDER");
                isMapOrder = 2;
                decl = Token.cutFirstToken2(decl);
            }
            
            if(Token.startsWithString(decl, "MEMBER")) {
                decl = Token.cutFirstToken2(decl);
            }
        }

        // CONSTRUCTOR may come before FUNCTION. The PROCEDURE or FUNCTION keyword is then dropped,
        // so decl starts with the method name.
        String token = Token.getFirstToken(decl);
        if (token.equalsIgnoreCase("CONSTRUCTOR")) {
            isConstructor = true;
            decl = Token.cutFirstToken(decl);
        }
        token = Token.getFirstToken(decl);
        if (token.equalsIgnoreCase("PROCEDURE")) {
            decl = Token.cutFirstToken(decl);
        } else if (token.equalsIgnoreCase("FUNCTION")) {
            decl = Token.cutFirstToken(decl);
        }
        
        // rest is the text before the first keyword of the next specification, and restForFuture
        // is everything after it, returned to the caller. An empty match means no later keyword,
        // so the whole of decl belongs to this method.
        String rest = Token.getStringToFirstMatch(decl, keywords);
        String restForFuture = Token.getStringAfter(decl, rest);
        
        if(!rest.equals("")) {
            decl = rest;
        }
        
        // Takes the possibly quoted name. A "(" stuck to the name is cut off, so "area(x NUMBER)"
        // gives "area".
        rest = Token.getFirstName(decl, '"', '"');  // method name
        if (Token.hasString(rest, "(")) {
            rest = Token.getStringBefore(rest, "(");
        }
        
        // The method is added to the type before its proxy is asked for. If the proxy comes back
        // null, the setters below throw and handle records the whole statement as failed.
        Method method = new Method(type.getDesignPart(), type);
        method.setName(rest);
        method.setDesign(type.getDesign());
        type.addMethod(method);
        method.setConstructor(isConstructor);            
                
        MethodProxyOraclev10g proxMethod = (MethodProxyOraclev10g) storageDesign.getProxy(method);
        proxMethod.setIsStatic(isStatic);
        proxMethod.setOverriding(isOverriding);
        proxMethod.setIsFinal(isFinal);
        proxMethod.setInstantiable(isInstantiable);
        
        // Only a method declared with MAP or ORDER becomes the type's map/order function. A later
        // MAP or ORDER method replaces the earlier link.
        if(isMapOrder != 0) {
            proxy.setMapOrderFunction(proxMethod);
        }
        
        String implInfo = "";
        // Keeps only the text after the name: the parameter list, if any, and the trailing
        // clauses.
        rest = Token.getStringAfter(decl, rest); // get params
        
        // Drops the closing quote left over when the name was quoted.
        if (rest.startsWith("\"")) {
            rest = rest.substring(1).trim();
        }
        // The list is split at commas, but pieces are joined back while "(" outnumbers ")". So "p
        // NUMBER(10" plus "2)" becomes "p NUMBER(10,2)" instead of two bad parameters.
        if (rest.startsWith("(")) {
            String params = Token.getValBetweenBrackets(rest, 1).trim();
            implInfo = Token.getValAfterBrackets(rest, 1);
            StringTokenizer strParams = new StringTokenizer(params, ",");
            String str = null;
            while (strParams.hasMoreTokens()) {
                str = strParams.nextToken().trim();
                StringBuffer bufStr = new StringBuffer(str);
                while (Token.tokenNumber(str, "(") > Token.tokenNumber(str, ")")
                        && strParams.hasMoreTokens()) {
                    bufStr.append(",").append(strParams.nextToken().trim());
                    str = bufStr.toString().trim();
                }
                String parName = Token.getFirstName(str, '"', '"');

                // SELF is not stored as a parameter. Only its NOCOPY hint is kept, as copySelf NO
                // on the method proxy.
                if (parName.equalsIgnoreCase("SELF")) {
                    if (Token.hasToken(str, "NOCOPY")) {
                        proxMethod.setCopySelf("NO");
                    }
                } else {
                    String parType = Token.getStringAfter(str, parName);

                    if (parType.startsWith("\"")) {
                        parType = parType.substring(1).trim();
                    }

                    // Direction defaults to IN. "IN OUT " is tested first, with its trailing
                    // space, so it is not taken for plain IN. For example, "x IN OUT NOCOPY
                    // NUMBER" gives direction IN OUT, copy NO and type text "NUMBER".
                    String directionType = "IN";
                    if (parType.toUpperCase().startsWith("IN OUT ")) {
                        directionType = "IN OUT";
                        parType = Token.cutTokenFromFront(parType, directionType);
                    } else if (Token.getFirstToken(parType).equalsIgnoreCase("IN")) {
                        directionType = "IN";
                        parType = Token.cutFirstToken(parType);
                    } else if (Token.getFirstToken(parType).equalsIgnoreCase("OUT")) {
                        directionType = "OUT";
                        parType = Token.cutFirstToken(parType);
                    }
                    String copyArgYN = "YES";
                    if (Token.getFirstToken(parType).equalsIgnoreCase("NOCOPY")) {
                        copyArgYN = "NO";
                        parType = Token.cutFirstToken(parType);
                    }
                    // The parameter is added to the method before its datatype is resolved.
                    // Direction and copy flags are stored only when a parameter proxy exists.
                    MethodParam param = new MethodParam((method.getDesignPart()));
                    param.setName(parName);
                    param.setDesign(method.getDesign());
                    method.addParameter(param);
                    initDatatype(parType, param);
                    if (storageDesign.getProxy(param) != null) {
                        MethodParamProxyOracle proxParam = (MethodParamProxyOracle) storageDesign
                                .getProxy(param);
                        proxParam.setDirectionType(directionType);
                        proxParam.setCopyArgument(copyArgYN);
                    }
                }
            }
        } else {
            // Without a parameter list, everything after the name is treated as return and
            // implementation text.
            implInfo = rest;
        }
        
        // The return part ends at the first IS or AS token, and the text after it becomes
        // implInfo. The first token of the return part is used as the return parameter's name and
        // the rest as its datatype. For example, "RETURN NUMBER(5)" gives a parameter named RETURN
        // with type NUMBER and precision 5.
        if(implInfo.toUpperCase().startsWith("RETURN")) {
            String returnInfo = implInfo;
            
            if(Token.hasToken(returnInfo, "IS")) {
                returnInfo = Token.getStringBeforeToken(returnInfo, "IS");
                implInfo = Token.getStringAfterToken(implInfo, "IS");
            } else if (Token.hasToken(returnInfo, "AS")) {
                returnInfo = Token.getStringBeforeToken(returnInfo, "AS");
                implInfo = Token.getStringAfterToken(implInfo, "AS");
            }
            
            if (!"".equalsIgnoreCase(returnInfo)) {
                String returnName = Token.getFirstToken(returnInfo);

                MethodParam returnparam = new MethodParam((method.getDesignPart()));
                returnparam.setName(returnName);
                returnparam.setDesign(method.getDesign());
                returnInfo = Token.cutFirstToken(returnInfo);
                initDatatype(returnInfo, returnparam);
                method.setReturnValue(returnparam);
            }
        }
                
        // Parameter : PARALLEL_ENABLE <partitioning clause> <streaming clause> (and other things but this one) 
        String param = "PARALLEL_ENABLE";
        // These clause checks read rest, the whole text after the method name. For
        // PARALLEL_ENABLE, the partitioning and streaming text runs from the keyword up to
        // AGGREGATE or PIPELINED, or to the end of rest when neither appears.
        if (Token.hasToken(rest, param)) {
            proxMethod.setParallel("YES");
            String middlePartition = Token.getStringAfter(rest, param);
            if (Token.hasToken(middlePartition, "AGGREGATE")) {
                middlePartition = Token.getStringBeforeToken(middlePartition, "AGGREGATE");
            } else if (Token.hasToken(middlePartition, "PIPELINED")) {
                middlePartition = Token.getStringBeforeToken(middlePartition, "PIPELINED");
            }
            proxMethod.setPartitioningAndStreaming(middlePartition);
        }
        
        param = "DETERMINISTIC";
        if (Token.hasToken(rest, param)) {
            proxMethod.setDeterministic("YES");
        }
        
        // Checked in order: AGGREGATE USING, then PIPELINED USING, then bare PIPELINED. Only the
        // bare PIPELINED form goes on to read the implementation language.
        param = "AGGREGATE USING";
        if (Token.hasString(rest, param)) {
            proxMethod.setPipeliningAndAggregation("Aggregate Using");
        } else {
            param = "PIPELINED USING";
            if (Token.hasString(rest, param)) {
                proxMethod.setPipeliningAndAggregation("Pipelined Using");
            } else {
                param = "PIPELINED";
                if (Token.hasString(rest, param)) {
                    proxMethod.setPipeliningAndAggregation("Pipelined");
                    implInfo = Token.getStringAfter(rest, param);
                    // Skips the two tokens after PIPELINED, such as "impl AS", so that middleAggr
                    // can start with LANGUAGE. That test is case-sensitive.
                    String middleAggr = Token.cutFirstToken(implInfo);
                    middleAggr = Token.cutFirstToken(middleAggr);
                    // The implementation text stored is the part after PIPELINED and before AS.
                    proxMethod.setPipeliningAndAggregationImpl(Token.getStringBefore(implInfo, "AS"));
                    if (!"".equalsIgnoreCase(middleAggr) && middleAggr.startsWith("LANGUAGE")) {
                        String temp = Token.cutFirstToken(middleAggr);
                        // For JAVA, the quoted Java name is kept. For C, the optional NAME,
                        // LIBRARY, AGENT IN (...), WITH CONTEXT and PARAMETERS (...) clauses are
                        // each read from the remaining text, in that order.
                        if (Token.getFirstToken(temp).equalsIgnoreCase("JAVA")) {
                            proxMethod.setImplLanguage("Java");
                            temp = Token.cutFirstToken(temp);
                            proxMethod.setJavaName(Token.getValBetweenQuotes(temp));
                        } else if (Token.getFirstToken(temp).equalsIgnoreCase("C")) {
                            proxMethod.setImplLanguage("C");
                            temp = Token.cutFirstToken(temp);
                            if (Token.getFirstToken(temp).equalsIgnoreCase("NAME")) {
                                temp = Token.cutFirstToken(temp);
                                proxMethod.setCName(Token.getFirstToken(temp));
                                temp = Token.cutFirstToken(temp);
                            }
                            String valToken = Token.getTokenAfter(temp, "LIBRARY");
                            if (!"".equalsIgnoreCase(valToken)) {
                                proxMethod.setCLibrary(valToken);
                            }
                            param = "AGENT IN";
                            if (Token.hasString(temp, param)) {
                                String agent = Token.getStringAfter(temp, param);
                                proxMethod.setAgentArguments(Token.getValBetweenBrackets(agent, 1));
                            }
                            param = "WITH CONTEXT";
                            if (Token.hasString(temp, param)) {
                                proxMethod.setWithContext("YES");
                            }
                            param = "PARAMETERS";
                            if (Token.hasString(temp, param)) {
                                // Takes the first bracketed group found after dropping one leading
                                // token from temp.
                                String parParam = Token.getValBetweenBrackets(Token.cutFirstToken(temp),
                                        1);
                                proxMethod.setCPartemeters(parParam);
                            }
                        }
                    }
                }
            }
        }
        
        initPragma(proxMethod, rest);
        
        // The text after this specification's end keyword, which the caller feeds back in for the
        // next method.
        return restForFuture;
    }
    
    private String initPragma(MethodProxyOracle methodProxy, String text) {
        String param = "PRAGMA RESTRICT_REFERENCES";
        if (Token.hasString(text, param)) {
            text = Token.getStringAfter(text, "RESTRICT_REFERENCES").trim();
            if (Token.hasCloseAndOpenBrackets(text)) {
                StringBuffer sb = new StringBuffer("PRAGMA RESTRICT_REFERENCES (");
                sb.append(Token.getValBetweenBrackets(text));
                sb.append(")");
                methodProxy.setPragmaClause(sb.toString());
                text = Token.getValAfterBrackets(text, 1);
            }            
        }
        return text;
    }
    
    /**
     * Works on an upper-cased copy. A leading REF is removed and remembered. The base name is the
     * first token with any bracket part cut off, then widened for multi-word Oracle types. For
     * example, "NUMBER(10,2)" gives NUMBER with precision 10 and scale 2, and "VARCHAR2(30)" gives
     * size 30.
     */
    private void initDatatype(String typeDecl, DataTypeObject dataTypeObject) {
        typeDecl = typeDecl.toUpperCase();
        boolean isRef = Token.getFirstToken(typeDecl).equalsIgnoreCase("REF");
        if(isRef) {
            typeDecl = Token.cutFirstToken(typeDecl);
        }
        int precision = 0;
        int scale = 0;
        String datatypeName = Token.getFirstToken(typeDecl);
        int end = datatypeName.indexOf("(");
        if (end >= 0) {
            datatypeName = datatypeName.substring(0, end);
        }
        // TIMESTAMP defaults to precision 6, and INTERVAL types get default precision and scale.
        // An explicit bracket value parsed below replaces these defaults, as in "TIMESTAMP(3) WITH
        // TIME ZONE", which gives precision 3.
        if (datatypeName.equals("TIMESTAMP")) {
            if (typeDecl.indexOf("WITH") >= 0) {
                if (typeDecl.indexOf("LOCAL") >= 0) {
                    datatypeName = "TIMESTAMP WITH LOCAL TIME ZONE";
                } else {
                    datatypeName = "TIMESTAMP WITH TIME ZONE";
                }
            }
            precision=6;
        } else if (datatypeName.equals("INTERVAL")) {
            if (typeDecl.indexOf("YEAR") >= 0) {
                datatypeName = "INTERVAL YEAR TO MONTH";
                precision=2;
            } else if (typeDecl.indexOf("DAY") >= 0) {
                datatypeName = "INTERVAL DAY TO SECOND";
                precision=2;
                scale=6;
            }
        } else if (datatypeName.equals("DOUBLE")) {
            datatypeName = "DOUBLE PRECISION";
        }
        // INTERVAL DAY TO SECOND can carry two bracket groups, one after DAY and one after SECOND,
        // so it is parsed on its own path. For example, "INTERVAL DAY(3) TO SECOND(4)" gives
        // precision 3 and scale 4. Every other bracketed type reads only the first group.
        if (Token.hasCloseAndOpenBrackets(typeDecl)) {
            if (datatypeName.equals("INTERVAL DAY TO SECOND")) {
                String str = Token.cutTokenFromFront(typeDecl, "INTERVAL");
                String str2 = Token.cutTokenFromFront(str, "DAY");
                if (str2.startsWith("(")) {
                    String prec = Token.getValBetweenBrackets(str2, 1).trim();
                    try {
                        precision = Integer.parseInt(prec);
                    } catch (NumberFormatException nan) {
                        // A value that is not a number keeps the default and adds a warning, but
                        // the statement still counts as imported.
                        LOGGER.error("Wrong precision format " + prec);
                        importLog.addWarning("Wrong precision format in statement " + statement);
                    }
                }
                str2 = Token.cutTokenFromFront(Token.getStringAfterToken(str, "TO"), "SECOND");
                if (str2.startsWith("(")) {
                    String prec = Token.getValBetweenBrackets(str2, 1).trim();
                    try {
                        scale = Integer.parseInt(prec);
                    } catch (NumberFormatException nan) {
                        LOGGER.error("Wrong precision format " + prec);
                        importLog.addWarning("Wrong precision format in statement " + statement);
                    }
                }
            } else {
                // "a,b" sets both precision and scale, while a single value sets only precision.
                // If the first number fails, the scale is not read either.
                String returnInfo = Token.getValBetweenBrackets(typeDecl, 1);
                int indComma = returnInfo.indexOf(',');
                if (indComma > -1) {
                    try {
                        precision = Integer.parseInt(returnInfo.substring(0, indComma).trim());
                        scale = Integer.parseInt(returnInfo.substring(indComma + 1).trim());
                    } catch (NumberFormatException nan) {
                        LOGGER.error("wrong format in SHCreateTypeOracle.initDatatype : "
                                + nan.getMessage()); //$NON-NLS-1$
                        importLog.addWarning("Wrong Precision/Scale value in statement " + statement);
                    }
                } else {
                    try {
                        precision = Integer.parseInt(returnInfo.trim());
                    } catch (NumberFormatException nan) {
                        LOGGER.error("wrong format in SHCreateTypeOracle.initDatatype : "
                                + nan.getMessage()); //$NON-NLS-1$
                        importLog.addWarning("Wrong Size value in statement " + statement);
                    }
                }
            }
        }
        LogicalDatatype dDatatype = null;
        // The name is first normalized and then changed for the storage design's RDBMS type before
        // being looked up as a logical datatype. An UNKNOWN result counts as no built-in match.
        String transformedName = StandardDatatypeNames.getUsedDatatypeName(datatypeName);
        transformedName = StandardDatatypeNames
                .getTransformedDatatypeName(transformedName, getStorageDesign().getRDBMSType());
        dDatatype = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign()
                .getRDBMSType(), transformedName);
        if (dDatatype != null && !transformedName.equalsIgnoreCase("UNKNOWN")) {
            dataTypeObject.setType(dDatatype);
            if (precision > 0) {
                // Character types and RAW take the number as a size, other types as a precision. A
                // precision of 0 and a scale of 0 leave the object's values untouched.
                if (transformedName.indexOf("CHAR") >= 0 || transformedName.equalsIgnoreCase("RAW")) {
                    dataTypeObject.setSize(Integer.toString(precision));  
                } else {
                    dataTypeObject.setPrecision(precision);
                }
            }
            if (scale != 0) {
                dataTypeObject.setScale(scale);
            }
        } else {
            // not a built-in type: look for a user-defined structured or collection type
            StructuredType structuredType = (StructuredType) dataTypeObject.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(datatypeName);
            // The lookup uses the upper-cased name and tries structured types before collection
            // types. If neither matches, the object's type is left as it was and no warning is
            // added.
            if (structuredType != null) {
                dataTypeObject.setType(structuredType);
            } else {
                CollectionType collectionType = (CollectionType) dataTypeObject.getDesign().getDataTypesDesign().getCollectionTypeSet().getByName(datatypeName);
                if (collectionType != null) {
                    dataTypeObject.setType(collectionType);
                }
            }
        }
        // REF is only ever set to true here, never cleared.
        if(isRef) {
            dataTypeObject.setReference(isRef);
        }
    }

    /**
     * Finds or creates the type named after BODY, in the same way as parseType; a missing type is
     * logged and an empty placeholder is created. It then hands everything after the first IS or
     * AS token to initMethods.
     */
    private void parseTypeBody() {
        if (storageDesign != null) {
            String typeName = Token.getNameAfterToken(this.statement, "BODY", '"', '"').trim();
            String schemaSrt = typeName;
            String ownerName = null;
            if(schemaSrt.indexOf('.') > 0) {
                ownerName = Token.getValBeforeCharacter(typeName, '.');
                schemaSrt = Token.getValAfterCharacter(typeName, '.');
            }
            
            StructuredTypeProxyOracle stProxyOracle = null;
            if ((StructuredType) design.getDataTypesDesign().getStructuredTypeSet().getByName(schemaSrt) != null) {
                StructuredType structuredType = (StructuredType) design.getDataTypesDesign()
                        .getStructuredTypeSet().getByName(schemaSrt);
                storageDesign.getStructuredTypeProxySet().add(structuredType);
                stProxyOracle = (StructuredTypeProxyOracle) storageDesign.getStructuredTypeProxySet()
                        .getProxy(structuredType.getObjectID());
            } else {
                LOGGER.error("Type " + schemaSrt + " does not exist!");
                StructuredType structuredType = design.getDataTypesDesign().createStructuredType();
                structuredType.setName(schemaSrt);
                design.getRelationalDesign().stampModelObjectDDL(structuredType);
                stProxyOracle = (StructuredTypeProxyOracle) storageDesign.getProxy(structuredType);
                if (stProxyOracle != null && ownerName != null) {
                    UserOraclev10g user = (UserOraclev10g) storageDesign.getUserSet().getByName(ownerName);
                    if(user == null) {
                        user = (UserOraclev10g)storageDesign.getUserSet().createUser();
                        user.setName(ownerName);
                        design.getRelationalDesign().stampModelObjectDDL(user);
                    }
                    stProxyOracle.setOwner(user);
                }
            }

            // Drops tokens from the front until IS or AS is found. If neither appears, no method
            // bodies are read.
            String rest = this.statement;
            String token = null;

            while (rest.length() > 0) {
                token = Token.getFirstToken(rest);
                rest = Token.cutTokenFromFront(rest, token);
                if (token.equalsIgnoreCase("IS") || token.equalsIgnoreCase("AS")) {
                    initMethods(rest, stProxyOracle);
                    break;
                }
            }
        }
    }

    /**
     * Walks through the method implementations in a type body. For each one it strips modifiers,
     * reads the name and parameter list, finds the matching declared method proxy, and stores the
     * text after its IS/AS as the body. A method with no matching declaration is skipped.
     */
    private void initMethods(String body, StructuredTypeProxyOracle typeProxy) {
        // initialize methods of type
        String rest, token2;
        rest = body;

        if(rest != null) {
            String desc[] = {"OVERRIDING", "FINAL", "INSTANTIABLE", "MEMBER", "STATIC", "PROCEDURE",
                "CONSTRUCTOR", "FUNCTION"};

            String methodName = "";
            // delete "IS" properties
            if (Token.startsWithString(rest.toUpperCase(), "IS")
                    || Token.startsWithString(rest.toUpperCase(), "AS")) {
                rest = Token.cutFirstToken2(rest);
            }
            // Each pass consumes one method implementation from rest. The loop ends once no method
            // keyword is left in the remaining text.
            while (Token.hasToken(rest, "MEMBER") || Token.hasToken(rest, "STATIC")
                    || Token.hasToken(rest, "CONSTRUCTOR") || Token.hasToken(rest, "PROCEDURE")
                    || Token.hasToken(rest, "FUNCTION")) {
                // Modifier words are dropped in their declaration order; the prefix checks here
                // ignore case, as those in initMethod do.
                rest = rest.trim();
                if (rest.toUpperCase().startsWith("OVERRIDING")) {
                    rest = Token.cutFirstToken2(rest);
                }

                if (rest.toUpperCase().startsWith("FINAL")) {
                    rest = Token.cutFirstToken2(rest);
                }

                if (rest.toUpperCase().startsWith("INSTANTIABLE")) {
                    rest = Token.cutFirstToken2(rest);
                }
                
                if (rest.toUpperCase().startsWith("MAP") || rest.toUpperCase().startsWith("ORDER")) {
                    rest = Token.cutFirstToken2(rest);
                }
                
                if (rest.toUpperCase().startsWith("STATIC") || rest.toUpperCase().startsWith("MEMBER")) {
                    rest = Token.cutFirstToken2(rest);
                }

                if (rest.toUpperCase().startsWith("CONSTRUCTOR")) {
                    rest = Token.cutFirstToken2(rest);
                }

                // Drops the PROCEDURE or FUNCTION keyword, so token2 starts with the method name.
                token2 = Token.cutFirstToken2(rest); // cut "PROCEDURE"/"FUNCTION" keyword
                // get name of method
                methodName = Token.getFirstName(token2, '"', '"');
                if (Token.hasString(methodName, "(")) {
                    methodName = Token.getStringBefore(methodName, "(");
                }
                // method_imp runs up to the next method keyword, or takes all of token2 when there
                // is none. rest is moved on by the length of method_imp.
                String method_imp = Token.getStringToFirstMatch(token2, desc);
                // set rest after implematation of method
                if (method_imp.equals("")) {
                    method_imp = token2;
                }
                rest = token2.substring(method_imp.length());
                // Only for the last method, the type body's closing END and semicolon are removed.
                // For example, "BEGIN x := 1; END; END;" becomes "BEGIN x := 1; END;".
                if(rest.length() == 0) {
                    method_imp = Token.trimRight(method_imp);
                    if(method_imp.endsWith(";")) {
                        method_imp = method_imp.substring(0, method_imp.length() - 1).trim();
                    }
                    if(method_imp.toUpperCase().endsWith(" END")) {
                        method_imp = method_imp.substring(0, method_imp.length() - 4);
                    }
                }
                
                List paramNames = new ArrayList();
                List paramTypes = new ArrayList();
                // The parsed names and types, in declaration order, are used to tell overloaded
                // methods apart.
                getMethodParams(method_imp, paramNames, paramTypes);                

                // Matches on name and parameter lists within this type's proxy. When no declared
                // method matches, the implementation is dropped.
                MethodProxyOraclev10g methodProxy = (MethodProxyOraclev10g) storageDesign.getMethodProxySet().getMethodByNameAndParams(typeProxy, methodName, paramNames, paramTypes);

                if (methodProxy != null) {
                    // A constructor's RETURN SELF AS RESULT is skipped so that its AS is not taken
                    // as the start of the body.
                    if(Token.hasString(method_imp.toUpperCase(), "RETURN SELF AS RESULT")) {
                        method_imp = Token.getStringAfter(method_imp, "RETURN SELF AS RESULT");
                    }
                    String ddl = "";
                    // The body is everything after the first IS or AS token. It is stored both on
                    // the model method and as the proxy's PL/SQL body.
                    while (method_imp.length() > 0) {
                        ddl = Token.getFirstToken(method_imp);
                        method_imp = Token.cutTokenFromFront(method_imp, ddl);
                        if (ddl.equalsIgnoreCase("IS") || ddl.equalsIgnoreCase("AS")) {
                            methodProxy.getMethod().setBody(method_imp);
                            methodProxy.setPLSQLBody(method_imp);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the two lists in order from the first bracketed group of the declaration, skipping a
     * SELF IN OUT parameter. Each type keeps only the text after any IN, OUT, IN OUT or NOCOPY
     * words. For example, "(a IN NUMBER, b OUT DATE)" adds names a and b and types NUMBER and
     * DATE.
     */
    private void getMethodParams(String methodDecl, List paramNames, List paramTypes) {
        if (Token.hasCloseAndOpenBrackets(methodDecl)) {
            String pars = Token.getValBetweenBrackets(methodDecl, 1);
            if(!pars.trim().equals("")) {
                StringTokenizer strPar = new StringTokenizer(pars, ",");
                String oldtoken = "";
                while (strPar.hasMoreTokens()) {
                    oldtoken = strPar.nextToken();

                    if (Token.startsWithString(oldtoken.toUpperCase(), "SELF IN OUT")) {
                        continue;
                    }

                    String paramName = Token.getFirstName(oldtoken, '"', '"');                    
                    String paramType = Token.getStringAfter(oldtoken, paramName);
                    if (paramType.startsWith("\"")) {
                        paramType = paramType.substring(1).trim();
                    }
                    if(Token.hasString(paramType.toUpperCase(), "IN OUT ")) {
                        paramType = Token.getStringAfter(paramType, "IN OUT");
                    } else if(Token.hasToken(paramType, "IN")) {
                        paramType = Token.getStringAfterToken(paramType, "IN");
                    } else if (Token.hasToken(paramType, "OUT")) {
                        paramType = Token.getStringAfterToken(paramType, "OUT");
                    }
                    if (Token.hasToken(paramType, "NOCOPY")) {
                        paramType = Token.getStringAfterToken(paramType, "NOCOPY");
                    }
                    paramNames.add(paramName);
                    paramTypes.add(paramType);
                }
            }
        }
    }

    /**
     * Reads the object body of a type specification. Attributes come first, then method
     * specifications, and the FINAL/INSTANTIABLE flags come after the closing bracket. For a
     * subtype it also links the parent type, and for a Java-mapped type it records the Java class.
     */
    private void initElementList(StructuredType type, StructuredTypeProxyOraclev10g typeProxy) {
        String preString = "";
        if (Token.hasString(this.statement.toUpperCase(), "IS OBJECT")) {
            preString = Token.getStringAfter(this.statement, "IS OBJECT");
        } else if (Token.hasString(this.statement.toUpperCase(), "AS OBJECT")) {
            preString = Token.getStringAfter(this.statement, "AS OBJECT");
        } else if (Token.hasToken(this.statement, "UNDER")) {
            String superTypeClause = Token.getStringAfterToken(this.statement, "UNDER");
            String superTypeName = Token.getFirstName(superTypeClause, '"', '"');
            if(superTypeName.indexOf('.') > 0) {
                superTypeName = Token.getValAfterCharacter(superTypeName, '.').trim();
            }
            preString = Token.getStringAfter(superTypeClause, superTypeName);
            if(!"".equalsIgnoreCase(superTypeName)) {
                if(design.getDataTypesDesign().getStructuredTypeSet().getByName(superTypeName) != null) {
                    type.setParentType((StructuredType)design.getDataTypesDesign().getStructuredTypeSet()
                            .getByName(superTypeName), false);
                }
            }
        }
        
        // For a SQLJ object type, stores the Java class named after EXTERNAL NAME and the first
        // token after LANGUAGE JAVA USING.
        if(Token.hasString(preString, "LANGUAGE JAVA USING")) {
            typeProxy.setJavaClass(Token.getFirstToken(Token.getStringAfter(preString, "EXTERNAL NAME")));
            typeProxy.setMapToJavaClass("YES");
            String javaInstanceMethod = Token.getFirstToken(Token.getStringAfter(preString, "LANGUAGE JAVA USING"));
            typeProxy.setJavaInstanceUsing(javaInstanceMethod);
            preString = Token.getStringAfterToken(this.statement, javaInstanceMethod);            
        }
        
        if (!preString.equals("")) {
            // typeProperties is the upper-cased text after the first bracket group, and methodDecl
            // is the text inside that group.
            String typeProperties = Token.getValAfterBrackets(preString, 1).toUpperCase();
            String methodDecl = Token.getValBetweenBrackets(preString, 1);

            String desc[] = {"NOT OVERRIDING", "OVERRIDING", "NOT FINAL", "FINAL", 
                    "NOT INSTANTIABLE", "INSTANTIABLE", "MEMBER", "STATIC", "PROCEDURE",
                    "CONSTRUCTOR", "FUNCTION", "MAP", "ORDER"};
            
            // Everything before the first method keyword is taken as the attribute list. The
            // attribute text is then removed from methodDecl, which leaves only method
            // specifications.
            String params = Token.getStringToFirstMatch(methodDecl, desc);
            params = params.trim();
            if (!"".equalsIgnoreCase(params)) {
                methodDecl = Token.getStringAfter(methodDecl, params);
                StringTokenizer strParam = new StringTokenizer(params, ",");
                String nextToken = "";
                while (strParam.hasMoreTokens()) {
                    nextToken = strParam.nextToken();
                    // Attribute pieces are joined back while a bracket is still open, so "amt
                    // NUMBER(10" and " 2)" become "amt NUMBER(10,  2)".
                    while (Token.hasOpenBracketNoClose(nextToken) && strParam.hasMoreTokens()) {
                        nextToken = nextToken + ", " + strParam.nextToken();
                    }
                    String collName = Token.getFirstName(nextToken, '"', '"');
                    String collType = Token.getStringAfter(nextToken, collName);
                    if (collType.startsWith("\"")) {
                        collType = collType.substring(1).trim();
                    } 
                    String mapToName = "";
                    // A SQLJ attribute's quoted EXTERNAL NAME is kept as its Java mapping.
                    // Otherwise an empty string is stored.
                    if (Token.hasString(collType, "EXTERNAL NAME")) {
                        mapToName = Token.getValBetweenQuotes(Token.getStringAfter(collType, "EXTERNAL NAME"));
                    }
                    // An attribute that already exists with the same name is reused and its
                    // datatype updated, so importing the type again does not create duplicates.
                    TypeElement param = type.getElementByName(collName);
                    if(param == null) {
                        param = new TypeElement(type.getDesignPart(), type);
                        param.setName(collName);
                        param.setDesign(type.getDesign());
                        type.add(param);
                    }
                    initDatatype(collType, param);
                    TypeElementProxyOraclev10g elementProxy = (TypeElementProxyOraclev10g)storageDesign.getProxy(param);
                    if(elementProxy != null) {
                        // SQLJ attribute mapping
                        elementProxy.setSqlJAttr(mapToName);
                    }
                }
            }
            // Each initMethod call consumes one specification and returns the text after it, until
            // no method keyword is left.
            if (!methodDecl.equals("")) {
                while (Token.hasToken(methodDecl, "MEMBER") || Token.hasToken(methodDecl, "STATIC") || Token.hasToken(methodDecl, "CONSTRUCTOR")
                        || Token.hasToken(methodDecl, "PROCEDURE") || Token.hasToken(methodDecl, "FUNCTION")) {
                    methodDecl = initMethod(type, methodDecl.trim(), desc);
                }
            }
            
            // Reads type-level flags such as ") NOT FINAL INSTANTIABLE", which calls
            // setFinal(false) and setInstantiable(true). A flag that does not appear is left
            // unchanged.
            boolean fnc = true;
            while (fnc) {
                boolean value = true;
                if (typeProperties.startsWith("NOT")) {
                    value = false;
                    typeProperties = Token.cutFirstToken2(typeProperties);
                }
                if (typeProperties.startsWith("FINAL")) {
                    type.setFinal(value);
                    typeProperties = Token.cutFirstToken2(typeProperties);
                } else if (typeProperties.startsWith("INSTANTIABLE")) {
                    type.setInstantiable(value);
                    typeProperties = Token.cutFirstToken2(typeProperties);
                } else {
                    fnc = false;
                }
            }
        }
    }
}
