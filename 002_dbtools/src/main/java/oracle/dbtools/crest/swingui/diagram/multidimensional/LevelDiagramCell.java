/*
 * Diagram cell for a level that handles user actions. A double-click and the Properties menu entry
 * both open the object's property dialog. A cached popup menu adds delete, format and send-to-back
 * entries when the cell is editable. Deleting, whether from the menu or through deleteSelected,
 * logs the level name and then removes it through its top view.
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
import oracle.dbtools.crest.swingui.multidimensional.TVLevel;

public class LevelDiagramCell extends MDDiagramCell {

    /**
     * Built on the first getPopupMenu call and reused afterwards.
     */
    private JPopupMenu menu;
    
	public LevelDiagramCell(AbstractMDObject mdObj) {
		super(mdObj);
	}
	
	public LevelDiagramCell(AbstractMDObject mdObj, Map experimental) {
		super(mdObj, experimental);
	}
	
    private void showProperty() {
        getMDObject().showPropertyDialog();
    }
    
    @Override
    public void doubleClick() {
        showProperty();
    }
 
    @Override
    public void showPopupMenu(Point p) {
        // The menu is shown on the diagram component, so p must be in diagram coordinates.
        getPopupMenu().show(getDiagram(), p.x, p.y);
    }
    
    public JPopupMenu getPopupMenu() {
        if (menu == null) {
            menu = new JPopupMenu();
            // Editability is checked only when the menu is first built, so the cached menu keeps
            // whatever entries it got then.
            if (isEditable()) {
                menu.add(new AbstractAction(DELETE) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        deleteLevel();
                    }
                });
                menu.addSeparator();
                menu.add(new AbstractAction(FORMAT) {
                    @Override
                    public void actionPerformed(ActionEvent event) {
                        format();
                    }
                });
                menu.addSeparator();
                menu.add(new AbstractAction(SEND_TO_BACK) {
                    @Override
                    public void actionPerformed(ActionEvent event) {
                        getTopView().sendToBack();
                    }
                });
                menu.addSeparator();
            }
            // Added whether or not the cell is editable, so read-only cells still get a one-item
            // menu.
            menu.add(new AbstractAction(PROPERTIES) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showProperty();
                }
            });
        }
        return menu;
    }

    public void deleteLevel() {
        // The top view must be a TVLevel, or the cast throws after the log line has already been
        // written.
        ApplicationView.log(MessageFormat.format(Messages.getString("LevelDiagramCell.DeleteLevel"), getMDObject().getName())); //$NON-NLS-1$
        ((TVLevel) getTopView()).remove(true);
    }
    
    @Override
    public void deleteSelected() {
        // Keyboard or selection deletes take the same path as the menu's Delete entry.
        deleteLevel();
    }
    
}
