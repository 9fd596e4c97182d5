/*
 * Provides the diagram cell for a table: double-click opens the table's property dialog, and a
 * popup menu lists the table actions. getPopupMenu empties and rebuilds the inherited menu on each
 * call. Its sections are gated either by isEditable() or by isEditable(true), and it reads the
 * current selection to choose between single-object and multi-object delete entries. showPopupMenu
 * relies on that build having run first, because it then enables Delete View from
 * getTopView().canRemove() when exactly one object is selected. Item fields are reassigned on
 * every build so that enabled states can be set after the items are created.
 */
package oracle.dbtools.crest.swingui.diagram.relational;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.diagram.Messages;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.relational.TVTable;

public class TableDiagramCell extends ContainerDiagramCell {

	/**
	 * These fields point at items of the menu built most recently; miDeleteView is assigned only
	 * when a single object is selected.
	 */
	private JMenuItem miPaste;
	private JMenuItem miSelectNeighbors;
	private JMenuItem miDeleteView;
	private JMenuItem miSyncWithDict;
	private JMenuItem miSyncDict;
	
	public TableDiagramCell(ContainerObject container) {
		super(container);
	}

	public TableDiagramCell(ContainerObject container, Map attributes) {
		super(container, attributes);
	}

	private void showProperty() {
		getContainer().showPropertyDialog();
	}

	public void doubleClick() {
		showProperty();
	}
	
	public void syncObjects(boolean directionDict2Model) {
	}

	/**
	 * override to enable/disable delete view depending on number of views
	 */
	public void showPopupMenu(Point positionInDiagram) {
		// Built first because the build refreshes selectedObjects and miDeleteView, which the
		// check below reads.
		JPopupMenu pm = getPopupMenu();
		if(isEditable(true)) {
			// exactly one object selected
			if(selectedObjects.length==1) {
				if(getTopView().canRemove()) {
					miDeleteView.setEnabled(true);
				} else {
					miDeleteView.setEnabled(false);
				}
			}
		}
		
		pm.show(getDiagram(), positionInDiagram.x, positionInDiagram.y);
	}
	
