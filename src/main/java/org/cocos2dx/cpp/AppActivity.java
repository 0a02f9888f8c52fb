/*
 * Hosts the game and hands its lifecycle to the PayManger singleton. onCreate registers this
 * activity with it after the base setup, every activity result goes to it first, and onDestroy
 * lets it tear down before the base does. The override never calls super itself, so
 * onActivityResultSelf is the only way a result reaches the base handler.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((PayManger)PayManger.getInstance()).setAppActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((PayManger)PayManger.getInstance()).onActivityResult(requestCode, resultCode, data);
    }

    public void onActivityResultSelf(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        ((PayManger)PayManger.getInstance()).onDestroy();
        super.onDestroy();
    }
}
