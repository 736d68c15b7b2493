/*
 * Holds the three option lists of a filter view (left, center, right) plus the picks made for each
 * filter position, kept in a map keyed by position. setSelected adds to the list already stored
 * for that position instead of replacing it, so earlier picks stay in it behind the new ones.
 */
package com.BravoZa.tdnt.widget.filterView.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterData implements Serializable {

    private List<FilterEntity> left;

    private List<FilterEntity> center;

    private List<FilterEntity> right;

    /**
     * Picks per filter position: the left pick goes in at index 0 and the right pick at index 1,
     * or at 0 when nothing else is stored.
     */
    private Map<Integer, List<FilterEntity>> selected = new HashMap<>();

    public List<FilterEntity> getLeft() {
        return left;
    }

    public void setLeft(List<FilterEntity> left) {
        this.left = left;
    }

    public List<FilterEntity> getCenter() {
        return center;
    }

    public void setCenter(List<FilterEntity> center) {
        this.center = center;
    }

    public List<FilterEntity> getRight() {
        return right;
    }

    public void setRight(List<FilterEntity> right) {
        this.right = right;
    }

    /**
     * Fetches or creates the list for position, inserts the picks, then stores the list again; a
     * null position is a valid HashMap key, and getSelected returns null for a position never set.
     */
    public void setSelected(Integer position, FilterEntity left, FilterEntity right) {
        List<FilterEntity> data = selected.get(position);
        if (data == null) {
            data = new ArrayList<>();
        }
        if (left != null) {
            data.add(0, left);
        }
        if (right != null) {
            // Index 1 when something is already stored, else 0; example: calls with (L1,R1) then
            // (L2,R2) give [L1,R1] and then [L2,R2,L1,R1].
            data.add(Math.min(1, data.size()), right);
        }
        selected.put(position, data);
    }

    public List<FilterEntity> getSelected(Integer position){
        return selected.get(position);
    }


}
