/*
 * Runs the checkout screen for either buying a list of books or recharging gold, chosen by an
 * intent flag read in onCreate. A book purchase goes createOrder, then updatePayType, then either
 * finishOrder for gold or payOrder for an external channel; a recharge goes straight to goldenPay.
 * The shown server callbacks write RESULT and error details into a Message for the shared
 * PayHandler, whose what code picks the next step, so the steps must run in that order and mOrder
 * must be set by order creation before later steps read it. Accepted pay or recharge replies then
 * launch Alipay, UnionPay or Yeepay, whose outcomes return through AlipayTask or onActivityResult
 * and end in a success or failure dialog.
 */
package com.mivetor.lead21;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.mivetor.lead21.adapter.PaymentListAdapter;
import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.utils.IoUtils;
import com.mivetor.lead21.utils.ToastUtils;
import com.mivetor.lead21.pay.sign.AlipayOrderBuilder;
import com.mivetor.lead21.pay.sign.AlipayResponseParser;
import com.mivetor.lead21.pay.sign.AlipayResult;
import com.mivetor.lead21.pay.xml.UnionPayLauncher;
import com.mivetor.lead21.pay.xml.UnionPayOrderBuilder;
import com.mivetor.lead21.pay.xml.UnionPayReportBuilder;
import com.mivetor.lead21.pay.xml.UnionPayResponseParser;
import com.mivetor.lead21.pay.xml.UnionPayState;
import com.mivetor.lead21.pay.yeepay.YeepayActivity;
import com.mivetor.lead21.pay.yeepay.YeepayConstants;
import com.mivetor.lead21.pay.yeepay.YeepayResponseParser;
import com.mivetor.lead21.view.CustomDialog;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import twitter4j.Book;
import twitter4j.Coupon;
import twitter4j.Order;
import twitter4j.Payment;
import twitter4j.UserSession;

/**
 * 购买书籍或充值元宝的支付页面
 */
public class PaymentActivity extends BaseActivity {

    /** 是否是购买的书籍，false = 充值 */
    public static final String EXTRA_IS_BUY_BOOK = "IS_BUY_BOOK_KEY";
    /**
     * Intent keys read in onCreate: the gold count and actual gold count only in recharge mode,
     * the real money, coupon id and serialized ArrayList of Coupon only in book mode.
     */
    public static final String EXTRA_GOLDEN_COUNT = "GOLDEN_COUNT_KEY";
    public static final String EXTRA_ACTUAL_GOLDEN_COUNT = "ACTUAL_GOLDEN_COUNT_KEY";
    public static final String EXTRA_REAL_MONEY = "REAL_MONEY_KEY";
    public static final String EXTRA_COUPON_ID = "COUPON_ID_KEY";
    public static final String EXTRA_COUPON = "COUPON_KEY";

    static final String TAG = PaymentActivity.class.getSimpleName();

    /**
     * Pay type codes kept in mPayType and sent to the server calls; onItemClick copies the clicked
     * row id into mPayType, so the adapter's row ids must equal these codes.
     */
    private static final int PAY_TYPE_GOLDEN = 0;
    private static final int PAY_TYPE_ALIPAY = 1;
    /**
     * Codes 2 and 3 never enter PAY_TYPE_IDS, so no list row can select them.
     */
    private static final int PAY_TYPE_RESERVED_2 = 2;
    private static final int PAY_TYPE_RESERVED_3 = 3;
    private static final int PAY_TYPE_UNIONPAY = 4;
    private static final int PAY_TYPE_YEEPAY = 5;

    private static final int REQUEST_CODE_RESERVED = 0x3e9;
    /**
     * Request code 0x3ea (1002) tags the Yeepay screen so onActivityResult only queries Yeepay
     * state for that request.
     */
    private static final int REQUEST_CODE_YEEPAY = 0x3ea;

    /**
     * Parallel to PAY_TYPE_IDS and indexed by position in R.array.payment_array: position 0 is
     * gold, 1 Alipay, 2 UnionPay and 3 Yeepay, so position 2 carries type code 4 and position 3
     * code 5.
     */
    private static int[] PAY_ICON_IDS = new int[] { R.drawable.pay_gold_icon, R.drawable.pay_ali_icon,
            R.drawable.pay_uni_icon, R.drawable.pay_yee_icon};
    private static final int[] PAY_TYPE_IDS = new int[] { PAY_TYPE_GOLDEN, PAY_TYPE_ALIPAY, PAY_TYPE_UNIONPAY, PAY_TYPE_YEEPAY };

    private GridView mPaymentListView;
    private TextView mProductTextView;
    private TextView mMoneyTitleView;
    /**
     * Dialog handles; each show call builds a new instance into its field, except
     * mNetworkErrorDialog, which is built once and reused.
     */
    Dialog mPaySuccessDialog;
    Dialog mPayFailedDialog;
    Dialog mErrorDialog;
    Dialog mOrderErrorDialog;
    Dialog mUnsupportedDialog;
    Dialog mNetworkErrorDialog;
    /**
     * Single handler shared by the server callbacks and handed to the Alipay SDK; its what codes 0
     * to 5 select the next order step.
     */
    PayHandler mPayHandler;
    // 是否购买的是书籍（false = 充值）
    boolean mIsBuyBook = true;
    PaymentListAdapter mPaymentAdapter;
    /**
     * Synchronized on while computePrice sums the prices.
     */
    List<Book> mBooks = new ArrayList<Book>(); // 所有打算购买的书籍
    private int mGoldenCount = 0; // 充值的元宝数
    /**
     * A non-empty coupon id switches the payment state to the coupon variants 4 or 5.
     */
    String mCouponId;
    /**
     * Comma-separated ids of already bought books, taken from the ERROR_MSG of error 20723.
     */
    String mRepeatBookIds;

