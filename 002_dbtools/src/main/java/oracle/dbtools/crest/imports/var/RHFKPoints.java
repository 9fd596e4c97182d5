/*
 * Collects POINT rows from an imported var file and turns them into bend points on foreign-key
 * lines in the relational diagrams. The handler chain calls read to register POINT lines and
 * handle to store them in lines, so both must run before either process method.
 * processPointsForPhysical and processPointsForPhysicalSubViews walk the foreign-key rows and find
 * each created FKIndexAssociation by general_id. They then look up the association row for that
 * key and diagram in assList, gather that association's points in order with getAssPoints, and
 * hand them to addFKPoints, which writes them into the key's view. Each process call stores fkList
 * and assList as fields because getAssId reads assList.
 */
package oracle.dbtools.crest.imports.var;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.relational.TVFKRelation;

public class RHFKPoints extends RowHandler {
	public static final String OBJECT_TYPE = "POINT";
	private Fields constants;
	/**
	 * POINT lines kept by collectLines, without duplicates; getAssPoints searches only these.
	 */
	List lines = new ArrayList();
	/**
	 * Set at the start of each process call; getAssId reads assList, so it only works after one of
	 * those calls has stored it.
	 */
	List fkList, assList;
	
	public RHFKPoints(Design aDesign, Fields aConstant, List selectedLines, Map aCreatedObjects, List fkLines, List aAssLines, Map aPKReferences, List rowLines, List  aAllLines) {
		super(aDesign, aConstant, selectedLines, aCreatedObjects, fkLines, aAssLines, aPKReferences, rowLines, aAllLines);
		constants = aConstant;
	}
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.imports.var.RowHandler#read(oracle.dbtools.crest.imports.var.VarFileLine)
	 */
	public void read(VarFileLine aLine) {
		// The type is matched ignoring case; any other line is passed on to the next handler.
		if (aLine.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			addSelectedLine(aLine);
		}
		else nextRead(aLine);
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.imports.var.RowHandler#getAllTypes()
	 */
	public List getAllTypes() {
		List types = new ArrayList();
		types.add(OBJECT_TYPE);
		return types;
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.imports.var.RowHandler#handle(oracle.dbtools.crest.imports.var.VarFileLine, boolean)
	 */
	public void handle(VarFileLine aLine, boolean newCodeFlag) {
		if (aLine.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			collectLines(aLine);
			removeSelectedLine(aLine);
		}	
		else nextHandler(aLine, newCodeFlag);
	}
	
	private void  collectLines(VarFileLine aLine) {
		// Points are kept only when the IS_COOL constant is not 1000; otherwise lines stays empty
		// and no bend points are ever added.
		if (((Integer) getFieldConstants().get("IS_COOL")).intValue() !=  1000) {
			if(lines.contains(aLine) == false) lines.add(aLine);
		}
	}
	
	public List getOwnLines() {
		return lines;
	}
	
	public void processPointsForPhysical(List aFkList, List aAssList) {
		fkList = aFkList;
		assList = aAssList;
		
		// The physical design id selects the association rows for the main diagram, and the points
		// go to the design part's main view.
		String diagramId = constants.getPhysicalDesignID();
		for (int i = 0; i < fkList.size(); i++) {
			VarFileLine line = (VarFileLine) fkList.get(i);
			String forId = getField(line, "general_id");
			FKIndexAssociation fk = (FKIndexAssociation)getAllCreatedObjects().get(forId);
			if (fk == null ) {
				continue;
			}
			
			// A key with no created object, or with no association row for this diagram, is
			// skipped without any message.
			String assId = getAssId(forId, diagramId);
			if (assId == null) {
				continue;
			}
			List fkPoints = getAssPoints(assId);
			addFKPoints(fk, fkPoints, fk.getDesignPart().getMainView());
		}
	}
	
	public void processPointsForPhysicalSubViews(List aFkList, List aAssList, Map aDesignPartViews) {
		fkList = aFkList;
		assList = aAssList;
		
		String physicalDiagramId = constants.getPhysicalDesignID();
		Set keys = aDesignPartViews.keySet();
		Iterator it = keys.iterator();
		
		while (it.hasNext()) {
			String diagramId = (String)it.next();
			// The main physical diagram is left out here, case-insensitively, because
			// processPointsForPhysical handles it.
			if (physicalDiagramId.equalsIgnoreCase(diagramId)) continue;
			
			DesignPartView view = (DesignPartView)aDesignPartViews.get(diagramId);
			if (view == null) continue;
			// Every remaining view is made visible, whether or not any of its keys receive points.
			view.setVisible(true);
			for (int i = 0; i < fkList.size(); i++) {
				VarFileLine line = (VarFileLine) fkList.get(i);
				String forId = getField(line, "general_id");
				FKIndexAssociation fk = (FKIndexAssociation)getAllCreatedObjects().get(forId);
				if (fk == null ) {
					continue;
				}
				
				String assId = getAssId(forId, diagramId);
				if (assId == null) {
					continue;
				}
				List fkPoints = getAssPoints(assId);
				addFKPoints(fk, fkPoints, view);
			}
		}
	}
	
	private void addFKPoints(FKIndexAssociation fk, List aPoints, DesignPartView aDiagramView) {
		// Fewer than two points leave the edge unchanged.
		if (aPoints.size() > 1) {
			if (aPoints.size() > 2) {
				// For example, four points p0..p3 add p1 and p2. Only if the cell view exists are
				// the stored edge points passed to the workspace and the view redrawn; otherwise
				// they stay only on tv.
				TVFKRelation tv = (TVFKRelation)fk.getViewFor(aDiagramView);
				if (tv != null) {
					EdgeView view = (EdgeView)tv.getCellView();
					// end points are skipped, only the inner points become edge points
					for (int i = 1; i < aPoints.size() -1; i++) {
						java.awt.Point p = (java.awt.Point)aPoints.get(i);
						tv.getEdgePoints().add(DiagramConstants.createPoint(p));
	    			}
					if (view != null) {
						tv.getDesignPartView().getWorkSpace().addPoints((DefaultEdge)view.getCell(), tv.getEdgePoints());
						view.update();
					}
				}
			}
			else if (aPoints.size() == 2) {
				TVFKRelation tv = (TVFKRelation)fk.getViewFor(aDiagramView);
				if (tv != null) {
					java.awt.Point first = (java.awt.Point)aPoints.get(0);
					java.awt.Point second = (java.awt.Point)aPoints.get(1);
					// Two points add one midpoint bend, but only when they share x or y. For
					// example, (10,20) and (10,61) give (10,40) after integer division. Points
					// that differ in both x and y add nothing.
					if (first.x == second.x) {
						int y = (first.y + second.y)/2;
						tv.getEdgePoints().add(DiagramConstants.createPoint(new java.awt.Point(first.x, y)));
						EdgeView view = (EdgeView)tv.getCellView();
						if (view != null) {
							tv.getDesignPartView().getWorkSpace().addPoints((DefaultEdge)view.getCell(), tv.getEdgePoints());
							view.update();
						}
					}
					else if (first.y == second.y) {
						int x = (first.x + second.x)/2;
						tv.getEdgePoints().add(DiagramConstants.createPoint(new java.awt.Point(x, first.y)));
						EdgeView view = (EdgeView)tv.getCellView();
						if (view != null) {
							tv.getDesignPartView().getWorkSpace().addPoints((DefaultEdge)view.getCell(), tv.getEdgePoints());
							view.update();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Holds a point's coordinates together with its order number until getAssPoints sorts them.
	 */
	class HelpPoint {
		int x, y, ord;
		
		HelpPoint() {}
		
		HelpPoint(int aX, int aY, int aOrd) {
			x = aX;
			y = aY;
			ord = aOrd;
		}
	}
	
	private List getAssPoints(String assId) {
		List list = new ArrayList();
		for (int i = 0; i < lines.size(); i++) {
			VarFileLine line = (VarFileLine) lines.get(i);
			// Association ids match ignoring case; a non-numeric coordinate or order field throws
			// NumberFormatException, which is not caught here.
			if (assId.equalsIgnoreCase(getField(line, "POINT_CDBA_ASSID"))) {
				int x = Integer.parseInt(getField(line, "POINT_CDBA_X"));
				int y = Integer.parseInt(getField(line, "POINT_CDBA_Y"));
				int ord = Integer.parseInt(getField(line, "POINT_CDBA_ORDNUM"));
				
				list.add(new HelpPoint(x, y, ord));
			}
		}
		
		if (list.size() > 0) {
			List copy = new ArrayList();
			copy.addAll(list);
			
			// rebuild the list ordered by the point order number
			list.clear();
			// For each position i, the first point with ord equal to i is taken, so only order
			// numbers from 0 to n-1 survive, where n is the count of matching rows. For example,
			// ords 2,0,1 come out as 0,1,2, while ords 1,2,3 keep only 1 and 2. A repeated ord
			// keeps its first occurrence.
			for (int i = 0; i < copy.size(); i++) {
				for (int j = 0; j < copy.size(); j++) {
					HelpPoint p = (HelpPoint)copy.get(j);
					if (p.ord == i) {
						list.add(new java.awt.Point(p.x, p.y));
						break;
					}
				}
			}
		}
		
		return list;
	}
	
	private String getAssId(String fkId, String diagramId) {
		for (int i = 0; i < assList.size(); i++) {
			VarFileLine line = (VarFileLine) assList.get(i);
			// The first association row whose diagram id and FK id both match (ignoring case)
			// supplies the id; null means no row matched.
			if (diagramId.equalsIgnoreCase(getField(line, "POINT_CDBA_ASS_DIAGRAMID"))) {
				if (fkId.equalsIgnoreCase(getField(line, "POINT_CDBA_ASS_FKID"))) {
					return getField(line, "general_id");
				}
			}
		}
		return null;
	}
}
