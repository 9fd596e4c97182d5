package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Point;
import java.awt.Rectangle;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.datatypes.AbstractDTObject;
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.undo.GroupRemoveEdit;
import oracle.dbtools.crest.model.design.undo.RemoveDO_Edit;
import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.swingui.diagram.Messages;
import oracle.dbtools.crest.swingui.logical.DPVLogical;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.TopViewColorDialog;
import oracle.ide.Ide;

public class DefaultDiagramCell extends DefaultMutableTreeNode implements DiagramCell, Cloneable {

    public static final String FORMAT = Messages.getString("DefaultDiagramCell.Format"); //$NON-NLS-1$

    public static final String PROPERTIES = Messages.getString("DefaultDiagramCell.Properties"); //$NON-NLS-1$

    public static final String CUT = Messages.getString("DefaultDiagramCell.Cut"); //$NON-NLS-1$

    public static final String COPY = Messages.getString("DefaultDiagramCell.Copy"); //$NON-NLS-1$

    public static final String PASTE = Messages.getString("DefaultDiagramCell.Paste"); //$NON-NLS-1$

    public static final String DELETE = Messages.getString("DefaultDiagramCell.Delete"); //$NON-NLS-1$

    public static final String DELETE_FROM_DFD = "Delete from DFD"; //$NON-NLS-1$

    public static final String DELETE_OBJECT = Messages.getString("DefaultDiagramCell.DeleteObject"); //$NON-NLS-1$

    public static final String DELETE_OBJECTS = Messages.getString("DefaultDiagramCell.DeleteObjects"); //$NON-NLS-1$

    public static final String DELETE_VIEW = Messages.getString("DefaultDiagramCell.DeleteView"); //$NON-NLS-1$

    public static final String DELETE_VIEWS = Messages.getString("DefaultDiagramCell.DeleteViews"); //$NON-NLS-1$

    public static final String CREATE_SYNONYM = Messages.getString("DefaultDiagramCell.CreateSynonym"); //$NON-NLS-1$

    public static final String DDL_PREVIEW = Messages.getString("DefaultDiagramCell.DDLPreview"); //$NON-NLS-1$

    public static final String BOX_IN_BOX = Messages.getString("DefaultDiagramCell.BoxInBoxPresentation"); //$NON-NLS-1$
    
    public static final String CREATE_SUBVIEW_FROM_SELECTED = Messages.getString("DefaultDiagramCell.CreateSubViewFromSelected"); //$NON-NLS-1$
    
    public static final String SELECT_NEIGHBORS = Messages.getString("DefaultDiagramCell.SelectNeighbors"); //$NON-NLS-1$

    public static final String SEND_TO_BACK = Messages.getString("DefaultDiagramCell.SendToBack"); //$NON-NLS-1$

    public static final String STRAIGHT_LINE = Messages.getString("DefaultDiagramCell.StraightenLines"); //$NON-NLS-1$

    public static final String ADD_BREAKPOINT = Messages.getString("DefaultDiagramCell.AddElbow"); //$NON-NLS-1$

    public static final String REMOVE_BREAKPOINT = Messages.getString("DefaultDiagramCell.RemoveElbow"); //$NON-NLS-1$

    public static final String CHECK_OUT = Messages.getString("DefaultDiagramCell.CheckOut"); //$NON-NLS-1$
    
    public static final String CHECK_IN = Messages.getString("DefaultDiagramCell.CheckIn"); //$NON-NLS-1$

    public static final String RESIZE_TO_VISIBLE = Messages.getString("DefaultDiagramCell.ResizeToVisible"); //$NON-NLS-1$
    
    public static final String VERSIONING = Messages.getString("DefaultDiagramCell.Versioning"); //$NON-NLS-1$
    
    /**
     * Array of selected Objects to support multiple selection based popup menu.
     */
    protected Object[] selectedObjects;

    /**
     * Public constructor that creates a cell without a user object.
     */
    public DefaultDiagramCell() {
        this(null);
    }
    
    /**
     * Shows the popup menu of this cell at the given point.
     */
    public void showPopupMenu(Point point){
        
    }

    /**
     * Called when a cell is double clicked
     */
    public void doubleClick() {
        
    }
    
