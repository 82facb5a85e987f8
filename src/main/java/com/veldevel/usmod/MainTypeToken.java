package com.veldevel.usmod;

import com.veldevel.usmod.model.JsonEntity;

/**
 * Subclass that fixes JsonEntity as its type argument; the activity field is not read.
 */
class MainTypeToken extends b.c.b.c.a_2<JsonEntity> {
    final MainActivity activity;

    MainTypeToken(MainActivity activity) {
        this.activity = activity;
    }
}
