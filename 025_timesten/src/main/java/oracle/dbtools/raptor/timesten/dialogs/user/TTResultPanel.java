/*
 * Builds the read-only pane that shows the output of running the generated user SQL, with a
 * heading label above it and a second label below. The editor is exposed through the public _sql
 * field and through getSqlPane. The user dialog uses it to clear the pane and stream script output
 * into its document.
 */
package oracle.dbtools.raptor.timesten.dialogs.user;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.help.HelpSystem;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.LineHighlightPlugin;

public class TTResultPanel extends JPanel {

	/**
	 * Kept read-only; code that writes to it turns editing on only around setText, as TTUserDialog
	 * does when clearing it.
	 */
	public BasicEditorPane _sql;

	private static final long serialVersionUID = 1L;

	public BasicEditorPane getSqlPane() {
		return _sql;
	}

	/**
	 * Create the panel
	 */
	public TTResultPanel() {
		HelpSystem.getHelpSystem().registerTopic(this,
		     "f1_userdialogsql_html");	 	
		GridBagLayout gridBagLayout;
		GridBagConstraints gridBagConstraints;
		gridBagLayout = new GridBagLayout();
		setLayout(gridBagLayout);
		 
		final JLabel label = new JLabel();
		label.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		label.setText(Messages.getString("TimesTen.creatuser.result"));
		{
			// gb constraints
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(10, 10, 5, 00);
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridx = 0;
			add(label, gridBagConstraints);
		}
		
		_sql = EditorFactory.createIdeEditorPane();
		_sql.setPreferredSize(new Dimension(300, 200));
		_sql.setText("");
		// Replaces the document after the text was cleared. This new document is the one
		// TTUserDialog later fetches through getDocument() and hands to its OutputRedirector.
		_sql.setDocument(new BasicDocument("foo.plsql"));
		_sql.installPlugin(new LineHighlightPlugin());
		_sql.setEditable(false);
		// Both scrollbars are always shown, and the scroll pane takes on the editor's 300x200
		// preferred size.
		JScrollPane listPane = new JScrollPane(_sql,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		listPane.setPreferredSize(_sql.getPreferredSize());
		listPane.setSize(listPane.getPreferredSize());
		{
			// gb constraints
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(0, 10, 10, 10);
			// The weights and BOTH fill give the output area all extra space when the dialog
			// grows, while both labels keep their natural size.
			gridBagConstraints.weighty = 1;
			gridBagConstraints.weightx = 1;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridx = 0;
			add(listPane, gridBagConstraints);
		}
		final JLabel label1 = new JLabel();
		label1.setText(oracle.dbtools.raptor.dialogs.Messages.getString("ResultPanel.4"));
		{
			// gb constraints
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(10, 10, 5, 00);
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.gridx = 0;
			add(label1, gridBagConstraints);
		}
		
	}
}
