/*
 * Tests the read-only and default toolbars of the graph applet by starting an AppletFixture per
 * test, driving it through select and click, and checking the Swing components, the JViews
 * graphics and the requests recorded by the fixture's local server. Every test assigns the shared
 * fixture field before anything else, because the @After method closes it. Helpers collect the
 * texts of labels and fields, move scroll bars, paint the overview into an image and send mouse
 * drags. Any change to a Swing component goes through AppletFixture.onEdt so that it runs on the
 * event dispatch thread.
 */
package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManagerView;
import ilog.views.IlvTransformer;
import ilog.views.swing.IlvJScrollManagerView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * The read-only toolbar, the zoom bar and the calls of the page.
 */
public class ViewModeTest {

    private AppletFixture fixture;

    /**
     * Runs after each test, whether its assertions passed or failed, so no applet or server is
     * left open for the next test.
     */
    @After
    public void close() throws Exception {
        fixture.close();
    }

    /**
     * Gets the text of every component of the type that fixture.findAll returns. Any component
     * that is not a JLabel is cast to JTextField, so only those two types (or their subclasses)
     * can be passed in.
     */
    private List<String> texts(Class<? extends JComponent> type) {
        List<String> texts = new ArrayList<String>();
        for (Object component : fixture.findAll(type)) {
            texts.add(component instanceof JLabel ? ((JLabel) component).getText() : ((JTextField) component).getText());
        }
        return texts;
    }

    @Test
    public void propertiesPanelFollowsTheSelection() throws Exception {
        // Starts the applet with this parameter and the default process, which gives the toolbar a
        // Properties button.
        fixture = AppletFixture.start("ISEDITABLE=false");
        fixture.select("Approve");
        fixture.click("Properties");

        assertNotNull(fixture.find(ENOVJVPropertiesPanel.class));
        // containsAll ignores order and allows other labels, so the panel may show more than
        // these.
        assertTrue(texts(JLabel.class).containsAll(Arrays.asList("A2", "nodeName :", "split :")));
        assertTrue(texts(JTextField.class).containsAll(Arrays.asList("Approve", "AND")));
        // Properties stays disabled while the panel is open; Close enables it again.
        assertFalse(fixture.isEnabled("Properties"));

        // Selecting a transition refills the open panel with transition fields without a new click
        // on Properties.
        fixture.select("A2-A3");
        assertTrue(texts(JLabel.class).containsAll(Arrays.asList("Transition Properties", "Type :")));

        fixture.click("Close");
        assertNull(fixture.find(ENOVJVPropertiesPanel.class));
        assertTrue(fixture.isEnabled("Properties"));
    }

    @Test
    public void eachTransitionIsDrawnApartAndAClickShowsItsProperties() throws Exception {
        // Loads this XML process instead of the default one.
        fixture = AppletFixture.start(new File("src/test/resources/skip-and-reverse.xml"), "ISEDITABLE=false");
        fixture.select("Check Stock");
        fixture.click("Properties");
        // For each link, first checks its drawn path, then checks that selecting it shows its
        // ends.
        for (String name : Arrays.asList("BEGIN-A1", "A1-A2", "A2-A3", "A1-A3", "A3-A2", "A3-END")) {
            IlvGraphic link = fixture.graphic(name);
            Point2D[] path = link.getLinkPoints();
            IlvGraphicEnumeration nodes = fixture.engine().getGrapher().getObjects();
            while (nodes.hasMoreElements()) {
                IlvGraphic node = nodes.nextElement();
                // The condition is false from the start for links and for the link's own two
                // nodes, so those are never tested. Otherwise segment i runs from path[i-1] to
                // path[i]; a path of three points gives two segments, i=1 and i=2.
                for (int i = 1; i < path.length && !node.isLink() && node != link.getFrom() && node != link.getTo(); i++) {
                    assertFalse(name + " crosses " + node.getLabel(), node.boundingBox().intersectsLine(new Line2D.Double(path[i - 1], path[i])));
                }
            }

            fixture.select(name);

            // The selection must hold exactly this one object.
            assertEquals(Arrays.asList(fixture.object(name)), fixture.selection());
            // For example, "A1-A3" splits into "A1" and "A3", and both must appear in the panel's
            // text fields.
            assertTrue(texts(JTextField.class).containsAll(Arrays.asList(name.split("-"))));
        }
    }

