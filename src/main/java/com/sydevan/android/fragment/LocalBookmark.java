/*
 * Callback for components that can jump to a saved bookmark.
 */
package com.sydevan.android.fragment;

import com.sydevan.android.domain.BookMarkDTO;

public interface LocalBookmark {
    void gotoBookmark(BookMarkDTO bookmark);
}
