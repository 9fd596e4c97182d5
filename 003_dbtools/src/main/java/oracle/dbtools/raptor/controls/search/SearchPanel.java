/*
 * Builds a Swing search panel in which the user picks a database connection, types a name pattern
 * and can narrow the search by tablespace, schema, object or identifier type, and identifier
 * usage; the matches are listed as URLs. createGUI builds the widgets and listeners. The Lookup
 * button or the Enter key calls doSearch, which runs a Query inside a background
 * DatabaseQueryTask, and a finish listener copies the fetched URLs into the list model on the
 * event thread. The More/Less button loads the optional combo boxes from the database and lays
 * them out, and the is-add hooks that subclasses may override decide which controls exist at all.
 * The list model, the current Query, the search task, the connection name and the includeIds flag
 * are shared between the UI code, the background task and the listeners that drop or clear entries
 * when objects or connections change.
 */
package oracle.dbtools.raptor.controls.search;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.parser.plsql.Query;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.controls.ControlsArb;
import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.controls.OracleConnectionComboBox;
import oracle.dbtools.raptor.controls.sqldialog.IObjectActionListener;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.models.SQLComboxModel;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.util.Service;
import oracle.ide.Ide;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.util.Version;

/**
 * A basic searching panel.
 *
 */
public class SearchPanel extends BaseSearchPanel {

  private static final long serialVersionUID = 1L;
  /**
   * Created only by initConnection, so it exists only when isAddConnection returns true;
   * getConnectionName reads it only in that case.
   */
  private DBConnectionComboBox _dbSelector;
  /**
   * Type names that send a search to prepareAllIdentifiers instead of, or as well as, the object
   * search; initCmbType offers them only when includeIds is true.
   */
  static final String[] identifierTypes =
  {
    "ASSOC ARRAY",
    "BFILE DATATYPE",
    "BLOB DATATYPE",
    "BOOLEAN DATATYPE",
    "CHARACTER DATATYPE",
    "CLOB DATATYPE",
    "CONSTANT",
    "DATE DATATYPE",
    "DATABASE LINK",
    "EXCEPTION",
    "FORMAL IN",    
    "FUNCTION",
    "INDEX TABLE",
    "INTERVAL DATATYPE",
    "NESTED TABLE",
    "NUMBER DATATYPE",
    "OBJECT",
    "OPAQUE",
    "PACKAGE",
    "PROCEDURE",
    "RECORD",
    "REFCURSOR",
    "SUBTYPE",
    "TIME DATATYPE",
    "TIMESTAMP DATATYPE",
    "UROWID",
    "VARIABLE",
    "VARRAY"
  };
  
  /**
   * Sentinel with two uses: as a schema it removes the owner filter (doSearch turns it into a null
   * schema), and as a type or usage it stands for every kind.
   */
  protected static final String ALL = "ALL";
  /**
   * Type value that runs prepareAllSource; it is in neither objTypes nor identifierTypes, so it
   * only reaches the type combo through setTypesForDisplay.
   */
  static final String allSource = "ALL SOURCE";
  /**
   * First entry of objTypes and the type doSearch uses when getType returns null.
   */
  static final String allObjects = "ALL OBJECTS";

  /**
   * doSearch compares the length of getTypes() with this array's length (18) to tell whether the
   * display list was customised, and any entry except COLUMN turns on the object search.
   */
  static final String[] objTypes =
  { allObjects,
    "VIEW",
    "SYNONYM",
    "INDEX",
    "TYPE",
    "TABLE",
    "PACKAGE",
    "PACKAGE BODY",
    "LIBRARY",
    "SEQUENCE",
    "TYPE BODY",
    "FUNCTION",
    "PROCEDURE",
    "TRIGGER",
    "MATERIALIZED VIEW",
    "MATERIALIZED VIEW LOG",
    "DATABASE LINK",
    "COLUMN"
  };
  
  /**
   * Choosing any entry other than ALL adds an identifier search in doSearch.
   */
  static final String[] identifierUsages = 
  {
    "ALL",
    "ASSIGNMENT",
    "CALL",
    "DECLARATION",
    "DEFINITION",
    "REFERENCE"
  };

  /**
   * When non-null, replaces the whole built-in list in the type combo and supplies the default
   * type.
   */
  private String[] _typesForDisplay = null;
  /**
   * Passed to prepareAllObjects for an ALL or ALL OBJECTS search, but only when the display list
   * length differs from objTypes.
   */
  private String[] _typesForSearch = null;
  
  JLabel        lblConnection = new JLabel();
  JLabel        lblSchema     = new JLabel();
  JLabel        lblName       = new JLabel();
  JLabel        lblType       = new JLabel();
  JLabel        lblUsage      = new JLabel();
  JLabel        lblTblSpace   = new JLabel();
  /**
   * Its text is the search pattern; doSearch appends % to it when the SEARCH_AUTO_WILDCARD setting
   * is on.
   */
  JTextField    fldName       = new JTextField();
  JLabel        lblWildCard = new JLabel();
  JCheckBox     chkWildCard = new JCheckBox();
  JComboBox<String>    cmbTablespace = new JComboBox<String>();
  JComboBox<String>    cmbSchema = new JComboBox<String>();
  JComboBox<String>    cmbType = new JComboBox<String>();
  JComboBox<String>    cmbUsage = new JComboBox<String>();
  /**
   * Runs doSearch, but only after getConnection resolves a connection.
   */
  JButton       lookupButton =
    new JButton(StringUtils.stripMnemonic(ControlsArb.getString("_LABEL_LOOKUP")), OracleIcons.getIcon("find.png"));

