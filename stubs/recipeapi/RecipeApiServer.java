// Stand-in for the recipe API server (http://www.recipes.example/api101/), which can't be had here.
// It computes every page from recipes.tsv beside it and the request, in the JSON that the app's
// response and model classes read, and answers every image with photo.png.
// Start it on its own from the project's root: java stubs/recipeapi/RecipeApiServer.java [port]
package recipeapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the rows of recipes.tsv after its header line, splitting each on tabs, and the photo
 * bytes, then sends every request through handle. handle records the raw path in requests, splits
 * it at the first slash into a service and a URL-decoded parameter, and builds the answer from
 * maps and lists that json serialises. In each row, column 0 is the id, 1 the title, 2 the
 * summary, 3 the category, 6 the comma-separated ingredients and 8 the image name. map drops null
 * values, so a missing summary or "more" leaves its key out of the JSON. Each page carries a hash
 * of its own JSON, so an unchanged page keeps the same hash. An unknown service, or a recipe id
 * with no row, gets a 404 with "{}", and register_gcmuser adds the body's regid to registrations.
 */
public class RecipeApiServer {
    private static final Path DATA = Path.of("stubs", "recipeapi");

    /** The paths asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The push registration ids that register_gcmuser received, in order. */
    public final List<String> registrations = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;
    private final List<String[]> recipes = new ArrayList<>();
    private final byte[] photo;

