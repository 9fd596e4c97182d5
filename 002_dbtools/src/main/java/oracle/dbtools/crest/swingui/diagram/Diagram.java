/*
 * Draws and edits the diagram for one design part view. Model objects are wrapped in cells and
 * inserted into the diagram model: vertex cells get default bounds and border attributes, and edge
 * cells get arrowhead attributes chosen by cell kind or design object type. Removal methods scan
 * the layout cache roots for cells whose model object equals the given one, then remove those
 * cells together with their descendants. The constructor takes grid, colour, read-only state and
 * an optional drop target from the design part view, and builds the overview panel from a scroll
 * pane that is created lazily. updateSettings reapplies view settings and rebuilds edge routing,
 * and setDPVtoNull releases the view, the selection listeners and the model references.
 */
package oracle.dbtools.crest.swingui.diagram;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;

import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DiagramView;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.Legend;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.datatypes.AbstractDTObject;
import oracle.dbtools.crest.model.design.datatypes.DTInheritance;
import oracle.dbtools.crest.model.design.datatypes.DTReference;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.RaggedHLink;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InOutParams;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.MDBAction;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.diagram.datatypes.DTDiagramCell;
import oracle.dbtools.crest.swingui.diagram.datatypes.InheritanceEdge;
import oracle.dbtools.crest.swingui.diagram.datatypes.ReferenceEdge;
import oracle.dbtools.crest.swingui.diagram.datatypes.StructuredTypeDiagramCell;
import oracle.dbtools.crest.swingui.diagram.datatypes.StructuredTypeView;
import oracle.dbtools.crest.swingui.diagram.event.DiagramSelectionListener;
import oracle.dbtools.crest.swingui.diagram.graph.AbstractCellView;
import oracle.dbtools.crest.swingui.diagram.graph.AttributeMap;
import oracle.dbtools.crest.swingui.diagram.graph.CellMapper;
import oracle.dbtools.crest.swingui.diagram.graph.CellView;
import oracle.dbtools.crest.swingui.diagram.graph.ConnectionSet;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramModel;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultPort;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramViewDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramViewView;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.diagram.graph.LabelDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.LabelView;
import oracle.dbtools.crest.swingui.diagram.graph.LegendDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.LegendView;
import oracle.dbtools.crest.swingui.diagram.graph.MarqueeHandler;
import oracle.dbtools.crest.swingui.diagram.graph.NoteDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.NoteView;
import oracle.dbtools.crest.swingui.diagram.graph.PortView;
import oracle.dbtools.crest.swingui.diagram.graph.TypeSubstitutionEdge;
import oracle.dbtools.crest.swingui.diagram.logical.ArcDiagramCell;
import oracle.dbtools.crest.swingui.diagram.logical.ArcView;
import oracle.dbtools.crest.swingui.diagram.logical.EntityDiagramCell;
import oracle.dbtools.crest.swingui.diagram.logical.EntityView;
import oracle.dbtools.crest.swingui.diagram.logical.EntityViewDiagramCell;
import oracle.dbtools.crest.swingui.diagram.logical.EntityViewView;
import oracle.dbtools.crest.swingui.diagram.logical.RelationEdge;
import oracle.dbtools.crest.swingui.diagram.multidimensional.CubeDiagramCell;
import oracle.dbtools.crest.swingui.diagram.multidimensional.CubeView;
import oracle.dbtools.crest.swingui.diagram.multidimensional.DimensionDiagramCell;
import oracle.dbtools.crest.swingui.diagram.multidimensional.DimensionView;
import oracle.dbtools.crest.swingui.diagram.multidimensional.LevelDiagramCell;
import oracle.dbtools.crest.swingui.diagram.multidimensional.LevelView;
import oracle.dbtools.crest.swingui.diagram.multidimensional.LinkEdge;
import oracle.dbtools.crest.swingui.diagram.multidimensional.MDDiagramCell;
import oracle.dbtools.crest.swingui.diagram.multidimensional.RaggedHLinkEdge;
import oracle.dbtools.crest.swingui.diagram.process.AgentDiagramCell;
import oracle.dbtools.crest.swingui.diagram.process.AgentView;
import oracle.dbtools.crest.swingui.diagram.process.DFDiagramCell;
import oracle.dbtools.crest.swingui.diagram.process.FlowEdge;
import oracle.dbtools.crest.swingui.diagram.process.InOutParamsDiagramCell;
import oracle.dbtools.crest.swingui.diagram.process.InOutParamsView;
import oracle.dbtools.crest.swingui.diagram.process.ProcessDiagramCell;
import oracle.dbtools.crest.swingui.diagram.process.ProcessView;
import oracle.dbtools.crest.swingui.diagram.process.StoreDiagramCell;
import oracle.dbtools.crest.swingui.diagram.process.StoreView;
import oracle.dbtools.crest.swingui.diagram.process.TransformationDiagramCell;
import oracle.dbtools.crest.swingui.diagram.process.TransformationView;
import oracle.dbtools.crest.swingui.diagram.relational.FKArcDiagramCell;
import oracle.dbtools.crest.swingui.diagram.relational.FKArcView;
import oracle.dbtools.crest.swingui.diagram.relational.FKEdge;
import oracle.dbtools.crest.swingui.diagram.relational.TableDiagramCell;
import oracle.dbtools.crest.swingui.diagram.relational.TableView;
import oracle.dbtools.crest.swingui.diagram.relational.TableViewDiagramCell;
import oracle.dbtools.crest.swingui.diagram.relational.TableViewView;
import oracle.dbtools.crest.swingui.logical.DPVLogical;

/**
 * Swing graph component with shared cursors, default sizes and tool IDs as static state, plus
 * per-instance links to the application view, the design part view, the lazily created scroll pane
 * and the overview panel.
 */
public class Diagram extends AbstractDiagram {

	/**
	 * Default sizes in diagram units. addContainer uses the container pair when a rectangle's
	 * width or height is 0, while addNote, addLabel and addDiagramView fill in their own pairs
	 * before calling it.
	 */
	public static final int DEFAULT_CONTAINER_WIDTH = 170;
	public static final int DEFAULT_CONTAINER_HEIGHT = 110;
	public static final int DEFAULT_NOTE_WIDTH = 95;
	public static final int DEFAULT_NOTE_HEIGHT = 40;
	public static final int DEFAULT_PROCESS_WIDTH = 130;
	public static final int DEFAULT_PROCESS_HEIGHT = 90;
	public static final int DEFAULT_AGENT_WIDTH = 80;
	public static final int DEFAULT_AGENT_HEIGHT = 80;
	public static final int DEFAULT_STORE_WIDTH = 140;
	public static final int DEFAULT_STORE_HEIGHT = 30;
	public static final int DEFAULT_CUBE_SIZE = 80;
	public static final int DEFAULT_LEVEL_WIDTH = 80;
	public static final int DEFAULT_LEVEL_HEIGHT = 30;
	public static final int DEFAULT_DIMENSION_WIDTH = 80;
	public static final int DEFAULT_DIMENSION_HEIGHT = 30;
	/**
	 * Structured types share the container defaults, and addStructuredType goes through
	 * addContainer, which applies that same pair.
	 */
	public static final int DEFAULT_STRUCTURED_TYPE_WIDTH = DEFAULT_CONTAINER_WIDTH;
	public static final int DEFAULT_STRUCTURED_TYPE_HEIGHT = DEFAULT_CONTAINER_HEIGHT;
	
	/**
	 * addContainer sets this border colour on every vertex it inserts.
	 */
	public static final Color DEFAULT_BORDER_COLOR = Color.blue;
	public static final int DEFAULT_DIAGRAM_VIEW_WIDTH = 140;
	public static final int DEFAULT_DIAGRAM_VIEW_HEIGHT = 100;
	
    /**
     * zoomIn multiplies the scale by this value and zoomOut divides by it, so two zoom-ins from
     * 1.0 give 1.3 and then 1.69.
     */
    public final static double ZOOM_FACTOR = 1.3;

