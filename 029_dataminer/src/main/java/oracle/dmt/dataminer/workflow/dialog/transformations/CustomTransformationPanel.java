package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import oracle.dmt.dataminer.workflow.xmlschema.TransformationOutputAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

/**
 * A custom transformation: the expression panel with a Validate button. Validating runs the
 * expression over the node's input on the server, which also gives the new column's data type;
 * the output column's name is the one the owning panel shows.
 */
public class CustomTransformationPanel extends JPanel
{
    private final AddEditCustomTransformsPanelNoStats _owner;
    private final CustomPanel _customPanel;
    private final JButton _validateBtn = new JButton(XformDialogsLrb.get("CUSTOM_VALIDATE_BUTTON"));
    private String _dataType;

    public CustomTransformationPanel(Context context, TransformationStatisticsState state,
                                     TransformationOutputAttribute editedColumn,
                                     AddEditCustomTransformsPanelNoStats owner, boolean enableNameInput)
    {
        super(new BorderLayout());
        _owner = owner;
        _customPanel = new CustomPanel(context, this, state, editedColumn, enableNameInput);
        add(_customPanel, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(_validateBtn);
        add(buttons, BorderLayout.SOUTH);
        // Validate starts disabled on an empty expression; enableValidateBtn turns it on and off
        // afterwards.
        _validateBtn.setEnabled(!_customPanel.isExpressionEmpty());
        _validateBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                validateExpression();
            }
        });
    }

    private void validateExpression()
    {
        try
        {
            // The name is pushed first, so validation uses the one the owning panel shows now, not
            // the one given at construction.
            _customPanel.setOutputColumnName(getCustomOutputName());
            // Only a successful validation sets _dataType, so a failed one leaves the last good
            // type in place.
            _dataType = _customPanel.validateExpression2();
            MessageDialog.information(Ide.getMainWindow(), XformDialogsLrb.get("CUSTOM_TRANSFORMATION_VALIDATION_SUCCESS"),
                                      XformDialogsLrb.get("CUSTOM_TRANSFORMATION_VALIDATION_TITLE"), null);
        }
        catch (CustomPanel.ProceedWithoutValidationException e)
        {
            // The user chose not to go on with a parent that is not validated.
        }
        catch (Exception e)
        {
            // Any other failure shows its message, which is the server's when the expression is
            // wrong.
            MessageDialog.error(Ide.getMainWindow(), e.getMessage(),
                                XformDialogsLrb.get("CUSTOM_TRANSFORMATION_VALIDATION_TITLE"), null);
        }
    }

    public boolean isExpressionEmpty()
    {
        return _customPanel.isExpressionEmpty();
    }

    public void enableValidateBtn(boolean enable)
    {
        _validateBtn.setEnabled(enable);
    }

    public void setOutputColumnName(String outputColumnName)
    {
        _customPanel.setOutputColumnName(outputColumnName);
    }

    public String getCustomOutputName()
    {
        return _owner.getCustomOutputName();
    }

    /**
     * The expression builder renamed the output column.
     */
    public void updateOutputName(String outputColumnName)
    {
        _owner.setOutputName(outputColumnName);
    }

    /**
     * Validates the expression, which throws with the server's message when it is wrong, and gives
     * it as the custom transformation.
     */
    public TransformationType.CustomTransformation getResults() throws Exception
    {
        // Validates again rather than relying on an earlier Validate click, so an expression is
        // returned only after it passed.
        _dataType = _customPanel.validateExpression2();
        TransformationType.CustomTransformation result = new TransformationType.CustomTransformation();
        result.setValue(_customPanel.getExpression());
        return result;
    }

    /**
     * The data type the last validation gave the new column.
     */
    public String getDataType()
    {
        return _dataType;
    }
}
