/*
 * Shows one ship's idle or full status and lets the user change it. Each time the screen resumes
 * it requests the ship detail for the "shipId" extra, and detailResponseInterface stores it in
 * shipInfo before updateView copies the id, status, place and time into fields and widgets. The
 * radio group keeps freeStatus in step with the selection ("0" idle, "1" full) and shows or hides
 * the place and time inputs. The place comes back from TypeActivity through onActivityResult and
 * the time from a date picker. The confirm button runs checkInput, which validates idle input
 * before updateShipStatue sends the change; a successful update closes the screen.
 */
package com.zenrorio.ui.activity.my;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.TypeActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.MyLogic;
import com.zenrorio.logic.ShipInquiryLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.model.DataTypeBean;
import com.zenrorio.model.ShipInfo;
import com.zenrorio.ui.activity.homepage.ShipOwnerJionActivity;
import com.zenrorio.utils.StringUtils;

import java.util.Calendar;

/**
 * 我的船舶中闲置状态的更改
 *
 */
public class MyShipStatueActivity extends BaseActivity {
    /**
     * 船名
     */
    private TextView shipNameTv;
    /**
     * 闲置状态按钮
     */
    private RadioGroup selectRg;

    /**
     * Stays null until updateView copies it from the loaded detail; updateShipStatue sends
     * whatever value it holds.
     */
    private String shipId;

    /**
     * 是否闲置
     */
    private RadioButton freeBtn, fullBtn;
    /**
     * 输入闲置地
     */
    private TextView freePlcaeTv;
    /**
     * 输入闲置日期
     */
    private TextView freeTimeTv;
    /**
     * 闲置地
     */
    private String freePlace = "";
    /**
     * 闲置日期
     */
    private String freeTime = "";
    /**
     * 闲置状态,0:闲置，1：满载
     */
    private String freeStatus;