    @Test
    public void openSendsTheObjectThenShowsTheFrame() throws Exception {
        // Started without parameters, so Properties here sends the object to the server and then
        // asks the host to show a frame.
        fixture = AppletFixture.start();
        fixture.select("Review");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures what the applet host prints. The autoflush stream writes each line straight
        // into the buffer.
        System.setOut(new PrintStream(printed, true));
        try {
            fixture.click("Properties");
        } finally {
            // Restored in finally, so a failing click does not leave System.out pointing at the
            // buffer.
            System.setOut(out);
        }

        // The server must have been asked to open exactly one object, the one with Review's
        // objUUID.
        assertEquals(Arrays.asList(fixture.property("Review", "objUUID")), fixture.server.getOpened());
        assertEquals("JSESSIONID=local-session", fixture.server.getCookie("/open"));
        // The port comes from the fixture's server, so the expected URL follows whatever port it
        // bound.
        assertTrue(printed.toString().contains(
                "Applet host: show http://localhost:" + fixture.server.getPort() + "/object?page=frame in _self"));
    }

    @Test
    public void graphShowsTheLaidOutSubgraphAndBackReturns() throws Exception {
        fixture = AppletFixture.start();
        fixture.select("Publish Loop");
        fixture.click("Graph");

        assertEquals(Arrays.asList("Prepare Issue", "Send Issue"), fixture.labels());
        // The subgraph is laid out left to right: Prepare Issue ends before Send Issue begins.
        assertTrue(fixture.graphic("Prepare Issue").boundingBox().getMaxX()
                < fixture.graphic("Send Issue").boundingBox().getMinX());
        assertTrue(fixture.isEnabled("Back"));

        fixture.click("Back");

        // Back restores the top-level process with its five labelled graphics, again laid out from
        // BEGIN on the left to END on the right.
        assertEquals(5, fixture.labels().size());
        assertTrue(fixture.graphic("BEGIN").boundingBox().getMaxX() < fixture.graphic("END").boundingBox().getMinX());
        assertFalse(fixture.isEnabled("Back"));
    }

    @Test
    public void graphAndOpenNeedOneSelectionAndBackASubgraph() throws Exception {
        fixture = AppletFixture.start();
        // With two objects selected, both Graph and Properties are disabled.
        fixture.select("Publish Loop", "Review");
        assertFalse(fixture.isEnabled("Graph"));
        assertFalse(fixture.isEnabled("Properties"));
        // Review alone leaves Graph disabled, and Back stays disabled at the top level.
        fixture.select("Review");
        assertFalse(fixture.isEnabled("Graph"));
        assertFalse(fixture.isEnabled("Back"));
        fixture.select("Publish Loop");
        assertTrue(fixture.isEnabled("Graph"));
    }

    @Test
    public void toggleReloadsTheProcessInTheOtherMode() throws Exception {
        fixture = AppletFixture.start();
        // The toggle reloads the process in edit mode from /process, sending the session cookie.
        fixture.click("Edit/View");
        assertNotNull(fixture.button("Add Activities"));
        assertNull(fixture.button("Graph"));
        assertEquals("JSESSIONID=local-session", fixture.server.getCookie("/process"));
        fixture.click("Add Activities");
        // setText runs on the event dispatch thread; the lambda returns null because onEdt expects
        // a result.
        AppletFixture.onEdt(() -> {
            fixture.find(JTextField.class).setText("Sign Off");
            return null;
        });
        fixture.click("Create");

        // Toggling back to view mode reloads the process, so the new activity must come from the
        // server.
        fixture.click("Edit/View");

        assertNotNull(fixture.button("Graph"));
        assertNull(fixture.button("Add Activities"));
        assertTrue(fixture.labels().contains("Sign Off"));

        // Once the server is stopped, the next toggle's request fails, and both the view mode and
        // the loaded process must stay as they were.
        fixture.server.stop();
        fixture.click("Edit/View");
        assertNotNull("a failed request keeps the mode", fixture.button("Graph"));
        assertTrue("and the process", fixture.labels().contains("Sign Off"));
    }

