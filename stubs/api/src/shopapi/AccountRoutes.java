// Replacement of the shop's API server for runs and tests: tokens, account, addresses, memberships, payments, credits, lists, events, logs and the flyer endpoints.
package shopapi;

import static shopapi.ShopApiServer.item;
import static shopapi.ShopApiServer.modules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import shopapi.ShopApiServer.ApiError;
import shopapi.ShopApiServer.Req;
import shopapi.ShopApiServer.Res;
import shopapi.Store.Account;
import shopapi.Store.Session;

final class AccountRoutes {
    private static final String[] PROFILE = {"firstName", "lastName", "primaryPhoneNumber", "loyaltyId", "birthday", "allowEmailNotifications",
        "allowSMSNotifications", "allowSubstitutionsByDefault", "bagPreference"};
    private final Store st;
    final List<JsonObject> sharedLists = new ArrayList<>();

    private AccountRoutes(Store st) {
        this.st = st;
    }

    static void register(ShopApiServer s) {
        AccountRoutes r = new AccountRoutes(s.store);
        s.add("POST", "/v1/auth/azure-b2c/refresh", r::refresh);
        s.add("POST", "/v2/account/login", q -> { Account a = q.account(); q.session(); return r.details(a); });
        s.add("GET", "/v2/account", q -> r.details(q.account()));
        s.add("PUT|POST", "/v2/account", r::updateAccount);
        s.add("DELETE", "/v2/account", r::deleteAccount);
        s.add("GET", "/v2/account/deliveryAddresses", q -> r.addresses(q.account()));
        s.add("POST", "/v2/account/deliveryAddresses", r::addAddress);
        s.add("DELETE", "/v2/account/deliveryAddresses/{id}", r::deleteAddress);
        s.add("GET", "/v2/account/membership", q -> r.subscription(q.account()));
        s.add("PUT", "/v2/account/membership", r::autoRenew);
        s.add("GET", "/v2/subscription", q -> r.subscription(q.sessionAccount()));
        s.add("POST", "/v2/account/changePassword", r::password);
        s.add("GET", "/v2/account/paymentMethod", q -> r.payments(q.account().payments));
        s.add("POST", "/v3/account/paymentMethod", r::addPayment);
        s.add("DELETE", "/v2/account/paymentMethod/{id}", r::removePayment);
        s.add("PUT", "/v2/account/paymentMethod/{id}/default", r::defaultPayment);
        s.add("POST", "/v1/account/paymentMethod/startTokenization", r::startTokenization);
        s.add("GET", "/v1/account/credit", r::credits);
        s.add("GET", "/v2/account/lists", r::lists);
        s.add("POST", "/v2/account/lists", r::createList);
        s.add("GET", "/v2/account/lists/{id}", q -> modules(Json.o("itemListModules", Json.a(r.listModule(r.list(q), q.session())))));
        s.add("PATCH", "/v2/account/lists/{id}", r::renameList);
        s.add("DELETE", "/v2/account/lists/{id}", q -> { r.list(q); q.account().lists.remove(q.param(0)); return null; });
        s.add("POST|DELETE", "/v2/account/lists/{id}/listItems", r::listItems);
        s.add("POST", "/v1/emails/shoppingList/{id}", r::shareList);
        s.add("GET", "/v2/account/previouslyPurchased", r::previouslyPurchased);
        s.add("GET", "/v1/account/savingsCenter", r::savingsCenter);
        s.add("POST", "/v1/userEvents", q -> { q.session(); if (q.body != null && q.body.isJsonArray()) q.body.getAsJsonArray().forEach(r.st.userEvents::add); return null; });
        s.add("POST", "(?:/.*)?/v1/android", q -> { r.st.logs.add(q.rawBody); return null; });
        s.add("GET", "(?:/.*)?/flyerkit/v4\\.0/publications/{merchant}", r::flyers);
        s.add("GET", "(?:/.*)?/flyerkit/v4\\.0/publication/{id}/products", r::flyerProducts);
        s.add("GET", "(?:/.*)?/flyerkit/stores/{merchant}", r::flyerStores);
        s.add("GET", "(?:/.*)?/flyerkit/storefront/{id}", r::storefront);
    }

    // ---- tokens and account ----

