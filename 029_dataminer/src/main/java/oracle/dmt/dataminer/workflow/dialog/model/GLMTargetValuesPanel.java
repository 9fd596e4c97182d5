/*
 * Lets the user pick the reference class value for a GLM target, either the single default name
 * (Auto) or one value from a list held by the state (Custom). The constructor builds the widgets,
 * replaces their texts with localized strings, then initUI chooses the first table model from the
 * state's current value and wires the listeners. Switching to Custom loads the values through a
 * progress runnable when the state has not loaded them yet. Selecting a row writes that value back
 * into the state, and doWork reports whether any row is selected. The Auto table model lives in a
 * static field that all instances share.
 */
package oracle.dmt.dataminer.workflow.dialog.model;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.javatools.dialogs.ExceptionDialog;

public class GLMTargetValuesPanel  extends JPanel implements DataminerGUIPanel, ActionListener, ListSelectionListener {
  private JLabel jLabelTarget;
  private JRadioButton jRadioAuto;
  private JRadioButton jRadioCustom;
  private JScrollPane jScrollPane1;
  private GenericTable niceTableTargets;

  /**
   * The order matters: _state must be set before initUI reads it, and initRes overwrites the
   * placeholder texts that initComponents sets.
   */
  public GLMTargetValuesPanel( ModelPropertiesState state ) {
    _state = state;
    initComponents();
    initRes();
    initUI();
  }

  private void initComponents() {
    ButtonGroup buttonGroup = new ButtonGroup();
    
    jRadioAuto = new JRadioButton();
    jRadioCustom = new JRadioButton();
    jScrollPane1 = new JScrollPane();
    
    niceTableTargets = new GenericTable();
    jLabelTarget = new JLabel();
    
    buttonGroup.add(jRadioAuto);
    buttonGroup.add(jRadioCustom);
    
    jRadioAuto.setText("Auto");
    jRadioAuto.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    jRadioAuto.setMargin(new Insets(0, 0, 0, 0));
    
    jRadioCustom.setText("Custom");
    jRadioCustom.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    jRadioCustom.setMargin(new Insets(0, 0, 0, 0));
    
    
    // Placeholder 4x4 model; initUI replaces it through setupTable before the panel is used.
    niceTableTargets.setModel(new DefaultTableModel(
      new Object[][] {
        {null, null, null, null},
        {null, null, null, null},
        {null, null, null, null},
        {null, null, null, null}
      },
      new String[] {
        "Title 1", "Title 2", "Title 3", "Title 4"
      }
    ));
    
    jScrollPane1.setViewportView(niceTableTargets);
    
    jLabelTarget.setText("Target");

    GroupLayout mainGroup = new GroupLayout(this);
    this.setLayout(mainGroup);
    // The radios are indented 24, the label a further 17, and the scroll pane 41; the scroll pane
    // grows up to 32767 wide and keeps a 30 gap on the right.
    mainGroup.setHorizontalGroup(
      mainGroup.createParallelGroup(Alignment.LEADING)
        .addGroup(mainGroup.createSequentialGroup()
          .addGroup(mainGroup.createParallelGroup(Alignment.LEADING)
            .addGroup(mainGroup.createSequentialGroup()
              .addGap(24)
              .addGroup(mainGroup.createParallelGroup(Alignment.LEADING)
                .addComponent(jRadioAuto,GroupLayout.PREFERRED_SIZE,125,GroupLayout.PREFERRED_SIZE)
                .addComponent(jRadioCustom)
                .addGroup(mainGroup.createSequentialGroup()
                  .addGap(17)
                  .addComponent(jLabelTarget,GroupLayout.PREFERRED_SIZE,180,GroupLayout.PREFERRED_SIZE))))
            .addGroup(mainGroup.createSequentialGroup()
              .addGap(41)
              .addComponent(jScrollPane1,GroupLayout.DEFAULT_SIZE,308,32767)))
          .addGap(30))
      );
    mainGroup.setVerticalGroup(
      mainGroup.createParallelGroup(Alignment.LEADING)
        .addGroup(mainGroup.createSequentialGroup()
          .addGap(25)
          .addComponent(jRadioAuto)
          .addGap(18)
          .addComponent(jRadioCustom)
          .addGap(15)
          .addComponent(jLabelTarget)
          .addPreferredGap(ComponentPlacement.RELATED,16,32767)
          .addComponent(jScrollPane1,GroupLayout.PREFERRED_SIZE,182,GroupLayout.PREFERRED_SIZE)
          .addContainerGap())
      );
      
  }
  
  /**
   * Static fields initialize in textual order, so this text is already resolved when _columnNames
   * below is built from it.
   */
  private static String _TARGET_VALUE =
    DialogsLrb.get("GLMS_REFERENCE_CLASS_DLG_TARGET_VALUE");

