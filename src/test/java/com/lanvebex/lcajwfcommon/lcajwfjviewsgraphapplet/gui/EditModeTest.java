/*
 * Runs each case against a new applet started with EDITMODE=true and drives the edit toolbar
 * through the fixture: adding activities and transitions, deleting, setting split and join, and
 * the enabling of the buttons. Each change is checked both in the shown graph and in the process
 * the server returns, and refusals are read from the dialog that closeDialog() dismisses. The
 * sample process has five nodes and five links, the counts the refusal cases expect to stay
 * unchanged.
 */
package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The edit-mode toolbar against the workflow server stand-in.
 */
public class EditModeTest {

    private AppletFixture fixture;

    @Before
    public void start() throws Exception {
        fixture = AppletFixture.start("EDITMODE=true");
    }

    @After
    public void close() throws Exception {
        fixture.close();
    }

    /** Opens the add activity panel unless it is open, types the name and clicks the button. */
    private void addActivity(String name, String button) throws Exception {
        // An earlier Add leaves the panel open, so it is reused rather than opened again.
        if (null == fixture.find(ENOVJVAddNodePanel.class)) {
            fixture.click("Add Activities");
        }
        // The add panel's only text field is the name field, so the first showing JTextField is
        // taken to be that field.
        type(fixture.find(JTextField.class), name);
        fixture.click(button);
    }

    private static void type(JTextField field, String text) throws Exception {
        // The text is set on the event thread, like every other change the tests make to Swing
        // components.
        AppletFixture.onEdt(() -> {
            field.setText(text);
            return null;
        });
    }

    @Test
    public void addActivityWithCreateOrAdd() throws Exception {
        addActivity("Sign Off", "Create");

        assertTrue(fixture.labels().contains("Sign Off"));
        // nodeObjname holds the type, which stays at the first choice, WFActivity, when none is
        // picked.
        assertEquals("WFActivity", fixture.property("Sign Off", "nodeObjname"));
        assertNull("Create closes the panel", fixture.find(ENOVJVAddNodePanel.class));
        assertTrue(fixture.serverProcess().contains("Sign Off"));
        // The server records the cookie sent with the addActivity request, so this checks that the
        // session cookie travels with the post.
        assertEquals("the session goes with the post", "JSESSIONID=local-session",
                fixture.server.getCookie("/addActivity"));

        addActivity("Archive", "Add");

        assertTrue(fixture.labels().contains("Archive"));
        assertNotNull("Add keeps the panel open", fixture.find(ENOVJVAddNodePanel.class));
        // The name field is empty again, ready for the next activity.
        assertEquals("", fixture.find(JTextField.class).getText());
    }

    @Test
    public void aBlankOrUsedActivityNameIsRefused() throws Exception {
        // Two spaces trim to empty, which getNameOfActivity reports as null, and the panel answers
        // with a dialog instead of adding anything.
        addActivity("  ", "Add");
        assertEquals("Please fill in all the required fields.", fixture.closeDialog());

        addActivity("Review", "Add");
        assertEquals("An activity named Review already exists.\n", fixture.closeDialog());

        // Neither refusal added a node, so the five nodes of the sample remain.
        assertEquals(5, fixture.labels().size());
    }

    @Test
    public void addTransitionBetweenTheSelectedActivities() throws Exception {
        // Review is selected first, so it fills From; Publish Loop fills To.
        fixture.select("Review", "Publish Loop");
        fixture.click("Add Transition");
        assertEquals("Review", fixture.findAll(JTextField.class).get(0).getText());
        assertEquals("Publish Loop", fixture.findAll(JTextField.class).get(1).getText());

        fixture.click("Create");

        // The transition is named by its From and To values, A1-A3, which the server stores as
        // N-A1 and N-A3 under id T7.
        Object transition = fixture.object("A1-A3");
        assertSame(fixture.object("Review"), fixture.engine().getModel().getFrom(transition));
        assertSame(fixture.object("Publish Loop"), fixture.engine().getModel().getTo(transition));
        assertEquals(6, fixture.linkCount());
        // After Create, only the target activity stays selected.
        assertEquals(Arrays.asList(fixture.object("Publish Loop")), fixture.selection());
        assertTrue(fixture.serverProcess().contains("from=\"N-A1\" id=\"T7\" to=\"N-A3\""));
    }

    @Test
    public void transitionsToBeginFromEndOrToAnUnknownActivityAreRefused() throws Exception {
        // BEGIN, selected second, would be the target, and END, selected first in the next case,
        // the source; both orders give the same dialog.
        fixture.select("Review", "BEGIN");
        fixture.click("Add Transition");
        assertEquals("A transition cannot end at BEGIN or start at END.", fixture.closeDialog());
        fixture.select("END", "Review");
        fixture.click("Add Transition");
        assertEquals("A transition cannot end at BEGIN or start at END.", fixture.closeDialog());

        fixture.select("Review", "Approve");
        fixture.click("Add Transition");
        // Index 1 is the To field; a name that matches no activity is refused and no link is
        // added.
        type(fixture.findAll(JTextField.class).get(1), "Nobody");
        fixture.click("Create");

        assertEquals("There is no activity named Nobody.\n", fixture.closeDialog());
        assertEquals(5, fixture.linkCount());
    }

