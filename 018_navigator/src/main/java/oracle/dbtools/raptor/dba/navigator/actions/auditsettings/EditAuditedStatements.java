package oracle.dbtools.raptor.dba.navigator.actions.auditsettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.ComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.SelectionActionControl;
import oracle.dbtools.raptor.utils.Connections;

/**
 * A dialog box that allows statements to be enabled and disabled for a given user/proxy.
 * The user may be the system (i.e. entire database) or a specific user.
 */

public class EditAuditedStatements extends ActionDialog
{

    //--------------------------------------------------------------------------
    //                                  Fields
    //--------------------------------------------------------------------------
    
    /**
     * Client type:  User or Proxy
     */
    private static final String CLIENT_TYPES = "CLIENT_TYPES";
    
    /**
     * User or proxy name
     */
    private static final String CLIENTS = "CLIENTS";
    
    /**
     * Success, failure or both
     */
    private static final String EXEC_CONDS = "EXEC_CONDS";

    /**
     * Default, Session or Access granularity
     */
    private static final String GRANULARITIES = "GRANULARITIES";
    
    /**
     * Selected statements
     */
    private static final String SELECTIONS = "SELECTIONS";


    private ComboBoxActionControl _clientTypesCtl;
    private ComboBoxActionControl _clientsCtl;
    private ComboBoxActionControl _execCondsCtl;
    private ComboBoxActionControl _granularitiesCtl;
    private SelectionActionControl _selectionCtl;
    
    /**
     * Holds the list last returned by getInitialItems. getScript compares the user's final
     * selection against it to decide what to NOAUDIT and what to AUDIT.
     */
    private ArrayList<String> _initialValues;

    
    //--------------------------------------------------------------------------
    //                                  Methods
    //--------------------------------------------------------------------------

    protected String getTitle()
    {
        return DbaNavigatorResources.getString("EDIT_AUDITED_STATEMENTS_TITLE");
    }

    protected List<ActionControl> createControls(final Connection connection)
    {
        _clientTypesCtl = new ComboBoxActionControl(CLIENT_TYPES, DbaNavigatorResources.getString("CLIENT_TYPE_LABEL"), toStringArray(getClientTypes()));

        // The client list depends on the client type chosen, so it is filled from the type
        // control's current value right after that control is created.
        _clientsCtl = new ComboBoxActionControl(CLIENTS, DbaNavigatorResources.getString("CLIENT_NAME_LABEL"), 
            toStringArray(getClients(connection, _clientTypesCtl.getValue().get())));

        _execCondsCtl = new ComboBoxActionControl(EXEC_CONDS, DbaNavigatorResources.getString("EXEC_COND_LABEL"), toStringArray(getExecConditions()));

        _granularitiesCtl = new ComboBoxActionControl(GRANULARITIES, DbaNavigatorResources.getString("DML_AUDIT_GRANULARITY_LABEL"), 
            toStringArray(getGranularities()));
 
        // The selection control is built last because getInitialItems reads the current client
        // type and client name, so both of those combo boxes must already exist.
        _selectionCtl =
            new SelectionActionControl(SELECTIONS, DbaNavigatorResources.getString("STATEMENTS_LABEL"),
                                       getInitialItems(connection), getSourceItems(connection));

        _clientTypesCtl.addPropertyChangeListener(new PropertyChangeListener() {
                    /**
                     * Reset the lists when the choice client type changes
                     */
                    public void propertyChange(PropertyChangeEvent ev)
                    {
                        _clientsCtl.reset(toStringArray(getClients(connection, _clientTypesCtl.getValue().get())));
                        if (_clientTypesCtl.getValue().get().equals(DbaNavigatorResources.getString("PROXY_ITEM"))) {
                            // Proxy auditing uses the default granularity only. With the choice
                            // locked to BY_DEFAULT_ITEM, getScript adds no BY SESSION or BY ACCESS
                            // clause.
                            _granularitiesCtl.reset(DbaNavigatorResources.getString("BY_DEFAULT_ITEM"));
                            _granularitiesCtl.setEditable(false);
                        }
                        else {
                            _granularitiesCtl.setEditable(true);                            
                        }
                        // Each reset queries again and replaces _initialValues, because
                        // getSourceItems also calls getInitialItems. The script is then computed
                        // against the newly chosen client.
                        _selectionCtl.resetListContents(getInitialItems(connection), getSourceItems(connection));
                    }
                });
        
        _clientsCtl.addPropertyChangeListener(new PropertyChangeListener() {
                    /**
                     * Refresh the initial values of the list of selected statements.
                     */
                    public void propertyChange(PropertyChangeEvent ev)
                    {
                        // Only refresh when a client is selected
                        if (_clientsCtl.getNumSelections() > 0) {
                            _selectionCtl.resetListContents(getInitialItems(connection), getSourceItems(connection));
                        }
                    }
                });

        ArrayList list = new ArrayList();
        list.add(_clientTypesCtl);
        list.add(_clientsCtl);
        list.add(_execCondsCtl);
        list.add(_granularitiesCtl);
        list.add(_selectionCtl);
        return list;
    }

