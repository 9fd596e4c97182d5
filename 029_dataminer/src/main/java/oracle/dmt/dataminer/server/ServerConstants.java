/*
 * Holds the string codes, default values and display text that the data-mining server shares,
 * grouped into nested static classes by topic: mining types and functions, algorithms,
 * per-algorithm build settings, apply functions, sampling, stoplists, workflow statuses and log
 * levels. Display text comes from ServerConstantsLrb.get. It is fetched once per lookup key when
 * each nested class or enum is initialised, then cached in static fields, enum constants or
 * HashMaps. Paired converters (toHuman with toAlgorithm or toSchema) translate between a stored
 * code and its display text by chained equality tests. The is-style helpers test one string
 * against one code. Apart from the map that getAlgorithmMap hands out, every cache is private and
 * filled only in static initialisers.
 */
package oracle.dmt.dataminer.server;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Has no instance state; every member is a nested static class, used through qualified names such
 * as ServerConstants.MiningType.CATEGORICAL.
 */
public class ServerConstants {

    /**
     * Two mining-type codes in mixed case, with toHuman to turn either one into display text.
     */
    public static class MiningType {

        public static final String CATEGORICAL = "Categorical";
        /**
         * This copy is computed when MiningType is initialised, so it is not a compile-time
         * constant. It is what lets toHuman accept "CATEGORICAL" as well as "Categorical".
         */
        private static final String CATEGORICAL_ALL_CAPS = CATEGORICAL.toUpperCase();
        public static final String NUMERICAL = "Numerical";
        private static final String NUMERICAL_ALL_CAPS = NUMERICAL.toUpperCase();

        /**
         * Both display strings are fetched once here, so toHuman returns the cached text rather
         * than calling ServerConstantsLrb on every call.
         */
        private static final String CATEGORICAL_HUMAN = ServerConstantsLrb.get("MINING_TYPE_CATEGORICAL");
        private static final String NUMERICAL_HUMAN = ServerConstantsLrb.get("MINING_TYPE_NUMERICAL");

        /**
         * The comparison is exact and case-sensitive, against the mixed-case code and its all-caps
         * copy. "Categorical" and "CATEGORICAL" both give CATEGORICAL_HUMAN, but "categorical"
         * falls through to "unknown". A null argument throws NullPointerException at the first
         * compareTo, because this method has no null check.
         */
        public static String toHuman(String mining_type) {
            // This fallback is a fixed literal rather than a lookup, so it is returned unchanged
            // for every unrecognised type.
            String result = "unknown";
            if ((mining_type.compareTo(CATEGORICAL) == 0) || (mining_type.compareTo(CATEGORICAL_ALL_CAPS) == 0)) {
                result = CATEGORICAL_HUMAN;
            } else if ((mining_type.compareTo(NUMERICAL) == 0) || (mining_type.compareTo(NUMERICAL_ALL_CAPS) == 0)) {
                result = NUMERICAL_HUMAN;
            }
            return result;
        }
    }

    /**
     * Single-letter usage codes. The four letters differ, so a stored letter maps back to exactly
     * one constant. Comparison against them is left to callers, since the class has no helpers.
     */
    public static class UsageType {
        public static final String NOT_USED = "N";
        public static final String INPUT = "I";
        public static final String TARGET = "T";
        public static final String SUPPLEMENTAL = "S"; //$NON-NLS$

    }

    /**
     * Function codes are stored in upper case. The is-helpers compare ignoring case, so
     * "classification" counts as CLASSIFICATION. getUIFunctionName, however, needs the exact
     * upper-case code.
     */
    public static class MiningFunction {

        public static final String CLASSIFICATION = "CLASSIFICATION";
        public static final String REGRESSION = "REGRESSION";
        public static final String CLUSTERING = "CLUSTERING";
        public static final String ASSOCIATION = "ASSOCIATION";
        /**
         * A second spelling of the association function. The static block maps it to the same
         * display key as ASSOCIATION. It has no is-helper: isAssociation("ASSOCIATION_RULES")
         * returns false, because that method only compares against "ASSOCIATION".
         */
        public static final String ASSOCIATION_IN_MODEL = "ASSOCIATION_RULES";
        public static final String FEATURE_EXTRACTION = "FEATURE_EXTRACTION";
        /**
         * ATTRIBUTE_IMPORTANCE has a display entry in s_functionNames but no is-helper below.
         */
        public static final String ATTRIBUTE_IMPORTANCE = "ATTRIBUTE_IMPORTANCE";
        public static final String ANOMALY_DETECTION = "ANOMALY_DETECTION";

        /**
         * A null argument gives false instead of throwing. Otherwise compareToIgnoreCase returns 0
         * only for the same letters in any case, so "Classification" is true and "CLASSIFY" is
         * false. Every helper down to isFeature follows this pattern.
         */
        public static boolean isClassification(String function) {
            if (function == null)
                return false;
            return 0 == function.compareToIgnoreCase(CLASSIFICATION);
        }

        public static boolean isAnomaly(String function) {
            if (function == null)
                return false;
            return 0 == function.compareToIgnoreCase(ANOMALY_DETECTION);
        }

        public static boolean isRegression(String function) {
            if (function == null)
                return false;
            return 0 == function.compareToIgnoreCase(REGRESSION);
        }

        public static boolean isClustering(String function) {
            if (function == null)
                return false;
            return 0 == function.compareToIgnoreCase(CLUSTERING);
        }

        public static boolean isAssociation(String function) {
            if (function == null)
                return false;
            return 0 == function.compareToIgnoreCase(ASSOCIATION);
        }

        public static boolean isFeature(String function) {
            if (function == null)
                return false;
            return 0 == function.compareToIgnoreCase(FEATURE_EXTRACTION);
        }


        // Map mining function string to its localized display name
        private static HashMap<String, String> s_functionNames = new HashMap<String, String>();

        static {
            // This block runs after the map's field initialiser because it comes later in the
            // text; placed above the declaration, put would be called on null. Keys are the exact
            // upper-case codes, so lookups here are case-sensitive, unlike the is-helpers above.
            s_functionNames.put(CLASSIFICATION, ServerConstantsLrb.get("CLASSIFICATION"));
            s_functionNames.put(REGRESSION, ServerConstantsLrb.get("REGRESSION"));
            s_functionNames.put(CLUSTERING, ServerConstantsLrb.get("CLUSTERING"));
            s_functionNames.put(ASSOCIATION, ServerConstantsLrb.get("ASSOCIATION"));
            // This entry reuses the "ASSOCIATION" lookup key, so both association spellings show
            // the same display text.
            s_functionNames.put(ASSOCIATION_IN_MODEL, ServerConstantsLrb.get("ASSOCIATION"));
            s_functionNames.put(FEATURE_EXTRACTION, ServerConstantsLrb.get("FEATURE_EXTRACTION"));
            s_functionNames.put(ATTRIBUTE_IMPORTANCE, ServerConstantsLrb.get("ATTRIBUTE_IMPORTANCE"));
            s_functionNames.put(ANOMALY_DETECTION, ServerConstantsLrb.get("ANOMALY_DETECTION"));
        }

        /**
         * A plain HashMap lookup. It returns null for an unmapped code, for a differently cased
         * code such as "regression", and for a null argument, since no null key is ever stored.
         */
        public static String getUIFunctionName(String functionName) {
            return s_functionNames.get(functionName);
        }
    }

    /**
     * Holds two families of algorithm codes, the ALGO_-prefixed names and the *_IN_MODEL names.
     * Both families map to the same display text, but the is-helpers recognise only the ALGO_
     * family.
     */
    public static class Algorithm {

        public static final String ALGO_NAIVE_BAYES = "ALGO_NAIVE_BAYES";
        public static final String ALGO_ADAPTIVE_BAYES_NETWORK = "ALGO_ADAPTIVE_BAYES_NETWORK";
        /**
         * The constant's name lacks the trailing S that its value has. isSVM and the map both
         * compare values, so "ALGO_SUPPORT_VECTOR_MACHINES" is recognised and
         * "ALGO_SUPPORT_VECTOR_MACHINE" is not.
         */
        public static final String ALGO_SUPPORT_VECTOR_MACHINE = "ALGO_SUPPORT_VECTOR_MACHINES";
        public static final String ALGO_NONNEGATIVE_MATRIX_FACTOR = "ALGO_NONNEGATIVE_MATRIX_FACTOR";
        public static final String ALGO_APRIORI_ASSOCIATION_RULES = "ALGO_APRIORI_ASSOCIATION_RULES";
        public static final String ALGO_KMEANS = "ALGO_KMEANS";
        public static final String ALGO_O_CLUSTER = "ALGO_O_CLUSTER";
        public static final String ALGO_AI_MDL = "ALGO_AI_MDL";
        public static final String ALGO_DECISION_TREE = "ALGO_DECISION_TREE";
        public static final String ALGO_GENERALIZED_LINEAR_MODEL = "ALGO_GENERALIZED_LINEAR_MODEL";

