// Stand-in for the host IDE: MergePreferencesPanel.
package oracle.jdevimpl.merge;

public class MergePreferencesPanel
{
}
