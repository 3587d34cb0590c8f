package contentserver;

/** Stand-in urls of the seekhelp module: keeps posted help comments, refuses an empty one. */
class HelpRoutes {

    static void register(final ContentServer s) {
        s.route("seekhelp/comment/create", new ContentServer.Route() {
            @Override
            public String answer(ContentServer.Request q) {
                String content = q.params.get("content");
                if (content == null || content.trim().isEmpty()) {
                    return ContentServer.error("comment_empty", "评论内容不能为空");
                }
                s.keep("help_comment", q.params);
                return "{\"result\":\"success\",\"id\":" + s.kept("help_comment").size() + "}";
            }
        });
    }
}
