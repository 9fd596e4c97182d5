/*
 * Oracle 9i external table that keeps a child collection of its columns in step with the
 * design-wide external column set. It listens to that set and to each added column, and both
 * callbacks move a column into or out of the collection depending on whether its external table is
 * this one. The tree methods expose that collection as the only child, at index 0. copy reproduces
 * the table with its columns, owner and default directory in another storage design, and creates
 * raw placeholders for any that are missing there.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableColumnOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.ExternalTableOraclePropertyDialogv9i;

/**
 * 
 * This is the implementation of an External Table for Oracle 9i.
 *
 */
public class ExternalTableOraclev9i extends ExternalTableOracle implements ModelObjectSetListener, StorageObjectListener {

	public ExternalTableOraclev9i(StorageDesign design) {
		super();
		
		this.setStorageDesign(design);
		
		// The design must be a StorageDesignOraclev9i, or this cast throws ClassCastException; the
		// collection draws its elements from that design's external column set.
		cols = new StorageObjectCollection(((StorageDesignOraclev9i)design).getExternalColumnSet());
		cols.setParent(this);
		cols.setName(Messages.getString("TableProxy.Columns"));
		cols.setClassForParent(oracle.dbtools.crest.model.design.storage.oracle.ExternalTableOracle.class);
		cols.setSetMethod("setExternalTable");
		((StorageDesignOraclev9i)design).getExternalColumnSet().addSetListener(this);
	}
	
	/**
	 * Fired when a watched column changes. If its external table is now this one, the column is
	 * reparented into cols and added; otherwise it is removed, so assigning a column to another
	 * table moves it out of here.
	 */
	@Override
	public void changed(StorageObject obj, ObjectChangeEvent evt) {
		if (evt.getAffected() instanceof ExternalTableColumnOraclev9i) {
			ExternalTableColumnOraclev9i rel = (ExternalTableColumnOraclev9i) evt.getAffected();
			
			if (rel.getExternalTable() != null && rel.getExternalTable() == this) {
				rel.setParent(cols);
				cols.add(rel);	
			} else {
				cols.remove(rel);						
			}
		}
	}

	/**
	 * Added columns are watched from then on and placed by the same rule as above. Removed columns
	 * leave cols and are no longer watched.
	 */
	@Override
	public void changed(ModelObjectSet arg0, ModelObjectSetEvent evt) {
		// 1: object added, 0: object removed
		if (evt.isType(1)) {
			if (evt.getAffected() instanceof ExternalTableColumnOraclev9i) {
				ExternalTableColumnOraclev9i col = (ExternalTableColumnOraclev9i) evt.getAffected();
				// Every added column gets this listener, not only this table's own, so a column
				// later moved to this table is still noticed.
				col.addObjectListener(this);
				
				if (col.getExternalTable() != null && col.getExternalTable() == this) {
					col.setParent(cols);
					cols.add(col);		
				} else {
					cols.remove(col);						
				}
			}
		} else if (evt.isType(0)) {
			if (evt.getAffected() instanceof ExternalTableColumnOraclev9i) {
				ExternalTableColumnOraclev9i col = (ExternalTableColumnOraclev9i) evt.getAffected();
				cols.remove(col);		
				col.removeObjectListener(this);
			}			
		}
	}
	
	@Override
	public int getNumberOfChildren() {
		// Always has one child: the column collection
		return 1;
	}

	@Override
	public ModelObject getChild(int index) {
		// Index 0 is the column collection; any other index yields null.
		switch (index) {
			case 0: 
				return cols;
			
		default:
			return null;
		}
	}
	
	/**
	 * Returns the child at the given index as a plain object.
	 */
	@Override
	public Object getChildPlain(int index) {
		return this.getChild(index);
	}

	@Override
	public int getIndexForChild(ModelObject obj) {
		// Identity comparison: only this exact collection instance maps to 0, and anything else
		// maps to -1.
		if (obj == cols) 
			return 0;
		
		return -1;
	}
	
	@Override
	public int getIndexForChild(Object child) {
		if (child == cols) 
			return 0;
		
		return -1;
	}
	
	/**
	 * Always a branch node, even with no columns, because the column collection is always present
	 * as a child.
	 */
	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public void clearChildren() {
		cols.removeAll();
	}
	
