/*
 * Ties a cube model object to its diagram node: a double-click opens the object's property dialog,
 * and a popup request shows a context menu that is built once and then reused. Delete from the
 * menu and deleting the selection both take the same path, which logs a localized message with the
 * cube's name and then removes the node's top view.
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
import oracle.dbtools.crest.swingui.multidimensional.TVCube;

public class CubeDiagramCell extends MDDiagramCell {

	/**
	 * Set on the first getPopupMenu call and reused after that, so the entries are fixed by the
	 * editability at that moment.
	 */
	private JPopupMenu menu;
	
	public CubeDiagramCell(AbstractMDObject mdObject) {
		super(mdObject);
	}
	
	public CubeDiagramCell(AbstractMDObject mdObject, Map attributes) {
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
	 * Editable cells get Delete, Format and Send to Back, each followed by a separator, with
	 * Properties always last. Read-only cells get only Properties.
	 */
	public JPopupMenu getPopupMenu() {
		 if (menu == null) {
	            menu = new JPopupMenu();
	            if (isEditable()) {
	                menu.add(new AbstractAction(DELETE) {
	                	public void actionPerformed(ActionEvent e) {
	                        deleteCube();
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
	 * The object's name fills the placeholder of the localized pattern before removal. The top
	 * view must be a TVCube, or the cast throws ClassCastException.
	 */
	public void deleteCube() {
		getDiagram().getAppView();
		ApplicationView.log(MessageFormat.format(Messages.getString("CubeDiagramCell.DeleteCube"), getMDObject().getName()));
		((TVCube)getTopView()).remove(true);
	}

	/**
	 * Deleting the selection follows the same log-and-remove path as the menu's Delete entry.
	 */
	@Override
	public void deleteSelected() {
		deleteCube();
	}

}
