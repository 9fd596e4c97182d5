/*
 * Supplies the menu and toolbar actions for the logical model diagram, along with the paste,
 * enablement and view-lookup logic behind them. Editing actions are registered only when the
 * diagram is editable, while zoom, fit, actual-size and search are always registered. Mode actions
 * such as new entity, note, delete and select set a drawn-object id and a cursor on the current
 * workspace. Relationship and type-substitution actions instead start a collector that asks the
 * glass pane for two clicks, then validates the picked objects, reports problems in dialogs,
 * creates the model object and restarts collection. Every action reaches the diagram through
 * getDesignPartView, so an explicitly set design part view redirects all of them.
 */
package oracle.dbtools.crest.swingui.logical;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GlassComponent;
import oracle.dbtools.crest.swingui.MDBAction;
import oracle.dbtools.crest.swingui.MenuUtils;
import oracle.dbtools.crest.swingui.PointsEnteredCallback;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerDiagramCell;
import oracle.dbtools.crest.swingui.diagram.logical.EntityDiagramCell;
import oracle.dbtools.crest.swingui.editor.logical.RelationPropertiesDialogEx;
import oracle.dbtools.crest.swingui.engineeringcompare.EngineeringCompareDialog;
import oracle.ide.Ide;

/**
 * Controller for the actions of the logical model diagram.
 */
public class ControllerLogical extends AbstractController {

	/**
	 * Created only in editable mode; in a read-only diagram this field stays null.
	 */
	private Select select;
	/**
	 * The zoom, fit-screen, actual-size and search actions are created in every mode, so these
	 * fields are set even when the diagram is not editable.
	 */
	private ZoomIn zoomIn;
	private ZoomOut zoomOut;
	private FitScreen fitScreen;
	private ActualSize actualSize;
	private Search search;

	// ////////////////////////////////////////////////////////////////////////////////////////
	// Forward engineer
	private FWDEngineer fwdEngineer;

	// ////////////////////////////////////////////////////////////////////
	// Create Entity and Entity View actions

	private EntityCollector eCollector = null;
	/**
	 * The arc actions work on the current selection rather than on clicks; each one re-checks that
	 * selection whenever it is enabled.
	 */
	private NewArc newArc;
	private AddToArc add2Arc;
	private RemoveFromArc removeFromArc;
	private NewEntity newEntity;
	private NewEntityView newEntityView;
	/**
	 * The four relationship actions share the single eCollector field, so starting one
	 * relationship tool stops the one that was waiting before.
	 */
	private NewRelationManyToMany newRelMany2Many;
	private NewRelationOneToMany newRelOne2Many;
	private NewRelationOneToManyIdentifying newRelOne2ManyIdent;
	private NewRelationOneToOne newRelOne2One;
	/**
	 * This action keeps its own TypedElementCollector rather than using eCollector.
	 */
	private NewTypeSubstitution newTypeSubstitution;
	private NewNote newNote;
	private Delete delete;

	/**
	 * Set explicitly through setDesignPartView; while it is null, getDesignPartView falls back to
	 * the application's logical design part view.
	 */
	DesignPartView designPV = null;

	// ================================================
	// Properties
	// ================================================

	private final String[] OBJECT_LOGICAL_PATH = { OBJECT_CAPTION,
			LOGICAL_CAPTION };

	/**
	 * Menu path used only by the forward-engineering action; the object actions use
	 * OBJECT_LOGICAL_PATH.
	 */
	private final String[] DESIGN_PATH = { DESIGN_CAPTION };

	// ================================================
	// Constructor(s)
	// ================================================

	public ControllerLogical(final ApplicationView applicationView) {
		super(applicationView);
	}

	// ================================================
	// API
	// ================================================

	@Override
	public void initializeActions() {

		// ////////////////////////////////////////
		// Create the menu actions...

		if (isEditable()) {
			// All of these editing actions are created and registered only when isEditable() is
			// true, so in read-only mode their fields remain null.
			select = new Select();
			newEntity = new NewEntity();
			newEntityView = new NewEntityView();
			newRelMany2Many = new NewRelationManyToMany();
			newRelOne2Many = new NewRelationOneToMany();
			newRelOne2ManyIdent = new NewRelationOneToManyIdentifying();
			newRelOne2One = new NewRelationOneToOne();
			newTypeSubstitution = new NewTypeSubstitution();
			newNote = new NewNote();
			delete = new Delete();
			newArc = new NewArc();
			add2Arc = new AddToArc();
			removeFromArc = new RemoveFromArc();
			fwdEngineer = new FWDEngineer();

			add(select);
			add(newEntity);
			add(newEntityView);

			add(newRelMany2Many);
			add(newRelOne2Many);
			add(newRelOne2ManyIdent);
			add(newRelOne2One);

			add(newTypeSubstitution);

			add(newArc);
			add(add2Arc);
			add(removeFromArc);

			add(newNote);
			add(delete);

			add(fwdEngineer);
		}

		// From here on, actions are created and registered whatever the editable state, because
		// zooming and searching do not change the model.
		zoomIn = new ZoomIn();
		add(zoomIn);

		zoomOut = new ZoomOut();
		add(zoomOut);

		fitScreen = new FitScreen();
		add(fitScreen);

		actualSize = new ActualSize();
		add(actualSize);

		// ////////////////////////////////////////

		search = new Search();
		add(search);
	}

	@Override
	public String getToolBarName() {
		return Messages.getString("ControllerLogical.Logical"); //$NON-NLS-1$
	}

	// Accessor method
	public DPVLogical getDPVLogical() {
		// Gets the logical design part view from the application view on each call rather than
		// caching it.
		return getApplicationView().getDPVLogical();
	}

	@Override
	public void setDesignPartView(DesignPartView designPV) {
		this.designPV = designPV;
	}

	@Override
	public DesignPartView getDesignPartView() {
		// A view injected through setDesignPartView takes priority; every collector and action
		// goes through this method, so setting it redirects clicks, selection and cursor changes
		// to that view.
		if (designPV != null)
			return designPV;
		return getDPVLogical();
	}

