// Stand-in for the brickfw list framework (yang.brickfw): where a brick sits; a group is a run of neighbouring bricks of the same type.
package yang.brickfw;

public class PositionInfo {

    private final int idxInGroup;

    PositionInfo(int idxInGroup) {
        this.idxInGroup = idxInGroup;
    }

    /** Index of the brick within its group, from 0. */
    public int getIdxInGroup() {
        return idxInGroup;
    }
}
