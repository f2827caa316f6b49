// Replacement of the shop's API server for runs and tests: sessions, cart, locations, fulfillment and slots, checkout and orders.
package shopapi;

import static shopapi.ShopApiServer.item;
import static shopapi.ShopApiServer.modules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import shopapi.ShopApiServer.ApiError;
import shopapi.ShopApiServer.Req;
import shopapi.ShopApiServer.Res;
import shopapi.Store.CartItem;
import shopapi.Store.Order;
import shopapi.Store.Session;

final class ShopRoutes {
    private final Store st;
    private final Map<String, String> paypal = new HashMap<>();

    private ShopRoutes(Store st) {
        this.st = st;
    }

    static void register(ShopApiServer s) {
        ShopRoutes r = new ShopRoutes(s.store);
        s.add("POST", "/v2/session", r::createSession);
        s.add("HEAD", "/v2/session", r::sessionUpdated);
        s.add("GET", "/v2/session", q -> modules(Json.o("sessionModules", Json.a(r.st.session(q.session())))));
        s.add("PUT", "/v2/session/preferredLanguage", r::language);
        s.add("POST", "/v2/session/dismissNotifications", q -> { q.session().cart.forEach(c -> c.price = r.st.price(c.productId)); return null; });
        s.add("PUT", "/backoffice/products/{id}/price", r::setPrice);
        s.add("POST", "/v2/cart/items", r::addItems);
        s.add("DELETE", "/v2/cart/item", r::removeItem);
        s.add("POST|DELETE", "/v2/cart/item/note", r::note);
        s.add("DELETE", "/v2/cart", r::emptyCart);
        s.add("GET", "/v1/cart/totals", r::totals);
        s.add("POST|DELETE", "/v2/cart/promoCodes/{code}", r::promoCode);
        s.add("PUT", "/v2/cart/tip", r::tip);
        s.add("GET", "/v2/locations", r::locations);
        s.add("GET", "/places/autocomplete", r::placePredictions);
        s.add("GET", "/places/details", r::placeDetails);
        s.add("POST", "/v2/fulfillmentInfo", r::fulfillmentInfo);
        s.add("GET", "/v2/fulfillmentSlots", r::slots);
        s.add("GET", "/v2/checkout", r::checkout);
        s.add("GET", "/v2/checkout/preReminder", r::preReminder);
        s.add("POST", "/v3/orders", r::createOrder);
        s.add("GET", "/v3/orders", r::orders);
        s.add("GET", "/v3/orders/{id}", q -> { Order o = r.owned(q); return item(Json.o("modules", Json.o("orderDetailsModules", Json.a(r.st.order(o))),
            "isTippingSupported", "delivery".equals(o.type), "tipLimit", r.st.cfg("tipLimit", 5000))); });
        s.add("GET", "/v3/orders/{id}/confirmation", q -> modules(Json.o("orderSummaryModules", Json.a(r.st.order(r.owned(q))))));
        s.add("PUT", "/v3/orders/{id}", r::updateOrder);
        s.add("POST", "/v2/orders/{id}/cancel", r::cancelOrder);
        s.add("POST", "/v3/orders/{id}/previewTotal", r::previewTotal);
        s.add("GET", "/v2/inStoreOrders", r::inStoreOrders);
        s.add("GET", "/v2/inStoreOrders/{id}", r::inStoreOrder);
        s.add("POST", "/v1/paypal/orders", r::paypalCreate);
        s.add("POST", "/v1/paypal/orders/{id}/authorize", r::paypalAuthorize);
        // A single POST marks a created PayPal order approved, with no payer involved. With PayPal
        // itself, the payer approves the order on PayPal's own pages.
        s.add("POST", "/paypal-sandbox/orders/{id}/approve", q -> { r.paypal.computeIfPresent(q.param(0), (k, v) -> "APPROVED"); return null; });
        s.add("POST", "/payment-processor/orders/{id}/decline", r::declinePayment);
        s.add("POST", "/v1/auth/kroger-sso/cart", q -> { q.account(); q.session(); return null; });
    }

    private static ApiError bad(int status, String reason, String message) {
        return new ApiError(status, reason, message);
    }

    // ---- session ----

    private Object createSession(Req r) {
        String loc = Json.s(r.body, "locationId");
        Session s = st.newSession(loc);
        return item(Json.o("sessionId", s.id, "cart", Json.get(st.session(s), "cart"), "updatedAt", s.updatedAt, "sessionTags", st.sessionTags(s)));
    }

    private Object sessionUpdated(Req r) {
        Res res = new Res(200, null, null);
        res.headers.put("Dralenix-Session-Updated-At", r.session().updatedAt);
        return res;
    }

    private Object language(Req r) {
        Session s = r.session();
        String lang = Json.s(r.body, "preferredLanguage");
        if (lang == null || !lang.matches("en|es")) throw bad(400, "BAD_REQUEST", "Unsupported language " + lang);
        s.language = lang;
        st.touch(s);
        return null;
    }

