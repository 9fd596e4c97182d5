/*
 * Lists the algorithm choices offered for a mining function, plus an ALL entry. Each constant
 * carries a localized display label from ServerConstantsLrb, which toString returns and fromString
 * maps back through a map. Static helpers translate in both directions between these constants and
 * the workflow schema's MiningAlgorithmType, and turn server algorithm name strings into labels of
 * the separate MiningAlgorithms enum. getMiningAlgorithmOptions and getMiningAlgorithmTypes build
 * a list for each function and sort it with the shared EnumComparator, so the order follows
 * toString output and not declaration order. getPreferredAlgorithmOptionForModelDetailsNode picks
 * the default entry for a function.
 */
package oracle.dmt.dataminer.server.model;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.server.ServerConstantsLrb;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType;

public enum MiningAlgorithmOptions {
    
    /**
     * ALL is added only to the classification, regression and clustering lists, and
     * getMiningAlgorithmType is the only helper that maps it to a schema value.
     */
    ALL(ServerConstantsLrb.get("ALGO_ALL_ALGORITHMS")),
    APRIORI(ServerConstantsLrb.get("ALGO_APRIORI_ASSOCIATION_RULES")),
    DECISION_TREE(ServerConstantsLrb.get("ALGO_DECISION_TREE")),
    GENERALIZED_LINEAR_MODEL(ServerConstantsLrb.get("ALGO_GENERALIZED_LINEAR_MODEL")),
    KMEANS(ServerConstantsLrb.get("ALGO_KMEANS")),
    NAIVE_BAYES(ServerConstantsLrb.get("ALGO_NAIVE_BAYES")),
    NON_NEGATIVE_MATRIX_FACTORIZATION(ServerConstantsLrb.get("ALGO_NONNEGATIVE_MATRIX_FACTOR")),
    OCLUSTER(ServerConstantsLrb.get("ALGO_O_CLUSTER")),
    SUPPORT_VECTOR_MACHINE(ServerConstantsLrb.get("ALGO_SUPPORT_VECTOR_MACHINE"));
    
    /**
     * Shared by both list builders; enum static fields are set in source order after all constants
     * are built, so it exists before any sort can run.
     */
    private static EnumComparator comparator= new EnumComparator();
    
    /**
     * Localized label resolved once, when the constant is created; toString and fromString both
     * depend on it.
     */
    private final String translation;
    
    MiningAlgorithmOptions(String s) {
            this.translation = s;
    }
    
    /**
     * Filled in the static block below because an enum constructor cannot use this static map; the
     * keys are translated labels, so lookups depend on the strings of the active locale.
     */
    private static final Map<String, MiningAlgorithmOptions> stringToEnum =  new HashMap<String, MiningAlgorithmOptions>();
    
    static { // Initialize map from  translated string to enum constant
        // If two constants had the same label, the later one in declaration order would replace
        // the earlier entry.
        for (MiningAlgorithmOptions c: values())
        stringToEnum.put(c.toString(), c);
    }
    
    
    /**
     * Returns an MiningAlgorithmOptions based on the translated name. 
     * @param translatedName
     * @return the corresponding MiningAlgorithmOptions that is identified by the given translatedName
     */
    public static MiningAlgorithmOptions fromString(String translatedName) {
            // Exact, case-sensitive HashMap lookup; an unknown or null name returns null.
            return stringToEnum.get(translatedName);
    }
    
    /** 
     * Returns the translated name of this MiningAlgorithmOptions
     * @return translated name
     */
    public String toString() {
            return translation;
    }
    
    /**
     * This function translate the Server's algorithm name to Algorithm Options name representation than is used by the
     * User interface
     * @param algorithmName
     * @return
     */
    public static String translateFromODMServerAlgorithm(String algorithmName) {
        // Input is matched exactly against server names, some of which differ from the constant
        // names ("O_CLUSTER", "SUPPORT_VECTOR_MACHINES", "NONNEGATIVE_MATRIX_FACTOR"). The result
        // is a MiningAlgorithms label, not one of this enum's. A null input throws
        // NullPointerException at the first compareTo.
        String algorithmNameInModel = "";        
        if (algorithmName.compareTo("APRIORI_ASSOCIATION_RULES") == 0)
            algorithmNameInModel = MiningAlgorithms.APRIORI.toString();
        else if (algorithmName.compareTo("DECISION_TREE") == 0)
            algorithmNameInModel = MiningAlgorithms.DECISION_TREE.toString();
        else if ((algorithmName.compareTo("GENERALIZED_LINEAR_MODEL") == 0))
            algorithmNameInModel = MiningAlgorithms.GENERALIZED_LINEAR_MODEL.toString();
        else if (algorithmName.compareTo("KMEANS") == 0)
            algorithmNameInModel = MiningAlgorithms.KMEANS.toString();
        else if (algorithmName.compareTo("NAIVE_BAYES") == 0)
            algorithmNameInModel = MiningAlgorithms.NAIVE_BAYES.toString();
        else if (algorithmName.compareTo("O_CLUSTER") == 0)
            algorithmNameInModel = MiningAlgorithms.OCLUSTER.toString();
        else if (algorithmName.compareTo("SUPPORT_VECTOR_MACHINES") == 0)
            algorithmNameInModel = MiningAlgorithms.SUPPORT_VECTOR_MACHINE.toString();
        else if (algorithmName.compareTo("NONNEGATIVE_MATRIX_FACTOR") == 0)
            algorithmNameInModel = MiningAlgorithms.NON_NEGATIVE_MATRIX_FACTORIZATION.toString();
        else 
            algorithmNameInModel = "UNKNOWN:" + algorithmName; // Should not happen.
        // Any other name, for example "FOO", comes back as "UNKNOWN:FOO" without an exception.
        return algorithmNameInModel;
    }        
   
