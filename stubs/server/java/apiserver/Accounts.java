// Stand-in for the app's backend API: users, devices, push registrations, watch list, recently
// viewed, notification settings, feedback and subscriptions, kept in memory.
package apiserver;

import static apiserver.ApiServer.bool;
import static apiserver.ApiServer.empty;
import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.field;
import static apiserver.ApiServer.item;
import static apiserver.ApiServer.items;
import static apiserver.ApiServer.log;
import static apiserver.ApiServer.num;
import static apiserver.ApiServer.page;
import static apiserver.ApiServer.str;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Call;
import apiserver.ApiServer.Reply;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The endpoints that read and change the in-memory state. */
final class Accounts {
    /** Subscription dates as the app shows them, e.g. 05-Jan-2030. */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    static final int RECENT_MAX = 20;

    static final class Device {
        int id;
        String code, name, type, token;
    }

    static final class User {
        int id, age;
        String email, password, name = "", city = "", mobile = "", gender = "", country = "";
        final Map<String, Device> devices = new LinkedHashMap<>();
        /** Devices refused at the device limit, by code, until RemoveUserDevice admits one. */
        final Map<String, Device> waiting = new HashMap<>();
        final LinkedList<Integer> watch = new LinkedList<>(), recent = new LinkedList<>();
        final Map<Integer, Boolean> notify = new HashMap<>();
        final Set<String> usedPromos = new HashSet<>();
    }

    static final class Sub {
        int id, userId, planId;
        String level, product, currency, price, promo, receipt;
        LocalDate start, end;
    }

    private final Catalog catalog;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<Sub> subs = new ArrayList<>();
    /** Every receipt seen with a subscription, and the latest subscription it paid for. */
    private final Map<String, Sub> receipts = new HashMap<>();
    private final Map<String, JsonObject> registrations = new LinkedHashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private int nextUser = 101, nextDevice = 1, nextSub = 1;

    Accounts(Catalog catalog) {
        this.catalog = catalog;
        for (JsonObject u : catalog.list("Users")) {
            User user = newUser(str(u, "UserEmail"));
            user.password = str(u, "Password");
            fill(user, u);
        }
    }

