/*
 * Supplies the user's channel list: rows of ChannelItem stored through FinalDb, or, when none are
 * stored, items built from each module's title, module_id and icon in Variable.mCusAppList.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.ChannelItem;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

import net.tsz.afinal.db.FinalDb;

/**
 * 用户的模块（栏目）：用户保存的选择，没有时取欢迎页获取的模块 Variable.mCusAppList
 */
public class ChannelManage {
	private FinalDb fdb;

	private ChannelManage(FinalDb fdb) {
		this.fdb = fdb;
	}

	public static ChannelManage getManage(FinalDb fdb) {
		return new ChannelManage(fdb);
	}

	/**
	 * Stored rows win outright; the fallback list is built in memory only and is not saved back to
	 * the database.
	 */
	public List<ChannelItem> getUserChannel() {
		List<ChannelItem> list = fdb.findAll(ChannelItem.class);
		if (list.isEmpty()) {
			for (ModuleBean m : Variable.mCusAppList) {
				list.add(new ChannelItem(m.getTitle(), m.getModule_id(), m.getIcon()));
			}
		}
		return list;
	}
}
