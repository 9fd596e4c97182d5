/*
 * Caches whether this node's anomaly detection model uses a linear SVM kernel. The answer is held
 * as a tri-state Boolean, where null means it is not yet known. loadLinearKernel first tries the
 * kernel function stored in the workflow repository data, but only when the build status is
 * complete or warning. Otherwise, or when that value is neither linear nor gaussian, it reads the
 * SVMS_KERNEL_FUNCTION setting from the database over the caller's connection.
 * AbstractModelNode.loadImpl calls it only after finding that the model exists. unload resets the
 * cache, so the next load works the answer out again.
 */
package oracle.dmt.dataminer.navigator.modelnodes;

import java.sql.Connection;

import java.util.List;

import oracle.dmt.dataminer.server.model.MiningModelSettings;
import oracle.dmt.dataminer.server.model.Model;
import oracle.dmt.dataminer.workflow.xmlschema.AnomalyDetectionModelType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;

public class ANModelNode
  extends AbstractModelNode
  implements ModelNode {

  /**
   * Null until determined; true for a linear kernel and false otherwise.
   */
  private Boolean  _isLinear = null;

  public Boolean isLinearKernel() {
    return _isLinear;
  }

  /**
   * Unload model.
   */
  @Override
  public void unload() {
    super.unload();
    _isLinear = null;
  }

  public void loadLinearKernel(Connection connection) {
    // Runs at most once per load cycle, because a known answer short-circuits later calls until
    // unload clears it.
    if (null == _isLinear) {
      Object repdata = getRepositoryData();
      String tnm = null;
      String svmsKernelFunc = null;

      if (repdata instanceof ModelType) {
        AnomalyDetectionModelType adm = (AnomalyDetectionModelType) repdata;
        svmsKernelFunc = adm.getAnomalyDetectionAlgo().getSVMSKERNELFUNCTION();
        NodeStatusType status = NodeStatusType.fromValue(adm.getStatus().value());
        
        // A completed build already carries the kernel function in the workflow data
        if (status.equals(NodeStatusType.COMPLETE) || status.equals(NodeStatusType.WARNING)) {
          if (svmsKernelFunc != null && svmsKernelFunc.equals("SVMS_LINEAR")) {
            _isLinear = true;
          }
          else if (svmsKernelFunc != null &&  svmsKernelFunc.equals("SVMS_GAUSSIAN")) {
            _isLinear = false;
          }
          // For example, status COMPLETE with "SVMS_GAUSSIAN" sets false and returns without a
          // database query, while a null or unrecognized kernel value leaves the cache null and
          // falls through to the settings query.
          if (null != _isLinear ) {
            return;
          }
        }
        tnm = adm.getName();
      }
      else if (repdata instanceof ModelNodeType.Models.Model) {
        tnm = ((ModelNodeType.Models.Model) repdata).getName();
      }
      try {
        String schname = this.getSchema();

        Model model = new Model();
        List<MiningModelSettings> l = model.getModelSetting(connection, schname, tnm);
        MiningModelSettings settSVMSKernelFunction = MiningModelSettings.findSetting("SVMS_KERNEL_FUNCTION", l);
        String sett = settSVMSKernelFunction.getSettingValue();
        // Any setting value other than "SVMS_LINEAR" counts as non-linear. If any step throws,
        // _isLinear stays null, so a later call tries again.
        _isLinear = sett.equals("SVMS_LINEAR");

      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }

  }

}
