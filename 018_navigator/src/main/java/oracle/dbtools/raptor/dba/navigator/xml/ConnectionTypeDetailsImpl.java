/*
 * Describes a navigator connection type whose filters cannot be scoped by schema, and which offers
 * no connection panel of its own.
 */
package oracle.dbtools.raptor.dba.navigator.xml;

import oracle.dbtools.raptor.navigator.filter.FilterDetails;
import oracle.dbtools.raptor.navigator.xml.OracleConnectionTypeDetails;

public class ConnectionTypeDetailsImpl extends OracleConnectionTypeDetails {

    /**
     * Shared by every call to getFilterDetails; only the schema-filter flag is overridden.
     */
    private static final FilterDetails DETAILS = new FilterDetails() {
        
        public boolean isSupportsSchemaFilters() {
            return false;
        }
    
    };
    
    public FilterDetails getFilterDetails() {
        return DETAILS;
    }
    
    /**
     * No specific UI
     */
    public String getConnectionPanel() {
        return null;
    }
    
    /**
     * No specific UI
     */
    public String getConnectionPanelLabel() {
        return null;
    }
}