        /**
         * Mostly the ALGO_ value with its prefix removed, with one exception: ALGO_AI_MDL pairs
         * with "MINIMUM_DESCRIPTION_LENGTH".
         */
        public static final String ALGO_NAIVE_BAYES_IN_MODEL = "NAIVE_BAYES";
        public static final String ALGO_ADAPTIVE_BAYES_NETWORK_IN_MODEL = "ADAPTIVE_BAYES_NETWORK";
        public static final String ALGO_SUPPORT_VECTOR_MACHINE_IN_MODEL = "SUPPORT_VECTOR_MACHINES";
        public static final String ALGO_NONNEGATIVE_MATRIX_FACTOR_IN_MODEL = "NONNEGATIVE_MATRIX_FACTOR";
        public static final String ALGO_APRIORI_ASSOCIATION_RULES_IN_MODEL = "APRIORI_ASSOCIATION_RULES";
        public static final String ALGO_KMEANS_IN_MODEL = "KMEANS";
        public static final String ALGO_O_CLUSTER_IN_MODEL = "O_CLUSTER";
        public static final String ALGO_AI_MDL_IN_MODEL = "MINIMUM_DESCRIPTION_LENGTH";
        public static final String ALGO_DECISION_TREE_IN_MODEL = "DECISION_TREE";
        public static final String ALGO_GENERALIZED_LINEAR_MODEL_IN_MODEL = "GENERALIZED_LINEAR_MODEL";


        /**
         * Null-safe and case-insensitive, but only for the ALGO_ spelling:
         * isSVM("SUPPORT_VECTOR_MACHINES") returns false. isDT, isGLM, isNB, isKM and isOC
         * likewise test only their ALGO_ constant.
         */
        public static boolean isSVM(String algorithm) {
            if (algorithm == null)
                return false;
            return 0 == algorithm.compareToIgnoreCase(ALGO_SUPPORT_VECTOR_MACHINE);
        }

        public static boolean isDT(String algorithm) {
            if (algorithm == null)
                return false;
            return 0 == algorithm.compareToIgnoreCase(ALGO_DECISION_TREE);
        }

        public static boolean isGLM(String algorithm) {
            if (algorithm == null)
                return false;
            return 0 == algorithm.compareToIgnoreCase(ALGO_GENERALIZED_LINEAR_MODEL);
        }

        public static boolean isNB(String algorithm) {
            if (algorithm == null)
                return false;
            return 0 == algorithm.compareToIgnoreCase(ALGO_NAIVE_BAYES);
        }

        public static boolean isKM(String algorithm) {
            if (algorithm == null)
                return false;
            return 0 == algorithm.compareToIgnoreCase(ALGO_KMEANS);
        }

        public static boolean isOC(String algorithm) {
            if (algorithm == null)
                return false;
            return 0 == algorithm.compareToIgnoreCase(ALGO_O_CLUSTER);
        }

        /**
         * Returns the static map itself rather than a copy. Any put or remove by a caller changes
         * what getUIAlgorithmName returns for every later caller. Although it is written above the
         * field, it can only run after class initialisation, so it never returns null.
         */
        public static HashMap<String, String> getAlgorithmMap() {
            return s_algorithmNames;
        }

        // Map algorithm string to its localized display name
        private static HashMap<String, String> s_algorithmNames = new HashMap<String, String>();

        static {
            // Each ALGO_ code is mapped under a lookup key equal to the constant's name. All ten
            // lookups happen once, when Algorithm is first initialised.
            s_algorithmNames.put(ALGO_NAIVE_BAYES, ServerConstantsLrb.get("ALGO_NAIVE_BAYES"));
            s_algorithmNames.put(ALGO_ADAPTIVE_BAYES_NETWORK, ServerConstantsLrb.get("ALGO_ADAPTIVE_BAYES_NETWORK"));
            s_algorithmNames.put(ALGO_SUPPORT_VECTOR_MACHINE, ServerConstantsLrb.get("ALGO_SUPPORT_VECTOR_MACHINE"));
            s_algorithmNames.put(ALGO_NONNEGATIVE_MATRIX_FACTOR, ServerConstantsLrb.get("ALGO_NONNEGATIVE_MATRIX_FACTOR"));
            s_algorithmNames.put(ALGO_APRIORI_ASSOCIATION_RULES, ServerConstantsLrb.get("ALGO_APRIORI_ASSOCIATION_RULES"));
            s_algorithmNames.put(ALGO_KMEANS, ServerConstantsLrb.get("ALGO_KMEANS"));
            s_algorithmNames.put(ALGO_O_CLUSTER, ServerConstantsLrb.get("ALGO_O_CLUSTER"));
            s_algorithmNames.put(ALGO_AI_MDL, ServerConstantsLrb.get("ALGO_AI_MDL"));
            s_algorithmNames.put(ALGO_DECISION_TREE, ServerConstantsLrb.get("ALGO_DECISION_TREE"));
            s_algorithmNames.put(ALGO_GENERALIZED_LINEAR_MODEL, ServerConstantsLrb.get("ALGO_GENERALIZED_LINEAR_MODEL"));

            // Each in-model code reuses the lookup key of its ALGO_ partner, so "KMEANS" and
            // "ALGO_KMEANS" yield the same text. No in-model value equals an ALGO_ value, so the
            // map ends with twenty distinct entries and none overwrites another.
            s_algorithmNames.put(ALGO_NAIVE_BAYES_IN_MODEL, ServerConstantsLrb.get("ALGO_NAIVE_BAYES"));
            s_algorithmNames.put(ALGO_ADAPTIVE_BAYES_NETWORK_IN_MODEL, ServerConstantsLrb.get("ALGO_ADAPTIVE_BAYES_NETWORK"));
            s_algorithmNames.put(ALGO_SUPPORT_VECTOR_MACHINE_IN_MODEL, ServerConstantsLrb.get("ALGO_SUPPORT_VECTOR_MACHINE"));
            s_algorithmNames.put(ALGO_NONNEGATIVE_MATRIX_FACTOR_IN_MODEL, ServerConstantsLrb.get("ALGO_NONNEGATIVE_MATRIX_FACTOR"));
            s_algorithmNames.put(ALGO_APRIORI_ASSOCIATION_RULES_IN_MODEL, ServerConstantsLrb.get("ALGO_APRIORI_ASSOCIATION_RULES"));
            s_algorithmNames.put(ALGO_KMEANS_IN_MODEL, ServerConstantsLrb.get("ALGO_KMEANS"));
            s_algorithmNames.put(ALGO_O_CLUSTER_IN_MODEL, ServerConstantsLrb.get("ALGO_O_CLUSTER"));
            s_algorithmNames.put(ALGO_AI_MDL_IN_MODEL, ServerConstantsLrb.get("ALGO_AI_MDL"));
            s_algorithmNames.put(ALGO_DECISION_TREE_IN_MODEL, ServerConstantsLrb.get("ALGO_DECISION_TREE"));
            s_algorithmNames.put(ALGO_GENERALIZED_LINEAR_MODEL_IN_MODEL, ServerConstantsLrb.get("ALGO_GENERALIZED_LINEAR_MODEL"));
        }

        /**
         * An exact-case lookup that accepts either family: "ALGO_KMEANS" and "KMEANS" both
         * resolve, while "algo_kmeans", unknown codes and null return null.
         */
        public static String getUIAlgorithmName(String algorithm) {
            return s_algorithmNames.get(algorithm);
        }

    }

    /**
     * Three setting keys, with bounds and defaults in nested interfaces whose fields are
     * implicitly public static final.
     */
    public static class AssocSettings {

        /**
         * In this class ASSO_MAX_RULE_LENGTH is a String key, while UPPER_BOUND and LOWER_BOUND
         * hold int fields with the same simple name. To get the number you must write the
         * interface qualifier, for example UPPER_BOUND.ASSO_MAX_RULE_LENGTH.
         */
        public static final String ASSO_MAX_RULE_LENGTH = "ASSO_MAX_RULE_LENGTH";
        public static final String ASSO_MIN_CONFIDENCE = "ASSO_MIN_CONFIDENCE";
        public static final String ASSO_MIN_SUPPORT = "ASSO_MIN_SUPPORT";

        /**
         * Confidence and support are capped at 1.0, and rule length at 20.
         */
        public interface UPPER_BOUND {
            static final int ASSO_MAX_RULE_LENGTH = 20;
            static final double ASSO_MAX_CONFIDENCE = 1.0;
            static final double ASSO_MAX_SUPPORT = 1.0;
        }

        /**
         * The rule-length minimum keeps the name ASSO_MAX_RULE_LENGTH because it bounds that same
         * setting. With UPPER_BOUND it gives a length range of 2 to 20, and a range of 0 to 1.0
         * for confidence and support.
         */
        public interface LOWER_BOUND {
            static final int ASSO_MAX_RULE_LENGTH = 2;
            static final double ASSO_MIN_CONFIDENCE = 0;
            static final double ASSO_MIN_SUPPORT = 0;
        }

        /**
         * Each default lies inside its range: length 4 in 2..20, confidence 0.1 and support 0.01
         * in 0..1.0.
         */
        public interface DEFAULTS {
            static final int ASSO_DEF_RULE_LENGTH = 4;
            static final double ASSO_DEF_CONFIDENCE = 0.1;
            static final double ASSO_DEF_SUPPORT = 0.01;
        }

    }

