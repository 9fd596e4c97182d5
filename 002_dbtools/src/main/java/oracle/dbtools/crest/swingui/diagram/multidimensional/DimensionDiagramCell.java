/*
 * Binds a dimension model object to its diagram node: a double-click opens the object's property
 * dialog, and a popup request shows a context menu created on first use and then cached. Delete
 * from the menu and deleting the current selection run the same routine, which logs a localized
 * message containing the dimension's name before removing the top view.
 */
package oracle.dbtools.crest.swingui.diagram.multidimensional;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.diagram.Messages;
import oracle.dbtools.crest.swingui.multidimensional.TVDimension;

public class DimensionDiagramCell extends MDDiagramCell {

	/**
	 * Built by the first getPopupMenu call and kept, so the entries reflect editability at that
	 * first call only.
	 */
	private JPopupMenu menu;
	
	public DimensionDiagramCell(AbstractMDObject mdObject) {
		super(mdObject);
	}
	
	public DimensionDiagramCell(AbstractMDObject mdObject, Map attributes) {
		super(mdObject, attributes);
	}
	
	private void showProperty() {
        getMDObject().showPropertyDialog();
    }
	
	@Override
	public void doubleClick() {
		showProperty();
	}
	
	@Override
	public void showPopupMenu(Point loc) {
        getPopupMenu().show(getDiagram(), loc.x, loc.y);
    }

	/**
	 * Editable cells offer Delete, Format and Send to Back, each followed by a separator, then
	 * Properties. Read-only cells offer only Properties.
	 */
	public JPopupMenu getPopupMenu() {
		 if (menu == null) {
	            menu = new JPopupMenu();
	            if (isEditable()) {
	                menu.add(new AbstractAction(DELETE) {
	                	public void actionPerformed(ActionEvent e) {
                            deleteDimension();
	                	}
	                });
	                menu.addSeparator();
	                menu.add(new AbstractAction(FORMAT) {
	                    public void actionPerformed(ActionEvent e) {
                        format();
	                	}
	                });
	                menu.addSeparator();
	                menu.add(new AbstractAction(SEND_TO_BACK) {
	                    public void actionPerformed(ActionEvent e) {
	                    	getTopView().sendToBack();
	                	}
	                });
		            menu.addSeparator();
	            }
	            menu.add(new AbstractAction(PROPERTIES) {
	                public void actionPerformed(ActionEvent e) {
                        showProperty();
                	}
	            });
		 }
		 return menu;
	}
	
	/**
	 * The dimension's name fills the placeholder of the localized pattern. The top view must be a
	 * TVDimension, or the cast throws ClassCastException.
	 */
	public void deleteDimension() {
		getDiagram().getAppView();
		ApplicationView.log(MessageFormat.format(Messages.getString("DimensionDiagramCell.DeleteDimension"), getMDObject().getName()));
		((TVDimension)getTopView()).remove(true);
	}

	/**
	 * Removing the selection goes through the same log-then-remove routine as the menu's Delete.
	 */
	@Override
	public void deleteSelected() {
		deleteDimension();
	}

}
