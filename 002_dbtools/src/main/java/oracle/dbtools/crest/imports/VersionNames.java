/*
 * Holds string constants naming versions of outside modeling tools, each combining a product and a
 * version number. Because the interface only declares constants, a class can implement it to use
 * these names unqualified.
 */
package oracle.dbtools.crest.imports;

public interface VersionNames {
	public static final String BACHMAN_DB2_V6_1 = "_Bachman DB2 V6.1";
	public static final String BACHMAN_DB2_V7_1 = "_Bachman DB2 V7.1";

	public static final String CAYENNE_DB2_V7_1 = "_Cayenne DB2 V7.1";

	public static final String STERLING_COOL_DBA_V2_1 = "Sterling COOL:DBA V2.1";

	public static final String BACHMAN_ANALYST_V5_1 =  "_Bachman Analyst V5.1";

	public static final String STERLING_GRNDWRK_V6_1 = "_Sterling Grndwrk V6.1";

	public static final String BACHMAN_GRNDWRK_V6_1 = "_Bachman Grndwrk V6.1";

	public static final String CAYENNE_GRNDWRK_V6_1 = "_Cayenne Grndwrk V6.1";

	public static final String STERLING_BSNTEAM_V7_2 = "Sterling Bsnteam V7.2";

	public static final String CAYENNE_BSNTEAM_V7_2 = "Cayenne Bsnteam V7.2";

}
