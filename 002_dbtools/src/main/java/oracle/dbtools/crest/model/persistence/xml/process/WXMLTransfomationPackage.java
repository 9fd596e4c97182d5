package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Iterator;
import java.util.Set;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class will transform a transformation package to XMLNode equivalent.
 * The steps executed
 * by this class:
 * <ol>
 * <li>Check if this class can manipulate objects of provided type
 * <li>If OK, represent the data as XMLNode document
 * <li>Save each transformation task (only dirty ones when dirty checking is on)
 * and add a reference to it to the document
 * </ol>
 * The document is stored in the pm/tp directory which is a child of current model design name.
 *
 */
public class WXMLTransfomationPackage
  extends AbstractWXMLDesignObject
  implements DFConstants
{
  /**
   * Remembered by canWrite for getRelativePath.
   */
  private TransformationPackage trPackage = null;
  public WXMLTransfomationPackage(XMLPersistenceManager xpm)
  {
    super(xpm);
  }
  public boolean canWrite(Object o)
  {
    boolean flag = o instanceof TransformationPackage;
    if(flag)
    	trPackage = (TransformationPackage)o;
    return flag;
  }
  /**
   * Path is design name + "/pm/tp/"; no configured suffix is added, and the path is empty if no
   * package is remembered.
   */
  public String getRelativePath()
  {
    StringBuffer sb = new StringBuffer();
    if(trPackage != null )
    	sb.append(trPackage.getDesignPart().getAppView().getDesignName()).append('/')
    		.append("pm/tp").append('/');
    
    return sb.toString();
  }
  /**
   * Package content is written by appendContainedElements instead.
   */
  protected void appendDesignObjectInfo(Element root, DesignObject design) {
	  
    // do nothing
  }
  /**
   * Every task is referenced, but only those needing a save are saved: all of them without dirty
   * checking, and only dirty ones or ones with dirty storable objects with it.
   */
  protected void appendContainedElements( Document doc , Element root, DesignObject design)
  {
      Element refs = doc.createElement("ref");	
	  TransformationPackage task = (TransformationPackage)design;
    Set taskSet =  task.getTransformationTaskSet();
    Iterator iter = taskSet.iterator();
    
    while(iter.hasNext())
    {
      TransformationTask tt = (TransformationTask)iter.next();
      boolean toSave = true;
      // XML loaded from the database skips saving entirely.
      if(!getPersistenceManager().isXML_FromDataBase())
      {
        if(getPersistenceManager().isCheckDirty())
        {
          if(tt.isDirty() || tt.hasDirtyStorableObjects())
            toSave = true;
          else
            toSave = false;
        }
        if(toSave)
        {
          tt.save();
          // Clearing the flag after saving keeps the next dirty-checked write from saving the task
          // again.
          tt.setDirty(false);
        }
      }
      appendReferencedObjectElement(refs,tt);

    }
    root.appendChild(refs);
  }
  /**
   * The input and output parameter objects must be present, since their IDs are read without a
   * null check.
   */
  private void appendReferencedObjectElement(Element refs, TransformationTask t)
  {
    Document doc = refs.getOwnerDocument();
    Element n = doc.createElement("transformation_task");
    n.setAttribute("role", t.belongsToDesign() ? "contains" : "uses");
    n.setAttribute("type", StringUtilities.encodeAttributeValue(t.getObjectTypeName()));
    n.setAttribute("oid", StringUtilities.encodeAttributeValue(t.getObjectID()));
    n.setAttribute("pathid", t.getPathIDString());
    n.setAttribute("is_visible",String.valueOf(t.isMainViewVisible()));
    n.setAttribute("input_parameters_id",
                   StringUtilities.encodeAttributeValue(t.getInputParamsObject().getObjectID()));
    n.setAttribute("output_parameters_id",
                   StringUtilities.encodeAttributeValue(t.getOutputParamsObject().getObjectID()));
    Element e1 = doc.createElement("name");
    e1.appendChild(doc.createTextNode(t.getName()));
    n.appendChild(e1);
    // The comment element is always written, but it is empty when the comment is null or empty.
    Element e2 = doc.createElement("comment");
    if (t.getComment() != null && !"".equalsIgnoreCase(t.getComment()))
      e2.appendChild(doc.createTextNode(StringUtilities.encodeAttributeValue(t.getComment())));
    n.appendChild(e2);
    refs.appendChild(n);
  }
}
