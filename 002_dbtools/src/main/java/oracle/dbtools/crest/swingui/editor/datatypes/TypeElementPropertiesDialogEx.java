/*
 * Edits one attribute of a structured type: its name, comments, notes, mandatory flag, data type
 * and free-form properties. initProperties copies the attribute's data type into a scratch
 * TypeElement, temp. The data-type button edits a second copy in SelectDataTypeDialog and accepts
 * it into temp only when the containment check passes. The attribute itself changes only in
 * setProperties, which copies temp's data type back and replaces the properties with the table
 * rows.
 */
package oracle.dbtools.crest.swingui.editor.datatypes;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.ide.Ide;

public class TypeElementPropertiesDialogEx extends AbstractPropertiesDialog {

	private TypeElement typeElement;
	private JButton bnDataType;
	private SelectDataTypeDialog datatypeDialog = null;
	private TypeElement temp;
	private JCheckBox chMandatory;
	private boolean usePreferredList = false;

	public TypeElementPropertiesDialogEx(ApplicationView av, DesignObject object, boolean use) {
		super(av, object);
		usePreferredList = use;
		initGeneral();
	}

	public TypeElementPropertiesDialogEx(Dialog aparent, ApplicationView av,
			DesignObject object, boolean use) {
		super(aparent, av, object);
		usePreferredList = use;
		initGeneral();
	}

	public String getCaption() {
		return Messages.getString("TypeElementPropertiesDialogEx.AttributeProperties"); //$NON-NLS-1$
	}

	/**
	 * Objects that are not a TypeElement are ignored. The dynamic properties list is rebuilt from
	 * the element's property names and values, and updateUI redraws the table over it.
	 */
	public void initProperties(DesignObject object) {
		if (object instanceof TypeElement) {
			typeElement = (TypeElement) object;
			initDefaults(false);
			bnDataType.setText(typeElement.getDataType());
			chMandatory.setSelected(typeElement.isMandatory());
			// temp holds the working copy of the data type. The button handler and setProperties
			// both read it, so it must be set before either runs.
			temp = new TypeElement(typeElement.getDesignPart(),typeElement.getStructuredType());
			temp.setDesign(typeElement.getDesign());
			typeElement.copyDataType(temp);
			dynamicPropertiesList.clear();
			Iterator it = typeElement.getPropertyNames();
			while (it.hasNext()) {
				String name = (String) it.next();
				String value = typeElement.getProperty(name);
				DynamicProperty property = new DynamicProperty(name, value);
		        dynamicPropertiesList.add(property);
			}
			dynamicPropertiesTable.updateUI();
		}
	}

	/**
	 * The data type comes from temp, so a type chosen in SelectDataTypeDialog takes effect on the
	 * attribute only here.
	 */
	protected void setProperties() {
		typeElement.setName(tfName.getText());
		typeElement.setComment(taComments.getText());
		typeElement.setNotes(taNotes.getText());
		typeElement.setMandatory(chMandatory.isSelected());
		temp.copyDataType(typeElement);
		typeElement.updateReference();
		// Commits a cell that is still being edited, so its value is in dynamicPropertiesList
		// before the properties are cleared and rewritten from it.
		stopCellEditing(dynamicPropertiesTable);
		typeElement.clearProperties();
		for (DynamicProperty property : dynamicPropertiesList) {
			typeElement.setProperty(property.getName(), property.getValue());
		}
	}

	protected void initTree(DefaultMutableTreeNode root) {
		addToTree(root, getGeneralPanel());
		addToTree(root, getCommentsPanel());
		addToTree(root, getNotesPanel());
		addToTree(root, getDynamicPropertiesPanel());
		addToTree(root, getSummaryPanel());
	}

	@Override
	protected String getHelpIndex() {
		return "STRUCTUREDTYPE_ATTRIBUTE_PROPERTIES_DIALOG";
	}

