/*
 * Shows a sample of the transformed text output for one output attribute inside a
 * text-transformation dialog. The panel has three parts: a top table of case rows, a text pane
 * with Find that shows the selected row's column text, and a table of tokens with their
 * frequencies for that row. initUI builds both tables and starts a LoadUI worker, and refreshUI
 * starts a new worker whenever a different output attribute arrives. Each worker clears the panel,
 * shows a loading row and fetches features through BuildTextNode.loadFeatures away from the event
 * thread. It then installs the rows unless the parent panel's selection has moved on. Selecting a
 * case row fills the text pane and rebuilds the token table from that row's hidden features list.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dmt.dataminer.controls.NiceTableWithToolbar;
import oracle.dmt.dataminer.teditor.sql.SQLEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.applyText.ApplyTextPanel;
import oracle.dmt.dataminer.workflow.dialog.text.TextPanel;
import oracle.dmt.dataminer.workflow.model.AbstractTextNode;
import oracle.dmt.dataminer.workflow.model.BuildTextNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.TextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TextTransformationOutputAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.TextTransformationType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationTokenType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.javatools.ui.search.TextComponentSearchSupport;

public class BuildTextTokenPanel extends JPanel {
    private Context _context;
    /**
     * Dialog panel last passed to refreshUI. LoadUI.finished asks it for its current selection so
     * it can drop stale results. It is null until refreshUI is first called.
     */
    private AbstractDialogPanel _parent;
    private AbstractTextNode _node;
    /**
     * Attribute currently shown. It stays null until refreshUI receives one, and refreshUI
     * compares against it to skip reloading the same attribute.
     */
    private TextTransformationOutputAttributeType _outputAttribute = null;
    /**
     * Both models are replaced on each load rather than changed in place, and the selection
     * listener reads from whichever instance is current.
     */
    private OutputTableModel _rowModels;
    private TransformTableModel _xformModels;
    private NiceTableWithToolbar _rowTableWithToolbar;
    private NiceTableWithToolbar _xformTableWithToolbar;

    private ComponentWithTitlebar<JComponent> ColumnComponentWithTitlebar;
    private ComponentWithTitlebar<JComponent> RowComponentWithTitlebar;
    private ComponentWithTitlebar<JComponent> TransColumnComponentWithTitlebar;
    private JPanel jColumnPanel;
    private JPanel jPanel;
    private JSplitPane jSplitPane;
    private JSplitPane jSplitPane2;
    private JPanel jTransColumnPanel;

    /**
     * initComponents must run first, because initUI places the tables and text pane into the
     * titlebar containers it creates. Field initializers such as _jTextArea, _jFilterCtl and
     * _outputColumnNames run before this body, even though they are declared further down.
     */
    public BuildTextTokenPanel(Context context,
                               AbstractTextNode node) {
        _context = context;
        _node = node;
        initComponents();
        initUI();
    }

    public void initUI() {
        ControlBar controlBar = new ControlBar();
        CaseAttributes caseAttributes =
            ((TextNodeType)_node.getData()).getCaseAttributes();
        // The first case attribute's name replaces the localized default header of the single
        // visible column. OUTPUT_CASEID (0) serves both as the list index and as the header slot.
        // With no case attributes the default header stays.
        if (caseAttributes != null &&
            !caseAttributes.getAttribute().isEmpty()) {
          _outputColumnNames[OUTPUT_CASEID] = ((AttributeType)caseAttributes.getAttribute().get(OUTPUT_CASEID)).getName();
        }
        // Starts with zero rows until LoadUI supplies data.
        _rowModels = new OutputTableModel(null);
        _rowTableWithToolbar =
                new NiceTableWithToolbar(RowComponentWithTitlebar, controlBar, _outputColumnNames,
                                         _rowModels);
        _rowTableWithToolbar.getCompToolbar().setLabel(new JLabel(DialogsLrb.get("BUILDTEXT_TABLE_OUTPUT_SAMPLE")));
        _rowTableWithToolbar.getNiceTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        _rowTableWithToolbar.getNiceTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _rowTableWithToolbar.getNiceTable().setColumnSelectorAvailable(true);
        _rowTableWithToolbar.getNiceTable().setShowToolTips(true);
        _rowTableWithToolbar.getNiceTable().setUpdateSelectionOnSort(true);
        _rowTableWithToolbar.getNiceTable().setRowSelectionAllowed(true);
        _rowTableWithToolbar.getNiceTable().setSortColumn(0, true);
        _rowTableWithToolbar.getNiceTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent lse) {
                        DefaultListSelectionModel model = (DefaultListSelectionModel)lse.getSource();
                        // Skips the intermediate events fired while a selection is still changing,
                        // so the text and token table are rebuilt once per settled selection.
                        if (model != null && model.getValueIsAdjusting())
                            return;
                        // These indexes are passed straight to _rowModels, so they must be model
                        // indexes rather than view indexes, since sorting reorders the view.
                        int[] rowIndex = _rowTableWithToolbar.getNiceTable().getSelectedRowsInModel();
                        if (rowIndex != null && rowIndex.length > 0) {
                            // OUTPUT_COLUMN (100) lies beyond the one visible column, so this text
                            // can only be reached through getValueAt.
                            String text =
                                (String)_rowModels.getValueAt(rowIndex[0], OUTPUT_COLUMN);
                            _jTextArea.setEditable(false);
                            _jTextArea.setText(text);
                            // Putting the caret at the end, moving it back to 0 and then clearing
                            // the selection leaves the caret at the start with nothing selected.
                            _jTextArea.setCaretPosition(_jTextArea.getDocument().getLength());
                            _jTextArea.moveCaretPosition(0);
                            _jTextArea.select(0, 0);

                            // The row's features list comes from the hidden key OUTPUT_FEATURES
                            // (99), and the cast is unchecked. A null list gives an empty token
                            // table, because TransformTableModel reports zero rows for null data.
                            List<AbstractTextNode.Statistics> xforms =
                                (List<AbstractTextNode.Statistics>)_rowModels.getValueAt(rowIndex[0],
                                                                                         OUTPUT_FEATURES);
                            _xformModels = new TransformTableModel(xforms);
                            _xformTableWithToolbar.resetNiceTableModel(_xformModels);
                            enableControls();
                        }
                    }
                });
      
        ControlBar xformControlBar = new ControlBar();
        _xformModels = new TransformTableModel(null);
        _xformTableWithToolbar =
                new NiceTableWithToolbar(TransColumnComponentWithTitlebar, xformControlBar,
                                         _transformColumnNames,
                                         _xformModels);
        _xformTableWithToolbar.getNiceTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        _xformTableWithToolbar.getNiceTable().setColumnSelectorAvailable(true);
        _xformTableWithToolbar.getNiceTable().setShowToolTips(true);
        // Token rows are for display only, so row selection is turned off.
        _xformTableWithToolbar.getNiceTable().setRowSelectionAllowed(false);
        _xformTableWithToolbar.getNiceTable().setSortColumn(0, true);
       
        // Set up the text pane showing the selected row's column text
        _textSearchComponent = new TextComponentSearchSupport(_jTextArea);
        JScrollPane scrollPane = new JScrollPane(_jTextArea);
        ColumnComponentWithTitlebar.setComponent(scrollPane);
        
        ControlBar findControlBar = new ControlBar();
        _findPane = createFindPane();
        findControlBar.add(_findPane);
        ColumnComponentWithTitlebar.setControlBar(findControlBar);
        _jFilterCtl.setStyle(SearchField.Style.FIND);
        _jFilterCtl.setPrompt(SQLEditorLrb.get("SQL_VIEWER_FIND"));

        _jFilterCtl.addSearchListener(new SearchListener() {

                    @Override
                    public void searchCategoryChanged(SearchEvent event) {

                    }

                    @Override
                    public void searchPerformed(SearchEvent event) {
                        SearchEvent.Direction direction = event.getDirection();
                        String text = event.getSearchText();
                        _textSearchComponent.search(direction, text);
                    }
                });
        
        (new LoadUI(_outputAttribute)).start();
    }

    /**
     * Keeps d's height and swaps in the given width. For example, (300, 24) with 180 gives (180,
     * 24).
     */
    private Dimension derive(Dimension d, int width) {
        return new Dimension(width, d.height);
    }

    /**
     * Wraps the search field in a horizontal box whose height comes from the field's preferred
     * height. The box's width is set to 180 preferred and maximum and 100 minimum, which caps how
     * wide Find can grow in the control bar.
     */
    private Component createFindPane() {
        Box p = new Box(BoxLayout.LINE_AXIS);
        p.setName("Find");
        p.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        p.add(_jFilterCtl);
        Dimension pref = p.getPreferredSize();
        Dimension pref2 = derive(pref, 180);
        Dimension max = pref2;
        Dimension min = derive(pref, 100);
        p.setPreferredSize(pref2);
        p.setMaximumSize(max);
        p.setMinimumSize(min);
        return p;
    }


    /**
     * Synchronized, so concurrent callers update _parent and _outputAttribute one at a time.
     * _parent is replaced on every call, even when the attribute is unchanged and nothing reloads.
     * An equal attribute returns early, while a null or different one starts a new LoadUI. Earlier
     * workers keep running, and their results may be dropped in LoadUI.finished if the parent's
     * selection no longer matches.
     */
    public synchronized void refreshUI(AbstractDialogPanel panel,
                                       TextTransformationOutputAttributeType outputAttribute) {
        _parent = panel;
        if (_outputAttribute != null && _outputAttribute.equals(outputAttribute))
            return;
        _outputAttribute = outputAttribute;
        (new LoadUI(outputAttribute)).start();
    }

    private void enableControls() {

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Builds a vertical split whose top holds the case-row titlebar and whose bottom is a
        // horizontal split, with the text titlebar on the left and the token titlebar on the
        // right. The titlebars start empty and initUI fills them.
        jSplitPane = new JSplitPane();
        jPanel = new JPanel();
        RowComponentWithTitlebar = new ComponentWithTitlebar();
        jSplitPane2 = new JSplitPane();
        jColumnPanel = new JPanel();
        ColumnComponentWithTitlebar = new ComponentWithTitlebar();
        jTransColumnPanel = new JPanel();
        TransColumnComponentWithTitlebar = new ComponentWithTitlebar();

        // The divider starts 150 pixels down, and a resize weight of 0.5 shares any extra height
        // equally between top and bottom.
        jSplitPane.setDividerLocation(150);
        jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane.setResizeWeight(0.5);
        jSplitPane.setOneTouchExpandable(true);

        GroupLayout jPanelLayout = new GroupLayout(jPanel);
        jPanel.setLayout(jPanelLayout);
        // Container gaps pad the titlebar on each side. It prefers 598 by 127 and can grow up to
        // Short.MAX_VALUE in both directions.
        jPanelLayout.setHorizontalGroup(jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLayout.createSequentialGroup().addContainerGap()
                      .addComponent(RowComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 598,
                                    Short.MAX_VALUE)
                      .addContainerGap()));
        jPanelLayout.setVerticalGroup(jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLayout.createSequentialGroup().addContainerGap()
                      .addComponent(RowComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 127,
                                    Short.MAX_VALUE)
                      .addContainerGap()));

        jSplitPane.setTopComponent(jPanel);

        // The divider starts 350 pixels from the left, and any extra width is shared equally
        // between the two sides.
        jSplitPane2.setDividerLocation(350);
        jSplitPane2.setResizeWeight(0.5);

        GroupLayout jColumnPanelLayout = new GroupLayout(jColumnPanel);
        jColumnPanel.setLayout(jColumnPanelLayout);
        jColumnPanelLayout.setHorizontalGroup(jColumnPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jColumnPanelLayout.createSequentialGroup().addContainerGap()
                      .addComponent(ColumnComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 329,
                                    Short.MAX_VALUE)
                      .addContainerGap()));
        jColumnPanelLayout.setVerticalGroup(jColumnPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jColumnPanelLayout.createSequentialGroup().addContainerGap()
                      .addComponent(ColumnComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 120,
                                    Short.MAX_VALUE)
                      .addContainerGap()));

        jSplitPane2.setLeftComponent(jColumnPanel);

        GroupLayout jTransColumnPanelLayout = new GroupLayout(jTransColumnPanel);
        jTransColumnPanel.setLayout(jTransColumnPanelLayout);
        jTransColumnPanelLayout.setHorizontalGroup(jTransColumnPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jTransColumnPanelLayout.createSequentialGroup().addContainerGap()
                      .addComponent(TransColumnComponentWithTitlebar, GroupLayout.DEFAULT_SIZE,
                                    242, Short.MAX_VALUE).addContainerGap()));
        jTransColumnPanelLayout.setVerticalGroup(jTransColumnPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jTransColumnPanelLayout.createSequentialGroup().addContainerGap()
                      .addComponent(TransColumnComponentWithTitlebar, GroupLayout.DEFAULT_SIZE,
                                    120, Short.MAX_VALUE).addContainerGap()));

        jSplitPane2.setRightComponent(jTransColumnPanel);

        jSplitPane.setRightComponent(jSplitPane2);

        // The outer split fills this whole panel and prefers a size of 620 by 300.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE));
    }
    /**
     * These are created by field initializers before initComponents and initUI run, so both
     * methods can use them.
     */
    private SearchField _jFilterCtl = new SearchField();
    private JTextPane _jTextArea = new JTextPane();
    private Component _findPane;
    /**
     * Package-private. It is set in initUI and used by the search listener.
     */
    TextComponentSearchSupport _textSearchComponent;

    /**
     * Background loader for one output attribute. construct must run off the event thread, since
     * SwingUtilities.invokeAndWait throws when called from it, and it returns the row list.
     * finished reads that list through getValue and applies it to the components. _success and _ex
     * carry the outcome from construct to finished.
     */
    private class LoadUI extends SwingWorker {
        /**
         * Shadows the outer field, so each worker keeps the attribute it was started for. finished
         * compares that attribute with the parent's selection.
         */
        private TextTransformationOutputAttributeType _outputAttribute;
        private String _sourceColumnName;
        private String _xformColumnName;
        private Exception _ex = null;
        private boolean _success = false;

        public LoadUI(TextTransformationOutputAttributeType outputAttribute) {
            _outputAttribute = outputAttribute;
            // Both titles stay null unless construct reaches a non-null attribute, and null titles
            // make finished clear the labels.
            _sourceColumnName = null;
            _xformColumnName = null;
        }

        /**
         * Always returns a non-null list. After an exception it returns whatever vRows held at
         * that point, and finished ignores it because _success is false.
         */
        public Object construct() {
            List<BuildTextNode.Features> vRows = new ArrayList<BuildTextNode.Features>();
            try {
                if (_outputAttribute != null) {
                    // The panel's components and _rowModels are changed on the event thread only.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            ColumnComponentWithTitlebar.setLabel((String)null);
                            ColumnComponentWithTitlebar.repaint();
                            _jTextArea.setText("");
                            _xformTableWithToolbar.getCompToolbar().setLabel((String)null);
                            _xformTableWithToolbar.getCompToolbar().repaint();
                            // Emptying the token table keeps it from showing a previous
                            // attribute's tokens while the new one loads.
                            _xformTableWithToolbar.resetNiceTableModel(new TransformTableModel(null));
                        }
                    });
                    // A token element takes priority, and the theme is checked only when no token
                    // element exists. In either case rows are expected only when the inner token
                    // has a feature table.
                    TransformationTokenType transToken = _outputAttribute.getTransformationElement().getToken();
                    TextTransformationType.Theme transTheme = _outputAttribute.getTransformationElement().getTheme();
                    boolean hasTokens = false;
                    if (transToken != null) {
                        hasTokens = (transToken.getToken().getFeatureTable() != null);
                    } else if (transTheme != null) {
                        hasTokens = (transTheme.getToken().getFeatureTable() != null);
                    }
                    if (hasTokens) {
                        // One placeholder row is shown while loading. It is copied into the final
                        // loadingRows because the anonymous Runnable cannot capture vRows, which
                        // is reassigned below.
                        vRows.add(new BuildTextNode.Features(DialogsLrb.get("BUILDTEXT_LOADING"), null,
                                                            null));
                        final List<BuildTextNode.Features> loadingRows = vRows;
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                _rowModels = new OutputTableModel(loadingRows);
                                _rowTableWithToolbar.resetNiceTableModel(_rowModels);
                            }
                        });
                        // This fetch runs on the worker thread, so the event thread stays free
                        // while it runs.
                        vRows = BuildTextNode.loadFeatures(_context, _outputAttribute);
                        // An empty result becomes a single message row. The theme wording is used
                        // whenever transTheme is non-null, even if a token element decided
                        // hasTokens; otherwise the token wording is used.
                        if (vRows.isEmpty()) {
                            if (transTheme != null) {
                                vRows.add(new BuildTextNode.Features(DialogsLrb.get("BUILDTEXT_NODE_NO_THEME_GENERATED"), null,
                                                                    null));
                            } else {
                                vRows.add(new BuildTextNode.Features(DialogsLrb.get("BUILDTEXT_NODE_NO_TOKEN_GENERATED"), null,
                                                                    null));
                            }
                        }
                    } else {
                        vRows.add(new BuildTextNode.Features(DialogsLrb.get("BUILDTEXT_OUTPUT_NOT_AVAILABLE"), null,
                                                            null));
                    }
                    // In finished, the source column name titles the text pane and the attribute
                    // name titles the token table.
                    _sourceColumnName = _outputAttribute.getSource();
                    _xformColumnName = _outputAttribute.getName();
                } else {
                    // With no attribute selected there is one message row, and both titles stay
                    // null.
                    vRows.add(new BuildTextNode.Features(DialogsLrb.get("BUILDTEXT_NOT_XFORMED_COLUMN"), null,
                                                        null));
                }
                _success = true;
            } catch (Exception ex) {
                _ex = ex;
                _success = false;
            }
            return vRows;
        }

        /**
         * Drops the result when the parent dialog now selects an attribute with a different name,
         * so a slow earlier load cannot overwrite a newer one. Each check applies only when the
         * parent is that panel type and has a selection, and with no parent every result is
         * applied.
         */
        public void finished() {
            if (_parent != null) {
                if (_parent instanceof BuildTextPanel) {
                    TextTransformationOutputAttributeType currentSelectedAttribute =
                        ((BuildTextPanel)_parent).getSelectedTextTransformationOutputAttribute();
                    if (currentSelectedAttribute != null &&
                        !currentSelectedAttribute.getName().equals(_outputAttribute.getName()))
                        return;
                }
                if (_parent instanceof ApplyTextPanel) {
                    TextTransformationOutputAttributeType currentSelectedAttribute =
                        ((ApplyTextPanel)_parent).getSelectedTextTransformationOutputAttribute();
                    if (currentSelectedAttribute != null &&
                        !currentSelectedAttribute.getName().equals(_outputAttribute.getName()))
                        return;
                }
                if (_parent instanceof TextPanel) {
                    TextTransformationOutputAttributeType currentSelectedAttribute =
                        ((TextPanel)_parent).getSelectedTextTransformationOutputAttribute();
                    if (currentSelectedAttribute != null &&
                        !currentSelectedAttribute.getName().equals(_outputAttribute.getName()))
                        return;
                }
            }
            // Applying rows is wrapped too, so a failure while updating the components also opens
            // the error dialog instead of escaping.
            try {
                if (_success && _ex == null) {
                    List<BuildTextNode.Features> vRows = (List<BuildTextNode.Features>)getValue();
                    // The new model replaces the loading placeholder. The token table and text
                    // pane are cleared because the old row selection no longer applies.
                    _rowModels = new OutputTableModel(vRows);
                    _rowTableWithToolbar.resetNiceTableModel(_rowModels);
                    _xformTableWithToolbar.resetNiceTableModel(new TransformTableModel(null));
                    _jTextArea.setText("");
                    // Re-applies the ascending sort on the case-id column to the new model.
                    _rowTableWithToolbar.getNiceTable().setSortColumn(0, true);

                    // Null names, as when no attribute is selected, clear the titles.
                    ColumnComponentWithTitlebar.setLabel(_sourceColumnName != null ? new JLabel(_sourceColumnName) : null);
                    ColumnComponentWithTitlebar.repaint();

                    _xformTableWithToolbar.getCompToolbar().setLabel(_xformColumnName != null ? new JLabel(_xformColumnName) : null);
                    _xformTableWithToolbar.getCompToolbar().repaint();
                } else {
                    // Reports the exception captured in construct, using the node edit error
                    // message.
                    ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex,
                                                        DialogsLrb.get("ERROR_TITLE"),
                                                        DialogsLrb.get("BUILDTEXT_NODE_EDIT_ERROR_MESG"),
                                                        null);
                }
            } catch (Exception e) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                    DialogsLrb.get("ERROR_TITLE"),
                                                    DialogsLrb.get("BUILDTEXT_NODE_EDIT_ERROR_MESG"),
                                                    null);
            }
            enableControls();
        }

    }

    /**
     * Header array shared by every OutputTableModel. initUI may overwrite slot 0 with the case
     * attribute name before the first model is built.
     */
    private String[] _outputColumnNames =
        { DialogsLrb.get("BUILDTEXT_COLUMN_CASEID") };
    private int[] _outputColumnWidths = { 150 };
    /**
     * Only column 0 is visible, since the column count is 1. OUTPUT_FEATURES and OUTPUT_COLUMN are
     * keys beyond that count, so the table never asks for them, and the selection listener reads
     * them through getValueAt to get a row's token list and text.
     */
    private static final int OUTPUT_CASEID = 0;
    private static final int OUTPUT_COLUMN_COUNT = 1;
    private static final int OUTPUT_FEATURES = 99;
    private static final int OUTPUT_COLUMN = 100;

    /**
     * Read-only view over a list of Features rows, where null data means zero rows.
     */
    private class OutputTableModel extends GenericBaseTableModel {
        private List<BuildTextNode.Features> _data = null;
        public OutputTableModel(List<BuildTextNode.Features> data) {
            super();
            _data = data;
            setColumnIdentifiers(_outputColumnNames);
            // getRowCount here is the override, which reads the _data assigned just above, so the
            // base model is given the list size.
            setRowCount(getRowCount());
            setColumnCount(OUTPUT_COLUMN_COUNT);
        }

        @Override
        public int getRowCount() {
            return ((_data == null) ? 0 : _data.size());
        }

        /**
         * The column type follows the runtime class of row 0's value, so an Integer case id makes
         * the column Integer. With no rows, getValueAt returns null and the type falls back to
         * String.
         */
        public Class getColumnClass(int column) {
            Object value = getValueAt(0, column);
            if (value == null)
                return String.class;
            return value.getClass();
        }
        
        public Object getValueAt(int row, int column) {
            // Returning null for empty data protects getColumnClass, which asks for row 0 even
            // when there are no rows.
            if (_data == null || _data.size() == 0)
                return null;
            BuildTextNode.Features attribute = _data.get(row);
            Object value = null;
            switch (column) {
            case OUTPUT_CASEID:
                value = attribute.getCaseId();
                break;
            case OUTPUT_FEATURES:
                value = attribute.getFeatures();
                break;
            case OUTPUT_COLUMN:
                value = attribute.getColumn();
                break;
            // An unknown column trips the assertion only when assertions are enabled; otherwise
            // null is returned.
            default:
                assert false: ("Out of bounds column");
                break;
            }
            return value;
        }
    }
    
    /**
     * Headers for the token table: the token text, then its frequency.
     */
    private String[] _transformColumnNames =
        { DialogsLrb.get("BUILDTEXT_COLUMN_ATTRIBUTE"),
          DialogsLrb.get("BUILDTEXT_COLUMN_FREQUENCY") };
    private int[] _transformColumnWidths = { 150, 100 };
    private static final int TRANSFORM_ATTRIBUTE = 0;
    private static final int TRANSFORM_FREQUENCY = 1;
    private static final int TRANSFORM_COLUMN_COUNT = 2;

    /**
     * Read-only view over one row's token statistics. Null data means zero rows, which is how this
     * table is cleared.
     */
    private class TransformTableModel extends GenericBaseTableModel {
        private List<AbstractTextNode.Statistics> _data = null;
        
        public TransformTableModel(List<AbstractTextNode.Statistics> data) {
            super();
            _data = data;
            setColumnIdentifiers(_transformColumnNames);
            setRowCount(getRowCount());
            setColumnCount(TRANSFORM_COLUMN_COUNT);
        }

        @Override
        public int getRowCount() {
            return ((_data == null) ? 0 : _data.size());
        }

        /**
         * Column types are fixed, String for tokens and Integer for frequency, and any other
         * column gets null.
         */
        public Class getColumnClass(int column) {
            if (column == TRANSFORM_ATTRIBUTE) {
                return String.class;
            } else if (column == TRANSFORM_FREQUENCY) {
                return Integer.class;
            }
            return null;
        }

        public Object getValueAt(int row, int column) {
            // Bounds are checked only when assertions are enabled, but the empty check below still
            // returns null for an empty list.
            assert row >= 0 && row < getRowCount() : "row out of bounds!";
            assert column >= 0 && column < getColumnCount() : "column out of bounds";
            if (_data == null || _data.size() == 0)
                return null;
            AbstractTextNode.Statistics attribute = _data.get(row);
            Object value = null;
            switch (column) {
            case TRANSFORM_ATTRIBUTE:
                value = attribute.getToken();
                break;
            case TRANSFORM_FREQUENCY:
                value = attribute.getValue();
                break;
            default:
                assert false: ("Out of bounds column");
                break;
            }
            return value;
        }
    }

}