	public final static Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 10);
	/**
	 * These cursors are built once, when the class is initialised, from images held by
	 * GUIConfiguration, and every diagram shares them. The hotspot at (1,1) sits just inside the
	 * image's top-left corner.
	 */
	public final static Cursor DELETE_CURSOR = Toolkit.getDefaultToolkit().createCustomCursor(GUIConfiguration.getInstance().getImage("CR_DELETE"), new Point(1, 1), "DELETE_CURSOR");
	public final static Cursor LINE_CURSOR = Toolkit.getDefaultToolkit().createCustomCursor(GUIConfiguration.getInstance().getImage("CR_LINE"), new Point(1, 1), "LINE_CURSOR");
	public final static Cursor MERGE_CURSOR = Toolkit.getDefaultToolkit().createCustomCursor(GUIConfiguration.getInstance().getImage("CR_MERGE"), new Point(1, 1), "MERGE_CURSOR");
	public final static Cursor DRAG_YES_CURSOR = Toolkit.getDefaultToolkit().createCustomCursor(GUIConfiguration.getInstance().getImage("CR_DRAG_YES"), new Point(1, 1), "DRAG_YES_CURSOR");
	public final static Cursor DRAG_NO_CURSOR = Toolkit.getDefaultToolkit().createCustomCursor(GUIConfiguration.getInstance().getImage("CR_DRAG_NO"), new Point(1, 1), "DRAG_NO_CURSOR");

	/**
	 * Tool IDs stored through setDrawnObjectID. DRAWN_OBJECT_NONE (-1) is the starting value and
	 * means no drawing tool is active, and DELETE_OBJECT shares the same numbering as the drawing
	 * tools.
	 */
	public static final int DRAWN_OBJECT_NONE = -1;
	public static final int DRAWN_OBJECT_ENTITY = 0;
	public static final int DRAWN_OBJECT_RELATION = 1;
	public static final int DRAWN_OBJECT_TABLE = 2;
	public static final int DRAWN_OBJECT_FK = 3;
	public static final int DRAWN_OBJECT_VIEW = 4;
	public static final int DRAWN_OBJECT_TEXT = 5;
	public static final int DELETE_OBJECT = 6;
	public static final int DRAWN_OBJECT_PROCESS = 7;
	public static final int DRAWN_OBJECT_AGENT = 8;
	public static final int DRAWN_OBJECT_STORE = 9;
	public static final int DRAWN_OBJECT_FLOW = 10;
	public static final int DRAWN_OBJECT_CUBE = 11;
	public static final int DRAWN_OBJECT_LEVEL = 12;
	public static final int DRAWN_OBJECT_DIMENSION = 13;
	public static final int DRAWN_OBJECT_LINK = 14;
	public static final int DRAWN_OBJECT_TRANSFORMATION = 15;
	public static final int DRAWN_OBJECT_RAGEDH_LINK = 16;
	public static final int DRAWN_OBJECT_STRUCTURED_TYPE = 17;
	public static final int DRAWN_OBJECT_TYPE_SUBSTITUTION = 18;
	public static final int DRAWN_OBJECT_ENTIY_VIEW = 19;

	/**
	 * The numbering continues without gaps from 19, so any new tool ID must not reuse 20 to 24.
	 */
	public static final int DRAWN_OBJECT_UDCLASS = 20;
	public static final int DRAWN_OBJECT_UDCOMPOSITION = 21;
	public static final int DRAWN_OBJECT_UDASSOCIATION = 22;		
	public static final int DRAWN_OBJECT_PDCLASS = 23;
	public static final int DRAWN_OBJECT_ARC = 24;

	/**
	 * Notation indices. getNotations returns display names for indices 0 and 1, in that order.
	 */
	public static final int BACHMAN_NOTATION = 0;
	public static final int BARKER_NOTATION = 1;
	public static final int IE_NOTATION = 2;
	
	/**
	 * Stays null until getScrollPane first runs; the constructor triggers that through
	 * createOverview. setDPVtoNull clears it.
	 */
	private JScrollPane scrollPane;
	private String name;
	private JPanel overview;
	private ApplicationView appView;
	/**
	 * Current tool, one of the DRAWN_OBJECT_* or DELETE_OBJECT values; only the accessors touch it
	 * here.
	 */
	private int drawnObjectID = DRAWN_OBJECT_NONE;
	private MDBAction currentAction;
		
	/**
	 * setCursor, updateSettings and isRestricted's first check allow for this being null, which
	 * happens after setDPVtoNull.
	 */
	private DesignPartView dpv;

	/**
	 * Modes read by alignSelected's switch. A value not listed here matches no case, so nothing
	 * changes.
	 */
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_TOP = 1;
	public static final int EQUAL_WIDTH = 3;
	public static final int EQUAL_HEIGHT = 4;

	/**
	 * dpv must be non-null, because showGrid and getDesignPart are called on it without a check,
	 * whereas appView may be null. createOverview runs after the component is configured, and it
	 * creates the scroll pane that wraps this diagram.
	 */
	public Diagram(ApplicationView appView, DesignPartView dpv) {
		super(new DefaultDiagramModel());
		this.appView = appView;
		this.dpv = dpv;
		setMarqueeHandler(new MarqueeHandler(this));
		setGridEnabled(true);
		// The grid is always enabled for snapping, and the design part view only decides whether
		// it is drawn.
		setGridVisible(dpv.showGrid());
		if (appView != null) {
			setBackground(dpv.getDiagramColor());
		}
		
		setHandleColor(Color.blue);
		setEditable(false);
		setAntiAliased(true);
		setGridColor(Color.gray);
		// In a restricted view cells cannot be moved or resized. updateReadOnlyStatus recomputes
		// both flags later, in either direction.
		if (isRestricted()) {
			setMoveable(false);
			setSizeable(false);
		}
		// Swing shows tooltips only for components registered with the shared ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(this);
		setFont(DEFAULT_FONT);
		createOverview();		
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		// Only relational and data-type designs accept drops, and only when the application view
		// supplies a listener. The drop target accepts copy, move and link actions and is active
		// from the start.
		if ((dpv.getDesignPart() instanceof RelationalDesign || dpv.getDesignPart() instanceof DataTypesDesign) && appView != null && appView.getDropTargetListener()!=null) {
			setDropTarget(new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK, appView.getDropTargetListener(), true));
		}
	}

	/**
	 * Returns two names whose positions match BACHMAN_NOTATION and BARKER_NOTATION.
	 */
	public static Object[] getNotations() {
		List<Object> notations = new ArrayList<Object>();
		notations.add("Bachman");
		notations.add("Barker");
		return notations.toArray();
	}

	/**
	 * Unlike the constructor, this also switches moving and resizing back on once the view is no
	 * longer restricted.
	 */
	public void updateReadOnlyStatus() {		
		setMoveable(!isRestricted());
		setSizeable(!isRestricted());
	}

	/**
	 * The cursor is copied to the design part view's glass pane so that the same cursor shows when
	 * the glass pane is on top. The null check covers a diagram whose view has been released by
	 * setDPVtoNull.
	 */
	public void setCursor(Cursor cursor) {
		super.setCursor(cursor);
		if (dpv != null) {
			dpv.getGlassPane().setCursor(cursor);
		}
	}

	/**
	 * Counts selected vertex cells, meaning DefaultDiagramCell instances that are not edges. More
	 * than one is required, because alignSelected uses the first as the reference and only moves
	 * the rest.
	 */
	public boolean canAlign() {
		int cellCount = 0;
		Object[] cells = this.getSelectionCells();
		for (int i = 0; i < cells.length; i++) {
			Object obj = cells[i];
			if (obj instanceof DefaultDiagramCell && !(obj instanceof DefaultEdge)) {
				cellCount++;
			}
		}
		return cellCount > 1;
	}

	/**
	 * The first selected vertex, in selection order, supplies the reference value, and each later
	 * vertex gets that x, y, width or height while keeping its other three values. For example,
	 * with ALIGN_LEFT and vertices at x=10, 40 and 75, the second and third move to x=10. Edges
	 * and non-cell objects are skipped.
	 */
	public void alignSelected(int alignType) {
		Object[] cells = this.getSelectionCells();
		// -1 means no reference value has been taken yet
		int value = -1;
		for (int i = 0; i < cells.length; i++) {
			Object obj = cells[i];
			if (obj instanceof DefaultDiagramCell && !(obj instanceof DefaultEdge)) {
				int x;
				int y;
				int width;
				int height;
				switch (alignType) {
				case ALIGN_LEFT: {
					if (value == -1) {
						// getBounds().getBounds() turns the Rectangle2D into the smallest integer
						// Rectangle that encloses it, so fractional bounds are rounded outward.
						value = ((DefaultDiagramCell) obj).getCellView().getBounds().getBounds().x;
					} else {
						y = ((DefaultDiagramCell) obj).getCellView().getBounds().getBounds().y;
						width = ((DefaultDiagramCell) obj).getCellView().getBounds().getBounds().width;
						height = ((DefaultDiagramCell) obj).getCellView().getBounds().getBounds().height;
						((DefaultDiagramCell) obj).getCellView().setNewBounds(new Rectangle(value, y, width, height));
					}
					break;
				}
				case ALIGN_TOP: {
					if (value == -1) {
						value = ((DefaultDiagramCell) obj).getCellView().getBounds().getBounds().y;
					} else {
						x = ((DefaultDiagramCell) obj).getCellView().getBounds().getBounds().x;
						width = ((DefaultDiagramCell) obj).getCellView().getBounds().getBounds().width;
						height = ((DefaultDiagramCell) obj).getCellView().getBounds().getBounds().height;
						((DefaultDiagramCell) obj).getCellView().setNewBounds(new Rectangle(x, value, width, height));
					}
					break;
				}
				case EQUAL_WIDTH: {
					if (value == -1) {
						value = ((DefaultDiagramCell) obj).getCellView().getBounds().getBounds().width;
					} else {
						x = ((DefaultDiagramCell) obj).getCellView().getBounds().getBounds().x;
						y = ((DefaultDiagramCell) obj).getCellView().getBounds().getBounds().y;
						height = ((DefaultDiagramCell) obj).getCellView().getBounds().getBounds().height;
						((DefaultDiagramCell) obj).getCellView().setNewBounds(new Rectangle(x, y, value, height));
					}
					break;
				}
				case EQUAL_HEIGHT: {
					if (value == -1) {
						value = ((DefaultDiagramCell) obj).getCellView().getBounds().getBounds().height;
					} else {
						x = ((DefaultDiagramCell) obj).getCellView().getBounds().getBounds().x;
						y = ((DefaultDiagramCell) obj).getCellView().getBounds().getBounds().y;
						width = ((DefaultDiagramCell) obj).getCellView().getBounds().getBounds().width;
						((DefaultDiagramCell) obj).getCellView().setNewBounds(new Rectangle(x, y, width, value));
					}
					break;
				}
				}
			}
		}
	}

	
	/**
	 * Checks three conditions in order: a read-only design part view, viewer mode with a design
	 * that is not new, and logical-only mode for any view that is not the logical one. If none
	 * applies, the diagram is editable.
	 */
	private boolean isRestricted() {
		if(dpv!=null){
			if(dpv.isReadOnly()){
				return true;
			}
		}
		if(ApplicationView.IS_VIEWER){
			if(!dpv.getDesign().isNewDesign()){
				return true;
			}
		}
		if(ApplicationView.LOGICAL_MODEL_ONLY){
			return !(dpv instanceof DPVLogical);
		}		
		return false;
	}
	
	/**
	 * Does nothing in a restricted view. Otherwise each selected DefaultDiagramCell carries out
	 * its own deletion, and other selected objects are ignored.
	 */
	public void deleteSelected() {		
		if (!isRestricted()) {
			Object[] cells = getSelectionCells();
			for (int i = 0; i < cells.length; i++) {
				Object cell = cells[i];
				if (cell instanceof DefaultDiagramCell) {
					((DefaultDiagramCell) cell).deleteSelected();
				}
			}
		} else {
			if(ApplicationView.LOGICAL_MODEL_ONLY){
			}
		}
	}

	/**
	 * Works from the design part view's selection rather than the diagram's. A single object goes
	 * through deleteSelected, several go through DefaultDiagramCell.deleteObjects in one call, and
	 * an empty selection does nothing.
	 */
	public void deleteAllSelected() {
		if (!isRestricted()) {
			Object[] objs = getDesignPartView().getSelectedObjects();
			if (objs.length == 1) {
				deleteSelected();
			} else if (objs.length > 1) {
				DefaultDiagramCell.deleteObjects(objs, getAppView());
			}
		}
	}

	/**
	 * getEdges leaves out self-referencing edges, so those keep their z-order.
	 */
	public void SendAllLinesToBack() {
		Object[] array = getEdges();
		getDiagramLayoutCache().toBack(array);
	}

	/**
	 * Every edge here comes from getEdges, so self-referencing edges are left alone. The finally
	 * block resets TVConnector.updateSettings even when a step throws, so the flag is set only
	 * while this method runs.
	 */
	public void updateSettings() {
		try {
			TVConnector.updateSettings = true;
			Object[] edges = getEdges();
			boolean autoRoute = false;
			if (dpv != null) {
				setGridVisible(dpv.showGrid());
				setBackground(dpv.getDiagramColor());
				autoRoute = dpv.isAutoRoute();
			}
			// With auto-routing on, every edge is given simple routing and its stored bend points
			// are marked for removal, so the router recomputes its path.
			if (autoRoute) {
				AttributeMap map = new AttributeMap();
				DiagramConstants.setRouting(map, DiagramConstants.ROUTING_SIMPLE);
				DiagramConstants.setRemoveAttributes(map, new Object[] { "points" });
				this.setSelectionAttributes(map, getEdges());
			} else {
				// Without auto-routing, each edge's current points are copied first, because
				// removing the "routing" and "points" attributes changes the view's point list.
				// The copies are then put back through addPoints with keepEnds set.
				AttributeMap map = new AttributeMap();
				Map<DefaultEdge, List> points = new HashMap<DefaultEdge, List>();
				for (int i = 0; i < edges.length; i++) {
					DefaultEdge edge = (DefaultEdge) edges[i];					
					EdgeView ev = (EdgeView) edge.getTopView().getCellView();
					List oldPoints0 = ev.getPoints();				
					points.put(edge, clonePoints(oldPoints0));
				}
				DiagramConstants.setRemoveAttributes(map, new Object[] { "routing", "points" });
				this.setSelectionAttributes(map, edges);				
				Iterator<DefaultEdge> it = points.keySet().iterator();
				while (it.hasNext()) {
					DefaultEdge edge = it.next();
										
					List oldPoints = points.get(edge);					
					// keepEnds=true lets addPoints move the end ports to the saved first and last
					// points, for designs loaded at version 2.3 or later.
					addPoints(edge, oldPoints, true);
					CellView cv = edge.getCellView();
					cv.update();					
					if (dpv.showLabels()) {
						EdgeView ev = (EdgeView) edge.getTopView().getCellView();
						ev.refreshLabels();
					}
				}
				
			}

			// Rebuilding the views after the attribute edits, then pushing edges behind the
			// vertices, keeps lines from drawing over boxes.
			getDiagramLayoutCache().reload();
			getDiagramLayoutCache().toBack(edges);

			// Logical designs also get fixBoxInBox after the changes.
			if (dpv != null && dpv.getDesignPart() instanceof LogicalDesign) {
				LogicalDesign ld = (LogicalDesign) dpv.getDesignPart();
				ld.fixBoxInBox(dpv);
			}
			repaint();
			// Each edge view is updated last, after the reload and repaint, so it recomputes from
			// the restored attributes.
			for (int i = 0; i < edges.length; i++) {
				EdgeView ev = (EdgeView) ((DefaultEdge) edges[i]).getCellView();
				ev.update();
			}
		} finally {
			TVConnector.updateSettings = false;
		}
	}

	/**
	 * Returns a new list of Point2D.Double copies; for a PortView entry the copy is made from its
	 * point. Because nothing in the result is shared, later edits to the view's points leave the
	 * snapshot intact. Any other entry type fails the Point2D cast.
	 */
	private List clonePoints(List oldPoints0) {
		List newPoints = new ArrayList();
		Iterator it = oldPoints0.iterator();		
		while (it.hasNext()) {
			Object obj = it.next();			
			Point2D pt;
			if (obj instanceof PortView) {
				pt = ((PortView) obj).getPoint();
			} else {
				pt = (Point2D) obj;
			}						
			newPoints.add(new Point2D.Double(pt.getX(), pt.getY()));
		}
		return newPoints;
	}

	/**
	 * Looks only at top-level roots of the layout cache and leaves out edges whose view reports a
	 * self-reference. Order follows the roots array.
	 */
	public Object[] getEdges() {
		List<Object> list = new ArrayList<Object>();
		CellView[] roots = getDiagramLayoutCache().getRoots();
		for (int i = 0; i < roots.length; i++) {
			CellView view = roots[i];
			Object obj = view.getCell();
			if (obj instanceof DefaultEdge && !((EdgeView) ((DefaultEdge) obj).getCellView()).isSelfReference()) {
				list.add(obj);
			}
		}
		return list.toArray();
	}

	/**
	 * Same filter as getEdges, plus a test that the edge view's bounds intersect r. Edges that
	 * only touch r without overlapping it are not included.
	 */
	public Object[] getEdgesUnder(Rectangle2D r) {
		List<Object> list = new ArrayList<Object>();
		CellView[] roots = getDiagramLayoutCache().getRoots();
		for (int i = 0; i < roots.length; i++) {
			CellView view = roots[i];
			Object obj = view.getCell();
			if (obj instanceof DefaultEdge && !((EdgeView) ((DefaultEdge) obj).getCellView()).isSelfReference() && r.intersects(((DefaultEdge) obj).getCellView().getBounds())) {
				list.add(obj);
			}
		}
		return list.toArray();
	}

	/**
	 * Copies the attributes into a new Hashtable so the caller's map is left unchanged, then drops
	 * "bounds" and "points" so this call never moves or reshapes cells. Because Hashtable rejects
	 * nulls, a null key or value in the input throws here.
	 */
	public void setSelectionAttributes(Map attributes, Object[] selection) {
		Hashtable tempAttrib = new Hashtable(attributes);
		tempAttrib.remove("bounds");
		tempAttrib.remove("points");
		editCells(this, selection, tempAttrib);
	}

	/**
	 * Every selected cell is given the same attribute map, and all of them are applied in a single
	 * layout cache edit. A null argument or an empty selection does nothing.
	 */
	public void editCells(AbstractDiagram graph, Object[] selection, Map attributes) {
		if (graph != null && attributes != null && selection != null) {
			if (selection.length > 0) {
				Hashtable change = new Hashtable();
				for (int i = 0; i < selection.length; i++) {
					change.put(selection[i], attributes);
				}
				graph.getDiagramLayoutCache().edit(change, null, null, null);
			}
		}
	}

	/**
	 * Checked in order and the first instanceof match wins, so a new cell subclass must come
	 * before any type it extends. Any other cell gets a ContainerView.
	 */
	protected AbstractCellView createVertexView(AbstractDiagram graph, CellMapper mapping, Object cell) {
		if (cell instanceof EntityDiagramCell) {
			return new EntityView(cell, graph, mapping);
		} else if (cell instanceof EntityViewDiagramCell) {
			return new EntityViewView(cell, graph, mapping);
		} else if (cell instanceof TableDiagramCell) {
			return new TableView(cell, graph, mapping);
		} else if (cell instanceof TableViewDiagramCell) {
			return new TableViewView(cell, graph, mapping);
		} else if (cell instanceof NoteDiagramCell) {
			return new NoteView(cell, graph, mapping);
		} else if (cell instanceof LegendDiagramCell) {
			return new LegendView(cell, graph, mapping);
		} else if (cell instanceof LabelDiagramCell) {
			return new LabelView(cell, graph, mapping);
		} else if (cell instanceof ProcessDiagramCell) {
			return new ProcessView(cell, graph, mapping);
		} else if (cell instanceof TransformationDiagramCell) {
			return new TransformationView(cell, graph, mapping);
		} else if (cell instanceof AgentDiagramCell) {
			return new AgentView(cell, graph, mapping);
		} else if (cell instanceof StoreDiagramCell) {
			return new StoreView(cell, graph, mapping);
		} else if (cell instanceof InOutParamsDiagramCell) {
			return new InOutParamsView(cell, graph, mapping);
		} else if (cell instanceof CubeDiagramCell) {
			return new CubeView(cell, graph, mapping);
		} else if (cell instanceof LevelDiagramCell) {
			return new LevelView(cell, graph, mapping);
		} else if (cell instanceof DimensionDiagramCell) {
			return new DimensionView(cell, graph, mapping);
		} else if (cell instanceof StructuredTypeDiagramCell) {
			return new StructuredTypeView(cell, graph, mapping);
		} else if (cell instanceof ArcDiagramCell) {
			return new ArcView(cell, graph, mapping);
		}
		else if (cell instanceof FKArcDiagramCell) {
			return new FKArcView(cell, graph, mapping);
		}
		else if (cell instanceof DiagramViewDiagramCell) {
			return new DiagramViewView(cell, graph, mapping);
		}

		return new ContainerView(cell, graph, mapping);
	}

	private void createOverview() {
		// Construct the overview panel linked to the graph
		overview = OverviewPanel.createOverviewPanel(this, getScrollPane().getViewport());
	}

	public JPanel getNavigatorPanel() {
		return overview;
	}

	/**
	 * Each of these add methods wraps the model object in its cell type and inserts it through
	 * addContainer, which fills in a zero width or height and may change r.
	 */
	public DefaultDiagramCell addEntity(Entity entity, Rectangle r) {
		EntityDiagramCell cell = new EntityDiagramCell(entity);
		addContainer(cell, r);
		return cell;
	}

	
	/**
	 * The arc cell is sent to the back after insertion so it draws under the cells already placed.
	 */
	public DefaultDiagramCell addArc(Arc arc, Rectangle r) {
		ArcDiagramCell cell = new ArcDiagramCell(arc);
		addContainer(cell, r);	
		getDiagramLayoutCache().toBack(new Object[] { cell });
		return cell;
	}

	
	/**
	 * Like addArc, this sends the foreign-key arc cell behind the existing cells once it is
	 * inserted.
	 */
	public DefaultDiagramCell addFKArc(FKArc fkarc, Rectangle r) {
		FKArcDiagramCell cell = new FKArcDiagramCell(fkarc);
		addContainer(cell, r);	
		getDiagramLayoutCache().toBack(new Object[] { cell });
		return cell;
	}

	public DefaultDiagramCell addTable(Table table, Rectangle r) {
		TableDiagramCell cell = new TableDiagramCell(table);
		addContainer(cell, r);
		return cell;
	}

	public DefaultDiagramCell addTableView(oracle.dbtools.crest.model.design.relational.TableView view, Rectangle r) {
		TableViewDiagramCell cell = new TableViewDiagramCell(view);
		addContainer(cell, r);
		return cell;
	}
	
	public DefaultDiagramCell addEntityView(oracle.dbtools.crest.model.design.logical.EntityView entityview, Rectangle r) {
		EntityViewDiagramCell cell = new EntityViewDiagramCell(entityview);
		addContainer(cell, r);
		return cell;
	}

	/**
	 * The note defaults are applied before addContainer, so its container defaults never apply
	 * here. For example, r=(10,10,0,0) becomes (10,10,95,40). The caller's Rectangle is changed in
	 * place.
	 */
	public DefaultDiagramCell addNote(Note note, Rectangle r) {
		NoteDiagramCell cell = new NoteDiagramCell(note);
		if (r.width == 0) {
			r.width = DEFAULT_NOTE_WIDTH;
		}
		if (r.height == 0) {
			r.height = DEFAULT_NOTE_HEIGHT;
		}
		addContainer(cell, r);
		return cell;
	}
	
	/**
	 * These are the same values addContainer would fill in, so a legend is sized like any
	 * container.
	 */
	public DefaultDiagramCell addLegend(Legend legend, Rectangle r) {
		LegendDiagramCell cell = new LegendDiagramCell(legend);
		if (r.width == 0) {
			r.width = DEFAULT_CONTAINER_WIDTH;
		}
		if (r.height == 0) {
			r.height = DEFAULT_CONTAINER_HEIGHT;
		}
		addContainer(cell, r);
		return cell;
	}

	/**
	 * Labels use the note sizes, not the container sizes.
	 */
	public DefaultDiagramCell addLabel(Label label, Rectangle r) {
		LabelDiagramCell cell = new LabelDiagramCell(label);
		if (r.width == 0) {
			r.width = DEFAULT_NOTE_WIDTH;
		}
		if (r.height == 0) {
			r.height = DEFAULT_NOTE_HEIGHT;
		}
		addContainer(cell, r);
		return cell;
	}
	
	/**
	 * A zero width or height is replaced with 140 or 100 before addContainer runs.
	 */
	public DefaultDiagramCell addDiagramView(DiagramView view, Rectangle r) {
		DiagramViewDiagramCell cell = new DiagramViewDiagramCell(view);
		if (r.width == 0) {
			r.width = DEFAULT_DIAGRAM_VIEW_WIDTH;
		}
		if (r.height == 0) {
			r.height = DEFAULT_DIAGRAM_VIEW_HEIGHT;
		}
		addContainer(cell, r);
		return cell;
	}

	/**
	 * The process, transformation, agent, store and parameter cells below all get container sizes,
	 * because none of them sets its own defaults.
	 */
	public DefaultDiagramCell addProcess(oracle.dbtools.crest.model.design.process.Process process, Rectangle r) {
		ProcessDiagramCell cell = new ProcessDiagramCell(process);
		addContainer(cell, r);
		return cell;
	}

	public DefaultDiagramCell addTransformation(Transformation trans, Rectangle r) {
		TransformationDiagramCell cell = new TransformationDiagramCell(trans);
		addContainer(cell, r);
		return cell;
	}

	public DefaultDiagramCell addAgent(ExternalAgent agent, Rectangle r) {
		AgentDiagramCell cell = new AgentDiagramCell(agent);
		addContainer(cell, r);
		return cell;
	}

	public DefaultDiagramCell addStore(InfoStore store, Rectangle r) {
		StoreDiagramCell cell = new StoreDiagramCell(store);
		addContainer(cell, r);
		return cell;
	}

	public DefaultDiagramCell addInOutParams(InOutParams inout, Rectangle r) {
		InOutParamsDiagramCell cell = new InOutParamsDiagramCell(inout);
		addContainer(cell, r);
		return cell;
	}

	public DefaultDiagramCell addCube(Cube cube, Rectangle r) {
		CubeDiagramCell cell = new CubeDiagramCell(cube);
		addContainer(cell, r);
		return cell;
	}

	public DefaultDiagramCell addLevel(Level level, Rectangle r) {
		LevelDiagramCell cell = new LevelDiagramCell(level);
		addContainer(cell, r);
		return cell;
	}

	public DefaultDiagramCell addDimension(Dimension dim, Rectangle r) {
		DimensionDiagramCell cell = new DimensionDiagramCell(dim);
		addContainer(cell, r);
		return cell;
	}

	public DefaultDiagramCell addStructuredType(StructuredType type, Rectangle r) {
		StructuredTypeDiagramCell cell = new StructuredTypeDiagramCell(type);
		addContainer(cell, r);
		return cell;
	}
	
	/**
	 * Changes r in place when its width or height is 0; for example (50,60,0,30) becomes
	 * (50,60,170,30). The attributes go in a nested map keyed by the cell, and the cell is
	 * inserted with no connections or parent structure.
	 */
	public void addContainer(DefaultDiagramCell cell, Rectangle r) {
		if (r.width == 0) {
			r.width = DEFAULT_CONTAINER_WIDTH;
		}
		if (r.height == 0) {
			r.height = DEFAULT_CONTAINER_HEIGHT;
		}

		Map change = new Hashtable();
		Map attrib = DiagramConstants.createMap();
		change.put(cell, attrib);
		DiagramConstants.setBounds(attrib, r);
		DiagramConstants.setOpaque(attrib, true);
		DiagramConstants.setBorderColor(attrib, DEFAULT_BORDER_COLOR);

		Object[] entries = new Object[] { cell };
		getModel().insert(entries, change, null, null, null);
	}

	/**
	 * Goes through every root, not just the first match, so duplicate cells for the same container
	 * are all removed. Each match is removed as soon as it is found, together with its
	 * descendants.
	 */
	public void removeContainer(ContainerObject co) {
		CellView[] roots = getDiagramLayoutCache().getRoots();

		for (int i = 0; i < roots.length; i++) {
			CellView view = roots[i];
			Object obj = view.getCell();
			if (obj instanceof ContainerDiagramCell) {
				ContainerDiagramCell cell = (ContainerDiagramCell) obj;
				if (co.equals(cell.getContainer())) {
					Object[] array = new Object[] { cell };
					removeCells(array);
				}
			}

		}
	}

	/**
	 * Shifts all vertices by the same amount so that the smallest x and y among them land at 20,
	 * keeping their positions relative to each other. For example, with a minimum of x=150 and
	 * y=-30, a cell at (150,40) moves to (20,90). Edges are not moved directly, and an empty
	 * diagram is left unchanged.
	 */
	public void alignDiagram() {
		CellView[] roots = getDiagramLayoutCache().getRoots();
		int offsetX = Integer.MAX_VALUE;
		int offsetY = Integer.MAX_VALUE;		
		for (int i = 0; i < roots.length; i++) {
			AbstractCellView view = (AbstractCellView) roots[i];
			if (!(view instanceof EdgeView)) {
				int x = view.getBounds().getBounds().x;
				int y = view.getBounds().getBounds().y;
				offsetX = Math.min(offsetX, x);
				offsetY = Math.min(offsetY, y);
			}
		}

		for (int i = 0; i < roots.length; i++) {
			AbstractCellView view = (AbstractCellView) roots[i];
			if (!(view instanceof EdgeView)) {

				int x = view.getBounds().getBounds().x - offsetX + 20;
				int y = view.getBounds().getBounds().y - offsetY + 20;
				int w = view.getBounds().getBounds().width;
				int h = view.getBounds().getBounds().height;
				view.setNewBounds(new Rectangle(x, y, w, h));				
			}
		}
	}

	/**
	 * Returns the union of the bounds of every root, edges included, or null when there are no
	 * roots. If the first root has no bounds, the union starts from a zero rectangle at the
	 * origin, which pulls the origin into the result.
	 */
	public Rectangle2D getDiagramBounds() {
		CellView[] roots = getDiagramLayoutCache().getRoots();
		Rectangle2D.Double result = null;
		if (roots != null && roots.length > 0) {
			Rectangle2D rect = roots[0].getBounds();
			if (rect != null) {
				result = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
			} else {
				result = new Rectangle2D.Double(0.0, 0.0, 0.0, 0.0);
			}
			for (int i = 1; i < roots.length; i++) {
				rect = roots[i].getBounds();
				if (rect != null) {
					Rectangle2D.union(result, rect, result);
				}
			}
			return result;
		}
		return null;
	}

	/**
	 * Selects root cells only, so children such as ports are not added to the selection
	 * themselves.
	 */
	public void selectAll() {
		CellView[] cells = getDiagramLayoutCache().getRoots();
		List<Object> model = new ArrayList<Object>();
		for (int i = 0; i < cells.length; i++) {
			model.add(cells[i].getCell());
		}
		setSelectionCells(model.toArray());
	}

	/**
	 * Removes every data-flow cell whose process object equals the argument.
	 */
	public void removeProcessObject(AbstractProcessObject process) {
		CellView[] roots = getDiagramLayoutCache().getRoots();

		for (int i = 0; i < roots.length; i++) {
			CellView view = roots[i];
			Object obj = view.getCell();
			if (obj instanceof DFDiagramCell) {
				DFDiagramCell cell = (DFDiagramCell) obj;
				if (process.equals(cell.getProcessObject())) {
					Object[] array = new Object[] { cell };
					removeCells(array);
				}
			}

		}
	}

	/**
	 * Removes every multidimensional cell whose model object equals mdo.
	 */
	public void removeMDObject(AbstractMDObject mdo) {
		CellView[] roots = getDiagramLayoutCache().getRoots();

		for (int i = 0; i < roots.length; i++) {
			CellView view = roots[i];
			Object obj = view.getCell();
			if (obj instanceof MDDiagramCell) {
				MDDiagramCell cell = (MDDiagramCell) obj;
				if (mdo.equals(cell.getMDObject())) {
					Object[] array = new Object[] { cell };
					removeCells(array);
				}
			}

		}
	}
	
	/**
	 * Removes every data-type cell whose model object equals dto.
	 */
	public void removeDTObject(AbstractDTObject dto) {
		CellView[] roots = getDiagramLayoutCache().getRoots();

		for (int i = 0; i < roots.length; i++) {
			CellView view = roots[i];
			Object obj = view.getCell();
			if (obj instanceof DTDiagramCell) {
				DTDiagramCell cell = (DTDiagramCell) obj;
				if (dto.equals(cell.getDTObject())) {
					Object[] array = new Object[] { cell };
					removeCells(array);
				}
			}

		}
	}
	
	/**
	 * Removes every arc cell whose arc equals the argument.
	 */
	public void removeArc(Arc arc) {
		CellView[] roots = getDiagramLayoutCache().getRoots();

		for (int i = 0; i < roots.length; i++) {
			CellView view = roots[i];
			Object obj = view.getCell();
			if (obj instanceof ArcDiagramCell) {
				ArcDiagramCell cell = (ArcDiagramCell) obj;
				if (arc.equals(cell.getArc())) {
					Object[] array = new Object[] { cell };
					removeCells(array);
				}
			}

		}
	}
	
	/**
	 * FKArcDiagramCell exposes its model through getArc, the same as ArcDiagramCell.
	 */
	public void removeFKArc(FKArc fkarc) {
		CellView[] roots = getDiagramLayoutCache().getRoots();

		for (int i = 0; i < roots.length; i++) {
			CellView view = roots[i];
			Object obj = view.getCell();
			if (obj instanceof FKArcDiagramCell) {
				FKArcDiagramCell cell = (FKArcDiagramCell) obj;
				if (fkarc.equals(cell.getArc())) {
					Object[] array = new Object[] { cell };
					removeCells(array);
				}
			}

		}
	}

	/**
	 * The cells are expanded to their descendants before removal, so children such as the ports
	 * that addConnection adds to a vertex are removed with it.
	 */
	public void removeCells(Object[] array) {
		Object[] cells = this.getDescendants(array);
		getModel().remove(cells);
	}

	/**
	 * Unlike removeContainer, this stops after the first matching note.
	 */
	public void removeNote(Note note) {
		CellView[] roots = getDiagramLayoutCache().getRoots();

		for (int i = 0; i < roots.length; i++) {
			CellView view = roots[i];
			Object obj = view.getCell();
			if (obj instanceof NoteDiagramCell) {
				NoteDiagramCell cell = (NoteDiagramCell) obj;
				if (note.equals(cell.getNote())) {
					Object[] array = new Object[] { cell };
					Object[] cells = this.getDescendants(array);
					getModel().remove(cells);
					break;
				}
			}

		}
	}
	
	/**
	 * Stops after the first matching legend.
	 */
	public void removeLegend(Legend legend) {
		CellView[] roots = getDiagramLayoutCache().getRoots();

		for (int i = 0; i < roots.length; i++) {
			CellView view = roots[i];
			Object obj = view.getCell();
			if (obj instanceof LegendDiagramCell) {
				LegendDiagramCell cell = (LegendDiagramCell) obj;
				if (legend.equals(cell.getLegend())) {
					Object[] array = new Object[] { cell };
					Object[] cells = this.getDescendants(array);
					getModel().remove(cells);
					break;
				}
			}

		}
	}
	
	/**
	 * Stops after the first matching label.
	 */
	public void removeLabel(Label label) {
		CellView[] roots = getDiagramLayoutCache().getRoots();

		for (int i = 0; i < roots.length; i++) {
			CellView view = roots[i];
			Object obj = view.getCell();
			if (obj instanceof LabelDiagramCell) {
				LabelDiagramCell cell = (LabelDiagramCell) obj;
				if (label.equals(cell.getLabel())) {
					Object[] array = new Object[] { cell };
					Object[] cells = this.getDescendants(array);
					getModel().remove(cells);
					break;
				}
			}

		}
	}
	
	/**
	 * Collects every top-level label cell and brings them all to the front in one call, so no
	 * other cell covers them.
	 */
	public void LabelsToFront() {
		CellView[] roots = getDiagramLayoutCache().getRoots();
		List labels = new ArrayList();
		for (int i = 0; i < roots.length; i++) {
			CellView view = roots[i];
			Object obj = view.getCell();
			if (obj instanceof LabelDiagramCell) {
				labels.add(obj);
			}
		}
		getDiagramLayoutCache().toFront(labels.toArray());
	}
	
	/**
	 * Stops after the first cell that shows the given diagram view.
	 */
	public void removeDiagramView(DiagramView view) {
		CellView[] roots = getDiagramLayoutCache().getRoots();

		for (int i = 0; i < roots.length; i++) {
			CellView cv = roots[i];
			Object obj = cv.getCell();
			if (obj instanceof DiagramViewDiagramCell) {
				DiagramViewDiagramCell cell = (DiagramViewDiagramCell) obj;
				if (view.equals(cell.getDiagramView())) {
					Object[] array = new Object[] { cell };
					Object[] cells = this.getDescendants(array);
					getModel().remove(cells);
					break;
				}
			}

		}
	}
	
	/**
	 * The cell goes to the back first. Then the edges crossing its bounds are moved back after it,
	 * which leaves them behind the cell. cell must be a DefaultDiagramCell.
	 */
	public void sendToBack(Object cell) {
		getDiagramLayoutCache().toBack(new Object[]{cell});
		Object[] edges = getEdgesUnder(((DefaultDiagramCell)cell).getCellView().getBounds());
		if(edges.length>0){
			getDiagramLayoutCache().toBack(edges);
		}
	}

	/**
	 * Removes every edge that has no top view, as well as every edge whose top view's model equals
	 * obj. A top view has its labels cleared before the edge and its descendants are removed, and
	 * it must be a TVConnector.
	 */
	public void removeConnection(DesignObject obj) {
		CellView[] roots = getDiagramLayoutCache().getRoots();

		for (int i = 0; i < roots.length; i++) {
			CellView view = roots[i];
			Object obj0 = view.getCell();
			if (obj0 instanceof DefaultEdge) {
				DefaultEdge edge = (DefaultEdge) obj0;
				if (edge.getTopView() == null || obj.equals(edge.getTopView().getModel())) {
					if(edge.getTopView()!=null){
						((TVConnector)edge.getTopView()).clearLabels();
					}					
					Object[] array = new Object[] { edge };
					Object[] cells = this.getDescendants(array);
					getModel().remove(cells);
				}
			}
		}
	}

	/**
	 * Picks the edge class from the two cell kinds: entity pairs, table pairs, data-flow pairs and
	 * multidimensional pairs each get their own class, and any other pair gets a DefaultEdge.
	 * Decoration attributes follow from that choice. Each call adds a new port to each end cell,
	 * so a self-connection adds two ports to the same cell.
	 */
	public DefaultEdge addConnection(DefaultDiagramCell drawnFrom, DefaultDiagramCell drawnTo, Color borderColor) {
		Map nestedMap = new Hashtable();
		DefaultEdge edge = null;
		if (drawnFrom instanceof EntityDiagramCell && drawnTo instanceof EntityDiagramCell) {
			edge = new RelationEdge();
		} else if (drawnFrom instanceof TableDiagramCell && drawnTo instanceof TableDiagramCell) {
			edge = new FKEdge();
		} else if (drawnFrom instanceof DFDiagramCell && drawnTo instanceof DFDiagramCell) {
			edge = new FlowEdge();
		} else if (drawnFrom instanceof MDDiagramCell && drawnTo instanceof MDDiagramCell) {
			edge = new LinkEdge();
		} else {
			edge = new DefaultEdge();
		}

		Map edgeAttrib = DiagramConstants.createMap();
		nestedMap.put(edge, edgeAttrib);
		// Every new edge starts with line style 11.
		DiagramConstants.setLineStyle(edgeAttrib, 11);

		if (drawnFrom instanceof EntityDiagramCell && drawnTo instanceof EntityDiagramCell) {

			Object entity1 = ((EntityDiagramCell)drawnFrom).getContainer();
			Object entity2 = ((EntityDiagramCell)drawnTo).getContainer();
			// In the entity-to-entity case the only decoration set is a line begin, and only when
			// the target entity's hierarchical parent is the source entity itself; otherwise the
			// line has no end decorations.
			if(((Entity)entity2).getHierarchicalParent()==(Entity)entity1){
				DiagramConstants.setLineBegin(edgeAttrib, 4);
			}
			
		} else {
			if (edge instanceof FlowEdge) {
				DiagramConstants.setLineEnd(edgeAttrib, 1);
			} else if (edge instanceof LinkEdge) {
				DiagramConstants.setLineEnd(edgeAttrib, 1);
			} else if (edge instanceof FKEdge) {
				DiagramConstants.setLineBegin(edgeAttrib, 2);
			} else {
				DiagramConstants.setLineEnd(edgeAttrib, 2);
			}
			DiagramConstants.setBeginSize(edgeAttrib, 4);
			DiagramConstants.setBeginFill(edgeAttrib, true);
			if (edge instanceof LinkEdge) {				
				// A link gets its special line begin unless the source cell is a dimension.
				if (!(drawnFrom instanceof DimensionDiagramCell)) {
					DiagramConstants.setLineBegin(edgeAttrib, 8);
				}
			} else if (edge instanceof FKEdge) {
				DiagramConstants.setLineEnd(edgeAttrib, 5);
				DiagramConstants.setBeginSize(edgeAttrib, 8);
				DiagramConstants.setEndSize(edgeAttrib, 4);
			} else {
				DiagramConstants.setLineBegin(edgeAttrib, 5);
			}
			DiagramConstants.setEndFill(edgeAttrib, true);
		}
		DiagramConstants.setDisconnectable(edgeAttrib, false);
		boolean autoRoute = false;
		if (dpv != null) {
			autoRoute = dpv.isAutoRoute();
		}
		// Self-connections always get simple routing, whatever the auto-route setting, so the edge
		// can loop back to its own cell.
		if (autoRoute || drawnFrom == drawnTo) {
			DiagramConstants.setRouting(edgeAttrib, DiagramConstants.ROUTING_SIMPLE);
		}
		DiagramConstants.setLineColor(edgeAttrib, borderColor);
		DiagramConstants.setTransferable(edgeAttrib, true);

		// New ports on both cells give this edge its own attachment points, separate from any
		// ports that earlier connections added.
		DefaultPort sourcePort = new DefaultPort();
		drawnFrom.add(sourcePort);

		DefaultPort targetPort = new DefaultPort();
		drawnTo.add(targetPort);

		ConnectionSet cs = new ConnectionSet(edge, sourcePort, targetPort);

		Object[] insertCells = new Object[] { edge };
		// The ConnectionSet attaches the edge to the two ports while it is inserted. Sending the
		// edge to the back afterwards keeps it behind the vertices.
		getModel().insert(insertCells, nestedMap, cs, null, null);
		getDiagramLayoutCache().toBack(insertCells);

		return edge;
	}

	/**
	 * Picks the edge class from the design object's type, checked in order, with DefaultEdge as
	 * the fallback. In the entity-to-entity case only type-substitution edges get decorations.
	 * Inheritance and reference edges use different decorations when drawnFrom == drawnTo.
	 */
	public DefaultEdge addConnection(DefaultDiagramCell drawnFrom, DefaultDiagramCell drawnTo, Color lineColor, Object designObject) {
		Map nestedMap = new Hashtable();
		DefaultEdge edge = null;
		if (designObject instanceof Relation) {
			edge = new RelationEdge();
		} else if (designObject instanceof FKIndexAssociation) {
			edge = new FKEdge();
		} else if (designObject instanceof TypeSubstitution) {
			edge = new TypeSubstitutionEdge();
		}		
		else if (designObject instanceof Flow) {
			edge = new FlowEdge();
		} else if (designObject instanceof Link) {
			edge = new LinkEdge();
		} else if (designObject instanceof RaggedHLink) {
			edge = new RaggedHLinkEdge();
		}
		else if (designObject instanceof DTReference) {
			edge = new ReferenceEdge();
		}
		else if (designObject instanceof DTInheritance) {
			edge = new InheritanceEdge();
		}
		else {
			edge = new DefaultEdge();
		}

		Map edgeAttrib = DiagramConstants.createMap();
		nestedMap.put(edge, edgeAttrib);
		DiagramConstants.setLineStyle(edgeAttrib, 11);
		
		if (drawnFrom instanceof EntityDiagramCell && drawnTo instanceof EntityDiagramCell) {			
			if (edge instanceof TypeSubstitutionEdge) {
				DiagramConstants.setLineBegin(edgeAttrib, 2);
				DiagramConstants.setEndFill(edgeAttrib, false);
				DiagramConstants.setBeginFill(edgeAttrib, false);
				DiagramConstants.setLineEnd(edgeAttrib, 5);
				DiagramConstants.setBeginSize(edgeAttrib, 8);
				DiagramConstants.setEndSize(edgeAttrib, 4);
			}
			
		} else {
			if(edge instanceof InheritanceEdge){
				if(drawnFrom==drawnTo){
					DiagramConstants.setLineEnd(edgeAttrib, 2);
					DiagramConstants.setBeginSize(edgeAttrib, 10);
				}else{
					DiagramConstants.setLineBegin(edgeAttrib, 2);
					DiagramConstants.setBeginSize(edgeAttrib, 10);
					DiagramConstants.setLineEnd(edgeAttrib, 5);
					DiagramConstants.setEndSize(edgeAttrib, 4);
				}
			}
			else if(edge instanceof ReferenceEdge){
				if(drawnFrom==drawnTo){
					DiagramConstants.setLineEnd(edgeAttrib, 1);
				}else{
					DiagramConstants.setLineBegin(edgeAttrib, 1);
					DiagramConstants.setLineEnd(edgeAttrib, 9);
					DiagramConstants.setEndSize(edgeAttrib, 10);
				}
			}
			else{
				if (edge instanceof FlowEdge) {
					DiagramConstants.setLineEnd(edgeAttrib, 1);
				} else if (edge instanceof LinkEdge) {
					DiagramConstants.setLineEnd(edgeAttrib, 1);
				}else if(edge instanceof  RaggedHLinkEdge){
					// A ragged-hierarchy link is drawn dashed and gets the same line end as links
					// and flows.
					DiagramConstants.setDashPattern(edgeAttrib, new float[] { 10f, 4f, 4f, 4f });
					DiagramConstants.setLineEnd(edgeAttrib, 1);
				} else if (edge instanceof FKEdge) {
					DiagramConstants.setLineBegin(edgeAttrib, 2);
				}			
				else if (edge instanceof TypeSubstitutionEdge) {
					// These type-substitution settings are only partly final: the shared block
					// below sets line end 5, begin size 8 and end size 4, and turns both fills off
					// again after BeginFill has been set to true.
					DiagramConstants.setLineBegin(edgeAttrib, 2);
					DiagramConstants.setEndFill(edgeAttrib, false);
					DiagramConstants.setBeginFill(edgeAttrib, false);
				} else {
					DiagramConstants.setLineEnd(edgeAttrib, 2);
				}
				
				DiagramConstants.setBeginSize(edgeAttrib, 4);
				DiagramConstants.setBeginFill(edgeAttrib, true);
				if (edge instanceof LinkEdge) {					
					if (!(drawnFrom instanceof DimensionDiagramCell)) {
						DiagramConstants.setLineBegin(edgeAttrib, 8);
					}
				} else if (edge instanceof FKEdge) {
					DiagramConstants.setLineEnd(edgeAttrib, 5);
					DiagramConstants.setBeginSize(edgeAttrib, 8);
					DiagramConstants.setEndSize(edgeAttrib, 4);
					// An optional foreign key, one whose association is not mandatory, takes its
					// dash pattern from FKIndexAssociation, so mandatory and optional keys look
					// different.
					if (designObject instanceof FKIndexAssociation && !((FKIndexAssociation)designObject).isMandatory()) {
						DiagramConstants.setDashPattern(edgeAttrib, FKIndexAssociation.dashpattern);						
					}					
				}  else if (edge instanceof TypeSubstitutionEdge) {
						DiagramConstants.setLineEnd(edgeAttrib, 5);
						DiagramConstants.setBeginSize(edgeAttrib, 8);
						DiagramConstants.setEndSize(edgeAttrib, 4);
						
				}
				 else {
					DiagramConstants.setLineBegin(edgeAttrib, 5);
				}
				// This runs after BeginFill was set to true above, so for type-substitution edges
				// both ends end up unfilled, while every other edge in this branch ends up with
				// both ends filled.
				if (!(edge instanceof TypeSubstitutionEdge)) {
				DiagramConstants.setEndFill(edgeAttrib, true);
				}else {
					DiagramConstants.setEndFill(edgeAttrib, false);
					DiagramConstants.setBeginFill(edgeAttrib, false);
				}
			}
		}
		DiagramConstants.setDisconnectable(edgeAttrib, false);
		boolean autoRoute = false;
		if (dpv != null) {			
			autoRoute = dpv.isAutoRoute();
		}
		if (autoRoute || drawnFrom == drawnTo) {			
			DiagramConstants.setRouting(edgeAttrib, DiagramConstants.ROUTING_SIMPLE);			
		}		
		DiagramConstants.setLineColor(edgeAttrib, lineColor);
		DiagramConstants.setTransferable(edgeAttrib, true);

		DefaultPort sourcePort = new DefaultPort();
		drawnFrom.add(sourcePort);

		DefaultPort targetPort = new DefaultPort();
		drawnTo.add(targetPort);

		ConnectionSet cs = new ConnectionSet(edge, sourcePort, targetPort);

		Object[] insertCells = new Object[] { edge };
		getModel().insert(insertCells, nestedMap, cs, null, null);
		
		getDiagramLayoutCache().toBack(insertCells);

		return edge;
	}

	/**
	 * Reinserts an existing edge between the given ports using the caller's attribute map as it
	 * is, so no defaults are applied. Unlike addConnection, it adds no ports to any cell. The edge
	 * is sent behind the vertices.
	 */
	public void restoreConnection(DefaultEdge edge, DefaultPort sp, DefaultPort tp, Map attribs) {
		Map nestedMap = DiagramConstants.createMap();
		nestedMap.put(edge, attribs);

		ConnectionSet cs = new ConnectionSet(edge, sp, tp);

		Object[] insertCells = new Object[] { edge };
		getModel().insert(insertCells, nestedMap, cs, null, null);

		getDiagramLayoutCache().toBack(insertCells);
	}

	/**
	 * Scale 1.0 shows diagram units at their actual size.
	 */
	public void actualSize() {
		setScale(1.0);
	}

	public void zoomIn() {
		// Zooming in is allowed only while the scale is below 8.0, so the last step can go past
		// it: 7.0 becomes 9.1, and after that zoomIn does nothing. zoomOut has no lower limit.
		if (getScale() < 8.0)
			setScale(getScale() * ZOOM_FACTOR);
	}

	public void zoomOut() {
		setScale(getScale() / ZOOM_FACTOR);
	}

	/**
	 * Divides the viewport size by the far edge of the cell bounds (x plus width) rather than by
	 * the width alone, so the origin stays in view. The smaller ratio is used and kept between
	 * 0.01 and 16. For example, an 800x600 viewport with cell bounds (100,50,900,550) gives 0.8
	 * and 1.0, so the scale becomes 0.8. Nothing changes when there are no cell bounds.
	 */
	public void fitScreen() {
		Rectangle2D cb = getCellBounds(getRoots());
		if (cb != null) {
			Rectangle r = cb.getBounds();
			if (r != null) {
				java.awt.Dimension d = getScrollPane().getViewport().getExtentSize();
				double x2 = d.getWidth() / (r.x + r.getWidth());
				double y2 = d.getHeight() / (r.y + r.getHeight());
				if (x2 < y2) {
					x2 = Math.max(Math.min(x2, 16.0), 0.01);
					setScale(x2);
				} else {
					y2 = Math.max(Math.min(y2, 16.0), 0.01);
					setScale(y2);
				}
			}
		}
	}

	/**
	 * Created on first call with this diagram as the viewport view. The constructor's
	 * createOverview makes that first call, and later calls return the same pane until
	 * setDPVtoNull clears it.
	 */
	public JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane(this);
		}
		return scrollPane;
	}

	/**
	 * Always null in this class.
	 */
	public AbstractController getController() {
		return null;
	}

	/**
	 * keepEnds=false keeps the edge's current endpoints and puts every given point between them.
	 */
	public void addPoints(DefaultEdge edge, List points) {
		addPoints(edge, points, false);
	}
	
	/**
	 * Builds the complete point list for the edge and sets it as the edge's points attribute. With
	 * keepEnds off, or for designs loaded at a version below 2.3, the view's points at indices 0
	 * and 1 enclose the given points; for example, P0 and P1 with [a,b] become [P0,a,b,P1], and
	 * non-Point2D entries are skipped. With keepEnds on, two distinct end ports and more than one
	 * point, the first and last points move the ports, and only the inner points are kept between
	 * them.
	 */
	public void addPoints(DefaultEdge edge, List points, boolean keepEnds) {

		EdgeView view = (EdgeView) getDiagramLayoutCache().getMapping(edge, false);
		Hashtable nested = new Hashtable();

		ArrayList pointsAR = new ArrayList();
		if (keepEnds && getDesignPartView().getDesign().getLoadedVersion() >= 2.3f) {
			CellView sourceView = view.getSource();
			CellView targetView = view.getTarget();
			// A missing end, or one that is the same as the other as in a self-loop, falls back to
			// enclosing all given points with the view's current points at indices 0 and 1.
			if (sourceView != null && targetView != null && sourceView != targetView) {
				PortView sourcePort = (PortView) sourceView;
				PortView targetPort = (PortView) targetView;
				if (points.size() > 1) {
					Object point = points.get(0);
					if (point instanceof PortView) {
						sourcePort.setPoint(((PortView) point).getPoint());
					} else {
						sourcePort.setPoint((Point2D) point);
					}
					point = points.get(points.size() - 1);
					if (point instanceof PortView) {
						targetPort.setPoint(((PortView) point).getPoint());
					} else {
						targetPort.setPoint((Point2D) point);
					}
				}
				// When fewer than two points are given, the ports keep their positions and the
				// list is just the two port points.
				pointsAR.add(sourcePort.getPoint());
				for (int i = 1; i < points.size() - 1; i++) {
					pointsAR.add((Point2D) points.get(i));
				}
				pointsAR.add(targetPort.getPoint());
			} else {
				Point2D point0 = view.getPoint(0);
				Point2D point1 = view.getPoint(1);
				pointsAR.add(point0);
				if (points.size() > 0) {
					for (int i = 0; i < points.size(); i++) {
						pointsAR.add((Point2D) points.get(i));
					}
				}
				pointsAR.add(point1);
			}
		} else {
			Point2D point0 = view.getPoint(0);
			Point2D point1 = view.getPoint(1);
			pointsAR.add(point0);
			if (points.size() > 0) {
				for (int i = 0; i < points.size(); i++) {
				Object point = points.get(i);
					if(point instanceof Point2D){
						pointsAR.add((Point2D) point);
					}
				}
			}
			pointsAR.add(point1);
		}
		// The list is applied straight to the edge through changeAttributes, which replaces any
		// earlier point list.
		DiagramConstants.setPoints(nested, pointsAR);
		edge.changeAttributes(nested);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ApplicationView getAppView() {
		return appView;
	}

	/**
	 * Returns the last value set, or DRAWN_OBJECT_NONE if none was set.
	 */
	public int getDrawnObjectID() {
		return drawnObjectID;
	}

	public void setDrawnObjectID(int id) {
		drawnObjectID = id;
	}

	/**
	 * Records the click point on the design part view before showing its popup menu there, so code
	 * handling the menu can read where it was opened. This needs dpv to be set.
	 */
	public void showPopupMenu(Point pt) {
		dpv.pt = pt;
		dpv.getPopupMenu().show(this, pt.x, pt.y);
	}
	
	public DesignPartView getDesignPartView() {
		return dpv;
	}

	public MDBAction getCurrentAction() {
		return currentAction;
	}

	public void setCurrentAction(MDBAction currentAction) {
		this.currentAction = currentAction;
	}
	
	/**
	 * Releases the design part view, then removes every DiagramSelectionListener. The listener
	 * array holds pairs of class and listener, so the loop starts at the last pair and steps back
	 * by two. Finally it drops the scroll pane, the overview and the inherited model and selection
	 * references.
	 */
	public void setDPVtoNull(){
		dpv = null;
		Object[] list = listenerList.getListenerList();
		for (int i = list.length - 2; i >= 0; i -= 2) {
			if (list[i] == DiagramSelectionListener.class && list[i + 1] instanceof DiagramSelectionListener) {
				listenerList.remove(DiagramSelectionListener.class, (DiagramSelectionListener) list[i + 1]);
			}
		}
		scrollPane = null;
		overview = null;
		diagramModel = null;
		selectionModel = null;
	}

}
