/*
 * A wizard page that shows the export's dump-file destinations as a two-column table of directory
 * and file name, where directory cells are edited through a combo of the names given to
 * setDirectories. setDirectories has to be called before onEntry, which reads _directories to fill
 * the combo and the default row. onEntry loads the rows from DP_EXP_OUTDIRFILESIZE in the
 * ExtractListModel found in the context, seeding one row on a first visit. onExit commits any edit
 * in progress, reads the rows back, validates them when the direction is 1, and stores them as
 * three-element arrays.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.exp;

import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizardArb;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class OutputDirectoriesUI
  extends JPanel
{


  private static final long serialVersionUID = 1L;
  private JScrollPane _scrollPane;
  private JComboBox _localCombo = new JComboBox();
  /**
   * The directory names offered in the combo editor and used to pick the default row.
   */
  private String[] _directories;
  private JTable _table;

  private DefaultTableModel _model = new DefaultTableModel();

  private ExtractListModel _listModel = null;
  public void setDirectories(String[] directories)
  {
    _directories = directories;
  }

  public OutputDirectoriesUI()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      ExceptionHandler.handleException(e);
    }
  }

  private void jbInit()
  {

  }


  /**
   * Rebuilds the table model on every entry from the stored list, so leaving the page and coming
   * back shows what onExit saved.
   */
  public void onEntry(TraversableContext tc)
  {
    _listModel = 
        (ExtractListModel)tc.get("KEY_EXPORT_OBJECTS");
    //Get directory/dump file names list
    ArrayList<String[]> localDumpList = 
      (ArrayList<String[]>)DpWizCommon.getOrInitializeList(_listModel, 
                                                           "DP_EXP_OUTDIRFILESIZE", 
                                                           new ArrayList<String[]>());

    String[] localDirs = _directories;

    //If it's the first time, use DATA_PUMP_DIR and expdat dump file
    //if first run use default directory
    if (localDumpList.size() == 0)
    {
      //if data pump exits use that
      boolean foundDataPump = false;
      for (String curDir : localDirs)
      {
        if (curDir.equals("DATA_PUMP_DIR"))
        {
          foundDataPump = true;
          break;
        }
      }
      String init[] = new String[3];
      if (foundDataPump)
      {
        init[0] = "DATA_PUMP_DIR";
        init[1] = "EXPDAT%U.DMP";
        init[2] = "";
        localDumpList.add(init);
      }
      else
        if (_directories.length > 0)
        {
          init[0] = _directories[0].toString();
          init[1] = "EXPDAT%U.DMP";
          init[2] = "";
          localDumpList.add(init);
        }
    }

    // Only two columns are defined, so DefaultTableModel trims each stored three-element array to
    // its directory and file name.
    DefaultTableModel model = 
      new DefaultTableModel(new String[] { DpWizardArb.getString("EXP_DIRECTORIES"), 
                                           DpWizardArb.getString("EXP_FILE_NAMES")}, 
                            0);

    for (String[] data : localDumpList)
    {
      model.addRow(data);
    }

    if (model.getColumnName(0).equals(DpWizardArb.getString("EXP_DIRECTORIES")))
    {
      //Directories
      String[] intialDirs = localDirs;
      // The combo is cleared and refilled so it matches the current _directories.
      _localCombo.removeAllItems();
      for (String dirTemp : intialDirs)
      {
        _localCombo.addItem(dirTemp.toString());
      }
      _model = model;
      _table.setModel(_model);
      TableCellRenderer tableCellRenderer = null;

      //set column widths
      for (int index = 0; index < 2; index++)
      {
        TableColumn tableColumn = 
          _table.getColumnModel().getColumn(index);
        if (index != 2)
        {
          tableColumn.setPreferredWidth(100);
        }

      }

      _table.updateUI();


      // Only the directory column gets the combo editor; file names use the table's default text
      // editor.
      _table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(_localCombo));

    }

  }

  public void onExit(TraversableContext tc)
                        throws TraversalException
    {
        int rowRequired = -1;


    // Committing the edit in progress makes sure a value still being typed is read below.
    if (_table.getCellEditor() != null)
    {
      _table.getCellEditor().stopCellEditing();
    }


    TableModel model = _table.getModel();
    int rows = model.getRowCount();
    ArrayList<String[]> dumpwork = new ArrayList<String[]>();
    // The scan stops at the first row with an empty directory or file name and records its index;
    // rows before it are kept and rows after it are dropped.
    for (int index = 0; index < rows; index++)
    {
      String name = (String)model.getValueAt(index, 0);
      if (name == null || name.equals(""))
      {
        rowRequired = index;
        break;
      }

      String fileName = (String)model.getValueAt(index, 1);
      if (fileName == null || fileName.equals(""))
      {
        rowRequired = index;
        break;
      }

      String work[] = new String[3];
      work[0] = name;
      work[1] = fileName;
      // Each saved row gets the size "100", whatever it held before.
      work[2] = "100";
      dumpwork.add(work);
    }

    if (tc.getDirection() == 1)
    {
        // The message shows a 1-based row number, so an empty cell in index 0 is reported as row
        // 1.
        if (rowRequired != -1) {
          //require filename
            Object[] arr = { ++rowRequired };
            throw new TraversalException(DpWizardArb.format("EXP_EMPTY_DIR_TEXT",arr), DpWizardArb.getString("EXP_EMPTY_DIR_TITLE"));
        }
      // An empty table also blocks traversal in direction 1.
      if (rows == 0)
      {
        throw new TraversalException(DpWizardArb.getString("EXP_OUTPUT_INFO_TEXT"),
                                     DpWizardArb.getString("EXP_OUTPUT_INFO_LABEL"));
      }
    }

    //set back in list model
    _listModel.setProperty("DP_EXP_OUTDIRFILESIZE", dumpwork);
  }
}
