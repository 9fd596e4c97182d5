/*
 * Static helpers that read and change workflow metadata objects: the node lists of a workflow
 * process, the models held by build, model and test nodes, and the mining results and attributes
 * tied to those models. Lookups on a build node branch on its concrete class to choose the
 * per-algorithm model lists. Most read methods return a fresh ArrayList filled from those lists,
 * so changes to the returned list do not reach the node, although its elements are still the
 * node's own objects. getModelsCollectionForType instead returns the getter's list as it is, so
 * addModel, removeModel and replaceModel change whatever that list is. Model references take the
 * mining function from the node class, the algorithm from the model class and the schema from the
 * connection's user account, and copies are made either field by field or by an XML marshal and
 * unmarshal round trip through copyMetadataObject.
 */
package oracle.dmt.dataminer.workflow;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.ApplyNode;
import oracle.dmt.dataminer.workflow.model.ModelNode;
import oracle.dmt.dataminer.workflow.model.TestNode;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AnomalyDetectionAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.AnomalyDetectionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AnomalyDetectionModelType;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyOutputColumnsType;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AprioriAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.AprioriModelType;
import oracle.dmt.dataminer.workflow.xmlschema.AssociationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildDataSource;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeRefType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CGeneralizedLinearAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.CGeneralizedLinearModelType;
import oracle.dmt.dataminer.workflow.xmlschema.CSupportVectorMachineAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.CSupportVectorMachineModelType;
import oracle.dmt.dataminer.workflow.xmlschema.CacheSettings;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationResultType;
import oracle.dmt.dataminer.workflow.xmlschema.ClusteringBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CreateTableNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DecisionTreeAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.DecisionTreeModelType;
import oracle.dmt.dataminer.workflow.xmlschema.FeatureExtractionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.FilterDetailsDataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.InputMiningDataType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.KMeansAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.KMeansModelType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningResultType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailsDataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NaiveBayesAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.NaiveBayesModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NonNegativeMatrixFactorAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.NonNegativeMatrixFactorModelType;
import oracle.dmt.dataminer.workflow.xmlschema.OClusterAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.OClusterModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RGeneralizedLinearAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.RGeneralizedLinearModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RSupportVectorMachineAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.RSupportVectorMachineModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionResultType;
import oracle.dmt.dataminer.workflow.xmlschema.RowFilterNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.SampleNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType;
import oracle.dmt.dataminer.workflow.xmlschema.SuperviseBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TestDataSource;
import oracle.dmt.dataminer.workflow.xmlschema.TestDetailsDataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TestModelType;
import oracle.dmt.dataminer.workflow.xmlschema.TestNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.WorkflowProcess;
import oracle.ide.Context;

public class MetaDataHelper {


    /**
     * 
     * Associates all the process's nodes to their class names in a HashMap and returns that HashMap.
     * 
     * @param process The process from which to retrieve all the nodes.
     * @return  A HashMap that associates all nodes in the process with their class name.
     */
    public static HashMap<String, List<? extends NodeType>> getNodeCollectionMap(WorkflowProcess process) {
        // Keys are fully qualified class names from Class.getName(), not simple names, so lookups
        // must use SomeType.class.getName(). Each value is the list the getter on
        // process.getNodes() returns; no copy is made here.
        HashMap<String, List<? extends NodeType>> map = new HashMap<String, List<? extends NodeType>>();

        // process.getNodes() is called once per node kind, so process and its nodes object must
        // both be non-null or the first put throws a NullPointerException.
        map.put(AggregationNodeType.class.getName(), process.getNodes().getAggregation());
        map.put(AnomalyDetectionBuildNodeType.class.getName(), process.getNodes().getAnomalyDetectionBuild());
        map.put(ApplyNodeType.class.getName(), process.getNodes().getApply());
        map.put(ApplyTextNodeType.class.getName(), process.getNodes().getApplyText());
        map.put(AssociationBuildNodeType.class.getName(), process.getNodes().getAssociationBuild());
        map.put(ClassificationBuildNodeType.class.getName(), process.getNodes().getClassificationBuild());
        map.put(ClusteringBuildNodeType.class.getName(), process.getNodes().getClusteringBuild());
        map.put(ColumnFilterNodeType.class.getName(), process.getNodes().getColumnFilter());
        map.put(DataProfileNodeType.class.getName(), process.getNodes().getDataProfile());
        map.put(DataSourceNodeType.class.getName(), process.getNodes().getDataSource());
        map.put(FeatureExtractionBuildNodeType.class.getName(), process.getNodes().getFeatureExtractionBuild());
        map.put(FilterDetailsDataNodeType.class.getName(), process.getNodes().getFilterDetails());
        map.put(JoinNodeType.class.getName(), process.getNodes().getJoin());
        map.put(ModelNodeType.class.getName(), process.getNodes().getModel());
        map.put(ModelDetailsDataNodeType.class.getName(), process.getNodes().getModelDetails());
        map.put(RegressionBuildNodeType.class.getName(), process.getNodes().getRegressionBuild());
        map.put(RowFilterNodeType.class.getName(), process.getNodes().getRowFilter());
        map.put(SampleNodeType.class.getName(), process.getNodes().getSample());
        map.put(TestNodeType.class.getName(), process.getNodes().getTest());
        map.put(TestDetailsDataNodeType.class.getName(), process.getNodes().getTestDetails());
        map.put(BuildTextNodeRefType.class.getName(), process.getNodes().getBuildTextRef());
        map.put(CreateTableNodeType.class.getName(), process.getNodes().getCreateTable());
        map.put(UpdateTableNodeType.class.getName(), process.getNodes().getUpdateTable());
        map.put(TransformationNodeType.class.getName(), process.getNodes().getTransformation());
        map.put(FeatureExtractionBuildNodeType.class.getName(), process.getNodes().getFeatureExtractionBuild());
        map.put(BuildTextNodeType.class.getName(), process.getNodes().getBuildText());

        return map;
    }


    /**
     * 
     * Retrieves a flattened list of all the nodes in the WorkflowProcess.
     * 
     * @param process The WorkflowProcess from which to retrieve the nodes.
     * @return A list of all nodes in the WorkflowProcess.
     */
    public static List<? extends NodeType> getNodeCollection(WorkflowProcess process) {
        // Collects every per-kind list of the map into one new ArrayList. Adding to or removing
        // from the result leaves the process unchanged, but the node objects in it are shared with
        // the process.
        List<NodeType> nodeList = new ArrayList<NodeType>();

        // The lists are visited in HashMap iteration order rather than the order of the puts, so
        // the result is grouped by node kind in no fixed sequence, and callers must not rely on
        // node order.
        for (List<? extends NodeType> targetList : getNodeCollectionMap(process).values()) {
            nodeList.addAll(targetList);
        }

        return nodeList;
    }


    /**
     * Returns a new list holding the node's stoplists, so the caller may change the list without
     * touching the node. getStoplists() must be non-null or this throws.
     */
    public static List<StoplistType> getStoplistsCollection(BuildTextNodeType node) {
        List<StoplistType> stoplists = new ArrayList<StoplistType>();
        stoplists.addAll(node.getStoplists().getStoplist());
        return stoplists;
    }


    /**
     * Maps each text build node's name to one of its stoplists, skipping any stoplist named
     * "Default". Only nodes from getBuildText() are examined, not those reached through
     * getBuildTextRef().
     */
    public static Map<String, StoplistType> getStoplistsCollection(WorkflowProcess process) {
        Map<String, StoplistType> stoplists = new HashMap<String, StoplistType>();
        List<BuildTextNodeType> textNodes = process.getNodes().getBuildText();

        for (BuildTextNodeType textNode : textNodes) {
            for (StoplistType stoplist : textNode.getStoplists().getStoplist()) {
                // The literal is the receiver of equals, so a stoplist with a null name throws
                // here instead of being skipped.
                if (!stoplist.getName().equals("Default")) {
                    // The key is the node name, not the stoplist name, so a node with several
                    // non-Default stoplists keeps only the last one in its list; for stoplists A
                    // then B, the map ends with name -> B. Two nodes with the same name also
                    // replace each other's entry.
                    stoplists.put(textNode.getName(), stoplist);
                }
            }
        }

        return stoplists;
    }


    /**
     * Names come out in the order getModelsCollection yields the models, so for a classification
     * node all GLM names come before SVM, decision tree and naive Bayes names.
     */
    public static Collection<String> getModelNames(BuildNodeType node) {
        List<String> names = new ArrayList<String>();

        for (ModelType model : getModelsCollection(node)) {
            names.add(model.getName());
        }

        return names;
    }


