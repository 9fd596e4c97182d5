/*
 * Holds the SQL Server options of one index built on a view: unique, clustered, file group, pad
 * index, fill factor, statistics recompute, tempdb sort and ignore-duplicate-key. String options
 * are checked with ConstantsSqlServer before they are stored, and most setters then fire a
 * data-field change. Extra properties and columns are each kept as an InlineList and as that
 * list's ", "-joined text. While the storage design is loading, the text is split on commas into
 * the list; at other times the given value is appended as one item. The database is the view's
 * database.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.IndexOnViewPropertyDialogSqlServer;

public class IndexOnViewSqlServer extends AbstractStorageObjectSqlServer {

	/**
	 * The view this index is built on; it is also set as the PAC element and used by getDatabase.
	 */
	private TableViewProxySqlServer view;
	private String unique = "YES";
	private String clustered = "YES";
	private FileGroupSqlServer filegroup;
	private String padIndex = "NO";// specifies how full each level of the intermediate pages in the index should be filled.
	/**
	 * Accepted range is 0 to 100.
	 */
	private int fillFactor = 0;
	private String recomputeStatistics = "AUTO";
	private String sortInTempDB = "NO";
	private String ignoreDupKey = "NO";
	private String props = "";//additional properties
	private InlineList extPropsSet = null;
	private String cols = "";//table columns
	private InlineList colSet = null;
	
	
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			new IndexOnViewPropertyDialogSqlServer(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}

	public static final String TYPE_NAME = "IndexOnView";

	public String getObjectTypeName() {
		return TYPE_NAME;
	}
	
	public String getIDPrefix() {
		return "ViewIndex";
	}
	
	public TableViewProxySqlServer getView() {
		return view;
	}
	
	public void setView(TableViewProxySqlServer table) {
		this.view = table;
		setPAC_Element(view);
		fireDataFieldChange();
	}
	
	public String getUnique() {
		return unique;
	}
	
	public void setUnique(String unique) {
		if (ConstantsSqlServer.checkYesNo(unique)) {
			this.unique = unique;
		    // The change is only fired when a view is set and the view's first child collection
		    // does not hold exactly one item. Otherwise the value is stored without notifying
		    // listeners.
		    if ( (view != null) && (((StorageObjectCollection)view.getChild(0)).size() != 1)  ) {
				fireDataFieldChange();
		    } 
		}
	}
	
	public String getClustered() {
		return clustered;
	}
	
	public void setClustered(String clustered) {
		if (ConstantsSqlServer.checkYesNo(clustered)) {
			this.clustered = clustered;
		    // Same notification rule as setUnique.
		    if ( (view != null) && (((StorageObjectCollection)view.getChild(0)).size() != 1) ) {
				fireDataFieldChange();
		    }			
		}
	}

	public FileGroupSqlServer getFilegroup() {
		return filegroup;
	}
	
	public void setFilegroup(FileGroupSqlServer filegroup) {
		this.filegroup = filegroup;
		fireDataFieldChange();
	}
	
	public int getFillFactor() {
		return fillFactor;
	}

	/**
	 * Values outside 0 to 100 are dropped; an accepted value is stored without firing a data-field
	 * change.
	 */
	public void setFillFactor(int fillFactor) {
		if (fillFactor >= 0 && fillFactor <= 100) {
			this.fillFactor = fillFactor;
		}
	}

	public String getIgnoreDupKey() {
		return ignoreDupKey;
	}

	public void setIgnoreDupKey(String ignoreDupKey) {
		if (ConstantsSqlServer.checkYesNo(ignoreDupKey)) {
			this.ignoreDupKey = ignoreDupKey;
			fireDataFieldChange();			
		}
	}

	public String getPadIndex() {
		return padIndex;
	}
	
	public void setPadIndex(String padIndex) {
		if (ConstantsSqlServer.checkYesNo(padIndex)) {
			this.padIndex = padIndex;
			fireDataFieldChange();
		}
	}

	public String getRecomputeStatistics() {
		return recomputeStatistics;
	}
	/**
	 * set new value for recompute statistics property and fire update event
	 * @param recomputeStatistics - new value for recompute statistics property
	 */
	public void setRecomputeStatistics(String recomputeStatistics) {
		// Checked by ConstantsSqlServer.checkAutoNo, unlike the other string options here, which
		// use checkYesNo.
		if (ConstantsSqlServer.checkAutoNo(recomputeStatistics)) {
			this.recomputeStatistics = recomputeStatistics;		
			fireDataFieldChange();
		}
	}
	
	public String getSortInTempDB() {
		return sortInTempDB;
	}
	/**
	 * set new value for sort in temp db property and fire update event
	 * @param sortInTempDB - new value for sort in temp db property
	 */
	public void setSortInTempDB(String sortInTempDB) {
		if (ConstantsSqlServer.checkYesNo(sortInTempDB)) {
			this.sortInTempDB = sortInTempDB;
			fireDataFieldChange();
		}
	}
	/**
	 * retrieve additional properties
	 * @return additional properties
	 */
	public String getProps() {
		return props;
	}

	public void setProps(String props) {
		// During a load the whole string is parsed, so "A, B" becomes items A and B. Outside a
		// load, "C" is appended as one item, giving props "A, B, C". In both cases props is
		// rebuilt from the list.
		if (getStorageDesign().isLoading()) {
			recreateExtPropertiesSet(props);
		} else {
			addExtProperty(props);
		}
		this.props = getExtPropsSet().toString();
		fireDataFieldChange();
	}

	private void addExtProperty(String val) {
		getExtPropsSet().add(val);
	}

	protected void recreateExtPropertiesSet(String props) {
		// Clears the current list, then replaces it with a new list that the trimmed tokens fill;
		// props is recomputed from the new list.
		getExtPropsSet().clear();
		StringTokenizer st = new StringTokenizer(props, ",");
		extPropsSet = new InlineList();
		while (st.hasMoreTokens()) {
			getExtPropsSet().add(st.nextToken().trim());
		}			
		this.props = getExtPropsSet().toString();
	}
	public InlineList getExtPropsSet() {
		if (extPropsSet == null) {
			extPropsSet = new InlineList();
		}
		return extPropsSet;
	}
	
	/**
	 * Resets both lists and their text forms to empty.
	 */
	public void clear() {
		getExtPropsSet().removeAllElements();
		props = "";
		getColSet().removeAllElements();
		cols = "";
	}
	
	//columns methods
	private void addCol(String val) {
		getColSet().add(val);
	}
	
	protected void recreateColSet(String cols) {
		getColSet().clear();
		// Splits on commas and trims, so " x ,y" yields x and y. Unlike the props version, the
		// same list object is reused.
		StringTokenizer st = new StringTokenizer(cols, ",");		
		while (st.hasMoreTokens()) {
			getColSet().add(st.nextToken().trim());
		}			
		this.cols = getColSet().toString();
	}
	
	public void setCols(String cols) {
		if (getStorageDesign().isLoading()) {
			recreateColSet(cols);
		} else {
			addCol(cols);
		}
		this.cols = getColSet().toString();
		fireDataFieldChange();
	}
	
	public String getCols() {
		return cols;
	}

	public String getPartKeySortOrder(String name) {
		// Reads cols as alternating name and order tokens, so "A, ASC, B, DESC" gives "DESC" for
		// "b", since names are matched without regard to case. "ASC" is returned when no name
		// matches.
		StringTokenizer st = new StringTokenizer(cols, ",");
		String  colName = "";
		String  order = "";
		while (st.hasMoreTokens()) {
			colName = st.nextToken().trim();
			order = st.nextToken().trim();
			if (colName.equalsIgnoreCase(name)) {
				return order;
			}
		}
		return "ASC";
	}

	public InlineList getColSet() {
		if (colSet == null) {
			colSet = new InlineList();
		}
		return colSet;
	}
	
	/**
	 * Returns null when no view is set.
	 */
	public DataBaseSqlServer getDatabase() {
		if (getView() != null) {
			return getView().getDataBase(); 
		} else {
			return null;
		}
	}
	
	/**
	 * A Vector whose toString joins its items with ", " and no brackets; items must be Strings,
	 * and an empty list gives "".
	 */
	public class InlineList extends Vector {
		public String toString() {
			StringBuffer result = new StringBuffer();
			boolean started = false;
			for (Iterator it = iterator(); it.hasNext();) {
				if (started ) {
					result.append(", ");
				} else {
					started = true;
				}
				result.append((String) it.next());
			}
			return result.toString();
		}
	}
}
