/*
 * Supplies localized display labels for design object properties as string constants, each looked
 * up through Messages by a key starting with PropertyNames. when the class is first initialized.
 * The class is abstract and declares no methods, so callers only read its static fields. Because
 * the text is resolved once, a locale switch after first use does not change these values, and
 * because the fields hold translated text rather than keys, the same constant can differ between
 * runs under different locales.
 */
package oracle.dbtools.crest.model.design;

import oracle.dbtools.crest.model.Messages;

public abstract class PropertyNames {
	/**
	 * Fields are initialized top to bottom in one static initialization; if any lookup throws, the
	 * class fails to initialize and every constant here becomes unavailable.
	 */
	public static final String NAME = Messages.getString("PropertyNames.Name"); //$NON-NLS-1$

	public static final String COMMENT = Messages.getString("PropertyNames.Comment"); //$NON-NLS-1$

	/**
	 * NOTES reads its own key, separate from NOTE_TEXT further down, so the two labels can be
	 * translated differently.
	 */
	public static final String NOTES = Messages.getString("PropertyNames.Notes"); //$NON-NLS-1$

	public static final String COMMENT_IN_RDBMS = Messages.getString("PropertyNames.CommentInRDBMS"); //$NON-NLS-1$

	public static final String DATA_TYPE = Messages.getString("PropertyNames.DataType"); //$NON-NLS-1$

	public static final String DATA_TYPE_KIND = Messages.getString("PropertyNames.DataTypeKind"); //$NON-NLS-1$

	public static final String MANDATORY = Messages.getString("PropertyNames.Mandatory"); //$NON-NLS-1$

	/**
	 * TYPE_SUBSTITUTION and ENT_TABLE_TYPE_SUBSTITUTION below read different keys, the latter
	 * PropertyNames.TypeSubstitutionSuperTypeObject, so they may show different text.
	 */
	public static final String TYPE_SUBSTITUTION = Messages.getString("PropertyNames.TypeSubstitution"); //$NON-NLS-1$

	public static final String SOURCE_TYPE = Messages.getString("PropertyNames.SourceType"); //$NON-NLS-1$

	public static final String FORMULA_DESC = Messages.getString("PropertyNames.FormulaDescription"); //$NON-NLS-1$

	public static final String USES_DEFUALT_VALUE = Messages.getString("PropertyNames.UsesDefaultValue"); //$NON-NLS-1$

	public static final String DEFAULT_VALUE = Messages.getString("PropertyNames.DefaultValue"); //$NON-NLS-1$

	/**
	 * Several lines end with an extra semicolon after the //$NON-NLS-1$ marker; it lies inside the
	 * line comment, so it has no effect on the code.
	 */
	public static final String USE_DOMAIN_CONSTRAINT = Messages.getString("PropertyNames.UseDomainConstraint"); //$NON-NLS-1$;

	public static final String CHECK_CONSTRAINT = Messages.getString("PropertyNames.CheckConstraint"); //$NON-NLS-1$

	public static final String CHECK_CONSTRAINT_NAME = Messages.getString("PropertyNames.CheckConstraintName"); //$NON-NLS-1$

	public static final String RANGE_CONSTRAINT = Messages.getString("PropertyNames.RangeConstraint"); //$NON-NLS-1$;

	public static final String LOV_CONSTRAINT = Messages.getString("PropertyNames.LOVConstraint"); //$NON-NLS-1$;

	public static final String NATIVE_DATA_TYPE = Messages.getString("PropertyNames.NativeDataType"); //$NON-NLS-1$

	public static final String SYNONYM = Messages.getString("PropertyNames.Synonym"); //$NON-NLS-1$

	public static final String SCOPE = Messages.getString("PropertyNames.Scope"); //$NON-NLS-1$

	public static final String NNC_NAME = Messages.getString("PropertyNames.NotNullConstraintName"); //$NON-NLS-1$;

	public static final String COMPUTED = Messages.getString("PropertyNames.Computed"); //$NON-NLS-1$

	public static final String TEMP_TABLE_SCOPE = Messages.getString("PropertyNames.TempTableScope"); //$NON-NLS-1$

	public static final String TABLE_TYPE = Messages.getString("PropertyNames.TableType"); //$NON-NLS-1$

	public static final String STRUCTURED_TYPE = Messages.getString("PropertyNames.StructuredType"); //$NON-NLS-1$

	public static final String ENT_TABLE_TYPE_SUBSTITUTION = Messages.getString("PropertyNames.TypeSubstitutionSuperTypeObject"); //$NON-NLS-1$

	/**
	 * The three volume labels each have their own key, so minimum, expected and maximum can be
	 * worded separately in each language.
	 */
	public static final String MIN_VOLUMES = Messages.getString("PropertyNames.MinVolumes"); //$NON-NLS-1$

	public static final String EXPECTED_VOLUMES = Messages.getString("PropertyNames.ExpectedVolumes"); //$NON-NLS-1$

	public static final String MAX_VOLUMES = Messages.getString("PropertyNames.MaxVolumes"); //$NON-NLS-1$

	public static final String GROWTH_PERCENT = Messages.getString("PropertyNames.GrowthPercent"); //$NON-NLS-1$

	public static final String GROWTH_TYPE = Messages.getString("PropertyNames.GrowthType"); //$NON-NLS-1$

	public static final String NORMAL_FORM = Messages.getString("PropertyNames.NormalForm"); //$NON-NLS-1$

