package com.obrenor.raapi.result;

import java.util.Collection;

// (S)查询证书信息结果
public class QueryResult extends SqlResult {
	// 查询信息
	private int total;
	private Collection results;
	private int resultsCount;
	private Object result;
	private int pageSize;

	/**
	 * @return the page count
	 */
	public int getPageCount() {
		// Rounds total up to whole pages, so total 25 with pageSize 10 gives 3 and total 20 gives
		// 2. A pageSize of 0 or less gives 0. A total at or below pageSize, including 0, gives 1.
		int intPageCount = 0;
		if (pageSize <= 0) {
			intPageCount = 0;
		} else {
			if (total <= pageSize) {
				intPageCount = 1;
			} else {
				double dblPageCount = (double) total / (double) pageSize;
				intPageCount = total / pageSize;
				if (dblPageCount > intPageCount)
					intPageCount = intPageCount + 1;
			}
		}
		return intPageCount;
	}

	/**
	 * @return the resultsCount
	 */
	public int getResultsCount() {
		// A set collection's size takes precedence. resultsCount has no setter here, so without a
		// collection this returns 0.
		return (results == null) ? resultsCount : results.size();
	}

	/**
	 * @return the results
	 */
	public Collection getResults() {
		return results;
	}

	/**
	 * @param results
	 *            the results to set
	 */
	public void setResults(Collection results) {
		this.results = results;
	}

	/**
	 * @return the total
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * @param total
	 *            the total to set
	 */
	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * @return the result
	 */
	public Object getResult() {
		return result;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(Object result) {
		this.result = result;
	}

	/**
	 * @param pageSize
	 *            the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