    /**
     * Holds setting keys with KMNS_ and OCLT_ prefixes plus CLUS_NUM_CLUSTERS. Two enums carry the
     * display text for the option values, and toAlgorithm and toHuman convert between stored
     * option strings and that text.
     */
    public static class ClusteringSetings {
        public static final String CLUS_NUM_CLUSTERS = "CLUS_NUM_CLUSTERS";
        public static final String KMNS_BLOCK_GROWTH = "KMNS_BLOCK_GROWTH";
        public static final String KMNS_CONV_TOLERANCE = "KMNS_CONV_TOLERANCE";
        /**
         * KMNS_DISTANCE is the key, and its stored values are the three _STR constants that
         * follow. The suffix keeps those constants apart from the enum constants of the same base
         * name.
         */
        public static final String KMNS_DISTANCE = "KMNS_DISTANCE";
        public static final String KMNS_COSINE_STR = "KMNS_COSINE";
        public static final String KMNS_EUCLIDEAN_STR = "KMNS_EUCLIDEAN";
        public static final String KMNS_FAST_COSINE_STR = "KMNS_FAST_COSINE";
        public static final String KMNS_ITERATIONS = "KMNS_ITERATIONS";
        public static final String KMNS_MIN_PCT_ATTR_SUPPORT = "KMNS_MIN_PCT_ATTR_SUPPORT";
        public static final String KMNS_NUM_BINS = "KMNS_NUM_BINS";
        /**
         * The values for KMNS_SPLIT_CRITERION are KMNS_SIZE_STR and KMNS_VARIANCE_STR.
         */
        public static final String KMNS_SPLIT_CRITERION = "KMNS_SPLIT_CRITERION";
        public static final String KMNS_SIZE_STR = "KMNS_SIZE";
        public static final String KMNS_VARIANCE_STR = "KMNS_VARIANCE";
        public static final String OCLT_MAX_BUFFER = "OCLT_MAX_BUFFER";
        public static final String OCLT_SENSITIVITY = "OCLT_SENSITIVITY";


        /**
         * Each constant fetches its display text once, when the enum is initialised. A constant's
         * name matches a stored option string, for example KMNS_COSINE and "KMNS_COSINE", but the
         * converters pair them through the explicit _STR constants rather than through name().
         */
        public enum KMNS_DISTANCE_OPTION {
            KMNS_COSINE(ServerConstantsLrb.get("KMEANS_COSINE")),
            KMNS_EUCLIDEAN(ServerConstantsLrb.get("KMEANS_EUCLIDEAN")),
            KMNS_FAST_COSINE(ServerConstantsLrb.get("KMEANS_FAST_COSINE"));

            private final String value;

            private KMNS_DISTANCE_OPTION(String value) {
                this.value = value;
            }

            public String value() {
                return this.value;
            }
        }

        public enum KMNS_SPLIT_CRITERION_OPTION {
            KMNS_SIZE(ServerConstantsLrb.get("KMEANS_SIZE")),
            KMNS_VARIANCE(ServerConstantsLrb.get("KMEANS_VARIANCE"));

            private final String value;

            private KMNS_SPLIT_CRITERION_OPTION(String value) {
                this.value = value;
            }

            public String value() {
                return this.value;
            }
        }

        /**
         * Turns display text into a stored option string by trying the five enum values in order;
         * the first match wins. Distance options are tried before split criteria, so if a distance
         * text equalled a split text the distance code would be returned. A null argument throws
         * NullPointerException.
         */
        public static String toAlgorithm(String s) {
            if (s.equals(KMNS_DISTANCE_OPTION.KMNS_COSINE.value()))
                return KMNS_COSINE_STR;
            else if (s.equals(KMNS_DISTANCE_OPTION.KMNS_FAST_COSINE.value()))
                return KMNS_FAST_COSINE_STR;
            else if (s.equals(KMNS_DISTANCE_OPTION.KMNS_EUCLIDEAN.value()))
                return KMNS_EUCLIDEAN_STR;
            else if (s.equals(KMNS_SPLIT_CRITERION_OPTION.KMNS_SIZE.value()))
                return KMNS_SIZE_STR;
            else if (s.equals(KMNS_SPLIT_CRITERION_OPTION.KMNS_VARIANCE.value()))
                return KMNS_VARIANCE_STR;
            // Reached when s matched none of the five display strings, so callers get null instead
            // of an option string.
            return null;
        }

        /**
         * The inverse of toAlgorithm, using exact case: "KMNS_EUCLIDEAN" gives the Euclidean
         * display text, while "kmns_euclidean" gives null. As long as the five display strings
         * differ, toAlgorithm(toHuman(x)) returns x for each of the five codes.
         */
        public static String toHuman(String s) {
            if (s.equals(KMNS_COSINE_STR))
                return KMNS_DISTANCE_OPTION.KMNS_COSINE.value();
            else if (s.equals(KMNS_FAST_COSINE_STR))
                return KMNS_DISTANCE_OPTION.KMNS_FAST_COSINE.value();
            else if (s.equals(KMNS_EUCLIDEAN_STR))
                return KMNS_DISTANCE_OPTION.KMNS_EUCLIDEAN.value();
            else if (s.equals(KMNS_SIZE_STR))
                return KMNS_SPLIT_CRITERION_OPTION.KMNS_SIZE.value();
            else if (s.equals(KMNS_VARIANCE_STR))
                return KMNS_SPLIT_CRITERION_OPTION.KMNS_VARIANCE.value();
            return null;
        }

        /**
         * The numeric defaults share names with the keys above. The two string defaults have names
         * without inner underscores and hold stored option strings, not display text, so they must
         * go through toHuman before they are shown.
         */
        public interface DEFAULTS {
            static final int CLUS_NUM_CLUSTERS = 10;
            static final int KMNS_BLOCK_GROWTH = 2;
            static final double KMNS_CONV_TOLERANCE = 0.01;
            static final int KMNS_ITERATIONS = 3;
            static final double KMNS_MIN_PCT_ATTR_SUPPORT = 0.1;
            static final int KMNS_NUM_BINS = 10;
            /**
             * Holds "KMNS_EUCLIDEAN", so toHuman(KMNSDISTANCE) returns the Euclidean display text.
             */
            static final String KMNSDISTANCE = KMNS_EUCLIDEAN_STR;
            static final String KMNSSPLITCRITERION = KMNS_VARIANCE_STR;

            /**
             * Defaults for the two OCLT_ keys: buffer 50000, sensitivity 0.5.
             */
            static final int OCLT_MAX_BUFFER = 50000;
            static final double OCLT_SENSITIVITY = 0.5;
        }


    }

    /**
     * The missing-value and row-weight keys here carry ODMS_ values identical to GlobalSettings.
     * For example,
     * GLMS_MISSING_VALUE_TREATMENT.equals(GlobalSettings.ODMS_MISSING_VALUE_TREATMENT) is true, so
     * either constant reads the same stored setting.
     */
    public static class GLMSettings {
        public static final String GLMS_CONF_LEVEL = "GLMS_CONF_LEVEL";
        public static final String GLMS_DIAGNOSTICS_TABLE_NAME = "GLMS_DIAGNOSTICS_TABLE_NAME";
        public static final String GLMS_REFERENCE_CLASS_NAME = "GLMS_REFERENCE_CLASS_NAME";
        /**
         * GLMS_RIDGE_REGRESSION takes the ENABLE or DISABLE value on the next two lines, and
         * GLMS_VIF_FOR_RIDGE follows the same key-then-two-values layout.
         */
        public static final String GLMS_RIDGE_REGRESSION = "GLMS_RIDGE_REGRESSION";
        public static final String GLMS_RIDGE_REG_ENABLE = "GLMS_RIDGE_REG_ENABLE";
        public static final String GLMS_RIDGE_REG_DISABLE = "GLMS_RIDGE_REG_DISABLE";
        public static final String GLMS_RIDGE_VALUE = "GLMS_RIDGE_VALUE";
        public static final String GLMS_VIF_FOR_RIDGE = "GLMS_VIF_FOR_RIDGE";
        public static final String GLMS_VIF_RIDGE_ENABLE = "GLMS_VIF_RIDGE_ENABLE";
        public static final String GLMS_VIF_RIDGE_DISABLE = "GLMS_VIF_RIDGE_DISABLE";
        public static final String GLMS_MISSING_VALUE_TREATMENT = "ODMS_MISSING_VALUE_TREATMENT";
        public static final String GLMS_MISSING_VALUE_MEAN_MODE = "ODMS_MISSING_VALUE_MEAN_MODE";
        public static final String GLMS_MISSING_VALUE_DELETE_ROW = "ODMS_MISSING_VALUE_DELETE_ROW";
        public static final String GLMS_ROW_WEIGHT_COLUMN_NAME = "ODMS_ROW_WEIGHT_COLUMN_NAME";

        public interface DEFAULTS {
            /**
             * The default for GLMS_CONF_LEVEL, under this exact field name.
             */
            static final double CONF_LEVVEL = 0.95;
        }
    }

    /**
     * Two threshold keys. This class defines no defaults for them.
     */
    public static class NBSettings {
        public static final String NABS_PAIRWISE_THRESHOLD = "NABS_PAIRWISE_THRESHOLD";
        public static final String NABS_SINGLETON_THRESHOLD = "NABS_SINGLETON_THRESHOLD";
    }

    /**
     * NMFS_ keys plus FEAT_NUM_FEATURES, which has no entry in DEFAULTS.
     */
    public static class NMFSettings {
        public static final String FEAT_NUM_FEATURES = "FEAT_NUM_FEATURES";
        public static final String NMFS_CONV_TOLERANCE = "NMFS_CONV_TOLERANCE";
        public static final String NMFS_NUM_ITERATIONS = "NMFS_NUM_ITERATIONS";
        public static final String NMFS_RANDOM_SEED = "NMFS_RANDOM_SEED";

        public interface DEFAULTS {
            static final double NMFS_CONV_TOLERANCE = 0.05;
            static final int NMFS_NUM_ITERATIONS = 50;
            static final int NMFS_RANDOM_SEED = -1;
        }
    }

