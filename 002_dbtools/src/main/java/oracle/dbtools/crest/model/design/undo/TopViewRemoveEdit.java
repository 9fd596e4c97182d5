/*
 * Undoable removal of one diagram view of a design object. The constructor snapshots the view's
 * bounds, graphical settings, view ID, cell view and slot among the object's views, plus connector
 * views for multi-shaped objects. Redo removes only ContainerView views. Undo reattaches the state
 * and puts the view back in its slot.
 */
package oracle.dbtools.crest.model.design.undo;

import java.awt.Rectangle;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.undo.CompoundEdit;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.AbstractCellView;

public class TopViewRemoveEdit extends RemoveDO_Edit {

	protected DesignPartView dpv;
	protected DesignObject table;
	protected Rectangle rect;
	protected String viewID="-200";
	protected Map settings;
	protected TopView topView;
	private int viewNumber;
	protected AbstractCellView cellView;

	private List savedConnectors = new ArrayList();
	
	public TopViewRemoveEdit(TopView topView) {
		super(topView.getModel());
		this.topView = topView;
		// This is the view's index among the model's views, which undo uses to return it to the
		// same slot.
		this.viewNumber = topView.getModel().getViewNumber(topView);
		this.table = topView.getModel();
		// Bounds are synced from the cell view first, so the saved rectangle matches what is
		// drawn.
		this.topView.synchronizeBoundsWithCellView();
		this.rect = this.topView.getBounds();
		this.dpv = this.topView.getDesignPartView();
		this.settings = this.dpv.getApplicationView().getGraphicalPropsFor(topView);
		this.viewID = this.topView.getViewID();
		this.cellView = this.topView.getCellView();
		if (topView.getModel() instanceof MultiShapedDesignObject) {
			saveConnectorTopViews(topView.getDesignPartView().getTVConnectorsFor(topView), savedConnectors);
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#getRedoPresentationName()
	 */
	public String getRedoPresentationName(){
		return MessageFormat.format(
				Messages.getString("TopViewRemoveEdit.RedoRemoveViewFor"), new Object[]{topView.getModel().getLongName()}); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#getUndoPresentationName()
	 */
	public String getUndoPresentationName(){
		return MessageFormat.format(
				Messages.getString("TopViewRemoveEdit.UndoRemoveViewFor"), new Object[]{topView.getModel().getLongName()}); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#isSignificant()
	 */
	public boolean isSignificant() {
		// Because this is always significant, an undo manager treats the edit as an undo step of
		// its own.
		return true;
	}

	protected void removeObject() {
		if (topView instanceof ContainerView) {
			((ContainerView)topView).remove(false);
		}
	}

	protected void restoreObject() {
		// The saved cell view is reattached only when the view no longer has one.
		if (topView.getCellView() == null) {
			topView.setCellView(cellView);			
		}
		
		this.dpv.getApplicationView().setGraphicalPropsFor(topView, settings);
		this.dpv.restoreTopview(topView, table);
		// Moves the view back to the index that getViewNumber returned at construction.
		if (table instanceof MultiShapedDesignObject)
			((MultiShapedDesignObject)table).moveViewToPosition(topView, viewNumber);
		topView.setViewID(viewID);
		if (topView.getModel() instanceof MultiShapedDesignObject) {
			restoreConnectorTopViews(savedConnectors);
		}
	}

	public static void addUndoableRemoveEditForObject(CompoundEdit undoableEdit, TopView view) {
		TopViewRemoveEdit removeEdit = null;
		// Only container views get an edit; for any other view nothing is added.
		if (view instanceof ContainerView) { 
			removeEdit = new TopViewRemoveEdit(view);
		}
		if(removeEdit!=null){
			// Ending a compound edit stops it from absorbing later edits before it joins
			// undoableEdit.
			if (removeEdit instanceof CompoundEdit) {
				((CompoundEdit)removeEdit).end();
			}
			undoableEdit.addEdit(removeEdit);
		}
	}
}
