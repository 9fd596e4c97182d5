/*
 * Writes DB2/UDB ALTER TYPE statements that add a structured type's attributes and methods. Like
 * the method exporter, doAppend writes text only for storage proxies of non-predefined types.
 * appendDefinition writes one ADD ATTRIBUTE statement per type element, then one ADD METHOD
 * statement per method proxy. A blank line follows each group that is not empty. appendMethod
 * writes the method signature and then a clause set chosen by language: SQL methods get
 * determinism, external-action, SQL-access and federation clauses, while other languages get
 * language, parameter style, fencing and external-routine options.
 */
package oracle.dbtools.crest.exports.ddl.udb;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.storage.TypeElementProxy;
import oracle.dbtools.crest.model.design.storage.udb.MethodParamProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.MethodProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxyUDB;

public class SSBStructuredTypeUDB extends AbstractSSBUDB {

	@Override
	public boolean canHandle(Object element) {
		return (element instanceof StructuredTypeProxyUDB) || (element instanceof StructuredType);
	}

	@Override
	protected void doAppend(StringBuffer appendTo, Object element, boolean loosePrint) {
		// A design-level StructuredType passes canHandle but writes nothing here.
		if (!(element instanceof StructuredType) && element instanceof StructuredTypeProxyUDB) {
			StructuredTypeProxyUDB structTypeProxy = (StructuredTypeProxyUDB) element;
			if (!structTypeProxy.getStructuredType().isPredefined()) {
				appendComment(appendTo, structTypeProxy);
				appendDefinition(appendTo, structTypeProxy, loosePrint);
			}
		}
	}

	private void appendDefinition(StringBuffer appendTo, StructuredTypeProxyUDB structTypeProxy, boolean loosePrint) {
		// The flag records only whether a loop ran at least once, so each non-empty group is
		// followed by a newline; it is reset before the method loop.
		boolean existNonPredefined = false;
		TypeElement[] typeElements = structTypeProxy.getStructuredType().getElements();
		int size = typeElements.length;
		for (int i = 0; i < size; i++) {
			// Each design element is mapped to its storage proxy, so the name and datatype come
			// from the storage side.
			appendAttribute(appendTo, structTypeProxy.getElementByDesignObject(typeElements[i]), structTypeProxy, loosePrint);
			existNonPredefined = true;
		}
		if (existNonPredefined) {
			appendNewLine(appendTo, loosePrint, 0);
		}
		existNonPredefined = false;
		Iterator iter = structTypeProxy.getMethods().iterator();
		while (iter.hasNext()) {
			MethodProxyUDB methodProxyUDB = (MethodProxyUDB) iter.next();
			appendMethod(appendTo, methodProxyUDB, structTypeProxy, loosePrint);
			existNonPredefined = true;
		}
		if (existNonPredefined) {
			appendNewLine(appendTo, loosePrint, 0);
		}

	}

	private void appendAttribute(StringBuffer appendTo, TypeElementProxy typeElementProxy, StructuredTypeProxyUDB structTypeProxy, boolean loosePrint) {
		appendStringWithSpace(appendTo, "ALTER");
		appendStringWithSpace(appendTo, "TYPE");
		// Attribute statements pass the schema and type names through getFormatedName, while
		// appendMethod writes them as they are.
		if (structTypeProxy.getSchema() != null) {
			appendString(appendTo, structTypeProxy.getStorageDesign().getFormatedName(structTypeProxy.getSchema().getName()));
			appendString(appendTo, '.');
		}
		appendStringWithSpace(appendTo, structTypeProxy.getStorageDesign().getFormatedName(structTypeProxy.getName()));
		appendStringWithSpace(appendTo, "ADD");
		appendStringWithSpace(appendTo, "ATTRIBUTE");
		appendStringWithSpace(appendTo, typeElementProxy.getName());
		// The datatype is requested for the DB2/UDB 7.1 target string.
		appendStringWithSpace(appendTo, typeElementProxy.getDatatype("DB2/UDB 7.1"));
        appendLineFinisher(appendTo, loosePrint);
		
	}

