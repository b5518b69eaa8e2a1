// Stand-in for the framework's string scanner: ch is the char at pos, EOI past the end.
package leap.lang.text;

public abstract class AbstractStringParser {

    protected static final char EOI = 0x1A;

    protected final String expr;
    protected int  pos = -1;
    protected char ch;

    protected AbstractStringParser(String expr) {
        this.expr = expr;
    }

    protected void nextChar() {
        pos = Math.min(pos + 1, expr.length());
        ch  = eof() ? EOI : expr.charAt(pos);
    }

    protected boolean eof() {
        return pos >= expr.length();
    }

    protected void skipWhitespaces() {
        while(!eof() && Character.isWhitespace(ch)) {
            nextChar();
        }
    }

    protected String substring(int start, int end) {
        return expr.substring(start, end);
    }

    protected boolean isIdentifierChar(char c) {
        return Character.isJavaIdentifierPart(c);
    }

    protected void error(String message) {
        throw new IllegalStateException(message + " at " + pos + " in '" + expr + "'");
    }
}
