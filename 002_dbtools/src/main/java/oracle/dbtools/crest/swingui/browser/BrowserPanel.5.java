package oracle.dbtools.crest.swingui.browser;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.SubViewObjectSet;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIDocumentSet;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.businessinfo.BIResponsiblePartySet;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignSet;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.datatypes.CollectionTypeSet;
import oracle.dbtools.crest.model.design.datatypes.DistinctTypeSet;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.logical.ViewAttributePlaceHolder;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.MeasureFolderCollection;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.process.RecordStructureSet;
import oracle.dbtools.crest.model.design.process.RoleSet;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.process.TransformationPackageSet;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesignSet;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.relational.ViewColumnPlaceHolder;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageDesignSet;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectPlaceHolder;
import oracle.dbtools.crest.model.design.storage.StoredProcedure;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageObjectDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DataBaseOracle;
import oracle.dbtools.crest.model.design.storage.sqlserver.AbstractStorageObjectSqlServer;
import oracle.dbtools.crest.model.design.storage.udb.DataBaseUDB;
import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.placeholder.TopViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.editor.DefaultMaxNameLength;
import oracle.dbtools.crest.swingui.logical.TVEntityView;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.swingui.process.TVFlow;
import oracle.dbtools.crest.swingui.relational.TVFKRelation;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.swingui.relational.TVView;
import oracle.ide.Ide;

/**
 * Browser TreeView implementation.
 */
public class BrowserPanel extends JPanel implements TreeSelectionListener, DefaultMaxNameLength {
    private JTree tree = null;

    private ApplicationView applicationView;
    

    private Object selectedNode = null;
    private List selectedObjects = new ArrayList();
    /**
     * Popup menu
     */
    private JPopupMenu popupMenuSO = new JPopupMenu();


    private JMenuItem delItemSO = new JMenuItem(DELETE);
    private JMenuItem propsItemSO = new JMenuItem(PROPERTIES_ITEM);
  
    
    private boolean expanded = false;
    private void addPopupMenuSOAdditionalMenuItems(StorageObject segm) {
        List c = segm.getAdditionalActions();
        // The menu is rebuilt only when needed. That is when this object has extra actions, or
        // when the menu holds more than the three base components (delete, separator, properties),
        // meaning items left over from an earlier object must be dropped.
        boolean changes = !c.isEmpty()
                || (popupMenuSO.getComponentCount() > 3);
        if (changes) {
            // Everything is removed and re-added so the extra actions always sit above delete and
            // properties, in the order the object returns them.
            popupMenuSO.removeAll();
            if (!c.isEmpty()) {
                for (Iterator i = c.iterator(); i.hasNext();) {
                    popupMenuSO.add((JMenuItem) i.next());
                }
                popupMenuSO.addSeparator();
            }
            popupMenuSO.add(delItemSO);
            popupMenuSO.addSeparator();
            popupMenuSO.add(propsItemSO);
            addVersioningMenu(popupMenuSO, true);
        }
    }
    
