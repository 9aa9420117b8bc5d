/*
 * Receives the result of the score submission sent by setLeaderboardScore and tells native code
 * whether result.b().f() is zero; a nonzero code also shows a long toast.
 */
package com.rentevo.bridge;

import android.widget.Toast;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.b.b_2;

class LeaderboardResultCallback implements ResultCallback<b_2> {

  @Override
  public void onResult(b_2 result) {
    if (result.b().f() == 0) {
      BridgeMain.SetGoogleServiceNextSetp(true);
    } else {
      Toast.makeText(BridgeMain.g_Instance, "err code: " + result.b().f(), Toast.LENGTH_LONG).show();
      BridgeMain.SetGoogleServiceNextSetp(false);
    }
  }
}
