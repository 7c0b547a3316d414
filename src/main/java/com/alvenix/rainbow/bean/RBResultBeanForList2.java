package com.alvenix.rainbow.bean;

import java.util.List;

/**
 * The paging payload inside RBResultBean.result: one page of rows and the totals.
 */
public class RBResultBeanForList2<T> {

    private List<T> rows;
    private int total;
    private int page;
    private int total_page;

    public List<T> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public int getPage() {
        return page;
    }

    public int getTotal_page() {
        return total_page;
    }
}
