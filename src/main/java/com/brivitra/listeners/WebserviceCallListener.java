/*
 * Two callbacks: one for a successful web call, one for a failed call.
 */
package com.brivitra.listeners;

public interface WebserviceCallListener {
    public void onSuccess(Object result);

    public void onFailure(Object result);
}
