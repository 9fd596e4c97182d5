/*
 * Builds the panel and the SQL for load, unload, flush and refresh operations on a cache group,
 * with optional commit-every-N-rows, thread count and where-clause inputs. applicable checks the
 * operation against the group's model and the cache agent state, otherInit fixes the verb and
 * which inputs apply, initGUI lays out only those inputs, validateValues checks them, and getSql
 * picks one of six templates. applicable, initGUI and getSql all read the verb that otherInit
 * stores, so otherInit must run before them. _whereOnly drops the row and thread fields, and
 * _noWhere drops the where area.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.text.DecimalFormat;
import java.text.MessageFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.text.NumberFormatter;

import oracle.dbtools.raptor.timesten.CacheInfo;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.dialogs.MessageDialog;

/**
 * This class supports most actions on a cache group.
 */
public final class CGWherePanel extends DialogBase {
    private JFormattedTextField gui_nRows;
    private JFormattedTextField gui_nThreads;
    private JTextArea           gui_where;  
    private JTextField          _hidden_action;
    private String              _actionVerb;
    private boolean             _whereOnly;
    private boolean             _noWhere;
    /**
     * Stays -1 until applicable queries it; for load and refresh, applicable treats 0 as stopped
     * and -1 as unknown, and blocks the operation in both cases.
     */
    private int                 _cacheAgentIsRunning = -1;
    
    /**
     * getSql chooses a template by index: 0 has where, commit and parallel clauses; 1 has where
     * and commit; 2 has commit and parallel; 3 has commit only; 4 is the bare verb; 5 is the verb
     * with a where clause.
     */
    private final static String actionSql[] = {
        "#0# cache group \"#OBJECT_OWNER#\".\"#OBJECT_NAME#\"\n" +
        " where #3#\n" +
        " commit every #1# rows\n" +
        " parallel #2#",
        "#0# cache group \"#OBJECT_OWNER#\".\"#OBJECT_NAME#\"\n" +
        " where #3#\n" +
        " commit every #1# rows",
        "#0# cache group \"#OBJECT_OWNER#\".\"#OBJECT_NAME#\"\n" +
        " commit every #1# rows\n" +
        " parallel #2#",
        "#0# cache group \"#OBJECT_OWNER#\".\"#OBJECT_NAME#\"\n" +
        " commit every #1# rows",
        "#0# cache group \"#OBJECT_OWNER#\".\"#OBJECT_NAME#\"",
        "#0# cache group \"#OBJECT_OWNER#\".\"#OBJECT_NAME#\"\n" +
        " where #1#",
    };
    
    /**
     * Shows an error and returns false when the operation cannot run: a non-cache connection,
     * refresh on a group whose type text contains Dynamic, load or refresh while the agent status
     * is 0 or -1 or on a Readonly group whose autorefresh state is not Paused, or flush on a group
     * whose type does not start with User. With no model, only the connection check applies.
     */
    public boolean applicable(DBObject dbobject) {
        if (CGCPanel.isNonCacheConnection(dbobject)) {
            TTDialog.showError(Messages.getString("CGCPanel.creatingACacheGroupRequiresACacheConnection"));
            return false;
        }
        if (_model != null) {
            String cgTypeV = (String)_model.get("CACHE GROUP TYPEv");
            _cacheAgentIsRunning = CacheInfo.cacheAgentIsRunning(dbobject);
            // The upper-cased verb fills the placeholder in the error messages below.
            String verbUC  = _actionVerb.toUpperCase();
            if (_actionVerb.equals("refresh") && cgTypeV.indexOf("Dynamic") != -1) {
                TTDialog.showError(Messages.getString("CGWherePanel.refreshDynamicCGNotAllowed"));
                return false;
            }
            if (_actionVerb.equals("load") || _actionVerb.equals("refresh")) {
                if (_cacheAgentIsRunning == 0) {
                    TTDialog.showError(
                        MessageFormat.format(Messages.getString("CGWherePanel.pleaseStartTheCacheAgentBeforePerforming"),verbUC)
                    );
                    return false;
                }
                else if (_cacheAgentIsRunning == -1) {                                
                    TTDialog.showError(
                            MessageFormat.format(Messages.getString("CGWherePanel.unknownCacheAgentStatus"), verbUC)
                        );
                    return false;
                }
                else {
                    if (cgTypeV.indexOf("Readonly") != -1 && // user must pause autorefresh on readonly CG
                       !_model.get("AUTOREFRESH STATEv").equals("Paused")) {
                        TTDialog.showError(
                            MessageFormat.format(Messages.getString("CGWherePanel.onACacheGroupRequiresThat"), verbUC)
                        );
                       return false;
                    }
                }   
            }
            if (_actionVerb.equals("flush") && !cgTypeV.startsWith("User")) {
                TTDialog.showError(Messages.getString("CGWherePanel.manualFlushOperationsAreNotAllowed"));
                return false;
            }
        }
        return true;
    }
    
    /**
     * Lower-cases the verb so every later equals test ignores case, then derives the layout flags
     * from the verb and the group type in the model; the model must already hold the type here.
     */
    protected void otherInit(String verb) {
        _actionVerb    = verb.toLowerCase(); // "load", "unload", "flush", "refresh"
        // Unload and flush take only a where clause, so initGUI skips the row and thread inputs
        // for them and getSql uses templates 4 or 5.
        _whereOnly     = _actionVerb.equals("unload") || 
                         _actionVerb.equals("flush");
        String cgTypeV = (String)_model.get("CACHE GROUP TYPEv");
        boolean isDyn  = cgTypeV.indexOf("Dynamic")  == -1;
        boolean isRO   = cgTypeV.indexOf("Readonly") != -1;
        _noWhere = (
                   isRO && isDyn &&
                   (_actionVerb.equals("load") ||  
                    _actionVerb.equals("unload")  ||
                    _actionVerb.equals("refresh"))
                   );
    }
 
    
    /**
     * CGWherePanel constructor.
     * @param dbo
     * @param action Verb for the Cache Group Operations action
     */
    public CGWherePanel(DBObject dbo, String action) {
        super(dbo, action, "CGWherePanel", "cache");
    }
      