    private Object refresh(Req r) {
        r.session();
        String old = Json.s(r.body, "refreshToken");
        Store.Token t = old == null ? null : st.refreshTokens.remove(old);
        if (t == null || !st.accounts.containsKey(t.email())) throw new ApiError(401, "INVALID_REFRESH_TOKEN", "Refresh token is not valid");
        String policy = Json.s(r.body, "policy");
        String[] pair = st.issueTokens(t.email(), policy == null ? t.policy() : policy);
        return item(Json.o("idToken", pair[0], "accessToken", pair[0], "refreshToken", pair[1]));
    }

    private JsonObject profile(Account a) {
        JsonObject v = Json.o("moduleId", "account", "emailAddress", a.email, "accountId", a.accountId);
        for (String k : PROFILE) if (a.profile.has(k)) v.add(k, a.profile.get(k));
        return v;
    }

    private Object details(Account a) {
        return modules(Json.o("accountDetailsModules", Json.a(profile(a))));
    }

    private Object updateAccount(Req r) {
        Account a = r.account();
        if (r.body == null || !r.body.isJsonObject()) throw new ApiError(400, "BAD_REQUEST", "A profile body is required");
        for (String k : PROFILE) {
            JsonElement v = r.body.getAsJsonObject().get(k);
            if (v == null || v.isJsonNull()) continue;
            if (k.endsWith("Name") && v.getAsString().isBlank()) throw new ApiError(400, "BAD_REQUEST", k + " must not be blank");
            if (k.equals("primaryPhoneNumber") && !v.getAsString().replaceAll("\\D", "").matches("\\d{10}")) throw new ApiError(400, "BAD_REQUEST", "Phone number must have 10 digits");
            a.profile.add(k, v);
        }
        for (Session s : st.sessions.values()) if (a.email.equals(s.account)) st.touch(s);
        return details(a);
    }

    private Object deleteAccount(Req r) {
        Account a = r.account();
        st.accounts.remove(a.email);
        st.tokens.values().removeIf(t -> t.email().equals(a.email));
        st.refreshTokens.values().removeIf(t -> t.email().equals(a.email));
        for (Session s : st.sessions.values()) if (a.email.equals(s.account)) { s.account = null; st.touch(s); }
        return null;
    }

    private Object addresses(Account a) {
        return modules(Json.o("accountAddressesModules", Json.a(Json.o("moduleId", "addresses", "addresses", Json.list(a.addresses)))));
    }

    private Object addAddress(Req r) {
        Account a = r.account();
        JsonObject addr = r.body != null && r.body.isJsonObject() ? Json.copy(r.body.getAsJsonObject()) : null;
        if (addr == null || Json.s(addr, "address1") == null || Json.s(addr, "postalCode") == null || !Json.s(addr, "postalCode").matches("\\d{5}"))
            throw new ApiError(400, "BAD_REQUEST", "An address needs address1 and a 5-digit postal code");
        addr.addProperty("id", st.newId("addr"));
        addr.addProperty("alreadySaved", true);
        a.addresses.add(addr);
        return addresses(a);
    }

    private Object deleteAddress(Req r) {
        Account a = r.account();
        if (!a.addresses.removeIf(x -> r.param(0).equals(Json.s(x, "id")))) throw new ApiError(404, "NOT_FOUND", "Unknown address " + r.param(0));
        return addresses(a);
    }

    private Object subscription(Account a) {
        JsonObject sub = Json.copy(Json.obj(st.seed, "subscription"));
        if (sub == null) sub = Json.o("moduleId", "subscription", "features", new JsonArray(), "periods", new JsonArray());
        if (a != null && a.membership != null) sub.add("activeMembership", a.membership);
        return modules(Json.o("subscriptionModules", Json.a(sub)));
    }

    private Object autoRenew(Req r) {
        Account a = r.account();
        if (a.membership == null) throw new ApiError(404, "NOT_FOUND", "No active membership");
        JsonElement v = Json.get(r.body, "willAutoRenew");
        if (v == null || !v.isJsonPrimitive()) throw new ApiError(400, "BAD_REQUEST", "willAutoRenew is required");
        String product = Json.s(r.body, "productId");
        if (product != null && !product.equals(Json.s(a.membership, "productId"))) throw new ApiError(404, "NOT_FOUND", "No membership " + product);
        a.membership.addProperty("willAutoRenew", v.getAsBoolean());
        return null;
    }

