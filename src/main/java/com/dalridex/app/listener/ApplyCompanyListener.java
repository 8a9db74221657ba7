/*
 * Callbacks for a company application: success, or a token error.
 */
package com.dalridex.app.listener;

public interface ApplyCompanyListener {
    void onApplyCompanySuccess();
    void onApplyCompanyTokenError();
}
