/*
 * A row of label, text field and browse button that edits the TNSNAMES_DIRECTORY preference.
 * Loading the class installs a provider in TNSHelper; it reads the preference from the shared
 * DBConfig and gives a File for it, or null when the value is unset or empty. onEntry fills the
 * field from the dialog's storage. onExit writes the field back trimmed and marks TNSHelper dirty.
 */
package oracle.dbtools.raptor.config;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.utils.ProvideTnsnamesDir;
import oracle.dbtools.raptor.utils.TNSHelper;
import oracle.ide.panels.TraversableContext;

/**
 * Chooses the directory whose tnsnames.ora names the network services; the choice is kept in the
 * preferences and takes precedence over the environment when the entries are read.
 */
public class TnsnamesDirChooser extends JPanel {

    private static final String KEY = "TNSNAMES_DIRECTORY"; //$NON-NLS-1$

    static {
        TNSHelper.setProvideTnsnamesDir(new ProvideTnsnamesDir() {
            public File getTnsnamesDir() {
                String dir = DBConfig.getInstance().getString(KEY);
                // An empty value counts as unset. onExit stores a cleared field as an empty
                // string, so clearing it removes the directory.
                return dir != null && dir.length() > 0 ? new File(dir) : null;
            }
        });
    }

    private final JTextField m_dir = new JTextField();

    public TnsnamesDirChooser() {
        super(new BorderLayout(5, 0));
        JButton browse = new JButton(PreferencesArb.getString(PreferencesArb.TNS_NAMES_BROWSE));
        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser(m_dir.getText());
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (chooser.showOpenDialog(TnsnamesDirChooser.this) == JFileChooser.APPROVE_OPTION) {
                    m_dir.setText(chooser.getSelectedFile().getAbsolutePath());
                }
            }
        });
        JLabel label = new JLabel(PreferencesArb.getString(PreferencesArb.TNS_NAMES_DIR_TEXT));
        label.setLabelFor(m_dir);
        add(label, BorderLayout.WEST);
        add(m_dir, BorderLayout.CENTER);
        add(browse, BorderLayout.EAST);
    }

    public void onEntry(TraversableContext context) {
        m_dir.setText(DBConfig.getInstance(context).getString(KEY));
    }

    /**
     * Keeps the directory and has the network services read again from it.
     */
    public void onExit(TraversableContext context) {
        // Trimmed so that stray spaces do not make a different path.
        DBConfig.getInstance(context).putString(KEY, m_dir.getText().trim());
        // Marked dirty so the service names are read again, using the new directory.
        TNSHelper.forceDirty();
    }
}