    JButton       moreButton =
      new JButton(StringUtils.stripMnemonic(ControlsArb.getString("More")),null);
  /**
   * The three listeners are kept in fields so that createGUI can detach the previous instance
   * before attaching a new one each time it rebuilds the panel.
   */
  private ActionListener lookupListener;
  private ActionListener moreListener;
  private KeyListener nameKeyListener;


  /**
   * moreOrLess flips this flag: when it becomes false the extra filter rows are added and the
   * button reads Less, and when it becomes true they are removed. doSearch also drops the schema
   * filter while it is true and isShowSynonyms holds.
   */
  private boolean showMoreStuff = true;
  private JList _results;
  private Logger logger = Logger.getLogger(SearchPanel.class.getName());
  /**
   * Replaced on every createGUI call; dropListener edits this field directly, while the other code
   * goes through the list's current model.
   */
  private DefaultListModel _model;
  /**
   * Set on the first init() call so that later calls build nothing more.
   */
  private boolean _init = false;
  /**
   * Updated by doSearch and by the connection combo; the search and cancel tasks read it when they
   * are asked for their connection name.
   */
  protected String _connectionName;
  protected String[] _tablespaceNames = null;
  protected String[] _schemaNames = null;
  protected boolean _isMultipleSchemasEnabled = false;
  protected boolean _isTablespaceEnabled = false;
  /**
   * Assigned on the background thread inside doWork, then read by the cancel task and by getQuery,
   * so it holds the most recently started query.
   */
  private Query q = null; // the query object
  /**
   * Returned by the limit() override of each Query built in doSearch, to cap the number of rows
   * fetched.
   */
  private int limit = 500; // limit the result set

  /**
   * The limit given here becomes the row cap for every search that this panel runs.
   */
  public SearchPanel(int limit) {
    super(new GridBagLayout());
    this.limit = limit;
  }
  
  public SearchPanel() {
    this(500);
  }
  
  /**
   * Builds the GUI and registers the help topic only once; later calls do nothing.
   */
  public void init() {
    if (!_init) {
        _init = true;
        createGUI();
        HelpSystem.getHelpSystem().registerTopic(this, "f1_extendedsearch_html");
    }
  }
  

  /**
   * With reset true, discards every child component and rebuilds from scratch with showMoreStuff
   * set to false; with false the call does nothing.
   */
  public void init(boolean reset) {
    if (reset) {
        removeAll();
        showMoreStuff = false;
        createGUI();
        HelpSystem.getHelpSystem().registerTopic(this, "f1_extendedsearch_html");
        revalidate();
    }
  }
  
  @Override
  public URL getSelectedURL() {
    // Returns null when nothing is selected and when the selected entry is not a URL, for example
    // the progress message that doSearch shows while a search runs.
    int idx = _results.getSelectedIndex();
    if (idx < 0) {
      return null;
    } else {
      Object o = ((DefaultListModel)_results.getModel()).getElementAt(idx);
      if (o instanceof URL) {
        return (URL)o;
      } else {
        return null;
      }
    }
  }
  

  public void addURL(URL url) {
    // Appends to the list model that is current at the time of the call; createGUI replaces that
    // model on each rebuild.
    getModel().addElement(url);
  }
  
  public void removeURL(URL url) {
      // Scans the elements only to find a match; removeElement then removes the first element
      // equal to url, and the loop stops after that one removal.
      Enumeration<URL> e = getModel().elements();
      while(e.hasMoreElements()) {
        if (e.nextElement().equals(url)) {
          getModel().removeElement(url);
          break;
        }
      }
  }


  public void removeAllURL() {
    // Empties the visible result list, including any progress message.
    getModel().clear();
  }

  
  // default to show connections in unpopulated panels
  protected boolean isAddConnection() {
      return true;
  }
  


  // default to no tablespaces in unpopulated panels
  protected boolean isAddTableSpace() {
      // Returns the flag set by setAddTableSpace; it must be set before createGUI runs, because it
      // decides which widgets are built and laid out.
      return _isTablespaceEnabled;
  }


  public void setAddTableSpace(boolean b) {
    this._isTablespaceEnabled = b;
  }

  public void setTableSpaceNames(String [] names) {
    // Names are ignored unless the tablespace controls are enabled, so setAddTableSpace(true) has
    // to be called first.
    if (isAddTableSpace()) {
      _tablespaceNames = names;
    }
  }
  
  protected String[] getTableSpaceNames() {
    // Returns null while tablespaces are disabled, even if names were stored earlier;
    // getTablespaceModel builds a SQL-backed model only when this returns null.
    if (isAddTableSpace()) {
      return _tablespaceNames;
    } else {
      return null;
    }
  }
  
  // hook for deciding which boxes to add in
  protected boolean isAddMultipleSchemas() {
      return _isMultipleSchemasEnabled;
  }

  public void setMultipleSchemas(String [] names) {
    // Used by initSchema as the schema combo's entries when getSchemaModel returns null, which
    // happens when multiple schemas are enabled and no tablespace is in use.
    this._schemaNames = names;
    
  }
  public void setAddMultipleSchemas(boolean b) {
    this._isMultipleSchemasEnabled = b;
    
  }
  public String [] getMultipleSchemas() {
    return this._schemaNames;
    
  }
  
  // default to no schemas in unpopulated panels
  protected boolean isAddSchema() {
      // With the default of false, no schema row is built and getSchemaName always returns null.
      return false;
  }

  // default to showing types in unpopulated panels
  protected boolean isAddType() {
      return true;
  }

  // default to showing usage in unpopulated panels
  protected boolean isAddUsage() {
      return true;
  }

  // default to showing synonyms in unpopulated panels
  protected boolean isShowSynonyms() {
      return true;
  }
  
