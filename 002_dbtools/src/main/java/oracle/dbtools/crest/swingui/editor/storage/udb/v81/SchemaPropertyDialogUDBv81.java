/*
 * Property dialog for a UDB v8.1 schema. It edits the schema's name, its owner and two comment
 * texts, and lists in three tabs the tables, views and indexes the storage design places in this
 * schema. addTabs creates the empty list models, and initProperties fills them by comparing each
 * object's schema with this one by reference. Double-clicking an entry opens that object's
 * property dialog. setProperties copies the name, the owner chosen in the combo box and both
 * comments back to the schema.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb.v81;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.v81.IndexProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.OwnerUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.SchemaUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableViewProxyUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.udb.AbstractUDBPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.udb.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class SchemaPropertyDialogUDBv81 extends AbstractUDBPropertyDialog {
    /**
     * The schema being edited, cast from the constructor's object argument; any other
     * StorageObject type makes that cast throw ClassCastException.
     */
    private SchemaUDBv81 schema;
    /**
     * Lists the design's owners. Whatever is selected here is written back as the schema's owner.
     */
    private JComboBox cbOwner;
    private JPanel tables;
    private DefaultListModel tableListModel;
    private JList tableList;
    private JPanel views;
    private DefaultListModel viewListModel;
    private JList viewList;
    private JPanel indexes;
    private DefaultListModel indexListModel;
    private JList indexList;

    public SchemaPropertyDialogUDBv81(ApplicationView view, StorageDesign design, StorageObject object) {
        super(view, design, object);
        schema = (SchemaUDBv81) object;
        setHeight(130);
        initCommentsView(30);
        // Besides the general comment, this dialog has a second text area for the comment kept in
        // the RDBMS.
        initCommentsInRDBMS(30);
        pack();
        CommonUtil.centerOnScreen(this);
        // Runs after the lists, the combo box and both comment areas are built, because it fills
        // all of them.
        initProperties();
    }
    
    @Override
    public String getCaption() {
        return Messages.getString("SchemaPropertyDialogUDBv81.SchemaProperties");
    }

    protected void initGeneralView() {
        super.initGeneralView();
        initOwner();
    }

    /**
     * Adds a labelled owner combo box to the general panel.
     */
    private void initOwner() {
        JLabel label = new JLabel(Messages.getString("SchemaPropertyDialogUDBv81.Owner"));
        general.add(label);
        cbOwner = new JComboBox();
        setBG(cbOwner);
        // Without a storage design the combo box stays unfilled, so setProperties finds no
        // OwnerUDBv81 selected and sets the owner to null.
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getOwnerSet().toArray(), cbOwner);
        }
        // Copying tfName's preferred size keeps the two fields the same width. It also means
        // tfName must already exist when this runs, which is why super.initGeneralView is called
        // first.
        cbOwner.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOwner);
        setLabelConstraints(label, 50);
        setObjectConstraints(cbOwner, 50);
    }

    /**
     * The call order fixes the tab order: tables, views, indexes. Each step creates the list model
     * that initProperties later fills.
     */
    protected void addTabs() {
        initTablesView();
        initViewsView();
        initIndexesView();
    }

    private void initTablesView() {
        tables = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("SchemaPropertyDialogUDBv81.Tables"), tables);
        initTables();
    }

    /**
     * Puts an empty list in a fixed-size etched scroll pane with a double-click listener. The
     * views and indexes tabs below repeat this pattern.
     */
    private void initTables() {
        tableListModel = new DefaultListModel();
        tableList = new JList(tableListModel);
        tableList.addMouseListener(new TableListMouseListener());
        JScrollPane scrollPane = new JScrollPane(tableList);
        scrollPane.setPreferredSize(new Dimension(395, 80));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(0));
        tables.add(scrollPane);
        setObjectConstraints(getTableLayout(), scrollPane, 10, 12);
    }

    protected SpringLayout getTableLayout() {
        // The cast holds only because initTablesView gives this panel a SpringLayout; the view and
        // index layout getters rely on the same rule.
        return (SpringLayout) tables.getLayout();
    }

    private void initViewsView() {
        views = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("SchemaPropertyDialogUDBv81.Views"), views);
        initViews();
    }

    private void initViews() {
        viewListModel = new DefaultListModel();
        viewList = new JList(viewListModel);
        viewList.addMouseListener(new ViewListMouseListener());
        JScrollPane scrollPane = new JScrollPane(viewList);
        scrollPane.setPreferredSize(new Dimension(395, 80));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(0));
        views.add(scrollPane);
        setObjectConstraints(getViewLayout(), scrollPane, 10, 12);
    }

    protected SpringLayout getViewLayout() {
        return (SpringLayout) views.getLayout();
    }

    private void initIndexesView() {
        indexes = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("SchemaPropertyDialogUDBv81.Indexes"), indexes);
        initIndexes();
    }

    private void initIndexes() {
        indexListModel = new DefaultListModel();
        indexList = new JList(indexListModel);
        indexList.addMouseListener(new IndexListMouseListener());
        JScrollPane scrollPane = new JScrollPane(indexList);
        scrollPane.setPreferredSize(new Dimension(395, 80));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(0));
        indexes.add(scrollPane);
        setObjectConstraints(getIndexLayout(), scrollPane, 10, 12);
    }

    protected SpringLayout getIndexLayout() {
        return (SpringLayout) indexes.getLayout();
    }

    /**
     * Lists match on schema identity alone, with no owner-based rule as in the owner dialog. A
     * table or view with a null schema therefore appears in no schema dialog.
     */
    public void initProperties() {
        initCaption(schema.getName());
        tfName.setText(schema.getName());
        cbOwner.setSelectedItem(schema.getOwner());
        
        // Each list keeps the iteration order of the design's set, and a second call would append
        // every match again.
        Object[] objs = getStorageDesign().getTableProxySet().toArray();
        for (int i = 0; i < objs.length; i++) {
            if (((TableProxyUDBv81)objs[i]).getSchema() == schema) tableListModel.addElement(objs[i]);
        }
        
        objs = getStorageDesign().getTableViewProxySet().toArray();
        for (int i = 0; i < objs.length; i++) {
            if (((TableViewProxyUDBv81)objs[i]).getSchema() == schema) viewListModel.addElement(objs[i]);
        }
        
        objs = getStorageDesign().getIndexProxySet().toArray();
        for (int i = 0; i < objs.length; i++) {
            if (((IndexProxyUDBv81)objs[i]).getSchema() == schema) indexListModel.addElement(objs[i]);
        }
        
        // Both comment areas receive their text at offset 0.
        getCommentsList().insert(schema.getComment(), 0);
        getCommentsInRDBMSList().insert(schema.getCommentInRDBMS(), 0);
    }

    /**
     * Writes back everything except when the schema is null. The name is replaced without any
     * rename flag being set.
     */
    protected void setProperties() {
        if (schema != null) {
            schema.setName(tfName.getText());
            Object obj = cbOwner.getSelectedItem();
            // Anything other than an OwnerUDBv81, including no selection at all, removes the
            // schema's owner.
            if (obj instanceof OwnerUDBv81) 
                schema.setOwner((OwnerUDBv81)obj);
            else
                schema.setOwner(null);
            schema.setComment(getCommentsList().getText());
            schema.setCommentInRDBMS(getCommentsInRDBMSList().getText());
        }
    }

    private class TableListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent event) {
            // Acts only on an exact double-click. Nothing opens when no table is selected or when
            // that table's dialog is already visible.
            if (event.getClickCount() == 2) {
                TableProxyUDBv81 table = (TableProxyUDBv81) tableList.getSelectedValue();
                if (table != null && !table.isDialogVisible()) {
                    TablePropertyDialogUDBv81 dialog = new TablePropertyDialogUDBv81(schema.getDesign().getAppView(), getStorageDesign(), table);
                    dialog.show();
                }
            }
        }
    }

    private class ViewListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent event) {
            // Same double-click rule as for tables, here opening a view dialog.
            if (event.getClickCount() == 2) {
                TableViewProxyUDBv81 view = (TableViewProxyUDBv81) viewList.getSelectedValue();
                if (view != null && !view.isDialogVisible()) {
                    TableViewPropertyDialogUDBv81 dialog = new TableViewPropertyDialogUDBv81(schema.getDesign().getAppView(), getStorageDesign(), view);
                    dialog.show();
                }
            }
        }
    }

    private class IndexListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent event) {
            // Same double-click rule, opening an index dialog for the selected index.
            if (event.getClickCount() == 2) {
                IndexProxyUDBv81 index = (IndexProxyUDBv81) indexList.getSelectedValue();
                if (index != null && !index.isDialogVisible()) {
                    IndexPropertyDialogUDBv81 dialog = new IndexPropertyDialogUDBv81(schema.getDesign().getAppView(), getStorageDesign(), index);
                    dialog.show();
                }
            }
        }
    }
}
