// Single-file JDK program (run as `java tools/AndroidBuild.java ...`, no compile step) that does the
// Android-specific part of the Maven build, between `dependency:copy-dependencies` (AARs of the main and of the
// test scope copied to target/aar/main and target/aar/test) and kotlinc/javac:
//   0. unzips each AAR to target/aar/{main,test}/exploded/<groupId.artifactId-version>/ (once);
//   1. merges classes.jar (+ libs/*.jar) of every unpacked AAR into target/classes (main AARs)
//      or target/test-classes (test AARs), keeping META-INF/*.kotlin_module and services files intact;
//   2. copies every AAR's res/ to target/aar-res/, dropping what aapt v1 + API 29 framework-res cannot
//      compile (android: attributes/resources newer than API 29, e.g. android:lStar, @android:color/system_*);
//   3. runs Debian's aapt (v1): app R.java (all resources, final ids) + R.txt + resources .ap_ (what Robolectric loads);
//   4. writes R.java for every library package that has an R.txt, holding only that library's symbols with
//      the final ids (like AGP's non-transitive R); styleable arrays are rebuilt from the library's R.txt,
//      so framework attrs unknown to API 29 (android:lStar, ...) keep their real ids;
//   5. writes com/android/tools/test_config.properties (Robolectric's build-system API) into target/test-classes.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;

/**
 * Runs as one pass driven by main over shared static state. That state is the options map, the
 * framework resource set, the drop counters and report, the navigation names and the macro table.
 * Each is filled by an earlier step and read by a later one, so the order in main must stay:
 * framework set and macros before filtering, filtering before the aapt call, and aapt's R.txt
 * before the library R classes.
 */
public class AndroidBuild {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Filled from arguments of the form --key=value; every step reads its paths and names from
     * here, and a key that was not passed yields null.
     */
    static Map<String, String> opt = new HashMap<>();
    /**
     * Stays empty unless the resources are rebuilt, since only that branch calls
     * loadFrameworkResources; every filter check reads it.
     */
    static Set<String> frameworkRes = new HashSet<>();   // "attr/lStar", "color/white", ... known to the -I framework
    /**
     * Counts every removed element or attribute across all filtered trees; an API-qualified
     * directory dropped whole counts once.
     */
    static int dropped = 0;
    static Set<String> droppedNames = new TreeSet<>();

