package com.brivitra.listeners;

/**
 * Callback for alert button clicks; the tag tells which alert raised it.
 */
public interface AlertListener {

    /**
     * Method is used tp give the call back for onOkey button click
     *
     * @param tag
     */
    public void onAlertOKClicked(String tag);

    /**
     * Method is used tp give the call back for onCancle button click
     *
     * @param tag
     */
    public void onAlertCANCELClicked(String tag);

}
