/*
 * Holds a reference-model record together with a validation error, filled by copying the fields of
 * another reference model.
 */
package oracle.dmt.dataminer.workflow.dialog.modeldetails;

import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;

public class AvailableRefModelType extends RefModelType {

    private ModelValidationErrors error = null;

    public AvailableRefModelType() {
        super();
    }


    /**
     * Joins the schema and the name with a dot; for example, schema DMUSER and name NB_1 give
     * "DMUSER.NB_1".
     */
    public String getFullModelName() {
        return getSchema() + "." + getName();
    }

    /**
     * Copies each listed field from rmt and stores the given error alongside them.
     */
    public void setRefModelType(RefModelType rmt, ModelValidationErrors error) {
        setMiningAlgorithm(rmt.getMiningAlgorithm());
        setMiningFunction(rmt.getMiningFunction());
        setModelId(rmt.getModelId());
        setName(rmt.getName());
        setNodeId(rmt.getNodeId());
        setSchema(rmt.getSchema());
        setStatus(rmt.getStatus());
        setError(error);
        setIsModelBuilt(rmt.isIsModelBuilt());
    }

    public void setError(ModelValidationErrors error) {
        this.error = error;
    }

    public ModelValidationErrors getError() {
        return error;
    }
}
