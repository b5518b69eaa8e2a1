// Stand-in for the framework's parsed condition expression.
package leap.lang.text.scel;

public class ScelExpr {

    private final ScelNode[] nodes;

    public ScelExpr(ScelNode[] nodes) {
        this.nodes = nodes;
    }

    public ScelNode[] nodes() {
        return nodes;
    }
}
