/*
 * A process step that turns data on incoming flows into data on outgoing flows. Its query methods
 * walk getIncomingFlows and getOutgoingFlows, collect attributes from each flow's info structures,
 * external data or in/out parameters, and merge create/read/update/delete flags per attribute and
 * per owning entity with logical OR. targetElements holds the stored mapping: updateTargetElements
 * first prunes it with removeInvalidElements, then adds a TargetElement for each new target found
 * on outgoing flows. Font settings are per-object copies of the design defaults for this type.
 */
package oracle.dbtools.crest.model.design.process;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.swingui.editor.process.TransformationPropertiesDialogEx;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class Transformation extends AbstractProcessObject implements EditableFonts
{
  /**
   * Values of type; PRIMITIVE_TYPE also serves as the index TargetElement uses into
   * TRANSFORMATION_TYPES.
   */
  public static final int PRIMITIVE_TYPE = 0;
  public static final int COMPOSITE_TYPE = 1;
  
  /**
   * Localized labels in the same order as TRANSFORMATION_TYPES, so one index picks both the label
   * and the stored value.
   */
  public static final String[] TRANSFORMATION_TYPES_DISPLAY = {
                                            Messages.getString("Transformation.AsItIs"), //$NON-NLS-1$
                                            Messages.getString("Transformation.Derivation"), //$NON-NLS-1$
                                            Messages.getString("Transformation.Aggregation"), //$NON-NLS-1$
                                            Messages.getString("Transformation.Summarization"), //$NON-NLS-1$
                                            Messages.getString("Transformation.ComplexFormula") //$NON-NLS-1$
                                           };
  
/**
 * Fixed values stored as a TargetElement's transformation type.
 */
public static final String[] TRANSFORMATION_TYPES = {
                                   "As It Is", //$NON-NLS-1$
                                   "Derivation",  //$NON-NLS-1$
                                   "Aggregation", //$NON-NLS-1$
                                   "Summarization", //$NON-NLS-1$
                                   "Complex Formula"}; //$NON-NLS-1$
  
  /**
   * Pairs a design object with CRUD flags; the merge methods OR new flags into existing ones, so a
   * flag once true stays true.
   */
  public class ProcessedObject
  {
    private DesignObject object;
    private boolean opCreate, opRead, opUpdate, opDelete;

    /**
     * @return the object
     */
    public DesignObject getObject()
    {
      return object;
    }

    /**
     * @param object the object to set
     */
    public void setObject(DesignObject object)
    {
      this.object = object;
    }

    public boolean isOpCreate()
    {
      return opCreate;
    }
    
    public void setOpCreate(boolean opObject)
    {
      this.opCreate = opObject;
    }    

    public boolean isOpDelete()
    {
      return opDelete;
    }
    
    public void setOpDelete(boolean opObject)
    {
      this.opDelete = opObject;
    }   
    
    public boolean isOpRead()
    {
      return opRead;
    }
    
    public void setOpRead(boolean opObject)
    {
      this.opRead = opObject;
    }   
    
    public boolean isOpUpdate()
    {
      return opUpdate;
    }
    
    public void setOpUpdate(boolean opObject)
    {
      this.opUpdate = opObject;
    }     

  }
  
  /**
   * Starts as PRIMITIVE_TYPE, which makes isLeaf true and isComposite false.
   */
  private int type = PRIMITIVE_TYPE;
  /**
   * TargetElement entries kept up to date by updateTargetElements and removeInvalidElements;
   * getTargetElements returns this live list.
   */
  private List targetElements = new ArrayList();
  private boolean primary = false;
  private String filterCondition = "";
  private String joinCondition = "";
  
  /**
   * Filled by initEditableFonts and refilled by resetFontsAndColors.
   */
  private List editableFonts; 
   
  public Transformation(DesignPart defPart)
  {
    super(defPart);
    initEditableFonts();
  }
  
  public String getObjectTypeName()
  {
    return TYPE_NAME;
  }
  
  @Override
  public boolean isLeaf()
  {
    return (this.type == PRIMITIVE_TYPE);
  }
    
  public int getNumberOfChildren()
  {
    return 1;
  }
  
  public ModelObject getChild(int idx)
  {
    return null;
  }
    
  public int getIndexForChild(ModelObject child)
  {
    return -1;
  }

  public boolean isDesignLevelAccessibleObject()
  {
    return true;
  }

  public String getIDPrefix()
  {
    return "TRANSF";
  }
  
  public int getType()
  {
    return type;
  }
  
  public void showPropertyDialog()
  {
    if(!isDialogVisible())
    {
      TransformationPropertiesDialogEx dialog = new TransformationPropertiesDialogEx(getDesign().getAppView(), this);
      dialog.initProperties(this);
      dialog.show();
    }
  }
 
  /**
   * Collects distinct InfoStructures over every flow connection; despite its local name, the list
   * holds info structures, not flows.
   */
  public List getInfoStructures()
  {
    List flows = new ArrayList();
    for(int i = 0; i < getAllFlows().length; i++)
    {
      Flow flow = getAllFlows()[i].getFlow();
      List infoStructures = flow.getInfoStructures();
      Iterator iter = infoStructures.iterator();
      while(iter.hasNext())
      {
        InfoStructure infoStructure = (InfoStructure) iter.next();
        if (!flows.contains(infoStructure))
          flows.add(infoStructure);
      }
    }
    return flows;
  }
  
  /**
   * Keeps incoming flows whose source is an InfoStore and outgoing flows whose target is one, plus
   * flows to or from other Transformations unless excludeTransformations is true. Each attribute
   * of each kept flow's info structures gets one ProcessedObject whose flags OR those of every
   * flow carrying it. Example: attribute A on a read flow and on an update flow ends with read and
   * update true, create and delete false.
   */
  public List getProcessedAttributes(boolean excludeTransformations)
  {
    List processedAttributes = new ArrayList();
    List connectedFlows = new ArrayList();
    List incomingFlows = getIncomingFlows();
    Iterator iter = incomingFlows.iterator();
    while(iter.hasNext())
    {
      Flow incomingFlow = (Flow) iter.next();
      if ((incomingFlow.getSourceProcessObject() instanceof InfoStore) ||
          ((!excludeTransformations) && (incomingFlow.getSourceProcessObject() instanceof Transformation)))
      {
        if(!connectedFlows.contains(incomingFlow))
          connectedFlows.add(incomingFlow);
      }
    }
    
    List outgoingFlows = getOutgoingFlows();
    iter = outgoingFlows.iterator();
    while(iter.hasNext())
    {
      Flow outgoingFlow = (Flow) iter.next();
      if ((outgoingFlow.getTargetProcessObject() instanceof InfoStore) ||
          ((!excludeTransformations) && (outgoingFlow.getTargetProcessObject() instanceof Transformation)))
      {
        if(!connectedFlows.contains(outgoingFlow))
          connectedFlows.add(outgoingFlow);
      }
    }
    
    iter = connectedFlows.iterator();
    Iterator iter2;
    while(iter.hasNext())
    {      
      Flow connectedFlow = (Flow) iter.next();
      List infoStructures = connectedFlow.getInfoStructures();
      iter2 = infoStructures.iterator();
      while(iter2.hasNext())
      {
        InfoStructure infoStructure = (InfoStructure) iter2.next();
        List attributes = infoStructure.getAttributes();
        Iterator iter3 = attributes.iterator();
        while(iter3.hasNext())
        {
          Attribute attribute = (Attribute) iter3.next();
          // Matches by identity, so the same attribute instance seen on several flows shares one
          // entry.
          ProcessedObject attribProc = getProcessedObjectFor(processedAttributes, attribute);
          if(attribProc == null)
          {
            attribProc = new ProcessedObject(); 
            attribProc.setObject(attribute);
            processedAttributes.add(attribProc);
          }
          attribProc.setOpCreate(connectedFlow.isOpCreate() || attribProc.isOpCreate());
          attribProc.setOpRead(connectedFlow.isOpRead()||attribProc.isOpRead());
          attribProc.setOpUpdate(connectedFlow.isOpUpdate()||attribProc.isOpUpdate());
          attribProc.setOpDelete(connectedFlow.isOpDelete()||attribProc.isOpDelete());
        }
      }     
    }
    return processedAttributes;
  }
  
  /**
   * Looks only at outgoing flows. InOutParams targets add all their params directly, without a
   * repeat check; InfoStore and Transformation targets (the latter unless excluded) go through the
   * deduplicated loop below.
   */
  public List getTargetAttributes(boolean excludeTransformations)
  {
    List targetAttributes = new ArrayList();
    List connectedFlows = new ArrayList();
    
    List outgoingFlows = getOutgoingFlows();
    Iterator iter = outgoingFlows.iterator();
    while(iter.hasNext())
    {
      Flow outgoingFlow = (Flow) iter.next();
      if ((outgoingFlow.getTargetProcessObject() instanceof InfoStore) ||
          ((!excludeTransformations) && (outgoingFlow.getTargetProcessObject() instanceof Transformation)))
      {
        if(!connectedFlows.contains(outgoingFlow))
          connectedFlows.add(outgoingFlow);
      } else if(outgoingFlow.getTargetProcessObject() instanceof InOutParams)
      {
        InOutParams inOutParams = (InOutParams) outgoingFlow.getTargetProcessObject();
        List params = inOutParams.getParams();
        targetAttributes.addAll(params);
      }
    }
    
    iter = connectedFlows.iterator();
    Iterator iter2;
    while(iter.hasNext())
    {      
      Flow connectedFlow = (Flow) iter.next();
      // A flow with external data uses those objects in place of its info structure attributes;
      // e.g. a flow with two external objects contributes just those two.
      if(connectedFlow.getExternalData().size() < 1)
      {
        List infoStructures = connectedFlow.getInfoStructures();
        iter2 = infoStructures.iterator();
        while(iter2.hasNext())
        {
          InfoStructure infoStructure = (InfoStructure) iter2.next();
          List attributes = infoStructure.getAttributes();
          Iterator iter3 = attributes.iterator();
          while(iter3.hasNext())
          {
            DesignObject attribute = (DesignObject) iter3.next();
            if(!targetAttributes.contains(attribute))
              targetAttributes.add(attribute);
          }
        }       
      } else
      {
        Iterator iter3 = connectedFlow.getExternalData().iterator();
        while(iter3.hasNext())
        {
          DesignObject externalAttribute = (DesignObject)iter3.next();
          if(!targetAttributes.contains(externalAttribute))
            targetAttributes.add(externalAttribute);
        }
      }
    }
    return targetAttributes;
    
  }
  
  /**
   * Identity lookup; null when the object has no entry yet.
   */
  private ProcessedObject getProcessedObjectFor(List procObjects, DesignObject obj)
  {
    Iterator iter = procObjects.iterator();
    while(iter.hasNext())
    {
      ProcessedObject procObject = (ProcessedObject) iter.next();
      if(procObject.getObject() == obj)
        return procObject;
    }
    return null;
  }
  
  /**
   * Rolls attribute flags up to each attribute's container, so every entry must hold an Attribute.
   * Example: A1 with create and A2 with read, both in entity E, give one entry for E with create
   * and read true.
   */
  public List getProcessedEntities(boolean excludeTransformations)
  {
    List processedEntities = new ArrayList();
    List processedAttributes = getProcessedAttributes(excludeTransformations);
    Iterator iter = processedAttributes.iterator();
    while(iter.hasNext())
    {
      ProcessedObject procAttrib = (ProcessedObject) iter.next();
      DesignObject ent = (DesignObject) ((Attribute)procAttrib.getObject()).getContainer();
      
      ProcessedObject entProc = getProcessedObjectFor(processedEntities, ent);      
      
      if(entProc == null)
      {
        entProc = new ProcessedObject();
        entProc.setObject(ent);
        processedEntities.add(entProc);
      }      
      entProc.setObject(((Attribute)procAttrib.getObject()).getContainer());
      entProc.setOpCreate(procAttrib.isOpCreate() || entProc.isOpCreate());
      entProc.setOpRead(procAttrib.isOpRead()||entProc.isOpRead());
      entProc.setOpUpdate(procAttrib.isOpUpdate()||entProc.isOpUpdate());
      entProc.setOpDelete(procAttrib.isOpDelete()||entProc.isOpDelete());      
    }
    return processedEntities;
  }
  
  /**
   * Merges this transformation's entities into the caller's list, matching by identity and ORing
   * flags, so several calls can build one combined list.
   */
  public void addProcessedEntitiesToList(List processedEntities, boolean excludeTransformations)
  {
    List entitiesToAdd = getProcessedEntities(excludeTransformations);
    Iterator iter = entitiesToAdd.iterator();
    while(iter.hasNext())
    {
      ProcessedObject procEnt = (ProcessedObject) iter.next();
      DesignObject ent = (DesignObject) procEnt.getObject();
      
      ProcessedObject entProc = getProcessedObjectFor(processedEntities, ent);      
      
      if(entProc == null)
      {
        entProc = new ProcessedObject();
        entProc.setObject(ent);
        processedEntities.add(entProc);
      }      
      entProc.setObject(procEnt.getObject());
      entProc.setOpCreate(procEnt.isOpCreate() || entProc.isOpCreate());
      entProc.setOpRead(procEnt.isOpRead()||entProc.isOpRead());
      entProc.setOpUpdate(procEnt.isOpUpdate()||entProc.isOpUpdate());
      entProc.setOpDelete(procEnt.isOpDelete()||entProc.isOpDelete());     
    }
  }
  
  /**
   * One-based position within its object set; index 0 gives "1".
   */
  public String getProcessNumber()
  {    
    return Integer.toString(getDesignObjectSet().getIndexOf(this) + 1);
  }
  
  public boolean isComposite()
  {
    return (this.type == COMPOSITE_TYPE);
  }  

  public void remove()
  {
    removeFlows();
    super.remove();
  }
  
  /**
   * Pruning runs first so stale targets and sources are gone before new elements are added. An
   * InOutParams target makes each param a target; any other target makes each attribute of each
   * info structure a target.
   */
  public void updateTargetElements()
  {
    removeInvalidElements();
    List outgoingFlows = getOutgoingFlows();
    for(Iterator iter = outgoingFlows.iterator(); iter.hasNext();)
    {
      Flow flow = (Flow) iter.next();
      if(flow.getTargetProcessObject() instanceof InOutParams)
      {
        InOutParams params = (InOutParams) flow.getTargetProcessObject();
        List paramsList = params.getParams();
        for(Iterator iter2 = paramsList.iterator(); iter2.hasNext();)
        {
          DesignObject param = (DesignObject) iter2.next();
          // containsTarget compares by identity, so each target object gets at most one element.
          if(!containsTarget(param))
            targetElements.add(new TargetElement(param));
        }
      } else
      {
        List infoStructures = flow.getInfoStructures();
        for(Iterator iter2 = infoStructures.iterator(); iter2.hasNext();)
        {
          InfoStructure infoStructure = (InfoStructure) iter2.next();
          List attributes = infoStructure.getAttributes();
          for(Iterator iter3 = attributes.iterator(); iter3.hasNext();)
          {
            Attribute attribute = (Attribute) iter3.next();
            if(!containsTarget(attribute))
              targetElements.add(new TargetElement(attribute));
          }
        }
      }
    }
  } 
  
  /**
   * Drops elements whose target is not in getTargetAttributes(false), then drops each source no
   * longer in getSourceElements. Counting down keeps removal from skipping the entry that slides
   * into the removed slot.
   */
  public void removeInvalidElements()
  {
    List targets = getTargetAttributes(false);
    TargetElement element;
    
    for(int i = targetElements.size() - 1; i >= 0 ; i--)
    {
      element = (TargetElement) targetElements.get(i);
      if(!targets.contains(element.getTarget()))
        targetElements.remove(element);
    }
    
    List sources = getSourceElements();
    // A forward loop is fine here because only each element's own sources list shrinks.
    for(int i = 0; i < targetElements.size(); i++)
    {
      element = (TargetElement) targetElements.get(i);
      for(int j = element.getSources().size() - 1; j >= 0; j--)
      {
        if(!sources.contains((DesignObject)element.getSources().get(j)))
          element.getSources().remove(j);
      }
    }
  }
  
  private boolean containsTarget(DesignObject target)
  {
    for(Iterator iter = targetElements.iterator(); iter.hasNext();)
    {
      TargetElement targetElement = (TargetElement) iter.next();
      if(targetElement.getTarget() == target)
        return true;
    }
    return false;
  }
  
  /**
   * Returns exactly what getSourceElements returns.
   */
  public List getSourceElements_WithParams()
  {
    return getSourceElements();
  }
  
  /**
   * Takes each incoming flow's external data when it has any, otherwise its info structure
   * attributes, then adds the params of an InOutParams source; repeats are skipped with contains.
   */
  public List getSourceElements()
  {
    List sources = new ArrayList();
    List incomingFlows = getIncomingFlows();
    for(Iterator iter = incomingFlows.iterator(); iter.hasNext();)
    {
      Flow flow = (Flow) iter.next();
      if(flow.getExternalData().size() < 1)
      {
        List infoStructures = flow.getInfoStructures();
        for(Iterator iter2 = infoStructures.iterator(); iter2.hasNext();)
        {
          InfoStructure infoStructure = (InfoStructure) iter2.next();
          List attributes = infoStructure.getAttributes();
          for(Iterator iter3 = attributes.iterator(); iter3.hasNext();)
          {
            DesignObject attribute = (DesignObject) iter3.next();
            if(!sources.contains(attribute))
              sources.add(attribute);
          } 
        }
      } else
      {
        for(Iterator iter2 = flow.getExternalData().iterator(); iter2.hasNext();)
        {
          DesignObject externalAttribute = (DesignObject) iter2.next();
          if(!sources.contains(externalAttribute))
            sources.add(externalAttribute);
        }
      }
      
      if(flow.getSourceProcessObject() instanceof InOutParams)
      {
        InOutParams params = (InOutParams) flow.getSourceProcessObject();
        List paramsList = params.getParams();
        for(Iterator iter2 = paramsList.iterator(); iter2.hasNext();)
        {
          ParameterObject param = (ParameterObject) iter2.next();
          if(!sources.contains(param))
            sources.add(param);
        }
      }
    }
    return sources;
  }

  public List getTargetElements()
  {
    return targetElements;
  }
  
  /**
   * True as soon as any connection reports an info store; false when there are no flows.
   */
  public boolean isConnectedToStore()
  {
    Flow.Connection[] connections = getAllFlows();
    for(int i = 0; i < connections.length; i++)
    {
      if(connections[i].getFlow().isConnectedToInfoStore())
        return true;
    }
    return false;
  }  
  
  public boolean isPrimary()
  {
    return primary;
  }
  
  public void setPrimary(boolean primary)
  {
    this.primary = primary;
  }

  public String getFilterCondition()
  {
    return filterCondition;
  }

  public void setFilterCondition(String filterCondition)
  {
    this.filterCondition = filterCondition;
  }

  public String getJoinCondition()
  {
    return joinCondition;
  }

  public void setJoinCondition(String joinCondition)
  {
    this.joinCondition = joinCondition;
  }   
  
  /**
   * Copies are taken only when both the design part and its app view exist; otherwise the list
   * stays empty.
   */
  private void initEditableFonts(){
	  editableFonts = new ArrayList();
	  if ((getDesignPart() != null) && (getDesignPart().getAppView() != null)) {
		  DefaultFontAndColor dFAC = getDesignPart().getDesign().getDLSettings().getDefaultFCObject(TYPE_NAME);
		  if (dFAC != null) {
			  List fontList = dFAC.getEditableFonts();
			  Iterator iter = fontList.iterator();
			  while (iter.hasNext()) {
				  FontObject fontObject = (FontObject)iter.next();
				  editableFonts.add(fontObject.copy());
			  }
	      }
      }
  }
	@Override
	public List getEditableFonts() {
		return editableFonts;
	}
	
	/**
	 * Case-insensitive match on the font type; the first match wins, and null is returned when
	 * none matches.
	 */
	public FontObject getFontObject(String type) {
		FontObject fontObject = null;
		
		Iterator iter = editableFonts.iterator();
		while (iter.hasNext()) {
			FontObject fObject = (FontObject)iter.next();
			if (type.equalsIgnoreCase(fObject.getType())) {
				fontObject = fObject;
				break;
			}
		}
		
		return fontObject;
	}

	/**
	 * With doReset, reloads font copies from the defaults, clears both colors and turns on default
	 * colors. Without it, and only when the defaults for TYPE_NAME are marked modified, fills in
	 * whichever colors are still null and sets useDefaultColor to false.
	 */
	public void resetFontsAndColors(boolean doReset) {
		if (doReset) {
			editableFonts.clear();
		    if (getDesignPart() != null) {
				DefaultFontAndColor dFAC = getDesignPart().getDesign().getDLSettings().getDefaultFCObject(TYPE_NAME);
				if (dFAC != null) {
					List fontList = dFAC.getEditableFonts();
					Iterator iter = fontList.iterator();
					while (iter.hasNext()) {
						FontObject fontObject = (FontObject)iter.next();
						editableFonts.add(fontObject.copy());
					}
		      }
	      }
		    setBackgroundColor(null);
		    setForegroundColor(null);
		    setUseDefaultColor(true);
		} else if (DefaultFontAndColor.isModified(TYPE_NAME)) {
			DefaultFontAndColor dFAC = getDesignPart().getDesign().getDLSettings().getDefaultFCObject(TYPE_NAME);
			if (dFAC != null) {
				if (getBackgroundColor() == null) {
					setBackgroundColor(dFAC.getBackgroundColor());
				}
				
				if (getForegroundColor() == null) {
					setForegroundColor(dFAC.getForegroundColor());
				}
			}
		    setUseDefaultColor((doReset));
		}
	}
	
	/**
	 * Stored as storagePath/process/<objectID>.xml; null if canonicalization throws IOException.
	 */
	public String getStorageName()
	  {
	    try
	    {
	      File file = new File(getDesignPart().getStoragePath(), "process/" + getObjectID() + ".xml");
	      return file.getCanonicalPath();
	    }
	    catch (IOException ie)
	    {
	    }
	    return null;
	  }    
  
  public static final String TYPE_NAME = "Transformation";

}
