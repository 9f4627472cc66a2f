// Stand-in for the brickfw list framework (yang.brickfw): a RecyclerView showing a list of BrickInfo items. Each brick type gets its holders from the builder registered in BrickFactory; the event binder registered for the event target's class wires brick events, and clicks of the brick types the target handles, before the data is bound.
package yang.brickfw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BrickRecyclerView extends RecyclerView {

    private static final String TAG = "BrickRecyclerView";

    private final List<BrickInfo> brickInfoList = new ArrayList<>();
    private final BrickAdapter brickAdapter = new BrickAdapter();
    private Object eventTarget;
    private AbstractBrickEventBinder eventBinder;
    private int orientation = VERTICAL;

    public BrickRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public BrickRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BrickRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new GridLayoutManager(context, 1, VERTICAL, false));
        setAdapter(brickAdapter);
        addItemDecoration(new BrickDecoration());
    }

    // ---------------------------------------------------------------- set up

    /**
     * Events and clicks of the bricks go to the target through the binder registered for its
     * class name (BrickInitializer.initBrickBinderMap); without one they go nowhere.
     */
    public void setEventHandler(Object target) {
        eventTarget = target;
        eventBinder = BrickFactory.getBinder(target);
        if (target != null && eventBinder == null) {
            Log.w(TAG, "no brick event binder for " + target.getClass().getName());
        }
        brickAdapter.notifyDataSetChanged();
    }

    /**
     * @param open false: items change in place, without the default fade
     */
    public void setDefaultAnimator(boolean open) {
        setItemAnimator(open ? new DefaultItemAnimator() : null);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).setOrientation(orientation);
        } else {
            setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        }
    }

    /**
     * A grid of spanCount spans in the current orientation; a brick with setColumns(n) takes
     * spanCount / n spans, so n of them share a row.
     */
    public void setNormalLayout(Context context, int spanCount) {
        final GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount, orientation, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                BrickInfo info = getBrickInfo(position);
                int columns = info == null ? 1 : info.getColumns();
                int spans = layoutManager.getSpanCount();
                return columns > 0 ? Math.max(1, spans / columns) : spans;
            }
        });
        setLayoutManager(layoutManager);
    }

    // ---------------------------------------------------------------- data

    public void setBrickList(List<BrickInfo> list) {
        brickInfoList.clear();
        if (list != null) {
            brickInfoList.addAll(list);
        }
        updatePositions();
        brickAdapter.notifyDataSetChanged();
    }

    public void setSingleTypeData(String type, List<?> dataList) {
        brickInfoList.clear();
        if (dataList != null) {
            for (Object data : dataList) {
                brickInfoList.add(new BrickInfo(type, data));
            }
        }
        updatePositions();
        brickAdapter.notifyDataSetChanged();
    }

    public void addData(String type, Object data) {
        brickInfoList.add(new BrickInfo(type, data));
        updatePositions();
        brickAdapter.notifyItemInserted(brickInfoList.size() - 1);
    }

    /**
     * The bricks shown, in order. Changing an item's data and calling updateItem or update
     * redraws it.
     */
    public List<BrickInfo> getCompletedBrickInfoList() {
        return brickInfoList;
    }

    public BrickInfo getBrickInfo(int position) {
        if (position < 0 || position >= brickInfoList.size()) {
            return null;
        }
        return brickInfoList.get(position);
    }

    public int getCount() {
        return brickInfoList.size();
    }

    public void update() {
        brickAdapter.notifyDataSetChanged();
    }

    public void updateItem(int position) {
        brickAdapter.notifyItemChanged(position);
    }

    /**
     * A group is a run of neighbouring bricks of the same type.
     */
    private void updatePositions() {
        int idxInGroup = 0;
        for (int i = 0; i < brickInfoList.size(); i++) {
            BrickInfo info = brickInfoList.get(i);
            if (i > 0) {
                String previous = brickInfoList.get(i - 1).getType();
                idxInGroup = (previous == null ? info.getType() == null : previous.equals(info.getType())) ? idxInGroup + 1 : 0;
            }
            info.setPositionInfo(new PositionInfo(idxInGroup));
        }
    }

    // ---------------------------------------------------------------- adapter

    private final class BrickAdapter extends Adapter<AbstractBrickHolder> {

        /** View type n is the n-th brick type seen. */
        private final List<String> types = new ArrayList<>();

        @Override
        public int getItemCount() {
            return brickInfoList.size();
        }

        @Override
        public int getItemViewType(int position) {
            String type = brickInfoList.get(position).getType();
            int index = types.indexOf(type);
            if (index < 0) {
                types.add(type);
                index = types.size() - 1;
            }
            return index;
        }

        @Override
        public AbstractBrickHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            String type = types.get(viewType);
            AbstractBrickBuilder builder = BrickFactory.getBuilder(type);
            if (builder != null) {
                AbstractBrickHolder holder = builder.create(parent.getContext());
                if (holder != null) {
                    return holder;
                }
            }
            // An unregistered type takes its place in the list but shows nothing.
            Log.w(TAG, "no brick builder for type " + type);
            return new EmptyHolder(new View(parent.getContext()));
        }

        /**
         * Events are wired first, so a view that reports an event while it binds its data already
         * has its handler.
         */
        @Override
        public void onBindViewHolder(AbstractBrickHolder holder, int position) {
            BrickInfo info = brickInfoList.get(position);
            if (eventBinder != null && eventTarget != null && !(holder instanceof EmptyHolder)) {
                // A brick whose clicks the target does not handle keeps its own click listener.
                if (handlesClick(eventTarget, info.getType())) {
                    eventBinder.bindBrickOnItemClick(eventTarget, holder.itemView, info);
                    eventBinder.bindBrickOnItemLongClick(eventTarget, holder.itemView, info);
                }
                eventBinder.bindBrickOnEvent(eventTarget, holder.itemView, info);
            }
            holder.setBrickInfo(info);
        }
    }

    /**
     * Whether the target has an @OnBrickItemClick method for the brick type.
     */
    private static boolean handlesClick(Object target, String type) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                OnBrickItemClick click = m.getAnnotation(OnBrickItemClick.class);
                if (click != null && click.value().equals(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final class EmptyHolder extends AbstractBrickHolder {

        EmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setBrickInfo(BrickInfo info) {
        }
    }

    // ---------------------------------------------------------------- decoration

    /**
     * Asks each IDecoration brick view for its dividers and leaves room for (and paints) them.
     */
    private final class BrickDecoration extends ItemDecoration {

        private final Paint paint = new Paint();

        private DecorationInfo decorationOf(View view) {
            if (!(view instanceof IDecoration)) {
                return null;
            }
            BrickInfo info = getBrickInfo(getChildAdapterPosition(view));
            if (info == null) {
                return null;
            }
            DecorationInfo decoration = new DecorationInfo(info.getPositionInfo());
            ((IDecoration) view).updateDecoration(decoration);
            return decoration;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            DecorationInfo decoration = decorationOf(view);
            if (decoration != null) {
                outRect.left = decoration.getDividerLeftSize();
            }
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                DecorationInfo decoration = decorationOf(child);
                if (decoration != null && decoration.getDividerLeftColor() != 0 && decoration.getDividerLeftSize() > 0) {
                    paint.setColor(decoration.getDividerLeftColor());
                    canvas.drawRect(child.getLeft() - decoration.getDividerLeftSize(), child.getTop(),
                            child.getLeft(), child.getBottom(), paint);
                }
            }
        }
    }
}
