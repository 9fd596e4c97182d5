// Stand-in for TimesTen's command-line utilities ttSchema and ttBulkCp (run by the scripts
// stubs/bin/ttSchema and stubs/bin/ttbulkcp): each logs on with the attributes of -connStr (UID and
// PWD; with no PWD the password is asked for on standard input, unless UID is the operating-system
// user, whom the instance knows) through the stand-in driver to the program's H2 database, which
// H2's mixed mode lets this second process reach. ttSchema prints the DDL of the object named (a
// synonym's from H2's synonyms, which its script leaves out) OWNER.NAME; ttbulkcp -i loads the rows
// of a bulk-copy file (as the TTBULKCP export writes it) into
// the table named. Errors go to standard error.
package com.timesten.utilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility
{
  /** A field of a bulk-copy line: quoted (backslash escapes) or plain, then a comma or the end. */
  private static final Pattern FIELD = Pattern.compile("\\G\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,]*?))\\s*(,|$)");

  public static void main(String[] args) throws Exception
  {
    String connStr = "";
    boolean in = false;
    List<String> names = new ArrayList<String>();
    for (int i = 1; i < args.length; i++)
    {
      if (args[i].equals("-connStr"))
        connStr = args[++i];
      else if (args[i].equals("-caller"))
        i++;
      else if (args[i].equals("-i"))
        in = true;
      else if (!args[i].startsWith("-"))
        names.add(args[i]);
    }
    Class.forName("com.timesten.jdbc.TimesTenDriver");
    try (Connection conn = DriverManager.getConnection("jdbc:timesten:direct:" + connStr, logon(connStr)))
    {
      if (args[0].equals("ttSchema") && names.size() == 1)
        System.out.print(ddl(conn, names.get(0)));
      else if (in && names.size() == 2)
        System.out.println(load(conn, names.get(0), names.get(1)) + " rows inserted");
      else
        throw new IllegalArgumentException("Usage: " + args[0] + (in ? " -i" : "") + " -connStr CONNSTR OWNER.NAME" + (in ? " FILE" : ""));
    }
    catch (Exception e)
    {
      System.err.println(e.getMessage());
      System.exit(1);
    }
  }

  private static Properties logon(String connStr) throws Exception
  {
    Properties props = new Properties();
    props.setProperty("user", System.getProperty("user.name"));
    props.setProperty("password", "");
    Matcher uid = Pattern.compile("(?i)(?:^|;)\\s*UID=([^;]*)").matcher(connStr);
    if (uid.find() && !uid.group(1).trim().equalsIgnoreCase(System.getProperty("user.name"))
        && !connStr.toUpperCase().matches("(^|.*;)\\s*PWD=.*"))
    {
      System.out.print("Enter password for '" + uid.group(1).trim() + "': ");
      System.out.flush();
      String line = new BufferedReader(new InputStreamReader(System.in)).readLine();
      props.setProperty("password", line == null ? "" : line);
    }
    return props;
  }

  /** The object's statements in the database's own script, and a PL/SQL unit's source. */
  private static String ddl(Connection conn, String name) throws Exception
  {
    int dot = name.indexOf('.');
    String owner = name.substring(0, dot), object = name.substring(dot + 1);
    StringBuilder ddl = new StringBuilder();
    try (Statement s = conn.createStatement(); ResultSet rs = s.executeQuery("SCRIPT NODATA NOPASSWORDS NOSETTINGS"))
    {
      while (rs.next())
        if (!rs.getString(1).startsWith("--") && rs.getString(1).contains("\"" + owner + "\".\"" + object + "\""))
          ddl.append(rs.getString(1)).append("\n");
    }
    try (PreparedStatement ps = conn.prepareStatement("SELECT LINE, TEXT FROM SYS.\"SOURCE$\" WHERE OWNER = ? AND NAME = ? ORDER BY TYPE, LINE"))
    {
      ps.setString(1, owner);
      ps.setString(2, object);
      try (ResultSet rs = ps.executeQuery())
      {
        while (rs.next())
          ddl.append(rs.getInt(1) == 1 ? "CREATE OR REPLACE " : "").append(rs.getString(2)).append("\n");
      }
    }
    // a synonym, which the database's script leaves out
    try (PreparedStatement ps = conn.prepareStatement("SELECT SYNONYM_FOR_SCHEMA, SYNONYM_FOR FROM INFORMATION_SCHEMA.SYNONYMS "
                                                      + "WHERE SYNONYM_SCHEMA = ? AND SYNONYM_NAME = ?"))
    {
      ps.setString(1, owner);
      ps.setString(2, object);
      try (ResultSet rs = ps.executeQuery())
      {
        while (rs.next())
          ddl.append("CREATE SYNONYM \"" + owner + "\".\"" + object + "\" FOR \"" + rs.getString(1) + "\".\"" + rs.getString(2) + "\";\n");
      }
    }
    if (ddl.length() == 0)
      throw new IllegalArgumentException("Object " + name + " not found");
    return ddl.toString();
  }

  /** Inserts each data line of the file (# starts a comment or directive line) as a row of the table. */
  private static int load(Connection conn, String table, String file) throws Exception
  {
    int dot = table.indexOf('.'), rows = 0;
    for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8))
    {
      if (line.startsWith("#") || line.trim().isEmpty())
        continue;
      List<Object> fields = new ArrayList<Object>();
      for (Matcher m = FIELD.matcher(line); m.find(); )
      {
        String plain = m.group(2);
        fields.add(m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1") : plain.isEmpty() || plain.equals("NULL") ? null
                   : plain.startsWith("{") ? HexFormat.of().parseHex(plain.substring(1, plain.length() - 1)) : plain);
        if (m.group(3).isEmpty())
          break;
      }
      try (PreparedStatement ps = conn.prepareStatement("INSERT INTO \"" + table.substring(0, dot) + "\".\"" + table.substring(dot + 1)
                                                        + "\" VALUES (" + String.join(", ", Collections.nCopies(fields.size(), "?")) + ")"))
      {
        for (int i = 0; i < fields.size(); i++)
          ps.setObject(i + 1, fields.get(i));
        rows += ps.executeUpdate();
      }
    }
    return rows;
  }
}
