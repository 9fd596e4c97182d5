/*
 * Checks that TCPTNSEntry parses a short-format descriptor into its alias, host and port, and
 * turns a SERVICE_NAME entry into a thin JDBC URL and a spec URL of the //host:port/service form;
 * main is only run to show it completes without throwing.
 */
package oracle.dbtools.raptor.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TCPTNSEntryTest
{
  @Test
  public void readsHostPortAndServiceOfAnEntry()
  {
    TCPTNSEntry entry = new TCPTNSEntry("ORCL = (DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST = db1 )(PORT=1522))(CONNECT_DATA=(SERVICE_NAME=orcl.example)))", TCPTNSEntry.SPEC_SHORT_FORMAT);
    assertEquals("ORCL", entry.getName().trim());
    // The source has spaces around db1 inside HOST, so this also checks that they are dropped.
    assertEquals("db1", entry.getHostname());
    assertEquals("1522", entry.getPortno());
  }

  @Test
  public void serviceNameUrlsUseSlashes()
  {
    TCPTNSEntry entry = new TCPTNSEntry("ORCL = (DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST = db1 )(PORT=1522))(CONNECT_DATA=(SERVICE_NAME=orcl.example)))", TCPTNSEntry.SPEC_SHORT_FORMAT);
    assertEquals("jdbc:oracle:thin:@//db1:1522/orcl.example", entry.getJDBCUrl());
    assertEquals("//db1:1522/orcl.example", entry.getSpecUrl());
  }

  @Test
  public void mainPrintsTheUrlsOfItsSampleEntries()
  {
    TCPTNSEntry.main(new String[0]);
  }
}
