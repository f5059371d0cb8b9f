/*
 * Immutable: the resting flag is fixed at construction and only read afterwards.
 */
package com.ralbetor.taojin.entity;

/**
 * EventBus event: the market of the minute chart is resting (closed) or not.
 */
public class LightRestEvent {

    private boolean rest;

    public LightRestEvent(boolean rest) {
        this.rest = rest;
    }

    public boolean isRest() {
        return rest;
    }
}
