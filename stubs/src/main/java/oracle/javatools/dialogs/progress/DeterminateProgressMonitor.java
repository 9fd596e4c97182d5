// Stand-in for the host IDE's dialog library: a progress dialog with a known amount of work.
package oracle.javatools.dialogs.progress;

public class DeterminateProgressMonitor
{
}
