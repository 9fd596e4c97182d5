/*
 * Reads Teradata dictionary tables over a JDBC connection and stores what it finds as repository
 * metadata objects through a MigrationStorer. captureObjects is the one entry point: it picks a
 * capture routine by object type, and each routine fills a query template from the
 * CaptureContext's variables, may narrow it with a MigrationObjectFilter, then walks the rows and
 * stores one object per row. Each store is bracketed by capture events with id 3 before and id 4
 * after. Child objects depend on context variables such as SCHEMAID, TABLEID, TABLE and
 * CONNECTIONID set by the caller. Column ids for index and constraint details are looked up
 * through the storer's PersistenceUtility, so columns must already be stored when indexes and
 * constraints are captured.
 */
package oracle.dbtools.migration.workbench.plugin.teradata;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.metadata.persistence.AdditionalProperty;
import oracle.dbtools.metadata.persistence.CloseableResultSet;
import oracle.dbtools.metadata.persistence.DBObjectId;
import oracle.dbtools.metadata.persistence.MdCatalog;
import oracle.dbtools.metadata.persistence.MdColumn;
import oracle.dbtools.metadata.persistence.MdConstraint;
import oracle.dbtools.metadata.persistence.MdConstraintDetail;
import oracle.dbtools.metadata.persistence.MdIndexDetail;
import oracle.dbtools.metadata.persistence.MdIndexe;
import oracle.dbtools.metadata.persistence.MdStoredProgram;
import oracle.dbtools.metadata.persistence.MdTrigger;
import oracle.dbtools.metadata.persistence.MdView;
import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.metadata.persistence.PersistenceUtility;
import oracle.dbtools.migration.capture.CaptureAudience;
import oracle.dbtools.migration.capture.CaptureContext;
import oracle.dbtools.migration.capture.CaptureEvent;
import oracle.dbtools.migration.capture.QueryCapture;
import oracle.dbtools.migration.workbench.core.MigrationAddinArb;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;
import oracle.dbtools.migration.workbench.core.MigrationStorer;

/**
 * Captures Teradata 12 objects to the repository using JDBC.
 */
public class Teradata12CapturerImpl
{
	
	/**
	 * Lists every database name except the fixed set in the NOT IN list; it has no ${...}
	 * placeholders, which is why captureSchemas uses it without applying the context.
	 */
	private static final String	GET_SCHEMA_QUERY						= "select databasenamei "+
		"from dbc.dbase "+
		"where databasenamei NOT IN ('TDPUSER', 'TDUSER', 'TWM', 'SQLJ','SYSTEMFE','DEFAULT','SYSSPATIAL','CRASHDUMPS','SYSLIB')";


	/**
	 * Returns TABLE_NAME and ID for kind 'T' objects in one schema; the schema match trims and
	 * upper-cases both sides, so ${schema} is matched case-insensitively.
	 */
	private static final String	GET_TABLE_QUERY							= "select dbc.tvm.TVMName TABLE_NAME\n"
																					+ "                                               , dbc.tvm.TVMID ID\n"
																					+ "                                          from   dbc.tvm\n"
																					+ "                                               , dbc.dbase\n"
																					+ "                                          where  dbc.tvm.tablekind='T'\n"
																					+ "                                             and dbc.tvm.databaseID=dbc.dbase.databaseID\n"
																					+ "                                             and UPPER(TRIM(dbc.dbase.databasenamei))=UPPER(TRIM('${schema}')) "; //$NON-NLS-1$

	/**
	 * The first six selected columns are read by position in processColumnRow (name, type, length,
	 * scale, nulls, default), so their order must not change; the rest are read by alias. LENGTH
	 * takes TotalDigits when either TotalDigits or ImpliedPoint is present, otherwise MaxLength.
	 * Rows are ordered by FieldId, which gives the column order used for numbering.
	 */
	private static final String	GET_COLUMN_QUERY						= "select   TRIM(DBC.TVFields.FieldName) \"COLNAME\"\n"
																								+ "       , CASE TRIM(DBC.TVFields.FieldType)\n"
																								+ "             WHEN 'AT' THEN 'ANSITIME'\n"
																								+ "             WHEN 'BF' THEN 'BYTEFIXED'\n"
																								+ "             WHEN 'BO' THEN 'BYTELARGEOBJECT'\n"
																								+ "             WHEN 'BS' THEN 'BINARYSTRING'\n"
																								+ "             WHEN 'BV' THEN 'BYTEVARYING'\n"
																								+ "             WHEN 'CF' THEN 'CHARFIXED' || ( CASE dbc.TVFields.CharType WHEN 1 THEN 'LATIN' WHEN '2' THEN 'UNICODE' WHEN '3' THEN 'KANJISJIS' WHEN 4 THEN 'GRAPHIC' WHEN 5 THEN 'KANJI1' ELSE 'LATIN' END)\n"
																								+ "             WHEN 'CO' THEN 'CHARLARGEOBJECT' || ( CASE dbc.TVFields.CharType WHEN 1 THEN 'LATIN' WHEN '2' THEN 'UNICODE' WHEN '3' THEN 'KANJISJIS' WHEN 4 THEN 'GRAPHIC' WHEN 5 THEN 'KANJI1' ELSE 'LATIN' END)\n"
																								+ "             WHEN 'CS' THEN 'CHARSTRING'\n"
																								+ "             WHEN 'CV' THEN 'CHARVARYING' || ( CASE dbc.TVFields.CharType WHEN 1 THEN 'LATIN' WHEN '2' THEN 'UNICODE' WHEN '3' THEN 'KANJISJIS' WHEN 4 THEN 'GRAPHIC' WHEN 5 THEN 'KANJI1' ELSE 'LATIN' END)\n"
																								+ "             WHEN 'D'  THEN 'DECIMAL'\n"
																								+ "             WHEN 'DA' THEN 'DATE'\n"
																								+ "             WHEN 'DH' THEN 'DAYHOUR'\n"
																								+ "             WHEN 'DI' THEN 'DAYINTERVAL'\n"
																								+ "             WHEN 'DM' THEN 'DAYMINUTE'\n"
																								+ "             WHEN 'DS' THEN 'DAYSECOND'\n"
																								+ "             WHEN 'DT' THEN 'DATETAG'\n"
																								+ "             WHEN 'DY' THEN 'DAY'\n"
																								+ "             WHEN 'F'  THEN 'REAL'\n"
																								+ "             WHEN 'HM' THEN 'HOURMINUTE'\n"
																								+ "             WHEN 'HR' THEN 'HOUR'\n"
																								+ "             WHEN 'HS' THEN 'HOURSECOND'\n"
																								+ "             WHEN 'I'  THEN 'INTEGER'\n"
																								+ "             WHEN 'I1' THEN 'BYTEINT'\n"
																								+ "             WHEN 'I2' THEN 'SMALLINT'\n"
																								+ "             WHEN 'I8' THEN 'BIGINTEGER'\n"
																								+ "             WHEN 'LF' THEN 'CHARFIXEDLOCALE'\n"
																								+ "             WHEN 'LV' THEN 'CHARVARYINGLOCALE'\n"
																								+ "             WHEN 'MI' THEN 'MINUTE'\n"
																								+ "             WHEN 'MO' THEN 'MONTH'\n"
																								+ "             WHEN 'MS' THEN 'MINUTETOSECOND'\n"
																								+ "             WHEN 'NM' THEN 'NUMBERTAG'\n"
																								+ "             WHEN 'SC' THEN 'SECOND'\n"
																								+ "             WHEN 'SZ' THEN 'TIMESTAMPWITHTIMEZONE'\n"
																								+ "             WHEN 'TM' THEN 'TIMETAG'\n"
																								+ "             WHEN 'TS' THEN 'TIMESTAMPWITHOUTTIMEZONE'\n"
																								+ "             WHEN 'TZ' THEN 'ANSITIMEWITHTIMEZONE'\n"
																								+ "             WHEN 'UF' THEN 'CHARFIXEDUNICODE'\n"
																								+ "             WHEN 'UT' THEN 'USERDEFINEDTYPE'\n"
																								+ "             WHEN 'UV' THEN 'CHARVARYINGUNICODE'\n"
																								+ "             WHEN 'YI' THEN 'YEARINTERVAL'\n"
																								+ "             WHEN 'YM' THEN 'YEARMONTH'\n"
																								+ "             WHEN 'YR' THEN 'YEAR'\n"
																								+ "             else TRIM(DBC.TVFields.FieldType)\n"
																								+ "         END \"TYPENAME\"\n"
																								+ "       , case\n"
																								+ "               when ((DBC.TVFields.TotalDigits IS NOT NULL)OR(DBC.TVFields.ImpliedPoint IS NOT NULL)) then (DBC.TVFields.TotalDigits(FORMAT 'Z9'))\n"
																								+ "               else (DBC.TVFields.MaxLength(FORMAT 'Z,ZZZ,ZZZ,ZZ9')) \n"
																								+ "         end \"LENGTH\"\n"
																								+ "       , DBC.TVFields.ImpliedPoint(FORMAT 'Z9') \"SCALE\"\n"
																								+ "       , DBC.TVFields.nullable \"NULLS\"\n"
																								+ "       , DBC.TVFields.DefaultValue \"DEFAULT\"\n"
																								+ "       , TRIM(DBC.TVFields.FieldFormat) \"COLUMNFORMAT\"\n"
																								+ "       , TRIM(DBC.TVFields.FieldType) \"RAWTYPENAME\"\n"
																								+ "       , DBC.TVFields.MaxLength(FORMAT 'Z,ZZZ,ZZZ,ZZ9') \"MAXLENGTH\"\n"
																								+ "       , DBC.TVFields.ColumnCheck \"CHECK\"\n"
																								+ "FROM\n"
																								+ "       DBC.TVM\n"
																								+ "           inner join DBC.Dbase on DBC.TVM.DatabaseId = dbase.DatabaseId\n"
																								+ "           inner join DBC.TVFields on DBC.TVM.tvmid = DBC.TVFields.tableid\n"
																								+ "WHERE\n"
																								+ "         UPPER(TRIM(DBC.DBase.DatabaseNameI))=UPPER(TRIM('${schema}')) and\n"
																								+ "         UPPER(TRIM(DBC.TVM.TVMNameI))=UPPER(TRIM('${table}'))\n"
																								+ "ORDER BY  DBC.TVFields.FieldId "; //$NON-NLS-1$
	/**
	 * TEXT is CreateText when present and RequestText otherwise; READONLY and VALID are constant
	 * literals rather than dictionary values.
	 */
	private static final String	GET_VIEW_QUERY							= "select dbc.tvm.TVMName VIEWNAME\n"
																								+ "                                              , dbc.dbase.DatabaseName OWNER\n"
																								+ "                                              , 'TRUE' READONLY\n"
																								+ "                                              , 'TRUE' VALID\n"
																								+ "                                              , CASE\n"
																								+ "                                                    WHEN dbc.TVM.CreateText  IS NOT NULL THEN dbc.TVM.CreateText \n"
																								+ "                                                    ELSE dbc.TVM.RequestText \n"
																								+ "                                                END TEXT\n"
																								+ "                                              , dbc.tvm.TVMID ID " //$NON-NLS-1$
																								+ "                                        from   dbc.tvm inner join dbc.dbase on dbc.tvm.databaseID=dbc.dbase.databaseID\n"
																								+ "                                         where  dbc.tvm.tablekind='V'\n"
																								+ "                                            and UPPER(TRIM(dbc.dbase.databasenamei))=UPPER(TRIM('${schema}')) "; //$NON-NLS-1$

