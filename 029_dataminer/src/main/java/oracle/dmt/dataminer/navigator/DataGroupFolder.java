/*
 * Empty class with only a default constructor.
 */
package oracle.dmt.dataminer.navigator;

public class DataGroupFolder {
    public DataGroupFolder() {
        super();
    }
}
