// Stand-in for the app's backend server: the vehicle catalogue, packages, subscriptions (bought
// with a captured payment or a prepaid coupon card, renewed, checked, listed) and their transfer
// to another customer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Backend.GSON;
import static backend.Backend.blank;
import static backend.Backend.invalidPin;
import static backend.Backend.regNo;
import static backend.Backend.status;
import static backend.Backend.str;

class Subscriptions {
    /** valid_till as the app shows it: the date is the part before the comma. */
    private static final DateTimeFormatter VALID_TILL = DateTimeFormatter.ofPattern("d/M/yyyy, h:mm:ss a", Locale.US);
    private static final long PIN_LIFE_MS = 10 * 60 * 1000;
    static final String[] KINDS = {"breakdown", "regular_service", "towing"};

    static class Sub {
        String id, customerId, packageId, packageName, regNo, make, model, vehicleType, fuel, year, ownerName;
        LocalDateTime validTill;
        /** Remaining counts per kind (breakdown, regular_service, towing); -1 unlimited. */
        Map<String, List<Data.Included>> services;
        final List<String> payments = new ArrayList<>();
        final List<String> cards = new ArrayList<>();

        boolean active() {
            return LocalDateTime.now().isBefore(validTill);
        }
    }

    private static class Card {
        String cardno, pin, vehicleType, packageId;
        boolean used;
    }

    private static class Transfer {
        String toCustomerId, toMobile, subscriptionId, pin;
        long expires;
    }

    private final Backend b;
    private final Map<String, Sub> subs = new LinkedHashMap<>();
    private final Map<String, Card> cards = new HashMap<>();
    /** The card each customer's last /coupon/check validated, for the next coupon purchase. */
    private final Map<String, Card> pendingCards = new HashMap<>();
    /** Transfers waiting for their pin, by the giving customer's id. */
    private final Map<String, Transfer> transfers = new HashMap<>();

    Subscriptions(Backend b) {
        this.b = b;
    }

    void routes(Map<String, Backend.Route> r) {
        r.put("/vehicle/typelist", this::vehicleTypes);
        r.put("/package/getPackages", this::packages);
        r.put("/package/search", this::packageSearch);
        r.put("/subscriptions/check", this::check);
        r.put("/subscriptions/create", this::create);
        r.put("/subscriptions/renew", this::renew);
        r.put("/subscriptions/search", this::search);
        r.put("/coupon/check", this::couponCheck);
        r.put("/otp/transferotp", this::transferPin);
        r.put("/otp/checktransfer", this::transferCheck);
    }

    void addCard(String cardno, String pin, String vehicleType, String packageId) {
        Card c = new Card();
        c.cardno = cardno;
        c.pin = pin;
        c.vehicleType = vehicleType;
        c.packageId = packageId;
        cards.put(cardno, c);
    }

    Sub byId(String id) {
        return subs.get(id);
    }

    Sub owned(Accounts.Customer c, String subscriptionId) {
        Sub s = subscriptionId == null ? null : subs.get(subscriptionId);
        return s != null && s.customerId.equals(c.id) ? s : null;
    }

    /** Every subscription of the customer, active or not, as the app reads it. */
    JsonArray listOf(Accounts.Customer c) {
        JsonArray a = new JsonArray();
        for (Sub s : subs.values()) if (s.customerId.equals(c.id)) a.add(json(s));
        return a;
    }

