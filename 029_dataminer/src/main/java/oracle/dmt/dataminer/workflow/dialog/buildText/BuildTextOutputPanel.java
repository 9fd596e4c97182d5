/*
 * Shows the tokens or themes produced for one text transformation output column, with their
 * frequencies, and lets a build text node add selected entries to that column's stoplist. The
 * constructor builds the layout, sets resource text and creates the table, then a LoadUI worker
 * reads the column's stoplist and statistics; refreshUI starts a fresh worker when the column
 * changes. When a worker finishes, it publishes its stoplist and token-key set into this panel's
 * fields and swaps in a new table model. The add button reads those fields to append new stop
 * tokens and marks the panel dirty; enableControls gates the button on the selection and the
 * stoplist.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.DefaultListSelectionModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dmt.dataminer.controls.NiceTableWithToolbar;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.applyText.ApplyTextPanel;
import oracle.dmt.dataminer.workflow.dialog.text.TextPanel;
import oracle.dmt.dataminer.workflow.model.AbstractTextNode;
import oracle.dmt.dataminer.workflow.model.AbstractTextNode.Statistics;
import oracle.dmt.dataminer.workflow.model.BuildTextNode;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType;
import oracle.dmt.dataminer.workflow.xmlschema.TextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TextTransformationOutputAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.TextTransformationType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationTokenType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

/**
 * Panel that displays the tokens/themes produced for a text transformation
 * output column, together with their frequencies. For build text nodes the
 * selected tokens can be added to the column's stoplist.
 */
@SuppressWarnings("all")
public class BuildTextOutputPanel extends JPanel {
    
    /**
     * The three init calls must run in this order: initComponents creates jLabel1 and
     * componentWithTitlebar1, which initRes and initUI then use.
     */
    public BuildTextOutputPanel(Context context, AbstractTextNode node, TextNodeType type) {
        super();
        _context = context;
        _node = node;
        // Any node that is not a BuildTextNode is read-only: no add button is created, and
        // enableControls does nothing.
        _isReadOnly = !(node instanceof BuildTextNode);
        _dirty = false;
        _textNodeType = type;
        initComponents();
        initRes();
        initUI();
        
    }
    /**
     * Builds the table inside componentWithTitlebar1 and starts the first load. At construction
     * _outputAttribute is still null, so that first worker yields only the
     * BUILDTEXT_NOT_XFORMED_COLUMN message row until refreshUI supplies a column.
     */
    public void initUI() {
        ControlBar controlBar = new ControlBar();
        // The button must be on the control bar before NiceTableWithToolbar is built from it.
        if (!_isReadOnly)
            installItemFilterActions(controlBar);
        // A model with null data reports zero rows, so the table starts out empty.
        _models = new AttrsTableModel(null);
        _tableWithToolbar = new NiceTableWithToolbar(componentWithTitlebar1, controlBar, _columnNames, _models);
        _tableWithToolbar.getNiceTable().setAutoResizeMode(_tableWithToolbar.getNiceTable().AUTO_RESIZE_ALL_COLUMNS);
        _tableWithToolbar.getNiceTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _tableWithToolbar.getNiceTable().setColumnSelectorAvailable(true);
        _tableWithToolbar.getNiceTable().setShowToolTips(true);
        _tableWithToolbar.getNiceTable().setUpdateSelectionOnSort(true);
        _tableWithToolbar.getNiceTable().setRowSelectionAllowed(true);
        // Sorts on the frequency column with the flag false; finished repeats this after each
        // model swap.
        _tableWithToolbar.getNiceTable().setSortColumn(FREQUENCY,false);
        // Preferred widths are applied by column index, so _columnWidths must follow the order of
        // _columnNames.
        int columnIndex = 0;
        for (int columnWidth : _columnWidths) {
            _tableWithToolbar.getNiceTable().getColumnModel().
                    getColumn(columnIndex++).setPreferredWidth(columnWidth);
        }
        // Recomputes the add button state whenever the row selection settles.
        _tableWithToolbar.getNiceTable().getSelectionModel().
                addListSelectionListener(new ListSelectionListener() {
            
            @Override
            public void valueChanged(ListSelectionEvent e) {
                DefaultListSelectionModel source =
                    (DefaultListSelectionModel) e.getSource();

                // Only take action if user released the mouse button
                // and ended the selection operation
                if (source != null && source.getValueIsAdjusting())
                    return;
                enableControls();
            }
        });
        (new LoadUI(_outputAttribute)).start();       
        }
    