    /**
     * Builds a new list of every model on the node by testing its class against each build-node
     * kind in turn. A node of another kind, or one whose getModels() is null, gives an empty list
     * rather than an error.
     */
    public static List<ModelType> getModelsCollection(BuildNodeType node) {
        List<ModelType> models = new ArrayList<ModelType>();
        if (node instanceof ClassificationBuildNodeType) {
            ClassificationBuildNodeType classNode = (ClassificationBuildNodeType)node;
            if (classNode.getModels() != null) {
                // The per-algorithm lists are concatenated in a fixed order, GLM, SVM, decision
                // tree, naive Bayes, which sets the order seen by getModelNames, findModelById and
                // every other caller that walks this result.
                models.addAll(classNode.getModels().getCGeneralizedLinearModel());
                models.addAll(classNode.getModels().getCSupportVectorMachineModel());
                models.addAll(classNode.getModels().getDecisionTreeModel());
                models.addAll(classNode.getModels().getNaiveBayesModel());
            }
        } else if (node instanceof RegressionBuildNodeType) {
            RegressionBuildNodeType regNode = (RegressionBuildNodeType)node;
            if (regNode.getModels() != null) {
                models.addAll(regNode.getModels().getRGeneralizedLinearModel());
                models.addAll(regNode.getModels().getRSupportVectorMachineModel());
            }
        } else if (node instanceof ClusteringBuildNodeType) {
            ClusteringBuildNodeType clusteringNode = (ClusteringBuildNodeType)node;
            if (clusteringNode.getModels() != null) {
                models.addAll(clusteringNode.getModels().getKMeansModel());
                models.addAll(clusteringNode.getModels().getOClusterModel());
            }
        } else if (node instanceof AssociationBuildNodeType) {
            AssociationBuildNodeType associationNode = (AssociationBuildNodeType)node;
            if (associationNode.getModels() != null) {
                models.addAll(associationNode.getModels().getAprioriModel());
            }
        } else if (node instanceof AnomalyDetectionBuildNodeType) {
            AnomalyDetectionBuildNodeType anomalyNode = (AnomalyDetectionBuildNodeType)node;
            if (anomalyNode.getModels() != null) {
                models.addAll(anomalyNode.getModels().getAnomalyDetectionModel());
            }
        } else if (node instanceof FeatureExtractionBuildNodeType) {
            FeatureExtractionBuildNodeType featureExtractNode = (FeatureExtractionBuildNodeType)node;
            if (featureExtractNode.getModels() != null) {
                models.addAll(featureExtractNode.getModels().getNonNegativeMatrixFactorModel());
            }
        }
        return models;
    }


    /**
     * Keeps only models whose useForOutput flag is set. For models [A (true), B (false), C
     * (true)], two references are returned, for A and C, in that order. An empty model list gives
     * an empty result.
     */
    public static List<RefModelType> createRefModelTypeCollection(MiningFunctionType type,
                                                                             List<? extends ModelType> models,
                                                                             String nodeId, String schema) {
        List<RefModelType> refModels = new ArrayList<RefModelType>();

        for (ModelType model : models) {
            if (model.isUseForOutput()) {
                // createRefModelType takes schema before nodeId while this method takes nodeId
                // before schema; both are strings, so swapping them would compile and store the
                // wrong values.
                RefModelType refModelType = createRefModelType(model, type, schema, nodeId);
                refModels.add(refModelType);
            }
        }

        return refModels;
    }


    /**
     * Builds a reference that copies the model's name, id and useForOutput flag, and adds the
     * mining function, the algorithm derived from function plus model class, the schema and the
     * node id.
     */
    public static RefModelType createRefModelType(ModelType model, MiningFunctionType type,
                                                  String schema, String nodeId) {
        RefModelType refModel = new RefModelType();
        refModel.setName(model.getName());
        // Throws a RuntimeException when the model class does not belong to the given function, so
        // a classification function with a KMeans model fails here before anything is returned.
        refModel.setMiningAlgorithm(getMiningAlgorithmType(type, model));
        refModel.setMiningFunction(type);
        refModel.setModelId(model.getId());
        refModel.setSchema(schema);
        refModel.setUseForOutput(model.isUseForOutput());
        // getStatus() is the receiver of equals, so the model must have a non-null status.
        // COMPLETE gives isModelBuilt true; READY or any other value gives false.
        if (model.getStatus().equals(ModelStatusType.COMPLETE)) {
            refModel.setIsModelBuilt(true);
        } else {
            refModel.setIsModelBuilt(false);
        }
        refModel.setNodeId(nodeId);
        // The reference is always marked VALID here, whatever the model's own status is.
        refModel.setStatus(RefModelStatusType.VALID);
        return refModel;
    }


    /**
     * Both the function and the model class are checked, so the same model class can only be
     * resolved under its own function. For example, REGRESSION with an
     * RSupportVectorMachineModelType gives SUPPORT_VECTOR_MACHINES, while CLASSIFICATION with that
     * same model throws.
     */
    public static MiningAlgorithmType getMiningAlgorithmType(MiningFunctionType type, ModelType model) {
        MiningAlgorithmType algoType = null;
        // Enum constants are compared with ==, so a null type falls through every branch and ends
        // in the final RuntimeException instead of a NullPointerException.
        if (type == MiningFunctionType.CLASSIFICATION) {
            if (model instanceof CGeneralizedLinearModelType) {
                algoType = MiningAlgorithmType.GENERALIZED_LINEAR_MODEL;
            } else if (model instanceof CSupportVectorMachineModelType) {
                algoType = MiningAlgorithmType.SUPPORT_VECTOR_MACHINES;
            } else if (model instanceof DecisionTreeModelType) {
                algoType = MiningAlgorithmType.DECISION_TREE;
            } else if (model instanceof NaiveBayesModelType) {
                algoType = MiningAlgorithmType.NAIVE_BAYES;
            } else {
                // Every unmatched pair throws rather than returning null, so callers such as
                // createRefModelType never receive a reference without an algorithm.
                throw new RuntimeException("Unknown ModelType, please add.");
            }
        } else if (type == MiningFunctionType.REGRESSION) {
            if (model instanceof RGeneralizedLinearModelType) {
                algoType = MiningAlgorithmType.GENERALIZED_LINEAR_MODEL;
            } else if (model instanceof RSupportVectorMachineModelType) {
                algoType = MiningAlgorithmType.SUPPORT_VECTOR_MACHINES;
            } else {
                throw new RuntimeException("Unknown ModelType, please add.");
            }
        } else if (type == MiningFunctionType.CLUSTERING) {
            if (model instanceof KMeansModelType) {
                algoType = MiningAlgorithmType.KMEANS;
            } else if (model instanceof OClusterModelType) {
                algoType = MiningAlgorithmType.O_CLUSTER;
            } else {
                throw new RuntimeException("Unknown ModelType, please add.");
            }
        } else if (type == MiningFunctionType.ASSOCIATION) {
            if (model instanceof AprioriModelType) {
                algoType = MiningAlgorithmType.APRIORI_ASSOCIATION_RULES;
            } else {
                throw new RuntimeException("Unknown ModelType, please add.");
            }
        } else if (type == MiningFunctionType.ANOMALY_DETECTION) {
            if (model instanceof AnomalyDetectionModelType) {
                // Anomaly detection models map to the support vector machine algorithm;
                // getAlgorithmName and getAlgorithmType follow the same mapping.
                algoType = MiningAlgorithmType.SUPPORT_VECTOR_MACHINES;
            } else {
                throw new RuntimeException("Unknown ModelType, please add.");
            }
        } else if (type == MiningFunctionType.FEATURE_EXTRACTION) {
            if (model instanceof NonNegativeMatrixFactorModelType) {
                algoType = MiningAlgorithmType.NONNEGATIVE_MATRIX_FACTOR;
            } else {
                throw new RuntimeException("Unknown ModelType, please add.");
            }
        } else {
            throw new RuntimeException("Unknown MiningFunctionType, please add.");
        }
        return algoType;
    }


    /**
     * 
     * 
     * @param node The build node to get its mining function type.
     * @return the mining function type associated to node.
     */
    public static MiningFunctionType getMiningFunctionType(BuildNodeType node) {
        MiningFunctionType functionType = null;

        // Checks are instanceof tests against the concrete build-node classes; a node matching
        // none of them, including null, reaches the RuntimeException below.
        if (node instanceof ClassificationBuildNodeType) {
            functionType = MiningFunctionType.CLASSIFICATION;          
        }
        else if (node instanceof RegressionBuildNodeType) {
            functionType = MiningFunctionType.REGRESSION;
        }
        else if (node instanceof ClusteringBuildNodeType) {
            functionType = MiningFunctionType.CLUSTERING;
        }
        else if (node instanceof AssociationBuildNodeType) {
            functionType = MiningFunctionType.ASSOCIATION;
        }
        else if (node instanceof AnomalyDetectionBuildNodeType) {
            functionType = MiningFunctionType.ANOMALY_DETECTION;
        }
        else if (node instanceof FeatureExtractionBuildNodeType) {
            functionType = MiningFunctionType.FEATURE_EXTRACTION;
        }
        else {
            throw new RuntimeException("Unknown BuildNodeType, please add missing type");
        }

        return functionType;
    }

    
    /**
     * Convenience overload that uses every model on the node, including those with useForOutput
     * off, although only models with useForOutput set end up as references.
     */
    public static List<RefModelType> getModelsCollection(BuildNodeType parentNode, Context context) throws Exception {
        return getModelsCollection(parentNode, getModelsCollection(parentNode), context);
    }
    
