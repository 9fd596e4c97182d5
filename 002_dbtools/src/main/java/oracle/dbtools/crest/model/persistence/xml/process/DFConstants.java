package oracle.dbtools.crest.model.persistence.xml.process;

/**
 * Shared attribute and parameter names for the process-model XML readers, so every reader looks up
 * the same keys that were written.
 */
public interface DFConstants {
	
	//boolean property values
	String BOOL_TRUE = "1";
	String BOOL_FALSE = "0";

	//process object properties
	String P_FILTER_CONDITION = "filter_condition"; //String value (edge property)
	String P_JOIN_CONDITION = "join_condition"; //String value (edge property)		
	/**
	 * Read by RXMLAgent with Integer.parseInt, so the stored value has to be a plain decimal
	 * integer.
	 */
	String P_TYPE = "type"; //int-based constant value (node and edge property)
	
	//infostore properties
	String P_RDBMS_TYPE = "rdbmstype"; //ordinal int value (node property)
	
	//external agent properties
	String P_AGENT_OWNER = "agentowner"; //String
	String P_AGENT_SOURCE = "agentsource"; //String
	String P_FILE_NAME = "filename"; //String
	String P_LOCATION = "location"; //String
	String P_FILE_TYPE = "filetype"; //String
	String P_FIELD_SEPARATOR = "fieldseparator"; //String
	String P_TRANSFER_TYPE = "transfertype"; //String
	String P_DIAGRAM = "diagram";
	String P_FOOTNOTE = "footnote";
	String P_FREQ_TIMES = "frequencytimes";
	String P_FREQ_TIME_UNIT = "frequencytimeunit";

	String P_PRIORITY = "priority"; //int
	String P_MODE = "mode"; //int
	
	//system event properties
	String P_BATCH_MIN_TRANS = "batchmintransactions"; //int
	String P_BATCH_TIME_UNIT = "batchtimeunit"; //int
	String P_LONGEST_RESP_TIME = "longestresponsetime"; //int
	String P_RESP_TIME_UNIT = "responsetimeunit"; //int
	
	//process properties
	String P_PEAK_PERIODS = "peakperiods"; //String
	String P_SYSTEM_OBJECTIVE = "systemobjective"; //String
	String P_INFSTR_ATTRIBUTES = "isattributes"; //String

	//uml rep stereotype attributes
	String P_INFO_STRUCTURES = "infostructures";
	/**
	 * Also used as the literal tag "agentextdatas" in RXMLAgent, so the two must stay equal.
	 */
	String P_AGENT_EXT_DATAS = "agentextdatas";
	String P_RS_EXT_DATAS = "rsextdatas";
	String P_PROCESSES = "processes";
	String P_EVENTS = "events";
	
	//transformation task properties
	String P_TRTASK_INPUT_PARAMS = "trtask_input_params"; //String, compound
	String P_TRANSFORMATION_TASK = "transformation_task"; //String, compound
	String P_EVENT = "event";
	String P_LOGGING_FLOW = "loggingflow";
	
	String P_OP_CREATE = "opCreate";
	String P_OP_READ = "opRead";
	String P_OP_UPDATE = "opUpdate";
	String P_OP_DELETE = "opDelete";
	String P_VOLUME = "volume";
	String P_GROWTH_RATE_PERCENT = "growthRatePercent";
	String P_GROWTH_RATE_UNIT = "growthRateUnit";
	String P_EVENT_TEXT = "eventtext";
	
	String P_DESCRIPTION = "description";
	String P_MAPPEDOBJECT = "mappedobject";
	String P_FREQUENCY = "frequency";
	String P_STARTING_POS = "startingpos";
	String P_ON_DAY = "onday";
	String P_DAY_OF_WEEK = "dayofweek";
	String P_DAY_OF_MONTH = "dayofmonth";
	String P_MONTHS = "months";
	String P_QUARTER = "quarter";
	String P_YEAR = "year";
	String P_FISCAL = "fiscal";
	String P_AT_TIME = "attime";
	String P_TIMES_WHEN_RUN = "timeswhenrun";
	String P_HOUR = "hour";
	String P_MINUTE = "minute";
	String P_TIME_FREQ = "timefreq";
	
	//properties for agent but for DE
	String P_OWNER = "owner";
	String P_SOURCE = "source";
	String P_SCOPE = "scope";
	String P_OBJECT_TYPE = "objectType";
	String P_IMPLEMENTATION_NAME = "implementationName";
	/**
	 * Read with new Boolean(String), so only "true" in any case gives true. A "1" stored here
	 * reads back as false.
	 */
	String P_SELF_DESCRIBING = "selfDescribing";
	/**
	 * Parsed as an Integer only when present. A value that is not a number throws out of the read.
	 */
	String P_SKIP_RECORDS = "skipRecords";
	String P_TEXT_DELIMITER = "textDelimiter";
	
	String P_STORE_DATAS = "storedatas";
	String P_ENTITY_IMPL = "entityimpl";
	
	//other constants
	String PARENT_LABEL = "parent";
	String P_STRUCTURED = "structured";
	String P_REC_STRUCTURE = "recordstructure";
}
