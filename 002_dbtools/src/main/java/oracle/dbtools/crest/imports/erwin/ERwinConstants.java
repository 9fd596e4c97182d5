package oracle.dbtools.crest.imports.erwin;

/**
 * ERwinConstants defines constants common to all versions of ERwin 
 * that are used when importing ERwin models into CREST.
 */
public interface ERwinConstants 
{
	/**
	 * Appended to an element name to form its properties tag, for example "Model" plus this suffix
	 * gives "ModelProps".
	 */
	public static final String ERWIN_PROPS_SUFFIX = "Props";

	/* ERwin 4.x Import tag definitions. */

	public static final String ERWIN4_XML = "ERwin4";
	public static final String ERWIN4_MODEL = "Model";
	
	/* ERwin 7+ Import tag definitions. */

	public static final String ERWIN7_XML = "ERwin";
	
	/**
	 * Attribute name, including the prefix, of the namespace declaration, not an element tag.
	 */
	public static final String ERWIN7_NAMESPACE_EMX = "xmlns:EMX";

	public static final String ERWIN7_MODEL = "Model";
	
	public static final String ERWIN7_NAMESPACE_EM2 = "xmlns:EM2";

	/**
	 * ERwin 7 tag. It differs from the 4.x model tag, which shares the "Model" name.
	 */
	public static final String ERWIN7_MODEL_PROXY_OBJECT = "Model_Proxy_Object";
}
