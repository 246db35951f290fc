// Stand-in for the app's backend server: the service catalogue and its terms, service requests on
// a subscription (they use up its service counts), on-demand orders priced from the catalogue with
// taxes, discount codes, payments (online only with a captured payment id), the order list, the
// due check and cancelling.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Backend.GSON;
import static backend.Backend.blank;
import static backend.Backend.regNo;
import static backend.Backend.status;
import static backend.Backend.str;

class Orders {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("d-M-yyyy hh:mm a", Locale.US);
    /** Subscription list per ordertype of /raiserequest/create. */
    private static final Map<String, String> KIND_LIST = Map.of("breakdown", "breakdown", "towing", "towing", "regular", "regular_service");
    /** Ids of the two main regular services, bought on demand by description. */
    private static final Map<String, String> MAIN_SERVICE = Map.of("GENERAL SERVICE", "GS01", "GENERAL CHECKUP", "GS02");

    static class Order {
        String id, shortId, customerId, subscriptionId;
        /** "subscription" or "demand"; kind: breakdown, towing or regular (on-demand towing is "breakdown"). */
        String orderType, kind;
        String name, email, mobile, address, latitude, longitude, regNo, make, model, fuel, vehicleType, date, timing, time;
        JsonArray services = new JsonArray(), addons = new JsonArray(), taxes = new JsonArray();
        double amount, total, discountAmount, paid;
        String discountName, discountId, paymentType = "", paymentId;
        boolean paymentStatus, cancelled, workStarted, workEnded;

        double finalAmount() {
            return total - discountAmount;
        }

        int due() {
            return (int) Math.round(finalAmount() - paid);
        }
    }

    private static class Discount {
        String id, code, type;
        double value;
        LocalDate validTill;
        int usageLimit, used;
    }

    private final Backend b;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Discount> discounts = new HashMap<>();
    private int nextShortId = 1001;

    Orders(Backend b) {
        this.b = b;
    }

    void routes(Map<String, Backend.Route> r) {
        r.put("/service/getInfo", this::info);
        r.put("/service/getServices", this::services);
        r.put("/raiserequest/create", this::subscriptionRequest);
        r.put("/raiserequest/ondemandcreate/breakdownservice", this::breakdownOrder);
        r.put("/raiserequest/ondemandcreate/regservice", this::regularOrder);
        r.put("/raiserequest/breakdownservice/payment", p -> pay(p, "breakdown"));
        r.put("/raiserequest/ondemandcreate/regservice/payment", p -> pay(p, "regular"));
        r.put("/discount/check", this::discount);
        r.put("/order/list", this::list);
        r.put("/order/listverify", this::verify);
        r.put("/raiserequest/cancelorder", this::cancel);
    }

    void addDiscount(String code, String type, double value, LocalDate validTill, int usageLimit) {
        Discount d = new Discount();
        d.id = b.newId();
        d.code = code;
        d.type = type;
        d.value = value;
        d.validTill = validTill;
        d.usageLimit = usageLimit;
        discounts.put(code, d);
    }

    private static double round2(double x) {
        return Math.round(x * 100) / 100.0;
    }

    /** Night prices from night_from o'clock until night_to o'clock, day prices otherwise. */
    private boolean night() {
        int hour = LocalDateTime.now().getHour();
        return hour >= b.data.night_from || hour < b.data.night_to;
    }

    private int price(Data.Service s) {
        return night() ? s.price_night : s.price_day;
    }

    private Data.Service service(String id, String vehicleType, String... types) {
        for (Data.Service s : b.data.services) {
            if (s.service_id.equals(id) && s.vehicle_type.equalsIgnoreCase(vehicleType) && List.of(types).contains(s.service_type)) return s;
        }
        return null;
    }

    private static JsonObject row(String id, String description, int price) {
        JsonObject o = new JsonObject();
        o.addProperty("service_id", id);
        o.addProperty("service_description", description);
        o.addProperty("price", price);
        return o;
    }

