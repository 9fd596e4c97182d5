package oracle.dbtools.crest.exports.ddl.oracle.v10g;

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
import oracle.dbtools.crest.model.design.storage.oracle.v10g.MethodProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StructuredTypeProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TypeElementProxyOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Emits the type specification, the body and the grants for one object type proxy, and only a
 * comment for a logical structured type.
 */
public class SSBStructuredTypeOraclev10g extends AbstractSSBOracle {
    /**
     * Storage design of the proxy being generated, assigned in doAppend and read by every helper
     * for getFormatedName and getRDBMSType. It is null until the first proxy passes through
     * doAppend, and it is replaced on each later proxy.
     */
    private StorageDesign objStrgDes;


    public SSBStructuredTypeOraclev10g() {
        super();
    }
	
	/**
	 * Handles the two object kinds accepted by canHandle. A logical StructuredType produces only a
	 * blank line and its comment. A v10g proxy produces, in order, the comment, the type
	 * specification, the type body, the grants and the creation counter increment. Any other
	 * object appends nothing.
	 */
	protected void doAppend(StringBuffer sbddl, Object object, boolean blnFormat) {
        if (object instanceof StructuredType)
        {
            StructuredType objStructuredType = (StructuredType)object;  
            appendNewLine(sbddl, blnFormat, 0);
            appendComment(sbddl, objStructuredType);
        }
        else if (object instanceof StructuredTypeProxyOraclev10g)
        {
    		StructuredTypeProxyOraclev10g objStructuredTypeSSB =
    				(StructuredTypeProxyOraclev10g )object;
            
            // Must be assigned before any helper below runs, because they all format names through
            // this field.
            this.objStrgDes = objStructuredTypeSSB.getStorageDesign();

    		// Predefined types produce no output and are not counted.
    		if(!objStructuredTypeSSB.getStructuredType().isPredefined()) {
	    		appendNewLine(sbddl, blnFormat, 0);
	    		appendComment(sbddl, objStructuredTypeSSB);
	    		appendFullDefinition(sbddl, objStructuredTypeSSB, blnFormat);
                // The body follows the specification because a type body can only be created for a
                // type that already exists; appendCreateTypeBody writes nothing if no instantiable
                // PL/SQL method exists.
                appendCreateTypeBody(sbddl, objStructuredTypeSSB, blnFormat);

                appendPermissions(sbddl, objStructuredTypeSSB);

	    		// Counted once for each proxy whose type is not predefined, after all of its
	    		// statements have been appended.
	    		DDLFileMaker.incrementCreateStructuredType();
    		}
        }
	}

	/**
	 * Builds the CREATE OR REPLACE TYPE specification in a local buffer and passes it to sbddl
	 * through appendToBuffer. The clause order is header, OID, AUTHID, AS OBJECT or UNDER,
	 * external Java mapping, the parenthesised attribute and method list, then FINAL and
	 * INSTANTIABLE modifiers, followed by the slash terminator.
	 */
	private void appendFullDefinition(StringBuffer sbddl, StructuredTypeProxyOraclev10g objStructuredTypeSSB, boolean blnFormat) {
		StringBuffer sbTmp = new StringBuffer();
		String strStructuredTypeOwnerName = "";
		String strStmntPrefix = "";
		
		appendNewLine(sbddl, blnFormat, 0);
		appendStringWithSpace(sbTmp, "CREATE");
		appendStringWithSpace(sbTmp, "OR");
		appendStringWithSpace(sbTmp, "REPLACE");
		appendStringWithSpace(sbTmp, "TYPE");

        // Owner
        if (objStructuredTypeSSB.getOwner() != null) {            
            // An empty owner name is skipped, so the type name is written without a schema
            // qualifier; a null owner has the same effect.
            strStructuredTypeOwnerName = objStructuredTypeSSB.getOwner().getName();            
            if (!"".equals(strStructuredTypeOwnerName)) {
                appendString(sbTmp, this.objStrgDes.getFormatedName(strStructuredTypeOwnerName));
                appendString(sbTmp, '.');
            }
        }

		// Type name
		appendStringWithSpace(sbTmp, this.objStrgDes.getFormatedName(objStructuredTypeSSB.getName()));

		// The prefix holds the header only, through the type name, for example "CREATE OR REPLACE
		// TYPE SCOTT.ADDRESS_T ", and it is passed with each appendToBuffer call below.
		strStmntPrefix = sbTmp.toString();
		
        // Global OID
        if(!"".equalsIgnoreCase(objStructuredTypeSSB.getGlobalOid()))
        {
			// A non-empty global OID is written in single quotes, for example OID 'abc' followed
			// by a space.
			appendNewLine(sbTmp, blnFormat, 1);
			appendStringWithSpace(sbTmp, "OID");
			appendString(sbTmp, '\'');
	        appendString(sbTmp, objStructuredTypeSSB.getGlobalOid());
			appendStringWithSpace(sbTmp, '\'');
        }
        
        // Invoker's Rights
		if (!"".equalsIgnoreCase(objStructuredTypeSSB.getInvokerRights())) {
			// The invoker rights value is written as stored after AUTHID, with no check on its
			// content.
			appendNewLine(sbTmp, blnFormat, 1);
			appendStringWithSpace(sbTmp, "AUTHID");
			appendStringWithSpace(sbTmp, objStructuredTypeSSB.getInvokerRights());
		}

        // Super Type - if any, it starts with UNDER
		if ("".equalsIgnoreCase(objStructuredTypeSSB.getSuperType())) {
			// An empty super type means a root type, which uses AS OBJECT; any other value
			// produces UNDER followed by that name unformatted, and AS OBJECT is not written.
			appendNewLine(sbTmp, blnFormat, 1);
			appendStringWithSpace(sbTmp, "AS");
			appendStringWithSpace(sbTmp, "OBJECT");
			appendNewLine(sbTmp, blnFormat, 1);
		} else {
			appendNewLine(sbTmp, blnFormat, 1);
			appendStringWithSpace(sbTmp, "UNDER");
			appendStringWithSpace(sbTmp, objStructuredTypeSSB.getSuperType());
		}

        // Map/externally from JAVA Class
        appendSqljObjectType(sbTmp,objStructuredTypeSSB,blnFormat);

		// Left parenthesis
		appendStringWithSpace(sbTmp, '(');
		// Indent level 2 is used for list entries, while level 1 is used for the type-level
		// clauses around them.
		appendNewLine(sbTmp, blnFormat, 2);

		// Elements
		appendElements(sbTmp, objStructuredTypeSSB, blnFormat);
		// The comma is handled inside the appendMethods
		appendMethods(sbTmp, objStructuredTypeSSB, blnFormat);

		// Placed after the last method, or after the last element when the type has no methods.
		appendNewLine(sbTmp, blnFormat, 1);

		// Right parenthesis
		appendStringWithSpace(sbTmp, ')');

		// Is final
		if ("NO".equalsIgnoreCase(objStructuredTypeSSB.getFinal())) {
			// Only "NO" produces NOT FINAL; any other value, including empty, still writes FINAL,
			// so the specification always ends with a FINAL or NOT FINAL clause.
			appendStringWithSpace(sbTmp, "NOT");
		}
		appendStringWithSpace(sbTmp, "FINAL");

        // Is Instantiable
		if("NO".equalsIgnoreCase(objStructuredTypeSSB.getInstantiable()))
		{
			// NOT INSTANTIABLE is written only for "NO"; other values leave the type instantiable
			// by default.
			appendStringWithSpace(sbTmp, "NOT");
			appendStringWithSpace(sbTmp, "INSTANTIABLE");
		}
        
        // The first hand-off carries the statement text up to the FINAL/INSTANTIABLE modifiers.
        appendToBuffer(sbddl, sbTmp, strStmntPrefix);
        
        appendNewLine(sbTmp, blnFormat, 0);
        // Adds the statement terminator for the type specification; the second appendToBuffer call
        // below passes it on with the same prefix.
        appendLineFinisherWithSlash(sbTmp, blnFormat);
		
        appendNewLine(sbTmp, blnFormat, 0);
        appendToBuffer(sbddl, sbTmp, strStmntPrefix);
        
	}
    