    // ---- cart ----

    private static String choiceKey(String productId, JsonArray choices) {
        StringBuilder b = new StringBuilder(productId);
        if (choices != null) choices.forEach(c -> b.append('|').append(Json.s(c, "name")).append('=').append(Json.s(c, "value")));
        return b.toString();
    }

    private Object cartResponse(Session s) {
        st.touch(s);
        JsonArray out = new JsonArray();
        s.cart.forEach(c -> out.add(st.addProductObject(c)));
        return item(Json.o("products", out, "updatedAt", s.updatedAt));
    }

    /** Lines from request items: productId, quantity (or orderedQuantity.units), choices, note and substitution flag. */
    private List<CartItem> lines(JsonArray items, boolean requirePositive) {
        ApiError err = bad(400, "PRODUCT_NOT_FOUND", "Some products could not be added");
        List<CartItem> out = new ArrayList<>();
        for (JsonElement e : items) {
            CartItem c = new CartItem();
            c.productId = Json.s(e, "productId");
            Double q = Json.d(e, "quantity");
            if (q == null) q = Json.d(Json.obj(e, "orderedQuantity", "quantity"), "units");
            c.quantity = q == null ? 1 : Math.round(q * 1000) / 1000.0;
            JsonArray ch = Json.arr(e, "configurationChoices");
            c.choices = ch.size() == 0 ? null : ch;
            c.note = Json.s(e, "customerNote", "note");
            c.substitution = Json.get(e, "isSubstitutionAllowed") == null ? null : Json.b(e, "isSubstitutionAllowed");
            if (c.productId == null || !st.products.containsKey(c.productId)) err.referent("PRODUCT_NOT_FOUND", "Product not found", c.productId);
            else if (requirePositive && c.quantity <= 0) err.referent("BAD_REQUEST", "Quantity must be positive", c.productId);
            else out.add(c);
        }
        if (err.errors.size() > 0) throw err;
        return out;
    }

    private Object addItems(Req r) {
        Session s = r.session();
        List<CartItem> adds = lines(Json.arr(r.body, "products"), true);
        boolean replace = "true".equals(r.q("replaceAllExistingProducts"));
        Store.Account acc = s.account == null ? null : st.accounts.get(s.account);
        int max = st.cfg("maxItemQuantity", 99);
        // A rejected request changes nothing (the app sends the rest again): every line is checked before any is applied.
        for (CartItem a : adds) {
            CartItem line = replace ? null : sameLine(s, a);
            double total = a.quantity + (line == null ? 0 : line.quantity);
            if (total > max) throw bad(409, "BAD_REQUEST", "At most " + max + " of a product").referent("BAD_REQUEST", "Quantity limit", a.productId);
            String why = st.badQuantity(a.productId, total);
            if (why != null) throw bad(400, "BAD_REQUEST", why).referent("BAD_REQUEST", why, a.productId);
        }
        if (replace) s.cart.clear();
        for (CartItem a : adds) {
            CartItem line = sameLine(s, a);
            double total = a.quantity + (line == null ? 0 : line.quantity);
            if (line == null) {
                line = a;
                line.cartItemId = st.newId("ci");
                line.price = st.price(line.productId);
                if (line.substitution == null) line.substitution = acc == null || Json.get(acc.profile, "allowSubstitutionsByDefault") == null || Json.b(acc.profile, "allowSubstitutionsByDefault");
                s.cart.add(line);
            } else {
                line.quantity = Math.round(total * 1000) / 1000.0;
                if (a.note != null) line.note = a.note;
            }
        }
        return cartResponse(s);
    }

    private static CartItem sameLine(Session s, CartItem a) {
        return s.cart.stream().filter(c -> choiceKey(c.productId, c.choices).equals(choiceKey(a.productId, a.choices))).findFirst().orElse(null);
    }

    /** The store's back office changes a product's price; the sessions with it in the cart are updated. */
    private Object setPrice(Req r) {
        JsonObject p = st.products.get(r.param(0));
        if (p == null) throw bad(404, "PRODUCT_NOT_FOUND", "Unknown product " + r.param(0));
        Json.put(p, "orderPrice", Json.i(r.body, "orderPrice", Json.i(p, "orderPrice", 0)));
        st.sessions.values().stream().filter(x -> x.cart.stream().anyMatch(c -> c.productId.equals(r.param(0)))).forEach(st::touch);
        return null;
    }

    private CartItem cartLine(Session s, String id) {
        return s.cart.stream().filter(c -> c.cartItemId.equals(id) || c.productId.equals(id)).findFirst()
            .orElseThrow(() -> bad(404, "ORDER_ITEM_NOT_FOUND", "No cart item " + id).referent("ORDER_ITEM_NOT_FOUND", "No cart item", id));
    }