	private void appendMethod(StringBuffer appendTo, MethodProxyUDB methodProxyUDB, StructuredTypeProxyUDB structTypeProxy, boolean loosePrint) {
		appendStringWithSpace(appendTo, "ALTER");
		appendStringWithSpace(appendTo, "TYPE");
		if (structTypeProxy.getSchema() != null) {
			appendString(appendTo, structTypeProxy.getSchema());
			appendString(appendTo, '.');
		}
		appendStringWithSpace(appendTo, structTypeProxy.getName());
		appendStringWithSpace(appendTo, "ADD");
		appendStringWithSpace(appendTo, "METHOD");
		appendStringWithSpace(appendTo, methodProxyUDB.getName());
		if (methodProxyUDB.getParams().size() > 0) {
			appendNewLine(appendTo, loosePrint, 1);
			appendStringWithSpace(appendTo, '(');
			Iterator iter = methodProxyUDB.getParams().iterator();
			while (iter.hasNext()) {
				MethodParamProxyUDB paramProxy = (MethodParamProxyUDB) iter.next();
				appendNewLine(appendTo, loosePrint, 1);
				appendString(appendTo, ' ');
				appendStringWithSpace(appendTo, paramProxy.getName());
                appendStringWithSpace(appendTo, paramProxy.getMethodParam().getDataType());
				if (paramProxy.isAsLocator()) {
					appendStringWithSpace(appendTo, "AS LOCATOR");
				}
				if (iter.hasNext()) {
					appendStringWithSpace(appendTo, ',');
				}
			}
			appendNewLine(appendTo, loosePrint, 1);
			appendStringWithSpace(appendTo, ')');
		}
		if (!"".equalsIgnoreCase(methodProxyUDB.getReturnValue())) {
			appendNewLine(appendTo, loosePrint, 1);
			appendStringWithSpace(appendTo, "RETURNS");
			appendStringWithSpace(appendTo, methodProxyUDB.getReturnValue());
		}
		// Here the specific name is an extra clause after RETURNS, whereas in CREATE METHOD output
		// it replaces the signature.
		if (!"".equalsIgnoreCase(methodProxyUDB.getSpecificName())) {
			appendNewLine(appendTo, loosePrint, 1);
			appendStringWithSpace(appendTo, "SPECIFIC");
			appendStringWithSpace(appendTo, methodProxyUDB.getSpecificName());
		}
		if ("YES".equalsIgnoreCase(methodProxyUDB.getReturnSelfAsResult())) {
			appendNewLine(appendTo, loosePrint, 1);
			appendStringWithSpace(appendTo, "SELF");
			appendStringWithSpace(appendTo, "AS");
			appendStringWithSpace(appendTo, "RESULT");
		}
		// SQL is matched case-insensitively; every other language value, including an empty one,
		// takes the external-routine branch.
		if ("SQL".equalsIgnoreCase(methodProxyUDB.getLanguage())) {
			if ("YES".equalsIgnoreCase(methodProxyUDB.getDeterministic())) {
				appendNewLine(appendTo, loosePrint, 1);
				appendStringWithSpace(appendTo, "DETERMINISTIC");
			}
			if ("NO".equalsIgnoreCase(methodProxyUDB.getExternalAction())) {
				appendNewLine(appendTo, loosePrint, 1);
				appendStringWithSpace(appendTo, "NO");
				appendStringWithSpace(appendTo, "EXTERNAL");
				appendStringWithSpace(appendTo, "ACTION");
			}
			if ("CONTAINS SQL".equalsIgnoreCase(methodProxyUDB.getSqlStatementType())) {
				appendNewLine(appendTo, loosePrint, 1);
				appendStringWithSpace(appendTo, "CONTAINS");
				appendStringWithSpace(appendTo, "SQL");
			}
			// Exactly one federation clause is always written for SQL methods: FEDERATED for YES,
			// and NOT FEDERATED for any other value, including empty.
			if ("YES".equalsIgnoreCase(methodProxyUDB.getFederated())) {
				appendNewLine(appendTo, loosePrint, 1);
				appendStringWithSpace(appendTo, "FEDERATED");
			} else {
				appendNewLine(appendTo, loosePrint, 1);
				appendStringWithSpace(appendTo, "NOT FEDERATED");
			}
		} else {
			appendNewLine(appendTo, loosePrint, 1);
			appendStringWithSpace(appendTo, "LANGUAGE");
			appendStringWithSpace(appendTo, methodProxyUDB.getLanguage());
			appendNewLine(appendTo, loosePrint, 1);
			appendStringWithSpace(appendTo, "PARAMETER");
			appendStringWithSpace(appendTo, "STYLE");
			appendStringWithSpace(appendTo, methodProxyUDB.getExt_R_ParameterStyle());
			if ("YES".equalsIgnoreCase(methodProxyUDB.getDeterministic())) {
				appendNewLine(appendTo, loosePrint, 1);
				appendStringWithSpace(appendTo, "DETERMINISTIC");
			}
			// The three fenced forms are matched case-insensitively; any other safeness value
			// produces NOT FENCED.
			if ("FENCED".equalsIgnoreCase(methodProxyUDB.getExt_R_Safeness())) {
				appendNewLine(appendTo, loosePrint, 1);
				appendStringWithSpace(appendTo, "FENCED");
			} else if (methodProxyUDB.getExt_R_Safeness().equalsIgnoreCase("FENCED THREAD SAFE")) {
				appendNewLine(appendTo, loosePrint, 1);
				appendStringWithSpace(appendTo, "FENCED THREAD SAFE");
			} else if (methodProxyUDB.getExt_R_Safeness().equalsIgnoreCase("FENCED NOT THREAD SAFE")) {
				appendNewLine(appendTo, loosePrint, 1);
				appendStringWithSpace(appendTo, "FENCED NOT THREAD SAFE");
			} else {
				appendNewLine(appendTo, loosePrint, 1);
				appendStringWithSpace(appendTo, "NOT FENCED");
			}
			if ("RETURNS NULL ON NULL INPUT".equalsIgnoreCase(methodProxyUDB.getNullParametersTreatment())) {
				appendNewLine(appendTo, loosePrint, 1);
				appendStringWithSpace(appendTo, "RETURNS");
				appendStringWithSpace(appendTo, "NULL");
				appendStringWithSpace(appendTo, "ON");
				appendStringWithSpace(appendTo, "NULL");
				appendStringWithSpace(appendTo, "INPUT");
			}
			// NO SQL is written unconditionally for every non-SQL method.
			appendNewLine(appendTo, loosePrint, 1);
			appendStringWithSpace(appendTo, "NO");
			appendStringWithSpace(appendTo, "SQL");
			if ("NO".equalsIgnoreCase(methodProxyUDB.getExternalAction())) {
				appendNewLine(appendTo, loosePrint, 1);
				appendStringWithSpace(appendTo, "NO");
				appendStringWithSpace(appendTo, "EXTERNAL");
				appendStringWithSpace(appendTo, "ACTION");
			}
			if (!"".equalsIgnoreCase(methodProxyUDB.getExt_R_Scratchpad())) {
				appendNewLine(appendTo, loosePrint, 1);
				appendStringWithSpace(appendTo, "SCRATCHPAD");
				appendStringWithSpace(appendTo, methodProxyUDB.getExt_R_Scratchpad());
			}
			if ("YES".equalsIgnoreCase(methodProxyUDB.getExt_R_FinalCall())) {
				appendNewLine(appendTo, loosePrint, 1);
				appendStringWithSpace(appendTo, "FINAL");
				appendStringWithSpace(appendTo, "CALL");
			}
			if ("DISALLOW".equalsIgnoreCase(methodProxyUDB.getExt_R_ParallelInvocation())) {
				appendNewLine(appendTo, loosePrint, 1);
				appendStringWithSpace(appendTo, "DISALLOW");
				appendStringWithSpace(appendTo, "PARALLEL");
			}
			// DBINFO is left out for OLE methods whatever the flag says.
			if (!"OLE".equalsIgnoreCase(methodProxyUDB.getLanguage())) {
				if ("YES".equalsIgnoreCase(methodProxyUDB.getExt_R_DBInfo())) {
					appendNewLine(appendTo, loosePrint, 1);
					appendStringWithSpace(appendTo, "DBINFO");
				}
			}
		}
		// Each method statement ends with a newline and the line finisher, as each attribute
		// statement ends with the finisher.
		appendNewLine(appendTo, loosePrint, 0);
        appendLineFinisher(appendTo, loosePrint);
	}

}
