// Stand-in for the brickfw list framework (yang.brickfw): the dividers a brick view asks for, filled in by IDecoration.updateDecoration.
package yang.brickfw;

public class DecorationInfo {

    private final PositionInfo position;
    private int dividerLeftColor;
    private int dividerLeftSize;

    DecorationInfo(PositionInfo position) {
        this.position = position;
    }

    public PositionInfo getPosition() {
        return position;
    }

    /**
     * A divider left of the brick.
     *
     * @param color divider colour; 0 leaves the space blank
     * @param size  divider width in px
     */
    public void setDividerLeft(int color, int size) {
        dividerLeftColor = color;
        dividerLeftSize = size;
    }

    int getDividerLeftColor() {
        return dividerLeftColor;
    }

    int getDividerLeftSize() {
        return dividerLeftSize;
    }
}
