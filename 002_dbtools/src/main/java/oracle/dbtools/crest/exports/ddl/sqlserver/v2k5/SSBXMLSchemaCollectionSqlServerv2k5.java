/*
 * Generates a CREATE XML SCHEMA COLLECTION statement for a SQL Server 2005 schema collection. The
 * statement is preceded by the database context from appendDataBase and followed by GO. A
 * collection whose schema definition is an empty string yields a comment line naming it instead.
 * doAppend stores the collection's storage design in a field that appendXMLSchemaCollection then
 * uses to format names.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.XMLSchemaCollectionSqlServerv2k5;

/**
 * Builds the statement for SqlServerv2005 XMLSchemaCollection
 * 
 */
public class SSBXMLSchemaCollectionSqlServerv2k5 extends AbstractSSBSqlServer {

  /**
   * Set by doAppend on every call before appendXMLSchemaCollection reads it.
   */
  private StorageDesign storageDesign;

  public SSBXMLSchemaCollectionSqlServerv2k5() {
    super();
  }

  @Override
  protected void doAppend(StringBuffer buffer, Object object, boolean niceFormatting) {
    XMLSchemaCollectionSqlServerv2k5 schema = (XMLSchemaCollectionSqlServerv2k5) object;
    storageDesign = schema.getStorageDesign();    
  // Only an empty definition takes the comment branch; any other string is emitted as the
  // statement body.
  if(!(((XMLSchemaCollectionSqlServerv2k5) object).getSchemaDefinition()).equals("")){     
            appendXMLSchemaCollection(buffer, schema, niceFormatting);
        }else {
            appendNewLine(buffer, niceFormatting, 0);
            appendStringWithSpace(buffer, "-- Invalid Xml Schema Collection (without specified Schema Definition)");
            appendStringWithSpace(buffer,storageDesign.getFormatedName(schema.getName()));
            appendNewLine(buffer, niceFormatting, 0);
            }
  }

  private void appendXMLSchemaCollection(StringBuffer buffer, XMLSchemaCollectionSqlServerv2k5 schema, boolean niceFormatting) {
	    	appendNewLine(buffer, niceFormatting, 0);
	    	appendDataBase(buffer, schema.getDatabase(), niceFormatting);
            appendStringWithSpace(buffer, "CREATE");
            appendStringWithSpace(buffer, "XML");
            appendStringWithSpace(buffer, "SCHEMA");
            appendStringWithSpace(buffer, "COLLECTION");            
            // When a schema is set, the name is qualified as schema.name with no space around the
            // dot; otherwise only the collection name is written.
            if (schema.getSchema() != null) {            	
            	appendString(buffer, storageDesign.getFormatedName(schema.getSchema().getName()));
            	appendString(buffer, '.');
            }
            appendStringWithSpace(buffer,storageDesign.getFormatedName(schema.getName()));
            appendStringWithSpace(buffer, "AS");
            // The definition text is written as stored, after AS.
            appendStringWithSpace(buffer, schema.getSchemaDefinition());
            appendNewLine(buffer, niceFormatting, 0);
            appendString(buffer, "GO");
            appendNewLine(buffer, niceFormatting, 0);
    
  }

  /**
   * Only collections that are marked for generation and have a database are accepted, which
   * ensures appendDataBase receives a database.
   */
  @Override
  public boolean canHandle(Object object) {
	  return object instanceof XMLSchemaCollectionSqlServerv2k5 && ((XMLSchemaCollectionSqlServerv2k5) object).getDatabase() !=null && ((XMLSchemaCollectionSqlServerv2k5) object).isMarkedGenerate();
	  }
	  
  }