    /**
     * initGUI is called by superclass.
     */
    protected void initGUI() {
        /* Initialize an owner and name field. */
        addOwnerAndName(_dict);
               
        // A hidden field carries the verb and sits in _textValues next to the visible inputs.
        _hidden_action = new JTextField(_actionVerb.toString().toLowerCase());
        _textValues.add(_hidden_action);
        
        /* Initialize the "Submit After Every N Rows" parameter. */
        if (!_whereOnly) {
            addRow(Messages.getString("CGWherePanel.commitEveryNRows"));
            
            // The pattern #0 formats whole numbers with no grouping or decimals, so the field
            // shows 256 rather than 256.0.
            DecimalFormat m_format = new DecimalFormat("#0");
            gui_nRows = new JFormattedTextField(new NumberFormatter(m_format));
            gui_nRows.setValue(256);
            _textValues.add(gui_nRows);
            addRow(Messages.getString("CGWherePanel.example256"), gui_nRows);
            
            /* Initialize the "Number of threads to use" parameter. */
            addRow(Messages.getString("CGWherePanel.numThreads"));
            gui_nThreads = new JFormattedTextField(new NumberFormatter(m_format));
            // One thread is the default; getSql treats the text "1" like an empty field and picks
            // a template without a parallel clause.
            gui_nThreads.setValue(1);
            _textValues.add(gui_nThreads );
            addRow((Component)null, gui_nThreads);   
        }
        
        /* Initialize a where clause text area within a scroll pane.
         * The scroll pane is only shown when a where clause may be specified.
         */ 
        gui_where  = new JTextArea(10, 20);
        // The area is registered even when _noWhere keeps it out of the layout; it then stays
        // empty, so getSql picks a template without a where clause.
        _textValues.add(gui_where); 
        JScrollPane gui_scrolledWhere = 
            new JScrollPane(gui_where, 
                            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        
        if (!_noWhere) {
            addRow(Messages.getString("CGWherePanel.whereClause"));
            // new_row starts a fresh grid row; weighty 1.0 gives this row the panel's spare
            // height, and SOUTH anchors the scroll pane at its bottom.
            c.new_row(1);
            c.anchor     = GridBagConstraints.SOUTH; 
            c.weighty    = 1.0;
            gridbag.setConstraints(gui_scrolledWhere, c);
            add(gui_scrolledWhere);
        }
        
        setSize(getPreferredSize());
        setBackground(UIManager.getColor("EWTDialog.background"));
    }
    
    /**
     * getSql is called by superclass.
     * @return String
     */
    public String getSql() {
    	// Picks a template from which inputs are filled in. For example, load with where text and
    	// threads "4" gives 0; with threads "1" or blank it gives 1; unload with a blank where
    	// gives 4 and with where text gives 5.
    	int sqlIdx = 0;
    	boolean hasWhere = (gui_where.getText().trim().length() > 0);
    	if (_whereOnly) {
    		sqlIdx = (hasWhere) ? 5 : 4;
    	}
        else {
            String sNThreads = gui_nThreads.getText().trim();
            boolean oneThread = sNThreads.equals("1");
            boolean hasThreads = (sNThreads.length() > 0);
            if (oneThread) hasThreads = false;
        	if (hasWhere) {
        		sqlIdx = (hasThreads) ? 0 : 1;
        	}
            else {
        		sqlIdx = (hasThreads) ? 2 : 3;
        	}
        }
        String retval = actionSql[sqlIdx];
        retval.replace("#OBJECT_OWNER#", getUserName());
        retval.replace("#OBJECT_NAME#",  getObjectName());
        retval.replace("#0#",  _hidden_action.getText().trim());
        if (!_whereOnly) {
        	retval.replace("#1#", gui_nRows.getText().trim());
        	retval.replace("#2#", gui_nThreads.getText().trim());
        }
        retval.replace("#3#", gui_where.getText().trim());
        return retval;
    }


    /**
     * validateValues is called by superclass.
     * @return boolean
     */    
    public boolean validateValues() {
        // Unload and flush have no numeric inputs, so there is nothing to check.
        if (_whereOnly) return true;
         
        StringBuffer msg = new StringBuffer(128);
            
        boolean hasNThreads = gui_nThreads.getText().trim().length() > 0;
        
        /* "Submit After Every" col */
        if (gui_nRows.getText().trim().length() <= 0) { // number rows cannot be empty
            // The row count is required; selecting its text points the user at the field.
            msg.append(Messages.getString("CGWherePanel.errorNumRowsIsEmpty"));
            gui_nRows.selectAll();
        }
        
        /* "Number of threads to use" col */
        if (msg.length() == 0  &&
            hasNThreads &&  // empty is allowed, else must be positive int   
            (new Integer(gui_nThreads.getText().trim()).intValue() <= 0) ) {
            // The thread count may be blank; otherwise it must parse to a positive int, and it is
            // checked only when the row count passed.
            msg.append(Messages.getString("CGWherePanel.errorNumThreadsPosInt"));
            gui_nThreads.selectAll();
        }
          
        /* Report back to user. */
        if (msg.length() > 0) {
            // Only the first failing check is reported, and returning false keeps the dialog open
            // for correction.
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
}
