/*
 * Writes DB2/UDB CREATE METHOD DDL into a shared StringBuffer. canHandle accepts both a
 * design-level Method and a storage-level MethodProxyUDB. doAppend writes text only for a
 * MethodProxyUDB that is not also a Method and whose owning structured type is not predefined.
 * appendDefinition builds the header in one of two ways: from the specific name alone, or from the
 * name, parameter list, return type and target type. It then adds a body clause chosen by the
 * method's language.
 */
package oracle.dbtools.crest.exports.ddl.udb;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.storage.udb.MethodParamProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.MethodProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxyUDB;

public class SSBMethodUDB extends AbstractSSBUDB {

    @Override
    public boolean canHandle(Object element) {
        return (element instanceof MethodProxyUDB) || (element instanceof Method);
    }

    @Override
    protected void doAppend(StringBuffer appendTo, Object element, boolean loosePrint) {
        // A Method passes canHandle but produces no text here, so only proxies are exported.
        if (!(element instanceof Method) && element instanceof MethodProxyUDB) {
            MethodProxyUDB methodProxyUDB = (MethodProxyUDB) element;
            // For methods of predefined types nothing is written at all, not even the surrounding
            // newlines or the line finisher.
            if (!methodProxyUDB.getStructuredType().isPredefined()) {
                appendNewLine(appendTo, loosePrint, 0);
                appendComment(appendTo, methodProxyUDB);
                appendDefinition(appendTo, methodProxyUDB, loosePrint);
                appendNewLine(appendTo, loosePrint, 0);
                appendLineFinisher(appendTo, loosePrint);
            }
        }
    }

    private void appendDefinition(StringBuffer appendTo, MethodProxyUDB methodProxyUDB, boolean loosePrint) {
        appendNewLine(appendTo, loosePrint, 0);
        appendStringWithSpace(appendTo, "CREATE");
        // A non-empty specific name identifies the method on its own, so this branch leaves out
        // the parameters and the RETURNS and FOR clauses. For example, specific name M1 yields
        // CREATE SPECIFIC METHOD and the formatted M1, followed directly by the body clause.
        if (!"".equalsIgnoreCase(methodProxyUDB.getSpecificName())) {
            appendStringWithSpace(appendTo, "SPECIFIC");
            appendStringWithSpace(appendTo, "METHOD");
            appendStringWithSpace(appendTo, methodProxyUDB.getStorageDesign().getFormatedName(methodProxyUDB.getSpecificName()));
        } else {
            appendStringWithSpace(appendTo, "METHOD");
            appendStringWithSpace(appendTo, methodProxyUDB.getStorageDesign().getFormatedName(methodProxyUDB.getName()));
            // Parentheses are written only when there are parameters; with none, the name is
            // followed directly by RETURNS or FOR.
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
                    // A comma follows every parameter except the last, so a two-parameter list
                    // gets exactly one separator.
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
            appendNewLine(appendTo, loosePrint, 1);
            appendStringWithSpace(appendTo, "FOR");
            // The design-level structured type is resolved to its storage proxy to get the schema
            // and name; the cast requires that proxy to be a StructuredTypeProxyUDB.
            StructuredTypeProxyUDB structTypeProxyUDB = (StructuredTypeProxyUDB) methodProxyUDB.getStorageDesign().getProxy(methodProxyUDB.getStructuredType());
            if (structTypeProxyUDB.getSchema() != null) {
                // The schema and the dot are written without a trailing space, so the type name
                // joins them as one qualified token.
                appendString(appendTo, structTypeProxyUDB.getSchema());
                appendString(appendTo, '.');
            }
            appendStringWithSpace(appendTo, structTypeProxyUDB.getName());
        }
        // The body clause depends only on the language and applies to both header forms. SQL
        // methods get RETURN with the body when it is non-empty; any other language gets EXTERNAL
        // NAME and TRANSFORM GROUP, each only when its value is non-empty.
        if ("SQL".equalsIgnoreCase(methodProxyUDB.getLanguage())) {
            if (!"".equalsIgnoreCase(methodProxyUDB.getSqlMethodBody())) {
                appendNewLine(appendTo, loosePrint, 1);
                appendStringWithSpace(appendTo, "RETURN");
                appendStringWithSpace(appendTo, methodProxyUDB.getSqlMethodBody());
            }
        } else {
            if (!"".equalsIgnoreCase(methodProxyUDB.getExt_R_Name())) {
                appendNewLine(appendTo, loosePrint, 1);
                appendStringWithSpace(appendTo, "EXTERNAL");
                appendStringWithSpace(appendTo, "NAME");
                appendStringWithSpace(appendTo, methodProxyUDB.getExt_R_Name());
            }
            if (!"".equalsIgnoreCase(methodProxyUDB.getExt_R_TransformGroup())) {
                appendNewLine(appendTo, loosePrint, 1);
                appendStringWithSpace(appendTo, "TRANSFORM");
                appendStringWithSpace(appendTo, "GROUP");
                appendStringWithSpace(appendTo, methodProxyUDB.getExt_R_TransformGroup());
            }
        }
    }

}