    /**
     * Adds EXTERNAL NAME <class> LANGUAGE JAVA USING <instance> only when the map-to-Java flag is
     * "YES". The class and USING values are written exactly as stored, without quotes or name
     * formatting.
     */
    private void appendSqljObjectType(StringBuffer sbTmp,StructuredTypeProxyOraclev10g objStructuredTypeSSB, boolean blnFormat) {
        if ("YES".equalsIgnoreCase(objStructuredTypeSSB.getMapToJavaClass()))
        {
            appendNewLine(sbTmp, blnFormat, 1);
            appendStringWithSpace(sbTmp, "EXTERNAL");  
            appendStringWithSpace(sbTmp, "NAME"); 
            appendStringWithSpace(sbTmp,objStructuredTypeSSB.getJavaClass());
            appendStringWithSpace(sbTmp, "LANGUAGE");
            appendStringWithSpace(sbTmp,"JAVA");
            appendStringWithSpace(sbTmp, "USING");
            appendStringWithSpace(sbTmp,objStructuredTypeSSB.getJavaInstanceUsing());
        }
    }
    
    /**
     * Writes the attribute list in the order of the logical type's element array. Each logical
     * element is resolved to its v10g proxy to get the formatted name, the datatype for the
     * current RDBMS and an optional SQLJ external name. With two elements the output reads like
     * "STREET VARCHAR2(40) , CITY VARCHAR2(30)", each entry after the first on a new line.
     */
    private void appendElements(StringBuffer sbTmp, StructuredTypeProxyOraclev10g objStructuredTypeSSB, boolean blnFormat) {
        TypeElementProxyOraclev10g objTypeElementSSB = null;
        boolean blnFirstElement = true;

        // Get elements of the type
        TypeElement objTypElm[] = objStructuredTypeSSB.getStructuredType().getElements();

        // Iterate over elements
        for (int i = 0; i < objTypElm.length; i++)
        {
            // The cast assumes every element proxy returned for this type is the v10g variant.
            objTypeElementSSB = (TypeElementProxyOraclev10g)objStructuredTypeSSB.getElementByDesignObject(objTypElm[i]);

            // A comma is placed before every element except the first, so no trailing comma is
            // left for appendMethods to remove.
            if(!blnFirstElement)
            {
                appendComma(sbTmp);
                appendNewLine(sbTmp, blnFormat, 2);
            }
            else 
            {
                blnFirstElement = false;
            }

			appendStringWithSpace(sbTmp, this.objStrgDes.getFormatedName(objTypeElementSSB.getName()));
			// The datatype string depends on the target database type name held by the storage
			// design, so the same element can render differently per RDBMS.
			appendStringWithSpace(sbTmp, objTypeElementSSB.getDatatype(this.objStrgDes.getRDBMSType().getName()));

            // A non-empty SQLJ attribute adds EXTERNAL NAME with the value in single quotes after
            // the datatype.
            if (!"".equalsIgnoreCase(objTypeElementSSB.getSqlJAttr()))
            {
                appendStringWithSpace(sbTmp, "EXTERNAL");
                appendStringWithSpace(sbTmp, "NAME");
				appendString(sbTmp, '\'');
                appendString(sbTmp, objTypeElementSSB.getSqlJAttr());
				appendStringWithSpace(sbTmp, '\'');
            }
        }
    }
    
