package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

/**
 * Marks the classes of the differ that work with the parameters of the change management
 * stylesheets; the parameters themselves are set by name through CMXSLParameter.
 */
public interface CMXSLParamNames
{
}
