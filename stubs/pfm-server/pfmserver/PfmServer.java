/*
 * Runs an in-memory HTTP server on the loopback address that answers JSON POSTs under the calls
 * path and serves HTML pages under its page/ subpath. The constructor reads an RSA public key from
 * a DER file and seeds the tag, category, partner, transaction, budget and tenant maps, so start
 * must run before getPort or stop. The login call verifies a SHA256withRSA signature over
 * LoginId#InstituteId#Timestamp, then stores a random session id and sets it as the PFMSESSION
 * cookie. Any other call without a known session cookie gets an empty 401. The remaining calls are
 * dispatched by name to read or change the shared maps. Reference lists return the rows whose
 * change stamp is later than the request's stamp, plus a CRC32 checksum over every row's checksum
 * text followed by SALT.
 */
package pfmserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.zip.CRC32;

/*
 * STAND-IN for the bank's finance (PFM) server that the bundled library hu.gs3.android.pfm.icsekklibrary talks to,
 * for tests and local runs. Plain, in-memory HTTP on localhost. Every call is a POST of {"data":{...}} to
 * <base>/pegasus/mobile/<call> (data/api/service/*ApiService) and gets {"success":..,"data":{...}} computed from the
 * request and the maps below; the consent and privacy pages (and the tenant approval page) are GETs under
 * <base>/pegasus/mobile/page/. login checks the SSO token against the public half of the app's asset
 * gs3fe1_private.der (a pair made for this project; gs3fe1_public.der, read relative to the project root) and opens a cookie
 * session; a bad token, or any other call without a session, gets 401, on which the app logs in again.
 * Reference lists carry the app's CRC32 checksum, salted with its R.string.salt. A transaction's amount is positive;
 * its category's root (1 expense, 2 income) tells the direction.
 * The app finds it through -Dpfm.base.url=http://127.0.0.1:<getPort()>/ (activities.PFMFragmentActivity).
 * Run alone, from the project root: java -cp <gson jar> stubs/pfm-server/pfmserver/PfmServer.java [port]
 */
public class PfmServer {

    static final String SALT = "pfm-reference-data";
    static final String CALLS = "/pegasus/mobile/", PAGES = CALLS + "page/";
    /** transaction/past: an amount more than this share away from the partner's average is a big difference */
    static final double BIG_DIFFERENCE = 0.2;

    /** A reference-list row as sent (without its operation), its checksum text and the stamp of its last change. */
    static class Ref {
        final Map<String, Object> row;
        final String sum;
        final String modified;

        Ref(Map<String, Object> row, String sum, String modified) {
            this.row = row;
            this.sum = sum;
            this.modified = modified;
        }
    }

    /** A transaction as transaction/ and transaction/details send it. */
    public static class Tx {
        long amount, categorizationId;
        int categoryId, categoryRootId;
        String valueDate, partnerName, transactionId, transactionType, tenant, lastModified;
        List<Map<String, Object>> tags;
    }

    /** Reference lists by id, in the order the app sorts them for the checksum. */
    public final TreeMap<String, Ref> tags = new TreeMap<>();
    public final TreeMap<Integer, Ref> categories = new TreeMap<>();
    public final TreeMap<Integer, Ref> partners = new TreeMap<>();
    public final Map<String, Tx> transactions = new LinkedHashMap<>();
    /** category id -> monthly budget amount */
    public final Map<Integer, Long> budgets = new TreeMap<>();
    /** tenant code (TenantEnum) -> connected */
    public final Map<String, Boolean> tenants = new LinkedHashMap<>();
    /** TermsAndConditionsType -> accepted */
    public final Map<String, Boolean> terms = new HashMap<>();
    public final Set<String> sessions = new HashSet<>();
    /** paths of the requests received, in order */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    String budgetModified;

    private final Gson gson = new Gson();
    private final PublicKey ssoKey;
    private final int port;
    private HttpServer server;
    private long clock;
    private int sequence;