    /**
     * Holds setting keys, the string values some keys take, and boxed defaults. getDefaultValue
     * picks a default for a key.
     */
    public static class SVMSettings {
        public static final String SVMS_ACTIVE_LEARNING = "SVMS_ACTIVE_LEARNING";
        public static final String SVMS_AL_DISABLE = "SVMS_AL_DISABLE";   //value of active learning
        public static final String SVMS_AL_ENABLE = "SVMS_AL_ENABLE"; //value of active learning
        public static final String SVMS_COMPLEXITY_FACTOR = "SVMS_COMPLEXITY_FACTOR";
        public static final String SVMS_CONV_TOLERANCE = "SVMS_CONV_TOLERANCE";
        /**
         * Declared as a boxed Double, so getDefaultValue hands back this one instance on every
         * call instead of boxing a new value.
         */
        public static final Double SVMS_CONV_TOLERANCE_DEFAULT = 0.001;
        public static final String SVMS_EPSILON = "SVMS_EPSILON";
        public static final String SVMS_KERNEL_CACHE_SIZE = "SVMS_KERNEL_CACHE_SIZE";
        /**
         * The L suffix makes this a Long, so getDefaultValue returns a Long rather than an Integer
         * when the result is read as Object.
         */
        public static final Long SVMS_KERNEL_CACHE_SIZE_DEFAULT = 50000000L;
        public static final String SVMS_KERNEL_FUNCTION = "SVMS_KERNEL_FUNCTION"; //values of kernel function
        public static final String SVMS_SYSTEM_DETERMINED = "SVMS_SYSTEM_DETERMINED";
        public static final String SVMS_GAUSSIAN = "SVMS_GAUSSIAN";
        public static final String SVMS_LINEAR = "SVMS_LINEAR";
        public static final String SVMS_OUTLIER_RATE = "SVMS_OUTLIER_RATE";
        public static final Double SVMS_OUTLIER_RATE_DEFAULT = 0.1;
        public static final String SVMS_STD_DEV = "SVMS_STD_DEV";

        /**
         * Tests four keys in order with exact equals. It returns a Long for the cache size, a
         * Double for the convergence tolerance and the outlier rate, and the String SVMS_AL_ENABLE
         * for active learning. Because the result types differ, callers must check the runtime
         * type before casting. A null setting throws NullPointerException at the first equals.
         */
        public static Object getDefaultValue(String setting) {
            if (setting.equals(SVMSettings.SVMS_KERNEL_CACHE_SIZE))
                return SVMSettings.SVMS_KERNEL_CACHE_SIZE_DEFAULT;

            if (setting.equals(SVMSettings.SVMS_CONV_TOLERANCE))
                return SVMSettings.SVMS_CONV_TOLERANCE_DEFAULT;

            if (setting.equals(SVMSettings.SVMS_ACTIVE_LEARNING))
                return SVMSettings.SVMS_AL_ENABLE;

            if (setting.equals(SVMSettings.SVMS_OUTLIER_RATE))
                return SVMS_OUTLIER_RATE_DEFAULT;
            // Every other key gets BigDecimal.ZERO, including SVMS_COMPLEXITY_FACTOR,
            // SVMS_EPSILON, SVMS_STD_DEV, SVMS_KERNEL_FUNCTION and unknown keys.
            return BigDecimal.ZERO;
        }
    }

    /**
     * Decision-tree setting keys, numeric defaults, an impurity enum, and converters that never
     * return null.
     */
    public static class DTSettings {
        public static final String TREE_IMPURITY_METRIC = "TREE_IMPURITY_METRIC";
        /**
         * These two strings are the stored values for TREE_IMPURITY_METRIC.
         */
        public static final String TREE_IMPURITY_ENTROPY_STR = "TREE_IMPURITY_ENTROPY";
        public static final String TREE_IMPURITY_GINI_STR = "TREE_IMPURITY_GINI";
        public static final String TREE_TERM_MAX_DEPTH = "TREE_TERM_MAX_DEPTH";
        public static final String TREE_TERM_MINPCT_NODE = "TREE_TERM_MINPCT_NODE";
        public static final String TREE_TERM_MINPCT_SPLIT = "TREE_TERM_MINPCT_SPLIT";
        public static final String TREE_TERM_MINREC_NODE = "TREE_TERM_MINREC_NODE";
        public static final String TREE_TERM_MINREC_SPLIT = "TREE_TERM_MINREC_SPLIT";

        public interface DEFAULTS {
            /**
             * Each split minimum is double its node minimum: 20 against 10 records, and 0.1
             * against 0.05. Only the depth field carries a _DEFAULT suffix.
             */
            static final int TREE_TERM_MAX_DEPTH_DEFAULT = 7;
            static final double TREE_TERM_MINPCT_NODE = 0.05;
            static final double TREE_TERM_MINPCT_SPLIT = 0.1;
            static final int TREE_TERM_MINREC_NODE = 10;
            static final int TREE_TERM_MINREC_SPLIT = 20;
        }

        /**
         * Display text for the two impurity options, fetched with the lookup keys exactly as
         * spelled.
         */
        public enum TREE_IMPURITY {

            TREE_IMPURITY_GINI(ServerConstantsLrb.get("DECISION_TREE_HOMONGENITY_GINI")),
            TREE_IMPURITY_ENTROPY(ServerConstantsLrb.get("DECISION_TREE_HOMONGENITY_ENTROPY"));


            private final String value;

            private TREE_IMPURITY(String value) {
                this.value = value;
            }

            public String value() {
                return this.value;
            }
        }

        /**
         * Only Gini is tested. Every other string, including unrecognised text, becomes
         * TREE_IMPURITY_ENTROPY_STR rather than null, which differs from the clustering converter.
         * A null argument throws NullPointerException.
         */
        public static String toAlgorithm(String s) {
            if (s.equals(TREE_IMPURITY.TREE_IMPURITY_GINI.value()))
                return TREE_IMPURITY_GINI_STR;

            // The entropy fallback catches everything that is not the Gini display text.
            return TREE_IMPURITY_ENTROPY_STR;
        }

        /**
         * Same shape as toAlgorithm: "TREE_IMPURITY_GINI" gives the Gini text, and any other
         * input, such as "TREE_IMPURITY_ENTROPY" or "xyz", gives the entropy text.
         */
        public static String toHuman(String s) {
            if (s.equals(TREE_IMPURITY_GINI_STR))
                return TREE_IMPURITY.TREE_IMPURITY_GINI.value();

            return TREE_IMPURITY.TREE_IMPURITY_ENTROPY.value();
        }

    }

    public static class ApplyPredictionFunctions { //localized names of the apply prediction functions

        /**
         * These constants are not fixed codes: each one holds whatever ServerConstantsLrb.get
         * returned when this class was initialised. Equality with them therefore depends on that
         * looked-up text.
         */
        public static final String PREDICTION = ServerConstantsLrb.get("MODEL_PREDICTION"); //$NON-NLS$
        public static final String PREDICTION_BOUNDS = ServerConstantsLrb.get("MODEL_PREDICTION_BOUNDS"); //$NON-NLS$
        public static final String PREDICTION_BOUNDS_LOWER = ServerConstantsLrb.get("MODEL_PREDICTION_BOUNDS_LOWER"); //$NON-NLS$
        public static final String PREDICTION_BOUNDS_UPPER = ServerConstantsLrb.get("MODEL_PREDICTION_BOUNDS_UPPER");//$NON-NLS$
        public static final String PREDICTION_COST = ServerConstantsLrb.get("MODEL_PREDICTION_COST"); //$NON-NLS$
        public static final String PREDICTION_DETAILS = ServerConstantsLrb.get("MODEL_PREDICTION_DETAILS"); //$NON-NLS$
        public static final String PREDICTION_PROBABILITY = ServerConstantsLrb.get("MODEL_PREDICTION_PROBABILITY"); //$NON-NLS$
        public static final String PREDICTION_SET = ServerConstantsLrb.get("MODEL_PREDICTION_SET"); //$NON-NLS$

        public static final String CLUSTER_ID = ServerConstantsLrb.get("MODEL_PREDICTION_CLUSTER_ID");//$NON-NLS$
        public static final String CLUSTER_PROBABILITY = ServerConstantsLrb.get("MODEL_PREDICTION_CLUSTER_PROBABILITY");//$NON-NLS$
        public static final String CLUSTER_SET = ServerConstantsLrb.get("MODEL_PREDICTION_CLUSTER_SET");//$NON-NLS$

        public static final String FEATURE_ID = ServerConstantsLrb.get("MODEL_PREDICTION_FEATURE_ID");//$NON-NLS$
        public static final String FEATURE_VALUE = ServerConstantsLrb.get("MODEL_PREDICTION_FEATURE_VALUE");//$NON-NLS$
        public static final String FEATURE_SET = ServerConstantsLrb.get("MODEL_PREDICTION_FEATURE_SET");//$NON-NLS$

        /**
         * Null gives false. Otherwise the key is compared with the looked-up text ignoring case.
         * Every helper down to isFeatureSet follows this pattern with its own constant.
         */
        public static boolean isPrediction(String key){
            if (key == null) return false;
            return 0 == key.compareToIgnoreCase(PREDICTION);
        }

