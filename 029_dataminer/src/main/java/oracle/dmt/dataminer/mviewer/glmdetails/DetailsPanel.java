/*
 * Shows a GLM model's global details as a two-column name/value table. The constructor first
 * checks that the model still exists. If it does, the constructor builds the scrolled
 * GenericTable, installs a GLMDetailsTableModel holding one loading row, and starts the LoadUI
 * worker. LoadUI loads a ModelViewerState1 through its own connection, and the table model then
 * fetches the details. When loading fails, finished() swaps in a failure row and opens an error
 * dialog. The help topic depends on whether the context node is a GLM classification node or a GLM
 * regression node.
 */
package oracle.dmt.dataminer.mviewer.glmdetails;

import java.sql.Connection;

import javax.swing.GroupLayout;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.mviewer.ModelMessagePanel;
import oracle.dmt.dataminer.mviewer.ModelViewerLrb;
import oracle.dmt.dataminer.mviewer.ModelViewerState1;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.modelnodes.GLMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMRModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.dmt.dataminer.server.model.GLMModelDetailsRowData;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.editor.Editor;
import oracle.ide.help.HelpInfo;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

/**
 * GLM details viewer panel
 *
 */
public class DetailsPanel extends DataMinerViewGUI
{

    /**
     * Created in initUI and shared with LoadUI, which fills it in construct() and rewrites it with
     * a failure row in finished(). It stays null when the constructor returns early for a missing
     * model.
     */
    private GLMDetailsTableModel _table;
    private ModelViewerState1 _state;

    public DetailsPanel(Editor editor, Context context) throws Exception{
        super(editor, context);
  
        // Check if the model exists. If it is not return informative panel.
        ModelNode modelNode = (ModelNode) context.getNode();
        if(modelNode == null)
            System.out.println("null node");
        // When the model no longer exists, the panel shows only a message and returns.
        // initComponents, initRes and initUI never run, and the table fields stay null.
        // getHelpInfo still works because it reads only the context node.
        if(!modelNode.isModelExists()) {
            add(new ModelMessagePanel(ModelViewerLrb.get("MODEL_DOES_NOT_EXIST")));
            return;
        }
        // initUI sets its table model on the GenericTable created here, so initComponents must run
        // first.
        initComponents();
        initRes();
        initUI();
    }

    /**
     * Note: All new gui components must be initialized before calling 
     * initRes() and initUI() methods.
     */
    private void initComponents()
    {
        jScrollDetails = new JScrollPane();
        _jDetailsGenericTable = new GenericTable();
        // A read-only two-column model that stays in place only until initUI() sets the GLM
        // details model on the same table.
        _jDetailsGenericTable.setModel(
                new javax.swing.table.DefaultTableModel(
                        new Object [][] {
                                {"Marital Status", "Single"}, 
                                {"Marital Status", "Married"}, 
                                {"Year of Birth", "1965-1973"},
                                {"Year of Birth", "1974-1985"}
                        },
                        new String [] {
                                "Name", "Value"
                        }
                ) {
                    boolean[] canEdit = new boolean [] {
                            false, false
                    };

                    @Override
                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return canEdit [columnIndex];
                    }
                });

