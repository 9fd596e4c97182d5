/*
 * Diagram cell for an entity view. Double-click opens the container's property dialog, and the
 * popup menu is rebuilt on every request. The menu's items depend on whether the diagram is
 * editable, on how many objects are selected in the design part view, and on whether this is the
 * main diagram. getPopupMenu stores the single-view delete item and the current selection in
 * fields, which showPopupMenu then reads to enable or disable that item.
 */
package oracle.dbtools.crest.swingui.diagram.logical;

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
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.diagram.Messages;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.logical.TVEntityView;

public class EntityViewDiagramCell extends ContainerDiagramCell {

	/**
	 * Assigned only when getPopupMenu builds the single-selection menu; showPopupMenu enables it
	 * according to canRemove.
	 */
	private JMenuItem miDeleteView;

	
	public EntityViewDiagramCell(ContainerObject container) {		
		super(container);
	}


	public EntityViewDiagramCell(ContainerObject container, Map attributes) {
		super(container, attributes);
	}
	
	
	private void showProperty() {
		getContainer().showPropertyDialog();
	}
	

	/**
	 * Method called to process double click event.
	 */
	public void doubleClick() {
		showProperty();
	}


	/**
	 * Method called to display popup menu. Information is passed about point
	 * clicked.
	 */
	public void showPopupMenu(Point point) {
		JPopupMenu popupMenu = getPopupMenu();
        
        // selectedObjects was just refreshed by getPopupMenu, so a length of 1 means the
        // single-selection branch ran and miDeleteView was created.
        if (isEditable() && selectedObjects.length == 1) {
        	if (getTopView().canRemove()) {
        		miDeleteView.setEnabled(true);
        	}
        	else {
        		miDeleteView.setEnabled(false);        		
        	}
        }
		
		popupMenu.show(getDiagram(), point.x, point.y);
	}
	
	public JPopupMenu getPopupMenu() {
		// Clears the previous build so items do not pile up across repeated showings.
		menu.removeAll();
		
        if (isEditable()) {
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
	        
	        menu.add(new AbstractAction(COPY) {

				public void actionPerformed(ActionEvent e) {
					//copy the selected design objects
					getContainer().getAppView().clearCopiedObjects();
					selectedObjects = getTopView().getDesignPartView().getSelectedObjects();		
					
					for (int i = 0; i < selectedObjects.length; i++) {
						
					  if (selectedObjects[i] instanceof DesignObject) {
					    getContainer().getAppView().addCopiedObject((DesignObject)selectedObjects[i]);
			  		  }						
					}
				}
	        });
	        
			// Read when the menu is built and stored in the shared field. The multi-delete action
			// deletes this stored selection, not the selection at click time.
			selectedObjects = getTopView().getDesignPartView().getSelectedObjects();
			if (selectedObjects.length > 1) {
				menu.add(new AbstractAction(DELETE_OBJECTS){			
					public void actionPerformed(ActionEvent e) {			
						DefaultDiagramCell.deleteObjects(selectedObjects, getDiagram().getAppView());
					}
				});		
		        // Removing views without deleting objects is offered for multiple selections only
		        // outside the main diagram.
		        if (!getDiagram().getDesignPartView().isMainDiagram())
		        {
					menu.add(new AbstractAction(DELETE_VIEWS) {
						
						public void actionPerformed(ActionEvent e) {							
				        	getDiagram().getDesignPartView().removeTopViewsWithUndo(getDiagram().getSelectionCells());
						}			
					});		
		        }
			}
			else {
				menu.add(new AbstractAction(DELETE_OBJECT) {
					public void actionPerformed(ActionEvent e) {			
						deleteView();
					}
				});
				miDeleteView = menu.add(new AbstractAction(DELETE_VIEW) {
					
					public void actionPerformed(ActionEvent e) {
						// The design part view is notified before the view is removed.
						getTopView().getDesignPartView().postTopViewRemove(getTopView());
						((ContainerView)getTopView()).remove(false);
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
         
		// The versioning submenu is added even when the diagram is not editable.
		menu.add(DataModelerAddin.findOrCreateVersioningMenu(menu));
    
        menu.addSeparator();
		menu.add(new AbstractAction(PROPERTIES) {
			
			public void actionPerformed(ActionEvent e) {
				showProperty();
			}
		});
	
		    return menu;
	}
	
	
	/**
	 * Used by the single-selection delete-object action. It logs a message built with the model's
	 * name, then removes the top view with the no-argument remove.
	 */
	public void deleteView() {
		TVEntityView topView = (TVEntityView) getTopView();
		
		ApplicationView.log(MessageFormat.format(Messages.getString("EntityViewDiagramCell.DeleteView"), topView.getModel().getName())); //$NON-NLS-1$
		
		topView.remove();
	}
	
	public void deleteSelected() {
		((ContainerView)getTopView()).remove();
	}
}
