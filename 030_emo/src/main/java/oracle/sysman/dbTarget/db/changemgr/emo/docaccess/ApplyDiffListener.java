package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

/**
 * Told about each difference while differences are applied to a document; it may change the
 * result's do-change decision.
 */
public interface ApplyDiffListener
{
  /**
   * Called for each difference. Changing the do-change decision on odr decides whether that
   * difference is applied.
   */
  public void applyDiffResult(ApplyOneDiffResult odr, XMLAccessor accessor);
}
