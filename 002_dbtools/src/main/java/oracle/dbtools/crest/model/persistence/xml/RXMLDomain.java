/*
 * Rebuilds Domain design objects from XML elements whose type attribute decodes to Domain.
 * recreateObject looks up or creates the domain by its decoded id, then fills it in a fixed order:
 * basic info from the superclass, synonym and dimension, allowed value ranges and their sort
 * order, up to two constraints, the logical datatype named by the logicaltype child, datatype
 * parameters, and an optional file name. Whole documents are not read here: the Document overload
 * throws and recreateDesign returns null.
 */
package oracle.dbtools.crest.model.persistence.xml;

import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Constraint;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RXMLDomain extends AbstractRXMLDesignObject
{
  private static final Logger LOGGER = new Logger(RXMLDomain.class);

  public RXMLDomain(XMLPersistenceManager manager)
  {
    super(manager);
  }
  
  /**
   * Accepts only DOM elements whose type attribute decodes to Domain; any other object, including
   * null, yields false.
   */
  public boolean canRead(Object object) {
	  if (object instanceof Element) {
	  return "Domain".equals(decodeAttributeValue(((Element)object).getAttribute("type")));
	  }
	  return false;
  }

  public Object recreateObject(Element element,Design design, boolean isImport)
  {
    Element cu;
    String id = decodeAttributeValue(element.getAttribute("id"));
    // Reusing an existing object with the same id lets a later read update that domain in place
    // instead of adding a duplicate; only an unknown id leads to creation through the design's
    // domain set.
    Domain domain = (Domain)design.getDesignObject(id);
    if (domain == null)
    {
      domain = (Domain)instantiateDesignObject(id,design,null);
    }
    
    // get object id and use it
    super.readBasicObjectInfo(element,domain,isImport);
    
    this.readObjectInfo(element,domain,isImport);
    
    this.readAVT(element,domain);
    
    this.readConstraint(element,domain);
    
    // Each domain element is expected to carry a logicaltype child, whose oid and name attributes
    // together select the LogicalDatatype within the design.
    cu = (Element)this.getFirstChildByTagName(element,"logicaltype");
    
    String logicaltypeid = decodeAttributeValue(cu.getAttribute("oid"));
    LogicalDatatype tctype = LogicalDatatype.getLogicalDatatype(design,this.decodeAttributeValue(cu.getAttribute("name")),logicaltypeid);
    
    this.readDataTypeParameters(element, domain);
    
    domain.setLogicalDatatype(tctype);
    
    String file = this.decodeAttributeValue(element.getAttribute("file"));
    // A null or empty decoded value leaves the domain's file name unchanged.
    if (file != null && !"".equals(file))
    {
      (domain).setFileName(file);
    }
    
    return domain;
  }
  
  /**
   * Copies the synonym and dimension attributes onto a Domain and ignores any other object type.
   * DOM getAttribute returns an empty string for a missing attribute, so both setters are still
   * called, with the decoded empty value.
   */
  protected void readObjectInfo(Element e, ModelIDObject obj, boolean isImport)
  {
    if (obj instanceof Domain)
    {
      Domain dm = (Domain)obj;
      
      String address = e.getAttribute("synonym");
      if (address != null)
      {
        dm.setSynonym(StringUtilities.decodeAttributeValue(address));
      }
      
      address = e.getAttribute("dimension");
      if (address != null)
      {
        dm.setDimension(StringUtilities.decodeAttributeValue(address));
      }
    }
  }
  
  /**
   * Sets one datatype parameter per parameter element, keyed by its raw name with its decoded
   * value, but only when a parameters child exists. The parameter elements are gathered from all
   * descendants of the domain element, and a repeated name leads to a second call with the later
   * value.
   */
  protected void readDataTypeParameters(Element object, Domain dm)
  {
    Element eRoot = (Element)this.getFirstChildByTagName(object,"parameters");
    if (eRoot != null)
    {
      NodeList params = object.getElementsByTagName("parameter");
      int n = params.getLength();
      Element param;
      for (int i = 0; i < n; i++)
      {
        param = (Element)params.item(i);
        dm.setDataTypeParameter(param.getAttribute("name"),StringUtilities.decodeAttributeValue(param.getAttribute("value")));
      }
    }
  }

  //  we do not create domains object's
  public Object recreateObject(Document object, Design design)
  {
    // Callers must use the Element overload; any call here fails with a RuntimeException.
    throw new RuntimeException("RXMLDomain.recreateObject(Document, Design) should never be called");
  }
  
  public String getRelativePath()
  {
    MDConfiguration conf = getConfiguration();
    return conf.get("typesPath");
  }
  
  protected DesignObject instantiateDesignObject(String id,Design design, Element element)
  {
    return (Domain)design.getDomainSet().createDomain(StringUtilities.decodeAttributeValue(id));
  }

  /**
   * Reads at most the first two constraint elements found anywhere below the domain element. Each
   * is created by the design's constraint set from its decoded type, named, and given its
   * properties; type check constraint (any case) becomes the domain's check, enumerated String
   * becomes its value list with entries read from its properties, and any other type is built but
   * not attached. Example: a check followed by an enumerated String sets both; two checks leave
   * the second as the check.
   */
  protected void readConstraint(Element parent, Domain domain)
  {
    NodeList contraints = parent.getElementsByTagName("constraint");
    if ((contraints.getLength() > 0))
    {
      Element node = (Element)contraints.item(0);
      String type = decodeAttributeValue(node.getAttribute("type"));
      Constraint cont = domain.getDesign().getConstraintSet().createConstraint(type);
      readConstraintInfo(node, cont);
      readPropertiesListLocateRoot(node, cont);
      if (type.equalsIgnoreCase("check constraint")){
          readPropertiesListLocateRoot(node, cont);
          domain.setCheck((CheckConstraint) cont);
      } else if (type.equalsIgnoreCase("enumerated String")) {      //$NON-NLS-1$
          readConstraintEnumerationList(node,(ConstraintEnumeration)cont);
          domain.setValueList((ConstraintEnumeration)cont);
      }
      // The second constraint repeats the same steps, so one domain can hold a check and a value
      // list together.
      if (contraints.getLength()>1) {
    	  node = (Element)contraints.item(1);
    	  type = decodeAttributeValue(node.getAttribute("type"));
    	  cont = domain.getDesign().getConstraintSet().createConstraint(type);
    	  readConstraintInfo(node, cont);
    	  readPropertiesListLocateRoot(node, cont);
    	  if (type.equalsIgnoreCase("check constraint")){
    		  domain.setCheck((CheckConstraint) cont);
    	  } else if (type.equalsIgnoreCase("enumerated String")) {      //$NON-NLS-1$
    		  readConstraintEnumerationList(node,(ConstraintEnumeration)cont);
    		  domain.setValueList((ConstraintEnumeration)cont);
    	  }
      }
     }
  }
  

  /**
   * Only the first properties element below the constraint supplies enumeration entries; without
   * one no entries are added.
   */
  private void readConstraintEnumerationList(Element node,ConstraintEnumeration cont) {
      NodeList contraints = node.getElementsByTagName("properties"); //$NON-NLS-1$
      if ((contraints.getLength() > 0))
      {
        Element cu = (Element)contraints.item(0);
        readConstraintEnumeration(cu, cont);
      }
  }
  
  /**
   * Adds one entry per parameter element below the properties element, pairing its decoded value
   * with its decoded desc, in document order.
   */
  private void readConstraintEnumeration(Element node, ConstraintEnumeration cenum)
  {
    NodeList properties = node.getElementsByTagName("parameter");
    
    int size = properties.getLength();
    Element element;
    for (int i = 0; i < size; i++)
    {
      element = (Element)properties.item(i);
      cenum.add(decodeAttributeValue(element.getAttribute("value")), decodeAttributeValue(element.getAttribute("desc")));
    }
  }
  
  
  /**
   * Takes the constraint name from the text of the first name child; a missing child or an empty
   * element leaves the name unset, and any exception while reading is logged as a warning so the
   * rest of the domain still loads.
   */
  protected void readConstraintInfo(Element node, Constraint constraint)
  {
    try
    {
     Element elRoot = (Element)getFirstChildByTagName(node,"name");
     if (elRoot != null && elRoot.getFirstChild() != null)
       constraint.setName(elRoot.getFirstChild().getNodeValue());
    }
    catch (Exception e)
    {
      LOGGER.warn(e.getMessage(), e);
    }
  }
  
  /**
   * Reads the optional sort order, then the allowed value ranges. A missing avt_sort_order is an
   * empty string and a non-integer one is caught, so in both cases the setter is not called. Each
   * avt element yields one AVT from whichever of beginvalue, endvalue and description have text,
   * with missing parts as empty strings; an avt with none of the three is dropped. Example: only
   * endvalue 10 gives AVT("", "10", "").
   */
  protected void readAVT(Element object, Domain dm)
  {
    String sortOrder = object.getAttribute("avt_sort_order");
    if (!"".equalsIgnoreCase(sortOrder))
    {
      try 
      {
        dm.setAVTSortOrder(Integer.parseInt(sortOrder));
      }
      catch (Exception ignored){}
    }
    AVT avt;
    NodeList avts = object.getElementsByTagName("avt");
    int n = avts.getLength();
    if (n > 0)
    {
      for (int i = 0; i < n; i++)
      {
        // Reset for each element so a range never carries over values from the previous avt.
        avt = null;
        Element eAvt = (Element)avts.item(i);
        
        Element v = (Element)getFirstChildByTagName(eAvt,"beginvalue");
        
        if ((v != null) && (v.getFirstChild() != null))
        {
          String value = v.getFirstChild().getNodeValue();
          
          if (value != null)
            avt = new AVT(StringUtilities.decodeAttributeValue(value), "", "");
        }
        
        v = (Element)getFirstChildByTagName(eAvt,"endvalue");
        
        if ((v != null) && (v.getFirstChild() != null))
        {
          String value = v.getFirstChild().getNodeValue();
          
          if (value != null)
            if (avt != null) {
              avt.setEndValue(StringUtilities.decodeAttributeValue(value));
            } else {
              avt = new AVT("", StringUtilities.decodeAttributeValue(value), "");
            }
        }
        
        v = (Element)getFirstChildByTagName(eAvt,"description");
        
        if ((v != null) && (v.getFirstChild() != null))
        {
          String value = v.getFirstChild().getNodeValue();
          
          if (value != null)
            if (avt != null) {
              avt.setDescription(StringUtilities.decodeAttributeValue(value));
            } else {
              avt = new AVT("", "", StringUtilities.decodeAttributeValue(value));
            }
        }
        if (avt != null)
        {
          dm.addAVT(avt);
        }
      }
    }
  }

	@Override
	public Object recreateDesign(Document document, DesignPart designPart,
			boolean isImport) {
		// Domains are never rebuilt as a whole design part by this reader, so this returns null.
		return null;
	}

  public boolean isReaderForClass(Class oClass) {
    // Matches the Domain class exactly; subclasses of Domain are not claimed by this reader.
    return (oClass == Domain.class)? true : false;
  }
}
