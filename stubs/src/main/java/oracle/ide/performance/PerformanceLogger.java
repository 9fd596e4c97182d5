// Stand-in for the host IDE framework: PerformanceLogger.
package oracle.ide.performance;

public class PerformanceLogger
{
}
