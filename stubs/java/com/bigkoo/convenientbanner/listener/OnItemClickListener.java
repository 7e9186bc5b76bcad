// Stand-in for ConvenientBanner's OnItemClickListener (not served by any registry): a tap on a banner page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
