package com.veldevel.usmod;

import com.google.gson.reflect.TypeToken;
import com.veldevel.usmod.model.JsonEntity;

/**
 * JsonFetchTask passes its getType() result as the Type when parsing the response into JsonEntity.
 */
class SplashTypeToken extends TypeToken<JsonEntity> {
    final SplashActivity.JsonFetchTask task;

    SplashTypeToken(SplashActivity.JsonFetchTask task) {
        this.task = task;
    }
}
