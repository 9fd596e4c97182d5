/*
 * Holds one attribute row of a cluster centroid: name, subname, mean, variance and mode. A row is
 * built empty, from explicit values, or from a generated DmCentroid, and the static factory
 * converts a whole DmCentroids collection in order. getCentroidValue then picks the value to show:
 * the mean when present, otherwise the mode.
 */
package oracle.dmt.dataminer.server.model;

import java.util.Vector;

import oracle.dmt.dataminer.generated.server.DmCentroid;
import oracle.dmt.dataminer.generated.server.DmCentroids;

/*
  the Clustering model will be defined by the following: 
    1. Attribute Name
    2. Attribute Subname
    3. Mean - numeric attribute only
    4. Variance - numeric attribute only
    5. Mode - categorical attribute: value with highest probability

  */
  
public class CentroidRowData {
   /**
    * Defaults to empty strings and zero numbers, so getCentroidValue on a fresh row returns the
    * mean 0.0, not the empty mode.
    */
   public CentroidRowData() {
      _attribute_name = "";
      _attribute_subname = "";
      _mean = new Double(0.0);
      _mode = "";
      _variance = new Double(0.0);
   }
    
   public CentroidRowData(String p_attribute_name, 
                          String p_attribute_subname, 
                          Double p_mean, 
                          Double p_variance, 
                          String p_mode) {
     this._attribute_name = p_attribute_name;
     this._attribute_subname = p_attribute_subname;
     this._mean = p_mean;
     this._mode = p_mode;
     this._variance = p_variance;
   }
   
   /**
    * Copies each field and keeps nulls as nulls; mean and variance are read as double and boxed
    * into Double, and the attribute name is copied without a null check.
    */
   public CentroidRowData(DmCentroid dmCentroid) throws Exception {
      try {
        this._attribute_name = dmCentroid.getAttributeName();
        if (dmCentroid.getAttributeSubname() != null) {
          this._attribute_subname = dmCentroid.getAttributeSubname();
        } else {
          this._attribute_subname = null;
        }
        if (dmCentroid.getMean() != null) {
          this._mean = dmCentroid.getMean().doubleValue();
        } else {
          this._mean = null;
        }
        if (dmCentroid.getVariance() != null) {
          this._variance = dmCentroid.getVariance().doubleValue();
        } else {
          this._variance = null;
        }
        if (dmCentroid.getModeValue() != null) {
          this._mode = dmCentroid.getModeValue();
        } else {
          this._mode = null;
        }
      } catch (Exception excp) {
         // Rethrows the caught exception as it is, so a failure while reading dmCentroid reaches
         // the caller unchanged.
         throw excp;
      }
   }
   
   public void setAttribute_name(String p_attribute_name) {
     this._attribute_name = p_attribute_name;
   }
   
   public String getAttribute_name() {
     return _attribute_name;
   }
   
   public void setAttribute_subname(String p_attribute_subname) {
     this._attribute_subname = p_attribute_subname;
   }
   
   public String getAttribute_subname() {
     return _attribute_subname;
   }
   
   public void setMean(Double p_mean) {
     this._mean = p_mean;
   }
   
   public Double getMean() {
     return _mean;
   }
   
   public void setVariance(Double p_variance) {
     this._variance = p_variance;
   }
   
   public Double getVariance() {
     return _variance;
   }
   
   public void setMode(String p_mode) {
     this._mode = p_mode;
   }
   
   public String getMode() {
     return _mode;
   }
   
   /**
    * Prefers the mean over the mode: mean 3.5 with mode A gives 3.5, a null mean with mode A gives
    * A, and both null give null.
    */
   public Object getCentroidValue() {
     Object valueObj = null;
     
     if (_mean != null) {
       valueObj = _mean;
     } else if (_mode != null) {
       valueObj = _mode;
     }
     
     return valueObj;
   }
   
   /**
    * Converts elements 0 to length minus 1 in order; if one conversion throws, the exception
    * propagates and no partial vector is returned.
    */
   public static Vector<CentroidRowData> createCentroidsFromDmCentroids(DmCentroids p_dmCentroids) throws Exception {
     Vector<CentroidRowData> v_centroids = new Vector<CentroidRowData>();
     for (int i = 0; i < p_dmCentroids.length(); i++) {
       DmCentroid dmCentroid = p_dmCentroids.getElement(i);
       v_centroids.add(new CentroidRowData(dmCentroid));
     }
     return v_centroids;
   }

   // represents the attribute name
   private String _attribute_name;

   // represents the attribute subname
   private String _attribute_subname;

   // mean value for the attribute
   private Double _mean;
   
   // variance value for the attribute
   private Double _variance;

   // mode value for the attribute
   private String _mode;

}
