/*
 * Generates Oracle DDL text for object types into a StringBuffer. It writes a CREATE OR REPLACE
 * TYPE specification holding attributes and method signatures, an optional CREATE OR REPLACE TYPE
 * BODY holding method implementations, and GRANT statements for matching permissions. Control
 * enters through doAppend. For a storage proxy, doAppend records the proxy's storage design in a
 * field, then calls the spec, body and permission builders in that order; for a logical
 * StructuredType it emits only a comment. The spec and body builders each assemble one statement
 * in a local buffer, picking clauses from the proxy's "YES"/"NO" and keyword-like strings, and
 * pass it to the inherited appendToBuffer with a mark string that holds the statement head. Names
 * and datatypes are resolved through that stored storage design, so it must be set before any
 * helper runs.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.MethodParamProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.MethodProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.MethodProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StructuredTypeProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TypeElementProxyOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Serves both logical StructuredType objects and their Oracle storage proxies. canHandle admits
 * either kind only when it is marked for generation, and doAppend then chooses its output by the
 * object's runtime type.
 */
public class SSBStructuredTypeOraclev9i extends AbstractSSBOracle {
	/**
	 * Holds the storage design of the proxy currently being generated. doAppend assigns it at the
	 * start of each proxy call, and the spec and body helpers read it for every formatted name and
	 * every datatype lookup. Those helpers therefore depend on doAppend having set it first;
	 * calling them directly on a fresh instance would dereference null.
	 */
	private StorageDesign storageDesign;
	
        /**
         * A StructuredType gets only a leading newline and its comment. A
         * StructuredTypeProxyOraclev9i gets, in order, a comment, the type spec, the type body,
         * grants and a counter increment. Any other object appends nothing.
         */
        protected void doAppend(StringBuffer buffer, Object object, boolean beautify)
        {
            if (object instanceof StructuredType){
                StructuredType structuredType = (StructuredType) object;
                
                // First append commnets
                appendNewLine(buffer, beautify, 0);
                appendComment(buffer,structuredType);
                
            } else if (object instanceof StructuredTypeProxyOraclev9i) {
                
                StructuredTypeProxyOraclev9i structuredTypeProxy = (StructuredTypeProxyOraclev9i) object;
                
                // Get StorageDesign
                storageDesign = structuredTypeProxy.getStorageDesign();
                
                // A predefined type produces no output at all: no comment, no DDL, no grants, and
                // no increment of the counter.
                if (!structuredTypeProxy.getStructuredType().isPredefined()) {
                    // First append commnets
                    appendNewLine(buffer, beautify, 0);
                    appendComment(buffer, structuredTypeProxy);

                    // Append the entire create clause
                    appendFullDefinition(buffer, (StructuredTypeProxyOraclev9i) structuredTypeProxy, beautify);
                    
                    // The body comes after the spec because an Oracle type body can only be
                    // created for an existing type specification. This call writes nothing unless
                    // the type has at least one instantiable PL/SQL method.
                    appendCreateTypeBody(buffer, (StructuredTypeProxyOraclev9i) structuredTypeProxy, beautify);

					// Permissions
					appendPermissions(buffer, (StructuredTypeProxyOraclev9i) structuredTypeProxy);

					// Only proxies that pass the predefined check reach this increment, so the
					// count covers only types whose DDL was actually written.
					DDLFileMaker.incrementCreateStructuredType();
                }
            }
        }
        
