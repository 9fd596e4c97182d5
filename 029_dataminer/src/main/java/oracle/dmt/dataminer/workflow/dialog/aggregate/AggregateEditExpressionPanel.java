/*
 * Edits a single group-by SQL expression for an aggregation, either for the aggregation node as a
 * whole (first constructor, using the cached node data) or for one aggregation element under a
 * main group-by (other constructors). The text area is seeded from the grouping element, can be
 * rewritten through the expression builder, and is validated by running generated SQL inside a
 * PL/SQL DBMS_SQL block on a fresh database connection. doWork commits the trimmed text,
 * upper-cased unless it is double-quoted, back into the grouping element. Wizard mode hides the
 * Validate button and skips database validation.
 */
package oracle.dmt.dataminer.workflow.dialog.aggregate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.expressionbuilder.AggregateMainGroupBy;
import oracle.dmt.dataminer.expressionbuilder.ExpressionBuilderDialog;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.workflow.dialog.data.DataConsumerPanel;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.DataProvider;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElementType;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElements;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.GroupingElementType;
import oracle.ide.Context;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

/**
 * Edit group-by expression.
 */
public class AggregateEditExpressionPanel
    extends JPanel
    implements DataminerGUIPanel, DataConsumerPanel, AggregateValidation {

    /** The dialog context. */
    private Context _context;

    /** group by element of main group by clause. */
    private GroupingElementType _mainGroupByElement;

    /** Group by element for attached group by element. */
    private GroupingElementType _currentGroupByElement;

    /** Supporting AggregationNode root DataProvider model */
    private AggregationNodeType _cachedAggregationNodeData;

    /** The current aggregation element being edited. */
    private AggregationElementType _currentAggregationElement;

    /** The parent node. */
    private DataProvider _parentNode;

    /** whether invoked from the wizard or not **/
    private Boolean _wizard = Boolean.FALSE;

    /**
     * Constructor for CREATING NEW group by element.
     *    
     * @param context
     * @param parentDataProviderNode : Aggregation Node data provider
     * @param aggregationNodeType
     * @param groupByElement
     */
    public AggregateEditExpressionPanel(Context context, DataProvider parentDataProviderNode,
                                        AggregationNodeType aggregationNodeType,
                                        GroupingElementType groupByElement) {
        // Leaves _mainGroupByElement and _currentAggregationElement null, so isValidExpression
        // takes the cached-node branch and updatePanelStatus inspects the node's aggregation
        // elements.
        super();
        this._context = context;
        this._parentNode = parentDataProviderNode;
        this._currentGroupByElement = groupByElement;
        this._cachedAggregationNodeData = aggregationNodeType;
        // Order matters: initComponents creates jBtnValidate and the titlebar that initRes and
        // initUI dereference, so calling them first would throw a NullPointerException.
        initComponents();
        initRes();
        initUI();
    }

    /**
     * Constructor for CREATING new or EDITING existing group by element for attached aggregation element.
     *    
     * @param context
     * @param parentDataProviderNode parent AggregationNode's data provider
     * @param currentAggregationElement
     * @param mainGroupByElement
     * @param groupByElement
     */
    public AggregateEditExpressionPanel(Context context, DataProvider parentDataProviderNode,
                                        AggregationElementType currentAggregationElement,
                                        GroupingElementType mainGroupByElement,
                                        GroupingElementType groupByElement) {
        // Delegates with wizard set to FALSE, so the Validate button is shown and doWork validates
        // against the database before committing.
        this(context, parentDataProviderNode, currentAggregationElement, mainGroupByElement, groupByElement,
             Boolean.FALSE);
    }

    /**
     * Constructor for CREATING new or EDITING existing group by element for attached aggregation element.
     *    
     * @param context
     * @param parentDataProviderNode parent AggregationNode's data provider
     * @param currentAggregationElement
     * @param mainGroupByElement
     * @param groupByElement
     * @param wizard
     */
    public AggregateEditExpressionPanel(Context context, DataProvider parentDataProviderNode,
                                        AggregationElementType currentAggregationElement,
                                        GroupingElementType mainGroupByElement,
                                        GroupingElementType groupByElement, Boolean wizard) {
        // Leaves _cachedAggregationNodeData null, so validation builds its SQL from the main
        // group-by and the aggregation element instead.
        super();
        this._context = context;
        this._parentNode = parentDataProviderNode;
        this._currentGroupByElement = groupByElement;
        this._currentAggregationElement = currentAggregationElement;
        this._mainGroupByElement = mainGroupByElement;
        // Must not be null: initRes, initUI and doWork all call _wizard.equals.
        this._wizard = wizard;
        initComponents();
        initRes();
        initUI();
    }

    private void initComponents() {
        this.jBtnValidate = new JButton();
        this.jAvailAttrComponentWithTitlebar =
                new ComponentWithTitlebar<JComponent>();

        // Temporary text; initRes replaces it with the resource string unless in wizard mode.
        this.jBtnValidate.setText("Validate");

        // Horizontally the button sits at the left with a stretchable gap and the titled area
        // stretches from a preferred width of 570; vertically a flexible gap of at least 266
        // pushes the button to the bottom while the titled area keeps a fixed height of 242 with
        // 47 below it.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                  .addGroup(layout.createSequentialGroup().addContainerGap()
                                            .addComponent(jBtnValidate)
                                            .addContainerGap(509, Short.MAX_VALUE))
                                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addGroup(layout.createSequentialGroup().addContainerGap()
                                                      .addComponent(jAvailAttrComponentWithTitlebar,
                                                                    GroupLayout.DEFAULT_SIZE,
                                                                    570, Short.MAX_VALUE)
                                                      .addContainerGap())));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(GroupLayout.Alignment.TRAILING,
                                          layout.createSequentialGroup().addContainerGap(266,
                                                                                         Short.MAX_VALUE)
                                                    .addComponent(jBtnValidate)
                                                    .addContainerGap())
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                          .addGroup(layout.createSequentialGroup().addContainerGap()
                                                    .addComponent(jAvailAttrComponentWithTitlebar,
                                                                  GroupLayout.PREFERRED_SIZE,
                                                                  242,
                                                                  GroupLayout.PREFERRED_SIZE)
                                                    .addGap(47, 47, 47))));
    }

    private JButton jBtnValidate;
    /**
     * Created at field initialization, before any constructor body runs, so it already exists when
     * initUI reads and writes it.
     */
    private JTextArea jTextExpression = new JTextArea();
    private ComponentWithTitlebar<JComponent> jAvailAttrComponentWithTitlebar;

    /** The Edit Expression Button. */
    private JButton _editBtn;

    /**
     * Initialize resources.
     */
    @Override
    public void initRes() {
        // In wizard mode the button is only hidden; initUI also skips attaching its listener.
        if (this._wizard.equals(Boolean.FALSE)) {
            jBtnValidate.setText(AggregateDialogsLrb.get("ADD_AGGREGATION_ADD_GROUP_BY_DLG_TYPE_EXPRESSION_VALIDATE"));
        } else {
            jBtnValidate.setVisible(false);
        }
    }

    /**
     * Initialize UI components.
     */
    @Override
    public void initUI() {
        JScrollPane attrList = new JScrollPane(jTextExpression);

        jAvailAttrComponentWithTitlebar.setComponent(attrList);
        jAvailAttrComponentWithTitlebar.setLabel(new JLabel(AggregateDialogsLrb.get("ADD_AGGREGATION_ADD_GROUP_BY_DLG_TYPE_EXPRESSION")));

        // The edit button lives in the titlebar's control bar and opens the expression builder.
        _editBtn = new JButton(OracleIcons.getIcon("edit.png"));
        ControlBar cb = new ControlBar();
        cb.add(_editBtn);
        _editBtn.setToolTipText(AggregateDialogsLrb.get("ADD_AGGREGATION_EXPRESSION_BUILDER"));
        _editBtn.setEnabled(true);
        jAvailAttrComponentWithTitlebar.setControlBar(cb);

        // Seeds the builder with the current text and the parent's input SQL; on OK the text area
        // is replaced by the builder's result, a null result becoming an empty string, and on
        // cancel the text is left as it was.
        _editBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                String expression = null;
                expression = jTextExpression.getText();
                AggregateMainGroupBy mainGBObj =
                    new AggregateMainGroupBy(_parentNode.getInputSQL(),
                                    (AbstractNode)_parentNode, expression);
                ExpressionBuilderDialog dlg = new ExpressionBuilderDialog();
                boolean result = dlg.invoke(_context, mainGBObj);
                if (result) {
                    expression = dlg.getExpression();
                    expression = (expression != null) ? expression: "";
                    jTextExpression.setText(expression);
                }
            }
        });

        // Both constructors need a non-null grouping element, since its expression is read here
        // without a null check.
        String expression = _currentGroupByElement.getExpression();
        expression = (expression != null) ? expression: "";
        jTextExpression.setText(expression);

        if (this._wizard.equals(Boolean.FALSE)) {
            jBtnValidate.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    // Runs validation through the progress helper with true, whereas doWork passes
                    // false and then uses the returned result.
                    AggregateValidationProgress.startLongRunningOperation(AggregateEditExpressionPanel.this, true);
                }
            });
        }
    }

    /**
     * Returns the stored expression of the grouping element, not the text area contents, or null
     * when there is no element; it also makes the text area editable again, undoing the read-only
     * state set in updatePanelStatus.
     */
    private String getExpression() {
        String expression = null;
        jTextExpression.setEditable(true);
        if (null != _currentGroupByElement) {
            expression = _currentGroupByElement.getExpression();
        }
        return expression;
    }

    /**
     * Reloads the text area from the grouping element, discarding unsaved edits. With cached node
     * data but no aggregation elements, it shows a prompt message instead, makes the text
     * read-only and disables Validate; in every other case Validate is enabled.
     */
    public void updatePanelStatus() {
        String expression = null;
        boolean jButtonsState = true;

        if (null != _cachedAggregationNodeData) {

            AggregationElements aggregationElements =
                _cachedAggregationNodeData.getAggregationElements();

            // Check the aggregation elements
            if (null != aggregationElements &&
                null != aggregationElements.getAggregationElement()) {
                expression = this.getExpression();
            } else {
                // + There are no aggregation elements, disable the Validate Button
                // + and prompt the user to create the group-by-clause first
                expression =
                        AggregateDialogsLrb.get("ADD_AGGREGATION_ADD_GROUP_BY_DLG_TYPE_EXPRESSION_NO_AGGREGATION_ELEMENTS");
                // getExpression restores editability on a later call once aggregation elements
                // exist.
                jTextExpression.setEditable(false);
                jButtonsState = false;
            }
        } else {
            expression = this.getExpression();
        }

        // + enable/disable the Validate button
        jBtnValidate.setEnabled(jButtonsState);
        // + and set the text message
        expression = (expression != null) ? expression: "";
        jTextExpression.setText(expression);
    }

    /**
     * Returns true only when the element was updated or, in wizard mode, when the text is empty;
     * an empty text outside wizard mode shows an error and returns false, leaving the element
     * unchanged.
     */
    @Override
    public boolean doWork() {
        boolean bOK = false;

        String expression = jTextExpression.getText().trim();
        if (expression != null && !expression.isEmpty()) {

            if (_wizard.equals(Boolean.TRUE)) {
                // For example, abs(x) is stored as ABS(X), while text that
                // StringUtils.isDoubleQuotedString accepts is stored unchanged.
                expression =
                        StringUtils.isDoubleQuotedString(expression) ? expression : expression.toUpperCase();
                _currentGroupByElement.setExpression(expression);
                // Attributes are cleared, so afterwards the element is defined by its expression
                // alone.
                _currentGroupByElement.setAttributes(null);
                bOK = true;
            } else {
                // Validation runs with false and must report TRUE before anything is written to
                // the element.
                Boolean res =
                    AggregateValidationProgress.startLongRunningOperation(this,
                                                                          false);
                if (res.equals(Boolean.TRUE)) {
                    expression =
                            StringUtils.isDoubleQuotedString(expression) ? expression : expression.toUpperCase();
                    _currentGroupByElement.setExpression(expression);
                    _currentGroupByElement.setAttributes(null);
                    bOK = true;
                } else {
                    bOK = false;
                }
            }
        } else if (_wizard.equals(Boolean.TRUE)) {
            // An empty expression is accepted in wizard mode and the grouping element keeps its
            // previous expression.
            bOK = true;
        } else {
            // bOK stays false, so the caller sees the commit fail after the error message.
            MessageDialog.error(this,
                                AggregateDialogsLrb.get("SQL_EXPRESSION_IS_EMPTY"),
                                AggregateDialogsLrb.get("SQL_EXPRESSION_IS_EMPTY_TITLE"),
                                null);
        }
        return bOK;
    }

    /**
     * Normalizes the text the same way doWork does, builds a validation query for whichever mode
     * the constructor set up, and runs it. It returns false for empty text or when neither mode's
     * fields are set; otherwise it returns true or throws the database error.
     */
    @Override
    public boolean isValidExpression(boolean verbose) throws Exception {
        boolean validExpr = false;
        String expression = this.jTextExpression.getText().trim();
        if (expression != null && !expression.isEmpty()) {
            expression =
                    StringUtils.isDoubleQuotedString(expression) ? expression : expression.toUpperCase();

            String sqlExpression = null;

            if (null != _cachedAggregationNodeData) {
                // A temporary element is used so validation never changes the grouping element
                // being edited.
                GroupingElementType tmpGroupByElement = new GroupingElementType();
                tmpGroupByElement.setExpression(expression);

                // Generate sql expression
                sqlExpression =
                        AttributeTypeHelper.generateSQLExpression(_context, _cachedAggregationNodeData.getAggregationElements(),
                                                                  tmpGroupByElement, this._parentNode.getInputSQL(),
                                                                  true);
            } else if (null != _currentAggregationElement &&
                       null != _mainGroupByElement) { // Aggregation action

                sqlExpression =
                        AttributeTypeHelper.getValidationSQLForGroupByExpression(_mainGroupByElement,
                                                                                 _currentAggregationElement,
                                                                                 expression, "",
                                                                                 this._parentNode.getInputSQL());
            }

            // executeSQLAggregate either returns true or throws, so an invalid expression reaches
            // the caller as an exception rather than as false.
            if (sqlExpression != null) {
                // execute the sql
                validExpr = executeSQLAggregate(_context, sqlExpression);
            }
        }
        return validExpr;
    }

    /**
     * PL/SQL template in which [SQL_EXPRESSION] is replaced by assignments that fill a VARCHAR2A
     * array one line at a time. DBMS_SQL.PARSE then parses elements lb through ub as one
     * statement, with FALSE meaning no line feeds are inserted between them. The cursor is closed
     * on both the success and error paths, and the error is re-raised.
     */
    private static String DBMS_SQL_PARSE_2 =
        "DECLARE "
            +
            "  curid          INTEGER;\n"
            + "  ret_value      INTEGER;\n"
            + "  TYPE\n"
            + "    LSTMT_REC_TYPE      IS RECORD (\n"
            + "      lstmt                 dbms_sql.VARCHAR2A,\n"
            +
            "      lb                    BINARY_INTEGER DEFAULT 1,\n"
            +
            "      ub                    BINARY_INTEGER DEFAULT 0);\n"
            + "  v_tmp_lstmt     LSTMT_REC_TYPE;\n"
            + "BEGIN\n"
            + "  curid := DBMS_SQL.OPEN_CURSOR;\n"
            + "  v_tmp_lstmt.ub := 0;\n"
        + " [SQL_EXPRESSION]  \n"
        + "DBMS_SQL.PARSE(curid, v_tmp_lstmt.lstmt, v_tmp_lstmt.lb, v_tmp_lstmt.ub, FALSE, DBMS_SQL.NATIVE);\n"
            +
            "  DBMS_SQL.CLOSE_CURSOR(curid);\n"
            + "  EXCEPTION WHEN OTHERS THEN\n"
            + "    DBMS_SQL.CLOSE_CURSOR(curid);\n"
            + "    RAISE;  \n"
            + "END;\n";

    /**
     * Execute given SQL via DBMS_SQL.PARSE routine to check if the SQL is correct/valid
     * 
     * @param context
     * @param expression
     * @return true if the SQL was parsed without error
     * @exception Exception
     */
    public static boolean executeSQL(Context context, String expression) throws Exception {
        // Only parses the statement; nothing is fetched. For example, "SELECT a\nFROM t" yields
        // two array entries, 'SELECT a ' and 'FROM t ', each added by incrementing ub and
        // assigning lstmt(ub).
        Connection con = null;
        int ret = 0;
        try {

            // The text goes through StringUtils.escapeSingleQuotesForSQL because each line is
            // embedded in a single-quoted PL/SQL literal.
            String[] expressionStmts = StringUtils.escapeSingleQuotesForSQL(expression).split("\n");
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < expressionStmts.length; i++) {
                builder.append("\n");
                builder.append("v_tmp_lstmt.ub := v_tmp_lstmt.ub + 1;");
                builder.append("\n");
                builder.append("v_tmp_lstmt.lstmt(v_tmp_lstmt.ub) := ");
                builder.append("'");
                builder.append(expressionStmts[i]);
                // The trailing space before the closing quote keeps the last word of one line from
                // merging with the first word of the next, since PARSE joins the array elements
                // without line feeds.
                builder.append(" ';");
            }
            builder.append("\n");

            String pl_sql =
                StringUtils.getReplacedString(DBMS_SQL_PARSE_2, "[SQL_EXPRESSION]",
                                              builder.toString());

            // A separate connection is taken for each call and closed in finally. A failure while
            // closing is only printed, while errors from the call itself propagate to the caller.
            con = Connections.getUniqueConnection(context);
            ConnectionFolder.setConnectionAlterSessionFixes(con);
            con.prepareCall(pl_sql).execute();

        } finally {
            try {
                if (con != null) {
                    con.close();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Reached only when the block ran without error, so failure is reported solely by the
        // thrown exception.
        return true;
    }

    /**
     * Unlike DBMS_SQL_PARSE_2, this template embeds the whole statement in one literal and also
     * executes it and fetches rows, so the query must actually run, not just parse; column 1 is
     * defined as a NUMBER.
     */
    private static String DBMS_SQL_PARSE_AGGREGATE =
        "DECLARE "
            +
            "  curid INTEGER;\n"
            + "  ret_value INTEGER;\n"
            + "  id_var     NUMBER;\n"
            + "BEGIN\n"
            + "  curid := DBMS_SQL.OPEN_CURSOR;\n"
            +
            "  DBMS_SQL.PARSE(curid, '[SQL_EXPRESSION]', DBMS_SQL.NATIVE);\n"
            +
            "  DBMS_SQL.DEFINE_COLUMN (curid, 1, id_var);\n"
            +
            "  ret_value := DBMS_SQL.EXECUTE(curid);\n"
            + "  ret_value := DBMS_SQL.FETCH_ROWS(curid);\n"
            +
            "  DBMS_SQL.CLOSE_CURSOR(curid);\n"
            + "  EXCEPTION WHEN OTHERS THEN\n"
            +
            "    DBMS_SQL.CLOSE_CURSOR(curid);\n"
            + "    RAISE;  \n"
            + "END;\n";

    /**
     * This method checks validity of SQL by executing them using DBMS_SQL package. 
     *
     * @param context
     * @param expression
     * @return true if the SQL was executed without error; otherwise an exception is thrown.
     *
     */
    public static boolean executeSQLAggregate(Context context, String expression) throws Exception {

        Connection con = null;
        int ret = 0;
        try {

            // Escaped because the statement is substituted into the single-quoted PARSE argument
            // of the template.
            expression = StringUtils.escapeSingleQuotesForSQL(expression);

            String pl_sql =
                StringUtils.getReplacedString(DBMS_SQL_PARSE_AGGREGATE,
                                              "[SQL_EXPRESSION]", expression);

            con = Connections.getUniqueConnection(context);
            ConnectionFolder.setConnectionAlterSessionFixes(con);
            // Any database error raised by the block propagates out of this method as an
            // exception.
            con.prepareCall(pl_sql).execute();

        } finally {
            try {
                if (con != null) {
                    con.close();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }

}
