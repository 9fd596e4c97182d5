/*
 * Holds the mappings between one relational design and the logical design. It keeps its own
 * collectors on top of the base map and hands collectors for logical-side objects to the design's
 * main extended map. Mappings are made with the create methods, registered with the add methods,
 * and read back as RelMapping or ContainerMapping wrappers built fresh on every call.
 * getContainerMappings regroups the flat set into one container mapping per relational container,
 * with its member mappings attached.
 */
package oracle.dbtools.crest.model.xtdmapping;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;

/**
 * This class groups mappings between LogicalModel objects and RelationalModel objects.
 * Each mappings is represented by an XtdMapping instance.
 */
public class RMExtendedMap extends ExtendedMapBase
{
    /**
     * Name used for the mappings's file
     */
    public final static String NAME = "ExtendedMap_RM";

    /**
     * Relational design this map covers; its object ID names the storage file and becomes the
     * target design part ID of created mappings.
     */
    RelationalDesign relationalModel;


    /**
     * Constructs an instance of RMExtendedMap
     */
    public RMExtendedMap(Design owner, RelationalDesign relationalModel)
    {
        super(owner);
        this.relationalModel = relationalModel;
    }

    public String getStorageName()
    {
        // Resolves to <storage path>/mapping/ExtendedMap_RM<relational model ID>.xml in canonical
        // form, e.g. storage path /d and ID R1 give /d/mapping/ExtendedMap_RMR1.xml; null when no
        // storage path is set or canonicalization throws.
        String storagepath = getDesign().getStoragePath();
        if (storagepath != null && storagepath.length() > 0) {
            try {
                File f = new File(storagepath, "mapping/ExtendedMap_RM"+relationalModel.getObjectID()+".xml");
                return f.getCanonicalPath();
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }



    public MappingCollector getOrCreateCollector(DesignObject object)
    {
        // Collectors for logical objects live in the design's main extended map, so they are
        // created there rather than here.
        if (object.getDesignPart() instanceof LogicalDesign)
            return getDesign().getExtendedMap().getOrCreateCollector(object);
        String id = object.getObjectID();
        MappingCollector mc = (MappingCollector)collectorMap.get(id);
        if (mc == null) {
            mc = new MappingCollector(getDesign(), id);
            collectorMap.put(id, mc);
        }
        return mc;
    }

    protected MappingCollector getOrCreateCollector(String objectID)
    {
        MappingCollector mc = (MappingCollector)collectorMap.get(objectID);
        if (mc == null) {
            // Unlike the object overload, a collector already held by the design's main map is
            // returned without being cached in collectorMap; a new one is made and cached here
            // only when neither map has one.
            mc = getDesign().getExtendedMap().getCollector(objectID);
            if (mc == null) {
                mc = new MappingCollector(getDesign(), objectID);
                collectorMap.put(objectID, mc);
            }
        }
        return mc;
    }


    // -------- RELATIONAL MODEL FUNCTIONS --------
    //

    public RelationalDesign getRelationalModel()
    {
        return relationalModel;
    }

    public LogicalDesign getLogicalModel()
    {
        return getDesign().getLogicalDesign();
    }

    public List getRelMappings()
    {
        List rms = new ArrayList();
        Iterator iter = mappings.values().iterator();
        while (iter.hasNext()) {
            XtdMapping mapping = (XtdMapping)iter.next();
            if (mapping != null) {
                RelMapping m = new RelMapping(mapping, this);
                rms.add(m);
            }
        }
        return rms;
    }

    public RelMapping  createRelMapping()
    {
        // Owner side is the logical design of the relational model's design and target side is
        // this relational model, the orientation RelMapping reads as logical-to-relational.
        XtdMapping mapping = createMapping();
        mapping.setTargetDesignPartID( getRelationalModel().getObjectID() );
        mapping.setOwnerDesignPartID( getRelationalModel().getDesign().getLogicalDesign().getObjectID() );
        return new RelMapping(mapping, this);
    }

    public ContainerMapping createContainerMapping()
    {
        XtdMapping mapping = createMapping();
        mapping.setTargetDesignPartID( getRelationalModel().getObjectID() );
        mapping.setOwnerDesignPartID( getRelationalModel().getDesign().getLogicalDesign().getObjectID() );
        return new ContainerMapping(mapping, this);
    }

    public void addRelMapping(RelMapping m)
    {
        addMapping(m.getXtdMapping());
    }

    public void addContainerMapping(ContainerMapping cm)
    {
        addMapping(cm.getXtdMapping());
        {
            List<RelMapping> children = cm.getContainedMappings();
            Iterator<RelMapping> i = children.iterator();
            while (i.hasNext()) {
                RelMapping mm = i.next();
                addRelMapping(mm);
            }
        }
    }

    public RelMapping getRelMappingByID(String id)
    {
        XtdMapping mapping = getMappingByID(id);
        return mapping != null ? new RelMapping(mapping, this) : null;
    }

    public ContainerMapping getContainerMappingByID(String id)
    {
        XtdMapping mapping = getMappingByID(id);
        return mapping != null ? new ContainerMapping(mapping, this) : null;
    }

    public List getContainerMappings()
    {
        List ls = new ArrayList();
        Map RelID2ContainerMapping = new HashMap();
        Map ContainerID2XMapList = new HashMap();
        // First pass: mappings whose relational object is a keyed container become
        // ContainerMappings indexed by relational ID, where a later one with the same ID replaces
        // the earlier. Other mappings are bucketed by their relational object's container ID.
        // Mappings with no relational object or no container are left out.
        Iterator i = mappings.values().iterator();
        while (i.hasNext()) {
            XtdMapping mapping = (XtdMapping)i.next();
            if (mapping != null) {
                java.lang.Object o = mapping.getRelationalObject();
                if (o != null) {
                    if (o instanceof ContainerWithKeyObject) {
                        ContainerMapping cm = new ContainerMapping(mapping, this);
                        RelID2ContainerMapping.put( cm.getRelID(), cm );
                    } else {
                        ContainerObject co = RelMapping.getContainer((DesignObject)o);
                        if (co != null) {
                            List ys = (List)ContainerID2XMapList.get(co.getObjectID());
                            if (ys == null) {
                                ys = new ArrayList();
                                ContainerID2XMapList.put(co.getObjectID(), ys);
                            }
                            ys.add(mapping);
                        }
                    }
                }
            }
        }
        // Second pass hands each bucket to the container mapping with the matching relational ID,
        // e.g. a mapping of column C1 in table T1 joins T1's container mapping; buckets with no
        // matching container mapping are dropped.
        i = RelID2ContainerMapping.values().iterator();
        while (i.hasNext()) {
            ContainerMapping cm = (ContainerMapping)i.next();
            ls.add(cm);
            List ys = (List)ContainerID2XMapList.get(cm.getRelID());
            if (ys != null) {
                Iterator k = ys.iterator();
                while (k.hasNext()) {
                    XtdMapping mapping = (XtdMapping)k.next();
                    cm.addXtdMapping(mapping);
                }
            }
        }
        return ls;
    }

    // the logical object becomes the owner of a newly created mapping
    public XtdMapping createMapping(DesignObject o1, DesignObject o2)
    {
        String id1 = o1.getObjectID();
        String id2 = o2.getObjectID();
        // Looks in both directions, so createMapping(a, b) and createMapping(b, a) return the same
        // existing instance and leave dirty untouched.
        XtdMapping mapping = getMapping(id1, id2);
        if (mapping == null) {
            mapping = getMapping(id2, id1);
            if (mapping == null) {
                // The object in the logical design becomes owner; if o1 is not logical, o2 is made
                // owner even when it is not logical either.
                if (o1.getDesignPart() instanceof LogicalDesign) {
                    mapping = new XtdMapping(o1, o2);
                    addMapping(o1, o2, mapping);
                } else {
                    mapping = new XtdMapping(o2, o1);
                    addMapping(o2, o1, mapping);
                }
                dirty = true;
            }
        }
        return mapping;
    }

    public void clearMappings()
    {
       // Iterates over an array copy of the values, so removing mappings inside the loop cannot
       // disturb the iteration.
       java.lang.Object[] mm = mappings.values().toArray();
       for(int i=0; i<mm.length; i++) {
          XtdMapping mapping = (XtdMapping)mm[i];
          this.removeMapping(mapping);
          // Also removed from the design's main extended map.
          getDesign().getExtendedMap().removeMapping(mapping);
       }
       // deletedMappings is emptied afterwards, discarding whatever it holds.
       this.deletedMappings.clear();
    }
}