        /**
         * Builds the type specification in this order: header with optional schema prefix and
         * name, optional AUTHID, AS OBJECT or UNDER, optional Java mapping, the parenthesised
         * attribute and method list, then [NOT] FINAL and optional NOT INSTANTIABLE. Worked case:
         * owner "HR", name "ADDR", empty invoker rights, empty supertype, no Java mapping, final
         * "YES" and instantiable "YES" give CREATE OR REPLACE TYPE HR.ADDR AS OBJECT (
         * ...attributes and methods... ) FINAL. Each name appears in whatever form getFormatedName
         * returns.
         */
        private void appendFullDefinition(StringBuffer buffer, StructuredTypeProxyOraclev9i structuredTypeProxy, boolean beautify) {
            StringBuffer fullDefinition = new StringBuffer();
            // Replaced once the name is written, so it holds the statement head; appendToBuffer
            // receives it together with the finished text.
            String mark = "";
            
            // This newline goes to the outer buffer and separates the statement from the comment
            // written before it. Everything that follows goes into the local fullDefinition.
            appendNewLine(buffer, beautify, 0);
            
            // Append Create clause
            appendStringWithSpace(fullDefinition, "CREATE");
            appendStringWithSpace(fullDefinition, "OR");
            appendStringWithSpace(fullDefinition, "REPLACE");
            appendStringWithSpace(fullDefinition, "TYPE");
            
            // Append Schema Name
            if (structuredTypeProxy.getOwner() != null) {
                // The owner reference is checked for null first, and the owner's name must also be
                // non-empty before a schema prefix is written.
                String owner = structuredTypeProxy.getOwner().getName();
                // With an empty owner name the type is left unqualified, and no dot is written.
                if (!"".equals(owner)) {
                    // The schema name and the dot use appendString rather than
                    // appendStringWithSpace, so the dot is joined directly between schema and type
                    // name.
                    appendString(fullDefinition, storageDesign.getFormatedName(owner));
                    appendString(fullDefinition,'.');
                }
            }
            
            // Append Name
            appendStringWithSpace(fullDefinition, storageDesign.getFormatedName(structuredTypeProxy.getName()));
            
            // Taken after the name and before AUTHID, so the mark covers only the CREATE OR
            // REPLACE TYPE head and the qualified name.
            mark = fullDefinition.toString();

            // Append AUTHID DEFINER or CURRENT_USER
            if (!"".equalsIgnoreCase(structuredTypeProxy.getInvokerRights())) {
                appendNewLine(fullDefinition, beautify, 1);
                appendStringWithSpace(fullDefinition, "AUTHID");
                appendStringWithSpace(fullDefinition, structuredTypeProxy.getInvokerRights());
            }
            
            // Append AS OBJECT or UNDER
            if ("".equalsIgnoreCase(structuredTypeProxy.getSuperType())) {
                appendNewLine(fullDefinition, beautify, 1);
                appendStringWithSpace(fullDefinition, "AS");
                appendStringWithSpace(fullDefinition, "OBJECT");
                appendNewLine(fullDefinition, beautify, 1);
            } else {
                appendNewLine(fullDefinition, beautify, 1);
                appendStringWithSpace(fullDefinition, "UNDER");
                appendStringWithSpace(fullDefinition, structuredTypeProxy.getSuperType());
            }
            
            // Append EXTERNAL or NAME or LANGUAGE or USING
            appendSqljObjectType(fullDefinition, structuredTypeProxy, beautify);
            
            // Append '('
            appendStringWithSpace(fullDefinition, '(');
            appendNewLine(fullDefinition,beautify, 2);
            
            // Append elements, if they exist
            appendElements(fullDefinition, structuredTypeProxy, beautify);
            
            // Append methods, if they exist
            appendMethods(fullDefinition, structuredTypeProxy, beautify);
            
            // The closing parenthesis goes on its own line at indentation level 1.
            appendNewLine(fullDefinition, beautify, 1);
            // Append ')'
            appendStringWithSpace(fullDefinition, ')');
            
            // Append NOT
            if ("NO".equalsIgnoreCase(structuredTypeProxy.getFinal())) {
                appendStringWithSpace(fullDefinition, "NOT");
            }
            
            // Append FINAL
            appendStringWithSpace(fullDefinition, "FINAL");
            
            // Append NOT INSTANTIABLE
            if ("NO".equalsIgnoreCase(structuredTypeProxy.getInstantiable())) {
                appendStringWithSpace(fullDefinition, "NOT");
                appendStringWithSpace(fullDefinition, "INSTANTIABLE");
            }
            
            // I have finished the full definition made up of tokens in the fullDefinition with delimiter being spaces
            appendToBuffer(buffer,fullDefinition,mark);
            
            appendNewLine(fullDefinition, beautify, 0);
            // The slash terminator is placed between two level-0 newlines.
            appendLineFinisherWithSlash(fullDefinition, beautify);
            appendNewLine(fullDefinition, beautify, 0);
            
            appendToBuffer(buffer,fullDefinition,mark);
        }
        
        /**
         * Adds EXTERNAL NAME ... LANGUAGE JAVA USING ... only when mapToJavaClass is "YES" in any
         * case. The Java class name and the USING value are inserted verbatim.
         */
        private void appendSqljObjectType(StringBuffer fullDefinition, StructuredTypeProxyOraclev9i structuredTypeProxy, boolean beautify) {
            // Append EXTERNAL or NAME or LANGUAGE or USING
            if ("YES".equalsIgnoreCase(structuredTypeProxy.getMapToJavaClass())) {
                appendNewLine(fullDefinition, beautify, 1);
                appendStringWithSpace(fullDefinition, "EXTERNAL");
                appendStringWithSpace(fullDefinition, "NAME");
                appendStringWithSpace(fullDefinition, structuredTypeProxy.getJavaClass());
                appendStringWithSpace(fullDefinition, "LANGUAGE");
                appendStringWithSpace(fullDefinition, "JAVA");
                appendStringWithSpace(fullDefinition, "USING");
                appendStringWithSpace(fullDefinition, structuredTypeProxy.getJavaInstanceUsing());
            }
        }
        /**
         * Writes one "name datatype" entry per attribute, in the order getElements returns them
         * from the logical type. Each attribute's storage proxy is found with
         * getElementByDesignObject. A comma and newline precede every attribute except the first,
         * so attributes A, B and C give A type, B type, C type with no trailing comma.
         */
        private void appendElements(StringBuffer fullDefinition, StructuredTypeProxyOraclev9i structuredTypeProxy, boolean beautify) {
            boolean firstWrite = true;
            TypeElement[] elements = structuredTypeProxy.getStructuredType().getElements();
            for (int i = 0; i < elements.length; i++) {
                // The cast requires that every attribute's proxy be a TypeElementProxyOraclev9i.
                // The lookup must also return non-null, because its name is read immediately
                // afterwards.
                TypeElementProxyOraclev9i typeElementProxy = (TypeElementProxyOraclev9i) structuredTypeProxy.getElementByDesignObject(elements[i]);
                if (!firstWrite) {
                    appendComma(fullDefinition);
                    appendNewLine(fullDefinition,beautify,2);
                } else {
                    firstWrite = false;
                }
                // Append Name
                appendStringWithSpace(fullDefinition, storageDesign.getFormatedName(typeElementProxy.getName()));
                
                // Append Datatype
                appendStringWithSpace(fullDefinition,typeElementProxy.getDatatype(storageDesign.getRDBMSType().getName()));
                
                // If not empty append External Name
                if (! "".equalsIgnoreCase(typeElementProxy.getSqlJAttr())) {
                    appendStringWithSpace(fullDefinition, "EXTERNAL");
                    appendStringWithSpace(fullDefinition,"NAME");
                    appendString(fullDefinition,'\'');
                    appendString(fullDefinition,typeElementProxy.getSqlJAttr());
                    appendStringWithSpace(fullDefinition,'\'');
                }
            }
        }
        
