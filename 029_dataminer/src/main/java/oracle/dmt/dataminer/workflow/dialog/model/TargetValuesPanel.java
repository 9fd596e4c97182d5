/*
 * Displays a read-only, sorted, single-column table of a target's values, either strings or
 * numbers, with the target's name and data type above it and a search field that filters the rows.
 * The constructor picks which list of the TargetValues to show and wraps it in the inner
 * TargetValueTableModel, then initComponents, initRes and initUI build the layout, labels and
 * table in that order. Each search event builds a new filtered model from the full original model
 * and swaps it into the table, so an earlier filter never narrows a later one. Numeric values are
 * formatted to text both for display and for matching.
 */
package oracle.dmt.dataminer.workflow.dialog.model;

import java.awt.Dimension;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.workflow.xmlschema.TargetValues;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Ide;
import oracle.ide.util.ResourceUtils;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.javatools.ui.search.SearchMatcher;

public class TargetValuesPanel extends JPanel implements DataminerGUIPanel {
    
    
    /**
     * flag for whether the target values to be displayed is strings or not
     */
    boolean _targetsAreStrings = true;

    /**
     * A single table is reused for every model; setupTable swaps models into it instead of
     * replacing the component.
     */
    private GenericTable jtargetValuesGenericTable = new GenericTable();

    //used for a text filter on what items are shown in the table.
    private JComponent _findPane;
    private SearchField _searchField;

    private String _targetName;
    private String _targetDataType;


    /**
     * Header for the model's one column, shared by every model instance, including filtered
     * copies, because the inner class reads this outer field.
     */
    private String[] _colNames = {DialogsLrb.get("TARGET_VALUES_DIALOG_TARGET_VALUES")};

    /**
     * Full, unfiltered model built in the constructor; every filter starts from it.
     */
    private TargetValueTableModel _targetTableModel = null;
    /**
     * Latest filtered copy shown in the table; null until the first search event.
     */
    private TargetValueTableModel _currentTargetTableModel = null;

    /**
     * Creates new form TargetValuesPanel
     */
    public TargetValuesPanel(String targetName, String targetDataType, TargetValues targetValues) {
        _targetName = targetName;
        _targetDataType = targetDataType;
        
        // Numbers win when both lists are non-empty, and a null or empty list counts as absent.
        // Example: 3 numbers and 2 strings give a numeric model with 3 rows.
        if ((targetValues.getTargetValueNumber() != null) && (targetValues.getTargetValueNumber().size() > 0)) {
            _targetsAreStrings = false;
            _targetTableModel = new TargetValueTableModel(targetValues, false);
        } else if ((targetValues.getTargetValueString() != null) && (targetValues.getTargetValueString().size() > 0)) {
            _targetsAreStrings = true;
            _targetTableModel = new TargetValueTableModel(targetValues, true);
        } else {
            //neither target values are set so use an empty string model
            _targetTableModel = new TargetValueTableModel(new TargetValues(), true);
        }
        
        // Order matters: initRes and initUI dereference the labels created by initComponents, and
        // initUI needs _targetTableModel, which is set above.
        initComponents();
        initRes();
        initUI();
    }

