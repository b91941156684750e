/*
 * Drives a login screen with two modes that share one set of inputs: verification code, which is
 * the default, and password. The tab handlers swap the labels, hints and input types of those
 * inputs. On submission, code mode sends the phone number, code and invitation code at once, while
 * password mode first fetches the server time and passes it into the password login request. On
 * success, the login state, the remember-password flag and possibly the password (keyed by phone
 * number) are written to SettingsStore. The hosting activity then either returns RESULT_OK to its
 * caller or opens MainActivity, depending on the SHOW_LOGIN argument, and finishes. A
 * Handler-driven countdown keeps the code button disabled between requests.
 */
package com.elvilio.luckysanya.fragment.login;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.api.ApiClient;
import com.elvilio.luckysanya.api.callback.ResponseSubscriber;
import com.elvilio.luckysanya.activity.TerminalActivity;
import com.elvilio.luckysanya.activity.TerminalLoginRegisterActivity;
import com.elvilio.luckysanya.activity.home.MainActivity;
import com.elvilio.luckysanya.util.toast.ToastUtils;
import com.elvilio.luckysanya.util.DisplayUtils;
import com.elvilio.luckysanya.util.GsonUtils;
import com.elvilio.luckysanya.util.InputValidator;
import com.elvilio.luckysanya.util.ResponseUtils;
import com.elvilio.luckysanya.util.SettingsStore;
import com.elvilio.luckysanya.util.StringUtils;
import com.elvilio.luckysanya.util.ThreadUtil;
import com.elvilio.luckysanya.fragment.base.BaseFragment;
import com.elvilio.luckysanya.fragment.tab.CommonWebFragment;
import com.elvilio.luckysanya.model.AppConstants;
import com.elvilio.luckysanya.model.response.BaseResponse;
import com.elvilio.luckysanya.viewslibrary.view.EditTextWithClearButton;

import java.io.IOException;