	/**
	 * Uses select unique so that an index spanning several fields yields a single row; only named
	 * indexes are returned, and their columns are fetched separately with GET_INDEX_DETAILS_QUERY.
	 */
	private static final String	GET_INDEXES_QUERY						= "select unique DBC.Indexes.TableId ID\n"
																								+ "                                       , DBC.Indexes.Name INDNAME\n"
																								+ "                                       , DBC.Indexes.IndexType INDEXTYPE\n"
																								+ "                                       , DBC.Indexes.UniqueFlag UNIQUERULE\n"
																								+ "                                       , DBC.userdb.Name CREATEUSER\n"
																								+ "                                  from    DBC.Indexes inner join DBC.userdb on DBC.Indexes.CreateUID=DBC.userdb.id \n"
																								+ "                                                     inner join DBC.Dbase on dbc.dbase.databaseid=dbc.Indexes.databaseid \n"
																								+ "                                                     inner join DBC.TVM on DBC.TVM.TVMId=DBC.Indexes.TableId\n"
																								+ "                                 where   DBC.Indexes.Name is not null and\n"
																								+ "                                         UPPER(TRIM(DBC.TVM.TVMNameI))=UPPER(TRIM('${table}')) and \n"
																								+ "                                         UPPER(TRIM(DBC.DBase.DatabaseNameI))=UPPER(TRIM('${schema}')) "; //$NON-NLS-1$

	/**
	 * Unlike the table and schema tests, the ${index} comparison is an exact match with no TRIM or
	 * UPPER, so the index name substituted must match the dictionary value exactly.
	 */
	private static final String	GET_INDEX_DETAILS_QUERY					= "select  DBC.TVFields.FieldName COLNAME " //$NON-NLS-1$
																								+ "                                          , DBC.Indexes.FieldPosition COLSEQ\n"
																								+ "                                     from    DBC.TVFields\n"
																								+ "                                           , DBC.Indexes\n"
																								+ "                                           , DBC.Dbase\n"
																								+ "                                           , DBC.TVM\n"
																								+ "                                     where   DBC.TVFields.TableId= DBC.Indexes.TableId and\n"
																								+ "                                             DBC.TVFields.FieldId=DBC.Indexes.FieldId and\n"
																								+ "                                             dbc.dbase.databaseid=dbc.Indexes.databaseid and\n"
																								+ "                                             DBC.TVM.TVMId=DBC.Indexes.TableId and\n"
																								+ "                                             DBC.Indexes.Name='${index}' and\n"
																								+ "                                             UPPER(TRIM(DBC.TVM.TVMNameI))=UPPER(TRIM('${table}')) and \n"
																								+ "                                             UPPER(TRIM(DBC.DBase.DatabaseNameI))=UPPER(TRIM('${schema}')) "; //$NON-NLS-1$

	/**
	 * Joins dbc.Dbase twice, once for the trigger's own database (TRIG_DB, filtered by ${schema})
	 * and once for the subject table's database (TABLE_DB); ${triggersubject} is set only for the
	 * duration of getTriggerQuery.
	 */
	private static final String	GET_TRIGGERS_QUERY						= "select  dbc.TriggersTbl.TriggerName TRIGNAME\n"
																								+ "                                           , TRIG_DB.DatabaseName OWNER\n"
																								+ "                                           , TABLE_DB.DatabaseName TABSCHEMA\n"
																								+ "                                           , dbc.TVM.TVMName TABNAME\n"
																								+ "                                           , dbc.TriggersTbl.TriggerEvent TRIGEVENT\n"
																								+ "                                           , dbc.TriggersTbl.TriggerEnabled VALID\n"
																								+ "                                           , dbc.TriggersTbl.CreateText TEXT\n"
																								+ "                                           , dbc.TriggersTbl.CommentString REMARKS\n"
																								+ "                                     from    dbc.TVM\n"
																								+ "                                           , dbc.Dbase TRIG_DB\n"
																								+ "                                           , dbc.Dbase TABLE_DB\n"
																								+ "                                           , dbc.TriggersTbl\n"
																								+ "                                     where   dbc.TriggersTbl.TableId=dbc.TVM.TVMId and\n"
																								+ "                                             TABLE_DB.databaseid=dbc.TriggersTbl.subjectTabDBaseId and\n"
																								+ "                                             TRIG_DB.databaseid=dbc.TriggersTbl.databaseid and\n"
																								+ "                                             UPPER(TRIM(dbc.TVM.TVMNameI))=UPPER(TRIM('${triggersubject}')) and\n"
																								+ "                                             UPPER(TRIM(TRIG_DB.databasename))=UPPER(TRIM('${schema}')) "; //$NON-NLS-1$ 

	/**
	 * TableKind values F, A, B, R and S are reported as FUNCTION and P and E as PROCEDURE; the
	 * WHERE clause admits only these kinds, so the ELSE branch yields 'NONE' only if the two lists
	 * diverge.
	 */
	private static final String	GET_PROCEDURES_QUERY					= "select dbc.TVM.TVMName NAME\n"
																								+ "          , CASE \n"
																								+ "                WHEN dbc.TVM.TableKind in ('F', 'A', 'B', 'R', 'S') THEN 'FUNCTION'\n"
																								+ "                WHEN dbc.TVM.TableKind in ('P', 'E') THEN 'PROCEDURE'\n"
																								+ "                ELSE 'NONE'\n"
																								+ "           END  ROUTINETYPE\n"
																								+ "           ,  CASE\n"
																								+ "                 WHEN dbc.TVM.CreateText  IS NOT NULL THEN dbc.TVM.CreateText \n"
																								+ "                 ELSE dbc.TVM.RequestText \n"
																								+ "              END TEXT\n"
																								+ "           , dbc.TVM.CreateTimeStamp  CREATE_TIME\n"
																								+ "           , dbc.TVM.CommentString REMARKS\n"
																								+ "from  dbc.TVM\n"
																								+ "        , dbc.Dbase\n"
																								+ "where dbc.TVM.TableKind in ('F', 'A', 'B', 'R', 'S', 'P', 'E') \n"
																								+ "            and dbc.TVM.DatabaseId=dbc.Dbase.DatabaseId\n"
																								+ "            and UPPER(TRIM(dbc.Dbase.DatabaseNameI))=UPPER(TRIM('${schema}')) "; //$NON-NLS-1$

