/*
 * Builds a panel holding one IDE editor pane, with a line-number gutter and highlight plugin,
 * inside a scroll pane that fills the panel through GridBagLayout. Callers fill the pane obtained
 * from getDetailedInfoArea and then call refresh to make it read-only and redraw it.
 */
package oracle.dbtools.worksheet.commands.sqltuningadvisor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.phighlight.HighlightEditorPlugin;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.gutter.LineGutterPlugin;

/**
 * Panel to contain BasicEditorPane where Tuning Advisor recommended SQL code recommendation is displayed. 
 */
public class DetailedInfoPanel  extends JPanel {
	private BasicEditorPane m_detailedInfoArea;
	
	public DetailedInfoPanel()
	{	
		super();
		setLayout ( new GridBagLayout() );
		//Flow area
		m_detailedInfoArea = EditorFactory.createIdeEditorPane();
		m_detailedInfoArea.setAutoscrolls(true);
		m_detailedInfoArea.setText("");
		m_detailedInfoArea.setDocument(new BasicDocument("foo1.plsql"));
		LineGutterPlugin lg = new LineGutterPlugin();
		HighlightEditorPlugin highliht = new HighlightEditorPlugin();
		m_detailedInfoArea.installPlugin(lg);
		m_detailedInfoArea.installPlugin(highliht);
		m_detailedInfoArea.setText("");

		// Both scrollbars stay visible, so long or many lines of SQL can be scrolled without the
		// layout shifting.
		JScrollPane scrollPane = new JScrollPane(m_detailedInfoArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridx = 0;
		constraints.gridy = 0;
		// Full weights with BOTH fill give the scroll pane all extra space when the panel is
		// resized.
		constraints.weightx = 1.0; 
		constraints.weighty = 1.0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets (10,10,0,0);
		add(scrollPane,constraints);	
		
	}
	public BasicEditorPane getDetailedInfoArea()
	{
		return m_detailedInfoArea;
	}
	
	/**
	 * Updates the DetailedInfoPanel.
	 */
	public  void refresh()
	{		
		// Editing is turned off on each refresh, then revalidate and repaint relayout and redraw
		// the pane after its text changes.
		m_detailedInfoArea.setEditable(false);
		m_detailedInfoArea.revalidate();
		m_detailedInfoArea.repaint();
	}
}
