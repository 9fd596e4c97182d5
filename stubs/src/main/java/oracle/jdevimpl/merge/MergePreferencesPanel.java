// Stand-in for the host IDE's merge tool: its page in the preferences dialog.
package oracle.jdevimpl.merge;

import oracle.ide.panels.DefaultTraversablePanel;

public class MergePreferencesPanel extends DefaultTraversablePanel
{
}
