/*
 * Stand-in for the app's backend server (the host the app reaches at LoginActivity.host1 + ":" + port1).
 * It keeps everything in memory and serves only what the app calls:
 *   POST /add, /confirm_otp              OTP login (the code goes to the outbox and to the SmsSink)
 *   POST /GetGroupCategoryData           the user's groups after login
 *   POST /AddGroupCategory (JSON)        a group created online
 *   POST /getLazyloadData                older messages of one sender, PAGE_SIZE at a time
 *   POST /add_to_excel, GET /files/...   merges the posted senders and serves a real .xlsx of their messages
 *   POST /SendGroupMessage (JSON), /SendMessage   sends, recorded in the outbox against a per-number allowance
 *   POST /addSubscription                a purchase adds PACK_MESSAGES to the allowance
 *   POST /add_Details                    sync upload of senders, messages, sort records, groups; drops deleted senders
 * JSON answers carry "Content-Type: application/json; charset=utf-8"; refusals are HTTP 400 (never 401/403).
 */
package standin.backend;

import fi.iki.elonen.NanoHTTPD;
import org.dhatim.fastexcel.Workbook;
import org.dhatim.fastexcel.Worksheet;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class BackendServer extends NanoHTTPD {

    /** Takes each OTP SMS the server sends; the phone stand-in delivers it to the phone. */
    public interface SmsSink {
        void deliver(String to, String from, String text);
    }

    /** One SMS the server sent ("otp") or would send ("single", "group"). */
    public record Sms(String to, String from, String text, String kind) {
    }

    public static final int PAGE_SIZE = 20;
    public static final int FREE_MESSAGES = 20;
    public static final int PACK_MESSAGES = 500;
    public static final String OTP_SENDER = "VM-DATAVL";
    static final int OTP_TRIES = 5;
    static final long OTP_VALID_MS = 10 * 60 * 1000L;
    static final String JSON = "application/json; charset=utf-8";
    static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    static final String SENT = "Message is send successfully!";

    private static class Otp {
        String code;
        String type;
        long expires;
        int attempts;
    }

    private static class User {
        String type = "1";
        String auth;
        String token;
        int credits = FREE_MESSAGES;
        int nextMsgId = 1;
        String lastGroupSend;
        final Map<String, Sender> senders = new LinkedHashMap<>();
        final TreeMap<Integer, Group> groups = new TreeMap<>();
    }

    private static class Sender {
        String category = "";
        final Map<String, Msg> messages = new HashMap<>();      // by time
        final Map<String, SortRec> sorts = new LinkedHashMap<>(); // by messageSelected, first-insert order
    }

    private static class Msg {
        int id;
        String time;
        String body = "";
        String sendTime = "";
    }

    private static class SortRec {
        int count;
        String sendTime = "";
        String sorted = "";
    }

    private static class Group {
        String name = "";
        final List<String[]> members = new ArrayList<>(); // {name, number, time}
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Otp> otps = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Set<String> orders = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Sms> outbox = new ArrayList<>();
    private volatile SmsSink smsSink;

    /** Listens on 127.0.0.1:port (0 = any free port, see getListeningPort() after start()). */
    public BackendServer(int port) {
        super("127.0.0.1", port);
    }

    public void setSmsSink(SmsSink sink) {
        smsSink = sink;
    }

    public synchronized void reset() {
        otps.clear();
        users.clear();
        orders.clear();
        files.clear();
        outbox.clear();
    }

    // ---- read access for tests ----

    public synchronized List<Sms> outbox() {
        return new ArrayList<>(outbox);
    }

    /** Category stored for the sender, or null when the sender is unknown. */
    public synchronized String categoryOf(String user, String senderId) {
        Sender s = senderOf(user, senderId);
        return s == null ? null : s.category;
    }

    public synchronized int messageCount(String user, String senderId) {
        Sender s = senderOf(user, senderId);
        return s == null ? 0 : s.messages.size();
    }

    /** messageSelected values of the sender's sort records, in first-upload order. */
    public synchronized List<String> sortedNumbers(String user, String senderId) {
        Sender s = senderOf(user, senderId);
        return s == null ? new ArrayList<>() : new ArrayList<>(s.sorts.keySet());
    }

    /** Group names in id order. */
    public synchronized List<String> groupNames(String user) {
        List<String> names = new ArrayList<>();
        User u = users.get(user);
        if (u != null) {
            for (Group g : u.groups.values()) {
                names.add(g.name);
            }
        }
        return names;
    }

    /** Member numbers of the user's first group with that name. */
    public synchronized List<String> groupMembers(String user, String groupName) {
        List<String> numbers = new ArrayList<>();
        User u = users.get(user);
        if (u != null) {
            for (Group g : u.groups.values()) {
                if (g.name.equals(groupName)) {
                    for (String[] m : g.members) {
                        numbers.add(m[1]);
                    }
                    break;
                }
            }
        }
        return numbers;
    }

    /** Sends left for the number, or -1 for an unknown user. */
    public synchronized int credits(String user) {
        User u = users.get(user);
        return u == null ? -1 : u.credits;
    }

    private Sender senderOf(String user, String senderId) {
        User u = users.get(user);
        return u == null ? null : u.senders.get(senderId);
    }

    // ---- HTTP ----

    @Override
    protected boolean useGzipWhenAccepted(Response r) {
        return false;
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            if (session.getMethod() == Method.GET) {
                byte[] file;
                synchronized (this) {
                    file = files.get(session.getUri());
                }
                if (file == null) {
                    return answer(Response.Status.NOT_FOUND, obj("ResponseMessage", "Not found"));
                }
                return newFixedLengthResponse(Response.Status.OK, XLSX, new ByteArrayInputStream(file), file.length);
            }
            Map<String, String> body = new HashMap<>();
            session.parseBody(body);
            Map<String, String> form = new HashMap<>();
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                form.put(e.getKey(), e.getValue().get(0));
            }
            JSONObject json = new JSONObject(body.containsKey("postData") ? body.get("postData") : "{}");
            String bearer = session.getHeaders().get("authorization-key");
            switch (session.getUri()) {
                case "/add":
                    return add(form.get("PhoneNumber"), form.get("type"));
                case "/confirm_otp":
                    return confirmOtp(form.get("PhoneNumber"), form.get("otp"));
                case "/GetGroupCategoryData":
                    return groupData(form.get("tonumber"));
                case "/AddGroupCategory":
                    return addGroup(json);
                case "/getLazyloadData":
                    return lazyLoad(form.get("PhoneNumber"), form.get("SenderId"), form.get("offset"));
                case "/add_to_excel":
                    return addToExcel(form, bearer);
                case "/SendGroupMessage":
                    return sendGroupMessage(json);
                case "/SendMessage":
                    return sendMessage(form, bearer);
                case "/addSubscription":
                    return addSubscription(form, bearer);
                case "/add_Details":
                    return addDetails(form, bearer);
                default:
                    return answer(Response.Status.NOT_FOUND, obj("ResponseMessage", "Not found"));
            }
        } catch (Exception e) {
            try {
                return answer(Response.Status.BAD_REQUEST, obj("ResponseMessage", "Bad request: " + e));
            } catch (Exception ignored) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, JSON, "{}");
            }
        }
    }

    private Response add(String number, String type) throws Exception {
        if (number == null || !number.matches("\\d{10}")) {
            return answer(Response.Status.BAD_REQUEST, obj("ResponseMessage", "Invalid phone number"));
        }
        Sms sms = newOtp(number, type);
        SmsSink sink = smsSink;
        if (sink != null) {
            sink.deliver(sms.to(), sms.from(), sms.text());
        }
        return answer(Response.Status.OK, obj("ResponseMessage", "Otp no is send successfully"));
    }

    /** Makes a code, or re-sends the one still valid (Volley may repeat the POST). */
    private synchronized Sms newOtp(String number, String type) {
        Otp otp = otps.get(number);
        if (otp == null || otp.expires < System.currentTimeMillis()) {
            otp = new Otp();
            otp.code = String.format("%06d", random.nextInt(1000000));
            otp.expires = System.currentTimeMillis() + OTP_VALID_MS;
            otps.put(number, otp);
        }
        otp.type = type == null ? "1" : type;
        Sms sms = new Sms(number, OTP_SENDER, "Your OTP is " + otp.code, "otp");
        outbox.add(sms);
        return sms;
    }

    private synchronized Response confirmOtp(String number, String code) throws Exception {
        Otp otp = otps.get(number);
        if (otp == null || otp.expires < System.currentTimeMillis() || !otp.code.equals(code)) {
            if (otp != null && (otp.expires < System.currentTimeMillis() || ++otp.attempts >= OTP_TRIES)) {
                otps.remove(number);
            }
            return answer(Response.Status.BAD_REQUEST, obj("ResponseMessage", "Invalid OTP"));
        }
        otps.remove(number);
        User u = users.computeIfAbsent(number, k -> new User());
        u.type = otp.type;
        u.auth = randomHex(8);
        u.token = randomHex(24);
        // A fresh install numbers the groups 1..n in the order answered; keep server ids equal to them.
        List<Group> groups = new ArrayList<>(u.groups.values());
        u.groups.clear();
        for (int i = 0; i < groups.size(); i++) {
            u.groups.put(i + 1, groups.get(i));
        }
        JSONArray result = new JSONArray();
        for (Map.Entry<String, Sender> e : u.senders.entrySet()) {
            result.put(senderJson(e.getKey(), e.getValue(), 0));
        }
        Response r = answer(Response.Status.OK, obj("status", "200", "Type", u.type, "auth", u.auth,
                "message", "admin@example.com",
                "Ad_unitId", "ca-app-pub-3940256099942544/1033173712",
                "Banner_ad_unitId", "ca-app-pub-3940256099942544/6300978111",
                "Video_id", "ca-app-pub-3940256099942544/5224354917",
                "result", result));
        r.addHeader("authorization-key", u.token);
        return r;
    }

    private synchronized Response groupData(String number) throws Exception {
        JSONArray result = new JSONArray();
        User u = users.get(number);
        if (u != null) {
            for (Map.Entry<Integer, Group> e : u.groups.entrySet()) {
                JSONArray contacts = new JSONArray();
                for (String[] m : e.getValue().members) {
                    contacts.put(obj("name", m[0], "number", m[1], "time", m[2]));
                }
                result.put(obj("groupid", e.getKey(), "gropuname", e.getValue().name, "contact", contacts));
            }
        }
        return answer(Response.Status.OK, obj("error", false, "Status", "Success", "result", result));
    }

    private synchronized Response addGroup(JSONObject json) throws Exception {
        User u = authorized(text(json, "tonumber"), text(json, "auth"), null);
        if (u == null) {
            return answer(Response.Status.BAD_REQUEST, obj("error", true, "ResponseMessage", "Invalid authorization"));
        }
        putGroup(u, json);
        return answer(Response.Status.OK, obj("error", false, "Status", "Success", "ResponseMessage", "Group successfully added"));
    }

    private synchronized Response lazyLoad(String number, String senderId, String offset) throws Exception {
        Sender s = senderOf(number, senderId);
        int from = Math.max(0, Integer.parseInt(offset == null ? "0" : offset.trim()));
        JSONArray result = new JSONArray().put(senderJson(senderId == null ? "" : senderId, s == null ? new Sender() : s, from));
        return answer(Response.Status.OK, obj("result", result));
    }

    private synchronized Response addToExcel(Map<String, String> form, String bearer) throws Exception {
        User u = authorized(form.get("PhoneNumber"), form.get("auth"), bearer);
        if (u == null) {
            return answer(Response.Status.OK, obj("ResponseMessage", "User doesn't exist."));
        }
        JSONArray data = array(form.get("MessageData"));
        mergeMessages(u, data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Workbook wb = new Workbook(out, "SmartText", "1.0");
        Worksheet ws = wb.newWorksheet("Messages");
        String[] head = {"Category", "SenderId", "Message", "Time", "SendTime"};
        for (int c = 0; c < head.length; c++) {
            ws.value(0, c, head[c]);
        }
        int row = 1;
        for (int i = 0; i < data.length(); i++) {
            String senderId = data.getJSONObject(i).getString("SenderId");
            Sender s = u.senders.get(senderId);
            for (Msg m : newestFirst(s)) {
                ws.value(row, 0, s.category);
                ws.value(row, 1, senderId);
                ws.value(row, 2, m.body);
                ws.value(row, 3, m.time);
                ws.value(row++, 4, m.sendTime);
            }
        }
        wb.finish();
        String path = "/files/" + randomHex(8) + "/CategoriesMessage.xlsx";
        files.put(path, out.toByteArray());
        return answer(Response.Status.OK, obj("ResponseMessage", "Cat Details successfully added !!!",
                "url", "http://127.0.0.1:" + getListeningPort() + path));
    }

    private synchronized Response sendGroupMessage(JSONObject json) throws Exception {
        User u = authorized(text(json, "number"), text(json, "auth"), null);
        if (u == null) {
            return answer(Response.Status.BAD_REQUEST, obj("StatusCode", "402", "ResponseMessage", "Invalid authorization"));
        }
        String message = text(json, "groupMessage");
        List<String> to = new ArrayList<>();
        JSONArray numbers = json.optJSONArray("tonumber");
        for (int i = 0; numbers != null && i < numbers.length(); i++) {
            to.add(numbers.getString(i).trim());
        }
        if (!valid(message, to)) {
            return answer(Response.Status.BAD_REQUEST, obj("StatusCode", "301", "ResponseMessage", "Message could not be sent"));
        }
        String key = json.toString();
        if (key.equals(u.lastGroupSend)) { // the same request again (Volley retry): answer as before
            return answer(Response.Status.OK, obj("StatusCode", "200", "ResponseMessage", SENT));
        }
        if (u.credits < to.size()) {
            return answer(Response.Status.BAD_REQUEST, obj("StatusCode", "401", "ResponseMessage", "Message limit finished"));
        }
        record(u, text(json, "number"), to, message, "group");
        u.lastGroupSend = key;
        String id = text(json, "groupCategoryId");
        Group g = id.isEmpty() ? null : u.groups.get(Integer.parseInt(id.trim()));
        if (g != null) {
            for (String[] m : g.members) {
                if (to.contains(m[1].trim())) {
                    m[2] = text(json, "time");
                }
            }
        }
        return answer(Response.Status.OK, obj("StatusCode", "200", "ResponseMessage", SENT));
    }

    private synchronized Response sendMessage(Map<String, String> form, String bearer) throws Exception {
        User u = authorized(form.get("number"), form.get("auth"), bearer);
        if (u == null) {
            return answer(Response.Status.OK, obj("StatusCode", "402", "ResponseMessage", "Invalid authorization"));
        }
        String message = form.get("message");
        List<String> to = new ArrayList<>();
        for (String n : (form.get("tonumber") == null ? "" : form.get("tonumber")).split(",")) {
            to.add(n.replace(" ", ""));
        }
        if (!valid(message, to)) {
            return answer(Response.Status.OK, obj("StatusCode", "301", "ResponseMessage", "Message could not be sent"));
        }
        if (u.credits < to.size()) {
            return answer(Response.Status.OK, obj("StatusCode", "401", "ResponseMessage", "Message limit finished"));
        }
        record(u, form.get("number"), to, message, "single");
        return answer(Response.Status.OK, obj("StatusCode", "200", "ResponseMessage", SENT));
    }

    private synchronized Response addSubscription(Map<String, String> form, String bearer) throws Exception {
        User u = users.get(form.get("number"));
        if (u == null || u.token == null || !("Bearer " + u.token).equals(bearer)) {
            return answer(Response.Status.OK, obj("status", "402", "ResponseMessage", "Invalid authorization"));
        }
        String orderId = form.get("orderId");
        String purchaseToken = form.get("purchaseToken");
        if (orderId == null || orderId.isEmpty() || purchaseToken == null || purchaseToken.isEmpty()) {
            return answer(Response.Status.OK, obj("status", "301", "ResponseMessage", "Invalid purchase"));
        }
        if (!orders.add(orderId)) {
            return answer(Response.Status.OK, obj("status", "409", "ResponseMessage", "Subscription already added"));
        }
        u.credits += PACK_MESSAGES;
        return answer(Response.Status.OK, obj("status", "200", "ResponseMessage", "Subscription successfully added"));
    }

    private synchronized Response addDetails(Map<String, String> form, String bearer) throws Exception {
        User u = authorized(form.get("PhoneNumber"), form.get("auth"), bearer);
        if (u == null) {
            return answer(Response.Status.BAD_REQUEST, obj("error", true, "ResponseMessage", "User doesn't exist."));
        }
        mergeMessages(u, array(form.get("MessageData")));
        JSONArray sorts = array(form.get("MessageSortData"));
        for (int i = 0; i < sorts.length(); i++) {
            JSONObject o = sorts.getJSONObject(i);
            Sender s = sender(u, o.getString("MessagesSendSenderId"), o.isNull("MessagesSendName") ? null : o.getString("MessagesSendName"));
            JSONArray selected = o.optJSONArray("messageSelected");
            JSONArray counts = o.optJSONArray("messagesSendCount");
            for (int j = 0; selected != null && j < selected.length(); j++) {
                SortRec r = s.sorts.computeIfAbsent(selected.getString(j), k -> new SortRec());
                if (counts != null && !counts.isNull(j)) {
                    r.count = counts.optInt(j, r.count);
                }
                r.sendTime = text(o.optJSONArray("messageSendtime"), j, r.sendTime);
                r.sorted = text(o.optJSONArray("messageSorted"), j, r.sorted);
            }
        }
        JSONArray groups = array(form.get("CategoryMessageSortData"));
        for (int i = 0; i < groups.length(); i++) {
            putGroup(u, groups.getJSONObject(i));
        }
        JSONArray deleted = array(form.get("DeletesynchCategory"));
        for (int i = 0; i < deleted.length(); i++) {
            u.senders.remove(deleted.getString(i));
        }
        return answer(Response.Status.OK, obj("error", false, "Status", "Success", "ResponseMessage", "Details successfully added"));
    }

    // ---- state helpers ----

    /** The user if auth matches, and the bearer header (when sent) carries the user's token. */
    private User authorized(String number, String auth, String bearer) {
        User u = users.get(number);
        if (u == null || u.auth == null || !u.auth.equals(auth)) {
            return null;
        }
        return bearer == null || bearer.equals("Bearer " + u.token) ? u : null;
    }

    private static Sender sender(User u, String senderId, String category) {
        Sender s = u.senders.computeIfAbsent(senderId, k -> new Sender());
        if (category != null) {
            s.category = category;
        }
        return s;
    }

    /** Upserts MessageData [{Name, SenderId, messages[], time[], Sendtime[]}] by (sender, time); nulls keep what is stored. */
    private static void mergeMessages(User u, JSONArray data) throws Exception {
        for (int i = 0; i < data.length(); i++) {
            JSONObject o = data.getJSONObject(i);
            Sender s = sender(u, o.getString("SenderId"), o.isNull("Name") ? null : o.getString("Name"));
            JSONArray times = o.optJSONArray("time");
            for (int k = 0; times != null && k < times.length(); k++) {
                Msg m = s.messages.get(times.getString(k));
                if (m == null) {
                    m = new Msg();
                    m.id = u.nextMsgId++;
                    m.time = times.getString(k);
                    s.messages.put(m.time, m);
                }
                m.body = text(o.optJSONArray("messages"), k, m.body);
                m.sendTime = text(o.optJSONArray("Sendtime"), k, m.sendTime);
            }
        }
    }

    /** Upserts a group {groupname, gropuid, number[{Name, Number, Time}]}. */
    private static void putGroup(User u, JSONObject o) throws Exception {
        Group g = new Group();
        g.name = text(o, "groupname");
        JSONArray members = o.optJSONArray("number");
        for (int i = 0; members != null && i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            g.members.add(new String[]{text(m, "Name"), text(m, "Number"), text(m, "Time")});
        }
        u.groups.put(o.getInt("gropuid"), g);
    }

    private void record(User u, String from, List<String> to, String message, String kind) {
        for (String n : to) {
            outbox.add(new Sms(n, from, message, kind));
        }
        u.credits -= to.size();
    }

    private static boolean valid(String message, List<String> to) {
        if (message == null || message.trim().isEmpty() || to.isEmpty()) {
            return false;
        }
        for (String n : to) {
            if (!n.matches("\\+?\\d{10,15}")) {
                return false;
            }
        }
        return true;
    }

    private static List<Msg> newestFirst(Sender s) {
        List<Msg> list = new ArrayList<>(s.messages.values());
        list.sort(Comparator.comparingLong((Msg m) -> number(m.time)).reversed());
        return list;
    }

    private static long number(String time) {
        try {
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The sender element the app imports (same shape in /confirm_otp and /getLazyloadData). */
    private static JSONObject senderJson(String senderId, Sender s, int offset) throws Exception {
        List<Msg> all = newestFirst(s);
        JSONArray messages = new JSONArray();
        for (int i = offset; i < Math.min(all.size(), offset + PAGE_SIZE); i++) {
            Msg m = all.get(i);
            messages.put(obj("message", m.body, "time", m.time, "msg_id", "" + m.id, "sendTime", m.sendTime));
        }
        JSONArray counts = new JSONArray();
        JSONArray times = new JSONArray();
        JSONArray selected = new JSONArray();
        JSONArray sorted = new JSONArray();
        for (Map.Entry<String, SortRec> e : s.sorts.entrySet()) {
            counts.put(e.getValue().count);
            times.put(e.getValue().sendTime);
            selected.put(e.getKey());
            sorted.put(e.getValue().sorted);
        }
        return obj("category", s.category, "SenderId", senderId, "messageRemain", offset + PAGE_SIZE < all.size(),
                "messages", messages, "sortedContactMessage", obj("messagesSendCount", counts,
                        "messageSendtime", times, "messageSelected", selected, "messageSorted", sorted));
    }

    // ---- JSON helpers ----

    private static Response answer(Response.IStatus status, JSONObject body) {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        return newFixedLengthResponse(status, JSON, new ByteArrayInputStream(bytes), bytes.length);
    }

    private static JSONObject obj(Object... keysAndValues) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JSONArray array(String text) throws Exception {
        return new JSONArray(text == null || text.isEmpty() ? "[]" : text);
    }

    /** The string at key, "" when absent or null. */
    private static String text(JSONObject o, String key) {
        return o.isNull(key) ? "" : o.optString(key);
    }

    /** The string at index, or keep when the array, the index or the value is missing/null. */
    private static String text(JSONArray a, int index, String keep) {
        return a == null || a.isNull(index) ? keep : a.optString(index);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
