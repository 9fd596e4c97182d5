/*
 * Shows a transformation task as a diagram and builds the on-screen views for its objects. The
 * constructor needs the design part to be a TransformationTask. It creates a
 * ControllerTransformation that points back to this view and registers the view as a listener on
 * the task's process model. createTopViewFor, createTopViewForGlobal and createViewSynonim pick a
 * view class from the object's type. Each view they create or reuse is registered with the task as
 * a local object. getPopupMenu rebuilds the context menu on every call and fills the menu-item
 * fields that its own code later reads.
 */
package oracle.dbtools.crest.swingui.process;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DiagramView;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.Legend;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InOutParams;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.MenuUtils;
import oracle.dbtools.crest.swingui.TVDiagramView;
import oracle.dbtools.crest.swingui.TVLabel;
import oracle.dbtools.crest.swingui.TVLegend;
import oracle.dbtools.crest.swingui.TVNote;
import oracle.dbtools.crest.swingui.TopView;

public class DPVTransformation extends DesignPartView {

	/**
	 * Default size of 280 wide by 320 high for views made by the two factory methods; each use
	 * copies it, so resizing one view never changes this shared constant.
	 */
	private static final Dimension TOPVIEW_SIZE = new Dimension(280, 320);
	
	private ControllerTransformation controller;
	
	/**
	 * Replaced on every getPopupMenu call, together with the item fields below; items from an
	 * earlier popup are no longer referenced here.
	 */
	private JPopupMenu menu;
	private JCheckBoxMenuItem miAutoRoute;

	private JCheckBoxMenuItem miShowGrid;
	private JCheckBoxMenuItem miShowLabels;

	private JMenuItem miDiagramColor;
		
	/**
	 * Set by getDetailsMenu, which makes a new menu and new items on each call.
	 */
	private JMenu detailsMenu;
	private JCheckBoxMenuItem miAllDetails;
	private JCheckBoxMenuItem miNameOnly;
	private JCheckBoxMenuItem miShowLegend;