	private void initGeneral() {
		JLabel lbDataType = new JLabel(LB_DATATYPE);
		lbDataType.setPreferredSize(getDefaultSize());
		bnDataType = new JButton();
		bnDataType.setPreferredSize(getDefaultSize());
		bnDataType.setHorizontalAlignment(SwingConstants.LEFT);
		bnDataType.setEnabled(isEditable());
		bnDataType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Works on a fresh copy, so an invalid or cancelled choice never touches temp.
				TypeElement temp2 = new TypeElement(typeElement.getDesignPart(),typeElement.getStructuredType());
				temp2.setDesign(typeElement.getDesign());
				temp.copyDataType(temp2);
				datatypeDialog = new SelectDataTypeDialog(getAppView(),temp2, bnDataType);
				datatypeDialog.initProperties(usePreferredList);
				// 1 means the dialog was confirmed with OK
				int res = datatypeDialog.showDialog();
				// An OK whose result fails the containment check reopens the dialog on the same
				// copy; hasValidContainment has already shown the error.
				while (res == 1
						&& !hasValidContainment(typeElement.getStructuredType(), temp2)) {
					res = datatypeDialog.showDialog();
				}
				// After the loop, a result of 1 means the copy passed, so this second check shows
				// no message. Any other result restores the button text from temp.
				if (res == 1
						&& hasValidContainment(typeElement.getStructuredType(), temp2)) {
					temp2.copyDataType(temp);
				} else {
					bnDataType.setText(temp.getDataType());
				}
			}
		});
		addRowToGeneralPanel(createRow(lbDataType, bnDataType));

		JLabel lbMandatory = new JLabel(LB_MANDATORY);
		lbMandatory.setPreferredSize(getDefaultSize());
		chMandatory = new JCheckBox();
		chMandatory.setPreferredSize(getDefaultSize());
		chMandatory.setEnabled(isEditable());
		addRowToGeneralPanel(createRow(lbMandatory, chMandatory));
	}

	/**
	 * Check whether nt or any of its children has no elements with the given
	 * StructuredType.
	 * 
	 */
	private boolean hasValidContainment(StructuredType parent,
			TypeElement element) {
		// For a collection whose element type is structured, the check applies to that element
		// type; otherwise it applies to element itself. References skip the checks. Otherwise the
		// member type may be neither parent nor child of parent, and may not contain an element of
		// parent's type. A failure shows an error dialog and returns false.
		TypeElement nt = element;
		if (element.getType() instanceof CollectionType) {
			nt = ((CollectionType) element.getType()).getElementType();
			if(!(nt.getType() instanceof StructuredType)) {
				nt = element; //not a nested table any more
			}
		}
		if(nt.getType() instanceof StructuredType) {//nt may be set before
			StructuredType member = (StructuredType) nt.getType();

			// Allow self reference
			if (!nt.isReference()) {
				// parent and member may not have "is-part-of" relation
				if (parent.isParentOf(member) || member.isParentOf(parent)) {
					JOptionPane
					.showMessageDialog(
							Ide.getMainWindow(),
							MessageFormat
							.format(Messages
									.getString("TypeElementPropertiesDialogEx.TypePartOf"), //$NON-NLS-1$
									member.getName(), parent.getName()),
									Messages
									.getString("TypeElementPropertiesDialogEx.ForbidenSelfContainment"), //$NON-NLS-1$
									JOptionPane.ERROR_MESSAGE);
					return false;
				}

				// Elements of the element may not have a type that is part of
				// the parent.
				if (member.containsElementOfStructuredType(parent)) {
					JOptionPane
					.showMessageDialog(
							Ide.getMainWindow(),
							MessageFormat
							.format(Messages
									.getString("TypeElementPropertiesDialogEx.CyclicContainment"), //$NON-NLS-1$
									member.getName()),
									Messages
									.getString("TypeElementPropertiesDialogEx.ForbidenCyclicContainment"), //$NON-NLS-1$
									JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		return true;
	}

	private static void stopCellEditing(JTable dataTable) {
		int column = dataTable.getEditingColumn();
		int row = dataTable.getEditingRow();
		// getEditingRow and getEditingColumn return -1 when no cell is being edited.
		if (column > -1 && row > -1) {
			dataTable.getCellEditor(row, column).stopCellEditing();
		}
	}
}
