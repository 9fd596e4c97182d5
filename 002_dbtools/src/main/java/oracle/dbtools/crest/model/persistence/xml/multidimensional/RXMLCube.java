/*
 * Rebuilds a Cube from its XML element. The base reader supplies the object, scalar settings come
 * from the "attributes" property map, and each reference list is read as IDs. Those IDs are
 * resolved against the design's slice, dimension, level, measure, fact join, entity and entity
 * view sets. An ID with no match in its set is skipped silently, so a link survives only if the
 * referenced object is already in that set when this reader runs. Last, the reader derives the
 * cube's .dmd file path from the current design path, getRelativePath and the decoded object ID.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.Map;

import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.FactEntitiesJoin;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Matched for an object only when isReaderForClass sees Cube exactly. Implementing MDConstants
 * gives the class the property keys unqualified.
 */
public class RXMLCube extends AbstractRXMLDesignObject implements MDConstants {
    public RXMLCube(XMLPersistenceManager manager) {
        super(manager);
    }

    /**
     * The stored ID is decoded with decodeAttributeValue before the cube is created in the
     * multidimensional design's cube set.
     */
    @Override
    protected DesignObject instantiateDesignObject(String obid, Design design,
            Element parentNode) {
        return design.getMultidimensionalDesign().getCubeSet().createCube(
                StringUtilities.decodeAttributeValue(obid));
    }

    @Override
    public Object recreateObject(Element currentNode, Design design,
            boolean linksOnly) {
        // The base reader returns the design object, cast here to Cube, and every step below adds
        // to that object.
        Cube cube = (Cube)super.recreateObject(currentNode, design, linksOnly);
        Map map = getProperties(currentNode, "attributes"); //$NON-NLS-1$
        cube.setDescription((String)map.get(MD_DESCRIPTION));
        // A key missing from the map yields null, and Boolean.valueOf(null) is false, so absent
        // flags read as false.
        cube.setVirtual(Boolean.valueOf((String)map.get(MD_VIRTUAL)));
        cube.setPartitioned(Boolean.valueOf((String)map.get(MD_PARTITIONED)));
        cube.setPartitioningDescription((String)map.get(MD_PART_DESCRIPTION));

        // Unlike the flags above, these only switch the setting on; a stored false leaves whatever
        // the cube already had.
        String cache = (String)map.get(MD_GLOBAL_COMPOSITES);
        if (cache != null && "true".equalsIgnoreCase(cache)) //$NON-NLS-1$
            cube.setUseGlobalComposites(true);

        cache = (String)map.get(MD_COMPRESSED_COMPOSITES);
        if (cache != null && "true".equalsIgnoreCase(cache)) //$NON-NLS-1$
            cube.setCompressedComposites(true);

        cache = (String)map.get(MD_FULL_CUBE_MAT);
        // The literal text null marks no materialization. When the slice resolves, the link is set
        // both ways, from cube to slice and from slice back to cube, so each object refers to the
        // other.
        if (!("null".equalsIgnoreCase(cache))) //$NON-NLS-1$
        {
            Slice cfgObject = (Slice)cube.getDesign().getMultidimensionalDesign().getSliceSet().getObjectByID(cache);
            if (cfgObject != null) {
                cube.setFullCubeMaterialization(cfgObject);
                cfgObject.setCube(cube);
            }
        }

        cache = (String)map.get(MD_PART_DIMENSION);
        // A missing key and the text null both mean no partitioning dimension, and an unresolved
        // ID also leaves it unset.
        if ((cache != null) && !("null".equalsIgnoreCase(cache))) //$NON-NLS-1$
        {
            Dimension cfgObject = (Dimension)cube.getDesign().getMultidimensionalDesign().getDimensionSet().getObjectByID(cache);
            if (cfgObject != null) {
                cube.setPartDimension(cfgObject);
            }
        }

        cache = (String)map.get(MD_PART_LEVEL);
        if ((cache != null) && !("null".equalsIgnoreCase(cache))) //$NON-NLS-1$
        {
            Level cfgObject = (Level)cube.getDesign().getMultidimensionalDesign().getLevelSet().getObjectByID(cache);
            if (cfgObject != null) {
                cube.setPartLevel(cfgObject);
            }
        }

        cache = (String)map.get(MD_PART_HIERARCHY);
        if ((cache != null) && !("null".equalsIgnoreCase(cache))) //$NON-NLS-1$
        {
            // The hierarchy is kept only as its ID string and is not resolved to an object here.
            cube.setPartHierarchyID(cache);
        }

        // Only the map's values, the dimension IDs, are used. They are appended to the order list
        // in the map's key iteration order, so that iteration order becomes the cube's dimension
        // order.
        Map dimAttrs = getProperties(currentNode, MD_DIMENSIONS);
        Object[] attrMapKeys = dimAttrs.keySet().toArray();
        for (int i = 0; i < attrMapKeys.length; i++) {
            String obid = (String)dimAttrs.get(attrMapKeys[i]);
            Dimension cfgObject = (Dimension)cube.getDesign().getMultidimensionalDesign().getDimensionSet().getObjectByID(obid);
            if (cfgObject != null) {
                cube.getDimensionsOrderList().add(cfgObject);
            }
        }

        // Measures go through addMeasure, not a direct list add, and unresolved IDs are dropped.
        Map msrAttrs = getProperties(currentNode, MD_MEASURES);
        attrMapKeys = msrAttrs.keySet().toArray();
        for (int i = 0; i < attrMapKeys.length; i++) {
            String obid = (String)msrAttrs.get(attrMapKeys[i]);
            Measure cfgObject = (Measure)cube.getDesign().getMultidimensionalDesign().getMeasureSet().getObjectByID(obid);
            if (cfgObject != null) {
                cube.addMeasure( cfgObject);
            }
        }

        Map sliceAttrs = getProperties(currentNode, MD_SLICES);
        attrMapKeys = sliceAttrs.keySet().toArray();
        for (int i = 0; i < attrMapKeys.length; i++) {
            String obid = (String)sliceAttrs.get(attrMapKeys[i]);
            Slice cfgObject = (Slice)cube.getDesign().getMultidimensionalDesign().getSliceSet().getObjectByID(obid);
            if (cfgObject != null) {
                cube.addPrecalculatedSlice(cfgObject);
            }
        }

        Map factEntityAttrs = getProperties(currentNode, MD_FACT_ENTITIES);
        attrMapKeys = factEntityAttrs.keySet().toArray();
        for (int i = 0; i < attrMapKeys.length; i++) {
            String obid = (String)factEntityAttrs.get(attrMapKeys[i]);
            // An ID is tried in the entity set first and only then in the entity view set. For
            // example, an ID known only as an entity view resolves on the second lookup, and an ID
            // in neither set is dropped.
            ContainerObject entity = (ContainerObject)cube.getDesign().getLogicalDesign().getEntitySet().getObjectByID(obid);
            if (entity == null) {
                entity = (ContainerObject)cube.getDesign().getLogicalDesign().getEntityViewSet().getObjectByID(obid);
            }
            if (entity != null) {
                cube.addFactEntity(entity);
            }
        }

        Map factJoinAttrs = getProperties(currentNode, MD_FACT_JOINS);
        attrMapKeys = factJoinAttrs.keySet().toArray();
        for (int i = 0; i < attrMapKeys.length; i++) {
            String obid = (String)factJoinAttrs.get(attrMapKeys[i]);
            FactEntitiesJoin cfgObject = (FactEntitiesJoin)cube.getDesign().getMultidimensionalDesign().getFactEntitiesJoinSet().getObjectByID(obid);
            if (cfgObject != null) {
                cube.addFactEntitiesJoin( cfgObject);
            }
        }

        // With an app view the path is designPath/relativePath/id.dmd, for example D/R/c1.dmd for
        // design path D, relative path R and decoded ID c1. Without an app view the design path
        // prefix is left out.
        StringBuffer sbBuffer = new StringBuffer();
        if (getPersistenceManager().getAppView() != null) {
            sbBuffer.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        }
        sbBuffer.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(cube.getObjectID())).append(".dmd"); //$NON-NLS-1$
        cube.setFilePath(sbBuffer.toString());

