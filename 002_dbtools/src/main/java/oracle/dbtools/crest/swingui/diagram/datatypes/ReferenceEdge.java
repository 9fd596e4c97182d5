/*
 * Diagram connector for a reference between datatypes, whose model is the DTReference held by its
 * top view. Double-click opens the reference's property dialog. When editable, the popup menu
 * offers delete, straighten, format and bend-point actions, plus a properties entry for the linked
 * type element when one exists. showPopupMenu stores the click point before building or refreshing
 * the menu, so the bend-point actions act at that spot. The source-end label is chosen from the
 * type element's mandatory flag.
 */
package oracle.dbtools.crest.swingui.diagram.datatypes;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.datatypes.DTReference;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.diagram.Messages;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;

public class ReferenceEdge extends DefaultEdge {
	
	private JPopupMenu menu;
	private boolean hasSourceLabel = false;
	/**
	 * Label that getSourceLabel returns for a mandatory type element; setSourceLabel replaces only
	 * this one, and the non-mandatory label never changes.
	 */
	private String mand_sourceLabel = "1..*";
	private String nm_sourceLabel = "0..*";
	
	private JMenuItem miStraightLine = null;
	private JMenuItem miAddBP = null;
	private JMenuItem miRemoveBP = null;
	private Point point = new Point();

	private void showProperty(){
		getReference().showPropertyDialog();
	}
	public void doubleClick() {
		showProperty();
	}

	public void showPopupMenu(Point point) {
		this.point.setLocation(point);
		getPopupMenu().show(getDiagram(), point.x, point.y);
	}

	public JPopupMenu getPopupMenu() {
		if (menu == null) {
			menu = new JPopupMenu();
			// Read once, when the menu is first built, so the properties entry and its text keep
			// the type element and name present at that moment.
			TypeElement te =getReference().getTypeElement();
			
			if(isEditable()){
				menu.add(new AbstractAction(DefaultEdge.DELETE){
					public void actionPerformed(ActionEvent e) {
						ReferenceEdge.this.deleteReference();
					}
				});
			
				menu.addSeparator();
				miStraightLine = menu.add(new AbstractAction(DefaultEdge.STRAIGHT_LINE){
					public void actionPerformed(ActionEvent e) {
						ReferenceEdge.this.straightenLine();
					}
				});
				menu.addSeparator();
				menu.add(new AbstractAction(FORMAT){

					@Override
					public void actionPerformed(ActionEvent arg0) {
						ReferenceEdge.this.format();
					}
				});
				menu.addSeparator();
				miAddBP = menu.add(new AbstractAction(DefaultEdge.ADD_BREAKPOINT){
					public void actionPerformed(ActionEvent e) {
						ReferenceEdge.this.addBreakpoint(point);
					}
				});
				miRemoveBP = menu.add(new AbstractAction(DefaultEdge.REMOVE_BREAKPOINT){
					public void actionPerformed(ActionEvent e) {
						ReferenceEdge.this.removeBreakpoint(point);
					}
				});
			}
			// The separator is added only when editable items come before it, so a read-only menu
			// starts directly with the properties entry.
			if(te!=null){
				if(isEditable()){
					menu.addSeparator();
				}
				menu.add(new TEAction(
						MessageFormat.format(Messages.getString("ReferenceEdge.PropertiesOf"), te.getName()), //$NON-NLS-1$
						te));
			}
		}
		if(miStraightLine!=null){
			miStraightLine.setEnabled(!getTopView().getDesignPartView().isAutoRoute() && onlyEdgesAreSelected());
		}
		// Worked out again on each call. Under auto-route both bend-point items are off; otherwise
		// only one is enabled, depending on whether a bend point already lies at the stored click
		// point.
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

	public DTReference getReference(){
		return (DTReference)getTopView().getModel();
	}
	
	public void deleteReference() {
		DTReference ref = getReference();
		// The log entry is written only when the connector view reports that the removal went
		// through.
		if(((TVConnector)getTopView()).remove(ref)){
			ApplicationView.log(MessageFormat.format(Messages.getString("ReferenceEdge.RemoveReference"), ref.getName())); //$NON-NLS-1$
		}
	}

	@Override
	public void deleteSelected() {
		deleteReference();
	}

	public boolean isHasSourceLabel() {
		return hasSourceLabel;
	}

	public void setHasSourceLabel(boolean hasSourceLabel) {
		this.hasSourceLabel = hasSourceLabel;
	}
	
	/**
	 * Gives the mandatory label only when the reference and its type element both exist and the
	 * element is mandatory; a missing reference or element falls back to 0..*.
	 */
	public String getSourceLabel() {
		DTReference ref = getReference();
		if(ref !=null){
			TypeElement te = ref.getTypeElement();
			if(te !=null){
				if(te.isMandatory()){
					return mand_sourceLabel;
				} 
			}
		}
		return nm_sourceLabel;
	}

	public void setSourceLabel(String sourceLabel) {
		this.mand_sourceLabel = sourceLabel;
	}

	/**
	 * Menu action bound to one type element that opens that element's property dialog when chosen.
	 */
	class TEAction extends AbstractAction{
		private TypeElement te;
		
		TEAction(String label, TypeElement te){
			super(label);
			this.te = te;
		}
		public void actionPerformed(ActionEvent e) {
			te.showPropertyDialog();
		}
		
	}
}
