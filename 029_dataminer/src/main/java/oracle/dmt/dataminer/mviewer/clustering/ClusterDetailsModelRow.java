/*
 * Holds the statistics for one attribute row of the cluster details table: the name parts, the
 * histogram and its graph model, and the confidence, support, mean, mode and variance values, any
 * of which may be null. The table model reads these through the getters and clears the histogram
 * and graph model when its rows are reset.
 */
package oracle.dmt.dataminer.mviewer.clustering;

import oracle.dmt.dataminer.controls.GraphDataModel;
import oracle.dmt.dataminer.generated.server.DmHistograms;

public class ClusterDetailsModelRow
{
  private String _name = null;

  private String _subName = null;
  
  private DmHistograms _histogram = null;

  private Double _mean = null;
  
  private String _mode = null;

  private Double _confidence = null;

  private Double _support = null;

  private Double _variance = null;

  /**
   * Graph model drawn in the histogram column. No constructor sets it, so it stays null until
   * setGraphDataModel is called.
   */
  private GraphDataModel _graphDataModel;

  public ClusterDetailsModelRow()
  {
    _name = null;
    _subName = null;
    _histogram = null;
    _confidence = null;
    _mean = null;
    _mode = null;
    _support = null;
    _variance = null;
  }

  /**
   * Use during initializing stages. (value & label in the cells don't show anything).
   *
   * @param name text shown in the name column.
   */
  public ClusterDetailsModelRow(String name)
  {
    _name = name;
    _subName = null;
    _histogram = null;
    _confidence = null;
    _mean = null;
    _mode = null;
    _support = null;
    _variance = null;
  }

  /**
   * Mean comes before mode here, the reverse of the table's column order, so callers must pass
   * them in this sequence.
   */
  public ClusterDetailsModelRow(String name, String subName, DmHistograms histogram, Double confidence, Double support,
                                Double mean, String mode, Double variance)
  {
    _name = name;
    _subName = subName;
    _histogram = histogram;
    _confidence = confidence;
    _mean = mean;
    _mode = mode;
    _support = support;
    _variance = variance;
  }

  public void setName(String name)
  {
    _name = name;
  }
  
  public String getName()
  {
    return _name;
  }


  public void setSubName(String subName)
  {
    _subName = subName;
  }
  
  public String getSubName()
  {
    return _subName;
  }

  /**
   * Joins the two name parts with a dot when a sub-name exists, so AGE and BIN give AGE.BIN;
   * otherwise it returns the name alone. This string is the key for the table model's name lookup
   * and is what the name column shows and filters on.
   */
  public String getFullAttributeName()
  {
    String attributeName;
    // "<_name>.<_subname>"
    if (_subName != null)
      attributeName = _name + '.' + _subName;
    else
      attributeName = _name;

    return attributeName;
  }
  
  public void setConfidence(Double confidence)
  {
    _confidence = confidence;
  }
  
  public Double getConfidence()
  {
    return _confidence;
  }


  public void setSupport(Double support)
  {
    _support = support;
  }
  
  public Double getSupport()
  {
    return _support;
  }

  public void setVariance(Double variance)
  {
    _variance = variance;
  }
  
  public Double getVariance()
  {
    return _variance;
  }

  public void setMean(Double mean)
  {
    _mean = mean;
  }
  
  public Double getMean()
  {
    return _mean;
  }


  public void setMode(String mode)
  {
    _mode = mode;
  }
  
  public String getMode()
  {
    return _mode;
  }


  public void setHistogram(DmHistograms histogram)
  {
    _histogram = histogram;
  }
  
  public DmHistograms getHistogram()
  {
    return _histogram;
  }

  public void setGraphDataModel(GraphDataModel graphDataModel)
  {
    _graphDataModel = graphDataModel;
  }

  public GraphDataModel getGraphDataModel()
  {
    return _graphDataModel;
  }
}
