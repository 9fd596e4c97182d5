// Stand-in for the host IDE's database object model: an object holding binary content.
package oracle.javatools.db;

import java.io.InputStream;

public interface BinaryObject extends SchemaObject
{
  InputStream getInputStream();
}
