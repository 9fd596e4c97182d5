package oracle.dbtools.crest.swingui.browser;
import java.awt.Cursor;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionListener;
import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.businessinfo.BIContact;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIEmail;
import oracle.dbtools.crest.model.businessinfo.BILocation;
import oracle.dbtools.crest.model.businessinfo.BIPhone;
import oracle.dbtools.crest.model.businessinfo.BIResourceLocator;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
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
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.relational.ViewColumnPlaceHolder;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageDesignSet;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.xtdmapping.RMExtendedMap;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.editor.DefaultMaxNameLength;
import oracle.dbtools.crest.swingui.logical.DPVLogical;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.gui.swing.JListDialog;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

/**
 * class BrowserPanel
 * 
 * Panel for navigation tree and command buttons
 */
 public class BrowserPanel extends JPanel 
 implements TreeSelectionListener, DefaultMaxNameLength {

	private static final String SAVING_PHYSICAL_DESIGN = Messages.getString("BrowserPanel.SavingPhysicalDesign");

	private ApplicationView applicationView;
	
	private JMenuItem newSD = 		new JMenuItem(Messages.getString("BrowserPanel.New")); 
	private JMenuItem saveAllSD = 	new JMenuItem(Messages.getString("BrowserPanel.SaveAll")); 
	private JMenuItem closeAllSD = 	new JMenuItem(Messages.getString("BrowserPanel.CloseAll")); 
	private JMenuItem saveSD = 		new JMenuItem(Messages.getString("BrowserPanel.Save")); 
	private JMenuItem openSD = 		new JMenuItem(Messages.getString("BrowserPanel.Open")); 
	private JMenuItem closeSD = 	new JMenuItem(Messages.getString("BrowserPanel.Close")); 
	private JMenuItem deleteSD =	new JMenuItem(Messages.getString("BrowserPanel.Delete")); 

	private JMenuItem openDesignPart =	new JMenuItem(Messages.getString("BrowserPanel.Open")); 
	private JMenuItem saveDesignPart =	new JMenuItem(Messages.getString("BrowserPanel.Save")); 
	private JMenuItem closeDesignPart =	new JMenuItem(Messages.getString("BrowserPanel.Close")); 

	private static final Logger LOGGER = new Logger(BrowserPanel.class);
	
	NavigationTreeDesign navigationTreeDesign;

	/**
	 * Sets up menu item for new storage designs 
	 */
	private void newSD(StorageDesignSet parent) {
		try {
			RelationalDesign r = (RelationalDesign)parent.getParent();
			RDBMSSite[] sites = parent.getDesign().getRDBMSSiteSet().toSiteArray();
			List<RDBMSSite> list = new ArrayList<RDBMSSite>();
			List<?> l2 = Arrays.asList(r.getStorageDesignFactory().getOpenRDBMSSites());
			// Offers sites that have no open storage design yet, plus sites whose design is only a
			// temporary model, since a temporary model can still be turned into a real one.
			for(int i = 0; i < sites.length; i++) {
				RDBMSSite rs = (RDBMSSite)sites[i];
				if(!l2.contains(rs)) {
					list.add(rs);
				} else {
					if(r.getStorageDesign(rs).isTempModel()) {
						list.add(rs);
					}
				}
			}
			RDBMSSite site = null;
			site = (RDBMSSite) JListDialog.showDialog(getAppView().getFrame(), Messages.getString("BrowserPanel.SelectSite"), Messages.getString("BrowserPanel.DatabaseSites"), list.toArray(), r.getSelectedRDBMSSite());
			if (site != null) {
				StorageDesign sd = r.getStorageDesign(site);
				// Clearing the temporary flag makes the design count for saving; saveSD and doSave
				// skip temporary models.
				sd.setOpen(true);
				sd.setTempModel(false);
				navigationTreeDesign.updateSubtree(sd);
			}
		} catch (Exception e) {
			LOGGER.error("Error creating Storage Design!",e);
		}
	}
	
	/**
	 * Opens a storage design
	 * 
	 * @param model
	 */
	private void openSD(final StorageDesign model) {
		// Opening runs on a worker thread so the progress dialog can repaint while the model is
		// read; failures only reach the log.
		new Thread() {
			public void run() {
				try {
					ProgressDialog dlg = new ProgressDialog(getAppView(), "", 0, 100);
			        try {
			        	TimeLog.log();
			        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.OpenPhysicalDesign"), model.getName()));
			        	dlg.setNote(MessageFormat.format(Messages.getString("BrowserPanel.OpenDesign"), model.getName()));
			        	dlg.setProgress(50);
			            // Three sources in priority order: repository database, legacy repository
			            // files, then XML; a design flagged as loaded from DB never reaches the
			            // other two.
			            if (model.getDesign().isLoadFromDB()) {
			        		AbstractRepositoryManager manager = 
			        			getAppView().getDBPersistenceManager().getDBRepositoryManager();
			        		manager.readPhysicalModel(model);
			        	} else if (model.getDesign().isOldRepositoryType()) {
							model.load();
			            } else {
							getAppView().getXMLTransformationManager().openPhysicalModel(model);
			            }
						dlg.setProgress(100);
						// The model is marked open only after a successful read, so an exception
						// leaves it closed and out of the refreshed subtree.
						model.setOpen(true);
						ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.OpenPhysicalDesign"), oracle.dbtools.crest.swingui.Messages.getString("OpenDesignDialog.OK")));
						navigationTreeDesign.updateSubtree(model);
						
			        } finally {
			        	TimeLog.log();
			        	dlg.close();
			        }
				} catch (Exception e) {
					LOGGER.error("Error Opening Storage Design!",e);
				}
			}
		}.start();
	}
	
	/** 
	 * Closes a Storage Design
	 *
	 */
	private void closeSD(StorageDesign model) {
    	if (getAppView().closeStorageDesign(model)) {
			ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.ClosePhysicalDesign"), model.getPhysicalDesign().getName(), model.getName()));
			model.close();
			navigationTreeDesign.updateSubtree(model);
    	}
	}

	/** 
	 * Deletes a storage design
	 *
	 */
	private void deleteSD(StorageDesign model) {
		model.delete();
	}

	/**
	 * Saves a storage design
	 * 
	 */
	private void saveSD(StorageDesign model) {
		// Temporary models and storage designs of an unsaved main design are refused with a
		// warning, since they have no location to save to.
		if (!model.isTempModel() && !model.getDesign().isNewDesign()) {
			if(model.isDirty() || model.hasDirtyStorableObjects()) {
				ApplicationView.log(SAVING_PHYSICAL_DESIGN + model.getName());
				TimeLog.log();
		        if (model.getDesign().isLoadFromDB()) {
	        		AbstractRepositoryManager manager = 
	        			getAppView().getDBPersistenceManager().getDBRepositoryManager();
            		// With no repository connection the write is skipped without any message,
            		// while the DDL selection below is still saved.
            		if(manager.isConnected()) {
            			manager.writeObject(model);
            		}
	        	} else {
	        		model.save();
				}
				TimeLog.log();
			} 
			// The DDL selection is stored even when nothing was dirty, so it is written on every
			// save of an XML-based design.
			if (!model.getDesign().isOldRepositoryType()) {
				getAppView().getXMLTransformationManager().saveDDLSelection(model);
			}
		} else {
			showSaveMessage();
		}
	}
	
	/**
	 * Closes all storage designs
	 *
	 */
	private void closeAllSD(StorageDesignSet sds) {
		// The cast needs toArray() to return a StorageDesign array at runtime; a plain Object
		// array would throw ClassCastException here.
		StorageDesign[] a = (StorageDesign[]) sds.toArray();
		for(int i = 0; i < a.length; i++) {
			StorageDesign model = (StorageDesign)a[i];
	    	// Each design is asked separately, so declining one close does not stop the rest from
	    	// closing.
	    	if (getAppView().closeStorageDesign(model)) {
				ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.ClosePhysicalDesign"), model.getPhysicalDesign().getName(), model.getName()));
				model.close();
				navigationTreeDesign.updateSubtree(model);
	    	}
		}
	}
	
	/**
	 * Saves all storage designs
	 * 
	 */
	private void saveAllSD(StorageDesignSet sds) {
		if (!sds.getDesign().isNewDesign()) {
			// The wait cursor is reset in finally, so an exception from a save cannot leave it
			// showing.
			Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				StorageDesign[] a = (StorageDesign[]) sds.toArray();
				ApplicationView.log(Messages.getString("BrowserPanel.SavingPhysicalDesigns"));
				doSave(a);
			} finally {
				Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		} else {
			showSaveMessage();
		}
	}
	
	private void showSaveMessage() {
		JOptionPane.showMessageDialog(
				Ide.getMainWindow(), 
				Messages.getString("BrowserPanel.SaveMainDesignBeforeSave"),
				Messages.getString("BrowserPanel.Warning"), 
				JOptionPane.WARNING_MESSAGE);
	}
	
	/**
	 * Shows a message in the application status bar for 5000 milliseconds.
	 * 
	 * @param message
	 */
	public void showStatusMessage(String message) {
		getAppView().setTempStatusMessage(message, 5000);
	
	}

	/**
	 * Returns the application view configuration
	 * 
	 * @return GUIConfiguration
	 */
	public GUIConfiguration getConfiguration() {
		return getAppView().getConfiguration();
	}
	
    public void doSave(Object[] pds) {
    	for(int i = 0; i < pds.length; i++) {
    		if(pds[i] instanceof StorageDesign) {
    			StorageDesign pd = (StorageDesign)pds[i];
        		if(!pd.isTempModel()) {
        			// The third test makes every non-temporary design of an already saved main
        			// design save even when nothing is dirty; this pass does not check whether the
        			// main design is new before saving.
        			if(pd.isDirty() || pd.hasDirtyStorableObjects() || !pd.getDesign().isNewDesign()) {
        				ApplicationView.log(SAVING_PHYSICAL_DESIGN + pd.getName());
        				pd.save();
        			}
        		}
    		}
    	}
	}
    
	/**
	 * Design Part being loaded.
	 */
	DesignPart loadingDesignPart;

	/**
	 * Returns the Design Part being loaded.
	 * 
	 * @return DesignPart
	 */
	private DesignPart getLoadingDesignPart() {
		return loadingDesignPart;
	}

	/**
	 * Opens design part in separate thread
	 * 
	 * @param model to be opened
	 */
	private void openDesignPart(final DesignPart model) {
		// The field is assigned before the thread starts and read back through
		// getLoadingDesignPart() inside it, so a second call before the thread runs switches which
		// part that thread loads; an unchanged reference here keeps the load tied to this call.
		loadingDesignPart = model;
		new Thread() {
			public void run() {
				try {
					Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try {
						ApplicationView.loading = true;
				        try {	
							getAppView().enableControls(false);
							
					        ProgressDialog dlg = new ProgressDialog(getAppView(), MessageFormat.format(Messages.getString("BrowserPanel.OpenModel"), getLoadingDesignPart().getName()), 0, 100);
					        try {	
					        	dlg.setProgress(20);
								DesignPartView dpv = getLoadingDesignPart().getMainView();
								// The main view listener is removed before it is added so that
								// opening a part again leaves exactly one registration of the view
								// instead of a duplicate.
								getLoadingDesignPart().removeDesignPartListener(dpv);
								getLoadingDesignPart().addDesignPartListener(dpv);
								if (loadingDesignPart.getDesign().isOldRepositoryType()) {
									getLoadingDesignPart().load();
								} else {
									getAppView().getXMLTransformationManager().openDesignPart(loadingDesignPart);
									// Relational designs keep their extended mappings in a
									// separate XML file, read here from the map's storage name,
									// using the design's compressed setting.
									if (loadingDesignPart instanceof RelationalDesign) {
										RMExtendedMap map = ((RelationalDesign)loadingDesignPart).getRMExtendedMap();
										getAppView().getXMLTransformationManager().transformFromXMLToObject(map, new File(map.getStorageName()),
												loadingDesignPart.getDesign().isCompressedDesign());
									}
								}
								// Mappings are distributed for relational designs on both load
								// paths, after either the legacy load or the XML read has filled
								// the model.
								if (loadingDesignPart instanceof RelationalDesign) {									
									((RelationalDesign)loadingDesignPart).getDesign().getExtendedMap().distributenMappings((RelationalDesign)loadingDesignPart);
								}
								// The loading flag is cleared before the subtree update so the
								// graphical objects built next are not treated as part of the
								// load; the outer finally clears it again when the load throws.
								ApplicationView.loading = false;
					        	dlg.setNote(Messages.getString("BrowserPanel.CreateGraphicalObjects"));		
					        	dlg.setProgress(80);							
								navigationTreeDesign.updateSubtree(getLoadingDesignPart());
								ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.OpenModel"), getLoadingDesignPart().getName()));
					        } finally {
					        	// Controls are enabled again and the dialog is closed even when
					        	// loading fails, otherwise the window stays disabled behind a dead
					        	// progress dialog.
					        	getAppView().enableControls(true);
					        	dlg.close();
					        }
				        } finally {
				        	ApplicationView.loading = false;
				        }				
					} finally {
						Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				} catch (Exception e) {
					LOGGER.error("Error Opening Design!",e);
				}
			}
		}.start();
	}
	
	/**
	 * Save the design part
	 */
	private void saveDesignPart(DesignPart dp) {
		// A repository-backed part is written only when connected, then registered with the design
		// and mapped; with no connection nothing is saved and nothing is reported.
		if (dp.getDesign().isLoadFromDB()) {
    		AbstractRepositoryManager manager = 
    			getAppView().getDBPersistenceManager().getDBRepositoryManager();
    		if(manager.isConnected()) {
    			manager.writeObject(dp);
    			dp.getDesign().addToRepositoryLoadedRemovableDesignParts(dp);
    			dp.createRepositoryMap();
    		}
    	} else {
    		dp.save();
		}
	}
	
	/**
	 * Close the design part
	 */
	private void closeDesignPart(DesignPart dp) {
    	// A clean part closes with no prompt; for a dirty one, Save and Close maps to YES, Close
    	// Without Saving to NO, and Cancel or closing the dialog returns without change, since
    	// closing the dialog gives CLOSED_OPTION, which goes on to close unsaved.
    	if(dp.isDirty() || dp.hasDirtyStorableObjects()) {
			int result = JOptionPane.showOptionDialog(Ide.getMainWindow(), 
            		MessageFormat.format(Messages.getString("BrowserPanel.NotSaved"), new Object[] {dp.getName()}), 
            		Messages.getString("BrowserPanel.Warning"), 
            	    JOptionPane.YES_NO_CANCEL_OPTION,
            	    JOptionPane.QUESTION_MESSAGE, 
            	    null,
            	    new String[] {Messages.getString("BrowserPanel.SaveAndClose"), Messages.getString("BrowserPanel.CloseWithoutSaving"), Messages.getString("BrowserPanel.Cancel")}, 
            	    Messages.getString("BrowserPanel.SaveAndClose"));
			if(result == JOptionPane.YES_OPTION) {
				saveDesignPart(dp);
			} else if(result == JOptionPane.CANCEL_OPTION) {
				return;
			}
    	}
		// The cleaning flag is kept set only while the part is cleared and is reset in finally, so
		// a failing clear does not leave the design stuck in cleaning mode.
		dp.getDesign().setCleaning(true);
		try {
			dp.clearDesignPart();
		} finally {
			dp.getDesign().setCleaning(false);
		}
		dp.setLoaded(false);
		navigationTreeDesign.updateSubtree(dp);
	}

	/**
	 * Is passed object able to be deleted
	 * 
	 * @param object
	 * @return true if the object can be deleted
	 */
		private boolean canDelete(Object object) {
			// In logical-only mode only logical objects and non-master logical diagrams can be
			// deleted; everything else returns false.
			if(logicalModelOnly()) {
				if(object instanceof Entity || object instanceof EntityView || object instanceof ViewAttributePlaceHolder ||
						object instanceof Relation || object instanceof KeyObject || object instanceof ViewColumnPlaceHolder) {
					if(object instanceof ViewAttributePlaceHolder) {
						ViewAttributePlaceHolder vaph = (ViewAttributePlaceHolder)object;
						return !vaph.getDesignObject().isReadOnly();
					}
					return !((DesignObject)object).isReadOnly();
				}
				if(object instanceof Attribute) {
					ContainedObject attr = (ContainedObject)object;
					// Foreign key attributes and members of a container marked BST cannot be
					// deleted on their own, whatever their read-only state.
					if(attr.isFKElement() || attr.getContainer().isBST()) {
						return false;
					}
					return !attr.isReadOnly();
				}
				if(object instanceof DesignPartViewPlaceHolder) {
			    	if(((DesignPartViewPlaceHolder)object).getDesignPartView().isMasterDPV()) {
			    		return false;
			    	}
	    			return ((DesignPartViewPlaceHolder)object).getDesignPartView() instanceof DPVLogical;
				}
				return false;
			} else {
				if(object instanceof ModelIDObject) {
					// Repository objects of a repository-related design are decided by the
					// repository alone, ahead of all type rules below.
					if(((ModelIDObject)object).getDesign().isRepositoryRelated() && object instanceof RepositoryObject) {
						return ((RepositoryObject)object).canBedeleted();
					}
				}
				if(object instanceof Entity || object instanceof EntityView || object instanceof ViewAttributePlaceHolder ||
						object instanceof Relation || object instanceof KeyObject || object instanceof Table || object instanceof FKIndexAssociation || object instanceof ViewColumnPlaceHolder || object instanceof TableView ||	
						object instanceof oracle.dbtools.crest.model.design.process.Process || object instanceof InfoStore || object instanceof ExternalAgent || object instanceof Flow || object instanceof InfoStructure || object instanceof Event ||
						object instanceof Role || object instanceof Cube || object instanceof Level || object instanceof Dimension || object instanceof Measure || object instanceof Hierarchy || 
						object instanceof RollupLink || object instanceof RaggedHLink || object instanceof Slice || object instanceof RecordStructure || object instanceof DistinctType ||
						object instanceof StructuredType || object instanceof CollectionType || object instanceof TypeElement || object instanceof Method || object instanceof Transformation ||
						object instanceof BIDocument || object instanceof BIResponsibleParty || object instanceof BIContact || object instanceof BIEmail || object instanceof BILocation || 
						object instanceof BIPhone || object instanceof BIResourceLocator || object instanceof ChangeRequest) {
					if(object instanceof ViewColumnPlaceHolder) {
						ViewColumnPlaceHolder vcph = (ViewColumnPlaceHolder)object;
						return !vcph.getDesignObject().isReadOnly();
					}
					if(object instanceof ViewAttributePlaceHolder) {
						ViewAttributePlaceHolder vaph = (ViewAttributePlaceHolder)object;
						return !vaph.getDesignObject().isReadOnly();
					}
					// A structured type can be deleted unless it is the null instance; its
					// read-only flag is not checked.
					if(object instanceof StructuredType) {
						return !((StructuredType)object).isNullInstance();
					}
					return !((DesignObject)object).isReadOnly();
				}
				if(object instanceof Attribute || object instanceof Column) {
					ContainedObject attr = (ContainedObject)object;
					if(attr.isFKElement() || attr.getContainer().isBST()) {
						return false;
					}
					return !attr.isReadOnly();
				}
				// Proxies are skipped here and fall through to false; a snapshot that refers to an
				// object is never deletable, and a storage object that is not writeable also ends
				// in false.
				if(object instanceof StorageObject && !(object instanceof RelationalObjectProxy)) {
					if(object instanceof SnapshotOracle) {
						if(((SnapshotOracle)object).getObject() != null) {
							return false;
						}
					}
					if(((StorageObject)object).isWriteable()) {
						return true;
					}
				}
				// Any non-master diagram can be deleted in full mode, unlike logical-only mode,
				// which allows only logical diagrams.
				if(object instanceof DesignPartViewPlaceHolder) {
			    	if(((DesignPartViewPlaceHolder)object).getDesignPartView().isMasterDPV()) {
			    		return false;
			    	}
	    			return true;
				}
				return false;
			}
		}

		public ApplicationView getAppView() {
			return applicationView;
		}
		
		protected void changeCursor(int cursor) {
			this.setCursor(Cursor.getPredefinedCursor(cursor));
		}
		
		protected void changeCursor(Cursor cursor) {
			this.setCursor(cursor);
		}		
}
