/*
 * A modal dialog for editing or viewing a single plain-text value, owned by a given parent dialog.
 * The constructor loads the starting text into an editor pane. showDialog lazily builds the titled
 * JDialog and blocks until it is disposed. OK copies the pane text into editedText before closing.
 * Cancel, Close and the window's close box leave editedText unchanged, so getText() then returns
 * the starting text.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class TextEditDialog extends CustomDialog {
	private JEditorPane editorPane;
	private JPanel buttonsPanel;
	private JDialog dialog;
	
	private String oldText;
	private String editedText;
	private boolean readOnly = false;
	private Dialog parent;

	/**
	 * The parent is stored before anything else so that getDialog() can later use it as the owner.
	 */
	public TextEditDialog(Dialog parent, ApplicationView appView, String oldText, boolean readOnly){
		super(appView);
		this.parent = parent;
		this.oldText = oldText;
		editedText = oldText;
		this.readOnly = readOnly;
		editorPane = getEditorPane();
		initProperties();
		add(new JScrollPane(editorPane), BorderLayout.CENTER);
		add(getButtonPanel(), BorderLayout.SOUTH);		
	}
	
	public void initProperties() {
		editorPane.setText(oldText);
	}

	/**
	 * The only place that takes the pane's text; it runs only from the OK button.
	 */
	public void setProperties(){
		editedText = editorPane.getText();
	}
	
	public JEditorPane getEditorPane() {
		if (editorPane == null) {
			editorPane = new JEditorPane();
			editorPane.setContentType("text/plain"); //$NON-NLS-1$
			editorPane.setPreferredSize(new Dimension(500, 300));
			// Read-only mode makes the pane non-editable, so its text can still be selected and
			// copied.
			editorPane.setEditable(!readOnly);
		}
		return editorPane;
	}


	/**
	 * Read-only mode shows a single button labelled Close; otherwise OK and Cancel are shown.
	 */
	protected JPanel getButtonPanel() {
		if (buttonsPanel == null) {
			buttonsPanel = new JPanel();
			if(!readOnly){
				JButton okButton = new JButton(Messages.getString("TextEditDialog.OK")); //$NON-NLS-1$
				okButton.setMnemonic('O');
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setProperties();
						close();
					}

				});
				okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
				buttonsPanel.add(okButton);
			}
			JButton cancelButton = new JButton(
					readOnly ? Messages.getString("TextEditDialog.Close") : Messages.getString("TextEditDialog.Cancel")); //$NON-NLS-1$ //$NON-NLS-2$
			cancelButton.setMnemonic('C');
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					close();
				}

			});
			cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			buttonsPanel.add(cancelButton);
		}
		return buttonsPanel;
	}
	
	public void showDialog() {
		CommonUtil.centerOnScreen(getDialog());
		((JDialog)getDialog()).setVisible(true);
	}

	@Override
	protected Window getDialog() {
		if (dialog == null) {
			// The owner is the parent dialog rather than the application frame, so this dialog
			// opens on top of that dialog.
			dialog = new JDialog(parent);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setTitle(Messages.getString("TextEditDialog.EditConstraint")); //$NON-NLS-1$
			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			
			dialog.pack();
			dialog.setModal(true);
		}
		return dialog;
	}

	@Override
	protected void close() {
		getDialog().dispose();

	}

	public String getText() {
		return editedText;
	}
	
	/**
	 * Replaces the result without changing the pane, so showing the dialog afterwards still
	 * displays the original text.
	 */
	public void setText(String editedText) {
		this.editedText = editedText;
	}

	@Override
	protected String getHelpIndex() {
		return ""; //$NON-NLS-1$
	}
}
