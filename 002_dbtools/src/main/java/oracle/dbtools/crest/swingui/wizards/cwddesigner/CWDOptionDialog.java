package oracle.dbtools.crest.swingui.wizards.cwddesigner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.Spring;
import javax.swing.SpringLayout;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.wizards.Messages;
import oracle.dbtools.crest.util.exceptions.EmptyFieldException;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Modal dialog asking how to handle objects whose names clash with existing ones. The constants
 * double as indexes: the three radio models are stored in modelArray in the order NOT_IMPORT,
 * USE_DESIGN_NAME, USE_CUSTOM, so a stored rename strategy maps straight to a button.
 */
public class CWDOptionDialog extends JDialog {

	public static final int MR_CANCEL = 0;

	public static final int MR_OK = 1;

	public static final int NOT_IMPORT = 0;

	public static final int USE_DESIGN_NAME = 1;

	public static final int USE_CUSTOM = 2;

	/**
	 * Static, so the last choice is shared by every instance and read through getAction() after
	 * the dialog is gone. It starts as USE_DESIGN_NAME even though the dialog first shows "do not
	 * import" selected.
	 */
	private static int action = USE_DESIGN_NAME;

	/** Result of the choice of the user. */
	private int result = MR_CANCEL;

	private JPanel generalPanel;

	private JTextField tfCustomPrefix;

	private AbstractButton radioNotImport;

	private JRadioButton radioUseDesign;

	private JRadioButton radioPrefix;
	
	private String customPrefix;

	/**
	 * Order matters: index 0, 1 and 2 must stay aligned with the constants above, because
	 * initProperties and saveProperties convert between a button model and the settings value by
	 * position.
	 */
	private List modelArray = new ArrayList();

	private ButtonGroup searchGroup;

	private ApplicationView view;
	
	public CWDOptionDialog(ApplicationView view) {
		super(view.getFrame());
		this.setTitle(Messages.getString("CWDOptionDialog.OptionDialog"));
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.view = view;		
		
		getContentPane().add(initMainPanel(), BorderLayout.CENTER);
		getContentPane().add(initBottomPanel(), BorderLayout.SOUTH);
		// The field starts disabled because "do not import" is the initial selection;
		// PrefixListener and initProperties keep the enabled state in step with the custom option
		// afterwards.
		disablePrefix();
		pack();
		CommonUtil.centerOnScreen(this);
		setResizable(false);
		// Modal is set last, so setVisible in showDialog blocks until OK or Cancel disposes the
		// dialog, and result is read only after that.
		setModal(true);
	}
	
	private void disablePrefix() {
		tfCustomPrefix.setEnabled(false);
	}
	
	private void enablePrefix() {
		tfCustomPrefix.setEnabled(true);
	}	
	
