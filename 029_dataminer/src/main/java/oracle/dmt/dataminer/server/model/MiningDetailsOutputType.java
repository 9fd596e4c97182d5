/*
 * Names the kinds of model detail output a node can produce, each holding a display label from the
 * server's resource lookup, and converts between those kinds and the workflow schema's
 * ModelDetailType and MiningAlgorithmType values. Callers get either the output types offered for
 * a model type or for a function and algorithm pair, as label-sorted vectors, or a single
 * preferred one. getMiningDetailType then turns a chosen output type, plus the function and
 * algorithm, into a schema detail type, and the ModelDetailType overloads map a stored detail type
 * back to an output type and to the algorithms it fits. fromString resolves a label through a map
 * built when the class loads.
 */
package oracle.dmt.dataminer.server.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.server.ServerConstantsLrb;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailType;

public enum MiningDetailsOutputType {

    RULES( ServerConstantsLrb.get( "MODEL_DETAILS_OUTPUT_TYPE_RULES" ) ),
    ITEM_SETS( ServerConstantsLrb.get( "MODEL_DETAILS_OUTPUT_TYPE_ITEM_SETS" ) ),
    FULL_TREE( ServerConstantsLrb.get( "MODEL_DETAILS_OUTPUT_TYPE_FULL_TREE" ) ),
    FULL_TREE_XML( ServerConstantsLrb.get( "MODEL_DETAILS_OUTPUT_TYPE_FULL_TREE_XML" ) ),
    GLOBAL_DETAILS( ServerConstantsLrb.get( "MODEL_DETAILS_OUTPUT_TYPE_GLOBAL_DETAILS" ) ),
    LEAF_NODES( ServerConstantsLrb.get( "MODEL_DETAILS_OUTPUT_TYPE_LEAF_NODES" ) ),
    COEFFICIENTS( ServerConstantsLrb.get( "MODEL_DETAILS_OUTPUT_TYPE_COEFFICIENTS" ) ),
    ROW_DIAGNOSTICS( ServerConstantsLrb.get( "MODEL_DETAILS_OUTPUT_TYPE_ROW_DIAGNOSTICS" ) ),
    PAIR_PROBABILITIES( ServerConstantsLrb.get( "MODEL_DETAILS_OUTPUT_TYPE_PAIR_PROB" ) ),
    ATTRIBUTE_HISTOGRAMS( ServerConstantsLrb.get( "MODEL_DETAILS_OUTPUT_TYPE_ATTRIBUTE_HISTOGRAMS" ) ),
    FEATURES_TRANSACTIONAL( ServerConstantsLrb.get( "MODEL_DETAILS_OUTPUT_TYPE_NMF_TRANSACTIONAL" ) ),
    SCORING_SIGNATURE( ServerConstantsLrb.get( "MODEL_DETAILS_OUTPUT_TYPE_MODEL_SIGNATURE" ) ),
    STATISTICS( ServerConstantsLrb.get( "MODEL_DETAILS_OUTPUT_TYPE_STATISTICS" ) );

    private final String translation;

    private MiningDetailsOutputType( String translation ) {
        this.translation = translation;
    }

    private static MiningDetailsOutputType.EnumComparator comparator =
        new MiningDetailsOutputType.EnumComparator();
    /**
     * Keyed by label, so a lookup by constant name only succeeds when a label happens to equal it;
     * a repeated label keeps only the constant declared last.
     */
    private static final Map< String, MiningDetailsOutputType > stringToEnum =
        new HashMap< String, MiningDetailsOutputType >();
    static {
          // Runs once at class load, after all constants exist, because enum constants initialize
          // before the other static fields.
          for ( MiningDetailsOutputType val : MiningDetailsOutputType.values() ) {
              stringToEnum.put( val.toString(), val );
        }
    }
    /**
     * Returns null for any string that is not a current label.
     */
    public static MiningDetailsOutputType fromString( String symbol ) {
        return stringToEnum.get( symbol );
    }

    public String toString() {
        return translation;
    }