    public static List<RefModelType> getModelsCollection(BuildNodeType parentNode, List<ModelType> models,
                                                         Context context) throws Exception {
        List<RefModelType> refModelTypes = new ArrayList<RefModelType>();
        // The node class decides the mining function, the node id becomes each reference's node
        // id, and the schema is the user account of the connection found through the IDE context.
        // Any exception from that lookup propagates to the caller.
        refModelTypes = createRefModelTypeCollection(getMiningFunctionType(parentNode),
                                                     models,
                                                     parentNode.getId(),
                                                     Connections.getUserAccountName(context));
        return refModelTypes;
    }


    /**
     * Returns a new list copied from the test node's models. getTestModels() must be non-null;
     * when it holds no models the result is simply empty.
     */
    public static List<TestModelType.Model> getModelsCollection(TestNodeType node) {
        List<TestModelType.Model> models = new ArrayList<TestModelType.Model>();

        if (node.getTestModels().getModel().size() > 0) {
            models.addAll(node.getTestModels().getModel());
        }
        return models;
    }


    public static List<ApplyOutputColumnsType.OutputColumn> getModelsCollection(ApplyNode node) {
        NodeType data = node.getData();
        List<ApplyOutputColumnsType.OutputColumn> outputColumns = new ArrayList<ApplyOutputColumnsType.OutputColumn>();

        // Only an apply node's data yields output columns; any other node data, or an apply node
        // without an output-columns element, gives an empty list.
        if (data instanceof ApplyNodeType) {
            ApplyNodeType applyNode = (ApplyNodeType)data;
            if (applyNode.getOutputColumns() != null) {
                outputColumns.addAll(applyNode.getOutputColumns().getOutputColumn());
            }
        }

        return outputColumns;
    }


    /**
     * Same shape as the output-column lookup: a new list of supplemental attributes, empty unless
     * the node data is an apply node that has a supplemental-attributes element.
     */
    public static List<AttributeType> getSuppAttrsCollection(ApplyNode node) {
        NodeType data = node.getData();
        List<AttributeType> suppAttrs = new ArrayList<AttributeType>();

        if (data instanceof ApplyNodeType) {
            ApplyNodeType applyNode = (ApplyNodeType)data;
            if (applyNode.getSupplementalAttributes() != null) {
                suppAttrs.addAll(applyNode.getSupplementalAttributes().getAttribute());
            }
        }

        return suppAttrs;
    }


    /**
     * Copies the classification results of a build node into a new list; data of any other node
     * kind, or a null results element, gives an empty list.
     */
    public static List<ClassificationResultType> getClassResultsCollection(AbstractBuildNode node) {
        NodeType data = node.getData();
        List<ClassificationResultType> results = new ArrayList<ClassificationResultType>();

        if (data instanceof ClassificationBuildNodeType) {
            ClassificationBuildNodeType classNode = (ClassificationBuildNodeType)data;
            if (classNode.getResults() != null) {
                results.addAll(classNode.getResults().getClassificationResult());
            }
        }

        return results;
    }


    /**
     * Regression counterpart of the classification lookup above, returning a new list that is
     * empty unless the data is a regression build node with results.
     */
    public static List<RegressionResultType> getRegressResultsCollection(AbstractBuildNode node) {
        NodeType data = node.getData();
        List<RegressionResultType> results = new ArrayList<RegressionResultType>();

        if (data instanceof RegressionBuildNodeType) {
            RegressionBuildNodeType regNode = (RegressionBuildNodeType)data;
            if (regNode.getResults() != null) {
                results.addAll(regNode.getResults().getRegressionResult());
            }
        }

        return results;
    }


    public static List<? extends MiningResultType> getResultsCollection(SuperviseBuildNodeType node) {
        List<? extends MiningResultType> results = new ArrayList<MiningResultType>();

        if (node instanceof ClassificationBuildNodeType) {
            ClassificationBuildNodeType classNode = (ClassificationBuildNodeType) node;
            // This returns the node's own result list, not a copy, when getResults() is set.
            // Otherwise, and for nodes that are neither classification nor regression, an empty
            // list that is not attached to the node is returned.
            if (classNode.getResults() != null) {
                results = classNode.getResults().getClassificationResult();
            }
        } else if (node instanceof RegressionBuildNodeType) {
            RegressionBuildNodeType regNode = (RegressionBuildNodeType) node;
            if (regNode.getResults() != null) {
                results = regNode.getResults().getRegressionResult();
            }
        }

        return results;
    }


    /**
     * Narrows the node's results to those whose model id belongs to one of the given models,
     * keeping the node's result order.
     */
    public static List<? extends MiningResultType> getResultsCollection(SuperviseBuildNodeType node,
                                                                  Collection<? extends ModelType> models) {
        List<MiningResultType> results = new ArrayList<MiningResultType>();
        Map<String, ModelType> modelMap = new HashMap<String, ModelType>();

        // add all of the models to the model map
        for (ModelType modelType : models) {
            // Only the ids are used as keys, so two models with the same id collapse to one entry,
            // and the map values are never read back.
            modelMap.put(modelType.getId(), modelType);
        }

        // filter the results based on if the result's model ID
        // is in the model map
        for (MiningResultType miningResultType : getResultsCollection(node)) {
            // A result is kept when its model id matches any given model. For models with ids 1
            // and 3 and results for models 1, 2 and 3, the results for 1 and 3 come back.
            if (modelMap.containsKey(miningResultType.getModelId())) {
                results.add(miningResultType);
            }
        }

        return results;
    }


    /**
     * The node data is cast to TestNodeType, so it must be a test node, and getResults() must be
     * non-null. The result is a new list of its classification results.
     */
    public static List<ClassificationResultType> getClassResultsCollection(TestNode node) {
        TestNodeType data = (TestNodeType)node.getData();
        List<ClassificationResultType> results = new ArrayList<ClassificationResultType>();

        if (data.getResults().getClassificationResult().size() > 0) {
            results.addAll(data.getResults().getClassificationResult());
        }

        return results;
    }


    /**
     * Same as the classification variant, but copies the regression results of the test node into
     * a new list.
     */
    public static List<RegressionResultType> getRegressResultsCollection(TestNode node) {
        TestNodeType data = (TestNodeType)node.getData();
        List<RegressionResultType> results = new ArrayList<RegressionResultType>();

        if (data.getResults().getRegressionResult().size() > 0) {
            results.addAll(data.getResults().getRegressionResult());
        }

        return results;
    }
    
    
    /**
     * Picks the result kind from the mining function recorded on the test models. An empty model
     * list, or a function other than classification or regression, returns an empty list.
     */
    public static List<? extends MiningResultType> getResultsCollection(TestNode node) {
        TestNodeType data = (TestNodeType)node.getData();
        List<? extends MiningResultType> results = new ArrayList<MiningResultType>();

        if (data.getTestModels().getModel().isEmpty() == false) {
            // getMiningFunction() is the receiver of equals, so it must be non-null whenever at
            // least one test model is present.
            if (data.getTestModels().getMiningFunction().equals(MiningFunctionType.CLASSIFICATION)) {
                results = getClassResultsCollection(node);
            } else if (data.getTestModels().getMiningFunction().equals(MiningFunctionType.REGRESSION)) {
                results = getRegressResultsCollection(node);
            }
        }

        return results;
    }


