// Stand-in for the host IDE's version control dialogs: the comments used lately, newest first.
package oracle.jdeveloper.vcs.spi;

import javax.swing.DefaultComboBoxModel;

public class VCSRecentCommentsModel extends DefaultComboBoxModel<String>
{
}
