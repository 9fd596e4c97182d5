// Stand-in for the host IDE's database object model: PL/SQL code objects, whose source is kept.
package oracle.javatools.db;

public interface PlSql extends SourceObject
{
  static boolean isPlSql(String type)
  {
    return "FUNCTION".equals(type) || "PROCEDURE".equals(type) || "PACKAGE".equals(type) ||
      "PACKAGE BODY".equals(type) || "TRIGGER".equals(type) || "TYPE".equals(type) || "TYPE BODY".equals(type);
  }
}
