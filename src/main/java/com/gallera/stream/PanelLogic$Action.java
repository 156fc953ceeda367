package com.gallera.stream;

/**
 * This is an empty base type; Add and Update extend it with their own fields.
 */
public abstract class PanelLogic$Action {
}
