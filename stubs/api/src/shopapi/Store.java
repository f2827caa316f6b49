// Replacement of the shop's API server for runs and tests: the seed data, the in-memory state and the JSON views the app reads.
package shopapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Builds in-memory state from one seed JSON object and serves it back as JSON views; nothing here
 * is checked against the real shop API server. Departments are indexed recursively, with each
 * child given its parent's id. The other seed collections are keyed by their id fields. Accounts
 * are keyed by lower-cased email, and their profile copy drops the password and nested lists.
 * Slots are not stored: they are derived from the seed's windows and a per-slot use count.
 * charges() works in cents: coupon and promo discounts are capped at the subtotal, then fee, tax,
 * tip and account credit are applied. Issued id tokens are unsigned "alg none" JWTs.
 */
final class Store {
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    final JsonObject seed;
    final String base;
    final Map<String, JsonObject> products = new LinkedHashMap<>();
    final Map<String, JsonObject> departments = new LinkedHashMap<>();
    final Map<String, JsonObject> stores = new LinkedHashMap<>();
    final Map<String, JsonObject> coupons = new LinkedHashMap<>();
    final Map<String, JsonObject> programs = new LinkedHashMap<>();
    final Map<String, JsonObject> recipes = new LinkedHashMap<>();
    final Map<String, JsonObject> pages = new LinkedHashMap<>();
    final Map<String, JsonObject> promoCodes = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Token> refreshTokens = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Integer> slotUse = new HashMap<>();
    final Map<String, JsonObject> paging = new HashMap<>();
    final List<JsonElement> userEvents = new ArrayList<>();
    final List<String> logs = new ArrayList<>();
    private int seq = 100000;

    record Token(String email, long exp, String policy) {}

    static final class Session {
        String id, locationId, type = "pickup", slotId, language = "en", account, updatedAt;
        JsonObject deliveryAddress;
        final List<CartItem> cart = new ArrayList<>();
        final Set<String> promoCodes = new LinkedHashSet<>();
        int tip;
    }

    static final class CartItem {
        String cartItemId, productId, note;
        double quantity;
        JsonArray choices;
        Boolean substitution;
        Integer price;
    }

    static final class Account {
        String email, password, accountId;
        JsonObject profile;
        final List<JsonObject> addresses = new ArrayList<>(), payments = new ArrayList<>(), credits = new ArrayList<>();
        final Map<String, JsonObject> lists = new LinkedHashMap<>();
        final Set<String> clippedCoupons = new LinkedHashSet<>(), redeemedCoupons = new LinkedHashSet<>(), clippedPrograms = new LinkedHashSet<>(), claimedRewards = new LinkedHashSet<>();
        final Set<String> purchased = new LinkedHashSet<>();
        JsonObject membership;
        JsonArray inStoreOrders = new JsonArray();
    }

    static final class Order {
        String orderId, friendlyOrderId, account, status = "received", slotId, type, locationId, submittedAt, customerNote;
        final List<CartItem> lines = new ArrayList<>();
        JsonObject fulfillments, contactInfo, cancellationRequest, deliveryAddress;
        JsonArray payments = new JsonArray(), giftCards = new JsonArray();
        final Set<String> promoCodes = new LinkedHashSet<>(), couponIds = new LinkedHashSet<>();
        int tip, creditUsed;
        boolean member, declined;
        JsonObject charges;
    }

