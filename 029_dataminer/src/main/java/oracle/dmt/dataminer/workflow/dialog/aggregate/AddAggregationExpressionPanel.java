/*
 * Provides the Swing panel for defining one aggregation column of an aggregation node: an output
 * name, an SQL expression and an optional sub group by. The five-argument constructor stores the
 * main group by, the existing aggregation columns and the input attributes, then builds the
 * widgets and wires the listeners through initUIComponents. The Edit button opens
 * AggregateEditMainDialog on a temporary element from constructTempAggregationElementType, and the
 * toolbar button fills the expression text from ExpressionBuilderDialog. doWork checks the output
 * name, stores it on thisAggregationElement and starts validation through
 * AggregateValidationProgress. isValidExpression runs the parent SQL and a validation query to
 * find the output data type.
 */
package oracle.dmt.dataminer.workflow.dialog.aggregate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import oracle.dmt.dataminer.expressionbuilder.AggregateMainGroupBy;
import oracle.dmt.dataminer.expressionbuilder.DialogsLrb;
import oracle.dmt.dataminer.expressionbuilder.ExpressionBuilderDialog;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.data.DataConsumerPanel;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.AggregationNode;
import oracle.dmt.dataminer.workflow.model.DataProvider;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElementType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.GroupingElementType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

/**
 * Add Aggregation expression panel
 * User interface and logic to add aggregation expression to an aggregation element.
 */
