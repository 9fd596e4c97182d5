// Stand-in for the host IDE: SVNImportWizard.
package oracle.jdevimpl.vcs.svn.imp;

public class SVNImportWizard
{
}
