package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.crest.model.View;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLWriter;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class will transform a process model to XMLNode equivalent. The steps executed
 * by this class:
 * <ol>
 * <li>Check if this class can manipulate objects of provided type
 * <li>If OK, represent the data as XMLNode document
 * <li>Write each storable design object and add a reference to it to the document
 * </ol>
 * Each referenced object is asked if it 'belongsToDesign' to mark it as contained or used.
 * The document is stored in the pm directory which is a child of current model design name.
 *
 */
public class WXMLProcessModel extends AbstractXMLWriter
{
  /**
   * Set by writeDocument and read by getRelativePath, so the path reflects the model written last.
   */
  private ProcessModel pm = null;
	public WXMLProcessModel(XMLPersistenceManager xpm)
	{
		super(xpm);
	}

	public boolean canWrite(Object o)
	{
		return o instanceof ProcessModel;
	}
	
	/**
	 * The argument must be a ProcessModel; any other type fails the cast.
	 */
	public Document writeDocument(Object o)
	{
    
		pm = (ProcessModel)o;
	    // create an XMLNode document
	    Document doc = createDocument("design");
	    Element root = doc.getDocumentElement();
	    root.setAttribute("id", StringUtilities.encodeAttributeValue(pm.getObjectID()));
	    
	    // add referenced design objects 
	    Element refs = doc.createElement("ref");
	    root.appendChild(refs);
	    
	    DesignObject dd = null;
	    // Every storable object is written on its own and referenced from the "ref" element in
	    // iteration order.
	    Collection<DesignObject> c = pm.getStorableDesignObjects();
	    Iterator<DesignObject> i = c.iterator();
      
	    while(i.hasNext())
	    {
	      dd = (DesignObject)i.next();
        handleDesignObject(refs, dd);
	    }
      DesignPartView mv = pm.getMainView();
      if(mv!=null)
        appendDisplayProperties(root, mv); 
	    // The model is marked clean once the document is built, even though the caller has not yet
	    // stored it.
	    pm.setDirty(false);
	    return doc;
	}
  private void handleDesignObject(Element refsNode, DesignObject dd)
  {
    // When the XML comes from the database, objects are only referenced and not written
    // separately.
    if(!getPersistenceManager().isXML_FromDataBase())
    	getPersistenceManager().write(dd);

    // Create an external reference for this node
    appendReferencedObjectElement(refsNode, dd);
  }
  /*
   * Append a node element to the <ref> element from current design document root
   */
  private void appendReferencedObjectElement(Element refs, DesignObject dd)
  {
    Element n = refs.getOwnerDocument().createElement("objectid");
    // "contains" marks objects owned by this design and "uses" marks objects referenced from
    // elsewhere.
    n.setAttribute("role", dd.belongsToDesign() ? "contains" : "uses");
    n.setAttribute("type", StringUtilities.encodeAttributeValue(dd.getObjectTypeName()));
    n.setAttribute("oid", StringUtilities.encodeAttributeValue(dd.getObjectID()));
    
    // GRAPHICS
      if(dd.hasGUIView())
      {
        appendGraphicalInfo(n, dd);
      }
    refs.appendChild(n);
  }
  /**
   * Nothing is appended when the design has no app view; otherwise each graphical property becomes
   * a name/value parameter.
   */
  public void appendGraphicalInfo(Element exRefNode, DesignObject dd)
  {
	  View view = (View)dd.getDesign().getAppView();
    if(view!=null)
    {
      Element g = exRefNode.getOwnerDocument().createElement("graphical");
      Map gp = view.getGraphicalPropsFor(dd);
      for(Iterator i=gp.keySet().iterator();i.hasNext();)
      {
        Element p = exRefNode.getOwnerDocument().createElement("parameter");
          g.appendChild(p);
        String k = (String) i.next();
        p.setAttribute("name", k);
        p.setAttribute("value", (String)gp.get(k));
      }
      exRefNode.appendChild(g);
    }
  }

	public String getFilenameFor(Object o)
	{
		return StringUtilities.encodeAttributeValue(((ProcessModel)o).getObjectID());
	}
	/**
	 * With an app view the path is "/" + design name + "/pm", for example "/d1/pm"; without one it
	 * is just "pm".
	 */
	public String getRelativePath()
	{
    if(pm!=null)
    {
      
     
        if(pm.getAppView() != null)
        {
          String designName = pm.getAppView().getDesignName();
          StringBuffer retVal = new StringBuffer();
          retVal.append('/');
          
            retVal.append(designName);
            retVal.append('/').append("pm");

          return retVal.toString();
        }
        else
        {
          return "pm";
        }
    }  
	  return "pm";
	}
}