    private void appendMethods(StringBuffer sbTmp, StructuredTypeProxyOracle objStructuredTypeSSB, boolean blnFormat)
    {
        MethodProxyOraclev10g objMethodSSB = null;
        Iterator iterMethId = objStructuredTypeSSB.getMethods().iterator();
        // When the type has elements, the first method already needs a leading comma, so the
        // first-entry flag starts as false. With zero elements it starts as true and the first
        // method is written without a comma.
        boolean blnFirstMethod = (objStructuredTypeSSB.getElements().size() == 0);
        boolean blnCreateAsConstuctor;            

        while(iterMethId.hasNext()) 
    	{
            objMethodSSB = (MethodProxyOraclev10g)iterMethId.next();

            if(!blnFirstMethod) 
            {
                appendComma(sbTmp);                  
                appendNewLine(sbTmp, blnFormat, 2);   
            }
            else 
            {
                blnFirstMethod = false;
            }

            appendInheritanceClauses(sbTmp, objMethodSSB, blnFormat);

            // Constructors get no kind keyword here; appendProcSpec writes CONSTRUCTOR FUNCTION
            // for them instead.
            blnCreateAsConstuctor = "YES".equalsIgnoreCase(objMethodSSB.getConstructor());

            if(!blnCreateAsConstuctor)
            {
                // Compared by reference: only the exact method proxy registered as the map/order
                // function gets the MAP or ORDER keyword from getMapOrderType, followed by MEMBER.
                // This check takes precedence over the static flag.
                if(objStructuredTypeSSB.getMapOrderFunction() == objMethodSSB)
                {
					appendStringWithSpace(sbTmp, objStructuredTypeSSB.getMapOrderType());
					appendStringWithSpace(sbTmp, "MEMBER");
                }
                else if("YES".equalsIgnoreCase(objMethodSSB.getIsStatic()))
                {
                    // A method marked static that is not the map/order function gets STATIC
                    // instead of MEMBER.
                    appendStringWithSpace(sbTmp, "STATIC");
                }
                else
                {
					appendStringWithSpace(sbTmp, "MEMBER");
                }
            }            

            appendProcSpec(sbTmp, objStructuredTypeSSB, objMethodSSB, blnCreateAsConstuctor, blnFormat);
            appendPragmaClause(sbTmp, objMethodSSB, blnFormat);
    	}
	}

    /**
     * Writes the inheritance prefix of a method specification. OVERRIDING is added for any
     * overriding value other than "NO", including empty. NOT INSTANTIABLE and FINAL exclude each
     * other, and NOT INSTANTIABLE wins when both flags are set.
     */
    private void appendInheritanceClauses(StringBuffer sbTmp, MethodProxyOraclev10g objMethodSSB, boolean blnFormat)
    {
        // Overriding
		if(!"NO".equalsIgnoreCase(objMethodSSB.getOverriding()))
        {                    
            appendStringWithSpace(sbTmp, "OVERRIDING"); 
        }

        // Not instantiable or final
        if("NO".equalsIgnoreCase(objMethodSSB.getInstantiable()))
        {
			appendStringWithSpace(sbTmp, "NOT");
			appendStringWithSpace(sbTmp, "INSTANTIABLE");

        }
        else if("YES".equalsIgnoreCase(objMethodSSB.getIsFinal()))
        {                    
			appendStringWithSpace(sbTmp, "FINAL"); 
        }                
    } 	

