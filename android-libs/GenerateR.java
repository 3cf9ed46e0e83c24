/*
 * Renumbers every AAR's resources into one id space and writes them out as R.java sources. The AAR
 * folders are read in sorted path order. Each R.txt is read three times: first to map old attr
 * values to attr names, then to give each entry a new id and rebuild its int[] arrays, then to fix
 * up the styleable index entries. The static ids and typeIndex maps are shared by all AARs. Ids
 * therefore depend on the order of the id() calls: folder order first, then line order.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Makes the R classes that AARs leave to the app's build: one R.java per library package, from each AAR's
 * R.txt, with one id for each (type, name) across all libraries, as an app build merges them.
 * Run by android-libs/pom.xml: java GenerateR.java <folder of AAR folders> <output source folder>
 */
public class GenerateR {
    /**
     * Takes the first package="..." attribute it finds. An AAR whose manifest has none is skipped
     * entirely.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    /**
     * Maps "type/name" to its assigned id across all libraries, so the same resource gets the same
     * value in every package.
     */
    private static final Map<String, Integer> ids = new LinkedHashMap<>();
    /**
     * Maps each type to a 1-based number in the order types are first seen. For example, if attr
     * is seen first, its ids start at 0x7e010000.
     */
    private static final Map<String, Integer> typeIndex = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        Map<String, Map<String, Map<String, String>>> packages = new TreeMap<>();
        List<Path> aars;
        try (Stream<Path> dirs = Files.list(Path.of(args[0]))) {
            // Sorting keeps the folder order, and so the ids, stable from run to run.
            aars = dirs.filter(d -> Files.exists(d.resolve("R.txt"))).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            Matcher m = PACKAGE.matcher(Files.readString(aar.resolve("AndroidManifest.xml")));
            if (!m.find()) continue;
            // AARs that declare the same package share one map, and a later entry with the same
            // declaration overwrites the earlier one.
            Map<String, Map<String, String>> types = packages.computeIfAbsent(m.group(1), k -> new TreeMap<>());
            List<String> lines = Files.readAllLines(aar.resolve("R.txt"));
            Map<String, String> attrByOldValue = new LinkedHashMap<>();
            Map<String, int[]> order = new LinkedHashMap<>();
            List<String[]> indices = new ArrayList<>();
            for (String line : lines) {
                // An R.txt line is "int|int[] type name value". The split limit of 4 keeps an
                // array value, spaces included, whole in f[3].
                String[] f = line.split(" ", 4);
                if (f.length == 4 && f[0].equals("int") && f[1].equals("attr")) attrByOldValue.put(f[3].trim(), f[2]);
            }
            for (String line : lines) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                String value;
                if (f[0].equals("int[]")) {
                    List<String> items = new ArrayList<>();
                    // Strips the braces and splits on commas. A value with no matching attr stays
                    // as written.
                    for (String v : f[3].replaceAll("[{}]", " ").trim().split("\\s*,\\s*")) {
                        if (v.isEmpty()) continue;
                        String attr = attrByOldValue.get(v);
                        items.add(attr == null ? v : hex(id("attr", attr)));
                    }
                    List<String> sorted = new ArrayList<>(items);
                    sorted.sort(Comparator.comparingLong(Long::decode));
                    int[] pos = new int[items.size()];
                    // Records where each original entry lands after sorting. For example, items
                    // [0x7e010005, 0x7e010002] sort to [..02, ..05], which gives pos = [1, 0].
                    for (int i = 0; i < pos.length; i++) pos[i] = sorted.indexOf(items.get(i));
                    order.put(f[2], pos);
                    value = "{ " + String.join(", ", sorted) + " }";
                } else if (f[1].equals("styleable")) {
                    // For now this keeps the old index into its array; the loop at the end
                    // rewrites it once every array's order is known.
                    value = f[3].trim();
                    indices.add(f);
                } else {
                    value = hex(id(f[1], f[2]));
                }
                types.computeIfAbsent(f[1], k -> new TreeMap<>()).put((f[0].equals("int[]") ? "int[] " : "int ") + f[2], value);
            }
            for (String[] f : indices) {
                // Picks the longest array name that prefixes the entry with "_". For example,
                // "Foo_Bar_x" matches "Foo_Bar" rather than "Foo".
                String array = order.keySet().stream().filter(a -> f[2].startsWith(a + "_"))
                    .max(Comparator.comparingInt(String::length)).orElse(null);
                // With pos = [1, 0], old index 0 becomes 1. An entry that matches no array keeps
                // its old index.
                if (array != null) types.get("styleable").put("int " + f[2],
                    String.valueOf(order.get(array)[Integer.parseInt(f[3].trim())]));
            }
        }
        for (Map.Entry<String, Map<String, Map<String, String>>> pkg : packages.entrySet()) {
            StringBuilder out = new StringBuilder("package " + pkg.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, Map<String, String>> type : pkg.getValue().entrySet()) {
                out.append("  public static final class ").append(type.getKey()).append(" {\n");
                type.getValue().forEach((decl, value) ->
                    out.append("    public static final ").append(decl).append(" = ").append(value).append(";\n"));
                out.append("  }\n");
            }
            Path file = Path.of(args[1], pkg.getKey().replace('.', '/'), "R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, out.append("}\n"));
        }
    }

    /** Ids of package 0x7e, so that they never meet the app's own 0x7f resources. */
    private static int id(String type, String name) {
        // Each key is numbered once. n counts the keys of this type already present, so the third
        // attr seen, with attr as type 1, becomes 0x7e010002.
        return ids.computeIfAbsent(type + "/" + name, k -> {
            int t = typeIndex.computeIfAbsent(type, x -> typeIndex.size() + 1);
            int n = (int) ids.keySet().stream().filter(key -> key.startsWith(type + "/")).count();
            return 0x7e000000 | (t << 16) | n;
        });
    }

    private static String hex(int value) {
        // Pads to eight hex digits, for example 0x7e010002.
        return String.format("0x%08x", value);
    }
}
