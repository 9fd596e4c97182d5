// Stand-in for the host IDE's code editor: a mark in the file overview margin.
package oracle.javatools.editor;

public interface FileOverviewMark
{
}
