/*
 * Builds the SQL text that reads details of stored mining models through dbms_data_mining
 * functions and views, and lists the columns each kind of detail returns. A ModelDetailType
 * selects two things: a {name, type} column table, which getOutputColumnList turns into
 * OutputAttributeType objects, and a SQL template. generateSQL processes that template in a fixed
 * order: addColumnAlias with those columns, then addSelectedColumns to wrap it in an outer select
 * of the chosen attributes, then model substitution. Model signatures put all models into one IN
 * list, while every other known type repeats the wrapped template once per model and joins the
 * copies with UNION ALL. All state is static constants, and exceptions raised during generation
 * are shown in an IDE dialog instead of being thrown.
 */
package oracle.dmt.dataminer.server.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dmt.dataminer.controls.OutputAttributeType;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.server.DataExtractBase;
import oracle.dmt.dataminer.workflow.dialog.modeldetails.ModelDetailsLrb;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.ide.Ide;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Has only static members, and the private constructor below blocks instantiation. addColumnAlias
 * and generateCollection are called unqualified without being declared here, so they come from
 * DataExtractBase or its ancestors.
 */
public class ModelDetailsExtract extends DataExtractBase {

	/**
	 * Substituted for <GET_MODEL_DETAILS_CLUSTER_ALGO_FUNCTION> in the three cluster templates,
	 * giving calls such as dbms_data_mining.GET_MODEL_DETAILS_KM(...). addModelsByUnion uses the
	 * KM name when a model's algorithm equals KMEANS and the OC name for any other algorithm.
	 */
	static final String  GET_MODEL_DETAILS_KM = "GET_MODEL_DETAILS_KM";
	static final String  GET_MODEL_DETAILS_OC = "GET_MODEL_DETAILS_OC";
	
	// Column names
	static final String MODEL_SCHEMA = "MODEL_SCHEMA";
	/**
	 * Each column-name constant serves twice: as the first entry of a row in the column tables
	 * below, and, wrapped in angle brackets, as an alias placeholder in the templates, so
	 * MODEL_NAME appears there as "<MODEL_NAME>".
	 */
	static final String MODEL_NAME = "MODEL_NAME";
	static final String PREDICTION = "PREDICTION";
	static final String RECORD_COUNT = "RECORD_COUNT";
	static final String CONFIDENCE = "CONFIDENCE";
	static final String SUPPORT = "SUPPORT";
	static final String ATTRIBUTE_NAME = "ATTRIBUTE_NAME";
	static final String ATTRIBUTE_SUBNAME = "ATTRIBUTE_SUBNAME";
	static final String TABLE_NAME = "TABLE_NAME";
	/**
	 * ID is the key column of the cluster, association and NMF tables; the NMF template fills it
	 * from feature_id and fills FEATURE_ID from mapped_feature_id.
	 */
	static final String ID = "ID";

	// DataTypes
	static final String VARCHAR2 = "VARCHAR2";
	/**
	 * Data-type names form the second entry of each column row and are handed, together with the
	 * names, to generateCollection.
	 */
	static final String NUMBER = "NUMBER";
	static final String XMLTYPE = "XMLTYPE";
	static final String BINARY_DOUBLE = "BINARY_DOUBLE";
	
	// Decision Tree 
	static final String NODE_ID = "NODE_ID";
	/**
	 * DT_FULL_TREE_QUERY writes its decision tree aliases as literal quoted names rather than
	 * <NAME> placeholders, so changing these constants does not change that query's output names.
	 */
	static final String PARENT_NODE_ID = "PARENT_NODE_ID";
	/**
	 * In DT_FULL_TREE_QUERY, CONFIDENCE is PREDICTION_COUNT / RECORD_COUNT and SUPPORT is
	 * RECORD_COUNT / TOTAL_RECORD_COUNT, where the total is the record count of the node with id
	 * 0. A node with 40 records, 30 of them in its predicted class, in a tree whose root holds 200
	 * records gives confidence 0.75 and support 0.2.
	 */
	static final String TOTAL_RECORD_COUNT = "TOTAL_RECORD_COUNT";
	static final String PREDICTION_COUNT = "PREDICTION_COUNT";
	static final String IS_LEAF_NODE = "IS_LEAF_NODE";
	/**
	 * LOCAL_RULE comes from a node's SimplePredicate or SimpleSetPredicate, or from the first
	 * child of its CompoundPredicate. LOCAL_SURROGATE comes only from the second child of a
	 * CompoundPredicate and stays null otherwise.
	 */
	static final String LOCAL_RULE = "LOCAL_RULE";
	static final String LOCAL_SURROGATE = "LOCAL_SURROGATE";
	/**
	 * A chain of parenthesised predicates joined by AND, such as (AGE <= 40) AND (INCOME > 5),
	 * built from the node's ancestor predicates in the full tree query and from the leaf rule text
	 * in the profile query.
	 */
	static final String FULL_SIMPLE_RULE = "FULL_SIMPLE_RULE";
	/**
	 * Holds rownum in the full tree query and the FOR ORDINALITY position of each leaf rule in the
	 * profile query.
	 */
	static final String PROFILE_ID = "PROFILE_ID";
	static final String PMML_TREE = "PMML_TREE";

	// GLOBAL
	static final String GLOBAL_DETAIL_NAME = "GLOBAL_DETAIL_NAME";
	static final String GLOBAL_DETAIL_VALUE = "GLOBAL_DETAIL_VALUE";
	
	//GLM Row Diagnostics classification
	static final String CASE_ID = "CASE_ID";
	/**
	 * Typed VARCHAR2 in the GLMC diagnostics table and NUMBER in the GLMR one; both queries take
	 * it straight from the diagnostics table's column.
	 */
	static final String TARGET_VALUE = "TARGET_VALUE";
	static final String TARGET_VALUE_PROB = "TARGET_VALUE_PROB";
	static final String HAT = "HAT";
	static final String WORKING_RESIDUAL = "WORKING_RESIDUAL";
	static final String PEARSON_RESIDUAL = "PEARSON_RESIDUAL";
	static final String DEVIANCE_RESIDUAL = "DEVIANCE_RESIDUAL";
	static final String C = "C";
	static final String CBAR = "CBAR";
	static final String DIFDEV = "DIFDEV";
	static final String DIFCHISQ = "DIFCHISQ";

	// GLM row diagnostics regression
	static final String PREDICTED_VALUE = "PREDICTED_VALUE";
	static final String RESIDUAL = "RESIDUAL";
	static final String STD_ERR_RESIDUAL = "STD_ERR_RESIDUAL";
	static final String STUDENTIZED_RESIDUAL = "STUDENTIZED_RESIDUAL";
	static final String PRED_RES = "PRED_RES";
	static final String COOKS_D = "COOKS_D";
	
	// Model Signature
	static final String ATTRIBUTE_TYPE = "ATTRIBUTE_TYPE";
	static final String DATA_TYPE = "DATA_TYPE";
	static final String DATA_LENGTH = "DATA_LENGTH";
	static final String DATA_PRECISION = "DATA_PRECISION";
	static final String DATA_SCALE = "DATA_SCALE";
	static final String USAGE_TYPE = "USAGE_TYPE";
	static final String TARGET = "TARGET";

	// Naive Bayes
	static final String TARGET_ATTRIBUTE_NAME = "TARGET_ATTRIBUTE_NAME";
	static final String TARGET_ATTRIBUTE_STR_VALUE = "TARGET_ATTRIBUTE_STR_VALUE";
	static final String TARGET_ATTRIBUTE_NUM_VALUE = "TARGET_ATTRIBUTE_NUM_VALUE";;
	static final String PRIOR_PROBABILITY = "PRIOR_PROBABILITY";
	static final String ATTRIBUTE_STR_VALUE = "ATTRIBUTE_STR_VALUE";
	static final String ATTRIBUTE_NUM_VALUE = "ATTRIBUTE_NUM_VALUE";
	static final String CONDITIONAL_PROBABILITY = "CONDITIONAL_PROBABILITY";

	// SVM 
	static final String CLASS = "CLASS";
	static final String ATTRIBUTE_VALUE = "ATTRIBUTE_VALUE";
	static final String COEFFICIENT = "COEFFICIENT";
	
	// GLM coefficients
	static final String STD_ERROR = "STD_ERROR";
	static final String TEST_STATISTIC = "TEST_STATISTIC";
	static final String P_VALUE = "P_VALUE";
	static final String VIF = "VIF";
	static final String STD_COEFFICIENT = "STD_COEFFICIENT";
	static final String LOWER_COEFF_LIMIT = "LOWER_COEFF_LIMIT";
	static final String UPPER_COEFF_LIMIT = "UPPER_COEFF_LIMIT";

	/**
	 * The three EXP_ columns are typed BINARY_DOUBLE in both GLM coefficient tables, while every
	 * other statistic there is NUMBER.
	 */
	static final String EXP_COEFFICIENT = "EXP_COEFFICIENT";
	static final String EXP_LOWER_COEFF_LIMIT = "EXP_LOWER_COEFF_LIMIT";
	static final String EXP_UPPER_COEFF_LIMIT = "EXP_UPPER_COEFF_LIMIT";
	
	// Cluster
	static final String CLUSTER_ID = "CLUSTER_ID";
	static final String DISPERSION = "DISPERSION";
	static final String PARENT = "PARENT";
	static final String TREE_LEVEL = "TREE_LEVEL";
	
	/**
	 * Filled with '1' or '0' by CLUS_FULL_TREE_QUERY. The decision tree filter
	 * DT_LEAF_NODES_ONLY_QUERY tests the query's inner is_leaf column, not this name.
	 */
	static final String IS_LEAF = "IS_LEAF";

	/**
	 * Built in CLUS_RULE_QUERY by concatenating the antecedent's operator, a space, its string
	 * value and its numeric value.
	 */
	static final String ATTR_RULE_COMPONENT = "ATTR_RULE_COMPONENT";
	static final String CENTROID_VALUE = "CENTROID_VALUE";
	static final String RULE_ID = "RULE_ID";
	static final String RULE_SUPPORT = "RULE_SUPPORT";
	static final String RULE_CONFIDENCE = "RULE_CONFIDENCE";
	static final String ATTRIBUTE_SUPPORT = "ATTRIBUTE_SUPPORT";
	static final String ATTRIBUTE_CONFIDENCE = "ATTRIBUTE_CONFIDENCE";
	static final String BIN_ID = "BIN_ID";
	static final String LOWER_BOUND = "LOWER_BOUND";
	static final String UPPER_BOUND = "UPPER_BOUND";
	static final String LABEL = "LABEL";
	static final String COUNT = "COUNT";
	
	// AR
	static final String ANTECEDENT_ITEMS = "ANTECEDENT_ITEMS";
	static final String CONSEQUENT_ITEMS = "CONSEQUENT_ITEMS";
	static final String LIFT = "LIFT";
	/**
	 * Filled in ASSOC_RULE_QUERY from number_of_items, while the itemset table exposes the same
	 * source field as NUMBER_OF_ITEMS.
	 */
	static final String LENGTH = "LENGTH";
	static final String ANTECEDENT_SUPPORT = "ANTECEDENT_SUPPORT";
	static final String CONSEQUENT_SUPPORT = "CONSEQUENT_SUPPORT";
	static final String NUMBER_OF_ITEMS = "NUMBER_OF_ITEMS";
	static final String FEATURE_ID = "FEATURE_ID";
	

