/*
 * Holds one set of Oracle table property, storage and performance defaults as mutable strings,
 * accessed through getters and setters, with copyTo moving the whole set onto another instance.
 * Yes/no options use the strings "YES" and "NO". organization and rowMovement start from the first
 * entry of their TableProxyOracle choice arrays.
 */
package oracle.dbtools.crest.util.options.oracle;

import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;

/**
 * Convenience class to hold oracle storage specific options.
 */
public class OracleTableTemplate {
	//Properties
	private String temporary     = "NO"; 
    /**
     * Defaults differ from option to option. preserveRows and logging start at "YES", and the
     * other yes/no options start at "NO".
     */
    private String preserveRows  = "YES";
	
	//Storage
	private String tableSpace    = "";
	/**
	 * Index zero of TableProxyOracle.ORGANIZATION is the default, so the order of that array
	 * decides it.
	 */
	private String organization  = TableProxyOracle.ORGANIZATION[0];
	private String logging       = "YES"; 
	private String segment       = "";
	private String cache         = "NO";
	private String monitoring    = "NO"; 

	//Performance
    private String parallel          = "NO"; 
	private String degree            = "";
	/**
	 * Unlike the index template, partitioned here is a yes/no string rather than an entry from a
	 * choice array.
	 */
	private String partitioned       = "NO";
	/**
	 * Defaults to the first element of TableProxyOracle.PARTITIONED_ROW_MOVEMENT.
	 */
	private String rowMovement       = TableProxyOracle.PARTITIONED_ROW_MOVEMENT[0];
	private String dataCompression   = "NO";
	
	public String getCache() {
		return cache;
	}
	public void setCache(String cache) {
		this.cache = cache;
	}
	public String getDataCompression() {
		return dataCompression;
	}
	public void setDataCompression(String dataCompression) {
		this.dataCompression = dataCompression;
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
	public String getMonitoring() {
		return monitoring;
	}
	public void setMonitoring(String monitoring) {
		this.monitoring = monitoring;
	}
	public String getOrganization() {
		return organization;
	}
	public void setOrganization(String organization) {
		this.organization = organization;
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
	public String getPreserveRows() {
		return preserveRows;
	}
	public void setPreserveRows(String preserveRows) {
		this.preserveRows = preserveRows;
	}
	public String getRowMovement() {
		return rowMovement;
	}
	public void setRowMovement(String rowMovement) {
		this.rowMovement = rowMovement;
	}
	public String getSegment() {
		return segment;
	}
	public void setSegment(String segment) {
		this.segment = segment;
	}
	public String getTemporary() {
		return temporary;
	}
	public void setTemporary(String temporary) {
		this.temporary = temporary;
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
	public void copyTo(OracleTableTemplate template){
		//properties
		template.setTemporary(getTemporary()); 
		// Together with the setTemporary call above, all thirteen fields are copied, in the same
		// three groups as the declarations. A field added to the class must be added here too, or
		// the target keeps its old value. A null template throws NullPointerException on the first
		// call. The strings are shared by reference, which is harmless because Java strings are
		// immutable.
		template.setPreserveRows(getPreserveRows());

		//Storage
		template.setTableSpace(getTableSpace());
		template.setOrganization(getOrganization());
		template.setLogging(getLogging());
		template.setSegment(getSegment());
		template.setCache(getCache());
		template.setMonitoring(getMonitoring());

		//Performance
		template.setParallel(getParallel());
		template.setDegree(getDegree());
		template.setPartitioned(getPartitioned());
		template.setRowMovement(getRowMovement());
		template.setDataCompression(getDataCompression());
	}
}
