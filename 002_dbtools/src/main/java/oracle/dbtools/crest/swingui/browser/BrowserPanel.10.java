package oracle.dbtools.crest.swingui.browser;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DiagramView;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.datatypes.DPVDataTypes;
import oracle.dbtools.crest.swingui.datatypes.TVStructuredType;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.swingui.editor.DefaultMaxNameLength;
import oracle.dbtools.crest.swingui.logical.DPVLogical;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.multidimensional.DPVMultidimensional;
import oracle.dbtools.crest.swingui.process.DPVProcess;
import oracle.dbtools.crest.swingui.process.DPVTransformation;
import oracle.dbtools.crest.swingui.process.TVAgent;
import oracle.dbtools.crest.swingui.process.TVInfoStore;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.swingui.relational.TVTable;

/**
 * Represents the JPanel which contains the browser tree.
 */
public class BrowserPanel extends JPanel implements TreeSelectionListener, DefaultMaxNameLength 
{
	private JTree tree = null;
	private Object selectedNode = null;
    private List selectedObjects = new ArrayList();
    private TreePath treePath;

    

	class DragListener extends MouseInputAdapter {
		private Cursor oldCursor;
		private boolean dragging = false;
        Vector tempPaths = new Vector();

		public void mouseReleased(MouseEvent e) {
			if (dragging) {
				endDrag();
				DesignPartView current = getAppView().getCurrentDPV();
				Point pt = e.getPoint();
				if (current != null && ((current instanceof DPVRelational)
										|| current instanceof DPVLogical
										|| current instanceof DPVDataTypes
										|| current instanceof DPVMultidimensional
										|| current instanceof DPVProcess
										|| current instanceof DPVTransformation))
				{ // only drop onto a Relational, Logical, Datatypes, Multidimensional, Process or Transformation DPV
					// The release point is in the tree's coordinates; it is converted to the
					// scroll pane first only to test whether the mouse ended up over the diagram.
					Point scrollPt = SwingUtilities.convertPoint(e.getComponent(),
						pt, current.getWorkSpace().getScrollPane());		
					Rectangle v = current.getWorkSpace().getScrollPane().getBounds();
					// A release outside the diagram's scroll pane cancels the drop, so nothing is
					// placed when the mouse is let go over another part of the window.
					if (scrollPt.x < 0 || scrollPt.y < 0 || scrollPt.x > v.width || scrollPt.y > v.height) {
						return;
					}
					if (selectedObjects.size() > 0) {
						for (Iterator i = selectedObjects.iterator(); i.hasNext();) {
							Object object = i.next();
							if (dropObject(object, e, current, pt)) {
								// Each successful drop shifts the next drop point by 30 pixels
								// right and down, so several dragged objects cascade instead of
								// stacking; for example, drops at (100,100), (130,130) and
								// (160,160). A rejected object does not advance the point.
								pt = new Point(pt.x+30, pt.y+30);
							}
						}
					} else {
						dropObject(selectedNode, e, current, pt);
					}
				}
			} else {
				// A right-button release without a drag is left to the popup listener, and Ctrl or
				// Shift releases keep the multi-selection the tree already built.
				boolean menu = (e.getModifiers() == InputEvent.BUTTON3_MASK);
				if (e.isControlDown()||e.isShiftDown()||menu)
					return;
				int row = getJTree().getRowForLocation(e.getX(),e.getY());
		        // The paths saved in tempPaths are restored before the single row under the mouse
		        // is selected, then the list is cleared so the next click starts empty.
		        TreePath[] paths = new TreePath[tempPaths.size()];
		        System.arraycopy(tempPaths.toArray(), 0, paths, 0, tempPaths.size());
				TreePath path = getJTree().getPathForRow(row);
				tree.setSelectionPaths(paths);
				tree.setSelectionPath(path);
		        tempPaths.clear();
			}
		}

