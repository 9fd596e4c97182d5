// Stand-in for the embedded database's log failure of older releases (the served release reports
// such failures with other exception classes): a failure to write the database's log.
package com.sleepycat.je.log;

import com.sleepycat.je.DatabaseException;

public class LogException extends DatabaseException
{
  public LogException(String message)
  {
    super(message);
  }
}
