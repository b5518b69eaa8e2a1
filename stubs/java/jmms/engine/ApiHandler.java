// Stand-in for the engine's REST data service: one API's routes, records in memory, interceptor calls.
package jmms.engine;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import jmms.core.model.MetaApi;
import jmms.core.model.MetaEntity;
import jmms.core.model.MetaField;
import jmms.engine.api.ApiContext;
import jmms.engine.api.ApiProtocol;

import leap.core.BeanFactory;
import leap.core.value.Record;
import leap.lang.http.MimeType;
import leap.lang.http.MimeTypes;
import leap.lang.json.JSON;
import leap.lang.text.scel.ScelNode;
import leap.lang.text.scel.ScelParser;
import leap.lang.text.scel.ScelToken;
import leap.orm.query.PageResult;
import leap.web.Renderable;
import leap.web.Request;
import leap.web.Response;
import leap.web.api.config.ApiConfigurator;
import leap.web.api.config.model.RestdConfig;
import leap.web.api.meta.ApiMetadataBuilder;
import leap.web.api.meta.model.MApiModelBuilder;
import leap.web.api.mvc.ApiFailureHandler;
import leap.web.api.mvc.DefaultApiFailureHandler;
import leap.web.api.mvc.params.QueryOptions;
import leap.web.api.orm.ModelCreateInterceptor;
import leap.web.api.orm.ModelExecutionContext;
import leap.web.api.orm.ModelQueryInterceptor;
import leap.web.api.orm.ModelReplaceInterceptor;
import leap.web.api.orm.ModelUpdateInterceptor;
import leap.web.exception.BadRequestException;
import leap.web.format.FormatManager;
import leap.web.format.RequestFormat;
import leap.web.format.RequestFormatResolver;

class ApiHandler implements HttpHandler {

    private static final MimeType JSON_TYPE = MimeTypes.parse("application/json");

    private final BeanFactory           factory;
    private final String                basePath;
    private final ApiFailureHandler     failureHandler;
    private final Map<String, Resource> resources = new HashMap<>();

