package contentserver;

/** Urls of the app's foundation: crash logs sent at start. */
class AppRoutes {

    static void register(final ContentServer s) {
        s.route("baseset/crash_log", new ContentServer.Route() {
            @Override
            public String answer(ContentServer.Request q) {
                String content = q.params.get("content");
                if (content == null || content.trim().isEmpty()) {
                    return ContentServer.error("empty", "日志为空");
                }
                s.keep("crash_log", q.params);
                return "{\"result\":\"success\",\"count\":" + s.kept("crash_log").size() + "}";
            }
        });
    }
}