    @Test
    public void zoomKeepsTheMiddleInPlaceAndTheScrollBarsReachTheWholeGraph() throws Exception {
        fixture = AppletFixture.start();
        IlvManagerView view = fixture.view().getView();
        // The middle of the view in view coordinates; underMiddle is the manager point shown
        // there.
        Point2D middle = new Point2D.Double(view.getWidth() / 2, view.getHeight() / 2);
        Point2D underMiddle = view.getTransformer().inverseTransform(middle, null);
        fixture.click("Zoom In");
        fixture.click("Zoom In");
        // Two zoom-ins give 1.2 × 1.2 = 1.44, so each step scales by 1.2.
        assertEquals(1.44, view.getTransformer().getScaleX(), 1e-9);
        // The manager point that was under the middle must still map onto the middle, within 1e-6
        // pixels.
        assertEquals(middle.distance(view.getTransformer().transform(underMiddle, null)), 0, 1e-6);

        scrollBothBars(true);
        Rectangle shown = shownGraph(view);
        // With both bars at their start, the graph's top left must not lie above or left of the
        // view.
        assertTrue(shown.x >= 0 && shown.y >= 0);
        scrollBothBars(false);
        shown = shownGraph(view);
        // With both bars at their end, the graph's bottom right must fit inside the view, so
        // scrolling reaches the whole graph.
        assertTrue(shown.getMaxX() <= view.getWidth() && shown.getMaxY() <= view.getHeight());

        fixture.click("Zoom Out");
        fixture.click("Zoom Out");
        // Two zoom-outs divide by 1.2 twice and bring the scale back to 1.0.
        assertEquals(1.0, view.getTransformer().getScaleX(), 1e-9);
        fixture.click("Fit All In");
        assertTrue(view.getVisibleRect().contains(shownGraph(view)));
        // Fit All In enlarges the default graph, which is smaller than the view.
        assertTrue(view.getTransformer().getScaleX() > 1);
        fixture.click("Actual Size");
        // Actual Size must give back the identity transformer, compared with equals.
        assertEquals(new IlvTransformer(), view.getTransformer());
    }

    /** Moves both scroll bars of the main view to their start, or to their end. */
    private void scrollBothBars(boolean toStart) throws Exception {
        // Only the JScrollBar children of the scroll view are moved; other children are skipped.
        for (Component bar : fixture.find(IlvJScrollManagerView.class).getComponents()) {
            if (bar instanceof JScrollBar) {
                AppletFixture.onEdt(() -> {
                    ((JScrollBar) bar).setValue(toStart ? ((JScrollBar) bar).getMinimum() : ((JScrollBar) bar).getMaximum());
                    return null;
                });
            }
        }
    }

    private Rectangle shownGraph(IlvManagerView view) {
        // The manager's bounds mapped into view coordinates, which is where the graph is drawn.
        return view.getTransformer().createTransformedShape(fixture.engine().getGrapher().computeBBox()).getBounds();
    }