    User user(int id) {
        return users.get(id);
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private User newUser(String email) {
        User u = new User();
        u.id = nextUser++;
        u.email = email.trim();
        users.put(u.id, u);
        return u;
    }

    /** Copies the profile fields present in a User body. */
    private static void fill(User u, JsonObject j) {
        if (str(j, "Name") != null) u.name = str(j, "Name");
        if (str(j, "City") != null) u.city = str(j, "City");
        if (str(j, "ContactNumber") != null) u.mobile = str(j, "ContactNumber");
        if (str(j, "Gender") != null) u.gender = str(j, "Gender");
        if (num(j, "Age") > 0) u.age = num(j, "Age");
        if (str(j, "Country") != null) u.country = ApiServer.decode(str(j, "Country"));
    }

    private static Device device(String code, String name, String type, String token) {
        Device d = new Device();
        d.code = code == null ? "" : code;
        d.name = name == null ? "" : name;
        d.type = empty(type) ? "Android" : type;
        d.token = token == null ? "" : token;
        return d;
    }

    private static Device device(JsonObject j) {
        return device(str(j, "DeviceCode"), str(j, "DeviceName"), str(j, "DeviceType"), str(j, "Token"));
    }

    /** The login answer: ValidateUser's callers read UserID, RegisterUser's read RecordID. */
    private static Reply login(boolean ok, int userId, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("IsSuccess", ok);
        o.addProperty("UserID", String.valueOf(userId));
        o.addProperty("RecordID", userId);
        o.addProperty("Message", message);
        return item(o);
    }

    /** Signs the device in, or refuses it (IsSuccess false with the user's id) past the device limit. */
    private Reply admit(User u, Device d, String okMessage) {
        if (d.code.isEmpty()) return login(false, 0, "This device could not be identified.");
        Device known = u.devices.get(d.code);
        if (known != null) {
            known.name = d.name;
            known.token = d.token;
            return login(true, u.id, okMessage);
        }
        if (u.devices.size() < catalog.deviceLimit) {
            d.id = nextDevice++;
            u.devices.put(d.code, d);
            u.waiting.remove(d.code);
            return login(true, u.id, okMessage);
        }
        u.waiting.put(d.code, d);
        return login(false, u.id, "This account is already signed in on " + catalog.deviceLimit
                + " devices. Remove one of them to sign in on this device.");
    }

    private static Reply message(User u, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("IsSuccess", true);
        o.addProperty("Message", message);
        if (u != null) {
            o.addProperty("UserID", String.valueOf(u.id));
            o.addProperty("RecordID", u.id);
        }
        return item(o);
    }

    private static Reply noUser() {
        return fail(404, "Please sign in first.");
    }

    // ---- users ----

    /** ValidateUser/{email}/{password as the app encrypts it}/{device type}/{device code}/{token}/{device name} */
    Reply validateUser(Call c) {
        User u = byEmail(c.arg(0));
        String pw = c.arg(1), raw = c.rawArg(1);
        if (u == null || empty(u.password) || !(u.password.equals(pw) || u.password.equals(raw))) {
            return login(false, 0, "The e-mail address or the password is not correct.");
        }
        return admit(u, device(c.arg(3), c.arg(5), c.arg(2), c.arg(4)), "Welcome back, " + u.name + ".");
    }

    /** RegisterUser with a User body: a new e-mail account, or a social login (created on first use). */
    Reply registerUser(Call c) {
        JsonObject j = c.json();
        String email = str(j, "UserEmail");
        if (empty(email) || !email.contains("@")) return fail(400, "A valid e-mail address is required.");
        User u = byEmail(email);
        if (!bool(j, "IsSocialLogin")) {
            if (u != null) return login(false, 0, "This e-mail address is already registered. Please sign in.");
            if (empty(str(j, "Password"))) return login(false, 0, "A password is required.");
            u = newUser(email);
            u.password = str(j, "Password");
            fill(u, j);
            Device d = device(j);
            if (d.code.isEmpty()) return login(true, u.id, "Your account has been created.");
            return admit(u, d, "Your account has been created.");
        }
        boolean created = u == null;
        if (created) {
            u = newUser(email);
            fill(u, j);
        } else if (u.name.isEmpty()) {
            fill(u, j);
        }
        return admit(u, device(j), created ? "Your account has been created." : "Welcome back, " + u.name + ".");
    }

    /** GetProfile/{user} */
    Reply getProfile(Call c) {
        User u = user(c.intArg(0));
        if (u == null) return fail(404, "This account does not exist.");
        JsonObject o = new JsonObject();
        o.addProperty("UserID", String.valueOf(u.id));
        o.addProperty("RecordID", u.id);
        o.addProperty("UserEmail", u.email);
        o.addProperty("Name", u.name);
        o.addProperty("City", u.city);
        o.addProperty("MobileNo", u.mobile);
        o.addProperty("Gender", u.gender);
        o.addProperty("Country", u.country);
        o.addProperty("Age", u.age);
        return item(o);
    }

    /** addUpdateUserDetails with a User body (Id, and the fields to change). */
    Reply updateUserDetails(Call c) {
        JsonObject j = c.json();
        User u = user(num(j, "Id"));
        if (u == null) return fail(404, "This account does not exist.");
        String email = str(j, "UserEmail");
        if (!empty(email) && !email.equalsIgnoreCase(u.email)) {
            if (byEmail(email) != null) return fail(409, "This e-mail address is already in use.");
            u.email = email;
        }
        if (!empty(str(j, "Password")) && !bool(j, "IsSocialLogin")) u.password = str(j, "Password");
        fill(u, j);
        return message(u, "Your profile has been updated.");
    }

    /** DeleteUser/{user} (POST) */
    Reply deleteUser(Call c) {
        User u = users.remove(c.intArg(0));
        if (u == null) return fail(404, "This account does not exist.");
        subs.removeIf(s -> s.userId == u.id);
        registrations.values().forEach(r -> {
            if (num(r, "UserID") == u.id) r.addProperty("UserID", "0");
        });
        return message(null, "Your account has been deleted.");
    }

    /** ForgotPassword/{email}: JSON StatusCode 200 with a message, or 404 with ErrorMessage. */
    Reply forgotPassword(Call c) {
        User u = byEmail(c.arg(0));
        if (u == null) return fail(404, "No account is registered with " + c.arg(0) + ".");
        if (empty(u.password)) return message(null, "This account signs in with Facebook or Google and has no password.");
        log("password reset mail for " + u.email);
        return message(null, "We have sent instructions to reset your password to " + u.email + ".");
    }

    // ---- devices and push registrations ----

    /** UserDeviceList/{user} */
    Reply userDeviceList(Call c) {
        User u = user(c.intArg(0));
        if (u == null) return fail(404, "This account does not exist.");
        List<JsonObject> out = new ArrayList<>();
        for (Device d : u.devices.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("UserDeviceId", d.id);
            o.addProperty("UserID", String.valueOf(u.id));
            o.addProperty("DeviceCode", d.code);
            o.addProperty("DeviceName", d.name);
            o.addProperty("DeviceType", d.type);
            o.addProperty("Token", d.token);
            out.add(o);
        }
        return items(out);
    }

    /** RemoveUserDevice/{user}/{codes joined by ';'}; a DeviceDelete body signs in the device that was waiting. */
    Reply removeUserDevice(Call c) {
        User u = user(c.intArg(0));
        if (u == null) return fail(404, "This account does not exist.");
        if (c.arg(1).isBlank()) return fail(400, "Select the devices to remove.");
        int removed = 0;
        for (String code : c.arg(1).split(";")) {
            if (!code.isBlank() && u.devices.remove(code.trim()) != null) removed++;
        }
        if (removed == 0) return fail(404, "None of these devices is signed in.");
        String msg = removed == 1 ? "The device has been removed." : removed + " devices have been removed.";
        Device d = device(c.json());
        Device waiting = d.code.isEmpty() ? null : u.waiting.get(d.code);
        if (waiting != null && u.devices.size() < catalog.deviceLimit) {
            d.id = nextDevice++;
            u.devices.put(d.code, d);
            u.waiting.remove(d.code);
            msg += " You are now signed in on this device.";
        }
        return message(u, msg);
    }

    /** Registration/{device type}/{user} with {DeviceToken, DeviceType, UserID, Country}. */
    Reply registration(Call c) {
        JsonObject j = c.json();
        String token = str(j, "DeviceToken");
        if (empty(token)) return fail(400, "The device has no push token yet.");
        JsonObject r = new JsonObject();
        r.addProperty("DeviceToken", token);
        r.addProperty("DeviceType", empty(str(j, "DeviceType")) ? c.arg(0) : str(j, "DeviceType"));
        r.addProperty("UserID", String.valueOf(Math.max(0, num(j, "UserID") > 0 ? num(j, "UserID") : c.intArg(1))));
        r.addProperty("Country", empty(str(j, "Country")) ? "" : ApiServer.decode(str(j, "Country")));
        registrations.put(token, r);
        JsonObject o = r.deepCopy();
        o.addProperty("IsSuccess", true);
        o.addProperty("Message", "This device will receive notifications.");
        return item(o);
    }

    // ---- watch list and recently viewed ----

    private Reply updateList(Call c, boolean watchList) {
        User u = user(c.intArg(0));
        if (u == null) return noUser();
        JsonObject episode = catalog.episode(c.intArg(1));
        if (episode == null) return fail(404, "Only episodes can be added.");
        Integer id = c.intArg(1);
        LinkedList<Integer> list = watchList ? u.watch : u.recent;
        String what = watchList ? "your watch list" : "recently viewed";
        if (c.arg(2).equalsIgnoreCase("true")) {
            return message(u, list.remove(id) ? "Removed from " + what + "." : "This episode is not in " + what + ".");
        }
        if (watchList && list.contains(id)) return message(u, "This episode is already in your watch list.");
        list.remove(id);
        list.addFirst(id);
        while (list.size() > RECENT_MAX && !watchList) list.removeLast();
        return message(u, "Added to " + what + ".");
    }

    private Reply showList(Call c, boolean watchList) {
        User u = user(c.intArg(0));
        if (u == null) return noUser();
        List<JsonObject> out = new ArrayList<>();
        for (int id : watchList ? u.watch : u.recent) {
            JsonObject e = catalog.episode(id);
            if (e != null) out.add(catalog.episodeItem(e, true));
        }
        return page(c, out);
    }

    /** AddUpdateUserWatchList/{user}/{episode}/{false=add|true=remove} (POST) */
    Reply updateWatchList(Call c) {
        return updateList(c, true);
    }

    /** UserWatchList/{user}/{resolution}?pageNumber= */
    Reply userWatchList(Call c) {
        return showList(c, true);
    }

    /** AddUpdateRecentlyViewed/{user}/{episode}/{false=add|true=remove} (POST) */
    Reply updateRecentlyViewed(Call c) {
        return updateList(c, false);
    }

    /** UserRecentlyViewed/{user}/{resolution} */
    Reply userRecentlyViewed(Call c) {
        return showList(c, false);
    }

    // ---- notification settings and feedback ----

    /** NotificationSetting/{user}: every type of the catalogue with the user's choice. */
    Reply notificationSetting(Call c) {
        User u = user(c.intArg(0));
        if (u == null) return noUser();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : catalog.list("NotificationTypes")) {
            JsonObject o = t.deepCopy();
            o.addProperty("Allow", u.notify.getOrDefault(num(t, "TypeID"), bool(t, "Allow")));
            o.addProperty("UserID", String.valueOf(u.id));
            out.add(o);
        }
        return items(out);
    }