	/**
	 * When an index has no name, CONSTNAME is built as table name, '_', index type and index
	 * number, for example ORDERS_K1; the value is cast to CHAR(30), which is why the Java side
	 * trims it. Ordering by CONSTNAME and ColSeq keeps all rows of one key together in column
	 * order.
	 */
	private static final String	GET_PK_CONSTRAINTS_QUERY				= "SELECT\n"
																								+ "       CAST(TRANSLATE(COALESCE (indexes.Name, TRIM(tvm.TVMName) || '_' || TRIM(DBC.Indexes.IndexType) || TRIM(indexes.IndexNumber) ) USING UNICODE_TO_LOCALE WITH ERROR) AS CHAR(30)) (NAMED CONSTNAME)\n"
																								+ "     , indexes.IndexType \"TYPE\"\n"
																								+ "     , CAST(TRANSLATE(dbase.DatabaseName USING UNICODE_TO_LOCALE WITH ERROR) AS CHAR(30)) (NAMED TABSCHEMA)\n"
																								+ "     , CAST(TRANSLATE(tvm.TVMName USING UNICODE_TO_LOCALE WITH ERROR) AS CHAR(30)) (NAMED TABNAME)\n"
																								+ "     , CAST(TRANSLATE(tvfields.FieldName USING UNICODE_TO_LOCALE WITH ERROR) AS CHAR(30)) (NAMED COLNAME)\n"
																								+ "     , indexes.FieldPosition(NAMED ColumnPosition,FORMAT 'Z9') (NAMED COLSEQ)\n"
																								+ "     , '' \"REMARKS\"\n"
																								+ "     , indexes.IndexNumber(FORMAT 'ZZ9')\n"
																								+ "     , indexes.UniqueFlag\n"
																								+ "     , indexes.CreateTimeStamp\n"
																								+ "     , indexes.LastAlterTimeStamp\n"
																								+ "     , indexes.IndexMode\n"
																								+ "     , indexes.AccessCount\n"
																								+ "     , indexes.LastAccessTimeStamp\n"
																								+ "FROM\n"
																								+ "     DBC.tvm\n"
																								+ "        inner join DBC.Indexes  on DBC.TVM.TVMId=DBC.Indexes.TableId\n"
																								+ "        inner join DBC.TVFields on DBC.TVM.TVMId=DBC.TVFields.tableid\n"
																								+ "        inner join DBC.DBase    on DBC.TVM.DatabaseId=DBC.Dbase.DatabaseId\n"
																								+ "WHERE\n"
																								+ "      DBC.Indexes.IndexType in ('K', 'P', 'Q', 'U')\n"
																								+ "  AND tvfields.fieldid = indexes.fieldid\n"
																								+ "  AND UPPER(TRIM(dbc.DBase.DatabaseNameI))=UPPER(TRIM('${schema}'))\n"
																								+ "  AND UPPER(TRIM(TABNAME))=UPPER(TRIM('${table}')) \n"
																								+ "ORDER BY CONSTNAME, TabName, IndexNumber, ColSeq\n"; //$NON-NLS-1$

	/**
	 * Returns one row per distinct table-level check (ConstraintType 'C') with its name and
	 * condition text for the table and schema in the context.
	 */
	private static final String	GET_CK_CONSTRAINTS_QUERY				= "select distinct\n"
																								+ "               TRIM(DBC.TableConstraints.Name)        (NAMED CONSTRAINT_NAME)\n"
																								+ "             , TRIM(DBC.TableConstraints.TableCheck)  (NAMED SEARCH_CONDITION)\n"
																								+ "             , DBC.TableConstraints.IndexNumber       (NAMED INDEX_NUMBER)\n"
																								+ "        from DBC.TableConstraints inner join DBC.TVM on DBC.TableConstraints.TVMId=DBC.TVM.TVMId\n"
																								+ "             inner join DBC.Dbase on DBC.TVM.DatabaseId=DBC.Dbase.DatabaseId\n"
																								+ "        where DBC.TableConstraints.ConstraintType='C' and UPPER(TRIM(DBC.TVM.TVMName))=UPPER(TRIM('${table}'))\n"
																								+ "          and UPPER(TRIM(DBC.Dbase.DatabaseNameI))=UPPER(TRIM('${schema}'))\n"; //$NON-NLS-1$

	/**
	 * Always returns a null CONSTRAINT_NAME, so every column-level check gets a generated name in
	 * captureCheckConstraintsRS.
	 */
	private static final String	GET_COL_CK_CONSTRAINTS_QUERY			= "select\n"
																								+ "      null                           (NAMED CONSTRAINT_NAME)\n"
																								+ "    , TRIM(DBC.TVFIELDS.COLUMNCHECK) (named SEARCH_CONDITION)\n"
																								+ "    , TRIM(DBC.TVM.TVMNAME) (named TABNAME)\n"
																								+ "    , TRIM(DBC.TVFields.FieldName) (named COLNAME)\n"
																								+ "from DBC.TVFIELDS inner join DBC.TVM on DBC.TVFields.TableId=DBC.TVM.TVMId\n"
																								+ "     inner join DBC.Dbase on DBC.TVM.DatabaseId=DBC.Dbase.DatabaseId\n"
																								+ "where DBC.TVFields.ColumnCheck IS NOT NULL and UPPER(TRIM(DBC.TVM.TVMName))=UPPER(TRIM('${table}'))\n"
																								+ "  and UPPER(TRIM(DBC.Dbase.DatabaseNameI))=UPPER(TRIM('${schema}'))\n"; //$NON-NLS-1$

	/**
	 * Each row pairs one referencing field with its referenced field; TYPE is the literal 'R', and
	 * IDXID supplies the number used when CONSTNAME is null. Rows are ordered by referencing
	 * FieldId.
	 */
	private static final String	GET_FK_CONSTRAINTS_QUERY				= "select  distinct\n"
																								+ "         LOCAL_DB.DatabaseName \"TABSCHEMA\"\n"
																								+ "       , LOCAL_TVM.TVMName \"TABNAME\"\n"
																								+ "       , REF_DB.DatabaseName \"REFTABSCHEMA\"\n"
																								+ "       , REF_TVM.TVMName \"REFTABNAME\"\n"
																								+ "       , RT.ReferenceIdxName \"CONSTNAME\"\n"
																								+ "       , LOCAL_FLD.FieldName \"COLNAME\"\n"
																								+ "       , REF_FLD.FieldName \"REFCOLNAME\"\n"
																								+ "       , IND.Name \"REFKEYNAME\"\n"
																								+ "       , IND.FieldPosition \"COLSEQ\"\n"
																								+ "       , 'R' \"TYPE\"\n"
																								+ "       , '' \"REMARKS\"\n"
																								+ "       , RT.ForeignKeyFID \"FKID\"\n"
																								+ "       , RT.ReferenceIdx \"IDXID\"\n"
																								+ "from\n"
																								+ "    dbc.ReferencedTbls RT\n"
																								+ "         inner join dbc.Dbase LOCAL_DB on LOCAL_DB.DatabaseId=RT.ReferencingDbID\n"
																								+ "         inner join dbc.TVM LOCAL_TVM on LOCAL_TVM.TVMId=RT.ReferencingTblID\n"
																								+ "         inner join dbc.Dbase REF_DB on REF_DB.DatabaseId=RT.ReferencedDbID\n"
																								+ "         inner join dbc.TVM REF_TVM on REF_TVM.TVMId=RT.ReferencedTblID\n"
																								+ "         inner join dbc.TVFields LOCAL_FLD on LOCAL_FLD.tableId=RT.ReferencingTblID and LOCAL_FLD.FieldId=RT.ForeignKeyFID\n"
																								+ "         inner join dbc.TVFields REF_FLD on REF_FLD.tableId=RT.ReferencedTblID and REF_FLD.FieldId=RT.ParentKeyFID\n"
																								+ "         inner join dbc.Indexes IND on IND.tableId=RT.ReferencedTblID and IND.FieldId=RT.ParentKeyFID\n"
																								+ "where UPPER(TRIM(LOCAL_DB.DatabaseNameI))=UPPER(TRIM('${schema}')) and UPPER(TRIM(LOCAL_TVM.TVMNameI))=UPPER(TRIM('${table}'))\n"
																								+ "order by TABNAME, LOCAL_FLD.FieldId"; //$NON-NLS-1$

	private static final String	GET_TABLE_CHECK_CONSTRAINTS_QUERY		= "";

	private static final String	GET_COLUMN_CHECK_CONSTRAINTS_QUERY		= "";

