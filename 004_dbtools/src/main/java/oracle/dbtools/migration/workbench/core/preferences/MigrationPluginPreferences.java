package oracle.dbtools.migration.workbench.core.preferences;

import oracle.ide.panels.DefaultTraversablePanel;

/**
 * A platform plugin's own page of the migration preferences.
 */
public abstract class MigrationPluginPreferences extends DefaultTraversablePanel
{
}
