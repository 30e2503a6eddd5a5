/*
 * Turns a server return code string into a short Chinese toast message and, for some codes, sends
 * the user back to the login screen. dealRspCode is the single public entry point. It picks a
 * handler by the code's first three characters. Each handler parses the whole code as an int and
 * switches on it, and every branch calls showToast, which displays only when the caller's flag is
 * true. Codes that mean the session or account can no longer be used also call gotoLogin, which
 * starts LoginActivity and finishes the current screen through the Context held since
 * construction. Unknown codes, unparseable codes and null each still get a fallback message text.
 */
package com.quatetix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.quatetix.view.login.LoginActivity;

/**
 * 异常返回码解析
 *
 */

public class ResolvingErrCode {

    /**
     * Used both to build toasts and to start the login screen. gotoLogin casts it to Activity, so
     * any instance whose codes can reach a login redirect must be given an Activity; otherwise
     * that cast throws ClassCastException.
     */
    private Context context;

    /**
     * Nothing else configures the instance, so dealRspCode can be called straight after
     * construction.
     */
    public ResolvingErrCode(Context context) {
        // Held as given rather than swapped for another context, since gotoLogin calls finish() on
        // this same object.
        this.context = context;
    }

    /*
    * 用户相关
    * */
    private void getDesStartWithSevenTag(String code, boolean flag, String prefix) {
        int rspInt;
        try {
            // Parses the full code, including its "107" prefix, so the case labels below hold
            // complete values. For example, "10700103" becomes 10700103 and selects the
            // wrong-credentials message.
            rspInt = Integer.valueOf(code);
        } catch (Exception e) {
            // Integer.valueOf throws for text with letters or blanks, and for values above
            // Integer.MAX_VALUE such as any eleven-digit code. The fallback 0 matches no case, so
            // the default branch shows "未知错误[0]" and the caller's original text does not appear in
            // the message.
            rspInt = 0;
            e.printStackTrace();
        }
        // The message is the caller's prefix, then the text, then the numeric code in square
        // brackets. For example, prefix "注册：" with 10700109 gives "注册：用户名已经存在，请重新输入[10700109]".
        // Only a few cases also navigate away.
        switch (rspInt) {
            case 10700101:
                showToast(code, flag, prefix + "登录名不能为空，请输入[" + rspInt + "]");
                break;
            case 10700102:
                showToast(code, flag, prefix + "密码不能为空，请输入[" + rspInt + "]");
                break;
            case 10700103:
                showToast(code, flag, prefix + "用户名或密码不正确，请重新输入[" + rspInt + "]");
                break;
            case 10700104:
                showToast(code, flag, prefix + "邮箱不能为空，请输入[" + rspInt + "]");
                break;
            case 10700105:
                showToast(code, flag, prefix + "手机号不能为空，请输入[" + rspInt + "]");
                break;
            case 10700106:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10700107:
                // Same text as 10700102; only the bracketed number tells the two apart in a
                // screenshot or report.
                showToast(code, flag, prefix + "密码不能为空，请输入[" + rspInt + "]");
                break;
            case 10700108:
                showToast(code, flag, prefix + "验证码不能为空，请输入[" + rspInt + "]");
                break;
            case 10700109:
                showToast(code, flag, prefix + "用户名已经存在，请重新输入[" + rspInt + "]");
                break;
            case 10700110:
                showToast(code, flag, prefix + "真实姓名不能为空，请输入[" + rspInt + "]");
                break;
            case 10700113:
                showToast(code, flag, prefix + "系统错误，请重新登录[" + rspInt + "]");
                // gotoLogin runs whatever the flag is, so a call with flag false shows nothing yet
                // still leaves the current screen. The toast is requested before the Activity is
                // finished.
                gotoLogin();
                break;
            case 10700114:
                showToast(code, flag, prefix + "系统错误，请重新登录[" + rspInt + "]");
                gotoLogin();
                break;
            case 10700115:
                // A missing user is handled like an expired session: besides the message, the user
                // is sent to log in again.
                showToast(code, flag, prefix + "用户不存在，请重新登录[" + rspInt + "]");
                gotoLogin();
                break;
            case 10700116:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10700117:
                showToast(code, flag, prefix + "验证码不能为空，请输入[" + rspInt + "]");
                break;
            case 10700118:
                showToast(code, flag, prefix + "验证码不正确，请重新输入[" + rspInt + "]");
                break;
            case 10700119:
                showToast(code, flag, prefix + "原密码不能为空，请输入[" + rspInt + "]");
                break;
            case 10700120:
                showToast(code, flag, prefix + "原密码错误，请重新输入[" + rspInt + "]");
                break;
            case 10700121:
                showToast(code, flag, prefix + "新密码不能为空，请输入[" + rspInt + "]");
                break;
            case 10700122:
                showToast(code, flag, prefix + "工作室名称不能为空,请输入[" + rspInt + "]");
                break;
            case 10700123:
                showToast(code, flag, prefix + "工作室名称已存在,请重新输入[" + rspInt + "]");
                break;
            case 10700124:
                showToast(code, flag, prefix + "第三方平台标识为空[" + rspInt + "]");
                break;
            case 10700125:
                showToast(code, flag, prefix + "第三方平台标识不匹配[" + rspInt + "]");
                break;
            case 10700126:
                showToast(code, flag, prefix + "访问权限token为空[" + rspInt + "]");
                break;
            case 10700127:
                showToast(code, flag, prefix + "失效时间为空[" + rspInt + "]");
                break;
            case 10700128:
                showToast(code, flag, prefix + "第三方平台用户标识为空[" + rspInt + "]");
                break;
            case 10700132:
                showToast(code, flag, prefix + "第三方注册绑定不能解绑[" + rspInt + "]");
                break;
            // Codes with the "107" prefix but no listed value, and the parse fallback 0, end here;
            // no redirect happens for them.
            default:
                showToast(code, flag, prefix + "未知错误[" + rspInt + "]");
                break;
        }
    }