	// Dump length per raw Teradata type code; 0 falls back to the column precision
	private Map<String, Integer>	m_typeMap								= new Hashtable<String, Integer>()
																										  {
																											  {
																												  put(
																														  "AT", 0); //$NON-NLS-1$
																												  put(
																														  "BF", 0); //$NON-NLS-1$
																												  put(
																														  "BO", -8); //$NON-NLS-1$
																												  put(
																														  "BS", 0); //$NON-NLS-1$
																												  put(
																														  "BV", -2); //$NON-NLS-1$
																												  put(
																														  "CF", 0); //$NON-NLS-1$
																												  put(
																														  "CO", -8); //$NON-NLS-1$
																												  put(
																														  "CS", 0); //$NON-NLS-1$
																												  put(
																														  "CV", 0); //$NON-NLS-1$
																												  // Both padded and unpadded keys exist for the
																												  // one-letter codes, so a lookup succeeds whether or
																												  // not the raw type code arrives with a trailing
																												  // space.
																												  put(
																														  "D ", 4); //$NON-NLS-1$
																												  put(
																														  "D", 4); //$NON-NLS-1$
																												  put(
																														  "DA", 0); //$NON-NLS-1$
																												  put(
																														  "DH", 0); //$NON-NLS-1$
																												  put(
																														  "DI", 0); //$NON-NLS-1$
																												  put(
																														  "DM", 0); //$NON-NLS-1$
																												  put(
																														  "DS", 0); //$NON-NLS-1$
																												  put(
																														  "DT", 0); //$NON-NLS-1$
																												  put(
																														  "DY", 0); //$NON-NLS-1$
																												  put(
																														  "F ", 0); //$NON-NLS-1$
																												  put(
																														  "F", 0); //$NON-NLS-1$
																												  put(
																														  "HM", 0); //$NON-NLS-1$
																												  put(
																														  "HR", 0); //$NON-NLS-1$
																												  put(
																														  "HS", 0); //$NON-NLS-1$
																												  put("I ", 4); //$NON-NLS-1$
																												  put("I", 4); //$NON-NLS-1$
																												  put("I1", 1); //$NON-NLS-1$
																												  put("I2", 2); //$NON-NLS-1$
																												  put("I8", 8); //$NON-NLS-1$
																												  put(
																														  "LF", 0); //$NON-NLS-1$
																												  put(
																														  "LV", 0); //$NON-NLS-1$
																												  put(
																														  "MI", 0); //$NON-NLS-1$
																												  put(
																														  "MO", 0); //$NON-NLS-1$
																												  put(
																														  "MS", 0); //$NON-NLS-1$
																												  put(
																														  "NM", 0); //$NON-NLS-1$
																												  put(
																														  "SC", 0); //$NON-NLS-1$
																												  put(
																														  "SZ", 0); //$NON-NLS-1$
																												  put(
																														  "TM", 0); //$NON-NLS-1$
																												  put(
																														  "TS", 0); //$NON-NLS-1$
																												  put(
																														  "TZ", 0); //$NON-NLS-1$
																												  put(
																														  "UF", 0); //$NON-NLS-1$
																												  put(
																														  "UT", 0); //$NON-NLS-1$
																												  put(
																														  "UV", 0); //$NON-NLS-1$
																												  put(
																														  "YI", 0); //$NON-NLS-1$
																												  put(
																														  "YM", 0); //$NON-NLS-1$
																												  put(
																														  "YR", 0); //$NON-NLS-1$
																											  }
																										  };

	/**
	 * Add-in language id.
	 */
	public static final String	TERADATA_LANGUAGE_ID							= "TERADATALANG"; //$NON-NLS-1$

	/**
	 * Property keys attached to captured objects: the dump length and column format and maximum
	 * length go on columns, the check marker on check constraints.
	 */
	private static final String	TERADATA_DUMPLENDECODE					= "TERADATA_DUMPLENDECODE"; //$NON-NLS-1$

	private static final String	TERADATA_COLUMNFORMAT					= "TERADATA_COLUMNFORMAT"; //$NON-NLS-1$

	private static final String	TERADATA_CHECKCONSTRAINT					= "TERADATA_CHECKCONSTRAINT"; //$NON-NLS-1$

	private static final String	TERADATA_MAXLENGTH						= "TERADATA_MAXLENGTH"; //$NON-NLS-1$

	private Connection			m_sourceConnection;									// Teradata database connection

	/**
	 * Every captured object is written through this storer, and its PersistenceUtility resolves
	 * schema, table and column ids for detail rows.
	 */
	private MigrationStorer		m_storer;

	/**
	 * Constructor.
	 * 
	 * @param storer The persistence storer.
	 * @param m_sourceConnection The JDBC connection for the source database.
	 */
	public Teradata12CapturerImpl(MigrationStorer storer,
			Connection m_sourceConnection)
	{
		// The storer and connection are held for the object's lifetime; this class never closes
		// the connection.
		setStorer(storer);
		this.m_sourceConnection = m_sourceConnection;
	}

	private void setStorer(MigrationStorer storer)
	{
		m_storer = storer;
	}

	/**
	 * Returns the storer.
	 * 
	 * @return The storer.
	 */
	public MigrationStorer getStorer()
	{
		return m_storer;
	}

	/**
	 * Returns the source connection.
	 * 
	 * @return The source connection.
	 */
	public Connection getConnection()
	{
		return m_sourceConnection;
	}

