package hu.calneno.payment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The UI text table. strings.txt beside this class holds one line per text id, tab separated:
 * the id, then the text in each language named in its first line. Texts that arrive at run time
 * get ids from RUNTIME_BASE on. A text is loaded once, so an id always gives the same instance.
 */
public final class Strings
{
    private static final String DEFAULT_LANGUAGE = "EN";
    private static final int RUNTIME_BASE = 10000;
    private static final HashMap<String, String[]> texts = new HashMap<String, String[]>();
    private static final String[] languageCodes = load();
    private static final ArrayList<String> runtimeTexts = new ArrayList<String>();
    private static final HashMap<String, Integer> runtimeIds = new HashMap<String, Integer>();
    private static int language = getLanguageIndex(DEFAULT_LANGUAGE);

    private Strings()
    {
    }

    private static String[] load()
    {
        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(Strings.class.getResourceAsStream("strings.txt"), "UTF-8"));
            String[] header = in.readLine().split("\t");
            for (String line = in.readLine(); line != null; line = in.readLine())
            {
                String[] fields = line.replace("\\n", "\n").split("\t", -1);
                texts.put(fields[0], Arrays.copyOfRange(fields, 1, header.length));
            }
            in.close();
            return Arrays.copyOfRange(header, 1, header.length);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("strings.txt", e);
        }
    }

    private static String lookup(String key)
    {
        String[] text = texts.get(key);
        return text == null ? "" : text[language];
    }

    /** An unknown id gives "". */
    public static synchronized String get(int id)
    {
        return id >= RUNTIME_BASE && id - RUNTIME_BASE < runtimeTexts.size() ? runtimeTexts.get(id - RUNTIME_BASE) : lookup(String.valueOf(id));
    }

    public static String getString(int id) { return get(id); }

    public static String getText(int id) { return get(id); }

    public static String text(int id) { return get(id); }

    public static String getMessageText(int id) { return get(id); }

    public static String reverseTranslate(int id) { return get(id); }

    /** The message shown when a request of the given kind gets no usable reply. */
    public static String getMessage(int request)
    {
        return lookup("m" + request);
    }

    /** The text with the given id, or the request's message where the id has none. */
    public static String getErrorMessage(int request, int id)
    {
        String text = get(id);
        return text.length() > 0 ? text : getMessage(request);
    }

    /** The id of a text that arrived at run time; the same text always gets the same id. */
    public static synchronized int translate(String text)
    {
        Integer id = runtimeIds.get(text);
        if (id == null)
        {
            id = Integer.valueOf(RUNTIME_BASE + runtimeTexts.size());
            runtimeTexts.add(text);
            runtimeIds.put(text, id);
        }
        return id.intValue();
    }

    public static int get(String text) { return translate(text); }

    public static int getText(String text) { return translate(text); }

    public static int localize(String text) { return translate(text); }

    public static int titleOf(String text) { return translate(text); }

    public static int lookupStringId(String text) { return translate(text); }

    public static int getResourceId(String text) { return translate(text); }

    public static int toId(String text) { return translate(text); }

    public static int byKey(String text) { return translate(text); }

    public static int languageTextId(String text) { return translate(text); }

    public static int format(String text) { return translate(text); }

    public static String[] getLanguageCodes()
    {
        return languageCodes;
    }

    /** The index of a language code in any case; a language without texts gives the default one's. */
    public static int getLanguageIndex(String code)
    {
        for (int i = 0; i < languageCodes.length; i++)
        {
            if (languageCodes[i].equalsIgnoreCase(code))
                return i;
        }
        return code.equalsIgnoreCase(DEFAULT_LANGUAGE) ? 0 : getLanguageIndex(DEFAULT_LANGUAGE);
    }

    public static int languageIndex(String code) { return getLanguageIndex(code); }

    public static String getDefaultLanguageCode()
    {
        return DEFAULT_LANGUAGE;
    }

    public static String defaultLanguage() { return getDefaultLanguageCode(); }

    /** An index outside the language list leaves the language as it is. */
    public static synchronized void setLanguage(int index)
    {
        if (index >= 0 && index < languageCodes.length)
            language = index;
    }

    public static synchronized int currentLanguageIndex()
    {
        return language;
    }

    public static int getLanguageId() { return currentLanguageIndex(); }

    public static int getDefault() { return currentLanguageIndex(); }

    public static String getLanguageCode()
    {
        return languageCodes[currentLanguageIndex()];
    }

    public static String getLanguage() { return getLanguageCode(); }

    public static String currentLanguageCode() { return getLanguageCode(); }

    public static String getLabel() { return getLanguageCode(); }
}
