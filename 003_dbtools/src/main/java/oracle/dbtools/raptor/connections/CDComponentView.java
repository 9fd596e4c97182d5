package oracle.dbtools.raptor.connections;

import java.util.Properties;

/**
 * A view inside a connection panel that edits part of a connection's properties.
 */
public interface CDComponentView
{
  /** Empties the fields. */
  void clear();

  /** Writes what the fields hold into the connection's properties. */
  void populateComponent(Properties props);

  /** Puts the default values into the fields. */
  void setDefaultPrompts();
}
