package oracle.dbtools.raptor.report.ui;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;

/**
 * Static helpers that fill the report tree with its fixed sub-nodes.
 */
public class ReportUtils
{
  public ReportUtils()
  {
   
  }
  
 
  
  /**
   * Create the nodes below a report
   * @param treeNode - the summary node which is the parent of all sub nodes we create
   */
  public static void createChildNodes(DefaultMutableTreeNode treeNode)
  {
    DefaultMutableTreeNode childNode = null;
    ReportNodeInfo nodeInfo = null;
    // One node per CHILD_CHILD_NODES constant, added in declaration order. The PDF node is filled
    // with its own sub-nodes before it is attached.
    for (ReportConstants.CHILD_CHILD_NODES nodeType : ReportConstants.CHILD_CHILD_NODES.values()) 
    {
      nodeInfo = new ReportNodeInfo(nodeType.getName(), 
                                    nodeType.getType());
      childNode = new DefaultMutableTreeNode(nodeInfo);
      switch (nodeType)
      {
          case PDF_NODE:
            createPDFNodes(childNode);
            break;
          default:
            break;
        
      }
      treeNode.add(childNode);
    }
  }
  
  /**
   * Create  the nodes below the Report Type Node
   * @param reportTypeNode - the report type node which is the parent of all sub nodes we create
   */
  public static void createReportTypeNodes(DefaultMutableTreeNode reportTypeNode)
  {
    ReportNodeInfo nodeInfo = null;
    // Adds one leaf per constant, in declaration order, after any children the node already has.
    for (ReportConstants.REPORT_TYPE_CHILD_NODES child : ReportConstants.REPORT_TYPE_CHILD_NODES.values()) 
    {
      nodeInfo = new ReportNodeInfo(child.getName(), 
                                    child.getType());
      reportTypeNode.add(new DefaultMutableTreeNode(nodeInfo));
    }
  }
  
  /**
   * Create  the nodes below the PDF child Node
   * @param pdfNode - the PDF node which is the parent of all sub nodes we create
   */
  public static void createPDFNodes(DefaultMutableTreeNode pdfNode)
  {
    ReportNodeInfo nodeInfo = null;
    // Adds one leaf per PDF_CHILD_NODES constant, in declaration order.
    for (ReportConstants.PDF_CHILD_NODES pdfChild : ReportConstants.PDF_CHILD_NODES.values()) 
    {
      nodeInfo = new ReportNodeInfo(pdfChild.getName(), 
                                    pdfChild.getType());
      pdfNode.add(new DefaultMutableTreeNode(nodeInfo));
    }
  }
  
  /**
   * Get the name of the new connection for the Test Report
   * @return the name of the new connection chosen in the connection picker
   */
  public static String getNewConnection()
  {
    return ConnectionSelectorUI.getConnection(ConnectionArb.getString("SQL_VIEWER_CONNECTION_CHOICE_TITLE"), 
                                                                         ConnectionArb.getString("SQL_VIEWER_CONNECTION_CHOICE_LABEL"), 
                                                                         null, 
                                                                         false);
   
  }
}
