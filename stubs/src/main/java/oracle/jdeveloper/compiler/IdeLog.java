// Stand-in for the host IDE: IdeLog.
package oracle.jdeveloper.compiler;

public class IdeLog
{
}
