package oracle.dbtools.crest.util.options.namingstandards;

/**
 * Constants shared by the naming standards, their preferences page and the design rules that check
 * them.
 */
public interface NamingConstants {
}
