package oracle.dbtools.scheduler.panels;

/**
 * The mode in which a scheduler panel is shown.
 */
public enum PanelType {CREATE, UPDATE, VIEW}
