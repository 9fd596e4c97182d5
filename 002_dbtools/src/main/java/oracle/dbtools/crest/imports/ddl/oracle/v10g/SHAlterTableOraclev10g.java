/*
 * Imports ALTER TABLE statements into an in-memory relational and storage design. The constraint
 * clauses each statement adds become primary keys, unique keys, check constraints and foreign
 * keys. handle sends statements that begin with ALTER TABLE to parseAlterTable and passes every
 * other line down the handler chain. parseAlterTable resolves the target table, splits the
 * statement on ADD and hands each clause to processClause, which builds keys and checks at once
 * but only queues foreign key statements in statemensList. processForeignKeys replays that queue
 * later, once every table exists, through parseFK and initForeignKey. The fields table, statement,
 * storageDesign, name and fkass carry state between these calls, and each call overwrites them, so
 * the order of calls matters.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.AlterTableHandler;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationReference;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexHashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UniqueOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.FKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * A link in the DDL handler chain for ALTER TABLE. Clause methods read the shared fields below
 * instead of taking parameters, so the table must be resolved by initTable before any of them
 * runs. Storage settings such as deferrable, validate, USING INDEX, partitions, segment and
 * tablespaces land on proxies taken from the storage design of the selected site.
 */
public class SHAlterTableOraclev10g extends DDLStatementHandler implements AlterTableHandler
{

  /**
   * Set only by initTable, which clears it first and then either finds a table or throws. initPK,
   * initUK, initCheck and initForeignKey all dereference it, and parseFK uses it to choose between
   * its FOREIGN branch and its MODIFY CONSTRAINT branch.
   */
  private Table table; //table being altered
  /**
   * parseAlterTable and parseFK both refresh this from design.getSelectedRDBMSSite() before they
   * touch storageDesign.
   */
  private RDBMSSite site = null;
  /**
   * Cast to the v10g storage design. In parseAlterTable a failed cast ends up in the catch block
   * and is logged as a failed statement.
   */
  private StorageDesignOraclev10g storageDesign = null;
  /**
   * The association last created by initForeignKey. parseFK and processForeignKeys reset it to
   * null so a stale association never carries over to the next clause.
   */
  private FKIndexAssociation fkass = null;
  /**
   * Written by initForeignKey with the constraint name or the generated name. parseFK reads it
   * right after initForeignKey returns to look up the matching FK proxy, so the two calls must run
   * in that order.
   */
  private String name = ""; //name of key

  /**
   * Holds the raw input as it was before clearCR, so a failed statement is logged through FormatCR
   * in its original shape rather than in the cleaned form kept in statement.
   */
  private String line;
  
  private static final Logger LOGGER = new Logger(SHAlterTableOraclev10g.class);
  
  public SHAlterTableOraclev10g(Design design)
  {
    super(design);
  }

  @Override
  public void handle(String line)
  {
    // Only the cleaned text is parsed and stored in statement. initTable and the clause methods
    // read statement, not the parameter.
    String s = clearCR(line);
    this.line = line;
    statement = s;
    // A line that does not start with ALTER TABLE goes to the next handler as the raw line, not
    // the cleaned one.
    if (Token.startsWithString(s, "ALTER TABLE"))
    {
      parseAlterTable(s);
    }
    else
    {
      nextHandler(line);
    }
  }

  private void parseAlterTable(String alterTable)
  {
    try
    {
      // initTable reads the statement field set in handle. When the table is missing it logs an
      // error and throws ObjectDoesNotExistException, which the catch below turns into a
      // failed-statement entry.
      initTable();
      if (table == null)
        return;

      // The storage design is fetched after the table resolves, so a missing table fails before
      // any storage lookup.
      site = design.getSelectedRDBMSSite();
      storageDesign = (StorageDesignOraclev10g) design.getStorageDesign(site);

      // parse each alter table statement for example:
      // ALTER TABLE "ORDER_HEADER" ADD CONSTRAINT "ORDER_HEADER_PK"
      // PRIMARY KEY ("ORDER_ID") ...
      // ALTER TABLE "PAY_INTERFACE" ADD FOREIGN KEY (PAYMENT_METHOD_ID)
      // REFERENCES "PAYMENT_METHOD" (PAYMENT_METHOD_ID)
      String[] parts = alterTable.split(" ADD ");
      // The split on " ADD " is case-sensitive, and lower-case " add " is tried only when the
      // upper-case split leaves one piece, so a mixed-case Add keeps everything in one piece. For
      // ALTER TABLE T ADD CONSTRAINT P PRIMARY KEY (A) ADD CONSTRAINT U UNIQUE (B) the parts are
      // "ALTER TABLE T", "CONSTRAINT P PRIMARY KEY (A)" and "CONSTRAINT U UNIQUE (B)". The leading
      // "ALTER TABLE T" part also goes through processClause.
      if (parts.length == 1)
        parts = alterTable.split(" add ");

      // Passed through every processClause call so one ALTER TABLE is queued for foreign key
      // processing at most once, however many FOREIGN clauses it holds.
      boolean fksAdded = false;
      for (Iterator iterator = Arrays.asList(parts).iterator(); iterator
          .hasNext();)
      {
        String part = (String) iterator.next();
        part = part.trim();

        // curos is the comma position being tested and lastCur the start of the current clause.
        // Both stay 0 for a part without a leading bracket, so the whole part is handled by the
        // final call below.
        int curos = 0;
        int lastCur = 0;
        // An ADD (clause, clause) list is split at top-level commas only. lastCur starts at 1 to
        // skip the opening bracket. The comma search moves on while Token.hasOpenBracketNoClose
        // reports the text from lastCur still open. For (CONSTRAINT P PRIMARY KEY (A, B),
        // CONSTRAINT U UNIQUE (C)) the first comma follows "(A" and is skipped, so the first
        // clause is CONSTRAINT P PRIMARY KEY (A, B).
        if (part.startsWith("("))
        {
          lastCur = 1;
          curos = 0;
          while (curos > -1)
          {
            curos = part.indexOf(',', lastCur);
            while (curos > -1
                && Token.hasOpenBracketNoClose(part.substring(lastCur, curos)))
            {
              curos = part.indexOf(',', curos + 1);
            }
            if (curos > -1)
            {
              String partTemp = part.substring(lastCur, curos);
              // Each complete list entry is handled as soon as its closing comma is found. The
              // loop ends when no further comma exists and leaves the last entry to the code
              // below.
              fksAdded = processClause(partTemp, fksAdded);
              lastCur = curos + 1;
            }
          }
        }
        // For a bracketed list this is the tail after the last top-level comma, in the example "
        // CONSTRAINT U UNIQUE (C))" with the list's closing bracket still attached. For any other
        // part lastCur is 0 and the whole part is used.
        part = part.substring(lastCur);
        fksAdded = processClause(part, fksAdded);
      }
      // Counted as imported only when no clause threw. A foreign key that is only queued here
      // counts as imported even though it is built later.
      importLog.incrementImportedStatements();
    }
    catch (Exception e)
    {
      // Any exception from table lookup, casting or clause parsing ends the whole statement.
      // Clauses handled before the failure keep their effect on the design.
      LOGGER.error(" Parsing " + alterTable + " for Oracle failed!", e);
      importLog.addFailedStatement(FormatCR(this.line,"\n"));
    }
  }

  /**
   * Dispatches one clause by substring tests in a fixed order: PRIMARY KEY, then UNIQUE, then
   * FOREIGN as a token, then CHECK. The first match wins, so a clause containing both PRIMARY KEY
   * and CHECK is treated only as a primary key. A clause matching none, such as the leading "ALTER
   * TABLE T" part, is ignored. The returned flag is the updated value of fksAdded.
   */
  private boolean processClause(String part, boolean fksAdded)
  {
    if (isPK(part))
      initPK(part);
    else if (isUK(part))
      initUK(part);
    else if (isFK(part))
    {
      if (!fksAdded)
      {
        // The whole ALTER TABLE statement is queued, not this clause, so processForeignKeys later
        // re-splits it and picks out every FOREIGN clause again.
        statemensList.add(statement);
        fksAdded = true;
      }
      // foreign keys are only collected here and initialized later,
      // once all tables have been initialized
    }
    else if (isCheck(part))
    {
      // initCheck replaces statement with the clause. Saving and restoring it keeps the whole
      // statement available for later clauses of the same ALTER TABLE, including the foreign key
      // queueing above.
      String whole = statement;
      initCheck(part);
      statement = whole;
    }
    
    return fksAdded;
  }