    /**
     * This method initializes jTree
     * 
     * @return javax.swing.JTree
     */
    public JTree getJTree() {
        if (tree == null) {
            navigationTreeDesign = new NavigationTreeDesign(getAppView());
            tree = new JTree(navigationTreeDesign);
            navigationTreeDesign.setTree(tree);
            tree.setCellRenderer(new NavigationTreeRenderer());
            ToolTipManager.sharedInstance().registerComponent(tree);
            // Native toggling on click is pushed out to 50 clicks, so a double-click never expands
            // or collapses a node by itself. Expansion on double-click is handled only by the
            // listener below, which chooses per node type.
            tree.setToggleClickCount(50);
            tree.addMouseListener(new MouseAdapter() {
               @Override
                public void mouseClicked(MouseEvent e) {
                    // Only double-clicks are handled. The path closest to the click point is used,
                    // so a click beside a row still acts on the nearest node.
                    if (e.getClickCount() == 2) {
                        TreePath tp = tree.getClosestPathForLocation(e
                                .getPoint().x, e.getPoint().y);                           
                        Object selected = tp.getLastPathComponent();                          
                        if (selected instanceof DesignObjectPlaceHolder) {
                            Object objectForPlaceholder = ((DesignObjectPlaceHolder) selected).getObject();
                            if (objectForPlaceholder != null && objectForPlaceholder instanceof ModelIDObject) {
                                // Consuming the event keeps other listeners from acting on the
                                // double-click once the property dialog opens.
                                e.consume();
                                ((ModelIDObject) objectForPlaceholder).showPropertyDialog();
                            }
                        }

                        else if (selected != null && selected instanceof ModelIDObject) {
                            e.consume();
                            ((ModelIDObject) selected).showPropertyDialog();
                        }
                        else if (tp.getLastPathComponent() instanceof DesignSet) {
                            // The design set toggles between expand-all and collapse-all, driven
                            // by the expanded flag, not the node's own state.
                            if (expanded)
                                collapseAll();
                            else
                                expandAll();
                        }
                        else if (tp.getLastPathComponent() instanceof BIDocumentSet) {
                            // For document and party sets, an expanded node has its whole
                            // hierarchy expanded, and a collapsed one stays collapsed.
                            if (tree.isExpanded(tp)) {
                                BIDocumentSet documentSet = (BIDocumentSet) tp.getLastPathComponent();
                                Iterator<BIDocument> it = documentSet.getTopLevelDocuments().iterator();
                                while (it.hasNext()) {
                                    expandAllNode(tp, it.next());
                                }
                            }
                            else {
                                tree.collapsePath(tp);
                            }
                        } else if (tp.getLastPathComponent() instanceof BIResponsiblePartySet) {
                            if (tree.isExpanded(tp)) {
                                BIResponsiblePartySet partySet = (BIResponsiblePartySet) tp.getLastPathComponent();
                                Iterator<BIResponsibleParty> it = partySet.getTopLevelParties().iterator();
                                while (it.hasNext()) {
                                    expandAllNode(tp, it.next());
                                }
                            } else {
                                tree.collapsePath(tp);
                            }
                        } else {
                            // Every other node toggles its own expansion, since the native toggle
                            // is disabled above.
                            if (tree.isCollapsed(tp)) {
                                tree.expandPath(tp);                               
                            }
                            else {
                                tree.collapsePath(tp);
                            }
                            e.consume();
                        }
                    }
                }
                
               
            });
        }
        return tree;
    }

    /**
     * Recursively expands a BI document or responsible party and all of its descendants under
     * path. Other object types are ignored.
     */
    private void expandAllNode(TreePath path, DesignObject object) {
        if (object instanceof BIDocument) {
            TreePath node = path.pathByAddingChild(object);
            if (tree.isCollapsed(node)) {
                tree.expandPath(node);
            }
            Iterator<BIDocument> it = ((BIDocument) object).getSubDocuments().iterator();
            while (it.hasNext()) {
                expandAllNode(node, it.next());
            }
        }
        else if (object instanceof BIResponsibleParty) {
            TreePath node = path.pathByAddingChild(object);
            if (tree.isCollapsed(node)) {
                tree.expandPath(node);
            }
            Iterator<BIResponsibleParty> it = ((BIResponsibleParty) object).getSubParties().iterator();
            while (it.hasNext()) {
                expandAllNode(node, it.next());
            }
        }
    }
    
    /**
     * Expands the given path and selects its last node. This fires valueChanged and so may sync
     * the diagram.
     */
    public void expandToPath(Object[] path) {
        TreePath tpath = new TreePath(path);
        getJTree().expandPath(tpath);
        getJTree().setSelectionPath(tpath);
    }
    
    NavigationTreeDesign navigationTreeDesign;    


    public void clearTree(){
    	// While this flag is set, valueChanged ignores the selection events fired as the model is
    	// emptied. The finally block resets it even if clearing throws, so later selections are
    	// not ignored.
    	closing = true;
    	try {
        	getJTree().setEditable(false);
            navigationTreeDesign.clear();
    	} finally {
    		closing = false;
    	}
    }

   
    public void updateDesignName() {
    }

    private boolean closing = false;

