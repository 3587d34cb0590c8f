package contentserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

/**
 * Content server stand-in, special cards: weather for a city (card 12) and market indices (card 19).
 * Their data are tab-separated files under data/special_cards/ whose first line names the columns.
 */
final class SpecialCardRoutes {
    private SpecialCardRoutes() {
    }

    static void register(final ContentServer s) {
        // weather?city=临海 : {"city","temperature","weather","icon"} of the city; an unknown city is an error.
        s.route("weather", new ContentServer.Route() {
            @Override
            public String answer(ContentServer.Request q) throws Exception {
                for (Map<String, String> row : s.rows("special_cards/weather.tsv")) {
                    if (row.get("city").equals(q.params.get("city"))) {
                        return ContentServer.json(row, "city", "temperature", "weather", "icon");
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
                List<Map<String, String>> all = s.rows("special_cards/stocks.tsv");
                int count = Math.min(all.size(), ContentServer.number(q.params.get("count"), all.size()));
                StringBuilder out = new StringBuilder("[");
                for (int i = 0; i < count; i++) {
                    Map<String, String> o = all.get(i);
                    BigDecimal close = new BigDecimal(o.get("close"));
                    BigDecimal now = new BigDecimal(o.get("now")).setScale(2, RoundingMode.HALF_UP);
                    BigDecimal change = now.subtract(close).setScale(2, RoundingMode.HALF_UP);
                    BigDecimal rate = change.multiply(BigDecimal.valueOf(100)).divide(close, 2, RoundingMode.HALF_UP);
                    String sign = change.signum() > 0 ? "+" : "";
                    o.put("now", now.toPlainString());
                    o.put("change", sign + change.toPlainString());
                    o.put("rate", sign + rate.toPlainString() + "%");
                    out.append(i > 0 ? "," : "").append(ContentServer.json(o, "code", "name", "now", "change", "rate"));
                }
                return out.append(']').toString();
            }
        });
    }
}