    /**
     * 船舶详细信息
     */
    private ShipInfo shipInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_ship_statue);
        initView();
    }

    /**
     * Only "1" counts as full; any other status ticks idle and loads the stored place and time.
     * Checking a button here also fires the group listener set in initView, which sets freeStatus
     * again and shows or hides the inputs. In the full case freePlace and freeTime keep their
     * earlier values.
     */
    private void updateView() {
        shipId = shipInfo.shipId;
        freeStatus = shipInfo.freeStatue;

        shipNameTv.setText(shipInfo.shipName);

        if (freeStatus.equals("1")) {
            freeBtn.setChecked(false);
            fullBtn.setChecked(true);
        } else {
            freeBtn.setChecked(true);
            fullBtn.setChecked(false);

            freePlace = shipInfo.freePalce;
            freeTime = shipInfo.freeTime;
            freePlcaeTv.setText(freePlace);
            freeTimeTv.setText(freeTime);
        }
    }

    /**
     * This activity is the click listener for the right button, the confirm button and both input
     * views; onClick dispatches on the view id.
     */
    @Override
    protected void initView() {
        super.initView();

        titleTv.setText(R.string.personal_my_ship);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        rightBtn.setText(R.string.edit_ship);
        findViewById(R.id.statue_confirm_btn).setOnClickListener(this);
        freeBtn = (RadioButton) findViewById(R.id.free);
        fullBtn = (RadioButton) findViewById(R.id.full);
        freePlcaeTv = (TextView) findViewById(R.id.input_free_place);
        freeTimeTv = (TextView) findViewById(R.id.input_free_time);
        shipNameTv = (TextView) findViewById(R.id.ship_name);

        selectRg = (RadioGroup) findViewById(R.id.select_rg);
        // After the first load, this listener is where user selections reach freeStatus; unknown
        // ids leave it unchanged.
        selectRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.free:
                        freeStatus = "0";
                        freePlcaeTv.setVisibility(View.VISIBLE);
                        freeTimeTv.setVisibility(View.VISIBLE);
                        break;
                    case R.id.full:
                        freeStatus = "1";
                        freePlcaeTv.setVisibility(View.GONE);
                        freeTimeTv.setVisibility(View.GONE);
                        break;
                    default:
                        break;

                }
            }
        });
        freePlcaeTv.setOnClickListener(this);
        freeTimeTv.setOnClickListener(this);
    }

    /**
     * Does nothing when canSendReq is false; the progress dialog is dismissed in
     * detailResponseInterface.onSuccess.
     */
    private void getShipDetail(String shipId) {
        if (canSendReq()) {
            showProgressDialog(R.string.getting);
            ShipInquiryLogic.getInstance().getShipDetail(shipId, detailResponseInterface);
        }
    }

    /**
     * A null freeStatus means no detail has loaded and nothing was selected, so the confirm button
     * has no effect. In the idle case the place must be non-empty and pass checkNameChese, and
     * then the time must be non-empty. Each failed check shows its own toast and stops. The full
     * case skips all checks.
     */
    private void checkInput() {
        if (freeStatus == null) {
            return;
        }
        if (freeStatus.equals("0")) {
            // 不为满载
            freePlace = freePlcaeTv.getText().toString().trim();
            if (StringUtils.isNotEmpty(freePlace)) {
                if (StringUtils.checkNameChese(freePlace)) {
                    freeTime = freeTimeTv.getText().toString();
                    if (StringUtils.isNotEmpty(freeTime)) {
                        updateShipStatue();
                    } else {
                        showToast(R.string.add_ship_select_idling_time);
                    }
                } else {
                    showToast(R.string.free_input_chinese);
                }
            } else {
                showToast(R.string.add_ship_select_idling_palce);
            }
        } else {
            updateShipStatue();
        }
    }

    private void updateShipStatue() {
        if (canSendReq()) {
            showProgressDialog(R.string.operating);
            // All four values are sent even for a full ship, so place and time are whatever was
            // last held.
            MyLogic.getInstance().updateMyShipStatue(shipId, freeStatus, freePlace, freeTime,
                    responseInterface);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Built on every click but used only for the place picker; type 1 selects the list
        // TypeActivity shows.
        Intent intent = new Intent(this, TypeActivity.class);
        switch (v.getId()) {
            case R.id.input_free_place:
                intent.putExtra("type", 1);
                startActivityForResult(intent, 100);
                break;
            case R.id.input_free_time:
                // 跳到日选择
                Calendar c = Calendar.getInstance();
                // The picker opens on today's date. monthOfYear is zero-based, hence the +1, and
                // nothing is zero-padded: month index 2, day 5 of year Y is written as "Y-3-5".
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        freeTimeTv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)).show();
                break;
            case R.id.statue_confirm_btn:
                checkInput();
                break;
            case R.id.right_btn:
                // shipInfo is set only by the detail response, so this button does nothing until
                // the detail has loaded.
                if (shipInfo == null) {
                    break;
                }
                // Opens the ship owner form in edit mode for this ship, marked as coming from the
                // "my" section.
                Intent it = new Intent(MyShipStatueActivity.this, ShipOwnerJionActivity.class);
                it.putExtra("from", Constant.FROM_MY);
                it.putExtra("isEdit", true);
                it.putExtra("shipId", shipInfo.shipId);
                startActivity(it);
                break;
            default:
                break;
        }
    }

    /**
     * The request code is not checked, so any result that carries data is read as a place pick,
     * and its keyName fills both the view and freePlace.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {

            DataTypeBean bean = (DataTypeBean) data.getSerializableExtra("typeBean");
            freePlcaeTv.setText(bean.keyName);
            freePlace = bean.keyName;
        }
    }


    /**
     * A zero result code means success: it toasts and closes the screen. Otherwise the generic
     * failure toast is shown only when httpFailed returns false.
     */
    private ResponseInterface responseInterface = new ResponseInterface() {
        @Override
        public void onSuccess(Object object) {
            dismisProgressDialog();
            BaseBean baseBean = (BaseBean) object;
            if (baseBean != null) {
                if (baseBean.getResultCode() == 0) {
                    showToast(R.string.update_success);
                    finish();


                } else if (!httpFailed(baseBean.getErrorCode())) {
                    showToast(R.string.update_failed);
                }
            }
        }

        @Override
        public void onFailed(int errorCode, Object errorDescript) {
            httpFailed(errorCode);
        }
    };

    @Override
    protected void onResume() {
        // Reloading on every resume means returning from the edit screen refreshes the detail, and
        // updateView then overwrites any selection that was not yet confirmed.
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            // This local variable shadows the field, which is only set once the detail arrives.
            String shipId = intent.getStringExtra("shipId");
            getShipDetail(shipId);
        }
    }

    /**
     * shipInfo is assigned before the result code is checked, so even an error response makes the
     * right button active.
     */
    private ResponseInterface detailResponseInterface = new ResponseInterface() {
        @Override
        public void onSuccess(Object object) {
            dismisProgressDialog();
            shipInfo = (ShipInfo) object;
            if (shipInfo != null) {
                if (shipInfo.getResultCode() == 0) {
                    if (shipInfo != null) {
                        updateView();
                    }
                } else if (!httpFailed(shipInfo.getErrorCode())) {
                    showToast(R.string.load_failed);
                }
            }
        }

        @Override
        public void onFailed(int errorCode, Object errorDescript) {
            httpFailed(errorCode);
        }
    };

}
