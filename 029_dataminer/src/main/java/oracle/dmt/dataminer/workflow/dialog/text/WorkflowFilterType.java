package oracle.dmt.dataminer.workflow.dialog.text;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public enum WorkflowFilterType {
	/**
	 * Labels are localized when the enum class initializes, so a later locale change does not
	 * alter them.
	 */
	CURRENT_WORKFLOW(TextDialogLrb.get(TextDialogLrb.WORKFLOW_FILTER_CURRENT)),
	ALL_WORKFLOWS(TextDialogLrb.get(TextDialogLrb.WORKFLOW_FILTER_ALL));

    private final String translation;

    WorkflowFilterType(String trans) {
        translation = trans;
    }
    /**
     * Keyed by the translated labels, so lookups depend on the active locale, and two filters with
     * the same translation would collide.
     */
    private static final Map<String, WorkflowFilterType> stringToEnum = new HashMap<String, WorkflowFilterType>(); //Initialize map from translated name to enum constant
    static {
        for(WorkflowFilterType op : values())
            stringToEnum.put(op.toString(), op);
    }

    // Returns the filter type for its translated name, or null if the name is unknown
    public static WorkflowFilterType fromString(String symbol) {
    	WorkflowFilterType type = stringToEnum.get(symbol);
        return type;
    }

    public String toString() {
    	return translation;
    }
    
	/**
	 * Orders values by their translated labels, so the order follows the locale rather than
	 * declaration order.
	 */
	public static class EnumComparator implements Comparator {
		public int compare(Object e1, Object e2) {
			int c = e1.toString().compareTo(e2.toString());
			return c;
		}
	}
}