    @Test
    public void overviewDrawsTheVisibleAreaDragsAndResizesItAndIsBuiltOnce() throws Exception {
        fixture = AppletFixture.start();
        IlvManagerView view = fixture.view().getView();
        fixture.click("Overview");
        Frame overview = overviewFrame();
        IlvManagerView small = null;
        for (Component component : AppletFixture.components(overview)) {
            // Keeps the last ENOVJVGrapherView.Overview among the frame's components; small stays
            // null if there is none.
            small = component instanceof ENOVJVGrapherView.Overview ? (IlvManagerView) component : small;
        }
        Rectangle before = assertDrawnArea(view, small);
        fixture.click("Zoom In");
        Rectangle zoomed = assertDrawnArea(view, small);
        // One zoom-in by 1.2 shrinks the visible area by 1.2, for example from 120 to 100 pixels
        // wide, within 2 pixels.
        assertEquals(before.width / 1.2, zoomed.width, 2);

        // Pressing 10 pixels inside the area and dragging by (20, 10) must move the area by that
        // much and leave the scale at 1.2.
        drag(small, zoomed.x + 10, zoomed.y + 10, 20, 10);
        Rectangle moved = assertDrawnArea(view, small);
        assertEquals(zoomed.x + 20, moved.x, 1);
        assertEquals(zoomed.y + 10, moved.y, 1);
        assertEquals(1.2, view.getTransformer().getScaleX(), 1e-9);

        // Pressing on the area's left edge and dragging 10 pixels right keeps the right and top
        // edges in place. The area gets narrower, so the main view's scale rises above 1.2.
        drag(small, moved.x, moved.y + 10, 10, 0);
        Rectangle resized = assertDrawnArea(view, small);
        assertEquals(moved.getMaxX(), resized.getMaxX(), 1);
        assertEquals(moved.y, resized.y, 1);
        assertTrue(view.getTransformer().getScaleX() > 1.2);

        AppletFixture.onEdt(() -> {
            overview.dispatchEvent(new WindowEvent(overview, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        assertFalse(overview.isShowing());
        // Still displayable after closing means the frame was hidden, not disposed, so the next
        // click reuses the same frame.
        assertTrue("closing only hides it", overview.isDisplayable());
        fixture.click("Overview");
        assertSame(overview, overviewFrame());
        assertTrue(overview.isShowing());
    }

    /** The main view's visible area in overview coordinates, which the overview shows in blue. */
    private static Rectangle assertDrawnArea(IlvManagerView view, IlvManagerView overview) throws Exception {
        // The view's own rectangle is mapped back to manager coordinates by the inverse
        // transformer, and then into overview coordinates.
        Rectangle area = overview.getTransformer().createTransformedShape(view.getTransformer().createInverse()
                .createTransformedShape(new Rectangle(view.getSize()))).getBounds();
        BufferedImage image = new BufferedImage(overview.getWidth(), overview.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Paints the overview into an off-screen image on the event dispatch thread.
        AppletFixture.onEdt(() -> {
            Graphics g = image.getGraphics();
            overview.paint(g);
            g.dispose();
            return null;
        });
        // Samples the area's left edge 5 pixels below its corner, where the outline of the area
        // must be drawn.
        assertEquals(Color.blue.getRGB(), image.getRGB(area.x, area.y + 5));
        return area;
    }

    private static void drag(IlvManagerView overview, int x, int y, int dx, int dy) throws Exception {
        AppletFixture.onEdt(() -> {
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED }) {
                // The press is sent at (x, y); the drag and the release are both sent at (x+dx,
                // y+dy).
                int step = id == MouseEvent.MOUSE_PRESSED ? 0 : 1;
                overview.dispatchEvent(new MouseEvent(overview, id, System.currentTimeMillis(),
                        InputEvent.BUTTON1_DOWN_MASK, x + step * dx, y + step * dy, 1, false, MouseEvent.BUTTON1));
            }
            return null;
        });
    }

    /** The one frame titled Overview. */
    private static Frame overviewFrame() {
        Frame found = null;
        for (Frame frame : Frame.getFrames()) {
            // The isDisplayable check leaves out disposed frames, which Frame.getFrames can still
            // return. A second displayable Overview frame fails the test.
            if ("Overview".equals(frame.getTitle()) && frame.isDisplayable()) {
                assertNull("one overview frame", found);
                found = frame;
            }
        }
        assertNotNull(found);
        return found;
    }

    @Test
    public void closeUrlNamesTheProcess() throws Exception {
        fixture = AppletFixture.start();
        // The close URL must carry the id of the default process.
        assertEquals("close?id=5b0c7e10-0000-4a00-8000-000000000000", fixture.applet.getCloseURL());
    }
}
