/*
 * Marks contents as opened by keeping one FinalDb row per content type and id.
 */
package com.zenbefen.android.factory.util;

import net.tsz.afinal.db.FinalDb;

/**
 * Which contents the user has opened, per content type.
 */
public class ReadedUtil {

	/** A row of the read table. */
	public static class ReadedBean {
		private int id;
		private String type;
		private String content_id;
	}

	public static void saveReaded(FinalDb fdb, String type, String contentId) {
		// Checking first keeps duplicates out, so repeated opens add no rows.
		if (isReaded(fdb, type, contentId)) {
			return;
		}
		ReadedBean bean = new ReadedBean();
		bean.type = type;
		bean.content_id = contentId;
		fdb.save(bean);
	}

	public static boolean isReaded(FinalDb fdb, String type, String contentId) {
		// Read means at least one row matches both type and contentId.
		return !fdb.findAllByWhere(ReadedBean.class, "type = ? AND content_id = ?", type, contentId).isEmpty();
	}
}
