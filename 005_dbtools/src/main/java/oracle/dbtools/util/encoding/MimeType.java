package oracle.dbtools.util.encoding;

/**
 * The kind of content being encoded, by its MIME type.
 */
public enum MimeType {
  MIME_TEXT("text/plain"),
  MIME_OCTET_STREAM("application/octet-stream");

  private final String m_id;

  private MimeType(String id) {
    m_id = id;
  }

  /**
   * The MIME string, e.g. "text/plain" for MIME_TEXT.
   */
  public String getId() {
    return m_id;
  }
}
