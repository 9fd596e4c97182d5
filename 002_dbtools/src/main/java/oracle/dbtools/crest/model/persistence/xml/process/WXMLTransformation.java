/*
 * Writes a Transformation, whose design part is a transformation task, into XML elements for the
 * persistence manager. canWrite accepts only objects whose class is exactly Transformation and
 * remembers the match for getRelativePath, so it must be called first. appendDesignObjectInfo adds
 * the synonym, a primary flag, and the filter and join conditions. It then adds a contained
 * element with one targetelement per refreshed target mapping, built by appendTargetInfo.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.TargetElement;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

/**
 * This class will transform a transformation to XMLNode equivalent. The steps executed
 * by this class:
 * <ol>
 * <li>Check if this class can manipulate objects of provided type
 * <li>If OK, represent the data as XMLNode document
 * </ol>
 *
 */
public class WXMLTransformation
  extends AbstractWXMLDesignObject
  implements DFConstants
{
  private Transformation process = null;
  public WXMLTransformation(XMLPersistenceManager xpm)
  {
    super(xpm);
  }
  public boolean canWrite(Object o)
  {
    // Exact class comparison rejects subclasses of Transformation that instanceof would accept,
    // and a null argument throws NullPointerException here.
    boolean flag = Transformation.class==o.getClass();
    if(flag)
    	process = (Transformation)o;
    return flag;
  }
  public String getRelativePath()
  {
    StringBuffer sb = new StringBuffer();
    // The design part must be a TransformationTask or the cast throws ClassCastException. For
    // design D, package id P and path id T the result is D/pm/tp/P/T/ followed by the processPath
    // configuration value.
    if(process!=null)
    	sb.append(process.getDesignPart().getAppView().getDesignName()).append('/')
    		.append("pm/tp").append('/')
    		.append(StringUtilities.encodeAttributeValue(((TransformationTask)process.getDesignPart()).getTransformationPackage().getObjectID()))
    		.append('/')
    		.append(process.getDesignPart().getPathIDString()).append('/');
    
    sb.append(getConfiguration().get("processPath"));
    return sb.toString();
  }
  protected void appendDesignObjectInfo(Element n, DesignObject design) {
	  
    // Same exact-class rule as canWrite, so a subclass instance gets no content here.
    if(Transformation.class!=design.getClass())
      return;

    Transformation p = (Transformation)design;
    
    // synonym
    if (p.getSynonym() != null && !p.getSynonym().equalsIgnoreCase(""))
      n.setAttribute("synonym", StringUtilities.encodeAttributeValue(p.getSynonym()));
    
    // Primary
    Element e = createElement(n,"primary");
    // VALUE_TRUE or VALUE_FALSE is written on a separate primary child element rather than on n
    // itself.
    e.setAttribute("is_primary", p.isPrimary()?VALUE_TRUE:VALUE_FALSE);
    
    // ATTRIBUTES
    Map<String,String> attributes = new TreeMap<String,String>();
    attributes.put("filter_condition",  p.getFilterCondition());
    attributes.put("join_condition", p.getJoinCondition());
    
    appendProperties(n, "attributes", attributes);
    
    // TARGETS
    p.updateTargetElements();
    // updateTargetElements has just refreshed the target list on the Transformation, so the list
    // written below is the refreshed one.
    Element n3 = n.getOwnerDocument().createElement("contained");
    n.appendChild(n3);
    
    Iterator<TargetElement> i = ((List<TargetElement>) p.getTargetElements()).iterator();
    while(i.hasNext())
    {
      TargetElement te = (TargetElement) i.next();
      appendTargetInfo(n3, te);
    }
  }
  /**
   * Builds the same layout as the Process writer: parameter children for the target id,
   * comma-joined source ids, transformation type and description. It attaches them to n only after
   * they are filled.
   */
  private void appendTargetInfo(Element n, TargetElement te)
  {
    Element n2 = n.getOwnerDocument().createElement("targetelement");
    n2.appendChild(n.getOwnerDocument().createElement("parameter"));
    
    Element param = n.getOwnerDocument().createElement("parameter");
    n2.appendChild(param);
    appendProperty(param, "attributeid", StringUtilities.encodeAttributeValue(te.getTarget().getObjectID()));
    
    Iterator i = te.getSources().iterator();
    StringBuffer sb = new StringBuffer();
    // With sources A and B the joined value is A,B; with none it is empty.
    boolean first = true;
    while(i.hasNext())
    {
      if(first)
      {
        first = false;
      }
      else
      {
        sb.append(',');
      }
      sb.append(StringUtilities.encodeAttributeValue(((DesignObject)i.next()).getObjectID()));
    }
    param = n.getOwnerDocument().createElement("parameter");
    n2.appendChild(param);
    appendProperty(param, "sources", sb.toString());
    
    param = n.getOwnerDocument().createElement("parameter");
    n2.appendChild(param);
    appendProperty(param, "type", te.getTransformationType());
    
    param = n.getOwnerDocument().createElement("parameter");
    n2.appendChild(param);
    appendProperty(param, "description", te.getDescription());

    n.appendChild(n2);
  }
}