        return cube;
    }

    @Override
    public Object recreateDesign(Document doc, DesignPart design,
            boolean linksOnly) {
        // This reader rebuilds single objects only, and its whole-design entry point returns null.
        return null;
    }

    @Override
    public String getRelativePath() {
        // When an app view's current design has at least one multidimensional design, the prefix
        // designName/multidimensional/mdObid/ comes first, then the configured cubePath. For
        // design X, object ID m1 and cubePath cubes that gives X/multidimensional/m1/cubes;
        // otherwise only cubePath is returned.
        StringBuffer sbBuffer = new StringBuffer();
        if (getPersistenceManager().getAppView() != null && getPersistenceManager().getAppView().getCurrentDesign().getMultidimensionalDesigns().size() > 0) {
            String designName = getPersistenceManager().getAppView().getDesignName();
            String mdObid = getPersistenceManager().getAppView().getCurrentDesign().getMultidimensionalDesign().getObjectID();
            sbBuffer.append(designName).append('/').append("multidimensional").append('/').append(mdObid).append('/'); //$NON-NLS-1$
        }
        sbBuffer.append(getConfiguration().get("cubePath")); //$NON-NLS-1$
        return sbBuffer.toString();
    }
    @Override
    public boolean isReaderForClass(Class c) {
        // This is an identity comparison, so only Cube itself matches, not a subclass.
        return c == Cube.class;
    }
}
