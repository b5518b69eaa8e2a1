/*
 * Moves a value between a flat entity field and a nested place in a SCIM JSON map, given by a path
 * such as name.givenName or emails[type eq "work"].value. The Parser turns the path into a chain
 * of Property steps: map keys, list positions, or list items picked by eq conditions. in() follows
 * the chain through an incoming map and copies the value found to the flat field. out() removes
 * the flat field and writes it back under the path, creating missing maps and lists along the way.
 * matches lets two parsed paths be compared step by step.
 */
package jmms.protocols.scim;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import leap.lang.json.JSON;
import leap.lang.text.AbstractStringParser;
import leap.lang.text.scel.ScelExpr;
import leap.lang.text.scel.ScelName;
import leap.lang.text.scel.ScelNode;
import leap.lang.text.scel.ScelParser;
import leap.lang.text.scel.ScelToken;

public class ScimMapping {

    private final String        fieldName;
    private final String        path;
    /**
     * Key of the first step, the top-level SCIM attribute that ScimMappings.mappingIn drops once
     * every mapping has copied its value.
     */
    private final String        firstName;
    private final Property[]    properties;

    public ScimMapping(String fieldName, String path) {
        this.fieldName  = fieldName;
        this.path       = path;
        // The path must be parsed before extractFirstName, which reads the first parsed step.
        this.properties = new Parser(path).parse();
        this.firstName  = extractFirstName();
    }