	@Override
	public JMenu getDetailsMenu() {
		// Each call builds fresh items and sets their check marks at the end from the current view
		// settings.
		detailsMenu = new JMenu(MenuUtils.getMnemonicStr(MI_DETAILS));
		detailsMenu.setMnemonic(MenuUtils.getMnemonicKey(MI_DETAILS));
		miAllDetails = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_ALL_DETAILS));
		miAllDetails.setMnemonic(MenuUtils.getMnemonicKey(MI_ALL_DETAILS));
		miNameOnly = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_NAMES_ONLY));
		miNameOnly.setMnemonic(MenuUtils.getMnemonicKey(MI_NAMES_ONLY));
		miAllDetails.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Turns all details on and the other detail modes off, then invalidates and
				// repaints the workspace so the figures redraw in the new mode.
				setShowAllDetails(true);
				setShowNamesOnly(false);
				setShowElements(false);
				setShowDatatype(false);
				setShowKeys(false);
				DPVTransformation.this.getWorkSpace().invalidate();
				DPVTransformation.this.getWorkSpace().repaint();
			}
		});
		
		detailsMenu.add(miAllDetails);
		detailsMenu.addSeparator();
		miNameOnly.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Switches to names only and clears the other detail modes, then forces a relayout
				// and repaint of the workspace.
				setShowNamesOnly(true);
				setShowAllDetails(false);
				setShowNamesOnly(true);
				setShowElements(false);
				setShowDatatype(false);
				setShowKeys(false);
				DPVTransformation.this.getWorkSpace().invalidate();
				DPVTransformation.this.getWorkSpace().repaint();
			}
			
		});

		detailsMenu.add(miNameOnly);
		// Syncs the check marks with the stored settings, since the items are new and start
		// unchecked.
		miAllDetails.setSelected(showAllDetails());
		miNameOnly.setSelected(isShowNamesOnly());
		return detailsMenu;
	}

	/**
	 * The part must be a TransformationTask, or the cast in the last statement throws
	 * ClassCastException.
	 */
	public DPVTransformation(ApplicationView m, DesignPart part) {
		super(m, part);
		this.controller = new ControllerTransformation(m);
		this.controller.setName("Transformation");
		controller.setDesignPartView(this);
		((TransformationTask)part).getProcessModel().addDesignPartListener(this);
	}
	
	public boolean isStorable() {
		return false;
	}
	
	@Override
	public TopView createViewFor(DesignObject obj) {
		return createTopViewFor(obj);
	}

	@Override
	public AbstractController getController() {
		return controller;
	}
	
	/**
	 * True only while this view is the application's current diagram and no load is running (the
	 * static ApplicationView.loading flag).
	 */
	private boolean canCreateViewForGlobalObject(DesignObject obj) {
		return this.getApplicationView().getCurrentDPV() == this && !ApplicationView.loading;
	}

	/**
	 * Reuses the first view the object already has in this diagram; otherwise it makes a new one
	 * for an InfoStore, Flow or Process, and for any other type returns null. The object must be
	 * an AbstractProcessObject. A found or new view is rebound to the object, put into
	 * modelToView, added as a component and registered with the task.
	 */
	public TopView createViewSynonim(DesignObject obj) {
		TopView result;
		
		result = ((AbstractProcessObject)obj).getFirstViewForDPV(this);
		if(result == null) {
			if(obj instanceof InfoStore) {
				if(result == null) {
					result = new TVInfoStore(getApplicationView(), this);
				}
			} else if (obj instanceof Flow) {
				if(result == null) {
					result = new TVFlow(getApplicationView(), this);
				}
			} else if(obj instanceof oracle.dbtools.crest.model.design.process.Process) {
				if(result == null) {
					result = new TVProcess(getApplicationView(), this);
				}
			}
			
		}
		
		if(result != null) {
			result.setModel(obj);
			modelToView.put(obj, result);
			add(result);
			((TransformationTask)getDesignPart()).registerLocalObject(result);
		}
		return result;
	}
	
	@Override
	public void registerForTreemodel(TopView view) {
		((TransformationTask)getDesignPart()).registerLocalObject(view);
	}
	
	@Override
	public void unregisterFromTreemodel(TopView dmObject) {
		// Ignores null; otherwise removes the view from the task's local objects and then from
		// this view's own top-view bookkeeping.
		if(dmObject != null) {
			((TransformationTask)getDesignPart()).unRegisterLocalObject(dmObject);
			unregisterTopView(dmObject);
		}
	}
	
	@Override
	public DesignPartView createSubordinateView(ApplicationView appView, DesignPart model) {
		return new DPVTransformation(getApplicationView(), getDesignPart());
	}

	/**
	 * Builds a view by object type. Note and Legend views return at once, without the default
	 * size, registration or dirty flag. An InfoStore view is created and registered only when
	 * canCreateViewForGlobalObject allows it, and is otherwise null. Transformation, Flow,
	 * InOutParams, DiagramView and Label views are sized 280x320, registered and mark the diagram
	 * dirty. Any other type gives null.
	 */
	public TopView createTopViewFor(DesignObject obj) {
		TopView result = null;
		
		if(obj instanceof Transformation) {
			result = new TVTransformation(getApplicationView(), this);
			result.setModel(obj);
		} else if(obj instanceof Note) {
			result = new TVNote(getApplicationView(), this);
			result.setModel(obj);
			return result;
		} else if(obj instanceof Legend) {
			result = new TVLegend(getApplicationView(), this);
			result.setModel(obj);
			return result;
		} else if(obj instanceof InfoStore) { 
			if(canCreateViewForGlobalObject(obj)) {
				result = new TVInfoStore(getApplicationView(), this);
				result.setModel(obj);
				((TransformationTask)getDesignPart()).registerLocalObject(result);
				return result;
			}
			return null;
		} else if(obj instanceof Flow) {
			result = new TVFlow(getApplicationView(), this);
			result.setModel(obj);
		} else if(obj instanceof InOutParams) {
			result = new TVInOutParams(getApplicationView(), this);
			result.setModel(obj);
		} else if(obj instanceof DiagramView) {
			result = new TVDiagramView(getApplicationView(), this);
			result.setModel(obj);
		} else if(obj instanceof Label) {
			result = new TVLabel(getApplicationView(), this);
			result.setModel(obj);
		} else {
			return null;
		}
		
		result.setSize(new Dimension(TOPVIEW_SIZE));
		registerForTreemodel(result);
		// Marks the diagram as changed; createTopViewForGlobal does not do this.
		setDirty(true);
		return result;
	}
	
	/**
	 * Same type dispatch as createTopViewFor, with three differences: an InfoStore view is always
	 * created, there is no Legend branch, and the diagram is never marked dirty.
	 */
	@Override
	public TopView createTopViewForGlobal(DesignObject dmObject) {
		TopView result = null;
		
		if(dmObject instanceof Transformation) {
			result = new TVTransformation(getApplicationView(), this);
			result.setModel(dmObject);
		} else if(dmObject instanceof Note) {
			result = new TVNote(getApplicationView(), this);
			result.setModel(dmObject);
			return result;
		} else if(dmObject instanceof InfoStore) { 
			result = new TVInfoStore(getApplicationView(), this);
			result.setModel(dmObject);
			((TransformationTask)getDesignPart()).registerLocalObject(result);
			return result;
		} else if(dmObject instanceof Flow) {
			result = new TVFlow(getApplicationView(), this);
			result.setModel(dmObject);
		} else if(dmObject instanceof InOutParams) {
			result = new TVInOutParams(getApplicationView(), this);
			result.setModel(dmObject);
		} else if(dmObject instanceof DiagramView) {
			result = new TVDiagramView(getApplicationView(), this);
			result.setModel(dmObject);
		} else if(dmObject instanceof Label) {
			result = new TVLabel(getApplicationView(), this);
			result.setModel(dmObject);
		} else {
			return null;
		}
		result.setSize(new Dimension(TOPVIEW_SIZE));
		registerForTreemodel(result);
		return result;
	}
	
	@Override
	public JPopupMenu getPopupMenu() {
		// The edit-only items are added only when isEditable() is true; the navigation, show,
		// versioning and properties items are always added.
		menu = new JPopupMenu();
		if (isEditable()) {
			miAutoRoute = new JCheckBoxMenuItem(MI_AUTO_ROUTE);				
			miAutoRoute.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Flips auto-routing, then has the workspace reapply its settings so the
					// routing takes effect.
					setAutoRoute(!isAutoRoute());
					getWorkSpace().updateSettings();
				}
			});						
			
			menu.add(miAutoRoute);
			menu.addSeparator();
			menu.add(getStraightenLinesItem());
			menu.addSeparator();
						
			// Calling getDetailsMenu here fills miAllDetails and miNameOnly, which the block at
			// the end of this method reads.
			menu.add(getDetailsMenu());
			menu.addSeparator();
						
			miDiagramColor = menu.add(new AbstractAction(MI_DIAGRAM_COLOR) { // NOI18N
				public void actionPerformed(ActionEvent e) {						
					changeDiagramColor();
				}
			});
			// Stays disabled while the menu is built and is enabled only by the editable branch
			// below.
			miDiagramColor.setEnabled(false);							
			menu.addSeparator();			
		}	
		// this menu is shown even when not editable
		menu.add(getGoToDiagramMenu());
		menu.addSeparator();	

		menu.add(getShowMenu());
		menu.addSeparator();	

		menu.add(DataModelerAddin.findOrCreateVersioningMenu(menu));		
		menu.addSeparator();	

		menu.add(new AbstractAction(MI_PROPERTIES) { // NOI18N
			public void actionPerformed(ActionEvent e) {						
				getDesignPart().showPropertyDialog();
			}
		});
				
		// Check marks are set after all items exist; the same isEditable() guard as above makes
		// sure these fields were filled in this call.
		if (isEditable()) {
			miAutoRoute.setSelected(isAutoRoute());						
			miAllDetails.setSelected(showAllDetails());			
			miNameOnly.setSelected(isShowNamesOnly());			
			miDiagramColor.setEnabled(true);								
		}
		
		return menu;
	}

	/**
	 * The local menu hides the popup field of the same name, so calling this does not change that
	 * field. Each item flips its setting and shows it with a check mark that is set when the menu
	 * is built.
	 */
	public JMenu getShowMenu() {
		JMenu menu = new JMenu(MenuUtils.getMnemonicStr(MI_SHOW));
		menu.setMnemonic(MenuUtils.getMnemonicKey(MI_SHOW));
		miShowGrid = new JCheckBoxMenuItem(MI_SHOW_GRID);
		miShowGrid.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setShowGrid(!showGrid());	
			}
		});		

		menu.add(miShowGrid);
		menu.addSeparator();
		miShowLabels = new JCheckBoxMenuItem(MI_SHOW_LABELS);
		miShowLabels.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setShowLabels(!showLabels());	
			}
		});		
		
		menu.add(miShowLabels);
		menu.addSeparator();
		miShowLegend = new JCheckBoxMenuItem(MI_SHOW_LEGEND);
		miShowLegend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setShowLegend(!showLegend());	
			}
		});		
		
		menu.add(miShowLegend);

		miShowGrid.setSelected(showGrid());
		miShowLabels.setSelected(showLabels());
		miShowLegend.setSelected(showLegend());
		return menu;
	}
}
