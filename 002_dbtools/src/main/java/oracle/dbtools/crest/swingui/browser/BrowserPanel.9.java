package oracle.dbtools.crest.swingui.browser;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIDocumentSet;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.businessinfo.BIResponsiblePartySet;
import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.persistence.xml.WXMLRelationalDesign;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.SelectNeighborsDialog;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.editor.DefaultMaxNameLength;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.swingui.relational.TVView;

/**
 * Browser tree panel: reacts to tree selection and starts diagram display, subview creation and
 * drag operations for the selected design objects.
 */
public class BrowserPanel extends JPanel
        implements TreeSelectionListener, DefaultMaxNameLength
{
    
    
    private JTree tree = null;
    
    private Object selectedNode = null;
    
    private List selectedObjects = new ArrayList();
    
    
    
    
    
    /**
     * Returns true only if the computed storage path exists and is a directory; a plain file at
     * that path counts as absent.
     */
    private boolean siteHasDirectory(RDBMSSite site, Design design, RelationalDesign relDesign)
    {
        StringBuffer path = new StringBuffer();
        // Older repository layouts place the storage folder under a version-dependent path: before
        // 3.2 the full object IDs and "storage" are used, from 3.2 path ID strings and "phys", and
        // from 3.3 the site's short object ID.
        if(design.isOldRepositoryType())
        {
            path.append(design.getDesignPath());
            if(design.getLoadedVersion() < 3.2F)
            {
                path.append(WXMLRelationalDesign.getRelativePath(relDesign)).append('/').append(relDesign.getObjectID()).append("/storage");
            }
            else
            {
                path.append(WXMLRelationalDesign.getRelativePath(relDesign)).append('/').append(relDesign.getPathIDString()).append("/phys");
            }
            // The site segment has three forms by loaded version: below 3.2 the object ID, from
            // 3.2 up to 3.3 the path ID string, and from 3.3 the short object ID.
            if(design.getLoadedVersion() < 3.2F)
                path.append('/').append(site.getObjectID());
            else
            {
                if(design.getLoadedVersion() < 3.3F)
                {

                    path.append('/').append(site.getPathIDString());
                } else
                {

                    path.append('/').append(site.getShortObjectID());
                }
            }
        } else
        {
            // Current layouts always use the design's storage path followed by "phys" and the
            // site's short object ID.
            path.append(relDesign.getStoragePath()).append('/').append("phys").append('/').append(site.getShortObjectID());
        }
        String pathStr = path.toString();
        File file = new File(pathStr);
        if(file.exists() && file.isDirectory())
            return true;
        else
            return false;
    }
    
    // Replaces characters above '}', NUL and backtick with spaces
    private String convertString(String source)
    {
        char[] char_array = source.toCharArray();
        boolean dirty = false;
        for(int i = 0; i < char_array.length; i++)
            if(char_array[i] > '}' || char_array[i] == '\000' || char_array[i] == '`')
            {
                char_array[i] = ' ';
                dirty = true;
            }
        
        // A new String is built only when something was replaced, so clean input is returned as
        // the same instance.
        if(dirty)
            source = new String(char_array);
        return source;
    }
    
     /**
      * Cleans the domain's check-constraint texts and AVT values and descriptions in place with
      * convertString.
      */
     void processDomain(Domain domain)
    {
        if(domain.getValueList() != null)
        {
            for(Iterator i = domain.getValueList().values(); i.hasNext();)
            {
                Object key = i.next();
                String description = (String)domain.getValueList().getValuesDescriptionMap().get(key);
                
                // Each description is written back under its own key unchanged.
                domain.getValueList().getValuesDescriptionMap().put(key, description);
            
            }
        }
        
        CheckConstraint cc = domain.getCheck();
        String text;
        if(cc != null)
        {
            text = cc.getGenericConstraint();
            // Empty texts are skipped so that no blank implementation is added to the constraint.
            if(text != null && !"".equalsIgnoreCase(text))
                cc.add("Generic Constraint", convertString(text));
            Object t[] = cc.getTypes();
            for(int i = 0; i < t.length; i++)
            {
                RDBMSType type = (RDBMSType)t[i];
                text = cc.getImplementationFor(type);
                if(text != null && !"".equalsIgnoreCase(text))
                    cc.add(type, convertString(text));
            }
            
        }
        // Begin value, end value and description of every AVT are cleaned; convertString needs
        // non-null strings.
        Set avts = domain.getAVTs();
        
        for(Iterator i = avts.iterator(); i.hasNext();)
        {
            AVT avt = (AVT)i.next();
            avt.setBeginValue(convertString(avt.getBeginValue()));
            avt.setEndValue(convertString(avt.getEndValue()));
            avt.setDescription(convertString(avt.getDescription()));
        }
        
    }
    
    
    private void createSubviewWithNeighbours(Object selected)
    {
        final SelectNeighborsDialog snd = new SelectNeighborsDialog(getAppView(), true);
        snd.showDialog();
        // A zone count below zero means the dialog was left without choosing, so nothing is
        // created.
        int range = snd.getZones();
        int type = snd.getType();

        if(range > -1)
        {
            if(selected instanceof Table)
            {
                List shapes = new ArrayList();
                Table table = ((Table)selected);
                shapes.add(table);
                // The table itself is added first; the fourth argument is true only when the zone
                // count is 0.
                RelationalDesign.collectNeighbors(table, shapes, range, range == 0, type);
                DesignPartView dpv = ((RelationalDesign)table.getDesignPart()).createSubview(null, shapes);
                DesignPartViewPlaceHolder dpvph = (DesignPartViewPlaceHolder)dpv.getPlaceHolder();
                // The diagram is shown later on the event thread, after the subview has been
                // created and registered.
                if(dpvph != null)
                    javax.swing.SwingUtilities.invokeLater(new ShowDiagramRunner(dpvph));

            }
        }
    }


    /**
     * Builds a subview of every table and view belonging to this schema; no subview is created for
     * a schema with no members.
     */
    private void createSchemaSubview(SchemaObject schema)
    {
        List shapes = new ArrayList();
        RelationalDesign rd = (RelationalDesign)schema.getDesignPart();
        for(Iterator i = rd.getTableSet().iterator(); i.hasNext();)
        {
            Table t = (Table)i.next();
            // Membership is tested by identity against the schema object.
            if(t.getSchemaObject() == schema)
                shapes.add(t);
        }
        for(Iterator i = rd.getTableViewSet().iterator(); i.hasNext();)
        {
            TableView tv = (TableView)i.next();
            if(tv.getSchemaObject() == schema)
                shapes.add(tv);
        }
        if(shapes.size() > 0)
        {
            DesignPartView dpv = rd.createSubview(null, shapes);
            dpv.setSchemaObject(schema);
            DesignPartViewPlaceHolder dpvph = (DesignPartViewPlaceHolder)dpv.getPlaceHolder();
            if(dpvph != null)
                javax.swing.SwingUtilities.invokeLater(new ShowDiagramRunner(dpvph));

        }
    }
    
    /**
     * Brings every subview tied to this schema, matched by schema name, in line with the schema's
     * current tables and views.
     */
    private void updateSchemaSubviews(SchemaObject selected)
    {
        
        RelationalDesign rd = (RelationalDesign)selected.getDesignPart();
        List shapes = new ArrayList();
        for(Iterator i = rd.getTableSet().iterator(); i.hasNext();)
        {
            Table t = (Table)i.next();
            if(t.getSchemaObject() == selected)
                shapes.add(t);
        }
        for(Iterator i = rd.getTableViewSet().iterator(); i.hasNext();)
        {
            TableView tv = (TableView)i.next();
            if(tv.getSchemaObject() == selected)
                shapes.add(tv);
        }
        if(shapes.size() > 0)
        {
            List rdpvs = rd.getAllSubviews();
            Iterator subs = rdpvs.iterator();
            while(subs.hasNext())
            {
                DesignPartView dpv = (DesignPartView)subs.next();
                if(dpv.getSchemaObject() != null)
                {
                    if(selected.getName().equals(dpv.getSchemaObject().getName()))
                    {
                        List newShapes = new ArrayList();
                        List dpvShapes = dpv.getTVShapes();
                        for(Iterator s = dpvShapes.iterator(); s.hasNext();)
                        {
                            TopView tv = (TopView)s.next();
                            if(tv instanceof TVTable)
                            {
                                Table table = (Table)((TVTable)tv).getModel();
                                // Shapes whose model has moved to another schema are removed from
                                // the subview; the remaining ones are recorded once each.
                                if(table.getSchemaObject() != selected)
                                {
                                    ((TVTable)tv).remove(false);
                                }
                                else
                                {
                                    if(!newShapes.contains(table))
                                        newShapes.add(table);
                                }
                            }
                            if(tv instanceof TVView)
                            {
                                TableView view = (TableView)((TVView)tv).getModel();
                                if(view.getSchemaObject() != selected)
                                {
                                    ((TVView)tv).remove(false);
                                }
                                else
                                {
                                    if(!newShapes.contains(view))
                                        newShapes.add(view);
                                }
                            }
                        }
                        
                        // ok newShapes contains the ones we want, now just look which
                        // ones are missing and create TVs for them
                        Iterator svs = shapes.iterator();
                        while(svs.hasNext())
                        {
                            DesignObject sv = (DesignObject)svs.next();
                            if(!newShapes.contains(sv))
                            {
                                // Members missing from the subview get a new shape; tables also
                                // get their foreign-key relations, and tables and views their
                                // type-substitution links.
                                TopView newtv = dpv.createTopViewFor(sv);
                                dpv.add(newtv);
                                if(newtv instanceof TVTable)
                                {
                                    ((TVTable)newtv).addTVFKRelations();
                                    ((TVTable)newtv).addTVTypeSubstitutions();
                                } 
                                else
                                {
                                    if(newtv instanceof TVView)
                                    {
                                        ((TVView)newtv).addTVTypeSubstitutions();
                                    }
                                }
                            }
                        }
                        
                    }
                }
            }
        }
    }


    
    
    
    /**
     * Opens the diagram that owns dpv and then selects dobj's shape in it; run on a separate
     * thread by GoToAction.
     */
    private class ShowDiagramAndSelectRunner implements Runnable
    {
        DesignPartViewPlaceHolder dpvph;
        private ProgressDialog monitor;
        DesignPart designPart;
        DesignPartView dpv;
        DesignObject dobj;
        public ShowDiagramAndSelectRunner(DesignPartView dpv, DesignObject dobj)
        {
            // Main diagrams, and subviews of the main diagram, are opened through the design part;
            // other views through the placeholder of their master view.
            if(dpv.isMainDiagram() || (dpv.getMasterDPV() != null && dpv.getMasterDPV().isMainDiagram()))
                designPart = dpv.getDesignPart();
            else
            {
                if(dpv.isMasterDPV())
                    dpvph = (DesignPartViewPlaceHolder)dpv.getPlaceHolder();
                else
                    if(dpv.getMasterDPV() != null)
                        dpvph = (DesignPartViewPlaceHolder)dpv.getMasterDPV().getPlaceHolder();
            }
            this.dpv = dpv;
            this.dobj = dobj;
        }


        public void run()
        {
            String name = "";
            if(designPart !=null)
                name = designPart.getName();
            else
                if(dpvph != null)
                    name = dpvph.getName();
            monitor = new ProgressDialog(getAppView(), MessageFormat.format(Messages.getString("BrowserPanel.ShowDiagramP"), new Object[]{
                    name
                }), 0, 100);
            monitor.setProgress(5);
            monitor.setNote(MessageFormat.format(Messages.getString("BrowserPanel.ShowDiagramP"), new Object[] {
                    name
            }));
            try
            {
                // The short pause gives the progress dialog time to appear before loading starts.
                Thread.sleep(100);
            }
            catch(InterruptedException interruptedexception) { }
            monitor.setProgress(10);
            monitor.setNote(MessageFormat.format(Messages.getString("BrowserPanel.ShowDiagramP"), new Object[]{
                    name
            }));
            
            try
            {
                if(designPart != null)
                    designPart.setMainViewVisible(true, monitor);
                else
                     if(dpvph != null)
                    dpvph.setVisible(true,monitor);
                    
                // Stops when there is no target view or the design part did not load.
                if(this.dpv == null || !this.dpv.getDesignPart().isLoaded())
                    return;
                DesignPartView.NamedTabbedPane tp = null;
                DesignPartView master = null;
                if(this.dpv.isMasterDPV())
                {
                    tp = this.dpv.getTabbedPane();
                    master = this.dpv;
                }
                else
                {

                    tp = this.dpv.getMasterDPV().getTabbedPane();
                    master = this.dpv.getMasterDPV();
                }
                // When the editor cannot be activated, the owning diagram is made visible again.
                if(!this.dpv.activateEditor())
                {
                    if(master == this.dpv.getDesignPart().getMainView())
                        this.dpv.getDesignPart().setMainViewVisible(true);
                    else
                        master.getPlaceHolder().setVisible(true);
                }
                // Selecting the master tab first and then the view makes the target view the
                // active tab, but only when both are in the same tabbed pane.
                if(tp.indexOfComponent(this.dpv) > -1 && tp.indexOfComponent(master) > -1)
                {
                    tp.setSelectedComponent(master);
                    tp.setSelectedComponent(this.dpv);
                    
                    ContainerView cv = (ContainerView)dobj.getFirstViewForDPV(this.dpv);
                    if(cv != null)
                    {
                        cv.setCurrentSelectionToContainer();
                        if(cv.getCellView() != null)
                            this.dpv.getWorkSpace().scrollCellToVisible(cv.getCellView().getCell());
                    }
                }
            }
            finally
            {
                // The progress dialog is always closed, including on early return or exception.
                monitor.close();
            }
        }
    }
    
    class GoToAction extends AbstractAction
    {
        DesignPartView dpv;
        DesignObject mso;
        GoToAction(String text, DesignPartView dpv, DesignObject mso)
        {
            super(text);
            this.dpv = dpv;
            this.mso = mso;
        }
        
        
        public void actionPerformed(ActionEvent e)
        {
            Thread t = new Thread(new ShowDiagramAndSelectRunner(dpv, mso));
            t.start();
        }
    }
    
    /**
     * Shows a diagram from either a placeholder or a design part; only one of the two is set, and
     * the design part takes precedence.
     */
    private class ShowDiagramRunner implements Runnable
    {
        DesignPartViewPlaceHolder dpvph;
        private ProgressDialog monitor;
        DesignPart designPart;
        public ShowDiagramRunner(DesignPartViewPlaceHolder dpvph)
        {
            this.dpvph = dpvph;
        }


        
        public ShowDiagramRunner(DesignPart dp)
        {
            this.designPart = dp;
            
        }

        public void run()
        {
            String name = "";
            if(designPart !=null)
                name = designPart.getName();
            else
                if(dpvph != null)
                    name = dpvph.getName();
            monitor = new ProgressDialog(getAppView(), MessageFormat.format(Messages.getString("BrowserPanel.ShowDiagramP"), new Object[]{
                    name
                }), 0, 100);
            monitor.setProgress(5);
            monitor.setNote(MessageFormat.format(Messages.getString("BrowserPanel.ShowDiagramP"), new Object[] {
                    name
            }));
            try
            {
                Thread.sleep(100);
            }
            catch(InterruptedException interruptedexception) { }
            monitor.setProgress(10);
            monitor.setNote(MessageFormat.format(Messages.getString("BrowserPanel.ShowDiagramP"), new Object[]{
                    name
            }));
            try
            {
                DesignPartView dpv = null;
                if(designPart != null)
                {
                    designPart.setMainViewVisible(true, monitor);
                    dpv = designPart.getMainView();
                }
                else
                     if(dpvph != null)
                {
                    dpvph.setVisible(true,monitor);
                    dpv = dpvph.getDesignPartView();
                }
                // Box-in-box layout is repaired only for logical designs opened through their
                // design part.
                if(dpv != null && dpv.isBoxInBox() && designPart instanceof LogicalDesign)
                    ((LogicalDesign)designPart).fixBoxInBox(dpv);
            }
            finally
            {
                monitor.close();
            }
        }
    }


    class DragListener extends MouseInputAdapter
    {
        private Cursor oldCursor;
        private boolean dragging = false;
        
        
        
        Vector tempPaths = new Vector();
        
        public void mouseEntered(MouseEvent e)
        {
        }
        
        public void mousePressed(MouseEvent e)
        {
            int row = getJTree().getRowForLocation(e.getX(), e.getY());
            // With ctrl or shift held, the current selection is stored so that a later plain press
            // on one of those rows can restore it.
            if (e.isControlDown() || e.isShiftDown()) {
                TreePath[] paths = getJTree().getSelectionPaths();
                tempPaths.clear();
                if (paths != null)
                  tempPaths.addAll(java.util.Arrays.asList(paths));
            }
            else {
              // A plain click on a row that was part of the last ctrl/shift multi-selection
              // restores that whole selection, so a drag can start from any of the selected rows
              // without collapsing the selection to one row.
              if (tempPaths.size() > 1) {
                TreePath[] paths = new TreePath[tempPaths.size()];
                System.arraycopy(tempPaths.toArray(), 0, paths, 0, tempPaths.size());
                TreePath tree_path = getJTree().getPathForRow(row);
                if (tree_path != null) {
                  for (int i = 0; i < paths.length; i++) {
                    if (tree_path.equals(paths[i])) {
                      tree.setSelectionPaths(paths);
                      break;
                    }
                  }
                }
              }
              // The stored selection is used at most once; any plain press clears it.
              tempPaths.clear();
              if (e.getClickCount() == 1) {
                // getClosestPathForLocation returns the nearest row even when the click is below
                // the last row, so path is null only for an empty tree.
                TreePath path = tree.getClosestPathForLocation(e.getPoint().x, e.getPoint().y);

                // Document and responsible-party sets are expanded recursively on a single click
                // rather than one level at a time.
                if(path.getLastPathComponent() instanceof BIDocumentSet)
                {
                    // Checked after the tree's own click handling, so an expanded set means this
                    // click opened it; each top-level document or party subtree is then expanded
                    // fully.
                    if (tree.isExpanded(path))
                    {
                      List docList = ((BIDocumentSet)path.getLastPathComponent()).getTopLevelDocuments();
                      for (Iterator i = docList.iterator(); i.hasNext(); ) {
                        BIDocument doc = (BIDocument)i.next();
                        expandAllNode(path, doc);
                      }
                    }
                    else
                        tree.collapsePath(path);
                }
                else if (path.getLastPathComponent() instanceof BIResponsiblePartySet)
                {
                          if (tree.isExpanded(path))
                          {
                              List contactlist = ((BIResponsiblePartySet)path.getLastPathComponent()).getTopLevelParties();
                              for (Iterator i = contactlist.iterator(); i.hasNext(); )
                              {
                                BIResponsibleParty con = (BIResponsibleParty)i.next();
                                expandAllNode(path, con);
                              }
                        }
                      else {
                        tree.collapsePath(path);
                      }
                }
              }
        }
    }
        
        public void mouseExited(MouseEvent e)
        {
        }
        /**
         * Design parts can be dragged except process models and business-info designs.
         */
        private boolean isSupportedDesignPart(Object o)
        {
            if(o instanceof DesignPart)
            {
                if(o instanceof ProcessModel)
                    return false;
                if(o instanceof BusinessInfoDesign)
                    return false;
                return true;
            }
            return false;
        }
        
        /**
         * Dragging starts only in editable mode; with a multi-selection any one draggable object
         * is enough, otherwise the single selected node decides.
         */
        public void mouseDragged(MouseEvent e)
        {
            if(!isEditable())
            {
                return;
            }
            // In logical-only mode only entities and entity views can be dragged.
            if(logicalModelOnly())
            {
                if(selectedObjects.size() > 0)
                {
                    Iterator i = selectedObjects.iterator();
                    while(i.hasNext())
                    {
                        Object ob = i.next();
                        if(ob instanceof Entity ||
                                ob instanceof EntityView)
                        {
                            startDrag();
                            return;
                        }
                    }
                }
                else
                    if(selectedNode instanceof Entity ||
                            selectedNode instanceof EntityView)
                startDrag();
            }
            else
                if(selectedObjects.size() > 0)
                {
                    Iterator i = selectedObjects.iterator();
                    while(i.hasNext())
                    {
                        Object ob = i.next();
                        if(ob instanceof Table ||
                                ob instanceof TableView ||
                                ob instanceof Column ||
                                ob instanceof Entity ||
                                ob instanceof EntityView ||
                                ob instanceof ExternalAgent ||
                                ob instanceof InfoStore ||
                                ob instanceof StructuredType ||
                                isSupportedDesignPart(ob) ||
                                ob instanceof DesignPartViewPlaceHolder)
                        {
                            startDrag();
                            return;
                        }

                    }
                }
                else
                    if(selectedNode instanceof Table ||
                            selectedNode instanceof TableView ||
                            selectedNode instanceof Column ||
                            selectedNode instanceof Entity ||
                        selectedNode instanceof EntityView ||
                        selectedNode instanceof ExternalAgent ||
                        selectedNode instanceof InfoStore ||
                        selectedNode instanceof StructuredType ||
                        isSupportedDesignPart(selectedNode) ||
                        selectedNode instanceof DesignPartViewPlaceHolder)
            {
                startDrag();
            }
        }
        
        
    }
     
}
