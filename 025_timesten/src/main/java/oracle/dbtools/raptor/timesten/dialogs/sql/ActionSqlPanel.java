/*
 * Read-only SQL preview that renders the statement of an ISqlPromptPanel. update asks the prompt
 * panel for its SQL, dictionary, text values and values. It runs them through ActionSql to get
 * bind values and a substituted statement, then shows the result in the editor pane. The preview
 * is rebuilt whenever the panel is shown or resized and on every getSQL call, so the text and
 * binds follow the prompt panel's current state.
 */
package oracle.dbtools.raptor.timesten.dialogs.sql;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import oracle.dbtools.raptor.controls.sqldialog.ActionSql;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;

public class ActionSqlPanel extends JPanel
    implements ComponentListener
{
	private BasicEditorPane _sql;
	private ISqlPromptPanel _sqlPanel;
    private Map<String, Object> _binds;

	public ActionSqlPanel(ISqlPromptPanel panel)
	{
		super(new BorderLayout());
		_sqlPanel = panel;

		init();
	}
	private void init()
	{
		// Guarded so that repeated calls from update create the editor and register the listener
		// only once.
		if (_sql == null)
		{
			_sql = EditorFactory.createIdeEditorPane();
	        _sql.setPreferredSize(new Dimension(300,200));

	        _sql.setText(""); //$NON-NLS-1$
			_sql.setDocument(new BasicDocument("foo.sql")); //$NON-NLS-1$
			_sql.setEditable(false);
			JScrollPane scroller = new JScrollPane(_sql,
					ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			scroller.setPreferredSize(_sql.getPreferredSize());
			scroller.setSize(scroller.getPreferredSize());
			
			this.add(scroller, BorderLayout.CENTER);
			
			addComponentListener(this);
		}
	}

	public void update()
	{
		init();

		ActionSql actionSql = new ActionSql(_sqlPanel.getSql(), _sqlPanel.getDictionary());
		actionSql.processSql(_sqlPanel.getTextValues(),_sqlPanel.getValues());
        // Binds are replaced on every update; getBinds returns null before the first one.
        _binds = actionSql.getBinds();
        String sqlString = actionSql.manualSubs(actionSql.getSql(), _sqlPanel.getDictionary());
		_sql.setPreferredSize(new Dimension(50,50));
		// The pane is made editable only long enough to replace its text, so the user still cannot
		// edit it.
		_sql.setEditable(true);
		_sql.setText(sqlString);
		_sql.setEditable(false);
	}
	
	/** getSQL
	 * 	The text widget puts returns and linefeeds at the end of each line.
	 *  Here we change each of these to spaces rather than changing the original edit widget text.
	 */
	public String getSQL()
	{
	    update();
		String edtext = _sql.getText(); 
	    Pattern  pattern = Pattern.compile("(\r\n|\r|\n|\n\r)"); 
	    Matcher  matcher = pattern.matcher( edtext ); 
	    // For example, "a\r\nb" becomes "a b". Because \r\n is tried first, a Windows line end
	    // yields one space, not two.
	    if ( matcher.find() ) edtext = matcher.replaceAll(" ");
	    return edtext;
	}

	public Map<String, Object> getBinds()
	{
		return _binds;
	}
	
	public Map<String, Object> getDictionary()
	{
		return _sqlPanel.getDictionary();
	}

	public ISqlPromptPanel getPromptPanel()
	{
		return _sqlPanel;
	}
/*
 * Component Listener overrides
 */
	public void componentShown(ComponentEvent e)
	{
		update();
	}
	public void componentHidden(ComponentEvent e){}
	public void componentMoved(ComponentEvent e) { }
	
	public void componentResized(ComponentEvent e)
	{
		update();
	}
}