    private static JsonObject json(Sub s) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", s.id);
        o.addProperty("subscription_type", s.packageId);
        o.addProperty("vehicle_reg_num", s.regNo);
        o.addProperty("subscription_status", s.active());
        o.addProperty("vehicle_make", s.make);
        o.addProperty("vehicle_model", s.model);
        o.addProperty("vehicle_type", s.vehicleType);
        o.addProperty("valid_till", VALID_TILL.format(s.validTill));
        o.addProperty("vehicle_fuel_type", s.fuel);
        o.addProperty("owner_name", s.ownerName);
        o.addProperty("subscription_name", s.packageName);
        JsonObject services = new JsonObject();
        for (String kind : KINDS) services.add(kind, GSON.toJsonTree(s.services.get(kind)));
        // One screen reads the regular services under this name.
        services.add("regular_services", GSON.toJsonTree(s.services.get("regular_service")));
        o.add("subscription_services", services);
        return o;
    }

    private Data.Package pkg(String id) {
        for (Data.Package p : b.data.packages) if (p._id.equals(id)) return p;
        return null;
    }

    private static JsonObject brief(Data.Package p) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", p._id);
        o.addProperty("package_name", p.package_name);
        o.addProperty("package_amount", p.package_amount);
        o.addProperty("duration_months", p.duration_months);
        o.addProperty("vehicle_type", p.vehicle_type);
        return o;
    }

    /** A fresh copy of the package's services with their full counts. */
    private static Map<String, List<Data.Included>> counts(Data.Package p) {
        Map<String, List<Data.Included>> m = new LinkedHashMap<>();
        for (String kind : KINDS) {
            List<Data.Included> list = new ArrayList<>();
            for (Data.Included i : p.services_provided.getOrDefault(kind, List.of())) {
                list.add(GSON.fromJson(GSON.toJsonTree(i), Data.Included.class));
            }
            m.put(kind, list);
        }
        return m;
    }

    /**
     * The purchase check: with coupon=true, the card that /coupon/check validated for this
     * customer, unused and paying for this package; otherwise a payment id that the gateway
     * captured and no purchase used yet. take() then uses it up.
     */
    private boolean purchased(Accounts.Customer c, JsonObject p, String packageId) {
        if ("true".equals(str(p, "coupon"))) {
            Card card = pendingCards.get(c.id);
            return card != null && !card.used && card.packageId.equals(packageId);
        }
        return b.payable(str(p, "paymentid"));
    }

    private void take(Accounts.Customer c, JsonObject p, Sub s) {
        if ("true".equals(str(p, "coupon"))) {
            Card card = pendingCards.remove(c.id);
            card.used = true;
            s.cards.add(card.cardno);
        } else {
            b.usePayment(str(p, "paymentid"));
            s.payments.add(str(p, "paymentid"));
        }
    }

    // E13: makes and models of the type (and sub type, when given) with their service prices.
    private Backend.Reply vehicleTypes(JsonObject p) {
        if (b.auth(p) == null) return status(401);
        String type = str(p, "vehicle_type"), sub = str(p, "vehicle_sub_type");
        if (blank(type)) return status(400);
        JsonArray a = new JsonArray();
        for (Data.Vehicle v : b.data.vehicles) {
            if (!v.type.equalsIgnoreCase(type.trim()) || (!blank(sub) && !v.sub_type.equalsIgnoreCase(sub.trim()))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("type", v.type);
            o.addProperty("make", v.make);
            o.addProperty("model", v.model);
            o.addProperty("price_general_service", v.price_general_service);
            o.addProperty("price_general_checkup", v.price_general_checkup);
            a.add(o);
        }
        return status(200, a);
    }

    // E15: no login needed.
    private Backend.Reply packages(JsonObject p) {
        String type = str(p, "vehicle_type"), sub = str(p, "vehicle_sub_type");
        if (blank(type)) return status(400);
        JsonArray a = new JsonArray();
        for (Data.Package k : b.data.packages) {
            if (!k.vehicle_type.equalsIgnoreCase(type.trim())) continue;
            if (!blank(sub) && k.vehicle_sub_types.stream().noneMatch(sub.trim()::equalsIgnoreCase)) continue;
            JsonObject o = brief(k);
            o.addProperty("package_description", k.package_description);
            JsonObject services = new JsonObject();
            for (String kind : KINDS) services.add(kind, GSON.toJsonTree(k.services_provided.getOrDefault(kind, List.of())));
            o.add("services_provided", services);
            a.add(o);
        }
        return status(200, a);
    }

    // E16
    private Backend.Reply packageSearch(JsonObject p) {
        if (b.auth(p) == null) return status(401);
        Data.Package k = pkg(str(p, "packageid"));
        return k == null ? status(400) : status(200, brief(k));
    }

    // E17: is the subscription still valid?
    private Backend.Reply check(JsonObject p) {
        Accounts.Customer c = b.auth(p);
        if (c == null) return status(401);
        Sub s = owned(c, str(p, "subscriptionid"));
        return s == null ? status(400) : status(200, s.active());
    }

    // E18: 409 when the registration number already has an active subscription.
    private Backend.Reply create(JsonObject p) {
        Accounts.Customer c = b.auth(p);
        if (c == null) return status(401);
        Data.Package k = pkg(str(p, "packagetype") != null ? str(p, "packagetype") : str(p, "subscriptiontype"));
        String reg = regNo(str(p, "vehicle_reg_num"));
        if (k == null || blank(reg) || blank(str(p, "vehicle_type")) || blank(str(p, "vehicle_make")) || blank(str(p, "vehicle_model"))) {
            return status(400);
        }
        for (Sub s : subs.values()) if (regNo(s.regNo).equals(reg) && s.active()) return status(409);
        if (!purchased(c, p, k._id)) return status(400);
        Sub s = new Sub();
        s.id = b.newId();
        s.customerId = c.id;
        s.packageId = k._id;
        s.packageName = k.package_name;
        // Kept as the app sends them; registration numbers are compared normalised.
        s.regNo = str(p, "vehicle_reg_num");
        s.make = str(p, "vehicle_make");
        s.model = str(p, "vehicle_model");
        s.vehicleType = str(p, "vehicle_type");
        s.fuel = str(p, "vehicle_fuel_type") == null ? "" : str(p, "vehicle_fuel_type");
        s.year = str(p, "vehicle_year_of_purchase");
        s.ownerName = str(p, "owner_name") == null ? "" : str(p, "owner_name");
        s.validTill = LocalDateTime.now().plusMonths(k.duration_months);
        s.services = counts(k);
        take(c, p, s);
        subs.put(s.id, s);
        return status(200, s.id);
    }

    // E19: extends from the later of now and valid_till, and fills the counts up again.
    private Backend.Reply renew(JsonObject p) {
        Accounts.Customer c = b.auth(p);
        if (c == null) return status(401);
        Sub s = owned(c, str(p, "subscriptionid"));
        Data.Package k = s == null ? null : pkg(s.packageId);
        if (k == null || !purchased(c, p, k._id)) return status(400);
        LocalDateTime now = LocalDateTime.now();
        s.validTill = (s.validTill.isAfter(now) ? s.validTill : now).plusMonths(k.duration_months);
        s.services = counts(k);
        take(c, p, s);
        return status(200, brief(k));
    }

    // E20
    private Backend.Reply search(JsonObject p) {
        Accounts.Customer c = b.auth(p);
        return c == null ? status(401) : status(200, listOf(c));
    }

    // E21: a card that exists, has this pin, is unused and is for this vehicle type.
    private Backend.Reply couponCheck(JsonObject p) {
        Accounts.Customer c = b.auth(p);
        if (c == null) return status(401);
        Card card = str(p, "cardno") == null ? null : cards.get(str(p, "cardno").trim());
        String type = str(p, "vehicle_type");
        if (card == null || card.used || !card.pin.equals(str(p, "pin")) || type == null || !card.vehicleType.equalsIgnoreCase(type.trim())) {
            return status(400);
        }
        pendingCards.put(c.id, card);
        JsonObject o = new JsonObject();
        o.addProperty("cardno", card.cardno);
        o.addProperty("vehicle_type", card.vehicleType);
        o.addProperty("package_id", card.packageId);
        return status(200, o);
    }

    // E22a: a pin to the receiving customer; data is the receiver's name.
    private Backend.Reply transferPin(JsonObject p) {
        Accounts.Customer c = b.auth(p);
        if (c == null) return status(401);
        Accounts.Customer to = b.accounts.byMobile(str(p, "new_customer_phone_no"));
        if (to == null || to == c) return status(409);
        String reg = regNo(str(p, "regNo"));
        Sub sub = null;
        for (Sub s : subs.values()) if (s.customerId.equals(c.id) && regNo(s.regNo).equals(reg) && s.active()) sub = s;
        if (sub == null) return status(500);
        Transfer t = new Transfer();
        t.toCustomerId = to.id;
        t.toMobile = to.mobile;
        t.subscriptionId = sub.id;
        t.pin = b.pin();
        t.expires = System.currentTimeMillis() + PIN_LIFE_MS;
        transfers.put(c.id, t);
        b.sms(to.mobile, t.pin + " is your pin to receive the subscription of " + sub.regNo + " from " + c.name + ".");
        return status(200, to.name);
    }

    // E22b: the subscription moves to the receiver.
    private Backend.Reply transferCheck(JsonObject p) {
        Accounts.Customer c = b.auth(p);
        if (c == null) return status(401);
        Transfer t = transfers.get(c.id);
        String mobile = str(p, "new_customer_phone_no");
        if (t == null || mobile == null || !t.toMobile.equals(mobile.trim()) || !t.subscriptionId.equals(str(p, "subscriptionid"))
                || !t.pin.equals(str(p, "otp")) || System.currentTimeMillis() >= t.expires) {
            return invalidPin();
        }
        Sub s = owned(c, t.subscriptionId);
        if (s == null) return status(400);
        transfers.remove(c.id);
        s.customerId = t.toCustomerId;
        return status(200, b.accounts.byId(t.toCustomerId).name);
    }
}