        public static boolean isPredictionBounds(String key){
            if (key == null) return false;
            return 0 == key.compareToIgnoreCase(PREDICTION_BOUNDS);
        }
        public static boolean isPredictionBoundsLower(String key){
            if (key == null) return false;
            return 0 == key.compareToIgnoreCase(PREDICTION_BOUNDS_LOWER);
        }
        public static boolean isPredictionBoundsUpper(String key){
            if (key == null) return false;
            return 0 == key.compareToIgnoreCase(PREDICTION_BOUNDS_UPPER);
        }
        public static boolean isPredictionCost(String key){
            if (key == null) return false;
            return 0 == key.compareToIgnoreCase(PREDICTION_COST);
        }
        public static boolean isPredictionDetails(String key){
            if (key == null) return false;
            return 0 == key.compareToIgnoreCase(PREDICTION_DETAILS);
        }
        public static boolean isPredictionProbability(String key){
            if (key == null) return false;
            return 0 == key.compareToIgnoreCase(PREDICTION_PROBABILITY);
        }
        public static boolean isPredictionSet(String key){
            if (key == null) return false;
            return 0 == key.compareToIgnoreCase(PREDICTION_SET);
        }
        /**
         * The cluster and feature helpers follow the same null-safe, case-insensitive test.
         */
        public static boolean isClusterId(String key){
            if (key == null) return false;
            return 0 == key.compareToIgnoreCase(CLUSTER_ID);
        }
        public static boolean isClusterProbability(String key){
            if (key == null) return false;
            return 0 == key.compareToIgnoreCase(CLUSTER_PROBABILITY);
        }
        public static boolean isClusterSet(String key){
            if (key == null) return false;
            return 0 == key.compareToIgnoreCase(CLUSTER_SET);
        }
        public static boolean isFeatureId(String key){
            if (key == null) return false;
            return 0 == key.compareToIgnoreCase(FEATURE_ID);
        }
        public static boolean isFeatureValue(String key){
            if (key == null) return false;
            return 0 == key.compareToIgnoreCase(FEATURE_VALUE);
        }
        public static boolean isFeatureSet(String key){
            if (key == null) return false;
            return 0 == key.compareToIgnoreCase(FEATURE_SET);
        }

        // Map each apply prediction function name to itself
        private static HashMap<String, String> s_functionNames = new HashMap<String, String>();

        static {
            // Each name maps to itself, so the map serves only as a membership check. It is
            // case-sensitive, unlike the is-helpers. If two lookups returned equal text, they
            // would share one map entry.
            s_functionNames.put(PREDICTION, PREDICTION);
            s_functionNames.put(PREDICTION_BOUNDS, PREDICTION_BOUNDS);
            s_functionNames.put(PREDICTION_BOUNDS_UPPER, PREDICTION_BOUNDS_UPPER);
            s_functionNames.put(PREDICTION_BOUNDS_LOWER, PREDICTION_BOUNDS_LOWER);
            s_functionNames.put(PREDICTION_COST, PREDICTION_COST);
            s_functionNames.put(PREDICTION_DETAILS, PREDICTION_DETAILS);
            s_functionNames.put(PREDICTION_PROBABILITY, PREDICTION_PROBABILITY);
            s_functionNames.put(PREDICTION_SET, PREDICTION_SET);
            s_functionNames.put(CLUSTER_ID, CLUSTER_ID);
            s_functionNames.put(CLUSTER_PROBABILITY, CLUSTER_PROBABILITY);
            s_functionNames.put(CLUSTER_SET, CLUSTER_SET);
            s_functionNames.put(FEATURE_ID, FEATURE_ID);
            s_functionNames.put(FEATURE_VALUE, FEATURE_VALUE);
            s_functionNames.put(FEATURE_SET, FEATURE_SET);
        }

        /**
         * Returns the stored string when functionName exactly matches a known name, and null
         * otherwise. For example, PREDICTION returns PREDICTION, but an upper-cased copy returns
         * null unless it is identical.
         */
        public static String getUIFunctionName(String functionName) {
            return s_functionNames.get(functionName);
        }
    }

    /**
     * Two mixed-case keys naming column groups.
     */
    public static class ColumnOutputOrder{
        public static final String OUTPUT_COLUMNS = "OutputColumns";
        public static final String SUPPLEMENTAL_COLUMNS = "SupplementalColumns";
    }

    /**
     * Model-wide keys. The four ODMS_ values equal those in GLMSettings, and PREP_AUTO appears
     * only here.
     */
    public static class GlobalSettings {
        public static final String ODMS_MISSING_VALUE_TREATMENT = "ODMS_MISSING_VALUE_TREATMENT";
        public static final String ODMS_MISSING_VALUE_MEAN_MODE = "ODMS_MISSING_VALUE_MEAN_MODE";
        public static final String ODMS_MISSING_VALUE_DELETE_ROW = "ODMS_MISSING_VALUE_DELETE_ROW";
        public static final String ODMS_ROW_WEIGHT_COLUMN_NAME = "ODMS_ROW_WEIGHT_COLUMN_NAME";
        public static final String PREP_AUTO = "PREP_AUTO";
    }

    /**
     * Workflow and node status strings share one class. The START and END ids are fixed node
     * identifiers.
     */
    public static class WorkflowSettings {
        //Workflow Statuses
        public static final String WORKFLOW_STATUS_INACTIVE = "INACTIVE";
        public static final String WORKFLOW_STATUS_ACTIVE = "ACTIVE";
        public static final String WORKFLOW_STATUS_FAILED = "FAILED";
        public static final String WORKFLOW_STATUS_QUEUED = "QUEUED";
        public static final String WORKFLOW_STATUS_STOPPING = "STOPPING";
        public static final String WORKFLOW_STATUS_STOPPED = "STOPPED";

        /**
         * NODE_STATUS_FAILURE and WORKFLOW_STATUS_FAILED are both "FAILED", and both STOPPED
         * constants are "STOPPED". Those strings alone do not show whether they came from a
         * workflow or a node, while "SUCCEEDED" and "RUNNING" occur only as node statuses.
         */
        public static final String NODE_STATUS_SUCCESS = "SUCCEEDED";
        public static final String NODE_STATUS_FAILURE = "FAILED";
        public static final String NODE_STATUS_RUNNING = "RUNNING";
        public static final String NODE_STATUS_STOPPED = "STOPPED";

        /**
         * Fixed ids for the start and end nodes, distinct from every status string above.
         */
        public static final String START_NODE_ID = "WF_START";
        public static final String END_NODE_ID = "WF_END";

    }

    public static class ModelSettings {
        public static final int MAX_NAME_LENGTH = 25;        //max length of a name
        public static final int MAX_COMMENT_LENGTH = 4000;   //max length of a comment
    }

    /**
     * One key and three values. The helpers are null-safe and exact-case, so a value such as
     * "model_setting_tune_op_none" gives false from all three.
     */
    public static class ModelSettingTuneOption {
        public static final String MODEL_SETTING_TUNE_OPTION = "MODEL_SETTING_TUNE_OPTION";
        public static final String MODEL_SETTING_TUNE_OP_NONE = "MODEL_SETTING_TUNE_OP_NONE";
        public static final String MODEL_SETTING_TUNE_OP_DEFAULT = "MODEL_SETTING_TUNE_OP_DEFAULT";
        public static final String MODEL_SETTING_TUNE_OP_CUSTOM = "MODEL_SETTING_TUNE_OP_CUSTOM";

        public static boolean isNone(String value){
            if (value == null) return false;
            return value.equals(MODEL_SETTING_TUNE_OP_NONE);
        }

        public static boolean isDefault(String value){
            if (value == null) return false;
            return value.equals(MODEL_SETTING_TUNE_OP_DEFAULT);
        }

        public static boolean isCustom(String value){
            if (value == null) return false;
            return value.equals(MODEL_SETTING_TUNE_OP_CUSTOM);
        }
    }

    /**
     * The helper names differ from the value suffixes: isBalanced tests _AVG, isNatural tests
     * _OVRL and isCustom tests _CUST. Each helper is null-safe and exact-case.
     */
    public static class BuildSettingPerformanceOption{

        public static final String BUILD_SETTING_PERFORM_OPTION = "BUILD_SETTING_PERFORM_OPTION";
        public static final String BUILD_SETTING_PERFORM_OP_AVG = "BUILD_SETTING_PERFORM_OP_AVG";
        public static final String BUILD_SETTING_PERFORM_OP_OVRL = "BUILD_SETTING_PERFORM_OP_OVRL";
        public static final String BUILD_SETTING_PERFORM_OP_CUST = "BUILD_SETTING_PERFORM_OP_CUST";

        public static boolean isBalanced(String value){
            if (value == null) return false;
            return value.equals(BUILD_SETTING_PERFORM_OP_AVG);
        }

        public static boolean isNatural(String value){
            if (value == null) return false;
            return value.equals(BUILD_SETTING_PERFORM_OP_OVRL);
        }

        public static boolean isCustom(String value){
            if (value == null) return false;
            return value.equals(BUILD_SETTING_PERFORM_OP_CUST);
        }
    }

    /**
     * Two keys and three option values. Its helpers have no null check, unlike most helpers in
     * this file.
     */
    public static class BuildSettingCostBenefitOption{

        public static final String BUILD_SETTING_COST_BENEFITS_OPTION = "BUILD_SETTING_COST_BENEFITS_OPTION";
        public static final String BUILD_SETTING_COST_MATRIX_OPTION = "BUILD_SETTING_COST_MATRIX_OPTION";

        public static final String BUILD_SETTING_CSTBNF_OP_NONE = "BUILD_SETTING_CSTBNF_OP_NONE";
        public static final String BUILD_SETTING_CSTBNF_OP_TRUE = "BUILD_SETTING_CSTBNF_OP_TRUE";
        public static final String BUILD_SETTING_CSTBNF_OP_TUNED = "BUILD_SETTING_CSTBNF_OP_TUNED";

