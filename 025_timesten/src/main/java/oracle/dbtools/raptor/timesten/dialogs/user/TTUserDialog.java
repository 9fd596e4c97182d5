/*
 * Builds and runs the tabbed create/alter user dialog, with tabs for user details, privileges, the
 * generated SQL and the result. showDialog loads a TTUserObject for the named user, copies its
 * name, password and privileges into the panels, and passes them to a tabbed dialog helper.
 * updateUserObject copies panel values back into that object and refuses when the two password
 * fields differ. updateSQL uses it to refresh the SQL preview, and the finish action uses it
 * before running the object's SQL on an executor whose output is piped into the result tab. The
 * panels and the user object sit in static fields, so showDialog must run before updateUserObject.
 */
package oracle.dbtools.raptor.timesten.dialogs.user;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.Messages;
import oracle.dbtools.raptor.newscriptrunner.OutputRedirector;
import oracle.dbtools.raptor.newscriptrunner.ScriptExecutor;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.timesten.TimesTenUtil;
import oracle.dbtools.raptor.utils.SimpleIdeCore;
import oracle.ide.Ide;
import oracle.jdbc.OracleDriver;

public class TTUserDialog {

    /**
     * Static and shared by every instance; each showDialog call overwrites it, and the finish
     * action runs its scripts on it.
     */
    private static Connection connection;

    private static TTUserObject uo;

    private static TTUserPanel up;

    private static TTSqlPanel sp;

    private static TTResultPanel res;

    private static TTPrivilegesPanel pp;

    Runnable script = null;

    private boolean enableEdition = false;

    public TTUserDialog() {
    }

    /**
     * @param args
     * @throws Exception
     */
    public void main(String[] args) throws Exception {
        SimpleIdeCore.initIde();
        DriverManager.registerDriver(new OracleDriver());
        Connection connection = DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:1522:XE", "system", "<password>");
        connection.setAutoCommit(false);
        showDialog(connection, "SCOTT",false,ObjectActionController.getPostProcessCallback(new ObjectAction(),null));
        Ide.getMainWindow().pack();

    }
    
    /**
     * @param connection 
     * @param user 
     * @param isExternalUser 
     * @param oapp 
     * @throws Exception
     */
    public void showDialog(Connection connection,String user, boolean isExternalUser, ObjectActionController.ObjectActionPostProcess oapp) throws Exception {

    	// These fields are static despite the this. qualifier, so updateUserObject always reads
    	// the objects set by the most recent showDialog call.
    	this.connection =connection;
    	enableEdition =true;
    	this.uo = new TTUserObject(connection, user);
    	this.up = new TTUserPanel(enableEdition);
		this.up.externalUser.setEnabled(false);
		this.up.externalUser.setSelected(isExternalUser);
    	// The password fields become read-only when the connection is client/server, or when a
    	// non-null user is flagged as external; && binds tighter than ||.
    	if(TimesTenUtil.isClientServer(connection)||user !=null&&isExternalUser){
    		this.up.userPass1.setEditable(false);
    		this.up.userPass2.setEditable(false);
    	}
        this.sp = new TTSqlPanel();
        this.res = new TTResultPanel();
        this.pp = new TTPrivilegesPanel();

        this.up.userName.setText(uo.getUserName());
        // The name can be edited only when a user is being created, not when one is being altered.
        this.up.userName.setEnabled(!uo.isAlter());
        this.up.userPass1.setText(uo.getPassword());
        this.up.userPass2.setText(uo.getPassword());
        TTPrivilegesPanel.TTPrivTableTableModel m = this.pp.getTableModel();
        Map<String, TTPrivilegeObject> privs = uo.getPrivs();
        // Rows are added in the map's iteration order; the privileges table then shows them sorted
        // by name.
        Iterator<String> i = privs.keySet().iterator();
        while (i.hasNext()) {
			String key = (String) i.next();
			TTPrivilegeObject  priv = privs.get(key);
			m.addRow(key, priv.isGranted(), priv.isAdmin());
		}
        
        // Each state change this listener receives regenerates the SQL preview from the current
        // panel values.
        ChangeListener updatePanels = new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {

            	updateSQL();
            }
        };
        this.sp.addFocusListener(new FocusListener(){

			public void focusGained(FocusEvent arg0) {
				updateSQL();
			}

			public void focusLost(FocusEvent arg0) {
			}
        	
        });        
       
