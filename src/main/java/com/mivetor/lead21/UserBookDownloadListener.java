/*
 * Routes cart and download callbacks to the book grid of UserBookBrowseActivity. Each token's
 * position picks the item views, through adapter.viewsByPosition, that show that book. Some
 * callbacks call activity methods directly. Others post runnables to uiHandler, which change the
 * views or reload the list.
 */
package com.mivetor.lead21;

import android.util.Log;

import java.util.HashSet;

class UserBookDownloadListener implements BookBrowseActivity.CartListener {
  final UserBookBrowseActivity activity;

  UserBookDownloadListener(UserBookBrowseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCartCleared() {
    Log.d("Download", "onDownloadReported");
    // The data-change notice is posted to uiHandler instead of called here.
    activity.uiHandler.post(new NotifyDataChangedRunnable(this));
  }

  @Override
  public void onBookAdded(LeadApplication.DownloadToken token) {
    Log.d("Download", UserBookBrowseActivity.class.getSimpleName() + ": onProgress");
    // A null token or a negative position only logs. Otherwise every view at that position gets
    // the progress, through a direct call.
    if (null != token && token.position >= 0) {
      HashSet<BookBrowseItemView> views = activity.adapter.viewsByPosition.get(token.position);
      Log.d("Download", "onProgress: count of views = " + (views == null ? "null" : views.size()));
      if (views != null) {
        for (BookBrowseItemView view : views) {
          activity.onDownloadProgress(token.bookId, token.progress, view);
        }
      }
    } else {
      Log.d("Download", "onProgress: token - " + (null == token ? "token is null" : token.position));
    }
  }

  @Override
  public void onBookRemoved(LeadApplication.DownloadToken token) {
    Log.d("Download", UserBookBrowseActivity.class.getSimpleName() + ": onDownloadFinished");
    if (null != token) {
      // A null token skips the per-view finish, but the bought-books reload below is posted in
      // every case.
      HashSet<BookBrowseItemView> views = activity.adapter.viewsByPosition.get(token.position);
      if (views != null) {
        for (BookBrowseItemView view : views) {
          activity.onDownloadFinish(token.bookId, view);
        }
      }
    }
    activity.uiHandler.post(new RefreshBookListRunnable(this));
  }

  @Override
  public void onDownloadStarted(LeadApplication.DownloadToken token) {
    Log.d("Download", "onDownloadFailed");
    if (null != token) {
      // The start is reported straight to each view registered at the token's position.
      HashSet<BookBrowseItemView> views = activity.adapter.viewsByPosition.get(token.position);
      if (views != null) {
        for (BookBrowseItemView view : views) {
          activity.onDownloadStart(token.bookId, view);
        }
      }
    }
  }

  @Override
  public void onDownloadProgress(LeadApplication.DownloadToken token) {
    if (null != token && token.position >= 0) {
      HashSet<BookBrowseItemView> views = activity.adapter.viewsByPosition.get(token.position);
      if (views != null) {
        for (BookBrowseItemView view : views) {
          // Pause is posted for views showing the token's book, and views that show another
          // book are skipped.
          if (view.getBookId() == token.bookId) {
            activity.uiHandler.post(new PauseDownloadRunnable(this, view));
          }
        }
      }
    }
  }

  @Override
  public void onDownloadFinished(LeadApplication.DownloadToken token) {
    if (null != token && token.position >= 0) {
      HashSet<BookBrowseItemView> views = activity.adapter.viewsByPosition.get(token.position);
      if (views != null) {
        for (BookBrowseItemView view : views) {
          if (view.getBookId() == token.bookId) {
            // Same matching as the pause path, but it posts the resume runnable instead.
            activity.uiHandler.post(new ResumeDownloadRunnable(this, view));
          }
        }
      }
    }
  }
}