	// Replacement names (used in the templates as <NAME>)
	static final String MODEL_LIST= "MODEL_LIST";
	/**
	 * Placeholders appear in the templates as <NAME> and are replaced through
	 * StringUtils.getReplacedString. MODEL_LIST and ATTRIBUTE_LIST receive lists built from the
	 * models and attributes, separated by a comma and a newline.
	 */
	static final String ATTRIBUTE_LIST = "ATTRIBUTE_LIST";
	/**
	 * Receives the whole template, nested as a subquery so the outer select can pick columns by
	 * their aliases.
	 */
	static final String MODEL_DETAILS_QUERY = "MODEL_DETAILS_QUERY";
	/**
	 * GET_MODEL_NAME receives the "schema"."name" form, while MODEL_SCHEMA_VALUE and
	 * MODEL_NAME_VALUE receive the bare schema and name. All three sit inside single-quoted
	 * literals and are passed through escapeSingleQuotesForSQL first.
	 */
	static final String GET_MODEL_NAME = "GET_MODEL_NAME";
	static final String MODEL_SCHEMA_VALUE = "MODEL_SCHEMA_VALUE";
	static final String MODEL_NAME_VALUE = "MODEL_NAME_VALUE";
	/**
	 * Present only in DT_FULL_TREE_QUERY, right after WHERE rn = 1. It is replaced by an empty
	 * string for the full tree and by DT_LEAF_NODES_ONLY_QUERY for leaves only.
	 */
	static final String LEAF_NODES_ONLY_QUERY = "LEAF_NODES_ONLY_QUERY";
	/**
	 * Present only in the cluster templates, between "dbms_data_mining." and the model argument.
	 */
	static final String GET_MODEL_DETAILS_CLUSTER_ALGO_FUNCTION = "GET_MODEL_DETAILS_CLUSTER_ALGO_FUNCTION";

	// Output column definitions (name, data type) for each details type.
	private static final String[][] DT_FULL_TREE_COLUMNS = { 
		{ MODEL_SCHEMA, VARCHAR2 }, 
		{ MODEL_NAME, VARCHAR2 }, 
		{ PARENT_NODE_ID, VARCHAR2 }, 
		{ NODE_ID, VARCHAR2 },
		{ PROFILE_ID, NUMBER },
		{ PREDICTION, VARCHAR2 },
		{ PREDICTION_COUNT, NUMBER }, 
		{ RECORD_COUNT, NUMBER}, 
		{ TOTAL_RECORD_COUNT, NUMBER },
		{ IS_LEAF_NODE, VARCHAR2 }, 
		{ CONFIDENCE, NUMBER }, 
		{ SUPPORT, NUMBER },
		{ LOCAL_RULE, VARCHAR2 }, 
		{ LOCAL_SURROGATE, VARCHAR2 }, 
		{ FULL_SIMPLE_RULE, VARCHAR2 },
	};
	
	/**
	 * Used for DT_LEAF_NODES_ONLY_PROFILE_VERSION and matches the seven aliases
	 * DT_LEAF_PROFILE_QUERY selects. There SUPPORT is a leaf's record count over the sum across
	 * all listed leaves, and CONFIDENCE is the ScoreDistribution count for the leaf's score over
	 * its record count. Leaves of 30 and 70 records give supports 0.3 and 0.7, and a 30-record
	 * leaf with 24 records of its predicted class gives confidence 0.8.
	 */
	private static final String[][] DT_PROFILE_COLUMNS = {
		{ MODEL_SCHEMA, VARCHAR2 },
		{ MODEL_NAME, VARCHAR2 }, 
		{ PROFILE_ID, NUMBER },
		{ PREDICTION, VARCHAR2 },
		{ SUPPORT, NUMBER },
		{ CONFIDENCE, NUMBER },
		{ FULL_SIMPLE_RULE, VARCHAR2 },
	};
	
	/**
	 * Three columns for DT_FULL_TREE_XML_VERSION; PMML_TREE is XMLTYPE because the query returns
	 * get_model_details_xml unchanged.
	 */
	private static final String[][] DT_TREE_XML_COLUMNS = {
		{ MODEL_SCHEMA, VARCHAR2 }, 
		{ MODEL_NAME, VARCHAR2 },
		{ PMML_TREE, XMLTYPE },
	};

	/**
	 * Gives one output row per pairing of a target value with one of its conditionals, because the
	 * query joins each T row with TABLE(T.conditionals).
	 */
	private static final String[][] NB_PROBABILITIES_COLUMNS = {
		{ MODEL_SCHEMA, VARCHAR2 },
		{ MODEL_NAME, VARCHAR2 }, 
		{ TARGET_ATTRIBUTE_NAME, VARCHAR2 },
		{ TARGET_ATTRIBUTE_STR_VALUE, VARCHAR2 },
		{ TARGET_ATTRIBUTE_NUM_VALUE, NUMBER },
		{ PRIOR_PROBABILITY, NUMBER },
		{ ATTRIBUTE_NAME, VARCHAR2 },
		{ ATTRIBUTE_SUBNAME, VARCHAR2 },
		{ ATTRIBUTE_STR_VALUE, VARCHAR2 },
		{ ATTRIBUTE_NUM_VALUE, NUMBER },
		{ CONDITIONAL_PROBABILITY, NUMBER },
	};
	
	/**
	 * Column table for MODEL_SIGNATURE; these columns come from all_mining_model_attributes rather
	 * than from a per-model details function.
	 */
	private static final String[][] MODEL_SIGNATURE = { 
		{ MODEL_SCHEMA, VARCHAR2 },
		{ MODEL_NAME, VARCHAR2 }, 
		{ ATTRIBUTE_NAME, VARCHAR2 }, 
		{ ATTRIBUTE_TYPE, VARCHAR2 }, 
		{ DATA_TYPE, VARCHAR2 }, 
		{ DATA_LENGTH, NUMBER }, 
		{ DATA_PRECISION, NUMBER }, 
		{ DATA_SCALE, NUMBER }, 
		{ USAGE_TYPE, VARCHAR2 }, 
		{ TARGET, VARCHAR2 } 
	};

	/**
	 * Shared by SVMC_COEFFICIENTS and AD_COEFFICIENTS, which also share SVMC_COEFFICIENTS_QUERY;
	 * there is one row per entry of each class's attribute_set.
	 */
	private static final String[][] SVMC_COEFFICIENTS_COLUMNS = { 
		{ MODEL_SCHEMA, VARCHAR2 }, 
		{ MODEL_NAME, VARCHAR2 }, 
		{ CLASS, VARCHAR2 }, 
		{ ATTRIBUTE_NAME, VARCHAR2 }, 
		{ ATTRIBUTE_SUBNAME, VARCHAR2 }, 
		{ ATTRIBUTE_VALUE, VARCHAR2 }, 
		{ COEFFICIENT, NUMBER }, 
	};
	
	/**
	 * The GLMC and GLMR tables are identical apart from the CLASS column, and both of their
	 * queries read GET_MODEL_DETAILS_GLM.
	 */
	private static final String[][] GLMC_COEFFICIENTS_COLUMNS = { 
		{ MODEL_SCHEMA, VARCHAR2 }, 
		{ MODEL_NAME, VARCHAR2 }, 
		{ CLASS, VARCHAR2 }, 
		{ ATTRIBUTE_NAME, VARCHAR2 }, 
		{ ATTRIBUTE_SUBNAME, VARCHAR2 }, 
		{ ATTRIBUTE_VALUE, VARCHAR2 }, 
		{ COEFFICIENT, NUMBER }, 
		{ STD_ERROR, NUMBER }, 
		{ TEST_STATISTIC, NUMBER }, 
		{ P_VALUE, NUMBER }, 
		{ VIF, NUMBER }, 
		{ STD_COEFFICIENT, NUMBER }, 
		{ LOWER_COEFF_LIMIT, NUMBER }, 
		{ UPPER_COEFF_LIMIT, NUMBER },
		{ EXP_COEFFICIENT, BINARY_DOUBLE }, 
		{ EXP_LOWER_COEFF_LIMIT, BINARY_DOUBLE }, 
		{ EXP_UPPER_COEFF_LIMIT, BINARY_DOUBLE }

	};
	
	private static final String[][] GLMR_COEFFICIENTS_COLUMNS = { 
		{ MODEL_SCHEMA, VARCHAR2 }, 
		{ MODEL_NAME, VARCHAR2 }, 
		{ ATTRIBUTE_NAME, VARCHAR2 }, 
		{ ATTRIBUTE_SUBNAME, VARCHAR2 }, 
		{ ATTRIBUTE_VALUE, VARCHAR2 }, 
		{ COEFFICIENT, NUMBER }, 
		{ STD_ERROR, NUMBER }, 
		{ TEST_STATISTIC, NUMBER }, 
		{ P_VALUE, NUMBER }, 
		{ VIF, NUMBER }, 
		{ STD_COEFFICIENT, NUMBER }, 
		{ LOWER_COEFF_LIMIT, NUMBER }, 
		{ UPPER_COEFF_LIMIT, NUMBER },
		{ EXP_COEFFICIENT, BINARY_DOUBLE }, 
		{ EXP_LOWER_COEFF_LIMIT, BINARY_DOUBLE }, 
		{ EXP_UPPER_COEFF_LIMIT, BINARY_DOUBLE }

	};
	
	/**
	 * Holds only the model columns plus name/value pairs, one row per global detail of each model.
	 */
	private static final String[][] GLOBAL_DETAILS_COLUMNS = { 
		{ MODEL_SCHEMA, VARCHAR2 }, 
		{ MODEL_NAME, VARCHAR2 }, 
		{ GLOBAL_DETAIL_NAME, VARCHAR2 }, 
		{ GLOBAL_DETAIL_VALUE, NUMBER }, 

	};
	
	/**
	 * Both diagnostics queries cast case_id to VARCHAR2(4000), so CASE_ID is VARCHAR2 here and in
	 * the GLMR table whatever type the diagnostics table holds.
	 */
	private static final String[][] GLMC_ROW_DIAGNOSTICS_COLUMNS = { 
		{ MODEL_SCHEMA, VARCHAR2 }, 
		{ MODEL_NAME, VARCHAR2 }, 
		{ CASE_ID, VARCHAR2 }, 
		{ TARGET_VALUE, VARCHAR2 }, 
		{ TARGET_VALUE_PROB, NUMBER }, 
		{ HAT, NUMBER }, 
		{ WORKING_RESIDUAL, NUMBER }, 
		{ PEARSON_RESIDUAL, NUMBER }, 
		{ DEVIANCE_RESIDUAL, NUMBER }, 
		{ C, NUMBER }, 
		{ CBAR, NUMBER }, 
		{ DIFDEV, NUMBER }, 
		{ DIFCHISQ, NUMBER }, 

	};
	