	/////////////////////////////////
	//  REGION: GUI IMPLEMENTATION
	////////////////////////////////

    @Override
    public void showPropertyDialog() {
    	if (!this.isDialogVisible()) {
    		ExternalTableOraclePropertyDialogv9i dialog = new ExternalTableOraclePropertyDialogv9i(this.getDesign().getAppView(), this.getStorageDesign(), this);
    		dialog.show();
    	}
    }

    /////////////////////////////////
	//  REGION: PARENT/CHILD LIKE STUFF
	////////////////////////////////
    
	public StorageObjectCollection getColumns() {
		return this.cols;
	}

	public ExternalTableColumnOracle createColumn() {
		// Returns null when the collection has no backing set; otherwise the collection creates
		// the column with a null object ID.
		if (this.cols.getStorageObjectSet() != null) {
			return (ExternalTableColumnOracle) this.cols.createElement(null);
		} else {
			return null;
		}
	}
	
	/**
	 * A same-named table is overwritten only when this table is not raw; if this one is raw, extLt
	 * stays null and nothing is copied.
	 */
	@Override
	public void copy(StorageDesign storageDesign) {
		ExternalTableOraclev9i extLt = null;
		StorageDesignOraclev9i design = (StorageDesignOraclev9i) storageDesign;

		StorageObject obj = (StorageObject) design.getExternalTableSet().getByName(this.getName());

		if (obj != null) {
			if (!this.isRawObject()) {
				extLt = (ExternalTableOraclev9i) obj;
			}
		} else {
			extLt = (ExternalTableOraclev9i) design.getExternalTableSet().createExternalTable();
		}

		if (extLt != null) {
			extLt.setName(this.getName());

			// Each column is matched by name in the target design. A missing one is created as a
			// raw placeholder that carries only the name, and in either case it is linked to the
			// copied table and added to its columns.
			for (Iterator iter = this.getColumns().iterator(); iter.hasNext(); ) {
				ExternalTableColumnOraclev9i column = (ExternalTableColumnOraclev9i) iter.next();
				ExternalTableColumnOraclev9i col = (ExternalTableColumnOraclev9i) design.getExternalColumnSet().getByName(column.getName());
	
				if (col == null) {
					col = (ExternalTableColumnOraclev9i) design.getExternalColumnSet().createExternalColumn();
					col.setName(column.getName());
					// Associate with parent
					col.setExternalTable(extLt);
					col.setRawObject(true);
					extLt.getColumns().add(col);
				} else {
					col.setExternalTable(extLt);
					extLt.getColumns().add(col);
				}
			}
			
			// The owner is resolved by name in the same way: an existing user is reused, or else a
			// raw user with that name is created.
			if (this.getOwner() != null) {
				UserOraclev9i user = (UserOraclev9i) design.getUserSet().getByName(this.getOwner().getName());
				
				if (user == null) {
					user = (UserOraclev9i) design.getUserSet().createUser();
					user.setName(this.getOwner().getName());
					user.setRawObject(true);
					extLt.setOwner(user);
				} else {
					extLt.setOwner(user);
				}
			}

			extLt.setAccessDriverType(this.getAccessDriverType());

			// The default directory follows the same pattern, so the copy never points at a
			// directory from the source design.
			if (this.getDefaultDir() != null) {
				DirectoryOraclev9i dir = (DirectoryOraclev9i) design.getDirectorySet().getByName(this.getDefaultDir().getName());
				
				if (dir == null) {
					dir = (DirectoryOraclev9i) design.getDirectorySet().createDirectory();
					dir.setName(this.getDefaultDir().getName());
					dir.setRawObject(true);
					extLt.setDefaultDir(dir);
				} else {
					extLt.setDefaultDir(dir);
				}
			}
			
			extLt.setAccessParametersType(this.getAccessParametersType());
			extLt.setLocation(this.getLocation());
			extLt.setParallel(this.getParallel());
			extLt.setParallelNum(this.getParallelNum());
			extLt.setRejectLimit(this.getRejectLimit());
			extLt.setComment(this.getComment());
			// Clearing the raw flag last turns a previously raw target into a full object.
			extLt.setRawObject(false);
		}
	}
}
