/*
 * Gathers sample-setting property names: SAMPLE_SETTINGS is a fixed key, and the others are labels
 * looked up from NodeMessagesLrb by key.
 */
package oracle.dmt.dataminer.workflow.model;

/**
 * Properties that are specific to Sample objects.
 *
 */
public interface SampleSettingsProperties {

    // properties
    public static final String SAMPLE_SETTINGS = "SAMPLE_SETTINGS";
    /**
     * These lookups run once, when the interface is first initialized, so later changes to the
     * messages are not reflected.
     */
    public static final String SAMPLE_SETTINGS_PERCENT =
        NodeMessagesLrb.get("SAMPLE_SETTINGS_PERCENT");
    public static final String SAMPLE_SETTINGS_NUMBER_OF_ROWS =
        NodeMessagesLrb.get("SAMPLE_SETTINGS_NUMBER_OF_ROWS");
    public static final String SAMPLE_SETTINGS_SEED =
        NodeMessagesLrb.get("SAMPLE_SETTINGS_SEED");
    public static final String SAMPLE_SETTINGS_TARGET =
        NodeMessagesLrb.get("SAMPLE_SETTINGS_TARGET");
    public static final String SAMPLE_SETTINGS_RANDOM =
        NodeMessagesLrb.get("SAMPLE_SETTINGS_RANDOM");
    public static final String SAMPLE_SETTINGS_STRATIFIED =
        NodeMessagesLrb.get("SAMPLE_SETTINGS_STRATIFIED");
    public static final String SAMPLE_SETTINGS_TOPN =
        NodeMessagesLrb.get("SAMPLE_SETTINGS_TOPN");

}
