/*
 * Reads a note that belongs to the most recently added task of the current design's transformation
 * package. instantiateDesignObject asks that task to recreate the note, and getRelativePath builds
 * the folder from the package and that same task. Both depend on getLastTaskAdded naming the
 * owner, so the task must be read before its notes. recreateDesign returns null, so this reader
 * yields nothing for a whole document.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RXMLTrTaskNote extends AbstractRXMLDesignObject {
    
    public RXMLTrTaskNote(XMLPersistenceManager persistenceManager) {
        super(persistenceManager);
    }
    
    /**
     * Read and instantiate a DesignObject and assign values as needed.
     */
    protected DesignObject instantiateDesignObject(String objectID, Design design, Element root) {
        // The note is attached to whatever task getLastTaskAdded returns at this moment. The
        // object ID is decoded before it is handed to recreateNote.
        return design.getProcessModel().getTransformationPackage().getLastTaskAdded().
            recreateNote(StringUtilities.decodeAttributeValue(objectID));
    }

    public Object recreateDesign(Document document, DesignPart designPart, boolean generateNewIDs) {
        return null;
    }
    
    public String getRelativePath() {
        StringBuffer xmlPath = new StringBuffer();
        //Figure out the relative directory of the objectID
        if (getPersistenceManager().getAppView() != null) {
            String designName = getPersistenceManager().getAppView().getDesignName();
            if (getPersistenceManager().getAppView().getCurrentDesign().getProcessModel().getTransformationPackage() != null) {
                TransformationPackage trP = getPersistenceManager().getAppView().getCurrentDesign().getProcessModel().getTransformationPackage();
                String trpID = trP.getObjectID();
                // Stays empty when no task has been added, so the path runs straight from the
                // package ID to the note subfolder. The trailing '/' is carried in this value so
                // that the later append needs no separator of its own.
                String lastAdded = "";
                if (trP.getLastTaskAdded() != null) {
                    lastAdded = trP.getLastTaskAdded().getObjectID() + "/";
                }
                xmlPath.append(designName).append('/');
                // Old designs use the long folder names and new designs the short ones. The old
                // folder string is used exactly as written, and any change to it changes every
                // path built for old designs.
                if (isOldDesign()) {
                    xmlPath.append("processmodel/tansformationpackages");
                }else {
                    xmlPath.append("pm/tp");
                }
                // Unlike the flow reader, the new layout still uses the task's object ID here, not
                // its path ID. Example: design "D", package "P1", task "T3" in the new layout
                // gives "D/pm/tp/P1/T3/", and notePath is then appended.
                xmlPath.append('/').append(StringUtilities.decodeAttributeValue(trpID)).append('/').
                    append(StringUtilities.decodeAttributeValue(lastAdded));
            }
        }
        //Get the subfolder for this type of objects
        xmlPath.append(getConfiguration().get("notePath"));
        // Without an app view the result is only the configured notePath subfolder.
        return xmlPath.toString();
    }

}
