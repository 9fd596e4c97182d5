/*
 * Creates file group elements for a SQL Server 2005 storage design. createElement builds a
 * FileGroupSqlServerv2k5 with the given ID, the set's storage design and design, and a generated
 * name. It then adds the group to the set and returns it.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSetSqlServer;

public class FileGroupSetSqlServerv2k5 extends FileGroupSetSqlServer {
    
     public ModelIDObject createElement(String objectID) {
        FileGroupSqlServerv2k5 fileGroup = new FileGroupSqlServerv2k5(getStorageDesign());
        fileGroup.setStorageDesign(getStorageDesign());
        fileGroup.setObjectID(objectID);
        fileGroup.setName(createName());
        fileGroup.setDesign(getDesign());
        add(fileGroup);
        
        return fileGroup;
     } 
     
} //end class FileGroupSetSqlServerv2k5
