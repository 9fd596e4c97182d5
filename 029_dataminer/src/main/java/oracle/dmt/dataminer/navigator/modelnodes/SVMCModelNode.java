package oracle.dmt.dataminer.navigator.modelnodes;

import java.util.List;
import java.sql.Connection;

import oracle.dmt.dataminer.server.model.MiningModelSettings;
import oracle.dmt.dataminer.server.model.Model;
import oracle.dmt.dataminer.workflow.xmlschema.CSupportVectorMachineModelType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.TestModelType;

/**
 * Model node for SVM classification models.
 * Its main use is to determine whether the model has a linear kernel or not.
 *
 */
public class SVMCModelNode extends AbstractModelNode implements ModelNode {
    /**
     * Tri-state: null means unknown or not loaded yet; unload clears it.
     */
    private Boolean _isLinear = null;

    /**
     * Returns null until loadLinearKernel succeeds, and again after unload.
     */
    public Boolean isLinearKernel() {
        return _isLinear;
    }

    @Override
    public void unload() {
        super.unload();
        _isLinear = null;
    }

    /**
     * Determines whether the model uses a Linear Kernel. A completed model is checked through
     * its repository data; otherwise the model settings are read from the database.
     *
     * @param connection for querying
     */
    public void loadLinearKernel(Connection connection) {
        if (null == _isLinear) {
            Object repositoryData = getRepositoryData();
            String modelName = null;
            if (repositoryData instanceof ModelType) {
                // Assumes every ModelType here is an SVM classification model; any other subtype
                // throws ClassCastException.
                CSupportVectorMachineModelType repositoryModel = (CSupportVectorMachineModelType)repositoryData;
                String kernelType = repositoryModel.getCSupportVectorMachineAlgo().getSVMSKERNELFUNCTION();
                // Only a COMPLETE or WARNING model trusts the stored kernel. Any other status, or
                // a kernel other than linear or Gaussian, falls back to the database query.
                if (repositoryModel.getStatus().equals(NodeStatusType.COMPLETE) ||
                    repositoryModel.getStatus().equals(NodeStatusType.WARNING)) {
                    if (kernelType != null && kernelType.equals("SVMS_LINEAR")) {
                        _isLinear = true;
                    } else if (kernelType != null && kernelType.equals("SVMS_GAUSSIAN")) {
                        _isLinear = false;
                    }
                    //Now that the _isLinear -> whether or not the model is linear is defined, return
                    if (_isLinear != null) return;
                }
                // The name is needed for the fallback query below.
                modelName = repositoryModel.getName();
            } else if ((repositoryData instanceof ModelNodeType.Models.Model) ||
                           repositoryData instanceof TestModelType.Model) {
                if (repositoryData instanceof ModelNodeType.Models.Model) {
                    modelName = ((ModelNodeType.Models.Model)repositoryData).getName();
                } else {
                    modelName = ((TestModelType.Model)repositoryData).getName();
                }
            }
            // If repositoryData matches none of the types above, modelName is null and the query
            // runs with a null name.
            try {
                String schema = getSchema();
                Model model = new Model();
                List<MiningModelSettings> settings = model.getModelSetting(connection, schema, modelName);
                MiningModelSettings svmKernelTypeSetting = MiningModelSettings.findSetting("SVMS_KERNEL_FUNCTION", settings);
                // A missing setting or any query failure is only printed, leaving _isLinear null,
                // so a later call retries.
                _isLinear = svmKernelTypeSetting.getSettingValue().equals("SVMS_LINEAR");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
