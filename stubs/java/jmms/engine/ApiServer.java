// Stand-in for the engine host, the program's start: loads the plug-in and serves the APIs of a definitions file.
package jmms.engine;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.sun.net.httpserver.HttpServer;
import jmms.core.model.MetaApi;
import jmms.engine.api.ApiProtocol;

import leap.core.BeanFactory;
import leap.lang.convert.Converts;
import leap.lang.json.JSON;
import leap.web.api.orm.ModelCreateInterceptor;
import leap.web.api.orm.ModelDeleteInterceptor;
import leap.web.api.orm.ModelQueryInterceptor;
import leap.web.api.orm.ModelReplaceInterceptor;
import leap.web.api.orm.ModelUpdateInterceptor;
import leap.web.format.RequestFormatResolver;

public class ApiServer {

    private final HttpServer server;

    public ApiServer(Path definitions, int port) throws IOException {
        BeanFactory factory = new BeanFactory(ApiProtocol.class, RequestFormatResolver.class,
                ModelCreateInterceptor.class, ModelUpdateInterceptor.class, ModelReplaceInterceptor.class,
                ModelDeleteInterceptor.class, ModelQueryInterceptor.class);
        server = HttpServer.create(new InetSocketAddress(port), 0);
        for(Object definition : (List<?>) JSON.decode(Files.readString(definitions))) {
            MetaApi api = Converts.convert(definition, MetaApi.class);
            server.createContext(api.getBasePath(), new ApiHandler(factory, api));
        }
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Path.of(args.length > 0 ? args[0] : "stubs/apis.json"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving on http://localhost:" + server.getPort());
    }
}
