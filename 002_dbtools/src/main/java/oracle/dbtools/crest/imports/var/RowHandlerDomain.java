/*
 * Domain handler that adds only a case-insensitive lookup of logical datatypes by name; it
 * overrides neither read nor handle, so lines still pass along the chain unchanged.
 */
package oracle.dbtools.crest.imports.var;

import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.LogicalDatatype;

public class RowHandlerDomain extends RowHandler {
    protected static final String COMMENT =
        "Temporary place holder for domains, actual domain information in BusinessTeam import...";

    public RowHandlerDomain(Design design, Fields constants,
                            List allSelectedLines, Map allIDLines,
                            List forkeylines, List primkeylines,
                            Map allReferences, List colLines, List commentLines) {
        super(design, constants, allSelectedLines, allIDLines, forkeylines,
              primkeylines, allReferences, colLines, commentLines);
    }

    /**
     * Finds the logical datatype with the given name, ignoring case.
     */
    protected LogicalDatatype searchCorrespLogDataType(String dtName,
                                                  LogicalDatatype[] types) {
        // Linear scan; returns the first type whose name matches ignoring case, or null when none
        // matches or the array is empty.
        for (int i = 0; i < types.length; i++) {
            if (types[i].getName().equalsIgnoreCase(dtName))
                return types[i];
        }
        return null;
    }
}