    private Object password(Req r) {
        Account a = r.account();
        String current = Json.s(r.body, "oldPassword"), next = Json.s(r.body, "newPassword");
        if (!String.valueOf(current).equals(a.password)) throw new ApiError(400, "BAD_REQUEST", "Current password is wrong");
        if (next == null || next.length() < 8) throw new ApiError(400, "BAD_REQUEST", "The new password needs at least 8 characters");
        a.password = next;
        return null;
    }

    // ---- payments and credits ----

    private Object payments(List<JsonObject> methods) {
        return modules(Json.o("paymentMethodsModules", Json.a(Json.o("moduleId", "payments", "paymentMethods", Json.list(methods)))));
    }

    private Object addPayment(Req r) {
        Account a = r.account();
        JsonElement cfg = Json.find(r.body, "commercehubProviderConfiguration", "stripeProviderConfiguration", "worldpayProviderConfiguration");
        String token = Json.findS(cfg, "tokenizationId", "stripeCardToken");
        if (cfg == null || token == null) throw new ApiError(400, "BAD_REQUEST", "A tokenized card is required");
        String last4 = Json.findS(cfg, "cardLastFourDigits");
        JsonObject card = Json.o("brand", Json.findS(cfg, "brand") == null ? "visa" : Json.findS(cfg, "brand"),
            "cardLastFourDigits", last4 == null ? ("1111" + token.replaceAll("\\D", "")).substring(("1111" + token.replaceAll("\\D", "")).length() - 4) : last4,
            "expirationMonth", Json.find(cfg, "expirationMonth") == null ? 12 : Json.find(cfg, "expirationMonth"),
            "expirationYear", Json.find(cfg, "expirationYear") == null ? 2030 : Json.find(cfg, "expirationYear"),
            "nameOnCard", Json.findS(cfg, "nameOnCard") == null ? "" : Json.findS(cfg, "nameOnCard"), "provider", Json.findS(r.body, "provider"));
        JsonObject pm = Json.o("id", st.newId("pm"), "type", "stored_method", "primary", a.payments.isEmpty(), "cardConfiguration", card);
        a.payments.add(pm);
        return payments(List.of(pm));
    }

    private JsonObject payment(Req r, Account a) {
        return a.payments.stream().filter(p -> r.param(0).equals(Json.s(p, "id"))).findFirst()
            .orElseThrow(() -> new ApiError(404, "PAYMENT_METHOD_NOT_FOUND", "Unknown payment method " + r.param(0)));
    }

    private Object removePayment(Req r) {
        Account a = r.account();
        JsonObject pm = payment(r, a);
        a.payments.remove(pm);
        if (Json.b(pm, "primary") && !a.payments.isEmpty()) a.payments.get(0).addProperty("primary", true);
        return null;
    }

    private Object defaultPayment(Req r) {
        Account a = r.account();
        JsonObject pm = payment(r, a);
        a.payments.forEach(p -> p.addProperty("primary", p == pm));
        return null;
    }

    private Object startTokenization(Req r) {
        r.account();
        r.session();
        String provider = Json.s(r.body, "provider");
        if (provider == null) throw new ApiError(400, "BAD_REQUEST", "A provider is required");
        String id = st.newId("tokenization");
        return item(Json.o("clientToken", st.newId("client"), "publicKeyBase64", ShopApiServer.b64(st.newId("key")),
            "commercehubProviderConfiguration", Json.o("accessToken", st.newId("access"), "publicKey", ShopApiServer.b64(st.newId("key")), "keyId", st.newId("kid"), "tokenizationId", id)));
    }

    private Object credits(Req r) {
        Account a = r.account();
        return item(Json.o("total", st.creditBalance(a), "transactions", Json.list(a.credits)));
    }

    // ---- lists ----

    private JsonObject list(Req r) {
        JsonObject l = r.account().lists.get(r.param(0));
        if (l == null) throw new ApiError(404, "NOT_FOUND", "Unknown list " + r.param(0));
        return l;
    }