    @Override
    public void valueChanged(TreeSelectionEvent e) {
		if (!closing) {
			// The selection state is rebuilt from scratch on every event. With an empty selection
			// (tpArray is null), both selectedNode and selectedObjects stay empty.
			selectedObjects.clear();
			selectedNode = null;	
			DesignPartView dpView = getAppView().getCurrentDPV();
			
			TreePath[] tpArray = getJTree().getSelectionPaths();
			if (tpArray != null) {
				// A single selection is synced to the diagram. With several paths, only the last
				// one gets sync = true, so the diagram follows one object instead of jumping once
				// per path.
				if (tpArray.length == 1) {
					selectedNode = getObjectFromSelected(tpArray[0]
							.getLastPathComponent(), dpView, true);
				} else {
					for (int i = 0; i < tpArray.length; i++) {
						Object obj = getObjectFromSelected(tpArray[i]
								.getLastPathComponent(), dpView,
								(i == tpArray.length - 1));
						// Nodes that map to null (not selectable) are left out of selectedObjects.
						if (obj != null) {
							selectedObjects.add(obj);
						}
					}
				}
			}
		}
    }
    
    /**
     * Maps a tree node to the object it stands for and returns it, or null if it can't be
     * selected. When sync is true and the tree-sync setting is on, the matching diagram view is
     * selected too. Physical objects are always passed to the DDL viewer.
     */
    private Object getObjectFromSelected(Object obj, DesignPartView dpView, boolean sync){
        Object placeholder = null;
        Object selectableObject = obj;

        // A design node is returned as is, with no diagram sync.
        if (obj instanceof Design)            
            return obj;
        
        // Top-view and storage placeholders are replaced by the object they wrap before the checks
        // below.
        if (selectableObject instanceof TopViewPlaceHolder) {
            selectableObject = ((TopViewPlaceHolder) selectableObject).getTopView()
                    .getModel();
        }
        else if (selectableObject instanceof StorageObjectPlaceHolder) {
            selectableObject = ((StorageObjectPlaceHolder) selectableObject)
                    .getStorageObject();
        }
        
        // View column and attribute placeholders stay as the selectable object itself, so the
        // KeyObject branch below can find their parent view.
        if (selectableObject instanceof ViewColumnPlaceHolder ||
                selectableObject instanceof ViewAttributePlaceHolder) {
            placeholder = selectableObject;
            
        }
            
        else if (selectableObject instanceof DesignObjectPlaceHolder) {
            placeholder = selectableObject;
            // Generic placeholders are unwrapped to their object, and the placeholder is kept
            // aside.
            selectableObject = ((DesignObjectPlaceHolder) selectableObject).getObject();


        }

      
        if (selectableObject instanceof ModelIDObject) {
            if (placeholder != null && placeholder instanceof TopViewPlaceHolder) {
                DesignPartView objectView = ((TopViewPlaceHolder) placeholder)
                .getTopView().getDesignPartView();
                if (sync)
                    objectView.setCurrentSelection(((TopViewPlaceHolder) placeholder)
                            .getTopView().getSelectableObject());
            }
            else {
                // For containers, only the first view of the object in the current design part
                // view is selected. If the object has no view there, nothing is selected.
                if (selectableObject instanceof Table
                        || selectableObject instanceof Entity
                        || selectableObject instanceof TableView
                        || selectableObject instanceof EntityView) {
                    ContainerView ecv = (ContainerView) ((DesignObject) selectableObject)
                            .getFirstViewForDPV(dpView);
                    if (ecv != null && getAppView().getSettings().synchronizeTree() && sync) {
                        ecv.setCurrentSelectionToContainer();
                    }
                }
                else if (selectableObject instanceof ExternalAgent
                        || selectableObject instanceof oracle.dbtools.crest.model.design.process.Process
                        || selectableObject instanceof InfoStore
                        || selectableObject instanceof Transformation) {
                    ContainerView ecv = (ContainerView) ((DesignObject) selectableObject)
                    .getFirstViewForDPV(dpView);
                    if (ecv != null && getAppView().getSettings().synchronizeTree() && sync)
                        ecv.setCurrentSelectionToContainer();
                }
                else if (selectableObject instanceof StructuredType
                        || selectableObject instanceof Cube
                        || selectableObject instanceof Level
                        || selectableObject instanceof Dimension) {
                    ContainerView ecv = (ContainerView) ((DesignObject) selectableObject)
                    .getFirstViewForDPV(dpView);
                    if (ecv != null && getAppView().getSettings().synchronizeTree() && sync)
                        ecv.setCurrentSelectionToContainer();
                }
                else if (isPhysicalObject(selectableObject)) {
                    ((StorageObject) selectableObject).getDesign().getRelationalDesign()
                            .setSelectedRDBMSSite(((StorageObject) selectableObject).getRDBMSSite());
                    applicationView.putOnDDLViewer(selectableObject);
                }

                // Relations, FK associations and flows are lines, not containers. Their own view
                // is selected together with its selectable object.
                if (selectableObject instanceof Relation && getAppView().getSettings().synchronizeTree() && sync) {
                    TVRelation ecv = (TVRelation) ((Relation) selectableObject)
                            .getViewFor(dpView);
                    if (ecv != null)
                        ecv.getDesignPartView().setCurrentSelection(
                                ecv.getSelectableObject(), ecv);
                }
                if (selectableObject instanceof FKIndexAssociation && getAppView().getSettings().synchronizeTree() && sync) {
                    TVFKRelation tvFkRel = (TVFKRelation) ((FKIndexAssociation) selectableObject)
                            .getViewFor(dpView);
                    if (tvFkRel != null) {
                        tvFkRel.getDesignPartView().setCurrentSelection(
                                tvFkRel.getSelectableObject(), tvFkRel);
                    }
                }
                if (selectableObject instanceof Flow && getAppView().getSettings().synchronizeTree() && sync) {
                    TVFlow tvFlow = (TVFlow) ((Flow) selectableObject)
                            .getViewFor(dpView);
                    if (tvFlow != null) {
                        tvFlow.getDesignPartView().setCurrentSelection(
                                tvFlow.getSelectableObject(), tvFlow);
                    }
                }

                if (!(selectableObject instanceof KeyObject)) {
                    if (selectableObject instanceof ViewColumnPlaceHolder && getAppView().getSettings().synchronizeTree() && sync) {
                        ViewColumnPlaceHolder vcph = (ViewColumnPlaceHolder) selectableObject;
                        // The column's grandparent is taken to be the TableView. Nothing is synced
                        // if either level is missing.
                        if (vcph.getParent() != null && ((ModelObject) vcph.getParent()).getParent() != null) {
                            TableView view = (TableView) ((ModelObject) vcph
                                    .getParent()).getParent();
                            TVView tableViewView = (TVView) view.getTopView();
                            DesignPartView dpwView = tableViewView.getDesignPartView();
                            dpwView.setCurrentSelection(tableViewView
                                    .getSelectableObject(), tableViewView);
                        }
                    }
                    else if (selectableObject instanceof ViewAttributePlaceHolder && getAppView().getSettings().synchronizeTree() && sync) {
                        ViewAttributePlaceHolder vcph = (ViewAttributePlaceHolder) selectableObject;
                        // The attribute's grandparent is taken to be the EntityView. Nothing is
                        // synced if either level is missing.
                        if (vcph.getParent() != null && ((ModelObject) vcph.getParent()).getParent() != null) {
                            EntityView view = (EntityView) ((ModelObject) vcph
                                    .getParent()).getParent();
                            TVEntityView tableViewView = (TVEntityView) view.getTopView();
                            DesignPartView dpwView = tableViewView.getDesignPartView();
                            dpwView.setCurrentSelection(tableViewView
                                    .getSelectableObject(), tableViewView);
                        }
                    }
                }
            }
         }
        else
            if (!(selectableObject instanceof StorageObject
                    || selectableObject instanceof ModelIDObjectSet 
                    || selectableObject instanceof StorageDesign
                    || selectableObject instanceof StorageDesignSet
                    || selectableObject instanceof RelationalDesignSet
                    || selectableObject instanceof SubViewObjectSet
                    || selectableObject instanceof SchemaObjectSet
                    || selectableObject instanceof RoleSet
                    || selectableObject instanceof RecordStructureSet
                    || selectableObject instanceof DistinctTypeSet
                    || selectableObject instanceof CollectionTypeSet
                    || selectableObject instanceof TransformationPackageSet
                    || selectableObject instanceof TransformationPackage
                    || selectableObject instanceof MeasureFolderCollection)) {
                selectableObject = null;
            }

       return selectableObject; 
    }

