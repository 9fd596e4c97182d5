/*
 * Generates SQL Server 2005 DDL for XML indexes. It takes either a relational Index or its v2k5
 * index proxy, resolves the other through the storage design, and writes a comment. When the proxy
 * is marked for generation, it then writes a CREATE PRIMARY XML INDEX statement followed by one
 * CREATE XML INDEX statement per secondary XML index, each ending in GO. When the proxy is not
 * marked, it writes the index expression or a note instead. doAppend sets the storageDesign field
 * before any helper reads it to format names, so the helpers depend on being reached through
 * doAppend.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.IndexProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SecondaryXmlIndexSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

// SQL Server statement builder: AbstractSSBSqlServer
public class SSBXMLIndexSqlServerv2k5 extends AbstractSSBSqlServer {

  /**
   * Reassigned on every doAppend call and shared with appendTable and appendSecondaryXMLIndexP for
   * name formatting.
   */
  StorageDesignSqlServerv2k5 storageDesign;

  public SSBXMLIndexSqlServerv2k5() {
    super();
  }

  @Override
  protected void doAppend(StringBuffer buffer, Object object, boolean niceFormatting) {

   
      // Whichever form is passed in, both the Index and its v2k5 proxy are resolved here; for any
      // other object both stay null.
      IndexProxySqlServerv2k5 indexProxy = null;
      Index index = null;    
      if (object instanceof Index) {
          index = (Index) object;
          storageDesign = (StorageDesignSqlServerv2k5) getStorageDesign(object);
          // The proxy is looked up by the index's object ID, and the cast requires the storage
          // design to be the v2k5 subtype.
          indexProxy = (IndexProxySqlServerv2k5) storageDesign.getIndexProxySet().getProxy(index.getObjectID());
      } else if (object instanceof IndexProxySqlServer) {
          // An IndexProxySqlServer that is not the v2k5 subtype fails this cast with
          // ClassCastException.
          indexProxy = (IndexProxySqlServerv2k5) object;
          index = (Index) indexProxy.getObject();
          storageDesign = (StorageDesignSqlServerv2k5) getStorageDesign(object);
      }
    // The proxy's comment is used only when it has been changed on the proxy; otherwise the
    // index's own comment is written.
    if (indexProxy != null && indexProxy.isCommentChanged()) {
      appendComment(buffer, indexProxy);
    } else {
      appendComment(buffer, index);
    }
    // Without a proxy nothing follows the comment.
    if (indexProxy!=null) {
        if (indexProxy.isMarkedGenerate()) {
        	
        	appendNewLine(buffer, niceFormatting, 0);
        	appendNewLine(buffer, niceFormatting, 0);
        	appendStringWithSpace(buffer, "CREATE");
        	appendStringWithSpace(buffer, "PRIMARY");
        	appendStringWithSpace(buffer, "XML");
        	appendStringWithSpace(buffer, "INDEX");
        	appendNewLine(buffer, niceFormatting, 1);
            appendStringWithSpace(buffer, storageDesign.getFormatedName(indexProxy.getName()));
            appendTable(buffer, indexProxy, niceFormatting);
            appendOptions(buffer, indexProxy, niceFormatting);
            appendNewLine(buffer, niceFormatting, 0);
            appendString(buffer, "GO");
            // Secondary XML indexes are written after the primary statement and its GO, because
            // SQL Server needs the primary XML index to exist before a secondary one can use it.
            appendSecondaryXMLIndexP(buffer,indexProxy,niceFormatting);
            // The counter rises once per primary statement, not once per secondary index written
            // below.
            DDLFileMaker.incrementCreateIndex();
            appendNewLine(buffer, niceFormatting, 0);
        } else {
            // When generation is not marked, an index with an expression contributes only that
            // expression, and any other index gets a note.
            if (index.hasIndexExpression()) {
            	appendStringWithSpace(buffer, index.getIndexExpression());
            } else {
            	// For example, index IX1 on table T1 yields "-- Index IX1 on Table T1 not created
            	// in ddl".
            	buffer.append("-- Index ").append(index.getName()).append(" on Table ").append(indexProxy.getTableName()).append(" not created in ddl");
                appendNewLine(buffer, niceFormatting, 0);
            }
        }
    }
  }
  /**
   * Writes one statement per entry in the proxy's secondary XML index list, and only when the
   * proxy is marked for generation and flagged as having secondary XML indexes. Each statement
   * reuses the owning proxy's table, columns and options.
   */
  private void appendSecondaryXMLIndexP(StringBuffer buffer, IndexProxySqlServerv2k5 indexProxy,boolean niceFormatting) {
		if (indexProxy.isMarkedGenerate() && indexProxy.isSecondaryXmlIndex()) {
		
			Iterator it = indexProxy.getSecondaryXMLIndexs().iterator();
			while (it.hasNext()) {
				SecondaryXmlIndexSqlServerv2k5 xMLIndexSqlServer = (SecondaryXmlIndexSqlServerv2k5) it.next();
	        	appendNewLine(buffer, niceFormatting, 0);
	        	appendNewLine(buffer, niceFormatting, 0);
	        	appendStringWithSpace(buffer, "CREATE");
	        	appendStringWithSpace(buffer, "XML");
	        	appendStringWithSpace(buffer, "INDEX");
	        	appendNewLine(buffer, niceFormatting, 1);
	            appendStringWithSpace(buffer, storageDesign.getFormatedName(xMLIndexSqlServer.getName()));
	            // The ON clause and column list come from the owning proxy, so every secondary
	            // index covers the same table and columns as the primary.
	            appendTable(buffer, indexProxy, niceFormatting);
	            appendNewLine(buffer, niceFormatting, 1);
	            appendStringWithSpace(buffer, "USING");
	            appendStringWithSpace(buffer, "XML");
	            appendStringWithSpace(buffer, "INDEX");
	            appendStringWithSpace(buffer, indexProxy);
	            
		        // the FOR clause is written only when an index type is set
		        if (isNotEmpty(xMLIndexSqlServer.getIndexType())) {
			        appendStringWithSpace(buffer, "FOR");
			        appendStringWithSpace(buffer, xMLIndexSqlServer.getIndexType());
		        }
	            // Options are read from the owning proxy, so each secondary index gets the same
	            // WITH clause as the primary.
	            appendOptions(buffer, indexProxy, niceFormatting);
		       
	            appendNewLine(buffer, niceFormatting, 0);
	            appendString(buffer, "GO");
			}
		}
	}
  private void appendPrimary(StringBuffer buffer, IndexProxySqlServerv2k5 indexProxy) {
	  if (indexProxy.isSecondaryXmlIndex()==false)
          appendStringWithSpace(buffer, "PRIMARY");
	
}

