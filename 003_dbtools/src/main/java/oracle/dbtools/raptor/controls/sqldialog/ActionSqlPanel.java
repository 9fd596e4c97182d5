/*
 * Shows a read-only editor holding the SQL or script that the prompt panel's action will run, and
 * refreshes it from that panel whenever this panel is shown or gains focus. When the action has
 * SQL, update() runs it through ActionSql with the panel's text values, values and dictionary,
 * keeps the binds it yields, and shows the substituted text. Otherwise it shows the action's
 * script through a message template. getSQL() refreshes first and then returns the text flattened
 * to one line.
 */
package oracle.dbtools.raptor.controls.sqldialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.controls.ControlsArb;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.util.ModelUtil;

public class ActionSqlPanel extends JPanel {
  private Map<String, Object> _binds;
  private BasicEditorPane      _sql;
  private SQLPromptPanel     _sqlPanel;

  public ActionSqlPanel(SQLPromptPanel panel) {
    super(new BorderLayout());
    _sqlPanel = panel;
    init();
  }

  private void init() {
    // update() calls init() every time, so this null check builds the editor, scroll pane and
    // listeners only once.
    if (_sql == null) { 
      _sql = EditorFactory.createIdeEditorPane();
      _sql.setPreferredSize(new Dimension(300,200));
      _sql.setText("");
      // Non-empty SQL gets PL/SQL highlighting; otherwise the document name takes the action's
      // script language as its extension.
      if (ModelUtil.hasLength(_sqlPanel.getAction().getSql())) {      
        _sql.setDocument(new BasicDocument("foo.plsql"));
      } else {
        _sql.setDocument(new BasicDocument("foo."+_sqlPanel.getAction().getScriptLanguage()));      
      }
      _sql.setEditable(false);
      JScrollPane pane = new JScrollPane(_sql, 
                                         JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
                                         JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      pane.setPreferredSize(_sql.getPreferredSize());
      pane.setSize(pane.getPreferredSize()); 
      add(pane, BorderLayout.CENTER);      
      addComponentListener(new ComponentListener() {        
        public void componentHidden(ComponentEvent e) {
        }

        public void componentMoved(ComponentEvent e) {
        }

        public void componentResized(ComponentEvent e) {
        }

        public void componentShown(ComponentEvent e) {
          update();          
        }

      });
      addFocusListener(_focus);
    }
  }

  public void update() {
    init();
    if (_sqlPanel.getAction().getSql() != null && !_sqlPanel.getAction().getSql().equals("")) {        
      ActionSql sql = new ActionSql(_sqlPanel.getAction().getSql(), _sqlPanel.getDictionary());      
      sql.processSql(_sqlPanel.getTextValues(), _sqlPanel.getValues());
      // _binds stays null until the SQL branch has run once, and the script branch leaves the last
      // value in place.
      _binds = sql.getBinds();
      String s = sql.manualSubs(sql.getSql(), _sqlPanel.getDictionary());
      _sql.setPreferredSize(new Dimension(50, 50));
      // Editing is switched on only around setText and then off again, so the user still cannot
      // change the shown text.
      _sql.setEditable(true);
      _sql.setText(s);
      _sql.setEditable(false);
    } else if (_sqlPanel.getAction().getScript() != null) {        
      _sql.setEditable(true);
      String s = ControlsArb.format("ActionSqlPanel_ScriptTemplate", _sqlPanel.getAction().getScript());
      _sql.setText(s);
      _sql.setEditable(false);
    }     
  }
    
  public String getSQL() {
    update();
    return getSQLNoUpdate();
  }
  
  String getSQLNoUpdate() {
    String text = _sql.getText();
    // Each CR, LF or CRLF becomes one space, so "select *\r\nfrom t" comes back as "select * from
    // t".
    Matcher matcher = Pattern.compile("(\r\n|\r|\n|\n\r)").matcher(text);
    if (matcher.find()) {
      text = matcher.replaceAll(" ");
    }
    return text;
  }

  public Map<String, Object> getBinds() {
    return _binds;
  }

  public Map<String, Object> getDictionary() {
    return _sqlPanel.getDictionary();
  }
  
  public SQLPromptPanel getPromptPanel() { return _sqlPanel; }
  
  /**
   * Field initializers run before the constructor body, so _focus is already set when init()
   * registers it.
   */
  private FocusListener _focus = new FocusListener() {
    public void focusGained(FocusEvent e) {           
      update();
    }

    public void focusLost(FocusEvent e) {
    }
  };
}
