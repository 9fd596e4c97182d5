/*
 * Builds and lays out the diagram for a multidimensional design: it creates top views for its
 * model objects, arranges cubes, dimensions and levels into columns, and builds the diagram's
 * popup menus. rearrangeDiagram resets the shared layout fields and sizes the columns from the
 * widest cube and dimension. It then walks cubes, their dimensions, those dimensions' hierarchies
 * and their levels, each step pushing the row position ydimension downward. Each placed object's
 * id is recorded in arrangedMap, so an object reached twice is positioned once. getPopupMenu
 * builds a new menu on every call and calls getDetailsMenu before it reads the check items that
 * method creates.
 */
package oracle.dbtools.crest.swingui.multidimensional;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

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
import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.RaggedHLink;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.MenuUtils;
import oracle.dbtools.crest.swingui.TVDiagramView;
import oracle.dbtools.crest.swingui.TVLabel;
import oracle.dbtools.crest.swingui.TVLegend;
import oracle.dbtools.crest.swingui.TVNote;
import oracle.dbtools.crest.swingui.TopView;

public class DPVMultidimensional extends DesignPartView {

	/**
	 * Default size for cubes, links, ragged links, diagram views and labels; each view gets its
	 * own copy through new Dimension(TOPVIEW_SIZE).
	 */
	private static final Dimension TOPVIEW_SIZE = new Dimension(100, 100);

	/**
	 * Resolved once at class load through Messages, so a missing bundle key shows as the key
	 * wrapped in exclamation marks.
	 */
	public static final String MI_FACT_ENTITIES = Messages.getString("DPVMultidimensional.Entities"); //$NON-NLS-1$

	private ControllerMultidimensional controller;

	public DPVMultidimensional(ApplicationView theAv, DesignPart designPart) {
		super(theAv, designPart);
		// The controller is named and linked back to this view before any view or menu asks for
		// it.
		controller = new ControllerMultidimensional(theAv);
		controller.setName("Multidimensional"); //$NON-NLS-1$
		controller.setDesignPartView(this);
	}

	public TopView createViewFor(DesignObject modelObject) {
		return createTopViewFor(modelObject);
	}

	public AbstractController getController() {
		return controller;
	}

	/**
	 * Reuses the view this diagram already has for the model, or else creates one for the five
	 * multidimensional types; any other type yields null with nothing registered. The model must
	 * be an AbstractMDObject, since the cast comes first.
	 */
	public TopView createViewSynonim(DesignObject model) {
		TopView topView = null;
		topView = ((AbstractMDObject) model).getFirstViewForDPV(this);
		if (topView == null) {

			if (model instanceof Cube) {
				topView = new TVCube(getApplicationView(), this);
			}
			else if (model instanceof oracle.dbtools.crest.model.design.multidimensional.Dimension) {
				topView = new TVDimension(getApplicationView(), this);
			}
			else if (model instanceof Link) {
				topView = new TVLink(getApplicationView(), this);
			}
			else if (model instanceof Level) {
				topView = new TVLevel(getApplicationView(), this);
			}
			else if (model instanceof RaggedHLink) {
				topView = new TVRaggedHLink(getApplicationView(), this);
			}

		}
		// A reused view is also given the model again, re-registered in modelToView and re-added
		// as a child.
		if (topView != null) {
			topView.setModel(model);
			modelToView.put(model, topView);
			add(topView);
		}
		return topView;
	}

	public MultidimensionalDesign getMultidimensionalDesign() {
		return (MultidimensionalDesign) getDesignPart();
	}

	/**
	 * Layout state shared by the rearrange methods: xdelta and ydelta are gaps, xcube, xdimension
	 * and xlevel are column x positions, and ydimension is the y of the next free row.
	 */
	private int xdelta = 70;
	private int ydelta = 40;
	private int xcube = 10;
	private int xdimension = 100;
	private int xlevel = 150;
	private int ydimension = 10;
	/**
	 * Ids of objects already placed in the current layout run; as a TreeMap it needs ids that
	 * compare with each other.
	 */
	private Map arrangedMap = new TreeMap();

