// Stands in for the maker's common library (com.app.commonlibrary, not served anywhere):
// the helper of its scrollable tab layout; the app only implements its ScrollListener type.
package com.app.commonlibrary.views.scrolltablayout;

public class ScrollableHelper {

    public interface ScrollListener {
    }
}
