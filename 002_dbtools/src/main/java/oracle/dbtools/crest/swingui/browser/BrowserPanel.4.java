package oracle.dbtools.crest.swingui.browser;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.SubViewObjectSet;
import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DesignSet;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.datatypes.AbstractDTObject;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctTypeSet;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.ViewAttributePlaceHolder;
import oracle.dbtools.crest.model.design.multidimensional.MeasureFolder;
import oracle.dbtools.crest.model.design.multidimensional.MeasureFolderCollection;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesignSet;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesignSet;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.process.RecordStructureSet;
import oracle.dbtools.crest.model.design.process.RoleSet;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.process.TransformationPackageSet;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesignSet;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.relational.ViewColumnPlaceHolder;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageDesignSet;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.editor.DefaultMaxNameLength;
import oracle.dbtools.crest.swingui.logical.DPVLogicalSubView;

/**
 * Tree browser panel that decides, on right-click, which popup menu to show and which of its items
 * are visible or enabled for the current selection.
 */
public class BrowserPanel extends JPanel implements TreeSelectionListener, DefaultMaxNameLength {

	private Object selectedNode = null;

	private List selectedObjects = new ArrayList();

	private JPopupMenu popupMenu = new JPopupMenu();

	private JPopupMenu pmMultiSelected = new JPopupMenu();
	
	private JPopupMenu popupMenuSW = new JPopupMenu();

	private JPopupMenu pmTree = new JPopupMenu();

	private JMenuItem expandItem = new JMenuItem(Messages.getString("BrowserPanel.ExpandAll"));

	private JMenu gotoDiagramMenu = new JMenu(GO_TO_MENU);

	private JMenuItem collapseItem = new JMenuItem(Messages.getString("BrowserPanel.CollapseAll"));

	private JMenuItem copyItem = new JMenuItem(Messages.getString("BrowserPanel.Copy"));

	private JMenuItem copyMSItem = new JMenuItem(Messages.getString("BrowserPanel.Copy"));

	private JMenuItem pasteItem = new JMenuItem(Messages.getString("BrowserPanel.Paste"));

	private JMenuItem subviewWithNeighbours = new JMenuItem(
			Messages.getString("BrowserPanel.CreateSubviewWithNeighbours"));

	private JMenuItem delItem = new JMenuItem(DELETE);

	private JMenuItem propsItem = new JMenuItem(PROPERTIES_ITEM);

	private JMenuItem delSW = new JMenuItem(DELETE);
	
	private JMenuItem miCreateSubview = new JMenuItem(Messages.getString("BrowserPanel.CreateSubView"));

	private JPopupMenu.Separator sepSubview = new JPopupMenu.Separator();

	private JMenuItem miCreateDisplay = new JMenuItem(Messages.getString("BrowserPanel.CreateDisplay"));

	private JPopupMenu.Separator sepDisplay = new JPopupMenu.Separator();

	private JMenuItem showSW = new JMenuItem(Messages.getString("BrowserPanel.ShowDiagram"));

	private JMenuItem closeSW = new JMenuItem(Messages.getString("BrowserPanel.HideDiagram"));
	
	private JMenuItem miSubviewSW = new JMenuItem(Messages.getString("BrowserPanel.CreateSubView"));

	private JMenuItem miSubviewAsSW = new JMenuItem(Messages.getString("BrowserPanel.CreateSubViewAs"));

	private JMenuItem miDisplaySW = new JMenuItem(Messages.getString("BrowserPanel.CreateDisplay"));
	
	private JPopupMenu popupMenuSO = new JPopupMenu();

	private JPopupMenu popupMenuSOSet = new JPopupMenu();

	private JPopupMenu popupMenuSDSet = new JPopupMenu();
	
	private JMenuItem newItemSO = new JMenuItem(Messages.getString("BrowserPanel.New"));
	
	private JMenuItem delItemSO = new JMenuItem(DELETE);
	
	private JMenuItem propsItemSO = new JMenuItem(PROPERTIES_ITEM);
	
