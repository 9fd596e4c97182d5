package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.SectionConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.CreateTableHandler;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.NameElements;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Import handler for an Oracle 10g CREATE TABLE statement. It fills the model table from the
 * parsed column maps and copies constraint options onto the Oracle storage proxies.
 */
public class SHCreateTableOraclev10g
  extends DDLStatementHandler
  implements SectionConstants, CreateTableHandler
{
  private Table table = null;
  private StorageDesignOraclev10g storageDesign = null;

  /* Control whether we create and use domains */
  private boolean createDomainsDuringImport;
  /**
   * Reference constraint declared on a column, kept for later processing
   */
  class RefAtColNode {
      String columnName;
      String constraintName;
      String referencedTable;
      String refColumn;
      String onDelete;
  }

  private String tableName;
  protected List            refAtColumnList;
  private static final Logger LOGGER = new Logger(SHCreateTableOraclev10g.class);
  
  /**
   * Builds one model column from a parsed column map. The entries COMPUTED, NOT NULL, PRIMARY KEY,
   * IS DEFAULT and HAS_CHECK_CONSTRAINT are unboxed straight into boolean tests, so the map must
   * hold a non-null Boolean for each of them.
   */
  private void initCol(Map colNode)
  {
      String colName = (String)colNode.get("columnname");
      // Create column
      Column col = this.table.createColumn(colName);
      this.design.getRelationalDesign().stampModelObjectDDL(col);
      // Set column name and datatype
      String dType = (String)colNode.get("datatype");
      if ( dType != null)
      {
          // Set column scale, precision and size
          String scale = (String)colNode.get("scale");
          String size = (String)colNode.get("size");
          String precision = (String)colNode.get("precision");
          // This array is used to create a domain associated with a column
          String[] params = {precision, scale, size};
          
          // Set the logical datatype
          dType = StandardDatatypeNames.getUsedDatatypeName(dType);
          // The parsed name is first normalized, then translated for this storage design's RDBMS
          // type, and only that translated name is looked up as a logical datatype.
          String justOneTranslatedDatatypeName = StandardDatatypeNames.getTransformedDatatypeName(dType, this.getStorageDesign().getRDBMSType());
          LogicalDatatype logicaldatatype = MappingDatatypeNameLogicalDataType.getLogicalDatatype(this.getStorageDesign().getRDBMSType(), justOneTranslatedDatatypeName); 
          if (createDomainsDuringImport)
          {
              // We are going to use Domains, so a domain must be associated with this column
              String domainName = DomainFactory.createDomainName(logicaldatatype, params);
              
              // Now we can get the object specific to this design that is of type domain
              Domain dom = getCorrespondingDomain(domainName);
              // When no matching domain is found, the column keeps no datatype at all. The failure
              // is written to both the logger and the import log.
              if (dom != null)
              {
                  col.setDomain(dom);
              }
              else
              {
                  StringBuffer message = new StringBuffer("domain is null in SHCreateTableOracle.parseTable : ");
                  message.append(domainName);
                  LOGGER.error(message.toString());
                  importLog.addError("Null domain occurred while creating " + this.tableName);
              }
          }
          else
          {
              // No domains, just set up directly
              col.setLogicalDatatype(logicaldatatype);
              // Use code 1 marks a column typed by a logical datatype. Codes 3, 4 and 2 below mark
              // structured, collection and distinct types respectively.
              col.setUse((short) 1);
              col.setDataTypeParameter("scale", scale);
              col.setDataTypeParameter("precision", precision);
              col.setDataTypeParameter("size", size);
          }          

      }
      else
      {
          // Search for a datatype
          String checkDType = (String)colNode.get(NameElements.COL_STRUCTURED_TYPE);
          // An empty type string is treated the same as an absent one, and the column is left
          // without a type.
          if((checkDType != null) && !(("".equalsIgnoreCase(checkDType))))
          {
              // For a REF column, the type name is taken after the REF token and the column is
              // later flagged as a reference. Otherwise the first quoted name is used.
              boolean isRef = Token.hasToken( checkDType, "REF");
              // check and get ref type
              if(isRef)
              {
                  checkDType = Token.getQuotedNameAfterToken(checkDType, "REF");
              }
              else
              {
                  checkDType = Token.getFirstName(checkDType,'\"','\"');
              }
              // Get type name
              if (checkDType.indexOf('.')>0)
              {
                  checkDType = Token.getValAfterCharacter(checkDType, '.');
              }
              
              StructuredType dataType = (StructuredType)design.getDataTypesDesign().getStructuredTypeSet().getByName(checkDType);

              // check if it is StructuredType.
              if(dataType!=null)
              {
                  col.setStructuredType(dataType);
                  col.setUse((short) 3);
                  if(isRef)
                  {
                      col.setReference(true);
                  }
              }
              
              // check collection type
              CollectionType collType = (CollectionType)design.getDataTypesDesign().getCollectionTypeSet().getByName(checkDType);
              if(collType !=null)
              {
                  col.setCollectionType(collType);
                  col.setUse((short) 4);
              }
              
              // check for DistinctType
              DistinctType distinctType = (DistinctType)design.getDataTypesDesign().getDistinctTypeSet().getByName(checkDType);
              if(distinctType !=null)
              {
                  col.setDistinctType(distinctType);
                  col.setUse((short) 2);
              }
          }
      }
      // computed (virtual) column
      Boolean isComputed = (Boolean)colNode.get("COMPUTED");
      col.setComputed(isComputed);
      if (isComputed)
      {
    	  col.setFormulaDesc((String)colNode.get("FORMULA"));
      }
      // Set whether column may contain null values
      Boolean notNull = (Boolean)colNode.get("NOT NULL");
      col.setNullsAllowed(!notNull);
      
      // Check if this column is declared as a primary key
      Boolean prim = (Boolean)colNode.get("PRIMARY KEY");
      // A column is given either a primary key index or a unique constraint, never both; UNIQUE is
      // only read when the column is not a primary key.
      if (prim)
      {
          Index primIndex = this.table.createIndex();
          primIndex.add(col);
          primIndex.makePK();
          this.design.getRelationalDesign().stampModelObjectDDL(primIndex);
      }
      else
      {
          // The index is a unique constraint
          Boolean unique = (Boolean)colNode.get("UNIQUE");
          if (unique)
          {
              Index uniqueIndex = this.table.createIndex();
              uniqueIndex.add(col);
              // The index is marked as a unique constraint by its state string rather than by
              // makePK.
              uniqueIndex.setIndexState("Unique Constraint");
              this.design.getRelationalDesign().stampModelObjectDDL(uniqueIndex);
          }
      }
      

      // Check if NOT NULL constraint name is available
      if(notNull)
      {
          // The NOT NULL constraint name and its options are read only when the column is NOT
          // NULL.
          String NNCN = (String)colNode.get("NN_CONSTRAINT_NAME");

          if((NNCN != null ) && ( !(NNCN.startsWith("SYS_C"))))
          {
    	      // a not null set automatically by the database is something you should not see in the result of a reverse engineering
              col.setNotNullConstraintName(NNCN);
          }
          // Proxy options are applied only when a storage design is present and it already holds a
          // proxy for this column. Otherwise they are silently dropped.
          if (storageDesign != null) {
              ColumnProxyOracle cProxy = (ColumnProxyOracle) storageDesign.getColumnProxySet().getProxy(col.getObjectID());
              if (cProxy != null) {
        	      if (colNode.get("NN_DEFERRABLE") != null) {
        		      // These flags are stored as "YES"/"NO" strings. For deferrable, true maps to
        		      // "YES". For disable and novalidate the flag is inverted: true maps to
        		      // enable or validate "NO".
        		      cProxy.setNncDeferrable(((Boolean)colNode.get("NN_DEFERRABLE")).booleanValue()?"YES":"NO");
        	      }
        	      String NNCI = (String)colNode.get("NN_INITIALLY");
        	      if (NNCI != null) {
        	    	  cProxy.setNncInitially(NNCI);
        	      }
        	      if (colNode.get("NN_RELY") != null) {
            	      cProxy.setNncRely(((Boolean)colNode.get("NN_RELY")).booleanValue()?"NO":"YES");
        	      }
        	      if (colNode.get("NN_DISABLE") != null) {
            	      cProxy.setNncEnable(((Boolean)colNode.get("NN_DISABLE")).booleanValue()?"NO":"YES");
        	      }
        	      if (colNode.get("NN_NOVALIDATE") != null) {
            	      cProxy.setNncValidate(((Boolean)colNode.get("NN_NOVALIDATE")).booleanValue()?"NO":"YES");
        	      }
        	      String NNCE = (String)colNode.get("NN_EXCEPTIONS");
        	      if (NNCE != null) {
        	    	  // The exceptions table is linked only when a table proxy with that name
        	    	  // already exists.
        	    	  TableProxyOracle tabProxy = (TableProxyOracle)((TableProxySetOracle)storageDesign.getTableProxySet()).getByName(NNCE);
        	    	  if (tabProxy != null) {
          	    	      cProxy.setNncExceptionsTable(tabProxy);
        	    	  }
        	      }
              }
          }

      }
      
      // Set column Default value 
      Boolean hasDefault = (Boolean)colNode.get("IS DEFAULT");
      if(hasDefault)
      {
          String defaultVal = (String)colNode.get("DEFAULT");
          // An empty default string stores no default, even though IS DEFAULT was set.
          if (!(("".equalsIgnoreCase(defaultVal))))
          {
              // Quoted or national literals, NULL, anything containing a parenthesis, and the
              // listed date, time and user keywords are kept verbatim. Any other default must
              // parse as a number; for example "10" or "1.5e3" is stored, while "ABC" is only
              // logged and the column keeps no default.
              if (defaultVal.startsWith("'")||defaultVal.toUpperCase().startsWith("N'")||defaultVal.toUpperCase().startsWith("Q'")||defaultVal.toUpperCase().startsWith("NQ'")||defaultVal.startsWith("\"")||defaultVal.equalsIgnoreCase("NULL") || defaultVal.indexOf("(") > -1
                    		  || defaultVal.equalsIgnoreCase("CURRENT_DATE")
                    		  || defaultVal.equalsIgnoreCase("CURRENT_TIMESTAMP")
                    		  || defaultVal.equalsIgnoreCase("DBTIMEZONE")
                    		  || defaultVal.equalsIgnoreCase("LOCALTIMESTAMP")
                    		  || defaultVal.equalsIgnoreCase("SESSIONTIMEZONE")
                    		  || defaultVal.equalsIgnoreCase("SYSDATE")
                    		  || defaultVal.equalsIgnoreCase("SYSTIMESTAMP")
                    		  || defaultVal.equalsIgnoreCase("UID")
                    		  || defaultVal.equalsIgnoreCase("USER")
                      )
              {
                  col.setDefaultValue(defaultVal);
              }
              else
              {
            	  // we have to check whether the value is really a number.
            	  try {
            		  Double.parseDouble(defaultVal);
            		  col.setDefaultValue(defaultVal);
            	  }                 	  
                  catch ( java.lang.NumberFormatException e)
                  {
                      LOGGER.error("Bad default value for column " + col.getLongName());
                  }
              }
              
          }
          
      }
      // process reference constraints in column section
      String refCol = (String)colNode.get("REFERENCES");
      // Inline REFERENCES clauses are not resolved here. They are queued in refAtColumnList with
      // the referenced table name stripped of any schema prefix, and are processed after the
      // columns.
      if (null != refCol)
      {
          // Create new Ref@ColumnNode
          RefAtColNode rAcN = new RefAtColNode();
          // Set other members of this object
          if (refCol.indexOf('.')>0)
          {
              refCol = Token.getValAfterCharacter(refCol, '.');
          }
          rAcN.onDelete = (String)colNode.get("ON DELETE");
          rAcN.columnName = (String)colNode.get("columnname");
          rAcN.refColumn = (String)colNode.get("REFERENCED_COLUMN");
          rAcN.referencedTable = refCol;
          rAcN.constraintName = (String)colNode.get("CONSTRAINT_NAME");
          this.refAtColumnList.add(rAcN);
      }
      // Now if there is a check in the table def that is relevant to this column
      Boolean hasCheck = (Boolean)colNode.get("HAS_CHECK_CONSTRAINT");
      // The check condition is attached only when the CHECK text is present; a constraint name
      // with no condition is ignored.
      if (hasCheck)
      {
    	  String checkCon = (String)colNode.get("CHECK_CONSTRAINT");
          // Call initCheckConstraint method
          String cond = (String)colNode.get("CHECK");
          if (null != cond)
          {
               initCheckConstraint(cond,checkCon, col);
               if (storageDesign != null) {
                   // Check constraint options go to the column proxy's general constraint fields,
                   // separate from the NOT NULL fields set above.
                   ColumnProxyOracle cProxy = (ColumnProxyOracle) storageDesign.getColumnProxySet().getProxy(col.getObjectID());
                   if (cProxy != null) {
                	   if (colNode.get("CHK_DEFERRABLE") != null) {
                		   cProxy.setDeferrable(((Boolean)colNode.get("CHK_DEFERRABLE")).booleanValue()?"YES":"NO");
                	   }
                	   String NNCI = (String)colNode.get("CHK_INITIALLY");
                	   if (NNCI != null) {
                     	   cProxy.setInitially(NNCI);
                	   }
                	   if (colNode.get("CHK_DISABLE") != null) {
                		   cProxy.setEnable(((Boolean)colNode.get("CHK_DISABLE")).booleanValue()?"NO":"YES");
                	   }
                	   if (colNode.get("CHK_NOVALIDATE") != null) {
                		   cProxy.setValidate(((Boolean)colNode.get("CHK_NOVALIDATE")).booleanValue()?"NO":"YES");
                	   }
                	   String NNCE = (String)colNode.get("CHK_EXCEPTIONS");
                	   if (NNCE != null) {
                		   TableProxyOracle tabProxy = (TableProxyOracle)((TableProxySetOracle)storageDesign.getTableProxySet()).getByName(NNCE);
                		   if (tabProxy != null) {
                     	      cProxy.setExceptionsTable(tabProxy);
                		   }
                	   }
                   }
               }
          }
      }
      // with rowid...
      if (null != colNode.get("WITH ROWID")) {
          ColumnProxyOracle cProxy = (ColumnProxyOracle) storageDesign.getColumnProxySet().getProxy(col.getObjectID());
          if (cProxy != null) {
        	  cProxy.setWithRowId("YES");
          }
      }
  }

  

}
