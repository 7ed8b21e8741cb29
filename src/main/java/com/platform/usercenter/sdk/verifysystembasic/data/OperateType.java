package com.platform.usercenter.sdk.verifysystembasic.data;

import com.platform.usercenter.basic.annotation.Keep;

/**
 * @Desc operate type
 */
@Keep
public interface OperateType {
    /**
     * verify type
     */
    String VERIFY_TYPE = "VERIFY_TYPE";
    /**
     * complete type
     */
    String COMPLETE_TYPE = "COMPLETE_TYPE";
}
