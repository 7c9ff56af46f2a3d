/*
 * One page of results: getList returns the stored T, and the paging counts have no getters.
 */
package com.torsarex.base.bean;

public class BaseResultType<T> {

    int count_per_page;

    public T getList() {
        return list;
    }
    int current_page;
    int page_count;
    T list;
}
