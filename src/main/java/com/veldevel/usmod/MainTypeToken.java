/*
 * Gson type token for parsing into JsonEntity; nothing here reads the held MainActivity reference.
 */
package com.veldevel.usmod;

import com.google.gson.reflect.TypeToken;
import com.veldevel.usmod.model.JsonEntity;

class MainTypeToken extends TypeToken<JsonEntity> {
    final MainActivity activity;

    MainTypeToken(MainActivity activity) {
        this.activity = activity;
    }
}
