package com.obrenor.raapi.result;

// (S)SQL语句执行结果
public class SqlResult extends OperationResult {
	// 公共信息
	private String sqlRecordsCount;
	/**
	 * All three values stay as the strings given. Callers must parse the count and index
	 * themselves before using them as numbers.
	 */
	private String sqlRecordsIndex;
	private String sqlScriptRuntime;

	/**
	 * @return the sqlRecordsCount
	 */
	public String getSqlRecordsCount() {
		return sqlRecordsCount;
	}

	/**
	 * @param sqlRecordsCount
	 *            the sqlRecordsCount to set
	 */
	public void setSqlRecordsCount(String sqlRecordsCount) {
		this.sqlRecordsCount = sqlRecordsCount;
	}

	/**
	 * @return the sqlRecordsIndex
	 */
	public String getSqlRecordsIndex() {
		return sqlRecordsIndex;
	}

	/**
	 * @param sqlRecordsIndex
	 *            the sqlRecordsIndex to set
	 */
	public void setSqlRecordsIndex(String sqlRecordsIndex) {
		this.sqlRecordsIndex = sqlRecordsIndex;
	}

	/**
	 * @return the sqlScriptRuntime
	 */
	public String getSqlScriptRuntime() {
		return sqlScriptRuntime;
	}

	/**
	 * @param sqlScriptRuntime
	 *            the sqlScriptRuntime to set
	 */
	public void setSqlScriptRuntime(String sqlScriptRuntime) {
		this.sqlScriptRuntime = sqlScriptRuntime;
	}
}
