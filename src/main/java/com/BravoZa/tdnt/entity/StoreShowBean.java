/*
 * Holds a StoreShow list, two lists of strings and one depict string as plain fields with getters
 * and setters and no other logic. Each setter keeps the reference it is given, so the list a
 * getter returns is the caller's own list, not a copy.
 */
package com.BravoZa.tdnt.entity;

import java.util.List;

public class StoreShowBean extends Entity {
    private List<StoreShow> list;
    private List<String> showlist;
    private List<String> depictlist;

    public List<StoreShow> getList() {
        return list;
    }

    public void setList(List<StoreShow> list) {
        this.list = list;
    }

    public List<String> getShowlist() {
        return showlist;
    }

    public void setShowlist(List<String> showlist) {
        this.showlist = showlist;
    }

    public List<String> getDepictlist() {
        return depictlist;
    }

    public void setDepictlist(List<String> depictlist) {
        this.depictlist = depictlist;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    private String depict;

}
