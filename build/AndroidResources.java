/*
 * Prepares Android resources and generated sources for a Maven build with no Android plugin, then
 * writes files used by Robolectric and by TLS tests. main walks the aar list in order. Each aar
 * not yet unpacked under target/android/aar is extracted, its res is rewritten by fixResources,
 * and its jars go into target/classes. Its res directory and R.txt are then remembered. One aapt
 * run compiles the app's and all libraries' resources into R sources, a text symbol table and
 * resources.ap_. writeR uses that table to give each library an R class with the app's ids, and
 * stubTls writes the hosts file and, when missing, the key stores.
 */
import java.io.*;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven before compiling (there is no Android Gradle plugin here):
 * unpacks the aar libraries (their classes into target/classes), makes their resources readable
 * for Debian's aapt v1, runs aapt over src/main/res and the libraries' res into R classes and a
 * resource apk for Robolectric, and makes the backend stand-in's TLS key, trust store and hosts
 * file.
 * Usage: java build/AndroidResources.java <aar classpath file> <project dir>
 */
public class AndroidResources {
    /**
     * Written to the test config as android_custom_package, the package Robolectric uses for the
     * app's R.
     */
    static final String APP_PACKAGE = "com.lorratra.rajsacademy";
    /**
     * Given to aapt with -I so that android: resources and attributes resolve.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /** The app's sources hold this package's R (src/main/java/androidx/lifecycle/viewmodel/ktx). */
    static final Set<String> OWN_R = Set.of("androidx.lifecycle.viewmodel.ktx");
    /**
     * Used both for the hosts file lines and for the certificate's subject alternative names. The
     * hosts file picks up edits on every run, but the certificate only does so when trust.p12 is
     * regenerated.
     */
    static final String[] HOSTS = {"portal.example", "www.learning-portal.example", "api.learning-portal.example",
            "www.academy.example", "www.academy-app.example", "www.course-portal.example", "player.vimeo.com"};

    public static void main(String[] args) throws Exception {
        // The first argument names a file holding aar paths joined by the platform path separator.
        // trim drops a trailing newline so it doesn't end up in the last path.
        String[] aars = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8).trim().split(File.pathSeparator);
        Path project = Paths.get(args[1]).toAbsolutePath();
        Path target = project.resolve("target"), work = target.resolve("android");
        Path classes = target.resolve("classes"), gen = target.resolve("generated-sources/r");
        Files.createDirectories(classes);
        List<String> resDirs = new ArrayList<>();
        // Keyed by manifest package and sorted, so R classes are written in package order. A
        // second aar with the same package replaces the first one's symbols.
        Map<String, Path> libSymbols = new TreeMap<>();
        for (String aar : aars) {
            if (aar.isEmpty()) continue;
            // Each aar gets a directory named after its file without .aar; for example, lib.aar
            // goes to target/android/aar/lib.
            Path dir = work.resolve("aar").resolve(Paths.get(aar).getFileName().toString().replace(".aar", ""));
            // Unpacking, resource fixing and class extraction run only when this directory is
            // absent, so later builds reuse the earlier result.
            if (!Files.isDirectory(dir)) {
                unzip(Paths.get(aar), dir);
                fixResources(dir.resolve("res"));
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs")))
                    try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
                // All jars share target/classes, and unzip overwrites existing files, so a class
                // found in two jars keeps the copy extracted last.
                for (Path jar : jars) unzip(jar, classes);
            }
            // Collected for every aar, new or reused, in classpath order; this becomes the order
            // of the -S options.
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res").toString());
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            Path symbols = dir.resolve("R.txt");
            // A library gets its own R only if its manifest names a package, the app's sources
            // don't already supply that R, and its R.txt exists and is not empty.
            if (pkg != null && !OWN_R.contains(pkg) && Files.exists(symbols) && Files.size(symbols) > 0) libSymbols.put(pkg, symbols);
        }

        Path manifest = project.resolve("src/main/AndroidManifest.xml");
        Files.createDirectories(gen);
        // -f overwrites earlier outputs, and -m places R.java in package directories under -J.
        // --auto-add-overlay lets resources that exist only in library directories be added
        // instead of rejected.
        List<String> aapt = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-S", project.resolve("src/main/res").toString()));
        // aapt gives precedence to the first match from left to right, so the app's own res wins
        // over every library, and earlier aars win over later ones.
        for (String res : resDirs) { aapt.add("-S"); aapt.add(res); }
        aapt.addAll(Arrays.asList("-I", FRAMEWORK, "-J", gen.toString(), "--output-text-symbols", work.toString(),
                "-F", work.resolve("resources.ap_").toString()));
        run(aapt);

