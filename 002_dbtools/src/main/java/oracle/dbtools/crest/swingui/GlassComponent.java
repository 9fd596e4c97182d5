package oracle.dbtools.crest.swingui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.model.StatusBarOwner;

/**
 * Transparent layer over a diagram that collects the points a tool asks for (getPoints): it is
 * shown only while collecting, takes the clicks, and hands them to the callback in the callback's
 * own coordinates. A drag gives a rectangle instead.
 */
public class GlassComponent extends JComponent {

	/**
	 * Pixels, in x or in y, between press and release before a release counts as a drag. A move of
	 * 3 or less is a click.
	 */
	private static final int DRAG_THRESHOLD = 3;

	private PointsEnteredCallback callback;

	/**
	 * 0 means only a dragged rectangle is taken; clicks are dropped.
	 */
	private int pointsWanted;

	private final List<Point> points = new ArrayList<Point>();

	private Point pressed;

	private Point dragged;

	private StatusBarOwner statusBarOwner = StatusBarOwner.NULL_INSTANCE;

	public GlassComponent() {
		// Transparent so the diagram shows through, and hidden until getPoints is called.
		setOpaque(false);
		setVisible(false);
		MouseAdapter ma = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				pressed = e.getPoint();
				// A new press drops any earlier drag.
				dragged = null;
			}

			public void mouseDragged(MouseEvent e) {
				dragged = e.getPoint();
				repaint();
			}

			public void mouseReleased(MouseEvent e) {
				released(e.getPoint());
			}
		};
		addMouseListener(ma);
		addMouseMotionListener(ma);
	}

	public void setStatusBarOwner(StatusBarOwner owner) {
		// Null becomes NULL_INSTANCE, so stopAll can clear the message with no null check.
		statusBarOwner = owner == null ? StatusBarOwner.NULL_INSTANCE : owner;
	}

	/**
	 * Starts collecting count points for the callback; a collection already running is dropped.
	 */
	public void getPoints(PointsEnteredCallback cb, int count) {
		callback = cb;
		pointsWanted = count;
		points.clear();
		pressed = null;
		dragged = null;
		setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		setVisible(true);
		repaint();
	}

	/**
	 * Waits for one click for the callback; a drag gives it a rectangle instead.
	 */
	public void getSinglePoint(PointsEnteredCallback cb) {
		getPoints(cb, 1);
	}

	/**
	 * Waits for a dragged rectangle for the callback; when the callback already waits for a
	 * click, whichever comes first is taken.
	 */
	public void getRectangle(PointsEnteredCallback cb) {
		// When the same callback is already collecting, its point count is kept, so either a click
		// or a drag ends it.
		if (callback != cb) {
			getPoints(cb, 0);
		}
	}

	/**
	 * Stops collecting; nothing is handed to the callback.
	 */
	public void stopAll() {
		callback = null;
		points.clear();
		pressed = null;
		dragged = null;
		setCursor(Cursor.getDefaultCursor());
		setVisible(false);
		statusBarOwner.clearStatusMessage();
	}

	public boolean isCollecting() {
		return callback != null;
	}

	private void released(Point p) {
		// Kept locally because stopAll clears callback before the callback is called.
		PointsEnteredCallback cb = callback;
		if (cb == null || pressed == null) {
			return;
		}
		Component target = cb.getTargetCoordinateSpace();
		// A drag needs both a drag event and a move beyond DRAG_THRESHOLD.
		if (dragged != null && (Math.abs(p.x - pressed.x) > DRAG_THRESHOLD || Math.abs(p.y - pressed.y) > DRAG_THRESHOLD)) {
			Rectangle r = new Rectangle(pressed);
			r.add(p);
			// stopAll runs before the callback, so the callback may start a new collection without
			// that collection being cleared.
			stopAll();
			cb.rectangleSelected(target == null ? r : SwingUtilities.convertRectangle(this, r, target));
			return;
		}
		if (pointsWanted == 0) {
			// In rectangle-only mode a click is dropped, and collecting goes on.
			pressed = null;
			return;
		}
		// Each point is converted when clicked; with no target it stays in this component's
		// coordinates.
		points.add(target == null ? p : SwingUtilities.convertPoint(this, p, target));
		pressed = null;
		repaint();
		if (points.size() < pointsWanted) {
			return;
		}
		Point[] selected = points.toArray(new Point[points.size()]);
		stopAll();
		// One point goes to pointSelected, and several go to pointsSelected.
		if (selected.length == 1) {
			cb.pointSelected(selected[0]);
		} else {
			cb.pointsSelected(selected);
		}
	}

	protected void paintComponent(Graphics g) {
		// The outline shows only while a drag is in progress.
		if (pressed != null && dragged != null) {
			Rectangle r = new Rectangle(pressed);
			r.add(dragged);
			g.setColor(Color.GRAY);
			g.drawRect(r.x, r.y, r.width, r.height);
		}
	}
}
