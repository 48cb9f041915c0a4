/* Stand-in for jwenfeng pulltorefresh's BaseRefreshListener (not served): what a pull down / pull up asks for. */
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {
    void refresh();

    void loadMore();
}
