/*
 * Diagram cell for a logical-model entity; it builds and shows the entity's right-click menu and
 * opens the property dialog on a double-click. getPopupMenu rebuilds the shared menu from scratch
 * on each call, stores the paste, select-neighbours and delete items in fields, and refreshes
 * selectedObjects from the design part view. showPopupMenu then uses that captured selection to
 * enable or disable the delete-view item before showing the menu. Single-entity deletion goes
 * through the entity's top view, while a multi-selection is deleted through the static
 * DefaultDiagramCell helper.
 */
package oracle.dbtools.crest.swingui.diagram.logical;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.diagram.Messages;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.logical.TVEntity;

public class EntityDiagramCell extends ContainerDiagramCell {

	private JMenuItem miPaste;
	private JMenuItem miSelectNeighbors;
	private JMenuItem miDeleteView;
	private JMenuItem miDeleteObject;

	public EntityDiagramCell(ContainerObject entity) {
		super(entity);
	}

	public EntityDiagramCell(ContainerObject entity, Map attributes) {
		super(entity, attributes);
	}

	private void showProperty() {
		getContainer().showPropertyDialog();
	}

	public void doubleClick() {
		showProperty();
	}

	/**
	 * The menu is built first because getPopupMenu both refreshes selectedObjects and assigns
	 * miDeleteView. The delete-view item exists and is toggled only for a single selection, and it
	 * is enabled only when the top view reports that it can be removed.
	 */
	public void showPopupMenu(Point point) {
		JPopupMenu menu = getPopupMenu();

		if (isEditable()) {

			if (selectedObjects.length == 1) {
				if (getTopView().canRemove()) {
					miDeleteView.setEnabled(true);
				} else {
					miDeleteView.setEnabled(false);
				}
			}

		}

		menu.show(getDiagram(), point.x, point.y);
	}