    /**
     * Returns the first model on the build node whose name matches exactly, or null when none
     * does. The node data is cast to BuildNodeType and the models come from getModelsCollection,
     * so their order follows that method's algorithm order.
     */
    public static ModelType getModelType(AbstractBuildNode node, String modelName) {
        ModelType generalModel = null;
        BuildNodeType data = (BuildNodeType)node.getData();
        List<ModelType> modelTypes = getModelsCollection(data);

        for (ModelType currModel : modelTypes) {
            // compareTo returning 0 is plain string equality; a null modelName throws a
            // NullPointerException instead of matching nothing.
            if (currModel.getName().compareTo(modelName) == 0) {
                generalModel = currModel;
                break;
            }
        }
        return generalModel;
    }

    
    /**
     * Name lookup over the models of a model node; the first exact match wins and null means not
     * found. The node data must be a ModelNodeType or the cast throws.
     */
    public static ModelNodeType.Models.Model getModel(ModelNode node, String modelName) {
        ModelNodeType.Models.Model retModel = null;
        
        ModelNodeType data = (ModelNodeType)node.getData();
        List<ModelNodeType.Models.Model> models = getModelsCollection(data);
        
        for (ModelNodeType.Models.Model model : models) {
            if (model.getName().compareTo(modelName) == 0) {
                retModel = model;
                break;
            }
        }

        return retModel;
    }
    
    
    /**
     * Like the name lookup, but compares model ids with equals, so every model in the list must
     * have a non-null id.
     */
    public static ModelNodeType.Models.Model getModelUsingId(ModelNode node, String modelId) {
        ModelNodeType.Models.Model retModel = null;
        
        ModelNodeType data = (ModelNodeType)node.getData();
        List<ModelNodeType.Models.Model> models = getModelsCollection(data);
        
        for (ModelNodeType.Models.Model model : models) {
            if (model.getModelId().equals(modelId)) {
                retModel = model;
                break;
            }
        }
        
        return retModel;
    }


    /**
     * Returns the node's model list exactly as getModels().getModel() gives it, with no copy,
     * which is why removeModel and addModel for model nodes act on it. getModels() must be
     * non-null.
     */
    public static List<ModelNodeType.Models.Model> getModelsCollection(ModelNodeType data) {
        List<ModelNodeType.Models.Model> models = null;
        
        if (data instanceof ModelNodeType) {
            models = ((ModelNodeType)data).getModels().getModel();
        }

        // The instanceof test is false only for null data, leaving models null. With assertions
        // enabled that fails here; without them null is returned and the caller fails when it
        // iterates.
        assert models != null : "Unknown model node type!";
        return models;
    }


    /**
     * First test model with an exactly equal name, or null. The list searched is the copy from
     * getModelsCollection(TestNodeType), so the node itself is only read.
     */
    public static TestModelType.Model getModel(TestNode node, String modelName) {
        TestModelType.Model retModel = null;

        TestNodeType data = (TestNodeType)node.getData();
        List<TestModelType.Model> models = getModelsCollection(data);

        for (TestModelType.Model model : models) {
            if (model.getName().compareTo(modelName) == 0) {
                retModel = model;
                break;
            }
        }

        return retModel;
    }


    /**
     * Same search by model id; ids are compared with equals, so each test model needs a non-null
     * id.
     */
    public static TestModelType.Model getModelUsingId(TestNode node, String modelId) {
        TestModelType.Model retModel = null;

        TestNodeType data = (TestNodeType)node.getData();
        List<TestModelType.Model> models = getModelsCollection(data);

        for (TestModelType.Model model : models) {
            if (model.getModelId().equals(modelId)) {
                retModel = model;
                break;
            }
        }

        return retModel;
    }


    /**
     * Chooses the single per-algorithm list that a model of generalModel's class belongs in, so an
     * added or replaced model lands in the list matching its own class. The raw List casts let the
     * typed lists be handed back as List<ModelType>.
     */
    public static List<ModelType> getModelsCollectionForType(BuildNodeType node, ModelType generalModel) {
        List<ModelType> retList = null;

        if (node instanceof ClassificationBuildNodeType) {
            ClassificationBuildNodeType buildNode = (ClassificationBuildNodeType)node;

            // For classification, regression and clustering nodes the model class decides the
            // list; a model from another function, such as a KMeans model on a classification
            // node, leaves retList null.
            if (generalModel instanceof NaiveBayesModelType) {
                retList = (List)buildNode.getModels().getNaiveBayesModel();
            } else if (generalModel instanceof DecisionTreeModelType) {
                retList = (List)buildNode.getModels().getDecisionTreeModel();
            } else if (generalModel instanceof CSupportVectorMachineModelType) {
                retList = (List)buildNode.getModels().getCSupportVectorMachineModel();
            } else if (generalModel instanceof CGeneralizedLinearModelType) {
                retList = (List)buildNode.getModels().getCGeneralizedLinearModel();
            }

        } else if (node instanceof RegressionBuildNodeType) {

            RegressionBuildNodeType buildNode = (RegressionBuildNodeType)node;

            if (generalModel instanceof RSupportVectorMachineModelType) {
                retList = (List)buildNode.getModels().getRSupportVectorMachineModel();
            } else if (generalModel instanceof RGeneralizedLinearModelType) {
                retList = (List)buildNode.getModels().getRGeneralizedLinearModel();
            }

        } else if (node instanceof ClusteringBuildNodeType) {

            ClusteringBuildNodeType buildNode = (ClusteringBuildNodeType)node;

            if (generalModel instanceof KMeansModelType) {
                retList = (List)buildNode.getModels().getKMeansModel();
            } else if (generalModel instanceof OClusterModelType) {
                retList = (List)buildNode.getModels().getOClusterModel();
            }

        } else if (node instanceof AssociationBuildNodeType) {

            AssociationBuildNodeType buildNode = (AssociationBuildNodeType)node;
            // Association, anomaly detection and feature extraction nodes have one list each, so
            // the model class is not checked and any model is routed there.
            retList = (List)buildNode.getModels().getAprioriModel();

        } else if (node instanceof AnomalyDetectionBuildNodeType) {
            
            AnomalyDetectionBuildNodeType buildNode = (AnomalyDetectionBuildNodeType)node;
            retList = (List)buildNode.getModels().getAnomalyDetectionModel();
            
        } else if (node instanceof FeatureExtractionBuildNodeType) {

            FeatureExtractionBuildNodeType buildNode = (FeatureExtractionBuildNodeType)node;
            retList = (List)buildNode.getModels().getNonNegativeMatrixFactorModel();
            
        }

        // A null result fails here only with assertions enabled; otherwise null reaches the
        // caller, and addModel, removeModel or replaceModel then throw a NullPointerException.
        assert retList != null : "Unknown model collection type!";
        return retList;
    }


    /**
     * Swaps the model named oldModelName for the given model in the list for its class. It returns
     * false and changes nothing when no model has that name, including when the old model sits in
     * a different algorithm's list.
     */
    public static boolean replaceModel(BuildNodeType node, ModelType model, String oldModelName) {
        boolean success = false;
        List<ModelType> modelList = getModelsCollectionForType(node, model);
        ModelType oldModel = null;

        // Names are compared with equals and the first match is used, so models must have non-null
        // names.
        for (ModelType currModel : modelList) {
            if (currModel.getName().equals(oldModelName)) {
                oldModel = currModel;
                success = true;
                break;
            }
        }

        if (success == true) {

            // mark the results associated with the old model as READY
            if (node instanceof SuperviseBuildNodeType) {
                List<ModelType> oldModelWrap = new ArrayList<ModelType>();
                oldModelWrap.add(oldModel);
                // The old model is wrapped in a list because the result filter takes a collection;
                // its results are found by its id. Only supervised build nodes carry results, so
                // other kinds skip this step.
                for (MiningResultType miningResultType : getResultsCollection((SuperviseBuildNodeType)node, oldModelWrap)) {
                    miningResultType.setStatus(ModelStatusType.READY);
                }
            }

            // The index is read before removal so the new model can take the same slot. For [A, B,
            // C], replacing B with D gives [A, D, C], which keeps the list order seen by callers.
            int index = modelList.indexOf(oldModel);
            modelList.remove(oldModel);

            // mark the new model as READY and put it in the old model's place
            model.setStatus(ModelStatusType.READY);
            modelList.add(index, model);
        }

        return success;
    }


    /**
     * Removes the first model in the list for the given model's class whose name equals the given
     * model's name, so the argument need not be the stored instance. The result is true only when
     * something was removed.
     */
    public static boolean removeModel(BuildNodeType node, ModelType model) {
        List<ModelType> modelList = getModelsCollectionForType(node, model);
        ModelType oldModel = null;

        for (ModelType currModel : modelList) {
            if (currModel.getName().equals(model.getName())) {
                oldModel = currModel;
                break;
            }
        }

        // When no name matches, oldModel stays null and remove(null) returns false unless the list
        // holds a null element.
        return modelList.remove(oldModel);
    }


    /**
     * Model-node counterpart, matching by name on the node's own list from getModelsCollection; no
     * match leads to remove(null), which normally returns false.
     */
    public static boolean removeModel(ModelNodeType node, ModelNodeType.Models.Model model) {
        List<ModelNodeType.Models.Model> modelList = getModelsCollection(node);
        ModelNodeType.Models.Model oldModel = null;
        
        for (ModelNodeType.Models.Model currModel : modelList) {
            if (currModel.getName().equals(model.getName())) {
                oldModel = currModel;
                break;
            }
        }
        
        return modelList.remove(oldModel);
    }


