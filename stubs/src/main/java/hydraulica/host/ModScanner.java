// Stand-in for the loaders' scan of a mod's classes: finds those carrying an annotation by reading their bytes, without loading the others (a mixin class must never be loaded).
package hydraulica.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Reads resources and finds annotated classes without loading the rest: tomlValue takes the first
 * quoted value after the key with a regex, and annotated walks the directory or jar holding the
 * marker, reads each class file with ASM skipping code, and calls Class.forName, which initializes
 * the class, only where a class-level annotation matches the descriptor.
 */
final class ModScanner {
    private ModScanner() {}

    /** The text of a resource on the class path, such as the mod's metadata file. */
    static String read(String resource) {
        try (InputStream in = ModScanner.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException("No " + resource + " on the class path: the mod is missing");
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The first {@code key = "value"} in a mods.toml. */
    static String tomlValue(String toml, String key) {
        Matcher m = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        if (!m.find()) throw new IllegalStateException("No " + key + " in the mod's metadata");
        return m.group(1);
    }

    /** The classes beside {@code marker} (the mod's metadata file) that carry {@code annotation}. */
    static List<Class<?>> annotated(String marker, Class<? extends Annotation> annotation) {
        URL url = ModScanner.class.getClassLoader().getResource(marker);
        if (url == null) throw new IllegalStateException("No " + marker + " on the class path: the mod is missing");
        String text = url.toString();
        URI root = URI.create(text.substring(0, text.length() - marker.length()));
        String descriptor = Type.getDescriptor(annotation);
        List<Class<?>> found = new ArrayList<>();
        try (FileSystem jar = root.getScheme().equals("jar") ? FileSystems.newFileSystem(root, Map.of()) : null;
             Stream<Path> files = Files.walk(jar != null ? jar.getPath("/") : Path.of(root))) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                String[] name = new String[1];
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                    private String className;

                    @Override
                    public void visit(int version, int access, String n, String sig, String superName, String[] interfaces) {
                        className = n;
                    }

                    @Override
                    public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                        if (desc.equals(descriptor)) name[0] = className.replace('/', '.');
                        return null;
                    }
                }, ClassReader.SKIP_CODE);
                if (name[0] != null) found.add(Class.forName(name[0]));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
