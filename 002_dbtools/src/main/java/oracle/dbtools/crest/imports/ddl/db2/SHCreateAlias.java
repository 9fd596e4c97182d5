/*
 * Imports a DB2 "create alias" statement as an alias object in the DB2 storage design of the
 * selected site. handle takes statements that start with "create alias", strips double quotes and
 * passes them to parseAlias; it forwards any other statement to the next handler in the chain.
 * parseAlias resolves the target named after FOR, trying a relational table, then a view, then an
 * existing alias, and links the new alias to the matching proxy or alias. An exception while
 * parsing marks the statement as failed rather than propagating.
 */
package oracle.dbtools.crest.imports.ddl.db2;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.AliasDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;

public class SHCreateAlias extends DDLStatementHandler {
  public SHCreateAlias(Design design) {
    super(design);
  }

  public void handle(String statement) {
    String cleared = clearCR(statement);
    if (Token.startsWithString(cleared, "create alias")) {
      try {
        // Stripping quotes lets quoted identifiers match the plain names held in the table, view
        // and alias sets.
        parseAlias(cleared.replaceAll("\"", ""));
        // This is reached whenever parseAlias returns normally, so a statement whose target
        // matches no table, view or alias still counts as imported even though nothing was
        // created.
        this.importLog.incrementImportedStatements();
      } catch (Exception e) {
        // The failed-statement log keeps the caller's original text, not the quote-stripped copy.
        this.importLog.addFailedStatement(FormatCR(statement, "\n"));
      } 
    } else {
      nextHandler(statement);
    } 
  }
  
  public void parseAlias(String statement) {
    // Kept in the inherited statement field; the owner lookups below read the ALIAS token again
    // from this field.
    this.statement = statement;
    String name = getNameOnly(Token.getTokenAfter(this.statement, "ALIAS").trim());
    String aliasTableName = getNameOnly(Token.getTokenAfter(this.statement, "FOR").trim());
      TableView tv = null;
      // Lookup order matters: a table wins over a view of the same name, and the alias set is
      // searched only when neither exists.
      Table t = (Table)this.design.getRelationalDesign().getTableSet().getByName(aliasTableName);
      RDBMSSite site = this.design.getSelectedRDBMSSite();
      // The cast assumes the selected site has a DB2 storage design; any other kind throws here,
      // and handle records the statement as failed.
      AbstractStorageDesignDB2 sd = (AbstractStorageDesignDB2)this.design.getStorageDesign(site);
      if (t == null) {
        tv = (TableView)this.design.getRelationalDesign().getTableViewSet().getByName(aliasTableName);
      }
      if (t == null && tv == null) {
        // Alias of an alias: if no alias has the target name, the method ends without creating
        // anything.
        StorageObject obj = (StorageObject)sd.getAliasSet().getByName(aliasTableName);
        if (obj != null) {
          AliasDB2 alias = sd.getAliasSet().createAlias();
          alias.setName(name);
          this.design.getRelationalDesign().stampModelObjectDDL(alias);
          // The owner is the part of the ALIAS token before '.', so "S.A" gives owner "S"; an
          // empty result counts as unqualified, and in this branch the alias is then left without
          // an owner.
          String ownerName = Token.getValBeforeCharacter(Token.getTokenAfter(this.statement, "ALIAS").trim(), '.');
          if (!ownerName.equalsIgnoreCase("")) {
            Owner owner = (Owner)((AbstractStorageDesignDB2)alias.getStorageDesign()).getOwnerSet().getByName(ownerName);
            if (owner == null) {
              // An owner missing from the set is created on demand and stamped like the other
              // imported objects.
              owner = (Owner)((AbstractStorageDesignDB2)alias.getStorageDesign()).getOwnerSet().createElement(null);
              owner.setName(ownerName);
              this.design.getRelationalDesign().stampModelObjectDDL(owner);
            } 
            alias.setOwner(owner);
          } 
          alias.setAnotherAlias((AliasDB2)obj);
        } 
      } else {
        AliasDB2 alias = sd.getAliasSet().createAlias();
        alias.setName(name);
        this.design.getRelationalDesign().stampModelObjectDDL(alias);
        if (t != null) {
          // The table proxy is found by the table's object ID, and the owner set comes from that
          // proxy's storage design.
          TableProxyDB2 aliasFor = (TableProxyDB2)sd.getTableProxySet().getProxy(t.getObjectID());
          String ownerName = Token.getValBeforeCharacter(Token.getTokenAfter(this.statement, "ALIAS").trim(), '.');
          if (!ownerName.equalsIgnoreCase("")) {
            Owner owner = (Owner)((AbstractStorageDesignDB2)aliasFor.getStorageDesign()).getOwnerSet().getByName(ownerName);
            if (owner == null) {
              owner = (Owner)((AbstractStorageDesignDB2)aliasFor.getStorageDesign()).getOwnerSet().createElement(null);
              owner.setName(ownerName);
              this.design.getRelationalDesign().stampModelObjectDDL(owner);
            } 
            alias.setOwner(owner);
          } else if (getOwner() != null) {
            alias.setOwner(getOwner());
          } else {
            alias.setOwner(sd.getOwnerSet().getDefaultOwner());
          } 
          alias.setTable(aliasFor);
        } else if (tv != null) {
          // Same owner handling as the table branch, but through the view proxy set.
          TableViewProxyDB2 aliasFor = (TableViewProxyDB2)sd.getTableViewProxySet().getProxy(tv.getObjectID());
          String ownerName = Token.getValBeforeCharacter(Token.getTokenAfter(this.statement, "ALIAS").trim(), '.');
          if (!ownerName.equalsIgnoreCase("")) {
            Owner owner = (Owner)((AbstractStorageDesignDB2)aliasFor.getStorageDesign()).getOwnerSet().getByName(ownerName);
            if (owner == null) {
              owner = (Owner)((AbstractStorageDesignDB2)aliasFor.getStorageDesign()).getOwnerSet().createElement(null);
              owner.setName(ownerName);
              this.design.getRelationalDesign().stampModelObjectDDL(owner);
            } 
            alias.setOwner(owner);
          } 
          alias.setView(aliasFor);
        } 
      } 
  }
}
