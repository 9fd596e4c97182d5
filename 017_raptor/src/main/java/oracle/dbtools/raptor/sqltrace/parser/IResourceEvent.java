/*
 * Read, row, miss and timestamp counts shared by the parse, execute and fetch events; EventWait
 * does not implement it.
 */
package oracle.dbtools.raptor.sqltrace.parser;

public interface IResourceEvent
{
    public long getLogicalIO();
    
    public long getPhysicalIO();
    
    public long getConsistantIO();
    
    public long getRows();
    
    public long getCacheMisses();
    
    public long getTime();
}
