/*
 * A LitePal row holding one searched keyword; LitePal builds rows through the no-argument
 * constructor when it reads them.
 */
package com.alvenix.rainbow.bean;

import org.litepal.crud.DataSupport;

/**
 * 搜索关键字的本地历史，列名为 keyWord。
 */
public class RBHistoryData extends DataSupport {

    private String keyWord;

    public RBHistoryData() {
    }

    public RBHistoryData(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