		/**
		 * Places one dragged object onto the target view at the given point, which is still in
		 * tree coordinates. Returns true only for a table, entity, structured type or process node
		 * that was actually added; a dropped design part or placeholder returns false even when
		 * placed, so the cascade offset does not advance for it.
		 */
		private boolean dropObject(Object object, MouseEvent e, DesignPartView dpv, Point pt) {
			// Process objects are exempt from the same-design-part test because an agent or store
			// may be shown in another process diagram; placeholders are exempt because they stand
			// for a whole view.
			if (object instanceof DesignObject && 
					!(object instanceof DesignPartViewPlaceHolder)
					&& (((DesignObject) object).getDesignPart() != 
						dpv.getDesignPart()) &&
						!(object instanceof AbstractProcessObject)) {
				return false; // object belongs to a different design part
			}

			if (object instanceof Table || object instanceof TableView) {
				if (dpv != null && dpv instanceof DPVRelational) { // only if Table is dropped onto a Relational DPV
					pt = SwingUtilities.convertPoint(e.getComponent(),
							pt, dpv.getWorkSpace());
					// A new view for the same model object is created in the target view, so the
					// object appears on more than one diagram.
					ContainerView containerView = ((ContainerView) ((DesignObject) object).getTopView()).createViewSynonim(dpv);
					if (containerView.getCellView() != null) { // setting the bounds for the child, according to drop position
						// When the view has a cell view, bounds go through setNewBounds on the
						// cell; otherwise the plain component bounds are set. The size is kept and
						// only the position comes from the drop point.
						containerView.getCellView().setNewBounds(new Rectangle(pt, new java.awt.Dimension(containerView.getBounds().width, containerView.getBounds().height))); 
					} else {
						containerView.setBounds(new Rectangle(pt, new java.awt.Dimension(containerView.getBounds().width, containerView.getBounds().height))); 
					}
					if (containerView instanceof TVTable) {
						((TVTable) containerView).addTVFKRelations();
						((TVTable) containerView).addArcs();
					}
					// Relations, arcs and type substitutions are added after positioning so
					// connectors are drawn to the final location.
					containerView.addTVTypeSubstitutions();
					repaint();
					dpv.synchronizeSynonymWithDisplays(containerView);
					return true;
				}
			} else if (object instanceof Entity || object instanceof EntityView) {
				if (dpv != null && dpv instanceof DPVLogical) { // only if Entity is dropped onto a Logical DPV
					pt = SwingUtilities.convertPoint(e.getComponent(),
								pt, dpv.getWorkSpace());
					ContainerView containerView = ((ContainerView) ((DesignObject) object).getTopView()).createViewSynonim(dpv);
					if (containerView.getCellView() != null) { // setting the bounds for the child, according to drop position
						containerView.getCellView().setNewBounds(new Rectangle(pt, new java.awt.Dimension(containerView.getBounds().width, containerView.getBounds().height))); 
					} else {
						containerView.setBounds(new Rectangle(pt, new java.awt.Dimension(containerView.getBounds().width, containerView.getBounds().height))); 
					}
					// For entities, the parent and the child positions of the cell view are also
					// refreshed after the relations are added.
					if (containerView instanceof TVEntity) {
						((TVEntity) containerView).addTVRelations();
						((TVEntity) containerView).addArcs();
						((oracle.dbtools.crest.swingui.diagram.logical.EntityView) 
								containerView.getCellView()).updateParent();
						((oracle.dbtools.crest.swingui.diagram.logical.EntityView) 
								containerView.getCellView()).setChildPositions();
					}
					containerView.addTVTypeSubstitutions();
					repaint();
					dpv.synchronizeSynonymWithDisplays(containerView);
					return true;
				}
			} else if (object instanceof Column) {
				return false;
			} else if (object instanceof StructuredType) {
				if (dpv != null && dpv instanceof DPVDataTypes) {
					// mark the type visible before placing it
					((DesignObject) object).setVisible(true);
					
					pt = SwingUtilities.convertPoint(e.getComponent(), pt, dpv.getWorkSpace());
					StructuredType st = (StructuredType) object;
					
					ContainerView dropView = (ContainerView) ((DesignObject) object).getTopView();
					// An existing view of the structured type in this view is reused; a new one is
					// created only when none exists.
					ContainerView containerView = (ContainerView) st.getFirstViewForDPV(dpv);
					if (containerView == null) {
						containerView = dropView.createViewSynonim(dpv);
					}
					// setting the bounds for the child, according to drop position
					if (containerView.getCellView() != null) { 
						containerView.getCellView().setNewBounds(new Rectangle(pt, new java.awt.Dimension(containerView.getBounds().width, containerView.getBounds().height)));
					} else {
						containerView.setBounds(new Rectangle(pt, new java.awt.Dimension(containerView.getBounds().width, containerView.getBounds().height)));
					}

					((DesignObject) object).setVisible(true);
					if (containerView.getCellView() == null) {
						// A view without a cell view is not yet in the diagram, so it is added
						// here with its bounds and layer.
						dpv.add(containerView, containerView.getBounds(), containerView.getLayerConstraint());
					}

					((TVStructuredType) containerView).addTVRelations();
					((TVStructuredType) containerView).addTVInheritances();

					repaint();
					dpv.synchronizeSynonymWithDisplays(containerView);

					return true;
				}
			} else if ((object instanceof ExternalAgent 
					|| object instanceof InfoStore)
				&& (dpv instanceof DPVProcess
					|| dpv instanceof DPVTransformation)) {
				
				AbstractProcessObject domainObject = (AbstractProcessObject) object;

				// An external agent can only be dropped into a diagram that shares its top-level
				// data flow design.
				if (object instanceof ExternalAgent &&
					(((DataFlowDesign) dpv.getDesignPart()).getTopLevelDataFlowDesign() != 
						((DataFlowDesign) domainObject.getDesignPart()).getTopLevelDataFlowDesign())) 
				{
					return false;
				}

				pt = SwingUtilities.convertPoint(e.getComponent(),
						pt, dpv.getWorkSpace());
				// A process node is placed only if this view does not already show it; otherwise
				// the drop does nothing and returns false.
				if (domainObject.getViewsCountForDPV(dpv) == 0) {
					TopView dropView = domainObject.getTopView();

					ContainerView  containerView = 
						dpv instanceof DPVProcess 
							? (ContainerView) ((DPVProcess) dpv).createViewSynonim(domainObject)
							: (ContainerView) ((DPVTransformation) dpv).createViewSynonim(domainObject);
					if (containerView.getCellView() != null) { // setting the bounds for the node, according to drop position
						// The size is taken from the node's main view, not from the new synonym.
						containerView.getCellView().setNewBounds(new Rectangle(pt, new java.awt.Dimension(dropView.getBounds().width, dropView.getBounds().height))); 
					} else {
						containerView.setBounds(new Rectangle(pt, new java.awt.Dimension(dropView.getBounds().width, dropView.getBounds().height)));
					}
					if (containerView instanceof TVInfoStore) {
						((TVInfoStore) containerView).addTVFlows();
					} else if (containerView instanceof TVAgent) {
						((TVAgent) containerView).addTVFlows();
					}
					repaint();
					return true;
				}
			} else if (isSupportedDesignPart(object) 
					&& dpv.getDesign() == ((DesignPart) object).getDesign()
					&& dpv != ((DesignPart) object).getMainView()) { // a DPV existing in the same design as the target DPV
				pt = SwingUtilities.convertPoint(e.getComponent(), pt, dpv.getWorkSpace());
				DesignPart dPart = (DesignPart) object;
				// A diagram view referring to another view of the same design is created and drawn
				// as a fixed 140 by 100 box at the drop point. A view cannot be dropped onto
				// itself.
				DiagramView dView = dpv.getDesignPart().createDiagramView();
				dView.setDesignPartView(dPart.getMainView());
				TopView topView = dView.getFirstViewForDPV(dpv);
				if (topView != null) { // setting the bounds for the child, according to drop position
					Rectangle bounds = new Rectangle(pt, new java.awt.Dimension(140, 100));
					if (topView.getCellView() != null) {
						topView.getCellView().setNewBounds(bounds); 
					} else {
						topView.setBounds(bounds);
					}
					repaint();
					dpv.synchronizeSynonymWithDisplays(topView);
				}
			}
			else if (object instanceof DesignPartViewPlaceHolder 
					&& dpv.getDesign() == ((DesignPartViewPlaceHolder) object).getDesignPartView().getDesign()
					&& dpv != ((DesignPartViewPlaceHolder) object).getDesignPartView()) { // a DPV(placeholder) existing in the same design as the target DPV
				pt = SwingUtilities.convertPoint(e.getComponent(), pt, dpv.getWorkSpace());
				DiagramView dView = dpv.getDesignPart().createDiagramView();
				dView.setDesignPartView(((DesignPartViewPlaceHolder) object).getDesignPartView());
				TopView topView = dView.getFirstViewForDPV(dpv);
				if (topView != null) { // setting the bounds for the child, according to drop position
					Rectangle bounds = new Rectangle(pt, new java.awt.Dimension(140, 100));
					if (topView.getCellView() != null) {
						topView.getCellView().setNewBounds(bounds); 
					} else {
						topView.setBounds(bounds);
					}
					repaint();
					dpv.synchronizeSynonymWithDisplays(topView);
				}
			}
			return false;
		}