    private Object removeItem(Req r) {
        Session s = r.session();
        CartItem line = cartLine(s, r.q("cartItemId"));
        double q = r.q("quantity") == null ? line.quantity : Double.parseDouble(r.q("quantity"));
        line.quantity = Math.round((line.quantity - q) * 1000) / 1000.0;
        if (line.quantity <= 0) s.cart.remove(line);
        return cartResponse(s);
    }

    private Object note(Req r) {
        Session s = r.session();
        String id = "DELETE".equals(r.method) ? r.q("cartItemId") : Json.s(r.body, "productId");
        CartItem line = cartLine(s, id);
        line.note = "DELETE".equals(r.method) ? null : Json.s(r.body, "note");
        return cartResponse(s);
    }

    private Object emptyCart(Req r) {
        Session s = r.session();
        s.cart.clear();
        s.promoCodes.clear();
        s.tip = 0;
        st.touch(s);
        return null;
    }

    private Object totals(Req r) {
        Session s = r.session();
        JsonObject ch = st.charges(s);
        int tpr = st.tprSavings(s.cart), offers = Json.i(ch, "discounts", 0);
        return item(Json.o("estimatedTotal", Json.i(ch, "subtotal", 0) - offers, "savings", tpr + offers, "tprSavings", tpr,
            "offerSavings", offers, "promotionsTracker", st.trackers(s.cart, null)));
    }

    private Object promoCode(Req r) {
        Session s = r.session();
        String code = knownCode(r.param(0));
        if ("DELETE".equals(r.method) ? !s.promoCodes.remove(code) : !s.promoCodes.add(code))
            throw bad(400, "BAD_REQUEST", "Promo code " + code + ("DELETE".equals(r.method) ? " is not applied" : " is already applied"));
        st.touch(s);
        return null;
    }

    /** The seed's promo code for a typed one (in any case); 404 PROMO_CODE_NOT_FOUND for none. */
    private String knownCode(String typed) {
        String code = st.promoCodes.keySet().stream().filter(c -> c.equalsIgnoreCase(typed)).findFirst().orElse(null);
        if (code == null) throw bad(404, "PROMO_CODE_NOT_FOUND", "Unknown promo code " + typed);
        return code;
    }

    private JsonObject checkoutModule(List<CartItem> lines, JsonObject charges, Set<String> codes) {
        JsonArray pcs = new JsonArray();
        codes.forEach(c -> pcs.add(st.promoCodeJson(c, null, lines)));
        return Json.o("moduleId", "checkout", "chargeDetails", charges, "promoCodes", pcs);
    }

    private Object tip(Req r) {
        Session s = r.session();
        Double tip = Json.d(r.body, "tip");
        if (tip == null || tip < 0 || tip > st.cfg("tipLimit", 5000)) throw bad(400, "BAD_REQUEST", "Tip must be between 0 and " + st.cfg("tipLimit", 5000));
        s.tip = (int) Math.round(tip);
        st.touch(s);
        return modules(Json.o("checkoutModules", Json.a(checkoutModule(s.cart, st.charges(s), s.promoCodes))));
    }

    // ---- locations, fulfillment, slots ----

