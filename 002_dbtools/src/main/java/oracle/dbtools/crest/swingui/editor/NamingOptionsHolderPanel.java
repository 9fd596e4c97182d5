/*
 * Edits a NamingOptionsHolder's naming rules: maximum name length, character case, and a
 * valid-character pattern with an "all valid" switch. The constructor builds the widgets. init()
 * loads the holder's values into them, and setHolderValues() writes the widget state back. Turning
 * on "all valid" clears and disables the pattern combo. isEditable() decides whether the fields
 * can be edited, based on viewer mode and logical-model-only mode.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.dbtools.crest.model.NamingOptionsHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.JPositiveIntegerField;

@SuppressWarnings("serial")
public class NamingOptionsHolderPanel extends JPanel {

	/**
	 * The presets offered in the pattern combo. Because the combo is editable, any other pattern
	 * can also be typed.
	 */
	private static final String defaultValidPatterns[] = {
			"[a-z]",
			"[A-Z]",
			"[a-z][A-Z]",
			"[a-z][A-Z][0-9]",
			"[a-z][A-Z][0-9] _$"
	};
	
	private JPositiveIntegerField ifNameLength;
  	private JComboBox cbValidChars;
  	private JRadioButton btUpperCase;
  	private JRadioButton btLowerCase;
  	private JRadioButton btMixedCase;
  	private JCheckBox chAllValid;
  	private NamingOptionsHolder namingOptionsHolder;
  	/**
  	 * Set before any widget is built, since isEditable() reads it while the constructor enables
  	 * the fields.
  	 */
  	private boolean isLogicalObject = false;

	public NamingOptionsHolderPanel(
			NamingOptionsHolder namingOptionsHolder, 
			boolean isLogicalObject) {
		super();
		this.namingOptionsHolder = namingOptionsHolder;
		setLayout(new BorderLayout());
		this.isLogicalObject = isLogicalObject;
        
		// All the labels share this size so that their fields line up in one column.
		Dimension labelSize = new Dimension(250, 20);
		
		// ---- MAIN PANEL ----
		JPanel panel = null;
// ---- MAX NAME LENGTH ----
		JPanel maxNamePanel = null;

		JLabel labelNameLength = null;
		
// ---- CHARACTER CASE ----
		JPanel characterCasePanel = null;
		
		JLabel lCharacterCase = null;
		JPanel panel3 = null;
		ButtonGroup buttonGroup = null;

// ---- VALID CHARACTERS ----
		JPanel validCharPanel = null;
		
		JLabel lbValidChars = null;
        
			// One column with a 10-pixel gap between rows. Each FlowLayout row below keeps its
			// widgets left-aligned.
			panel = new JPanel(new GridLayout(0, 1, 10, 10));
			maxNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			labelNameLength = new JLabel(
					Messages.getString("NamingOptionsHolderPanel.MaxNameLength"));
			labelNameLength.setPreferredSize(labelSize);
			ifNameLength = new JPositiveIntegerField();
			ifNameLength.setEnabled(isEditable());
			ifNameLength.setPreferredSize(new Dimension(40, 20));
			maxNamePanel.add(labelNameLength);
			maxNamePanel.add(ifNameLength);
			panel.add(maxNamePanel);

			characterCasePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			lCharacterCase = new JLabel(
					Messages.getString("NamingOptionsHolderPanel.CharacterCase"));
			lCharacterCase.setPreferredSize(labelSize);
			panel3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
			// The group lets at most one case button be on. None is selected at first, so
			// getSelectedButton returns -1 until a case is set.
			buttonGroup = new ButtonGroup();
			btUpperCase = new JRadioButton(
					Messages.getString("NamingOptionsHolderPanel.UpperCase"));
			btUpperCase.setEnabled(isEditable());
			buttonGroup.add(btUpperCase);
			btLowerCase = new JRadioButton(
					Messages.getString("NamingOptionsHolderPanel.LowerCase"));
			btLowerCase.setEnabled(isEditable());
			buttonGroup.add(btLowerCase);
			btMixedCase = new JRadioButton(
					Messages.getString("NamingOptionsHolderPanel.MixedCase"));
			btMixedCase.setEnabled(isEditable());
			buttonGroup.add(btMixedCase);
			panel3.add(btUpperCase);
			panel3.add(btLowerCase);
			panel3.add(btMixedCase);
			characterCasePanel.add(lCharacterCase);
			characterCasePanel.add(panel3);
			panel.add(characterCasePanel);

			validCharPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			lbValidChars = new JLabel(
					Messages.getString("NamingOptionsHolderPanel.ValidCharacters"));
			lbValidChars.setPreferredSize(labelSize);
			cbValidChars = new JComboBox(defaultValidPatterns);
			cbValidChars.setEditable(true);
			cbValidChars.setEnabled(isEditable());
			cbValidChars.setPreferredSize(new Dimension(220, 20));
			chAllValid = new JCheckBox(
					Messages.getString("NamingOptionsHolderPanel.AllValid"));
			chAllValid.setEnabled(isEditable());
			// Checking "all valid" clears and disables the pattern. Unchecking enables the pattern
			// again, subject to isEditable().
			chAllValid.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setFieldEnabled(chAllValid.isSelected());
				}
			});
			validCharPanel.add(lbValidChars);
			validCharPanel.add(cbValidChars);
			validCharPanel.add(chAllValid);
			panel.add(validCharPanel);
			add(panel, BorderLayout.NORTH);

			// The checkbox is still unchecked here, so the combo starts enabled whenever the panel
			// is editable.
			setFieldEnabled(getChAllValid());
			            
	}
	/**
	 * Lengths above 254 are capped: 300 loads as 254, while 30 loads unchanged. setFieldEnabled
	 * runs last, so when the holder's all-valid flag is on, the pattern loaded just before is
	 * cleared and disabled.
	 */
	public void init(){
    	if (namingOptionsHolder.getMaxNameLength()>254){
        	setNameLength(254);
    	} else {
    		setNameLength(namingOptionsHolder.getMaxNameLength());
    	}
		setSelectedButton(namingOptionsHolder.getCaseType());
		cbValidChars.setSelectedItem(namingOptionsHolder.getValidChars());
		chAllValid.setSelected(namingOptionsHolder.getIsValid());
    	setFieldEnabled(chAllValid.isSelected());
	}
	
	public NamingOptionsHolder getNamingOptionsHolder(){
		return namingOptionsHolder;
	}
	
	/**
	 * Does nothing when there is no holder. With "all valid" checked the combo has been cleared,
	 * so the pattern written back is null.
	 */
	public void setHolderValues(){
		if (namingOptionsHolder!=null){
			namingOptionsHolder.setMaxNameLength(getNameLength());
			namingOptionsHolder.setCaseType(getSelectedButton());
			namingOptionsHolder.setValidChars(getTfValidCharsValue());
			namingOptionsHolder.setIsValid(getChAllValid());
		}
	}
	
	/**
	 * Returns the number held by the positive-integer field.
	 */
	public int getNameLength() {
		return ifNameLength.getIntValue();
	}

	public void setNameLength(int nameLength) {
		ifNameLength.setValue(nameLength);
	}

	/**
	 * Because the combo is editable, this may be typed text rather than one of the presets.
	 */
	public String getTfValidCharsValue() {
		return (String) cbValidChars.getSelectedItem();
	}

	// 0 = upper case, 1 = lower case, 2 = mixed case, -1 = none selected
	public int getSelectedButton() {
		if (btUpperCase.isSelected())
			return 0;
		if (btLowerCase.isSelected())
			return 1;
		if (btMixedCase.isSelected())
			return 2;
		return -1;
	}

	/**
	 * Codes other than 0, 1 and 2 leave the current selection as it is.
	 */
	public void setSelectedButton(int option) {
		if (option == 0) {
			btUpperCase.setSelected(true);
		}
		else if (option == 1) {
			btLowerCase.setSelected(true);
		}
		else if (option == 2) {
			btMixedCase.setSelected(true);
		}

	}
	
	public boolean getChAllValid() {
		return chAllValid.isSelected();
	}

	/**
	 * Here true means "all characters valid", which clears and disables the pattern combo. False
	 * enables it only if isEditable() allows.
	 */
	public void setFieldEnabled(boolean bool) {
		if (bool){
			cbValidChars.setSelectedItem(null);
			cbValidChars.setEnabled(false);
		}else{
			cbValidChars.setEnabled(isEditable());
		}
	}

    /**
     * In viewer mode nothing is editable. In logical-model-only mode only logical objects are
     * editable. Otherwise everything is editable.
     */
    protected boolean isEditable() {
        if (ApplicationView.IS_VIEWER) {
            return false;
        }
        if (ApplicationView.LOGICAL_MODEL_ONLY) {            
            return isLogicalObject;
        }
        return true;

    }
}
