// Stand-in for the portal API server the app calls (https://server.example/api/GISAPP/<path>, see
// core/API) and for the host of the user manuals (https://mmsky.mp.gov.in/...). It does the
// portal's work on in-memory state started from a seed file: OTP and password logins, sessions,
// OJT locations and their details, faces, attendance, holidays and the app version. Fields are
// AES-encrypted the way core/CryptoManager decrypts them.
//
// Run in its own JVM from /work/main:
//   java -cp target/test-classes portal.PortalServer [--seed FILE] [--version-code N]
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@SuppressWarnings("unchecked")
public class PortalServer {
    private static final String API = "/api/GISAPP/", MEDIA = "/media/video-";
    private static final String EXPIRED = "Session expired. Please login again.";
    private static final List<String> FORM = List.of("Name", "MobileNumber", "Designation", "FloorArea", "FloorNo",
            "Latitude", "Longitude", "Address", "Image1", "Image2", "Image3", "Video");
    private static final List<String> OWNER = List.of("Name", "MobileNumber", "Designation");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private final List<Map<String, Object>> establishments, candidates, persons, holidays, reasons;
    private final Map<String, Object> version, manuals;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, byte[]> videos = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private record Session(String role, Map<String, Object> user) {
    }

    /** A refused request: answered with status "0" and this message. */
    private static class Refusal extends Exception {
        Refusal(String msg) {
            super(msg);
        }
    }

    PortalServer(Path seedFile, Long versionCode) throws IOException {
        // Past attendance in the seed is dated in January of the current year ("YYYY-01-02")
        String text = Files.readString(seedFile).replace("YYYY-", LocalDate.now().getYear() + "-");
        Map<String, Object> seed = (Map<String, Object>) Json.parse(text);
        establishments = (List<Map<String, Object>>) seed.get("establishments");
        candidates = (List<Map<String, Object>>) seed.get("candidates");
        persons = (List<Map<String, Object>>) seed.get("authorisedPersons");
        holidays = (List<Map<String, Object>>) seed.get("holidays");
        reasons = (List<Map<String, Object>>) seed.get("reasons");
        version = (Map<String, Object>) seed.get("version");
        manuals = (Map<String, Object>) seed.get("manuals");
        if (versionCode != null) version.put("VersionCode", versionCode);
    }

