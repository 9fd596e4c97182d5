/*
 * Writes CREATE TYPE statements for structured types marked for generation. A plain model type
 * gets a bare CREATE TYPE with its name. A UDB proxy also gets a schema prefix, an UNDER clause
 * for a supertype, and clauses for instantiability, inline length, finality, function access, REF
 * USING and casts. A proxy type declared not instantiable but used in the design produces an error
 * comment, increments the error counter and is generated as instantiable. Predefined types get no
 * statement. Each statement written increments the structured type counter.
 */
package oracle.dbtools.crest.exports.ddl.udb;

import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxyUDB;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBIncompleteStructuredTypeUDB extends AbstractSSBUDB {

	/**
	 * The model type and the proxy are each accepted only when marked for generation.
	 */
	@Override
	public boolean canHandle(Object source) {
		if (source instanceof StructuredTypeProxyUDB) {
			StructuredTypeProxyUDB sType = (StructuredTypeProxyUDB) source;
			if (sType.isMarkedGenerate()) {
				return true;
			}
		}
		if (source instanceof StructuredType) {
			StructuredType sType = (StructuredType) source;
			if (sType.isMarkedGenerate()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void doAppend(StringBuffer buffer, Object source, boolean formatSQL) {
		if (source instanceof StructuredType) {
			StructuredType sType = (StructuredType) source;
			appendNewLine(buffer, formatSQL, 0);
			appendComment(buffer, sType);
			appendIncompleteDefinition(buffer, sType, formatSQL);
			DDLFileMaker.incrementCreateStructuredType();
		} else if (source instanceof StructuredTypeProxyUDB) {
			StructuredTypeProxyUDB sTypeProxy = (StructuredTypeProxyUDB) source;
			StructuredType sType = sTypeProxy.getStructuredType();			
			appendNewLine(buffer, formatSQL, 0);
			appendComment(buffer, sTypeProxy);
			boolean hasUsageOfStructuredType = sType.getDesign().hasUsageOfStructuredType(sType);
			// The error lines are always formatted, whatever formatSQL says. They are written even
			// for a predefined type, which gets no statement below.
			if(!(sType.isInstantiable()) && hasUsageOfStructuredType) {
				appendNewLine(buffer, true, 0);
				appendStringWithSpace(buffer, "--  ERROR: Type " + sType.getName()+ " is defined as not instantiable but it's used");
				appendNewLine(buffer, true, 0);
				appendStringWithSpace(buffer, "--  in table/view definition - generated as instantiable");
				appendNewLine(buffer, true, 0);
				DDLFileMaker.incrementErrors();
			}
			if (!(sType.isPredefined())) {
				appendIncompleteDefinition(buffer, sTypeProxy, formatSQL );
				DDLFileMaker.incrementCreateStructuredType();
			}
		}
	}

	/**
	 * Emits only CREATE TYPE and the model name, with no schema and no name formatting.
	 */
	private void appendIncompleteDefinition(StringBuffer buffer, StructuredType sType, boolean formatSQL) {
		appendNewLine(buffer, formatSQL, 0);
		appendStringWithSpace(buffer, "CREATE");
		appendStringWithSpace(buffer, "TYPE");
		appendStringWithSpace(buffer, sType.getName());
		appendNewLine(buffer, formatSQL, 0);
		appendLineFinisher(buffer, formatSQL);
		appendNewLine(buffer, formatSQL, 0);
	}

	/**
	 * Clauses come in a fixed order: name, UNDER, INSTANTIABLE, INLINE LENGTH, NOT FINAL, MODE
	 * DB2SQL, WITH FUNCTION ACCESS, REF USING, then the two casts. Each clause after the name
	 * starts on an indented line.
	 */
	private void appendIncompleteDefinition(StringBuffer buffer, StructuredTypeProxyUDB sTypeProxy, boolean formatSQL) {
		StructuredType sType = sTypeProxy.getStructuredType();
		appendNewLine(buffer, formatSQL, 0);
		appendStringWithSpace(buffer, "CREATE");
		appendStringWithSpace(buffer, "TYPE");
		// The schema is formatted by the proxy's own storage design and joined to the name with a
		// dot and no space.
		if (sTypeProxy.getSchema() != null) {
			appendString(buffer, sTypeProxy.getStorageDesign().getFormatedName(sTypeProxy.getSchema().getName()));
			appendString(buffer, '.');
		}
		appendStringWithSpace(buffer, sTypeProxy.getStorageDesign().getFormatedName(sTypeProxy.getName()));
		if (sTypeProxy.hasParentType()) {
			StructuredTypeProxyUDB parentType = (StructuredTypeProxyUDB) sTypeProxy.getParentType();
			appendStringWithSpace(buffer, "UNDER");
			// The supertype is schema-qualified only when this type has a schema. Its schema and
			// name are appended as returned, without formatting.
			if (sTypeProxy.getSchema() != null) {
				appendString(buffer, parentType.getSchema());
				appendString(buffer, '.');
			}
			appendStringWithSpace(buffer, parentType.getName());
		}
		boolean hasUsageOfStructuredType = sType.getDesign().hasUsageOfStructuredType(sType);			
		appendNewLine(buffer, formatSQL,1);
		// a used type is always generated as instantiable
		if(!(sType.isInstantiable()) && !hasUsageOfStructuredType) {
			appendStringWithSpace(buffer, "NOT");
		}
		appendStringWithSpace(buffer, "INSTANTIABLE");
		// An empty inline length string leaves the clause out.
		if (!("".equalsIgnoreCase(sTypeProxy.getInlineLength()))) {
			appendNewLine(buffer, formatSQL,1);
			appendStringWithSpace(buffer, "INLINE");
			appendStringWithSpace(buffer, "LENGTH");
			appendStringWithSpace(buffer, sTypeProxy.getInlineLength());
		}
		if (!sType.isFinal()) {
			appendNewLine(buffer, formatSQL,1);
			appendStringWithSpace(buffer, "NOT");
			appendStringWithSpace(buffer, "FINAL");
		}
		appendNewLine(buffer, formatSQL,1);
		appendStringWithSpace(buffer, "MODE DB2SQL");
		// Function access is written only for the value YES, in any letter case.
		if ("YES".equalsIgnoreCase(sTypeProxy.getWithFunctionAccess())) {
			appendNewLine(buffer, formatSQL,1);
			appendStringWithSpace(buffer, "WITH");
			appendStringWithSpace(buffer, "FUNCTION");
			appendStringWithSpace(buffer, "ACCESS");
		}
		// Whether a type is present decides if the clause is written; the text written is the
		// proxy's data type string.
		if (sTypeProxy.getType() != null) {
			appendNewLine(buffer, formatSQL,1);
			appendStringWithSpace(buffer, "REF");
			appendStringWithSpace(buffer, "USING");
			appendStringWithSpace(buffer, sTypeProxy.getDataType());
		}
		// Each cast clause is written only when its function name is not empty.
		if (!("".equalsIgnoreCase(sTypeProxy.getRefType2RefCastFunction()))) {
			appendNewLine(buffer, formatSQL,1);
			appendStringWithSpace(buffer, "CAST");
			appendStringWithSpace(buffer, "(SOURCE AS REF)");
			appendStringWithSpace(buffer, "WITH");
			appendStringWithSpace(buffer, sTypeProxy.getRefType2RefCastFunction());
		}
		if (!("".equalsIgnoreCase(sTypeProxy.getRef2RefTypeCastFunction()))) {
			appendNewLine(buffer, formatSQL,1);
			appendStringWithSpace(buffer, "CAST");
			appendStringWithSpace(buffer, "(REF AS SOURCE)");
			appendStringWithSpace(buffer, "WITH");
			appendStringWithSpace(buffer, sTypeProxy.getRef2RefTypeCastFunction());
		}		
		appendNewLine(buffer, formatSQL, 0);
		appendLineFinisher(buffer, formatSQL);
		appendNewLine(buffer, formatSQL, 0);
	}

}
