/*
 * Stores chat messages in one SQLite table per name, each with ChatMsgEntity's columns. Every
 * public method gets its DAO from getDao, which caches one DAO per table name. On a cache miss it
 * builds a table config from the entity class renamed to that table, creates the table with raw
 * SQL if sqlite_master lacks it, and makes the DAO through UnlimitDaoManager. Public methods catch
 * SQLException and print it, so a failure shows up only as no change or a null list.
 */
package com.bririvan.yalebao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bririvan.yalebao.model.ChatMsgEntity;
import com.bririvan.yalebao.weight.LogUtils;
import com.j256.ormlite.android.DatabaseTableConfigUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMessageUtil {

	private DatabaseHelper mHelper;
	/**
	 * Only DAOs that were created successfully are cached, so a failed table name is tried again
	 * on the next call.
	 */
	private Map<String, Dao<ChatMsgEntity, Integer>> mDaoMap = new HashMap<String, Dao<ChatMsgEntity, Integer>>();

	private String TAG = "ChatMessageUtil";
	/**
	 * The first caller's context is used to get the helper; contexts passed on later calls are
	 * ignored.
	 */
	private static ChatMessageUtil instance;

	public ChatMessageUtil(Context context) {
		mHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
	}

	public static ChatMessageUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ChatMessageUtil(context);
		}
		return instance;
	}

	private Dao<ChatMsgEntity, Integer> getDao(String tablename) throws SQLException {
		Dao<ChatMsgEntity, Integer> dao;
		if (mDaoMap.containsKey(tablename)) {
			dao = mDaoMap.get(tablename);
		} else {
			dao = null;
			try {
				DatabaseTableConfig<ChatMsgEntity> config = DatabaseTableConfigUtil
						.fromClass(mHelper.getConnectionSource(),
								ChatMsgEntity.class);
				// Renaming the config before the DAO is created makes all of that DAO's queries
				// target the per-name table.
				config.setTableName(tablename);
				createTableIfNotExist(tablename);
				dao = UnlimitDaoManager.createDao(mHelper.getConnectionSource(),
						config);
			} catch (SQLException e) {
				e.printStackTrace();
				// Rethrown so the public method's catch handles it; nothing is cached for this
				// name.
				throw e;
			}
			if (dao != null) {
				mDaoMap.put(tablename, dao);
			}
		}
		return dao;
	}

	private void createTableIfNotExist(String userName) {
		if (!isTableExist(userName)) {
			// 表名作为带引号的标识符写入
			String roamer = "CREATE TABLE \""
					+ String.valueOf(userName).replace("\"", "\"\"") + "\""
					+ " ( sendtime VARCHAR ,  nickname VARCHAR , body VARCHAR , picurl VARCHAR , "
					+ " messagetype VARCHAR , user_name VARCHAR , isComMsg INTEGER, isSendMsg INTEGER , "
					+ "memberid INTEGER)";
			SQLiteDatabase db = mHelper.getWritableDatabase();
			db.execSQL(roamer);
			LogUtils.e(TAG + "roamer", "isTableExist(tableName):"
					+ isTableExist(userName));

		}
	}

	private boolean isTableExist(String tableName) {
		boolean result = false;
		if (tableName == null) {
			LogUtils.e(TAG + "isTableExist", "tableName == null");
			return false;
		}
		Cursor cursor = null;
		try {

			// count(*) over sqlite_master; any count above zero means the table exists, and an
			// exception yields false.
			String sql = "select count(*) asc from Sqlite_master  where type ='table' and name = ? ";
			cursor = mHelper.getReadableDatabase().rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	public void deleteMessage(String username, ChatMsgEntity entity) {
		try {
			Dao<ChatMsgEntity, Integer> dao = getDao(username);
			int succeed = dao.delete(entity);
			LogUtils.d(TAG + "addMessage", "succeed:" + succeed);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void updateMessage(String username, ChatMsgEntity entity) {
		try {
			Dao<ChatMsgEntity, Integer> dao = getDao(username);
			int succeed = dao.update(entity);
			LogUtils.d(TAG + "addMessage", "succeed:" + succeed);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addMessage(String username, ChatMsgEntity entity) {
		try {
			Dao<ChatMsgEntity, Integer> dao = getDao(username);
			int succeed = dao.create(entity);
			LogUtils.d(TAG + "addMessage", "succeed:" + succeed);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<ChatMsgEntity> getAllMessage(String tablename) {
		List<ChatMsgEntity> messageList = null;
		try {
			Dao<ChatMsgEntity, Integer> dao = getDao(tablename);
			messageList = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// null when getDao or the query fails; otherwise the list, which can be empty.
		return messageList;
	}
}
