package oracle.dbtools.crest.exports.ddl.db2.v70;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBViewDB2v70 extends AbstractSSBDB2 {

    private AbstractStorageDesignDB2 storageDesign;

    public boolean canHandle(Object object) {
        boolean result = false;
        if (object instanceof TableView && ((TableView) object).isMarkedGenerate()) {
            result = true;
        } else if (object instanceof TableViewProxyDB2 && ((TableViewProxyDB2) object).isMarkedGenerate()) {
            result = true;
        }

        return result;
    }

    protected void doAppend(StringBuffer toAppendTo, Object object, boolean markupChanges) {
        TableViewProxyDB2 proxyDB2 = null;
        TableView tableView = null;
        if (object instanceof TableView) {
            tableView = (TableView) object;
            if (getStorageDesign(tableView) instanceof AbstractStorageDesignDB2) {
				storageDesign = ((AbstractStorageDesignDB2) getStorageDesign(tableView));
            	proxyDB2 = (TableViewProxyDB2) storageDesign.getProxy(tableView); 
            }
        } else {
            proxyDB2 = (TableViewProxyDB2) object;
            tableView = (TableView) proxyDB2.getObject();
            storageDesign = (AbstractStorageDesignDB2) getStorageDesign(tableView);
        }

        if (!tableView.isValidSQL()) {
            appendStringWithSpace(toAppendTo, "--  ERROR: Invalid View " + tableView.getName());
            DDLFileMaker.incrementErrors();
            appendNewLine(toAppendTo, markupChanges, 0);
            appendNewLine(toAppendTo, markupChanges, 0);
            return;
        }

        if (proxyDB2 != null) {
            this.appendBeforeCreateScript(toAppendTo, markupChanges, tableView);
            if (proxyDB2.isCommentChanged()) {
                this.appendComment(toAppendTo, proxyDB2);
            } else {
                this.appendComment(toAppendTo, tableView);
            }

            String defBody = proxyDB2.getDefinition();

            // strip trailing empty lines & spaces and semicolon
            defBody = defBody.trim();
            if (defBody.endsWith(";"))
                defBody = defBody.substring(0, defBody.length() - 1).trim();
            // so we don't generate empty views
            if (!"".equalsIgnoreCase(defBody)) {
                String preamble = "";
                String aliases = "";
                String firstToken = Token.getFirstToken(defBody);
                if (firstToken.equalsIgnoreCase("CREATE")) {
                    int iPos = defBody.toUpperCase().indexOf("VIEW");
                    if (iPos > -1) {
                        preamble = defBody.substring(0, iPos + 4);
                        // get the body after the "CREATE ... VIEW"
                        String body = defBody.substring(iPos + 4).trim();
                        // extract the view name and remove everything
                        // before this in the body.
                        // get the view name
                        String viewName = Token.getFirstName(body.replaceAll("[\t\n\f\r\u000B]+", " "), '"', '"');

                        int iOPPos = viewName.indexOf('(');
                        if (iOPPos > -1) {
                            // get just the name
                            viewName = viewName.substring(0, iOPPos);
                        }
                        // Get the pure name at the end of any schema.
                        int iDot = viewName.indexOf('.');
                        if (iDot > -1) {
                            viewName = viewName.substring(iDot + 1);
                        }
                        // strip the view name from the front of the view
                        // body
                        // (from after the last dot if any)
                        int viewNamePos = body.indexOf(viewName, iDot);
                        if (viewNamePos > -1) {
                            body = body.substring(viewNamePos + viewName.length());
                            if(body.startsWith("\"")){
                            	// drop the closing quote of a quoted view name
                            	body =  body.substring(1);
                            }
                        }
                        defBody = body.trim();
                        if (defBody.startsWith("(") && defBody.indexOf(')') > -1) {
                            aliases = ' ' + defBody.substring(0, defBody.indexOf(')') + 1);
                            defBody = defBody.substring(aliases.length() - 1).trim();
                        }
                        if (defBody.toUpperCase().startsWith("AS")) {
                            defBody = defBody.substring(2).trim();
                        }
                    }
                }
                if (!Token.startsWithString(preamble, "CREATE"))
                    preamble = "CREATE VIEW";

                String viewName = storageDesign.isOpen() ? proxyDB2.getLongName() : tableView.getLongName() ;
                preamble += ' ' + storageDesign.getFormatedName(viewName) + aliases;
                this.appendStringWithSpace(toAppendTo, preamble + ' ' + "AS" + NEWLINE + defBody);
                appendCheckOption(toAppendTo, proxyDB2, markupChanges);
                appendNewLine(toAppendTo, markupChanges, 0);
                appendLineFinisher(toAppendTo, markupChanges);
                DDLFileMaker.incrementCreateView();
                this.appendAfterCreateScript(toAppendTo, markupChanges, tableView);
                // Comments enable or not
                if(tableView.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS())
                	appendViewCommentOn(storageDesign, toAppendTo, tableView, proxyDB2, markupChanges);  

                appendLabelOn(toAppendTo, proxyDB2, markupChanges);
            } else {
                this.appendStringWithSpace(toAppendTo, "--  ERROR: Invalid View " + tableView.getName() + " with empty body");
                DDLFileMaker.incrementErrors();
            }

            appendNewLine(toAppendTo, markupChanges, 0);
            appendNewLine(toAppendTo, markupChanges, 0);
        } else { // No View Proxy
            // Comments enable or not
        	if(tableView.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) 
        		appendViewCommentOn(storageDesign, toAppendTo, tableView, proxyDB2, markupChanges);  

            DDLFileMaker.incrementCreateView();
        }
    }

    protected String appendOwner(final String stub, TableViewProxyDB2 tableView) {
        String stubRet = stub;
        // Append owner name if possible.
        String viewName = Token.getTokenAfter(stubRet, "VIEW");
        // No schema.
        int schPos = viewName.indexOf('.');
        if (schPos == -1) {
            if (tableView.getOwner() != null && !tableView.getOwner().getName().equalsIgnoreCase("[Implicit]"))
                stubRet = this.appendOwner(stubRet, viewName, storageDesign.getFormatedName(tableView.getOwner().getName()));
        }
        return stubRet;
    }
    
    protected void appendCheckOption(StringBuffer buffer, TableViewProxyDB2 view, boolean markupChanges) {
        if (view.getDefinition().equalsIgnoreCase("")) // skip any WITH if
            // there is no definition
            return;
        if (view.getCheckOption()) {
            String check = "WITH " + view.getCheckOptionScope() + " CHECK OPTION";
            if (buffer.indexOf(check) == -1) {
                appendNewLine(buffer, markupChanges, 1);
                this.appendStringWithSpace(buffer, check);
            }
        }
    }

    private void appendLabelOn(StringBuffer buffer, TableViewProxyDB2 object, boolean markupChanges) {
        if (!object.getLabelOn().equalsIgnoreCase("")) {
            this.appendStringWithSpace(buffer, "LABEL");
            this.appendStringWithSpace(buffer, "ON");
            this.appendStringWithSpace(buffer, storageDesign.getFormatedName(object.getLongName()));
            this.appendStringWithSpace(buffer, "IS");
            this.appendStringWithSpace(buffer, "'" + replaceSingleQuote(object.getLabelOn()) + "'");
            appendLineFinisher(buffer, markupChanges);
        }
    }
}