	/**
	 * Lays out cubes, dimensions and levels in columns from left to right.
	 */
	public void rearrangeDiagram(boolean resetSizes) {
		// The previous run left ydimension at the bottom of the diagram, so every field must start
		// over here.
		xdelta = 70;
		ydelta = 40;
		xcube = 10;
		xdimension = 100;
		xlevel = 150;
		ydimension = 10;
		arrangedMap.clear();
		if (resetSizes) {
			resetSize();
		}

		Dimension maxDim;

		// arrangedMap is empty here, so every cube counts. Example: widest cube 120 gives
		// xdimension = 10 + 120 + 140 = 270; widest dimension 80 then gives xlevel = 270 + 80 +
		// 140 = 490.
		maxDim = getLargestDimension(getMultidimensionalDesign().getCubeSet().iterator());
		xdimension = xcube + maxDim.width + 2 * xdelta;

		maxDim = getLargestDimension(getMultidimensionalDesign().getDimensionSet().iterator());
		xlevel = xdimension + maxDim.width + 2 * xdelta;

		// Cubes go first, so that each cube's dimensions are stacked beside it and marked placed
		// before the dimension pass.
		for (Iterator iter = getMultidimensionalDesign().getCubeSet().iterator(); iter.hasNext();) {
			Cube theCube = (Cube) iter.next();
			rearrangeCube(theCube);
		}

		for (Iterator iter = getMultidimensionalDesign().getDimensionSet().iterator(); iter.hasNext();) {
			oracle.dbtools.crest.model.design.multidimensional.Dimension theDim = (oracle.dbtools.crest.model.design.multidimensional.Dimension) iter
					.next();

			// Only dimensions not already placed through a cube are laid out here.
			if (arrangedMap.get(theDim.getObjectID()) == null) {
				rearrangeDimension(theDim);
				arrangedMap.put(theDim.getObjectID(), theDim);
			}
		}

		// levels not belonging to any hierarchy are placed in one row
		int xpos = xlevel;
		// These levels share the current ydimension row, and ydimension is not advanced
		// afterwards. A level with no bounds leaves xpos unchanged, so the next level lands at the
		// same x.
		for (Iterator iter = getMultidimensionalDesign().getLevelSet().iterator(); iter.hasNext();) {
			Level level = (Level) iter.next();
			if (arrangedMap.get(level.getObjectID()) == null) {
				positionObject(level, xpos, ydimension);
				Rectangle rect = getDesObjBounds(level);
				if (rect != null) {
					xpos += rect.width + xdelta;
				}
				arrangedMap.put(level.getObjectID(), level);
			}
		}
		// Each link must have a TVLink as its top view, because the cast is not checked.
		for (Iterator iter = getMultidimensionalDesign().getLinkSet().iterator(); iter.hasNext();) {
			Link link = (Link) iter.next();
			((TVLink) link.getTopView()).getEdge().straightLine(false);

		}
		// The map is only needed during one layout run, so it is emptied again here.
		arrangedMap.clear();
	}

	/**
	 * Only cubes, levels and dimensions are resized; links and other objects keep their bounds.
	 */
	private void resetSize() {
		Collection col = new ArrayList();
		getMultidimensionalDesign().getCubeSet().addAllElementsTo(col);
		getMultidimensionalDesign().getLevelSet().addAllElementsTo(col);
		getMultidimensionalDesign().getDimensionSet().addAllElementsTo(col);

		for (Object resetSizeOf : col) {
			resetSizeOf((DesignObject) resetSizeOf);
		}

	}

