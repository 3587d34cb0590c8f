/*
 * Keeps the user's favourite column ids as one comma-joined preference string, and records comment
 * votes as FinalDb rows. Every add or delete re-reads the whole list, edits it in memory and
 * writes it all back, so the stored order is the order of adding. Votes are keyed by sign, cid and
 * user id together.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.bean.VodDataBean;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's favourite vod columns (kept in preferences) and comment votes (kept in FinalDb).
 */
public class VodUtil {

	private static final String PROGRAMS = "vod_favourite_columns";

	/** The favourite column ids, in the order they were added. */
	public static List<String> getAllPrograms() {
		String ids = SharedPreferenceService.getInstance(MainApplication.getInstance()).get(PROGRAMS, "");
		List<String> list = new ArrayList<String>();
		// "".split(",") yields one empty element, so without this check an empty preference would
		// read as a list holding "".
		if (ids.length() > 0) {
			Collections.addAll(list, ids.split(","));
		}
		return list;
	}

	/** 1 when the column was added, 0 when it was already there. */
	public static int addProgram(String id) {
		List<String> ids = getAllPrograms();
		// The contains check keeps ids unique. The 0 result lets callers tell an existing
		// favourite from a new one.
		if (ids.contains(id)) {
			return 0;
		}
		ids.add(id);
		savePrograms(ids);
		return 1;
	}

	/** 1 when the column was removed, 0 when it was not there. */
	public static int delProgram(String id) {
		List<String> ids = getAllPrograms();
		// remove(Object) drops only the first equal id and returns false when there is none, so
		// nothing is rewritten in that case.
		if (!ids.remove(id)) {
			return 0;
		}
		savePrograms(ids);
		return 1;
	}

	private static void savePrograms(List<String> ids) {
		// For ids ["a","b"] the stored value is "a,b", which getAllPrograms splits back into the
		// same list.
		SharedPreferenceService.getInstance(MainApplication.getInstance()).put(PROGRAMS, TextUtils.join(",", ids));
	}

	/** The user's votes for the comment cid in the module sign (empty when not voted). */
	public static ArrayList<VodDataBean> getSupportDate(FinalDb fdb, String sign, String cid, String userId) {
		// The three placeholders bind in order to sign, cid and userId. The result is copied into
		// a fresh ArrayList.
		return new ArrayList<VodDataBean>(fdb.findAllByWhere(VodDataBean.class, "sign = ? AND cid = ? AND user_id = ?", sign, cid, userId));
	}

	/**
	 * Each call inserts a new row and does not look for an existing vote first.
	 */
	public static void saveSupportDate(FinalDb fdb, String sign, String cid, String userId) {
		VodDataBean bean = new VodDataBean();
		bean.sign = sign;
		bean.cid = cid;
		bean.user_id = userId;
		fdb.save(bean);
	}
}