    /**
     * This function translates the UI mining algorithm name to the Server's defined mining algorithm name
     * @param miningAlgorithm
     * @return
     */
    public static oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType translateToODMServerMiningAlgorithm(MiningAlgorithmOptions miningAlgorithm) {
        // Stays null when no case assigns a value.
        oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType serverAlgoName = null;
        // Switching on a null argument throws NullPointerException.
        switch(miningAlgorithm) {
           case APRIORI:
               serverAlgoName = oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.APRIORI_ASSOCIATION_RULES;
               break;
           case DECISION_TREE:
               serverAlgoName = oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.DECISION_TREE;
               break;
           case GENERALIZED_LINEAR_MODEL:
               serverAlgoName = oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.GENERALIZED_LINEAR_MODEL;
               break;
           case KMEANS:
               serverAlgoName = oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.KMEANS;
               break;
           case NAIVE_BAYES:
               serverAlgoName = oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.NAIVE_BAYES;
               break;
           case NON_NEGATIVE_MATRIX_FACTORIZATION:
               serverAlgoName = oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.NONNEGATIVE_MATRIX_FACTOR;
               break;
           case OCLUSTER:
               serverAlgoName = oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.O_CLUSTER;
               break;
           case SUPPORT_VECTOR_MACHINE:
               serverAlgoName = oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.SUPPORT_VECTOR_MACHINES;
               break;   
           // ALL has no case and ends up here: with assertions enabled it throws AssertionError;
           // otherwise the method returns null.
           default:
               assert false : "Invalid Algorithm Type";      
        }    
        return serverAlgoName;        
     }
    
    
    /**
     * This function return the list of supported algorithm options for the mining function 
     * @param miningFunction
     * @return list of supported Algorithm Options for the mining function
     */
    public static Vector<MiningAlgorithmOptions> getMiningAlgorithmOptions(MiningFunctions miningFunction) {
        // A function that matches no branch below yields an empty list, and a null function throws
        // NullPointerException at the first equals.
        Vector<MiningAlgorithmOptions> supportedAlgorithms = new Vector<MiningAlgorithmOptions>();
        
        if (miningFunction.equals(MiningFunctions.ANOMALY_DETECTION)) {
            supportedAlgorithms.add(MiningAlgorithmOptions.SUPPORT_VECTOR_MACHINE);
        }
        else if(miningFunction.equals(MiningFunctions.ASSOCIATION_RULES)) {
            supportedAlgorithms.add(MiningAlgorithmOptions.APRIORI);
        }
        else if(miningFunction.equals(MiningFunctions.CLASSIFICATION)) {
            supportedAlgorithms.add(MiningAlgorithmOptions.DECISION_TREE);
            supportedAlgorithms.add(MiningAlgorithmOptions.GENERALIZED_LINEAR_MODEL);
            supportedAlgorithms.add(MiningAlgorithmOptions.NAIVE_BAYES);
            supportedAlgorithms.add(MiningAlgorithmOptions.SUPPORT_VECTOR_MACHINE);
            
            // ALL is offered only alongside functions that have more than one algorithm; after
            // sorting, its position depends on its label.
            supportedAlgorithms.add(MiningAlgorithmOptions.ALL);
        }
        else if(miningFunction.equals(MiningFunctions.REGRESSION)) {
            supportedAlgorithms.add(MiningAlgorithmOptions.GENERALIZED_LINEAR_MODEL);
            supportedAlgorithms.add(MiningAlgorithmOptions.SUPPORT_VECTOR_MACHINE);
            supportedAlgorithms.add(MiningAlgorithmOptions.ALL);
        }
        else if(miningFunction.equals(MiningFunctions.CLUSTERING)) {
            supportedAlgorithms.add(MiningAlgorithmOptions.KMEANS);
            supportedAlgorithms.add(MiningAlgorithmOptions.OCLUSTER);
            supportedAlgorithms.add(MiningAlgorithmOptions.ALL);
        }
        else if(miningFunction.equals(MiningFunctions.FEATURE_EXTRACTION)) {
            supportedAlgorithms.add(MiningAlgorithmOptions.NON_NEGATIVE_MATRIX_FACTORIZATION);
        }
        // Sort the collection by display name
        Collections.sort(supportedAlgorithms, comparator);
        
        // The list has been sorted in place by EnumComparator, so for clustering the order of
        // KMEANS, OCLUSTER and ALL is whatever compareTo on their three labels gives.
        return supportedAlgorithms;
    } 
    