	private JMenuItem newSD = new JMenuItem(Messages.getString("BrowserPanel.New"));
	
	private JMenuItem saveAllSD = new JMenuItem(Messages.getString("BrowserPanel.SaveAll"));
	
	private JMenuItem closeAllSD = new JMenuItem(Messages.getString("BrowserPanel.CloseAll"));

	private JPopupMenu.Separator sepProperties = new JPopupMenu.Separator();

	private JPopupMenu popupMenuDesPart = new JPopupMenu();

	private JMenuItem openDesignPart = new JMenuItem(Messages.getString("BrowserPanel.Open"));

	private JMenuItem saveDesignPart = new JMenuItem(Messages.getString("BrowserPanel.Save"));

	private JMenuItem closeDesignPart = new JMenuItem(Messages.getString("BrowserPanel.Close"));

	private JMenuItem showDPMainD = new JMenuItem(Messages.getString("BrowserPanel.Show"));

	private JMenuItem closeDPMainD = new JMenuItem(Messages.getString("BrowserPanel.Hide"));

	private JMenuItem showMDDPCompact = new JMenuItem(Messages.getString("BrowserPanel.ShowCompactModel"));

	private JMenuItem closeMDDPCompact = new JMenuItem(Messages.getString("BrowserPanel.HideCompactModel"));
	
	private JMenuItem feMDMToOracle = new JMenuItem(Messages.getString("BrowserPanel.EngineerToOracleModel"));
			
	private JPopupMenu.Separator sepMDM_Oracle = new JPopupMenu.Separator();
	
	private JPopupMenu.Separator sepMDCompact = new JPopupMenu.Separator();
	
	private JMenuItem reMDMFromOracle = new JMenuItem(Messages.getString("BrowserPanel.EngineerFromOracleModel"));
	
	private JMenuItem pm2PhysicalRoles = new JMenuItem(Messages.getString("BrowserPanel.TransferProcessModelRolesToPhysicalRoles"));
	
	private JPopupMenu.Separator sep1 = new JPopupMenu.Separator();

	private TreePath treePath = null;

