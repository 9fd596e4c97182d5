// Stand-in for the host IDE framework: told when the pages of a palette change.
package oracle.ide.palette2;

import java.util.EventListener;

public interface PalettePagesListener extends EventListener
{
}
