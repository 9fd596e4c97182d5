/*
 * Base class for editor tabs that show a PL/SQL object's data in a JTable with a refresh button.
 * open() registers the tab as a listener on the node and builds the refresh action. getGUI() later
 * builds the table lazily, asks the subclass for its model and adds the action to the top margin,
 * so open() has to run first. The refresh handler calls the subclass's refreshData and then fires
 * a full data change on the model. An update with a null message drops the table, so the next
 * getGUI rebuilds everything.
 */
package oracle.dbtools.raptor.timesten.plsql;

import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.raptor.editors.AbstractDBEditor;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.plsql.Messages;
import oracle.dbtools.raptor.timesten.editors.TimesTenViewerContextMenu;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.icons.OracleIcons;

public abstract class BasicPlSqlTab extends AbstractDBEditor {

  /**
   * Subclasses also keep their own typed model field; fireTableDataChanged in the refresh handler
   * acts on this base field.
   */
  protected AbstractTableModel theModel;

  protected JTable theTable;

  protected DBObject theDbObject;

  protected static Logger theLogger = Logger.getLogger(BasicPlSqlTab.class.getPackage().getName());

  private IdeAction theRefreshAction;

  /**
   * The command id is looked up or created once, when the class loads, and every tab uses the same
   * id.
   */
  static final int REFRESH_EDITOR_CMD_ID = Ide.findOrCreateCmdID("Refresh_Tbl_Editor");

  public void open() {
    ((PlSqlNode) getContext().getNode()).addListener(BasicPlSqlTab.this);
    
    theRefreshAction =
        IdeAction.get(REFRESH_EDITOR_CMD_ID, null, Messages.getString("TableBasedViewer.1"), null,
                      null, OracleIcons.getIcon("refresh.png"), null, true);
    theRefreshAction.addController(new Controller() {
      public boolean update(IdeAction action, Context context) {
        return false;
      }

      public boolean handleEvent(IdeAction action, Context context) {
        // A context that shows a different view is refused, so only the tab owning the view
        // refreshes; a null context still refreshes this tab.
        if (context != null && context.getView() != BasicPlSqlTab.this) {
          return false;
        }
        try {
          refreshData();
          // The subclass reloads its rows first, and then the JTable is told every row may have
          // changed so it repaints them all.
          theModel.fireTableDataChanged();
        } catch (Exception e) {
          // The first stack frame is used as the log message, and the handler still returns true
          // after a failure.
          Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
        }
        return true;
      }
    });
  }

  public Component getGUI() {
    // Later calls return the cached table; a new one is built only after update has cleared it.
    if(theTable != null) {
      return theTable;
    }
    
    createTable();  
    loadDBData();

    // theDbObject must be set before initializeModel because the subclass models read it while
    // they build their rows.
    theDbObject = getDbObject();
    try {
      theModel = this.initializeModel();
      theTable.setModel(theModel);
      this.getFixedTopMargin().add(theRefreshAction);
      return theTable;
    } catch (Exception e) {
      theLogger.log(Level.SEVERE, "PL/SQL Dependencies setModel failed " + e.toString());
    }
    return null;
  }
  
  protected void createTable() {
    theTable = new JTable();
    theTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    theTable.setRowSelectionAllowed(false);
    theTable.setColumnSelectionAllowed(false);
    
    postCreateHook();
  }
  
  /**
   * Runs at the end of createTable so subclasses can override the table setup; this default sets
   * the resize mode again and attaches the context menu.
   */
  protected void postCreateHook() {
    theTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    TimesTenViewerContextMenu.attachMenu(theTable);
  }

  protected abstract AbstractTableModel initializeModel() throws Exception;
  
  protected abstract void refreshData() throws Exception;

  @Override
  public void update(Object source, UpdateMessage updateType) {
    // Only a null message clears the table; every other update type leaves it as it is.
    if(updateType == null) {
      theTable = null;
    }
  }

  /**
   * Relies on getGUI having already created the table.
   */
  public Component getScrollableTopMargin() { return theTable.getTableHeader();  }
}
