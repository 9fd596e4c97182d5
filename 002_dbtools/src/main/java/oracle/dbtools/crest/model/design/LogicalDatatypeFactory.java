package oracle.dbtools.crest.model.design;

import java.util.Iterator;

/**
 * Factory for searching logical datatypes.
 */
public class LogicalDatatypeFactory {
    /**
     * @param design parent
     * @param name for search
     * @return searched LogicalDatatype
     */
    public LogicalDatatype searchLogicalDatatype(Design design, String name) {
        // Returns the first match by name, ignoring case, or null. A name that is null in the set
        // throws.
        LogicalDatatype logicalDataypeToReturn = null;
        for (Iterator loDataypes = design.getLogicalDatatypeSet().iterator(); loDataypes.hasNext(); ) {
            LogicalDatatype logicalDatatype = (LogicalDatatype)loDataypes.next();
            if (logicalDatatype.getName().equalsIgnoreCase(name)) {
                logicalDataypeToReturn = logicalDatatype;
                break;
            }
        }
        return logicalDataypeToReturn;
    }
}