    /**
     * Appends to the node's model list without checking names or ids, so a second model with the
     * same name is stored alongside the first.
     */
    public static boolean addModel(ModelNodeType node, ModelNodeType.Models.Model model) {
        List<ModelNodeType.Models.Model> modelList = getModelsCollection(node);
        return modelList.add(model);
    }


    /**
     * Appends to the list for the model's class with no duplicate check. A model whose class does
     * not fit the node makes the list lookup return null, so this call then fails.
     */
    public static boolean addModel(BuildNodeType node, ModelType model) {
        List<ModelType> modelList = getModelsCollectionForType(node, model);
        return modelList.add(model);
    }


    /**
     * creation methods for various models and algorithms
     */
    public static CSupportVectorMachineModelType createSVMClassificationModel() {
        // Only the algorithm settings are filled in, and kernel cache size and kernel function are
        // set to null explicitly. The model's name, id, status and input data stay as the
        // constructor leaves them, for the caller to fill.
        CSupportVectorMachineAlgoType algo = new CSupportVectorMachineAlgoType();
        algo.setSVMSACTIVELEARNING("SVMS_AL_ENABLE");
        algo.setSVMSCONVTOLERANCE(0.001);
        algo.setSVMSKERNELCACHESIZE(null);
        algo.setSVMSKERNELFUNCTION(null);

        CSupportVectorMachineModelType svmModel = new CSupportVectorMachineModelType();
        svmModel.setCSupportVectorMachineAlgo(algo);

        return svmModel;
    }


    /**
     * Returns a classification GLM model whose algorithm holds only a confidence level; no other
     * GLM setting is assigned here.
     */
    public static CGeneralizedLinearModelType createGLMClassificationModel() {
        CGeneralizedLinearAlgoType algo = new CGeneralizedLinearAlgoType();
        algo.setGLMSCONFLEVEL(0.95);

        CGeneralizedLinearModelType glmModel = new CGeneralizedLinearModelType();
        glmModel.setCGeneralizedLinearAlgo(algo);

        return glmModel;
    }


    /**
     * Returns a decision tree model with impurity metric, maximum depth and minimum record and
     * percentage limits set; the record-count limits are BigInteger while the percentages are
     * doubles, matching the setter types.
     */
    public static DecisionTreeModelType createDecisionTreeModel() {
        DecisionTreeAlgoType algo = new DecisionTreeAlgoType();
        algo.setTREEIMPURITYMETRIC("TREE_IMPURITY_GINI");
        algo.setTREETERMMAXDEPTH(7);
        algo.setTREETERMMINPCTNODE(0.05);
        algo.setTREETERMMINPCTSPLIT(0.1);
        algo.setTREETERMMINRECNODE(BigInteger.valueOf(10));
        algo.setTREETERMMINRECSPLIT(BigInteger.valueOf(20));

        DecisionTreeModelType treeModel = new DecisionTreeModelType();
        treeModel.setDecisionTreeAlgo(algo);

        return treeModel;
    }


    /**
     * Returns a naive Bayes model with both thresholds set to 0.0 and nothing else assigned.
     */
    public static NaiveBayesModelType createNaiveBayesModel() {
        NaiveBayesAlgoType algo = new NaiveBayesAlgoType();
        algo.setNABSPAIRWISETHRESHOLD(0.0);
        algo.setNABSSINGLETONTHRESHOLD(0.0);

        NaiveBayesModelType nbModel = new NaiveBayesModelType();
        nbModel.setNaiveBayesAlgo(algo);

        return nbModel;
    }


    /**
     * Unlike the classification GLM factory, this also sets the ridge regression option in
     * addition to the confidence level.
     */
    public static RGeneralizedLinearModelType createGLMRegressionModel() {
        RGeneralizedLinearAlgoType algo = new RGeneralizedLinearAlgoType();
        algo.setGLMSCONFLEVEL(0.95);
        algo.setGLMSRIDGEREGRESSION("GLMS_RIDGE_REG_ENABLE");

        RGeneralizedLinearModelType glmModel = new RGeneralizedLinearModelType();
        glmModel.setRGeneralizedLinearModelAlgo(algo);

        return glmModel;
    }


    /**
     * Regression SVM settings match the classification SVM factory value for value, including the
     * explicit null kernel settings.
     */
    public static RSupportVectorMachineModelType createSVMRegressionModel() {
        RSupportVectorMachineAlgoType algo = new RSupportVectorMachineAlgoType();
        algo.setSVMSACTIVELEARNING("SVMS_AL_ENABLE");
        algo.setSVMSCONVTOLERANCE(0.001);
        algo.setSVMSKERNELCACHESIZE(null);
        algo.setSVMSKERNELFUNCTION(null);

        RSupportVectorMachineModelType svmModel = new RSupportVectorMachineModelType();
        svmModel.setRSupportVectorMachineAlgo(algo);

        return svmModel;
    }


    public static AnomalyDetectionModelType createSVMAnomalyModel() {
        AnomalyDetectionAlgoType algo = new AnomalyDetectionAlgoType();
        algo.setSVMSACTIVELEARNING("SVMS_AL_ENABLE");
        algo.setSVMSCONVTOLERANCE(0.001);
        algo.setSVMSKERNELCACHESIZE(null);
        algo.setSVMSKERNELFUNCTION(null);
        // The outlier rate is the only setting that differs from the other SVM factories; the
        // remaining values repeat theirs.
        algo.setSVMSOUTLIERRATE(0.1);

        AnomalyDetectionModelType svmModel = new AnomalyDetectionModelType();
        svmModel.setAnomalyDetectionAlgo(algo);

        return svmModel;
    }


    /**
     * Returns a KMeans model with cluster count, bin count, iterations, distance, split criterion
     * and tolerances set; cluster and bin counts are BigInteger values.
     */
    public static KMeansModelType createKMeansModel() {
        KMeansAlgoType algo = new KMeansAlgoType();
        algo.setCLUSNUMCLUSTERS(BigInteger.valueOf(10));
        algo.setKMNSBLOCKGROWTH(2);
        algo.setKMNSCONVTOLERANCE(0.01);
        algo.setKMNSDISTANCE("KMNS_EUCLIDEAN");
        algo.setKMNSITERATIONS(3);
        algo.setKMNSMINPCTATTRSUPPORT(0.1);
        algo.setKMNSNUMBINS(BigInteger.valueOf(10));
        algo.setKMNSSPLITCRITERION("KMNS_VARIANCE");

        KMeansModelType kMeansModel = new KMeansModelType();
        kMeansModel.setKMeansAlgo(algo);

        return kMeansModel;
    }


    /**
     * Returns an O-Cluster model with cluster count, maximum buffer and sensitivity set.
     */
    public static OClusterModelType createOClusterModel() {
        OClusterAlgoType algo = new OClusterAlgoType();
        algo.setCLUSNUMCLUSTERS(BigInteger.valueOf(10));
        algo.setOCLTMAXBUFFER(50000.0);
        algo.setOCLTSENSITIVITY(0.5);

        OClusterModelType ocluster = new OClusterModelType();
        ocluster.setOClusterAlgo(algo);

        return ocluster;
    }


    /**
     * Returns an NMF model with tolerance, iteration count and a random seed of -1 set.
     */
    public static NonNegativeMatrixFactorModelType createNMFModel() {
        NonNegativeMatrixFactorAlgoType algo = new NonNegativeMatrixFactorAlgoType();
        algo.setNMFSCONVTOLERANCE(0.05);
        algo.setNMFSNUMITERATIONS(50);
        algo.setNMFSRANDOMSEED(BigInteger.valueOf(-1));

        NonNegativeMatrixFactorModelType svdModel = new NonNegativeMatrixFactorModelType();
        svdModel.setNonNegativeMatrixFactorAlgo(algo);

        return svdModel;
    }


    /**
     * Returns an Apriori model with maximum rule length, minimum confidence and minimum support
     * set.
     */
    public static AprioriModelType createAprioriModel() {
        AprioriAlgoType algo = new AprioriAlgoType();
        algo.setASSOMAXRULELENGTH(4);
        algo.setASSOMINCONFIDENCE(0.1);
        algo.setASSOMINSUPPORT(0.01);

        AprioriModelType aprioriModel = new AprioriModelType();
        aprioriModel.setAprioriAlgo(algo);

        return aprioriModel;
    }


    public static BigDecimal getObjectId(ModelType modelType) {
        // The id string is parsed as a decimal number, so a non-numeric id throws
        // NumberFormatException and a null id throws NullPointerException.
        return new BigDecimal(modelType.getId());
    }


    public static List<MiningAttributeType> getMiningAttributes(ModelType modelType) {
        // Returns the model's attribute list itself, not a copy; input mining data and its
        // attributes element must both be non-null.
        return modelType.getInputMiningData().getMiningAttributes().getMiningAttribute();
    }