	/**
	 * Captures objects for a specified object type.
	 * 
	 * @param objectType The object type.
	 * @param context The harvest context.
	 * @param filter An object to restrict the scope of the objects to be
	 * retrieved (or null).
	 */
	public void captureObjects(String objectType, CaptureContext context,
			MigrationObjectFilter filter)
	{
		// A cancelled context fires an event with id -1 for this object type and captures nothing.
		if(context.shouldCancel())
		{
			CaptureEvent event = new CaptureEvent(-1, objectType,
					""); //$NON-NLS-1$
			context.getAudience().fireListeners(event);
			return;
		}

		try
		{
			// Unknown object types fall through every branch and do nothing; MD_SYNONYMS is
			// accepted but likewise captures nothing.
			if(objectType.equals("MD_CATALOGS"))
			{
				captureCatalog(context);
			}
			else if(objectType.equals("MD_SCHEMAS"))
			{
				captureSchemas(context, filter);
			}
			else if(objectType.equals("MD_TABLES"))
			{
				captureTables(context, filter);
			}
			else if(objectType.equals("MD_VIEWS"))
			{
				captureViews(context, filter);
			}
			else if(objectType.equals("MD_COLUMNS"))
			{
				captureColumns(context, filter);
			}
			else if(objectType.equals("MD_INDEXES"))
			{
				captureIndexes(context, filter);
			}
			else if(objectType.equals("MD_TRIGGERS"))
			{
				captureTriggers(context, filter);
			}
			else if(objectType.equals("MD_STORED_PROGRAMS"))
			{
				captureProcedures(context, filter);
			}
			else if(objectType.equals("MD_CONSTRAINTS"))
			{
				// Constraints take no filter; all primary, unique, foreign key and check
				// constraints of the context table are captured.
				captureConstraints(context);
			}
			else if(objectType.equals("MD_SYNONYMS"))
			{

			}
		}
		catch(SQLException e)
		{
			// Failures are logged at WARNING with the first stack frame as the message and are not
			// rethrown, so the caller continues with its next object type.
			Logger.getLogger(getClass().getName()).log(Level.WARNING,
					e.getStackTrace()[0].toString(), e);
		}
		catch(PersistenceException e)
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING,
					e.getStackTrace()[0].toString(), e);
		}
	}

	private void captureProcedures(CaptureContext context,
			MigrationObjectFilter filter) throws SQLException,
			PersistenceException
	{
		CloseableResultSet crs = null;

		try
		{
			// The procedure template already ends in a WHERE clause, so the filter's clause has
			// WHERE replaced by AND to extend it.
			StringBuffer buffer = getStoredPgmQuery(context);

			DBObjectId schemaId = (DBObjectId)context
					.getContextVariable("SCHEMAID");
			if(filter != null)
			{
				StringBuffer b = new StringBuffer();
				b.append(filter.toWhereClause("ROUTINENAME ")); //$NON-NLS-1$
				buffer.append(b.toString().replaceAll("WHERE", "AND")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			Set<String> filternames = new HashSet<String>();
			// processFilter also rejects a filter built for another object type, and for a
			// name-list filter (type 1) it collects the upper-cased names that the loop tests
			// below.
			processFilter(filter, buffer, filternames,
					"MD_STORED_PROGRAMS", true);
			crs = QueryCapture
					.issueSQL(buffer.toString(), m_sourceConnection, context);
			ResultSet rs = crs.getResultSet();
			while(rs.next() && !context.shouldCancel())
			{
				String pname = rs.getString("NAME");
				if(filter != null
						&& filter.getFilterType() == 1)
				{
					// Name-list filtering happens on the Java side: rows whose upper-cased name is
					// not in the list are skipped without being stored.
					if(!filternames.contains(pname.toUpperCase()))
						continue;
				}
				// Procedures and functions are stored under the schema id from the context, not
				// under a table.
				MdStoredProgram sp = new MdStoredProgram(schemaId,
						TERADATA_LANGUAGE_ID);

				sp.setName(pname);
				sp.setProgramtype(rs.getString("ROUTINETYPE")); //$NON-NLS-1$

				String remarks = rs.getString("REMARKS"); //$NON-NLS-1$
				if(remarks != null && remarks.length() > 0)
				{
					sp.setComments(remarks);
				}
				sp.setNativeSql(rs.getString("TEXT"));

				Timestamp createTimestamp = rs.getTimestamp("CREATE_TIME");
				// The dictionary timestamp is narrowed to a java.sql.Date holding the same
				// millisecond value.
				sp.setCreatedOn(new Date(createTimestamp.getTime()));
				CaptureEvent ev = new CaptureEvent(3,
						MigrationAddinArb.getString("MD_STORED_PROGRAMS"),
						sp.getName());
				context.getAudience().fireListeners(ev);
				MdStoredProgram storedSP = (MdStoredProgram)getStorer()
						.storeObject(sp);
				ev.setEventId(4);
				context.getAudience().fireListeners(ev);

			}

		}
		finally
		{
			if(crs != null)
				crs.close();

		}

	}

	/**
	 * Fills the procedure template from the context and returns it as a buffer so callers can
	 * append filter clauses.
	 */
	protected StringBuffer getStoredPgmQuery(CaptureContext context)
	{
		String query = (GET_PROCEDURES_QUERY);
		query = context.applyToSQLString(query);
		return new StringBuffer(query);
	}

	private void capturePrimaryKeyConstraints(CaptureContext context)
			throws SQLException, PersistenceException
	{
		// Constraints are attached to the table id the caller placed in the context as TABLEID.
		DBObjectId tableId = (DBObjectId)context.getContextVariable("TABLEID"); //$NON-NLS-1$

		CloseableResultSet crs = QueryCapture.issueSQL(getPKConstrQuery(
				context).toString(), m_sourceConnection, context);
		try
		{
			ResultSet rs = crs.getResultSet();
			// Maps constraint name to the stored constraint so that the first row of a key creates
			// it and later rows only add column details.
			Map<String, MdConstraint> constraints = new HashMap<String, MdConstraint>();
			PersistenceUtility utility = getStorer().getPersistenceUtility();
			while(rs.next() && !context.shouldCancel())
			{
				String type = rs.getString("TYPE"); //$NON-NLS-1$
				String constrType = null;
				String constraintName = rs.getString("CONSTNAME");
				String uniqueFlag = rs.getString("UniqueFlag");

				if(constraintName != null)
					constraintName = constraintName.trim();

				// Type K becomes PK and U becomes UNIQUE; Q and P become UNIQUE only when
				// UniqueFlag is Y, and every other row is skipped.
				if(type.trim().equals("K"))
				{
					constrType = "PK";
				}
				else if(type.trim().equals("U")
						|| type.trim().equals("UNIQUE"))
				{
					constrType = "UNIQUE";
				}
				else if(type.trim().equals("Q") || type.trim().equals("P"))
				{
					if(uniqueFlag != null && uniqueFlag.equals("Y"))
					{
						constrType = "UNIQUE";
					}
					else
					{
						continue;
					}
				}

				else
					continue;

				// Because rows arrive sorted by name, a two-column key yields one stored
				// constraint and two details at COLSEQ 1 and 2.
				MdConstraint constr = constraints.get(constraintName);
				if(constr == null && constrType != null)
				{
					constr = new MdConstraint(tableId, TERADATA_LANGUAGE_ID);
					constr.setName(constraintName);

					constr.setConstraintType(constrType);

					String remarks = rs.getString("REMARKS"); //$NON-NLS-1$

					constr.setComments(remarks);

					CaptureEvent ev = new CaptureEvent(3,
							MigrationAddinArb.getString("MD_CONSTRAINTS"),
							constr.getName());
					context.getAudience().fireListeners(ev);

					MdConstraint storedConstr = (MdConstraint)getStorer()
							.storeObject(constr);
					constraints.put(constraintName, storedConstr);
					ev.setEventId(4);
					context.getAudience().fireListeners(ev);
				}
				else if(constrType == null)
				{
					Logger.getLogger(
							"oracle.dbtools.migration.workbench.core.MigrationLogResourceBundle").log(
							Level.WARNING,
							"Could not capture Constraint:" + constraintName
									+ " Unknown Type:" + type); //$NON-NLS-1$
					continue;
				}
				constr = constraints.get(constraintName);
				if(constr != null)
				{
					int columnPos = rs.getInt("COLSEQ") ; //$NON-NLS-1$
					String columnName = rs.getString("COLNAME"); //$NON-NLS-1$

					CaptureEvent ev = new CaptureEvent(3,
							MigrationAddinArb
									.getString("MD_CONSTRAINT_DETAILS"),
							columnName);
					context.getAudience().fireListeners(ev);

					MdConstraintDetail detail = new MdConstraintDetail(constr
							.getKey(), columnPos);
					// The column id is looked up by name under the constraint's table, so columns
					// must already be stored for the detail to get an id.
					detail
							.setColumnId(utility.getIdForColumn(constr
									.getTableId(), columnName));
					MdConstraintDetail storedDetail = (MdConstraintDetail)getStorer()
							.storeObject(detail);

					ev.setEventId(4);
					context.getAudience().fireListeners(ev);
				}
			}
		}
		finally
		{
			crs.close();
		}

	}

	/**
	 * Fills the primary and unique key template with ${schema} and ${table} from the context.
	 */
	protected String getPKConstrQuery(CaptureContext context)
	{
		String query = (GET_PK_CONSTRAINTS_QUERY);
		query = context.applyToSQLString(query);
		return query;
	}

	private void captureForeignKeyConstraints(CaptureContext context)
			throws SQLException, PersistenceException
	{
		DBObjectId tableId = (DBObjectId)context.getContextVariable("TABLEID"); //$NON-NLS-1$
		String table = (String)context.getContextVariable("TABLE");
		String schema = (String)context
				.getContextVariable("SCHEMA");

		CloseableResultSet crs = QueryCapture.issueSQL(
				getFKConstrQuery(context), m_sourceConnection, context);
		try
		{
			ResultSet rs = crs.getResultSet();
			Map<String, MdConstraint> constraints = new HashMap<String, MdConstraint>();
			PersistenceUtility utility = getStorer().getPersistenceUtility();
			while(rs.next() && !context.shouldCancel())
			{
				String type = rs.getString("TYPE"); //$NON-NLS-1$
				String constraintName;
				String constName = rs.getString("CONSTNAME"); //$NON-NLS-1$
				String refschemaname = rs.getString("REFTABSCHEMA"); //$NON-NLS-1$
				// The referenced table may live in another schema, so its id is resolved from
				// CATALOGID and the row's REFTABSCHEMA before looking up the table.
				DBObjectId refschemaId = utility
						.getIdForSchema(
								(DBObjectId)context
										.getContextVariable("CATALOGID"),
								refschemaname);

				DBObjectId reftableId = utility.getIdForTable(refschemaId, rs
						.getString("REFTABNAME"));
				if(constName == null)
				{
					// No constraint name: build one from the table name and index id
					constraintName = rs.getString("TABNAME") + "_FK"
							+ rs.getShort("IDXID"); //$NON-NLS-1$
				}
				else
				{
					constraintName = constName.trim();
				}
				// The query always supplies 'R', so this guard passes for every row it returns.
				if(!type.trim().equals("R")
						&& !type.trim().equals("FOREIGN KEY"))
				{
					Logger.getLogger(
							"oracle.dbtools.migration.workbench.core.MigrationLogResourceBundle").log(
							Level.WARNING,
							"Could not capture Constraint:" + constraintName
									+ " Unknown Type:" + type); //$NON-NLS-1$
					continue;
				}
				// The first row for a name creates and stores the constraint with its referenced
				// table id; later rows with the same name only add details.
				MdConstraint constr = constraints.get(constraintName);
				if(constr == null)
				{
					constr = new MdConstraint(tableId, TERADATA_LANGUAGE_ID);
					constr.setName(constraintName);

					constr.setConstraintType("FOREIGN KEY");

					String remarks = rs.getString("REMARKS"); //$NON-NLS-1$
					constr.setComments(remarks);
					constr.setReftableId(reftableId);
					CaptureEvent ev = new CaptureEvent(3,
							MigrationAddinArb.getString("MD_CONSTRAINTS"),
							constr.getName());
					context.getAudience().fireListeners(ev);

					MdConstraint storedConstr = (MdConstraint)getStorer()
							.storeObject(constr);
					constraints.put(constraintName, storedConstr);
					ev.setEventId(4);
					context.getAudience().fireListeners(ev);
				}

				constr = constraints.get(constraintName);
				if(constr != null)
				{
					// Foreign key column
					int columnPos = rs.getInt("COLSEQ") ; //$NON-NLS-1$
					String columnName = rs.getString("COLNAME"); //$NON-NLS-1$

					CaptureEvent ev = new CaptureEvent(3,
							MigrationAddinArb
									.getString("MD_CONSTRAINT_DETAILS"),
							columnName);
					context.getAudience().fireListeners(ev);

					MdConstraintDetail detail = new MdConstraintDetail(constr
							.getKey(), columnPos);
					detail
							.setColumnId(utility.getIdForColumn(constr
									.getTableId(), columnName));
					MdConstraintDetail storedDetail = (MdConstraintDetail)getStorer()
							.storeObject(detail);

					ev.setEventId(4);
					context.getAudience().fireListeners(ev);

					// Reference column
					columnName = rs.getString("REFCOLNAME"); //$NON-NLS-1$

					ev = new CaptureEvent(3,
							MigrationAddinArb
									.getString("MD_CONSTRAINT_DETAILS"),
							columnName);
					context.getAudience().fireListeners(ev);

					// The reference column detail is stored at the next position
					MdConstraintDetail refDetail = new MdConstraintDetail(
							constr.getKey(), columnPos + 1);
					refDetail.setRefFlag("Y"); //$NON-NLS-1$
					// If the referenced table was not captured its id is null and the reference
					// detail is stored without a column id.
					if(reftableId != null && columnName != null)
						refDetail.setColumnId(utility.getIdForColumn(
								reftableId, columnName));
					MdConstraintDetail storedRefDetail = (MdConstraintDetail)getStorer()
							.storeObject(refDetail);

					ev.setEventId(4);
					context.getAudience().fireListeners(ev);
				}
			}
		}
		finally
		{
			crs.close();
		}

	}

	/**
	 * Fills the foreign key template with ${schema} and ${table} from the context.
	 */
	protected String getFKConstrQuery(CaptureContext context)
	{
		String query = (GET_FK_CONSTRAINTS_QUERY);
		query = context.applyToSQLString(query);
		return query;
	}

	private void captureCheckConstraints(CaptureContext context)
			throws SQLException, PersistenceException
	{
		// Shared by both passes so generated names keep counting upward across table and column
		// checks instead of restarting.
		int unnamedcount = 0;
		// Table check constraints
		String ckquery = getCheckConstrQuery(context);

		Map<String, MdConstraint> constraints = new HashMap<String, MdConstraint>();
		// Maps check condition text to its generated number; this map is also passed to both
		// passes, so the same condition yields the same name in each.
		Map<String, Integer> numbercheckconstraints = new HashMap<String, Integer>();
		CloseableResultSet crs = QueryCapture.issueSQL(ckquery.toString(),
				m_sourceConnection, context);
		try
		{
			unnamedcount = captureCheckConstraintsRS(context, crs.getResultSet(), unnamedcount, constraints,
					numbercheckconstraints);
		}
		finally
		{
			crs.close();
		}
		// Column check constraints
		String colckquery = getColCheckConstrQuery(context);
		CloseableResultSet crsc = QueryCapture.issueSQL(colckquery.toString(),
				m_sourceConnection, context);
		try
		{
			unnamedcount = captureCheckConstraintsRS(context, crsc.getResultSet(), unnamedcount, constraints,
					numbercheckconstraints);
		}
		finally
		{
			crsc.close();
		}

	}

	/**
	 * Stores one CHECK constraint and one detail per row and returns the updated unnamed counter
	 * for the next pass.
	 */
	private int captureCheckConstraintsRS(CaptureContext context,
			ResultSet rs, int unnamedcount,
			Map<String, MdConstraint> constraints,
			Map<String, Integer> numbercheckconstraints)
			throws SQLException, PersistenceException
	{
		DBObjectId tableId = (DBObjectId)context.getContextVariable("TABLEID"); //$NON-NLS-1$
		DBObjectId connId = (DBObjectId)context.getContextVariable("CONNECTIONID"); //$NON-NLS-1$
		String table = (String)context.getContextVariable("TABLE");
		while(rs.next() && !context.shouldCancel())
		{
			String constrType = null;
			String constraintName = null;


			constrType = "CHECK"; //$NON-NLS-1$
			String constrName = rs.getString("CONSTRAINT_NAME"); //$NON-NLS-1$
			String condition = rs.getString("SEARCH_CONDITION"); //$NON-NLS-1$

			String comment = "";
			if(constrName == null)
			{
				// Unnamed constraints with the same condition share one generated name
				Integer ncks = numbercheckconstraints.get(condition);
				if(ncks == null)
				{
					unnamedcount++;
					ncks = unnamedcount;
					numbercheckconstraints.put(condition, ncks);
				}

				constraintName = table + "_C" + ncks;
			}
			else
			{
				constraintName = constrName.trim();

			}

			// A new constraint is stored for every row; the map only records the latest stored
			// constraint under each name.
			MdConstraint constr = new MdConstraint(tableId,
					TERADATA_LANGUAGE_ID);
			constr.setName(constraintName);

			constr.setConstraintType(constrType);

			constr.setComments(comment);

			// Marks the constraint for later conversion, keyed by the connection id from the
			// context.
			constr.addProperty(
					new AdditionalProperty(TERADATA_CHECKCONSTRAINT,
							"needconverting"), connId);

			CaptureEvent ev = new CaptureEvent(3,
					MigrationAddinArb.getString("MD_CONSTRAINTS"), constr
							.getName());
			context.getAudience().fireListeners(ev);

			MdConstraint storedConstr = (MdConstraint)getStorer().storeObject(
					constr);
			constraints.put(constraintName, storedConstr);
			ev.setEventId(4);
			context.getAudience().fireListeners(ev);
			constr = constraints.get(constraintName);

			int columnPos = 1;

			// Keep only the text inside the outermost parentheses
			if(condition.indexOf('(') >= 0 && condition.lastIndexOf(')') >= 0)
			{
				condition = condition
						.substring(condition.indexOf('(') + 1);
				condition = condition.substring(0, condition
						.lastIndexOf(')'));
			}

			// Check details always use position 1 and carry the condition text with no column id.
			MdConstraintDetail detail = new MdConstraintDetail(constr
					.getKey(), columnPos);
			detail.setConstraintText(condition);
			detail.setColumnId(null);
			CaptureEvent ev2 = new CaptureEvent(3,
					MigrationAddinArb.getString("MD_CONSTRAINT_DETAILS"),
					constraintName);
			context.getAudience().fireListeners(ev2);

			MdConstraintDetail storedDetail = (MdConstraintDetail)getStorer()
					.storeObject(detail);

			ev2.setEventId(4);
			context.getAudience().fireListeners(ev2);
		}
		return unnamedcount;
	}

	/**
	 * Fills the table check template from the context.
	 */
	protected String getCheckConstrQuery(CaptureContext context)
	{
		String query = (GET_CK_CONSTRAINTS_QUERY);
		query = context.applyToSQLString(query);
		return query;
	}

	/**
	 * Fills the column check template from the context.
	 */
	protected String getColCheckConstrQuery(CaptureContext context)
	{
		String query = (GET_COL_CK_CONSTRAINTS_QUERY);
		query = context.applyToSQLString(query);
		return query;
	}

	private void captureConstraints(CaptureContext context)
			throws SQLException, PersistenceException
	{

		// Runs the three kinds in a fixed order against the same TABLEID; each issues and closes
		// its own query, and an exception in one stops the rest.
		capturePrimaryKeyConstraints(context);
		captureForeignKeyConstraints(context);
		captureCheckConstraints(context);

	}

	private void captureTriggers(CaptureContext context, MigrationObjectFilter filter)
		throws SQLException, PersistenceException
    {
		CloseableResultSet crs = null;

		try
		{
			// The trigger template already has a WHERE clause, so the filter's WHERE is changed to
			// AND before appending.
			StringBuffer buffer = getTriggerQuery(context);
			
			if(filter != null)
			{
				StringBuffer b = new StringBuffer();
				b.append(filter.toWhereClause("TRIGNAME ")); //$NON-NLS-1$
				buffer.append(b.toString().replaceAll("WHERE", "AND")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			Set<String> filternames = new HashSet<String>();
			processFilter(filter, buffer, filternames,
					"MD_TRIGGERS", true);
			crs = QueryCapture
					.issueSQL(buffer.toString(), m_sourceConnection, context);
			ResultSet rs = crs.getResultSet();
			while(rs.next() && !context.shouldCancel())
			{
				String trigname = rs.getString("TRIGNAME");
				if(filter != null
						&& filter.getFilterType() == 1)
				{
					if(!filternames.contains(trigname.toUpperCase()))
						continue;
				}

				// Triggers are stored under TABLEID from the context; when the subject came from
				// VIEW this is whatever TABLEID the context holds.
				DBObjectId tableId = (DBObjectId)context
						.getContextVariable("TABLEID");
				MdTrigger trigger = new MdTrigger(tableId,
						rs.getString("TRIGEVENT"), TERADATA_LANGUAGE_ID);
				trigger.setTriggerName(trigname);
				trigger.setComments(rs.getString("REMARKS"));

				trigger.setTriggerEvent(rs.getString("TRIGEVENT"));

				trigger.setNativeSql(rs.getString("TEXT"));
				CaptureEvent ev = new CaptureEvent(3,
						MigrationAddinArb.getString("MD_TRIGGERS"), trigname);
				context.getAudience().fireListeners(ev);
				getStorer().storeObject(trigger);
				ev.setEventId(4);
				context.getAudience().fireListeners(ev);
			}

		}
		finally
		{
			if(crs != null)
				crs.close();

		}
	}

	protected StringBuffer getTriggerQuery(CaptureContext context)
	{
		String query = (GET_TRIGGERS_QUERY);

		// The subject is the TABLE context variable, falling back to VIEW and then to an empty
		// string, so the placeholder is always filled.
		String triggersubject = (String)context
				.getContextVariable("TABLE");
		if(triggersubject == null)
		{
			triggersubject = (String)context
					.getContextVariable("VIEW");
		}
		if(triggersubject == null)
		{
			triggersubject = "";
		}
		// The variable exists only around applyToSQLString so ${triggersubject} is filled here and
		// does not remain in the context for later queries.
		context.setContextVariable("TRIGGERSUBJECT", triggersubject);
		query = context.applyToSQLString(query);
		context.resetContextVariable("TRIGGERSUBJECT");
		return new StringBuffer(query);
	}

	private void captureIndexes(CaptureContext context, MigrationObjectFilter filter)
		throws SQLException, PersistenceException
    {
		CloseableResultSet capture = null;
		try
		{
			StringBuffer buffer = getIndexQuery(context);

			if(filter != null)
			{
				StringBuffer b = new StringBuffer();
				// Qualifies the column with DBC.Indexes because the index query joins several
				// tables; WHERE becomes AND to extend the existing clause.
				b.append(filter.toWhereClause("DBC.Indexes.NAME ")); //$NON-NLS-1$
				buffer.append(b.toString().replaceAll("WHERE", "AND")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			Set<String> filternames = new HashSet<String>();
			processFilter(filter, buffer, filternames,
					"MD_INDEXES", true);

			capture = QueryCapture
					.issueSQL(buffer.toString(), m_sourceConnection, context);
			ResultSet rs = capture.getResultSet();

			while(rs.next() && !context.shouldCancel())
			{
				String indName = rs.getString("INDNAME").trim(); //$NON-NLS-1$

				if(filter != null
						&& filter.getFilterType() == 1)
				{
					if(!filternames.contains(indName.toUpperCase()))
						continue;
				}

				DBObjectId tableId = (DBObjectId)context
						.getContextVariable("TABLEID");
				MdIndexe index = new MdIndexe(tableId);
				index.setIndexName(indName);

				String indexType = rs.getString("INDEXTYPE");
				String uniqueRule = rs.getString("UNIQUERULE");

				// Type K is treated as PRIMARY regardless of its flag; otherwise UNIQUERULE Y
				// gives UNIQUE and anything else NON_UNIQUE.
				if(indexType.equals("K"))
				{
					index.setIndexType("PRIMARY");
				}
				else if(uniqueRule.equals("Y")) //$NON-NLS-1$  
				{
					index.setIndexType("UNIQUE");
				}
				else
				{
					index.setIndexType("NON_UNIQUE");
				}

				String createUser = rs.getString("CREATEUSER");
				if(createUser != null)
				{
					index.setCreatedBy(createUser.trim());
				}
				CaptureEvent ev = new CaptureEvent(3,
						MigrationAddinArb.getString("MD_INDEXES"), index
								.getIndexName());
				context.getAudience().fireListeners(ev);
				MdIndexe storedIndex = (MdIndexe)getStorer().storeObject(index);
				ev.setEventId(4);
				context.getAudience().fireListeners(ev);
				// Details are captured right after storing, using the stored index so its key
				// links the detail rows.
				captureIndexDetails(storedIndex, context);
			}
		}
		finally
		{
			if(capture != null)
				capture.close();
		}
    }

	protected StringBuffer getIndexQuery(CaptureContext context)
	{
		String query = (GET_INDEXES_QUERY);
		query = context.applyToSQLString(query);
		return new StringBuffer(query);
	}

	private void captureIndexDetails(MdIndexe index, CaptureContext context)
			throws SQLException, PersistenceException
	{
		PersistenceUtility utility = getStorer().getPersistenceUtility();

		// INDEX is set only while the detail query is built, so ${index} receives this index's
		// name and the variable is cleared before the next index.
		context.setContextVariable("INDEX", index.getIndexName()); //$NON-NLS-1$
		String detailQuery = getIndexDetailsQuery(context);
		context.resetContextVariable("INDEX");
		CloseableResultSet crs = QueryCapture.issueSQL(detailQuery,
				m_sourceConnection, context);
		try
		{
			ResultSet rs = crs.getResultSet();
			// No cancel check here; once an index is stored all of its columns are captured.
			while(rs.next())
			{
				String columnName = rs.getString("COLNAME"); //$NON-NLS-1$
				int columnOrder = rs.getInt("COLSEQ"); //$NON-NLS-1$
				// Resolves the column by name under the index's table; the detail keeps the
				// dictionary FieldPosition as its order.
				DBObjectId columnId = utility.getIdForColumn(index
						.getTableId(), columnName);
				MdIndexDetail detail = new MdIndexDetail(index.getKey(),
						columnId, columnOrder);
				CaptureEvent ev = new CaptureEvent(3,
						MigrationAddinArb.getString("MD_INDEX_DETAILS"), index
								.getIndexName());
				context.getAudience().fireListeners(ev);
				MdIndexDetail storedDetail = (MdIndexDetail)getStorer()
						.storeObject(detail);
				ev.setEventId(4);
				context.getAudience().fireListeners(ev);
			}
		}
		finally
		{
			crs.close();
		}
	}

	protected String getIndexDetailsQuery(CaptureContext context)
	{
		String query = (GET_INDEX_DETAILS_QUERY);
		query = context.applyToSQLString(query);
		return query;
	}

	/**
	 * Rejects a filter whose object type differs from the expected one with
	 * IllegalArgumentException. Type 2 appends the filter's raw where clause after a space; type 1
	 * fills filternames, upper-cased when uppername is set, for the caller to test each row
	 * against. A null filter or any other type leaves both the query and the set unchanged.
	 */
	protected void processFilter(MigrationObjectFilter filter,
			StringBuffer query, Set<String> filternames,
			String expectedfiltertype, boolean uppername)
	{
		if(filter != null && !filter.getObjectType().equals(expectedfiltertype))
		{
			throw new IllegalArgumentException("Filter is of incorrect type "
					+ filter.getObjectType());
		}
		if(filter != null
				&& filter.getFilterType() == 2)
		{
			query.append(" ").append(filter.getWhereClause());
		}
		if(filter != null
				&& filter.getFilterType() == 1)
		{
			for(String tab : filter.getObjectNames())
			{
				String name;
				if(uppername)
					name = tab.toUpperCase();
				else
					name = tab;
				filternames.add(name);
			}

		}
	}

	private void captureColumns(CaptureContext context,
			MigrationObjectFilter filter) throws SQLException,
			PersistenceException
	{

		HashSet<String> uppernames = new HashSet<String>();
		// The column query has no WHERE-to-AND step, so only processFilter's handling applies to
		// it.
		StringBuffer query = getColumnQuery(context);
		processFilter(filter, query, uppernames, "MD_COLUMNS",
				true);

		doCaptureColumns(query.toString(), m_sourceConnection, getStorer(),
				context, uppernames);
	}

	protected StringBuffer getColumnQuery(CaptureContext context)
	{
		String query = "";
		query = GET_COLUMN_QUERY;
		query = context.applyToSQLString(query);
		return new StringBuffer(query);
	}

	/**
	 * Numbers columns from 1 in row order, which follows FieldId because of the query's ORDER BY.
	 * A cancel seen between rows closes the result set, fires an event with id -1 for MD_COLUMNS
	 * and returns, leaving the columns already stored in place.
	 */
	public void doCaptureColumns(String query, Connection connection,
			MigrationStorer storer, CaptureContext context,
			Set<String> filternames) throws PersistenceException, SQLException
	{

		CloseableResultSet crs = QueryCapture.issueSQL(query, connection,
				context);
		ResultSet rs = crs.getResultSet();
		int colCount = 1;
		while(rs.next())
		{
			if(context.shouldCancel())
			{
				crs.close();
				CaptureEvent ev = new CaptureEvent(-1,
						"MD_COLUMNS", ""); //$NON-NLS-1$ //$NON-NLS-2$
				context.getAudience().fireListeners(ev);
				return;
			}
			processColumnRow(rs, storer, context, colCount++);
		}
		crs.close();
	}

	protected void processColumnRow(ResultSet rs, MigrationStorer s,
			CaptureContext context, int colCount) throws PersistenceException,
			SQLException
	{
		DBObjectId tableId = (DBObjectId)context
				.getContextVariable("TABLEID");
		DBObjectId connId = (DBObjectId)context.getContextVariable("CONNECTIONID"); //$NON-NLS-1$
		// Column name, type, length, scale, nulls and default are read by position, matching the
		// select order of GET_COLUMN_QUERY.
		MdColumn col = new MdColumn(tableId, rs.getString(1), colCount);
		CaptureAudience audience = context.getAudience();

		col.setColumnType(rs.getString(2));
		// getInt returns 0 for SQL NULL, so a missing length or scale is stored as 0.
		col.setPrecision(rs.getInt(3));
		col.setScale(rs.getInt(4));

		String nulls = rs.getString(5).trim();
		// Y in either case or 1 means nullable; every other value, including N, is stored as N.
		if(nulls.toUpperCase().equals("Y") || nulls.equals("1")) //$NON-NLS-1$
		{
			nulls = "Y"; //$NON-NLS-1$
		}
		else
		{
			nulls = "N"; //$NON-NLS-1$
		}

		String defaultValue = rs.getString(6);
		col.setDefaultValue(defaultValue);
		col.setNullable(nulls);

		String colformat = rs.getString("COLUMNFORMAT");

		String typename = rs.getString("RAWTYPENAME");

		// getInt returns 0 for SQL NULL and autoboxes to a non-null Integer, so the maximum length
		// property is written for every row, as 0 when absent.
		Integer maxlength = rs.getInt("MAXLENGTH");

		if(typename != null)
		{
			// A raw type code missing from the map counts as 0. A 0 entry falls back to the
			// column's precision, so CV with precision 200 records 200, while I8 records 8
			// directly.
			Integer scale = m_typeMap.get(typename);
			if(scale == null)
				scale = 0;
			if(scale == 0)
			{
				scale = col.getPrecision();
			}
			if(scale > 64000)
				System.out.println("> 64000");
			// Column properties are keyed by the connection id from the context.
			col.addProperty(new AdditionalProperty(TERADATA_DUMPLENDECODE,
					scale.toString()), connId);

		}
		if(colformat != null)
		{
			col.addProperty(new AdditionalProperty(TERADATA_COLUMNFORMAT,
					colformat), connId);
		}
		if(maxlength != null)
		{
			col
					.addProperty(new AdditionalProperty(TERADATA_MAXLENGTH,
							maxlength.toString()), connId);
		}

		String check = rs.getString("CHECK");
		if(check != null)
		{
			if(check.indexOf('(') >= 0 && check.lastIndexOf(')') >= 0)
			{
				check = check.substring(check.indexOf('(') + 1);
				check = check.substring(0, check.lastIndexOf(')'));

			}
		}

		// Column events use the literal type name COLUMN rather than a localized string.
		CaptureEvent ev = new CaptureEvent(3, "COLUMN",
				col.getColumnName()); //$NON-NLS-1$
		audience.fireListeners(ev);

		s.storeObject(col);
		ev.setEventId(4);
		audience.fireListeners(ev);
	}

	private void captureCatalog(CaptureContext context)
			throws PersistenceException
	{
		DBObjectId connId = (DBObjectId)context.getContextVariable("CONNECTIONID"); //$NON-NLS-1$
		// Teradata has no catalog level here, so one catalog flagged as dummy, named Teradata, is
		// stored under the connection id.
		MdCatalog catalog = new MdCatalog(connId);
		catalog.setDummyFlag("Y"); //$NON-NLS-1$
		catalog.setCatalogName("Teradata"); //$NON-NLS-1$

		CaptureEvent ev = new CaptureEvent(3,
				MigrationAddinArb.getString("MD_CATALOGS"), catalog.getCatalogName());
		context.getAudience().fireListeners(ev);
		getStorer().storeObject(catalog);
		ev.setEventId(4);
		context.getAudience().fireListeners(ev);
	}

	private void captureSchemas(CaptureContext context,
			MigrationObjectFilter filter) throws SQLException, PersistenceException
	{
		Set<String> filternames = new HashSet<String>();
		CloseableResultSet crs = null;

		StringBuffer query = new StringBuffer(getSchemaQuery());

		processFilter(filter, query, filternames,
				"MD_SCHEMAS", true);
		try
		{
			crs = QueryCapture.issueSQL(query.toString(), m_sourceConnection,
					context);
			ResultSet rs = crs.getResultSet();
			while(rs.next() && !context.shouldCancel())
			{
				// The first column is the schema name; name-list filters compare its upper-cased
				// form.
				String schemaName = rs.getString(1);
				if(filter != null
						&& filter.getFilterType() == 1)
				{
					if(!filternames.contains(schemaName.toUpperCase()))
						continue;
				}
				// Matching rows go to QueryCapture.processSchemaRow with the storer and context.
				QueryCapture.processSchemaRow(rs, getStorer(), context);
			}
		}
		finally
		{
			if(crs != null)
				crs.close();
		}

	}

	protected String getSchemaQuery()
	{
		return GET_SCHEMA_QUERY;
	}

	private void captureViews(CaptureContext context, MigrationObjectFilter filter)
		throws SQLException, PersistenceException
    {
		CloseableResultSet crs = null;
		try
		{
			StringBuffer buffer = getViewQuery(context);

			if(filter != null)
			{
				StringBuffer b = new StringBuffer();
				// Views get only this WHERE-to-AND clause; processFilter is never called, so
				// neither the filter's type check nor Java-side name filtering applies.
				b.append(filter.toWhereClause("VIEWNAME ")); //$NON-NLS-1$
				buffer.append(b.toString().replaceAll("WHERE", "AND")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			crs = QueryCapture
					.issueSQL(buffer.toString(), m_sourceConnection, context);
			DBObjectId schemaId = (DBObjectId)context
					.getContextVariable("SCHEMAID");
			ResultSet rs = crs.getResultSet();
			while(rs.next() && !context.shouldCancel())
			{
				// Views are stored under SCHEMAID, and the owning database name is recorded as the
				// creator.
				MdView view = new MdView(schemaId, TERADATA_LANGUAGE_ID);
				view.setViewName(rs.getString("VIEWNAME"));
				view.setNativeSql(rs.getString("TEXT"));

				view.setCreatedBy(rs.getString("OWNER"));

				CaptureEvent ev = new CaptureEvent(3,
						MigrationAddinArb.getString("MD_VIEWS"), view
								.getViewName());
				context.getAudience().fireListeners(ev);
				MdView storedView = (MdView)getStorer().storeObject(view);
				ev.setEventId(4);
				context.getAudience().fireListeners(ev);
			}

		}
		finally
		{
			if(crs != null)
				crs.close();

		}
    }

	/**
	 * Fills the view template with ${schema} from the context.
	 */
	protected StringBuffer getViewQuery(CaptureContext context)
	{
		String query = (GET_VIEW_QUERY);

		query = context.applyToSQLString(query);
		return new StringBuffer(query);
	}

	private void captureTables(CaptureContext context, MigrationObjectFilter filter)
		throws SQLException, PersistenceException
    {
		Set<String> filternames = new HashSet<String>();
		CloseableResultSet crs = null;

		StringBuffer query = new StringBuffer(getTableQuery(context));
		
		processFilter(filter, query, filternames,
				"MD_TABLES", true);
		try
		{
			crs = QueryCapture
					.issueSQL(query.toString(), m_sourceConnection, context);
			ResultSet rs = crs.getResultSet();
			// A name-list filter is applied in Java against the upper-cased first column, the
			// table name.
			while(rs.next() && !context.shouldCancel())
			{
				if(filter != null
						&& filter.getFilterType() == 1)
				{
					String name = rs.getString(1).toUpperCase();

					if(!filternames.contains(name))
						continue;
				}
				// Matching rows go to QueryCapture.processTableRow with the storer and context.
				QueryCapture.processTableRow(rs, getStorer(), context);
			}

		}
		finally
		{
			if(crs != null)
				crs.close();
		}
    }

	/**
	 * Fills the table template with ${schema} from the context and returns plain SQL;
	 * captureTables wraps it in a buffer so processFilter can append to it.
	 */
	protected String getTableQuery(CaptureContext context)
	{
		String basequery = GET_TABLE_QUERY;
		String query = context.applyToSQLString(basequery);
		return query;
	}

}