    private String[] toStringArray(List<String> list)
    {
        String[] strings = new String[list.size()];
        list.toArray(strings);
        return strings;
    }
    
    private List<String> getClientTypes() {
        ArrayList list = new ArrayList();
        list.add(DbaNavigatorResources.getString("USER_ITEM"));
        list.add(DbaNavigatorResources.getString("PROXY_ITEM"));
        return list;
    }
    
    private List<String> getExecConditions() {
        ArrayList list = new ArrayList();
        list.add(DbaNavigatorResources.getString("SUCCESS_OR_FAILURE_ITEM"));
        list.add(DbaNavigatorResources.getString("SUCCESS_ITEM"));
        list.add(DbaNavigatorResources.getString("FAILURE_ITEM"));
        return list;
    }
    
    private List<String> getGranularities() {
        ArrayList list = new ArrayList();
        list.add(DbaNavigatorResources.getString("BY_DEFAULT_ITEM"));
        list.add(DbaNavigatorResources.getString("BY_SESSION_ITEM"));
        list.add(DbaNavigatorResources.getString("BY_ACCESS_ITEM"));
        return list;
    }
    
    private List<String> getClients(Connection connection, String clientType)
    {
        ArrayList list = new ArrayList();

        // Only query when the connection can be locked
        if (Connections.getInstance().lock(connection)) {
            ResultSetWrapper wrapper = null;
            try {
                HashMap bindVars = new HashMap();
                DBUtil dbUtil = DBUtil.getInstance(connection);
                // Query errors are raised as SQLException and logged below. Any rows read before
                // the error stay in the list.
                dbUtil.setRaiseError(true);
                if (clientType.equals(DbaNavigatorResources.getString("USER_ITEM"))) {
                    wrapper = dbUtil.executeOracleQuery(getQuery(connection, "getUsers"), bindVars);
                }
                else {
                    wrapper = dbUtil.executeOracleQuery(getQuery(connection, "getProxies"), bindVars);
                }

                if (wrapper != null) {
                    ResultSet rs = wrapper.getResultSet();
                    while (rs.next()) {
                        // Only the NAME column is read. The values become the combo box entries,
                        // and for proxies they use the "proxyname(username)" form that is parsed
                        // later.
                        list.add(rs.getString("NAME"));
                    }
                }
            } catch (SQLException ex) {
                // The first stack frame is used as the log message, and the full exception is
                // attached.
                Logger.getLogger(this.getClass().getName()).
                    log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
            } finally {
                if (wrapper != null) wrapper.close();
                // Unlocking in finally releases the lock taken above, even when the query throws.
                Connections.getInstance().unlock(connection);
            }
        }

        return list;
    }

    
    /**
     * Ask the database for the list of statements that can be audited.
     *
     * @return the auditable statements that are not currently audited
     */