	/**
	 * The regression variant: TARGET_VALUE is NUMBER, and PREDICTED_VALUE takes the place of the
	 * class probability.
	 */
	private static final String[][] GLMR_ROW_DIAGNOSTICS_COLUMNS = { 
		{ MODEL_SCHEMA, VARCHAR2 }, 
		{ MODEL_NAME, VARCHAR2 }, 
		{ CASE_ID, VARCHAR2 }, 
		{ TARGET_VALUE, NUMBER }, 
		{ PREDICTED_VALUE, NUMBER }, 
		{ HAT, NUMBER }, 
		{ RESIDUAL, NUMBER }, 
		{ STD_ERR_RESIDUAL, NUMBER }, 
		{ STUDENTIZED_RESIDUAL, NUMBER }, 
		{ PRED_RES, NUMBER }, 
		{ COOKS_D, NUMBER },
	};

	/**
	 * For CLUSTER_DETAILS; the query's DISTINCT leaves one row per cluster, with IS_LEAF as a
	 * one-character flag.
	 */
	private static final String[][] CLUS_FULL_TREE_COLUMNS = { 
		{ MODEL_SCHEMA, VARCHAR2 }, 
		{ MODEL_NAME, VARCHAR2 }, 
		{ ID, NUMBER },
		{ CLUSTER_ID, VARCHAR2 },
		{ RECORD_COUNT, NUMBER},
		{ DISPERSION, NUMBER },
		{ PARENT, NUMBER }, 
		{ TREE_LEVEL, NUMBER}, 
		{ IS_LEAF, VARCHAR2 }, 
	};

	/**
	 * For CLUSTER_RULES; one row per antecedent attribute of each cluster rule that also has a
	 * centroid entry.
	 */
	private static final String[][] CLUS_RULE_COLUMNS = { 
		{ MODEL_SCHEMA, VARCHAR2 }, 
		{ MODEL_NAME, VARCHAR2 }, 
		{ ID, NUMBER },
		{ CLUSTER_ID, VARCHAR2 },
		{ RULE_ID, NUMBER },
		{ RULE_SUPPORT, NUMBER }, 
		{ RULE_CONFIDENCE, NUMBER }, 
		{ ATTRIBUTE_NAME, VARCHAR2 }, 
		{ ATTRIBUTE_SUBNAME, VARCHAR2 },
		{ ATTR_RULE_COMPONENT, VARCHAR2 },
		{ ATTRIBUTE_CONFIDENCE, NUMBER },
		{ ATTRIBUTE_SUPPORT, NUMBER },
		{ CENTROID_VALUE, VARCHAR2 },
	};

	/**
	 * For CLUSTER_ATTRIBUTE_HISTOGRAMS; one row per histogram bin of each attribute in each
	 * cluster.
	 */
	private static final String[][] CLUS_ATTRIBUTE_HISTOGRAM_COLUMNS = { 
		{ MODEL_SCHEMA, VARCHAR2 }, 
		{ MODEL_NAME, VARCHAR2 }, 
		{ ID, NUMBER },
		{ CLUSTER_ID, VARCHAR2 },
		{ ATTRIBUTE_NAME, VARCHAR2 }, 
		{ ATTRIBUTE_SUBNAME, VARCHAR2 },
		{ BIN_ID, NUMBER },
		{ LOWER_BOUND, NUMBER }, 
		{ UPPER_BOUND, NUMBER }, 
		{ LABEL, VARCHAR2 }, 
		{ COUNT, NUMBER },
	};

	/**
	 * For AR_RULES_STRING_VERSION; one row per rule, keyed by rule_id in ID. The query's unquoted
	 * consequent_items alias folds to upper case and so matches CONSEQUENT_ITEMS.
	 */
	private static final String[][] ASSOC_RULE_COLUMNS = { 
		{ MODEL_SCHEMA, VARCHAR2 }, 
		{ MODEL_NAME, VARCHAR2 }, 
		{ ID, NUMBER },
		{ ANTECEDENT_ITEMS, VARCHAR2 },
		{ CONSEQUENT_ITEMS, VARCHAR2 }, 
		{ SUPPORT, NUMBER },
		{ CONFIDENCE, NUMBER }, 
		{ LIFT, NUMBER },
		{ ANTECEDENT_SUPPORT, NUMBER },
		{ CONSEQUENT_SUPPORT, NUMBER },
		{ LENGTH, NUMBER }, 
	};
	
	/**
	 * For AR_FREQUENT_ITEM_SETS_TRANSACTIONAL_VERSION; there is one row per item, so an itemset's
	 * ID and SUPPORT repeat over NUMBER_OF_ITEMS rows.
	 */
	private static final String[][] ASSOC_ITEMSET_COLUMNS = { 
		{ MODEL_SCHEMA, VARCHAR2 }, 
		{ MODEL_NAME, VARCHAR2 }, 
		{ ID, NUMBER },
		{ SUPPORT, NUMBER }, 
		{ NUMBER_OF_ITEMS, NUMBER },
		{ ATTRIBUTE_NAME, VARCHAR2 }, 
		{ ATTRIBUTE_SUBNAME, VARCHAR2 },
		{ ATTRIBUTE_STR_VALUE, VARCHAR2 },
		{ ATTRIBUTE_NUM_VALUE, NUMBER }, 
	};

	/**
	 * For NMF_DETAILS_TRANSACTIONAL_VERSION; one row per attribute entry of each feature.
	 */
	private static final String[][] NMF_COEFFICIENTS_COLUMNS = { 
		{ MODEL_SCHEMA, VARCHAR2 }, 
		{ MODEL_NAME, VARCHAR2 },
		{ ID, NUMBER }, 
		{ FEATURE_ID, VARCHAR2 },
		{ ATTRIBUTE_NAME, VARCHAR2 }, 
		{ ATTRIBUTE_SUBNAME, VARCHAR2 }, 
		{ ATTRIBUTE_VALUE, VARCHAR2 }, 
		{ COEFFICIENT, NUMBER }, 
	};

	// ===============================================
	// SQL fragments
	// ===============================================
	
	private static final String SELECTED_ATTRIBUTES_QUERY = "select <ATTRIBUTE_LIST> from (<MODEL_DETAILS_QUERY>)";

	/**
	 * The only template that uses <MODEL_LIST>, and it reads all models in one query. It matches
	 * concat(owner, model_name), so each list entry is the schema and name joined with nothing
	 * between them: schema A with model B1 must appear as 'AB1'.
	 */
	private static final String MODEL_SIGNATURE_QUERY = 
	"SELECT owner as \"<MODEL_SCHEMA>\",\n"
	+ "  model_name as \"<MODEL_NAME>\",\n"
 	+ "  attribute_name as \"<ATTRIBUTE_NAME>\",\n"
 	+ "  attribute_type as \"<ATTRIBUTE_TYPE>\",\n"
 	+ "  data_type as \"<DATA_TYPE>\",\n"
 	+ "  data_length as \"<DATA_LENGTH>\",\n"
 	+ "  data_precision as \"<DATA_PRECISION>\",\n"
 	+ "  data_scale as \"<DATA_SCALE>\",\n"
 	+ "  usage_type as \"<USAGE_TYPE>\",\n"
 	+ "  target as \"<TARGET>\"\n"
 	+ "FROM all_mining_model_attributes\n"
    + " where concat(owner,model_name) in (<MODEL_LIST>)";
	
