/*
 * Edits and checks a SQL expression that defines one custom output column of a transformation
 * node, using the inherited FilterPanel text area as its editor. The constructor takes the node's
 * input query and any expression saved on the output attribute, and every text edit then updates
 * the parent CustomTransformationPanel's Validate button. processAdd opens the expression builder
 * and copies a confirmed result into the panel and, if name input is enabled, into the parent's
 * output name. Both validate methods first run the input query, then check on the database the
 * expression wrapped as a named column over that query.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.dmt.dataminer.expressionbuilder.ComputeFieldContext;
import oracle.dmt.dataminer.expressionbuilder.DialogsLrb;
import oracle.dmt.dataminer.expressionbuilder.ExpressionBuilderDialog;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.dialog.aggregate.AggregateEditExpressionPanel;
import oracle.dmt.dataminer.workflow.dialog.rowFilter.FilterPanel;
import oracle.dmt.dataminer.workflow.xmlschema.MapTransformedSource;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationOutputAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributes;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdbc.OracleCallableStatement;

/**
 * CustomPanel.  Simple modification of
 * oracle.dmt.dataminer.workflow.dialog.rowFilter.FilterPanel
 *
 */
public class CustomPanel extends FilterPanel {

    private final static String newAttributeQuery2 = "SELECT {0} AS \"{1}\" FROM ( {2} )";
    private TransformationStatisticsState _state ;
    private String _outputColumnName;
    private String _inputSQL;
    private CustomTransformationPanel _parent;
    /**
     * Passed to ExpressionBuilderDialog; when true, processAdd also takes the builder's attribute
     * name and pushes it to the parent.
     */
    private boolean _enableNameInput = true;

    public CustomPanel(Context context, CustomTransformationPanel parent, TransformationStatisticsState statistics, TransformationOutputAttribute topa, boolean enableNameInput) {
        super(context, null);
        _state = statistics;
        _parent = parent;
        _enableNameInput = enableNameInput;
        // The query obtained with false is the FROM source of every validation query this panel
        // builds.
        _inputSQL = _state.getTransformationNode().getInputSQL(false);

        // An existing custom transformation seeds _filter so the editor opens with the saved
        // expression; with no attribute or no custom transformation, _filter keeps its inherited
        // value.
        if(null != topa){
            TransformationType.CustomTransformation ct = topa.getTransformationElementType().getCustomTransformation();
            if(null != ct){
                _filter = ct.getValue();
            }
        }

        // The fields are assigned before the UI is built because the listener that initUI adds
        // calls _parent on every edit.
        loadComponents();

        initRes();
        initUI();
    }

    @Override
    public void initUI() {
        super.initUI();

        setTitle(XformDialogsLrb.get("CUSTOM_TRANSFORMATION_TITLE"));

        // Every insert, removal or attribute change calls updateContent and enableRemove and
        // refreshes the parent's Validate button, including the change made by setText in
        // processAdd.
        _filterTextArea.getDocument().addDocumentListener(new DocumentListener(){

            public void insertUpdate (DocumentEvent e){
                updateContent();
                enableRemove();
                enableValidateBtn();
            }

            public void removeUpdate (DocumentEvent e){
                updateContent();
                enableRemove();
                enableValidateBtn();
            }

            public void changedUpdate (DocumentEvent e){
                updateContent();
                enableRemove();
                enableValidateBtn();
            }
        });

    }

    /**
     * isExpressionEmpty: returns true if the expression body is empty
     * @return
     */
    public boolean isExpressionEmpty () {
        // Checks the untrimmed text, so whitespace alone counts as not empty, unlike in
        // enableValidateBtn.
        return _filterTextArea.getText ().isEmpty ();
    }