    /**
     * Writes the signature part of a method specification. This covers the name, an optional
     * parameter list, the RETURN clause, the DETERMINISTIC, PARALLEL_ENABLE and pipelining
     * options, and a call specification when the implementation language is not PL/SQL. The
     * parameter and return logic is repeated in appendCreateTypeBody, so the header written here
     * matches the one written in the body.
     */
    private void appendProcSpec(StringBuffer sbTmp, StructuredTypeProxyOracle objStructuredTypeSSB, MethodProxyOraclev10g objMethodSSB, boolean blnCreateAsConstuctor, boolean blnFormat) {
        if(blnCreateAsConstuctor)
        {
			// A constructor is always written as a function named after the type itself, not after
			// the method.
			appendStringWithSpace(sbTmp, "CONSTRUCTOR");
			appendStringWithSpace(sbTmp, "FUNCTION"); 
			appendStringWithSpace(sbTmp, this.objStrgDes.getFormatedName(objStructuredTypeSSB.getName()));
        }
        else
        {
			if("PROCEDURE".equalsIgnoreCase(objMethodSSB.getMethodType()))
			{
				appendStringWithSpace(sbTmp, "PROCEDURE");
			}
			else
			{
				appendStringWithSpace(sbTmp,"FUNCTION");
			}
			appendStringWithSpace(sbTmp, this.objStrgDes.getFormatedName(objMethodSSB.getName()));
        }

        // Parameters
        if (objMethodSSB.getParams().size() > 0 || "NO".equalsIgnoreCase(objMethodSSB.getCopySelf()))
        {
        	appendNewLine(sbTmp, blnFormat, 2);
			appendStringWithSpace(sbTmp, '(');
			appendNewLine(sbTmp, blnFormat, 2);

            // Set to false once SELF or a parameter has been written
            boolean blnFirstParam = true;
            // SELF IN OUT NOCOPY <type> is declared only for non-static methods with copy-self
            // "NO". For example, a member method with copy-self "NO" and parameter P_X NUMBER
            // renders as "( SELF IN OUT NOCOPY ADDRESS_T , P_X NUMBER )".
            if( "NO".equalsIgnoreCase(objMethodSSB.getCopySelf()) &&
				"NO".equalsIgnoreCase(objMethodSSB.getIsStatic()) ) 
            {
				appendStringWithSpace(sbTmp, "SELF");
				appendStringWithSpace(sbTmp, "IN");
				appendStringWithSpace(sbTmp, "OUT");
				appendStringWithSpace(sbTmp, "NOCOPY");
				appendStringWithSpace(sbTmp, this.objStrgDes.getFormatedName(objStructuredTypeSSB.getName()));
                // Clearing the first-entry flag here makes the first declared parameter receive a
                // leading comma after SELF.
                blnFirstParam = false;
            }                        
            
            // Scan method params   
            MethodParamProxyOracle objCurrentParam= null;
            Iterator iterParamId = objMethodSSB.getParams().iterator();
            while(iterParamId.hasNext())
            {
                objCurrentParam = (MethodParamProxyOracle)iterParamId.next();

                if(!blnFirstParam) 
                {
                    appendComma(sbTmp);                  
                    appendNewLine(sbTmp, blnFormat, 2);   
                }
                else {
                    blnFirstParam = false;
                }

				appendStringWithSpace(sbTmp, this.objStrgDes.getFormatedName(objCurrentParam.getName()));

                // Direction type: IN ; OUT; IN OUT
                if (!"".equalsIgnoreCase(objCurrentParam.getDirectionType()))
                {
					// The direction text (IN, OUT or IN OUT) is written as stored; when it is
					// empty nothing is written, so the database default direction applies.
					appendStringWithSpace(sbTmp, objCurrentParam.getDirectionType());
                }

                // NOCOPY
                if("NO".equalsIgnoreCase(objCurrentParam.getCopyArgument()))
                {
					// NOCOPY is added only when the argument copy flag is "NO", and it comes after
					// the direction as the syntax requires.
					appendStringWithSpace(sbTmp, "NOCOPY");
                }

				appendStringWithSpace(sbTmp, objCurrentParam.getDatatype(this.objStrgDes.getRDBMSType().getName()));
            }

			appendNewLine(sbTmp, blnFormat, 2);
			appendStringWithSpace(sbTmp, ')');
        }

        // Return
        if(blnCreateAsConstuctor)
        {
        	appendNewLine(sbTmp, blnFormat, 2);
			// Constructors always return SELF AS RESULT, whatever return value the design holds.
			appendStringWithSpace(sbTmp, "RETURN");
			appendStringWithSpace(sbTmp, "SELF");
			appendStringWithSpace(sbTmp, "AS");
			appendStringWithSpace(sbTmp, "RESULT");
        }
        else if(((Method)objMethodSSB.getObject()).getReturnValue() != null)   
        {
            appendNewLine(sbTmp, blnFormat, 2);
			appendStringWithSpace(sbTmp, "RETURN");
            appendStringWithSpace(sbTmp, ((Method)objMethodSSB.getObject()).getReturnValue().getDataType(this.objStrgDes.getRDBMSType().getName()));
        }

        // Deterministic
        if(objMethodSSB.getDeterministic().equalsIgnoreCase("YES"))
        {
            appendNewLine(sbTmp, blnFormat, 2);
			appendStringWithSpace(sbTmp, "DETERMINISTIC");
        }

        // PARALLEL_ENABLE
        if(objMethodSSB.getParallel().equalsIgnoreCase("YES"))
        {
            appendNewLine(sbTmp, blnFormat, 2);
			appendStringWithSpace(sbTmp, "PARALLEL_ENABLE");
            // The partitioning and streaming text follows the keyword unchanged, and it may be
            // empty.
            appendStringWithSpace(sbTmp, objMethodSSB.getPartitioningAndStreaming());
        }

        // PIPELINED, PIPELINED USING, AGGREGATE USING
        if(objMethodSSB.getPipeliningAndAggregation().equalsIgnoreCase("Pipelined"))
        {
            appendNewLine(sbTmp, blnFormat, 2);
			appendStringWithSpace(sbTmp, "PIPELINED");
            appendStringWithSpace(sbTmp, objMethodSSB.getPipeliningAndAggregationImpl());
        }
        else if(objMethodSSB.getPipeliningAndAggregation().equalsIgnoreCase("Pipelined Using"))
        {
            appendNewLine(sbTmp, blnFormat, 2);
			appendStringWithSpace(sbTmp, "PIPELINED USING");
        }
        else if(objMethodSSB.getPipeliningAndAggregation().equalsIgnoreCase("Aggregate Using"))
        {
            appendNewLine(sbTmp, blnFormat, 2);
			appendStringWithSpace(sbTmp, "AGGREGATE USING");
        }

        // Implementation language: body or external
        if(!"PL/SQL".equalsIgnoreCase(objMethodSSB.getImplLanguage()))
        {
            appendNewLine(sbTmp, blnFormat, 2);
			appendStringWithSpace(sbTmp, "AS");
            appendNewLine(sbTmp, blnFormat, 2);
			appendStringWithSpace(sbTmp, "LANGUAGE");
            if("Java".equalsIgnoreCase(objMethodSSB.getImplLanguage()))
            {
				appendStringWithSpace(sbTmp, "JAVA");
				appendStringWithSpace(sbTmp, "NAME");
				// The Java method name is wrapped in single quotes as written, so any quoting
				// inside it is left as stored.
				appendString(sbTmp, '\'');
                appendString(sbTmp, objMethodSSB.getJavaName());
				appendStringWithSpace(sbTmp, '\'');
            }
            else if("C".equalsIgnoreCase(objMethodSSB.getImplLanguage()))
            {
				appendStringWithSpace(sbTmp, "C");

                // For C the NAME part is optional, while LIBRARY is always written, even when the
                // library value is empty.
                if (!"".equalsIgnoreCase(objMethodSSB.getCName()))
                {
					appendStringWithSpace(sbTmp, "NAME");
					appendStringWithSpace(sbTmp, objMethodSSB.getCName());
                }
                
				appendStringWithSpace(sbTmp, "LIBRARY");
				appendStringWithSpace(sbTmp, objMethodSSB.getCLibrary());

                if("YES".equalsIgnoreCase(objMethodSSB.getWithContext()))
                {                    
					appendStringWithSpace(sbTmp, "WITH");
					appendStringWithSpace(sbTmp, "CONTEXT");
                }

                // The C parameters text is written between parentheses unchanged, and it is
                // skipped when empty.
                if(!"".equalsIgnoreCase(objMethodSSB.getCPartemeters()))
                {
					appendNewLine(sbTmp, blnFormat, 2);
					appendStringWithSpace(sbTmp, "PARAMETERS");
					appendStringWithSpace(sbTmp, '(');
					appendStringWithSpace(sbTmp, objMethodSSB.getCPartemeters());
					appendStringWithSpace(sbTmp, ')');  
                }
            }
        }
    }