	/**
	 * Parses each model's PMML. The XMLTable emits one pred row per tree Node with its parent id,
	 * score, counts, and first and second predicate; lessOrEqual and greaterThan become <= and >,
	 * set values gain parentheses, and &quot; entities become quotes. CONNECT BY without START
	 * WITH gives every node one row per ancestor-or-self predicate, and row_number keeps, per
	 * field and operator, the one with the highest rid. A second CONNECT BY chains the kept
	 * predicates with sys_connect_by_path, and the longest chain per node survives. rtrim treats '
	 * AND' as a character set, and each predicate's closing parenthesis stops it.
	 */
	private static final String DT_FULL_TREE_QUERY =
"SELECT TO_CHAR(pid)  AS \"PARENT_NODE_ID\",\n"
+ "    TO_CHAR(nid)                                        AS \"NODE_ID\",\n"
+ "    rownum                                     AS \"PROFILE_ID\",\n"
+ "    score                                      AS \"PREDICTION\",\n"
+ "    rec                                        AS \"RECORD_COUNT\",\n"
+ "    pred_count                                 AS \"PREDICTION_COUNT\",\n"
+ "    total_rec_count                            AS \"TOTAL_RECORD_COUNT\",\n"
+ "    pred_count / rec                           AS \"CONFIDENCE\",\n"
+ "    rec        / total_rec_count               AS \"SUPPORT\",\n"
+ "    rule_pred                                  AS \"LOCAL_RULE\",\n"
+ "    surr_pred                                  AS \"LOCAL_SURROGATE\",\n"
+ "    rtrim(REPLACE(full_rule,'$O$D$M$'),' AND') AS \"FULL_SIMPLE_RULE\",\n"
+ "    CAST(is_leaf AS VARCHAR2(3))            AS \"IS_LEAF_NODE\",\n"
+ "    CAST('<MODEL_SCHEMA_VALUE>' AS VARCHAR2(30))  AS \"MODEL_SCHEMA\",\n"
 + "    CAST('<MODEL_NAME_VALUE>' AS VARCHAR2(30))  AS \"MODEL_NAME\"\n"
 + "  FROM\n"
 + "    (SELECT row_number() over (partition BY nid order by rn DESC) rn,\n"
 + "      pid,\n"
 + "      nid,\n"
 + "      rec,\n"
 + "      score,\n"
 + "      rule_pred,\n"
 + "      surr_pred,\n"
 + "      full_rule,\n"
 + "      is_leaf,\n"
 + "      pred_count,\n"
 + "      total_rec_count\n"
 + "    FROM\n"
 + "      (SELECT rn,\n"
 + "        pid,\n"
 + "        nid,\n"
 + "        rec,\n"
 + "        score,\n"
 + "        rule_pred,\n"
 + "        surr_pred,\n"
 + "        sys_connect_by_path(pred, '$O$D$M$') full_rule,\n"
 + "        is_leaf,\n"
 + "        pred_count,\n"
 + "        total_rec_count\n"
 + "      FROM\n"
 + "        (SELECT row_number() over (partition BY nid order by rid) rn,\n"
 + "          pid,\n"
 + "          nid,\n"
 + "          rec,\n"
 + "          score,\n"
 + "          rule_pred,\n"
 + "          surr_pred,\n"
 + "          nvl2(pred,pred\n"
 + "          || ' AND ',NULL) pred ,\n"
 + "          is_leaf,\n"
 + "          pred_count,\n"
 + "          total_rec_count\n"
 + "        FROM\n"
 + "          (SELECT rid,\n"
 + "            pid,\n"
 + "            nid,\n"
 + "            rec,\n"
 + "            score,\n"
 + "            rule_pred,\n"
 + "            surr_pred,\n"
 + "            DECODE(rn, 1, pred, NULL) pred,\n"
 + "            is_leaf,\n"
 + "            pred_count,\n"
 + "            total_rec_count\n"
 + "          FROM\n"
 + "            (SELECT rid,\n"
 + "              nid,\n"
 + "              rec,\n"
 + "              score,\n"
 + "              pid,\n"
 + "              rule_pred,\n"
 + "              surr_pred,\n"
 + "              nvl2(root_op, '('\n"
 + "              || root_field\n"
 + "              || ' '\n"
 + "              || root_op\n"
 + "              || ' '\n"
 + "              || root_value\n"
 + "              || ')', NULL) pred,\n"
 + "              row_number() over (partition BY nid, root_field, root_op order by rid DESC) rn,\n"
 + "              is_leaf,\n"
 + "              pred_count,\n"
 + "              total_rec_count\n"
 + "            FROM\n"
 + "              (SELECT connect_by_root(parent_node_id) rid,\n"
 + "                child_node_id nid,\n"
 + "                rec,\n"
 + "                score,\n"
 + "                connect_by_root(rule_field) root_field,\n"
 + "                connect_by_root(rule_op) root_op,\n"
 + "                connect_by_root(rule_value) root_value,\n"
 + "                nvl2(rule_op, '('\n"
 + "                || rule_field\n"
 + "                || ' '\n"
 + "                || rule_op\n"
 + "                || ' '\n"
 + "                || rule_value\n"
 + "                || ')', NULL) rule_pred,\n"
 + "                nvl2(surr_op, '('\n"
 + "                || surr_field\n"
 + "                || ' '\n"
 + "                || surr_op\n"
 + "                || ' '\n"
 + "                || surr_value\n"
 + "                || ')', NULL) surr_pred,\n"
 + "                parent_node_id pid,\n"
 + "                CONNECT_BY_ISLEAF is_leaf,\n"
 + "                pred_count,\n"
 + "                total_rec_count\n"
 + "              FROM\n"
 + "                (SELECT parent_node_id,\n"
 + "                  child_node_id,\n"
 + "                  rec,\n"
 + "                  score,\n"
 + "                  rule_field,\n"
 + "                  surr_field,\n"
 + "                  rule_op,\n"
 + "                  surr_op,\n"
 + "                  REPLACE(REPLACE(rule_value,'&quot; &quot;', ''', '''),'&quot;', '''') rule_value,\n"
 + "                  REPLACE(REPLACE(surr_value,'&quot; &quot;', ''', '''),'&quot;', '''') surr_value,\n"
 + "                  pred_count,\n"
 + "                  total_rec_count\n"
 + "                FROM\n"
 + "                  (SELECT parent_node_id,\n"
 + "                    child_node_id,\n"
 + "                    rec,\n"
 + "                    score,\n"
 + "                    rule_field,\n"
 + "                    surr_field,\n"
 + "                    DECODE(rule_op,'lessOrEqual','<=','greaterThan','>',rule_op) rule_op,\n"
 + "                    DECODE(rule_op,'in','('\n"
 + "                    ||rule_value\n"
 + "                    ||')',rule_value) rule_value,\n"
 + "                    DECODE(surr_op,'lessOrEqual','<=','greaterThan','>',surr_op) surr_op,\n"
 + "                    DECODE(surr_op,'in','('\n"
 + "                    ||surr_value\n"
 + "                    ||')',surr_value) surr_value,\n"
 + "                    pred_count,\n"
 + "                    total_rec_count\n"
 + "                  FROM\n"
 + "                    (SELECT *\n"
 + "                    FROM XMLTable(\n"
 + "                      'for $n in /PMML/TreeModel//Node "
 + "let $rf := if (count($n/CompoundPredicate) > 0) then $n/CompoundPredicate/*[1]/@field else if (count($n/SimplePredicate) > 0) then $n/SimplePredicate/@field else $n/SimpleSetPredicate/@field "
 + "let $ro := if (count($n/CompoundPredicate) > 0) then if ($n/CompoundPredicate/*[1] instance of element(SimplePredicate)) then $n/CompoundPredicate/*[1]/@operator else if ($n/CompoundPredicate/*[1] instance of element(SimpleSetPredicate)) then (\"in\") else () else if (count($n/SimplePredicate) > 0) then $n/SimplePredicate/@operator else if (count($n/SimpleSetPredicate) > 0) then (\"in\") else () "
 + "let $rv := if (count($n/CompoundPredicate) > 0) then if ($n/CompoundPredicate/*[1] instance of element(SimplePredicate)) then $n/CompoundPredicate/*[1]/@value else $n/CompoundPredicate/*[1]/Array/text() else if (count($n/SimplePredicate) > 0) then $n/SimplePredicate/@value else $n/SimpleSetPredicate/Array/text() "
 + "let $sf := if (count($n/CompoundPredicate) > 0) then $n/CompoundPredicate/*[2]/@field else () "
 + "let $so := if (count($n/CompoundPredicate) > 0) then if ($n/CompoundPredicate/*[2] instance of element(SimplePredicate)) then $n/CompoundPredicate/*[2]/@operator else if ($n/CompoundPredicate/*[2] instance of element(SimpleSetPredicate)) then (\"in\") else () else () "
 + "let $sv := if (count($n/CompoundPredicate) > 0) then if ($n/CompoundPredicate/*[2] instance of element(SimplePredicate)) then $n/CompoundPredicate/*[2]/@value else $n/CompoundPredicate/*[2]/Array/text() else () "
 + "let $pcn := $n/ScoreDistribution[@value = $n/@score] "
 + "let $pc := $pcn/@recordCount "
 + "let $rtn := /PMML/TreeModel//Node[@id=0] "
 + "let $trc := $rtn/@recordCount "
 + "return <pred id=\"{$n/../@id}\" score=\"{$n/@score}\" rec=\"{$n/@recordCount}\" cid=\"{$n/@id}\" rf=\"{$rf}\" ro=\"{$ro}\" rv=\"{$rv}\" sf=\"{$sf}\" so=\"{$so}\" sv=\"{$sv}\" pc=\"{$pc}\" trc=\"{$trc}\" />'\n"
 + "                      passing dbms_data_mining.get_model_details_xml('<GET_MODEL_NAME>') COLUMNS parent_node_id NUMBER PATH '/pred/@id', child_node_id NUMBER PATH '/pred/@cid', rec NUMBER PATH '/pred/@rec', score VARCHAR2(4000) PATH '/pred/@score', rule_field VARCHAR2(4000) PATH '/pred/@rf', rule_op VARCHAR2(20) PATH '/pred/@ro', rule_value VARCHAR2(4000) PATH '/pred/@rv', surr_field VARCHAR2(4000) PATH '/pred/@sf', surr_op VARCHAR2(20) PATH '/pred/@so', surr_value VARCHAR2(4000) PATH '/pred/@sv', pred_count NUMBER PATH '/pred/@pc', total_rec_count NUMBER PATH '/pred/@trc')\n"
 + "                    ) X\n"
 + "                  )\n"
 + "                )\n"
 + "                CONNECT BY PRIOR child_node_id = parent_node_id\n"
 + "              )\n"
 + "            )\n"
 + "          )\n"
 + "        )\n"
 + "        CONNECT BY PRIOR rn = rn - 1\n"
 + "      AND PRIOR nid         = nid\n"
 + "        START WITH rn       = 1\n"
 + "      )\n"
 + "    )\n"
 + "  WHERE rn    = 1  <LEAF_NODES_ONLY_QUERY> \n"
 + "  ORDER BY node_id\n";

	/**
	 * Appended after WHERE rn = 1. The is_leaf there is CONNECT_BY_ISLEAF from the hierarchical
	 * walk, which is 1 for nodes with no child rows, so only leaf nodes remain.
	 */
	private static final String DT_LEAF_NODES_ONLY_QUERY = " AND IS_LEAF = 1 ";

	/**
	 * Builds one SimpleRule per leaf Node (a Node with no Node children) in a WITH subquery named
	 * after the model, keeping a leaf only when $a/../../Node is non-empty. When $a/../../../Node
	 * is also non-empty, local:parent_node gathers the predicates of the leaf and every ancestor,
	 * taking only the first child of a surrogate CompoundPredicate. The two eliminate functions
	 * then drop repeated predicates on the same field and operator, keeping the one that matches
	 * the last. Otherwise only the leaf's own predicates are used. xmlquery renders each predicate
	 * followed by a DMandDM marker, and the REPLACE chain turns the markers into 'and ', trims the
	 * final one and renames both operators.
	 */
	private static final String DT_LEAF_PROFILE_QUERY =
			"with \"<MODEL_NAME_VALUE>\" as (SELECT * FROM\n" +
			"XMLTABLE('\n" +
			"declare function local:parent_node($e as element()*) as element()*\n" +
			"{\n" +
			"  for $n in $e\n"+
			"    return\n"+
			"    <dummy id=\"{$n/@id}\">\n"+
			"      {local:parent_node($n/../../Node[@id=$n/../@id])}\n"+
			"      {$n/SimplePredicate}\n"+
			"      {$n/SimpleSetPredicate}\n"+
			"      {\n"+
			"        if ($n/CompoundPredicate/@booleanOperator=\"surrogate\") then\n"+
			"          $n/CompoundPredicate/*[1]\n"+
			"        else\n"+
			"          $n/CompoundPredicate\n"+
			"      }\n"+
			"    </dummy>/*\n"+
			"}; declare function local:eliminate_duplicate_SimplePredicates($e as\n"+
			"element()*) as element()*\n"+
			"{\n"+
			"  for $all in $e/*\n"+
			"  return\n"+
			"    <dummy>\n"+
			"    {\n" +
			"   if (count($e/SimplePredicate[@field=$all/@field and\n"+
			"@operator=$all/@operator]) > 1) then\n"+
			"      if ($all/@value = $e/SimplePredicate[@field=$all/@field and\n"+
			"@operator=$all/@operator][last()]/@value) then\n"+
			"        $all\n"+
			"      else ()\n"+
			"    else\n"+
			"      $all\n    }\n    </dummy>/*\n}; declare function local:eliminate_duplicate_SimpleSetPredicates($e as\n"+
			"element()*) as element()*\n"+
			"{\n"+
			"  for $all in $e/*\n"+
			"  return\n"+
			"    <dummy>\n"+
			"    {\n"+
			"    if (count($e/SimpleSetPredicate[@field=$all/@field and\n"+
			"@booleanOperator=$all/@booleanOperator]) > 1) then\n"+
			"      if ($all/Array is $e/SimpleSetPredicate[@field=$all/@field and\n"+
			"@booleanOperator=$all/@booleanOperator][last()]/Array) then\n"+
			"        $all\n"+
			"      else ()\n"+
			"    else\n"+
			"      $all\n"+
			"    }\n"+
			"    </dummy>/*\n}; for $a at $i in /PMML/TreeModel//Node[not(Node)]\n"+
			"      where count($a/../../Node) > 0\n"+
			"    return\n"+
			"      if (count($a/../../../Node) > 0) then\n"+
			"        <SimpleRule id=\"{$i}\" score=\"{$a/@score}\"\n"+
			"recordCount=\"{$a/@recordCount}\">\n"+
			"          <CompoundPredicate booleanOperator=\"and\">\n"+
			"          {local:eliminate_duplicate_SimpleSetPredicates(\n"+
			"            <dummy>\n"+
			"              {local:eliminate_duplicate_SimplePredicates(\n"+
			"                <dummy>\n"+
			"                  {local:parent_node($a)}\n"+
			"                </dummy>\n              )}\n"+
			"            </dummy>\n"+
			"          )}\n"+
			"          </CompoundPredicate>\n"+
			"          {$a/ScoreDistribution}\n"+
			"        </SimpleRule>\n"+
			"      else\n"+
			"    <SimpleRule id=\"{$i}\" score=\"{$a/@score}\"\n"+
			"recordCount=\"{$a/@recordCount}\">\n"+
			"      {$a/SimplePredicate}\n"+
			"      {$a/SimpleSetPredicate}\n"+
			"      {\n"+
			"        if ($a/CompoundPredicate/@booleanOperator=\"surrogate\") then\n"+
			"          $a/CompoundPredicate/*[1]\n"+
			"        else\n"+
			"          $a/CompoundPredicate\n"+
			"      }\n"+
			"      {$a/ScoreDistribution}\n"+
			"    </SimpleRule>\n"+
	        "' PASSING dbms_data_mining.get_model_details_xml('<GET_MODEL_NAME>')\n"+
			"COLUMNS\n"+
			"    \"PROFILE_ID\" FOR ORDINALITY,\n"+
			"    \"RECORD_COUNT\" NUMBER PATH '/SimpleRule/@recordCount',\n"+
			"    \"DESCRIPTION\" XMLType PATH '.'\n"+
			"))\n"+
			"\n select  '<MODEL_SCHEMA_VALUE>'  as \"<MODEL_SCHEMA>\", \n '<MODEL_NAME_VALUE>'  as \"<MODEL_NAME>\", \n"+
			"        profile_id as \"<PROFILE_ID>\",\n"+
			"       prediction as \"<PREDICTION>\",\n"+
			"       support as \"<SUPPORT>\",\n"+
			"       confidence as \"<CONFIDENCE>\",\n"+
			"       full_rule as \"<FULL_SIMPLE_RULE>\"\n"+
			"from (select profile_id, predicted_value as prediction, support, confidence, \n"+
			"replace(replace(replace(rtrim(extractvalue(description, '/text()'), \n" +
			"'DMandDM ' || chr(10)), 'DMandDM ', 'and '), 'greaterThan', '>'), \n" +
			"'lessOrEqual', '<=') full_rule \n"+
			"from (\n"+
			"select\n"+
			"  profile_id,\n"+
			"  extractvalue(description, '/SimpleRule/@score') predicted_value,\n"+
			"  record_count/tot.sum_rec_count support,\n"+
			"  extractvalue(description, '/SimpleRule/ScoreDistribution[@value=\"' ||\n"+
			"extractvalue(description, '/SimpleRule/@score') ||\n"+
			"'\"]/@recordCount')/record_count confidence,\n"+
			"  xmlquery('\n"+
			"  for $n in /SimpleRule/child::node() return\n"+
			"    if ($n instance of element(CompoundPredicate)) then\n" +
			"      for $i in $n/* return\n"+
			"        if ($i instance of element(SimplePredicate)) then\n"+
			"          concat(\n"+
			"            string($i/@field),string('' ''),\n"+
			"            string($i/@operator),string('' ''),\n"+
			"            string($i/@value),string('' DMandDM '')\n"+
			"          )\n"+
			"        else if ($i instance of element(SimpleSetPredicate)) then\n"+
			"          concat(\n"+
			"            string($i/@field),string('' ''),\n"+
			"            string($i/@booleanOperator),string('' (''),\n"+
			"            string($i/Array/text()),string('') DMandDM '')\n"+
			"          )\n"+
			"        else\n"+
			"          string('''')\n"+
			"    else if ($n instance of element(SimplePredicate)) then\n"+
			"      concat(\n"+
			"        string($n/@field),string('' ''),\n"+
			"        string($n/@operator),string('' ''),\n"+
			"        string($n/@value),string('' DMandDM '')\n"+
			"      )\n"+
			"    else if ($n instance of element(SimpleSetPredicate)) then\n"+
			"      concat(\n"+
			"        string($n/@field),string('' ''),\n"+
			"        string($n/@booleanOperator),string('' (''),\n"+
			"        string($n/Array/text()),string('') DMandDM '')\n"+
			"      )\n"+
			"    else\n"+
			"      string('''')\n"+
			"  ' PASSING description RETURNING CONTENT\n"+
			") description \n"+
			"from\n"+
			"  \"<MODEL_NAME_VALUE>\",\n"+
			"  (select sum(record_count) sum_rec_count from \"<MODEL_NAME_VALUE>\") tot))\n";

