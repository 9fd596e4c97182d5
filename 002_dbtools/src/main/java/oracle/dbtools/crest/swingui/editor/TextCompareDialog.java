/*
 * A modal dialog that shows two texts side by side for comparison. The constructor loads each text
 * into its own plain-text pane and puts both panes in a horizontal split, with a Close button
 * below. showDialog lazily builds the owning JDialog, centres it and blocks until Close or the
 * window's close box disposes it.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class TextCompareDialog extends CustomDialog  {
	
	private JEditorPane leftEditorPane;
	private JEditorPane rightEditorPane;
	private JPanel buttonPanel;
	private JDialog dialog;
	
	public TextCompareDialog(ApplicationView applicationView, String leftText, String rightText){
		super(applicationView);
		// Calling the getters here creates both panes, which the scroll panes on the next lines
		// wrap through the fields.
		getLeftEditorPane().setText(leftText);
		getRightEditorPane().setText(rightText);
		JScrollPane leftScollPane = new JScrollPane(leftEditorPane);
		JScrollPane rightScrollPane = new JScrollPane(rightEditorPane);
		javax.swing.JSplitPane splitPane = new javax.swing.JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setLeftComponent(leftScollPane);
		splitPane.setRightComponent(rightScrollPane);
		// A negative location makes the split fall back to its components' preferred sizes, which
		// are 300 pixels wide on each side.
		splitPane.setDividerLocation(-1);
		// A weight of 0.5 gives each side half of any extra width when the dialog is resized.
		splitPane.setResizeWeight(0.5);
		add(splitPane, BorderLayout.CENTER);
		add(getButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Both panes are read-only and plain text, so the strings are shown exactly as passed in.
	 */
	protected JEditorPane getLeftEditorPane() {
		if (leftEditorPane == null) {
			leftEditorPane = new JEditorPane();
			leftEditorPane.setContentType("text/plain"); //$NON-NLS-1$
			leftEditorPane.setPreferredSize(new Dimension(300, 300));
			leftEditorPane.setEditable(false);
		}
		return leftEditorPane;
	}

	protected JEditorPane getRightEditorPane() {
		if (rightEditorPane == null) {
			rightEditorPane = new JEditorPane();
			rightEditorPane.setContentType("text/plain"); //$NON-NLS-1$
			rightEditorPane.setPreferredSize(new Dimension(300, 300));
			rightEditorPane.setEditable(false);
		}
		return rightEditorPane;
	}

	protected JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			JButton closeButton = new JButton(Messages.getString("TextCompareDialog.Close")); //$NON-NLS-1$
			closeButton.setMnemonic('C');
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					close();
				}

			});
			closeButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			buttonPanel.add(closeButton);
		}
		return buttonPanel;
	}
	
	public void showDialog() {
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
	}
	
	/**
	 * Builds the dialog if it does not exist yet, because the JDialog is created without a title.
	 */
	public void setTitle(String title) {
		((JDialog)getDialog()).setTitle(title);
	}

	@Override
	protected Window getDialog() {
		if (dialog == null) {
			// The dialog is owned by the application frame, packed around the split pane and made
			// modal before it is first shown.
			dialog = new JDialog(getApplicationView().getFrame());
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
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

	@Override
	protected String getHelpIndex() {
		return ""; //$NON-NLS-1$
	}
	
	

}
