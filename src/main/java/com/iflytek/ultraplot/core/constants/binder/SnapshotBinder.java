/*
 * Holds one process-wide, mutable set of snapshot data: a JSON element, a single object id and a
 * list of object ids. Callers reach the single instance through get(), which goes through
 * Companion to SingletonHolder. The fluent setters return that same instance, so calls can be
 * chained. clearData() resets all three fields to null, so values set by one caller stay visible
 * to every later caller until it is called.
 */
package com.iflytek.ultraplot.core.constants.binder;

import com.google.gson.JsonElement;

import java.util.List;

import base.AbstractDto;

public final class SnapshotBinder extends AbstractDto {

    public static final Companion Companion = new Companion();

    private JsonElement snapShot;

    private String objectId;

    private List<String> objectIds;

    private SnapshotBinder() {
    }

    public static final SnapshotBinder get() {
        return Companion.get();
    }

    public static final class SingletonHolder {

        public static final SingletonHolder INSTANCE = new SingletonHolder();

        /**
         * This is created once, when SingletonHolder is first initialised, under the JVM's class
         * initialisation rules, so get() never builds a second binder.
         */
        private static final SnapshotBinder BINDER = new SnapshotBinder();

        private SingletonHolder() {
        }

        public final SnapshotBinder getINSTANCE() {
            return BINDER;
        }
    }

    public final SnapshotBinder clearData() {
        this.snapShot = null;
        this.objectId = null;
        this.objectIds = null;
        return this;
    }

    public final JsonElement getSnapShot() {
        return this.snapShot;
    }

    public final SnapshotBinder setSnapShot(JsonElement snapShot) {
        this.snapShot = snapShot;
        return this;
    }

    public final String getObjectId() {
        return this.objectId;
    }

    public final SnapshotBinder setObjectId(String objectId) {
        this.objectId = objectId;
        return this;
    }

    public final List<String> getObjectIds() {
        return this.objectIds;
    }

    public final SnapshotBinder setObjectIds(List<String> objectIds) {
        this.objectIds = objectIds;
        return this;
    }

    public static final class Companion {
        private Companion() {
        }

        public final SnapshotBinder get() {
            return SingletonHolder.INSTANCE.getINSTANCE();
        }
    }
}
