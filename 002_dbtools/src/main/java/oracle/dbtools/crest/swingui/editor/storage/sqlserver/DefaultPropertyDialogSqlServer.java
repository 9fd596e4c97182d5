/*
 * Shows and edits a SQL Server default object in a property dialog. The constructor casts the
 * storage object, lays out the comment areas, packs and centres the window, then calls
 * initProperties to copy the name, database, owner, constant and both comments into the widgets.
 * initGeneralView adds the database, owner and constant rows that initProperties and setProperties
 * rely on. setProperties writes the widget values back to the object. The owner list is rebuilt
 * from child 3 of a database both in initProperties and in DBListener when the database selection
 * fires.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class DefaultPropertyDialogSqlServer extends AbstractSqlServerPropertyDialog {

	private DefaultSqlServer defaultSqlServer;
	private JComboBox cbDatabase;
	private JComboBox cbOwner;
	private JTextField tfConstant;

	public DefaultPropertyDialogSqlServer(ApplicationView view, StorageDesign design, 
			StorageObject object) {
		super(view, design, object);
		defaultSqlServer = (DefaultSqlServer)object;
		
		setHeight(180);
		initCommentsView(55);
		initCommentsInRDBMS(55);		
		pack();
		
		CommonUtil.centerOnScreen(this);
		// Runs last so that every widget exists and the layout is packed before values are loaded
		// into it.
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("DefaultPropertyDialogSqlServer.DefaultsProperties");
	}

	@Override
	protected void initGeneralView() {
		super.initGeneralView();
		initDatabase();
		initOwner();
		initConstant();
	}

	@Override
	public void initProperties() {
		initCaption(defaultSqlServer.getName());

        tfName.setText(defaultSqlServer.getName());
		// Selecting the database can fire DBListener, which fills the owner list without the GUEST
		// filter.
		cbDatabase.setSelectedItem(defaultSqlServer.getDataBase());
		
		// Clearing here throws away whatever DBListener added, so the filtered list below is the
		// only content; with no database the list stays empty.
		cbOwner.removeAllItems();
		if (defaultSqlServer.getDataBase()!=null) {
			// Child 3 of the database is cast to a collection whose entries are cast to
			// UserSqlServer; any other element type throws ClassCastException.
			StorageObjectCollection sc = (StorageObjectCollection)defaultSqlServer.getDataBase().getChild(3);
			for (Iterator iter = sc.iterator(); iter.hasNext();) {
				UserSqlServer user = (UserSqlServer)iter.next();
				// The comparison ignores case, so a user named "guest" or "Guest" is left out as
				// well.
				if(!user.getName().equalsIgnoreCase("GUEST")){
					cbOwner.addItem(user);					
				}
			}
		}
		// On this non-editable combo an owner that is not in the list, such as a GUEST user,
		// leaves the current selection as it is.
		cbOwner.setSelectedItem(defaultSqlServer.getOwner());
		tfConstant.setText(defaultSqlServer.getConstant());

		// Inserting at offset 0 puts the stored comment before any text already in the area.
		getCommentsList().insert(defaultSqlServer.getComment(), 0);
		taCommentsInRDBMS.insert(defaultSqlServer.getCommentInRDBMS(), 0);		
	}

    @Override
	protected void setProperties() {
        if (defaultSqlServer!=null) {
        	// With an empty owner list the selected item is null, so null is stored as the owner.
        	defaultSqlServer.setOwner((UserSqlServer)cbOwner.getSelectedItem());
        	defaultSqlServer.setName(tfName.getText());
        	defaultSqlServer.setDataBase((DataBaseSqlServer)cbDatabase.getSelectedItem());
        	defaultSqlServer.setConstant(tfConstant.getText());
        	
        	defaultSqlServer.setComment(getCommentsList().getText());
        	defaultSqlServer.setCommentInRDBMS(taCommentsInRDBMS.getText());
        }
	}
	
	private void initDatabase() {
		JLabel label = new JLabel(Messages.getString("DefaultPropertyDialogSqlServer.Database"));
		general.add(label);

		// The choices are an array taken from the design's database set when the dialog is built,
		// so databases added later do not appear.
		cbDatabase = new JComboBox(getStorageDesign().getDataBaseSet().toArray());
		setBG(cbDatabase);
		
		cbDatabase.setPreferredSize(tfName.getPreferredSize());
		// Disabled, so the user cannot change the database and the listener only runs on
		// selections made in code.
		cbDatabase.setEnabled(false);
		cbDatabase.addActionListener(new DBListener());
		general.add(cbDatabase);
		
		// Rows sit at offsets 50, 80 and 110, so each new row is 30 below the previous one.
		setLabelConstraints(label, 50);
		setObjectConstraints(cbDatabase, 50);
	}
	
	private void initOwner() {
		JLabel label = new JLabel(Messages.getString("DefaultPropertyDialogSqlServer.Owner"));
		general.add(label);

		cbOwner = new JComboBox();
		setBG(cbOwner);
		
		cbOwner.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOwner);
		
		setLabelConstraints(label, 80);
		setObjectConstraints(cbOwner, 80);
	}
	
	private void initConstant() {
		JLabel label = new JLabel(Messages.getString("DefaultPropertyDialogSqlServer.Constant"));
		general.add(label);

		tfConstant = new JTextField("", 26);
		general.add(tfConstant);
		
		setLabelConstraints(label, 110);		
		setObjectConstraints(tfConstant, 110);
	}	
	
	@SuppressWarnings("unchecked")
	private class DBListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			DataBaseSqlServer db = (DataBaseSqlServer)cbDatabase.getSelectedItem();			
			cbOwner.removeAllItems();			
			// no database selected: leave the owner list empty
			if (db == null) {
				return;
			}
			// Unlike initProperties, this fill keeps the GUEST user.
			StorageObjectCollection sc = (StorageObjectCollection)db.getChild(3);
			for (Iterator iter = sc.iterator(); iter.hasNext();) {
				UserSqlServer user = (UserSqlServer)iter.next();
				cbOwner.addItem(user);				
			}
		}
	}
	

}