    /**
     * Orders any two objects by String.compareTo on their toString values, which is
     * case-sensitive, so uppercase letters sort before lowercase ones; a null argument throws
     * NullPointerException.
     */
    public static class EnumComparator implements Comparator<Object> {  
        public int compare(Object a, Object b) {  
            int cmp = a.toString().compareTo(b.toString());  
            return cmp;  
        }  
    }
    
    /**
     * This funciton returns the preferred algorithm based on the Mining Function for which the Model Details is initialized. 
     * @param miningFunction
     * @return
     */
    public static MiningAlgorithmOptions getPreferredAlgorithmOptionForModelDetailsNode(MiningFunctions miningFunction) {
        // A null function returns null at once, and a function that matches no branch also leaves
        // null.
        MiningAlgorithmOptions algorithmOptions = null;
        
        if(miningFunction == null) {
            return algorithmOptions;
        }
        else if (miningFunction.equals(MiningFunctions.ANOMALY_DETECTION)) {
            algorithmOptions = MiningAlgorithmOptions.SUPPORT_VECTOR_MACHINE;
        }
        else if(miningFunction.equals(MiningFunctions.ASSOCIATION_RULES)) {
            algorithmOptions = MiningAlgorithmOptions.APRIORI;
        }
        else if(miningFunction.equals(MiningFunctions.CLASSIFICATION)) {
            // Functions with several algorithms default to ALL, and single-algorithm functions
            // default to their only entry.
            algorithmOptions = MiningAlgorithmOptions.ALL;
        }
        else if(miningFunction.equals(MiningFunctions.REGRESSION)) {
            algorithmOptions = MiningAlgorithmOptions.ALL; 
        }
        else if(miningFunction.equals(MiningFunctions.CLUSTERING)) {
            algorithmOptions = MiningAlgorithmOptions.ALL;
        }
        else if(miningFunction.equals(MiningFunctions.FEATURE_EXTRACTION)) {
            algorithmOptions = MiningAlgorithmOptions.NON_NEGATIVE_MATRIX_FACTORIZATION;
        }
        return algorithmOptions;
    }
    
    
    /**
     * This function translates the UI algorithm name to the Server's defined algorithm name
     * @param algorithmOptions
     * @return
     */
    public static oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType getMiningAlgorithmType(MiningAlgorithmOptions algorithmOptions) {
        // Unlike translateToODMServerMiningAlgorithm, this maps ALL to the schema's ALL and
        // returns null for a null input instead of failing.
        oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType algorithm = null;
        if(algorithmOptions == null) {
            return algorithm;
        }
        else if (algorithmOptions.equals(MiningAlgorithmOptions.ALL)) {
            algorithm = oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.ALL;
        }
        else if(algorithmOptions.equals(MiningAlgorithmOptions.APRIORI)) {
            algorithm = oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.APRIORI_ASSOCIATION_RULES;
        }
        else if(algorithmOptions.equals(MiningAlgorithmOptions.DECISION_TREE)) {
            algorithm = oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.DECISION_TREE;
        }
        else if(algorithmOptions.equals(MiningAlgorithmOptions.GENERALIZED_LINEAR_MODEL)) {
            algorithm = oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.GENERALIZED_LINEAR_MODEL;
        }
        else if(algorithmOptions.equals(MiningAlgorithmOptions.KMEANS)) {
            algorithm = oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.KMEANS;
        }
        else if(algorithmOptions.equals(MiningAlgorithmOptions.NAIVE_BAYES)) {
            algorithm = oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.NAIVE_BAYES;
        }
        else if(algorithmOptions.equals(MiningAlgorithmOptions.NON_NEGATIVE_MATRIX_FACTORIZATION)) {
            algorithm = oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.NONNEGATIVE_MATRIX_FACTOR;
        }
        else if(algorithmOptions.equals(MiningAlgorithmOptions.OCLUSTER)) {
            algorithm = oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.O_CLUSTER;
        }
        else if(algorithmOptions.equals(MiningAlgorithmOptions.SUPPORT_VECTOR_MACHINE)) {
            algorithm = oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.SUPPORT_VECTOR_MACHINES;
        }
        return algorithm;
    }
    
    
    /**
     * This function translates the server's algorithm name to UI defined algorithm name
     * @param miningAlgorithmType
     * @return
     */
    public static MiningAlgorithmOptions getMiningAlgorithmType(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType miningAlgorithmType) {
        // Reverse of the overload above, chosen by argument type; a null input or a schema value
        // not listed returns null.
        MiningAlgorithmOptions algorithm = null;
        if(miningAlgorithmType == null) {
            return algorithm;
        }
        else if (miningAlgorithmType.equals(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.ALL)) {
            algorithm = MiningAlgorithmOptions.ALL;
        }
        else if(miningAlgorithmType.equals(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.APRIORI_ASSOCIATION_RULES)) {
            algorithm = MiningAlgorithmOptions.APRIORI;
        }
        else if(miningAlgorithmType.equals(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.DECISION_TREE)) {
            algorithm = MiningAlgorithmOptions.DECISION_TREE;
        }
        else if(miningAlgorithmType.equals(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.GENERALIZED_LINEAR_MODEL)) {
            algorithm = MiningAlgorithmOptions.GENERALIZED_LINEAR_MODEL;
        }
        else if(miningAlgorithmType.equals(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.KMEANS)) {
            algorithm = MiningAlgorithmOptions.KMEANS;
        }
        else if(miningAlgorithmType.equals(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.NAIVE_BAYES)) {
            algorithm = MiningAlgorithmOptions.NAIVE_BAYES;
        }
        else if(miningAlgorithmType.equals(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.NONNEGATIVE_MATRIX_FACTOR)) {
            algorithm = MiningAlgorithmOptions.NON_NEGATIVE_MATRIX_FACTORIZATION;
        }
        else if(miningAlgorithmType.equals(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.O_CLUSTER)) {
            algorithm = MiningAlgorithmOptions.OCLUSTER;
        }
        else if(miningAlgorithmType.equals(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.SUPPORT_VECTOR_MACHINES)) {
            algorithm = MiningAlgorithmOptions.SUPPORT_VECTOR_MACHINE;
        }
        return algorithm;
    }
    
    
    /**
     * This function returns the list of supported algorithms for a mining function 
     * @param miningFunction
     * @return
     */
    public static Vector<oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType> getMiningAlgorithmTypes(MiningFunctions miningFunction) {
        // Mirrors getMiningAlgorithmOptions using schema values, so both lists have to change
        // together when a function gains an algorithm; a null function throws NullPointerException
        // here.
        Vector<oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType> supportedAlgorithms = new Vector<oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType>();
        
        if(miningFunction.equals(MiningFunctions.ANOMALY_DETECTION)) {
            supportedAlgorithms.add(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.SUPPORT_VECTOR_MACHINES);
        }
        else if(miningFunction.equals(MiningFunctions.ASSOCIATION_RULES)) {
            supportedAlgorithms.add(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.APRIORI_ASSOCIATION_RULES);
        }
        else if(miningFunction.equals(MiningFunctions.CLASSIFICATION)) {
            supportedAlgorithms.add(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.DECISION_TREE);
            supportedAlgorithms.add(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.GENERALIZED_LINEAR_MODEL);
            supportedAlgorithms.add(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.NAIVE_BAYES);
            supportedAlgorithms.add(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.SUPPORT_VECTOR_MACHINES);
            
            supportedAlgorithms.add(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.ALL);
        }
        else if(miningFunction.equals(MiningFunctions.REGRESSION)) {
            supportedAlgorithms.add(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.GENERALIZED_LINEAR_MODEL);
            supportedAlgorithms.add(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.SUPPORT_VECTOR_MACHINES);
            supportedAlgorithms.add(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.ALL);
        }
        else if(miningFunction.equals(MiningFunctions.CLUSTERING)) {
            supportedAlgorithms.add(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.KMEANS);
            supportedAlgorithms.add(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.O_CLUSTER);
            supportedAlgorithms.add(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.ALL);
        }
        else if(miningFunction.equals(MiningFunctions.FEATURE_EXTRACTION)) {
            supportedAlgorithms.add(oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType.NONNEGATIVE_MATRIX_FACTOR);
        }
        // Sort the collection by display name
        Collections.sort(supportedAlgorithms, comparator);
        
        // Sorted by the toString output of the schema values, which is separate from this enum's
        // display labels, so this order need not match the options list.
        return supportedAlgorithms;
    }
}