    /*
    * 启动相关
    * */
    private void getDesStartWithFirstTag(String code, boolean flag, String prefix) {
        int rspInt;
        try {
            // Same parse-and-fallback scheme as the user group: a "101" code that is not a valid
            // int becomes 0 and reaches the default case.
            rspInt = Integer.valueOf(code);
        } catch (Exception e) {
            rspInt = 0;
            e.printStackTrace();
        }
        // Only the three codes that ask the user to log in (10100003 to 10100005) redirect. The
        // restart and reinstall messages leave the user on the current screen.
        switch (rspInt) {
            case 10100001:
                showToast(code, flag, prefix + "请您重启客户端，再次尝试登录[" + rspInt + "]");
                break;
            case 10100002:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10100003:
                showToast(code, flag, prefix + "登录超时，请重新登录[" + rspInt + "]");
                gotoLogin();
                break;
            case 10100004:
                showToast(code, flag, prefix + "登录超时，请重新登录[" + rspInt + "]");
                gotoLogin();
                break;
            case 10100005:
                showToast(code, flag, "请登录后使用[" + rspInt + "]");
                gotoLogin();
                break;
            case 10100006:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            default:
                // Unlisted "101" codes and the fallback 0 land here, each shown with its parsed
                // number.
                showToast(code, flag, prefix + "未知错误[" + rspInt + "]");
                break;
        }
    }

    /*
    * 102 开头的返回码
    * */
    private void getDesStartWithSecondTag(String code, boolean flag, String prefix) {
        int rspInt;
        try {
            // The parse covers all eight digits, so "10200003" becomes 10200003 and matches its
            // own case rather than a shortened value.
            rspInt = Integer.valueOf(code);
        } catch (Exception e) {
            rspInt = 0;
            e.printStackTrace();
        }
        // 10200001 is the only code in this group that redirects to login. 10200002 through
        // 10200007 all share the reinstall message and differ only in the number shown in
        // brackets.
        switch (rspInt) {
            case 10200001:
                showToast(code, flag, prefix + "系统异常，请重新登录[" + rspInt + "]");
                gotoLogin();
                break;
            case 10200002:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10200003:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10200004:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10200005:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10200006:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10200007:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            default:
                showToast(code, flag, prefix + "未知错误[" + rspInt + "]");
                break;
        }
    }

