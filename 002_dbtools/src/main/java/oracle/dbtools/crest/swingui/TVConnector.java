/*
 * Draws a model connection as a graph edge and manages its bend points and up to three text
 * labels, at the source end, the middle and the target end. The edge geometry comes from the
 * EdgeView installed as the cell view, and setCellView keeps the edge field in step with it.
 * displayLabel creates a label lazily through getOrCreateLabel, which places it from the edge
 * shape when no position is stored and copies styling from a temp label prepared through
 * getTemp*Label. updateLabelPos drags an existing label after the mouse, and the wait flag drops
 * calls made while it is already moving one. remove asks the user whether to delete the model
 * object or only this view.
 */
package oracle.dbtools.crest.swingui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.swingui.diagram.graph.AbstractCellView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.diagram.graph.PortView;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;
import oracle.ide.Ide;

public abstract class TVConnector extends TopView {
	/**
	 * Site codes 0, 1 and 2 select the three label slots; getLabel, setLabel, removeLabel and the
	 * bounds accessors switch on them, and any other value matches no slot.
	 */
	public static final int SITE_SOURCE = 0;
	public static final int SITE_CENTER = 1;
	public static final int SITE_TARGET = 2;
	public static boolean updateSettings = false;

	// list of points(Point 2D) for this Connector
	protected List edgePoints = new ArrayList();

	// Edges for this ObjectView
	protected DefaultEdge edge;
	/**
	 * Stored label rectangles use -1 coordinates to mean no stored position; updateLabelPos and
	 * getOrCreateLabel then compute a default placement instead.
	 */
	protected Rectangle labelBounds;
	protected Rectangle sourceLabelBounds;
	protected Rectangle targetLabelBounds;
	/**
	 * Set while updateLabelPos resizes a label cell, so that calls arriving during that move
	 * return at once instead of moving the label again.
	 */
	public boolean wait = false;
	private Label sourceLabel;
	private Label centerLabel;
	private Label targetLabel;
	/**
	 * Temp labels hold styling set before the real label exists; readProps copies it onto the new
	 * label and removes the temp model object.
	 */
	private Label tempSourceLabel;
	private Label tempCenterLabel;
	private Label tempTargetLabel;

	public TVConnector(ApplicationView app, DesignPartView dpv) {
		super(app, dpv);
		// All three slots start at the -1 sentinel, so the first display of each label falls back
		// to a computed default position.
		sourceLabelBounds = new Rectangle(-1, -1, -1, -1);
		labelBounds = new Rectangle(-1, -1, -1, -1);
		targetLabelBounds = new Rectangle(-1, -1, -1, -1);
		sourceLabel = null;
		centerLabel = null;
		targetLabel = null;
	}

	public List getEdgePoints() {
		return edgePoints;
	}

	/**
	 * Copies the edge view's points one by one through getPoint(i) into a new list; with no edge
	 * the list is empty.
	 */
	public List getEdgeViewPoints() {
		List l = new ArrayList();

		if (getEdge() != null) {

			EdgeView ev = (EdgeView) getEdge().getCellView();

			int nbp = ev.getPoints().size();

			for (int i = 0; i < nbp; i++) {
				l.add(ev.getPoint(i));
			}
		}
		return l;
	}

	public DefaultEdge getEdge() {
		return edge;
	}

