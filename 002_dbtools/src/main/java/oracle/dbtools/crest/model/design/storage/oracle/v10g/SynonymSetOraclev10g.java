/*
 * Creates the Oracle 10g synonym elements of a storage design. Each new synonym gets the set's
 * storage design and design, the given ID and a name from createName(), and is added to the set
 * before it is returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.SynonymSetOracle;

public class SynonymSetOraclev10g 
    extends SynonymSetOracle
{

    @Override
    public ModelIDObject createElement(String id) {

        SynonymOraclev10g synonym = new SynonymOraclev10g();
        synonym.setStorageDesign(getStorageDesign());
        synonym.setObjectID(id);
        synonym.setName(createName()); 
        synonym.setDesign(getDesign());
            
        add(synonym);
            
        return synonym;
    }
}
