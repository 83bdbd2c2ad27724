/*
 * Menu screen whose layout and title view are set up by xUtils annotations, with initView setting
 * the title text. A single click handler opens SecurityActivity, opens AccountSettingActivity for
 * a result, or goes back. A RESULT_OK coming back from any activity started for a result also
 * closes this screen.
 */
package com.gartanix.wz.kingplatform.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.activity.user.account.AccountSettingActivity;
import com.gartanix.wz.kingplatform.activity.user.security.SecurityActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_account_secusrity)
public class AccountSecurityAc extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView title;

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText(R.string.account_secusrity_title);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    /**
     * Of the three bound ids, any that is neither rl_secusrity nor rl_account falls to the else
     * branch, which is the ll_left back button.
     */
    @Event({R.id.rl_secusrity,R.id.rl_account,R.id.ll_left})
    private void asOnlick(View view){
        if(view.getId()==R.id.rl_secusrity){//安全中心
            startActivity(new Intent(this,SecurityActivity.class));
        }else if(view.getId()==R.id.rl_account){//个人资料
            startActivityForResult(new Intent(this,AccountSettingActivity.class),1);
        }else {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so the 1 used for account settings is never compared.
        if(resultCode==RESULT_OK){
            finish();
        }
    }
}
