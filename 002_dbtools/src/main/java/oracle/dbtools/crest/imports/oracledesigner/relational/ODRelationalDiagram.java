/*
 * Imports relational diagrams from the repository into the design as subviews. For each selected
 * application system, generate runs a folder query for diagrams of type 'DSD' that have at least
 * one snapshot, table or view usage. For each diagram found it creates a hidden subview and has
 * addTableToDiagram place the already imported tables and views on it. The subview is kept only if
 * something was placed. Both prepared statements are created on first use and reused for later
 * rows and systems, and generate closes both at its end.
 */
package oracle.dbtools.crest.imports.oracledesigner.relational;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODExtractionHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.relational.DPVRelationalSubView;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class ODRelationalDiagram extends AbstractObjectHandler 
{
	public static final String OBJECT_TYPE = "DIAGRAM";
	
	private static final Logger LOGGER = new Logger(ODRelationalDiagram.class);
	/**
	 * Shared with addTableToDiagram, which prepares it on first use; generate resets it to null at
	 * start and closes it when finished.
	 */
	PreparedStatement t_statement;

	/**
	 * The Constructor.
	 * 
	 * @param ext the extraction handler
	 * @param app the application
	 */
	public ODRelationalDiagram(ODExtractionHandler ext, ApplicationView app) 
	{
		super(ext, app);
	}

    /**
     * Returns the type of supported objects.
     */
	@Override
	public String getType() 
	{
		return (OBJECT_TYPE);
	}

	/**
	 * Binds each system's irid, ivid and workarea irid to the same three parameters, so the
	 * statement prepared on the first pass is reused for every later system, whichever branch it
	 * falls in.
	 */
	@Override
	public void generate(Connection con, List objs, ImportLogger log) throws Exception 
	{
		Iterator it = getExtractionHandler().getSelectedAppSystems().iterator();
		PreparedStatement m_statement = null;
		t_statement = null;
		while (it.hasNext()) 
		{
			ODObject io = (ODObject)it.next();
			// Systems without a branch get the query ordered by name; otherwise the text is
			// identical but unordered.
			if ((io.branch == null)) 
			{
				if (m_statement == null) 
				{
					StringBuffer query = new StringBuffer();
					query.append("SELECT d.NAME, d.ID,d.ivid from ci_diagrams d,sdd_folder_members b , i$sdd_wa_context cc where d.ID = b.member_object ")
					.append("and b.folder_reference = ?  and b.PARENT_IVID = ? and cc.workarea_irid = ? and d.ivid = cc.object_ivid and cc.wastebasket ='N' ")
					.append(" and DIAGRAM_TYPE = 'DSD' and exists (select 1 from CI_DIAGRAM_ELEMENT_USAGES u where u.DIAGRAM_REFERENCE = d.id and u.ELEMENT_TYPE_FOR in ('SNP','TBL','VW') and rownum<2) order by name");

					m_statement = con.prepareStatement(query.toString());
				}
				m_statement.setString(1,io.getIrid());
				m_statement.setString(2,io.ivid);
				m_statement.setString(3,io.wa_irid);
			}
			else
			{
				if (m_statement == null) 
				{
					StringBuffer query = new StringBuffer();
					
					query.append("SELECT d.NAME, d.ID,d.ivid from ci_diagrams d,sdd_folder_members b , i$sdd_wa_context cc where d.ID = b.member_object ")
					.append("and b.folder_reference = ?  and b.PARENT_IVID = ? and cc.workarea_irid = ? and d.ivid = cc.object_ivid and cc.wastebasket ='N' ")
					.append(" and DIAGRAM_TYPE = 'DSD' and exists (select 1 from CI_DIAGRAM_ELEMENT_USAGES u where u.DIAGRAM_REFERENCE = d.id and u.ELEMENT_TYPE_FOR in ('SNP','TBL','VW') and rownum<2) ");

					m_statement = con.prepareStatement(query.toString());
				}
				m_statement.setString(1,io.getIrid());
				m_statement.setString(2,io.ivid);
				m_statement.setString(3,io.wa_irid);
			}
			
			
			// If the query throws, the error is only logged, rs stays null and this system
			// contributes no diagrams.
			ResultSet rs = null;
			try 
			{
				rs = m_statement.executeQuery();
			} 
			catch (SQLException e) 
			{
				LOGGER.error("ODRelationalDiagram.extract(): " + e.getMessage());
			}
			if (rs != null) 
			{
				while (rs.next()) 
				{
					String name = rs.getString("NAME");
					String id = rs.getString("ID");
					String ivid = rs.getString("ivid");

					//Create design part subview
					DesignPartView dpv = getDesign().getRelationalDesign().createDesignPartSubView();
					dpv.setName(name);
					dpv.setMustBeVisible(false);
					
					// True only when at least one table or view was placed on the new subview.
					boolean t = addTableToDiagram(con, dpv, id, ivid);
					if (t) 
					{
						// Notes are read with the application system's ivid, not the diagram's own
						// ivid.
						setNotesAndComments(con, dpv.getPlaceHolder(), id, io.ivid);
						((DPVRelationalSubView)dpv).rearrangeNewDiagram();
					}
					else 
					{
						// Diagrams that end up empty, for example when none of their tables were
						// imported, are removed rather than left blank.
						getDesign().getRelationalDesign().deleteSubview(dpv);
					}
				}
				rs.close();
				rs = null;
			}
		}
		if (m_statement != null) 
		{
			m_statement.close();
		}
		if (t_statement != null) 
		{
			t_statement.close();
		}
	}

	/**
	 * Looks up the diagram's element usages for the given diagram id and parent ivid and adds a
	 * top view for each imported table or view, returning whether any was added.
	 */
	private boolean addTableToDiagram(Connection con, DesignPartView table_diag,String id, String ivid) throws Exception 
	{
		ResultSet rs = null;
		TVTable tview = null;
		boolean t = false;
		if (t_statement == null) 
		{
			String table_query = "SELECT CIELEMENT_REFERENCE id, d.ELEMENT_TYPE_FOR from CI_DIAGRAM_ELEMENT_USAGES d where DIAGRAM_REFERENCE = ?  and ELEMENT_TYPE_FOR in ('SNP','TBL','VW') and d.PARENT_IVID = ? ";
			t_statement = con.prepareStatement(table_query);
		}
		try 
		{
			t_statement.setString(1,id);
			t_statement.setString(2, ivid);
			rs = t_statement.executeQuery();
		}
		catch(SQLException e) 
		{
			LOGGER.error("ODRelationalDiagram.addTableToDiagram(): " + e.getMessage());
		}
		if (rs != null) 
		{
			while (rs.next()) 
			{
				// The id parameter is reused to hold the element reference; the diagram id is no
				// longer needed once bound.
				id = rs.getString("ID");
				String type = rs.getString("ELEMENT_TYPE_FOR");
				
				// 'SNP' rows are returned by the query but match neither branch, so snapshots are
				// skipped.
				if ("TBL".equalsIgnoreCase(type))
				{
				  // Only objects already imported earlier in the run are found; a null result
				  // means the element is silently skipped.
				  Table table = (Table)getExtractionHandler().getImportedObject(id);
				  if (table != null) 
				  {
					t = true;
					tview = (TVTable)table_diag.createTopViewFor(table);
					// Tables also get their foreign key relations drawn, while views below only
					// get type substitutions.
					tview.addTVFKRelations();
					tview.addTVTypeSubstitutions();
				  }
				  
				}
				else if ("VW".equalsIgnoreCase(type))
				{
					 TableView view = (TableView)getExtractionHandler().getImportedObject(id);
					  if (view != null) 
					  {
						t = true;
						ContainerView tview2 = (ContainerView)table_diag.createTopViewFor(view);
						tview2.addTVTypeSubstitutions();
					  }
			    }
			}
			rs.close();
			rs = null;
		}
		return t;
	}
}