    /**
     * Sent to the server by updatePayType; set in onCreate and replaced by updateProductState.
     */
    long mPaymentState; // 产品状态：1充值，2正常书，4使用优惠券，5充值使用优惠券
    /**
     * Changed by list taps and read again when asynchronous replies arrive, so a tap during a
     * request changes how that reply is handled.
     */
    int mPayType = PAY_TYPE_GOLDEN; // 支付方式：0元宝，1支付宝，4银联，5易宝
    /**
     * Taken from the intent, not from computePrice's total; orderPay and orderFinish send it as
     * text.
     */
    private float mRealMoney; // 实际支付金额

    List<Payment> mPayments = new ArrayList<Payment>();
    /**
     * Supplies the sessionId for every server call; read once in onCreate.
     */
    private UserSession mSession;
    /**
     * Set only by a successful orderCreate reply; payOrder and finishOrder dereference it, so they
     * must follow order creation.
     */
    Order mOrder;
    /**
     * Sent to orderGoldenPay, while mGoldenCount is only displayed.
     */
    private int mActualGoldenCount;
    /**
     * Set to "0" on the gold path just before finishOrder, which sends it.
     */
    private String mPayFlag;
    /**
     * Coupons copied from the intent; they feed the discount math in computePrice.
     */
    private ArrayList<Coupon> mSelectedCoupons = new ArrayList<Coupon>();

