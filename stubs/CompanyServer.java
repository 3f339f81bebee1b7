// Stand-in for the company's server: answers the app's commands from its own data, kept in memory.
// Start it from the project's root: java stubs/CompanyServer.java [port]  (default 8080)
// Its start data is stubs/company-data.txt.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyServer {
    static final String REFUSED = "اسم المستخدم او كلمة المرور غير صحيحة";

    String user, password, customerName;
    BigDecimal balance;
    /** The 13 order fields, then the date the order left the list ("-" while it is on it). */
    List<String[]> orders = new ArrayList<>();
    List<String> notices = new ArrayList<>();
    String details;
    String[] lastAmount;
    /** id, kind, title, details, date, seen (1 once a sync has sent it). */
    List<String[]> alerts = new ArrayList<>();
    int transfers;

    public static void main(String[] args) throws Exception {
        CompanyServer company = new CompanyServer();
        for (String line : Files.readAllLines(Paths.get("stubs/company-data.txt"), StandardCharsets.UTF_8)) {
            String[] fields = line.split(",");
            String rest = line.substring(line.indexOf(',') + 1);
            switch (fields[0]) {
                case "AGENT":
                    company.user = fields[1];
                    company.password = fields[2];
                    company.customerName = fields[3];
                    company.balance = new BigDecimal(fields[4]);
                    break;
                case "ORDER": company.orders.add((rest + ",-").split(",")); break;
                case "OLD_ORDER": company.orders.add(rest.split(",")); break;
                case "NOTICE": company.notices.add(rest); break;
                case "DETAILS": company.details = rest; break;
                case "AMOUNT": company.lastAmount = rest.split(","); break;
                case "ALERT": company.alerts.add(rest.split(",")); break;
                default: break;
            }
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", company::handle);
        server.start();
        System.out.println("company server stand-in on port " + port);
    }

    void handle(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            form.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        byte[] reply = answer(form.get("cmd"), String.valueOf(form.get("info")),
                user.equals(form.get("user")) && password.equals(form.get("password")),
                clean(form.get("device"))).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    String answer(String command, String info, boolean agent, String device) {
        if ("CMD0000000000".equals(command)) {
            return "#LOGIN\n" + (agent ? "OK," + customerName : "NO," + REFUSED) + "\n";
        }
        if (!agent) {
            return message(REFUSED);
        }
        String[] args = info.split(",", -1);
        switch (command) {
            case "CMD0000000035":
                return orders() + "#NOTICES\n" + lines(notices) + summary() + "#DETAILS\n" + details + "\n";
            case "CMD0000000017":
                return orders();
            case "CMD0000000031":
                return amount();
            case "CMD0000000037":
                change(info, "1", null, "4", "ملغي", "الغاء طلب", "تم الغاء الطلب رقم ");
                return orders();
            case "CMD0000000027":
                change(info, "2", "TRY_AGAIN", "1", "قيد التنفيذ", "اعادة طلب", "اعيد ارسال الطلب رقم ");
                return orders();
            case "CMD0000000007":
            case "CMD0000000015":
                for (String[] order : orders) {
                    if (order[13].equals("-") && order[7].matches("[345]")
                            && (command.equals("CMD0000000015") ? info.equals("ALL") : order[0].equals(info))) {
                        order[13] = today();
                        alert("ORDER", "اخفاء طلب", "اخفي الطلب رقم " + order[1]);
                    }
                }
                return orders();
            case "CMD0000000022":
                StringBuilder sync = new StringBuilder("#ALERTS\n");
                for (String[] alert : alerts) {
                    sync.append(String.join(",", alert)).append("\n");
                    alert[5] = "1";
                }
                return sync.toString();
            case "CMD0000000011":
                StringBuilder old = new StringBuilder("#OLD_ORDERS\n");
                for (String[] order : orders) {
                    if (args.length == 2 && order[2].compareTo(args[0]) >= 0 && order[2].compareTo(args[1]) <= 0) {
                        old.append(String.join(",", order)).append(order[13].equals("-") ? ",على القائمة\n" : ",مخفي\n");
                    }
                }
                return old.toString();
            case "CMD0000000013":
                BigDecimal sum = number(args.length == 2 ? args[1] : "");
                if (sum == null || sum.signum() <= 0 || sum.compareTo(balance) > 0) {
                    return message("المبلغ غير صالح او اكبر من الرصيد") + amount();
                }
                balance = balance.subtract(sum);
                lastAmount = new String[] {sum.toPlainString(), today(), new SimpleDateFormat("HH:mm").format(new Date()),
                        "TR-" + (++transfers), "تم", "الى " + clean(args[0])};
                alert("TRANSFER", "تحويل مبلغ", "تم تحويل " + lastAmount[0] + " الى " + clean(args[0]));
                return message("تم تحويل المبلغ") + amount();
            case "CMD0000000019":
                if (args.length != 2 || !args[0].equals(password) || args[1].isEmpty()) {
                    return message("كلمة المرور القديمة غير صحيحة");
                }
                password = args[1];
                return message("تم تغيير كلمة المرور");
            case "CMD0000000021":
                if (args.length != 3 || number(args[2]) == null) {
                    return message("بيانات الطلب غير صالحة");
                }
                int id = 0;
                for (String[] order : orders) {
                    id = Math.max(id, Integer.parseInt(order[0]));
                }
                orders.add(new String[] {String.valueOf(id + 1), String.valueOf(1000 + id + 1), today(), "كرت", args[2],
                        clean(args[1]), "قيد التنفيذ", "1", "-", clean(args[0]), "-", device, "-", "-"});
                alert("ORDER", "طلب جديد", "اضيف الطلب رقم " + (1000 + id + 1));
                return message("تم ارسال الطلب") + orders();
            default:
                return message("أمر غير معروف");
        }
    }

    /** The order with this id, when its status (and note) fit, gets the new status and an alert. */
    void change(String id, String status, String note, String newStatus, String statusText, String title, String details) {
        for (String[] order : orders) {
            if (order[0].equals(id) && order[13].equals("-") && order[7].equals(status) && (note == null || order[8].equals(note))) {
                order[7] = newStatus;
                order[6] = statusText;
                order[8] = "-";
                alert("ORDER", title, details + order[1]);
            }
        }
    }

    String orders() {
        StringBuilder rows = new StringBuilder("#ORDERS\n");
        for (String[] order : orders) {
            if (order[13].equals("-")) {
                rows.append(String.join(",", java.util.Arrays.copyOf(order, 13))).append("\n");
            }
        }
        return rows.toString();
    }

    String summary() {
        int onList = 0, running = 0;
        for (String[] order : orders) {
            if (order[13].equals("-")) {
                onList++;
                running += order[7].equals("1") ? 1 : 0;
            }
        }
        return "#SUMMARY\nالرصيد," + balance.toPlainString() + "\nالطلبات," + onList + "\nقيد التنفيذ," + running + "\n";
    }

    String amount() {
        return "#AMOUNT\n" + String.join(",", lastAmount) + "\n";
    }

    void alert(String kind, String title, String details) {
        alerts.add(new String[] {String.valueOf(alerts.size() + 1), kind, title, details,
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "0"});
    }

    static String message(String text) {
        return "#MESSAGE\n" + text + "\n";
    }

    static String lines(List<String> rows) {
        return rows.isEmpty() ? "" : String.join("\n", rows) + "\n";
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static BigDecimal number(String text) {
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A field of a reply row: no commas or line breaks, never empty. */
    static String clean(String text) {
        text = text == null ? "" : text.replaceAll("[,\\r\\n]", " ").trim();
        return text.isEmpty() ? "-" : text;
    }
}
