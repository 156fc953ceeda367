/*
 * Empty base type for the pages HubCtx opens through HubNav.
 */
package com.gallera.stream;

public abstract class HubPage {
}
