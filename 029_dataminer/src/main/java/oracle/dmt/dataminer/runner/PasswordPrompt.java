/*
 * Asks for a connection password through the ConnectionPromptUI calls. init reads "user" and
 * "ConnName" from the properties, getComponent builds the panel from them, getInitialFocus points
 * at the password field, and commit writes "password" and "user" back. Calls must follow that
 * order: the panel is created only in getComponent, and init must run before it for the panel to
 * show the user and connection name. The nested panel lays out an instruction label, a username
 * field and a password field, then replaces its built-in English texts with resource strings.
 */
package oracle.dmt.dataminer.runner;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import oracle.bali.ewt.help.HelpUtils;
import oracle.dbtools.raptor.dialogs.conn.ConnectionPromptUI;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.panels.TraversalException;

public class PasswordPrompt implements ConnectionPromptUI
{

    // Prompter variables
    private String usernameValue;
    /**
     * Both values are set by init and only passed on to the panel created in getComponent.
     */
    private String connName;
    // UI helper panel instance
    private PasswordPromptUI ui;


    public PasswordPrompt()
    {
        super();
    }

    /**
     * Reads the fields as they are now, so an edited username replaces the original "user" value,
     * and the password char array becomes a String under "password".
     */
    public void commit(Properties props) throws TraversalException
    {
        // Get values from UI
        String passwordValue = new String(ui.getPassword());
        String userNameVal = ui.getUsername();
        // Put values into Properties
        props.put("password", passwordValue);
        props.put("user", userNameVal);
    }

    /**
     * A missing key leaves the matching field null, and a non-String value fails the cast.
     */
    public void init(Properties props)
    {
        // Set values from Properties
        this.usernameValue = (String) props.get("user");
        this.connName = (String) props.get("ConnName");
    }

    /**
     * Every call builds a new panel and replaces ui, so commit and getInitialFocus use the latest
     * one.
     */
    public Component getComponent()
    {
        // Launch new UI Panel
        ui = new PasswordPromptUI(usernameValue, connName);
        return ui;
    }

    public Component getInitialFocus()
    {
        return ui.getPasswordField();
    }

    /**
     * The constructor runs initComponents before initRes because initRes sets text on the
     * components that initComponents creates.
     */
    public static class PasswordPromptUI extends JPanel
    {
        private String username;
        private String connName;

        /** Creates the password prompt panel */
        public PasswordPromptUI(String username, String connName)
        {
            this.username = username;
            this.connName = connName;

            // Init UI Components
            initComponents();
            // Init language based values
            initRes();
        }

        /** Creates the components and lays them out. */
        private void initComponents()
        {

            // The texts set below, including the password field placeholder, are overwritten by
            // initRes.
            usernameLabel = new JLabel();
            passwordLabel = new JLabel();
            instructionsLabel = new JLabel();
            usernameEdit = new JTextField();
            passwordEdit = new JPasswordField();

            usernameLabel.setText("Username:");

            passwordLabel.setText("Password:");

            instructionsLabel.setText("Workflow Jobs monitor is attempting to connect.");

            usernameEdit.addActionListener(new ActionListener()
            {
                            public void actionPerformed(ActionEvent evt)
                            {
                                usernameEditActionPerformed(evt);
                            }
                        });

            passwordEdit.setText("jPasswordField1");

            // Horizontally there are two rows: the instructions with a 20-pixel right gap, then a
            // label column beside a field column whose fields prefer 335 pixels and can stretch.
            // Vertically there are the instructions (preferred height 25), an unrelated gap, then
            // the username and password rows, each aligned on its baseline.
            GroupLayout layout = new GroupLayout(this);
            setLayout(layout);
            layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                          .addGroup(layout.createSequentialGroup().addComponent(instructionsLabel, GroupLayout.DEFAULT_SIZE, 371,
                                                                                        Short.MAX_VALUE).addGap(20,
                                                                                                                20, 20))
                                          .addGroup(layout.createSequentialGroup()
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(usernameLabel)
                                                                          .addComponent(passwordLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(passwordEdit,
                                                                                                                                          GroupLayout.DEFAULT_SIZE,
                                                                                                                                          335,
                                                                                                                                          Short.MAX_VALUE).addComponent(usernameEdit,
                                                                                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                        335,
                                                                                                                                                                        Short.MAX_VALUE))));
            layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(instructionsLabel, GroupLayout.DEFAULT_SIZE, 25,
                                                                                                                   Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                             .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(usernameLabel)
                                                               .addComponent(usernameEdit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                             GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                             .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                               .addComponent(passwordEdit, GroupLayout.PREFERRED_SIZE,
                                                                             GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                               .addComponent(passwordLabel)).addContainerGap()));
        }

        /**
         * Empty, so pressing Enter in the username field does nothing beyond the listener call.
         */
        private void usernameEditActionPerformed(ActionEvent evt)
        {
        }

        private void initRes()
        {
            // MessageFormat puts connName into the pattern's first argument.
            String instructionsStr = MessageFormat.format(RunManagerLrb.get("PROMPT_PWD_INSTRUCTIONS"), connName);

            Map<String, JLabel> labelMap = new HashMap<String, JLabel>();
            // Keys are the texts and values the labels they go on; wrapping in html makes the
            // label render the text as HTML, which lets it wrap.
            labelMap.put("<html>" + instructionsStr + "</html>", instructionsLabel);
            labelMap.put(RunManagerLrb.get("PROMPT_USERNAME"), usernameLabel);
            labelMap.put(RunManagerLrb.get("PROMPT_PWD"), passwordLabel);
            UIResourceHelper.setComponentText(labelMap);

            // The field starts with the username from init, and the password field starts empty.
            usernameEdit.setText(username);
            passwordEdit.setText("");

            // Setup context sensitive help
            HelpUtils.setHelpID(this, "dm_runmgr_password");
        }

        public char[] getPassword()
        {
            return passwordEdit.getPassword();
        }

        public String getUsername()
        {
            return usernameEdit.getText();
        }

        public JPasswordField getPasswordField()
        {
            return passwordEdit;
        }

        /**
         * Package-private components, all created in initComponents.
         */
        JLabel instructionsLabel;
        JPasswordField passwordEdit;
        JLabel passwordLabel;
        JTextField usernameEdit;
        JLabel usernameLabel;

    }
}