        private void appendMethods(StringBuffer fullDefinition, StructuredTypeProxyOracle structuredType, boolean beautify) {
            MethodProxyOraclev9i methodProxy;
            Iterator methodsIt = structuredType.getMethods().iterator();
            // A comma is needed before the first method only when elements exist. With two
            // elements and one method the flag is false, so the method starts with a comma after
            // the second attribute. With no elements the first method has no comma and only later
            // methods get one.
            boolean needsFirstWrite = (structuredType.getElements().size() == 0 );
            
            while (methodsIt.hasNext()) {
                methodProxy = (MethodProxyOraclev9i) methodsIt.next();
                
                if (!needsFirstWrite) {
                    appendComma(fullDefinition);
                    appendNewLine(fullDefinition,beautify,2);
                } else {
                    needsFirstWrite = false;
                }
                
                // Append OVERRIDING, FINAL, NOT INSTANTIABLE, INSTANTIABLE
                appendInheritanceClauses(fullDefinition, methodProxy, beautify);
                
                /* Append Procedure Specs
                 */
                boolean isConstructor = "YES".equalsIgnoreCase(methodProxy.getConstructor());
                if (!isConstructor) {
					// This is an identity comparison against the type's map/order function. A
					// match writes getMapOrderType verbatim followed by MEMBER, and takes
					// precedence over the static flag.
					if (structuredType.getMapOrderFunction() == methodProxy) {
                        appendStringWithSpace(fullDefinition, structuredType.getMapOrderType());
                        appendStringWithSpace(fullDefinition, "MEMBER");
                    } else if ("YES".equalsIgnoreCase(methodProxy.getIsStatic())) {
                        appendStringWithSpace(fullDefinition, "STATIC");
                    } else {
                        appendStringWithSpace(fullDefinition, "MEMBER");
                    }
                }
                
                // Passing the constructor flag makes appendProcSpec write CONSTRUCTOR FUNCTION
                // with the type's name and RETURN SELF AS RESULT, instead of the method's own name
                // and return type.
                appendProcSpec(fullDefinition, structuredType, methodProxy, isConstructor, beautify);
                
                appendPragmaClause(fullDefinition, methodProxy, beautify);
            }
        }
        
        /**
         * Any overriding value except "NO" writes OVERRIDING, so an empty value also writes it.
         * NOT INSTANTIABLE takes precedence over FINAL, so the two are never written together. For
         * example, instantiable "NO" with isFinal "YES" gives only NOT INSTANTIABLE.
         */
        private void appendInheritanceClauses(StringBuffer fullDefinition, MethodProxyOraclev9i methodProxy, boolean beautify) {            
            if (!"NO".equalsIgnoreCase(methodProxy.getOverriding())) {
                appendStringWithSpace(fullDefinition, "OVERRIDING");
            }
            if ("NO".equalsIgnoreCase(methodProxy.getInstantiable())) {
                appendStringWithSpace(fullDefinition, "NOT");
                appendStringWithSpace(fullDefinition, "INSTANTIABLE");
            } else if ("YES".equalsIgnoreCase(methodProxy.getIsFinal())) {
                appendStringWithSpace(fullDefinition, "FINAL");
            }
        }
        
