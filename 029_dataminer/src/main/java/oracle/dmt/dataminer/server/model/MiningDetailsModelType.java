/*
 * Lists the model types a details node can show and ties each constant to a display label from the
 * server's resource lookup. getMiningDetailsTypeType picks the types that fit a mining function
 * and sorts them by label with the nested comparator. fromString turns a label back into its
 * constant through a map filled once when the class loads.
 */
package oracle.dmt.dataminer.server.model;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.server.ServerConstantsLrb;

public enum MiningDetailsModelType {
    ASSOCIATION( ServerConstantsLrb.get( "MODEL_DETAILS_MODEL_TYPE_ASSOCIATION" ) ),
    ANOMALY_DETECTION( ServerConstantsLrb.get( "MODEL_DETAILS_MODEL_TYPE_ANOMALY_DETECTION" ) ),
    CLUSTERING( ServerConstantsLrb.get( "MODEL_DETAILS_MODEL_TYPE_CLUSTERING" ) ),
    DECISION_TREE( ServerConstantsLrb.get( "MODEL_DETAILS_MODEL_TYPE_DECISION_TREE" ) ),
    NAIVE_BAYES( ServerConstantsLrb.get( "MODEL_DETAILS_MODEL_TYPE_NAIVE_BAYES" ) ),
    SVM_CLASSIFICATION( ServerConstantsLrb.get( "MODEL_DETAILS_MODEL_TYPE_SUPPORT_VECTOR_MACHINES_CLASSIFICAION" ) ),
    SVM_REGRESSION( ServerConstantsLrb.get( "MODEL_DETAILS_MODEL_TYPE_SUPPORT_VECTOR_MACHINES_REGRESSION" ) ),
    GLM_CLASSIFICATION( ServerConstantsLrb.get( "MODEL_DETAILS_MODEL_TYPE_GENERALIZED_LINEAR_CLASSIFICATION" ) ),
    GLM_REGRESSION( ServerConstantsLrb.get( "MODEL_DETAILS_MODEL_TYPE_GENERALIZED_LINEAR_REGRESSION" ) ),
    FEATURE_EXTRACTION( ServerConstantsLrb.get( "MODEL_DETAILS_MODEL_TYPE_FEATURE_EXTRACTION" ) ),
    SCORING_MODELS( ServerConstantsLrb.get( "MODEL_DETAILS_MODEL_TYPE_SCORING_MODELS" ) );

    private final String translation;

    private MiningDetailsModelType( String translation ) {
        this.translation = translation;
    }

    private static MiningDetailsModelType.EnumComparator comparator =
        new MiningDetailsModelType.EnumComparator();
    /**
     * Keyed by label, not by constant name; if two constants had the same label, the one declared
     * later would replace the earlier one here.
     */
    private static final Map< String, MiningDetailsModelType > stringToEnum =
        new HashMap< String, MiningDetailsModelType >();
    static {
          // Enum constants are built before the other static fields, so values() is complete by
          // the time this block runs.
          for ( MiningDetailsModelType val : MiningDetailsModelType.values() ) {
              stringToEnum.put( val.toString(), val );
        }
    }
    /**
     * Returns null for any string that is not exactly a current label, including a constant name
     * such as "CLUSTERING" when its label differs.
     */
    public static MiningDetailsModelType fromString( String symbol ) {
        return stringToEnum.get( symbol );
    }

    public String toString() {
        return translation;
    }

    public static Vector< MiningDetailsModelType >
        getMiningDetailsTypeType( MiningFunctions functions ) {
        Vector<MiningDetailsModelType> vDomain =
            new Vector<MiningDetailsModelType>();

        // A null argument throws NullPointerException, and a function with no branch leaves the
        // vector empty. CLASSIFICATION yields five types and REGRESSION three, with SCORING_MODELS
        // in both.
        if ( functions.equals( MiningFunctions.ANOMALY_DETECTION ) ) {
            vDomain.add( ANOMALY_DETECTION );
        }  else if ( functions.equals( MiningFunctions.ASSOCIATION_RULES ) ) {
            vDomain.add( ASSOCIATION );
        } else if ( functions.equals( MiningFunctions.CLASSIFICATION ) ) {
            vDomain.add( DECISION_TREE );
            vDomain.add( GLM_CLASSIFICATION );
            vDomain.add( NAIVE_BAYES );
            vDomain.add( SVM_CLASSIFICATION );
            vDomain.add( SCORING_MODELS );
        } else if ( functions.equals( MiningFunctions.REGRESSION ) ) {
            vDomain.add( GLM_REGRESSION );
            vDomain.add( SVM_REGRESSION );
            vDomain.add( SCORING_MODELS );
        } else if ( functions.equals( MiningFunctions.CLUSTERING ) ) {
            vDomain.add( CLUSTERING );
        } else if ( functions.equals( MiningFunctions.FEATURE_EXTRACTION ) ) {
            vDomain.add( FEATURE_EXTRACTION );
        }
        // Reorders the vector alphabetically by label, so callers never see the order of the add
        // calls above.
        Collections.sort( vDomain, comparator );
        return vDomain;

    }
    public static class EnumComparator implements Comparator<Object> {

        public EnumComparator() {
            super();
        }

        /**
         * Uses String.compareTo, which is case-sensitive and ordered by character code.
         */
        public int compare( Object a, Object b ) {
            return a.toString().compareTo( b.toString() );
        }
    }
}
