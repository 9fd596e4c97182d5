/*
 * Static lookups that let the feature extraction build panels reach the IDE selection and the
 * inspected build node through the proxy property model. getContext and getTargetNode unwrap the
 * proxy model. isWritable and getMaps build on them.
 */
package oracle.dmt.dataminer.workflow.inspect.feature;

import java.util.Map;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.FeatureExtractionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.Context;

public class FeatureExtractionBuildPIComponentHelper
{

	/**
	 * Returns null for a null model or for any model other than the feature extraction proxy.
	 */
	static Context getContext(PropertyModel model)
	  {
		if( model == null )
        {
          return null;
        }
        if( !( model instanceof WorkflowFeatureExtractionBuildNodePropertyProxyModel ) )
        {
          return null;
        }
       
        return ( ( WorkflowFeatureExtractionBuildNodePropertyProxyModel )model ).getSelectionContext( );
	  }

	  static AbstractBuildNode getTargetNode(PropertyModel model)
	  {
		
		    if( model == null )
		      {
		        return null;
		      }
		    
		    if( !( model instanceof WorkflowFeatureExtractionBuildNodePropertyProxyModel ) )
		      {
		        return null;
		      }

		    Context context = ( ( WorkflowFeatureExtractionBuildNodePropertyProxyModel )model ).getSelectionContext( );

		    // Only the first selected element is inspected, and its node is returned only when its
		    // data is feature extraction build data.
		    WorkflowNodeInspectorElement element = ( WorkflowNodeInspectorElement )context.getSelection( )[0].getData( );
		    if( element.getNode( ).getData( ) instanceof FeatureExtractionBuildNodeType )
		    {
		    	
		      return (AbstractBuildNode)element.getNode( );		     
		    }
		    else
		    {
		      return null;
		    }
		  }

	  /**
	   * The model must resolve to a context, because a null from getContext makes this throw. The
	   * node counts as writable when its owning workflow is not read-only.
	   */
	  public static boolean isWritable( PropertyModel model )
	  {
	    Context context = getContext( model );

	    WorkflowNode node = ( WorkflowNode )context.getNode( );

	    return !( ( Workflow )node.getRepositoryData( ) ).isReadOnly( );
	  }

	  /**
	   * Adds each model id of the node to the caller's map with status READY, overwriting any
	   * entry with the same id. Returns false and leaves the map untouched when no feature
	   * extraction node is found.
	   */
	  public static boolean getMaps( PropertyModel model, Map<String, ModelStatusType> attributesNameStatusMap )
	  {
		  AbstractBuildNode node = getTargetNode( model );
		  if( node == null )
	    {
	      return false;
	    }

		  BuildNodeType gridbklData = (BuildNodeType) node.getData( );
		  
	    for( ModelType mo : MetaDataHelper.getModelsCollection(gridbklData) )
	    {
	      attributesNameStatusMap.put( mo.getId( ), ModelStatusType.READY );
	    }

	    return true;
	  }
}