    public static void main(String[] args) throws Exception {
        Path seed = Path.of("stubs/portal/seed.json");
        Long versionCode = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--seed")) seed = Path.of(args[i + 1]);
            else if (args[i].equals("--version-code")) versionCode = Long.valueOf(args[i + 1]);
            else throw new IllegalArgumentException("Usage: PortalServer [--seed FILE] [--version-code N]");
        }
        PortalServer portal = new PortalServer(seed, versionCode);

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/portal/server.p12")) {
            keyStore.load(in, "portal1".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "portal1".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", portal::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("PORTAL READY");
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(API)) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, Object> reply = answer(path.substring(API.length()), body);
                if (reply == null) send(exchange, 404, "text/plain", "Not found".getBytes());
                else send(exchange, 200, "application/json", Json.write(reply).getBytes(StandardCharsets.UTF_8));
            } else if (manuals.containsKey(path)) {
                send(exchange, 200, "application/pdf", Files.readAllBytes(Path.of((String) manuals.get(path))));
            } else if (path.startsWith(MEDIA) && video(path) != null) {
                send(exchange, 200, "video/mp4", video(path));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes());
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized byte[] video(String path) {
        return videos.get(path.substring(MEDIA.length()).replace(".mp4", ""));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private synchronized Map<String, Object> answer(String path, String body) {
        Map<String, Object> reply;
        try {
            Map<String, Object> req = body.isBlank() ? new HashMap<>() : (Map<String, Object>) Json.parse(body);
            switch (path) {
                case "login": reply = login(req); break;
                case "verify-otp": reply = verifyOtp(req); break;
                case "Userlogin": reply = userLogin(req); break;
                case "AppVersion": reply = ok("Success", "AppVersion", encrypt(List.of(version))); break;
                case "locations": reply = locations(req); break;
                case "location-detail": reply = locationDetail(req); break;
                case "detail-submit": reply = detailSubmit(req); break;
                case "candidate-dashboard": reply = dashboard(req); break;
                case "candidate-monthly-attendance": reply = monthly(req); break;
                case "holiday": reply = holiday(req); break;
                case "mark-attendance":
                    reply = mark(session(req, "encryptedStr", "2"), str(req, "Type"), null); break;
                case "mark-offlineattendance":
                    reply = mark(session(req, "encryptedStr", "2"), str(req, "Type"), str(req, "time")); break;
                case "mark-attendance-OJT":
                    session(req, "encryptedStr", "3");
                    reply = mark(candidate(req), str(req, "Type"), null); break;
                case "register-face": reply = registerFace(session(req, "encryptedStr", "2"), req); break;
                case "register-face-ojt": reply = registerFace(candidate(req), req); break;
                case "reset-face-ojt": reply = resetFace(req); break;
                case "auth-person-candidates": reply = authPersonCandidates(req); break;
                default: return null;
            }
            if (!str(req, "ResionId").isEmpty()) System.out.println(path + " reason " + str(req, "ResionId"));
        } catch (Refusal refusal) {
            reply = row("status", "0", "msg", refusal.getMessage());
        } catch (Exception e) {
            reply = row("status", "0", "msg", "Invalid request: " + e);
        }
        System.out.println(path + " -> " + reply.get("status") + " " + reply.get("msg"));
        return reply;
    }

    // ---- logins ----

    private Map<String, Object> login(Map<String, Object> req) throws Refusal {
        String mobile = str(req, "Mobile"), role = str(req, "UserType");
        userByMobile(mobile, role);
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(mobile + "|" + role, otp);
        System.out.println("OTP for " + mobile + " (role " + role + "): " + otp);
        Map<String, Object> reply = ok("OTP sent to your registered mobile number.");
        if (mobile.equals("9000000001")) reply.put("OTP", otp);
        return reply;
    }

    private Map<String, Object> verifyOtp(Map<String, Object> req) throws Exception {
        String mobile = str(req, "MobileNo"), role = str(req, "UserType");
        Map<String, Object> user = userByMobile(mobile, role);
        String otp = otps.get(mobile + "|" + role);
        if (otp == null || !otp.equals(str(req, "OTP"))) throw new Refusal("Invalid OTP.");
        otps.remove(mobile + "|" + role);
        return startSession(role, user);
    }

    private Map<String, Object> userLogin(Map<String, Object> req) throws Exception {
        String id = str(req, "UserName"), role = str(req, "UserType"), password;
        try {
            password = decrypt(str(req, "Password"));
        } catch (Exception e) {
            password = null;
        }
        String key = role.equals("0") ? "applicationId" : "memberId";
        for (Map<String, Object> user : role.equals("0") ? establishments : role.equals("2") ? candidates : List.<Map<String, Object>>of()) {
            if (String.valueOf(user.get(key)).equals(id) && user.get("password").equals(password)) return startSession(role, user);
        }
        throw new Refusal("Invalid user id or password.");
    }

    private Map<String, Object> userByMobile(String mobile, String role) throws Refusal {
        List<Map<String, Object>> users = role.equals("0") ? establishments : role.equals("2") ? candidates : role.equals("3") ? persons : List.of();
        for (Map<String, Object> user : users) {
            if (mobile.equals(user.get("mobile"))) return user;
        }
        throw new Refusal("Mobile number is not registered.");
    }

    /** The encrypted user record handed out as "data" is the session token sent back later. */
    private Map<String, Object> startSession(String role, Map<String, Object> user) throws Exception {
        Map<String, Object> row = new LinkedHashMap<>();
        if (role.equals("0")) {
            row.put("Id", user.get("id"));
            row.put("Application_ID", user.get("applicationId"));
            row.put("Establishment_Name", user.get("name"));
            row.put("AuthorizedPersonName", user.get("person"));
            row.put("Mobile", user.get("mobile"));
            row.put("is_epfo_verified", user.get("epfoVerified"));
        } else {
            Map<String, Object> location = location(str(user, "locationId"));
            Map<String, Object> establishment = establishmentOf(location);
            if (role.equals("2")) {
                row.put("CID", user.get("cid"));
                row.put("MemberID", user.get("memberId"));
                row.put("Name", user.get("name"));
                row.put("Mobile_No", user.get("mobile"));
                row.put("EstablishmentName", establishment.get("name"));
                row.put("LocationId", location.get("id"));
                row.put("OJT_Location", address(location));
                row.put("Registered_Face", user.get("face"));
            } else {
                row.put("EID", establishment.get("id"));
                row.put("EstablishmentId", establishment.get("applicationId"));
                row.put("EstablishmentName", establishment.get("name"));
                row.put("PersonName", user.get("name"));
                row.put("Address", address(location));
            }
            row.put("Latitude", location.get("lat"));
            row.put("Longitude", location.get("lng"));
            row.put("Radius", location.get("radius"));
            row.put("IsResionReq", Boolean.TRUE.equals(user.get("remark")) ? 1 : 0);
            row.put("Resions", Json.write(reasons));
        }
        row.put("SessionId", Long.toHexString(random.nextLong()));
        String token = encrypt(List.of(row));
        sessions.put(token, new Session(role, user));
        Map<String, Object> reply = ok("Login successful.", "data", token);
        if (role.equals("2")) reply.put("Photo_URL", user.getOrDefault("photo", ""));
        return reply;
    }

    private Map<String, Object> session(Map<String, Object> req, String field, String role) throws Refusal {
        Session session = sessions.get(str(req, field));
        if (session == null) throw new Refusal(EXPIRED);
        if (role != null && !role.equals(session.role())) throw new Refusal("This service is not available for this login.");
        return session.user();
    }

    // ---- establishment: OJT locations ----

    private Map<String, Object> locations(Map<String, Object> req) throws Exception {
        Map<String, Object> establishment = session(req, "encryptedStr", "0");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> location : (List<Map<String, Object>>) establishment.get("locations")) {
            rows.add(row("LocationID", location.get("id"), "Location_Address", location.get("address"),
                    "Location_State", location.get("state"), "Location_District", location.get("district"),
                    "Location_City", location.get("city"),
                    "Submitted", Boolean.TRUE.equals(location.get("submitted")) ? "1" : "0",
                    "Is_Editable", Boolean.TRUE.equals(location.get("editable")) ? "1" : "0"));
        }
        return ok("Success", "locations", encrypt(rows));
    }

    private Map<String, Object> ownLocation(Map<String, Object> req) throws Refusal {
        Map<String, Object> establishment = session(req, "encryptedStr", "0");
        for (Map<String, Object> location : (List<Map<String, Object>>) establishment.get("locations")) {
            if (location.get("id").equals(str(req, "LocationID"))) return location;
        }
        throw new Refusal("Location not found.");
    }

    private Map<String, Object> locationDetail(Map<String, Object> req) throws Exception {
        Map<String, Object> location = ownLocation(req);
        Map<String, Object> detail = (Map<String, Object>) location.get("detail");
        if (!Boolean.TRUE.equals(location.get("submitted")) || detail == null)
            throw new Refusal("Location details are not submitted yet.");
        Map<String, Object> row = new LinkedHashMap<>();
        for (String field : FORM) row.put(field, detail.getOrDefault(field, ""));
        return ok("Success", "data", encrypt(List.of(row)));
    }

    private Map<String, Object> detailSubmit(Map<String, Object> req) throws Exception {
        Map<String, Object> location = ownLocation(req);
        String mobile = str(req, "MobileNumber");
        for (Map<String, Object> establishment : establishments) {
            for (Map<String, Object> other : (List<Map<String, Object>>) establishment.get("locations")) {
                Map<String, Object> detail = (Map<String, Object>) other.get("detail");
                if (other != location && detail != null && mobile.equals(detail.get("MobileNumber")))
                    throw new Refusal("Mobile number " + mobile + " already exists for another location.");
            }
        }
        boolean ownerOnly = Boolean.TRUE.equals(location.get("submitted")) && !Boolean.TRUE.equals(location.get("editable"));
        Map<String, Object> detail = (Map<String, Object>) location.computeIfAbsent("detail", k -> new LinkedHashMap<>());
        for (String field : ownerOnly ? OWNER : FORM) {
            if (!req.containsKey(field)) continue;
            Object value = req.get(field);
            if (field.equals("Video") && !((String) value).isEmpty()) {
                String id = (String) location.get("id");
                videos.put(id, Base64.getMimeDecoder().decode((String) value));
                value = "https://server.example" + MEDIA + id + ".mp4";
            }
            detail.put(field, value);
        }
        location.put("submitted", true);
        return ok("Location details submitted successfully.");
    }

    // ---- candidates: attendance and faces ----

    private Map<String, Object> candidate(Map<String, Object> req) throws Refusal {
        for (Map<String, Object> candidate : candidates) {
            if (String.valueOf(candidate.get("cid")).equals(str(req, "candidate_id"))
                    && String.valueOf(candidate.get("vacancyId")).equals(str(req, "vacancyID"))) return candidate;
        }
        throw new Refusal("Candidate not found.");
    }

    private static List<Map<String, Object>> attendance(Map<String, Object> candidate) {
        return (List<Map<String, Object>>) candidate.computeIfAbsent("attendance", k -> new ArrayList<>());
    }

    private static Map<String, Object> today(Map<String, Object> candidate) {
        String today = LocalDate.now().toString();
        for (Map<String, Object> record : attendance(candidate)) {
            if (today.equals(record.get("date"))) return record;
        }
        return null;
    }

    /** Type "1" checks in (at the given time for an offline check-in), "2" checks out. */
    private Map<String, Object> mark(Map<String, Object> candidate, String type, String time) throws Refusal {
        if (time == null) time = LocalTime.now().format(TIME);
        else if (!time.matches("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d")) throw new Refusal("Invalid time " + time + ".");
        Map<String, Object> record = today(candidate);
        if (type.equals("1")) {
            if (record != null) throw new Refusal("Check-in already marked for today.");
            attendance(candidate).add(row("date", LocalDate.now().toString(), "in", time, "out", null));
            return ok("Check-in marked successfully at " + time + ".");
        } else if (type.equals("2")) {
            if (record == null) throw new Refusal("Please check-in first.");
            if (record.get("out") != null) throw new Refusal("Check-out already marked for today.");
            record.put("out", time);
            return ok("Check-out marked successfully at " + time + ".");
        }
        throw new Refusal("Invalid attendance type.");
    }

    private static Map<String, Object> attendanceRow(Map<String, Object> record) {
        return row("AttendanceDate", record.get("date") + "T00:00:00", "InTime", record.get("in"), "OutTime", record.get("out"));
    }

    private Map<String, Object> dashboard(Map<String, Object> req) throws Exception {
        Map<String, Object> record = today(session(req, "encryptedStr", "2"));
        return ok("Success", "data", encrypt(record == null ? List.of() : List.of(attendanceRow(record))));
    }

    private Map<String, Object> monthly(Map<String, Object> req) throws Exception {
        Map<String, Object> candidate = session(req, "encryptedStr", "2");
        String month = str(req, "SelectedMonth") + "-";
        List<Object> rows = new ArrayList<>();
        attendance(candidate).stream().filter(r -> ((String) r.get("date")).startsWith(month))
                .sorted((a, b) -> ((String) a.get("date")).compareTo((String) b.get("date")))
                .forEach(r -> rows.add(attendanceRow(r)));
        return ok("Success", "data", encrypt(rows));
    }

    private Map<String, Object> holiday(Map<String, Object> req) throws Exception {
        session(req, "data", null);
        List<Object> rows = new ArrayList<>();
        holidays.stream().sorted((a, b) -> ((String) a.get("date")).compareTo((String) b.get("date")))
                .forEach(h -> rows.add(row("HolidayDate", h.get("date") + "T00:00:00", "HolidayName", h.get("name"))));
        return ok("Success", "holidays", encrypt(rows));
    }

    private Map<String, Object> registerFace(Map<String, Object> candidate, Map<String, Object> req) throws Refusal {
        String face = str(req, "registered_face");
        if (face.isEmpty()) throw new Refusal("Face image is missing.");
        candidate.put("face", face);
        return ok("Face registered successfully.");
    }

    private Map<String, Object> resetFace(Map<String, Object> req) throws Refusal {
        Map<String, Object> candidate = candidate(req);
        if (candidate.get("face") == null || ((String) candidate.get("face")).isEmpty())
            throw new Refusal("Face is not registered.");
        candidate.put("face", null);
        System.out.println("Face reset for candidate " + candidate.get("cid") + ": " + str(req, "resetreason"));
        return ok("Face reset successfully.");
    }

    private Map<String, Object> authPersonCandidates(Map<String, Object> req) throws Exception {
        Map<String, Object> person = userByMobile(str(req, "Mobile"), "3");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> candidate : candidates) {
            if (!candidate.get("locationId").equals(person.get("locationId"))) continue;
            Map<String, Object> record = today(candidate);
            rows.add(row("CID", candidate.get("cid"), "SamagraID", candidate.get("samagraId"),
                    "vacancyID", candidate.get("vacancyId"), "LocationID", candidate.get("locationId"),
                    "Name", candidate.get("name"), "Mobile_No", candidate.get("mobile"),
                    "InTime", record == null ? null : record.get("in"), "OutTime", record == null ? null : record.get("out"),
                    "Registered_Face", candidate.get("face")));
        }
        return ok("Success", "data", encrypt(rows));
    }

    // ---- helpers ----

    private Map<String, Object> location(String id) {
        for (Map<String, Object> establishment : establishments) {
            for (Map<String, Object> location : (List<Map<String, Object>>) establishment.get("locations")) {
                if (location.get("id").equals(id)) return location;
            }
        }
        throw new IllegalStateException("Seed names unknown location " + id);
    }

    private Map<String, Object> establishmentOf(Map<String, Object> location) {
        for (Map<String, Object> establishment : establishments) {
            if (((List<?>) establishment.get("locations")).contains(location)) return establishment;
        }
        throw new IllegalStateException();
    }

    private static String address(Map<String, Object> location) {
        return location.get("address") + ", " + location.get("city");
    }

    private static String str(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private static Map<String, Object> ok(String msg, Object... pairs) {
        Map<String, Object> map = row("status", "1", "msg", msg);
        map.putAll(row(pairs));
        return map;
    }

    // AES/CBC with PKCS#7 padding; the key "YOUR_AES_KEY" zero-padded to 16 bytes is also the IV.
    private static Cipher cipher(int mode) throws Exception {
        byte[] key = Arrays.copyOf("YOUR_AES_KEY".getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return cipher;
    }

    private static String encrypt(Object value) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(Json.write(value).getBytes(StandardCharsets.UTF_8)));
    }

    private static String decrypt(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