	private JPanel initMainPanel() {
		generalPanel = new JPanel();
		generalPanel.setLayout(new SpringLayout());
		// The fixed preferred size is needed because every child below is placed at absolute
		// SpringLayout offsets, which do not grow the panel.
		generalPanel.setPreferredSize(new Dimension(300, 150));
		JLabel jlabel = new JLabel(Messages.getString("CWDOptionDialog.ChooseActionDuplicateName"));
		generalPanel.add(jlabel);
		radioNotImport = new JRadioButton(Messages.getString("CWDOptionDialog.DoNotImportObjects"));
		radioNotImport.setSelected(true);
		radioNotImport.addActionListener(new PrefixListener());
		modelArray.add(radioNotImport.getModel());
		radioUseDesign = new JRadioButton(Messages.getString("CWDOptionDialog.UseDesignNameForPrefix"));
		radioUseDesign.addActionListener(new PrefixListener());
		modelArray.add(radioUseDesign.getModel());
		radioPrefix = new JRadioButton(Messages.getString("CWDOptionDialog.UseCustomPrefix"));
		radioPrefix.addActionListener(new PrefixListener());
		modelArray.add(radioPrefix.getModel());
		// Each child is pinned at x/y pixel offsets; the radio buttons sit 20 px apart (45, 65,
		// 85), and the prefix row shares y = 115 with its label at x = 40 and its field at x = 90.
		SpringLayout.Constraints constraints = ((SpringLayout)this.generalPanel.getLayout()).getConstraints(jlabel);
		constraints.setX(Spring.constant(10));
		constraints.setY(Spring.constant(10));
		generalPanel.add(radioNotImport);
		constraints = ((SpringLayout)this.generalPanel.getLayout()).getConstraints(radioNotImport);
		constraints.setX(Spring.constant(10));
		constraints.setY(Spring.constant(45));
		generalPanel.add(radioUseDesign);
		constraints = ((SpringLayout)this.generalPanel.getLayout()).getConstraints(radioUseDesign);
		constraints.setX(Spring.constant(10));
		constraints.setY(Spring.constant(65));
		generalPanel.add(radioPrefix);
		constraints = ((SpringLayout)this.generalPanel.getLayout()).getConstraints(radioPrefix);
		constraints.setX(Spring.constant(10));
		constraints.setY(Spring.constant(85));
		searchGroup = new ButtonGroup();
		searchGroup.add(radioNotImport);
		searchGroup.add(radioUseDesign);
		searchGroup.add(radioPrefix);
		jlabel = new JLabel(Messages.getString("CWDOptionDialog.Prefix"));
		jlabel.setPreferredSize(new Dimension(80, 20));
		generalPanel.add(jlabel);
		constraints = ((SpringLayout)this.generalPanel.getLayout()).getConstraints(jlabel);
		constraints.setX(Spring.constant(40));
		constraints.setY(Spring.constant(115));
		tfCustomPrefix = new JTextField();
		tfCustomPrefix.setPreferredSize(new Dimension(150, 20));
		generalPanel.add(tfCustomPrefix);
		constraints = ((SpringLayout)this.generalPanel.getLayout()).getConstraints(tfCustomPrefix);
		constraints.setX(Spring.constant(90));
		constraints.setY(Spring.constant(115));
		return generalPanel;
	}
		
	/**
	 * Returns a label followed by the component, padded in its own panel.
	 * 
	 * @param label
	 * @param component
	 * @return A panel holding the label followed by the component.
	 */
	protected JPanel newRow(JLabel label, Component component) {
		final JPanel panel = new JPanel();
		panel.add(label);
		panel.add(component);
		return panel;
	}

	/**
	 * Returns a standard bottom panel with (in this order) OK/Cancel
	 * buttons.
	 * 
	 * @return The bottom panel of the dialog.
	 */
	protected JPanel initBottomPanel() {
		final JPanel panel = new JPanel();
		final JButton ok = new JButton(Messages.getString("CWDOptionDialog.OK"));
		ok.setMnemonic('O');
		ok.addActionListener(new OKAction());
		final JButton cancel = new JButton(Messages.getString("CWDOptionDialog.Cancel"));
		cancel.setMnemonic('C');
		cancel.addActionListener(new CancelAction());
		Dimension prefferedSize = new Dimension(80, 25);
		ok.setPreferredSize(prefferedSize);
		cancel.setPreferredSize(prefferedSize);
		panel.add(ok);
		panel.add(cancel);
		return panel;
	}
		
	/**
	 * Show the dialog.
	 * 
	 * @return The result of the dialog chosen by the user.
	 */
	public int showDialog() {
		this.setVisible(true);
		return this.result;
	}
	
	/**
	 * Initialize properties.
	 */
	public void initProperties(String customPrefix) {
		this.customPrefix = customPrefix;
		// The stored rename strategy is used directly as an index into modelArray; a value outside
		// 0..2 makes get throw IndexOutOfBoundsException.
		searchGroup.setSelected((ButtonModel) modelArray.get(this.view.getSettings().getRenameStrategy()), true);
		tfCustomPrefix.setText(customPrefix);
		// Re-syncs the field after the programmatic selection, because ButtonGroup.setSelected
		// fires no ActionEvent, so PrefixListener does not run.
		tfCustomPrefix.setEnabled(radioPrefix.isSelected());
	}
	