    ApiHandler(BeanFactory factory, MetaApi api) {
        this.factory  = factory;
        this.basePath = api.getBasePath();

        ApiContext context = new ApiContext(api);
        ApiProtocol protocol = factory.getBeans(ApiProtocol.class).stream()
                .filter(p -> p.getName().equals(api.getProtocol())).findFirst().orElseThrow();
        ApiConfigurator configurator = new ApiConfigurator();
        protocol.preConfigure(context, configurator, new ApiMetadataBuilder());
        failureHandler = null != configurator.getFailureHandler() ? configurator.getFailureHandler() :
                new DefaultApiFailureHandler((response, status, error) -> {
                    response.setStatus(status);
                    response.setContentType("application/json");
                    response.getJsonWriter().map(Map.of("message", String.valueOf(error.getMessage())));
                });

        RestdConfig restd = new RestdConfig();
        Map<String, MApiModelBuilder> models = new HashMap<>();
        for(MetaEntity entity : api.getEntities()) {
            MApiModelBuilder model = new MApiModelBuilder();
            protocol.postConvertModel(context, entity, model);
            models.put(entity.getName(), model);
            restd.getModels().put(entity.getName(), new RestdConfig.Model(entity.getName()));
        }
        protocol.postConvertRestd(context, restd);
        for(RestdConfig.Model m : restd.getModels().values()) {
            resources.put(m.getPath(), new Resource(api.getEntity(m.getName()), new ModelExecutionContext(models.get(m.getName())),
                    Boolean.TRUE.equals(m.getEnable("replace")), new LinkedHashMap<>()));
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Response response = new Response();
        try {
            String[] path = exchange.getRequestURI().getPath().substring(basePath.length()).split("/");
            Resource r = path.length > 1 && path.length < 4 ? resources.get(path[1]) : null;
            String id = path.length > 2 ? path[2] : null;
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Request request = new Request(null == contentType ? null : MimeTypes.parse(contentType),
                    parameters(exchange.getRequestURI().getRawQuery()));
            Object result = switch(null == r ? "" : exchange.getRequestMethod() + (null == id ? "" : " id")) {
                case "POST"      -> create(r, body(request, exchange), response);
                case "GET"       -> list(r);
                case "GET id"    -> get(r, id);
                case "PATCH id"  -> update(r, id, body(request, exchange), response);
                case "PUT id"    -> replace(r, id, body(request, exchange), response);
                case "DELETE id" -> delete(r, id, response);
                default          -> throw new HttpError(404, "Not found");
            };
            if(result instanceof Renderable renderable) {
                renderable.render(request, response);
            }else if(null != result) {
                response.setContentType("application/json;charset=utf-8");
                response.getWriter().write(JSON.encode(result, null));
            }
        }catch (Throwable e) {
            response = new Response();
            int status = e instanceof BadRequestException ? 400 : e instanceof HttpError h ? h.status : 500;
            failureHandler.handleFailure(response, status, e.getMessage());
        }
        byte[] bytes = response.getBody().getBytes(StandardCharsets.UTF_8);
        if(null != response.getContentType()) {
            exchange.getResponseHeaders().set("Content-Type", response.getContentType());
        }
        exchange.sendResponseHeaders(response.getStatus(), bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Object create(Resource r, Map<String, Object> body, Response response) throws Exception {
        ModelExecutionContext ctx = r.context();
        first(ModelCreateInterceptor.class, i -> i.processCreationRecord(ctx, body));
        check(r, body,
                (n, v, removes) -> null != first(ModelCreateInterceptor.class, i -> i.handleCreationPropertyNotFound(ctx, n, v, removes)),
                (n, v, removes) -> null != first(ModelCreateInterceptor.class, i -> i.handleCreationPropertyReadonly(ctx, n, v, removes)));
        String id = UUID.randomUUID().toString();
        Record record = new Record(Map.of("id", id));
        r.records().put(id, write(r, record, body, true));
        response.setStatus(201);
        Record copy = new Record(record);
        Object result = first(ModelCreateInterceptor.class, i -> i.postCreateRecord(ctx, id, copy));
        return null != result ? result : copy;
    }

    private Object update(Resource r, String id, Map<String, Object> body, Response response) throws Exception {
        ModelExecutionContext ctx = r.context();
        first(ModelUpdateInterceptor.class, i -> i.processUpdateProperties(ctx, id, body));
        check(r, body,
                (n, v, removes) -> null != first(ModelUpdateInterceptor.class, i -> i.handleUpdatePropertyNotFound(ctx, n, v, removes)),
                (n, v, removes) -> null != first(ModelUpdateInterceptor.class, i -> i.handleUpdatePropertyReadonly(ctx, n, v, removes)));
        write(r, find(r, id), body, false);
        response.setStatus(204);
        return null;
    }

    private Object replace(Resource r, String id, Map<String, Object> body, Response response) throws Exception {
        if(!r.replace()) {
            throw new HttpError(404, "Not found");
        }
        ModelExecutionContext ctx = r.context();
        first(ModelReplaceInterceptor.class, i -> i.processReplaceRecord(ctx, id, body));
        check(r, body,
                (n, v, removes) -> null != first(ModelReplaceInterceptor.class, i -> i.handleReplacePropertyNotFound(ctx, n, v, removes)),
                (n, v, removes) -> false);
        Map<String, Object> values = new HashMap<>();
        r.entity().getFields().keySet().forEach(name -> values.put(name, body.get(name)));
        write(r, find(r, id), values, false);
        response.setStatus(204);
        return null;
    }

    private Object delete(Resource r, String id, Response response) {
        find(r, id);
        r.records().remove(id);
        response.setStatus(204);
        return null;
    }

    private Object get(Resource r, String id) throws Exception {
        Record record = r.records().get(id);
        Record copy = null == record ? null : new Record(record);
        Object result = first(ModelQueryInterceptor.class, i -> i.processQueryOneRecord(r.context(), id, copy));
        return null != result ? result : find(r, id);
    }

    @SuppressWarnings("unchecked")
    private Object list(Resource r) throws Exception {
        ModelExecutionContext ctx = r.context();
        QueryOptions options = new QueryOptions();
        first(ModelQueryInterceptor.class, i -> i.processQueryListOptions(ctx, options));

        Stream<Record> matched = r.records().values().stream().filter(filter(r, options.getFilters()));
        if(null != options.getOrderBy()) {
            String[] order = options.getOrderBy().trim().split("\\s+");
            String by = field(r, order[0]);
            Comparator<Record> c = Comparator.comparing(record -> record.get(by), Comparator.nullsLast(ApiHandler::compare));
            matched = matched.sorted(order.length > 1 && order[1].equalsIgnoreCase("desc") ? c.reversed() : c);
        }
        List<Record> all = matched.toList();
        List<String> select = null == options.getSelect() ? null :
                Stream.of(options.getSelect().split(",")).map(name -> field(r, name.trim())).toList();

        List<Record> executed = (List<Record>) first(ModelQueryInterceptor.class, i -> i.executeQueryList(ctx, options, null));
        List<Record> rows = null != executed ? executed : all.stream().skip(options.getOffset())
                .limit(null == options.getPageSize() ? Long.MAX_VALUE : options.getPageSize())
                .map(record -> {
                    Record row = new Record(record);
                    if(null != select) {
                        row.keySet().retainAll(select);
                    }
                    return row;
                }).toList();
        long total = options.isTotal() ? all.size() : -1;
        Object result = first(ModelQueryInterceptor.class,
                i -> i.processQueryListResult(ctx, new PageResult(options.getOffset() + 1), total, rows));
        return null != result ? result : rows;
    }

    private static Predicate<Record> filter(Resource r, String filters) {
        if(null == filters) {
            return record -> true;
        }
        ScelNode[] nodes;
        try {
            nodes = ScelParser.parse(filters).nodes();
        }catch (IllegalStateException e) {
            throw new BadRequestException(e.getMessage());
        }
        Predicate<Record> any = record -> false, all = record -> true;
        for(int i = 0; i < nodes.length; i += 4) {
            String name = field(r, nodes[i].literal());
            ScelToken op = nodes[i + 1].token();
            Object value = nodes[i + 2].isQuoted() ? nodes[i + 2].literal() : JSON.decode(nodes[i + 2].literal());
            all = all.and(record -> test(record.get(name), op, value));
            if(i + 3 >= nodes.length || nodes[i + 3].token() == ScelToken.OR) {
                any = any.or(all);
                all = record -> true;
            }
        }
        return any;
    }

    private static boolean test(Object a, ScelToken op, Object b) {
        if(null == a || null == b) {
            return op == ScelToken.EQ ? a == b : op == ScelToken.NE && a != b;
        }
        int c = compare(a, b);
        return switch(op) {
            case EQ -> c == 0;
            case NE -> c != 0;
            case GT -> c > 0;
            case GE -> c >= 0;
            case LT -> c < 0;
            case LE -> c <= 0;
            case CO -> a.toString().contains(b.toString());
            case SW -> a.toString().startsWith(b.toString());
            case EW -> a.toString().endsWith(b.toString());
            default -> false;
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if(a instanceof Number x && b instanceof Number y) {
            return Double.compare(x.doubleValue(), y.doubleValue());
        }
        return a.getClass() == b.getClass() && a instanceof Comparable c ? c.compareTo(b) : a.toString().compareTo(b.toString());
    }

    private static String field(Resource r, String name) {
        if(null == r.entity().getField(name)) {
            throw new BadRequestException("Unknown field '" + name + "'");
        }
        return name;
    }

    private static Record find(Resource r, String id) {
        Record record = r.records().get(id);
        if(null == record) {
            throw new HttpError(404, "Resource '" + id + "' not found");
        }
        return record;
    }

    private static Record write(Resource r, Record record, Map<String, Object> values, boolean create) {
        Date now = new Date();
        for(MetaField f : r.entity().getFields().values()) {
            if("updated".equals(f.getMeaning()) || create && "created".equals(f.getMeaning())) {
                record.put(f.getName(), now);
            }else if(!f.isReadonly() && values.containsKey(f.getName())) {
                Object value = values.get(f.getName());
                if(null == value) {
                    record.remove(f.getName());
                }else {
                    record.put(f.getName(), value);
                }
            }
        }
        return record;
    }

    private static void check(Resource r, Map<String, Object> body, Hook notFound, Hook readonly) throws Exception {
        Set<String> removes = new HashSet<>();
        for(Map.Entry<String, Object> p : body.entrySet()) {
            MetaField field = r.entity().getField(p.getKey());
            Hook hook = null == field ? notFound : field.isReadonly() ? readonly : null;
            if(null != hook && !hook.handle(p.getKey(), p.getValue(), removes)) {
                throw new BadRequestException("Property '" + p.getKey() + "' is " + (null == field ? "unknown" : "readonly"));
            }
        }
        body.keySet().removeAll(removes);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> body(Request request, HttpExchange exchange) throws Exception {
        RequestFormat format = (RequestFormat) first(RequestFormatResolver.class, f -> f.resolveRequestFormat(request));
        if(null == format && null != request.getContentType() && request.getContentType().isCompatible(JSON_TYPE)) {
            format = factory.getBeans(FormatManager.class).get(0).getRequestFormat("json");
        }
        if(null == format) {
            throw new HttpError(415, "Unsupported media type");
        }
        return (Map<String, Object>) format.read(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private <T> Object first(Class<T> type, Call<T> call) throws Exception {
        for(T bean : factory.getBeans(type)) {
            Object result = call.call(bean);
            if(null != result && !Boolean.FALSE.equals(result)) {
                return result;
            }
        }
        return null;
    }

    private static Map<String, String> parameters(String query) {
        Map<String, String> parameters = new HashMap<>();
        for(String pair : null == query ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            parameters.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return parameters;
    }

    private record Resource(MetaEntity entity, ModelExecutionContext context, boolean replace, Map<String, Record> records) {
    }

    private interface Call<T> {
        Object call(T bean) throws Exception;
    }

    private interface Hook {
        boolean handle(String name, Object value, Set<String> removes) throws Exception;
    }

    private static class HttpError extends RuntimeException {
        private final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