        /**
         * Writes one method specification: kind and name, an optional parameter list, the return
         * clause, DETERMINISTIC, PARALLEL_ENABLE, pipelining or aggregation, and, for methods not
         * in PL/SQL, the external LANGUAGE clause. appendCreateTypeBody repeats the name,
         * parameter and return logic inline. A change to signature layout here must also be made
         * there, or the body signatures would stop matching the spec.
         */
        private void appendProcSpec(StringBuffer fullDefinition, StructuredTypeProxyOracle structuredType, MethodProxyOraclev9i methodProxy, boolean isConstructor, boolean beautify) {
            Iterator methodParamsIt;
            MethodParamProxyOracle methodParamProxy;
            if (isConstructor) {
                appendStringWithSpace(fullDefinition, "CONSTRUCTOR");
                appendStringWithSpace(fullDefinition, "FUNCTION");
                // A constructor is named after the type, formatted by the storage design, and
                // never after the method's own name.
                appendStringWithSpace(fullDefinition, storageDesign.getFormatedName(structuredType.getName()));
            } else {
                // Only a method type of "PROCEDURE", in any case, is declared as a procedure;
                // every other value becomes FUNCTION.
                if ( "PROCEDURE".equalsIgnoreCase(methodProxy.getMethodType())) {
                    appendStringWithSpace(fullDefinition, "PROCEDURE");
                } else {
                    appendStringWithSpace(fullDefinition, "FUNCTION");
                }
                appendStringWithSpace(fullDefinition, storageDesign.getFormatedName(methodProxy.getName()));
            }
            
            // Parentheses are written when there are parameters, or when copySelf is "NO" so that
            // SELF can be declared. Otherwise the signature has no parameter list at all.
            if (methodProxy.getParams().size() > 0 || "NO".equalsIgnoreCase(methodProxy.getCopySelf())) {
                appendNewLine(fullDefinition,beautify,2);
                appendStringWithSpace(fullDefinition, '(');
                appendNewLine(fullDefinition,beautify,2);
                boolean isFirstWrite = true;
                
                // Append SELF if there is no NO selected in the Copy Self
                if ("NO".equalsIgnoreCase(methodProxy.getCopySelf()) && "NO".equalsIgnoreCase(methodProxy.getIsStatic())){
                    appendStringWithSpace(fullDefinition, "SELF");
                    appendStringWithSpace(fullDefinition, "IN");
                    appendStringWithSpace(fullDefinition, "OUT");
                    appendStringWithSpace(fullDefinition, "NOCOPY");
                    appendStringWithSpace(fullDefinition, storageDesign.getFormatedName(structuredType.getName()));
                    isFirstWrite = false;
                }
                
                methodParamsIt = methodProxy.getParams().iterator();
                while (methodParamsIt.hasNext()) {
                    methodParamProxy = (MethodParamProxyOracle) methodParamsIt.next();
                    // No comma before the first argument
                    if (isFirstWrite) {
                        isFirstWrite = false;
                    } else {
                        appendComma(fullDefinition);
                        appendNewLine(fullDefinition,beautify,2);
                    }
                    
                    // Append Argument name
                    appendStringWithSpace(fullDefinition, storageDesign.getFormatedName(methodParamProxy.getName()));
                    
                    // Append Argument direction type
                    if (! "".equalsIgnoreCase(methodParamProxy.getDirectionType())) {
                        appendStringWithSpace(fullDefinition, methodParamProxy.getDirectionType());
                    }
                    
                    // Append NOCOPY
                    if ("NO".equalsIgnoreCase(methodParamProxy.getCopyArgument())) {
                        appendStringWithSpace(fullDefinition, "NOCOPY");
                    }
                    
                    // Append Datatype
                    appendStringWithSpace(fullDefinition, methodParamProxy.getDatatype(storageDesign.getRDBMSType().getName()));
                }
                
                appendNewLine(fullDefinition,beautify,2);
                appendStringWithSpace(fullDefinition, ')');
            }
            
            // A constructor always returns SELF AS RESULT. Other methods get a RETURN clause only
            // when the underlying Method has a return value.
            if (isConstructor) {
                appendNewLine(fullDefinition,beautify,2);
                appendStringWithSpace(fullDefinition, "RETURN");
                appendStringWithSpace(fullDefinition, "SELF");
                appendStringWithSpace(fullDefinition, "AS");
                appendStringWithSpace(fullDefinition, "RESULT");
            } else if (((Method)methodProxy.getObject()).getReturnValue() != null) { 
                appendNewLine(fullDefinition,beautify,2);
                appendStringWithSpace(fullDefinition, "RETURN");
                appendStringWithSpace(fullDefinition,((Method)methodProxy.getObject()).getReturnValue().getDataType(storageDesign.getRDBMSType().getName()));
            }
            
            // DETERMINISTIC is added only for "YES". The getter is dereferenced directly, so it
            // must not return null.
            if ( methodProxy.getDeterministic().equalsIgnoreCase("YES") ){
                appendNewLine(fullDefinition,beautify,2);
                appendStringWithSpace(fullDefinition, "DETERMINISTIC");
            }

            // For "YES", the partitioning and streaming text is written verbatim after
            // PARALLEL_ENABLE.
            if ( methodProxy.getParallel().equalsIgnoreCase("YES") ){
                appendNewLine(fullDefinition,beautify,2);
                appendStringWithSpace(fullDefinition, "PARALLEL_ENABLE");
                appendStringWithSpace(fullDefinition, methodProxy.getPartitioningAndStreaming());
            }
            
            // The value is matched against the labels "Pipelined", "Pipelined Using" and
            // "Aggregate Using". Only plain Pipelined appends the implementation text; any other
            // value adds nothing.
            if ( methodProxy.getPipeliningAndAggregation().equalsIgnoreCase("Pipelined") ){
                appendNewLine(fullDefinition,beautify,2);
                appendStringWithSpace(fullDefinition,"PIPELINED");
                appendStringWithSpace(fullDefinition,methodProxy.getPipeliningAndAggregationImpl());
            } else if ( methodProxy.getPipeliningAndAggregation().equalsIgnoreCase("Pipelined Using") ){
                appendNewLine(fullDefinition,beautify,2);
                appendStringWithSpace(fullDefinition,"PIPELINED USING");
            } else if ( methodProxy.getPipeliningAndAggregation().equalsIgnoreCase("Aggregate Using") ){
                appendNewLine(fullDefinition,beautify,2);
                appendStringWithSpace(fullDefinition,"AGGREGATE USING");
            }
            
            // Any implementation language other than PL/SQL gets AS LANGUAGE. Java then adds NAME
            // with the Java name in single quotes, and C adds optional NAME, LIBRARY, optional
            // WITH CONTEXT and optional PARAMETERS.
            if (! "PL/SQL".equalsIgnoreCase(methodProxy.getImplLanguage())) {
                appendNewLine(fullDefinition,beautify,2);
                appendStringWithSpace(fullDefinition,"AS");
                appendNewLine(fullDefinition,beautify,2);
                appendStringWithSpace(fullDefinition,"LANGUAGE");

                if ("Java".equalsIgnoreCase(methodProxy.getImplLanguage())) {                   
                    appendStringWithSpace(fullDefinition,"JAVA");
                    appendStringWithSpace(fullDefinition,"NAME");
                    appendString(fullDefinition,'\'');
                    appendString(fullDefinition,methodProxy.getJavaName());
                    appendStringWithSpace(fullDefinition,'\'');
                } else if ("C".equalsIgnoreCase(methodProxy.getImplLanguage())) {
                    appendStringWithSpace(fullDefinition,"C");
                    // The C NAME clause is written only for a non-empty name. LIBRARY and its
                    // value are written unconditionally in this spec version.
                    if (!"".equalsIgnoreCase(methodProxy.getCName())) {
                        appendStringWithSpace(fullDefinition,"NAME");
                        appendStringWithSpace(fullDefinition,methodProxy.getCName());
                    }
                    appendStringWithSpace(fullDefinition,"LIBRARY");
                    appendStringWithSpace(fullDefinition,methodProxy.getCLibrary());
                    if ("YES".equalsIgnoreCase(methodProxy.getWithContext())) {
                        appendStringWithSpace(fullDefinition,"WITH");
                        appendStringWithSpace(fullDefinition,"CONTEXT");
                    }
                    // The PARAMETERS text is copied verbatim between the parentheses.
                    if (!"".equalsIgnoreCase(methodProxy.getCPartemeters())) {
                        appendNewLine(fullDefinition,beautify,2);
                        appendStringWithSpace(fullDefinition,"PARAMETERS");
                        appendStringWithSpace(fullDefinition,'(');
                        appendStringWithSpace(fullDefinition,methodProxy.getCPartemeters());
                        appendStringWithSpace(fullDefinition,')');
                    }
                }
            } 
        }
        
