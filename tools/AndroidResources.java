/*
 * Build helper run by exec-maven-plugin (generate-sources) as `java tools/AndroidResources.java key=value ...`
 * (single-file source launch, JDK 11+; needs nothing but the JDK and Debian's aapt).
 *
 *  1. explodes every AAR that maven-dependency-plugin copied into mainAars / testAars;
 *     the main AARs' classes.jar (+ libs/*.jar) are unpacked into target/classes, so javac, kotlinc and Surefire
 *     see them with no classpath configuration (kotlinc must then write elsewhere, see pom.xml); test-scope AARs
 *     (androidx.test:monitor ... from Robolectric) go to target/android/test-aar-classes (Surefire
 *     additionalClasspathElements); META-INF/*.kotlin_module files newer than Kotlin 1.8 are dropped (Kotlin 1.7
 *     cannot parse them and crashes);
 *  2. copies each AAR's res/ and rewrites what aapt v1 (Android 10) rejects in res that AGP/aapt2 accepts:
 *     <id name=".."/> -> <item type="id" ../>; in <declare-styleable>: format= on android: attrs and repeated
 *     attrs; "@id/x" used before its "@+id/x" -> "@+id/x"; <dimen>30%</dimen> -> fraction item; folders with a
 *     -vNN qualifier above maxResApi (default 29, the API of framework-res.apk) are left out;
 *  3. runs aapt v1 (app res first, then the AARs' res as overlays) -> resources .ap_ + R.java for the app
 *     package and the extraPackages, plus R.txt;
 *     if the app package has a checked-in R.java (option checkedInR, default src/main/java/<package path>/R.java;
 *     checkedInR=none turns this off), aapt is made to assign exactly its values: before aapt, a public.xml (one
 *     <public> per int constant, styleable excluded) and an ids.xml (its ids that no values file defines) are
 *     derived from it into target/android/r-pins, which aapt reads as the first overlay; after aapt, every constant
 *     (styleable too) is compared with R.txt (any difference fails the build) and aapt's R.java for the app package
 *     is deleted, so the checked-in class is compiled; the extraPackages' and the libraries' R still come from aapt;
 *  4. writes each library's R.java holding only the symbols listed in that AAR's R.txt, with the final ids;
 *  5. writes com/android/tools/test_config.properties (Robolectric binary resources) into target/test-classes;
 *  0. gathers the sources to compile into appSources (default target/app-src): src/main/java and the stand-ins
 *     under stubs/ (all but stubs/server and stubs/host, which the tests compile), less the files named in the staging list
 *     (option stagingList, one path relative to src/main/java a line; '#' starts a comment);
 *  6. optionally rewrites kotlin-android-extensions.jar (published for kotlin-compiler-embeddable, i.e. with
 *     com.intellij relocated to org.jetbrains.kotlin.com.intellij) back to plain com.intellij so that
 *     kotlin-maven-plugin (which runs the unshaded kotlin-compiler) can load it with -Xplugin.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidResources {
    static Map<String, String> opt = new LinkedHashMap<>();

    static String o(String k, String def) { String v = opt.get(k); return v == null || v.isEmpty() ? def : v; }

    public static void main(String[] args) throws Exception {
        for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
        long t0 = System.currentTimeMillis();
        Path base = Paths.get(o("basedir", ".")).toAbsolutePath();
        Path target = base.resolve(o("target", "target"));
        Path work = target.resolve("android");
        Path manifest = base.resolve(o("manifest", "src/main/AndroidManifest.xml"));
        Path appRes = base.resolve(o("res", "src/main/res"));
        Path assets = base.resolve(o("assets", "src/main/assets"));
        Path gen = target.resolve(o("gen", "generated-sources/aapt"));
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Path testAarClasses = target.resolve(o("testAarClasses", "android/test-aar-classes"));
        String aapt = o("aapt", "aapt");
        String frameworkRes = o("frameworkRes", "/usr/share/android-framework-res/framework-res.apk");
        List<String> ownExtra = split(o("extraPackages", ""));

        // 0: sources
        Path appSrc = target.resolve(o("appSources", "app-src"));
        deleteTree(appSrc);
        Set<String> staged = new HashSet<>();
        Path stagingList = base.resolve(o("stagingList", "staging-list.txt"));
        if (Files.isRegularFile(stagingList))
            for (String line : Files.readAllLines(stagingList)) {
                line = line.replaceAll("#.*", "").trim();
                if (!line.isEmpty()) staged.add(line);
            }
        int copied = copySources(base.resolve("src/main/java"), appSrc, staged);
        Path stubs = base.resolve("stubs");
        if (Files.isDirectory(stubs))
            try (Stream<Path> dirs = Files.list(stubs)) {
                for (Path d : dirs.sorted().collect(Collectors.toList()))
                    if (Files.isDirectory(d) && !Set.of("server", "host").contains(d.getFileName().toString())) copied += copySources(d, appSrc, Set.of());
            }
        System.out.println("[android] " + copied + " source files to compile, " + staged.size() + " staged out");

        deleteTree(work.resolve("aar")); deleteTree(work.resolve("res")); deleteTree(gen); deleteTree(testAarClasses);
        Files.createDirectories(gen); Files.createDirectories(classes); Files.createDirectories(testClasses);

        // 1+2: main AARs
        List<Lib> libs = new ArrayList<>();
        for (Path aar : listAars(target.resolve(o("mainAars", "android/aars/main")))) {
            Lib lib = explode(aar, work.resolve("aar"));
            unpackJars(lib.dir, classes);
            Path res = lib.dir.resolve("res");
            if (Files.isDirectory(res) && hasFiles(res)) {
                lib.res = work.resolve("res").resolve(lib.name);
                copyAndFixRes(res, lib.res);
            }
            libs.add(lib);
        }
        for (Path aar : listAars(target.resolve(o("testAars", "android/aars/test")))) {
            Lib lib = explode(aar, work.resolve("aar"));
            unpackJars(lib.dir, testAarClasses);   // on the test class path via surefire additionalClasspathElements
        }
        // library -S order: aapt v1 lets the leftmost directory win, so put libraries that others depend on last.
        libs.sort(Comparator.comparingInt((Lib l) -> -l.rTxtSize).thenComparing(l -> l.name));
        List<String> order = split(o("resPriority", ""));   // optional explicit order, e.g. material,appcompat
        libs.sort(Comparator.comparingInt(l -> { int i = order.indexOf(l.artifact); return i < 0 ? order.size() : i; }));

        // 3: aapt
        String appPackage = manifestPackage(manifest);
        // 3a: checked-in R.java of the app package -> public.xml + ids.xml, so that aapt assigns exactly its values
        Path checkedInR = base.resolve(o("checkedInR", "src/main/java/" + appPackage.replace('.', '/') + "/R.java"));
        Path pinRes = work.resolve("r-pins");
        deleteTree(pinRes);
        Map<String, Map<String, String>> pinned = null;         // type -> field -> value text, from the checked-in R
        if (!o("checkedInR", "").equals("none") && Files.isRegularFile(checkedInR)) {
            pinned = parseRJava(checkedInR);
            List<Path> resDirs = new ArrayList<>(List.of(appRes));
            for (Lib l : libs) if (l.res != null) resDirs.add(l.res);
            writePinRes(pinned, resDirs, appRes, pinRes);
        }
        Path apk = work.resolve(o("apkName", "resources.ap_"));
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes, "-F", apk.toString(), "-J", gen.toString(),
                "--output-text-symbols", work.toString()));
        if (!ownExtra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", ownExtra)); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.add("-S"); cmd.add(appRes.toString());
        // the generated public.xml + ids.xml: first overlay (aapt v1 takes <public> from overlays; first, last also work)
        if (pinned != null) { cmd.add("-S"); cmd.add(pinRes.toString()); }
        for (Lib l : libs) if (l.res != null) { cmd.add("-S"); cmd.add(l.res.toString()); }
        for (String a : o("aaptArgs", "").trim().split("\\s+")) if (!a.isEmpty()) cmd.add(a);   // e.g. aaptArgs=--no-crunch
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed; command in " + work.resolve("aapt-command.txt"));

        // 4: library R classes
        Map<String, String> symbols = new HashMap<>();        // "type name" -> value text ("0x7f..." or "{ ... }")
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) symbols.put(f[1] + " " + f[2], f[3]);
        }
        if (pinned != null) {
            // 3b: the checked-in R is compiled instead of aapt's, so every constant must equal the table's value
            List<String> bad = new ArrayList<>();
            for (var t : pinned.entrySet()) for (var f : t.getValue().entrySet()) {
                String have = symbols.get(t.getKey() + " " + f.getKey());
                if (have == null) bad.add(t.getKey() + "/" + f.getKey() + ": not in the resource table");
                else if (!Arrays.equals(ints(have), ints(f.getValue())))
                    bad.add(t.getKey() + "/" + f.getKey() + " = " + f.getValue().replaceAll("\\s+", " ") + " but aapt assigned " + have);
            }
            if (!bad.isEmpty()) throw new IllegalStateException(checkedInR + " disagrees with aapt's table (" + bad.size()
                    + "):\n  " + String.join("\n  ", bad.subList(0, Math.min(bad.size(), 50))));
            Files.delete(gen.resolve(appPackage.replace('.', '/')).resolve("R.java"));
        }
        Map<String, TreeMap<String, TreeSet<String>>> byPackage = new TreeMap<>(); // pkg -> type -> names
        Set<String> skip = new HashSet<>(ownExtra); skip.add(appPackage);
        for (Lib l : libs) {
            if (l.pkg == null || skip.contains(l.pkg) || !Files.isRegularFile(l.dir.resolve("R.txt"))) continue;
            TreeMap<String, TreeSet<String>> types = byPackage.computeIfAbsent(l.pkg, k -> new TreeMap<>());
            for (String line : Files.readAllLines(l.dir.resolve("R.txt"))) {
                String[] f = line.split(" ", 4);
                if (f.length == 4) types.computeIfAbsent(f[1], k -> new TreeSet<>()).add(f[2]);
            }
        }
        int missing = 0;
        for (var e : byPackage.entrySet()) {
            StringBuilder sb = new StringBuilder("/* generated by tools/AndroidResources.java from the AAR's R.txt */\npackage ")
                    .append(e.getKey()).append(";\n\npublic final class R {\n");
            for (var t : e.getValue().entrySet()) {
                sb.append("    public static final class ").append(t.getKey()).append(" {\n");
                for (String name : t.getValue()) {
                    String v = symbols.get(t.getKey() + " " + name);
                    if (v == null) { missing++; continue; }
                    boolean array = v.startsWith("{");
                    sb.append("        public static ").append(array ? "final int[] " : "final int ").append(name)
                      .append(" = ").append(v).append(";\n");
                }
                sb.append("    }\n");
            }
            sb.append("}\n");
            Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString());
        }

        // 5: Robolectric test_config.properties
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + esc(manifest) + "\nandroid_resource_apk=" + esc(apk)
                + "\nandroid_custom_package=" + appPackage + "\n");

        // 6: kotlin-android-extensions for the unshaded compiler
        String kae = o("kotlinAndroidExtensionsJar", "");
        if (!kae.isEmpty()) {
            Path in = base.resolve(kae);
            relocateJar(in, work.resolve("kotlin-android-extensions-unshaded.jar"),
                    "org/jetbrains/kotlin/com/intellij/", "com/intellij/");
        }
        System.out.printf("[android] %d AARs, %d library R classes (%d symbols not in app table), %saapt + R in %d ms%n",
                libs.size(), byPackage.size(), missing,
                pinned == null ? "" : "checked-in R (" + pinned.values().stream().mapToInt(Map::size).sum() + " constants) kept, ",
                System.currentTimeMillis() - t0);
    }

    static int copySources(Path root, Path dest, Set<String> leaveOut) throws IOException {
        List<Path> files;
        try (Stream<Path> w = Files.walk(root)) {
            files = w.filter(f -> f.toString().endsWith(".java") || f.toString().endsWith(".kt")).collect(Collectors.toList());
        }
        int n = 0;
        for (Path f : files) {
            String rel = root.relativize(f).toString().replace('\\', '/');
            if (leaveOut.contains(rel)) continue;
            Path out = dest.resolve(rel);
            Files.createDirectories(out.getParent());
            Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            n++;
        }
        return n;
    }

    // ---------------------------------------------------------------- AARs
    static class Lib { String name, artifact, pkg; Path dir, res; int rTxtSize; }

    static List<Path> listAars(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static Lib explode(Path aar, Path root) throws IOException {
        Lib lib = new Lib();
        lib.name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
        lib.artifact = lib.name.replaceFirst("-\\d.*$", "");
        lib.dir = root.resolve(lib.name);
        unzip(aar, lib.dir, n -> true);
        Path m = lib.dir.resolve("AndroidManifest.xml");
        if (Files.isRegularFile(m)) lib.pkg = manifestPackage(m);
        Path r = lib.dir.resolve("R.txt");
        if (Files.isRegularFile(r)) lib.rTxtSize = (int) Files.lines(r).count();
        return lib;
    }

    static void unpackJars(Path aarDir, Path dest) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.isRegularFile(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        Path libsDir = aarDir.resolve("libs");
        if (Files.isDirectory(libsDir)) try (Stream<Path> s = Files.list(libsDir)) {
            s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
        }
        for (Path j : jars) {
            unzip(j, dest, n -> !n.equals("META-INF/MANIFEST.MF") && !n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")
                    && !n.startsWith("META-INF/versions/"));
            try (ZipFile z = new ZipFile(j.toFile())) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    if (!e.getName().endsWith(".kotlin_module")) continue;
                    int[] v = kotlinModuleVersion(z.getInputStream(e).readAllBytes());
                    int[] max = Arrays.stream(o("maxKotlinModuleVersion", "1.8").split("\\.")).mapToInt(Integer::parseInt).toArray();
                    if (v[0] > max[0] || (v[0] == max[0] && v.length > 1 && v[1] > max[1])) {
                        Files.deleteIfExists(dest.resolve(e.getName()));
                        System.out.println("[android] dropped " + e.getName() + " (Kotlin metadata " + Arrays.toString(v) + ") of " + aarDir.getFileName());
                    }
                }
            }
        }
    }

    static int[] kotlinModuleVersion(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        int n = in.readInt();
        int[] v = new int[Math.max(n, 1)];
        for (int i = 0; i < n; i++) v[i] = in.readInt();
        return v;
    }

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL)
                .matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- res fixes for aapt v1
    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable\\b.*?</declare-styleable>", Pattern.DOTALL);
    static final Pattern ATTR = Pattern.compile("<attr\\b[^>]*?/>|<attr\\b[^>]*?>.*?</attr>", Pattern.DOTALL);
    static final Pattern NAME = Pattern.compile("\\bname\\s*=\\s*\"([^\"]+)\"");
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen\\s+name\\s*=\\s*\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name\\s*=\\s*\"([^\"]+)\"\\s*(/>|>\\s*</id>)");

    static final Pattern API_QUALIFIER = Pattern.compile("-v(\\d+)$");

    static void copyAndFixRes(Path src, Path dst) throws IOException {
        int maxApi = Integer.parseInt(o("maxResApi", "29"));   // API level of framework-res.apk
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.collect(Collectors.toList())) {
                Path rel = src.relativize(f);
                if (rel.getNameCount() > 0) {
                    // e.g. material's values-v31 refers to @android:color/system_neutral1_1000 (API 31), which the
                    // API-29 framework-res lacks; such folders are alternatives, the default folder stays
                    Matcher api = API_QUALIFIER.matcher(rel.getName(0).toString());
                    if (api.find() && Integer.parseInt(api.group(1)) > maxApi) continue;
                }
                Path out = dst.resolve(rel.toString());
                if (Files.isDirectory(f)) { Files.createDirectories(out); continue; }
                String dir = f.getParent().getFileName().toString();
                if (!f.toString().endsWith(".xml")) { Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING); continue; }
                String t = Files.readString(f, StandardCharsets.UTF_8), o = t;
                if (dir.startsWith("values")) {
                    // aapt2 shorthand <id name="x"/>  ->  <item type="id" name="x"/>
                    t = ID_TAG.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>");
                    // declare-styleable: aapt v1 rejects format= on android: attrs and repeated attrs
                    t = replaceAll(STYLEABLE, t, AndroidResources::fixStyleable);
                    // aapt2 takes <dimen>30%</dimen>; aapt v1 wants the fraction format spelled out
                    t = PERCENT_DIMEN.matcher(t).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                } else {
                    // aapt v1 needs @+id for ids that are first referenced before their @+id definition
                    t = t.replace("\"@id/", "\"@+id/");
                }
                if (t.equals(o)) Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
                else Files.writeString(out, t, StandardCharsets.UTF_8);
            }
        }
    }

    static String fixStyleable(String block) {
        Set<String> seen = new HashSet<>();
        return replaceAll(ATTR, block, a -> {
            Matcher n = NAME.matcher(a);
            if (!n.find()) return a;
            String name = n.group(1);
            if (!seen.add(name)) return "";
            return name.startsWith("android:") ? "<attr name=\"" + name + "\"/>" : a;
        });
    }

    static String replaceAll(Pattern p, String s, java.util.function.Function<String, String> f) {
        Matcher m = p.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m.group())));
        m.appendTail(sb);
        return sb.toString();
    }

    // ---------------------------------------------------------------- checked-in R.java -> public.xml / ids.xml
    static final Pattern R_CLASS = Pattern.compile("\\bclass\\s+(\\w+)");
    static final Pattern R_FIELD = Pattern.compile("\\bint\\s*(\\[\\s*\\])?\\s+(\\w+)\\s*=\\s*(\\{[^}]*\\}|[^;]+);");

    /** type -> field -> value text ("2131230720", "0x7f080000" or "{ ... }") of a hand-maintained R.java. */
    static Map<String, Map<String, String>> parseRJava(Path file) throws IOException {
        String src = Files.readString(file).replaceAll("(?s)/\\*.*?\\*/", " ").replaceAll("//[^\\n]*", " ");
        Map<String, Map<String, String>> r = new TreeMap<>();
        TreeMap<Integer, String> classes = new TreeMap<>();            // offset of "class X" -> X
        Matcher c = R_CLASS.matcher(src);
        while (c.find()) classes.put(c.start(), c.group(1));
        Matcher f = R_FIELD.matcher(src);
        while (f.find()) {
            var cls = classes.lowerEntry(f.start());                   // R has one level of nested classes
            String type = cls == null ? null : cls.getValue();
            if (type == null || type.equals("R")) throw new IOException(file + ": constant outside a nested class: " + f.group());
            r.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(f.group(2), f.group(3).trim());
        }
        return r;
    }

    static int[] ints(String v) {
        String t = v.trim();
        if (t.startsWith("{")) t = t.substring(1, t.length() - 1);
        return Arrays.stream(t.split(",")).map(String::trim).filter(x -> !x.isEmpty()).mapToInt(x -> Integer.decode(x)).toArray();
    }

    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([\\w.]+)");
    static final Pattern VALUES_ELEMENT = Pattern.compile("<([\\w-]+)\\b([^>]*?)/?>");
    static final Pattern TYPE_ATTR = Pattern.compile("\\btype\\s*=\\s*\"([^\"]+)\"");
    static final Set<String> NOT_A_TYPE = Set.of("resources", "declare-styleable", "eat-comment", "skip", "public",
            "public-padding", "private-symbols", "java-symbol", "add-resource", "enum", "flag", "symbol");

    /**
     * Writes out/values/public.xml (every int constant of the checked-in R except styleable) and out/values/ids.xml
     * (its ids that no values file in resDirs defines: aapt v1 rejects a <public> without a resource, and an
     * "@+id/x" in a layout does not count). Field names are mapped back to resource names
     * ("AppTheme_ActionBar" -> style "AppTheme.ActionBar").
     */
    static void writePinRes(Map<String, Map<String, String>> pinned, List<Path> resDirs, Path appRes, Path out) throws IOException {
        Set<String> definedIds = new HashSet<>(), appIds = new TreeSet<>();
        Map<String, Map<String, String>> realNames = new HashMap<>();   // type -> R field name -> resource name
        for (Path dir : resDirs) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(dir)) { files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
            for (Path file : files) {
                String t = Files.readString(file, StandardCharsets.UTF_8).replaceAll("(?s)<!--.*?-->", "");
                // "@+id/x" in a layout does not count: aapt v1 applies <public> before it compiles layouts
                // ("Public symbol id/x declared here is not defined"), so such ids go into ids.xml as well
                Matcher m = PLUS_ID.matcher(t);
                while (m.find()) if (dir.equals(appRes)) appIds.add(m.group(1));
                if (!file.getParent().getFileName().toString().startsWith("values")) continue;
                Matcher e = VALUES_ELEMENT.matcher(t);
                while (e.find()) {
                    String tag = e.group(1);
                    Matcher n = NAME.matcher(e.group(2));
                    if (NOT_A_TYPE.contains(tag) || !n.find() || n.group(1).contains(":")) continue;
                    String type = tag;
                    if (tag.equals("item")) { Matcher ty = TYPE_ATTR.matcher(e.group(2)); if (!ty.find()) continue; type = ty.group(1); }
                    else if (tag.endsWith("array")) type = "array";
                    String name = n.group(1);
                    if (type.equals("id")) { definedIds.add(name); if (dir.equals(appRes)) appIds.add(name); }
                    String field = name.replaceAll("[.:-]", "_");
                    if (!field.equals(name)) realNames.computeIfAbsent(type, k -> new HashMap<>()).put(field, name);
                }
            }
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from the checked-in R.java by tools/AndroidResources.java -->\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- ids of the checked-in R.java that no values file defines -->\n<resources>\n");
        int nIds = 0;
        Set<String> typeIds = new HashSet<>();
        for (var t : pinned.entrySet()) {
            if (t.getKey().equals("styleable")) continue;              // array indices and int[]: checked after aapt
            Set<Integer> typeBytes = new TreeSet<>();
            for (var f : t.getValue().entrySet()) {
                int v = ints(f.getValue())[0];
                typeBytes.add(v >>> 16);
                String name = realNames.getOrDefault(t.getKey(), Map.of()).getOrDefault(f.getKey(), f.getKey());
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", t.getKey(), name, v));
                if (t.getKey().equals("id") && !definedIds.contains(name)) { ids.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n"); nIds++; }
            }
            // checked here because aapt v1 reports them badly: it ignores the package byte (the check after aapt would
            // fail), and a type other than attr at 0x7f01 aborts it with only "First type is not attr!"
            String tb = hexes(typeBytes);
            if (typeBytes.size() != 1) throw new IllegalStateException("R." + t.getKey() + " mixes type ids " + tb);
            if (!tb.startsWith("0x7f")) throw new IllegalStateException("R." + t.getKey() + " is not in package 0x7f: " + tb);
            if (tb.equals("0x7f01") != t.getKey().equals("attr"))
                throw new IllegalStateException("aapt v1 needs attr as type 0x7f01, and no other type there: R." + t.getKey() + " is " + tb);
            if (!typeIds.add(tb)) throw new IllegalStateException("R." + t.getKey() + " uses type id " + tb + " of another class");
        }
        Files.createDirectories(out.resolve("values"));
        Files.writeString(out.resolve("values/public.xml"), pub.append("</resources>\n").toString());
        Files.writeString(out.resolve("values/ids.xml"), ids.append("</resources>\n").toString());
        Set<String> rIds = pinned.getOrDefault("id", Map.of()).keySet();
        List<String> lacking = appIds.stream().map(n -> n.replaceAll("[.:-]", "_")).filter(n -> !rIds.contains(n)).collect(Collectors.toList());
        if (!lacking.isEmpty())   // Kotlin synthetics compile against the layout XML and read R$id.<name> at run time
            System.out.println("[android] WARNING: " + lacking.size() + " ids of " + appRes.getFileName()
                    + " are not in the checked-in R.java (a Kotlin synthetic that uses one fails with NoSuchFieldError): " + lacking);
        System.out.println("[android] checked-in R: " + pinned.values().stream().mapToInt(Map::size).sum() + " constants, "
                + nIds + " ids not defined in any values file -> ids.xml");
    }

    static String hexes(Set<Integer> typeBytes) {
        return typeBytes.stream().map(b -> String.format("0x%04x", b)).collect(Collectors.joining(","));
    }

    // ---------------------------------------------------------------- jar relocation (constant-pool rewrite)
    static void relocateJar(Path in, Path out, String from, String to) throws IOException {
        String fromDots = from.replace('/', '.'), toDots = to.replace('/', '.');
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                byte[] b = zin.readAllBytes();
                if (e.getName().endsWith(".class")) b = rewriteClass(b, from, to, fromDots, toDots);
                ZipEntry ne = new ZipEntry(e.getName());
                ne.setTime(e.getTime());
                zout.putNextEntry(ne); zout.write(b); zout.closeEntry();
            }
        }
    }

    static byte[] rewriteClass(byte[] b, String from, String to, String fromDots, String toDots) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bo = new ByteArrayOutputStream(b.length);
        DataOutputStream out = new DataOutputStream(bo);
        out.writeInt(in.readInt());            // magic
        out.writeInt(in.readInt());            // minor, major
        int n = in.readUnsignedShort(); out.writeShort(n);
        for (int i = 1; i < n; i++) {
            int tag = in.readUnsignedByte(); out.writeByte(tag);
            switch (tag) {
                case 1: { String s = in.readUTF(); out.writeUTF(s.replace(from, to).replace(fromDots, toDots)); break; }
                case 3: case 4: out.writeInt(in.readInt()); break;
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                default: throw new IOException("bad constant pool tag " + tag);
            }
        }
        in.transferTo(out);
        out.flush();
        return bo.toByteArray();
    }

    // ---------------------------------------------------------------- utils
    static List<String> split(String s) {
        return Arrays.stream(s.split("[:,]")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    static String esc(Path p) { return p.toAbsolutePath().toString().replace("\\", "\\\\").replace(":", "\\:"); }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void unzip(Path zip, Path dest, java.util.function.Predicate<String> keep) throws IOException {
        Path root = dest.toAbsolutePath().normalize();
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String name = e.getName();
                if (!keep.test(name)) continue;
                Path out = root.resolve(name).normalize();
                if (!out.startsWith(root)) throw new IOException("bad zip entry " + name);
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
