/*
 * Keeps the attribute table of a model details node and writes alias edits back to the node as one
 * undoable change. The constructors only pass their arguments to the shared base table model.
 * updateAlias rebuilds the node's model details output with the current attribute list, hands it
 * to the node's undo filter and then revalidates the node, all inside one command transaction.
 */
package oracle.dmt.dataminer.workflow.dialog.modeldetails;

import java.util.List;

import oracle.dmt.dataminer.controls.AbstractAttributeTableModel;
import oracle.dmt.dataminer.controls.OutputAttributeType;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.model.ModelDetailsDataNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailsDataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailsOutputType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.javatools.dialogs.ExceptionDialog;

public class AttributeTableModel extends AbstractAttributeTableModel {

    public AttributeTableModel() {
        super();
    }

    public AttributeTableModel(Context context, List<AttributeType> attributes, ModelDetailsDataNode data, boolean displayModelName, boolean displayAlgorithm) {
        super(context, attributes, data, displayModelName, displayAlgorithm);
    }


    public AttributeTableModel(Context context, List<OutputAttributeType> attrs, ModelDetailsDataNode data,
                               String algorithm, boolean displayAlgo, boolean forceAlias) {
        super(context, attrs, data, algorithm, displayAlgo, forceAlias);
    }


    /**
     * Applies alias changes to the node's model details output through an undoable transaction.
     */
    protected void updateAlias() {
        // This check runs before beginTrans, so a node holding any other data type returns at once
        // and no transaction is opened.
        if (!(getData().getData() instanceof ModelDetailsDataNodeType)) {
            return;
        }
        CommandProcessor.getInstance().beginTrans(ModelDetailsLrb.get("TRANSACTION_NAME_ALIAS"));
        try {
            ModelDetailsOutputType outputType = ((ModelDetailsDataNodeType)getData().getData()).getModelDetailsOutput();

            // A fresh output object is filled instead of editing the current one, so the node
            // keeps its old output until prepareUndo receives the new one. Only the attribute
            // list, taken from generateAttributes, differs from the current output.
            ModelDetailsOutputType modified = new ModelDetailsOutputType();
            modified.setAttributes(generateAttributes());
            modified.setMiningAlgorithm(outputType.getMiningAlgorithm());
            modified.setMiningFunction(outputType.getMiningFunction());
            modified.setModels(outputType.getModels());
            modified.setType(outputType.getType());
            modified.setAutoSpec(outputType.getAutoSpec());
            ((OdmrSDMUndoFilter)getData().getUndoFilter()).
                    prepareUndo(getData(), getContext(), "modelDetailsOutputColumns", modified);
            // Validation runs after the undo step has been prepared, so it checks the node with
            // the new output.
            getData().validate(true);
        } catch (Exception e) {
            // Failures are shown to the user and not rethrown, so the caller cannot tell whether
            // the alias change was applied.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                ModelDetailsLrb.get("ERROR_TITLE"),
                                                ModelDetailsLrb.get("ERROR_MODEL_UPDATE_UNEXPECTED"), null);
        } finally {
            // Ending the transaction in finally keeps it paired with beginTrans even when building
            // or applying the change throws.
            CommandProcessor.getInstance().endTrans();
        }
    }
}
