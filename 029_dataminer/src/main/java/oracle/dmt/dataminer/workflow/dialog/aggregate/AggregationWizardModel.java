/*
 * Keeps what the aggregation wizard's pages collect and turns it into the aggregation elements for
 * the node. Pages store the selected attributes, the chosen function names for character and
 * numeric columns, and one sub-group-by grouping. getAggregationElements then builds a fresh list:
 * it copies the node's existing elements first, then adds one new element for each pair of
 * selected function and selected attribute of the matching type. The setters must run before
 * getAggregationElements, because the selected attributes are walked whenever either function list
 * is non-empty. Changes of the cancelled flag are reported as "wizardCancelled" property events.
 */
package oracle.dmt.dataminer.workflow.dialog.aggregate;

import java.awt.Component;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import oracle.bali.ewt.validate.ValidationMessage;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.wizard.WizardModel;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElementType;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElements;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.GroupingElementType;
import oracle.ide.Context;

public class AggregationWizardModel extends WizardModel {
    private volatile boolean _wizardIsCancelled;
    private Context _context;
    private Component _parent;
    private AbstractDataNode _parentNode;
    private AggregationNodeType _nodedata;
    private final PropertyChangeSupport _changeSupport = new PropertyChangeSupport(this);
    private List<String> selectedNumericFunctions;
    private List<String> selectedCharFunctions;
    private List<AttributeType> selectedAttrs;
    private GroupingElementType subGroupBy;

    public AggregationWizardModel(Component parent, Context context, AggregationNodeType ndata,
                                  AbstractDataNode parentNode) {
        _context = context;
        _parent = parent;
        _nodedata = ndata;
        _parentNode = parentNode;

        // The default sub-group-by is an empty grouping with a non-null Attributes holder. Every
        // element built by addAggregationElements receives this same instance, so a later change
        // to it shows in all of them.
        subGroupBy = new GroupingElementType();
        subGroupBy.setAttributes(new Attributes());
    }

    public void setWizardCancelled(boolean wizardCancelled) {
        boolean oldVal = _wizardIsCancelled;
        _wizardIsCancelled = wizardCancelled;
        // PropertyChangeSupport fires nothing when the old and new values are equal, so setting
        // the flag to its current value sends no event.
        _changeSupport.firePropertyChange("wizardCancelled", oldVal, wizardCancelled);
    }

    public void close() {
    }

    @Override
    public Context getContext() {
        return _context;
    }

    public AggregationNodeType getNodeData() {
        return _nodedata;
    }

    public Component getParent() {
        return _parent;
    }

    public void validateSelectedAttributes(Vector<ValidationMessage> messageSink) {
    }

    public void setSelectedNumericFunctions(List<String> selectedNumericFunctions) {
        this.selectedNumericFunctions = selectedNumericFunctions;
    }

    public List<String> getSelectedNumericFunctions() {
        return selectedNumericFunctions;
    }

    public void setSelectedCharFunctions(List<String> selectedCharFunctions) {
        this.selectedCharFunctions = selectedCharFunctions;
    }

    public List<String> getSelectedCharFunctions() {
        return selectedCharFunctions;
    }

    public void setSelectedAttrs(List<AttributeType> selectedAttrs) {
        this.selectedAttrs = selectedAttrs;
    }

    public List<AttributeType> getSelectedAttrs() {
        return selectedAttrs;
    }

    /**
     * Elements keep the grouping reference they were given, so a replacement here reaches only
     * elements built after this call.
     */
    public void setSubGroupBy(GroupingElementType subGroupBy) {
        this.subGroupBy = subGroupBy;
    }

    public GroupingElementType getSubGroupBy() {
        return subGroupBy;
    }

    /**
     * Each call builds a new list and leaves the node data unchanged. For example, with one
     * existing element, two character functions and three selected attributes of which one is
     * VARCHAR2, plus one numeric function and two NUMBER attributes, the result holds 1 + 2 + 2 =
     * 5 elements, grouped by function and then by attribute.
     */
    public List<AggregationElementType> getAggregationElements() {
        AggregationElements currentAggregateElements = _nodedata.getAggregationElements();
        List<AggregationElementType> aggregateElements = null;

        aggregateElements = new ArrayList<AggregationElementType>();

        // copy current aggregate elements if any
        if (null != currentAggregateElements) {
            List<AggregationElementType> aggExisting =
                currentAggregateElements.getAggregationElement();
            // copy current aggregate elements into the aggregationElements
            if (null != aggExisting && !aggExisting.isEmpty()) {
                AttributeTypeHelper.copyAttributes(aggregateElements, aggExisting);
            }
        }

        // add aggregate elements for the selected char and numeric attributes
        addAggregationElements(aggregateElements, selectedCharFunctions, "VARCHAR2");
        addAggregationElements(aggregateElements, selectedNumericFunctions, "NUMBER");

        return aggregateElements;
    }

    /**
     * Appends elements to resultBuffer for each function in selectedAggrFunctions and each
     * selected attribute whose data type string exactly equals dataType. A null or empty function
     * list adds nothing.
     */
    private void addAggregationElements(List<AggregationElementType> resultBuffer,
                                        List<String> selectedAggrFunctions, String dataType) {
        if (null != selectedAggrFunctions && !selectedAggrFunctions.isEmpty()) {
            for (String selectedFn : selectedAggrFunctions) {
                // selectedAttrs must be set at this point; a null list here throws
                // NullPointerException.
                for (AttributeType selAttr : selectedAttrs) {
                    if (selAttr.getDataType().equals(dataType)) {
                        // The unique name is worked out against resultBuffer before the new
                        // element is added, so it is checked against every copied and earlier
                        // built element, but not against itself.
                        String output =
                            AttributeTypeHelper.createUniqueAggregationOutputName(selAttr.getName(),
                                                                                  DatabaseMetadataUtils.AggregateFunctions.toAggregateName(selectedFn),
                                                                                  resultBuffer);

                        AggregationElementType newAgEl = new AggregationElementType();
                        // The element is added before it is filled in; it is the same object, so
                        // the setters below still change the entry in the list.
                        resultBuffer.add(newAgEl);

                        // Each element gets its own source grouping that holds just this one
                        // attribute.
                        GroupingElementType source = new GroupingElementType();

                        Attributes attrs = new Attributes();
                        attrs.getAttribute().add(selAttr);

                        source.setAttributes(attrs);

                        newAgEl.setSource(source);
                        newAgEl.setAggregationFunction(selectedFn);
                        newAgEl.setSubGroupBy(subGroupBy);

                        // The output attribute is created from the unique name computed above,
                        // using the wizard's context.
                        AttributeTypeHelper.setOutputAttributeType(_context, output, newAgEl);
                    }
                }
            }
        }
    }
}
