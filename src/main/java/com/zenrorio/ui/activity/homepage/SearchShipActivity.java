/*
 * Lets the user look up a ship by name. The list first shows saved search history, and a search
 * starts either from tapping a history row or from the keyboard's search action. Both paths save
 * the key to history and call searchShip, which converts the key with StringUtils.getPinYin and
 * sends it to ShipStatueLogic with responseInterface as the callback. The field searchKey is
 * shared by these paths and read again in the callback. When exactly one ship matches, the result
 * goes back to the caller with result code 100 and the activity finishes; otherwise the history
 * list is replaced by a failure panel naming the key.
 */
package com.zenrorio.ui.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.ShipStatueLogic;
import com.zenrorio.model.ShipInfo;
import com.zenrorio.ui.adapter.SearchHistoryAdapter;
import com.zenrorio.ui.view.PullRefreshListView;
import com.zenrorio.utils.ScreenUtil;
import com.zenrorio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索船舶
 */
public class SearchShipActivity extends BaseActivity {

    private EditText searchInputEt;
    private PullRefreshListView listView;
    private TextView searchHiostoryTitle;
    /**
     * Rows shown by historyAdapter. The adapter is built over this same list, so it shows the
     * history entries copied in by initView.
     */
    private List<ShipInfo> shipInfos = new ArrayList<ShipInfo>();

    private SearchHistoryAdapter historyAdapter;
    /**
     * Last key searched, set before each searchShip call. The response callback copies it into the
     * returned shipName and into the failure text.
     */
    private String searchKey = "";
    private LinearLayout searchFailedLL;
    private TextView searchFailedTv;
    private ImageView deleteIv;

    /**
     * The status bar dark-mode calls run before the layout is set. initView finds its views in
     * R.layout.ship_search, so it must follow setContentView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMiuiStatusBarDarkMode(this, true);
        setMeizuStatusBarDarkIcon(this, true);
        setContentView(R.layout.ship_search);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        // On KitKat and later the status bar is made translucent, so head_layout gets top padding
        // equal to the status bar height to keep the header below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = ScreenUtil.getStatusBarHeight(getBaseContext());
            Log.d("AOAO", "statusBarHeight---->" + statusBarHeight);
            findViewById(R.id.head_layout).setPadding(0, statusBarHeight, 0, 0);
        }

        listView = (PullRefreshListView) findViewById(R.id.search_result_list);
        searchHiostoryTitle = (TextView) findViewById(R.id.search_result_title);

        // History is read once here. shipInfos stays empty if nothing is stored or the stored
        // entry has no ships list.
        ShipInfo historyShipInfo = MyApplication.getIns().getSearchHistoryUtil().getSearchHistory();
        if (historyShipInfo != null && historyShipInfo.ships != null) {
            shipInfos.clear();
            shipInfos.addAll(historyShipInfo.ships);
        }
        historyAdapter = new SearchHistoryAdapter(this, shipInfos);
        listView.setAdapter(historyAdapter);
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // The list position is shifted down by one before indexing shipInfos, so a tap at
                // position 1 reads entry 0.
                searchKey = shipInfos.get(position - 1).shipName;

                // A fresh ShipInfo carrying only the name is saved, so the tapped ship is recorded
                // in history again before the search.
                ShipInfo shipInfo = new ShipInfo();
                shipInfo.shipName = searchKey;
                //保存搜索历史
                MyApplication.getIns().getSearchHistoryUtil().saveSearchHistory(shipInfo);

                searchShip(searchKey);
            }
        });

        findViewById(R.id.cancel).setOnClickListener(this);

        deleteIv = (ImageView) findViewById(R.id.delete_input);
        deleteIv.setOnClickListener(this);

        searchInputEt = (EditText) findViewById(R.id.search_et);
        // Focus is requested here so that the delayed keyboard request below targets this field.
        searchInputEt.setFocusable(true);
        searchInputEt.setFocusableInTouchMode(true);
        searchInputEt.requestFocus();
        searchInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field has text. Clearing the field through
                // delete_input hides the icon again through this watcher.
                if (s.length() > 0) {
                    deleteIv.setVisibility(View.VISIBLE);
                } else {
                    deleteIv.setVisibility(View.GONE);
                }
            }
        });
        // The keyboard request is made 500 ms later on the Timer's own thread, not on the UI
        // thread; the Timer then ends its thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchInputEt, InputMethodManager.SHOW_FORCED);
                timer.cancel();
            }

        }, 500);
        searchInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean resp = false;
                // Only the search action is handled. The keyboard is hidden first, then the key is
                // checked.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) searchInputEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    searchKey = searchInputEt.getText().toString();
                    if (StringUtils.isNotEmpty(searchKey)) {
                        // The loop stops at the first ASCII letter. The key "沪A123" sets isEnglish
                        // at 'A' and is rejected with a toast, while "沪123" is saved and searched.
                        // Digits and other characters pass.
                        Pattern pattern = Pattern.compile("[a-zA-Z]");
                        boolean isEnglish = false;
                        for (int i = 0; i < searchKey.length(); i++) {
                            Matcher matcher = pattern.matcher(searchKey.subSequence(i, i + 1));
                            if (matcher.matches()) {
                                isEnglish = true;
                                break;
                            } else {
                                isEnglish = false;
                            }
                        }
                        if (isEnglish) {
                            showToast(R.string.china_or_numb);
                        } else {
                            ShipInfo shipInfo = new ShipInfo();
                            shipInfo.shipName = searchKey;
                            //保存搜索历史
                            MyApplication.getIns().getSearchHistoryUtil().saveSearchHistory(shipInfo);

                            searchShip(searchKey);
                        }
                    } else {
                        // An empty key only shows a toast; nothing is saved or sent.
                        showToast(R.string.search_key_null);
                    }
                    // The search action is reported as handled whatever the outcome, so the editor
                    // runs no default action. Other actions return false.
                    resp = true;
                }
                return resp;
            }
        });

        searchFailedLL = (LinearLayout) findViewById(R.id.search_failed_ll);
        searchFailedLL.setVisibility(View.GONE);

        searchFailedTv = (TextView) findViewById(R.id.search_key);
    }

    /**
     * A request is sent only when canSendReq() allows it. The key sent is the getPinYin form,
     * while the searchKey field keeps the typed form for display.
     */
    private void searchShip(String searchKey) {
        if (canSendReq()) {
            String enSearchKey = StringUtils.getPinYin(searchKey);
            showProgressDialog(R.string.getting);
            ShipStatueLogic.getInstance().queryShip(enSearchKey, responseInterface);
        }
    }


