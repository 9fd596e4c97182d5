package oracle.dbtools.crest.model.xtdmapping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;

public class ExtendedMap extends ExtendedMapBase {

    public ExtendedMap(Design d) {
        super(d);
    }

    public XtdMapping createMapping(DesignObject relObj, DesignObject logObj) {
        DesignPart part = logObj.getDesignPart();
        // The mapping is always built on the relational side's map; when the logical object is not
        // in a relational design, the relational object is assumed to be, and the arguments are
        // swapped.
        if (part instanceof RelationalDesign) {
            return ((RelationalDesign) part).getRMExtendedMap().createMapping(relObj, logObj);
        } else {
            return (((RelationalDesign) relObj.getDesignPart()).getRMExtendedMap()).createMapping(logObj, relObj);
        }
    }

    /**
     * In case some of the mappings have been left in an invalide state
     * where the relational or logical Object are missing, then
     * this method cleans up these bad mappings.
     */
    public void checkAndCleanMappings() {
        XtdMapping mapping;
        XtdMapping mapping1;
        List tmpList = new ArrayList();

        // step 1: collect bad mappings
        for (Iterator iter = mappings.values().iterator(); iter.hasNext();) {
            mapping = (XtdMapping) iter.next();

            if ((mapping != null) && ((mapping.getOwnerDesignPart() == null) ||
                    (mapping.getTargetDesignPart() == null))) {
                tmpList.add(mapping);
            }
        }

        // step 2: delete bad ones from main list
        for (Iterator it = tmpList.iterator(); it.hasNext();) {
            mapping = (XtdMapping) it.next();

            if (mapping == null) {
                continue;
            }

            removeMapping(mapping);
        }

        tmpList.clear();

        // now check deleted mappings also
        for (Iterator i = deletedMappings.values().iterator(); i.hasNext();) {
            mapping = (XtdMapping) i.next();

            if ((mapping != null) && ((mapping.getOwnerDesignPart() == null) ||
                    (mapping.getTargetDesignPart() == null))) {
                tmpList.add(mapping);
            }
        }

        // delete bad deletes
        for (Iterator it1 = tmpList.iterator(); it1.hasNext();) {
            mapping1 = (XtdMapping) it1.next();

            if (mapping1 == null) {
                continue;
            }

            removeMapping(mapping1);
        }
    }

    /**
     * This method is to move mappings existing on the logical part into
     * the relational part.
     *
     */
    public void distributenMappings() {
        XtdMapping mapping;
        List tmpList = new ArrayList();

        // step 1: copy list over
        for (Iterator iter = mappings.values().iterator(); iter.hasNext();) {
            mapping = (XtdMapping) iter.next();

            if (mapping == null) {
                continue;
            }

            DesignObject relObj = mapping.getRelationalObject();

            // we have no rel Obj, then no mapping to copy
            if (relObj == null) {
                continue;
            }

            DesignObject logObj = mapping.getLogicalObject();

            // invalid mapping
            if (logObj == null) {
                continue;
            }

            // create a new mapping from the logical object to the relational obj.
            (((RelationalDesign) relObj.getDesignPart()).getRMExtendedMap()).createMapping(logObj, relObj);

            // remove the mapping from old location
            ((RelationalDesign) relObj.getDesignPart()).getRMExtendedMap().removeMapping(mapping);

            // add old mapping to list to be deleted
            tmpList.add(mapping);
        }

        // step 2: delete already copied ones from main list
        for (Iterator it = tmpList.iterator(); it.hasNext();) {
            mapping = (XtdMapping) it.next();

            if (mapping == null) {
                continue;
            }

            removeMapping(mapping);
        }

        tmpList.clear();
    }

    /**
     * This method is to move mappings existing on the logical part into
     * the relational part.
     *
     * @param relDesign the rel. design where to copy the Mappings to
     */
    public void distributenMappings(RelationalDesign relDesign) {
        XtdMapping mapping;
        List tmpList = new ArrayList();

        // step 1: copy list over
        for (Iterator iter = mappings.values().iterator(); iter.hasNext();) {
            mapping = (XtdMapping) iter.next();

            if (mapping == null) {
                continue;
            }

            DesignObject relObj = mapping.getRelationalObject();

            if (relObj == null) {
                continue;
            }

            DesignObject logObj = mapping.getLogicalObject();

            if (logObj == null) {
                continue;
            }

            // Only mappings whose relational object belongs to the given design are moved; others
            // stay in this map. Unlike the other overload, the old mapping is not removed from the
            // relational map.
            if (relObj.getDesignPart() == relDesign) {
                // create a new mapping from the logical object to the relational obj.
                (((RelationalDesign) relObj.getDesignPart()).getRMExtendedMap()).createMapping(logObj,
                        relObj);

                // add old mapping to list to be deleted
                tmpList.add(mapping);
            }
        }

        // step 2: delete already copied ones from main list
        for (Iterator it = tmpList.iterator(); it.hasNext();) {
            mapping = (XtdMapping) it.next();

            if (mapping == null) {
                continue;
            }

            removeMapping(mapping);
        }

        tmpList.clear();
    }
}
