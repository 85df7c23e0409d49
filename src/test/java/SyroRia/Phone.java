package SyroRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import highscore.HighScoreServer;

/**
 * Test helper: MicroEmulator headless in the test's JVM, with the game's classes on the system class
 * loader (so the test sees the game's own statics), and a player's hands: pages, commands, keys.
 */
class Phone {

    static final String IMEI = "350000000000001";
    static File sms;
    static HighScoreServer server;
    static Thread midletThread;

    /** The emulator alone (its launcher MIDlet): display, record store, resources, texts, server. */
    static void emulator() throws Exception {
        setUp("en");
        Headless.main(new String[] { "--appclassloader", "system" });
        new TextResources();
    }

    /** Calls a private method of the game's (a static one when owner is a class). */
    static Object invoke(Object owner, String name, Object... args) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        for (Method m : type.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(owner instanceof Class ? null : owner, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Starts the game in the given language and waits for the main menu. */
    static void start(String language) throws Exception {
        setUp(language);
        midletThread = new Thread() {
            public void run() {
                Headless.main(new String[] { "--appclassloader", "system", "SyroRia.SyroRia_2" });
            }
        };
        midletThread.setDaemon(true);
        midletThread.start();
        waitFor(TitleScreen.class);
        key(Canvas.FIRE);
        waitFor(TextResources.keyTextThree);
    }

    private static void setUp(String language) throws Exception {
        System.setProperty("microedition.locale", language);
        System.setProperty("com.siemens.IMEI", IMEI);
        System.setProperty("com.siemens.MNC", "01");
        System.setProperty("com.siemens.MCC", "262");
        sms = Files.createTempDirectory("sms").toFile();
        System.setProperty("sms.dir", sms.getPath());
        server = new HighScoreServer();
        System.setProperty("SyroRia.server", "127.0.0.1:" + server.start(0));
    }

    /** The game, or without it the emulator's launcher. */
    static javax.microedition.midlet.MIDlet midlet() {
        return SyroRia_2.midlet != null ? SyroRia_2.midlet : MIDletBridge.getCurrentMIDlet();
    }

    static Displayable current() {
        return midlet() == null ? null : Display.getDisplay(midlet()).getCurrent();
    }

    /** Waits until the current page has this title. */
    static Displayable waitFor(String title) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; pause(20)) {
            Displayable d = current();
            if (d != null && title.equals(d.getTitle())) {
                pause(100); // a player's reaction: the screen's thread finishes what it set up
                return d;
            }
        }
        fail("no page '" + title + "', still on " + describe(current()));
        return null;
    }

    /** Waits until the current page is of this class. */
    static Displayable waitFor(Class<?> type) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; pause(20)) {
            if (type.isInstance(current())) {
                pause(100);
                return current();
            }
        }
        fail("no " + type.getSimpleName() + ", still on " + describe(current()));
        return null;
    }

    static String describe(Displayable d) {
        return d == null ? "nothing" : d.getClass().getSimpleName() + " '" + d.getTitle() + "': " + text(d);
    }

    /** What the page shows: its items, list entries or text. */
    static String text(Displayable d) {
        StringBuilder s = new StringBuilder();
        if (d instanceof Form) {
            for (int i = 0; i < ((Form) d).size(); i++) {
                Item item = ((Form) d).get(i);
                s.append(item instanceof StringItem ? ((StringItem) item).getText() : item.getLabel()).append('\n');
            }
        } else if (d instanceof List) {
            for (int i = 0; i < ((List) d).size(); i++) {
                s.append(((List) d).getString(i)).append('\n');
            }
        } else if (d instanceof TextBox) {
            s.append(((TextBox) d).getString());
        } else if (d instanceof Alert) {
            s.append(((Alert) d).getString());
        }
        return s.toString();
    }

    /** Presses the soft key of the current page's command with this label. */
    static void command(String label) throws Exception {
        Displayable d = current();
        Vector<?> commands = (Vector<?>) call(d, "getCommands");
        for (Object c : commands) {
            if (((Command) c).getLabel().equals(label)) {
                act((Command) c, d);
                return;
            }
        }
        fail("no command '" + label + "' on " + describe(d));
    }

    /** The labels of the current page's commands. */
    static String commands() throws Exception {
        StringBuilder labels = new StringBuilder();
        for (Object c : (Vector<?>) call(current(), "getCommands")) {
            labels.append(((Command) c).getLabel()).append(' ');
        }
        return labels.toString().trim();
    }

    /** Selects the list entry with this text. */
    static void select(String entry) throws Exception {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
                act(List.SELECT_COMMAND, list);
                return;
            }
        }
        fail("no entry '" + entry + "' on " + describe(list));
    }

    /** Types into the current text box and presses OK. */
    static void enter(String text) throws Exception {
        ((TextBox) current()).setString(text);
        command(TextResources.titleText);
    }

    private static void act(Command c, Displayable d) throws Exception {
        ((CommandListener) call(d, "getCommandListener")).commandAction(c, d);
    }

    private static Object call(Displayable d, String name) throws Exception {
        Method m = Displayable.class.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(d);
    }

    /** Presses and releases a key on the current canvas. */
    static void key(int code) {
        key(code, null, null);
    }

    /** Holds a key down on the current canvas until the game has done what it should. */
    static void key(int code, String what, BooleanSupplier done) {
        InputCanvas canvas = (InputCanvas) current();
        canvas.keyPressed(code);
        pause(150);
        if (done != null) {
            until(what, done);
        }
        canvas.keyReleased(code);
        pause(150);
    }

    static void until(String what, BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); pause(20)) {
            if (System.currentTimeMillis() > end) {
                fail("never: " + what);
            }
        }
    }

    /** Another phone (IMEI 999) registers a name with the high-score server. */
    static String otherPhoneRegisters(String nick) throws Exception {
        java.net.URL url = new java.net.URL("http://" + System.getProperty("SyroRia.server")
                + "/hs/user.asp?imei=999&nick=" + hex(nick));
        return new String(url.openStream().readAllBytes(), "ISO-8859-1");
    }

    /** A name as the server takes it: 4 hex digits a character. */
    static String hex(String name) {
        StringBuilder hex = new StringBuilder();
        for (char c : name.toCharArray()) {
            hex.append(String.format("%04x", (int) c));
        }
        return hex.toString();
    }

    /** A private field of the game's (a static one when owner is a class), for what no page names. */
    static Object field(Object owner, String name) {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the main menu and checks it lists the seven items. */
    static void atMenu() {
        assertEquals("Play\nHigh score\nHelp\nAbout\nNews\nOptions\nExit\n", text(waitFor(TextResources.keyTextThree)));
    }
}
