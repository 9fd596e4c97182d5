package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableViewProxyOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBViewOraclev9i 
    extends AbstractSSBOracle 
{

    public SSBViewOraclev9i() {
        super();
    }

    public boolean canHandle(Object userObj) {
        if(userObj instanceof TableView && ((TableView)userObj).isMarkedGenerate()){
            return true;
        }
        if(userObj instanceof TableViewProxyOraclev9i && ((TableViewProxyOraclev9i)userObj).isMarkedGenerate()){
            return true;
        }
        return false;
    }

    protected void doAppend(StringBuffer buffer, Object userObject,
            boolean newLine) {
        StringBuffer permissionBuffer = new StringBuffer();
        String view_preamblu = "";
        TableViewProxyOraclev9i tableViewProxy=null;
        TableViewProxyOraclev9i tableViewProxy1=null;
        TableView tableView=null;
        if (userObject instanceof TableView) {
            tableView = (TableView) userObject ; 
            RelationalDesign rd=(RelationalDesign)tableView.getDesignPart(); // get design - get info
            RDBMSSite loc = rd.getSelectedRDBMSSite();
            if(rd.getStorageDesign(loc) instanceof StorageDesignOraclev9i) {
                storageDesign = rd.getStorageDesign(loc) ; // get design - get info
                tableViewProxy1 = (TableViewProxyOraclev9i)storageDesign.getProxy(tableView);
                tableViewProxy = (TableViewProxyOraclev9i)tableViewProxy1;
            } else {
                tableViewProxy=null;
            }
        } else {
            tableViewProxy = (TableViewProxyOraclev9i) userObject; // the view proxy itself
            tableView = (TableView) tableViewProxy.getObject();    // Find stored logical objects
            storageDesign = tableViewProxy.getStorageDesign();     // Find design location
        }
        if (!tableView.isValidSQL()) {
            appendStringWithSpace(buffer, "--  ERROR: Invalid View " + tableView.getName());
            DDLFileMaker.incrementErrors();
            appendNewLine(buffer, newLine, 0);
            appendNewLine(buffer, newLine, 0);
            return;
        }
        if (tableViewProxy != null) {
            if (tableViewProxy.isCommentChanged()) 
                appendComment(buffer, tableViewProxy);
            else 
                appendComment(buffer, tableView);  
            String body = "";
            if (tableView.getBasedOnStructuredType() != null) {
                body = tableView.getUserDefinedSQL();
            }  else {
                body=tableViewProxy.getDefinition();
            }
            body = body.trim();
            if (body.endsWith(";")) { 
                body = body.substring(0, body.length() - 1).trim();
            }
            if (!"".equalsIgnoreCase(body)) {
                String view_name = "";
                String aliases = "";
                if (Token.getFirstToken(body).equalsIgnoreCase("CREATE")) {
                    //Remove CREATE VIEW[name][as] clauses from body if there is any. 
                    int pos = body.toUpperCase().indexOf("VIEW");
                    if (pos > -1) {
                        view_preamblu = body.substring(0, pos + 4);
                        body = body.substring(pos + 4).trim();
                        view_name = Token.getFirstName(body.replaceAll("[\t\n\f\r\u000b]+", " "),'\"','\"');
                        int pos1 = view_name.indexOf('(');
                        if (pos1 > -1) {
                            view_name = view_name.substring(0, pos1);
                        }
                        int indx = view_name.indexOf('.');
                        if (indx > -1) {
                            view_name = view_name.substring(indx + 1);
                        }
                        indx = body.indexOf(view_name,indx);
                        if (indx > -1) {
                            body = body.substring(indx + view_name.length());
                            if(body.startsWith("\"")) {
                                body = body.substring(1);
                            }
                        }
                        body = body.trim();
                        if (body.startsWith("(") && body.indexOf(')') > -1) {
                            aliases = ' ' + body.substring(0, body.indexOf(')') + 1);
                            body = body.substring(aliases.length() - 1).trim();
                        }
                        if (body.toUpperCase().startsWith("AS")) {
                            body = body.substring(2).trim();
                        }
                    }
                }
                //Make a new CREATE OR REPLACE FORCE/CREATE OR REPLACE clause
                if ("YES".equalsIgnoreCase(tableViewProxy.getForce())) {
                    if (!Token.startsWithString(view_preamblu, "CREATE OR REPLACE FORCE")) {
                        view_preamblu = "CREATE OR REPLACE FORCE VIEW";
                    }
                } else if (!Token.startsWithString(view_preamblu, "CREATE OR REPLACE")) {
                    view_preamblu = "CREATE OR REPLACE VIEW";
                }
                String fullViewName="";
                if(storageDesign.isOpen()) {
                    fullViewName=tableViewProxy.getLongName() ;
                } else {
                    fullViewName=tableView.getLongName();                
                }
                view_preamblu += ' '+ storageDesign.getFormatedName(fullViewName) + aliases;              
                /*
                 * view_preamblu computed from now on
                 */
                //For a view based on a structured type, add the OF type clause to view_preamblu
                if (tableView.getBasedOnStructuredType() != null) {
                    
                    if (body.toUpperCase().startsWith("OF")) {
                        view_preamblu += NEWLINE + ' ' + body;
                        body = "";
                    } else {
                        view_preamblu += appendStructuredType(tableViewProxy);
                    }
                }   
                String script = "";
                if(body.equals("")) {
                    script = view_preamblu;
                } else {
                    script = view_preamblu + ' ' + "AS" + NEWLINE + body;
                }
                appendBeforeCreateScript(buffer, newLine, tableView);
                appendStringWithSpace(permissionBuffer, script);
                appendWith(permissionBuffer, tableViewProxy);
                appendToBuffer(buffer, permissionBuffer, view_preamblu);
                appendLineFinisher(permissionBuffer, newLine);           
                
                appendToBuffer(buffer, permissionBuffer, view_preamblu);
                appendNewLine(buffer, newLine, 0);
                DDLFileMaker.incrementCreateView();
                appendAfterCreateScript(buffer, newLine, tableView);
                if (tableView.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) //If GenerateCommentsInRDBMS=true, then append comment on=comment
                    appendViewCommentOn(storageDesign, permissionBuffer,tableView,tableViewProxy, newLine);
                appendToBuffer(buffer, permissionBuffer, permissionBuffer.toString());
                appendPermissions(buffer, tableViewProxy, newLine);
            } else {
                appendStringWithSpace(buffer, "--  ERROR: Invalid View " + tableView.getName()
                        + " with empty body");
                DDLFileMaker.incrementErrors();
            }
            appendNewLine(buffer, newLine, 0);
            appendNewLine(buffer, newLine, 0);
        }
    }

    private String appendStructuredType(TableViewProxyOraclev9i tableViewProxy) {
        StringBuffer createStructuredType = new StringBuffer();
        appendStringWithSpace(createStructuredType,NEWLINE);
        appendStringWithSpace(createStructuredType, "OF");
        StructuredTypeProxy tableViewProxy1
                = (StructuredTypeProxy) storageDesign.getStructuredTypeProxySet().getProxy(
                        ((TableView) tableViewProxy.getObject()).getBasedOnStructuredType().getObjectID());
        appendStringWithSpace(createStructuredType, storageDesign.getFormatedName(tableViewProxy1.getLongName()));
        String super_view_name = tableViewProxy.getLongSuperViewName();
        if (!"".equalsIgnoreCase(super_view_name)) {
            appendStringWithSpace(createStructuredType, "UNDER");
            appendStringWithSpace(createStructuredType,storageDesign.getFormatedName(super_view_name));
        } else {
            appendStringWithSpace(createStructuredType, "WITH");
            appendStringWithSpace(createStructuredType, "OBJECT");
            appendStringWithSpace(createStructuredType, "IDENTIFIER");
            if (tableViewProxy.getOidAttributes() != null && !"".equalsIgnoreCase(tableViewProxy.getOidAttributes())) {
                appendStringWithSpace(createStructuredType, '(');
                appendStringWithSpace(createStructuredType,((StorageDesignOracle)storageDesign).getFormattedNameList(tableViewProxy.getOidAttributes()));
                appendStringWithSpace(createStructuredType, ')');
            } else {
                appendStringWithSpace(createStructuredType, "DEFAULT");
            }
        }
        return createStructuredType.toString();
    }
    
    private void appendWith(StringBuffer buffer, TableViewProxyOracle tableViewProxy) {
        if ("YES".equalsIgnoreCase(tableViewProxy.getReadOnly())) {// Need to append 'WITH READ ONLY'
            if (buffer.indexOf("WITH READ ONLY") == -1) { //If 'With Read Only' has not been added yet
                buffer.append(NEWLINE).append("    ");
                buffer.append("WITH READ ONLY");
            }
        } else if (tableViewProxy.getCheckOption()
                && tableViewProxy.getDefinition() != null && tableViewProxy.getDefinition().trim().length() != 0) { // Need to append 'WITH CHECK OPTION CONSTRAINT'
            int pos1= buffer.lastIndexOf("WITH CHECK OPTION");
            if (pos1 == -1) { //If 'With Check Option' has not been added yet
                buffer.append(NEWLINE).append("    ");
                appendStringWithSpace(buffer, "WITH CHECK OPTION");
            }
            if (!"".equalsIgnoreCase(tableViewProxy.getCheckOptionName())) {
                int pos2 = buffer.lastIndexOf("CONSTRAINT ");
                if(pos2> pos1 && pos1>-1){
                    buffer.delete(pos2, buffer.length());
                }
                buffer.append("CONSTRAINT ").append(tableViewProxy.getCheckOptionName());
            }
        }
    }

    private void appendPermissions(StringBuffer buffer, TableViewProxyOracle tableViewProxy,
            boolean newLine) {
        StringBuffer permissionBuffer = new StringBuffer();
        String prefix = "";
        for (Iterator iterator = ((StorageDesignOracle)storageDesign).getPermissionsSet().iterator(); iterator.hasNext();) {
            PermissionsOraclev9i tableObj = (PermissionsOraclev9i) iterator.next();
            if (tableObj.getView() != null && tableObj.getView().equals(tableViewProxy) && !tableObj.getPrivileges().equalsIgnoreCase("")) {
                //first append privileges
                appendNewLine(buffer, newLine, 0);
                appendNewLine(buffer, newLine, 0);
                appendComment(buffer,tableObj);

                appendStringWithSpace(permissionBuffer, "GRANT");
                appendStringWithSpace(permissionBuffer, tableObj.getPrivileges());
                //append object on clause
                appendObject(permissionBuffer, tableObj);
                //append to clause
                appendTo(permissionBuffer, tableObj);
                prefix = permissionBuffer.toString();
                appendHierrarchyOption(permissionBuffer, tableObj);
                appendToBuffer(buffer, permissionBuffer, prefix);
                appendNewLine(permissionBuffer, newLine, 0);
                permissionBuffer.append(';');
                appendNewLine(permissionBuffer, newLine, 0);
                appendToBuffer(buffer, permissionBuffer, prefix);
            }
            if (tableObj.getView() != null && tableObj.getView().equals(tableViewProxy)
                    && !tableObj.getPrivilegesWithGrantOption().equalsIgnoreCase("")) {
                //first append privileges
                appendNewLine(permissionBuffer, newLine, 0);
                appendNewLine(permissionBuffer, newLine, 0);
                appendComment(permissionBuffer, tableObj);
                
                appendStringWithSpace(permissionBuffer, "GRANT");
                appendStringWithSpace(permissionBuffer, tableObj.getPrivilegesWithGrantOption());
                //append object on clause
                appendObject(permissionBuffer, tableObj);
                //append to clause
                appendTo(permissionBuffer, tableObj);
                prefix = permissionBuffer.toString();
                appendHierrarchyOption(permissionBuffer, tableObj);
                //append with grant option clause
                appendGrantOption(permissionBuffer, tableObj);
                appendToBuffer(buffer, permissionBuffer, prefix);
                appendNewLine(permissionBuffer, newLine, 0);
                permissionBuffer.append(';');
                appendNewLine(permissionBuffer, newLine, 0);
                appendToBuffer(buffer, permissionBuffer, prefix);
            }
        }
    }


    private void appendObject(StringBuffer buffer, PermissionsOraclev9i tableObj) {
        if (tableObj.getView() != null) {
            buffer.append(NEWLINE);
            appendStringWithSpace(buffer, "ON");
            appendStringWithSpace(buffer,storageDesign.getFormatedName(tableObj.getView().getLongName()));
        }
    }

    private void appendTo(StringBuffer buffer, PermissionsOraclev9i tableObj) {
        appendStringWithSpace(buffer, "TO");
        if ("YES".equalsIgnoreCase(tableObj.getPublic())) {
            appendStringWithSpace(buffer, "PUBLIC");
        } else {
            if (tableObj.getUser() != null) {
                appendStringWithSpace(buffer, storageDesign.getFormatedName(tableObj.getUser().getName()));
            } else if (tableObj.getRole() != null) {
                appendStringWithSpace(buffer, storageDesign.getFormatedName(tableObj.getRole().getName()));
            }
        }
    }

    private void appendGrantOption(StringBuffer buffer, PermissionsOraclev9i tableObj) {
        if (tableObj.getRole() == null) {
            appendStringWithSpace(buffer, "WITH GRANT OPTION");
        }
    }

    private void appendHierrarchyOption(StringBuffer buffer, PermissionsOraclev9i tableObj) {
        if ("YES".equalsIgnoreCase(tableObj.getHierarchyOption())) {
            buffer.append(NEWLINE);
            appendStringWithSpace(buffer, "WITH HIERARCHY OPTION");
        }
    }

    /**
     * This field is used to cache StorageDesign
     */
    private StorageDesign storageDesign;
}
