package contentserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Content server stand-in for the home card list: "card" answers all cards of the app named by
 * appid from data/cards/cards_&lt;appid&gt;.json (one card a line).
 */
class CardRoutes {

    static void register(final ContentServer s) {
        s.route("card", new ContentServer.Route() {
            @Override
            public String answer(ContentServer.Request q) throws Exception {
                String appid = q.params.get("appid");
                String data = appid == null || !appid.matches("\\w+") ? null : s.data("cards/cards_" + appid + ".json");
                if (data == null) {
                    return ContentServer.error("app_not_found", "没有这个应用的卡片");
                }
                List<String> cards = new ArrayList<String>();
                for (String line : data.split("\n")) {
                    if (line.startsWith("{")) {
                        cards.add(line.replaceFirst(",\\s*$", ""));
                    }
                }
                return "[" + String.join(",", cards) + "]";
            }
        });
    }
}
