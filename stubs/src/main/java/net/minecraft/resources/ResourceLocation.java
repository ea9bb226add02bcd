// Stand-in for Minecraft's ResourceLocation (host class): keeps a checked "namespace:path" id with equality and order.
package net.minecraft.resources;

import org.jetbrains.annotations.Nullable;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace, path;

    public ResourceLocation(String namespace, String path) {
        // Both checks throw IllegalArgumentException, where the game throws its own
        // ResourceLocationException.
        if (!validNamespace(namespace)) throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        if (!validPath(path)) throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    // "ns:path", or "path" alone for the minecraft namespace.
    public ResourceLocation(String id) { this(split(id)[0], split(id)[1]); }

    private static String[] split(String id) {
        int i = id.indexOf(':');
        if (i < 0) return new String[] {"minecraft", id};
        return new String[] {i == 0 ? "minecraft" : id.substring(0, i), id.substring(i + 1)};
    }

    @Nullable
    public static ResourceLocation m_135820_(String id) {
        try {
            return new ResourceLocation(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean validNamespace(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) return false;
        }
        return true;
    }

    private static boolean validPath(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c == '/' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) return false;
        }
        return true;
    }

    public String m_135827_() { return namespace; }
    public String m_135815_() { return path; }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path);
    }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }

    @Override public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