    /**
     * Callback for queryShip. It dismisses the progress dialog first, then handles a null result,
     * a nonzero result code, or a success.
     */
    private ResponseInterface responseInterface = new ResponseInterface() {
        @Override
        public void onSuccess(Object object) {
            dismisProgressDialog();
            ShipInfo shipInfo = (ShipInfo) object;
            if (shipInfo != null) {
                if (shipInfo.getResultCode() == 0) {
                    ScreenUtil.hideInputMethod(SearchShipActivity.this, searchInputEt);
                    int total = shipInfo.getTotalNum();
                    // Exactly one match ends the search: the returned ShipInfo gets the typed key
                    // as shipName and goes back under the "shipInfo" extra with result code 100.
                    // Zero or several matches both lead to the failure panel.
                    if (total == 1) {
                        shipInfo.shipName = searchKey;
                        Intent intent = new Intent();
                        intent.putExtra("shipInfo", shipInfo);
                        setResult(100, intent);
                        SearchShipActivity.this.finish();
                    } else {
                        searchHiostoryTitle.setVisibility(View.VISIBLE);
                        searchHiostoryTitle.setText(R.string.search_result);
                        listView.setVisibility(View.GONE);
                        searchFailedLL.setVisibility(View.VISIBLE);

                        // The colored span covers the key together with its curly quotes. For "x
                        // “abc” y", start is 2 and end is the index of ” plus 1, which is 7, so
                        // characters 2 to 6 are colored.
                        String failedStr = String.format(getResources().getString(R.string.search_failed_format), searchKey);
                        int start = failedStr.indexOf("“");
                        int end = failedStr.indexOf("”") + 1;
                        SpannableStringBuilder style = new SpannableStringBuilder(failedStr);
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_press_color)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        searchFailedTv.setText(style);
                    }
                } else {
                    // The generic load_failed toast is shown only when httpFailed returns false
                    // for the error code.
                    if (!httpFailed(shipInfo.getErrorCode())) {
                        showToast(R.string.load_failed);
                    }
                }
            } else {
                // A null result also shows the failure panel, but with the title hidden and the
                // text left uncolored.
                searchHiostoryTitle.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                searchFailedLL.setVisibility(View.VISIBLE);

                searchFailedTv.setText(String.format(getResources().getString(R.string.search_failed_format), searchKey));
            }
        }

        @Override
        public void onFailed(int errorCode, Object errorDescript) {
            httpFailed(errorCode);
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                // The keyboard is hidden before finishing, since it was opened with SHOW_FORCED.
                ScreenUtil.hideInputMethod(SearchShipActivity.this, searchInputEt);
                finish();
                break;
            case R.id.delete_input:
                // Text is cleared only when the field is non-empty. The cleared text then hides
                // the clear icon through the TextWatcher.
                String searchInputStr = searchInputEt.getText().toString();
                if (!StringUtils.isEmpty(searchInputStr)) {
                    searchInputEt.setText("");
                }
                break;
        }
    }
}