	/**
	 * Sets the view to its calculated bounds, through the cell view when there is one. Objects
	 * without a view in this diagram are skipped.
	 */
	private void resetSizeOf(DesignObject model) {

		TopView topView = ((AbstractMDObject) model).getFirstViewForDPV(this);
		if (topView != null) {
			Rectangle dimensions = topView.getCalculatedBounds();
			if (topView.getCellView() != null)
				topView.getCellView().setNewBounds(new Rectangle(dimensions.x, dimensions.y, dimensions.width,
						dimensions.height));
			else
				topView.setBounds(new Rectangle(dimensions.x, dimensions.y, dimensions.width, dimensions.height));
		}
	}

	/**
	 * Returns the greatest width and the greatest height over objects not yet placed, taken
	 * independently; for example 100x40 and 60x90 give 100x90. If nothing is left to measure, the
	 * result is 0x0. When this diagram has no view, the model's own top view is used.
	 */
	private Dimension getLargestDimension(Iterator iter) {
		int maxWidth = 0;
		int maxHeight = 0;
		while (iter.hasNext()) {
			TopView topView;
			DesignObject designObj = (DesignObject) iter.next();
			if (arrangedMap.get(designObj.getObjectID()) == null) {
				topView = ((AbstractMDObject) designObj).getFirstViewForDPV(this);
				if (topView == null) {
					topView = designObj.getTopView();
				}
				if (topView != null) {
					Rectangle dim;
					if (topView.getCellView() != null) {
						// The cell view's bounds are turned into a Rectangle through getBounds().
						dim = topView.getCellView().getBounds().getBounds();
					}
					else {
						dim = topView.getBounds();
					}
					if (dim.height > maxHeight) {
						maxHeight = dim.height;
					}
					if (dim.width > maxWidth) {
						maxWidth = dim.width;
					}
				}
			}
		}
		return new Dimension(maxWidth, maxHeight);
	}

	/**
	 * Stacks the cube's unplaced dimensions from the current row, then places the cube in the cube
	 * column next to them.
	 */
	private void rearrangeCube(Cube cube) {
		int cubeY = ydimension;
		for (Iterator iter = (cube.getDimensions()).iterator(); iter.hasNext();) {
			oracle.dbtools.crest.model.design.multidimensional.Dimension theDim = (oracle.dbtools.crest.model.design.multidimensional.Dimension) iter
					.next();
			if (arrangedMap.get(theDim.getObjectID()) == null) {
				rearrangeDimension(theDim);
				arrangedMap.put(theDim.getObjectID(), theDim);
			}
		}

		// The cube must have a view here, since rect is used without a null check.
		Rectangle rect = getDesObjBounds(cube);
		// If the cube is taller than its stacked dimensions, the next row starts below the cube. A
		// cube with no new dimensions always takes this branch.
		if ((cubeY + rect.height) > ydimension) {
			ydimension = cubeY + rect.height + ydelta;
		}
		else {
			// center the cube vertically beside its dimensions
			int diff = (ydimension - cubeY - ydelta) / 2;
			cubeY = cubeY + diff;
			// Keeps the cube's centre from going below ydimension.
			if (cubeY + rect.height / 2 > ydimension) {
				cubeY = ydimension - rect.height / 2;
			}
			cubeY = cubeY - rect.height / 2;
		}
		positionObject(cube, xcube, cubeY);

		arrangedMap.put(cube.getObjectID(), cube);
	}

