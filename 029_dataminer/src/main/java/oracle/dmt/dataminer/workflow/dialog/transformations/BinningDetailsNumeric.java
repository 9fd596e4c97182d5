package oracle.dmt.dataminer.workflow.dialog.transformations;

/**
 * The settings every binning panel of a column offers the binning editor: the bin count, the
 * binning type chosen, automatic bin count and bin labels.
 */
public interface BinningDetailsNumeric {
    public Integer getBinCount();

    public void setBinCount(Integer count);

    /**
     * Spelled as declared. BinningPanel calls it on both the simple and the custom card, so a
     * rename touches both.
     */
    public String getSelectedBinngType();

    public boolean isAuto();

    public void setAuto(boolean auto);

    public boolean isLabels();

    public void setLabels(boolean labels);
}
