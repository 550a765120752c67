// Build step run by Maven in generate-sources (java build/AndroidPrep.java <basedir>).
// 1. Copies the sources of src/main/java that build/left-out.txt does not name into target/included-src.
// 2. Unpacks each AAR that Maven resolved (target/deps.txt): its classes.jar and libs/*.jar into
//    target/classes (test-scope AARs into target/test-classes), its res/ (rewritten for Debian's aapt) aside.
// 3. Runs aapt on the manifest, src/main/res and the AARs' res: target/resources.apk, R.txt, and an R class
//    for every library package and every package listed in build/r-packages.txt.
// 4. Writes Robolectric's test_config.properties.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * All state is the two static paths that main sets; every other method resolves its inputs and
 * outputs from them, so none can run before main.
 */
public class AndroidPrep {
    static Path base, target;

    /**
     * The steps must run in this order, because runAapt takes the library list that unpackAars
     * returns: its res dirs for aapt and its R.txt files.
     */
    public static void main(String[] args) throws Exception {
        // Without an argument the current directory is the project, and normalize strips "." and
        // ".." from the absolute path.
        base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
        target = base.resolve("target");
        filterSources();
        List<String[]> libs = unpackAars();
        runAapt(libs);
    }

    // ---------- 1. sources ----------
    static void filterSources() throws IOException {
        List<PathMatcher> out = new ArrayList<>();
        for (String line : Files.readAllLines(base.resolve("build/left-out.txt"))) {
            int hash = line.indexOf('#');
            String p = (hash >= 0 ? line.substring(0, hash) : line).trim();
            if (!p.isEmpty()) out.add(FileSystems.getDefault().getPathMatcher("glob:" + p));
        }
        Path src = base.resolve("src/main/java"), dst = target.resolve("included-src");
        // Clearing the directory first removes files that an earlier run copied and that are now
        // left out or deleted.
        deleteTree(dst);
        // n[0] counts copied files and n[1] left-out ones; files that are not .java or .kt are in
        // neither count.
        int[] n = {0, 0};
        try (Stream<Path> s = Files.walk(src)) {
            // The stream is turned into an Iterable so the loop body can throw the IOException of
            // Files.copy, which a lambda could not.
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                Path rel = src.relativize(f);
                // Globs are matched against the path relative to src/main/java with forward
                // slashes, e.g. com/x/Foo.java.
                String r = rel.toString().replace('\\', '/');
                if (!r.endsWith(".java") && !r.endsWith(".kt")) continue;
                // A file is left out when any glob matches; in glob syntax "*" stays within one
                // directory and "**" crosses directories.
                boolean skip = out.stream().anyMatch(m -> m.matches(Paths.get(r)));
                if (skip) { n[1]++; continue; }
                Path d = dst.resolve(rel);
                Files.createDirectories(d.getParent());
                Files.copy(f, d, StandardCopyOption.REPLACE_EXISTING);
                n[0]++;
            }
        }
        System.out.println("[AndroidPrep] sources in the build: " + n[0] + ", left out: " + n[1]);
    }

    // ---------- 2. AARs ----------
    static List<String[]> unpackAars() throws IOException {
        List<String[]> libs = new ArrayList<>(); // {package, resDir or "", R.txt path or ""}
        Path resRoot = target.resolve("aar");
        // Matches lines like "g:a:aar:1.0:compile:<path>.aar", where a classifier may come before
        // the version; the groups are groupId, artifactId, version, scope and AAR path.
        Pattern line = Pattern.compile("^\\s*([^:\\s]+):([^:]+):aar:(?:[^:]+:)?([^:]+):(compile|provided|runtime|test|system):(.+\\.aar)");
        for (String l : Files.readAllLines(target.resolve("deps.txt"))) {
            // Anything after whitespace and "--" is cut off first, so a trailing note never
            // becomes part of the path; lines that are not AAR dependencies don't match and are
            // skipped.
            Matcher m = line.matcher(l.replaceAll("\\s+--.*$", ""));
            if (!m.find()) continue;
            // groupId_artifactId names the AAR's own directory under target/aar, which is cleared
            // on each run.
            String name = m.group(1) + "_" + m.group(2);
            // Test-scope AARs only add classes, to test-classes: their res is not copied, and the
            // check after the zip loop keeps them out of the list.
            boolean test = m.group(4).equals("test");
            Path into = target.resolve(test ? "test-classes" : "classes");
            Path dir = resRoot.resolve(name);
            deleteTree(dir);
            Files.createDirectories(into);
            String pkg = null;
            try (ZipFile z = new ZipFile(m.group(5).trim())) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // classes.jar and every jar under libs/ are unpacked into one class directory,
                    // so a class file of the same name from a later AAR overwrites an earlier one.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(z.getInputStream(e), into);
                    } else if (n.equals("AndroidManifest.xml")) {
                        // The first package attribute in the text manifest names the library;
                        // without one the AAR is unpacked but not listed.
                        String mf = new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                        Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(mf);
                        if (pm.find()) pkg = pm.group(1);
                    } else if (n.equals("R.txt") || (!test && n.startsWith("res/"))) {
                        Path d = dir.resolve(n);
                        Files.createDirectories(d.getParent());
                        Files.copy(z.getInputStream(e), d, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            if (test || pkg == null) continue;
            Path res = dir.resolve("res");
            // If rewriteRes leaves no files, the entry gets "" as its res dir, so runAapt passes
            // no -S for it but still reads its R.txt.
            boolean hasRes = Files.isDirectory(res) && rewriteRes(res);
            libs.add(new String[]{pkg, hasRes ? res.toString() : "", dir.resolve("R.txt").toString()});
        }
        return libs;
    }

    static void unjar(InputStream in, Path into) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            // Directories are skipped, since createDirectories makes parents. META-INF entries
            // ending in .SF are skipped too: && binds tighter than ||.
            if (e.isDirectory() || e.getName().startsWith("META-INF/") && e.getName().endsWith(".SF")) continue;
            Path d = into.resolve(e.getName()).normalize();
            // An entry whose normalized path falls outside the class directory, such as "../x", is
            // not written.
            if (!d.startsWith(into)) continue;
            Files.createDirectories(d.getParent());
            // Files.copy reads z only up to the end of the current entry.
            Files.copy(z, d, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Rewrites an AAR's res for aapt v1 with the API-29 table; returns false when nothing is left. */
    static boolean rewriteRes(Path res) throws IOException {
        // Matches directories whose last qualifier is an API level. drawable-night-v30 and
        // values-v31 are deleted because their level is above 29; values-v29 stays.
        Pattern qualified = Pattern.compile(".*-v(\\d+)$");
        // Macro bodies are gathered from every XML file before any file is rewritten, so a macro
        // defined in one file resolves in another.
        Map<String, String> macros = new HashMap<>();
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
        for (Path d : dirs) {
            Matcher q = qualified.matcher(d.getFileName().toString());
            if (q.matches() && Integer.parseInt(q.group(1)) > 29) deleteTree(d);
        }
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                String t = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
                Matcher mm = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(t);
                while (mm.find()) macros.put(mm.group(1), mm.group(2).trim());
            }
        }
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                String t = new String(Files.readAllBytes(f), StandardCharsets.UTF_8), o = t;
                boolean values = f.getParent().getFileName().toString().startsWith("values");
                if (values) {
                    // Bare <id> elements, self-closing or with text, become <item type="id">.
                    t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    t = t.replaceAll("<id name=\"([^\"]+)\"\\s*>[^<]*</id>", "<item type=\"id\" name=\"$1\"/>");
                    t = t.replaceAll("\\s*<macro name=\"[^\"]+\">[^<]*</macro>", "");
                    t = t.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
                    t = t.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
                    // Percentage dimens become fraction items, e.g. <dimen name="w">50%</dimen>
                    // becomes <item type="dimen" format="fraction" name="w">50%</item>.
                    t = t.replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                    t = t.replaceAll("\\s*<attr name=\"android:lStar\"\\s*/>", "");
                    t = t.replaceAll("\\s*<item name=\"android:lStar\">[^<]*</item>", "");
                    t = dedupeStyleables(t);
                } else {
                    // Outside values, @id/ references become @+id/, so an id used there is created
                    // even if no values file declares it.
                    t = t.replace("\"@id/", "\"@+id/");
                    t = t.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
                }
                // Each @macro/name in any XML file becomes that macro's trimmed body.
                for (Map.Entry<String, String> e : macros.entrySet())
                    t = t.replace("@macro/" + e.getKey(), e.getValue());
                // A file is written back only when some rewrite changed it.
                if (!t.equals(o)) Files.write(f, t.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Stream<Path> s = Files.walk(res)) { return s.anyMatch(Files::isRegularFile); }
    }

    /**
     * Inside each declare-styleable block, keeps only the first attr of each name, with its
     * leading whitespace. An attr is either self-closing or runs to </attr>, and text outside the
     * blocks is unchanged.
     */
    static String dedupeStyleables(String t) {
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(t);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Set<String> seen = new HashSet<>();
            Matcher a = Pattern.compile("(?s)\\s*<attr name=\"([^\"]+)\"(\\s*/>|[^/]*?>.*?</attr>)").matcher(m.group());
            StringBuffer sa = new StringBuffer();
            while (a.find()) a.appendReplacement(sa, Matcher.quoteReplacement(seen.add(a.group(1)) ? a.group() : ""));
            a.appendTail(sa);
            m.appendReplacement(sb, Matcher.quoteReplacement(sa.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    // ---------- 3. aapt ----------
    static void runAapt(List<String[]> libs) throws Exception {
        // Both output directories are emptied first, so an R class of a package no longer listed
        // does not stay behind.
        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        deleteTree(target.resolve("aapt-r"));
        Files.createDirectories(target.resolve("aapt-r"));
        // aapt writes target/resources.apk, target/R.txt (from --output-text-symbols) and its own
        // R.java under aapt-r, linking against the framework table given by -I.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", target.resolve("resources.apk").toString(),
                "--output-text-symbols", target.toString(), "-m", "-J", target.resolve("aapt-r").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        // The app's res comes first, then each library res dir in deps.txt order.
        cmd.addAll(List.of("-S", base.resolve("src/main/res").toString()));
        for (String[] l : libs) if (!l[1].isEmpty()) cmd.addAll(List.of("-S", l[1]));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output and errors share one stream, read to the end before waitFor, so aapt cannot block
        // on a full pipe.
        String outText = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(outText);
            throw new IllegalStateException("aapt failed");
        }
        // Lines read "type class name value", e.g. "int[] styleable Foo { 0x7f010000, 0x01010001
        // }"; a split into at most 4 parts keeps the array text whole.
        List<String> symbols = Files.readAllLines(target.resolve("R.txt"));
        // Keys are "class name", e.g. "styleable Foo". LinkedHashMap keeps R.txt order, which
        // styleableFields needs so that index fields follow their array.
        Map<String, String> byKey = new LinkedHashMap<>();
        for (String s : symbols) {
            String[] f = s.split(" ", 4);
            if (f.length == 4) byKey.put(f[1] + " " + f[2], s);
        }
        addMissingFrameworkAttrs(byKey, libs);
        Map<String, Set<String>> packages = new TreeMap<>();
        // A null set means that package's R class gets every symbol of the merged table.
        for (String pk : Files.readAllLines(base.resolve("build/r-packages.txt"))) {
            pk = pk.replaceAll("#.*", "").trim();
            if (!pk.isEmpty()) packages.put(pk, null); // the whole table
        }
        for (String[] l : libs) {
            // A library package that r-packages.txt also lists keeps the whole table. The check is
            // needed because computeIfAbsent would treat the null as absent and replace it.
            if (packages.containsKey(l[0]) && packages.get(l[0]) == null) continue;
            // Libraries that share a package pool their keys; a library without R.txt gets an R
            // class with no fields.
            Set<String> keys = packages.computeIfAbsent(l[0], k -> new HashSet<>());
            Path rtxt = Paths.get(l[2]);
            if (Files.exists(rtxt)) for (String s : Files.readAllLines(rtxt)) {
                String[] f = s.split(" ", 4);
                if (f.length == 4) keys.add(f[1] + " " + f[2]);
            }
        }
        for (Map.Entry<String, Set<String>> e : packages.entrySet()) {
            Map<String, StringBuilder> classes = new TreeMap<>();
            for (Map.Entry<String, String> s : byKey.entrySet()) {
                // A library's R only gets the keys from its own R.txt, but with the merged table's
                // ids.
                if (e.getValue() != null && !e.getValue().contains(s.getKey())) continue;
                String[] f = s.getValue().split(" ", 4);
                String type = f[0].equals("int[]") ? "int[]" : "int";
                // Braces are stripped and put back, so "{ 0x7f010000, 0x7f010001 }" becomes a Java
                // array initializer; plain ints keep their hex text.
                String value = type.equals("int[]") ? "{ " + f[3].replaceAll("[{}]", "").trim() + " }" : f[3];
                classes.computeIfAbsent(f[1], k -> new StringBuilder())
                        .append("    public static final ").append(type).append(' ').append(f[2]).append(" = ").append(value).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + e.getKey() + ";\n\n/** Made by build/AndroidPrep.java from aapt's R.txt. */\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> c : classes.entrySet())
                src.append("  public static final class ").append(c.getKey()).append(" {\n").append(c.getValue()).append("  }\n");
            src.append("}\n");
            // Package a.b.c goes to generated-sources/r/a/b/c/R.java.
            Path f = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.write(f, src.toString().getBytes(StandardCharsets.UTF_8));
        }
        // 4. Robolectric reads the app's resources from here
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.write(cfg, ("android_resource_apk=" + target.resolve("resources.apk") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=com.brilator.neakasa\n").getBytes(StandardCharsets.UTF_8));
        System.out.println("[AndroidPrep] aapt: " + libs.size() + " AARs, R for " + packages.size() + " packages");
    }

    /**
     * Attributes of later framework versions (e.g. android:lStar, API 31) are unknown to the API-29 table, so
     * aapt drops them from the styleables; the libraries' code still reads them by index. Put them back into
     * each styleable (framework ids are fixed), keep the array sorted and renumber its fields.
     */
    static void addMissingFrameworkAttrs(Map<String, String> byKey, List<String[]> libs) throws IOException {
        // Maps each styleable of the merged table to its index-field lines, in table order.
        Map<String, List<String>> fieldsOf = styleableFields(new ArrayList<>(byKey.values()));
        // For each styleable name, holds the fields to add, each with its framework id, sorted by
        // name.
        Map<String, Map<String, Integer>> extra = new TreeMap<>();
        for (String[] l : libs) {
            Path rtxt = Paths.get(l[2]);
            if (!Files.exists(rtxt)) continue;
            List<String> lines = Files.readAllLines(rtxt);
            Map<String, List<String>> libFields = styleableFields(lines);
            Map<String, String> libArrays = new HashMap<>();
            for (String line : lines) if (line.startsWith("int[] styleable ")) libArrays.put(line.split(" ", 4)[2], line.split(" ", 4)[3]);
            for (Map.Entry<String, List<String>> e : libFields.entrySet()) {
                if (!byKey.containsKey("styleable " + e.getKey())) continue;
                int[] libArr = ids(libArrays.get(e.getKey()));
                for (String f : e.getValue()) {
                    String[] parts = f.split(" ", 4);
                    // A field is taken only when the merged table lacks it and it is named
                    // Styleable_android_x. Its id is the library array entry at its index:
                    // Foo_android_z 1 with { 0x01010001, 0x01010005 } gives 0x01010005.
                    if (byKey.containsKey("styleable " + parts[2]) || !parts[2].startsWith(e.getKey() + "_android_")) continue;
                    extra.computeIfAbsent(e.getKey(), k -> new TreeMap<>()).put(parts[2], libArr[Integer.parseInt(parts[3].trim())]);
                }
            }
        }
        for (Map.Entry<String, Map<String, Integer>> e : extra.entrySet()) {
            String name = e.getKey();
            // The check at the top of the library loop guarantees that this array line exists.
            int[] arr = ids(byKey.get("styleable " + name).split(" ", 4)[3]);
            Map<String, Integer> idOf = new LinkedHashMap<>();
            for (String f : fieldsOf.getOrDefault(name, List.of())) {
                String[] parts = f.split(" ", 4);
                idOf.put(parts[2], arr[Integer.parseInt(parts[3].trim())]);
            }
            idOf.putAll(e.getValue());
            // Takes the distinct ids of all fields plus any array ids that no field names, in
            // ascending order. Array { 0x01010002, 0x7f030001 } with x→0x01010002, y→0x7f030001
            // and the extra z→0x01010005 becomes { 0x01010002, 0x01010005, 0x7f030001 }.
            List<Integer> sorted = new ArrayList<>(new TreeSet<>(idOf.values()));
            for (int id : arr) if (!sorted.contains(id)) sorted.add(id);
            Collections.sort(sorted);
            byKey.put("styleable " + name, "int[] styleable " + name + " { "
                    + sorted.stream().map(i -> String.format("0x%08x", i)).collect(Collectors.joining(", ")) + " }");
            // Each field is renumbered to its id's position: in the example x stays 0, z gets 1
            // and y moves to 2. New fields are appended to byKey.
            for (Map.Entry<String, Integer> f : idOf.entrySet())
                byKey.put("styleable " + f.getKey(), "int styleable " + f.getKey() + " " + sorted.indexOf(f.getValue()));
        }
    }

    /** styleable name -> the lines of its index fields, as R.txt lists them after the array. */
    static Map<String, List<String>> styleableFields(List<String> lines) {
        Map<String, List<String>> out = new HashMap<>();
        // Holds the name of the last array line seen; an index field belongs to it only if its
        // name starts with that name and "_".
        String current = null;
        for (String line : lines) {
            if (line.startsWith("int[] styleable ")) current = line.split(" ", 4)[2];
            else if (line.startsWith("int styleable ") && current != null && line.split(" ", 4)[2].startsWith(current + "_"))
                out.computeIfAbsent(current, k -> new ArrayList<>()).add(line);
        }
        return out;
    }

    /**
     * Turns "{ 0x7f010000, 0x01010001 }" into ints. "{ }" gives an empty array, and
     * parseUnsignedInt accepts ids above 0x7fffffff.
     */
    static int[] ids(String array) {
        String body = array.replaceAll("[{}\\s]", "");
        if (body.isEmpty()) return new int[0];
        return Arrays.stream(body.split(",")).mapToInt(x -> Integer.parseUnsignedInt(x.replace("0x", ""), 16)).toArray();
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts every child path before its parent, so each directory is empty
            // when it is deleted; a missing path returns early.
            for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }
}
