/*
 * Navigator container that wraps a Folder and holds child folder and report nodes. Its labels and
 * tooltip come from the Folder, with empty strings when no Folder is set. setEditableRecursive,
 * toXML and clone each walk the children the same way. They recurse into FolderNode children and
 * hand ReportNode children their own edit flag, XML or clone, and skip any other child type.
 */
package oracle.dbtools.raptor.report.navigatorV2;

import java.net.URL;
import java.util.Iterator;

import javax.swing.Icon;

import oracle.dbtools.raptor.report.addin.ReportAddin;
import oracle.ide.model.Attributes;
import oracle.ide.model.DefaultContainer;
import oracle.ide.model.ElementAttributes;

public class FolderNode extends DefaultContainer implements Cloneable{

   /**
    * May be null: the label getters allow that, but toXML and clone dereference it.
    */
   Folder _folder;
    /**
     * Defaults to true and changes only through setEditable.
     */
    boolean _editable = true;
    private boolean _temp;
    private Attributes m_attributes = null;

    public FolderNode() {
        super();
    }
    
    public FolderNode(URL u) {
        super(u);
    }
    
    public FolderNode(URL u, Folder f) {
        super(u);        
        _folder = f;
    }

    @Override
    public Icon getIcon() {
        return ReportAddin.folderIcon;
    }
    
    public boolean isEditable() {
        return _editable;
    }

    public boolean isTemp() {
        return _temp;
    }

    public void setTemp(boolean temp) {
        _temp = temp;
    }
    
    public String getLongLabel() {
        return _folder==null?"":_folder.getDescription();
    }

    public String getShortLabel() {
        return _folder==null?"":_folder.getName();
    }
    
    public String getToolTipText() {
        return _folder==null?"":_folder.getTooltip();
    }

    public void setEditable(boolean editable) {
        _editable = editable;
    }

    /**
     * Changes only ReportNode descendants at any depth; nested FolderNode children are recursed
     * into but, like this node, keep their own _editable value.
     */
    public void setEditableRecursive(boolean editable) {
        Iterator<?> i = getChildren();
        while (i.hasNext()) {
            Object o = i.next();
            if (o instanceof FolderNode) {
                ((FolderNode)o).setEditableRecursive(editable);
            } else if (o instanceof ReportNode) {
                ((ReportNode)o).setEditable(editable);
            }
        }
    }

    public Folder getFolder() {
        return _folder;
    }
    
    public void setFolder(Folder folder) {
        _folder = folder;
    }

    public String toXML(int indent) {
        return toXML(new StringBuffer(),indent).toString();
    }
    
    public StringBuffer toXML(StringBuffer xml, int indent) {
        String indentString = "";
        // Builds one tab per level; for example, indent 2 puts two tabs before each line of this
        // folder.
        for (int i=0; i<indent; i++) {
            indentString = indentString + "\t";
        }
        // Each element line also gets an extra tab after the newline, so the name, tooltip and
        // description lines sit one tab deeper than the folder tags.
        xml.append(indentString).append("<folder>\n\t");
        // Writes through the getters, so the name is trimmed after its last slash, a missing
        // tooltip becomes the name and a null description becomes a single space, whereas
        // Folder.toXML writes the raw fields.
        xml.append(indentString).append("<name><![CDATA[" +  _folder.getName() + "]]></name>\n\t");
        xml.append(indentString).append("<tooltip><![CDATA[" +  _folder.getTooltip() + "]]></tooltip>\n\t");
        xml.append(indentString).append("<description><![CDATA[" + _folder.getDescription() + "]]></description>\n\t");
        Iterator<?> i = getChildren();
        while (i.hasNext()) {
            Object o = i.next();
            if (o instanceof FolderNode) {
                ((FolderNode)o).toXML(xml, indent+1);
            } else if (o instanceof ReportNode) {
                ((ReportNode)o).getReport().toXML(xml, indent+1);
            }
        }
        xml.append(indentString).append("</folder>\n");
        return xml;
    }

    public FolderNode clone(URL newUrl) {
        // The Folder copy goes through its XML round trip. newUrl is used only for this node,
        // because children are cloned with their own existing URLs.
        Folder folder = _folder.clone();
        
        FolderNode cloneFolder = new FolderNode(newUrl, folder);
       
        // Setup children
        Iterator<?> newElems = getChildren();
        while (newElems.hasNext()) {
            Object o = newElems.next();
            if (o instanceof FolderNode) {
                cloneFolder.add(((FolderNode)o).clone((((FolderNode)o).getURL())));
            } else if (o instanceof ReportNode) {
                cloneFolder.add(((ReportNode)o).clone((((ReportNode)o).getURL())));                
            }
        }
        return cloneFolder;
    }    
    
   @Override
    public Attributes getAttributes() {
        // Created on the first request and kept for later calls.
        if (m_attributes == null) {
            m_attributes = new ElementAttributes();
        }
        return m_attributes;
    }
}
