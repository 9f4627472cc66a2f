// Stand-in for the brickfw list framework (yang.brickfw): makes the holders of one brick type.
package yang.brickfw;

import android.content.Context;

public abstract class AbstractBrickBuilder {

    public abstract AbstractBrickHolder create(Context context);
}