        private void appendPragmaClause(StringBuffer fullDefinition, MethodProxyOracle methodProxy, boolean beautify) {
            // Append Pragmas
            if (!"".equalsIgnoreCase(methodProxy.getPragmaClause())) {
                appendNewLine(fullDefinition,beautify,2);
                appendStringWithSpace(fullDefinition,"PRAGMA");
                appendStringWithSpace(fullDefinition,"RESTRICT_REFERENCES");
                appendNewLine(fullDefinition,beautify,2);
                appendStringWithSpace(fullDefinition,'(');
                appendNewLine(fullDefinition,beautify,2);
                appendStringWithSpace(fullDefinition,methodProxy.getPragmaClause());
                appendNewLine(fullDefinition,beautify,2);
                appendStringWithSpace(fullDefinition,')');
            }

        }
        
        /**
         * Builds CREATE OR REPLACE TYPE BODY, but only when hasPLSQLMethod finds an instantiable
         * PL/SQL method. The body then includes every constructor and every method whose
         * instantiable flag is not "NO", Java and C ones included, each followed by AS and its
         * implementation. It ends with END and the same terminator sequence as the spec.
         */
        private void appendCreateTypeBody(StringBuffer buffer, StructuredTypeProxyOracle structuredType, boolean beautify) {
            if (hasPLSQLMethod(structuredType)) {
                StringBuffer fullDefinition = new StringBuffer();
                String mark = "";
                
                appendNewLine(buffer, beautify, 0);

                // Append Create clause
                appendStringWithSpace(fullDefinition, "CREATE");
                appendStringWithSpace(fullDefinition, "OR");
                appendStringWithSpace(fullDefinition, "REPLACE");
                appendStringWithSpace(fullDefinition, "TYPE");
                appendStringWithSpace(fullDefinition, "BODY");

                // Append Schema Name
                if (structuredType.getOwner() != null && !"".equals(structuredType.getOwner().getName())) {
                    appendString(fullDefinition, storageDesign.getFormatedName(structuredType.getOwner().getName()));
                    appendString(fullDefinition,'.');
                }

                // Append Name
                appendStringWithSpace(fullDefinition, storageDesign.getFormatedName(structuredType.getName()));
                
                // As in the spec, the mark holds the statement head up to the type name.
                mark = fullDefinition.toString();

                appendNewLine(fullDefinition, beautify, 1);
                appendStringWithSpace(fullDefinition, "AS");
                
                // Append OBJECT Methods    
                MethodProxyOraclev9i methodProxy;
                MethodParamProxyOracle methodParamProxy;
                boolean isFirstWrite;
                
                Iterator methodsIt = structuredType.getMethods().iterator();
                while (methodsIt.hasNext()) {
                    methodProxy = (MethodProxyOraclev9i) methodsIt.next();
                    boolean isConstructor = "YES".equalsIgnoreCase(methodProxy.getConstructor());
                    // Constructors are always implemented. Other methods are skipped only when
                    // instantiable is exactly "NO", so an empty flag is still included.
                    if (isConstructor || !("NO".equalsIgnoreCase(methodProxy.getInstantiable()))) {
                        appendNewLine(fullDefinition, beautify, 1);
                        
                        if (!isConstructor) {
							// This is the same identity test against the map/order function that
							// the spec uses.
							if (structuredType.getMapOrderFunction() == methodProxy) {                        
                                appendStringWithSpace(fullDefinition, structuredType.getMapOrderType());
                                appendStringWithSpace(fullDefinition, "MEMBER");
                            } else if ("YES".equalsIgnoreCase(methodProxy.getIsStatic())) {
                                appendStringWithSpace(fullDefinition, "STATIC");
                                if ("YES".equalsIgnoreCase(methodProxy.getIsFinal())) {
                                    appendStringWithSpace(fullDefinition, "FINAL");
                                }
                            } else {
                                // In the body OVERRIDING requires "YES", while
                                // appendInheritanceClauses writes it for any value but "NO". An
                                // empty flag therefore gives OVERRIDING in the spec but not in the
                                // body.
                                if ("YES".equalsIgnoreCase(methodProxy.getOverriding())) {
                                    appendStringWithSpace(fullDefinition, "OVERRIDING");
                                }
                                if ("YES".equalsIgnoreCase(methodProxy.getIsFinal())) {
                                    appendStringWithSpace(fullDefinition, "FINAL");
                                }
                                appendStringWithSpace(fullDefinition, "MEMBER");
                            }
                            
                            // Append "PROCEDURE" or "FUNCTION"
                            if ( "PROCEDURE".equalsIgnoreCase(methodProxy.getMethodType())) {
                                appendStringWithSpace(fullDefinition, "PROCEDURE");
                            } else {
                                appendStringWithSpace(fullDefinition, "FUNCTION");
                            }
                            appendStringWithSpace(fullDefinition, storageDesign.getFormatedName(methodProxy.getName()));
                        } else {
                            // Append "FINAL"
                            if ( "YES".equalsIgnoreCase(methodProxy.getIsFinal())) {
                                appendStringWithSpace(fullDefinition, "FINAL");
                            } 
                            // Append "CONSTRUCTOR FUNCTION"
                            appendStringWithSpace(fullDefinition, "CONSTRUCTOR");
                            appendStringWithSpace(fullDefinition, "FUNCTION");
                            appendStringWithSpace(fullDefinition, storageDesign.getFormatedName(structuredType.getName()));
                        }
                        
                        // The parameter list repeats appendProcSpec: the same conditions open the
                        // parentheses and add SELF.
                        if (methodProxy.getParams().size() > 0 || "NO".equalsIgnoreCase(methodProxy.getCopySelf())) {
                            appendNewLine(fullDefinition,beautify,2);
                            appendStringWithSpace(fullDefinition, '(');
                            appendNewLine(fullDefinition,beautify,2);
                            isFirstWrite = true;

                            // Append SELF if there is no NO selected in the Copy Self
                            if ("NO".equalsIgnoreCase(methodProxy.getCopySelf()) && "NO".equalsIgnoreCase(methodProxy.getIsStatic())){
                                appendStringWithSpace(fullDefinition, "SELF");
                                appendStringWithSpace(fullDefinition, "IN");
                                appendStringWithSpace(fullDefinition, "OUT");
                                appendStringWithSpace(fullDefinition, "NOCOPY");
                                appendStringWithSpace(fullDefinition, storageDesign.getFormatedName(structuredType.getName()));
                                isFirstWrite = false;
                            }

                            Iterator methodParamsIt = methodProxy.getParams().iterator();
                            while (methodParamsIt.hasNext()) {
                                methodParamProxy = (MethodParamProxyOracle) methodParamsIt.next();
                                // No comma before the first argument
                                if (isFirstWrite) {
                                    isFirstWrite = false;
                                } else {
                                    appendComma(fullDefinition);
                                    appendNewLine(fullDefinition,beautify,2);
                                }

                                // Append Argument name
                                appendStringWithSpace(fullDefinition, storageDesign.getFormatedName(methodParamProxy.getName()));

                                // Append Argument direction type
                                if (! "".equalsIgnoreCase(methodParamProxy.getDirectionType())) {
                                    appendStringWithSpace(fullDefinition, methodParamProxy.getDirectionType());
                                }

                                // Append NOCOPY
                                if ("NO".equalsIgnoreCase(methodParamProxy.getCopyArgument())) {
                                    appendStringWithSpace(fullDefinition, "NOCOPY");
                                }

                                // Append Datatype
                                appendStringWithSpace(fullDefinition,methodParamProxy.getDatatype(storageDesign.getRDBMSType().getName()));

                            }
                            appendNewLine(fullDefinition,beautify,2);
                            appendStringWithSpace(fullDefinition, ')');
                        }

                        // The return clause likewise matches the one written in the spec.
                        if (isConstructor) {
                            appendNewLine(fullDefinition,beautify,2);
                            appendStringWithSpace(fullDefinition, "RETURN");
                            appendStringWithSpace(fullDefinition, "SELF");
                            appendStringWithSpace(fullDefinition, "AS");
                            appendStringWithSpace(fullDefinition, "RESULT");
                        } else if (((Method)methodProxy.getObject()).getReturnValue() != null) {                        
                            appendNewLine(fullDefinition,beautify,2);
                            appendStringWithSpace(fullDefinition, "RETURN");
                            appendStringWithSpace(fullDefinition,((Method)methodProxy.getObject()).getReturnValue().getDataType(storageDesign.getRDBMSType().getName()));
                        }

                        // AS separates signature from implementation for every included method,
                        // whatever its language.
                        appendNewLine(fullDefinition, beautify, 1);
                        appendStringWithSpace(fullDefinition, "AS");
                        appendNewLine(fullDefinition, beautify, 1);

                        // Only the label "PL/SQL", in any case, writes the stored body text.
                        if ("PL/SQL".equalsIgnoreCase(methodProxy.getImplLanguage())) {
                            // A body that is blank after trimming is replaced by a comment and the
                            // block BEGIN NULL; END;, so the method still has a complete block. A
                            // non-blank body is written untrimmed.
                            if (! "".equalsIgnoreCase(methodProxy.getPLSQLBody().trim())) {
                                appendStringWithSpace(fullDefinition, methodProxy.getPLSQLBody());
                            } else {
                                appendStringWithSpace(fullDefinition, "-- Empty PL/SQL Body"); 
                                appendNewLine(fullDefinition, beautify, 1);
                                appendStringWithSpace(fullDefinition, "BEGIN NULL; END;");
                            }
                        } else {
                            // Languages other than PL/SQL get LANGUAGE; as in the spec, only Java
                            // and C get further clauses.
                            appendStringWithSpace(fullDefinition, "LANGUAGE");
                            if ("Java".equalsIgnoreCase(methodProxy.getImplLanguage())) {                   
                                appendStringWithSpace(fullDefinition,"JAVA");
                                appendStringWithSpace(fullDefinition,"NAME");
                                appendString(fullDefinition,'\'');
                                appendString(fullDefinition,methodProxy.getJavaName());
                                appendStringWithSpace(fullDefinition,'\'');
                            } else if ("C".equalsIgnoreCase(methodProxy.getImplLanguage())) {
                                appendStringWithSpace(fullDefinition,"C");
                                if (!"".equalsIgnoreCase(methodProxy.getCName())) {
                                    appendStringWithSpace(fullDefinition,"NAME");
                                    appendStringWithSpace(fullDefinition,methodProxy.getCName());
                                }
                                // In the body, LIBRARY starts on its own line at level 2.
                                appendNewLine(fullDefinition,beautify,2);
                                appendStringWithSpace(fullDefinition,"LIBRARY");
                                // An empty library writes a comment line after LIBRARY in place of
                                // a library name.
                                if ("".equalsIgnoreCase(methodProxy.getCLibrary())) {
                                    appendNewLine(fullDefinition,beautify,2);
                                    appendStringWithSpace(fullDefinition,"-- Empty library");
                                } else {
                                    appendStringWithSpace(fullDefinition,methodProxy.getCLibrary());
                                }
                                // The AGENT IN clause is written only here in the body; the spec
                                // never writes it.
                                if (!"".equalsIgnoreCase(methodProxy.getAgentArguments())) {
                                    appendNewLine(fullDefinition,beautify,2);
                                    appendStringWithSpace(fullDefinition,"AGENT");
                                    appendStringWithSpace(fullDefinition,"IN");
                                    appendStringWithSpace(fullDefinition,'(');
                                    appendStringWithSpace(fullDefinition,methodProxy.getAgentArguments());
                                    appendStringWithSpace(fullDefinition,')');
                                }
                                if ("YES".equalsIgnoreCase(methodProxy.getWithContext())) {
                                    appendNewLine(fullDefinition,beautify,2);
                                    appendStringWithSpace(fullDefinition,"WITH");
                                    appendStringWithSpace(fullDefinition,"CONTEXT");
                                }
                                if (!"".equalsIgnoreCase(methodProxy.getCPartemeters())) {
                                    appendNewLine(fullDefinition,beautify,2);
                                    appendStringWithSpace(fullDefinition,"PARAMETERS");
                                    appendStringWithSpace(fullDefinition,'(');
                                    appendStringWithSpace(fullDefinition,methodProxy.getCPartemeters());
                                    appendStringWithSpace(fullDefinition,')');
                                }
                            }
                        } 
                    }
                }
                
                // END is written once, after the loop has processed all methods.
                appendNewLine(fullDefinition, beautify, 1);
                appendStringWithSpace(fullDefinition, "END");
                
                // I have finished the full definition made up of tokens in the fullDefinition with delimiter being spaces
                appendToBuffer(buffer,fullDefinition,mark);
                
                appendNewLine(fullDefinition, beautify, 0);
                appendLineFinisherWithSlash(fullDefinition, beautify);
                appendNewLine(fullDefinition, beautify, 0);
                
                appendToBuffer(buffer,fullDefinition,mark);
            }
        }
        
