/*
 * Runs the applet against a WorkflowServer as a user would, for the tests. start() reads
 * stubs/applet.properties, points every parameter at the new server's port, applies the overrides,
 * and hands the parameters to AppletHost. The query helpers look up objects and graphics in the
 * engine of the active document. The action helpers press the mouse on the view, click buttons,
 * and dismiss dialogs, doing their Swing work on the event thread through onEdt. close() disposes
 * every window before it stops the server, so each fixture must be closed before the next one
 * starts.
 */
package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.sdm.IlvSDMEngine;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import standin.AppletHost;
import standin.WorkflowServer;

/**
 * Starts the workflow server stand-in with the sample process and the applet as the applet host
 * stand-in hosts it, and works the applet as a user does: clicks on graphics and buttons, and
 * closes the message dialogs.
 */
class AppletFixture {

    final WorkflowServer server;
    final ENOVJViewsGrapher applet;

    private AppletFixture(WorkflowServer server, ENOVJViewsGrapher applet) {
        this.server = server;
        this.applet = applet;
    }

    /**
     * The parameters of stubs/applet.properties, pointed at a new server and changed by
     * NAME=value overrides; NAME= removes the parameter.
     */
    static AppletFixture start(String... overrides) throws Exception {
        return start(new File("stubs/data/process.xml"), overrides);
    }

    /** The same with the server holding another process. */
    static AppletFixture start(File process, String... overrides) throws Exception {
        // The server serves the given process file together with the webapp folder; every URL
        // below uses the port it reports.
        WorkflowServer server = new WorkflowServer(0, process, new File("src/main/webapp"));
        Properties params = new Properties();
        try (Reader in = new FileReader("stubs/applet.properties")) {
            params.load(in);
        }
        for (String name : params.stringPropertyNames()) {
            params.setProperty(name, params.getProperty(name).replace("localhost:8085", "localhost:" + server.getPort()));
        }
        for (String override : overrides) {
            // Splits at the first '=', so a value may itself contain '='; an override without '='
            // makes substring throw, because indexOf returns -1.
            String name = override.substring(0, override.indexOf('='));
            String value = override.substring(override.indexOf('=') + 1).replace("PORT", "" + server.getPort());
            // An override such as WEBAPPURL= gives an empty value, and the parameter is removed
            // instead of being set to "".
            if (value.isEmpty()) {
                params.remove(name);
            } else {
                params.setProperty(name, value);
            }
        }
        return new AppletFixture(server, AppletHost.start(params));
    }

