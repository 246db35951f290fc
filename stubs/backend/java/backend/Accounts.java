// Stand-in for the app's backend server: customers, registration and login, pins, passwords, the
// profile, the app version check, the emergency contact and app suggestions.
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.blank;
import static backend.Backend.invalidPin;
import static backend.Backend.status;
import static backend.Backend.str;

class Accounts {
    private static final long PIN_LIFE_MS = 10 * 60 * 1000;

    static class Customer {
        String id, name, email, mobile, passwordHash, location, gender;
        JsonObject emergency;
    }

    /** A pin sent to a mobile number: for a registration, or for a customer's new number. */
    private static class Pin {
        String mobile, pin, name, email;
        long expires;
    }

    private final Backend b;
    private final Map<String, Customer> customers = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** Registrations waiting for their pin, by mobile. */
    private final Map<String, Pin> registrations = new HashMap<>();
    /** Mobile changes waiting for their pin, by customer id. */
    private final Map<String, Pin> mobileChanges = new HashMap<>();
    private final List<JsonObject> suggestions = new ArrayList<>();

    Accounts(Backend b) {
        this.b = b;
    }

    void routes(Map<String, Backend.Route> r) {
        r.put("/customer/login", this::login);
        r.put("/otp/usercreate", this::userCreate);
        r.put("/otp/usercheck", this::userCheck);
        r.put("/otp/mobileotp", this::mobileOtp);
        r.put("/otp/editmobile", this::editMobile);
        r.put("/customer/edit", this::edit);
        r.put("/otp/passchange", this::passChange);
        r.put("/customer/editpass", this::editPass);
        r.put("/version/check", this::versionCheck);
        r.put("/emergency/create", this::emergencyCreate);
        r.put("/emergency/list", this::emergencyList);
        r.put("/appsuggest/create", this::suggest);
    }

    Customer byToken(String customerId, String token) {
        if (customerId == null || token == null || !customerId.equals(tokens.get(token))) return null;
        return customers.get(customerId);
    }

    Customer byId(String id) {
        return customers.get(id);
    }

    Customer byMobile(String mobile) {
        if (mobile == null) return null;
        for (Customer c : customers.values()) if (c.mobile.equals(mobile.trim())) return c;
        return null;
    }

    private Customer byEmail(String email) {
        if (email == null) return null;
        for (Customer c : customers.values()) if (c.email.equalsIgnoreCase(email.trim())) return c;
        return null;
    }

