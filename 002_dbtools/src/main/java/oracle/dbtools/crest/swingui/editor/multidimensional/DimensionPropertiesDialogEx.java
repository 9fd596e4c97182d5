/*
 * Builds the property dialog for a dimension. It has a general page with two check boxes,
 * read-only tables of hierarchies, levels and slowly changing attributes, an editable table of
 * permanent calculated members, and the inherited pages. Each table page is created lazily by its
 * getter, which also creates the list behind its table model, so the pages must exist before
 * initProperties fills those lists from the dimension. initProperties copies the model into
 * widgets and lists. setProperties commits open cell edits and writes the name, texts, flags,
 * calculated members and dynamic properties back, while hierarchies and levels are edited through
 * each object's own property dialog, opened from their rows.
 */
package oracle.dbtools.crest.swingui.editor.multidimensional;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Dimension.PermanentCalcMember;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.SlowChangingAttribute;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

public class DimensionPropertiesDialogEx extends MultidimensionalObjectPropertiesDialog {
    
    /**
     * Set by initProperties only when the edited object is a Dimension; setProperties and
     * getSCHAElements read it afterwards.
     */
    private Dimension dimension;
    
    private JCheckBox chNatKeys;
    private JCheckBox chTimeDimension;
    
    //hierarchies
    private JPanel pnHierarchies;
    private JTable hTable;
    /**
     * Untyped lists backing the table models; each one is created together with its table in the
     * page getter, and the models read rows from it by index.
     */
    private List hList;
    
    //levels
    private JPanel pnLevels;
    private JTable lTable;
    private List lList;
    
    //SCHA
    private JPanel pnSCA;
    private JTable sTable;
    /**
     * Holds SCHAElement rows, rebuilt by updateList from the dimension's levels.
     */
    private List sList;
    
    //Permanent Calc Members
    private JPanel pnCalcMembers;
    private JTable pcmTable;
    /**
     * Working copy of the calculated members; additions and removals stay here until setProperties
     * replaces the dimension's list with its contents.
     */
    private List permanentCMList;

    public DimensionPropertiesDialogEx(ApplicationView main, DesignObject dobj) {
        super(main,dobj);
        // Creates the two check boxes at construction, so they exist when initProperties sets
        // them.
        initGeneral();
    }

    public String getCaption() {
        return Messages.getString("DimensionPropertiesDialogEx.DimensionProperties"); //$NON-NLS-1$
    }

    public void initProperties(DesignObject dobj) {
        // general
        if (dobj instanceof Dimension){
            dimension = (Dimension)dobj;
            initDefaults(false);
            taDescription.setText(dimension.getDescription());
            chNatKeys.setSelected(dimension.isUseNaturalKeys());
            chTimeDimension.setSelected(dimension.isTimeDimension());
            
            // hierarchies
            for (Iterator itr = dimension.getHierarchies().iterator(); itr.hasNext();){
                hList.add(itr.next());
            }
            
            //levels
            lList.addAll(dimension.getAllLevels());
            // Rebuilds the slowly-changing-attribute rows from the levels just listed; needs the
            // sList and sTable that getSCAPanel creates.
            updateList();
            
            //permanent CMs
            permanentCMList.addAll(dimension.getPermanentCalcMembers());
            //oracle names
            initOracleNames();
            //responsible parties
            initResponsibleParties();
           
            //documents
            initDocuments();
            
            //dynamic properties
            dynamicPropertiesList.clear();
            // The list was cleared just above, so each call shows exactly the dimension's current
            // properties as editable name/value rows.
            for (Iterator iterator = dimension.getPropertyNames(); iterator.hasNext();) {
                String name = (String) iterator.next();
                String value = dimension.getProperty(name);
                DynamicProperty dp = new DynamicProperty(name, value);
                dynamicPropertiesList.add(dp);
            }
            // Forces the table to redraw from the refilled list.
            dynamicPropertiesTable.updateUI();
        }
    }
    
