/*
 * Shows a legend on a diagram, labelled with the legend's name. Delete requests are ignored. A
 * double-click or the popup's properties item opens the legend's property dialog.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.Legend;

public class LegendDiagramCell extends DefaultDiagramCell {
	   
	private Legend legend;
	private JPopupMenu menu;
	
	public LegendDiagramCell (Legend legend) {
		this (legend, DiagramConstants.createMap( ) ) ;
	}
	
	
	public LegendDiagramCell(Legend legend, Map map) {
		super();
		
		this.legend = legend;
		setAttributes(map);
		// The cell's displayed value is set to the legend name.
		DiagramConstants.setValue(getAttributes(), legend.getName());
	}


	@Override
	public void deleteSelected() {
		// the legend cannot be deleted
	}

	public void doubleClick() {
		showProperty();
	}

	private void showProperty() {
		legend.showPropertyDialog();
	}

	@Override
	public void showPopupMenu(Point p) {
		getPopupMenu().show(getDiagram(), p.x, p.y);
	}

	public JPopupMenu getPopupMenu() {
		// A new menu is built on every call and replaces the one stored in the field.
		menu = new JPopupMenu();
		menu.add(new AbstractAction(DefaultDiagramCell.PROPERTIES) {
			
			public void actionPerformed(ActionEvent e) {
				showProperty();
			}
		});
		return menu;
	}

	public Legend getLegend() {
		return legend;
	}
}
