// Stand-in for the brickfw list framework (yang.brickfw): wires the bricks of a list to the handler methods of one target class (a fragment or component).
package yang.brickfw;

import android.view.View;

public abstract class AbstractBrickEventBinder {

    public abstract void bindBrickOnItemClick(Object target, View view, BrickInfo info);

    public abstract void bindBrickOnItemLongClick(Object target, View view, BrickInfo info);

    public abstract void bindBrickOnEvent(Object target, View view, BrickInfo info);
}
