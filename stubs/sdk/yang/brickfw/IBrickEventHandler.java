// Stand-in for the brickfw list framework (yang.brickfw): what a brick view calls to report an event to its target.
package yang.brickfw;

public interface IBrickEventHandler {
    void handleBrickEvent(int event, Object... args);
}