    protected List<String> getSourceItems(Connection connection)
    {
        ArrayList list = new ArrayList();

        // Only query when the connection can be locked
        if (Connections.getInstance().lock(connection)) {
            ResultSetWrapper wrapper = null;
            try {
                HashMap bindVars = new HashMap();
                DBUtil dbUtil = DBUtil.getInstance(connection);
                dbUtil.setRaiseError(true);
                wrapper = dbUtil.executeOracleQuery(getQuery(connection, "getAuditableStatements"), bindVars);
                if (wrapper != null) {
                    ResultSet rs = wrapper.getResultSet();
                    while (rs.next()) {
                        list.add(rs.getString("NAME"));
                    }
                }
            } catch (SQLException ex) {
                Logger.getLogger(this.getClass().getName()).
                    log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
            } finally {
                if (wrapper != null) wrapper.close();
                Connections.getInstance().unlock(connection);
            }
        }

        // Remove the statements that have been audited so that they don't appear in the available list.
        // They will appear in the chosen list.
        list.removeAll(getInitialItems(connection));

        return list;
    }


    /**
     * Queries the statements currently audited for the selected client,
     * which may be the system, a user or a proxy.
     * 
     * @param connection the jdbc connection
     *
     * @return the list of statements currently being audited
     */

    protected List<String> getInitialItems(Connection connection)
    {
        String clientType = _clientTypesCtl.getValue().get();

        ArrayList list = new ArrayList();

        // With no client selected there is nothing to query
        if (_clientsCtl.getNumSelections() == 0) {
            _initialValues = list;
            return list;
        }
        String clientName = _clientsCtl.getValue().get();

        // Only query when the connection can be locked
        if (Connections.getInstance().lock(connection)) {
            ResultSetWrapper wrapper = null;
            try {
                HashMap bindVars = new HashMap();
                DBUtil dbUtil = DBUtil.getInstance(connection);
                dbUtil.setRaiseError(true);
                if (clientType.equals(DbaNavigatorResources.getString("USER_ITEM"))) {
                    // "*" stands for the whole database. The system query takes no bind variables.
                    if (clientName.equals("*")) {
                        wrapper = dbUtil.executeOracleQuery(getQuery(connection, "getStatementsForSystem"), bindVars);                        
                    }
                    else {
                        bindVars.put("USERNAME", clientName);
                        wrapper = dbUtil.executeOracleQuery(getQuery(connection, "getStatementsForUser"), bindVars);
                    }
                }
                else {
                    // The proxy list name is encoded as "proxyname(username)", so use a little work
                    // to extract the proxy name and the user name separately
                    int lparen = clientName.indexOf('(');
                    String proxyName = clientName.substring(0,lparen);
                    String userName = clientName.substring(lparen+1,clientName.length()-1);
                    if (userName.equals("*")) {
                        // A "*" user in the proxy entry is matched in the query as the literal
                        // "ANY CLIENT".
                        userName = "ANY CLIENT";
                    }
                    bindVars.put("USERNAME", userName);
                    bindVars.put("PROXYNAME", proxyName);
                    wrapper = dbUtil.executeOracleQuery(getQuery(connection, "getStatementsForProxy"), bindVars);                    
                }
                
                if (wrapper != null) {
                    ResultSet rs = wrapper.getResultSet();
                    while (rs.next()) {
                        // AUDIT_OPTION values must match the NAME values from getSourceItems, or
                        // removeAll will not drop them from the available list.
                        list.add(rs.getString("AUDIT_OPTION"));
                    }
                }
            } catch (SQLException ex) {
                Logger.getLogger(this.getClass().getName()).
                    log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
            } finally {
                if (wrapper != null) wrapper.close();
                Connections.getInstance().unlock(connection);
            }
        }

        // Save the initial values away
        _initialValues = list;
        return list;
    }

