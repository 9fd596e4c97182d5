/*
 * Renames an entity's primary identifier and the foreign-key attributes its relations contribute,
 * using templates from the naming standard rule. The rule is read once, when the object is built.
 * apply renames the identifier first and then, only when FK names are not kept synchronized, the
 * relation attributes; each step also depends on its own constructor flag. The two static builders
 * fill the placeholders of the template, escaping '$' in names so that replaceAll copies it
 * literally.
 */
package oracle.dbtools.crest.model.design.logical;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.AbstractApplyNamingStandards;
import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

public class ApplyAttributesNamingStandards extends AbstractApplyNamingStandards<Entity> {
    private boolean applyToPrimaryIdentifier;
    private boolean applyToRelationAttribute;
    private Settings settings;
    private NamingStandardRule nsr;

    public ApplyAttributesNamingStandards(Settings settings, boolean applyToRelationAttribute, boolean applyToPrimaryIdentifier) {
        super();
        this.applyToPrimaryIdentifier = applyToPrimaryIdentifier;
        this.applyToRelationAttribute = applyToRelationAttribute;
        this.settings = settings;
        // Cached here, so later changes to the settings' rule are not seen by this instance.
        this.nsr = settings.getNamingStandardRule();
    }

    @Override
    public void apply(Entity entity){
        applyToPrimaryIdentifier(entity);

        // relation attribute names are only renamed here when FK names are not kept synchronized
        if (!settings.isKeepFKNamesSynchronized()) {
            applyToRelationAttributes(entity);
        }
    }

    /** Apply naming standards to the Primary Identifier Name
     */
    public void applyToPrimaryIdentifier(Entity entity){
        // Entities without a primary identifier are left unchanged.
        if (applyToPrimaryIdentifier && entity.getPK() != null){
            entity.getPK().setName(createPrimaryIdentifierName(entity.getName(),nsr));
        }
    }

    /** Apply naming standards to the names of the Relation Attributes
     */
    public void applyToRelationAttributes(Entity entity){
        // Bridging (BST) entities are skipped entirely; on the other side, each relation's
        // opposite entity is checked below.
        if (applyToRelationAttribute && !entity.isBST()){
            for(Iterator ii = entity.getRelations().iterator(); ii.hasNext();){
                Relation r = (Relation)ii.next();
                Entity e = r.getSourceEntity();
                // A relation may list this entity as source or target, so the other end is taken
                // as the referenced entity.
                if (e == entity)
                    e = r.getTargetEntity();
                if (!e.isBST()){
                    Attribute[] fkAttributes = r.getFKAttributes(entity);
                    for(int i=0; i<fkAttributes.length; i++)
                    {
                        // The new name is built from the referenced entity and the attribute this
                        // FK attribute delegates to, not from the FK attribute itself.
                        fkAttributes[i].setName(createRelationAttributeName(e,fkAttributes[i].getDelegate(),nsr));
                    }
                }
            }
        }
    }

    public static String createPrimaryIdentifierName(String entityName, NamingStandardRule nsr) {
        String uiConstr = nsr.getUIConstr();
        // An empty template is returned as is, so the identifier name becomes empty.
        if (uiConstr.length() > 0) {
            // For example, template "{entity}_PK" and entity "A$B" give "A$B_PK"; the name is
            // passed as "A\$B" because an unescaped '$' would be read as a group reference.
            return uiConstr.replaceAll("\\{entity\\}", entityName.replaceAll("\\$", "\\\\\\$"));
        } else {
            return uiConstr;
        }
    }

    public static String createRelationAttributeName(Entity refEntity,
                                                     Attribute refAttribute, NamingStandardRule nsr) {
        String relationAttribute = nsr.getRelationAttribute();
        // WARNING: the regex '$' sign character has to be escaped in the replacement values of the '{??}' placeholders below
        if (relationAttribute.length() > 0) {
            String refEntityName = refEntity.getName().replaceAll("\\$", "\\\\\\$");
            String refEntityShortName = refEntity.getShortName().replaceAll("\\$", "\\\\\\$");
            String refEntityPrefAbbr = refEntity.getPreferredAbbreviation();
            String refAttributeName = refAttribute.getName().replaceAll("\\$", "\\\\\\$");
            String riAttributePrefAbbr = refAttribute.getPreferredAbbreviation();

            relationAttribute = relationAttribute.
                    replaceAll("\\{ref entity\\}", refEntityName).
                    replaceAll("\\{ref entity short name\\}", refEntityShortName).
                    replaceAll("\\{ref entity pref abbr\\}", (refEntityPrefAbbr != null && refEntityPrefAbbr.length() > 0 ? refEntityPrefAbbr : refEntityName)).
                    replaceAll("\\{ref attribute\\}", refAttributeName).
                    replaceAll("\\{ref attribute pref abbr\\}", (riAttributePrefAbbr != null && riAttributePrefAbbr.length() > 0 ? riAttributePrefAbbr : refAttributeName));

            // For example, template "{ref entity}_{ref attribute}" with entity CUSTOMER and
            // attribute ID gives "CUSTOMER_ID" before the SUBSTR clauses are processed.
            relationAttribute = process_SUBSTR_Clause(relationAttribute);
        }
        return relationAttribute;
    }
}