        /**
         * Returns true only for "BUILD_SETTING_CSTBNF_OP_TRUE"; _NONE and _TUNED give false. A
         * null value throws NullPointerException, as it does in isCostBenefitTrue below.
         */
        public static boolean isCostMatrixTrue(String value) {
            return value.equals(BUILD_SETTING_CSTBNF_OP_TRUE);
        }
        public static boolean isCostBenefitTrue(String value) {
            return value.equals(BUILD_SETTING_COST_BENEFITS_OPTION);
        }

    }

    /**
     * Uses "Y" and "N" as values. isPriorsTrue needs exactly "Y", so "y" gives false and null
     * throws NullPointerException.
     */
    public static class BuildSettingPriorsOption{
        public static final String BUILD_SETTING_NB_USE_PRIOR = "BUILD_SETTING_NB_USE_PRIOR";
        public static final String BUILD_SETTING_NB_USE_PRIOR_TRUE = "Y";
        public static final String BUILD_SETTING_NB_USE_PRIOR_FALSE = "N";

        public static boolean isPriorsTrue(String value) {
            return value.equals(BUILD_SETTING_NB_USE_PRIOR_TRUE);
        }
    }

    /**
     * Stored sampling types are the mixed-case strings "Original", "Balanced" and "Custom". The
     * enum carries their display text, and the converters map between the two.
     */
    public static class StratifiedTypeOption{

        public static final String STRATIFIED_TYPE_ORIGINAL = "Original";
        public static final String STRATIFIED_TYPE_BALANCED = "Balanced";
        public static final String STRATIFIED_TYPE_CUSTOM = "Custom";

        public enum STRATIFIED_TYPE {

            STRATIFIED_TYPE_ORIGINAL(ServerConstantsLrb.get("SAMPLE_DISTRIBUTION_ORIGINAL")),
            STRATIFIED_TYPE_BALANCED(ServerConstantsLrb.get("SAMPLE_DISTRIBUTION_BALANCED")),
            STRATIFIED_TYPE_CUSTOM(ServerConstantsLrb.get("SAMPLE_DISTRIBUTION_CUSTOM"));


            private final String value;

            private STRATIFIED_TYPE(String value) {
                this.value = value;
            }

            public String value() {
                return this.value;
            }
        }

        /**
         * Turns display text into the stored string by trying the three enum values in order. No
         * match gives null, and a null argument throws NullPointerException.
         */
        public static String toSchema(String s) {
            if (s.equals(STRATIFIED_TYPE.STRATIFIED_TYPE_ORIGINAL.value()))
                return STRATIFIED_TYPE_ORIGINAL;

            else if (s.equals(STRATIFIED_TYPE.STRATIFIED_TYPE_BALANCED.value()))
                return STRATIFIED_TYPE_BALANCED;

            else if ((s.equals(STRATIFIED_TYPE.STRATIFIED_TYPE_CUSTOM.value())))
                return STRATIFIED_TYPE_CUSTOM;

            return null;
        }

        /**
         * The inverse of toSchema with exact case: "Balanced" gives the balanced display text,
         * while "balanced" gives null.
         */
        public static String toHuman(String s) {
            if (s.equals(STRATIFIED_TYPE_ORIGINAL))
                return STRATIFIED_TYPE.STRATIFIED_TYPE_ORIGINAL.value();

            else if (s.equals(STRATIFIED_TYPE_BALANCED))
                return STRATIFIED_TYPE.STRATIFIED_TYPE_BALANCED.value();

            else if ((s.equals(STRATIFIED_TYPE_CUSTOM)))
                return STRATIFIED_TYPE.STRATIFIED_TYPE_CUSTOM.value();

            return null;
        }

        /**
         * These helpers test stored strings, not display text.
         * STRATIFIED_TYPE.STRATIFIED_TYPE_BALANCED.value() makes isBalanced true only if that text
         * happens to equal "Balanced".
         */
        public static boolean isBalanced(String value){
            if (value == null) return false;
            return value.equals(STRATIFIED_TYPE_BALANCED);
        }

        public static boolean isOriginal(String value){
            if (value == null) return false;
            return value.equals(STRATIFIED_TYPE_ORIGINAL);
        }

        public static boolean isCustom(String value){
            if (value == null) return false;
            return value.equals(STRATIFIED_TYPE_CUSTOM);
        }

    }

    /**
     * Stored stoplist values are mostly upper-case language names, plus the mixed-case "Default",
     * "Basic", "Multi", "All" and "Unknown". The enum carries display text for each one, toSchema
     * and toHuman convert between the two, and is-helpers exist for only some values.
     */
    public static class StoplistLanguage {
        public static final String STOPLIST_DEFAULT = "Default";
        public static final String STOPLIST_DEFAULT_ARABIC = "ARABIC";
        public static final String STOPLIST_DEFAULT_BOKMAL = "BOKMAL";
        public static final String STOPLIST_DEFAULT_CATALAN = "CATALAN";
        /**
         * These two values contain a space. Comparisons are exact, so "TRADITIONAL_CHINESE" with
         * an underscore matches nothing.
         */
        public static final String STOPLIST_DEFAULT_TRADITIONAL_CHINESE = "TRADITIONAL CHINESE";
        public static final String STOPLIST_DEFAULT_SIMPLIFIED_CHINESE = "SIMPLIFIED CHINESE";
        public static final String STOPLIST_DEFAULT_CROATIAN = "CROATIAN";
        public static final String STOPLIST_DEFAULT_CZECH = "CZECH";
        public static final String STOPLIST_DEFAULT_GREEK = "GREEK";
        public static final String STOPLIST_DEFAULT_HEBREW = "HEBREW";
        public static final String STOPLIST_DEFAULT_HUNGARIAN = "HUNGARIAN";
        public static final String STOPLIST_DEFAULT_JAPANESE = "JAPANESE";
        public static final String STOPLIST_DEFAULT_KOREAN = "KOREAN";
        public static final String STOPLIST_DEFAULT_NYNORSK = "NYNORSK";
        public static final String STOPLIST_DEFAULT_PERSIAN = "PERSIAN";
        public static final String STOPLIST_DEFAULT_POLISH = "POLISH";
        public static final String STOPLIST_DEFAULT_RUSSIAN = "RUSSIAN";
        public static final String STOPLIST_DEFAULT_SERBIAN = "SERBIAN";
        public static final String STOPLIST_DEFAULT_SLOVAK = "SLOVAK";
        public static final String STOPLIST_DEFAULT_SLOVENIAN = "SLOVENIAN";
        public static final String STOPLIST_DEFAULT_THAI = "THAI";
        public static final String STOPLIST_DEFAULT_TURKISH = "TURKISH";
        public static final String STOPLIST_DEFAULT_ENGLISH = "ENGLISH";
        public static final String STOPLIST_DEFAULT_DANISH = "DANISH";
        public static final String STOPLIST_DEFAULT_DUTCH = "DUTCH";
        public static final String STOPLIST_DEFAULT_FINNISH = "FINNISH";
        public static final String STOPLIST_DEFAULT_FRENCH = "FRENCH";
        public static final String STOPLIST_DEFAULT_GERMAN = "GERMAN";
        public static final String STOPLIST_DEFAULT_ITALIAN = "ITALIAN";
        public static final String STOPLIST_DEFAULT_PORTUGUESE = "PORTUGUESE";
        public static final String STOPLIST_DEFAULT_SPANISH = "SPANISH";
        public static final String STOPLIST_DEFAULT_SWEDISH = "SWEDISH";

        /**
         * The constant names differ from their strings: SINGLE holds "Basic" and MULTIPLE holds
         * "Multi", so isSingle tests "Basic".
         */
        public static final String STOPLIST_DEFAULT_SINGLE = "Basic";
        public static final String STOPLIST_DEFAULT_MULTIPLE = "Multi";
        public static final String STOPLIST_DEFAULT_ALL = "All";
        public static final String STOPLIST_DEFAULT_UNKNOWN = "Unknown";

