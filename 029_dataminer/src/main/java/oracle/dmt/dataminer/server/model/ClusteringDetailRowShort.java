package oracle.dmt.dataminer.server.model;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a short and reduced version of the ClusteringDetailRow record holding
 * the basic information only.
 */
public class ClusteringDetailRowShort
{
    private Integer _id;
    private String _clusterId;
    private Integer _parentId;
    private Integer _attributeCount;
    private List<Integer> _children;
  
  public ClusteringDetailRowShort( Integer id,
                            String clusterId,
                            Integer attributeCount,
                            Integer parentId,
                            List<Integer> children
    )
  {
    // children and attributeCount are kept as given; only the children list is copied.
    this._id = id;
    this._clusterId = clusterId;
    this._attributeCount = attributeCount;
    this._parentId = parentId;
    // Keep a copy of the children list.
    if ( children != null && !children.isEmpty() )
    {
        // A null or empty children list leaves _children null, so getChildren can return null; use
        // hasChildren to test. The copy keeps later changes to the caller's list out of this row.
        this._children = new ArrayList<Integer>();
        this._children.addAll( children );
    }
  }


  /**
   * cdrs must not be null. Its children list is copied, not shared.
   */
  public ClusteringDetailRowShort( ClusteringDetailRowShort cdrs )
  {
    this._id = cdrs.getId();
    this._clusterId = cdrs.getClusterId();
    this._attributeCount = cdrs.getAttributeCount();
    this._parentId = cdrs.getParentId();
    if (cdrs.getChildren()!=null && !cdrs.getChildren().isEmpty() )
    {
      this._children = new ArrayList<Integer>();
      this._children.addAll( cdrs.getChildren() );
    }
  }


  /**
   * Returns the cluster unique id.
   * @return
   */
  public Integer getId()
  {
    return _id;
  }

  /**
   * Returns the cluster id.
   * @return
   */
  public String getClusterId()
  {
    return _clusterId;
  }

  /**
   * Returns the parent id.
   * @return
   */
  public Integer getParentId()
  {
    return _parentId;
  }

  /**
   * Returns the attribute count within the cluster.
   * @return
   */
  public int getAttributeCount()
  {
    // Unboxing throws NullPointerException when the stored attribute count is null.
    return _attributeCount;
  }

  /**
   * Returns the list/vector of children IDs.
   * @return
   */
  public List<Integer> getChildren()
  {
    return _children;
  }


  /**
   * Returns true if the cluster has children.
   * @return
   */
  public boolean hasChildren()
  {
      return _children!=null && !_children.isEmpty();      
  }

  public void setClusterId( String clusterId )
  {
    this._clusterId = clusterId;
  }

}