    /*
    * 103 开头的返回码
    * */
    private void getDesStartWithThirdTag(String code, boolean flag, String prefix) {
        int rspInt;
        try {
            rspInt = Integer.valueOf(code);
        } catch (Exception e) {
            rspInt = 0;
            e.printStackTrace();
        }
        // Here 10300005 and 10300006 redirect to login. The other listed codes show either the
        // busy-server or the reinstall message, each with its own number in brackets.
        switch (rspInt) {
            case 10300001:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10300002:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10300003:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10300004:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10300005:
                showToast(code, flag, prefix + "登录超时，请重新登录[" + rspInt + "]");
                gotoLogin();
                break;
            case 10300006:
                showToast(code, flag, prefix + "登录超时，请重新登录[" + rspInt + "]");
                gotoLogin();
                break;
            case 10300007:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10300008:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10300009:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10300010:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10300101:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10300102:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10300103:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10300104:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            default:
                showToast(code, flag, prefix + "未知错误[" + rspInt + "]");
                break;
        }
    }

    /*
    * 104 开头的返回码
    * */
    private void getDesStartWithFourTag(String code, boolean flag, String prefix) {
        int rspInt;
        try {
            rspInt = Integer.valueOf(code);
        } catch (Exception e) {
            rspInt = 0;
            e.printStackTrace();
        }
        // The largest group, and no case in it calls gotoLogin, so a matched code only produces a
        // message. Field-specific texts, such as email, phone and QQ number format or empty
        // content, point the user at their own input. The rest fall into the generic reinstall or
        // busy-server texts.
        switch (rspInt) {
            case 10300401:
                showToast(code, flag, prefix + "动态回复或@提醒顶级参数缺失[" + rspInt + "]");
                break;
            case 10300402:
                showToast(code, flag, prefix + "动态回复最后查看时间缺失[" + rspInt + "]");
                break;
            case 10300403:
                showToast(code, flag, prefix + "查询类型无效[" + rspInt + "]");
                break;
            case 10300404:
                showToast(code, flag, prefix + "最后查看时间缺失[" + rspInt + "]");
                break;
            case 10400001:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400002:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400003:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400004:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400005:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400006:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400007:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400008:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400009:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400102:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400103:
                // 10400103, 10400105 and 10400107 report format errors in user input, while the
                // neighbouring codes show the generic reinstall text.
                showToast(code, flag, prefix + "邮箱格式错误，请重新输入[" + rspInt + "]");
                break;
            case 10400104:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400105:
                showToast(code, flag, prefix + "电话号码格式错误，请重新输入[" + rspInt + "]");
                break;
            case 10400106:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400107:
                showToast(code, flag, prefix + "QQ号格式错误，请重新输入[" + rspInt + "]");
                break;
            case 10400108:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400109:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400110:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400111:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400112:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10400113:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10400114:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400201:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400202:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400203:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10400204:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10400205:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10400206:
                showToast(code, flag, prefix + "留言内容不能为空，请输入[" + rspInt + "]");
                break;
            case 10400207:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10400208:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400209:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10400210:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400211:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10400212:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10400213:
                showToast(code, flag, prefix + "分享内容不能为空，请输入[" + rspInt + "]");
                break;
            case 10400214:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10400215:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10400216:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10400217:
                showToast(code, flag, prefix + "回复不能为空，请输入[" + rspInt + "]");
                break;
            case 10400218:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10400219:
                // 10400219 reports that zero contacts were uploaded; it is shown like any other
                // error, with no redirect.
                showToast(code, flag, prefix + "通讯录上传条数为0[" + rspInt + "]");
                break;
            case 10400221:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10400222:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10400223:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10400224:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400225:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400226:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400227:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400228:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10400229:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10400230:
                showToast(code, flag, prefix + "收藏信息顶级参数缺失[" + rspInt + "]");
                break;
            case 10400233:
                showToast(code, flag, prefix + "名师顶级操作参数缺失[" + rspInt + "]");
                break;
            case 10400234:
                showToast(code, flag, prefix + "名师列表来源参数缺失[" + rspInt + "]");
                break;
            case 10400235:
                showToast(code, flag, prefix + "名师列表来源参数错误[" + rspInt + "]");
                break;
            case 10400236:
                showToast(code, flag, prefix + "工作室ID缺失[" + rspInt + "]");
                break;
            case 10400237:
                showToast(code, flag, prefix + "课程ID缺失[" + rspInt + "]");
                break;
            case 10400243:
                // 10400243 reports that the post being replied to was deleted; the user stays on
                // the current screen.
                showToast(code, flag, prefix + "该动态已被删除，不能回复！[" + rspInt + "]");
                break;
            case 10400301:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400302:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400303:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10400304:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            default:
                // Any "104" code not listed above, or the fallback 0, shows the unknown-error text
                // with its number.
                showToast(code, flag, prefix + "未知错误[" + rspInt + "]");
                break;
        }
    }