    /**
     * Finds the model attribute whose name and data type both equal the given attribute's; one
     * with the same name but a different data type is not found. The first match is returned, or
     * null when none matches.
     */
    public static MiningAttributeType findModelAttribute(MiningAttributeType attribute, ModelType model) {
        MiningAttributeType foundAttribute = null;

        for (MiningAttributeType sourceAttr : model.getInputMiningData().getMiningAttributes().getMiningAttribute()) {

            if (sourceAttr.getName().equals(attribute.getName()) &&
                sourceAttr.getDataType().equals(attribute.getDataType())) {
                foundAttribute = sourceAttr;
                break;
            }

        }

        return foundAttribute;
    }


    // overload taking a plain AttributeType
    public static MiningAttributeType findModelAttribute(AttributeType attr, ModelType model) {
        MiningAttributeType foundAttribute = null;

        for (MiningAttributeType sourceAttr : model.getInputMiningData().getMiningAttributes().getMiningAttribute()) {

            // Same name and data-type match as the MiningAttributeType overload; the source
            // attributes must have non-null names and data types because they are the receivers of
            // equals.
            if (sourceAttr.getName().equals(attr.getName()) &&
                sourceAttr.getDataType().equals(attr.getDataType())) {
                foundAttribute = sourceAttr;
                break;
            }

        }

        return foundAttribute;
    }


    /**
     * Matches on name alone, so the first attribute with that name is returned whatever its data
     * type.
     */
    public static MiningAttributeType findModelAttribute(String attrName, ModelType model) {
        MiningAttributeType foundAttribute = null;

        for (MiningAttributeType sourceAttr : model.getInputMiningData().getMiningAttributes().getMiningAttribute()) {

            if (sourceAttr.getName().equals(attrName)) {
                foundAttribute = sourceAttr;
                break;
            }

        }

        return foundAttribute;
    }


    /**
     * The case id is taken to be the first case attribute; an empty list gives null.
     * getCaseAttributes() must be non-null.
     */
    public static AttributeType getCaseId(BuildNodeType node) {
        AttributeType caseId = null;

        if (node.getCaseAttributes().getAttribute().size() > 0) {
            caseId = node.getCaseAttributes().getAttribute().get(0);
        }

        return caseId;
    }


    /**
     * Writes the input and auto-prep flags onto the matching attribute of every model on the node,
     * matched by name and data type; models without such an attribute are skipped.
     */
    public static void setMiningAttributeOptions(BuildNodeType node, AttributeType modificationAttribute, boolean input, boolean autoPrep) {

        for (ModelType model : getModelsCollection(node)) {
            MiningAttributeType modelAttribute = findModelAttribute(modificationAttribute, model);

            if (modelAttribute != null) {
                // The flags are stored as the strings "Yes" and "No" rather than booleans, so
                // readers of these fields must compare those strings.
                modelAttribute.setAutoPrep(autoPrep ? "Yes" : "No");
                modelAttribute.setInput(input ? "Yes" : "No");
            }
        }
    }


    // the default auto prep setting for the target is on for classification
    // models and for SVM regression models, and off for everything else
    public static void setMiningTargetOptionsUsingDefaults(BuildNodeType node, AttributeType targetAttribute) {
        boolean autoPrepBool;
        List<ModelType> modelList = getModelsCollection(node);

        for (ModelType currModel : modelList) {

            // The rule is evaluated per model, so a regression node holding a GLM and an SVM model
            // gives "No" to the GLM target and "Yes" to the SVM target.
            if ((node instanceof RegressionBuildNodeType && currModel instanceof RSupportVectorMachineModelType) ||
                (node instanceof ClassificationBuildNodeType)) {
                autoPrepBool = true;
            }
            else {
                autoPrepBool = false;
            }

            MiningAttributeType modelAttribute = findModelAttribute(targetAttribute, currModel);

            if (modelAttribute != null) {
                modelAttribute.setAutoPrep(autoPrepBool ? "Yes" : "No");
                // The target is always marked as input, regardless of which auto-prep value was
                // chosen.
                modelAttribute.setInput("Yes");
            }

        }
    }


    @Deprecated
    public static MiningAttributeType addAttributeToModel(ModelType model, MiningAttributeType attr) {
        // The attribute is copied through copyMetadataObject and the copy is what gets stored and
        // returned, so callers must edit the returned object rather than the argument. A failed
        // copy returns null, which is then what gets added.
        attr = (MiningAttributeType)copyMetadataObject(attr);
        model.getInputMiningData().getMiningAttributes().getMiningAttribute().add(attr);
        return attr;
    }


    @Deprecated
    public static boolean removeAttributeFromModel(ModelType model, MiningAttributeType attr) {
        // Removal uses the element's equals, so the argument must match a stored element under
        // that method; the copy returned by addAttributeToModel is the object stored there.
        return model.getInputMiningData().getMiningAttributes().getMiningAttribute().remove(attr);
    }


    public static boolean isAutomatic(ModelType type) {
        // Compares the data usage with the AUTO constant of InputMiningDataType; input mining data
        // and its data usage must be non-null, or this throws.
        if (type.getInputMiningData().getDataUsage().equals(InputMiningDataType.AUTO)) {
            return true;
        }

        return false;
    }


    public static boolean isAutomaticMiningType(ModelType type) {
        // Same check applied to mining usage instead of data usage, with the same non-null
        // requirement.
        if (type.getInputMiningData().getMiningUsage().equals(InputMiningDataType.AUTO)) {
            return true;
        }

        return false;
    }


    public static boolean isEqual(AttributeType attr1, AttributeType attr2) {
        // both null means that they are equal 
        if (attr1 == null && attr2 == null) {
            return true;
        }

        // if only one is null, then they are not equal
        if (attr1 == null || attr2 == null) {
            return false;
        }

        // Names must match exactly, and attr1 must have a non-null name because it is the receiver
        // of equals.
        if (attr1.getName().equals(attr2.getName()) == false) {
            return false;
        }

        // Aliases are compared only when both are present, so "X" against a null alias still
        // counts as equal, while "X" against "Y" does not.
        if ((attr1.getAlias() != null && attr2.getAlias() != null) &&
            (attr1.getAlias().equals(attr2.getAlias()) == false)) {
            return false;
        }

        // Data types must match, and attr1's data type must be non-null.
        if (attr1.getDataType().equals(attr2.getDataType()) == false) {
            return false;
        }

        return true;
    }


    /**
     * Lists are compared position by position, so the same attributes in a different order are
     * unequal: [A, B] against [B, A] returns false. Neither argument may be null.
     */
    public static boolean isEqual(CaseAttributes case1, CaseAttributes case2) {
        List<AttributeType> attrs1 = case1.getAttribute();
        List<AttributeType> attrs2 = case2.getAttribute();

        // A size mismatch returns false at once, which also keeps the indexed loop within both
        // lists.
        if (attrs1.size() != attrs2.size()) {
            return false;
        }

        for (int i = 0; i < attrs1.size(); i++) {
            if (isEqual(attrs1.get(i), attrs2.get(i)) == false) {
                return false;
            }
        }
        return true;
    }


    /**
     * When oldNode is supervised, newNode is cast the same way, so both nodes must be the same
     * kind of build node or the cast throws. Targets are compared with the null-aware attribute
     * check, so two missing targets count as equal.
     */
    public static boolean isEqualTargetAndCaseID(BuildNodeType oldNode, BuildNodeType newNode) {
        // only SuperviseBuildNodeTypes have targets
        if (oldNode instanceof SuperviseBuildNodeType
            && !isEqual(((SuperviseBuildNodeType)oldNode).getTargetAttribute(), ((SuperviseBuildNodeType)newNode).getTargetAttribute())) {
            return false;
        }

        // check the case attributes
        if (!isEqual(oldNode.getCaseAttributes(), newNode.getCaseAttributes())) {
            return false;
        }

        return true;
    }


    public static boolean isEqualAssociationSettings(BuildNodeType oldNode, BuildNodeType newNode) {
        // both oldNode and newNode must be an AssociationBuildNodeType
        assert oldNode instanceof AssociationBuildNodeType;
        assert newNode instanceof AssociationBuildNodeType;

        // The casts throw ClassCastException when assertions are off and a node of another kind is
        // passed.
        AssociationBuildNodeType oldAssociation = (AssociationBuildNodeType)oldNode;
        AssociationBuildNodeType newAssociation = (AssociationBuildNodeType)newNode;

        // check the item value
        if (isEqual(oldAssociation.getItemValue(), newAssociation.getItemValue()) == false) {
            return false;
        }

        // check the item id
        if (isEqual(oldAssociation.getItemID(), newAssociation.getItemID()) == false) {
            return false;
        }

        return true;
    }