	/**
	 * Picks and shows one popup for the current selection. A non-empty multi-selection always wins
	 * over the single selected node; with neither, the last component of treePath is used, and
	 * treePath must then be non-null.
	 */
	public void showPopupMenu(int x, int y, final JTree tree) {
		if (this.selectedObjects.size() > 0) {
			boolean canCopy = false;
			boolean showIt = false;
			// canCopy keeps only the result for the last copyable object in the list, so an
			// earlier editable object does not enable Copy if a later copyable one is not
			// editable.
			for (Object o : this.selectedObjects) {
				// Domains and objects that are not DesignObjects are ignored; if every selected
				// object is ignored, no menu appears at all.
				if (o instanceof DesignObject && !(o instanceof Domain)) {
					showIt = true;
					if (((DesignObject) o).canCopy()) {
						canCopy = isEditable(o);
					}
				}
			}
			if (showIt) {
				copyMSItem.setEnabled(canCopy);
				pmMultiSelected.show(tree, x, y);
			}
		} else {
			if (this.selectedNode != null) {
				if (this.selectedNode instanceof DesignSet) {
					expandItem.setEnabled(hasCollapsed());
					collapseItem.setEnabled(hasExpanded());
					// The tree menu is placed at this panel's own position rather than at the
					// click point x, y.
					pmTree.show(tree, getX(), getY());
				} else if (this.selectedNode instanceof DesignPartViewPlaceHolder && ((DesignPartViewPlaceHolder) this.selectedNode).getDesignPartView().isMasterDPV()) {
					showSW.setEnabled(!((DesignPartViewPlaceHolder) this.selectedNode).getVisible());
					closeSW.setEnabled(((DesignPartViewPlaceHolder) this.selectedNode).getVisible());
					// In logical-only mode, diagrams that are not logical subviews lose delete and
					// the subview and display creation items, while show and hide stay usable.
					if (logicalModelOnly()) {
						if (!(((DesignPartViewPlaceHolder) this.selectedNode).getDesignPartView() instanceof DPVLogicalSubView)) {
							delSW.setEnabled(false);
							miSubviewSW.setEnabled(false);
							miSubviewAsSW.setEnabled(false);
							miDisplaySW.setEnabled(false);
						} else
							delSW.setEnabled(!((DesignPartViewPlaceHolder) this.selectedNode).getDesignPartView().isMainDiagram());
					} else {
						delSW.setEnabled(!((DesignPartViewPlaceHolder) this.selectedNode).getDesignPartView().isMainDiagram());
						if (((DesignPartViewPlaceHolder) this.selectedNode).getDesignPartView() instanceof DPVLogicalSubView) {
							// The component right after the prefix item is hidden or shown with
							// it. This relies on that item being followed by its own companion in
							// popupMenuSW, and the bounds check covers the case where it is last.
							int index = popupMenuSW.getComponentIndex(miReplaceNamePrefixSW);
							miReplaceNamePrefixSW.setVisible(false);
							if (index + 1 < popupMenuSW.getComponentCount()) {
								popupMenuSW.getComponent(index + 1).setVisible(false);
							}
						} else {
							int index = popupMenuSW.getComponentIndex(miReplaceNamePrefixSW);
							miReplaceNamePrefixSW.setVisible(true);
							if (index + 1 < popupMenuSW.getComponentCount()) {
								popupMenuSW.getComponent(index + 1).setVisible(true);
							}
						}
					}
					if (this.selectedNode != null && this.selectedNode instanceof DesignPartViewPlaceHolder) {
					}
					popupMenuSW.show(tree, x, y);
				} else if (this.selectedNode instanceof ProcessModel) {
					copyItem.setVisible(false);
					pasteItem.setVisible(false);
					closeDesignItem.setVisible(false);
					sepSaveDesignItem.setVisible(false);
					saveDesignItem.setVisible(false);
					// The Go To submenu is removed here, and is re-added only by the generic
					// object branch further down.
					popupMenu.remove(gotoDiagramMenu);
					delItem.setVisible(false);
					delItem.setEnabled(false);
					propsItem.setVisible(true);
					propsItem.setEnabled(true);
					sepProperties.setVisible(false);
					popupMenu.show(tree, x, y);
				} else if (this.selectedNode instanceof BusinessInfoDesign) {
					copyItem.setVisible(false);
					pasteItem.setVisible(false);
					closeDesignItem.setVisible(false);
					sepSaveDesignItem.setVisible(false);
					saveDesignItem.setVisible(false);
					popupMenu.remove(gotoDiagramMenu);
					delItem.setVisible(false);
					delItem.setEnabled(false);
					propsItem.setVisible(true);
					propsItem.setEnabled(true);
					sepProperties.setVisible(false);
					popupMenu.show(tree, x, y);
				} else if (this.selectedNode instanceof DesignPart) {
					DesignPart designPart = (DesignPart) this.selectedNode;
					// Only relational designs can be opened or closed on their own, and a design
					// that has never been saved cannot be opened, saved or closed.
					openDesignPart.setEnabled((this.selectedNode instanceof RelationalDesign) && !designPart.isLoaded()
							&& !designPart.getDesign().isNewDesign());
					// Save counts the part as dirty if either the part itself or any of its
					// storable objects is dirty.
					saveDesignPart.setEnabled(designPart.isLoaded()
									&& (designPart.isDirty() || designPart.hasDirtyStorableObjects())
									&& !designPart.getDesign().isNewDesign());
					closeDesignPart.setEnabled((this.selectedNode instanceof RelationalDesign)
							&& designPart.isLoaded() && !designPart.getDesign().isNewDesign());
					// BusinessInfoDesign cannot reach this branch because it is matched earlier,
					// so that test here never decides the result.
					showDPMainD.setEnabled(((DesignPart) this.selectedNode).isLoaded()
							&& !((DesignPart) this.selectedNode).isMainViewVisible()
							&& !(this.selectedNode instanceof BusinessInfoDesign));
					closeDPMainD.setEnabled(((DesignPart) this.selectedNode).isLoaded()
							&& ((DesignPart) this.selectedNode).isMainViewVisible());

					if (logicalModelOnly()) {
						delDesPart.setEnabled(false);
					} else
						delDesPart.setEnabled((isEditable(this.selectedNode) && this.selectedNode instanceof RelationalDesign) || (this.selectedNode instanceof MultidimensionalDesign) || ((this.selectedNode instanceof DataFlowDesign) && !(((DataFlowDesign) this.selectedNode).getParent() instanceof oracle.dbtools.crest.model.design.process.Process)) || (this.selectedNode instanceof TransformationTask));

					propsDesPart.setEnabled(((DesignPart) this.selectedNode).isLoaded());
					// Engineering and transfer items appear only when editable and not in
					// logical-only mode; otherwise they are forced hidden so settings from an
					// earlier popup do not carry over.
					if (isEditable() && !logicalModelOnly()) {
						miApplyCustomTransformationScripts.setVisible(
								(this.selectedNode instanceof LogicalDesign) || (this.selectedNode instanceof RelationalDesign));
						miDiscoverForeignKeys.setVisible(this.selectedNode instanceof RelationalDesign);
						sep1.setVisible(this.selectedNode instanceof DataFlowDesign);
						pm2PhysicalRoles.setVisible(this.selectedNode instanceof DataFlowDesign);
						sepMDM_Oracle.setVisible(this.selectedNode instanceof MultidimensionalDesign);
						feMDMToOracle.setVisible(this.selectedNode instanceof MultidimensionalDesign);
						reMDMFromOracle.setVisible(this.selectedNode instanceof MultidimensionalDesign);
					} else {
						sep1.setVisible(false);
						pm2PhysicalRoles.setVisible(false);
						sepMDM_Oracle.setVisible(false);
						feMDMToOracle.setVisible(false);
						reMDMFromOracle.setVisible(false);
					}
					sepMDCompact.setVisible(this.selectedNode instanceof MultidimensionalDesign);
					showMDDPCompact.setVisible(this.selectedNode instanceof MultidimensionalDesign);
					closeMDDPCompact.setVisible(this.selectedNode instanceof MultidimensionalDesign);
					if (isEditable(this.selectedNode)) {
						if (logicalModelOnly()) {
							miCreateSubview.setVisible(this.selectedNode instanceof LogicalDesign);
							// Each separator follows the visibility of the item it guards, so no
							// stray separator remains when the item is hidden.
							sepSubview.setVisible(miCreateSubview.isVisible());
							miCreateDisplay.setVisible(this.selectedNode instanceof LogicalDesign);
							sepDisplay.setVisible(miCreateDisplay.isVisible());
							miSelectType.setVisible(this.selectedNode instanceof LogicalDesign);
							sepSelectType.setVisible(miSelectType.isVisible());
							miKeysNamingStandards.setVisible(false);
							miAttributesNamingStandards.setVisible(false);
							miCreateGlossary.setVisible(false);
				 			sepKeysNamingStandards.setVisible(false);
				 			miReplaceNamePrefix.setVisible(false);
				 			sepEngineering.setVisible(false);
				 			miFE.setVisible(false);
				 			miRE.setVisible(false);
						} else {
							miCreateSubview.setVisible(
									(this.selectedNode instanceof RelationalDesign) || (this.selectedNode instanceof LogicalDesign));
							sepSubview.setVisible(miCreateSubview.isVisible());
							miCreateDisplay.setVisible(
									(this.selectedNode instanceof RelationalDesign) || (this.selectedNode instanceof LogicalDesign));
							sepDisplay.setVisible(miCreateDisplay.isVisible());
							miSelectType.setVisible(
									(this.selectedNode instanceof RelationalDesign) || (this.selectedNode instanceof LogicalDesign));
							sepSelectType.setVisible(miSelectType.isVisible());
							miKeysNamingStandards.setVisible(this.selectedNode instanceof RelationalDesign);
							miAttributesNamingStandards.setVisible(this.selectedNode instanceof LogicalDesign);
							miCreateGlossary.setVisible(this.selectedNode instanceof LogicalDesign);
				 			sepKeysNamingStandards.setVisible(miKeysNamingStandards.isVisible() || miAttributesNamingStandards.isVisible());
				 			miReplaceNamePrefix.setVisible(this.selectedNode instanceof RelationalDesign);
				 			sepEngineering.setVisible((this.selectedNode instanceof LogicalDesign) || (this.selectedNode instanceof RelationalDesign));
				 			miFE.setVisible(this.selectedNode instanceof LogicalDesign);
				 			miRE.setVisible(this.selectedNode instanceof RelationalDesign);
						}
					} else {
						miCreateSubview.setVisible(false);
						sepSubview.setVisible(false);
						miCreateDisplay.setVisible(false);
						sepDisplay.setVisible(false);
						miSelectType.setVisible(false);
						sepSelectType.setVisible(false);
						miKeysNamingStandards.setVisible(false);
						miAttributesNamingStandards.setVisible(false);
						miCreateGlossary.setVisible(false);
						sepKeysNamingStandards.setVisible(false);
			 			miReplaceNamePrefix.setVisible(false);
					}
					if (this.selectedNode instanceof MultidimensionalDesign) {
						showMDDPCompact.setEnabled(
								!((MultidimensionalDesign) this.selectedNode).isCompactDiagramVisible());
						closeMDDPCompact.setEnabled(
								((MultidimensionalDesign) this.selectedNode).isCompactDiagramVisible());
					}
					if (isEditable()) {
						if (logicalModelOnly() && this.selectedNode instanceof LogicalDesign) {
							// Items are shown only when enabled, except that a logical design in
							// logical-only mode always shows Save, even when there is nothing to
							// save.
							openDesignPart.setVisible(openDesignPart.isEnabled());
							saveDesignPart.setVisible(this.selectedNode instanceof LogicalDesign);
							closeDesignPart.setVisible(closeDesignPart.isEnabled());
							// sep2 is shown only if at least one open, save or close item is
							// visible.
							sep2.setVisible(
									openDesignPart.isVisible() || saveDesignPart.isVisible() || closeDesignPart.isVisible());
						} else {
							openDesignPart.setVisible(openDesignPart.isEnabled());
							saveDesignPart.setVisible(saveDesignPart.isEnabled());
							closeDesignPart.setVisible(closeDesignPart.isEnabled());
							sep2.setVisible(
									openDesignPart.isVisible() || saveDesignPart.isVisible() || closeDesignPart.isVisible());
						}
					} else {
						openDesignPart.setVisible(false);
						saveDesignPart.setVisible(false);
						closeDesignPart.setVisible(false);
						sep2.setVisible(false);
					}
					// BusinessInfoDesign is matched earlier, so this guard never blocks the popup
					// in the shown code.
					if(!(this.selectedNode instanceof BusinessInfoDesign))
						popupMenuDesPart.show(tree, x, y);
				} else if (this.selectedNode instanceof StorageObjectCollection || this.selectedNode instanceof StorageObjectSet) {
					newItemSO.setEnabled(((ModelIDObjectSet) this.selectedNode).canCreateElement());
					if (isEditable() && !logicalModelOnly())
						popupMenuSOSet.show(tree, x, y);
				} else if (this.selectedNode instanceof StorageObject) {
					StorageObject so = (StorageObject) this.selectedNode;
					propsItemSO.setEnabled(so.hasPropertyDialog());
					delItemSO.setEnabled(canDelete(this.selectedNode));
					// Items specific to this storage object are added before showing, so the menu
					// reflects the object right-clicked.
					addPopupMenuSOAdditionalMenuItems(so);
					popupMenuSO.show(tree, x, y);
				}
				else if (this.selectedNode instanceof StorageDesignSet) {
					newSD.setEnabled(true);
					saveAllSD.setEnabled(true);
					closeAllSD.setEnabled(true);
					popupMenuSDSet.show(tree, x, y);
				}
				else if (this.selectedNode instanceof StorageDesign) {
					processSMMenu(tree, x, y);
				} else if (this.selectedNode instanceof RelationalDesignSet) {
					newPdesItem.setEnabled(true);
					if (isEditable() && !logicalModelOnly())
						popupMenuRelDesigns.show(tree, x, y);
				} else if (this.selectedNode instanceof DataFlowDesignSet) {

					newDFD.setEnabled(true);
					if (isEditable() && !logicalModelOnly())
						popupMenuDFD.show(tree, x, y);
				} else if (this.selectedNode instanceof MultidimensionalDesignSet) {
					newMDD.setEnabled(true);
					if (isEditable() && !logicalModelOnly())
						popupMenuMDD.show(tree, x, y);
				} else if (this.selectedNode instanceof RoleSet) {
					newRole.setEnabled(newEnabled(this.selectedNode));
					if (isEditable() && !logicalModelOnly())
						popupMenuRole.show(tree, x, y);
				} else if (this.selectedNode instanceof MeasureFolderCollection) {
					newMeasureFolder.setEnabled(newEnabled(this.selectedNode));
					if (isEditable() && !logicalModelOnly())
						popupMeasureFolder.show(tree, x, y);
				} else if (this.selectedNode instanceof MeasureFolder) {
					mfdelItem.setEnabled(true);
					mfPropsItem.setEnabled(true);
					popupMenuMeasureFolder.show(tree, x, y);
				} else if (this.selectedNode instanceof DesignObjectCollection
						&& ((DesignObjectCollection) this.selectedNode).getName().equals("Subfolders")) {
					newSubMeasureFolder.setEnabled(newEnabled(this.selectedNode));
					if (isEditable() && !logicalModelOnly())
						popupSubMeasureFolder.show(tree, x, y);
				} else if (this.selectedNode instanceof RecordStructureSet) {
					newRecStructure.setEnabled(newEnabled(this.selectedNode));
					if (isEditable() && !logicalModelOnly())
						popupMenuRecStructure.show(tree, x, y);
				} else if (this.selectedNode instanceof DistinctTypeSet) {
					newDistinctType.setEnabled(newEnabled(this.selectedNode));
					if (isEditable() && !logicalModelOnly())
						popupMenuDistinctType.show(tree, x, y);
				} else if (this.selectedNode instanceof DesignObjectCollection && ((DesignObjectCollection) this.selectedNode).getElementDescriptor().equals(CollectionType.class)) {
					newCollectionType.setEnabled((newEnabled(this.selectedNode)) &&((DesignObjectCollection)this.selectedNode).canCreateElement());
					if (isEditable())
						popupMenuCollectionType.show(tree, x,y);
				} else if (this.selectedNode instanceof TransformationPackage) {
					newTrTask.setEnabled(true);
					if (isEditable() && !logicalModelOnly()) {
						trTaskPropsItem.setVisible(true);
						popupMenuTrTask.show(tree, x, y);
					}
				} else if (this.selectedNode instanceof TransformationPackageSet) {
					newTrPackage.setEnabled(true);
					if (isEditable() && !logicalModelOnly())
						popupMenuTrPackage.show(tree, x, y);
				} else if (this.selectedNode instanceof SubViewObjectSet) {
					if (isEditable()) {
						boolean show = true;
						if (logicalModelOnly()) {
							show = ((SubViewObjectSet) this.selectedNode).getParent() instanceof LogicalDesign;
						}
						if (show) {
							// The descriptor is compared by reference with string literals, so it
							// matches only when the model returns these exact interned constants.
							if(((SubViewObjectSet) this.selectedNode).getElementDescriptor() == "SUB_VIEW_TYPE")
								popupMenuNewSubView.show(tree, x, y);
							else if (((SubViewObjectSet) this.selectedNode).getElementDescriptor() == "DISPLAY_TYPE")
								popupMenuNewDisplay.show(tree, x, y);
						}
					}
				} else  if (this.selectedNode instanceof SchemaObjectSet) {
					popupMenuNewSchema.show(tree, x, y);
				} else if (this.selectedNode instanceof SchemaObject) {
					popupSchemaObject.show(tree, x, y);
				} else if (!(this.selectedNode instanceof DesignObjectCollection)) {
					closeDesignItem.setVisible(this.selectedNode instanceof Design);
					sepSaveDesignItem.setVisible(this.selectedNode instanceof Design);
					saveDesignItem.setVisible(this.selectedNode instanceof Design);
					delItem.setEnabled(isEditable(this.selectedNode) && canDelete(this.selectedNode));
					// Delete is shown only when it is usable, so the menu never shows a greyed-out
					// Delete.
					delItem.setVisible(delItem.isEnabled());
					if (isEditable()) {
						if (this.selectedNode instanceof DesignObject && !logicalModelOnly()) {
							copyItem.setVisible(isEditable(this.selectedNode) && ((DesignObject) this.selectedNode).canCopy());
							pasteItem.setVisible(isEditable(this.selectedNode) && ((DesignObject) this.selectedNode).canPaste());
						} else {
							copyItem.setVisible(false);
							pasteItem.setVisible(false);
							// Outside full mode, or for non-design objects, Delete is hidden even
							// if the line above enabled it.
							delItem.setVisible(false);
						}
					} else {
						copyItem.setVisible(false);
						pasteItem.setVisible(false);
						delItem.setEnabled(false);
						delItem.setVisible(false);
					}
					if ((this.selectedNode instanceof ViewColumnPlaceHolder)
							|| (this.selectedNode instanceof ViewAttributePlaceHolder)) {
						// Column and attribute placeholders inside views have no property dialog
						// of their own.
						propsItem.setEnabled(false);
					} else {
						propsItem.setEnabled(true);
					}
					// Items are removed before being added back, so repeated popups never add a
					// duplicate. Adding last keeps them at the end of the menu. The node is
					// assumed to be a ModelIDObject, and for the Go To menu also a DesignObject,
					// or the cast throws.
					if (hasGotoDiagramMenu((ModelIDObject) this.selectedNode)) {
						popupMenu.remove(gotoDiagramMenu);
						popupMenu.add(gotoDiagramMenu);
						buildGotoDiagramMenu(gotoDiagramMenu, (DesignObject) this.selectedNode);
					} else {
						popupMenu.remove(gotoDiagramMenu);
					}

					if (hasCreateSubviewWithNeighbours((ModelIDObject) this.selectedNode)) {
						popupMenu.remove(this.subviewWithNeighbours);
						popupMenu.add(this.subviewWithNeighbours);
					} else {
						popupMenu.remove(this.subviewWithNeighbours);
					}
					sepProperties.setVisible(!(this.selectedNode instanceof Domain));
					// Predefined data types hide the separator before Properties, just as Domain
					// does.
					if (this.selectedNode instanceof AbstractDTObject) {
						if (((AbstractDTObject) this.selectedNode).isPredefined()) {
							sepProperties.setVisible(false);
						}
					}
					popupMenu.show(tree, x, y);
				} else if (this.selectedNode instanceof DesignObjectCollection && ((DesignObjectCollection) this.selectedNode).getElementDescriptor() == DataFlowDesignSet.class) {
					newDFD.setEnabled(true);
					if (isEditable() && !logicalModelOnly())
						popupMenuDFD.show(tree, x, y);
				}
			} else {
				// With nothing selected, treePath must be set; otherwise this throws a
				// NullPointerException.
				if (this.treePath.getLastPathComponent() instanceof DesignSet) {
					expandItem.setEnabled(hasCollapsed());
					collapseItem.setEnabled(hasExpanded());
					pmTree.show(tree, getX(), getY());
				}
			}
		}
	}
	

}
