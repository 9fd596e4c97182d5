package oracle.dbtools.crest.swingui.editor.viewbuilder.tester;

import java.sql.Connection;

import javax.swing.JPanel;

public class ExplainPlanSQLPanel extends JPanel {
   /**
    * The panel is empty; showing an explain plan has no visible effect.
    */
   public ExplainPlanSQLPanel() {
      super();
      layoutComponents();
   }

   private void layoutComponents() 
   {
   }
   
   /**
    * Display the explain plan results for the given SQL
    *
    * @param conn
    * @param sql    the SQL to analyze the explain plan for
    */
   public void showExplainPlan(Connection conn, String sql)
   {
   }
}
