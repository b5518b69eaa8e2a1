// Stand-in for the framework's condition-expression parser: name op value, joined by and/or.
package leap.lang.text.scel;

import java.util.ArrayList;
import java.util.List;

import leap.lang.text.AbstractStringParser;

public class ScelParser extends AbstractStringParser {

    private final List<ScelNode> nodes = new ArrayList<>();

    private ScelParser(String expr) {
        super(expr);
    }

    public static ScelExpr parse(String expr) {
        return new ScelParser(expr).parse();
    }

    private ScelExpr parse() {
        nextChar();
        for(skipWhitespaces(); !eof(); skipWhitespaces()) {
            int part = nodes.size() % 4;
            boolean quoted = ch == '"';
            if(quoted && part != 2) {
                error("Unexpected string");
            }
            String word = quoted ? scanString() : scanWord();
            if(part == 0) {
                nodes.add(new ScelName(word));
            }else if(part == 2) {
                nodes.add(new ScelNode(ScelToken.VALUE, word, quoted));
            }else {
                ScelToken token = token(word);
                if((part == 1) == (token == ScelToken.AND || token == ScelToken.OR)) {
                    error("Unexpected '" + word + "'");
                }
                nodes.add(new ScelNode(token, word, false));
            }
        }
        if(nodes.size() % 4 != 3) {
            error("Incomplete expression");
        }
        return new ScelExpr(nodes.toArray(new ScelNode[0]));
    }

    private ScelToken token(String word) {
        try {
            ScelToken token = ScelToken.valueOf(word.toUpperCase());
            if(token != ScelToken.NAME && token != ScelToken.VALUE) {
                return token;
            }
        }catch (IllegalArgumentException e) {
        }
        error("Unknown operator '" + word + "'");
        return null;
    }

    private String scanWord() {
        int start = pos;
        while(!eof() && !Character.isWhitespace(ch)) {
            nextChar();
        }
        return substring(start, pos);
    }

    private String scanString() {
        StringBuilder s = new StringBuilder();
        for(nextChar(); ch != '"'; nextChar()) {
            if(ch == '\\') {
                nextChar();
            }
            if(eof()) {
                error("Unclosed string");
            }
            s.append(ch);
        }
        nextChar();
        return s.toString();
    }
}