   /**
    * Maps the BUILDTEXT_STOPLIST resource string to jLabel1 and hands the map to UIResourceHelper,
    * replacing the placeholder text set in initComponents.
    */
   public void initRes() {
        Map<String, JComponent> cmpResMap = new HashMap<String, JComponent>();
        cmpResMap.put(DialogsLrb.get("BUILDTEXT_STOPLIST"), jLabel1);
        UIResourceHelper.setComponentText(cmpResMap);
    }

     /**
     * Refresh UI when the source column changes
     */
    public synchronized void refreshUI(AbstractDialogPanel parent, 
            TextTransformationOutputAttributeType selectedOutput)  {
        // The parent is stored even when the column has not changed, so finished always checks
        // against the latest parent's selection.
        _parent = parent;
        // Reselecting the same output attribute starts no reload; equality is decided by equals on
        // the attribute object.
        if (_outputAttribute != null && _outputAttribute.equals(selectedOutput))
            return;
        // The old worker is not stopped. Its result is dropped in finished if the parent's
        // selected column name no longer matches.
        _outputAttribute = selectedOutput;
        (new LoadUI(_outputAttribute)).start();   
    }
    
    /**
     * Background loader for one output attribute. construct gathers the stoplist and statistics
     * rows into worker fields, and finished copies them into the panel only if the column is still
     * selected.
     */
    private class LoadUI extends SwingWorker {
        
        private TextTransformationOutputAttributeType _outputAttribute;
        private String _sourceColumnName;
        private String _stoplistName;
        private Exception _ex = null;
        private boolean _success = false;
        private List<AbstractTextNode.Statistics> _data;
        private StoplistType _stoplist;
        private TreeMap<String, Boolean> _allTokens = new TreeMap<String, Boolean>();
        
        public LoadUI(TextTransformationOutputAttributeType outputAttribute) {
            // The constructor runs on the caller's thread before construct() starts. This worker's
            // own _data, _stoplist and _allTokens start out null, null and empty, so stoplist
            // entries from the previously shown column are never counted as already present.
            _outputAttribute = outputAttribute;
            // Stays as the "none" text unless a matching stoplist is found in construct.
            _stoplistName = DialogsLrb.get("BUILDTEXT_STOPLIST_NONE");
            _sourceColumnName = null;
        }
        