    private String extractFirstName() {
        //不能是数组开头
        if(properties[0] instanceof NamedProperty) {
            return ((NamedProperty)properties[0]).getName();
        }
        return null;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * True for paths with more than one step, e.g. name.givenName has two steps, while userName
     * has one.
     */
    public boolean isComplex() {
        return properties.length > 1;
    }

    public String getPath() {
        return path;
    }

    public Property[] getProperties() {
        return properties;
    }

    /**
     * Walks every step but the last with get, so a missing container anywhere leaves the field
     * unset; e.g. path name.givenName on {name:{givenName:"A"}} puts "A" under fieldName and
     * leaves the name entry in place.
     */
    void in(Map<String, Object> o) {
        Object parent = o;
        for(int i=0;i<properties.length-1;i++) {
            parent = properties[i].get(parent);
            if(null == parent) {
                return;
            }
        }

        Property last = properties[properties.length-1];
        // exists separates an absent key from one holding null, so a present null is still copied.
        if(last.exists(parent)) {
            o.put(fieldName, last.get(parent));
        }
    }

    /**
     * Does nothing unless the flat field is present, and removes it before writing so it never
     * stays at top level. Trace for emails[type eq "work"].value with no emails: the next step is
     * a list step, so an ArrayList is stored under emails; the condition step finds nothing, so a
     * map is created for the named last step, filled with type "work" and appended; value is then
     * put into that map.
     */
    void out(Map<String, Object> o) {
        if(!o.containsKey(fieldName)) {
            return;
        }

        Object v = o.remove(fieldName);
        Object parent = o;
        for(int i=0;i<properties.length - 1;i++) {
            Object p = properties[i].get(parent);
            if(null == p) {
                // i + 1 is always in range because the loop stops one step before the last, and
                // the next step decides whether a map or a list is created.
                p = properties[i + 1].createParent();
                properties[i].set(parent, p);
            }
            parent = p;
        }

        Property last = properties[properties.length - 1];
        last.set(parent, v);
    }

    @Override
    public String toString() {
        return fieldName + " : " + path;
    }

    static Property[] parse(String path) {
        return new Parser(path).parse();
    }

    /**
     * Reads names separated by '.', each optionally followed by one bracket, e.g. emails[0].value
     * gives emails, index 0, value.
     */
    static class Parser extends AbstractStringParser  {

        private final List<Property> properties = new ArrayList<>();

        public Parser(String expr) {
            super(expr);
        }

        public Property[] parse() {
            // Reads the first character before the loop inspects it.
            nextChar();
            while(!eof()) {
                String name = scanIdentifier();
                properties.add(new NamedProperty(name));
                if(eof()) {
                    break;
                }
                switch (ch) {
                    case '.' :
                        nextChar();
                        break;
                    // After ']' an optional '.' is skipped; two brackets in a row, like a[0][1],
                    // fail because the name between them is empty.
                    case '[' :
                        properties.add(scanArrayProperty());
                        if(ch == '.') {
                            nextChar();
                        }
                        break;
                    default:
                        error("Unexpected char '" + ch + "'");
                }
            }
            return properties.toArray(new Property[0]);
        }

        /**
         * Reads from the current character up to '.', '[' or the end; whitespace is skipped only
         * before the name, and an empty name, as in a..b, is reported as an error.
         */
        private String scanIdentifier() {
            skipWhitespaces();
            int start = pos;
            for(;;) {
                if(eof() || ch == '.' || ch == '[') {
                    String s = substring(start, pos);
                    if(s.isEmpty()) {
                        error("Unexpected eof");
                    }
                    return s;
                }else if(!isIdentifierChar(ch)) {
                    error("Illegal identifier char '" + ch + "'");
                }
                nextChar();
            }
        }

        /**
         * Entered with ch on '['; start skips the bracket, and the first ']' met closes it,
         * wherever it occurs.
         */
        private Property scanArrayProperty() {
            int start = pos + 1;
            int end   = -1;
            for(;;) {
                if(ch == ']') {
                    end = pos;
                    nextChar();
                    break;
                }else if(eof()) {
                    break;
                }
                nextChar();
            }
            if(end == -1) {
                error("Unclosed '['");
            }
            // The bracket text picks the step kind: empty [] gives index -1, an integer gives that
            // index, and anything else is read as a condition expression.
            String s = substring(start, end).trim();
            if(s.isEmpty()) {
                return new ArrayIndexProperty(-1);
            }else {
                try {
                    return new ArrayIndexProperty(Integer.parseInt(s));
                }catch (Exception e) {
                    //如果表达式形式为 x eq 1 and y eq "2x"
                    List<Cond> conds = new ArrayList<>();
                    try {
                        // Nodes are read as name, eq, value triples joined by AND tokens, which
                        // are skipped; e.g. type eq "work" and primary eq true gives type = "work"
                        // and primary = true. Quoted values stay strings, unquoted ones are
                        // JSON-decoded, and any other operator or shape ends in the error naming
                        // the expression.
                        ScelExpr expr = ScelParser.parse(s);
                        for(int i=0;i<expr.nodes().length;i++) {
                            ScelNode node = expr.nodes()[i];
                            if(node.token() == ScelToken.AND) {
                                continue;
                            }
                            ScelName name = (ScelName)node;

                            ScelNode op = expr.nodes()[++i];
                            if(op.token() !=ScelToken.EQ) {
                                throw new IllegalStateException("Must be 'eq' operator, but '" + op.literal() + "'");
                            }
                            ScelNode value = expr.nodes()[++i];

                            conds.add(new Cond(name.literal(), value.isQuoted() ? value.literal() : JSON.decode(value.literal())));
                        }
                    }catch (Exception e2) {
                        error("Invalid cond expr '" + s + "', " + e2.getMessage());
                    }
                    return new ArrayCondProperty(conds.toArray(new Cond[0]));
                }
            }
        }
    }

    /**
     * One step of a parsed path: named steps read and write a Map parent, array steps a List
     * parent, and createParent builds the container a step expects, for use by out when it is
     * missing.
     */
    abstract static class Property {

        abstract boolean exists(Object parent);

        abstract Object get(Object parent);

        abstract void   set(Object parent, Object v);

        abstract Object createParent();

        abstract boolean matches(Property p);

    }

    static class NamedProperty extends Property {

        private final String name;

        public NamedProperty(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        boolean exists(Object parent) {
            return ((Map<String, Object>)parent).containsKey(name);
        }

        @Override
        Object get(Object parent) {
            return ((Map<String, Object>)parent).get(name);
        }

        @Override
        void set(Object parent, Object v) {
            ((Map<String, Object>)parent).put(name, v);
        }

        @Override
        Object createParent() {
            return new LinkedHashMap<>();
        }

        @Override
        boolean matches(Property p) {
            return p instanceof NamedProperty && name.equals(((NamedProperty) p).name);
        }
    }

    /**
     * get with the negative index from [] returns the first item, and an index past the end
     * returns null, e.g. [2] on a two-item list; set ignores the index and always appends.
     */
    static class ArrayIndexProperty extends Property {

        private final int index;

        public ArrayIndexProperty(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        @Override
        boolean exists(Object parent) {
            List list = (List)parent;
            if(list.isEmpty()) {
                return false;
            }
            if(index >= list.size()) {
                return false;
            }
            return true;
        }

        @Override
        Object get(Object parent) {
            List list = (List)parent;
            if(list.isEmpty()) {
                return null;
            }
            if(index > list.size() - 1) {
                return null;
            }
            if(index < 0) {
                return list.get(0);
            }else {
                return list.get(index);
            }
        }

        @Override
        void set(Object parent, Object v) {
            List list = (List)parent;
            list.add(v);
        }

        @Override
        Object createParent() {
            return new ArrayList();
        }

        @Override
        boolean matches(Property p) {
            return p instanceof ArrayIndexProperty && index == ((ArrayIndexProperty) p).index;
        }
    }

    /**
     * get returns the first Map item meeting every condition, skipping items that are not maps.
     */
    static class ArrayCondProperty extends Property {

        private final Cond[] conds;

        public ArrayCondProperty(Cond[] conds) {
            this.conds = conds;
        }

        public Cond[] getConds() {
            return conds;
        }

        @Override
        boolean exists(Object parent) {
            List list = (List)parent;
            if(list.isEmpty()) {
                return false;
            }

            for(Object item : list) {
                if(item instanceof Map) {
                    if(test((Map<String, Object>) item, conds)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        Object get(Object parent) {
            List list = (List)parent;
            if(list.isEmpty()) {
                return null;
            }
            for(Object item : list) {
                if(item instanceof Map) {
                    if(test((Map<String, Object>) item, conds)) {
                        return item;
                    }
                }
            }
            return null;
        }

        @Override
        void set(Object parent, Object v) {
            List list = (List)parent;
            Map item = (Map)v;

            for(Cond cond : conds) {
                item.put(cond.getName(), cond.getValue());
            }

            list.add(v);
        }

        @Override
        Object createParent() {
            return new ArrayList();
        }

        @Override
        boolean matches(Property p) {
            if(p instanceof ArrayCondProperty) {
                // Conditions are compared position by position, so the same conditions in another
                // order do not match.
                Cond[] conds = ((ArrayCondProperty) p).conds;

                if(conds.length != this.conds.length) {
                    return false;
                }

                for(int i=0;i<this.conds.length;i++) {
                    if(!this.conds[i].matches(conds[i])) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Every condition must hold; an empty array passes.
     */
    static boolean test(Map<String, Object> o, Cond[] conds) {
        for(Cond cond : conds) {
            if(!cond.test(o)) {
                return false;
            }
        }
        return true;
    }

    static class Cond {
        private final String name;
        private final Object value;

        public Cond(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public Object getValue() {
            return value;
        }

        /**
         * An absent or null attribute never matches, and values are compared with equals, so the
         * decoded type must equal the type in the map, e.g. the string "1" never equals a number
         * 1.
         */
        boolean test(Map<String, Object> o) {
            Object v = o.get(name);
            return null != v && v.equals(value);
        }

        boolean matches(Cond c) {
            return c.name.equals(name) && c.value.equals(value);
        }

    }
}
