/*
 * Looks up an object of a design by id and copies its id, name, class name, parent id and storage
 * file name into a holder with public fields. Sources are tried in order: the process model
 * itself, a data flow design in it, any design object, then a static map on SVNClientHelper. The
 * first match wins, and the result is null for a null or empty id or an id found nowhere.
 */
package oracle.dbtools.crest.fcp.vcs.svn;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;

public class SVNObjectHelper {
    public String propID ;
    public String propName;
    public String parentID = null;
    public String fileName = null;
    public String className;

    public static SVNObjectHelper getSVNObjectHelperFor(Design design, String propID) {
        // Returns before the design is touched, so a null design is never reached for an empty id.
        if (propID == null || propID.length() <= 0)
            return null;

        // Only this comparison ignores case.
        if (propID.equalsIgnoreCase(design.getProcessModel().getObjectID())) {
            oracle.dbtools.crest.model.design.process.ProcessModel pm = design.getProcessModel();
            SVNObjectHelper svnOH = new SVNObjectHelper();
            svnOH.propID = pm.getObjectID();
            svnOH.propName = pm.getName();
            svnOH.className = pm.getClass().getName();
            svnOH.parentID = null;
            svnOH.fileName = pm.getStorageName();
            return svnOH;
        }
        oracle.dbtools.crest.model.design.process.DataFlowDesign df
            = (oracle.dbtools.crest.model.design.process.DataFlowDesign)
                 design.getProcessModel().getDataFlowDesigns().getById(propID);
        if (df != null) {
            SVNObjectHelper svnOH = new SVNObjectHelper();
            svnOH.propID = df.getObjectID();
            svnOH.propName = df.getName();
            svnOH.className = df.getClass().getName();
            if (df.getProcess() != null) {
                svnOH.parentID = df.getProcess().getObjectID();
            }
            else {
                // A data flow design with no process takes the process model as its parent.
                svnOH.parentID = design.getProcessModel().getObjectID(); 
            }
            svnOH.fileName = df.getStorageName();
            return svnOH;
        }

        DesignObject deobj = design.getDesignObject(propID);
        if (deobj != null) {
            SVNObjectHelper svnOH = new SVNObjectHelper();
            svnOH.propID = deobj.getObjectID();
            svnOH.propName = deobj.getName();
            svnOH.className = deobj.getClass().getName();
            svnOH.parentID = deobj.getDesignPartId();
            svnOH.fileName = deobj.getSegmentedStorageName();
            return svnOH;
        }

        // Returns the instance stored in the shared map, so writing to its public fields changes
        // the map entry as well.
        SVNObjectHelper svnOH = SVNClientHelper.svnOHMap.get(propID);
        return svnOH;
    }
}
