/*
 * Tests the online part of HighScoreScreen against the server named by the SyroRia.server
 * property, calling its static helpers directly and also walking its dialogs with Phone while the
 * screen runs on a thread of its own. Some tests point the property at a closed port or at a local
 * HTTP server with an odd reply, and the @After method puts the saved address back so later tests
 * reach the real one.
 */
package SyroRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** HighScoreScreen: names in hex, the server's replies, a taken name, no server. */
public class HighScoreScreenTest {

    static String server;

    @BeforeClass
    public static void start() throws Exception {
        Phone.emulator();
        server = System.getProperty("SyroRia.server");
        // score is static; the submitted score of 30 shows up in the ranking below.
        GameScreen.score = 30;
    }

    @After
    public void serverBack() {
        System.setProperty("SyroRia.server", server);
    }

    static void noServer() throws Exception {
        // Binding port 0 gets a free port; closing the socket at once leaves nothing listening
        // there, so connections are refused.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        System.setProperty("SyroRia.server", "127.0.0.1:" + socket.getLocalPort());
    }

    @Test
    public void aFreeNameTravelsInHexAndIsRegisteredAndListed() throws Exception {
        // Each character becomes four hex digits of its char value: three letters give twelve
        // digits.
        assertEquals("005a004f0045", Phone.invoke(HighScoreScreen.class, "toHexName", "ZOE"));
        assertEquals("ZOE", Phone.invoke(HighScoreScreen.class, "fromHexName", "005a004f0045"));
        SaveStore store = new SaveStore();
        // 0 means registered, and the name is then kept in the store's local list.
        assertEquals(0, HighScoreScreen.registerNick("ZOE", store));
        assertTrue(store.isListed("ZOE"));
    }

    @Test
    public void aTakenNameGetsTheServersOffer() throws Exception {
        Phone.otherPhoneRegisters("MAX");
        SaveStore store = new SaveStore();
        // -2 means taken; the server's offered name is left in the static assignedNick, and the
        // refused name is not listed.
        assertEquals(-2, HighScoreScreen.registerNick("MAX", store));
        assertEquals("MAX1", HighScoreScreen.assignedNick);
        assertFalse(store.isListed("MAX"));
    }

    @Test
    public void aListedNameNeedsNoServerAndAnotherReportsNone() throws Exception {
        SaveStore store = new SaveStore();
        store.addName("OLD");
        noServer();
        assertEquals(0, HighScoreScreen.registerNick("OLD", store));
        // A listed name is accepted without asking the server, while a new one fails with -3; a
        // score request with no server yields an empty string.
        assertEquals(-3, HighScoreScreen.registerNick("NEW", store));
        assertEquals("", HighScoreScreen.sendScoreRequest(30, "OLD"));
    }

    @Test
    public void theReplyGivesTheRankAndTheTopFour() {
        String[] names = { "AL", "BEA", "", "" };
        // The reply is hex: a two-digit status, the rank in eight digits, then four entries of a
        // 48-digit name and an 8-digit score, 2 + 8 + 4 × 56 = 234 digits in all.
        StringBuilder reply = new StringBuilder("00").append("00000003");
        for (int i = 0; i < 4; i++) {
            StringBuilder hex = new StringBuilder(Phone.hex(names[i]));
            while (hex.length() < 48) {
                // Names are padded to twelve characters with zero chars, which do not show in the
                // form.
                hex.append("0000");
            }
            reply.append(hex).append(String.format("%08x", 300 - 100 * i));
        }
        Form form = new Form("");
        assertEquals(0, HighScoreScreen.showProfileInfo(reply.toString(), form));
        assertEquals("Your rank 3\n\n\nTop players\n1: AL 300\n2: BEA 200\n3:  100\n4:  0\n", Phone.text(form));
        // A status other than 00, or an empty reply, gives -1.
        assertEquals(-1, HighScoreScreen.showProfileInfo("01" + reply.substring(2), form));
        assertEquals(-1, HighScoreScreen.showProfileInfo("", form));
    }

    static HighScoreScreen enterName(String name) throws Exception {
        // The screen runs on its own thread and shows its dialogs, which Phone answers up to the
        // submit prompt.
        HighScoreScreen screen = new HighScoreScreen(Phone.midlet(), new SaveStore(), 0, null);
        new Thread(screen).start();
        Phone.waitFor("High score");
        Phone.command("OK");
        Phone.waitFor("Your name");
        Phone.enter(name);
        Phone.waitFor("Submit score");
        Phone.command("Yes");
        return screen;
    }

    @Test
    public void aTakenNameOffersAnotherNameEntryOrCancel() throws Exception {
        Phone.otherPhoneRegisters("KIM");
        HighScoreScreen screen = enterName("KIM");
        assertEquals("This name is taken. Take KIM1 instead?\n", Phone.text(Phone.waitFor("Name taken")));
        // New name asks again, and the next free name goes through to the ranking; Cancel below
        // ends the screen.
        Phone.command("New name");
        Phone.waitFor("Your name");
        Phone.enter("KIMBA");
        Phone.waitFor("Submit score");
        Phone.command("Yes");
        assertTrue(Phone.text(Phone.waitFor("Online ranking")).contains(": KIMBA 30\n"));
        Phone.command("OK");
        Phone.until("the screen ends", () -> screen.finished);

        HighScoreScreen cancelled = enterName("KIM");
        Phone.waitFor("Name taken");
        Phone.command("Cancel");
        Phone.until("the screen ends", () -> cancelled.finished);
    }

    @Test
    public void withoutAServerTheRetryPromptAsksAgainOrEnds() throws Exception {
        noServer();
        HighScoreScreen screen = enterName("NOA");
        assertEquals("Try again?\n", Phone.text(Phone.waitFor("No connection")));
        // Yes returns to the submit prompt rather than retrying at once.
        Phone.command("Yes");
        Phone.waitFor("Submit score");
        Phone.command("No");
        Phone.until("the screen ends", () -> screen.finished);
    }

    @Test
    public void aReplyTheGameCannotReadAlsoGetsTheRetryPrompt() throws Exception {
        HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        odd.createContext("/", exchange -> {
            // Answers every request with status 200 and an 11-byte body that is not a reply in the
            // game's format.
            exchange.sendResponseHeaders(200, 11);
            exchange.getResponseBody().write("maintenance".getBytes());
            exchange.close();
        });
        odd.start();
        try {
            System.setProperty("SyroRia.server", "127.0.0.1:" + odd.getAddress().getPort());
            HighScoreScreen screen = enterName("ODD");
            Phone.waitFor("No connection");
            Phone.command("No");
            Phone.until("the screen ends", () -> screen.finished);
        } finally {
            odd.stop(0);
        }
    }
}
