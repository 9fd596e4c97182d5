/*
 * handleEvent claims a command only when its first word is tnsping in any case, and returns false
 * for any other. Host and port come from the TNS entry of that name or else from the word itself;
 * a plain socket connect limited to 10 seconds then gives the time written to the script output.
 * beginEvent and endEvent do nothing.
 */
package oracle.dbtools.raptor.utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * The TNSPING command of a script: TNSPING alias checks that the listener of a TNS alias (or of
 * host[:port] when no alias has the name) answers, and tells how long it took.
 */
public class TNSPing extends CommandListener
{
  private static final String TNSPING_CMD = "tnsping";
  private static final int DEFAULT_PORT = 1521;
  private static final int TIMEOUT = 10000;

  @Override
  public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd)
  {
    // A null command counts as empty, and a trailing semicolon is dropped, so "tnsping orcl;"
    // looks up orcl; an empty string still splits into one word.
    String sql = cmd.getSql() == null ? "" : cmd.getSql().trim();
    if (sql.endsWith(";"))
      sql = sql.substring(0, sql.length() - 1).trim();
    String[] words = sql.split("\\s+");
    if (!TNSPING_CMD.equalsIgnoreCase(words[0]))
      return false;
    if (words.length < 2)
    {
      ctx.write(UtilsResources.get("TNSPING_USAGE") + "\n");
      return true;
    }
    String host;
    // Used when the entry has no port or the address has no colon.
    int port = DEFAULT_PORT;
    TCPTNSEntry entry = TNSHelper.getEntry(words[1]);
    try
    {
      if (entry != null)
      {
        host = entry.getHostname();
        if (entry.getPortno() != null)
          port = Integer.parseInt(entry.getPortno().trim());
      }
      else
      {
        // host[:port][/service], as in an easy connect name
        String address = words[1].replaceFirst("^//", "");
        // E.g. "//dbhost:1522/orcl" becomes "dbhost:1522/orcl", then "dbhost:1522", giving host
        // dbhost and port 1522.
        int slash = address.indexOf('/');
        if (slash >= 0)
          address = address.substring(0, slash);
        int colon = address.indexOf(':');
        host = colon >= 0 ? address.substring(0, colon) : address;
        if (colon >= 0)
          port = Integer.parseInt(address.substring(colon + 1));
      }
    }
    catch (NumberFormatException e)
    {
      // A non-numeric port, from the entry or after the colon, ends the command here without a
      // connect.
      ctx.write(MessageFormat.format(UtilsResources.get("TNSPING_FAILED"), words[1], e.getMessage()) + "\n");
      return true;
    }
    // The time also covers resolving the host name, which happens when the address is built.
    long start = System.currentTimeMillis();
    try (Socket socket = new Socket())
    {
      socket.connect(new InetSocketAddress(host, port), TIMEOUT);
      ctx.write(MessageFormat.format(UtilsResources.get("TNSPING_OK"), host, String.valueOf(port),
                                     String.valueOf(System.currentTimeMillis() - start)) + "\n");
    }
    catch (IOException | IllegalArgumentException e)
    {
      // IllegalArgumentException comes from a port outside 0 to 65535, so it is reported like a
      // failed connect.
      ctx.write(MessageFormat.format(UtilsResources.get("TNSPING_FAILED"), words[1], e.getMessage()) + "\n");
    }
    return true;
  }

  @Override
  public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd)
  {
  }

  @Override
  public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd)
  {
  }
}
