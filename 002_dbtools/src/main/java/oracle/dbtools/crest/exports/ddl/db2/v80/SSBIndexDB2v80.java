/*
 * Turns relational index definitions and their DB2 v8 storage proxies into DDL text appended to a
 * StringBuffer. canHandle filters the objects, and doAppend resolves each object to an Index and
 * its IndexProxyDB2v80. It then writes either an ALTER TABLE ... FOREIGN KEY statement for
 * foreign-key indexes, or a CREATE INDEX assembled by a fixed chain of clause helpers, optionally
 * followed by COMMENT ON. appendIndexForConstraint separately builds CREATE INDEX statements for
 * constraint indexes and enforces an 18-character name limit. Every helper that formats a name
 * reads the storageDesign field, so one of the two entry points must set it first; counters on
 * DDLFileMaker record creates, alters and errors.
 */
package oracle.dbtools.crest.exports.ddl.db2.v80;

import java.util.ArrayList;
import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.FKProxyDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.IndexProxyDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBIndexDB2v80 extends AbstractSSBDB2
{
  /**
   * Shared, mutable per-instance state: doAppend sets it on every call and
   * appendIndexForConstraint overwrites it from the table proxy, and every helper that formats a
   * name reads whatever value was stored last.
   */
  private AbstractStorageDesignDB2 storageDesign;

  /* (non-Javadoc)
   * @see oracle.dbtools.crest.exports.ddl.SSBMaker#canHandle(java.lang.Object)
   */
  @Override
  public boolean canHandle(Object obj_)
  {
    // Plain Index objects pass on their own generate flag, and that includes foreign-key indexes,
    // which doAppend routes to appendFKDefinition. Foreign-key proxies (FKProxyDB2v80) are
    // rejected even when marked, so they are never written through this path.
    if (obj_ instanceof Index && ((Index)obj_).isMarkedGenerate()) return true;
    else if (obj_ instanceof IndexProxy && !(obj_ instanceof FKProxyDB2v80) && ((IndexProxy)obj_).isMarkedGenerate()) return true;
    else return false;
  }

  /* (non-Javadoc)
   * @see oracle.dbtools.crest.exports.ddl.SSBMaker#doAppend(java.lang.StringBuffer, java.lang.Object, boolean)
   */
  @Override
  protected void doAppend(StringBuffer buff_, Object obj_, boolean _newLine)
  {
    Index index = null;
    IndexProxyDB2v80 proxy = null;
    // Both entry shapes end with index, proxy and storageDesign filled in. An Index looks up its
    // proxy by object ID, and a proxy reaches its Index through getObject.
    if (obj_ instanceof Index)
    {
      index = (Index)obj_;
      // The cast assumes a v8 storage design; a design of any other class throws
      // ClassCastException here.
      storageDesign = (StorageDesignDB2v80)getStorageDesign(obj_);
      // The lookup can return null, which sends an otherwise valid index to the error branch
      // below.
      proxy = (IndexProxyDB2v80)storageDesign.getIndexProxySet().getProxy(index.getObjectID());
    }
    else if (obj_ instanceof IndexProxyDB2)
    {
      proxy = (IndexProxyDB2v80)obj_;
      index = (Index)proxy.getObject();
      storageDesign = (StorageDesignDB2v80)getStorageDesign(obj_);
    }
    // Both halves are required for DDL; if the proxy route yields no Index, nothing at all is
    // appended.
    if (index != null && proxy != null)
    {
      // Foreign-key indexes become an ALTER TABLE constraint without checking the proxy's generate
      // flag; only non-FK indexes go on to the CREATE INDEX path.
      if (index.isFK()) appendFKDefinition(buff_, index, proxy, _newLine);
      else if (proxy.isMarkedGenerate())
      {
        //append comment before create
        if(proxy.isCommentChanged()) appendComment(buff_, proxy);
        else appendComment(buff_, index);

        // The helpers run in the order the clauses must appear, for example CREATE UNIQUE INDEX
        // name ON table (cols) CLUSTER ... USING STOGROUP ... FREEPAGE ... BUFFERPOOL ... DEFER
        // NO, and reordering these calls reorders the emitted DDL.
        appendCreate(buff_);
        appendUnique(buff_, proxy);
        appendNotNull(buff_, proxy);
        appendStringWithSpace(buff_, "INDEX");
        appendStringWithSpace(buff_, storageDesign.getFormatedName(proxy.getLongName()));
        appendTable(buff_, index, _newLine);
        // The literal true makes the column list always break across lines, whatever _newLine
        // says.
        appendElementList(buff_, index, proxy, true);
        appendCluster(buff_, proxy, _newLine);
        appendPadded(buff_, proxy, _newLine);
        // Each of these four storage helpers checks the template for null itself, so a proxy with
        // no template simply drops those clauses.
        appendUsingBlock(buff_, proxy.getStorageTemplate(), _newLine);
        appendFreeBlock(buff_, proxy.getStorageTemplate(), _newLine);
        appendGbpCacheBlock(buff_, proxy.getStorageTemplate(), _newLine);
        appendDefine(buff_, proxy.getStorageTemplate(), _newLine);        
        appendBufferPool(buff_, proxy, _newLine);
        appendClose(buff_, proxy, _newLine);
        appendDefer(buff_, proxy, _newLine);
        appendPieceSize(buff_, proxy, _newLine);
        appendCopy(buff_, proxy, _newLine);

        appendNewLine(buff_, _newLine, 0);

        appendLineFinisher(buff_, _newLine);
        // Counted once per CREATE INDEX written, after the statement terminator.
        DDLFileMaker.incrementCreateIndex();

        if (index.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) appendIndexComment(buff_, index, proxy, _newLine);
      }
      else
      {
        // A non-FK index whose proxy is not marked for generation can still get a COMMENT ON
        // statement when RDBMS comments are enabled.
        if (index.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) appendIndexComment(buff_, index, proxy, _newLine);
      }
    }
    else if (index != null)
    {
      // Reached when the Index path found no proxy. It writes a SQL line comment naming
      // container.index with the fixed "has no columns" text and counts an error.
      appendNewLine(buff_, _newLine, 0);
      buff_.append("-- Error - Index ");
      buff_.append(storageDesign.getFormatedName(index.getContainerWithKeyObject().getName()) + "." + storageDesign.getFormatedName(index.getName()));
      buff_.append(" has no columns");
      appendNewLine(buff_, _newLine, 0);
      DDLFileMaker.incrementErrors();
    }
  }


  /**
   * Only one COMMENT ON statement is written per call. A changed proxy comment takes priority and
   * is named by the proxy's long name; otherwise the index's own comment is used with the index's
   * long name.
   */
  private void appendIndexComment(StringBuffer buff_, Index index, IndexProxyDB2v80 proxy, boolean _newLine)
  {
    if(proxy != null && proxy.isCommentInRDBMSChanged())
      {
        appendNewLine(buff_, _newLine, 0);
        appendStringWithSpace(buff_, "COMMENT ON");
        appendStringWithSpace(buff_, "INDEX");
        appendStringWithSpace(buff_, storageDesign.getFormatedName(proxy.getLongName()));
        appendStringWithSpace(buff_, "IS");
        // The comment text is wrapped in single quotes, with any quote inside it doubled.
        appendString(buff_, '\'');
        appendString(buff_, replaceSingleQuote(proxy.getCommentInRDBMS()));
        appendStringWithSpace(buff_, '\'');
        appendNewLine(buff_, _newLine, 0);
        appendLineFinisher(buff_, _newLine);
      }
      else if (index != null)
      {
        // A comment that is empty or only whitespace after trimming produces no statement.
        if (!"".equalsIgnoreCase(index.getCommentInRDBMS().trim()))
        {
          appendNewLine(buff_, _newLine, 0);
          appendStringWithSpace(buff_, "COMMENT ON");
          appendStringWithSpace(buff_, "INDEX");
          appendStringWithSpace(buff_, storageDesign.getFormatedName(index.getLongName()));
          appendStringWithSpace(buff_, "IS");
          appendString(buff_, '\'');
          appendString(buff_, replaceSingleQuote(index.getCommentInRDBMS()));
          appendStringWithSpace(buff_, '\'');
          appendNewLine(buff_, _newLine, 0);
          appendLineFinisher(buff_, _newLine);
        }
      }
  }

  /**
   * The table is taken from the index's top-level container and mapped to its table proxy by
   * object ID.
   */
  protected void appendTable(StringBuffer buff_, Index index, boolean _newLine)
  {
    final Table table = (Table)index.getTopLevelContainer();
    final TableProxy tableProxy = (TableProxy)storageDesign.getTableProxySet().getProxy(table.getObjectID());
    appendNewLine(buff_, _newLine, 1);
    // Without a table proxy only the line break is written and the ON clause is left out.
    if (tableProxy != null)
    {
      appendStringWithSpace(buff_, "ON");
      appendStringWithSpace(buff_, storageDesign.getFormatedName(tableProxy.getLongName()));
    }
  }

  /**
   * An expression index writes its expression verbatim inside parentheses with no line breaks.
   * Otherwise each column proxy gets its formatted name and the index's sort order for it, with
   * commas between entries; for columns A and B the result is roughly ( A ASC, B DESC ).
   */
  protected void appendElementList(StringBuffer buff_indexElementList, Index index, IndexProxyDB2v80 proxy, boolean _newLine)
  {
    if (index.hasIndexExpression())
    {
      appendStringWithSpace(buff_indexElementList, '(');
      appendString(buff_indexElementList, index.getIndexExpression());
      appendStringWithSpace(buff_indexElementList, ')');

    }
    else
    {
      final ColumnProxy[] columns = proxy.getColumnProxies();
      Class<? extends ColumnProxy> lastClass = null;
      appendNewLine(buff_indexElementList, _newLine, 1);
      appendStringWithSpace(buff_indexElementList, '(');
      for (int i = 0; i < columns.length; i++)
      {
        ColumnProxy element = (ColumnProxy)columns[i];
        appendNewLine(buff_indexElementList, _newLine, 1);
        appendString(buff_indexElementList, ' ');
        appendStringWithSpace(buff_indexElementList, storageDesign.getFormatedName(element.getName()));
        appendStringWithSpace(buff_indexElementList, index.getColumnSortOrder(element));
        // The comma is skipped after the last element, so a single-column index gets none.
        if (i < columns.length - 1) appendComma(buff_indexElementList);
      }
      appendNewLine(buff_indexElementList, _newLine, 1);
      appendStringWithSpace(buff_indexElementList, ')');
    }
  }

  protected void appendUnique(StringBuffer buff_, IndexProxyDB2v80 proxy)
  {
    // UNIQUE is placed before INDEX, so it must be appended before the INDEX keyword in doAppend.
    if (proxy.isUnique())
    {
      appendStringWithSpace(buff_, "UNIQUE");
    }
  }

  protected void appendNotNull(StringBuffer buff_, IndexProxyDB2 proxy)
  {
    // The filter clause requires both flags: the proxy must be a unique plain index and must have
    // where-not-null set.
    if (proxy.isUniquePlainIndex() && proxy.isWhereNotNull())
    {
      appendStringWithSpace(buff_, "WHERE NOT NULL");
    }
  }

  protected void appendUsingBlock(StringBuffer buff_, StorageTemplateDB2 arg_, boolean _newLine)
  {
    // VCAT takes precedence. When a catalog is set, the storage-group branch and its PRIQTY,
    // SECQTY and ERASE values are never written.
    if (arg_ != null)
    {
      final VCatDB2 catalog = arg_.getVCat();
      if (catalog != null)
      {
        appendNewLine(buff_, _newLine, 2);
        appendStringWithSpace(buff_, "USING");
        appendStringWithSpace(buff_, "VCAT");
        appendStringWithSpace(buff_, storageDesign.getFormatedName(catalog.getName()));
      }
      else
      {
        final StorageGroupDB2 storageGroup = arg_.getStorageGroup();
        // With neither a catalog nor a storage group, no USING clause appears at all.
        if (storageGroup != null)
        {
          appendNewLine(buff_, _newLine, 2);
          appendStringWithSpace(buff_, "USING");
          appendStringWithSpace(buff_, "STOGROUP");
          appendStringWithSpace(buff_, storageDesign.getFormatedName(storageGroup.getLongName()));

          appendNewLine(buff_, _newLine, 2);
          appendStringWithSpace(buff_, "PRIQTY");
          appendStringWithSpace(buff_, arg_.getSgPriqty());
          appendNewLine(buff_, _newLine, 2);
          appendStringWithSpace(buff_, "SECQTY");
          appendStringWithSpace(buff_, arg_.getSgSeqty());
          appendNewLine(buff_, _newLine, 2);
          appendStringWithSpace(buff_, "ERASE");
          // The boolean is rendered as DB2's YES or NO keyword.
          appendStringWithSpace(buff_, arg_.isSgErase() ? "YES" : "NO");
        }
      }
    }
  }

  protected void appendFreeBlock(StringBuffer buff_, StorageTemplateDB2 storageTemplateDB2, boolean _newLine)
  {
    // FREEPAGE and PCTFREE are written whenever a template exists, taking whatever values it
    // holds.
    if (storageTemplateDB2 != null)
    {
      appendNewLine(buff_, _newLine, 2);
      appendStringWithSpace(buff_, "FREEPAGE");
      appendStringWithSpace(buff_, storageTemplateDB2.getFreePage());
      appendNewLine(buff_, _newLine, 2);
      appendStringWithSpace(buff_, "PCTFREE");
      appendStringWithSpace(buff_, storageTemplateDB2.getPctFree());
    }
  }

  protected void appendGbpCacheBlock(StringBuffer buff_, StorageTemplateDB2 storageTemplateDB2, boolean _newLine)
  {
    // An empty group buffer pool cache setting drops the GBPCACHE clause.
    if (storageTemplateDB2 != null && !"".equalsIgnoreCase(storageTemplateDB2.getGbCache()))
    {
      appendNewLine(buff_, _newLine, 2);
      appendStringWithSpace(buff_, "GBPCACHE");
      appendStringWithSpace(buff_, storageTemplateDB2.getGbCache());
    }
  }
  
  protected void appendDefine(StringBuffer buff_, StorageTemplateDB2 storageTemplateDB2, boolean _newLine) {
	  // The clause is only written when define is off, so the output here is DEFINE NO.
	  if (storageTemplateDB2 != null && !storageTemplateDB2.isDefine()) {
		  appendNewLine(buff_, _newLine, 2);
		  appendStringWithSpace(buff_, "DEFINE");
		  appendStringWithSpace(buff_, storageTemplateDB2.isDefine() ? "YES" : "NO");
	  }
  }

  protected void appendCluster(StringBuffer buff_, IndexProxyDB2v80 proxy, boolean _newLine)
  {
    // Any value other than NO, compared case-insensitively, produces the CLUSTER keyword; for
    // example YES or an empty string both do.
    if (!proxy.getClusteredDB2().equalsIgnoreCase("NO"))
    {
      appendNewLine(buff_, _newLine, 1);
      appendStringWithSpace(buff_, "CLUSTER");

    }
  }

  protected void appendPadded(StringBuffer buff_, IndexProxyDB2v80 proxy, boolean _newLine)
  {
    // PADDED follows the same rule: any setting other than NO writes the keyword.
    if (!proxy.getPadded().equalsIgnoreCase("NO"))
    {
      appendNewLine(buff_, _newLine, 1);
      appendStringWithSpace(buff_, "PADDED");
    }
  }

  protected void appendBufferPool(StringBuffer buff_, IndexProxyDB2v80 proxy, boolean _newLine)
  {
    final BufferPoolDB2 bufferpool = proxy.getBufferPool();
    // With no buffer pool set, the clause is omitted.
    if (bufferpool != null)
    {
      appendNewLine(buff_, _newLine, 1);
      appendStringWithSpace(buff_, "BUFFERPOOL");
      appendStringWithSpace(buff_, storageDesign.getFormatedName(bufferpool.getLongName()));

    }
  }

  protected void appendClose(StringBuffer buff_, IndexProxyDB2v80 proxy, boolean _newLine)
  {
    // Written only when close is off, so the emitted clause is CLOSE NO.
    if (!proxy.isClose())
    {
      appendNewLine(buff_, _newLine, 1);
      appendStringWithSpace(buff_, "CLOSE");
      appendStringWithSpace(buff_, proxy.isClose() ? "YES" : "NO");

    }
  }

  protected void appendDefer(StringBuffer buff_, IndexProxyDB2v80 proxy, boolean _newLine)
  {
    // DEFER is always written, as YES or NO.
    appendNewLine(buff_, _newLine, 1);
    appendStringWithSpace(buff_, "DEFER");
    appendStringWithSpace(buff_, proxy.isDefer() ? "YES" : "NO");

  }

  protected void appendCopy(StringBuffer buff_, IndexProxyDB2v80 proxy, boolean _newLine)
  {
    // Written only when copy is on, so the emitted clause is COPY YES.
    if (proxy.isCopy())
    {
      appendNewLine(buff_, _newLine, 1);
      appendStringWithSpace(buff_, "COPY");
      appendStringWithSpace(buff_, proxy.isCopy() ? "YES" : "NO");

    }
  }

  protected void appendPieceSize(StringBuffer buff_, IndexProxyDB2v80 proxy, boolean _newLine)
  {
    // A piece size of exactly one space is treated as unset and skips the clause.
    if (!proxy.getPieceSize().equalsIgnoreCase(" "))
    {
      appendNewLine(buff_, _newLine, 1);
      appendStringWithSpace(buff_, "PIECESIZE");
      appendStringWithSpace(buff_, proxy.getPieceSize());

    }
  }

  /**
   * Builds ALTER TABLE child ADD CONSTRAINT name FOREIGN KEY (cols) REFERENCES parent ON DELETE
   * rule. The columns come from the association's local FK index elements, mapped to the child
   * table proxy by object ID.
   */
  private void appendFKDefinition(StringBuffer buff_, Index fkIndex, IndexProxyDB2v80 fkProxy, boolean _newLine)
  {
    TableProxyDB2 tableProxy = (TableProxyDB2)fkProxy.getTableProxy();
    FKIndexAssociation association = (FKIndexAssociation)fkIndex.getFKAssociation();
    Index pk = association.getLocalFKIndex();
    // Without a local index, or with no elements, nothing is written and no counter changes.
    if (pk != null)
    {
      Column[] cols = (Column[])pk.getElements();
      ColumnProxy colProxy = null;
      if (cols != null && cols.length > 0)
      {
        appendNewLine(buff_, _newLine, 0);
        appendStringWithSpace(buff_, "ALTER");
        appendStringWithSpace(buff_, "TABLE");
        // A missing child table proxy leaves the table name out and, below, the column list empty.
        if (tableProxy != null) appendStringWithSpace(buff_, storageDesign.getFormatedName(tableProxy.getLongName()));
        appendNewLine(buff_, _newLine, 1);
        appendStringWithSpace(buff_, "ADD");
        appendStringWithSpace(buff_, "CONSTRAINT");
        appendStringWithSpace(buff_, storageDesign.getFormatedName(association.getName()));
        appendStringWithSpace(buff_, "FOREIGN KEY");
        appendNewLine(buff_, _newLine, 1);
        appendStringWithSpace(buff_, '(');

        if (tableProxy != null)
        {
          for (int i = 0; i < cols.length; i++)
          {
            colProxy = (ColumnProxy)tableProxy.getColumnProxy(cols[i].getObjectID());
            appendNewLine(buff_, _newLine, 1);
            appendStringWithSpace(buff_, storageDesign.getFormatedName(colProxy.getName()));
            if (i < cols.length - 1) appendComma(buff_);
          }
        }
        appendNewLine(buff_, _newLine, 1);
        appendStringWithSpace(buff_, ')');
        appendNewLine(buff_, _newLine, 1);
        appendStringWithSpace(buff_, "REFERENCES");
        // The parent table is looked up in the FK proxy's own storage design, using the
        // association's original container.
        TableProxy tableReference = (TableProxy)((IndexProxy)fkProxy).getStorageDesign().getTableProxySet().getProxy(association.getOriginalContainer().getObjectID());
        if (tableReference != null) appendStringWithSpace(buff_, storageDesign.getFormatedName(tableReference.getLongName()));

        //cascade
        String deleteRule = association.getDeleteRule();
        // The rule is matched by position against the choice list, which must have at least four
        // entries. A rule matching none of them leaves ON DELETE with no action word.
        String[] deleteRuleChoices = association.getDeleteRuleChoices();

        appendStringWithSpace(buff_, "ON");
        appendStringWithSpace(buff_, "DELETE");
        //following the precedence NO ACTION>CASCADE>SET NULL>RESTRICT
        if (deleteRule.equalsIgnoreCase(deleteRuleChoices[0])) appendStringWithSpace(buff_, "NO ACTION");
        else if (deleteRule.equalsIgnoreCase(deleteRuleChoices[1])) appendStringWithSpace(buff_, "CASCADE");
        else if (deleteRule.equalsIgnoreCase(deleteRuleChoices[2])) appendStringWithSpace(buff_, "SET NULL");
        else if (deleteRule.equalsIgnoreCase(deleteRuleChoices[3])) appendStringWithSpace(buff_, "RESTRICT");

        appendNewLine(buff_, _newLine, 1);
        appendLineFinisher(buff_, _newLine);
        // Counted as one ALTER TABLE per constraint written.
        DDLFileMaker.incrementAlterTable();
      }
    }
  }
  
  /**
   * Writes a CREATE INDEX for a constraint-backed index. The statement is assembled in a local
   * buffer, then handed to appendToBuffer together with its header.
   */
  public void appendIndexForConstraint(StringBuffer sBuff_, Index index_, TableProxy tableProxy, boolean isCreate_)
	{
    final StringBuffer buff = new StringBuffer();
		String header = "";
	  String indexLiteral = null;
	  
	  Index index = null;
    IndexProxy proxy = null;
    index = index_;
    // This local shadows the field. The local formats the index name and error text, while
    // appendTable and appendConstraintElementList read the field set below from the table proxy.
    StorageDesignDB2v80 storageDesign = (StorageDesignDB2v80)getStorageDesign(index_);
    // Only foreign-key indexes get a proxy, so every other index relies on its own generate flag
    // in the test below.
    if(index.isFK()) proxy = (IndexProxy)storageDesign.getFKProxySet().getProxy(index.getObjectID());
    
    // OID key indexes are never written.
    if(index != null && !index.isOidKey() && ((proxy != null && proxy.isMarkedGenerate()) || (proxy == null && index.isMarkedGenerate())))
    {
      this.storageDesign = (AbstractStorageDesignDB2)tableProxy.getStorageDesign();
		
      if( index.getElements().length >0)
      {
        if(proxy != null && proxy.isCommentChanged()) appendComment(sBuff_, proxy);
        else appendComment(sBuff_, index);

        // the length check uses the index name, the generated name uses the proxy name when present
        String indexName = index.getName();
        indexLiteral = indexName;
        if (proxy != null) indexLiteral = proxy.getLongName();
        // A short name gets an X suffix that counts toward the limit: EMP_PK (6 characters)
        // becomes EMP_PKX, and a 17-character name becomes exactly 18. The literal follows the
        // same decision even when it comes from the proxy's long name.
        if(indexName.length()<18){
          indexName = indexName + "X";
          indexLiteral = indexLiteral + "X";
        }
        // An over-long name adds an error comment and bumps the error count, but the CREATE
        // statement is still generated.
        if(indexName.length()>18){
          appendNewLine(sBuff_, isCreate_, 0);
          appendStringWithSpace(sBuff_,"--  ERROR: Index name length exceeds maximum allowed length(18)");
          appendNewLine(sBuff_, isCreate_, 0);
          DDLFileMaker.incrementErrors();
        }

        appendStringWithSpace(buff,"CREATE");
        // UNIQUE is added only for the two exact index state strings, primary or unique
        // constraint.
        if("Primary Constraint".equals(index.getIndexState()) || "Unique Constraint".equals(index.getIndexState()))
        appendStringWithSpace(buff, "UNIQUE");
        appendStringWithSpace(buff,"INDEX");
        appendStringWithSpace(buff,storageDesign.getFormatedName(indexLiteral));

        // The header is captured before the ON clause and column list are added, so it holds only
        // the CREATE ... INDEX name part.
        header = buff.toString();
        //append index table
        appendTable(buff, index, true);

        //append indexelements
        appendConstraintElementList(buff, index, tableProxy, true);

        // isCreate_ doubles as the line-break flag for the closing newline and terminator.
        appendNewLine(buff, isCreate_, 0);

        appendLineFinisher(buff, isCreate_);

        appendToBuffer(sBuff_, buff, header);
        DDLFileMaker.incrementCreateIndex();
      }
      else
      {
        appendNewLine(sBuff_, isCreate_, 0);
        sBuff_.append("-- Error - Index ");
        sBuff_.append(storageDesign.getFormatedName(index.getName()));
        sBuff_.append(" has no columns");
        appendNewLine(sBuff_, isCreate_, 0);
        DDLFileMaker.incrementErrors();
      }
    }
	}

  /**
   * Columns without a proxy on the given table proxy are silently skipped. If none remain, a "--
   * No Columns" line precedes an empty pair of parentheses.
   */
  private void appendConstraintElementList(StringBuffer buff_indexElementList, Index index, TableProxy tableProxy, boolean isCreate_)
  {
    ArrayList elet = null;
    final int l = index.getElementsCollectionImmutable().size();
    elet = new ArrayList(l);
    ColumnProxy colproxy = null;
    for (Iterator<Column> iterator = index.getElementsCollectionImmutable().iterator(); iterator.hasNext();)
    {
      Column col = iterator.next();
      colproxy = tableProxy.getColumnProxy(col.getObjectID());
      if (colproxy != null) elet.add(colproxy);
    }
    Object[] cols = elet.toArray();
    appendNewLine(buff_indexElementList, isCreate_, 1);
    if (cols.length < 1)
    {
      appendStringWithSpace(buff_indexElementList, "-- No Columns");
      appendNewLine(buff_indexElementList, isCreate_, 1);
    }

    appendStringWithSpace(buff_indexElementList, '(');
    ColumnProxy c = null;
    for (int i = 0; i < cols.length; i++)
    {
      // The comma goes before every column except the first, so A and B give roughly ( A ASC , B
      // ASC ).
      if (i != 0) appendStringWithSpace(buff_indexElementList, ',');
      c = (ColumnProxy)cols[i];
      appendNewLine(buff_indexElementList, isCreate_, 1);
      appendString(buff_indexElementList, ' ');
      appendStringWithSpace(buff_indexElementList, storageDesign.getFormatedName(c.getName()));
      appendStringWithSpace(buff_indexElementList, index.getColumnSortOrder(c));
    }
    appendNewLine(buff_indexElementList, isCreate_, 1);
    appendStringWithSpace(buff_indexElementList, ')');
  }		
}
