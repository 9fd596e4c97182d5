package oracle.dmt.dataminer.workflow.model;

import java.util.Map;

/**
 * Implemented by nodes whose models can write per-row diagnostics tables.
 */
public interface RowDiagnosticsProvider {
    /**
     * 
     * @return map where key is model name and value is the row diagnostics table name
     */
    public Map<String, String> getRowDiagnosticTables();
    
}
