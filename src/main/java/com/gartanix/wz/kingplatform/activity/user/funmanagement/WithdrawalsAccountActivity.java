/*
 * Form for setting the withdrawal account: bank, account number, holder and pay password. The bank
 * is picked in a WheelViewDialog, whose choice comes back as an EventBus post tagged "selectBank";
 * the activity registers with EventBus in initView to receive it. Confirm shows a progress dialog
 * and sends the form, with the bank mapped to its ID. On success it posts "modify" and
 * "getUserInfo", then goes back.
 */
package com.gartanix.wz.kingplatform.activity.user.funmanagement;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.Answer;
import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.Util;
import com.gartanix.wz.kingplatform.view.WheelViewDialog;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 提现账号
 */
@ContentView(R.layout.activity_withdrawals_account)
public class WithdrawalsAccountActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.tv_bank)
    TextView tv_bank;
    @ViewInject(R.id.et_account)
    EditText et_account;
    @ViewInject(R.id.et_holder)
    EditText et_holder;
    @ViewInject(R.id.et_paypass)
    EditText et_paypass;
    private String[] banks;
    /**
     * Index into banks; -1 until the user picks one.
     */
    private int bank = -1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        title.setText("提现账号");
        banks = getResources().getStringArray(R.array.bank_names);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Event({R.id.ll_left, R.id.tv_bank, R.id.tv_confirm})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.tv_bank:
                // Opens the wheel on the current choice, or on the first bank while none is
                // chosen.
                WheelViewDialog.create(banks, "selectBank", Math.max(bank, 0)).show(getSupportFragmentManager(), "bank");
                break;
            case R.id.tv_confirm:
                UserBankUpdate();
                break;
        }
    }

    @Subscriber(tag = "selectBank")
    private void selectBank(String index) {
        // The index arrives as a string from the dialog's post; it also becomes the wheel's start
        // position next time.
        bank = Integer.parseInt(index);
        tv_bank.setText(banks[bank]);
    }

    /**
     * bank_names 下标 -> BankID，与 WithdrawalsActivity 相反：0-9 = 12-21，倒数第 3 个 = 10，倒数第 2 个 = 11。
     */
    private String bankId() {
        // The two tail checks come first, so with 12 banks index 9 maps to 10, not 21. With no
        // pick the ID is the empty string. Example: index 4 gives 16.
        return bank < 0 ? "" : "" + (bank == banks.length - 3 ? 10 : bank == banks.length - 2 ? 11 : bank + 12);
    }

    private void UserBankUpdate() {
        Util.showDialog(getSupportFragmentManager());
        Http.UserBankUpdate(bankId(), et_account.getText().toString().trim(), et_holder.getText().toString().trim(),
                et_paypass.getText().toString(), new Answer(this) {
                    @Override
                    protected void onData(String result) {
                        ToastUtils.showShort("提现账号设置成功");
                        EventBus.getDefault().post(true, "modify");
                        EventBus.getDefault().post(true, "getUserInfo");
                        onBackPressed();
                    }
                });
    }
}