    private static JsonArray array(String text) {
        if (blank(text)) return new JsonArray();
        JsonElement e = JsonParser.parseString(text);
        return e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    /** A new order of this customer, with the requester, place and vehicle fields of the request. */
    private Order newOrder(Accounts.Customer c, JsonObject p, String orderType, String kind) {
        Order o = new Order();
        o.id = b.newId();
        o.shortId = Integer.toString(nextShortId++);
        o.customerId = c.id;
        o.orderType = orderType;
        o.kind = kind;
        o.name = blank(str(p, "name")) ? c.name : str(p, "name");
        o.email = str(p, "email");
        o.mobile = str(p, "mobile");
        o.address = str(p, "address") == null ? "" : str(p, "address");
        o.latitude = str(p, "latitude");
        o.longitude = str(p, "longitude");
        o.make = str(p, "make") == null ? "" : str(p, "make");
        o.model = str(p, "model") == null ? "" : str(p, "model");
        o.fuel = str(p, "fuel");
        o.vehicleType = str(p, "vehicle_type");
        o.time = TIME.format(LocalDateTime.now());
        return o;
    }

    /** Subtotal, one line per tax rate, and the total. */
    private void price(Order o) {
        double amount = 0, total;
        for (JsonElement s : o.services) amount += s.getAsJsonObject().get("price").getAsInt();
        for (JsonElement s : o.addons) amount += s.getAsJsonObject().get("price").getAsInt();
        total = amount;
        for (Data.Tax t : b.data.taxes) {
            JsonObject tax = new JsonObject();
            tax.addProperty("tax_name", t.tax_name);
            tax.addProperty("price", round2(amount * t.rate / 100));
            o.taxes.add(tax);
            total += tax.get("price").getAsDouble();
        }
        o.amount = amount;
        o.total = round2(total);
    }

    /** The customer's order by its long id or its short id. */
    private Order find(Accounts.Customer c, String id) {
        for (Order o : orders.values()) {
            if (o.customerId.equals(c.id) && (o.id.equals(id) || o.shortId.equals(id))) return o;
        }
        return null;
    }

    private static JsonObject json(Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("orderid", o.id);
        j.addProperty("short_id", o.shortId);
        j.addProperty("reg_no", o.regNo);
        j.addProperty("make", o.make);
        j.addProperty("model", o.model);
        j.addProperty("name", o.name);
        j.addProperty("address", o.address);
        j.addProperty("date", o.date);
        j.addProperty("timing", o.timing);
        j.addProperty("time", o.time);
        j.addProperty("order_cancelled", o.cancelled);
        j.addProperty("work_started", o.workStarted);
        j.addProperty("work_ended", o.workEnded);
        j.addProperty("orderType", o.orderType);
        j.addProperty("order_type", o.kind);
        j.addProperty("payment_status", o.paymentStatus);
        j.addProperty("payment_type", o.paymentType);
        j.add("services", o.services.deepCopy());
        j.add("addon_services", o.addons.deepCopy());
        j.add("tax_array", o.taxes.deepCopy());
        j.addProperty("amount", o.amount);
        j.addProperty("final_amount", round2(o.finalAmount()));
        j.addProperty("discount_name", o.discountName);
        j.addProperty("discount_amount", o.discountAmount);
        j.addProperty("paid_amount", o.paid);
        j.addProperty("due_amount", o.due());
        return j;
    }

    // E23: the terms lines, no login needed; 500 when there are none.
    private Backend.Reply info(JsonObject p) {
        List<String> lines = b.data.service_info.get(str(p, "service_type") + "/" + str(p, "order_type"));
        if (lines == null) return status(500);
        JsonObject data = new JsonObject();
        data.add("description", GSON.toJsonTree(lines));
        return status(200, data);
    }

    // E24: the services of a type for a vehicle type, with the price of this time of day. The
    // on-demand list sends the customer's token pair, which must match; the add-on list sends none.
    private Backend.Reply services(JsonObject p) {
        if (p.has("tokenid") && b.auth(p) == null) return status(401);
        String type = str(p, "service_type"), vehicleType = str(p, "vehicle_type");
        if (blank(type) || blank(vehicleType)) return status(400);
        JsonArray a = new JsonArray();
        for (Data.Service s : b.data.services) {
            if (!s.service_type.equals(type) || !s.vehicle_type.equalsIgnoreCase(vehicleType)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("service_id", s.service_id);
            o.addProperty("service_description", s.service_description);
            o.addProperty("service_brief", s.service_brief);
            o.addProperty(night() ? "price_night" : "price_day", price(s));
            a.add(o);
        }
        return status(200, a);
    }

    // E25: a request on a valid subscription; each service must have a count left, and uses one.
    private Backend.Reply subscriptionRequest(JsonObject p) {
        Accounts.Customer c = b.auth(p);
        if (c == null) return status(401);
        Subscriptions.Sub sub = b.subscriptions.owned(c, str(p, "subscriptionid"));
        String kind = str(p, "ordertype");
        JsonArray ids = array(str(p, "services"));
        if (sub == null || !sub.active() || !KIND_LIST.containsKey(kind) || ids == null || ids.size() == 0) return status(400);
        List<Data.Included> list = sub.services.get(KIND_LIST.get(kind));
        Map<Data.Included, Integer> wanted = new LinkedHashMap<>();
        for (JsonElement id : ids) {
            Data.Included inc = null;
            for (Data.Included i : list) if (i.service_id.equals(id.getAsString())) inc = i;
            if (inc == null) return status(400);
            wanted.merge(inc, 1, Integer::sum);
        }
        for (Map.Entry<Data.Included, Integer> w : wanted.entrySet()) {
            if (w.getKey().count != -1 && w.getKey().count < w.getValue()) return status(400);
        }
        Order o = newOrder(c, p, "subscription", kind);
        o.subscriptionId = sub.id;
        o.regNo = sub.regNo;
        o.make = sub.make;
        o.model = sub.model;
        o.vehicleType = sub.vehicleType;
        if (kind.equals("regular")) {
            o.date = str(p, "date");
            o.timing = str(p, "time");
        }
        for (Map.Entry<Data.Included, Integer> w : wanted.entrySet()) {
            Data.Included inc = w.getKey();
            if (inc.count != -1) inc.count -= w.getValue();
            for (int i = 0; i < w.getValue(); i++) o.services.add(row(inc.service_id, inc.service_name, 0));
        }
        orders.put(o.id, o);
        return status(200, o.shortId);
    }

    // E26: on-demand breakdown or towing, priced from the catalogue.
    private Backend.Reply breakdownOrder(JsonObject p) {
        Accounts.Customer c = b.auth(p);
        if (c == null) return status(401);
        String vehicleType = str(p, "vehicle_type");
        JsonArray chosen = array(str(p, "services"));
        if (blank(vehicleType) || blank(str(p, "regno")) || chosen == null || chosen.size() == 0) return status(500);
        JsonArray rows = new JsonArray();
        for (JsonElement e : chosen) {
            Data.Service s = e.isJsonObject() ? service(str(e.getAsJsonObject(), "service_id"), vehicleType, "bs", "tw") : null;
            if (s == null) return status(500);
            rows.add(row(s.service_id, s.service_description, price(s)));
        }
        Order o = newOrder(c, p, "demand", "breakdown");
        o.regNo = regNo(str(p, "regno"));
        o.services = rows;
        price(o);
        orders.put(o.id, o);
        JsonObject data = new JsonObject();
        data.addProperty("orderid", o.id);
        data.addProperty("shortid", o.shortId);
        data.add("services", o.services.deepCopy());
        data.add("tax_array", o.taxes.deepCopy());
        data.addProperty("total_amount", o.total);
        return status(200, data);
    }

    // E27: on-demand general service or checkup for the vehicle's model, with add-ons, on a slot.
    private Backend.Reply regularOrder(JsonObject p) {
        Accounts.Customer c = b.auth(p);
        if (c == null) return status(401);
        String vehicleType = str(p, "vehicle_type"), make = str(p, "make"), model = str(p, "model");
        JsonElement main = blank(str(p, "services")) ? null : JsonParser.parseString(str(p, "services"));
        String description = main != null && main.isJsonObject() ? str(main.getAsJsonObject(), "service_description") : null;
        JsonArray addons = array(str(p, "addons"));
        if (description == null || !MAIN_SERVICE.containsKey(description) || addons == null || blank(str(p, "regno"))
                || blank(str(p, "date")) || blank(str(p, "time")) || blank(vehicleType) || make == null || model == null) {
            return status(400);
        }
        Data.Vehicle vehicle = null;
        for (Data.Vehicle v : b.data.vehicles) {
            if (v.type.equalsIgnoreCase(vehicleType) && v.make.equalsIgnoreCase(make) && v.model.equalsIgnoreCase(model)) vehicle = v;
        }
        int mainPrice = vehicle == null ? 0 : description.equals("GENERAL SERVICE") ? vehicle.price_general_service : vehicle.price_general_checkup;
        if (mainPrice == 0) return status(400);
        JsonArray rows = new JsonArray();
        for (JsonElement e : addons) {
            Data.Service s = e.isJsonObject() ? service(str(e.getAsJsonObject(), "service_id"), vehicleType, "rs") : null;
            if (s == null) return status(400);
            rows.add(row(s.service_id, s.service_description, price(s)));
        }
        Order o = newOrder(c, p, "demand", "regular");
        o.regNo = regNo(str(p, "regno"));
        o.date = str(p, "date");
        o.timing = str(p, "time");
        o.services.add(row(MAIN_SERVICE.get(description), description, mainPrice));
        o.addons = rows;
        price(o);
        orders.put(o.id, o);
        JsonObject mainOut = new JsonObject();
        mainOut.addProperty("service_description", description);
        mainOut.addProperty("price", mainPrice);
        JsonObject data = new JsonObject();
        data.addProperty("orderid", o.id);
        data.addProperty("shortid", o.shortId);
        data.addProperty("total_amount", o.total);
        data.add("tax_array", o.taxes.deepCopy());
        data.add("addon_services", o.addons.deepCopy());
        data.add("services", mainOut);
        return status(200, data);
    }

    // E28 / E29: cash leaves the order payment-pending; online needs a captured, unused payment id.
    private Backend.Reply pay(JsonObject p, String kind) {
        Accounts.Customer c = b.auth(p);
        if (c == null) return status(401);
        Order o = find(c, str(p, "orderid"));
        if (o == null || !o.orderType.equals("demand") || !o.kind.equals(kind) || o.cancelled || o.paymentStatus) return status(400);
        String type = str(p, "payment_type");
        if ("CASH".equals(type)) {
            o.paymentType = "CASH";
            return status(200, "Payment pending");
        }
        if (!"ONLINE".equals(type) || !b.usePayment(str(p, "paymentid"))) return status(400);
        o.paymentType = "ONLINE";
        o.paymentId = str(p, "paymentid");
        o.paid = round2(o.finalAmount());
        o.paymentStatus = true;
        return status(200, "Payment recorded");
    }

    // E30: one code per unpaid on-demand order; failures answer the message in data.
    private Backend.Reply discount(JsonObject p) {
        Accounts.Customer c = b.auth(p);
        if (c == null) return status(401, "Internal API Call error");
        Order o = find(c, str(p, "orderid"));
        String code = str(p, "coupon_name");
        Discount d = code == null ? null : discounts.get(code.trim());
        if (o == null || !o.orderType.equals("demand") || o.cancelled) return status(400, "This order cannot take a coupon");
        if (o.paymentStatus) return status(400, "This order is already paid");
        if (o.discountName != null) return status(400, "A coupon is already applied to this order");
        if (d == null) return status(400, "Invalid coupon");
        if (LocalDate.now().isAfter(d.validTill)) return status(400, "This coupon has expired");
        if (d.used >= d.usageLimit) return status(400, "This coupon is no longer available");
        d.used++;
        // Whole rupees off, so the amount due stays whole.
        double off = d.type.equals("percent") ? Math.floor(o.total * d.value / 100) : Math.min(d.value, o.total);
        o.discountName = d.code;
        o.discountId = d.id;
        o.discountAmount = off;
        JsonObject data = new JsonObject();
        data.addProperty("discount_amount", off);
        data.addProperty("final_amount", round2(o.finalAmount()));
        data.addProperty("discountid", d.id);
        data.addProperty("due_amount", o.due());
        return status(200, data);
    }

    // E31: no body status here; the app shows "message" of a non-200 2xx answer.
    private Backend.Reply list(JsonObject p) {
        Accounts.Customer c = b.auth(p);
        JsonObject body = new JsonObject();
        if (c == null) {
            body.addProperty("message", "Internal API Call error");
            return new Backend.Reply(203, body);
        }
        JsonArray a = new JsonArray();
        for (Order o : orders.values()) if (o.customerId.equals(c.id)) a.add(json(o));
        body.add("orders", a);
        return new Backend.Reply(200, body);
    }

    // E32: true when the order still has exactly this amount due.
    private Backend.Reply verify(JsonObject p) {
        Accounts.Customer c = b.auth(p);
        if (c == null) return status(401);
        Order o = find(c, str(p, "orderid"));
        if (o == null || blank(str(p, "due_amount"))) return status(400);
        return status(200, !o.cancelled && !o.paymentStatus && Double.parseDouble(str(p, "due_amount")) == o.due());
    }

    // E33: only before the work starts; a subscription request gives its services back.
    private Backend.Reply cancel(JsonObject p) {
        Accounts.Customer c = b.auth(p);
        if (c == null) return status(401);
        Order o = find(c, str(p, "orderid"));
        if (o == null || o.cancelled || o.workStarted || o.workEnded) return status(400);
        o.cancelled = true;
        Subscriptions.Sub sub = o.subscriptionId == null ? null : b.subscriptions.byId(o.subscriptionId);
        if (sub != null) {
            for (JsonElement s : o.services) {
                for (Data.Included i : sub.services.get(KIND_LIST.get(o.kind))) {
                    if (i.service_id.equals(str(s.getAsJsonObject(), "service_id")) && i.count != -1) i.count++;
                }
            }
        }
        return status(200, "Order cancelled");
    }
}