    /*
    * 108 开头的返回码
    * */
    private void getDesStartWithEightTag(String code, boolean flag, String prefix) {
        int rspInt;
        try {
            rspInt = Integer.valueOf(code);
        } catch (Exception e) {
            rspInt = 0;
            e.printStackTrace();
        }
        // All four listed codes share the busy-server text; anything else starting with "108" gets
        // the unknown-error text.
        switch (rspInt) {
            case 10800101:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10800102:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10800103:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 10800104:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            default:
                showToast(code, flag, prefix + "未知错误[" + rspInt + "]");
                break;
        }
    }

    /*
    * 109 开头的返回码
    * */
    private void getDesStartWithNineTag(String code, boolean flag, String prefix) {
        int rspInt;
        try {
            rspInt = Integer.valueOf(code);
        } catch (Exception e) {
            rspInt = 0;
            e.printStackTrace();
        }
        // 10900001 through 10900006 each redirect to login after the toast. 10900007 and 10900008
        // concern account and verification input and leave the user where they are.
        switch (rspInt) {
            case 10900001:
                showToast(code, flag, prefix + "系统错误，请重新登录[" + rspInt + "]");
                gotoLogin();
                break;
            case 10900002:
                showToast(code, flag, prefix + "系统错误，请重新登录[" + rspInt + "]");
                gotoLogin();
                break;
            case 10900003:
                showToast(code, flag, prefix + "系统错误，请重新登录[" + rspInt + "]");
                gotoLogin();
                break;
            case 10900004:
                showToast(code, flag, prefix + "系统错误，请重新登录[" + rspInt + "]");
                gotoLogin();
                break;
            case 10900005:
                showToast(code, flag, prefix + "系统错误，请重新登录[" + rspInt + "]");
                gotoLogin();
                break;
            case 10900006:
                showToast(code, flag, prefix + "系统错误，请重新登录[" + rspInt + "]");
                gotoLogin();
                break;
            case 10900007:
                showToast(code, flag, prefix + "账号已存在，请重新输入[" + rspInt + "]");
                break;
            case 10900008:
                showToast(code, flag, prefix + "验证码不正确，请重新输入[" + rspInt + "]");
                break;
            case 10900101:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            case 10900102:
                showToast(code, flag, prefix + "软件错误，请下载最新版本，重新安装[" + rspInt + "]");
                break;
            default:
                showToast(code, flag, prefix + "未知错误[" + rspInt + "]");
                break;
        }
    }

    /*
    * 110 开头的返回码
    * */
    private void getDesStartWithTenTag(String code, boolean flag, String prefix) {
        int rspInt;
        try {
            rspInt = Integer.valueOf(code);
        } catch (Exception e) {
            rspInt = 0;
            e.printStackTrace();
        }
        // No redirects in this group. Codes not listed, such as 11000009, reach the default branch
        // like any other unlisted "110" code.
        switch (rspInt) {
            case 11000001:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 11000002:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 11000003:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 11000004:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 11000005:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 11000006:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 11000007:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 11000008:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 11000010:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 11000011:
                // 11000011 and 11000012 are the only entries here whose text describes a
                // message-type problem instead of a busy server.
                showToast(code, flag, prefix + "缺失消息返回类型[" + rspInt + "]");
                break;
            case 11000012:
                showToast(code, flag, prefix + "消息类型不存在[" + rspInt + "]");
                break;
            default:
                showToast(code, flag, prefix + "未知错误[" + rspInt + "]");
                break;
        }
    }