    /**
     * Append the pragma clause to the specified buffer.
     */
    private void appendPragmaClause(StringBuffer sbTmp, MethodProxyOracle objMethodSSB, boolean blnFormat)
    {
        if(!"".equalsIgnoreCase(objMethodSSB.getPragmaClause()))
        {
            appendNewLine(sbTmp, blnFormat, 2);
			appendStringWithSpace(sbTmp, "PRAGMA");
			appendStringWithSpace(sbTmp, "RESTRICT_REFERENCES");
            appendNewLine(sbTmp, blnFormat, 2);
			appendStringWithSpace(sbTmp, '(');
            appendNewLine(sbTmp, blnFormat, 2);
            appendStringWithSpace(sbTmp, objMethodSSB.getPragmaClause());
            appendNewLine(sbTmp, blnFormat, 2);
			appendStringWithSpace(sbTmp, ')');
        }
    }

    /**
     * Builds CREATE OR REPLACE TYPE BODY only when hasPLSQLMethod finds an instantiable PL/SQL
     * method. Every method is then emitted with its implementation, apart from non-constructors
     * marked not instantiable, and this includes methods implemented in Java or C. The header, the
     * prefix capture and the two appendToBuffer calls follow the same pattern as
     * appendFullDefinition.
     */
    private void appendCreateTypeBody(StringBuffer sbddl, StructuredTypeProxyOracle objStructuredTypeSSB, boolean blnFormat) {
        StringBuffer sbTmp = new StringBuffer();

		String strStructuredTypeOwnerName = "";
		String strStmntPrefix = "";

		MethodProxyOraclev10g objCurrentMethod = null;
		boolean blnCreateAsConstructor = false;
		Iterator iterMethId = null;

		MethodParamProxyOracle objCurrentParam= null;
		boolean blnFirstParam= false;
		Iterator iterParamId= null;
        
		// Without any instantiable PL/SQL method, nothing at all is written, not even the leading
		// newline.
		if (hasPLSQLMethod(objStructuredTypeSSB))
		{
			appendNewLine(sbddl, blnFormat, 0);
			appendStringWithSpace(sbTmp, "CREATE");
			appendStringWithSpace(sbTmp, "OR");
			appendStringWithSpace(sbTmp, "REPLACE");
			appendStringWithSpace(sbTmp, "TYPE");
			appendStringWithSpace(sbTmp, "BODY");

			// Owner
					if (objStructuredTypeSSB.getOwner() != null) {            
						strStructuredTypeOwnerName = objStructuredTypeSSB.getOwner().getName();            
						if (!"".equals(strStructuredTypeOwnerName)) {
								appendString(sbTmp, this.objStrgDes.getFormatedName(strStructuredTypeOwnerName));
								appendString(sbTmp, '.');
						}
					}

			// Type name
			appendStringWithSpace(sbTmp, this.objStrgDes.getFormatedName(objStructuredTypeSSB.getName()));

			// As in the specification, the prefix ends at the type name, for example "CREATE OR
			// REPLACE TYPE BODY SCOTT.ADDRESS_T ".
			strStmntPrefix = sbTmp.toString();

			appendNewLine(sbTmp, blnFormat, 1);
			appendStringWithSpace(sbTmp, "AS");

			iterMethId = objStructuredTypeSSB.getMethods().iterator();


			while(iterMethId.hasNext()) 
			{
				objCurrentMethod = (MethodProxyOraclev10g)iterMethId.next();

				blnCreateAsConstructor = "YES".equalsIgnoreCase(objCurrentMethod.getConstructor());                

				// Create the type body only for instantiable methods
				if (!blnCreateAsConstructor && "NO".equalsIgnoreCase(objCurrentMethod.getInstantiable()))  
				{
					continue;
				}

				appendNewLine(sbTmp, blnFormat, 1);

				if(!blnCreateAsConstructor)
				{
					// The keyword order differs from the specification. Here the map/order
					// function gets <MAP|ORDER> MEMBER, static methods get STATIC with an optional
					// FINAL, other methods get an optional OVERRIDING and FINAL before MEMBER, and
					// constructors get an optional FINAL before CONSTRUCTOR.
					if(objStructuredTypeSSB.getMapOrderFunction() == objCurrentMethod)
					{
						appendStringWithSpace(sbTmp, objStructuredTypeSSB.getMapOrderType());
						appendStringWithSpace(sbTmp, "MEMBER");
					}
					else if("YES".equalsIgnoreCase(objCurrentMethod.getIsStatic()))
					{
						appendStringWithSpace(sbTmp, "STATIC");
						
						if("YES".equalsIgnoreCase(objCurrentMethod.getIsFinal()))
						{                      
							appendStringWithSpace(sbTmp, "FINAL");
						}
					}
					else
					{
						// Unlike appendInheritanceClauses, OVERRIDING is written here only for an
						// explicit "YES".
						if("YES".equalsIgnoreCase(objCurrentMethod.getOverriding()))
						{                    
							appendStringWithSpace(sbTmp, "OVERRIDING");
						}

						if("YES".equalsIgnoreCase(objCurrentMethod.getIsFinal()))
						{                    
							appendStringWithSpace(sbTmp, "FINAL");
						}

						appendStringWithSpace(sbTmp, "MEMBER"); 
					}

					if("PROCEDURE".equalsIgnoreCase(objCurrentMethod.getMethodType()))
					{
						appendStringWithSpace(sbTmp, "PROCEDURE");
					}
					else
					{
						appendStringWithSpace(sbTmp,"FUNCTION");
					}

					appendStringWithSpace(sbTmp, this.objStrgDes.getFormatedName(objCurrentMethod.getName()));
				}
				else
				{
					if("YES".equalsIgnoreCase(objCurrentMethod.getIsFinal()))
					{
						appendStringWithSpace(sbTmp, "FINAL");
					}
					appendStringWithSpace(sbTmp, "CONSTRUCTOR");
					appendStringWithSpace(sbTmp, "FUNCTION"); 
					appendStringWithSpace(sbTmp, this.objStrgDes.getFormatedName(objStructuredTypeSSB.getName()));
				}

				// Parameters
				if (objCurrentMethod.getParams().size() > 0 || "NO".equalsIgnoreCase(objCurrentMethod.getCopySelf()))
				{
					appendNewLine(sbTmp, blnFormat, 2);
					appendStringWithSpace(sbTmp, '(');
					appendNewLine(sbTmp, blnFormat, 2);

					// Set to false once SELF or a parameter has been written
					blnFirstParam = true;
					if( "NO".equalsIgnoreCase(objCurrentMethod.getCopySelf()) &&
							"NO".equalsIgnoreCase(objCurrentMethod.getIsStatic()) ) 
					{
						appendStringWithSpace(sbTmp, "SELF");
						appendStringWithSpace(sbTmp, "IN");
						appendStringWithSpace(sbTmp, "OUT");
						appendStringWithSpace(sbTmp, "NOCOPY");
						appendStringWithSpace(sbTmp, this.objStrgDes.getFormatedName(objStructuredTypeSSB.getName()));
						blnFirstParam = false;
					}                        

					// Scan method params   
					iterParamId = objCurrentMethod.getParams().iterator();
					while(iterParamId.hasNext())
					{
						objCurrentParam = (MethodParamProxyOracle)iterParamId.next();

						if(!blnFirstParam) 
						{
							appendComma(sbTmp);                  
							appendNewLine(sbTmp, blnFormat, 2);   
						}
						else {
							blnFirstParam = false;
						}

						appendStringWithSpace(sbTmp, this.objStrgDes.getFormatedName(objCurrentParam.getName()));

						// Direction type: IN ; OUT; IN OUT
						if (!"".equalsIgnoreCase(objCurrentParam.getDirectionType()))
						{
							appendStringWithSpace(sbTmp, objCurrentParam.getDirectionType());
						}

						// NOCOPY
						if("NO".equalsIgnoreCase(objCurrentParam.getCopyArgument()))
						{
							appendStringWithSpace(sbTmp, "NOCOPY");
						}

						appendStringWithSpace(sbTmp, objCurrentParam.getDatatype(this.objStrgDes.getRDBMSType().getName()));
					}

					appendNewLine(sbTmp, blnFormat, 2);
					appendStringWithSpace(sbTmp, ')');
				}

				// Return
				if(blnCreateAsConstructor)
				{
					appendNewLine(sbTmp, blnFormat, 2);
					appendStringWithSpace(sbTmp, "RETURN");
					appendStringWithSpace(sbTmp, "SELF");
					appendStringWithSpace(sbTmp, "AS");
					appendStringWithSpace(sbTmp, "RESULT");
				}
				else if(((Method)objCurrentMethod.getObject()).getReturnValue() != null)   
				{
					appendNewLine(sbTmp, blnFormat, 2);
					appendStringWithSpace(sbTmp, "RETURN");
					appendStringWithSpace(sbTmp, ((Method)objCurrentMethod.getObject()).getReturnValue().getDataType(this.objStrgDes.getRDBMSType().getName()));
				}

				// Separates the method header from its implementation with AS.
				appendNewLine(sbTmp, blnFormat, 1);
				appendStringWithSpace(sbTmp, "AS");

				appendNewLine(sbTmp, blnFormat, 1);

				// PL/SQL implementation
				if ("PL/SQL".equalsIgnoreCase(objCurrentMethod.getImplLanguage())) 
				{
					// It must contain the method body
					if (!"".equalsIgnoreCase(objCurrentMethod.getPLSQLBody().trim()))
					{
						appendStringWithSpace(sbTmp, objCurrentMethod.getPLSQLBody());
					}
					else
					{
						// Add an empty method body
						appendStringWithSpace(sbTmp, "-- Empty PL/SQL Body");
						appendNewLine(sbTmp, blnFormat, 1);
						appendStringWithSpace(sbTmp, "BEGIN NULL; END;");
					}
				}
				else
				{ 
					// Not PL/SQL implementation
					appendStringWithSpace(sbTmp, "LANGUAGE");

					if ("Java".equalsIgnoreCase(objCurrentMethod.getImplLanguage())) 
					{
						appendStringWithSpace(sbTmp, "JAVA");
						appendStringWithSpace(sbTmp, "NAME");
						appendString(sbTmp, '\'');
						appendString(sbTmp, objCurrentMethod.getJavaName());
							appendStringWithSpace(sbTmp, '\'');
					}
					else if ("C".equalsIgnoreCase(objCurrentMethod.getImplLanguage())) 
					{
						appendStringWithSpace(sbTmp, "C");

						if (!"".equalsIgnoreCase(objCurrentMethod.getCName())) 
						{
							appendStringWithSpace(sbTmp, "NAME");
							appendStringWithSpace(sbTmp, objCurrentMethod.getCName());
						}

						appendNewLine(sbTmp, blnFormat, 2);
						appendStringWithSpace(sbTmp, "LIBRARY");

						// An empty library name is replaced by a placeholder comment line after
						// LIBRARY.
						if ("".equalsIgnoreCase(objCurrentMethod.getCLibrary())) 
						{
							appendNewLine(sbTmp, blnFormat, 2);
							appendStringWithSpace(sbTmp, "-- Empty library");
						}
						else 
						{
							appendStringWithSpace(sbTmp, objCurrentMethod.getCLibrary());
						}

						// AGENT IN (...) is written only when agent arguments are present, and it
						// is placed before WITH CONTEXT and PARAMETERS.
						if (!"".equalsIgnoreCase(objCurrentMethod.getAgentArguments())) 
						{
							appendNewLine(sbTmp, blnFormat, 2);
							appendStringWithSpace(sbTmp, "AGENT");
							appendStringWithSpace(sbTmp, "IN");
							appendStringWithSpace(sbTmp, '(');
							appendStringWithSpace(sbTmp, objCurrentMethod.getAgentArguments());
							appendStringWithSpace(sbTmp, ')');
						}

						if ("YES".equalsIgnoreCase(objCurrentMethod.getWithContext()))
						{                    
							appendNewLine(sbTmp, blnFormat, 2);
							appendStringWithSpace(sbTmp, "WITH");
							appendStringWithSpace(sbTmp, "CONTEXT");
						}

						if (!"".equalsIgnoreCase(objCurrentMethod.getCPartemeters())) 
						{
							appendNewLine(sbTmp, blnFormat, 2);
							appendStringWithSpace(sbTmp, "PARAMETERS");
							appendStringWithSpace(sbTmp, '(');
							appendStringWithSpace(sbTmp, objCurrentMethod.getCPartemeters());
							appendStringWithSpace(sbTmp, ')');
						}
					}
				}
			}

			appendNewLine(sbTmp, blnFormat, 1);
			// END closes the whole type body after the last method, followed by the slash
			// terminator below.
			appendStringWithSpace(sbTmp, "END");
	        
	        appendToBuffer(sbddl, sbTmp, strStmntPrefix);
	        
	        appendNewLine(sbTmp, blnFormat, 0);
	        appendLineFinisherWithSlash(sbTmp, blnFormat);
	        appendNewLine(sbTmp, blnFormat, 0);
	        appendToBuffer(sbddl, sbTmp, strStmntPrefix);
		}
	}