        /**
         * Returns true at the first method that is PL/SQL and has instantiable exactly "YES", in
         * any case. An empty instantiable value does not count here, although the body loop still
         * includes such methods. An empty method list returns false, so no body is written.
         */
        private boolean hasPLSQLMethod(StructuredTypeProxyOracle structuredType) {
            Iterator methodsIt = structuredType.getMethods().iterator();
            MethodProxyOraclev9i methodProxy;
            while (methodsIt.hasNext()) {
                methodProxy = (MethodProxyOraclev9i) methodsIt.next();
                if ( "PL/SQL".equalsIgnoreCase(methodProxy.getImplLanguage()) && "YES".equalsIgnoreCase(methodProxy.getInstantiable()) ){
                    return true;
                }
            }
            return false;
        }
        
        /**
         * Accepts either kind of object only when it is marked for generation. Anything else is
         * rejected, including null, for which instanceof is false.
         */
        public boolean canHandle(Object design) {
            if (design instanceof StructuredTypeProxyOraclev9i && ((StructuredTypeProxyOraclev9i) design).isMarkedGenerate()) {
                return true;
            } else if (design instanceof StructuredType && ((StructuredType) design).isMarkedGenerate()) {
                return true;
            }
            return false;
        }

	/**
	 *	@param buffer
	 */
	protected void appendPermissions(StringBuffer buffer, StructuredTypeProxyOracle structuredType) {
		// Permissions come from the proxy's own storage design, not from the storageDesign field.
		// The cast requires it to be a StorageDesignOracle.
		StorageDesignOracle sd = (StorageDesignOracle) structuredType.getStorageDesign();
		// One scratch buffer is shared by every GRANT this call builds and is passed to each
		// appendPrivileges call.
		StringBuffer tempBuffer = new StringBuffer();
		
		// Each matching entry yields up to two GRANT statements: first the plain privileges, then
		// the privileges with grant option.
		for ( Object obj : sd.getPermissionsSet() ){
			PermissionsOracle permissions = (PermissionsOracle) obj;
			// Only permissions whose structured type equals this proxy are used.
			if (!structuredType
					.equals(permissions.getStructuredTypeOracle()))
				continue;
			// Entries with neither a user nor a role are skipped, even when their public flag is
			// "YES".
			if (permissions.getUser() == null
					&& permissions.getRole() == null)
				continue;
			// Append privileges, if they exist
			if (StringUtilities.isNotEmpty(permissions.getPrivileges()))
				appendPrivileges(buffer, tempBuffer, permissions,
						structuredType, sd, false);

			// Append privileges with grant option, if they exist
			if (StringUtilities.isNotEmpty(permissions
					.getPrivilegesWithGrantOption()))
				appendPrivileges(buffer, tempBuffer, permissions,
						structuredType, sd, true);
		}
	}

