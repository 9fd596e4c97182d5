/*
 * A wizard page lists the available numeric and character aggregate functions in two checkbox
 * tables and, on validation, stores the checked names in the wizard model. initUI wraps each table
 * in a scroll pane, gives it a fresh table model filled from DatabaseMetadataUtils, and turns
 * sorting on. Each row is a Pair of function name and Boolean checked flag. doValidation reads the
 * Pairs back, collects the names whose flag is TRUE, passes both lists to the model, and blocks
 * the step with an error dialog when both lists are empty. On entry the page keeps the wizard in
 * must-finish mode.
 */
package oracle.dmt.dataminer.workflow.dialog.aggregate;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.controls.GenericTableCheckBoxLabel;
import oracle.dmt.dataminer.controls.GenericTableCheckBoxLabelTableModel;
import oracle.dmt.dataminer.controls.PairComparator;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Ide;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.util.Pair;

/**
 * Step page for choosing which functions should be applied to columns.
 * The selected numerical and character functions are passed on through the AggregationWizardModel.
 */
public class AggregationWizardFunctionsPage extends AbstractAggregationWizardPage implements DataminerGUIPanel {
    
    /**
     * Construction and init.
     */
    @SuppressWarnings("unchecked")
    public AggregationWizardFunctionsPage() {
        // initRes must run after initComponents because it sets resource text on the labels and
        // title bars created there, replacing the literal placeholder text.
        initComponents();
       
        initRes();
    }
    
    
    /**
     * Init UI components.
     */
    private void initComponents() {
        
        

        // Only the containers are created here; the function tables are placed into them later by
        // initUI.
        jNumFunctionsComponent = new ComponentWithTitlebar();
        jLblNumFunctions = new JLabel();
        jLblTitle = new JLabel();
        jLblChar = new JLabel();
        jCatFunctionsComponent = new ComponentWithTitlebar();

        // Placeholder text; initRes replaces it with the resource string.
        jLblNumFunctions.setText("Numerical:");

        jLblTitle.setHorizontalAlignment(SwingConstants.CENTER);
        jLblTitle.setText("Select one or more functions to apply");

        jLblChar.setText("Character:");

        // Horizontally, the title and the two labels follow the container gap, with the labels
        // indented a further 10 pixels; both function panels are inset 30 pixels on the left and
        // 32 on the right and stretch to the available width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLblTitle, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLblChar, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLblNumFunctions, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 299, Short.MAX_VALUE)))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jNumFunctionsComponent,  GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE)
                    .addComponent(jCatFunctionsComponent,  GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE))
                .addGap(32, 32, 32))
        );
        // Vertically the order is title, numeric label, numeric panel (preferred height 184, can
        // grow), character label, character panel (preferred height 88, can grow).
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLblTitle)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLblNumFunctions)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jNumFunctionsComponent, GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(jLblChar)
                .addGap(18, 18, 18)
                .addComponent(jCatFunctionsComponent, GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE)
                .addGap(29, 29, 29))
        );
    }
    
    private ComponentWithTitlebar<JComponent> jNumFunctionsComponent;
    private ComponentWithTitlebar<JComponent> jCatFunctionsComponent;
    private JLabel jLblNumFunctions;
    private JLabel jLblTitle;
    private JLabel jLblChar;
    /**
     * Created by field initializers, which run before the constructor body, so the tables already
     * exist when the inner table models read them in initUI.
     */
    private GenericTableCheckBoxLabel _jNumFunctionTable = new GenericTableCheckBoxLabel(0);
    private GenericTableCheckBoxLabel _jCharFunctionTable = new GenericTableCheckBoxLabel(0);    


    
    /**
     * Init UI resources.
     */
    @Override
    public void initRes() {
        jLblTitle.setText(AggregateDialogsLrb.get("AGGREGATE_WIZ_FUNCTIONS_PAGE_TITLE"));
        jLblChar.setText(AggregateDialogsLrb.get("AGGREGATE_WIZ_FUNCTIONS_PAGE_CHARACTER"));
        jLblNumFunctions.setText(AggregateDialogsLrb.get("AGGREGATE_WIZ_FUNCTIONS_PAGE_NUMERICAL"));
        // Both title bars get the same resource label.
        this.jCatFunctionsComponent.setLabel(new JLabel(AggregateDialogsLrb.get("AGGREGATE_WIZ_FUNCTIONS_PAGE_FUNCION")));
        this.jNumFunctionsComponent.setLabel(new JLabel(AggregateDialogsLrb.get("AGGREGATE_WIZ_FUNCTIONS_PAGE_FUNCION")));
    }

    
    @Override
    public void initUI() {
        // Each table is wrapped in its own scroll pane; setFillsViewportHeight makes the table
        // fill the whole viewport even when it has few rows.
        jNumFunctionsComponent.setComponent(new JScrollPane(_jNumFunctionTable));
        jCatFunctionsComponent.setComponent(new JScrollPane(_jCharFunctionTable));
        
        _jNumFunctionTable.setFillsViewportHeight(true);
        _jCharFunctionTable.setFillsViewportHeight(true);
        
        // Each model constructor binds itself to its table through uiTable, so the model can save
        // and restore that table's selection in setValueAt.
        this._jNumFunctionTable.setModel(new NumericalFunctions());        
        // Sorting uses getColumnSortComparator, which returns the shared PairComparator for the
        // function column.
        this._jNumFunctionTable.setSorted(true);
        this._jCharFunctionTable.setModel(new CharacterFunctions());        
        this._jCharFunctionTable.setSorted(true);
                      
    }



    
    /**
     * Which client property value should be reset to "null" if leaving the page.
     * 
     * @return client property key
     */
    public String getPageDirtyKey() {
        
        // Evaluates to "functionsDirty".
        return AggregationWizard.KEY_FUNCTIONS_PAGE_DIRTY; 
        
            
    }
    
        
    /**
     * The validation message.
     */
    @Override
    protected String getValidationMessage() {
        
        return AggregateDialogsLrb.get("AGGREGATE_WIZ_FUNCTIONS_PAGE_VALIDATION_MESSAGE");
    
        
    }

    @Override    
    protected void onEntryAfterInit(TraversableContext context) {
        super.onEntryAfterInit(context);
        // Re-applies the must-finish setting on the wizard that runWizard stored in the model,
        // each time the page is entered.
        this.getModel(getTraversableContext()).getWizard().setMustFinish(true);
    }

    /**
     * The validation dialog title.
     */
    @Override
    protected String getValidationTitle() {
        
        return AggregateDialogsLrb.get("AGGREGATE_WIZ_FUNCTIONS_PAGE_VALIDATE_TITLE");
        
    }

    /**
     * The validation failed message.
     */
    @Override
    protected String getValidationFailedMessage() {
        
        return AggregateDialogsLrb.get("AGGREGATE_WIZ_FUNCTIONS_PAGE_VALIDATION_FAILED");
    
        
    }

    /**
     * Stores the selected functions in the wizard model.
     * 
     * @param context
     * 
     * @return true if at least one function is selected
     */
    
    @SuppressWarnings("unchecked")
    @Override
    protected boolean doValidation(TraversableContext context) {
        
        int iNumOfSelecteds = 0;
        AggregationWizardModel model= this.getModel(this.getTraversableContext());
                

        // The casts rely on the models installed in initUI. The loop walks a copied Vector holding
        // the same Pair objects, so it sees the current check flags in model order, not in sorted
        // view order.
        GeneralFunctionsTableModel nTable = (GeneralFunctionsTableModel) this._jNumFunctionTable.getModel();
        List<String> selNumFunctions = new ArrayList<String>();
        for(Pair p : nTable.getDataVector()) {
            // Only an exact Boolean.TRUE counts; for example, rows ("A", TRUE) and ("B", FALSE)
            // produce the list ["A"].
            if (p.getSecond().equals(Boolean.TRUE))
                selNumFunctions.add(p.getFirst().toString());
        }
        model.setSelectedNumericFunctions(selNumFunctions);

        GeneralFunctionsTableModel cTable = (GeneralFunctionsTableModel) this._jCharFunctionTable.getModel();
        List<String> selCharFunctions = new ArrayList<String>();
        for(Pair p : cTable.getDataVector()) {
            if (p.getSecond().equals(Boolean.TRUE))
                selCharFunctions.add(p.getFirst().toString());
        }
        model.setSelectedCharFunctions(selCharFunctions);
        
        // Passes when either list has at least one entry. With one numeric and no character
        // function it returns true; with none in either list it shows the error dialog and returns
        // false, so the wizard stays on this page.
        boolean doValidationReturn = ! selNumFunctions.isEmpty() || ! selCharFunctions.isEmpty();
        if(!doValidationReturn)
              MessageDialog.error(Ide.getMainWindow(), 
                          AggregateDialogsLrb.get("AGGREGATE_WIZ_FAILURE_NO_FUNCTIONS"),
                          AggregateDialogsLrb.get("AGGREGATE_WIZ_FAILURE_TITLE"),
                          null);
        return doValidationReturn;
    
    }
    
    /**
     * A non-static inner class, so its constructor can read the page's numeric table field and
     * bind to it.
     */
    private class NumericalFunctions extends GeneralFunctionsTableModel {
        NumericalFunctions(){
            super(DatabaseMetadataUtils.AggregateFunctions.listNumericFunctions());
            this.uiTable = _jNumFunctionTable;
        }
    }
    
    /**
     * Same as NumericalFunctions, but uses the categoric function list and the character table.
     */
    private class CharacterFunctions extends GeneralFunctionsTableModel {
        CharacterFunctions(){
            super(DatabaseMetadataUtils.AggregateFunctions.listCategoricFunctions());
            this.uiTable = _jCharFunctionTable;
        }  
    }
    
    /**
     * A single header for the single column; FUNCTION is that column's index, 0.
     */
    private String[] _columnNames = { AggregateDialogsLrb.get("PI_AGGREGATE_GROUP_COLUMNS_FUNCTION_COLUMN")}; 
    private static final int COLUMN_COUNT = 1;
    private static final int FUNCTION   = 0;
    
    /**
     * Shared by every model of every page instance and assigned in the static initializer at the
     * end of the class.
     */
    private static PairComparator _comparator;
    private class GeneralFunctionsTableModel extends GenericBaseTableModel implements GenericTableCheckBoxLabelTableModel {

        private List<Pair> _functions;
        private Map<String, Pair> _functionsMap;
        protected GenericTableCheckBoxLabel uiTable;
        
        /**
         * Every function starts unchecked as a Pair of its name and FALSE, stored in both the list
         * and a name-keyed map. If a name appears twice, the list keeps both rows while the map
         * keeps only the later Pair. The row count is set from the list, and then the header and
         * the column count of 1.
         */
        GeneralFunctionsTableModel(List<String> functions){
            _functionsMap = new HashMap<String,Pair>();
            _functions = new ArrayList<Pair>(functions.size());
            for(String function:functions) {
                Pair p = new Pair(function, Boolean.FALSE);
                _functions.add(p);
                _functionsMap.put(function, p);
            }
            this.setRowCount(_functions.size());
            this.setColumnIdentifiers(_columnNames);
            this.setColumnCount(COLUMN_COUNT);
        }

        public Pair getValueAtCheckBoxColumn(int row) {
            assert row >= 0 && row < getRowCount()  : "row out of bounds!";
            return _functions.get(row);
        }

        public int getRowCount() {
            // Returns 0 while _functions is still null, which is the case until this class's
            // constructor body has assigned it.
            return _functions != null ? _functions.size() : 0;
        }
                
        @SuppressWarnings("unchecked")
        public Vector<Pair> getDataVector() {
            // The new Vector holds the same Pair instances, so callers read live flags, but adding
            // or removing elements does not change the model.
            return new Vector<Pair>(_functions);
        }

        public void setValueAt(Object value, int row, int col) {
            // only a whole-table update (row -1) refreshes the structure
            if(row!=-1) return;
            // If nothing is selected, the structure is refreshed with no selection to restore.
            int[] selectedRowsInModel = this.uiTable.getSelectedRowsInModel();
            fireTableStructureChanged();
            if (selectedRowsInModel == null || selectedRowsInModel.length == 0) {
                return;
            }
            //the table selection was cleared when the structure changed, 
            //need to restore the selection
            uiTable.setSelectedRowsInModel(selectedRowsInModel);
        }


        /**
         * The cell value is the whole Pair, name and flag together, rather than only the name; any
         * column other than FUNCTION yields null when assertions are disabled.
         */
        public Object getValueAt(int row, int column){
              assert column >= 0 && column < getColumnCount() : "column out of bounds!";
              assert row >= 0 && row < getRowCount()  : "row out of bounds!";
              Pair res = null;
              switch (column){
                case FUNCTION:
                  res = getValueAtCheckBoxColumn(row);
                  break;
                default :
                  assert false : "Out of bounds column when accessing items";
              }
              return res;        
        }
        
        /**
         * Only the FUNCTION column uses the shared PairComparator; any other index falls back to
         * the superclass comparator.
         */
        public Comparator getColumnSortComparator(int column) {
            switch (column) {
            case FUNCTION:
                return _comparator;
            }
            return super.getColumnSortComparator(column);
        }

        @SuppressWarnings("unchecked")
        public Class getColumnClass(int columnIndex) {
            return String.class;
        }

        public TableModel getModel(){
            return this;
        }
        

        /**
         * Since FUNCTION is the only column, every cell is editable.
         */
        public boolean isCellEditable(int row, int column) {
            return column == FUNCTION;
        }
        
    }
    
    static {
           // Runs once at class load, before any instance can sort a table.
           _comparator = new PairComparator();
       }



}
