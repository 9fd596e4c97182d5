/*
 * Imports one DB2 "create synonym" statement as a storage-level synonym, and passes any other
 * statement on to the next handler. The synonym name is read after SYNONYM and the target name
 * after FOR. The target is looked up first among relational tables, then views, then DB2 aliases
 * in the selected site's storage design. A table or view target is linked through its storage
 * proxy, with the statement owner or else the default owner. An alias target gets a synonym only
 * when the alias exists, and its owner is taken from the statement unchanged.
 */
package oracle.dbtools.crest.imports.ddl.db2;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.AliasDB2;
import oracle.dbtools.crest.model.design.storage.db2.SynonymDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;

public class SHCreateSynonym extends DDLStatementHandler {

  public SHCreateSynonym(Design design) {
    super(design);
  }

  public void handle(String statement) {
	    String cleanStatement = this.clearCR(statement);
		if (Token.startsWithString(cleanStatement, "create synonym")) {
			try {
		parseSynonym(cleanStatement);
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                // Only the failed statement is recorded here, with no error message, unlike the
                // other DB2 handlers.
                importLog.addFailedStatement(this.FormatCR(statement, "\n"));
            }
        } else {
            nextHandler(statement);
        }
    }
    
    public void parseSynonym(String statement) {
    	this.statement = statement;
    	// Get the Synonym name  
        String synonymName =
           getNameOnly(Token.getNameAfterToken(this.statement, "SYNONYM", '"','"').trim() );

        // Get the table or view name
        String tabOrViewName =
        		getNameOnly(Token.getNameAfterToken(this.statement, "FOR", '"', '"').trim());
        
        // Is it a Table or a View
        Table tab = (Table)design.getRelationalDesign().getTableSet().getByName(tabOrViewName);
        TableView toView =  null;
        Object other = null;
        // Views are searched only when no table matches, so a table wins over a view with the same
        // name.
        if(tab == null)
        		toView = (TableView)design.getRelationalDesign().getTableViewSet().getByName(tabOrViewName);

        // When no alias matches either, nothing is created, yet handle still counts the statement
        // as imported.
        if(tab == null && toView == null)
        {
            // Not a table or view, so look for an alias in the storage model
    		RDBMSSite selectedRDBMSSite = this.design.getSelectedRDBMSSite();
            // If the site has no DB2 storage design, the dereference below throws, and handle
            // records the statement as failed.
            AbstractStorageDesignDB2 sto_design = (AbstractStorageDesignDB2) design.getStorageDesign(selectedRDBMSSite);
            AliasDB2 alias = (AliasDB2) sto_design.getAliasSet().getByName(tabOrViewName);
            // found an Alias so now create a Synonym
            if(alias != null)
            {
            	// The alias branch assigns getOwner() as it is, with no fallback to the default
            	// owner.
            	SynonymDB2 syn = sto_design.getSynonymSet().createSynonym();
            	syn.setName(synonymName);
            	syn.setAlias(alias);

    		    // assign the owner of the statement
    		    syn.setOwner(this.getOwner());

    		    // register the statement with the design recorder
    		    design.getRelationalDesign().stampModelObjectDDL(syn);
            	
            }
        }
        else
        {
    		RDBMSSite selectedRDBMSSite = this.design.getSelectedRDBMSSite();
        	AbstractStorageDesignDB2 sdesign = (AbstractStorageDesignDB2) design.getStorageDesign(selectedRDBMSSite);
    		// The synonym is created and stamped before its target is linked, so the stamp happens
    		// whichever of table or view it points to.
    		SynonymDB2 syn = sdesign.getSynonymSet().createSynonym();
            syn.setName(synonymName);
	        // register the statement with the design recorder
	        design.getRelationalDesign().stampModelObjectDDL(syn);
	        if(tab != null)
	        {
	        	// The storage model reaches the relational table through a proxy found by the
	        	// table's object ID.
	        	syn.setTable((TableProxyDB2) sdesign.getTableProxySet().getProxy(tab.getObjectID()));
	        	if(this.getOwner() != null)
	        		syn.setOwner(this.getOwner());
	        	else
	        		syn.setOwner(sdesign.getOwnerSet().getDefaultOwner());
	        }
	        else
	        {
	        	// toView cannot be null here, because this branch runs only when tab is null and
	        	// the two are not both null.
	        	syn.setView((TableViewProxyDB2) sdesign.getTableViewProxySet().getProxy(toView.getObjectID()));	        		
	        	if(this.getOwner() != null)
	        		syn.setOwner(this.getOwner());
	        	else
	        		syn.setOwner(sdesign.getOwnerSet().getDefaultOwner());
	        	
	        }
        
        }
    }
    
}
