/*
 * A dialog for choosing which values of one session attribute map to a consumer group.
 * getObjectName() supplies the attribute and must match a SessionAttrib constant name. A combo box
 * of consumer groups drives a two-list selection control. Its selected list starts as the values
 * already mapped to the chosen group, and its source list holds the other candidate values.
 * Changing the group reloads both lists. getScript then writes a PL/SQL block that unmaps the
 * recorded initial values and maps each selected value to the chosen group. Each query holds the
 * connection lock while it runs, and on SQLException it logs and keeps the rows read so far.
 */
package oracle.dbtools.raptor.dba.navigator.actions.consumergroupmappings;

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

public class EditMappingsAction extends ActionDialog {
 
  private static final String GROUP = "GROUP";
  private static final String SELECTIONS = "SELECTIONS";
 
  private ComboBoxActionControl _groupsCtl;
  private SelectionActionControl _selectionCtl;
  
  /**
   * Holds the values mapped to the group as of the last getInitialItems call. It is null until
   * that method first runs, and getScript unmaps each entry before remapping.
   */
  private ArrayList<String> _initialValues;
  
  public EditMappingsAction() {
    super();
  }
  protected String getTitle() {
    return DbaNavigatorResources.getString("EDIT_COMSUMER_GROUP_MAPPINGS");
  }

  
  protected List<ActionControl> createControls(final Connection connection) {
    // The group combo must exist before _selectionCtl is built, because getInitialItems reads its
    // current value.
    _groupsCtl = new ComboBoxActionControl(GROUP,
                                           DbaNavigatorResources.getString("CONSUMER_GROUP_NAME"), 
                                           toStringArray(getConsumerGroups(connection)));
    
    // getSourceItems calls getInitialItems again, so the mapped-values query runs twice here, and
    // _initialValues keeps the second result.
    _selectionCtl = new SelectionActionControl(SELECTIONS, 
                                               DbaNavigatorResources.getString("MAPPING_ATTRIB_VALUES"), 
                                               1, 
                                               getInitialItems(connection), 
                                               getSourceItems(connection));
    
    _groupsCtl.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent event) {
        // On a group change both lists are fetched again for the new group, which also refreshes
        // _initialValues so the script clears the new group's old mappings.
        _selectionCtl.resetListContents(getInitialItems(connection), 
                                        getSourceItems(connection));
      }
    });
    
    ArrayList<ActionControl> controls = new ArrayList<ActionControl>();
    controls.add(_groupsCtl);
    controls.add(_selectionCtl);
    return controls;
  }
  
  private String[] toStringArray(List<String> strings) {
    String[] array = new String[strings.size()];
    strings.toArray(array);
    return array;
  }
  
  protected List<String> getConsumerGroups(Connection connection) {
    ResultSetWrapper wSet = null;
    ArrayList<String> groups = new ArrayList<String>();
    
    // If the lock is not obtained, no query runs and an empty list is returned.
    if (Connections.getInstance().lock(connection)) {
      try {
        HashMap vars = new HashMap();
        DBUtil dbUtil = DBUtil.getInstance(connection);
        dbUtil.setRaiseError(true);
        wSet = dbUtil.executeOracleQuery(this.getQuery(connection, 
                                                       "getConsumerGroups"), vars);
        if (wSet != null) {
          ResultSet rSet = wSet.getResultSet();
          while (rSet.next()) {
            groups.add(rSet.getString("CONSUMER_GROUP"));
          }
        }
      } catch (SQLException ex) {
        Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
        // The finally block still closes the wrapper and unlocks before this partial list is
        // returned.
        return groups;
      } finally {
        if (wSet != null) wSet.close();
        Connections.getInstance().unlock(connection);
      }
    }
    return groups;
  }
  
  protected List<String> getSourceItems(Connection connection) {
    ResultSetWrapper wSet = null;
    List<String> values = new ArrayList<String>();
    if (Connections.getInstance().lock(connection)) {
      try {
        HashMap vars = new HashMap();
        DBUtil dbUtil = DBUtil.getInstance(connection);
        dbUtil.setRaiseError(true);
        // valueOf throws IllegalArgumentException unless the object name is exactly a constant
        // name; it is not caught here, though finally still unlocks.
        String valuesQueryName = 
          SessionAttrib.valueOf(this.getObjectName()).getValuesQueryName();
        wSet = dbUtil.executeOracleQuery(this.getQuery(connection, valuesQueryName),
                                         vars);

        if (wSet != null) {
          ResultSet rSet = wSet.getResultSet();
          while (rSet.next()) {
            values.add(rSet.getString("VALUE"));
          }
        }
      } catch (SQLException ex) {
        Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
      } finally {
        if (wSet != null) wSet.close();
        Connections.getInstance().unlock(connection);
      }
    }
    // Values already mapped to the group are removed so each value appears in only one list. For
    // example, candidates A, B, C with B mapped leave A, C. This step runs even when the lock
    // failed.
    values.removeAll(getInitialItems(connection));
    return values;
  }
  
  protected List<String> getInitialItems(Connection connection) {
    String consumerGroup = _groupsCtl.getValue().get();
    ResultSetWrapper wSet = null;
    List<String> values = new ArrayList<String>();
    if (Connections.getInstance().lock(connection)) {
      try {
        HashMap vars = new HashMap();
        // The attribute and the group are passed as the named variables ATTRIBNAME and
        // CONSUMERGROUP for the getAttribValues query.
        vars.put("ATTRIBNAME", this.getObjectName());
        vars.put("CONSUMERGROUP", consumerGroup);
        DBUtil dbUtil = DBUtil.getInstance(connection);
        dbUtil.setRaiseError(true);
        wSet = dbUtil.executeOracleQuery(this.getQuery(connection, "getAttribValues"),
                                         vars);
        if (wSet != null) {
          ResultSet rSet = wSet.getResultSet();
          while (rSet.next()) {
            values.add(rSet.getString("VALUE"));
          }
        }
      } catch (SQLException ex) {
        Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
      } finally {
        if (wSet != null) wSet.close();
        Connections.getInstance().unlock(connection);
      }
    }
    // This is set on every call, even to an empty list when the lock failed, in which case
    // getScript emits no unmapping calls.
    _initialValues = (ArrayList)values;
    return values;
  }
  
  // Escapes single quotes for use inside a PL/SQL string literal.
  private static String quoteLiteral(String value) {
    return value == null ? null : value.replace("'", "''");
  }
  
  protected String getScript(Values values) {
    StringBuffer script = new StringBuffer();
    List<String> selections = values.getList(SELECTIONS, "SELECTED_ITEMS");
    
    // While _initialValues is still null, the method returns an empty string instead of a block.
    if (_initialValues != null) {
      script.append("BEGIN\n");
      // Clearing and then creating the pending area drops any earlier pending changes, so SUBMIT
      // applies only this block's edits.
      script.append("    DBMS_RESOURCE_MANAGER.CLEAR_PENDING_AREA();\n");
      script.append("    DBMS_RESOURCE_MANAGER.CREATE_PENDING_AREA();\n");
      
      // Remove the existing mappings before setting the selected ones.
      for (String value : _initialValues) {
        script.append("    DBMS_RESOURCE_MANAGER.SET_CONSUMER_GROUP_MAPPING(");
        script.append("\n        '");
        script.append(this.getObjectName());
        script.append("',\n        '");
        script.append(quoteLiteral(value));
        script.append("',\n        NULL);\n");
      }
      // A value that was both mapped and still selected is first unmapped and then mapped again,
      // inside the same pending area.
      String consumerGroup = values.get(GROUP);
      for (String value : selections) {
        script.append("    DBMS_RESOURCE_MANAGER.SET_CONSUMER_GROUP_MAPPING(");
        script.append("\n        '");
        script.append(this.getObjectName());
        script.append("',\n        '");
        script.append(quoteLiteral(value));
        script.append("',\n        '");
        script.append(quoteLiteral(consumerGroup));
        script.append("');\n");
      }
      
      // All unmap and map calls take effect together when the pending area is submitted.
      script.append("    DBMS_RESOURCE_MANAGER.SUBMIT_PENDING_AREA();\n");
      script.append("END;");
    }
    return script.toString();
  }  
}
