package com.huawei.hms.framework.network.grs.manager;

/** What a server query asks for; handed from the query to each request task. */
public class QueryFilter {
}
