/*
 * Holds one set of Oracle index storage and performance defaults as plain mutable fields, read and
 * written only through getters and setters, with copyTo moving the whole set onto another
 * instance. Yes/no options are kept as the strings "YES" and "NO", except bitmapIndex, which is a
 * real boolean. The dialog in this package reads and writes these fields, converting between them
 * and its combo box entries.
 */
package oracle.dbtools.crest.util.options.oracle;

import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;

/**
 * Convenience class to hold oracle storage specific options.
 */
public class OracleIndexTemplate {
	//Storage
	private boolean bitmapIndex = false;
	/**
	 * Defaults to the first entry of IndexProxyOracle.PARTITIONED, so the order of that array
	 * decides the starting value.
	 */
	private String partitioned  = IndexProxyOracle.PARTITIONED[0];
	private String tableSpace   = "";
	private String logging      = "NO";
	private String segment      = "";
	/**
	 * Starts at zero, and the setter accepts any int without a range check.
	 */
	private int compress        = 0;

	//Performance
	private String parallel          = "NO"; 
	private String degree            = "";
	/**
	 * Like partitioned, this defaults to element zero of its choice array in IndexProxyOracle.
	 */
	private String sortedRows        = IndexProxyOracle.SORTED_ROWS[0];
	private String computeStatistics = "NO";
	private String online            = "NO";

	public boolean isBitmapIndex() {
		return bitmapIndex;
	}
	public void setBitmapIndex(boolean bitmapIndex) {
		this.bitmapIndex = bitmapIndex;
	}
	public int getCompress() {
		return compress;
	}
	public void setCompress(int compress) {
		this.compress = compress;
	}
	public String getComputeStatistics() {
		return computeStatistics;
	}
	public void setComputeStatistics(String computeStatistics) {
		this.computeStatistics = computeStatistics;
	}
	public String getDegree() {
		return degree;
	}
	public void setDegree(String degree) {
		this.degree = degree;
	}
	public String getLogging() {
		return logging;
	}
	public void setLogging(String logging) {
		this.logging = logging;
	}
	public String getOnline() {
		return online;
	}
	public void setOnline(String online) {
		this.online = online;
	}
	public String getParallel() {
		return parallel;
	}
	public void setParallel(String parallel) {
		this.parallel = parallel;
	}
	public String getPartitioned() {
		return partitioned;
	}
	public void setPartitioned(String partitioned) {
		this.partitioned = partitioned;
	}
	public String getSegment() {
		return segment;
	}
	public void setSegment(String segment) {
		this.segment = segment;
	}
	public String getSortedRows() {
		return sortedRows;
	}
	public void setSortedRows(String sortedRows) {
		this.sortedRows = sortedRows;
	}
	public String getTableSpace() {
		return tableSpace;
	}
	public void setTableSpace(String tableSpace) {
		this.tableSpace = tableSpace;
	}
	/**
	 * Copy the current values to the given template.
	 * @param template to apply options to
	 */
	public void copyTo(OracleIndexTemplate template) {
		// All eleven fields are copied, storage group first and then performance. A field added to
		// the class must also be added here, or copies keep the target's old value. A null
		// template throws NullPointerException at this first call.
		template.setBitmapIndex(isBitmapIndex());
		template.setPartitioned(getPartitioned());
		template.setTableSpace(getTableSpace());
		template.setLogging(getLogging());
		template.setSegment(getSegment());
		template.setCompress(getCompress());
		template.setParallel(getParallel());
		template.setDegree(getDegree());
		template.setSortedRows(getSortedRows());
		template.setComputeStatistics(getComputeStatistics());
		template.setOnline(getOnline());
	}
}
