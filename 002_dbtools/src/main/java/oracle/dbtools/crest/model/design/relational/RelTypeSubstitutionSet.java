/*
 * Makes the type substitution set produce RelTypeSubstitution instances, each bound to this set's
 * design part, through the overridden createTypeSubstitutionInstance factory method.
 */
package oracle.dbtools.crest.model.design.relational;

import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.TypeSubstitutionSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * Relational type substitution set
 */
public class RelTypeSubstitutionSet extends TypeSubstitutionSet {


    public RelTypeSubstitutionSet(DesignPart d) {
        super(d);
    }

    protected TypeSubstitution createTypeSubstitutionInstance() {
        RelTypeSubstitution rtd = new RelTypeSubstitution(getDesignPart());
        return rtd;
    }

}
