/*
 * Holds one histogram bin of an attribute (name, optional subname, bin id, bounds, label and
 * count) and offers static helpers to build, index and select such rows. A typical path is:
 * createHistogramsFromDmHistograms turns server bins into rows, createMappedAttributeHistogram
 * indexes them by attribute and bin, and createAttributeHistogramFromMap reads one attribute's
 * bins in bin-id order. createAttributeHistogram is a linear-scan alternative to the map. Every
 * helper matches on getFullAttributeName, so the name and subname must be set the same way for a
 * row to be found.
 */
package oracle.dmt.dataminer.server.model;

import java.util.HashMap;
import java.util.Vector;

import oracle.dmt.dataminer.generated.server.DmHistogramBin;
import oracle.dmt.dataminer.generated.server.DmHistograms;

public class HistogramRowData {
    private String _attribute_name;
    private String _attribute_subname;
    private Integer _bin_id;
    private Double _lower_bound;
    private Double _upper_bound;
    private String _label;
    private Double _count;

    /**
     * The default row uses empty strings and zeros rather than nulls. Because its subname is
     * non-null, its full attribute name is just a dot.
     */
    public HistogramRowData() {
        this._attribute_name = "";
        this._attribute_subname = "";
        this._bin_id = 0;
        this._lower_bound = new Double(0);
        this._upper_bound = new Double(0);
        this._label = "";
        this._count = new Double(0);
    }

    public HistogramRowData(String attribute_name, String attribute_subname,
                            Integer bin_id, Double lower_bound,
                            Double upper_bound, String label, Double count) {
        this._attribute_name = attribute_name;
        this._attribute_subname = attribute_subname;
        this._bin_id = bin_id;
        this._lower_bound = lower_bound;
        this._upper_bound = upper_bound;
        this._label = label;
        this._count = count;
    }

    /**
     * Copies each field from the server bin and leaves it null when the server value is null; the
     * attribute name is copied without a check. The bin id and count are rebuilt from intValue and
     * doubleValue. The catch only rethrows, so any exception from the getters reaches the caller
     * unchanged.
     */
    public HistogramRowData(DmHistogramBin dmHistogramBin) throws Exception {
        try {
            this._attribute_name = dmHistogramBin.getAttributeName();
            if (dmHistogramBin.getAttributeSubname() != null) {
                this._attribute_subname =
                        dmHistogramBin.getAttributeSubname();
            } else {
                this._attribute_subname = null;
            }
            if (dmHistogramBin.getBinId() != null) {
                this._bin_id = new Integer(dmHistogramBin.getBinId().intValue());
            } else {
                this._bin_id = null;
            }
            if (dmHistogramBin.getLowerBound() != null) {
                this._lower_bound = dmHistogramBin.getLowerBound().doubleValue();
            } else {
                this._lower_bound = null;
            }
            if (dmHistogramBin.getUpperBound() != null) {
                this._upper_bound = dmHistogramBin.getUpperBound().doubleValue();
            } else {
                this._upper_bound = null;
            }

            if (dmHistogramBin.getLabel() != null) {
                this._label = dmHistogramBin.getLabel();
            } else {
                this._label = null;
            }

            if (dmHistogramBin.getCount() != null) {
                this._count = new Double(dmHistogramBin.getCount().doubleValue());
            } else {
                this._count = null;
            }

        } catch (Exception ex) {
            throw ex;
        }

    }

    /**
     * Creates a map of histogram bins keyed by the full attribute name
     * combined with the bin id.
     * @param histograms the histogram rows to index
     * @return the histogram rows keyed by attribute and bin
     */
    public static HashMap<AttributeBinIdentifier, HistogramRowData> createMappedAttributeHistogram(Vector<HistogramRowData> histograms) {


        // Bins with the same full name and bin id overwrite earlier ones, so the last duplicate in
        // the vector wins. Lookups rely on AttributeBinIdentifier's equals and hashCode.
        HashMap<AttributeBinIdentifier, HistogramRowData> hmAttributeBin =
            new HashMap();

        for (HistogramRowData histData : histograms) {
                hmAttributeBin.put(new AttributeBinIdentifier(histData.getFullAttributeName(),
                                                              histData.getBin_id()), histData);
        }


        return hmAttributeBin;
    }


