/*
 * Declares what every transformation edit dialog must report: whether the node is updated when
 * editing finishes, and which mapped transformed attribute is being edited. The invoke override
 * adds no behaviour and passes its arguments unchanged to the data-consumer dialog.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import oracle.dmt.dataminer.workflow.dialog.data.DataConsumerAttributesDialog;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.TransformationNode;
import oracle.dmt.dataminer.workflow.xmlschema.MapTransformedSource;
import oracle.ide.Context;

public abstract class EditTransformationsAbtractDialog<T extends TransformationNode> extends DataConsumerAttributesDialog<TransformationNode> {

    public abstract boolean isUpdateWhenFinished();

	public abstract MapTransformedSource getTransformedAttribute();

	@Override
	public boolean invoke(Context context, TransformationNode node,
			AbstractDataNode elementToEdit) {
		
		return super.invoke(context, node, elementToEdit);
	}
	
}
