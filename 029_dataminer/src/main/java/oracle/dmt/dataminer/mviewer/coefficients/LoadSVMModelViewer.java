/*
 * Loads a mining model on a background worker and opens its editor once loading succeeds.
 * construct opens a connection from the context, loads the model, and records whether a
 * classification or regression SVM is linear. finished reads the success flag and the stored
 * exception set by construct. On failure it shows an exception or error dialog. On success it
 * finds the model's node under the context's workflow node and opens its default editor. Failures
 * in either step end in a dialog rather than a thrown exception.
 */
package oracle.dmt.dataminer.mviewer.coefficients;

import java.sql.Connection;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNodeUtils;
import oracle.dmt.dataminer.server.model.Model;
import oracle.dmt.dataminer.server.model.SupportVectorMachinesC;
import oracle.dmt.dataminer.server.model.SupportVectorMachinesR;
import oracle.dmt.dataminer.workflow.xmlschema.ModelInfoType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.editor.EditorUtil;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

public class LoadSVMModelViewer extends SwingWorker {
    
    /**
     * These fields carry results from construct to finished. _ex holds the load failure, and
     * _success says whether construct finished without one.
     */
    Exception _ex = null;
    boolean _success = false;
    ModelInfoType  _miningModel;
    boolean       _isLinear = false;
    PropertyModel _model = null;
    Context _context = null;
    String  _diagramNodeName;

  public LoadSVMModelViewer(ModelInfoType miningModel, Context context, String diagramNodeName){
    _miningModel = miningModel;
    _context = context;
    _diagramNodeName = diagramNodeName;
  }

	@Override
  public Object construct() {
    
    Model model = null;
   
    try {
        // _success is set true before any work, so only the catch below can turn it false.
        _success = true;
        Connection conn = Connections.getUniqueConnection(_context);
        model = new Model(_miningModel.getSchema(), _miningModel.getName());
        model.load(conn);

        // The linear check runs only for SVM models, using the classification or regression
        // settings class. For any other model, _isLinear keeps its initial false.
        if (model.getModelGeneralDescription().isClassificationModel() && model.getModelGeneralDescription().isSupportVectorMachinesAlgorithm()){
          SupportVectorMachinesC svmC = new SupportVectorMachinesC();
          
          if(svmC.isLinear(model.getModelSettings())){
            _isLinear = true;
          }else{
            _isLinear = false;
          }          
        }else if (model.getModelGeneralDescription().isRegressionModel() && model.getModelGeneralDescription().isSupportVectorMachinesAlgorithm()){
          SupportVectorMachinesR svmR = new SupportVectorMachinesR();
          if(svmR.isLinear(model.getModelSettings())){
            _isLinear = true;
          }else{
            _isLinear = false;
          }
      }


    } catch (Exception e) {
        // The exception is printed here and kept in _ex, so finished can show it in a dialog.
        e.printStackTrace();
        _ex = e;
        _success = false;
    }

    return _success;
  }

	@Override
  public void finished() {
    try {
          // With a stored exception, the dialog shows its details. Otherwise a plain error message
          // is shown.
          if (!_success || _ex != null) {
              if (_ex != null)
                  ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), 
                                                      _ex, CoefficientsLrb.get("SVM_MODEL_VIEWER_ERROR_TITLE"), 
                                                      CoefficientsLrb.get("SVM_MODEL_MODEL_VIEWER_ERROR_MESG"), 
                                                      null); 
              else {
                  MessageDialog.error(Ide.getMainWindow(), null, CoefficientsLrb.get("SVM_MODEL_VIEWER_ERROR_TITLE"),
                                      CoefficientsLrb.get("SVM_MODEL_MODEL_VIEWER_ERROR_MESG"));
              }
          } else {

            String modelName = _miningModel.getName();

            // This should return WorkflowNode on the same diagram
            WorkflowNode wfNode = (WorkflowNode)_context.getNode();

            // When the context has no node, nothing is opened and no message is shown. A node that
            // is not a WorkflowNode fails the cast, and the catch below reports it.
            if (wfNode != null) {
              // We get the model from the model child under the appropriate diagram
              BaseTreeNode     modelNode = ModelNodeUtils.findModelNode(wfNode, _diagramNodeName, modelName) ;

              // The model node is looked up by diagram node name and model name under the workflow
              // node. If it is not found, an error dialog is shown instead.
              if(modelNode != null){
                EditorUtil.openDefaultEditorInFrame(modelNode);
              }else{
                MessageDialog.error(Ide.getMainWindow(), null, CoefficientsLrb.get("SVM_MODEL_MODEL_VIEWER_ERROR_MESG"),
                                    CoefficientsLrb.get("SVM_MODEL_VIEWER_ERROR_TITLE"));
             }
           }
          }
      }  catch (Exception exception) {
          // Any failure while finding or opening the editor is reported in an exception dialog
          // rather than thrown.
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), 
                                              exception, 
                                              CoefficientsLrb.get("SVM_MODEL_VIEWER_ERROR_TITLE"), 
                                              CoefficientsLrb.get("SVM_MODEL_MODEL_VIEWER_ERROR_MESG"), 
                                              null); 
      }
    
  }
}