    /**
     * Linear scan that keeps every row whose full attribute name equals the argument exactly, in
     * input order. A null argument makes compareTo throw.
     */
    public static Vector<HistogramRowData> createAttributeHistogram(Vector<HistogramRowData> histograms, String attribute) {

        Vector<HistogramRowData> data = new Vector();
        for (HistogramRowData histData : histograms) {
            if (histData.getFullAttributeName().compareTo(attribute) == 0) {
                data.add(histData);
            }
        }
        return data;
    }




    /**
     * Bins numbered from 0, or lying after a gap, are never returned. For example, with bins 1, 2
     * and 4 stored, the result holds bins 1 and 2 only. An attribute with no bin 1 yields an empty
     * vector.
     */
    public static Vector<HistogramRowData> createAttributeHistogramFromMap (HashMap<AttributeBinIdentifier,HistogramRowData> hmHistogramBins, String fullAttributeName) {

        Vector<HistogramRowData> histograms = new Vector();
        boolean foundHGMBin = true;
        int binId = 1;
        HistogramRowData rowData = null;
        // One key object is reused, with its bin id changed before each lookup. It is only passed
        // to get and never stored, so changing it does not disturb the map's keys.
        AttributeBinIdentifier binId_attribute = new AttributeBinIdentifier(fullAttributeName, binId);
        // Collect consecutive bins starting at 1 until one is missing
        while (foundHGMBin) {
            binId_attribute.setBin_id(binId);
            rowData = hmHistogramBins.get(binId_attribute);
            if (rowData != null) {
                histograms.add(rowData);
                binId++;
            } else {
               foundHGMBin = false;
            }
        }

        return histograms;
    }



    /**
     * Adds the dot whenever the subname is non-null, even if it is blank; for example, AGE with
     * subname 1 gives AGE.1. Item.getFullAttributeName treats a blank subname as absent, so the
     * two classes can give different names for the same attribute and bin.
     */
    public String getFullAttributeName() {
        String fullAttributeName;
        if (_attribute_subname != null) {
            fullAttributeName = _attribute_name + "." + _attribute_subname;
        } else {
            fullAttributeName = _attribute_name;
        }
        return fullAttributeName;
    }


    public void setAttribute_name(String attribute_name) {
        this._attribute_name = attribute_name;
    }

    public String getAttribute_name() {
        return _attribute_name;
    }

    public void setAttribute_subname(String attribute_subname) {
        this._attribute_subname = attribute_subname;
    }

    public String getAttribute_subname() {
        return _attribute_subname;
    }

    public void setBin_id(Integer bin_id) {
        this._bin_id = bin_id;
    }

    public Integer getBin_id() {
        return _bin_id;
    }

    public void setLower_bound(Double lower_bound) {
        this._lower_bound = lower_bound;
    }

    public Double getLower_bound() {
        return _lower_bound;
    }

    public void setUpper_bound(Double upper_bound) {
        this._upper_bound = upper_bound;
    }

    public Double getUpper_bound() {
        return _upper_bound;
    }

    public void setLabel(String label) {
        this._label = label;
    }

    public String getLabel() {
        return _label;
    }

    public void setCount(Double count) {
        this._count = count;
    }

    public Double getCount() {
        return _count;
    }



    /**
     * Converts the server bins at indexes 0 to length()-1 into rows, keeping their order. An
     * exception on any bin stops the conversion and propagates.
     */
    public static Vector<HistogramRowData> createHistogramsFromDmHistograms(DmHistograms dmHistograms) throws Exception {

      Vector<HistogramRowData> histograms = new Vector();
      for (int i = 0; i < dmHistograms.length(); i++) {
          DmHistogramBin dmHgmBin = dmHistograms.getElement(i);
          HistogramRowData histogramRowData = new HistogramRowData(dmHgmBin);
          histograms.add(histogramRowData);

      }
      return histograms;
    }


}
