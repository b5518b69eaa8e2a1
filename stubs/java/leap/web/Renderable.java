// Stand-in for the framework's renderable result: writes itself to the response.
package leap.web;

public interface Renderable {

    void render(Request request, Response response) throws Throwable;
}
