/*
 * Imports the repository's 'DSD' diagrams as data-type subviews of the design. For each selected
 * application system, one query finds diagrams in that system's folder that have an 'OOT' element
 * usage and no usage of type 'SNP', 'TBL' or 'VW'. A subview is created for each, and
 * addStructuredTypesToDiagram places the structured types already imported under the listed IDs. A
 * diagram that ends up empty is deleted; otherwise its notes and comments are copied and its
 * layout is rearranged. The listing query is prepared again only when branch mode changes between
 * systems, and the usage query is prepared lazily and closed when generate ends.
 */
package oracle.dbtools.crest.imports.oracledesigner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.datatypes.DPVDataTypesSubView;
import oracle.dbtools.crest.swingui.datatypes.TVStructuredType;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class ODDataTypeDiagram extends AbstractObjectHandler {

    public static final String OBJECT_TYPE = "DIAGRAM";
    
    private static final Logger LOGGER = new Logger(ODDataTypeDiagram.class);
    
    /**
     * Belongs to each handler instance, unlike the static statements in the base class. generate
     * clears it first and closes it last, so it is prepared on the connection of the current run.
     */
    PreparedStatement st_statement;

    /**
     * Constructor
     * @param odExtractionHandler 
     * @param view 
     */
    public ODDataTypeDiagram(ODExtractionHandler odExtractionHandler, ApplicationView view) {
        super(odExtractionHandler, view);
    }

    /**
     * 
     * @return type
     */
    public String getType() {
        return OBJECT_TYPE;
    }


    /**
     * 
     * @param src
     * @param list
     * @throws Exception 
     */
    public void generate(Connection src, List list, ImportLogger importLogger) throws Exception {

        
        PreparedStatement statement = null;
        // Records which query form is prepared so it can be reused across systems with the same
        // branch mode. For the systems no-branch, no-branch, branch, the query is prepared twice:
        // once for the first system and once for the third.
        boolean statementBranched = false;
        
  
        
        // Cleared so that addStructuredTypesToDiagram prepares it again on this call's src
        // connection.
        st_statement = null;

        for (Iterator iter = getExtractionHandler().getSelectedAppSystems().iterator(); iter.hasNext();) {
            ODObject object = (ODObject) iter.next();

            ODExtractionHandler.Branch branch = object.branch;
            if (branch == null) {
                // The statement is prepared again whenever the branch state differs from the
                // query currently prepared. The no-branch query keeps only versions with state 'I' or 'N' that are
                // not in the wastebasket.
                if (statement == null || statementBranched) {
                    if (statement != null) {
                        statement.close();
                    }
                    statementBranched = false;
                    statement = src.prepareStatement("SELECT d.NAME, d.ID,d.ivid "
                            + "from ci_diagrams d,sdd_folder_members b, i$sdd_object_versions v "
                            + "where d.ID = b.member_object "
                            + "and b.folder_reference = ? "
                            + " and DIAGRAM_TYPE = 'DSD' and b.parent_ivid = ? "
                            + " and d.ivid = v.ivid and v.wastebasket = 'N' "
                            + "and v.state in ('I','N') "
                            + "and not exists ( select 1 from CI_DIAGRAM_ELEMENT_USAGES u "
                            + "where u.DIAGRAM_REFERENCE = d.id and u.ELEMENT_TYPE_FOR in ('SNP','TBL','VW') "
                            + "and rownum<2) "
                            + "and exists ( select 1 from CI_DIAGRAM_ELEMENT_USAGES u "
                            + "where u.DIAGRAM_REFERENCE = d.id "
                            + "and u.ELEMENT_TYPE_FOR in ('OOT') and rownum<2 ) order by name");
                }
                statement.setString(1, object.getIrid());
                statement.setString(2, object.ivid);
            } else {
                if (statement == null || !statementBranched) {
                    if (statement != null) {
                        statement.close();
                    }
                    statementBranched = true;
                    // The branched form matches each diagram irid to its version with the highest
                    // non-null sequence_in_branch in the given branch that is not in the
                    // wastebasket.
                    StringBuffer statementText = new StringBuffer("SELECT d.NAME, d.ID,d.ivid from ci_diagrams d,sdd_folder_members b where d.ID = b.member_object and b.folder_reference = ? " + " and b.PARENT_IVID = ? "
                            + " and DIAGRAM_TYPE = 'DSD' "
                             + "and not exists ( select 1 from CI_DIAGRAM_ELEMENT_USAGES u where u.DIAGRAM_REFERENCE = d.id and u.ELEMENT_TYPE_FOR in ('SNP','TBL','VW') and rownum<2) "
                            + "and exists ( select 1 from CI_DIAGRAM_ELEMENT_USAGES u where u.DIAGRAM_REFERENCE = d.id and u.ELEMENT_TYPE_FOR in ('OOT') and rownum<2 ) "
                            );
                     statementText.append("  and d.ivid = ");
                    statementText.append("(select ivid from i$sdd_object_versions v ");
                    statementText.append("  where ");
                    statementText.append("  v.irid = d.irid");
                    statementText.append("  and branch_id = ? ");
                    statementText.append("  and sequence_in_branch  is not null ");
                    statementText.append("  and wastebasket='N' ");
                    statementText.append("  and sequence_in_branch = ");
                    statementText.append("   ( ");
                    statementText.append("   select max(sequence_in_branch) from i$sdd_object_versions v2 ");
                    statementText.append("     where ");
                    statementText.append("     v2.irid = d.irid");
                    statementText.append("     and branch_id = ? ");
                    statementText.append("     and sequence_in_branch  is not null ");
                    statementText.append("     and wastebasket='N' ");
                    statementText.append("   ) )");
                    statement = src.prepareStatement(statementText.toString());
                }
                statement.setString(1, object.getIrid());
                statement.setString(2, object.ivid);
                if (branch != null) {
                    // Placeholders 3 and 4 both get the branch id: one for the outer version
                    // lookup and one for the max subquery.
                    statement.setString(3, branch.getId());
                    statement.setString(4, branch.getId());
                }
            }
            
            ResultSet rs = null;

            try {
                statement.setString(1, object.getIrid());
                statement.setString(2, object.ivid);
                rs = statement.executeQuery();
            } catch (SQLException e) {
                // On failure only the message is logged; rs stays null and this system adds no
                // diagrams.
                LOGGER.error("ODDataTypeDiagram.extract(): " + e.getMessage());
            }

            if (rs != null) {
                while (rs.next()) {
                    String name = rs.getString("NAME");
                    String objectId = rs.getString("ID");
                    String ivid = rs.getString("ivid");

                    // The subview is created before its content is known and is removed below if
                    // no structured type could be placed on it.
                    DesignPartView diagram = getDesign().getDataTypesDesign().createDesignPartSubView();
                    diagram.setName(name);
                    diagram.setMustBeVisible(false);

                    // Element usages are read with the diagram's own ivid, while the notes lookup
                    // below uses the application system's ivid.
                    if (!addStructuredTypesToDiagram(src, diagram, objectId, ivid)) {
                        getDesign().getDataTypesDesign().deleteSubview(diagram);
                    } else {
                        setNotesAndComments(src, diagram.getPlaceHolder(), objectId, object.ivid);

                        ((DPVDataTypesSubView) diagram).rearrangeDiagram();
                    }
                }
                rs.close();
            }
        }
        // Both statements are closed only after all systems are processed. The usage statement is
        // shared by every diagram in the run.
        if (statement != null) {
            statement.close();
        }
        if (st_statement != null) {
            st_statement.close();
        }
    }

    /**
     * 
     * @param src
     * @param diagram
     * @param diagramID
     * @param parentIvid
     * @return tru/false
     * @throws Exception 
     */
    private boolean addStructuredTypesToDiagram(Connection src, DesignPartView diagram, String diagramID, String parentIvid) throws Exception {

        // Set to true once at least one usage resolves to an imported structured type; the caller
        // deletes the diagram when it stays false.
        boolean toReturn = false;

        if (st_statement == null) {
            st_statement = src.prepareStatement(""
                    + "SELECT CIELEMENT_REFERENCE ID " + "from CI_DIAGRAM_ELEMENT_USAGES d "
                    + "where DIAGRAM_REFERENCE = ? " + " and d.parent_ivid = ? " + " and ELEMENT_TYPE_FOR = 'OOT'");
        }

        ResultSet rs = null;
        try {
            st_statement.setString(1, diagramID);
            st_statement.setString(2, parentIvid);
            rs = st_statement.executeQuery();
        } catch (SQLException e) {
            LOGGER.error("ODDataTypeDiagram.addStructuredTypesToDiagram(): " + e.getMessage());
        }

        if (rs != null) {
            while (rs.next()) {
                String structID = rs.getString("ID");

                // Looks up the object imported earlier under this ID. If none is found the usage
                // is skipped, and an object of another type under that ID would throw
                // ClassCastException.
                StructuredType structuredType = (StructuredType) getExtractionHandler().getImportedObject(structID);
                if (structuredType != null) {
                    toReturn = true;
                    // Places a view of the type on the diagram, then adds the type's relation and
                    // inheritance links through the TVStructuredType view.
                    ContainerView viewComp = structuredType.getTopView().createViewSynonim(diagram);
                    ((TVStructuredType) viewComp).addTVRelations();
                    ((TVStructuredType) viewComp).addTVInheritances();

                }
            }
            rs.close();
        }

        return toReturn;
    }

}
