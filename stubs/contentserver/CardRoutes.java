package contentserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Urls of the home card list (issue C). "card" answers the cards of the app named by appid from
 * data/c/cards_&lt;appid&gt;.json, from offset (default 0) at most count cards (default all).
 */
class CardRoutes {

    static void register(final ContentServer s) {
        s.route("card", new ContentServer.Route() {
            @Override
            public String answer(ContentServer.Request q) throws Exception {
                String appid = q.params.get("appid");
                String data = appid == null || !appid.matches("\\w+") ? null : s.data("c/cards_" + appid + ".json");
                if (data == null) {
                    return ContentServer.error("app_not_found", "没有这个应用的卡片");
                }
                List<String> cards = elements(data);
                int offset = Math.max(0, number(q.params.get("offset"), 0));
                int count = number(q.params.get("count"), cards.size());
                List<String> out = new ArrayList<String>();
                for (int i = offset; i < cards.size() && out.size() < count; i++) {
                    out.add(cards.get(i));
                }
                return "[" + String.join(",", out) + "]";
            }
        });
    }

    /** The top-level elements of a JSON array, as text (plain JDK, no JSON library). */
    static List<String> elements(String array) {
        List<String> list = new ArrayList<String>();
        int depth = 0, start = -1;
        boolean inString = false;
        for (int i = 0; i < array.length(); i++) {
            char c = array.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '[' || c == '{') {
                if (depth++ == 1) {
                    start = i;
                }
            } else if (c == ']' || c == '}') {
                if (--depth == 1) {
                    list.add(array.substring(start, i + 1));
                }
            }
        }
        return list;
    }

    private static int number(String text, int def) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return def;
        }
    }
}
