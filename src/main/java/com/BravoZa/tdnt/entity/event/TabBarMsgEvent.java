/*
 * Describes one tab bar position in one of two forms: a count form that works out visibility and
 * margin, or an icon form that sets only the URL and title.
 */
package com.BravoZa.tdnt.entity.event;

public class TabBarMsgEvent {

    public int position;

    public String iconUrl;
    public String title;

    public int num = 0;
    public boolean isHide;
    public int leftMargin = 0;

    public TabBarMsgEvent(int position, int num) {
        this.position = position;
        this.num = num;
        // A count of zero or less hides the badge, so num 0 gives isHide true.
        this.isHide = num <= 0;
        // Position 2 is the only one shifted left, to -10.
        if (position == 2) {
            this.leftMargin = -10;
        } else {
            this.leftMargin = 0;
        }
    }

    /**
     * Here num, isHide and leftMargin keep their defaults of 0, false and 0.
     */
    public TabBarMsgEvent(int position, String iconUrl, String title) {
        this.position = position;
        this.iconUrl = iconUrl;
        this.title = title;
    }
}
