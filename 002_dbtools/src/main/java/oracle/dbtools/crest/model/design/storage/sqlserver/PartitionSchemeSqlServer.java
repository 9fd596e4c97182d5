/*
 * Models a SQL Server partition scheme: the partition function it uses, whether it maps to
 * multiple filegroups or to one, and a mapping table. The mapping table is kept both as a
 * MappingTable list and as its joined string. Mapping mutators change the list and then rebuild
 * the string. Its database comes from the partition function.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.PartitionSchemePropertyDialog;

public class PartitionSchemeSqlServer extends AbstractStorageObjectSqlServer {

	private PartitionFunctionSqlServer partitionFunction;

	public static final String MULTIPLE_FILE_GROUPS = "MULTIPLE FILE GROUPS"; //$NON-NLS-1$
	public static final String SINGLE_FILE_GROUP = "SINGLE FILE GROUP"; //$NON-NLS-1$
	private static final String[] mapTypeChoices = new String[] { MULTIPLE_FILE_GROUPS, SINGLE_FILE_GROUP };
	public static final String MAXVALUE = "MAXVALUE"; //$NON-NLS-1$
	private String mappingType = MULTIPLE_FILE_GROUPS;
	private FileGroupSqlServer singleFileGroup;
	private MappingTable mappingTableSet = null;
	protected String mappingTable = ""; //$NON-NLS-1$
	public static final String TYPE_NAME = "PartitionScheme"; //$NON-NLS-1$

	

	public PartitionFunctionSqlServer getPartitionFunction() {
		return partitionFunction;
	}

	/**
	 * Fires a data change, whereas setSingleFileGroup and setMappingType fire none.
	 */
	public void setPartitionFunction(PartitionFunctionSqlServer partitionFunction) {
		this.partitionFunction = partitionFunction;
		setPAC_Element(partitionFunction);
		fireDataFieldChange();
	}

	public FileGroupSqlServer getSingleFileGroup() {
		return singleFileGroup;
	}

	public void setSingleFileGroup(FileGroupSqlServer singleFileGroup) {
		this.singleFileGroup = singleFileGroup;
	}

	@Override
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			PartitionSchemePropertyDialog partitionSchemeialog = new PartitionSchemePropertyDialog(getDesign().getAppView(), getStorageDesign(), this);
			partitionSchemeialog.show();
		}
	}

	@Override
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	@Override
	public String getIDPrefix() {
		return "PS"; //$NON-NLS-1$
	}

	public static String[] getMapTypeChoices() {
		return mapTypeChoices;
	}

	public boolean isSingleFileGroupSelected() {
		// Compared ignoring case, so "single file group" also counts; a null mapping type would
		// throw.
		return getMappingType().equalsIgnoreCase(SINGLE_FILE_GROUP);
	}

	public String getMappingType() {
		return mappingType;
	}

	public MappingTable getMappingTableSet() {
		if (mappingTableSet == null)
			mappingTableSet = new MappingTable();
		return mappingTableSet;
	}

	public void setMappingTable(String mappingTable) {
		// While loading, the comma-separated argument replaces the list; otherwise it is appended
		// as a single item. In both cases the string is then rebuilt from the list and a change is
		// fired.
		if (getStorageDesign().isLoading())
			recreateMappingTableSet(mappingTable);
		else
			addMappingTableValue(mappingTable);
		this.mappingTable = getMappingTableSet().toString();
		fireDataFieldChange();
	}

	private void addMappingTableValue(String mappingTable) {
		getMappingTableSet().add(mappingTable);
	}

	public void recreateMappingTableSet(String mappingTable) {
		getMappingTableSet().clear();
		StringTokenizer tk = new StringTokenizer(mappingTable, ","); //$NON-NLS-1$
		// The old list is emptied before a fresh one replaces it; this method does not rebuild
		// mappingTable, which setMappingTable does after calling it.
		mappingTableSet = new MappingTable();
		while (tk.hasMoreTokens())
			getMappingTableSet().add(tk.nextToken().trim());
	}

	public String getMappingTable() {
		return mappingTable;
	}

	public void setMappingType(String mappingType) {
		this.mappingType = mappingType;
	}


	/**
	 * Joins its items with a comma and a space; an empty list gives an empty string, and a
	 * non-String item makes toString throw.
	 */
	public class MappingTable extends Vector {
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			Iterator iter = this.iterator();
			if (iter != null) {
				boolean showSeperator = false;
				while (iter.hasNext()) {
					if (showSeperator)
						sb.append(", "); //$NON-NLS-1$
					else
						showSeperator = true;
					sb.append((String) iter.next());
				}
			}
			return sb.toString();
		}
	}

	public void clear() {
		// Does nothing until the list has been created, and fires no change event.
		if (mappingTableSet != null) {
			mappingTableSet.removeAllElements();
			mappingTable = ""; //$NON-NLS-1$
		}
	}

	public void removeFileGroup(FileGroupSqlServer filegroup) {
		for (int i = 1; i < getMappingTableSet().size(); i += 2) {
			// The table holds boundary value and filegroup pairs, so only the filegroups at the
			// odd indexes are compared with the name, and a match is blanked.
			if (((String) getMappingTableSet().get(i)).equalsIgnoreCase(filegroup.getName())) {
				getMappingTableSet().set(i, ""); //$NON-NLS-1$
			}
		}
		// Blanked entries stay in place, so with items 10, FG1, 20, FG2 and FG2 removed the string
		// becomes "10, FG1, 20, " with a trailing separator.
		mappingTable = getMappingTableSet().toString();
	}

	public void removeBoundaruValue(String boundary) {
		// Removes the two items just before MAXVALUE if present, otherwise the last two. Example:
		// a, b, c, d, MAXVALUE gives index 4, so positions 3 then 2 go, leaving a, b, MAXVALUE.
		// With fewer than two items only the string is rebuilt.
		int size = getMappingTableSet().size();
		int index = size;
		if (size >= 2) {
			if (getMappingTableSet().contains(MAXVALUE))// if set contains
															// MAXVALUE, remove
															// value before
															// maxvalue
				index = getMappingTableSet().indexOf(MAXVALUE);
			getMappingTableSet().removeElementAt(index - 1);// remove boundary
															// value
			getMappingTableSet().removeElementAt(index - 2);// remove fg name
		}
		mappingTable = getMappingTableSet().toString();
	}
	
	@Override
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("SCHEMA_ICON", 16); //$NON-NLS-1$
	}
	
	@Override
	public DataBaseSqlServer getDatabase() {
		// Without a partition function there is no database, so this returns null.
		if (getPartitionFunction() != null)
			return getPartitionFunction().getDatabase();
		return null;
	}
}