    JsonObject listModule(JsonObject l, Session s) {
        boolean recipes = "recipe".equals(Json.s(l, "listContentType"));
        JsonArray ids = Json.arr(l, recipes ? "recipeIds" : "productIds"), items = new JsonArray();
        if (!recipes) ids.forEach(id -> { if (st.products.containsKey(id.getAsString())) items.add(st.product(st.products.get(id.getAsString()), s)); });
        else {
            CatalogRoutes catalog = new CatalogRoutes(st);
            ids.forEach(id -> { if (st.recipes.containsKey(id.getAsString())) items.add(catalog.recipe(st.recipes.get(id.getAsString()), st.accounts.get(s.account), false)); });
        }
        return Json.o("moduleId", "list-" + Json.s(l, "id"), "accountListId", Json.s(l, "id"), "title", Json.s(l, "name"), "layout", "Grid",
            "items", Json.o(recipes ? "recipeItems" : "productItems", items), "pagingDetails", Json.o("totalItems", ids.size()));
    }

    private Object lists(Req r) {
        Account a = r.account();
        Session s = r.session();
        String type = r.q("listContentType");
        boolean noFavorites = "true".equals(r.q("excludeFavoriteLists"));
        JsonArray out = new JsonArray();
        for (JsonObject l : a.lists.values()) {
            if (type != null && !type.equals(Json.s(l, "listContentType")) || noFavorites && "favorites".equals(Json.s(l, "listType"))) continue;
            out.add(listModule(l, s));
        }
        return modules(Json.o("itemListModules", out));
    }

    private Object createList(Req r) {
        Account a = r.account();
        String name = Json.s(r.body, "name");
        if (name == null || name.isBlank()) throw new ApiError(400, "BAD_REQUEST", "A list needs a name");
        if (a.lists.values().stream().anyMatch(l -> name.equalsIgnoreCase(Json.s(l, "name")))) throw new ApiError(409, "BAD_REQUEST", "A list with this name exists");
        String type = Json.s(r.body, "type");
        JsonObject l = Json.o("id", st.newId("list"), "name", name, "listContentType", type == null ? "product" : type, "productIds", new JsonArray(), "recipeIds", new JsonArray());
        String first = Json.s(r.body, "defaultItemId");
        if (first != null && !first.isBlank()) Json.arr(l, "productIds").add(first);
        a.lists.put(Json.s(l, "id"), l);
        return item(Json.o("listId", Json.s(l, "id")));
    }

    private Object renameList(Req r) {
        JsonObject l = list(r);
        String name = Json.s(r.body, "name");
        if (name == null || name.isBlank()) throw new ApiError(400, "BAD_REQUEST", "A list needs a name");
        l.addProperty("name", name);
        return null;
    }

    private Object listItems(Req r) {
        JsonObject l = list(r);
        JsonArray ids = Json.arr(l, "recipe".equals(Json.s(l, "listContentType")) ? "recipeIds" : "productIds");
        for (JsonElement id : Json.arr(r.body, "listItemIds")) {
            if ("DELETE".equals(r.method)) ids.remove(id);
            else if (!ids.contains(id)) {
                if (!"recipe".equals(Json.s(l, "listContentType")) && !st.products.containsKey(id.getAsString()))
                    throw new ApiError(400, "PRODUCT_NOT_FOUND", "Unknown product").referent("PRODUCT_NOT_FOUND", "Unknown product", id.getAsString());
                ids.add(id);
            }
        }
        return null;
    }

