/*
 * Builds and drives the diagram view for a data types design: it turns model objects (structured
 * types, inheritance and reference links, notes, legends, diagram views) into display components,
 * builds the context popup menu whose check items switch detail levels, and copies selected types
 * into subviews. getPopupMenu calls getDetailsMenu and getShowMenu, which recreate the check-item
 * fields on each call; its closing block then reads those fields to show the current settings.
 * createSubViewFromSelected works in two passes: it first creates synonym displays for the
 * selected structured types, then copies link routing points from this view into the subview.
 * selectNeighbors asks for a zone count and walks non-inheritance links recursively from one
 * object.
 */
package oracle.dbtools.crest.swingui.datatypes;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DiagramView;
import oracle.dbtools.crest.model.design.Legend;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.datatypes.AbstractDTObject;
import oracle.dbtools.crest.model.design.datatypes.DTInheritance;
import oracle.dbtools.crest.model.design.datatypes.DTReference;
import oracle.dbtools.crest.model.design.datatypes.DTReferenceSet;
import oracle.dbtools.crest.model.design.datatypes.DTRelation;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.MenuUtils;
import oracle.dbtools.crest.swingui.SelectNeighborsDialog;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TVDiagramView;
import oracle.dbtools.crest.swingui.TVLegend;
import oracle.dbtools.crest.swingui.TVNote;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.diagram.graph.PortView;
import oracle.dbtools.crest.swingui.editor.ModelPropertiesDialogEx;

/**
 * DesignPartView for Data Types.
 */
public class DPVDataTypes extends DesignPartView {
	/**
	 * Starting size for each new structured-type display; createTopViewFor passes a new copy each
	 * time, so this shared instance is never handed out.
	 */
	private static final Dimension TOPVIEW_SIZE = new Dimension(100, 100);

	// Menu items:
    public static final String MI_ATTRIBUTES = Messages.getString("DPVDataTypes.Attributes");                                         //$NON-NLS-1$
    public static final String MI_METHODS = Messages.getString("DPVDataTypes.Methods");                                               //$NON-NLS-1$

    /**
     * Created in the constructor and pointed back at this view, so it exists for the view's whole
     * life.
     */
    private ControllerDataTypes controller;

    //Menu items:
    private JPopupMenu menu;
    
    /**
     * These check-item fields are replaced each time getPopupMenu runs, so they always refer to
     * the most recently built menu.
     */
    private JCheckBoxMenuItem miAutoRoute;
    private JCheckBoxMenuItem miShowGrid;

    /**
     * Assigned only by getDetailsMenu; getPopupMenu reads them only when editable, which is also
     * the only case in which it calls getDetailsMenu.
     */
    private JMenu detailsMenu;
    private JCheckBoxMenuItem miAllDetails;
    private JCheckBoxMenuItem miNameOnly;
    private JCheckBoxMenuItem miElements;
    private JCheckBoxMenuItem miDatatype;
    private JCheckBoxMenuItem miKeys;
    private JCheckBoxMenuItem miShowLegend;
    /**
     * Starts disabled while the menu is built and is enabled near the end of getPopupMenu for
     * editable views.
     */
    private JMenuItem miDiagramColor;


    /**
	 * Create a new DTDPV for given ApplicationView and DesignPart.
	 * 
	 * @param app The ApplicationView.
	 * @param part The DesignPart.
	 */
    public DPVDataTypes(ApplicationView app, DesignPart part) {
    	super(app, part);
        // The controller is given this view right away so that it can act on the diagram.
        controller = new ControllerDataTypes(app);
        controller.setName("DataTypes");                                 //$NON-NLS-1$
        controller.setDesignPartView(this);
	}

    /**
	 * Create a new view for specific DesignObject.
	 * 
	 * @return view for given DesignObject
	 */
    public TopView createViewFor(DesignObject obj) {
        return createTopViewFor(obj);
    }

    /*
     * Creates a new 'synonym' display for given DesignObject.
     */
    public TopView createViewSynonim(DesignObject obj) {
        // Reuses the display this view already has for the object; a new one is built only for
        // inheritance and reference links, so any other object without a display yields null and
        // nothing is registered.
        TopView tv = ((AbstractDTObject)obj).getFirstViewForDPV(this);

    	if (tv == null) {
	        if (obj instanceof DTInheritance)
	            tv = new TVDTInheritance(getApplicationView(), this);
	        else if (obj instanceof DTReference)
	            tv = new TVDTReference(getApplicationView(), this);
	    }
        // A reused display is also rebound, stored in modelToView and added again, just like a new
        // one.
        if (tv != null) {
            tv.setModel(obj);
            modelToView.put(obj, tv);
            add(tv);
        }
        
    	return tv;
    }

