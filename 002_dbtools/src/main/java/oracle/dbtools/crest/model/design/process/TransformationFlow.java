/*
 * A flow inside a transformation task with its own property dialog and ID resolution.
 * translateIdToObject tries the design's objects first, then the process model for "processModel",
 * then the owning task's in/out parameter objects for flow endpoints, and finally the superclass.
 */
package oracle.dbtools.crest.model.design.process;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.process.TransformationFlowPropertiesDialogEx;

public class TransformationFlow extends Flow
{
  public TransformationFlow(DesignPart defPart)
  {
    super(defPart);
  }
  
  public String getObjectTypeName()
  {
    return TYPE_NAME;
  }
  
  public void showPropertyDialog()
  {
    if(!isDialogVisible())
    {
      TransformationFlowPropertiesDialogEx dialog = new TransformationFlowPropertiesDialogEx(getDesign().getAppView(), this);
      dialog.initProperties(this);
      dialog.show();
    }
  }  
  
  public Object translateIdToObject(String propertyName, String id)
  {
    Object obj = null;
    DesignObject designObj = getDesign().getDesignObject(id);
    if(designObj != null)
      return designObj;
    if("processModel".equalsIgnoreCase(propertyName))
    {
      final ProcessModel processModel = getDesign().getProcessModel();      
      // Matches only when the id is the design's own process model ID.
      if(processModel.getObjectID().equals(id))
        return processModel;
    }
    else if(("sourceProcessObject".equalsIgnoreCase(propertyName) || "targetProcessObject".equalsIgnoreCase(propertyName))
        && getDesignPart() instanceof TransformationTask)
    {
      TransformationTask taskObject = (TransformationTask) getDesignPart();
      obj = taskObject.getInOutParamsObjectById(id);
    }
    // A null from the task's lookup falls through to the superclass lookup.
    return obj != null?obj:super.translateIdToObject(propertyName, id); 
  }  
  
  public static String TYPE_NAME = "TransformationFlow";
}
