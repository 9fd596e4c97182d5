/*
 * Holds the general description of one mining model: owner, name, mining function, algorithm,
 * creation date, build duration, size, comments and target attribute. The is-methods classify a
 * model by comparing the stored algorithm or mining function string exactly against fixed
 * identifiers, so callers can branch on the kind of model. The shared _NONE instance describes a
 * model that has not been built. Its empty strings make those checks answer false instead of
 * throwing.
 */
package oracle.dmt.dataminer.server.model;

import java.math.BigDecimal;
import java.sql.Date;

public class ModelGeneralDescription
{
 
    /**
     * All fields start null. The constructor fills every one except _targetAttributeName, which
     * stays null until setTargetAttributeName is called.
     */
    String _owner = null;
    String _modelName = null;
    String _miningFunction = null;
    String _algorithm = null;
    Date _creationDate = null;
    BigDecimal _buildDuration = null;
    BigDecimal _modelSize = null;
    String _comments = null;
    String _targetAttributeName = null;

    /**
     * Its model name is the ModelLrb text for MODEL_NOT_BUILT; the creation date is null and the
     * duration and size are zero. It is one shared object with public setters, so changing a field
     * on it changes it for every user.
     */
    public static final ModelGeneralDescription _NONE = 
        new ModelGeneralDescription("", ModelLrb.get("MODEL_NOT_BUILT"), "", "", null, BigDecimal.ZERO, BigDecimal.ZERO, "");

    /**
     * Assigns the arguments as given, without null checks.
     */
    public ModelGeneralDescription(String owner, String modelName, String miningFunction, String algorithm, Date creationDate, 
                                   BigDecimal buildDuration, BigDecimal modelSize, String comments)
    {
        _owner = owner;
        _modelName = modelName;
        _miningFunction = miningFunction;
        _algorithm = algorithm;
        _creationDate = creationDate;
        _buildDuration = buildDuration;
        _modelSize = modelSize;
        _comments = comments;
    }
    
    public boolean matchesRepositoryModel( oracle.dmt.dataminer.repository.Model model ) {
        boolean equivalent = true;
        
        return equivalent;
    }

    // helper methods
    public boolean isDecisionTreeAlgorithm() {
        // Each algorithm check calls equals on getAlgorithm(), so it throws NullPointerException
        // when the algorithm is null. The match is exact and case-sensitive, so decision_tree
        // gives false.
        return getAlgorithm().equals("DECISION_TREE");
    }


    public boolean isNaiveBayesAlgorithm() {
        return getAlgorithm().equals("NAIVE_BAYES");
    }


    public boolean isAdaptiveBayesNetworkAlgorithm() {
        return getAlgorithm().equals("ADAPTIVE_BAYES_NETWORK");
    }


    public boolean isSupportVectorMachinesAlgorithm() {
        return getAlgorithm().equals("SUPPORT_VECTOR_MACHINES");
    }


    public boolean isKmeansAlgorithm() {
        return getAlgorithm().equals("KMEANS");
    }


    public boolean isOClusterAlgorithm() {
        return getAlgorithm().equals("O_CLUSTER");
    }


    public boolean isNonnegativeMatrixFactorAlgorithm() {
        return getAlgorithm().equals("NONNEGATIVE_MATRIX_FACTOR");
    }


    public boolean isAPrioriAssociationRulesAlgorithm() {
        return getAlgorithm().equals("APRIORI_ASSOCIATION_RULES");
    }
    
    public boolean isMinimumDescriptionLengthAlgorithm() {
        return getAlgorithm().equals("MINIMUM_DESCRIPTION_LENGTH");
    }
    
    public boolean isGeneralizedLinearModelAlgorithm() {
        return getAlgorithm().equals("GENERALIZED_LINEAR_MODEL");
    }


    public boolean isClassificationModel() {
        // The function checks work the same way on the mining function string. For a model whose
        // function is CLASSIFICATION, only this check returns true, and a null function throws.
        return getMiningFunction().equals("CLASSIFICATION");
    }


    public boolean isRegressionModel() {
        return getMiningFunction().equals("REGRESSION");
    }

    public boolean isClusteringModel() {
        return getMiningFunction().equals("CLUSTERING");
    }

    public boolean isAttributeImportanceModel() {
        return getMiningFunction().equals("ATTRIBUTE_IMPORTANCE");
    }
    
    public boolean isAssociationRulesModel() {
        return getMiningFunction().equals("ASSOCIATION_RULES");
    }
    
    public boolean isFeatureExtractionModel() {
        return getMiningFunction().equals("FEATURE_EXTRACTION");
    }

    // getters and setters
    public void setOwner(String owner) {
        _owner = owner;
    }
    public String getOwner() {
        return _owner;
    }
    
    public void setModelName(String modelName) {
        _modelName = modelName;
    }
    public String getModelName() {
        return _modelName;
    }
    
    public void setMiningFunction(String miningFunction) {
        _miningFunction = miningFunction;
    }
    public String getMiningFunction() {
        return _miningFunction;
    }
    
    public void setAlgorithm(String algorithm) {
        _algorithm = algorithm;
    }
    public String getAlgorithm() {
        return _algorithm;
    }
    
    public void setCreationDate(Date creationDate) {
        _creationDate = creationDate;        
    }
    public Date getCreationDate() {
        return _creationDate;        
    }

    public void setBuildDuration(BigDecimal buildDuration) {
        _buildDuration = buildDuration;        
    }
    public BigDecimal getBuildDuration() {
        return _buildDuration;
    }


    public void setModelSize(BigDecimal modelSize) {
        _modelSize = modelSize;        
    }
    public BigDecimal getModelSize() {
        return _modelSize;
    }

    public void setComments(String comments) {
        _comments = comments;        
    }
    public String getComments() {
        return _comments;
    }
    
    /**
     * This setter is the only place the target attribute is assigned, since the constructor never
     * sets it.
     */
    public void setTargetAttributeName(String targetAttributeName) {
        this._targetAttributeName = targetAttributeName;
    }

    public String getTargetAttributeName() {
        return _targetAttributeName;
    }
    
}
