/*
 * Receives a query's object keys; null means rejected input or failed query.
 */
package com.brilator.ft_common.data.clean_records_db;

import java.util.List;

public interface QueryCallback {
    void queryRecordsResult(List<String> objectKeys);
}
