/*
 * Mutable holder with public fields that Design.getDesignPart returns and the initObjectDetails
 * methods fill. parseObject then copies its class, type, part, site, collection, object and tree
 * path into the status.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;

public class StorableObjectStatusHelper {
	public Class<? extends DesignPart> designPartClass = null;
	public DesignPart designPart = null;
	public RDBMSSite rdbmsSite = null;
	public String shortObjectID = null;
	public Class objectClass = null;
	public String objectType = null;
	public StorableObject storableObject = null;
	public ModelObject objectSet = null;
	public List<TreePathHelper> treePath = new ArrayList<TreePathHelper>();
}