    /**
     * Standard method - used by Diagram context menu to enable entries by default
     */
    protected boolean isEditable() {
        return isEditable(false);
    }

    /**
     * Standard method - used by various context menu methods to enable entries
     * 
     * @param allowViewer
     *            whether a new design may be edited in viewer mode
     */
    protected boolean isEditable(boolean allowViewer) {
        // In viewer mode, editing is allowed only when the caller permits it and the design is
        // new. Without a top view, viewer mode always returns false.
        if (ApplicationView.IS_VIEWER) {
            if (allowViewer && topView !=null) {
                return topView.getDesignPartView().getDesign().isNewDesign(); 
            }
            return false;
        }
        // In logical-model-only mode, only cells on a logical part view are editable. Without a
        // top view, editing is allowed.
        if (ApplicationView.LOGICAL_MODEL_ONLY && topView !=null) {
            return topView.getDesignPartView() instanceof DPVLogical;
        }
        return true;
    }

    /**
     * Utility method to define this cell's (menu item) as enabled
     */
    protected void setEnabled(JComponent menu, boolean enabled) {
        if (menu != null) {
            menu.setEnabled(enabled);
        }
    }

    /**
     * Public constructor used by subclasses that take only a user object and no
     * children.
     */
    public DefaultDiagramCell(Object userObject) {
        this(userObject, null);
    }

    /**
     * Constructs a new cell that allows children and adds the given
     * children - without yet providing a widget for this cell to be displayed.
     */
    public DefaultDiagramCell(Object userObject, MutableTreeNode[] children) {
        // The user object is applied again through setUserObject so that it is also copied into
        // the attributes map. The field initializer for attributes has already run at this point.
        super(userObject, true);
        setUserObject(userObject);
        if (children != null)
            for (int i = 0; i < children.length; i++) {
                add(children[i]);
            }
        // Only this constructor chain sets the default bounds; the (Object, boolean) constructor
        // leaves the attributes without bounds or value.
        DiagramConstants.setBounds(attributes, defaultBounds);
    }

    /**
     * Constructs a new cell. <i>allowChildren </i> indicates whether or not
     * this node is allowed to have child nodes -- or, in other words, whether
     * or not this is a leaf. The user object of the node being constructed is
     * set to <i>userObject</i>. No link to any widget for display is assigned.
     */
    public DefaultDiagramCell(Object userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
    }

    public static final Rectangle defaultBounds = new Rectangle(20, 20, 200,
            120);

    /**
     * Sets this node's user object to <i>value</i>.
     * 
     */
    @Override
    public void setUserObject(Object value) {
        // A handler user object is updated in place through valueChanged, so it keeps its
        // identity. Any other value replaces the user object.
        if (this.userObject instanceof ValueChangeHandler) {
            ((ValueChangeHandler)this.userObject).valueChanged(value);
        } else {
            super.setUserObject(value);
        }
        Object userObject = getUserObject();
        // The attribute value mirrors the user object; null is stored as an empty string, not left
        // absent.
        if (userObject == null) {
            DiagramConstants.setValue(attributes, ""); //$NON-NLS-1$
        } else
            DiagramConstants.setValue(attributes, userObject);
    }

    /**
     * Returns the children of this node from the child collection.
     */
    public List getChildren() {
        // A leaf or childless node has a null children vector. An empty immutable list is returned
        // so callers can iterate without a null check.
        if (children == null) {
            return Collections.EMPTY_LIST;
        }
        return children;
    }

    protected Map attributes = DiagramConstants.createMap();

    /**
     * Returns a Map of the graphical attributes of this cell.<br> This is an
     * editable Map. Changing it also changes the graphical attributes of the
     * cell.
     */
    @Override
    public Map getAttributes() {
        return attributes;
    }