        @SuppressWarnings("unchecked")
        @Override
        public Object construct() {
            // Every path below leaves at least one row in _data, either real statistics or a
            // single message row with a null value. So the table never ends up empty after a load.
            _data = new ArrayList<AbstractTextNode.Statistics>();
            try {
                // A null attribute skips all lookups and yields only the "not transformed" message
                // row.
                if (_outputAttribute != null ) {
                    TransformationTokenType token =
                        _outputAttribute.getTransformationElement().getToken();
                    TextTransformationType.Theme theme =
                        _outputAttribute.getTransformationElement().getTheme();
                    String stoplistId = null;
                    boolean dataAvailable = false;
                    // The token settings are checked before the theme ones. If neither is set,
                    // stoplistId stays null and dataAvailable false, which leads to the "no data"
                    // row.
                    if (token != null) {
                        stoplistId = token.getToken().getStoplistId();
                        dataAvailable = 
                            token.getToken().getStatisticTable().getCreationDate() != null;
                    } else if (theme != null) {
                        stoplistId = theme.getToken().getStoplistId();
                        dataAvailable = 
                            theme.getToken().getStatisticTable().getCreationDate() != null;
                    }
                    // The stoplist is looked up by id among the text node type's stoplists. If
                    // none matches, _stoplist stays null, which later keeps the add button
                    // disabled.
                    if (stoplistId != null) {
                        StoplistType stoplist = 
                            AbstractTextNode.findStoplistWithIdUsingInputType(stoplistId, _textNodeType.getStoplists());
                        if (stoplist != null) {
                            _stoplist = stoplist;
                            _stoplistName = _stoplist.getName() + " - " + 
                                    ServerConstants.StoplistLanguage.toHuman(_stoplist.getLanguage());
                            for (StoplistType.StopTokens.Token curToken : _stoplist.getStopTokens().getToken()) {
                                String itemTokenStr = curToken.getItem();
                                String stopLanguage = curToken.getLanguage();
                                // Keys have the form language:item. For example, an item "data"
                                // with language L gives "L:data", the same form the add button
                                // builds to detect duplicates.
                                String stopTokenId = stopLanguage + ":" + itemTokenStr;
                                _allTokens.put(stopTokenId, true);
                            }
                        }
                    }
                    
                    // Statistics count as available only when the statistic table has a creation
                    // date.
                    if (dataAvailable) {
                        // Shows a one-row "loading" model on the panel's table while
                        // loadStatistics runs.
                        _data.add(new Statistics(DialogsLrb.get("BUILDTEXT_LOADING"),
                                                                null));
                        _models = new AttrsTableModel(_data);
                        _tableWithToolbar.resetNiceTableModel(_models);
                        try {
                            _data =  BuildTextNode.loadStatistics(_context,
                                    _outputAttribute);
                        } catch (Exception ex) {
                            // If loadStatistics throws, _data is still the loading list, so it is
                            // cleared and replaced with the "no data" row instead of failing the
                            // whole load.
                            _data.clear();
                            _data.add(new Statistics(DialogsLrb.get("BUILDTEXT_NODE_TABLE_NO_DATA"),
                                                                 null));
                        }
                        // An empty statistics result becomes a message row that names themes or
                        // tokens, depending on which transformation is set.
                        if (_data.isEmpty()) {
                            if (theme != null) {
                                _data.add(new Statistics(DialogsLrb.get("BUILDTEXT_NODE_NO_THEME_GENERATED"), null));
                            } else {
                                _data.add(new Statistics(DialogsLrb.get("BUILDTEXT_NODE_NO_TOKEN_GENERATED"), null));
                            }
                        }
                    } else {
                        _data.add(new Statistics(DialogsLrb.get("BUILDTEXT_NODE_TABLE_NO_DATA"),
                                                                  null));
                      
                    }
                    // The column name is set only on this branch; it becomes the table's title
                    // label in finished.
                    _sourceColumnName = _outputAttribute.getName();
                        
                } else {
                    _data.add(new Statistics(DialogsLrb.get("BUILDTEXT_NOT_XFORMED_COLUMN"),
                                                                  null));
                }
                _success = true; 
            } catch (Exception ex) {
                // Any other failure records the exception and replaces the rows with a single
                // "load failed" row, which finished then shows along with an error dialog.
                _ex = ex;
                _success = false;
                if (_data != null) {
                    _data.clear();
                    _data.add(new Statistics(DialogsLrb.get("BUILDTEXT_NODE_TABLE_LOAD_FAILED"),
                                                                  null)); 
                } 
            }
            // This list is what getValue returns in finished.
            return _data;
        }
        
