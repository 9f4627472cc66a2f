// Stand-in for the brickfw list framework (yang.brickfw): a brick view that sets its own dividers.
package yang.brickfw;

public interface IDecoration {
    void updateDecoration(DecorationInfo info);
}
