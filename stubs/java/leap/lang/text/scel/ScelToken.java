// Stand-in for the framework's condition-expression tokens.
package leap.lang.text.scel;

public enum ScelToken {
    NAME, VALUE, AND, OR, EQ, NE, GT, GE, LT, LE, CO, SW, EW
}