        JPanel[] panels = new JPanel[4] ;
        String[] titles;

        titles = new String[4];

        JPanel p = new TTUserPanel(enableEdition);
        p.setPreferredSize(new Dimension(600, 400));
        titles[0] = Messages.getString("UserDialog.6");
        panels[0] = this.up;
        titles[1] = Messages.getString("UserDialog.8");
        panels[1] = this.pp;
        titles[2] = Messages.getString("UserDialog.10");
        panels[2] = this.sp;
        titles[3] = Messages.getString("UserDialog.11");
        panels[3] = this.res;
        ActionListener finish = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            	// update object data from panel values.
            	if ( updateUserObject()){

					String statement = uo.getSql();	

            		PipedInputStream inSQL = new PipedInputStream();
            		OutputRedirector oroblinRedirector = null;
 
                    // Editing is enabled only around setText because the result pane is otherwise
                    // read-only.
                    res.getSqlPane().setEditable(true);
                    res.getSqlPane().setText("");
                    res.getSqlPane().setEditable(false);
                   	JTabbedPane tabbedPane = (JTabbedPane) res.getParent();
                    // Index 3 is the result tab in the panels array built above; the cast relies
                    // on the helper placing the panel directly inside a JTabbedPane.
                    tabbedPane.setSelectedIndex(3); // Result panel
                    ScriptExecutor scriptExecutor = new ScriptExecutor(statement, connection); 
                    ScriptRunnerContext ctx = new ScriptRunnerContext();
                    scriptExecutor.setScriptRunnerContext(ctx);
                    // The redirector reads from inSQL and writes into the result pane's current
                    // document; the executor's output is the matching PipedOutputStream, connected
                    // just below.
                    oroblinRedirector = new OutputRedirector(inSQL, res.getSqlPane().getDocument(), res.getSqlPane());
                    oroblinRedirector.setName(Messages.getString("UserDialog.14"));
                    oroblinRedirector.start();
                    try {
						scriptExecutor.setOut(new BufferedOutputStream(new PipedOutputStream(inSQL)));
					} catch (IOException e) {} 
                    scriptExecutor.start();
                    // A separate thread waits for the script so the event thread is not blocked.
                    // The post-process callback then runs on the event thread, and only when the
                    // context's sqldev.error property is not TRUE.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                scriptExecutor.join();
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                return;
                            }
                            if(!Boolean.TRUE.equals(ctx.getProperty("sqldev.error"))){
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        oapp.run();
                                    }
                                });
                            }
                        }
                    }).start();

            		} else {/* validation error stay in dialog*/}

            }
        };

        UIUtils.showPanelAsTabbedDialog2(panels, titles, Messages.getString("UserDialog.12")
               , finish, null, updatePanels);		
    }

    /**
     * Clears the preview first, so when validation fails the pane is left empty rather than
     * showing the previous SQL.
     */
    private void updateSQL() {
        this.sp._sql.setEditable(true);
        this.sp._sql.setText("");
        this.sp._sql.setEditable(false);
    	if ( updateUserObject()){
            this.sp._sql.setEditable(true);
            this.sp._sql.setText(uo.getSql());
            this.sp._sql.setEditable(false);
    		}
    }
	/**
	 * Copies the name, password and every privilege row into the user object. When the two entries
	 * differ, for example abc and abd, it shows an error and returns false. In that case the name
	 * has already been copied, but the password and privileges have not.
	 */
	public static Boolean updateUserObject() {
		uo.setUserName(up.userName.getText());
		String password1 = new String(up.userPass1.getPassword()); 
		String password2 = new String(up.userPass2.getPassword());
		if (password1.equals(password2)) {
			uo.setPassword(password1);
			List<TTPrivilegeObject> data = pp.getTableModel().getData();
			for (TTPrivilegeObject ttPrivilegeObject : data) {
				uo.updatePrivs(ttPrivilegeObject);
			}
			return true;
		}
		else {	
			JOptionPane.showMessageDialog(up, Messages.getString("UserDialog.16"), Messages.getString("UserDialog.17"), JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}
}
