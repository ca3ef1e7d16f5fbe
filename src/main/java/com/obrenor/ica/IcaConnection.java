package com.obrenor.ica;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each implementation holds one socket; call close() when done with it.
 */
public interface IcaConnection {
    public void close();

    /**
     * Binary variant: map values are byte arrays, and insertion order is the send order.
     */
    public long request(LinkedHashMap in, LinkedHashMap out) throws IOException;

    public long request(Map in, Map out) throws IOException;

    /**
     * 发送请求，并按NEXT_RESULT_TAG和TOTAL_TAG将返回结果拆分为多条记录
     * 
     * @param in 入参
     * @param out 存放拆分后的结果记录
     * @param total 表示查询结果的总个数
     * @param outSQLParams 存放SQL语句相关（SQL_SCRIPT_RUNTIME、SQL_RECORDS_INDEX、SQL_RECORDS_COUNT）的出参
     * @return 状态码
     * @throws IOException
     */
    public long request(Map in, Collection out, PipeInteger total,
            Map outSQLParams) throws IOException;
}
