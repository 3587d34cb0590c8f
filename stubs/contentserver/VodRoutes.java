package contentserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Routes of the vod detail screen (issue E): columns, a column's programs, related programs, and
 * the comments of a program (list, count, vote, create). Data: e/columns.tsv, e/vods.tsv and
 * e/comments.tsv (tab-separated, first line names the columns). Posted comments are kept as
 * "vod_comment" and votes as "vod_vote"; this server has one client, so a second vote for a
 * comment is refused with status -2.
 */
final class VodRoutes {
    private VodRoutes() {
    }

    static void register(final ContentServer s) {
        s.route("vod/column", new ContentServer.Route() {
            public String answer(ContentServer.Request q) throws Exception {
                for (Map<String, String> c : rows(s, "e/columns.tsv")) {
                    if (c.get("id").equals(q.params.get("id"))) {
                        return "[{\"id\":\"" + c.get("id") + "\",\"name\":\"" + esc(c.get("name")) + "\",\"is_audio\":\""
                                + c.get("is_audio") + "\",\"content_update_time\":\"" + c.get("content_update_time")
                                + "\",\"indexpic\":" + pic(c.get("logo")) + "}]";
                    }
                }
                return ContentServer.error("no_column", "栏目不存在");
            }
        });
        s.route("vod/list", new ContentServer.Route() {
            public String answer(ContentServer.Request q) throws Exception {
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                for (Map<String, String> v : rows(s, "e/vods.tsv")) {
                    if (v.get("column_id").equals(q.params.get("column_id"))) {
                        list.add(v);
                    }
                }
                return vods(page(list, q, 20));
            }
        });
        // Programs related to exclude_id: same column or a shared keyword, itself left out.
        s.route("vod/related", new ContentServer.Route() {
            public String answer(ContentServer.Request q) throws Exception {
                Set<String> words = new HashSet<String>(Arrays.asList(String.valueOf(q.params.get("keywords")).split(",")));
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                for (Map<String, String> v : rows(s, "e/vods.tsv")) {
                    boolean shared = !Collections.disjoint(words, Arrays.asList(v.get("keywords").split(",")));
                    if (!v.get("id").equals(q.params.get("exclude_id"))
                            && (v.get("column_id").equals(q.params.get("column_id")) || shared)) {
                        list.add(v);
                    }
                }
                return vods(page(list, q, 4));
            }
        });
        // Comments of content_id (hot_comment: most voted first); a=count answers the total.
        s.route("comment/list", new ContentServer.Route() {
            public String answer(ContentServer.Request q) throws Exception {
                List<Map<String, String>> all = comments(s);
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                String content = q.params.containsKey("content_id") ? q.params.get("content_id") : q.params.get("contentid");
                for (Map<String, String> c : all) {
                    if (c.get("content_id").equals(content)) {
                        list.add(c);
                    }
                }
                if ("count".equals(q.params.get("a"))) {
                    return "{\"total\":\"" + list.size() + "\"}";
                }
                if (q.params.containsKey("hot_comment")) {
                    Collections.sort(list, new Comparator<Map<String, String>>() {
                        public int compare(Map<String, String> a, Map<String, String> b) {
                            return Integer.parseInt(b.get("useful")) - Integer.parseInt(a.get("useful"));
                        }
                    });
                }
                StringBuilder out = new StringBuilder("[");
                for (Map<String, String> c : page(list, q, 20)) {
                    out.append(out.length() > 1 ? "," : "").append("{");
                    for (String key : new String[]{"id", "content_id", "username", "avatar", "content", "useful", "fid"}) {
                        out.append("\"").append(key).append("\":\"").append(esc(c.get(key))).append("\",");
                    }
                    for (Map<String, String> o : all) {
                        if (o.get("id").equals(c.get("fid"))) {
                            out.append("\"ori_content\":\"").append(esc(o.get("content"))).append("\",\"ori_useful\":\"")
                                    .append(o.get("useful")).append("\",\"ori_username\":\"").append(esc(o.get("username"))).append("\",");
                        }
                    }
                    out.append("\"app_uniqueid\":\"livmedia\",\"mod_uniqueid\":\"vod\"}");
                }
                return out.append("]").toString();
            }
        });
        s.route("comment/vote", new ContentServer.Route() {
            public synchronized String answer(ContentServer.Request q) throws Exception {
                String id = q.params.get("id");
                Map<String, String> comment = null;
                for (Map<String, String> c : comments(s)) {
                    comment = c.get("id").equals(id) ? c : comment;
                }
                if (comment == null) {
                    return ContentServer.error("no_comment", "评论不存在");
                }
                for (Map<String, String> v : s.kept("vod_vote")) {
                    if (v.get("id").equals(id)) {
                        return "[{\"status\":\"-2\",\"text\":\"您已经赞过了\"}]";
                    }
                }
                Map<String, String> vote = new LinkedHashMap<String, String>();
                vote.put("id", id);
                s.keep("vod_vote", vote);
                return "[{\"status\":\"1\",\"text\":\"赞成功\",\"useful\":\"" + (Integer.parseInt(comment.get("useful")) + 1) + "\"}]";
            }
        });
        s.route("comment/create", new ContentServer.Route() {
            public synchronized String answer(ContentServer.Request q) throws Exception {
                String content = q.params.get("content");
                String contentId = q.params.get("content_id");
                if (q.params.get("access_token") == null || q.params.get("access_token").isEmpty()) {
                    return ContentServer.error("no_login", "请先登录");
                }
                if (content == null || content.trim().isEmpty() || contentId == null || contentId.isEmpty()) {
                    return ContentServer.error("comment_empty", "评论内容不能为空");
                }
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("id", "n" + (s.kept("vod_comment").size() + 1));
                row.put("content_id", contentId);
                row.put("username", "网友");
                row.put("avatar", "");
                row.put("content", content.trim());
                row.put("useful", "0");
                row.put("fid", q.params.containsKey("fid") ? q.params.get("fid") : "");
                s.keep("vod_comment", row);
                return "[{\"id\":\"" + row.get("id") + "\",\"content_id\":\"" + esc(contentId) + "\",\"content\":\"" + esc(row.get("content")) + "\"}]";
            }
        });
    }

