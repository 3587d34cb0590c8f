package contentserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Content server (stand-in for the app's backend) urls of the vod detail screen: a column
 * (vod/columns.tsv), its programs and related programs (vod/vods.tsv), and a program's comments
 * (vod/comments.tsv and the posted ones, kept as "vod_comment"): list, count, vote (kept as
 * "vod_vote", one per comment) and create.
 */
final class VodRoutes {

    static void register(final ContentServer s) {
        s.route("vod/column", q -> {
            for (Map<String, String> c : s.rows("vod/columns.tsv")) {
                if (c.get("id").equals(q.params.get("id"))) {
                    return "[" + ContentServer.json(c, "id", "name", "is_audio", "content_update_time", "indexpic") + "]";
                }
            }
            return ContentServer.error("no_column", "栏目不存在");
        });
        s.route("vod/list", q -> vods(s, q, 20, v -> v.get("column_id").equals(q.params.get("column_id"))));
        // Programs of the same column or with a shared keyword, exclude_id left out.
        s.route("vod/related", q -> {
            List<String> words = Arrays.asList(String.valueOf(q.params.get("keywords")).split(","));
            return vods(s, q, 4, v -> !v.get("id").equals(q.params.get("exclude_id"))
                    && (v.get("column_id").equals(q.params.get("column_id"))
                    || !Collections.disjoint(words, Arrays.asList(v.get("keywords").split(",")))));
        });
        // hot_comment: most voted first; a=count answers the total.
        s.route("comment/list", q -> {
            String id = q.params.getOrDefault("content_id", q.params.get("contentid"));
            List<Map<String, String>> all = comments(s), list = new ArrayList<>();
            for (Map<String, String> c : all) {
                if (c.get("content_id").equals(id)) {
                    list.add(c);
                }
            }
            if ("count".equals(q.params.get("a"))) {
                return "{\"total\":\"" + list.size() + "\"}";
            }
            if (q.params.containsKey("hot_comment")) {
                list.sort((a, b) -> ContentServer.number(b.get("useful"), 0) - ContentServer.number(a.get("useful"), 0));
            }
            List<String> out = new ArrayList<>();
            for (Map<String, String> c : list) {
                for (Map<String, String> o : all) {
                    if (o.get("id").equals(c.get("fid"))) {
                        c.put("ori_content", o.get("content"));
                        c.put("ori_useful", o.get("useful"));
                        c.put("ori_username", o.get("username"));
                    }
                }
                out.add(ContentServer.json(c, "id", "content_id", "username", "avatar", "content", "useful", "fid",
                        "ori_content", "ori_useful", "ori_username", "app_uniqueid", "mod_uniqueid"));
            }
            return page(out, q, 20);
        });
        s.route("comment/vote", q -> {
            String id = q.params.get("id");
            if (!comments(s).stream().anyMatch(c -> c.get("id").equals(id))) {
                return ContentServer.error("no_comment", "评论不存在");
            }
            for (Map<String, String> v : s.kept("vod_vote")) {
                if (v.get("id").equals(id)) {
                    return "[{\"status\":\"-2\",\"text\":\"您已经赞过了\"}]";
                }
            }
            s.keep("vod_vote", Collections.singletonMap("id", id));
            return "[{\"status\":\"1\",\"text\":\"赞成功\"}]";
        });
        s.route("comment/create", q -> {
            String content = q.params.getOrDefault("content", "").trim(), id = q.params.getOrDefault("content_id", "");
            if (q.params.getOrDefault("access_token", "").isEmpty()) {
                return ContentServer.error("no_login", "请先登录");
            }
            if (content.isEmpty() || id.isEmpty()) {
                return ContentServer.error("comment_empty", "评论内容不能为空");
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("id", "n" + (s.kept("vod_comment").size() + 1));
            row.put("content_id", id);
            row.put("username", "网友");
            row.put("content", content);
            row.put("useful", "0");
            row.put("fid", q.params.getOrDefault("fid", ""));
            s.keep("vod_comment", row);
            return "[" + ContentServer.json(row, "id", "content_id", "content") + "]";
        });
    }

    private static String vods(ContentServer s, ContentServer.Request q, int count, Predicate<Map<String, String>> p) throws Exception {
        List<String> out = new ArrayList<>();
        for (Map<String, String> v : s.rows("vod/vods.tsv")) {
            if (p.test(v)) {
                String id = v.get("id"), url = v.get("url");
                v.put("content_id", id);
                v.put("content_fromid", id);
                v.put("module_id", "vod");
                v.put("bundle_id", "livmedia");
                v.put("content_url", url.substring(0, url.lastIndexOf('/') + 1) + "p" + id + ".html");
                out.add(ContentServer.json(v, "id", "column_id", "title", "brief", "keywords", "publish_time", "is_audio", "url",
                        "content_id", "content_fromid", "module_id", "bundle_id", "content_url", "indexpic"));
            }
        }
        return page(out, q, count);
    }

    /** The shipped and the posted comments, their votes counted in "useful". */
    private static List<Map<String, String>> comments(ContentServer s) throws Exception {
        List<Map<String, String>> list = s.rows("vod/comments.tsv");
        for (Map<String, String> c : s.kept("vod_comment")) {
            list.add(new LinkedHashMap<>(c));
        }
        for (Map<String, String> c : list) {
            int useful = ContentServer.number(c.get("useful"), 0);
            for (Map<String, String> v : s.kept("vod_vote")) {
                useful += v.get("id").equals(c.get("id")) ? 1 : 0;
            }
            c.put("useful", "" + useful);
            c.put("app_uniqueid", "livmedia");
            c.put("mod_uniqueid", "vod");
        }
        return list;
    }

    /** The request's offset/count of the list (count defaults to def). */
    private static String page(List<String> list, ContentServer.Request q, int def) {
        int from = Math.min(Math.max(0, ContentServer.number(q.params.get("offset"), 0)), list.size());
        int to = Math.min(from + Math.max(0, ContentServer.number(q.params.get("count"), def)), list.size());
        return "[" + String.join(",", list.subList(from, to)) + "]";
    }
}
