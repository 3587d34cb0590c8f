package contentserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Content-server stand-in for the app's start: the merchant config (b/config_&lt;appid&gt;.json), the
 * start ad (b/ads.tsv: the app's ads whose start..end holds today; the "start" ad's fields at the
 * top level and the "middle" ad under "middle"), the customisable modules (b/modules.tsv: fixed
 * ones under "fixed_module", the others that the app's version_code reaches under "module"), the
 * ad reports (kept as "ad_statistics") and the ad trackers (kept as "ad_track").
 */
final class WelcomeRoutes {
    private WelcomeRoutes() {
    }

    static void register(final ContentServer s) {
        s.route("baseset/config", new ContentServer.Route() {
            public String answer(ContentServer.Request q) throws Exception {
                String appid = String.valueOf(q.params.get("appid"));
                String config = appid.matches("[a-z0-9_]+") ? s.data("b/config_" + appid + ".json") : null;
                return config != null ? config : ContentServer.error("no_app", "应用不存在");
            }
        });
        s.route("baseset/advertisement", new ContentServer.Route() {
            public String answer(ContentServer.Request q) throws Exception {
                String today = LocalDate.now().toString();
                Map<String, String> start = null;
                Map<String, String> middle = null;
                for (Map<String, String> ad : rows(s, "b/ads.tsv")) {
                    if (ad.get("appid").equals(q.params.get("appid")) && ad.get("start").compareTo(today) <= 0
                            && ad.get("end").compareTo(today) >= 0) {
                        if ("start".equals(ad.get("position")) && start == null) {
                            start = ad;
                        } else if ("middle".equals(ad.get("position")) && middle == null) {
                            middle = ad;
                        }
                    }
                }
                StringBuilder out = new StringBuilder("{");
                if (start != null) {
                    out.append(fields(start, AD_KEYS));
                }
                if (middle != null) {
                    out.append(start != null ? "," : "").append("\"middle\":{").append(fields(middle, AD_KEYS)).append('}');
                }
                return out.append('}').toString();
            }
        });
        s.route("baseset/app_module_customization", new ContentServer.Route() {
            public String answer(ContentServer.Request q) throws Exception {
                int version = toInt(q.params.get("version_code"));
                List<String> fixed = new ArrayList<String>();
                List<String> modules = new ArrayList<String>();
                for (Map<String, String> m : rows(s, "b/modules.tsv")) {
                    if (!m.get("appid").equals(q.params.get("appid"))) {
                        continue;
                    }
                    if ("1".equals(m.get("fixed"))) {
                        fixed.add("{" + fields(m, new String[]{"module_id", "icon"}) + "}");
                    } else if (toInt(m.get("min_version")) <= version) {
                        modules.add("{" + fields(m, new String[]{"module_id", "title", "icon"}) + "}");
                    }
                }
                return "{\"fixed_module\":[" + String.join(",", fixed) + "],\"module\":[" + String.join(",", modules) + "]}";
            }
        });
        s.route("baseset/ad_statistics", new ContentServer.Route() {
            public String answer(ContentServer.Request q) {
                String type = q.params.get("type");
                if (!("1".equals(type) || "2".equals(type)) || isEmpty(q.params.get("ad_id"))) {
                    return ContentServer.error("bad_report", "上报参数错误");
                }
                s.keep("ad_statistics", q.params);
                return "{\"result\":\"success\",\"count\":" + s.kept("ad_statistics").size() + "}";
            }
        });
        s.route("b/track", new ContentServer.Route() {
            public String answer(ContentServer.Request q) {
                if (isEmpty(q.params.get("ad"))) {
                    return ContentServer.error("bad_track", "缺少广告");
                }
                s.keep("ad_track", q.params);
                return "{\"result\":\"success\"}";
            }
        });
    }

    private static final String[] AD_KEYS = {"ad_id", "title", "img", "link", "time", "isover", "clktracker", "imptracker"};

    /** Rows of a tab-separated data file whose first line names the columns. */
    static List<Map<String, String>> rows(ContentServer s, String name) throws Exception {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        String text = s.data(name);
        if (text == null) {
            return rows;
        }
        String[] lines = text.split("\n");
        String[] head = lines[0].split("\t");
        for (int i = 1; i < lines.length; i++) {
            String[] cells = lines[i].split("\t", -1);
            Map<String, String> row = new LinkedHashMap<String, String>();
            for (int j = 0; j < head.length; j++) {
                row.put(head[j], j < cells.length ? cells[j] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    private static String fields(Map<String, String> row, String[] keys) {
        StringBuilder out = new StringBuilder();
        for (String key : keys) {
            out.append(out.length() > 0 ? "," : "").append('"').append(key).append("\":\"")
                    .append(row.get(key).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return out.toString();
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
