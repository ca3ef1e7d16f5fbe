package com.bririvan.yalebao.db;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

/**
 * Makes a new DAO for each table config. ORMLite's DaoManager keeps one DAO per data class, so it
 * would hand every table of ChatMsgEntity the first table's DAO.
 */
public class UnlimitDaoManager {
	@SuppressWarnings("unchecked")
	public static <D extends Dao<T, ?>, T> D createDao(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig)
			throws SQLException {
		DatabaseTable table = tableConfig.getDataClass().getAnnotation(DatabaseTable.class);
		if (table == null || table.daoClass() == Void.class || table.daoClass() == BaseDaoImpl.class) {
			return (D) new BaseDaoImpl<T, Object>(connectionSource, tableConfig) {
			};
		}
		try {
			return (D) table.daoClass().getConstructor(ConnectionSource.class, DatabaseTableConfig.class)
					.newInstance(connectionSource, tableConfig);
		} catch (ReflectiveOperationException e) {
			throw new SQLException("Could not create " + table.daoClass().getName() + " for " + tableConfig.getTableName(), e);
		}
	}
}
