package jmms.protocols.scim.comm.crud;

import leap.web.api.orm.ModelDeleteInterceptor;

/**
 * {@link  ModelDeleteInterceptor} for SCIM requests.
 */
public class ScimDeleteInterceptor extends ScimCrudInterceptor implements ModelDeleteInterceptor {
}
