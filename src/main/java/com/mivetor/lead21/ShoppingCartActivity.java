package com.mivetor.lead21;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivetor.lead21.callbacks.ListCallbackRegistry;
import com.mivetor.lead21.utils.ToastUtils;
import com.mivetor.lead21.view.CouponItemView;
import com.mivetor.lead21.view.CustomDialog;
import com.mivetor.lead21.view.ShoppingCardItemView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import twitter4j.Book;
import twitter4j.Coupon;
import twitter4j.UserSession;

/**
 * 购物车：检查书籍能否购买，选择优惠券，计算价格，然后去支付。
 */
public class ShoppingCartActivity extends BaseActivity implements ShoppingCardItemView.RemoveCallback,
        CouponItemView.CouponCheckListener, ListCallbackRegistry.ListCallback {

    static final String TAG = ShoppingCartActivity.class.getSimpleName();

    /** 购物车中的书籍；服务器答复后只剩可以购买的 */
    List<Book> cartBooks = new ArrayList<Book>();
    /** 不能购买、要从购物车移除的书籍 */
    List<Book> selectedBooks = new ArrayList<Book>();
    List<Book> unavailableBooks = new ArrayList<Book>();
    /** 可用的优惠券 */
    List<Coupon> coupons = new ArrayList<Coupon>();
    Dialog checkoutDialog;
    Dialog dismissDialog;
    Handler handler;
    View bottomBar;
    View footer;
    private CartAdapter adapter;
    private UserSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        setActionBarTitle(R.string.shopping_cart_title);
        handler = new CartHandler();
        session = LeadApplication.getInstance().getSession();

        List<Book> books = (List<Book>) getIntent().getSerializableExtra("RESULT");
        if (books != null) {
            cartBooks.addAll(books);
        }

        ListView listView = (ListView) findViewById(R.id.cart_list_view);
        footer = LayoutInflater.from(this).inflate(R.layout.shopping_cart_footer, null);
        listView.addFooterView(footer, null, false);
        adapter = new CartAdapter();
        listView.setAdapter(adapter);
        bottomBar = findViewById(R.id.bottom_bar);
        listView.setOnScrollListener(new ShoppingCartScrollListener(this));
        bottomBar.findViewById(R.id.checkout).setOnClickListener(this);
        footer.findViewById(R.id.checkout).setOnClickListener(this);
        ListCallbackRegistry.register(toString(), this);

        refreshCartView();
        if (session != null && !TextUtils.isEmpty(session.sessionId)) {
            if (!cartBooks.isEmpty()) {
                asyncLead.getBookState(session.sessionId, joinBookIds(cartBooks), new ShoppingCartTwitterListener(this));
            }
            asyncLead.getCouponList(session.sessionId, new ShoppingCartCouponCallback(this));
        }
    }

    @Override
    protected void onDestroy() {
        ListCallbackRegistry.unregister(toString());
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.checkout) {
            checkout();
        }
        super.onClick(v);
    }

    private void checkout() {
        if (session == null || TextUtils.isEmpty(session.sessionId)) {
            goToLogin();
            return;
        }
        if (cartBooks.isEmpty()) {
            ToastUtils.show(R.string.no_book_to_buy);
            return;
        }
        ArrayList<Coupon> chosen = new ArrayList<Coupon>();
        StringBuilder ids = new StringBuilder();
        for (Coupon coupon : coupons) {
            if (coupon.isChecked) {
                chosen.add(coupon);
                ids.append(ids.length() > 0 ? "," : "").append(coupon.id);
            }
        }
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_IS_BUY_BOOK, true);
        intent.putExtra("RESULT", new ArrayList<Book>(cartBooks));
        intent.putExtra(PaymentActivity.EXTRA_COUPON, chosen);
        intent.putExtra(PaymentActivity.EXTRA_COUPON_ID, ids.toString());
        intent.putExtra(PaymentActivity.EXTRA_REAL_MONEY, computePrice());
        startActivity(intent);
    }

    /** Called off the main thread by ShoppingCartCouponCallback: discount cards first, then cash and book cards. */
    void updateCoupons(List<Coupon> list) {
        List<Coupon> discount = new ArrayList<Coupon>();
        List<Coupon> cash = new ArrayList<Coupon>();
        List<Coupon> books = new ArrayList<Coupon>();
        for (Coupon coupon : list) {
            (coupon.cardType == 3100 ? discount : coupon.cardType == 3200 ? cash : books).add(coupon);
        }
        Collections.sort(discount, new CouponPreferentialComparator(this));
        Collections.sort(cash, new CouponMoneyComparator(this));
        coupons.addAll(discount);
        coupons.addAll(cash);
        coupons.addAll(books);
    }

    @Override
    public void onCouponChecked(Coupon coupon, boolean isChecked) {
        if (coupon.cardType == 3100) { // 打折卡只能使用1张
            for (Coupon c : coupons) {
                c.isChecked = c.cardType == 3100 ? c == coupon : c.isChecked;
            }
            refreshCoupons();
        }
        coupon.isChecked = isChecked;
        // 读书券使它的书免费
        for (Book book : cartBooks) {
            book.isChecked = false;
            for (Coupon c : coupons) {
                if (c.isChecked && c.cardType == 3300 && c.bookIds != null
                        && Arrays.asList(c.bookIds.split(",")).contains(book.bookId)) {
                    book.isChecked = true;
                }
            }
        }
        updatePrice();
    }

    @Override
    public void onRemove(long id) {
        for (Book book : cartBooks) {
            if (book.id == id) {
                ListCallbackRegistry.dispatchList(Collections.singletonList(book.bookId));
                break;
            }
        }
    }

    /** The payment finished: the cart is done. */
    @Override
    public void onEvent() {
        finish();
    }

    /** Books taken out of the cart, here or on the payment screen. */
    @Override
    public void onList(List<String> ids) {
        for (int i = 0; i < cartBooks.size(); i++) {
            if (ids.contains(cartBooks.get(i).bookId)) {
                accountDatabase.removeShoppingCartItem(cartBooks.remove(i--).bookId);
            }
        }
        refreshCartView();
    }

    void refreshCartView() {
        adapter.setBooks(cartBooks);
        updatePrice();
    }

    void setBottomBarVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void refreshCoupons() {
        LinearLayout container = (LinearLayout) footer.findViewById(R.id.coupon_container);
        container.removeAllViews();
        for (Coupon coupon : coupons) {
            CouponItemView view = new CouponItemView(this, coupon, false);
            view.setCallback(this);
            container.addView(view);
        }
    }

    private float computePrice() {
        float discount = 0;
        float cash = 0;
        float total = 0;
        for (Coupon coupon : coupons) {
            if (coupon.isChecked && coupon.cardType == 3100) {
                discount = Math.round(coupon.preferential) / 100f;
            } else if (coupon.isChecked && coupon.cardType == 3200) {
                cash += coupon.money;
            }
        }
        for (Book book : cartBooks) {
            total += book.isChecked ? 0 : book.priceF;
        }
        total = (discount > 0 ? total * discount : total) - cash;
        return total < 0 ? 0 : total;
    }

    private void updatePrice() {
        String price = String.format(getString(R.string.pay_money_title), new DecimalFormat("0.00").format(computePrice()));
        ((TextView) bottomBar.findViewById(R.id.money_title_view)).setText(price);
        ((TextView) footer.findViewById(R.id.money_title_view)).setText(price);
    }

    private static String joinBookIds(List<Book> books) {
        StringBuilder ids = new StringBuilder();
        for (Book book : books) {
            ids.append(ids.length() > 0 ? "," : "").append(book.bookId);
        }
        return ids.toString();
    }

    private void showUnavailableBooks() {
        StringBuilder names = new StringBuilder();
        for (Book book : selectedBooks) {
            names.append(names.length() > 0 ? ", " : "").append("《").append(book.name).append("》");
        }
        checkoutDialog = new CustomDialog(this, false, "", "", getString(R.string.dialog_confirm_title),
                String.format(getString(R.string.cart_unavailable_msg), names), null,
                new ShoppingCartCheckoutClickListener(this), false);
        checkoutDialog.show();
    }

    class CartHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: // 优惠券
                if (msg.getData().getBoolean("COUPON_RESULT")) {
                    refreshCoupons();
                    updatePrice();
                }
                break;
            case 3: // 书籍状态
                if (msg.getData().getBoolean("RESULT")) {
                    selectedBooks.clear();
                    selectedBooks.addAll(unavailableBooks);
                    // a reply where no book can be bought leaves cartBooks as it was
                    for (Book book : selectedBooks) {
                        for (int i = 0; i < cartBooks.size(); i++) {
                            if (cartBooks.get(i).bookId.equals(book.bookId)) {
                                cartBooks.remove(i--);
                            }
                        }
                    }
                    refreshCartView();
                    if (!selectedBooks.isEmpty()) {
                        showUnavailableBooks();
                    }
                } else if (msg.getData().getInt("ERROR_CODE") != 20119) {
                    dismissDialog = new CustomDialog(ShoppingCartActivity.this, true, 0, 0, R.string.exception_title,
                            R.string.network_error_msg, null, new ShoppingCartDismissClickListener(ShoppingCartActivity.this), true);
                    dismissDialog.show();
                }
                break;
            default:
                break;
            }
        }
    }

    /** 清空本地购物车 */
    class ClearCartTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            accountDatabase.clearShoppingCart();
            return null;
        }
    }

    private class CartAdapter extends BaseAdapter {
        private final List<Book> books = new ArrayList<Book>();

        void setBooks(List<Book> list) {
            books.clear();
            books.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return books.size();
        }

        @Override
        public Object getItem(int position) {
            return books.get(position);
        }

        @Override
        public long getItemId(int position) {
            return books.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShoppingCardItemView view;
            if (convertView instanceof ShoppingCardItemView) {
                view = (ShoppingCardItemView) convertView;
                view.setBook(books.get(position));
            } else {
                view = new ShoppingCardItemView(ShoppingCartActivity.this, books.get(position));
            }
            view.setCallback(ShoppingCartActivity.this);
            return view;
        }
    }
}
