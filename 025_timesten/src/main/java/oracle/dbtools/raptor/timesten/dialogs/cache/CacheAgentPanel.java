/*
 * Builds a prompt panel that either starts or stops the cache agent or sets the cache admin user
 * id and password, and supplies the call to run. The constructor fixes the mode from its argument,
 * loads the agent status and current admin id, checks applicability, and builds the GUI only if
 * that check passes. The check box updates _sqlIdx and the confirmation text through
 * itemStateChanged, and getSql returns the template at _sqlIdx, where 0 is the empty statement.
 * The ISqlPromptPanel getters expose the dictionary, the text fields and the object.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

import oracle.dbtools.raptor.timesten.CacheInfo;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.SimpleQuery;
import oracle.dbtools.raptor.timesten.dialogs.TTJPanel;
import oracle.dbtools.raptor.timesten.dialogs.sql.ISqlPromptPanel;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.Database;
import oracle.javatools.dialogs.MessageDialog;

/**
 * This class supports (a) stopping and starting the CacheAgent (b) setting the Cache Admin UID
 */
@SuppressWarnings("serial")
public final class CacheAgentPanel extends TTJPanel implements ItemListener, ISqlPromptPanel {
    /**
     * Holds the completion message, kept in _textValues but not laid out; its text follows the
     * chosen action.
     */
    private JTextField confMsg;
    private JTextField gui_uid;
    private JPasswordField gui_pwd;
    private int _mode;
    /**
     * Index into actionSql; it starts at 0, the empty statement, and initGUI sets it to 3 in
     * SET_UID mode.
     */
    private int _sqlIdx;
    private Hashtable<String,String> _model = null;
    
    private final static int START_STOP = 0;
    private final static int SET_UID    = 1;
    private final static String UID     = "uid";
    /**
     * 1 means running, 0 stopped and -1 unknown; it is queried only in START_STOP mode, so in
     * SET_UID mode it stays -1.
     */
    private int _agentStatus = -1;
    
    private Map<String,Object> _dict  = new HashMap();
    private DBObject           _dbObject;
    private Database           _database;
    private String             _conn;
    
    private List<JComponent>  _textValues = new ArrayList<JComponent>();
    private Hashtable<String,String> _hash  = null;
    /*
     * Sql templates for the cache agent actions. The tokens '#1#' and '#2#'
     * stand for the cache admin user id and password.
     */
    private final static String actionSql[] = {  
        "",
        "call ttCacheStart()",  
        "call ttCacheStop()",  
        "call ttCacheUidPwdSet('#1#','#2#')"
       };
    
    /**
     * Needs _mode already set. The admin id is stored under UID only when the call returns a
     * non-null first value, so a missing id leaves the key absent.
     */
    private void initModel(DBObject dbo) {
        _model = new  Hashtable<String, String>();
        if (_mode == START_STOP) {
            _agentStatus = CacheInfo.cacheAgentIsRunning(dbo);
        }
        
        /*
         * Get the current Cache Admin UID (may be blank)
         */      
        String [] args = new String[1];
        args[0] = "call ttCacheUidGet()";
        // The result may be null or empty, hence the checks below.
        String [] txt = SimpleQuery.nStringColQuery(dbo, args[0], 1);
        
        if ((txt != null) && (txt.length > 0) && (txt[0] != null)){
            _model.put(UID, txt[0]);
        }  
    }
    
    public boolean applicable(DBObject dbo) {
        
        // A URL containing :client: marks a client connection, where setting the admin id is
        // refused; if the URL cannot be read, the connection counts as non-client.
        if (_mode == SET_UID) { // in client conn ??
            boolean inClientConnection = false;
            try {
                String connectionString = dbo.getConnection().getMetaData().getURL().toString();
                inClientConnection = connectionString.indexOf(":client:") != -1;
            }
            catch (Exception e){}
            
            if (inClientConnection) {
                MessageDialog.error(null, Messages.getString("TimesTen.common.notAvailableInClient"), Messages.getString("TimesTen.common.error"), null);     
                return false;
            }
            else CacheInfo.okToResetCacheAdminID(dbo);
        }
        else { // start/stop case
            // An unknown agent status blocks start and stop.
            if (_agentStatus == -1) {
                MessageDialog.error(null, Messages.getString("CGWherePanel.unknownCacheAgentStatus"), Messages.getString("TimesTen.common.error"), null);                                
                return false;
            }
        }
    return true;
}
    
    
    /**
     * constructor for dialog
     * @param dbo
     * @param parm
     */
    public CacheAgentPanel(DBObject dbo, String parm) {
        super();  
        _dbObject = dbo;
        _dict = dbo.getDictionary();                            
        _conn = dbo.getConnectionName();
        _database = dbo.getDatabase();
        
        // The mode must be set before initModel, which queries the agent status only for
        // START_STOP.
        _mode = parm.startsWith("Start") ? START_STOP : SET_UID;
        initModel(dbo);
        // When this is false the GUI is never built, so confMsg and the input fields stay null.
        _applicable = applicable(dbo);
        if (_applicable ) {
            initGUI();
        }
    }
    
