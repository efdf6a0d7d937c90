package unnamed;

/**
 * What a control is made with: the app, its own element of app.xml and the canvas it is drawn on.
 */
public class PageContext {
    public AppContext context;
    DataNode element;
    private PageCanvas screen;

    public PageContext(AppContext context, DataNode element, PageCanvas screen) {
        this.context = context;
        this.element = element;
        this.screen = screen;
    }

    public Object getAttribute(String name) {
        return element.getValue(name);
    }

    public PageCanvas getScreen() {
        return screen;
    }
}
