/* Stand-in for the platform's ProjectOperateType (kinds of recorded project operations; only the one used here). */
package com.melnelor.pcc.approve.constant;

public enum ProjectOperateType {
    证书延期
}