		/**
		 * Decides only the cursor shown while dragging; the drop itself is checked again in
		 * dropObject. Tables, entities and structured types are accepted here on any supported
		 * view, although dropObject places them only on the matching view kind.
		 */
		private boolean canCurrentDPVAccept(Object object) {
			DesignPartView current = getAppView().getCurrentDPV();
			if (current != null && (current instanceof DPVRelational
									|| current instanceof DPVLogical
									|| current instanceof DPVDataTypes
									|| current instanceof DPVMultidimensional
									|| current instanceof DPVProcess
									|| current instanceof DPVTransformation)) {
				if (object instanceof DesignPart) { // is a type of design part (DesignPart)
					DesignPart dPart = (DesignPart) object;
					return dPart.getDesign() == current.getDesign() && dPart.getMainView() != current; 
										
				} else if (object instanceof DesignPartViewPlaceHolder) { //is a placeholder object
					DesignPartViewPlaceHolder dPartVPH = (DesignPartViewPlaceHolder) object;
					return dPartVPH.getDesign() == current.getDesign() && dPartVPH.getDesignPartView() != current; 

				} else if (object instanceof DesignObject
							&& (((DesignObject) object).getDesignPart() != 
								current.getDesignPart()) &&
								!(object instanceof AbstractProcessObject)) {
					return false;
				}
				else if ((object instanceof Table || object instanceof TableView
					|| object instanceof Entity || object instanceof EntityView
							|| object instanceof StructuredType)) {
					// can be accepted by any DPV
					return true;
				} else if ((object instanceof ExternalAgent
						|| object instanceof InfoStore)
					&& (current instanceof DPVProcess
						|| current instanceof DPVTransformation)) {
					if (object instanceof ExternalAgent
							&& current instanceof DPVTransformation) {
						// External agents are never accepted on a transformation view.
						return false;
					}
					
						AbstractProcessObject domainObject = (AbstractProcessObject) object;
						
						if (object instanceof ExternalAgent
								&&
								(((DataFlowDesign) current.getDesignPart()).getTopLevelDataFlowDesign() != ((DataFlowDesign) domainObject.getDesignPart()).getTopLevelDataFlowDesign())) {
							return false;
						}
						
						if (domainObject.getViewsCountForDPV(current) == 0) {
							return true;
						}
					}
				}
			
			return false;
		}