  // selection mode of the results list
  protected int getSelectionMode() {
      // Used as the results list's selection mode in createGUI; subclasses can override it to
      // allow multiple selection.
      return ListSelectionModel.SINGLE_SELECTION;
  }

  /**
   * Return the list of object types that will be used when doing a search
   * 
   * @return String containing the set of object types
   */
  protected String[] getTypesForSearch() {
      return _typesForSearch;
  }
  
  /**
   * Return the list of object types that will be displayed
   * 
   * @return list of object types
   */
  protected String[] getTypes() {
      return _typesForDisplay;
  }

  /**
   * Set the list of object types that will be displayed
   * @param types String array containing data types that will be displayed
   */
  public void setTypesForDisplay(String[] types) {
      _typesForDisplay = types;
  }

  /**
   * Set the list of object types that will be used when doing a search
   * @param types String array containing data types that will be searched
   */
  public void setTypesForSearch(String[] types) {
      _typesForSearch = types;
  }
  
  /**
   * Get the connection name.
   * @return connection name
   */
  protected String getConnectionName() {
      if (isAddConnection()) {
        // With the selector shown, the combo's current choice wins; otherwise the value comes from
        // setConnectionName or from the last doSearch.
        return _dbSelector.getCurrentConnectionName();
      } else {
        return _connectionName;
      }
  }

  /**
   * Allow the calling application to set the connection name
   * @param connectionName connection name
   */
  public void setConnectionName(String connectionName) {
      this._connectionName = connectionName;
  }
  
  /**
   * Get the JList containing the results
   * @return the JList containing the results
   */
  public JList getResultsList() { 
      return _results;
  }
  
  /**
   * Whether to include identifier search results
   */
  private boolean includeIds = true;
  
