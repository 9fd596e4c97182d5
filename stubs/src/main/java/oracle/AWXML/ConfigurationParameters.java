// Stand-in for ConfigurationParameters of an outside library that is not served.
package oracle.AWXML;

public class ConfigurationParameters
{
}