	@Override
	public boolean canPaste() {
		// Scans the clipboard contents from the application view and returns true at the first
		// entity or entity view; null entries are skipped, and an empty or unsupported clipboard
		// gives false.
		for (Object o : getApplicationView().getCopiedObjects()) {
			if (o == null)
				continue;
			if (o instanceof Entity
					|| o instanceof EntityView) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void paste(Point pt) {
		// The copies are created in the logical design of the current view
		int dx = 0;
		int dy = 0;
		// Each copied container object becomes a new object in the logical design of the current
		// design part view, and cpObj.copy(obj) transfers its content before the new view is
		// placed.
		for (Object o : getApplicationView().getCopiedObjects()) {
			if (o instanceof ContainerObject) {
				ContainerObject cpObj = (ContainerObject) o;
				ContainerObject obj;
				// Copies that are not entities are recreated as entity views, matching the two
				// kinds canPaste accepts.
				if (cpObj instanceof Entity) {
					// Logging...
					ApplicationView.log(Messages.getString("ControllerLogical.CreateEntity")); //$NON-NLS-1$
					obj = ((LogicalDesign) getDesignPartView().getDesignPart())
							.createEntity();
				} else {
					// Logging...
					ApplicationView
							.log(Messages.getString("ControllerLogical.CreateEntityView")); //$NON-NLS-1$
					obj = ((LogicalDesign) getDesignPartView().getDesignPart())
							.createEntityView();

				}
				cpObj.copy(obj);
				TopView tvNew = getDesignPartView().getViewFor(obj);
				// Copies without a view, or whose original has no view, are skipped before dx and
				// dy grow, so the cascade offset counts only placed objects.
				if (tvNew == null || tvNew.getCellView() == null) {
					continue;
				}
				TopView tvCopied = cpObj.getTopView();
				if (tvCopied == null || tvCopied.getCellView() == null) {
					continue;
				}
				// Starts from the copied object's bounds, converted to an integer Rectangle, so
				// the new view keeps the original's width and height.
				Rectangle r = new Rectangle(tvCopied.getCellView().getBounds()
						.getBounds());
				Point2D tagPosition = null;
				if (pt != null) {
					// The paste point arrives in screen coordinates and is converted into
					// workspace coordinates before it is used as a location.
					tagPosition = getDesignPartView().getWorkSpace()
							.fromScreen(new Point2D.Double(pt.x, pt.y));
				}
				// Worked example with a paste point mapping to (100, 50): the first placed copy
				// goes to (100, 50) and the second to (120, 70). Without a point, each copy is
				// placed 30 px right and down from its original plus the same 20 px cascade.
				if (tagPosition != null) {
					r.x = (int) tagPosition.getX() + dx;
					r.y = (int) tagPosition.getY() + dy;
				} else {
					r.x += 30 + dx;
					r.y += 30 + dy;
				}
				tvNew.getCellView().setNewBounds(r);
				dx += 20;
				dy += 20;
			}
		}
	}

	/**
	 * Return the Logical JMenu Also live with the fact that this menu object be
	 * re-created by the menu structure
	 * 
	 * @return Logical JMenu
	 */
	public JMenu getObjectLogicalMenu() {
		// Looks the menu up by path on every call, so it returns whatever menu the menu structure
		// holds at that moment.
		return getApplicationView().getControllerSet().getMenuStructure()
				.get(OBJECT_LOGICAL_PATH);
	}

	public FitScreen getFitScreen() {
		return fitScreen;
	}

	public ActualSize getActualSize() {
		return actualSize;
	}

	@Override
	public MDBAction getSearch() {
		return search;
	}

	// ////////////////////////////////////////////////////////////////////
	// Accessor methods

	public ZoomIn getZoomIn() {
		return zoomIn;
	}

	public ZoomOut getZoomOut() {
		return zoomOut;
	}

	public NewArc getNewArcAction() {
		return newArc;
	}

	public AddToArc getAddToArcAction() {
		return add2Arc;
	}

	public RemoveFromArc getRemoveFromArcAction() {
		return removeFromArc;
	}

	@Override
	public void updateActions() {

		boolean enable = true;
		// Editing is allowed by default. When the design was loaded from the database and this
		// design part has a repository OID, editing depends on whether the current user has
		// checked the part out.
		if (getDesign().isLoadFromDB() && getDesignPartView().getDesignPart().getRepositoryOID() != null) {
			enable = getDesignPartView().getDesignPart().isCheckedOutByMe();
		}
		// Refreshes the workspace's read-only state before the actions are enabled or disabled.
		getDesignPartView().getWorkSpace().updateReadOnlyStatus();

		setEnabled(newEntity, enable);
		setEnabled(newEntityView, enable);

		setEnabled(newRelMany2Many, enable);
		setEnabled(newRelOne2Many, enable);
		setEnabled(newRelOne2ManyIdent, enable);
		setEnabled(newRelOne2One, enable);

		setEnabled(newTypeSubstitution, enable);

		// For the arc actions, setEnabled is overridden to also require their canHandle check, so
		// passing true still disables them when the selection does not qualify.
		setEnabled(this.newArc, enable);
		setEnabled(this.add2Arc, enable);
		setEnabled(this.removeFromArc, enable);

		setEnabled(this.newNote, enable);
		setEnabled(this.delete, enable);
	}

	/**
	 * Search in model.
	 */
	class Search extends MDBAction {
		private Search() {
			// The caption and mnemonic both come from SEARCH_CAPTION through MenuUtils, and the
			// icon is looked up by key at the preferred icon size.
			super(MenuUtils.getMnemonicStr(SEARCH_CAPTION), getConfiguration()
					.getIcon("SEARCH_ICON", getPreferredIconSize())); //$NON-NLS-1$
			setMnemonic(MenuUtils.getMnemonicKey(SEARCH_CAPTION));
		}

		@Override
		public boolean addSeparatorAfter() {
			return true;
		}

		@Override
		public boolean addToolbarSeparator() {
			return true;
		}

		@Override
		public void doActionPerformed(final ActionEvent ev) {
			// Delegates the search to the application view.
			getApplicationView().search(1);
		}
	}

	/**
	 * Resets the Zoom level to 100%.
	 */
	class ActualSize extends MDBAction {
		private ActualSize() {
			super(MenuUtils.getMnemonicStr(ACTUAL_SIZE_CAPTION),
					getConfiguration().getIcon("ACTUAL_SIZE_ICON", getPreferredIconSize())); //$NON-NLS-1$
			setMnemonic(MenuUtils.getMnemonicKey(ACTUAL_SIZE_CAPTION));
			setAllowedInToolbar(true);
		}

		@Override
		public boolean addSeparatorAfter() {
			return true;
		}

		@Override
		public void doActionPerformed(final ActionEvent ev) {
			// Acts on the application's current design part view, not on getDesignPartView, so it
			// zooms whichever diagram is active.
			getApplicationView().getCurrentDPV().actualSize();
		}
	}

	/**
	 * Resets the Zoom level to enable full Design viewing.
	 */
	class FitScreen extends MDBAction {
		private FitScreen() {
			super(MenuUtils.getMnemonicStr(FIT_SCREEN_CAPTION),
					getConfiguration().getIcon("FIT_SCREEN_ICON", getPreferredIconSize())); //$NON-NLS-1$
			setMnemonic(MenuUtils.getMnemonicKey(FIT_SCREEN_CAPTION));
			setAllowedInToolbar(true);
		}

		@Override
		public boolean addSeparatorAfter() {
			return true;
		}

		@Override
		public void doActionPerformed(final ActionEvent ev) {
			// Also uses the current design part view of the application.
			getApplicationView().getCurrentDPV().fitScreen();
		}
	}

	/**
	 * Decrease the Zoom level.
	 */
	class ZoomOut extends MDBAction {
		private ZoomOut() {
			super(MenuUtils.getMnemonicStr(ZOOM_OUT_CAPTION), getConfiguration().getIcon("ZOOM_OUT_ICON", //$NON-NLS-1$
					getPreferredIconSize()));
			setMnemonic(MenuUtils.getMnemonicKey(ZOOM_OUT_CAPTION));
			setAllowedInToolbar(true);
		}

		@Override
		public boolean addSeparatorAfter() {
			return true;
		}

		@Override
		public void doActionPerformed(final ActionEvent ev) {
			// Zooms the active design part view, whichever model it shows.
			getApplicationView().getCurrentDPV().zoomOut();
		}
	}

	/**
	 * Increase the Zoom level.
	 */
	class ZoomIn extends MDBAction {
		private ZoomIn() {
			super(MenuUtils.getMnemonicStr(ZOOM_IN_CAPTION), getConfiguration()
					.getIcon("ZOOM_IN_ICON", getPreferredIconSize())); //$NON-NLS-1$
			setMnemonic(MenuUtils.getMnemonicKey(ZOOM_IN_CAPTION));
			setAllowedInToolbar(true);
		}

		@Override
		public boolean addToolbarSeparator() {
			// Adds the toolbar separator only in editable mode, which is also the only mode in
			// which the editing actions are registered.
			return isEditable();
		}

		@Override
		public void doActionPerformed(final ActionEvent ev) {
			getApplicationView().getCurrentDPV().zoomIn();
		}
	}

	/**
	 * Collects two clicks for a type substitution. The constructor starts collecting at once, and
	 * each completed attempt calls collect() again, so the tool stays armed until stopWaiting is
	 * called.
	 */
	class TypedElementCollector implements PointsEnteredCallback {
		private GlassComponent glassComp = null;
		
	    /**
	     * Not read or written anywhere in this class.
	     */
	    protected boolean showSwapColumnsDialog;

		protected TypedElementCollector() {
			collect();
		}

		protected void collect() {
			glassComp = getDesignPartView().getGlassPane();
			// Asks the glass pane for two points with this object as the callback; the glass pane
			// delivers them through pointsSelected.
			glassComp.getPoints(this, 2);
		}

		public void stopWaiting() {
			// Guards the case where collection never started, so stopping is safe to call on a
			// collector without a glass component.
			if (glassComp != null) {
				glassComp.stopAll();
			}
		}

		private String title() {
			return Messages.getString("ControllerLogical.NewTypeSubstitution"); //$NON-NLS-1$
		}

		public void rectangleSelected(Rectangle rect) {
		}

		// Implementation of the PointsEnteredCallback interface
		public void pointSelected(Point pt) {
		}

		// Implementation of the PointsEnteredCallback interface
		public void pointsSelected(Point[] pts) {

			// The first click is taken as the parent and the second as the child, although doIt
			// later reorders them by their structured types.
			ContainerView parCV = getContainerViewFor(pts[0]);
			ContainerView chCV = getContainerViewFor(pts[1]);

			ContainerObject parent = null;
			ContainerObject child = null;

			if (parCV != null)
				parent = (ContainerObject) parCV.getModel();

			if (chCV != null)
				child = (ContainerObject) chCV.getModel();

			// No object found at one of the selected points

			List<String> msg = new ArrayList<String>(2);

			// If either click missed a container cell, the error dialog is shown and collection
			// restarts at once, skipping the remaining checks, since they need both objects.
			if (parent == null || child == null) {
				msg.add(Messages.getString("ControllerLogical.ErrorInObjectSelection")); //$NON-NLS-1$
				JOptionPane.showMessageDialog(getDesignPartView(),
						msg.toArray(), title(), JOptionPane.OK_OPTION);
				collect();
				return;
			}

			// Different objects check
			if (child == parent) {
				msg.add(Messages.getString("ControllerLogical.TwoDifferentObjectsMustBeSelected")); //$NON-NLS-1$
			}

			// Same kind of object check
			if (child.getClass() != parent.getClass()) {
				msg.add(Messages.getString("ControllerLogical.TwoObjectsSameKindShouldBeSelected")); //$NON-NLS-1$
			}

			// Structured type check
			if (!child.isBST() || !parent.isBST()) {
				msg.add(Messages.getString("ControllerLogical.ObjectsStructuredTypeCanBeSelected")); //$NON-NLS-1$
			}

			// Parent-child structured type check
			if (child.isBST() && parent.isBST()) {
				// One object's structured type must be the direct parent type of the other's, in
				// either order. Whichever object turns out to be the subtype must not already have
				// a type substitution.
				if (child.getBasedOnStructuredType().getParentType() != parent
						.getBasedOnStructuredType()
						&& parent.getBasedOnStructuredType().getParentType() != child
								.getBasedOnStructuredType()) {
					msg.add(Messages.getString("ControllerLogical.ObjectsStructuredTypeDirectSubtypeCanBeSelected")); //$NON-NLS-1$
				} else if (parent.getBasedOnStructuredType().getParentType() == child
						.getBasedOnStructuredType()) {
					if (parent.getTypeSubstitution() != null) {
						msg.add(MessageFormat.format(
								Messages.getString("ControllerLogical.TypeSubstitutionAlreadyDefined"), //$NON-NLS-1$
								parent.getName()));
					}
				} else if (child.getTypeSubstitution() != null) {
					msg.add(MessageFormat.format(
							Messages.getString("ControllerLogical.TypeSubstitutionAlreadyDefined"), //$NON-NLS-1$
							child.getName()));
				}
			}

			// The substitution is created only when no check added a message; in both outcomes
			// collection restarts afterwards.
			if (msg.size() == 0) {
				// All right. We can create type substitution!!!
				doIt(parCV, chCV);
			} else {
				// Some errors found
				JOptionPane.showMessageDialog(getDesignPartView(),
						msg.toArray(), title(), JOptionPane.OK_OPTION);
			}
			collect();
		}

		protected ContainerView getContainerViewFor(Point pt) {
			// Takes the first diagram cell at the click location; only container diagram cells
			// yield a view, so a click on empty space or on another kind of cell gives null.
			Object cell = getDesignPartView().getWorkSpace()
					.getFirstCellForLocation(pt.getX(), pt.getY());
			if (cell != null && cell instanceof ContainerDiagramCell) {
				return (ContainerView) ((ContainerDiagramCell) cell)
						.getTopView();
			}
			return null;
		}

		/**
		 * Works out which view is the supertype by comparing structured types. If pCtV's type is
		 * the parent of sCtV's type, the order is kept; if it is the reverse, the roles are
		 * swapped. If neither holds, nothing is created.
		 */
		public void doIt(ContainerView pCtV, ContainerView sCtV) {
			ContainerObject subType = null;
			ContainerObject superType = null;
			ContainerObject parent = null;
			ContainerObject child = null;
			ContainerView parCV = null;
			ContainerView chCV = null;

			if (pCtV != null) {
				parent = (ContainerObject) pCtV.getModel();
			}

			if (sCtV != null) {
				child = (ContainerObject) sCtV.getModel();
			}

			// No object to work with
			if (parent == null || child == null) {
				return;
			}

			if (parent.getBasedOnStructuredType() == child
					.getBasedOnStructuredType().getParentType()) {
				superType = parent;
				subType = child;
				parCV = pCtV;
				chCV = sCtV;
			} else if (parent.getBasedOnStructuredType().getParentType() == child
					.getBasedOnStructuredType()) {
				subType = parent;
				superType = child;
				chCV = pCtV;
				parCV = sCtV;
			}

			if (superType == null || subType == null) {
				return;
			}

			// Create type substitution
			TypeSubstitution substitution = getDesign().getLogicalDesign()
					.createTypeSubstitution();

			substitution.setChildCV(chCV);
			substitution.setParentCV(parCV);

			// Add substitution to all design part views
			substitution.addToAllDPVs();
		}

		// /////////////////////////////////////

		public Component getTargetCoordinateSpace() {
			return getDesignPartView().getWorkSpace();
		}

	}

	class NewTypeSubstitution extends MDBAction {
		TypedElementCollector collector;

		private NewTypeSubstitution() {
			super(MenuUtils.getMnemonicStr(NEW_TYPE_SUBSTITUTION_CAPTION),
					getConfiguration().getIcon("RAGGED_LINK_ICON", getPreferredIconSize())); //$NON-NLS-1$
			setMenuPath(OBJECT_LOGICAL_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(NEW_TYPE_SUBSTITUTION_CAPTION));
			setObjectAction(true);
		}

		@Override
		public boolean isToggleButton() {
			return true;
		}

		/**
		 * Starts collecting the two objects of a new type substitution
		 */
		@Override
		public void doActionPerformed(final ActionEvent ev) {

			// Sets the workspace's drawn-object id and line cursor for this tool, then updates the
			// toolbar to reflect the active toggle.
			getDesignPartView().getWorkSpace().setDrawnObjectID(18);
			getDesignPartView().getWorkSpace().setCursor(
					Diagram.LINE_CURSOR);
			updateToolbar(this);

			// Stops the previous type-substitution collector before replacing it, so only one
			// collector is waiting on the glass pane.
			if (collector != null) {
				collector.stopWaiting();
			}

			collector = new TypedElementCollector();
		}
	}

	/**
	 * The Collector class is the implementation for the PointsEnteredCallback.
	 * It waits for the user to click 2 points on the canvas of the Glass
	 * Component and then creates the new relation between the entities at the
	 * selected coordinates.
	 */
	public class EntityCollector implements PointsEnteredCallback {
		/**
		 * The glass component that was last asked for points, kept so stopWaiting can cancel the
		 * request.
		 */
		private GlassComponent glassComp = null;
		/**
		 * The relationship type for this collector's whole lifetime. pointsSelected may lower it
		 * for a single relationship, but always restores it before collecting again.
		 */
		private int relationType = 0;

		public EntityCollector(int relationType) {
			this.relationType = relationType;
			startCollecting();
		}

		/**
		 * Start collecting the points clicked in the workspace.
		 */
		public void startCollecting() {
			// Clears the workspace selection before each round of clicks.
			getDesignPartView().getWorkSpace().clearSelection();
			collect();
		}

		private void collect() {
			glassComp = getDesignPartView().getGlassPane();
			glassComp.getPoints(this, 2);
		}

		/**
		 * Stop the collection if in progress.
		 */
		public void stopWaiting() {
			if (glassComp != null) {
				glassComp.stopAll();
			}
		}

		// Implementation of the PointsEnteredCallback interface
		public void rectangleSelected(Rectangle rect) {
		}

		// Implementation of the PointsEnteredCallback interface
		public void pointSelected(Point pt) {
		}

		// Implementation of the PointsEnteredCallback interface
		public void pointsSelected(Point[] pts) {

			// Only entity cells count; a click on empty space or on any other cell gives null,
			// which is then reported as a missing source or target.
			TVEntity parCV = getTVEntityFor(pts[0]);
			TVEntity chCV = getTVEntityFor(pts[1]);
			int requestedType = relationType;

			List<String> msg = new ArrayList<String>();

			Entity parent = null;
			Entity child = null;

			if (parCV != null) {
				parent = (Entity) parCV.getModel();
			}

			if (chCV != null) {
				child = (Entity) chCV.getModel();
			}

			if (parCV == null) {
				msg.add(Messages.getString("ControllerLogical.NoSourceEntitySelected")); //$NON-NLS-1$
			}

			if (chCV == null) {
				msg.add(Messages.getString("ControllerLogical.NoTargetEntitySelected")); //$NON-NLS-1$
			}

			// A parent based on a structured type must have a primary key before it can be the
			// source of a relationship.
			if (parent != null && parent.isBST() && parent.getPK() == null) {
				msg.add(Messages.getString("ControllerLogical.ParEntityShouldHavePK")); //$NON-NLS-1$
			}

			if (parent != null && child != null) {
				// Entities that take part in a type substitution cannot be in a foreign-key
				// relationship.
				if (parent.getTypeSubstitution() != null
						|| child.getTypeSubstitution() != null) {
					msg.add(Messages.getString("ControllerLogical.EntityCannotParticipateFKRelationship")); //$NON-NLS-1$
				}
				
				// Identifying relationships are refused when either entity is based on a
				// structured type.
				if ((parent.isBST() || child.isBST()) && (LogicalDesign.ONE_TO_MANY_IDENTIFYING == relationType 
						|| LogicalDesign.ONE_TO_ONE_IDENTIFYING == relationType)) {
					msg.add(Messages.getString("ControllerLogical.EntityCannotBePartIdentifyingRelationship")); //$NON-NLS-1$
				}
			}

			// Adds a message only when both entities are based on structured types and the child
			// has no reference to the parent's structured type.
			checkFKPossibility(parent, child, msg);

			// Reaching this branch means both entities were found, because a missing view always
			// adds a message.
			if (msg.size() == 0) {

				// A recursive relationship cannot be identifying. For example,
				// ONE_TO_MANY_IDENTIFYING from an entity to itself becomes ONE_TO_MANY, and the
				// user is warned before creation goes ahead.
				if (parent == child && (LogicalDesign.ONE_TO_MANY_IDENTIFYING == relationType 
						|| LogicalDesign.ONE_TO_ONE_IDENTIFYING == relationType)) {
					// The downgrade applies only to this relationship; the requested type is
					// restored before collection restarts.
					if (LogicalDesign.ONE_TO_MANY_IDENTIFYING == relationType) {
						relationType = LogicalDesign.ONE_TO_MANY;
					} else {
						relationType = LogicalDesign.ONE_TO_ONE;
					}
					
					String message = Messages.getString("ControllerLogical.RecRelationshipCannotBeIdentifying"); //$NON-NLS-1$
					JOptionPane.showMessageDialog(getDesignPartView(), message, 
							Messages.getString("ControllerLogical.NewRelation"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
				}

				// An identifying relationship would create a cycle when a
				// foreign key path already exists between the entities, so
				// the relationship is made non-identifying.
				if (parent.hasFK_Rel_PathTo(child)
						&& (LogicalDesign.ONE_TO_MANY_IDENTIFYING == relationType 
								|| LogicalDesign.ONE_TO_ONE_IDENTIFYING == relationType)) {
					if (LogicalDesign.ONE_TO_MANY_IDENTIFYING == relationType) {
						relationType = LogicalDesign.ONE_TO_MANY;
					} else {
						relationType = LogicalDesign.ONE_TO_ONE;
					}
					
					String message = Messages.getString("ControllerLogical.CiclicRefWillBeCreated"); //$NON-NLS-1$
					JOptionPane.showMessageDialog(getDesignPartView(), message, 
							Messages.getString("ControllerLogical.NewRelation"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
				}

				// Called only after validation; both views are non-null at this point.
				Relation r = createRelation(parCV, chCV);

				// Set Relation properties
				if (r != null && r.getDesign().getAppView().getSettings().showPropertiesDialogOnNew()) {
					RelationPropertiesDialogEx propsDialog = new RelationPropertiesDialogEx(getApplicationView(), r);
					// we are showing the properties dialog for the first time
					r.setShowForFirstTime(true);
					propsDialog.initProperties(r);
					propsDialog.setModal(true);
					propsDialog.show();
				}
			} else {
				// Some errors found
				JOptionPane.showMessageDialog(getDesignPartView(),
						msg.toArray(), Messages.getString("ControllerLogical.NewRelation"), //$NON-NLS-1$
						JOptionPane.OK_OPTION);
			}
			// Restores the type the action requested, undoing any downgrade, so the next pair of
			// clicks again asks for the original relationship type.
			relationType = requestedType;
			startCollecting();
		}

		private void checkFKPossibility(Entity parent, Entity child,
				List<String> msg) {
			if (parent != null && child != null) {
				// Only the case where both entities are based on structured types adds a message;
				// the child must then hold a reference to the parent's structured type for that
				// parent.
				if (child.isBST()) {
					if (parent.isBST()) {
						if (child.getRefToStructurtedType(
								parent.getBasedOnStructuredType(),parent) == null) {
							msg.add(Messages.getString("ControllerLogical.ChildEntityDoesntHaveAttribute")); //$NON-NLS-1$
						}
					}
				} else if (parent.isBST() && child.isBST()) {
					if (child.getRefToStructurtedType(
							parent.getBasedOnStructuredType(),parent) == null) {
						msg.add(Messages.getString("ControllerLogical.ChildEntityDoesntHaveAttribute")); //$NON-NLS-1$
					}
				}

			}
		}

		/**
		 * Hit-tests the workspace at the click point and returns the entity top view only for
		 * entity diagram cells.
		 */
		private TVEntity getTVEntityFor(Point pt) {
			Object cell = getDesignPartView().getWorkSpace()
					.getFirstCellForLocation(pt.getX(), pt.getY());
			if (cell != null && cell instanceof EntityDiagramCell) {
				return (TVEntity) ((EntityDiagramCell) cell).getTopView();
			}
			return null;
		}

		/**
		 * Builds the relationship from the current relationType, with pt as the source and fk as
		 * the target entity.
		 */
		private Relation createRelation(TVEntity pt, TVEntity fk) {
			// Logging...
			ApplicationView
					.log(Messages.getString("ControllerLogical.CreateRelation")); //$NON-NLS-1$
			Relation relation = getLogicalDesign().createRelation(relationType);
			// Identifying types make the target mandatory; a one-to-one identifying relationship
			// also makes the source entity the dominant role.
			if (LogicalDesign.ONE_TO_ONE_IDENTIFYING == relationType) {
				relation.setDominantRole((Entity) pt.getModel());
				relation.setOptionalTarget(false);
			} else if (LogicalDesign.ONE_TO_MANY_IDENTIFYING == relationType) {
				relation.setOptionalTarget(false);
			}

			// Entities and views are set before addToAllDPVs, and the connection is added on the
			// relationship's top view only after that call, casting it to TVRelation.
			relation.setTargetEntity((Entity) fk.getModel());
			relation.setSourceEntity((Entity) pt.getModel());
			relation.setSourceTV(pt);
			relation.setTargetTV(fk);
			relation.addToAllDPVs();
			((TVRelation) relation.getTopView()).addConnection();
			return relation;
		}

		public Component getTargetCoordinateSpace() {
			return getDesignPartView().getWorkSpace();
		}
	}

	// ////////////////////////////////////////////////////////////
	// Removes Entity from Arc
	class RemoveFromArc extends MDBAction {

		/**
		 * Built with the REMOVE_FROM_ARC caption and placed on the logical object menu path.
		 */
		private RemoveFromArc() {
			super(MenuUtils.getMnemonicStr(REMOVE_FROM_ARC),
					getConfiguration().getIcon("REMOVE_FROM_ARC_ICON", //$NON-NLS-1$
							getPreferredIconSize()));
			setMenuPath(OBJECT_LOGICAL_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(REMOVE_FROM_ARC));
			setObjectAction(true);
		}

		public void setEnabled(boolean flag) {
			// Every enable request is combined with canHandle, so the action turns on only when
			// editing is allowed and the current selection can leave an arc.
			super.setEnabled(flag && canHandle());
		}

		private boolean canHandle() {
			// If we are on Workarea, check if the object
			// is created on a server and, if it does, that
			// the user checked it out.
			if (getDesign().isLoadFromDB() && 
					!getDesignPartView().getDesignPart().isCheckedOutByMe()) {
				return false;
			}
			
			Object[] selectedObjects = getDesignPartView().getSelectedObjects();
			return getLogicalDesign().canRemoveFromArc(selectedObjects);
		}

		@Override
		public void doActionPerformed(ActionEvent ev) {
			Object[] selectedObjects = getDesignPartView().getSelectedObjects();
			// Passes the current selection to the logical design, then disables the action until a
			// later setEnabled call re-evaluates it.
			getLogicalDesign().removeFromArc(selectedObjects);
			// Can not have this action enabled after this
			setEnabled(false);
		}

	}

	// ////////////////////////////////////////////////////////////

	// ////////////////////////////////////////////////////////////
	// Adds Entity to Arc
	class AddToArc extends MDBAction {

		private AddToArc() {
			super(MenuUtils.getMnemonicStr(ADD_TO_ARC), getConfiguration()
					.getIcon("ADD_TO_ARC_ICON", getPreferredIconSize())); //$NON-NLS-1$

			setMenuPath(OBJECT_LOGICAL_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(ADD_TO_ARC));
			setObjectAction(true);
		}

		public void setEnabled(boolean flag) {
			// Same gating as removal: checkout state first, then the logical design decides
			// whether the selection can join an arc.
			super.setEnabled(flag && canHandle());
		}

		private boolean canHandle() {
			// If we are on Workarea, check if the object
			// is created on a server and, if it does, that
			// the user checked it out.
			if (getDesign().isLoadFromDB() && 
					!getDesignPartView().getDesignPart().isCheckedOutByMe()) {
				return false;
			}			
			
			Object[] selectedObjects = getDesignPartView().getSelectedObjects();
			// The rule for which selections qualify belongs to the logical design's canAddToArc.
			return getLogicalDesign().canAddToArc(selectedObjects);
		}

		@Override
		public void doActionPerformed(ActionEvent ev) {
			Object[] selectedObjects = getDesignPartView().getSelectedObjects();
			// The selection is read again at execution time rather than reused from the enablement
			// check.
			getLogicalDesign().addToArc(selectedObjects);
			// Can not have this action enabled after this
			setEnabled(false);
		}

	}

	// ////////////////////////////////////////////////////////////

	// Creates New Arc Out OF Selected Entities
	class NewArc extends MDBAction {

		private NewArc() {
			super(MenuUtils.getMnemonicStr(NEW_ARC), getConfiguration()
					.getIcon("NEW_ARC_ICON", getPreferredIconSize())); //$NON-NLS-1$
			setMenuPath(OBJECT_LOGICAL_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(NEW_ARC));
			setObjectAction(true);
		}

		public void setEnabled(boolean flag) {
			// Enabled only when a new arc can be built from the current selection and editing is
			// allowed.
			super.setEnabled(flag && canHandle());
		}

		private boolean canHandle() {
			// If we are on Workarea, check if the object
			// is created on a server and, if it does, that
			// the user checked it out.
			if (getDesign().isLoadFromDB() && 
					!getDesignPartView().getDesignPart().isCheckedOutByMe()) {
				return false;
			}
			
			Object[] selectedObjects = getDesignPartView().getSelectedObjects();
			return getLogicalDesign().canCreateArc(selectedObjects);
		}

		@Override
		public void doActionPerformed(ActionEvent ev) {
			Object[] selectedObjects = getDesignPartView().getSelectedObjects();
			// Creates the arc from the selected objects, then disables itself so it cannot be
			// triggered twice on the same selection.
			getLogicalDesign().createArc(selectedObjects);
			// Can not have this action enabled after this
			setEnabled(false);
		}
	}

	// ////////////////////////////////////////////////////////////

	class NewRelationOneToOne extends MDBAction {

		private NewRelationOneToOne() {
			super(MenuUtils.getMnemonicStr(NEW_1_TO_1_RELATION_CAPTION),
					getConfiguration().getIcon("ONE_TO_1_RELATION_ICON", //$NON-NLS-1$
							getPreferredIconSize()));
			setMenuPath(OBJECT_LOGICAL_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(NEW_1_TO_1_RELATION_CAPTION));
			setObjectAction(true);
		}

		@Override
		public boolean isToggleButton() {
			return true;
		}

		@Override
		public void doActionPerformed(final ActionEvent ev) {

			// All four relationship actions set the same drawn-object id on the workspace; the
			// relationship type is carried by the collector each one creates.
			getDesignPartView().getWorkSpace().setDrawnObjectID(1);
			getDesignPartView().getWorkSpace().setCursor(
					Diagram.LINE_CURSOR);
			updateToolbar(this);

			// Stops the waiting collector before replacing it, so the glass pane does not hand
			// points to a stale collector.
			if (eCollector != null) {
				eCollector.stopWaiting();
			}

			// The new collector starts collecting in its constructor, so the user's next two
			// clicks choose the source and target.
			eCollector = new EntityCollector(LogicalDesign.ONE_TO_ONE);
		}
	}

	class NewRelationOneToManyIdentifying extends MDBAction {

		private NewRelationOneToManyIdentifying() {
			super(MenuUtils.getMnemonicStr(NEW_1_TO_N_IDENTIFYING_RELATION_CAPTION),
					getConfiguration().getIcon("ONE_TO_N_I_RELATION_ICON", //$NON-NLS-1$
							getPreferredIconSize()));
			setMenuPath(OBJECT_LOGICAL_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(NEW_1_TO_N_IDENTIFYING_RELATION_CAPTION));
			setObjectAction(true);
		}

		@Override
		public boolean isToggleButton() {
			return true;
		}

		@Override
		public void doActionPerformed(final ActionEvent ev) {

			getDesignPartView().getWorkSpace().setDrawnObjectID(1);
			getDesignPartView().getWorkSpace().setCursor(
					Diagram.LINE_CURSOR);
			updateToolbar(this);

			if (eCollector != null) {
				eCollector.stopWaiting();
			}

			// Requests an identifying one-to-many relationship; the collector may lower this to
			// plain one-to-many for a recursive pair or an existing foreign-key path.
			eCollector = new EntityCollector(LogicalDesign.ONE_TO_MANY_IDENTIFYING);
		}
	}

	class NewRelationOneToMany extends MDBAction {

		private NewRelationOneToMany() {
			super(MenuUtils.getMnemonicStr(NEW_1_TO_N_RELATION_CAPTION),
					getConfiguration().getIcon("ONE_TO_N_RELATION_ICON", getPreferredIconSize())); //$NON-NLS-1$
			setMenuPath(OBJECT_LOGICAL_PATH);
			setObjectAction(true);
			setMnemonic(MenuUtils.getMnemonicKey(NEW_1_TO_N_RELATION_CAPTION));
		}

		@Override
		public boolean isToggleButton() {
			return true;
		}

		@Override
		public void doActionPerformed(final ActionEvent ev) {

			getDesignPartView().getWorkSpace().setDrawnObjectID(1);
			getDesignPartView().getWorkSpace().setCursor(
					Diagram.LINE_CURSOR);
			updateToolbar(this);

			if (eCollector != null) {
				eCollector.stopWaiting();
			}

			// Creates the collector for a non-identifying one-to-many relationship.
			eCollector = new EntityCollector(LogicalDesign.ONE_TO_MANY);
		}
	}

	class NewRelationManyToMany extends MDBAction {

		private NewRelationManyToMany() {
			super(MenuUtils.getMnemonicStr(NEW_M_TO_N_RELATION_CAPTION),
					getConfiguration().getIcon("M_TO_N_RELATION_ICON", //$NON-NLS-1$
							getPreferredIconSize()));
			setMenuPath(OBJECT_LOGICAL_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(NEW_M_TO_N_RELATION_CAPTION));
			setObjectAction(true);
		}

		@Override
		public boolean isToggleButton() {
			return true;
		}

		@Override
		public void doActionPerformed(final ActionEvent ev) {

			getDesignPartView().getWorkSpace().setDrawnObjectID(1);
			getDesignPartView().getWorkSpace().setCursor(
					Diagram.LINE_CURSOR);
			updateToolbar(this);

			if (eCollector != null) {
				eCollector.stopWaiting();
			}

			// Many-to-many goes through the same checks and creation path as the other types.
			eCollector = new EntityCollector(LogicalDesign.MANY_TO_MANY);
		}
	}

	/*
	 * Forward Engineering Entire Design.
	 */
	public class FWDEngineer extends MDBAction {

		private FWDEngineer() {
			super(MenuUtils.getMnemonicStr(FORWARD_ENGINEER_CAPTION),
					getConfiguration().getIcon("FORWARD_ENGINEER_ICON", //$NON-NLS-1$
							getPreferredIconSize()));
			setMenuPath(DESIGN_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(FORWARD_ENGINEER_CAPTION));
			// Bound to Ctrl+Shift+F; the final false makes the keystroke fire on key press.
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
					InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		public boolean addSeparatorAfter() {
			return true;
		}

		public boolean addToolbarSeparator() {
			return true;
		}

		public void setEnabled(boolean flag) {
			// Enablement combines the requested flag with the checkout check in canHandle.
			super.setEnabled(flag && canHandle());
		}

		private boolean canHandle() {
			// If we are on Workarea, check if the object
			// is created on a server and, if it does, that
			// the user checked it out.
			if (getDesign().isLoadFromDB() && 
					!getDesignPartView().getDesignPart().isCheckedOutByMe()) {
				return false;
			}
			
			// Outside a database-loaded design, or once the part is checked out by the current
			// user, forward engineering is always allowed.
			return true;
		}

		public void doActionPerformed(ActionEvent ev) {
			// Compares against a relational design only when one is open; otherwise a warning
			// dialog is shown on the IDE main window.
			if (getDesign().getFirstOpenRelationalDesign() != null) {
				// The compare dialog receives the design part of the application's current design
				// part view and is shown modally.
				EngineeringCompareDialog dialog = new EngineeringCompareDialog(
						getApplicationView(), getApplicationView()
								.getCurrentDPV().getDesignPart());

				dialog.setModal(true);
				dialog.show();
			} else {
				// There are no Relational models available
				JOptionPane.showMessageDialog(Ide.getMainWindow(),
						Messages.getString("ControllerLogical.NoRelModelsAvailable"), //$NON-NLS-1$
						Messages.getString("ControllerLogical.Warning"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			}
		}
	}

	class NewNote extends MDBAction {

		private NewNote() {
			super(MenuUtils.getMnemonicStr(NEW_NOTE_CAPTION), getConfiguration()
					.getIcon("NOTE_ICON", getPreferredIconSize())); //$NON-NLS-1$
			setMenuPath(OBJECT_LOGICAL_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(NEW_NOTE_CAPTION));
			setObjectAction(true);
		}

		@Override
		public boolean isToggleButton() {
			return true;
		}

		@Override
		public void doActionPerformed(final ActionEvent ev) {
			// Leaves any relationship tool first, so clicks for placing a note are not also taken
			// by an entity collector.
			if (eCollector != null) {
				eCollector.stopWaiting();
			}

			// Switches the workspace to the drawn-object id and crosshair cursor used for placing
			// a note, then refreshes the toolbar toggle state.
			getDesignPartView().getWorkSpace().setDrawnObjectID(5);
			getDesignPartView().getWorkSpace().setCursor(
					new Cursor(Cursor.CROSSHAIR_CURSOR));
			updateToolbar(this);
		}
	}

	class NewEntityView extends MDBAction {

		private NewEntityView() {
			super(MenuUtils.getMnemonicStr(NEW_VIEW_CAPTION), getConfiguration()
					.getIcon("ENTITY_VIEW_ICON", getPreferredIconSize())); //$NON-NLS-1$
			setMenuPath(OBJECT_LOGICAL_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(NEW_VIEW_CAPTION));
			setObjectAction(true);
		}

		@Override
		public boolean isToggleButton() {
			return true;
		}

		@Override
		public void doActionPerformed(final ActionEvent ev) {
			// Stops a waiting relationship collector before switching the workspace into
			// entity-view placement.
			if (eCollector != null) {
				eCollector.stopWaiting();
			}

			// The entity view tool uses its own drawn-object id with a crosshair cursor.
			getDesignPartView().getWorkSpace().setDrawnObjectID(19);
			getDesignPartView().getWorkSpace().setCursor(
					new Cursor(Cursor.CROSSHAIR_CURSOR));
			updateToolbar(this);
		}
	}

	class NewEntity extends MDBAction {

		private NewEntity() {
			super(MenuUtils.getMnemonicStr(NEW_ENTITY_CAPTION), getConfiguration()
					.getIcon("ENTITY_ICON", getPreferredIconSize())); //$NON-NLS-1$
			setMenuPath(OBJECT_LOGICAL_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(NEW_ENTITY_CAPTION));
			setObjectAction(true);
		}

		@Override
		public boolean isToggleButton() {
			return true;
		}

		@Override
		public void doActionPerformed(final ActionEvent ev) {
			// Stops a pending relationship collector before switching to entity placement.
			if (eCollector != null) {
				eCollector.stopWaiting();
			}

			// Entity placement uses drawn-object id 0 with a crosshair cursor.
			getDesignPartView().getWorkSpace().setDrawnObjectID(0);
			getDesignPartView().getWorkSpace().setCursor(
					new Cursor(Cursor.CROSSHAIR_CURSOR));
			updateToolbar(this);
		}
	}

	/**
	 * Deletes the Entity, views and relationships.
	 */
	class Delete extends MDBAction {

		private Delete() {
			super(MenuUtils.getMnemonicStr(DELETE_CAPTION), getConfiguration()
					.getIcon("DELETE_ICON", getPreferredIconSize())); //$NON-NLS-1$
			setMenuPath(OBJECT_LOGICAL_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(DELETE_CAPTION));
			setObjectAction(true);

		}

		@Override
		public boolean isToggleButton() {
			return true;
		}

		@Override
		public void doActionPerformed(final ActionEvent ev) {
			// Cancels a waiting relationship collector before entering delete mode.
			if (eCollector != null) {
				eCollector.stopWaiting();
			}

			// Delete works as a mode: it sets its own drawn-object id and the diagram's delete
			// cursor, and the workspace applies it to later clicks.
			getDesignPartView().getWorkSpace().setDrawnObjectID(6);
			getDesignPartView().getWorkSpace().setCursor(
					Diagram.DELETE_CURSOR);
			updateToolbar(this);
		}
	}

	/**
	 * Enables selection of objects on the Diagram.
	 */
	class Select extends MDBAction {

		private Select() {
			super(MenuUtils.getMnemonicStr(SELECT_CAPTION), getConfiguration()
					.getIcon("SELECT_ICON", getPreferredIconSize())); //$NON-NLS-1$
			setMenuPath(OBJECT_LOGICAL_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(SELECT_CAPTION));
			setObjectAction(true);
		}

		@Override
		public boolean isToggleButton() {
			return true;
		}

		@Override
		public void doActionPerformed(final ActionEvent ev) {
			// Leaving any tool for selection mode first stops the relationship collector.
			if (eCollector != null) {
				eCollector.stopWaiting();
			}
			// Sets the drawn-object id to -1 and restores the default cursor.
			getDesignPartView().getWorkSpace().setDrawnObjectID(-1);
			getDesignPartView().getWorkSpace().setCursor(
					new Cursor(Cursor.DEFAULT_CURSOR));
			updateToolbar(this);
		}
	}
}
