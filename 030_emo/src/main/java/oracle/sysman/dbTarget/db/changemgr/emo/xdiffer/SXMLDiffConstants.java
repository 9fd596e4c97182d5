package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

/**
 * Class: SXMLDiffConstants
 *
 * Purpose: Defines the simple XML names used in the simple output format for the diffs
 */
public final class SXMLDiffConstants
{
   /**
    * Name used in the simpler XML change plan (S-XML) format.
    */
    public static final String S_SRC     = "src";

   /**
    * Name used in the simpler XML change plan (S-XML) format.
    */
    public static final String S_VALUE1     = "value1";

   /**
    * Name used in the simpler XML change plan (S-XML) format.
    */
    public static final String S_NO_DIFF     = "no_diff";
};
