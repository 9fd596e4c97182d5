/*
 * Applies PLACEMENT lines (position, size and colour) to the views of objects already created by
 * the import. In handle, a placement for the physical design diagram is applied at once by
 * rearrangeTables, which also records the table views it placed. Placements for any other diagram
 * are kept in lines until createObjectsInSubViews is given a map from diagram id to view. After
 * handling, rearrangePhysDes uses the recorded table views to shift all placed views so they start
 * at 20/20. It then lays out the unplaced table views in a grid below them. The grid step reads
 * the xmin, xmax and ymax bounds that rearrangePhysDes sets, so it must run after them.
 */
package oracle.dbtools.crest.imports.var;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.relational.TVFKRelation;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handles PLACEMENT
 * 
 * Placement of an object in the physical design or in a sub view.
 *
 */
public class RHPlacement extends RowHandler{
	public static final String OBJECT_TYPE = "PLACEMENT";
	/**
	 * Kept so handle can compare each placement's diagram id with the physical design id.
	 */
	private Fields constants;
	//table view id to table view with placement data
	private Map viewsWithPlacement = new TreeMap();
	/**
	 * Filled by rearrangePhysDes with the top views of table views that got no usable placement.
	 * arrangeViewsWithoutPositionInVar then consumes it.
	 */
	private List viewsWithNoPlacement = new ArrayList();
	/**
	 * Placement lines for diagrams other than the physical design, deferred to
	 * createObjectsInSubViews.
	 */
	private List lines = new ArrayList();
	private static final Logger LOGGER = new Logger(RHPlacement.class);
	/**
	 * Bounding box of the placed views, first as read and then after the shift to 20/20.
	 */
	int xmin;
	int ymin;
	int xmax;
	int ymax;
	
	public RHPlacement(Design design, Fields constants, List selectedLines, Map allCreatedObjects, List viewLines, List relationLines, Map relationsByTarget, List entityLines, List synonymLines) {
		super(design, constants, selectedLines, allCreatedObjects, viewLines, relationLines, relationsByTarget, entityLines, synonymLines);
		this.constants = constants;
	}


