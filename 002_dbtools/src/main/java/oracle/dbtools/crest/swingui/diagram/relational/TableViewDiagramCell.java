/*
 * Diagram cell for a relational view node. It opens the view's property dialog on double-click and
 * builds its context menu from scratch each time the menu is requested. The items shown depend on
 * isEditable() and isEditable(true), and on how many objects the design part view has selected
 * when the menu is built. showPopupMenu calls getPopupMenu first, so the miDeleteView it enables
 * or disables is the item just created. The inherited selectedObjects field is shared by several
 * actions: some fill it when the menu is built, others refill it when clicked.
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
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.diagram.Messages;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.relational.TVView;

public class TableViewDiagramCell extends ContainerDiagramCell {

    /**
     * Kept only so showPopupMenu can enable or disable it after the menu is built; it is assigned
     * only when at most one object is selected.
     */
    private JMenuItem miDeleteView;
    /**
     * Menu items are kept so their icons can be set after creation.
     */
    private JMenuItem miSyncWithDict;
    private JMenuItem miSyncDict;

    /**
     * Constructor.
     * 
     * @param object
     */
    public TableViewDiagramCell(ContainerObject object) {
        super(object);
    }

    /**
     * Constructor with attributes.
     * 
     * @param object
     * @param attributes 
     */
    public TableViewDiagramCell(ContainerObject object, Map attributes) {
        super(object, attributes);
    }

    /**
     * Used by both double-click and the Properties item, so both open the same property dialog of
     * the container.
     */
    private void showProperty() {
        getContainer().showPropertyDialog();
    }

    @Override
    public void doubleClick() {
        showProperty();
    }

    /**
     * Shows popup menu.
     * 
     * @param position 
     */
    @Override
    public void showPopupMenu(Point position) {
        JPopupMenu popupMenu = getPopupMenu();
        // The item is toggled only for editable cells, and only after getPopupMenu has assigned
        // it, so a cell whose menu was never built is skipped.
        if (isEditable() && miDeleteView != null) {
            if (getTopView().canRemove()) {
                miDeleteView.setEnabled(true);
            } else {
                miDeleteView.setEnabled(false);
            }
        }
        popupMenu.show(getDiagram(), position.x, position.y);
    }

    /**
     * Creates popup menu.
     * 
     */
    public JPopupMenu getPopupMenu() {
        // The menu object is reused, so it is cleared before items are added again; otherwise
        // every popup would repeat the previous entries.
        menu.removeAll();
        if (isEditable()) {
            menu.add(new AbstractAction(CREATE_SYNONYM) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    getTopView().createViewSynonim(getDiagram().getAppView().getCurrentDPV());
                }
            });
            menu.addSeparator();
            menu.add(new AbstractAction(CREATE_SUBVIEW_FROM_SELECTED) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    getTopView().getDesignPartView().createSubViewFromSelected();
                }
            });
            menu.addSeparator();
        }
        menu.add(new AbstractAction(DDL_PREVIEW) {
            @Override
            public void actionPerformed(ActionEvent e) {
                getDiagram().getAppView().setDDLViewerVisible(true);
            }
        });
        menu.addSeparator();
        if (isEditable()) {
            menu.add(new AbstractAction(COPY) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The copy buffer is emptied first, so a copy replaces earlier copies instead
                    // of adding to them.
                    getContainer().getAppView().clearCopiedObjects();
                    selectedObjects = getTopView().getDesignPartView().getSelectedObjects();
                    for (int i = 0; i < selectedObjects.length; i++) {
                        // Only DesignObject entries of the current selection go to the copy
                        // buffer; other selected objects are skipped.
                        if (selectedObjects[i] instanceof DesignObject) {
                            getContainer().getAppView().addCopiedObject((DesignObject) selectedObjects[i]);
                        }
                    }
                }
            });
        }
        if (isEditable(true)) {
            // The selection is read when the menu is built; the Delete objects action later uses
            // whatever the selectedObjects field holds when clicked.
            selectedObjects = getTopView().getDesignPartView().getSelectedObjects();
            // With two or more objects selected, bulk delete items are offered, for example three
            // selected gives Delete objects. With zero or one selected, the single-object Delete
            // object and Delete view items are shown instead.
            if (selectedObjects.length > 1) {
                menu.add(new AbstractAction(DELETE_OBJECTS) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        DefaultDiagramCell.deleteObjects(selectedObjects, getDiagram().getAppView());
                    }
                });
                // Removing views without the objects is offered only on a diagram that is not the
                // main one.
                if (!getDiagram().getDesignPartView().isMainDiagram()) {
                    menu.add(new AbstractAction(DELETE_VIEWS) {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            getDiagram().getDesignPartView().removeTopViewsWithUndo(getDiagram().getSelectionCells());
                        }
                    });
                }
            } else {
                menu.add(new AbstractAction(DELETE_OBJECT) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        deleteView();
                    }
                });
                miDeleteView = menu.add(new AbstractAction(DELETE_VIEW) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The design part view is told about the removal before the view is
                        // removed with remove(false). Delete object takes a different path,
                        // through deleteView.
                        getTopView().getDesignPartView().postTopViewRemove(getTopView());
                        ((ContainerView) getTopView()).remove(false);
                    }
                });
            }
            menu.addSeparator();
            menu.add(new AbstractAction(FORMAT) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    format();
                }
            });
            menu.addSeparator();
        }
        if (isEditable()) {
            menu.add(new AbstractAction(SEND_TO_BACK) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    getTopView().sendToBack();
                }
            });
            menu.addSeparator();
            menu.add(new AbstractAction(RESIZE_TO_VISIBLE) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    getTopView().getDesignPartView().resizeSelectedObjects();
                }
            });
            menu.addSeparator();
        }
        
        // The versioning submenu is looked up or created for this menu and always added, whether
        // or not the cell is editable.
        menu.add(DataModelerAddin.findOrCreateVersioningMenu(menu));
        menu.addSeparator();
        
        menu.add(new AbstractAction(PROPERTIES) {
            @Override
            public void actionPerformed(ActionEvent e) {
                showProperty();
            }
        });
        if (isEditable()) {
            // Both sync actions read the selection again when clicked. Sync with data dictionary
            // passes false and Sync data dictionary passes true to the same sync method.
            miSyncWithDict = menu.add(new AbstractAction(DesignPartView.MI_SYNC_WITH_DATA_DICTIONARY) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    selectedObjects = getTopView().getDesignPartView().getSelectedObjects();
                    getTopView().getDesignPartView().sync(false, selectedObjects);
                }
            });
            miSyncWithDict.setIcon(GUIConfiguration.getInstance().getIcon("SYNC_MODEL_WITH_DICT", 16));

            miSyncDict = menu.add(new AbstractAction(DesignPartView.MI_SYNC_DATA_DICTIONARY) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    selectedObjects = getTopView().getDesignPartView().getSelectedObjects();
                    getTopView().getDesignPartView().sync(true, selectedObjects);
                }
            });
            miSyncDict.setIcon(GUIConfiguration.getInstance().getIcon("SYNC_DICT_WITH_MODEL", 16));
        }
        return menu;
    }

    /**
     * The top view must be a TVView, or the cast fails. The view model's name is logged through a
     * localized message before the view is removed.
     */
    public void deleteView() {
        TVView topView = (TVView) getTopView();
        ApplicationView.log(MessageFormat.format(Messages.getString("TableViewDiagramCell.DeleteView"),
                topView.getModel().getName()));
        topView.remove();
    }

    /**
     * Removes the top view of this cell.
     *
     */
    @Override
    public void deleteSelected() {
        ((ContainerView)getTopView()).remove();
    }
}
