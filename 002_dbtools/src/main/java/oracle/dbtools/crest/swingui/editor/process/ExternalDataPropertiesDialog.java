/*
 * Editor for an external data object. initGeneral adds rows for logical type, starting position,
 * description, a structured flag and a record structure. initProperties copies the object's values
 * into these rows, and setProperties writes them back. The structured checkbox switches which of
 * the type and record structure combos is enabled, and setProperties saves only the one that
 * matches the flag.
 */
package oracle.dbtools.crest.swingui.editor.process;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.process.ExternalData;
import oracle.dbtools.crest.model.design.process.RecordStructure;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractFieldEditor;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class ExternalDataPropertiesDialog extends AbstractProcessEditor
{
	/**
	 * Assigned only in initProperties, and only when the object is an ExternalData.
	 * getRecordStructures and setProperties dereference it.
	 */
	private ExternalData extData;

	private JComboBox cbType;
	private JIntegerField ifStartingPos;
	private JTextField tfDescription;
	private JCheckBox chbStructured;
	private JComboBox cbRecStructure;

	public ExternalDataPropertiesDialog(ApplicationView appView, DesignObject dobj)
	{
		super(appView, dobj);
		setHeight(260);
		initGeneral();
		pack();
		CommonUtil.centerOnScreen(this);
	}

	public String getCaption()
	{
		return Messages.getString("ExternalDataPropertiesDialog.ExternalDataProperties"); //$NON-NLS-1$
	}

	public void initProperties(DesignObject dobj)
	{
		if (dobj instanceof ExternalData)
		{
			extData = (ExternalData) dobj;

			tfName.setText(extData.getName());
			tfDescription.setText(extData.getDescription());
			btnComment.setText(extData.getComment());
			btnComment.setHorizontalAlignment(SwingConstants.CENTER);

			btnComment.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// 1 selects the comment editor
					AbstractFieldEditor editor = new AbstractFieldEditor(getAppView(), extData, 1, ExternalDataPropertiesDialog.this);
					editor.setModal(true);
					editor.setVisible(true);
				}
			});

			cbType.setSelectedItem(extData.getType());
			chbStructured.setSelected(extData.isStructured());
			// Runs after the checkbox takes the stored flag, so the enabled combo matches the
			// saved state.
			enableCtrls();
			// The model is rebuilt from the current record structure set before selecting the
			// stored one, so the selection can match an entry in the list.
			cbRecStructure.setModel(new DefaultComboBoxModel(getRecordStructures()));
			cbRecStructure.setSelectedItem(extData.getRecordStructure());

			tfObjectID.setText(extData.getObjectID());
			ifStartingPos.setValue(extData.getStartingPos());

			tfCreationTime.setText(extData.getCreationTime());
			tfCreator.setText(extData.getCreator().getName());
			tfDesign.setText(extData.getOwnerDesignName());

			// An object with no generator shows the NONE text rather than a name.
			if (extData.getGenerator() != null)
			{
				tfGeneratorName.setText(extData.getGeneratorLongName());
			}
			else
			{
				tfGeneratorName.setText(NONE);
			}

			tfLastChangedBy.setText(extData.getChanger().getName());
			tfLastChangedTime.setText(extData.getChangeTime());

			initCaption(extData.getName());
		}
	}

	/**
	 * Every label and control takes lbName's preferred size so the rows line up. Controls start
	 * disabled when the editor is not editable.
	 */
	private void initGeneral()
	{
		JLabel lType = new JLabel(LB_LOGICAL_TYPE);
		lType.setPreferredSize(lbName.getPreferredSize());
		// Offers every logical datatype defined in the design.
		cbType = new JComboBox(getDesignObject().getDesign().getLogicalDatatypeSet().toArray());
		cbType.setMaximumRowCount(20);
		cbType.setFont(cbType.getFont().deriveFont(Font.PLAIN));
		cbType.setPreferredSize(lbName.getPreferredSize());
		cbType.setEnabled(isEditable());

		JPanel p = newRow(lType, cbType);
		generalPanel.add(p);

		JLabel lStartPos = new JLabel(LB_START_POSITION);
		lStartPos.setPreferredSize(lbName.getPreferredSize());
		ifStartingPos = new JIntegerField();
		ifStartingPos.setPreferredSize(lbName.getPreferredSize());
		ifStartingPos.setFont(ifStartingPos.getFont().deriveFont(Font.PLAIN));
		ifStartingPos.setEnabled(isEditable());

		p = newRow(lStartPos, ifStartingPos);
		generalPanel.add(p);

		JLabel lDescription = new JLabel(LB_DESCRIPTION);
		lDescription.setPreferredSize(lbName.getPreferredSize());
		tfDescription = new JTextField();
		tfDescription.setPreferredSize(lbName.getPreferredSize());
		tfDescription.setEnabled(isEditable());

		p = newRow(lDescription, tfDescription);
		generalPanel.add(p);

		JLabel lStructured = new JLabel(LB_STRUCTURED);
		lStructured.setPreferredSize(lbName.getPreferredSize());
		chbStructured = new JCheckBox();
		chbStructured.setEnabled(isEditable());
		chbStructured.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				enableCtrls();
			}
		});
		chbStructured.setPreferredSize(lbName.getPreferredSize());

		p = newRow(lStructured, chbStructured);
		generalPanel.add(p);

		JLabel lRecStructure = new JLabel(LB_REC_STRUCTURE);
		lRecStructure.setPreferredSize(lbName.getPreferredSize());
		cbRecStructure = new JComboBox();
		cbRecStructure.setMaximumRowCount(20);
		cbRecStructure.setFont(cbType.getFont().deriveFont(Font.PLAIN));
		cbRecStructure.setPreferredSize(lbName.getPreferredSize());
		cbRecStructure.setEnabled(isEditable());

		p = newRow(lRecStructure, cbRecStructure);
		generalPanel.add(p);

		// The checkbox is still unchecked at this point, so in an editable editor the type combo
		// is on and the record structure combo is off.
		enableCtrls();
	}

	protected String getHelpIndex()
	{
		return "EXTERNAL_DATA_PROPERTIES_DIALOG"; //$NON-NLS-1$
	}

	/**
	 * With no owner, this returns every record structure in the process model. Otherwise it drops
	 * the owner by identity: set {R1, R2, R3} with owner R2 gives [R1, R3].
	 */
	private Object[] getRecordStructures()
	{
		RecordStructure rstruct = extData.getOwner();
		if (rstruct == null)
		{
			return getDesignObject().getDesign().getProcessModel().getRecordStructureSet().toArray();
		}
		// exclude the owning record structure
		List list = new ArrayList();
		Object[] objs = getDesignObject().getDesign().getProcessModel().getRecordStructureSet().toArray();
		for (int i = 0; i < objs.length; i++)
		{
			if (objs[i] != rstruct)
				list.add(objs[i]);
		}

		return list.toArray();
	}

	/**
	 * Changes nothing when the editor is not editable, so the controls stay as initGeneral
	 * disabled them. When structured, the record structure combo is on and the type combo is off;
	 * otherwise the reverse.
	 */
	private void enableCtrls()
	{
		if (isEditable())
		{
			boolean isStructured = chbStructured.isSelected();
			cbType.setEnabled(!isStructured);
			cbRecStructure.setEnabled(isStructured);
		}
	}

	protected void setProperties()
	{
		extData.setName(tfName.getText());
		extData.setComment(getCommentField());
		extData.setStartingPos(ifStartingPos.getIntValue());
		extData.setDescription(tfDescription.getText());
		boolean isStructured = chbStructured.isSelected();
		extData.setStructured(isStructured);
		// Only one of the two is written. For example, a structured object saves the chosen record
		// structure and keeps its previous type.
		if (isStructured)
		{
			extData.setRecordStructure((RecordStructure) cbRecStructure.getSelectedItem());
		}
		else
		{
			extData.setType((LogicalDatatype) cbType.getSelectedItem());
		}
	}
}
