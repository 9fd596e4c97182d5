/*
 * Gives each algorithm a localized display label from ServerConstantsLrb, which toString returns
 * and fromString maps back through a map filled when the class loads.
 * translateFromODMServerAlgorithm turns a server algorithm name string into one of these labels.
 * translateToODMServerMiningAlgorithm maps a constant to the workflow schema's
 * MiningAlgorithmType. Unlike MiningAlgorithmOptions there is no ALL entry, so each of the eight
 * constants has a case in the switch.
 */
package oracle.dmt.dataminer.server.model;

import java.util.HashMap;
import java.util.Map;

import oracle.dmt.dataminer.server.ServerConstantsLrb;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType;

/**
 * User friendly names for Mining Algorithms.
 */
public enum MiningAlgorithms {
    APRIORI(ServerConstantsLrb.get("ALGO_APRIORI_ASSOCIATION_RULES")),
    DECISION_TREE(ServerConstantsLrb.get("ALGO_DECISION_TREE")),
    GENERALIZED_LINEAR_MODEL(ServerConstantsLrb.get("ALGO_GENERALIZED_LINEAR_MODEL")), 
    KMEANS(ServerConstantsLrb.get("ALGO_KMEANS")),
    NAIVE_BAYES(ServerConstantsLrb.get("ALGO_NAIVE_BAYES")),
    NON_NEGATIVE_MATRIX_FACTORIZATION(ServerConstantsLrb.get("ALGO_NONNEGATIVE_MATRIX_FACTOR")),
    OCLUSTER(ServerConstantsLrb.get("ALGO_O_CLUSTER")),
    SUPPORT_VECTOR_MACHINE(ServerConstantsLrb.get("ALGO_SUPPORT_VECTOR_MACHINE"));
    
    /**
     * Resolved once per constant when the class loads and final afterwards, so a later locale
     * change does not update it.
     */
    private final String translation;
    
    MiningAlgorithms(String s) {
            this.translation = s;
    }
    
    /**
     * Filled in the static block because enum constructors cannot reach static fields; the keys
     * are the translated labels.
     */
    private static final Map<String, MiningAlgorithms> stringToEnum =  new HashMap<String, MiningAlgorithms>();
    
    static { // Initialize map from  translated string to enum constant
        // Runs after all constants exist; if two constants had the same label, only the later one
        // would be kept.
        for (MiningAlgorithms c: values())
        stringToEnum.put(c.toString(), c);
    }
    
    
    /**
     * Returns an MiningAlgorithms based on the translated name. 
     * @param translatedName
     * @return the corresponding MiningAlgorithms that is identified by the given translatedName
     */
    public static MiningAlgorithms fromString(String translatedName) {
            // Exact, case-sensitive match; a null or unknown label returns null.
            return stringToEnum.get(translatedName);
    }
    /**
     * Returns the translated name of this MiningAlgorithms
     * @return translated name
     */
    public String toString() {
            return translation;
    }
    
    /**
     * This function translate the Server's algorithm name to Algorithm name representation than is used by the
     * User interface
     * @param algorithmName
     * @return
     */
    public static String translateFromODMServerAlgorithm(String algorithmName) {
        String algorithmNameInModel = "";        
        // Server names are matched exactly, so "O_CLUSTER" yields the OCLUSTER label and
        // "SUPPORT_VECTOR_MACHINES" yields the SUPPORT_VECTOR_MACHINE label; a null name throws
        // NullPointerException here.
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
        // Names that match no branch return "UNKNOWN:" followed by the input, for example
        // "UNKNOWN:XYZ".
        return algorithmNameInModel;
    }        
   
    /**
     * This function translates the UI mining algorithm name to the Server's defined mining algorithm name
     * @param miningAlgorithm
     * @return
     */
    public static MiningAlgorithmType translateToODMServerMiningAlgorithm(MiningAlgorithms miningAlgorithm) {
        MiningAlgorithmType serverAlgoName = null;
        // Each current constant has a case, so the default branch is reached only by a constant
        // added without one; it then throws AssertionError when assertions are enabled, or the
        // method returns null. A null argument throws NullPointerException.
        switch(miningAlgorithm) {
            case APRIORI:
                serverAlgoName = MiningAlgorithmType.APRIORI_ASSOCIATION_RULES;
                break;
            case DECISION_TREE:
                serverAlgoName = MiningAlgorithmType.DECISION_TREE;
                break;
            case GENERALIZED_LINEAR_MODEL:
                serverAlgoName = MiningAlgorithmType.GENERALIZED_LINEAR_MODEL;
                break;
            case KMEANS:
                serverAlgoName = MiningAlgorithmType.KMEANS;
                break;
            case NAIVE_BAYES:
                serverAlgoName = MiningAlgorithmType.NAIVE_BAYES;
                break;
            case NON_NEGATIVE_MATRIX_FACTORIZATION:
                serverAlgoName = MiningAlgorithmType.NONNEGATIVE_MATRIX_FACTOR;
                break;
            case OCLUSTER:
                serverAlgoName = MiningAlgorithmType.O_CLUSTER;
                break;
            case SUPPORT_VECTOR_MACHINE:
                serverAlgoName = MiningAlgorithmType.SUPPORT_VECTOR_MACHINES;
                break;   
            default:
                assert false : "Invalid Algorithm Type";      
        }     
        return serverAlgoName;        
     }
 }
