/*
 * Serves one workflow process, parsed once into a DOM document, over HTTP on the loopback address,
 * with every request handled under the instance lock and its Cookie header recorded by path. Query
 * and form-body parameters are merged, the body winning on a shared name, and the path picks the
 * action: serve a web-root file, return the whole process, or add, delete or change a node or
 * transition in the document. Objects are found through their child property elements, new ids
 * skip every id ever deleted, and each reply is the XML of one element. A refused action still
 * answers 200 with an error element, while an unknown path or missing file gets 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the workflow server, which is not part of this project. A small HTTP server on the
 * loopback address: it serves the files of the web root under /file/, keeps one process in memory
 * and does the applet's requests on it. A refused request is answered with an error element.
 *
 * Usage: WorkflowServer port process.xml webroot
 */
public class WorkflowServer {

    /** The elements of a node or transition reply, by the model property that they hold. */
    private static final Map<String, String> REPLY_ELEMENTS = Map.ofEntries(Map.entry("nodeId", "id"),
            Map.entry("nodeName", "name"), Map.entry("objUUID", "uuid"), Map.entry("nodeIcon", "icon"),
            Map.entry("nodeSubgraph", "subgraph"), Map.entry("nodeObjname", "objname"),
            Map.entry("status", "status"), Map.entry("split", "split"), Map.entry("join", "join"),
            Map.entry("Type", "type"), Map.entry("From", "from_node"), Map.entry("To", "to_node"));

    private final Document process;
    private final File webRoot;
    private final HttpServer server;
    private final List<String> opened = new ArrayList<String>();
    private final Set<String> deletedIds = new HashSet<String>();
    private final Map<String, String> cookies = new HashMap<String, String>();

