// Stand-in for the host IDE: RunConfigurations.
package oracle.jdeveloper.runner;

public class RunConfigurations
{
}