    /**
     * A null argument throws NullPointerException. A model type with no branch, NAIVE_BAYES among
     * them, gets an empty vector. Example: DECISION_TREE adds FULL_TREE, FULL_TREE_XML and
     * LEAF_NODES, then the sort reorders them by label.
     */
    public static Vector< MiningDetailsOutputType >
        getMiningDetailsOutputType( MiningDetailsModelType modelType ) {
        Vector<MiningDetailsOutputType> vDomain =
            new Vector<MiningDetailsOutputType>();

        // Anomaly detection and both SVM model types share the single coefficient output.
        if ( modelType.equals( MiningDetailsModelType.ANOMALY_DETECTION ) ||
             modelType.equals( MiningDetailsModelType.SVM_CLASSIFICATION ) ||
             modelType.equals( MiningDetailsModelType.SVM_REGRESSION ) ) {
            vDomain.add( COEFFICIENTS );
        }  else if ( modelType.equals( MiningDetailsModelType.DECISION_TREE ) ) {
            vDomain.add( FULL_TREE );
            vDomain.add( FULL_TREE_XML );
            vDomain.add( LEAF_NODES );
        } else if ( modelType.equals( MiningDetailsModelType.GLM_CLASSIFICATION ) ||
                    modelType.equals( MiningDetailsModelType.GLM_REGRESSION ) ) {
            vDomain.add( STATISTICS );
            vDomain.add( ROW_DIAGNOSTICS );
            vDomain.add( GLOBAL_DETAILS );
        } else if ( modelType.equals( MiningDetailsModelType.ASSOCIATION ) ) {
            vDomain.add( RULES );
            vDomain.add( ITEM_SETS );
            vDomain.add( GLOBAL_DETAILS );
        } else if ( modelType.equals( MiningDetailsModelType.CLUSTERING ) ) {
            vDomain.add( FULL_TREE );
            vDomain.add( RULES );
            vDomain.add( ATTRIBUTE_HISTOGRAMS );
        } else if ( modelType.equals( MiningDetailsModelType.FEATURE_EXTRACTION ) ) {
            vDomain.add( FEATURES_TRANSACTIONAL );
        } else if ( modelType.equals( MiningDetailsModelType.SCORING_MODELS ) ) {
            vDomain.add( SCORING_SIGNATURE );
        }
        // The result is ordered by label text through toString, not by the add order.
        Collections.sort( vDomain, comparator );
        return vDomain;
    }


    /**
     * Gives the one default output type for a function and algorithm. It returns null when no
     * branch fits, for example ALL with ANOMALY_DETECTION, ASSOCIATION_RULES or
     * FEATURE_EXTRACTION. A named algorithm decides alone, whatever the function. ALL is resolved
     * by the function: ALL with CLUSTERING gives FULL_TREE, and ALL with REGRESSION gives
     * SCORING_SIGNATURE.
     */
    public static MiningDetailsOutputType
        getPreferredOutputTypeForModelDetailsNode ( MiningFunctions miningFunction,
                                                    MiningAlgorithmOptions miningAlg ) {

        MiningDetailsOutputType miningDetailsOutputType = null;
        if ( miningAlg.equals( MiningAlgorithmOptions.SUPPORT_VECTOR_MACHINE )) {
            miningDetailsOutputType = MiningDetailsOutputType.COEFFICIENTS;
        } else if ( miningAlg.equals( MiningAlgorithmOptions.NAIVE_BAYES ) ) {
            miningDetailsOutputType = MiningDetailsOutputType.PAIR_PROBABILITIES;
        } else if ( miningAlg.equals( MiningAlgorithmOptions.DECISION_TREE ) ) {
            miningDetailsOutputType = MiningDetailsOutputType.FULL_TREE;
        } else if ( miningAlg.equals( MiningAlgorithmOptions.GENERALIZED_LINEAR_MODEL ) ) {
           miningDetailsOutputType = MiningDetailsOutputType.STATISTICS;
        } else if ( miningAlg.equals( MiningAlgorithmOptions.APRIORI ) ) {
            miningDetailsOutputType = MiningDetailsOutputType.RULES;
        } else if ( miningAlg.equals(MiningAlgorithmOptions.KMEANS) ||
                    miningAlg.equals(MiningAlgorithmOptions.OCLUSTER) ||
                    ( miningAlg.equals(MiningAlgorithmOptions.ALL) && miningFunction.equals(MiningFunctions.CLUSTERING)) ) {
            // KMEANS, OCLUSTER and ALL under CLUSTERING all default to the cluster tree.
            miningDetailsOutputType = MiningDetailsOutputType.FULL_TREE;
        } else if ( miningAlg.equals( MiningAlgorithmOptions.NON_NEGATIVE_MATRIX_FACTORIZATION ) ) {
            miningDetailsOutputType = MiningDetailsOutputType.FEATURES_TRANSACTIONAL;
        } else if ( miningAlg.equals( MiningAlgorithmOptions.ALL ) &&
                     ( miningFunction.equals(MiningFunctions.CLASSIFICATION) ||
                       miningFunction.equals(MiningFunctions.REGRESSION ) ) ) {
            miningDetailsOutputType = MiningDetailsOutputType.SCORING_SIGNATURE;
        }

        return miningDetailsOutputType;
    }


