package oracle.dbtools.crest.swingui.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionListener;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.SubViewObjectSet;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.CollectionTypeSet;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.DistinctTypeSet;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.multidimensional.MeasureFolder;
import oracle.dbtools.crest.model.design.multidimensional.MeasureFolderCollection;
import oracle.dbtools.crest.model.design.multidimensional.MeasureFolderSet;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesignSet;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesignSet;
import oracle.dbtools.crest.model.design.process.RecordStructureSet;
import oracle.dbtools.crest.model.design.process.RoleSet;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.process.TransformationPackageSet;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKDiscoverer;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesignSet;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.undo.GroupRemoveEdit;
import oracle.dbtools.crest.model.design.undo.RemoveDO_Edit;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.placeholder.MeasurePlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ControllerApplication;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.editor.DefaultMaxNameLength;
import oracle.dbtools.crest.swingui.editor.SelectTypeDialog;
import oracle.dbtools.crest.swingui.editor.logical.AttributesNamingStandards;
import oracle.dbtools.crest.swingui.editor.relational.FKDiscovererDialog;
import oracle.dbtools.crest.swingui.editor.relational.KeysNamingStandards;
import oracle.dbtools.crest.swingui.editor.storage.OracleCSV_CTLFilesDialog;
import oracle.dbtools.crest.swingui.engineeringcompare.EngineeringCompareDialog;
import oracle.dbtools.crest.swingui.transformations.ChangeNamePrefixDialog;
import oracle.dbtools.crest.swingui.transformations.CustomTransformationsScriptsDialog;
import oracle.dbtools.crest.swingui.wizards.PM2PhysicalRolesDialog;
import oracle.dbtools.crest.util.BirtReports_JavaMaker;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;

/**
 * Model browser panel showing the design tree with its popup menus.
 */
public class BrowserPanel extends JPanel implements TreeSelectionListener, DefaultMaxNameLength {

	/** The applicationview. */
	private ApplicationView applicationView;

	/** The selected node. */
	private Object selectedNode = null;

	/** The selected objects. */
	private java.util.List selectedObjects = new ArrayList();

	/** The popup menu for design objects. */
	private JPopupMenu popupMenu = new JPopupMenu();

	/** The popup menu for multi-selected design objects. */
	private JPopupMenu pmMultiSelected = new JPopupMenu();

	/** The popup menu for subviews and displays. */
	private JPopupMenu popupMenuSW = new JPopupMenu();

	/** The popup menu for the tree. */
	private JPopupMenu pmTree = new JPopupMenu();

	/** The expand item. */
	private JMenuItem expandItem = new JMenuItem(Messages.getString("BrowserPanel.ExpandAll")); //$NON-NLS-1$

	/** The Go to diagram menu */
	private JMenu gotoDiagramMenu = new JMenu(GO_TO_MENU);

	/** The collapse item. */
	private JMenuItem collapseItem = new JMenuItem(Messages.getString("BrowserPanel.CollapseAll")); //$NON-NLS-1$

	/** The copy item. */
	private JMenuItem copyItem = new JMenuItem(Messages.getString("BrowserPanel.Copy")); //$NON-NLS-1$

	/** The copy in multi-selection item. */
	private JMenuItem copyMSItem = new JMenuItem(Messages.getString("BrowserPanel.Copy")); //$NON-NLS-1$
	
	/** The paste item. */
	private JMenuItem pasteItem = new JMenuItem(Messages.getString("BrowserPanel.Paste"));  //$NON-NLS-1$

	private JMenuItem subviewWithNeighbours = new JMenuItem(Messages.getString("BrowserPanel.CreateSubviewWithNeighbours")); //$NON-NLS-1$
	
	/** The delete item. */
	private JMenuItem delItem = new JMenuItem(DELETE);
	private JMenuItem schemaDelItem = new JMenuItem(DELETE);

	/** The delete in multi-selection item. */
	private JMenuItem delMSItem = new JMenuItem(DELETE);

	/** The properties item. */
	private JMenuItem propsItem = new JMenuItem(PROPERTIES_ITEM);
	private JMenuItem schemaPropsItem = new JMenuItem(PROPERTIES_ITEM);

	/** The delete item for the subviews and displays popup menu. */
	private JMenuItem delSW = new JMenuItem(DELETE);

	/** The create subview item for the design parts popup menu. */
	private JMenuItem miCreateSubview = new JMenuItem(Messages.getString("BrowserPanel.CreateSubView")); //$NON-NLS-1$
	private JMenuItem miCreateSchemaSubview = new JMenuItem(Messages.getString("BrowserPanel.CreateSubView")); //$NON-NLS-1$
	private JMenuItem miUpdateSchemaSubviews = new JMenuItem(Messages.getString("BrowserPanel.UpdateSubViews")); //$NON-NLS-1$
	private JPopupMenu.Separator sepSubview = new JPopupMenu.Separator();

	/** The create display item for the design parts popup menu. */
	private JMenuItem miCreateDisplay = new JMenuItem(Messages.getString("BrowserPanel.CreateDisplay")); //$NON-NLS-1$
	private JPopupMenu.Separator sepDisplay = new JPopupMenu.Separator();

