// Stand-in host helper (no vanilla twin): lists the files under a root folder of every classpath entry, as the pack loader would.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class ClasspathData {
    private ClasspathData() {}

    // path below the classpath root ("data/ns/recipes/x.json") -> bytes; the first classpath entry holding a path wins
    public static Map<String, byte[]> read(String root) {
        Map<String, byte[]> out = new TreeMap<>();
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = ClasspathData.class.getClassLoader();
            Enumeration<URL> urls = cl.getResources(root);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    Path dir = Paths.get(url.toURI());
                    Path base = dir.getParent();
                    try (Stream<Path> s = Files.walk(dir)) {
                        for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                            out.putIfAbsent(base.relativize(p).toString().replace('\\', '/'), Files.readAllBytes(p));
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection con = (JarURLConnection) url.openConnection();
                    con.setUseCaches(false);
                    try (JarFile jar = con.getJarFile()) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            JarEntry je = e.nextElement();
                            if (je.isDirectory() || !je.getName().startsWith(root + "/")) continue;
                            try (InputStream in = jar.getInputStream(je)) {
                                out.putIfAbsent(je.getName(), in.readAllBytes());
                            }
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("cannot list classpath folder " + root, e);
        }
        return out;
    }
}
