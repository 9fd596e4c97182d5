// Stand-in for the host IDE: JDeveloperMenuConstants.
package oracle.jdeveloper;

public class JDeveloperMenuConstants
{
}
