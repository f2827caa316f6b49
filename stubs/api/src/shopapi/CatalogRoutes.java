// Replacement of the shop's API server for runs and tests: home, banners, navigation, configuration, search, departments, products, coupons, programs and recipes.
package shopapi;

import static shopapi.ShopApiServer.item;
import static shopapi.ShopApiServer.modules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import shopapi.ShopApiServer.ApiError;
import shopapi.ShopApiServer.Req;
import shopapi.Store.Session;

final class CatalogRoutes {
    private static final String[][] SORTS = {{"relevance", "Best match"}, {"price-asc", "Price: low to high"}, {"price-desc", "Price: high to low"}, {"name-asc", "Name: A to Z"}, {"name-desc", "Name: Z to A"}};
    private final Store st;

    CatalogRoutes(Store st) {
        this.st = st;
    }

    static void register(ShopApiServer s) {
        CatalogRoutes r = new CatalogRoutes(s.store);
        s.add("GET", "/v3/home", r::home);
        s.add("GET", "/v2/siteBanner", q -> { q.session(); return item(r.promoUnit(Json.obj(r.st.seed, "siteBanner"), "site")); });
        s.add("GET", "/v4/navigation", r::navigation);
        s.add("GET", "/v3/configuration", r::configuration);
        s.add("GET", "/v2/configuration/{id}", r::curation);
        s.add("GET", "/v2/search", q -> r.productPage(q, "search", p -> true, "Search results"));
        s.add("GET", "/v2/search/suggestions", r::suggestions);
        s.add("GET", "/v1/itemListPaging", r::nextPage);
        s.add("GET", "/v2/departments/{id}", r::department);
        s.add("GET", "/v2/customPages/{id}", r::customPage);
        s.add("GET", "/v1/digitalCircular", q -> r.productPage(q, "circular", p -> Json.get(p, "originalOrderPrice") != null, "Weekly ad"));
        s.add("GET", "/v4/products/{id}", r::product);
        s.add("GET", "/v2/promotionsTracker", q -> {
            Session ses = q.session();
            return Json.o("data", Json.o("item", Json.o("modules", Json.o()), "items", r.st.trackers(ses.cart, q.q("productId"))));
        });
        s.add("GET", "/v2/coupons", r::coupons);
        s.add("GET", "/v2/coupons/{id}", r::coupon);
        s.add("POST", "/v2/coupons/clip", r::clipCoupon);
        s.add("GET", "/v1/programs", r::programs);
        s.add("GET", "/v1/programs/{id}", r::program);
        s.add("POST", "/v1/programs/clip", r::clipProgram);
        s.add("GET", "/v2/recipes", r::recipes);
        s.add("GET", "/v2/recipes/{id}", r::recipe);
    }

    // ---- home, banners, navigation, configuration ----

    /** A V3PromoUnits (also the site banner item): name, destination, mobile/desktop images and opaque user events. */
    JsonObject promoUnit(JsonObject u, String page) {
        if (u == null) return new JsonObject();
        String name = Json.s(u, "name"), img = Json.s(u, "image") == null ? name.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-") : Json.s(u, "image");
        JsonObject image = Json.o("image", Json.o("url", st.image("banner", img), "altText", name));
        String event = Json.o("id", img, "page", Json.o("type", page), "source", Json.o("type", "promoUnit", "name", name)).toString();
        return Json.o("name", name, "destinationUrl", Json.s(u, "destinationUrl"), "displayFormats", Json.o("mobile", image, "desktop", image),
            "userEvents", Json.o("click", ShopApiServer.b64(event.replace("}", ",\"action\":\"click\"}")), "impression", ShopApiServer.b64(event.replace("}", ",\"action\":\"impression\"}"))));
    }

