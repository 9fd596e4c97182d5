package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

/**
 * Identifies whether the Frequency is pre-defined or user defined.
 */
public enum FrequencyType {
    /**
     * Returned by Frequency.getFrequencyType().
     */
    PRE_DEFINED,
    USER_DEFINED
}
