package contentserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Content-server stand-in for the app's start: the merchant config (welcome/config_&lt;appid&gt;.json), the
 * start ad (welcome/ads.tsv: the app's ads whose start..end holds today; the "start" ad's fields at the
 * top level and the "middle" ad under "middle"), the customisable modules (welcome/modules.tsv: fixed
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
                String config = appid.matches("[a-z0-9_]+") ? s.data("welcome/config_" + appid + ".json") : null;
                return config != null ? config : ContentServer.error("no_app", "应用不存在");
            }
        });
        s.route("baseset/advertisement", new ContentServer.Route() {
            public String answer(ContentServer.Request q) throws Exception {
                String today = LocalDate.now().toString();
                Map<String, String> start = null;
                Map<String, String> middle = null;
                for (Map<String, String> ad : s.rows("welcome/ads.tsv")) {
                    if (ad.get("appid").equals(q.params.get("appid")) && ad.get("start").compareTo(today) <= 0
                            && ad.get("end").compareTo(today) >= 0) {
                        if ("start".equals(ad.get("position")) && start == null) {
                            start = ad;
                        } else if ("middle".equals(ad.get("position")) && middle == null) {
                            middle = ad;
                        }
                    }
                }
                String out = start != null ? ContentServer.json(start, AD_KEYS) : "{}";
                return middle == null ? out : out.substring(0, out.length() - 1) + (start != null ? "," : "")
                        + "\"middle\":" + ContentServer.json(middle, AD_KEYS) + "}";
            }
        });
        s.route("baseset/app_module_customization", new ContentServer.Route() {
            public String answer(ContentServer.Request q) throws Exception {
                int version = ContentServer.number(q.params.get("version_code"), 0);
                List<String> fixed = new ArrayList<String>();
                List<String> modules = new ArrayList<String>();
                for (Map<String, String> m : s.rows("welcome/modules.tsv")) {
                    if (!m.get("appid").equals(q.params.get("appid"))) {
                        continue;
                    }
                    if ("1".equals(m.get("fixed"))) {
                        fixed.add(ContentServer.json(m, "module_id", "icon"));
                    } else if (ContentServer.number(m.get("min_version"), 0) <= version) {
                        modules.add(ContentServer.json(m, "module_id", "title", "icon"));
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
        s.route("ad/track", new ContentServer.Route() {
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

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