    protected void setProperties() {
        
        // A cell still open in the editor has not yet reached its PermanentCalcMember; stopping
        // the edit commits the typed value before the list is copied below.
        int col = pcmTable.getEditingColumn(); 
        int row = pcmTable.getEditingRow(); 
        if (row>=0 && col>=0) {
            TableCellEditor editor = pcmTable.getCellEditor(row, col);
            editor.stopCellEditing();
        }
        
        dimension.setName(tfName.getText());
        dimension.setComment(taComments.getText());
        dimension.setNotes(taNotes.getText());
        dimension.setDescription(taDescription.getText());
        dimension.setTimeDimension(chTimeDimension.isSelected());
        dimension.setUseNaturalKeys(chNatKeys.isSelected());
        
        // Replaces the contents of the list the dimension returns, so both the dialog's additions
        // and its removals take effect in one step.
        dimension.getPermanentCalcMembers().clear();
        dimension.getPermanentCalcMembers().addAll(permanentCMList);
            
        setOracleNames();
        setResponsibleParties();
        setDocuments();
        // Rebuilds the attribute rows so they match the dimension's levels as they stand after the
        // writes above.
        updateList();
        
        // Commits any open edit in the dynamic properties table first, so the last typed name or
        // value is included.
        stopCellEditing(dynamicPropertiesTable);
        // Clearing first means properties deleted from the table are also dropped from the
        // dimension, not just left unchanged.
        dimension.clearProperties();
        for (Iterator iterator = dynamicPropertiesList.iterator(); iterator.hasNext();) {
            DynamicProperty dp = (DynamicProperty) iterator.next();
            dimension.setProperty(dp.getName(), dp.getValue());
        }
        
    }

    // trees
    protected void initTree(DefaultMutableTreeNode top) {
        // Pages are added in this order; the table-page getters create their panels and backing
        // lists on first call.
        addToTree(top, getGeneralPanel());
        addToTree(top, getHierarchiesPanel());
        addToTree(top, getLevelsPanel());
        addToTree(top, getSCAPanel());
        addToTree(top, getCalcMembersPanel());
        addToTree(top, getOracleNamesPanel());
        addToTree(top, getCommentsPanel());
        addToTree(top, getNotesPanel());
        addToTree(top, getDescriptionPanel());
        addToTree(top, getResPartiesPanel());
        addToTree(top, getDocumentsPanel());
        addToTree(top, getDynamicPropertiesPanel());
        addToTree(top, getSummaryPanel());
    }

    protected String getHelpIndex() {
        return "DIMENSION_PROPERTIES_DIALOG"; //$NON-NLS-1$
    }
    
