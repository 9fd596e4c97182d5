/*
 * Imports DB2 user-defined distinct types as DistinctType entries in the design's data-types
 * design. For each DATATYPE object, generate reads the SYSCAT.DATATYPES row for its schema and
 * name and maps the source type name to a logical datatype. It then copies length, or precision
 * and scale, as decided by the static name checks hasSize, hasPrecision and hasScale. The logical
 * type lookup uses the site the extraction handler returns, which depends on the major version
 * detected in getSchemas.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Generic UDB type handler.
 * 
 *  @see           AbstractMOHandler
 *  @see           DBMExtractionHandlerUDB
 *  @see           AbstractDBMExtractionHandler
 *
 */
public class MOHDatatypeUDB extends AbstractMOHandler {

  public static final String OBJECT_TYPE = "DATATYPE";
  private static final Logger LOGGER = new Logger(MOHDatatypeUDB.class);  
  
	public MOHDatatypeUDB(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
	   super(dbmeHandler,view);
	 }
	 	
	 	public String getType(){
	 	  return OBJECT_TYPE; 
	 	}

     public void generate(Connection connection, List dbobjects, ImportLogger importLogger) throws Exception {

         DBObject dbo;
         String   name;
         String   schemaName;
         
         for (int i = 0; i < dbobjects.size(); i++) {
            dbo = (DBObject)dbobjects.get(i);
            name = dbo.getName();
            schemaName = dbo.getSchema();

            // Each DATATYPE object counts as one imported statement and is marked handled even
            // when its query fails or finds no row.
            if (OBJECT_TYPE.equalsIgnoreCase(dbo.getType())){
               PreparedStatement stmt = null;
               ResultSet rs = null;          
               try{
                   StringBuffer buffer = new StringBuffer();
                   buffer.append("SELECT  TYPENAME,SOURCESCHEMA,SOURCENAME,METATYPE,LENGTH,SCALE,  ");
                   buffer.append("ATTRCOUNT,INSTANTIABLE,FINAL,INLINE_LENGTH,REMARKS,WITH_FUNC_ACCESS,  ");
                   buffer.append("JARSCHEMA,JAR_ID,CLASS,SQLJ_REPRESENTATION,NATURAL_INLINE_LENGTH ");
                   buffer.append("FROM syscat.DATATYPES ");
                   buffer.append("WHERE TYPESCHEMA = ?");
                   buffer.append(" AND TYPENAME = ?");                   
                   stmt = connection.prepareStatement(buffer.toString());
                   stmt.setString(1, schemaName);
                   stmt.setString(2, name);
                   rs = stmt.executeQuery();
               } catch (SQLException e) {
                   LOGGER.error("MOHDatatypeUDB.generate():",e);        
               }
               if (rs != null){ 
                   while(rs.next()) {                
                       String typeName    = rs.getString(1);  //TYPENAME
                       String sourceName    = rs.getString(3);  //SOURCENAME
                       String length    = rs.getString(5);  //LENGTH
                       String scale    = rs.getString(6);  //SCALE

                       // A DistinctType is created for every row returned, even when no logical
                       // type is found below; in that case it keeps only its name.
                       DistinctType distinctType    = getDesign().getDataTypesDesign().createDistinctType();
                       distinctType.setName(typeName);                        
                       // First tries the mapping table for the site type; if that gives nothing,
                       // it falls back to the design's native-type lookup by site type name.
                       LogicalDatatype type = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getDbmeHandler().getRDBMSSite().getType(),sourceName);
                       if (type == null){
                           type = getDesign().getLogicalDatatypeSet().getLogTypeByNativeType(sourceName,getDbmeHandler().getRDBMSSite().getType().getName());
                       }
                       if (type != null){
                           distinctType.setLogicalDataType(type);
                           // hasSize is tested first and the two branches exclude each other. E.g.
                           // VARCHAR with length 20 gives size "20"; DECIMAL with length 10 and
                           // scale 2 gives precision 10 and scale 2; FLOAT gives precision only;
                           // INTEGER or DATE sets neither.
                           if (hasSize(sourceName)){
                               distinctType.setSize(length);
                           }else if (hasPrecision(sourceName)){
                               // A null or non-numeric length makes parseInt throw, which ends
                               // generate for all remaining objects.
                               distinctType.setPrecision(Integer.parseInt(length));
                               if (hasScale(sourceName)){
                                   distinctType.setScale(Integer.parseInt(scale)); 
                               }                                       
                           }
                       }
                   }
                   rs.close();
               }
               if (stmt != null){
                   stmt.close();
               }
               importLogger.incrementImportedStatements();
               addToHandledObjects(dbo);
            }
         } 
        
     }

     /**
      * Matches case-insensitively: names containing CHAR or GRAPH but not LONG, or containing LOB,
      * carry a size. E.g. VARCHAR, VARGRAPHIC and CLOB are true, LONG VARCHAR is false, and null
      * is false.
      */
     public static boolean hasSize(String sourceName){
         if (sourceName != null){
             if (sourceName.toUpperCase().indexOf("CHAR") > -1 && sourceName.toUpperCase().indexOf("LONG") == -1){
                 return true;   
             }
             if (sourceName.toUpperCase().indexOf("LOB") > -1){
                 return true;   
             }
             if (sourceName.toUpperCase().indexOf("GRAPH") > -1 && sourceName.toUpperCase().indexOf("LONG") == -1){
                 return true;   
             }
         }
         return false;
     }
     
     /**
      * True when the upper-cased name contains FLOAT, NUM or DEC, e.g. DECIMAL, NUMERIC and FLOAT;
      * INTEGER and null are false.
      */
     public static boolean hasPrecision(String sourceName){
         if (sourceName != null){
             if (sourceName.toUpperCase().indexOf("FLOAT") > -1){
                 return true;   
             }
             if (sourceName.toUpperCase().indexOf("NUM") > -1){
                 return true;   
             }
             if (sourceName.toUpperCase().indexOf("DEC") > -1){
                 return true;   
             }
         }
         return false;
     }    
     

     /**
      * Only NUM or DEC qualify, so FLOAT gets a precision but never a scale.
      */
     public static boolean hasScale(String sourceName){
         if (sourceName != null){
             if (sourceName.toUpperCase().indexOf("NUM") > -1){
                 return true;   
             }
             if (sourceName.toUpperCase().indexOf("DEC") > -1){
                 return true;   
             }
         }
         return false;
     }
   
}
