// Stand-in for the framework's page result: the 1-based start of the page.
package leap.orm.query;

public class PageResult {

    private final Page page;

    public PageResult(int start) {
        this.page = new Page(start);
    }

    public Page getPage() {
        return page;
    }

    public static class Page {
        private final int start;

        Page(int start) {
            this.start = start;
        }

        public int getStart() {
            return start;
        }
    }
}
