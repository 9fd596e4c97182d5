/*
 * Diagram cell for an information store in a data-flow diagram. It opens the store's property
 * dialog on double-click, offers a right-click menu, and deletes the store through its top view.
 * The menu is built on the first request and then reused. Its edit entries are included only if
 * the cell was editable when the menu was built. Deletion has two routes: deleteStore refuses when
 * the store is tied to the parent process of a nested data-flow design, while deleteStoreFromDFD
 * removes the store with no such check.
 */
package oracle.dbtools.crest.swingui.diagram.process;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.diagram.Messages;
import oracle.dbtools.crest.swingui.process.TVInfoStore;
import oracle.ide.Ide;

public class StoreDiagramCell extends DFDiagramCell {
	/**
	 * Cached popup menu; it stays null until getPopupMenu first builds it, and it is never rebuilt
	 * afterwards.
	 */
	private JPopupMenu menu;

	public StoreDiagramCell(AbstractProcessObject procObject) {
		super(procObject);
	}

	public StoreDiagramCell(AbstractProcessObject processObject, Map attributeMap) {
		super(processObject, attributeMap);
	}

	private void showProperty() {
		((AbstractProcessObject) getProcessObject()).showPropertyDialog();
	}

	public void doubleClick() {
		showProperty();
	}

	public void showPopupMenu(Point point2d) {
		JPopupMenu jpopupmenu = getPopupMenu();
		// The point's coordinates are truncated to int and taken as relative to the diagram
		// component.
		jpopupmenu.show(getDiagram(), (int) point2d.getX(), (int) point2d.getY());
	}

	public JPopupMenu getPopupMenu() {
		// Built once, so a later change in editability does not add or remove the edit entries.
		if (menu == null) {
			menu = new JPopupMenu();
			if (isEditable()){
				// Copy first clears the application's copied-object list, then adds each selected
				// external agent, process or information store; other selected kinds are skipped.
				menu.add(new AbstractAction(COPY){
					public void actionPerformed(ActionEvent ae) {
						getProcessObject().getAppView().clearCopiedObjects();
						// The selection comes from the top view's design part view, so Copy covers
						// every selected object, not just this cell.
						selectedObjects = getTopView().getDesignPartView().getSelectedObjects();
						for (int i = 0; i < selectedObjects.length; i++) {
							if (selectedObjects[i] instanceof oracle.dbtools.crest.model.design.process.ExternalAgent ||
								selectedObjects[i] instanceof oracle.dbtools.crest.model.design.process.Process ||
								selectedObjects[i] instanceof oracle.dbtools.crest.model.design.process.InfoStore){
									getProcessObject().getAppView().addCopiedObject((DesignObject) selectedObjects[i]);
							}
						}
					}
				});				
				menu.addSeparator();

				// Delete goes through the upper-level check in deleteStore; the next entry skips
				// that check.
				menu.add(new AbstractAction(DELETE) {
					public void actionPerformed(ActionEvent e) {
						deleteStore();
					}
				});
				menu.add(new AbstractAction("Delete from DFD") {
					public void actionPerformed(ActionEvent e) {
						deleteStoreFromDFD();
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
			// Properties is added whether or not the cell is editable, so a read-only cell still
			// gets a one-entry menu.
			menu.add(new AbstractAction(PROPERTIES) {
				public void actionPerformed(ActionEvent e) {
					showProperty();
				}
			});
		}
		return menu;
	}

	public void deleteStore() {
		ApplicationView appView = (ApplicationView) getDiagram().getAppView();
		
		// The upper-level check applies only when the current design part is a data-flow design;
		// any other design part takes the else branch and deletes at once.
		if (appView.getCurrentDPV().getDesignPart() instanceof DataFlowDesign){
			DataFlowDesign dfdDgn = (DataFlowDesign) appView.getCurrentDPV().getDesignPart();
			oracle.dbtools.crest.model.design.process.Process parentProcess = dfdDgn.getProcess();
			DataFlowDesign pDFD = dfdDgn.getParentDataFlowdesign();
			InfoStore the_infostore = (InfoStore) getProcessObject();

			// Refuses when the design has a parent process and either there is no parent design or
			// the parent design has a flow between that process and this store in either
			// direction. Example: a nested design for process P whose parent has a flow from P to
			// the store shows a message naming P and removes nothing.
			if (parentProcess != null && (pDFD == null || pDFD.getFirstFlowBetween(parentProcess, the_infostore)!=null || pDFD.getFirstFlowBetween(the_infostore, parentProcess)!=null)) {
				JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("StoreDiagramCell.ConnectedToUpperLevel"), parentProcess.getName())); //$NON-NLS-1$
			} else {
				// Deleting here uses the remove(true) form, unlike the else branch and
				// deleteStoreFromDFD.
				ApplicationView.log(MessageFormat.format(Messages.getString("StoreDiagramCell.DeleteInformationStore"), the_infostore.getName())); //$NON-NLS-1$
				((TVInfoStore) getTopView()).remove(true);
			}
		}else {
			InfoStore the_infostore = (InfoStore) getProcessObject();
			ApplicationView.log(MessageFormat.format(Messages.getString("StoreDiagramCell.DeleteInformationStore"), the_infostore.getName())); //$NON-NLS-1$
			((TVInfoStore) getTopView()).remove();
		}
	}
	
	/**
	 * Logs and removes the store on any design part, without checking flows to a parent process.
	 */
	public void deleteStoreFromDFD() {
			InfoStore the_infostore = (InfoStore) getProcessObject();
			ApplicationView.log(MessageFormat.format(Messages.getString("StoreDiagramCell.DeleteInformationStore"), the_infostore.getName())); //$NON-NLS-1$
			((TVInfoStore) getTopView()).remove();		
	}

	/**
	 * Keyboard or selection deletion takes the checked path, the same one used by the Delete menu
	 * entry.
	 */
	public void deleteSelected() {
		deleteStore();
	}

}