	/**
	 * Gives each hierarchy its own row, then places the dimension in its column beside those rows.
	 */
	private void rearrangeDimension(oracle.dbtools.crest.model.design.multidimensional.Dimension dim) {
		int ydim = ydimension;
		for (Iterator xhier = dim.getHierarchies().iterator(); xhier.hasNext();) {
			Hierarchy hiera = (Hierarchy) xhier.next();
			// Measured before rearrangeHierarcy, because that call marks the levels placed and a
			// later measure would skip them and return 0.
			Dimension maxDim = getLargestDimension(hiera.getLevels().iterator());
			rearrangeHierarcy(hiera);
			// If every level of the hierarchy was already placed, the row height is 0, but
			// ydimension still advances by ydelta.
			ydimension += maxDim.height + ydelta;
		}

		Rectangle rect = getDesObjBounds(dim);
		// Centres the dimension the same way as a cube. Example: ydim 10, two 65-high rows push
		// ydimension to 220; diff = (220 - 10 - 40) / 2 = 85, ydim is 95, then 95 - 15 = 80 for a
		// 30-high dimension.
		if ((ydim + rect.height) > ydimension) {
			ydimension = ydim + rect.height + ydelta;
		}
		else {
			// center the dimension vertically beside its hierarchies
			int diff = (ydimension - ydim - ydelta) / 2;
			ydim = ydim + diff;
			if (ydim + rect.height / 2 > ydimension) {
				ydim = ydimension - rect.height / 2;
			}
			ydim = ydim - rect.height / 2;
		}
		positionObject(dim, xdimension, ydim);
		arrangedMap.put(dim.getObjectID(), dim);
	}

	/**
	 * Places the hierarchy's levels left to right in the current row, starting at the level
	 * column.
	 */
	private void rearrangeHierarcy(Hierarchy hier) {
		Rectangle rectangle;
		int xlev = xlevel;
		for (Iterator iter = hier.getLevels().iterator(); iter.hasNext();) {
			Level level = (Level) iter.next();
			if (arrangedMap.get(level.getObjectID()) == null) {
				positionObject(level, xlev, ydimension);
				rectangle = getDesObjBounds(level);
				if (rectangle != null) {
					// A level is marked placed only when it has bounds, so the width lookup in the
					// else branch finds bounds.
					xlev += rectangle.width + xdelta;
					arrangedMap.put(level.getObjectID(), level);
				}
			}
			else {
				// A level shared with an earlier hierarchy stays where it is, but its width still
				// advances xlev so the following levels keep their spacing.
				xlev += getDesObjBounds(level).width + xdelta;
			}
		}

	}

	/**
	 * Takes this diagram's view first, then the model's top view; returns null if neither exists.
	 */
	private Rectangle getDesObjBounds(DesignObject designObj) {
		Rectangle rect = null;
		TopView topView = ((AbstractMDObject) designObj).getFirstViewForDPV(this);
		if (topView == null) {
			topView = designObj.getTopView();
		}
		if (topView != null) {
			if (topView.getCellView() != null) {
				rect = topView.getCellView().getBounds().getBounds();
			}
			else {
				rect = topView.getBounds();
			}
		}
		return rect;
	}

	/**
	 * Moves the object to (x, y) and keeps its size. Only this diagram's own view is moved, even
	 * when the size came from the model's top view.
	 */
	private void positionObject(DesignObject designObj, int x, int y) {
		Rectangle dimensions = getDesObjBounds(designObj);
		TopView topView = ((AbstractMDObject) designObj).getFirstViewForDPV(this);
		if ((topView != null) && (dimensions != null)) {
			if (topView.getCellView() != null) {
				topView.getCellView().setNewBounds(new Rectangle(x, y, dimensions.width, dimensions.height));
			}
			else {
				topView.setBounds(new Rectangle(x, y, dimensions.width, dimensions.height));
			}
		}
	}

	public DesignPartView createSubordinateView(ApplicationView theAv, DesignPart subDP) {
		return new DPVMultidimensional(getApplicationView(), getDesignPart());
	}