        /**
         * Each lookup key equals the name of the matching string constant, such as
         * "STOPLIST_DEFAULT_ARABIC", not its value. The enum order also differs from the constants
         * above, with the two Chinese entries placed after ENGLISH.
         */
        public enum STOPLIST_LANG{
            STOPLIST_LANG_DEFAULT(ServerConstantsLrb.get("STOPLIST_DEFAULT")),
            STOPLIST_LANG_ARABIC(ServerConstantsLrb.get("STOPLIST_DEFAULT_ARABIC")),
            STOPLIST_LANG_BOKMAL(ServerConstantsLrb.get("STOPLIST_DEFAULT_BOKMAL")),
            STOPLIST_LANG_CATALAN(ServerConstantsLrb.get("STOPLIST_DEFAULT_CATALAN")),
            STOPLIST_LANG_CROATIAN(ServerConstantsLrb.get("STOPLIST_DEFAULT_CROATIAN")),
            STOPLIST_LANG_CZECH(ServerConstantsLrb.get("STOPLIST_DEFAULT_CZECH")),
            STOPLIST_LANG_GREEK(ServerConstantsLrb.get("STOPLIST_DEFAULT_GREEK")),
            STOPLIST_LANG_HEBREW(ServerConstantsLrb.get("STOPLIST_DEFAULT_HEBREW")),
            STOPLIST_LANG_HUNGARIAN(ServerConstantsLrb.get("STOPLIST_DEFAULT_HUNGARIAN")),
            STOPLIST_LANG_JAPANESE(ServerConstantsLrb.get("STOPLIST_DEFAULT_JAPANESE")),
            STOPLIST_LANG_KOREAN(ServerConstantsLrb.get("STOPLIST_DEFAULT_KOREAN")),
            STOPLIST_LANG_NYNORSK(ServerConstantsLrb.get("STOPLIST_DEFAULT_NYNORSK")),
            STOPLIST_LANG_PERSIAN(ServerConstantsLrb.get("STOPLIST_DEFAULT_PERSIAN")),
            STOPLIST_LANG_POLISH(ServerConstantsLrb.get("STOPLIST_DEFAULT_POLISH")),
            STOPLIST_LANG_RUSSIAN(ServerConstantsLrb.get("STOPLIST_DEFAULT_RUSSIAN")),
            STOPLIST_LANG_SERBIAN(ServerConstantsLrb.get("STOPLIST_DEFAULT_SERBIAN")),
            STOPLIST_LANG_SLOVAK(ServerConstantsLrb.get("STOPLIST_DEFAULT_SLOVAK")),
            STOPLIST_LANG_SLOVENIAN(ServerConstantsLrb.get("STOPLIST_DEFAULT_SLOVENIAN")),
            STOPLIST_LANG_THAI(ServerConstantsLrb.get("STOPLIST_DEFAULT_THAI")),
            STOPLIST_LANG_TURKISH(ServerConstantsLrb.get("STOPLIST_DEFAULT_TURKISH")),
            STOPLIST_LANG_ENGLISH(ServerConstantsLrb.get("STOPLIST_DEFAULT_ENGLISH")),
            STOPLIST_LANG_TRADITIONAL_CHINESE(ServerConstantsLrb.get("STOPLIST_DEFAULT_TRADITIONAL_CHINESE")),
            STOPLIST_LANG_SIMPLIFIED_CHINESE(ServerConstantsLrb.get("STOPLIST_DEFAULT_SIMPLIFIED_CHINESE")),
            STOPLIST_LANG_DANISH(ServerConstantsLrb.get("STOPLIST_DEFAULT_DANISH")),
            STOPLIST_LANG_DUTCH(ServerConstantsLrb.get("STOPLIST_DEFAULT_DUTCH")),
            STOPLIST_LANG_FINNISH(ServerConstantsLrb.get("STOPLIST_DEFAULT_FINNISH")),
            STOPLIST_LANG_FRENCH(ServerConstantsLrb.get("STOPLIST_DEFAULT_FRENCH")),
            STOPLIST_LANG_GERMAN(ServerConstantsLrb.get("STOPLIST_DEFAULT_GERMAN")),
            STOPLIST_LANG_ITALIAN(ServerConstantsLrb.get("STOPLIST_DEFAULT_ITALIAN")),
            STOPLIST_LANG_PORTUGUESE(ServerConstantsLrb.get("STOPLIST_DEFAULT_PORTUGUESE")),
            STOPLIST_LANG_SPANISH(ServerConstantsLrb.get("STOPLIST_DEFAULT_SPANISH")),
            STOPLIST_LANG_SWEDISH(ServerConstantsLrb.get("STOPLIST_DEFAULT_SWEDISH")),

            STOPLIST_LANG_SINGLE(ServerConstantsLrb.get("STOPLIST_DEFAULT_SINGLE")),
            STOPLIST_LANG_MULTIPLE(ServerConstantsLrb.get("STOPLIST_DEFAULT_MULTIPLE")),
            STOPLIST_LANG_ALL(ServerConstantsLrb.get("STOPLIST_DEFAULT_ALL")),
            STOPLIST_LANG_UNKNOWN(ServerConstantsLrb.get("STOPLIST_DEFAULT_UNKNOWN"));

            private final String value;

            private STOPLIST_LANG(String value) {
                this.value = value;
            }

            public String value() {
                return this.value;
            }
        }

