package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.res;

/** Stands in for the platform's payment calls: recharge orders (Alipay, H5) and withdrawals. */
public class MoneyApi {
    /** Records an unpaid Payment and answers its Alipay order string (text). */
    public static Object GetPayInfo(StubServer.Req r) throws UnsupportedEncodingException {
        Store.User u = r.login();
        double a = r.d("Amount");
        if (!(a > 0)) return res(-1, "充值金额不正确");
        Store.Payment p = r.st.pay(u, a, r.s("PayID"));
        String biz = "{\"out_trade_no\":\"" + p.TradeNo + "\",\"total_amount\":\"" + String.format("%.2f", a) + "\",\"subject\":\"充值\"}";
        return "app_id=2021000000000000&biz_content=" + URLEncoder.encode(biz, "UTF-8") + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&sign_type=RSA2&timestamp=" + URLEncoder.encode(Store.now(), "UTF-8") + "&version=1.0&sign=stub";
    }

    /** Records an unpaid Payment and answers the H5 pay page URL (text). */
    public static Object GetH5Payparams(StubServer.Req r) {
        Store.User u = r.login();
        double a = r.d("Amount");
        if (!(a > 0)) return res(-1, "充值金额不正确");
        return r.srv.url() + "H5Pay?TradeNo=" + r.st.pay(u, a, "h5").TradeNo;
    }

    /** Checks the pay password, the withdrawal account and the free balance, then freezes Bal. */
    public static Object UserWithdrawApply(StubServer.Req r) {
        Store.User u = r.login();
        double b = r.d("Bal");
        if (!u.PayPass.equals(r.s("PayPass"))) return res(-4, "支付密码错误");
        if (!(b > 0)) return res(-1, "请输入正确的提现金额");
        if (u.BankID.isEmpty()) return res(-1, "请先设置提现账号");
        if (b > u.SumBal - u.FreezeBal + 1e-9) return res(-1, "可用余额不足");
        r.st.freeze(u, b, 13, "");
        return ok();
    }

    /** Sets the withdrawal account (BankID, BankAcc, BankUser) after checking the pay password. */
    public static Object UserBankUpdate(StubServer.Req r) {
        Store.User u = r.login();
        if (r.s("BankID").isEmpty() || r.s("BankAcc").isEmpty() || r.s("BankUser").isEmpty()) return res(-1, "请填写完整的提现账号信息");
        if (!u.PayPass.equals(r.s("PayPass"))) return res(-4, "支付密码错误");
        u.BankID = r.s("BankID");
        u.BankAcc = r.s("BankAcc");
        u.BankUser = r.s("BankUser");
        return ok();
    }
}