	/** The show item for subviews and displays popup menu. */
	private JMenuItem showSW = new JMenuItem(Messages.getString("BrowserPanel.ShowDiagram")); //$NON-NLS-1$

	/** The hide item for subviews and displays popup menu. */
	private JMenuItem closeSW = new JMenuItem(Messages.getString("BrowserPanel.HideDiagram")); //$NON-NLS-1$

	/** The properties item for subviews and displays popup menu. */
	private JMenuItem propsSW = new JMenuItem(PROPERTIES_ITEM);

	/** The create subview item for subviews and displays popup menu. */
	private JMenuItem miSubviewSW = new JMenuItem(Messages.getString("BrowserPanel.CreateSubView")); //$NON-NLS-1$
	
	/** The create subview item as item that is selected for subviews and displays popup menu. */
	private JMenuItem miSubviewAsSW = new JMenuItem(Messages.getString("BrowserPanel.CreateSubViewAs")); //$NON-NLS-1$	

	/** The create display item for subviews and displays popup menu. */
	private JMenuItem miDisplaySW = new JMenuItem(Messages.getString("BrowserPanel.CreateDisplay")); //$NON-NLS-1$

	private JPopupMenu.Separator sepProperties = new JPopupMenu.Separator();
	private JMenuItem miOracleCSV_CTLFiles = new JMenuItem(Messages.getString("BrowserPanel.GenerateOracleCTLCSVData")); //$NON-NLS-1$

	/** The popup menu for design parts. */
	private JPopupMenu popupMenuDesPart = new JPopupMenu();

	private JMenuItem openDesignPart = new JMenuItem(Messages.getString("BrowserPanel.Open")); //$NON-NLS-1$
	private JMenuItem saveDesignPart = new JMenuItem(Messages.getString("BrowserPanel.Save")); //$NON-NLS-1$
	private JMenuItem closeDesignPart = new JMenuItem(Messages.getString("BrowserPanel.Close")); //$NON-NLS-1$
	private JMenuItem showDPMainD = new JMenuItem(Messages.getString("BrowserPanel.Show")); //$NON-NLS-1$
	private JMenuItem closeDPMainD = new JMenuItem(Messages.getString("BrowserPanel.Hide")); //$NON-NLS-1$
	private JMenuItem showMDDPCompact = new JMenuItem(Messages.getString("BrowserPanel.ShowCompactModel")); //$NON-NLS-1$
	private JMenuItem closeMDDPCompact = new JMenuItem(Messages.getString("BrowserPanel.HideCompactModel")); //$NON-NLS-1$
	private JMenuItem feMDMToOracle = new JMenuItem(Messages.getString("BrowserPanel.EngineerToOracleModel")); //$NON-NLS-1$

	private JPopupMenu.Separator sepMDM_Oracle = new JPopupMenu.Separator();
	private JPopupMenu.Separator sepMDCompact = new JPopupMenu.Separator();
	private JMenuItem reMDMFromOracle = new JMenuItem(Messages.getString("BrowserPanel.EngineerFromOracleModel")); //$NON-NLS-1$

	private JMenuItem pm2PhysicalRoles = new JMenuItem(Messages.getString("BrowserPanel.TransferProcessModelRolesToPhysicalRoles")); //$NON-NLS-1$
	private JPopupMenu.Separator sep1 = new JPopupMenu.Separator();

