/*
 * Declares access to one grid row as a list of values and its column count.
 */
package oracle.dbtools.raptor.controls.grid;

import java.util.List;

public interface IRaptorGridRowModel  {
     
    public List<Object> getRow();
     
    public void setRow(List<Object> row);
    public int getColumnCount();

}
