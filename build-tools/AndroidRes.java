/*
 * Prepares Android resources and classes for a plain Maven build. main turns each key=value
 * argument into the shared arg map, then asks aapt about the framework jar so that publicAttrs and
 * frameworkApi are set before any AAR is sanitized. It then unpacks each listed AAR under
 * build/aar/unpacked, copies its jars into the classes directories, gathers the res and asset
 * folders and packages of the main AARs, and passes them to one aapt package run. Stamp files
 * under the unpack and classes directories let a rerun skip finished work.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step that stands in for the Android Gradle plugin (run by exec-maven-plugin as
 * `java AndroidRes.java key=value ...`): unpacks the AARs that Maven resolved, puts their classes
 * on the class paths, rewrites the few resource forms that Debian's aapt 1 cannot read, renames the
 * android.support types that pre-AndroidX jars name, runs aapt (R.java plus a resource APK) and
 * writes the test_config.properties that Robolectric reads.
 */
public class AndroidRes {
  /**
   * Keyed by the text before the first '='; a repeated key keeps its last value.
   */
  static Map<String, String> arg = new HashMap<>();
  static Path base, build, unpacked;
  static Set<String> publicAttrs = new HashSet<>();
  /**
   * Kept at 29 when the badging output has no sdkVersion.
   */
  static int frameworkApi = 29;

  public static void main(String[] args) throws Exception {
    for (String a : args) {
      // Every argument must contain '='; without one, i is -1 and substring throws.
      int i = a.indexOf('=');
      arg.put(a.substring(0, i), a.substring(i + 1));
    }
    base = Paths.get(arg.get("basedir"));
    build = Paths.get(arg.get("buildDir"));
    unpacked = build.resolve("aar/unpacked");
    boolean sanitize = Boolean.parseBoolean(arg.getOrDefault("sanitize", "true"));
    readFramework();

    List<Path> mainAars = list("aar/main.txt"), testAars = list("aar/test.txt");
    List<Path> resDirs = new ArrayList<>(), assetDirs = new ArrayList<>();
    Set<String> packages = new TreeSet<>();
    // Only main AARs add res folders, assets and packages; test AARs pass null, so unpackAar stops
    // after copying classes.
    for (Path aar : mainAars) unpackAar(aar, build.resolve("classes"), sanitize, resDirs, assetDirs, packages);
    for (Path aar : testAars) unpackAar(aar, build.resolve("test-classes"), sanitize, null, null, null);
    for (Path jar : list("aar/main-jars.txt")) jetify(jar, build.resolve("classes"));
    runAapt(resDirs, assetDirs, packages);
    writeTestConfig();
  }

  /**
   * The file holds paths joined by the platform path separator; a missing or blank file gives an
   * empty list.
   */
  static List<Path> list(String name) throws IOException {
    Path p = build.resolve(name);
    if (!Files.exists(p)) return List.of();
    String s = Files.readString(p).trim();
    if (s.isEmpty()) return List.of();
    return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
  }

  /**
   * Builds a directory name from a Maven-style path, e.g.
   * .../repository/org/acme/lib/1.2/lib-1.2.aar gives org.acme_lib-1.2. With no "repository"
   * component the group is "local". The path needs at least three components.
   */
  static String key(Path artifact) {
    List<String> parts = new ArrayList<>();
    artifact.forEach(x -> parts.add(x.toString()));
    int r = parts.lastIndexOf("repository");
    String version = parts.get(parts.size() - 2), name = parts.get(parts.size() - 3);
    String group = r >= 0 ? String.join(".", parts.subList(r + 1, parts.size() - 3)) : "local";
    return group + "_" + name + "-" + version;
  }