	/**
	 * Wires up the menu item actions and builds the popup menus.
	 */
	private void initLogRelDomPart() {
		copyItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The copy buffer is cleared even when the node is not copyable, so Copy on such a
				// node leaves nothing to paste.
				getAppView().clearCopiedObjects();
				if (selectedNode != null) {
					if (selectedNode instanceof DesignObject) {
						DesignObject o = (DesignObject) selectedNode;
						if (o.canCopy()) {
							getAppView().addCopiedObject(o);
						}
					}
				}
			}
		});
		copyMSItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Same as single Copy: the buffer is emptied first, and only objects whose canCopy
				// is true are added, so the buffer can end up empty.
				getAppView().clearCopiedObjects();
				if (selectedObjects.size() > 0) {
					Iterator it = selectedObjects.iterator();
					while (it.hasNext()) {
						Object o = it.next();
						if (o instanceof DesignObject) {
							DesignObject dob = (DesignObject) o;
							if (dob.canCopy()) {
								getAppView().addCopiedObject(dob);
							}
						}
					}
				}
			}
		});

		pasteItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DesignObject) {
						DesignObject o = (DesignObject) selectedNode;
						if (o.canPaste()) {
							o.paste();
						}
					}
				}
			}
		});

		delItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					deleteObject(selectedNode, false);
				}
			}
		});
		
		schemaDelItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					deleteObject(selectedNode, false);
				}
			}
		});

		delMSItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedObjects.size() > 0) {
						// Tree editing is switched off while the group delete runs and is restored
						// in the finally block, so a failed delete never leaves the tree
						// read-only.
						getJTree().setEditable(false);
						try {
							// Deletion works on the filtered list, not on the raw selection, and
							// the first design object of that list owns the grouped undo edit.
							java.util.List list = filterObjects(selectedObjects);
							DesignObject firstdob = getFirstDesignObject(list);	
							Object[] selected = list.toArray();
							// The group path runs only with two or more filtered items and at
							// least one design object; a single filtered item, or none, is not
							// deleted by this action.
							if (selected.length > 1 && firstdob != null) {	
								GroupRemoveEdit removeEdit = new GroupRemoveEdit(firstdob);
								for (int i = 0; i < selected.length; i++) {
									Object obj = selected[i];
									if (obj instanceof DesignPartViewPlaceHolder) {
										DesignPartView dpv = ((DesignPartViewPlaceHolder) obj).getDesignPartView();
										// Subview and display place holders are removed directly
										// from their design part and get no undo entry.
										dpv.getDesignPart().deleteSubview(dpv);
									} else if (obj instanceof DesignObject) {
										DesignObject dob = (DesignObject) obj;						
										// The undoable edit for each object is recorded before the
										// object is deleted, so the edit captures the object while
										// it still exists.
										RemoveDO_Edit.addUndoableRemoveEditForObject(removeEdit, dob);
										// The true flag marks this as part of a group delete, as
										// opposed to the false passed by the single-object delete
										// items.
										deleteObject(dob, true);
									}
								}
								// The group edit is closed after all objects are processed and
								// posted only if it holds at least one edit, so a selection of
								// only place holders adds nothing to the undo history.
								removeEdit.end();
								if(removeEdit.getNumberOfEdits()>0)
									firstdob.getDesignPart().postUndoableEdit(removeEdit);			
								
							}
						} finally {
							getJTree().setEditable(true);
						}	
				}
			}
		});

		propsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof MeasurePlaceHolder) {		
						((MeasurePlaceHolder)selectedNode).getDesignObject().showPropertyDialog();
					} else if (selectedNode instanceof DesignObject) {
						((DesignObject) selectedNode).showPropertyDialog();
					} else if (selectedNode instanceof Design) {
						((Design) selectedNode).showPropertyDialog();
					} else if (selectedNode instanceof ModelIDObject) {
						((ModelIDObject) selectedNode).showPropertyDialog();
					}
				}
			}
		});
		
		schemaPropsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof SchemaObject) {
						((SchemaObject) selectedNode).showPropertyDialog();
					}
				}
			}
		});

		subviewWithNeighbours.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					// The cast assumes the selected node is a ModelIDObject; any other node type
					// throws ClassCastException here.
					if (hasCreateSubviewWithNeighbours((ModelIDObject)selectedNode)) {
						createSubviewWithNeighbours(selectedNode);
					}
				}
			}
		});

		trTaskDelItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					deleteObject(selectedNode, false);
				}
			}
		});

		trTaskPropsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DesignObject) {
						((DesignObject) selectedNode).showPropertyDialog();
					}
				}
			}
		});

		newPdesItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof RelationalDesignSet) {
						// A new relational design is created with a null argument, marked loaded
						// and visible, given defaults, then made the Design's relational design
						// and flagged dirty so it is saved.
						DesignPart part = (DesignPart) ((RelationalDesignSet) selectedNode).createElement(null);
						part.setLoaded(true);
						part.setMainViewVisible(true);
						setDefaultValues(part);
						part.getDesign().setRelationalDesign((RelationalDesign) part);
						part.setDirty(true);
					}
				}
			}
		});

		newDFD.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DesignObjectCollection) {
						// The element descriptor is compared by class identity; only a collection
						// of DataFlowDesignSet elements creates a data flow design here.
						if (((DesignObjectCollection) selectedNode).getElementDescriptor() == DataFlowDesignSet.class) {
							DataFlowDesign dfd = ((DesignObjectCollection) selectedNode).getDesign().getProcessModel()
									.addDataFlowDesign(null);
							((DesignObjectCollection) selectedNode).getDesign().getProcessModel().setDataFlowDesign(dfd);
							dfd.setLoaded(true);
							dfd.setMainViewVisible(true);
							dfd.setDirty(true);
						}
					} else if (selectedNode instanceof RoleSet) {
						((RoleSet) selectedNode).createRole(null);
					}
				}
			}
		});

		newMDD.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof MultidimensionalDesignSet) {
						MultidimensionalDesign md = ((MultidimensionalDesignSet) selectedNode).getDesign()
								.addMultidimensionalDesign(null);
						((MultidimensionalDesignSet) selectedNode).getDesign().setMultidimensionalDesign(md);
						md.setLoaded(true);
						md.setMainViewVisible(true);
						md.setDirty(true);
					}
				}
			}
		});

		newRole.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof RoleSet) {
						((RoleSet) selectedNode).createRole(null).showPropertyDialogOnNew();
					}
				}
			}
		});

		newMeasureFolder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null && selectedNode instanceof MeasureFolderCollection) {
					// The parent of a measure folder collection is cast to MultidimensionalDesign;
					// a collection with another parent throws ClassCastException.
					MultidimensionalDesign design = (MultidimensionalDesign) ((MeasureFolderCollection) selectedNode).getParent();
					design.getMeasureFolderSet().createMeasureFolder(null).showPropertyDialogOnNew();
				}
			}
		});

		newSubMeasureFolder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null && selectedNode instanceof DesignObjectCollection) {
					// The parent must be a MeasureFolder and its set a MeasureFolderSet; the new
					// folder is created under that parent folder.
					MeasureFolder parentFolder = (MeasureFolder) ((DesignObjectCollection) selectedNode).getParent();
					MeasureFolderSet folderSet = (MeasureFolderSet) parentFolder.getDesignObjectSet();
					folderSet.createMeasureFolder(null, parentFolder).showPropertyDialogOnNew();
				}
			}
		});

		mfPropsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DesignObject) {
						((DesignObject) selectedNode).showPropertyDialog();
					}
				}
			}
		});

		mfdelItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof MeasureFolder) {
						deleteMeasureFolder((MeasureFolder) selectedNode);
					}
				}
			}
		});

		newRecStructure.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof RecordStructureSet) {
						((RecordStructureSet) selectedNode).createRecordStructure(null).showPropertyDialogOnNew();
					}
				}
			}
		});

		newDistinctType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DistinctTypeSet) {
						((DistinctTypeSet) selectedNode).createDistinctType(null).showPropertyDialogOnNew();
					}
				}
			}
		});

		newCollectionType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof CollectionTypeSet) {
						((CollectionTypeSet) selectedNode).createCollectionType(null);
					} else if (selectedNode instanceof DesignObjectCollection) {
						((DataTypesDesign) ((DesignObjectCollection) selectedNode).getParent()).createCollectionType().showPropertyDialogOnNew();
					}
				}
			}
		});

		newTrPackage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof TransformationPackageSet) {
						((TransformationPackageSet) selectedNode).createTransformationPackage(null);
					}
				}
			}
		});

		newTrTask.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof TransformationPackage) {
						TransformationTask tt = ((TransformationPackage) selectedNode).createTransformationTask();
						tt.setMainViewVisible(true);
						tt.setDirty(true);
					}
				}
			}
		});

		newSubViewItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Subviews can only be created for a SubViewObjectSet whose parent is a
				// DesignPart; the new subview is based on that part's main view.
				if (selectedNode != null && selectedNode instanceof SubViewObjectSet && (((SubViewObjectSet) selectedNode).getParent() instanceof DesignPart)) {
					DesignPart part = (DesignPart) ((SubViewObjectSet) selectedNode).getParent();
					getAppView().createSubview(part.getMainView());
				}
			}
		});

		newDisplayItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null && selectedNode instanceof SubViewObjectSet && (((SubViewObjectSet) selectedNode).getParent() instanceof DesignPart)) {
					DesignPart part = (DesignPart) ((SubViewObjectSet) selectedNode).getParent();
					DesignPartView mainView = part.getMainView();
					// A display is a subordinate view of the main view; it receives a copy of the
					// main view's content and becomes the selected tab.
					if (mainView.canCreateDisplays()) {
						DesignPartView dpv = mainView.addSubordinateView();
						mainView.copyToDPV(dpv);
						mainView.getTabbedPane().setSelectedComponent(dpv);
					}
				}
			}
		});

		expandItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				expandAll();
			}
		});

		collapseItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				collapseAll();
			}
		});

		newDesignItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getAppView().addDesign(true);
			}
		});

		closeAllDesignsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getAppView().closeAllDesigns();
			}
		});

		closeDesignItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The selected design becomes current first, because the close action acts on the
				// current design.
				getAppView().setCurrentDesign((Design) selectedNode);
				((ControllerApplication.CloseDesign) getAppView().getController().getCloseDesignAction()).execute();
				// A garbage collection and finalization are requested after closing so the closed
				// design's memory can be reclaimed.
				System.gc();
				System.runFinalization();
			}
		});

		saveDesignItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Design design = (Design) selectedNode;
				getAppView().setCurrentDesign(design);
				// Designs in an old repository format, or loaded from a lower version than the
				// current one, are not saved here; only an information dialog with a single OK
				// option is shown.
				if (design.isOldRepositoryType() || design.getLoadedVersion() < design.getVersion()) {
					JOptionPane.showOptionDialog(
							Ide.getMainWindow(),
							oracle.dbtools.crest.model.Messages
									.getString("Design.ThisDesignIsInOldFormat"),
							oracle.dbtools.crest.model.Messages
									.getString("Design.Warning"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.INFORMATION_MESSAGE, null,
							new String[] { oracle.dbtools.crest.model.Messages
									.getString("Design.OK") },
							oracle.dbtools.crest.model.Messages
									.getString("Design.OK"));
				} else {
					((ControllerApplication.SaveAll) getAppView().getController().getSaveDesignAction()).execute();
				}
			}
		});

		miSelectType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof LogicalDesign) {
					LogicalDesign logModel = (LogicalDesign) selectedNode;
					new SelectTypeDialog(getAppView(), logModel.getEntitySet().toArray(), Messages.getString("BrowserPanel.Entities")).showDialog(); //$NON-NLS-1$
				} else 	if (selectedNode instanceof RelationalDesign) {
					RelationalDesign relModel  = (RelationalDesign) selectedNode;
					new SelectTypeDialog(getAppView(), relModel.getTableSet().toArray(), Messages.getString("BrowserPanel.Tables")).showDialog(); //$NON-NLS-1$
				}
			}
		});

		miKeysNamingStandards.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof RelationalDesign) {
                    RelationalDesign relModel  = (RelationalDesign) selectedNode;
                    new KeysNamingStandards(getAppView(), relModel).showDialog();
				}
			}
		});

		miAttributesNamingStandards.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof LogicalDesign) {
                    LogicalDesign logModel = (LogicalDesign) selectedNode;
                    new AttributesNamingStandards(getAppView(), logModel).showDialog();
				}
			}
		});

		miCreateGlossary.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof LogicalDesign) {
                    LogicalDesign logModel = (LogicalDesign) selectedNode;
                    logModel.createGlossaryFromModel();
				}
			}
		});

		miFE.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof LogicalDesign) {
					LogicalDesign logModel = (LogicalDesign) selectedNode;
					// Forward engineering requires an open relational design in the same Design;
					// otherwise a warning dialog is shown instead.
					if (logModel.getDesign().getFirstOpenRelationalDesign() != null) {
						EngineeringCompareDialog dlg = new EngineeringCompareDialog(getAppView(), logModel);
						dlg.setModal(true);						
						dlg.show();
					} else {
						JOptionPane.showMessageDialog(Ide.getMainWindow(),"","",JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		});

		miRE.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof RelationalDesign) {
					EngineeringCompareDialog dlg = new EngineeringCompareDialog(getAppView(), (RelationalDesign) selectedNode);
					dlg.setModal(true);
					dlg.show();
				}
			}
		});

		miBritReportsQueries.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof RelationalDesign) {
					RelationalDesign relModel  = (RelationalDesign) selectedNode;
					// Rewrites comments, notes and names of every design object except logical
					// datatypes through convertString, and constraint names of attributes and
					// columns too.
					Iterator it = relModel.getDesign().getDesignObjectsMap().values().iterator();
					while (it.hasNext()) {
						ModelIDObject obj = (ModelIDObject) it.next();
						if (obj instanceof LogicalDatatype) {
							// skip
						} else {
							obj.setComment(convertString(obj.getComment()));
							obj.setCommentInRDBMS(convertString(obj.getCommentInRDBMS()));
							obj.setNotes(convertString(obj.getNotes()));
							String name = convertString(obj.getName());
							obj.setName(name);
							if (obj instanceof Attribute) {
								name = convertString(((Attribute) obj).getConstraintName());
								((Attribute) obj).setConstraintName(name);
							}
							if (obj instanceof Column) {
								String cst = convertString(((Column) obj).getConstraintName());
								((Column) obj).setConstraintName(cst);								
							}
						}
					}
					// Data flow designs get the same text conversion, but without constraint
					// names.
					it = relModel.getDesign().getProcessModel().getDataFlowDesigns().iterator();
					while (it.hasNext()) {
						ModelIDObject obj = (ModelIDObject) it.next();
						if (obj instanceof LogicalDatatype) {
							// skip
						} else {
							obj.setComment(convertString(obj.getComment()));
							obj.setCommentInRDBMS(convertString(obj.getCommentInRDBMS()));
							obj.setNotes(convertString(obj.getNotes()));
							String name = convertString(obj.getName());
							obj.setName(name);
						}
					}
					it = relModel.getDesign().getLogicalDesign().getRelationSet().iterator();
					while (it.hasNext()) {
						Relation rel = (Relation) it.next();
						// Relation end names are converted only when set, so absent names stay
						// null.
						if (rel.getNameOnSource() != null) {
							rel.setNameOnSource(convertString(rel.getNameOnSource()));
						}
						if (rel.getNameOnTarget() != null) {
							rel.setNameOnTarget(convertString(rel.getNameOnTarget()));
						}
					}
					// Domains are converted by processDomain.
					it = relModel.getDesign().getDomainSet().iterator();
					while (it.hasNext()) {
						Domain dm = (Domain) it.next();
						processDomain(dm);
					}
				}
			}
		});

		miBritReportsClasses.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof RelationalDesign) {
					URLChooser chooser = DialogUtil.newURLChooser();
					chooser.clearChooseableURLFilters();
					// Scope and mode are set to 0, and only a return value of 0 from the open
					// dialog generates the Java classes into the chosen directory.
					chooser.setSelectionScope(0);
					chooser.setSelectionMode(0);
					chooser.setShowJarsAsDirs(false);
					if (chooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("BrowserPanel.GenerateJavaForBirtReports")) ==  //$NON-NLS-1$
							0) {
						File dir = new File(chooser.getSelectedURL().getPath());
						if (dir != null) {
							new BirtReports_JavaMaker().generate(dir, (RelationalDesign) selectedNode);
						}
					}
				}
			}
		});

		miReplaceNamePrefix.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof RelationalDesign) {
					new ChangeNamePrefixDialog(getAppView(), (RelationalDesign) selectedNode).showDialog();
				}
			}
		});

		miReplaceNamePrefixSW.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					// The cast assumes the selected node is a DesignPartViewPlaceHolder; any other
					// node throws ClassCastException.
					DesignPartView part = ((DesignPartViewPlaceHolder) selectedNode).getDesignPartView();
					new ChangeNamePrefixDialog(getAppView(), part).showDialog();
				}
			}
		});

		miOracleCSV_CTLFiles.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					new OracleCSV_CTLFilesDialog(getAppView()).showDialog();
				}
			}
		});

		miApplyCustomTransformationScripts.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof LogicalDesign) {
					new CustomTransformationsScriptsDialog(getAppView(), (LogicalDesign) selectedNode, "logical").showDialog(); //$NON-NLS-1$
				} else if (selectedNode instanceof RelationalDesign){
					new CustomTransformationsScriptsDialog(getAppView(), (RelationalDesign) selectedNode, "relational").showDialog(); //$NON-NLS-1$
				}
			}
		});

		miDiscoverForeignKeys.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof RelationalDesign) {
					FKDiscoverer fkdisc = new FKDiscoverer((RelationalDesign) selectedNode);
					fkdisc.prepareFKs();
					// Foreign keys are prepared first and created only if the dialog returns true;
					// otherwise the prepared keys are discarded.
					if (new FKDiscovererDialog(applicationView, fkdisc).showDialog()) {
						fkdisc.createForeignKeys();														
					}					
				}
			}
		});		
		
		newSchemaItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((SchemaObjectSet) selectedNode).createSchemaObject(null).showPropertyDialogOnNew();
			}
		});		

		// Populate popup menus
		pmTree.add(expandItem);
		pmTree.add(collapseItem);
		pmTree.addSeparator();
		pmTree.add(newDesignItem);
		pmTree.addSeparator();
		pmTree.add(closeAllDesignsItem);

		// In a non-editable browser the editing items are never added, so only Properties and
		// navigation remain.
		if (isEditable()) {
			popupMenu.add(copyItem);
			popupMenu.add(pasteItem);
			popupMenu.add(delItem);
			popupMenu.add(closeDesignItem);
			popupMenu.add(sepSaveDesignItem);
			popupMenu.add(saveDesignItem);
			popupMenu.add(sepProperties);
			pmMultiSelected.add(copyMSItem);
			pmMultiSelected.add(delMSItem);
		}
		popupMenu.add(propsItem);
		
		popupMenu.add(sepVersioning);
		popupMenu.add(gotoDiagramMenu);

		// Process, multidimensional and data type creation items are left out when only the
		// logical model is in use.
		if (isEditable() && !logicalModelOnly()) {
			popupMenuRelDesigns.add(newPdesItem);
			popupMenuDFD.add(newDFD);
			popupMenuMDD.add(newMDD);
			popupMenuRole.add(newRole);
			popupMenuRecStructure.add(newRecStructure);
			popupMenuDistinctType.add(newDistinctType);
			popupMenuCollectionType.add(newCollectionType);
			popupMenuTrPackage.add(newTrPackage);
			popupMenuTrTask.add(newTrTask);
			popupMenuTrTask.addSeparator();
		}
		popupMenuTrTask.add(trTaskPropsItem);
		if (isEditable() && !logicalModelOnly()) {
			popupMenuTrTask.addSeparator();
			popupMenuTrTask.add(trTaskDelItem);
			popupMeasureFolder.add(newMeasureFolder);
			popupSubMeasureFolder.add(newSubMeasureFolder);
			popupMenuMeasureFolder.add(mfdelItem);
			popupMenuMeasureFolder.addSeparator();
		}
		popupMenuMeasureFolder.add(mfPropsItem);

		getJTree().addMouseListener(new PopupListener());

		showSW.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					// The diagram is shown later on the event thread, after the popup action has
					// returned.
					javax.swing.SwingUtilities.invokeLater(new ShowDiagramRunner((DesignPartViewPlaceHolder) selectedNode));
				}
			}
		});

		closeSW.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					DesignPartViewPlaceHolder dppvph = (DesignPartViewPlaceHolder) selectedNode;
					dppvph.setVisible(false);
				}
			}
		});

		delSW.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					deleteSubview();
				}
			}
		});

		miSubviewSW.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					DesignPartViewPlaceHolder dppvph = (DesignPartViewPlaceHolder) selectedNode;
					DesignPartView dp = dppvph.getDesignPartView();

					getAppView().createSubview(dp);
				}
			}
		});

		miSubviewAsSW.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					DesignPartViewPlaceHolder dppvph = (DesignPartViewPlaceHolder) selectedNode;
					DesignPartView dp = dppvph.getDesignPartView();
					if (dp != null) {
						// The new subview gets a copy of the selected view's content.
						dp.copyToDPV(getAppView().createSubview(dp));
					}					
				}
			}
		});

		miDisplaySW.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					DesignPartViewPlaceHolder dppvph = (DesignPartViewPlaceHolder) selectedNode;
					DesignPartView dp = dppvph.getDesignPartView();
					// Displays are created only from non-main diagrams that allow displays.
					if (!dp.isMainDiagram() && dp.canCreateDisplays()) {
						DesignPartView dpv = dp.addSubordinateView();
						dp.copyToDPV(dpv);
						dp.getTabbedPane().setSelectedComponent(dpv);
					}
				}
			}
		});

		propsSW.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof ModelIDObject) {
						((ModelIDObject) selectedNode).showPropertyDialog();
					}
				}
			}
		});

		openDesignPart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DesignPart) {
						openDesignPart((DesignPart) selectedNode);
					}
				}
			}
		});

		saveDesignPart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DesignPart && ((DesignPart)selectedNode).isLoaded()) {
						saveDesignPart((DesignPart) selectedNode);
					}
				}
			}
		});

		closeDesignPart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DesignPart && ((DesignPart)selectedNode).isLoaded()) {
						// The node is collapsed before the part is closed so the tree stops
						// expanding children that are being unloaded.
						if (treePath != null) {
							getJTree().collapsePath(treePath);
						}
						// The Design is marked as closing only while the part closes, and the
						// finally block clears the flag even when closing fails.
						try {
							((DesignPart) selectedNode).getDesign().setClosing(true);
							closeDesignPart((DesignPart) selectedNode);
						} finally {
							((DesignPart) selectedNode).getDesign().setClosing(false);
						}
					}
				}
			}
		});

		showDPMainD.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DesignPart) {
						javax.swing.SwingUtilities.invokeLater(new ShowDiagramRunner((DesignPart) selectedNode));
					}
				}
			}
		});

		closeDPMainD.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DesignPart) {
						((DesignPart) selectedNode).setMainViewVisible(false);
					}
				}
			}
		});

		showMDDPCompact.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof MultidimensionalDesign) {
						((MultidimensionalDesign) selectedNode).showCompactDiagram(true);
					}
				}
			}
		});

		closeMDDPCompact.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof MultidimensionalDesign) {
						((MultidimensionalDesign) selectedNode).showCompactDiagram(false);
					}
				}
			}
		});

		pm2PhysicalRoles.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if (selectedNode != null) {
					if (selectedNode instanceof DataFlowDesign) {
						new PM2PhysicalRolesDialog((DataFlowDesign)selectedNode, applicationView).showDialog();
					}
				}
			}
		});

		feMDMToOracle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof MultidimensionalDesign) {
						((MultidimensionalDesign) selectedNode).engineerToOracleSD();
					}
				}
			}
		});

		reMDMFromOracle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof MultidimensionalDesign) {
						MultidimensionalDesign multidimensionalDesign = (MultidimensionalDesign) selectedNode;
						// The selected multidimensional design becomes the Design's current one
						// before reverse engineering, which may rely on it.
						multidimensionalDesign.getDesign().setMultidimensionalDesign(multidimensionalDesign);
						multidimensionalDesign.engineerFromOracleSD();
					}
				}
			}
		});

		propsDesPart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof ModelIDObject) {
						((ModelIDObject) selectedNode).showPropertyDialog();
					}
				}
			}
		});

		delDesPart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DesignPart) {
						// Asks for confirmation only when the node is a DesignPart; a
						// TransformationTask that is not a DesignPart is removed below without a
						// prompt. Any answer other than Yes, including closing the dialog, aborts
						// the delete.
						if (JOptionPane.showConfirmDialog (Ide.getMainWindow(), MessageFormat.format(Messages.getString("BrowserPanel.SureYouWantToDelete"), ((DesignPart)selectedNode).getName()), Messages.getString("BrowserPanel.Warning"), JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE, null) != JOptionPane.YES_OPTION) { //$NON-NLS-1$ //$NON-NLS-2$
							return;
						}
					}
					if (selectedNode instanceof RelationalDesign) {
						RelationalDesign rd = (RelationalDesign) selectedNode;
						// The deleting flag is raised before the relational design is removed from
						// its Design, so code reacting to the removal can see that the part is
						// being deleted rather than closed.
						rd.setIsDeleting(true);
						rd.getDesign().removeRelationalDesign(rd);
					} else if (selectedNode instanceof MultidimensionalDesign) {
						MultidimensionalDesign md = (MultidimensionalDesign) selectedNode;
						md.getDesign().removeMultidimensionalDesign(md);
						// The multidimensional design is detached from its Design first and only
						// then has its content cleared.
						md.clearDesignPart();
					} else if (selectedNode instanceof DataFlowDesign) {
						DataFlowDesign dfd = (DataFlowDesign) selectedNode;
						dfd.getDesign().getProcessModel().removeDataFlowDesign(dfd);
						// Same order as for multidimensional designs: remove from the process
						// model, then clear the part.
						dfd.clearDesignPart();
					} else if (selectedNode instanceof TransformationTask) {
						TransformationTask tt = (TransformationTask) selectedNode;
						tt.getTransformationPackage().removeTransformationTask(tt);
					}
				}
			}
		});

		miCreateSubview.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof LogicalDesign) {
					LogicalDesign ld = (LogicalDesign) selectedNode;
					DesignPartView dp = ld.getMainView();
					applicationView.createSubview(dp);
				}
				else if (selectedNode instanceof RelationalDesign) {
					RelationalDesign rd = (RelationalDesign) selectedNode;
					DesignPartView dp = rd.getMainView();
					applicationView.createSubview(dp);
				}
			}
		});

		miCreateSchemaSubview.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				if (selectedNode != null && selectedNode instanceof SchemaObject) {
					createSchemaSubview((SchemaObject) selectedNode);
				}
			}
		});

		miUpdateSchemaSubviews.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				if (selectedNode != null && selectedNode instanceof SchemaObject) {
					updateSchemaSubviews((SchemaObject) selectedNode);
				}
			}
		});

		miCreateDisplay.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof LogicalDesign) {
					LogicalDesign ld = (LogicalDesign) selectedNode;
					DesignPartView dp = ld.getMainView();
					if (dp.canCreateDisplays()) {
						DesignPartView dpv = dp.addSubordinateView();
						dp.copyToDPV(dpv);
						dp.getTabbedPane().setSelectedComponent(dpv);
					}
				}
				else if (selectedNode instanceof RelationalDesign) {
					RelationalDesign rd = (RelationalDesign) selectedNode;
					DesignPartView dp = rd.getMainView();
					if (dp.canCreateDisplays()) {
						DesignPartView dpv = dp.addSubordinateView();
						dp.copyToDPV(dpv);
						dp.getTabbedPane().setSelectedComponent(dpv);
					}
				}
			}
		});

		// Show, Close
		// Subview, Display, Replace name prefix
		// Delete
		// Properties
		popupMenuSW.add(showSW);
		popupMenuSW.addSeparator();
		popupMenuSW.add(closeSW);
		if (isEditable()) {
			popupMenuSW.addSeparator();
			popupMenuSW.add(miSubviewSW);
			popupMenuSW.add(miSubviewAsSW);
			popupMenuSW.addSeparator();
			popupMenuSW.add(miDisplaySW);
			popupMenuSW.addSeparator();
			popupMenuSW.add(miReplaceNamePrefixSW);
			popupMenuSW.addSeparator();
			popupMenuSW.add(delSW);
		}
		popupMenuSW.addSeparator();
		popupMenuSW.add(propsSW);

		// Open | Save | Close
		// Show | Hide main diagram
		// Create subview | Create display
		// Design tools, Delete, Engineering
		// Properties
		// Process and multidimensional model items

		popupMenuDesPart.add(openDesignPart);
		if (isEditable()) popupMenuDesPart.add(saveDesignPart);
		popupMenuDesPart.add(closeDesignPart);
		popupMenuDesPart.add(sep2);
		popupMenuDesPart.add(showDPMainD);
		popupMenuDesPart.addSeparator();
		popupMenuDesPart.add(closeDPMainD);
		if (isEditable()) {
			popupMenuDesPart.addSeparator();
			popupMenuDesPart.add(miCreateSubview);
			popupMenuDesPart.add(sepSubview);
			popupMenuDesPart.add(miCreateDisplay);
			popupMenuDesPart.add(sepDisplay);					
			popupMenuDesPart.add(miSelectType);
			popupMenuDesPart.add(sepSelectType);
			popupMenuDesPart.add(miKeysNamingStandards);
			popupMenuDesPart.add(miAttributesNamingStandards);
			popupMenuDesPart.add(miCreateGlossary);
			popupMenuDesPart.add(miReplaceNamePrefix);
			popupMenuDesPart.add(miApplyCustomTransformationScripts);
			popupMenuDesPart.add(miDiscoverForeignKeys);
			popupMenuDesPart.add(sepKeysNamingStandards);
			popupMenuDesPart.add(delDesPart);
			popupMenuDesPart.add(sepEngineering);
			popupMenuDesPart.add(miFE);
			popupMenuDesPart.add(miRE);
			// The reporting query conversion and CSV/CTL generation items appear only in debug
			// mode.
			if (ApplicationView.debugMode) {
				popupMenuDesPart.addSeparator();
				popupMenuDesPart.add(miBritReportsQueries);
				popupMenuDesPart.add(miOracleCSV_CTLFiles);
			}
		}

		popupMenuDesPart.addSeparator();
		popupMenuDesPart.add(propsDesPart);
		// Process role transfer and Oracle engineering items appear only for editable,
		// non-logical-only browsers.
		if (isEditable() && !logicalModelOnly()) {
			popupMenuDesPart.add(sep1);
			popupMenuDesPart.add(pm2PhysicalRoles);
			popupMenuDesPart.add(sepMDM_Oracle);
			popupMenuDesPart.add(feMDMToOracle);
			popupMenuDesPart.add(reMDMFromOracle);
		}
		popupMenuDesPart.add(sepMDCompact);
		popupMenuDesPart.add(showMDDPCompact);
		popupMenuDesPart.add(closeMDDPCompact);
									
		if (isEditable()) {
			popupMenuNewSubView.add(newSubViewItem);
			popupMenuNewDisplay.add(newDisplayItem);
			popupMenuNewSchema.add(newSchemaItem);
		}		

		// Schema objects get no popup items at all when the browser is not editable.
		if (isEditable()) {
			popupSchemaObject.add(schemaDelItem);
			popupSchemaObject.addSeparator();
			popupSchemaObject.add(miCreateSchemaSubview);
			popupSchemaObject.add(miUpdateSchemaSubviews);
			popupSchemaObject.addSeparator();
			popupSchemaObject.add(schemaPropsItem);
		}		
	}
}