    /** The shipped comments then the posted ones, each with its votes counted in "useful". */
    private static List<Map<String, String>> comments(ContentServer s) throws Exception {
        List<Map<String, String>> list = rows(s, "e/comments.tsv");
        list.addAll(s.kept("vod_comment"));
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> c : list) {
            Map<String, String> copy = new LinkedHashMap<String, String>(c);
            int useful = Integer.parseInt(c.get("useful"));
            for (Map<String, String> v : s.kept("vod_vote")) {
                useful += v.get("id").equals(c.get("id")) ? 1 : 0;
            }
            copy.put("useful", String.valueOf(useful));
            out.add(copy);
        }
        return out;
    }

    private static String vods(List<Map<String, String>> list) {
        StringBuilder out = new StringBuilder("[");
        for (Map<String, String> v : list) {
            String url = v.get("url");
            out.append(out.length() > 1 ? "," : "").append("{");
            for (String key : new String[]{"id", "column_id", "title", "brief", "keywords", "publish_time", "is_audio", "url", "duration"}) {
                out.append("\"").append(key).append("\":\"").append(esc(v.get(key))).append("\",");
            }
            out.append("\"content_id\":\"").append(v.get("id")).append("\",\"content_fromid\":\"").append(v.get("id"))
                    .append("\",\"module_id\":\"vod\",\"bundle_id\":\"livmedia\",\"content_url\":\"")
                    .append(esc(url.substring(0, url.lastIndexOf('/') + 1) + "p" + v.get("id") + ".html"))
                    .append("\",\"indexpic\":").append(pic(v.get("pic"))).append("}");
        }
        return out.append("]").toString();
    }

    /** offset/count of the request (count defaults to def). */
    private static List<Map<String, String>> page(List<Map<String, String>> list, ContentServer.Request q, int def) {
        int offset = num(q.params.get("offset"), 0);
        int count = num(q.params.get("count"), def);
        return list.subList(Math.min(offset, list.size()), Math.min(offset + count, list.size()));
    }

    private static int num(String v, int def) {
        try {
            return Integer.parseInt(v);
        } catch (Exception e) {
            return def;
        }
    }

    /** A picture url as the server's picture object (host, dir, filepath, filename). */
    private static String pic(String url) {
        if (url == null || url.isEmpty()) {
            return "{}";
        }
        int host = url.indexOf('/', url.indexOf("//") + 2) + 1;
        int name = url.lastIndexOf('/') + 1;
        return "{\"host\":\"" + esc(url.substring(0, host)) + "\",\"dir\":\"" + esc(url.substring(host, name))
                + "\",\"filepath\":\"\",\"filename\":\"" + esc(url.substring(name)) + "\"}";
    }

    private static List<Map<String, String>> rows(ContentServer s, String file) throws Exception {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        String[] lines = s.data(file).split("\n");
        String[] head = lines[0].split("\t");
        for (int i = 1; i < lines.length; i++) {
            if (lines[i].trim().isEmpty()) {
                continue;
            }
            String[] cells = lines[i].split("\t", -1);
            Map<String, String> row = new LinkedHashMap<String, String>();
            for (int k = 0; k < head.length; k++) {
                row.put(head[k], k < cells.length ? cells[k] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    private static String esc(String v) {
        StringBuilder b = new StringBuilder();
        for (char c : String.valueOf(v == null ? "" : v).toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }
}