    void close() throws Exception {
        // Windows are disposed on the event thread, before the server stops.
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
            return null;
        });
        server.stop();
    }

    ENOVJVDocument document() {
        return applet.getDocumentController().getActiveDocument();
    }

    IlvSDMEngine engine() {
        return document().getEngine();
    }

    ENOVJVGrapherView view() {
        return (ENOVJVGrapherView) document().getGrapherDocumentView();
    }

    /** The labels of the shown nodes. */
    List<String> labels() {
        List<String> labels = new ArrayList<String>();
        // The grapher enumerates links and nodes together; only the non-links count as nodes, in
        // the grapher's order.
        IlvGraphicEnumeration graphics = engine().getGrapher().getObjects();
        while (graphics.hasMoreElements()) {
            IlvGraphic graphic = graphics.nextElement();
            if (!graphic.isLink()) {
                labels.add(graphic.getLabel());
            }
        }
        return labels;
    }

    int linkCount() {
        int links = 0;
        IlvGraphicEnumeration graphics = engine().getGrapher().getObjects();
        while (graphics.hasMoreElements()) {
            links += graphics.nextElement().isLink() ? 1 : 0;
        }
        return links;
    }

    /** The shown object whose nodeName, or for a transition whose From-To, is the name. */
    Object object(String name) {
        Enumeration objects = engine().getAllObjects();
        while (objects.hasMoreElements()) {
            Object obj = objects.nextElement();
            // For a node, From and To are null and fromTo reads null-null; for a transition it
            // reads e.g. A1-A3.
            String fromTo = engine().getModel().getObjectProperty(obj, "From") + "-"
                    + engine().getModel().getObjectProperty(obj, "To");
            // The first object whose node name or From-To matches wins.
            if (name.equals(engine().getModel().getObjectProperty(obj, "nodeName")) || name.equals(fromTo)) {
                return obj;
            }
        }
        return null;
    }

    IlvGraphic graphic(String name) {
        return engine().getGraphic(object(name), false);
    }

    Object property(String name, String property) {
        return engine().getModel().getObjectProperty(object(name), property);
    }

    List<Object> selection() {
        List<Object> selected = new ArrayList<Object>();
        Enumeration objects = engine().getSelectedObjects();
        while (objects.hasMoreElements()) {
            selected.add(objects.nextElement());
        }
        return selected;
    }

    /**
     * Clicks the first graphic, then each other one with ctrl held down, each at a point that no
     * other graphic holds: a node's centre, a point along a link.
     */
    void select(String... names) throws Exception {
        for (int i = 0; i < names.length; i++) {
            IlvGraphic graphic = graphic(names[i]);
            assertNotNull(names[i] + " is shown", graphic);
            // The point is in manager coordinates; the view's transformer maps it to the pixel
            // that the mouse press uses.
            Point2D at = view().getView().getTransformer().transform(pointAlone(graphic, names[i]), null);
            // Only the first press replaces the selection; holding ctrl on the later presses adds
            // to it.
            int modifiers = i == 0 ? 0 : InputEvent.CTRL_DOWN_MASK;
            // at and modifiers are effectively final, so the lambda can capture them.
            onEdt(() -> {
                view().getView().dispatchEvent(new MouseEvent(view().getView(), MouseEvent.MOUSE_PRESSED,
                        System.currentTimeMillis(), modifiers, (int) at.getX(), (int) at.getY(), 1, false,
                        MouseEvent.BUTTON1));
                return null;
            });
        }
    }

    private Point2D pointAlone(IlvGraphic graphic, String name) {
        List<Point2D> points = new ArrayList<Point2D>();
        // A node has no link points and only tries its centre. A link tries, for each segment in
        // turn, the middle, then the quarter and three-quarter points: for (0,0)-(100,0) that is x
        // 50, 25, 75.
        Point2D[] path = graphic.isLink() ? graphic.getLinkPoints() : new Point2D[0];
        for (int i = 1; i < path.length; i++) {
            for (double t : new double[] { 0.5, 0.25, 0.75 }) {
                points.add(new Point2D.Double(path[i - 1].getX() + t * (path[i].getX() - path[i - 1].getX()),
                        path[i - 1].getY() + t * (path[i].getY() - path[i - 1].getY())));
            }
        }
        if (!graphic.isLink()) {
            points.add(new Point2D.Double(graphic.boundingBox().getCenterX(), graphic.boundingBox().getCenterY()));
        }
        for (Point2D point : points) {
            boolean alone = true;
            IlvGraphicEnumeration others = engine().getGrapher().getObjects();
            while (others.hasMoreElements()) {
                IlvGraphic other = others.nextElement();
                // A point is accepted only if every other graphic leaves it out; the graphic
                // itself may contain it.
                alone &= other == graphic || !other.contains(point);
            }
            if (alone) {
                return point;
            }
        }
        // fail throws, so the null is never returned.
        fail(name + " has no point that no other graphic holds");
        return null;
    }

    /** The showing button with that text or tooltip, or null. */
    AbstractButton button(String text) {
        for (Component component : components(applet)) {
            if (component instanceof AbstractButton && component.isShowing()
                    && (text.equals(((AbstractButton) component).getText())
                            || text.equals(((AbstractButton) component).getToolTipText()))) {
                return (AbstractButton) component;
            }
        }
        return null;
    }

    boolean isEnabled(String text) {
        // The null check keeps isEnabled false for a button that is not showing.
        return null != button(text) && button(text).isEnabled();
    }

    /** Clicks the button; a message dialog that it opens stays open until closeDialog(). */
    void click(String text) throws Exception {
        AbstractButton button = button(text);
        assertNotNull("a button " + text, button);
        // invokeLater returns at once, so whatever doClick opens cannot hold the test thread. The
        // empty onEdt call then waits until the event thread reaches it.
        SwingUtilities.invokeLater(button::doClick);
        onEdt(() -> null);
    }

    /** Closes the open message dialog and returns its message. */
    String closeDialog() throws Exception {
        // Polls up to 100 times, 50 ms apart, about five seconds, for a showing dialog that holds
        // a JOptionPane.
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    for (Component component : components((Container) window)) {
                        if (component instanceof JOptionPane) {
                            // String.valueOf also turns a non-string message, or null, into text.
                            String message = String.valueOf(((JOptionPane) component).getMessage());
                            onEdt(() -> {
                                window.dispose();
                                return null;
                            });
                            // The second empty call lets the events queued by dispose run before
                            // the message is returned.
                            onEdt(() -> null);
                            return message;
                        }
                    }
                }
            }
            Thread.sleep(50);
        }
        fail("no message dialog");
        return null;
    }

    /** The showing components of that type, in the order of the component tree. */
    <T extends Component> List<T> findAll(Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component component : components(applet)) {
            if (type.isInstance(component) && component.isShowing()) {
                found.add(type.cast(component));
            }
        }
        return found;
    }

    /** The first showing component of that type, or null. */
    <T extends Component> T find(Class<T> type) {
        List<T> found = findAll(type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The process as the server has it now. */
    String serverProcess() throws Exception {
        // Asks the server for its current process and reads the whole reply as UTF-8.
        try (InputStream in = new URL("http://localhost:" + server.getPort() + "/process?op=data").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static <T> T onEdt(Callable<T> call) throws Exception {
        // Lists carry the result and the exception out of the lambda, which can capture only
        // effectively final locals.
        List<T> result = new ArrayList<T>();
        List<Exception> failure = new ArrayList<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(call.call());
            } catch (Exception e) {
                failure.add(e);
            }
        });
        if (!failure.isEmpty()) {
            // Only Exceptions are caught here; an Error from the call reaches invokeAndWait, which
            // throws it wrapped in an InvocationTargetException.
            throw failure.get(0);
        }
        // The list always holds one element at this point, possibly null, so get(0) works for
        // calls that return null.
        return result.get(0);
    }

    static List<Component> components(Container container) {
        List<Component> all = new ArrayList<Component>();
        // Depth first, with each parent listed before its children, which gives the component-tree
        // order that find and findAll rely on.
        for (Component component : container.getComponents()) {
            all.add(component);
            if (component instanceof Container) {
                all.addAll(components((Container) component));
            }
        }
        return all;
    }
}
