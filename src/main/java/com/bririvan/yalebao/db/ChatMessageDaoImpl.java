/*
 * ORMLite DAO for ChatMsgEntity rows keyed by Integer. Both constructors only pass through to
 * BaseDaoImpl; the table-config form lets the same entity map onto a table other than its default
 * one.
 */
package com.bririvan.yalebao.db;

import com.bririvan.yalebao.model.ChatMsgEntity;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class ChatMessageDaoImpl extends BaseDaoImpl<ChatMsgEntity, Integer> {

	public ChatMessageDaoImpl(ConnectionSource connectionSource,
			Class<ChatMsgEntity> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public ChatMessageDaoImpl(ConnectionSource connectionSource,
			DatabaseTableConfig<ChatMsgEntity> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

}
