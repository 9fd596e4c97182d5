/*
 * Shows the stacked SQL of the context's data node as read-only text with a find field.
 * Construction lays out a titled container holding a scroll pane, a control bar with the find box
 * and a loading placeholder, then starts a LoadUI worker. The worker fetches the SQL through
 * getStackedSQL and then either shows the text and marks the panel loaded, or shows an error
 * dialog; the loading flag is cleared in every case.
 */
package oracle.dmt.dataminer.teditor.sql;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.navigator.DataNode;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.DataNodeType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.editor.Editor;
import oracle.ide.help.HelpInfo;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.javatools.ui.search.TextComponentSearchSupport;

/**
 * Read-only view of the stacked SQL of a data node, with a find field
 * for searching the text.
 */
public class SQLViewerPanel extends DataMinerViewGUI {
    private String _sql;

    private SearchField _jFilterCtl = new SearchField();
    private JTextPane _jSQLTextArea = new JTextPane();
    private Component _findPane;
    /**
     * Support for text component search
     */
    TextComponentSearchSupport _textSearchComponent;

    // Declaration: component
    private ComponentWithTitlebar<JComponent> _jComponentWithToolbar;
    // end of component declaration

    /**
     * Constructor, initializes components and localization
     */
    public SQLViewerPanel(Editor editor, Context context) {
        // Order matters: initUI fills the titled container that initComponents creates.
        super(editor, context);
        initComponents();
        initRes();
        initUI();
    }

    // This method is called from within the constructor to
    // initialize the form.
    private void initComponents() {
        _jComponentWithToolbar = new ComponentWithTitlebar();
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);