	public JPopupMenu getPopupMenu() {
		
		// The same menu object is reused, so clearing it keeps entries from the previous showing
		// from piling up.
		menu.removeAll();
		
		if(isEditable()) {
			menu.add(new AbstractAction(CREATE_SYNONYM) {
				public void actionPerformed(ActionEvent e) {
					getTopView().createViewSynonim(getDiagram().getAppView().getCurrentDPV());
				}
	        });
			
			menu.addSeparator();
	
			menu.add(new AbstractAction(CREATE_SUBVIEW_FROM_SELECTED) {
	            public void actionPerformed(ActionEvent e) {
	                getTopView().getDesignPartView().createSubViewFromSelected();
	            }
	        });
			
			menu.addSeparator();
	
			miSelectNeighbors = menu.add(new AbstractAction(SELECT_NEIGHBORS) {
	            public void actionPerformed(ActionEvent e) {
	            	getTopView().getDesignPartView().selectNeighbors(getContainer());
	            }
	        });
			
			menu.addSeparator();
		}
		
		menu.add(new AbstractAction(DDL_PREVIEW) {
            public void actionPerformed(ActionEvent e) {
                getDiagram().getAppView().setDDLViewerVisible(true);
            }
		});
		
		menu.addSeparator();
		
		if(isEditable()) {
		
		menu.add(new AbstractAction(COPY){
			public void actionPerformed(ActionEvent e) {
				// clear copied objects
				getContainer().getAppView().clearCopiedObjects();
				// copy
				selectedObjects = getTopView().getDesignPartView().getSelectedObjects();
				for(int i=0;i<selectedObjects.length;i++) {
					if(selectedObjects[i] instanceof DesignObject) {
						getContainer().getAppView().addCopiedObject((DesignObject) selectedObjects[i]);
					}
				}
			}
		});
		
		miPaste = menu.add(new AbstractAction(PASTE) {
			public void actionPerformed(ActionEvent e) {
			      // paste
				selectedObjects = getTopView().getDesignPartView().getSelectedObjects();
				for(int i=0;i<selectedObjects.length;i++){
					// Paste is sent to each selected ContainerObject; other selected items are
					// skipped.
					if(selectedObjects[i] instanceof ContainerObject) {
						((ContainerObject)selectedObjects[i]).paste();
					}
				}
			}
		});
		
		}
		
		// The delete section uses the stricter isEditable(true) check, separate from the
		// isEditable() gate on the other sections.
		if(isEditable(true)) {
			selectedObjects = getTopView().getDesignPartView().getSelectedObjects();
			// Example: two tables selected give Delete Objects, plus Delete Views outside the main
			// diagram; one table gives Delete Object and Delete View.
			if(selectedObjects.length>1) {
				menu.add(new AbstractAction(DELETE_OBJECTS) {
		            public void actionPerformed(ActionEvent e) {
		            	DefaultDiagramCell.deleteObjects(selectedObjects, getDiagram().getAppView());
		            }
				});
				
				if(!getDiagram().getDesignPartView().isMainDiagram()) {
					menu.add(new AbstractAction(DELETE_VIEWS) {
						public void actionPerformed(ActionEvent e) {
							getDiagram().getDesignPartView().removeTopViewsWithUndo(getDiagram().getSelectionCells());
						}
					});
				}
			} else {
				menu.add(new AbstractAction(DELETE_OBJECT) {
			        public void actionPerformed(ActionEvent e) {
						deleteTable();
			        }
				});
				miDeleteView=menu.add(new AbstractAction(DELETE_VIEW) {
						public void actionPerformed(ActionEvent e) {
							DesignPartView dpv = getTopView().getDesignPartView();
							// The command-in-progress flag surrounds the removal, and the removal
							// is posted before the view is removed with remove(false).
							dpv.setCommandInProgress(true);
							dpv.postTopViewRemove(getTopView());
							((ContainerView) getTopView()).remove(false);
							dpv.setCommandInProgress(false);
						}
				});
			}
	
			menu.addSeparator();
			
			menu.add(new AbstractAction(FORMAT) {
	            public void actionPerformed(ActionEvent e) {
	                format();
	            }
	        });
			
			menu.addSeparator();
		}
		
		if(isEditable()) {
			menu.add(new AbstractAction(SEND_TO_BACK) {
	            public void actionPerformed(ActionEvent e) {
	            	getTopView().sendToBack();
	            }
	        });
			
			menu.addSeparator();
			
			menu.add(new AbstractAction(RESIZE_TO_VISIBLE) {
		        public void actionPerformed(ActionEvent e) {
		        	getTopView().getDesignPartView().resizeSelectedObjects();
		        }
			});
			
			menu.addSeparator();
			
		}
		
		// Versioning entries come from a submenu that the add-in looks up or creates for this
		// menu.
		menu.add(DataModelerAddin.findOrCreateVersioningMenu(menu));
		
		menu.addSeparator();
		
		menu.add(new AbstractAction(PROPERTIES) {
			public void actionPerformed(ActionEvent e) {
				showProperty();
			}
        });
		
		// enable Paste and add sync entries only when editable
		if(isEditable()) {
			// Both items were assigned in the earlier isEditable() blocks of this same build, so
			// they are current here.
			miPaste.setEnabled(getContainer().canPaste());
			
			miSelectNeighbors.setEnabled(enableSelectNeighbors());
			
			// Sync with Data Dictionary
			miSyncWithDict = menu.add(new AbstractAction(DesignPartView.MI_SYNC_WITH_DATA_DICTIONARY) {
				public void actionPerformed(ActionEvent e) {
					selectedObjects=getTopView().getDesignPartView().getSelectedObjects();
					getTopView().getDesignPartView().sync(false, selectedObjects);
				}
			});
			miSyncWithDict.setIcon(GUIConfiguration.getInstance().getIcon("SYNC_MODEL_WITH_DICT", 16));
			
			miSyncDict = menu.add(new AbstractAction(DesignPartView.MI_SYNC_DATA_DICTIONARY) {
				public void actionPerformed(ActionEvent e) {
					selectedObjects=getTopView().getDesignPartView().getSelectedObjects();
					getTopView().getDesignPartView().sync(true, selectedObjects);
				}
			});
			miSyncDict.setIcon(GUIConfiguration.getInstance().getIcon("SYNC_DICT_WITH_MODEL", 16));
		} else {
			setEnabled(miPaste, false);
		}
		
		return menu;
	}
	
	private boolean enableSelectNeighbors() {
		Table table = (Table) getContainer();
		RelationalDesign design = (RelationalDesign) table.getDesignPart();
		// Example: a table linked by foreign keys to two others yields size 2 and enables Select
		// Neighbors; a table with no links disables it.
		return design.getFKIndexAssociationSet().getRelatedTablesTo(table).size() > 0;  // enable if any related tables exist
	}

	public void deleteTable() {
		TVTable tv = (TVTable) getTopView();
		// The removal message is formatted with the table's name.
		tv.remove(
				MessageFormat.format(Messages.getString("TableDiagramCell.DeleteTable") //$NON-NLS-1$
						, tv.getModel().getName()
		));
	}

	public void deleteSelected() {
		// Deleting a selected table cell deletes the table itself, not just its view.
		deleteTable();
	}
}
