/*
 * Models a dimension attribute, which is a list of column names plus links to a level and a
 * dimension. The list lives in an InlineList, and the columns string is a comma-joined copy of it
 * that only setColumns refreshes. While the storage design is loading, setColumns rebuilds the
 * whole list from a comma-separated string. Otherwise it appends one name unless that name is
 * already present. Setting the dimension, or a level that has a dimension, also sets the PAC
 * element.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.DimensionAttributePropertyDialogOraclev9i;

public abstract class DimensionAttributeOracle extends
		AbstractStorageObjectOracle {
	private String columns = "";

	/**
	 * Created on first use by getColumnSet, so always reach it through that method rather than the
	 * field.
	 */
	private InlineList columnSet = null;

	private LevelOracle level;

	private DimensionOracle dimension;

	// static values

	public static final String TYPE_NAME = "DimenAttr"; //$NON-NLS-1$

	public static final String OLD_TYPE_NAME = "DimensionAttr"; //$NON-NLS-1$ // old type name

	// constructors

	public DimensionAttributeOracle() {
		super();
	}

	// implementation of abstract methods
	public void showPropertyDialog() {
		if (!isDialogVisible())
			new DimensionAttributePropertyDialogOraclev9i(this.getDesign()
					.getAppView(), this.getStorageDesign(), this).show();
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	public String getOldObjectTypeName() {
		return OLD_TYPE_NAME;
	}

	public String getIDPrefix() {
		return "Attr";
	}

	// methods

	private void addColumn(String name) {
		if (!getColumnSet().contains(name))
			getColumnSet().add(name);
	}

	/**
	 * Tokens are trimmed, empty tokens are skipped and duplicates are kept, unlike addColumn. For
	 * example, "A, B,,A" gives [A, B, A].
	 */
	public void recreateColumnSet(String c) {
		getColumnSet().clear();
		StringTokenizer st = new StringTokenizer(c, ","); //$NON-NLS-1$
		while (st.hasMoreTokens())
			getColumnSet().add(st.nextToken().trim());
	}

	/**
	 * Outside loading, with the list [A], passing "B" gives columns "A,B". Passing "B" again
	 * leaves it "A,B" but still fires a change.
	 */
	public void setColumns(String attr) {
		if (getStorageDesign().isLoading()) {
			recreateColumnSet(attr);
		} else {
			this.addColumn(attr);
		}
		columns = getColumnSet().toString();

		fireDataFieldChange();
	}

	public String getColumns() {
		return columns;
	}

	// list of column names

	public InlineList getColumnSet() {
		if (columnSet == null) {
			columnSet = new InlineList();
		}
		return columnSet;
	}

	/**
	 * Unlike setColumns, this fires no change event.
	 */
	public void clearColumns() {
		getColumnSet().removeAllElements();
		columns = "";
	}

	// retrieve and define related objects

	public DimensionOracle getDimension() {
		return dimension;
	}

	public void setDimension(DimensionOracle dimension) {
		// Compares by identity, so setting the same dimension again fires nothing.
		if (this.dimension != dimension) {
			this.dimension = dimension;

			setPAC_Element(dimension);

			fireDataFieldChange();
		}
	}

	public LevelOracle getLevel() {
		return level;
	}

	/**
	 * The level must not be null. The dimension is taken from the level only when the level has
	 * one; otherwise the current dimension stays.
	 */
	public void setLevel(LevelOracle level) {
		this.level = level;

		if (level.getDimension() != null) {
			this.dimension = level.getDimension();
			setPAC_Element(dimension);
		}

		fireDataFieldChange();
	}

	public boolean isTopLevelObject() {
		return false;
	}

	// inner classes

	/**
	 * A list of Strings whose string form is its items joined by commas.
	 */
	public class InlineList extends Vector {
		/**
		 * Every item must be a String or the cast fails. [A, B, C] gives "A,B,C", and an empty
		 * list gives "".
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer();
			Iterator i = this.iterator();
			boolean seenOnce = false;
			while (i.hasNext()) {
				String item = (String) i.next();
				if (seenOnce)
					sb.append(","); //$NON-NLS-1$
				else
					seenOnce = true;
				sb.append(item);
			}
			return sb.toString();
		}
	}
}