    /**
	 * Get DTController.
	 * 
	 * @return Controller.
	 */
	public AbstractController getController() {
        return controller;
	}

	/**
	 * Create a new subordinate view for application view and design part.
	 * 
	 * @param av The ApplicationView.
	 * @param part The DesignPart.
	 * @return sub view. 
	 */
	public DesignPartView createSubordinateView(ApplicationView av, DesignPart part) {
		// The av and part arguments are ignored; the subview is built from this view's own
		// application view and design part.
		return new DPVDataTypes(getApplicationView(), getDesignPart());
	}

	/**
	 * Is allowed to create displays.
	 * 
	 * @return allowed to create displays.
	 */
	public boolean canCreateDisplays() {
		return true;
	}

	/**
	 * Create a new view for specific DesignObject.
	 * 
	 * @return view for given DesignObject
	 */
	public TopView createTopViewFor(DesignObject obj) {
		// Picks the display class from the model type; only structured types get the default size.
		TopView tv = null;
		if (obj instanceof StructuredType) {
		   TVStructuredType tvEntity = new TVStructuredType (getApplicationView(), this);
		   tvEntity.setModel(obj);
		   tv = tvEntity;
           tv.setSize(new Dimension(TOPVIEW_SIZE));
		} else if (obj instanceof DTInheritance) {
		    TVDTInheritance inh = new TVDTInheritance (getApplicationView(), this);
		    inh.setModel(obj);
		    tv = inh;
		} else if (obj instanceof DTReference) {
            TVDTReference ref = new TVDTReference(getApplicationView(), this);
            ref.setModel(obj);
            tv = ref;
		} else if (obj instanceof Note) {
            TVNote note = new TVNote(getApplicationView(), this);
            note.setModel(obj);
            tv = note;
		} else if (obj instanceof Legend) {
			TVLegend legend = new TVLegend(getApplicationView(), this);
			legend.setModel(obj);
			tv = legend;
		} else if (obj instanceof DiagramView) {
			TVDiagramView conceptualView = new TVDiagramView(getApplicationView(), this);
			conceptualView.setModel(obj);
			tv = conceptualView;
		} else
			return null;

		// Objects of unsupported types return earlier, so only a new display is registered and
		// marks the view dirty.
		registerForTreemodel(tv);
		setDirty(true);

		return tv;
	}
	