    /**
     * Returns TRUE in case having instantiable methods implemented in PL/SQL language.
     */
    private boolean hasPLSQLMethod(StructuredTypeProxyOracle objStructuredTypeSSB) {
        // Scans the methods in order and returns true at the first one whose implementation
        // language is PL/SQL and whose instantiable flag is exactly "YES". An empty method list,
        // or instantiable values such as empty, give false.
        boolean blnPlSQLFound = false;
        Iterator iterMethId = null;
        MethodProxyOraclev10g objCurrentMethod = null;
        
        iterMethId = objStructuredTypeSSB.getMethods().iterator();
        
        while(iterMethId.hasNext()) {
            objCurrentMethod = (MethodProxyOraclev10g)iterMethId.next();
           
            // Checks if PL/SQL language was used for method implementation
            if ("PL/SQL".equalsIgnoreCase(objCurrentMethod.getImplLanguage())) {
                if ("YES".equalsIgnoreCase(objCurrentMethod.getInstantiable())) {
                    blnPlSQLFound = true;
                    break;
                }
            }
        }
        return blnPlSQLFound;
    }

	/**
	 * True for a v10g object type proxy or a logical structured type, but only when the object is
	 * marked for generation; every other object, including null, gives false.
	 */
	public boolean canHandle(Object object) {
		if (((object instanceof StructuredTypeProxyOraclev10g) && 
				((StructuredTypeProxyOraclev10g)object).isMarkedGenerate())) 
		{
			return true;
		}
        if (((object instanceof StructuredType) && 
                ((StructuredType)object).isMarkedGenerate())) 
        {
            return true;
        }
		return false;
	}

