/*
 * Supplies message ids and lookups for a named message bundle. Every public String constant holds
 * exactly its own field name and serves as an id for the static lookup methods. All of those
 * methods delegate to one private instance that is created when the class initialises. That
 * instance is a MessagesBase built with the bundle name and this class's class loader, so text,
 * images, icons, integers and formatted messages all resolve through one object. Callers need no
 * setup, because calling any static lookup method first initialises the class.
 */
package oracle.dmt.dataminer.server;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class ServerConstantsLrb extends MessagesBase {
  /**
   * Keys with the STOPLIST_DEFAULT_ prefix are spread through the class rather than grouped;
   * searching by that prefix finds them all.
   */
  public static final String STOPLIST_DEFAULT_DUTCH = "STOPLIST_DEFAULT_DUTCH";

  public static final String STOPLIST_DEFAULT_ITALIAN = "STOPLIST_DEFAULT_ITALIAN";

  /**
   * The KMEANS_ keys are SIZE, VARIANCE and three others, COSINE, FAST_COSINE and EUCLIDEAN.
   */
  public static final String KMEANS_SIZE = "KMEANS_SIZE";

  /**
   * Mining-function keys are bare names like this one. Five of the six
   * ODMServerConstants.ODMMiningFunction values can be passed to the lookups unchanged.
   */
  public static final String REGRESSION = "REGRESSION";

  public static final String STOPLIST_DEFAULT_HUNGARIAN = "STOPLIST_DEFAULT_HUNGARIAN";

  /**
   * MODEL_DETAILS_OUTPUT_TYPE_ keys are interleaved with MODEL_DETAILS_MODEL_TYPE_ keys. The two
   * prefixes differ only in OUTPUT versus MODEL, so check the full prefix when choosing one.
   */
  public static final String MODEL_DETAILS_OUTPUT_TYPE_PAIR_PROB = "MODEL_DETAILS_OUTPUT_TYPE_PAIR_PROB";

  /**
   * Unlike most ALGO_ keys, this one is not ALGO_ followed by an ODMServerConstants.ODMAlgorithm
   * value.
   */
  public static final String ALGO_AI_MDL = "ALGO_AI_MDL";

  public static final String KMEANS_FAST_COSINE = "KMEANS_FAST_COSINE";

  public static final String MODEL_PREDICTION_BOUNDS_UPPER = "MODEL_PREDICTION_BOUNDS_UPPER";

  public static final String MODEL_DETAILS_MODEL_TYPE_SUPPORT_VECTOR_MACHINES_REGRESSION =
      "MODEL_DETAILS_MODEL_TYPE_SUPPORT_VECTOR_MACHINES_REGRESSION";

  public static final String MODEL_DETAILS_OUTPUT_TYPE_LEAF_NODES =
      "MODEL_DETAILS_OUTPUT_TYPE_LEAF_NODES";

  public static final String STOPLIST_DEFAULT_BOKMAL = "STOPLIST_DEFAULT_BOKMAL";

  public static final String MODEL_DETAILS_OUTPUT_TYPE_GLOBAL_DETAILS =
      "MODEL_DETAILS_OUTPUT_TYPE_GLOBAL_DETAILS";

  public static final String MODEL_DETAILS_OUTPUT_TYPE_ITEM_SETS =
      "MODEL_DETAILS_OUTPUT_TYPE_ITEM_SETS";

  /**
   * This key is singular, so prefixing ALGO_ to the SUPPORT_VECTOR_MACHINES algorithm value yields
   * a different string.
   */
  public static final String ALGO_SUPPORT_VECTOR_MACHINE = "ALGO_SUPPORT_VECTOR_MACHINE";

  public static final String MODEL_DETAILS_OUTPUT_TYPE_NMF_TRANSACTIONAL =
      "MODEL_DETAILS_OUTPUT_TYPE_NMF_TRANSACTIONAL";

  public static final String STOPLIST_DEFAULT_TURKISH = "STOPLIST_DEFAULT_TURKISH";

  public static final String STOPLIST_DEFAULT_SLOVAK = "STOPLIST_DEFAULT_SLOVAK";

  public static final String MODEL_DETAILS_MODEL_TYPE_DECISION_TREE =
      "MODEL_DETAILS_MODEL_TYPE_DECISION_TREE";

  public static final String MODEL_DETAILS_OUTPUT_TYPE_RULE_OBJECTS =
      "MODEL_DETAILS_OUTPUT_TYPE_RULE_OBJECTS";

  public static final String STOPLIST_DEFAULT_CATALAN = "STOPLIST_DEFAULT_CATALAN";

  public static final String STOPLIST_DEFAULT_ARABIC = "STOPLIST_DEFAULT_ARABIC";

  /**
   * The MODEL_PREDICTION_ keys are likewise scattered. They include the bare MODEL_PREDICTION,
   * BOUNDS with its UPPER and LOWER forms, and the CLUSTER_ and FEATURE_ sets.
   */
  public static final String MODEL_PREDICTION_FEATURE_SET = "MODEL_PREDICTION_FEATURE_SET";

  public static final String MODEL_PREDICTION_CLUSTER_PROBABILITY =
      "MODEL_PREDICTION_CLUSTER_PROBABILITY";

  public static final String MODEL_DETAILS_MODEL_TYPE_NAIVE_BAYES =
      "MODEL_DETAILS_MODEL_TYPE_NAIVE_BAYES";

  public static final String ALGO_NONNEGATIVE_MATRIX_FACTOR = "ALGO_NONNEGATIVE_MATRIX_FACTOR";

  public static final String STOPLIST_DEFAULT_JAPANESE = "STOPLIST_DEFAULT_JAPANESE";

  public static final String ASSOCIATION = "ASSOCIATION";

  public static final String MODEL_DETAILS_OUTPUT_TYPE_STATISTICS =
      "MODEL_DETAILS_OUTPUT_TYPE_STATISTICS";

  /**
   * The three SAMPLE_DISTRIBUTION_ keys are ORIGINAL, BALANCED and CUSTOM.
   */
  public static final String SAMPLE_DISTRIBUTION_ORIGINAL = "SAMPLE_DISTRIBUTION_ORIGINAL";

  public static final String STOPLIST_DEFAULT_SLOVENIAN = "STOPLIST_DEFAULT_SLOVENIAN";

  public static final String MODEL_DETAILS_OUTPUT_TYPE_FULL_TREE_XML =
      "MODEL_DETAILS_OUTPUT_TYPE_FULL_TREE_XML";

  public static final String MODEL_PREDICTION_COST = "MODEL_PREDICTION_COST";

  public static final String ALGO_GENERALIZED_LINEAR_MODEL = "ALGO_GENERALIZED_LINEAR_MODEL";

  /**
   * MINING_TYPE_ has two keys, CATEGORICAL here and NUMERICAL further down.
   */
  public static final String MINING_TYPE_CATEGORICAL = "MINING_TYPE_CATEGORICAL";

  public static final String MODEL_DETAILS_MODEL_TYPE_SCORING_MODELS =
      "MODEL_DETAILS_MODEL_TYPE_SCORING_MODELS";

  public static final String MODEL_PREDICTION_DETAILS = "MODEL_PREDICTION_DETAILS";

  public static final String MODEL_DETAILS_OUTPUT_TYPE_NMF_OBJECTS =
      "MODEL_DETAILS_OUTPUT_TYPE_NMF_OBJECTS";

  public static final String STOPLIST_DEFAULT_DANISH = "STOPLIST_DEFAULT_DANISH";

  public static final String STOPLIST_DEFAULT_NYNORSK = "STOPLIST_DEFAULT_NYNORSK";

  public static final String DECISION_TREE_HOMONGENITY_GINI = "DECISION_TREE_HOMONGENITY_GINI";

  public static final String STOPLIST_DEFAULT_SIMPLIFIED_CHINESE =
      "STOPLIST_DEFAULT_SIMPLIFIED_CHINESE";

  public static final String MODEL_DETAILS_OUTPUT_TYPE_ROW_DIAGNOSTICS =
      "MODEL_DETAILS_OUTPUT_TYPE_ROW_DIAGNOSTICS";

  public static final String FEATURE_EXTRACTION = "FEATURE_EXTRACTION";

  /**
   * SINGLE, MULTIPLE, ALL and UNKNOWN share the STOPLIST_DEFAULT_ prefix with the language-named
   * keys, so the prefix alone does not mark a language.
   */
  public static final String STOPLIST_DEFAULT_SINGLE = "STOPLIST_DEFAULT_SINGLE";

  public static final String MODEL_DETAILS_OUTPUT_TYPE_COEFFICIENTS =
      "MODEL_DETAILS_OUTPUT_TYPE_COEFFICIENTS";

  public static final String STOPLIST_DEFAULT_SERBIAN = "STOPLIST_DEFAULT_SERBIAN";

  public static final String MODEL_PREDICTION_CLUSTER_SET = "MODEL_PREDICTION_CLUSTER_SET";

  public static final String STOPLIST_DEFAULT_RUSSIAN = "STOPLIST_DEFAULT_RUSSIAN";

  public static final String DECISION_TREE_HOMONGENITY_ENTROPY =
      "DECISION_TREE_HOMONGENITY_ENTROPY";

  public static final String MINING_TYPE_NUMERICAL = "MINING_TYPE_NUMERICAL";

  public static final String STOPLIST_DEFAULT_UNKNOWN = "STOPLIST_DEFAULT_UNKNOWN";

  /**
   * STOPLIST_DEFAULT has no suffix and is distinct from every STOPLIST_DEFAULT_ key.
   */
  public static final String STOPLIST_DEFAULT = "STOPLIST_DEFAULT";

  public static final String MODEL_DETAILS_MODEL_TYPE_ASSOCIATION =
      "MODEL_DETAILS_MODEL_TYPE_ASSOCIATION";

  public static final String ALGO_O_CLUSTER = "ALGO_O_CLUSTER";

  public static final String MODEL_DETAILS_OUTPUT_TYPE_CLUSTERING_OBJECTS =
      "MODEL_DETAILS_OUTPUT_TYPE_CLUSTERING_OBJECTS";

  public static final String STOPLIST_DEFAULT_PERSIAN = "STOPLIST_DEFAULT_PERSIAN";

  public static final String STOPLIST_DEFAULT_GREEK = "STOPLIST_DEFAULT_GREEK";

  public static final String CLASSIFICATION = "CLASSIFICATION";

  public static final String MODEL_PREDICTION_BOUNDS_LOWER = "MODEL_PREDICTION_BOUNDS_LOWER";

  public static final String STOPLIST_DEFAULT_MULTIPLE = "STOPLIST_DEFAULT_MULTIPLE";

  public static final String MODEL_PREDICTION_SET = "MODEL_PREDICTION_SET";

  public static final String ALGO_ADAPTIVE_BAYES_NETWORK = "ALGO_ADAPTIVE_BAYES_NETWORK";

  public static final String MODEL_PREDICTION_CLUSTER_ID = "MODEL_PREDICTION_CLUSTER_ID";

  public static final String STOPLIST_DEFAULT_POLISH = "STOPLIST_DEFAULT_POLISH";

  public static final String STOPLIST_DEFAULT_ALL = "STOPLIST_DEFAULT_ALL";

  /**
   * STOPLIST_TYPE_ has two keys, THEME here and WORD further down.
   */
  public static final String STOPLIST_TYPE_THEME = "STOPLIST_TYPE_THEME";

  public static final String MODEL_DETAILS_MODEL_TYPE_CLUSTERING =
      "MODEL_DETAILS_MODEL_TYPE_CLUSTERING";

  public static final String ALGO_APRIORI_ASSOCIATION_RULES = "ALGO_APRIORI_ASSOCIATION_RULES";

  public static final String MODEL_DETAILS_OUTPUT_TYPE_MODEL_SIGNATURE =
      "MODEL_DETAILS_OUTPUT_TYPE_MODEL_SIGNATURE";

  public static final String STOPLIST_DEFAULT_FINNISH = "STOPLIST_DEFAULT_FINNISH";

  public static final String KMEANS_VARIANCE = "KMEANS_VARIANCE";

  public static final String ALGO_DECISION_TREE = "ALGO_DECISION_TREE";

  public static final String ALGO_NAIVE_BAYES = "ALGO_NAIVE_BAYES";

  public static final String SAMPLE_DISTRIBUTION_BALANCED = "SAMPLE_DISTRIBUTION_BALANCED";

  public static final String SAMPLE_DISTRIBUTION_CUSTOM = "SAMPLE_DISTRIBUTION_CUSTOM";

  public static final String STOPLIST_DEFAULT_FRENCH = "STOPLIST_DEFAULT_FRENCH";

  public static final String MODEL_PREDICTION_FEATURE_ID = "MODEL_PREDICTION_FEATURE_ID";

  public static final String STOPLIST_DEFAULT_CROATIAN = "STOPLIST_DEFAULT_CROATIAN";

  public static final String STOPLIST_DEFAULT_THAI = "STOPLIST_DEFAULT_THAI";

  public static final String MODEL_DETAILS_MODEL_TYPE_GENERALIZED_LINEAR_REGRESSION =
      "MODEL_DETAILS_MODEL_TYPE_GENERALIZED_LINEAR_REGRESSION";

  public static final String STOPLIST_DEFAULT_PORTUGUESE = "STOPLIST_DEFAULT_PORTUGUESE";

  public static final String STOPLIST_DEFAULT_SPANISH = "STOPLIST_DEFAULT_SPANISH";

  public static final String MODEL_DETAILS_OUTPUT_TYPE_ATTRIBUTE_HISTOGRAMS =
      "MODEL_DETAILS_OUTPUT_TYPE_ATTRIBUTE_HISTOGRAMS";

  public static final String MODEL_DETAILS_MODEL_TYPE_GENERALIZED_LINEAR_CLASSIFICATION =
      "MODEL_DETAILS_MODEL_TYPE_GENERALIZED_LINEAR_CLASSIFICATION";

  public static final String STOPLIST_DEFAULT_CZECH = "STOPLIST_DEFAULT_CZECH";

  public static final String MODEL_PREDICTION_FEATURE_VALUE = "MODEL_PREDICTION_FEATURE_VALUE";

  public static final String STOPLIST_DEFAULT_ENGLISH = "STOPLIST_DEFAULT_ENGLISH";

  public static final String MODEL_DETAILS_MODEL_TYPE_FEATURE_EXTRACTION =
      "MODEL_DETAILS_MODEL_TYPE_FEATURE_EXTRACTION";

  public static final String STOPLIST_DEFAULT_HEBREW = "STOPLIST_DEFAULT_HEBREW";

  public static final String CLUSTERING = "CLUSTERING";

  /**
   * Like ALL_MINING_FUNCTIONS below, this key names no single algorithm.
   */
  public static final String ALGO_ALL_ALGORITHMS = "ALGO_ALL_ALGORITHMS";

  public static final String KMEANS_COSINE = "KMEANS_COSINE";

  public static final String STOPLIST_DEFAULT_SWEDISH = "STOPLIST_DEFAULT_SWEDISH";

  public static final String ALL_MINING_FUNCTIONS = "ALL_MINING_FUNCTIONS";

  public static final String ALGO_KMEANS = "ALGO_KMEANS";

  public static final String MODEL_DETAILS_MODEL_TYPE_ANOMALY_DETECTION =
      "MODEL_DETAILS_MODEL_TYPE_ANOMALY_DETECTION";

  public static final String MODEL_PREDICTION_BOUNDS = "MODEL_PREDICTION_BOUNDS";

  public static final String STOPLIST_TYPE_WORD = "STOPLIST_TYPE_WORD";

  public static final String ATTRIBUTE_IMPORTANCE = "ATTRIBUTE_IMPORTANCE";

  public static final String MODEL_DETAILS_OUTPUT_TYPE_FULL_TREE =
      "MODEL_DETAILS_OUTPUT_TYPE_FULL_TREE";

  public static final String STOPLIST_DEFAULT_KOREAN = "STOPLIST_DEFAULT_KOREAN";

  public static final String STOPLIST_DEFAULT_GERMAN = "STOPLIST_DEFAULT_GERMAN";

  public static final String MODEL_DETAILS_OUTPUT_TYPE_ITEM_SET_OBJECTS =
      "MODEL_DETAILS_OUTPUT_TYPE_ITEM_SET_OBJECTS";

  public static final String STOPLIST_DEFAULT_TRADITIONAL_CHINESE =
      "STOPLIST_DEFAULT_TRADITIONAL_CHINESE";

  public static final String MODEL_PREDICTION_PROBABILITY = "MODEL_PREDICTION_PROBABILITY";

  /**
   * ANOMALY_DETECTION has no counterpart in ODMServerConstants.ODMMiningFunction.
   */
  public static final String ANOMALY_DETECTION = "ANOMALY_DETECTION";

  public static final String MODEL_DETAILS_MODEL_TYPE_SUPPORT_VECTOR_MACHINES_CLASSIFICAION =
      "MODEL_DETAILS_MODEL_TYPE_SUPPORT_VECTOR_MACHINES_CLASSIFICAION";

  public static final String MODEL_DETAILS_OUTPUT_TYPE_RULES = "MODEL_DETAILS_OUTPUT_TYPE_RULES";

  public static final String KMEANS_EUCLIDEAN = "KMEANS_EUCLIDEAN";

  public static final String MODEL_PREDICTION = "MODEL_PREDICTION";

  private static final String BUNDLE_NAME = "oracle.dmt.dataminer.server.ServerConstantsLrb";

  /**
   * Created once, during class initialisation. Reading the String constants does not trigger that,
   * since they are compile-time constants inlined where they are used, but calling any static
   * method does. A failure in the constructor would surface as ExceptionInInitializerError on that
   * first call.
   */
  private static final ServerConstantsLrb INSTANCE = new ServerConstantsLrb();

  /**
   * Private, so INSTANCE stays the only object and every static lookup goes through it.
   */
  private ServerConstantsLrb() {
    super("oracle.dmt.dataminer.server.ServerConstantsLrb",
        ServerConstantsLrb.class.getClassLoader());
  }

  /**
   * Returns whatever the superclass lookup gives for id. The lookup receives the constant's string
   * value, not the field name. So renaming a field leaves lookups unchanged, while changing a
   * value does not.
   */
  public static String getString(String id) {
    return INSTANCE.getStringImpl(id);
  }

  /**
   * Alias for getString, with identical behaviour.
   */
  public static String get(String id) {
    return getString(id);
  }

  /**
   * Image lookups use the same ids and the same instance as text lookups.
   */
  public static Image getImage(String id) {
    return INSTANCE.getImageImpl(id);
  }

  /**
   * Passes the varargs through as an Object array. A call with no parameters passes an empty
   * array, not null.
   */
  public static String format(String id, Object... parameters) {
    return INSTANCE.formatImpl(id, parameters);
  }

  /**
   * Icon counterpart of getImage, resolved through the same instance.
   */
  public static Icon getIcon(String id) {
    return INSTANCE.getIconImpl(id);
  }

  /**
   * Returns the superclass's Integer unchanged. Unboxing it into an int throws
   * NullPointerException if that lookup yields null.
   */
  public static Integer getInteger(String id) {
    return INSTANCE.getIntegerImpl(id);
  }
}