  /**
   * Handles one foreign key clause passed in by processForeignKeys. It sets statement to the
   * clause, strips outer brackets, finds where the key starts, and walks comma-separated pieces,
   * rejoining those split inside brackets. When table is set, each FOREIGN piece is built by
   * initForeignKey and then given its constraint state on the FK proxy. When table is null, only a
   * MODIFY CONSTRAINT statement is considered, and the exceptions table goes to a PK, unique or
   * NOT NULL constraint.
   */
  public void parseFK(String mt)
  {
    fkass = null; //reset fkAssociation;
    statement = mt;
    if (mt.trim().startsWith("("))
      mt = Token.getValBetweenBrackets(mt);

    // The search runs on the upper-cased text, so keyword case does not matter. CONSTRAINT is
    // preferred so the constraint name stays in fkPart. For CONSTRAINT "FK1" FOREIGN KEY (A)
    // REFERENCES "T" (B), pos is 0. With no CONSTRAINT the text starts at FOREIGN.
    int pos = mt.toUpperCase().indexOf("CONSTRAINT");
    if (pos < 0)
      pos = mt.toUpperCase().indexOf("FOREIGN");

    // Text with neither keyword holds no foreign key to build, so nothing is changed.
    if (pos < 0)
      //can't find start of FK statement
      return;
    String fkPart = mt.substring(pos);

    String part = null;
    // Commas inside column lists split a clause in the wrong places. The inner loop glues pieces
    // back together with ", " until the brackets close. For FOREIGN KEY (A, B) REFERENCES T (X, Y)
    // the pieces "FOREIGN KEY (A" and "B) REFERENCES T (X" and "Y)" rejoin into one piece.
    StringTokenizer whereTk = new StringTokenizer(fkPart, ",");
    while (whereTk.hasMoreTokens())
    {
      part = whereTk.nextToken().trim();
      while (Token.hasOpenBracketNoClose(part) && whereTk.hasMoreTokens())
        part = part + ", " + whereTk.nextToken().trim();

      if (table != null) //initForeignKey
      {
        // Refreshed for each piece because initForeignKey and the proxy lookups below depend on
        // the currently selected site.
        site = design.getSelectedRDBMSSite();
        storageDesign = (StorageDesignOraclev10g) design.getStorageDesign(site);

        // Pieces without a FOREIGN token, such as the trailing state keywords of another clause,
        // are skipped in this branch.
        if (isFK(part))
        {
          initForeignKey(part);
          if (storageDesign != null)
          {
            // The proxy is found by the name field that initForeignKey has just set. If
            // initForeignKey created nothing, the lookup can return a proxy left from an earlier
            // key with the same name, or null, in which case no state is applied.
            FKProxyOraclev10g fkproxy = (FKProxyOraclev10g) storageDesign
                .getFKProxySet().getByName(name);
            if (fkproxy != null)
            {
              // "... NOT" "DEFERRABLE"
              if (Token.hasToken(part, "DEFERRABLE"))
              {
                // The word right before DEFERRABLE decides: NOT DEFERRABLE gives "NO", and any
                // other word gives "YES".
                String tk = Token.getTokenBefore(part, "DEFERRABLE");
                if (tk.equalsIgnoreCase("NOT"))
                  fkproxy.setDeferrable("NO");
                else
                  fkproxy.setDeferrable("YES");
              }
              // "... DEFERRED" or "IMMEDIATE"
              if (Token.hasToken(part, "INITIALLY"))
              {
                // Stored upper-cased, so "initially deferred" is saved as "DEFERRED".
                String tk = Token.getTokenAfter(part, "INITIALLY").toUpperCase();
                fkproxy.setInitially(tk);
              }
              // "... ENABLE" and "... VALIDATE" or "NOVALIDATE"
              // default enable compatible with Oracle DB
              if (!Token.hasToken(part, "DISABLE"))
              {
                // Without DISABLE the key is enabled and validated unless NOVALIDATE appears.
                // ENABLE NOVALIDATE gives enable YES, validate NO. DISABLE VALIDATE gives NO, YES,
                // and a bare DISABLE gives NO, NO.
                fkproxy.setEnable("YES");
                if (Token.hasToken(part, "NOVALIDATE"))
                  fkproxy.setValidate("NO");
                else
                  // default to VALIDATE
                  fkproxy.setValidate("YES");
              }
              else
              {
                // "... DISABLE"
                fkproxy.setEnable("NO");
                // "... DISABLE VALIDATE" works too
                if (Token.hasToken(part, "VALIDATE"))
                  fkproxy.setValidate("YES");
                else
                  fkproxy.setValidate("NO");
              }
              // ... exceptions into "exceptions table"
              if (Token.hasToken(part, "INTO"))
              {
                // The EXCEPTIONS INTO target is looked up by schema and name when a schema prefix
                // is present, then by bare name across every table. The proxy is linked only if
                // both the table and its storage proxy are found.
                String exTable = Token.getQuotedNameAfterToken(part, "INTO")
                    .trim();
                String exTableName = getNameOnly(exTable);
                Table exceptionsTable = null;
                String exTableSchema = Token.getValBeforeCharacter(exTable, '.');
                String exTableNameQ = Token.removeQuotes(exTableName);
                if (exTableSchema != null && !"".equals(exTableSchema))
                  exceptionsTable = design.getRelationalDesign().getTableSet()
                      .getBySchemaAndName(Token.removeQuotes(exTableSchema)
                          , exTableNameQ);
                // This also covers an unknown schema, as the bare-name search takes the first
                // table with a matching name in any schema.
                if (exceptionsTable == null)
                  exceptionsTable = getTableFor(exTableNameQ);
                if (exceptionsTable != null)
                {
                  TableProxyOraclev10g proxy = (TableProxyOraclev10g) storageDesign
                      .getTableProxySet().getProxy(
                          exceptionsTable.getObjectID());
                  if (proxy != null)
                    fkproxy.setExceptionsTable(proxy);
                }
              }
            }
          }
        }
      }
      else
      {
        // Reached only for pieces processed while table is null, and only when the statement is a
        // MODIFY CONSTRAINT that names an exceptions table.
        if (modify(mt) && storageDesign != null)
        {
          String constraintName = Token.getQuotedNameAfterToken(part,
              "CONSTRAINT").trim();
          TableProxy tableProxy = (TableProxy) storageDesign.getTableProxySet()
              .getProxy(table.getObjectID());

          String exTable = Token.getQuotedNameAfterToken(part, "INTO").trim();
          exTable = getNameOnly(exTable);
          Table exceptionsTable = getTableFor(exTable);
          TableProxyOracle exceptionsTableProxy = null;
          if (exceptionsTable != null)
            exceptionsTableProxy = (TableProxyOracle) storageDesign
                .getTableProxySet().getProxy(exceptionsTable.getObjectID());
          // The constraint name is matched first against primary key proxies, then unique key
          // proxies, and finally against the NOT NULL constraint names of the table's columns. The
          // first hit receives the exceptions table.
          PKProxyOracle pproxy = (PKProxyOracle) storageDesign.getPKProxySet()
              .getByName(constraintName);
          if (pproxy != null)
          {
            if (exceptionsTableProxy != null)
              pproxy.setExceptionsTable(exceptionsTableProxy);
          }
          else
          {
            UniqueOracle uproxy = (UniqueOracle) storageDesign.getUniqueSet()
                .getByName(constraintName);
            if (uproxy != null)
            {
              if (exceptionsTableProxy != null)
                uproxy.setExceptionsTable(exceptionsTableProxy);
            }
            else
            {
              // see if NOT NULL constraints were modified
              ColumnProxyOracle cp = getColumnPrByNNCoinstraintName(
                  tableProxy, constraintName);
              if (cp != null)
              {
                cp.setNncExceptionsTable(exceptionsTableProxy);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Returns the first column proxy whose NOT NULL constraint name equals constraintName, ignoring
   * case, or null when none does. A name changed on the proxy takes precedence over the one stored
   * on the column itself.
   */
  private ColumnProxyOracle getColumnPrByNNCoinstraintName(
      TableProxy tableProxy, String constraintName)
  {
    ColumnProxy[] cps = tableProxy.getColumnProxies();
    for (int i = 0; i < cps.length; i++)
    {
      ColumnProxyOracle cp = (ColumnProxyOracle) cps[i];
      String cpCN = cp
          .isNotNullConstraintNameChanged() ? cp.getNncName() : cp.getColumn()
          .getNotNullConstraintName();
      if (constraintName.equalsIgnoreCase(cpCN))
      {
        return cp;
      }
    }
    return null;
  }

  /**
   * Uses Token.hasToken, while isPK, isUK and isCheck use plain upper-cased substring searches.
   */
  private boolean isFK(String part)
  {
    return Token.hasToken(part, "FOREIGN");
  }

  /**
   * Marks statements that change an existing constraint. parseFK uses it only when no table has
   * been resolved.
   */
  private boolean modify(String mt)
  {
    return Token.hasString(mt, "MODIFY CONSTRAINT");
  }

  /**
   * Resolves the table named after TABLE in the statement field. getNameFor drops any column list,
   * schema prefix and trailing semicolon. For HR.EMP the schema part is HR and nameFor is EMP. The
   * schema-qualified lookup runs first, then a bare-name search. If both fail, an import error is
   * logged and ObjectDoesNotExistException is thrown, so callers never continue with a null table.
   */
  private void initTable() throws ObjectDoesNotExistException
  {
    // Cleared first so a failed lookup cannot leave the previous statement's table in place.
    table = null;
    String tabName = Token.getNameAfterToken(statement, "TABLE", '"', '"').trim();
    String nameFor = getNameFor(tabName);


    String schemaName = Token.getValBeforeCharacter(tabName, '.');
    // An empty or missing schema part skips straight to the bare-name search below.
    if (schemaName != null && !"".equals(schemaName))
    {
      table = design.getRelationalDesign().getTableSet()
          .getBySchemaAndName(schemaName, nameFor);
    }
    if (table == null)
      table = getTableFor(nameFor);

    if (table == null)
    {
      importLog.addError("Table with name " + tabName + " does not exist.");
      throw new ObjectDoesNotExistException("Table with name " + tabName);
    }
  }

  /**
   * Builds foreign key associations from a clause. The loop handles one FOREIGN ... REFERENCES
   * pair per pass, then continues on the text from REFERENCES onward while another FOREIGN token
   * appears. Each pass resolves the local columns, the referenced table and its matching primary
   * or unique key, creates the association, names it and its local index, and copies an ON DELETE
   * rule. A missing referenced table is logged as an error and no association is made.
   */
  private void initForeignKey(String part)
  {
    String mta;
    int y;

    String title = "";
    String fkfix = part;
    if (fkfix.trim().startsWith("("))
      fkfix = Token.getValBetweenBrackets(fkfix);
    
    boolean findfk1 = Token.hasToken(fkfix, "FOREIGN");
    while (findfk1)
    {
      // mta starts at the first FOREIGN, found case-insensitively through the upper-cased copy, so
      // later searches ignore any CONSTRAINT name text before it.
      mta = fkfix.substring(fkfix.toUpperCase().indexOf("FOREIGN"));

      title = "FK_ASS";
      // get key name to set FK_ASS
      if (Token.hasToken(fkfix, "CONSTRAINT"))
      {
        // Without a CONSTRAINT name, one is derived from the table name cut to 25 characters plus
        // _FK and the current association count. A 32-character name
        // ORDER_LINE_ITEMS_HISTORY_ARCHIVE with 2 associations gives
        // ORDER_LINE_ITEMS_HISTORY__FK2.
        title = Token.getQuotedNameAfterToken(fkfix, "CONSTRAINT");
      }
      else
      {
        title = this.table.getName();
        if (title.length() > 25)
          title = title.substring(0, 25);
        title += "_FK" + this.table.getFKAssociationsCount();
      }
      // Saved in the field so parseFK can find the FK proxy afterwards. With several FOREIGN keys
      // in one clause, only the last name survives.
      name = title;

      // top table columns
      y = mta.indexOf(')');
      // The first ')' after FOREIGN closes the local column list. For FOREIGN KEY (A, B)
      // REFERENCES ... the text kept is FOREIGN KEY (A, B), whose bracket content A, B becomes the
      // names A and B.
      String upparColumnString = mta.substring(0, y + 1).trim();
      upparColumnString = Token.getValBetweenBrackets(upparColumnString);
      List columnsNames = getColumnNames(upparColumnString);
      List upparColumns = new ArrayList();
      // Names are matched to table columns ignoring case, in the order listed. A name with no
      // matching column is dropped without notice, so upparColumns can be shorter than the list.
      Column[] colarr = (Column[]) this.table.getElements();
      for (Iterator iterator = columnsNames.iterator(); iterator.hasNext();)
      {
        String cn = (String) iterator.next();
        for (int i1 = 0; i1 < colarr.length; i1++)
        {
          // current FK names
          if (cn.equalsIgnoreCase(colarr[i1].getName().trim()))
          {
            upparColumns.add(colarr[i1]);
            break;
          }
        }
      }

      // get reference table
      mta = mta.substring(mta.toUpperCase().indexOf("REFERENCES"));
      // The referenced table is looked up by schema, with quotes removed, and then by bare name,
      // as in initTable.
      String fullTableName = Token.getNameAfterToken(mta, "REFERENCES", '"', '"');
      fullTableName = fullTableName.trim();

      String schemaName = Token.getValBeforeCharacter(fullTableName, '.');
      String justTableName = Token.removeQuotes(getNameFor(fullTableName));
      Table refTable = null;

      if (schemaName != null && !"".equals(schemaName))
      {
        refTable = design.getRelationalDesign().getTableSet()
                .getBySchemaAndName(Token.removeQuotes(schemaName),
                  justTableName);
      }
      if (refTable == null)
      {
        refTable = getTableFor(justTableName);
      }
      
      if (refTable != null)
      {
        // With a referenced column list, the key must be a primary or unique key with exactly
        // those columns in the same order. Without one, the referenced table's primary key is
        // used.
        if (Token.hasString(mta, "("))
        {
          // referenced columns are listed: look up the matching PK or UK
          columnsNames = getColumnNames(Token.getValBetweenBrackets(mta, 1));
          
          // The reference object is created before the key lookup. When no matching key is found,
          // no association is added.
          FKIndexAssociationReference far = design.getRelationalDesign()
              .getFKIndexAssociationSet().createReference();
          Index uk = getUniqueIndexForColumnNames(refTable, columnsNames);
          
          if (uk != null)
          {
            // addFK creates the association, and both it and its local FK index take the same
            // title.
            fkass = this.table.addFK(uk, null, far);
            fkass.setName(title);
            design.getRelationalDesign().stampModelObjectDDL(fkass);
            fkass.getLocalFKIndex().setName(title);

            // Whether key changes propagate decides how the local columns are attached: a full
            // replacement, or pairwise links made in fixFKColumns.
            if (design.isPropagatePKChahges())
              replaceAllColumns(fkass, upparColumns, uk);
            else
            {
              // add directly foreign key columns
              fixFKColumns(fkass, upparColumns, uk);
            }

            if (Token.hasToken(mta, "DELETE"))
            {
              // The word after DELETE is combined with the following word for two-word rules. ON
              // DELETE SET NULL turns "SET" into "SET NULL", and NO ACTION likewise. The follow-up
              // word is read from the statement field, which parseFK set to the current clause.
              String crule1 = Token.getTokenAfter(mta, "DELETE");
              if (crule1.equalsIgnoreCase("NO"))
              {
                String tmp = Token.getTokenAfter(statement, "NO");
                if (tmp.equalsIgnoreCase("ACTION"))
                  crule1 = "NO ACTION";
              }
              else if (crule1.equalsIgnoreCase("SET"))
              {
                String tmp = Token.getTokenAfter(statement, "SET");
                if (tmp.equalsIgnoreCase("NULL"))
                  crule1 = "SET NULL";
              }
              // The rule is kept only when it matches one of the association's allowed choices,
              // ignoring case. Any other word leaves the rule as it was.
              String[] fk = fkass.getDeleteRuleChoices();
              for (int i1 = 0; i1 < fk.length; i1++)
              {
                if (crule1.equalsIgnoreCase(fk[i1]))
                {
                  fkass.setDeleteRule(fk[i1]);
                  break;
                }
              }
            }
          }
        }
        else
        {
          // pk from the actual table file will be used for current fk
          FKIndexAssociationReference far = design.getRelationalDesign()
              .getFKIndexAssociationSet().createReference();
          // Without a referenced column list, the referenced table's primary key is used. If that
          // table has no primary key, no association is created and no error is logged.
          Index uk = (Index)refTable.getPK();
          if (uk != null)
          {
            fkass = this.table.addFK(uk, null, far);
            fkass.setName(title);
            design.getRelationalDesign().stampModelObjectDDL(fkass);
            fkass.getLocalFKIndex().setName(title);

            // This branch always replaces the columns, whatever the propagation setting.
            replaceAllColumns(fkass, upparColumns, uk);

            if (Token.hasToken(mta, "DELETE"))
            {
              String crule1 = Token.getTokenAfter(mta, "DELETE");
              if (crule1.equalsIgnoreCase("NO"))
              {
                String tmp = Token.getTokenAfter(statement, "NO");
                if (tmp.equalsIgnoreCase("ACTION"))
                  crule1 = "NO ACTION";
              }
              else if (crule1.equalsIgnoreCase("SET"))
              {
                String tmp = Token.getTokenAfter(statement, "SET");
                if (tmp.equalsIgnoreCase("NULL"))
                  crule1 = "SET NULL";
              }
              String[] fk = fkass.getDeleteRuleChoices();
              for (int i1 = 0; i1 < fk.length; i1++)
              {
                if (crule1.equalsIgnoreCase(fk[i1]))
                {
                  fkass.setDeleteRule(fk[i1]);
                  break;
                }
              }
            }
          }
        }
      }
      else
      {
        // the referenced table does not exist, log error
        StringBuffer tmp = new StringBuffer();
        // The message includes the whole current statement so the failing clause can be found in
        // the import log.
        tmp.append("Referenced table ").append(justTableName)
           .append(" doesn't exist\n")
           .append(statement);
        importLog.addError(tmp.toString());
      }
      // Continuing from REFERENCES means a further FOREIGN keyword later in the text starts
      // another pass. Without one the loop ends.
      fkfix = mta;
      findfk1 = Token.hasToken(fkfix, "FOREIGN");
    }
  }

  /**
   * Splits a comma list and cleans each entry with Token.getName. Empty input yields an empty
   * list, which makes initPK and initUK return without creating a key.
   */
  private List getColumnNames(String namesFKC)
  {
    List columnsNames = new ArrayList();
    StringTokenizer tokenizer = new StringTokenizer(namesFKC, ",");
    while (tokenizer.hasMoreTokens())
    {
      columnsNames.add(Token.getName(tokenizer.nextToken().trim()).trim());
    }
    return columnsNames;
  }

  /**
   * extract only the table name, dropping a column list, the schema prefix
   * and a trailing delimiter character
   */
  private String getNameFor(String tabnn)
  {
    // Examples: EMP(A, B) becomes EMP. HR.EMP; is split on dots and the last piece EMP; loses its
    // final character, giving EMP. A dotted name is returned without going through Token.getName,
    // while an undotted one does go through it.
    if (tabnn.indexOf('(') > -1)
    {
      tabnn = tabnn.substring(0, tabnn.indexOf('(')).trim();
    }

    // A dot at index 0 does not count as a schema separator, so such a name takes the undotted
    // path.
    if (tabnn.indexOf('.') > 0)
    {
      StringTokenizer tokenizer = new StringTokenizer(tabnn, ".");
      String tok = null;
      while (tokenizer.hasMoreTokens())
      {
        tok = tokenizer.nextToken().trim();
        // remove the table name delimiter character
        if (tok.indexOf(';') > 0)
          tok = tok.substring(0, tok.length() - 1);
      }
     return tok;
    }
    else
    {
      // remove the table name delimiter character
      if (tabnn.indexOf(';') > 0)
        tabnn = tabnn.substring(0, tabnn.length() - 1);
    }

    return Token.getName(tabnn);
  }

  /**
   * find the table for name from design
   * @param tableName - without schema name and delimiter character '.'
   */
  private Table getTableFor(String tableName)
  {
    // A linear scan of every table in the relational design, ignoring schema, that returns the
    // first name equal to tableName ignoring case, or null.
    Table refTable = null;
    for (Iterator iterator = design.getRelationalDesign().getTableSet()
        .iterator(); iterator.hasNext();)
    {
      Table temp = (Table) iterator.next();
      if (temp.getName().equalsIgnoreCase(tableName))
      {
        refTable = temp;
        break;
      }
    }
    return refTable;
  }

  /**
   * find Column in Table
   * @param table - table to search
   * @param tableName - column name
   */
  private Column getColumnFor(Table table, String tableName)
  {
    // Returns the first column of the table whose name equals the given name ignoring case, or
    // null. Callers skip a null result, so unknown column names are ignored.
    Column refTable = null;
    Column[] columnArr = (Column[]) table.getElements();
    for (int i2 = 0; i2 < columnArr.length; i2++)
    {
      Column temp = columnArr[i2];
      if (temp.getName().equalsIgnoreCase(tableName))
      {
        refTable = temp;
        break;
      }
    }
    return refTable;
  }

  /**
   * New model approach, each change in upper PK or UK columns list
   * is propagated to all FK lower columns list. Columns from FK will be thrown
   * out and inserted the new one from UK or PK
   * @param rFKA
   */
  private void replaceAllColumns(FKIndexAssociation rFKA, List upCols,
      Index upperKey)
  {
    // A count mismatch between the local columns and the key's columns is logged and reported, but
    // the swap still runs with whatever local columns were resolved.
    Index localFKIndex = rFKA.getLocalFKIndex();
    if (((Column[]) upperKey.getElements()).length != upCols
        .size())
    {
      StringBuffer buffer = new StringBuffer();
      buffer.append("Foreign key columns don't match Primary key columns\n")
      .append("tab_ch ")
      .append(localFKIndex.getContainerWithKeyObject().getName())
      .append(" index ")
      .append(localFKIndex.getName())
      .append(" parent table ")
      .append(upperKey.getContainerWithKeyObject().getName());
      
      LOGGER.error(buffer.toString());
      importLog.addError(buffer.toString());  
    }

    rFKA.swapFKColumnsWith((Column[]) upCols.toArray(new Column[0]));
  }

  /**
   * Add foreign key columns directly
   * @param rFKA
   * @param upCols
   * @param upperKey
   */
  private void fixFKColumns(FKIndexAssociation rFKA, List upCols,
      Index upperKey)
  {
    // Links local columns to key columns by position: the first local column to the first key
    // column, and so on. With 3 local and 2 key columns, colcount reaches 2, equals the key length
    // and stops, so the third local column is ignored. With fewer local columns, the remaining key
    // columns are left unpaired.
    Index localFKIndex = rFKA.getLocalFKIndex();
    Iterator cols = upCols.iterator();
    Column[] ukColl = (Column[]) upperKey.getElements();
    
    if (ukColl.length != upCols.size())
    {
      StringBuffer buffer = new StringBuffer();
      buffer.append("Foreign key columns don't match Primary key columns\n")
      .append("tab_ch ")
      .append(localFKIndex.getContainerWithKeyObject().getName())
      .append(" index ")
      .append(localFKIndex.getName())
      .append(" parent table ")
      .append(upperKey.getContainerWithKeyObject().getName());
      
      LOGGER.error(buffer.toString());
      importLog.addError(buffer.toString());  
    }
    int colcount = -1;
    while (cols.hasNext())
    {
      colcount++;
      if (colcount == ukColl.length) 
        break;
      final Column orig = (Column) cols.next();
      // Each local column records the key column it references before it joins the local FK index.
      orig.addFKAssociation((Column) ukColl[colcount], rFKA);
      localFKIndex.add(orig);
    }
  }

  private boolean isPK(String part)
  {
    // A plain upper-cased substring test, so PRIMARY KEY anywhere in the clause qualifies.
    return part.toUpperCase().indexOf("PRIMARY KEY") > -1;
  }

  /**
   * Builds a primary key from a clause and then applies its storage options. The name comes from
   * CONSTRAINT or is the table name cut to 25 characters plus _PK, so EMP gives EMP_PK. Columns
   * come from the brackets after PRIMARY KEY. An index of that name is reused, otherwise one is
   * created, and makePK marks it. With no column names the method returns before any proxy is
   * touched. The PK proxy then receives deferrable, initially, enable and validate, plus the full
   * USING INDEX details when that clause is present.
   */
  private void initPK(String part)
  {
    Index index = null;
    List columnsNames;

    String constName = null;

    if (part.trim().startsWith("("))
      part = Token.getValBetweenBrackets(part);

    if (Token.hasToken(part, "CONSTRAINT"))
    {
      constName = Token.getQuotedNameAfterToken(part, "CONSTRAINT").trim();
    }
    else
    {
      String temp = table.getName();
      if (temp.length() > 25)
        temp = temp.substring(0, 25);
      constName = temp + "_PK";
    }

    String primaryKeypart = Token.getValBetweenBrackets(Token
        .getStringAfter(part, "PRIMARY KEY"), 1).trim();
    columnsNames = getColumnNames(primaryKeypart);

    if (columnsNames.size() > 0)
    {
      // Reusing an index found by name keeps a repeated constraint from creating a second index
      // with the same name.
      if (constName != null)
        index = table.getIndexByName(constName);
      if (index == null)
        index = table.createIndex();
      if (constName != null)
        index.setName(constName);

      for (Iterator iterator = columnsNames.iterator(); iterator.hasNext();)
      {
        // Unknown column names are skipped, so a key can end up with fewer columns than listed.
        Column column = getColumnFor(table, (String) iterator.next());
        if (column != null)
          index.add(column);
      }
      index.makePK();
      design.getRelationalDesign().stampModelObjectDDL(index);
    }
    else
      return;
    // The proxy is looked up by the index's object ID. Without a proxy, only the relational key is
    // recorded.
    PKProxyOraclev10g pproxy = (PKProxyOraclev10g) storageDesign.getPKProxySet()
            .getProxy(index.getObjectID());
    
    if (Token.hasString(part, "PRIMARY KEY")) //or "ADD PRIMARY KEY"
    {
      if (pproxy != null)
      {
        // "DEFERRABLE"
        if (Token.hasToken(part, "DEFERRABLE"))
        {
          // As for foreign keys, NOT right before DEFERRABLE gives "NO" and anything else gives
          // "YES".
          if (Token.getTokenBefore(part, "DEFERRABLE").equalsIgnoreCase("NOT"))
            pproxy.setDeferrable("NO");
          else
            pproxy.setDeferrable("YES");
        }

        // "... DEFERRED" or "IMMEDIATE"
        if (Token.hasToken(part, "INITIALLY"))
        {
          // Unlike the foreign key path, the word after INITIALLY is stored as written, without
          // upper-casing.
          pproxy.setInitially(Token.getTokenAfter(part, "INITIALLY"));
        }

        // "... DISABLE" and "... VALIDATE" or "NOVALIDATE"
        if (!Token.hasToken(part, "DISABLE"))
        {
          // default validate
          if (Token.hasToken(part, "NOVALIDATE"))
            pproxy.setValidate("NO");
        }
        else
        {
          // Unlike foreign keys and table checks, enable is set only for DISABLE. Without DISABLE,
          // enable keeps its previous value.
          pproxy.setEnable("NO");
          // "DISABLE VALIDATE" works too
          if (Token.hasToken(part, "VALIDATE"))
          {
            pproxy.setValidate("YES");
          }
          else
          {
            pproxy.setValidate("NO");
          }
        }

        // Applied after both branches so NOVALIDATE always ends with validate NO, whatever the
        // branch above set.
        if (Token.hasToken(part, "NOVALIDATE"))
        {
          pproxy.setValidate("NO");
        }

        // rest is the text after USING INDEX, and its first token picks the form: LOCAL, GLOBAL
        // with partition details, "(" for an inline CREATE INDEX, or plain attributes. "BY INDEX
        // NAME" is set first and later branches overwrite it. Another key of the table on the same
        // columns, if any, is attached as the existing index.
        if (Token.hasString(part, "USING INDEX"))
        {
          // get current index data
          String rest = Token.getStringAfter(part, "USING INDEX");
          String typeofIndex = Token.getFirstToken(rest);
          pproxy.setUsingIndex("BY INDEX NAME");
          List colNames = new ArrayList();
          for (Iterator i1 = pproxy.getIndex().getElementsCollection()
              .iterator(); i1.hasNext();)
          {
            Column c1 = (Column) i1.next();
            colNames.add(c1.getName());
          }
          // Finds a key other than this proxy's own index with the same column names in the same
          // order, and attaches its index proxy.
          Index index2 = getIndexForColumnNames(table, colNames,
            pproxy.getIndex());
          if (index2 != null)
          {
            IndexProxyOracle iproxy = (IndexProxyOracle) storageDesign
              .getIndexProxySet().getProxy(index2.getObjectID());
            pproxy.setExistingIndex(iproxy);
          }

          // set type of partition
          if (typeofIndex.equalsIgnoreCase("LOCAL"))
          {
            pproxy.setUsingIndex("LOCAL");
          }
          else if (typeofIndex.equalsIgnoreCase("GLOBAL"))
          {
            // A GLOBAL index gets a new global partition list, linked both ways with the PK proxy
            // and stamped like other new model objects.
            IndexGlobalPartitionsListOraclev10g igplist = (IndexGlobalPartitionsListOraclev10g) 
              storageDesign.getIndexGlobalPartitionsListSet()
                .createIndexGlobalPartitionsList();
            design.getRelationalDesign()
                .stampModelObjectDDL(igplist);
            pproxy.setIndexGlobalPL(igplist);
            igplist.setIndex(pproxy);
            
            // HASH, LIST or RANGE partition type
            String partitionRest = Token.getStringAfter(rest, typeofIndex);
            if (Token.hasToken(partitionRest, "RANGE"))
            {
              pproxy.setUsingIndex("GLOBAL BY RANGE");
            }
            else if (Token.hasToken(partitionRest, "HASH")
                && Token.hasToken(partitionRest, "PARTITIONS"))
            {
              pproxy.setUsingIndex("GLOBAL HASH PARTITIONED BY QUANTITY");
              // partition parameters: quantity and tablespaces
              try
              {
                // For HASH (A) PARTITIONS 4 STORE IN (TS1, TS2) the count is 4. A non-numeric
                // count logs an error and a warning and leaves the count unset.
                igplist.setHashPQuantity(Integer.parseInt(Token.getTokenAfter(
                  partitionRest, "PARTITIONS")));
              }
              catch (NumberFormatException nfe)
              {
                LOGGER.error("wrong format in SHAlterTableOraclev10g.initPK : " + nfe.getMessage());
                importLog.addWarning("Wrong QUANTITY format in statement " + part);
                // nothing to do just not set the hash partitions quantity
              }
              // tablespaces
              String strSpaces = Token.getTokenBefore(Token.getStringAfter(
                partitionRest, "STORE IN ("), ")");
              // For STORE IN (TS1, TS2) the text between the bracket and ")" yields TS1 and TS2.
              // Each is looked up by name and created when missing, unless it is SYSTEM. A SYSTEM
              // tablespace is linked only if it already exists in the set.
              if (strSpaces != null && !strSpaces.trim().equalsIgnoreCase(""))
              {
                StringTokenizer tokenizerST = new StringTokenizer(strSpaces,
                  ",");//tablespaces names
                while (tokenizerST.hasMoreTokens())
                {
                  String tname = Token.getName(tokenizerST.nextToken().trim());
                  TableSpaceOraclev10g ts = (TableSpaceOraclev10g) storageDesign
                    .getTableSpaceSet().getByName(tname);
                  // Empty names, for example from a trailing comma, are skipped before any
                  // tablespace is created.
                  if (!tname.equalsIgnoreCase(""))
                  {
                    if (ts == null && !"SYSTEM".equalsIgnoreCase(tname))
                    {
                      ts = (TableSpaceOraclev10g) storageDesign
                        .getTableSpaceSet().createTableSpace();
                      ts.setName(tname);
                      design.getRelationalDesign().stampModelObjectDDL(ts);
                    }
                    if (ts != null)
                      igplist.setHashPTableSpaces(ts.getObjectID());
                  }
                }
              }
              // overflow tablespaces
              strSpaces = Token.getValBetweenBrackets(Token.getStringAfter(
                Token.getStringAfter(partitionRest, "OVERFLOW"), "STORE IN"), 1);
              // Overflow tablespaces come from the bracket after STORE IN following OVERFLOW, and
              // are registered the same way through setIOTOverflowHashPTSSet.
              if (strSpaces != null && !strSpaces.trim().equalsIgnoreCase(""))
              {
                StringTokenizer tokenizerST = new StringTokenizer(strSpaces,
                  ",");//tablespaces names
                while (tokenizerST.hasMoreTokens())
                {
                  String tname = Token.getName(tokenizerST.nextToken().trim());
                  TableSpaceOraclev10g ts = (TableSpaceOraclev10g) storageDesign
                    .getTableSpaceSet().getByName(tname);
                  if (ts == null && !"SYSTEM".equalsIgnoreCase(tname))
                  {
                    ts = (TableSpaceOraclev10g) storageDesign
                        .getTableSpaceSet().createTableSpace();
                    ts.setName(tname);
                    design.getRelationalDesign().stampModelObjectDDL(ts);
                  }
                  if (ts != null)
                    igplist.setIOTOverflowHashPTSSet(ts.getObjectID());
                }
              }
            }
            else
            {
              // rest forward from "PARTITION" --> partitions
              pproxy.setUsingIndex("GLOBAL HASH PARTITIONED BY LIST");
              // The first PARTITION in partitionRest is skipped, so for PARTITION BY HASH (A)
              // (PARTITION P1 ..., PARTITION P2 ...) the scan starts at "PARTITION P1". Each chunk
              // runs from one "PARTITION " to the next, searched from offset 9 so a chunk's own
              // keyword is never matched. The chunks are "PARTITION P1 ..., " and "PARTITION P2
              // ...)".
              String partitions = Token.getStringAfter(partitionRest, "PARTITION");
              int position = partitions.toUpperCase().indexOf("PARTITION ");
              if (position > -1)
              {
                String firstPartition = partitions.substring(position);
                while (firstPartition.toUpperCase().indexOf("PARTITION ") > -1)
                {
                  String oneHashPartition;
                  if (firstPartition.toUpperCase().indexOf("PARTITION ", 9) > -1)
                  {
                    oneHashPartition = firstPartition.substring(0,
                      firstPartition.toUpperCase().indexOf("PARTITION ", 9));
                    firstPartition = firstPartition.substring(firstPartition
                        .toUpperCase().indexOf("PARTITION ", 9));
                  }
                  else
                  {
                    oneHashPartition = firstPartition;
                    firstPartition = "";
                  }

                  // analyze current partition
                  oneHashPartition = Token.cutFirstToken(oneHashPartition);
                  IndexHashPartitionOracle IHPO = storageDesign
                    .getIndexHashPartitionSet().createIndexHashPartition();
                  IHPO.setName(Token.getFirstToken(oneHashPartition).trim());///part name
                  design.getRelationalDesign()
                      .stampModelObjectDDL(IHPO);
                  IHPO.setIndexGlobalPartList(igplist);

                  // partition storage clauses
                  String partss = oneHashPartition;
                  // Cutting at LOB keeps a TABLESPACE inside LOB storage from being read as the
                  // partition's own tablespace.
                  if (Token.hasToken(oneHashPartition, "LOB"))
                  {
                    // oneHashPartition minus LOB 
                    partss = Token.getStringBefore(partss, "LOB");
                  }
                  // The overflow tablespace is read and cut off first, so the TABLESPACE search
                  // below sees only the partition's own clause.
                  if (Token.hasString(partss, "OVERFLOW TABLESPACE"))
                  {
                    // overflow tablespace name
                    String onlyName = Token.getQuotedNameAfterToken(Token
                      .getStringAfterToken(partss, "OVERFLOW"), "TABLESPACE");
                    // keep only the part before OVERFLOW TABLESPACE
                    partss = Token.getStringBefore(partss,
                      "OVERFLOW TABLESPACE");
                    TableSpaceOraclev10g ts = (TableSpaceOraclev10g) storageDesign
                        .getTableSpaceSet().getByName(onlyName);
                    if (ts == null && !"SYSTEM".equalsIgnoreCase(onlyName))
                    {
                      ts = (TableSpaceOraclev10g) storageDesign
                          .getTableSpaceSet().createTableSpace();
                      ts.setName(onlyName);
                      design.getRelationalDesign().stampModelObjectDDL(ts);
                    }
                    if (ts != null)
                      IHPO.setOverflowTableSpace(ts);
                  }

                  // partition tablespace
                  if (Token.hasToken(partss, "TABLESPACE"))
                  {
                    String onlyName = Token.getQuotedNameAfterToken(partss,
                      "TABLESPACE");
                    if (!onlyName.equalsIgnoreCase(""))
                    {
                      TableSpaceOraclev10g ts = (TableSpaceOraclev10g) storageDesign
                        .getTableSpaceSet().getByName(onlyName);
                      if (ts == null && !"SYSTEM".equalsIgnoreCase(onlyName))
                      {
                        ts = (TableSpaceOraclev10g) storageDesign
                          .getTableSpaceSet().createTableSpace();
                        ts.setName(onlyName);
                        design.getRelationalDesign().stampModelObjectDDL(ts);
                      }
                      if (ts != null)
                        IHPO.setTableSpace(ts);
                    }
                  }
                }
              }
            }

            // GLOBAL PARTITION columns
            String globPartColumns = Token.getStringAfter(Token
                .getStringAfter(part, "GLOBAL PARTITION"), "(");
            // For GLOBAL PARTITION BY HASH (A, B), the text after the first "(" up to ")" is A, B.
            // columnNamesToColumnIDs converts it to the stored column references.
            if (Token.hasToken(globPartColumns, ")"))
              globPartColumns = Token
                  .getStringBefore(globPartColumns, ")");
            igplist.setGlobalPartColumns(igplist
                .columnNamesToColumnIDs(globPartColumns));

          }
          else if (typeofIndex.equalsIgnoreCase("("))
          {
            // An inline CREATE INDEX in brackets is stored verbatim as the bracket content.
            pproxy.setUsingIndex("BY CREATE INDEX STATEMENT");
            typeofIndex = Token.getValBetweenBrackets(rest);
            pproxy.setCreateIndexStatement(typeofIndex);
          }
          else
          {
            // When only index attributes follow, starting with PCTFREE, no named index is
            // referenced, so any existing index found above is detached.
            if (Token.getFirstToken(typeofIndex).equalsIgnoreCase("PCTFREE"))
            {
              // Set default if there is no reference to an index
              pproxy.setExistingIndex(null);
            }
          }
          
          
          // partition segment during creation
          SegmentOraclev10g segment = (SegmentOraclev10g) storageDesign
            .getSegmentSet().createSegment();
          // A new segment is filled from the attributes in rest. The proxy receives what findEqual
          // returns for it at the end of this block.
          design.getRelationalDesign().stampModelObjectDDL(segment);
          // PCTFree PCTUSED INITRANS MAXTRANS
          String strInt = Token.getTokenAfter(rest, "PCTFREE");
          if (!"".equalsIgnoreCase(strInt))
          {
            try
            {
              segment.setPCTFree(Integer.parseInt(strInt));
            }
            catch (NumberFormatException nfe)
            {
              // nothing to do just not set the PCT free parameter
            }
          }
          strInt = Token.getTokenAfter(rest, "INITRANS");
          if (!"".equalsIgnoreCase(strInt))
          {
            try
            {
              segment.setInitrans(Integer.parseInt(strInt));
            }
            catch (NumberFormatException nfe)
            {
              // nothing to do just not set the init trans parameter
            }
          }
          strInt = Token.getTokenAfter(rest, "MAXTRANS");
          if (!"".equalsIgnoreCase(strInt))
          {
            try
            {
              segment.setMaxTrans(Integer.parseInt(strInt));
            }
            catch (NumberFormatException nfe)
            {
              // nothing to do just not set the max trans parameter
            }
          }
          // segment storage
          if (Token.hasToken(rest, "STORAGE"))
          {
            // The initial extent is read after INITIAL, as the storage clause names it. Values
            // that do not parse as numbers are skipped without any message.
            String label = "INITIAL";
            String storagePart = Token.getStringAfter(rest, "STORAGE");
            strInt = Token.getTokenAfter(storagePart, label);
            if (!"".equalsIgnoreCase(strInt))
            {
              try
              {
                segment.setSCInitialExtent(Long.parseLong(strInt));
              }
              catch (NumberFormatException nfe)
              {
                // nothing to do just no extent parameter will be set
              }
            }
            // NEXT, PCTINCREASE, MINEXTENTS, FREELISTS and GROUPS follow the same read, parse and
            // ignore-on-failure steps as INITIAL, each searching only the text after STORAGE.
            label = "NEXT";
            strInt = Token.getTokenAfter(storagePart, label);
            if (!"".equalsIgnoreCase(strInt))
            {
              try
              {
                segment.setSCNextExtent(Long.parseLong(strInt));
              }
              catch (NumberFormatException nfe)
              {
                // nothing to do just no extent next parameter will be set
              }
            }
            label = "PCTINCREASE";
            strInt = Token.getTokenAfter(storagePart, label);
            if (!"".equalsIgnoreCase(strInt))
            {
              try
              {
                segment.setSCPctIncrease(Integer.parseInt(strInt));
              }
              catch (NumberFormatException nfe)
              {
                // nothing to do just no PCT increase will be set
              }
            }
            label = "MINEXTENTS";
            strInt = Token.getTokenAfter(storagePart, label);
            if (!"".equalsIgnoreCase(strInt))
            {
              try
              {
                segment.setSCMinExtents(Integer.parseInt(strInt));
              }
              catch (NumberFormatException nfe)
              {
                // nothing to do just no min extent will be set
              }
            }
            label = "MAXEXTENTS";
            strInt = Token.getTokenAfter(storagePart, label);
            if (!"".equalsIgnoreCase(strInt))
            {
              // MAXEXTENTS is stored as text without parsing, so a non-numeric word after it is
              // kept as given.
              segment.setSCMaxExtents(strInt);
            }
            label = "FREELISTS";
            strInt = Token.getTokenAfter(storagePart, label);
            if (!"".equalsIgnoreCase(strInt))
            {
              try
              {
                segment.setSCFreeLists(Integer.parseInt(strInt));
              }
              catch (NumberFormatException nfe)
              {
                // nothing to do just no free lists will be set
              }
            }
            // Reads the number after GROUPS, as in FREELIST GROUPS 2, and stores it as the free
            // list group count.
            label = "GROUPS";
            strInt = Token.getTokenAfter(storagePart, label);
            if (!"".equalsIgnoreCase(strInt))
            {
              try
              {
                segment.setSCFreelistGroups(Integer.parseInt(strInt));
              }
              catch (NumberFormatException nfe)
              {
                // nothing to do just no free list groups will be set
              }
            }
            label = "BUFFER_POOL";
            // The buffer pool name is read with the quoted-name helper, not as a number, and is
            // stored only when not empty.
            strInt = Token.getQuotedNameAfterToken(storagePart, label);
            if (!"".equalsIgnoreCase(strInt))
            {
              segment.setSCBufferPool(strInt);
            }
          }

          // index partition tablespace
          String iname = Token
              .getQuotedNameAfterToken(rest, "TABLESPACE");
          // The token after TABLESPACE is skipped when it is empty, LOGGING, or equal to the
          // proxy's current index sort value. At this point the sort value is the one held before
          // the sort is set below. Otherwise the tablespace is found or created, except SYSTEM,
          // and set on the proxy.
          if (!iname.equalsIgnoreCase("LOGGING")
              && !iname.equalsIgnoreCase(pproxy.getIndexSort())
              && !iname.equalsIgnoreCase(""))
          {
            TableSpaceOraclev10g ts = (TableSpaceOraclev10g) storageDesign
                .getTableSpaceSet().getByName(iname);
            if (ts == null && !"SYSTEM".equalsIgnoreCase(iname))
            {
              ts = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet()
                  .createTableSpace();
              ts.setName(iname);
              design.getRelationalDesign().stampModelObjectDDL(ts);
            }
            if (ts != null)
              pproxy.setTableSpace(ts);
          }

          // default value
          if (Token.hasToken(rest, "NOSORT"))
          {
            // NOSORT takes precedence over REVERSE. With neither, the sort is "SORTED".
            pproxy.setIndexSort("NO");
          }
          else if (Token.hasToken(rest, "REVERSE"))
          {
            pproxy.setIndexSort("REVERSE");
          }
          else// default value
          {
            pproxy.setIndexSort("SORTED");
          }

          // NOLOGGING is checked before LOGGING. With neither, logging is the empty string rather
          // than "NO".
          if (Token.hasToken(rest, "NOLOGGING"))
          {
            pproxy.setLogging("NO");
          }
          else if (Token.hasToken(rest, "LOGGING"))
          {
            pproxy.setLogging("YES");
          }
          else
          {
            pproxy.setLogging("");
          }
          
          if (Token.hasString(rest, "COMPUTE STATISTICS"))
            pproxy.setComputeStatistics("YES");
          else
            pproxy.setComputeStatistics("NO");

          // The segment built above is resolved through findEqual before being attached to the
          // proxy.
          pproxy.setIndexSegment(storageDesign.getSegmentSet()
              .findEqual(segment));

        }
      }
    }
  }

  private boolean isUK(String part)
  {
    // A substring test, so UNIQUE anywhere in a clause that lacks PRIMARY KEY routes it here.
    return part.toUpperCase().indexOf("UNIQUE") > -1;
  }

  /**
   * Builds a unique key the same way initPK builds a primary key and then applies storage options
   * to its unique proxy. The default name uses the current number of unique keys, so EMP with one
   * existing key gives EMP_UK1. The key is flagged with setUnique. Its USING INDEX handling
   * differs from initPK in a few steps: a first token of NO skips all index settings, tablespaces
   * inside each hash partition chunk are read without the overflow split, and the index tablespace
   * is filtered only for emptiness.
   */
  private void initUK(String part)
  {
    Index index = null;
    List keysNames;
    String lname = null;

    if (part.trim().startsWith("("))
      part = Token.getValBetweenBrackets(part);

    if (Token.hasToken(part, "CONSTRAINT"))
    {
      lname = Token.getQuotedNameAfterToken(part, "CONSTRAINT").trim();
    }
    else
    {
      String temp = table.getName();
      if (temp.length() > 25)
        temp = temp.substring(0, 25);
      lname = temp + "_UK" + table.getUKeys().size();
    }

    // Columns come from the brackets after UNIQUE. CONSTRAINT U UNIQUE (A, B) gives A and B.
    String uniqueKeypart = Token.getValBetweenBrackets(Token.getStringAfter(
      part, "UNIQUE"), 1).trim();
    keysNames = getColumnNames(uniqueKeypart);

    if (keysNames.size() > 0)
    {
      if (lname != null)
        index = table.getIndexByName(lname);
      if (index == null)
        index = table.createIndex();
      if (lname != null)
        index.setName(lname);

      for (Iterator iterator = keysNames.iterator(); iterator.hasNext();)
      {
        String cname = (String) iterator.next();
        Column column = getColumnFor(table, cname);
        if (column != null)
          index.add(column);
      }
      // Marked unique rather than primary, which lets getUniqueIndexForColumnNames find it by its
      // unique-constraint state.
      index.setUnique(true);
      design.getRelationalDesign().stampModelObjectDDL(index);
    }
    else
      return;
    UniqueOraclev10g uproxy = (UniqueOraclev10g) storageDesign.getUniqueSet()
      .getProxy(index.getObjectID());
    if (uproxy != null)
    {
      // "DEFERRABLE"
      if (Token.hasToken(part, "DEFERRABLE"))
      {
        if (Token.getTokenBefore(part, "DEFERRABLE").equalsIgnoreCase("NOT"))
          uproxy.setDeferrable("NO");
        else
          uproxy.setDeferrable("YES");
      }

      // "... DEFERRED" or "IMMEDIATE"
      if (Token.hasToken(part, "INITIALLY"))
      {
        uproxy.setInitially(Token.getTokenAfter(part, "INITIALLY"));
      }

      // "... DISABLE" and "... VALIDATE" or "NOVALIDATE"
      if (!Token.hasToken(part, "DISABLE"))
      {
        // default validate
        if (Token.hasToken(part, "NOVALIDATE"))
          uproxy.setValidate("NO");
      }
      else
      {
        // As in initPK, enable is set only when DISABLE is present.
        uproxy.setEnable("NO");
        // "DISABLE VALIDATE" works too
        if (Token.hasToken(part, "VALIDATE"))
        {
          uproxy.setValidate("YES");
        }
        else
        {
          uproxy.setValidate("NO");
        }
      }

      // Applied after both branches so NOVALIDATE always leaves validate NO.
      if (Token.hasToken(part, "NOVALIDATE"))
      {
        uproxy.setValidate("NO");
      }

      // USING INDEX BY NAME
      // [index Attribute Specification] for indexed constraints
      if (Token.hasString(part, "USING INDEX"))
      {
        // Get current index data (a new instance is created or an existing one is 
        //  refferenced) and make coresponding settings
        String rest = Token.getStringAfter(part, "USING INDEX");
        // The first token after USING INDEX picks the form. When it is NO, none of the index
        // settings below are applied.
        String typeofIndex = Token.getFirstToken(rest);
        // By default we created a index (no reference to existing one or some custom 
        //  definition will modify this)
        if (!typeofIndex.equalsIgnoreCase("NO"))
        {
          // Default form, overwritten below for GLOBAL, LOCAL or an inline CREATE INDEX.
          uproxy.setUsingIndex("BY INDEX NAME");

          if (typeofIndex.equalsIgnoreCase("GLOBAL"))
          {
            IndexGlobalPartitionsListOraclev10g igplist = (IndexGlobalPartitionsListOraclev10g) 
              storageDesign.getIndexGlobalPartitionsListSet()
                .createIndexGlobalPartitionsList();
            design.getRelationalDesign()
                .stampModelObjectDDL(igplist);
            uproxy.setUsingIndexGlobalPL(igplist);
            igplist.setIndex(uproxy);

            // first find partition type rest = "RANGE,...." or rest = "HASH,...."
            String partitionRest = Token.getStringAfter(rest, typeofIndex);
            if (Token.hasToken(partitionRest, "RANGE"))
            {
              uproxy.setUsingIndex("GLOBAL BY RANGE");
            }
            else if (Token.hasToken(partitionRest, "HASH")
                && Token.hasToken(partitionRest, "PARTITIONS"))
            {
              uproxy.setUsingIndex("GLOBAL HASH PARTITIONED BY QUANTITY");
              // partition parameters: quantity and tablespaces
              try
              {
                igplist.setHashPQuantity(Integer.parseInt(Token.getTokenAfter(
                  partitionRest, "PARTITIONS")));//quantity
              }
              catch (NumberFormatException nfe)
              {
                LOGGER.error("wrong format in SHAlterTableOraclev10g.initPK : " + nfe.getMessage());
                importLog.addWarning("Wrong QUANTITY format in statement " + part);
                // nothing to do just not set the hash partitions quantity
              }
              // tablespaces
              String strSpaces = Token.getTokenBefore(Token.getStringAfter(
                partitionRest, "STORE IN ("), ")");
              if (strSpaces != null && !strSpaces.trim().equalsIgnoreCase(""))
              {
                StringTokenizer tokenizerST = new StringTokenizer(strSpaces,
                  ",");//tablespaces names
                while (tokenizerST.hasMoreTokens())
                {
                  String tname = Token.getName(tokenizerST.nextToken().trim());
                  TableSpaceOraclev10g ts = (TableSpaceOraclev10g) storageDesign
                    .getTableSpaceSet().getByName(tname);
                  // Unlike the initPK loop, the empty-name test guards only creation, so an empty
                  // name that matches an existing tablespace is still linked.
                  if (!tname.equalsIgnoreCase("") && ts == null
                      && !"SYSTEM".equalsIgnoreCase(tname))
                  {
                    ts = (TableSpaceOraclev10g) storageDesign
                      .getTableSpaceSet().createTableSpace();
                    ts.setName(tname);
                    design.getRelationalDesign().stampModelObjectDDL(ts);
                  }
                  if (ts != null)
                    igplist.setHashPTableSpaces(ts.getObjectID());
                }
              }
              // overflow tablespaces
              strSpaces = Token.getValBetweenBrackets(Token.getStringAfter(
                Token.getStringAfter(partitionRest, "OVERFLOW"), "STORE IN"), 1);
              if (strSpaces != null && !strSpaces.trim().equalsIgnoreCase(""))
              {
                StringTokenizer tokenizerST = new StringTokenizer(strSpaces,
                  ",");//tablespaces names
                while (tokenizerST.hasMoreTokens())
                {
                  String tname = Token.getName(tokenizerST.nextToken().trim());
                  TableSpaceOraclev10g ts = (TableSpaceOraclev10g) storageDesign
                    .getTableSpaceSet().getByName(tname);
                  if (ts == null && !"SYSTEM".equalsIgnoreCase(tname))
                  {
                    ts = (TableSpaceOraclev10g) storageDesign
                        .getTableSpaceSet().createTableSpace();
                    ts.setName(tname);
                    design.getRelationalDesign().stampModelObjectDDL(ts);
                  }
                  if (ts != null)
                    igplist.setIOTOverflowHashPTSSet(ts.getObjectID());
                }
              }
            }
            else
            {
              // rest forward from "PARTITION" --> partitions
              uproxy.setUsingIndex("GLOBAL HASH PARTITIONED BY LIST");
              String partitions = Token.getStringAfter(partitionRest, "PARTITION");
              // The chunks are split exactly as in initPK, one per PARTITION entry.
              int position = partitions.toUpperCase().indexOf("PARTITION ");
              if (position > -1)
              {
                String firstPartition = partitions.substring(position);
                while (firstPartition.toUpperCase().indexOf("PARTITION ") > -1)
                {
                  String oneHashPartition;
                  if (firstPartition.toUpperCase().indexOf("PARTITION ", 9) > -1)
                  {
                    oneHashPartition = firstPartition.substring(0,
                      firstPartition.toUpperCase().indexOf("PARTITION ", 9));
                    firstPartition = firstPartition.substring(firstPartition
                        .toUpperCase().indexOf("PARTITION ", 9));
                  }
                  else
                  {
                    oneHashPartition = firstPartition;
                    firstPartition = "";
                  }

                  // analyze current partition
                  oneHashPartition = Token.cutFirstToken(oneHashPartition);
                  IndexHashPartitionOracle IHPO = storageDesign
                    .getIndexHashPartitionSet().createIndexHashPartition();
                  IHPO.setName(Token.getFirstToken(oneHashPartition).trim());///part name
                  design.getRelationalDesign()
                      .stampModelObjectDDL(IHPO);
                  IHPO.setIndexGlobalPartList(igplist);

                  // partition tablespace
                  String partss = oneHashPartition;
                  if (Token.hasToken(oneHashPartition, "LOB"))
                  {
                    // oneHashPartition minus LOB
                    partss = Token.getStringBefore(partss, "LOB");
                  }
                  // Within a chunk, only the text before any LOB clause is searched for
                  // TABLESPACE.
                  if (Token.hasToken(partss, "TABLESPACE"))
                  {
                    String onlyName = Token.getQuotedNameAfterToken(partss,
                      "TABLESPACE");
                    if (!onlyName.equalsIgnoreCase(""))
                    {
                      TableSpaceOraclev10g ts = (TableSpaceOraclev10g) storageDesign
                        .getTableSpaceSet().getByName(onlyName);
                      if (ts == null && !"SYSTEM".equalsIgnoreCase(onlyName))
                      {
                        ts = (TableSpaceOraclev10g) storageDesign
                          .getTableSpaceSet().createTableSpace();
                        ts.setName(onlyName);
                        design.getRelationalDesign().stampModelObjectDDL(ts);
                      }
                      if (ts != null)
                        IHPO.setTableSpace(ts);
                    }
                  }
                  // overflow tablespaces
                  String strSpaces = Token.getValBetweenBrackets(Token
                      .getStringAfter(Token.getStringAfter(partitionRest, "OVERFLOW"),
                        "STORE IN"), 1);
                  if (strSpaces != null
                      && !strSpaces.trim().equalsIgnoreCase(""))
                  {
                    StringTokenizer tokenizerST = new StringTokenizer(
                      strSpaces, ",");//tablespaces names
                    while (tokenizerST.hasMoreTokens())
                    {
                      String tname = Token.getName(tokenizerST.nextToken()
                          .trim());
                      TableSpaceOraclev10g ts = (TableSpaceOraclev10g) storageDesign
                        .getTableSpaceSet().getByName(tname);
                      if (ts == null && !"SYSTEM".equalsIgnoreCase(tname))
                      {
                        ts = (TableSpaceOraclev10g) storageDesign
                          .getTableSpaceSet().createTableSpace();
                        ts.setName(tname);
                        design.getRelationalDesign().stampModelObjectDDL(ts);
                      }
                      if (ts != null)
                        igplist.setIOTOverflowHashPTSSet(ts.getObjectID());
                    }
                  }
                }
              }
            }

            // GLOBAL PARTITION columns
            String globPartColumns = Token.getStringAfter(Token
                .getStringAfter(part, "GLOBAL PARTITION"), "(");
            // The GLOBAL PARTITION column list is read from the whole clause, as in initPK.
            if (Token.hasToken(globPartColumns, ")"))
              globPartColumns = Token
                  .getStringBefore(globPartColumns, ")");
            igplist.setGlobalPartColumns(igplist
                .columnNamesToColumnIDs(globPartColumns));
          }
          // LOCAL partition information
          else if (typeofIndex.equalsIgnoreCase("LOCAL"))
          {
            // LOCAL only sets the form. The segment and tablespace attributes below are still read
            // from rest.
            uproxy.setUsingIndex("LOCAL");
          }
          // CREATE INDEX statement custom information
          else if (typeofIndex.equalsIgnoreCase("("))
          {
            uproxy.setUsingIndex("BY CREATE INDEX STATEMENT");
            typeofIndex = Token.getValBetweenBrackets(rest);
            uproxy.setCreateIndexStatement(typeofIndex);
          }
          else
          {
            // An attribute-only USING INDEX starting with PCTFREE detaches any existing index
            // reference.
            if (Token.getFirstToken(typeofIndex).equalsIgnoreCase("PCTFREE"))
            {
              // Set default if there is no reference to an index
              uproxy.setExistingIndex(null);
            }
          }

          // partition segment during creation
          SegmentOraclev10g segment = (SegmentOraclev10g) storageDesign
            .getSegmentSet().createSegment();
          // Segment attributes are read exactly as in initPK and resolved through findEqual at the
          // end.
          design.getRelationalDesign().stampModelObjectDDL(segment);
          // PCTFree PCTUSED INITRANS MAXTRANS
          String strInt = Token.getTokenAfter(rest, "PCTFREE");
          if (!"".equalsIgnoreCase(strInt))
          {
            try
            {
              segment.setPCTFree(Integer.parseInt(strInt));
            }
            catch (NumberFormatException nfe)
            {
              // nothing to do just not set the PCT free parameter
            }
          }
          strInt = Token.getTokenAfter(rest, "INITRANS");
          if (!"".equalsIgnoreCase(strInt))
          {
            try
            {
              segment.setInitrans(Integer.parseInt(strInt));
            }
            catch (NumberFormatException nfe)
            {
              // nothing to do just not set the init trans parameter
            }
          }
          strInt = Token.getTokenAfter(rest, "MAXTRANS");
          if (!"".equalsIgnoreCase(strInt))
          {
            try
            {
              segment.setMaxTrans(Integer.parseInt(strInt));
            }
            catch (NumberFormatException nfe)
            {
              // nothing to do just not set the max trans parameter
            }
          }
          // segment storage
          if (Token.hasToken(rest, "STORAGE"))
          {
            String label = "INITIAL";
            String storagePart = Token.getStringAfter(rest, "STORAGE");
            strInt = Token.getTokenAfter(storagePart, label);
            if (!"".equalsIgnoreCase(strInt))
            {
              try
              {
                segment.setSCInitialExtent(Long.parseLong(strInt));
              }
              catch (NumberFormatException nfe)
              {
                // nothing to do just no extent parameter will be set
              }
            }
            label = "NEXT";
            strInt = Token.getTokenAfter(storagePart, label);
            if (!"".equalsIgnoreCase(strInt))
            {
              try
              {
                segment.setSCNextExtent(Long.parseLong(strInt));
              }
              catch (NumberFormatException nfe)
              {
                // nothing to do just no extent next parameter will be set
              }
            }
            label = "PCTINCREASE";
            strInt = Token.getTokenAfter(storagePart, label);
            if (!"".equalsIgnoreCase(strInt))
            {
              try
              {
                segment.setSCPctIncrease(Integer.parseInt(strInt));
              }
              catch (NumberFormatException nfe)
              {
                // nothing to do just no PCT increase will be set
              }
            }
            label = "MINEXTENTS";
            strInt = Token.getTokenAfter(storagePart, label);
            if (!"".equalsIgnoreCase(strInt))
            {
              try
              {
                segment.setSCMinExtents(Integer.parseInt(strInt));
              }
              catch (NumberFormatException nfe)
              {
                // nothing to do just no min extent will be set
              }
            }
            label = "MAXEXTENTS";
            strInt = Token.getTokenAfter(storagePart, label);
            if (!"".equalsIgnoreCase(strInt))
            {
              segment.setSCMaxExtents(strInt);
            }
            label = "FREELISTS";
            strInt = Token.getTokenAfter(storagePart, label);
            if (!"".equalsIgnoreCase(strInt))
            {
              try
              {
                segment.setSCFreeLists(Integer.parseInt(strInt));
              }
              catch (NumberFormatException nfe)
              {
                // nothing to do just no free lists will be set
              }
            }
            label = "GROUPS";
            strInt = Token.getTokenAfter(storagePart, label);
            if (!"".equalsIgnoreCase(strInt))
            {
              try
              {
                segment.setSCFreelistGroups(Integer.parseInt(strInt));
              }
              catch (NumberFormatException nfe)
              {
                // nothing to do just no free list groups will be set
              }
            }
            label = "BUFFER_POOL";
            strInt = Token.getQuotedNameAfterToken(storagePart, label);
            if (!"".equalsIgnoreCase(strInt))
            {
              segment.setSCBufferPool(strInt);
            }
          }

          // index partition tablespace
          String iname = Token
              .getQuotedNameAfterToken(rest, "TABLESPACE");
          // Only an empty name is skipped here, and SYSTEM is linked only if it already exists.
          if (!iname.equalsIgnoreCase("")) //constraint UNIQUE does not have sort
          {
            TableSpaceOraclev10g ts = (TableSpaceOraclev10g) storageDesign
                .getTableSpaceSet().getByName(iname);
            if (ts == null && !"SYSTEM".equalsIgnoreCase(iname))
            {
              ts = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet()
                  .createTableSpace();
              ts.setName(iname);
              design.getRelationalDesign().stampModelObjectDDL(ts);
            }
            if (ts != null)
              uproxy.setTableSpace(ts);
          }

          // default value
          if (Token.hasToken(rest, "NOSORT"))
          {
            uproxy.setIndexSort("NO");
          }
          else if (Token.hasToken(rest, "REVERSE"))
          {
            uproxy.setIndexSort("REVERSE");
          }
          else
          // default value
          {
            uproxy.setIndexSort("SORTED");
          }

          if (Token.hasToken(rest, "NOLOGGING"))
          {
            uproxy.setLogging("NO");
          }
          else if (Token.hasToken(rest, "LOGGING"))
          {
            uproxy.setLogging("YES");
          }
          else
          {
            uproxy.setLogging("");
          }

          if (Token.hasString(rest, "COMPUTE STATISTICS"))
            uproxy.setComputeStatistics("YES");
          else
            uproxy.setComputeStatistics("NO");

          uproxy.setIndexSegment(storageDesign.getSegmentSet().findEqual(
            segment));
        }
      }
    }
  }

  // the only column of the table whose name occurs in the check condition
  private Column getColumnForConstr(Table currentTable, String userC)
  {
    // The match is an upper-cased substring test, so a name contained in another counts as
    // present. With columns ID and ORDER_ID and the condition ORDER_ID > 0, both names occur. Each
    // candidate therefore finds the other in the text, and null is returned, which makes the check
    // table-level.
    String cc = userC;
    cc = cc.toUpperCase();

    ContainedObject[] columns = currentTable.getElements();
    Column column = null;
    boolean isColumn = true;
    for (int i = 0; i < columns.length; i++)
    {
      column = (Column) columns[i];
      if (cc.indexOf(column.getName().toUpperCase()) > -1)
      {
        isColumn = true;
        for (int j = 0; j < columns.length; j++)
        {
          Column column1 = (Column) columns[j];
          if (column == column1)
            continue;
          if (cc.indexOf(column1.getName().toUpperCase()) > -1)
          {
            isColumn = false;
            break;
          }
        }
        if (isColumn)
        {
          return column;
        }
      }
    }
    return null;
  }

  private boolean isCheck(String part)
  {
    // A substring test on the upper-cased clause, reached only when the PK, UK and FK tests
    // failed.
    return part.toUpperCase().indexOf("CHECK") > -1;
  }

  private void initCheck(String part)
  {
    String lname = null;
    String check;

    // statement is overwritten with this clause here. processClause restores the whole statement
    // once this call returns.
    statement = part;

    if (statement.trim().startsWith("("))
      statement = Token.getValBetweenBrackets(statement);

    if (Token.hasToken(statement, "CONSTRAINT"))
    {
      lname = Token.getQuotedNameAfterToken(statement, "CONSTRAINT")
          .trim();
    }
    else
    {
      String temp = table.getName();
      if (temp.length() > 25)
        temp = temp.substring(0, 25);
      // Without a CONSTRAINT name, the default name uses the current number of table checks, so
      // EMP with two checks gives EMP_CK2.
      lname = temp + "_CK" + table.getCheckConstraints().size();
    }

    // For CONSTRAINT C1 CHECK (SAL > 0) the condition text is SAL > 0.
    check = Token.getValBetweenBrackets(Token.getStringAfter(statement,
      "CHECK"), 1).trim();

    try
    {
      Column cl = getColumnForConstr(table, check);
      
      // A condition naming exactly one column becomes a column check, but only when that column
      // has no check yet. Otherwise it falls through to a table-level constraint.
      if (cl != null && cl.getCheck() == null)
      {
        CheckConstraint ch = new CheckConstraint();
        for (Iterator iterator = table.getDesign().getRDBMSTypeSet()
            .iterator(); iterator.hasNext();)
        {
          RDBMSType type = (RDBMSType) iterator.next();
          // The condition is stored only for the RDBMS type that matches the v10g constant by
          // identity. Other types in the set get no text.
          if (type == StorageDesignOraclev10g.RDBMS_TYPE)
            ch.add(type, check);
        }
        // Domain constraints are switched off so the column uses its own check, and the constraint
        // name is set on the column.
        cl.setUseDomainConstraints(false);
        cl.setCheck(ch);
        cl.setConstraintName(lname);
        design.getRelationalDesign().stampModelObjectDDL(ch);
        // Returning here means a column-level check gets no storage proxy settings. Deferrable and
        // validate states are applied only to table-level checks.
        return;

      }
    }
    catch (Exception e)
    {
      // fall back to a table level check constraint
    }

    TableProxyOracle tpr = (TableProxyOracle) storageDesign.getTableProxySet()
        .getProxy(table.getObjectID());

    // Created, added to the table and stamped before its storage proxy is fetched from the table's
    // proxy.
    TableLevelConstraint tlcon = table.createCheckConstraint(lname, check);
    table.addCheckConstraint(tlcon);
    design.getRelationalDesign().stampModelObjectDDL(tlcon);
    
    TableCheckConstraintOracle proxy = tpr.getTableConstraint(tlcon);
    if (proxy != null)
    {
      // "... NOT" "DEFERRABLE"
      if (Token.hasToken(statement, "DEFERRABLE"))
      {
        // Same rules as for foreign keys: NOT DEFERRABLE gives "NO", otherwise "YES". Without
        // DISABLE, the check is enabled and validated unless NOVALIDATE appears. The keywords are
        // searched in the clause held in statement.
        String tk = Token.getTokenBefore(statement, "DEFERRABLE");
        if (tk.equalsIgnoreCase("NOT"))
          proxy.setDeferrable("NO");
        else
          proxy.setDeferrable("YES");
      }
      // "... DEFERRED" or "IMMEDIATE"
      if (Token.hasToken(statement, "INITIALLY"))
      {
        String tk = Token.getTokenAfter(statement, "INITIALLY").trim();
        proxy.setInitially(tk);
      }
      // "... ENABLE" and "... VALIDATE" or "NOVALIDATE"
      // default enable compatible with Oracle DB
      if (!Token.hasToken(statement, "DISABLE"))
      {
        proxy.setEnable("YES");
        if (Token.hasToken(statement, "NOVALIDATE"))
          proxy.setValidate("NO");
        else
          // default to VALIDATE
          proxy.setValidate("YES");
      }
      else
      {
        // "... DISABLE"
        proxy.setEnable("NO");
        // ... DISABLE VALIDATE works too
        if (Token.hasToken(statement, "VALIDATE"))
          proxy.setValidate("YES");
        else
          proxy.setValidate("NO");
      }
      
      // ... exceptions into "exceptions table"
      if (Token.hasToken(statement, "INTO"))
      {
        // The exceptions table is resolved by schema with quotes removed, then by bare name. It is
        // linked only when its storage proxy exists.
        String tabName = Token.getQuotedNameAfterToken(statement, "INTO")
            .trim();
        String nameOnly = getNameOnly(tabName);
        Table exceptionsTable = null;
        String schemaName = Token.getValBeforeCharacter(tabName, '.');
        String actualTabName = Token.removeQuotes(nameOnly);
        TableProxyOracle tproxy = null;
        if (schemaName != null && !"".equals(schemaName))
        {
          exceptionsTable =  design.getRelationalDesign().getTableSet()
              .getBySchemaAndName(Token.removeQuotes(schemaName),
                  actualTabName);
        }
        if (exceptionsTable == null)
          exceptionsTable = getTableFor(actualTabName);
        if (exceptionsTable != null)
        {
          tproxy = (TableProxyOracle) storageDesign.getTableProxySet().getProxy(exceptionsTable.getObjectID());
          if (tproxy != null)
            proxy.setExceptionsTable(tproxy);
        }
      }
    }
  }
  
  /**
   * True only for the same number of columns with equal names ignoring case, position by position.
   * Order matters, so columns (A, B) do not match the names [B, A].
   */
  private static boolean isIndexForColumnNames(Index index, List keysNames)
  {
    Column[] ke = (Column[]) index.getElements();
    if (ke.length != keysNames.size())
      return false;
    for (int i0 = 0; i0 < ke.length; i0++)
    {
      if (!ke[i0].getName().equalsIgnoreCase((String) keysNames.get(i0)))
        return false;
    }
    return true;
  }

  /**
   * find UK or PK for column list
   * @param table
   * @param keysNames
   * @return
   */
  public static Index getUniqueIndexForColumnNames(Table table, List keysNames)
  {
    // Checks the primary key first, then any key whose index state is "Unique Constraint". The
    // first one whose columns match in order is returned, or null.
    Index ind = (Index) table.getPK();
    if (ind != null && isIndexForColumnNames(ind, keysNames))
      return ind;
    
    Index[] inds = (Index[]) table.getKeys();
    for (int i = 0; i < inds.length; i++)
    {
      if (inds[i].getIndexState().equalsIgnoreCase("Unique Constraint")
          && isIndexForColumnNames(inds[i], keysNames))
      {
        return inds[i];
      }
    }
    return null;
  }

  /**
   * Returns any key of the table, other than certainIndex, with the same columns in the same
   * order. certainIndex is excluded by identity, and no uniqueness is required.
   */
  private Index getIndexForColumnNames(Table table, List keysNames,
      Index certainIndex)
  {
    // another key of the table on the same columns
    Index[] uks = (Index[]) table.getKeys();
    for (int i = 0; i < uks.length; i++)
    {
      if (uks[i] != certainIndex && isIndexForColumnNames(uks[i], keysNames))
        return uks[i];
    }
    return null;
  }

  //process FOREIGN KEYS collected while parsing the ALTER TABLE statements
  @Override
  public void processForeignKeys()
  {
    // Replays every queued ALTER TABLE statement after all tables have been imported. For each one
    // it resets statement and fkass, re-resolves the table, splits the text on ADD and at
    // top-level commas exactly as parseAlterTable does, and passes only the FOREIGN clauses to
    // parseFK. A statement whose table still cannot be found is skipped, and initTable logs
    // another import error for it.
    String s;
    for (Iterator iter = statemensList.iterator(); iter.hasNext();)
    {
      s = (String) iter.next();
      statement = s;
      fkass = null;
      
      try
      {
        initTable();
      }
      catch (ObjectDoesNotExistException odene)
      {
        // The exception is swallowed here so one missing table does not stop the remaining queued
        // statements.
        table = null;
      }
      
      if (table != null)
      {
        String[] parts = s.split(" ADD ");
        if (parts.length == 1)
          parts = s.split(" add ");

        for (Iterator iterator = Arrays.asList(parts).iterator(); iterator
            .hasNext();)
        {
          String part = (String) iterator.next();
          part = part.trim();

          int curos = 0;
          int lastCur = 0;
          if (part.startsWith("("))
          {
            lastCur = 1;
            curos = 0;
            while (curos > -1)
            {
              curos = part.indexOf(',', lastCur);
              while (curos > -1
                  && Token.hasOpenBracketNoClose(part
                      .substring(lastCur, curos)))
              {
                curos = part.indexOf(',', curos + 1);
              }
              if (curos > -1)
              {
                String partTemp = part.substring(lastCur, curos);
                // Only FOREIGN clauses are handled. Keys and checks in the same statement were
                // already built during the first pass.
                if (isFK(partTemp))
                  parseFK(partTemp);
                lastCur = curos + 1;
              }
            }
          }
          part = part.substring(lastCur);
          if (isFK(part))
            parseFK(part);
        }
      }
    }
  }
  
  /**
   * Whole ALTER TABLE statements queued by processClause, in arrival order, for
   * processForeignKeys. Nothing in this class removes entries.
   */
  @SuppressWarnings("rawtypes")
  protected List statemensList = new ArrayList();
}