    private static String hash(String password) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02x", x));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Pin sendPin(String mobile, String text) {
        Pin p = new Pin();
        p.mobile = mobile;
        p.pin = b.pin();
        p.expires = System.currentTimeMillis() + PIN_LIFE_MS;
        b.sms(mobile, p.pin + text);
        return p;
    }

    private static boolean matches(Pin p, String mobile, String pin) {
        return p != null && p.mobile.equals(mobile) && p.pin.equals(pin) && System.currentTimeMillis() < p.expires;
    }

    // E01: body 500 for an unknown user, 401 for a wrong password.
    private Backend.Reply login(JsonObject p) {
        Customer c = byMobile(str(p, "username"));
        if (c == null) return status(500);
        String password = str(p, "password");
        if (password == null || !hash(password).equals(c.passwordHash)) return status(401);
        String token = b.newId();
        tokens.put(token, c.id);
        JsonObject login = new JsonObject();
        login.addProperty("tokenid", token);
        login.addProperty("customerid", c.id);
        login.addProperty("name", c.name);
        login.addProperty("email", c.email);
        if (c.location != null) login.addProperty("location", c.location);
        if (c.gender != null) login.addProperty("gender", c.gender);
        Backend.Reply r = status(200);
        r.body.add("login", login);
        r.body.add("subscription", b.subscriptions.listOf(c));
        return r;
    }

    // E02: the password comes later, with the pin.
    private Backend.Reply userCreate(JsonObject p) {
        String name = str(p, "name"), mobile = str(p, "mobile_no"), email = str(p, "email");
        if (blank(name) || blank(mobile) || blank(email)) return status(400);
        if (byMobile(mobile) != null) return status(409);
        if (byEmail(email) != null) return status(408);
        Pin pin = sendPin(mobile.trim(), " is your pin to register. It is valid for 10 minutes.");
        pin.name = name.trim();
        pin.email = email.trim();
        registrations.put(pin.mobile, pin);
        return status(200);
    }

    // E03
    private Backend.Reply userCheck(JsonObject p) {
        String mobile = blank(str(p, "mobile_no")) ? "" : str(p, "mobile_no").trim();
        Pin reg = registrations.get(mobile);
        if (!matches(reg, mobile, str(p, "otp"))) return invalidPin();
        if (byMobile(mobile) != null) return status(409);
        String password = str(p, "password");
        if (blank(password)) return status(400);
        Customer c = new Customer();
        c.id = b.newId();
        c.name = blank(str(p, "name")) ? reg.name : str(p, "name").trim();
        c.email = blank(str(p, "email")) ? reg.email : str(p, "email").trim();
        c.mobile = mobile;
        c.passwordHash = hash(password);
        customers.put(c.id, c);
        registrations.remove(mobile);
        return status(200);
    }

    // E04: a pin to the new number.
    private Backend.Reply mobileOtp(JsonObject p) {
        Customer c = b.auth(p);
        if (c == null) return status(401);
        String mobile = str(p, "mobile");
        if (blank(mobile)) return status(500);
        if (byMobile(mobile) != null) return status(409);
        mobileChanges.put(c.id, sendPin(mobile.trim(), " is your pin to change your mobile number."));
        return status(200, "A pin has been sent to " + mobile.trim());
    }

    // E05: after it, login takes the new number.
    private Backend.Reply editMobile(JsonObject p) {
        Customer c = b.auth(p);
        if (c == null) return status(401);
        String mobile = blank(str(p, "mobile_no")) ? "" : str(p, "mobile_no").trim();
        if (!matches(mobileChanges.get(c.id), mobile, str(p, "otp"))) return invalidPin();
        if (byMobile(mobile) != null) return status(409);
        c.mobile = mobile;
        mobileChanges.remove(c.id);
        return status(200, "Mobile number changed");
    }

    // E06
    private Backend.Reply edit(JsonObject p) {
        Customer c = b.auth(p);
        if (c == null) return status(401);
        if (str(p, "gender") != null) c.gender = str(p, "gender");
        if (str(p, "location") != null) c.location = str(p, "location");
        return status(200, "Profile updated");
    }

    // E07: forgot password. A new one is made and sent to the registered mobile.
    private Backend.Reply passChange(JsonObject p) {
        Customer c = byEmail(str(p, "email"));
        if (c == null) return status(204);
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) password.append(alphabet.charAt(b.random.nextInt(alphabet.length())));
        c.passwordHash = hash(password.toString());
        b.sms(c.mobile, "Your password has been reset. Please change it after you log in. Your new password is " + password);
        return status(200);
    }

    // E08
    private Backend.Reply editPass(JsonObject p) {
        Customer c = b.auth(p);
        if (c == null) return status(401);
        String password = str(p, "password");
        if (blank(password)) return status(400);
        c.passwordHash = hash(password);
        return status(200);
    }

    // E09: 200 with the download address when the current version is newer than the app's, else 300.
    private Backend.Reply versionCheck(JsonObject p) {
        if (b.auth(p) == null) return status(401);
        Data.Version v = b.data.version.get(str(p, "name"));
        if (v == null || blank(str(p, "version"))) return status(400);
        if (newer(v.version, str(p, "version"))) return status(200, v.url);
        return status(300);
    }

    /** Versions such as "v3" or "v3.1": the numbers compared part by part. */
    private static boolean newer(String current, String app) {
        String[] c = current.replaceAll("[^0-9.]", "").split("\\."), a = app.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(c.length, a.length); i++) {
            int x = i < c.length && !c[i].isEmpty() ? Integer.parseInt(c[i]) : 0;
            int y = i < a.length && !a[i].isEmpty() ? Integer.parseInt(a[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    // E10: create or replace the customer's one contact.
    private Backend.Reply emergencyCreate(JsonObject p) {
        Customer c = b.auth(p);
        if (c == null) return status(401);
        if (blank(str(p, "name")) || blank(str(p, "mobileno"))) return status(400);
        JsonObject contact = new JsonObject();
        for (String k : new String[]{"name", "mobileno", "medical_claim_id", "medical_claim_company"}) {
            contact.addProperty(k, str(p, k) == null ? "" : str(p, k).trim());
        }
        c.emergency = contact;
        return status(200, "Emergency contact updated");
    }

    // E11: 500 when there is none.
    private Backend.Reply emergencyList(JsonObject p) {
        Customer c = b.auth(p);
        if (c == null) return status(401);
        return c.emergency == null ? status(500) : status(200, c.emergency.deepCopy());
    }

    // E12
    private Backend.Reply suggest(JsonObject p) {
        Customer c = b.auth(p);
        if (c == null) return status(401);
        if (blank(str(p, "comments"))) return status(400);
        JsonObject s = new JsonObject();
        s.addProperty("customerid", c.id);
        s.addProperty("comments", str(p, "comments"));
        s.addProperty("rating", str(p, "rating"));
        s.addProperty("created_at", System.currentTimeMillis());
        suggestions.add(s);
        return status(200, "Thank you");
    }
}
