package twitter4j;

import java.util.ArrayList;
import java.util.List;

/** Results of AsyncLead's operations; each is called on a pool thread, not the UI thread. */
public interface TwitterListener {
	void registerAccount(UserSession session);
	void login(UserSession session);
	void forgetPassword(boolean result);
	void updatePassword(boolean result);
	void logout(boolean result);
	void feedback(boolean result);
	void upgrade(ApkInfo apkInfo);
	void editProfile(UserSession session);
	void getSingleBase(UserSession session);
	void updatePhoto(UserSession session);
	void getBuyBookList(List<Book> books);
	void getGrowUpList(List<GrowUp> growUps);
	void getReadList(List<ReadBook> readBooks);
	void rechargeGolden(boolean result);
	void getCouponList(List<Coupon> coupons);
	void getRechareHistoryList(List<RechargeRecord> records);
	void getWealthList(List<Wealth> wealths);
	void orderCreate(Order order);
	void orderPay(String pay);
	void orderGoldenPay(String pay);
	void orderUpdate(Order order);
	void orderDelete(boolean result);
	void orderGetMineList(List<Order> orders);
	void orderFinish(boolean result);
	void updatePayType(Order order);
	void orderGetState(OrderState state);
	void reportYLResult(boolean result);
	void activityGetPageList(List<ActivityInfo> activities);
	void activityGetTicket(boolean result);
	void getBookState(List<Book> books);
	void getPageList(List<Book> books);
	void getExamList(ArrayList<Exam> exams);
	void getExamination(Exam exam);
	void getExaminationById(Exam exam);
	void examUploaded(boolean result);
	void useDaysUpdated(boolean result);
	void progressUploaded(boolean result);
	void getReadHistory(ReadHistory history);
	void reportDownloaded(boolean result);
	void getExperience(Experience experience);
	void getExamResults(List<ExamResult> results);
	void reportDownloadBegin(boolean result);

	void onException(TwitterException te, TwitterMethod method);
}