	/**
	 * Gives one row per model holding the raw PMML document from get_model_details_xml; FROM dual
	 * makes it a single-row select.
	 */
	private static final String DT_FULL_TREE_XML_QUERY = 
			"SELECT CAST('<MODEL_SCHEMA_VALUE>' AS VARCHAR2(30)) as \"<MODEL_SCHEMA>\",\n    CAST('<MODEL_NAME_VALUE>' AS VARCHAR2(30)) as \"<MODEL_NAME>\",\n    dbms_data_mining.get_model_details_xml('<GET_MODEL_NAME>') as \"<PMML_TREE>\"\n       FROM dual";

	/**
	 * Joins each target row T with its conditionals collection C, so the prior probability repeats
	 * on every conditional row of the same target value.
	 */
	private static final String NB_PROBABILITIES_QUERY = 
			"SELECT CAST('<MODEL_SCHEMA_VALUE>' AS VARCHAR2(30)) as \"<MODEL_SCHEMA>\",\n"
		+ "   CAST('<MODEL_NAME_VALUE>' AS VARCHAR2(30)) as \"<MODEL_NAME>\",  \n"
		+ "   T.TARGET_ATTRIBUTE_NAME as \"<TARGET_ATTRIBUTE_NAME>\",\n"		
		+ "   T.TARGET_ATTRIBUTE_STR_VALUE as \"<TARGET_ATTRIBUTE_STR_VALUE>\",\n"		
		+ "   T.TARGET_ATTRIBUTE_NUM_VALUE as \"<TARGET_ATTRIBUTE_NUM_VALUE>\",\n"		
		+ "   T.PRIOR_PROBABILITY as \"<PRIOR_PROBABILITY>\",\n"		
		+ "   C.ATTRIBUTE_NAME as \"<ATTRIBUTE_NAME>\",\n"		
		+ "   C.ATTRIBUTE_SUBNAME as \"<ATTRIBUTE_SUBNAME>\",\n"		
		+ "   C.ATTRIBUTE_STR_VALUE as \"<ATTRIBUTE_STR_VALUE>\",\n"		
		+ "   C.ATTRIBUTE_NUM_VALUE as \"<ATTRIBUTE_NUM_VALUE>\",\n"
		+ "   C.CONDITIONAL_PROBABILITY as \"<CONDITIONAL_PROBABILITY>\" \n"
		+ "FROM TABLE(DBMS_DATA_MINING.GET_MODEL_DETAILS_NB('<GET_MODEL_NAME>')) T,\n"
		+ "TABLE(T.conditionals) C";
	
	// SVM and AD
	private static final String SVMC_COEFFICIENTS_QUERY =
			"SELECT CAST('<MODEL_SCHEMA_VALUE>' AS VARCHAR2(30)) as \"<MODEL_SCHEMA>\",\n"
			+ "     CAST('<MODEL_NAME_VALUE>' AS VARCHAR2(30)) as \"<MODEL_NAME>\",  \n"
			+ "     t.class as \"<CLASS>\",\n"
			+ "     s.attribute_name as \"<ATTRIBUTE_NAME>\",\n"
			+ "     s.attribute_subname as \"<ATTRIBUTE_SUBNAME>\",\n"
			+ "     s.attribute_value as \"<ATTRIBUTE_VALUE>\",\n"
			+ "     s.coefficient as \"<COEFFICIENT>\"\n"
			+ "   FROM TABLE(dbms_data_mining.get_model_details_svm('<GET_MODEL_NAME>')) t,\n"
			+ "     TABLE(t.attribute_set) s";

	// GLMC
	private static final String GLMC_COEFFICIENTS_QUERY =
			"SELECT CAST('<MODEL_SCHEMA_VALUE>' AS VARCHAR2(30)) as \"<MODEL_SCHEMA>\",\n"
		+ "     CAST('<MODEL_NAME_VALUE>' AS VARCHAR2(30)) as \"<MODEL_NAME>\",\n" 
		+ "     t.class as \"<CLASS>\",\n"
		+ "     t.attribute_name as \"<ATTRIBUTE_NAME>\",\n"
		+ "     t.attribute_subname as \"<ATTRIBUTE_SUBNAME>\",\n"
		+ "     t.attribute_value as \"<ATTRIBUTE_VALUE>\",\n"
		+ "     t.coefficient as \"<COEFFICIENT>\",\n"
		+ "     t.std_error as \"<STD_ERROR>\",\n"
		+ "     t.test_statistic as \"<TEST_STATISTIC>\",\n"
		+ "     t.p_value as \"<P_VALUE>\",\n"
		+ "     t.vif as \"<VIF>\",\n"
		+ "     t.std_coefficient as \"<STD_COEFFICIENT>\",\n"
		+ "     t.lower_coeff_limit as \"<LOWER_COEFF_LIMIT>\",\n"
		+ "     t.upper_coeff_limit as \"<UPPER_COEFF_LIMIT>\",\n"
		+ "     t.exp_coefficient as \"<EXP_COEFFICIENT>\",\n"
		+ "     t.exp_lower_coeff_limit as \"<EXP_LOWER_COEFF_LIMIT>\",\n"
		+ "     t.exp_upper_coeff_limit as \"<EXP_UPPER_COEFF_LIMIT>\"\n"
		+ "   FROM TABLE(dbms_data_mining.GET_MODEL_DETAILS_GLM('<GET_MODEL_NAME>')) t";
	
	/**
	 * Gives one row per name/value pair returned by GET_MODEL_DETAILS_GLOBAL.
	 */
	private static final String GLOBAL_DETAILS_QUERY =
			"SELECT CAST('<MODEL_SCHEMA_VALUE>'  AS VARCHAR2(30)) as \"<MODEL_SCHEMA>\",\n"
		+ "      CAST('<MODEL_NAME_VALUE>' AS VARCHAR2(30)) as \"<MODEL_NAME>\",\n" 
		+ "      T.global_detail_name as \"<GLOBAL_DETAIL_NAME>\",\n"
		+ "      T.global_detail_value as \"<GLOBAL_DETAIL_VALUE>\" \n"
		+ "      FROM TABLE(DBMS_DATA_MINING.GET_MODEL_DETAILS_GLOBAL('<GET_MODEL_NAME>')) T";
	
	// GLMR
	private static final String GLMR_COEFFICIENTS_QUERY =
			"SELECT CAST('<MODEL_SCHEMA_VALUE>' AS VARCHAR2(30)) as \"<MODEL_SCHEMA>\",\n"
		+ "     CAST('<MODEL_NAME_VALUE>' AS VARCHAR2(30)) as \"<MODEL_NAME>\",\n" 
		+ "     t.attribute_name as \"<ATTRIBUTE_NAME>\",\n"
		+ "     t.attribute_subname as \"<ATTRIBUTE_SUBNAME>\",\n"
		+ "     t.attribute_value as \"<ATTRIBUTE_VALUE>\",\n"
		+ "     t.coefficient as \"<COEFFICIENT>\",\n"
		+ "     t.std_error as \"<STD_ERROR>\",\n"
		+ "     t.test_statistic as \"<TEST_STATISTIC>\",\n"
		+ "     t.p_value as \"<P_VALUE>\",\n"
		+ "     t.vif as \"<VIF>\",\n"
		+ "     t.std_coefficient as \"<STD_COEFFICIENT>\",\n"
		+ "     t.lower_coeff_limit as \"<LOWER_COEFF_LIMIT>\",\n"
		+ "     t.upper_coeff_limit as \"<UPPER_COEFF_LIMIT>\",\n"
		+ "     t.exp_coefficient as \"<EXP_COEFFICIENT>\",\n"
		+ "     t.exp_lower_coeff_limit as \"<EXP_LOWER_COEFF_LIMIT>\",\n"
		+ "     t.exp_upper_coeff_limit as \"<EXP_UPPER_COEFF_LIMIT>\"\n"
		+ "   FROM TABLE(dbms_data_mining.GET_MODEL_DETAILS_GLM('<GET_MODEL_NAME>')) t";

