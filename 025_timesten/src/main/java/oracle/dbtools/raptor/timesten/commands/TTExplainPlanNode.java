/*
 * Holds one step of a TimesTen explain plan for display as a row source node. The constructor
 * stores the step number, the nesting level and five column values in an array indexed by the
 * SysPlanColumns ordinals, and the display methods read that array back. The trimmed operation
 * text drives both the label and tooltip and the icon lookup in a static map keyed by operation
 * name. Parent links are set after construction through synchronized accessors.
 */
package oracle.dbtools.raptor.timesten.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import oracle.dbtools.worksheet.WorksheetResources;
import oracle.dbtools.worksheet.commands.autotrace.RowSrcNode;

// TODO: operation listed as "impossible" should be marked somehow

// a single step of a TimesTen explain plan, shown as a row source node
class TTExplainPlanNode extends RowSrcNode { 
	/**
	 * Column tags in display order. Each constant's ordinal is the index of its value in
	 * theValues, so reordering the constants changes both the listed column order and the slot
	 * where the constructor stores each value.
	 */
	enum SysPlanColumns {
		OPERATION("OPERATION"),
		TABLE_NAME("TABLE_NAME"),
		INDEX_NAME("INDEX_NAME"),
		PREDICATE("PREDICATE"),
		OTHER_PREDICATE("OTHER_PREDICATE"); 

		private final String theTag;
		SysPlanColumns(final String s) {
			theTag=s;
		}
		String getTheTag() {
			return theTag;
		}
		@Override public String toString() {return theTag;}

		/**
		 * Builds a new list of the tags in declaration order, starting with OPERATION and five
		 * entries long, so a caller may change the list without affecting other callers.
		 */
		static List<String> getDisplayedColumns() {
			List<String> set = new ArrayList<String>();
			SysPlanColumns defs[] = SysPlanColumns.values();
			for(SysPlanColumns def : defs) {
				set.add(def.getTheTag());
			}
			return set;
		}
	}
	private final int theStep;
	private final int theLevel;
	/**
	 * Sized from the enum so there is one slot per column. Values are read back by ordinal through
	 * getValue(int).
	 */
	private final Object theValues[] = new Object[SysPlanColumns.values().length];

	private TTExplainPlanNode theParent; 

	/**
	 * operation must not be null because it is trimmed unconditionally. Null table or index names
	 * are stored as null.
	 */
	public TTExplainPlanNode(int step,int level,String operation,String tablename,String indexname,String predicate,String otherpredicate) {
		super();
		this.theStep=step;
		this.theLevel=level;

		// table and index names are trimmed when present, predicates are kept as given
		theValues[SysPlanColumns.OPERATION.ordinal()]=operation.trim();
		theValues[SysPlanColumns.TABLE_NAME.ordinal()]=tablename==null?tablename:tablename.trim();		
		theValues[SysPlanColumns.INDEX_NAME.ordinal()]=indexname==null?indexname:indexname.trim();
		theValues[SysPlanColumns.PREDICATE.ordinal()]=predicate;
		theValues[SysPlanColumns.OTHER_PREDICATE.ordinal()]=otherpredicate;
	}

	// tooltips
	@Override
	public String tooltip() {
		return this.toString();
	}

	@Override
	public String toString() {
		// Relies on the operation slot being non-null, which holds because the constructor stores
		// the result of trim there.
		return theValues[SysPlanColumns.OPERATION.ordinal()].toString();
	}

	/**
	 * Shared by all nodes and filled once by the static initializer. Keys must match the trimmed
	 * operation text exactly, case included, because HashMap lookup uses equals.
	 */
	static final Map<String,Icon> theIconMap=new HashMap<String,Icon>();

	static {
		// Table-lock and row-lock variants of the same scan share an icon. For example, both
		// serial scans use the filter icon.
		theIconMap.put("TblLkSerialScan", WorksheetResources.getIcon("SIGMAFILTER_ICON"));
		theIconMap.put("RowLkSerialScan", WorksheetResources.getIcon("SIGMAFILTER_ICON"));

		theIconMap.put("TblLkTtreeScan", WorksheetResources.getIcon("SIGMAKEYS_ICON"));
		theIconMap.put("RowLkTtreeScan", WorksheetResources.getIcon("SIGMAKEYS_ICON"));

		theIconMap.put("TblLkHashScan", WorksheetResources.getIcon("SIGMAKEYS_ICON"));
		theIconMap.put("RowLkHashScan", WorksheetResources.getIcon("SIGMAKEYS_ICON"));

		theIconMap.put("TblLkRowidScan", WorksheetResources.getIcon("SIGMAKEYS_ICON"));
		theIconMap.put("RowLkRowidScan", WorksheetResources.getIcon("SIGMAKEYS_ICON"));

		theIconMap.put("NestedLoop", WorksheetResources.getIcon("JOIN_ICON"));
		theIconMap.put("MergeJoin", WorksheetResources.getIcon("JOIN_ICON"));

		theIconMap.put("TblLkUpdView", WorksheetResources.getIcon("VIEW_ICON"));
		theIconMap.put("RowLkUpdView", WorksheetResources.getIcon("VIEW_ICON"));
	}
	// icon looked up by operation name, null when the operation has none
	@Override
	public Icon getIcon() {
		String operation=(theValues[SysPlanColumns.OPERATION.ordinal()]).toString();
		final Icon result=theIconMap.get(operation);
		
		return result;
	}

	// node access
	synchronized TTExplainPlanNode getTheParent() {return theParent;}
	synchronized void setTheParent(TTExplainPlanNode parent) {this.theParent=parent;}

	int getTheStep() {
		return theStep;
	}

	/**
	 * column is an enum ordinal from 0 to 4. Any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	Object getValue(int column) {
		return theValues[column];
	}

	/*
	 * Returns placeholder text for the named column.
	 */
    public String getValue(String column) {
        if ("OPERATION".equals(column)) {
            return "get(OPERATION)";
        }
        if ("OBJECT_NAME".equals(column)) {
            return "get(OBJECT_NAME)";
        }
        return "???";
    }
	/**
	 * Returns the level given at construction. It is not derived from the parent chain.
	 */
	public int depth() {
		return theLevel;
	}

}
