/*
 * Bridges SCIM list and read requests to the model query API. processQueryListOptions translates
 * the startIndex, count, filter, attributes, sortBy and sortOrder parameters of the current
 * request into QueryOptions. executeQueryList answers a page size of zero with an empty list, and
 * processQueryListResult wraps the mapped records in a SCIM list envelope. Single records go
 * through the shared wrapForResponse.
 */
package jmms.protocols.scim.comm.crud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jmms.protocols.scim.ScimConsts;
import jmms.protocols.scim.ScimModel;

import leap.core.value.Record;
import leap.lang.Strings;
import leap.orm.query.CriteriaQuery;
import leap.orm.query.PageResult;
import leap.web.Request;
import leap.web.Response;
import leap.web.api.mvc.params.QueryOptions;
import leap.web.api.orm.ModelExecutionContext;
import leap.web.api.orm.ModelQueryInterceptor;
import leap.web.exception.BadRequestException;

/**
 * {@link ModelQueryInterceptor} for SCIM requests.
 */
public class ScimQueryInterceptor extends ScimCrudInterceptor implements ModelQueryInterceptor {

    @Override
    public Object processQueryOneRecord(ModelExecutionContext context, Object id, Record record) {
        if(null == record){
            return null;
        }

        return wrapForResponse(context, id, record);
    }

    @Override
    public boolean processQueryListOptions(ModelExecutionContext context, QueryOptions options) {

        ScimModel model = getScimModel(context);
        if(null == model){
            return false; //relax
        }
        // Parameters are read from the current request, not from options.
        Request request = Request.current();

        options.setTotal(true);

        //start index
        String startIndex =  request.getParameter("startIndex");
        if(null != startIndex){
            // SCIM startIndex is 1-based: 1 gives offset 0 and 11 gives offset 10, while 0 or
            // negatives are clamped to offset 0; a non-numeric value makes parseInt throw.
            options.setOffset(Math.max(1, Integer.parseInt(startIndex)) - 1);
        }

        //count
        String count =  request.getParameter("count");
        if(null != count){
            // Passed as-is; count=0 makes executeQueryList skip the query and return no rows.
            options.setPageSize(Integer.parseInt(count));
        }

        //filter
        String filter = request.getParameter("filter");
        if(null != filter){
            options.setFilters(filter);
        }

        //attributes
        String attributes = request.getParameter("attributes");
        if(null != attributes){
            options.setSelect(attributes);
        }

        //sort by
        String sortBy = request.getParameter("sortBy");
        if(!Strings.isEmpty(sortBy)) {
            String sortOrder = request.getParameter("sortOrder");
            // Empty or ascending gives the plain column and descending appends desc, e.g.
            // sortBy=userName&sortOrder=descending becomes userName desc; sortOrder is ignored
            // when sortBy is empty.
            if(Strings.isEmpty(sortOrder) || "ascending".equals(sortOrder)) {
                options.setOrderBy(sortBy);
            }else if("descending".equals(sortOrder)) {
                options.setOrderBy(sortBy + " desc");
            }else{
                throw new BadRequestException("Invalid sortOrder '" + sortOrder + "'");
            }
        }

        return false;
    }

    @Override
    public List<Record> executeQueryList(ModelExecutionContext context, QueryOptions options, CriteriaQuery<Record> query) {
        // Comparing via Integer.valueOf avoids unboxing a null page size; any other size returns
        // null.
        if(Integer.valueOf(0).equals(options.getPageSize())){
            return new ArrayList<>();
        }
        return null;
    }

    @Override
    public Object processQueryListResult(ModelExecutionContext context, PageResult page, long totalCount, List<Record> records) {
        ScimModel model = this.getScimModel(context);
        if(null != model){
            for(Record record : records){
                //mapping out
                model.mappingOut(record);
            }

            //Build the output
            final Map out = new LinkedHashMap();

            out.put("totalResults", totalCount);
            // Version 2 and later also report startIndex and itemsPerPage, the latter being the
            // number of records on this page rather than the requested count.
            if(model.getMajorVersion() >= 2){
                out.put("startIndex", page.getPage().getStart());
                out.put("itemsPerPage", records.size());
            }

            out.put("Resources", records);
            out.put(ScimConsts.SCHEMAS, model.getListResponseSchemas());


            return new ScimRenderable() {

                @Override
                protected void doRender(Request request, Response response) throws Throwable {
                    json(response, out);
                }
            };

        }
        return null;
    }
}