public class AddAggregationExpressionPanel extends AbstractDialogPanel
        implements DataConsumerPanel, AggregateValidation {

    /**
     * The element this panel fills in and returns from getNewAggregationElement. The five-argument
     * constructor gives it an empty source and an empty sub group by, so later getSubGroupBy calls
     * see a non-null object. doWork sets its output and, once validation succeeds, its source; the
     * Edit handler replaces its sub group by.
     */
    protected AggregationElementType thisAggregationElement;
    /**
     * Main group by of the aggregation node, passed in by the caller; it is the starting grouping
     * of the sub group by dialog and part of the validation SQL built in isValidExpression.
     */
    protected GroupingElementType mainGroupBy;
    /**
     * Existing aggregation columns; doWork checks the new output name against them so it does not
     * clash with one of them.
     */
    protected List<AggregationElementType> allAggregationColumns;
    /**
     * Input attributes keyed by name, also used in the output name uniqueness check; if two input
     * attributes share a name, the later one in the list replaces the earlier entry.
     */
    protected Map<String, AttributeType> dataProviderAttributes = new HashMap<String, AttributeType>();

    // icons indicating whether an attribute is valid or invalid
    protected static Icon _valid_attribue_icon;
    /**
     * Static, so every panel shares one pair of icons; only the two-argument constructor loads
     * them, and only while the invalid icon is still null.
     */
    protected static Icon _invalid_attribue_icon;

    protected JButton jBtnEdit;
    protected JButton jBtnValidate;
    protected ComponentWithTitlebar<JComponent> jExpressionComponent;
    protected JLabel jLblOutput;
    public JLabel jLblSubGroupBy;
    public JTextField jTxtOutput;
    protected JTextField jtxtSubGroupBy;

    /**
     * Created at field initialization rather than in initComponents, so it already exists when
     * initControlBar wraps it in a scroll pane.
     */
    protected JTextArea jtxtSqlExpression = new JTextArea();

    /**
     * Builds only the base panel and the shared icons; it creates no widgets and leaves the
     * aggregation fields null.
     */
    public AddAggregationExpressionPanel(Context ctx, AbstractNode node) {
        super(ctx, node);
        // init the icons
        if (_invalid_attribue_icon == null) {
            // Icons are looked up relative to the WorkflowEditor class, using resource names read
            // from WorkflowEditorLrb.
            Class<WorkflowEditor> clazz = WorkflowEditor.class;
            // init icons for valid and invalid database usage attribute
            // icons
            _invalid_attribue_icon = UIResourceHelper.getImageIcon(clazz,
                    WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
            _valid_attribue_icon =
                    UIResourceHelper.getImageIcon(clazz, WorkflowEditorLrb.get("USAGE_ATTRIBUTE"));
        }
    }

    /**
     *
     * @param ctx
     * @param node
     * @param mainGroupBy : the existing main group by element
     * @param availableColumns : the existing aggregation columns
     * @param inputNodeAttrs
     */
    public AddAggregationExpressionPanel(Context ctx, AbstractNode node,
            GroupingElementType mainGroupBy,
            List<AggregationElementType> availableColumns, List<AttributeType> inputNodeAttrs) {
        super(ctx, node);
        // inputNodeAttrs is required; the null check below still keeps the constructor from
        // failing when assertions are disabled.
        assert inputNodeAttrs != null : "Available attribute collection must not be null";
        // The caller's list is kept by reference, so columns the caller adds later also take part
        // in the uniqueness check.
        this.allAggregationColumns = availableColumns;

        this.mainGroupBy = mainGroupBy;

        if (inputNodeAttrs != null) {
            for (AttributeType attr : inputNodeAttrs) {
                dataProviderAttributes.put(attr.getName(), attr);
            }
        }
        this.thisAggregationElement = new AggregationElementType();
        // initialize the source because it is used later to avoid NPE
        GroupingElementType src = new GroupingElementType();
        this.thisAggregationElement.setSource(src);
        // The sub group by starts with an empty Attributes container, so the element has one in
        // place before the user edits any grouping.
        GroupingElementType subGroupElement = new GroupingElementType();
        subGroupElement.setAttributes(new Attributes());
        this.thisAggregationElement.setSubGroupBy(subGroupElement);

        // Widgets are built last, after every data field is set, because the listeners installed
        // there read those fields.
        initUIComponents();
    }

    /**
     * Initialize the UI and attributes
     */
    protected void initUIComponents() {
        // Order matters: initRes and initUI both dereference the widgets that initComponents
        // creates, so calling either first would fail on null widgets.
        initComponents();
        initRes();
        initUI();
    }


    /**
     * Creates the widgets and lays them out with GroupLayout; the English texts set here are
     * placeholders that initRes replaces with localized ones.
     */
    private void initComponents() {
        jLblOutput = new JLabel();
        jExpressionComponent = new ComponentWithTitlebar<JComponent>();
        jLblSubGroupBy = new JLabel();
        jtxtSubGroupBy = new JTextField();
        jBtnEdit = new JButton();
        jBtnValidate = new JButton();
        jTxtOutput = new JTextField();

        jLblOutput.setText("Output:");

        jLblSubGroupBy.setText("Sub Group By");

        jBtnEdit.setText("Edit");

        jBtnValidate.setText("Validate");


        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally, the rows share the leading edge: the sub group by field (preferred 216
        // wide) with Edit, the Validate button, the Sub Group By label above the Output label and
        // its stretching text field, and the expression component, which grows with the panel
        // width.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                          .addGroup(layout.createSequentialGroup().addGap(10, 10,
                                                                                          10).addComponent(jtxtSubGroupBy,
                                                                                                           GroupLayout.PREFERRED_SIZE,
                                                                                                           216,
                                                                                                           GroupLayout.PREFERRED_SIZE).addGap(26,
                                                                                                                                              26,
                                                                                                                                              26).addComponent(jBtnEdit).addGap(52,
                                                                                                                                                                                52,
                                                                                                                                                                                52))
                                          .addGroup(layout.createSequentialGroup().addGap(10, 10,
                                                                                          10).addComponent(jBtnValidate).addContainerGap(276,
                                                                                                                                         Short.MAX_VALUE))
                                          .addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLblSubGroupBy,
                                                                                                                                                                                                   GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                   153,
                                                                                                                                                                                                   GroupLayout.PREFERRED_SIZE).addGroup(layout.createSequentialGroup().addComponent(jLblOutput,
                                                                                                                                                                                                                                                                                    GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                    63,
                                                                                                                                                                                                                                                                                    GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jTxtOutput,
                                                                                                                                                                                                                                                                                                                                                                                     GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                     263,
                                                                                                                                                                                                                                                                                                                                                                                     Short.MAX_VALUE))).addGap(22,
                                                                                                                                                                                                                                                                                                                                                                                                               22,
                                                                                                                                                                                                                                                                                                                                                                                                               22))
                                          .addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jExpressionComponent,
                                                                                                                  GroupLayout.DEFAULT_SIZE,
                                                                                                                  341,
                                                                                                                  Short.MAX_VALUE).addContainerGap()));
        // Top to bottom: output label and field on a shared baseline, the expression component
        // (preferred 127 high, the only part that grows vertically), an 18-pixel gap, the sub
        // group by label, its field beside Edit, then Validate.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLblOutput).addComponent(jTxtOutput,
                                                                                                                                                                                      GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                      GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                      GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jExpressionComponent,
                                                                                                                                                                                                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                        127,
                                                                                                                                                                                                                                                                                        Short.MAX_VALUE).addGap(18,
                                                                                                                                                                                                                                                                                                                18,
                                                                                                                                                                                                                                                                                                                18).addComponent(jLblSubGroupBy,
                                                                                                                                                                                                                                                                                                                                 GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                 14,
                                                                                                                                                                                                                                                                                                                                 GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jtxtSubGroupBy,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                              GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                              GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                              GroupLayout.PREFERRED_SIZE).addComponent(jBtnEdit)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jBtnValidate).addContainerGap()));
    }

    @Override
    public void initRes() {
        // Resource keys come from AggregateDialogsLrb; the Validate button reuses the key of the
        // group by expression dialog.
        jLblOutput.setText(AggregateDialogsLrb.get("ADD_AGGREGATION_DLG_OUTPUT"));
        jLblSubGroupBy.setText(AggregateDialogsLrb.get("ADD_AGGREGATION_DLG_SUB_GROUP_BY"));
        jLblSubGroupBy.setHorizontalTextPosition(SwingConstants.LEFT);
        jBtnEdit.setText(AggregateDialogsLrb.get("ADD_AGGREGATION_DLG_EDIT_SUB_GROUP_BY"));
        jBtnValidate.setText(AggregateDialogsLrb.get("ADD_AGGREGATION_ADD_GROUP_BY_DLG_TYPE_EXPRESSION_VALIDATE"));
    }

    /**
     * Wraps the SQL expression area in a scroll pane inside a titled component and attaches a
     * control bar that holds the expression builder button.
     */
    protected void initControlBar() {
        // Add a title
        JScrollPane pane = new JScrollPane(this.jtxtSqlExpression);
        jExpressionComponent.setComponent(pane);
        jExpressionComponent.setLabel(new JLabel(AggregateDialogsLrb.get("ADD_AGGREGATION_ADD_GROUP_BY_DLG_TYPE_EXPRESSION")));
        ControlBar controlBar = new ControlBar();

        // Must run before the add below, since it is what creates _editBtn; skipping it would add
        // a null button.
        this.installItemFilterActions(controlBar);
        controlBar.add(_editBtn);
        this.jExpressionComponent.setControlBar(controlBar);
    }

    @Override
    public void initUI() {
        // On each key release the Edit button is enabled only when the trimmed expression is
        // non-empty; typing three spaces, for example, leaves it disabled.
        this.jtxtSqlExpression.addKeyListener(new KeyAdapter() {
            public void keyReleased(final KeyEvent keyEvent) {
                final String newExpInput = jtxtSqlExpression.getText().trim();

                // if user uses single/double quotes for exp/column name cases should be preserved
                boolean newUpperCase = true;
                // Same quoting rule as constructTempAggregationElementType: an expression that is
                // quoted or contains a double quote keeps its case.
                if (StringUtils.isDoubleQuotedString(newExpInput) ||
                    StringUtils.isSingleQuotedString(newExpInput) ||
                    StringUtils.containsDoubleQuote(newExpInput)) {
                    newUpperCase = false;
                }
                final String newExpression =
                    (newUpperCase == true) ? newExpInput.toUpperCase() : newExpInput;
                jBtnEdit.setEnabled(newExpression != null && ! newExpression.trim().isEmpty());
            }
        });
        // Runs after the key listener is installed and after initComponents, because the control
        // bar needs the expression component and text area.
        this.initControlBar();
        // The sub group by text is display only; it changes solely through the Edit dialog result
        // further down.
        this.jtxtSubGroupBy.setEditable(false);
        // Stays disabled until a key release finds expression text, so the dialog is not opened
        // for an empty expression.
        this.jBtnEdit.setEnabled(false);

        this.jBtnEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The node data must be an AggregationNode whose parent is an AbstractDataNode;
                // the parent is cast below for the sub group by dialog.
                AggregationNode thisAggrNode = (AggregationNode)getData();
                //  set the group element to the temporary aggregation element
                //  initialize the sub group by to the populated one
                AbstractNode node = thisAggrNode.findParentNode();
                assert node instanceof AbstractDataNode;

                String output = jTxtOutput.getText().trim();

                // A trimmed output name of 1 to 30 characters is accepted; a 31-character name is
                // rejected, and the same empty-name message is shown in both failing cases.
                if (output == null || output.length() == 0 || output.length() > 30) {
                    MessageDialog.error(AddAggregationExpressionPanel.this,
                                        AggregateDialogsLrb.get("OUTPUT_NAME_IS_EMPTY"),
                                        AggregateDialogsLrb.get("OUTPUT_NAME_IS_EMPTY_TITLE"),
                                        null);
                    return;
                }

                // The output is stored before the temporary element is built, so
                // constructTempAggregationElementType() copies this name instead of reading the
                // text field. The name is stored as typed, without upper-casing, and the previous
                // output is put back once the temporary element is built.
                AttributeType outputAttr = new AttributeType();
                outputAttr.setName(output);
                AttributeType previousOutput = thisAggregationElement.getOutput();
                thisAggregationElement.setOutput(outputAttr);

                AggregationElementType thisElement =
                    constructTempAggregationElementType();
                thisAggregationElement.setOutput(previousOutput);
                // The main group by is given to the dialog as its starting grouping, alongside the
                // temporary element built above.
                GroupingElementType intialGroupBy = mainGroupBy;

                AggregateEditMainDialog editSubGroupDlg =
                    new AggregateEditMainDialog(thisElement, intialGroupBy);

                // Only when the dialog is accepted is the edited sub group by stored on
                // thisAggregationElement and shown as text; on cancel the stored sub group by is
                // left as it was.
                if (editSubGroupDlg.invoke(_context, thisAggrNode, (AbstractDataNode)node)) {
                    GroupingElementType newSubGroupBy = editSubGroupDlg.getGroupByElement();
                    thisAggregationElement.setSubGroupBy(newSubGroupBy);
                    jtxtSubGroupBy.setText((AttributeTypeHelper.convertGroupingElementTypetoString(thisAggregationElement.getSubGroupBy())));
                }
            }
        });

        this.jBtnValidate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Same 1 to 30 character rule as the Edit button and doWork, checked before the
                // validation is started.
                String output = jTxtOutput.getText().trim();

                if (output == null || output.length() == 0 || output.length() > 30) {
                    MessageDialog.error(AddAggregationExpressionPanel.this,
                                        AggregateDialogsLrb.get("OUTPUT_NAME_IS_EMPTY"),
                                        AggregateDialogsLrb.get("OUTPUT_NAME_IS_EMPTY_TITLE"),
                                        null);
                    return;
                }
                // validate the expression and its dependences in a long running operation
                AggregateValidationProgress.startLongRunningOperation(AddAggregationExpressionPanel.this,
                                                                      true);
            }
        });
    }

    // this button is used to call ExpressionBuilderDialog
    protected JButton _editBtn;

    /**
     * Creates the expression builder button; initControlBar calls this before adding _editBtn to
     * the control bar, so the field must be set here.
     */
    protected void installItemFilterActions(ControlBar controlBar) {
        _editBtn = new JButton(OracleIcons.getIcon("edit.png"));
        _editBtn.setToolTipText(AggregateDialogsLrb.get("ADD_AGGREGATION_EXPRESSION_BUILDER"));
        _editBtn.setEnabled(true);

        _editBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                //  calling the ExpressionBuilderDialog
                AggregationNode thisAggrNode = (AggregationNode)getData();
                // The parent node must implement DataProvider; its input SQL, the parent itself
                // and the current expression text seed the builder dialog.
                AbstractNode ancestor = thisAggrNode.findParentNode();
                String inputSQL = ((DataProvider)ancestor).getInputSQL();
                String origExpr = jtxtSqlExpression.getText();

                AggregateMainGroupBy aggrMainGroupByData =
                    new AggregateMainGroupBy(inputSQL, ancestor, origExpr);
                ExpressionBuilderDialog expBuilderDlg = new ExpressionBuilderDialog();

                // The expression area is overwritten only when the builder dialog is accepted; a
                // null expression from it becomes an empty string.
                if (expBuilderDlg.invoke(_context, aggrMainGroupByData)) {
                    String expression = expBuilderDlg.getExpression();
                    jtxtSqlExpression.setText((expression != null) ? expression : "");
                }
            }
        });
    }

    // return true if the panel is valid
    @Override
    public boolean doWork() {
        //validate whether or not the output is valid
        String output = jTxtOutput.getText().trim();

        // Checks run in order and each failure shows a message and returns false: length 1 to 30,
        // a letter first once double quotes are trimmed, a non-empty expression, then a unique
        // output name. For example 1ST fails the letter check.
        if (output == null || output.length() == 0 || output.length() > 30) {
            MessageDialog.error(this, AggregateDialogsLrb.get("OUTPUT_NAME_IS_EMPTY"),
                                AggregateDialogsLrb.get("OUTPUT_NAME_IS_EMPTY_TITLE"), null);
            return false;
        }

        // Check so that output name starts with a letter
        if (Character.isLetter(StringUtils.trimDoubleQuotes(output).charAt(0)) == false) {
            MessageDialog.error(this, AggregateDialogsLrb.get("OUTPUT_NAME_IS_INVALID"),
                                AggregateDialogsLrb.get("OUTPUT_NAME_IS_EMPTY_TITLE"),
                                null);
            return false;
        }

        // validate whether or not expression is fully filled
        String expression = jtxtSqlExpression.getText().trim();
        // An empty expression stops here, before anything is written to thisAggregationElement.
        if (expression == null || expression.length() == 0) {
            MessageDialog.error(this, AggregateDialogsLrb.get("SQL_EXPRESSION_IS_EMPTY"),
                                AggregateDialogsLrb.get("SQL_EXPRESSION_IS_EMPTY_TITLE"), null);
            return false;
        } else {
            //Do the output validation before expresion validation
            if (StringUtils.isDoubleQuotedString(output) == false) {
                // Unquoted names are upper-cased before comparison and storage, so total is
                // checked and stored as TOTAL, while a double-quoted name keeps its case.
                output = output.toUpperCase();
            }
            // Keeping the element's current output name counts as unchanged and skips the
            // uniqueness check, so running doWork again on the same panel does not report its own
            // name as a duplicate.
            boolean isNewOutput = true;
            if (thisAggregationElement != null &&
                thisAggregationElement.getOutput() != null &&
                thisAggregationElement.getOutput().getName() != null &&
                output.equals(thisAggregationElement.getOutput().getName())) {
                isNewOutput = false;
            }
            // The name must be unique across both the other aggregation columns and the input
            // attributes held in dataProviderAttributes.
            if (isNewOutput == true &&
                AttributeTypeHelper.isUniqueAggregationOutputName(output,
                                                                  allAggregationColumns,
                                                                  dataProviderAttributes) ==
                false) {
                MessageDialog.error(this,
                                    AggregateDialogsLrb.get("OUTPUT_NAME_IS_DUPLICATE"),
                                    AggregateDialogsLrb.get("OUTPUT_NAME_IS_EMPTY_TITLE"), null);
                return false;
            }

            // The output is stored on thisAggregationElement before validation, so
            // constructTempAggregationElementType copies this normalized name and
            // isValidExpression can write the detected data type onto it.
            AttributeType outputAttr = new AttributeType();
            outputAttr.setName(output);
            outputAttr.setAlias(output);
            // With a sub group by present, the output type is set to DM_NESTED_CATEGORICALS;
            // isValidExpression keeps that type instead of replacing it.
            if (AttributeTypeHelper.isSubGropByPresent(thisAggregationElement.getSubGroupBy())) {
                outputAttr.setDataType("DM_NESTED_CATEGORICALS");
            }
            outputAttr.setStatus(AttributeStatus.VALID);
            thisAggregationElement.setOutput(outputAttr);
            // Starts the expression validation with false; its result decides whether the source
            // is stored and is also what doWork returns.
            Boolean aggExpValid = AggregateValidationProgress.startLongRunningOperation(this, false);

            // When validation fails, the output set above stays on the element but the source
            // keeps its earlier value.
            if (aggExpValid) {
                //at this point, it has expression, output, and aggExpression has been valid, set them to
                GroupingElementType newElement = new GroupingElementType();
                // Same case rule as the key listener and constructTempAggregationElementType:
                // sum(amount) is stored as SUM(AMOUNT), while an expression containing a double
                // quote is kept as typed.
                newElement.setExpression(StringUtils.isDoubleQuotedString(expression) ||
                                         StringUtils.isSingleQuotedString(expression) ||
                                         StringUtils.containsDoubleQuote(expression) ?
                                         expression : expression.toUpperCase());
                thisAggregationElement.setSource(newElement);
            }

            return aggExpValid;
        }
    }

    // return true if the expression is valid
    @Override
    public boolean isValidExpression(boolean isSkipDBAccess) throws Exception {
        // Requires the node data to be an AggregationNode whose parent implements DataProvider,
        // because the parent's input SQL is the base of both queries below.
        AggregationNode thisAggrNode = (AggregationNode)getData();
        AbstractNode node = thisAggrNode.findParentNode();
        assert node instanceof AbstractDataNode;

        // Null here means the expression is empty or the output name does not start with a letter;
        // in the second case an error has already been shown.
        AggregationElementType zExpaggregationElement =
            constructTempAggregationElementType();
        if (null == zExpaggregationElement) {
            return false;
        }

        //run its quey, if the query is executed it has valid expression or invalid expression (not error)
        boolean rtn = true;
        // The parent input SQL is run alone first and then reused inside the validation query.
        String parentSQL = ((DataProvider)node).getInputSQL();

        // test the result
        try {
            // If this fails, the method returns from the catch block and the aggregation
            // expression itself is never checked.
            AggregateEditExpressionPanel.executeSQL(_context, parentSQL);
        } catch (Exception e) {
            //run the parent node if it is disconnect
            if (node.validateCompleteChain(true)) {
                // When the whole chain is valid, the parent SQL failure is reported with the
                // exception message appended and false is returned.
                StringBuilder sb = new StringBuilder(AggregateDialogsLrb.get("ADD_AGGREGATE_SUB_GROUP_BY_EXPRESSION_INVALID"));
                sb.append(e.getMessage());
                MessageDialog.error(Ide.getMainWindow(), sb.toString(),
                                    AggregateDialogsLrb.get("ADD_AGGREGATE_EXPRESSION_DIALOG_TITLE"),
                                    null);
                rtn = false;
            } else {
                // indicate that the user selected run parent
                if (MessageDialog.confirm(Ide.getMainWindow(),
                                          DialogsLrb.get("EXPBLDR_PANEL_VALIDATE_RUN_PARENT_CONFIRM"),
                                          AggregateDialogsLrb.get("ADD_AGGREGATE_EXPRESSION_DIALOG_TITLE"),
                                          null)) {
                    // Confirming returns true even though no column type was found, so the output
                    // data type is left unchanged.
                    rtn = true;
                } else {
                    rtn = false;
                }
            }
            return rtn;
        }
        // The validation query combines the main group by, the temporary element and the parent
        // SQL; getColumnType reports the type of its result, and a null type makes the method
        // return false.
        String expSQL =
            AttributeTypeHelper.getAggregationElementValidationSQL(mainGroupBy,
                                                                   zExpaggregationElement,
                                                                   parentSQL);
        String type =
            DatabaseMetadataUtils.getColumnType(_context, expSQL); // determine its column type

        // The detected type goes onto thisAggregationElement's output, not the temporary copy; a
        // DM_NESTED_CATEGORICALS type set by doWork is kept, and with no output stored only the
        // return value carries the result.
        if (thisAggregationElement.getOutput() != null) {
            String outType = thisAggregationElement.getOutput().getDataType();
            if (outType == null ||
                (! outType.equals("DM_NESTED_CATEGORICALS"))) { // user can not set this value
                thisAggregationElement.getOutput().setDataType(type);
            }
        }
        return type != null;
    }

    //bean properties for validation and other operations
    public AggregationElementType getNewAggregationElement() {
        // Returns the field itself, so callers see the output, source and sub group by that doWork
        // and the Edit handler have stored on it.
        return thisAggregationElement;
    }

    //several utility attributes
    protected AggregationElementType constructTempAggregationElementType() {
        //1, check user if entered the validate values (null checks in calling)

        String expression = jtxtSqlExpression.getText().trim();
        // Returns null for an empty expression; callers must check for it, as isValidExpression
        // does.
        if (expression == null || expression.isEmpty()) {
            return null;
        }

        // if user uses single/double quotes for exp/column name cases should be preserved
        boolean upperCase = true;
        if (StringUtils.isDoubleQuotedString(expression) ||
            StringUtils.isSingleQuotedString(expression) ||
            StringUtils.containsDoubleQuote(expression)) {
            upperCase = false;
        }
        // Unless quoted, the expression is upper-cased: sum(sales) becomes SUM(SALES), while an
        // expression with a double quote or one wrapped in single quotes keeps its case.
        expression = (upperCase == true) ? expression.toUpperCase() : expression;

        //escape embedded single quotes of a single quoted literal
        if (StringUtils.isSingleQuotedString(expression)) {
            // A single-quoted literal is unwrapped, its inner text passed through
            // escapeSingleQuotesForSQL, and wrapped in single quotes again.
            String strippedExpression = StringUtils.trimSingleQuotes(expression);
            expression = "'" + StringUtils.escapeSingleQuotesForSQL(strippedExpression) + "'";
        }

        //2, create a new aggregation element based on the current one;
        //populate the source
        AggregationElementType zExpaggregationElement = new AggregationElementType();
        // The temporary element is a new object with a new source, so nothing in it is shared with
        // thisAggregationElement's source.
        GroupingElementType newElement = new GroupingElementType();
        newElement.setExpression(expression);
        zExpaggregationElement.setSource(newElement);

        //populate the output
        AttributeType outputTempAttr = new AttributeType();
        // An output already stored on thisAggregationElement is used instead of the text field;
        // the Edit handler sets it just before calling here, and doWork sets it before starting
        // validation.
        if (thisAggregationElement.getOutput() != null) {
            outputTempAttr.setName(thisAggregationElement.getOutput().getName());
            outputTempAttr.setAlias(thisAggregationElement.getOutput().getName());
        } else {
            // Without a stored output the text field is read directly, with the same letter and
            // case rules as doWork; a name failing the letter check shows an error and yields
            // null.
            String output = jTxtOutput.getText().trim();

            // Check so that output name starts with a letter
            if (Character.isLetter(StringUtils.trimDoubleQuotes(output).charAt(0)) == false) {
                MessageDialog.error(this, AggregateDialogsLrb.get("OUTPUT_NAME_IS_INVALID"),
                                    AggregateDialogsLrb.get("OUTPUT_NAME_IS_EMPTY_TITLE"),
                                    null);
                return null;
            }
            //upper case the name unless it is double quoted
            if (StringUtils.isDoubleQuotedString(output) == false) {
               output = output.toUpperCase();
            }
            outputTempAttr.setName(output);
            outputTempAttr.setAlias(output);
        }

        // The nested categorical type depends on the sub group by of thisAggregationElement,
        // matching the rule in doWork.
        if (AttributeTypeHelper.isSubGropByPresent(thisAggregationElement.getSubGroupBy())) {
            outputTempAttr.setDataType("DM_NESTED_CATEGORICALS");
        }
        outputTempAttr.setStatus(AttributeStatus.VALID);
        zExpaggregationElement.setOutput(outputTempAttr);

        //populate the sub group by
        GroupingElementType subGroupByElement = new GroupingElementType();

        // A new grouping object is filled from the current sub group by through
        // copyGroupingElementType rather than shared; when there is none, the new object stays
        // empty.
        if (null != thisAggregationElement.getSubGroupBy()) {
            AttributeTypeHelper.copyGroupingElementType(subGroupByElement,
                                                        thisAggregationElement.getSubGroupBy());
        }
        zExpaggregationElement.setSubGroupBy(subGroupByElement);


        return zExpaggregationElement;
    }

    /**
     * Exposes the sub group by label to callers, in addition to the public jLblSubGroupBy field.
     */
    public JLabel getLabelSubGroupBy() {
        return jLblSubGroupBy;
    }
}
