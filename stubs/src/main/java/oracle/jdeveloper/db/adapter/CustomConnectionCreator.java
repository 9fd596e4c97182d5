// Stand-in for the host IDE's database adapter: the creator for a third-party JDBC connection.
package oracle.jdeveloper.db.adapter;

public class CustomConnectionCreator extends AbstractConnectionCreator
{
}
