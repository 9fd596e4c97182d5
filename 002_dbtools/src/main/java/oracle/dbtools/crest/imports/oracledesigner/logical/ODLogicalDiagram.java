/*
 * Builds logical-model diagram subviews from Oracle Designer ERD diagrams. generate ignores the
 * list it is given and queries the diagrams of each selected application system held by the
 * extraction handler, reusing a subview of the same name or creating one. addEntitiesToDiagram
 * places onto that subview each entity the diagram uses that the extraction handler already holds
 * as an imported object, so entities must be imported before this handler runs. The ent_statement
 * field is prepared by addEntitiesToDiagram and reset and closed by generate.
 */
package oracle.dbtools.crest.imports.oracledesigner.logical;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODExtractionHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 *
 * ODLogicalDiagram:  Handler for
 *               <ul>
 *               <li>Oracle Designer DIAGRAM - ERD diagrams.</li>
 *               </ul>
 *
 **/
public class ODLogicalDiagram extends AbstractObjectHandler {
    public static final String OBJECT_TYPE="DIAGRAM";
    private final static Logger LOGGER = new Logger(ODLogicalDiagram.class);
    /**
     * Shared between generate and addEntitiesToDiagram for the length of one generate call.
     */
    PreparedStatement ent_statement;
    
    public ODLogicalDiagram(ODExtractionHandler handler,ApplicationView av) {
       super(handler,av);
    }

    public String getType() {
      return OBJECT_TYPE;
    }

    public void generate(Connection con, List vObjects, ImportLogger log) throws Exception {
        PreparedStatement diagram_statement=null;
        ent_statement=null;
        // Both arms below store into the same diagram_statement, so whichever SQL text is prepared
        // first serves every later system. The two texts differ only in the trailing order by
        // name.
        Iterator itapp_sys =getExtractionHandler().getSelectedAppSystems().iterator();
        while (itapp_sys.hasNext()){
            ODObject odApp =(ODObject)itapp_sys.next();
            if (odApp.branch==null){
                if (diagram_statement==null){
                    String sql="SELECT d.NAME, d.ID,d.ivid from ci_diagrams d,sdd_folder_members b , i$sdd_wa_context cc where d.ID = b.member_object and b.folder_reference = ?  and b.PARENT_IVID = ? and cc.workarea_irid = ? and d.ivid = cc.object_ivid and cc.wastebasket ='N'  and DIAGRAM_TYPE = 'ERD' order by name";
                    diagram_statement=con.prepareStatement(sql);
                }
                diagram_statement.setString(1,odApp.getIrid());
                diagram_statement.setString(2,odApp.ivid);
                diagram_statement.setString(3, odApp.wa_irid);
            } else {
                if (diagram_statement==null){
                    StringBuffer sql = new StringBuffer();
                    sql.append("SELECT d.NAME, d.ID,d.ivid from ci_diagrams d,sdd_folder_members b , i$sdd_wa_context cc ");
                    sql.append("where d.ID = b.member_object and b.folder_reference = ? "); 
                    sql.append(" and b.PARENT_IVID = ? and cc.workarea_irid = ? and d.ivid = cc.object_ivid and cc.wastebasket ='N'  and DIAGRAM_TYPE = 'ERD' ");
                    diagram_statement=con.prepareStatement(sql.toString());
                }
                diagram_statement.setString(1,odApp.getIrid());
                diagram_statement.setString(2,odApp.ivid);
                diagram_statement.setString(3, odApp.wa_irid);
            }
            ResultSet diagram_rs=null;
            try {
                diagram_rs =diagram_statement.executeQuery();
            } catch (SQLException ex) {
                // A failed query is logged and leaves diagram_rs null, so that system is skipped.
                LOGGER.error("ODLogicalDiagram.extract(): "+ex.getMessage());
            }
            if (diagram_rs!=null){
                while (diagram_rs.next()){
                    String name=diagram_rs.getString("NAME");
                    String irid=diagram_rs.getString("ID");
                    String ivid=diagram_rs.getString("ivid");
                    boolean new_diagram=false;
                    oracle.dbtools.crest.swingui.DesignPartView plv =getDesign().getLogicalDesign().getSubViewByName(name);
                    // Records whether the subview was created here, so it can be removed again if
                    // no entity lands on it.
                    if (plv == null) {
                        plv =(oracle.dbtools.crest.swingui.DesignPartView)getDesign().getLogicalDesign().createDesignPartSubView();
                        new_diagram=true;
                    }
                    plv.setName(name);
                    plv.setMustBeVisible(false);
                    boolean is_diagram =addEntitiesToDiagram(con,plv,irid,ivid);
                    // A newly created subview that received no entity is deleted. An existing
                    // subview is kept and rearranged even when no entity was found.
                    if (!is_diagram && new_diagram) {
                        getDesign().getLogicalDesign().deleteSubview(plv);
                    } else {
                        // Notes and comments are looked up with the diagram irid and the
                        // application system's ivid, then the subview is laid out again.
                        setNotesAndComments(con,plv.getPlaceHolder(),irid,odApp.ivid);
                        ((oracle.dbtools.crest.swingui.logical.DPVLogicalSubView)plv).rearrangeDiagram();
                    }
                }
                diagram_rs.close();
            }
        }
        if (diagram_statement!=null){
            diagram_statement.close();
        }
        if (ent_statement!=null){
            ent_statement.close();
        }
    }

    /**
     * Returns true when at least one referenced entity was found among the imported objects. Each
     * found entity reuses its existing view on this subview or gets a new view synonym from its
     * top view. Its relations and type substitutions are then added to that view.
     */
    private boolean addEntitiesToDiagram(Connection con, oracle.dbtools.crest.swingui.DesignPartView plv, String id, String ivid) throws Exception {
        boolean is_diagram=false;
        if (ent_statement==null){
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT CIELEMENT_REFERENCE id from CI_DIAGRAM_ELEMENT_USAGES d");
            sql.append(" where DIAGRAM_REFERENCE = ? ");
            // Only usages with element type ENT are read; other diagram elements are ignored.
            sql.append(" and ELEMENT_TYPE_FOR ='ENT'");
            sql.append(" and d.PARENT_IVID = ? ");
            ent_statement=con.prepareStatement(sql.toString());
        }
        ResultSet ent_rs=null;
        try {
            ent_statement.setString(1,id);
            ent_statement.setString(2,ivid);
            ent_rs = ent_statement.executeQuery();
        } catch (SQLException ex) {
            LOGGER.error("ODLogicalDiagram.addEntitiesToDiagram(): "+ex.getMessage());
        }
        if (ent_rs!=null){
            while (ent_rs.next()){
                String irid=ent_rs.getString("ID");
                Entity pse=(Entity) getExtractionHandler().getImportedObject(irid);
                // Usages whose entity was not imported are skipped without logging.
                if (pse!=null){
                    is_diagram=true;
                    oracle.dbtools.crest.swingui.ContainerView cw=(oracle.dbtools.crest.swingui.ContainerView)pse.getFirstViewForDPV(plv);
                    if (cw == null) {
                        cw=(oracle.dbtools.crest.swingui.ContainerView)pse.getTopView().createViewSynonim(plv);
                    } 
                    // The cast assumes every view found or created for an entity here is a
                    // TVEntity.
                    oracle.dbtools.crest.swingui.logical.TVEntity tve=(oracle.dbtools.crest.swingui.logical.TVEntity)cw;
                    tve.addTVRelations();
                    cw.addTVTypeSubstitutions();
                }
            }
            ent_rs.close();
        }
        return is_diagram;
    }
}
