/*
 * Implementations must supply all three callbacks; a release and a selection each carry the page
 * position and one boolean flag.
 */
package com.solraren.imagetool.picker;

/** What a paging list reports: its first layout, a page released, a page selected. */
public interface OnViewPagerListener {
    void onInitComplete();

    void onPageReleased(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);
}
