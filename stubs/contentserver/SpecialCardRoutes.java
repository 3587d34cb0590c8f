package contentserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Content server stand-in, special cards: weather for a city (card 12) and market indices (card 19).
 * Their data are tab-separated files under data/d/ ('#' starts a comment line).
 */
final class SpecialCardRoutes {
    private SpecialCardRoutes() {
    }

    static void register(final ContentServer s) {
        // weather?city=临海 : {"city","temperature","weather","icon"} of the city; an unknown city is an error.
        s.route("weather", new ContentServer.Route() {
            @Override
            public String answer(ContentServer.Request q) throws Exception {
                String city = q.params.get("city");
                for (String[] row : rows(s.data("d/weather.tsv"))) {
                    if (row[0].equals(city)) {
                        return "{\"city\":\"" + row[0] + "\",\"temperature\":\"" + row[1] + "\",\"weather\":\""
                                + row[2] + "\",\"icon\":\"" + row[3] + "\"}";
                    }
                }
                return ContentServer.error("no_city", "没有该城市的天气");
            }
        });
        // stock?count=3 : the first count indices, each with its value, its change from the last
        // close and that change in percent (signed, two decimals).
        s.route("stock", new ContentServer.Route() {
            @Override
            public String answer(ContentServer.Request q) throws Exception {
                List<String[]> all = rows(s.data("d/stocks.tsv"));
                int count = all.size();
                if (q.params.containsKey("count")) {
                    count = Math.min(count, Integer.parseInt(q.params.get("count")));
                }
                StringBuilder out = new StringBuilder("[");
                for (int i = 0; i < count; i++) {
                    String[] o = all.get(i);
                    BigDecimal close = new BigDecimal(o[2]);
                    BigDecimal now = new BigDecimal(o[3]).setScale(2, RoundingMode.HALF_UP);
                    BigDecimal change = now.subtract(close).setScale(2, RoundingMode.HALF_UP);
                    BigDecimal rate = change.multiply(BigDecimal.valueOf(100)).divide(close, 2, RoundingMode.HALF_UP);
                    String sign = change.signum() > 0 ? "+" : "";
                    out.append(i > 0 ? "," : "").append("{\"code\":\"").append(o[0]).append("\",\"name\":\"").append(o[1])
                            .append("\",\"now\":\"").append(now.toPlainString()).append("\",\"change\":\"").append(sign)
                            .append(change.toPlainString()).append("\",\"rate\":\"").append(sign).append(rate.toPlainString())
                            .append("%\"}");
                }
                return out.append(']').toString();
            }
        });
    }

    /** The tab-separated rows of a data file, without comment and empty lines. */
    private static List<String[]> rows(String text) {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }
}
