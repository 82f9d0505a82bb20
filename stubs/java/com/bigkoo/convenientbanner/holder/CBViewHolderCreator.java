// Stand-in for ConvenientBanner 2.0.x (com.bigkoo.convenientbanner; no registry serves it).
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator {
    /** A new Holder for one page. */
    Object createHolder();
}
