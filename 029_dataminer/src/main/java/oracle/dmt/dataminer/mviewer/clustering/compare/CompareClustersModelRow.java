/*
 * Holds the comparison data for one attribute row of the cluster compare view: the attribute's
 * name and optional sub-name, its rank, the centroid text and histogram for each of the two
 * clusters, their divergence, the two cluster ids, two labels for the first cluster and a graph
 * data model. Rows are filled through the setters after construction. The only value computed here
 * is the combined attribute name.
 */
package oracle.dmt.dataminer.mviewer.clustering.compare;

import oracle.dmt.dataminer.controls.GraphDataModel;
import oracle.dmt.dataminer.generated.server.DmHistograms;

public class CompareClustersModelRow
{
  private String name = null;
  private String subName = null;
  private Integer rank = null;
  private String centroid1 = null;
  private String centroid2 = null;
  /**
   * Primitive, so it reads 0.0 until setDivergence is called, while the object fields read null.
   */
  private double divergence;
  /**
   * Two fixed slots: index 0 for the first cluster and index 1 for the second, written by the
   * set...ClusterHistogram methods; each stays null until set.
   */
  private DmHistograms[] histograms = new DmHistograms[2];
  private Integer cluster1Id = null;
  private Integer cluster2Id = null;
  private String cluster1Label1=null;
  private String cluster1Label2=null;
  private GraphDataModel graphDataModel = null;
  /**
   * Row keyed by attribute name only; sub-name, cluster ids and all data stay null.
   */
  public CompareClustersModelRow(String name)
  {
    this.name = name;
    this.subName = null;
  }
  public CompareClustersModelRow( String name, String subName, Integer cluster1Id,
             Integer cluster2Id )
  {
    this.name = name;
    this.subName = subName;
    this.cluster1Id = cluster1Id;
    this.cluster2Id = cluster2Id;

  }

  /**
   * Joins name and sub-name with a dot, e.g. name "ADDRESS" and subName "CITY" give
   * "ADDRESS.CITY"; a null subName returns name alone, while an empty subName still adds the dot,
   * giving "ADDRESS.".
   */
  public String getFullAttributeName()
  {
    String fullName = null;
    if (subName != null)
    {
      fullName = name+"."+subName;
    }
    else
    {
      fullName = name;
    }
    return fullName;
  }

  public void setName( String name )
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public void setSubName( String subName )
  {
    this.subName = subName;
  }

  public String getSubName()
  {
    return subName;
  }

  public void setFirstClusterHistogram( DmHistograms histograms )
  {
    this.histograms[0] = histograms;
  }

  public void setSecondClusterHistogram( DmHistograms histograms )
  {
    this.histograms[1] = histograms;
  }

  public DmHistograms getFirstClusterHistogram()
  {
    return histograms[0];
  }

  public DmHistograms getSecondClusterHistogram()
  {
    return histograms[1];
  }

  public void setCluster1Id( Integer cluster1Id )
  {
    this.cluster1Id = cluster1Id;
  }

  public Integer getCluster1Id()
  {
    return cluster1Id;
  }

  public void setCluster2Id( Integer cluster2Id )
  {
    this.cluster2Id = cluster2Id;
  }

  public Integer getCluster2Id()
  {
    return cluster2Id;
  }

  public void setGraphDataModel( GraphDataModel graphDataModel )
  {
    this.graphDataModel = graphDataModel;
  }

  public GraphDataModel getGraphDataModel()
  {
    return graphDataModel;
  }

  public void setRank(Integer rank)
  {
    this.rank = rank;
  }

  public Integer getRank()
  {
    return rank;
  }

  public void setCentroid1(String centroid1)
  {
    this.centroid1 = centroid1;
  }

  public String getCentroid1()
  {
    return centroid1;
  }

  public void setCentroid2(String centroid2)
  {
    this.centroid2 = centroid2;
  }

  public String getCentroid2()
  {
    return centroid2;
  }

  public void setDivergence(double divergence)
  {
    this.divergence = divergence;
  }

  public double getDivergence()
  {
    return divergence;
  }

  public void setCluster1Label1(String cluster1Label1)
  {
    this.cluster1Label1 = cluster1Label1;
  }

  public String getCluster1Label1()
  {
    return cluster1Label1;
  }

  public void setCluster1Label2(String cluster1Label2)
  {
    this.cluster1Label2 = cluster1Label2;
  }

  public String getCluster1Label2()
  {
    return cluster1Label2;
  }
}
