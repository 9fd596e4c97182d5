package oracle.dmt.dataminer.navigator.modelnodes;

import oracle.dmt.dataminer.workflow.dialog.build.algorithm.CommonSettingDataObject;
import oracle.dmt.dataminer.workflow.xmlschema.ModelNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RGeneralizedLinearModelType;
import oracle.dmt.dataminer.workflow.xmlschema.TestModelType;

/**
 * Model node for GLM regression models. Its main use is to determine whether the model
 * has a row diagnostics table.
 * 
 */
public class GLMRModelNode extends AbstractModelNode implements ModelNode {
    /**
     * Cached answer; null means not yet computed. Nothing in this class resets it.
     */
    private Boolean _hasRowDiagnosticsTable = null;

    /**
     * Only an RGeneralizedLinearModelType with a non-empty diagnostics table name yields true.
     */
    public boolean hasRowDiagnosticsTable() {
        if (null == _hasRowDiagnosticsTable) {
            Object repositoryData = getRepositoryData();
            // A null repositoryData fails the instanceof test here, so the null branch below is
            // never reached.
            if (!(repositoryData instanceof RGeneralizedLinearModelType) ||
                repositoryData instanceof ModelNodeType.Models.Model ||
                repositoryData instanceof TestModelType.Model) {
                _hasRowDiagnosticsTable = false;
            } else if (repositoryData == null ) {
            System.err.print("No repository object loaded for node being opened.");
            _hasRowDiagnosticsTable = false;
            } else {
                //find out if the model has the ROW diag table, or not.
                //if the ROW diag table name is null, it does not have this table. 
                String diagTableName = ((RGeneralizedLinearModelType)repositoryData).getRGeneralizedLinearModelAlgo().getGLMSDIAGNOSTICSTABLENAME();  
                // A missing name or one that isValueNull treats as a null marker both mean no
                // table.
                if (diagTableName == null || CommonSettingDataObject.isValueNull(diagTableName)) {
                    _hasRowDiagnosticsTable = false;
                } else {
                    _hasRowDiagnosticsTable = true;
                }
            }
        }
        return _hasRowDiagnosticsTable;   

    }

}
