/*
 * A modal dialog for viewing or editing one block of text, optionally with syntax highlighting.
 * The constructors store the options, build the text pane and button panel, and load the starting
 * text; show() then lazily builds the owning JDialog and blocks until the dialog is disposed. OK
 * copies the pane text into the result and clears the cancel flag. Cancel, Close or the window's
 * close box dispose the dialog and leave the result equal to the starting text. Afterwards,
 * callers read cancel and getText().
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.text.StyledEditorKit;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ddl.SyntaxDocument;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class StringEditor extends CustomDialog implements
		AbstractEditorConstants {

	private JTextPane editorPane;
	private JPanel buttonPanel;
	private String oldText;
	private String newText;
	private String caption;
	/**
	 * Stays true unless OK is pressed, so closing the window any other way reads as a cancel.
	 */
	public boolean cancel = true;
	private JDialog dialog;
	private boolean readOnly = false;
	private int width = 550;
	private int height = 450;
	private boolean syntaxHighlight = false;

	public StringEditor(ApplicationView parentWindow, String oldText,
			String caption) {
		this(parentWindow, oldText, caption, false);
	}

	public StringEditor(ApplicationView parentWindow, String oldText,
			String caption, int width, int height, boolean syntaxHighlight) {
		this(parentWindow, oldText, caption, false, width, height,
				syntaxHighlight);
	}

	/**
	 * The read-only variant uses a 550 by 450 pane with no syntax highlighting, the same values
	 * the field initialisers give.
	 */
	public StringEditor(ApplicationView parentWindow, String oldText,
			String caption, boolean readOnly) {
		this(parentWindow, oldText, caption, readOnly, 550, 450, false);
	}

	/**
	 * All options must be stored before getEditorPane() runs, because that method reads
	 * syntaxHighlight, width, height and readOnly when it creates the pane.
	 */
	public StringEditor(ApplicationView parentWindow, String oldText,
			String caption, boolean readOnly, int width, int height,
			boolean syntaxHighlight) {
		super(parentWindow);
		this.oldText = oldText;
		this.newText = oldText;
		this.readOnly = readOnly;
		this.caption = caption;
		this.width = width;
		this.height = height;
		this.syntaxHighlight = syntaxHighlight;

		editorPane = getEditorPane();
		initProperties();
		cancel = true;
		add(new JScrollPane(editorPane), BorderLayout.CENTER);
		add(getButtonPanel(), BorderLayout.SOUTH);
	}

	public String getCaption() {
		return caption;
	}

	private void setProperties() {
		newText = editorPane.getText();
	}

	/**
	 * Creates the pane once and reuses it on later calls. With syntax highlighting, a
	 * StyledEditorKit is installed before the SyntaxDocument so the document set last is the one
	 * that is kept. Read-only mode disables the pane rather than only blocking edits.
	 */
	protected JTextPane getEditorPane() {
		if (this.editorPane == null) {
			editorPane = new JTextPane();
			if (syntaxHighlight) {
				editorPane.setEditorKit(new StyledEditorKit());
				editorPane.setDocument(new SyntaxDocument());
			}
			this.editorPane.setPreferredSize(new Dimension(width, height));
			this.editorPane.setEnabled(!readOnly);
		}
		return editorPane;
	}

	public void initProperties() {
		editorPane.setText(oldText);
	}

	/**
	 * Read-only mode has no OK button, and its single button is labelled Close instead of Cancel.
	 */
	protected JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();

			if (!readOnly) {
				JButton okButton = new JButton(Messages.getString("StringEditor.OK")); //$NON-NLS-1$
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The text is captured before the dialog is disposed, so getText() returns
						// the edited text only after OK.
						setProperties();
						cancel = false;
						close();
					}
				});
				okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
				buttonPanel.add(okButton);
			}

			JButton closeButton = new JButton(
					!readOnly ? Messages.getString("StringEditor.Cancel") : Messages.getString("StringEditor.Close")); //$NON-NLS-1$ //$NON-NLS-2$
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

	public String getText() {
		return newText;
	}

	/**
	 * Builds the modal, non-resizable JDialog on first use and embeds this panel as its content.
	 * Packing sizes the dialog around the pane's preferred size.
	 */
	@Override
	protected Window getDialog() {
		if (this.dialog == null) {

			dialog = new JDialog(getApplicationView().getFrame(), getCaption());
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dialog.getContentPane().add(this);
			dialog.setResizable(false);
			dialog.setModal(true);

			dialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowOpened(WindowEvent e) {
					// All text is selected as the window opens, so typing replaces the whole
					// starting value.
					editorPane.selectAll();
				}
			});
			this.setDefaultActions(dialog, false);
			dialog.pack();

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

	/**
	 * Because the dialog is modal, setVisible(true) blocks until close() disposes it.
	 */
	@Override
	public void show() {
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
	}

	/**
	 * Only takes effect if called before show(), since show() blocks on a modal dialog.
	 */
	public void setModal(boolean modal) {
		((JDialog) getDialog()).setModal(modal);
	}
}
