/*
 * Shows, in a read-only editor under a heading label, the SQL the user dialog will run.
 * TTUserDialog reaches the editor through the public _sql field and rewrites its text whenever
 * this panel gains focus or the dialog's state changes.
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

import oracle.dbtools.raptor.dialogs.Messages;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.help.HelpSystem;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.LineHighlightPlugin;

public class TTSqlPanel extends JPanel {

	public BasicEditorPane _sql;

	private static final long serialVersionUID = 1L;

	/**
	 * Create the panel
	 */
	public TTSqlPanel() {
		HelpSystem.getHelpSystem().registerTopic(this,
		     "f1_userdialogsql_html");	 
		 
		setLayout(new GridBagLayout());

		final JLabel label = new JLabel();
		label.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		label.setText(Messages.getString("SqlPanel.1"));
		// Cell (0,0) with zero weights keeps the label at its natural size in the top-left corner.
		add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST
				, GridBagConstraints.NONE, new Insets(10, 10, 5, 00), 0, 0));

		_sql = EditorFactory.createIdeEditorPane();
		_sql.setPreferredSize(new Dimension(300, 200));
		_sql.setText("");
		_sql.setDocument(new BasicDocument("foo.plsql"));
		_sql.installPlugin(new LineHighlightPlugin());
		_sql.setEditable(false);
		JScrollPane listPane = new JScrollPane(_sql,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		listPane.setPreferredSize(_sql.getPreferredSize());
		listPane.setSize(listPane.getPreferredSize());
		// Cell (0,1) with weights of 1.0 and BOTH fill lets the editor grow with the panel.
		add(listPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				, GridBagConstraints.NORTHWEST
				, GridBagConstraints.BOTH
				, new Insets(0, 10, 10, 10), 0, 0));
	}

}
