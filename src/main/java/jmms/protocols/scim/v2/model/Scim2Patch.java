/*
 * Holds a parsed PatchOp message as an ordered list of operations. Each operation has an op from
 * the enum, a path string and a value of any JSON type.
 */
package jmms.protocols.scim.v2.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A SCIM 2 PatchOp message: {"schemas":[...PatchOp], "Operations":[{"op":"replace","path":..,"value":..}]}.
 */
public class Scim2Patch {

    private List<Operation> operations = new ArrayList<>();

    public List<Operation> getOperations() {
        return operations;
    }

    public enum Op {
        ADD, REMOVE, REPLACE
    }

    public static class Operation {
        public Op     op;
        public String path;
        public Object value;
    }

}
