package com.veldevel.usmod;

import com.veldevel.usmod.model.JsonEntity;

/**
 * JsonFetchTask passes its b() result as the Type when parsing the response into JsonEntity.
 */
class SplashTypeToken extends b.c.b.c.a_2<JsonEntity> {
    final SplashActivity.JsonFetchTask task;

    SplashTypeToken(SplashActivity.JsonFetchTask task) {
        this.task = task;
    }
}