    public PfmServer(int port) throws IOException, GeneralSecurityException {
        this.port = port;
        ssoKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                Files.readAllBytes(Paths.get("stubs/pfm-server/pfmserver/gs3fe1_public.der"))));
        tenants.put("ICSEKK", true);
        tenants.put("DIJNET", false);
        tenants.put("POSTA", false);
        tag("1", "Nyaralás");
        tag("2", "Autó");
        tag("3", "Család");
        category(1, false, "#FF8B37", "Kiadás", "Expense");
        category(2, true, "#FFD580", "Bevétel", "Income");
        category(10, false, "#4CAF50", "Élelmiszer", "Food");
        category(11, false, "#2196F3", "Rezsi", "Utilities");
        category(12, false, "#9C27B0", "Közlekedés", "Transport");
        category(13, false, "#F44336", "Szórakozás", "Entertainment");
        category(20, true, "#FFC107", "Fizetés", "Salary");
        category(21, true, "#795548", "Egyéb bevétel", "Other income");
        partner(1, "Áramszolgáltató Zrt.", 11);
        partner(2, "Sarki Közért", 10);
        partner(3, "Városi Közlekedés", 12);
        partner(4, "Telefon Nyrt.", 11);
        partner(5, "Mozi", 13);
        partner(6, "Munkáltató Kft.", 20);
        LocalDate today = LocalDate.now();
        for (int m = 5; m >= 0; m--) {
            LocalDate first = today.minusMonths(m).withDayOfMonth(1);
            tx("DIJNET", "Áramszolgáltató Zrt.", 11, 12000 + 500 * (m % 3), first, "BILL");
            tx("POSTA", "Telefon Nyrt.", 11, 8000, first, "BILL");
            tx("ICSEKK", "Munkáltató Kft.", 20, 450000, first, "TRANSFER");
            tx("ICSEKK", "Sarki Közért", 10, 6000 + 1000 * m, today.minusMonths(m), "CARD", "3");
        }
        tx("ICSEKK", "Városi Közlekedés", 12, 9500, today, "CARD", "2");
        tx("ICSEKK", "Mozi", 13, 3600, today, "CARD", "1", "3");
        budgets.put(10, 60000L);
        budgets.put(11, 25000L);
        budgetModified = stamp();
    }

    public static void main(String[] args) throws Exception {
        PfmServer s = new PfmServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.start();
        System.out.println("PFM server stand-in on http://127.0.0.1:" + s.getPort() + "/");
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void tag(String id, String name) {
        tags.put(id, new Ref(map("id", id, "text", name), id + name, stamp()));
    }

    public void category(int id, boolean income, String color, String hu, String en) {
        categories.put(id, new Ref(map("id", id, "income", income, "color", color, "text", map("hu", hu, "en", en)),
                id + hu + en + color, stamp()));
    }

    public void partner(int id, String name, int categoryId) {
        partners.put(id, new Ref(map("id", id, "partnerName", name, "categoryId", categoryId), id + name + categoryId,
                stamp()));
    }

    public Tx tx(String tenant, String partner, int categoryId, long amount, LocalDate date, String type, String... tagIds) {
        Tx t = new Tx();
        t.categorizationId = ++sequence;
        t.transactionId = (type.equals("MANUAL") ? "MANUAL-" : "T") + sequence;
        t.tenant = tenant;
        t.partnerName = partner;
        t.categoryId = categoryId;
        t.categoryRootId = Boolean.TRUE.equals(categories.get(categoryId).row.get("income")) ? 2 : 1;
        t.amount = amount;
        t.valueDate = date + "T00:00:00.000";
        t.transactionType = type;
        t.tags = new ArrayList<>();
        for (String id : tagIds) {
            t.tags.add(tags.get(id).row);
        }
        t.lastModified = stamp();
        transactions.put(t.transactionId, t);
        return t;
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(path);
        if (path.startsWith(PAGES)) {
            String page = page(path.substring(PAGES.length()), ex.getRequestURI().getQuery());
            send(ex, page == null ? 404 : 200, "text/html", page);
            return;
        }
        JsonObject request = gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        JsonObject data = request.getAsJsonObject("data");
        JsonObject r = data.entrySet().isEmpty() ? data : data.entrySet().iterator().next().getValue().getAsJsonObject();
        String call = path.substring(CALLS.length());
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        Object reply;
        if (call.equals("login")) {
            reply = login(ex, r);
        } else if (cookie == null || !sessions.contains(cookie.replaceAll(".*PFMSESSION=([^;]*).*", "$1"))) {
            reply = null;
        } else {
            reply = call(call, r, "http://" + ex.getRequestHeaders().getFirst("Host") + PAGES);
        }
        send(ex, reply == null ? 401 : 200, "application/json", reply == null ? null : gson.toJson(reply));
    }

    private Object login(HttpExchange ex, JsonObject r) {
        String signed = str(r, "LoginId") + "#" + str(r, "InstituteId") + "#" + r.get("Timestamp").getAsLong();
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(ssoKey);
            signature.update(signed.getBytes(StandardCharsets.UTF_8));
            if (!signature.verify(Base64.getDecoder().decode(str(r, "SSOToken")))) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        String session = UUID.randomUUID().toString();
        sessions.add(session);
        ex.getResponseHeaders().add("Set-Cookie", "PFMSESSION=" + session + "; Path=/");
        return ok(map("updateCategories", changed(categories, str(r, "CategoryLastModifyDate")),
                "updatePartners", changed(partners, str(r, "PartnerLastModifyDate")),
                "updateTags", changed(tags, str(r, "TagLastModifyDate")), "tenants", // the connected ones
                tenants.keySet().stream().filter(tenants::get).collect(Collectors.toList())));
    }

    private Object call(String call, JsonObject r, String pages) {
        Tx t = r.has("TransactionId") ? transactions.get(str(r, "TransactionId")) : null;
        String tenant = str(r, "TenantCode");
        switch (call) {
            case "tag":
                return ok(list(tags, str(r, "LastModifyDate"), "tagList"));
            case "category":
                return ok(list(categories, str(r, "LastModifyDate"), "categoryList"));
            case "partner":
                return ok(list(partners, str(r, "LastModifyDate"), "partnerList"));
            case "transaction/":
                return ok(map("transactionList", transactions.values().stream().filter(x -> matches(x, r))
                        .sorted(Comparator.comparing((Tx x) -> x.valueDate).reversed()).collect(Collectors.toList())));
            case "transaction/details":
                return t == null ? map("success", false) : ok(map("mobileTransactionDetails", t));
            case "transaction/update":
                t.categoryId = r.get("CategoryId").getAsInt();
                t.categoryRootId = Boolean.TRUE.equals(categories.get(t.categoryId).row.get("income")) ? 2 : 1;
                t.tags = tagsNamed(set(r, "Tags"));
                t.lastModified = stamp();
                return ok(map("mobileTagListResponse", list(tags, str(r, "TagLastModified"), "tagList"),
                        "lastModified", t.lastModified));
            case "transaction/manual":
                String partner = str(r, "PartnerName");
                int categoryId = r.get("CategoryId").getAsInt();
                if (partners.values().stream().noneMatch(p -> partner.equals(p.row.get("partnerName")))) {
                    partner(partners.isEmpty() ? 1 : partners.lastKey() + 1, partner, categoryId);
                }
                Tx manual = tx("ICSEKK", partner, categoryId, r.get("Amount").getAsLong(),
                        LocalDate.parse(str(r, "Date")), "MANUAL");
                manual.tags = tagsNamed(set(r, "Tags"));
                return ok(map("mobileTagListResponse", list(tags, str(r, "TagLastModifyDate"), "tagList")));
            case "transaction/remove":
                String id = str(r, "transactionId");
                return map("success", id.contains("MANUAL") && transactions.remove(id) != null);
            case "transaction/past":
                String since = LocalDate.now().minusMonths(6).toString();
                double average = transactions.values().stream()
                        .filter(x -> x.partnerName.equalsIgnoreCase(str(r, "PartnerName")) && x.valueDate.compareTo(since) >= 0)
                        .mapToLong(x -> x.amount).average().orElse(0);
                long amount = r.get("Amount").getAsLong();
                return ok(map("average", average,
                        "bigDifferenceInAmount", average > 0 && Math.abs(amount - average) > average * BIG_DIFFERENCE));
            case "budget":
                String month = str(r, "Date").substring(0, 7);
                Map<Integer, Long> spent = new HashMap<>();
                long allSpent = 0, othersBudget = 0;
                for (Tx x : transactions.values()) {
                    if (x.categoryRootId == 1 && x.valueDate.startsWith(month)) {
                        spent.merge(x.categoryId, x.amount, Long::sum);
                        allSpent += x.amount;
                    }
                }
                List<Map<String, Object>> budgetList = new ArrayList<>();
                for (Map.Entry<Integer, Long> b : budgets.entrySet()) {
                    if (b.getKey() != 1) {
                        othersBudget += b.getValue();
                        budgetList.add(map("categoryId", b.getKey(), "budgetAmount", b.getValue(),
                                "spentAmount", spent.getOrDefault(b.getKey(), 0L)));
                    }
                }
                if (!budgets.isEmpty()) {
                    // the expense root's budget is the sum of the others', and everything spent counts against it
                    budgetList.add(0, map("categoryId", 1, "budgetAmount", othersBudget > 0 ? othersBudget : budgets.get(1),
                            "spentAmount", allSpent));
                }
                return ok(map("budgetList", budgetList, "lastModified", budgetModified));
            case "budget/save":
                for (JsonElement b : r.getAsJsonArray("Budget")) {
                    budgets.put(b.getAsJsonObject().get("CategoryId").getAsInt(), b.getAsJsonObject().get("BudgetAmount").getAsLong());
                }
                budgetModified = stamp();
                return ok(map("lastModified", budgetModified));
            case "budget/remove":
                budgets.remove(r.get("CategoryId").getAsInt());
                budgetModified = stamp();
                return ok(map("lastModified", budgetModified));
            case "entitymanagement/status":
                return ok(map("entityConnectTermsAccepted", terms.getOrDefault("ENTITY_CONNECT", false), "tenants",
                        tenants.entrySet().stream().map(e -> map("tenantCode", e.getKey(), "connected", e.getValue()))
                                .collect(Collectors.toList())));
            case "entitymanagement/connect":
                // a tenant is connected once its approval page is opened; a connected tenant is refused
                boolean connect = Boolean.FALSE.equals(tenants.get(tenant)) && terms.getOrDefault("ENTITY_CONNECT", false);
                return ok(map("connectSuccess", connect, "approvalUrl", connect ? pages + "approve?tenant=" + tenant : null));
            case "entitymanagement/disconnect":
                return ok(map("disconnectSuccess", Boolean.TRUE.equals(tenants.replace(tenant, false))));
            case "termsandconditions/accept":
            case "termsandconditions/decline":
                terms.put(str(r, "TermsAndConditionsType"), call.endsWith("accept"));
                return ok(map("success", true));
            default:
                return map("success", false);
        }
    }

    private String page(String name, String query) {
        if (name.equals("approve") && query != null && tenants.replace(query.substring("tenant=".length()), true) != null) {
            return "<html><body><h1>Connected</h1><p>The bank connection is approved.</p></body></html>";
        }
        Map<String, String> pages = new HashMap<>();
        pages.put("marketing_consent_hu.html", "Marketing hozzájárulás|Hozzájárulok, hogy ajánlatokat kapjak.");
        pages.put("marketing_consent_en.html", "Marketing consent|I agree to receive offers.");
        pages.put("privacy_policy_hu.html", "Adatkezelési tájékoztató|A pénzügyi adatait a bank kezeli.");
        pages.put("privacy_policy_en.html", "Privacy policy|The bank processes your financial data.");
        String text = pages.get(name);
        return text == null ? null : "<html><head><meta charset=\"utf-8\"></head><body><h1>"
                + text.replace("|", "</h1><p>") + "</p></body></html>";
    }

    /** The rows changed after since (all when since is empty), with the checksum of the whole list. */
    private Map<String, Object> list(TreeMap<?, Ref> table, String since, String name) {
        List<Map<String, Object>> rows = new ArrayList<>();
        StringBuilder sum = new StringBuilder();
        for (Ref ref : table.values()) {
            sum.append(ref.sum);
            if (newer(ref.modified, since)) {
                Map<String, Object> row = new LinkedHashMap<>(ref.row);
                row.put("operation", since == null || since.isEmpty() ? "ADD" : "MERGE");
                rows.add(row);
            }
        }
        CRC32 crc = new CRC32();
        crc.update(sum.append(SALT).toString().getBytes(StandardCharsets.UTF_8));
        return map(name, rows, "lastModifyDate", format(clock), "checksum", Long.toHexString(crc.getValue()));
    }

    private boolean changed(TreeMap<?, Ref> table, String since) {
        return table.values().stream().anyMatch(ref -> newer(ref.modified, since));
    }

    /** The tags of these names; a new name becomes a new tag. */
    private List<Map<String, Object>> tagsNamed(Set<String> names) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (String name : names) {
            Ref ref = tags.values().stream().filter(g -> g.row.get("text").equals(name)).findFirst().orElse(null);
            if (ref == null) {
                tag(String.valueOf(tags.size() + 1), name);
                ref = tags.get(String.valueOf(tags.size()));
            }
            result.add(ref.row);
        }
        return result;
    }

    /** transaction/: the request's partner, date range (days, inclusive), categories or their root, amount range, any of the tags */
    private boolean matches(Tx t, JsonObject r) {
        JsonObject dates = r.getAsJsonObject("DateRange"), amounts = r.getAsJsonObject("AmountRange");
        Set<String> categoryIds = set(r, "CategoryIdList"), wanted = set(r, "Tags");
        String day = t.valueDate.substring(0, 10);
        return (!r.has("PartnerName") || str(r, "PartnerName").equalsIgnoreCase(t.partnerName))
                && (dates == null || (!dates.has("From") || day.compareTo(str(dates, "From")) >= 0)
                        && (!dates.has("To") || day.compareTo(str(dates, "To")) <= 0))
                && (categoryIds.isEmpty() || categoryIds.contains("" + t.categoryId) || categoryIds.contains("" + t.categoryRootId))
                && (amounts == null || (!amounts.has("From") || t.amount >= amounts.get("From").getAsLong())
                        && (!amounts.has("To") || t.amount <= amounts.get("To").getAsLong()))
                && (wanted.isEmpty() || t.tags.stream().anyMatch(g -> wanted.contains(g.get("text"))));
    }

    private static boolean newer(String modified, String since) {
        return since == null || modified.compareTo(since) > 0;
    }

    /** A new change stamp in the app's date format, later than every earlier one. */
    private String stamp() {
        clock = Math.max(System.currentTimeMillis(), clock + 1);
        return format(clock);
    }

    private static String format(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static Set<String> set(JsonObject o, String key) {
        Set<String> set = new LinkedHashSet<>();
        if (o.has(key)) {
            o.getAsJsonArray(key).forEach(e -> set.add(e.getAsString()));
        }
        return set;
    }

    private static Map<String, Object> ok(Object data) {
        return map("success", true, "data", data);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
