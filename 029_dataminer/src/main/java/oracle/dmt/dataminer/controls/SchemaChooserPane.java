package oracle.dmt.dataminer.controls;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpUtils;
import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.workflow.TableChooserPreferenceSettings;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.config.Preferences;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.util.SwingWorker;
import oracle.javatools.data.ListStructure;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

/**
 * A panel that lets the user choose which schemas are included for a
 * connection. The available schemas are loaded from the database and the
 * selected ones are saved to the preferences. Call invokeDialog to display
 * the UI.
 */
public class SchemaChooserPane extends JPanel implements DataminerGUIPanel
{

  /**
   * Construct a new SchemaChooserPane widget
   */
  public SchemaChooserPane(Context context)
  {
    super();
    assert context != null : "Context must not be null";
    _context = context;
    // Order matters: initComponents creates the widgets that initRes labels and initUI wires, so
    // running the others first would hit null fields.
    initComponents();
    initRes();
    initUI();
  }

  private void initComponents()
  {
    _jAvailableSchemasLabel = new JLabel();
    _jSelectedSchemasLabel = new JLabel();
    _jAvailSchemasScrollPane = new JScrollPane();
    _jAvailableSchemas = new GenericTable();
    _jSelectBtn = new JButton();
    _jSelectAllBtn = new JButton();
    _jRemoveBtn = new JButton();
    _jRemoveAllBtn = new JButton();
    _jSelectedSchemasScrollPane = new JScrollPane();
    _jSelectedSchemas = new GenericTable();

    //---- _jAvailableSchemasLabel ----
    _jAvailableSchemasLabel.setText("Available Schemas");

    //---- _jSelectedSchemasLabel ----
    _jSelectedSchemasLabel.setText("Selected Schemas");

    //======== _jAvailSchemasScrollPane ========
    {

      //---- _jAvailableSchemas ----
      _jAvailableSchemas.setModel(new DefaultTableModel(
          new Object[][] {
              {null, null},
          },
          new String[] {
              "Name", "Data Type"
          }
      ) {
        // This is a placeholder model with one empty row, and initUI replaces it with a
        // SchemaChooserTableModel.
        Class[] types = new Class[] {
            String.class, String.class
        };
        boolean[] canEdit = new boolean[] {
            false, false
        };

        public Class getColumnClass(int columnIndex) {
          return types[columnIndex];
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
          return canEdit[columnIndex];
        }
      });
      _jAvailSchemasScrollPane.setViewportView(_jAvailableSchemas);
    }

    //---- _jSelectBtn ----
    _jSelectBtn.setText(">");
    // The handler called here does nothing; moving rows for this button is done by the listener
    // added in initUI, and both listeners run on each click.
    _jSelectBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        _jSelectBtnActionPerformed(e);
      }
    });

    //---- _jSelectAllBtn ----
    _jSelectAllBtn.setText(">>");

    //---- _jRemoveBtn ----
    _jRemoveBtn.setText("<");

    //---- _jRemoveAllBtn ----
    _jRemoveAllBtn.setText("<<");

    //======== _jSelectedSchemasScrollPane ========
    {

      //---- _jSelectedSchemas ----
      _jSelectedSchemas.setModel(new DefaultTableModel(
          new Object[][] {
              {null, null},
          },
          new String[] {
              "Name", "Data Type"
          }
      ) {
        Class[] types = new Class[] {
            String.class, String.class
        };
        boolean[] canEdit = new boolean[] {
            false, false
        };

        public Class getColumnClass(int columnIndex) {
          return types[columnIndex];
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
          return canEdit[columnIndex];
        }
      });
      _jSelectedSchemasScrollPane.setViewportView(_jSelectedSchemas);
    }

    // The preferred widths are 226 for the available column, 49 for the buttons and 237 for the
    // selected column, and Short.MAX_VALUE lets each of them grow.
    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup()
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup()
                    .addComponent(_jAvailableSchemasLabel, GroupLayout.DEFAULT_SIZE, 226, Short.MAX_VALUE)
                    .addComponent(_jAvailSchemasScrollPane, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 226, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(_jSelectBtn, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                    .addComponent(_jSelectAllBtn, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                    .addComponent(_jRemoveBtn, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                    .addComponent(_jRemoveAllBtn, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup()
                    .addComponent(_jSelectedSchemasScrollPane, GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE)
                    .addComponent(_jSelectedSchemasLabel, GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE))
            )
    );
    layout.setVerticalGroup(
        layout.createParallelGroup()
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(_jSelectedSchemasLabel)
                    .addComponent(_jAvailableSchemasLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup()
                    .addComponent(_jSelectedSchemasScrollPane, GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(32, 32, 32)
                        .addComponent(_jSelectBtn)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(_jSelectAllBtn)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(_jRemoveBtn)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(_jRemoveAllBtn))
                    .addComponent(_jAvailSchemasScrollPane, GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE))
                .addContainerGap())
    );
  }

  private void _jSelectBtnActionPerformed(ActionEvent e)
  {

  }


  private JLabel _jAvailableSchemasLabel;
  private JLabel _jSelectedSchemasLabel;
  private JScrollPane _jAvailSchemasScrollPane;
  private GenericTable _jAvailableSchemas;
  private JButton _jSelectBtn;
  private JButton _jSelectAllBtn;
  private JButton _jRemoveBtn;
  private JButton _jRemoveAllBtn;
  private JScrollPane _jSelectedSchemasScrollPane;
  private GenericTable _jSelectedSchemas;

  /////////////////////////////////////////////////
  /// implementions of DataminerGUIPanel ////////
  ///////////////////////////////////////////////

  /**
   * Called to init string resources.
   */
  public void initRes()
  {
    ///////////////////////
    // jAvailableSchemasLabel
    _jAvailableSchemasLabel.setText(ControlsLrb.get("SCHEMA_CHOOSER_AVAILABLE_SCHEMAS"));
    // setLabelFor ties each label to its table for accessibility.
    _jAvailableSchemasLabel.setLabelFor(_jAvailableSchemas);

    //////////////////////
    // jSelectedSchemasLabel
    _jSelectedSchemasLabel.setText(ControlsLrb.get("SCHEMA_CHOOSER_SELECTED_SCHEMAS"));
    _jSelectedSchemasLabel.setLabelFor(_jSelectedSchemas);

    //////////////////////
    // ADA Strings
    _jSelectBtn.getAccessibleContext().setAccessibleDescription(ControlsLrb.get("SCHEMA_CHOOSER_SELECT_ADA"));
    // The same resource key supplies both the accessible description and the tooltip of each
    // button.
    _jSelectAllBtn.getAccessibleContext().setAccessibleDescription(ControlsLrb.get("SCHEMA_CHOOSER_SELECT_ALL_ADA"));
    _jRemoveBtn.getAccessibleContext().setAccessibleDescription(ControlsLrb.get("SCHEMA_CHOOSER_REMOVE_ADA"));
    _jRemoveAllBtn.getAccessibleContext().setAccessibleDescription(ControlsLrb.get("SCHEMA_CHOOSER_REMOVE_ALL_ADA"));

    //////////////////////
    // Tool Tips
    _jSelectBtn.setToolTipText(ControlsLrb.get("SCHEMA_CHOOSER_SELECT_ADA"));
    _jSelectAllBtn.setToolTipText(ControlsLrb.get("SCHEMA_CHOOSER_SELECT_ALL_ADA"));
    _jRemoveBtn.setToolTipText(ControlsLrb.get("SCHEMA_CHOOSER_REMOVE_ADA"));
    _jRemoveAllBtn.setToolTipText(ControlsLrb.get("SCHEMA_CHOOSER_REMOVE_ALL_ADA"));

  }


  /////////////////////////////////////////////////
  /// data members ////////
  ///////////////////////////////////////////////

  private Connection _dbConn; // the connection to use for the schema lookup
  private Context _context; // the ide context to use
  private SchemaChooserTableModel _availableSchemaModel; // the available schema model
  private SchemaChooserTableModel _selectedSchemaModel; // the currently selected schemas
  /**
   * Preferences is static and shared by all instances, and field initialisers run before the
   * constructor body, so the settings exist before initUI.
   */
  private static Preferences _p = Preferences.getPreferences();
  private TableChooserPreferenceSettings _tableChooserPrefenceSettings =
    TableChooserPreferenceSettings.getInstance(_p);
  /**
   * This is null until LoadUI.construct assigns it, and doWork clears it and refills it in place.
   */
  private ListStructure _listFromPreferences; // the list of included schemas from the preferences
  /**
   * This is assigned only in invokeDialog. LoadUI.finished dereferences it, and a null value there
   * ends up in finished's catch.
   */
  private JEWTDialog _dlg;
  private String _connectionName;

  /////////////////////////////////////////////////
  /// Initialiation methods //////////////////
  ///////////////////////////////////////////////

  /**
   * Called to initialise the components and tables for this schema chooser widget
   */
  public void initUI()
  {
    try
    {
      // If the connection fails, initUI returns before adding listeners or starting the loader, so
      // the tables keep their placeholder models and _connectionName stays null.
      _dbConn = Connections.getSharedConnection(_context);
    }
    catch (Exception ex)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                                          ControlsLrb.get("SCHEMA_CHOOSER_FAILURE_TITLE"),
                                          ControlsLrb.get("SCHEMA_CHOOSER_FAILURE_MESSAGE"),
                                          null);
      return;
    }
    _connectionName = Connections.getConnectionName(_context);

    HelpUtils.setHelpID(this, "schema_selection_dialog");

    // Set up blank tables for now and disable the arrows until data is loaded
    SchemaChooserTableModel selectedModel = new SchemaChooserTableModel();
    // Each table shows a single loading row, and the arrows stay off until LoadUI.finished, so
    // that row cannot be moved as if it were a schema.
    selectedModel.setLoadingStatus();
    _jSelectedSchemas.setModel(selectedModel);
    SchemaChooserTableModel availableModel = new SchemaChooserTableModel();
    availableModel.setLoadingStatus();
    _jAvailableSchemas.setModel(availableModel);
    enableControls(false);

    // Add the listeners for the arrows
    _jSelectBtn.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          // Move the selected items from available to selected components
          moveItems(_jAvailableSchemas, _jSelectedSchemas);
        }
      });
    _jSelectAllBtn.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          // moveItems acts only on selected rows, so the table is selected in full first.
          _jAvailableSchemas.selectAll();
          moveItems(_jAvailableSchemas, _jSelectedSchemas);
        }
      });
    _jRemoveBtn.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          moveItems(_jSelectedSchemas, _jAvailableSchemas);
        }
      });
    _jRemoveAllBtn.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          _jSelectedSchemas.selectAll();
          moveItems(_jSelectedSchemas, _jAvailableSchemas);
        }
      });


    // Start a new thread to do the loading
    new LoadUI().start();
  }

  /**
   * Background SwingWorker used to load the available schemas and configure
   * the tables
   */
  private class LoadUI extends SwingWorker
  {
    Exception _ex = null;
    boolean _success = false;
    boolean _reload = false;

    public LoadUI(boolean reload)
    {
      super();
      this._reload = reload;
    }

    public LoadUI()
    {
      super();
      this._reload = false;
    }

    public Object construct()
    {
      try
      {

        _availableSchemaModel = new SchemaChooserTableModel();

        // Get the list of selected schemas from the preferences
        _listFromPreferences =
            _tableChooserPrefenceSettings.getIncludedSchemaList(_connectionName);
        Iterator iter = _listFromPreferences.iterator();
        Vector v = new Vector();
        while (iter.hasNext())
        {
          // Every entry in the preference list is assumed to be a String.
          v.add((String)iter.next());
        }
        _selectedSchemaModel = new SchemaChooserTableModel(v);

        // The query leaves out the user's own account.
        _availableSchemaModel.load(_dbConn,
                                   Connections.getUserAccountName(_context));
        // Schemas that are already selected are removed from the available list, so no name shows
        // in both tables. For example, available [A,B,C] with selected [B] becomes [A,C].
        _availableSchemaModel.removeDuplicateRows(_selectedSchemaModel.getDataVector());

      }
      catch (Exception ex)
      {
        _ex = ex;
      }
      // Failure is signalled through _ex, and finished checks it as well as _success.
      _success = true;
      return _success;
    }

    public void finished()
    {
      // The finally block re-enables the arrows even when loading failed.
      try
      {
        SchemaChooserTableModel model = null;
        if (_success && _ex == null)
        {
          // load succeeded
          setupTables(_availableSchemaModel, _selectedSchemaModel);
          // enable the OK button now that the load has completed
          _dlg.setOKButtonEnabled(true);
        }
        else
        {
          // load failed setup the dialog, use two different models
          model = new SchemaChooserTableModel();
          model.setFailedStatus();
          // The available table shows one failed-status row, while the selected table still shows
          // the schemas from the preferences.
          setupTables(model, _selectedSchemaModel);
          if (_ex != null)
          {
            // Display the result to the user
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex,
                                                ControlsLrb.get("SCHEMA_CHOOSER_FAILURE_TITLE"),
                                                ControlsLrb.get("SCHEMA_CHOOSER_FAILURE_MESSAGE"),
                                                null);
          }
          else
          {
            MessageDialog.error(Ide.getMainWindow(),
                                ControlsLrb.get("SCHEMA_CHOOSER_FAILURE_MESSAGE"),
                                ControlsLrb.get("SCHEMA_CHOOSER_FAILURE_TITLE"),
                                null);
          }
        }
      }
      catch (Exception ex2)
      {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex2,
                                            ControlsLrb.get("SCHEMA_CHOOSER_FAILURE_TITLE"),
                                            ControlsLrb.get("SCHEMA_CHOOSER_FAILURE_MESSAGE"),
                                            null);
      }
      finally
      {
        // Enable the arrow widgets we have been loading
        enableControls(true);
      }
    }
  }

  /**
   * Sets up the two tables after the initial load operation has occurred
   * 
   * @param availableModel  the availableModel that was loaded
   * @param selectedModel   the selectedModel that was initialized
   */
  private void setupTables(SchemaChooserTableModel availableModel,
                           SchemaChooserTableModel selectedModel)
  {
    // This replaces the loading placeholders with the loaded models.
    _jAvailableSchemas.setModel(availableModel);
    _jSelectedSchemas.setModel(selectedModel);

    // Set the tables as sorted (also sorts their underlying models)
    _jAvailableSchemas.setSorted(true);
    // Both tables are sorted on the schema-name column, so view order differs from model order.
    _jAvailableSchemas.setSortColumn(0, true);
    _jSelectedSchemas.setSorted(true);
    _jSelectedSchemas.setSortColumn(0, true);
  }

  /**
   * Sets the state of the buttons which move state between the 2 tables
   * @param enabled
   */
  private void enableControls(boolean enabled)
  {
    _jRemoveAllBtn.setEnabled(enabled);
    _jRemoveBtn.setEnabled(enabled);
    _jSelectAllBtn.setEnabled(enabled);
    _jSelectBtn.setEnabled(enabled);
  }

  /////////////////////////////////////////////////
  /// Implementation methods /////////////////
  ///////////////////////////////////////////////

  /**
   * Move the selected schemas from the source table to the targe table
   * @param source
   * @param target
   */
  private void moveItems(GenericTable source, GenericTable target)
  {
    // The row indices are in model coordinates, because sorting reorders the view and these
    // indices are used directly on the data vector.
    int rows[] = source.getSelectedRowsInModel();
    if (rows.length == 0)
      return; // nothing to do

    // remember the schemas to move
    Vector sourceVector =
      ((SchemaChooserTableModel)source.getModel()).getDataVector();
    Vector moveList = new Vector();
    for (int ii = 0; ii < rows.length; ii++)
    {
      // Names are collected before anything is removed, since removing by index shifts later rows.
      // In [A,B,C,D] with rows [1,3], removing B first moves D from index 3 to index 2.
      moveList.add((String)sourceVector.get(rows[ii]));
    }
    // remove all the rows actually being moved, and setup the move list
    Iterator iter = moveList.iterator();
    while (iter.hasNext())
    {
      String key = (String)iter.next();
      // Removal goes by value, and indexOf finds the first match only.
      int removeIndex = sourceVector.indexOf(key);
      if (removeIndex != -1)
      {
        sourceVector.remove(removeIndex);
      }
    }
    // Move the items
    Vector targetVector =
      ((SchemaChooserTableModel)target.getModel()).getDataVector();
    // Moved names are appended at the end of the target, and the sorted view places them in order.
    // Both models keep their data outside the base model, so the row counts are reset by hand and
    // both tables are then redrawn.
    targetVector.addAll(moveList);

    // Update the row counts of the models
    ((SchemaChooserTableModel)target.getModel()).setRowCount(targetVector.size());
    ((SchemaChooserTableModel)source.getModel()).setRowCount(sourceVector.size());

    // Fire a table updated event to redraw the tables
    ((AbstractTableModel)source.getModel()).fireTableDataChanged();
    ((AbstractTableModel)target.getModel()).fireTableDataChanged();

    // Setup the target table so that the schemas we have move are highlighted
    int selectIndexRows[] = new int[moveList.size()];
    for (int ii = 0; ii < moveList.size(); ii++)
    {
      // If a name was already in the target, its first occurrence is the one selected.
      int index = targetVector.indexOf(moveList.get(ii));
      assert index !=
             -1 : "Unexpected state - added item should be present and must have an index";
      selectIndexRows[ii] = index;
    }
    target.setSelectedRowsInModel(selectIndexRows);
  }


  /**
   * Actually displays the dialog
   * @param pt not used
   * @return the result of running the dialog
   */
  public boolean invokeDialog(Point pt)
  {
    boolean rv = false;
    try
    {
      // Delegate the operation to an instance of JEWTDialog
      IdeMainWindow mainWin = Ide.getMainWindow();
      _dlg =
          new JEWTDialog(mainWin, ControlsLrb.get("SCHEMA_CHOOSER_DLG_TITLE"),
                         7);
      _dlg.setContent(this);
      _dlg.setTitle(ControlsLrb.get("SCHEMA_CHOOSER_DLG_TITLE"));
      _dlg.setResizable(true);
      // The OK button is enabled only by the success branch of LoadUI.finished.
      _dlg.setOKButtonEnabled(false); // will be enabled when load completes

      // When the dialog is closed, we save the selected schemas
      _dlg.addVetoableChangeListener(new VetoableChangeListener()
        {
          public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException
          {
            String propName = pce.getPropertyName();
            Object newValue = pce.getNewValue();
            // Saving runs when the dialog reports closed as true, and a false from doWork vetoes
            // the close.
            if (propName.equals("closed") && Boolean.TRUE.equals(newValue))
            {
              if (!doWork())
              {
                throw new PropertyVetoException("panel", pce);
              }
            }
          }
        });

      // Display the dialog
      if (_dlg != null)
      {
        rv = WizardLauncher.runDialog(_dlg);
      }
    }
    catch (Exception ex)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                                          ControlsLrb.get("SCHEMA_CHOOSER_FAILURE_TITLE"),
                                          ControlsLrb.get("SCHEMA_CHOOSER_FAILURE_MESSAGE"),
                                          null);
    }
    return rv;

  }

  /**
   * Saves the selected schemas to the preferences
   * @return true
   */
  private boolean doWork()
  {
    // doWork returns true unconditionally.
    boolean rv = true;
    // Setup the list of schemas we need to save to preferences
    _listFromPreferences.clear();
    // After setupTables this is the selected table's own model, so moves made in the UI appear in
    // this vector.
    Vector selectedSchemasVector = _selectedSchemaModel.getDataVector();
    Iterator iter = selectedSchemasVector.iterator();
    while (iter.hasNext())
    {
      _listFromPreferences.add((String)iter.next());
    }
    // Now save the list to preferences
    _tableChooserPrefenceSettings.setIncludedSchemaList(_connectionName,
                                                        _listFromPreferences);
    return rv;
  }


}
