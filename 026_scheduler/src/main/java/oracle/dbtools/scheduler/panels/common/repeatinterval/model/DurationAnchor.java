package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

/**
 * An anchor point from which a duration can be applied.
 */
public interface DurationAnchor {}