    /**
     * Builds the full list of output types offered for a function and algorithm, sorted by label.
     * Every named algorithm except APRIORI includes SCORING_SIGNATURE. A pair with no branch, such
     * as ALL with ASSOCIATION_RULES, gives an empty vector.
     */
    public static Vector< MiningDetailsOutputType >
        getMiningDetailsOutputType( MiningFunctions miningFunction,
                                    MiningAlgorithmOptions miningAlg ) {

        Vector<MiningDetailsOutputType> vDomain =
            new Vector<MiningDetailsOutputType>();

        // ALL under ANOMALY_DETECTION is treated like SUPPORT_VECTOR_MACHINE, giving COEFFICIENTS
        // and SCORING_SIGNATURE.
        if ( miningAlg.equals( MiningAlgorithmOptions.SUPPORT_VECTOR_MACHINE ) ||
              ( miningAlg.equals( MiningAlgorithmOptions.ALL )&& miningFunction.equals( MiningFunctions.ANOMALY_DETECTION ) ) ) {
            vDomain.add( COEFFICIENTS );
            vDomain.add( SCORING_SIGNATURE );
        }
        else if ( miningAlg.equals( MiningAlgorithmOptions.NAIVE_BAYES ) ) {
            vDomain.add( PAIR_PROBABILITIES );
            vDomain.add(  SCORING_SIGNATURE );
        }
        else if ( miningAlg.equals( MiningAlgorithmOptions.DECISION_TREE ) ) {
            vDomain.add( FULL_TREE );
            vDomain.add( FULL_TREE_XML );
            vDomain.add( LEAF_NODES );
            vDomain.add( SCORING_SIGNATURE );
        }
        else if ( miningAlg.equals( MiningAlgorithmOptions.GENERALIZED_LINEAR_MODEL ) ) {
           vDomain.add( STATISTICS );
           vDomain.add( ROW_DIAGNOSTICS );
           vDomain.add(  SCORING_SIGNATURE );
           vDomain.add( GLOBAL_DETAILS );
        }
        else if ( miningAlg.equals( MiningAlgorithmOptions.APRIORI ) ) {
            vDomain.add( RULES );
            vDomain.add( ITEM_SETS );
            vDomain.add( GLOBAL_DETAILS );
        }
        else if ( miningAlg.equals(MiningAlgorithmOptions.KMEANS) ||
                  miningAlg.equals(MiningAlgorithmOptions.OCLUSTER) ||
                  (miningAlg.equals(MiningAlgorithmOptions.ALL)  && miningFunction.equals(MiningFunctions.CLUSTERING ))) {
            // Example: KMEANS yields FULL_TREE, RULES, ATTRIBUTE_HISTOGRAMS and SCORING_SIGNATURE,
            // in that order before the sort.
            vDomain.add( FULL_TREE );
            vDomain.add( RULES );
            vDomain.add( ATTRIBUTE_HISTOGRAMS );
            vDomain.add( SCORING_SIGNATURE );

        }
        else if ( miningAlg.equals( MiningAlgorithmOptions.NON_NEGATIVE_MATRIX_FACTORIZATION ) ) {
            vDomain.add( FEATURES_TRANSACTIONAL );
            vDomain.add( SCORING_SIGNATURE );
        }
        else if ( miningAlg.equals( MiningAlgorithmOptions.ALL ) &&
                  ( miningFunction.equals( MiningFunctions.CLASSIFICATION ) ||
                    miningFunction.equals( MiningFunctions.REGRESSION ) ||
                    miningFunction.equals( MiningFunctions.ANOMALY_DETECTION ) ||
                    miningFunction.equals( MiningFunctions.CLUSTERING ) ||
                    miningFunction.equals( MiningFunctions.FEATURE_EXTRACTION ) ) ) {
            // Reached with ALL only when no earlier branch matched, so ALL under CLASSIFICATION,
            // REGRESSION or FEATURE_EXTRACTION yields just SCORING_SIGNATURE.
            vDomain.add( SCORING_SIGNATURE );
        }

         // The order depends on the label text, as in the model-type overload.
         Collections.sort( vDomain, comparator );

        return vDomain;
    }


