// Stand-in for the host IDE: JRunner.
package oracle.jdevimpl.runner.run;

public class JRunner
{
}
