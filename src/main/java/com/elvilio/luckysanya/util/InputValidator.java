/*
 * Validates user-entered text: passwords, phone numbers, verification codes and XML-safe
 * characters. Each check shows a toast for the first rule that fails and returns false;
 * checkPassword also clears the given field on those failures. checkPasswordWithoutButton and
 * checkPhoneNumberWithToast only fix one argument of the fuller checks.
 */
package com.elvilio.luckysanya.util;

import android.text.TextUtils;

import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.model.AppConstants;
import com.elvilio.luckysanya.util.toast.ToastUtils;
import com.elvilio.luckysanya.viewslibrary.view.EditTextWithClearButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {

    /**
     * Six to twenty ASCII letters or digits, anchored at both ends.
     */
    private static final String PATTERN_PASSWORD_CHARS = "^[a-zA-Z0-9]{6,20}$";

    /**
     * True for 0x00, tab, line feed, carriage return and the listed ranges; surrogates 0xD800 to
     * 0xDFFF and 0xFFFE, 0xFFFF fall outside.
     */
    private static boolean isValidXmlChar(int c) {
        return c == 0x00 || c == 0x09 || c == 0x0a || c == 0x0d
                || c >= 0x20 && c <= 0xD7FF
                || c >= 0xE000 && c <= 0xFFFD
                || c >= 0x10000 && c <= 0x10FFFF;
    }

    /*密码长度为6到20个字符*/
    public static boolean checkPassword(EditTextWithClearButton eTPwd, String pwd) {
        if (pwd == null || pwd.length() == 0) {
            ToastUtils.show(R.string.password_null);
            if (eTPwd != null) {
                eTPwd.setText("");
            }
            return false;
        } else if (pwd.length() < AppConstants.PASSWORD_MIN_LENG) {
            ToastUtils.show(R.string.passwrod_length_error_1);
            if (eTPwd != null) {
                eTPwd.setText("");
            }
            return false;
        } else if (pwd.length() > AppConstants.PASSWORD_MAX_LENG) {
            ToastUtils.show(R.string.passwrod_length_error_2);
            if (eTPwd != null) {
                eTPwd.setText("");
            }
            return false;
        } else {
            char[] arrayPwd = pwd.toCharArray();
            for (int i = 0; i < arrayPwd.length; i++) {
                // Any character from 0x4e00 to 0x9fbb is rejected here with the same message that
                // the pattern check uses.
                if (arrayPwd[i] >= 0x4e00 && arrayPwd[i] <= 0x9fbb) {
                    ToastUtils.show(R.string.password_illegal);
                    if (eTPwd != null) {
                        eTPwd.setText("");
                    }
                    return false;
                }
            }

            Pattern patternPass = Pattern.compile(PATTERN_PASSWORD_CHARS);
            Matcher matcherPass;

            matcherPass = patternPass.matcher(pwd);
            // Even with find, the ^ and $ anchors require the whole string to match, so "abc12!"
            // fails on the "!".
            if (!matcherPass.find()) {
                ToastUtils.show(R.string.password_illegal);
                if (eTPwd != null) {
                    eTPwd.setText("");
                }
                return false;
            }

            if (pwd.contains(" ")) {
                ToastUtils.show(R.string.password_illegal);
                return false;
            }

            return true;
        }
    }

    /**
     * 判断字符串是否为数字组合
     */
    public static boolean isDigitsOnly(String str) {
        // Empty or null input is rejected before the pattern, which alone would accept an empty
        // string; only ASCII digits pass.
        if (!TextUtils.isEmpty(str)) {
            Pattern pattern = Pattern.compile("[0-9]*");
            if (pattern.matcher(str).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测手机号码
     */
    public static boolean checkPhoneNumber(String phoneNumber, boolean autoToast) {
        boolean phoneAvailable = true;

        if (phoneNumber == null || phoneNumber.length() == 0) {
            phoneAvailable = false;
            if (autoToast) {
                ToastUtils.show("手机号未填写");
            }
        } else if (!isDigitsOnly(phoneNumber) || phoneNumber.length() != 11) {
            phoneAvailable = false;
            if (autoToast) {
                ToastUtils.show("手机号有误");
            }
        }

        return phoneAvailable;
    }

    /**
     * 带有toast的检测手机号码，如有误有提示
     */
    public static boolean checkPhoneNumberWithToast(String phoneNumber) {
        return checkPhoneNumber(phoneNumber, true);
    }

    /**
     * 检测密码
     */
    public static boolean checkPasswordWithoutButton(String pwd) {
        return checkPassword(null, pwd);
    }

    /**
     * 检测验证码
     */
    public static boolean checkVerifyCode(String verifyCode) {
        // Only a minimum length of 4 is enforced; there is no upper limit and no digit rule.
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.show(R.string.verify_code_is_null);
            return false;
        } else if (verifyCode.length() < 4) {
            ToastUtils.show(R.string.verify_code_length_error);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检查是否包含XML非法字符
     */
    public static boolean containsIllegalChar(String text) {
        int len = text.length();
        int c;
        // Steps by code point so a valid surrogate pair is checked as one character, while a lone
        // surrogate reads as its own value and counts as illegal.
        for (int i = 0; i < len; i += Character.charCount(c)) {
            c = text.codePointAt(i);
            if (!isValidXmlChar(c)) {
                return true;
            }
        }
        return false;
    }
}