	/**
	 * Popup menu for designobject
	 * 
	 * @return popup menu
	 */
	public JPopupMenu getPopupMenu() {
		// A new menu is built on every call, so its items always match the current settings and
		// editability.
		menu = new JPopupMenu();
		
		if (isEditable()) {
		    addUndoRedo(menu);
		    
		    menu.addSeparator();

		    addSubViewAndDisplayMenus(menu);
		    
		    // The auto-route item toggles the view flag and then calls updateSettings so that the
		    // workspace applies the new routing mode.
		    miAutoRoute = new JCheckBoxMenuItem( MI_AUTO_ROUTE);
		    miAutoRoute.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent event) {
		            setAutoRoute(! isAutoRoute());
		            getWorkSpace().updateSettings();
		        }
		    });
		    menu.add(miAutoRoute);
		
		    menu.addSeparator();
	
		    menu.add(getStraightenLinesItem());

		    menu.addSeparator();
	
		    menu.add(getDetailsMenu());
		    
		    menu.addSeparator();
	
			// menu.add(Action) returns the created item, which is kept so it can be enabled once
			// the editable part is complete.
			miDiagramColor = menu.add(new AbstractAction(MI_DIAGRAM_COLOR) {
	        	public void actionPerformed(ActionEvent event) {
	        		changeDiagramColor();
	        	}
	        });
			miDiagramColor.setEnabled(false);
	
	        menu.addSeparator();
		}
		
		menu.add(getGoToDiagramMenu());
		
		menu.addSeparator();
		
		menu.add (getShowMenu());
		
		menu.addSeparator ();
		
		menu.add (DataModelerAddin.findOrCreateVersioningMenu(menu));
		
        menu.addSeparator ();
		
		menu.add(new AbstractAction(MI_PROPERTIES) {
            public void actionPerformed(ActionEvent event) {
            	showPropertiesDialog();
            }
        });
		

		// Check states are synced only after every item exists; the detail items were created by
		// getDetailsMenu above, and setSelected does not fire their action listeners, so no
		// setting is toggled here.
		if (isEditable()) {
		    miAutoRoute.setSelected(isAutoRoute());
		    miAllDetails.setSelected(showAllDetails());
		    miNameOnly.setSelected(isShowNamesOnly());
		    miElements.setSelected(showElements());
		    miDatatype.setSelected(showDatatype());
		    miKeys.setSelected(showKeys());

			miDiagramColor.setEnabled(true);		    
		}
		
		return menu;
	}

	/**
	 * Builds the Show submenu with grid and legend toggles; each click inverts the matching view
	 * flag.
	 */
	public JMenu getShowMenu() {
	    JMenu subMenu = new JMenu(MenuUtils.getMnemonicStr(MI_SHOW));
	    subMenu.setMnemonic(MenuUtils.getMnemonicKey(MI_SHOW));

	    miShowGrid = new JCheckBoxMenuItem (MI_SHOW_GRID);
	    miShowGrid.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent event) {
	            setShowGrid(! showGrid());
	        }
	    });
	    subMenu.add(miShowGrid);
	    
	    subMenu.addSeparator();
	    
	    miShowLegend = new JCheckBoxMenuItem(MI_SHOW_LEGEND);
		miShowLegend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setShowLegend(!showLegend());
			}
	    });
		subMenu.add(miShowLegend);

	    // Selection is set after the listeners are added; setSelected fires no ActionEvent, so
	    // this only displays the current flags.
	    miShowGrid.setSelected(showGrid());
		miShowLegend.setSelected(showLegend());

	    return subMenu;
	}

	/**
	 * All details and names only act as exclusive presets, while attributes, datatype and methods
	 * are flags that combine; each handler then invalidates and repaints the workspace so the
	 * displays are laid out again.
	 */
	public JMenu getDetailsMenu() {
	    detailsMenu = new JMenu(MenuUtils.getMnemonicStr(MI_DETAILS));
	    detailsMenu.setMnemonic(MenuUtils.getMnemonicKey(MI_DETAILS));
	    
	    miAllDetails = new JCheckBoxMenuItem (MenuUtils.getMnemonicStr(MI_ALL_DETAILS));
	    miAllDetails.setMnemonic(MenuUtils.getMnemonicKey(MI_ALL_DETAILS));

	    miNameOnly = new JCheckBoxMenuItem (MenuUtils.getMnemonicStr(MI_NAMES_ONLY));
	    miNameOnly.setMnemonic(MenuUtils.getMnemonicKey(MI_NAMES_ONLY));

	    miElements = new JCheckBoxMenuItem (MenuUtils.getMnemonicStr(MI_ATTRIBUTES));
	    miElements.setMnemonic(MenuUtils.getMnemonicKey(MI_ATTRIBUTES));

	    miDatatype = new JCheckBoxMenuItem (MenuUtils.getMnemonicStr(MI_DATATYPE));
	    miDatatype.setMnemonic(MenuUtils.getMnemonicKey(MI_DATATYPE));
	    
	    miKeys = new JCheckBoxMenuItem (MenuUtils.getMnemonicStr(MI_METHODS));
	    miKeys.setMnemonic(MenuUtils.getMnemonicKey(MI_METHODS));
	    
		// Choosing all details clears every other detail flag.
		miAllDetails.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent event) {
	            setShowAllDetails(true);
	            setShowNamesOnly(false);
                setShowElements(false);
                setShowDatatype(false);
                setShowKeys(false);
	            getWorkSpace().invalidate();
	            getWorkSpace().repaint();
	        }
		});
		detailsMenu.add(miAllDetails);   

		detailsMenu.addSeparator();
		
		// Choosing names only clears all details and the three combinable flags.
		miNameOnly.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent event) {
	            setShowNamesOnly(true);
				setShowAllDetails(false);
				setShowNamesOnly(true);
				setShowElements(false);
				setShowDatatype(false);
				setShowKeys(false);
	            getWorkSpace().invalidate();
	            getWorkSpace().repaint();
	        }
		});
		detailsMenu.add(miNameOnly);   

		// Turning attributes off also clears datatype, and if methods is off too the view falls
		// back to all details; e.g. with attributes on and methods off, one click leaves
		// attributes and datatype off and all details on. Turning attributes on clears both
		// presets.
		miElements.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent event) {
	            setShowElements(! showElements());
	            if (! showElements()) {
	            	setShowDatatype(false);
	            	if (! showKeys())
	            		setShowAllDetails(true);
	            }
	            else {
	            	setShowAllDetails(false);
	            	setShowNamesOnly(false);
	            }
	            getWorkSpace().invalidate();
	            getWorkSpace().repaint();
	        }
		});
		detailsMenu.add(miElements);   
		// Turning datatype on forces attributes on and clears both presets; turning it off changes
		// nothing else.
		miDatatype.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent event) {
	            setShowDatatype(! showDatatype());
	            if (showDatatype()) {
	                setShowElements(true);
	                setShowAllDetails(false);
                    setShowNamesOnly(false);
                }
	            getWorkSpace().invalidate();
	            getWorkSpace().repaint();
	        }
		});
		detailsMenu.add(miDatatype);   
		// Turning methods on clears both presets; turning it off with attributes also off falls
		// back to all details.
		miKeys.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent event) {
	            setShowKeys(! showKeys());
	            if (showKeys()) {
	                setShowAllDetails(false);
                    setShowNamesOnly(false);
 	            }
	            else if (! showElements())
	                setShowAllDetails(true);
	            getWorkSpace().invalidate();
	            getWorkSpace().repaint();
	        }
		});
		detailsMenu.add(miKeys);
		
		// Shows the current flags on the new items without firing their listeners.
		miAllDetails.setSelected(showAllDetails());
		miNameOnly.setSelected(isShowNamesOnly());
        miElements.setSelected(showElements());
        miDatatype.setSelected(showDatatype());
        miKeys.setSelected(showKeys());

		return detailsMenu;
	}

	/**
     * Show Property dialog for the Diagram.
     */
    protected void  showPropertiesDialog() {
        // A subview opens its own properties dialog on the placeholder, and only when none is
        // already visible; the master view delegates to the design part.
        if (!isMasterDPV()) {
        	if (!getPlaceHolder().isDialogVisible()) {
	            ModelPropertiesDialogEx propDialog = new ModelPropertiesDialogEx(getDesign().getAppView(), getPlaceHolder());
	            propDialog.initProperties(getPlaceHolder());
	            propDialog.show();
        	}
        } else {
			getDesignPart().showPropertyDialog();
        }
    }

	@Override
	public void createSubViewFromSelected() {
		Object[] selectedObjects = getSelectedObjects();
		// Nothing happens with an empty selection or when createSubview returns null.
		if (selectedObjects.length > 0) {
			DesignPartView dpv = getApplicationView().createSubview(this);
			if (dpv != null) {
				// Auto-routing is off while copying so that the copied link points are kept; it is
				// restored to this view's setting at the end.
				dpv.setAutoRoute(false);
				int i;
				for (i = 0; i < selectedObjects.length; i++) {
					Object obj = selectedObjects[i];
					if (obj instanceof StructuredType) {
						// Each selected structured type gets a synonym in the subview placed at
						// the bounds of its display here, through the graph cell view when one
						// exists; its relation and inheritance displays are then added and
						// synchronized.
						ContainerView pattern = (ContainerView) ((DesignObject) obj).getTopView();
						ContainerView synonym = pattern.createViewSynonim(dpv);
						TopView tvFrom = getViewFor((DesignObject) obj);
						if (synonym.getCellView() != null)
							synonym.getCellView().setNewBounds(tvFrom.getBounds());
						else 
							synonym.setBounds(tvFrom.getBounds());
						if (synonym instanceof TVStructuredType) {
							((TVStructuredType)synonym).addTVRelations();
							((TVStructuredType)synonym).addTVInheritances();
						}
						dpv.synchronizeSynonymWithDisplays(synonym);
					}
				}

				// Second pass: for each selected type, the references and inheritances to it as
				// source are gathered, and where a link has a display in both views its geometry
				// is copied.
				DTReferenceSet rset = ((DataTypesDesign)getDesignPart()).getDTReferenceSet();
				for (i = 0; i < selectedObjects.length; i++) {
					Object obj = selectedObjects[i];
					if (obj instanceof StructuredType) {
						StructuredType structuredType = (StructuredType) obj;
						Collection c = rset.getRelationsToSource(structuredType);
						Collection d = ((DataTypesDesign)getDesignPart()).getDTInheritanceSet().getInheritancesToSource(structuredType);
						c.addAll(d);
						Object[] relations = c.toArray();
						for (int j = 0; j < relations.length; j++) {
							DesignObject dobj = (DesignObject) relations[j];
							TVConnector fromTVR = (TVConnector) dobj.getFirstViewForDPV(this);
							TVConnector toTVR = (TVConnector) dobj.getFirstViewForDPV(dpv); 
							if (toTVR != null && fromTVR != null) {
								// With a graph edge view, points may be Point2D or PortView; ports
								// are reduced to their point, anything else is skipped, and each
								// point is copied as a new instance.
								EdgeView evFrom = null;
								if (fromTVR.getEdge() != null)
									evFrom = (EdgeView) fromTVR.getEdge().getCellView();
								if (evFrom != null) {
									List points = evFrom.getPoints();
									List newPoints = toTVR.getEdgePoints();
									newPoints.clear();
									int k;
									for (k = 0; k < points.size(); k++) {
										Object o = points.get(k);
										Point2D pt = null;
										if (o instanceof Point2D)
											pt = (Point2D)o;
										else if (o instanceof PortView)
											pt = ((PortView)o).getPoint();
										if (pt != null)
											newPoints.add(DiagramConstants.createPoint(pt.getX(), pt.getY()));
									}
									// The copied points are applied through an attribute map only
									// when the target link has a graph cell view, which is then
									// updated.
									if (toTVR.getEdge() != null && toTVR.getEdge().getCellView() != null) {
										Hashtable attributesMap = new Hashtable();
										DiagramConstants.setPoints(attributesMap, newPoints);
										toTVR.getEdge().changeAttributes(attributesMap);
										toTVR.getEdge().getCellView().update();
										if (newPoints.size() == 2)
											toTVR.getEdge().straightLine(false);
									}
								}
								else {
									// Without a source edge view, the stored edge points are
									// copied directly; this path casts every entry to Point2D.
									List points = fromTVR.getEdgePoints();
									List newPoints = toTVR.getEdgePoints();
									newPoints.clear();
									int k;
									for (k = 0; k < points.size(); k++) {
										Point2D pt = (Point2D)points.get(k);
										newPoints.add(DiagramConstants.createPoint(pt.getX(), pt.getY()));
									}
								}
							}
						}
					}
				}
				dpv.setAutoRoute(isAutoRoute());
				dpv.getWorkSpace().updateSettings();
			}
		}
	}

	/**
	 * A zone count of -1 or less skips selection; 0 means unlimited depth. The starting object is
	 * always part of the selection.
	 */
	public void selectNeighbors(AbstractDTObject dto) {
		SelectNeighborsDialog dialog = new SelectNeighborsDialog(getApplicationView());
		dialog.showDialog();
		
		int zones = dialog.getZones();
		if (zones > -1) {
			List neighbors = new ArrayList();
			neighbors.add(dto);
			collectNeighbors(dto, neighbors, zones, zones == 0);
			getWorkSpace().setSelectionCells(getCellsFromObjects(neighbors).toArray());
		}
	}
	
	/**
	 * The neighbors list also serves as the visited set, so cycles end; inheritance links are
	 * never followed. The count is decremented on entry and recursion continues only while it
	 * stays above zero: zones 1 gives z 0, so only direct neighbors; zones 2 also adds their
	 * neighbors. With zones 0, z becomes -1 and the unlimitedZones flag alone drives the
	 * recursion.
	 */
	private void collectNeighbors(AbstractDTObject dto, List neighbors, int zones, boolean unlimitedZones) {
		zones--;
		int z = zones;

		DTRelation.Connection[] connections = dto.getAllLinks();
		int i;
		for (i = 0; i < connections.length; i++) {
			DTRelation.Connection con = connections[i];
			if (!(con.getDTRelation() instanceof DTInheritance)) {
				AbstractDTObject neighbor = con.getDTRelation().getOtherDTObject(dto);
				if (!neighbors.contains(neighbor)) {
					neighbors.add(neighbor);
					if (unlimitedZones || z > 0)
						collectNeighbors(neighbor, neighbors, z, unlimitedZones);
				}
			}
		}
	}
}
