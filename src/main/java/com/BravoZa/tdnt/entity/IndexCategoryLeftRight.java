/*
 * Holds a hot-search label, a top-level IndexCategory list and a list of IndexCategory lists;
 * nothing here checks that sub has as many entries as list.
 */
package com.BravoZa.tdnt.entity;

import java.util.List;

public class IndexCategoryLeftRight extends Entity{

    private String hotName;

    private List<IndexCategory> list;

    private List<List<IndexCategory>> sub;

    public List<IndexCategory> getList() {
        return list;
    }

    public void setList(List<IndexCategory> list) {
        this.list = list;
    }

    public List<List<IndexCategory>> getSub() {
        return sub;
    }

    public void setSub(List<List<IndexCategory>> sub) {
        this.sub = sub;
    }

    public String getHotName() {
        return hotName;
    }

    public void setHotName(String hotName) {
        this.hotName = hotName;
    }
}
