/*
 * One void method taking string parameters; the result comes back only through
 * ApplyCompanyListener, not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.ApplyCompanyListener;

import java.util.Map;

public interface ApplyCompanyModel {

    void getApplyCompany(Map<String, String> params, ApplyCompanyListener listener);

}
