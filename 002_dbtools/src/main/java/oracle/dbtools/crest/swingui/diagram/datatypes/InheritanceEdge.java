/*
 * Gives an inheritance connector on the datatypes diagram a right-click menu for straightening,
 * formatting and adding or removing bend points. showPopupMenu stores the click location in the
 * point field and then asks getPopupMenu for the menu. The bend-point actions read that same field
 * when chosen, so the location must be stored before the menu is shown. The menu is built once,
 * but its enabled items are worked out again on every getPopupMenu call.
 */
package oracle.dbtools.crest.swingui.diagram.datatypes;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;

public class InheritanceEdge extends DefaultEdge {

	private JPopupMenu menu;
	private JMenuItem miStraightLine = null;
	private JMenuItem miAddBP = null;
	private JMenuItem miRemoveBP = null;
	/**
	 * One shared Point that setLocation overwrites in place; the bend-point actions built once in
	 * getPopupMenu read it at click time, so they act at the latest menu position.
	 */
	private Point point = new Point();

	public InheritanceEdge() {
		super();
	}

	public void showPopupMenu(Point point) {
		if(isEditable()){
			this.point.setLocation(point);
			getPopupMenu().show(getDiagram(), point.x, point.y);
		}
	}

	public JPopupMenu getPopupMenu() {
		if (menu == null) {
			menu = new JPopupMenu();
			if(isEditable()){
				miStraightLine = menu.add(new AbstractAction(DefaultEdge.STRAIGHT_LINE){
					public void actionPerformed(ActionEvent e) {
						InheritanceEdge.this.straightenLine();
					}
				});

				menu.addSeparator();
				menu.add(new AbstractAction(FORMAT){

					@Override
					public void actionPerformed(ActionEvent arg0) {
						InheritanceEdge.this.format();
					}
				});
				menu.addSeparator();
				miAddBP = menu.add(new AbstractAction(DefaultEdge.ADD_BREAKPOINT){
					public void actionPerformed(ActionEvent e) {
						InheritanceEdge.this.addBreakpoint(point);
					}
				});
				miRemoveBP = menu.add(new AbstractAction(DefaultEdge.REMOVE_BREAKPOINT){
					public void actionPerformed(ActionEvent e) {
						InheritanceEdge.this.removeBreakpoint(point);
					}
				});
			} 
		}
		if(miStraightLine!=null){
			miStraightLine.setEnabled(!getTopView().getDesignPartView().isAutoRoute() && onlyEdgesAreSelected());
		}
		// Under auto-route both bend-point items are disabled; otherwise exactly one is enabled,
		// Add when no bend point lies at the stored point and Remove when one does.
		if(miAddBP!=null && miRemoveBP!=null){
			if(getTopView().getDesignPartView().isAutoRoute()){
				miAddBP.setEnabled(false);
				miRemoveBP.setEnabled(false);
			} else {
				boolean hasBP = hasBreakpointAt(point);
				miAddBP.setEnabled(!hasBP);
				miRemoveBP.setEnabled(hasBP);
			}
		}
		return menu;
	}

}