        /**
         * Discards the result when the parent panel's selected column name differs from this
         * worker's column, so a slower earlier load cannot overwrite a newer one. Without a
         * parent, no check is made.
         */
        public void finished() {
            // Ensure we are still on the same column that we started with
            if (_parent != null) {
                if (_parent instanceof BuildTextPanel) {
                    TextTransformationOutputAttributeType taColumn =
                            ((BuildTextPanel) _parent).
                    getSelectedTextTransformationOutputAttribute();
                    // Only the names are compared, and a null selection in the parent lets the
                    // result through.
                    if (taColumn != null && !taColumn.getName().equals(_outputAttribute.getName())) {
                        return;
                    }
                }
                if (_parent instanceof ApplyTextPanel) {
                    TextTransformationOutputAttributeType taColumn =
                            ((ApplyTextPanel) _parent).
                            getSelectedTextTransformationOutputAttribute();
                    if (taColumn != null && !taColumn.getName().equals(_outputAttribute.getName())) {
                        return;
                    }
                }
                
                if (_parent instanceof TextPanel) {
                    TextTransformationOutputAttributeType taColumn =
                            ((TextPanel) _parent).getSelectedTextTransformationOutputAttribute();
                    if (taColumn != null && !taColumn.getName().equals(_outputAttribute.getName())) {
                        return;
                    }
                }
            } 
            // The stoplist and token keys are published before the success check, so they are
            // replaced on the failure path as well.
            BuildTextOutputPanel.this._stoplist = _stoplist;
            BuildTextOutputPanel.this._allTokens = _allTokens;
            // On success, the title label shows the source column name, or no label when no column
            // was loaded.
            if (_success && _ex == null ) {
                _tableWithToolbar.getCompToolbar().
                        setLabel(_sourceColumnName!=null? new JLabel(_sourceColumnName): null);
                _tableWithToolbar.getCompToolbar().repaint();
                jLabel2.setText(_stoplistName);
                // Rebuilds the model from construct's result; a null result gives an empty table.
                List<Statistics> data = (List<Statistics>) getValue();
                if (data != null) 
                    _models = new AttrsTableModel(data);
                else
                    _models = new AttrsTableModel(null);
                _tableWithToolbar.resetNiceTableModel(_models);
                _tableWithToolbar.getNiceTable().setSortColumn(FREQUENCY,false);
            } else {
                // An SQLException with error code 942 gets the BUILDTEXT_NODE_MISSING_TABLE
                // message. Every other failure gets the full exception dialog.
                boolean missingReportsTable = false;
                if (_ex instanceof SQLException && 
                    ((SQLException)_ex).getErrorCode()==942) {
                    MessageDialog.error(Ide.getMainWindow(), DialogsLrb.get("BUILDTEXT_NODE_MISSING_TABLE"),
                        DialogsLrb.get("ERROR_TITLE"), null);
                     missingReportsTable = true; 
                 } 
                if (!missingReportsTable) {
                    ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex,
                            DialogsLrb.get("ERROR_TITLE"), 
                            DialogsLrb.get("BUILDTEXT_NODE_EDIT_ERROR_MESG"), null);  
                }
                // The failure path still shows the rows construct left, normally the single "load
                // failed" row.
                List<Statistics> data = (List<Statistics>) getValue();
                if (data != null) 
                    _models = new AttrsTableModel(data);
                else
                    _models = new AttrsTableModel(null);
                _tableWithToolbar.resetNiceTableModel(_models);
                _tableWithToolbar.getNiceTable().setSortColumn(FREQUENCY,false);
            }
            // Re-evaluates the add button now that _stoplist may have changed.
            enableControls();
        }
    }
    
    /**
     * Enables the add button only when at least one row is selected and a stoplist other than the
     * one named "Default" is loaded. The read-only guard is needed because _addBtn is never
     * created for read-only panels.
     */
    private void enableControls() {
        if (!_isReadOnly) {
            int numSelected =  _tableWithToolbar.getNiceTable().getSelectedRowCount();
            boolean isDefaultStoplist = false;
            if (_stoplist != null) {
                // The name match is exact and case-sensitive.
                isDefaultStoplist = _stoplist.getName().equals("Default");
            }
                
            _addBtn.setEnabled(numSelected > 0 && _stoplist != null && !isDefaultStoplist);
        }
    }
    
    /**
     * Creates the "add to stoplist" button. Its handler appends each selected token not yet
     * present to the loaded stoplist and then reports whether anything was added.
     */
    private void installItemFilterActions(ControlBar controlBar) {
        String label = DialogsLrb.get("BUILDTEXT_ADD_TO_STOP_LIST"); 
        _addBtn = new JButton(label);
        _addBtn.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                // Selected rows are converted to model indexes, because the view may be sorted and
                // the model's _data is in model order.
                int[] rows = _tableWithToolbar.getNiceTable().getSelectedRowsInModel();
                // Reads the list held by the model currently shown, which is the one finished last
                // installed.
                List<Statistics> rowsData = _models._data;
                boolean foundDups = false;
                for (int row : rows) {
                     // This reads the list the current table model holds; placeholder message rows,
                     // which carry no frequency, are skipped.
                     Statistics stats = rowsData.get(row);
                     if (stats.getValue() == null)
                         continue;
                    // New keys use the stoplist's language, while keys loaded in construct use
                    // each stop token's own language.
                    String stopLanguage = _stoplist.getLanguage();
                    String itemStr = stats.getToken();
                    String stopTokenId = stopLanguage + ":" + itemStr;
                    if (!_allTokens.containsKey(stopTokenId)) {
                        // Create new Token to add to Stop List
                        StoplistType.StopTokens.Token newToken = new StoplistType.StopTokens.Token();
                        newToken.setItem(itemStr);
                        newToken.setLanguage(stopLanguage);
                        // The item type is decided by a space in the text. For example, "data
                        // mining" becomes Theme and "data" becomes Word.
                        String itemType = (itemStr.indexOf(' ') == -1) ? "Word" : "Theme";
                        newToken.setType(itemType);
                        // Add to Stop List
                        _stoplist.getStopTokens().getToken().add(newToken);
                        _allTokens.put(stopTokenId, true);
                        // The flag turns true as soon as at least one token is added. If every
                        // selected row was skipped or already present, the "already exist" message
                        // is shown instead.
                        foundDups = true;
                        _dirty = true;
                    }
                }
                // One summary message is shown per click, not one per token.
                if (foundDups) {
                    MessageDialog.information(Ide.getMainWindow(), 
                            DialogsLrb.get("BUILDTEXT_TOKENS_ADDED_TO_STOP_LIST"),
                            DialogsLrb.get("BUILD_TEXT_DIALOG_TITLE"), null);
                } else {
                    MessageDialog.information(Ide.getMainWindow(), 
                            DialogsLrb.get("BUILDTEXT_TOKENS_EXIST_IN_STOP_LIST"),
                            DialogsLrb.get("BUILD_TEXT_DIALOG_TITLE"), null);
                }
            }
        });
        controlBar.add(_addBtn);
    }
    
    /**
     * Reports whether any token was added to the stoplist; nothing in this class clears the flag
     * once it is set.
     */
    public boolean isDirty() {
        return _dirty;
    }
    
    // table model
    private class AttrsTableModel extends GenericBaseTableModel {
        // data will be (attr, count)
        private List<Statistics> _data = null;

        /**
         * Holds the list by reference without copying. A null list gives zero rows, and the row
         * count is taken from the overridden getRowCount.
         */
        public AttrsTableModel(List<Statistics> data) {
            super();
            _data = data;
            this.setColumnIdentifiers(_columnNames);
            this.setRowCount(this.getRowCount());
            this.setColumnCount(COLUMN_COUNT);
        }

        public int getRowCount() {
            return _data == null ? 0 : _data.size();
        }

        /**
         * Only the two defined columns report a class; any other index gets null.
         */
        public Class getColumnClass(int columnIndex) {
            if (columnIndex == ATTRIBUTE) {
                return String.class;
            } else if (columnIndex == FREQUENCY ) {
                return Integer.class;
            }
            return null;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            assert rowIndex >= 0 &&
                    rowIndex < this.getRowCount() : "row out of bounds!";
            assert columnIndex >= 0 &&
                    columnIndex < this.getColumnCount() :
                    "column out of bounds";
            // Null or empty data yields null cells, though getRowCount already reports zero rows
            // then.
            if (_data == null || _data.size() == 0) {
                return null;
            }

            Statistics stats = _data.get(rowIndex);
            Object returnValue = null;
            switch (columnIndex) {
            case ATTRIBUTE:
                returnValue = stats.getToken();
                break;
            case FREQUENCY:
                returnValue = stats.getValue();
                break;
            default:
                assert false : "Out of bounds column";
            }

            return returnValue;
        }
    }

    private JLabel jLabel1;
    private JLabel jLabel2;
    private JButton _addBtn;
    private ComponentWithTitlebar<JComponent> componentWithTitlebar1;
    
    /**
     * Fixed at construction from the node type.
     */
    private boolean _isReadOnly;
    private boolean _dirty;
    private TextNodeType _textNodeType;
    private AbstractTextNode _node;
    private Context _context;
    /**
     * Set by refreshUI and read by finished to find out which column is currently selected.
     */
    private AbstractDialogPanel _parent;
    private StoplistType _stoplist;
    /**
     * Keys of the form language:item for every token in the current stoplist. It is replaced
     * wholesale by each finished worker and grown by the add button.
     */
    private TreeMap<String, Boolean> _allTokens = new TreeMap<String, Boolean>();
    private TextTransformationOutputAttributeType _outputAttribute = null;
    /**
     * Replaced on every load. The add button reads its _data to map selected model rows to
     * statistics.
     */
    private AttrsTableModel  _models;
    private NiceTableWithToolbar _tableWithToolbar;
    
    /**
     * Serve both as the table header labels and as the model's column identifiers.
     */
    private String[] _columnNames = {
        DialogsLrb.get("BUILDTEXT_COLUMN_ATTRIBUTE"),
        DialogsLrb.get("BUILDTEXT_COLUMN_FREQUENCY")
    };
    /**
     * Preferred widths in pixels for the attribute and frequency columns, in that order.
     */
    private int[] _columnWidths = {
        250,
        150
    };
    // Column indexes
    private static final int ATTRIBUTE           = 0;
    /**
     * Also the sort column used in initUI and finished.
     */
    private static final int FREQUENCY           = 1;
    private static final int COLUMN_COUNT        = 2;
    
     /**
      * Lays out the stoplist labels on one row above the table. Both placeholder texts are
      * overwritten later: jLabel1 by initRes and jLabel2 by finished.
      */
     private void initComponents() {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        componentWithTitlebar1 = new ComponentWithTitlebar<JComponent>();

        setPreferredSize(new Dimension(620, 230));

        jLabel1.setText("Stoplist:");

        jLabel2.setText("English");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the table spans the full width, preferring 600 and growing, while jLabel2
        // keeps a fixed preferred width of 283 after jLabel1.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                  .addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(componentWithTitlebar1,
                                                                                                                                                            GroupLayout.DEFAULT_SIZE,
                                                                                                                                                            600,
                                                                                                                                                            Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabel2,
                                                                                                                                                                                                                                                                                                                             GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                             283,
                                                                                                                                                                                                                                                                                                                             GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        // Vertically, the two labels share a baseline above the table, which prefers 188 and takes
        // any extra height.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel1).addComponent(jLabel2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(componentWithTitlebar1,
                                                                                                                                                                                                                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                       188,
                                                                                                                                                                                                                                                                                                       Short.MAX_VALUE).addContainerGap()));
    }
 }
