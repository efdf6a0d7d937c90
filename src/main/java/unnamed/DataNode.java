package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * An element of app.xml: its name, attributes, children and trimmed text. Paths select elements
 * and {path} in a text stands for what the path selects.
 */
public class DataNode {
    public AppContext context;
    String name;
    private Hashtable attributes = new Hashtable();
    Vector children = new Vector();
    private DataNode parent;
    String text = "";

    private DataNode(String name, DataNode parent, AppContext context) {
        this.name = name;
        this.parent = parent;
        this.context = context;
    }

    /**
     * Reads the document and returns its root element.
     */
    public static DataNode read(InputStream in, AppContext context) throws Exception {
        KXmlParser parser = new KXmlParser();
        parser.setInput(in, "UTF-8");
        DataNode root = null;
        DataNode node = null;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                DataNode child = new DataNode(parser.getName(), node, context);
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    child.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                if (node == null) {
                    root = child;
                } else {
                    node.children.addElement(child);
                }
                node = child;
            } else if (event == XmlPullParser.TEXT && node != null) {
                node.text += parser.getText();
            } else if (event == XmlPullParser.END_TAG) {
                node.text = node.text.trim();
                node = node.parent;
            }
        }
        return root;
    }

    /**
     * The attribute as written, "" when absent.
     */
    public String getRaw(String name) {
        String value = (String) attributes.get(name);
        return value == null ? "" : value;
    }

    public String getValue(String name) {
        return expand(getRaw(name), null, null);
    }

    /**
     * -1 when absent or empty, Integer.MAX_VALUE when not a number.
     */
    public int getInt(String name) {
        String value = getValue(name);
        if (value.length() == 0) {
            return -1;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * "#RRGGBB" gives 0xRRGGBB, and an absent paint -1.
     */
    public int getPaint(String name) {
        String value = getValue(name);
        if (value.length() == 0) {
            return -1;
        }
        return Integer.parseInt(value.substring(1), 16);
    }

    /**
     * "/app/a/b" starts at the root element, "a/b" at node (this node when null). A step
     * "name[expression]" keeps the elements for which the expression, expanded against each,
     * evaluates above 0.
     */
    public Vector selectNodes(String path, Component component, DataNode node) {
        if (node == null) {
            node = this;
        }
        boolean matchSelf = path.startsWith("/");
        int start = matchSelf ? 1 : 0;
        if (matchSelf) {
            while (node.parent != null) {
                node = node.parent;
            }
        }
        Vector nodes = new Vector();
        nodes.addElement(node);
        while (start <= path.length()) {
            int end = start;
            int depth = 0;
            // A step ends at the first '/' outside brackets.
            while (end < path.length() && (depth > 0 || path.charAt(end) != '/')) {
                if (path.charAt(end) == '[') {
                    depth++;
                } else if (path.charAt(end) == ']') {
                    depth--;
                }
                end++;
            }
            String step = path.substring(start, end);
            Vector selected = new Vector();
            for (int i = 0; i < nodes.size(); i++) {
                DataNode current = (DataNode) nodes.elementAt(i);
                if (matchSelf) {
                    current.select(step, component, selected);
                } else {
                    for (int j = 0; j < current.children.size(); j++) {
                        ((DataNode) current.children.elementAt(j)).select(step, component, selected);
                    }
                }
            }
            matchSelf = false;
            nodes = selected;
            start = end + 1;
        }
        return nodes;
    }

    private void select(String step, Component component, Vector selected) {
        int bracket = step.indexOf('[');
        if (!name.equals(bracket < 0 ? step : step.substring(0, bracket))) {
            return;
        }
        if (bracket < 0 || ExpressionParser.evaluate(expand(step.substring(bracket + 1, step.length() - 1), component, this)) > 0) {
            selected.addElement(this);
        }
    }

    /**
     * Replaces each {path} with what it selects from node (this node when null): "{a/@name}" the
     * attribute of the first node that "a" selects, "{@name}" the start node's own, "{a}" the text
     * of the first node selected; "" when nothing is selected. Braces inside [...] stay: they are
     * expanded against each candidate when the path is selected.
     */
    public String expand(String text, Component component, DataNode node) {
        if (node == null) {
            node = this;
        }
        StringBuffer buffer = new StringBuffer();
        int depth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '[') {
                depth++;
            } else if (c == ']') {
                depth--;
            }
            int close = c == '{' && depth == 0 ? text.indexOf('}', i) : -1;
            if (close == -1) {
                buffer.append(c);
                continue;
            }
            String path = text.substring(i + 1, close);
            int slash = path.lastIndexOf('/');
            String attribute = null;
            if (path.startsWith("@", slash + 1)) {
                attribute = path.substring(slash + 2);
                path = slash < 0 ? null : path.substring(0, slash);
            }
            DataNode found = node;
            if (path != null) {
                Vector nodes = selectNodes(path, component, node);
                found = nodes.size() > 0 ? (DataNode) nodes.elementAt(0) : null;
            }
            if (found != null) {
                buffer.append(attribute != null ? found.getRaw(attribute) : found.text);
            }
            i = close;
        }
        return buffer.toString();
    }
}