    /**
     * Changes the attributes of this cell by applying <code>change</code>
     * to the current attributes using {@link DiagramConstants#applyMap},
     * and returns the map produced by it.
     * 
     * @return difference between the old and new attributes
     * 
     * @param change
     *            changed attributes
     */
    @Override
    public Map changeAttributes(Map change) {
        Map returnMap = DiagramConstants.applyMap(change, attributes);
        Object value =DiagramConstants.getValue(attributes);
        // If the change left no value while a user object exists, the value is restored from the
        // user object instead of clearing it.
        if (userObject != null  && (value == null) ) {
            DiagramConstants.setValue(attributes, userObject);
        } else if (userObject instanceof ValueChangeHandler ) {
            Object obj = ((ValueChangeHandler)userObject).valueChanged(value);
            if (obj == null || !(value.toString().equals(obj.toString())) )
                DiagramConstants.setValue( returnMap,obj  );                
            DiagramConstants.setValue(attributes, userObject);
        } else
            setUserObject(value);
        // This guarantees every cell has bounds after a change, falling back to 20,20 with size
        // 200x120.
        if (DiagramConstants.getBounds(attributes) == null)
            DiagramConstants.setBounds(attributes, defaultBounds);
        return returnMap;
    }

    /**
     * Sets <code>attributes</code> as the attributes of this cell.
     * 
     * @param attributesMap
     *            new attributes of this cell
     */
    @Override
    public void setAttributes(Map attributesMap) {
        attributes = attributesMap;
    }

    /**
     * Clones attributes of cell
     */
    @Override
    public Object clone() {
        // The inherited clone is shallow. The clone gets its own attributes map so later puts do
        // not affect this cell, but the map's values are shared. As with
        // DefaultMutableTreeNode.clone, the copy has no parent or children.
        DefaultDiagramCell clone=(DefaultDiagramCell)super.clone();
        clone.attributes=DiagramConstants.createMap();
        clone.attributes.putAll(this.attributes);
        clone.userObject=this.cloneUserObject();
        return clone;
    }
    
    
    /**
     * Clone user object
     */
    protected Object cloneUserObject() {
        // Only ValueChangeHandler user objects are copied; any other user object is shared between
        // the original and the clone.
        Object result=this.userObject;
        if (result instanceof ValueChangeHandler) {
            result=((ValueChangeHandler)result).clone();
        }
        return result;
    }

    /**
     * Cell view reference for the object. This acts as a gateway for gui
     * interaction to represent the related DesignObject.
     */
    private AbstractCellView cellView;

    public AbstractCellView getCellView() {
        return cellView;
    }

    public void setCellView(AbstractCellView cellView) {
        this.cellView = cellView;
    }

    /**
     * Obtain the diagram related to this cell.
     */
    public Diagram getDiagram() {
        // This returns null until a cell view has been assigned.
        if (cellView != null)
            return (Diagram) cellView.getDiagram();
        return null;
    }
 
    /**
     * Related topview for the object. This acts as a gateway for business logic
     * and definition interaction.
     */
    private TopView topView;

    public TopView getTopView() {
        return topView;
    }
    
