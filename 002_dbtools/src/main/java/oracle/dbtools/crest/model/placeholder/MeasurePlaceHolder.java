/*
 * Stands in for one measure entry of a measure folder: the held object is expected to be a measure
 * folder element whose measure is either a Measure or a slice wrapper around one. getDesignObject
 * unwraps it to the underlying measure, toString joins the element's parent name and the measure
 * name, and getObjectID takes the measure's ID, falling back to a generated GUID.
 */
package oracle.dbtools.crest.model.placeholder;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.MeasureFolder;
import oracle.dbtools.crest.model.design.multidimensional.Slice;

public class MeasurePlaceHolder extends PlaceHolder {
    public MeasurePlaceHolder(DesignPart dp) {
        super(dp);
    }

    public void setObject(Object object) {
        super.setObject(object);
    }

    /**
     * Returns null when the held object is not a folder element or its measure is of neither type.
     */
    public DesignObject getDesignObject() {
        DesignObject retDO = null;

        if (object instanceof MeasureFolder.MFElement) {
            MeasureFolder.MFElement mfe = (MeasureFolder.MFElement)object;
            if (mfe.getMeasure() instanceof Measure) {
                retDO = (DesignObject)mfe.getMeasure();
            } else if (mfe.getMeasure() instanceof Slice.MeasureWrapper) {
                retDO = ((Slice.MeasureWrapper)mfe.getMeasure()).getMeasure();
            }
        }

        return retDO;
    }

    /**
     * For example, a parent named Sales with measure Amount gives "Sales.Amount"; any other held
     * object gives an empty string.
     */
    public String toString() {
        String retVal = "";
        if (object instanceof MeasureFolder.MFElement) {
            MeasureFolder.MFElement mfe = (MeasureFolder.MFElement)object;
            if (mfe.getMeasure() instanceof Measure) {
                retVal = mfe.getParent().getName() + "." + ((Measure)mfe.getMeasure()).getName();
            } else if (mfe.getMeasure() instanceof Slice.MeasureWrapper) {
                retVal = mfe.getParent().getName() + "." + ((Slice.MeasureWrapper)mfe.getMeasure()).getMeasure().getName();
            }
        }

        return retVal;
    }

    public String getObjectID() {
        DesignObject designObject = getDesignObject();
        if (designObject != null) {
            return designObject.getObjectID();
        } else {
            // No measure was found, so the base GUID is used and also recorded through
            // setObjectID.
            String id = super.getObjectID();
            setObjectID(id);
            return id;
        }
    }
}
