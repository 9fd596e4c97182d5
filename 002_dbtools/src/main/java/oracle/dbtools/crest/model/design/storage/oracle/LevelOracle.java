/*
 * Models a level as an ordered set of column names held in an InlineList, together with its
 * dimension and a table picked from those columns. setColumns works in two ways: while the storage
 * design is loading it rebuilds the set from a comma-separated string, and otherwise it appends
 * one name. It then refreshes the cached columns string from the list. Column names resolve to
 * table proxies through the storage design's column proxy set, both for getTables and for the
 * lazily chosen level table.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.LevelPropertyDialogOracle;

public class LevelOracle extends AbstractStorageObjectOracle {
	/**
	 * A Vector of column-name strings whose toString joins them with commas and no spaces, so
	 * ["A","B"] gives "A,B" and an empty list gives "". Each element is cast to String while
	 * joining.
	 */
	public class InlineList extends Vector {

		public String toString() {
			StringBuffer buffer = new StringBuffer();
			// The flag stays false only for the first element, so a comma goes before every later
			// element and never at the start.
			boolean flag = false;
			for (Iterator iterator = iterator(); iterator.hasNext();) {
				if (flag) {
					buffer.append(',');
				} else {
					flag = true;
				}
				buffer.append((String) iterator.next());
			}

			return buffer.toString();
		}

	}

	/**
	 * Only setColumns refreshes this text from columnSet, so clear or a direct recreateColumnSet
	 * call leaves it unchanged until the next setColumns.
	 */
	private String columns;
	/**
	 * This stays null until the first getColumnSet call, which creates it, so other code reaches
	 * it only through that getter.
	 */
	private InlineList columnSet;
	private DimensionOracle dimension;
	private TableProxy levelTable;
	private transient String newName;

	public static final String TYPE_NAME = "Level";

	public LevelOracle(StorageDesign storagedesign) {
		columns = "";
		columnSet = null;
		newName = "";
		setStorageDesign(storagedesign);
	}

	/**
	 * A new property dialog opens only while isDialogVisible reports none showing.
	 */
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			(new LevelPropertyDialogOracle(getDesign().getAppView(), getStorageDesign(), this)).show();
		}
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	public String getIDPrefix() {
		return "L";
	}

	/**
	 * Returns the distinct table proxies of the listed columns, in column order. Names with no
	 * proxy are skipped, and contains drops repeated tables.
	 */
	public ArrayList getTables() {
		ArrayList arraylist = new ArrayList();
		ColumnProxySetOracle columnproxysetoracle = (ColumnProxySetOracle) getStorageDesign().getColumnProxySet();
		for (int i = 0; i < getColumnSet().size(); i++) {
			ColumnProxyOracle columnproxyoracle = (ColumnProxyOracle) columnproxysetoracle
					.getProxy((String) getColumnSet().elementAt(i));
			if (columnproxyoracle != null && !arraylist.contains(columnproxyoracle.getTableProxy())) {
				arraylist.add(columnproxyoracle.getTableProxy());
			}
		}

		return arraylist;
	}

	private void addColumn(String s) {
		if (!getColumnSet().contains(s)) {
			getColumnSet().add(s);
		}
	}

	/**
	 * StringTokenizer skips empty tokens and trim removes spaces, so "A, B,,C" gives [A, B, C].
	 * Unlike addColumn, repeated names are kept.
	 */
	public void recreateColumnSet(String s) {
		getColumnSet().clear();
		StringTokenizer stringtokenizer = new StringTokenizer(s, ",");
		while (stringtokenizer.hasMoreTokens()) {
			getColumnSet().add(stringtokenizer.nextToken().trim());
		}
	}

	/**
	 * While loading, s is a whole comma-separated list. Otherwise s is a single name that is added
	 * only if it is absent: with [A], setColumns("B") yields the columns "A,B".
	 */
	public void setColumns(String s) {
		if (getStorageDesign().isLoading()) {
			recreateColumnSet(s);
		} else {
			addColumn(s);
		}
		columns = getColumnSet().toString();
		fireDataFieldChange();
	}

	public String getColumns() {
		return columns;
	}

	public InlineList getColumnSet() {
		if (columnSet == null) {
			columnSet = new InlineList();
		}
		return columnSet;
	}

	public void clear() {
		getColumnSet().removeAllElements();
	}

	public DimensionOracle getDimension() {
		return dimension;
	}

	public void setDimension(DimensionOracle dimensionoracle) {
		if (dimension != dimensionoracle) {
			dimension = dimensionoracle;
			setPAC_Element(dimensionoracle);
			fireDataFieldChange();
		}
	}

	/**
	 * The first column whose proxy has a table decides the result, and that result is cached.
	 * Later column changes don't alter it unless setLevelTable resets it. If no column matches,
	 * the field stays null and the search runs again on the next call.
	 */
	public TableProxy getLevelTable() {
		if (levelTable == null && getColumnSet().size() > 0) {
			ColumnProxySetOracle columnproxysetoracle = (ColumnProxySetOracle) getStorageDesign().getColumnProxySet();
			for (int i = 0; i < getColumnSet().size(); i++) {
				ColumnProxyOracle columnproxyoracle = (ColumnProxyOracle) columnproxysetoracle
						.getProxy((String) getColumnSet().elementAt(i));
				if (columnproxyoracle != null && columnproxyoracle.getTableProxy() != null) {
					levelTable = columnproxyoracle.getTableProxy();
					break;
				}
			}

		}
		return levelTable;
	}

	public void setLevelTable(TableProxy tableproxy) {
		levelTable = tableproxy;
	}

	public String getNewName() {
		return newName;
	}

	public void setNewName(String s) {
		newName = s;
	}

	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("LEVEL_ICON", 16);
	}

	public boolean isTopLevelObject() {
		return false;
	}

}
