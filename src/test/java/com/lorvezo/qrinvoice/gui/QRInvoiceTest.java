/*
 * Starts the application's window on the Swing event thread and checks its visible texts and
 * images, then checks that an update server that never answers delays the start by no more than 20
 * seconds. Both tests are skipped without a display, and both dispose frames afterwards so later
 * tests do not find them.
 */
package com.lorvezo.qrinvoice.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class QRInvoiceTest {

    /**
     * Walks the component tree depth first, adding each component before its own children.
     */
    private static void collect(Container container, List<Component> components) {
        for (Component component : container.getComponents()) {
            components.add(component);
            if (component instanceof Container) {
                collect((Container) component, components);
            }
        }
    }

    @Test
    void mainWindowOpensWithItsTextsAndImages() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display, e.g. xvfb-run");
        SwingUtilities.invokeAndWait(QRInvoice::new);
        JFrame frame = null;
        // Frames from earlier constructions can still be listed, so the frame is picked by its
        // title; if several match, the last one wins.
        for (Frame each : Frame.getFrames()) {
            if ("Easy QR-bill".equals(each.getTitle())) {
                frame = (JFrame) each;
            }
        }
        assertNotNull(frame);
        assertNotNull(frame.getIconImage());
        List<Component> components = new ArrayList<>();
        collect(frame.getContentPane(), components);
        List<String> texts = new ArrayList<>();
        String log = "";
        // Labels and buttons supply the texts, while the text pane supplies the log; if there is
        // more than one pane, the last one read wins.
        for (Component component : components) {
            if (component instanceof JLabel) {
                texts.add(((JLabel) component).getText());
            } else if (component instanceof AbstractButton) {
                texts.add(((AbstractButton) component).getText());
            } else if (component instanceof JTextPane) {
                log = ((JTextPane) component).getText();
            }
        }
        assertTrue(texts.containsAll(List.of("Account holder", "Create QR-bill files", "Version 1.0.0", "Select PDF template...")), texts.toString());
        assertTrue(log.contains("1. Enter the IBAN, name and address of the creditor."), log);
        // Exactly one label in the whole tree may carry an icon.
        assertEquals(1, components.stream().filter(c -> c instanceof JLabel && ((JLabel) c).getIcon() != null).count());
        frame.dispose();
    }

    @Test
    void anUpdateServerThatNeverAnswersDelaysTheStartOnlyBriefly() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display, e.g. xvfb-run");
        ServerSocket server = null;
        try {
            // updates.example is this machine (pom.xml's hosts file): the connection is taken, no answer comes.
            server = new ServerSocket(443, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            Assumptions.abort("port 443 needs root: " + e);
        }
        // The socket is bound with a backlog of 50 and never accepts, so a client's connection
        // completes but no reply ever comes; the socket closes when this block ends.
        try (ServerSocket silent = server) {
            // The constructor runs on the event thread while the timeout is measured elsewhere, so
            // a start that hangs past 20 seconds fails the test instead of blocking the suite.
            assertTimeoutPreemptively(Duration.ofSeconds(20), () -> SwingUtilities.invokeAndWait(QRInvoice::new));
        }
        for (Frame each : Frame.getFrames()) {
            each.dispose();
        }
    }
}