    /**
     * Append permission GRANT statements for the specified object into the buffer.
     */
    protected void appendPermissions(StringBuffer sbDdl, StructuredTypeProxyOracle objStructTypeSSB) {
        // Permissions are stored on the storage design, not on the type, so every permission set
        // entry is scanned and filtered by the structured type it refers to.
        StorageDesignOracle objStorageDesign = (StorageDesignOracle)objStructTypeSSB.getStorageDesign();
        PermissionsOracle objPermissions = null;
        // One prefix buffer is shared by every appendPrivileges call for this type.
        StringBuffer sbPermissionsPrefix = new StringBuffer();

        Iterator iter = objStorageDesign.getPermissionsSet().iterator();
        while (iter.hasNext()) 
        {
            objPermissions = (PermissionsOracle) iter.next();
            
            // Entries for other structured types are skipped; equals is called on the proxy, so
            // entries with a null type reference are simply skipped.
            if (!objStructTypeSSB.equals(objPermissions.getStructuredTypeOracle())) 
            {
                continue;
            }
            
            // Append if anyone
            if(objPermissions.getUser()!=null || objPermissions.getRole()!=null)
            {            
                // privileges
                if(StringUtilities.isNotEmpty(objPermissions.getPrivileges())) 
                {
                    // Each entry can produce up to two GRANT statements: one for plain privileges
                    // and one for privileges given with the grant option.
                    appendPrivileges(sbDdl, sbPermissionsPrefix, objPermissions, objStructTypeSSB, objStorageDesign, false);
                }
                // privileges with grant option
                if(StringUtilities.isNotEmpty(objPermissions.getPrivilegesWithGrantOption())) 
                {
                    appendPrivileges(sbDdl, sbPermissionsPrefix, objPermissions, objStructTypeSSB, objStorageDesign, true);
                }
            }
        }
    }
    