	/**
	 * Creates a view of a fixed default size for each known type: 170x65 for a level, 80x30 for a
	 * dimension, TOPVIEW_SIZE for the rest. Notes and legends return early, unsized, unregistered
	 * and without marking the diagram dirty. Unknown types give null.
	 */
	public TopView createTopViewFor(DesignObject desObj) {
		TopView tv = null;
		if (desObj instanceof Cube) {
			tv = new TVCube(getApplicationView(), this);
			((TVCube) tv).setModel(desObj);
			tv.setSize(new Dimension(TOPVIEW_SIZE));
		}
		else if (desObj instanceof Note) {
			TVNote note = new TVNote(getApplicationView(), this);
			note.setModel(desObj);
			return note;
		}
		else if (desObj instanceof Legend) {
			TVLegend legend = new TVLegend(getApplicationView(), this);
			legend.setModel(desObj);
			return legend;
		}
		else if (desObj instanceof Level) {
			tv = new TVLevel(getApplicationView(), this);
			((TVLevel) tv).setModel(desObj);
			tv.setSize(new Dimension(170, 65));
		}
		else if (desObj instanceof oracle.dbtools.crest.model.design.multidimensional.Dimension) {
			tv = new TVDimension(getApplicationView(), this);
			((TVDimension) tv).setModel(desObj);
			tv.setSize(new Dimension(80, 30));
		}
		else if (desObj instanceof Link) {
			tv = new TVLink(getApplicationView(), this);
			((TVLink) tv).setModel(desObj);
			tv.setSize(new Dimension(TOPVIEW_SIZE));
		}
		else if (desObj instanceof RaggedHLink) {
			tv = new TVRaggedHLink(getApplicationView(), this);
			((TVRaggedHLink) tv).setModel(desObj);
			tv.setSize(new Dimension(TOPVIEW_SIZE));
		}
		else if (desObj instanceof DiagramView) {
			tv = new TVDiagramView(getApplicationView(), this);
			((TVDiagramView) tv).setModel(desObj);
			tv.setSize(new Dimension(TOPVIEW_SIZE));
		}
		else if (desObj instanceof Label) {
			tv = new TVLabel(getApplicationView(), this);
			((TVLabel) tv).setModel(desObj);
			tv.setSize(new Dimension(TOPVIEW_SIZE));
		}
		else {
			return null;
		}
		// Every sized view is registered for the tree model, and the diagram is marked changed.
		registerForTreemodel(tv);
		setDirty(true);
		return tv;
	}

	/**
	 * Kept as fields so that getPopupMenu can set their check state after building; each menu
	 * build replaces them.
	 */
	private JPopupMenu menu;
	private JCheckBoxMenuItem miAutoRoute;
	private JCheckBoxMenuItem miShowGrid;
	private JMenu detailsMenu;
	private JCheckBoxMenuItem miAllDetails;
	private JCheckBoxMenuItem miNameOnly;
	private JCheckBoxMenuItem miElements;
	private JCheckBoxMenuItem miKeys;
	private JCheckBoxMenuItem miShowLegend;
	private JMenuItem miDiagramColor;

