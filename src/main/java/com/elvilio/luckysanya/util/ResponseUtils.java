/*
 * Treats a response as successful only when it is non-null and its Code equals the success
 * constant.
 */
package com.elvilio.luckysanya.util;

import com.elvilio.luckysanya.model.AppConstants;
import com.elvilio.luckysanya.model.response.BaseResponse;

public class ResponseUtils {

    public static boolean isSuccess(BaseResponse response) {
        return response != null && response.Code == AppConstants.HttpResponseCode.SUCCESS;
    }
}
