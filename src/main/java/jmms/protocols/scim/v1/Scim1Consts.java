/*
 * Adds the SCIM 1.0 core schema URI to the shared SCIM constants.
 */
package jmms.protocols.scim.v1;

import jmms.protocols.scim.ScimConsts;

public class Scim1Consts extends ScimConsts {

    /**
     * The SCIM core schema uri.
     */
    public static final String SCHEMA_CORE = "urn:scim:schemas:core:1.0";

    protected Scim1Consts() {

    }

}