    /**
     * Status is written onto each model object and, for supervised nodes, onto every result whose
     * model id belongs to those models, so models and their results end up with the same status.
     */
    public static void setModelsStatus(BuildNodeType node, Collection<ModelType> models, ModelStatusType status) {
        for (ModelType modelType : models) {
            modelType.setStatus(status);
        }

        // Non-supervised nodes have no results, so for them only the models are updated.
        if (node instanceof SuperviseBuildNodeType) {
            for (MiningResultType result : getResultsCollection((SuperviseBuildNodeType) node, models)) {
                result.setStatus(status);
            }
        }
    }


    /**
     * getModelsCollection returns a new list, but its elements are the node's own model objects,
     * so setting status through it changes the node.
     */
    public static void setModelsStatus(BuildNodeType node, ModelStatusType status) {
        setModelsStatus(node, getModelsCollection(node), status);
    }


    /**
     * Maps the function to a display name through ServerConstants using the enum's constant name
     * as key. A type matched by no branch, including null, returns null.
     */
    public static String getFunctionName(MiningFunctionType type) {
        String functionName = null;

        if (type == MiningFunctionType.ASSOCIATION) {
            functionName = ServerConstants.MiningFunction.getUIFunctionName("ASSOCIATION");
        }
        else if (type == MiningFunctionType.CLASSIFICATION) {
            functionName = ServerConstants.MiningFunction.getUIFunctionName("CLASSIFICATION");
        }
        else if (type == MiningFunctionType.CLUSTERING) {
            functionName = ServerConstants.MiningFunction.getUIFunctionName("CLUSTERING");
        }
        else if (type == MiningFunctionType.FEATURE_EXTRACTION) {
            functionName = ServerConstants.MiningFunction.getUIFunctionName("FEATURE_EXTRACTION");
        }
        else if (type == MiningFunctionType.REGRESSION) {
            functionName = ServerConstants.MiningFunction.getUIFunctionName("REGRESSION");
        }
        else if (type == MiningFunctionType.ANOMALY_DETECTION) {
            functionName = ServerConstants.MiningFunction.getUIFunctionName("ANOMALY_DETECTION");
        }

        return functionName;
    }


    /**
     * Maps an algorithm to its display name through ServerConstants using "ALGO_" keys; any
     * algorithm not listed, including null, returns null.
     */
    public static String getAlgorithmName(MiningAlgorithmType type) {
        String algorithmName = null;

        if (type == MiningAlgorithmType.NAIVE_BAYES) {
            algorithmName = ServerConstants.Algorithm.getUIAlgorithmName("ALGO_NAIVE_BAYES");
        }
        else if (type == MiningAlgorithmType.DECISION_TREE) {

            algorithmName = ServerConstants.Algorithm.getUIAlgorithmName("ALGO_DECISION_TREE");
        }
        else if (type == MiningAlgorithmType.SUPPORT_VECTOR_MACHINES) {
            algorithmName = ServerConstants.Algorithm.getUIAlgorithmName("ALGO_SUPPORT_VECTOR_MACHINES");
        }
        else if (type == MiningAlgorithmType.GENERALIZED_LINEAR_MODEL) {
            algorithmName = ServerConstants.Algorithm.getUIAlgorithmName("ALGO_GENERALIZED_LINEAR_MODEL");
        }
        else if (type == MiningAlgorithmType.APRIORI_ASSOCIATION_RULES) {
            algorithmName = ServerConstants.Algorithm.getUIAlgorithmName("ALGO_APRIORI_ASSOCIATION_RULES");
        }
        else if (type == MiningAlgorithmType.KMEANS) {
            algorithmName = ServerConstants.Algorithm.getUIAlgorithmName("ALGO_KMEANS");
        }
        else if (type == MiningAlgorithmType.O_CLUSTER) {
            algorithmName = ServerConstants.Algorithm.getUIAlgorithmName("ALGO_O_CLUSTER");
        }
        else if (type == MiningAlgorithmType.NONNEGATIVE_MATRIX_FACTOR) {
            algorithmName = ServerConstants.Algorithm.getUIAlgorithmName("ALGO_NONNEGATIVE_MATRIX_FACTOR");
        }

        return algorithmName;
    }


    /**
     * Picks the display name from the model class, so GLM and SVM models of both classification
     * and regression share one name, and anomaly detection models get the SVM name. An unknown
     * class or null returns null.
     */
    public static String getAlgorithmName(ModelType type) {
        String algorithmName = null;

        if (type instanceof NaiveBayesModelType) {
            algorithmName = ServerConstants.Algorithm.getUIAlgorithmName("ALGO_NAIVE_BAYES");
        }
        else if (type instanceof DecisionTreeModelType) {

            algorithmName = ServerConstants.Algorithm.getUIAlgorithmName("ALGO_DECISION_TREE");
        }
        else if (type instanceof CSupportVectorMachineModelType) {
            algorithmName =
                    ServerConstants.Algorithm.getUIAlgorithmName("ALGO_SUPPORT_VECTOR_MACHINES");
        }
        else if (type instanceof CGeneralizedLinearModelType) {
            algorithmName =
                    ServerConstants.Algorithm.getUIAlgorithmName("ALGO_GENERALIZED_LINEAR_MODEL");
        }
        else if (type instanceof RGeneralizedLinearModelType) {
            algorithmName =
                    ServerConstants.Algorithm.getUIAlgorithmName("ALGO_GENERALIZED_LINEAR_MODEL");
        }
        else if (type instanceof RSupportVectorMachineModelType) {
            algorithmName = ServerConstants.Algorithm.getUIAlgorithmName("ALGO_SUPPORT_VECTOR_MACHINES");
        }
        else if (type instanceof KMeansModelType) {
            algorithmName = ServerConstants.Algorithm.getUIAlgorithmName("ALGO_KMEANS");
        }
        else if (type instanceof OClusterModelType) {
            algorithmName = ServerConstants.Algorithm.getUIAlgorithmName("ALGO_O_CLUSTER");
        }
        else if (type instanceof AprioriModelType) {
            algorithmName =
                    ServerConstants.Algorithm.getUIAlgorithmName("ALGO_APRIORI_ASSOCIATION_RULES");
        }
        else if (type instanceof AnomalyDetectionModelType) {
            algorithmName =
                    ServerConstants.Algorithm.getUIAlgorithmName("ALGO_SUPPORT_VECTOR_MACHINES");
        }
        else if (type instanceof NonNegativeMatrixFactorModelType) {
            algorithmName = ServerConstants.Algorithm.getUIAlgorithmName("ALGO_NONNEGATIVE_MATRIX_FACTOR");
        }

        return algorithmName;
    }


    /**
     * Returns the same "ALGO_" key strings that getAlgorithmName passes to ServerConstants,
     * without the display-name lookup; unknown model classes give null.
     */
    public static String getAlgorithmType(ModelType type) {
        String algorithmName = null;

        if (type instanceof NaiveBayesModelType) {
            algorithmName = "ALGO_NAIVE_BAYES";
        }
        else if (type instanceof DecisionTreeModelType) {

            algorithmName = "ALGO_DECISION_TREE";
        }
        else if (type instanceof CSupportVectorMachineModelType) {
            algorithmName = "ALGO_SUPPORT_VECTOR_MACHINES";
        }
        else if (type instanceof CGeneralizedLinearModelType) {
            algorithmName = "ALGO_GENERALIZED_LINEAR_MODEL";
        }
        else if (type instanceof RGeneralizedLinearModelType) {
            algorithmName = "ALGO_GENERALIZED_LINEAR_MODEL";
        }
        else if (type instanceof RSupportVectorMachineModelType) {
            algorithmName = "ALGO_SUPPORT_VECTOR_MACHINES";
        }
        else if (type instanceof KMeansModelType) {
            algorithmName = "ALGO_KMEANS";
        }
        else if (type instanceof OClusterModelType) {
            algorithmName = "ALGO_O_CLUSTER";
        }
        else if (type instanceof AprioriModelType) {
            algorithmName = "ALGO_APRIORI_ASSOCIATION_RULES";
        }
        else if (type instanceof AnomalyDetectionModelType) {
            algorithmName = "ALGO_SUPPORT_VECTOR_MACHINES";
        }
        else if (type instanceof NonNegativeMatrixFactorModelType) {
            algorithmName = "ALGO_NONNEGATIVE_MATRIX_FACTOR";
        }

        return algorithmName;
    }


    /**
     * Deep-copies each attribute through copyMetadataObject into a new MiningAttributes, keeping
     * the original order. An attribute whose copy fails is added as null.
     */
    public static MiningAttributes copyMiningAttributes(MiningAttributes mAttrs) {
        MiningAttributes copy = new MiningAttributes();
        List<MiningAttributeType> origAttrs = mAttrs.getMiningAttribute();
        List<MiningAttributeType> copyAttrs = copy.getMiningAttribute();

        for (MiningAttributeType attr : origAttrs) {
            copyAttrs.add((MiningAttributeType)copyMetadataObject(attr));
        }

        return copy;
    }


