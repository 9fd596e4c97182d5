package oracle.dbtools.crest.exports.ddl.udb.v81;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.exports.ddl.udb.v71.SSBTableViewProxyUDBv71;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableViewProxyUDBv81;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBTableViewProxyUDBv81
  extends AbstractSSBUDB
{
  private StorageDesignUDBv81 storageDesign;
  
  public boolean canHandle(Object _object)
  {
    if (((_object instanceof TableView)) && (((TableView)_object).isMarkedGenerate())) {
      return true;
    }
    if (((_object instanceof TableViewProxyUDBv81)) && (((TableViewProxyUDBv81)_object).isMarkedGenerate())) {
      return true;
    }
    return false;
  }
  
  protected void doAppend(StringBuffer lSql, Object _object, boolean pretty)
  {
    TableView view = null;
    TableViewProxyUDBv81 proxy = null;
    if ((_object instanceof TableView))
    {
      view = (TableView)_object;
      if ((getStorageDesign(_object) instanceof StorageDesignUDBv81))
      {
        this.storageDesign = ((StorageDesignUDBv81)getStorageDesign(_object));
        proxy = (TableViewProxyUDBv81)this.storageDesign.getProxy(view);
      }
    }
    else if ((_object instanceof TableViewProxyUDBv81))
    {
      proxy = (TableViewProxyUDBv81)_object;
      view = (TableView)proxy.getObject();
      this.storageDesign = ((StorageDesignUDBv81)getStorageDesign(_object));
    }
    if (!view.isValidSQL())
    {
      appendStringWithSpace(lSql, "--  ERROR: Invalid View " + view.getName());
      DDLFileMaker.incrementErrors();
      appendNewLine(lSql, pretty, 0);
      appendNewLine(lSql, pretty, 0);
      return;
    }
    if (proxy != null)
    {
      if (proxy.isCommentChanged()) {
        appendComment(lSql, proxy);
      } else {
        appendComment(lSql, view);
      }
      String script = proxy.getDefinition().trim();
      if (script.endsWith(";")) {
        script = script.substring(0, script.length() - 1).trim();
      }
      if (!"".equalsIgnoreCase(script))
      {
        String prefix = "";
        String aliases = "";
        if (Token.getFirstToken(script).equalsIgnoreCase("CREATE"))
        {
          int viewIdx = script.toUpperCase().indexOf("VIEW");
          if (viewIdx > -1)
          {
            prefix = script.substring(0, viewIdx + 4);
            script = script.substring(viewIdx + 4).trim();
            String name = Token.getFirstName(script.replaceAll("[\t\n\f\r\u000b]+", " "), '"', '"');
            int endOfName = name.indexOf('(');
            if (endOfName > -1) {
              name = name.substring(0, endOfName);
            }
            endOfName = name.indexOf('.');
            if (endOfName > -1) {
              name = name.substring(endOfName + 1);
            }
            endOfName = script.indexOf(name, endOfName);
            if (endOfName > -1)
            {
              script = script.substring(endOfName + name.length());
              if (script.startsWith("\"")) {
                script = script.substring(1);
              }
            }
            script = script.trim();
            if (script.startsWith("(") && script.indexOf(')') > -1) {
                aliases = ' ' + script.substring(0, script.indexOf(')') + 1);
                script = script.substring(aliases.length() - 1).trim();
            }
            if (script.toUpperCase().startsWith("AS")) {
              script = script.substring(2).trim();
            }
          }
        }
        if (!Token.startsWithString(prefix, "CREATE")) {
          prefix = "CREATE VIEW";
        }
        String viewName;
        if (this.storageDesign.isOpen()) {
          viewName = proxy.getLongName();
        } else {
          viewName = view.getLongName();
        }
        String header = prefix + ' ' + this.storageDesign.getFormatedName(viewName) + aliases;
        if (view.isBST()) {
          header = header + SSBTableViewProxyUDBv71.appendStructuredType(proxy);
        }
        script = header + ' ' + "AS" + NEWLINE + script;
        appendBeforeCreateScript(lSql, pretty, view);
        if (view.isBST())
        {
          appendStringWithSpace(lSql, script);
          appendNewLine(lSql, pretty, 0);
          appendLineFinisher(lSql, pretty);
          DDLFileMaker.incrementCreateView();
          appendNewLine(lSql, pretty, 0);
          appendAfterCreateScript(lSql, pretty, view);
        }
        else
        {
          if ("YES".equalsIgnoreCase(proxy.getFederated()))
          {
            if (script.toUpperCase().indexOf("CREATE FEDERATED") == -1) {
              appendStringWithSpace(lSql, script.replaceFirst("(?i)CREATE", "CREATE FEDERATED"));
            } else {
              appendStringWithSpace(lSql, script);
            }
          }
          else {
            appendStringWithSpace(lSql, script);
          }
          appendCheckOption(lSql, proxy, pretty);
          appendNewLine(lSql, pretty, 0);
          appendLineFinisher(lSql, pretty);
          DDLFileMaker.incrementCreateView();
          appendNewLine(lSql, pretty, 0);
          appendAfterCreateScript(lSql, pretty, view);
        }
        if (view.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
          appendViewCommentOn(this.storageDesign, lSql, view, proxy, pretty);
        }
      }
      else
      {
        appendStringWithSpace(lSql, "--  ERROR: Invalid View " + view.getName() + " with empty body");
        DDLFileMaker.incrementErrors();
      }
    }
    else if ((view != null) && (view.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()))
    {
      appendViewCommentOn(this.storageDesign, lSql, view, proxy, pretty);
    }
  }
  
  protected String appendOwner(String script, TableViewProxyUDBv81 proxy)
  {
    String lScript = script;
    String columnsString = Token.getTokenAfter(lScript, "VIEW");
    if ((columnsString.indexOf('.') == -1) && 
      (proxy.getOwner() != null) && (!proxy.getOwner().getName().equalsIgnoreCase("[Implicit]"))) {
      lScript = appendOwner(lScript, columnsString, this.storageDesign.getFormatedName(proxy.getOwner().getName()));
    }
    return lScript;
  }
  
  protected void appendCheckOption(StringBuffer sql, TableViewProxyUDBv81 proxy, boolean pretty)
  {
    if ((!proxy.getDefinition().equalsIgnoreCase("")) && (proxy.getCheckOption()))
    {
      String option = "WITH " + proxy.getCheckOptionScope() + ' ' + "CHECK OPTION";
      if (sql.indexOf(option) == -1)
      {
        appendNewLine(sql, pretty, 1);
        appendStringWithSpace(sql, option);
      }
    }
  }
}