	/**
	 * Save the properties when user OK the dialog and store the chosen
	 * rename strategy in the settings.
	 * 
	 * @throws EmptyFieldException
	 */
	private void saveProperties() throws EmptyFieldException {
		// If the custom option is chosen with an empty field, EmptyFieldException is thrown and
		// nothing is saved.
		if (radioPrefix.isSelected()) {
			if (isEmpty(tfCustomPrefix.getText())) {
				throw new EmptyFieldException(Messages.getString("CWDOptionDialog.Prefix"));
			}
			customPrefix = tfCustomPrefix.getText();
			action = USE_CUSTOM;
			this.view.getSettings().setRenameStrategy(modelArray.indexOf(radioPrefix.getModel()));
		} else if (radioUseDesign.isSelected()) {
			action = USE_DESIGN_NAME;
			this.view.getSettings().setRenameStrategy(modelArray.indexOf(radioUseDesign.getModel()));
		} else if (radioNotImport.isSelected()) {
			action = NOT_IMPORT;
			this.view.getSettings().setRenameStrategy(modelArray.indexOf(radioNotImport.getModel()));
		}
	}	
	/**
	 * Checks if a String object is empty.
	 * 
	 * @param string
	 *            The String object to test for emptiness.
	 * @return If the String is empty, return <code>true</code>,
	 *         otherwise, return <code>false</code>.
	 */
	private boolean isEmpty(String string) {
		// Only the exact empty string counts; whitespace-only text is not empty, and null gives
		// false.
		return ("".equalsIgnoreCase(string));
	}
	
	/**
	 * Simple button action listener, canceling the dialog.
	 */
	private class CancelAction implements ActionListener {
		/**
		 * {@inheritDoc}
		 * 
		 * @see ActionListener#actionPerformed(ActionEvent)
		 */
		public void actionPerformed(final ActionEvent e) {
			result = MR_CANCEL;
			CWDOptionDialog.this.dispose();
		}
	}

	/**
	 * OK button action listener, save the changes and close the dialog, only if data
	 * entered is correct.
	 */
	private class OKAction implements ActionListener {
		/**
		 * {@inheritDoc}
		 * 
		 * @see ActionListener#actionPerformed(ActionEvent)
		 */
		public void actionPerformed(final ActionEvent e) {
			// result becomes MR_OK only when saveProperties completes; on EmptyFieldException the
			// dialog stays open and result keeps its earlier value.
			try {
				saveProperties();
				result = MR_OK;
				CWDOptionDialog.this.dispose();
			} catch (EmptyFieldException ee) {
				JOptionPane.showMessageDialog(
						CWDOptionDialog.this,
						ee.getMessage(),
						Messages.getString("CWDOptionDialog.Error"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}	
	
	/**
	 * Enables the prefix field only while the custom prefix option is selected.
	 */
	public class PrefixListener implements ActionListener {
		/**
		 * {@inheritDoc}
		 * 
		 * @see ActionListener#actionPerformed(ActionEvent)
		 */
		public void actionPerformed(final ActionEvent e) {
			if (radioPrefix.isSelected()) {
				enablePrefix();
			} else {
				disablePrefix();
			}
		}	
	}	
	/**
	 * @return the action
	 */
	public static int getAction() {
		return action;
	}
	/**
	 * @return the customPrefix
	 */
	public String getCustomPrefix() {
		return customPrefix;
	}
	
	/**
	 * @param customPrefix the customPrefix to set
	 */
	public void setCustomPrefix(String customPrefix) {
		this.customPrefix = customPrefix;
	}
	
	public Design getDesign() {
		return this.view.getCurrentDesign();
	}
}
