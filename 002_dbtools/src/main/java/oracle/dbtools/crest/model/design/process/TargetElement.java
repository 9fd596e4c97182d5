/*
 * One output of a transformation: a target design object, the source objects mapped into it, a
 * transformation type and a description. While a target is set, the ID and name come from it;
 * otherwise the separately stored objectID and name are used. As an ID translator it resolves
 * references first through its owning process, then through the design, and turns objects back
 * into IDs through ModelIDObject.
 */
package oracle.dbtools.crest.model.design.process;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.metadata.ID_ObjectPropertyTranslator;

public class TargetElement implements ID_ObjectPropertyTranslator
{
  private DesignObject target = null;
  private List sources = new ArrayList();
  /**
   * Defaults to the first entry of Transformation.TRANSFORMATION_TYPES, "As It Is".
   */
  private String transformationType = Transformation.TRANSFORMATION_TYPES[Transformation.PRIMITIVE_TYPE];
  private String Description = "";
  private String objectID;
  private String name;
  private DesignPart designPart;
  /**
   * Optional; when set, translateIdToObject asks it before the design.
   */
  private Process process;
  
  public TargetElement(DesignPart designPart)
  {
    this.designPart = designPart;
  }
  
  public TargetElement(DesignObject target)
  {
    this.target = target;
    this.designPart = target.getDesignPart();
  }
  
  public TargetElement(DesignObject target, Process process)
  {
    this.target = target;
    this.designPart = target.getDesignPart();
    this.process = process;
  }  
  
  /**
   * Copies target, type and description, and fills a new sources list with the same objects;
   * objectID, name and process are not copied. designPart comes from the copied target, so src
   * must have a target.
   */
  public TargetElement(TargetElement src)
  {
    this.target = src.getTarget();
    this.sources.addAll(src.getSources());
    this.transformationType = src.getTransformationType();
    this.Description = src.getDescription();
    this.designPart = target.getDesignPart();
  }
  
  public DesignObject getTarget()
  {
    return target;
  }
  
  public void setTarget(DesignObject target)
  {
    this.target = target;
  }
  
  public String getDescription()
  {
    return Description;
  }
  
  public void setDescription(String description)
  {
    this.Description = description;
  }
  
  /**
   * Returns the live list, which Transformation.removeInvalidElements prunes in place.
   */
  public List getSources()
  {
    return sources;
  }
  
  public void addSource(DesignObject element)
  {
    sources.add(element);
  }
  
  public void removeSource(DesignObject element)
  {
    sources.remove(element);
  }
  
  /**
   * Linear scan by object ID; the first match wins, and null is returned when none matches.
   */
  public DesignObject getSourceByID(String ID)
  {
    for(Iterator iter = sources.iterator(); iter.hasNext();)
    {
      DesignObject element = (DesignObject) iter.next();
      if(element.getObjectID().equals(ID))
        return element;
    }
    return null;
  }
  
  public String getTransformationType()
  {
    return transformationType;
  }
  
  public void setTransformationType(String type)
  {
    this.transformationType = type;
  }
  
  /**
   * The target wins, so a value from setObjectID only shows while no target is set.
   */
  public String getObjectID()
  {
    if(target != null)
      return target.getObjectID();
    return objectID;
  }
  
  public void setObjectID(String objectID)
  {
    this.objectID = objectID;
  }
  
  public String getName()
  {
    if(target != null)
      return target.getName();
    return name;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }  
   
  /**
   * Delegates to getName, so the label follows the target's name whenever a target is set.
   */
  public String toString()
  {
    return getName();
  }

  /**
   * Asks the process first and returns its answer if non-null; otherwise looks the id up in the
   * design, returning null when there is no design.
   */
  @Override
  public Object translateIdToObject(String propertyName, String id)
  {
    Object obj = null;
    if(process != null)
    {
      obj = process.translateIdToObject(propertyName, id);
      if(obj != null)
        return obj;
    }
    Design design = designPart.getDesign();
    if(design != null)
    {
      obj = design.getDesignObject(id);
      return obj;
    }
    return null;
  }

  /**
   * Null and objects that are not ModelIDObjects both give null.
   */
  @Override
  public String translateObjectToID(String propertyName, Object obj)
  {
    if(obj != null && obj instanceof ModelIDObject)
      return ((ModelIDObject)obj).getObjectID();
    return null;
  }

  public void setProcess(Process process) {
    this.process = process;
  }

}
