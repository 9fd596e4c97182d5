/*
 * Lets a user pick an audit client and edit which privileges are audited for it, then turns the
 * edits into AUDIT and NOAUDIT statements. The client is a database user, the system-wide "*"
 * entry, or a proxy named in the form proxy(user). createControls builds combo boxes for client
 * type, client, execution condition and granularity, plus a two-list selection control; the lists
 * are filled from named queries run on the locked connection. Listeners on the client-type and
 * client combos reload the lists that depend on them. getInitialItems stores the privileges
 * already audited in _initialValues, and getScript compares that list with the final selection to
 * write the statements.
 */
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

public class EditAuditedPrivileges extends ActionDialog {
    
    /**
     * Keys that identify each control; getScript reads the user's choices back through these same
     * keys.
     */
    private static final String CLIENT_TYPES = "CLIENT_TYPES";
    private static final String CLIENTS = "CLIENTS";
    private static final String EXEC_CONDS = "EXEC_CONDS";
    private static final String GRANULARITIES = "GRANULARITIES";
    private static final String SELECTIONS = "SELECTIONS";
    
    // Controls
    private ComboBoxActionControl _clientTypesCtl;
    private ComboBoxActionControl _clientsCtl;
    private ComboBoxActionControl _execCondsCtl;
    private ComboBoxActionControl _granularitiesCtl;
    private SelectionActionControl _selectionCtl;
    
    /**
     * Privileges audited for the client as of the most recent getInitialItems call, replaced on
     * every reload. It stays null until the first load, and getScript returns an empty script
     * while it is null.
     */
    private ArrayList<String> _initialValues;


    public EditAuditedPrivileges() {
    }
    
    protected String getTitle() {
        return DbaNavigatorResources.getString("EDIT_AUDITED_PRIVILEGES_TITLE");
    }
    