  public void initRes(){
    jRadioAuto.setText(DialogsLrb.get("GLMS_REFERENCE_CLASS_DLG_AUTO"));
    jRadioCustom.setText(DialogsLrb.get("GLMS_REFERENCE_CLASS_DLG_CUSTOM"));
    jLabelTarget.setText(DialogsLrb.get("GLMS_REFERENCE_CLASS_DLG_TARGET"));
  }
  
  public void initUI() {
    // Auto is chosen exactly when the current value equals the default name; equals is called on
    // the state's value, so the state must return a non-null current value.
    boolean auto =
      _state.getCurClassRefValue().equals(ModelPropertiesState.DEFAULT_CLASS_REF_NAME);
    jRadioAuto.setSelected(auto);
    jRadioCustom.setSelected(!auto); 
    TableAttributesModel tableModel = null;
    
    int idx = 0;
    // The list appears only when Custom is chosen and the values are already loaded. idx is then
    // the current value's list position, or -1 if it is absent, which setupTable treats as no
    // selection. Every other case, including Custom with unloaded values, shows the single default
    // row with row 0 selected.
    if( !auto && _state.isGlmClassRefValuesLoaded() ) {
      tableModel = 
        new TableAttributesModel(_state.getGlmClassRefValues());
      idx = ((TableAttributesModel)tableModel).getDataList().indexOf(_state.getCurClassRefValue());
    }
    else {
      // Reassigns the static model shared by all instances, so each new panel starts from a fresh
      // Auto model.
      _sysDefault = new SystemDefaultTableAttributesModel();
      tableModel = _sysDefault;
    }
    
    
    setupTable(tableModel, idx);
    
    jRadioAuto.addActionListener(this);
    
    // Custom is enabled only when a data source is present and a target is selected; otherwise it
    // stays disabled and gets no listener.
    if( !_state.isDataSourcePresent() || 
      !_state.isTargetSelected() )
    {
      jRadioCustom.setEnabled(false);
    }
    else {
      jRadioCustom.addActionListener(this);
    }
  }
  
  /**
   * Installs a model, applies an optional single-row selection, then registers this panel for
   * selection changes.
   */
  private void setupTable(TableAttributesModel tableModel, int idx) { 
    niceTableTargets.setModel(tableModel);

    niceTableTargets.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The selection is set before the listener is added, so the initial selection does not write
    // back into the state.
    if( idx != -1 ) {
      niceTableTargets.setSelectedRowsInModel(new int[]{idx});
    }
    
    ListSelectionModel selectionModel = niceTableTargets.getSelectionModel();
    selectionModel.addListSelectionListener(this);
  }
  
  /**
   * Ignores intermediate drag events and cleared selections, then stores the chosen row's string.
   * Example: with the list [A, B, C], selecting row 2 sets C. In Auto mode the only row is the
   * default name, so that is what gets stored.
   */
  public void valueChanged(ListSelectionEvent e) {
    if( e.getValueIsAdjusting() ) {
      return;
    }
    
    int idx = niceTableTargets.getSelectedRow();
    if( idx == -1 ) {
      return;
    }
    
    TableAttributesModel m = (TableAttributesModel) niceTableTargets.getModel();    
    String refValue = (String) m.getDataList().get(idx);
    
    _state.setCurClassRefValue(refValue);
  }
  
  /**
   * The three single-row subclasses below show the default name, a failure message and a loading
   * message.
   */
  class SystemDefaultTableAttributesModel
    extends TableAttributesModel {
    
    public SystemDefaultTableAttributesModel() {
      super(ModelPropertiesState.DEFAULT_CLASS_REF_NAME);
    }
  };
  
  class FailedLoadingTableAttributesModel
    extends TableAttributesModel {
      
    public FailedLoadingTableAttributesModel() {
        super(DialogsLrb.get("GLMS_REFERENCE_CLASS_NAME_DIALOG_FAILED"));
     }
  };
  
  class LoadingTableAttributesModel
    extends TableAttributesModel {
      
    public LoadingTableAttributesModel() {
        super(DialogsLrb.get("GLMS_REFERENCE_CLASS_LOADING"));
     }
  };
  
  static String [] _columnNames = new String  [] {_TARGET_VALUE};
  
  /**
   * One-column model backed by a list of strings; the list constructor copies its argument into a
   * new ArrayList.
   */
  class TableAttributesModel extends GenericBaseTableModel {   
    protected TableAttributesModel(String val) {
      setColumnIdentifiers(_columnNames);
      _data = new ArrayList<String>();
      _data.add(val);
      setRowCount(_data.size());
      setColumnCount(COLUMN_COUNT);
    }
    