        Map<String, String> appSymbols = new HashMap<>();
        // Indexes aapt's symbol table by type and name, keeping the whole line; for example, "int
        // string app_name 0x7f0b001c" is stored under "string app_name". The split limit of 4
        // keeps a styleable's brace list in one piece.
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] p = line.split(" ", 4);
            appSymbols.put(p[1] + " " + p[2], line);
        }
        // This must follow the aapt run, since each library R takes its ids from the app's table.
        for (Map.Entry<String, Path> lib : libSymbols.entrySet()) writeR(lib.getKey(), lib.getValue(), appSymbols, gen);

        // Robolectric reads this properties resource from the test classpath to find the manifest,
        // the resource apk and the R package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, Arrays.asList(
                "android_merged_manifest=" + manifest,
                "android_resource_apk=" + work.resolve("resources.ap_"),
                "android_custom_package=" + APP_PACKAGE));
        stubTls(target.resolve("stub"));
    }

    /** aapt v1 reads neither the newest resource qualifiers nor a few newer value forms. */
    static void fixResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        // Matches a trailing API qualifier; for example, values-v31 yields 31.
        Pattern newApi = Pattern.compile(".*-v(\\d+)$");
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
        for (Path dir : dirs) {
            Matcher m = newApi.matcher(dir.getFileName().toString());
            // A qualifier directory at API 30 or above is deleted without being processed, so
            // values-v31 goes but values-v21 stays.
            if (m.matches() && Integer.parseInt(m.group(1)) >= 30) { deleteTree(dir); continue; }
            // Values directories get the value rewrites, and every other directory gets the id
            // rewrite.
            boolean values = dir.getFileName().toString().startsWith("values");
            List<Path> files;
            try (Stream<Path> s = Files.list(dir)) { files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
            for (Path file : files) {
                String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8), fixed;
                if (values) {
                    // Rewrites id declarations into item form, strips format from redeclared
                    // android: attributes in either attribute order, and turns a dimen whose text
                    // ends in % into an item of type dimen.
                    fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("<id name=\"([^\"]+)\">\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                            .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1")
                            .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
                } else {
                    // Turns every "@id/ reference into "@+id/, so an id that a file only
                    // references is declared there.
                    fixed = text.replace("\"@id/", "\"@+id/");
                }
                // Files are rewritten only when a rewrite changed them.
                if (!fixed.equals(text)) Files.write(file, fixed.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** A library's R holds its own symbols (its R.txt) with the ids that aapt gave them in the app. */
    static void writeR(String pkg, Path symbols, Map<String, String> app, Path gen) throws IOException {
        // Sorted by resource type, so the nested classes come out in alphabetical order; each
        // builder collects one type's fields.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(symbols)) {
            String[] p = line.split(" ", 4);
            if (p.length < 4) continue;
            String real = app.get(p[1] + " " + p[2]);
            // Symbols missing from the app's table are left out, so a library R holds only ids
            // that aapt actually assigned.
            if (real == null) continue;
            String[] r = real.split(" ", 4);
            // Type and value come from the app's line. For an int[], every brace is removed and
            // one pair is added back: "{ 0x7f010001, 0x7f010002 }" becomes "0x7f010001,
            // 0x7f010002" after trim and is then rewrapped as a Java array initializer.
            String value = r[0].equals("int[]") ? "{ " + r[3].replaceAll("[{}]", "").trim() + " }" : r[3];
            types.computeIfAbsent(p[1], t -> new StringBuilder())
                    .append("    public static final ").append(r[0]).append(' ').append(p[2]).append(" = ").append(value).append(";\n");
        }
        // Types with no kept symbols get no nested class, and a library whose symbols all miss
        // still gets an empty R.
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            java.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        java.append("}\n");
        // For example, package a.b is written to a/b/R.java under the generated-sources root.
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.write(file, java.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Key and trust store for the backend stand-in, and the hosts file that sends the app's hosts to it. */
    static void stubTls(Path dir) throws Exception {
        Files.createDirectories(dir);
        // Maps localhost and this machine's host name to the loopback address, then adds every
        // HOSTS entry. The file is rewritten on each run.
        List<String> hosts = new ArrayList<>(Arrays.asList("127.0.0.1 localhost " + InetAddress.getLocalHost().getHostName()));
        for (String host : HOSTS) hosts.add("127.0.0.1 " + host);
        Files.write(dir.resolve("hosts"), hosts);
        // Key material is made only when trust.p12 is missing, so builds keep the same
        // certificate.
        if (Files.exists(dir.resolve("trust.p12"))) return;
        // keytool is taken from the JDK running this build.
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        // Produces SAN=dns:localhost followed by a dns: entry for each host, so the certificate
        // matches every name in the hosts file.
        String san = "SAN=dns:localhost," + Arrays.stream(HOSTS).map(h -> "dns:" + h).collect(Collectors.joining(","));
        // Creates an RSA 2048 key pair with a self-signed certificate valid for 3650 days in
        // server.p12.
        run(Arrays.asList(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=backend stand-in", "-ext", san, "-storetype", "PKCS12",
                "-keystore", dir.resolve("server.p12").toString(), "-storepass", "changeit", "-keypass", "changeit"));
        run(Arrays.asList(keytool, "-exportcert", "-alias", "stub", "-keystore", dir.resolve("server.p12").toString(),
                "-storepass", "changeit", "-file", dir.resolve("server.crt").toString()));
        // trust.p12 holds only the exported certificate. It is written last, so the existence
        // check above skips only after all three steps succeeded.
        run(Arrays.asList(keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", dir.resolve("server.crt").toString(),
                "-storetype", "PKCS12", "-keystore", dir.resolve("trust.p12").toString(), "-storepass", "changeit"));
    }

    /**
     * Uses a regex, not an XML parse, so the first package="..." anywhere in the manifest wins.
     * Returns null when the file or the attribute is missing.
     */
    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = to.resolve(e.getName()).normalize();
                // Entries whose normalized path falls outside the destination directory are
                // skipped.
                if (!out.startsWith(to)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each path after its children, so contents are deleted before the
            // directory holding them.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static void run(List<String> command) throws IOException, InterruptedException {
        // The tool's output goes to this build's console. A non-zero exit stops the build with the
        // full command in the message.
        Process p = new ProcessBuilder(command).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", command));
    }
}
