/*
 * Shows a DiagramView (a diagram drawn as a single cell inside another diagram) and lets the user
 * open, delete, format and configure it. Double-click and the "View Diagram" menu item both go
 * through viewDiagram, which brings the referenced DesignPartView forward in its master's tabbed
 * pane. The popup menu is rebuilt on every request, and its checkbox states are read from the
 * model at that moment. The Displays submenu switches which design part view the DiagramView
 * points at, then asks the renderer of every cell showing that DiagramView to reset its overview
 * panel and repaint.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.DiagramView;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.swingui.diagram.Messages;

public class DiagramViewDiagramCell extends DefaultDiagramCell {
    private JPopupMenu menu;
    private DiagramView diagramView;
    private JCheckBoxMenuItem miComposite;
    private JMenu miDisplays;
    private DiagramViewRenderer renderer;
    private JMenuItem miViewDiagram;

    public DiagramViewDiagramCell(DiagramView diagramView) {
        this(diagramView, DiagramConstants.createMap());
    }

    /**
     * The cell's value in the attribute map is set to the view's name, so the supplied map is
     * changed in place after it is installed.
     */
    public DiagramViewDiagramCell(DiagramView diagramView, Map map) {
        this.diagramView = diagramView;
        setAttributes(map);
        DiagramConstants.setValue(getAttributes(), diagramView.getName());
    }

    private void showProperty() {
    	getDiagramView().showPropertyDialog();
    }

    @Override
	public void doubleClick() {
    	viewDiagram();
	}

	/**
	 * Does nothing unless the DiagramView has a design part view whose design part is loaded. The
	 * diagram that is current at the time of the click is recorded as that view's last container
	 * diagram before anything is shown.
	 */
	private void viewDiagram() {
		DesignPartView currentDPV = ((Diagram)getCellView().getDiagram()).getAppView().getCurrentDPV();
		if ((diagramView.getDesignPartView() != null) && (diagramView.getDesignPartView().getDesignPart().isLoaded())) {
			if (currentDPV != null) {
				diagramView.getDesignPartView().setLastContainerDiagram(currentDPV);
			}
			DesignPartView designPartView = diagramView.getDesignPartView();
			DesignPartView.NamedTabbedPane tabbedPane;
			DesignPartView masterDPV;
			// Subordinate views live in their master's tabbed pane, so both the pane and the
			// master are taken from the master when the view is not itself a master.
			if (designPartView.isMasterDPV()) {
				tabbedPane = designPartView.getTabbedPane();
				masterDPV = designPartView;
			} else {
				tabbedPane = designPartView.getMasterDPV().getTabbedPane();
				masterDPV = designPartView.getMasterDPV();
			}
            // When activateEditor returns false, the view is not shown as a tab, so visibility is
            // restored either through the design part's main view or through the master's
            // placeholder.
            if (designPartView.activateEditor()) {
        		tabbedPane.setSelectedComponent(designPartView);
            } else {
            	if (masterDPV == designPartView.getDesignPart().getMainView()) {
            		designPartView.getDesignPart().setMainViewVisible(true);
            	} else {
            		masterDPV.getPlaceHolder().setVisible(true);
            	}
            }
        	// This runs only when both views are tabs in the same pane. The master is selected
        	// first and the target last, so the target ends up as the selected tab.
        	if ((tabbedPane.indexOfComponent(designPartView) > -1) && (tabbedPane.indexOfComponent(masterDPV) > -1)) {
        		tabbedPane.setSelectedComponent(masterDPV);
        		tabbedPane.setSelectedComponent(designPartView);
        	}
		}
	}

	public void showPopupMenu(Point point) {
        getPopupMenu().show(getDiagram(), point.x, point.y);
    }

    /**
     * A new JPopupMenu is built on every call and stored in menu, so the item fields always refer
     * to the latest menu. miViewDiagram, miComposite and miDisplays are assigned only when a
     * design part view exists, and they are read later only under that same condition.
     */
    public JPopupMenu getPopupMenu() {
        menu = new JPopupMenu();
        if (diagramView.getDesignPartView() != null) {
	        miViewDiagram = menu.add(new AbstractAction(Messages.getString("DiagramViewDiagramCell.ViewDiagram")) {

	            public void actionPerformed(ActionEvent e) {
	            	viewDiagram();
	            }
	        });
	        menu.addSeparator();
        }
        if (isEditable()) {
	        menu.add(new AbstractAction(DELETE) {

	            public void actionPerformed(ActionEvent e) {
	                deleteDiagramView();
	            }
	        });
        }
        if (diagramView.getDesignPartView() != null) {
	        menu.addSeparator();
	
	        miComposite = new JCheckBoxMenuItem(new AbstractAction(Messages.getString("DiagramViewDiagramCell.CompositeView")) {
	
	            public void actionPerformed(ActionEvent e) {
	                diagramView.setCompositeView(!diagramView.isCompositeView());
	                // repaint the cell area
	                getDiagram().repaint(getCellView().getBounds().getBounds());
	            }
	        });
	        menu.add(miComposite);
	
	        menu.addSeparator();
	
	        miDisplays = new JMenu(Messages.getString("DiagramViewDiagramCell.Displays"));
	        menu.add(miDisplays);
    
            menu.addSeparator();

            if (isEditable()) {
                menu.add(new AbstractAction(FORMAT) {

                    public void actionPerformed(ActionEvent e) {
                        format();
                    }
                });

                menu.addSeparator();
            }

            menu.add(new AbstractAction(PROPERTIES) {

	            public void actionPerformed(ActionEvent e) {
	                showProperty();
	            }
	        });
	
	        // Checkbox and enabled states are read from the model here, at build time. The
	        // composite toggle and "View Diagram" are disabled while the design part is not
	        // loaded.
	        miComposite.setSelected(diagramView.isCompositeView());
	        miComposite.setEnabled(diagramView.getDesignPartView().getDesignPart().isLoaded());
	        miViewDiagram.setEnabled(diagramView.getDesignPartView().getDesignPart().isLoaded());
	        updateDisplaysMenu();
        }
        return menu;
    }

    /**
     * Requires a non-null design part view, which getPopupMenu checks before calling. The submenu
     * is cleared first because every call adds all of its entries again.
     */
    private void updateDisplaysMenu() {
        miDisplays.removeAll();
        final DesignPartView mainDPV;
        if (diagramView.getDesignPartView().isMasterDPV()) {
        	mainDPV = diagramView.getDesignPartView();
        } else {
        	mainDPV = diagramView.getDesignPartView().getMasterDPV();
        }
        JCheckBoxMenuItem miMain = new JCheckBoxMenuItem(new AbstractAction(Messages.getString("DiagramViewDiagramCell.MainDiagram")) {

            public void actionPerformed(ActionEvent e) {
				diagramView.setDesignPartView(mainDPV);
				// Every cell that shows this DiagramView is cast to DiagramViewDiagramCell and
				// refreshed; entries whose cell is null are skipped.
				for (TopView topView : (List<TopView>) diagramView.getAllViewsWithCellViews()) {
					DiagramViewDiagramCell diagramCell = (DiagramViewDiagramCell)topView.getCellView().getCell();
					if (diagramCell != null) {
						diagramCell.getRenderer().resetOverviewPanel();
						diagramCell.getDiagram().repaint(topView.getCellView().getBounds().getBounds());
					}
				}
				getDiagram().repaint(getCellView().getBounds().getBounds());
            }
        });
        miDisplays.add(miMain);
        miMain.setSelected(diagramView.getDesignPartView().isMasterDPV());
        // Adds one checkbox for each subordinate of the master. Only the entry that matches the
        // current view is checked. For example, a master with subordinates A and B, while pointing
        // at B, gives Main unchecked, A unchecked and B checked.
        if (mainDPV.getSubordinateViews().size() > 0) {
	        miDisplays.addSeparator();
	        for (final DesignPartView subView : (List<DesignPartView>) mainDPV.getSubordinateViews()) {
		        JCheckBoxMenuItem miSub = new JCheckBoxMenuItem(new AbstractAction(subView.getName()) {
		
		            public void actionPerformed(ActionEvent e) {
						diagramView.setDesignPartView(subView);
		            	// Choosing a subordinate also makes that view visible, which choosing the
		            	// main diagram does not do.
		            	subView.setVisible(true);
						for (TopView topView : (List<TopView>) diagramView.getAllViewsWithCellViews()) {
							DiagramViewDiagramCell diagramCell = (DiagramViewDiagramCell)topView.getCellView().getCell();
							if (diagramCell != null) {
								diagramCell.getRenderer().resetOverviewPanel();
								diagramCell.getDiagram().repaint(topView.getCellView().getBounds().getBounds());
							}
						}
		            }
		        });
		        miDisplays.add(miSub);
		        miSub.setSelected(diagramView.getDesignPartView() == subView);
	        }
        }
    }

    public DiagramView getDiagramView() {
        return diagramView;
    }

    /**
     * Logs the deletion, using the view's name, before removing the model object.
     */
    public void deleteDiagramView() {
        DiagramView diagramView = getDiagramView();
        ApplicationView.log(MessageFormat.format(Messages.getString("DiagramViewDiagramCell.DeleteDiagramView"), diagramView.getName())); //$NON-NLS-1$
        diagramView.remove();
    }

    public void deleteSelected() {
        deleteDiagramView();
    }

	/**
	 * Assigned from outside this class; the Displays actions call resetOverviewPanel on the
	 * renderer of each cell that shows the same DiagramView.
	 */
	public DiagramViewRenderer getRenderer() {
		return renderer;
	}

	public void setRenderer(DiagramViewRenderer renderer) {
		this.renderer = renderer;
	}
}