	/**
	 * Editing entries appear only when the diagram is editable. Otherwise the menu holds just the
	 * go-to, show, versioning and properties entries.
	 */
	public JPopupMenu getPopupMenu() {
		menu = new JPopupMenu();
		if (isEditable()) {
			addUndoRedo(menu);
			menu.addSeparator();
			miAutoRoute = new JCheckBoxMenuItem(MI_AUTO_ROUTE);
			miAutoRoute.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setAutoRoute(!isAutoRoute());
					getWorkSpace().updateSettings();
				}
			});
			menu.add(miAutoRoute);
			menu.addSeparator();
			menu.add(getStraightenLinesItem());
			menu.addSeparator();
			menu.add(getDetailsMenu());
			menu.addSeparator();
			miDiagramColor = menu.add(new AbstractAction(MI_DIAGRAM_COLOR) {
				public void actionPerformed(ActionEvent e) {
					changeDiagramColor();
				}
			});
			// Disabled while the menu is built; the final editable block enables it.
			miDiagramColor.setEnabled(false);
			menu.addSeparator();
		}
		menu.add(getGoToDiagramMenu());
		menu.addSeparator();
		menu.add(getShowMenu());
		menu.addSeparator();
		menu.add(DataModelerAddin.findOrCreateVersioningMenu(menu));
		menu.addSeparator();
		menu.add(new AbstractAction(MI_PROPERTIES) {

			public void actionPerformed(ActionEvent evt) {
				DesignPart part = getDesignPart();
				part.showPropertyDialog();
			}
		});
		if (isEditable()) {
			// These items exist only because getDetailsMenu ran above under the same isEditable
			// condition.
			miAutoRoute.setSelected(isAutoRoute());
			miAllDetails.setSelected(showAllDetails());
			miNameOnly.setSelected(isShowNamesOnly());
			miElements.setSelected(showElements());
			miKeys.setSelected(showKeys());
			miDiagramColor.setEnabled(true);
		}
		return menu;
	}

	/**
	 * Grid and legend items each flip the current setting, and their check state is read from the
	 * settings when the menu is built.
	 */
	public JMenu getShowMenu() {
		JMenu showMenu = new JMenu(MenuUtils.getMnemonicStr(MI_SHOW));
		showMenu.setMnemonic(MenuUtils.getMnemonicKey(MI_SHOW));
		miShowGrid = new JCheckBoxMenuItem(MI_SHOW_GRID);
		miShowGrid.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setShowGrid(!showGrid());
			}
		});
		showMenu.add(miShowGrid);
		showMenu.addSeparator();
		miShowLegend = new JCheckBoxMenuItem(MI_SHOW_LEGEND);
		miShowLegend.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setShowLegend(!showLegend());
			}
		});
		showMenu.add(miShowLegend);
		miShowGrid.setSelected(showGrid());
		miShowLegend.setSelected(showLegend());

		return showMenu;
	}

	/**
	 * All details and Names only set a fixed combination of flags. Keys and Elements toggle, and
	 * they fall back to all details once both are off.
	 */
	public JMenu getDetailsMenu() {
		detailsMenu = new JMenu(MenuUtils.getMnemonicStr(MI_DETAILS));
		detailsMenu.setMnemonic(MenuUtils.getMnemonicKey(MI_DETAILS));
		miAllDetails = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_ALL_DETAILS));
		miAllDetails.setMnemonic(MenuUtils.getMnemonicKey(MI_ALL_DETAILS));
		miNameOnly = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_NAMES_ONLY));
		miNameOnly.setMnemonic(MenuUtils.getMnemonicKey(MI_NAMES_ONLY));
		miElements = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_ELEMENTS));
		miElements.setMnemonic(MenuUtils.getMnemonicKey(MI_ELEMENTS));
		miKeys = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_FACT_ENTITIES));
		miKeys.setMnemonic(MenuUtils.getMnemonicKey(MI_FACT_ENTITIES));
		miAllDetails.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Example: choosing all details also clears names only, elements, datatype and
				// keys.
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
		miNameOnly.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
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
		miKeys.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Turning keys on clears all details and names only. Turning keys off while
				// elements are off brings all details back.
				setShowKeys(!showKeys());
				if (showKeys()) {
					setShowAllDetails(false);
					setShowNamesOnly(false);
				}
				else {
					if (!showElements()) {
						setShowAllDetails(true);
					}
				}
				getWorkSpace().invalidate();
				getWorkSpace().repaint();
			}
		});
		detailsMenu.add(miKeys);
		miElements.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Turning elements off also clears datatype, and it restores all details if keys
				// are off too.
				setShowElements(!showElements());
				if (!showElements()) {
					setShowDatatype(false);
					if (!showKeys()) {
						setShowAllDetails(true);
					}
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
		miAllDetails.setSelected(showAllDetails());
		miNameOnly.setSelected(isShowNamesOnly());
		miElements.setSelected(showElements());
		miKeys.setSelected(showKeys());
		return detailsMenu;
	}

	/**
	 * Always false for this diagram view.
	 */
	public boolean isStorable() {
		return false;
	}

	public DesignPartView getCompactDiagram() {
		// The compact diagram is held by the design, not by this view.
		return getMultidimensionalDesign().getCompactDiagram();
	}

	public void setCompactDiagram(DesignPartView compactDiagram) {
	}
}
