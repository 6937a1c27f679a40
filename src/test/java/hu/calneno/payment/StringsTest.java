package hu.calneno.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The UI text table: languages, run-time texts and the identity that dialog callbacks rely on. */
@RunWith(RobolectricTestRunner.class)
public class StringsTest {

    @After
    public void backToDefault() {
        Strings.setLanguage(Strings.getLanguageIndex(Strings.getDefaultLanguageCode()));
    }

    @Test
    public void switchingTheLanguageChangesTheTexts() {
        Strings.setLanguage(Strings.getLanguageIndex("hu"));
        assertEquals("HU", Strings.getLanguage());
        assertEquals("Vissza", Strings.get(2));
        // a device language without texts falls back to English
        Strings.setLanguage(Strings.getLanguageIndex("de"));
        assertEquals("Back", Strings.get(2));
    }

    @Test
    public void runTimeTextGetsAnIdAndComesBack() {
        int id = Strings.translate("Payment date");
        assertEquals(id, Strings.titleOf("Payment date"));
        assertEquals("Payment date", Strings.reverseTranslate(id));
        Strings.setLanguage(Strings.getLanguageIndex("HU"));
        assertEquals("Payment date", Strings.getText(id));
    }

    @Test
    public void anIdAlwaysGivesTheSameInstance() {
        // MessageBox hands Strings.get(cmd) to callbacks that compare with getText/text/getString by ==
        assertSame(Strings.get(33), Strings.getText(33));
        assertSame(Strings.get(45), Strings.getMessageText(45));
        // two ids with the same text stay apart
        assertNotSame(Strings.get(110), Strings.get(173));
        assertEquals("", Strings.get(-1));
    }
}
