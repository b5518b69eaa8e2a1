package jmms.protocols.scim.v2;

import jmms.protocols.scim.ScimConsts;

/**
 * Constants for SCIM 2.0.
 */
public class Scim2Consts extends ScimConsts {

    /**
     * The SCIM core schema uri, followed by ':' and the resource type.
     */
    public static final String SCHEMA_CORE = "urn:ietf:params:scim:schemas:core:2.0";

    public static final String SCHEMA_LIST_RESPONSE = "urn:ietf:params:scim:api:messages:2.0:ListResponse";

    public static final String SCHEMA_ERROR = "urn:ietf:params:scim:api:messages:2.0:Error";

    protected Scim2Consts() {

    }

}
