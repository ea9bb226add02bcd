// Stand-in for Minecraft's Language (host class): en_us translations read from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.network.chat.Component;

public class Language {
    // vanilla's translation placeholders: %s, %1$s and %%
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private static Language instance;

    private final Map<String, String> table;

    private Language(Map<String, String> table) {
        this.table = table;
    }

    // getInstance: loaded once from the classpath on first use
    public static synchronized Language m_128107_() {
        if (instance == null) instance = load();
        return instance;
    }

    private static Language load() {
        Map<String, String> table = new HashMap<>();
        for (Map.Entry<String, byte[]> e : ClasspathData.read("assets").entrySet()) {
            String[] parts = e.getKey().split("/");
            if (parts.length != 4 || !parts[2].equals("lang") || !parts[3].equals("en_us.json")) continue;
            JsonObject json = JsonParser.parseString(new String(e.getValue(), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> t : json.entrySet()) table.put(t.getKey(), t.getValue().getAsString());
        }
        return new Language(table);
    }

    // getOrDefault: a missing key shows as the key itself
    public String m_6834_(String key) {
        return table.getOrDefault(key, key);
    }

    // has
    public boolean m_6722_(String key) {
        return table.containsKey(key);
    }

    // Resolves a translatable component's text: the translation with its arguments put in
    public String format(String key, Object[] args) {
        String pattern = m_6834_(key);
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(pattern);
        int next = 0, pos = 0;
        while (m.find()) {
            String type = m.group(2);
            if ("%".equals(type) && m.group(1) == null) {
                out.append(pattern, pos, m.start()).append('%');
            } else if ("s".equals(type)) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                out.append(pattern, pos, m.start());
                if (index >= 0 && index < args.length) out.append(argString(args[index]));
            } else {
                // unsupported format: vanilla then shows the translation unformatted
                return pattern;
            }
            pos = m.end();
        }
        return out.append(pattern.substring(pos)).toString();
    }

    private static String argString(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }
}