    /**
     * Builds one GRANT statement, comment included, with the shape "GRANT <privileges> ON <type>
     * TO <grantee> [WITH GRANT OPTION]", then adds a semicolon terminator. For example, EXECUTE
     * given to role R produces GRANT EXECUTE, a new line, then ON SCOTT.ADDRESS_T TO R.
     */
    private void appendPrivileges(StringBuffer sbddl, StringBuffer sbTmp, PermissionsOracle objPermission, StructuredTypeProxyOracle objStructTypeSSB, StorageDesignOracle objStorageDesign, boolean withGrantOption) {
        sbTmp.append(NEWLINE);

        appendComment(sbTmp, objPermission);
        
        appendStringWithSpace(sbTmp, "GRANT");
        
        if (withGrantOption) {
            // The privilege list is appended raw, with no trailing space; appendObject starts with
            // a newline, which separates it from ON.
            sbTmp.append(objPermission.getPrivilegesWithGrantOption());
        } else {
            sbTmp.append(objPermission.getPrivileges());
        }
        appendObject(sbTmp, objStructTypeSSB, objStorageDesign);
        
        appendTo(sbTmp, objPermission, objStorageDesign);
        
        if (withGrantOption) {
            appendGrantOption(sbTmp, objPermission);
        }
        
        // The prefix is taken before the terminator, so it holds the complete GRANT text without
        // the semicolon.
        String statementPrefix = sbTmp.toString();

        sbTmp.append(NEWLINE);
        sbTmp.append(';');
        sbTmp.append(NEWLINE);

        appendToBuffer(sbddl, sbTmp, statementPrefix);
    }
    
    private void appendObject(StringBuffer sbddl, StructuredTypeProxyOracle objStructTypeSSB, StorageDesign objStorageDesign) {
        // line break
        sbddl.append(NEWLINE);
        appendStringWithSpace(sbddl, "ON");
        // Uses the long name, which may include the schema, formatted through the storage design.
        appendStringWithSpace(sbddl, objStorageDesign.getFormatedName(objStructTypeSSB.getLongName()));
    }
    
    private void appendTo(StringBuffer sbddl, PermissionsOracle objPermission, StorageDesign objStorageDesign) {
        appendStringWithSpace(sbddl, "TO");
        // Grantee precedence is PUBLIC when the public flag is "YES", then the user, then the
        // role, so only one grantee is ever written.
        if ("YES".equalsIgnoreCase(objPermission.getPublic())) {
            appendStringWithSpace(sbddl, "PUBLIC");
        } else if (objPermission.getUser() != null) {
            appendStringWithSpace(sbddl, objStorageDesign.getFormatedName(objPermission.getUser().getName()));
        } else if (objPermission.getRole() != null) {
            appendStringWithSpace(sbddl, objStorageDesign.getFormatedName(objPermission.getRole().getName()));
        }
    }
    
    private void appendGrantOption(StringBuffer sbddl, PermissionsOracle objPermission) {
        // Attach WITH GRANT OPTION only when no role is set
        if (objPermission.getRole() == null) {
            appendStringWithSpace(sbddl, "WITH GRANT OPTION");
        }
    }
}
