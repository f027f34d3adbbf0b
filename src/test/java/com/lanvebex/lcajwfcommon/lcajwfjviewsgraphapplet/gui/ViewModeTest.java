package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ilog.views.IlvTransformer;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * The read-only toolbar, the zoom bar and the calls of the page.
 */
public class ViewModeTest {

    private AppletFixture fixture;

    @After
    public void close() throws Exception {
        fixture.close();
    }

    private List<String> texts(Class<? extends JComponent> type) {
        List<String> texts = new ArrayList<String>();
        for (Object component : fixture.findAll(type)) {
            texts.add(component instanceof JLabel ? ((JLabel) component).getText() : ((JTextField) component).getText());
        }
        return texts;
    }

    @Test
    public void propertiesPanelFollowsTheSelection() throws Exception {
        fixture = AppletFixture.start("ISEDITABLE=false");
        fixture.select("Approve");
        fixture.click("Properties");

        assertNotNull(fixture.find(ENOVJVPropertiesPanel.class));
        assertTrue(texts(JLabel.class).containsAll(Arrays.asList("A2", "nodeName :", "split :")));
        assertTrue(texts(JTextField.class).containsAll(Arrays.asList("Approve", "AND")));
        assertFalse(fixture.isEnabled("Properties"));

        fixture.select("A2-A3");
        assertTrue(texts(JLabel.class).containsAll(Arrays.asList("Transition Properties", "Type :")));

        fixture.click("Close");
        assertNull(fixture.find(ENOVJVPropertiesPanel.class));
        assertTrue(fixture.isEnabled("Properties"));
    }

    @Test
    public void openSendsTheObjectThenShowsTheFrame() throws Exception {
        fixture = AppletFixture.start();
        fixture.select("Review");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            fixture.click("Properties");
        } finally {
            System.setOut(out);
        }

        assertEquals(Arrays.asList(fixture.property("Review", "objUUID")), fixture.server.getOpened());
        assertTrue(printed.toString().contains(
                "Applet host: show http://localhost:" + fixture.server.getPort() + "/object?page=frame in _self"));
    }

    @Test
    public void graphShowsTheLaidOutSubgraphAndBackReturns() throws Exception {
        fixture = AppletFixture.start();
        fixture.select("Publish Loop");
        fixture.click("Graph");

        assertEquals(Arrays.asList("Prepare Issue", "Send Issue"), fixture.labels());
        assertTrue(fixture.graphic("Prepare Issue").boundingBox().getMaxX()
                < fixture.graphic("Send Issue").boundingBox().getMinX());
        assertTrue(fixture.isEnabled("Back"));

        fixture.click("Back");

        assertEquals(5, fixture.labels().size());
        assertTrue(fixture.graphic("BEGIN").boundingBox().getMaxX() < fixture.graphic("END").boundingBox().getMinX());
        assertFalse(fixture.isEnabled("Back"));
    }

    @Test
    public void graphAndOpenNeedOneSelectionAndBackASubgraph() throws Exception {
        fixture = AppletFixture.start();
        fixture.select("Publish Loop", "Review");
        assertFalse(fixture.isEnabled("Graph"));
        assertFalse(fixture.isEnabled("Properties"));
        fixture.select("Review");
        assertFalse(fixture.isEnabled("Graph"));
        assertFalse(fixture.isEnabled("Back"));
        fixture.select("Publish Loop");
        assertTrue(fixture.isEnabled("Graph"));
    }

    @Test
    public void toggleReloadsTheProcessInTheOtherMode() throws Exception {
        fixture = AppletFixture.start();
        fixture.click("Edit/View");
        assertNotNull(fixture.button("Add Activities"));
        assertNull(fixture.button("Graph"));
        fixture.click("Add Activities");
        AppletFixture.onEdt(() -> {
            fixture.find(JTextField.class).setText("Sign Off");
            return null;
        });
        fixture.click("Create");

        fixture.click("Edit/View");

        assertNotNull(fixture.button("Graph"));
        assertNull(fixture.button("Add Activities"));
        assertTrue(fixture.labels().contains("Sign Off"));
    }

    @Test
    public void zoomBarChangesTheTransformerAndTheOverviewIsBuiltOnce() throws Exception {
        fixture = AppletFixture.start();
        fixture.click("Zoom In");
        assertEquals(1.2, fixture.view().getView().getTransformer().getScaleX(), 1e-9);
        fixture.click("Zoom Out");
        assertEquals(1.0, fixture.view().getView().getTransformer().getScaleX(), 1e-9);
        fixture.click("Fit All In");
        Rectangle shown = fixture.view().getView().getTransformer()
                .createTransformedShape(fixture.engine().getGrapher().computeBBox()).getBounds();
        assertTrue(fixture.view().getView().getVisibleRect().contains(shown));
        assertTrue(fixture.view().getView().getTransformer().getScaleX() > 1);
        fixture.click("Actual Size");
        assertEquals(new IlvTransformer(), fixture.view().getView().getTransformer());

        fixture.click("Overview");
        Frame overview = overviewFrame();
        assertTrue(overview.isShowing());
        AppletFixture.onEdt(() -> {
            overview.dispatchEvent(new WindowEvent(overview, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        assertFalse(overview.isShowing());
        assertTrue("closing only hides it", overview.isDisplayable());
        fixture.click("Overview");
        assertSame(overview, overviewFrame());
        assertTrue(overview.isShowing());
    }

    /** The one frame titled Overview. */
    private static Frame overviewFrame() {
        Frame found = null;
        for (Frame frame : Frame.getFrames()) {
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
        assertEquals("close?id=5b0c7e10-0000-4a00-8000-000000000000", fixture.applet.getCloseURL());
    }
}
