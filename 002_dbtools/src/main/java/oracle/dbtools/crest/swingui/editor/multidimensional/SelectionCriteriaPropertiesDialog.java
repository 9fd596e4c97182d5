/*
 * Edits one selection-criteria object: its name, where-clause text, description, measure and
 * partition, with its entity shown read-only. initProperties acts only when the edited object is a
 * SelectionCriteria. It builds one labelled row per property from the object's current values, and
 * the pending edits are kept in the widgets themselves: button texts, the measure combo's
 * selection and the partition field. setProperties copies those widget values back onto the same
 * criteria. getMDObject exposes that object to the base editor.
 */
package oracle.dbtools.crest.swingui.editor.multidimensional;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.model.design.multidimensional.SelectionCriteria;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.StringEditor;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class SelectionCriteriaPropertiesDialog extends AbstractMultidimensionalEditor{
	private SelectionCriteria criteria;
	private JComboBox cbEntity;
	private JComboBox cbMeasure;
	private JTextField tfPartition;
	public SelectionCriteriaPropertiesDialog(ApplicationView appView, DesignObject editingObject) {
		super(appView, editingObject);
		// The height is set before pack, and centering comes after pack so it uses the final size.
		setHeight(230);
		pack();
		CommonUtil.centerOnScreen(this);
	}
	@Override
	public String getCaption() {
		return Messages.getString("SelectionCriteriaPropertiesDialog.SelectionCriteriaProperties"); //$NON-NLS-1$
	}
	@Override
	protected AbstractMDObject getMDObject() {
		return criteria;
	}
	
	public void initProperties(DesignObject editingObject) {
		// Any other object type leaves criteria null, and no rows are added.
		if (editingObject instanceof SelectionCriteria) {
			criteria = (SelectionCriteria) editingObject;						
			tfName.setText(criteria.getName());
			lbComment.setText(Messages.getString("SelectionCriteriaPropertiesDialog.WhereClause"));
			// The comment button is reused to hold the where clause. Its text is the working value
			// that setProperties later stores as the selection criteria.
			btnComment.setText(criteria.getSelectionCriteria());
			btnComment.setHorizontalAlignment(SwingConstants.CENTER);
			btnComment.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					StringEditor editor = new StringEditor(getAppView(), btnComment.getText(), Messages.getString("SelectionCriteriaPropertiesDialog.WhereClauseRestriction")); //$NON-NLS-1$
			    	editor.setModal(true);
			    	editor.show();
			    	// The button text is replaced only when the modal editor was not cancelled.
			    	// Cancelling keeps the previous text.
			    	if (!editor.cancel) {
			    		btnComment.setText(editor.getText());
					}
				}
				
			});
			lbdescription = new JLabel(LB_DESCRIPTION);
			lbdescription.setPreferredSize(lbName.getPreferredSize());
			// The description, like the where clause, lives in a button's text until setProperties
			// writes it back.
			btnDescription = new JButton(criteria.getDescription());
			btnDescription.setPreferredSize(lbName.getPreferredSize());
			btnDescription.setHorizontalAlignment(SwingConstants.CENTER);
			btnDescription.setFont(btnDescription.getFont().deriveFont(Font.PLAIN));
			btnDescription.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					StringEditor editor = new StringEditor(getAppView(), btnDescription.getText(), Messages.getString("SelectionCriteriaPropertiesDialog.Description")); //$NON-NLS-1$
			    	editor.setModal(true);
			    	editor.show();
			    	if (!editor.cancel) {
			    		btnDescription.setText(editor.getText());
					}
				}
				
			});	
			JPanel rowDescription = newRow(lbdescription, btnDescription);
			generalPanel.add(rowDescription);
			
			JLabel lbMeasure = new JLabel(Messages.getString("SelectionCriteriaPropertiesDialog.ApplyForMeasure")); //$NON-NLS-1$
			lbMeasure.setPreferredSize(lbName.getPreferredSize());
			cbMeasure = new JComboBox(criteria.getMeasureWrappers());
			cbMeasure.setFont(cbMeasure.getFont().deriveFont(Font.PLAIN));
			cbMeasure.setPreferredSize(lbName.getPreferredSize());
			// The current measure wrapper is preselected. Its alias tooltip is set once here, and
			// only when a wrapper exists.
			cbMeasure.setSelectedItem(criteria.getMeasureWrapper());
			if(criteria.getMeasureWrapper() != null)
				cbMeasure.setToolTipText(criteria.getMeasureWrapper().getMeasureAlias());
			// Despite the variable's name, this first row holds the measure; the name is reused
			// below for the entity row.
			JPanel rowEntity = newRow(lbMeasure, cbMeasure);
			generalPanel.add(rowEntity);
			
			JLabel lbEntity = new JLabel(LB_ENTITY);
			lbEntity.setPreferredSize(lbName.getPreferredSize());
			cbEntity = new JComboBox( criteria.getDesign().
					getLogicalDesign().getEntitySet().toArray());
			cbEntity.setFont(cbEntity.getFont().deriveFont(Font.PLAIN));
			cbEntity.setPreferredSize(lbName.getPreferredSize());
			cbEntity.setSelectedItem(criteria.getEntity());
			if(criteria.getEntity() != null)
				cbEntity.setToolTipText(criteria.getEntity().getName());
			// The entity combo lists the logical design's entities only to show the current one.
			// It is disabled, and setProperties never writes the entity back.
			cbEntity.setEnabled(false);
			rowEntity = newRow(lbEntity, cbEntity);
			generalPanel.add(rowEntity);
			
			JLabel lbPartition = new JLabel(LB_PARTITION);
			lbPartition.setPreferredSize(lbName.getPreferredSize());
			tfPartition = new JTextField(criteria.getPartition());
			tfPartition.setPreferredSize(lbName.getPreferredSize());
			JPanel rowPartition = newRow(lbPartition, tfPartition);
			generalPanel.add(rowPartition);
			
			initCaption(criteria.getName());
		}
		
	}
	protected void setProperties() {
		criteria.setName(tfName.getText());
		criteria.setSelectionCriteria(btnComment.getText());
		criteria.setDescription(btnDescription.getText());
		criteria.setPartition(tfPartition.getText());
		// The combo's items come from getMeasureWrappers, so the selected item is cast back to
		// Slice.MeasureWrapper.
		criteria.setMeasureWrapper((Slice.MeasureWrapper)cbMeasure.getSelectedItem());
	}
	
}
