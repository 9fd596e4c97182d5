/*
 * Represents a foreign-key relation on a relational diagram as an edge, with an FKIndexAssociation
 * as its top view's model. Double-click and the Properties entry open the model's property dialog.
 * showPopupMenu records the click point first, then builds a fresh popup menu. The Add and Remove
 * Breakpoint entries act on that point, and their enabled state also depends on it. deleteFK posts
 * an undo edit for the association before the connector removes its local FK index, and it writes
 * a log line only when that removal succeeds.
 */
package oracle.dbtools.crest.swingui.diagram.relational;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.diagram.Messages;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;

/**
 * FK edge class.
 */
public class FKEdge extends DefaultEdge {
	/**
	 * Menu is rebuilt on each call so it follows the current selection; the enabled state of its
	 * items is then refreshed.
	 */
	private JPopupMenu menu = null;
	private JMenuItem miStraightLine = null;
	private JMenuItem miAddBP = null;
	private JMenuItem miRemoveBP = null;
	/**
	 * A single shared Point, overwritten by each popup request and read later when a breakpoint
	 * action actually runs.
	 */
	private Point point = new Point();

	public FKEdge() {
	}

	private void showProperty() {
		getTopView().getModel().showPropertyDialog();
	}

	public void doubleClick() {
		showProperty();
	}

	public FKIndexAssociation getFK() {
		// The cast assumes the top view's model is always an FKIndexAssociation.
		return (FKIndexAssociation) getTopView().getModel();
	}

	public String getName() {
		return getFK().getName();
	}
	
	public Object getUserObject() {
	    // Returns the FK name only when both the top view and its model exist, otherwise null.
	    if (getTopView() != null && getFK() != null) {
	        return getName();
	    } else {
	        return null;
	    }
	}

	public void showPopupMenu(Point p) {
		point.setLocation(p);
		JPopupMenu popupMenu = getPopupMenu();
		popupMenu.show(getDiagram(), p.x, p.y);
	}

	public JPopupMenu getPopupMenu() {
		// Setting the field to null forces the block below to run, so a new menu is built on every
		// call.
		menu = null;
		if (menu == null) {
			menu = new JPopupMenu();

			if (isEditable()) {
				// Selection is read each time the menu is built, so the choice between
				// single and multi delete follows the current selection.
				selectedObjects = getTopView().getDesignPartView()
						.getSelectedObjects();
				// Example: with three objects selected, the entry deletes all three through
				// deleteObjects; with one selected, it deletes only this FK.
				if (selectedObjects.length > 1) {
					menu.add(new AbstractAction(DELETE_OBJECTS) {
						public void actionPerformed(ActionEvent e) {
							DefaultDiagramCell.deleteObjects(selectedObjects, getDiagram().getAppView());
						}
					});
				} else {
					menu.add(new AbstractAction(DELETE) {
						public void actionPerformed(ActionEvent e) {
							deleteFK();
						}
					});
				}

				menu.addSeparator();

				miStraightLine = menu.add(new AbstractAction(STRAIGHT_LINE) {
					public void actionPerformed(ActionEvent e) {
						straightenLine();
					}
				});

				menu.addSeparator();

				menu.add(new AbstractAction(FORMAT) {
					public void actionPerformed(ActionEvent e) {
						format();
					}
				});

				menu.addSeparator();

				miAddBP = menu.add(new AbstractAction(ADD_BREAKPOINT) {
					public void actionPerformed(ActionEvent e) {
						addBreakpoint(point);
					}
				});
				miRemoveBP = menu.add(new AbstractAction(REMOVE_BREAKPOINT) {
					public void actionPerformed(ActionEvent e) {
						removeBreakpoint(point);
					}
				});

				menu.addSeparator();
			}

			menu.add(new AbstractAction(PROPERTIES) {
				public void actionPerformed(ActionEvent e) {
					showProperty();
				}
			});
		}

		// set canRemove and canAdd
		if (miStraightLine != null) {
			// Straight Line is disabled while the design part view routes edges automatically.
			miStraightLine
					.setEnabled(!getTopView().getDesignPartView().isAutoRoute());
		}
		if (miAddBP != null && miRemoveBP != null) {
			// Under auto-route both breakpoint items are disabled; otherwise exactly one is
			// enabled, Remove if a breakpoint lies at the clicked point and Add if not.
			if (getTopView().getDesignPartView().isAutoRoute()) {
				miAddBP.setEnabled(false);
				miRemoveBP.setEnabled(false);
			} else {
				boolean enableRemove = hasBreakpointAt(point);
				miAddBP.setEnabled(!enableRemove);
				miRemoveBP.setEnabled(enableRemove);
			}
		}

		return menu;
	}

	private boolean isReadonly() {
		FKIndexAssociation fk = (FKIndexAssociation) getTopView().getModel();
		return fk.getContainerWithKeyObject() != null &&
			fk.getContainerWithKeyObject().isReadOnly();
	}

	public void deleteFK() {
		FKIndexAssociation fk = getFK();
		((RelationalDesign) fk.getDesignPart()).postFKRemoveEdit(fk); // before
																		// fk not null
		
		KeyObject localFKIndex = fk.getLocalFKIndex();
		// remove reports success; only then is the message formatted with the index name and
		// logged.
		if (((TVConnector)getTopView()).remove(localFKIndex)) {
			ApplicationView.log(MessageFormat.format(
					Messages.getString("FKEdge.DeleteFKRelation"), localFKIndex.getName()));
		}
	}

	public void deleteSelected() {
		// Deleting a selected edge always removes the whole foreign key.
		deleteFK();
	}
}