    private void initGUI() {
        confMsg = new JTextField();
        _textValues.add(confMsg); 
        JCheckBox gui_applyOnCheck;

        String u = _model.get(UID);

        /*
         * Initialization of agent stop/start layout
         */
       if (_mode == START_STOP) {
           // A running agent is offered a stop box and any other status a start box; checking the
           // box lets itemStateChanged pick the matching call.
           if (_agentStatus == 1) {
                addRow(Messages.getString("CacheAgentPanel.theCacheAgentIsCurrentlyRunning"));
                gui_applyOnCheck = new JCheckBox(Messages.getString("CacheAgentPanel.stopAgent"));
                addRow(gui_applyOnCheck);            
            } else {
                addRow(Messages.getString("CacheAgentPanel.theCacheAgentIsCurrentlyNotRunning"));
                gui_applyOnCheck = new JCheckBox(Messages.getString("CacheAgentPanel.startAgent"));
                addRow(gui_applyOnCheck);
            }
            gui_applyOnCheck.addItemListener(this);
            // Shows the no-action message until the box is checked.
            resetMsgs();
            
            // row separator
            addRow();
        }
        
        // label for existing cache admin (maybe "")
        if (u != null) {
            // A null id gets no label and becomes an empty string, so the id field starts blank.
            addRow(MessageFormat.format(Messages.getString("CacheAgentPanel.theCurrentCacheAdminIs"),u));
        } 
        else { 
            u = "";
        }
        
        /*
         * Change Cache Admin User
         */
        if (_mode == SET_UID) {
 
            gui_uid = new JTextField(u);
            addRow(Messages.getString("CacheAgentPanel.cacheAdminID"), gui_uid);
            _textValues.add(gui_uid); 
            
            /* Initialize the user password. */
            gui_pwd = new JPasswordField();
            addRow(Messages.getString("CacheAgentPanel.cacheAdminPwd"), gui_pwd);
            _textValues.add(gui_pwd); 
            
            // Setting the cache admin user is the default action
            _sqlIdx = 3;
            confMsg.setText(Messages.getString("CacheAgentPanel.cacheAdminUserHasBeenChanged")); 
        }
        
        setSize(getPreferredSize());
        setBackground(UIManager.getColor("EWTDialog.background"));
    }
    
    private void resetMsgs() {
        confMsg.setText(Messages.getString("CacheAgentPanel.noActionWasPerformedSinceNoneWasSpecified")); 
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    public void itemStateChanged(ItemEvent arg0) {        
        // Unchecking returns to index 0, the empty statement, and shows the no-action message.
        resetMsgs();
        if (arg0.getStateChange() == ItemEvent.DESELECTED) {
            _sqlIdx = 0;
            return;
        }
        // selected 
        
        if (_mode == START_STOP) {
            // Status 0 means the box offered start, so checking it selects start (1); any other
            // status selects stop (2).
            if (_agentStatus == 0) {
                _sqlIdx = 1;
                confMsg.setText(Messages.getString("CacheAgentPanel.cacheAgentHasBeenStarted"));                
            }
            else {
                _sqlIdx = 2;
                confMsg.setText(Messages.getString("CacheAgentPanel.cacheAgentHasBeenStopped"));                
            }
        }
        else {
            _sqlIdx = 3;
            confMsg.setText(Messages.getString("CacheAgentPanel.idOfCacheAdminHasBeenSet"));
        }
    }
    
    /**
     * getSql is called by superclass.
     * @return String
     */
    public String getSql() {
        // Returns the template unchanged; index 0 yields an empty string.
        return actionSql[_sqlIdx];
    }
  
    /**
     * validateValues is called by superclass.
     * @return boolean
     */    
    public boolean validateValues() {
        StringBuffer msg = new StringBuffer(128);
        if (_mode == SET_UID) {
            // Writes the trimmed id back, so the field shows what will be used.
            gui_uid.setText(gui_uid.getText().trim());
            // A blank password is accepted only when the id is also blank.
            if ((gui_pwd.getPassword().length == 0) &&
                (gui_uid.getText().length() != 0)  ) {
                msg.append(Messages.getString("CacheAgentPanel.passwordCannotBeBlankWhenIDIsNotBlank"));
             }
        }
        /* Report back to user. */
        if (msg.length() > 0) {
            MessageDialog.error(
                this,
                msg.toString(),
                Messages.getString("TimesTen.common.error"),
                null
            );
            return false;
        }
        return true;
    }

    /**
     * ISqlPromptPanel methods
     * 
     */
    public Map<String, Object> getDictionary() {
        return _dict;
    }
    
    public List<JComponent> getTextValues() {
        return _textValues;
    }
    
    /**
     * Builds a new two-element list on each call, independent of the field contents.
     */
    public List<String> getValues() {
        List<String> ret = new ArrayList<String>();
        ret.add("x");
        ret.add("x");
        
        return ret;
    }
    
    public DBObject getDbObject() {
        return _dbObject;
    }
}
