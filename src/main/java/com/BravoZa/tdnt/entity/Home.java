/*
 * Bundles the content of a home screen: two HomeIcon lists, a hot-search label with its
 * suggestions, and four separate ThemeScene lists. The class only stores these values and puts no
 * link between the lists.
 */
package com.BravoZa.tdnt.entity;

import com.BravoZa.tdnt.widget.floatingsearchview.suggestions.SearchSuggestion;

import java.util.ArrayList;
import java.util.List;

public class Home extends Entity {

    private List<HomeIcon> roundIcon;

    private List<HomeIcon> bottomIcon;

    public List<HomeIcon> getRoundIcon() {
        return roundIcon;
    }

    public void setRoundIcon(List<HomeIcon> roundIcon) {
        this.roundIcon = roundIcon;
    }

    public List<HomeIcon> getBottomIcon() {
        return bottomIcon;
    }

    public void setBottomIcon(List<HomeIcon> bottomIcon) {
        this.bottomIcon = bottomIcon;
    }

    private String hotName;
    /**
     * Typed as ArrayList rather than List, so setHotSearch accepts only an ArrayList and
     * getHotSearch hands back that concrete type.
     */
    private ArrayList<SearchSuggestion> hotSearch;

    public String getHotName() {
        return hotName;
    }

    public void setHotName(String hotName) {
        this.hotName = hotName;
    }

    public ArrayList<SearchSuggestion> getHotSearch() {
        return hotSearch;
    }

    public void setHotSearch(ArrayList<SearchSuggestion> hotSearch) {
        this.hotSearch = hotSearch;
    }

    /**
     * sceneTop, sceneRecommend, sceneSingle and sceneUser are independent fields; any of them can
     * be null while the others are set.
     */
    private List<ThemeScene> sceneTop;

    public List<ThemeScene> getSceneTop() {
        return sceneTop;
    }

    public void setSceneTop(List<ThemeScene> sceneTop) {
        this.sceneTop = sceneTop;
    }

    private List<ThemeScene> sceneRecommend;

    public List<ThemeScene> getSceneRecommend() {
        return sceneRecommend;
    }

    public void setSceneRecommend(List<ThemeScene> sceneRecommend) {
        this.sceneRecommend = sceneRecommend;
    }

    private List<ThemeScene> sceneSingle;
    private List<ThemeScene> sceneUser;

    public List<ThemeScene> getSceneSingle() {
        return sceneSingle;
    }

    public void setSceneSingle(List<ThemeScene> sceneSingle) {
        this.sceneSingle = sceneSingle;
    }

    public List<ThemeScene> getSceneUser() {
        return sceneUser;
    }

    public void setSceneUser(List<ThemeScene> sceneUser) {
        this.sceneUser = sceneUser;
    }
}