    private Object shareList(Req r) {
        Session s = r.session();
        Account a = s.account == null ? null : st.accounts.get(s.account);
        JsonObject l = a == null ? null : a.lists.get(r.param(0));
        if (l == null) throw new ApiError(404, "NOT_FOUND", "Unknown list " + r.param(0));
        String email = Json.s(r.body, "email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, "BAD_REQUEST", "A valid email is required");
        sharedLists.add(Json.o("listId", r.param(0), "email", email));
        return null;
    }

    private Object previouslyPurchased(Req r) {
        Account a = r.account();
        Session s = r.session();
        JsonArray items = new JsonArray();
        for (String id : a.purchased) if (st.products.containsKey(id)) items.add(st.product(st.products.get(id), s));
        return modules(Json.o("itemListModules", Json.a(Json.o("moduleId", "previously-purchased", "layout", "Grid", "title", "Previously purchased",
            "items", Json.o("productItems", items), "pagingDetails", Json.o("totalItems", items.size()))),
            "pageDetailModules", Json.a(Json.o("moduleId", "page-previously-purchased", "title", "Previously purchased", "titleAnalytics", "previously purchased"))));
    }

    private Object savingsCenter(Req r) {
        Account a = r.account();
        return item(Json.o("offerFilterOptions", Json.o("clipped", Json.o("id", "clipped", "name", "Clipped", "count", a.clippedCoupons.size()),
                "fullyQualified", Json.o("id", "fullyQualified", "name", "Ready to use", "count", a.clippedCoupons.stream().filter(id -> !a.redeemedCoupons.contains(id)).count())),
            "savingsSummary", savingsSummary(st, a)));
    }

    /** The shopper's savings summary, from the clipped and redeemed coupons and the orders' sale savings. */
    static JsonObject savingsSummary(Store st, Account a) {
        int clipped = 0, redeemed = 0;
        for (String id : a.clippedCoupons) clipped += Json.i(st.coupons.get(id), "discount", 0);
        for (String id : a.redeemedCoupons) redeemed += Json.i(st.coupons.get(id), "discount", 0);
        int lifetime = redeemed;
        for (Store.Order o : st.orders.values()) if (a.email.equals(o.account) && !"cancelled".equals(o.status)) lifetime += st.tprSavings(o.lines);
        return Json.o("totalOfferSavings", st.coupons.values().stream().mapToInt(c -> Json.i(c, "discount", 0)).sum(),
            "totalOfferCount", st.coupons.size(), "clippedSavings", clipped, "lifetimeSavings", lifetime, "averageMonthlySavings", lifetime, "savingsThisYear", lifetime);
    }

    // ---- flyer endpoints (publications, products, stores) and the storefront document ----

    private static void token(Req r) {
        // Only the presence of access_token is checked and any value passes, whereas the flyer
        // service rejects a token it does not know.
        if (r.q("access_token") == null) throw new ApiError(401, "UNAUTHORIZED", "access_token is required");
    }

    private Object flyers(Req r) {
        token(r);
        String storeCode = r.q("store_code");
        if (storeCode != null && st.stores.values().stream().noneMatch(x -> storeCode.equals(Json.s(x, "locationStoreNumber"))))
            throw new ApiError(422, "UNKNOWN_STORE", "Unknown store_code " + storeCode);
        JsonArray out = new JsonArray();
        for (JsonElement f : Json.arr(st.seed, "flyers")) {
            if (storeCode != null && !Json.arr(f, "storeCodes").contains(Json.el(storeCode))) continue;
            String id = Json.s(f, "id");
            out.add(Json.o("id", id, "name", Json.s(f, "name"), "validFrom", Json.s(f, "validFrom"), "validTo", Json.s(f, "validTo"),
                "postalCode", Json.s(f, "postalCode"), "imageFirstPage400w", st.image("flyers", id), "sfmlUrl", st.base + "flyerkit/storefront/" + id + ".sfml"));
        }
        return Res.json(200, out);
    }

    private JsonObject flyer(String id) {
        for (JsonElement f : Json.arr(st.seed, "flyers")) if (id.replace(".sfml", "").equals(Json.s(f, "id"))) return f.getAsJsonObject();
        throw new ApiError(404, "NOT_FOUND", "Unknown publication " + id);
    }

    private Object flyerProducts(Req r) {
        token(r);
        JsonObject f = flyer(r.param(0));
        JsonArray out = new JsonArray();
        for (JsonElement pid : Json.arr(f, "productIds")) {
            JsonObject p = st.products.get(pid.getAsString());
            if (p == null) continue;
            int price = Json.i(p, "orderPrice", 0), was = Json.i(p, "originalOrderPrice", price);
            String coupon = st.coupons.values().stream().filter(c -> Json.arr(c, "productIds").contains(pid)).map(c -> Json.s(c, "offerId")).findFirst().orElse(null);
            out.add(Json.o("id", Json.s(p, "productId"), "name", Json.s(p, "name"), "brand", Json.s(p, "brand"), "description", Json.s(p, "description"),
                "price_text", String.format("%.2f", price / 100.0), "pre_price_text", was > price ? "Sale" : null,
                "original_price", was > price ? String.format("%.2f", was / 100.0) : null, "sale_story", was > price ? "Save " + String.format("$%.2f", (was - price) / 100.0) : null,
                "large_image_url", st.image("products", Json.s(p, "productId")), "x_large_image_url", st.image("products", Json.s(p, "productId")),
                "valid_from", Json.s(f, "validFrom"), "valid_to", Json.s(f, "validTo"), "disclaimer_text", "While supplies last",
                "post_price_text", Json.s(p, "orderByUOM") == null ? null : "/" + Json.s(p, "orderByUOM"), "promotion_text", was > price ? "Weekly special" : null,
                "custom_id_field_2", coupon, "web_url", coupon == null ? "/products/" + Json.s(p, "productId") : null));
        }
        return Res.json(200, out);
    }

    private Object flyerStores(Req r) {
        token(r);
        String zip = r.q("postal_code");
        JsonArray out = new JsonArray();
        for (JsonObject store : st.stores.values()) {
            JsonObject addr = Json.obj(store, "address");
            if (zip != null && !zip.equals(Json.s(addr, "postalCode")) && !Json.arr(store, "deliveryPostalCodes").contains(Json.el(zip))) continue;
            String code = Json.s(store, "locationStoreNumber");
            long count = Json.arr(st.seed, "flyers").asList().stream().filter(f -> Json.arr(f, "storeCodes").contains(Json.el(code))).count();
            out.add(Json.o("id", Json.s(store, "locationId"), "storeCode", code, "name", Json.s(store, "locationName"), "address", Json.s(addr, "address1"),
                "city", Json.s(addr, "city"), "province", Json.s(addr, "state"), "postalCode", Json.s(addr, "postalCode"), "distance", 0.0, "flyerCount", count));
        }
        return Res.json(200, out);
    }

    private static String xml(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    /** The storefront document (SFML v2) of a publication: a flyer page with an area per product, then a flexbox of item atoms. */
    private Object storefront(Req r) {
        JsonObject f = flyer(r.param(0));
        JsonArray ids = Json.arr(f, "productIds");
        int rows = (ids.size() + 1) / 2;
        StringBuilder areas = new StringBuilder(), atoms = new StringBuilder();
        for (int k = 0; k < ids.size(); k++) {
            String id = ids.get(k).getAsString();
            JsonObject p = st.products.get(id);
            int x = (k % 2) * 500, y = (k / 2) * 300;
            areas.append("          <area href=\"/products/").append(id).append("\" rect=\"").append(x + 20).append(' ').append(y + 20).append(' ').append(x + 480).append(' ').append(y + 280)
                .append("\" label=\"").append(xml(Json.s(p, "name"))).append("\" source=\"flyer\" source-id=\"").append(id).append("\">\n")
                .append("            <beacon-meta item-id=\"").append(id).append("\" sku=\"").append(xml(Json.s(p, "upc"))).append("\"/>\n          </area>\n");
            atoms.append("        <item-atom source=\"flyer\" source-id=\"").append(id).append("\" image-url=\"").append(st.image("products", id))
                .append("\" image-width=\"96\" image-height=\"96\" image-position=\"image-top\" width=\"160\">\n          <text value=\"").append(xml(Json.s(p, "name")))
                .append("\"/>\n          <text value=\"").append(String.format("$%.2f", Json.i(p, "orderPrice", 0) / 100.0)).append(Json.s(p, "orderByUOM") == null ? "" : "/" + Json.s(p, "orderByUOM"))
                .append("\" style-id=\"price\"/>\n        </item-atom>\n");
        }
        String doc = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<storefront version=\"2\">\n  <head>\n    <styles>\n"
            + "      <style id=\"cell\" background-color=\"#FFFFFF\" border-bottom-show=\"true\" border-color=\"#DDDDDD\" border-width=\"1\"/>\n"
            + "      <style id=\"price\" font-size=\"18\" font-weight=\"bold\" font-color=\"#C62828\"/>\n    </styles>\n  </head>\n  <body>\n"
            + "    <linear-layout orientation=\"vertical\">\n      <image>\n        <flyer-source url=\"" + st.image("flyerpage", Json.s(f, "id"))
            + "\" rect=\"0 0 1000 " + rows * 300 + "\">\n" + areas + "        </flyer-source>\n      </image>\n"
            + "      <text value=\"" + xml(Json.s(f, "name")) + "\" max-lines=\"2\"/>\n      <flexbox orientation=\"horizontal\" style-id=\"cell\">\n" + atoms
            + "      </flexbox>\n    </linear-layout>\n  </body>\n</storefront>\n";
        return new Res(200, doc.getBytes(StandardCharsets.UTF_8), "application/xml; charset=utf-8");
    }
}
