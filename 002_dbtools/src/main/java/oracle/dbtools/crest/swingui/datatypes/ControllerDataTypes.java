/*
 * Runs the data types diagram: it builds the menu and toolbar actions, keeps the design part view
 * that most actions work on, and turns the editing actions on or off from the design's checkout
 * state. The four link actions each set line-drawing mode and create an STCollector, which asks
 * the glass pane for two points. It maps those points to structured type cells, checks containment
 * rules, and adds a TypeElement to the target type whose type is the source or a collection of it.
 * The stCollector field is shared state, and each drawing-mode action stops the current collector
 * before switching. setDesignPartView must run before the actions fire, since they go through
 * getDesignPartView().
 */
package oracle.dbtools.crest.swingui.datatypes;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GlassComponent;
import oracle.dbtools.crest.swingui.MDBAction;
import oracle.dbtools.crest.swingui.MenuUtils;
import oracle.dbtools.crest.swingui.PointsEnteredCallback;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.swingui.diagram.datatypes.StructuredTypeDiagramCell;
import oracle.ide.Ide;

public class ControllerDataTypes extends AbstractController {

	/**
	 * Menu path of the object caption followed by the data types caption; getObjectDataTypesMenu
	 * looks the menu up by it, and every editing action places itself under it through
	 * setMenuPath.
	 */
	private final String[] OBJECT_DTD_PATH = { OBJECT_CAPTION, DTD_CAPTION };

	private DesignPartView dpv = null;

	private Select select;
	private ZoomIn zoomIn;
	private ZoomOut zoomOut;
	private FitScreen fitScreen;
	private ActualSize actualSize;
	private Search search;
	/**
	 * Link collector that currently listens to the glass pane; null until a link action first
	 * runs, replaced by each link action and stopped by the other drawing-mode actions.
	 */
	private STCollector stCollector = null;
	private NewStructuredType newStructureType;
	private NewReferenceLink newRefLink;
	private NewEmbeddedStructureLink newEmbeddedStructureLink;
	private NewCollectionOfRefsLink newCollectionOfRefsLink;
	private NewCollectionOfEmbeddedStructureLink newCollectionOfEmbeddedStructureLink;
	private NewNote newNote;
	private Delete delete;

	public ControllerDataTypes(ApplicationView appView) {
		super(appView);
	}
	
	/**
	 * Resolves the menu through the controller set's menu structure using the same path the
	 * editing actions register under, so it holds those actions.
	 */
	public JMenu getObjectDataTypesMenu() {
		return getApplicationView().getControllerSet().getMenuStructure().get(OBJECT_DTD_PATH);
	}

