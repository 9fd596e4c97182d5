// Stand-in for the host IDE: RunConfiguration.
package oracle.jdeveloper.runner;

public class RunConfiguration
{
}
