/*
 * Takes the server's book-state reply for the shopping cart and updates the activity's lists.
 * Books that cannot be bought go to unavailableBooks. The rest replace cartBooks and keep the
 * local ids. The outcome then goes to the activity's handler as message 3, so the screen reacts on
 * that handler's thread.
 */
package com.mivetor.lead21;

import android.os.Message;

import java.util.List;

import twitter4j.Book;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class ShoppingCartTwitterListener extends TwitterAdapter {
  final ShoppingCartActivity activity;

  ShoppingCartTwitterListener(ShoppingCartActivity activity) {
    this.activity = activity;
  }

  @Override
  public void getBookState(List<Book> books) {
    Message msg = activity.handler.obtainMessage(3);
    // RESULT is false by default, and stays false when the reply is null or empty.
    msg.getData().putBoolean("RESULT", false);
    if (null != books && books.size() > 0) {
      activity.unavailableBooks.clear();
      msg.getData().putBoolean("RESULT", true);
      for (int i = 0; i < books.size(); i++) {
        Book book = books.get(i);
        if (!book.canBuy) {
          activity.unavailableBooks.add(book);
          // The book is removed from the caller's list, and i is stepped back so the element that
          // shifts into slot i is still checked. Example: [A, B(no)] leaves [A] and
          // unavailableBooks [B].
          books.remove(i);
          i--;
        }
      }
      if (books.size() > 0) {
        for (Book onlineBook : books) {
          for (int i = 0; i < activity.cartBooks.size(); i++) {
            Book localBook = activity.cartBooks.get(i);
            // A matching local entry passes its local id to the online book and is dropped.
            // Example: local A with id 5 makes the online A carry id 5.
            if (localBook.bookId.equals(onlineBook.bookId)) {
              onlineBook.id = localBook.id;
              activity.cartBooks.remove(i);
              i--;
            }
          }
        }
        // Only runs when at least one buyable book remains, so a reply where every book is
        // unbuyable leaves cartBooks as it was.
        activity.cartBooks.clear();
        activity.cartBooks.addAll(books);
      }
    }
    msg.sendToTarget();
  }

  @Override
  public void onException(TwitterException ex, TwitterMethod method) {
    Message msg = activity.handler.obtainMessage(3);
    msg.getData().putBoolean("RESULT", false);
    // The HTTP status from the exception lets the handler tell failure causes apart.
    msg.getData().putInt("ERROR_CODE", ex.getStatusCode());
    msg.sendToTarget();
  }
}
