package twitter4j;

import java.util.ArrayList;
import java.util.List;

/** A TwitterListener that ignores every result and failure. */
public class TwitterAdapter implements TwitterListener {
	@Override
	public void registerAccount(UserSession session) {
	}

	@Override
	public void login(UserSession session) {
	}

	@Override
	public void forgetPassword(boolean result) {
	}

	@Override
	public void updatePassword(boolean result) {
	}

	@Override
	public void logout(boolean result) {
	}

	@Override
	public void feedback(boolean result) {
	}

	@Override
	public void upgrade(ApkInfo apkInfo) {
	}

	@Override
	public void editProfile(UserSession session) {
	}

	@Override
	public void getSingleBase(UserSession session) {
	}

	@Override
	public void updatePhoto(UserSession session) {
	}

	@Override
	public void getBuyBookList(List<Book> books) {
	}

	@Override
	public void getGrowUpList(List<GrowUp> growUps) {
	}

	@Override
	public void getReadList(List<ReadBook> readBooks) {
	}

	@Override
	public void rechargeGolden(boolean result) {
	}

	@Override
	public void getCouponList(List<Coupon> coupons) {
	}

	@Override
	public void getRechareHistoryList(List<RechargeRecord> records) {
	}

	@Override
	public void getWealthList(List<Wealth> wealths) {
	}

	@Override
	public void orderCreate(Order order) {
	}

	@Override
	public void orderPay(String pay) {
	}

	@Override
	public void orderGoldenPay(String pay) {
	}

	@Override
	public void orderUpdate(Order order) {
	}

	@Override
	public void orderDelete(boolean result) {
	}

	@Override
	public void orderGetMineList(List<Order> orders) {
	}

	@Override
	public void orderFinish(boolean result) {
	}

	@Override
	public void updatePayType(Order order) {
	}

	@Override
	public void orderGetState(OrderState state) {
	}

	@Override
	public void reportYLResult(boolean result) {
	}

	@Override
	public void activityGetPageList(List<ActivityInfo> activities) {
	}

	@Override
	public void activityGetTicket(boolean result) {
	}

	@Override
	public void getBookState(List<Book> books) {
	}

	@Override
	public void getPageList(List<Book> books) {
	}

	@Override
	public void getExamList(ArrayList<Exam> exams) {
	}

	@Override
	public void getExamination(Exam exam) {
	}

	@Override
	public void getExaminationById(Exam exam) {
	}

	@Override
	public void examUploaded(boolean result) {
	}

	@Override
	public void useDaysUpdated(boolean result) {
	}

	@Override
	public void progressUploaded(boolean result) {
	}

	@Override
	public void getReadHistory(ReadHistory history) {
	}

	@Override
	public void reportDownloaded(boolean result) {
	}

	@Override
	public void getExperience(Experience experience) {
	}

	@Override
	public void getExamResults(List<ExamResult> results) {
	}

	@Override
	public void reportDownloadBegin(boolean result) {
	}

	@Override
	public void onException(TwitterException te, TwitterMethod method) {
	}
}
