package oracle.dbtools.crest.model.design.multidimensional;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;

/**
 * Describes how two entities of a cube are joined through a logical relation, including its
 * cardinality, dominant entity and paired attribute lists.
 */
public class FactEntitiesJoin extends DesignObject
{
    private Entity leftEntity;
    private Entity rightEntity;
    private Relation usedRelation;
    private MultidimensionalDesign multidimensionalDesign;
    private Cube cube;

    public static String CARD_ONE_TO_ONE = "1:1"; //$NON-NLS-1$
    public static String CARD_ONE_TO_MANY = "1:*"; //$NON-NLS-1$
    public static String CARD_MANY_TO_ONE = "*:1"; //$NON-NLS-1$
    public static String CARD_MANY_TO_MANY = "*:*"; //$NON-NLS-1$
    /**
     * Many-to-many is defined above but is not offered here as a choice.
     */
    public static String [] POSSIBLE_CARDINALITY = new String[] {CARD_ONE_TO_ONE, CARD_ONE_TO_MANY, CARD_MANY_TO_ONE};

    private String cardinality = CARD_ONE_TO_ONE;

    private Entity dominantEntity;
    private List leftAttributes = new ArrayList();
    private List rightAttributes = new ArrayList();

    public static final String TYPE_NAME = "FactEntitiesJoin"; //$NON-NLS-1$

    public FactEntitiesJoin(DesignPart part)
    {
        super(part);
        // The design part must be a MultidimensionalDesign, or this cast throws
        // ClassCastException.
        multidimensionalDesign = (MultidimensionalDesign)part;
    }

    public String getObjectTypeName()
    {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject()
    {
        return true;
    }

    public String getIDPrefix()
    {
        return "FEJoin"; //$NON-NLS-1$
    }

    /**
     * Get left entity in join
     * @return Entity
     */
    public Entity getLeftEntity()
    {
        return leftEntity;
    }

    /**
     * Set left entity in join
     * @param leftEntity Entity, left entity
     */
    public void setLeftEntity(Entity leftEntity)
    {
        this.leftEntity = leftEntity;
    }

    /**
     * Get right entity in join
     * @return Entity
     */
    public Entity getRightEntity()
    {
        return rightEntity;
    }

    /**
     * Set right entity in join
     * @param rightEntity Entity
     */
    public void setRightEntity(Entity rightEntity)
    {
        this.rightEntity = rightEntity;
    }

    /**
     * Get relation used in join
     * @return Relation
     */
    public Relation getUsedRelation()
    {
        return usedRelation;
    }

    /**
     * Set relation used in join
     * @param usedRelation Relation
     */
    public void setUsedRelation(Relation usedRelation)
    {
        this.usedRelation = usedRelation;
    }

    /**
     * Get multidimensional design to which this FactEntityJoin belongs
     * @return MultidimensionalDesign
     */
    public MultidimensionalDesign getMultidimensionalDesign()
    {
        return multidimensionalDesign;
    }

    /**
     * Get cube to which FactEntityJoin with this object ID belongs
     * @return Cube
     */
    public Cube getCube()
    {
        return cube;
    }

    /**
     * Set cube with which FactEntity with this object will belong to
     * @param cube Cube
     */
    public void setCube(Cube cube)
    {
        this.cube = cube;
    }

    public String getCardinality()
    {
        // Once the relation and both entities are set, cardinality comes from the relation and the
        // stored value is ignored. The stored value applies only while any of the three is null.
        if(usedRelation != null && getLeftEntity() != null && getRightEntity() != null)
            return getCardinalityOf(getUsedRelation(), getLeftEntity(), getRightEntity());
        return cardinality;
    }

    public void setCardinality(String cardinality)
    {
        this.cardinality = cardinality;
    }

    public static String getCardinalityOf(Relation rel, Entity leftEntity, Entity rightEntity)
    {
        int epLeft = rel.getEndPointFor(leftEntity);
        int epRight = rel.getEndPointFor(rightEntity);
        // The left entity's end comes first, so swapping left and right reverses the result, for
        // example "1:*" becomes "*:1".
        return rel.getCardinality(epLeft).toString() + ":" + rel.getCardinality(epRight).toString(); //$NON-NLS-1$
    }

    public Entity getDominantEntity()
    {
        return dominantEntity;
    }

    public void setDominantEntity(Entity dominantEntity)
    {
        this.dominantEntity = dominantEntity;
    }

    /**
     * The live list is returned, so callers change the join's attributes directly.
     */
    public List getLeftAttributes()
    {
        return leftAttributes;
    }

    public List getRightAttributes()
    {
        return rightAttributes;
    }

    public String getStorageName()
    {
        try
        {
            // Each join is stored as <storage path>/fejoins/<objectID>.xml. The method returns
            // null when the canonical path cannot be resolved.
            return new File(getDesignPart().getStoragePath(), "fejoins"+ File.separator + getObjectID() + ".xml").getCanonicalPath(); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch(IOException e)
        {
            return null;
        }
    }
}