    /**
     * Maps a stored schema detail type back to its output type. It returns null for null input and
     * for detail types with no branch, such as AR_RULES_DM_PREDICATE_VERSION or CLUSTER_ALL.
     * Several detail types collapse into one output type: CLUSTER_RULES and
     * AR_RULES_STRING_VERSION both give RULES, and AD_COEFFICIENTS and both SVM coefficient types
     * give COEFFICIENTS.
     */
    public static MiningDetailsOutputType
        getMiningDetailsOutputType( ModelDetailType oddModelDetailsType) {

        MiningDetailsOutputType type = null;
        if ( oddModelDetailsType == null ) return null;

        if ( oddModelDetailsType.equals( ModelDetailType.AD_COEFFICIENTS ) ) {
            type = MiningDetailsOutputType.COEFFICIENTS;
        } else if ( oddModelDetailsType.equals( ModelDetailType.AR_FREQUENT_ITEM_SETS_TRANSACTIONAL_VERSION ) ) {
            type = MiningDetailsOutputType.ITEM_SETS;
        } else if ( oddModelDetailsType.equals( ModelDetailType.AR_RULES_STRING_VERSION ) ) {
            type = MiningDetailsOutputType.RULES;
        } else if ( oddModelDetailsType.equals( ModelDetailType.CLUSTER_ATTRIBUTE_HISTOGRAMS ) ) {
            type = MiningDetailsOutputType.ATTRIBUTE_HISTOGRAMS;
        } else if ( oddModelDetailsType.equals( ModelDetailType.CLUSTER_DETAILS ) ) {
            // Cluster details and the decision tree's full tree both map to FULL_TREE, so going
            // the other way in getMiningDetailType needs the function or algorithm to tell them
            // apart.
            type = MiningDetailsOutputType.FULL_TREE;
        } else if ( oddModelDetailsType.equals( ModelDetailType.CLUSTER_RULES ) ) {
            type = MiningDetailsOutputType.RULES;
        } else if ( oddModelDetailsType.equals( ModelDetailType.DT_FULL_TREE ) ) {
            type = MiningDetailsOutputType.FULL_TREE;
        } else if ( oddModelDetailsType.equals( ModelDetailType.DT_FULL_TREE_XML_VERSION ) ) {
            type = MiningDetailsOutputType.FULL_TREE_XML;
        } else if ( oddModelDetailsType.equals( ModelDetailType.DT_LEAF_NODES_ONLY ) ) {
            type = MiningDetailsOutputType.LEAF_NODES;
        } else if ( oddModelDetailsType.equals( ModelDetailType.GLMC_COEFFICIENTS_AND_STATISTICS ) ) {
            type = MiningDetailsOutputType.STATISTICS;
        } else if ( oddModelDetailsType.equals( ModelDetailType.GLMC_ROW_DIAGNOSTICS ) ) {
            type = MiningDetailsOutputType.ROW_DIAGNOSTICS;
        } else if ( oddModelDetailsType.equals( ModelDetailType.GLMR_COEFFICIENTS_AND_STATISTICS ) ) {
            type = MiningDetailsOutputType.STATISTICS;
        } else if ( oddModelDetailsType.equals( ModelDetailType.GLMR_ROW_DIAGNOSTICS ) ) {
            type = MiningDetailsOutputType.ROW_DIAGNOSTICS;
        } else if ( oddModelDetailsType.equals( ModelDetailType.MODEL_SIGNATURE ) ) {
            type = MiningDetailsOutputType.SCORING_SIGNATURE;
        } else if ( oddModelDetailsType.equals( ModelDetailType.NB_PAIR_PROBABILITIES ) ) {
            type = MiningDetailsOutputType.PAIR_PROBABILITIES;
        } else if ( oddModelDetailsType.equals( ModelDetailType.NMF_DETAILS_TRANSACTIONAL_VERSION ) ) {
            type = MiningDetailsOutputType.FEATURES_TRANSACTIONAL;
        } else if ( oddModelDetailsType.equals( ModelDetailType.SVMC_COEFFICIENTS ) ) {
            type = MiningDetailsOutputType.COEFFICIENTS;
        } else if ( oddModelDetailsType.equals( ModelDetailType.SVMR_COEFFICIENTS ) ) {
            type = MiningDetailsOutputType.COEFFICIENTS;
        } else if ( oddModelDetailsType.equals( ModelDetailType.GLOBAL_DETAILS ) ) {
            type = MiningDetailsOutputType.GLOBAL_DETAILS;
        }

        return type;
    }