	/**
	 * @param buffer
	 * @param tempBuffer
	 * @param permissions
	 */
	private void appendPrivileges(StringBuffer buffer,
			StringBuffer tempBuffer, PermissionsOracle permissions,
			StructuredTypeProxyOracle structuredType, StorageDesignOracle sd,
			boolean hasGrantOption) {
		// Builds one statement of the form GRANT privileges ON type TO grantee, with optional WITH
		// GRANT OPTION, preceded by the permission's comment. The privilege text is appended raw,
		// and the NEWLINE that appendObject writes first separates it from ON.
		tempBuffer.append(NEWLINE);
		appendComment(tempBuffer, permissions);
		appendStringWithSpace(tempBuffer, "GRANT");
		// The flag selects which of the two stored privilege lists goes after GRANT.
		if (hasGrantOption)
			tempBuffer.append(permissions.getPrivilegesWithGrantOption());
		else
			tempBuffer.append(permissions.getPrivileges());
		appendObject(tempBuffer, structuredType, sd);
		appendTo(tempBuffer, permissions, sd);
		if (hasGrantOption)
			appendGrantOption(tempBuffer, permissions);
		// The mark is taken before the terminator, so it covers the GRANT text without the
		// semicolon.
		String mark = tempBuffer.toString();
		tempBuffer.append(NEWLINE);
		// The semicolon sits on its own line between two NEWLINEs.
		tempBuffer.append(';');
		tempBuffer.append(NEWLINE);
		appendToBuffer(buffer, tempBuffer, mark);

	}

