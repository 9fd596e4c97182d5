/*
 * Presents one XtdMapping as a logical-to-relational pair whatever its stored direction. The
 * constructor caches the mapping's logical and relational objects and sets log_rel, which tells
 * the getters whether the owner fields hold the logical side. Each getter prefers the cached live
 * object and falls back to the stored owner or target fields. Setters write straight into the
 * mapping, and an optional ContainerMapping decides what getLogContainerID reports.
 */
package oracle.dbtools.crest.model.xtdmapping;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;

public class RelMapping
{
    XtdMapping mapping;
    RMExtendedMap xmap;
    DesignObject lob;
    DesignObject rob;
    /**
     * True when the mapping's owner is the logical side and its target the relational side; when
     * false, getters swap owner and target fields.
     */
    boolean log_rel = true;
    ContainerMapping containerMapping;

    public RelMapping(XtdMapping mapping, RMExtendedMap xmap)
    {
        this.mapping = mapping;
        this.xmap = xmap;
        this.lob = mapping.getLogicalObject();
        this.rob = mapping.getRelationalObject();
        if (rob != null) {
            // With a resolved relational object, direction is judged by reference identity against
            // the mapping's target object; otherwise by whether the target design part ID equals
            // the map's relational model ID.
            if (rob != mapping.getTargetObject())
                log_rel = false;
        } else {
            if (!xmap.getRelationalModel().getObjectID().equals(mapping.getTargetDesignPartID())) 
                log_rel = false;
        }
    }

    // USING MAPPING
    
    public String getID()
    {
        return mapping.getID();
    }
    
    public void setID(String mappingID)
    {
        mapping.setID(mappingID);
    }
    
    public String getLogID()
    {
        // A resolved logical object supplies the ID directly; stored IDs are read only when it is
        // missing.
        if (lob != null)
            return lob.getObjectID();
        if (log_rel)
            return mapping.getOwnerID();
        else
            return mapping.getTargetID();
    }
    
    public void setLogID(String logModelObjectID)
    {
        // Setters always write owner fields for the logical side and target fields for the
        // relational side, without consulting log_rel.
        mapping.setOwnerID(logModelObjectID);
    }
    
    public String getRelID()
    {
        if (rob != null)
            return rob.getObjectID();
        if (log_rel)
            return mapping.getTargetID();
        else
            return mapping.getOwnerID();
    }
    
    public void setRelID(String relModelObjectID)
    {
        mapping.setTargetID(relModelObjectID);
    }
    
    public String getLogContainerID()
    {
        // Reports the logical container only when it differs from the container mapping's logical
        // ID, e.g. an attribute of E2 under a container mapping for E1 gives E2 while one of E1
        // gives null; also null when no container mapping is set.
        String cid = getLogicalContainerID();
        if (containerMapping != null) {
            if (cid != null) {
                if (!cid.equals(containerMapping.getLogID()))
                    return cid;
            }
        }
        return null;
    }

    private String getLogicalContainerID()
    {
        if (lob != null) {
            ContainerObject co = getContainer(lob);
            if (co != null)
                return co.getObjectID();
            return null;
        }
        if (log_rel)
            return mapping.getOwnerContainerID();
        else
            return mapping.getTargetContainerID();
    }

    public void setLogContainerID(String logModelContainerID)
    {
        mapping.setOwnerContainerID(logModelContainerID);
    }
    
    public String getRelContainerID()
    {
        return null;
    }

    public String getRelationalContainerID()
    {
        if (rob != null) {
            ContainerObject co = getContainer(rob);
            if (co != null) 
                return co.getObjectID();
            return null;
        }
        if (log_rel)
            return mapping.getTargetContainerID();
        else
            return mapping.getOwnerContainerID();
    }

    public void setRelContainerID(String relModelContainerID)
    {
        mapping.setTargetContainerID(relModelContainerID);
    }
    
    public static ContainerObject getContainer(DesignObject obj)
    {
        // ContainedObject is tested before KeyObject, so an object that is both reports its
        // ContainedObject container.
        if (obj instanceof ContainedObject)
            return ((ContainedObject)obj).getContainer();
        if (obj instanceof KeyObject)
            return ((KeyObject)obj).getContainerWithKeyObject();
        return null;
    }

    public int getLogType()
    {
        // Type comes from the live object via XtdMapping.getTypeFor when it is available, else
        // from the stored owner or target type chosen by log_rel.
        if (lob != null)
            return XtdMapping.getTypeFor(lob);
        if (log_rel)
            return mapping.getOwnerType();
        else
            return mapping.getTargetType();
    }
    
    public void setLogType(int logModelType)
    {
        mapping.setOwnerType(logModelType);
    }
    
    public int getRelType()
    {
        if (rob != null)
            return XtdMapping.getTypeFor(rob);
        if (log_rel)
            return mapping.getTargetType();
        else
            return mapping.getOwnerType();
    }
    
    public void setRelType(int relModelType)
    {
        mapping.setTargetType(relModelType);
    }

    public int getInheritanceType() 
    {
        return mapping.getInheritanceType();
    }

    public void setInheritanceType(int inhType)
    {
        mapping.setInheritanceType(inhType);
    }

    public long getCreationTime()
    {
        return mapping.getCreationTime();
    }

    public void setCreationTime(long ts)
    {
        mapping.setCreationTime(ts);
    }

    public XtdMapping getXtdMapping()
    {
        return mapping;
    }

    public void setContainerMapping(ContainerMapping cmap)
    {
        this.containerMapping = cmap;
    }
}