	/**
	 * Reads a diagnostics table rather than a details function. "<TABLE_NAME>" is filled per model
	 * in addModelsByUnion from rowDiagnosticsTableNames and stays a quoted identifier, so the name
	 * must match the table's case exactly.
	 */
	private static final String GLMC_ROW_DIAGNOSTICS_QUERY =
			"SELECT CAST('<MODEL_SCHEMA_VALUE>' AS VARCHAR2(30)) as \"<MODEL_SCHEMA>\",\n"
		+ "     CAST('<MODEL_NAME_VALUE>' AS VARCHAR2(30)) as \"<MODEL_NAME>\",\n" 
		+ "     CAST(case_id AS VARCHAR2(4000)) as \"<CASE_ID>\", \n"
		+ "     target_value as \"<TARGET_VALUE>\",\n"
		+ "     target_value_prob as \"<TARGET_VALUE_PROB>\", \n"
		+ "     hat as \"<HAT>\", \n"
		+ "     working_residual as \"<WORKING_RESIDUAL>\", \n"
		+ "     pearson_residual as \"<PEARSON_RESIDUAL>\",\n"
		+ "     deviance_residual as \"<DEVIANCE_RESIDUAL>\",\n"
		+ "     c  as \"<C>\",\n"
		+ "     cbar as \"<CBAR>\", \n"
		+ "     difdev as \"<DIFDEV>\",\n"
		+ "     difchisq as \"<DIFCHISQ>\"\n"
		+ "from \"<TABLE_NAME>\"";
	
	/**
	 * Uses the same layout and table lookup as the GLMC diagnostics query, with regression
	 * columns.
	 */
	private static final String GLMR_ROW_DIAGNOSTICS_QUERY =
			"SELECT CAST('<MODEL_SCHEMA_VALUE>' AS VARCHAR2(30)) as \"<MODEL_SCHEMA>\",\n"
		+ "     CAST('<MODEL_NAME_VALUE>' AS VARCHAR2(30)) as \"<MODEL_NAME>\",\n" 
		+ "     CAST(case_id  AS VARCHAR2(4000)) as \"<CASE_ID>\", \n"
		+ "     target_value as \"<TARGET_VALUE>\",\n"
		+ "     predicted_value as \"<PREDICTED_VALUE>\", \n"
		+ "     hat as \"<HAT>\", \n"
		+ "     residual as \"<RESIDUAL>\", \n"
		+ "     std_err_residual as \"<STD_ERR_RESIDUAL>\",\n"
		+ "     studentized_residual as \"<STUDENTIZED_RESIDUAL>\",\n"
		+ "     pred_res  as \"<PRED_RES>\",\n"
		+ "     cooks_d as \"<COOKS_D>\" \n"		
		+ "from \"<TABLE_NAME>\"";

	/**
	 * The (+) outer join to each cluster's child collection keeps clusters without children; their
	 * chl.id is null and they get '1'. A cluster with children 2 and 3 yields two identical rows
	 * flagged '0', which DISTINCT reduces to one.
	 */
	private static final String CLUS_FULL_TREE_QUERY = 
			"SELECT DISTINCT CAST('<MODEL_SCHEMA_VALUE>' AS VARCHAR2(30)) as \"<MODEL_SCHEMA>\",\n"
		+ "     CAST('<MODEL_NAME_VALUE>' AS VARCHAR2(30)) as \"<MODEL_NAME>\",\n"
		+ "     t.id as \"<ID>\",\n"
		+ "     t.cluster_id as \"<CLUSTER_ID>\",\n"
		+ "     t.record_count as \"<RECORD_COUNT>\",\n"
		+ "     t.dispersion as \"<DISPERSION>\",\n"
		+ "     t.parent as \"<PARENT>\",\n"
		+ "     t.tree_level as \"<TREE_LEVEL>\",\n"
		+ "     CAST(CASE WHEN chl.id IS NULL \n"
		+ "         THEN '1'  \n"
		+ "         ELSE '0' END AS VARCHAR2(1)) as \"<IS_LEAF>\" \n"
		+ "    FROM (SELECT * FROM TABLE(dbms_data_mining.<GET_MODEL_DETAILS_CLUSTER_ALGO_FUNCTION>('<GET_MODEL_NAME>'))) t, \n"
		+ "         table(t.child)(+) chl";

	/**
	 * Joins each cluster's rule antecedents to its centroid entries on attribute name and subname,
	 * comparing null subnames as a single space so that two nulls match. CENTROID_VALUE uses
	 * MODE_VALUE when present and MEAN otherwise. In ATTR_RULE_COMPONENT a null string or numeric
	 * value adds nothing, since concatenating null yields the other operand.
	 */
	private static final String CLUS_RULE_QUERY = 
			"SELECT CAST('<MODEL_SCHEMA_VALUE>' AS VARCHAR2(30)) as \"<MODEL_SCHEMA>\", \n"
			+ "     CAST('<MODEL_NAME_VALUE>' AS VARCHAR2(30)) as \"<MODEL_NAME>\", \n"
			+ "     a.id as \"<ID>\", \n"
			+ "     a.cluster_id as \"<CLUSTER_ID>\",  \n"
			+ "     a.rule.rule_id as \"<RULE_ID>\",  \n"
			+ "     a.rule.rule_confidence as \"<RULE_CONFIDENCE>\",  \n"
			+ "     a.rule.rule_support as \"<RULE_SUPPORT>\",  \n"
			+ "     rl_ant.attribute_name as \"<ATTRIBUTE_NAME>\", \n"
			+ "     rl_ant.attribute_subname as \"<ATTRIBUTE_SUBNAME>\", \n"
			+ "     (rl_ant.conditional_operator || ' ' || rl_ant.attribute_str_value ||rl_ant.attribute_num_value) as \"<ATTR_RULE_COMPONENT>\", \n"
			+ "     rl_ant.ATTRIBUTE_CONFIDENCE as \"<ATTRIBUTE_CONFIDENCE>\", \n"
			+ "     rl_ant.ATTRIBUTE_SUPPORT as \"<ATTRIBUTE_SUPPORT>\", \n"
			+ "     NVL(cent.MODE_VALUE, cent.MEAN) as \"<CENTROID_VALUE>\" \n"
			+ "FROM \n"
			+ "  (SELECT * FROM TABLE(dbms_data_mining.<GET_MODEL_DETAILS_CLUSTER_ALGO_FUNCTION>('<GET_MODEL_NAME>')) \n"
			+ "  ) a, \n"
			+ "  TABLE(a.rule.antecedent) rl_ant, \n"
			+ "  TABLE(a.centroid) cent \n"
			+ "WHERE rl_ant.attribute_name=cent.attribute_name AND \n"
			+ "      nvl(rl_ant.attribute_subname,' ')=nvl(cent.attribute_subname,' ') \n";

	/**
	 * Gives one row per histogram bin per cluster, taken from the histogram collection of each
	 * cluster row.
	 */
	private static final String CLUS_ATTRIBUTE_HISTOGRAM_QUERY = 
			"SELECT CAST('<MODEL_SCHEMA_VALUE>' AS VARCHAR2(30)) as \"<MODEL_SCHEMA>\", \n"
			+ "     CAST('<MODEL_NAME_VALUE>' AS VARCHAR2(30)) as \"<MODEL_NAME>\", \n"
			+ "     a.id as \"<ID>\", \n"
			+ "     a.cluster_id as \"<CLUSTER_ID>\",  \n"
			+ "     hist.attribute_name as \"<ATTRIBUTE_NAME>\", \n"
			+ "     hist.attribute_subname as \"<ATTRIBUTE_SUBNAME>\", \n"
			+ "     hist.bin_id as \"<BIN_ID>\", \n"
			+ "     hist.lower_bound as \"<LOWER_BOUND>\", \n"
			+ "     hist.upper_bound as \"<UPPER_BOUND>\", \n"
			+ "     hist.label as \"<LABEL>\", \n"
			+ "     hist.count as \"<COUNT>\" \n"
			+ "FROM \n"
			+ "  (SELECT * FROM TABLE(dbms_data_mining.<GET_MODEL_DETAILS_CLUSTER_ALGO_FUNCTION>('<GET_MODEL_NAME>')) \n"
			+ "  ) a, \n"
			+ "  TABLE(a.histogram) hist \n";

	/**
	 * Antecedents are joined to one line per rule. XMLAGG builds <V> elements, the entity and tag
	 * replacements turn them into a ", "-separated list, and ' IN ' is turned into a space. Because
	 * the antecedent and consequent collections are cross joined, each rule repeats over several
	 * rows. MAX and AVG reduce those repeats to one value per rule_id.
	 */
	private static final String ASSOC_RULE_QUERY = 
			"SELECT CAST('<MODEL_SCHEMA_VALUE>' AS VARCHAR2(30)) as \"<MODEL_SCHEMA>\", \n"
			+ "     CAST('<MODEL_NAME_VALUE>' AS VARCHAR2(30)) as \"<MODEL_NAME>\", \n"
			+ "     AR.rule_id as \"<ID>\", \n"
			+ "     REPLACE(REPLACE(REPLACE(REPLACE( REPLACE(REPLACE(EXTRACT(XMLELEMENT(\"R\", XMLAGG( XMLELEMENT(\"V\", NVL2( ant_pred.attribute_subname, ant_pred.attribute_name || '.' || ant_pred.attribute_subname, ant_pred.attribute_name) || ' ' || ant_pred.conditional_operator || ' ' \n"
			+ "         ||ant_pred.attribute_str_value\n"
			+ "         ||ant_pred.attribute_num_value))), '/R/V').getstringval(),'&gt;','>'),'&lt;','<'), '</V><V>',', '),' IN ',' '),'<V>', ''),'</V>','') AS <ANTECEDENT_ITEMS>, \n"
			+ "     MAX(NVL2( cons_pred.attribute_subname, cons_pred.attribute_name || '.' || cons_pred.attribute_subname, cons_pred.attribute_name) || ' ' || cons_pred.conditional_operator || ' ' \n"
			+ "         ||cons_pred.attribute_str_value\n"
			+ "         ||cons_pred.attribute_num_value) consequent_items,\n"
			+ "     AVG(ar.rule_support) AS <SUPPORT>,\n"
			+ "     AVG(ar.rule_confidence) AS <CONFIDENCE>,\n"
			+ "     AVG(ar.rule_lift) AS <LIFT>,\n"
			+ "     AVG(ar.antecedent_support) AS <ANTECEDENT_SUPPORT>,\n"
			+ "     AVG(ar.consequent_support) AS <CONSEQUENT_SUPPORT>,\n"
			+ "     AVG(ar.number_of_items) AS <LENGTH>\n"
			+ " FROM TABLE(dbms_data_mining.get_association_rules('<GET_MODEL_NAME>')) AR, \n"
			+ "  TABLE(AR.antecedent) ant_pred ,  TABLE(AR.consequent) cons_pred\n"
			+ " GROUP BY AR.rule_id \n";
	