/**
 * Writes "ON table ( ... )" with any index expression first and then each column. A column is
 * suffixed only when its sort order is DESC. For example, columns A (ascending) and B (descending)
 * give A , B DESC inside the parentheses.
 */
private void appendTable(StringBuffer buffer, IndexProxySqlServerv2k5 indexProxy, boolean niceFormatting) {
	  appendStringWithSpace(buffer, "ON");
      appendStringWithSpace(buffer, storageDesign.getFormatedName(indexProxy.getTableName()));
      appendNewLine(buffer, niceFormatting, 1);
      appendStringWithSpace(buffer, '(');
      appendNewLine(buffer, niceFormatting, 1);
      // The expression is placed before the columns with no comma between them.
      if (indexProxy.getIndex().hasIndexExpression()) {
    	   appendString(buffer, ' ');
    	  appendString(buffer,indexProxy.getIndex().getIndexExpression());
    	   appendNewLine(buffer, niceFormatting, 1);
    }
      ColumnProxy[] columnProxies = indexProxy.getColumnProxies();
		for (int i = 0; i < columnProxies.length; i++) {
			String columnOrder="";
			// A column proxy with no underlying object keeps an empty sort order and gets no
			// suffix.
			if (columnProxies[i].getObject() != null) {
				columnOrder=((Index)indexProxy.getObject()).getColumnSortOrder(columnProxies[i].getObject());
		    }
			appendString(buffer, ' ');
			if ("DESC".equalsIgnoreCase(columnOrder)){
				appendStringWithSpace(buffer, storageDesign.getFormatedName(columnProxies[i].getName())+" "+columnOrder);
			}else {
				appendStringWithSpace(buffer, storageDesign.getFormatedName(columnProxies[i].getName()));
			}
			// A comma separates columns; the last column gets none.
			if (i != columnProxies.length - 1 ) {
				appendComma(buffer);
			}
			appendNewLine(buffer, niceFormatting, 1);
		}
      appendStringWithSpace(buffer, ')');
  }

  /**
   * The WITH clause opens only when at least one of fill factor > 0, IGNORE_DUP_KEY YES, recompute
   * OFF or SORT_IN_TEMPDB YES holds. Once opened, every later option is written with either ON or
   * OFF. For example, a fill factor of 80 with pad index YES starts PAD_INDEX = ON , FILLFACTOR =
   * 80 , IGNORE_DUP_KEY = OFF ...
   */
  private void appendOptions(StringBuffer buffer, IndexProxySqlServerv2k5 indexProxy, boolean niceFormatting) {
	  if (indexProxy.getFillFactor() > 0 ||
              indexProxy.getIgnoreDupKey().equalsIgnoreCase("YES") ||
              indexProxy.getRecomputeStatistics().equalsIgnoreCase("OFF") ||
              indexProxy.getSortInTempDB().equalsIgnoreCase("YES") 
              ) {
		  appendNewLine(buffer, niceFormatting, 1);
            appendStringWithSpace(buffer, "WITH");
        appendNewLine(buffer, niceFormatting, 1);
        appendStringWithSpace(buffer, '(');
        appendNewLine(buffer, niceFormatting, 1);
        appendSpace(buffer);
        // Tracks whether FILLFACTOR was written, so a comma is placed before IGNORE_DUP_KEY only
        // in that case.
        boolean previousOptionPresent = false;

        if (indexProxy.getFillFactor() > 0) {
        	// PAD_INDEX is written only together with a positive fill factor.
        	if (indexProxy.getPadIndex().equalsIgnoreCase("YES") ) {
        		     appendStringWithSpace(buffer, "PAD_INDEX");
                     appendStringWithSpace(buffer, '=');
                     appendStringWithSpace(buffer, "ON");
                     appendComma(buffer);
                     appendNewLine(buffer, niceFormatting, 1);
                     appendSpace(buffer);
				}
               
                appendStringWithSpace(buffer, "FILLFACTOR");
                appendStringWithSpace(buffer, '=');
                appendStringWithSpace(buffer, indexProxy.getFillFactor());
                previousOptionPresent = true;
        }
        if (previousOptionPresent) {
            appendComma(buffer);
            appendNewLine(buffer, niceFormatting, 1);
            appendSpace(buffer);
        }
        appendStringWithSpace(buffer, "IGNORE_DUP_KEY");
        appendStringWithSpace(buffer, '=');
        if (indexProxy.getIgnoreDupKey().equalsIgnoreCase("YES")) {
            appendStringWithSpace(buffer, "ON");
        } else {
            appendStringWithSpace(buffer, "OFF");
        }
        appendComma(buffer);
        appendNewLine(buffer, niceFormatting, 1);
        appendSpace(buffer);
        appendStringWithSpace(buffer, "STATISTICS_NORECOMPUTE");
        appendStringWithSpace(buffer, '=');
        // The setting is inverted here: a recompute value of OFF becomes STATISTICS_NORECOMPUTE =
        // ON.
        if (indexProxy.getRecomputeStatistics().equalsIgnoreCase("OFF")) {
            appendStringWithSpace(buffer, "ON");
        } else {
            appendStringWithSpace(buffer, "OFF");
        }
        appendComma(buffer);
        appendNewLine(buffer, niceFormatting, 1);
        appendSpace(buffer);
        appendStringWithSpace(buffer, "SORT_IN_TEMPDB");
        appendStringWithSpace(buffer, '=');
        if (indexProxy.getSortInTempDB().equalsIgnoreCase("YES")) {
            appendStringWithSpace(buffer, "ON");
        } else {
            appendStringWithSpace(buffer, "OFF");
        }
        appendComma(buffer);
        appendNewLine(buffer, niceFormatting, 1);
        appendSpace(buffer);
        appendStringWithSpace(buffer, "DROP_EXISTING");
        appendStringWithSpace(buffer, '=');
        appendStringWithSpace(buffer, indexProxy.getAllowRowLocks());
        appendComma(buffer);
        appendNewLine(buffer, niceFormatting, 1);
        appendSpace(buffer);
        appendStringWithSpace(buffer, "ALLOW_ROW_LOCKS");
        appendStringWithSpace(buffer, '=');
        appendStringWithSpace(buffer, indexProxy.getAllowRowLocks());
        appendComma(buffer);
        appendNewLine(buffer, niceFormatting, 1);
        appendSpace(buffer);
        appendStringWithSpace(buffer, "ALLOW_PAGE_LOCKS");
        appendStringWithSpace(buffer, '=');
        appendStringWithSpace(buffer, indexProxy.getAllowPageLocks());
		appendNewLine(buffer, niceFormatting, 1);
		appendString(buffer, ')');
	}	  
}

/**
 * Accepts any Index marked for generation, but a proxy is accepted only if it is the v2k5 subtype,
 * is marked for generation and is flagged as a primary XML index.
 */
@Override
public boolean canHandle(Object object)
  {
      return ((object instanceof oracle.dbtools.crest.model.design.relational.Index) && ((Index) object).isMarkedGenerate())
          || ((object instanceof IndexProxySqlServerv2k5) && ((IndexProxy) object).isMarkedGenerate() && (((IndexProxySqlServerv2k5) object).isPrimaryXmlIndex()) );
  }
}
