// Stand-in for the aviation weather data server (dataserver_current/httpparam), which can't be
// had here: an HTTPS server on this machine that answers each request from data.txt beside it.
// Run: java WeatherServer.java <data file> <PKCS12 key store> <password> (start.sh does this).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WeatherServer {

    record Station(String id, double latitude, double longitude, String elevation, String site) {}

    /** A METAR (category set) or a TAF (category null); age in minutes before now. */
    record Report(String id, int age, String altimeter, String category, String rawText) {}

    static final List<Station> stationList = new ArrayList<>();
    static final List<Report> metars = new ArrayList<>();
    static final List<Report> tafs = new ArrayList<>();
    static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("ddHHmm").withZone(ZoneOffset.UTC);

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "station" -> stationList.add(
                        new Station(f[1], Double.parseDouble(f[2]), Double.parseDouble(f[3]), f[4], f[5]));
                case "metar" -> metars.add(new Report(f[1], Integer.parseInt(f[2]), f[3], f[4], f[5]));
                case "taf" -> tafs.add(new Report(f[1], Integer.parseInt(f[2]), null, null, f[3]));
                default -> { }
            }
        }
        char[] password = args[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/adds/dataserver_current/httpparam", WeatherServer::answer);
        server.start();
        System.out.println("Weather data server stand-in on https://127.0.0.1:443");
    }

    static void answer(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] body = respond(query).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String respond(Map<String, String> query) {
        Set<String> wanted = new HashSet<>();
        String stationString = query.getOrDefault("stationString", "").trim();
        if (!stationString.isEmpty()) {
            wanted.addAll(Arrays.asList(stationString.toUpperCase().split("[\\s,]+")));
        }
        // radialDistance=R;lon,lat: R in statute miles around that point.
        double[] circle = null;
        if (query.containsKey("radialDistance")) {
            String[] parts = query.get("radialDistance").split("[;,]");
            circle = new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2])};
        }
        // A request that names no station and no circle gets none.
        List<Station> chosen = new ArrayList<>();
        for (Station s : wanted.isEmpty() && circle == null ? List.<Station>of() : stationList) {
            if ((wanted.isEmpty() || wanted.contains(s.id()))
                    && (circle == null || miles(s, circle[2], circle[1]) <= circle[0])) {
                chosen.add(s);
            }
        }
        String source = query.getOrDefault("dataSource", "");
        StringBuilder data = new StringBuilder();
        int count = 0;
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        if (source.equals("stations")) {
            for (Station s : chosen) {
                // Each Station element here carries only id, position, elevation and site, whereas
                // the real server's station records also include fields such as state, country and
                // site type.
                data.append("<Station>").append(element("station_id", s.id()))
                        .append(element("latitude", s.latitude())).append(element("longitude", s.longitude()))
                        .append(element("elevation_m", s.elevation())).append(element("site", s.site()))
                        .append("</Station>\n");
                count++;
            }
        } else if (source.equals("metars") || source.equals("tafs")) {
            boolean metar = source.equals("metars");
            // Only hoursBeforeNow bounds the time window in this stub, and startTime and endTime
            // are ignored, although the real server accepts them.
            double hours = Double.parseDouble(query.getOrDefault("hoursBeforeNow", "24"));
            boolean mostRecent = "true".equals(query.get("mostRecentForEachStation"));
            for (Station s : chosen) {
                Report newest = null;
                List<Report> inWindow = new ArrayList<>();
                for (Report r : metar ? metars : tafs) {
                    if (r.id().equals(s.id()) && r.age() <= hours * 60) {
                        inWindow.add(r);
                        if (newest == null || r.age() < newest.age()) {
                            newest = r;
                        }
                    }
                }
                for (Report r : mostRecent && newest != null ? List.of(newest) : inWindow) {
                    Instant time = now.minus(r.age(), ChronoUnit.MINUTES);
                    String text = r.rawText().replace("{time}", DAY_TIME.format(time));
                    if (metar) {
                        // A METAR here holds raw text, station, time, position, altimeter, flight
                        // category and elevation only, whereas the real server also returns
                        // decoded fields such as temperature, dew point and wind.
                        data.append("<METAR>").append(element("raw_text", text)).append(element("station_id", s.id()))
                                .append(element("observation_time", time)).append(element("latitude", s.latitude()))
                                .append(element("longitude", s.longitude())).append(element("altim_in_hg", r.altimeter()))
                                .append(r.category().isEmpty() ? "" : element("flight_category", r.category()))
                                .append(element("elevation_m", s.elevation())).append("</METAR>\n");
                    } else {
                        data.append("<TAF>").append(element("raw_text", text)).append(element("station_id", s.id()))
                                .append(element("issue_time", time)).append("</TAF>\n");
                    }
                    count++;
                }
            }
        }
        // The response has no request_index, request, errors, warnings or time_taken_ms elements,
        // which the real server's version 1.2 responses include.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response version=\"1.2\">\n<data_source name=\""
                + escape(source) + "\"/>\n<data num_results=\"" + count + "\">\n" + data + "</data>\n</response>\n";
    }

    /** Great-circle distance in statute miles from a station to a point. */
    static double miles(Station s, double latitude, double longitude) {
        double p1 = Math.toRadians(s.latitude()), p2 = Math.toRadians(latitude);
        double dp = p2 - p1, dl = Math.toRadians(longitude - s.longitude());
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(a));
    }

    static String element(String name, Object value) {
        return "<" + name + ">" + escape(String.valueOf(value)) + "</" + name + ">";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