    protected String getScript(Values values)
    {
        
        // The changes are recorded on a "by statement" basis: a NOAUDIT for the statements
        // that were deselected, then an AUDIT for the statements that were newly selected.
        
        StringBuffer script = new StringBuffer();
        List newValues = values.getList(SELECTIONS, "SELECTED_ITEMS");
        
        // If getInitialItems has never stored a list, the script is empty.
        if (_initialValues != null) {

            // Disable the statements originally in the list that are no longer selected.
            
            boolean firstTime = true;
            for (String object : _initialValues) {
                // Names are compared as exact strings. Values from the AUDIT_OPTION and NAME
                // columns only match if they are spelled identically.
                if (!newValues.contains(object)) {
                    if (firstTime) {
                        // The statements are joined into one command. For A and B removed for user
                        // U, the result is "NOAUDIT\n    A,\n    B\nBY \"U\";\n".
                        script.append("NOAUDIT\n    ");
                        firstTime = false;
                    }
                    else {
                        script.append(",\n    ");
                    }
                    script.append(object);
                }
            }
            String clientType = values.get(CLIENT_TYPES);
            String clientName = values.get(CLIENTS);
            // The BY clause and the terminator are added only if at least one statement was
            // written.
            if (!firstTime) {
                addByUserOrProxy(script, clientType,clientName);
                script.append(";\n");
            }
            
            // Enable all the statements in the list that weren't enabled when they started.  Notice that
            // comparison between the list of options is done on a string-to-string basis.
            
            firstTime = true;
            for (String object : (List<String>) newValues) {
                if (!_initialValues.contains(object)) {
                    if (firstTime) {
                        script.append("AUDIT\n    ");
                        firstTime = false;
                    }
                    else {
                        script.append(",\n    ");
                    }
                    script.append(object);
                }
            }
            // Granularity and condition apply only to the AUDIT command. For the default
            // granularity and for success-or-failure, nothing is appended.
            if (!firstTime) {
                addByUserOrProxy(script, clientType, clientName);
        
                // Finish up with the granularity and condition constraints.
        
                String granularity = values.get(GRANULARITIES);
                String condition = values.get(EXEC_CONDS);

                // Labels are matched by their resource text, so these keys must stay the same as
                // the ones used to fill the combo boxes.
                if (granularity.equals(DbaNavigatorResources.getString("BY_SESSION_ITEM"))) {
                    script.append("\nBY SESSION");   
                }
                else if (granularity.equals(DbaNavigatorResources.getString("BY_ACCESS_ITEM"))) {
                    script.append("\nBY ACCESS");
                }
        
                if (condition.equals(DbaNavigatorResources.getString("SUCCESS_ITEM"))) {
                    script.append("\nWHENEVER SUCCESSFUL");
                }
                else if (condition.equals(DbaNavigatorResources.getString("FAILURE_ITEM"))) {
                    script.append("\nWHENEVER NOT SUCCESSFUL");
                }
                script.append(";\n");
            }
        }

        return script.toString();
    }
    
    private void addByUserOrProxy(StringBuffer script, String clientType, String clientName)
    {
        if (clientType.equals(DbaNavigatorResources.getString("USER_ITEM"))) {
            // No BY clause for the system case
            if (!clientName.equals("*")) {
                // The name is double-quoted, so the database takes it exactly as listed, with case
                // preserved.
                script.append("\nBY \"");
                script.append(clientName);
                script.append("\"");
            }
        }
        else {
            // The proxy list name is encoded as "proxyname(username)", so use a little work
            // to extract the proxy name and the user name separately
            int lparen = clientName.indexOf('(');
            String proxyName = clientName.substring(0,lparen);
            String userName = clientName.substring(lparen+1,clientName.length()-1);
            String targetUser;
            if (userName.equals("*")) {
                // For a "*" user, ANY is written without quotes so it acts as a keyword rather
                // than a user name.
                targetUser = "ANY";
            }
            else {
                targetUser = "\"" + userName + "\"";
            }
            script.append("\nBY \"");
            script.append(proxyName);
            script.append("\" ON BEHALF OF ");
            script.append(targetUser);
        }
    }
}
