// Stand-in for the framework's condition-expression field name node.
package leap.lang.text.scel;

public class ScelName extends ScelNode {

    public ScelName(String name) {
        super(ScelToken.NAME, name, false);
    }
}