    Store(JsonObject seed, String base) {
        this.seed = seed;
        this.base = base;
        for (JsonElement d : Json.arr(seed, "departments")) addDepartment(d.getAsJsonObject(), null);
        index("products", "productId", products);
        index("stores", "locationId", stores);
        index("coupons", "offerId", coupons);
        index("programs", "id", programs);
        index("recipes", "id", recipes);
        index("customPages", "id", pages);
        index("promoCodes", "code", promoCodes);
        for (JsonElement e : Json.arr(seed, "accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account acc = new Account();
            acc.email = Json.s(a, "emailAddress").toLowerCase();
            acc.password = Json.s(a, "password");
            acc.accountId = Json.s(a, "accountId");
            acc.profile = Json.copy(a);
            for (String k : new String[] {"password", "addresses", "paymentMethods", "credits", "lists", "previouslyPurchased", "membership", "inStoreOrders", "clippedCoupons"}) acc.profile.remove(k);
            Json.arr(a, "addresses").forEach(x -> acc.addresses.add(x.getAsJsonObject()));
            Json.arr(a, "paymentMethods").forEach(x -> acc.payments.add(x.getAsJsonObject()));
            Json.arr(a, "credits").forEach(x -> acc.credits.add(x.getAsJsonObject()));
            Json.arr(a, "previouslyPurchased").forEach(x -> acc.purchased.add(x.getAsString()));
            Json.arr(a, "clippedCoupons").forEach(x -> acc.clippedCoupons.add(x.getAsString()));
            for (JsonElement l : Json.arr(a, "lists")) {
                JsonObject list = l.getAsJsonObject();
                if (!list.has("id")) list.addProperty("id", newId("list"));
                acc.lists.put(Json.s(list, "id"), list);
            }
            acc.membership = Json.obj(a, "membership");
            acc.inStoreOrders = Json.arr(a, "inStoreOrders");
            accounts.put(acc.email, acc);
        }
    }

    private void index(String key, String idKey, Map<String, JsonObject> into) {
        for (JsonElement e : Json.arr(seed, key)) into.put(Json.s(e, idKey), e.getAsJsonObject());
    }

    private void addDepartment(JsonObject d, String parent) {
        if (parent != null) d.addProperty("parentId", parent);
        departments.put(Json.s(d, "id"), d);
        for (JsonElement c : Json.arr(d, "children")) addDepartment(c.getAsJsonObject(), Json.s(d, "id"));
    }

    String newId(String prefix) {
        return prefix + "-" + UUID.randomUUID().toString().substring(0, 8) + (++seq);
    }

    int nextNumber() {
        return ++seq;
    }

    static String now() {
        return ISO.format(Instant.now());
    }

    void touch(Session s) {
        s.updatedAt = now();
    }

    int cfg(String key, int def) {
        return Json.i(seed, key, def);
    }

    String image(String kind, String name) {
        return base + "images/" + kind + "/" + name + ".png";
    }

    JsonObject imageJson(String kind, String name, String alt) {
        return Json.o("url", image(kind, name), "altText", alt, "width", 96, "height", 96);
    }

    // ---- sessions and tokens ----

    Session newSession(String locationId) {
        Session s = new Session();
        s.id = UUID.randomUUID().toString();
        s.locationId = locationId != null && stores.containsKey(locationId) ? locationId : Json.s(seed, "defaultLocationId");
        touch(s);
        sessions.put(s.id, s);
        return s;
    }

    void link(Session s, String email) {
        if (email.equals(s.account)) return;
        s.account = email;
        touch(s);
    }

    /** Issues an id token (an unsigned JWT with exp, iat and the policy as acr) and a refresh token. */
    String[] issueTokens(String email, String policy) {
        long iat = System.currentTimeMillis() / 1000, exp = iat + Long.getLong("shopapi.tokenSeconds", 3600L);
        String payload = Json.o("sub", email, "email", email, "acr", policy, "iat", iat, "exp", exp, "jti", newId("t")).toString();
        String id = ShopApiServer.b64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + ShopApiServer.b64(payload) + "." + ShopApiServer.b64(newId("sig"));
        String refresh = newId("refresh");
        tokens.put(id, new Token(email, exp, policy));
        refreshTokens.put(refresh, new Token(email, Long.MAX_VALUE, policy));
        return new String[] {id, refresh};
    }

    // ---- views ----

    List<String> departmentPath(String id) {
        List<String> path = new ArrayList<>();
        for (JsonObject d = departments.get(id); d != null; d = departments.get(Json.s(d, "parentId"))) path.add(0, Json.s(d, "id"));
        return path;
    }

    boolean inDepartment(JsonObject p, String deptId) {
        return departmentPath(Json.s(p, "departmentId")).contains(deptId);
    }

    /** A ProductModule: the seed product with its images, department path, tags, promotion and this session's cart state. */
    JsonObject product(JsonObject p, Session s) {
        String id = Json.s(p, "productId");
        JsonObject v = Json.copy(p);
        for (String k : new String[] {"filterTags", "departmentId", "originalOrderPrice", "brand"}) v.remove(k);
        String uom = Json.s(p, "orderByUOM") == null ? "each" : Json.s(p, "orderByUOM");
        Json.put(v, "orderByUOM", uom);
        Json.put(v, "chargeByUOM", uom);
        Json.put(v, "orderByWeight", Json.b(p, "orderByWeight"));
        Json.put(v, "chargeByWeight", Json.b(p, "orderByWeight"));
        Json.put(v, "chargePrice", Json.i(p, "orderPrice", 0));
        Json.put(v, "type", Json.s(p, "type") == null ? "product" : Json.s(p, "type"));
        Json.put(v, "itemId", id);
        Json.put(v, "moduleId", "product-" + id);
        JsonObject img = imageJson("products", id, Json.s(p, "name"));
        Json.put(v, "image", img);
        Json.put(v, "images", Json.a(img));
        JsonArray dept = new JsonArray();
        for (String d : departmentPath(Json.s(p, "departmentId"))) dept.add(Json.o("id", d, "name", Json.s(departments.get(d), "name")));
        Json.put(v, "department", dept);
        JsonArray tags = new JsonArray();
        Json.arr(p, "filterTags").forEach(t -> tags.add(Json.o("tag", t.getAsString())));
        Json.put(v, "tags", tags);
        Json.put(v, "fulfillmentTypes", Json.a("pickup", "delivery", "instore"));
        Json.put(v, "isAvailableForLocation", true);
        Json.put(v, "available", true);
        Json.put(v, "inventoryStatus", Json.s(p, "inventoryStatus") == null ? "active" : Json.s(p, "inventoryStatus"));
        Json.put(v, "properProduct", true);
        if (Json.get(p, "originalOrderPrice") != null) {
            Json.put(v, "promotion", Json.o("originalOrderPrice", Json.i(p, "originalOrderPrice", 0), "originalChargePrice", Json.i(p, "originalOrderPrice", 0),
                "label", Json.o("text", "Sale"), "saleEndDate", Json.s(seed, "saleEndDate")));
            Json.put(v, "isPromoted", true);
        }
        boolean hasCoupon = coupons.values().stream().anyMatch(c -> Json.arr(c, "productIds").contains(Json.el(id)));
        Json.put(v, "hasDigitalCoupon", hasCoupon);
        Account acc = s == null || s.account == null ? null : accounts.get(s.account);
        if (acc != null) {
            Json.put(v, "isPreviouslyPurchased", acc.purchased.contains(id));
            Json.put(v, "isFavorite", acc.lists.values().stream().anyMatch(l -> "favorites".equals(Json.s(l, "listType")) && Json.arr(l, "productIds").contains(Json.el(id))));
            orders.values().stream().filter(o -> o.account.equals(s.account) && o.status.matches("received|placed|in_progress") && o.lines.stream().anyMatch(c -> c.productId.equals(id)))
                .findFirst().ifPresent(o -> Json.put(v, "nextUpcomingOrder", Json.o("orderId", o.orderId,
                    "existingQuantity", o.lines.stream().filter(c -> c.productId.equals(id)).mapToDouble(c -> c.quantity).sum())));
        }
        if (s != null) for (CartItem c : s.cart) if (c.productId.equals(id) && (c.choices == null || c.choices.size() == 0)) {
            Json.put(v, "cartItemId", c.cartItemId);
            Json.put(v, "orderedQuantity", quantity(c.quantity, uom));
        }
        return v;
    }

    /** Null when the quantity suits the product, else why not: whole units, or the weight limits. */
    String badQuantity(String productId, double q) {
        JsonObject p = products.get(productId);
        if (!Json.b(p, "orderByWeight")) return q == Math.rint(q) ? null : "Quantity must be whole";
        Double min = Json.d(p, "orderByWeightMinimum"), max = Json.d(p, "orderByWeightMaximum");
        return q > 0 && min != null && q < min - 1e-9 ? "Below the minimum weight " + min : max != null && q > max + 1e-9 ? "Above the maximum weight " + max : null;
    }

    JsonObject quantity(double units, String uom) {
        return Json.o("units", units, "uom", uom);
    }

    /** A cart line as a ProductModule with its cart item id, ordered quantity, note and choices. */
    JsonObject cartProduct(CartItem c, Session s) {
        JsonObject v = product(products.get(c.productId), s);
        Json.put(v, "cartItemId", c.cartItemId);
        Json.put(v, "orderItemId", c.cartItemId);
        Json.put(v, "orderedQuantity", quantity(c.quantity, Json.s(v, "orderByUOM")));
        Json.put(v, "note", c.note);
        Json.put(v, "customerNote", c.note);
        if (c.choices != null) {
            JsonArray priced = new JsonArray();
            c.choices.forEach(ch -> priced.add(Json.o("name", Json.s(ch, "name"), "value", Json.s(ch, "value"), "priceOffset", priceOffset(products.get(c.productId), Json.s(ch, "name"), Json.s(ch, "value")))));
            Json.put(v, "configurationChoices", priced);
        }
        Json.put(v, "isSubstitutionAllowed", c.substitution);
        return v;
    }

    JsonObject addProductObject(CartItem c) {
        return Json.o("productId", c.productId, "quantity", c.quantity, "note", c.note, "cartItemId", c.cartItemId,
            "configurationChoices", c.choices, "type", Json.s(products.get(c.productId), "type") == null ? "product" : Json.s(products.get(c.productId), "type"));
    }

    JsonObject location(JsonObject st, Double lat, Double lon) {
        JsonObject addr = Json.copy(Json.obj(st, "address"));
        Json.put(addr, "id", Json.s(st, "locationId"));
        Json.put(addr, "name", Json.s(st, "locationName"));
        JsonObject v = Json.o("locationId", Json.s(st, "locationId"), "locationName", Json.s(st, "locationName"),
            "locationStoreNumber", Json.s(st, "locationStoreNumber"), "locationPhone", Json.s(st, "locationPhone"),
            "locationAddress", addr, "fulfillmentTypes", Json.arr(st, "fulfillmentTypes"), "deliveryFee", Json.i(st, "deliveryFee", 0),
            "isPreviouslyShopped", false);
        if (lat != null && lon != null) {
            Json.put(v, "distanceFromSearchCoordinates", Math.round(miles(lat, lon, Json.d(addr, "latitude"), Json.d(addr, "longitude")) * 10) / 10.0);
            Json.put(v, "distanceUnits", "mi");
        }
        return v;
    }

    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** The slots of a location and fulfillment type, from today for the seed's number of days and windows. */
    List<JsonObject> slots(String locationId, String type) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject cfg = Json.obj(seed, "slots");
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (int d = 0; d < Json.i(cfg, "days", 4); d++)
            for (JsonElement w : Json.arr(cfg, "windows")) {
                String date = today.plusDays(d).toString().replace("-", "");
                out.add(slot(locationId + "_" + type + "_" + date + "_" + w.getAsJsonArray().get(0).getAsString().replace(":", "")));
            }
        return out;
    }