    protected TableAttributesModel(List<String> refData){
      setColumnIdentifiers(_columnNames);
     
      _data = new ArrayList<String>(refData.size());
      _data.addAll(refData);
      setRowCount(_data.size());
      setColumnCount(COLUMN_COUNT);
    }
          
    /**
     * Column VALUE (0) returns the row's string; any other column returns null, and the assertions
     * catch it only when assertions are enabled.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
      assert(rowIndex >= 0 && rowIndex < getRowCount())
        : "row out of bounds!";
      assert(columnIndex >= 0 && columnIndex < getColumnCount())
        : "column out of bounds";
      Object retVal = null;
      switch (columnIndex) {
      case VALUE:
          retVal = _data.get(rowIndex);
        break;
        default:
          assert(false) : "Out of bounds column";
          break;
      }
      return retVal;
    }
  
    public List<String> getDataList() {
      return _data;
    }
  
    protected List<String> _data = new ArrayList<String>();
    protected final int COLUMN_COUNT = 1;
    public static final int VALUE = 0;
  
  };
  
  /**
   * Fetches the values through the state while the table shows a loading row, then finish installs
   * a table of the fetched values with no row selected.
   */
  class GLMClassRefLoader extends ProgressRunnable {
     
    protected Object doWork() throws Exception {
      // initialize table with msg 
      LoadingTableAttributesModel tableModel = new LoadingTableAttributesModel();
      niceTableTargets.setModel(tableModel);
      
      _values = _state.getGlmClassRefValues();
      return _values;
    };

    protected void finish(Object result) {
      TableAttributesModel tableModel = new TableAttributesModel(_values);
      
      setupTable(tableModel, -1);
    };
    
    /**
     * Records the cancellation so isCanceled can report it after the base class has handled it.
     */
    protected void doCancel() {
      super.doCancel();
      _canceled = true;
    };
    
    public boolean isCanceled() {
      return _canceled;
    }
    
    private boolean _canceled;
    List<String> _values;
  };
  
  /**
   * Starts the loader with a progress title and message. On ProgressException it shows an error
   * dialog and returns false. actionPerformed ignores this result and checks the state's loaded
   * flag instead.
   */
  private boolean launch() {
    GLMClassRefLoader classLoader = new GLMClassRefLoader();
    classLoader.setTitle(DialogsLrb.get("GLMS_RETRIEVING_AVAILABLE_REFERENCE_CLASS_VALUES"));
    classLoader.setMessage(DialogsLrb.get("GLMS_RETRIEVING_AVAILABLE_REFERENCE_CLASS_VALUES_DETAILS"));
    boolean status = true;
    try {
      classLoader.start(true);
    } catch (ProgressException e) {
      status = false;
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e ,DialogsLrb.get("GLMS_ERROR_RETRIEVING_AVAILABLE_REFERENCE_APP_ERROR"), DialogsLrb.get("GLMS_ERROR_RETRIEVING_AVAILABLE_REFERENCE_CLASS_VALUES"), null);
      
    }
    return status;
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    
    // game plan is to change the contents of the table according to how
    // the auto/custom radio are set.
    
    if( source instanceof JRadioButton ) {
      JRadioButton srcBut = (JRadioButton) source;
      // Custom: load the values on first use, then show them unselected, or show a failure row if
      // the state still has none.
      if( srcBut.equals(jRadioCustom) ) {
        if(!_state.isGlmClassRefValuesLoaded()) {
          launch();
        }
          if(_state.isGlmClassRefValuesLoaded()) {
            TableAttributesModel defTableModel = 
              new TableAttributesModel(_state.getGlmClassRefValues());
            setupTable(defTableModel, -1);
          }
          else {
            niceTableTargets.setModel(new FailedLoadingTableAttributesModel());
          }
      }
      else if( srcBut.equals(jRadioAuto) ) {
        // Auto: reuse the shared default model, creating it if no panel has made one yet.
        if( _sysDefault == null ) {
          _sysDefault = new SystemDefaultTableAttributesModel();
        }
        niceTableTargets.setModel(_sysDefault);                                                                            
      }
    }
    
     
    
  }
  
  /**
   * True only while a row is selected; for example, right after switching to Custom nothing is
   * selected, so this stays false until the user picks a value.
   */
  public boolean doWork() {
    int idx = niceTableTargets.getSelectedRow();
    
    if( idx == -1 )
      return false;
    else 
      return true;
  }
  
  private ModelPropertiesState _state;
  /**
   * Static, so it is shared by every panel and rebuilt by each initUI.
   */
  private static SystemDefaultTableAttributesModel _sysDefault;
}
