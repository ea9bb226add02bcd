// Stand-in for EMI's plugin discovery: reads mod class files (like Forge scan data) for the CLASS-retained @EmiEntrypoint.
package dev.emi.emi.runtime;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class EmiPluginFinder {
    private static final String ANNOTATION = "Ldev/emi/emi/api/EmiEntrypoint;";

    private EmiPluginFinder() {}

    /** Binary names of every class carrying @EmiEntrypoint in the mod roots, sorted. */
    public static List<String> findPlugins() {
        Set<String> found = new TreeSet<>();
        for (Path root : modRoots()) {
            try {
                if (Files.isDirectory(root)) {
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                            try (InputStream in = Files.newInputStream(p)) {
                                addIfPlugin(in, found);
                            }
                        }
                    }
                } else if (Files.isRegularFile(root)) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            JarEntry je = e.nextElement();
                            if (je.getName().endsWith(".class")) {
                                try (InputStream in = jar.getInputStream(je)) {
                                    addIfPlugin(in, found);
                                }
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                System.err.println("[EMI] could not scan " + root + ": " + ex);
            }
        }
        return List.copyOf(found);
    }

    // Forge scans mod files: the roots holding a META-INF/mods.toml, plus class directories on the class path.
    private static Set<Path> modRoots() {
        Set<Path> roots = new LinkedHashSet<>();
        try {
            Enumeration<URL> urls = EmiPluginFinder.class.getClassLoader().getResources("META-INF/mods.toml");
            while (urls.hasMoreElements()) {
                URL u = urls.nextElement();
                String s = u.toString();
                if (s.startsWith("jar:file:")) {
                    roots.add(Path.of(new File(new URL(s.substring(4, s.indexOf("!/"))).toURI()).getPath()));
                } else if (s.startsWith("file:")) {
                    roots.add(Path.of(u.toURI()).getParent().getParent());
                }
            }
        } catch (Exception ex) {
            System.err.println("[EMI] could not list mod roots: " + ex);
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty() && Files.isDirectory(Path.of(entry))) {
                roots.add(Path.of(entry));
            }
        }
        return roots;
    }

    private static void addIfPlugin(InputStream raw, Set<String> found) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(raw));
        if (in.readInt() != 0xCAFEBABE) {
            return;
        }
        in.readInt(); // minor, major version
        int count = in.readUnsignedShort();
        String[] utf = new String[count];
        int[] ref = new int[count];
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case 1 -> utf[i] = in.readUTF();
                case 7, 8, 16, 19, 20 -> ref[i] = in.readUnsignedShort();
                case 15 -> in.skipNBytes(3);
                case 3, 4, 9, 10, 11, 12, 17, 18 -> in.skipNBytes(4);
                case 5, 6 -> { in.skipNBytes(8); i++; } // 8-byte constants take two slots
                default -> throw new IOException("bad constant pool tag " + tag);
            }
        }
        in.skipNBytes(2); // access flags
        String name = utf[ref[in.readUnsignedShort()]];
        in.skipNBytes(2); // super class
        in.skipNBytes(2L * in.readUnsignedShort()); // interfaces
        for (int members = 0; members < 2; members++) { // fields, then methods
            for (int n = in.readUnsignedShort(); n > 0; n--) {
                in.skipNBytes(6);
                skipAttributes(in);
            }
        }
        // Only the class's own attributes are read, so an @EmiEntrypoint on a field or method is
        // not found here, while Forge's scan data also records annotations on fields and methods.
        for (int n = in.readUnsignedShort(); n > 0; n--) {
            String attr = utf[in.readUnsignedShort()];
            byte[] body = in.readNBytes(in.readInt());
            if ("RuntimeInvisibleAnnotations".equals(attr) || "RuntimeVisibleAnnotations".equals(attr)) {
                DataInputStream a = new DataInputStream(new ByteArrayInputStream(body));
                for (int k = a.readUnsignedShort(); k > 0; k--) {
                    if (ANNOTATION.equals(utf[a.readUnsignedShort()])) {
                        found.add(name.replace('/', '.'));
                        return;
                    }
                    skipPairs(a);
                }
            }
        }
    }

    private static void skipAttributes(DataInputStream in) throws IOException {
        for (int n = in.readUnsignedShort(); n > 0; n--) {
            in.skipNBytes(2);
            in.skipNBytes(in.readInt() & 0xFFFFFFFFL);
        }
    }

    // element_value_pairs of one annotation (its type index already read).
    private static void skipPairs(DataInputStream a) throws IOException {
        for (int p = a.readUnsignedShort(); p > 0; p--) {
            a.skipNBytes(2);
            skipValue(a);
        }
    }

    private static void skipValue(DataInputStream a) throws IOException {
        switch (a.readUnsignedByte()) {
            case 'e' -> a.skipNBytes(4);
            case '@' -> { a.skipNBytes(2); skipPairs(a); }
            case '[' -> { for (int n = a.readUnsignedShort(); n > 0; n--) skipValue(a); }
            default -> a.skipNBytes(2); // constants and class values
        }
    }
}