	public void read(VarFileLine line) {
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			addSelectedLine(line);
		} else {
			nextRead(line);
		}
	}

	public List getAllTypes() {
		List types = new ArrayList();
		types.add(OBJECT_TYPE);
		return types;
	}

	public void handle(VarFileLine line, boolean lastLineInFile) {
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			// The diagram id is compared ignoring case. A match is applied right away; any other
			// diagram is deferred.
			if(getField(line, "PLACEMENT_DIAGRAM_ID").equalsIgnoreCase(constants.getPhysicalDesignID())) {
				rearrangeTables(line);
			} else {
				// A line already deferred is neither added again nor removed a second time from
				// the selected lines.
				if(!lines.contains(line)) {
					lines.add(line);
					removeSelectedLine(line);
				}
			}
		} else {
			nextHandler(line, lastLineInFile);
		}
	}
	
	public List getOwnLines() {
		return lines;
	}
	
	/**
	 * sets the placement for all objects in all selected views
	 * @param placementDiagramIdToViewByObjectId
	 */
	public void createObjectsInSubViews(Map placementDiagramIdToViewByObjectId) {
		for (Iterator iter = lines.iterator(); iter.hasNext();) {
			VarFileLine line = (VarFileLine) iter.next();
			// When the IS_COOL field constant equals 1000, no sub-view placement is applied at
			// all.
			if(((Integer)getFieldConstants().get("IS_COOL")).intValue() != 1000) {
				// Lines whose diagram id has no view in the given map are skipped.
				DesignPartView v = (DesignPartView)placementDiagramIdToViewByObjectId.get(getField(line, "PLACEMENT_DIAGRAM_ID"));
				if(v != null) {
					String castingTableRefId = getField(line, "PLACEMENT_TABLE_ID");
					DesignObject g = (DesignObject)getAllCreatedObjects().get(castingTableRefId);
					if(g != null) {
						try {
							int left = Integer.parseInt(getField(line, "PLACEMENT_LEFT"));
							int top = Integer.parseInt(getField(line, "PLACEMENT_TOP"));
							int width = Integer.parseInt(getField(line, "PLACEMENT_WIDTH"));
							int height = Integer.parseInt(getField(line, "PLACEMENT_HEIGHT"));
							// Skipped only when both sizes are zero; for example, width 0 with
							// height 50 is still applied.
							if(width != 0 || height != 0) {//a placement with zero size is skipped
								// A null result means no view was created in the sub view, and the
								// line is ignored.
								TopView viewOfObject = ((ContainerView)g.getTopView()).createViewSynonim(v);
								boolean synonymExists = viewOfObject != null;
								if(synonymExists) {
									// Bounds go through the cell view when one exists, otherwise
									// straight to the view.
									if(viewOfObject.getCellView() != null) {
										viewOfObject.getCellView().setNewBounds(new Rectangle(left, top, width, height));
									} else {
										viewOfObject.setBounds(new Rectangle(left, top, width, height));
									}
									// Table views placed in a sub view also get their foreign key
									// relations added there.
									if(viewOfObject instanceof TVTable) {
										((TVTable)viewOfObject).addTVFKRelations();
									}
								}
							}
						} catch (NumberFormatException e) {
							// A bad number skips only this line. It is logged and reported as an
							// import warning, and the loop goes on.
							StringBuffer buffer = new StringBuffer("wrong Format in RHPlacement.createObjectsInSubViews: ");
							buffer.append(line.getLine());
							LOGGER.error(buffer.toString(), e);
							importLog.addWarning("Error occured while creating objects in subview near " + line);
						}
					}
				}
			}
		}
	}
	private void rearrangeTables(VarFileLine line) {
		// Same IS_COOL gate as for sub views: 1000 disables placement.
		if(((Integer)getFieldConstants().get("IS_COOL")).intValue() != 1000) {
			String castingTableRefId = getField(line, "PLACEMENT_TABLE_ID");
			DesignObject g = (DesignObject)getAllCreatedObjects().get(castingTableRefId);
			if(g != null) {
				try {
					int left = Integer.parseInt(getField(line, "PLACEMENT_LEFT"));
					int top = Integer.parseInt(getField(line, "PLACEMENT_TOP"));
					int width = Integer.parseInt(getField(line, "PLACEMENT_WIDTH"));
					int height = Integer.parseInt(getField(line, "PLACEMENT_HEIGHT"));
					// The colour is parsed before anything is applied, so a malformed colour also
					// skips the bounds.
					int color = Integer.parseInt(getField(line, "PLACEMENT_COLOR"));
					if(width != 0 || height != 0) {//a placement with zero size is skipped
						TopView v = g.getTopView();
						if(v != null) {
							if(v.getCellView() != null) {
								v.getCellView().setNewBounds(new Rectangle(left, top, width, height));
							} else {
								v.setBounds(new Rectangle(left, top, width, height));
							}
							// Only table views are recorded. Tables are moved by rearrangePhysDes
							// whether placed or not.
							if(g instanceof TableView) {
								viewsWithPlacement.put(g.getObjectID(), g);
							}
							setColor(v, color);
						}
					}
				} catch (NumberFormatException e) {
					StringBuffer buffer = new StringBuffer("wrong Format in RHPlacement.replaceTables: ");
					buffer.append(line.getLine());
					LOGGER.error(buffer.toString(), e);
					importLog.addWarning("Error occured while rearranging tables in subview near " + line);
				}
				// Runs whether or not parsing succeeded, but only when the object was found. A
				// line for an unknown object stays selected.
				removeSelectedLine(line);
			}
		}
	}
	
	/**
	 * Moves the placed tables and views so that they start at 20/20, and gives
	 * views with no placement data in the var file a place below them.
	 * (Views whose placement data has a wrong format also count as not placed.)
	 *
	 */
	public void rearrangePhysDes() {
		// Union of the bounds of every placed table view and every table. It stays null if there
		// are none.
		Rectangle bounds = null;
		int numViews = 0;
		Collection topViewsToMove = new ArrayList();
		for (Iterator iter = getDesign().getRelationalDesign().getTableViewSet().iterator(); iter.hasNext();) {
			// Counts every table view and table, placed or not.
			numViews++;
			TableView tableView = (TableView) iter.next();
			TopView topView = tableView.getTopView();
			TableView hit = (TableView)viewsWithPlacement.get(tableView.getObjectID()); 
			// Table views not recorded by rearrangeTables are kept for the grid layout instead of
			// being moved.
			if(hit == null) {
				viewsWithNoPlacement.add(topView);
			} else {
				topViewsToMove.add(topView);
				if(bounds == null) {
					bounds = new Rectangle(topView.getBounds());
				} else {
					bounds.add(topView.getBounds());
				}
			}
		}
		// Every table is moved and widens the bounds, with or without placement data.
		for (Iterator iter = getDesign().getRelationalDesign().getTableSet().iterator(); iter.hasNext();) {
			numViews++;
			Table t = (Table) iter.next();
			TopView topView = t.getTopView();
			topViewsToMove.add(topView);
			if(bounds == null) {
				bounds = new Rectangle(topView.getBounds());
			} else {
				bounds.add(topView.getBounds());
			}
		}
		// Example: bounds at x -50, y 100, size 300 by 200 give offsets 70 and -80. So xmax
		// becomes 250+70=320 and ymax 300-80=220.
		if(numViews > 0 && bounds != null) {
			xmin = bounds.x;
			ymin = bounds.y;
			xmax = bounds.x + bounds.width;
			ymax = bounds.y + bounds.height;
			//correct bounds - so all positions in subviews are > 0
			//set x y start to 20
			int offsetX = 20 - bounds.x;
			int offsetY = 20 - bounds.y;
			translateComponents(offsetX, offsetY, topViewsToMove);
			xmin = 20;
			ymin = 20;
			xmax += offsetX;
			ymax += offsetY; 

			arrangeViewsWithoutPositionInVar();
		}
	}
	/**
	 * Shifts each given top view by the offsets, then moves the foreign key edges of the main view
	 * by the same amount so they stay attached.
	 */
	private void translateComponents(int offsetX, int offsetY, Collection topViewsToMove) {
		for (Iterator iter = topViewsToMove.iterator(); iter.hasNext();) {
			TopView topView = (TopView) iter.next();
			Point point = topView.getLocation();
			point.x += offsetX;
			point.y += offsetY;
			topView.setLocation(point);
		}
		//move the points of the foreign key edges in the main view as well
		for (Iterator iter = getDesign().getRelationalDesign().getFKIndexAssociationSet().iterator(); iter.hasNext();) {
			FKIndexAssociation fk = (FKIndexAssociation) iter.next();
			DesignPartView mainView = fk.getDesignPart().getMainView();
			TVFKRelation tvFKRelation = (TVFKRelation) fk.getViewFor(mainView);
			if(tvFKRelation != null) {
				EdgeView edgeView = (EdgeView) tvFKRelation.getCellView();
				if(edgeView != null) {
					Object[] points = edgeView.getPoints().toArray();
					// The first and last points are left unchanged; only the inner bend points are
					// shifted before update() refreshes the edge.
					for (int i = 1; i < points.length -1; i++) {
						Object object = points[i];
						if(object instanceof Point) {
							Point point = (Point) object;
							point.x += offsetX;
							point.y += offsetY;
						} else if(object instanceof DiagramConstants.SerializablePoint2D) {
							DiagramConstants.SerializablePoint2D point = (DiagramConstants.SerializablePoint2D) object;
							point.x += offsetX;
							point.y += offsetY;
						}
					}
					edgeView.update();
				} else {
					//no edge view - move the stored edge points instead
					Object[] edgePoints = tvFKRelation.getEdgePoints().toArray();
					for (int i = 0; i < edgePoints.length; i++) {
						Object object = edgePoints[i];
						if(object instanceof Point) {
							Point point = (Point) object;
							point.x += offsetX;
							point.y += offsetY;
						} else if(object instanceof DiagramConstants.SerializablePoint2D) {
							DiagramConstants.SerializablePoint2D point = (DiagramConstants.SerializablePoint2D) object;
							point.x += offsetX;
							point.y += offsetY;
						}
					}
				}
			}
		}
		
	}
	/**
	 * Example: xmin 20, xmax 320, ymax 220 and a workspace height of 1000 give a start at y 240.
	 * That allows w=300/230=1 column and h=760/140=5 rows, so 5 slots.
	 */
	private void arrangeViewsWithoutPositionInVar() {
		int width = 210;
		int height = 120;
		int gap = 20;
		Design design = getDesign();
		Dimension workSpaceSize = design.getRelationalDesign().getMainView().getConfiguration().getWorkSpaceSize();
		int x = xmin;
		int y = ymax + gap;
		int maxWidth = xmax;//width of the old placement
		int maxHeight = workSpaceSize.height;
		int numNoPlacementTables = viewsWithNoPlacement.size();
		int w = (maxWidth - x) / (width + gap);
		int h = (maxHeight - y) / (height + gap);
		// If the slots are too few, the row width grows to the full workspace width. For instance,
		// a width of 1200 gives 1180/230=5 columns, so 25 slots.
		if(h * w < numNoPlacementTables) {
			maxWidth = workSpaceSize.width;
			w = (maxWidth - x) / (width + gap);
		}
		//shrink the boxes until all views fit
		while(h * w < numNoPlacementTables) {
			width = width - gap;
			height = height - gap;
			if(width < gap || height < gap) {
				return;
			}
			w = (maxWidth - x) / (width + gap);
			h = (maxHeight - y) / (height + gap);
		}
		
		Iterator iter = viewsWithNoPlacement.iterator();
		for(int i=0; i<h; i++) {
			// Because y is reset to ymax+gap after each row, row i lands at
			// ymax+gap+i*(height+gap).
			y = y + (i*(height + gap));
			for(int j=0; j<w; j++) {
				// Because x is reset to xmin after each slot, column j lands at
				// xmin+j*(width+gap).
				x = x + (j*(width + gap));
				// Layout stops as soon as the views run out, even mid-row.
				if(!iter.hasNext()) {
					return;
				}
				TopView topView = (TopView) iter.next();
				if(topView.getCellView() != null) {
					topView.getCellView().setNewBounds(new Rectangle(x, y, width , height));
				} else {
					topView.setBounds(new Rectangle(x, y, width , height));
				}
				x = xmin;
			}
			y = ymax + gap;
		}
	}
	/**
	 * sets the background color of the view
	 * @param topView
	 * @param intColor red in bits 0 to 7, green in bits 8 to 15, blue in bits 16 to 23
	 */
	public static void setColor(TopView topView, int intColor) {
		int blue = getBlue(intColor);
		int green = getGreen(intColor);
		int red = getRed(intColor);
		Color color = new Color(red, green, blue);
		topView.setBackgroundColor(color);
		topView.setUseDefaultColor(false);
	}
	/**
	 * Gets bits 0 to 7.
	 */
	private static int getRed(int colorInt) {
		return colorInt & 0xff;
	}
	/**
	 * gets bits 8 to 15 of color
	 * @param colorInt
	 * @return
	 */
	private static int getGreen(int colorInt) {
		// Masking before the shift keeps the result in 0 to 255.
		return (colorInt & 0xff00) >> 8;
	}
	/**
	 * gets bits 16 to 23 of color
	 * @param colorInt
	 * @return
	 */
	private static int getBlue(int colorInt) {
		// Masking first clears the sign bit, so even a negative int yields 0 to 255.
		return (colorInt & 0xff0000) >> 16;
	}
}
