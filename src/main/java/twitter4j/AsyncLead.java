/*
 * Runs account, order, reading and exam requests in the background for a caller, using a
 * synchronous Twitter client built from the same configuration and authorization. Each public
 * request method packs its arguments into a Runnable and hands it to one QueuedThreadPool shared
 * by the whole process; getThreadPool creates that pool on first use. On a worker thread the task
 * calls the matching method on the wrapped client and passes its result to the listener given for
 * that call. A TwitterException goes first to the account listener set by attachAccountListener,
 * then to the call's own listener together with the method tag. The OAuth methods skip the pool
 * and delegate directly on the caller's thread.
 */
package twitter4j;

import android.util.Log;

import com.mivetor.lead21.callbacks.TwitterEventRegistry;

import java.io.File;
import java.lang.ref.WeakReference;

import twitter4j.conf.Configuration;
import twitter4j.http.AccessToken;
import twitter4j.http.Authorization;
import twitter4j.http.RequestToken;
import org.mortbay.thread.QueuedThreadPool;

public class AsyncLead
  extends TwitterOAuthSupportBase
{
  static final String TAG = AsyncLead.class.getSimpleName();
  /**
   * Thread count for the shared pool; it is set to 10 in the static block and passed to the
   * QueuedThreadPool constructor when the pool is first created.
   */
  static final int ImagePoolSize;
  private static final long serialVersionUID = 5385459489508468900L;
  /**
   * Static, so every instance shares one pool; it stays null until the first getThreadPool call,
   * and the shutdown hook reads it again when the VM exits.
   */
  static QueuedThreadPool threadpool = null;
  /**
   * Synchronous client that does the real work; worker tasks and the OAuth delegates both use this
   * one instance, so credentials set on it apply to every later request.
   */
  Twitter twitter;
  /**
   * Held weakly so this object does not keep the registry listener alive; it is null until
   * attachAccountListener runs, and get() returns null once the listener has been collected.
   */
  WeakReference<TwitterEventRegistry.TwitterListener> alistener;
  
  static
  {
    ImagePoolSize = 10;
  }
  
  /**
   * Builds the wrapped client from the same configuration and authorization given to the
   * superclass. The listener argument is not stored; each request method takes its own listener
   * instead.
   */
  public AsyncLead(Configuration configuration, Authorization authorization, TwitterListener listener)
  {
    super(configuration, authorization);
    Log.d(TAG, TAG);
    this.twitter = new TwitterFactory(configuration).getInstance(authorization);
  }
  
  /**
   * Replaces any listener attached before. Only a weak reference is kept, so the caller must hold
   * its own strong reference for error reports to keep arriving.
   */
  public void attachAccountListener(TwitterEventRegistry.TwitterListener listener)
  {
    this.alistener = new WeakReference<TwitterEventRegistry.TwitterListener>(listener);
  }
  
  /**
   * Every request method calls this before dispatching, so the first request creates, names and
   * starts the pool and registers the shutdown hook; later calls only return the cached pool.
   */
  public static QueuedThreadPool getThreadPool()
  {
    // The lock is the class object, which is shared by all instances, so two threads making their
    // first call at the same time still create one pool and register one hook.
    synchronized (QueuedThreadPool.class)
    {
      if (threadpool == null)
      {
        threadpool = new QueuedThreadPool(ImagePoolSize);
        threadpool.setName("AyncLead--Thread--Pool");
        try
        {
          threadpool.start();
        }
        catch (Exception ignored) {}
        // Stops the shared pool when the VM shuts down
        Runtime.getRuntime().addShutdownHook(new Thread(TAG)
        {
          @Override
          public void run()
          {
            // Reads the static field at exit time. Exceptions from stop are ignored because the VM
            // is already shutting down.
            if (AsyncLead.threadpool != null) {
              try
              {
                AsyncLead.threadpool.stop();
                return;
              }
              catch (Exception ignored) {}
            }
          }
        });
      }
    }
    // Reads the field after the synchronized block; by then the pool has been assigned at least
    // once, so the value is never null.
    QueuedThreadPool pool = threadpool;
    return pool;
  }
  
  /**
   * This and the other OAuth overloads run synchronously on the caller's thread and throw
   * TwitterException straight to the caller, unlike the request methods, which report errors
   * through listeners.
   */
  @Override
  public AccessToken getOAuthAccessToken()
    throws TwitterException
  {
    return this.twitter.getOAuthAccessToken();
  }
  
  @Override
  public AccessToken getOAuthAccessToken(String oauthVerifier)
    throws TwitterException
  {
    return this.twitter.getOAuthAccessToken(oauthVerifier);
  }
  
  @Override
  public AccessToken getOAuthAccessToken(RequestToken requestToken)
    throws TwitterException
  {
    return this.twitter.getOAuthAccessToken(requestToken);
  }
  
  @Override
  public AccessToken getOAuthAccessToken(RequestToken requestToken, String oauthVerifier)
    throws TwitterException
  {
    return this.twitter.getOAuthAccessToken(requestToken, oauthVerifier);
  }
  
  @Override
  public AccessToken getOAuthAccessToken(String token, String tokenSecret)
    throws TwitterException
  {
    return this.twitter.getOAuthAccessToken(token, tokenSecret);
  }
  
  @Override
  public AccessToken getOAuthAccessToken(String token, String tokenSecret, String oauthVerifier)
    throws TwitterException
  {
    return this.twitter.getOAuthAccessToken(token, tokenSecret, oauthVerifier);
  }
  
  @Override
  public RequestToken getOAuthRequestToken()
    throws TwitterException
  {
    return this.twitter.getOAuthRequestToken();
  }
  
  @Override
  public RequestToken getOAuthRequestToken(String callbackUrl)
    throws TwitterException
  {
    return this.twitter.getOAuthRequestToken(callbackUrl);
  }
  
  /**
   * Changes the shared client's state, so any worker task that runs afterwards sends the new
   * token; set credentials before dispatching requests that depend on them.
   */
  @Override
  public void setOAuthAccessToken(AccessToken accessToken)
  {
    this.twitter.setOAuthAccessToken(accessToken);
  }
  
  @Override
  public void setOAuthAccessToken(String token, String tokenSecret)
  {
    this.twitter.setOAuthAccessToken(token, tokenSecret);
  }
  
  @Override
  public void setOAuthConsumer(String consumerKey, String consumerSecret)
  {
    this.twitter.setOAuthConsumer(consumerKey, consumerSecret);
  }
  
  /**
   * The anonymous AsyncTask captures the final parameters. On a worker thread it calls register on
   * the client and hands the result to listener.registerAccount; a TwitterException thrown on that
   * path is handled by AsyncTask.run.
   */
  public void registerAccount(final String userName, final String displayName, final boolean userSex, final String userBorn, final String pwd, final String userImgUrl, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncTask(TwitterMethod.REGISTER_ACCOUNT, listener)
    {
      @Override
      void dispatch(TwitterListener listener)
        throws TwitterException
      {
        // "twitter" here is the enclosing instance's field, reached through the inner class's
        // implicit outer reference.
        listener.registerAccount(twitter.register(userName, displayName, userSex, userBorn, pwd, userImgUrl));
      }
    });
  }
  
  public void login(final long userId, final String account, final String password, final String deviceId, final String appVersion, final String channel, final TwitterListener listener)
  {
    // Unlike the anonymous tasks, this request uses a separate closure class, so the enclosing
    // instance is passed explicitly as the first argument, followed by the tag, the listener and
    // the call's arguments in order.
    getThreadPool().dispatch(new AsyncLeadClosure3(this, TwitterMethod.LOGIN, listener, userId, account, password, deviceId, appVersion, channel));
  }
  
  public void forgetPassword(final String userName, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure4(this, TwitterMethod.FORGET_PASSWORD, listener, userName));
  }
  
  public void updatePassword(final String ticket, final String oldPassword, final String newPassword, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure5(this, TwitterMethod.UPDATE_PASSWORD, listener, ticket, oldPassword, newPassword));
  }
  
  public void logout(final String ticket, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure6(this, TwitterMethod.LOGOUT, listener, ticket));
  }
  
  public void feedback(final String ticket, final String content, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure7(this, TwitterMethod.FEEDBACK, listener, ticket, content));
  }
  
  public void upgrade(final String ticket, final int versionCode, final int platform, final String channel, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure8(this, TwitterMethod.UPGRADE, listener, ticket, versionCode, platform, channel));
  }
  
  public void editProfile(final String ticket, final String displayName, final String signature, final long userId, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure9(this, TwitterMethod.EDIT_PROFILE, listener, ticket, displayName, signature, userId));
  }
  
  /**
   * Same pattern as registerAccount: the client call and the listener callback have the same name,
   * and the client's return value is passed straight through.
   */
  public void getSingleBase(final String ticket, final String uid, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncTask(TwitterMethod.GET_SINGLE_BASE, listener)
    {
      @Override
      void dispatch(TwitterListener listener)
        throws TwitterException
      {
        listener.getSingleBase(twitter.getSingleBase(ticket, uid));
      }
    });
  }
  
  /**
   * The File is captured by reference and read only when the worker runs, so the file must still
   * exist when the task runs, not just when this method returns.
   */
  public void updatePhoto(final String ticket, final File file, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncTask(TwitterMethod.UPDATE_PHOTO, listener)
    {
      @Override
      void dispatch(TwitterListener listener)
        throws TwitterException
      {
        listener.updatePhoto(twitter.updatePhoto(ticket, file));
      }
    });
  }
  
  /**
   * The page number is a long and the count is a String, and both are passed to the client
   * unchanged; the list methods that follow use the same argument shapes.
   */
  public void getBuyBookList(final String ticket, final long page, final String count, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncTask(TwitterMethod.GET_BUY_BOOK_HISTORY, listener)
    {
      @Override
      void dispatch(TwitterListener listener)
        throws TwitterException
      {
        listener.getBuyBookList(twitter.getBuyBookList(ticket, page, count));
      }
    });
  }
  
  public void getGrowUpList(final String ticket, final long page, final String count, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncTask(TwitterMethod.GET_EXPERIENCE_LIST, listener)
    {
      @Override
      void dispatch(TwitterListener listener)
        throws TwitterException
      {
        listener.getGrowUpList(twitter.getGrowUpList(ticket, page, count));
      }
    });
  }
  
  /**
   * readState comes before the paging arguments and is forwarded as is; getWealthList below does
   * the same with wealthType.
   */
  public void getReadList(final String ticket, final long readState, final long page, final String count, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncTask(TwitterMethod.GET_GET_READ_LIST, listener)
    {
      @Override
      void dispatch(TwitterListener listener)
        throws TwitterException
      {
        listener.getReadList(twitter.getReadList(ticket, readState, page, count));
      }
    });
  }
  
  /**
   * The tag GOLDEN_FILL is what the listener receives in onException if this request fails.
   */
  public void rechargeGolden(final String ticket, final long goldenCount, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncTask(TwitterMethod.GOLDEN_FILL, listener)
    {
      @Override
      void dispatch(TwitterListener listener)
        throws TwitterException
      {
        listener.rechargeGolden(twitter.rechargeGolden(ticket, goldenCount));
      }
    });
  }
  
  public void getCouponList(final String ticket, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncTask(TwitterMethod.GET_COUPON, listener)
    {
      @Override
      void dispatch(TwitterListener listener)
        throws TwitterException
      {
        listener.getCouponList(twitter.getCouponList(ticket));
      }
    });
  }
  
  public void getRechareHistoryList(final String ticket, final long page, final String count, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncTask(TwitterMethod.GET_GOLDEN_FILL_PAGE_LIST, listener)
    {
      @Override
      void dispatch(TwitterListener listener)
        throws TwitterException
      {
        listener.getRechareHistoryList(twitter.getRechareHistoryList(ticket, page, count));
      }
    });
  }
  
  public void getWealthList(final String ticket, final long wealthType, final long page, final String count, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncTask(TwitterMethod.GET_WEALTH_LIST, listener)
    {
      @Override
      void dispatch(TwitterListener listener)
        throws TwitterException
      {
        listener.getWealthList(twitter.getWealthList(ticket, wealthType, page, count));
      }
    });
  }
  
  public void orderCreate(final String ticket, final String bookIds, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncTask(TwitterMethod.ORDER_CREATE, listener)
    {
      @Override
      void dispatch(TwitterListener listener)
        throws TwitterException
      {
        listener.orderCreate(twitter.orderCreate(ticket, bookIds));
      }
    });
  }
  
  /**
   * realMoney travels as a String and payType as a long, both unchanged from the caller to the
   * client.
   */
  public void orderPay(final String ticket, final String orderId, final String realMoney, final long payType, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncTask(TwitterMethod.ORDER_PAY, listener)
    {
      @Override
      void dispatch(TwitterListener listener)
        throws TwitterException
      {
        listener.orderPay(twitter.orderPay(ticket, orderId, realMoney, payType));
      }
    });
  }
  
  public void orderGoldenPay(final String ticket, final long goldenCount, final long payType, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncTask(TwitterMethod.ORDER_GOLDEN_PAY, listener)
    {
      @Override
      void dispatch(TwitterListener listener)
        throws TwitterException
      {
        listener.orderGoldenPay(twitter.orderGoldenPay(ticket, goldenCount, payType));
      }
    });
  }
  
  public void orderUpdate(final String ticket, final String orderId, final String bookIds, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncTask(TwitterMethod.ORDER_UPDATE, listener)
    {
      @Override
      void dispatch(TwitterListener listener)
        throws TwitterException
      {
        listener.orderUpdate(twitter.orderUpdate(ticket, orderId, bookIds));
      }
    });
  }
  
  public void orderDelete(final String ticket, final String orderId, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncTask(TwitterMethod.ORDER_DELETE, listener)
    {
      @Override
      void dispatch(TwitterListener listener)
        throws TwitterException
      {
        listener.orderDelete(twitter.orderDelete(ticket, orderId));
      }
    });
  }
  
  /**
   * pageCount is a boxed Long, so a caller can pass null. It is forwarded unchanged, and how null
   * is treated depends on the client's orderGetMineList.
   */
  public void orderGetMineList(final String ticket, final long orderState, final long page, final Long pageCount, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncTask(TwitterMethod.ORDER_GET_MINE_LIST, listener)
    {
      @Override
      void dispatch(TwitterListener listener)
        throws TwitterException
      {
        listener.orderGetMineList(twitter.orderGetMineList(ticket, orderState, page, pageCount));
      }
    });
  }
  
  public void orderFinish(final String ticket, final String orderId, final String transactionId, final long payType, final String remark, final TwitterListener listener)
  {
    // From here on, each request is wrapped in a numbered closure class that takes this instance,
    // a method tag, the listener and the call's arguments in order.
    getThreadPool().dispatch(new AsyncLeadClosure25(this, TwitterMethod.ORDER_FINISH, listener, ticket, orderId, transactionId, payType, remark));
  }
  
  public void updatePayType(final String ticket, final String orderId, final long payType, final String payAccount, final String payExtra, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure26(this, TwitterMethod.ORDER_UPDATE_PAY_TYPE, listener, ticket, orderId, payType, payAccount, payExtra));
  }
  
  public void orderGetState(final String ticket, final String orderId, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure27(this, TwitterMethod.ORDER_GET_STATE, listener, ticket, orderId));
  }
  
  public void reportYLResult(final String ticket, final String bookId, final boolean success, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure28(this, TwitterMethod.REPORT_YL_RESULT, listener, ticket, bookId, success));
  }
  
  /**
   * As in orderGetMineList, the page size is a boxed Long while the page number is a primitive
   * long.
   */
  public void activityGetPageList(final String ticket, final String activityId, final long page, final Long pageCount, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure29(this, TwitterMethod.ACTIVITY_GET_PAGE_LIST, listener, ticket, activityId, page, pageCount));
  }
  
  public void activityGetTicket(final String ticket, final long activityId, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure30(this, TwitterMethod.ACTIVITY_GET_TICKET, listener, ticket, activityId));
  }
  
  public void getBookState(final String ticket, final String bookId, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure31(this, TwitterMethod.BOOK_GET_STATE, listener, ticket, bookId));
  }
  
  public void getPageList(final int page, final int pageCount, final String ticket, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure32(this, TwitterMethod.GET_PAGE_LIST, listener, page, pageCount, ticket));
  }
  
  public void getExamList(final String ticket, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure33(this, TwitterMethod.GET_EXAM_LIST, listener, ticket));
  }
  
  public void getExamination(final long examId, final long paperId, final String ticket, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure34(this, TwitterMethod.GET_EXAMINATION, listener, examId, paperId, ticket));
  }
  
  /**
   * Uses the same GET_EXAMINATION tag as getExamination, so a shared listener cannot tell the two
   * apart from the tag passed to onException.
   */
  public void getExaminationById(final int examId, final String ticket, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure35(this, TwitterMethod.GET_EXAMINATION, listener, examId, ticket));
  }
  
  /**
   * Argument order is examId, score, ticket, duration, answers; the closure gets them in exactly
   * this order, so keep the two in step when changing either one.
   */
  public void uploadExamResult(final int examId, final int score, final String ticket, final int duration, final String answers, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure36(this, TwitterMethod.UPLOAD_EXAM, listener, examId, score, ticket, duration, answers));
  }
  
  public void updateUseDays(final int useDays, final boolean flag, final String ticket, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure37(this, TwitterMethod.UPDATE_USE_DAYS, listener, useDays, flag, ticket));
  }
  
  public void updateReadProgress(final String ticket, final int progress, final String bookId, final String chapterId, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure38(this, TwitterMethod.UPLOAD_PROGRESS, listener, ticket, progress, bookId, chapterId));
  }
  
  public void getReadHistory(final String ticket, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure39(this, TwitterMethod.GET_READ_HISTORY, listener, ticket));
  }
  
  public void reportDownloaded(final String ticket, final String bookId, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure40(this, TwitterMethod.REPORT_DOWNLOADED, listener, ticket, bookId));
  }
  
  public void getExperience(final String ticket, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure41(this, TwitterMethod.GET_EXPERIENCE, listener, ticket));
  }
  
  public void getExamResults(final String ticket, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure42(this, TwitterMethod.GET_EXAM_RESULT, listener, ticket));
  }
  
  public void reportDownloadBegin(final String ticket, final String bookId, final TwitterListener listener)
  {
    getThreadPool().dispatch(new AsyncLeadClosure43(this, TwitterMethod.REPORT_DOWNLOAD_BEGIN, listener, ticket, bookId));
  }
  
  /**
   * Non-static inner class, so run can read the enclosing instance's alistener. Subclasses supply
   * only dispatch, which does the client call and the success callback.
   */
  abstract class AsyncTask
    implements Runnable
  {
    /**
     * The listener for this one call; dispatch receives it as its argument, and the catch block
     * uses it to report a failure.
     */
    TwitterListener listener;
    /**
     * Tag passed back in onException so one listener shared across several requests can tell which
     * call failed.
     */
    TwitterMethod method;
    
    AsyncTask(TwitterMethod method, TwitterListener listener)
    {
      this.method = method;
      this.listener = listener;
    }
    
    abstract void dispatch(TwitterListener listener)
      throws TwitterException;
    
    /**
     * Runs on a pool thread. Only TwitterException is caught; any other exception thrown by
     * dispatch leaves run and goes to the pool's thread.
     */
    @Override
    public void run()
    {
      try
      {
        dispatch(this.listener);
        return;
      }
      catch (TwitterException e)
      {
        // If the call was made with a null listener, neither the call's listener nor the account
        // listener is told about the failure.
        if (this.listener != null)
        {
          if (AsyncLead.this.alistener != null)
          {
            // Returns null once the weakly held listener has been collected; in that case the
            // account-level notification is skipped, but the call's listener is still told.
            TwitterEventRegistry.TwitterListener errorListener = AsyncLead.this.alistener.get();
            if (errorListener != null) {
              errorListener.onError(e);
            }
          }
          // Runs after the account listener, so account-wide error handling has already run when
          // the call's own listener gets the exception and tag.
          this.listener.onException(e, this.method);
        }
      }
    }
  }
}