    /**
     * Lists the algorithms a detail type applies to, in add order and unsorted. Unlike the
     * overload above, it returns an empty list, never null, for null or unmatched input. It also
     * has branches for the DM item, DM predicate, profile and DM attribute variants, which the
     * output-type mapping has none for.
     */
    public static List< MiningAlgorithmType >
        getMiningAlgorithms( ModelDetailType oddModelDetailsType) {

        List< MiningAlgorithmType > types = new ArrayList<MiningAlgorithmType>();
        if ( oddModelDetailsType == null ) return types;

        if ( oddModelDetailsType.equals( ModelDetailType.AD_COEFFICIENTS ) ) {
             types.add( MiningAlgorithmType.SUPPORT_VECTOR_MACHINES );
        } else if ( oddModelDetailsType.equals( ModelDetailType.AR_FREQUENT_ITEM_SETS_DM_ITEM_VERSION ) ||
                    oddModelDetailsType.equals( ModelDetailType.AR_FREQUENT_ITEM_SETS_TRANSACTIONAL_VERSION ) ||
                    oddModelDetailsType.equals( ModelDetailType.AR_RULES_DM_PREDICATE_VERSION) ||
                    oddModelDetailsType.equals( ModelDetailType.AR_RULES_STRING_VERSION ) ) {
            types.add( MiningAlgorithmType.APRIORI_ASSOCIATION_RULES );
        } else if ( oddModelDetailsType.equals( ModelDetailType.CLUSTER_ALL ) ||
                    oddModelDetailsType.equals( ModelDetailType.CLUSTER_ATTRIBUTE_HISTOGRAMS ) ||
                    oddModelDetailsType.equals( ModelDetailType.CLUSTER_DETAILS ) ||
                    oddModelDetailsType.equals( ModelDetailType.CLUSTER_RULES ) ) {
            // Every cluster detail type fits both clustering algorithms, so two entries come back.
            types.add( MiningAlgorithmType.KMEANS );
            types.add( MiningAlgorithmType.O_CLUSTER );
        } else if ( oddModelDetailsType.equals( ModelDetailType.DT_FULL_TREE ) ||
                    oddModelDetailsType.equals( ModelDetailType.DT_FULL_TREE_XML_VERSION ) ||
                    oddModelDetailsType.equals( ModelDetailType.DT_LEAF_NODES_ONLY ) ||
                    oddModelDetailsType.equals( ModelDetailType.DT_LEAF_NODES_ONLY_PROFILE_VERSION ) ) {
            types.add( MiningAlgorithmType.DECISION_TREE );
        } else if ( oddModelDetailsType.equals( ModelDetailType.GLMC_COEFFICIENTS_AND_STATISTICS ) ||
                    oddModelDetailsType.equals( ModelDetailType.GLMC_ROW_DIAGNOSTICS ) ||
                    oddModelDetailsType.equals( ModelDetailType.GLMR_COEFFICIENTS_AND_STATISTICS ) ||
                    oddModelDetailsType.equals( ModelDetailType.GLMR_ROW_DIAGNOSTICS ) ) {
            types.add( MiningAlgorithmType.GENERALIZED_LINEAR_MODEL );
        } else if ( oddModelDetailsType.equals( ModelDetailType.MODEL_SIGNATURE ) ) {
           // Model signatures apply to seven algorithms, every one this method lists except
           // APRIORI_ASSOCIATION_RULES.
           types.add( MiningAlgorithmType.DECISION_TREE );
            types.add( MiningAlgorithmType.SUPPORT_VECTOR_MACHINES );
            types.add( MiningAlgorithmType.KMEANS );
            types.add( MiningAlgorithmType.O_CLUSTER );
            types.add( MiningAlgorithmType.GENERALIZED_LINEAR_MODEL );
            types.add( MiningAlgorithmType.NONNEGATIVE_MATRIX_FACTOR );
            types.add( MiningAlgorithmType.NAIVE_BAYES );
        } else if ( oddModelDetailsType.equals( ModelDetailType.NB_PAIR_PROBABILITIES ) ) {
            types.add( MiningAlgorithmType.NAIVE_BAYES );
        } else if ( oddModelDetailsType.equals( ModelDetailType.NMF_DETAILS_DM_ATTRIBUTES_VERSION ) ||
                    oddModelDetailsType.equals( ModelDetailType.NMF_DETAILS_TRANSACTIONAL_VERSION ) ) {
            types.add( MiningAlgorithmType.NONNEGATIVE_MATRIX_FACTOR );
        } else if ( oddModelDetailsType.equals( ModelDetailType.SVMC_COEFFICIENTS ) ||
                    oddModelDetailsType.equals( ModelDetailType.SVMR_COEFFICIENTS ) ) {
            types.add( MiningAlgorithmType.SUPPORT_VECTOR_MACHINES );
        } else if ( oddModelDetailsType.equals( ModelDetailType.GLOBAL_DETAILS ) ) {
            // GLOBAL_DETAILS is shared by GLM and association rules, matching the two
            // GLOBAL_DETAILS cases in getMiningDetailType.
            types.add( MiningAlgorithmType.GENERALIZED_LINEAR_MODEL );
            types.add( MiningAlgorithmType.APRIORI_ASSOCIATION_RULES );
        }

        return types;
    }