    /*
    * 附加相关
    */
    private void getDesStartWithElevenTag(String code, boolean flag, String prefix) {
        int rspInt;
        try {
            rspInt = Integer.valueOf(code);
        } catch (Exception e) {
            rspInt = 0;
            e.printStackTrace();
        }
        // No redirects in this group. Several texts report restrictions on the current user, such
        // as blacklisting, muting or a cancelled account, rather than server faults, yet each is
        // handled with one toast.
        switch (rspInt) {
            case 11100001:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 11100002:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 11100003:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 11100004:
                showToast(code, flag, prefix + "服务器繁忙，请稍后重试[" + rspInt + "]");
                break;
            case 11100005:
                showToast(code, flag, prefix + "搜索关键词不能为空[" + rspInt + "]");
                break;
            case 11100006:
                showToast(code, flag, prefix + "该工作室被禁止关注[" + rspInt + "]");
                break;
            case 11100007:
                showToast(code, flag, prefix + "您已被列入对方的黑名单，不能进行该操作[" + rspInt + "]");
                break;
            case 11100008:
                showToast(code, flag, prefix + "您被禁止发言[" + rspInt + "]");
                break;
            case 11100009:
                // 11100009 repeats the text of 11100006; the number in brackets distinguishes
                // them.
                showToast(code, flag, prefix + "该工作室被禁止关注[" + rspInt + "]");
                break;
            case 11100010:
                showToast(code, flag, prefix + "该用户已被注销[" + rspInt + "]");
                break;
            case 11100011:
                showToast(code, flag, prefix + "真实姓名中包含敏感词[" + rspInt + "]");
                break;
            case 11100012:
                showToast(code, flag, prefix + "黑名单ID缺失[" + rspInt + "]");
                break;
            default:
                showToast(code, flag, prefix + "未知错误[" + rspInt + "]");
                break;
        }
    }

    /**
     * Public entry point. The prefix test reads the first three characters as text, so routing
     * does not depend on the code being numeric: "107abc" still reaches the user-related handler
     * and only fails there at parsing. The flag controls only whether the toast appears; redirects
     * inside the handlers happen regardless. The prefix is joined directly before the message
     * text, so any separator must be part of it, and a null prefix is joined as the text "null".
     */
    public void dealRspCode(String code, boolean flag, String prefix) {

        // Null is checked before any startsWith call, which would otherwise throw
        // NullPointerException.
        if (code != null) {
            // The order of the tests does not matter, because the prefixes are distinct
            // three-character strings. "105", "106" and any other leading characters fall through
            // to the final else.
            if (code.startsWith("101")) {
                getDesStartWithFirstTag(code, flag, prefix);
            } else if (code.startsWith("102")) {
                getDesStartWithSecondTag(code, flag, prefix);
            } else if (code.startsWith("103")) {
                getDesStartWithThirdTag(code, flag, prefix);
            } else if (code.startsWith("104")) {
                getDesStartWithFourTag(code, flag, prefix);
            } else if (code.startsWith("107")) {
                getDesStartWithSevenTag(code, flag, prefix);
            } else if (code.startsWith("108")) {
                getDesStartWithEightTag(code, flag, prefix);
            } else if (code.startsWith("109")) {
                getDesStartWithNineTag(code, flag, prefix);
            } else if (code.startsWith("110")) {
                getDesStartWithTenTag(code, flag, prefix);
            } else if (code.startsWith("111")) {
                getDesStartWithElevenTag(code, flag, prefix);
            } else {
                // Unlike the handlers, this branch shows the raw code text in brackets rather than
                // a parsed number. For example, "10512345" gives prefix + "未知错误[10512345]", and it
                // never redirects.
                showToast(code, flag, prefix + "未知错误[" + code + "]");
            }
        } else {
            // A null code has no number to print, so the fixed marker -1 is shown in its place.
            showToast(code, flag, prefix + "平台繁忙，请稍后重试[-1]");
        }
    }

    /**
     * This is the only place a message is displayed. With flag false nothing is shown, but the
     * handlers still run their switch and any gotoLogin that follows.
     */
    private void showToast(String code, boolean flag, String content) {
        // Toast.makeText needs a thread with a Looper, so dealRspCode is expected to be called
        // from the UI thread; LENGTH_SHORT keeps the message brief.
        if (flag)
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the user to LoginActivity and closes the screen that received the error code.
     */
    private void gotoLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above an existing LoginActivity
        // in its task. FLAG_ACTIVITY_NEW_TASK lets the start proceed even when the context is not
        // itself running in a task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The login screen is requested before the current one is finished. The cast that follows
        // needs the context to be an Activity and throws ClassCastException otherwise, after the
        // login screen has already been requested.
        context.startActivity(intent);
        ((Activity) context).finish();
    }
}