  static void readFramework() throws Exception {
    String fw = arg.get("framework");
    // Attribute names whose spec line carries exactly this flags value go into publicAttrs, which
    // later decides which android: attributes survive sanitizing.
    for (String line : exec(List.of(arg.get("aapt"), "dump", "resources", fw)).split("\n")) {
      Matcher m = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+): flags=0x40000000").matcher(line);
      if (m.find()) publicAttrs.add(m.group(1));
    }
    Matcher m = Pattern.compile("sdkVersion:'(\\d+)'").matcher(exec(List.of(arg.get("aapt"), "dump", "badging", fw)));
    if (m.find()) frameworkApi = Integer.parseInt(m.group(1));
  }

  static String exec(List<String> cmd) throws Exception {
    // stderr is merged so a failure message carries all output. Reading to the end before waitFor
    // keeps the child from blocking on a full pipe.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + "\n" + out);
    return out;
  }

  /** Unzips an AAR once (a stamp file marks it done), then copies its classes to classesDir. */
  static void unpackAar(Path aar, Path classesDir, boolean sanitize, List<Path> resDirs, List<Path> assetDirs,
      Set<String> packages) throws Exception {
    Path dir = unpacked.resolve(key(aar));
    Path stamp = dir.resolve(".unpacked");
    if (!Files.exists(stamp)) {
      // The stamp is written last, so a run cut short leaves no stamp; the next run wipes the
      // partial tree and unzips again.
      deleteTree(dir);
      unzip(aar, dir, n -> true);
      // Sanitizing runs only on the first unpack, so a later sanitize=false does not restore files
      // that were already rewritten.
      if (sanitize && Files.isDirectory(dir.resolve("res"))) sanitizeRes(dir.resolve("res"));
      Files.writeString(stamp, aar.toString());
    }
    // The stamp lives inside classesDir, so a cleaned classes directory makes the jars be copied
    // again.
    Path classStamp = classesDir.resolve("META-INF/aar/" + key(aar));
    if (!Files.exists(classStamp)) {
      List<Path> jars = new ArrayList<>();
      if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
      if (Files.isDirectory(dir.resolve("libs")))
        try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
          s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
        }
      for (Path jar : jars) {
        // Both paths leave out META-INF entries, so jar manifests and signatures do not land in
        // the classes directory.
        if (needsJetifier(jar)) jetify(jar, classesDir);
        else unzip(jar, classesDir, n -> !n.startsWith("META-INF/"));
      }
      Files.createDirectories(classStamp.getParent());
      Files.writeString(classStamp, aar.toString());
    }
    if (resDirs == null) return;
    Path res = dir.resolve("res");
    if (Files.isDirectory(res) && !isEmpty(res)) resDirs.add(res);
    Path assets = dir.resolve("assets");
    if (Files.isDirectory(assets) && !isEmpty(assets)) assetDirs.add(assets);
    // Each AAR must contain an AndroidManifest.xml, or readString throws. The package is added
    // only when the AAR has resources, and it is passed to aapt through --extra-packages.
    Matcher m = Pattern.compile("package=\"([\\w.]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
    if (m.find() && Files.isDirectory(res) && !isEmpty(res)) packages.add(m.group(1));
  }

  static boolean isEmpty(Path dir) throws IOException {
    try (Stream<Path> s = Files.list(dir)) {
      return s.findAny().isEmpty();
    }
  }

  static void unzip(Path zip, Path to, java.util.function.Predicate<String> keep) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory() || !keep.test(e.getName())) continue;
        Path out = to.resolve(e.getName()).normalize();
        // Entries whose normalized path lies outside the target directory, such as ../x, are
        // skipped.
        if (!out.startsWith(to)) continue;
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      // Reverse order puts children before their parents, so each directory is empty when it is
      // deleted.
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }

  // ---- pre-AndroidX jars: android.support names become their AndroidX names --------------------

  static final String[][] SUPPORT_TO_ANDROIDX = {
    {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
    {"android/support/v4/app/FragmentActivity", "androidx/fragment/app/FragmentActivity"},
    {"android/support/v4/app/FragmentManager", "androidx/fragment/app/FragmentManager"},
    {"android/support/v4/app/FragmentTransaction", "androidx/fragment/app/FragmentTransaction"},
    {"android/support/v4/content/AsyncTaskLoader", "androidx/loader/content/AsyncTaskLoader"},
    {"android/support/v4/content/Loader", "androidx/loader/content/Loader"},
  };

  /**
   * Class bytes are read as ISO-8859-1, which maps each byte to one char, so a substring search
   * finds names in the constant pool. A class that mentions androidx/ returns false at once. A jar
   * with no class files gives false.
   */
  static boolean needsJetifier(Path jar) throws IOException {
    boolean support = false;
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (!e.getName().endsWith(".class")) continue;
        String s = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        if (s.contains("androidx/")) return false;
        support |= s.contains("android/support/");
      }
    }
    return support;
  }

  /** Copies a jar's classes to classesDir; a pre-AndroidX jar is remapped on the way (ASM). */
  static void jetify(Path jar, Path classesDir) throws Exception {
    // A jar that needs no remapping is not copied here at all.
    if (!needsJetifier(jar)) return;
    // The file name is part of the stamp because jars in the same libs folder share one key.
    Path stamp = classesDir.resolve("META-INF/jetified/" + key(jar) + "_" + jar.getFileName());
    if (Files.exists(stamp)) return;
    Map<String, String> names = new HashMap<>();
    for (String[] m : SUPPORT_TO_ANDROIDX) {
      names.put(m[0], m[1]);
      names.put(m[0] + "$", m[1] + "$");
    }
    org.objectweb.asm.commons.Remapper remapper = new org.objectweb.asm.commons.Remapper() {
      @Override public String map(String name) {
        String mapped = names.get(name);
        if (mapped != null) return mapped;
        int d = name.indexOf('$');
        // An inner class keeps its suffix, e.g. android/support/v4/app/Fragment$SavedState becomes
        // androidx/fragment/app/Fragment$SavedState.
        if (d > 0 && names.containsKey(name.substring(0, d))) return names.get(name.substring(0, d)) + name.substring(d);
        return name;
      }
    };
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
        byte[] bytes = in.readAllBytes();
        if (e.getName().endsWith(".class")) {
          org.objectweb.asm.ClassReader reader = new org.objectweb.asm.ClassReader(bytes);
          // With flags 0, frames and max sizes are not recomputed; the remapper only renames
          // types, so the method code keeps the same shape.
          org.objectweb.asm.ClassWriter writer = new org.objectweb.asm.ClassWriter(0);
          reader.accept(new org.objectweb.asm.commons.ClassRemapper(writer, remapper), 0);
          bytes = writer.toByteArray();
        }
        Path out = classesDir.resolve(e.getName());
        Files.createDirectories(out.getParent());
        Files.write(out, bytes);
      }
    }
    Files.createDirectories(stamp.getParent());
    Files.writeString(stamp, jar.toString());
  }

  // ---- aapt 1 cannot read some newer resource forms: rewrite them in the unpacked AAR -----------

  static final Pattern QUALIFIED_API = Pattern.compile("-v(\\d+)$");

  static void sanitizeRes(Path res) throws Exception {
    List<Path> dirs;
    try (Stream<Path> s = Files.list(res)) {
      dirs = s.filter(Files::isDirectory).collect(Collectors.toList());
    }
    // Reverse order puts a name before any shorter name that is its prefix, e.g. foo_bar before
    // foo, so "@macro/foo" never rewrites part of "@macro/foo_bar".
    Map<String, String> macros = new TreeMap<>(Comparator.<String>reverseOrder());
    for (Path d : dirs) {
      Matcher m = QUALIFIED_API.matcher(d.getFileName().toString());
      // Drops folders whose trailing -vN exceeds the framework API; with frameworkApi 29,
      // values-v31 and values-night-v31 go, values-v28 stays. Deleting first keeps their files out
      // of the walk below.
      if (m.find() && Integer.parseInt(m.group(1)) > frameworkApi) deleteTree(d);
    }
    List<Path> files;
    try (Stream<Path> s = Files.walk(res)) {
      files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
    }
    // Macros are collected from every file before any rewrite, because one file may use a macro
    // that another defines; a name defined twice keeps the value read last.
    Pattern macro = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");
    for (Path f : files) {
      Matcher m = macro.matcher(Files.readString(f));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    for (Path f : files) {
      String s = Files.readString(f), o = s;
      boolean values = f.getParent().getFileName().toString().startsWith("values");
      s = s.replaceAll("<macro\\s+name=\"[^\"]+\"\\s*>[^<]*</macro>", "");
      for (Map.Entry<String, String> e : macros.entrySet()) s = s.replace("@macro/" + e.getKey(), e.getValue());
      if (values) {
        // Rewrites both id forms into items, and a percent dimen, e.g. <dimen
        // name="a">50%</dimen>, into an item with format="fraction".
        s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>(-?[\\d.]+%)</dimen>",
            "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        s = rewriteAndroidAttrs(s);
      } else {
        // In non-values files @id/ becomes @+id/, so aapt declares the id even when no values file
        // does.
        s = s.replace("\"@id/", "\"@+id/");
        s = dropUnknownAndroidAttributes(s);
      }
      // A file is written only when something changed.
      if (!s.equals(o)) Files.writeString(f, s);
    }
  }

  static final String LOCAL_ATTR_FORMAT = "reference|string|color|dimension|boolean|integer|float|fraction";

  static String rewriteAndroidAttrs(String s) {
    // <attr name="android:x" format="..."/> inside declare-styleable: the format is the framework's.
    s = s.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"android:(\\w+)\"", "<attr name=\"android:$1\"");
    s = s.replaceAll("<attr\\s+name=\"android:(\\w+)\"\\s+format=\"[^\"]*\"", "<attr name=\"android:$1\"");
    // A non-public framework attribute declared with no format becomes a local android_x attribute
    // with the broad format. Public ones are kept verbatim; quoteReplacement keeps a '$' or '\' in
    // the match from being read as a group reference.
    Matcher m = Pattern.compile("<attr\\s+name=\"android:(\\w+)\"\\s*/>").matcher(s);
    StringBuilder out = new StringBuilder();
    while (m.find()) {
      String name = m.group(1);
      m.appendReplacement(out, publicAttrs.contains(name) ? Matcher.quoteReplacement(m.group())
          : "<attr name=\"android_" + name + "\" format=\"" + LOCAL_ATTR_FORMAT + "\"/>");
    }
    m.appendTail(out);
    s = out.toString();
    // Style items that set a non-public android: attribute are removed. Only items with no nested
    // tags match.
    m = Pattern.compile("<item\\s+name=\"android:(\\w+)\"[^>]*>[^<]*</item>").matcher(s);
    out = new StringBuilder();
    while (m.find()) m.appendReplacement(out, publicAttrs.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
    m.appendTail(out);
    return out.toString();
  }

  static String dropUnknownAndroidAttributes(String s) {
    // The leading whitespace is part of the match, so a removed attribute leaves no stray spaces.
    Matcher m = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"").matcher(s);
    StringBuilder out = new StringBuilder();
    while (m.find()) m.appendReplacement(out, publicAttrs.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
    m.appendTail(out);
    return out.toString();
  }

  // ---- aapt and Robolectric ---------------------------------------------------------------------

  static void runAapt(List<Path> resDirs, List<Path> assetDirs, Set<String> packages) throws Exception {
    Path gen = build.resolve("generated-sources/r");
    // Clearing the output keeps the R files of packages that are no longer listed from lingering.
    deleteTree(gen);
    Files.createDirectories(gen);
    List<String> cmd = new ArrayList<>(List.of(arg.get("aapt"), "package", "-f", "-m", "--auto-add-overlay",
        "-M", arg.get("manifest"), "-I", arg.get("framework"), "-J", gen.toString(),
        "-F", build.resolve("app-resources.apk").toString()));
    Path appRes = base.resolve("src/main/res"), appAssets = base.resolve("src/main/assets");
    // The app's own res folder and assets go before those of the AARs.
    if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
    for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
    if (Files.isDirectory(appAssets)) cmd.addAll(List.of("-A", appAssets.toString()));
    for (Path a : assetDirs) cmd.addAll(List.of("-A", a.toString()));
    if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
    // The exact command is saved for running by hand.
    Files.writeString(build.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    exec(cmd);
  }

  static void writeTestConfig() throws IOException {
    Path p = build.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(p.getParent());
    Matcher m = Pattern.compile("package=\"([\\w.]+)\"").matcher(Files.readString(Paths.get(arg.get("manifest"))));
    // A manifest without a package attribute gives an empty custom package.
    String pkg = m.find() ? m.group(1) : "";
    Files.writeString(p, "android_resource_apk=" + build.resolve("app-resources.apk").toAbsolutePath() + "\n"
        + "android_merged_manifest=" + Paths.get(arg.get("manifest")).toAbsolutePath() + "\n"
        + "android_custom_package=" + pkg + "\n");
  }
}
