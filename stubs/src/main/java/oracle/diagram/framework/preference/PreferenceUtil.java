// Stand-in for the preference helpers of an outside diagram framework that is not served.
package oracle.diagram.framework.preference;

public class PreferenceUtil
{
    /** The same preference with another default. */
    public static PreferenceDefinition createPreferenceDefinitionAs(PreferenceDefinition base, Object defaultValue)
    {
        return new PreferenceDefinition(base.getKey(), defaultValue);
    }
}
