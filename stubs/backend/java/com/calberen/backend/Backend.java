/*
 * Stand-in for the shop server (the app's PHP and node backend). It exists only for tests and local runs:
 * a JDK HttpServer on 127.0.0.1 whose state lives in memory, seeded from /backend-seed.json on the class path.
 * It answers the routes the app calls (index.php / index2.php with route=..., the node routes, webapi.php, the kill
 * switch, the recipe routes and the card charge) with the JSON keys and markers the app reads.
 */
package com.calberen.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Backend implements HttpHandler {
    /** The seed data (stores, categories, products, recipes, customers, delivery, coupons); tests may change it. */
    public JSONObject data;
    /** Cart lines per owner ("c:<customer_id>" or "d:<device_id>"): cart_id, product_id, quantity, seller_id, option. */
    public final Map<String, List<JSONObject>> carts = new LinkedHashMap<>();
    /** Wishlisted product ids per owner (same keys as carts). */
    public final Map<String, Set<String>> wishlists = new LinkedHashMap<>();
    public final List<JSONObject> orders = new ArrayList<>();
    public final List<JSONObject> returns = new ArrayList<>();
    public final List<JSONObject> addresses = new ArrayList<>();
    public final List<JSONObject> charges = new ArrayList<>();
    /** Every request: {"method","path","params"}. */
    public final List<JSONObject> log = new ArrayList<>();
    /** device_id -> customer_id of the last login on that device (used by routes that send only device_id). */
    public final Map<String, String> deviceCustomer = new HashMap<>();
    public boolean killSwitch;
    public String killMessage;
    /** The card charge answers declined unless a test sets this. */
    public boolean cardPaid = false;

    private final Map<String, byte[]> invoices = new HashMap<>();
    private HttpServer server;
    private int nextCartId, nextOrderId, nextAddressId, nextReturnId, nextCharge;
    private static final byte[] PNG = png();
    private static final String JSON = "application/json; charset=utf-8";

    /** Starts a server with fresh state seeded from the data file; port 0 = any free port. */
    public static Backend start(int port) {
        try {
            Backend b = new Backend();
            b.reset();
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            b.server.createContext("/", b);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Drops all state and seeds it again from the data file. */
    public synchronized void reset() {
        try (InputStream in = Backend.class.getResourceAsStream("/backend-seed.json")) {
            if (in == null) throw new IOException("backend-seed.json not on the class path");
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (java.util.Collection<?> c : Arrays.asList(carts.values(), wishlists.values(), orders, returns, addresses, charges, log, deviceCustomer.values())) c.clear();
            JSONArray a = data.getJSONArray("addresses");
            for (int i = 0; i < a.length(); i++) addresses.add(a.getJSONObject(i));
            JSONObject k = data.getJSONObject("kill_switch");
            killSwitch = k.optBoolean("status");
            killMessage = k.optString("message");
            cardPaid = false;
            invoices.clear();
            nextCartId = 1; nextOrderId = 1001; nextAddressId = 100; nextReturnId = 1; nextCharge = 1;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(b.baseUrl());
    }

    // ---- helpers for tests ----

    public static String ownerKey(String customerId, String deviceId) {
        boolean guest = customerId == null || customerId.isEmpty() || customerId.equals("0") || customerId.equals("null");
        return guest ? "d:" + deviceId : "c:" + customerId;
    }

    public synchronized List<JSONObject> cart(String customerId, String deviceId) {
        return new ArrayList<>(cartOf(ownerKey(customerId, deviceId)));
    }

    public synchronized Set<String> wishlist(String customerId, String deviceId) {
        Set<String> w = wishlists.get(ownerKey(customerId, deviceId));
        return w == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(w);
    }

    public synchronized JSONObject order(String orderId) throws Exception {
        for (JSONObject o : orders) if (o.getString("order_id").equals(orderId)) return o;
        return null;
    }

    public JSONObject product(String id) throws Exception {
        return find("products", "id", id);
    }

    public JSONObject store(String id) throws Exception {
        return find("stores", "store_id", id);
    }

    // ---- HTTP ----

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply plain(int code, String type, String text) {
        return new Reply(code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> q = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), q);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject json = null;
            if (body.trim().startsWith("{")) json = new JSONObject(body);
            else parseForm(body, q);
            synchronized (this) {
                log.add(new JSONObject().put("method", ex.getRequestMethod()).put("path", path)
                        .put("params", new JSONObject(q)));
                Object o = dispatch(path, q, json, ex.getRequestHeaders().getFirst("Authorization"));
                r = o instanceof Reply ? (Reply) o : plain(200, JSON, o.toString());
            }
        } catch (Exception e) {
            r = plain(500, JSON, "{\"msg\":\"" + e.toString().replace("\"", "'") + "\"}");
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        if (r.body.length > 0) ex.getResponseBody().write(r.body);
        ex.close();
    }

    private static void parseForm(String s, Map<String, String> m) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private Object dispatch(String path, Map<String, String> q, JSONObject json, String auth) throws Exception {
        String key = path.endsWith("index.php") || path.endsWith("index2.php") ? s(q, "route")
                : path.endsWith("webapi.php") ? s(q, "apicall") : path;
        switch (key) {
            case "api/localisation/getStores": return stores(q);
            case "api/localisation/getStoresTimeContent": {
                JSONObject st = store(s(q, "seller_id"));
                if (st == null) return new JSONObject().put("msg", "fail");
                return new JSONObject().put("time_content", st.getString("time_content"))
                        .put("store_status", st.getString("status"))
                        .put("total_special_products", specials(st.getString("store_id")).size());
            }
            case "account/loginapi": return login(q);
            case "myqareeb2.php": return new JSONObject().put("status", killSwitch).put("message", killMessage);
            case "product/productapi/getbanner": {
                JSONArray out = new JSONArray();
                JSONObject st = store(s(q, "seller_id"));
                JSONArray b = st == null ? new JSONArray() : st.getJSONArray("banners");
                for (int i = 0; i < b.length(); i++) out.put(new JSONObject().put("banner", abs(b.getString(i))));
                return out;
            }
            case "product/categoryapi/getStoreCategories": {
                if (store(s(q, "seller")) == null) return new JSONObject().put("msg", "fail").put("result", new JSONArray());
                JSONArray out = new JSONArray();
                for (JSONObject c : children("0", s(q, "seller")))
                    out.put(new JSONObject().put("name", c.getString("name")).put("image", abs(c.getString("img")))
                            .put("category_id", c.getString("id")));
                return new JSONObject().put("msg", "success").put("result", out);
            }
            case "product/categoryapi/getStoreSubCategories": {
                JSONArray out = new JSONArray();
                for (JSONObject c : children(s(q, "category_id"), s(q, "seller")))
                    out.put(new JSONObject().put("name", c.getString("name")).put("image", abs(c.getString("img")))
                            .put("description", c.getString("desc")).put("category_id", c.getString("id"))
                            .put("total_child", String.valueOf(children(c.getString("id"), s(q, "seller")).size())));
                return out;
            }
            case "getStoreHomeCategory": return storeHome(q);
            case "getProductByCategoryNew":
                return nodeList(products(s(q, "seller_id"), s(q, "cat_id")), num(s(q, "start"), 0), 9, owner(q), "message");
            case "getProductByAreaID":
            case "getProductBYcategoryAndLoc":
                return nodeList(products(s(q, "seller_id"), s(q, "cat_id")), num(s(q, "start"), 0),
                        num(s(q, "end"), 300), owner(q), "message");
            case "search": {
                List<JSONObject> found = new ArrayList<>();
                String term = s(q, "search").trim().toLowerCase(Locale.US);
                for (JSONObject p : products(s(q, "seller_id"), ""))
                    if (!term.isEmpty() && (p.getString("name").toLowerCase(Locale.US).contains(term) || p.getString("model").equals(term)))
                        found.add(p);
                if (found.isEmpty()) return "[[{\"msg\":\"fail\"}]]";
                return nodeList(found, num(s(q, "start"), 0), num(s(q, "end"), 300), owner(q), "msg");
            }
            case "product/productapi/getSpecialProductsBySeller": {
                JSONArray out = new JSONArray();
                for (JSONObject p : specials(s(q, "seller"))) {
                    JSONObject it = item(p, owner(q));
                    out.put(it.put("image", abs(p.getString("img"))).put("product_qunatity_in_cart", it.get("product_in_cart"))
                            .put("stock_status", p.getString("qty")));
                }
                return new JSONObject().put("products", out);
            }
            case "product/productapi/getProductByDevice": return productDetail(q);
            case "product/productapi/getSellerRelatedProducts": {
                JSONArray out = new JSONArray();
                JSONObject self = product(s(q, "product_id"));
                if (self != null)
                    for (JSONObject p : products(s(q, "seller"), self.getString("cat")))
                        if (p != self) out.put(new JSONObject().put("name", p.getString("name")).put("price", p.getString("price"))
                                .put("image", abs(p.getString("img"))).put("product_id", p.getString("id")).put("special", special(p)));
                return out;
            }
            case "product/productapi/addToCartV2": return addToCart(q);
            case "product/productapi/updateCartQuantityV2":
            case "product/productapi/removeItemFromCartV2": {
                int qty = key.endsWith("removeItemFromCartV2") ? 0 : num(s(q, "product_quantity"), 0);
                for (List<JSONObject> c : carts.values())
                    for (JSONObject l : new ArrayList<>(c))
                        if (l.getString("cart_id").equals(s(q, "cart_id"))) {
                            if (qty <= 0) c.remove(l);
                            else l.put("quantity", String.valueOf(qty));
                        }
                return new JSONObject().put("msg", "success");
            }
            case "product/productapi/emptyCartV2":
                cartOf(owner(q)).clear();
                return new JSONObject().put("msg", "success");
            case "product/productapi/getCartV2": return sellers(owner(q));
            case "product/productapi/getCartNew": {
                JSONArray sellers = sellers(owner(q));
                if (sellers.length() == 0) return new JSONObject().put("msg", "Failed").put("result", sellers);
                double goods = 0;
                for (int i = 0; i < sellers.length(); i++) goods += d(sellers.getJSONObject(i).getString("seller_total"));
                return new JSONObject().put("msg", "Success").put("result", sellers)
                        .put("vat", new JSONObject().put("vat_value", f(goods * 15 / 115)));
            }
            case "product/productapi/couponDiscount": {
                JSONObject c = coupon(s(q, "coupon"));
                if (c == null) return new JSONObject().put("msg", "Warning: Coupon is either invalid, expired or reached its usage limit!");
                return new JSONArray().put(new JSONObject().put("title", c.getString("title"))
                        .put("value", c.getString("discount")).put("code", c.getString("code")));
            }
            case "product/productapi/addToWishlistV2":
            case "product/productapi/removeItemFromWishlistV2": {
                String owner = owner(q);
                if (!wishlists.containsKey(owner)) wishlists.put(owner, new LinkedHashSet<String>());
                if (key.endsWith("addToWishlistV2")) {
                    if (product(s(q, "product_id")) == null) return plain(200, "text/plain; charset=utf-8", "fail");
                    wishlists.get(owner).add(s(q, "product_id"));
                } else {
                    wishlists.get(owner).remove(s(q, "product_id"));
                }
                return plain(200, "text/plain; charset=utf-8", "success");
            }
            case "product/productapi/getWishlistV2": {
                JSONArray out = new JSONArray();
                Set<String> w = wishlists.get(owner(q));
                if (w != null) for (String id : w) {
                    JSONObject p = product(id), st = store(p.getString("store"));
                    out.put(new JSONObject().put("product_id", id).put("name", p.getString("name")).put("image", abs(p.getString("img")))
                            .put("price", p.getString("price")).put("special", special(p)).put("seller_id", p.getString("store"))
                            .put("firstname", st == null ? "" : st.getString("name_en")));
                }
                return out;
            }
            case "product/productapi/getNextDeliverySlotByCartSeller": return new JSONObject().put("timeSlot", Slots.next(delivery()));
            case "checkout/datetimeslot/daysSlots": return new JSONObject().put("msg", "success").put("slots", Slots.days(delivery()));
            case "checkout/datetimeslot/timeSlots": return new JSONObject().put("slots", Slots.times(delivery(), s(q, "day")));
            case "checkout/checkoutapi/getAllAddress": {
                JSONArray out = new JSONArray();
                for (JSONObject a : addresses) if (a.getString("customer_id").equals(s(q, "customer_id"))) out.put(a);
                return new JSONObject().put("msg", "success").put("result", out);
            }
            case "api/newAddress/add": {
                String id = String.valueOf(nextAddressId++);
                addresses.add(new JSONObject().put("address_id", id).put("customer_id", s(q, "customerid"))
                        .put("firstname", s(q, "firstname")).put("lastname", s(q, "lastname")).put("address_1", s(q, "address"))
                        .put("city", s(q, "city")).put("zone_id", id).put("country_id", s(q, "country_id")));
                return new JSONObject().put("msg", "success").put("address_id", id);
            }
            case "checkout/confirmapinewtesting/confirmOrderV3New": return Orders.confirm(this, q, false);
            case "checkout/confirmapinewtesting/confirmOrderV4": return Orders.confirm(this, q, true);
            case "checkout/confirmapinew/confirmPaymentNotification": {
                JSONObject o = order(s(q, "orders_id"));
                if (o == null || !o.optBoolean("charged")) return new JSONObject().put("msg", "Payment not received");
                Orders.setStatus(o, 2);
                return new JSONObject().put("msg", "success");
            }
            case "account/orderapi": return Orders.list(this, s(q, "customer_id"));
            case "account/orderapi/info": {
                JSONObject o = order(s(q, "order_id"));
                if (o == null || !o.getString("customer_id").equals(s(q, "customer_id")))
                    return new JSONObject().put("msg", "Order not found");
                return Orders.info(o);
            }
            case "account/orderapi/validateOrderProduct": {
                String seller = s(q, "seller_req");
                JSONObject p = product(s(q, "product_id"));
                boolean productExist = p != null && p.getString("store").equals(seller) && !p.getString("qty").equals("0");
                return new JSONObject().put("storeExist", String.valueOf(store(seller) != null))
                        .put("productExist", String.valueOf(productExist)).put("seller", new JSONObject().put("seller_id", seller));
            }
            case "api/returnorder/add": {
                JSONObject o = order(s(q, "order_id"));
                if (o == null || !o.getString("customer_id").equals(s(q, "customer_id")))
                    return new JSONObject().put("msg", "Order not found");
                JSONObject r = new JSONObject(q).put("return_id", String.valueOf(nextReturnId++));
                returns.add(r);
                return new JSONObject().put("msg", "success").put("return_id", r.getString("return_id"));
            }
            case "account/order/invoice": {
                JSONObject o = order(s(q, "order_id"));
                if (o == null || !o.getString("customer_id").equals(s(q, "customer_id")))
                    return new JSONObject().put("fileName", "").put("error", "Invoice not found");
                invoices.put(o.getString("order_id"), Orders.pdf(o));
                return new JSONObject().put("fileName", baseUrl() + "invoices/" + o.getString("order_id") + ".pdf").put("error", "");
            }
            case "bossblog/articleAPI/getArticlesList": {
                JSONArray out = new JSONArray(), rs = data.getJSONArray("recipes");
                for (int i = 0; i < rs.length(); i++) {
                    JSONObject r = rs.getJSONObject(i), o = new JSONObject();
                    for (String k : new String[]{"blog_article_id", "name", "image", "title", "duration", "serving_persons", "level", "comments"})
                        o.put(k, r.getString(k));
                    out.put(o.put("products", recipeProducts(r)));
                }
                return out;
            }
            case "bossblog/articleAPI/getArticleByID": {
                JSONObject r = find("recipes", "blog_article_id", s(q, "articleID"));
                if (r == null) return new JSONObject().put("msg", "Article not found");
                JSONObject o = new JSONObject();
                for (String k : new String[]{"blog_article_id", "name", "image", "content", "duration", "serving_persons", "level", "likes", "directions"})
                    o.put(k, r.getString(k));
                return o.put("products", recipeProducts(r)).put("ingredients", r.getJSONArray("ingredients"));
            }
            case "v2/charges/token": return charge(json == null ? new JSONObject() : json, auth);
            default: return other(path);
        }
    }

    private Object other(String path) throws Exception {
        if (path.startsWith("3ds/")) {
            for (JSONObject c : charges)
                if (path.substring(4).equals(c.optString("id"))) {
                    String url = c.optString("successUrl");
                    // The 3-D Secure page here asks the cardholder nothing. It names the charge as
                    // authorised and sends the browser to the charge's successUrl after one
                    // second, where a real 3-D Secure step would wait for the cardholder.
                    return plain(200, "text/html; charset=utf-8", "<html><head><meta http-equiv=\"refresh\" content=\"1;url=" + url
                            + "\"></head><body><h1>3-D Secure</h1><p>Charge " + c.getString("id") + " authorised.</p><a href=\""
                            + url + "\">Continue</a></body></html>");
                }
        } else if (path.startsWith("invoices/") && path.endsWith(".pdf")) {
            String id = path.substring(9, path.length() - 4);
            if (!invoices.containsKey(id) && order(id) != null) invoices.put(id, Orders.pdf(order(id)));
            if (invoices.containsKey(id)) return new Reply(200, "application/pdf", invoices.get(id));
        } else if (path.startsWith("image/") || path.matches("(?i).*\\.(png|jpe?g|gif|webp)")) {
            // Every image path, and any path ending in a picture extension, gets the same 1x1 grey
            // PNG here, whatever file it names, where a real image server would return the stored
            // picture for that path.
            return new Reply(200, "image/png", PNG);
        }
        return plain(404, JSON, "{\"msg\":\"Unknown route\"}");
    }

    // ---- routes ----

    private Object stores(Map<String, String> q) throws Exception {
        double lat = d(s(q, "lat")), lng = d(s(q, "lng")), radius = d(s(q, "radius"));
        if (radius <= 0) radius = 10;
        JSONArray out = new JSONArray(), all = data.getJSONArray("stores");
        for (int i = 0; i < all.length(); i++) {
            JSONObject st = all.getJSONObject(i);
            if (km(lat, lng, st.getDouble("lat"), st.getDouble("lng")) > radius) continue;
            out.put(new JSONObject().put("store_id", st.getString("store_id")).put("store_image", abs(st.getString("logo")))
                    .put("store_name", st.getString(s(q, "language").equals("3") ? "name_ar" : "name_en"))
                    .put("store_name_en", st.getString("name_en")).put("store_name_ar", st.getString("name_ar"))
                    .put("rating", st.getString("rating")).put("time_content", listTime(st.getString("time_content"), s(q, "language")))
                    .put("store_status", st.getString("status")).put("minimum_order", st.getString("minimum_order"))
                    .put("delivery_charges", st.getString("delivery_charges")).put("banner", abs(st.getString("banner")))
                    .put("area_id", st.getString("area_id")).put("city_id", st.getString("city_id")));
        }
        return new JSONObject().put("msg", "success").put("result", out);
    }

    /** The store list shows time_content as text: the closed-store key is sent as words, like the rest of the row. */
    private static String listTime(String time, String language) {
        return !time.equals("text_store_closed") ? time : language.equals("3") ? "المتجر مغلق" : "Store closed";
    }

    private Object login(Map<String, String> q) throws Exception {
        JSONArray cs = data.getJSONArray("customers");
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.getJSONObject(i);
            if (!c.getString("email").equalsIgnoreCase(s(q, "email").trim()) || !c.getString("password").equals(s(q, "password")))
                continue;
            String cid = c.getString("customer_id"), dev = s(q, "device_id");
            List<JSONObject> guest = carts.remove("d:" + dev);
            if (guest != null) for (JSONObject l : guest) {
                JSONObject mine = findLine(cartOf("c:" + cid), l.getString("product_id"), l.getJSONObject("option"), true);
                if (mine == null) cartOf("c:" + cid).add(l);
                else mine.put("quantity", String.valueOf(num(mine.getString("quantity"), 0) + num(l.getString("quantity"), 0)));
            }
            deviceCustomer.put(dev, cid);
            return new JSONObject().put("msg", "success").put("result", new JSONObject().put("customer_id", cid)
                    .put("firstname", c.getString("firstname")).put("lastname", c.getString("lastname")).put("email", c.getString("email")));
        }
        return new JSONObject().put("msg", "Warning: No match for E-Mail Address and/or Password.");
    }

    private Object storeHome(Map<String, String> q) throws Exception {
        List<JSONObject> cats = children("0", s(q, "seller_id"));
        // A store with specials leads its home with the "Special Products" row (its "view more" opens SpecialProducts).
        if (!specials(s(q, "seller_id")).isEmpty()) cats.add(0, new JSONObject().put("id", "special").put("name", "Special Products"));
        int lim = num(s(q, "limiter"), 0);
        if (cats.isEmpty() && lim == 0) return new JSONArray();
        if (lim >= cats.size()) return "[{\"message\":\"fail\"}]";
        JSONArray out = new JSONArray();
        for (int i = lim; i < Math.min(cats.size(), lim + 3); i++) {
            JSONArray ps = new JSONArray();
            String id = cats.get(i).getString("id");
            for (JSONObject p : id.equals("special") ? specials(s(q, "seller_id")) : products(s(q, "seller_id"), id)) ps.put(item(p, owner(q)));
            out.put(new JSONObject().put("name", cats.get(i).getString("name"))
                    .put("category_id", cats.get(i).getString("id")).put("products", ps));
        }
        return out;
    }

    private Object nodeList(List<JSONObject> ps, int start, int count, String owner, String failKey) throws Exception {
        if (ps.isEmpty() && start == 0) return new JSONArray();
        if (start >= ps.size()) return "[[{\"" + failKey + "\":\"fail\"}]]";
        JSONArray out = new JSONArray();
        for (int i = start; i < Math.min(ps.size(), start + count); i++) {
            JSONObject it = item(ps.get(i), owner);
            if (it.getString("special").equals("0")) it.put("special", JSONObject.NULL);
            if (it.getString("product_in_cart").equals("0")) it.put("product_in_cart", JSONObject.NULL);
            out.put(new JSONArray().put(it));
        }
        return out;
    }

    private Object productDetail(Map<String, String> q) throws Exception {
        JSONObject p = product(s(q, "product_id"));
        if (p == null) return new JSONObject().put("msg", "Product not found");
        JSONArray opts = new JSONArray(), src = p.optJSONArray("options");
        for (int i = 0; src != null && i < src.length(); i++) {
            JSONObject o = src.getJSONObject(i);
            JSONArray vs = new JSONArray();
            for (int j = 0; j < o.getJSONArray("values").length(); j++) {
                JSONObject v = o.getJSONArray("values").getJSONObject(j);
                vs.put(new JSONObject().put("product_option_value_id", v.getString("id")).put("option_value_id", v.getString("ovid"))
                        .put("name", v.getString("name")).put("image", "").put("price", v.getString("price"))
                        .put("price_prefix", v.getString("prefix")));
            }
            opts.put(new JSONObject().put("name", o.getString("name")).put("type", o.getString("type"))
                    .put("required", o.getString("required")).put("product_option_id", o.getString("id"))
                    .put("product_option_value", vs));
        }
        JSONObject it = item(p, owner(q));
        boolean out = p.getString("qty").equals("0");
        return new JSONObject().put("msg", "success").put("result", new JSONObject().put("product_id", p.getString("id"))
                .put("name", p.getString("name")).put("model", p.getString("model")).put("price", p.getString("price"))
                .put("special", special(p)).put("description", p.getString("desc"))
                .put("html_description", "<p>" + p.getString("desc") + "</p>").put("in_wishlist", it.getString("in_wishlist"))
                .put("stock_status", out ? "Out Of Stock" : "In Stock").put("quantity", p.getString("qty"))
                .put("option_available", it.getString("option_available")).put("options", opts)
                .put("image", new JSONArray().put(abs(p.getString("img")))));
    }

    private Object addToCart(Map<String, String> q) throws Exception {
        JSONObject p = product(s(q, "product_id"));
        if (p == null) return new JSONObject().put("msg", "Product not found");
        int qty = num(s(q, "quantity"), -1);
        if (qty < 0) return new JSONObject().put("msg", "Invalid quantity");
        JSONObject opts = new JSONObject();
        for (Map.Entry<String, String> e : q.entrySet())
            if (e.getKey().startsWith("option[") && e.getKey().endsWith("]"))
                opts.put(e.getKey().substring(7, e.getKey().length() - 1), e.getValue());
        List<JSONObject> cart = cartOf(owner(q));
        JSONObject line = findLine(cart, p.getString("id"), opts, opts.length() > 0);
        if (qty == 0) {
            if (line != null) cart.remove(line);
        } else {
            int stock = num(p.getString("qty"), 0);
            if (stock == 0) return new JSONObject().put("msg", "Product is out of stock");
            if (qty > stock) return new JSONObject().put("msg", "Only " + stock + " left in stock");
            if (line == null) {
                JSONArray po = p.optJSONArray("options");
                for (int i = 0; po != null && i < po.length(); i++)
                    if (po.getJSONObject(i).getString("required").equals("1") && opts.optString(po.getJSONObject(i).getString("id")).isEmpty())
                        return new JSONObject().put("msg", "Please choose the required options");
                String seller = s(q, "seller_id").isEmpty() ? p.getString("store") : s(q, "seller_id");
                line = new JSONObject().put("cart_id", String.valueOf(nextCartId++)).put("product_id", p.getString("id"))
                        .put("seller_id", seller).put("option", opts);
                cart.add(line);
            }
            line.put("quantity", String.valueOf(qty));
        }
        return new JSONObject().put("msg", "success").put("total_products", String.valueOf(cart.size()));
    }

    private Object charge(JSONObject b, String auth) throws Exception {
        JSONObject c = new JSONObject().put("trackId", b.optString("trackId")).put("value", b.optString("value"))
                .put("cardToken", b.optString("cardToken")).put("successUrl", b.optString("successUrl"))
                .put("authorization", auth == null ? "" : auth);
        charges.add(c);
        // The outcome ignores the card token and the amount, which are only recorded. The charge
        // declines unless a test has set cardPaid, where a real card charge would depend on the
        // card.
        if (!cardPaid) {
            c.put("responseCode", "20051");
            return new JSONObject().put("responseCode", "20051").put("message", "Declined");
        }
        String id = "charge_" + nextCharge++;
        c.put("responseCode", "10000").put("id", id);
        JSONObject o = order(b.optString("trackId"));
        if (o != null) o.put("charged", true).put("charge_id", id);
        return new JSONObject().put("responseCode", "10000").put("id", id).put("redirectUrl", baseUrl() + "3ds/" + id);
    }

    // ---- state helpers ----

    String s(Map<String, String> q, String k) {
        String v = q.get(k);
        return v == null ? "" : v;
    }

    /** Owner of a cart/wishlist: the customer when customer_id is real, else the device (or the device's login). */
    String owner(Map<String, String> q) {
        String dev = s(q, "device_id");
        if (!q.containsKey("customer_id") && deviceCustomer.containsKey(dev)) return "c:" + deviceCustomer.get(dev);
        return ownerKey(s(q, "customer_id"), dev);
    }

    List<JSONObject> cartOf(String owner) {
        if (!carts.containsKey(owner)) carts.put(owner, new ArrayList<JSONObject>());
        return carts.get(owner);
    }

    private JSONObject findLine(List<JSONObject> cart, String pid, JSONObject opts, boolean exact) throws Exception {
        for (JSONObject l : cart)
            if (l.getString("product_id").equals(pid) && sorted(l.getJSONObject("option")).equals(sorted(opts))) return l;
        if (!exact) for (JSONObject l : cart) if (l.getString("product_id").equals(pid)) return l;
        return null;
    }

    private static String sorted(JSONObject o) throws Exception {
        Map<String, String> m = new TreeMap<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            String[] v = o.getString(k).split(",");
            Arrays.sort(v);
            m.put(k, String.join(",", v));
        }
        return m.toString();
    }

    JSONObject find(String array, String idKey, String id) throws Exception {
        JSONArray a = data.getJSONArray(array);
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString(idKey).equals(id)) return a.getJSONObject(i);
        return null;
    }

    private JSONObject coupon(String code) throws Exception {
        JSONArray a = data.getJSONArray("coupons");
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("code").equalsIgnoreCase(code.trim())) return a.getJSONObject(i);
        return null;
    }

    JSONObject couponFor(String code) throws Exception {
        return code.isEmpty() || code.equals("null") ? null : coupon(code);
    }

    JSONObject delivery() throws Exception {
        return data.getJSONObject("delivery");
    }

    /** Products of a store in a category or its sub-categories ("" or "0" = all). */
    private List<JSONObject> products(String seller, String cat) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = data.getJSONArray("products");
        for (int i = 0; i < a.length(); i++) {
            JSONObject p = a.getJSONObject(i);
            if (p.getString("store").equals(seller) && (cat.isEmpty() || cat.equals("0") || inCat(p.getString("cat"), cat))) out.add(p);
        }
        return out;
    }

    private List<JSONObject> specials(String seller) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : products(seller, "")) if (!p.optString("special").isEmpty()) out.add(p);
        return out;
    }

    private boolean inCat(String c, String target) throws Exception {
        for (int guard = 0; c != null && !c.equals("0") && guard < 10; guard++) {
            if (c.equals(target)) return true;
            JSONObject k = find("categories", "id", c);
            c = k == null ? null : k.getString("parent");
        }
        return false;
    }

    /** Child categories of parent that hold products of the store. */
    private List<JSONObject> children(String parent, String seller) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = data.getJSONArray("categories");
        for (int i = 0; i < a.length(); i++) {
            JSONObject c = a.getJSONObject(i);
            if (c.getString("parent").equals(parent) && !products(seller, c.getString("id")).isEmpty()) out.add(c);
        }
        return out;
    }

    private Object special(JSONObject p) {
        return p.optString("special").isEmpty() ? JSONObject.NULL : p.optString("special");
    }

    /** A product as the list routes show it (relative image, special "0" = none, cart quantity). */
    private JSONObject item(JSONObject p, String owner) throws Exception {
        String id = p.getString("id");
        int inCart = 0;
        for (JSONObject l : cartOf(owner)) if (l.getString("product_id").equals(id)) inCart += num(l.getString("quantity"), 0);
        Set<String> w = wishlists.get(owner);
        return new JSONObject().put("product_id", id).put("name", p.getString("name")).put("price", p.getString("price"))
                .put("image", p.getString("img")).put("special", p.optString("special").isEmpty() ? "0" : p.getString("special"))
                .put("option_available", p.has("options") ? "1" : "0").put("product_in_cart", String.valueOf(inCart))
                .put("quantity", p.getString("qty")).put("in_wishlist", w != null && w.contains(id) ? "1" : "0");
    }

    private JSONArray recipeProducts(JSONObject r) throws Exception {
        JSONObject p = product(r.getString("product"));
        JSONArray out = new JSONArray();
        if (p != null) out.put(new JSONObject().put("price", p.getString("price")).put("special", special(p)).put("id", p.getString("id")));
        return out;
    }

    /** The cart grouped by seller, as getCartNew / getCartV2 answer it. */
    JSONArray sellers(String owner) throws Exception {
        Map<String, JSONObject> by = new LinkedHashMap<>();
        for (JSONObject l : cartOf(owner)) {
            JSONObject p = product(l.getString("product_id"));
            if (p == null) continue;
            String sid = l.getString("seller_id");
            JSONObject s = by.get(sid), st = store(sid);
            if (st == null) st = new JSONObject();
            if (s == null) {
                s = new JSONObject().put("seller_id", sid).put("seller_nameen", st.optString("name_en"))
                        .put("seller_namear", st.optString("name_ar")).put("delivery_charges", st.optString("delivery_charges", "0"))
                        .put("minimum_order", st.optString("minimum_order", "0")).put("store_credit", st.optString("store_credit"))
                        .put("seller_total", "0").put("seller_grand_total", "0").put("products", new JSONArray());
                by.put(sid, s);
            }
            int qty = num(l.getString("quantity"), 0);
            double delta = optionDelta(p, l.getJSONObject("option")), reg = d(p.getString("price")) + delta;
            boolean sp = !p.optString("special").isEmpty();
            double eff = (sp ? d(p.getString("special")) : d(p.getString("price"))) + delta;
            String wc = p.getString("wc");
            s.getJSONArray("products").put(new JSONObject().put("cart_id", l.getString("cart_id")).put("product_id", p.getString("id"))
                    .put("name", p.getString("name")).put("image", abs(p.getString("img"))).put("quantity", String.valueOf(qty))
                    .put("stock", num(p.getString("qty"), 0) >= qty).put("price", f(reg)).put("special", sp ? f(eff) : "0")
                    .put("total", f(eff)).put("grand_total", f(reg)).put("weight", p.getString("weight"))
                    .put("weight_class", wc.equals("1") ? "Kilogram" : wc.equals("2") ? "Gram" : wc.equals("7") ? "Litter"
                            : wc.equals("8") ? "Ounce" : "Milliliter").put("weight_class_id", wc)
                    .put("model", p.getString("model")).put("seller_id", sid));
            s.put("seller_total", f(d(s.getString("seller_total")) + eff * qty));
            s.put("seller_grand_total", f(d(s.getString("seller_grand_total")) + reg * qty));
        }
        JSONArray out = new JSONArray();
        for (JSONObject s : by.values()) out.put(s);
        return out;
    }

    private static double optionDelta(JSONObject p, JSONObject sel) throws Exception {
        double sum = 0;
        JSONArray os = p.optJSONArray("options");
        for (int i = 0; os != null && i < os.length(); i++) {
            JSONObject o = os.getJSONObject(i);
            List<String> ids = Arrays.asList(sel.optString(o.getString("id")).split(","));
            for (int j = 0; j < o.getJSONArray("values").length(); j++) {
                JSONObject v = o.getJSONArray("values").getJSONObject(j);
                if (ids.contains(v.getString("id"))) sum += ("-".equals(v.optString("prefix")) ? -1 : 1) * d(v.getString("price"));
            }
        }
        return sum;
    }

    String abs(String rel) {
        return baseUrl() + "image/" + rel;
    }

    static double d(String s) {
        try {
            return Double.parseDouble(s.replace(",", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    static String f(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String date(String pattern, long t) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(t));
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.toRadians(lat2 - lat1), b = Math.toRadians(lng2 - lng1);
        double h = Math.sin(a / 2) * Math.sin(a / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(b / 2) * Math.sin(b / 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    /** A 1x1 grey PNG, built here. */
    private static byte[] png() {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(1).putInt(1).put(new byte[]{8, 2, 0, 0, 0}).array());
        Deflater df = new Deflater();
        df.setInput(new byte[]{0, (byte) 0xcc, (byte) 0xcc, (byte) 0xcc});
        df.finish();
        byte[] buf = new byte[64];
        chunk(o, "IDAT", Arrays.copyOf(buf, df.deflate(buf)));
        chunk(o, "IEND", new byte[0]);
        return o.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream o, String type, byte[] d) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(d);
        o.write(ByteBuffer.allocate(4).putInt(d.length).array(), 0, 4);
        o.write(t, 0, 4);
        o.write(d, 0, d.length);
        o.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    int newOrderId() {
        return nextOrderId++;
    }

    static Calendar cal(long t) {
        Calendar c = Calendar.getInstance(Locale.US);
        c.setTimeInMillis(t);
        return c;
    }
}
