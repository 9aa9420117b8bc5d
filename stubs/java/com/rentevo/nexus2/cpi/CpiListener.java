/* Stand-in for the CPI platform's listener: its messages, gifts and errors. */
package com.rentevo.nexus2.cpi;

import org.json.JSONObject;

public interface CpiListener {
    void onCpiMessage(String message);

    void onGiftReceived(JSONObject item);

    void onCpiError(String error);
}
