/*
 * Checks the texts the game shows for each phone locale. The class runs one game started in
 * German. One test compares the main menu with the German entries. One reloads TextResources under
 * nine microedition.locale values, and one drives the private readString over a UTF-16LE stream to
 * show where an entry ends.
 */
package SyroRia;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/** The phone's language, and how TextResources picks and reads its files. */
public class LanguageTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start("de");
    }

    @Test
    public void germanLocaleShowsTheMenuInGerman() {
        assertEquals("Spielen\nBestenliste\nHilfe\nÜber\nNeuigkeiten\nOptionen\nBeenden\n",
                Phone.text(Phone.current()));
    }

    @Test
    public void eachLanguageLoadsItsThreeFilesAndOthersLoadEnglish() {
        // Each row is a locale, then three expected texts. A cleared property, an unknown code and
        // de-DE all give English, so only an exact two-letter code picks a language.
        String[][] picks = { { "de", "Spielen", "Name vergeben", "Neuigkeiten" },
                { "fr", "Jouer", "Nom déjà pris", "Nouveautés" }, { "nl", "Spelen", "Naam bezet", "Nieuws" },
                { "tr", "Oyna", "İsim alınmış", "Haberler" }, { "ar", "العب", "الاسم مستخدم", "الأخبار" },
                { "it", "Gioca", "Nome già usato", "Novità" }, { null, "Play", "Name taken", "News" },
                { "xx", "Play", "Name taken", "News" },
                { "de-DE", "Play", "Name taken", "News" } };
        try {
            for (String[] pick : picks) {
                if (pick[0] == null) {
                    System.clearProperty("microedition.locale");
                } else {
                    System.setProperty("microedition.locale", pick[0]);
                }
                // Constructing TextResources rereads the static texts for the locale now set, and
                // the asserts read those statics.
                new TextResources();
                assertEquals(pick[0], pick[1], TextResources.keyNoneText);
                assertEquals(pick[0], pick[2], TextResources.goodText);
                assertEquals(pick[0], pick[3], TextResources.extraTextFour);
            }
        } finally {
            // Restores German so the class's other tests still see the German texts.
            System.setProperty("microedition.locale", "de");
            new TextResources();
        }
    }

    @Test(timeout = 10000)
    public void anEntryEndsAtCarriageReturnTabOrTheFilesEndAndSkipsWhatFollows() throws Exception {
        Method read = TextResources.class.getDeclaredMethod("readString", java.io.InputStream.class);
        read.setAccessible(true);
        ByteArrayInputStream in = new ByteArrayInputStream("Ab\r\nCd\t\u00e9Ef\r\nGh".getBytes("UTF-16LE"));
        TextResources texts = new TextResources();
        assertEquals("Ab", read.invoke(texts, in));
        assertEquals("Cd", read.invoke(texts, in));
        assertEquals("Ef", read.invoke(texts, in));
        assertEquals("Gh", read.invoke(texts, in));
        // Once the stream is used up, the read returns an empty string. The timeout ends the test
        // if a read never stops at the end.
        assertEquals("", read.invoke(texts, in));
    }
}