    private void initGeneral (){
        // use nautral keys
        JLabel lNatKeys = new JLabel(LB_USE_NATURAL_KEYS);
        // Label and check box share the default size so this row aligns with the other general
        // rows.
        lNatKeys.setPreferredSize(getDefaultSize());
        chNatKeys= new JCheckBox();
        chNatKeys.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lNatKeys,chNatKeys));
        // time dimension
        JLabel lTimeDim = new JLabel(LB_TIME_DIMENSION);
        lTimeDim.setPreferredSize(getDefaultSize());
        chTimeDimension= new JCheckBox();
        chTimeDimension.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lTimeDim,chTimeDimension));
    }
    
    protected JPanel getHierarchiesPanel (){
        // Built once; later calls return the same panel and keep the same hList and hTable.
        if (pnHierarchies == null){
            pnHierarchies = createPage(Messages.getString("DimensionPropertiesDialogEx.Hierarchies")); //$NON-NLS-1$
            
            hList = new ArrayList();
            hTable = new JTable(new HierarchyTableModel());
            hTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // A double-click opens the selected hierarchy's own property dialog; this dialog never
            // edits hierarchies directly.
            hTable.addMouseListener(new MouseAdapter() {@Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2){
                        int selRow = hTable.getSelectedRow();
                        // Guards against no selection (-1) and against a selected index past the
                        // end of the list.
                        if (selRow != -1 && hList.size() > 0 && (selRow < hList.size())){
                            Object comp = hList.get(selRow);
                            ((Hierarchy)comp).showPropertyDialog();
                        }
                    }
                }
            });
            
            JScrollPane scrollPane = new JScrollPane(hTable);
            
            JPanel toolsPn = new JPanel(new GridLayout(1,2));
            GUIConfiguration conf = GUIConfiguration.getInstance();
            
            // The toolbar button does the same as a double-click, for users who select a row
            // first.
            JButton btnProperties = new JButton(conf.getIcon("EDIT_ICON",getPreferredIconSize()));//$NON-NLS-1$
            btnProperties.setToolTipText(BTN_PROPERTIES);
            btnProperties.addActionListener(new ActionListener() {@Override
                public void actionPerformed(ActionEvent e) {
                    int selRow = hTable.getSelectedRow();
                    if (selRow != -1 && hList.size() > 0 && (selRow < hList.size())){
                        Object comp = hList.get(selRow);
                        ((Hierarchy)comp).showPropertyDialog();
                    }
                }
            });
            JToolBar tbInit = new JToolBar(JToolBar.HORIZONTAL);
            tbInit.setFloatable(false);
            tbInit.add(btnProperties);
            toolsPn.add(tbInit);
            
            JPanel mainPane = new JPanel(new BorderLayout());
            mainPane.add(toolsPn,BorderLayout.NORTH);
            mainPane.add(scrollPane);
            
            pnHierarchies.add(mainPane);
        }
        return pnHierarchies;
    } 
    
    protected JPanel getLevelsPanel (){
        // Same lazy pattern as the hierarchies page, over the dimension's levels; a double-click
        // or the button opens the selected level's dialog.
        if (pnLevels == null){
            pnLevels = createPage(Messages.getString("DimensionPropertiesDialogEx.Levels")); //$NON-NLS-1$
            
            lList = new ArrayList();
            lTable = new JTable(new LevelTableModel());
            lTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            lTable.addMouseListener(new MouseAdapter() {@Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2){
                        int selRow = lTable.getSelectedRow();
                        if (selRow != -1 && lList.size() > 0 && (selRow < lList.size())){
                            Object comp = lList.get(selRow);
                            ((Level)comp).showPropertyDialog();
                        }
                    }
                }
            });
            JScrollPane scrollPane = new JScrollPane(lTable);
            
            JPanel toolsPn = new JPanel(new GridLayout(1,2));
            GUIConfiguration conf = GUIConfiguration.getInstance();
            
            JButton btnProperties = new JButton(conf.getIcon("EDIT_ICON",getPreferredIconSize()));//$NON-NLS-1$
            btnProperties.setToolTipText(BTN_PROPERTIES);
            btnProperties.addActionListener(new ActionListener() {@Override
                public void actionPerformed(ActionEvent e) {
                    int selRow = lTable.getSelectedRow();
                    if (selRow != -1 && lList.size() > 0 && (selRow < lList.size())){
                        Object comp = lList.get(selRow);
                        ((Level)comp).showPropertyDialog();
                    }
                }
            });
            JToolBar tbInit = new JToolBar(JToolBar.HORIZONTAL);
            tbInit.setFloatable(false);
            tbInit.add(btnProperties);
            toolsPn.add(tbInit);
            
            JPanel mainPane = new JPanel(new BorderLayout());
            mainPane.add(toolsPn,BorderLayout.NORTH);
            mainPane.add(scrollPane);
            
            pnLevels.add(mainPane);
        }
        return pnLevels;
    }
    
    /**
     * Requires getSCAPanel to have run, since it creates sList and sTable; the field list is
     * cleared and refilled rather than replaced, so the table model keeps pointing at it.
     */
    private void updateList() {
        sList.clear();
        sList.addAll(getSCHAElements());
        sTable.updateUI();
    }
    
    /**
     * Flattens every level's slowly changing attributes into rows, skipping any whose type equals
     * the first entry of SlowChangingAttribute.TYPES, ignoring case. For example, a level with
     * three attributes, one of that first type, yields two rows in the attributes' order; levels
     * follow the order of getAllLevels.
     */
    private List getSCHAElements() {
        // This local list shadows the field of the same name; updateList copies it into the field.
        List<SCHAElement> sList = new ArrayList<SCHAElement>();
        List<Level> levels = dimension.getAllLevels();
        for (Level level : levels) {
            int count = level.getSlowChangingAttributes().size();
            for (int i=0; i<count; i++) {
                SlowChangingAttribute scha = (SlowChangingAttribute) level.getSlowChangingAttributes().get(i);
                if (!SlowChangingAttribute.TYPES[0].equalsIgnoreCase(scha.getType())) {
                    sList.add(new SCHAElement(level, scha));
                }
            }
        }
        return sList;
    }
    
    protected JPanel getSCAPanel (){
        if (pnSCA == null){
            pnSCA = createPage(Messages.getString("DimensionPropertiesDialogEx.SlowChangingAttributes")); //$NON-NLS-1$
            
            sList = new ArrayList();
            sTable = new JTable(new SCATableModel());
            sTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Widens the attribute column, which shows long names.
            sTable.getColumnModel().getColumn(1).setPreferredWidth(200);
            sTable.addMouseListener(new MouseAdapter() {@Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2){
                        // A double-click opens the dialog of the level that owns the attribute,
                        // since the attribute has no dialog of its own here.
                        int selRow = sTable.getSelectedRow();
                        if (selRow != -1 && sList.size() > 0 && (selRow < sList.size())){
                            ((SCHAElement)sList.get(selRow)).getLevel().showPropertyDialog();
                        }
                    }
                }
            });
            JScrollPane scrollPane = new JScrollPane(sTable);
            
            JPanel toolsPn = new JPanel(new GridLayout(1,2));
            GUIConfiguration conf = GUIConfiguration.getInstance();
            
            JButton btnProperties = new JButton(conf.getIcon("EDIT_ICON",getPreferredIconSize()));//$NON-NLS-1$
            btnProperties.setToolTipText(BTN_PROPERTIES);
            btnProperties.addActionListener(new ActionListener() {@Override
                public void actionPerformed(ActionEvent e) {
                    int selRow = sTable.getSelectedRow();
                    if (selRow != -1 && sList.size() > 0 && (selRow < sList.size())){
                        ((SCHAElement)sList.get(selRow)).getLevel().showPropertyDialog();
                    }
                }
            });
            JToolBar tbInit = new JToolBar(JToolBar.HORIZONTAL);
            tbInit.setFloatable(false);
            tbInit.add(btnProperties);
            toolsPn.add(tbInit);
            
            JPanel mainPane = new JPanel(new BorderLayout());
            mainPane.add(toolsPn,BorderLayout.NORTH);
            mainPane.add(scrollPane);
            
            pnSCA.add(mainPane);
        }
        return pnSCA;
    }

    protected JPanel getCalcMembersPanel (){
        if (pnCalcMembers == null){
            pnCalcMembers = createPage(Messages.getString("DimensionPropertiesDialogEx.CalculatedMembers")); //$NON-NLS-1$
            
            // Created with the page, so the page must exist before initProperties copies the
            // dimension's members in.
            permanentCMList = new ArrayList();
            pcmTable = new JTable(new PermanentCalcMemberTableModel());
            pcmTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            pcmTable.addMouseListener(new MouseAdapter() {@Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2){
                        int selRow = pcmTable.getSelectedRow();
                        if (selRow > -1 && permanentCMList.size() > 0 && (selRow < permanentCMList.size())){
                        }
                    }
                }
            });
            JScrollPane scrollPane = new JScrollPane(pcmTable);
            
            JPanel toolsPn = new JPanel(new GridLayout(1,2));
            GUIConfiguration conf = GUIConfiguration.getInstance();
            // Add and remove buttons exist only in an editable dialog; otherwise the toolbar panel
            // stays empty and the table is read-only.
            if (isEditable()){
                JButton btnAdd = new JButton(conf.getIcon("ADD_ICON",getPreferredIconSize()));//$NON-NLS-1$
                btnAdd.setToolTipText(BTN_ADD);
                btnAdd.addActionListener(new ActionListener(){@Override
                    public void actionPerformed(ActionEvent e) {
                        // Picks a name not yet used in the working list, for example PCM_0 when
                        // the list is empty.
                        String name = generatePCMName("PCM_", permanentCMList); //$NON-NLS-1$
                        // Creates the member as an inner-class instance tied to this dimension; it
                        // stays in the working list until setProperties copies it over.
                        PermanentCalcMember item = dimension.new PermanentCalcMember(name);
                        permanentCMList.add(item);
                        pcmTable.updateUI();
                    }
                });
                
                JButton btnRemove = new JButton(conf.getIcon("REMOVE_ICON",getPreferredIconSize()));//$NON-NLS-1$
                btnRemove.setToolTipText(BTN_REMOVE);
                btnRemove.addActionListener(new ActionListener(){@Override
                    public void actionPerformed(ActionEvent e) {
                        int selRow = pcmTable.getSelectedRow();
                        if (selRow != -1 && permanentCMList.size() > 0 && (selRow < permanentCMList.size())){
                            // Removes from the working list only; the dimension loses the member
                            // when setProperties replaces its list.
                            permanentCMList.remove(selRow);
                            pcmTable.updateUI();
                        }
                    }
                });
                JToolBar tbInit = new JToolBar(JToolBar.HORIZONTAL);
                tbInit.setFloatable(false);
                tbInit.add(btnAdd);
                tbInit.add(btnRemove);
                toolsPn.add(tbInit);
            }
            JPanel mainPane = new JPanel(new BorderLayout());
            mainPane.add(toolsPn,BorderLayout.NORTH);
            mainPane.add(scrollPane);
            
            pnCalcMembers.add(mainPane);
        }
        return pnCalcMembers;
    }
    
    /**
     * Tries the prefix plus a counter that starts at the list size, raising it until no member's
     * name matches, ignoring case. With members PCM_0 and PCM_2 the size 2 gives PCM_2, which
     * matches, so it tries PCM_3, finds no match and returns it; an empty list returns PCM_0 at
     * once.
     */
    private String generatePCMName(String prefix,List list){
        int count = list.size();
        String pcmName = prefix+String.valueOf(count);
        boolean isInList = true;
        while(isInList){
            isInList = false;
            for(int i=0; i<list.size();i++){
                // The candidate is rebuilt before each comparison, so the returned name is the
                // last one checked; count is raised only after a pass ends.
                pcmName = prefix+String.valueOf(count);
                PermanentCalcMember pcm = (PermanentCalcMember)list.get(i);
                if (pcmName.equalsIgnoreCase(pcm.getName())){
                    isInList = true;
                    break;
                }
            }
            count++;
        }
        return pcmName;
    }
    
    /**
     * Commits any open cell edit so its value reaches the model; does nothing when no cell is
     * being edited, where both indexes are -1.
     */
    private static void stopCellEditing(JTable tbSource){
        int col = tbSource.getEditingColumn();
        int row = tbSource.getEditingRow();
        if (col>-1 && row>-1) {
            TableCellEditor editor = tbSource.getCellEditor(row, col);
            editor.stopCellEditing();
        }
    }
    
    /**
     ***************************************************************************
     *   <code>PermanentCalcMemberTableModel</code> is a table model for
     *   permanent calculated members.
     ***************************************************************************
     */

    private class PermanentCalcMemberTableModel extends AbstractTableModel {

        /**
         * Two columns: name and expression.
         */
        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return permanentCMList.size();
        }

        @Override
        public String getColumnName(int column) {
            if (column == 0) {
                return Messages.getString("DimensionPropertiesDialogEx.Name"); //$NON-NLS-1$
            } else if (column == 1) {
                return Messages.getString("DimensionPropertiesDialogEx.Expression"); //$NON-NLS-1$
            } else {
                return ""; //$NON-NLS-1$
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Every cell is editable exactly when the dialog is editable.
            return isEditable();
        }

        @SuppressWarnings("unchecked")
        @Override
        public Class getColumnClass(int columnIndex) {
            // Uses the class of row 0's value for the whole column, so the first member's value
            // types pick the renderer and editor for all rows.
            return getValueAt(0, columnIndex).getClass();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            PermanentCalcMember pcm = (PermanentCalcMember) permanentCMList.get(rowIndex);
            if (columnIndex == 0) {
                return pcm.getName();
            } else if (columnIndex == 1) {
                return pcm.getExpression();
            } else {
                // Only reached for column indexes past getColumnCount.
                return new Integer(rowIndex * columnIndex);
            }
        }

        /**
         * Writes straight into the PermanentCalcMember objects in the working list, which are the
         * objects initProperties took from the dimension's list; values come from the table editor
         * as strings.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex){
            PermanentCalcMember pcm = (PermanentCalcMember) permanentCMList.get(rowIndex);
            if (columnIndex == 0) {
                pcm.setName((String)aValue);
            } else if (columnIndex == 1) {
                pcm.setExpression((String)aValue);
            } 
        }
    }
    
    /**
     ***************************************************************************
     *   <code>SCHAElement</code> pairs a level with one of its slowly
     *   changing attributes.
     ***************************************************************************
     */
    class SCHAElement {
        private Level level;
        private SlowChangingAttribute scha;
        
        public SCHAElement (Level level, SlowChangingAttribute scha) {
            this.level = level;
            this.scha = scha;
        }
        
        public Level getLevel () { return level; }
        public SlowChangingAttribute getSlowChangingAttribute () { return scha; }
    }

    /**
     * Read-only three-column view of sList: level name, attribute long name and attribute type.
     */
    private class SCATableModel extends AbstractTableModel {
        
        public int getColumnCount() {
            return 3;
        }

        public int getRowCount() {
            return sList.size();
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
            case 0:
                return Messages.getString("DimensionPropertiesDialogEx.Level"); //$NON-NLS-1$
            case 1:
                return Messages.getString("DimensionPropertiesDialogEx.Attribute"); //$NON-NLS-1$
            case 2:
                return Messages.getString("DimensionPropertiesDialogEx.Type"); //$NON-NLS-1$
            default:
                return ""; //$NON-NLS-1$
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Read-only; changes to these attributes go through the owning level's dialog.
            return false;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Class getColumnClass(int columnIndex) {
            // Uses the class of row 0's value for the column, as the other models here do.
            return getValueAt(0, columnIndex).getClass();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            SCHAElement scha =  (SCHAElement) sList.get(rowIndex);
            switch (columnIndex) {
            case 0:
                return scha.getLevel().getName();
            case 1:
                // Shows the long name of the attribute that this slowly changing entry refers to.
                return scha.getSlowChangingAttribute().getAttribute().getLongName();
            case 2:
                return scha.getSlowChangingAttribute().getType();
            default:
                // Only reached for column indexes past the three defined columns.
                return new Integer(rowIndex* columnIndex);
            }
        }

    }
    
    /**
     ***************************************************************************
     *   <code>LevelTableModel</code> is a table model for levels.
     ***************************************************************************
     */

    private class LevelTableModel extends AbstractTableModel {

       
        /**
         * A single column of level names, read from lList.
         */
        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return lList.size();
        
        }

        @Override
        public String getColumnName(int column) {
            if (column == 0) {
                return Messages.getString("DimensionPropertiesDialogEx.Levels"); //$NON-NLS-1$
            }
            return ""; //$NON-NLS-1$
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Read-only; levels are edited through their own dialogs opened from this page.
            return false;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            Level level =  (Level) lList.get(rowIndex);
            if (columnIndex == 0) {
                return level.getName();
            } else {
                return new Integer(rowIndex * columnIndex);
            }
        }

    }
    
    /**
     ***************************************************************************
     *   <code>HierarchyTableModel</code> is a table model for hierarchies.
     ***************************************************************************
     */

    private class HierarchyTableModel extends AbstractTableModel {

        /**
         * A single column of hierarchy names, read from hList.
         */
        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return hList.size();
        }

        // Messages for header names.

        @Override
        public String getColumnName(int column) {
            if (column == 0) {
                return Messages.getString("DimensionPropertiesDialogEx.Hierarchies"); //$NON-NLS-1$
            }
            return ""; //$NON-NLS-1$
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Read-only; hierarchies are edited through their own dialogs opened from this page.
            return false;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Class getColumnClass(int columnIndex) {
            // Uses the class of row 0's value, the hierarchy name, for the column.
            return getValueAt(0, columnIndex).getClass();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            Hierarchy hierarchy = (Hierarchy) hList.get(rowIndex);
            if (columnIndex == 0) {
                return hierarchy.getName();
            } else {
                return new Integer(rowIndex * columnIndex);
            }
        }
    }
}
