/*
 * Holds the three name prefixes for entities, tables and views; the no-argument constructor fills
 * in "entity_", "table_" and "view_".
 */
package oracle.dbtools.crest.imports.cwddesigner;

public class CWDPrefixObject {

	private String ForEntity = "";
	private String ForTable = "";
    private String ForView = "";
    
    /**
     * Stores the arguments as given; nothing here checks for null or empty values.
     */
    public CWDPrefixObject(String ForEntity, String ForTable, String ForView) {
    	this.ForEntity = ForEntity;
    	this.ForTable = ForTable;
    	this.ForView = ForView;
    }
    
    public CWDPrefixObject(){
    	this("entity_","table_","view_");
    }

	public String getForEntity() {
		return ForEntity;
	}

	public void setForEntity(String forEntity) {
		ForEntity = forEntity;
	}

	public String getForTable() {
		return ForTable;
	}

	public void setForTable(String forTable) {
		ForTable = forTable;
	}

	public String getForView() {
		return ForView;
	}

	public void setForView(String forView) {
		ForView = forView;
	}
    
}
