/*
 * Diagram cell for a structured type on the datatypes diagram. Double-click and the Properties
 * menu entry open the type's property dialog. When the diagram is editable, the popup menu also
 * offers subview creation, neighbor selection, delete, format and send-to-back. The menu is built
 * once and cached; only the select-neighbors item is enabled again on each request, based on
 * whether the type has a non-inheritance link to another object. Deleting writes a log entry with
 * the type's name and then removes the top view.
 */
package oracle.dbtools.crest.swingui.diagram.datatypes;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.datatypes.AbstractDTObject;
import oracle.dbtools.crest.model.design.datatypes.DTInheritance;
import oracle.dbtools.crest.model.design.datatypes.DTRelation;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.datatypes.DPVDataTypes;
import oracle.dbtools.crest.swingui.datatypes.TVStructuredType;
import oracle.dbtools.crest.swingui.diagram.Messages;

public class StructuredTypeDiagramCell extends DTDiagramCell {
	private JPopupMenu menu;
	/**
	 * Assigned only when the menu is first built in editable mode; otherwise it stays null for the
	 * life of the cell.
	 */
	private JMenuItem miSelectNeighbors;

	public StructuredTypeDiagramCell(AbstractDTObject obj) {
		super(obj);
	}
	public StructuredTypeDiagramCell(AbstractDTObject obj, Map properties) {
		super(obj, properties);
	}

	private void showProperty(){
		getDTObject().showPropertyDialog();
	}


	public void doubleClick() {
		showProperty();
	}

	public void showPopupMenu(Point point) {
		getPopupMenu().show(getDiagram(), point.x, point.y);
	}

	public JPopupMenu getPopupMenu() {
		if (menu == null) {
			menu = new JPopupMenu();
			if(isEditable()){
				menu.add(new AbstractAction(CREATE_SUBVIEW_FROM_SELECTED){
					public void actionPerformed(ActionEvent e) {
						getTopView().getDesignPartView().createSubViewFromSelected();
					}
				});
				menu.addSeparator();
				miSelectNeighbors = menu.add(new AbstractAction(SELECT_NEIGHBORS){
					@Override
					public void actionPerformed(ActionEvent e) {
						((DPVDataTypes)getTopView().getDesignPartView()).selectNeighbors(getDTObject());

					}
				});
				menu.addSeparator();
				menu.add(new AbstractAction(DELETE){
					public void actionPerformed(ActionEvent e) {
						StructuredTypeDiagramCell.this.deleteStructuredType();
					}
				});
				menu.addSeparator();
				menu.add(new AbstractAction(FORMAT){

					@Override
					public void actionPerformed(ActionEvent arg0) {
						StructuredTypeDiagramCell.this.format();
					}
				});
				menu.addSeparator();
				menu.add(new AbstractAction(SEND_TO_BACK){
					public void actionPerformed(ActionEvent e) {
						getTopView().sendToBack();
					}
				});
				menu.addSeparator();
			}
			menu.add(new AbstractAction(PROPERTIES){
				public void actionPerformed(ActionEvent e) {
					StructuredTypeDiagramCell.this.showProperty();
				}
			});
		}
		// The guard avoids a null item. If editability was false when the menu was built and true
		// now, miSelectNeighbors is still null, so it is checked as well.
		if(isEditable() && miSelectNeighbors != null){
			miSelectNeighbors.setEnabled(enableSelectNeighbors());
		}
		return menu;
	}

	/*
	 * True if any non-inheritance relation of this type links two different objects.
	 */
	private boolean enableSelectNeighbors(){
		DTRelation.Connection[] allLinks = ((StructuredType)getDTObject()).getAllLinks();
		for(int i=0; i< allLinks.length; i++){
			DTRelation.Connection link = allLinks[i];
			if((!(link.getDTRelation() instanceof DTInheritance))
					&& link.getDTRelation().getSourceDTObject()!=link.getDTRelation().getTargetDTObject()){
				return true;
			}
		}
		return false;
	}

	public void deleteStructuredType(){
		TVStructuredType tv = (TVStructuredType)getTopView();
		// The log text is built from the type's name before the view is removed.
		ApplicationView.log(MessageFormat.format(Messages.getString("StructuredTypeDiagramCell.DeleteStructuredType"), getDTObject().getName())); //$NON-NLS-1$
		tv.remove(true);
	}

	/**
	 * Sends the diagram's generic delete command to deleteStructuredType, so it logs and removes
	 * exactly as the menu's Delete item does.
	 */
	@Override
	public void deleteSelected() {
		deleteStructuredType();	
	}

}
