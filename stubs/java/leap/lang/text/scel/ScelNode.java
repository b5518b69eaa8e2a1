// Stand-in for the framework's condition-expression node: a name, operator, value or joiner.
package leap.lang.text.scel;

public class ScelNode {

    private final ScelToken token;
    private final String    literal;
    private final boolean   quoted;

    public ScelNode(ScelToken token, String literal, boolean quoted) {
        this.token   = token;
        this.literal = literal;
        this.quoted  = quoted;
    }

    public ScelToken token() {
        return token;
    }

    public String literal() {
        return literal;
    }

    public boolean isQuoted() {
        return quoted;
    }
}
