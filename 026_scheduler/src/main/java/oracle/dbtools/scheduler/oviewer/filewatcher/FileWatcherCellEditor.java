/*
 * Builds the editing widget for each row of the file watcher property grid, keyed by
 * FileWatcherActionUpdate's ROW_ constants, and reads the edited value back. getComponent sets a
 * tooltip and picks a read-only text field, a true/false combo, a combo filled by a generated
 * query, an editable text field or a file size panel. It stores the chosen widget in both renderer
 * and editorComp, and getValue reads whichever was stored last. The popup flag, fixed at
 * construction, decides whether combo boxes end table editing as soon as an item is selected.
 */
package oracle.dbtools.scheduler.oviewer.filewatcher;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.celleditor.AbstractCustomCellEditor;
import oracle.dbtools.raptor.oviewer.xmleditor.XMLBasedEditor;
import oracle.dbtools.raptor.ui.controls.FileSizeActionControlPanel;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.oviewer.common.ValuedComponent;
import oracle.dbtools.scheduler.panels.IdSqlComboBoxActionControl;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.QualifiedIdentifier;
import oracle.ide.Ide;
import oracle.ide.view.View;

public class FileWatcherCellEditor extends AbstractCustomCellEditor {
  
  JComponent renderer = null;
  /**
   * False for inline grid editing, the default constructor's mode, and true when the editor is
   * hosted in a popup.
   */
  boolean popup = false;
  
  public FileWatcherCellEditor() {
    this(false);
  }
  
  public FileWatcherCellEditor(boolean isPopup) {
    this.popup = isPopup;
  }
  
  @Override
  public JComponent getComponent(JTable table, Object cellValue, int row, int column) {
    
    DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();
    String tooltip = null;
    Object attachObject = null;
    // Null becomes an empty string, so the toString calls below cannot fail; for example, a null
    // enabled value selects false and a null size parses to 0.
    if (cellValue == null) {
      cellValue = "";
    }
    switch(row) {
    case FileWatcherActionUpdate.ROW_OWNER:
      tooltip = SchedulerArb.get("FILE_WATCHER_UPDATEDIALOG_ROW_OWNER_TOOLTIP");
      break;
    case FileWatcherActionUpdate.ROW_FILE_WATCHER_NAME:
      tooltip = SchedulerArb.get("FILE_WATCHER_UPDATEDIALOG_ROW_FILE_WATCHER_NAME_TOOLTIP");
      break;
    case FileWatcherActionUpdate.ROW_ENABLED:
      tooltip = SchedulerArb.get("FILE_WATCHER_UPDATEDIALOG_ROW_ENABLED_TOOLTIP");
      break;
    case FileWatcherActionUpdate.ROW_DESTINATION:
      tooltip = SchedulerArb.get("FILE_WATCHER_UPDATEDIALOG_ROW_DESTINATION_TOOLTIP");
      break;
    case FileWatcherActionUpdate.ROW_DIRECTORY_PATH:
      tooltip = SchedulerArb.get("FILE_WATCHER_UPDATEDIALOG_ROW_DIRECTORY_PATH_TOOLTIP");
      break;
    case FileWatcherActionUpdate.ROW_FILE_NAME:
      tooltip = SchedulerArb.get("FILE_WATCHER_UPDATEDIALOG_ROW_FILE_NAME_TOOLTIP");
      break;
    case FileWatcherActionUpdate.ROW_CREDENTIAL_NAME:
      tooltip = SchedulerArb.get("FILE_WATCHER_UPDATEDIALOG_ROW_CREDENTIAL_NAME_TOOLTIP");
      break;
    case FileWatcherActionUpdate.ROW_MIN_FILE_SIZE:
      tooltip = SchedulerArb.get("FILE_WATCHER_UPDATEDIALOG_ROW_MIN_FILE_SIZE_TOOLTIP");
      break;
    case FileWatcherActionUpdate.ROW_LAST_MODIFIED_TIME:
      tooltip = SchedulerArb.get("FILE_WATCHER_UPDATEDIALOG_ROW_LAST_MODIFIED_TIME_TOOLTIP");
      break;
    case FileWatcherActionUpdate.ROW_STEADY_STATE_DURATION:
      tooltip = SchedulerArb.get("FILE_WATCHER_UPDATEDIALOG_ROW_STEADY_STATE_DURATION_TOOLTIP");
      break;
    case FileWatcherActionUpdate.ROW_COMMENTS:
      tooltip = SchedulerArb.get("FILE_WATCHER_UPDATEDIALOG_ROW_COMMENTS_TOOLTIP");
      break;
    }
    
    switch (row) {
    // Owner, name and last-modified rows are displayed but cannot be edited.
    case FileWatcherActionUpdate.ROW_OWNER:
    case FileWatcherActionUpdate.ROW_FILE_WATCHER_NAME:
    case FileWatcherActionUpdate.ROW_LAST_MODIFIED_TIME:
      renderer = new JTextField(cellValue.toString());
      ((JTextField)renderer).setEditable(false);
      break;
    case FileWatcherActionUpdate.ROW_ENABLED:
      // The selection is set from text, so "TRUE" or "true" selects true and any other text,
      // including "", selects false.
      renderer = popup ? new JComboBox(new Object[] { Boolean.valueOf(true), Boolean.valueOf(false) }) : getBooleanJComboBox(table, Boolean.valueOf(cellValue.toString()), false, false);
      
      ((JComboBox)renderer).setSelectedItem(Boolean.valueOf(cellValue.toString()));
      break;
    case FileWatcherActionUpdate.ROW_DESTINATION:
      
      // The destination list is queried only when the last active view is an XMLBasedEditor, which
      // supplies the connection; otherwise a one-item combo holds the current value.
      View currentView = Ide.getMainWindow().getLastActiveView();
      if (((Object)currentView instanceof XMLBasedEditor)) {
        XMLBasedEditor editor = (XMLBasedEditor)(Object)currentView;
        // OBJECT_OWNER is set to the editor's connection name, and this map goes to the combo box
        // while the generator itself gets null parameters.
        Map params = new Hashtable();
        params.put("OBJECT_OWNER", editor.getConnectionName());
        String query = generator.generate(DBUtil.getDbVersion(editor.getConnection()).toCanonicalString(), "FILE_WATCHER_DB_DEST_LIST", null);
        // Built not editable and without a null entry; in inline mode selecting an item ends
        // editing.
        renderer = getJComboBox(table, editor.getConnection(), query, params, cellValue == null ? "NULL" : cellValue.toString(), false, false, popup);
      } else {
        renderer = new JComboBox(new Object[]{cellValue == null ? "NULL" : cellValue});
      }

      break;
    case FileWatcherActionUpdate.ROW_DIRECTORY_PATH:
    case FileWatcherActionUpdate.ROW_FILE_NAME:
    case FileWatcherActionUpdate.ROW_STEADY_STATE_DURATION:
    case FileWatcherActionUpdate.ROW_COMMENTS:
      // These rows use editable text fields, so their typed text is what getValue returns.
      renderer = new JTextField(cellValue.toString());
      break;
    case FileWatcherActionUpdate.ROW_CREDENTIAL_NAME:
      View currentView2 = Ide.getMainWindow().getLastActiveView();
      if (((Object)currentView2 instanceof XMLBasedEditor)) {
        XMLBasedEditor editor = (XMLBasedEditor)(Object)currentView2;
        Map params = new Hashtable();
        params.put("OBJECT_OWNER", editor.getConnectionName());
        String query = generator.generate(DBUtil.getDbVersion(editor.getConnection()).toCanonicalString(), "FILE_WATCHER_CRED_LIST", null);
        // Same lookup as the destination row but with the credential list query; the non-editor
        // fallback likewise offers only the current value.
        renderer = getJComboBox(table, editor.getConnection(), query, params, cellValue == null ? "NULL" : cellValue.toString(), false, false, popup);
      } else {
        renderer = new JComboBox(new Object[]{cellValue == null ? "NULL" : cellValue});
      }

      break;
    case FileWatcherActionUpdate.ROW_MIN_FILE_SIZE:
      
      long fsize = 0;
      // Parsed as a long byte count; text that is not a plain integer, e.g. "" or "10K", throws
      // NumberFormatException and falls back to 0.
      try {
      if (cellValue != null) {
          fsize = Long.valueOf(cellValue.toString());
      } else {
          fsize = 0;
      }
      } catch(NumberFormatException e) {
        fsize = 0;
      }

      renderer = new FileSizeActionControlPanel(fsize);
      break;
    }
    
    renderer.setToolTipText(tooltip);
    // getJComboBox also assigns editorComp, but this line runs after it, so editorComp always ends
    // up equal to renderer.
    this.editorComp = renderer;
    
    return renderer;
  }