	@Override
	public void initializeActions() {
		// The select, create, link, note and delete actions are only built and added for an
		// editable controller; zoom, fit, actual size and search are added in every case.
		if (isEditable()) {
			select = new Select();
			newStructureType = new NewStructuredType();
			newRefLink = new NewReferenceLink();
			newEmbeddedStructureLink = new NewEmbeddedStructureLink();
			newCollectionOfRefsLink = new NewCollectionOfRefsLink();
			newCollectionOfEmbeddedStructureLink = new NewCollectionOfEmbeddedStructureLink();
			newNote = new NewNote();
			delete = new Delete();
			add(select);
			add(newStructureType);
			add(newRefLink);
			add(newEmbeddedStructureLink);
			add(newCollectionOfRefsLink);
			add(newCollectionOfEmbeddedStructureLink);
			add(newNote);
			add(delete);
		}
		zoomIn = new ZoomIn();
		add(zoomIn);
		zoomOut = new ZoomOut();
		add(zoomOut);
		fitScreen = new FitScreen();
		add(fitScreen);
		actualSize = new ActualSize();
		add(actualSize);
		search = new Search();
		add(search);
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
	
	public ZoomIn getZoomIn() {
		return zoomIn;
	}
	
	public ZoomOut getZoomOut() {
		return zoomOut;
	}
	
	@Override
	public String getToolBarName() {
		return Messages.getString("ControllerDataTypes.DataTypes");
	}

	@Override
	public DesignPartView getDesignPartView() {
		return dpv;
	}

	@Override
	public void setDesignPartView(DesignPartView dpv) {
		this.dpv = dpv;
	}
	
	  /**
	   * Editing defaults to allowed; only a design loaded from the database whose design part has
	   * a repository OID is restricted, and then it is editable only when checked out by the
	   * current user.
	   */
	  public void updateActions()
	  {
	    boolean isEditable = true;
	    if ((getDesign().isLoadFromDB()) && (getDesignPartView().getDesignPart().getRepositoryOID() != null)) {
	      isEditable = getDesignPartView().getDesignPart().isCheckedOutByMe();
	    }
	    
	    // The workspace's read-only status is refreshed before the seven editing actions are
	    // toggled; Select is left out, so it stays enabled either way.
	    getDesignPartView().getWorkSpace().updateReadOnlyStatus();
	    
	    setEnabled(newStructureType, isEditable);
	    setEnabled(newRefLink, isEditable);
	    setEnabled(newEmbeddedStructureLink, isEditable);
	    setEnabled(newCollectionOfRefsLink, isEditable);
	    setEnabled(newCollectionOfEmbeddedStructureLink, isEditable);
	    setEnabled(newNote, isEditable);
	    setEnabled(delete, isEditable);
	  }
	  
	/**
	 * Collects point pairs from the glass pane and turns each pair into a new element of a
	 * structured type; the type code picks reference, embedded structure or a collection of
	 * either. Each constructor starts collecting at once, and every finished pair starts a new
	 * round, so link mode lasts until stopWaiting is called.
	 */
	public class STCollector implements PointsEnteredCallback
	{
	   private GlassComponent glassComp;
	   // 1 = reference, 2 = embedded structure, 3 = collection of references, 4 = collection of embedded structures
	   private int type = 1;
	   
	   /**
	    * Leaves type at 1, a plain reference; NewReferenceLink uses this form, the other link
	    * actions pass 2, 3 or 4.
	    */
	   public STCollector() {
		   glassComp = null;
		   startCollecting();
	   }
	   
	   public STCollector(int type) { 
		   this.type = type;
		   
		   glassComp = null;
		   
		   startCollecting(); 
	   }
	   
	   /**
	    * Clears the workspace selection before arming the glass pane, so highlighted cells from
	    * earlier work are not carried into the link gesture.
	    */
	   public void startCollecting()
	   {
	     getDesignPartView().getWorkSpace().clearSelection();
	     
	     collect();
	   }
	   
	   /**
	    * Registers this object as callback for two points; the glass pane later hands them to
	    * pointsSelected, the first as source and the second as target.
	    */
	   private void collect()
	   {
	     glassComp = getDesignPartView().getGlassPane();
	     glassComp.getPoints(this, 2);
	   }
	   
	   /**
	    * glassComp is null only if collect has not run yet; otherwise stopAll ends the pending
	    * point request, so a later click does not create a link.
	    */
	   public void stopWaiting()
	   {
	    if (glassComp != null)
	      glassComp.stopAll();
	   }
	   
	   /**
	    * Rectangle input is ignored; only point pairs create links.
	    */
	   public void rectangleSelected(Rectangle r)
	   {
	   }
	   
	   /**
	    * Point 0 picks the source and point 1 the target; if both miss a structured type cell,
	    * both messages show in one error dialog (message type 0 is JOptionPane.ERROR_MESSAGE).
	    * Collecting restarts whether or not a link was created.
	    */
	   public void pointsSelected(Point[] points)
	   {
	     TVStructuredType source = getTopViewFor(points[0]);
	     TVStructuredType target = getTopViewFor(points[1]);
	     
	     List<String> errorList = new ArrayList<String>();
	     if (source == null) {
	       errorList.add(Messages.getString("ControllerDataTypes.NoSourceObjectSelected"));
	     }
	     if (target == null) {
	       errorList.add(Messages.getString("ControllerDataTypes.NoTargetObjectSelected"));
	     }
	     if (errorList.size() == 0) {
	       createRelation(source, target);
	     } else {
	       JOptionPane.showMessageDialog(getDesignPartView(), 
	         errorList.toArray(), 
	         Messages.getString("ControllerDataTypes.NewReference"), 0);
	     }
	     startCollecting();
	   }
	   
	   public void pointSelected(Point point) {}
	   
	   /**
	    * Takes the first workspace cell at the point and accepts it only if it is a
	    * StructuredTypeDiagramCell; empty space or any other cell kind gives null, which
	    * pointsSelected reports as a missing object.
	    */
	   private TVStructuredType getTopViewFor(Point location)
	   {
	     Object obj = getDesignPartView().getWorkSpace().getFirstCellForLocation(location.getX(), location.getY());
	     if ((obj != null) && ((obj instanceof StructuredTypeDiagramCell)))
	     {
	       return (TVStructuredType)((StructuredTypeDiagramCell)obj).getTopView();
	     }
	     
	     return null;
	   }
	   
	   /**
	    * Only embedded structures (types 2 and 4) are checked, while references and collections of
	    * references pass unchecked. A pair is refused with an error dialog when either type is a
	    * parent of the other, or when the source already holds an element of the target's type.
	    * Note the argument order: target first, then source.
	    */
	   private boolean hasValidContainment(StructuredType target, StructuredType source)
	   {
		   if (this.type == 2 || this.type == 4) {
			   if (target.isParentOf(source)) {
				   JOptionPane.showMessageDialog(Ide.getMainWindow(), 
						   MessageFormat.format(Messages.getString("ControllerDataTypes.TypePartOf"), source.getName(), target.getName()), 
						   Messages.getString("ControllerDataTypes.ForbidenSelfContainment"), JOptionPane.ERROR_MESSAGE);
				   return false;
			   } else if (source.isParentOf(target)) {
				   JOptionPane.showMessageDialog(Ide.getMainWindow(), 
						   MessageFormat.format(Messages.getString("ControllerDataTypes.TypePartOf"), source.getName(), target.getName()), 
						   Messages.getString("ControllerDataTypes.ForbidenSelfContainment"), JOptionPane.ERROR_MESSAGE);
				   return false;
			   }
			   
			   if (source.containsElementOfStructuredType(target)) {
				   JOptionPane.showMessageDialog(Ide.getMainWindow(), 
						   MessageFormat.format(Messages.getString("ControllerDataTypes.CyclicContainment"), source.getName()), 
						   Messages.getString("ControllerDataTypes.ForbidenCyclicContainment"), JOptionPane.ERROR_MESSAGE);
				   return false;
			   }
		   }
	        
	     return true;
	   }
	   
	   /**
	    * A null model on either side ends the call silently; a pair refused by hasValidContainment
	    * also stops here after its dialog. Otherwise one log line is written for the chosen type,
	    * and the element name prefixes are read from the source's design part, cast to
	    * DataTypesDesign.
	    */
	   private void createRelation(TVStructuredType source, TVStructuredType target) {
		   StructuredType sourceType = (StructuredType)source.getModel();
		   StructuredType targetType = (StructuredType)target.getModel();
		   
	       if ((sourceType == null) || (targetType == null)) {
		         return;
		   }
	       if (!hasValidContainment(targetType, sourceType)) {
		         return;
		   }
	       if (this.type == 1) {
		         ApplicationView.log(MessageFormat.format(Messages.getString("ControllerDataTypes.CreateReferenceTo"), new Object[] { sourceType.getName() }));
		   } else if (this.type == 2) {
			     ApplicationView.log(MessageFormat.format(Messages.getString("ControllerDataTypes.CreateUsageOf"), new Object[] { sourceType.getName() }));
		   } else if (this.type == 3) {
			     ApplicationView.log(MessageFormat.format(Messages.getString("ControllerDataTypes.CreateCollectionOfReferences"), new Object[] { sourceType.getName() }));
		   } else if (this.type == 4) {
			     ApplicationView.log(MessageFormat.format(Messages.getString("ControllerDataTypes.CreateCollectionOf"), new Object[] { sourceType.getName() }));
		   }
		   
		   DataTypesDesign dataTypesDesign = (DataTypesDesign)sourceType.getDesignPart();
		   if ((this.type == 1) || (this.type == 2)) {
			     // The new element is owned by the target type and added to it before its type is
			     // set. For type 1 it is flagged as a reference, so with a source named ADDRESS it
			     // is named getReferencePrefix() followed by ADDRESS.
			     TypeElement typeElement = new TypeElement(targetType.getDesignPart(), targetType);
			     typeElement.setDesign(targetType.getDesign());
			     targetType.add(typeElement);
			     typeElement.setType(sourceType);
			     if (this.type == 1) {
				       typeElement.setReference(true);
				       typeElement.setName(dataTypesDesign.getReferencePrefix() + sourceType.getName());
			       } else {
			    	     typeElement.setName(dataTypesDesign.getEmbeddedStructuredTypePrefix() + sourceType.getName());
			       }
			     // updateReference runs last, after type, reference flag and name are all set.
			     typeElement.updateReference();
		   } else if ((this.type == 3) || (this.type == 4)) {
			     // Reuses or creates the collection type over the source; the flag is true only
			     // for type 3, which asks for a collection of references rather than of embedded
			     // structures.
			     CollectionType collectionType = 
			       dataTypesDesign.getOrCreateCollectionFor(sourceType, this.type == 3);
			     TypeElement typeElement = new TypeElement(targetType.getDesignPart(), targetType);
			     typeElement.setDesign(targetType.getDesign());
			     targetType.add(typeElement);
			     typeElement.setType(collectionType);
			     if (this.type == 3) {
			    	   typeElement.setName(dataTypesDesign.getCollectionOfRefsPrefix() + sourceType.getName());
			       } else {
			    	   typeElement.setName(dataTypesDesign.getCollectionPrefix() + sourceType.getName());
			       }
			     typeElement.updateReference();
		   }
	   }
	   
	   /**
	    * Points from the glass pane are given in workspace coordinates, which is what
	    * getFirstCellForLocation expects.
	    */
	   public Component getTargetCoordinateSpace() {
		   return getDesignPartView().getWorkSpace();
	   }
	}
	
		/**
		 * Menu and toolbar action that calls the application view's search with the argument 5; it
		 * draws separators after itself in both the menu and the toolbar.
		 */
		class Search extends MDBAction {
		
			private Search() {
				super(
						MenuUtils.getMnemonicStr(SEARCH_CAPTION),
						getConfiguration().getIcon("SEARCH_ICON", getPreferredIconSize()));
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
	
			public void doActionPerformed(ActionEvent e) {
				getApplicationView().search(5);
			}
	
		}

	/**
	 * Resets zoom on the view returned by getCurrentDPV, not on the stored dpv field.
	 */
	class ActualSize extends MDBAction {

		private ActualSize() {
			super(
					MenuUtils.getMnemonicStr(ACTUAL_SIZE_CAPTION),
					getConfiguration().getIcon("ACTUAL_SIZE_ICON",
							getPreferredIconSize()));
			setMnemonic(MenuUtils.getMnemonicKey(ACTUAL_SIZE_CAPTION));
			setAllowedInToolbar(true);
		}

		@Override
		public boolean addSeparatorAfter() {
			return true;
		}

		public void doActionPerformed(ActionEvent e) {
			getApplicationView().getCurrentDPV().actualSize();
		}

	}

	/**
	 * Scales the view from getCurrentDPV so the diagram fits the visible area; a menu separator
	 * follows it.
	 */
	class FitScreen extends MDBAction {

		private FitScreen() {
			super(
					MenuUtils.getMnemonicStr(FIT_SCREEN_CAPTION),
					getConfiguration().getIcon("FIT_SCREEN_ICON",
							getPreferredIconSize()));
			setMnemonic(MenuUtils.getMnemonicKey(FIT_SCREEN_CAPTION));
			setAllowedInToolbar(true);
		}

		@Override
		public boolean addSeparatorAfter() {
			return true;
		}

		public void doActionPerformed(ActionEvent e) {
			 getApplicationView().getCurrentDPV().fitScreen();
		}

	}

	/**
	 * Zooms the view from getCurrentDPV out; allowed on the toolbar and followed by a menu
	 * separator.
	 */
	class ZoomOut extends MDBAction {

		private ZoomOut() {
			super(MenuUtils.getMnemonicStr(ZOOM_OUT_CAPTION),
					getConfiguration().getIcon("ZOOM_OUT_ICON",
							getPreferredIconSize()));
			setMnemonic(MenuUtils.getMnemonicKey(ZOOM_OUT_CAPTION));
			setAllowedInToolbar(true);
		}

		@Override
		public boolean addSeparatorAfter() {
			return true;
		}

		public void doActionPerformed(ActionEvent e) {
			getApplicationView().getCurrentDPV().zoomOut();
		}

	}

	class ZoomIn extends MDBAction {

		private ZoomIn() {
			super(MenuUtils.getMnemonicStr(ZOOM_IN_CAPTION), getConfiguration()
					.getIcon("ZOOM_IN_ICON", getPreferredIconSize()));
			setMnemonic(MenuUtils.getMnemonicKey(ZOOM_IN_CAPTION));
			setAllowedInToolbar(true);
		}

	    /**
	     * Adds a toolbar separator only for an editable controller, where the editing actions
	     * follow the view actions.
	     */
	    public boolean addToolbarSeparator() {
	        return isEditable();
	     }
	    
		public void doActionPerformed(ActionEvent e) {
			getApplicationView().getCurrentDPV().zoomIn();
		}

	}

	/**
	 * Toggle action that puts the workspace into delete mode with drawing ID 6 and the delete
	 * cursor.
	 */
	class Delete extends MDBAction {

		private Delete() {
			super(MenuUtils.getMnemonicStr(DELETE_CAPTION), getConfiguration()
					.getIcon("DELETE_ICON", getPreferredIconSize()));
			setMenuPath(OBJECT_DTD_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(DELETE_CAPTION));
			setObjectAction(true);
		}

		public boolean isToggleButton() {
			return true;
		}

		/**
		 * Stops any link collector first, or the glass pane would keep waiting for a point pair
		 * while deletion is active.
		 */
		public void doActionPerformed(ActionEvent e) {
			if (stCollector != null) {
				stCollector.stopWaiting();
			}

			getDesignPartView().getWorkSpace().setDrawnObjectID(6);
			getDesignPartView().getWorkSpace().setCursor(Diagram.DELETE_CURSOR);
			updateToolbar(this);
		}

	}

	/**
	 * Toggle action for placing a note: drawing ID 5 with a crosshair cursor, after stopping any
	 * link collector.
	 */
	class NewNote extends MDBAction {

		private NewNote() {
			super(MenuUtils.getMnemonicStr(NEW_NOTE_CAPTION), getConfiguration()
					.getIcon("NOTE_ICON", getPreferredIconSize()));
			setMenuPath(OBJECT_DTD_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(NEW_NOTE_CAPTION));
			setObjectAction(true);
		}

		public boolean isToggleButton() {
			return true;
		}

		public void doActionPerformed(ActionEvent e) {
			if (stCollector != null) {
				stCollector.stopWaiting();
			}

			getDesignPartView().getWorkSpace().setDrawnObjectID(5);
			getDesignPartView().getWorkSpace()
					.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			updateToolbar(this);
		}

	}

	/**
	 * Link mode for a collection of embedded structures; all four link actions share drawing ID 1
	 * with the line cursor, and only the collector's type code tells them apart.
	 */
	class NewCollectionOfEmbeddedStructureLink extends MDBAction {

		private NewCollectionOfEmbeddedStructureLink() {
			super(MenuUtils.getMnemonicStr(NEW_COLLECTION_OF_EMBEDDED_STRUCTURE_CAPTION),
					getConfiguration()
							.getIcon("NEW_COL_COMPOSITIONS_ICON",
									getPreferredIconSize()));
			setMenuPath(OBJECT_DTD_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(NEW_COLLECTION_OF_EMBEDDED_STRUCTURE_CAPTION));
			setObjectAction(true);
		}

		public boolean isToggleButton() {
			return true;
		}

		/**
		 * The old collector is stopped before the new one is built, because the STCollector
		 * constructor clears the selection and arms the glass pane again at once.
		 */
		public void doActionPerformed(ActionEvent e) {
			getDesignPartView().getWorkSpace().setDrawnObjectID(1);
			getDesignPartView().getWorkSpace().setCursor(Diagram.LINE_CURSOR);
			updateToolbar(this);
			if (stCollector != null) {
				stCollector.stopWaiting();
			}
			stCollector = new STCollector(4);
		}

	}

	/**
	 * Link mode for a collection of references; it builds the collector with type 3, which makes
	 * createRelation wrap the source in a collection type.
	 */
	class NewCollectionOfRefsLink extends MDBAction {

		private NewCollectionOfRefsLink() {
			super(MenuUtils.getMnemonicStr(NEW_COLLECTION_OF_REFERENCE_CAPTION), getConfiguration()
					.getIcon("NEW_COL_REFS_ICON",
							getPreferredIconSize()));
			setMenuPath(OBJECT_DTD_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(NEW_COLLECTION_OF_REFERENCE_CAPTION));
			setObjectAction(true);
		}

		public boolean isToggleButton() {
			return true;
		}

		public void doActionPerformed(ActionEvent e) {
			getDesignPartView().getWorkSpace().setDrawnObjectID(1);
			getDesignPartView().getWorkSpace().setCursor(Diagram.LINE_CURSOR);
			updateToolbar(this);
			if (stCollector != null) {
				stCollector.stopWaiting();
			}
			stCollector = new STCollector(3);
		}

	}

	/**
	 * Link mode for an embedded structure; type 2 goes through the containment and cycle checks
	 * before the element is added.
	 */
	class NewEmbeddedStructureLink extends MDBAction {

		private NewEmbeddedStructureLink() {
			super(MenuUtils.getMnemonicStr(NEW_EMBEDDED_STRUCTURE_CAPTION),
					getConfiguration().getIcon("NEW_COMPOSITION_ICON",
							getPreferredIconSize()));
			setMenuPath(OBJECT_DTD_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(NEW_EMBEDDED_STRUCTURE_CAPTION));
			setObjectAction(true);
		}

		public boolean isToggleButton() {
			return true;
		}

		public void doActionPerformed(ActionEvent e) {
			getDesignPartView().getWorkSpace().setDrawnObjectID(1);
			getDesignPartView().getWorkSpace().setCursor(Diagram.LINE_CURSOR);
			updateToolbar(this);
			if (stCollector != null) {
				stCollector.stopWaiting();
			}
			stCollector = new STCollector(2);
		}

	}

	/**
	 * Link mode for a plain reference; the no-argument collector keeps type 1, which skips the
	 * containment checks.
	 */
	class NewReferenceLink extends MDBAction {

		private NewReferenceLink() {
			super(MenuUtils.getMnemonicStr(NEW_REFERENCE_CAPTION),
					getConfiguration().getIcon("NEW_REFERENCE_ICON",
							getPreferredIconSize()));
			setMenuPath(OBJECT_DTD_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(NEW_REFERENCE_CAPTION));
			setObjectAction(true);
		}

		public boolean isToggleButton() {
			return true;
		}

		public void doActionPerformed(ActionEvent e) {
			getDesignPartView().getWorkSpace().setDrawnObjectID(1);
			getDesignPartView().getWorkSpace().setCursor(Diagram.LINE_CURSOR);
			updateToolbar(this);
			if (stCollector != null) {
				stCollector.stopWaiting();
			}
			stCollector = new STCollector();
		}

	}

	/**
	 * Toggle action for placing a new structured type: drawing ID 17 with a crosshair cursor,
	 * after stopping any link collector.
	 */
	class NewStructuredType extends MDBAction {

		private NewStructuredType() {
			super(MenuUtils.getMnemonicStr(NEW_STRUCTURED_TYPE_CAPTION),
					getConfiguration().getIcon("STRUCTURED_TYPE_ICON",
							getPreferredIconSize()));
			setMenuPath(OBJECT_DTD_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(NEW_STRUCTURED_TYPE_CAPTION));
			setObjectAction(true);
		}

		public boolean isToggleButton() {
			return true;
		}

		public void doActionPerformed(ActionEvent e) {
			if (stCollector != null) {
				stCollector.stopWaiting();
			}

			getDesignPartView().getWorkSpace().setDrawnObjectID(17);
			getDesignPartView().getWorkSpace()
					.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			updateToolbar(this);
		}

	}

	/**
	 * Toggle action that leaves drawing modes: drawing ID -1 and the default cursor, after
	 * stopping any link collector.
	 */
	class Select extends MDBAction {

		private Select() {
			super(MenuUtils.getMnemonicStr(SELECT_CAPTION), getConfiguration()
					.getIcon("SELECT_ICON", getPreferredIconSize()));
			setMenuPath(OBJECT_DTD_PATH);
			setMnemonic(MenuUtils.getMnemonicKey(SELECT_CAPTION));
			setObjectAction(true);
		}

		public boolean isToggleButton() {
			return true;
		}

		public void doActionPerformed(ActionEvent e) {
			if (stCollector != null) {
				stCollector.stopWaiting();
			}

			getDesignPartView().getWorkSpace().setDrawnObjectID(-1);
			getDesignPartView().getWorkSpace().setCursor(
					new Cursor(Cursor.DEFAULT_CURSOR));
			updateToolbar(this);
		}

	}

}
