/*
 * Shows the wizard's summary page as a tree and, when the page is left with direction 1, runs the
 * application scan as a background task. onEntry keeps the traversal context and builds the tree
 * model from it through SummaryTreeModel, and NodeRenderer picks an icon for each node by matching
 * its label against resource strings. onExit builds scanner details from that same context, runs a
 * FileProcessor with a ReportEngine listener attached, and refreshes the navigator node stored
 * under NODE_TO_REFRESH once the task finishes or fails. The task reads m_ctx, so onEntry must run
 * before onExit.
 */
package oracle.dbtools.raptor.migration.applications.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.navigator.MigrationProjectNavigatorManager;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.migration.applications.AppScanArb;
import oracle.dbtools.raptor.migration.applications.report.ReportEngine;
import oracle.dbtools.raptor.migration.applications.report.ReportEngineFactory;
import oracle.dbtools.raptor.migration.applications.scanner.FileProcessor;
import oracle.ide.model.Element;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.icons.OracleIcons;

public class AppScanTreeSummary extends DefaultTraversablePanel {
	private static Logger LOGGER = Logger.getLogger(AppScanTreeSummary.class.getName());

    private static final long serialVersionUID = 1L;
    /**
     * Logs at WARNING with the exception message followed by its top stack frame, and passes the
     * full throwable along.
     */
    protected static void log(Throwable e) {
    	String msg = e.getMessage() + " - " + e.getStackTrace()[0].toString();
    	LOGGER.log(Level.WARNING, msg, e);
    }


	/**
	 * Its model is replaced on each onEntry, so it always reflects the context as it was on the
	 * latest entry.
	 */
	protected JTree summary = new JTree();
    /**
     * Saved in onEntry and read later by the scan task built in onExit, which uses it rather than
     * the ctx argument.
     */
    private TraversableContext m_ctx;

    public AppScanTreeSummary() {
        setLayout(new GridBagLayout());
        JScrollPane js = new JScrollPane();
        summary.setCellRenderer (new NodeRenderer ());
        js.setViewportView(summary);
        // Weights of 1.0 with BOTH fill let the scroll pane take all extra space in the panel.
        add(js,new GridBagConstraints(0, 0, 5, 5, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }
    

    /**
     * Labels nodes whose user object is a String and picks an icon from that text; any other user
     * object is returned as the cell component itself, so such objects must be Components.
     */
    public class NodeRenderer extends DefaultTreeCellRenderer {

        private static final long serialVersionUID = 1L;

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object node, boolean isSelected, boolean isExpanded,
            boolean isLeaf, int row, boolean hasFocus) {

            JLabel cell = (JLabel) super.getTreeCellRendererComponent(tree, node, isSelected, isExpanded, isLeaf, row, hasFocus);

            // Every node built by SummaryTreeModel is a DefaultMutableTreeNode, which this cast
            // relies on.
            Object nodeObject = ((DefaultMutableTreeNode)node).getUserObject();
            if (nodeObject instanceof String) {
                String text = (String) nodeObject;
                cell.setText(text);
                // Leaves get the attribute icon first; a header match below replaces it.
                if (isLeaf ) {
                	cell.setIcon(OracleIcons.getIcon("attribute.png"));
                }
                if (cell.getText().equals(AppScanArb.get("APPSCAN_SUMMARY_TITLE"))) {
                	cell.setIcon(OracleIcons.getIcon("application.png"));
                } else
                if (StringUtils.stripMnemonic(cell.getText()).equals(StringUtils.stripMnemonic(AppScanArb.get("APPSCAN_DATABASE_TYPE")))) {
                    cell.setIcon(OracleIcons.getIcon("database.png"));
                } else
                if (cell.getText().equals(AppScanArb.get("APPSCAN_DETAILS"))) {
                    cell.setIcon(OracleIcons.getIcon("detail.gif"));
                } else
                if (cell.getText().equals(AppScanArb.get("APPSCAN_ACTIONS"))) {
                    cell.setIcon(OracleIcons.getIcon("action.png"));
                } else
                if (StringUtils.stripMnemonic(cell.getText()).equals(StringUtils.stripMnemonic(AppScanArb.get("APPSCAN_APP_DIR")))) {
                    cell.setIcon(OracleIcons.getIcon("directorytreeview.png"));
                }

                return cell;
            } else {
                return (Component) nodeObject;
            }

        }

    }


    @Override
    public void onEntry(TraversableContext ctx)  {
    	m_ctx = ctx;
        // Rebuilt on every entry so values changed on earlier pages appear in the tree.
        SummaryTreeModel stm = new SummaryTreeModel(m_ctx);
        summary.setModel(stm.getTreeModel());
    }
    @Override
	public void onExit(final TraversableContext ctx) throws TraversalException {
    	// Any other direction leaves the page without starting a scan.
    	if (ctx.getDirection() == 1) {
			DatabaseQueryTask runapp = new DatabaseQueryTask<Object>("Scanning Application", IRaptorTaskRunMode.MODAL_OPTIONAL, false, false) {
	    		public String getConnectionName() {
	            	return MigrationAddin.getDefaultMigrationRepository();
	            }
	
	          // Supplies the localized scanning message where the task expects a query string.
	          public String getQuery() {
	            	return AppScanArb.getString("APPSCAN_SCANNING_APPLICATION");
	            }
	
				@Override
				protected Object doWork() throws TaskException {
					// The details object is shared by the processor and the report engine, and the
					// listener is attached before process runs so it receives the processing
					// events. Any exception is logged and not rethrown, so doWork returns null
					// either way.
					try {
			    		OnlineScannerDetails cmdLine = new OnlineScannerDetails(m_ctx);
			    		FileProcessor fp = new FileProcessor(cmdLine);
		       			ReportEngine listener = ReportEngineFactory.getEngine(cmdLine);
			    		fp.addListener(listener);
			    		fp.process();
			    		fp.removeListener(listener);
		    		} catch (Exception e){
		    			log(e);
		    		}
					return null;
				}
	        };
	        // Set by AppScanWiz.setNode; when the wizard was launched without a node it is null
	        // and no refresh listener is added.
	        Element nodeToRefresh = (Element) m_ctx.get(AppScanWiz.NODE_TO_REFRESH);
	        if (nodeToRefresh!= null) {
		        runapp.getDescriptor().addListener(new IRaptorTaskListener() {	
					@Override
					public void messageChanged(RaptorTaskEvent arg0) {
					}
					
					@Override
					public void progressChanged(RaptorTaskEvent arg0) {
						
					}
					
					@Override
					public void stateChanged(RaptorTaskEvent arg0) {
						switch (arg0.getTaskDescriptor().getStatus()) {
						// Both FAILED and FINISHED refresh the node, so the navigator is updated
						// even after a failed scan; every other state is ignored.
						case FAILED:
						case FINISHED:
							// The refresh touches the navigator UI, so it is posted to the Swing
							// event thread.
							SwingUtilities.invokeLater(new Runnable() {
						            @Override
						            public void run() {
						            	try {
											((MigrationProjectNavigatorManager)MigrationProjectNavigatorManager.getInstance()).refreshElement(nodeToRefresh);
										} catch (Exception e) {
											log(e);
										}
						            }
						        });
							break;
						default:
							break;
						}
					}
					});
	        }
		    // Queued only after the listener is registered, so the listener is in place before the
		    // task starts.
		    RaptorTaskManager.getInstance().addTask(runapp);
    	}
    }
}
