package oracle.dbtools.raptor.cloud.navigator.net;

import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.raptor.cloud.CloudBrowserResources;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.util.ModelUtil;

/**
 * URLs of the cloud browser's nodes, protocol sqldev.cloud: the path holds connection name,
 * catalog, schema, type and object name separated by '/', as the database navigator's do; the
 * reference part holds child type and child name.
 */
public class FormatHelper extends DBURLFormatHelper
{
  private static final String PROTOCOL = "sqldev.cloud";

  private static final int CNAME_PART = 0;
  private static final int CATALOG_PART = 1;
  private static final int SCHEMA_PART = 2;
  private static final int BASETYPE_PART = 3;
  private static final int NAME_PART = 4;

  public FormatHelper()
  {
    super(PROTOCOL);
  }

  protected String getConnectionNameImpl(URL url)
  {
    return getPart(url, CNAME_PART);
  }

  protected String getCatalogImpl(URL url)
  {
    return getPart(url, CATALOG_PART);
  }

  protected String getSchemaImpl(URL url)
  {
    return getPart(url, SCHEMA_PART);
  }

  protected String getBaseTypeImpl(URL url)
  {
    return getPart(url, BASETYPE_PART);
  }

  protected String getNameImpl(URL url)
  {
    return getPart(url, NAME_PART);
  }

  protected Icon getIconImpl(URL url)
  {
    return CloudBrowserResources.getIcon(CloudBrowserResources.CLOUD_ICON);
  }

  protected String getChildTypeImpl(URL url)
  {
    return getRefPart(url, 0);
  }

  protected String getChildNameImpl(URL url)
  {
    return getRefPart(url, 1);
  }

  /**
   * Empty parts, such as the catalog and schema the cloud browser leaves out, give null.
   */
  private static String getPart(URL url, int part)
  {
    if (url == null || !PROTOCOL.equals(url.getProtocol()))
    {
      return null;
    }
    String path = URLFileSystem.getPath(url);
    // The leading slash is dropped so that the connection name is part 0 rather than an empty
    // part.
    if (path.startsWith("/"))
    {
      path = path.substring(1);
    }
    // Limit -1 keeps empty and trailing parts: "c1///TABLE/EMP" splits into c1, "", "", TABLE and
    // EMP.
    String[] parts = path.split("/", -1);
    // An index past the end gives null, so shorter paths are accepted.
    String result = part < parts.length ? decode(parts[part]) : null;
    // An empty part becomes null, not "".
    return ModelUtil.hasLength(result) ? result : null;
  }

  private static String getRefPart(URL url, int part)
  {
    // A null or empty reference gives null for both the child type and the child name.
    String ref = url != null ? url.getRef() : null;
    if (!ModelUtil.hasLength(ref))
    {
      return null;
    }
    // Limit 2 splits at the first '/' only: "TABLE/a/b" gives type TABLE and name "a/b".
    String[] parts = ref.split("/", 2);
    return part < parts.length ? decode(parts[part]) : null;
  }
}
