package com.ralbetor.taojin.ui.trade.netasset;

import com.app.commonlibrary.views.scrolltablayout.ScrollableHelper;
import com.ralbetor.taojin.views.PagerFragment;

/**
 * 可滚动的Fragment
 */
public abstract class ScrollableFragment extends PagerFragment implements ScrollableHelper.ScrollListener {

}
