// Stand-in for the brickfw list framework (yang.brickfw): one item of a brick list: its type, its data and how many bricks share a row.
package yang.brickfw;

public class BrickInfo {

    private final String type;
    private final Object extra;
    private int columns = 1;
    private PositionInfo positionInfo = new PositionInfo(0);

    public BrickInfo(String type, Object extra) {
        this.type = type;
        this.extra = extra;
    }

    public String getType() {
        return type;
    }

    public Object getExtra() {
        return extra;
    }

    /**
     * @param columns how many bricks fit in one row of a grid set by BrickRecyclerView.setNormalLayout
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getColumns() {
        return columns;
    }

    public PositionInfo getPositionInfo() {
        return positionInfo;
    }

    void setPositionInfo(PositionInfo positionInfo) {
        this.positionInfo = positionInfo;
    }
}
