/*
 * A design object that holds a selection criteria expression, a description and partition text,
 * and links them to a slice, a fact entity and a measure paired with an aggregation function. Once
 * a slice is set, it takes precedence: the entity is read from the slice's cube, and the measure
 * wrapper is looked up in the slice by measure and function IDs. The IDs may be set before the
 * slice, so the wrapper is resolved lazily when first read.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.multidimensional.Slice.MeasureWrapper;
import oracle.dbtools.crest.swingui.editor.multidimensional.SelectionCriteriaPropertiesDialog;

public class SelectionCriteria extends AbstractMDObject {
    private String selectionCriteria = "";
    private String description = "";
    private String partition = "";
    private ContainerObject entity;
    /**
     * Cached wrapper; while a slice is set, it is looked up again on every read.
     */
    private MeasureWrapper measureWrapper;
    private Slice slice;
    /**
     * Explicit candidate list; when set, getMeasureWrappers uses it instead of the slice's
     * selected wrappers.
     */
    private List measureWrappersList;
    private String measureID;
    private String funcID;
    public final static String TYPE_NAME = "SelectionCriteria";

    public SelectionCriteria(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public String getIDPrefix() {
        return "SC";
    }

    public void showPropertyDialog() {
        // A dialog is opened only if none is already visible for this object.
        if (!this.isDialogVisible()) {
            SelectionCriteriaPropertiesDialog scPropertiesDialog =
            new SelectionCriteriaPropertiesDialog(getDesign().getAppView(), this);
            scPropertiesDialog.initProperties(this);
            scPropertiesDialog.show();
        }
    }
    public String getDescription() {
        return description;
    }

    public void setDescription (String value) {
        description = value;
    }
    
    public ContainerObject getEntity() {
        // With a slice set, the stored entity is replaced by the slice cube's fact entity on each
        // call, so setEntity matters only without a slice.
        if( slice != null ) {
            entity = slice.getCube().getFactEntity();
        }
        return entity;
    }
    
    public void setEntity(Entity entity) {
        this.entity = entity;
    }
    
    public String getPartition() {
        return partition;
    }
    
    public void setPartition(String partition) {
        this.partition = partition;
    }
    
    public String getSelectionCriteria() {
        return selectionCriteria;
    }

    public void setSelectionCriteria(String selectionCriteria) {
        this.selectionCriteria = selectionCriteria;
    }
    
    public MeasureWrapper getMeasureWrapper() {
        // On first read, the wrapper is looked up only when the slice and both IDs are present;
        // otherwise it stays null. Once held, it is looked up again by its own measure and
        // function IDs so it follows the slice's current instance.
        if( measureWrapper == null ) {
            if( slice != null && measureID != null && funcID != null ) {
                measureWrapper = slice.getMeasureWrapper(measureID, funcID);
            }
        } else {
            if(slice != null) {
                measureWrapper = slice.getMeasureWrapper(measureWrapper.getMeasure().getObjectID(),measureWrapper.getAggrFunction().getObjectID());
            }
        }
        return measureWrapper;
    }
    
    public void setMeasureWrapper(MeasureWrapper measureWrapper) {
        this.measureWrapper = measureWrapper;
    }
    
    public void setSlice(Slice slice) {
        this.slice = slice;
    }

    /**
     * Formula and fact-dimension measures are filtered out; with neither a list nor a slice, the
     * array is empty.
     */
    public Object[] getMeasureWrappers() {
        List list = new ArrayList();
        
        if( measureWrappersList != null ) {
            for( MeasureWrapper mw : (List<MeasureWrapper>)measureWrappersList ) {
                if( !mw.getMeasure().isFormula() && !mw.getMeasure().isFactDimension() ) {
                    list.add(mw);
                }
            }
        } else {
            if( slice != null ) {
                for( MeasureWrapper mw: (List<MeasureWrapper>)slice.getSelectedMeasureWrappers() ) {
                    if( !mw.getMeasure().isFormula() && !mw.getMeasure().isFactDimension() ) {
                        list.add(mw);
                    }
                }
            }
        }
        return list.toArray();
    }
    
    public void setMeasureWrappersList(List list) {
        measureWrappersList = list;
    }
    
    public void setFuncID(String id) {
        funcID = id;
    }
    
    public void setMeasureID(String id) {
        measureID = id;
    }
    
    public String getStorageName() {
        try {
            // The path is storage path/selcriteria/objectID.xml in canonical form; null is
            // returned if getCanonicalPath throws IOException.
            File file = new File(getDesignPart().getStoragePath(), "selcriteria/" + this.getObjectID() +".xml");
            return file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }        
    }
    
    public String getMeasureID() {
        return measureID;
    }
    
    public String getFuncID() {
        return funcID;
    }
}