    /**
     * @param selectableObject
     */
    private boolean isPhysicalObject(Object selectableObject) {
        // Proxies count as physical. With tree sync on, table and view proxies also clear the
        // selection in their logical diagram. This assumes the proxied object is a Table or a
        // TableView with a top view.
        if (selectableObject instanceof TableProxy
                || selectableObject instanceof TableViewProxy
                || selectableObject instanceof IndexProxy) {
            if (selectableObject instanceof TableProxy
                    && getAppView().getSettings().synchronizeTree()) {

                TVTable tabView = (TVTable) ((Table) ((TableProxy) selectableObject)
                        .getObject()).getTopView();
                DesignPartView dpwView = tabView.getDesignPartView();
                dpwView.setCurrentSelection(null);
            } else if (selectableObject instanceof TableViewProxy
                    && getAppView().getSettings().synchronizeTree()) {
                TVView tableViewView = (TVView) ((TableView) ((TableViewProxy) selectableObject)
                        .getObject()).getTopView();
                DesignPartView dpwView = tableViewView.getDesignPartView();
                dpwView.setCurrentSelection(null);
            }
            return true;
        }
        else if (selectableObject instanceof StoredProcedure
                || selectableObject instanceof Trigger
                || selectableObject instanceof AbstractStorageObjectOracle
                || selectableObject instanceof DataBaseOracle
                || selectableObject instanceof AbstractStorageObjectSqlServer
                || selectableObject instanceof AbstractStorageObjectDB2
                || selectableObject instanceof DataBaseDB2 
                || selectableObject instanceof DataBaseUDB ) {
            return true;
        }
        return false;
    }

