/*
 * Shows a data node's table data in an IDE editor and lets the user reshape the query from a
 * toolbar. The toolbar has a refresh button, a data-source chooser, a sort dialog and a
 * where-clause filter field. Every reshaping action writes an order-by and/or where clause into
 * the DataViewerPanel's table data and then calls sort2 on the panel. The panel is created lazily
 * by getGUI and kept in the inherited _gui field. The button handlers cast and dereference _gui
 * without a null check, so they rely on getGUI having already run. The filter field shows
 * placeholder text, and any text equal to that placeholder (trimmed, ignoring case) is sent as an
 * empty where clause.
 */
package oracle.dmt.dataminer.teditor.data;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import oracle.dmt.dataminer.navigator.DataNode;
import oracle.dmt.dataminer.navigator.DataProfilePhysicalNode;
import oracle.dmt.dataminer.teditor.AbstractDataEditor;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.help.HelpInfo;
import oracle.ide.model.Node;
import oracle.ide.util.ResourceUtils;
import oracle.ide.view.View;
import oracle.javatools.dialogs.ExceptionDialog;

public class DataEditor 
extends AbstractDataEditor 
implements Controller {
  /**
   * Built on the first call to getFixedTopMargin; until then getToolbar and updateToolbar see
   * null.
   */
  private Toolbar _toolBar;
  private JComboBox _datasourceComboBox;
  private JLabel _datasourcelabel;
  /**
   * Both buttons exist from construction, but their icons, text and listeners are only set in
   * getFixedTopMargin.
   */
  private JButton _sortButton = new JButton();
  private JButton _refreshButton = new JButton();
  private JLabel filterLabel;
  private JTextField filter;
  /**
   * Created by initSortPanel and reused across sort dialogs while its source list is non-empty, so
   * the user's chosen order carries over.
   */
  private ODMrSortColumnPicker _sortPanel;
  /**
   * Label of the dialog's apply option; sortData compares the chosen pane value against this exact
   * string to tell apply from cancel.
   */
  private String _APPLYSORT = DataLrb.get("DATA_VIEWER_DATAED_APPLYSORT");
  private final ImageIcon _REFRESH_IMAGE = UIResourceHelper.getImageIcon(getClass(), DataLrb.get("REFRESH_IMAGE"));
  /**
   * Placeholder for the filter field, read once when the class loads and shared by all instances.
   */
  private static final String DEFAULT_FILTER_TEXT = DataLrb.get("DATA_VIEWER_FILTER_WHERE_CLAUSE");
  
  public DataEditor() 
  throws Exception {
    // Context is captured here and read again in initialize; showCombo and isCacheTableAvailable
    // read the node from it.
    _context = getContext();

    createActions();

    filterLabel = new JLabel();
    
    // The field starts out holding the placeholder, drawn in the disabled color so that it reads
    // as a hint rather than a real clause.
    filter = new JTextField(DEFAULT_FILTER_TEXT);
    filter.setForeground(filter.getDisabledTextColor());

    // Associates the label with the filter field using the localized label text; the same
    // accessible text also serves as the tooltip.
    ResourceUtils.resLabel(filterLabel, filter, DataLrb.get("DATA_VIEWER_FILTER_LABEL")); 
    filterLabel.getAccessibleContext().setAccessibleDescription(DataLrb.get("DATA_VIEWER_FILTER_LABEL_ADA"));
    filterLabel.setToolTipText(DataLrb.get("DATA_VIEWER_FILTER_LABEL_ADA"));
    
    // VK_ENTER is 10, the same as the newline char that keyTyped reports for Enter, so pressing
    // Enter applies the raw text as the where clause and requeries. Nothing happens while the
    // panel does not exist yet.
    filter.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {   
        if (e.getKeyChar() == KeyEvent.VK_ENTER && _gui != null) {
          ((DataViewerPanel)_gui).getTableData().setWhere(filter.getText());
          ((DataViewerPanel)_gui).sort2();
        }
      }
    });
    filter.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        // Clears the placeholder on entry so the user types into an empty field; the caret color
        // then serves as the normal text color.
        if (filter.getText().trim().toUpperCase().equals(DEFAULT_FILTER_TEXT.toUpperCase())) {
          filter.setText("");
          filter.setForeground(filter.getCaretColor());
        }
      }
      public void focusLost(FocusEvent e) {
        // Leaving the field empty restores the placeholder and clears the where clause, so the
        // data is requeried without a filter.
        if (filter.getText().equals("")) {
          filter.setText(DEFAULT_FILTER_TEXT);
          filter.setForeground(filter.getDisabledTextColor());
          if (_gui != null) {
            ((DataViewerPanel)_gui).getTableData().setWhere("");
            ((DataViewerPanel)_gui).sort2();
          }
        }
        else {
          // Typed text is reapplied on focus loss only when it is not the placeholder, a table
          // model exists, and that model is not in an error condition. For example, "AGE > 30" is
          // applied, while the placeholder in any case is ignored.
          if (!filter.getText().trim().toUpperCase().equals(DEFAULT_FILTER_TEXT.toUpperCase()) && _gui != null) {
            ODMrResultSetTableModel mdl = ((DataViewerPanel)_gui).getTableData().getMdl();
            if (mdl != null && !mdl.isErrorCondition()) {
              ((DataViewerPanel)_gui).getTableData().setWhere(filter.getText());
              ((DataViewerPanel)_gui).sort2();
            }
          }
        }
      }
    });
  }

  /**
   * Refreshes the cached context; it does not touch the panel or the toolbar.
   */
  public void initialize() {
    _context = getContext();
  }

  /**
   * Closes the panel after the superclass close; this assumes getGUI has created it.
   */
  public void close() {
    super.close();

    ((DataViewerPanel)_gui).close();
  }

  /**
   * Intentionally does nothing; data is reloaded only through the toolbar actions and the filter
   * field.
   */
  public void refresh() {
    return;
  }

  public ContextMenuListener getContextMenuListener() {
    return null;
  }

  /**
   * Creates the panel once. If creation throws, the stack trace is printed and null is returned
   * with _gui left null, so the next call tries again.
   */
  public Component getGUI() {
    try {
      if (_gui == null) {
        _gui = new DataViewerPanel(this, getContext());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return _gui;
  }

  /**
   * Help comes from the panel, so this needs getGUI to have run first; with assertions off, a null
   * _gui fails on the cast call instead.
   */
  public HelpInfo getHelpInfo() {
    assert(_gui != null) : "getHelpInfo can not be called if _gui has not been loaded.";
    return ((DataViewerPanel) _gui).getHelpInfo();
  }


  public Toolbar getToolbar() {
    return _toolBar;
  }

  /**
   * Data profile physical nodes get no data-source chooser; every other node type does.
   */
  private boolean showCombo() {
    return !(_context.getNode() instanceof DataProfilePhysicalNode);
  }
  
  /**
   * True only for a DataNode whose cache table name is non-empty; for example, a name of "" gives
   * false and so does a non-DataNode.
   */
  private boolean isCacheTableAvailable() {
    Node node = _context.getNode();
    boolean bret=false;
    
    if (node instanceof DataNode) 
      bret = (((DataNode)node).getCacheTableName().length() > 0);
    
    return bret;
  }
    
  /**
   * Builds the toolbar once and returns the same instance on every later call.
   */
  public Component getFixedTopMargin() {
    if (_toolBar == null) {
      _toolBar = new Toolbar();

      _refreshButton.setIcon(_REFRESH_IMAGE);
      _refreshButton.getAccessibleContext().setAccessibleDescription(DataLrb.get("DATA_VIEWER_REFRESH_BUTTON_ADA"));
      _refreshButton.setToolTipText(DataLrb.get("DATA_VIEWER_REFRESH_BUTTON_ADA"));
      _refreshButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Refresh is ignored while a table operation is running; otherwise it reapplies the
          // current sort order and filter.
          if (!((DataViewerPanel)_gui).getTableData().isOperationInprogress()) {
            applySort();
          }
        }
      });

      _toolBar.add(_refreshButton);
      _toolBar.addSeparator();
      
      if (showCombo()) {
      
        _datasourcelabel = new JLabel();
        _datasourceComboBox = new JComboBox();
  
        ResourceUtils.resLabel(_datasourcelabel, _datasourceComboBox, DataLrb.get("DATA_VIEWER_DATASOURCE_SELECTION_LABEL"));
        _datasourcelabel.getAccessibleContext().setAccessibleDescription(DataLrb.get("DATA_VIEWER_DATASOURCE_SELECTION_LABEL_ADA"));
        _datasourceComboBox.setToolTipText(DataLrb.get("DATA_VIEWER_DATASOURCE_SELECTION_LABEL_ADA"));
  
        _toolBar.add(_datasourcelabel);
  
        _datasourceComboBox.setModel(new DefaultComboBoxModel(DataSourceViewOption.values()));
        // With a cache table, CACHE is preselected and the chooser is enabled. Without one, ACTUAL
        // is selected and the chooser is disabled, so CACHE cannot be picked.
        if (isCacheTableAvailable()) {
          _datasourceComboBox.setSelectedItem(DataSourceViewOption.CACHE);
          _datasourceComboBox.setEnabled(true);
        }
        else {
          _datasourceComboBox.setSelectedItem(DataSourceViewOption.ACTUAL);
          _datasourceComboBox.setEnabled(false);
        }
          
        _toolBar.add(_datasourceComboBox);
        _toolBar.addSeparator();

        // The listener is added after the initial selection, so setting that selection does not
        // trigger a panel reload.
        _datasourceComboBox.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            _datasourceComboBox_actionPerformed(e);
          }
        });
      }      

      ResourceUtils.resButton(_sortButton, DataLrb.get("DATA_VIEWER_SORT_BUTTON"));
      _sortButton.getAccessibleContext().setAccessibleDescription(DataLrb.get("DATA_VIEWER_SORT_BUTTON_ADA"));
      _sortButton.setToolTipText(DataLrb.get("DATA_VIEWER_SORT_BUTTON_ADA"));
      _sortButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Ignored while an operation runs; otherwise it prepares the column picker and then
          // shows the modal sort dialog.
          if (!((DataViewerPanel)_gui).getTableData().isOperationInprogress()) {
            initSortPanel();
            sortData();
          }
        }
      });
      _toolBar.add(_sortButton);
      _toolBar.addSeparator();
 
      _toolBar.add(filterLabel);
      _toolBar.add(filter);

      filter.setSize(200, 0);
    }

    return _toolBar;
  }


  /**
   * Passes the chosen source to the panel and shows any failure in an exception dialog. The UI is
   * still reloaded afterwards if no operation is in progress, even after a failure.
   */
  private void _datasourceComboBox_actionPerformed(ActionEvent e) {
    DataSourceViewOption dsvopt = (DataSourceViewOption)_datasourceComboBox.getSelectedItem();

    try {
      ((DataViewerPanel)_gui).setDataSourceViewOption(dsvopt);
    }
    catch (Exception ex) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                          ex, 
                                          DataLrb.get("DATA_VIEWER_FAILURE_TITLE"), 
                                          DataLrb.get("DATA_VIEWER_FAILURE_MESG"), null);
    } 
    if (!((DataViewerPanel)_gui).getTableData().isOperationInprogress()) {
      ((DataViewerPanel)_gui).reloadUI();
    }
  }

  private void createActions() {
  }

  public boolean handleEvent(IdeAction action, Context context) {
    return false;
  }

  public boolean update(IdeAction action, Context context) {
    return false;
  }

  /**
   * Refreshes the enabled state of the toolbar's actions; the toolbar must already have been built
   * by getFixedTopMargin.
   */
  void updateToolbar() {
    View.updateToolbarActions(_toolBar);
  }

  /**
   * Keeps the existing picker unless its source list is empty. Otherwise it rebuilds the picker
   * from the table's database column names, skipping null names.
   */
  private void initSortPanel() {
    if (_sortPanel != null) {
      if (!_sortPanel.isFromListEmpty()) {
        return;
      }
    }

    _sortPanel = new ODMrSortColumnPicker();

    int cc = ((DataViewerPanel)_gui).getTableData().getColumnCount();

    ArrayList al = new ArrayList();
    // The loop runs over 1..cc but reads index i-1, so it covers columns 0..cc-1. With three
    // columns whose second name is null, the picker gets ["A","C"].
    for (int i=1; i<=cc; i++) {
      String colName = ((DataViewerPanel)_gui).getTableData().getColumnDBName(i-1);
      if (colName != null) {
        al.add(colName);
      }
    }
    String[] colNames = new String[al.size()];
    colNames = (String[])al.toArray(colNames);

    _sortPanel.init(colNames);
  }

  /**
   * Shows the picker in a modal dialog with apply and cancel options. The picker's lists are read
   * before the dialog is shown and are set back unless apply was chosen.
   */
  private void sortData() {
    Object[] values = {_APPLYSORT,
                       DataLrb.get("DATA_VIEWER_DATAED_CANCEL")};
    JOptionPane pane = new JOptionPane(null,
                                       JOptionPane.PLAIN_MESSAGE,
                                       JOptionPane.YES_NO_OPTION,
                                       null,
                                       values,
                                       values[0]);

    pane.add(_sortPanel);

    ArrayList toBeforeChange = _sortPanel.getToList();
    ArrayList fromBeforeChange = _sortPanel.getFromList();

    JDialog dlg = pane.createDialog(Ide.getMainWindow(), DataLrb.get("DATA_VIEWER_DATAED_SORT_TITLE"));
    // The dialog size is fixed at 500x400 and the dialog is centred on the IDE main window.
    dlg.setSize(new Dimension(500, 400));
    dlg.setLocationRelativeTo(Ide.getMainWindow());
    dlg.setVisible(true);
 
    // Closing the window without a choice gives a null or non-matching value, which is handled the
    // same as cancel.
    if (pane.getValue() != null && pane.getValue().equals(_APPLYSORT)) {
      applySort();
    }
    else {
      _sortPanel.setToList(toBeforeChange);
      _sortPanel.setFromList(fromBeforeChange);
    }
  }

  /**
   * Sends the picker's order-by only if a picker exists, then sends the filter text as the where
   * clause (placeholder text becomes "") and requeries with sort2.
   */
  private void applySort() 
  {
    if (_sortPanel != null) {
      ((DataViewerPanel)_gui).getTableData().setOrderBy      (_sortPanel.getOrderBy());      
    }
    ((DataViewerPanel)_gui).getTableData().setWhere
    (filter.getText().trim().toUpperCase().equals(DEFAULT_FILTER_TEXT.toUpperCase()) ? "" : filter.getText());
    ((DataViewerPanel)_gui).sort2();
  }
}
