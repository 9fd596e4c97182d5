/*
 * Creates Oracle 10g tablespaces for the set's storage design. Each gets the given ID, a name from
 * createName() and the set's design, and is added before it is returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceSetOracle;

public class TableSpaceSetOraclev10g 
    extends TableSpaceSetOracle 
{

    public ModelIDObject createElement(String id) {
        
        TableSpaceOraclev10g tspace = new TableSpaceOraclev10g(getStorageDesign());
        tspace.setObjectID(id);
        tspace.setName(createName());
        tspace.setDesign(getDesign());
        
        add(tspace);
            
        return tspace;
    }
}