    private RecipeApiServer(int port) throws IOException {
        List<String> lines = Files.readAllLines(DATA.resolve("recipes.tsv"));
        for (String line : lines.subList(1, lines.size())) {
            recipes.add(line.split("\t"));
        }
        photo = Files.readAllBytes(DATA.resolve("photo.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 at the port, or at a free one for 0. */
    public static RecipeApiServer start(int port) throws IOException {
        return new RecipeApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        RecipeApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Recipe API stand-in at " + server.url());
    }

    /** The base address that the app's setting points at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // region | ROUTING |

    private void handle(HttpExchange exchange) throws IOException {
        String rawPath = exchange.getRequestURI().getRawPath().substring(1);
        requests.add(rawPath);
        String[] path = rawPath.split("/", 2);
        String parameter = path.length > 1 ? URLDecoder.decode(path[1], StandardCharsets.UTF_8) : null;
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object answer = null;
        switch (path[0]) {
            case "images":
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                reply(exchange, 200, photo);
                return;
            case "main":
                answer = main();
                break;
            case "ingredients":
                answer = ingredients();
                break;
            case "daily":
                answer = recipePage(recipes.get((int) (LocalDate.now().toEpochDay() % recipes.size())));
                break;
            case "favorites":
                List<String> ids = quoted(body);
                answer = listPage("Favorites", list("", "v", false, recipesWhere(r -> ids.contains(r[0])), null));
                break;
            case "recipe":
                List<String[]> found = recipesWhere(r -> r[0].equals(parameter));
                answer = found.isEmpty() ? null : recipePage(found.get(0));
                break;
            case "category":
                answer = listPage(parameter, list("", "v", true, recipesWhere(r -> r[3].equals(parameter)), null));
                break;
            case "ingredient":
                answer = listPage(parameter, list("", "v", false, recipesWhere(r -> ingredientsOf(r).contains(parameter)), null));
                break;
            case "search":
                answer = search(parameter);
                break;
            case "register_gcmuser":
                Matcher regid = Pattern.compile("\"regid\"\\s*:\\s*\"([^\"]+)\"").matcher(body);
                boolean done = regid.find();
                if (done)
                    registrations.add(regid.group(1));
                answer = map("done", done ? 1 : 0);
                break;
        }
        if (answer == null) {
            reply(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8));
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            reply(exchange, 200, json(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // endregion

    // region | PAGES |

    private Map<String, Object> main() {
        List<Object> menu = new ArrayList<>();
        for (String category : categories()) {
            menu.add(map("title", category, "service", "category", "parameter", category));
        }
        menu.add(map("title", "About", "service", "externallink", "parameter", url()));

        List<Object> slides = new ArrayList<>();
        for (String[] recipe : recipes) {
            slides.add(map("title", recipe[1], "imageurl", url() + "images/" + recipe[8],
                    "service", "recipe", "parameter", recipe[0]));
        }
        String first = categories().iterator().next();
        Map<String, Object> page = page("Recipes", "Something good for every day.",
                map("type", "slider", "items", slides),
                list(first, "h", true, recipesWhere(r -> r[3].equals(first)),
                        map("title", "More", "service", "category", "serviceparameter", first)),
                map("type", "banner", "imageurl", url() + "images/banner.png",
                        "service", "category", "serviceparameter", "Desserts"),
                list("All recipes", "v", false, recipes, null),
                map("type", "adbanner", "adsize", "BANNER"),
                map("type", "html", "html", "<p>" + recipes.size() + " recipes in " + categories().size() + " categories.</p>"));
        page.put("menu", menu);
        return hashed(page);
    }

    private Map<String, Object> ingredients() {
        Set<String> all = new LinkedHashSet<>();
        for (String[] recipe : recipes) {
            all.addAll(ingredientsOf(recipe));
        }
        List<Object> buttons = new ArrayList<>();
        for (String ingredient : all) {
            buttons.add(map("title", ingredient, "service", "ingredient", "parameter", ingredient));
        }
        return hashed(page("Ingredients", "Find recipes by what you have.",
                map("type", "buttonlist", "title", "Ingredients", "items", buttons,
                        "more", map("title", "About", "service", "externallink", "serviceparameter", url()))));
    }

    private Map<String, Object> recipePage(String[] r) {
        String ingredients = "<ul><li>" + String.join("</li><li>", ingredientsOf(r)) + "</li></ul>";
        Map<String, Object> page = page(r[1], r[2],
                map("type", "recipe", "title", r[1], "summary", r[2], "people", r[4], "time", r[5],
                        "ingredients", ingredients, "preperation", "<p>" + r[7] + "</p>", "imageurl", r[8]),
                map("type", "socialbar"),
                list("More " + r[3], "h", false, recipesWhere(o -> o[3].equals(r[3]) && o != r),
                        map("title", "All", "service", "category", "serviceparameter", r[3])));
        page.put("recipeid", r[0]);
        page.put("url", url() + "recipe/" + r[0]);
        page.put("sharetext", r[1] + ": " + r[2]);
        page.put("topadactive", 1);
        page.put("bottomadactive", 1);
        return hashed(page);
    }

    private Map<String, Object> listPage(String title, Map<String, Object> list) {
        return hashed(page(title, null, list));
    }

    private Map<String, Object> search(String query) {
        String q = query.toLowerCase();
        List<String[]> found = recipesWhere(r -> searchText(r).contains(q));
        if (!found.isEmpty()) {
            Map<String, Object> page = page(query, null, list("", "v", false, found, null), map("type", "socialbar"));
            page.put("url", url() + "search/" + URLEncoder.encode(query, StandardCharsets.UTF_8));
            page.put("sharetext", "Recipes with " + query);
            return hashed(page);
        }
        return hashed(page("", null, map("type", "searchnoresult",
                "message", "No recipe found for \"" + query + "\".",
                "suggestkeyword", nearestWord(q), "suggesttext", "may be what you are looking for.")));
    }

    // endregion

    // region | HELPERS |

    private Map<String, Object> page(String title, String summary, Object... rows) {
        return map("title", title, "summary", summary, "imageprefix", url() + "images/",
                "view", Arrays.asList(rows), "topadactive", 0, "bottomadactive", 0);
    }

    /** Adds a hash of the page's content, so the same page always carries the same hash. */
    private static Map<String, Object> hashed(Map<String, Object> page) {
        page.put("hash", Integer.toHexString(json(page).hashCode()));
        return page;
    }

    private static Map<String, Object> list(String title, String direction, boolean rounded, List<String[]> recipes, Object more) {
        List<Object> items = new ArrayList<>();
        for (String[] r : recipes) {
            items.add(map("title", r[1], "summary", r[2], "imageurl", r[8], "service", "recipe", "parameter", r[0]));
        }
        return map("type", "list", "title", title, "direction", direction, "rounded", rounded,
                "square", !rounded, "items", items, "more", more);
    }

    private List<String[]> recipesWhere(Predicate<String[]> test) {
        List<String[]> found = new ArrayList<>();
        for (String[] recipe : recipes) {
            if (test.test(recipe))
                found.add(recipe);
        }
        return found;
    }

    private Set<String> categories() {
        Set<String> categories = new LinkedHashSet<>();
        for (String[] recipe : recipes) {
            categories.add(recipe[3]);
        }
        return categories;
    }

    /** What a search looks in: the title and the ingredients, in lower case. */
    private static String searchText(String[] recipe) {
        return (recipe[1] + "," + recipe[6]).toLowerCase();
    }

    private static List<String> ingredientsOf(String[] recipe) {
        return Arrays.asList(recipe[6].split(","));
    }

    /** The word of the titles and ingredients that takes the fewest edits to reach from the query. */
    private String nearestWord(String query) {
        String nearest = null;
        int best = Integer.MAX_VALUE;
        for (String[] recipe : recipes) {
            for (String word : searchText(recipe).split("[ ,]")) {
                int distance = distance(query, word);
                if (distance < best) {
                    best = distance;
                    nearest = word;
                }
            }
        }
        return nearest;
    }

    private static int distance(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++)
            row[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }

    private static List<String> quoted(String json) {
        List<String> strings = new ArrayList<>();
        Matcher matcher = Pattern.compile("\"([^\"]*)\"").matcher(json);
        while (matcher.find())
            strings.add(matcher.group(1));
        return strings;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null)
                map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(item));
            }
            return out.append(']').toString();
        }
        if (value instanceof String) {
            return '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        }
        return String.valueOf(value);
    }

    // endregion
}
