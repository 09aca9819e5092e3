package clinic;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the clinic's web service, which can't be had here. It serves POST /Webservice/&lt;endpoint&gt;
 * on loopback, reads the form fields that the app sends and answers the JSON that the app parses.
 * Users, OTPs and every request a user sends are kept in memory; an OTP goes to its mobile, which here
 * is this stand-in's console, and registration takes it back; states, services, clinics, offers
 * and the About Us texts come from stubs/clinic-data.tsv, offer images from stubs/images.
 * Run alone: java -cp target/test-classes clinic.ClinicServer [port] (0 takes any free port).
 */
public class ClinicServer {

    static final String ALREADY_EXISTS = "A user with this email has already exists";

    final Path stubs;
    final Map<String, List<String[]>> records = new HashMap<>();
    public final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    public final Map<String, String> otps = new HashMap<>();
    final Map<String, List<Map<String, Object>>> activities = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    HttpServer http;

    public ClinicServer(Path stubs) throws IOException {
        this.stubs = stubs;
        for (String line : Files.readAllLines(stubs.resolve("clinic-data.tsv"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            records.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
        }
    }

    /** Starts a server on 127.0.0.1 at the port (0 for any free one) and returns it. */
    public static ClinicServer start(int port) throws IOException {
        ClinicServer server = new ClinicServer(Paths.get(System.getProperty("clinic.stubs", "stubs")));
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/Webservice/", server::handle);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("clinic.port", "8080"));
        System.out.println("Clinic web service stand-in at http://127.0.0.1:" + start(port).port() + "/Webservice/");
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/Webservice/".length());
        byte[] body;
        String type = "application/json";
        int status = 200;
        if (endpoint.startsWith("images/") && Files.isRegularFile(stubs.resolve(endpoint))) {
            body = Files.readAllBytes(stubs.resolve(endpoint));
            type = "image/png";
        } else {
            Map<String, Object> answer = answer(endpoint, form(exchange.getRequestBody()),
                    "http://" + exchange.getRequestHeaders().getFirst("Host") + "/Webservice/");
            if (answer == null) {
                status = 404;
                answer = reply(0, "No such endpoint: " + endpoint);
            }
            body = json(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public Map<String, Object> answer(String endpoint, Map<String, String> p, String base) {
        switch (endpoint) {
            case "state_list":
                return list("Data", "state", f -> entry("City_id", f[1], "City_name", f[2]));
            case "service":
                return list("Data", "service", f -> entry("Service_id", f[1], "Service_name", f[2], "Service_des", f[3], "Services_img", ""));
            case "offers":
                return list("Data", "offer", f -> entry("Offer_id", f[1], "Offer_name", f[2], "Offer_des", f[3], "Offer_img", base + "images/" + f[4]));
            case "clinic_list":
                return clinics();
            case "faqsabut":
                Map<String, Object> about = list("Aboutus", "aboutus", f -> entry("Aboutus_name", f[1], "Aboutus_des", f[2]));
                about.putAll(list("Faqs", "faq", f -> entry("Faqs_title", f[1], "Faqs_des", f[2])));
                about.putAll(list("Whyus", "whyus", f -> entry("description", f[1])));
                about.putAll(list("Award", "award", f -> entry("title", f[1], "description", f[2])));
                about.put("message", "About us");
                return about;
            case "registration_otp":
                return otp(p);
            case "registration":
                return register(p);
            case "login":
                return login(p);
            case "forgot_password":
                return byEmail(p.get("email")) == null ? reply(0, "This email is not registered")
                        : reply(1, "Your password has been sent to " + p.get("email"));
            case "change_password":
                return changePassword(p);
            case "update_profile":
                return updateProfile(p);
            case "recentactivity":
                return recentActivity(p.get("userid"));
            case "booked_service":
                return keep(p.get("userid"), "Booked " + name("service", p.get("serviceid")) + ", " + p.get("visitstatus")
                        + " on " + p.get("date") + " at " + p.get("time"), "Your booking has been received");
            case "referfriend":
                return keep(p.get("user_id"), "Referred " + p.get("name") + " (" + p.get("remarks") + ")", "Your friend has been referred");
            case "salesrequest":
                return keep(p.get("userid"), "After sales request: " + p.get("details"), "Your after sales request has been received");
            case "feedback":
                if (users.values().stream().noneMatch(u -> u.get("mobile").equals(p.get("reg_no")))) {
                    return reply(0, "This mobile number is not registered");
                }
                return keep(p.get("userid"), "Feedback rated " + p.get("rating") + ": " + p.get("comment"), "Thank you for your feedback");
            case "contactus":
                return keep(p.get("user_id"), "Contact request for " + p.get("name") + ": " + p.get("requirement"), "Thank you, we will contact you soon");
            default:
                return null;
        }
    }

    Map<String, Object> otp(Map<String, String> p) {
        if (blank(p.get("email")) || blank(p.get("mobile"))) return reply(0, "Email and mobile are required");
        String otp = String.valueOf(100000 + random.nextInt(900000));
        otps.put(p.get("email").toLowerCase(Locale.ROOT) + " " + p.get("mobile"), otp);
        System.out.println("SMS to " + p.get("mobile") + ": your OTP is " + otp);
        return reply(1, "OTP sent to " + p.get("mobile"));
    }

    Map<String, Object> register(Map<String, String> p) {
        String email = p.get("email") == null ? "" : p.get("email").toLowerCase(Locale.ROOT);
        if (byEmail(email) != null) return reply(0, ALREADY_EXISTS);
        String otp = otps.get(email + " " + p.get("mobile"));
        if (otp == null || blank(p.get("name")) || blank(p.get("password"))) return reply(0, "Registration failed");
        if (!otp.equals(p.get("otp"))) return reply(0, "Enter correct otp no.");
        otps.remove(email + " " + p.get("mobile"));
        Map<String, String> user = new HashMap<>();
        user.put("user_id", String.valueOf(users.size() + 1));
        user.put("username", p.get("name"));
        user.put("email", p.get("email"));
        user.put("mobile", p.get("mobile"));
        user.put("password", p.get("password"));
        user.put("address", p.get("address") == null ? "" : p.get("address"));
        user.put("city", p.get("city"));
        users.put(user.get("user_id"), user);
        return reply(1, "Registration successful");
    }

    Map<String, Object> login(Map<String, String> p) {
        String id = p.get("email") == null ? "" : p.get("email");
        for (Map<String, String> user : users.values()) {
            if ((user.get("email").equalsIgnoreCase(id) || user.get("mobile").equals(id)) && user.get("password").equals(p.get("password"))) {
                user.put("token", p.get("token"));
                return withUser(reply(1, "Login successful"), user);
            }
        }
        return reply(0, "Invalid email, mobile number or password");
    }

    Map<String, Object> changePassword(Map<String, String> p) {
        Map<String, String> user = users.get(p.get("user_id"));
        if (user == null || blank(p.get("password"))) return reply(0, "Password could not be changed");
        if (!user.get("password").equals(p.get("old_password"))) return reply(0, "Current password is incorrect");
        user.put("password", p.get("password"));
        return reply(1, "Your password has been changed");
    }

    Map<String, Object> updateProfile(Map<String, String> p) {
        Map<String, String> user = users.get(p.get("user_id"));
        if (user == null || blank(p.get("name")) || blank(p.get("email"))) return reply(0, "Profile could not be updated");
        Map<String, String> other = byEmail(p.get("email"));
        if (other != null && other != user) return reply(0, ALREADY_EXISTS);
        user.put("username", p.get("name"));
        user.put("email", p.get("email"));
        user.put("address", p.get("address") == null ? "" : p.get("address"));
        user.put("city", p.get("city"));
        return withUser(reply(1, "Your profile has been updated"), user);
    }

    Map<String, Object> recentActivity(String userId) {
        List<Map<String, Object>> done = activities.get(userId);
        if (done == null) return reply(0, "No recent activity");
        Map<String, Object> answer = reply(1, "Recent activities");
        List<Map<String, Object>> newestFirst = new ArrayList<>(done);
        Collections.reverse(newestFirst);
        answer.put("Data", newestFirst);
        return answer;
    }

    /** Keeps a user's request as a dated activity. */
    Map<String, Object> keep(String userId, String activity, String message) {
        if (!users.containsKey(userId)) return reply(0, "Unknown user");
        activities.computeIfAbsent(userId, k -> new ArrayList<>()).add(
                entry("Activity", activity, "Date", new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(new Date())));
        return reply(1, message);
    }

    Map<String, Object> clinics() {
        List<Map<String, Object>> states = new ArrayList<>();
        for (String[] state : records.get("state")) {
            List<Map<String, Object>> clinics = new ArrayList<>();
            for (String[] clinic : records.get("clinic")) {
                if (clinic[2].equals(state[1])) clinics.add(entry("Clinic_id", clinic[1], "Clinic_name", clinic[3]));
            }
            if (!clinics.isEmpty()) states.add(entry("State_id", state[1], "State_name", state[2], "clinic_list", clinics));
        }
        Map<String, Object> answer = reply(1, "Clinic list");
        answer.put("Data", states);
        return answer;
    }

    interface Row {
        Map<String, Object> of(String[] fields);
    }

    Map<String, Object> list(String key, String kind, Row row) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (String[] f : records.getOrDefault(kind, Collections.emptyList())) data.add(row.of(f));
        Map<String, Object> answer = reply(1, kind + " list");
        answer.put(key, data);
        return answer;
    }

    String name(String kind, String id) {
        for (String[] f : records.getOrDefault(kind, Collections.emptyList())) {
            if (f[1].equals(id)) return f[2];
        }
        return kind + " " + id;
    }

    Map<String, String> byEmail(String email) {
        for (Map<String, String> user : users.values()) {
            if (user.get("email").equalsIgnoreCase(email)) return user;
        }
        return null;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static Map<String, Object> reply(int result, String message) {
        return entry("result", result, "message", message);
    }

    static Map<String, Object> withUser(Map<String, Object> answer, Map<String, String> user) {
        answer.put("data", Collections.singletonList(entry("user_id", user.get("user_id"), "username", user.get("username"),
                "email", user.get("email"), "mobile", user.get("mobile"), "address", user.get("address"), "city", user.get("city"))));
        return answer;
    }

    static Map<String, Object> entry(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        Map<String, String> fields = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                if (sb.length() > 1) sb.append(',');
                sb.append(json(item));
            }
            return sb.append(']').toString();
        }
        if (value instanceof Number) return value.toString();
        if (value == null) return "null";
        StringBuilder sb = new StringBuilder("\"");
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
}