    private void enableValidateBtn () {
        String s = _filterTextArea.getText ().trim ();
        // Validate is enabled only for text with at least one non-blank character; "   " disables
        // it.
        boolean enable = (null != s && !s.isEmpty ());
        _parent.enableValidateBtn (enable);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void processAdd() {
        // Stays null unless the state has a non-empty map-transformed source list, in which case
        // it holds each entry's key name in list order.
        String []transformedNames = null;
        TransformedAttributes tat = _state.getTransformedAttributes ();
        if (tat != null) {
            // Transformed source = | attribute | map | aggregate |
            if(null != tat.getMapTransformedSourceType() && ! tat.getMapTransformedSourceType().isEmpty()) {
                transformedNames = new String [tat.getMapTransformedSourceType ().size ()];
                int i = 0;
                for(MapTransformedSource mt : (List<MapTransformedSource>) (List) tat.getMapTransformedSourceType()){
                    transformedNames[i++] = mt.getKey().getName();
                }
            }
        }

        // Reads the parent's current output name so the builder starts from it.
        _outputColumnName = _parent.getCustomOutputName();
        ComputeFieldContext cfc = new ComputeFieldContext(_inputSQL, _state.getTransformationNode(), _outputColumnName, _filter, transformedNames);

        ExpressionBuilderDialog efd = new ExpressionBuilderDialog(_enableNameInput);
        // Only a confirmed builder result changes anything; on cancel the expression, the name and
        // the dirty flag stay as they were.
        if (efd.invoke(getContext (), cfc)) {
            _filter = efd.getExpression();
            if (_enableNameInput) {
                _outputColumnName = efd.getAttributeName();
                _parent.updateOutputName (_outputColumnName);
            }
            // setText fires the document listener, so the Validate button follows the new
            // expression.
            _filterTextArea.setText(_filter);
            _dirty = true;
        }

    }

    public String getExpression() {
        return(_filterTextArea.getText().trim());
    }

    public String validateExpression() {
        String ex = _filterTextArea.getText();
        // Double-quoted names keep their case without the quotes; others are upper-cased.
        String valueName = _parent.getCustomOutputName();
        // For example, "MyCol" in double quotes becomes MyCol, while MyCol without quotes becomes
        // MYCOL.
        if( StringUtils.isDoubleQuotedString(valueName) ){
            _outputColumnName = StringUtils.trimDoubleQuotes(valueName);
        }else {
            _outputColumnName = valueName.toUpperCase();
        }
        String e = ex.trim();
        String errorMessage = null;

        // An empty or blank expression returns this message at once, before any database work.
        if(null == e || e.isEmpty()){
            errorMessage = DialogsLrb.get("EXPBLDR_ERROR_EXPRESSION_EMPTY");
            return (errorMessage);
        }

        // Verify parent metadata.
        try {
            AggregateEditExpressionPanel.executeSQL(_context, _inputSQL);
        }catch (Exception oEx){
            // In case parent fails, but has correct dependant chain, report its error.
            //
            if (_state.getTransformationNode().findParentNode().validateCompleteChain(/*run*/true)) {
                errorMessage = oEx.getLocalizedMessage();
            } else {
                errorMessage = DialogsLrb.get("EXPBLDR_PANEL_VALIDATE_RUN_PARENT");
            }
        }
        if (errorMessage != null)
            return (errorMessage);

        StringBuffer queryInp = new StringBuffer(32000);
        queryInp.append(formNewAttributeQuery());

        // Validate SQL
        Connection conn = null;
        SQLHelper helper = new SQLHelper();
        try {
            conn = Connections.getUniqueConnection(_context);
            ConnectionFolder.setConnectionAlterSessionFixes(conn);
            // The wrapping query is prepared and executed; any exception's localized message
            // becomes the result.
            helper.pstmt = conn.prepareStatement(queryInp.toString());
            helper.pstmt.execute();
        } catch (Exception nEx){
            errorMessage = nEx.getLocalizedMessage();
        } finally {
            // The statement and connection are closed in finally, whether or not execution failed;
            // a failure while closing the connection is ignored.
            helper.close ();
            try {
                conn.close();
            } catch (Exception dEx){//ignored
            }
        }
        // null means the expression ran; any other value is a message for the user.
        return(errorMessage);
    }

    /**
     * Validate...with exception
     * @return
     * @throws Exception
     */
    public String validateExpression2() throws Exception {

        // Unlike validateExpression, this method throws on failure and does not refresh the output
        // name from the parent, so the query uses whatever _outputColumnName was last set.
        String errorMessage = null;
        // Returned as is when the user agrees to continue with an unvalidated parent chain.
        String chain_valid = "VARCHAR2";
        String ex = _filterTextArea.getText();
        String e = ex.trim();

        if (null == e || e.isEmpty()) {
            errorMessage = DialogsLrb.get("EXPBLDR_ERROR_EXPRESSION_EMPTY");
            throw new Exception(errorMessage);
        }

        // Verify parent metadata.
        try {
            AggregateEditExpressionPanel.executeSQL(_context, _inputSQL);
        }catch (Exception oEx){
            // In case parent fails, but has correct dependant chain, rethrow; otherwise ask the user.
            //
            if (_state.getTransformationNode().findParentNode().validateCompleteChain(/*run*/true)) {
                throw (oEx);
           } else {
               // Confirming returns the preset value without checking the expression; declining
               // throws ProceedWithoutValidationException, which callers can catch separately from
               // other errors.
               if (MessageDialog.confirm(Ide.getMainWindow(),
                                          DialogsLrb.get("EXPBLDR_PANEL_VALIDATE_RUN_PARENT_CONFIRM"),
                                          XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"), null)) {
                   // User decided to continue with parent chain as not validated.
                   return chain_valid;
               }
               throw (new ProceedWithoutValidationException());
           }
        }

        StringBuffer queryInp = new StringBuffer(32000);
        queryInp.append(formNewAttributeQuery());

        // Validate SQL
        Connection conn = null;
        String errorString = "";
        OracleCallableStatement ocs = null;
        try {
            conn = Connections.getUniqueConnection(_context);
            ConnectionFolder.setConnectionAlterSessionFixes(conn);
            ocs =
                    (OracleCallableStatement)conn.prepareCall("{call ODMR_UTIL.CLIENT_VALIDATE_SQL(?,?)}");

            // The query is passed as a character stream of its exact length; parameter 2 is both
            // sent and registered as a VARCHAR output.
            ocs.setCharacterStream(1, new StringReader(queryInp.toString()),
                                    queryInp.length());
            ocs.setString(2, errorString);
            ocs.registerOutParameter(2, Types.VARCHAR);
            ocs.execute();
            // The procedure's output text replaces the preset value and is returned to the caller;
            // database errors propagate once the finally block has closed the resources.
            chain_valid = ocs.getString(2);

        } finally {
            try {
                if (ocs != null) {
                    ocs.close();
                }
            } catch (Exception nEx) { }
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception dEx) { }

        }
        return (chain_valid);

    }


    // SELECT <expression> AS "<output name>" FROM ( <input query> )
    private String formNewAttributeQuery() {

        // Built from the _filter field rather than the text area. Example: _filter AGE*2, name
        // AGE2 and input SELECT * FROM T give SELECT AGE*2 AS "AGE2" FROM ( SELECT * FROM T ).
        String sqlNewAttrs = MessageFormat.format(newAttributeQuery2, _filter, _outputColumnName, _inputSQL);
        return (sqlNewAttrs);
    }

    // Show an error message.
    private void showMessage(String message, int height, int width) {


        // The message is wrapped in an Exception and shown under the generic error title and
        // unexpected-error text.
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), new Exception(message),
                                            DialogsLrb.get("ERROR_TITLE"),
                                            WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"),
                                            null);
    }


    /**
     * setOutputColumnName: Set output column name - output of the current node
     *
     * @param outputColumnName
     */
    public void setOutputColumnName (String outputColumnName) {
        // The next formNewAttributeQuery call uses this value; validateExpression overwrites it
        // from the parent.
        _outputColumnName = outputColumnName;
    }

    /**
     * setEnableNameInput
     * @param enableNameInput
     */
    public void setEnableNameInput (boolean enableNameInput) {
        _enableNameInput = enableNameInput;
    }

    /**
     * Thrown by validateExpression2 when the user declines to continue without a validated parent
     * chain.
     */
    public static class ProceedWithoutValidationException extends Exception {

    }

}
