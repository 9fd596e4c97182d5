/*
 * Imports DB2 CREATE VIEW and CREATE FEDERATED VIEW statements into the design model as one link
 * in a chain of statement handlers: handle parses a matching statement or passes it on. parseView
 * creates a view and splits any schema prefix from its name, then takes one of two paths. For a
 * typed view (name followed by OF), it links the view to a structured type, an UNDER parent view
 * and a REF IS object-id column. For any other view, it stores the statement text as user-defined
 * SQL and builds columns from an explicit column list or the SELECT list. The fields statement,
 * schemaName and userDefined pass data between steps, so handle sets userDefined before parseView,
 * and initName runs before initOwner reads schemaName.
 */
package oracle.dbtools.crest.imports.ddl.udb;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxyUDB;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateViewUDB extends DDLStatementHandler implements StatementsConstants
{
  /**
   * Set to true at the start of every parseView call, and the view is only built while it is true.
   */
  private boolean allColumnsAreMade;
  private AbstractView view;
  /**
   * Schema prefix of the view name; initName resets it on each parse and leaves it null when the
   * name has no dot.
   */
  private String schemaName = null;
  /**
   * Statement text as returned by FormatCR with "\n", saved by handle and reused as the view's
   * user-defined SQL and the proxy's definition.
   */
  private String userDefined = null;
  private static final Logger LOGGER = new Logger(SHCreateViewUDB.class);

  public SHCreateViewUDB(Design design)
  {
    super(design);
  }

  @Override
  public void handle(String statement)
  {
    String clearedStatement = clearCR(statement);
    // Matching and parsing work on the clearCR form of the statement.
    if (Token.startsWithString(clearedStatement, "create view") || Token.startsWithString(clearedStatement, "create federated view"))
    {
      try
      {
        userDefined = FormatCR(statement, "\n");
        parseView(clearedStatement);
        importLog.incrementImportedStatements();
      }
      catch (Exception ex)
      {
        // Errors are logged and recorded as failed statements, not rethrown, so the import goes on
        // with the next statement.
        LOGGER.error(" Parsing " + clearedStatement + " for UDB failed!", ex);
        importLog.addFailedStatement(FormatCR(statement, "\n"));
      }
    }
    else
    {
      // Any statement that starts with neither prefix goes to the next handler in the chain.
      nextHandler(statement);
    }
  }
  
  public void parseView(String statement)
  {
    this.statement = statement;
    String name;
    allColumnsAreMade = true;
    if (allColumnsAreMade)
    {
      this.view = this.design.getRelationalDesign().getTableViewSet().createTableView(null);
      name = initName();
      if ((schemaName != null) && (!"".equals(schemaName))) {
        view.setSchema(schemaName);
      }
      view.setName(name);
      design.getRelationalDesign().stampModelObjectDDL(view);
      // The word after the name picks the path: in "CREATE VIEW HR.EMPV OF EMP_T ..." initName
      // returns "EMPV" and the next token is "OF".
      String followingToken = Token.getTokenAfter(statement, name).trim();
      if (followingToken.equalsIgnoreCase("OF"))
      {
        RDBMSSite site = design.getSelectedRDBMSSite();
        // The cast requires the selected site's storage design to be the UDB one; a
        // ClassCastException here ends up in handle's catch block.
        StorageDesignUDB std = (StorageDesignUDB)design.getStorageDesign(site);
        if (std != null)
        {
          // Typed-view details are stored only when a UDB proxy exists for this view's object id.
          TableViewProxyUDB tvpu = (TableViewProxyUDB)std.getTableViewProxySet().getProxy(view.getObjectID());
          if (tvpu != null)
          {
            String tempName = Token.getStringAfterToken(statement, "OF").trim();
            tempName = Token.getFirstToken(tempName).trim();
            // The schema qualifier is dropped, so "HR.EMP_T" is looked up as "EMP_T"; indexOf > 0
            // keeps a leading dot from counting as a qualifier.
            if (tempName.indexOf('.') > 0) {
              tempName = Token.getValAfterCharacter(tempName, '.');
            }
            StructuredType st = (StructuredType)design.getDataTypesDesign().getStructuredTypeSet().getByName(tempName);
            if (st != null) {
              view.setBasedOnStructuredType(st);
            } else {
              LOGGER.error("Unable to find required Structured Type: " + tempName);
            }
            if (Token.hasToken(statement, "UNDER"))
            {
              // The UNDER view is found by its unqualified name in the table/view set.
              tempName = Token.getTokenAfter(statement, "UNDER").trim();
              if (tempName.indexOf('.') > 0) {
                tempName = Token.getValAfterCharacter(tempName, '.');
              }
              AbstractView tempView = (AbstractView)design.getRelationalDesign().getTableViewSet().getByName(tempName);
              if (tempView != null)
              {
                ContainerView subCV = (ContainerView)tempView.getTopView();
                ContainerView superCV = (ContainerView)view.getTopView();
                if ((subCV != null) && (superCV != null))
                {
                  TypeSubstitution ts = design.getRelationalDesign().createTypeSubstitution();
                  design.getRelationalDesign().stampModelObjectDDL(ts);
                  // The container of the view being imported becomes the child, and the container
                  // of the view named after UNDER becomes the parent.
                  ts.setChildCV(superCV);
                  ts.setParentCV(subCV);
                  ts.addToAllDPVs();
                }
              }
            }
            if (Token.hasString(statement, "REF IS"))
            {
              // The first word after REF IS names the object-id column; uniqueness is turned off
              // only when UNCHECKED appears, otherwise it is left unchanged.
              tempName = Token.getStringAfter(statement, "REF IS").trim();
              tempName = Token.getFirstToken(tempName).trim();
              tvpu.setOidColumnName(tempName);
              if (Token.hasToken(statement, "UNCHECKED")) {
                tvpu.setOidColumnUniqueness(false);
              }
            }
          }
        }
      }
      else
      {
        initUserDefinedSql();
        // An explicit column list wins; columns come from the SELECT list only when initCols
        // returns false.
        if (!initCols()) {
          initCol();
        }
        RDBMSSite site = design.getSelectedRDBMSSite();
        StorageDesignUDB std = (StorageDesignUDB)design.getStorageDesign(site);
        if (std != null)
        {
          TableViewProxyUDB tvpu = (TableViewProxyUDB)std.getTableViewProxySet().getProxy(view.getObjectID());
          if (tvpu != null)
          {
            tvpu.setDefinition(userDefined);
            initCheckOption(tvpu);
            initOwner(tvpu, std);
          }
        }
      }
    }
  }
  
  /**
   * Looks only at the text before AS and returns false for typed views or when that text has no
   * brackets. For "CREATE VIEW V (A, "B") AS SELECT ...", it adds elements A and B, each with name
   * and alias equal. Empty brackets still return true, so no columns are made and initCol is
   * skipped.
   */
  public boolean initCols()
  {
    String str = Token.getStringBeforeToken(statement, "AS");
    if ((Token.hasToken(str, "OF")) || (!Token.hasCloseAndOpenBrackets(str))) {
      return false;
    }
    String columns = Token.getValBetweenBrackets(str, 1);
    if (!"".equalsIgnoreCase(columns))
    {
      StringTokenizer st = new StringTokenizer(columns, ",");
      str = "";
      while (st.hasMoreTokens())
      {
        str = st.nextToken();
        str = Token.removeQuotes(str);
        AbstractViewElement viewElement = view.createViewElement(this.design.getLogicalDesign().getMainDPVPlaceHolder().getDesignPart());
        viewElement.setName(str);
        viewElement.setDesign(this.design);
        viewElement.setAlias(str);
        viewElement.setContainer(view);
        design.getRelationalDesign().stampModelObjectDDL(viewElement);
        view.add(viewElement);
      }
    }
    return true;
  }
  
  private void initCheckOption(TableViewProxyUDB tvpu)
  {
    // With no CHECK OPTION clause the value is empty: the check option is off, and the scope
    // still falls back to CASCADED.
    String checkOption = !Token.hasString(statement.toUpperCase(), "CHECK OPTION") ? ""
        : Token.hasString(statement.toUpperCase(), "LOCAL CHECK OPTION") ? "LOCAL" : "CASCADED";
    // "WITH CHECK OPTION" alone yields CASCADED, so the scope is CASCADED and the check option is
    // on.
    if (checkOption.equalsIgnoreCase("LOCAL")) {
      tvpu.setCheckOptionScope("LOCAL");
    } else {
      tvpu.setCheckOptionScope("CASCADED");
    }
    if (!checkOption.equalsIgnoreCase("")) {
      tvpu.setCheckOption(true);
    } else {
      tvpu.setCheckOption(false);
    }
  }
  
  private void initUserDefinedSql()
  {
    // The view keeps the statement text and is flagged user-defined, with DB2 as its syntax
    // provider.
    view.setUserDefinedSQL(userDefined);
    view.setUserDefined(true);
    view.setSyntaxProvider("DB2");
  }
  
  private void initOwner(TableViewProxyUDB tvpu, StorageDesignUDB std)
  {
    // Nothing is assigned when the name had no schema prefix.
    if (schemaName != null)
    {
      // An existing schema is reused by name, and a missing one is created and stamped, so later
      // views with the same prefix share one SchemaUDB.
      SchemaUDB owner = (SchemaUDB)std.getSchemaSet().getByName(schemaName);
      if (owner == null)
      {
        owner = std.getSchemaSet().createSchema();
        owner.setName(schemaName);
        design.getRelationalDesign().stampModelObjectDDL(owner);
      }
      if (owner != null) {
        tvpu.setSchema(owner);
      }
    }
  }
  
  private String initName()
  {
    // Double quotes delimit the name; for "CREATE VIEW HR.EMPV AS ...", schemaName becomes "HR"
    // and the name becomes "EMPV".
    String name = Token.getNameAfterToken(statement, "VIEW", '"', '"').trim();
    // Reset on each call so a schema from an earlier statement is not carried over.
    schemaName = null;
    if (name.indexOf('.') > 0)
    {
      this.schemaName = Token.getValBeforeCharacter(name, '.');
      name = Token.getValAfterCharacter(name, '.');
    }
    return name;
  }
  
  public void initCol()
  {
    // If the text after "AS SELECT" is empty and isAsSelectOnly is false, the text after the first
    // SELECT is used instead.
    String selectStr = Token.getStringAfter(statement, "AS SELECT").trim();
    if (selectStr.equalsIgnoreCase(""))
    {
      if (!isAsSelectOnly()) {
        selectStr = Token.getStringAfter(statement, "SELECT").trim();
      }
    }
    if (!selectStr.equalsIgnoreCase(""))
    {
      if (Token.hasToken(statement, "FROM"))
      {
        // skip FROM keywords that belong to nested subqueries
        int fromPos = selectStr.toUpperCase().indexOf("FROM");
        String columnsStr = selectStr.substring(0, fromPos);
        // For "A, (SELECT MAX(X) FROM T) M FROM T2", the text before the first FROM has two "("
        // but one ")", so the search moves to the next FROM and the select list is "A, (SELECT
        // MAX(X) FROM T) M ".
        while (Token.tokenNumber(columnsStr, "(") > Token.tokenNumber(columnsStr, ")"))
        {
          fromPos = selectStr.toUpperCase().indexOf("FROM", fromPos + 1);
          columnsStr = selectStr.substring(0, fromPos);
        }
        selectStr = columnsStr;
      }
      // A leading ALL or DISTINCT quantifier is removed before the list is split.
      if (Token.getFirstToken(selectStr).equalsIgnoreCase("ALL")) {
        selectStr = Token.getStringAfterToken(selectStr, "ALL").trim();
      }
      if (Token.getFirstToken(selectStr).equalsIgnoreCase("DISTINCT")) {
        selectStr = Token.getStringAfterToken(selectStr, "DISTINCT").trim();
      }
      StringTokenizer st = new StringTokenizer(selectStr, ",");
      String attribute = null;
      String alias = null;
      while (st.hasMoreTokens())
      {
        attribute = st.nextToken().trim();
        alias = null;
        StringBuffer sb = new StringBuffer(attribute);
        // Commas inside calls are rejoined: "COALESCE(A, B) C" splits into "COALESCE(A" and "B) C"
        // and comes back together as one item.
        while ((Token.tokenNumber(attribute, "(") > Token.tokenNumber(attribute, ")")) && st.hasMoreTokens())
        {
          sb.append(",").append(st.nextToken().trim());
          attribute = sb.toString().trim();
        }
        int asIndex = indexOfTopLevelAs(attribute);
        if (asIndex > -1)
        {
          alias = Token.getNameAfterToken(attribute.substring(asIndex), "AS", '"', '"');
          attribute = attribute.substring(0, asIndex).trim();
        }
        // Quoted text is encoded while spaces and quotes are searched, and decoded again further
        // down.
        String expression = Token.encodeQuotedString(attribute);
        // Without AS, a trailing word is the alias: "SALARY * 12 ANNUAL" gives alias "ANNUAL" and
        // expression "SALARY * 12". A last token that contains ")" or is END is not taken, so
        // "MAX(A)" and CASE ... END stay whole.
        if (alias == null && expression.indexOf(" ") > -1)
        {
          if (expression.charAt(expression.length() - 1) == '"')
          {
            String stos = expression.substring(0, expression.length() - 1);
            int posLastEC = stos.lastIndexOf('"');
            alias = stos.substring(posLastEC) + "\"";
            // For A "My Col" the alias is "My Col" in quotes, and cutting at posLastEC - 1 also
            // drops the space before the opening quote, leaving A.
            expression = expression.substring(0, posLastEC - 1);
          }
          else if (expression.charAt(expression.length() - 1) == '\'')
          {
            String stos = expression.substring(0, expression.length() - 1);
            int posLastEC = stos.lastIndexOf('\'');
            alias = stos.substring(posLastEC) + "'";
            expression = expression.substring(0, posLastEC - 1);
          }
          else
          {
            String lastToken = Token.getLastToken(expression);
            if ((lastToken.indexOf(')') == -1) && (!lastToken.equalsIgnoreCase("END")))
            {
              alias = lastToken;
              int strPos = expression.lastIndexOf(lastToken);
              expression = expression.substring(0, strPos);
              expression = expression.trim();
            }
          }
        }
        expression = Token.decodeQuotedString(expression);
        expression = Token.removeQuotes(expression);
        // Only a plain qualified column is shortened, and at most two qualifiers are removed:
        // "T.COL" and "S.T.COL" both become "COL". Items with brackets, arithmetic signs, a colon,
        // || or CONCAT stay whole.
        if ((!Token.hasCloseAndOpenBrackets(expression)) && (expression.indexOf('+') == -1) && (expression.indexOf('-') == -1) && (expression.indexOf('*') == -1) && (expression.indexOf('/') == -1) && (expression.indexOf(':') == -1) && (expression.indexOf("||") == -1) && (!Token.hasToken(expression, "CONCAT")) && (expression.indexOf('.') > -1))
        {
          if (expression.indexOf('.') > -1) {
            expression = expression.substring(expression.indexOf('.') + 1);
          }
          if (expression.indexOf('.') > -1) {
            expression = expression.substring(expression.indexOf('.') + 1);
          }
        }
        // Empty items and a bare * create no element.
        if ((expression.equalsIgnoreCase("")) || (expression.equalsIgnoreCase("*"))) {
          continue;
        }
        AbstractViewElement viewElement = view.createViewElement(this.design.getLogicalDesign().getMainDPVPlaceHolder().getDesignPart());
        if (alias != null) {
          viewElement.setName(alias);
        } else {
          viewElement.setName(expression);
        }
        viewElement.setDesign(this.design);
        viewElement.setExpression(expression);
        viewElement.setContainer(view);
        design.getRelationalDesign().stampModelObjectDDL(viewElement);
        view.add(viewElement);
        // Quotes are removed from the alias; with no alias, the alias equals the name, which is
        // the expression.
        if (alias != null) {
          viewElement.setAlias(Token.removeQuotes(Token.decodeQuotedString(alias)));
        } else {
          viewElement.setAlias(viewElement.getName());
        }
      }
    }
  }
  
  /**
   * The next parseView call replaces whatever view is set here.
   */
  public void setView(AbstractView view)
  {
    this.view = view;
  }
}