        /**
         * A linear chain of equals tests in enum order; the first match wins. A display text late
         * in the order, such as Swedish, is tested only after every entry above it fails. A null
         * argument throws NullPointerException.
         */
        public static String toSchema(String s) {
            // Default is tried first, so if its display text equalled a language's text, "Default"
            // would be returned.
            if (s.equals(STOPLIST_LANG.STOPLIST_LANG_DEFAULT.value()))
                return STOPLIST_DEFAULT;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_ARABIC.value()))
                return STOPLIST_DEFAULT_ARABIC;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_BOKMAL.value()))
                return STOPLIST_DEFAULT_BOKMAL;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_CATALAN.value()))
                return STOPLIST_DEFAULT_CATALAN;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_CROATIAN.value()))
                return STOPLIST_DEFAULT_CROATIAN;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_CZECH.value()))
                return STOPLIST_DEFAULT_CZECH;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_GREEK.value()))
                return STOPLIST_DEFAULT_GREEK;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_HEBREW.value()))
                return STOPLIST_DEFAULT_HEBREW;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_HUNGARIAN.value()))
                return STOPLIST_DEFAULT_HUNGARIAN;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_JAPANESE.value()))
                return STOPLIST_DEFAULT_JAPANESE;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_KOREAN.value()))
                return STOPLIST_DEFAULT_KOREAN;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_NYNORSK.value()))
                return STOPLIST_DEFAULT_NYNORSK;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_PERSIAN.value()))
                return STOPLIST_DEFAULT_PERSIAN;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_POLISH.value()))
                return STOPLIST_DEFAULT_POLISH;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_RUSSIAN.value()))
                return STOPLIST_DEFAULT_RUSSIAN;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_SERBIAN.value()))
                return STOPLIST_DEFAULT_SERBIAN;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_SLOVAK.value()))
                return STOPLIST_DEFAULT_SLOVAK;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_SLOVENIAN.value()))
                return STOPLIST_DEFAULT_SLOVENIAN;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_THAI.value()))
                return STOPLIST_DEFAULT_THAI;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_TURKISH.value()))
                return STOPLIST_DEFAULT_TURKISH;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_ENGLISH.value()))
                return STOPLIST_DEFAULT_ENGLISH;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_TRADITIONAL_CHINESE.value()))
                return STOPLIST_DEFAULT_TRADITIONAL_CHINESE;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_SIMPLIFIED_CHINESE.value()))
                return STOPLIST_DEFAULT_SIMPLIFIED_CHINESE;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_DANISH.value()))
                return STOPLIST_DEFAULT_DANISH;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_DUTCH.value()))
                return STOPLIST_DEFAULT_DUTCH;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_FINNISH.value()))
                return STOPLIST_DEFAULT_FINNISH;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_FRENCH.value()))
                return STOPLIST_DEFAULT_FRENCH;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_GERMAN.value()))
                return STOPLIST_DEFAULT_GERMAN;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_ITALIAN.value()))
                return STOPLIST_DEFAULT_ITALIAN;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_PORTUGUESE.value()))
                return STOPLIST_DEFAULT_PORTUGUESE;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_SPANISH.value()))
                return STOPLIST_DEFAULT_SPANISH;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_SWEDISH.value()))
                return STOPLIST_DEFAULT_SWEDISH;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_SINGLE.value()))
                return STOPLIST_DEFAULT_SINGLE;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_MULTIPLE.value()))
                return STOPLIST_DEFAULT_MULTIPLE;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_ALL.value()))
                return STOPLIST_DEFAULT_ALL;

            else if (s.equals(STOPLIST_LANG.STOPLIST_LANG_UNKNOWN.value()))
                return STOPLIST_DEFAULT_UNKNOWN;

            // Reached when s equals none of the enum display strings.
            return null;
        }

        /**
         * Maps a stored value to display text using exact case. "ENGLISH" returns the English text
         * while "english" returns null, and the default must be written "Default".
         */
        public static String toHuman(String s) {
            if (s.equals(STOPLIST_DEFAULT))
                return STOPLIST_LANG.STOPLIST_LANG_DEFAULT.value();

            else if (s.equals(STOPLIST_DEFAULT_ARABIC))
                return STOPLIST_LANG.STOPLIST_LANG_ARABIC.value();

            else if (s.equals(STOPLIST_DEFAULT_BOKMAL))
                return STOPLIST_LANG.STOPLIST_LANG_BOKMAL.value();

            else if (s.equals(STOPLIST_DEFAULT_CATALAN))
                return STOPLIST_LANG.STOPLIST_LANG_CATALAN.value();

            else if (s.equals(STOPLIST_DEFAULT_CROATIAN))
                return STOPLIST_LANG.STOPLIST_LANG_CROATIAN.value();

            else if (s.equals(STOPLIST_DEFAULT_CZECH))
                return STOPLIST_LANG.STOPLIST_LANG_CZECH.value();

            else if (s.equals(STOPLIST_DEFAULT_GREEK))
                return STOPLIST_LANG.STOPLIST_LANG_GREEK.value();

            else if (s.equals(STOPLIST_DEFAULT_HEBREW))
                return STOPLIST_LANG.STOPLIST_LANG_HEBREW.value();

            else if (s.equals(STOPLIST_DEFAULT_HUNGARIAN))
                return STOPLIST_LANG.STOPLIST_LANG_HUNGARIAN.value();

            else if (s.equals(STOPLIST_DEFAULT_JAPANESE))
                return STOPLIST_LANG.STOPLIST_LANG_JAPANESE.value();

            else if (s.equals(STOPLIST_DEFAULT_KOREAN))
                return STOPLIST_LANG.STOPLIST_LANG_KOREAN.value();

            else if (s.equals(STOPLIST_DEFAULT_NYNORSK))
                return STOPLIST_LANG.STOPLIST_LANG_NYNORSK.value();

            else if (s.equals(STOPLIST_DEFAULT_PERSIAN))
                return STOPLIST_LANG.STOPLIST_LANG_PERSIAN.value();

            else if (s.equals(STOPLIST_DEFAULT_POLISH))
                return STOPLIST_LANG.STOPLIST_LANG_POLISH.value();

            else if (s.equals(STOPLIST_DEFAULT_RUSSIAN))
                return STOPLIST_LANG.STOPLIST_LANG_RUSSIAN.value();

            else if (s.equals(STOPLIST_DEFAULT_SERBIAN))
                return STOPLIST_LANG.STOPLIST_LANG_SERBIAN.value();

            else if (s.equals(STOPLIST_DEFAULT_SLOVAK))
                return STOPLIST_LANG.STOPLIST_LANG_SLOVAK.value();

            else if (s.equals(STOPLIST_DEFAULT_SLOVENIAN))
                return STOPLIST_LANG.STOPLIST_LANG_SLOVENIAN.value();

            else if (s.equals(STOPLIST_DEFAULT_THAI))
                return STOPLIST_LANG.STOPLIST_LANG_THAI.value();

            else if (s.equals(STOPLIST_DEFAULT_TURKISH))
                return STOPLIST_LANG.STOPLIST_LANG_TURKISH.value();

            else if (s.equals(STOPLIST_DEFAULT_ENGLISH))
                return STOPLIST_LANG.STOPLIST_LANG_ENGLISH.value();

            else if (s.equals(STOPLIST_DEFAULT_TRADITIONAL_CHINESE))
                return STOPLIST_LANG.STOPLIST_LANG_TRADITIONAL_CHINESE.value();

            else if (s.equals(STOPLIST_DEFAULT_SIMPLIFIED_CHINESE))
                return STOPLIST_LANG.STOPLIST_LANG_SIMPLIFIED_CHINESE.value();

            else if (s.equals(STOPLIST_DEFAULT_DANISH))
                return STOPLIST_LANG.STOPLIST_LANG_DANISH.value();

            else if (s.equals(STOPLIST_DEFAULT_DUTCH))
                return STOPLIST_LANG.STOPLIST_LANG_DUTCH.value();

            else if (s.equals(STOPLIST_DEFAULT_FINNISH))
                return STOPLIST_LANG.STOPLIST_LANG_FINNISH.value();

            else if (s.equals(STOPLIST_DEFAULT_FRENCH))
                return STOPLIST_LANG.STOPLIST_LANG_FRENCH.value();

            else if (s.equals(STOPLIST_DEFAULT_GERMAN))
                return STOPLIST_LANG.STOPLIST_LANG_GERMAN.value();

            else if (s.equals(STOPLIST_DEFAULT_ITALIAN))
                return STOPLIST_LANG.STOPLIST_LANG_ITALIAN.value();

            else if (s.equals(STOPLIST_DEFAULT_PORTUGUESE))
                return STOPLIST_LANG.STOPLIST_LANG_PORTUGUESE.value();

            else if (s.equals(STOPLIST_DEFAULT_SPANISH))
                return STOPLIST_LANG.STOPLIST_LANG_SPANISH.value();

            else if (s.equals(STOPLIST_DEFAULT_SWEDISH))
                return STOPLIST_LANG.STOPLIST_LANG_SWEDISH.value();

            else if (s.equals(STOPLIST_DEFAULT_SINGLE))
                return STOPLIST_LANG.STOPLIST_LANG_SINGLE.value();

            else if (s.equals(STOPLIST_DEFAULT_MULTIPLE))
                return STOPLIST_LANG.STOPLIST_LANG_MULTIPLE.value();

            else if (s.equals(STOPLIST_DEFAULT_ALL))
                return STOPLIST_LANG.STOPLIST_LANG_ALL.value();

            else if (s.equals(STOPLIST_DEFAULT_UNKNOWN))
                return STOPLIST_LANG.STOPLIST_LANG_UNKNOWN.value();

            // Reached for any stored value not listed, including differently cased ones.
            return null;
        }

        /**
         * Null-safe, exact-case tests against the stored value, not the display text. Every helper
         * below works the same way.
         */
        public static boolean isDefault(String value){
            if (value == null) return false;
            return value.equals(STOPLIST_DEFAULT);
        }

        public static boolean isSingle(String value){
            if (value == null) return false;
            return value.equals(STOPLIST_DEFAULT_SINGLE);
        }

        public static boolean isMultiple(String value){
            if (value == null) return false;
            return value.equals(STOPLIST_DEFAULT_MULTIPLE);
        }

        /**
         * Tests the mixed-case string "All".
         */
        public static boolean isALL(String value){
            if (value == null) return false;
            return value.equals(STOPLIST_DEFAULT_ALL);
        }

        public static boolean isUnknown(String value){
            if (value == null) return false;
            return value.equals(STOPLIST_DEFAULT_UNKNOWN);
        }

        /**
         * Language helpers cover only some languages, and there is none for ARABIC, for instance.
         * For such values, compare the toSchema result with the constant directly.
         */
        public static boolean isEnglish(String value){
            if (value == null) return false;
            return value.equals(STOPLIST_DEFAULT_ENGLISH);
        }
        public static boolean isTraditionalChinese(String value){
            if (value == null) return false;
            return value.equals(STOPLIST_DEFAULT_TRADITIONAL_CHINESE);
        }
        public static boolean isSimplifiedChinese(String value){
            if (value == null) return false;
            return value.equals(STOPLIST_DEFAULT_SIMPLIFIED_CHINESE);
        }
        public static boolean isJapanese(String value){
            if (value == null) return false;
            return value.equals(STOPLIST_DEFAULT_JAPANESE);
        }
        public static boolean isKorean(String value){
            if (value == null) return false;
            return value.equals(STOPLIST_DEFAULT_KOREAN);
        }

        public static boolean isDanish(String value){
            if (value == null) return false;
            return value.equals(STOPLIST_DEFAULT_DANISH);
        }

        public static boolean isDutch(String value){
            if (value == null) return false;
            return value.equals(STOPLIST_DEFAULT_DUTCH);
        }

        public static boolean isFinnish(String value){
            if (value == null) return false;
            return value.equals(STOPLIST_DEFAULT_FINNISH);
        }

        public static boolean isFrench(String value){
            if (value == null) return false;
            return value.equals(STOPLIST_DEFAULT_FRENCH);
        }

        public static boolean isGerman(String value){
            if (value == null) return false;
            return value.equals(STOPLIST_DEFAULT_GERMAN);
        }

        public static boolean isItalian(String value){
            if (value == null) return false;
            return value.equals(STOPLIST_DEFAULT_ITALIAN);
        }

        public static boolean isPortuguese(String value){
            if (value == null) return false;
            return value.equals(STOPLIST_DEFAULT_PORTUGUESE);
        }

        public static boolean isSpanish(String value){
            if (value == null) return false;
            return value.equals(STOPLIST_DEFAULT_SPANISH);
        }

        public static boolean isSwedish(String value){
            if (value == null) return false;
            return value.equals(STOPLIST_DEFAULT_SWEDISH);
        }
    }

    /**
     * Two stored token types, "Word" and "Theme", with display text in the enum and the same
     * converter and helper layout as the stoplist languages.
     */
    public static class StopTokenType {

        public static final String STOPLIST_TYPE_WORD = "Word";
        public static final String STOPLIST_TYPE_THEME = "Theme";

        public enum STOPLIST_TYPE {

            STOPLIST_TYPE_WORD(ServerConstantsLrb.get("STOPLIST_TYPE_WORD")),
            STOPLIST_TYPE_THEME(ServerConstantsLrb.get("STOPLIST_TYPE_THEME"));

            private final String value;

            private STOPLIST_TYPE(String value) {
                this.value = value;
            }

            public String value() {
                return this.value;
            }
        }

        /**
         * Display text to stored value. No match gives null, and a null argument throws
         * NullPointerException.
         */
        public static String toSchema(String s) {
            if (s.equals(STOPLIST_TYPE.STOPLIST_TYPE_WORD.value()))
                return STOPLIST_TYPE_WORD;

            else if (s.equals(STOPLIST_TYPE.STOPLIST_TYPE_THEME.value()))
                return STOPLIST_TYPE_THEME;

            return null;
        }

        /**
         * Stored value to display text with exact case, so "word" gives null.
         */
        public static String toHuman(String s) {
            if (s.equals(STOPLIST_TYPE_WORD))
                return STOPLIST_TYPE.STOPLIST_TYPE_WORD.value();

            else if (s.equals(STOPLIST_TYPE_THEME))
                return STOPLIST_TYPE.STOPLIST_TYPE_THEME.value();

            return null;
        }

        /**
         * Null-safe and exact-case against the stored value, as is isTheme.
         */
        public static boolean isWord(String value){
            if (value == null) return false;
            return value.equals(STOPLIST_TYPE_WORD);
        }

        public static boolean isTheme(String value){
            if (value == null) return false;
            return value.equals(STOPLIST_TYPE_THEME);
        }

    }

    /**
     * Short severity codes. The three strings differ, so a stored code maps back to exactly one
     * constant.
     */
    public static class EventLog {
        public static final String ERROR = "ERR";
        public static final String WARNING = "WARN";
        public static final String INFO = "INFO";
    }
}