  @Override
  public Object getValue() {
    String rval = null;

    // A ValuedComponent's own value is returned before the type checks below are tried.
    if(editorComp instanceof ValuedComponent) {
        return ((ValuedComponent)editorComp).getVValue();
    }

    if ((renderer instanceof JTextField)) {
      rval = ((JTextField)renderer).getText();
    } else if ((renderer instanceof JComboBox)) {
      // The selected item is turned into a String, so the enabled row yields "true" or "false",
      // which FileWatcherActionUpdate converts back with Boolean.valueOf.
      rval = ((JComboBox)renderer).getSelectedItem().toString();
    } else if ((renderer instanceof FileSizeActionControlPanel)) {
      // The file size panel reports its value as a byte count, returned in decimal text.
      rval = Long.toString(((FileSizeActionControlPanel)renderer).getSizeBytes());
    }
    return rval;
  }

    protected JComboBox getJComboBox(final JTable table, Connection connection, String sql, Map<String, Object> parmMap, String currentValue, boolean editable, boolean nullChosen, boolean isPopup)
    {
      // A non-null current value is first passed through QualifiedIdentifier; a null one is sent
      // as "NULL". IdSqlComboBoxActionControl gets the "name" and "prompt" arguments, connection,
      // query and parameters, and its UI combo box is what gets returned.
      final JComboBox comboBox = new IdSqlComboBoxActionControl("name", "prompt", connection, sql, parmMap, currentValue == null ? "NULL" : new QualifiedIdentifier(currentValue.toString()).toString()).getUI();
      if (nullChosen) {
        // The inherited NULLVALUE entry goes to index 0 when nullChosen is set; getComponent
        // always passes false.
        comboBox.insertItemAt(NULLVALUE, 0);
      }
      comboBox.setEditable(editable);
      // Inline editors commit as soon as a new item is selected
      if (!isPopup) {
        comboBox.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent arg0) {
            // State change 1 is ItemEvent.SELECTED, so only the newly selected item ends editing,
            // not the matching deselection event.
            if (arg0.getStateChange() == 1) {
              table.editingStopped(null);
            }
          }
        });
      }
      // Recorded as the editor component so getValue can read this combo.
      editorComp = comboBox;
      return comboBox;
    }
  
}