	/**
	 * Passes NULL as the second and third arguments of get_frequent_itemsets and joins each
	 * itemset row with its items collection.
	 */
	private static final String ASSOC_ITEMSET_QUERY = 
			"SELECT CAST('<MODEL_SCHEMA_VALUE>' AS VARCHAR2(30)) as \"<MODEL_SCHEMA>\", \n"
			+ "     CAST('<MODEL_NAME_VALUE>' AS VARCHAR2(30)) as \"<MODEL_NAME>\", \n"
			+ "     itemset_id as \"<ID>\", \n"
			+ "     support as \"<SUPPORT>\", \n"
			+ "     number_of_items as \"<NUMBER_OF_ITEMS>\", \n"
			+ "     item.attribute_name as \"<ATTRIBUTE_NAME>\", \n"
			+ "     item.attribute_subname as \"<ATTRIBUTE_SUBNAME>\", \n"
			+ "     item.attribute_num_value as \"<ATTRIBUTE_NUM_VALUE>\", \n"
			+ "     item.attribute_str_value as \"<ATTRIBUTE_STR_VALUE>\" \n"
			+ "     FROM TABLE(dbms_data_mining.get_frequent_itemsets('<GET_MODEL_NAME>',   NULL,   NULL)) t, \n"
			+ "     TABLE(t.items) item \n";

	/**
	 * Joins each feature row with its attribute_set collection, the same way the SVM template
	 * does.
	 */
	private static final String NMF_COEFFICIENTS_QUERY =
			"SELECT CAST('<MODEL_SCHEMA_VALUE>' AS VARCHAR2(30)) as \"<MODEL_SCHEMA>\",\n"
			+ "  CAST('<MODEL_NAME_VALUE>' AS VARCHAR2(30)) as \"<MODEL_NAME>\",  \n"
			+ "     t.feature_id as \"<ID>\",\n"
			+ "     t.mapped_feature_id as \"<FEATURE_ID>\",\n"
			+ "     s.attribute_name as \"<ATTRIBUTE_NAME>\",\n"
			+ "     s.attribute_subname as \"<ATTRIBUTE_SUBNAME>\",\n"
			+ "     s.attribute_value as \"<ATTRIBUTE_VALUE>\",\n"
			+ "     s.coefficient as \"<COEFFICIENT>\"\n"
			+ "   FROM TABLE(dbms_data_mining.get_model_details_nmf('<GET_MODEL_NAME>')) t,\n"
			+ "     TABLE(t.attribute_set) s";

	
	// ==================================================================
	// Public methods
	// ==================================================================

	/** Prevents instantiation. */
	private ModelDetailsExtract() {
	}

	/**
	 * 
	 * @param miningDetailsType
	 *            Type of the details needed.
	 * @return List of the columns of the extract. The result depends on the
	 *         details type, e.g. DT needs other columns than the Linear
	 *         Regression classifier.
	 */
	public static List<OutputAttributeType> getOutputColumnList(ModelDetailType miningDetailsType) {
		// Stays null when the type matches none of the branches below, and the empty list is then
		// returned.
		String[][] outputColumnNames = null;
		List<OutputAttributeType> columnList = new ArrayList();

		// A null type gets the empty list rather than an exception.
		if (miningDetailsType == null) {
			return columnList;
		}
		
		// Both tree variants share one table because they run the same template and differ only in
		// the leaf filter.
		if (miningDetailsType.equals(ModelDetailType.DT_FULL_TREE)
				|| miningDetailsType.equals(ModelDetailType.DT_LEAF_NODES_ONLY)) {
			outputColumnNames = DT_FULL_TREE_COLUMNS;

		} else if (miningDetailsType.equals(ModelDetailType.DT_LEAF_NODES_ONLY_PROFILE_VERSION)) {
			outputColumnNames = DT_PROFILE_COLUMNS;
		} else if (miningDetailsType.equals(ModelDetailType.DT_FULL_TREE_XML_VERSION)) {
			outputColumnNames = DT_TREE_XML_COLUMNS;
		} else if (miningDetailsType.equals(ModelDetailType.MODEL_SIGNATURE)) {
			outputColumnNames = MODEL_SIGNATURE;
		} else if (miningDetailsType.equals(ModelDetailType.NB_PAIR_PROBABILITIES)) {
			outputColumnNames = NB_PROBABILITIES_COLUMNS;
		} else if (miningDetailsType.equals(ModelDetailType.SVMC_COEFFICIENTS) ||
				   miningDetailsType.equals(ModelDetailType.AD_COEFFICIENTS)) {
			// AD_COEFFICIENTS reuses the SVM table, matching its shared template.
			outputColumnNames = SVMC_COEFFICIENTS_COLUMNS;
		} else if (miningDetailsType.equals(ModelDetailType.GLMC_COEFFICIENTS_AND_STATISTICS)) {
			outputColumnNames = GLMC_COEFFICIENTS_COLUMNS;
		} else if (miningDetailsType.equals(ModelDetailType.GLMR_COEFFICIENTS_AND_STATISTICS)) {
			outputColumnNames = GLMR_COEFFICIENTS_COLUMNS;
		} else if (miningDetailsType.equals(ModelDetailType.GLMC_ROW_DIAGNOSTICS)) {
			outputColumnNames = GLMC_ROW_DIAGNOSTICS_COLUMNS;
		} else if (miningDetailsType.equals(ModelDetailType.GLMR_ROW_DIAGNOSTICS)) {
			outputColumnNames = GLMR_ROW_DIAGNOSTICS_COLUMNS;
		} else if (miningDetailsType.equals(ModelDetailType.GLOBAL_DETAILS)) {
			outputColumnNames = GLOBAL_DETAILS_COLUMNS;
		} else if (miningDetailsType.equals(ModelDetailType.CLUSTER_DETAILS)) {
			outputColumnNames = CLUS_FULL_TREE_COLUMNS;
		} else if (miningDetailsType.equals(ModelDetailType.CLUSTER_RULES)) {
			outputColumnNames = CLUS_RULE_COLUMNS;
		} else if (miningDetailsType.equals(ModelDetailType.CLUSTER_ATTRIBUTE_HISTOGRAMS)) {
			outputColumnNames = CLUS_ATTRIBUTE_HISTOGRAM_COLUMNS;
		} else if (miningDetailsType.equals(ModelDetailType.AR_RULES_STRING_VERSION)) {
			outputColumnNames = ASSOC_RULE_COLUMNS;
		} else if (miningDetailsType.equals(ModelDetailType.AR_FREQUENT_ITEM_SETS_TRANSACTIONAL_VERSION)) {
			outputColumnNames = ASSOC_ITEMSET_COLUMNS;
		} else if (miningDetailsType.equals(ModelDetailType.NMF_DETAILS_TRANSACTIONAL_VERSION)) {
			outputColumnNames = NMF_COEFFICIENTS_COLUMNS;
		} 
		
		// Skips generateCollection for types that have no table.
		if (outputColumnNames != null) {
			// generateCollection receives the chosen table and the empty list, and its return
			// value becomes the result.
			columnList = generateCollection(outputColumnNames, columnList);
		}

		return columnList;
	}

