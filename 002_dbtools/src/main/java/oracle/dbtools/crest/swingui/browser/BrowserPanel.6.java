package oracle.dbtools.crest.swingui.browser;
import java.sql.SQLException;
import java.text.MessageFormat;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.businessinfo.BIContact;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIEmail;
import oracle.dbtools.crest.model.businessinfo.BILocation;
import oracle.dbtools.crest.model.businessinfo.BIPhone;
import oracle.dbtools.crest.model.businessinfo.BIResourceLocator;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignUtilities;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.logical.ViewAttributePlaceHolder;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.RaggedHLink;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.model.design.process.Event;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.process.InfoStructure;
import oracle.dbtools.crest.model.design.process.RecordStructure;
import oracle.dbtools.crest.model.design.process.Role;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.relational.ViewColumnPlaceHolder;
import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.editor.DefaultMaxNameLength;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.multidimensional.TVLink;
import oracle.dbtools.crest.swingui.multidimensional.TVRaggedHLink;
import oracle.dbtools.crest.swingui.process.TVFlow;
import oracle.ide.Ide;

public class BrowserPanel extends JPanel implements TreeSelectionListener , DefaultMaxNameLength {

    private TreePath treePath;

    /**
     * Deletes one object picked in the browser tree, choosing the removal steps by its runtime
     * type. When connected to a repository it first checks who has the object checked out. It then
     * records an undo edit unless suppressed, and finally removes the object through its model or
     * diagram view. The tree is made non-editable for the duration of each removal, and its
     * editable flag is restored afterwards.
     */
    private void deleteObject(Object source, boolean bSuppressUndoableAction) {
        AbstractRepositoryManager repMgr = getAppView().getDBPersistenceManager().getDBRepositoryManager();
        // The checkout checks run only against a connected repository. Offline, the delete goes
        // straight on to the model removal below.
        if (repMgr.isConnected()) {
            if (source instanceof RepositoryObject) {
                RepositoryObject repObj = (RepositoryObject)source;
                String userName = repMgr.getUser();
                String checkedOutBy = null;
                try {
                    // If this lookup throws, the error is shown but checkedOutBy stays null. The
                    // delete then goes on as if nobody had the object checked out.
                    checkedOutBy = repMgr.getCheckoutByUser(repObj);
                } catch (SQLException e) {
                    JOptionPane.showMessageDialog(Ide.getMainWindow(),
                            new Object[]{
                                    Messages.getString("BrowserPanel.ErrorInCheckout"),
                                    e.getMessage()
                            }, Messages.getString("BrowserPanel.CheckoutError"), JOptionPane.ERROR_MESSAGE);
                }
                // A null checkedOutBy means no user holds the object, so no checkout rule blocks
                // the delete.
                if (checkedOutBy != null) {
                    // The user names are compared ignoring case.
                    if (!checkedOutBy.equalsIgnoreCase(userName)) {
                        JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                MessageFormat.format(Messages.getString("BrowserPanel.CheckoutByShort"),
                                        repObj.getName(), checkedOutBy),
                                Messages.getString("BrowserPanel.CheckoutError"), JOptionPane.ERROR_MESSAGE);
                        // The local flags are set to show the object as held by someone else, so
                        // the UI stays in step with the repository. The delete is then abandoned.
                        repObj.setCheckedOut(true);
                        repObj.setCheckedOutByMe(false);
                        return;
                    } else {
                        // checked out by the current user: check it in before deleting
                        if (!checkIn(repObj)) {
                            // If the check-in fails, the delete is abandoned so a checked-out
                            // object is never removed.
                            JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                    MessageFormat.format(Messages.getString("BrowserPanel.CheckoutBy"),
                                            repObj.getName(), checkedOutBy),
                                    Messages.getString("BrowserPanel.DeleteCheckinError"), JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    }
                }
            }
        }
        // The undo edit is posted before any removal runs, while the object is still attached to
        // its design part. Callers that handle undo themselves pass true to skip it.
        if (!bSuppressUndoableAction && source instanceof DesignObject) {
            final DesignObject designObject = (DesignObject)source;
            designObject.getDesignPart().postUndoableRemoveEditForObject(
                    designObject);
        }
        
        // The branches are tested in order and only the first match runs. A subclass must
        // therefore be tested before any supertype listed further down; SchemaObject is the last,
        // catch-all branch.
        if (source instanceof Entity) {
            final Entity entity = (Entity) source;

        	// Tree editing is turned off during removal so that no cell editor stays open on a
        	// node that is being deleted. The previous setting is restored at the end of the
        	// branch.
        	boolean editable = getJTree().isEditable();
        	getJTree().setEditable(false);
            
            // If the entity is shown on the current display, the diagram view does the removal and
            // its own confirmation. Otherwise the user is asked directly here.
            TopView view = (TopView)entity.getFirstViewForDPV(getAppView().getCurrentDPV());
            String msg = MessageFormat.format(Messages.getString("BrowserPanel.DeleteEntity"), entity.getName());
            if (view != null){
            	((TVEntity)view).remove(msg);
            }
            else{
            	// The entity is removed and logged only on YES. Tree navigation below still runs
            	// even when the answer is NO.
            	int result = JOptionPane.showConfirmDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("BrowserPanel.SureYouWantToDelete"), entity.getName()), //$NON-NLS-1$
                        Messages.getString("BrowserPanel.ConfirmDelete"), JOptionPane.YES_NO_OPTION); //$NON-NLS-1$
                if (result == JOptionPane.YES_OPTION) {   
                	entity.remove();
    	            ApplicationView.log(msg);                	
                }
            }
            // After removal the parent node is expanded and selected, so the selection never
            // points at the deleted node. The same pattern ends every branch.
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            }
            getJTree().setEditable(editable);
        } else if (source instanceof Attribute) {
            Attribute attribute = (Attribute) source;
            boolean editable = getJTree().isEditable();
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteAttribute"), attribute.getName())); //$NON-NLS-1$
            attribute.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            }
            getJTree().setEditable(editable);            
        } else if (source instanceof KeyObject) {
            boolean editable = getJTree().isEditable();
            getJTree().setEditable(false);
            KeyObject k = (KeyObject) source;
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteKey"), k.getName())); //$NON-NLS-1$
            ((ContainerWithKeyObject)k.getTopLevelContainer()).remove(k);
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            }
            getJTree().setEditable(editable);
        } else if (source instanceof Relation) {
            boolean editable = getJTree().isEditable();
            getJTree().setEditable(false);
            Relation r = (Relation) source;
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteRelation"), r.getName())); //$NON-NLS-1$
            r.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            }
            getJTree().setEditable(editable);            
        } else if (source instanceof Table) {
        	final Table table = (Table) source;
        	// Tables need confirmation here, unlike most other branches. If the answer is NO,
        	// nothing is changed, not even the tree.
        	int result = JOptionPane.showConfirmDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("BrowserPanel.SureYouWantToDelete"), table.getName()), //$NON-NLS-1$
                    Messages.getString("BrowserPanel.ConfirmDelete"), JOptionPane.YES_NO_OPTION); //$NON-NLS-1$
            if (result == JOptionPane.YES_OPTION) {
                boolean editable = getJTree().isEditable();
            	getJTree().setEditable(false);
            	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteTable"), table.getName())); //$NON-NLS-1$
                table.remove();
	            if (treePath != null) {
	                getJTree().expandPath(treePath.getParentPath());
	                getJTree().setSelectionPath(treePath.getParentPath());
	            }
                getJTree().setEditable(editable);            
            }
        } else if (source instanceof Column) {
            Column column = (Column) source;
            boolean editable = getJTree().isEditable();
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteColumn"), column.getName())); //$NON-NLS-1$
            column.remove();
            // Unlike the other branches, only the parent is expanded here; the selection is left
            // unchanged.
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
            }
            getJTree().setEditable(editable);
        } else if (source instanceof FKIndexAssociation) {
            FKIndexAssociation fkia = (FKIndexAssociation) source;
            //remove FK from table as well
            KeyObject key = fkia.getLocalFKIndex();
            boolean editable = getJTree().isEditable();
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteForeignKey"), fkia.getName())); //$NON-NLS-1$
            key.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            }
            getJTree().setEditable(editable);            
        } else if (source instanceof TableView) {
            TableView tableView = (TableView) source;
            boolean editable = getJTree().isEditable();
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteTableView"), tableView.getName())); //$NON-NLS-1$
            tableView.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            }
            getJTree().setEditable(editable);            
        } else if (source instanceof EntityView) {
            EntityView entityView = (EntityView) source;
            boolean editable = getJTree().isEditable();
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteEntityView"), entityView.getName())); //$NON-NLS-1$
            entityView.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            }
            getJTree().setEditable(editable);            
        } else if (source instanceof ViewColumnPlaceHolder) {
            ViewColumnPlaceHolder holder = (ViewColumnPlaceHolder)source;
            // The view column sits two levels under its view: holder, then parent, then view. If
            // either level is missing, nothing is deleted.
            if (holder.getParent() != null && ((ModelObject)holder.getParent()).getParent() != null) {
                TableView view = (TableView)((ModelObject)holder.getParent()).getParent();
                boolean editable = getJTree().isEditable();
                getJTree().setEditable(false);
                ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteViewColumn"), ((ContainedObject)holder.getObject()).getName())); //$NON-NLS-1$
                view.remove((ContainedObject)holder.getObject());
                if (treePath != null) {
                    getJTree().expandPath(treePath.getParentPath());
                    getJTree().setSelectionPath(treePath.getParentPath());
                } 
                getJTree().setEditable(editable);            
            }
        } else if (source instanceof ViewAttributePlaceHolder) {
            ViewAttributePlaceHolder holder = (ViewAttributePlaceHolder)source;
            // This uses the same two-level parent walk as the view column case, here for an entity
            // view.
            if (holder.getParent() != null && ((ModelObject)holder.getParent()).getParent() != null) {
                EntityView view = (EntityView)((ModelObject)holder.getParent()).getParent();
                boolean editable = getJTree().isEditable();
                getJTree().setEditable(false);
                ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteViewAttribute"), ((ContainedObject)holder.getObject()).getName())); //$NON-NLS-1$
                view.remove((ContainedObject)holder.getObject());
                if (treePath != null) {
                    getJTree().expandPath(treePath.getParentPath());
                    getJTree().setSelectionPath(treePath.getParentPath());
                } 
                getJTree().setEditable(editable);            
            }
        } else if (source instanceof Cube) {
            boolean editable = getJTree().isEditable();
            Cube c = (Cube)source;
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteCube"), c.getName())); //$NON-NLS-1$
            c.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof Dimension) {
            boolean editable = getJTree().isEditable();
            Dimension dim = (Dimension) source;
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteDimension"), dim.getName())); //$NON-NLS-1$
            dim.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof Level) {
            boolean editable = getJTree().isEditable();
            Level level = (Level) source;
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteLevel"), level.getName())); //$NON-NLS-1$
            level.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof Hierarchy) {
            boolean editable = getJTree().isEditable();
            Hierarchy hier = (Hierarchy) source;
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteHierarchy"), hier.getName())); //$NON-NLS-1$
            hier.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof RollupLink) {
            boolean editable = getJTree().isEditable();
            RollupLink rollupLink = (RollupLink) source;
            Link link = rollupLink.getLink();
            getJTree().setEditable(false);
            // A rollup link without an underlying Link is skipped, with no log entry and no tree
            // change.
            if (link != null) {
            	// Removing through the diagram view lets the view clean up both the diagram and
            	// the model.
            	TVLink tvLink = (TVLink)link.getTopView();
            	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteRollupLink"), rollupLink.getName())); //$NON-NLS-1$
            	tvLink.remove();
            	if (treePath != null) {
            		getJTree().expandPath(treePath.getParentPath());
            		getJTree().setSelectionPath(treePath.getParentPath());
            	} 
            }
            getJTree().setEditable(editable);            
        } else if (source instanceof RaggedHLink) {
            boolean editable = getJTree().isEditable();
            RaggedHLink rlink = (RaggedHLink)source;
            getJTree().setEditable(false);
            // The ragged link is removed through its diagram view. Unlike the rollup case, there
            // is no null check here.
            TVRaggedHLink tvRLink = (TVRaggedHLink)rlink.getTopView();
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteRaggedHLink"), rlink.getName())); //$NON-NLS-1$
            tvRLink.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof Measure) {
            boolean editable = getJTree().isEditable();
            Measure m = (Measure)source;
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteMeasure"), m.getName())); //$NON-NLS-1$
            m.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof Slice) {
            boolean editable = getJTree().isEditable();
            Slice s = (Slice)source;
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteSlice"), s.getName())); //$NON-NLS-1$
            s.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof oracle.dbtools.crest.model.design.process.Process) {
            boolean editable = getJTree().isEditable();
            oracle.dbtools.crest.model.design.process.Process process = (oracle.dbtools.crest.model.design.process.Process)source;
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteProcess"), process.getName())); //$NON-NLS-1$
        	process.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
            
        } else if (source instanceof InfoStore) {
            boolean editable = getJTree().isEditable();
            InfoStore infoStore = (InfoStore)source;
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteInfoStore"), infoStore.getName())); //$NON-NLS-1$
        	infoStore.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof TransformationPackage) {
            boolean editable = getJTree().isEditable();
            TransformationPackage tp = (TransformationPackage)source;
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteTransformationPackage"), tp.getName())); //$NON-NLS-1$
        	tp.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof ExternalAgent) {
            boolean editable = getJTree().isEditable();
            ExternalAgent agent = (ExternalAgent)source;
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteExternalAgent"), agent.getName())); //$NON-NLS-1$
        	agent.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof Flow) {
            boolean editable = getJTree().isEditable();
            Flow flow = (Flow)source;
            // Like the ragged link, the flow is removed through its diagram view.
            TVFlow tvFlow = (TVFlow)flow.getTopView();
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteFlow"), flow.getName())); //$NON-NLS-1$
        	tvFlow.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof InfoStructure) {
            boolean editable = getJTree().isEditable();
            InfoStructure infoStructure = (InfoStructure)source;
            getJTree().setEditable(false);
            // The info structure is detached from the flows that use it before the object itself
            // is removed.
            infoStructure.removeFromFlows();
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteInfoStructure"), infoStructure.getName())); //$NON-NLS-1$
        	infoStructure.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof Event) {
            boolean editable = getJTree().isEditable();
            Event event = (Event)source;
            getJTree().setEditable(false);
            // The event is unlinked from the processes it triggers and from its flow before it is
            // removed.
            event.removeFromProcessTriggered();
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteEvent"), event.getName())); //$NON-NLS-1$
            event.removeFromFlow();
            event.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof Role) {
            boolean editable = getJTree().isEditable();
            Role role = (Role)source;
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteRole"), role.getName())); //$NON-NLS-1$
            role.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof RecordStructure) {
            boolean editable = getJTree().isEditable();
            RecordStructure recStruct = (RecordStructure)source;
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteRecordStructure"), recStruct.getName())); //$NON-NLS-1$
            recStruct.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof DistinctType) {
            boolean editable = getJTree().isEditable();
            DistinctType type = (DistinctType)source;
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteDistinctType"), type.getName())); //$NON-NLS-1$
            type.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof StructuredType) {
            StructuredType type = (StructuredType)source;
            boolean noConfirm = false;
            // A status of 0 means the type is unused, so it is deleted without asking. A status of
            // -1 means the user must confirm. Any other value leaves the type in place.
            int refStatus = DesignUtilities.checkNotUsedIn(type.getDesign(), type);
            if (refStatus == 0) {
            	noConfirm = true;            	
            } else if (refStatus == -1) {
            	int result = JOptionPane.showConfirmDialog(Ide.getMainWindow(), 
                        MessageFormat.format(Messages.getString("BrowserPanel.WantToDelete"), type.getName()),
                                Messages.getString("BrowserPanel.ConfirmObjectDelete"), JOptionPane.YES_NO_OPTION); //$NON-NLS-1$
                if (JOptionPane.YES_OPTION == result) {
                	noConfirm = true;
                }
            }            
            if (noConfirm) {
	            boolean editable = getJTree().isEditable();
	            getJTree().setEditable(false);
	        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteStructuredType"), type.getName())); //$NON-NLS-1$
	            type.remove();
	            if (treePath != null) {
	                getJTree().expandPath(treePath.getParentPath());
	                getJTree().setSelectionPath(treePath.getParentPath());
	            } 
	            getJTree().setEditable(editable);
            }
        } else if (source instanceof CollectionType) {
            boolean editable = getJTree().isEditable();
            CollectionType type = (CollectionType)source;
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteCollectionType"), type.getName())); //$NON-NLS-1$
            type.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof TypeElement) {
            boolean editable = getJTree().isEditable();
            TypeElement element = (TypeElement)source;
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteTypeElement"), element.getName())); //$NON-NLS-1$
            element.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof Method) {
            boolean editable = getJTree().isEditable();
            Method method = (Method)source;
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteMethod"), method.getName())); //$NON-NLS-1$
            method.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
	    } else if (source instanceof BIDocument) {
	      boolean editable = getJTree().isEditable();
	      BIDocument document = (BIDocument)source;
	      getJTree().setEditable(false);
	      ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteDocument"), document.getName())); //$NON-NLS-1$
	      // This and the following loops run backwards, because each call may take the item out of
	      // the list being walked. Going forwards would skip entries.
	      for (int i = document.getElements().size()-1; i>=0; i--) {
	    	  ((DesignObject)document.getElements().get(i)).removeDocument(document);
	      }
	      // The document is unlinked from its parent. Its sub-documents become top-level rather
	      // than being deleted with it.
	      if (document.getParentDocument() != null) {
	    	  document.getParentDocument().removeSubDocument(document);
	      }
	      for (int i = document.getSubDocuments().size()-1; i>=0; i--) {
	    	  ((BIDocument)document.getSubDocuments().get(i)).setParentDocument(null);
	      }
	      document.remove();
          if (treePath != null) {
              getJTree().expandPath(treePath.getParentPath());
              getJTree().setSelectionPath(treePath.getParentPath());
          } 
          getJTree().setEditable(editable);            
	    } else if (source instanceof BIResponsibleParty) {
		      boolean editable = getJTree().isEditable();
		      BIResponsibleParty party = (BIResponsibleParty)source;
		      getJTree().setEditable(false);
		      ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteResponsibleParty"), party.getName())); //$NON-NLS-1$
		      for (int i = party.getElements().size()-1; i>=0; i--) {
		    	  ((DesignObject)party.getElements().get(i)).removeResponsibleParty(party);
		      }
		      // Contact links are cleared before the party is detached from its parent. Its
		      // sub-parties are kept and become top-level.
		      party.clearContacts();
		      if (party.getParentParty() != null) {
		    	  party.getParentParty().removeSubParty(party);
		      }
		      for (int i = party.getSubParties().size()-1; i>=0; i--) {
		    	  ((BIResponsibleParty)party.getSubParties().get(i)).setParentParty(null);
		      }
		      party.remove();
	          if (treePath != null) {
	              getJTree().expandPath(treePath.getParentPath());
	              getJTree().setSelectionPath(treePath.getParentPath());
	          } 
	          getJTree().setEditable(editable);            		    	
		} else if (source instanceof BIContact) {
		      boolean editable = getJTree().isEditable();
		      BIContact contact = (BIContact)source;
		      getJTree().setEditable(false);
		      ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteContact"), contact.getName())); //$NON-NLS-1$
		      // The contact is detached from every party, and its own detail lists are cleared,
		      // before it is removed.
		      for (int i = contact.getParties().size()-1; i>=0; i--) {
		    	  ((BIResponsibleParty)contact.getParties().get(i)).removeContact(contact);
		      }
		      contact.clearEmails();
		      contact.clearLocations();
		      contact.clearPhones();
		      contact.clearUrls();
		      contact.remove();
	          if (treePath != null) {
	              getJTree().expandPath(treePath.getParentPath());
	              getJTree().setSelectionPath(treePath.getParentPath());
	          } 
	          getJTree().setEditable(editable);            		    	
		} else if (source instanceof BIEmail) {
		      boolean editable = getJTree().isEditable();
		      BIEmail email = (BIEmail)source;
		      getJTree().setEditable(false);
		      ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteEmail"), email.getName())); //$NON-NLS-1$
		      // The email is detached from each contact that holds it. The loop runs backwards
		      // because removeEmail may shrink the list.
		      for (int i = email.getContacts().size()-1; i>=0; i--) {
		    	  ((BIContact)email.getContacts().get(i)).removeEmail(email);
		      }		    	  
		      email.remove();
	          if (treePath != null) {
	              getJTree().expandPath(treePath.getParentPath());
	              getJTree().setSelectionPath(treePath.getParentPath());
	          } 
	          getJTree().setEditable(editable);            		    	
		} else if (source instanceof BILocation) {
		      boolean editable = getJTree().isEditable();
		      BILocation location = (BILocation)source;
		      getJTree().setEditable(false);
		      ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteLocation"), location.getName())); //$NON-NLS-1$
		      for (int i = location.getContacts().size()-1; i>=0; i--) {
		    	  ((BIContact)location.getContacts().get(i)).removeLocation(location);
		      }		    	  
		      location.remove();
	          if (treePath != null) {
	              getJTree().expandPath(treePath.getParentPath());
	              getJTree().setSelectionPath(treePath.getParentPath());
	          } 
	          getJTree().setEditable(editable);            		    	
		} else if (source instanceof BIPhone) {
		      boolean editable = getJTree().isEditable();
		      BIPhone phone = (BIPhone)source;
		      getJTree().setEditable(false);
		      ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeletePhone"), phone.getName())); //$NON-NLS-1$
		      for (int i = phone.getContacts().size()-1; i>=0; i--) {
		    	  ((BIContact)phone.getContacts().get(i)).removePhone(phone);
		      }		    	  
		      phone.remove();
	          if (treePath != null) {
	              getJTree().expandPath(treePath.getParentPath());
	              getJTree().setSelectionPath(treePath.getParentPath());
	          } 
	          getJTree().setEditable(editable);            		    	
		} else if (source instanceof BIResourceLocator) {
		      boolean editable = getJTree().isEditable();
		      BIResourceLocator locator = (BIResourceLocator)source;
		      getJTree().setEditable(false);
		      ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteResourceLocator"), locator.getName())); //$NON-NLS-1$
		      for (int i = locator.getContacts().size()-1; i>=0; i--) {
		    	  ((BIContact)locator.getContacts().get(i)).removeUrl(locator);
		      }		    	  
		      locator.remove();
	          if (treePath != null) {
	              getJTree().expandPath(treePath.getParentPath());
	              getJTree().setSelectionPath(treePath.getParentPath());
	          } 
	          getJTree().setEditable(editable);            		    	
		} else if (source instanceof ChangeRequest) {
		      boolean editable = getJTree().isEditable();
		      ChangeRequest request = (ChangeRequest)source;
		      getJTree().setEditable(false);
		      ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteChangeRequest"), request.getName())); //$NON-NLS-1$
		      // The request is unlinked from every design object that refers to it before it is
		      // removed.
		      for (int i = request.getObjects().size()-1; i>=0; i--) {
		    	  ((DesignObject)request.getObjects().get(i)).removeRequest(request);
		      }		    	  
		      request.remove();
	          if (treePath != null) {
	              getJTree().expandPath(treePath.getParentPath());
	              getJTree().setSelectionPath(treePath.getParentPath());
	          } 
	          getJTree().setEditable(editable);            		    	
		} else if (source instanceof DesignPartViewPlaceHolder) {
			// the master display is never deleted
		    DesignPartViewPlaceHolder holder = (DesignPartViewPlaceHolder)source;
		    // The master display is skipped without any message. Only other displays are removed.
		    if (!holder.getDesignPartView().isMasterDPV()) {
		      boolean editable = getJTree().isEditable();
		      getJTree().setEditable(false);
		      ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteDisplay"), holder.getDesignPartView().getName())); //$NON-NLS-1$
		      holder.getDesignPartView().removeFromDisplays();
	          if (treePath != null) {
	              getJTree().expandPath(treePath.getParentPath());
	              getJTree().setSelectionPath(treePath.getParentPath());
	          } 
	          getJTree().setEditable(editable);            		    	
		    }
		} else if (source instanceof SchemaObject) {
		    // This is the last, catch-all branch for schema objects not matched above. Sources
		    // that match no branch at all are left unchanged.
		    SchemaObject object = (SchemaObject)source;
		    boolean editable = getJTree().isEditable();
		    getJTree().setEditable(false);
		    ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteSchemObject"), object.getName())); //$NON-NLS-1$
		    ((SchemaObject)source).remove();
          if (treePath != null) {
              getJTree().expandPath(treePath.getParentPath());
              getJTree().setSelectionPath(treePath.getParentPath());
          } 
          getJTree().setEditable(editable);            		    	
        } 
    }
}