        jScrollDetails.setViewportView(_jDetailsGenericTable);
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The scroll pane stretches both ways between container gaps, with preferred sizes of 474
        // by 278 and Short.MAX_VALUE as its maximum.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                        layout.createSequentialGroup().addContainerGap().addComponent(jScrollDetails,
                                GroupLayout.DEFAULT_SIZE, 474, Short.MAX_VALUE).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                        layout.createSequentialGroup().addContainerGap().addComponent(jScrollDetails,
                                GroupLayout.DEFAULT_SIZE, 278, Short.MAX_VALUE).addContainerGap()));
    }
    
    public void initRes() {
              
    }

    public void initUI() {
        // The model must exist before setLoadingIndicator clears and fills it. It is attached to
        // the table before loading starts, so the loading row stays visible while LoadUI runs.
        _table = new GLMDetailsTableModel(_context);
        setLoadingIndicator();
        _jDetailsGenericTable.setModel(_table);
        _jDetailsGenericTable.setShowGrid(true);

        // Get the model Data
        LoadUI loadUI = new LoadUI();
        // start() runs construct() away from the caller; finished() then reports any failure on
        // the panel.
        loadUI.start();
    }
            
    // Allows the UI some items to render while the data is loading
    private void setLoadingIndicator() {
        _table.clearRows();
        GLMModelDetailsRowData loadingRow = new GLMModelDetailsRowData(GLMDetailsLrb.get("DETAILS_LOADING"));
        _table.addRow(loadingRow);
    }
     
    public boolean isClassification()
    {
        ModelNode modelNode = (ModelNode) _context.getNode();
        if(modelNode instanceof GLMCModelNode)
            return true;
        return false;
    }
     
    public boolean isRegression()
    {
        ModelNode modelNode = (ModelNode) _context.getNode();
        if(modelNode instanceof GLMRModelNode)
            return true;
        return false;
    }

    /**
     * GLMC nodes give the classification topic and GLMR nodes the regression topic. Any other node
     * gets the fallback text.
     */
    public HelpInfo getHelpInfo() 
    {
        String topic = "Help Topic Not Specified";
        if(isClassification())
           topic = "glmc_global_details_help";
        else if(isRegression())
           topic = "glmr_global_details_help";
        return new HelpInfo(topic);
     }
     
    /**
     * construct() opens a connection, builds and loads the viewer state, and has _table load from
     * it. Any exception is kept in _ex with _success false rather than thrown, so finished() can
     * report it.
     */
    private class LoadUI extends SwingWorker {
        Exception _ex = null;
        boolean _success = false;
   
        public LoadUI(boolean wait) {
        }
   
        public LoadUI() {
            super();
        }

        public Object construct() {
             
            Connection con = null;
            try {
                con = Connections.getUniqueConnection(_context);
                _state = new ModelViewerState1(_context);
                _state.load(con);
                _table.load(_state);
                _success = true;
            }
            catch (Exception e) {
                _ex = e;
                _success = false;
            }
            finally {
                // The connection is closed whether loading succeeded or not. An error while
                // closing is ignored and leaves the result unchanged.
                try {
                    if (con != null)
                        con.close();
                }
                catch (Exception ex) {
                }
            }
            return _success;
        }
   
        @Override
        public void finished() {
            try{
                // On failure the rows are replaced by a single failure row. If an exception was
                // caught, an exception dialog shows it; otherwise a plain error dialog shows the
                // same title and message.
                if (!_success || _ex != null) {
                    _table.clearRows();
                    GLMModelDetailsRowData failedRow = new GLMModelDetailsRowData(GLMDetailsLrb.get("DETAILS_FAILURE"));
                    _table.addRow(failedRow);
                
                    if (_ex != null) {
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex, GLMDetailsLrb.get("DETAILS_VIEWER_FAILURE_TITLE"),
                                GLMDetailsLrb.get("DETAILS_VIEWER_FAILURE_MESG"), null);
                    }
                    else {
                        MessageDialog.error(Ide.getMainWindow(), null, GLMDetailsLrb.get("DETAILS_VIEWER_FAILURE_TITLE"),
                                GLMDetailsLrb.get("DETAILS_VIEWER_FAILURE_MESG"));
                    }
                }
            }
            catch(Exception exp) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), exp, GLMDetailsLrb.get("DETAILS_VIEWER_FAILURE_TITLE"),
                        GLMDetailsLrb.get("DETAILS_VIEWER_FAILURE_MESG"), null);
            }
        }
    }
    
    class NumberRenderer extends DefaultTableCellRenderer {
    
        public NumberRenderer() {
            super();
        }
        
        /**
         * Expects a Double, which is formatted through NumericFormat to a precision of 8 before
         * the text goes to the default renderer.
         */
        public void setValue(Object value) {
            value = NumericFormat.format(((Double)value).doubleValue(), true, 8) + "";
            super.setValue(value);
        }
    }
    
    private GenericTable _jDetailsGenericTable;
    private JScrollPane jScrollDetails;
}
