package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.util.HashMap;
import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.raptor.timesten.SimpleQuery;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * Represents a table/schema node in the Table panel tree in the Create Cache Group dialog.
 */
public class CGCTableTreeNode extends DefaultMutableTreeNode {

	boolean	 _isTable;				// is this node a table or schema
	boolean	 _isRootTable;
	boolean	 _isOrphan = false;
	boolean	 _isNoIndex = false;
	CGCTableTreeNode _parentTable = null;
	boolean	 _isInCG = false;	// has this node been add to the CG somehow?
	String _realName;
	String _owner;
	String _table;
	String _realOwner;
	String _realTable;
	CGCTableColsTableModel _model = null;	// table model, defined if this node
											// is fully defined, for when this
											// node is visited in the tree.

	public void setTableModel(CGCTableColsTableModel model) {
		_model = model;
	}

	CGCTableColsTableModel getTableModel() {
		// the dialog looks up the model, creating it if needed
		return CGCPanel.theDialog.getTableModel(this);
	}

	public void startOver() {
		if (_model != null) {
			_model.startOver();
		}
	}

	/** number of indices in this table */
	int		_nIndices = -1;
	
	CGCColInfo[] _cols = null;
	HashMap	 _map = null;
	/**
	 * The three states are kept apart so "not yet known" can be told from a known false.
	 */
	int _isCachable = 0; // 0 = ? , -1 false , 1 = true

	void setCachable(boolean isCachable) {
		_isCachable = isCachable ? 1 : -1;
	}

	void setCachable(int isCachable) {
		_isCachable = isCachable;
	}

	int getCachable() {
		return _isCachable;
	}

	CGCFKCol[] _FKCols = null;
	CGCIndexCol[] _PKCols = null;
	CGCIndexCol[] _IndicesNoFloat = null;
	CGCIndexCol[] _Indices = null;

	public CGCTableTreeNode(final String name) {
		this(name, false);
	}

	/**
	 * This constructor forces the node to be a table even when the name has no dot, and the given
	 * owner replaces whatever was split from the name.
	 */
	public CGCTableTreeNode(final String name, final String realOwner) {
		this(name, false);
		_isTable = true;
		_owner = realOwner;
		
	}

	public CGCTableTreeNode(final String name, final boolean rootTable) {
		super(name);
		_realName = name;
		_owner = null;
		_table = null;

		_isRootTable = rootTable;
		_isTable = rootTable;
		try {
			// With a name that has no dot, tabParts[1] throws, so the node stays a schema unless
			// rootTable was passed; a name with more than one dot keeps only the first two parts.
			final String[] tabParts = name.split("\\.");
			_owner = tabParts[0];
			_table = tabParts[1];
			_isTable = true;
		}
		catch (final Exception e) {
		}
		if (_isTable == false) {
			// can't drop on a schema (in the table tree)
			_refuseDrop = true;
		}
		_realOwner = null;
	}

	public String getOwnerName() {
		return _owner;
	}

	public String getTableName() {
		return _table;
	}

	public String getRealOwnerName() {
		return _realOwner;
	}

	public String getRealTableName() {
		return _realTable;
	}

	public void handleSynonym(final DBObject db) {
		// The synonym chain is resolved only once; afterwards the stored real owner short-circuits
		// the lookup.
		if (_realOwner != null) {
			return;
		}
		String testOwner = _owner;
		String testName = _table;
		
		// the "seen" list is for detecting cycles in synonym chains.
		// Synonyms may be managed by different users and produce
		// cycles.
		HashSet dejaVu = new HashSet();
		dejaVu.add(testOwner+"."+testName);

		while (true) {
			final String[] realSynRet = SimpleQuery.getSynonymInfo(db, testOwner, testName, true);
			// Index 2 and 3 of the result hold the next owner and name; a null at index 2 ends the
			// chain at the current pair.
			if ((realSynRet == null) || (realSynRet[2] == null)) {
				// there was no synonym for the original table, or there was no underlying table
				_realOwner = testOwner;
				_realTable = testName;
				return;
			}
			testOwner = realSynRet[2];
			testName = realSynRet[3];
			final String k = testOwner + "." + testName;
			// Seeing the same owner.name pair a second time means the chain loops back on itself.
			if (dejaVu.contains(k)) {
				break;
			}
			dejaVu.add(k);
		}

		// we detect some kind of recursion in the synonyms. set the realowner 
		// name to "" which indicates this.
		_realOwner = "";
	}

	public boolean isTable() {
		return _isTable;
	}