	public JPopupMenu getPopupMenu() {
		// Each call clears and repopulates the same menu, so the actions reflect the current
		// selection and editability. A read-only diagram gets only the versioning and properties
		// entries.
		menu.removeAll();

		if (isEditable()) {
			menu.add(new AbstractAction(CREATE_SYNONYM) {
				public void actionPerformed(ActionEvent arg0) {
					EntityDiagramCell.this.getTopView().createViewSynonim(getDiagram().getAppView().getCurrentDPV());
				}
			});

			menu.addSeparator();

			menu.add(new AbstractAction(CREATE_SUBVIEW_FROM_SELECTED) {
				public void actionPerformed(ActionEvent arg0) {
					EntityDiagramCell.this.getTopView().getDesignPartView().createSubViewFromSelected();
				}
			});

			menu.addSeparator();

			miSelectNeighbors = menu.add(new AbstractAction(SELECT_NEIGHBORS) {
				public void actionPerformed(ActionEvent arg0) {
					EntityDiagramCell.this.getTopView().getDesignPartView()
							.selectNeighbors(EntityDiagramCell.this.getContainer());
				}
			});

			menu.addSeparator();

			menu.add(new AbstractAction(COPY) {
				public void actionPerformed(ActionEvent arg0) {
					getContainer().getAppView().clearCopiedObjects();

					// The selection is re-read when the action fires, not when the menu was built,
					// after the application's previously copied objects are cleared. Only design
					// objects are copied.
					selectedObjects = EntityDiagramCell.this.getTopView().getDesignPartView().getSelectedObjects();
					for (int i = 0; i < selectedObjects.length; i++) {
						if (selectedObjects[i] instanceof DesignObject) {
							getContainer().getAppView().addCopiedObject((DesignObject) selectedObjects[i]);
						}
					}
				}
			});

			miPaste = menu.add(new AbstractAction(PASTE) {
				public void actionPerformed(ActionEvent arg0) {
					// Pastes into each selected container object; any other selected items are
					// skipped.
					selectedObjects = EntityDiagramCell.this.getTopView().getDesignPartView().getSelectedObjects();
					for (int i = 0; i < selectedObjects.length; i++) {
						if (selectedObjects[i] instanceof ContainerObject) {
							((ContainerObject) selectedObjects[i]).paste();
						}
					}
				}
			});

			// This selection decides between the multi-object and single-object delete entries. It
			// also sets the field that the delete-objects action reads when it fires.
			selectedObjects = getTopView().getDesignPartView().getSelectedObjects();

			if (selectedObjects.length > 1) {
				menu.add(new AbstractAction(DELETE_OBJECTS) {
					public void actionPerformed(ActionEvent arg0) {
						DefaultDiagramCell.deleteObjects(selectedObjects, getDiagram().getAppView());
					}
				});

				// Removing only the views is offered for a multi-selection only when the diagram
				// is not the main diagram.
				if (!getDiagram().getDesignPartView().isMainDiagram()) {
					menu.add(new AbstractAction(DELETE_VIEWS) {
						public void actionPerformed(ActionEvent arg0) {
							getDiagram().getDesignPartView().removeTopViewsWithUndo(getDiagram().getSelectionCells());
						}
					});
				}
			} else {
				miDeleteObject = menu.add(new AbstractAction(DELETE_OBJECT) {
					public void actionPerformed(ActionEvent arg0) {
						deleteEntity();
					}
				});

				miDeleteView = menu.add(new AbstractAction(DELETE_VIEW) {
					public void actionPerformed(ActionEvent arg0) {
						// The design part view is notified and the top view is unregistered from
						// its tree model before the view itself is removed with false.
						EntityDiagramCell.this.getTopView().getDesignPartView()
								.postTopViewRemove(EntityDiagramCell.this.getTopView());
						EntityDiagramCell.this.getTopView().getDesignPartView()
								.unregisterFromTreemodel(EntityDiagramCell.this.getTopView());
						((ContainerView) EntityDiagramCell.this.getTopView()).remove(false);
					}
				});
			}

			menu.addSeparator();

			menu.add(new AbstractAction(FORMAT) {
				public void actionPerformed(ActionEvent arg0) {
					format();
				}
			});

			menu.addSeparator();

			menu.add(new AbstractAction(SEND_TO_BACK) {
				public void actionPerformed(ActionEvent arg0) {
					getTopView().sendToBack();
				}
			});

			menu.addSeparator();

			menu.add(new AbstractAction(RESIZE_TO_VISIBLE) {
				public void actionPerformed(ActionEvent arg0) {
					getTopView().getDesignPartView().resizeSelectedObjects();
				}
			});

			menu.addSeparator();
		}

		menu.add(DataModelerAddin.findOrCreateVersioningMenu(menu));

		menu.addSeparator();

		menu.add(new AbstractAction(PROPERTIES) {
			public void actionPerformed(ActionEvent arg0) {
				showProperty();
			}
		});

		// Paste follows whether the container can paste, select-neighbours follows
		// enableSelectNeighbors, and delete-object follows canDeleteModelObject.
		if (isEditable()) {
			miPaste.setEnabled(getContainer().canPaste());
			miSelectNeighbors.setEnabled(enableSelectNeighbors());

			setEnabled(miDeleteObject, canDeleteModelObject());
		} else {
			setEnabled(miPaste, false);

			setEnabled(miDeleteObject, false);
		}

		return menu;
	}

	/**
	 * Returns true as soon as a non-inheritance relation links two different entities. Inheritance
	 * relations and self-relations, where source equals target, are ignored. An entity with no
	 * relations, or with only those kinds, returns false.
	 */
	private boolean enableSelectNeighbors() {
		for (Relation r : (List<Relation>) ((Entity) getContainer()).getRelations()) {
			if (r instanceof InheritanceRelation) {
			} else {
				if (r.getSourceEntity() != r.getTargetEntity()) {
					return true;
				}
			}
		}
		return false;
	}

	public void deleteEntity() {
		deleteSelected();
	}

	/**
	 * Removes the entity through its TVEntity top view, passing the localized delete message
	 * formatted with the entity's name.
	 */
	public void deleteSelected() {
		((TVEntity) getTopView()).remove(MessageFormat.format(
				Messages.getString("EntityDiagramCell.DeleteEntity"), getContainer().getName()));
	}

}
