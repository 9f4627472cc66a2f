// Stand-in for the brickfw list framework (yang.brickfw): the view holder of one brick; it shows the BrickInfo it is given.
package yang.brickfw;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AbstractBrickHolder extends RecyclerView.ViewHolder {

    public AbstractBrickHolder(View itemView) {
        super(itemView);
    }

    public abstract void setBrickInfo(BrickInfo info);
}
