/*
 * Part of the shop-server stand-in (see Backend): orders placed from the cart, their list, details and PDF invoice.
 */
package com.calberen.backend;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Orders {
    private Orders() {
    }

    static String statusName(int id) {
        switch (id) {
            case 1: return "Pending";
            case 2: return "Processing";
            case 3: return "Shipped";
            case 5: return "Complete";
            case 7: return "Canceled";
            case 18: return "Preparing";
            case 27: return "Awaiting Payment";
            default: return "Status " + id;
        }
    }

    static void setStatus(JSONObject o, int id) throws Exception {
        o.put("order_status_id", id);
        o.getJSONArray("history").put(new JSONObject().put("status", statusName(id))
                .put("date_added", Backend.date("dd/MM/yyyy", System.currentTimeMillis())));
    }

    /** confirmOrderV3New (cash / bank: the cart stays for emptyCartV2) and confirmOrderV4 (card: the cart is emptied). */
    static Object confirm(Backend b, Map<String, String> q, boolean card) throws Exception {
        String code = b.s(q, "coupon");
        JSONObject coupon = b.couponFor(code);
        if (coupon != null && coupon.optBoolean("expired"))
            return new JSONObject().put("message", "Coupon " + coupon.getString("code") + " has expired!").put("orders_id", "");
        String owner = b.owner(q);
        JSONArray sellers = b.sellers(owner);
        if (sellers.length() == 0) return new JSONObject().put("message", "Your cart is empty").put("orders_id", "");
        double goods = 0, delivery = 0, credit = 0;
        JSONArray lines = new JSONArray();
        for (int i = 0; i < sellers.length(); i++) {
            JSONObject s = sellers.getJSONObject(i);
            goods += Backend.d(s.getString("seller_total"));
            delivery += Backend.d(s.getString("delivery_charges"));
            credit += Math.max(0, Backend.d(s.optString("store_credit").replace("SAR", "").replace("SR", "")));
            JSONArray ps = s.getJSONArray("products");
            for (int j = 0; j < ps.length(); j++) {
                JSONObject p = ps.getJSONObject(j);
                int qty = Backend.num(p.getString("quantity"), 0);
                lines.put(new JSONObject().put("name", p.getString("name")).put("id", p.getString("product_id"))
                        .put("quantity", String.valueOf(qty)).put("price", p.getString("total"))
                        .put("total", Backend.f(Backend.d(p.getString("total")) * qty)).put("model", p.getString("model"))
                        .put("seller_id", s.getString("seller_id")).put("seller_name", s.getString("seller_nameen")));
            }
        }
        // The store credit comes off what the coupon leaves of the goods, as the cart shows it.
        double discount = Math.min(goods, (coupon == null ? 0 : Backend.d(coupon.getString("discount"))) + credit);
        long[] slot = deliveryRange(b.s(q, "delivery_time"), b.delivery().getInt("slot_hours"));
        String id = String.valueOf(b.newOrderId());
        JSONObject cu = b.find("customers", "customer_id", b.s(q, "customer_id"));
        String first = b.s(q, "input-shipping-firstname"), last = b.s(q, "input-shipping-lastname");
        if (first.isEmpty() && cu != null) first = cu.getString("firstname");
        if (last.isEmpty() && cu != null) last = cu.getString("lastname");
        JSONObject o = new JSONObject().put("order_id", id).put("customer_id", b.s(q, "customer_id"))
                .put("device_id", b.s(q, "device_id")).put("firstname", first).put("lastname", last).put("payment_method", b.s(q, "payment_method"))
                .put("payment_code", b.s(q, "payment_code")).put("shipping_method", b.s(q, "shipping_method"))
                .put("shipping_address", b.s(q, "input-shipping-address-1") + "<br />" + b.s(q, "input-shipping-city"))
                .put("zone_id", b.s(q, "input-shipping-zone")).put("delivery_time", b.s(q, "delivery_time"))
                .put("delivery_start", slot[0]).put("delivery_end", slot[1]).put("comment", b.s(q, "order_comments"))
                .put("coupon", coupon == null ? "" : coupon.getString("code")).put("goods", Backend.f(goods))
                .put("discount", Backend.f(discount)).put("delivery", Backend.f(delivery))
                .put("total", Backend.f(goods - discount + delivery)).put("charged", false)
                .put("date_added", Backend.date("dd/MM/yyyy", System.currentTimeMillis()))
                .put("products", lines).put("history", new JSONArray());
        setStatus(o, card ? 27 : 1);
        b.orders.add(o);
        if (card) b.cartOf(owner).clear();
        return new JSONObject().put("message", "true").put("orders_id", id);
    }

    /** Start and end (ms) of the delivery text "dd-MM-yyyy hh:mm AM - dd-MM-yyyy hh:mm PM" (or one time); else now + 2 h. */
    private static long[] deliveryRange(String text, int hours) {
        String t = text.replace("Next Delivery", "").trim();
        long start = parse(t.length() >= 19 ? t.substring(0, 19) : t), end = t.length() > 22 ? parse(t.substring(22)) : -1;
        if (start < 0) start = System.currentTimeMillis() + 2 * 3600000L;
        return new long[]{start, end < start ? start + hours * 3600000L : end};
    }

    private static long parse(String s) {
        for (String p : new String[]{"dd-MM-yyyy hh:mm a", "yyyy-MM-dd hh:mm a"})
            try {
                return new java.text.SimpleDateFormat(p, java.util.Locale.US).parse(s.trim()).getTime();
            } catch (Exception ignored) {
            }
        return -1;
    }

    static JSONArray list(Backend b, String customerId) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = b.orders.size() - 1; i >= 0; i--) {
            JSONObject o = b.orders.get(i);
            if (!o.getString("customer_id").equals(customerId)) continue;
            int st = o.getInt("order_status_id");
            out.put(new JSONObject().put("order_id", o.getString("order_id"))
                    .put("name", (o.getString("firstname") + " " + o.getString("lastname")).trim())
                    .put("status", statusName(st)).put("order_status_id", String.valueOf(st))
                    .put("date_added", o.getString("date_added"))
                    .put("delivery_date_time", Backend.date("yyyy-MM-dd HH:mm:ss", o.getLong("delivery_start")) + " - "
                            + Backend.date("yyyy-MM-dd HH:mm:ss", o.getLong("delivery_end")))
                    .put("products", String.valueOf(o.getJSONArray("products").length())).put("total", o.getString("total")));
        }
        return out;
    }

    static JSONObject info(JSONObject o) throws Exception {
        JSONArray h = o.getJSONArray("history"), newest = new JSONArray();
        for (int i = h.length() - 1; i >= 0; i--) newest.put(h.getJSONObject(i));
        long s = o.getLong("delivery_start"), e = o.getLong("delivery_end");
        return new JSONObject().put("order_id", o.getString("order_id")).put("date_added", o.getString("date_added"))
                .put("delivery_date_time", new JSONObject().put("time", Backend.date("hh:mm a", s) + " - " + Backend.date("hh:mm a", e))
                        .put("date", Backend.date("dd-MM-yyyy", s)))
                .put("shipping_address", o.getString("shipping_address")).put("payment_method", o.getString("payment_method"))
                .put("shipping_method", o.getString("shipping_method")).put("histories", newest)
                .put("products", o.getJSONArray("products")).put("total", o.getString("total"));
    }

    /** The invoice PDF of an order: its lines and totals. */
    static byte[] pdf(JSONObject o) throws Exception {
        List<String> text = new ArrayList<>();
        text.add("Invoice - order #" + o.getString("order_id"));
        text.add("Date: " + o.getString("date_added") + "   Payment: " + o.getString("payment_method"));
        text.add("Customer: " + o.getString("firstname") + " " + o.getString("lastname"));
        text.add("");
        JSONArray ps = o.getJSONArray("products");
        for (int i = 0; i < ps.length(); i++) {
            JSONObject p = ps.getJSONObject(i);
            text.add(p.getString("quantity") + " x " + p.getString("name") + " @ " + p.getString("price") + " = " + p.getString("total") + " SAR");
        }
        text.add("");
        text.add("Sub-total: " + o.getString("goods") + " SAR");
        text.add("Discount: " + o.getString("discount") + " SAR");
        text.add("Delivery: " + o.getString("delivery") + " SAR");
        text.add("Total: " + o.getString("total") + " SAR");
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA, 12);
                cs.setLeading(16);
                cs.newLineAtOffset(50, 740);
                for (String line : text) {
                    cs.showText(line.replaceAll("[^\\x20-\\x7E]", "?"));
                    cs.newLine();
                }
                cs.endText();
            }
            doc.save(out);
            return out.toByteArray();
        }
    }
}
