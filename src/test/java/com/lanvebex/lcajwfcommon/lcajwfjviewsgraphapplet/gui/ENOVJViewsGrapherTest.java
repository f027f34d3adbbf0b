/*
 * Starts a new applet and server for each case and checks how the sample process is shown, how
 * messages are looked up, and what stays empty when the web app or the data URL is missing or
 * broken. close() runs after every test and disposes whatever fixture the test last assigned.
 */
package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

/**
 * Loading the process from the server and showing it.
 */
public class ENOVJViewsGrapherTest {

    private AppletFixture fixture;

    @After
    public void close() throws Exception {
        fixture.close();
    }

    @Test
    public void showsTheProcessLaidOutFromBeginToEnd() throws Exception {
        fixture = AppletFixture.start();

        assertEquals(Arrays.asList("BEGIN", "Review", "Approve", "Publish Loop", "END"), fixture.labels());
        assertEquals(5, fixture.linkCount());
        // left to right by level; the link from Approve back to Review closes a cycle and is left out
        String[] order = { "BEGIN", "Review", "Approve", "Publish Loop", "END" };
        // Each node's right edge must lie left of the next node's left edge, so the five nodes
        // appear in strict left-to-right order.
        for (int i = 1; i < order.length; i++) {
            assertTrue(order[i - 1] + " before " + order[i], fixture.graphic(order[i - 1]).boundingBox().getMaxX()
                    < fixture.graphic(order[i]).boundingBox().getMinX());
        }
        assertTrue(fixture.isEnabled("Edit/View"));
        assertFalse(fixture.isEnabled("Graph"));
        assertNotNull(fixture.button("Zoom In"));

        fixture.select("Review");

        assertEquals(Arrays.asList(fixture.object("Review")), fixture.selection());
        assertTrue(fixture.isEnabled("Properties"));
    }

    @Test
    public void messagesFallBackToEnglishAndAMissingKeyShowsItself() throws Exception {
        fixture = AppletFixture.start("language=fr", "country=FR");

        assertNotNull(fixture.button("Graph"));
        String messages = fixture.document().getAppletMessageURLString();
        // With a French locale the lookup falls back to the English text, and an unknown key comes
        // back as the key itself.
        assertEquals("Back", ENOVWFResourceManager.getProperty(Locale.FRANCE, messages, "button.back"));
        assertEquals("no.such.key", ENOVWFResourceManager.getProperty(Locale.FRANCE, messages, "no.such.key"));
    }

    @Test
    public void nothingIsLoadedWithoutAWellFormedWebAppUrl() throws Exception {
        fixture = AppletFixture.start("WEBAPPURL=");
        // Without WEBAPPURL, neither the display panel nor the controller is created.
        assertNull(fixture.applet.getDisplayPanel());
        assertNull(fixture.applet.getDocumentController());
        // Closed here because @After only closes the second fixture.
        fixture.close();

        fixture = AppletFixture.start("WEBAPPURL=no url");
        // An unparsable URL still creates the panel and the controller, but loads no document.
        assertEquals(0, fixture.applet.getDisplayPanel().getComponentCount());
        assertNull(fixture.applet.getDocumentController().getActiveDocument());
    }

    @Test
    public void aServerDataUrlThatFailsLoadsNothing() throws Exception {
        fixture = AppletFixture.start("SERVERDATAURL=http://localhost:PORT/missing?op=data");

        assertEquals(0, fixture.applet.getDisplayPanel().getComponentCount());
        // createProcessFromFile reports false when the data URL fails.
        assertFalse(fixture.applet.createProcessFromFile());
    }
}
