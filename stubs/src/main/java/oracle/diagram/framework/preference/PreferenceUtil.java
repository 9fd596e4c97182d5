// Stand-in for PreferenceUtil of an outside library that is not served.
package oracle.diagram.framework.preference;

public class PreferenceUtil
{
}
