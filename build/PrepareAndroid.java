/*
 * Turns the AAR lists written by the dependency plugin into what the Java compiler, the tests and
 * Robolectric can use. Each AAR is unpacked under target/aars, and its jars are extracted straight
 * into a class directory. Compile-scope AARs with resources are also edited, so that an attr
 * already defined by the app or by an earlier library is dropped from the later copy. One aapt run
 * then takes the app's and those libraries' resource folders and writes R sources and the resource
 * package. Finally a properties file points Robolectric at that package and at the manifest.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build step run by Maven (exec-maven-plugin, generate-sources) with the JDK's source launcher.
 * Maven puts no AAR on a class path, so this unpacks the AARs that maven-dependency-plugin listed:
 * their classes go to target/classes (compile scope) or target/test-classes (test only); then
 * Debian's aapt makes R for the app and every library with resources, and the resources .ap_ that
 * Robolectric reads through com/android/tools/test_config.properties.
 *
 * Usage: java build/PrepareAndroid.java TARGET_DIR FRAMEWORK_RES_APK (run from the project root)
 */
public class PrepareAndroid {
    /**
     * Takes the first package="..." in a manifest's raw text; for example, <manifest
     * package="a.b"> gives a.b.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        // Absolute paths keep what aapt gets and what the properties file records independent of
        // the working directory.
        Path target = Paths.get(args[0]).toAbsolutePath();
        String frameworkRes = args[1];
        // The working directory is taken as the project root, so the script must be started from
        // there.
        Path project = Paths.get("").toAbsolutePath();
        List<String> compile = readList(target.resolve("aars-compile.txt"));
        List<String> test = readList(target.resolve("aars-test.txt"));
        // An AAR listed in both files stays compile-only, so it is unpacked once and its classes
        // go to target/classes.
        test.removeAll(compile);

        Path aarDir = target.resolve("aars");
        // Wiped on every run, so AARs no longer listed and resource files rewritten by
        // dropClashingAttrs on an earlier run do not remain.
        deleteTree(aarDir);
        List<Path> libRes = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        // The app's own definitions are seeded first, so they win over any library's clashing
        // definition.
        Set<String> definedAttrs = collectAttrs(project.resolve("src/main/res"));
        int index = 0;
        for (String aar : compile) {
            // The running index keeps AARs that share a file name apart, such as 0-x.aar and
            // 3-x.aar, and it carries on through the test-only loop.
            Path dir = aarDir.resolve((index++) + "-" + Paths.get(aar).getFileName());
            unzip(Files.newInputStream(Paths.get(aar)), dir);
            copyJars(dir, target.resolve("classes"));
            Path res = dir.resolve("res");
            if (hasFiles(res)) {
                // Gathered before the rewrite; the clashing names it may include are already in
                // definedAttrs.
                Set<String> own = collectAttrs(res);
                // Must run before this library's names are added; otherwise every definition in
                // the library would match itself and be stripped.
                dropClashingAttrs(res, definedAttrs);
                definedAttrs.addAll(own);
                libRes.add(res);
                // Only libraries with resources get an R; AndroidManifest.xml must exist in such
                // an AAR or reading it throws.
                Matcher m = PACKAGE.matcher(new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), StandardCharsets.UTF_8));
                if (m.find()) {
                    packages.add(m.group(1));
                }
            }
        }
        // Test-only AARs add classes to target/test-classes only; their resources never reach
        // aapt.
        for (String aar : test) {
            Path dir = aarDir.resolve((index++) + "-" + Paths.get(aar).getFileName());
            unzip(Files.newInputStream(Paths.get(aar)), dir);
            copyJars(dir, target.resolve("test-classes"));
        }

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        Path apk = target.resolve("resources.ap_");
        // -f overwrites existing output, -m writes R under package directories in the -J folder,
        // and --auto-add-overlay accepts resources found only in a later -S folder. -I supplies
        // the framework resources that android: references resolve against.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes,
                "-S", project.resolve("src/main/res").toString(),
                "-A", project.resolve("src/main/assets").toString()));
        // Library resource folders follow the app's, in compile-list order.
        for (Path res : libRes) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        cmd.addAll(Arrays.asList("-J", rDir.toString(), "-F", apk.toString()));
        // Joined with colons, for example "a.b:c.d", so aapt also writes an R class for each of
        // those packages.
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        // inheritIO sends aapt's messages to the build's console; any nonzero exit stops the build
        // and reports the full command.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }

        // Placed under test-classes so that the file is on the test class path at
        // com/android/tools.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, Arrays.asList(
                "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml"),
                "android_resource_apk=" + apk), StandardCharsets.UTF_8);
    }

    /**
     * The file holds one line of paths joined by the platform path separator; trim drops the
     * trailing newline, and empty pieces are skipped. For example, "a.aar:b.aar\n" on Unix gives
     * [a.aar, b.aar], and an empty file gives an empty list.
     */
    private static List<String> readList(Path file) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim();
        List<String> list = new ArrayList<>();
        for (String s : text.split(Pattern.quote(File.pathSeparator))) {
            if (!s.isEmpty()) {
                list.add(s);
            }
        }
        return list;
    }

    private static void copyJars(Path aar, Path into) throws IOException {
        List<Path> jars = new ArrayList<>();
        jars.add(aar.resolve("classes.jar"));
        if (Files.isDirectory(aar.resolve("libs"))) {
            try (Stream<Path> s = Files.list(aar.resolve("libs"))) {
                jars.addAll(s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList()));
            }
        }
        for (Path jar : jars) {
            if (Files.exists(jar)) {
                unzip(Files.newInputStream(jar), into);
            }
        }
    }

    /**
     * Extracts every file entry under into, creating parent directories as needed; the caller's
     * stream is closed with the ZipInputStream.
     */
    private static void unzip(InputStream in, Path into) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                // Directories come into being through their files; manifests are skipped so that
                // the manifests of many jars do not pile up in one class directory.
                if (e.isDirectory() || e.getName().startsWith("META-INF/MANIFEST")) {
                    continue;
                }
                Path out = into.resolve(e.getName()).normalize();
                // An entry whose normalized path would fall outside into, for example one starting
                // with ../, is skipped.
                if (!out.startsWith(into)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                // Copies only the current entry's bytes, and it replaces a file already at that
                // path.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * True only if a regular file exists at some depth, so a res folder holding only empty
     * subfolders counts as having no resources.
     */
    private static boolean hasFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return false;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> s = Files.walk(dir)) {
                // Sorting paths in reverse puts each child before its parent, for example
                // aars/0-x/res before aars/0-x, so every directory is empty when it is deleted.
                for (Path p : s.sorted((a, b) -> b.compareTo(a)).collect(Collectors.toList())) {
                    Files.delete(p);
                }
            }
        }
    }

    /**
     * Every .xml file whose immediate folder name starts with values, so values-v21 and values-zh
     * are included; a missing res folder gives an empty list.
     */
    private static List<Path> valuesFiles(Path res) throws IOException {
        if (!Files.isDirectory(res)) {
            return new ArrayList<>();
        }
        try (Stream<Path> s = Files.walk(res)) {
            return s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
    }

    private static Document parse(Path file) throws Exception {
        // The default factory is not namespace-aware, so an attribute named android:text is read
        // as that literal string.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile());
    }

    /** A definition: an attr with a format or enum/flag values, not an android: one. */
    private static boolean isDefinition(Element attr) {
        // For example, <attr name="x" format="color"/> and <attr name="x"><enum .../></attr>
        // count, while <attr name="x"/> and <attr name="android:text"/> do not.
        return !attr.getAttribute("name").startsWith("android:")
                && (attr.hasAttribute("format") || attr.getElementsByTagName("*").getLength() > 0);
    }

    /**
     * Names defined in any values file under res, whether at top level or inside a
     * declare-styleable.
     */
    private static Set<String> collectAttrs(Path res) throws Exception {
        Set<String> names = new HashSet<>();
        for (Path file : valuesFiles(res)) {
            NodeList attrs = parse(file).getElementsByTagName("attr");
            for (int i = 0; i < attrs.getLength(); i++) {
                Element attr = (Element) attrs.item(i);
                if (isDefinition(attr)) {
                    names.add(attr.getAttribute("name"));
                }
            }
        }
        return names;
    }

    /**
     * aapt v1 refuses an attr defined in two resource folders with enum or flag values. The first
     * definition wins: in this library's copy a clashing one inside a declare-styleable becomes a
     * plain reference, and a clashing top-level one is removed.
     */
    private static void dropClashingAttrs(Path res, Set<String> defined) throws Exception {
        for (Path file : valuesFiles(res)) {
            Document doc = parse(file);
            NodeList attrs = doc.getElementsByTagName("attr");
            // Gathered first because getElementsByTagName returns a live list; removing nodes
            // while indexing it would shift the later items.
            List<Element> clashing = new ArrayList<>();
            for (int i = 0; i < attrs.getLength(); i++) {
                Element attr = (Element) attrs.item(i);
                if (isDefinition(attr) && defined.contains(attr.getAttribute("name"))) {
                    clashing.add(attr);
                }
            }
            // Files without a clash are left byte-for-byte as they were.
            if (clashing.isEmpty()) {
                continue;
            }
            for (Element attr : clashing) {
                Node parent = attr.getParentNode();
                if ("declare-styleable".equals(parent.getNodeName())) {
                    // For example, <attr name="x" format="enum"><enum .../></attr> becomes <attr
                    // name="x"/>, which only refers to the earlier definition.
                    attr.removeAttribute("format");
                    while (attr.getFirstChild() != null) {
                        attr.removeChild(attr.getFirstChild());
                    }
                } else {
                    parent.removeChild(attr);
                }
            }
            // Writes the edited document back over the same file in the unpacked copy.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file.toFile()));
        }
    }
}