    /**
     * Sets the top view of this cell.
     * @param topView the topView to set
     */
    public void setTopView(TopView topView) {
        this.topView = topView;
    }

    
    /**
     * Opens the color dialog for the selected top views.
     */
    public void format() {
        if (topView != null) {
            new TopViewColorDialog(topView.getDesignPartView().getSelectedTopViews()).setVisible(true);
            // When a top view is set, a cell view is assumed to be set as well; the diagram is
            // repainted so the chosen colours appear.
            getCellView().getDiagram().repaint();
        }
    }

    
    /**
     * Obtain the parent application view.
     */
    private ApplicationView getApplicationView() {
        return topView.getApplicationView();
    }
    

    
    /**
     * CheckOut design object.
     */
    public boolean checkOut() {
        // This requires a top view, and the repository manager is used only while connected;
        // otherwise it returns false.
        RepositoryObject ro = topView.getModel();
        AbstractRepositoryManager dbRepository = getApplicationView().getDBPersistenceManager().getDBRepositoryManager();
        boolean result = false;
        if (dbRepository.isConnected()) {
            String userName = null;
            try {
                // A non-null user name means someone else holds the object. It is then marked as
                // checked out, but not by this user, and no checkout is attempted.
                userName = dbRepository.getCheckoutByUser(ro);
            } catch (SQLException sqle) {
                // A query failure is reported to the user and ends with false, leaving the
                // object's flags unchanged.
                JOptionPane.showMessageDialog(Ide.getMainWindow(), new Object[] { Messages.getString("DefaultDiagramCell.ErrorInCheckout"), sqle.getMessage() }, Messages.getString("DefaultDiagramCell.CheckoutError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
                return result;
            }
            if (userName != null) {
                JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("DefaultDiagramCell.CheckedOut"), ro.getName(), userName), Messages.getString("DefaultDiagramCell.CheckoutError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
                ro.setCheckedOut(true);
                ro.setCheckedOutByMe(false);
                return result;
            }
            result = dbRepository.checkOutObject(ro);
            if (result)
            {
                ro.setCheckedOutByMe(true);
                // The browser tree is refreshed so that it shows the new checkout state.
                getApplicationView().getBrowserPanel().getJTree().updateUI();
            }
        }
        
        return result;
    }
    
    /**
     * CheckIn design object.
     */
    public boolean checkIn() {
        RepositoryObject ro = topView.getModel();
        AbstractRepositoryManager dbRepositoryManager2 = getApplicationView().getDBPersistenceManager().getDBRepositoryManager();
        boolean result = false;
        if (dbRepositoryManager2.isConnected()) {
            // save model if dirty
            if (ro.isDirty()) {
                dbRepositoryManager2.writeObject(ro);
                ro.setDirty(false);
            }
            result = dbRepositoryManager2.checkInObject(ro);
            if (result)
            {
                ro.setCheckedOut(false);
                ro.setCheckedOutByMe(false);
                getApplicationView().getBrowserPanel().getJTree().updateUI();
            }
        }
        
        return result;
    }
    
    /**
     * Determine if checkOut is an option.
     */
    public boolean canShowCheckOutFor() {
        RepositoryObject ro = topView.getModel();
        AbstractRepositoryManager dbRepository = getApplicationView().getDBPersistenceManager().getDBRepositoryManager();
        boolean result = false;
        if (isCheckInOutObject() && !ro.isCheckedOut() && dbRepository.isConnected() && getApplicationView().getCurrentDesign().isLoadFromDB())
        {
            // The option is offered only for objects already stored in the repository, which is
            // what a non-null repository OID indicates.
            result = (ro.getRepositoryOID() != null);
        }
        return result;
    }
    
    /**
     * Determine if checkIn is an option.
     */
    public boolean canShowCheckInFor() {
        RepositoryObject ro = topView.getModel();
        AbstractRepositoryManager dbRepository = getApplicationView().getDBPersistenceManager().getDBRepositoryManager();
        boolean result = false;
        // Check-in is offered only to the user who holds the checkout, for a design loaded from
        // the database.
        if (isCheckInOutObject() && ro.isCheckedOut() && dbRepository.isConnected() && 
            getApplicationView().getCurrentDesign().isLoadFromDB() && ro.isCheckedOutByMe())
        {
            result = (ro.getRepositoryOID() != null);
        }
        return result;
    }
    

    public boolean isCheckInOutObject() {
        DesignObject o = topView.getModel();
        // Only these model types take part in check-in and check-out; other objects never show
        // those options.
        if (o instanceof ContainerObject || o instanceof ConnectionInterface || o instanceof Domain || 
            o instanceof AbstractDTObject || o instanceof AbstractMDObject || o instanceof AbstractProcessObject)
        {
            return true;
        }
        return false;
    }

    /**
     * Static method to delete multiple objects from the current design.
     * @param selectedObjects
     * @param aView
     */
    public static void deleteObjects(Object[] selectedObjects, ApplicationView aView) {
        // The confirmation dialog runs before the length check, so the count shown can be zero.
        // Only the first option (remove) goes on to deletion.
        if (JOptionPane.showOptionDialog(Ide.getMainWindow(), MessageFormat.format(
                Messages.getString("DefaultDiagramCell.DeleteSelected"), String.valueOf(selectedObjects.length))
                , Messages.getString("DefaultDiagramCell.SelectedWillBeDeleted"), JOptionPane.YES_NO_OPTION
                , JOptionPane.QUESTION_MESSAGE
                , null
                ,new String[] {Messages.getString("DefaultDiagramCell.RemoveObjects"), Messages.getString("DefaultDiagramCell.Cancel")}
                , Messages.getString("DefaultDiagramCell.RemoveObjects")
                )
            == JOptionPane.YES_OPTION && selectedObjects.length > 0) {
            // The first element must be a DesignObject, because it is cast here before any
            // filtering; its design part also receives the finished undo edit. Elements that are
            // not DesignObjects are skipped below. An empty array still shows the dialog, but the
            // length check means nothing is removed.
            GroupRemoveEdit removeEdit = new GroupRemoveEdit((DesignObject)selectedObjects[0]);
            List tvConnectorList = new ArrayList();
            List nonTVConnectorList = new ArrayList();
            List tvArcList = new ArrayList();
            
            for (int i = 0; i < selectedObjects.length; i++) {
                if (selectedObjects[i] instanceof DesignObject) {
                    DesignObject obj = (DesignObject)selectedObjects[i];
                    // The top-view test comes first, so an arc whose top view is a TVConnector
                    // goes into the connector list, not the arc list.
                    if (obj.getTopView() instanceof TVConnector) {
                        tvConnectorList.add(obj);
                    } else if (obj instanceof FKArc || obj instanceof Arc) {
                        tvArcList.add(obj);
                    }
                    else {
                        nonTVConnectorList.add(obj);
                    }
                }
            }
            
            // remove the tvArcs now..
            ListIterator it = tvArcList.listIterator();
            while (it.hasNext()) {
                DesignObject tvArc = (DesignObject) it.next();
                RemoveDO_Edit.addUndoableRemoveEditForObject(removeEdit, tvArc);
                tvArc.remove();
            }
            
            // remove the connectors before the objects they connect
            it = tvConnectorList.listIterator();
            while (it.hasNext()) {
                DesignObject mdo = (DesignObject) it.next();
                RemoveDO_Edit.addUndoableRemoveEditForObject(removeEdit, mdo);
                if (mdo instanceof FKIndexAssociation) {
                    FKIndexAssociation fka = (FKIndexAssociation)mdo;
                    // When the association's table is also in this deletion, it is removed
                    // silently. The finally block resets the flag even if remove() throws, so
                    // later removals of the same association still use normal behaviour.
                    if (nonTVConnectorList.contains(fka.getTable())) {
                        fka.setSilentRemove(true);
                        try {
                            fka.remove();                    
                        } finally {
                            fka.setSilentRemove(false);
                        }                        
                    } else {
                        fka.remove();                    
                    }
                } else {
                    mdo.remove();
                }
            }
            
            // now remove actual objects
            ListIterator nonTVIt = nonTVConnectorList.listIterator();
            while (nonTVIt.hasNext()) {
                DesignObject mdo = (DesignObject) nonTVIt.next();
                if (mdo instanceof Entity) {
                    // An entity that still has relation connections is skipped with a warning and
                    // gets no undo entry. The rest of the batch still proceeds.
                    if (((Entity)mdo).getRelationConnections().length > 0) {
                        MessageDialogs.showWarningMessage("Delete or remove relations before deleting entity '"+mdo.getName()+"'.");
                    } else {
                        RemoveDO_Edit.addUndoableRemoveEditForObject(removeEdit, mdo);
                        ((Entity)mdo).remove(true);
                    }
                } else {
                    RemoveDO_Edit.addUndoableRemoveEditForObject(removeEdit, mdo);
                    mdo.remove();
                }
            }
            removeEdit.end();
            int numOfEdits = removeEdit.getNumberOfEdits();
            // The undo edit is posted only if at least one removal was recorded. If every entity
            // was skipped, the undo history gets no empty step.
            if (numOfEdits > 0) {
                ((DesignObject)selectedObjects[0]).getDesignPart().postUndoableEdit(removeEdit);            
            }
        }
    }

    /**
     * Executed when removing an object from the current diagram. Empty here;
     * subclasses provide their own implementation.
     */
    public void deleteSelected() {
        
    }

    /**
     * Determine if the model is deletable.
     */
    public boolean canDeleteModelObject() {
        TopView tv=getTopView();
        if (tv!=null) {
            DesignObject model = tv.getModel();
            if (model != null) {
                // Without a top view or a model, the object is reported as not deletable.
                return model.canBedeleted();
            }
        }
        return false;
    }

    public interface ValueChangeHandler {
        /**
         * This receives the requested value and returns the value actually applied, which
         * changeAttributes compares by text.
         */
        Object valueChanged(Object nuObj);
        Object clone();
    }
    
}