    /** AddUpdateNotificationSetting with {notificationAPIModel: [{UserID, TypeID, Type, Allow}]}. */
    Reply updateNotificationSetting(Call c) {
        JsonElement list = field(c.json(), "notificationAPIModel");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().isEmpty()) return fail(400, "No settings were sent.");
        Map<User, Map<Integer, Boolean>> changes = new HashMap<>();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            User u = user(num(m, "UserID"));
            if (u == null) return noUser();
            int type = num(m, "TypeID");
            if (catalog.list("NotificationTypes").stream().noneMatch(t -> num(t, "TypeID") == type)) {
                return fail(400, "Unknown notification type " + type + ".");
            }
            changes.computeIfAbsent(u, k -> new HashMap<>()).put(type, bool(m, "Allow"));
        }
        changes.forEach((u, m) -> u.notify.putAll(m));
        return message(null, "Your notification settings have been saved.");
    }

    /** feedback with {UserID, City, Comment, Name, PhoneNumber, Subject, Gender}. */
    Reply feedback(Call c) {
        JsonObject j = c.json();
        if (empty(str(j, "Comment"))) return fail(400, "Please write your comment.");
        JsonObject f = j.deepCopy();
        f.addProperty("Received", LocalDate.now().format(DATE));
        feedback.add(f);
        JsonObject o = new JsonObject();
        o.addProperty("RecordID", feedback.size());
        o.addProperty("IsSuccess", true);
        o.addProperty("Message", "Thank you for your feedback.");
        return item(o);
    }

    // ---- subscriptions ----

    private static int remaining(Sub s) {
        return (int) Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), s.end));
    }

    private static JsonObject subItem(Sub s) {
        JsonObject o = new JsonObject();
        o.addProperty("RecordID", s.id);
        o.addProperty("UserID", String.valueOf(s.userId));
        o.addProperty("SubscriptionID", s.planId);
        o.addProperty("SubscriptionLevel", s.level);
        o.addProperty("ProductCode", s.product);
        o.addProperty("Currency", s.currency);
        o.addProperty("Price", s.price);
        if (!empty(s.promo)) o.addProperty("PromoCode", s.promo);
        o.addProperty("SubscriptionDate", s.start.format(DATE));
        o.addProperty("SubscriptionEndDate", s.end.format(DATE));
        int days = (int) ChronoUnit.DAYS.between(s.start, s.end);
        o.addProperty("TotalDays", days);
        o.addProperty("RemainingDays", remaining(s));
        o.addProperty("Days", days);
        return o;
    }

    private Sub addSub(User u, JsonObject plan, LocalDate end, String price, String promo, String receipt) {
        Sub s = new Sub();
        s.id = nextSub++;
        s.userId = u.id;
        s.planId = num(plan, "SubscriptionID");
        s.level = str(plan, "SubscriptionLevel");
        s.product = str(plan, "ProductCode");
        s.currency = str(plan, "Currency");
        s.price = price;
        s.promo = promo;
        s.receipt = receipt;
        s.start = LocalDate.now();
        s.end = end;
        subs.add(s);
        if (!empty(receipt)) receipts.put(receipt, s);
        return s;
    }

    private List<JsonObject> subsOf(User u, boolean activeOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = subs.size() - 1; i >= 0; i--) {
            Sub s = subs.get(i);
            if (s.userId == u.id && (!activeOnly || remaining(s) > 0)) out.add(subItem(s));
        }
        return out;
    }

    /** UserSubscription/{user}: the subscriptions that still run. */
    Reply userSubscription(Call c) {
        User u = user(c.intArg(0));
        return u == null ? noUser() : items(subsOf(u, true));
    }

    /** SubscriptionHistory/{user}: every subscription, newest first. */
    Reply subscriptionHistory(Call c) {
        User u = user(c.intArg(0));
        return u == null ? noUser() : items(subsOf(u, false));
    }

    private static String discounted(JsonObject plan, JsonObject promo) {
        int percent = num(promo, "DiscountPercent");
        if (percent >= 100) return "0";
        double price = Double.parseDouble(str(plan, "Price")) * (100 - percent) / 100.0;
        return String.format(Locale.ROOT, "%.2f", price);
    }

    /** VerifyPromoCode with {UserID, DeviceType, PromoCode, Country}: the plan it applies to and its price. */
    Reply verifyPromoCode(Call c) {
        JsonObject j = c.json();
        JsonObject promo = catalog.promo(str(j, "PromoCode"));
        if (promo == null) return fail(404, "This promo code is not valid.");
        User u = user(num(j, "UserID"));
        if (u == null) return noUser();
        String code = str(promo, "PromoCode");
        if (u.usedPromos.contains(code)) return fail(409, "You have already used this promo code.");
        JsonObject plan = catalog.planByLevel(str(j, "Country"), str(promo, "SubscriptionLevel"));
        if (plan == null) return fail(404, "This promo code is not available in your country.");
        JsonObject o = plan.deepCopy();
        o.addProperty("PromoCode", code);
        o.addProperty("DiscountPrice", discounted(plan, promo));
        o.addProperty("IsSuccess", true);
        o.addProperty("Message", "The promo code has been applied.");
        return item(o);
    }

    /**
     * NewAddUpdateUserSubscription with {UserID, PromoCode, Receipt, SubscriptionID}: a paid plan needs a
     * purchase receipt not used before; a 100 % promo code needs none. Refusals are HTTP 500.
     */
    Reply newSubscription(Call c) {
        JsonObject j = c.json();
        User u = user(num(j, "UserID"));
        if (u == null) throw new ApiError("Please sign in first.");
        JsonObject plan = catalog.planById(num(j, "SubscriptionID"));
        if (plan == null) throw new ApiError("There is no subscription plan " + num(j, "SubscriptionID") + ".");
        String level = str(plan, "SubscriptionLevel"), price = str(plan, "Price");
        JsonObject promo = null;
        if (!empty(str(j, "PromoCode"))) {
            promo = catalog.promo(str(j, "PromoCode"));
            if (promo == null) throw new ApiError("This promo code is not valid.");
            if (!str(promo, "SubscriptionLevel").equalsIgnoreCase(level)) {
                throw new ApiError("This promo code does not apply to the " + level + " plan.");
            }
            if (u.usedPromos.contains(str(promo, "PromoCode"))) throw new ApiError("You have already used this promo code.");
            price = discounted(plan, promo);
        }
        String receipt = str(j, "Receipt");
        boolean free = promo != null && num(promo, "DiscountPercent") >= 100;
        if (!free && empty(receipt)) throw new ApiError("A purchase receipt is required for the " + level + " plan.");
        if (!empty(receipt) && receipts.containsKey(receipt)) throw new ApiError("This purchase receipt has already been used.");
        if (promo != null) u.usedPromos.add(str(promo, "PromoCode"));
        Sub s = addSub(u, plan, LocalDate.now().plusDays(num(plan, "Days")), price,
                promo == null ? "" : str(promo, "PromoCode"), receipt);
        JsonObject o = subItem(s);
        o.addProperty("IsSuccess", true);
        o.addProperty("Message", "Your " + level + " subscription is active until " + s.end.format(DATE) + ".");
        return item(o);
    }

    /**
     * SubscriptionReceiptRecovery with {UserID, Receipt, ProductCode, Country, SubscriptionID}: restores the
     * subscription of a receipt seen before (time left on it, or a renewal of an auto-renewable one).
     */
    Reply receiptRecovery(Call c) {
        JsonObject j = c.json();
        String receipt = str(j, "Receipt");
        Sub old = empty(receipt) ? null : receipts.get(receipt);
        if (old == null) throw new ApiError("This purchase receipt is not known.");
        String product = str(j, "ProductCode");
        if (!empty(product) && !product.equals(old.product)) throw new ApiError("This receipt is for another product.");
        User u = user(num(j, "UserID") > 0 ? num(j, "UserID") : old.userId);
        if (u == null) throw new ApiError("Please sign in first.");
        if (u.id != old.userId && users.containsKey(old.userId)) throw new ApiError("This receipt belongs to another account.");
        for (Sub s : subs) {
            if (s.userId == u.id && receipt.equals(s.receipt) && remaining(s) > 0) {
                JsonObject o = subItem(s);
                o.addProperty("Message", "Your subscription is already active.");
                return item(o);
            }
        }
        JsonObject plan = catalog.planById(old.planId);
        LocalDate end;
        if (remaining(old) > 0) {
            end = old.end;
        } else if (old.product.contains("autorenewable") && plan != null) {
            end = LocalDate.now().plusDays(num(plan, "Days"));
        } else {
            throw new ApiError("The subscription bought with this receipt has ended.");
        }
        Sub s = addSub(u, plan != null ? plan : catalog.planByLevel("Common", old.level), end, old.price, old.promo, receipt);
        JsonObject o = subItem(s);
        o.addProperty("IsSuccess", true);
        o.addProperty("Message", "Your subscription has been restored until " + end.format(DATE) + ".");
        return item(o);
    }
}
