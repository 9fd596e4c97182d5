package oracle.dbtools.migration.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import oracle.dbtools.migration.parser.ParserFactory;
import oracle.dbtools.migration.translation.SchemaDetails;

/**
 * The source platform the scratch editor translates from, chosen on its toolbar; shared by every
 * scratch editor.
 */
public class ParserSetting extends JComboBox
{
    private static final String[] PLATFORMS = { "sqlserver", "sybase", "db2", "teradata" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    /**
     * Static, so the choice is shared by every scratch editor. It starts on the first platform.
     */
    private static String s_platform = PLATFORMS[0];

    public ParserSetting()
    {
        super(PLATFORMS);
        // A new combo opens on the last choice made in any scratch editor.
        setSelectedItem(s_platform);
        addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Writes the choice to the shared setting.
                s_platform = (String)getSelectedItem();
            }
        });
    }

    /**
     * @return the class name of the chosen platform's parser
     */
    public static String getParserString()
    {
        return ParserFactory.getParserString(s_platform);
    }

    /**
     * No captured schema is chosen here, so the translation runs on the static preferences.
     */
    public static SchemaDetails getSchemaDetails()
    {
        return null;
    }
}
