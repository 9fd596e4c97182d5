/*
 * Declares how model-detail readers fetch propensity and probability rows for a named model in a
 * named repository over a caller-supplied JDBC connection, plus a total row count. The string
 * constants give fixed names that implementations and callers must both spell exactly. Row methods
 * narrow results with a FilterSetting, while the count method takes a list of bind values instead.
 */
package oracle.dmt.dataminer.server.model;

import java.sql.Connection;
import java.util.List;
import java.util.Vector;

public interface NBModelDetails extends ModelDetails {

    /**
     * The lower-case constants are shared names that implementations and callers must spell
     * identically.
     */
    public static final String PRIOR_PROBABILITY = "prior_probability";
    public static final String PROPENSITY_TARGET = "propensity_target";
    public static final String PROPENSITY_TARGET_ONE = "propensity_target_one";
    public static final String PROPENSITY_TARGET_TWO = "propensity_target_two";
    public static final String CONDITIONAL_PROBABILITY = "conditional_probability";
    public static final String PROBABILITY = "probability";
    public static final String TARGET_ATTRIBUTE_NUM_VALUE =
        "target_attribute_num_value";
    public static final String TARGET_ATTRIBUTE_STR_VALUE =
        "target_attribute_str_value";
    /**
     * The value keeps the spelling PROBABILTIES and, unlike the names above, is upper case, so any
     * lookup must match it character for character.
     */
    public static final String TOTAL_PROBABILTIES = "TOTAL_PROBABILTIES";
    public static final String TOTAL_PROPENSITIES = "TOTAL_PROPENSITIES";


    /**
     * Each row method returns CoefficientRowData rows for the given model and may throw any
     * Exception, so callers must handle failures broadly.
     */
    public Vector<CoefficientRowData> getPropensities(Connection connection,
                                                      String dmRepoName,
                                                      String modelName,
                                                      FilterSetting filterSetting) throws Exception;

    public Vector<CoefficientRowData> getProbabilities(Connection connection,
                                                       String dmRepoName,
                                                       String modelName,
                                                       FilterSetting filterSetting) throws Exception;

    /**
     * Same parameters and result type as getProbabilities; which rows each returns is up to the
     * implementation.
     */
    public Vector<CoefficientRowData> getAllProbabilities(Connection connection,
                                                       String dmRepoName,
                                                       String modelName,
                                                       FilterSetting filterSetting) throws Exception;

    /**
     * Takes bind values in place of a FilterSetting, so the caller supplies values in the order
     * the implementation expects.
     */
    public Integer getTotalCountProbabilities(Connection connection,
                                              String dmRepoName,
                                              String modelName,
                                              List<Object> bindValues) throws Exception;

}