    /**
     * Reads the mode and its extras, binds the views, builds the payment list, shows the price and
     * sets mPaymentState. The intent's lists are copied into fields and then cleared. If no intent
     * is present the defaults stay: book mode, gold pay, no books.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_payment );

        mPayHandler = new PayHandler();
        mSession = LeadApplication.getInstance().getSession();

        Intent intent = getIntent();
        if (intent != null) {
            // A missing flag defaults to book mode.
            mIsBuyBook = intent.getBooleanExtra( EXTRA_IS_BUY_BOOK, true );
            if (mIsBuyBook) { // 购买的书籍
                // Book mode defaults to gold, matching the row initPaymentList selects first;
                // recharge defaults to Alipay because its list starts at position 1.
                mPayType = PAY_TYPE_GOLDEN;
                mRealMoney = intent.getFloatExtra( EXTRA_REAL_MONEY, 0f );
                ArrayList<Coupon> coupons = (ArrayList<Coupon>)intent.getSerializableExtra( EXTRA_COUPON );
                if (coupons != null && coupons.size() > 0) {
                    mSelectedCoupons.addAll( coupons );
                    coupons.clear();
                }
                // Books arrive under the literal key "RESULT", not one of the EXTRA constants.
                ArrayList<Book> temp = (ArrayList<Book>)intent.getSerializableExtra( "RESULT" );
                if (temp != null && temp.size() > 0) {
                    mBooks.addAll( temp );
                    temp.clear();
                }
                mCouponId = intent.getStringExtra( EXTRA_COUPON_ID );
            }
            else { // 充值
                mPayType = PAY_TYPE_ALIPAY;
                mGoldenCount = intent.getIntExtra( EXTRA_GOLDEN_COUNT, 0 );
                mActualGoldenCount = intent.getIntExtra( EXTRA_ACTUAL_GOLDEN_COUNT, 0 );
            }
        }

        mProductTextView = (TextView)findViewById( R.id.product_text_view );
        mMoneyTitleView = (TextView)findViewById( R.id.money_title_view );
        mPaymentListView = (GridView)findViewById( R.id.payment_list_view );
        findViewById( R.id.confirm_pay ).setOnClickListener( this );

        // Must run after mIsBuyBook is known, since the starting position of the list depends on
        // it.
        initPaymentList();

        // Needs the coupons and books copied above; in recharge mode it shows mGoldenCount
        // instead.
        computePrice();
        // States 2 and 4 cover books without and with a coupon; recharge uses 1.
        if (mIsBuyBook) { // 书籍
            if (TextUtils.isEmpty(mCouponId)) {
                mPaymentState = 2L; // 正常书籍
            }
            else {
                mPaymentState = 4L; // 使用优惠券
            }
        }
        else { // 充值
            mPaymentState = 1L;
            mProductTextView.setText( R.string.recharge_golden_title );
        }

        setActionBarTitle( R.string.payment_title );
    }

    /**
     *  购买的是书籍，支付项从 0 开始；充值则是 1。
     */
    private void initPaymentList()
    {
        // Example: in recharge mode startEnum is 1, so the rows are Alipay, UnionPay and Yeepay
        // with Alipay preselected, and gold cannot be chosen.
        int startEnum = mIsBuyBook ? 0 : 1;

        String[] payItems = getResources().getStringArray( R.array.payment_array );
        // The bound is the string array length while the id and icon arrays hold four entries, so
        // the string array must have at most four items.
        for (int i = startEnum; i < payItems.length; i ++) {
            Payment payment = new Payment();
            payment.id = PAY_TYPE_IDS[i];
            payment.imageId = PAY_ICON_IDS[i];
            payment.title = payItems[i];
            payment.selected = false;

            if (i == startEnum) {
                payment.selected = true;
            }
            mPayments.add( payment );
        }

        mPaymentAdapter = new PaymentListAdapter( this, mPayments, true );
        mPaymentListView.setAdapter( mPaymentAdapter );
        mPaymentListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id )
            {
                // Moves the highlight and copies the row id into mPayType; no request starts until
                // confirm is pressed.
                mPaymentAdapter.setCurrentSelected( position );
                mPayType = (int)id;
            }
        });
    }

    /**
     * Switches to the recharge states: 1 when mCouponId is empty, 5 when it is set, replacing the
     * book states 2 or 4 chosen in onCreate.
     */
    final void updateProductState()
    {
        if (TextUtils.isEmpty( mCouponId )) { // 不使用优惠券
            mPaymentState = 1L; // 充值书籍
        }
        else {
            mPaymentState = 5L; // 充值购买书籍
        }
    }

    /**
     * Confirm starts pay(); every click, confirm included, is also passed on to the base class.
     */
    @Override
    public void onClick( View v )
    {
        switch (v.getId()) {
        case R.id.confirm_pay:
            pay();
            break;
        default:
            break;
        }

        super.onClick( v );
    }

    /**
     * In book mode, discount cards (type 3100) set a multiplier of the rounded preferential
     * divided by 100, cash cards (3200) add up, and type 3300 is ignored; unchecked book prices
     * are summed, multiplied, reduced by the cash and floored at zero. Example: books at 10 and
     * 20, a 3100 card with preferential 80 and a 3200 card of 5 give 30 × 0.8 − 5 = 19, shown as
     * "19.00". The total is only displayed.
     */
    final void computePrice()
    {
        if (mIsBuyBook) {
            Log.d( TAG, "computePrice() mSelectCoupons.size() = " + mSelectedCoupons.size() );
            float zhekou = 0;
            float xianjin = 0;
            for (Coupon coupon : mSelectedCoupons) {
                // With several 3100 cards the last one in the list wins, since each assignment
                // overwrites zhekou.
                switch ((int)coupon.cardType) {
                case 3100:
                    zhekou = (float) (Math.round( coupon.preferential ) / 100.0);
                    break;
                case 3200:
                    xianjin += coupon.money;
                    break;
                case 3300:
                    break;
                }
            }
            Log.d( TAG, "zhekou = " + zhekou + ", xianjin = " + xianjin );
            float totalPrice = 0;
            synchronized (mBooks) {
                for (Book book : mBooks) {
                    // Books with isChecked set are left out of the total.
                    if (!book.isChecked) {
                        totalPrice += book.priceF;
                    }
                }
            }
            // 打折卡只能使用1张。
            if (zhekou > 0) {
                totalPrice *= zhekou;
            }
            // 价格是累加的，可以使用多张现金卡。
            if (xianjin > 0) {
                totalPrice -= xianjin;
            }
            // Example: a total of 8 with 10 of cash cards would be −2 and is shown as 0.00.
            totalPrice = totalPrice < 0 ? 0 : totalPrice;

            mMoneyTitleView.setText( String.format( getString( R.string.pay_money_title ), formatPrice( totalPrice ) ) );
            // One or two books are named in full; three or more show the first two names plus the
            // count through product_name_title, e.g. five books show two names and 5.
            if (mBooks.size() > 0) {
                int count = mBooks.size();
                if (count == 1) {
                    mProductTextView.setText( "《" + mBooks.get( 0 ).name + "》" );
                }
                else if (count == 2) {
                    mProductTextView.setText( "《" + mBooks.get( 0 ).name + "》, " + "《" + mBooks.get( 1 ).name + "》" );
                }
                else {
                    String name = "《" + mBooks.get( 0 ).name + "》, " + "《" + mBooks.get( 1 ).name + "》";
                    String newString = String.format( getString( R.string.product_name_title ), name, count );
                    mProductTextView.setText( newString );
                }
            }
        }
        else {
            // Recharge shows the gold count as a price, e.g. 100 becomes "100.00".
            mMoneyTitleView.setText( String.format( getString( R.string.pay_money_title ),
                    formatPrice( mGoldenCount ) ) );
        }
    }

    /**
     * Always two decimals, e.g. 3.5 gives "3.50"; rounding follows DecimalFormat's default
     * half-even mode.
     */
    private String formatPrice(float price) {
        DecimalFormat df = new DecimalFormat( "0.00" );
        return df.format( price );
    }

    /**
     * 处理支付结果
     */
    private void handlePayResult( Message msg )
    {
        // Reached from PayHandler cases 3 and 4 after the server accepted the order pay or
        // recharge; it launches the selected external channel, and gold has no branch, so it falls
        // to the default and does nothing.
        if (msg.getData().getBoolean( "RESULT" )) {
            switch (mPayType) {
            case PAY_TYPE_ALIPAY:
                alipayPay();
                break;
            case PAY_TYPE_UNIONPAY:
                startUnionPay();
                break;
            case PAY_TYPE_YEEPAY:
                startYeepay();
                break;
            default:
                break;
            }
        }
        else {
            handleErrorMessage( msg );
        }
    }

    /**
     * Maps server error codes to message dialogs. 20119 is dropped with no dialog; codes not
     * listed, including 0 when a callback set RESULT false without ERROR_CODE (as after an empty
     * pay payload), fall to the network error dialog.
     */
    private void handleErrorMessage( Message msg )
    {
        int errorCode = msg.getData().getInt( "ERROR_CODE" );
        switch (errorCode) {
        case 20119:
            break;
        case 20701: // 书籍ID错误
            showErrorDialogById( R.string.order_book_id_error );
            break;
        case 20702: // 订单ID不存在
            showErrorDialogById( R.string.order_id_not_exists );
            break;
        case 20703: // 订单已删除
            showErrorDialogById( R.string.order_has_deleted );
            break;
        case 20704: // 已处理订单
            showErrorDialogById( R.string.order_has_dealed );
            break;
        case 20705: // 非用户订单
            showErrorDialogById( R.string.order_is_not_yours );
            break;
        case 20706: // 订单购买类型错误
            showErrorDialogById( R.string.order_buy_type_error );
            break;
        case 20707: // 优惠券ID错误
            showErrorDialogById( R.string.order_quan_id_error );
            break;
        case 20708: // 非用户优惠券
            showErrorDialogById( R.string.order_quan_not_yours );
            break;
        case 20709: // 优惠券已被使用
            showErrorDialogById( R.string.order_quan_has_use_already );
            break;
        case 20710: // 优惠券不存在
            showErrorDialogById( R.string.order_quan_has_not_exists );
            break;
        case 20711: // 错误的支付金额
            showErrorDialogById( R.string.order_money_error );
            break;
        case 20712: // 支付方式错误
            showErrorDialogById( R.string.order_pay_type_error );
            break;
        case 20713:
            showErrorDialogById( R.string.order_out_of_use_day );
            break;
        case 20714: // 帐户金额不足
            showErrorDialogById( R.string.order_golden_not_enough );
            break;
        case 20715: // 优惠券已被使用在其他订单
            showErrorDialogById( R.string.order_quan_used_for_other_order );
            break;
        case 20716: // 优惠券最多使用3张
            showErrorDialogById( R.string.order_quan_cant_used_over_three );
            break;
        case 20717: // 优惠券不能使用同一类型
            showErrorDialogById( R.string.order_quan_cant_used_same_type_card );
            break;
        case 20718: // 没有优惠券可用
            showErrorDialogById( R.string.order_quan_not_enough );
            break;
        case 20719:
            showErrorDialogById( R.string.order_money_not_enough );
            break;
        case 20720:
            showErrorDialogById( R.string.order_money_buy_type_cant_finish );
            break;
        // Example: ERROR_MSG "12,34" with book 12 named A and book 34 named B builds "A,B"; ids
        // not in mBooks add nothing, and an id listed twice adds its name twice.
        case 20723: { // 有些书已被购买过，提示用户是哪些书籍。
            mRepeatBookIds = msg.getData().getString( "ERROR_MSG" );
            Log.d( TAG, "111 mRepeatBookIds = " + mRepeatBookIds );
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty( mRepeatBookIds )) {
                String[] skipBookIds = mRepeatBookIds.split( "," );
                for (String id : skipBookIds) {
                    for (Book book : mBooks) {
                        if (id.equals( book.bookId )) { // 有些书被购买了。
                            if (builder.length() > 0) {
                                builder.append( "," );
                            }
                            builder.append( book.name );
                        }
                    }
                }
            }
            Log.d( TAG, "222 mRepeatBookIds = " + mRepeatBookIds );
            // The collected names fill the format string; with no match the placeholder gets an
            // empty string.
            showErrorDialog( String.format( getString( R.string.order_money_has_bought_book_error ),
                    builder.toString() ) );
            break;
        }
        case 20751: // 支付签名错误
            showErrorDialogById( R.string.order_pay_sign_error );
            break;
        case 20752: // 支付交易错误
            showErrorDialogById( R.string.order_pay_tx_error );
            break;
        default:
            showNetworkErrorDialog();
            break;
        }
    }

    /**
     * Free-text error dialog whose listener is PaymentRemoveSelectedClickListener; exceptions from
     * show() are swallowed, so a dialog that cannot be shown is skipped.
     */
    private void showErrorDialog( String string )
    {
        mErrorDialog = new CustomDialog( this, false, "", "",
                getString( R.string.exception_title ), string, null, new PaymentRemoveSelectedClickListener( this ), false );
        try {
            mErrorDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Error dialog built from a resource id with close and hide listeners; a new instance replaces
     * mOrderErrorDialog each time.
     */
    private void showErrorDialogById( int stringId )
    {
        mOrderErrorDialog = new CustomDialog( this, true, 0, 0, R.string.exception_title, stringId,
                new PaymentDialogCloseClickListener( this ), new PaymentDialogHideClickListener( this ), true );
        try {
            mOrderErrorDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Opens the Yeepay screen with the URL held in YeepayConstants; its result comes back to
     * onActivityResult under REQUEST_CODE_YEEPAY.
     */
    private void startYeepay()
    {
        Intent intent = new Intent();
        intent.setClass( this, YeepayActivity.class );
        intent.putExtra( "YEEPAY_URL_KEY", YeepayConstants.fullUrl );
        startActivityForResult( intent, REQUEST_CODE_YEEPAY );
    }

    /**
     * Builds the UnionPay order text into the shared UnionPayState, builds the request from
     * UnionPayState.xmlSign and hands it to UnionPayLauncher; an exception anywhere in that chain
     * shows the failure dialog.
     */
    private void startUnionPay()
    {
        try {
            UnionPayState.orderString = UnionPayOrderBuilder.buildOrder( 3 );
            Log.d( TAG, "This is order test 3 bit original string===\n" + UnionPayState.orderString );
            String report = UnionPayReportBuilder.buildRequest( UnionPayState.xmlSign, 3 );
            Log.d( TAG, "This is order test report===\n" + report );
            new UnionPayLauncher().launch( this, report );
        } catch (Exception e) {
            Log.d( TAG, "Exception is " + e );
            showFailedDialog();
        }
    }

    /**
     * Branches on mPayType, and for UnionPay not on requestCode, so any result returning while
     * UnionPay is selected is parsed as its reply; Yeepay also checks the request code. A null
     * UnionPay data intent does nothing and shows no dialog.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        Log.d( TAG, "onActivityResult() data = " + data + ", requestCode = " + requestCode + ", resultCode = " + resultCode );

        switch (mPayType) {
        case PAY_TYPE_UNIONPAY: { // 银联支付状态
            Log.d( TAG, "requestCode = UNION_PAY_OK" );
            if (data != null) {
                Bundle bundle = data.getExtras();
                // The reply is the "xml" byte array decoded as UTF-8; when the array is missing,
                // new String throws and the catch shows the failure dialog.
                byte[] body = bundle.getByteArray( "xml" );
                try {
                    String xml = new String( body, "utf-8" );
                    InputStream ins = IoUtils.toInputStream( xml );
                    boolean result = UnionPayResponseParser.isSuccess( ins );
                    Log.d( TAG, "result = " + result + "\n XML = " + xml );

                    // The outcome is reported to the server before the dialog, whether it
                    // succeeded or not.
                    reportUnionPayResult( result );

                    if (result) {
                        Log.d( TAG, "union pay succeed, refresh local data, result = " + result );
                        showSuccessDialog();
                    }
                    else {
                        Log.d( TAG, "union pay failed , refresh local data, result = " + result );
                        showFailedDialog();
                    }
                } catch (Exception e) {
                    Log.d( TAG, "Exception is " + e );
                    showFailedDialog();
                }
            }
            break;
        }
        case PAY_TYPE_YEEPAY: // 易宝支付
            if (requestCode == REQUEST_CODE_YEEPAY) {
                queryYeepayState();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Sends the completion for mOrder with mRealMoney as text (19.5f becomes "19.5"), the pay type
     * and mPayFlag; only gold shows a progress dialog. Without network it toasts and stops,
     * leaving the order unfinished.
     */
    private void finishOrder()
    {
        if (!AppUtils.isNetworkAvailable( this )) {
            ToastUtils.showNetworkError();
            return;
        }
        if (mPayType == PAY_TYPE_GOLDEN) {
            showProgressDialog( R.string.order_golden_pay_finish, false );
        }
        asyncLead.orderFinish( mSession.sessionId, mOrder.orderId, String.valueOf( mRealMoney ),
                mPayType, mPayFlag, new PaymentOrderFinishListener( this ) );
    }

    /**
     * Second step of a book purchase, called from PayHandler case 2: sends the order id,
     * mPaymentState, coupon id and comma-joined book ids such as "12,34". An empty book list
     * toasts; a missing order or order id returns with no message.
     */
    private void updatePayType()
    {
        if (!AppUtils.isNetworkAvailable( this )) {
            ToastUtils.showNetworkError();
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (Book book : mBooks) {
            if (builder.length() > 0) {
                builder.append( "," );
            }
            builder.append( book.bookId );
        }
        if (TextUtils.isEmpty( builder.toString() )) {
            ToastUtils.showToast( R.string.no_book_to_buy );
            return;
        }
        if (mOrder == null || TextUtils.isEmpty( mOrder.orderId ))
            return;

        showProgressDialog( R.string.order_update_pay_type, false );

        asyncLead.updatePayType( mSession.sessionId, mOrder.orderId, mPaymentState, mCouponId,
                builder.toString(), new PaymentPayTypeUpdateListener( this ) );
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Book mode starts every supported type with createOrder, the chosen type being applied later
     * through updatePayType; recharge mode goes straight to goldenPay for the three external
     * channels. Gold in recharge mode, or any other code, shows the unsupported dialog.
     */
    private void pay()
    {
        if (mIsBuyBook) {
            switch (mPayType) {
            case PAY_TYPE_GOLDEN: // 元宝支付
                createOrder();
                break;
            case PAY_TYPE_ALIPAY: // 支付宝支付
                createOrder();
                break;
            case PAY_TYPE_UNIONPAY: // 银联支付
                createOrder();
                break;
            case PAY_TYPE_YEEPAY: // 易宝支付
                createOrder();
                break;
            default:
                showUnsupportedDialog();
                break;
            }
        }
        else {
            switch (mPayType) {
            case PAY_TYPE_ALIPAY: // 支付宝支付
                goldenPay();
                break;
            case PAY_TYPE_UNIONPAY: // 银联支付
                goldenPay();
                break;
            case PAY_TYPE_YEEPAY: // 易宝支付
                goldenPay();
                break;
            default:
                showUnsupportedDialog();
                break;
            }
        }
    }

    /**
     * Tells the user the chosen method is not supported; only its secondary button has a listener.
     */
    private void showUnsupportedDialog()
    {
        mUnsupportedDialog = new CustomDialog( this, true, 0, 0, R.string.pay_finished_dialog_title,
                R.string.unsupport_pay_method, null, new PaymentSecondaryDismissClickListener( this ), true );
        try {
            mUnsupportedDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Shared by both buttons of the success dialog.
     */
    private View.OnClickListener mSuccessListener = new PaymentConfirmClickListener( this );

    /**
     * 支付成功
     */
    private void showSuccessDialog()
    {
        // Reached from gold completion (case 0), a case 5 success, a UnionPay success and Alipay
        // status "9000".
        mPaySuccessDialog = new CustomDialog( this, false, 0, 0, R.string.pay_finished_dialog_title,
                R.string.pay_finished_dialog_msg, mSuccessListener, mSuccessListener, true );
        try {
            mPaySuccessDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Restarts the whole flow from pay() with the currently selected type, which in book mode
     * means creating a new order.
     */
    private View.OnClickListener mRetryListener = new View.OnClickListener() {
        @Override
        public void onClick( View v )
        {
            pay();
        }
    };

    /**
     * Closes the payment screen; the failure dialog uses it as its first listener.
     */
    private View.OnClickListener mCancelListener = new View.OnClickListener() {
        @Override
        public void onClick( View v )
        {
            finish();
        }
    };

    /**
     * 支付失败
     */
    private void showFailedDialog()
    {
        // Reached on UnionPay or Alipay failure, a case 5 failure and exceptions in startUnionPay;
        // a new instance is built each time.
        mPayFailedDialog = new CustomDialog( this, false, 0, R.string.pay_retry_again_title,
                R.string.pay_finished_dialog_title, R.string.pay_failed_dialog_msg,
                mCancelListener, new PaymentTertiaryDismissClickListener( this ), true );
        try {
            mPayFailedDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 打开无线网络设置
     */
    final void openWirelessSettings()
    {
        // Above API 10 the public wireless settings action is used; on API 10 and below the
        // explicit settings component is started instead. Any failure to start it is only printed.
        try {
            Intent intent;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                intent = new Intent( Settings.ACTION_WIRELESS_SETTINGS );
            }
            else {
                intent = new Intent();
                ComponentName comp = new ComponentName( "com.android.settings",
                        "com.android.settings.WirelessSettings" );
                intent.setComponent( comp );
                intent.setAction( "android.intent.action.VIEW" );
            }
            startActivity( intent );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First button of the network error dialog, leading to the wireless settings.
     */
    private View.OnClickListener mConnListener = new View.OnClickListener() {
        @Override
        public void onClick( View v )
        {
            openWirelessSettings();
        }
    };

    /**
     * Second button of the network error dialog; it runs no code of its own.
     */
    private View.OnClickListener mNetListener = new View.OnClickListener() {

        @Override
        public void onClick( View v )
        {
        }
    };

    /**
     * 展示网络连接设置错误对话框
     */
    private void showNetworkErrorDialog()
    {
        // Built once and reused, so repeated errors show the same instance.
        if (mNetworkErrorDialog == null) {
            mNetworkErrorDialog = new CustomDialog( this, true, 0, 0, R.string.pay_finished_dialog_title,
                    R.string.network_error_msg, mConnListener, mNetListener, true );
        }
        try {
            mNetworkErrorDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * First step of a book purchase: sends the comma-joined ids of every book in mBooks, checked
     * ones included, and on reply routes the message to PayHandler case 2. Without network it
     * shows the network dialog; with no books it toasts and stops.
     */
    final void createOrder()
    {
        if (!AppUtils.isNetworkAvailable( this )) {
            showNetworkErrorDialog();
            return;
        }

        StringBuilder builder = new StringBuilder();
        for (Book book : mBooks) {
            if (builder.length() > 0) {
                builder.append( "," );
            }
            builder.append( book.bookId );
        }
        if (TextUtils.isEmpty( builder.toString() )) {
            ToastUtils.showToast( R.string.no_book_to_buy );
            return;
        }

        showProgressDialog( R.string.order_obtain_title, false );
        asyncLead.orderCreate( mSession.sessionId, builder.toString(), new SingleResponseDataHandler() {

            @Override
            public Object postExecute( Message msg, SingleResponse response )
            {
                // The callback writes RESULT and, on failure, ERROR_CODE and ERROR_MSG into the
                // message before passing it to the base postExecute; PayHandler reads exactly
                // these keys.
                dismissProgressDialog();
                boolean result = false;
                if (response.isSuccessed()) {
                    SingleFullResponse r = (SingleFullResponse) response;
                    // mOrder is only replaced on success, so a failed retry keeps the previous
                    // order.
                    mOrder = r.order;
                    result = true;
                }
                else {
                    msg.getData().putInt( "ERROR_CODE", response.errorCode );
                    msg.getData().putString( "ERROR_MSG", response.errorMsg );
                }
                msg.getData().putBoolean( "RESULT", result );

                return super.postExecute( msg, response );
            }

        }.setHandler( mPayHandler, 2 ) );
    }

    /**
     * Asks the server to pay mOrder through mPayType for mRealMoney; RESULT is true only when the
     * returned pay payload parses for the chosen channel, and the message is tagged for case 3.
     * mOrder must be non-null, so this only follows a created order.
     */
    private void payOrder()
    {
        if (!AppUtils.isNetworkAvailable( this )) {
            ToastUtils.showNetworkError();
            return;
        }
        showProgressDialog( R.string.order_pay_title, false );

        asyncLead.orderPay( mSession.sessionId, mOrder.orderId, String.valueOf( mRealMoney ), mPayType,
                new SingleResponseDataHandler() {

                    @Override
                    public Object postExecute( Message msg, SingleResponse response )
                    {
                        dismissProgressDialog();
                        boolean result = false;
                        if (response.isSuccessed()) {
                            SingleFullResponse r = (SingleFullResponse) response;
                            result = handleOrderPayResponse(r.pay);
                        }
                        else {
                            msg.getData().putInt( "ERROR_CODE", response.errorCode );
                            msg.getData().putString( "ERROR_MSG", response.errorMsg );
                        }
                        msg.getData().putBoolean( "RESULT", result );

                        return super.postExecute( msg, response );
                    }

                }.setHandler( mPayHandler, 3 ) );
    }

    /**
     * Parses the server's pay payload as XML for the chosen channel, and an empty payload toasts
     * and fails. Alipay and Yeepay payloads get every & escaped first, so a=1&b=2 becomes
     * a=1&amp;b=2 and stays well-formed XML, while UnionPay is parsed as is. Gold returns true
     * without parsing.
     */
    private boolean handleOrderPayResponse(String orderPayResponse)
    {
        Log.d( TAG, "mPayType = " + mPayType );
        Log.d( TAG, "orderPayResponse = " + orderPayResponse );
        if (TextUtils.isEmpty( orderPayResponse )) {
            ToastUtils.showToast( "server error" );
            return false;
        }
        switch (mPayType) {
        case PAY_TYPE_ALIPAY:
            return AlipayResponseParser.parseResponse( IoUtils.toInputStream( orderPayResponse.replace( "&", "&amp;" ) ) );
        case PAY_TYPE_UNIONPAY:
            return UnionPayResponseParser.readFields( IoUtils.toInputStream( orderPayResponse ) );
        case PAY_TYPE_YEEPAY:
            return YeepayResponseParser.parseOrderResult( IoUtils.toInputStream( orderPayResponse.replace( "&", "&amp;" ) ) );
        default:
            return true;
        }
    }

    /**
     * Recharge request sending mActualGoldenCount and the channel; the reply is checked as in
     * payOrder and tagged for case 4. No order is created on this path.
     */
    final void goldenPay()
    {
        if (!AppUtils.isNetworkAvailable( this )) {
            ToastUtils.showNetworkError();
            return;
        }
        showProgressDialog( R.string.order_pay_title, false );

        asyncLead.orderGoldenPay( mSession.sessionId, mActualGoldenCount, mPayType,
                new SingleResponseDataHandler() {

                    @Override
                    public Object postExecute( Message msg, SingleResponse response )
                    {
                        dismissProgressDialog();
                        boolean result = false;
                        if (response.isSuccessed()) {
                            SingleFullResponse r = (SingleFullResponse) response;
                            result = handleOrderPayResponse(r.pay);
                        }
                        else {
                            msg.getData().putInt( "ERROR_CODE", response.errorCode );
                            msg.getData().putString( "ERROR_MSG", response.errorMsg );
                        }
                        msg.getData().putBoolean( "RESULT", result );
                        return super.postExecute( msg, response );
                    }

                }.setHandler( mPayHandler, 4 ) );
    }

    /**
     * Each case first dismisses the progress dialog and drops any other queued messages with the
     * same what, then reads RESULT; failures go to handleErrorMessage except in case 5, which
     * shows the failure dialog.
     */
    class PayHandler extends Handler
    {
        private PayHandler()
        {
        }

        @Override
        public void handleMessage( Message msg )
        {
            switch (msg.what) {
            case 0: // 完成订单
                dismissProgressDialog();
                removeMessages( 0 );
                {
                    boolean success = msg.getData().getBoolean( "RESULT" );
                    if (success) {
                        // Only gold shows a dialog on a finished order.
                        if (mPayType == PAY_TYPE_GOLDEN) {
                            showSuccessDialog();
                        }
                    }
                    else {
                        handleErrorMessage( msg );
                    }
                }
                break;
            case 1: // 订单支付方式更新结果
                dismissProgressDialog();
                removeMessages( 1 );
                {
                    boolean success = msg.getData().getBoolean( "RESULT" );
                    if (success) {
                        // Gold has no external step, so the order is finished at once with flag
                        // "0"; the three channels first request a pay payload through payOrder.
                        switch (mPayType) {
                        case PAY_TYPE_GOLDEN: // 元宝支付
                            // 完成订单
                            mPayFlag = "0";
                            finishOrder();
                            break;
                        case PAY_TYPE_ALIPAY: // 支付宝
                            Log.d( TAG, "PAY_TYPE_ZFB mIsBuyBook = " + mIsBuyBook );
                            payOrder();
                            break;
                        case PAY_TYPE_UNIONPAY: // 银联
                            Log.d( TAG, "PAY_TYPE_YL mIsBuyBook = " + mIsBuyBook );
                            payOrder();
                            break;
                        case PAY_TYPE_YEEPAY: // 易宝
                            Log.d( TAG, "PAY_TYPE_YB mIsBuyBook = " + mIsBuyBook );
                            payOrder();
                            break;
                        default:
                            break;
                        }
                    }
                    else {
                        handleErrorMessage( msg );
                    }
                }
                break;
            case 2: // 订单生成结果，更新支付方式
                dismissProgressDialog();
                removeMessages( 2 );
                {
                    boolean success = msg.getData().getBoolean( "RESULT" );
                    if (success) {
                        updatePayType();
                    }
                    else {
                        handleErrorMessage( msg );
                    }
                }
                break;
            case 3: // 订单支付结果
                dismissProgressDialog();
                removeMessages( 3 );
                {
                    boolean success = msg.getData().getBoolean( "RESULT" );
                    if (success) {
                        handlePayResult( msg );
                    }
                    else {
                        handleErrorMessage( msg );
                    }
                }
                break;
            case 4: // 充值支付结果
                dismissProgressDialog();
                removeMessages( 4 );
                {
                    boolean success = msg.getData().getBoolean( "RESULT" );
                    if (success) {
                        handlePayResult( msg );
                    }
                    else {
                        handleErrorMessage( msg );
                    }
                }
                break;
            case 5:
                dismissProgressDialog();
                removeMessages( 5 );
                {
                    boolean success = msg.getData().getBoolean( "RESULT" );
                    if (success) {
                        showSuccessDialog();
                    }
                    else {
                        showFailedDialog();
                    }
                }
                break;
            default:
                break;
            }
            // The base Handler runs after every case.
            super.handleMessage( msg );
        }
    }

    /**
     * Writes mBooks to the account database off the main thread, passing -1 for both leading
     * arguments.
     */
    class PurchaseTask extends AsyncTask<Void, Integer, Void>
    {
        @Override
        protected Void doInBackground( Void... arg0 )
        {
            // 保存书籍信息
            accountDatabase.upsertBookList( -1, -1, mBooks );
            return null;
        }
    }

    /**
     * Performs the same upsert of mBooks as PurchaseTask.
     */
    class RefreshBooksTask extends AsyncTask<Void, Integer, Void>
    {
        @Override
        protected Void doInBackground( Void... arg0 )
        {
            // 保存书籍信息
            accountDatabase.upsertBookList( -1, -1, mBooks );
            return null;
        }
    }

    /**
     * Empties the stored shopping cart on a background thread.
     */
    class ClearCartTask extends AsyncTask<Void, Integer, Void>
    {
        @Override
        protected Void doInBackground( Void... arg0 )
        {
            accountDatabase.clearShoppingCart();
            return null;
        }
    }

  /**
   * Runs the blocking AliPay.pay call on a background thread with the signed order as its only
   * parameter, then reads the returned status on the main thread.
   */
  private class AlipayTask extends AsyncTask<String, Void, String>
  {
      @Override
      protected String doInBackground( String... params )
      {
          return payWithAlipay( params );
      }

      @Override
      protected void onPostExecute( String result )
      {
          handleAlipayResult( result );
      }

      protected String payWithAlipay( String... params )
      {
          // The SDK gets this activity and mPayHandler; pay returns the result string that
          // handleAlipayResult parses.
          AliPay alipay = new AliPay( PaymentActivity.this, mPayHandler );
          String result = alipay.pay( params[0] );// 返回支付结果状态
          return result;
      }

      protected void handleAlipayResult( String result )
      {
          super.onPostExecute( result );
          Log.d( TAG, "result = " + result );
          AlipayResult alipayResult = new AlipayResult( result );
          alipayResult.parse();

          // Only status "9000" shows the success dialog; every other status shows the failure
          // dialog.
          if ("9000".equals( alipayResult.getResultStatus() )) {
              showSuccessDialog();
          }
          else {
              showFailedDialog();
          }
      }
  }

  /**
   * Builds the signed order string from AlipayOrderBuilder, which takes nothing from this screen,
   * and starts a new task each time, since an AsyncTask can execute only once.
   */
  private void alipayPay()
  {
      String orderInfo = AlipayOrderBuilder.buildSignedOrder();
      // 这里有个异步任务，启动支付。
      new AlipayTask().execute( orderInfo );
  }

  /**
   * After the Yeepay screen returns, asks the server for the state of the order id in
   * YeepayConstants; an empty id means no Yeepay order exists, so nothing is queried and no dialog
   * appears.
   */
  private void queryYeepayState()
  {
      if (!AppUtils.isNetworkAvailable( this )) {
          showNetworkErrorDialog();
          return;
      }
      if (TextUtils.isEmpty( YeepayConstants.orderId )) // 还没生成易宝订单
          return;

      showProgressDialog( R.string.order_get_state_msg, false );
      asyncLead.orderGetState( mSession.sessionId, YeepayConstants.orderId, new PaymentOrderStateListener( this ) );
  }

  /**
   * Reports the UnionPay outcome for UnionPayState.merchantOrderId without waiting for it; without
   * network or an id it returns silently, and the reply goes to PaymentNoopCallback.
   */
  private void reportUnionPayResult( final boolean isSuccess )
  {
      if (!AppUtils.isNetworkAvailable( this )) {
          return;
      }
      if (TextUtils.isEmpty( UnionPayState.merchantOrderId )) {
          return;
      }

      asyncLead.reportYLResult( mSession.sessionId, UnionPayState.merchantOrderId, isSuccess, new PaymentNoopCallback( this ) );
  }
}