    public static void main(String[] args) throws Exception {
        // The first two characters of each argument are cut off whatever they are, and the key
        // ends at the first '=', so "--res=src/main/res" gives key "res" and value "src/main/res";
        // an argument without '=' makes indexOf return -1 and substring throw.
        for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(2, i), a.substring(i + 1)); }
        long t0 = System.currentTimeMillis();
        // Fails before any file is touched when the aapt binary or the framework package named by
        // the options is not on disk.
        for (String tool : List.of("aapt", "framework"))
            if (!Files.exists(Paths.get(opt.get(tool))))
                throw new IllegalStateException(opt.get(tool) + " not found: run  apt-get install -y aapt android-framework-res");
        Path target = Paths.get(opt.get("target"));
        String pkg = opt.get("package");
        List<Path> mainAars = listAars(Paths.get(opt.get("aars-main")));
        List<Path> testAars = listAars(Paths.get(opt.get("aars-test")));

        // Source selection runs only when --src is given, and before the class merge, so the
        // generated sources are in place for the compilers that follow.
        if (opt.containsKey("src")) selectSources(Paths.get(opt.get("src")), target.resolve("generated-sources/app"));
        // Main-scope classes go to the class output and test-scope ones to the test class output,
        // each with its own stamp, so one scope can change without redoing the other.
        mergeClasses(mainAars, target.resolve("classes"), target.resolve("aar/classes-main.stamp"));
        mergeClasses(testAars, target.resolve("test-classes"), target.resolve("aar/classes-test.stamp"));

        Path apk = target.resolve("resources.ap_");
        Path gen = target.resolve("generated-sources/r");
        Path stamp = target.resolve("aar/resources.stamp");
        List<Path> allAars = new ArrayList<>(mainAars); allAars.addAll(testAars);
        // The key joins the exploded AAR folder names with the path, time and size of every file
        // under the app's res, manifest and assets; any difference from the stamp, or a missing
        // .ap_, rebuilds all resources.
        String inputs = fingerprint(allAars, Paths.get(opt.get("res")), Paths.get(opt.get("manifest")), Paths.get(opt.get("assets")));
        if (Files.exists(apk) && Files.exists(stamp) && Files.readString(stamp).equals(inputs)) {
            System.out.println("[android] resources up to date");
        } else {
            loadFrameworkResources();
            Path resOut = target.resolve("aar-res");
            // Both trees are wiped so filtered copies and R classes of AARs no longer on the list
            // do not reach the aapt call or the compile.
            deleteTree(resOut); deleteTree(gen);
            List<Path> resDirs = new ArrayList<>(List.of(Paths.get(opt.get("res"))));
            for (Path aar : allAars) if (Files.isDirectory(aar.resolve("res"))) resDirs.add(aar.resolve("res"));
            // Macros are gathered from every res folder, app first, before any file is filtered,
            // because a file may use a macro defined in another library; the first definition of a
            // name wins.
            collectMacros(resDirs);
            Path appRes = resOut.resolve("_app");
            filterResTree(Paths.get(opt.get("res")), appRes);   // the app's own res get the same treatment
            // Ensures the first -S folder exists even when the app's res held no subfolder to
            // copy.
            Files.createDirectories(appRes);
            // Taken right after the app's own tree is filtered and before any AAR tree, so this
            // copy holds only the app's navigation names while navMoved goes on growing with the
            // libraries'.
            Set<String> appNav = new TreeSet<>(navMoved);
            // aapt writes the app's R.java under gen (-m makes the package folders), its R.txt
            // into target/aar and the resource package to the .ap_; with several -S folders the
            // leftmost match wins, so the app's res overrides the libraries and earlier AARs
            // override later ones.
            List<String> cmd = new ArrayList<>(List.of(opt.get("aapt"), "package", "-f", "-m", "--auto-add-overlay",
                    "-M", opt.get("manifest"), "-I", opt.get("framework"),
                    "-J", gen.toString(), "--output-text-symbols", target.resolve("aar").toString(),
                    "-F", apk.toString(), "-S", appRes.toString()));
            if (Files.isDirectory(Paths.get(opt.get("assets")))) { cmd.add("-A"); cmd.add(opt.get("assets")); }
            Map<String, Path> libs = new TreeMap<>();   // package -> R.txt
            for (Path aar : allAars) {
                Path res = aar.resolve("res");
                String libPkg = manifestPackage(aar.resolve("AndroidManifest.xml"));
                // AARs with no res folder, or one holding no files, add no -S folder, yet their
                // R.txt is still taken into account below.
                if (Files.isDirectory(res) && !isEmptyTree(res)) {
                    Path copy = resOut.resolve(aar.getFileName().toString());
                    filterResTree(res, copy);
                    cmd.add("-S"); cmd.add(copy.toString());
                }
                Path rtxt = aar.resolve("R.txt");
                // Only libraries with a manifest package and a non-empty R.txt get an R class, and
                // the app's own package is left out because aapt writes that one. When two AARs
                // share a package, the first in the list keeps it: main AARs come before test
                // ones, each group sorted by file name.
                if (libPkg != null && Files.exists(rtxt) && Files.size(rtxt) > 0 && !libPkg.equals(pkg))
                    libs.merge(libPkg, rtxt, (x, y) -> x);   // first wins
            }
            // Written even when nothing was dropped, replacing the report of the last run.
            Files.writeString(target.resolve("aar/filter-report.txt"), String.join("\n", report) + "\n");
            if (dropped > 0) System.out.println("[android] aapt v1 / API 29 filter dropped " + dropped
                    + " items newer than the framework (details: target/aar/filter-report.txt)");
            Files.createDirectories(gen);
            run(cmd);
            // These are the final ids compiled into the .ap_; the library R classes and the
            // navigation class are built only from this table.
            Map<String, Long> table = readSymbols(target.resolve("aar/R.txt"));
            // res/navigation is unknown to aapt v1: it was compiled as res/xml; give R a `navigation` class too
            for (String n : navMoved) if (table.containsKey("xml/" + n)) table.put("navigation/" + n, table.get("xml/" + n));
            // Only the app's own navigation files get a navigation class in the app R.java;
            // library ones are covered by the aliases above.
            if (!appNav.isEmpty()) {
                Path appR = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
                String r = Files.readString(appR);
                StringBuilder nav = new StringBuilder("    public static final class navigation {\n");
                for (String n : appNav) nav.append("        public static final int ").append(n).append("=0x").append(Long.toHexString(table.get("xml/" + n))).append(";\n");
                nav.append("    }\n}\n");
                // Cuts the text at its last '}', which closes class R, then appends the nested
                // class followed by a new closing brace, so navigation ends up inside R.
                Files.writeString(appR, r.substring(0, r.lastIndexOf('}')) + nav);
            }
            int missing = 0;
            for (Map.Entry<String, Path> e : libs.entrySet())
                missing += writeLibraryR(e.getKey(), e.getValue(), table, gen);
            // packages of the project's own code that read the app's resources through their own R (com.fenrolor.sfml)
            String appR = Files.readString(gen.resolve(pkg.replace('.', '/')).resolve("R.java"));
            for (String extra : opt.getOrDefault("extra-r", "").split(",")) if (!extra.isBlank())
                write(gen.resolve(extra.replace('.', '/')).resolve("R.java"), appR.replaceFirst("package " + Pattern.quote(pkg) + ";", "package " + extra + ";").getBytes(StandardCharsets.UTF_8));
            // Written on every rebuild, even when empty, so names from an earlier run do not
            // linger.
            Files.write(target.resolve("aar/absent-symbols.txt"), absent);
            System.out.println("[android] R classes: " + pkg + " (aapt) + " + libs.size() + " library packages"
                    + (missing > 0 ? ", " + missing + " library symbols absent from the merged table (given id 0, see target/aar/absent-symbols.txt)" : ""));
            // The stamp is written last: if aapt or any step above throws, the old stamp stays and
            // the next run rebuilds.
            Files.writeString(stamp, inputs);
        }
        // Robolectric build-system API: read from the test class path as /com/android/tools/test_config.properties
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + Paths.get(opt.get("manifest")).toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + pkg + "\n");
        System.out.println("[android] done in " + (System.currentTimeMillis() - t0) + " ms");
    }

    // ---------------------------------------------------------------- the project's sources in the build
    /** copies the sources of --src into out, less the first-commit files still listed in --excluded (paths relative
     *  to --src, or folders ending in '/'); -Dsrc.all=true takes every file but the second copies ("!path"),
     *  --src-extra=a,b globs take some back;
     *  writes BuildConfig for --package with --flavor */
    static void selectSources(Path src, Path out) throws IOException {
        // Holds the excluded entries: with src-all only lines starting with '!' count, otherwise
        // every non-blank line not starting with '#'.
        List<String> excluded = new ArrayList<>();
        boolean all = Boolean.parseBoolean(opt.getOrDefault("src-all", "false"));
        for (String l : Files.readAllLines(Paths.get(opt.get("excluded"))))   // "!path": a second copy, always out
            if (!l.isBlank() && !l.startsWith("#") && (!all || l.startsWith("!"))) excluded.add(l.trim().replaceFirst("^!", ""));
        String pkg = opt.get("package");
        List<PathMatcher> extra = new ArrayList<>();
        // Each glob is matched against the file's path relative to src.
        for (String g : opt.getOrDefault("src-extra", "").split(",")) if (!g.isBlank()) extra.add(FileSystems.getDefault().getPathMatcher("glob:" + g.trim()));
        // only changed files are written again, so their times tell the compilers what changed
        Set<Path> keep = new HashSet<>();
        int n = 0;
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                Path rel = src.relativize(f);
                String r = rel.toString().replace('\\', '/');
                // An entry ending in '/' excludes every file below that folder by prefix, any
                // other entry only the file with exactly that path; so "ui/" leaves out
                // "ui/Main.kt" while "ui" leaves out nothing below it.
                boolean out1 = excluded.stream().anyMatch(e -> e.endsWith("/") ? r.startsWith(e) : r.equals(e));
                // An excluded file is still copied when one of the src-extra globs matches it.
                if (out1 && extra.stream().noneMatch(m -> m.matches(rel))) continue;
                Path to = out.resolve(rel);
                keep.add(to);
                // Files.mismatch returns -1 for identical content, so only new or changed files
                // are copied and the rest keep their times.
                if (!Files.exists(to) || Files.mismatch(f, to) != -1) {
                    Files.createDirectories(to.getParent());
                    Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                }
                n++;
            }
        }
        // The generated files are spared by the cleanup, so they are not deleted and written again
        // with a new time on each run.
        keep.add(out.resolve(pkg.replace('.', '/')).resolve("BuildConfig.java"));
        keep.add(out.resolve("androidx/databinding/DataBindingComponent.java"));
        keep.add(out.resolve("androidx/databinding/DataBinderMapperImpl.java"));
        // Anything in out that was not selected this time, such as a newly excluded file, is
        // deleted.
        if (Files.isDirectory(out))
            try (Stream<Path> s = Files.walk(out)) {
                for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) if (!keep.contains(f)) Files.delete(f);
            }
        // write leaves the file alone when the text is the same, so BuildConfig only gets a new
        // time when package or flavor change; DEBUG is always false.
        write(out.resolve(pkg.replace('.', '/')).resolve("BuildConfig.java"), ("package " + pkg + ";\n\n/** generated by tools/AndroidBuild.java */\npublic final class BuildConfig {\n"
                + "  public static final boolean DEBUG = false;\n  public static final String APPLICATION_ID = \"" + pkg + "\";\n"
                + "  public static final String FLAVOR = \"" + opt.get("flavor") + "\";\n}\n").getBytes(StandardCharsets.UTF_8));
        // what the data-binding compiler generates beside an app's own mapper
        if (Files.exists(out.resolve(pkg.replace('.', '/')).resolve("DataBinderMapperImpl.java"))) {
            write(out.resolve("androidx/databinding/DataBindingComponent.java"), "package androidx.databinding;\n\npublic interface DataBindingComponent {}\n".getBytes(StandardCharsets.UTF_8));
            write(out.resolve("androidx/databinding/DataBinderMapperImpl.java"), ("package androidx.databinding;\n\npublic class DataBinderMapperImpl extends MergedDataBinderMapper {\n"
                    + "  DataBinderMapperImpl() {\n    addMapper(new " + pkg + ".DataBinderMapperImpl());\n  }\n}\n").getBytes(StandardCharsets.UTF_8));
        }
        // The count is of entries read from the excluded list, not of files left out.
        System.out.println("[android] " + n + " source files in the build (" + excluded.size() + " entries of " + opt.get("excluded") + " left out)");
    }

    // ---------------------------------------------------------------- AAR classes
    /** unzips every *.aar of dir into dir/exploded/NAME (once per file version); returns the exploded dirs */
    static List<Path> listAars(Path dir) throws IOException {
        // A missing AAR folder gives an empty list, so the rest of the build runs with no
        // libraries.
        if (!Files.isDirectory(dir)) return List.of();
        List<Path> out = new ArrayList<>();
        List<Path> aars;
        // Sorted by file name; this order decides which AAR wins in the class merge and in the
        // library R selection.
        try (Stream<Path> s = Files.list(dir)) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path ex = dir.resolve("exploded").resolve(name);
            Path ok = ex.resolve(".unzipped");
            // The marker is written after the unzip, so a folder is redone when the marker is
            // missing (an unzip that broke off) or older than the AAR file. The old folder is
            // deleted first so entries gone from a new AAR do not remain.
            if (!Files.exists(ok) || Files.getLastModifiedTime(ok).compareTo(Files.getLastModifiedTime(aar)) < 0) {
                deleteTree(ex);
                try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
                    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                        Path f = ex.resolve(e.getName()).normalize();
                        // Entries whose normalized path leaves the target folder, such as one
                        // starting with "../", are skipped.
                        if (!f.startsWith(ex)) continue;
                        if (e.isDirectory()) Files.createDirectories(f); else write(f, zin.readAllBytes());
                    }
                }
                // write creates the folder if needed, so even an AAR without entries gets its
                // marker.
                write(ok, new byte[0]);
            }
            out.add(ex);
        }
        return out;
    }

    /**
     * Copies every entry of the AARs' jars into out: ordinary entries go in first-AAR-wins order,
     * clashing .kotlin_module files are renamed, and service files are concatenated. The stamp is
     * written at the end.
     */
    static void mergeClasses(List<Path> aars, Path out, Path stamp) throws IOException {
        String fp = fingerprint(aars);
        // The key here is only the exploded folder names, which carry the AAR file name and so its
        // version; an unchanged list skips the whole merge.
        if (Files.exists(stamp) && Files.readString(stamp).equals(fp)) return;
        int classes = 0;
        Set<String> seen = new HashSet<>(), dups = new TreeSet<>();
        Map<String, byte[]> services = new TreeMap<>();
        for (Path aar : aars) {
            List<Path> jars = new ArrayList<>();
            if (Files.exists(aar.resolve("classes.jar"))) jars.add(aar.resolve("classes.jar"));
            if (Files.isDirectory(aar.resolve("libs")))
                try (Stream<Path> s = Files.list(aar.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
            for (Path jar : jars) {
                try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
                    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                        if (e.isDirectory()) continue;
                        String name = e.getName();
                        byte[] data = zin.readAllBytes();
                        if (name.startsWith("META-INF/")) {
                            if (name.endsWith(".kotlin_module")) {
                                // kotlinc reads every META-INF/*.kotlin_module of a class-path root: rename on clash
                                Path p = out.resolve(name);
                                // An identical module file is written only once; a different one
                                // with the same name is stored under a name with the AAR folder
                                // appended, so META-INF/x.kotlin_module from folder a-1.0 becomes
                                // META-INF/x__a-1.0.kotlin_module.
                                if (Files.exists(p) && !Arrays.equals(Files.readAllBytes(p), data))
                                    p = out.resolve(name.replace(".kotlin_module", "__" + aar.getFileName() + ".kotlin_module"));
                                write(p, data);
                            } else if (name.startsWith("META-INF/services/")) {
                                // Service files with the same name from several jars are joined in
                                // AAR order and written after the loop, so no provider line is
                                // lost to first-wins.
                                services.merge(name, data, (a, b) -> concat(a, b));
                            }
                            continue;   // MANIFEST.MF, *.version, proguard rules: not needed on the JVM
                        }
                        // seen spans all jars of this call, so of a class present in two AARs only
                        // the first copy in sorted order is written and the rest are counted.
                        if (!seen.add(name)) { dups.add(name); continue; }   // first AAR wins
                        write(out.resolve(name), data);
                        classes++;
                    }
                }
            }
        }
        for (Map.Entry<String, byte[]> s : services.entrySet()) write(out.resolve(s.getKey()), s.getValue());
        Files.createDirectories(stamp.getParent());
        // The stamp comes after all output, so a failure part way leaves the merge to be redone.
        Files.writeString(stamp, fp);
        System.out.println("[android] " + classes + " classes from " + aars.size() + " AARs -> " + out
                + (dups.isEmpty() ? "" : " (" + dups.size() + " duplicate entries skipped, e.g. " + dups.iterator().next() + ")"));
    }
    /**
     * Joins two service files as UTF-8 text with a newline between them, e.g. "a.B" and "c.D\n"
     * give "a.B\nc.D\n".
     */
    static byte[] concat(byte[] a, byte[] b) {
        String s = new String(a, StandardCharsets.UTF_8);
        if (!s.endsWith("\n")) s += "\n";
        return (s + new String(b, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- resource filtering for aapt v1 / API 29
    static void loadFrameworkResources() throws Exception {
        // Runs aapt's resource dump of the framework package, with stderr merged into the same
        // stream.
        Process p = new ProcessBuilder(opt.get("aapt"), "dump", "resources", opt.get("framework")).redirectErrorStream(true).start();
        // Captures type and name from lines holding "spec resource 0x… android:type/name:", giving
        // entries like "color/white"; the name stops at the first colon.
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z-]+)/(\\S+?):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String l; (l = r.readLine()) != null; ) {
                Matcher m = spec.matcher(l);
                if (m.find()) frameworkRes.add(m.group(1) + "/" + m.group(2));
            }
        }
        // Waits only after the output was read to its end, so a full pipe cannot block aapt.
        p.waitFor();
        // A small set means the dump failed or printed something else; stopping here keeps the
        // filter from dropping nearly every android: reference.
        if (frameworkRes.size() < 1000) throw new IllegalStateException("could not read framework resources from " + opt.get("framework"));
    }

    /**
     * Takes the attribute name without its "android:" prefix.
     */
    static boolean knownAttr(String name) { return frameworkRes.contains("attr/" + name); }
    // "@android:color/x", "?android:attr/x", "?android:x", "@*android:..." -> true if the framework has it
    static final Pattern FW_REF = Pattern.compile("[@?]\\*?android:(?:([a-z-]+)/)?([A-Za-z0-9_.]+)");
    /**
     * Returns true when value is null or holds no android: text; otherwise every framework
     * reference in it must be known, and one unknown reference fails the whole value.
     */
    static boolean refsOk(String value) {
        if (value == null || value.indexOf("android:") < 0) return true;
        Matcher m = FW_REF.matcher(value);
        while (m.find()) {
            String type = m.group(1) == null ? "attr" : m.group(1);
            // Dotted names are looked up both as written and with dots turned into underscores, so
            // "@android:style/Theme.Material" passes if either "style/Theme.Material" or
            // "style/Theme_Material" was in the dump.
            if (type.equals("style") || type.equals("id")) { // styles/ids: names contain dots; aapt resolves them too
                if (!frameworkRes.contains(type + "/" + m.group(2).replace('.', '_')) && !frameworkRes.contains(type + "/" + m.group(2))) return false;
            } else if (!frameworkRes.contains(type + "/" + m.group(2))) return false;
        }
        return true;
    }

    /**
     * Names (file name without .xml) of every navigation file moved to xml: the app's first, then
     * those of the AARs in order; main reads them for the aliases and the app navigation class.
     */
    static Set<String> navMoved = new TreeSet<>();
    /**
     * Report lines in filter order, written out by main; filterResTree takes lines out again when
     * it drops a whole folder.
     */
    static List<String> report = new ArrayList<>();
    /**
     * Reads the API level from a qualifier at the end of a folder name: "values-night-v31" gives
     * 31, while "values" does not match and counts as 0.
     */
    static final Pattern API_QUALIFIER = Pattern.compile("-v(\\d+)$");

    static final int FRAMEWORK_API = 29;   // Debian's framework-res.apk is Android 10

    /**
     * Copies each resource folder of src to dst, passing its XML files through filterXml. Folders
     * are handled one at a time so that an API-qualified folder can be dropped as a unit.
     */
    static void filterResTree(Path src, Path dst) throws Exception {
        // Report prefix: the name of the folder that holds res, which for an AAR is its exploded
        // folder name.
        String lib = src.getParent() == null ? "" : src.getParent().getFileName() + "/";
        List<Path> dirs;
        try (Stream<Path> s = Files.list(src)) { dirs = s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }
        for (Path d : dirs) {
            String dir = d.getFileName().toString();
            String outDir = dir;
            boolean navDir = dir.equals("navigation") || dir.startsWith("navigation-");
            // "navigation-land" becomes "xml-land", keeping the qualifiers.
            if (navDir) outDir = "xml" + dir.substring("navigation".length());   // aapt v1: no res/navigation
            Matcher q = API_QUALIFIER.matcher(dir);
            int api = q.find() ? Integer.parseInt(q.group(1)) : 0;
            // A folder's output is held in memory so the folder can still be dropped whole before
            // anything of it is written.
            Map<Path, byte[]> outFiles = new LinkedHashMap<>();
            boolean anyDrop = false;
            // Marks taken before the folder's files, so a whole-folder drop can undo its per-item
            // report lines and counts.
            int reportMark = report.size(), droppedMark = dropped;
            List<Path> files;
            try (Stream<Path> s = Files.walk(d)) { files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
            for (Path f : files) {
                Path out = dst.resolve(outDir).resolve(d.relativize(f).toString());
                byte[] data = null;
                if (f.toString().endsWith(".xml")) {
                    // Read by drop and filterFileXml for report lines; fileDropped tells this loop
                    // whether the file lost anything.
                    currentFile = lib + "res/" + dir + "/" + d.relativize(f);
                    fileDropped = false;
                    // Files in values* folders go through the values filter, all others through
                    // the attribute filter.
                    data = filterXml(f, dir.startsWith("values"));
                    anyDrop |= fileDropped;
                }
                // A null from filterXml means unchanged, and non-XML files are never parsed, so
                // both are copied byte for byte.
                outFiles.put(out, data != null ? data : Files.readAllBytes(f));
                if (navDir) navMoved.add(f.getFileName().toString().replaceAll("\\.xml$", ""));
            }
            // Folders without an API qualifier, or with one up to 29, keep their filtered files; a
            // folder such as values-v31 that lost anything is left out completely.
            if (anyDrop && api > FRAMEWORK_API) {
                // a newer-API variant directory (values-v31, color-v31, ...) that needs resources aapt v1 cannot
                // see: drop it as a whole, the default-config resources remain (dropping single entries breaks
                // references between the entries of the same directory)
                report.subList(reportMark, report.size()).clear();
                // The folder's single drops are replaced by one count.
                dropped = droppedMark + 1;
                report.add(lib + "res/" + dir + ": whole directory dropped (API " + api + " > " + FRAMEWORK_API + ", uses newer framework resources)");
                continue;
            }
            for (Map.Entry<Path, byte[]> e : outFiles.entrySet()) write(e.getKey(), e.getValue());
        }
    }
    /**
     * currentFile and fileDropped are per-file state set by filterResTree and read or set by the
     * filter methods, so the filters report correctly only when called through it.
     */
    static String currentFile; static int fileApi; static boolean fileDropped;

    // aapt2 <macro name="m">value</macro> + "@macro/m" references (material 1.12 ships them in its AAR);
    // aapt v1 knows neither, so references are expanded textually and the <macro> elements dropped.
    static Map<String, String> macros = new HashMap<>();
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    /**
     * Fills the macro table from every <macro> element directly under the root of a values file,
     * walking the res folders in the order given.
     */
    static void collectMacros(List<Path> resDirs) throws Exception {
        for (Path res : resDirs) {
            try (Stream<Path> s = Files.walk(res)) {
                for (Path f : (Iterable<Path>) s::iterator) {
                    // Only values* folders can define macros, and files without the text "<macro"
                    // are never parsed.
                    if (!f.toString().endsWith(".xml") || !f.getParent().getFileName().toString().startsWith("values")) continue;
                    if (!Files.readString(f).contains("<macro")) continue;
                    Document d = dbf.newDocumentBuilder().parse(f.toFile());
                    for (Element e : children(d.getDocumentElement()))
                        if (e.getTagName().equals("macro")) macros.putIfAbsent(e.getAttribute("name"), e.getTextContent().trim());
                }
            }
        }
    }
    static String expandMacros(String text, int depth) {
        if (depth > 10 || !text.contains("@macro/")) return text;
        Matcher m = MACRO_REF.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String v = macros.get(m.group(1));
            // quoteReplacement keeps '$' and '\' in a value from being read as group references.
            m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? m.group() : expandMacros(v, depth + 1)));
        }
        return m.appendTail(sb).toString();
    }

    /**
     * Namespace awareness lets filterFileXml see the namespace URI and local name of each
     * attribute; without it both are null and no unknown android attribute would be removed by
     * name.
     */
    static DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    static { dbf.setNamespaceAware(true); }

    /** returns null if the file needs no change */
    static byte[] filterXml(Path f, boolean values) throws Exception {
        // Works on the text first and parses only when an element or attribute may need to go.
        String text = Files.readString(f);
        // nav marks a needed text rewrite: navigation or macro references, or, outside values
        // files, a quoted "@id/" reference.
        boolean nav = text.contains("@navigation/") || text.contains("@macro/") || (!values && text.contains("\"@id/"));
        // aapt v1 wants "@+id/x" on the first use of x in a file (aapt2 accepts forward "@id/x" references)
        if (nav) text = expandMacros(text.replace("@navigation/", "@xml/"), 0).replace("\"@id/", values ? "\"@id/" : "\"@+id/");
        // Without any android: text, and in values files without <id or a "%" dimen, nothing else
        // can change, so the rewritten text or null is returned without parsing.
        if (!text.contains("android:") && !(values && (text.contains("<id ") || text.contains("%</dimen>")))) return nav ? text.getBytes(StandardCharsets.UTF_8) : null;
        // The rewritten text is parsed, so macro and navigation changes carry into the serialized
        // result.
        Document doc = dbf.newDocumentBuilder().parse(new org.xml.sax.InputSource(new StringReader(text)));
        boolean changed = values ? filterValues(doc.getDocumentElement(), f) : filterFileXml(doc.getDocumentElement(), f);
        if (!changed) return nav ? text.getBytes(StandardCharsets.UTF_8) : null;
        // The DOM is serialized again only when a filter changed it.
        Transformer t = TransformerFactory.newInstance().newTransformer();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        t.transform(new DOMSource(doc), new StreamResult(bos));
        return bos.toByteArray();
    }

    /**
     * Removes a node from its parent and records it in the counter, the name set and the report;
     * the file flag lets filterResTree see the drop.
     */
    static void drop(Node n, String what) {
        n.getParentNode().removeChild(n);
        dropped++; droppedNames.add(what); fileDropped = true;
        report.add(currentFile + ": dropped " + what);
    }

    /**
     * Walks the top-level resources of a values file; children returns a copy, so replacing or
     * removing elements inside the loop skips no sibling.
     */
    static boolean filterValues(Element root, Path f) {
        boolean changed = false;
        for (Element res : children(root)) {
            String tag = res.getTagName();
            // Matches percentages such as "50%" or "-10%p".
            if (tag.equals("dimen") && res.getTextContent().trim().matches("-?[0-9.]+%p?")) {
                report.add(currentFile + ": <dimen name=\"" + res.getAttribute("name") + "\">" + res.getTextContent().trim() + " -> <item type=\"dimen\" format=\"fraction\">");
                // aapt2 accepts fractions in <dimen>; aapt v1 only as <item type="dimen" format="fraction">
                Element item = root.getOwnerDocument().createElement("item");
                item.setAttribute("name", res.getAttribute("name"));
                item.setAttribute("type", "dimen");
                item.setAttribute("format", "fraction");
                item.setTextContent(res.getTextContent().trim());
                root.replaceChild(item, res);
                changed = true;
            } else if (tag.equals("id")) {                       // aapt2 shorthand, aapt v1 wants <item type="id">
                report.add(currentFile + ": <id name=\"" + res.getAttribute("name") + "\"/> -> <item type=\"id\"/>");
                Element item = root.getOwnerDocument().createElement("item");
                item.setAttribute("name", res.getAttribute("name"));
                item.setAttribute("type", "id");
                root.replaceChild(item, res);
                changed = true;
            } else if (tag.equals("declare-styleable")) {
                for (Element a : children(res)) {
                    String n = a.getAttribute("name");
                    // substring(8) strips "android:"; an attribute the framework lacks is removed
                    // from the styleable.
                    if (n.startsWith("android:") && !knownAttr(n.substring(8))) { drop(a, n); changed = true; }
                    else if (n.startsWith("android:") && a.hasAttribute("format")) {
                        report.add(currentFile + ": styleable " + res.getAttribute("name") + ": format removed from <attr name=\"" + n + "\">");
                        a.removeAttribute("format"); changed = true;   // aapt v1: "has already been defined"
                    }
                }
            } else if (tag.equals("style")) {
                // A style whose parent is an unknown framework style is dropped whole, items
                // included.
                if (!refsOk(res.getAttribute("parent"))) { drop(res, "style " + res.getAttribute("name")); changed = true; continue; }
                for (Element item : children(res)) {
                    String n = item.getAttribute("name");
                    // Items go one by one when their android: name is unknown or their value
                    // refers to an unknown framework resource.
                    if ((n.startsWith("android:") && !knownAttr(n.substring(8))) || !refsOk(item.getTextContent())) {
                        drop(item, n); changed = true;
                    }
                }
            } else if (tag.equals("attr") && res.getAttribute("name").startsWith("android:")) {
                if (!knownAttr(res.getAttribute("name").substring(8))) { drop(res, res.getAttribute("name")); changed = true; }
            } else if (tag.equals("public") || tag.equals("macro") || tag.equals("overlayable") || tag.equals("staging-public-group")) {
                drop(res, "<" + tag + ">"); changed = true;   // aapt v1 does not know these
            } else {
                // Any other resource, including attr declarations without the android: prefix, is
                // dropped when its text refers to an unknown framework resource.
                if (!refsOk(res.getTextContent())) { drop(res, tag + " " + res.getAttribute("name")); changed = true; }
            }
        }
        return changed;
    }

    /**
     * Removes an attribute when it is in the android namespace but unknown to the framework, or
     * when its value refers to an unknown framework resource, then recurses into the child
     * elements.
     */
    static boolean filterFileXml(Element e, Path f) {
        boolean changed = false;
        NamedNodeMap attrs = e.getAttributes();
        // Goes backwards because the attribute map is live and a removal shifts the later indexes.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            boolean bad = (ANDROID_NS.equals(a.getNamespaceURI()) && !knownAttr(a.getLocalName())) || !refsOk(a.getValue());
            if (bad) {
                e.removeAttributeNode(a); dropped++; fileDropped = true; changed = true;
                report.add(currentFile + ": dropped attribute " + a.getName() + "=\"" + a.getValue() + "\"");
            }
        }
        for (Element c : children(e)) changed |= filterFileXml(c, f);
        return changed;
    }

    /**
     * Only element children, in document order, copied into a new list that later DOM changes
     * leave alone.
     */
    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    // ---------------------------------------------------------------- R classes
    /** "type/name" -> id ; styleable arrays are skipped (rebuilt per library) */
    static Map<String, Long> readSymbols(Path rtxt) throws IOException {
        Map<String, Long> m = new HashMap<>();
        for (String l : Files.readAllLines(rtxt)) {
            // Splits "int color white 0x7f050001" into four fields, giving key "color/white";
            // "int[]" lines fail the "int" test, index lines are skipped, and Long.decode reads
            // the 0x hex.
            String[] p = l.trim().split("\\s+", 4);
            if (p.length == 4 && p[0].equals("int") && !p[1].equals("styleable")) m.put(p[1] + "/" + p[2], Long.decode(p[3]));
        }
        return m;
    }

    /**
     * Gathers the absent names of all libraries over one run; main writes it out.
     */
    static List<String> absent = new ArrayList<>();
    /**
     * Writes one library R holding only the symbols of that library's R.txt, each id looked up in
     * the merged table by type and name; returns how many could not be found.
     */
    static int writeLibraryR(String pkg, Path rtxt, Map<String, Long> table, Path gen) throws IOException {
        Map<String, List<String>> byType = new TreeMap<>();
        Map<String, long[]> arrays = new LinkedHashMap<>();           // styleable -> library-local attr ids
        Map<String, Integer> indexes = new LinkedHashMap<>();          // styleable_attr -> index in library array
        int missing = 0;
        for (String l : Files.readAllLines(rtxt)) {
            l = l.trim();
            if (l.isEmpty()) continue;
            // The line reads "int[] styleable Name { 0x…, 0x… }": 16 is the length of "int[]
            // styleable ", and the ids are read between the braces, an empty pair giving an empty
            // array.
            if (l.startsWith("int[] styleable ")) {
                String rest = l.substring(16);
                String name = rest.substring(0, rest.indexOf(' '));
                String body = rest.substring(rest.indexOf('{') + 1, rest.lastIndexOf('}')).trim();
                long[] ids = body.isEmpty() ? new long[0] : Arrays.stream(body.split(",")).map(String::trim).mapToLong(Long::decode).toArray();
                arrays.put(name, ids);
                continue;
            }
            String[] p = l.split("\\s+", 4);
            if (p.length < 4) continue;
            // Index lines keep their library-local position and are used only to name the array
            // slots.
            if (p[1].equals("styleable")) { indexes.put(p[2], Integer.decode(p[3])); continue; }
            Long id = table.get(p[1] + "/" + p[2]);
            // A symbol missing from the merged table still gets a field, with id 0, so code that
            // names it compiles.
            if (id == null) { missing++; id = 0L; absent.add(pkg + ".R." + p[1] + "." + p[2]); }
            byType.computeIfAbsent(p[1], k -> new ArrayList<>()).add("    public static int " + p[2] + " = 0x" + Long.toHexString(id) + ";");
        }
        // styleables: map each library-local attr id to its name (from the index fields), then to the final id
        List<String> st = new ArrayList<>();
        for (Map.Entry<String, long[]> e : arrays.entrySet()) {
            String sname = e.getKey();
            long[] local = e.getValue();
            String[] attrNames = new String[local.length];
            // Each slot is named by the first index entry "Name_attr" whose value is that slot and
            // in range; an entry whose full name is itself an array name is not used.
            for (Map.Entry<String, Integer> ix : indexes.entrySet())
                if (ix.getKey().startsWith(sname + "_") && ix.getValue() < local.length && attrNames[ix.getValue()] == null
                        && !arrays.containsKey(ix.getKey()))
                    attrNames[ix.getValue()] = ix.getKey().substring(sname.length() + 1);
            // Slots are resolved one by one: framework ids are kept, and every other slot is found
            // by attribute name in the merged table; an unnamed or unknown slot becomes 0 and is
            // listed as absent.
            long[] fin = new long[local.length];
            for (int i = 0; i < local.length; i++) {
                if ((local[i] >>> 24) == 0x01) fin[i] = local[i];              // framework attr: public, stable id
                else {
                    Long id = attrNames[i] == null ? null : table.get("attr/" + attrNames[i]);
                    if (id == null) { missing++; id = 0L; absent.add(pkg + ".R.styleable." + sname + " attr " + attrNames[i]); }
                    fin[i] = id;
                }
            }
            // Example: final ids {0x7f030005, 0x7f030002} give order {1, 0}, so the array is
            // written as {0x7f030002, 0x7f030005} and the attribute of slot 1 gets index 0.
            Integer[] order = new Integer[local.length];
            for (int i = 0; i < order.length; i++) order[i] = i;
            Arrays.sort(order, Comparator.comparingLong(i -> fin[i]));   // obtainStyledAttributes needs ascending ids
            StringBuilder arr = new StringBuilder("    public static final int[] " + sname + " = {");
            for (int i = 0; i < order.length; i++) arr.append(i == 0 ? " " : ", ").append("0x").append(Long.toHexString(fin[order[i]]));
            st.add(arr.append(" };").toString());
            // Index constants follow the sorted order, so each gives its attribute's position in
            // the written array; unnamed slots get no constant.
            for (int i = 0; i < order.length; i++)
                if (attrNames[order[i]] != null) st.add("    public static int " + sname + "_" + attrNames[order[i]] + " = " + i + ";");
        }
        // No styleable class is written when the library declares no arrays.
        if (!st.isEmpty()) byType.put("styleable", st);
        StringBuilder sb = new StringBuilder("/* generated by tools/AndroidBuild.java from the library's R.txt; ids match resources.ap_ */\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
        // One nested class per type, in type-name order because byType is a TreeMap.
        for (Map.Entry<String, List<String>> e : byType.entrySet()) {
            sb.append("  public static final class ").append(e.getKey()).append(" {\n    private ").append(e.getKey()).append("() {}\n");
            for (String f : e.getValue()) sb.append("  ").append(f).append('\n');
            sb.append("  }\n");
        }
        sb.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.toString());
        return missing;
    }

    // ---------------------------------------------------------------- utilities
    static String manifestPackage(Path manifest) throws IOException {
        // Reads the package attribute by pattern from the raw text rather than by parsing; a
        // missing file or attribute gives null, which keeps that library out of the R generation.
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /**
     * The command is saved to target/aar/aapt-command.txt on success as well as failure; a
     * non-zero exit code stops the run with an exception, before main writes its stamp.
     */
    static void run(List<String> cmd) throws Exception {
        // aapt's output goes straight to this process's console.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) {
            Files.writeString(Paths.get(opt.get("target"), "aar", "aapt-command.txt"), String.join(" \\\n  ", cmd));
            throw new IllegalStateException("aapt failed (" + rc + "); command in target/aar/aapt-command.txt");
        }
        Files.writeString(Paths.get(opt.get("target"), "aar", "aapt-command.txt"), String.join(" \\\n  ", cmd));
    }

    /**
     * Builds a text key from the file name of each AAR path. Then each further path adds either
     * every regular file below it, with relative path, time in ms and size in sorted order, or a
     * single file's path and time. A path that does not exist adds nothing.
     */
    static String fingerprint(List<Path> aars, Path... more) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Path a : aars) sb.append(a.getFileName()).append('\n');
        for (Path p : more) {
            if (Files.isDirectory(p)) {
                try (Stream<Path> s = Files.walk(p)) {
                    for (Path f : (Iterable<Path>) s.sorted()::iterator)
                        if (Files.isRegularFile(f)) sb.append(p.relativize(f)).append(' ').append(Files.getLastModifiedTime(f).toMillis()).append(' ').append(Files.size(f)).append('\n');
                }
            } else if (Files.exists(p)) sb.append(p).append(' ').append(Files.getLastModifiedTime(p).toMillis()).append('\n');
        }
        return sb.toString();
    }

    /**
     * True when the tree holds no regular file at any depth.
     */
    static boolean isEmptyTree(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.noneMatch(Files::isRegularFile); }
    }

    /**
     * Skipping identical content means tools that look at file times see no change; otherwise
     * parent folders are created before the write.
     */
    static void write(Path p, byte[] data) throws IOException {
        if (Files.exists(p) && Arrays.equals(Files.readAllBytes(p), data)) return;   // unchanged: keep its time
        Files.createDirectories(p.getParent());
        Files.write(p, data);
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Reverse path order puts a folder's content before the folder itself, so each folder is
        // empty when it is deleted.
        try (Stream<Path> s = Files.walk(p)) { for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f); }
    }
}