		/**
		 * The cursor of the work space is saved only when a drag starts, so repeated calls during
		 * one drag do not overwrite it with a drag cursor.
		 */
		private void startDrag() {
			if (!dragging) {
				if (getAppView().getCurrentDPV() != null) {
					oldCursor = getAppView().getCurrentDPV().getWorkSpace().getCursor();
				}
			}
			dragging = true;
			changeCursor(Diagram.DRAG_NO_CURSOR);
			if (getAppView().getCurrentDPV() != null) {
				
				if (selectedObjects.size() > 0) {
					for (Iterator i = selectedObjects.iterator(); i.hasNext();) {
						Object object = i.next();
						// One acceptable object among the selection is enough to show the
						// accepting cursor.
						if (canCurrentDPVAccept(object)) {
							getAppView().getCurrentDPV().getWorkSpace().setCursor(Diagram.DRAG_YES_CURSOR);
							return;
						}
					}
					getAppView().getCurrentDPV().getWorkSpace().setCursor(Diagram.DRAG_NO_CURSOR);
				} else {
					if (canCurrentDPVAccept(selectedNode)) {
						getAppView().getCurrentDPV().getWorkSpace().setCursor(Diagram.DRAG_YES_CURSOR);
					} else {
						getAppView().getCurrentDPV().getWorkSpace().setCursor(Diagram.DRAG_NO_CURSOR);
					}
				}
			}

		}

		/**
		 * Restores the cursor saved by startDrag; if no view was current at the start, oldCursor
		 * may be null or left over from an earlier drag.
		 */
		private void endDrag() {
			dragging = false;
			changeCursor(java.awt.Cursor.DEFAULT_CURSOR);
			if (getAppView().getCurrentDPV() != null) {
				getAppView().getCurrentDPV().getWorkSpace().setCursor(oldCursor);
			}
		}
	}

	class PopupListener extends MouseAdapter {
		public void mouseReleased(MouseEvent e) {
			Object source = e.getSource();
			if (SwingUtilities.isRightMouseButton(e)
					&& source instanceof JTree) {
				int x = e.getX();
				int y = e.getY();
				JTree tree = (JTree) source;
				treePath = tree.getPathForLocation(x, y);
				if (treePath != null) {
					// Right-clicking inside the current selection keeps it, so the popup applies
					// to all selected nodes; clicking elsewhere selects just that node.
					if (!inSelectedPaths(treePath)) {
						tree.setSelectionPath(treePath);
					}
					showPopupMenu(x, y, tree);
				}
			}
		}

	}

}