    /**
     * Resolves a chosen output type into the schema detail type, using the function and algorithm
     * where one output type covers several detail types. displayType must not be null, and the
     * result is null when no case fits. Branch order matters: the clustering checks for RULES and
     * FULL_TREE come first. So RULES with CLUSTERING gives CLUSTER_RULES, while RULES with
     * ASSOCIATION_RULES falls through to AR_RULES_STRING_VERSION.
     */
    public static ModelDetailType
        getMiningDetailType( MiningDetailsOutputType displayType,
                             MiningAlgorithmOptions    miningAlg,
                             MiningFunctions           miningFun ) {

        ModelDetailType type = null;
        if ( displayType.equals( ATTRIBUTE_HISTOGRAMS ) ) {
            type = ModelDetailType.CLUSTER_ATTRIBUTE_HISTOGRAMS;
        } else if ( displayType.equals( RULES ) &&
                    miningFun.equals( MiningFunctions.CLUSTERING ) ) {
            type = ModelDetailType.CLUSTER_RULES;
        } else if ( displayType.equals( FULL_TREE ) &&
                    miningFun.equals( MiningFunctions.CLUSTERING ) ) {
            // Outside clustering, FULL_TREE reaches the decision tree case below only when the
            // algorithm is DECISION_TREE; any other algorithm gives null.
            type = ModelDetailType.CLUSTER_DETAILS;
        } else if ( displayType.equals( COEFFICIENTS ) &&
                    ( miningAlg.equals( MiningAlgorithmOptions.SUPPORT_VECTOR_MACHINE ) ||
                      ( miningAlg.equals( MiningAlgorithmOptions.ALL ) &&
                        miningFun.equals( MiningFunctions.ANOMALY_DETECTION ) ) ) ) {
                // The function picks the coefficient variant: CLASSIFICATION gives
                // SVMC_COEFFICIENTS, REGRESSION gives SVMR_COEFFICIENTS and ANOMALY_DETECTION
                // gives AD_COEFFICIENTS. Any other function leaves null. COEFFICIENTS with an
                // algorithm other than SVM, and outside ALL under anomaly detection, matches no
                // later branch and also gives null.
                if (miningFun.equals(MiningFunctions.CLASSIFICATION)) {
                type = ModelDetailType.SVMC_COEFFICIENTS;
                } else if (miningFun.equals(MiningFunctions.REGRESSION)) {
                type = ModelDetailType.SVMR_COEFFICIENTS;
                } else if (miningFun.equals(MiningFunctions.ANOMALY_DETECTION)) {
                type = ModelDetailType.AD_COEFFICIENTS;
            }
        } else if ( displayType.equals( FEATURES_TRANSACTIONAL ) ) {
            type = ModelDetailType.NMF_DETAILS_TRANSACTIONAL_VERSION;
        } else if ( displayType.equals( FULL_TREE ) &&
                    miningAlg.equals( MiningAlgorithmOptions.DECISION_TREE ) ) {
            type = ModelDetailType.DT_FULL_TREE;
        } else if ( displayType.equals( FULL_TREE_XML ) &&
                    miningAlg.equals( MiningAlgorithmOptions.DECISION_TREE ) ) {
            type = ModelDetailType.DT_FULL_TREE_XML_VERSION;
        } else if ( displayType.equals( LEAF_NODES ) &&
                    miningAlg.equals( MiningAlgorithmOptions.DECISION_TREE ) ) {
            type = ModelDetailType.DT_LEAF_NODES_ONLY;
        } else if ( displayType.equals( ITEM_SETS ) ) {
            type = ModelDetailType.AR_FREQUENT_ITEM_SETS_TRANSACTIONAL_VERSION;
        } else if ( displayType.equals( PAIR_PROBABILITIES ) ) {
            type = ModelDetailType.NB_PAIR_PROBABILITIES;
        } else if ( displayType.equals( ROW_DIAGNOSTICS ) ) {
            // ROW_DIAGNOSTICS and STATISTICS depend only on the function; any function other than
            // CLASSIFICATION or REGRESSION yields null.
            if (miningFun.equals(MiningFunctions.CLASSIFICATION)) {
                type = ModelDetailType.GLMC_ROW_DIAGNOSTICS;
            } else if (miningFun.equals(MiningFunctions.REGRESSION)) {
                type = ModelDetailType.GLMR_ROW_DIAGNOSTICS;
            }
        } else if ( displayType.equals( RULES ) ) {
            // Any RULES request the clustering case above did not take lands here as association
            // rules in string form.
            type = ModelDetailType.AR_RULES_STRING_VERSION;
        } else if ( displayType.equals( SCORING_SIGNATURE ) ) {
            type = ModelDetailType.MODEL_SIGNATURE;
        } else if ( displayType.equals( STATISTICS ) ) {
            if (miningFun.equals(MiningFunctions.CLASSIFICATION)) {
                type = ModelDetailType.GLMC_COEFFICIENTS_AND_STATISTICS;
            } else if (miningFun.equals(MiningFunctions.REGRESSION)) {
                type = ModelDetailType.GLMR_COEFFICIENTS_AND_STATISTICS;
            }
        } else if ( displayType.equals( GLOBAL_DETAILS ) ) {
            // GLOBAL_DETAILS needs GLM under classification or regression, or any algorithm under
            // ASSOCIATION_RULES. Example: GLOBAL_DETAILS with KMEANS under CLUSTERING gives null.
            if ( ( miningFun.equals(MiningFunctions.CLASSIFICATION) ||
                 miningFun.equals(MiningFunctions.REGRESSION) ) &&
               miningAlg.equals( MiningAlgorithmOptions.GENERALIZED_LINEAR_MODEL ) ) {
                type = ModelDetailType.GLOBAL_DETAILS;
            } else if (miningFun.equals(MiningFunctions.ASSOCIATION_RULES) ) {
                type = ModelDetailType.GLOBAL_DETAILS;
            }
        }

        return type;
    }

    public static class EnumComparator implements Comparator<Object> {

        public EnumComparator() {
            super();
        }

        /**
         * Compares the toString labels with String.compareTo, which is case-sensitive and ordered
         * by character code.
         */
        public int compare( Object a, Object b ) {
            return a.toString().compareTo( b.toString() );
        }
    }
}