    /**
     * Order matters here: the client-type combo must exist before the client query reads its
     * value. The selection control is built last because getInitialItems reads both combos.
     * getSourceItems calls getInitialItems again, so the audited-privilege query runs twice during
     * setup.
     */
    protected List<ActionControl> createControls(final Connection connection) {
        _clientTypesCtl = 
                new ComboBoxActionControl(CLIENT_TYPES, DbaNavigatorResources.getString("CLIENT_TYPE_LABEL"), toStringArray(getClientTypes()));
        _clientsCtl = new ComboBoxActionControl(CLIENTS, DbaNavigatorResources.getString("CLIENT_NAME_LABEL"), 
                                                toStringArray(getClients(connection, _clientTypesCtl.getValue().get())));
        _execCondsCtl = 
                new ComboBoxActionControl(EXEC_CONDS, DbaNavigatorResources.getString("EXEC_COND_LABEL"), toStringArray(getExecConditions()));
        _granularitiesCtl = new ComboBoxActionControl(GRANULARITIES, DbaNavigatorResources.getString("DML_AUDIT_GRANULARITY_LABEL"), 
                                                      toStringArray(getGranularities()));
        _selectionCtl = new SelectionActionControl(SELECTIONS, DbaNavigatorResources.getString("PRIVILEGES_LABEL"), 
                                                   getInitialItems(connection), getSourceItems(connection));

        // Listeners
        final Connection connection1 = connection;
        _clientTypesCtl.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
                // Changing the client type refills the client list first. The privilege lists are
                // reloaded afterwards, when a client is selected, so they are read for the newly
                // current client.
                _clientsCtl.reset(toStringArray(getClients(connection1, _clientTypesCtl.getValue().get())));
                // Reloads only when the refilled client list has a selection, because
                // getInitialItems reads the selected client to choose its query.
                if (_clientsCtl.getNumSelections() > 0) {
                    _selectionCtl.resetListContents(getInitialItems(connection1), getSourceItems(connection1));
                }
            }
        });
        
        _clientsCtl.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                // For proxy clients the granularity is reset to By default and locked, so a proxy
                // script gets no BY SESSION or BY ACCESS clause unless the type changes back to
                // user.
                if (_clientTypesCtl.getValue().get().equals(DbaNavigatorResources.getString("PROXY_ITEM"))) {
                    _granularitiesCtl.reset(DbaNavigatorResources.getString("BY_DEFAULT_ITEM"));
                    _granularitiesCtl.setEditable(false);
                } else {
                    _granularitiesCtl.setEditable(true);
                }
                // Both lists are reread for the newly selected client, which also replaces
                // _initialValues.
                if (_clientsCtl.getNumSelections() > 0) {
                    _selectionCtl.resetListContents(getInitialItems(connection1), getSourceItems(connection1));
                }
            }
        });

        ArrayList<ActionControl> controls = new ArrayList<ActionControl>();
        controls.add(_clientTypesCtl);
        controls.add(_clientsCtl);
        controls.add(_execCondsCtl);
        controls.add(_granularitiesCtl);
        controls.add(_selectionCtl);
        return controls;
    }
    
    
    /*
     * Converts a List of Strings to a String array. 
     * @param list A List whose elements must be Strings.
     * @return The String array, created in List ordinal order.
     */
    private String[] toStringArray(List<String> list) {
        // toArray fills the pre-sized array in place, keeping list order.
        String[] array = new String[list.size()];
        list.toArray(array);
        return array;
    }

    /*
     * A list of the Client types (User and Proxy items).
     * @return The list.
     */
    private List<String> getClientTypes() {
        // getClients and getInitialItems compare against the USER_ITEM string; any other value is
        // treated as a proxy.
        ArrayList<String> types = new ArrayList<String>();
        types.add(DbaNavigatorResources.getString("USER_ITEM"));
        types.add(DbaNavigatorResources.getString("PROXY_ITEM"));
        return types;
    }
    
    /*
     * A list of the Execution Conditions (Success or Failure, Success, and 
     * Failure items).
     * @return The list.
     */
    private List<String> getExecConditions() {
        ArrayList<String> conds = new ArrayList<String>();
        conds.add(DbaNavigatorResources.getString("SUCCESS_OR_FAILURE_ITEM"));
        conds.add(DbaNavigatorResources.getString("SUCCESS_ITEM"));
        conds.add(DbaNavigatorResources.getString("FAILURE_ITEM"));
        return conds;
    }
    
    /*
     * A list of the Granularities (By default, By session, and By access 
     * items).
     * @return The list.
     */
    private List<String> getGranularities() {
        ArrayList<String> grans = new ArrayList<String>();
        grans.add(DbaNavigatorResources.getString("BY_DEFAULT_ITEM"));
        grans.add(DbaNavigatorResources.getString("BY_SESSION_ITEM"));
        grans.add(DbaNavigatorResources.getString("BY_ACCESS_ITEM"));
        return grans;
    }
    
    /**
     * @return A list of the Clients (for the given Client type).
     */
    private List<String> getClients(final Connection connection, 
                                    final String clientType) {

        // Returns an empty list when the connection cannot be locked, and a partial list if a read
        // fails partway through.
        ArrayList clientList = new ArrayList();

        // The query runs only if the lock is taken; the matching unlock sits in the finally block
        // inside this branch, so a failed lock is never released.
        if (Connections.getInstance().lock(connection)) {
            ResultSetWrapper resultSetWrapper = null;

            try {

                // Get the List values.
                HashMap bindVars = new HashMap();
                DBUtil util = DBUtil.getInstance(connection);
                util.setRaiseError(true);
                // Any client type other than the user item runs the proxy query.
                if (clientType.equals(DbaNavigatorResources.getString("USER_ITEM"))) {
                    String sql = getQuery(connection, "getUsers");
                    resultSetWrapper =
                            util.executeOracleQuery(sql, bindVars);
                } else {
                    // Proxy.
                    String sql = getQuery(connection, "getProxies");
                    resultSetWrapper =
                            util.executeOracleQuery(sql, bindVars);
                }

                // Process the result set.
                if (resultSetWrapper != null) {
                    ResultSet resultSet = resultSetWrapper.getResultSet();
                    while (resultSet.next()) {
                        // For proxies getInitialItems and addByUserOrProxy later split this NAME
                        // value at '(' and drop the last character, so rows are expected in the
                        // form proxy(user).
                        String clientDef = resultSet.getString("NAME");
                        clientList.add(clientDef);
                    }
                }

            } catch (SQLException sqlEx) {
                // The log message is the top stack frame; the exception is swallowed and the rows
                // read so far are still returned.
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, sqlEx.getStackTrace()[0].toString(), sqlEx);
            } finally {
                if (resultSetWrapper != null) {
                    resultSetWrapper.close();
                }

                // Release connection.
                Connections.getInstance().unlock(connection);
            }
        }
        return clientList;
    }


    /**
     * @return A list of the Privileges (minus those that are already audited 
            for the current Client).
     */
    protected List<String> getSourceItems(final Connection connection) {
        // Lists every privilege from the getPrivileges query, minus those already audited for the
        // current client, to fill the available side of the selection control.
        ArrayList fromList = new ArrayList();

        // Lock the connection.
        if (Connections.getInstance().lock(connection)) {
            ResultSetWrapper resultSetWrapper = null;

            try {

                // Get the List values.
                HashMap bindVars = new HashMap();
                DBUtil util = DBUtil.getInstance(connection);
                util.setRaiseError(true);
                String sql = getQuery(connection, "getPrivileges");
                resultSetWrapper =
                        util.executeOracleQuery(sql, bindVars);

                // Process the result set.
                if (resultSetWrapper != null) {
                    ResultSet resultSet = resultSetWrapper.getResultSet();
                    while (resultSet.next()) {
                        String privDef = resultSet.getString("NAME");
                        fromList.add(privDef);
                    }
                }

            } catch (SQLException sqlEx) {
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, sqlEx.getStackTrace()[0].toString(), sqlEx);
            } finally {
                if (resultSetWrapper != null) {
                    resultSetWrapper.close();
                }

                // Release connection.
                Connections.getInstance().unlock(connection);
            }
        }

        // Remove the privileges that are already audited for the Client.
        fromList.removeAll(getInitialItems(connection));
        return fromList;
    }

    /**
     * @return The list of Privileges that are already audited for this Client 
            (not each selected Client).
     */
    protected List<String> getInitialItems(final Connection connection) {
        // Both values come from the combos as they are now, so a listener must refill the client
        // combo before calling this method.
        String clientType = _clientTypesCtl.getValue().get();
        String client = _clientsCtl.getValue().get();
        ArrayList toList = new ArrayList();

        if (Connections.getInstance().lock(connection)) {
            ResultSetWrapper resultSetWrapper = null;

            try {

                // Get the List values.
                HashMap bindVars = new HashMap();
                DBUtil util = DBUtil.getInstance(connection);
                util.setRaiseError(true);
                String sql = null;

                if (clientType.equals(DbaNavigatorResources.getString("USER_ITEM"))) {
                    // "*" stands for system-wide auditing, which has its own query with no user
                    // bind.
                    if (client.equals("*")) {   // System.
                        sql = getQuery(connection, "getPrivilegesForSystem");
                        resultSetWrapper =
                                util.executeOracleQuery(sql, bindVars);
                    } else {
                        bindVars.put("USERNAME", client);
                        sql = getQuery(connection, "getPrivilegesForUser");
                        resultSetWrapper =
                                util.executeOracleQuery(sql, bindVars);
                    }
                } else {  // Proxy.
                    // Example: "APP(SCOTT)" has '(' at index 3, so proxy is "APP" and authUser is
                    // substring(4, 9), "SCOTT". For "APP(*)" the user becomes "ANY CLIENT" before
                    // binding.
                    int openParen = client.indexOf('(');
                    String proxy = client.substring(0, openParen);
                    String authUser =
                        client.substring(openParen + 1, client.length() - 1);
                    if (authUser.equals("*")) {
                        authUser = "ANY CLIENT";
                    }
                    bindVars.put("USERNAME", authUser);
                    bindVars.put("PROXYNAME", proxy);
                    sql = getQuery(connection, "getPrivilegesForProxy");
                    resultSetWrapper =
                            util.executeOracleQuery(sql, bindVars);
                }

                // Process the result set.
                if (resultSetWrapper != null) {
                    ResultSet resultSet = resultSetWrapper.getResultSet();
                    while (resultSet.next()) {
                        String privDef = resultSet.getString("PRIVILEGE");
                        toList.add(privDef);
                    }
                }

            } catch (SQLException sqlEx) {
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, sqlEx.getStackTrace()[0].toString(), sqlEx);
            } finally {
                if (resultSetWrapper != null) {
                    resultSetWrapper.close();
                }

                // Release connection.
                Connections.getInstance().unlock(connection);
            }
        }
        // Set even when the lock fails or the query errors, in which case it becomes an empty list
        // and every selected privilege is treated as new.
        _initialValues = toList;
        return toList;
    }

    /**
     * Compares _initialValues with the final selection: removed privileges go into one NOAUDIT
     * statement and added ones into one AUDIT statement. Each statement is written only if it has
     * at least one privilege, so an unchanged selection gives an empty script.
     */
    protected String getScript(final ActionDialog.Values values) {
        StringBuffer sb = new StringBuffer();

        List selectedPrivs = values.getList(SELECTIONS, "SELECTED_ITEMS");

        if (_initialValues != null) {       
            boolean noAuditFirst = true;

            // Process the NOAUDITs first.
            for (String priv : _initialValues) {
                // Example: initial [A, B], selected [B, C] for user SCOTT writes NOAUDIT A BY
                // "SCOTT" here, then AUDIT C BY "SCOTT" below.
                if (!selectedPrivs.contains(priv)) {
                    if (noAuditFirst) {
                        sb.append("NOAUDIT\n    ");
                        noAuditFirst = false;
                    } else {
                        sb.append(",\n    ");
                    }
                    sb.append(priv);
                }
            }

            String clientType = values.get(CLIENT_TYPES);
            String clientName = values.get(CLIENTS);

            // NOAUDIT gets only the BY clause; the granularity and condition clauses are added to
            // the AUDIT statement alone.
            if (!noAuditFirst) {   // We made at least one NoAudit statement.
                addByUserOrProxy(sb, clientType, clientName);
                sb.append(";\n");
            }

            // Now process any AUDITs.
            boolean auditFirst = true;
            // The cast is needed because values.getList returns a raw List.
            for (String priv : (List<String>)selectedPrivs) {
                if (!_initialValues.contains(priv)) {
                    if (auditFirst) {
                        sb.append("AUDIT\n    ");
                        auditFirst = false;
                    } else {
                        sb.append(",\n    ");
                    }
                    sb.append(priv);
                }
            }

            if (!auditFirst) {   // We made at least one Audit statement.
                addByUserOrProxy(sb, clientType, clientName);

                // Add BY SESSION/ACCESS clause.
                String granularity = values.get(GRANULARITIES);
                String condition = values.get(EXEC_CONDS);
                // By default adds no clause, and neither does Success or failure below, so the
                // database default applies in both cases.
                if (granularity.equals(DbaNavigatorResources.getString("BY_SESSION_ITEM"))) {
                    sb.append("\nBY SESSION");
                } else if (granularity.equals(DbaNavigatorResources.getString("BY_ACCESS_ITEM"))) {
                    sb.append("\nBY ACCESS");
                }
                if (condition.equals(DbaNavigatorResources.getString("SUCCESS_ITEM"))) {
                    sb.append("\nWHENEVER SUCCESSFUL");
                } else if (condition.equals(DbaNavigatorResources.getString("FAILURE_ITEM"))) {
                    sb.append("\nWHENEVER NOT SUCCESSFUL");
                }

                sb.append(";\n");
            }

        }

        return sb.toString();
    }

    /**
     * Appends the BY clause for the chosen client, with names in double quotes. A user adds BY
     * "NAME", and the system "*" entry adds nothing. A proxy such as "APP(SCOTT)" adds BY "APP" ON
     * BEHALF OF "SCOTT", and "APP(*)" adds ON BEHALF OF ANY.
     */
    private void addByUserOrProxy(StringBuffer sb, String clientType, String clientName) {
        if (clientType.equals(DbaNavigatorResources.getString("USER_ITEM"))) { // User.
            if (!clientName.equals("*")) {   // Not System.
                sb.append("\nBY \"");
                sb.append(clientName);
                sb.append("\"");
            }
        } else { // Proxy.
            // Same parsing as in getInitialItems, so the client name is expected to contain '('
            // and end with ')'.
            int openParen = clientName.indexOf('(');
            String proxy = clientName.substring(0, openParen);
            String authUser =
                clientName.substring(openParen + 1, clientName.length() - 1);
            String authClause;
            if (authUser.equals("*")) {
                // The script uses the keyword ANY here, while the query in getInitialItems binds
                // the text "ANY CLIENT" for the same "*" case.
                authClause = "ANY";
            } else {
                authClause = "\"" + authUser + "\"";
            }
            sb.append("\nBY \"");
            sb.append(proxy);
            sb.append("\" ON BEHALF OF ");
            sb.append(authClause);
        }
    }
}