  /**
   * Renderer for the results list
   */
  private URLListRenderer ulr = new URLListRenderer();
  /**
   * Builds the optional labels, wires the listeners, creates a fresh list model and lays out the
   * fixed rows: the connection on row 0, the name on row 1, the buttons on row 5 and the results
   * on row 6. The rows in between are filled later by addMore.
   */
  public void createGUI() {
    if (isAddConnection()) {
      initConnection();
    }
    if (isAddTableSpace()) {
        ResourceUtils.resLabel(lblTblSpace, cmbTablespace, ControlsArb.getString("_LABEL_TABLESPACE"));
        cmbTablespace.getAccessibleContext().setAccessibleName(ControlsArb.getString("LABEL_TABLESPACE"));
    }
    if (isAddSchema()) {
        ResourceUtils.resLabel(lblSchema, cmbSchema, ControlsArb.getString("_LABEL_SCHEMA"));
        cmbSchema.getAccessibleContext().setAccessibleName(ControlsArb.getString("LABEL_SCHEMA"));
    }
    ResourceUtils.resLabel(lblName, fldName, ControlsArb.getString("_LABEL_NAME"));
    fldName.getAccessibleContext().setAccessibleName(ControlsArb.getString("LABEL_NAME"));
    fldName.setToolTipText(ControlsArb.getString("SearchPanel.NAME_TOOLTIP"));
    ResourceUtils.resLabel(lblWildCard, chkWildCard, "%");
    chkWildCard.getAccessibleContext().setAccessibleName("%");
    chkWildCard.setToolTipText(ControlsArb.getString("TOOLTIP_WILDCARD"));

    if (isAddType()) {
      ResourceUtils.resLabel(lblType, cmbType, ControlsArb.getString("_LABEL_TYPE"));
      cmbType.getAccessibleContext().setAccessibleName(ControlsArb.getString("LABEL_TYPE"));
      // The type combo refills itself from initCmbType each time its popup opens, so changes to
      // includeIds or to the display types show up without a rebuild.
      cmbType.addPopupMenuListener(new PopupMenuListener() { 

		@Override
		public void popupMenuCanceled(PopupMenuEvent arg0) {
		}
		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
		}
		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
			initCmbType();				
		}
      });
    }
    if (isAddUsage()) {
      ResourceUtils.resLabel(lblUsage, cmbUsage, ControlsArb.getString("_LABEL_USAGE"));
      cmbUsage.getAccessibleContext().setAccessibleName(ControlsArb.getString("LABEL_USAGE"));
    }
    // Lets dropListener remove or rename list entries when object actions happen elsewhere.
    ObjectActionController.addListener(dropListener);
    lookupButton.setMnemonic(StringUtils.getMnemonicKeyCode(ControlsArb
		.getString("_LABEL_LOOKUP")));
    // Detaches the listener left by an earlier createGUI call so that one click does not run two
    // searches.
    lookupButton.removeActionListener(lookupListener);
    lookupListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
         // Searches only when a connection can be opened; otherwise shows an error dialog and
         // leaves the list unchanged.
         if(getConnection() != null) {
            doSearch();
          } else {
             MessageDialog.error(Ide.getMainWindow(), ControlsArb.getString("MSG_MISSING_CONN"), 
                                 ControlsArb.getString("MSG_MISSING_INFO"), null); 


          }
        }
      };
    lookupButton.addActionListener(lookupListener);

   moreButton.setMnemonic(StringUtils.getMnemonicKeyCode(ControlsArb.getString("More")));
   // As with lookupListener, the old handler is removed so one click toggles the extra rows only
   // once.
   moreButton.removeActionListener(moreListener);
   moreListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
          moreOrLess();
        }
      };
   moreButton.addActionListener(moreListener);


    // A new model is made on each call; getModel reads it back through the list, and dropListener
    // uses this field.
    _model = new DefaultListModel();      
    _results = new JList(_model);
    _results.setSelectionMode(getSelectionMode());
    _results.getAccessibleContext().setAccessibleName(ControlsArb.getString("SearchPanel.2"));
    _results.setCellRenderer(ulr);
    // Hands the results list to attachOnClick.
    attachOnClick(_results);
    
    if (isAddConnection()) {
      // The connection label takes column 0, and the selector spans columns 1 to 3 so that it
      // lines up with the name field, the wildcard label and the checkbox below it.
      add(lblConnection, 
          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                                 new Insets(1, 1, 0, 0), 0, 0));
      add(_dbSelector.getJComboBox(),
          new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                                 new Insets(1, 1, 0, 0), 0, 0));
    }
    fldName.setText("");
    fldName.removeKeyListener(nameKeyListener);
    // Pressing Enter in the name field searches directly; unlike the Lookup button, this path does
    // not check the connection first.
    nameKeyListener = new KeyAdapter() {
        @Override
        public void keyReleased(KeyEvent evt) {
            if (evt.getKeyCode() == KeyEvent.VK_ENTER)
              doSearch();
          }
      };
    fldName.addKeyListener(nameKeyListener);
    // The checkbox starts from the stored setting and writes every change back to it, so doSearch
    // reads the setting rather than the checkbox.
    chkWildCard.setSelected(DBConfig.getInstance().getBoolean("SEARCH_AUTO_WILDCARD"));
    chkWildCard.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent arg0) {
            DBConfig.getInstance().putBoolean("SEARCH_AUTO_WILDCARD", chkWildCard.isSelected());
        }
      });

    add(lblName, 
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                               new Insets(1, 1, 0, 0), 10, 0));
    // A weightx of 1.0 gives the name field all the spare horizontal space in its row.
    add(fldName, 
        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                               new Insets(1, 1, 0, 0), 10, 0));
    add(lblWildCard, 
        new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
                               new Insets(1, 1, 0, 0), 0, 0));
    add(chkWildCard, 
        new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
                               new Insets(1, 1, 0, 0), 0, 0));

    add(moreButton, 
        new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                               new Insets(1, 1, 0, 0), 10, 0));
    add(lookupButton, 
        new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                               new Insets(1, 1, 0, 0), 10, 0));
    // The results pane spans all four columns with weights of 1.0 on both axes, so it takes all
    // remaining space below the buttons.
    add(new JScrollPane(_results), 
        new GridBagConstraints(0, 6, 4, 5, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
                               new Insets(1, 1, 0, 0), 0, 0));
    
    // This listener is (re)installed each time createGUI() is called.
    Connections.getInstance().addConnectionListener(renameListener);
  }
  
  private void moreOrLess() {
    // When expanding, the combo contents are loaded before addMore places them. The order matters
    // because initTablespace and initSchema create new JComboBox objects, and addMore must add
    // those new instances.
    showMoreStuff = !showMoreStuff;
    if (showMoreStuff) {
      moreButton.setText(StringUtils.stripMnemonic(ControlsArb.getString("More")));
      moreButton.setMnemonic(StringUtils.getMnemonicKeyCode(ControlsArb.getString("More")));
      removeMore();
    } else {
      moreButton.setText(StringUtils.stripMnemonic(ControlsArb.getString("Less")));
      moreButton.setMnemonic(StringUtils.getMnemonicKeyCode(ControlsArb.getString("Less")));
      if (isAddTableSpace()) {
          initTablespace();
      }
      if (isAddSchema()) {
          initSchema();
      }
      if (isAddType() || isAddUsage()) {
        initTypeUsage();
      }
      addMore();
    }
  }
  
  private void addMore() {
    // row starts at 2 and moves on only for each control that is shown, so the rows stay
    // contiguous; with only schema and type enabled, the schema goes on row 2 and the type on row
    // 3.
    int row = 2;
    if (isAddTableSpace()) {
        add(lblTblSpace, 
            new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                                   new Insets(1, 1, 0, 0), 0, 0));
        add(cmbTablespace, 
            new GridBagConstraints(1, row, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                                   new Insets(1, 1, 0, 0), 0, 0));
        row++;
    }
    if (isAddSchema()) {
        add(lblSchema, 
            new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                                   new Insets(1, 1, 0, 0), 0, 0));
        add(cmbSchema, 
            new GridBagConstraints(1, row, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                                   new Insets(1, 1, 0, 0), 0, 0));
        row++;
    }
    if (isAddType()) {
      add(lblType, 
          new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                                 new Insets(1, 1, 0, 0), 10, 0));
      add(cmbType, 
          new GridBagConstraints(1, row, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                                 new Insets(1, 1, 0, 0), 10, 0));
      row++;
    }
    if (isAddUsage()) {
      add(lblUsage, 
          new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                                 new Insets(1, 1, 0, 0), 10, 0));
      add(cmbUsage, 
          new GridBagConstraints(1, row, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                                 new Insets(1, 1, 0, 0), 10, 0));
      row++;
    }
  }

  
  private void removeMore() {
    // Removes the same optional controls that addMore may have added, then revalidates so the
    // layout closes the gap.
    if (isAddSchema()) {
        remove(lblSchema);
        remove(cmbSchema);
    }
    if (isAddType()) {
        remove(lblType);
        remove(cmbType);
    }
    if (isAddUsage()) {
        remove(lblUsage);
        remove(cmbUsage);
    }
    if (isAddTableSpace()) {
        remove(lblTblSpace);
        remove(cmbTablespace);
    }
    revalidate();
  }
  
  private DefaultListModel getModel() {
    return (DefaultListModel)_results.getModel();
  }
  
  private void doSearch() {
    // The name is copied into a final local so the task uses the connection chosen at click time.
    // The list is then cleared and shows a progress message until the task's finish listener
    // replaces it.
    _connectionName = getConnectionName();
    final String connName = _connectionName;
    String searchingMsg = MessageFormat.format(ControlsArb.getString("SearchPanel.4"), Connections.getDisplayName(connName), fldName.getText());
    getModel().clear();
    getModel().addElement(searchingMsg + " ...");

    searchTask = new DatabaseQueryTask<ArrayList<URL>>(searchingMsg, IRaptorTaskRunMode.NO_GUI, true, true) {  
        @Override
        public ArrayList<URL> doWork() { 
          // Schema resolution: ALL becomes null, meaning no owner filter, and whenever
          // showMoreStuff is true and isShowSynonyms returns true the chosen schema is dropped as
          // well.
          String schemaName = getSchemaName();
        if (ALL.equals(schemaName)) {
        	//use owner = 'ALL' to search all.
        	schemaName = null;
        }
        //we need to get synonyms from everywhere
        if (showMoreStuff && isShowSynonyms()) {
          schemaName = null;
        }
          // Both variants override limit() to return this panel's limit; the tablespace variant
          // also passes the selected tablespace name.
          if (isAddTableSpace()) {
              q = new Query(connName, schemaName, getTableSpaceName()) {
                  @Override
                  public int limit() {
                      return SearchPanel.this.limit;
                  }
              };
          } else {
              q = new Query(connName,schemaName) {
                  @Override
                  public int limit() {
                      return SearchPanel.this.limit;
                  }
              };  
          }
          String searchString = fldName.getText();
          // With the setting on, a pattern such as EMP becomes EMP%, which matches names that
          // start with EMP.
          if (DBConfig.getInstance().getBoolean("SEARCH_AUTO_WILDCARD")) {
            searchString += "%";
          }
          String type = getType();
          // A null type, meaning the combo is hidden or empty, is treated as ALL OBJECTS; the
          // usage stays null in the same case.
          if (type != null) {
              type = type.toUpperCase();
          } else {
              type = allObjects;
          }
          String usage = getUsage();
          if (usage != null) {
              usage = usage.toUpperCase();
          }
          // For ALL or ALL OBJECTS, types is null (every object type) unless the display list was
          // customised. For example, five display types against the 18 in objTypes pass
          // getTypesForSearch instead. Any other type becomes a one-element array, and the object
          // search runs only if that type appears in objTypes and is not COLUMN.
          boolean prepareObjects = false;
          String[] types;
          // if searching all objects
          if (type.equals(allObjects) || type.equals(ALL)) {
            // if the available types were changed from the default, then explicitly pass the list of types to honor
              if (getTypes() != null && (getTypes().length != objTypes.length)) {
                  prepareObjects = true;
                  types = getTypesForSearch();
              } else {
                  types = null;
                  prepareObjects = true;
              }
          }else{
            types = new String[1];
            types[0] = type;
            for (String st : objTypes) {
                // For example, VIEW turns on the object search, COLUMN is left to
                // prepareAllColumns below, and FUNCTION, which is in both arrays, turns on the
                // object search here and the identifier search further down.
                if (st.equals(type) && !"COLUMN".equals(st)) {
                    prepareObjects = true;
                    break;
                }
            }
          }
          if (prepareObjects) {
            q.prepareAllObjects(searchString,types,schemaName);
          }
          // COLUMN searches column names in place of objects.
          if ("COLUMN".equals(type)) {
            q.prepareAllColumns(searchString,schemaName);
          }
          // ALL SOURCE searches source text, and only when the pattern is not empty.
          if (allSource.equals(type)) {
            if (searchString.length() > 0) // search on empty string seems a waste of effort
                q.prepareAllSource(searchString);
          }
          
          // ALL adds identifiers on top of the object search, but only when includeIds is true.
          if (ALL.equals(type) && includeIds) {
            q.prepareAllIdentifiers(searchString, type, usage);
          }
          
          // Each of these two loops adds the identifier search at most once because of its break;
          // the type check and the usage check are made independently of each other.
          for (String st : identifierTypes) {
            if (st.equals(type) && includeIds) {
              q.prepareAllIdentifiers(searchString, type, usage);
              break;
            }
          }
          
          for (String st : identifierUsages) {
            // A usage of ALL is left out here, so choosing ALL usage does not by itself start an
            // identifier search.
            if (st.equals(usage) && !ALL.equals(st) && includeIds) {
              q.prepareAllIdentifiers(searchString, type, usage);
              break;
            }
          }

          // Runs whatever searches were prepared above; the returned list becomes the task result
          // that the finish listener reads through getResult.
          ArrayList<URL> rv = q.fetch(searchString);
          
          return rv;
        }

        @Override
        public boolean cancel() {
          // Clears the list, then queues a separate task that calls q.cancel; q may still be null
          // if doWork has not built it yet, and in that case nothing is cancelled there.
          getModel().clear();
          DatabaseQueryTask<Void> cancelTask = new DatabaseQueryTask<Void>(ControlsArb.getString("SearchPanel.46"), IRaptorTaskRunMode.NO_GUI, false, false) {
            @Override
            protected Void doWork() throws TaskException {
                if (q!=null) {
                    q.cancel();
                }
                return null;
            }
            @Override
            public String getConnectionName() {
              return SearchPanel.this._connectionName;
            }
            @Override
            public String getQuery() {
              return null;
            }};
          RaptorTaskManager.getInstance().addTask(cancelTask);
          return super.cancel();
        }
        
        @Override
        public String getConnectionName() {
          // Read when the task manager asks for it, so it reflects the field at that moment rather
          // than the value captured when the search started.
          return SearchPanel.this._connectionName;
        }

        @Override
        public String getQuery() {
          // Returns an empty string until doWork has created the query.
          return q != null ? q.QUERY_ALL_OBJECTS() : "";
        }
      };
    
    searchTask.getDescriptor().addListener(new RaptorTaskAdapter() {
        @Override
        public void taskFinished(final RaptorTaskEvent taskEvent) {
          // The result is applied on the event thread. The list is cleared first, which removes
          // the progress message; an interrupted or failed task is logged and leaves the list
          // empty.
          SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                getModel().clear();
                ArrayList<URL> urls = null;
                try {
                  // Reads the result through the searchTask field as it is at finish time.
                  urls = searchTask.getResult();
                } catch (InterruptedException e) {
                  Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
                  return;
                } catch (ExecutionException e) {
                  Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
                  return;
                }
                if (urls != null) {
                  for (URL url : urls) {
                    getModel().addElement(url);
                  }
                }
              }
          });
        }
        
    });
    // The task is submitted only after the listener is attached, so its finish event cannot be
    // missed.
    RaptorTaskManager.getInstance().addTask(searchTask);
  }
  
  private void initConnection() {
      _dbSelector = new OracleConnectionComboBox();
      // Changing the connection resets the panel to its collapsed More state; the optional combos
      // are rebuilt for the new connection the next time More is pressed.
      _dbSelector.addActionListener(new ActionListener() {
          @Override
        public void actionPerformed(ActionEvent e) {
            _connectionName = _dbSelector.getCurrentConnectionName();
            moreButton.setEnabled(true);
            moreButton.setText(StringUtils.stripMnemonic(ControlsArb.getString("More")));
            moreButton.setMnemonic(StringUtils.getMnemonicKeyCode(ControlsArb.getString("More")));
            removeMore();
            showMoreStuff = true;
          }
      });
      _dbSelector.getAccessibleContext().setAccessibleName(ControlsArb.getString("SearchPanel.1"));
      ResourceUtils.resLabel(lblConnection, _dbSelector.getJComboBox(), ControlsArb.getString("_LABEL_CONN"));
  }
  
  private void initSchema() {

      // There are three sources for the schema list: a delayed SQL model, the names supplied
      // through setMultipleSchemas, or an empty, disabled combo when neither applies.
      SQLComboxModel schemaModel = getSchemaModel();
      if (schemaModel != null) {
          schemaModel.setDelayed(true);
          cmbSchema = new JComboBox<String>(schemaModel);
          cmbSchema.setEnabled(true);
          lblSchema.setEnabled(true);
      } else {
         if (isAddMultipleSchemas()) {
           cmbSchema = new JComboBox(this.getMultipleSchemas());           
           cmbSchema.setEnabled(true);
           lblSchema.setEnabled(true);
         } else {
          cmbSchema = new JComboBox();
          cmbSchema.setEnabled(false);
          lblSchema.setEnabled(false);
        }
      }
      ResourceUtils.resLabel(lblSchema, cmbSchema, ControlsArb.getString("_LABEL_SCHEMA"));
      cmbSchema.getAccessibleContext().setAccessibleName("SCHEMA_ACCESS");
      // A SQL-backed model is loaded only when its popup first opens.
      cmbSchema.addPopupMenuListener(new PopupMenuListener() { 

          @Override
          public void popupMenuCanceled(PopupMenuEvent arg0) {
          }
          @Override
          public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
          }
          @Override
          public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
              Object src = arg0.getSource();
              if (src instanceof JComboBox && ((JComboBox)src).getModel() instanceof SQLComboxModel) {
                  ((SQLComboxModel)(((JComboBox)src).getModel())).load();
              }
          }

      });
      // Picking a schema starts a new search at once.
      cmbSchema.addItemListener(new ItemListener() {
          @Override
          public void itemStateChanged(ItemEvent arg0) {
              if (arg0.getStateChange() == ItemEvent.SELECTED) {
                  doSearch();
              }
          }
      });
  }
  
  // doubles single quotes so the value can be embedded in a SQL string literal
  private static String escapeLiteral(String value) {
    // For example, O'Brien becomes O''Brien; null stays null.
    return value == null ? null : value.replace("'", "''");
  }
  
  private SQLComboxModel getSchemaModel() {
    SQLComboxModel rv = null;
    Connection c = null;
    // Returns null when there is no connection, when multiple schemas are enabled without a
    // tablespace, or when reading the metadata throws SQLException, which is logged.
    if (getConnection() != null) {
        try {
            String currentUser = "";
            DatabaseMetaData dmd = getConnection().getMetaData();
            currentUser = dmd.getUserName();

            if (isAddTableSpace()) {

                // With a tablespace in use, the schema choices are the distinct owners of segments
                // in the selected tablespace.
                String sql = "select distinct owner from dba_segments where tablespace_name = '" + escapeLiteral(getTableSpaceName()) + "'";
                rv = new SQLComboxModel(Connections.getInstance().getConnectionName(getConnection()), sql);
                rv.setDelayed(true);
            } else {
                if (isAddMultipleSchemas()) {
                   //handle this yourself in your own panel .. we have nothing to populate
                   rv = null;
                } else {
                  // Otherwise the choices are every user plus an ALL row, which doSearch turns
                  // into no owner filter; the current user name is passed to the model as well.
                  rv = new SQLComboxModel(getConnection(), "select username from sys.all_users union select 'ALL' from dual order by username",null,currentUser);
                  rv.setDelayed(true);
                }

            }
        } catch (SQLException e) {
            logger.severe(ControlsArb.getString("DBObjectSearch.2") + e.getMessage()); 
        }
    }
    return rv;
  }
  
  private void initTablespace() {

      // Uses the SQL model when one is built; otherwise the combo shows the names supplied through
      // setTableSpaceNames.
      SQLComboxModel tableSpaceModel = getTablespaceModel();
      if (tableSpaceModel != null) {
          cmbTablespace = new JComboBox<String>(tableSpaceModel);
          cmbTablespace.setEnabled(true);
          lblTblSpace.setEnabled(true);
      } else {
        // use the supplied tablespace names
        DefaultComboBoxModel model = new DefaultComboBoxModel(getTableSpaceNames());

          cmbTablespace = new JComboBox<String>(model);
          cmbTablespace.setEnabled(true);
          lblTblSpace.setEnabled(true);
      }
      cmbTablespace.getAccessibleContext().setAccessibleName("TABLESPACE_ACCESS");
      cmbTablespace.addPopupMenuListener(new PopupMenuListener() { 

          @Override
          public void popupMenuCanceled(PopupMenuEvent arg0) {
          }
          @Override
          public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
          }
          @Override
          public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
              Object src = arg0.getSource();
              if (src instanceof JComboBox && ((JComboBox)src).getModel() instanceof SQLComboxModel) {
                  ((SQLComboxModel)(((JComboBox)src).getModel())).load();
              }
          }

      });
      // Choosing a tablespace replaces the schema combo's model with the owners found in that
      // tablespace, then runs a search.
      cmbTablespace.addItemListener(new ItemListener() {
          @Override
          public void itemStateChanged(ItemEvent arg0) {
              if (arg0.getStateChange() == ItemEvent.SELECTED) {
                  Object o = ((JComboBox)arg0.getSource()).getSelectedItem();
                  String tblspc = (String) o;
                  String sql = "select distinct owner from dba_segments where tablespace_name = '" + escapeLiteral(tblspc) + "'";
                  cmbSchema.setModel(new SQLComboxModel(Connections.getInstance().getConnectionName(getConnection()), sql));
                  doSearch();
              }
          }
      });
  }
  
  private SQLComboxModel getTablespaceModel() {
    SQLComboxModel rv = null;
    // Builds a delayed SQL model only when there is a connection and no tablespace names were
    // supplied; otherwise the result is null.
    if (getConnection() != null) {
        try {
          if (getTableSpaceNames() == null) {
            rv = new SQLComboxModel(Connections.getInstance().getConnectionName(getConnection()), "select tablespace_name from dba_tablespaces order by tablespace_name");
            rv.setDelayed(true);
          }
        } catch (Exception e) {
          logger.severe(ControlsArb.getString("DBObjectSearch.2") + e.getMessage()); 
        } 
    }
    return rv;
  }

  private void initTypeUsage() {
    // establish if the version is 11 or higher, in which case include identifiers
    String connName = getConnectionName();
    try {
      Version v = DBUtil.getDbVersion(Connections.getInstance().getConnection(connName));
      if (v != null) {
        Version eleven  = new Version("11");
        // compareTo(v) <= 0 means that v is at least 11, so version 10.2 sets includeIds to false
        // and 12 sets it to true. A null version leaves the flag and both combos unchanged.
        includeIds = eleven.compareTo(v) <= 0;
        if (isAddType()) {
            initCmbType();
        }    
        if (isAddUsage()) {
            initCmbUsage();
        }
      }
    } catch (DBException e) {
      // If the version cannot be read, both combos are disabled and includeIds keeps its previous
      // value.
      cmbUsage.setEnabled(false);
      cmbType.setEnabled(false);
    }
    
    
  }
  
  private void initCmbType() {
      // Rebuilds the list from scratch on each call. Custom display types replace the whole list;
      // otherwise the list is ALL (only with identifiers), then objTypes, then identifierTypes
      // (only with identifiers).
      cmbType.removeAllItems();
      if (getTypes() != null) {
          for (String item : getTypes()) {
              cmbType.addItem(item);
          }
      } else {
          if (includeIds)
              cmbType.addItem(ALL);
          for (String item : objTypes) {
            cmbType.addItem(item);
          }
          if (includeIds)
            for (String item : identifierTypes) {
              cmbType.addItem(item);
            }
      }
      cmbType.setEnabled(true);
  }

  private String getDefaultType() {
      // The first custom display type is the default; without custom types the default is ALL
      // OBJECTS.
      if (getTypes() != null) {
          return getTypes()[0];
      } else {
          return allObjects;
      }
  }
  
  
  private void initCmbUsage() {
      // Usage choices make sense only for identifier searches, so the combo is filled and enabled
      // only when includeIds is true.
      cmbUsage.removeAllItems();
      if (includeIds) {
        for (String usage : identifierUsages) {
          cmbUsage.addItem(usage);
        }
        cmbUsage.setEnabled(true);
      } else {
        cmbUsage.setEnabled(false);
      }
  }

  /**
   * Keeps the result list in step with object actions: a removal drops the object's URL, a rename
   * replaces the entry in place, and the other callbacks do nothing.
   */
  IObjectActionListener dropListener = new IObjectActionListener() {
      
    @Override
    public void removedFromParent(String parent,ObjectAction action,
        Map<String, Object> attributes,
        List<String> newValues,
        DBObject obj) {
      
      assert (obj != null);
      URL url = obj.getURL();
      // Uses the _model field, which is the model that the most recent createGUI call attached to
      // the list.
      SearchPanel.this._model.removeElement(url);
    }

    @Override
    public void reload(String parent,ObjectAction action,
        Map<String, Object> attributes,
        List<String> newValues,
            DBObject obj) {
      
    }

    @Override
    public void reloadParent(String parent,ObjectAction action,
        Map<String, Object> attributes,
        List<String> newValues,
            DBObject obj) {
      // Only rename actions change the list; other parent reloads are ignored.
      if (!action.isRenameAction()) {
        return;
      }
      int idx = SearchPanel.this._model.indexOf(obj.getURL());
      // Objects that are not currently listed are ignored.
      if (idx == -1) {
        return;
      } else {
        SearchPanel.this._model.remove(idx);
        // the last value is the new name
        String newVal = null;
        // Walks to the last element; for newValues [A, B] the new name is B. An empty list leaves
        // the old entry removed with no replacement.
        Iterator<String> fileget = newValues.iterator();
        while (fileget.hasNext()) {
            newVal = fileget.next();
        }
        if (newVal != null) {
          // Builds the parent URL from the object's connection, catalog, schema and type, then
          // adds the new name, passed through handleMixedCase, as the child at the same index.
          URL parentURL = DBURLFormatHelper.getURL("sqldev.nav", obj.getConnectionName(),
                                                 obj.getCatalog(), obj.getSchemaName(),
                                                 obj.getObjectType());
          URL newurl = DBURLFormatHelper.getURL(parentURL, Service.handleMixedCase(newVal));
          SearchPanel.this._model.add(idx, newurl);
        }
      }
    }

    @Override
    public void notify(String s, ObjectAction action,
        Map<String, Object> attributes, List<String> newValues, DBObject o) {
      
    }

  };
  
  /**
   * Only connectionModified acts: it empties the results when the first listed URL belongs to the
   * affected connection.
   */
  ConnectionListener renameListener = new ConnectionListener() {

    @Override
    public void connectionAdded(ConnectionEvent event) {
      
    }

    @Override
    public void connectionClosed(ConnectionEvent event) {
      
    }

    @Override
    public void connectionModified(ConnectionEvent event) {
      
      DefaultListModel model= (DefaultListModel) _results.getModel();
      
      // Event id 3 is matched against the event's connection name and id 5 against its old name;
      // every other id is ignored.
      switch (event.getID()) {
        case 3:
          String name = event.getConnectionName();
          // Only the first entry is examined, and only when it is a URL, so a list that shows the
          // progress message is never cleared here.
          if (model.getSize() > 0 && model.getElementAt(0) instanceof URL) {
            // The first element is cast to URL only when it is a URL, not the searching message.
            if (name.equals(DBURLFormatHelper.getConnectionName((URL)_results.getModel().getElementAt(0)))) {
              model.removeAllElements();
            }
          }
          break;
        case 5:
          String oldName = event.getOldName();
          if (model.getSize() > 0 && model.getElementAt(0) instanceof URL) {
            if (oldName.equals(DBURLFormatHelper.getConnectionName((URL)_results.getModel().getElementAt(0)))) {
              model.removeAllElements();
            }
          }
          break;
        default:
         break;
      }
    }

    @Override
    public void connectionOpened(ConnectionEvent event) {
      
    }

    @Override
    public void connectionRemoved(ConnectionEvent event) {
      
    }

    @Override
    public void connectionRenamed(ConnectionEvent event) {
      
    }
  };
  /**
   * The most recently submitted search; the finish listener reads its result through this field.
   */
  protected DatabaseQueryTask<ArrayList<URL>> searchTask;

  protected Connection getConnection() {
    // Returns null, after logging, when the connection lookup throws DBException; callers such as
    // the Lookup button treat null as no connection.
    try {
        return Connections.getInstance().getConnection(getConnectionName());
    } catch (DBException e) {
    	logger.severe(ControlsArb.getString("DBObjectSearch.0") + e.getMessage());
        return null;
    }
  }
  
  protected String getSchemaName() {
      // Null when the schema row is disabled. If reading the selection throws, for example when
      // nothing is selected, it falls back to the database user name, and to null when that also
      // fails or there is no connection.
      String rv = null;
      if (isAddSchema()) {
          try {
              rv = cmbSchema.getSelectedItem().toString();       
          } catch (Exception e) {
              // assume default to current user
              if (getConnection() != null) {
                  try {
                      rv = getConnection().getMetaData().getUserName();
                  } catch (Exception e1) {
                      rv = null;
                  }
              }
          }
      }
      return rv;
  }

  protected String getTableSpaceName() {
      // Null when tablespaces are disabled. If reading the selection throws, it falls back to the
      // first supplied tablespace name, or null when none were supplied or there is no connection.
      String rv = null;
      if (isAddTableSpace()) {
          try {
              rv= cmbTablespace.getSelectedItem().toString();       
          } catch (Exception e) {
              // fall back to the first supplied tablespace name
              if (getConnection() != null) {
                  try {
                    if (_tablespaceNames == null) {
                      rv = null;
                    } else {
                      rv = _tablespaceNames[0];
                    }
                  } catch (Exception e1) {
                      rv = null;
                  }
              }
          }
      }
      return rv;
  }
  
  protected String getType() {
      // Returns null when the type combo is disabled or reading its selection throws; doSearch
      // then uses ALL OBJECTS.
      if (isAddType()) {
          try {
              return cmbType.getSelectedItem().toString();       
          } catch (Exception e) {
              getDefaultType();
              return null;
          }
      } else {
          return null;
      }
  }

  protected String getUsage() {
      // Returns null when the usage row is disabled or reading its selection throws; doSearch then
      // skips the usage-based identifier check.
      if (isAddUsage()) {
          try {
              return cmbUsage.getSelectedItem().toString();       
          } catch (Exception e) {
              return null;
          }
      } else {
          return null;
      }
  }

}
