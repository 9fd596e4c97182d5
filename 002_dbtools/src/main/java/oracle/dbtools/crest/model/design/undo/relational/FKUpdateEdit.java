/*
 * Undo record for a change to an FK. It keeps the FK's state before and after the change as two
 * mementos. It also keeps a copy of the FK's columns and, when the FK is drawn in the view, its
 * connector. applyUpdates resets the FK to the after state, and restoreObject resets it to the
 * before state and then restores the columns and connector.
 */
package oracle.dbtools.crest.model.design.undo.relational;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.undo.DesignObjectEdit;
import oracle.dbtools.crest.model.design.undo.UpdateDO_Edit;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;

/**
 * This is a class which represents a save point for undo/redo for an FKUpdate operation
 * @see UpdateDO_Edit
 *
 */
public class FKUpdateEdit extends UpdateDO_Edit {

	private FKIndexAssociation.FKMemento oldmem;
	private FKIndexAssociation.FKMemento newmem;
	private FKIndexAssociation fk;
	private List columns = new ArrayList();
	private DesignObjectEdit.ConnectorStore cs;
	
	public FKUpdateEdit(FKIndexAssociation fk, FKIndexAssociation.FKMemento mem) {
		super(fk);
		DesignPartView dpv = null;
		// With no memento, oldmem and newmem stay null, so applyUpdates does nothing and undo
		// restores only the connector. The view then comes from the target table.
		if (mem != null) {
			dpv = mem.dpv;
			// oldmem reads the FK's current state for the caller's view, and the caller's memento
			// is copied into a new memento built from the FK.
			oldmem = fk.getFKMemento(dpv);
			newmem = fk.new FKMemento(fk);
			mem.copyTo(newmem);		
		} else {
			dpv = fk.getTargetTVTable().getDesignPartView();
		}	
		
		this.fk = fk;
		backupFKColumns(fk, columns);
		TVConnector connector = (TVConnector)fk.getFirstViewForDPV(dpv);
		// When the FK has no connector in that view, cs stays null and undo skips the connector.
		if (connector != null)
			cs = backupTVConnector(connector);
		
	}
	
	@Override
	public void applyUpdates() {
		if (newmem != null)
			fk.resetFromMemento(newmem);
	}
	
	public void apply() {
		fk.setNewFK(fk);
	}

	@Override
	protected void restoreObject() {
		// Columns are restored against the tables recorded in the old memento, after the FK itself
		// has been reset.
		if (oldmem != null) {
			fk.resetFromMemento(oldmem);
			restoreFKColumns(fk, oldmem.table, oldmem.remoteTable, columns);
		}
		if (cs != null)
			restoreConnectorTopView(fk, cs);
	}
}