    public void deleteSubview() {
        // Assumes the current single selection is a design part view placeholder. Any other node
        // causes a ClassCastException here.
        DesignPartView svh = ((DesignPartViewPlaceHolder) selectedNode)
                .getDesignPartView();
        // Editing is switched off while the subview is deleted, so no cell editor is left on a
        // removed node. The prior editable state is then restored.
        boolean editable = getJTree().isEditable();
        getJTree().setEditable(false);
        svh.getDesignPart().deleteSubview(svh);
        getJTree().setEditable(editable);
    }
    private void deleteStorageObject(StorageObject so) {
        // handle checkin and versioning
        AbstractRepositoryManager dbpm = getAppView()
                .getDBPersistenceManager().getDBRepositoryManager();
        // Repository checks apply only when a repository is connected and the object is versioned.
        // Otherwise the object is removed directly.
        if (dbpm.isConnected()) {
            if (so instanceof RepositoryObject) {
                RepositoryObject ro = (RepositoryObject) so;
                String user = dbpm.getUser();
                String checkedOutBy = null;
                try {
                    // If the lookup fails, an error is shown and checkedOutBy stays null, so
                    // deletion goes ahead as if the object were not checked out.
                    checkedOutBy = dbpm.getCheckoutByUser(so);
                } catch (SQLException e) {
                    JOptionPane
                            .showMessageDialog(
                                    Ide.getMainWindow(),
                                    new Object[] {
                                            Messages.getString("BrowserPanel.ErrorInCheckout"), e.getMessage() }, Messages.getString("BrowserPanel.CheckoutError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-2$ //$NON-NLS-1$
                }

                if (checkedOutBy != null)
                    if (!checkedOutBy.equalsIgnoreCase(user)) {
                        JOptionPane
                                .showMessageDialog(
                                        Ide.getMainWindow(),
                                        MessageFormat
                                                .format(
                                                        Messages.getString("BrowserPanel.CheckoutByShort"), ro.getName(), checkedOutBy), Messages.getString("BrowserPanel.CheckoutError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-2$ //$NON-NLS-1$
                        ro.setCheckedOut(true);
                        ro.setCheckedOutByMe(false);
                        return;
                    } else {
                        // The current user's own checkout must be checked in before removal. If
                        // check-in fails, the object is kept.
                        if (!checkIn(ro)) {
                            JOptionPane
                                    .showMessageDialog(
                                            Ide.getMainWindow(),
                                            MessageFormat
                                                    .format(
                                                            Messages.getString("BrowserPanel.CheckoutBy"), ro.getName(), checkedOutBy), Messages.getString("BrowserPanel.DeleteCheckinError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-2$ //$NON-NLS-1$
                            return;
                        }
                    }
            }
        }
        // Reached when no repository is connected, the object is not versioned, nobody has it
        // checked out, or it was checked in above.
        so.remove(true);
    }

    
    
}