	/**
	 * When canRemove is true the user chooses among removing the object, removing only this view,
	 * or cancelling; otherwise only a yes/no delete is offered. It returns true only when
	 * something was removed, and a closed dialog falls through to false.
	 */
	public boolean remove(DesignObject obj) {

		if (canRemove()) {

			String message = MessageFormat.format(Messages
					.getString("TVConnector.HasMoreThan1GraphicalRepresentation"), getModel().getName());

			int dr = JOptionPane.showOptionDialog(Ide.getMainWindow(), message, Messages
					.getString("TVConnector.WhatWouldYouLikeToDo"), JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, new String[] {
							Messages.getString("TVConnector.RemoveObject"), Messages.getString("TVConnector.RemoveView"),
							Messages.getString("TVConnector.Cancel") }, Messages.getString("TVConnector.RemoveView"));
			// Object.
			if (dr == 0) {
				// The undoable remove edit is posted on the design part before obj.remove() runs.
				getModel().getDesignPart().postUndoableRemoveEditForObject(getModel());
				obj.remove();
				return true;

				// View.
			} else if (dr == 1) {

				// View-only removal runs in order: unregister from the tree, remove the cell from
				// the workspace and mark the diagram dirty, run the subclass hook, then drop the
				// view and repaint.
				getDesignPartView().unregisterFromTreemodel(this);
				if (getCellView() != null) {
					Object[] cellSet = { getCellView().getCell() };
					getDesignPartView().getWorkSpace().removeCells(cellSet);
					getDesignPartView().setDirty(true);
				}

				// Hook for subclass cleanup; the base version does nothing.
				doPrivateActions();

				getDesignPartView().removeView(this);
				getDesignPartView().getWorkSpace().repaint();
				return true;
			} else if (dr == 2) { // canceled
				return false;
			}

		} else { // only 1 view
			String message1 = MessageFormat.format(Messages.getString("TVConnector.SureYouWantToDelete"), getModel()
					.getName());
			int dr1 = JOptionPane.showConfirmDialog(Ide.getMainWindow(), message1, Messages
					.getString("TVConnector.ConfirmObjectDelete"), JOptionPane.YES_NO_OPTION);
			// Object.

			if (dr1 == 0) {
				getModel().getDesignPart().postUndoableRemoveEditForObject(getModel());
				obj.remove();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean canRemove() {
		DesignPartView masterDpv;
		DesignPartView dpv = getDesignPartView();

		if (getModel().getViewsCountForDPV(dpv) > 1) {
			return true;
		}

		/* the only view on the diagram - check if not main view */
		masterDpv = dpv.getMasterDPV();
		// A diagram without a master is compared as itself.
		masterDpv = masterDpv != null ? masterDpv : dpv;

		/* if not main view on containing design part */
		if (masterDpv == getModel().getDesignPart().getMainView()) {
			return false;
		}

		return true;
	}

	protected void doPrivateActions() {
	}

	/**
	 * Detaches the connection from the workspace and clears both the edge and the cell view, so
	 * getEdge and getEdgeView return null afterwards.
	 */
	public void removeConnection() {
		getDesignPartView().getWorkSpace().removeConnection(getModel());
		edge = null;
		setCellView(null);
	}

	/**
	 * Clean Labels
	 */
	public void clearLabels() {
		removeLabel(SITE_SOURCE);
		removeLabel(SITE_CENTER);
		removeLabel(SITE_TARGET);
	}

	public Rectangle getLabelBounds() {
		return labelBounds;
	}

	public void setLabelBounds(Rectangle labelBounds) {
		this.labelBounds = labelBounds;
	}

	public Rectangle getSourceLabelBounds() {
		return sourceLabelBounds;
	}

	public void setSourceLabelBounds(Rectangle sourceLabelBounds) {
		this.sourceLabelBounds = sourceLabelBounds;
	}

	public Rectangle getTargetLabelBounds() {
		return targetLabelBounds;
	}

	public void setTargetLabelBounds(Rectangle targetLabelBounds) {
		this.targetLabelBounds = targetLabelBounds;
	}

	/**
	 * Refreshes the label position. There is 1 label permitted per site. The site can be either at the source site,
	 * the middle site, or the target site
	 * 
	 * @param mousep
	 * @param centerp
	 * @param bsp
	 * @param site
	 */
	public void updateLabelPos(Point2D mousep, Point2D centerp, Rectangle2D bsp, int site) {
		// Guard against re-entrant calls while this method is already moving a label cell.
		if (wait) {
			// avoid cycles events
			return;
		}

		if (mousep == null) {
			return;
		}

		// get+update label
		Label label = getLabel(site);
		if (label == null) {
			return;
		}

		// mouse position
		Point2D labelCause = label.getLastPos();

		// <oldx,oldy> is old/current position of label
		double oldX, oldY;
		if (site == SITE_SOURCE) {
			oldX = getSourceLabelBounds().getX();
			oldY = getSourceLabelBounds().getY();
		} else if (site == SITE_TARGET) {
			oldX = getTargetLabelBounds().getX();
			oldY = getTargetLabelBounds().getY();
		} else {
			oldX = getLabelBounds().getX();
			oldY = getLabelBounds().getY();
		}

		// see if we don't have initial persistent <oldx,oldy> position
		if (oldX < 0 || oldY < 0) {
			// if no initial position set one for current edge to render it properly
			Point2D p = getDefaultLabelPosition(getEdgeView(), site);
			if (p != null) {
				oldX = p.getX();
				oldY = p.getY();
			}
		}

		// Latest design part view has to be used.
		label = getLabel(site);
		// The label's view is looked up in the dpv field's diagram; without a view or cell view
		// nothing moves.
		TopView tv = label.getFirstViewForDPV(dpv);
		if (tv == null || tv.getCellView() == null) {
			return;
		}
		try {
			// wait is set before setNewBounds and cleared in finally, so an exception cannot leave
			// the connector stuck ignoring moves.
			wait = true;
			Rectangle2D bounds = tv.getCellView().getBounds();
			Point2D p = new Point2D.Double(oldX + (mousep.getX() - labelCause.getX()), oldY
					+ (mousep.getY() - labelCause.getY()));
			int shift = 2;

			// approximate by "shift" points
			double nx = getMiddle(mousep.getX(), centerp.getX(), shift);
			double ny = getMiddle(mousep.getY(), centerp.getY(), shift);

			p.setLocation(nx, ny);
			// The cell keeps its current width and height; only its location changes.
			Rectangle nb = new Rectangle(new Point((int) nx, (int) ny), new Dimension((int) bounds.getWidth(), (int) bounds
					.getHeight()));
			// approximate moved label
			tv.getCellView().setNewBounds(nb, false);
			// Records this mouse position as the reference for the next drag step.
			label.setLastPos(mousep);
		} finally {
			wait = false;
		}

	}

	/**
	 * approximate double number
	 * 
	 * @param val1
	 * @param val2
	 * @param shift
	 * @return
	 */
	private double getMiddle(double val1, double val2, int shift) {
		// Averages val1 with the running value shift times, halving the remaining distance each
		// time, so the result is val1 + (val2 - val1) / 2^shift; with shift 0 it returns val2
		// unchanged.
		double val = val2;
		for (int i = 0; i < shift; i++) {
			val = (val1 + val) / 2;
		}
		return val;
	}

	/**
	 * returns the default source or target label position; null for the center site
	 */
	public Point2D getDefaultLabelPosition(EdgeView ev, int site) {
		// The center site has no default here and returns null; getCenterLabelPosition covers that
		// case.
		if (SITE_CENTER == site) {
			return null;
		}

		try {

			// The renderer is pointed at this view before the shape bounds are read.
			ev.getEdgeRenderer().setView(ev);
			// get shape (bounds - rectangle)
			Rectangle2D sp = null;
			if (ev.getShape() != null) {
				sp = (ev.getShape()).getBounds2D();
			}

			int deviation = 1;

			// get start and end points of the edge
			Point2D sourcePoint, targetPoint;
			// For the target site the ends are swapped, so the direction tests below are measured
			// from the end the label sits at.
			if (site == SITE_SOURCE) {
				sourcePoint = ev.getPoint(0);
				targetPoint = ev.getPoint(ev.getPointCount() - 1);
			} else {
				sourcePoint = ev.getPoint(ev.getPointCount() - 1);
				targetPoint = ev.getPoint(0);

			}
			if (sp == null) {
				return null;
			}
			// get coordinates to place label >o<
			double x = sp.getX() + deviation;
			int xShift = -30 + deviation - 10;
			// just for right direction
			if (sourcePoint.getX() > targetPoint.getX()) {
				xShift = -deviation;
				x += sp.getWidth();
			}

			double y = sp.getY();
			int yShift = 30;

			// just for down direction
			if (sourcePoint.getY() > targetPoint.getY()) {
				yShift = -20;
				y += sp.getHeight();
			}

			return DiagramConstants.createPoint(x + xShift, y + yShift);

		} catch (Exception e) {
			// just skip
		}
		return null;
	}

	/**
	 * returns the distance between start and end points -> Label Point
	 */
	public Point2D getCenterPoint(EdgeView ev) {
		// Returns the absolute x and y distances between the first and last points, not a
		// midpoint: points (10,50) and (70,20) give (60,30).
		Point2D centerPoint = new Point2D.Double();
		ev.getEdgeRenderer().setView(ev);
		// get start and end points of the edge
		Point2D sp = ev.getPoint(0);
		Point2D tp = ev.getPoint(ev.getPointCount() - 1);
		double x;
		if (sp.getX() <= tp.getX()) {
			x = tp.getX() - sp.getX();
		} else {
			x = sp.getX() - tp.getX();
		}
		double y;
		if (sp.getY() <= tp.getY()) {
			y = tp.getY() - sp.getY();
		} else {
			y = sp.getY() - tp.getY();
		}
		centerPoint.setLocation(x, y);
		return centerPoint;
	}

	/**
	 * @param ev
	 * @return the center label position, or null if the edge has no shape
	 */
	public Point2D getCenterLabelPosition(EdgeView ev) {
		// get view renderer
		ev.getEdgeRenderer().setView(ev);
		// get connector shape
		Rectangle2D sp = null;
		if (ev.getShape() != null) {
			sp = (ev.getShape()).getBounds2D();
		}
		int lPos = 1000;
		// With the fixed 500/1000 ratio the offset is always half the width and half the height,
		// so the result is the centre of the shape bounds whatever the edge direction. For
		// example, bounds at x 100, width 50 give x 125 whether the edge runs left or right.
		Point2D center = new Point2D.Double(lPos / 2, lPos / 2);

		// get start and end points of the edge
		Point2D sourcePoint = ev.getPoint(0);
		Point2D targetPoint = ev.getPoint(ev.getPointCount() - 1);
		if (center == null || sp == null) {
			return null;
		}

		double x = sp.getX();
		int xShift = 1;
		// just for right direction
		if (sourcePoint.getX() > targetPoint.getX()) {
			x += sp.getWidth();
			xShift = -1;
		}
		double y = sp.getY();
		int yShift = 1;
		// just for down direction
		if (sourcePoint.getY() > targetPoint.getY()) {
			y += sp.getHeight();
			yShift = -1;
		}
		// calculate relative to coordinates best position point
		x += xShift * (sp.getWidth() * center.getX() / lPos);
		y += yShift * (sp.getHeight() * center.getY() / lPos);
		return new Point2D.Double(x, y);
	}

	/**
	 * removes label from model and from DW
	 * 
	 * @param site
	 *            which label to remove
	 */
	public void removeLabel(int site) {
		// Removes the label from the workspace and the model, then empties its slot; the stored
		// bounds for that site are kept.
		Label l = getLabel(site);
		if (l != null) {
			getDesignPartView().getWorkSpace().removeLabel(l);
			l.remove();
			switch (site) {
				case SITE_SOURCE:
					sourceLabel = null;
					break;
				case SITE_CENTER:
					centerLabel = null;
					break;
				case SITE_TARGET:
					targetLabel = null;
					break;
			}
		}

	}

	/**
	 * Returns null for an empty slot or an unknown site code.
	 */
	public Label getLabel(int site) {
		Label l = null;
		switch (site) {
			case SITE_SOURCE:
				l = sourceLabel;
				break;
			case SITE_CENTER:
				l = centerLabel;
				break;
			case SITE_TARGET:
				l = targetLabel;
				break;
		}
		return l;
	}

	public Label getCenterLabel() {
		return getLabel(SITE_CENTER);
	}

	public Label getSourceLabel() {
		return getLabel(SITE_SOURCE);
	}

	public Label getTargetLabel() {
		return getLabel(SITE_TARGET);
	}

	/**
	 * The clear methods only empty the slot; unlike removeLabel, they leave the label in the
	 * workspace and the model.
	 */
	public void clearCenterLabel() {
		centerLabel = null;
	}

	public void clearSourceLabel() {
		sourceLabel = null;
	}

	public void clearTargetLabel() {
		targetLabel = null;
	}

	/**
	 * Get or create Label for connector view
	 * 
	 * @param site
	 * @param bounds
	 * @param text
	 * @return The label at the given site
	 */
	private Label getOrCreateLabel(int site, Rectangle bounds, String text) {
		// An existing label is returned unchanged, and the bounds and text arguments are ignored.
		Label c = getLabel(site); // get current
		if (c == null) { // create label
			c = getDesignPartView().getDesignPart().createLabel();
			c.setTVConnector(this);
			c.setSite(site);
			// An existing view of the new label in this diagram is reused; otherwise one is
			// created.
			TopView tv = c.getFirstViewForDPV(getDesignPartView());
			if (tv == null) {
				tv = getDesignPartView().createTopViewFor(c);
			}
			Point2D p = new Point2D.Double(bounds.getX(), bounds.getY());
			// Only the exact -1,-1 pair triggers the default position; when no default exists
			// (center site), the stored coordinates are used as they are.
			if (p.getX() == -1 && p.getY() == -1) {
				// find default location if no previous location
				Point2D pp = getDefaultLabelPosition(getEdgeView(), site);
				if (pp == null) { // no default - take bounds position
					p.setLocation(new Point2D.Double(bounds.getX(), bounds.getY()));
				} else { // take computed default
					p.setLocation(pp);
				}
			}

			// get size for label content - text
			int w = (int) bounds.getWidth();
			int h = (int) bounds.getHeight();
			// A width of -1 becomes the text width plus 10, and a height of -1 becomes twice the
			// font size: text 60 pixels wide in a 12-point font gives 70 by 24. Without default
			// Label settings the -1 values stay.
			DefaultFontAndColor dfc = c.getDesign().getAppView().getSettings().getDefaultFCObject("Label");
			if (dfc != null) {
				Font f = dfc.getFontObject(EditableFonts.FO_TEXT).getFont();
				FontMetrics fm = getEdgeView().getDiagram().getFontMetrics(f);
				w = (w == -1) ? (fm.stringWidth(text) + 10) : w;
				h = (h == -1) ? f.getSize() * 2 : h;
			}

			// <x,y> top left, <w, h> size -> rectangle
			Rectangle rec;
			if (SITE_CENTER == site) {
				// For the center site, any negative bound centres the rectangle on p: with p
				// (-1,-1) and size 70 by 24 the rectangle starts at (-36,-13).
				if ((bounds.getX() < 0) || (bounds.getY() < 0) || (bounds.getWidth() < 0) || (bounds.getHeight() < 0)) {
					// center has to be the same as default label position coordinates.
					rec = new Rectangle((int) p.getX() - w / 2, (int) p.getY() - h / 2, w, h);
				} else {
					rec = new Rectangle(bounds);
				}
			} else {
				rec = new Rectangle((int) p.getX(), (int) p.getY(), w, h);
			}
			// If the workspace returns no cell, the label view gets no cell view, and later moves
			// of this label are skipped.
			DefaultDiagramCell cell = getDesignPartView().getWorkSpace().addLabel(c, rec);
			if (cell != null) {
				cell.setTopView(tv);
				tv.setCellView(cell.getCellView());
			}
			// The new label and its rectangle are stored in the matching slot, then the temp
			// label's styling is copied onto it.
			switch (site) {
				case SITE_SOURCE:
					sourceLabel = c;
					sourceLabelBounds = rec;
					readProps(sourceLabel, tempSourceLabel);
					break;
				case SITE_CENTER:
					centerLabel = c;
					labelBounds = rec;
					readProps(centerLabel, tempCenterLabel);
					break;
				case SITE_TARGET:
					targetLabel = c;
					targetLabelBounds = rec;
					readProps(targetLabel, tempTargetLabel);
					break;
			}
		}
		return c;
	}

	// read properties to new label
	@SuppressWarnings({ "unchecked", "rawtypes", "deprecation" })
	private void readProps(Label label, Label temp) {
		// Copies the color flag, both colors and a copy of each font from the temp label,
		// replacing the label's own font list, then removes the temp model object.
		if (temp != null) {
			label.setUseDefaultColor(temp.useDefaultColor());
			label.setBackgroundColor(temp.getBackgroundColor());
			label.setForegroundColor(temp.getForegroundColor());
			label.getEditableFonts().clear();
			Iterator i = temp.getEditableFonts().iterator();
			while (i.hasNext()) {
				FontObject fo = (FontObject) i.next();
				label.getEditableFonts().add(fo.copy());
			}
			temp.remove();
		}
	}

	protected void displayLabel(String text, Rectangle bounds, int site) {
		// Gets or creates the label, then sets its text. When both x and y of bounds are real, it
		// moves the label cell there and keeps the cell's current size; this also applies to
		// labels that already existed.
		Label c = getOrCreateLabel(site, bounds, text);
		if (c == null) { // none!!!
		} else {
			c.setText(text);
			TopView tv = c.getFirstViewForDPV(getDesignPartView());
			if (tv != null) {
				AbstractCellView acv = tv.getCellView();
				if (acv != null) {
					if (!(bounds.getX() == -1 || bounds.getY() == -1)) {
						Rectangle2D bs = acv.getBounds();
						bs.setFrame(bounds.getX(), bounds.getY(), bs.getWidth(), bs.getHeight());
						tv.getCellView().setNewBounds(bs.getBounds(), false);
					}
				}
			}
		}

	}

	/**
	 * Casts the cell view, so it fails if the installed cell view is not an EdgeView; it returns
	 * null after removeConnection.
	 */
	public EdgeView getEdgeView() {
		return (EdgeView) getCellView();
	}

	/**
	 * Display labels for source, center and target sites
	 * 
	 */
	public void displayLabels() {
	}

	@Override
	public SelectableObject getSelectableObject() {
		// A connector offers no selectable object of its own.
		return null;
	}

	/**
	 * Connect labels to selectable objects to move them together when moving node
	 */
	public void connectLabels() {
		// Marks each existing label as connector-selected so it moves along with the connector;
		// empty slots are skipped.
		Label label = getLabel(SITE_SOURCE);
		if (label != null) {
			label.setConnectorSelected(true);
		}
		label = getLabel(SITE_CENTER);
		if (label != null) {
			label.setConnectorSelected(true);
		}
		label = getLabel(SITE_TARGET);
		if (label != null) {
			label.setConnectorSelected(true);
		}
	}

	/**
	 * Disconnect labels
	 */
	public void disconnectLabels() {
		// Sites 0, 1 and 2 are the source, center and target codes.
		Label label = getLabel(0);
		if (label != null) {
			label.setConnectorSelected(false);
		}
		label = getLabel(1);
		if (label != null) {
			label.setConnectorSelected(false);
		}
		label = getLabel(2);
		if (label != null) {
			label.setConnectorSelected(false);
		}
	}

	public Label getTempCenterLabel() {
		// Temp labels are created on first request, bound to this connector without a site, and
		// consumed by readProps when the real label for that site is created.
		if (tempCenterLabel == null) {
			tempCenterLabel = getDesignPartView().getDesignPart().createLabel();
			tempCenterLabel.setTVConnector(this);
		}
		return tempCenterLabel;
	}

	public Label getTempSourceLabel() {
		if (tempSourceLabel == null) {
			tempSourceLabel = getDesignPartView().getDesignPart().createLabel();
			tempSourceLabel.setTVConnector(this);
		}
		return tempSourceLabel;
	}

	public Label getTempTargetLabel() {
		if (tempTargetLabel == null) {
			tempTargetLabel = getDesignPartView().getDesignPart().createLabel();
			tempTargetLabel.setTVConnector(this);
		}
		return tempTargetLabel;
	}

	@Override
	public void setCellView(AbstractCellView cv) {
		super.setCellView(cv);
		// edge follows the cell view: it is set only when the new cell is a DefaultEdge and
		// cleared otherwise.
		if (cv != null && cv.getCell() instanceof DefaultEdge) {
			edge = (DefaultEdge) cv.getCell();
		} else {
			edge = null;
		}
	}

	public TopView getSourceTopView() {
		// The model must implement ConnectionInterface; otherwise the cast throws.
		return ((ConnectionInterface) getModel()).getSourceTopView(getDesignPartView());
	}

	public TopView getTargetTopView() {
		return ((ConnectionInterface) getModel()).getTargetTopView(getDesignPartView());
	}

	public List getLabels() {
		// Collects only the non-null labels, in source, target, center order.
		List l = new ArrayList();
		if (sourceLabel != null) {
			l.add(sourceLabel);
		}
		if (targetLabel != null) {
			l.add(targetLabel);
		}
		if (centerLabel != null) {
			l.add(centerLabel);
		}
		return l;
	}

	/**
	 * Returns the stored rectangle itself, so a caller's changes alter the stored bounds; an
	 * unknown site gets a fresh -1 rectangle.
	 */
	public Rectangle getLabelBoundsFor(int site) {
		switch (site) {
			case SITE_SOURCE:
				return getSourceLabelBounds();
			case SITE_CENTER:
				return getLabelBounds();
			case SITE_TARGET:
				return getTargetLabelBounds();
		}
		return new Rectangle(-1, -1, -1, -1);
	}

	public void setLabelBoundsFor(Rectangle r, int site) {
		switch (site) {
			case SITE_SOURCE:
				setSourceLabelBounds(r);
				break;
			case SITE_CENTER:
				setLabelBounds(r);
				break;
			case SITE_TARGET:
				setTargetLabelBounds(r);
				break;
		}
	}

	public void setLabel(Label l, int site) {
		switch (site) {
			case SITE_SOURCE:
				sourceLabel = l;
				break;
			case SITE_CENTER:
				centerLabel = l;
				break;
			case SITE_TARGET:
				targetLabel = l;
				break;
		}
	}

	/**
	 * Prefers the live edge view's points and falls back to edgePoints; each PortView is replaced
	 * by its point. With no points it returns the immutable Collections.EMPTY_LIST.
	 */
	public List getActualPoints() {
		List al = null;
		Object co;
		if (getEdge() != null && getEdge().getCellView() != null) {
			List points = ((EdgeView) getEdge().getCellView()).getPoints();
			for (int i = 0; i < points.size(); i++) {
				co = points.get(i);
				Point2D p;
				if (co instanceof PortView) {
					p = ((PortView) co).getPoint();
				} else {
					p = (Point2D) co;
				}
				if (al == null) {
					al = new ArrayList();
				}
				al.add(p);
			}
		} else {
			List ep = getEdgePoints();
			for (int i = 0; i < ep.size(); i++) {
				co = ep.get(i);
				Point2D p;
				if (co instanceof PortView) {
					p = ((PortView) co).getPoint();
				} else {
					p = (Point2D) co;
				}
				if (al == null) {
					al = new ArrayList();
				}
				al.add(p);
			}
		}
		if (al == null) {
			return Collections.EMPTY_LIST;
		}
		return al;
	}

	public void applyEdgePointsToCellView() {
		if (getEdge() != null && getEdge().getCellView() != null) {
			// edgePoints are written into an attribute map, applied to the edge, and the view is
			// updated so it redraws with them; without a live edge view nothing happens.
			Hashtable m = new Hashtable();
			DiagramConstants.setPoints(m, edgePoints);
			getEdge().changeAttributes(m);
			getEdge().getCellView().update();
		}

	}

	/**
	 * The smallest rectangle holding all the points. Returns null when there are no points.
	 */
	public Rectangle getLineBounds() {
		// Unions zero-size rectangles at each point, with coordinates truncated to int: points
		// (10.7,5) and (40,30) give x 10, y 5, width 30, height 25.
		List al = getActualPoints();
		if (al.size() > 0) {
			Point2D p = (Point2D) al.get(0);
			Rectangle b = new Rectangle(new Point((int) p.getX(), (int) p.getY()));
			for (int i = 1; i < al.size(); i++) {
				p = (Point2D) al.get(i);
				Rectangle bb = new Rectangle(new Point((int) p.getX(), (int) p.getY()));
				b = b.union(bb);
			}
			return b;
		}
		return null;
	}

	public void resetEdgeParams() {
	}

}
