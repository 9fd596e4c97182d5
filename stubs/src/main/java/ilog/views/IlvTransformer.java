// Stand-in for IlvTransformer of an outside library that is not served.
package ilog.views;

public class IlvTransformer
{
}