    private JsonObject carousel(JsonObject c, Session s) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : st.products.values()) if (inCarousel(c, p, s)) items.add(st.product(p, s));
        return Json.o("moduleId", Json.s(c, "moduleId"), "layout", "Carousel", "title", Json.s(c, "title"), "showTitle", true,
            "items", Json.o("productItems", Json.list(items.subList(0, Math.min(items.size(), 12)))));
    }

    private boolean inCarousel(JsonObject c, JsonObject p, Session s) {
        String id = Json.s(p, "productId");
        if (Json.b(c, "previouslyPurchased")) return s.account != null && st.accounts.get(s.account).purchased.contains(id);
        if (Json.s(c, "filterTag") != null) return Json.arr(p, "filterTags").contains(Json.el(Json.s(c, "filterTag")));
        if (Json.s(c, "departmentId") != null) return st.inDepartment(p, Json.s(c, "departmentId"));
        if (Json.b(c, "onSale")) return Json.get(p, "originalOrderPrice") != null;
        return Json.arr(c, "productIds").contains(Json.el(id));
    }

    private Object home(Req r) {
        Session s = r.session();
        JsonObject home = Json.obj(st.seed, "home");
        JsonArray banners = new JsonArray(), lists = new JsonArray(), texts = new JsonArray(), order = new JsonArray();
        for (JsonElement b : Json.arr(home, "banners")) {
            JsonArray units = new JsonArray();
            Json.arr(b, "promoUnits").forEach(u -> units.add(promoUnit(u.getAsJsonObject(), "Home")));
            banners.add(Json.o("moduleId", Json.s(b, "moduleId"), "name", Json.s(b, "name"), "bannerType", Json.s(b, "bannerType"), "promoUnits", units));
        }
        for (JsonElement c : Json.arr(home, "carousels")) {
            JsonObject module = carousel(c.getAsJsonObject(), s);
            if (Json.arr(module.getAsJsonObject("items"), "productItems").size() > 0) lists.add(module);
        }
        Json.arr(home, "texts").forEach(texts::add);
        Set<String> present = new LinkedHashSet<>();
        for (JsonArray group : new JsonArray[] {banners, lists, texts}) group.forEach(m -> present.add(Json.s(m, "moduleId")));
        for (JsonElement id : Json.arr(home, "order")) if (present.contains(id.getAsString())) order.add(id);
        JsonArray next = new JsonArray();
        st.orders.values().stream().filter(o -> o.account.equals(s.account) && o.status.matches("received|placed|in_progress"))
            .min(Comparator.comparing((Store.Order o) -> String.valueOf(o.slotId).replaceAll("^[^_]*_[^_]*_", "")))
            .ifPresent(o -> next.add(Json.o("moduleId", "next-order", "orderId", o.orderId, "friendlyOrderId", o.friendlyOrderId,
                "estimatedTotal", Json.i(o.charges, "finalTotal", 0), "fulfillments", st.fulfillment(o))));
        return modules(Json.o("bannerModules", banners, "itemListModules", lists, "textModules", texts, "nextUpcomingOrderModules", next,
            "moduleLayout", Json.o("orderedModuleLayoutConfiguration", Json.o("order", order)),
            "pageDetailModules", Json.a(Json.o("moduleId", "home", "title", "Home", "titleAnalytics", "home"))));
    }

    private static JsonObject internal(String label, String path) {
        return Json.o("type", "InternalLink", "internalLinkConfiguration", Json.o("label", label, "path", path));
    }

    private static JsonObject external(String label, String url, String icon) {
        return Json.o("type", "ExternalLink", "externalLinkConfiguration", Json.o("label", label, "url", url, "iconId", icon));
    }

    private static JsonObject group(String label, JsonArray items) {
        return Json.o("type", "Group", "groupConfiguration", Json.o("label", label, "items", items));
    }

    private JsonArray links(JsonArray seedItems) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seedItems)
            out.add(Json.arr(e, "items").size() > 0 ? group(Json.s(e, "label"), links(Json.arr(e, "items")))
                : Json.s(e, "url") != null ? external(Json.s(e, "label"), Json.s(e, "url"), Json.s(e, "iconId")) : internal(Json.s(e, "label"), Json.s(e, "path")));
        return out;
    }

    private Object navigation(Req r) {
        Session s = r.session();
        boolean es = "es".equals(s.language);
        JsonArray depts = new JsonArray();
        for (JsonObject d : st.departments.values()) {
            if (Json.s(d, "parentId") != null) continue;
            JsonArray children = Json.a(internal((es ? "Todo " : "All ") + Json.s(d, "name"), "/departments/" + Json.s(d, "id")));
            Json.arr(d, "children").forEach(c -> children.add(internal(Json.s(c, "name"), "/departments/" + Json.s(c, "id"))));
            depts.add(group(Json.s(d, "name"), children));
        }
        JsonArray pages = new JsonArray();
        st.pages.values().forEach(p -> pages.add(internal(Json.s(p, "title"), "/pages/" + Json.s(p, "slug") + "/" + Json.s(p, "id"))));
        if (pages.size() > 0) depts.add(group(es ? "Colecciones" : "Collections", pages));
        JsonObject nav = Json.obj(st.seed, "navigation");
        return item(Json.o("departmentMenu", Json.o("label", es ? "Departamentos" : "Departments", "items", depts),
            "configurableHeaderItems", links(Json.arr(nav, "headerItems")), "footerTableItems", links(Json.arr(nav, "footerItems")),
            "socialMedia", Json.o("label", "Follow us", "items", links(Json.arr(nav, "socialMedia"))),
            "appDownloads", Json.o("label", "Get the app", "items", links(Json.arr(nav, "appDownloads")))));
    }

    private Object configuration(Req r) {
        r.session();
        String prefixes = r.q("configurationKeyPrefixes");
        JsonArray out = new JsonArray();
        for (JsonElement kv : Json.arr(st.seed, "configuration")) {
            String key = Json.s(kv, "key");
            boolean hit = prefixes == null;
            if (prefixes != null) for (String p : prefixes.split(",")) hit |= !p.isBlank() && key.startsWith(p.trim());
            if (hit) out.add(kv);
        }
        return item(Json.o("configurationKeyValues", out));
    }

    private Object curation(Req r) {
        Session s = r.session();
        for (JsonElement c : Json.arr(Json.obj(st.seed, "home"), "carousels"))
            if (r.param(0).equals(Json.s(c, "moduleId"))) return productPage(r, "curation-" + r.param(0), p -> inCarousel(c.getAsJsonObject(), p, s), Json.s(c, "title"));
        throw new ApiError(404, "NOT_FOUND", "Unknown curation " + r.param(0));
    }

    // ---- search, filters, sort and paging ----

    private static String text(JsonObject p, Store st) {
        StringBuilder b = new StringBuilder();
        b.append(Json.s(p, "name")).append(' ').append(Json.s(p, "brand")).append(' ').append(Json.s(p, "description"));
        for (String d : st.departmentPath(Json.s(p, "departmentId"))) b.append(' ').append(Json.s(st.departments.get(d), "name"));
        Json.arr(p, "filterTags").forEach(t -> b.append(' ').append(t.getAsString()));
        String upc = Json.s(p, "upc");
        if (upc != null) b.append(' ').append(String.format("%13s", upc.substring(0, upc.length() - 1)).replace(' ', '0'));
        return b.toString().toLowerCase(Locale.US);
    }

    static boolean matches(String haystack, String terms) {
        if (terms == null) return true;
        for (String t : terms.toLowerCase(Locale.US).split("[^\\p{L}\\p{N}]+")) {
            if (t.isEmpty()) continue;
            if (!haystack.contains(t) && !(t.length() > 3 && t.endsWith("s") && haystack.contains(t.substring(0, t.length() - 1)))) return false;
        }
        return true;
    }

    private static Set<String> tagsQuery(Req r) {
        Set<String> tags = new LinkedHashSet<>();
        List<String> values = r.query.getOrDefault("filters:tags", List.of());
        for (String v : values) for (String t : v.split(",")) if (!t.isBlank()) tags.add(t.trim());
        return tags;
    }

    /** Products of a page: search terms, tag filters, department/brand single selects and sort from the query. */
    private List<JsonObject> findProducts(Req r, Predicate<JsonObject> scope, boolean applyFacets) {
        String terms = r.q("searchTerms");
        Set<String> tags = tagsQuery(r);
        String dept = r.q("filters:department") != null ? r.q("filters:department") : r.q("filters:departmentId");
        String brand = r.q("filters:brand");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : st.products.values()) {
            if (!scope.test(p) || !matches(text(p, st), terms) || "membership".equals(Json.s(p, "type"))) continue;
            if (applyFacets && (!tags.stream().allMatch(t -> Json.arr(p, "filterTags").contains(Json.el(t)))
                || dept != null && !"ALL_ITEMS_ID".equals(dept) && !st.inDepartment(p, dept) || brand != null && !brand.equals(Json.s(p, "brand")))) continue;
            out.add(p);
        }
        String sort = r.q("sortBy") == null ? "relevance" : r.q("sortBy");
        Comparator<JsonObject> c = switch (sort) {
            case "price-asc" -> Comparator.comparingInt(p -> Json.i(p, "orderPrice", 0));
            case "price-desc" -> Comparator.comparingInt((JsonObject p) -> Json.i(p, "orderPrice", 0)).reversed();
            case "name-asc" -> Comparator.comparing((JsonObject p) -> Json.s(p, "name"));
            case "name-desc" -> Comparator.comparing((JsonObject p) -> Json.s(p, "name")).reversed();
            default -> terms == null ? null : Comparator.comparingInt((JsonObject p) -> Json.s(p, "name").toLowerCase(Locale.US).contains(terms.toLowerCase(Locale.US).trim()) ? 0 : 1);
        };
        if (c != null) out.sort(c);
        return out;
    }

    private JsonObject deptOption(String id, Map<String, Integer> counts) {
        return Json.o("id", id, "name", Json.s(st.departments.get(id), "name"), "count", counts.getOrDefault(id, 0));
    }

    /** The FilterAndSortModule of a result set: tag filters with counts, department and brand single selects, sort options. */
    private JsonObject facets(Req r, List<JsonObject> scope) {
        JsonArray options = new JsonArray();
        for (JsonElement tag : Json.arr(st.seed, "filterTags")) {
            String id = Json.s(tag, "id");
            long n = scope.stream().filter(p -> Json.arr(p, "filterTags").contains(Json.el(id))).count();
            if (n > 0) options.add(Json.o("filterTagConfiguration", Json.o("filterTagConfigurationId", id, "name", Json.s(tag, "name"), "count", n)));
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<String, Integer> brands = new LinkedHashMap<>();
        for (JsonObject p : scope) {
            for (String d : st.departmentPath(Json.s(p, "departmentId"))) counts.merge(d, 1, Integer::sum);
            if (Json.s(p, "brand") != null) brands.merge(Json.s(p, "brand"), 1, Integer::sum);
        }
        String selected = r.q("filters:department");
        JsonArray crumbs = new JsonArray(), deptOptions = new JsonArray();
        if (selected != null && st.departments.containsKey(selected)) {
            for (String d : st.departmentPath(selected)) crumbs.add(Json.o("id", d, "name", Json.s(st.departments.get(d), "name")));
            Json.arr(st.departments.get(selected), "children").forEach(ch -> { if (counts.containsKey(Json.s(ch, "id"))) deptOptions.add(deptOption(Json.s(ch, "id"), counts)); });
        } else for (JsonObject d : st.departments.values()) {
            if (Json.s(d, "parentId") != null || !counts.containsKey(Json.s(d, "id"))) continue;
            JsonObject o = deptOption(Json.s(d, "id"), counts);
            JsonArray subs = new JsonArray();
            Json.arr(d, "children").forEach(ch -> { if (counts.containsKey(Json.s(ch, "id"))) subs.add(deptOption(Json.s(ch, "id"), counts)); });
            o.add("suboptions", subs);
            deptOptions.add(o);
        }
        options.add(Json.o("singleSelectFilterConfiguration", Json.o("filterName", "department", "name", "Department", "options", deptOptions, "breadcrumbs", crumbs)));
        JsonArray brandOptions = new JsonArray();
        brands.forEach((b, n) -> brandOptions.add(Json.o("id", b, "name", b, "count", n)));
        options.add(Json.o("singleSelectFilterConfiguration", Json.o("filterName", "brand", "name", "Brand", "options", brandOptions, "breadcrumbs", new JsonArray())));
        JsonArray sorts = new JsonArray();
        for (String[] s : SORTS) sorts.add(Json.o("sortById", s[0], "name", s[1], "isDefaultOption", "relevance".equals(s[0])));
        return Json.o("moduleId", "filters", "filterOptions", options, "sortByOptions", sorts);
    }

    private int pageSize(Req r) {
        String size = r.q("pageSize") != null ? r.q("pageSize") : r.q("limit");
        return size == null ? st.cfg("pageSize", 100) : Math.max(1, Integer.parseInt(size));
    }

    /** A Grid item list module of one page; the paging token, when more remain, names the rest. */
    JsonObject page(String kind, List<String> ids, int offset, int size, String moduleId, String title, Session s) {
        JsonArray items = new JsonArray();
        for (String id : ids.subList(Math.min(offset, ids.size()), Math.min(ids.size(), offset + size))) items.add(view(kind, id, s));
        JsonObject paging = Json.o("totalItems", ids.size());
        if (offset + size < ids.size()) {
            String token = st.newId("page");
            st.paging.put(token, Json.o("kind", kind, "ids", Json.list(ids), "offset", offset + size, "size", size, "moduleId", moduleId, "title", title));
            Json.put(paging, "pagingToken", token);
        }
        String slot = switch (kind) { case "coupons" -> "productCouponItems"; case "recipes" -> "recipeItems"; default -> "productItems"; };
        return Json.o("moduleId", moduleId, "layout", "Grid", "title", title, "items", Json.o(slot, items), "pagingDetails", paging);
    }

    private JsonElement view(String kind, String id, Session s) {
        Store.Account acc = s.account == null ? null : st.accounts.get(s.account);
        return switch (kind) {
            case "coupons" -> st.coupon(st.coupons.get(id), acc, false);
            case "recipes" -> recipe(st.recipes.get(id), acc, false);
            default -> st.product(st.products.get(id), s);
        };
    }

    private static List<String> ids(List<JsonObject> items, String key) {
        List<String> out = new ArrayList<>();
        items.forEach(p -> out.add(Json.s(p, key)));
        return out;
    }

    private Object productPage(Req r, String moduleId, Predicate<JsonObject> scope, String title) {
        Session s = r.session();
        List<JsonObject> all = findProducts(r, scope, false), found = findProducts(r, scope, true);
        String heading = r.q("searchTerms") != null && "search".equals(moduleId) ? "\"" + r.q("searchTerms") + "\"" : title;
        return modules(Json.o("itemListModules", Json.a(page("products", ids(found, "productId"), 0, pageSize(r), moduleId, heading, s)),
            "filterAndSortModules", Json.a(facets(r, all)), "pageDetailModules", Json.a(Json.o("moduleId", "page-" + moduleId, "title", heading, "titleAnalytics", title))));
    }

    private Object nextPage(Req r) {
        Session s = r.session();
        JsonObject p = st.paging.get(r.q("pagingToken"));
        if (p == null) throw new ApiError(400, "BAD_REQUEST", "Unknown or used paging token");
        List<String> ids = new ArrayList<>();
        Json.arr(p, "ids").forEach(e -> ids.add(e.getAsString()));
        return modules(Json.o("itemListModules", Json.a(page(Json.s(p, "kind"), ids, Json.i(p, "offset", 0), Json.i(p, "size", 20), Json.s(p, "moduleId"), Json.s(p, "title"), s))));
    }

    private Object suggestions(Req r) {
        r.session();
        String terms = r.q("searchTerms") == null ? "" : r.q("searchTerms").toLowerCase(Locale.US).trim();
        Set<String> words = new LinkedHashSet<>();
        JsonArray recipes = new JsonArray(), redirects = new JsonArray();
        if (!terms.isEmpty()) {
            for (JsonObject p : st.products.values()) {
                for (String w : new String[] {Json.s(p, "name"), Json.s(p, "brand")}) if (w != null && w.toLowerCase(Locale.US).contains(terms) && words.size() < 8) words.add(w.toLowerCase(Locale.US));
            }
            st.recipes.values().stream().filter(x -> Json.s(x, "name").toLowerCase(Locale.US).contains(terms)).limit(4)
                .forEach(x -> recipes.add(Json.o("id", Json.s(x, "id"), "name", Json.s(x, "name"))));
            st.departments.values().stream().filter(d -> Json.s(d, "name").toLowerCase(Locale.US).contains(terms))
                .forEach(d -> redirects.add(Json.o("title", Json.s(d, "name"), "subtitle", "Department", "url", "/departments/" + Json.s(d, "id"))));
            st.pages.values().stream().filter(p -> Json.s(p, "title").toLowerCase(Locale.US).contains(terms))
                .forEach(p -> redirects.add(Json.o("title", Json.s(p, "title"), "subtitle", "Collection", "url", "/pages/" + Json.s(p, "slug") + "/" + Json.s(p, "id"))));
        }
        return item(Json.o("suggestedSearchTerms", Json.list(words), "suggestedRecipes", recipes, "suggestedRedirects", redirects));
    }

    private Object department(Req r) {
        JsonObject d = st.departments.get(r.param(0));
        if (d == null) throw new ApiError(404, "NOT_FOUND", "Unknown department " + r.param(0));
        return productPage(r, "department-" + r.param(0), p -> st.inDepartment(p, r.param(0)), Json.s(d, "name"));
    }

    private Object customPage(Req r) {
        JsonObject page = st.pages.get(r.param(0));
        if (page == null) throw new ApiError(404, "NOT_FOUND", "Unknown page " + r.param(0));
        JsonObject mods = (JsonObject) ((JsonObject) productPage(r, "page-" + r.param(0), p -> inCarousel(page, p, r.session()), Json.s(page, "title"))).getAsJsonObject("data").getAsJsonObject("item").get("modules");
        if (Json.obj(page, "banner") != null)
            mods.add("bannerModules", Json.a(Json.o("moduleId", "banner-" + r.param(0), "bannerType", "FULL_BANNER_REGULAR", "promoUnits", Json.a(promoUnit(Json.obj(page, "banner"), "CustomPage")))));
        return modules(mods);
    }

    // ---- product details ----

    private Object product(Req r) {
        Session s = r.session();
        JsonObject p = st.products.get(r.param(0));
        if (p == null) throw new ApiError(404, "PRODUCT_NOT_FOUND", "Product not found").referent("PRODUCT_NOT_FOUND", "Product not found", r.param(0));
        Store.Account acc = s.account == null ? null : st.accounts.get(s.account);
        JsonArray lists = new JsonArray(), coupons = new JsonArray(), related = new JsonArray();
        st.coupons.values().stream().filter(c -> Json.arr(c, "productIds").contains(Json.el(r.param(0)))).forEach(c -> coupons.add(st.coupon(c, acc, false)));
        if (coupons.size() > 0) lists.add(Json.o("moduleId", "product-coupons", "layout", "Carousel", "title", "Coupons", "items", Json.o("productCouponItems", coupons)));
        st.products.values().stream().filter(x -> x != p && Json.s(p, "departmentId").equals(Json.s(x, "departmentId"))).limit(8).forEach(x -> related.add(st.product(x, s)));
        if (related.size() > 0) lists.add(Json.o("moduleId", "related", "layout", "Carousel", "title", "Related items", "items", Json.o("productItems", related)));
        return modules(Json.o("productModules", Json.a(st.product(p, s)), "itemListModules", lists,
            "pageDetailModules", Json.a(Json.o("moduleId", "page-product", "title", Json.s(p, "name"), "titleAnalytics", "product"))));
    }

    // ---- coupons ----

    private Object coupons(Req r) {
        Session s = r.session();
        Store.Account acc = s.account == null ? null : st.accounts.get(s.account);
        String group = r.q("filters:offerGroupId");
        Set<String> tags = tagsQuery(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : st.coupons.values()) {
            boolean clipped = acc != null && acc.clippedCoupons.contains(Json.s(c, "offerId"));
            if ("clipped".equals(group) && !clipped || "available".equals(group) && clipped) continue;
            if (!tags.isEmpty() && Collections.disjoint(tags, couponTags(c))) continue;
            if (!matches((Json.s(c, "name") + " " + Json.s(c, "couponDetails") + " " + Json.s(c, "category")).toLowerCase(Locale.US), r.q("searchTerms"))) continue;
            found.add(c);
        }
        if ("value".equals(r.q("sortBy"))) found.sort(Comparator.comparingInt((JsonObject c) -> Json.i(c, "discount", 0)).reversed());
        if ("expiration".equals(r.q("sortBy"))) found.sort(Comparator.comparing((JsonObject c) -> String.valueOf(Json.s(c, "couponExpiration"))));
        Map<String, Integer> cats = new LinkedHashMap<>();
        st.coupons.values().forEach(c -> couponTags(c).forEach(t -> cats.merge(t, 1, Integer::sum)));
        JsonArray options = new JsonArray();
        cats.forEach((c, n) -> options.add(Json.o("filterTagConfiguration", Json.o("filterTagConfigurationId", c, "name", c, "count", n))));
        options.add(Json.o("singleSelectFilterConfiguration", Json.o("filterName", "offerGroupId", "name", "Coupons", "breadcrumbs", new JsonArray(),
            "options", Json.a(Json.o("id", "ALL_ITEMS_ID", "name", "All coupons"), Json.o("id", "clipped", "name", "Clipped"), Json.o("id", "available", "name", "Available")))));
        JsonArray sorts = Json.a(Json.o("sortById", "relevance", "name", "Featured", "isDefaultOption", true), Json.o("sortById", "value", "name", "Value"),
            Json.o("sortById", "expiration", "name", "Expiring soon"));
        return item(Json.o("savingsSummary", acc == null ? null : AccountRoutes.savingsSummary(st, acc), "modules", Json.o("itemListModules", Json.a(page("coupons", ids(found, "offerId"), 0, pageSize(r), "coupons", "Coupons", s)),
            "filterAndSortModules", Json.a(Json.o("moduleId", "coupon-filters", "filterOptions", options, "sortByOptions", sorts)),
            "pageDetailModules", Json.a(Json.o("moduleId", "page-coupons", "title", "Coupons", "titleAnalytics", "coupons")))));
    }

    /** A coupon's tags: its category and its filterTags (e.g. WDD, the weekly digital deals). */
    private static Set<String> couponTags(JsonObject c) {
        Set<String> tags = new LinkedHashSet<>(strings(Json.arr(c, "filterTags")));
        tags.add(Json.s(c, "category"));
        return tags;
    }

    private Object coupon(Req r) {
        Session s = r.session();
        JsonObject c = st.coupons.get(r.param(0));
        if (c == null) throw new ApiError(404, "NOT_FOUND", "Unknown coupon " + r.param(0));
        Store.Account acc = s.account == null ? null : st.accounts.get(s.account);
        JsonArray lists = Json.a(page("products", strings(Json.arr(c, "productIds")), 0, st.cfg("pageSize", 100), "qualifying", "Buy " + Json.s(c, "name"), s));
        if (Json.arr(c, "rewardProductIds").size() > 0) lists.add(page("products", strings(Json.arr(c, "rewardProductIds")), 0, st.cfg("pageSize", 100), "reward", "Get " + Json.s(c, "name"), s));
        return modules(Json.o("productCouponModules", Json.a(st.coupon(c, acc, true)), "itemListModules", lists,
            "pageDetailModules", Json.a(Json.o("moduleId", "page-coupon", "title", Json.s(c, "name"), "titleAnalytics", "coupon"))));
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    private Object clipCoupon(Req r) {
        Store.Account acc = r.account();
        String id = Json.s(r.body, "offerId");
        if (id != null && !st.coupons.containsKey(id) && claimable(acc, id)) {
            if (!acc.claimedRewards.add(id)) throw new ApiError(400, "COUPON_ALREADY_CLIPPED", "Reward already claimed");
            return null;
        }
        if (id == null || !st.coupons.containsKey(id)) throw new ApiError(404, "NOT_FOUND", "Unknown coupon " + id);
        if (acc.clippedCoupons.contains(id)) throw new ApiError(400, "COUPON_ALREADY_CLIPPED", "Coupon already clipped");
        if (acc.clippedCoupons.size() >= st.cfg("couponClipLimit", 100)) throw new ApiError(400, "COUPON_CLIP_LIMIT", "Clip limit reached");
        acc.clippedCoupons.add(id);
        r.session();
        return null;
    }

    // ---- programs ----

    /** A LoyaltyProgram with this account's balance, status and clipped rewards. */
    private JsonObject program(JsonObject p, Store.Account acc) {
        String id = Json.s(p, "id");
        boolean joined = acc != null && acc.clippedPrograms.contains(id);
        int balance = 0;
        if (acc != null) for (String pid : acc.purchased) if (Json.arr(p, "productIds").contains(Json.el(pid))) balance += Json.i(p, "pointsPerPurchase", 1);
        JsonArray groups = new JsonArray();
        for (JsonElement g : Json.arr(p, "rewardGroups")) {
            JsonArray rewards = new JsonArray();
            for (JsonElement rw : Json.arr(g, "rewards"))
                rewards.add(Json.o("id", Json.s(rw, "id"), "shortDescription", Json.s(rw, "shortDescription"), "imageUrl", st.image("rewards", Json.s(rw, "id")),
                    "isClipped", acc != null && acc.claimedRewards.contains(Json.s(rw, "id"))));
            groups.add(Json.o("targetThreshold", Json.i(g, "targetThreshold", 0), "rewards", rewards));
        }
        return Json.o("id", id, "itemId", id, "title", Json.s(p, "title"), "description", Json.s(p, "description"), "endDate", Json.s(p, "endDate"),
            "imageUrl", st.image("programs", id), "status", joined ? "clipped" : "unclipped",
            "targetBalance", joined ? balance : 0, "lifetimePoints", joined ? balance : 0, "maxLifetimePoints", Json.i(p, "maxLifetimePoints", 0), "rewardGroups", groups);
    }

    /** A reward of a program the account is enrolled in, whose balance reached the reward's group. */
    private boolean claimable(Store.Account acc, String rewardId) {
        for (JsonObject p : st.programs.values()) {
            JsonObject v = program(p, acc);
            if (!"clipped".equals(Json.s(v, "status"))) continue;
            for (JsonElement g : Json.arr(v, "rewardGroups"))
                if (Json.i(g, "targetThreshold", 0) <= Json.i(v, "targetBalance", 0))
                    for (JsonElement rw : Json.arr(g, "rewards")) if (rewardId.equals(Json.s(rw, "id"))) return true;
        }
        return false;
    }

    private Object programs(Req r) {
        Session s = r.session();
        Store.Account acc = s.account == null ? null : st.accounts.get(s.account);
        JsonArray enrolled = new JsonArray(), available = new JsonArray();
        for (JsonObject p : st.programs.values()) {
            JsonObject v = program(p, acc);
            JsonArray thresholds = new JsonArray();
            Json.arr(v, "rewardGroups").forEach(g -> thresholds.add(Json.o("targetThreshold", Json.i(g, "targetThreshold", 0))));
            v.add("rewardGroups", thresholds);
            ("clipped".equals(Json.s(v, "status")) ? enrolled : available).add(v);
        }
        return modules(Json.o("itemListModules", Json.a(Json.o("moduleId", "programs-enrolled", "layout", "Grid", "title", "My programs", "items", Json.o("programItems", enrolled)),
            Json.o("moduleId", "programs-available", "layout", "Grid", "title", "Available programs", "items", Json.o("programItems", available))),
            "pageDetailModules", Json.a(Json.o("moduleId", "page-programs", "title", "Programs", "titleAnalytics", "programs"))));
    }

    private Object program(Req r) {
        Session s = r.session();
        JsonObject p = st.programs.get(r.param(0));
        if (p == null) throw new ApiError(404, "NOT_FOUND", "Unknown program " + r.param(0));
        return item(Json.o("program", program(p, s.account == null ? null : st.accounts.get(s.account))));
    }

    private Object clipProgram(Req r) {
        Store.Account acc = r.account();
        String id = Json.s(r.body, "programId");
        if (id == null || !st.programs.containsKey(id)) throw new ApiError(404, "NOT_FOUND", "Unknown program " + id);
        if (!acc.clippedPrograms.add(id)) throw new ApiError(400, "COUPON_ALREADY_CLIPPED", "Already enrolled");
        return null;
    }

    // ---- recipes ----

    JsonObject recipe(JsonObject x, Store.Account acc, boolean details) {
        String id = Json.s(x, "id");
        JsonObject cfg = Json.copy(x);
        for (String k : new String[] {"id", "name", "ingredientProductIds"}) cfg.remove(k);
        JsonObject img = st.imageJson("recipes", id, Json.s(x, "name"));
        Json.put(cfg, "image", img);
        Json.put(cfg, "thumbnailImage", img);
        if (!details) for (String k : new String[] {"ingredients", "instructions"}) cfg.remove(k);
        boolean fav = acc != null && acc.lists.values().stream().anyMatch(l -> "recipe".equals(Json.s(l, "listContentType")) && Json.arr(l, "recipeIds").contains(Json.el(id)));
        return Json.o("id", id, "itemId", id, "name", Json.s(x, "name"), "type", "recipe", "isFavorite", fav, "basicRecipeConfiguration", cfg);
    }

    private Object recipes(Req r) {
        Session s = r.session();
        Set<String> tags = tagsQuery(r);
        List<JsonObject> found = new ArrayList<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject x : st.recipes.values()) {
            Set<String> own = new LinkedHashSet<>();
            boolean picked = true;
            for (String k : new String[] {"mealTypeTags", "dietaryTags", "mainIngredientTags"}) {
                Json.arr(x, k).forEach(t -> own.add(t.getAsString()));
                picked &= r.q("filters:" + k) == null || Json.arr(x, k).contains(Json.el(r.q("filters:" + k)));
            }
            String hay = (Json.s(x, "name") + " " + Json.s(x, "description") + " " + own).toLowerCase(Locale.US);
            if (!matches(hay, r.q("searchTerms"))) continue;
            own.forEach(t -> counts.merge(t, 1, Integer::sum));
            if (own.containsAll(tags) && picked) found.add(x);
        }
        JsonArray options = new JsonArray();
        counts.forEach((t, n) -> options.add(Json.o("filterTagConfiguration", Json.o("filterTagConfigurationId", t, "name", t, "count", n))));
        return modules(Json.o("itemListModules", Json.a(page("recipes", ids(found, "id"), 0, pageSize(r), "recipes", "Recipes", s)),
            "filterAndSortModules", Json.a(Json.o("moduleId", "recipe-filters", "filterOptions", options, "sortByOptions", new JsonArray())),
            "pageDetailModules", Json.a(Json.o("moduleId", "page-recipes", "title", "Recipes", "titleAnalytics", "recipes"))));
    }

    private Object recipe(Req r) {
        Session s = r.session();
        JsonObject x = st.recipes.get(r.param(0));
        if (x == null) throw new ApiError(404, "NOT_FOUND", "Unknown recipe " + r.param(0));
        JsonArray prods = new JsonArray();
        Json.arr(x, "ingredientProductIds").forEach(id -> { if (st.products.containsKey(id.getAsString())) prods.add(st.product(st.products.get(id.getAsString()), s)); });
        return modules(Json.o("recipeModules", Json.a(recipe(x, s.account == null ? null : st.accounts.get(s.account), true)),
            "itemListModules", Json.a(Json.o("moduleId", "recipe-products", "layout", "Carousel", "title", "Shop ingredients", "items", Json.o("productItems", prods))),
            "pageDetailModules", Json.a(Json.o("moduleId", "page-recipe", "title", Json.s(x, "name"), "titleAnalytics", "recipe"))));
    }
}