	public boolean isRootTable() {
		return _isRootTable;
	}
	public void unsetIsRootTable() {
		_isRootTable = false;
	}

	public String getRealName() {
		return _realName;
	}

	public boolean isOrphan() {
		return _isOrphan;
	}

	public void setOrphan(boolean isOrphan) {
		_isOrphan = isOrphan;
	}
	
	public boolean isNoIndex() {
		return _isNoIndex;
	}

	public void setNoIndex(boolean isNoIndex) {
		_isNoIndex = isNoIndex;
	}

	public boolean isNoParentTable() {
		return _parentTable == null;
	}

	CGCTableTreeNode getParentTable() {
		return _parentTable;
	}

	void setParentTable(final CGCTableTreeNode table) {
		_parentTable = table;
		if (_model != null) {
			_model.setParentTable(table);
		}
	}

	public boolean isInCG() {
		return _isInCG;
	}

	public void setInCG(final boolean isInCG) {
		_isInCG = isInCG;
	}

	public boolean allowDrag() {
		return isTable() && isNoIndex() == false && isRootTable() == false && isInCG() == false;
	}

	boolean _refuseDrop = false;

	void setRefuseDrop(boolean b) {
		_refuseDrop = b;
	}

	public boolean allowDrop() {
		return _refuseDrop == false && isNoIndex() == false && isInCG() == false;
	}

	public void setCols(final CGCColInfo[] cols) {
		_cols = cols;
		_map = new HashMap();

		// Duplicate column names keep the last entry in the map; calling getCol before setCols
		// throws, because the map is still null.
		for (int i = 0; i < cols.length; i++) {
			final CGCColInfo col = cols[i];
			_map.put(col.getColName(), col);
		}
	}

	public CGCColInfo[] getCols() {
		return _cols;
	}

	public CGCColInfo getCol(final String colName) {
		return (CGCColInfo) _map.get(colName);
	}

	public void setFKCols(final CGCFKCol[] fkCols) {
		_FKCols = fkCols;
		final CGCTableColsTableModel tm = getTableModel();
		tm.setFKCols(fkCols);
	}

	public CGCFKCol[] getFKCols() {
		return _FKCols;
	}

	public CGCIndexCol[] getPKCols() {
		return _PKCols;
	}

	private void doPKCols(final CGCIndexCol[] indexCols) {
		// Primary key columns are taken from whichever index list arrives first; later calls do
		// not change them, even when they pass a different list.
		if (_PKCols != null) { // already computed?
			return;
		}
		int n = 0;
		// A null list throws here, but only when no primary keys have been found yet, because the
		// early return above skips this loop.
		for (int i = 0; i < indexCols.length; i++) {
			if (indexCols[i].isPK()) {
				n++;
			}
		}
		if (n > 0) {
			_PKCols = new CGCIndexCol[n];
			int j = 0;
			for (int i = 0; i < indexCols.length; i++) {
				final CGCIndexCol col = indexCols[i];
				if (col.isPK()) {
					_PKCols[j++] = indexCols[i];
					final CGCColInfo colInfo = getCol(col.getColName());
					// Every primary key column must already be in the map set by setCols,
					// otherwise colInfo is null and this throws.
					colInfo.setIsPK();
				}
			}
		}
		if (_model != null) {
			_model.setPKCols(_PKCols);
		}
	}

	public void setIndexWithoutFloat(final CGCIndexCol[] cols) {
		if (cols != null) {
			_IndicesNoFloat = cols;
			doPKCols(cols);
		}
	}

	public CGCIndexCol[] getIndexWithoutFloat() {
		CGCIndexCol[] r = _IndicesNoFloat;
		return r;
	}

	public void setIndexWithFloat(final CGCIndexCol[] cols) {
		_Indices = cols;
		doPKCols(cols);
	}

	public CGCIndexCol[] getIndexWithFloat() {
		CGCIndexCol[] r = _Indices;
		return r;
	}

	public void setNumIndices(int v) {
		_nIndices = v;
	}
	
	public int getNumIndices() {
		return _nIndices;
	}
	
	public void getSql(final StringBuffer sb) {
		getTableModel().getSql(sb);
	}

	@Override
	public String toString() {
		if (_table == null) {
			return _owner;
		}
		// Tables owned by the connected user are shown without the owner suffix, for example "EMP"
		// instead of "EMP [SCOTT]".
		if (_owner.equals(CGCPanel.theDialog.getUserName())) {
			return _table;
		}
		return _table + " [" + _owner + "]";
	}
}