    /**
     * Only the source id is carried over; any other field of the source stays at the new object's
     * defaults.
     */
    public static BuildDataSource copyBuildDataSource(BuildDataSource source) {
        BuildDataSource buildDS = new BuildDataSource();
        buildDS.setSourceId(source.getSourceId());
        return buildDS;
    }


    /**
     * Copies the settings field by field. The original's method must be non-null, since its
     * sub-elements are read without a null check.
     */
    public static CacheSettings copyCacheSettings(CacheSettings settings) {
        CacheSettings copy = new CacheSettings();
        copy.setNumberOfRows(settings.getNumberOfRows());
        copy.setPercentOfTotal(settings.getPercentOfTotal());
        CacheSettings.Method origMethod = settings.getMethod();
        CacheSettings.Method copyMethod = new CacheSettings.Method();

        // Only one method choice is copied, checked as random, then stratified, then top-N; an
        // original carrying both random and stratified yields a copy with random only. With none
        // set, the copy gets an empty method.
        if (null != origMethod.getRandom()) {
            CacheSettings.Method.Random rand = new CacheSettings.Method.Random();
            rand.setSeed(origMethod.getRandom().getSeed());
            copyMethod.setRandom(rand);
        }
        else if (null != origMethod.getStratified()) {
            CacheSettings.Method.Stratified strat = new CacheSettings.Method.Stratified();
            strat.setTargetAttr(origMethod.getStratified().getTargetAttr());
            copyMethod.setStratified(strat);
        }
        else if (null != origMethod.getTopN()) {
            // A new empty TopN object is set rather than a copy of the original's, so no field of
            // the original TopN reaches the copy.
            copyMethod.setTopN(new CacheSettings.Method.TopN());
        }

        copy.setMethod(copyMethod);
        copy.setGenerateCache(settings.isGenerateCache());
        copy.setUseFullData(settings.isUseFullData());
        copy.setOutputTable(settings.getOutputTable());
        return copy;
    }


    public static TestDataSource copyTestDataSource(TestDataSource source) {
        TestDataSource dataSource = new TestDataSource();
        // Build data and none are copied by reference, while split data and test data go through
        // helpers that create new objects and pass null through.
        dataSource.setBuildData(source.getBuildData());
        dataSource.setNone(source.getNone());
        dataSource.setSplitData(copySplitData(source.getSplitData()));
        dataSource.setTestData(copyTestData(source.getTestData()));

        return dataSource;
    }


    /**
     * Returns null for null input; otherwise a new object carrying only the source id.
     */
    private static TestDataSource.TestData copyTestData(TestDataSource.TestData testData) {
        if (testData == null) {
            return null;
        }

        TestDataSource.TestData copy = new TestDataSource.TestData();
        copy.setSourceId(testData.getSourceId());

        return copy;
    }


    /**
     * Returns null for null input; otherwise a new object carrying only the test percent.
     */
    private static TestDataSource.SplitData copySplitData(TestDataSource.SplitData splitData) {
        if (splitData == null) {
            return null;
        }

        TestDataSource.SplitData copy = new TestDataSource.SplitData();
        copy.setTestPercent(splitData.getTestPercent());

        return copy;
    }

    // accepts both AttributeType and MiningAttributeType (the latter extends the former);
    // autoPrep and input are taken from a MiningAttributeType and default to "Yes" otherwise,
    // so downcasting is required to get at the members that only exist on MiningAttributeType
    public static MiningAttributeType createMiningAttributeFrom(AttributeType attribute) {
        MiningAttributeType retMA = new MiningAttributeType();

        retMA.setName(attribute.getName());
        retMA.setAlias(attribute.getAlias());
        retMA.setAutoPrep(attribute instanceof MiningAttributeType
                          ? (((MiningAttributeType)attribute).getAutoPrep())
                          : "Yes");
        retMA.setInput(attribute instanceof MiningAttributeType
                       ? (((MiningAttributeType)attribute).getInput())
                       : "Yes");
        retMA.setDataType(attribute.getDataType());
        retMA.setStatus(attribute.getStatus());
        // The mining type is not copied from the input even when it is a MiningAttributeType; it
        // is recomputed from the data type through DatabaseMetadataUtils.
        retMA.setMiningType(DatabaseMetadataUtils.getDefaultMiningType(attribute.getDataType()));

        return retMA;
    }


    public static AttributeType createAttributeFrom(MiningAttributeType miningAtributeType) {
        AttributeType retAt = new AttributeType();
        // Only data type, name and status are carried over; the alias is not copied, so a round
        // trip through createMiningAttributeFrom and back loses it.
        retAt.setDataType(miningAtributeType.getDataType());
        retAt.setName(miningAtributeType.getName());
        retAt.setStatus(miningAtributeType.getStatus());
        
        return retAt;
    }


    /**
     * Makes an independent copy by marshalling the object to XML text and unmarshalling that text
     * into a new object graph. Null input returns null without touching the marshaller.
     */
    public static Object copyMetadataObject(Object metaObject) {
        if (metaObject == null) {
            return null;
        }

        Object copyObj = null;

        try {
            StringWriter writer = new StringWriter();
            // The value is wrapped in a JAXBElement with a fixed element name and Object as its
            // declared type, so any metadata object can be marshalled without having its own root
            // element.
            Workflow.createMarshaller().marshal(new JAXBElement(new QName(" ", "local"), Object.class, metaObject),
                                               writer);
            String xmlString = writer.getBuffer().toString();

            StringReader reader = new StringReader(xmlString);
            // The unmarshal result is cast to JAXBElement and its value taken, which is the fresh
            // copy handed back to the caller.
            copyObj =
                    ((JAXBElement)Workflow.createUnmarshaller().unmarshal(new StreamSource(reader))).getValue();
        } catch (Exception exception) {
            // Any failure while marshalling or unmarshalling is only printed, and copyObj stays
            // null, so callers receive null instead of an exception.
            exception.printStackTrace();
        }

        // any copied ModelType is reset to READY, whatever its status in the original
        if (copyObj instanceof ModelType) {
            ((ModelType)copyObj).setStatus(ModelStatusType.READY);
        }

        return copyObj;
    }


    public static ModelNodeType.Models.Model findModelByName(ModelNodeType node, String modelName) {
        List<ModelNodeType.Models.Model> models = node.getModels().getModel();
        ModelNodeType.Models.Model foundModel = null;

        for (ModelNodeType.Models.Model currModel : models) {

            // The argument must be the qualified form schema + "." + name; for schema "S" and name
            // "M" only "S.M" matches, and a bare "M" finds nothing.
            if ((currModel.getSchema() + "." + currModel.getName()).equals(modelName)) {
                foundModel = currModel;
                break;
            }

        }

        return foundModel;
    }


    /**
     * Returns the first model on the build node whose id equals modelId, searching in
     * getModelsCollection order, or null; each model must have a non-null id.
     */
    public static ModelType findModelById(BuildNodeType node, String modelId) {
        List<ModelType> models = getModelsCollection(node);
        ModelType foundModel = null;

        for (ModelType model : models) {

            if (model.getId().equals(modelId)) {
                foundModel = model;
                break;
            }

        }

        return foundModel;
    }


    public static RefModelType getModelRefFromId(BuildNodeType buildNodeType, String modelId,
                                                 Context context) throws Exception {
        RefModelType refModelType = null;

        for (ModelType model : getModelsCollection(buildNodeType)) {

            // The reference is built only for the matching model, so the connection lookup for the
            // schema runs only when a model is found; with no match, null is returned.
            if (model.getId().equals(modelId)) {
                // create the keys for the model reference
                MiningFunctionType functionType = getMiningFunctionType(buildNodeType);

                // The schema comes from the connection's user account, the same source that
                // getModelsCollection(BuildNodeType, Context) uses for its references.
                String schemaName = Connections.getUserAccountName(context);
                String nodeId = buildNodeType.getId();

                refModelType =
                        createRefModelType(model, functionType, schemaName, nodeId);
                break;
            }

        }

        return refModelType;
    }


    /**
     * Returns the first result of the supervised node whose model id equals modelId, or null; a
     * node without results searches an empty list.
     */
    public static MiningResultType findResultById(SuperviseBuildNodeType node, String modelId) {
        List<? extends MiningResultType> results = getResultsCollection(node);
        MiningResultType foundResult = null;

        // match up the modelId with the ID from the results
        for (MiningResultType miningResultType : results) {

            // Each result's model id is the receiver of equals, so a result with a null model id
            // throws here.
            if (miningResultType.getModelId().equals(modelId)) {
                foundResult = miningResultType;
                break;
            }

        }

        return foundResult;
    }

}
