/*
 * Relays download-cart events to the book grid. Each token carries a grid position and a book id.
 * The callback looks up every item view registered for that position in the adapter's
 * viewsByPosition map. It then asks the activity to show, reset or refresh progress on those
 * views, or posts pause and resume runnables to the main handler.
 */
package com.mivetor.lead21;

import java.util.HashSet;

class BookDownloadCallback implements BookBrowseActivity.CartListener{
    final BookBrowseActivity activity;

    BookDownloadCallback(BookBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCartCleared() {
        // Clearing the cart redraws the whole grid rather than single items.
        activity.mMainHandler.post(new NotifyDataChangedRunnable2(this));
    }

    @Override
    public void onBookAdded(final LeadApplication.DownloadToken token) {

        // Tokens with a negative position are ignored here. onBookRemoved and onDownloadStarted
        // skip this check and only reject a null token.
        if(token != null && token.position >= 0) {
            HashSet<BookBrowseItemView> viewset = activity.mBookGridAdapter.viewsByPosition.get(token.position);
            if(viewset != null) {
                for(BookBrowseItemView view : viewset) {
                    activity.showItemProgress(token.bookId, token.progress, view);
                }
            }
        }
    }

    @Override
    public void onBookRemoved(LeadApplication.DownloadToken token) {
        if (token == null) {
            return;
        }
        HashSet<BookBrowseItemView> viewset = activity.mBookGridAdapter.viewsByPosition.get(token.position);
        if(viewset != null) {
            for (BookBrowseItemView view : viewset) {
                activity.refreshItemView(token.bookId, view);
            }
        }
    }

    @Override
    public void onDownloadStarted(LeadApplication.DownloadToken token) {
        if (token == null) {
            return;
        }

        HashSet<BookBrowseItemView> viewset = activity.mBookGridAdapter.viewsByPosition.get(token.position);
        if (viewset != null) {
            for (BookBrowseItemView view : viewset) {
                activity.resetItemProgress(token.bookId, view);
            }
        }
    }

    @Override
    public void onDownloadProgress(LeadApplication.DownloadToken token) {
        if (token != null && token.position >= 0) {
            HashSet<BookBrowseItemView> viewset = activity.mBookGridAdapter.viewsByPosition.get(token.position);
            if (viewset != null) {
                for (BookBrowseItemView view : viewset) {
                    // Views are visited in the HashSet's iteration order, which is not fixed. Views
                    // showing a different book are skipped, and the loop goes on to the rest.
                    if (view.getBookId() == token.bookId) {
                        activity.mMainHandler.post(new PauseDownloadRunnable2(this, view));
                    }
                }
            }
        }
    }

    @Override
    public void onDownloadFinished(LeadApplication.DownloadToken token) {
        if(token != null && token.position >= 0) {
            HashSet<BookBrowseItemView> viewset = activity.mBookGridAdapter.viewsByPosition.get(token.position);
            if (viewset != null) {
                for (BookBrowseItemView view : viewset) {
                    if (view.getBookId() == token.bookId) {
                        // Uses the same matching loop as onDownloadProgress, but clears the paused
                        // state instead of setting it.
                        activity.mMainHandler.post(new ResumeDownloadRunnable2(this, view));
                    }
                }
            }
        }
    }
}
