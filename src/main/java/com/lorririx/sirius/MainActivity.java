/*
 * Hosts the Unity player and forwards Android callbacks to the MagicGame singleton and to
 * components looked up from Rocket. MagicGame is initialized after the Unity player's onCreate and
 * shut down after its onDestroy, and it receives resume, pause, key and permission events.
 * Permission results also go to the IRocketApi component, and activity results go only to the
 * IShareService component. For key events, MagicGame decides first whether the Unity player sees
 * them.
 */
package com.lorririx.sirius;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.stormx.game.MagicGame;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Log tag for errors raised while dispatching permission results through Rocket.
     */
    static final String tag = "MainActivity";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        MagicGame.getInstance().init(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MagicGame.getInstance().fini();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != MagicGame.getInstance()) {
            MagicGame.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        
        // Rocket dispatch is wrapped so that an exception from the component lookup or from the
        // dispatch itself is only logged and never leaves the callback. MagicGame has already
        // received the result by this point.
        try {
            Rocket.getInstance().getComponent(IRocketApi.class).dispatchPermissionResult(this, requestCode, permissions, grantResults);
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MagicGame.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MagicGame.getInstance().onPaused();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true return from MagicGame marks the key as consumed and skips the Unity player's
        // handling. A false return, or no MagicGame instance, falls through to super.
        if (null != MagicGame.getInstance() && MagicGame.getInstance().onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (null != MagicGame.getInstance() && MagicGame.getInstance().onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When Rocket has no IShareService component, the result is handled by super alone.
        IShareService component = Rocket.getInstance().getComponent(IShareService.class);
        if (null != component) {
            component.handleShareResultOnActivityResult(requestCode, resultCode, data);
        }
    }
}
