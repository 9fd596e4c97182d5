package oracle.dmt.dataminer;

/**
 * Typesafe enum values for the status of the data view
 */
public class DataMinerViewStatus {

	private final String name;

	/**
	 * Only BUSY and READY exist, so identity comparison with == is enough.
	 */
	private DataMinerViewStatus(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}

	/**
	 * Busy status indicates the data view is busy loading
	 */
	public static final DataMinerViewStatus BUSY = new DataMinerViewStatus(
			"BUSY");

	/**
	 * Ready status indicates the data view is loaded and ready for user input
	 */
	public static final DataMinerViewStatus READY = new DataMinerViewStatus(
			"READY");
}
