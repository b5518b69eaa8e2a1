// Stand-in for the framework's string helpers.
package leap.lang;

public class Strings {

    public static boolean isEmpty(String s) {
        return null == s || s.isEmpty();
    }
}