	/**
	 * Append object with which the permission is related
	 * 
	 * ex. "ON mytable"
	 * 
	 * @param buffer
	 * @param structuredType
	 * @param design
	 */
	private void appendObject(StringBuffer buffer,
			StructuredTypeProxyOracle structuredType, StorageDesign design) {
		// A NEWLINE comes before ON because the privilege text before it is appended without a
		// trailing space.
		buffer.append(NEWLINE);
		appendStringWithSpace(buffer, "ON");
		// The type's long name, formatted by the storage design, is used here rather than its
		// short name.
		appendStringWithSpace(buffer,
				design.getFormatedName(structuredType.getLongName()));
	}

	/**
	 * Appends To clause, ex. TO some_user
	 * 
	 * @param buffer
	 * @param permissions
	 * @param design
	 */
	private void appendTo(StringBuffer buffer, PermissionsOracle permissions,
			StorageDesign design) {
		// Grantee precedence is a public flag of "YES", then the user, then the role. For example,
		// public "YES" with a user set gives TO PUBLIC.
		appendStringWithSpace(buffer, "TO");
		if ("YES".equalsIgnoreCase(permissions.getPublic())) {
			appendStringWithSpace(buffer, "PUBLIC");
		} else if (permissions.getUser() != null) {
			appendStringWithSpace(buffer, design.getFormatedName(permissions
					.getUser().getName()));
		} else if (permissions.getRole() != null) {
			appendStringWithSpace(buffer, design.getFormatedName(permissions
					.getRole().getName()));
		}

	}

	/**
	 * @param buffer
	 * @param permissions
	 */
	private void appendGrantOption(StringBuffer buffer,
			PermissionsOracle permissions) {
		// WITH GRANT OPTION is written only when no role is set. A permission that has a role gets
		// no option, even in the statement built for grant-option privileges.
		if (permissions.getRole() == null) {
			appendStringWithSpace(buffer, "WITH GRANT OPTION");
		}

	}
}
