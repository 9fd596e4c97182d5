package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

/**
 * Represents the elements which identifies how often a schedule will repeat.
 */
public interface Frequency {
	/**
	 * Frequencies are categorised as either pre-defined or user-defined.
	 * 
	 * @return the type of frequency that this represents.
	 */
	FrequencyType getFrequencyType();
}
