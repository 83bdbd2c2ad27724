package com.gartanix.wz.kingplatform.activity.user.funmanagement;

import android.os.Bundle;

/**
 * 提现明细: the freeze records of the withdrawal type (13) only
 */
public class WithdrawalsDetailsActivity extends FundDetailsActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        title.setText("提现明细");
        freezeType = "13";
    }
}