	/**
	 * 
	 * @return Extract SQL generated from the templates depending on the mining
	 *         details type.
	 */
	public static String generateSQL(ModelDetailType miningDetailsType, List<RefModelType> models,
			List<AttributeType> atttributeList, Map<String, String> rowDiagnosticsTableNames) {
		// Returned unchanged when the first step throws, so a failure at the template lookup gives
		// "".
		String resultSQL = "";

		try {
			// Computed first because addColumnAlias needs it. A null type passes here with an
			// empty list and then throws at the template lookup, which the catch below handles.
			List<OutputAttributeType> columns = ModelDetailsExtract.getOutputColumnList(miningDetailsType);
			// An unmatched type yields "", which the later steps still wrap.
			resultSQL = getMiningDetailsSQLTemplate(miningDetailsType);
			// Works on the bare template, before the outer select is added.
			resultSQL = addColumnAlias(resultSQL, atttributeList, columns);
			// With attributes MODEL_NAME and COEFFICIENT, the text becomes select
			// "MODEL_NAME",\n"COEFFICIENT" from (<template>). Placeholders still inside the
			// template are filled by the model steps that follow.
			resultSQL = addSelectedColumns(resultSQL, atttributeList);
			// Signatures read all models in one query through the IN list; every type in the next
			// list is repeated per model instead.
			if (miningDetailsType.equals(ModelDetailType.MODEL_SIGNATURE)) {
				resultSQL = addModels(resultSQL, models);
			} else if (miningDetailsType.equals(ModelDetailType.DT_FULL_TREE) 
					|| miningDetailsType.equals(ModelDetailType.DT_LEAF_NODES_ONLY) 
					|| miningDetailsType.equals(ModelDetailType.DT_LEAF_NODES_ONLY_PROFILE_VERSION)
					|| miningDetailsType.equals(ModelDetailType.DT_FULL_TREE_XML_VERSION)
					|| miningDetailsType.equals(ModelDetailType.NB_PAIR_PROBABILITIES)
					|| miningDetailsType.equals(ModelDetailType.SVMC_COEFFICIENTS)
					|| miningDetailsType.equals(ModelDetailType.GLMC_COEFFICIENTS_AND_STATISTICS)
					|| miningDetailsType.equals(ModelDetailType.GLMR_COEFFICIENTS_AND_STATISTICS)
					|| miningDetailsType.equals(ModelDetailType.GLOBAL_DETAILS)
					|| miningDetailsType.equals(ModelDetailType.GLMR_ROW_DIAGNOSTICS)
					|| miningDetailsType.equals(ModelDetailType.GLMC_ROW_DIAGNOSTICS)
					|| miningDetailsType.equals(ModelDetailType.CLUSTER_DETAILS)
					|| miningDetailsType.equals(ModelDetailType.CLUSTER_ATTRIBUTE_HISTOGRAMS)
					|| miningDetailsType.equals(ModelDetailType.CLUSTER_RULES)
					|| miningDetailsType.equals(ModelDetailType.AR_RULES_STRING_VERSION)
					|| miningDetailsType.equals(ModelDetailType.AR_FREQUENT_ITEM_SETS_TRANSACTIONAL_VERSION)
					|| miningDetailsType.equals(ModelDetailType.AD_COEFFICIENTS)
					|| miningDetailsType.equals(ModelDetailType.NMF_DETAILS_TRANSACTIONAL_VERSION)) {
				resultSQL = addModelsByUnion(resultSQL, models, miningDetailsType, rowDiagnosticsTableNames);
			} else {
				// Only types outside both lists land here, and only the first model is used.
				resultSQL = addSingleModel(resultSQL, models);
			}
			
		} catch (Exception e) {
			// Shown from the IDE main window with a localized title and message, and nothing is
			// rethrown. If addModelsByUnion throws, resultSQL still holds the wrapped template
			// with its placeholders, and that text is returned.
			ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
					ModelDetailsLrb.get("ERROR_TITLE"),
					ModelDetailsLrb.get("ERROR_MODEL_UPDATE_UNEXPECTED"),
					null);
		}
		return resultSQL;
	}

	/**
	 * Replaces the <MODEL_LIST> variable in sql template.
	 *  
	 * @param sql - sql template
	 * @param models - list of models
	 * @return - result sql
	 */
	private static String addModels(String sql, List<RefModelType> models) {
		// Collects the quoted entries for the IN list.
		StringBuffer buffer = new StringBuffer();
		for (Iterator<RefModelType> iter = models.iterator(); iter.hasNext();) {
			RefModelType model = iter.next();
			// Schema and name are joined before escaping and quoting: schema A with model B1 gives
			// 'AB1', and models (A, B1), (A, B2) give 'AB1',\n'AB2'.
			buffer.append("'"
		        + StringUtils.escapeSingleQuotesForSQL(model.getSchema() + model.getName()) +
		        "'");
			// add new line if not the end of the list
			if (iter.hasNext()) {
				buffer.append(",\n");
			}
		}
		// Only <MODEL_LIST> is replaced, since the signature template has no other model
		// placeholders.
		return StringUtils.getReplacedString(sql, "<" + MODEL_LIST + ">", buffer.toString() );
	}

	/*
	 * Fills the template in once per model and joins the resulting queries
	 * with UNION ALL.
	 */
	private static String addModelsByUnion(String sql, List<RefModelType> models, ModelDetailType miningDetailType, Map<String, String> rowDiagnosticsTableNames) throws Exception {
		// Receives one filled query per model, with separators between them.
		StringBuffer buffer = new StringBuffer();
		for (Iterator<RefModelType> iter = models.iterator(); iter.hasNext();) {
			RefModelType model = iter.next();
			// The opening quotes are part of the escaped text and the closing quote is added
			// afterwards, so schema A with model B1 gives "A"."B1", which the templates place
			// inside single quotes as the function argument.
			String currentModel = 
					StringUtils.escapeSingleQuotesForSQL(
					        "\"" + model.getSchema() + "\".\"" + model.getName())
					+ "\"";
			String currentSql;
			// Each model starts from the same untouched template text, so values filled in for one
			// model never carry into the next.
			currentSql = StringUtils.getReplacedString(sql, "<" + GET_MODEL_NAME + ">", currentModel); 
			currentSql = StringUtils.getReplacedString(currentSql, "<" + MODEL_SCHEMA_VALUE + ">",
					StringUtils.escapeSingleQuotesForSQL(model.getSchema())); 
			currentSql = StringUtils.getReplacedString(currentSql, "<" + MODEL_NAME_VALUE + ">",
					StringUtils.escapeSingleQuotesForSQL(model.getName())); 
			// Only the two diagnostics types need a per-model table name.
			if (miningDetailType.equals(ModelDetailType.GLMC_ROW_DIAGNOSTICS)
					|| miningDetailType.equals(ModelDetailType.GLMR_ROW_DIAGNOSTICS)) {
				// The map is keyed by model name alone, without the schema.
				String tableName = rowDiagnosticsTableNames.get(model.getName());
				// A null or empty entry aborts the whole statement; generateSQL catches the
				// exception and shows it.
				if (tableName == null || tableName.length() == 0) {
					throw new Exception("Model " + model.getName() + " missing row diagnostic table name.");
				}
				// The name is inserted as given, between the template's double quotes.
				currentSql = StringUtils.getReplacedString(currentSql, "<" + ModelDetailsExtract.TABLE_NAME + ">", tableName); 
			}
			// Only the cluster templates contain the algorithm-function placeholder.
			if (miningDetailType.equals(ModelDetailType.CLUSTER_DETAILS) 
					|| miningDetailType.equals(ModelDetailType.CLUSTER_ATTRIBUTE_HISTOGRAMS)
					|| miningDetailType.equals(ModelDetailType.CLUSTER_RULES)) {
				
				// KMEANS selects the KM function, and every other algorithm selects the OC
				// function.
				String fun = model.getMiningAlgorithm().equals(MiningAlgorithmType.KMEANS) ? GET_MODEL_DETAILS_KM : GET_MODEL_DETAILS_OC; 
				currentSql = StringUtils.getReplacedString(currentSql, "<" + GET_MODEL_DETAILS_CLUSTER_ALGO_FUNCTION + ">", fun);
			}

			buffer.append(currentSql);
			
			// With two models the result is q1 \n UNION ALL \n q2. A single model gives its query
			// alone, and an empty list gives "".
			if (iter.hasNext()) {
				buffer.append(" \n UNION ALL \n");
			}
		}
		return buffer.toString();
	}
	
	/*
	 * Fills the template in for the first model: the quoted model name for
	 * <GET_MODEL_NAME>, plus the schema and name values.
	 */
	private static String addSingleModel(String sql, List<RefModelType> models) {
		// An empty list throws here, and generateSQL's catch handles it; models after the first
		// are ignored.
		RefModelType model = models.get(0);

		String currentModel = 
				StringUtils.escapeSingleQuotesForSQL(
      			        "\"" + model.getSchema() + "\".\"" + model.getName())
 				+ "\"";
		// Applies the same three substitutions as addModelsByUnion, without the diagnostics table
		// or cluster function steps.
		String currentSql = StringUtils.getReplacedString(sql, "<" + GET_MODEL_NAME + ">", currentModel); 
		currentSql = StringUtils.getReplacedString(currentSql, "<" + MODEL_SCHEMA_VALUE + ">",
		        StringUtils.escapeSingleQuotesForSQL(model.getSchema())); 
		currentSql = StringUtils.getReplacedString(currentSql, "<" + MODEL_NAME_VALUE + ">",
		        StringUtils.escapeSingleQuotesForSQL(model.getName())); 

		
		return currentSql;
	}

	private static String addSelectedColumns(String sql, List<AttributeType> atttributeList) {

		// Make query :
		// select ATTRIBUTE_LIST from (MODEL_DETAILS_QUERY)
		String resultSQL = StringUtils.getReplacedString(SELECTED_ATTRIBUTES_QUERY, "<" + MODEL_DETAILS_QUERY + ">", sql); 
		
		StringBuffer buffer = new StringBuffer();
		for (Iterator<AttributeType> iter = atttributeList.iterator(); iter.hasNext();) {
			// Reset for each attribute, so it only ever holds one quoted name.
			String columnName = "";
			
			AttributeType attr = iter.next();
			String attrName = attr.getName();
			// A non-empty alias replaces the name, so the outer select refers to the column by its
			// alias.
			if (attr.getAlias() != null && attr.getAlias().length() > 0)
			{
				attrName = attr.getAlias();
			}
			
			// Double quotes make the reference case-sensitive, so the name must match the inner
			// alias exactly.
			columnName += "\"" + attrName + "\"";
			
			buffer.append(columnName);
			
			// add new line if not the end of the list
			if (iter.hasNext()) {
				// The separator goes only between columns.
				buffer.append(",\n");
			}
		}
		
		return StringUtils.getReplacedString(resultSQL, "<" + ATTRIBUTE_LIST + ">", buffer.toString() );
	}
	
	/**
	 * Gets the Query for particular ModelDetailType
	 *  
	 * @param miningDetailType
	 * @return the SQL template, or an empty string for an unknown type
	 */
	private static String getMiningDetailsSQLTemplate(ModelDetailType miningDetailType) {

		// Returned for any type that matches no branch.
		String query = "";

		// Calls equals on the argument, so a null type throws here.
		if (miningDetailType.equals(ModelDetailType.MODEL_SIGNATURE)) {
			query = MODEL_SIGNATURE_QUERY;
		} else if (miningDetailType.equals(ModelDetailType.DT_FULL_TREE) ) {
			// For the full tree the placeholder is removed, leaving only WHERE rn = 1.
			query = StringUtils.getReplacedString(DT_FULL_TREE_QUERY, 
		      		  "<" + LEAF_NODES_ONLY_QUERY + ">",  
		      		  ""); 
		} else if (miningDetailType.equals(ModelDetailType.DT_LEAF_NODES_ONLY)) {
			// For leaves only, the filter becomes WHERE rn = 1 AND IS_LEAF = 1.
			query = StringUtils.getReplacedString(DT_FULL_TREE_QUERY,
		      		  "<" + LEAF_NODES_ONLY_QUERY + ">",  
		      		  DT_LEAF_NODES_ONLY_QUERY); 
		} else if (miningDetailType.equals(ModelDetailType.DT_LEAF_NODES_ONLY_PROFILE_VERSION)) {
			query =  DT_LEAF_PROFILE_QUERY;
		} else if (miningDetailType.equals(ModelDetailType.DT_FULL_TREE_XML_VERSION)) {
			query = DT_FULL_TREE_XML_QUERY;
		} else if (miningDetailType.equals(ModelDetailType.NB_PAIR_PROBABILITIES)) {
			query = NB_PROBABILITIES_QUERY;
		} else if (miningDetailType.equals(ModelDetailType.SVMC_COEFFICIENTS) ||
				   miningDetailType.equals(ModelDetailType.AD_COEFFICIENTS)) {
			// AD_COEFFICIENTS uses the SVM template too.
			query = SVMC_COEFFICIENTS_QUERY;
		} else if (miningDetailType.equals(ModelDetailType.GLMC_COEFFICIENTS_AND_STATISTICS)) {
			query = GLMC_COEFFICIENTS_QUERY;
		} else if (miningDetailType.equals(ModelDetailType.GLMR_COEFFICIENTS_AND_STATISTICS)) {
			query = GLMR_COEFFICIENTS_QUERY;
		} else if (miningDetailType.equals(ModelDetailType.GLMC_ROW_DIAGNOSTICS)) {
			query = GLMC_ROW_DIAGNOSTICS_QUERY;
		} else if (miningDetailType.equals(ModelDetailType.GLMR_ROW_DIAGNOSTICS)) {
			query = GLMR_ROW_DIAGNOSTICS_QUERY;
		} else if (miningDetailType.equals(ModelDetailType.GLOBAL_DETAILS)) {
			query = GLOBAL_DETAILS_QUERY;
		} else if (miningDetailType.equals(ModelDetailType.CLUSTER_DETAILS)) {
			// The three cluster templates keep their algorithm-function placeholder for
			// addModelsByUnion to fill per model.
			query = CLUS_FULL_TREE_QUERY;
		} else if (miningDetailType.equals(ModelDetailType.CLUSTER_RULES)) {
			query = CLUS_RULE_QUERY;
		} else if (miningDetailType.equals(ModelDetailType.CLUSTER_ATTRIBUTE_HISTOGRAMS)) {
			query = CLUS_ATTRIBUTE_HISTOGRAM_QUERY;
		} else if (miningDetailType.equals(ModelDetailType.AR_RULES_STRING_VERSION)) {
			query = ASSOC_RULE_QUERY;
		} else if (miningDetailType.equals(ModelDetailType.AR_FREQUENT_ITEM_SETS_TRANSACTIONAL_VERSION)) {
			query = ASSOC_ITEMSET_QUERY;
		} else if (miningDetailType.equals(ModelDetailType.NMF_DETAILS_TRANSACTIONAL_VERSION)) {
			query = NMF_COEFFICIENTS_QUERY;
		} 
			
		// Every placeholder other than the leaf filter is still present in the returned text.
		return  query;
	}

}
