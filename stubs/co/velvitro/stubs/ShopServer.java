/*
 * Stand-in for the shop's API and web (https://api.printshop.example, https://api.shop.example,
 * https://shop.example), which can't be reached here: a small shop server on the JDK's
 * com.sun.net.httpserver with a catalogue, prices, tiers, shipping and coupons of its own.
 * It works out its answers from each request. Payment (the card checkout and the PayPal redirect)
 * is a billing service: it answers unpaid unless the caller of approvePayments(true) says otherwise.
 * Cloth pictures are placeholder PNGs that it makes: the tee, one solid shape in the cloth's colour
 * (a box for the classic tee, an oval for the V-neck); the canvas, a filter drawn over the design, stays clear.
 *
 * Run it by itself:  java stubs/co/velvitro/stubs/ShopServer.java 8080
 * and point the SDK at it with the system property velvitro.server=http://127.0.0.1:8080
 */
package co.velvitro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ShopServer {

    // the data set: versions, colours, categories, cloths (colour * 10 + category), sizes and tiers
    static final int CLOTHING_VERSION = 3, PRICE_VERSION = 2, TIER_VERSION = 1;
    static final String[][] COLORS = {{"1", "Grey", "BDBDBD"}, {"2", "Black", "000000"}};
    static final String[][] CATEGORIES = {{"1", "Classic Tee", "經典T恤", "经典T恤"}, {"2", "V-Neck Tee", "V領T恤", "V领T恤"}};
    static final String[][] SIZES = {{"S", "basic"}, {"M", "basic"}, {"L", "plus"}};
    static final Map<String, Map<String, Double>> TIERS = Map.of(
            "USD", Map.of("basic", 20.0, "plus", 25.0),
            "EUR", Map.of("basic", 18.0, "plus", 22.0));
    // shipping by country: id, name, description, USD price, EUR price
    static final Map<String, Object[][]> SHIPPING = Map.of(
            "US", new Object[][]{{1, "Standard", "5-7 business days", 5.0, 4.5}, {2, "Express", "2 business days", 15.0, 13.5}},
            "DE", new Object[][]{{3, "Standard", "7-10 business days", 8.0, 7.0}, {4, "Express", "3 business days", 20.0, 18.0}});
    // coupons: discount rate (%), discount amount, free shipping of the country's first option
    static final Map<String, Object[]> COUPONS = Map.of(
            "TENOFF", new Object[]{10.0, 0.0, false},
            "FIVEOFF", new Object[]{0.0, 5.0, false},
            "FREESHIP", new Object[]{0.0, 0.0, true},
            "FREETEE", new Object[]{100.0, 0.0, true});

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final HttpServer server;
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Map<String, Map<String, byte[]>> designs = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> carts = new ConcurrentHashMap<>();
    private volatile boolean paymentsApproved;

    public ShopServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/sdk/assets", ex -> answer(ex, assets(ex, form(ex))));
        server.createContext("/v1/sdk/shipping", ex -> answer(ex, shipping(ex, form(ex))));
        server.createContext("/v1/designs/sdk_design", ex -> answer(ex, design(form(ex))));
        server.createContext("/v1/sdk/carts/new", ex -> answer(ex, newCart(form(ex))));
        server.createContext("/v1/sdk/carts/free_checkout", ex -> answer(ex, freeCheckout(form(ex))));
        server.createContext("/v1/sdk/carts/stripe_checkout", ex -> answer(ex, stripeCheckout(form(ex))));
        server.createContext("/carts/redirect/paypal/", this::payPal);
        server.createContext("/images/", this::image);
        server.createContext("/size_chart", ex -> send(ex, 200, "text/html",
                "<table><tr><th>Size</th><th>Chest (cm)</th></tr><tr><td>S</td><td>88-96</td></tr>"
                        + "<tr><td>M</td><td>96-104</td></tr><tr><td>L</td><td>104-112</td></tr></table>"));
    }

    public static void main(String[] args) throws IOException {
        ShopServer shop = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        shop.start();
        System.out.println("Shop server on " + shop.getUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Billing: payments are declined until the caller approves them. */
    public void approvePayments(boolean approved) {
        paymentsApproved = approved;
    }

    /** The fields and files a design was sent with, by tee id. */
    public Map<String, byte[]> getDesign(String teeId) {
        return designs.get(teeId);
    }

    // ---------------------------------------------------------------- API

    private Map<String, Object> assets(HttpExchange ex, Map<String, byte[]> form) {
        Map<String, Object> answer = ok();
        answer.put("clothing_version", CLOTHING_VERSION);
        answer.put("price_version", PRICE_VERSION);
        answer.put("tier_version", TIER_VERSION);
        boolean upToDate = number(form, "clothing_version") >= CLOTHING_VERSION
                && number(form, "price_version") >= PRICE_VERSION && number(form, "tier_version") >= TIER_VERSION;
        answer.put("up_to_date", upToDate);
        if (upToDate) {
            return answer;
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/images/";
        Map<String, Object> colors = new LinkedHashMap<>(), categories = new LinkedHashMap<>();
        Map<String, Object> cloths = new LinkedHashMap<>();
        List<Object> prices = new ArrayList<>();
        for (String[] category : CATEGORIES) {
            categories.put(category[0], map("name", category[1], "name_zh_hant", category[2], "name_zh_hans", category[3],
                    "icon_image", base + "icon_" + category[0] + ".png", "clothing_key", 100 + Integer.parseInt(category[0])));
        }
        for (String[] color : COLORS) {
            colors.put(color[0], map("name", color[1], "color_code", color[2]));
            Map<String, Object> byCategory = new LinkedHashMap<>();
            for (String[] category : CATEGORIES) {
                int id = Integer.parseInt(color[0]) * 10 + Integer.parseInt(category[0]);
                byCategory.put(category[0], map("id", id, "model_image", base + "tee_" + id + ".png",
                        "model_filter_image", base + "canvas_" + id + ".png", "model_canvas", List.of(88, 90, 145, 206)));
                for (int size = 0; size < SIZES.length; size++) {
                    prices.add(map("id", id * 10 + size, "clothing_with_color_id", id, "size", SIZES[size][0],
                            "price", SIZES[size][1], "no_stock", false));
                }
            }
            cloths.put(color[0], byCategory);
        }
        answer.put("clothing_data", json(map("color", colors, "clothing", categories, "clothing_with_color", cloths)));
        answer.put("price_data", json(prices));
        answer.put("tier_data", json(TIERS));
        return answer;
    }

    private Map<String, Object> shipping(HttpExchange ex, Map<String, byte[]> form) {
        String country = text(form, "shipping_country_code");
        String currency = currency(text(form, "currency"));
        String code = text(form, "coupon_code");
        Map<String, Object> answer = !SHIPPING.containsKey(country) ? refuse("We don't ship to " + country)
                : !code.isEmpty() && !COUPONS.containsKey(code) ? refuse("The coupon code " + code + " is not valid") : ok();
        // a refusal too carries the currency and a (then empty) list of shipping costs
        List<Object> costs = new ArrayList<>();
        answer.put("currency", currency);
        answer.put("shipping_cost", costs);
        if (!(Boolean) answer.get("success")) {
            return answer;
        }
        for (Object[] option : SHIPPING.get(country)) {
            costs.add(map("id", option[0], "name", option[1], "description", option[2],
                    "price", shippingPrice(option, currency)));
        }
        answer.put("size_chart", "http://" + ex.getRequestHeaders().getFirst("Host") + "/size_chart");
        if (!code.isEmpty()) {
            Object[] coupon = COUPONS.get(code);
            Map<String, Object> couponJson = map("discount_rate", coupon[0], "discount_amount", coupon[1]);
            if ((Boolean) coupon[2]) {
                couponJson.put("free_shipping", map("shipping_id", SHIPPING.get(country)[0][0]));
            }
            answer.put("coupon", couponJson);
        }
        return answer;
    }

    private Map<String, Object> design(Map<String, byte[]> form) {
        String teeId = "tee_" + ids.incrementAndGet();
        designs.put(teeId, form);
        Map<String, Object> answer = ok();
        answer.put("tee_id", teeId);
        return answer;
    }

    private Map<String, Object> newCart(Map<String, byte[]> form) {
        for (String[] field : new String[][]{{"email", "email"}, {"name", "name"}, {"address", "address"},
                {"city", "city"}, {"zip_code", "zip code"}}) {
            if (text(form, field[0]).trim().isEmpty()) {
                return refuse("Please enter your " + field[1]);
            }
        }
        String teeId = text(form, "tee_id");
        if (!designs.containsKey(teeId)) {
            return refuse("Unknown tee " + teeId);
        }
        // a price id is its cloth's id * 10 + the size's index; the tee's cloth is its colour * 10 + category
        Map<String, byte[]> design = designs.get(teeId);
        int priceId = number(form, "price_id");
        boolean priceOfTee = priceId / 10 == number(design, "color_id") * 10 + number(design, "clothing_id");
        String tier = priceOfTee && priceId % 10 < SIZES.length ? SIZES[priceId % 10][1] : null;
        String country = text(form, "shipping_country_code");
        Object[] shipping = null;
        for (Object[] option : SHIPPING.getOrDefault(country, new Object[0][])) {
            if (option[0].equals(number(form, "shipping_id"))) {
                shipping = option;
            }
        }
        String code = text(form, "coupon_code");
        if (tier == null || shipping == null || (!code.isEmpty() && !COUPONS.containsKey(code))) {
            return refuse("The size, shipping or coupon of this order is not valid");
        }
        String currency = currency(text(form, "currency"));
        double price = TIERS.get(currency).get(tier);
        double shippingPrice = shippingPrice(shipping, currency);
        double amount = price + shippingPrice;
        if (!code.isEmpty()) {
            Object[] coupon = COUPONS.get(code);
            boolean freeShipping = (Boolean) coupon[2] && shipping == SHIPPING.get(country)[0];
            amount = Math.max(0, price - price * (Double) coupon[0] / 100 + (freeShipping ? 0 : shippingPrice)
                    - (Double) coupon[1]);
        }
        String cartId = "cart_" + ids.incrementAndGet();
        String address = String.join(", ", text(form, "name"), text(form, "address"),
                text(form, "city") + " " + text(form, "zip_code"), text(form, "shipping_country"));
        carts.put(cartId, map("tee_id", teeId, "address", address, "amount", Math.round(amount * 100) / 100.0));
        Map<String, Object> answer = ok();
        answer.put("shopping_cart_id", cartId);
        answer.put("checkout_amount", carts.get(cartId).get("amount"));
        return answer;
    }

    private Map<String, Object> freeCheckout(Map<String, byte[]> form) {
        Map<String, Object> cart = carts.get(text(form, "shopping_cart_id"));
        if (cart == null) {
            return refuse("Unknown cart");
        }
        if ((Double) cart.get("amount") > 0) {
            return refuse("This cart is not free");
        }
        return order(cart);
    }

    private Map<String, Object> stripeCheckout(Map<String, byte[]> form) {
        Map<String, Object> cart = carts.get(text(form, "shopping_cart_id"));
        if (cart == null) {
            return refuse("Unknown cart");
        }
        if (!text(form, "card_token").startsWith("tok_") || !paymentsApproved) {
            return refuse("Your card was declined");
        }
        return order(cart);
    }

    private void payPal(HttpExchange ex) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        Map<String, Object> cart = carts.get(query.getOrDefault("cart", ""));
        String location = query.getOrDefault("cancel_url", "/");
        if (cart != null && paymentsApproved) {
            Map<String, Object> order = order(cart);
            location = query.get("success_url") + "?order_id=" + order.get("order_id") + "&tee_id=" + order.get("tee_id")
                    + "&address=" + URLEncoder.encode((String) order.get("address"), StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Location", location);
        send(ex, 302, "text/plain", "");
    }

    private Map<String, Object> order(Map<String, Object> cart) {
        Map<String, Object> answer = ok();
        answer.put("order_id", "order_" + ids.incrementAndGet());
        answer.put("tee_id", cart.get("tee_id"));
        answer.put("address", cart.get("address"));
        return answer;
    }

    private void image(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean tee = path.contains("/tee_");
        BufferedImage image = new BufferedImage(tee ? 320 : 145, tee ? 400 : 206, BufferedImage.TYPE_INT_ARGB);
        if (tee) {
            int id = Integer.parseInt(path.replaceAll("\\D", ""));
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(Color.decode("#" + COLORS[id / 10 - 1][2]));
            if (id % 10 == 1) {
                graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            } else {
                graphics.fillOval(0, 0, image.getWidth(), image.getHeight());
            }
            graphics.dispose();
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        ex.getResponseBody().write(png.toByteArray());
        ex.close();
    }

    // ---------------------------------------------------------------- helpers

    private static String currency(String asked) {
        return TIERS.containsKey(asked) ? asked : "USD";
    }

    private static double shippingPrice(Object[] option, String currency) {
        return (Double) option["USD".equals(currency) ? 3 : 4];
    }

    private static Map<String, Object> ok() {
        return map("success", true, "error", false);
    }

    private static Map<String, Object> refuse(String message) {
        return map("success", false, "error", true, "message", message);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The fields and files of a multipart/form-data body, by name. */
    private static Map<String, byte[]> form(HttpExchange ex) throws IOException {
        Map<String, byte[]> form = new LinkedHashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        if (type == null || !type.contains("boundary=")) {
            return form;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(split < 0 ? "" : part.substring(0, split));
            if (name.find() && part.endsWith("\r\n")) {
                form.put(name.group(1), part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return form;
    }

    private static String text(Map<String, byte[]> form, String name) {
        byte[] value = form.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    private static int number(Map<String, byte[]> form, String name) {
        try {
            return Integer.parseInt(text(form, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void answer(HttpExchange ex, Map<String, Object> answer) throws IOException {
        send(ex, 200, "application/json", json(answer));
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? ", " : "").append(json(entry.getKey())).append(": ").append(json(entry.getValue()));
            }
            return out.append("}").toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? ", " : "").append(json(item));
            }
            return out.append("]").toString();
        }
        if (value instanceof String) {
            StringBuilder out = new StringBuilder("\"");
            for (char c : ((String) value).toCharArray()) {
                out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return out.append("\"").toString();
        }
        return String.valueOf(value);
    }
}
