/*
 * Maps history rows through FinalDb with BrowseHistoryBean; save deletes and then inserts, keeping
 * one row per content and module.
 */
package com.zenbefen.android.factory.util;

import net.tsz.afinal.db.FinalDb;

/**
 * The user's browse history: one row per content, the latest visit last.
 */
public class BrowseHistoryDBUtil {

	/** A row of the history table. */
	public static class BrowseHistoryBean {
		private int id;
		private String content_id;
		private String brief;
		private String indexpic;
		private String outlink;
		private String module_id;
		private String title;
		private long browse_time;
	}

	/** Stores a visit of the content; an earlier row of the same content is replaced. */
	public static void save(FinalDb fdb, String contentId, String brief, String indexpic, String outlink,
			String moduleId, String title) {
		// Rows match on both content_id and module_id, so the same content under two modules keeps
		// two rows.
		fdb.deleteByWhere(BrowseHistoryBean.class, "content_id = ? AND module_id = ?", contentId, String.valueOf(moduleId));
		BrowseHistoryBean bean = new BrowseHistoryBean();
		bean.content_id = contentId;
		bean.brief = brief;
		bean.indexpic = indexpic;
		bean.outlink = outlink;
		bean.module_id = String.valueOf(moduleId);
		bean.title = title;
		// Visit time in milliseconds since the epoch, taken at save.
		bean.browse_time = System.currentTimeMillis();
		fdb.save(bean);
	}
}
