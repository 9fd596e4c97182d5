/*
 * Relational variant of TypeSubstitution, adding nothing of its own: one constructor passes the
 * design part, scope and replacing container to the superclass, and the other passes only the
 * design part.
 */
package oracle.dbtools.crest.model.design.relational;

import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * A detail of Relational TypeSubstitution 
 *
 */
public class RelTypeSubstitution extends TypeSubstitution {


    public RelTypeSubstitution(DesignPart dp, ContainerObject scope,
                               ContainerObject replaceBy) {
        super(dp, scope, replaceBy);
    }

    public RelTypeSubstitution(DesignPart dp) {
        super(dp);
    }

}
