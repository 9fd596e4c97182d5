/*
 * Maps workflow XML schema data types to the model node classes that represent them, and maps a
 * run status string to a status label. Both lookups are stateless chains of string comparisons
 * that return null when nothing matches, so callers have to check the result before using it. The
 * class holds no fields and cannot be instantiated.
 */
package oracle.dmt.dataminer.workflow.model;

import oracle.dmt.dataminer.workflow.xmlschema.AggregationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AnomalyDetectionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AssociationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeRefType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClusteringBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CreateTableNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.FeatureExtractionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.FilterDetailsDataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.GeneralLinkType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailsDataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RowFilterNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.SampleNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TestNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableNodeType;

/**
 * Utilities for mapping workflow data types to their corresponding
 * node classes.
 */
public final class NodeTypeMappingUtils
{
    /**
     * Private so the class serves only as a holder for its static methods.
     */
    private NodeTypeMappingUtils() {}

    /**
     * Walks the branches top to bottom and returns the node class for the first listed type whose
     * fully qualified name equals dataClass's name. Comparing names rather than Class objects also
     * matches a same-named class loaded by another loader. A null argument throws
     * NullPointerException at the first getName call. For example, ApplyNodeType.class fails nine
     * tests and matches at the tenth, returning ApplyNode.class.
     */
    public static Class getNodeClassForDataClass(Class dataClass)
    {
        if ( dataClass.getName().equals(ClassificationBuildNodeType.class.getName()) )
        {
            return ClassificationBuildNode.class;
        }
        else if ( dataClass.getName().equals(RegressionBuildNodeType.class.getName()) )
        {
            return RegressionBuildNode.class;
        }
        else if ( dataClass.getName().equals(ClusteringBuildNodeType.class.getName()) )
        {
            return ClusteringBuildNode.class;
        }
        else if ( dataClass.getName().equals(AssociationBuildNodeType.class.getName()) )
        {
            return AssociationBuildNode.class;
        }
        else if ( dataClass.getName().equals(AnomalyDetectionBuildNodeType.class.getName()) )
        {
            return AnomalyDetectionBuildNode.class;
        }
        else if ( dataClass.getName().equals(FeatureExtractionBuildNodeType.class.getName()) )
        {
            return FeatureExtractionBuildNode.class;
        }
        else if ( dataClass.getName().equals(DataSourceNodeType.class.getName()) )
        {
            return DataSourceNode.class;
        }
        else if ( dataClass.getName().equals(Link.class.getName()) )
        {
            return GeneralLink.class;
        }
        else if ( dataClass.getName().equals(ModelNodeType.class.getName()) )
        {
            return ModelNode.class;
        }
        else if ( dataClass.getName().equals(ApplyNodeType.class.getName()) )
        {
            return ApplyNode.class;
        }
        else if ( dataClass.getName().equals(ModelDetailsDataNodeType.class.getName()) )
        {
            return ModelDetailsDataNode.class;
        }
        else if ( dataClass.getName().equals(DataProfileNodeType.class.getName()) )
        {
            return DataProfileNode.class;
        }
        else if ( dataClass.getName().equals(CreateTableNodeType.class.getName()) )
        {
            return CreateTableNode.class;
        }
        else if ( dataClass.getName().equals(JoinNodeType.class.getName()) )
        {
            return JoinNode.class;
        }
        else if ( dataClass.getName().equals(TestNodeType.class.getName()) )
        {
            return TestNode.class;
        }
        else if ( dataClass.getName().equals(UpdateTableNodeType.class.getName()) )
        {
            return UpdateTableNode.class;
        }
        else if ( dataClass.getName().equals(DataProfileNodeType.class.getName()) )
        {
            return DataProfileNode.class;
        }
        else if ( dataClass.getName().equals(AggregationNodeType.class.getName()) )
        {
            return AggregationNode.class;
        }
        else if ( dataClass.getName().equals(TransformationNodeType.class.getName()) )
        {
            return TransformationNode.class;
        }
        else if ( dataClass.getName().equals(ColumnFilterNodeType.class.getName()) )
        {
            return ColumnFilterNode.class;
        }
        else if ( dataClass.getName().equals(FilterDetailsDataNodeType.class.getName()) )
        {
            return FilterDetailsDataNode.class;
        }
        else if ( dataClass.getName().equals(SampleNodeType.class.getName()) )
        {
            return SampleNode.class;
        }
        else if ( dataClass.getName().equals(RowFilterNodeType.class.getName()) )
        {
            return RowFilterNode.class;
        }
        else if ( dataClass.getName().equals(BuildTextNodeType.class.getName()) )
        {
            return BuildTextNode.class;
        }
        else if ( dataClass.getName().equals(ApplyTextNodeType.class.getName()) )
        {
            return ApplyTextNode.class;
        }
        else if ( dataClass.getName().equals(BuildTextNodeRefType.class.getName()) )
        {
            return BuildTextNodeRef.class;
        }
        else if ( dataClass.getName().equals(GeneralLinkType.class.getName()) )
        {
            return GeneralLink.class;
        }
        
        // Reached for any class not named above, including subclasses of the listed types, because
        // only exact name equality counts.
        return null;
    }
    
    /**
     * Translates a run status into a status label: "SUCCEEDED" gives "Complete" and "FAILED" gives
     * "Failure". The literal is the receiver of equals, so a null status falls through to the end
     * instead of throwing.
     */
    public static String getNodeStatusType(String status)
    {
        if( "SUCCEEDED".equals(status) )
        {
            return "Complete";
        }
        else if( "FAILED".equals(status) )
        {
            return "Failure";
        }
        
        // Any other value yields null, including null itself and lowercase "succeeded", since the
        // match is case-sensitive.
        return null;
    }
}