/**
 * 登录
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Shown only in password mode; its checked state decides whether the password characters are
     * visible.
     */
    private CheckBox passwordStateCheckBox;
    private TextView registerTipsText; // textView注册提示
    private LinearLayout toRegisterLayout; // 去注册布局

    private RelativeLayout contentLayout; //内容布局

    /**
     * Read from the SHOW_LOGIN argument in prepareData. When true, a successful login sets
     * RESULT_OK for the caller instead of launching MainActivity, and the value is forwarded to
     * registration.
     */
    private boolean showLogin; //是否显示登录页
    private ScrollView scrollView;// 可滑动ScrollView
    /**
     * Last focus state reported for the password field; the posted scroll runnable reads it when
     * it runs, so it uses the newest value rather than the one captured at the change.
     */
    private boolean editFocused;


    private Button loginButton; // button登录按钮
    private TextView registerButton; //button注册按钮
    private TextView forgetText; // textView忘记密码
    private ImageView userHeadImage; //imageView头像
    private TextView accountLoginTab; // textView密码登录
    private TextView verifyCodeLoginTab; // textView验证码登录
    private View accountLoginUnderline; //密码登录下划线
    private View verifyCodeUnderline; //验证码登录下划线
    private Button getVerifyCodeButton; //获取验证码按钮
    private TextView passwordLabel; // textView密码 or 验证码
    private TextView accountLabel; // textView 账号 or手机号
    private TextView protocolText;
    private TextView readProtocolText;

    /**
     * Written by initState, the phone text watcher and submitLogin; it doubles as the
     * SettingsStore key under which a remembered password is kept.
     */
    private String phoneNumber;
    private String password;

    private LinearLayout invitationLayout; // linearLayout 邀请码布局
    private RelativeLayout textContentLayout; // relativeLayout内容布局
    private CheckBox rememberCheckBox; // checkBox记住密码
    private CheckBox protocolCheckBox; //协议选择框
    private EditTextWithClearButton phoneEdit; //editText 手机号
    private EditTextWithClearButton passwordEdit;//editText 密码 or 验证码
    private EditTextWithClearButton invitationEdit; // editText 邀请码
    private InputMethodManager inputMethodManager = null; // 隐藏输入法方法类

    private boolean enabledFlag = true;
    /**
     * Seconds left before another code may be requested; 60 is both the starting value and the
     * value restored when the countdown ends.
     */
    protected int countdownSeconds = 60;

    /**
     * Message code for countdown ticks; onDestroy removes pending messages with this code.
     */
    private final int countdownMessageWhat = 1;
    /**
     * Each tick decrements before displaying, so the message sent right after a successful code
     * request shows 59, and each later tick is queued 1000 ms after the previous one. The label
     * reads 1 at about 58 seconds; the next tick reaches 0, restores the text and orange color,
     * re-enables the button and resets the counter to 60.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == countdownMessageWhat) {
                countdownSeconds--;
                if (countdownSeconds > 0) {
                    if (getVerifyCodeButton.isEnabled()) {
                        getVerifyCodeButton.setEnabled(false);
                    }
                    getVerifyCodeButton.setTextColor(getResources().getColor(R.color.black));
                    getVerifyCodeButton.setText(countdownSeconds + "秒后重发");
                    countdownHandler.sendEmptyMessageDelayed(countdownMessageWhat, 1000);
                } else {
                    countdownSeconds = 60;
                    getVerifyCodeButton.setText("获取验证码");
                    getVerifyCodeButton.setTextColor(getResources().getColor(R.color.orange_fffe7113));
                    getVerifyCodeButton.setEnabled(true);
                }
                getVerifyCodeButton.postInvalidate();
            }
            // Returning false lets the Handler's own handleMessage run too; for a plain Handler
            // that adds nothing.
            return false;
        }
    });

    /**
     * 软键盘确认 事件监听
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Done action is consumed to close the keyboard; any other action returns
            // false so the default editor behavior still happens.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
            return false;
        }
    };
    /**
     * 二级EditText 焦点 监听
     */
    EditTextWithClearButton.MyFocusChangeListener focusChangeListener = new EditTextWithClearButton.MyFocusChangeListener() {
        @Override
        public void onFocusChanged(View v, boolean hasFocus) {
            // Stored before posting so that the runnable sees the latest focus state even if
            // several changes happen before it runs.
            editFocused = hasFocus;
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    // Scrolls down by 100 dp while the field has focus so it stays above the
                    // keyboard, and back to 1 px once focus leaves.
                    scrollView.smoothScrollTo(0, editFocused ? DisplayUtils.dpToPx(100.0F) : 1);
                }
            });
        }
    };

    /**
     * EditText 监听表情输入
     */
    InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
            // Returning an empty string drops the whole inserted chunk, so pasting text that
            // contains one rejected character discards the entire paste; returning null keeps the
            // input as typed.
            if (InputValidator.containsIllegalChar(charSequence.toString())) {
                ToastUtils.show("不支持输入表情符号");
                return "";
            }
            return null;
        }
    };

    /**
     * Defers the header adjustment through ThreadUtil.post so it runs after the current bind step,
     * when the layout may already be measured.
     */
    private void scheduleAdjustImageHeader() {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                adjustImageHeader();
            }
        });
    }

    /**
     * Keeps re-posting itself until contentLayout reports a non-zero height, then pulls the head
     * image up just far enough for the content to fit the visible screen.
     */
    private void adjustImageHeader() {
        final int contentLayoutHeight = contentLayout.getHeight();
        Log.d("adjustImageHeader", "scrollCotent.height =  " + contentLayout.getHeight());
        // 布局尚未测量完成时稍后重试
        if (contentLayoutHeight == 0) {
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    adjustImageHeader();
                }
            });
            return;
        }
        final int contentHeight = DisplayUtils.getScreenHeight() - DisplayUtils.getNavigationBarHeight(getActivity());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) userHeadImage.getLayoutParams();
        // The margin is never positive. Example: a 1920 px screen with a 120 px navigation bar
        // gives 1800. Content 2000 px tall gives -200, shifting the image up 200 px; content 1500
        // px tall gives 300, which min clamps to 0.
        layoutParams.topMargin = Math.min(0, contentHeight - contentLayoutHeight);
        userHeadImage.setLayoutParams(layoutParams);
        Log.d("adjustImageHeader", "contentHeight" + contentHeight + ", scrollCotent.height =  " + contentLayoutHeight + ", layoutParams.topMargin = " + layoutParams.topMargin);
    }

    /**
     * 获取验证码按钮 点击事件
     */
    private void requestVerifyCode() {
        // Trimmed so that a number of only spaces counts as empty.
        String mobile = phoneEdit.getText().toString().trim();

        //隐藏输入法
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Only an empty number is rejected here; no format check runs before the request.
        if (mobile == null || mobile.length() == 0) {
            ToastUtils.show(getResources().getString(R.string.register_phone_no_null));
            return;
        }
        showLoading();
        ApiClient.getInstance().requestLoginCode(mobile, new ResponseSubscriber<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                dismissLoading();
                // On an unsuccessful response the server message is shown and the button stays
                // enabled with no countdown.
                if (!ResponseUtils.isSuccess(response)) {
                    ToastUtils.show(response.Message);
                    return;
                }
                // 获取校验码 成功
                getVerifyCodeButton.setEnabled(false);
                getVerifyCodeButton.setTextColor(getResources().getColor(R.color.black));
                // The first tick is handled at once, so the label switches to the countdown
                // without waiting a second.
                countdownHandler.sendEmptyMessage(countdownMessageWhat);
            }

            @Override
            public void onFailure(String message) {
                // A failed request only hides the loading view; the button remains usable for
                // another try.
                dismissLoading();
            }
        });
    }

    /**
     * 显示密码登录
     */
    private void showPasswordLogin() {
        // Switches the shared second field to password entry and reveals the visibility toggle and
        // remember-password area.
        isVerifyCodeMode = false;
        passwordStateCheckBox.setVisibility(View.VISIBLE);
        invitationLayout.setVisibility(View.GONE);
        textContentLayout.setVisibility(View.VISIBLE);
        getVerifyCodeButton.setVisibility(View.GONE);
        passwordLabel.setText(R.string.password);
        passwordEdit.setHint(R.string.password_hint_text);
        // Refills a stored password keyed by the current phoneNumber field, which holds the last
        // value set by initState, the phone watcher or submitLogin.
        if (!TextUtils.isEmpty(SettingsStore.getInstance().getStringValue(phoneNumber))) {
            password = SettingsStore.getInstance().getStringValue(phoneNumber);
            passwordEdit.setText(password);
        }
        accountLabel.setText(R.string.account);
        // Masked input type so the characters are hidden until the visibility checkbox is checked.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        accountLoginTab.setTextColor(getResources().getColor(R.color.orange_fffe7113));
        verifyCodeLoginTab.setTextColor(getResources().getColor(R.color.black));
        accountLoginUnderline.setVisibility(View.VISIBLE);
        verifyCodeUnderline.setVisibility(View.INVISIBLE);
        loginButton.setText(R.string.login);
        registerTipsText.setVisibility(View.INVISIBLE);
        toRegisterLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 是否为验证码登录模式.
     */
    private boolean isVerifyCodeMode = false;

    /**
     * 显示验证码登录
     */
    private void showVerifyCodeLogin() {
        // Clears the shared field so a typed or refilled password does not carry over as a
        // verification code.
        passwordEdit.setText("");
        isVerifyCodeMode = true;
        // The invitation code field and the code button exist only in this mode; the
        // remember-password area is hidden.
        invitationLayout.setVisibility(View.VISIBLE);
        getVerifyCodeButton.setVisibility(View.VISIBLE);
        textContentLayout.setVisibility(View.GONE);
        passwordStateCheckBox.setVisibility(View.GONE);
        accountLabel.setText(R.string.phone_num);
        passwordLabel.setText(R.string.verification_code);
        passwordEdit.setHint(R.string.code_hint_text);
        // Visible-password type so the code stays readable as it is typed.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        accountLoginTab.setTextColor(getResources().getColor(R.color.black));
        verifyCodeLoginTab.setTextColor(getResources().getColor(R.color.orange_fffe7113));
        accountLoginUnderline.setVisibility(View.INVISIBLE);
        verifyCodeUnderline.setVisibility(View.VISIBLE);
        // In this mode the button is labeled as login-or-register, and the registration tip
        // replaces the link to the registration page.
        loginButton.setText(R.string.login_register);
        registerTipsText.setVisibility(View.VISIBLE);
        toRegisterLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 确定登录
     */
    private void submitLogin() {
        // Both modes require the protocol checkbox to be checked before anything is validated or
        // sent.
        if (!protocolCheckBox.isChecked()) {
            ToastUtils.show(R.string.read_agree_registe);
            return;
        }
        // The phone number is trimmed but the password is not, so leading or trailing spaces count
        // as part of the password or code.
        phoneNumber = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString();
        String invitationCode = "";
        if (invitationEdit.getText().toString() != null) {
            invitationCode = invitationEdit.getText().toString();
        }
        // The mode flag picks the branch. If either validator in the chosen branch returns false,
        // the other branch's mode test also fails, so no request is sent.
        if (isVerifyCodeMode && InputValidator.checkPhoneNumberWithToast(phoneNumber)
                && InputValidator.checkVerifyCode(password)) {
            showLoading();
            ApiClient.getInstance().loginWithCode(phoneNumber, password, invitationCode, new ResponseSubscriber<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    dismissLoading();
                    if (!ResponseUtils.isSuccess(response)) {
                        ToastUtils.show(response.Message);
                        return;
                    }
                    // The response may arrive after the fragment has left its activity; stopping
                    // here avoids calling getActivity on a detached fragment.
                    if (!StringUtils.isFragmentActive(LoginFragment.this)) {
                        return;
                    }
                    SettingsStore.getInstance().setLoginState(true);
                    SettingsStore.getInstance().setRememberPassword(rememberCheckBox.isChecked());
                    if (!isVerifyCodeMode) {
                        SettingsStore.getInstance().setString(phoneNumber, password);
                    }
                    // A screen opened through startLogin hands RESULT_OK back to its caller;
                    // otherwise the main screen is launched before this activity finishes.
                    if (showLogin) {
                        getActivity().setResult(Activity.RESULT_OK);
                    } else {
                        MainActivity.start(getActivity(), null);
                    }
                    getActivity().finish();
                }

                @Override
                public void onFailure(String message) {
                    dismissLoading();
                }
            });
        } else if (!isVerifyCodeMode && InputValidator.checkPhoneNumberWithToast(phoneNumber) && InputValidator.checkPasswordWithoutButton(password)) {
            showLoading();
            // Password login needs the server time, so it is fetched first and the login request
            // is sent from this callback.
            ApiClient.getInstance().fetchServerTime(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    dismissLoading();
                    try {
                        // The response body is parsed as a JSON string. Any exception (a missing
                        // body, a read error or a parse failure) skips the login and shows a
                        // toast; the loading view was already dismissed.
                        String dateStr = GsonUtils.fromJson(response.body().string(), String.class);
                        // The account is recorded before the password login result is known, so it
                        // is kept even if the login then fails.
                        SettingsStore.getInstance().setCurrentAccount(phoneNumber);
                        showLoading();
                        ApiClient.getInstance().loginWithPassword(phoneNumber, password, dateStr, new ResponseSubscriber<BaseResponse>() {

                            @Override
                            public void onSuccess(BaseResponse response) {
                                dismissLoading();
                                if (!ResponseUtils.isSuccess(response)) {
                                    ToastUtils.show(response.Message);
                                    return;
                                }
                                if (!StringUtils.isFragmentActive(LoginFragment.this)) {
                                    return;
                                }
                                SettingsStore.getInstance().setLoginState(true);
                                SettingsStore.getInstance().setRememberPassword(rememberCheckBox.isChecked());
                                if (!isVerifyCodeMode) {
                                    // With remember unchecked, an empty string overwrites any
                                    // password previously stored for this number, so later
                                    // autofill finds nothing.
                                    if (rememberCheckBox.isChecked()) {
                                        SettingsStore.getInstance().setString(phoneNumber, password);
                                    } else {
                                        SettingsStore.getInstance().setString(phoneNumber, "");
                                    }
                                }
                                if (showLogin) {
                                    getActivity().setResult(Activity.RESULT_OK);
                                } else {
                                    MainActivity.start(getActivity(), null);
                                }
                                getActivity().finish();
                            }

                            @Override
                            public void onFailure(String message) {
                                dismissLoading();
                            }
                        });
                    } catch (Exception e) {
                        ToastUtils.show("获取服务器时间异常");
                    }

                }

                @Override
                public void onFailure(Call call, IOException e) {
                    dismissLoading();
                }
            });
        }
    }

    /**
     * 开启注册页面
     */
    private void startRegister() {
        Bundle bundle = new Bundle();
        // Passes showLogin under a different key and starts for result with REQUEST_LOGIN, so a
        // successful registration reaches onActivityResult here.
        bundle.putBoolean("NOLOGIN_REGISTER", showLogin);
        TerminalLoginRegisterActivity.startForResult(getActivity(), RegisterSetPassWordFragment.class, bundle, AppConstants.RequestCode.REQUEST_LOGIN);
    }

    /**
     * 开启忘记密码页面
     */
    private void startSetPassword() {
        Bundle bundle = new Bundle();
        // Reuses the registration fragment in set-password mode; it is started without a result,
        // so its outcome never closes this screen.
        bundle.putBoolean("IS_SET_PASSWORD", true);
        TerminalLoginRegisterActivity.start(getActivity(), RegisterSetPassWordFragment.class, bundle);
    }

    /**
     * 启动登录页面
     *
     * @param context 活动上下文
     */
    public static void startLogin(Context context) {
        // Callers use this entry point to get a result: SHOW_LOGIN true makes a successful login
        // return RESULT_OK instead of opening MainActivity.
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHOW_LOGIN", true);
        TerminalLoginRegisterActivity.startForResult(context, LoginFragment.class, bundle, AppConstants.RequestCode.REQUEST_LOGIN);
    }

    /**
     * 绑定控件
     */
    private void bindLoginViews(View view) {
        // Looks up every view and wires its listeners; the tab and countdown methods use these
        // fields, so they must not run before this method.
        scrollView = view.findViewById(R.id.scroll_view);
        invitationLayout = view.findViewById(R.id.invitate_layout);
        textContentLayout = view.findViewById(R.id.text_content);
        protocolText = view.findViewById(R.id.protocol_text);
        readProtocolText = view.findViewById(R.id.read_protocol_text);
        userHeadImage = view.findViewById(R.id.user_head_image);
        phoneEdit = view.findViewById(R.id.phone_edit);
        passwordEdit = view.findViewById(R.id.password_edit);
        invitationEdit = view.findViewById(R.id.invitate_edit);
        registerTipsText = view.findViewById(R.id.register_tps);
        phoneEdit.setOnClickListener(this);
        passwordEdit.setOnClickListener(this);
        registerButton = view.findViewById(R.id.register_btn);
        forgetText = view.findViewById(R.id.forget_text);
        toRegisterLayout = view.findViewById(R.id.to_register_layout);
        loginButton = view.findViewById(R.id.login_btn);
        rememberCheckBox = view.findViewById(R.id.remenber_check);
        protocolCheckBox = view.findViewById(R.id.protocol_check);
        passwordStateCheckBox = view.findViewById(R.id.password_state);
        contentLayout = view.findViewById(R.id.content_layout);

        // Switches both the transformation and the input type so the visible or masked state
        // matches the checkbox.
        passwordStateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //如果选中，显示密码
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        //关闭按钮
        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result, unlike the back path, which sets
                // RESULT_CANCELED explicitly.
                getActivity().finish();
            }
        });

        //手机号输入框 软键盘确认事件
        phoneEdit.setOnEditorActionListener(editorActionListener);
        //用于设置登录账号输入为正确手机号时 自填密码
        phoneEdit.setOnTextWatcher(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Fires on every change, including pastes, but only in password mode and only at
                // exactly 11 characters; typing the 11th digit triggers a lookup of a stored
                // password for that number.
                if (s.length() == 11 && !isVerifyCodeMode) {
                    phoneNumber = s.toString();
                    if(!TextUtils.isEmpty(SettingsStore.getInstance().getStringValue(phoneNumber))){
                        password = SettingsStore.getInstance().getStringValue(phoneNumber);
                        passwordEdit.setText(password);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /**
         * 输入框 焦点 监听事件
         */
        passwordEdit.setMyFocusChangeListener(focusChangeListener);

        passwordEdit.setOnEditorActionListener(editorActionListener);

        passwordEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Prefills the number that initState read as the current account and puts the cursor after
        // it.
        if (phoneNumber != null) {
            phoneEdit.setText(phoneNumber);
            phoneEdit.moveCursorToEnd();
        }

        verifyCodeLoginTab = view.findViewById(R.id.verifycode_Login);
        accountLoginTab = view.findViewById(R.id.accout_login);
        accountLoginUnderline = view.findViewById(R.id.accout_login_bottom);
        verifyCodeUnderline = view.findViewById(R.id.verifycode_line_bottom);

        verifyCodeLoginTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVerifyCodeLogin();
            }
        });

        accountLoginTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPasswordLogin();
            }
        });

        getVerifyCodeButton = view.findViewById(R.id.getVerifyCode_button);
        passwordLabel = view.findViewById(R.id.password_text);
        accountLabel = view.findViewById(R.id.account_text);

        getVerifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });

        // Makes code login the initial mode; this call comes after every view that
        // showVerifyCodeLogin touches is bound, since an earlier call would hit null fields.
        showVerifyCodeLogin();

        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens the protocol page in a web fragment, with the address built from a fixed
                // prefix plus AppConstants.PROTOCOL_URL.
                bundle.putString("URL", "https://m.portal.example/" + AppConstants.PROTOCOL_URL);
                TerminalActivity.start(getContext(), CommonWebFragment.class, bundle);
            }
        });
        readProtocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets a tap on the protocol label toggle the checkbox, just as a tap on the box
                // does.
                protocolCheckBox.setChecked(!protocolCheckBox.isChecked());
            }
        });
    }

    @Override
    protected void initState() {
        // Any stored account other than the empty string becomes the prefilled phone number; a
        // null account also passes the test and leaves phoneNumber null.
        if (!"".equals(SettingsStore.getInstance().getCurrentAccount())) {
            phoneNumber = SettingsStore.getInstance().getCurrentAccount();
        }
        super.initState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful registration started by startRegister also ends this login screen with
        // RESULT_OK for its own caller.
        if (requestCode == AppConstants.RequestCode.REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_main_layout;
    }

    @Override
    protected void initViews() {
        // Uses buttons and fields assigned in bindLoginViews, so bindViews must have run before
        // this method.
        super.initViews();
        registerButton.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Installs emojiFilter as the password field's input filters, so the check covers both
        // passwords and verification codes.
        passwordEdit.setFilters(new InputFilter[]{emojiFilter});
    }

    @Override
    protected void prepareData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing SHOW_LOGIN key reads as false, which makes a successful login open
            // MainActivity.
            showLogin = bundle.getBoolean("SHOW_LOGIN");
        }
    }

    @Override
    public boolean isBackHandled() {
        // Back always cancels and finishes the activity before returning whatever the base class
        // reports.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
        return super.isBackHandled();
    }

    @Override
    protected void bindViews(View view) {
        bindLoginViews(view);
        // Bound first so that contentLayout and userHeadImage exist when the deferred adjustment
        // runs.
        scheduleAdjustImageHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so the checkbox matches the stored setting, which a successful
        // login also writes.
        rememberCheckBox.setChecked(SettingsStore.getInstance().isRememberPassword());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Handles the views registered with this fragment as listener; a tap on the phone field
        // matches a case but does nothing.
        switch (v.getId()) {
            case R.id.register_btn: // 注册按钮
                startRegister();
                break;
            case R.id.forget_text: // 忘记密码
                startSetPassword();
                break;
            case R.id.login_btn: //确定登录
                submitLogin();
                break;
            case R.id.phone_edit: // 手机号框

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued tick so no countdown message reaches the button after the fragment is
        // destroyed.
        countdownHandler.removeMessages(countdownMessageWhat);
    }

}
