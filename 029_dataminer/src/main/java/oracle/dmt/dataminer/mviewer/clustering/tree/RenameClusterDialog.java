/*
 * Lets the user rename one cluster in a clustering tree viewer and saves the new label to the
 * stored model. invoke builds a dialog around a new instance of this panel and vetoes the dialog's
 * close until that panel's doWork succeeds. doWork checks the typed name and calls
 * renameClusterLabel, which checks the name against every tree node, builds a CASE text covering
 * the collected clusters and runs it against the model over a unique connection. On success the
 * tree model and the context node are notified. The panel needs a tree node whose data carries the
 * current cluster label.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree;

import ilog.views.sdm.model.IlvSDMNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.mviewer.clustering.compare.CompareClusterViewerState;
import oracle.dmt.dataminer.mviewer.clustering.compare.CompareClustersLrb;
import oracle.dmt.dataminer.mviewer.clustering.tree.model.TreeNode;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.modelnodes.ClusteringModelNode;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.server.model.ClusteringDetailRow;
import oracle.dmt.dataminer.server.model.Model;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.ide.Context;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.jdbc.OraclePreparedStatement;

public class RenameClusterDialog extends JPanel implements DataminerGUIPanel
{
    /**
     * The node and context are stored first because initUI reads the node's current label to
     * prefill the text field; initRes then swaps the hard-coded label text for resource text.
     */
    public RenameClusterDialog(Context context,TreeNode _treeNode0)
    {
        _treeNode=_treeNode0;
        _context=context;
        initComponents();
        initUI();
        initRes();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        clusterNameLabel=new JLabel();
        clusterNameEdit=new JTextField();
        clusterNameLabel.setLabelFor(clusterNameEdit);
        clusterNameLabel.setText("Cluster Name:");
        clusterNameEdit.setText("Cluster Name");
        // Pressing Enter in the field reaches clusterNameEditActionPerformed, which has no body,
        // so the rename runs only from the dialog's close listener.
        clusterNameEdit.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent evt)
            {
                clusterNameEditActionPerformed(evt);
            }
          });
        GroupLayout layout=new GroupLayout(this);
        this.setLayout(layout);
        // Label and field share one row; -2 is GroupLayout.PREFERRED_SIZE, -1 DEFAULT_SIZE and
        // 32767 Short.MAX_VALUE, so the field is fixed at 159 pixels and the trailing gap takes
        // any extra width.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(clusterNameLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(clusterNameEdit,-2,159,-2).addContainerGap(-1,32767)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(clusterNameLabel).addComponent(clusterNameEdit,-2,-1,-2)).addContainerGap(-1,32767)));
    }

    private void clusterNameEditActionPerformed(ActionEvent evt)
    {
    }

    private javax.swing.JTextField clusterNameEdit;
    private javax.swing.JLabel clusterNameLabel;
    private TreeNode _treeNode;
    private Context _context;
    public void initRes()
    {
        // Maps resource text to the label that shows it; the field is not in the map, so it keeps
        // the text initUI put there.
        HashMap hm=new HashMap();
        hm.put(ClusteringTreeEditorLrb.get("CLUSTER_NAME"),clusterNameLabel);
        oracle.dmt.dataminer.utils.UIResourceHelper.setComponentText(hm);
    }

    public void initUI()
    {
        clusterNameEdit.setText(_treeNode.getData().getCluster_id());
    }
    protected String wizName="Rename Cluster";
    /**
     * Read through isDirty; the close listener in invoke copies the dialog panel's flag onto the
     * instance that called invoke.
     */
    private boolean _dirty=false;
    /**
     * Returns true when the dialog may close (name unchanged or rename completed) and false to
     * keep it open after showing why; e.g. "Cluster 3" left as is returns true without touching
     * the database, while "   " fails the trim test and shows the empty-name error.
     */
    private boolean doWork()
    {
        String curr=_treeNode.getData().getCluster_id();
        String new1=clusterNameEdit.getText();
        if (curr.equals(new1))
        {
            return true; // no change
        };
        if (new1.trim().length()==0)
        {
            oracle.javatools.dialogs.MessageDialog.error(oracle.ide.Ide.getMainWindow(),CompareClustersLrb.get("COMPARE_CLUSTERS_NAME_EMPTY"),CompareClustersLrb.get("COMPARE_CLUSTERS_RENAME_FAILURE_TITLE"),null);
            return false;
        };
        ClusteringDetailRow cdl=null;
        try
        {
            // Since an unchanged name already returned, a clash found here means a different node
            // already uses the new name.
            cdl=renameClusterLabel(new1,curr);
        }
        catch (ClusterIdNotUniqueException e)
        {
            oracle.javatools.dialogs.MessageDialog.error(this,ClusteringTreeEditorLrb.get("CLUSTER_NAME_INUSE"),ClusteringTreeEditorLrb.get("CLUSTER_NAME_INUSE_TITLE"),null);
            return false;
        }
        catch (Exception e)
        {
            // renameClusterLabel turns ORA-01031 into an exception whose message is exactly the
            // no-privilege text, so comparing the message picks out that case; any other failure
            // gets the generic exception dialog.
            if (e.getMessage().equals(CompareClustersLrb.get("COMPARE_CLUSTERS_RENAME_NO_PRIVILEGE_MESG")))
            {
                oracle.javatools.dialogs.MessageDialog.error(oracle.ide.Ide.getMainWindow(),CompareClustersLrb.get("COMPARE_CLUSTERS_RENAME_NO_PRIVILEGE_MESG"),CompareClustersLrb.get("COMPARE_CLUSTERS_RENAME_FAILURE_TITLE"),null);
            }
            else
            {
                oracle.javatools.dialogs.ExceptionDialog.showExceptionDialog(oracle.ide.Ide.getMainWindow(),e,CompareClustersLrb.get("COMPARE_CLUSTERS_RENAME_FAILURE_TITLE"),CompareClustersLrb.get("COMPARE_CLUSTERS_RENAME_FAILURE_MESG"),null);
            };
            return false;
        };
        // The dialog stays open if the returned row's label did not end up as the new name.
        if (!cdl.getCluster_id().equals(new1))
        {
            return false;
        };
        // Tells the tree model the node changed, then fires a properties-changed update on the
        // context node with the updated row.
        _treeNode.getModel().fireDataChanged(_treeNode);
        oracle.ide.model.UpdateMessage.firePropertiesChanged(_context.getNode(),null,cdl);
        return true;
    }
    /**
     * Thrown only by renameClusterLabel when the new name equals a label already present in the
     * tree.
     */
    class ClusterIdNotUniqueException extends Exception
    {
    }
    /**
     * Renames cluster prev to nname in the stored model and returns its detail row. Steps: scan
     * the tree for a clash while collecting every node's row, look up prev's row by label, build a
     * CASE text giving each cluster id its label, then bind it with the qualified model name into
     * the final statement and run it.
     */
    public oracle.dmt.dataminer.server.model.ClusteringDetailRow renameClusterLabel(String nname,String prev) throws Exception
    {
        Connection con=null;
        String sql=null;
        Vector cids=new Vector();
        Enumeration cc=_treeNode.getModel().getObjects();
        while (cc.hasMoreElements())
        {
            IlvSDMNode xx=(IlvSDMNode)cc.nextElement();

            if (xx instanceof TreeNode)
            {
                TreeNode tn=(TreeNode)xx;
                // check for name clash
                if (nname.equals(tn.getData().getCluster_id())) throw new ClusterIdNotUniqueException();
                cids.add(tn.getData());
            }
        };
        // Finds the row being renamed by its current label; the loop below matches rows by getId,
        // not by label.
        oracle.dmt.dataminer.server.model.ClusteringDetailRow cdl=(oracle.dmt.dataminer.server.model.ClusteringDetailRow)ClusteringDetailRow.createMappedClusterLabelToID(cids,false).get(prev);
        ClusteringModelNode cmn=(ClusteringModelNode)_context.getNode();
        String mmName=cmn.getModelLoader().getModelName();
        // Each collected row adds its id fragment plus either the rename or the keep-old fragment,
        // so three clusters give three fragment pairs between "case " and the closing fragment.
        StringBuilder ssb=new StringBuilder("case ");
        Enumeration rr=cids.elements();
        while (rr.hasMoreElements())
        {
            ClusteringDetailRow cdl1=(ClusteringDetailRow)rr.nextElement();
            StringBuilder sb=new StringBuilder();
            String cID=cdl1.getId().toString();
            sb.append(StringUtils.getReplacedString(CompareClusterViewerState.alter_reverse_expression_cluster_id,"[CLUSTER_ID]",cID));
            // The label is set on the in-memory row before the SQL runs; a failed statement
            // restores the old name.
            if (cdl.getId().equals(cdl1.getId())) cdl1.setCluster_id(nname);
            // Labels go through escapeQuotes because they are placed inside SQL string literals in
            // the CASE text.
            String ssvv=(cdl.getId().equals(cdl1.getId()))?
            StringUtils.getReplacedString(CompareClusterViewerState.alter_reverse_expression_case_rename,"[NEW_NAME]",escapeQuotes(nname)):
            StringUtils.getReplacedString(CompareClusterViewerState.alter_reverse_expression_case_keep_old,"[OLD_NAME]",escapeQuotes(cdl1.getCluster_id()));
            sb.append(ssvv);
            ssb.append(sb.toString());
        };
        ssb.append(CompareClusterViewerState.alter_reverse_expression_case_end);
        SQLHelper sqlh=new SQLHelper();
        try
        {
            con=Connections.getUniqueConnection(_context);
            // issue new cluster_rename sql
            sql=CompareClusterViewerState.alter_reverse_expression_final;
            // The statement takes named binds MODEL_NAME and CASE_STATEMENT, so the CASE text is
            // passed as a bound string value.
            sqlh.opstmt=(OraclePreparedStatement)con.prepareStatement(sql);
            // Binds the model name combined with the loader's user name.
            String mnn=Model.getCombinedUserNameModelName(cmn.getModelLoader().getUserName(),mmName,true);
            sqlh.opstmt.setStringAtName("MODEL_NAME",mnn);
            sqlh.opstmt.setStringAtName("CASE_STATEMENT",ssb.toString());
            sqlh.rs=sqlh.opstmt.executeQuery();
            cdl.setCluster_id(nname);
        }
        catch (Exception e)
        {
            cdl.setCluster_id(prev);
            // ORA-01031 is Oracle's insufficient-privileges error; it becomes the localized
            // no-privilege message that doWork recognizes, and other exceptions are rethrown
            // unchanged after the label is put back.
            if (e.getMessage().startsWith("ORA-01031"))
                throw new Exception(CompareClustersLrb.get("COMPARE_CLUSTERS_RENAME_NO_PRIVILEGE_MESG"));
            else
                throw e;
        }
        finally
        {
            // Runs whether or not the statement failed; an error closing the connection is only
            // printed, so it does not replace the result or the original exception.
            sqlh.close();
            try
            {
                if (con!=null) con.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return cdl;
    }

    /**
     * Doubles single quotes for SQL literals, e.g. O'Brien becomes O''Brien; null is returned as
     * null.
     */
    private static String escapeQuotes(String s)
    {
        return (s==null)?s:s.replace("'","''");
    }

    protected JEWTDialog _dlg;
    /**
     * Create and populate panel to show in the dialog.
     */
    protected JEWTDialog buildDialog(Context c,TreeNode tn)
    {
        // The dialog content is a new panel, not this instance; invoke reads doWork and the dirty
        // flag from that new panel.
        final RenameClusterDialog panel=new RenameClusterDialog(c,tn);
        IdeMainWindow main=oracle.ide.Ide.getMainWindow();
        JEWTDialog dlg=new JEWTDialog(main,wizName,7);
        dlg.setContent(panel);
        String title=getDialogTitle();
        dlg.setTitle(title);
        // Links the panel to the renameCluster.htm help topic.
        oracle.ide.help.HelpSystem.getHelpSystem().registerTopic((JComponent)dlg.getContent(),"renameCluster.htm");
        return dlg;
    }

    protected String getDialogTitle()
    {
        return ClusteringTreeEditorLrb.get("RENAME_CLUSTER_TITLE");
    }
    /**
     * Shows the rename dialog and returns true only when WizardLauncher.runDialog reports
     * acceptance; an exception while building or running it is shown in an exception dialog, the
     * result stays false, and cancel runs.
     */
    public boolean invoke(Context c,TreeNode tn)
    {
        boolean b=false;
        try
        {
            JEWTDialog dlg=buildDialog(c,tn);
            dlg.setResizable(true);
            final RenameClusterDialog panel=(RenameClusterDialog)dlg.getContent();
            dlg.addVetoableChangeListener(new VetoableChangeListener()
              {
                public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException
                {
                    String prop=pce.getPropertyName();
                    Object val=pce.getNewValue();
                    if (prop.equals("closed") && Boolean.TRUE.equals(val))
                    {
                        // The dialog is in the process of closing.
                        // doWork returns a boolean indicating
                        // whether the operation succeeded. If not,
                        // the dialog should remain open.
                        if (!panel.doWork())
                            throw new PropertyVetoException("panel",pce);
                        // keep note that dialog changed state , is dirty
                        if (panel.isDirty()) setDirty(true);
                    }
                }
            });
            _dlg=dlg;
            if (_dlg!=null)
            {
                b=WizardLauncher.runDialog(_dlg);
            }
        }
        catch (Exception e)
        {
            oracle.javatools.dialogs.ExceptionDialog.showExceptionDialog(oracle.ide.Ide.getMainWindow(),e);
        }
        finally
        {
            if (!b) cancel();
        }
        if (b) return true;
        return false;
    }

    /**
     * Hook called by invoke whenever the dialog was not accepted; it does nothing here.
     */
    protected void cancel()
    {
    }
    public void setDirty(boolean b)
    {
        _dirty=b;
    }
    public boolean isDirty()
    {
        return _dirty;
    }
}