    @Test
    public void deleteRemovesTheActivityAndItsTransitions() throws Exception {
        fixture.select("Review");
        fixture.click("Delete");

        assertFalse(fixture.labels().contains("Review"));
        // Review's three transitions go with it, leaving two of the five links.
        assertEquals(2, fixture.linkCount());
        String process = fixture.serverProcess();
        assertFalse(process.contains("Review"));
        // Neither the name nor the id A1 is left as element text on the server.
        assertFalse(process.contains(">A1<"));
    }

    @Test
    public void deleteKeepsBeginAndEndTakesAHangingOriginalAndShowsServerErrors() throws Exception {
        fixture.select("BEGIN", "END");
        // With only BEGIN and END selected there is nothing Delete may remove.
        assertFalse(fixture.isEnabled("Delete"));
        fixture.select("BEGIN", "Approve");
        // With Approve also selected, Delete removes Approve and keeps BEGIN.
        fixture.click("Delete");
        assertEquals(Arrays.asList("BEGIN", "Review", "Publish Loop", "END"), fixture.labels());

        // Deleting Sign_Many also removes Sign, which no transition touches; File, which a
        // transition touches, is kept below.
        addActivity("Sign", "Add");
        addActivity("Sign_Many", "Create");
        fixture.select("Sign_Many");
        fixture.click("Delete");
        assertFalse(fixture.serverProcess().contains("Sign"));
        addActivity("File", "Add");
        addActivity("File_Many", "Create");
        fixture.select("Review", "File");
        fixture.click("Add Transition");
        fixture.click("Create");
        fixture.select("File_Many");
        fixture.click("Delete");
        assertTrue("an original that a transition touches stays", fixture.serverProcess().contains(">File<"));

        // Deleting Review on the server directly leaves the applet still showing it, while its
        // UUID is unknown to the server.
        String uuid = (String) fixture.property("Review", "objUUID");
        try (InputStream in = new URL("http://localhost:" + fixture.server.getPort() + "/delete?op=delete&UUID=" + uuid)
                .openStream()) {
            in.readAllBytes();
        }
        fixture.select("Review");
        fixture.click("Delete");
        assertEquals("There is no object with the UUID " + uuid + ".\n", fixture.closeDialog());
        // A delete that the server refuses leaves the node on screen.
        assertTrue(fixture.labels().contains("Review"));

        // The reader keeps the text of each error element in document order, with inner markup
        // such as <b> dropped.
        ENOVXMLErrorMsgsReader reader = new ENOVXMLErrorMsgsReader();
        reader.parse(new ByteArrayInputStream(
                "<reply><error>First</error>\n<error>No <b>such</b> object</error></reply>".getBytes()));
        assertEquals(Arrays.asList("First", "No such object"), reader.getErrorMsgs());
    }

    @Test
    public void splitJoinSetsTheActivitysValues() throws Exception {
        fixture.select("Approve");
        fixture.click("Add Split/Join");
        // The split box is added before the join box, so in component-tree order the join is the
        // second JComboBox.
        JComboBox join = fixture.findAll(JComboBox.class).get(1);
        // Approve starts with split AND and no join, which shows as the empty choice.
        assertEquals("AND", fixture.findAll(JComboBox.class).get(0).getSelectedItem());
        assertEquals("", join.getSelectedItem());
        AppletFixture.onEdt(() -> {
            join.setSelectedItem("OR");
            return null;
        });

        fixture.click("Create");

        assertEquals("AND", fixture.property("Approve", "split"));
        assertEquals("OR", fixture.property("Approve", "join"));
        boolean shown = false;
        // The properties panel's list is updated as well as the object's join property.
        for (Object entry : (Vector) fixture.property("Approve", "displayed_properties")) {
            ENOVDisplayObjProperties displayed = (ENOVDisplayObjProperties) entry;
            shown |= "join".equals(displayed.getName()) && "OR".equals(displayed.getValue());
        }
        assertTrue(shown);
        assertTrue(fixture.serverProcess().contains("<property name=\"join\">OR</property>"));
    }

    @Test
    public void buttonsFollowTheSelectionAndTheProcessStatus() throws Exception {
        assertTrue(fixture.isEnabled("Add Activities"));
        assertFalse(fixture.isEnabled("Delete"));
        fixture.select("Review");
        assertTrue(fixture.isEnabled("Delete"));
        assertTrue(fixture.isEnabled("Add Split/Join"));
        // One selected activity is not enough for a transition, which needs two.
        assertFalse(fixture.isEnabled("Add Transition"));
        fixture.select("BEGIN");
        // BEGIN cannot take a split or a join, and neither can two activities selected together.
        assertFalse(fixture.isEnabled("Add Split/Join"));
        fixture.select("Review", "Approve");
        assertTrue(fixture.isEnabled("Add Transition"));
        assertFalse(fixture.isEnabled("Add Split/Join"));
        // Closed here because @After only closes the second fixture.
        fixture.close();

        // While the process is running, every edit button stays disabled, whatever is selected.
        fixture = AppletFixture.start("EDITMODE=true", "PROCESSSTATUS=running");
        assertFalse(fixture.isEnabled("Add Activities"));
        fixture.select("Review");
        assertFalse(fixture.isEnabled("Delete"));
        assertFalse(fixture.isEnabled("Add Split/Join"));
        fixture.select("Review", "Approve");
        assertFalse(fixture.isEnabled("Add Transition"));
    }
}
