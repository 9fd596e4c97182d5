/*
 * Edits a SQL Server stored procedure's name, owner, body and comment, and shows its database
 * read-only. The constructor keeps the object as `proc` and ends with initProperties.
 * initProperties fills the widgets that initGeneralView builds (database field, owner combo, body
 * area) and lists the database's users as possible owners. setProperties copies the widgets back
 * onto the procedure.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.StoredProcedureSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * extended StoredProcedure property dialog.
 *
 */
@SuppressWarnings("serial")
public class StoredProcedurePropertyDialogSqlServer extends AbstractSqlServerPropertyDialog
{
   
    /**
     * Cast from the constructor's object; read by initProperties, written by setProperties unless
     * null.
     */
    private StoredProcedureSqlServer proc;

    /**
     * the owner combo box.
     */
    private JComboBox cbOwner;
    
    /**
     * database field.
     */
    private JTextField tfDatabase;
    
    /**
     * procedure body.
     */
    private JTextArea bodyArea;

    /**
     * 
     * @param view the view.
     * @param design the design.
     * @param object to edit.
     */
    public StoredProcedurePropertyDialogSqlServer(ApplicationView view, StorageDesign design, StorageObject object)
    {
        super(view, design, object);
        /*
         * init ui.
         */
        proc = (StoredProcedureSqlServer) object;
        // `proc` is already set above, since initProperties at the end reads it.
        setHeight(300);
        initCommentsView();

        pack();
        CommonUtil.centerOnScreen(this);
        /*
         * load data.
         */
        initProperties();
    }

    @Override
	public String getCaption() {
		return Messages.getString("StoredProcedurePropertyDialogSqlServer.StoredProcedureProperties"); //$NON-NLS-1$
	}

	@Override
    protected void initGeneralView(){
    	// Adds the database, owner and body rows below the inherited rows, in that order.
    	super.initGeneralView();
    	initDatabase();
    	initOwner();
        initBody();
    }

    /**
     * init database.
     * 
     */
    private void initDatabase()
    {
        JLabel lbDatabase = new JLabel(Messages.getString("StoredProcedurePropertyDialogSqlServer.Database")); //$NON-NLS-1$
        general.add(lbDatabase);
        tfDatabase = new JTextField("", 26); //$NON-NLS-1$
        // Display only: initProperties fills it, and setProperties never writes a database back.
        tfDatabase.setEnabled(false);
        general.add(tfDatabase);
        setLabelConstraints(lbDatabase, 50);
        setObjectConstraints(tfDatabase, 50);
    }
    
    /**
     * init Owner.
     * 
     */
    private void initOwner()
    {
        JLabel lbOwner = new JLabel(Messages.getString("StoredProcedurePropertyDialogSqlServer.Owner")); //$NON-NLS-1$
        general.add(lbOwner);
        cbOwner = new JComboBox<Object>();
        setBG(cbOwner);
        // Matches the name field's preferred size.
        cbOwner.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOwner);
        setLabelConstraints(lbOwner, 80);
        setObjectConstraints(cbOwner, 80);
    }

    /**
     * initialize and setup body area.
     * 
     */
    private void initBody()
    {
        JLabel lbText = new JLabel(Messages.getString("StoredProcedurePropertyDialogSqlServer.Body")); //$NON-NLS-1$
    	general.add(lbText);
        setLabelConstraints(lbText, 110);
        bodyArea = new JTextArea();
        JScrollPane commentScrollPane = new JScrollPane(bodyArea);
        // The body's scroll pane is given a 395 by 130 preferred size and a raised etched border.
        commentScrollPane.setPreferredSize(new Dimension(395, 130));
        commentScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        bodyArea.setLineWrap(true);
        general.add(commentScrollPane);
        setObjectConstraints(commentScrollPane, 10, 130);
    }

    @Override
    public void initProperties()
    {
        initCaption(proc.getName());
        tfName.setText(proc.getName());
        /*
         * users to owner cb.
         */
        for (int i = 0; i < proc.getDatabase().getUsers().toArray().length; i++)
        {
            // Walks the users by index over their array form, adding each one except those named
            // guest in any letter case, in the order the array gives.
            UserSqlServer user = (UserSqlServer) proc.getDatabase().getUsers().toArray()[i];
            if (!user.getName().equalsIgnoreCase("GUEST")) //$NON-NLS-1$ the guest user is not offered as owner.
            {
                cbOwner.addItem(user);
            }
        }
        // Shows the name of the procedure's own database; the owner choices above come from that
        // same database.
        tfDatabase.setText(proc.getDatabase().getName());
        // If the stored owner is not among the added users, the combo keeps the first user it
        // received.
        cbOwner.setSelectedItem(proc.getOwner());
        bodyArea.setText(proc.getBody());
        getCommentsList().insert(proc.getComment(), 0);
    }

    @Override
    protected void setProperties()
    {
        // Writes the name, owner, body and comment; the database is left as it was.
        if (proc != null)            {
            proc.setName(tfName.getText());
            proc.setOwner((UserSqlServer) cbOwner.getSelectedItem());
            proc.setBody(bodyArea.getText());
            proc.setComment(getCommentsList().getText());
        }
    }
    
}