	public static final String ADEQUATELY_NORMALIZED = Messages.getString("PropertyNames.AdequatelyNormalized"); //$NON-NLS-1$

	public static final String SHORT_NAME_ABBR = Messages.getString("PropertyNames.ShortNameAbbreviation"); //$NON-NLS-1$;

	public static final String SCHEMA = Messages.getString("PropertyNames.Schema"); //$NON-NLS-1$;

	public static final String COLUMNS_ORDER = Messages.getString("PropertyNames.ColumnsOrder"); //$NON-NLS-1$;

	public static final String BEFORE_CREATE_SCRIPT = Messages.getString("PropertyNames.BeforeCreateScript"); //$NON-NLS-1$;

	public static final String BEFORE_DROP_SCRIPT = Messages.getString("PropertyNames.BeforeDropScript"); //$NON-NLS-1$;

	public static final String AFTER_CREATE_SCRIPT = Messages.getString("PropertyNames.AfterCreateScript"); //$NON-NLS-1$;

	public static final String END_OF_SCRIPT = Messages.getString("PropertyNames.EndOfScript"); //$NON-NLS-1$;

	/**
	 * INCLUDE_SCRIPTS is read from PropertyNames.IncludeScriptsIntoDDL; as with several fields
	 * here, the key is worded differently from the field name, so find a label by its key when
	 * editing translations.
	 */
	public static final String INCLUDE_SCRIPTS = Messages.getString("PropertyNames.IncludeScriptsIntoDDL"); //$NON-NLS-1$

	public static final String SPATIAL_TABLE = Messages.getString("PropertyNames.SpatialTable"); //$NON-NLS-1$;

	public static final String USER_DEFINED_DQL = Messages.getString("PropertyNames.UserDefinedSQL"); //$NON-NLS-1$;

	public static final String WHERE_PROPERTY = Messages.getString("PropertyNames.Where"); //$NON-NLS-1$;

	public static final String HAVING_PROPERTY = Messages.getString("PropertyNames.Having"); //$NON-NLS-1$;

	public static final String BODY = Messages.getString("PropertyNames.Body"); //$NON-NLS-1$;

	public static final String PRIMARY_KEY = Messages.getString("PropertyNames.PrimaryKey"); //$NON-NLS-1$;

	/**
	 * INDEX_STATUS reads the general key PropertyNames.Status, so any other use of that key shows
	 * the same text.
	 */
	public static final String INDEX_STATUS = Messages.getString("PropertyNames.Status"); //$NON-NLS-1$;

	/**
	 * YES and NO are translated words, so code that tests a property value against them matches
	 * only text produced under the same locale.
	 */
	public static final String YES = Messages.getString("PropertyNames.Yes"); //$NON-NLS-1$;

	public static final String NO = Messages.getString("PropertyNames.No"); //$NON-NLS-1$;

	public static final String ATTRIBUTES_COLUMNS = Messages.getString("PropertyNames.AttributesColumns"); //$NON-NLS-1$;

	public static final String COLUMNS = Messages.getString("PropertyNames.Columns"); //$NON-NLS-1$;

	/**
	 * INDEX_FUNCTION_EXPRESSION reads PropertyNames.Expression; the index part appears only in the
	 * field name.
	 */
	public static final String INDEX_FUNCTION_EXPRESSION = Messages.getString("PropertyNames.Expression"); //$NON-NLS-1$

	public static final String TRANSFERABLE = Messages.getString("PropertyNames.Transferable"); //$NON-NLS-1$;

	public static final String DELETE_RULE = Messages.getString("PropertyNames.DeleteRule"); //$NON-NLS-1$;

	public static final String IN_ARC = Messages.getString("PropertyNames.InArc"); //$NON-NLS-1$;

	public static final String COLUMN_ASSOCIATION = Messages.getString("PropertyNames.ColumnAssociation"); //$NON-NLS-1$;

	public static final String RULE = Messages.getString("PropertyNames.Rule"); //$NON-NLS-1$;

	/**
	 * USER_NAME reads PropertyNames.User, not a key ending in Name.
	 */
	public static final String USER_NAME = Messages.getString("PropertyNames.User"); //$NON-NLS-1$;

	public static final String START_WITH = Messages.getString("PropertyNames.StartWith"); //$NON-NLS-1$;

	public static final String INCREMENT_BY = Messages.getString("PropertyNames.IncrementBy"); //$NON-NLS-1$;

	public static final String MAX_VALUE = Messages.getString("PropertyNames.MaxValue"); //$NON-NLS-1$;

	public static final String MIN_VALUE = Messages.getString("PropertyNames.MinValue"); //$NON-NLS-1$;

	public static final String CYCLE = Messages.getString("PropertyNames.Cycle"); //$NON-NLS-1$;

	public static final String CACHE = Messages.getString("PropertyNames.Cache"); //$NON-NLS-1$;

	public static final String ORDER = Messages.getString("PropertyNames.Order"); //$NON-NLS-1$;

	public static final String NOTE_TEXT = Messages.getString("PropertyNames.NoteText"); //$NON-NLS-1$;

	/**
	 * NAME_TRANSLATION is the last constant; a new label follows the same pattern of one key under
	 * PropertyNames. and one static final String.
	 */
	public static final String NAME_TRANSLATION = Messages.getString("PropertyNames.NameTranslation"); //$NON-NLS-1$;

}
