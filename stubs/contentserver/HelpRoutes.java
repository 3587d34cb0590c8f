package contentserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of the seekhelp module (issue F): help comments posted by HelpCommentCreateActivity.
 * A posted comment is kept in memory under "help_comment"; an empty (or blank) one is refused.
 */
final class HelpRoutes {
    private HelpRoutes() {
    }

    static void register(final ContentServer s) {
        s.route("seekhelp/comment/create", new ContentServer.Route() {
            @Override
            public String answer(ContentServer.Request q) throws Exception {
                String content = q.params.get("content");
                String cid = q.params.get("cid");
                if (content == null || content.trim().isEmpty()) {
                    return ContentServer.error("comment_empty", "评论内容不能为空");
                }
                Map<String, String> row = new LinkedHashMap<String, String>();
                List<Map<String, String>> kept = s.kept("help_comment");
                row.put("id", String.valueOf(kept.size() + 1));
                row.put("cid", cid == null ? "" : cid);
                row.put("content", content);
                String token = q.params.get("access_token");
                row.put("access_token", token == null ? "" : token);
                row.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
                s.keep("help_comment", row);
                return "{\"id\":\"" + row.get("id") + "\",\"cid\":\"" + esc(row.get("cid"))
                        + "\",\"content\":\"" + esc(content) + "\",\"create_time\":\""
                        + row.get("create_time") + "\"}";
            }
        });
    }

    /** Escapes a value for a JSON string. */
    private static String esc(String v) {
        StringBuilder b = new StringBuilder();
        for (char c : v.toCharArray()) {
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