    /** One slot by id (location_type_yyyyMMdd_HHmm), or null when the id names no slot of the seed. */
    JsonObject slot(String slotId) {
        String[] part = slotId == null ? new String[0] : slotId.split("_");
        if (part.length != 4 || !stores.containsKey(part[0])) return null;
        JsonObject cfg = Json.obj(seed, "slots");
        for (JsonElement w : Json.arr(cfg, "windows")) {
            JsonArray win = w.getAsJsonArray();
            if (!win.get(0).getAsString().replace(":", "").equals(part[3])) continue;
            try {
                LocalDate date = LocalDate.parse(part[2], DateTimeFormatter.BASIC_ISO_DATE);
                Instant start = date.atTime(LocalTime.parse(win.get(0).getAsString())).toInstant(ZoneOffset.UTC);
                Instant end = date.atTime(LocalTime.parse(win.get(1).getAsString())).toInstant(ZoneOffset.UTC);
                int lead = Json.i(cfg, "leadTimeMinutes", 60);
                boolean open = slotUse.getOrDefault(slotId, 0) < Json.i(cfg, "capacity", 3)
                    && start.minusSeconds(lead * 60L).isAfter(Instant.now());
                return Json.o("fulfillmentSlotId", slotId, "fulfillmentSlotTime", ISO.format(start) + "/" + ISO.format(end),
                    "fulfillmentSlotType", part[1], "isAvailable", open, "leadTimeMinutes", lead, "isAgeRestricted", false, "isAlcoholRestricted", false);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    JsonObject promoCodeJson(String code, Session s, List<CartItem> lines) {
        JsonObject pc = promoCodes.get(code);
        return Json.o("code", code, "name", Json.s(pc, "description"), "isOfferFullyQualified", pc != null && subtotal(lines) >= Json.i(pc, "minimum", 0));
    }

    /** A SessionTag: the selected fulfillment type and slot and the current location. */
    JsonObject sessionTags(Session s) {
        JsonObject st = stores.get(s.locationId);
        return Json.o("selectedOrderFulfillmentType", s.type, "selectedOrderFulfillmentSlot", slot(s.slotId), "locationAddress", st == null ? null : location(st, null, null));
    }

    /** A SessionModule. */
    JsonObject session(Session s) {
        Account acc = s.account == null ? null : accounts.get(s.account);
        JsonArray cart = new JsonArray(), codes = new JsonArray();
        int count = 0;
        for (CartItem c : s.cart) {
            cart.add(cartProduct(c, s));
            count += Json.b(products.get(c.productId), "orderByWeight") ? 1 : (int) Math.round(c.quantity);
        }
        for (String code : s.promoCodes) codes.add(promoCodeJson(code, s, s.cart));
        JsonObject st = stores.get(s.locationId);
        return Json.o("sessionId", s.id, "moduleId", "session-" + s.id,
            "cart", Json.o("products", cart, "promoCodes", codes, "totalProductQuantity", count),
            "updatedAt", s.updatedAt, "sessionTags", sessionTags(s), "preferredLanguage", s.language,
            "email", acc == null ? null : acc.email, "firstName", Json.s(acc == null ? null : acc.profile, "firstName"),
            "lastName", Json.s(acc == null ? null : acc.profile, "lastName"),
            "primaryPhoneNumber", Json.s(acc == null ? null : acc.profile, "primaryPhoneNumber"),
            "loyaltyId", Json.s(acc == null ? null : acc.profile, "loyaltyId"), "accountId", acc == null ? null : acc.accountId,
            "currentLocation", st == null ? null : location(st, null, null), "currentDeliveryAddress", s.deliveryAddress,
            "selectedOrderFulfillmentType", s.type, "selectedOrderFulfillmentSlot", slot(s.slotId),
            "notifications", notifications(s), "conflicts", new JsonArray());
    }

    /** SessionNotifications: the cart lines whose product's price changed since it was added or last reviewed. */
    JsonArray notifications(Session s) {
        JsonArray out = new JsonArray();
        for (CartItem c : s.cart) if (c.price != null && c.price != price(c.productId))
            out.add(Json.o("cartItemChangedPriceConfig", Json.o("cartItemId", c.cartItemId, "oldOrderPrice", c.price)));
        return out;
    }

    /** A product's current unit price, in cents. */
    int price(String productId) {
        return Json.i(products.get(productId), "orderPrice", 0);
    }

    // ---- prices, discounts and totals (all amounts in cents) ----

    int linePrice(CartItem c) {
        JsonObject p = products.get(c.productId);
        int unit = Json.i(p, "orderPrice", 0);
        if (c.choices != null) for (JsonElement ch : c.choices) unit += priceOffset(p, Json.s(ch, "name"), Json.s(ch, "value"));
        return (int) Math.round(unit * c.quantity);
    }

    /** The price offset of a configuration choice, from the product's configurations. */
    static int priceOffset(JsonObject p, String name, String value) {
        for (JsonElement conf : Json.arr(p, "configurations")) {
            if (!String.valueOf(name).equals(Json.s(conf, "name"))) continue;
            for (JsonElement o : Json.arr(Json.obj(conf, "singleSelectConfiguration"), "options")) if (String.valueOf(value).equals(Json.s(o, "value"))) return Json.i(o, "priceOffset", 0);
            if (Json.obj(conf, "customConfiguration") != null) return Json.i(Json.obj(conf, "customConfiguration"), "priceOffset", 0);
        }
        return 0;
    }

    int subtotal(List<CartItem> lines) {
        return lines.stream().mapToInt(this::linePrice).sum();
    }

    int tprSavings(List<CartItem> lines) {
        int sum = 0;
        for (CartItem c : lines) {
            JsonObject p = products.get(c.productId);
            if (Json.get(p, "originalOrderPrice") != null) sum += (int) Math.round((Json.i(p, "originalOrderPrice", 0) - Json.i(p, "orderPrice", 0)) * c.quantity);
        }
        return sum;
    }

    double qualifyingQuantity(JsonObject coupon, List<CartItem> lines) {
        double q = 0;
        for (CartItem c : lines) if (Json.arr(coupon, "productIds").contains(Json.el(c.productId))) q += c.quantity;
        return q;
    }

    Set<String> usableCoupons(Account acc) {
        Set<String> ids = new LinkedHashSet<>();
        if (acc != null) for (String id : acc.clippedCoupons) if (!acc.redeemedCoupons.contains(id)) ids.add(id);
        return ids;
    }

    int creditBalance(Account acc) {
        return acc == null ? 0 : acc.credits.stream().mapToInt(c -> Json.i(c, "amount", 0)).sum();
    }

    /** DiscountDetails of the given coupons the lines qualify for. */
    JsonArray discounts(List<CartItem> lines, Set<String> couponIds) {
        JsonArray out = new JsonArray();
        for (String id : couponIds) {
            JsonObject c = coupons.get(id);
            if (c != null && qualifyingQuantity(c, lines) >= Json.i(c, "qualifyingQuantity", 1))
                out.add(Json.o("discountAmount", Json.i(c, "discount", 0), "discountCouponConfiguration", Json.put(coupon(c, null, false), "isClipped", true), "isLoyalty", false));
        }
        return out;
    }

    /** The sum of the promo codes whose minimum the lines meet. */
    int promoDiscount(List<CartItem> lines, Set<String> codes) {
        int sub = subtotal(lines), sum = 0;
        for (String code : codes) if (promoCodes.containsKey(code) && sub >= Json.i(promoCodes.get(code), "minimum", 0)) sum += Json.i(promoCodes.get(code), "discount", 0);
        return sum;
    }

    static int sum(JsonArray a, String key) {
        int s = 0;
        for (JsonElement e : a) s += Json.i(e, key, 0);
        return s;
    }

    JsonObject charges(Session s) {
        Account acc = s.account == null ? null : accounts.get(s.account);
        return charges(s.cart, s.type, s.locationId, s.promoCodes, s.tip, usableCoupons(acc), creditBalance(acc), acc != null && acc.membership != null);
    }

    /** A ChargeDetailsObject for the lines, fulfillment type, location, promo codes, tip, coupons and credit balance. */
    JsonObject charges(List<CartItem> lines, String type, String locationId, Set<String> codes, int tip, Set<String> couponIds, int balance, boolean member) {
        int subtotal = subtotal(lines);
        JsonArray discounts = discounts(lines, couponIds);
        int discount = Math.min(subtotal, sum(discounts, "discountAmount") + promoDiscount(lines, codes));
        JsonArray fees = new JsonArray();
        int fee = "delivery".equals(type) ? Json.i(stores.get(locationId), "deliveryFee", 0) : cfg("pickupFee", 0);
        boolean waived = member && "delivery".equals(type) && subtotal >= cfg("memberFreeDeliveryMinimum", 3500);
        if (fee > 0 && !lines.isEmpty()) fees.add(Json.o("feeAmount", fee, "feeType", "delivery".equals(type) ? "delivery" : "shopping", "isFeeWaived", waived, "isMembershipWaived", waived));
        int feeTotal = waived ? 0 : sum(fees, "feeAmount");
        Double rate = Json.d(seed, "taxRate");
        int taxes = (int) Math.round((subtotal - discount) * (rate == null ? 0 : rate));
        int before = subtotal - discount + feeTotal + taxes + tip;
        int credit = Math.max(0, Math.min(balance, before));
        return Json.o("subtotal", subtotal, "discounts", discount, "discountsDetails", discounts, "loyaltyDetails", new JsonArray(),
            "fees", feeTotal, "feesDetails", fees, "taxes", taxes, "tip", tip, "accountCredit", credit, "finalTotal", before - credit);
    }

    /** PromotionsTracker entries for the coupons whose products are in the lines (or that include the product). */
    JsonArray trackers(List<CartItem> lines, String productId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : coupons.values()) {
            boolean hit = productId != null ? Json.arr(c, "productIds").contains(Json.el(productId)) : qualifyingQuantity(c, lines) > 0;
            if (!hit) continue;
            double met = qualifyingQuantity(c, lines), req = Json.i(c, "qualifyingQuantity", 1);
            out.add(Json.o("offerId", Json.s(c, "offerId"), "name", Json.s(c, "name"), "image", imageJson("coupons", Json.s(c, "offerId"), Json.s(c, "name")),
                "offerType", Json.s(c, "offerType"), "expirationDate", Json.s(c, "couponExpiration"), "qualifyingQuantity", req,
                "qualifyingQuantityMet", Math.min(met, req), "qualifyingQuantityRequired", req, "totalBuyQuantityMet", Math.min(met, req),
                "totalBuyQuantityRequired", req, "redemptionsPerShopper", Json.i(c, "redemptionsPerShopper", 1), "orderByUOM", "each"));
        }
        return out;
    }

    /** A Coupon (list item); with details also the ProductCouponModule fields. */
    JsonObject coupon(JsonObject c, Account acc, boolean details) {
        String id = Json.s(c, "offerId");
        JsonObject v = Json.o("offerId", id, "itemId", id, "name", Json.s(c, "name"), "couponDetails", Json.s(c, "couponDetails"),
            "couponExpiration", Json.s(c, "couponExpiration"), "image", imageJson("coupons", id, Json.s(c, "name")),
            "isClipped", acc != null && acc.clippedCoupons.contains(id), "isRedeemed", acc != null && acc.redeemedCoupons.contains(id),
            "type", "coupon", "offerType", Json.s(c, "offerType"), "redemptionsPerTransaction", 1, "redemptionsPerShopper", Json.i(c, "redemptionsPerShopper", 1));
        if (details) Json.put(v, "moduleId", "coupon-" + id).add("termsAndConditions", Json.el(Json.s(c, "termsAndConditions") == null ? "" : Json.s(c, "termsAndConditions")));
        if (details) Json.put(v, "qualifyingQuantity", (double) Json.i(c, "qualifyingQuantity", 1)).add("rewardQuantity", Json.el(1.0));
        return v;
    }

    // ---- orders ----

    JsonObject fulfillment(Order o) {
        JsonObject st = stores.get(o.locationId);
        JsonObject slot = slot(o.slotId);
        JsonObject f = o.fulfillments == null ? new JsonObject() : Json.copy(o.fulfillments);
        Json.put(f, "fulfillmentType", o.type);
        String key = "delivery".equals(o.type) ? "fulfillmentDeliveryConfig" : "instore".equals(o.type) ? "fulfillmentInStoreConfig" : "fulfillmentInPersonConfig";
        JsonObject cfg = Json.obj(f, key) == null ? new JsonObject() : Json.obj(f, key);
        Json.put(cfg, "locationId", o.locationId);
        Json.put(cfg, "requestedSlotId", o.slotId);
        Json.put(cfg, "requestedSlotFulfillmentTime", Json.s(slot, "fulfillmentSlotTime"));
        if (st != null) Json.put(cfg, "locationAddress", location(st, null, null).get("locationAddress"));
        if ("delivery".equals(o.type) && Json.get(cfg, "deliveryAddress") == null) Json.put(cfg, "deliveryAddress", o.deliveryAddress);
        f.add(key, cfg);
        return f;
    }

    void reprice(Order o) {
        o.charges = charges(o.lines, o.type, o.locationId, o.promoCodes, o.tip, o.couponIds, o.creditUsed, o.member);
    }

    /** An OrderDetailsModule; RecentOrder reads the same keys. */
    JsonObject order(Order o) {
        Account acc = accounts.get(o.account);
        JsonArray prods = new JsonArray();
        for (CartItem c : o.lines) prods.add(cartProduct(c, null));
        JsonObject charges = o.charges;
        JsonArray payments = new JsonArray();
        for (JsonElement p : o.payments) {
            JsonObject q = Json.put(Json.put(Json.copy(p.getAsJsonObject()), "paymentAmount", Json.i(charges, "finalTotal", 0)), "paymentStatus", "cancelled".equals(o.status) ? "voided" : o.declined ? "declined" : "authorized");
            String pm = Json.findS(p, "paymentMethodId");
            if (acc != null && pm != null) acc.payments.stream().filter(x -> pm.equals(Json.s(x, "id"))).findFirst().ifPresent(x ->
                q.add("paymentStoredMethodConfig", Json.o("paymentMethodId", pm, "type", Json.s(x, "type"), "cardConfiguration", Json.get(x, "cardConfiguration"))));
            payments.add(q);
        }
        JsonArray codes = new JsonArray();
        for (String code : o.promoCodes) codes.add(promoCodeJson(code, null, o.lines));
        return Json.o("moduleId", "order-" + o.orderId, "orderId", o.orderId, "itemId", o.orderId, "friendlyOrderId", o.friendlyOrderId,
            "status", o.status, "submittedAt", o.submittedAt, "customerNote", o.customerNote, "fulfillments", fulfillment(o),
            "products", prods, "chargeDetails", charges, "finalChargeDetails", "complete".equals(o.status) ? charges : null,
            "payments", payments, "giftCards", o.giftCards, "promoCodes", codes, "contactInfo", o.contactInfo,
            "cancellationRequest", o.cancellationRequest, "isTippingSupported", "delivery".equals(o.type), "tipLimit", cfg("tipLimit", 5000),
            "email", acc == null ? null : acc.email);
    }
}
