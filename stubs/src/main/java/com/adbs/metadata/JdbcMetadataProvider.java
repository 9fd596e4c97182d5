// Stand-in for JdbcMetadataProvider of an outside library that is not served.
package com.adbs.metadata;

public class JdbcMetadataProvider
{
}
