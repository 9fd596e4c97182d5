/*
 * Writes Oracle forward declarations for user-defined structured types: a bare CREATE OR REPLACE
 * TYPE name statement with no attribute list, so later DDL can refer to the type before its full
 * definition is written. canHandle admits a plain StructuredType or a StructuredTypeProxyOracle
 * that is marked for generation. doAppend dispatches on the same two types to the matching
 * appendIncompleteDefinition overload, adding a blank line and the object's comment first.
 * Predefined types are skipped in both branches.
 */
package oracle.dbtools.crest.exports.ddl.oracle;

import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;

@SuppressWarnings("rawtypes")
public class SSBIncompleteStructuredTypeOracle extends AbstractSSBOracle {
    protected void doAppend(StringBuffer sql, Object model, boolean defaultCheckedVersionForSettings) {
        if (model instanceof StructuredType) {
            StructuredType structuredType = (StructuredType)model;
            // Predefined types belong to the database and need no declaration, so nothing is
            // appended for them, not even the leading blank line.
            if (!structuredType.isPredefined()) {
                appendNewLine(sql, defaultCheckedVersionForSettings, 0);
                appendComment(sql, structuredType);
                appendIncompleteDefinition(sql, structuredType, defaultCheckedVersionForSettings);
            }
        } else if (model instanceof StructuredTypeProxyOracle) {
            StructuredTypeProxyOracle proxy = (StructuredTypeProxyOracle) model;
            // For a proxy, the predefined check is made on the structured type it wraps, not on
            // the proxy itself.
            if (!proxy.getStructuredType().isPredefined()) {
                appendNewLine(sql, defaultCheckedVersionForSettings, 0);
                appendComment(sql, proxy);
                appendIncompleteDefinition(sql, proxy, defaultCheckedVersionForSettings);
            }
        }
    }
    
    /**
     * Uses the type's raw name, with no schema prefix and no name formatting, unlike the proxy
     * overload below.
     */
    private void appendIncompleteDefinition(StringBuffer sql, StructuredType structuredType, boolean defaultCheckedVersionForSettings) {
        appendNewLine(sql, defaultCheckedVersionForSettings, 0);
        StringBuffer header = new StringBuffer();
        appendStringWithSpace(header, "CREATE");
        appendStringWithSpace(header, "OR");
        appendStringWithSpace(header, "REPLACE");
        appendStringWithSpace(header, "TYPE");
        appendStringWithSpace(header, structuredType.getName());

        // The header text is captured before the line break and slash terminator are added, and
        // that same snapshot is passed with the buffer to both appendToBuffer calls.
        String headerString = header.toString();
        appendToBuffer(sql, header, headerString);
        appendNewLine(header, defaultCheckedVersionForSettings, 0);
        appendLineFinisherWithSlash(header, defaultCheckedVersionForSettings);
        appendNewLine(header, defaultCheckedVersionForSettings, 0);
        appendToBuffer(sql, header, headerString);
    }

    private void appendIncompleteDefinition(StringBuffer sql, StructuredTypeProxyOracle structuredTypeProxy, boolean defaultCheckedVersionForSettings) {
        appendNewLine(sql, defaultCheckedVersionForSettings, 0);
        StringBuffer header = new StringBuffer();
        appendStringWithSpace(header, "CREATE");
        appendStringWithSpace(header, "OR");
        appendStringWithSpace(header, "REPLACE");
        appendStringWithSpace(header, "TYPE");
        // An owner whose name is empty is treated like no owner, so the type name is written
        // unqualified. Otherwise the formatted owner name and a dot go straight before the type
        // name with no space between, e.g. owner HR and type ADDR_T give the formatted HR, a dot,
        // then the formatted ADDR_T.
        if (structuredTypeProxy.getOwner() != null && !"".equals(structuredTypeProxy.getOwner().getName())) {
            appendString(header, structuredTypeProxy.getStorageDesign().getFormatedName(structuredTypeProxy.getOwner().getName()));
            appendString(header, '.');
        }
        appendStringWithSpace(header, structuredTypeProxy.getStorageDesign().getFormatedName(structuredTypeProxy.getName()));

        String headerString = header.toString();
        appendToBuffer(sql, header, headerString);
        appendNewLine(header, defaultCheckedVersionForSettings, 0);
        appendLineFinisherWithSlash(header, defaultCheckedVersionForSettings);
        appendNewLine(header, defaultCheckedVersionForSettings, 0);
        appendToBuffer(sql, header, headerString);
    }

    @Override
    public boolean canHandle(Object model) {
        // Only objects flagged for generation are accepted; any other object, including an
        // unmarked type, gets false.
        if (model instanceof StructuredTypeProxyOracle && ((StructuredTypeProxyOracle) model).isMarkedGenerate()) {
            return true;
        } else if (model instanceof StructuredType && ((StructuredType) model).isMarkedGenerate()) {
            return true;
        }
        return false;
    }
}
