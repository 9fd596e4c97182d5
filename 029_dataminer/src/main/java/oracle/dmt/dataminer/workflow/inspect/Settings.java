/*
 * Contract for reading and changing a node's sampling settings once setSettings has chosen the
 * node.
 */
package oracle.dmt.dataminer.workflow.inspect;

public interface Settings<N> {
    
    public void setSettings(N node);
    
    public Object getRandom();
    
    public Object getStratified();
    
    public Long getNumberOfRows();
    
    public Double getPercentOfTotal();
    
    public void setNumberRows(Long numberOfRow);
    
    public void setPercentOfTotal(Double percentOfTotal);
    
    public boolean isUseFullData();
}
