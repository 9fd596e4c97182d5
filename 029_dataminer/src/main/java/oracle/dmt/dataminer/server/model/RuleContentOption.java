/*
 * Lists the four ways a rule predicate can be rendered, each carrying a label from ModelLrb that
 * toString returns.
 */
package oracle.dmt.dataminer.server.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum RuleContentOption
{
   NAME_SUBNAME_VALUE(ModelLrb.get("RC_NAME_SUBNAME_VALUE")), SUBNAME_VALUE(ModelLrb.get("RC_SUBNAME_VALUE")), NAME_SUBNAME(ModelLrb.get("RC_NAME_SUBNAME")), SUBNAME(ModelLrb.get("RC_SUBNAME"));

   private final String _translation;

   /**
    * Keyed by toString(), which is the ModelLrb label, so fromString expects that label rather
    * than the constant's name and returns null for unknown keys; if two labels are equal, the
    * later constant replaces the earlier one.
    */
   private static final Map<String, RuleContentOption> _lookup = new HashMap<String, RuleContentOption>();

   static
   {
      for (RuleContentOption s : EnumSet.allOf(RuleContentOption.class))
         _lookup.put(s.toString(), s);
   }

   private RuleContentOption(String translation)
   {
      _translation = translation;
   }

   public static RuleContentOption fromString(String key)
   {
      return _lookup.get(key);
   }

   @Override
   public String toString()
   {
      return _translation;
   }
}
