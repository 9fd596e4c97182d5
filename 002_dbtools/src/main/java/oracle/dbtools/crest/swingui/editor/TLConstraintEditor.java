/*
 * A modal dialog for entering the name and validation rule of a table-level constraint. Callers
 * may prefill the fields with setName and setRule. showDialog then builds a new JDialog around
 * them and returns only after the dialog is disposed. OK runs check(), and only when both fields
 * pass does it build a TableLevelConstraint for the design part and close. Cancel, Close and the
 * window's close box all return false.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Ide;

public class TLConstraintEditor {

	/**
	 * These fields live as long as the editor object, so their text survives from one showDialog
	 * call to the next unless clear() is called.
	 */
	private JTextField name = new JTextField();
	private JEditorPane rule = new JEditorPane();

	private JDialog dialog;
	private boolean result;
	private ApplicationView appView;
	private DesignPart designPart;
	private TableLevelConstraint newConstraint;
	private boolean readOnly = false;

	/**
	 * The constructor only stores its arguments; nothing is built until showDialog().
	 */
	public TLConstraintEditor(ApplicationView app, DesignPart designPart,
			boolean readOnly) {
		this.appView = app;
		this.designPart = designPart;
		this.readOnly = readOnly;
	}

	/**
	 * Result is reset first, so any way of closing other than a successful OK returns false.
	 */
	public boolean showDialog() {
		result = false;
		dialog = new JDialog(appView.getFrame(),
				Messages.getString("TLConstraintEditor.TableLevelConstraint")); //$NON-NLS-1$
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setModal(true);
		JPanel panel = new JPanel(new BorderLayout());

		JPanel namePanel = new JPanel();
		namePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("TLConstraintEditor.Name"))); //$NON-NLS-1$
		name.setPreferredSize(new Dimension(405, 20));
		name.setEnabled(!readOnly);
		namePanel.add(name);

		panel.add(namePanel, BorderLayout.NORTH);

		JPanel rulePanel = new JPanel();
		rulePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("TLConstraintEditor.ValidationRule"))); //$NON-NLS-1$
		rule.setPreferredSize(new Dimension(400, 150));
		rule.setEnabled(!readOnly);
		rulePanel.add(new JScrollPane(rule));
		panel.add(rulePanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();

		// In read-only mode both fields are disabled and only a Close button is shown, so no
		// constraint can be created.
		if (!readOnly) {
			JButton okButton = new JButton(Messages.getString("TLConstraintEditor.OK")); //$NON-NLS-1$
			okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					// If check() fails, the warning is shown and the dialog stays open for
					// correction.
					result = check();
					if (result) {
						// The constraint is built from the field text at the moment OK is pressed.
						newConstraint = new TableLevelConstraint(designPart,
								getName(), getRule());
						dialog.dispose();
					}
				}
			});
			buttonPanel.add(okButton);

			okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		}

		JButton cancelButton = new JButton(
				!readOnly ? Messages.getString("TLConstraintEditor.Cancel") : Messages.getString("TLConstraintEditor.Close")); //$NON-NLS-1$ //$NON-NLS-2$
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				result = false;
				dialog.dispose();
			}
		});
		buttonPanel.add(cancelButton);
		cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);

		panel.add(buttonPanel, BorderLayout.SOUTH);

		dialog.getContentPane().add(panel);
		dialog.pack();
		CommonUtil.centerOnScreen(dialog);
		dialog.setResizable(false);
		// The dialog is modal, so this call blocks until a button or the close box disposes it.
		// Only then is result read.
		dialog.show();
		return result;
	}

	/**
	 * Tests the name before the rule, so an empty name is reported even when the rule is also
	 * empty. The warnings use the IDE main window as their parent.
	 */
	private boolean check() {
		if (!StringUtilities.isNotEmpty(name.getText())) {
			JOptionPane
					.showMessageDialog(
							Ide.getMainWindow(),
							Messages.getString("TLConstraintEditor.NameCcouldntBeEmpty"),
							Messages.getString("TLConstraintEditor.Warning"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			return false;
		} else if (!StringUtilities.isNotEmpty(rule.getText())) {
			JOptionPane
					.showMessageDialog(Ide.getMainWindow(),
							Messages.getString("TLConstraintEditor.EnterValidationRule"), Messages.getString("TLConstraintEditor.Warning"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	public String getName() {
		return name.getText();
	}

	public void setName(String name) {
		this.name.setText(name);
	}

	public String getRule() {
		return rule.getText();
	}

	public void setRule(String rule) {
		this.rule.setText(rule);
	}

	public void clear() {
		name.setText(""); //$NON-NLS-1$
		rule.setText(""); //$NON-NLS-1$
	}

	/**
	 * Set only by a successful OK. Otherwise it keeps whatever value it had before.
	 */
	public TableLevelConstraint getNewConstraint() {
		return newConstraint;
	}

	public void setNewConstraint(TableLevelConstraint newConstraint) {
		this.newConstraint = newConstraint;
	}

}