    private Object locations(Req r) {
        r.session();
        String method = r.q("fulfillmentMethod"), zip = r.q("deliveryPostalCode"), terms = r.q("searchTerms");
        Double lat = r.q("lat") == null ? null : Double.valueOf(r.q("lat")), lon = r.q("lon") == null ? null : Double.valueOf(r.q("lon"));
        Double dist = r.q("distance") == null ? null : Double.valueOf(r.q("distance"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject store : st.stores.values()) {
            JsonObject addr = Json.obj(store, "address");
            if (method != null && !Json.arr(store, "fulfillmentTypes").contains(Json.el(method))) continue;
            if ("delivery".equals(method) && zip != null && !Json.arr(store, "deliveryPostalCodes").contains(Json.el(zip))) continue;
            if (terms != null && !(Json.s(store, "locationName") + " " + Json.s(addr, "city") + " " + Json.s(addr, "state") + " " + Json.s(addr, "postalCode") + " " + Json.s(store, "locationStoreNumber"))
                .toLowerCase().contains(terms.toLowerCase().trim())) continue;
            JsonObject v = st.location(store, lat, lon);
            if (dist != null && lat != null && lon != null && Json.d(v, "distanceFromSearchCoordinates") > dist) continue;
            found.add(v);
        }
        if (lat != null && lon != null) found.sort(Comparator.comparingDouble(v -> Json.d(v, "distanceFromSearchCoordinates")));
        return modules(Json.o("itemListModules", Json.a(Json.o("moduleId", "locations", "layout", "List", "items", Json.o("locationItems", Json.list(found))))));
    }

    // Address search for the Places stand-in (stubs/android): the seed's account and store addresses.
    private Map<String, JsonObject> places() {
        Map<String, JsonObject> m = new java.util.LinkedHashMap<>();
        for (JsonElement a : Json.arr(st.seed, "accounts")) for (JsonElement x : Json.arr(a, "addresses")) m.put(Json.s(x, "id"), x.getAsJsonObject());
        for (JsonObject store : st.stores.values()) m.put("store-" + Json.s(store, "locationId"), Json.obj(store, "address"));
        return m;
    }

    private static String placeText(JsonObject a) {
        return Json.s(a, "address1") + ", " + Json.s(a, "city") + ", " + Json.s(a, "state") + " " + Json.s(a, "postalCode");
    }

    private Object placePredictions(Req r) {
        String q = r.q("query") == null ? "" : r.q("query").toLowerCase().trim();
        JsonArray out = new JsonArray();
        places().forEach((id, a) -> { if (placeText(a).toLowerCase().contains(q)) out.add(Json.o("placeId", id, "fullText", placeText(a))); });
        return Json.o("predictions", out);
    }

    private Object placeDetails(Req r) {
        JsonObject a = places().get(r.q("placeId"));
        if (a == null) throw bad(404, "NOT_FOUND", "Unknown place");
        String[] street = Json.s(a, "address1").split(" ", 2);
        JsonArray parts = new JsonArray();
        String[][] comps = {{street[0], "street_number"}, {street.length > 1 ? street[1] : "", "route"}, {Json.s(a, "city"), "locality"},
            {Json.s(a, "state"), "administrative_area_level_1"}, {Json.s(a, "postalCode"), "postal_code"}, {Json.s(a, "country"), "country"}};
        for (String[] c : comps) parts.add(Json.o("name", c[0], "shortName", c[0], "types", Json.a(c[1])));
        return Json.o("latitude", Json.d(a, "latitude"), "longitude", Json.d(a, "longitude"), "addressComponents", parts);
    }

    /** Checks a slot for a type; throws the app's slot reasons. */
    private JsonObject checkSlot(String slotId, String type, String locationId) {
        JsonObject slot = st.slot(slotId);
        if (slot == null || !slotId.startsWith(locationId + "_")) throw bad(400, "SLOT_NOT_FOUND", "Slot not found");
        if (!type.equals(Json.s(slot, "fulfillmentSlotType"))) throw bad(400, "SLOT_FULFILLMENT_TYPE_MISMATCH", "Slot is for " + Json.s(slot, "fulfillmentSlotType"));
        if (!Json.b(slot, "isAvailable")) {
            boolean full = st.slotUse.getOrDefault(slotId, 0) >= Json.i(Json.obj(st.seed, "slots"), "capacity", 3);
            throw bad(400, full ? "SLOT_CAPACITY_EXCEEDED" : "SLOT_LEAD_TIME_PASSED", full ? "Slot is full" : "Slot lead time has passed");
        }
        return slot;
    }

    private void checkLocation(String loc, String type, JsonObject address) {
        JsonObject store = st.stores.get(loc);
        if (store == null || !Json.arr(store, "fulfillmentTypes").contains(Json.el(type))) throw bad(400, "LOCATION_NOT_FOUND", "Location " + loc + " does not offer " + type);
        if ("delivery".equals(type) && (address == null || !Json.arr(store, "deliveryPostalCodes").contains(Json.el(String.valueOf(Json.s(address, "postalCode"))))))
            throw bad(400, "DELIVERY_ADDRESS_OUT_OF_RANGE", "Address is out of the delivery range");
    }

    private Object fulfillmentInfo(Req r) {
        Session s = r.session();
        String type = Json.findS(r.body, "fulfillmentType");
        if (type == null || !type.matches("pickup|delivery|instore|shipping")) throw bad(400, "BAD_REQUEST", "Unknown fulfillment type " + type);
        String loc = Json.findS(r.body, "locationId");
        JsonElement addr = "delivery".equals(type) ? Json.find(r.body, "deliveryAddress") : null;
        JsonObject address = addr != null && addr.isJsonObject() ? addr.getAsJsonObject() : "delivery".equals(type) ? s.deliveryAddress : null;
        loc = loc == null ? s.locationId : loc;
        checkLocation(loc, type, address);
        String slotId = Json.findS(r.body, "requestedSlotId");
        if (slotId != null) checkSlot(slotId, type, loc);
        else if (s.slotId != null && !(s.slotId.startsWith(loc + "_" + type + "_"))) s.slotId = null;
        if (slotId != null) s.slotId = slotId;
        s.type = type;
        s.locationId = loc;
        s.deliveryAddress = address;
        st.touch(s);
        return modules(Json.o("sessionModules", Json.a(st.session(s))));
    }

    private Object slots(Req r) {
        Session s = r.session();
        String loc = r.q("locationId") == null ? s.locationId : r.q("locationId");
        if (!st.stores.containsKey(loc)) throw bad(400, "LOCATION_NOT_FOUND", "Unknown location " + loc);
        String type = "delivery".equals(s.type) ? "delivery" : "pickup";
        double fee = "delivery".equals(type) ? Json.i(st.stores.get(loc), "deliveryFee", 0) : st.cfg("pickupFee", 0);
        // The request names the location only: its pickup and delivery slots, of which the app keeps the type it picks for.
        List<JsonObject> slots = new ArrayList<>();
        for (String t : new String[] {"pickup", "delivery"}) if (Json.arr(st.stores.get(loc), "fulfillmentTypes").contains(Json.el(t))) slots.addAll(st.slots(loc, t));
        return modules(Json.o("fulfillmentSlotsModules", Json.a(Json.o("moduleId", "slots-" + loc, "fulfillmentFee", fee,
            "fulfillmentSlots", Json.list(slots)))));
    }

    // ---- checkout ----

    private Object checkout(Req r) {
        Session s = r.session();
        Store.Account acc = s.account == null ? null : st.accounts.get(s.account);
        List<CartItem> lines = s.cart;
        String sub = r.q("subscriptionProductId");
        if ("true".equals(r.q("isSubscriptionOnlyMode")) && sub != null) {
            lines = lines(Json.a(Json.o("productId", sub, "quantity", 1)), true);
        }
        JsonObject charges = st.charges(lines, s.type, s.locationId, s.promoCodes, s.tip, st.usableCoupons(acc), st.creditBalance(acc), acc != null && acc.membership != null);
        JsonObject mods = Json.o("checkoutModules", Json.a(checkoutModule(lines, charges, s.promoCodes)));
        if (acc != null) {
            // checkout also offers the allowed paypal and in-person types next to the stored methods
            JsonArray pays = Json.list(acc.payments);
            for (JsonElement c : Json.arr(st.seed, "configuration")) {
                String k = Json.s(c, "key");
                if (Json.b(c, "value") && (k.equals("payment/allowedTypes/paypal") || k.startsWith("payment/allowedTypes/inPerson/")))
                    pays.add(Json.o("id", k.substring(k.lastIndexOf('/') + 1), "type", k.endsWith("/paypal") ? "paypal" : "in_person", "primary", false));
            }
            Json.put(mods, "paymentMethodsModules", Json.a(Json.o("moduleId", "payments", "paymentMethods", pays)));
        }
        JsonObject subscription = Json.obj(st.seed, "subscription");
        if (subscription != null) Json.put(mods, "subscriptionModules", Json.a(subscription));
        return item(Json.o("modules", mods, "isTippingSupported", "delivery".equals(s.type), "tipLimit", st.cfg("tipLimit", 5000)));
    }

    private Object preReminder(Req r) {
        Session s = r.session();
        Store.Account acc = s.account == null ? null : st.accounts.get(s.account);
        List<JsonObject> picks = new ArrayList<>();
        List<String> ids = new ArrayList<>(acc == null ? List.of() : acc.purchased);
        st.products.values().stream().filter(p -> Json.get(p, "originalOrderPrice") != null).forEach(p -> ids.add(Json.s(p, "productId")));
        for (String id : ids) {
            if (picks.size() >= 8 || s.cart.stream().anyMatch(c -> c.productId.equals(id)) || picks.stream().anyMatch(p -> id.equals(Json.s(p, "productId")))) continue;
            if (st.products.containsKey(id)) picks.add(st.product(st.products.get(id), s));
        }
        return modules(Json.o("itemListModules", Json.a(Json.o("moduleId", "pre-reminder", "layout", "Carousel", "title", "Did you forget?",
            "items", Json.o("productItems", Json.list(picks))))));
    }

    // ---- orders ----

    private Order owned(Req r) {
        Store.Account acc = r.account();
        Order o = st.orders.get(r.param(0));
        if (o == null || !o.account.equals(acc.email)) throw bad(404, "ORDER_NOT_FOUND", "Order not found");
        return o;
    }

    private void applyFulfillment(Order o, JsonObject f, Session s) {
        String type = Json.findS(f, "fulfillmentType");
        o.type = type != null ? type : o.type != null ? o.type : s.type;
        String loc = Json.findS(f, "locationId");
        o.locationId = loc != null ? loc : o.locationId != null ? o.locationId : s.locationId;
        JsonElement addr = Json.find(f, "deliveryAddress");
        if (addr == null) addr = Json.find(o.fulfillments, "deliveryAddress");
        JsonObject address = addr != null && addr.isJsonObject() ? addr.getAsJsonObject() : s == null ? null : s.deliveryAddress;
        checkLocation(o.locationId, o.type, address);
        o.deliveryAddress = "delivery".equals(o.type) ? address : null;
        String slotId = Json.findS(f, "requestedSlotId");
        if (slotId == null && o.slotId == null && s != null) slotId = s.slotId;
        if (!"instore".equals(o.type) && slotId != null && !slotId.equals(o.slotId)) {
            checkSlot(slotId, o.type, o.locationId);
            if (o.slotId != null) st.slotUse.merge(o.slotId, -1, Integer::sum);
            st.slotUse.merge(slotId, 1, Integer::sum);
            o.slotId = slotId;
        }
        if (!"instore".equals(o.type) && o.slotId == null) throw bad(400, "SLOT_NOT_FOUND", "No slot selected");
        if (f != null) o.fulfillments = f;
    }

    private Object createOrder(Req r) {
        Store.Account acc = r.account();
        Session s = r.session();
        JsonObject body = Json.obj(r.body, "order") == null ? new JsonObject() : Json.obj(r.body, "order");
        String id = Json.s(body, "orderId");
        if (id != null && st.orders.containsKey(id)) throw bad(409, "ORDER_ALREADY_CREATED", "Order already created");
        List<CartItem> lines = Json.arr(body, "products").size() > 0 ? lines(Json.arr(body, "products"), true) : s.cart;
        if (lines.isEmpty()) throw bad(400, "BAD_REQUEST", "There are no products to order");
        JsonArray payments = Json.arr(body, "payments");
        if (payments.size() == 0) throw bad(400, "PAYMENTS_LENGTH_INVALID", "A payment is required");
        for (JsonElement p : payments) {
            String pm = Json.findS(p, "paymentMethodId"), pp = Json.findS(p, "paypalOrderId");
            if (pm != null && acc.payments.stream().noneMatch(x -> pm.equals(Json.s(x, "id")))) throw bad(400, "PAYMENT_METHOD_NOT_FOUND", "Unknown payment method");
            if ("paypal".equals(Json.s(p, "paymentType")) && !"AUTHORIZED".equals(paypal.get(pp))) throw bad(400, "PAYMENT_TYPE_NOT_ALLOWED", "The PayPal order is not authorized");
        }
        Order o = new Order();
        boolean membershipOnly = lines.stream().allMatch(c -> "membership".equals(Json.s(st.products.get(c.productId), "type")));
        if (membershipOnly) {
            o.type = s.type;
            o.locationId = s.locationId;
        } else applyFulfillment(o, Json.obj(body, "fulfillments"), s);
        o.orderId = id != null ? id : st.newId("order");
        o.friendlyOrderId = String.valueOf(st.nextNumber());
        o.account = acc.email;
        o.submittedAt = Store.now();
        for (CartItem c : lines) {
            CartItem copy = new CartItem();
            copy.cartItemId = st.newId("oi");
            copy.productId = c.productId;
            copy.quantity = c.quantity;
            copy.choices = c.choices;
            copy.note = c.note;
            copy.substitution = c.substitution;
            o.lines.add(copy);
        }
        o.payments = payments;
        JsonArray codes = Json.arr(body, "promoCodes");
        if (codes.size() == 0) s.promoCodes.forEach(o.promoCodes::add);
        else codes.forEach(c -> o.promoCodes.add(c.isJsonPrimitive() ? c.getAsString() : Json.s(c, "code")));
        Double tip = Json.d(body, "tip");
        o.tip = tip == null ? s.tip : (int) Math.round(tip);
        o.customerNote = Json.s(body, "customerNotes");
        o.contactInfo = Json.obj(body, "contactInformation");
        o.giftCards = Json.arr(body, "giftCards");
        o.member = acc.membership != null;
        JsonObject charges = st.charges(o.lines, o.type, o.locationId, o.promoCodes, o.tip, st.usableCoupons(acc), st.creditBalance(acc), o.member);
        for (JsonElement d : Json.arr(charges, "discountsDetails")) o.couponIds.add(Json.s(Json.obj(d, "discountCouponConfiguration"), "offerId"));
        o.creditUsed = Json.i(charges, "accountCredit", 0);
        st.reprice(o);
        if (o.creditUsed > 0) acc.credits.add(Json.o("amount", -o.creditUsed, "createdAt", o.submittedAt, "publicNote", "Used on order " + o.friendlyOrderId));
        acc.redeemedCoupons.addAll(o.couponIds);
        o.lines.forEach(c -> acc.purchased.add(c.productId));
        for (CartItem c : o.lines) if ("membership".equals(Json.s(st.products.get(c.productId), "type")))
            acc.membership = Json.o("productId", c.productId, "willAutoRenew", true, "startDate", o.submittedAt,
                "endDate", Store.ISO.format(java.time.Instant.now().plus(365, java.time.temporal.ChronoUnit.DAYS)));
        st.orders.put(o.orderId, o);
        for (JsonElement p : payments) if (Json.findS(p, "paypalOrderId") != null) paypal.put(Json.findS(p, "paypalOrderId"), "CAPTURED");
        if (!membershipOnly) {
            s.cart.clear();
            s.promoCodes.clear();
            s.tip = 0;
        }
        st.touch(s);
        return item(Json.o("modules", Json.o("orderDetailsModules", Json.a(st.order(o))), "orderId", o.orderId,
            "isTippingSupported", "delivery".equals(o.type), "tipLimit", st.cfg("tipLimit", 5000)));
    }

    private Object orders(Req r) {
        Store.Account acc = r.account();
        JsonArray out = new JsonArray();
        List<Order> list = new ArrayList<>(st.orders.values());
        for (int i = list.size() - 1; i >= 0; i--) if (list.get(i).account.equals(acc.email)) out.add(st.order(list.get(i)));
        return modules(Json.o("itemListModules", Json.a(Json.o("moduleId", "orders", "layout", "List", "items", Json.o("orderItems", out),
            "pagingDetails", Json.o("totalItems", out.size())))));
    }

    private static boolean modifiable(Order o) {
        return o.status.matches("received|placed");
    }

    /** Applies additions (new lines) and updates (keyed by order item id) to a copy or the order itself. */
    private void applyProducts(List<CartItem> lines, JsonElement additions, JsonElement updates) {
        if (additions != null && additions.isJsonArray()) for (CartItem c : lines(additions.getAsJsonArray(), true)) {
            c.cartItemId = st.newId("oi");
            lines.add(c);
        }
        List<JsonObject> ups = new ArrayList<>();
        if (updates != null && updates.isJsonArray()) updates.getAsJsonArray().forEach(u -> ups.add(u.getAsJsonObject()));
        if (updates != null && updates.isJsonObject()) for (Map.Entry<String, JsonElement> e : updates.getAsJsonObject().entrySet()) {
            if (e.getValue().isJsonObject()) ups.add(Json.put(Json.copy(e.getValue().getAsJsonObject()), "orderItemId", Json.s(e.getValue(), "orderItemId") == null ? e.getKey() : Json.s(e.getValue(), "orderItemId")));
            else if (e.getValue().isJsonArray()) e.getValue().getAsJsonArray().forEach(u -> ups.add(u.getAsJsonObject()));
        }
        for (JsonObject u : ups) {
            String oid = Json.s(u, "orderItemId");
            CartItem line = lines.stream().filter(c -> c.cartItemId.equals(oid)).findFirst()
                .orElseThrow(() -> bad(400, "ORDER_ITEM_NOT_FOUND", "No order item " + oid).referent("ORDER_ITEM_NOT_FOUND", "No order item", oid));
            Double q = Json.d(u, "quantity");
            if (q != null) line.quantity = q;
            if (Json.get(u, "isSubstitutionAllowed") != null) line.substitution = Json.b(u, "isSubstitutionAllowed");
            if (Json.get(u, "customerNote") != null) line.note = Json.s(u, "customerNote");
            if (Json.arr(u, "configurationChoices").size() > 0) line.choices = Json.arr(u, "configurationChoices");
            if (line.quantity <= 0) lines.remove(line);
        }
    }

    private Object updateOrder(Req r) {
        Order o = owned(r);
        if (!modifiable(o)) throw bad(409, "PICKING_ALREADY_COMPLETE", "The order can no longer be changed");
        JsonObject body = r.body != null && r.body.isJsonObject() ? r.body.getAsJsonObject() : new JsonObject();
        List<String> codes = new ArrayList<>();
        Json.arr(body, "promoCodes").forEach(c -> codes.add(knownCode(c.getAsString())));
        JsonObject f = Json.obj(body, "fulfillments");
        if (f != null) {
            String oldType = o.type;
            applyFulfillment(o, f, null);
            if (!oldType.equals(o.type) && !"delivery".equals(o.type)) o.tip = 0;
        }
        JsonObject prods = Json.obj(body, "products");
        if (prods != null) applyProducts(o.lines, Json.get(prods, "additions"), Json.get(prods, "updates"));
        if (o.lines.isEmpty()) throw bad(400, "BAD_REQUEST", "An order needs at least one product");
        Double tip = Json.d(body, "tip");
        if (tip != null) o.tip = (int) Math.round(tip);
        if (Json.arr(body, "payments").size() > 0) {
            o.payments = Json.arr(body, "payments");
            o.declined = false;
        }
        if (Json.get(body, "promoCodes") != null) {
            o.promoCodes.clear();
            o.promoCodes.addAll(codes);
        }
        st.reprice(o);
        return null;
    }

    /** The payment processor declines the order's charge: its payment reads declined until the order is given another. */
    private Object declinePayment(Req r) {
        Order o = st.orders.get(r.param(0));
        if (o == null) throw bad(404, "ORDER_NOT_FOUND", "Unknown order " + r.param(0));
        o.declined = true;
        return null;
    }

    private Object cancelOrder(Req r) {
        Order o = owned(r);
        if (!modifiable(o)) throw bad(409, "PICKING_ALREADY_COMPLETE", "The order can no longer be cancelled");
        o.status = "cancelled";
        o.cancellationRequest = Json.o("status", "approved", "createdAt", Store.now());
        if (o.slotId != null) st.slotUse.merge(o.slotId, -1, Integer::sum);
        Store.Account acc = st.accounts.get(o.account);
        if (o.creditUsed > 0) acc.credits.add(Json.o("amount", o.creditUsed, "createdAt", Store.now(), "publicNote", "Refund of order " + o.friendlyOrderId));
        acc.redeemedCoupons.removeAll(o.couponIds);
        return null;
    }

    private Object previewTotal(Req r) {
        Order o = owned(r);
        List<CartItem> lines = new ArrayList<>();
        for (CartItem c : o.lines) {
            CartItem copy = new CartItem();
            copy.cartItemId = c.cartItemId;
            copy.productId = c.productId;
            copy.quantity = c.quantity;
            copy.choices = c.choices;
            lines.add(copy);
        }
        // Each entry gives a product's new quantity: an order line of that product takes it, otherwise it is added.
        for (CartItem c : lines(Json.arr(r.body, "products"), false)) {
            CartItem line = lines.stream().filter(x -> choiceKey(x.productId, x.choices).equals(choiceKey(c.productId, c.choices))).findFirst().orElse(null);
            if (line == null && c.quantity > 0) lines.add(c);
            else if (line != null && c.quantity > 0) line.quantity = c.quantity;
            else if (line != null) lines.remove(line);
        }
        JsonObject charges = st.charges(lines, o.type, o.locationId, o.promoCodes, o.tip, o.couponIds, o.creditUsed, o.member);
        return modules(Json.o("checkoutModules", Json.a(checkoutModule(lines, charges, o.promoCodes))));
    }

    private Object inStoreOrders(Req r) {
        Store.Account acc = r.account();
        JsonArray out = new JsonArray();
        for (JsonElement e : acc.inStoreOrders) out.add(Json.o("orderId", Json.s(e, "orderId"), "itemId", Json.s(e, "orderId"),
            "friendlyOrderId", Json.s(e, "friendlyOrderId"), "finalTotal", Json.i(e, "finalTotal", 0), "submittedAt", Json.s(e, "submittedAt"), "storeName", Json.s(e, "storeName")));
        return modules(Json.o("itemListModules", Json.a(Json.o("moduleId", "in-store-orders", "layout", "List", "items", Json.o("inStoreOrderItems", out)))));
    }

    private Object inStoreOrder(Req r) {
        Store.Account acc = r.account();
        for (JsonElement e : acc.inStoreOrders) if (r.param(0).equals(Json.s(e, "orderId"))) {
            JsonObject v = Json.copy(e.getAsJsonObject());
            JsonArray prods = new JsonArray();
            for (JsonElement p : Json.arr(e, "products")) {
                JsonObject prod = st.products.get(Json.s(p, "productId"));
                prods.add(Json.o("productId", Json.s(p, "productId"), "name", Json.s(prod, "name"), "quantity", Json.s(p, "quantity"),
                    "price", Json.i(p, "price", Json.i(prod, "orderPrice", 0)), "image", st.imageJson("products", Json.s(p, "productId"), Json.s(prod, "name"))));
            }
            v.add("products", prods);
            v.addProperty("moduleId", "in-store-order-" + r.param(0));
            return modules(Json.o("inStoreOrderDetailsModules", Json.a(v)));
        }
        throw bad(404, "ORDER_NOT_FOUND", "Order not found");
    }

    // ---- PayPal, the API's side: an order to approve, then its authorization ----

    private Object paypalCreate(Req r) {
        r.account();
        r.session();
        Double amount = Json.d(r.body, "amount");
        if (amount == null || amount <= 0) throw bad(400, "BAD_REQUEST", "An amount is required");
        String id = "PAYPAL-" + st.nextNumber();
        paypal.put(id, "CREATED");
        return item(Json.o("orderId", id, "status", "CREATED"));
    }

    private Object paypalAuthorize(Req r) {
        r.account();
        String status = paypal.get(r.param(0));
        if (status == null) throw bad(404, "ORDER_NOT_FOUND", "Unknown PayPal order");
        if (!"APPROVED".equals(status)) throw bad(422, "PAYMENT_NOT_APPROVED", "The payer has not approved this order");
        paypal.put(r.param(0), "AUTHORIZED");
        // the order then pays with the authorization id
        paypal.put("AUTH-" + r.param(0), "AUTHORIZED");
        return item(Json.o("orderId", r.param(0), "authorizationId", "AUTH-" + r.param(0), "status", "AUTHORIZED"));
    }
}