        // -1 is GroupLayout.DEFAULT_SIZE, so the titled container keeps its own minimum, prefers
        // 380 wide (278 high in the vertical group) and may grow to Short.MAX_VALUE, with default
        // container gaps on every side.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(_jComponentWithToolbar, -1, 380, Short.MAX_VALUE).addContainerGap()));

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(_jComponentWithToolbar, -1, 278, Short.MAX_VALUE).addContainerGap()));
    }

    @Override
    public void initRes() {
    }

    @Override
    public void initUI() {
        _sql = SQLEditorLrb.get(SQLEditorLrb.SQL_VIEWER_EDITOR_LOADING);
        _textSearchComponent = new TextComponentSearchSupport(_jSQLTextArea);
        _jSQLTextArea.setText(_sql);

        JScrollPane pane = new JScrollPane(_jSQLTextArea);
        _jComponentWithToolbar.setComponent(pane);
        _jComponentWithToolbar.setLabel(new JLabel(SQLEditorLrb.get(SQLEditorLrb.SQL_VIEWER_TEXT_AREA_TITLE)));
        ControlBar bar = new ControlBar();
        _findPane = this.createFindPane();
        bar.add(_findPane);
        _jComponentWithToolbar.setControlBar(bar);
        _jFilterCtl.setStyle(SearchField.Style.FIND);
        _jFilterCtl.setPrompt(SQLEditorLrb.get(SQLEditorLrb.SQL_VIEWER_FIND));
        // Each find event passes its direction and search text to the search support bound to the
        // text pane; category changes are ignored.
        _jFilterCtl.addSearchListener(new SearchListener() {
                public void searchPerformed(SearchEvent event) {
                    SearchEvent.Direction direction = event.getDirection();
                    String searchText = event.getSearchText();
                    SQLViewerPanel.this._textSearchComponent.search(direction, searchText);
                }

                public void searchCategoryChanged(SearchEvent event) {
                }
            });
        // The loading state is set before the worker starts and is cleared only in
        // LoadUI.finished.
        setLoading(true);
        final LoadUI loadUI = new LoadUI();
        loadUI.start();
    }

    protected Component createFindPane() {
        Box component = new Box(BoxLayout.LINE_AXIS);
        component.setName("Find");
        component.setBorder(BorderFactory.createEmptyBorder(
                2, 0, 2, 0));
        component.add(this._jFilterCtl);

        Dimension preferredSize = component.getPreferredSize();
        // The box keeps its natural preferred height but is fixed at 200 wide for preferred and
        // maximum size, and may shrink to 120; for a natural size of 150 by 22 this gives 200 by
        // 22 and 120 by 22.
        Dimension wide = derive(preferredSize, 200);
        Dimension narrow = derive(preferredSize, 120);
        component.setPreferredSize(wide);
        component.setMaximumSize(wide);
        component.setMinimumSize(narrow);
        return component;
    }

    private Dimension derive(Dimension d, int width) {
        return new Dimension(width, d.height);

    }

    /**
     * Fetches the SQL in construct and applies it in finished; the three fields carry the result,
     * any exception and the outcome from one step to the other.
     */
    private class LoadUI extends SwingWorker {
        String sql = null;
        Exception _ex = null;
        boolean _success = false;

        public LoadUI(boolean flag) {
        }

        public LoadUI() {
        }

        @Override
        public Object construct() {
            // Any exception is kept for finished rather than thrown; a null SQL from getStackedSQL
            // still counts as success.
            try {
                this.sql = SQLViewerPanel.this.getStackedSQL();
                this._success = true;
            } catch (Exception e) {
                this._ex = e;
                this._success = false;
            }

            return this.sql;
        }

        @Override
        public void finished() {
            try {
                if (this._success && this._ex == null) {
                    SQLViewerPanel.this._sql = this.sql;
                    SQLViewerPanel.this._jSQLTextArea.setEditable(false);
                    SQLViewerPanel.this._jSQLTextArea.setText(SQLViewerPanel.this._sql);
                    // Deferred to a later event so that it runs after the new text is in the
                    // document: moving the caret to the end and back to 0 leaves the view at the
                    // top, and select(0, 0) clears the selection that the move created.
                    SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    SQLViewerPanel.this._jSQLTextArea.setCaretPosition(SQLViewerPanel.this._jSQLTextArea.getDocument().getLength());
                                    SQLViewerPanel.this._jSQLTextArea.moveCaretPosition(0);
                                    SQLViewerPanel.this._jSQLTextArea.select(0, 0);

                                }
                            });


                    SQLViewerPanel.this.setLoaded(true);
                } else if (this._ex != null) {
                    // A failure with an exception shows that exception under the failure title and
                    // message.
                    ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), this._ex, SQLEditorLrb.get(SQLEditorLrb.SQL_VIEWER_FAILURE_TITLE), SQLEditorLrb.get(SQLEditorLrb.SQL_VIEWER_FAILURE_MESG), (HelpInfo)null);
                } else {
                    MessageDialog.error(Ide.getMainWindow(), (String)null, SQLEditorLrb.get(SQLEditorLrb.SQL_VIEWER_FAILURE_TITLE), SQLEditorLrb.get(SQLEditorLrb.SQL_VIEWER_FAILURE_TITLE));
                }
            } catch (Exception e) {
                // Exceptions raised while applying the result or showing a dialog are dropped
                // here.
                ;
            } finally {
                // Runs on every path, so the loading state set in initUI is always cleared.
                SQLViewerPanel.this.setLoading(false);
            }

        }
    }

    public HelpInfo getHelpInfo() {
        return new HelpInfo("dm_datasourceviewer_sql");
    }
    
    /**
     * Walks from the context's data node to its enclosing workflow node, finds the model node
     * whose metadata id matches the data node's repository id, and asks it for its stacked SQL.
     * Returns null when the workflow has no model or no node matches.
     */
    private String getStackedSQL() 
    {
        DataNode dn = (DataNode)getContext().getNode();
        WorkflowNode wfNode = (WorkflowNode)dn.getParent().getAncestor(WorkflowNode.class);
        WorkflowModel _wfModel = wfNode.getWorkflowModel();
        if ( _wfModel==null ) {
            return null;
        }

        AbstractDataNode astNode = (AbstractDataNode)_wfModel.findNodeByMetadataId(((DataNodeType)dn.getRepositoryData()).getId());
        if ( astNode==null ) {
            return null;
        }
        return astNode.getStackedSQL(_wfModel, true);
    }
}