    /**
     * Creates the header labels and the titled table container and lays them out with GroupLayout:
     * one row of name and type pairs above the container, which stretches in both directions. The
     * label texts set here are replaced by initRes and initUI.
     */
    private void initComponents() {
        _jTargetValueComponent = new ComponentWithTitlebar<JComponent>();
        _jTargetNameLabel = new JLabel();
        _jTargetNameValue = new JLabel();
        _jTargetDataTypeLabel = new JLabel();
        _jTargetDataTypeValue = new JLabel();

        _jTargetNameLabel.setText("Target:");
        _jTargetNameValue.setText("Churn");
        _jTargetDataTypeLabel.setText("Data Type:");
        _jTargetDataTypeValue.setText("VARCHAR2");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(_jTargetValueComponent, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(_jTargetNameLabel, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(_jTargetNameValue, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(_jTargetDataTypeLabel, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(_jTargetDataTypeValue, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(_jTargetNameLabel)
                    .addComponent(_jTargetNameValue)
                    .addComponent(_jTargetDataTypeLabel)
                    .addComponent(_jTargetDataTypeValue))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(_jTargetValueComponent, GroupLayout.DEFAULT_SIZE, 253, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    // Variables declaration - do not modify                     
    private JLabel _jTargetDataTypeLabel;
    private JLabel _jTargetDataTypeValue;
    private JLabel _jTargetNameLabel;
    private JLabel _jTargetNameValue;
    private ComponentWithTitlebar<JComponent> _jTargetValueComponent;

    /**
     * Fills the titled container with the scrolling table and the filter bar, loads the full model
     * and shows the real name and data type. The constructor calls it after initComponents.
     */
    public void initUI() {
        JScrollPane jScrollPane1 = new JScrollPane(jtargetValuesGenericTable);
        // Makes the table fill the scroll pane's height even when it has few or no rows.
        jtargetValuesGenericTable.setFillsViewportHeight(true);
        _jTargetValueComponent.setComponent(jScrollPane1);
        _jTargetValueComponent.setLabel(new JLabel(DialogsLrb.get("TARGET_VALUES_DIALOG_TARGET_VALUES_TABLE")));

        ControlBar cbar = new ControlBar();
        installItemFilterActions(cbar);
        _jTargetValueComponent.setControlBar(cbar);

        setupTable(_targetTableModel);
        _jTargetNameValue.setText(_targetName);
        _jTargetDataTypeValue.setText(_targetDataType);
        
        // An empty name hides all four header labels; a null name would throw here.
        if (_targetName.length() == 0) {
            //don't show name and data type
            _jTargetNameValue.setVisible(false);
            _jTargetNameLabel.setVisible(false);
            _jTargetDataTypeLabel.setVisible(false);
            _jTargetDataTypeValue.setVisible(false);
        }
    }

    /**
     * Puts the search field in a horizontal box on the control bar and fixes its width while
     * keeping the field's natural height.
     */
    private void installItemFilterActions(ControlBar cbar) {
        _findPane = new Box(BoxLayout.LINE_AXIS);
        _searchField = searchField();
        _findPane.setName("Find");
        _findPane.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        _findPane.add(_searchField);

        // Example: a natural size of 200x24 becomes a preferred and maximum size of 145x24 and a
        // minimum of 80x24.
        Dimension size1 = _findPane.getPreferredSize();
        Dimension dim = derive(size1, 145);
        Dimension dim2 = derive(size1, 80);
        _findPane.setPreferredSize(dim);
        _findPane.setMaximumSize(dim);
        _findPane.setMinimumSize(dim2);

        cbar.add(_findPane);
    }


    /**
     * Builds a filter-style field that searches as the user types; both the search event and the
     * category-change event feed the same text into processFilter.
     */
    private SearchField searchField() {
        SearchField filter = new SearchField();
        filter.setStyle(SearchField.Style.FILTER);
        filter.setAutoFind(true);
        filter.setPrompt(InspectorArb.getString(34));
        // Clearing the field also fires an event, so the table is refiltered from the full model.
        filter.setNotifyOnEmptySearch(true);

        filter.addSearchListener(new SearchListener() {
                    public void searchPerformed(SearchEvent event) {
                        String searchText = event.getSearchText();
                        processFilter(searchText);
                    }

                    public void searchCategoryChanged(SearchEvent event) {
                        String searchText = event.getSearchText();
                        processFilter(searchText);
                    }
                });

        return filter;
    }

    /**
     * Applies localized text with a trailing colon to the name and data type labels, passing each
     * label with its value label to ResourceUtils.resLabel.
     */
    public void initRes() {
        ResourceUtils.resLabel(_jTargetNameLabel, _jTargetNameValue,
                               DialogsLrb.get("TARGET_VALUES_DIALOG_TARGET") + ":");

        ResourceUtils.resLabel(_jTargetDataTypeLabel, _jTargetDataTypeValue,
                               DialogsLrb.get("TARGET_VALUES_DIALOG_TARGET_DATA_TYPE") + ":");
    }

    /**
     * Keeps the height of orig and replaces only its width; orig itself is not changed.
     */
    private Dimension derive(Dimension orig, int width) {
        return new Dimension(width, orig.height);
    }
    
    /**
     * Always filters the full _targetTableModel, never the current copy, so typing es and then
     * deleting back to e widens the rows again. If the copy cannot be built, the error dialog is
     * shown and the table keeps its previous model.
     */
    private void processFilter(String searchText) {
        try {
            _currentTargetTableModel = _targetTableModel.getfilteredCopy(searchText);
            setupTable(_currentTargetTableModel);
        } catch (Exception newex) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), newex,
                                                DialogsLrb.get("TARGET_VALUES_DIALOG_FILTER_ERROR_TITLE"),
                                                DialogsLrb.get("TARGET_VALUES_DIALOG_FILTER_ERROR_MESG"),
                                                null);
        }
    }

    /**
     * Runs for the first model and for every filtered copy, so sorting on the single column and
     * multiple-interval selection are re-applied after each swap.
     */
    private void setupTable(TargetValueTableModel tableModel) {
        //setup the generic table
        jtargetValuesGenericTable.setModel(tableModel);
        jtargetValuesGenericTable.setSorted(true);
        jtargetValuesGenericTable.setSortColumn(0, true);
        jtargetValuesGenericTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    /**
     * Read-only one-column model backed by either a string list or a double list, chosen by the
     * constructor flag; the list that is not chosen stays null.
     */
    class TargetValueTableModel extends GenericBaseTableModel {
        private List<String> _stringData;
        private List<Double> _numberData;
        private boolean _isStringTargetValues = true;

        /**
         * Used both to display numbers and to match them when filtering, so a search sees the same
         * text the user sees.
         */
        private NumberFormat _labelNumericalFormat = NumericFormat.getInstance(true, 8, 0, 0);

        
        /**
         * Index of the only column; getValueAt returns null for any other column.
         */
        public static final int VALUE = 0;

        private final int COLUMN_COUNT = 1;

        /**
         * Keeps the list from targetValues itself, so that list must be non-null for the chosen
         * kind. The row count comes from its size, while cell values come from getValueAt rather
         * than from stored cells.
         */
        public TargetValueTableModel(TargetValues targetValues, boolean isStringTargetValues) {
            _isStringTargetValues = isStringTargetValues;
            if (_isStringTargetValues) {
                _stringData = targetValues.getTargetValueString();
                setRowCount(_stringData.size());
            } else {
                _numberData = targetValues.getTargetValueNumber();
                setRowCount(_numberData.size());
            }

            setColumnIdentifiers(_colNames);
            setColumnCount(COLUMN_COUNT);
        }

        /**
         * Every cell is text, since numbers are formatted before they are returned.
         */
        public Class<?> getColumnClass(int col) {
            return String.class;
        }

        public boolean isCellEditable(int row, int columnIndex) {
            return false;
        }

        /**
        @return the value as a string
        */
        public Object getValueAt(int row, int column) {
            Object value = null;
            
            if (VALUE == column) {
                if (_isStringTargetValues) {
                    value = _stringData.get(row);
                }
                else {
                    // Numbers are returned as their formatted text, the same text the number
                    // filter compares against.
                    value = _labelNumericalFormat.format(_numberData.get(row)) + "";
                }
            }
            
            return value;            
        }

        /**
         * Keeps the strings that contain the search text, in their original order, and wraps them
         * in a new string model. Example: Yes, No and Maybe filtered by es keep only Yes.
         */
        private TargetValueTableModel getFilteredStringCopy(SearchMatcher filterMatcher) {
            List<String> filterResults = new ArrayList<String>();
            List<String> targetValues = getStringData();
            for (String targetValue : targetValues) {
                if (filterMatcher.matches(targetValue)) {
                    filterResults.add(targetValue);
                }
            }
            
            TargetValues tvWrapper = new TargetValues();
            tvWrapper.getTargetValueString().addAll(filterResults);

            return new TargetValueTableModel(tvWrapper, true);
        }


        /**
         * Matches on each value's formatted text but keeps the original Double, so the new numeric
         * model formats it the same way when it is shown.
         */
        private TargetValueTableModel getFilteredNumberCopy(SearchMatcher filterMatcher) {
            List<Double> filterResults = new ArrayList<Double>();
            List<Double> targetValues = getNumberData();
            for (Double targetValue : targetValues) {
                String formattedTargetValue = _labelNumericalFormat.format(targetValue);
                if (filterMatcher.matches(formattedTargetValue)) {
                    filterResults.add(targetValue);
                }
            }
            
            TargetValues tvWrapper = new TargetValues();
            tvWrapper.getTargetValueNumber().addAll(filterResults);

            return new TargetValueTableModel(tvWrapper, false);
        }

        
        /**
         * Apply a filter on the target value model.
         * @param value
         * @return the filtered result
         */
        public TargetValueTableModel getfilteredCopy(String value) throws Exception {
            // The assert only runs when assertions are enabled.
            assert (value != null) : "value filter must be non null";            
            SearchMatcher filterMatcher = SearchMatcher.getSubstringMatcher(value, true);
            // The flag picks the list, so the copy is always the same kind as this model.
            if (_isStringTargetValues) {
                return getFilteredStringCopy(filterMatcher);
            }
            
            return getFilteredNumberCopy(filterMatcher);
        }

        
        
        /**
        @return the data
        */
        public List<String> getStringData() {
            // Returns the backing list itself, which is null in a numeric model.
            return _stringData;
        }
        

        /**
        @return the data
        */
        public List<Double> getNumberData() {
            // Null in a string model.
            return _numberData;
        }
    }
}
