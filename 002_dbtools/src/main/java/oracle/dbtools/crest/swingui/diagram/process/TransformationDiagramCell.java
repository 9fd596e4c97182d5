/*
 * Diagram cell for a transformation in a data-flow diagram. It opens the property dialog on
 * double-click, offers a right-click menu and deletes the transformation. The menu is built on the
 * first request and then reused. Its Delete, Format and Send to Back entries appear only if the
 * cell was editable at that moment. Deletion is allowed only when the transformation belongs to
 * the design part currently shown; otherwise a message is shown and nothing is removed.
 */
package oracle.dbtools.crest.swingui.diagram.process;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.diagram.Messages;
import oracle.dbtools.crest.swingui.process.TVTransformation;
import oracle.ide.Ide;

public class TransformationDiagramCell extends DFDiagramCell {
	/**
	 * Cached popup menu, null until getPopupMenu first builds it.
	 */
	private JPopupMenu menu;

	public TransformationDiagramCell(AbstractProcessObject procObject) {
		super(procObject);
	}

	public TransformationDiagramCell(AbstractProcessObject processObject, Map attributeMap) {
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
		jpopupmenu.show(getDiagram(), (int) point2d.getX(), (int) point2d.getY());
	}

	public JPopupMenu getPopupMenu() {
		// Built once; editability is read only on this first call.
		if (menu == null) {
			menu = new JPopupMenu();
			if (isEditable()){
				menu.add(new AbstractAction(DELETE) {
					public void actionPerformed(ActionEvent e) {
						deleteProcess();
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
			// Properties is added even for a read-only cell.
			menu.add(new AbstractAction(PROPERTIES) {
				public void actionPerformed(ActionEvent e) {
					showProperty();
				}
			});
		}
		return menu;
	}

	public void deleteProcess() {
		ApplicationView appView = (ApplicationView) getDiagram().getAppView();
		DesignPartView dpView = (DesignPartView) appView.getCurrentDPV();
		Transformation t = (Transformation) getProcessObject();
		// Reference comparison: the transformation's own design part must be the very object on
		// display, so one shown from another level is refused.
		if (t.getDesignPart() == dpView.getDesignPart()) {
			ApplicationView.log(MessageFormat.format(Messages.getString("TransformationDiagramCell.DeleteTransformation"), t.getName())); //$NON-NLS-1$
			((TVTransformation) getTopView()).remove(true);
		} else {
			JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages.getString("TransformationDiagramCell.TransformationNotCreatedAtThisLevel")); //$NON-NLS-1$
		}
	}

	/**
	 * Selection-based deletion uses the same level check as the Delete menu entry.
	 */
	public void deleteSelected() {
		deleteProcess();
	}

}
