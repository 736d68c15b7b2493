// Stand-in for SmartRefreshLayout 1.0.x RefreshHeader: the header view shown above the content while pulling.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