    public WorkflowServer(int port, File processFile, File webRoot) throws Exception {
        this.process = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(processFile);
        this.webRoot = webRoot;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        WorkflowServer server = new WorkflowServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("Workflow server stand-in on http://localhost:" + server.getPort() + "/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The UUIDs of the objects opened so far. */
    public synchronized List<String> getOpened() {
        return new ArrayList<String>(opened);
    }

    /** The Cookie header of the last request on that path, or null. */
    public synchronized String getCookie(String path) {
        return cookies.get(path);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        cookies.put(path, exchange.getRequestHeaders().getFirst("Cookie"));
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII)));
        byte[] reply = null;
        String type = "text/xml; charset=UTF-8";
        try {
            if (path.startsWith("/file/")) {
                File file = new File(webRoot, path.substring(1));
                reply = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                type = URLConnection.guessContentTypeFromName(file.getName());
            } else if (path.equals("/process")) {
                reply = xml(process.getDocumentElement());
            } else if (path.equals("/addActivity")) {
                reply = xml(addActivity(unhex(params.get("Name")), params.get("Type")));
            } else if (path.equals("/addTransition")) {
                reply = xml(addTransition(unhex(params.get("From")), unhex(params.get("To")), params.get("Type"),
                        unhex(params.get("Condition"))));
            } else if (path.equals("/delete")) {
                reply = xml(delete(params.get("UUID")));
            } else if (path.equals("/splitjoin")) {
                reply = xml(splitJoin(params.get("UUID"), params.get("Split"), params.get("Join")));
            } else if (path.equals("/open")) {
                opened.add(params.get("UUID"));
                System.out.println("Workflow server stand-in: opened " + params.get("UUID"));
                reply = xml(process.createElement("ok"));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (null == reply) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", null == type ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** A new node in the top graph, or an error when the name is blank or already used. */
    private Element addActivity(String name, String type) {
        if (null == name || name.trim().isEmpty()) {
            return error("The name of the activity is required.");
        }
        if (null != find("nodeName", name)) {
            return error("An activity named " + name + " already exists.");
        }
        String nodeId = newId("A");
        Element node = process.createElement("node");
        node.setAttribute("id", "N-" + nodeId);
        setProperty(node, "nodeId", nodeId);
        setProperty(node, "nodeName", name);
        setProperty(node, "objUUID", UUID.randomUUID().toString());
        setProperty(node, "nodeObjname", type);
        setProperty(node, "status", "Not Started");
        topGraph().appendChild(node);
        return reply(node);
    }

    /** A new transition between two activities, named by their names or as BEGIN and END. */
    private Element addTransition(String fromName, String toName, String type, String condition) {
        Element from = findActivity(fromName);
        Element to = findActivity(toName);
        if (null == from || null == to) {
            return error("There is no activity named " + (null == from ? fromName : toName) + ".");
        }
        Element transition = process.createElement("transition");
        transition.setAttribute("id", newId("T"));
        transition.setAttribute("from", from.getAttribute("id"));
        transition.setAttribute("to", to.getAttribute("id"));
        setProperty(transition, "Type", type);
        setProperty(transition, "From", property(from, "nodeId"));
        setProperty(transition, "To", property(to, "nodeId"));
        setProperty(transition, "objUUID", UUID.randomUUID().toString());
        setProperty(transition, "Condition", condition);
        from.getParentNode().appendChild(transition);
        return reply(transition);
    }

    /** Removes the one object with that UUID. */
    private Element delete(String uuid) {
        Element obj = find("objUUID", uuid);
        if (null == obj) {
            return error("There is no object with the UUID " + uuid + ".");
        }
        deletedIds.add(obj.getAttribute("id"));
        deletedIds.add(property(obj, "nodeId"));
        obj.getParentNode().removeChild(obj);
        return process.createElement("ok");
    }

    /** Sets the split and the join of a node; the reply is the whole node. */
    private Element splitJoin(String uuid, String split, String join) {
        Element node = find("objUUID", uuid);
        if (null == node || !"node".equals(node.getTagName())) {
            return error("There is no activity with the UUID " + uuid + ".");
        }
        setProperty(node, "split", split);
        setProperty(node, "join", join);
        return reply(node);
    }

    private Element findActivity(String name) {
        Element node = find("nodeName", name);
        if (null == node && ("BEGIN".equals(name) || "END".equals(name))) {
            node = find("nodeId", name);
        }
        return null != node && "node".equals(node.getTagName()) ? node : null;
    }

    /** The object that has the property with that value. */
    private Element find(String name, String value) {
        NodeList properties = process.getElementsByTagName("property");
        for (int i = 0; i < properties.getLength(); i++) {
            Element property = (Element) properties.item(i);
            if (property.getAttribute("name").equals(name) && property.getTextContent().equals(value)) {
                return (Element) property.getParentNode();
            }
        }
        return null;
    }

    private Element topGraph() {
        NodeList graphs = process.getElementsByTagName("graph");
        for (int i = 0; i < graphs.getLength(); i++) {
            if (null == property((Element) graphs.item(i), "graphParentId")) {
                return (Element) graphs.item(i);
            }
        }
        return process.getDocumentElement();
    }

    /** A new id, prefix and a number, that no element or node had before; ids are never reused. */
    private String newId(String prefix) {
        NodeList all = process.getElementsByTagName("*");
        for (int n = 1;; n++) {
            String id = prefix + n;
            boolean used = deletedIds.contains(id) || null != find("nodeId", id);
            for (int i = 0; !used && i < all.getLength(); i++) {
                used = id.equals(((Element) all.item(i)).getAttribute("id"));
            }
            if (!used) {
                return id;
            }
        }
    }

    private static String property(Element obj, String name) {
        for (Node child = obj.getFirstChild(); null != child; child = child.getNextSibling()) {
            if (child instanceof Element && name.equals(((Element) child).getAttribute("name"))) {
                return child.getTextContent();
            }
        }
        return null;
    }

    /** A null or empty value removes the property. */
    private void setProperty(Element obj, String name, String value) {
        for (Node child = obj.getFirstChild(); null != child; child = child.getNextSibling()) {
            if (child instanceof Element && name.equals(((Element) child).getAttribute("name"))) {
                obj.removeChild(child);
                break;
            }
        }
        if (null != value && !value.isEmpty()) {
            Element property = process.createElement("property");
            property.setAttribute("name", name);
            property.setTextContent(value);
            obj.appendChild(property);
        }
    }

    /** The reply for a node or a transition: its mapped properties, and each property to display. */
    private Element reply(Element obj) {
        Element reply = process.createElement(obj.getTagName());
        for (Node child = obj.getFirstChild(); null != child; child = child.getNextSibling()) {
            if (!(child instanceof Element)) {
                continue;
            }
            String name = ((Element) child).getAttribute("name");
            if (REPLY_ELEMENTS.containsKey(name)) {
                reply.appendChild(textElement(REPLY_ELEMENTS.get(name), child.getTextContent()));
            }
            Element display = process.createElement("display_property");
            display.appendChild(textElement("display_name", name));
            display.appendChild(textElement("display_value", child.getTextContent()));
            reply.appendChild(display);
        }
        return reply;
    }

    private Element error(String message) {
        return textElement("error", message);
    }

    private Element textElement(String name, String text) {
        Element element = process.createElement(name);
        element.setTextContent(text);
        return element;
    }

    private static byte[] xml(Element element) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(element), new StreamResult(out));
        return out.toByteArray();
    }

    /**
     * The applet sends names and conditions as the hex of their UTF-8 bytes, and an empty one as
     * the text null.
     */
    private static String unhex(String hex) {
        if (null == hex || "null".equals(hex)) {
            return null;
        }
        return new String(HexFormat.of().parseHex(hex), StandardCharsets.UTF_8);
    }

    /** The name=value pairs of a query or a form body, each value URL-decoded. */
    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : null == query ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(pair.substring(0, equals),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
